/*
 * Hosts the app's main screen: a navigation drawer whose list swaps a home fragment or a topic
 * content fragment into one frame, plus a toolbar that opens the sandbox, quiz, settings,
 * translate and promote actions. onCreate sets things up in order: preferences and locale, the
 * layout, the toolbar, then the parallel resource arrays that feed both the MenuAdapter and each
 * ContentFragment, and then the first selection. The static preferences object holds the shared
 * state: launch and rating counters, first-run flags, the unlock flag and the animation switch.
 * When the app is not unlocked, an interstitial ad sits in front of screen changes. The ad's close
 * callback finishes the navigation through the shared destination field.
 */
package talravex.jan.nauc.sa.html5;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.rey.material.widget.Button;
import com.securepreferences.SecurePreferences;

import java.util.Locale;

import app.util.AppConfig;
import talravex.jan.nauc.sa.html5.adapters.MenuAdapter;
import talravex.jan.nauc.sa.html5.activities.EbookActivity;
import talravex.jan.nauc.sa.html5.activities.QuizActivity;
import talravex.jan.nauc.sa.html5.activities.SandboxActivity;
import talravex.jan.nauc.sa.html5.activities.SettingsActivity;
import talravex.jan.nauc.sa.html5.fragments.ContentFragment;
import talravex.jan.nauc.sa.html5.fragments.HomeFragment;
import talravex.jan.nauc.sa.html5.billing.BillingHelper;
import talravex.jan.nauc.sa.html5.billing.BillingResult;
import talravex.jan.nauc.sa.html5.billing.BillingSetupListener;
import talravex.jan.nauc.sa.html5.billing.Inventory;
import talravex.jan.nauc.sa.html5.billing.InventoryListener;
import talravex.jan.nauc.sa.html5.billing.PurchaseFinishedListener;
import talravex.jan.nauc.sa.html5.billing.Purchase;
import talravex.jan.nauc.sa.html5.utils.AccessChecker;

/**
 * The activity owns the drawer, the toolbar and the fragment frame, and routes every navigation
 * through scheduleFragment or openScreen.
 */
public class Menu_Fragments extends AppCompatActivity {

    /**
     * While true, scheduleFragment drops requests and onConfigurationChanged skips its handling;
     * it is public so code outside this class can set it.
     */
    public boolean transitioning = false;
    /**
     * Static, so the adapter and its selected position outlive this instance; onSaveInstanceState
     * still checks it for null.
     */
    public static MenuAdapter menuAdapter;
    RelativeLayout leftDrawer;
    /**
     * One home instance is reused for every visit to position 23, so it is replaced into the frame
     * rather than rebuilt.
     */
    HomeFragment homeFragment = new HomeFragment();
    /**
     * scheduleFragment replaces this with a new instance on each non-home selection, so arguments
     * are never set twice on one fragment.
     */
    ContentFragment contentFragment = new ContentFragment();
    /**
     * Kept so onDestroy can cancel a translation that is still running.
     */
    AsyncTask<String, Void, String> translateTask;
    private ActionBarDrawerToggle drawerToggle;
    DrawerLayout drawerLayout;
    ProgressDialog progressDialog;
    Toolbar toolbar;
    /**
     * menuNames, menuImages, databaseNames and the four flag arrays are parallel: one index is one
     * drawer entry, and all of them must be at least as long as any position the drawer can pick.
     */
    String[] menuNames;
    String[] menuImages;
    String[] databaseNames;
    private ListView menuList;
    private Handler handler = new Handler();
    /**
     * Only the first selectItem call scrolls the list to the chosen row.
     */
    private boolean firstSelect = true;
    static SecurePreferences preferences;
    SecurePreferences.Editor editor;
    int menuPosition;
    /**
     * 0 is the sandbox, 1 the quiz and 2 settings. openScreen sets it before an ad may be shown,
     * because the ad's close callback reads it later.
     */
    int destination;
    BillingHelper billingHelper;
    private boolean coinsFirstTime;
    private boolean langFirstTime;
    private boolean unlockedApp;
    private boolean resetTextSize;
    private InterstitialAd interstitialAd;
    /**
     * Starts at 5 so that the first openScreen call without a loaded ad passes the >= 1 test and
     * requests an ad straight away.
     */
    private int adCounter = 5;
    /**
     * Per-entry int flags from resources, passed unchanged into the adapter and into each
     * ContentFragment's arguments.
     */
    int[] interviewFlags;
    int[] codeFlags;
    int[] tutorialFlags;
    int[] newFlags;
    /**
     * The device locale string, captured in onCreate before setAppLocale changes the default;
     * isLanguageSupported compares against it.
     */
    private String systemLocale;
    /**
     * Set by isLanguageSupported and used by showLanguageDialog to index the language name and
     * image arrays.
     */
    private int langIndex;
    private String appLang;

    /**
     * Base64-decodes the input, then XORs each byte with a key byte chosen cyclically, and builds
     * a String from the result with the platform charset.
     */
    public static String decrypt(String sifrovana, String klucik) {
        byte[] encryptedBytes = Base64.decode(sifrovana, Base64.DEFAULT);
        int velkostSiferoveho = encryptedBytes.length;
        byte[] keyBytes = klucik.getBytes();
        // The cycle length is the key length minus one, so the key's last byte never takes part.
        // For example, with a 4-byte key the indices go 0,1,2,0,1,2…
        int velkostKluca = keyBytes.length - 1;

        byte[] dekodovane = new byte[velkostSiferoveho];

        // Output length equals the decoded length, and byte i uses key byte i % velkostKluca.
        for (int i = 0; i < velkostSiferoveho; i++)
            dekodovane[i] = (byte) (encryptedBytes[i] ^ keyBytes[i % velkostKluca]);

        return new String(dekodovane);
    }

    /**
     * Replaces the JVM default locale and the base context's resource configuration, so resources
     * loaded afterwards resolve to the chosen language.
     */
    private void setAppLocale(String prefLanguage) {
        Locale myLocale = new Locale(prefLanguage);
        Locale.setDefault(myLocale);

        Configuration config = new Configuration();
        config.locale = myLocale;

        // Only the base context's resources are updated, so onCreate calls this before
        // setContentView to make the inflated views pick up the new locale.
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    }

    /**
     * Entry point for a drawer pick, called from onCreate and presumably from
     * MenuItemClickListener: it schedules the fragment swap and closes the drawer at once, while
     * the swap itself lands 250 ms later.
     */
    final void selectItem(int position) {
        scheduleFragment(position);
        // The list is scrolled only on the first call, so a restored start category is visible and
        // later user taps don't jump the list.
        if (firstSelect) {
            menuList.setSelection(position);
            firstSelect = false;
        }
        if (drawerLayout != null)
            drawerLayout.closeDrawer(leftDrawer);
    }

    /**
     * Defers the fragment swap by 250 ms on the main-thread handler, which lets the drawer's
     * closing start before the frame content changes.
     */
    private void scheduleFragment(final int position) {

        // While transitioning is true the request is dropped entirely; neither the fragment nor
        // the menu selection changes.
        if (!isTransitioning()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                        // fade animation
                        ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);
                        // Position 23 is the home entry and gets the shared HomeFragment. It is
                        // also the default start category from loadSettings, so a fresh install
                        // opens on home.
                        if (position == 23) {
                            ft.replace(R.id.content_frame, homeFragment);
                        } else {
                            // Every other position gets a new ContentFragment whose arguments are
                            // taken from the parallel arrays at that index.
                            contentFragment = new ContentFragment();
                            // putting data into fragment
                            Bundle data = new Bundle();
                            data.putInt("passDatabasePosInt", position);
                            data.putInt("passCodesBool", codeFlags[position]);
                            data.putInt("passTutorialBool", tutorialFlags[position]);
                            data.putInt("passDocumentationBool", newFlags[position]);
                            data.putInt("passInterviewBool", interviewFlags[position]);
                            data.putString("passNameBool", menuNames[position]);
                            data.putString("PASS_BUNDLE_DATABASE", databaseNames[position]);
                            data.putString("passPathString", menuImages[position]);
                            contentFragment.setArguments(data);

                            ft.replace(R.id.content_frame, contentFragment);
                        }
                        // commit can throw IllegalStateException when the activity has already
                        // saved its state. The catch below drops the swap in that case.
                        ft.commit();
                    } catch (IllegalStateException e) {
                        // transaction could not be committed, skip it
                    }

                    // This runs even when the commit failed, so the highlighted row and title can
                    // point at an entry whose fragment was not shown.
                    updateMenuSelection(position);
                }
            }, 250);
        }
    }

    /**
     * Keeps the adapter highlight, menuPosition, the toolbar title and the options menu in step.
     * The title lookup means position must be a valid index into menuNames.
     */
    final void updateMenuSelection(int position) {
        menuAdapter.setSelectedPosition(position);
        menuAdapter.notifyDataSetChanged();
        menuPosition = position;
        toolbar.setTitle(menuNames[menuPosition]);
        invalidateOptionsMenu();
    }

    /**
     * Creates the interstitial once and, only when online, starts loading an ad. openScreen shows
     * it later if loading has finished.
     */
    private void prepareAds() {

        if (interstitialAd == null) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId("");
        }

        // Offline calls leave the ad unloaded and attach no listener, so openScreen falls through
        // to opening the screen directly.
        if (isOnline()) {
            AdRequest request = new AdRequest.Builder().build();
            interstitialAd.loadAd(request);
            // Closing the ad is what completes the navigation, using whatever destination
            // openScreen stored before show().
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    openSelectedActivity();
                }
            });
        }
    }

    /**
     * Maps destination to an activity. Values other than 0, 1 and 2 open nothing.
     */
    final void openSelectedActivity() {
        if (destination == 0) {
            // The sandbox opens only when AccessChecker allows it. Otherwise the call silently
            // does nothing.
            if (AccessChecker.isAllowed(this)) {
                startActivity(new Intent(this, SandboxActivity.class));


                if (preferences.getBoolean("animationBool", true)) {
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
            }
        } else if (destination == 1) {

            startActivity(new Intent(this, QuizActivity.class));

            if (preferences.getBoolean("animationBool", true)) {
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }

        } else if (destination == 2) {

            startActivity(new Intent(this, SettingsActivity.class));

            if (preferences.getBoolean("animationBool", true)) {
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        }
    }

    /**
     * Finds and styles the toolbar, sets initial action visibility, installs it as the support
     * action bar and routes its item clicks.
     */
    private void setupToolbar() {

        toolbar = findViewById(R.id.myToolbar);

        // inflating menu on toolbar
        toolbar.inflateMenu(R.menu.menu_main_old);
        toolbar.setSubtitleTextColor(Color.WHITE);
        toolbar.setTitleTextColor(Color.WHITE);

        // promote item is shown only while no app language is set
        if (preferences.getString("appLangInt", "").equalsIgnoreCase("")) {

            // Once promoteApp has stored appPromoteBool_2, the promote item stays hidden.
            if (preferences.getBoolean("appPromoteBool_2", false)) {
                toolbar.getMenu().findItem(R.id.action_promote).setVisible(false);
            } else {
                toolbar.getMenu().findItem(R.id.action_promote).setVisible(true);
            }
        } else {
            toolbar.getMenu().findItem(R.id.action_promote).setVisible(false);
        }

        toolbar.getMenu().findItem(R.id.action_ebook).setVisible(false);
        // onCreateOptionsMenu repeats the same visibility rules, because the options menu is
        // rebuilt whenever invalidateOptionsMenu runs.
        setSupportActionBar(toolbar);
        // Sandbox, test and settings all go through openScreen, so each of them may be preceded by
        // an interstitial ad.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {

                if (item.getItemId() == R.id.action_sandbox) {
                    openScreen(0);
                } else if (item.getItemId() == R.id.action_test) {
                    openScreen(1);
                } else if (item.getItemId() == R.id.action_translate) {
                    showTranslateDialog();
                } else if (item.getItemId() == R.id.action_settings) {
                    openScreen(2);
                } else if (item.getItemId() == R.id.action_ebook) {
                    Intent intent = new Intent(Menu_Fragments.this, EbookActivity.class);
                    startActivity(intent);
                    if (preferences.getBoolean("animationBool", true)) {
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    }
                } else if (item.getItemId() == R.id.action_promote) {
                    promoteApp();
                } else if (item.getItemId() == android.R.id.home) {
                    if (drawerLayout != null) {
                        if (drawerLayout.isDrawerOpen(leftDrawer)) {
                            drawerLayout.closeDrawer(leftDrawer);
                        } else {
                            drawerLayout.openDrawer(leftDrawer);
                        }
                    }
                }
                return true;
            }

        });
    }

    /**
     * Offline, only a snackbar is shown and the flag stays unset, so the promote item remains
     * visible.
     */
    final void promoteApp() {
        if (isOnline()) {
            editor = preferences.edit();
            // Stored before the link opens, so the promote action is hidden from the next menu
            // rebuild on.
            editor.putBoolean("appPromoteBool_2", true);
            editor.apply();

            Uri uri = Uri.parse("");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);

        } else {
            showSnackbar(getApplicationContext().getResources().getString(R.string.pripojtesakinternetu));
        }
    }

    /**
     * Offers a translation to the device language, but only when isLanguageSupported finds that
     * locale. Choosing OK leads straight into showTranslateDialog.
     */
    private void showLanguageDialog() {
        if (isLanguageSupported()) {

            LayoutInflater inflater = LayoutInflater.from(this);
            View promptsView = inflater.inflate(R.layout.dialog_lang, null);
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            // custom design for alertDialog
            alertDialog.setView(promptsView);
            final ImageView img = promptsView.findViewById(R.id.imgLang);
            TextView txtTitle = promptsView.findViewById(R.id.txtTitle);
            Button btnOk = promptsView.findViewById(R.id.btnOk);
            Button btnCancel = promptsView.findViewById(R.id.btnCancel);
            alertDialog.setCancelable(true);
            final AlertDialog dialog = alertDialog.create();
            dialog.show();
            // The title text and the flag image are both indexed by langIndex, which the
            // isLanguageSupported call just above has set.
            txtTitle.setText(getResources().getString(R.string.dialog_lang_2) + " " + getResources().getStringArray(R.array.array_lang_name)[langIndex] + " " + getResources().getString(R.string.dialog_lang_3));
            // The image array holds drawable names, which are resolved to resource IDs at runtime
            // in this app's package.
            img.setImageResource(getResources().getIdentifier(getResources().getStringArray(R.array.array_lang_img)[langIndex], "drawable", this.getPackageName()));

            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    showTranslateDialog();
                }
            });

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
        }
    }

    /**
     * Case-insensitive match of systemLocale against the language ID array. It stops at the first
     * hit and records its index in langIndex.
     */
    private boolean isLanguageSupported() {

        // getting languages id
        String[] langID = getResources().getStringArray(R.array.array_lang_id);
        boolean supported = false;

        // On no match, langIndex keeps its previous value and false is returned. With an empty
        // array the loop never runs and the result is false.
        for (int i = 0; i < langID.length; i++) {
            if (langID[i].equalsIgnoreCase(systemLocale)) {
                langIndex = i;
                supported = true;
                break;
            } else {
                supported = false;
            }
        }
        return supported;
    }

    /**
     * Increments the persistent launch counter once per onCreate, including recreations after a
     * configuration change.
     */
    private void countLaunches() {
        int count = preferences.getInt("START_COUNTER_INT", 0);
        count++;
        editor = preferences.edit();
        editor.putInt("START_COUNTER_INT", count);
        editor.apply();
    }

    /**
     * Confirmation dialog for translating the content. OK starts a TranslateTask only when online;
     * otherwise a snackbar appears and the dialog stays open.
     */
    final void showTranslateDialog() {

        LayoutInflater inflater = LayoutInflater.from(this);
        View promptsView = inflater.inflate(R.layout.dialog_custom_web, null);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        // custom design for alertDialog
        alertDialog.setView(promptsView);
        TextView txtTitle = promptsView.findViewById(R.id.txtTitle);
        TextView txtDesc = promptsView.findViewById(R.id.txtDesc);
        Button btnOk = promptsView.findViewById(R.id.btnOk);
        Button btnCancel = promptsView.findViewById(R.id.btnCancel);

        alertDialog.setCancelable(true);

        final AlertDialog dialog = alertDialog.create();
        dialog.show();

        txtTitle.setText(getResources().getString(R.string.translate_text));
        txtDesc.setText(getResources().getString(R.string.translate_desc));
        btnOk.setText(getResources().getString(R.string.translate_yes));
        btnCancel.setText(getResources().getString(R.string.translate_no));

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // translateTask is replaced each time, so onDestroy can cancel only the most
                // recent task.
                if (isOnline()) {
                    translateTask = new TranslateTask(Menu_Fragments.this);
                    translateTask.execute("");
                    dialog.cancel();
                } else
                    showSnackbar(getResources().getString(R.string.pripojtesa));
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    /**
     * Must run first in onCreate, because it assigns the static preferences that every other
     * method reads.
     */
    private void loadSettings() {
        // The static field is overwritten on every creation, so all instances share App.getPrefs.
        preferences = App.getPrefs();

        boolean fullscreenBool = preferences.getBoolean("FULLSCREEN", false);
        coinsFirstTime = preferences.getBoolean("coinsFirstTime", false);
        langFirstTime = preferences.getBoolean("langFirstTimeBool", false);
        unlockedApp = preferences.getBoolean("UNLOCKED_APP", false);
        // Defaults to 23, the home entry, when no start category has been saved.
        menuPosition = preferences.getInt("startCategory", 23);
        resetTextSize = preferences.getBoolean("", true);
        appLang = preferences.getString("appLangInt", "");

        // Fullscreen
        if (fullscreenBool)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Counts rating opportunities once per onCreate. A rate prompt appears on each 10th count, for
     * example 10 and 20, until the user has answered once.
     */
    private void countRatings() {
        int count = preferences.getInt("RATE_COUNTER", 0);

        count++;

        editor = preferences.edit();
        editor.putInt("RATE_COUNTER", count);
        editor.apply();

        // The counter keeps growing after an answer, but RATE_BOOLEAN suppresses any further
        // prompts.
        if (count % 10 == 0) {
            if (!preferences.getBoolean("RATE_BOOLEAN", false)) {
                showRateDialog();
            }
        }

    }

    /**
     * Both buttons set RATE_BOOLEAN, so the prompt never returns once the user picks either one.
     * Dismissing it by cancel does not set the flag.
     */
    private void showRateDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View promptsView = inflater.inflate(R.layout.dialog_rate, null);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        // custom design for alertDialog
        alertDialog.setView(promptsView);

        Button btnOk = promptsView.findViewById(R.id.btnOk);
        Button btnCancel = promptsView.findViewById(R.id.btnCancel);
        alertDialog.setCancelable(true);

        final AlertDialog dialog = alertDialog.create();
        dialog.show();

        // Opens this app's Play Store page, built from the runtime package name.
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor = preferences.edit();
                editor.putBoolean("RATE_BOOLEAN", true);
                editor.apply();

                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(goToMarket);

                dialog.cancel();
            }
        });


        // Declining is stored the same way as rating, which ends the prompts.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor = preferences.edit();
                editor.putBoolean("RATE_BOOLEAN", true);
                editor.apply();

                dialog.cancel();
            }
        });
    }

    public void showSnackbar(String caption) {
        new com.github.mrengineer13.snackbar.SnackBar.Builder(this).withMessage(caption).show();
    }

    /**
     * Opens the sandbox (0), quiz (1) or settings (2), placing a loaded interstitial in front when
     * online and not unlocked.
     */
    public void openScreen(int id) {

        // setting global value
        destination = id;

        // Offline or unlocked, the screen opens at once with no ad involvement.
        if (isOnline()) {
            // ads only while the app is not unlocked
            if (!unlockedApp) {
                // if ad is loaded
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    // This throttles ad reloads to every other miss. Trace: adCounter 5 → reload
                    // and reset to 0. The next miss sees 0 and skips, leaving it at 1. The miss
                    // after that sees 1, reloads and resets to 0.
                    if (adCounter++ >= 1) {
                        adCounter = 0;
                        prepareAds();
                    }
                    // A missing ad never blocks navigation; the screen opens right away.
                    openSelectedActivity();
                }
            } else {
                // unlocked, no ads
                openSelectedActivity();
            }
        } else {
            // Offline, no ad can load, so navigation goes straight through.
            openSelectedActivity();
        }
    }

    /**
     * Returns false when there is no active network or it is not connected; callers use this to
     * gate ads, links and translation.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    public boolean isTransitioning() {
        return transitioning;
    }

    /**
     * After a successful query, either the unlock product or the coin pack sets UNLOCKED_APP. A
     * failed query changes nothing.
     */
    InventoryListener inventoryListener = new InventoryListener() {
        @Override
        public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
            if (!result.isFailure()) {
                Purchase unlock = inventory.getPurchase("unlock_app");
                Purchase coins = inventory.getPurchase("buy_coins_50000");

                // Only the stored preference changes here. unlockedApp is read in loadSettings, so
                // ads are skipped from the next onCreate on.
                if (unlock != null) {
                    editor = preferences.edit();
                    editor.putBoolean("UNLOCKED_APP", true);
                    editor.apply();
                } else if (coins != null) {
                    editor = preferences.edit();
                    editor.putBoolean("UNLOCKED_APP", true);
                    editor.apply();
                }
            }
        }
    };

    /**
     * Empty callback: nothing in this class reacts to a finished purchase.
     */
    PurchaseFinishedListener purchaseFinishedListener = new PurchaseFinishedListener() {
        @Override
        public void onPurchaseFinished(Purchase purchase, BillingResult result) {

        }
    };

    /**
     * Back first closes an open drawer; only a second press leaves the activity.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen(leftDrawer))
            drawerLayout.closeDrawer(leftDrawer);
        else {
            super.onBackPressed();
            if (preferences.getBoolean("animationBool", true)) {
                overridePendingTransition(R.anim.nothing, R.anim.fade_out);
            }
        }
    }

    /**
     * While transitioning is true, both the framework handling and the drawer toggle update are
     * skipped for that change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (!isTransitioning()) {
            super.onConfigurationChanged(newConfig);
            if (drawerLayout != null)
                drawerToggle.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Order matters: settings and locale before setContentView, the toolbar before the drawer
     * toggle that references it, and the resource arrays before the adapter and selectItem use
     * them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Also applies the fullscreen flag, which has to be set before the content view is
        // installed.
        loadSettings();

        // the device's locale, read before the app language replaces the default
        systemLocale = Locale.getDefault().toString();

        // setting custom locale
        setAppLocale(appLang);

        // Inflated after setAppLocale, so layout strings use the app language.
        setContentView(R.layout.drawer_layout);

        io.fabric.sdk.android.Fabric.with(this, new Crashlytics());

        // Counts every creation, rotations included, because nothing here checks
        // savedInstanceState.
        countLaunches();

        // Sets the main menu text size to 17 once, then writes false under the same key
        // loadSettings read, so this block is skipped on later launches.
        if (resetTextSize) {
            editor = preferences.edit();
            editor.putInt("velkostTextuHlavneMenu", 17);
            editor.putBoolean("", false);
            editor.apply();
        }

        // Must run before the drawer toggle is built, because the toggle takes the toolbar.
        setupToolbar();

        // Every one of these arrays is indexed by the same drawer position in scheduleFragment and
        // the adapter.
        menuNames = getResources().getStringArray(R.array.menu_list);
        menuImages = getResources().getStringArray(R.array.menu_list_image);
        databaseNames = getResources().getStringArray(R.array.database_list);
        interviewFlags = getResources().getIntArray(R.array.menu_interview);
        codeFlags = getResources().getIntArray(R.array.menu_source_code);
        tutorialFlags = getResources().getIntArray(R.array.menu_tutorials);
        newFlags = getResources().getIntArray(R.array.new_list);

        drawerLayout = findViewById(R.id.drawer_layout);
        leftDrawer = findViewById(R.id.left_drawer);
        menuList = findViewById(R.id.listMenu);
        // The adapter gets the arrays in its own argument order: names, images, interview, code,
        // new, tutorial.
        menuAdapter = new MenuAdapter(
                this, menuNames, menuImages, interviewFlags, codeFlags, newFlags, tutorialFlags
        );
        MenuItemClickListener menuItemClickListener = new MenuItemClickListener(this);
        menuList.setOnItemClickListener(menuItemClickListener);
        menuList.setAdapter(menuAdapter);


        // voting app
        countRatings();

        // The layout may lack a DrawerLayout, so all drawer code is guarded. drawerToggle exists
        // only when the layout has one.
        if (drawerLayout != null) {
            drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
            // Both callbacks reset the title to the current entry's name, keeping it in sync
            // whichever way the drawer moves.
            drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
                @Override
                public void onDrawerClosed(View drawerView) {
                    toolbar.setTitle(menuNames[menuPosition]);
                    super.onDrawerClosed(drawerView);
                }

                @Override
                public void onDrawerOpened(View drawerView) {
                    toolbar.setTitle(menuNames[menuPosition]);
                    super.onDrawerOpened(drawerView);
                }
            };
            drawerLayout.setDrawerListener(drawerToggle);
        }

        // On a fresh start the saved category is selected. On recreation only the highlight is
        // restored, since the FragmentManager brings back the fragment itself.
        if (savedInstanceState == null) {
            selectItem(menuPosition);
        } else {
            // Reads the position written in onSaveInstanceState and falls back to 0 if absent.
            menuPosition = savedInstanceState.getInt("menuStatePosition", 0);
            menuAdapter.setSelectedPosition(menuPosition);
        }

        // show dialog first time launch
        if (!langFirstTime) {

            // commit writes synchronously, so the flag is stored before the dialog shows and the
            // dialog appears at most once.
            editor = preferences.edit();
            editor.putBoolean("langFirstTimeBool", true);
            editor.commit();

            showLanguageDialog();
        }

        // Grants 100 starting coins once; the flag stops it repeating on later launches.
        if (!coinsFirstTime) {
            AppConfig.getPreferences(this).addCoins(100);
            editor = preferences.edit();
            editor.putBoolean("coinsFirstTime", true);
            editor.apply();
        }

        // billing
        if (!unlockedApp) {

            // Any failure while building the helper or starting setup is swallowed. The app then
            // simply runs without an inventory check.
            try {
                billingHelper = new BillingHelper(
                        this,
                        decrypt(
                                "",
                                ""
                        )
                );
                billingHelper.enableDebugLogging(false);
                // The inventory is queried only after setup reports success. Its listener may then
                // set UNLOCKED_APP.
                billingHelper.startSetup(new BillingSetupListener() {
                    @Override
                    public void onSetupFinished(BillingResult result) {
                        if (result.isSuccess()) {
                            billingHelper.queryInventoryAsync(inventoryListener);
                        }
                    }
                });
            } catch (Exception e) {
            }

            // Ads are prepared only while the app is not unlocked, matching the gate in
            // openScreen.
            prepareAds();
        }
    }

    /**
     * Rebuilt on each invalidateOptionsMenu, for example after updateMenuSelection, applying the
     * same promote rules as setupToolbar.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main_old, menu);

        if (preferences.getString("appLangInt", "").equalsIgnoreCase("")) {
            if (preferences.getBoolean("appPromoteBool_2", false)) {
                menu.findItem(R.id.action_promote).setVisible(false);
            } else {
                menu.findItem(R.id.action_promote).setVisible(true);
            }
        } else {
            menu.findItem(R.id.action_promote).setVisible(false);
        }

        toolbar.getMenu().findItem(R.id.action_ebook).setVisible(false);

        return true;
    }

    /**
     * Releases the billing helper and stops a running translation before the activity goes away.
     * Disposal errors are ignored.
     */
    @Override
    public void onDestroy() {
        try {
            if (billingHelper != null)
                billingHelper.dispose();
        } catch (Exception e) {
        }

        // cancel a running translation
        if (translateTask != null && translateTask.getStatus() == AsyncTask.Status.RUNNING)
            translateTask.cancel(true);

        super.onDestroy();
    }

    /**
     * The hardware menu key toggles the drawer and is always consumed, even without a drawer.
     * Every other key goes to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        switch (keyCode) {

            case KeyEvent.KEYCODE_MENU:
                if (drawerLayout != null) {
                    if (drawerLayout.isDrawerOpen(leftDrawer))
                        drawerLayout.closeDrawer(leftDrawer);
                    else
                        drawerLayout.openDrawer(leftDrawer);

                }
                handled = true;
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
                break;
        }
        return handled;
    }

    /**
     * Syncing after restore makes the toggle icon match the drawer's restored open or closed
     * state.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (drawerLayout != null)
            drawerToggle.syncState();
    }

    /**
     * Saves the adapter's highlighted row, which onCreate reads back into menuPosition on
     * recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (menuAdapter != null)
            outState.putInt("menuStatePosition", menuAdapter.getSelectedPosition());
    }

}
