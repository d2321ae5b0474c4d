/*
 * Process-wide singleton that wraps a MeasurementClient. getInstance builds it once under a class
 * lock, and for the default app it subscribes to data-collection change events that forward the
 * new flag to the client. logEvent passes the origin, name and parameter bundle through three b_2
 * checks and a b_2.b step before handing them to the client, and drops the event silently if any
 * check fails. registerListener keeps one listener wrapper per origin in a concurrent map, and
 * builds a wrapper only for the origins "fiam" and "clx".
 */
package analytics.bridge;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.internal.measurement.x2_2;
import com.google.firebase.analytics.connector.internal.f_2;

import common.Checks;

import core.CoreApp;
import core.DataCollectionChangeEvent;

import events.EventSubscriber;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import measurement.MeasurementClient;

public class AnalyticsConnectorImpl implements AnalyticsConnector {
   /**
    * volatile is required for the double-checked locking in getInstance, so a thread that skips
    * the lock still sees a fully constructed instance.
    */
   private static volatile AnalyticsConnector instance;
   final MeasurementClient appMeasurement;
   /**
    * Maps an origin string to the wrapper built in registerListener; a ConcurrentHashMap rejects
    * null keys and values.
    */
   final Map listeners;

   AnalyticsConnectorImpl(MeasurementClient client) {
      Checks.checkNotNull(client);
      this.appMeasurement = client;
      this.listeners = new ConcurrentHashMap();
   }

   /**
    * All three arguments and the application context must be non-null, and they are checked on
    * every call; after the first call the same instance is returned whatever app or context is
    * passed.
    */
   public static AnalyticsConnector getInstance(CoreApp app, Context context, EventSubscriber subscriber) {
      Checks.checkNotNull(app);
      Checks.checkNotNull(context);
      Checks.checkNotNull(subscriber);
      Checks.checkNotNull(context.getApplicationContext());
      if (instance == null) {
         synchronized (AnalyticsConnectorImpl.class) {
            if (instance == null) {
                Bundle bundle = new Bundle(1);

                if (app.isDefaultApp()) {
                    // follow later changes of the data collection setting
                    subscriber.subscribe(DataCollectionChangeEvent.class, Runnable::run, (event) -> {
                        boolean enabled = ((DataCollectionChangeEvent) event.getPayload()).enabled;
                        synchronized (AnalyticsConnectorImpl.class) {
                            ((AnalyticsConnectorImpl) Checks.checkNotNull(instance)).appMeasurement.setDataCollectionEnabled(enabled);
                        }
                    });
                    // Only the default app gets this flag; for any other app the bundle passed on
                    // stays empty.
                    bundle.putBoolean("dataCollectionDefaultEnabled", app.isDataCollectionDefaultEnabled());
                }

               instance = new AnalyticsConnectorImpl(x2_2.u(context, null, null, null, bundle).r());
            }
         }
      }

      return instance;
   }

   /**
    * False for an empty origin or a missing or null entry; a null origin would throw at isEmpty.
    */
   private final boolean hasListener(String origin) {
      if (!origin.isEmpty() && this.listeners.containsKey(origin) && this.listeners.get(origin) != null) {
         return true;
      } else {
         return false;
      }
   }

   @Override
   public void logEvent(String origin, String name, Bundle params) {
      // A null bundle becomes an empty one, so the checks and the client never receive null.
      if (params == null) {
         params = new Bundle();
      }

      // Each failed check returns without logging and without telling the caller.
      if (!com.google.firebase.analytics.connector.internal.b_2.f(origin)) {
         return;
      }

      if (!com.google.firebase.analytics.connector.internal.b_2.d(name, params)) {
         return;
      }

      if (!com.google.firebase.analytics.connector.internal.b_2.c(origin, name, params)) {
         return;
      }

      // b_2.b runs on the parameters only after all three checks pass, just before the client
      // receives them.
      com.google.firebase.analytics.connector.internal.b_2.b(origin, name, params);
      this.appMeasurement.logEvent(origin, name, params);
   }

   @Override
   public AnalyticsConnector.Registration registerListener(String origin, AnalyticsConnector.EventListener listener) {
      // A null listener throws here, before the origin is checked.
      Checks.checkNotNull(listener);
      if (!com.google.firebase.analytics.connector.internal.b_2.f(origin)) {
         return null;
      }

      // only one listener per origin
      if (this.hasListener(origin)) {
         return null;
      }

      MeasurementClient client = this.appMeasurement;
      Object origenListener = null;
      // Any other origin that passes the b_2.f check still gets no wrapper, so nothing is stored
      // and null is returned.
      if ("fiam".equals(origin)) {
         origenListener = new com.google.firebase.analytics.connector.internal.d_2(client, listener);
      } else if ("clx".equals(origin)) {
         origenListener = new f_2(client, listener);
      }

      if (origenListener != null) {
         this.listeners.put(origin, origenListener);
         // A non-null return is the only sign of success; the handle is an empty object with no
         // methods.
         return new AnalyticsConnector.Registration() {
         };
      } else {
         return null;
      }
   }
}
