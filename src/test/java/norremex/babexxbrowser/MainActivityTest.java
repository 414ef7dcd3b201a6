/*
 * Robolectric tests that start MainActivity through its launcher intent and check which view it
 * shows: the home block with the app icon, or the web view, along with the search-bar margins, the
 * last loaded URL, toasts, dialogs and started intents. Every test calls start first. start
 * replaces the shared controller and activity fields, and the helpers then act on that activity.
 * Ad loads are posted to the main looper, so a test has to idle it before banner text or the
 * interstitial dialog can appear.
 */
package norremex.babexxbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Kept so a test can drive the lifecycle later, as the banner test does with pause and resume;
     * each start call overwrites it.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /** Starts the activity by its launcher intent, as Android does, with the "url" extra when given. */
    private void start(String url) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        if (url != null) {
            intent.putExtra("url", url);
        }
        // setup() takes the activity through create, start and resume, so the start-up ad requests
        // are already posted when this returns.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
    }

    private void click(int id) {
        // performClick returns true only when the view has a click listener, so this also fails if
        // a button is left unwired.
        assertTrue(activity.findViewById(id).performClick());
        shadowOf(Looper.getMainLooper()).idle(); // ad loads report from the main thread
    }

    private boolean key(int action, int keyCode) {
        // Returns whether the search field's key handling consumed the event.
        return activity.et_search.dispatchKeyEvent(new KeyEvent(action, keyCode));
    }

    private ShadowWebView web() {
        return shadowOf(activity.theWebPage);
    }

    /**
     * Gives "left,top,right,bottom". The home layout has a top margin of 30, and the web layout
     * has 20 on every side.
     */
    private String margins() {
        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) activity.lay_search_top.getLayoutParams();
        return p.leftMargin + "," + p.topMargin + "," + p.rightMargin + "," + p.bottomMargin;
    }

    private void assertHome() {
        assertEquals(View.VISIBLE, activity.lay_babex.getVisibility());
        assertEquals(View.VISIBLE, activity.iv_app_icon.getVisibility());
        assertEquals(View.GONE, activity.theWebPage.getVisibility());
    }

    private void assertWeb(String url) {
        assertEquals(View.GONE, activity.lay_babex.getVisibility());
        assertEquals(View.GONE, activity.iv_app_icon.getVisibility());
        assertEquals(View.VISIBLE, activity.theWebPage.getVisibility());
        assertEquals("20,20,20,20", margins());
        // getLastLoadedUrl stays null when nothing was loaded, which the other tests use to mean
        // no navigation.
        assertEquals(url, web().getLastLoadedUrl());
    }

    @Test
    public void startsOnTheHomeView() {
        start(null);
        assertHome();
        assertEquals("20,30,20,20", margins());
        assertEquals("", activity.et_search.getText().toString());
    }

    @Test
    public void urlHandedInOpensOnlyWhenHttp() {
        start("https://example.org/a");
        assertWeb("https://example.org/a");
        assertEquals("https://example.org/a", activity.et_search.getText().toString());
        // Each pass builds a fresh activity, so a URL loaded earlier cannot leak in. An ftp URL
        // and an empty extra both stay on home, so only http and https URLs handed in open.
        for (String url : new String[] {"ftp://example.org", ""}) {
            start(url);
            assertHome();
            assertNull(web().getLastLoadedUrl());
        }
    }

    @Test
    public void enterOrCentreKeyDownOpensTheTextAndIsConsumed() {
        start(null);
        activity.et_search.setText("example.com");
        // A key-up is ignored; only a key-down triggers opening.
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER);
        assertNull(web().getLastLoadedUrl());
        assertTrue(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertWeb("http://example.com");
        activity.et_search.setText("news");
        assertTrue(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        assertWeb("https://www.google.com/search?q=news");
    }

    @Test
    public void emptyFieldOrNoNetworkOpensNothing() {
        start(null);
        // An empty field still consumes Enter but loads nothing.
        assertTrue(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        click(R.id.btnSearch);
        assertNull(web().getLastLoadedUrl());
        // With no active network the activity sees no connectivity, so both the key path and the
        // button show the toast and stay on home.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        activity.et_search.setText("example.com");
        assertTrue(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        click(R.id.btnSearch);
        assertNull(web().getLastLoadedUrl());
        assertHome();
        assertEquals("No internet Available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchButtonOpensTheTextAndRequestsANewInterstitial() {
        start(null);
        // This is the interstitial already shown at start. The click must raise a new dialog,
        // which is why assertNotSame is used.
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        activity.et_search.setText("www.example.org");
        click(R.id.btnSearch);
        assertWeb("http://www.example.org");
        assertNotSame(first, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void queriesOpenAsUrlsOrSearchesUnlessYoutube() {
        start(null);
        // Text containing "youtube" is opened neither as a URL nor as a search.
        activity.openUrlRequested("youtube.com/watch");
        activity.openUrlRequested("youtube videos");
        assertNull(web().getLastLoadedUrl());
        assertHome();
        // Pairs of input and expected URL. The last pair shows search text being percent-encoded:
        // the space becomes %20 and "&" becomes %26.
        String[][] cases = {
                {"https://example.org/x", "https://example.org/x"},
                {"http://example.com", "http://example.com"},
                {"example.com", "http://example.com"},
                {"www.example.org/p", "http://www.example.org/p"},
                {"a b&c", "https://www.google.com/search?q=a%20b%26c"},
        };
        for (String[] c : cases) {
            activity.openUrlRequested(c[0]);
            assertWeb(c[1]);
        }
    }

    /**
     * Opens the popup, fires the listener for the item with this title, and returns the next
     * started intent. It returns null when the item started no activity.
     */
    private Intent menuItem(String title) {
        click(R.id.btnPopUp);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        Menu menu = popup.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().toString().equals(title)) {
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(menu.getItem(i));
            }
        }
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void menuRatesInTheStoreOrOpensTheHomePage() {
        start(null);
        // "Rate Us" starts a market: URI with the package id, while "Home page" starts nothing and
        // loads the home page in the web view instead.
        assertEquals(Uri.parse("market://details?id=norremex.babexxbrowser"), menuItem("Rate Us").getData());
        assertNull(menuItem("Home page"));
        assertWeb("http://browser-home.example");
    }

    @Test
    public void rateUsFallsBackToTheWebStoreWithoutAStoreApp() {
        start(null);
        Uri store = Uri.parse("http://play.google.com/store/apps/details?id=norremex.babexxbrowser");
        // Only the web store URL gets resolve info. With checkActivities on, starting the market
        // intent throws ActivityNotFoundException, so the test expects the fallback intent to
        // carry this URL.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, store), new ResolveInfo());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertEquals(store, menuItem("Rate Us").getData());
    }

    @Test
    public void homeBlockButtonOpensTheHomePage() {
        start(null);
        click(R.id.btnOpenBabex);
        assertWeb("http://browser-home.example");
        assertEquals("http://browser-home.example", activity.et_search.getText().toString());
    }

    @Test
    public void backAndForwardFollowTheHistory() {
        start(null);
        // With no history, forward never calls goForward, and the home view stays.
        click(R.id.btnNext);
        assertEquals(0, web().getGoForwardInvocations());
        assertHome();

        activity.openUrlRequested("https://a.example");
        // The history is pushed by hand because no real page loads. Two entries let the first back
        // call goBack and keep the web view showing.
        web().pushEntryToHistory("https://a.example");
        web().pushEntryToHistory("https://b.example");
        click(R.id.btnBack);
        assertEquals(1, web().getGoBackInvocations());
        assertEquals(View.VISIBLE, activity.theWebPage.getVisibility());

        // The bar is shown first so the test can prove the next back hides it. With one entry left
        // behind the current page, back now returns to home and clears the field.
        activity.pb_main.setVisibility(View.VISIBLE);
        click(R.id.btnBack);
        assertHome();
        assertEquals("20,30,20,20", margins());
        assertEquals("", activity.et_search.getText().toString());
        assertEquals(View.GONE, activity.pb_main.getVisibility());

        // Going back left one entry ahead, so forward calls goForward once and brings the web view
        // back.
        click(R.id.btnNext);
        assertEquals(1, web().getGoForwardInvocations());
        assertWeb("https://a.example");
    }

    @Test
    public void systemBackFinishesTheActivity() {
        start(null);
        // System back finishes the activity instead of walking the web history.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void progressBarShowsWhileLoadingAndHidesAt100() {
        start(null);
        // The chrome client is called directly: any progress below 100 shows the bar, and 100
        // hides it.
        web().getWebChromeClient().onProgressChanged(activity.theWebPage, 40);
        assertEquals(View.VISIBLE, activity.pb_main.getVisibility());
        web().getWebChromeClient().onProgressChanged(activity.theWebPage, 100);
        assertEquals(View.GONE, activity.pb_main.getVisibility());
    }

    @Test
    public void bothBannersRequestAnAdOnEveryResume() {
        start(null);
        // Both banners already read "Ad" from the load at start-up. Clearing them shows that the
        // resume issues fresh loads.
        TextView[] banners = {activity.findViewById(R.id.adView_banner_main), activity.findViewById(R.id.adView_banner_main_top)};
        for (TextView banner : banners) {
            assertEquals("Ad", banner.getText().toString());
            banner.setText("");
        }
        controller.pause().resume();
        // Runs the posted loads so the banner text is set again.
        shadowOf(Looper.getMainLooper()).idle();
        for (TextView banner : banners) {
            assertEquals("Ad", banner.getText().toString());
        }
    }

    @Test
    public void interstitialWithItsUnitIdIsShownOnceLoadedAtStart() {
        start(null);
        AlertDialog ad = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ad.isShowing());
        // The dialog message is the ad unit id, which proves the interstitial shown is the one set
        // with admob_interstitial_main_id.
        assertEquals(activity.getString(R.string.admob_interstitial_main_id), shadowOf(ad).getMessage().toString());
    }
}
