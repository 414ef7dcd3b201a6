/*
 * Runs a single-screen web browser in which a search field, a WebView and a landing layout with an
 * icon share the screen. Typed text reaches openUrlRequested through the Enter key listener or the
 * search button, but only after a connectivity check. Menu items, the landing button and a url
 * extra from the launching intent lead to a fixed or given address. Handlers that open a page swap
 * the landing layout and icon out for the WebView and set the search bar margins to 20, while
 * going back past the first page restores the landing state with a top margin of 30. Interstitial
 * ads are requested on creation and after each accepted search-button submit, and banner ads are
 * requested on every resume.
 */
package norremex.babexxbrowser;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class MainActivity extends AppCompatActivity {

    EditText et_search;
    LinearLayout lay_search_top,lay_babex;
    WebView theWebPage;
    ProgressBar pb_main;
    boolean doubleBackToExitPressedOnce = false;
    ImageView iv_app_icon;

    /**
     * Address from the launching intent's url extra; initializeMain loads it only when it is
     * non-empty and has an http or https scheme.
     */
    String urlReceived;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        et_search = findViewById(R.id.et_search);
        lay_search_top = findViewById(R.id.lay_search_top);
        lay_babex = findViewById(R.id.lay_babex);
        pb_main = findViewById(R.id.pb_main);
        iv_app_icon = findViewById(R.id.iv_app_icon);

        Intent intent = getIntent();
        if (intent != null) {
            // getStringExtra yields null when the extra is absent, and the null check in
            // initializeMain covers that case.
            urlReceived = intent.getStringExtra("url");
        }
        Intersettial();
        // Must run after the findViewById calls above, because its listeners and the url branch
        // read those fields.
        initializeMain();

    }
    public void initializeMain(){
        // On key-down, Enter or D-pad center is consumed by returning true even when nothing is
        // opened, so the field never receives a newline; other keys and key-up events pass through
        // with false.
        et_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if ((keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
                        if (isInternetAvailable(MainActivity.this, true) && !et_search.getText().toString().equals("") && et_search.getText().toString() != null) {
                            openUrlRequested(et_search.getText().toString());
                        }
                        return true;
                    }
                }
                return false;
            }
        });


        theWebPage = findViewById(R.id.theWebPage);
        theWebPage.getSettings().setJavaScriptEnabled(true);
        theWebPage.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false; // let the WebView load the url itself
            }
        });


        theWebPage.getSettings().setPluginState(WebSettings.PluginState.ON);

        theWebPage.setWebChromeClient(new WebChromeClient() {
            // Every progress report shows the bar, and only a report of exactly 100 hides it, so a
            // page that never reaches 100 keeps the bar visible.
            public void onProgressChanged(WebView view, int progress) {
                pb_main.setVisibility(View.VISIBLE);
                if (progress == 100) {
                    pb_main.setVisibility(View.GONE);
                }
            }
        });
        if (urlReceived != null && !urlReceived.equals("") && isWebUrl(urlReceived)) {
            lay_babex.setVisibility(View.GONE);
            iv_app_icon.setVisibility(View.GONE);
            theWebPage.setVisibility(View.VISIBLE);
            setMargins(lay_search_top, 20, 20, 20, 20);
            theWebPage.loadUrl(urlReceived);
            et_search.setText(urlReceived);
        }
    }




    private static boolean isWebUrl(String url) {
        // Uri.parse does not validate, so example.com has a null scheme; equalsIgnoreCase with a
        // null argument returns false, so the method returns false.
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    public void btnMenuPopUpClick(View view)
    {
        Button button = findViewById(R.id.btnPopUp);
        PopupMenu popup = new PopupMenu(MainActivity.this, button);
        popup.getMenuInflater().inflate(R.menu.popup_menu, popup.getMenu());

        //registering popup with OnMenuItemClickListener
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item)
            {
                // The branch is chosen by the item's title text, so any item whose title is not
                // exactly Rate Us opens the default page.
                if ((item.getTitle()).equals("Rate Us")){
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent gotoMarket = new Intent(Intent.ACTION_VIEW, uri);
                    // NO_HISTORY together with NEW_DOCUMENT and MULTIPLE_TASK opens the store
                    // listing in its own task that is not kept on the back stack.
                    gotoMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                    try {
                        startActivity(gotoMarket);
                    } catch (ActivityNotFoundException e) {
                        // Reached when no installed app handles the market scheme, so the same
                        // listing opens as a web address instead.
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                    }
                }else{
                    openUrlDefault();
                }
                return true;
            }
        });

        popup.show();
    }
    public void openUrlDefault(){
        lay_babex.setVisibility(View.GONE);
        iv_app_icon.setVisibility(View.GONE);
        theWebPage.setVisibility(View.VISIBLE);
        setMargins(lay_search_top, 20, 20, 20, 20);
        theWebPage.loadUrl("http://browser-home.example");
        et_search.setText("http://browser-home.example");
    }

    public void openUrlRequested(String url){
        if (url.contains("http://") || url.contains("https://") || url.contains("www.") || url.endsWith(".com")) {
            // Input that already has a scheme and ends with .com is loaded exactly as typed.
            if ((url.startsWith("http://") && url.endsWith(".com")) || (url.startsWith("https://") && url.endsWith(".com"))){}
            else{
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    url = "http://" + url;
                } else if (url.endsWith(".com") && !url.startsWith("http://")) {
                    url = "http://" + url;
                } else if (url.endsWith(".com") && !url.startsWith("https://")) {
                    url = "http://" + url;
                } else if (!url.contains("http://") && url.startsWith("www.")) {
                    url = "http://" + url;
                }
            }
            // Input containing youtube is neither loaded nor searched, so the screen stays as it
            // was.
            if (!url.contains("youtube")){
                theWebPage.loadUrl(url);setMargins(lay_search_top, 20, 20, 20, 20);
                lay_babex.setVisibility(View.GONE);
                iv_app_icon.setVisibility(View.GONE);
                theWebPage.setVisibility(View.VISIBLE);
            }
        } else {
            if (!url.contains("youtube")){
                lay_babex.setVisibility(View.GONE);
                iv_app_icon.setVisibility(View.GONE);
                theWebPage.setVisibility(View.VISIBLE);
                setMargins(lay_search_top, 20, 20, 20, 20);
                theWebPage.loadUrl("https://www.google.com/search?q=" + Uri.encode(url));
            }
        }


    }

    public void btn_open_babex(View view){
        theWebPage.setVisibility(View.VISIBLE);
        lay_babex.setVisibility(View.GONE);
        iv_app_icon.setVisibility(View.GONE);
        setMargins(lay_search_top, 20, 20, 20, 20);
        // openUrlDefault repeats the same view changes before loading the default address.
        openUrlDefault();

    }

    public static void setMargins (View v, int l, int t, int r, int b) {
        // Views whose layout params carry no margins are left unchanged.
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.LayoutParams p = v.getLayoutParams();
            ((ViewGroup.MarginLayoutParams) p).setMargins(l, t, r, b);
            // The new margins only take effect once a layout pass is requested.
            v.requestLayout();
        }
    }

    public void btnNextUrlClick(View view){
        // Forward navigation also restores the browsing layout, since the back handler may have
        // hidden the WebView while it still holds history.
        if (theWebPage.canGoForward()) {
            setMargins(lay_search_top, 20, 20, 20, 20);
            theWebPage.setVisibility(View.VISIBLE);
            lay_babex.setVisibility(View.GONE);
            iv_app_icon.setVisibility(View.GONE);
            theWebPage.goForward();
        }
    }

    public void btnBackUrlClick(View view){
        if (theWebPage.canGoBack()) {
            theWebPage.goBack();
        } else {
            theWebPage.setVisibility(View.GONE);
            lay_babex.setVisibility(View.VISIBLE);
            iv_app_icon.setVisibility(View.VISIBLE);
            setMargins(lay_search_top, 20, 30, 20, 20);
            pb_main.setVisibility(View.GONE);
            et_search.setText("");
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key closes the activity rather than walking WebView history; only
        // btnBackUrlClick walks the history.
        this.finish();
        super.onBackPressed();
    }

    public void oncClickSearch(View view){
        if (isInternetAvailable(MainActivity.this, true) && !et_search.getText().toString().equals("") && et_search.getText().toString() != null) {
            openUrlRequested(et_search.getText().toString());
            // Unlike the Enter key path, an accepted submit here also requests a new interstitial.
            Intersettial();
        }
    }


    public static boolean isInternetAvailable(Context context, boolean warning) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, and the check below
        // treats that as offline.
        NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();

        boolean flag = networkInfo != null && networkInfo.isAvailable()
                && networkInfo.isConnected();
        if (!flag) {
            if (warning) {
                // The toast appears only when the caller passes warning true; the method returns
                // false either way.
                Toast.makeText(context, "No internet Available", Toast.LENGTH_SHORT).show();
            }
            return false;
        }
        return true;
    }

    public void AdsViewsBanner() {

        AdView mAdView = this.findViewById(R.id.adView_banner_main);
        AdView mAdViewTop = this.findViewById(R.id.adView_banner_main_top);
        // Each call builds fresh requests for both banners, so every resume reloads them.
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                super.onAdLoaded();
            }
        });

        mAdViewTop.loadAd(new AdRequest.Builder().build());
        mAdViewTop.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                super.onAdLoaded();
            }
        });
    }

    public void Intersettial() {
        // A new interstitial is created on each call, so requests made in onCreate and after each
        // search are independent.
        final InterstitialAd mInterstitialAd = new InterstitialAd(this);

        AdRequest adRequest = new AdRequest
                .Builder()
                .build();
        mInterstitialAd.setAdUnitId(this.getResources().getString(R.string.admob_interstitial_main_id));
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                super.onAdLoaded();
                // The ad is shown as soon as it finishes loading, whatever the user is doing at
                // that moment.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            }

        });
    }

    @Override
    protected void onResume() {
        // Runs on the first resume after onCreate as well as on every return to the activity.
        AdsViewsBanner();
        super.onResume();
    }
}
