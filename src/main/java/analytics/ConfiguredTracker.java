/*
 * Builds a BaseTracker from a zzbx config, taking the Analytics instance from zzd() and the clock
 * from zzr(), and keeps the config for subclasses.
 */
package analytics;

import com.google.android.gms.internal.gtm.zzbx;

public class ConfiguredTracker extends BaseTracker {
    private final zzbx config;

    public ConfiguredTracker(zzbx config) {
        super(config.zzd(), config.zzr());
        this.config = config;
    }

    final zzbx getConfig() {
        return this.config;
    }
}
