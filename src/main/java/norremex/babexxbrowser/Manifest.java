package norremex.babexxbrowser;

/**
 * Permission name strings built from the app package name.
 */
public final class Manifest {
  public static final class permission {
    /**
     * Permission to register with GCM.
     */
    public static final String C2D_MESSAGE="norremex.babexxbrowser"+".permission.C2D_MESSAGE";
  }
}
