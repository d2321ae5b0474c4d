/*
 * Holds per-tracker dispatch state: the owning tracker, a clock, an entry map, a pending list and
 * two long limits with constructor defaults. initialized stays false until markInitialized, which
 * BaseTracker calls straight after construction.
 */
package analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DispatchSettings {
    private final BaseTracker owner;
    private final Map entries;
    private final t2.e_2 clock;
    private final List pending;
    private boolean initialized;
    private long sessionTimeout;
    private long maxIdleTime;

    DispatchSettings(BaseTracker baseTracker, t2.e_2 clock) {
        m2.g_2.j(baseTracker);
        m2.g_2.j(clock);
        this.owner = baseTracker;
        this.clock = clock;
        this.sessionTimeout = 1800000L;
        this.maxIdleTime = 3024000000L;
        this.entries = new HashMap();
        this.pending = new ArrayList();
    }

    final void markInitialized() {
        this.initialized = true;
    }
}
