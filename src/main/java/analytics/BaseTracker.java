/*
 * Base for trackers: checks and stores the Analytics instance, then builds a DispatchSettings
 * bound to this tracker with the given clock and marks it initialized before publishing it in
 * settings.
 */
package analytics;

import java.util.ArrayList;
import java.util.List;

public class BaseTracker {
    private final List listeners;
    protected final DispatchSettings settings;
    private final Analytics analytics;

    protected BaseTracker(Analytics analytics, t2.e_2 clock) {
        m2.g_2.j(analytics);
        this.analytics = analytics;
        this.listeners = new ArrayList();
        DispatchSettings dispatchSettings = new DispatchSettings(this, clock);
        dispatchSettings.markInitialized();
        this.settings = dispatchSettings;
    }
}
