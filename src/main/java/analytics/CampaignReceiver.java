/*
 * Answers whether campaign receiving is on, computing it once through zzfu.zzi with the receiver's
 * class name and a default of true, then caching the answer in the static enabled field, where
 * null means not yet computed.
 */
package analytics;

import android.content.BroadcastReceiver;
import android.content.Context;

import com.google.android.gms.internal.gtm.zzfu;

public class CampaignReceiver extends BroadcastReceiver {
    static Boolean enabled;

    public static boolean isCampaignReceiverEnabled(Context context) {
        m2.g_2.j(context);
        Boolean valueOf = enabled;
        if (valueOf != null) {
            return valueOf.booleanValue();
        }
        boolean zzi = zzfu.zzi(context, "com.google.android.gms.analytics.CampaignTrackingReceiver", true);
        enabled = Boolean.valueOf(zzi);
        return zzi;
    }
}
