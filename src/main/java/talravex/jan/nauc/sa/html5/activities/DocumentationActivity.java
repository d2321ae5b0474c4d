package talravex.jan.nauc.sa.html5.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.rey.material.widget.Button;

import talravex.jan.nauc.sa.html5.App;
import talravex.jan.nauc.sa.html5.R;
import talravex.jan.nauc.sa.html5.utils.AdManager;
import talravex.jan.nauc.sa.html5.utils.Analytics;

@SuppressLint("SetJavaScriptEnabled")
public class DocumentationActivity extends BaseActivity {

    /**
     * Starts at 3 so the first check triggers a load. The comparison uses the value before the
     * increment. Counts 3, 0, 1, 2 give load, skip, skip, load, so after the first load a new ad
     * loads on every third miss.
     */
    private int adCounter = 3;
    private String url;    // URL na prave zobrazenu dokumentaciu
    private String type;   // Typ (druha cast nadpisu)
    private String langName; // Nazov jazyka (prva cast nadpisu)
    NumberProgressBar progressBar;  // Indikator nacitavania WebView
    WebView webView;  // WebView komponenta
    LinearLayout errorLayout;  // layout s hlasenim ze je potrebne pripojit sa k internetu
    private Button retryButton; // Tlacidlo pre pokusenie sa znova nacitat stranku

    /**
     * Zobrazenie reklamy (momentalne vypnute)
     */
    final void showAdIfNeeded() {
        if (checkConnection()) {
            boolean unlocked = preferences.getBoolean("UNLOCKED_APP", false);
            // reklamy su vypnute - ulozena hodnota sa neberie do uvahy
            unlocked = true;
            if (!unlocked) {
                if (AdManager.isLoaded()) {
                    AdManager.show();
                } else {
                    // nacitaj novu reklamu a zobraz ju v dalsom rozmedzi 2-3 obrazovky
                    if (adCounter++ >= 2) {
                        adCounter = 0;
                        AdManager.load(DocumentationActivity.this, null);
                    }
                }
            }
        }
    }

    /**
     * Nastavi Toolbar
     */
    private void setupToolbar() {
        //********* Inicialziacia Toolbar *********//
        Toolbar myToolbar = findViewById(R.id.myToolbar);
        System.out.println("### " + langName);
        System.out.println("### " + type);
        // type must be present in the intent, because toLowerCase is called on it directly. For
        // this reason setupToolbar runs only after the extras are read.
        myToolbar.setTitle(langName + " " + type.toLowerCase());
        myToolbar.inflateMenu(R.menu.menu_empty);
        myToolbar.setSubtitleTextColor(Color.WHITE);
        myToolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(myToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        myToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == android.R.id.home) {
                    finish();
                }
                return true;
            }
        });
    }

    public void showSnackbar(String message) {
        new com.github.mrengineer13.snackbar.SnackBar.Builder(DocumentationActivity.this).withMessage(message).show();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webviewer);

        // ANALYTICS
        Analytics.trackScreen(Analytics.SCREEN_DOCUMENTATION);

        //********* Ziadame intent o samotnu URL dokumentacie *********//
        Intent myIntent = getIntent();
        url = myIntent.getStringExtra("intentWebUrl");
        type = myIntent.getStringExtra("intentWebType");
        langName = myIntent.getStringExtra("intentWebLangName");

        // ANALYTICS
        Analytics.trackEvent(
                Analytics.EVENT_CATEGORY,
                Analytics.EVENT_ACTION,
                langName + " - " + url
        );

        // preferences must be set before showAdIfNeeded can run from the progress callback.
        preferences = App.getPrefs();

        //********* Inicializuj Views WebViewu *********//
        errorLayout = findViewById(R.id.ltError);
        retryButton = findViewById(R.id.btnAgain);
        progressBar = findViewById(R.id.progressBar);
        webView = findViewById(R.id.webview);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setSaveFormData(true);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only the page itself failing shows the error, not one of its images or scripts.
                if (request.isForMainFrame()) {
                    errorLayout.setVisibility(View.VISIBLE);
                }
                super.onReceivedError(view, request, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // When offline, the link is not followed and the error layout is shown in its
                // place. True keeps the WebView from loading the link a second time itself.
                if (checkConnection()) {
                    view.loadUrl(url);
                } else {
                    errorLayout.setVisibility(View.VISIBLE);
                }
                return true;
            }
        });

        /**
         * Vysleduj progress loadovania stranky
         */
        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                if (checkConnection()) {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    // When progress arrives while online, any earlier error layout is cleared. A
                    // successful retry therefore hides the error.
                    if (errorLayout.getVisibility() == View.VISIBLE) {
                        errorLayout.setVisibility(View.GONE);
                    }
                    progressBar.setProgress(progress);
                    // Progress runs from 0 to 100. At 100 the page has finished loading, so the
                    // bar is hidden and the ad check runs once per finished page.
                    if (progress == 100) {
                        progressBar.setVisibility(View.GONE);
                        showAdIfNeeded();
                    }
                } else {
                    errorLayout.setVisibility(View.VISIBLE);
                }
            }
        });


        retryButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (checkConnection()) {
                    // Reloads the page the WebView is currently on rather than the starting url. A
                    // page the user navigated to is retried as is.
                    webView.loadUrl(webView.getUrl()); //reloadni url strankz
                } else {
                    showSnackbar(getResources().getString(R.string.pripojtesakinternetu));
                }
            }
        });

        // The initial visibility is set before the first load, so an offline start shows the error
        // layout instead of an empty progress bar.
        if (checkConnection()) {
            errorLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            errorLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }

        /**
         * Nacitaj html stranku podla dosadneho url intentu
         */
        webView.loadUrl(url);

        setupToolbar();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_empty, menu);
        return true;
    }

    /**
     * Funckia ovlada stlacenie tlacidla Spat na samotnom webView, aby vratil predosle zobrazene okno (url)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {

                case KeyEvent.KEYCODE_BACK:
                    // Back first walks the WebView's own history and only closes the activity from
                    // the first page. Returning true stops the default back handling.
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        finish();
                    }
                    return true;
            }

        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
