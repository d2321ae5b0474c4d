/*
 * Tracker whose enabled flag can be set from its config's zzfv during initialize, and which also
 * owns a class-wide list of Runnables drained once by runPendingTasks.
 */
package analytics;

import com.google.android.gms.internal.gtm.zzbx;
import com.google.android.gms.internal.gtm.zzfv;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class PendingTasks extends ConfiguredTracker {
    private static List pendingTasks = new ArrayList();
    private Set seenKeys;
    private boolean enabled;
    private boolean initialized;

    public PendingTasks(zzbx config) {
        super(config);
        seenKeys = new HashSet();
    }

    public static void runPendingTasks() {
        synchronized (PendingTasks.class) {
            // Runs the queued Runnables in order on the calling thread while holding the class
            // lock, then nulls the list so later calls do nothing.
            if (pendingTasks != null) {
                for (Runnable runnable : (List<Runnable>) pendingTasks) {
                    runnable.run();
                }
                pendingTasks = null;
            }
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final void initialize() {
        zzfv zzq = getConfig().zzq();
        zzq.zzf();
        // enabled changes only when zze() is true and otherwise keeps its current value;
        // initialized is set either way.
        if (zzq.zze()) {
            setEnabled(zzq.zzc());
        }
        zzq.zzf();
        initialized = true;
    }
}
