/*
 * Stand-in for the in-app billing helper (IabHelper style) that the older menu (Menu_Fragments) uses; its
 * code is not in the tree and there is no store here. Only the members the app calls. It always answers
 * unpaid: setup ends with "billing unavailable" and the inventory holds no purchase.
 */
package talravex.jan.nauc.sa.html5.billing;

public interface InventoryListener {

    void onQueryInventoryFinished(BillingResult result, Inventory inventory);
}
