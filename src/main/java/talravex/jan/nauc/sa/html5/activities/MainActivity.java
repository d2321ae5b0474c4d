/*
 * Runs the main screen: a navigation drawer that lists the languages the user has added, with a
 * detail fragment for the selected one, plus bottom buy and rate banners, interstitial ads for
 * logged-out users and in-app billing. onCreate binds views and listeners, then startMainFlow
 * either sends the user to the language list (when none are added) or builds the drawer, selects a
 * language and starts ads, stats and billing. Purchases flow from purchaseListener through
 * processPurchases and acknowledgePurchase to applyPurchaseStatus, which updates the shared
 * session. Ad targets wait in pendingAd until dismissPendingAd hands them to the current
 * languageFragment.
 */
package talravex.jan.nauc.sa.html5.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.MenuAdapter;
import app.fragments.LanguageDetailFragment;
import app.model.ActionEvent;
import app.model.CoinPack;
import app.model.DetailType;
import app.model.LanguageTab;
import app.model.UserAction;

import app.util.AppConfig;
import app.util.AppUtils;
import app.util.FirebaseAnalyticsHelper;
import app.util.NetworkUtils;
import app.util.PermissionUtils;
import app.util.RateDialogHelper;
import app.util.ServiceLauncher;
import app.util.SessionHelper;
import app.util.StringUtils;
import app.util.TaskUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import talravex.jan.nauc.sa.html5.R;
import talravex.jan.nauc.sa.html5.interfaces.LogInListener;
import talravex.jan.nauc.sa.html5.interfaces.MenuItemClickListener;
import talravex.jan.nauc.sa.html5.models.ModelInterstitialAd;
import talravex.jan.nauc.sa.html5.models.ModelLanguage;
import talravex.jan.nauc.sa.html5.models.ModelUser;

import app.imaging.Logger;

public class MainActivity extends BaseActivity implements View.OnClickListener, LogInListener {

    private DrawerLayout drawerLayout;
    private RelativeLayout leftDrawer;
    private RecyclerView menuRecycler;
    private LinearLayoutManager menuLayoutManager;
    private MenuAdapter languageAdapter;
    /**
     * Added languages read from the language DAO by loadLanguages; the same list backs the drawer
     * adapter.
     */
    private ArrayList<ModelLanguage> languages;

    private RelativeLayout buyContainer, rateContainer;
    private LinearLayout buyBanner, rateBanner;
    private TextView buyText, rateText;
    private ImageView buyCloseImage, rateCloseImage;
    private FloatingActionButton editFab;

    private AsyncTask<Object, Object, ModelUser> profileTask;

    private ActionBarDrawerToggle drawerToggle;
    private InterstitialAd interstitialAd;
    /**
     * Target waiting to be opened in the detail fragment; it is held while an interstitial is
     * shown and cleared once dismissPendingAd passes it on.
     */
    private ModelInterstitialAd pendingAd;
    /**
     * Newest detail fragment created by showLanguageFragment; tab refreshes, FAB updates, the menu
     * key and ad targets all go to it, and each is skipped while it is null.
     */
    private LanguageDetailFragment languageFragment;

    // In-app purchases
    private BillingClient billingClient;
    private static final String SKU_UNLOCK = "unlock_app";
    /**
     * Purchase being consumed; set before consumeAsync so applyPurchaseStatus can read its SKUs
     * when the result arrives.
     */
    private Purchase pendingPurchase;
    /**
     * Filled by the SKU query started in onBillingSetupFinished; stays null until that response
     * arrives.
     */
    private List<SkuDetails> skuDetailsList;

    /**
     * Starting at 99 makes the first logged-out ad request count 100, which is above 1, so an ad
     * is tried at once; after a show it resets to 0, so the next request counts 1 and is skipped
     * and the one after (2) shows again.
     */
    private int adShowCount = 99;
    /**
     * A purchase is consumed only when one of its SKUs equals this id, ignoring case;
     * equalsIgnoreCase returns false for null, so no SKU matches while this is null.
     */
    private String pendingProductId = null;

    // Internet connection
    private ConnectivityManager connectivityManager;
    private WifiManager wifiManager;

    /**
     * The billing client reports every purchase update here, and the lambda forwards it unchanged
     * to processPurchases.
     */
    private final PurchasesUpdatedListener purchaseListener = (billingResult, purchases) -> {
        processPurchases(billingResult, purchases);
    };

    @Override
    protected void onStop() {
        // Clears the inherited resumed flag before the running profile task is cancelled and the
        // base class stops.
        resumed = false;
        cancelProfileTask();
        super.onStop();
    }

    @Override
    protected void onResume() {
        resumed = true;
        // Refreshes the drawer header each time the screen returns, so a login or logout done on
        // another screen appears in the menu.
        updateMenuUser();
        super.onResume();
    }

    private void cancelProfileTask() {
        TaskUtils.cancel(profileTask);
    }

    private void startStatsService() {
        // The stats service starts only when all three checks pass: the login check, the sync
        // setting and a live connection.
        if (requireLogin(false) && AppConfig.syncEnabled && checkConnection()) {
            ServiceLauncher.startStatsService(this);
        }
    }

    private void initSession() {
        SessionHelper.init(this, session);
    }

    private void showBottomBanners() {
        // Every start raises the unlock counter; on each fifth start (5, 10, …) the buy banner
        // appears unless it was dismissed or the app is unlocked. The rate counter only advances
        // on the other starts, so with unlock counter 5 the rate banner cannot appear on that
        // start.
        session.incrementUnlockCounter();
        if (session.getUnlockCounter() % 5 == 0 && !session.getUnlockBoolean() && !session.getUnlockedApp()) {
            fadeIn(buyBanner);
        } else {
            session.incrementRateCounter();
            if (session.getRateCounter() % 5 == 0 && !session.getRateBoolean()) {
                fadeIn(rateBanner);
            }
        }
    }

    private void closeDrawer() {
        drawerLayout.closeDrawer(leftDrawer);
    }

    private void openProfile() {
        ProfileDetailActivity.launchProfileDetail(this, session.getUserId(), true);
    }

    private void initViews() {
        drawerLayout = findViewById(R.id.ltDrawer);
        leftDrawer = findViewById(R.id.drawerLeft);
        editFab = findViewById(R.id.fabBtnEdit);
        menuRecycler = findViewById(R.id.recyclerViewMenu);
        // Kept as a field because scrollMenuToSelected needs its first and last visible positions.
        menuLayoutManager = new LinearLayoutManager(getApplicationContext());
        menuRecycler.setLayoutManager(menuLayoutManager);

        rateBanner = findViewById(R.id.ltBottomRate);
        buyBanner = findViewById(R.id.ltBottomBuy);
        rateContainer = findViewById(R.id.ltBottomCntRate);
        buyContainer = findViewById(R.id.ltBottomCntBuy);
        rateText = findViewById(R.id.txtBottomRate);
        buyText = findViewById(R.id.txtBottomBuy);
        rateCloseImage = findViewById(R.id.imgCloseRate);
        buyCloseImage = findViewById(R.id.imgCloseBuy);

        // The banner strings contain HTML markup, and Html.fromHtml turns it into styled text.
        rateText.setText(Html.fromHtml(getApplicationContext().getResources().getString(R.string.bottom_rate)));
        buyText.setText(Html.fromHtml(getApplicationContext().getResources().getString(R.string.bottom_buy)));
    }

    // Initialize in app purchases
    private void initBilling() {
        try {
            // Any exception during billing setup is swallowed, and the screen carries on without
            // SKU details.
            billingClient = BillingClient.newBuilder(this).setListener(purchaseListener).enablePendingPurchases().build();
            billingClient.startConnection(new BillingClientStateListener() {
                private void onSkuDetailsResponse(BillingResult billingResult, List list) {
                    // Stores the raw list of the query response; a failed query still overwrites
                    // the field with whatever list the callback delivers.
                    skuDetailsList = list;
                }

                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    // SKU details are requested only after a successful connection, for the unlock
                    // product and the six coin-pack keys, all queried as in-app products.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        List<String> skuList = new ArrayList<>();
                        skuList.add(SKU_UNLOCK);
                        skuList.add(CoinPack.Coins_5000.getKey());
                        skuList.add(CoinPack.Coins_10000.getKey());
                        skuList.add(CoinPack.Coins_20000.getKey());
                        skuList.add(CoinPack.Coins_50000.getKey());
                        skuList.add(CoinPack.Coins_99999.getKey());
                        skuList.add(CoinPack.Coins_999999.getKey());

                        com.android.billingclient.api.SkuDetailsParams.Builder params =
                                com.android.billingclient.api.SkuDetailsParams.newBuilder();
                        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
                        billingClient.querySkuDetailsAsync(params.build(), (s, skuList1) -> onSkuDetailsResponse(s, skuList1));
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                }
            });
        } catch (Exception ignored) {
        }
    }

    private void initSystemServices() {
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // The WifiManager comes from the application context, which Android requires so that the
        // service does not hold on to the activity.
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    private void countUseDay() {
        // Counts one more day of use, then lets AppUtils show any awards the new count earns.
        session.incrementUseDayAward();
        AppUtils.showEarnedAwards(this, session);
    }

    private void applyPurchaseStatus(BillingResult billingResult) {
        // On an OK result, the app is marked unlocked if the consumed purchase contains the unlock
        // SKU or any coin-pack SKU; the loop stops at the first match. OK with no pending purchase
        // leaves the flag as it is, and any other response code clears it.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            if (pendingPurchase != null) {
                for (String sku : pendingPurchase.getSkus()) {
                    if (SKU_UNLOCK.equals(sku) ||
                            CoinPack.Coins_5000.getKey().equals(sku) ||
                            CoinPack.Coins_10000.getKey().equals(sku) ||
                            CoinPack.Coins_20000.getKey().equals(sku) ||
                            CoinPack.Coins_50000.getKey().equals(sku) ||
                            CoinPack.Coins_99999.getKey().equals(sku) ||
                            CoinPack.Coins_999999.getKey().equals(sku)) {
                        session.setUnlockedApp(true);
                        break;
                    }
                }
            }
        } else {
            session.setUnlockedApp(false);
        }
    }

    private void handleAcknowledgeResult(BillingResult billingResult, String s) {
        Logger.info("Info handle %s", billingResult.getDebugMessage());
        // The session update is posted through the inherited handler instead of running inside the
        // billing callback.
        handler.post(() -> applyPurchaseStatus(billingResult));
    }

    /**
     * Consumes the purchase through consumeAsync rather than only acknowledging it; Play Billing
     * lets a consumed product be bought again. The result goes through handleAcknowledgeResult.
     */
    void acknowledgePurchase(Purchase purchase) {
        pendingPurchase = purchase;
        ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        billingClient.consumeAsync(params, (s, s1) -> handleAcknowledgeResult(s, s1));
    }

    private void processPurchases(BillingResult billingResult, List<Purchase> purchases) {
        // Ignores non-OK results and a null list. A purchase is consumed at most once per update,
        // because the inner loop breaks on its first matching SKU.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                for (String sku : purchase.getSkus()) {
                    if (sku.equalsIgnoreCase(pendingProductId)) {
                        acknowledgePurchase(purchase);
                        break;
                    }
                }
            }
        }
    }

    private void scrollMenuToSelected() {
        int firstVisible = menuLayoutManager.findFirstVisibleItemPosition();
        int lastVisible = menuLayoutManager.findLastVisibleItemPosition();
        int selectedIndex = languageAdapter.findSelectedIndex();
        // Scrolls only when the selection is outside the visible range; for example, with rows 3–8
        // visible and selection 12 it jumps to 12. A value of -1 means nothing is laid out yet,
        // and then no scroll is made.
        if (firstVisible != -1 && lastVisible != -1 && (selectedIndex < firstVisible || selectedIndex > lastVisible)) {
            menuLayoutManager.scrollToPosition(selectedIndex);
        }
    }

    private void showLanguageFragment(ModelLanguage language, boolean addToBackStack, DetailType type) {
        languageFragment = LanguageDetailFragment.newInstance(language);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.fragment_fade_in, R.anim.fragment_fade_out, R.anim.fragment_fade_in, R.anim.fragment_fade_out);
        // With addToBackStack the new fragment is added over the current one and can be popped
        // with Back; otherwise it replaces the content. In both cases it is tagged with the detail
        // type's key.
        if (addToBackStack) {
            transaction.add(R.id.content_frame, languageFragment, type.getKey());
            transaction.addToBackStack(null);
        } else {
            transaction.replace(R.id.content_frame, languageFragment, type.getKey());
        }
        transaction.commit();
    }

    private void loadLanguages() {
        languages = repository.getLanguageDao().getAddedLanguages();
    }

    private void dismissPendingAd() {
        // Does nothing until a fragment exists, so the target stays pending. Clearing it after
        // handing it over means later callers, such as the ad-dismissed callback, do not open it a
        // second time.
        if (languageFragment != null && pendingAd != null) {
            languageFragment.openInterstitialTarget(pendingAd);
            pendingAd = null;
        }
    }

    private void postMenuScroll() {
        // Posted to the RecyclerView so the visible positions are read after the pending layout
        // pass, not before it.
        menuRecycler.post(this::scrollMenuToSelected);
    }

    private void selectInitialLanguage() {
        // Prefers the stored default menu id when it matches a listed language; otherwise falls
        // back to position 0. startMainFlow reaches here only after hasAddedLanguages has passed.
        String defaultId = session.getDefaultMenuId();
        if (!StringUtils.isEmpty(defaultId)) {
            ModelLanguage language = languageAdapter.findLanguage(defaultId);
            if (language != null) {
                selectLanguage(DetailType.MenuLanguage, false, language);
                return;
            }
        }
        selectLanguage(DetailType.MenuLanguage, false, languageAdapter.getLanguage(0));
    }

    private void setupDrawerToggle() {
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
        // The edit FAB is visible only while the drawer is open, and the keyboard is hidden each
        // time the drawer opens.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                fadeIn(editFab);
                hideKeyboard();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                fadeOut(editFab);
            }
        };
        drawerLayout.setDrawerListener(drawerToggle);
    }

    private void setupMenuAdapter() {
        languageAdapter = new MenuAdapter(getApplicationContext(), languages);
        languageAdapter.setListener(new MenuItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Marks the tapped language selected, shows its detail without a back-stack entry
                // and closes the drawer through toggleDrawer.
                ModelLanguage language = languageAdapter.getLanguage(position);
                languageAdapter.setSelectedId(language.getNameId());
                selectLanguage(DetailType.MenuLanguage, false, language);
                toggleDrawer();
            }

            @Override
            public void onProfileClick() {
                // MainActivity is passed as the login listener; if login is needed first,
                // loginOrRegisterSuccess opens the profile after it succeeds.
                if (requireLoginFor(true, UserAction.ProfileDetail, MainActivity.this)) {
                    closeDrawer();
                    openProfile();
                }
            }
        });
        menuRecycler.setAdapter(languageAdapter);
        // Must run after the adapter exists, because updateMenuUser returns early while
        // languageAdapter is null.
        updateMenuUser();
    }

    private void setupClickListeners() {
        buyContainer.setOnClickListener(this);
        rateContainer.setOnClickListener(this);
        buyCloseImage.setOnClickListener(this);
        rateCloseImage.setOnClickListener(this);
        editFab.setOnClickListener(this);
    }

    private void updateMenuUser() {
        // Both guards matter: onResume can run when startMainFlow returned early before the
        // adapter was built.
        if (languageAdapter != null && session != null) {
            if (session.isLoggedIn()) {
                languageAdapter.setUser(session.createUser(this));
            } else {
                languageAdapter.clearUser();
            }
        }
    }

    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        // NEW_TASK with CLEAR_TASK ends the existing task, so this activity becomes its only
        // screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }

    private void startMainFlow() {
        // The start counter and banners update even when the user is redirected to the language
        // list.
        session.incrementStartCounter();
        showBottomBanners();
        // Returning here leaves the drawer toggle, adapter, ads and billing uninitialised for this
        // instance.
        if (!repository.getLanguageDao().hasAddedLanguages()) {
            ListOfLanguagesActivity.start(this);
            return;
        }
        // The order is required: the adapter needs the loaded list, and selectInitialLanguage
        // needs the adapter.
        loadLanguages();
        setupDrawerToggle();
        setupMenuAdapter();
        selectInitialLanguage();
        countUseDay();
        startStatsService();
        initSession();
        loadInterstitialAd();
        initBilling();
    }

    public void toggleDrawer() {
        if (isDrawerOpen()) {
            closeDrawer();
        } else {
            drawerLayout.openDrawer(leftDrawer);
        }
    }

    public void popFragment() {
        // Pops only when an entry exists, so an empty back stack is left untouched.
        if (getSupportFragmentManager().getBackStackEntryCount() != 0) {
            getSupportFragmentManager().popBackStack();
        }
    }

    public void updateLanguageFab() {
        if (languageFragment != null) {
            languageFragment.updateFab();
        }
    }

    public void handleInterstitialAd(ModelInterstitialAd ad) {
        // Logged-in users and skipped turns open the target at once. When an ad is shown, the
        // target is opened just before show, so pendingAd is already null when the dismiss
        // callback runs. With no ad loaded, a load starts and the target opens without an ad.
        pendingAd = ad;
        if (!isLoggedIn()) {
            adShowCount++;
            if (adShowCount > 1) {
                if (interstitialAd != null) {
                    adShowCount = 0;
                    dismissPendingAd();
                    interstitialAd.show(this);
                } else {
                    loadInterstitialAd();
                    dismissPendingAd();
                }
            } else {
                dismissPendingAd();
            }
        } else {
            dismissPendingAd();
        }
    }

    public void openSettings(boolean openAfterBuy) {
        SettingsActivity.startWithUnlock(this, openAfterBuy);
    }

    public boolean isDrawerOpen() {
        return drawerLayout.isDrawerOpen(leftDrawer);
    }

    public void loadInterstitialAd() {
        // Ads load only for logged-out users. The loaded ad is cached in interstitialAd, and both
        // dismissal and a failed show clear it, so the next qualifying request loads a new one
        // instead of showing. A failed load opens any waiting target so the user is not left
        // waiting.
        if (!isLoggedIn()) {
            InterstitialAd.load(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd ad) {
                    Logger.debug("onAdLoaded");
                    interstitialAd = ad;
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            Logger.debug("The ad was dismissed.");
                            interstitialAd = null;
                            dismissPendingAd();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            Logger.debug("The ad failed to show.");
                            interstitialAd = null;
                            dismissPendingAd();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            Logger.debug("The ad was shown.");
                        }
                    });
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    Logger.debug("Error: " + adError.getMessage() + ", and: " + adError);
                    dismissPendingAd();
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes other than the four below, or a null fragment, change nothing.
        super.onActivityResult(requestCode, resultCode, data);
        // Refresh the tab that the finished screen belongs to
        if (requestCode == 64) {
            if (languageFragment != null) {
                languageFragment.refreshTab(LanguageTab.Tutorials);
            }
        } else if (requestCode == 65) {
            if (languageFragment != null) {
                languageFragment.refreshTab(LanguageTab.Documentations);
            }
        } else if (requestCode == 66) {
            if (languageFragment != null) {
                languageFragment.refreshTab(LanguageTab.SourceCodes);
            }
        } else if (requestCode == 67) {
            if (languageFragment != null) {
                languageFragment.refreshTab(LanguageTab.Interviews);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back is handled in this order: the fragment back stack first, then an open drawer, then
        // the default behaviour.
        if (getSupportFragmentManager().getBackStackEntryCount() != 0) {
            popFragment();
        } else if (isDrawerOpen()) {
            toggleDrawer();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The buy banner opens settings in unlock mode only with a connection. Tapping it sets the
        // same session flag as its close icon, so showBottomBanners no longer offers it.
        if (id == R.id.ltBottomCntBuy) {
            FirebaseAnalyticsHelper.logEvent(this, ActionEvent.Action_BuyCoinsBottom);
            if (NetworkUtils.isConnected(this)) {
                openSettings(true);
                session.setUnlockBoolean(true);
                fadeOut(buyBanner);
            } else {
                showToast(R.string.toast_noconnection);
            }
        } else if (id == R.id.ltBottomCntRate) {
            // The rate banner is marked done as soon as the dialog is shown, whatever the user
            // picks in it.
            FirebaseAnalyticsHelper.logEvent(this, ActionEvent.Action_RateAppFromBottom);
            RateDialogHelper.show(this, session);
            session.setRateBoolean(true);
            fadeOut(rateBanner);
        } else if (id == R.id.imgCloseBuy) {
            session.setUnlockBoolean(true);
            fadeOut(buyBanner);
        } else if (id == R.id.imgCloseRate) {
            session.setRateBoolean(true);
            fadeOut(rateBanner);
        } else if (id == R.id.fabBtnEdit) {
            ListOfLanguagesActivity.start(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound before click listeners are set and before startMainFlow uses the
        // drawer and recycler.
        setContentView(R.layout.activity_main);
        initViews();
        initSystemServices();
        setupClickListeners();
        startMainFlow();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key is always consumed; it toggles the fragment's drawer only when no fragment
        // is stacked on top.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (getSupportFragmentManager().getBackStackEntryCount() == 0 && languageFragment != null) {
                languageFragment.toggleDrawer();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // For request 60 the storage permission is checked again: if granted, the main flow runs;
        // otherwise the activity finishes.
        if (requestCode == 60) {
            if (PermissionUtils.checkStoragePermission(this, false, 60)) {
                startMainFlow();
            } else {
                finish();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void loginOrRegisterSuccess(UserAction action) {
        updateMenuUser();
        // The profile opens only when the login came from the profile action, after the drawer
        // header has been refreshed.
        if (action == UserAction.ProfileDetail && requireLogin(false)) {
            openProfile();
        }
    }

    @Override
    public void forgotSuccess() {
    }

    @Override
    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    public void selectLanguage(DetailType type, boolean addToBackStack, ModelLanguage language) {
        // The selection and menu scroll update at once, but the fragment is built 300 ms later, so
        // languageFragment points to the previous fragment during that gap.
        languageAdapter.setSelectedId(language.getNameId());
        postMenuScroll();
        handler.postDelayed(() -> showLanguageFragment(language, addToBackStack, type), 300);
    }

}
