/*
 * Stand-in for the in-app billing helper (IabHelper style) that the older menu (Menu_Fragments) uses; its
 * code is not in the tree and there is no store here. Only the members the app calls. It always answers
 * unpaid: setup ends with "billing unavailable" and the inventory holds no purchase.
 */
package talravex.jan.nauc.sa.html5.billing;

import android.content.Context;

public class BillingHelper {

    public BillingHelper(Context context, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
    }

    public void startSetup(BillingSetupListener listener) {
        listener.onSetupFinished(new BillingResult(BillingResult.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE));
    }

    public void queryInventoryAsync(InventoryListener listener) {
        listener.onQueryInventoryFinished(new BillingResult(BillingResult.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE), new Inventory());
    }

    public void dispose() {
    }
}
