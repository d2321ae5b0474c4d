/*
 * Runs the settings screen: toggles for fullscreen and the source-code tab kept in the session, a
 * feedback email form, a coin-pack store backed by the Play Billing library, and links opened with
 * view intents. onCreate binds the views, wires listeners, connects billing and may open the store
 * dialog right away. Buying runs in steps: a dialog button calls purchaseSku, which records
 * pendingSku and launches the billing flow. onPurchasesUpdated then consumes matching purchases,
 * and the consume result grants coins and the unlock flag through the session. Login is checked
 * before the store dialog opens, and a successful login reopens it.
 */
package talravex.jan.nauc.sa.html5.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;

import app.adapters.EmailSpinnerAdapter;

import app.model.ActionEvent;
import app.model.CoinPack;
import app.model.UserAction;

import app.tasks.SendEmailTask;

import app.util.AppUtils;
import app.util.DeviceInfo;
import app.util.Defaults;
import app.util.DialogUtils;
import app.util.FirebaseAnalyticsHelper;
import app.util.NetworkUtils;
import app.util.RateDialogHelper;
import app.util.ServiceLauncher;
import app.util.StringUtils;
import app.util.TaskUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;
import java.util.List;

import talravex.jan.nauc.sa.html5.R;
import talravex.jan.nauc.sa.html5.interfaces.LogInListener;
import talravex.jan.nauc.sa.html5.models.ModelApiCall;
import talravex.jan.nauc.sa.html5.models.ModelEmail;

import app.imaging.Logger;

/**
 * Implements LogInListener so the login dialog can report back, and View.OnClickListener so one
 * onClick handles every settings row by view id.
 */
public class SettingsActivity extends BaseActivity implements LogInListener, View.OnClickListener {

    private Toolbar toolbar;
    private RelativeLayout buyCoinsLayout;
    private RelativeLayout fullscreenLayout;
    private RelativeLayout sourceCodeTabLayout;
    private RelativeLayout rateLayout;
    private RelativeLayout emailLayout;
    private RelativeLayout otherAppsLayout;
    private RelativeLayout customizeEditorLayout;
    private RelativeLayout otherGamesLayout;
    private RelativeLayout authorLayout;
    private RelativeLayout oldVersionLayout;
    private RelativeLayout infoLayout;
    private ImageView fullscreenCheck;
    private ImageView sourceCodeTabCheck;
    /**
     * Held only so onStop can cancel a send that is still running; it is replaced each time an
     * email is submitted.
     */
    private AsyncTask<String, Integer, ModelApiCall> emailTask;
    /**
     * Recreated every time the email dialog opens; submitEmail reads it to turn the spinner
     * position into a message type.
     */
    private EmailSpinnerAdapter emailTypeAdapter;
    private BillingClient billingClient;
    /**
     * Id of the pack most recently handed to the billing flow; onPurchasesUpdated consumes only
     * purchases containing this id, compared ignoring case.
     */
    private String pendingSku = null;
    /**
     * Set by consumePurchase just before the async consume and read by grantPurchasedCoins when it
     * completes. Only the latest purchase passed in is kept.
     */
    private Purchase pendingPurchase;
    /**
     * Filled asynchronously once billing setup succeeds; while it is null or empty, purchaseSku
     * does nothing.
     */
    private List<SkuDetails> skuDetailsList;
    /**
     * Kept as a field so the same listener instance is given to the BillingClient builder in
     * connectBilling.
     */
    private final PurchasesUpdatedListener purchaseListener = this::onPurchasesUpdated;

    /**
     * Opens settings without the store dialog popping up.
     */
    public static void start(Activity activity) {
        startWithUnlock(activity, false);
    }

    private void handleHomeItem(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
    }

    private static void onCancelClick(AlertDialog dialog, View view) {
        dialog.cancel();
    }

    private static void onDismissClick(AlertDialog dialog, View view) {
        dialog.dismiss();
    }

    private void onBuy5000Click(AlertDialog dialog, View view) {
        purchaseSku(CoinPack.Coins_5000);
        dialog.cancel();
    }

    private void onBuy10000Click(AlertDialog dialog, View view) {
        purchaseSku(CoinPack.Coins_10000);
        dialog.cancel();
    }

    private void onBuy20000Click(AlertDialog dialog, View view) {
        purchaseSku(CoinPack.Coins_20000);
        dialog.cancel();
    }

    private void onBuy50000Click(AlertDialog dialog, View view) {
        purchaseSku(CoinPack.Coins_50000);
        dialog.cancel();
    }

    private void onBuy99999Click(AlertDialog dialog, View view) {
        purchaseSku(CoinPack.Coins_99999);
        dialog.cancel();
    }

    private void onBuy999999Click(AlertDialog dialog, View view) {
        purchaseSku(CoinPack.Coins_999999);
        dialog.cancel();
    }


    /**
     * The boolean travels as an intent extra that checkUnlockIntent reads back in onCreate; the
     * screen is started for a result with request code 70.
     */
    public static void startWithUnlock(Activity activity, boolean showUnlock) {
        Intent intent = new Intent(activity, SettingsActivity.class);
        intent.putExtra("INTENT_DISPLAY_UNLOCK", showUnlock);
        activity.startActivityForResult(intent, 70);
    }

    /**
     * Adds the pack value times the quantity to both the coin balance and the award-coin total.
     * For example, a value of 100 with quantity 3 adds 300 to each. It then shows earned awards
     * and starts the stats service.
     */
    private void grantCoins(CoinPack coin2000, int count) {
        session.addCoins(coin2000.getValue() * count);
        session.addAwardCoins(coin2000.getValue() * count);
        AppUtils.showEarnedAwards(this, session);
        ServiceLauncher.startStatsService(this);
    }

    /**
     * Delegates to TaskUtils so a pending email send is stopped when the screen stops.
     */
    private void cancelEmailTask() {
        TaskUtils.cancel(emailTask);
    }

    /**
     * When requestLogin is false and the user is not logged in, nothing is shown at all.
     * loginOrRegisterSuccess uses that to reopen the dialog after a login without prompting again.
     */
    private void showBuyCoinsDialog(boolean requestLogin) {
        // A logged-out user gets the login dialog instead, with this activity as listener for the
        // result.
        if (requireLoginFor(requestLogin, UserAction.BuyCoins, this)) {
            FirebaseAnalyticsHelper.logEvent(this, ActionEvent.Action_BuyCoinsInSettings);
            LayoutInflater inflater = LayoutInflater.from(this);
            View dialogView = inflater.inflate(R.layout.dialog_unlock, null);

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setView(dialogView);

            TextView btnBuy5000 = dialogView.findViewById(R.id.btnBuy5000);
            TextView btnBuy10000 = dialogView.findViewById(R.id.btnBuy10000);
            TextView btnBuy20000 = dialogView.findViewById(R.id.btnBuy20000);
            TextView btnBuy50000 = dialogView.findViewById(R.id.btnBuy50000);
            TextView btnBuy99999 = dialogView.findViewById(R.id.btnBuy99999);
            TextView btnBuy999999 = dialogView.findViewById(R.id.btnBuy999999);
            TextView btnCancel = dialogView.findViewById(R.id.btnCancel);

            dialogBuilder.setCancelable(true);
            AlertDialog alertDialog = dialogBuilder.create();
            alertDialog.show();

            // Listeners are attached after show() and capture the created dialog, so each buy
            // button can close it after starting its purchase.
            btnBuy5000.setOnClickListener(v -> onBuy5000Click(alertDialog, v));
            btnBuy10000.setOnClickListener(v -> onBuy10000Click(alertDialog, v));
            btnBuy20000.setOnClickListener(v -> onBuy20000Click(alertDialog, v));
            btnBuy50000.setOnClickListener(v -> onBuy50000Click(alertDialog, v));
            btnBuy99999.setOnClickListener(v -> onBuy99999Click(alertDialog, v));
            btnBuy999999.setOnClickListener(v -> onBuy999999Click(alertDialog, v));
            btnCancel.setOnClickListener(v -> onCancelClick(alertDialog, v));
        }
    }

    /**
     * Validation and sending happen in submitEmail; the dialog stays open until a send actually
     * starts.
     */
    private void showEmailDialog() {
        LayoutInflater inflater = LayoutInflater.from(SettingsActivity.this);
        View dialogView = inflater.inflate(R.layout.dialog_email, null);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(SettingsActivity.this);
        dialogBuilder.setView(dialogView);

        LinearLayout ltRoot = dialogView.findViewById(R.id.ltRoot);
        TextView txtTitle = dialogView.findViewById(R.id.txtTitle);
        TextView btnOk = dialogView.findViewById(R.id.btnOk);
        TextView btnCancel = dialogView.findViewById(R.id.btnCancel);
        Spinner spinner = dialogView.findViewById(R.id.spinner);
        AppCompatEditText editEmail = dialogView.findViewById(R.id.editEmail);
        AppCompatEditText editMessage = dialogView.findViewById(R.id.editMessage);

        dialogBuilder.setCancelable(true);
        final AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();

        // A fresh adapter per dialog, so the selection always starts from the adapter's initial
        // state.
        emailTypeAdapter = new EmailSpinnerAdapter(SettingsActivity.this);
        spinner.setAdapter(emailTypeAdapter);
        btnOk.setOnClickListener(v -> submitEmail(editEmail, editMessage, spinner, ltRoot, alertDialog, v));
        btnCancel.setOnClickListener(v -> onDismissClick(alertDialog, v));
    }

    /**
     * Finds the SkuDetails whose id equals the pack key, ignoring case; the loop does not stop
     * early, so the last match wins. With no match, or before the details have arrived, no billing
     * flow starts and the user sees nothing.
     */
    private void purchaseSku(CoinPack sku) {
        if (skuDetailsList != null && !skuDetailsList.isEmpty()) {
            SkuDetails skuDetails = null;
            for (SkuDetails sku2 : skuDetailsList) {
                if (sku2.getSku().equalsIgnoreCase(sku.getKey())) {
                    skuDetails = sku2;
                }
            }
            if (skuDetails != null) {

                // Must be set before launching, because the purchase result arrives later in
                // onPurchasesUpdated and is matched against this value.
                pendingSku = sku.getKey();
                BillingFlowParams build = BillingFlowParams
                        .newBuilder()
                        .setSkuDetails(skuDetails)
                        .build();
                billingClient.launchBillingFlow(this, build);
            }
        }
    }

    /**
     * Both the navigation icon and a home menu item close the screen.
     */
    private void setupToolbar() {
        toolbar.setTitleTextColor(getResources().getColor(R.color.toolbar_title));
        toolbar.setTitle(R.string.menu_preferences);
        toolbar.setNavigationIcon(R.drawable.icon_back);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        // The return value of true marks every menu click as handled, even when it is not the home
        // item.
        toolbar.setOnMenuItemClickListener(this::onMenuItemSelected);
        toolbar.setNavigationOnClickListener(this::onNavigationClick);
    }

    private void onNavigationClick(View v) {
        finish();
    }

    private boolean onMenuItemSelected(MenuItem item) {
        handleHomeItem(item);
        return true;
    }

    /**
     * Must run before setupToolbar and setupClickListeners, which dereference these fields.
     */
    private void bindViews() {
        toolbar = findViewById(R.id.toolbar);
        buyCoinsLayout = findViewById(R.id.ltSettBuyCoins);
        fullscreenLayout = findViewById(R.id.ltSettFullscreen);
        sourceCodeTabLayout = findViewById(R.id.ltSettSourceCodeTab);
        rateLayout = findViewById(R.id.ltSettRate);
        emailLayout = findViewById(R.id.ltSettEmail);
        customizeEditorLayout = findViewById(R.id.ltSettCustomizeEditor);
        otherAppsLayout = findViewById(R.id.ltSettOtherApps);
        otherGamesLayout = findViewById(R.id.ltSettOtherGames);
        authorLayout = findViewById(R.id.ltSettAuthor);
        oldVersionLayout = findViewById(R.id.ltOldVersion);
        infoLayout = findViewById(R.id.ltSettInfo);
        fullscreenCheck = findViewById(R.id.checkFullscreen);
        sourceCodeTabCheck = findViewById(R.id.checkSourceCodeTab);
    }

    /**
     * Checks run in a fixed order and stop at the first failure: type selected, fields non-blank,
     * email format, network. For example, a blank email and a blank message with a type chosen
     * mark both fields and send nothing.
     */
    private void submitEmail(AppCompatEditText editEmail,
                             AppCompatEditText editMessage,
                             Spinner spinner,
                             LinearLayout ltRoot,
                             AlertDialog alertDialog,
                             View v) {
        // Hides the keyboard first so toasts and field errors are not covered by it.
        hideKeyboard();

        String email = editEmail.getText().toString();
        String message = editMessage.getText().toString();
        String type = emailTypeAdapter.getType(spinner.getSelectedItemPosition());
        // An empty type from the adapter means no real category is selected; it is caught before
        // any field check.
        if (StringUtils.isEmpty(type)) {
            showToastAt(ltRoot, R.string.dialog_email_type_unselected);
        } else if (email.trim().isEmpty() || message.trim().isEmpty()) {
            if (email.trim().isEmpty()) {
                editEmail.setError(getResources().getString(R.string.dialog_email_wrong_short));
            }
            if (message.trim().isEmpty()) {
                editMessage.setError(getResources().getString(R.string.dialog_message_wrong_short));
            }
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            editEmail.setError(getResources().getString(R.string.dialog_email_format_short));
        } else if (!NetworkUtils.isConnected(getApplicationContext())) {
            showToastAt(ltRoot, R.string.toast_noconnection);
        } else {
            ModelEmail modelEmail = new ModelEmail();
            modelEmail.setEmail(email);
            modelEmail.setMessage(message);
            modelEmail.setMessageType(type);
            modelEmail.setDeviceUUID(DeviceInfo.getDeviceUuid(session, getApplicationContext()));
            modelEmail.setLanguage(Defaults.getLanguage());

            // The task is kept in emailTask so onStop can cancel it; onEmailSent receives the
            // result.
            emailTask = new SendEmailTask(this, getApplicationContext(), modelEmail, this::onEmailSent).execute();
            // Closed only on this path; every failed check leaves the dialog open for correction.
            alertDialog.dismiss();
        }
    }

    /**
     * Logs the analytics event whatever the outcome; a null result counts as an error.
     */
    private void onEmailSent(ModelApiCall apiCall) {
        FirebaseAnalyticsHelper.logEvent(SettingsActivity.this, ActionEvent.Action_EmailAuthor);

        if (apiCall != null && apiCall.isSuccess()) {
            final String msg = getApplicationContext().getResources().getString(R.string.progress_email_success);
            showToastText(msg);
        } else {
            showToast(R.string.progress_email_error);
        }
    }

    /**
     * Builds the client with the shared purchase listener and pending purchases enabled, then
     * connects. The two queries run only after setup reports OK.
     */
    private void connectBilling() {
        try {
            billingClient = BillingClient
                    .newBuilder(this)
                    .setListener(purchaseListener)
                    .enablePendingPurchases()
                    .build();

            // The listener is an anonymous class, so its helper methods reach the activity's
            // fields through SettingsActivity.this.
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    // On any other setup result, neither SKU details nor history are requested, so
                    // purchaseSku stays inert.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        final List<String> skuList = new ArrayList<>();
                        skuList.add("unlock_app");
                        skuList.add(CoinPack.Coins_5000.getKey());
                        skuList.add(CoinPack.Coins_10000.getKey());
                        skuList.add(CoinPack.Coins_20000.getKey());
                        skuList.add(CoinPack.Coins_50000.getKey());
                        skuList.add(CoinPack.Coins_99999.getKey());
                        skuList.add(CoinPack.Coins_999999.getKey());
                        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                        params.setSkusList(skuList).setType("inapp");
                        // The unlock id and six coin-pack keys are requested as one-time in-app
                        // products.
                        billingClient.querySkuDetailsAsync(params.build(), this::onSkuDetailsResponse);
                        // The lambda passes the setup result along so the history callback can
                        // check it.
                        billingClient.queryPurchaseHistoryAsync("inapp",
                                (historyResult, recordList) -> onPurchaseHistoryResponse(billingResult, historyResult, recordList));
                    }
                }

                // The setup result is checked here, not the history query's own result.
                private void onPurchaseHistoryResponse(BillingResult setupResult, BillingResult billingResult, List purchaseHistoryRecordList) {
                    // A record counts if any of its ids is the unlock id or a coin-pack key.
                    // Owning any such product in history turns the unlock flag on.
                    if (setupResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchaseHistoryRecordList != null) {
                        for (PurchaseHistoryRecord purchaseHistoryRecord : (List<PurchaseHistoryRecord>) purchaseHistoryRecordList) {
                            Logger.info("purchaseHistoryRecord: %s", purchaseHistoryRecord.toString());

                            for (String sku : purchaseHistoryRecord.getSkus()) {
                                if ("unlock_app".equals(sku) ||
                                        CoinPack.Coins_5000.getKey().equals(sku) ||
                                        CoinPack.Coins_10000.getKey().equals(sku) ||
                                        CoinPack.Coins_20000.getKey().equals(sku) ||
                                        CoinPack.Coins_50000.getKey().equals(sku) ||
                                        CoinPack.Coins_99999.getKey().equals(sku) ||
                                        CoinPack.Coins_999999.getKey().equals(sku)) {
                                    if (!session.getUnlockedApp()) {
                                        session.setUnlockedApp(true);
                                        // Leaves only the inner loop over this record's ids once
                                        // the flag was switched on; later records still get
                                        // checked but change nothing.
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }

                // Stores the list as delivered, without looking at the result code.
                private void onSkuDetailsResponse(BillingResult billingResult, List skuDetailsList) {
                    SettingsActivity.this.skuDetailsList = skuDetailsList;
                }

                @Override
                public void onBillingServiceDisconnected() {
                }
            });
        } catch (Exception ex) {
        }
    }

    /**
     * On an OK consume result, walks the ids of pendingPurchase. The unlock id sets the flag and
     * the loop goes on. The first coin-pack id grants value times quantity, logs its event, sets
     * the flag and returns. A non-OK result clears the unlock flag.
     */
    private void grantPurchasedCoins(BillingResult billingResult) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            if (pendingPurchase != null) {
                for (String sku : pendingPurchase.getSkus()) {
                    // Coin packs are checked by exact, case-sensitive equality here, unlike the
                    // case-insensitive matching in purchaseSku and onPurchasesUpdated.
                    if ("unlock_app".equals(sku)) {
                        session.setUnlockedApp(true);
                    } else if (CoinPack.Coins_5000.getKey().equals(sku)) {
                        grantCoins(CoinPack.Coins_5000, pendingPurchase.getQuantity());
                        FirebaseAnalyticsHelper.logEvent(SettingsActivity.this, ActionEvent.BuyCoins_5000);
                        session.setUnlockedApp(true);
                        return;
                    } else if (CoinPack.Coins_10000.getKey().equals(sku)) {
                        grantCoins(CoinPack.Coins_10000, pendingPurchase.getQuantity());
                        FirebaseAnalyticsHelper.logEvent(SettingsActivity.this, ActionEvent.BuyCoins_10000);
                        session.setUnlockedApp(true);
                        return;
                    } else if (CoinPack.Coins_20000.getKey().equals(sku)) {
                        grantCoins(CoinPack.Coins_20000, pendingPurchase.getQuantity());
                        FirebaseAnalyticsHelper.logEvent(SettingsActivity.this, ActionEvent.BuyCoins_20000);
                        session.setUnlockedApp(true);
                        return;
                    } else if (CoinPack.Coins_50000.getKey().equals(sku)) {
                        grantCoins(CoinPack.Coins_50000, pendingPurchase.getQuantity());
                        FirebaseAnalyticsHelper.logEvent(SettingsActivity.this, ActionEvent.BuyCoins_50000);
                        session.setUnlockedApp(true);
                        return;
                    } else if (CoinPack.Coins_99999.getKey().equals(sku)) {
                        grantCoins(CoinPack.Coins_99999, pendingPurchase.getQuantity());
                        FirebaseAnalyticsHelper.logEvent(SettingsActivity.this, ActionEvent.BuyCoins_99999);
                        session.setUnlockedApp(true);
                        return;
                    } else if (CoinPack.Coins_999999.getKey().equals(sku)) {
                        grantCoins(CoinPack.Coins_999999, pendingPurchase.getQuantity());
                        FirebaseAnalyticsHelper.logEvent(SettingsActivity.this, ActionEvent.BuyCoins_999999);
                        session.setUnlockedApp(true);
                        return;
                    }
                }
            }
        } else {
            // A failed consume turns the unlock flag off.
            session.setUnlockedApp(false);
        }
    }

    /**
     * Consuming lets the same one-time product be bought again. The purchase is stored first
     * because the consume callback only receives a result and a token.
     */
    void consumePurchase(Purchase purchase) {
        pendingPurchase = purchase;
        final ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
        ConsumeResponseListener listener = this::onConsumeResponse;
        // Completion arrives in onConsumeResponse.
        billingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * The token argument is ignored; the granted items come from pendingPurchase.
     */
    private void onConsumeResponse(BillingResult billingResult, String str) {
        Logger.info("Info handle %s", billingResult.getDebugMessage());
        // Granting is deferred through the activity's handler rather than done inside the billing
        // callback.
        handler.post(() -> grantPurchasedCoins(billingResult));
    }

    /**
     * Only OK results with a non-null list are handled; cancellations and errors fall through
     * silently.
     */
    private void onPurchasesUpdated(BillingResult billingResult, List purchaseList) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchaseList != null) {
            for (Purchase purchase : (List<Purchase>) purchaseList) {
                // Purchases that are not yet PURCHASED, such as pending ones, are skipped and
                // never consumed here.
                if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                    continue;
                }
                for (String sku : purchase.getSkus()) {
                    // The break stops after the first matching id, so each purchase is consumed at
                    // most once.
                    if (sku.equalsIgnoreCase(pendingSku)) {
                        consumePurchase(purchase);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Besides wiring clicks, sets both check icons from the stored session values so they match on
     * open.
     */
    private void setupClickListeners() {
        buyCoinsLayout.setOnClickListener(this);
        fullscreenLayout.setOnClickListener(this);
        sourceCodeTabLayout.setOnClickListener(this);
        rateLayout.setOnClickListener(this);
        emailLayout.setOnClickListener(this);
        otherAppsLayout.setOnClickListener(this);
        customizeEditorLayout.setOnClickListener(this);
        otherGamesLayout.setOnClickListener(this);
        authorLayout.setOnClickListener(this);
        oldVersionLayout.setOnClickListener(this);
        infoLayout.setOnClickListener(this);

        // The icons are redrawn with the same expression in onClick after each toggle.
        fullscreenCheck.setImageResource(session.getFullscreen() ? R.drawable.icon_sett_check_yes : R.drawable.icon_sett_check_no);
        sourceCodeTabCheck.setImageResource(session.getSourceCodeTab() ? R.drawable.icon_sett_check_yes : R.drawable.icon_sett_check_no);
    }

    /**
     * Shows a short toast on the activity.
     */
    public void showToastAt(View view, int message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showToast(int message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showToastText(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * A logged-in session passes at once. Otherwise it returns false, and the login dialog is
     * shown only when showDialog is true.
     */
    @Override
    protected boolean requireLoginFor(boolean showDialog, UserAction action, LogInListener logInListener) {
        if (session.isLoggedIn()) {
            return true;
        } else {
            if (showDialog) {
                DialogUtils.showLoginDialog(getSupportFragmentManager(), action, logInListener);
            }
        }
        return false;
    }

    /**
     * Only the BuyCoins action is followed up; passing false avoids asking for login again.
     */
    @Override
    public void loginOrRegisterSuccess(UserAction action) {
        if (action == UserAction.BuyCoins) {
            showBuyCoinsDialog(false);
        }
    }

    @Override
    public void forgotSuccess() {

    }

    /**
     * Dispatches on the clicked row's id; each row id maps to one action.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ltSettBuyCoins) {
            showBuyCoinsDialog(true);

        } else if (id == R.id.ltSettFullscreen) {
            // Flips the stored flag, then redraws the icon from the stored value rather than a
            // local copy.
            session.setFullscreen(!session.getFullscreen());
            fullscreenCheck.setImageResource(session.getFullscreen() ? R.drawable.icon_sett_check_yes : R.drawable.icon_sett_check_no);

        } else if (id == R.id.ltSettSourceCodeTab) {
            session.setSourceCodeTab(!session.getSourceCodeTab());
            sourceCodeTabCheck.setImageResource(session.getSourceCodeTab() ? R.drawable.icon_sett_check_yes : R.drawable.icon_sett_check_no);

        } else if (id == R.id.ltSettRate) {
            FirebaseAnalyticsHelper.logEvent(SettingsActivity.this, ActionEvent.Action_RateAppInSettings);
            RateDialogHelper.show(SettingsActivity.this, session);

        } else if (id == R.id.ltSettEmail) {
            showEmailDialog();

        } else if (id == R.id.ltSettCustomizeEditor) {
            DialogUtils.showCustomizeEditorDialog(getSupportFragmentManager(), null);

        } else if (id == R.id.ltSettOtherApps) {
            FirebaseAnalyticsHelper.logEvent(SettingsActivity.this, ActionEvent.Action_OtherApps);
            try {
                // The award flag is set and awards shown before launching the view intent, so they
                // count even if starting the activity throws.
                session.setAwardWatchApps(true);
                AppUtils.showEarnedAwards(this, session);
                Intent viewIntent = new Intent("android.intent.action.VIEW",
                        Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Developer"));
                startActivity(viewIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (id == R.id.ltSettOtherGames) {
            FirebaseAnalyticsHelper.logEvent(SettingsActivity.this, ActionEvent.Action_OtherGames);
            try {
                session.setAwardWatchGames(true);
                AppUtils.showEarnedAwards(this, session);
                Intent viewIntent = new Intent("android.intent.action.VIEW",
                        Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio"));
                startActivity(viewIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (id == R.id.ltSettAuthor) {
            FirebaseAnalyticsHelper.logEvent(SettingsActivity.this, ActionEvent.Action_AuthorOfTheApp);
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://author.example/"));
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (id == R.id.ltOldVersion) {
            FirebaseAnalyticsHelper.logEvent(SettingsActivity.this, ActionEvent.Action_InstallOldVersion);
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://studio.example/files/Learn_programming.apk"));
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (id == R.id.ltSettInfo) {
            DialogUtils.showSimpleDialog(getSupportFragmentManager(),
                    getString(R.string.dialog_info_title),
                    getString(R.string.dialog_info_desc),
                    getString(R.string.dialog_info_ok), null, null);
        }
    }

    /**
     * The order matters: views are bound before use, and billing is connected before the intent
     * may open the store dialog.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        bindViews();
        setupToolbar();
        setupClickListeners();
        // Connecting is asynchronous, so a store dialog opened straight after it may see
        // purchaseSku do nothing until SKU details arrive.
        connectBilling();
        checkUnlockIntent();
    }

    /**
     * Opens the store dialog, with a login prompt if needed, when started through startWithUnlock
     * with true; a missing extra counts as false.
     */
    private void checkUnlockIntent() {
        final Intent intent = getIntent();
        if (intent.hasExtra("INTENT_DISPLAY_UNLOCK") &&
                intent.getBooleanExtra("INTENT_DISPLAY_UNLOCK", false)) {
            showBuyCoinsDialog(true);
        }
    }

    /**
     * Cancels the email send before the base class stops, so its result is not handled after the
     * screen is gone.
     */
    @Override
    public void onStop() {
        cancelEmailTask();
        super.onStop();
    }
}
