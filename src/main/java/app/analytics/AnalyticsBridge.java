/*
 * Sends analytics events and listener registrations to targets that can be replaced: before
 * registerListeners gets a registration they go to the handler and registry given at construction,
 * afterwards to a new r4.c_2 and r4.d_2. The constructor hands registerListeners to the provider
 * as a callback. On success it replays queued listeners and swaps both volatile fields under the
 * object's lock. The lambdas from getEventHandler and getListenerRegistrar read the current fields
 * on every call.
 */
package app.analytics;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Waits for the analytics connector to become available, registers the Crashlytics analytics
 * listener and exposes an event logger and a listener source that switch to the registered
 * receivers once that succeeds.
 */
public class AnalyticsBridge {
    private final j5.a_2<l4.a_2> analyticsProvider;
    private volatile s4.b_2 listenerRegistry;

    /**
     * Holds listeners added while the registry is still an s4.c_2; they are replayed into the new
     * registry once registration succeeds.
     */
    private final List<s4.a_2> pendingListeners;
    private volatile r4.a_2 eventHandler;


    public AnalyticsBridge(j5.a_2<l4.a_2> analyticsProvider) {
        this(analyticsProvider, new s4.c_2(), new r4.f_2());
    }

    public AnalyticsBridge(
            j5.a_2<l4.a_2> analyticsProvider,
            s4.b_2 listenerRegistry,
            r4.a_2 eventHandler) {
        this.analyticsProvider = analyticsProvider;
        this.listenerRegistry = listenerRegistry;
        pendingListeners = new ArrayList<>();
        this.eventHandler = eventHandler;
        // Called last so that every field, pendingListeners included, is set before the callback
        // can reach registerListeners.
        listenForConnector();
    }

    private void listenForConnector() {
        analyticsProvider.a(this::registerListeners);
    }

    private void forwardEvent(String event, Bundle payload) {
        eventHandler.a(event, payload);
    }

    private void addListener(s4.a_2 listener) {
        synchronized (this) {
            // Queues only while the registry is an s4.c_2, so after the swap listeners go straight
            // to the new registry.
            if (listenerRegistry instanceof s4.c_2) {
                pendingListeners.add(listener);
            }
            listenerRegistry.a(listener);
        }
    }

    private void registerListeners(j5.b_2 deferredConnector) {
        q4.f_2.f().b("AnalyticsConnector now available.");
        l4.a_2 connector = (l4.a_2) deferredConnector.get();
        r4.e_2 eventBridge = new r4.e_2(connector);
        AnalyticsListenerProxy listenerProxy = new AnalyticsListenerProxy();

        l4.a_2.a_3 registration =
                registerCrashlyticsListener(connector, listenerProxy);
        if (registration != null) {
            q4.f_2.f()
                    .b("Registered Firebase Analytics listener.");
            r4.d_2 batchingEventSink = new r4.d_2();
            r4.c_2 eventBatcher =
                    new r4.c_2(eventBridge, 500, TimeUnit.MILLISECONDS);
            // Uses the same lock as addListener, so a concurrent add either lands in
            // pendingListeners before this replay or runs after the swap and reaches
            // batchingEventSink directly.
            synchronized (this) {
                for (s4.a_2 listener : pendingListeners) {
                    batchingEventSink.a(listener);
                }
                listenerProxy.setDefaultReceiver(batchingEventSink);
                listenerProxy.setCrashlyticsReceiver(eventBatcher);
                listenerRegistry = batchingEventSink;
                eventHandler = eventBatcher;
            }
        } else {
            q4.f_2.f()
                    .k(
                            "Could not register Firebase Analytics listener; a listener is already registered.");
        }
    }

    /**
     * Tries the "clx" origin first and "crash" only if that returns null; returns null when both
     * fail.
     */
    private static l4.a_2.a_3 registerCrashlyticsListener(
            l4.a_2 connector, AnalyticsListenerProxy listener) {
        l4.a_2.a_3 reg;
        reg = connector.b("clx", listener);
        if (reg == null) {
            q4.f_2.f().b(
                            "Could not register AnalyticsConnectorListener with Crashlytics origin.");
            reg = connector.b("crash", listener);
            if (reg != null) {
                q4.f_2.f().k(
                        "A new version of the Google Analytics for Firebase SDK is now available. For improved performance and compatibility with "
                                + "Crashlytics, please update to the latest version.");
            }
        }
        return reg;
    }


    /**
     * The lambda reads eventHandler on each call, so a handler fetched early forwards to
     * eventBatcher after the swap.
     */
    public r4.a_2 getEventHandler() {
        return this::forwardEvent;
    }


    public s4.b_2 getListenerRegistrar() {
        return this::addListener;
    }
}
