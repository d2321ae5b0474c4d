/*
 * Contract for logging named events with parameter bundles under an origin, and for registering
 * listeners that receive event ids with extras.
 */
package analytics.bridge;

import android.os.Bundle;

public interface AnalyticsConnector {
   public interface Registration {
   }

   public interface EventListener {
      void onEvent(int id, Bundle extras);
   }

   void logEvent(String origin, String name, Bundle params);

   AnalyticsConnector.Registration registerListener(String origin, AnalyticsConnector.EventListener listener);
}
