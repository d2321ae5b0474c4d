/*
 * Takes connector messages, pulls the "name" string and "params" bundle from the extras, and
 * forwards them to one of two receivers chosen by the payload's "_o" value. The receivers are set
 * after construction, and dispatchEvent drops events while the chosen one is null.
 */
package app.analytics;

import android.os.Bundle;

import java.util.Locale;

class AnalyticsListenerProxy implements l4.a_2.b_2 {

    private r4.b_2 crashlyticsReceiver;
    private r4.b_2 defaultReceiver;

    private static void dispatchEvent(r4.b_2 sink, String event, Bundle payload) {
        if (sink == null) {
            return;
        }
        sink.L(event, payload);
    }

    private void routeEvent(String name, Bundle payload) {
        // Only an "_o" equal to "clx" picks the crashlytics receiver; any other value, or none,
        // picks the default receiver.
        r4.b_2 target = "clx".equals(payload.getString("_o")) ? crashlyticsReceiver : defaultReceiver;
        dispatchEvent(target, name, payload);
    }

    @Override
    public void a(int messageId, final Bundle extras) {

        q4.f_2.f().i(String.format(Locale.US, "Analytics listener received message. ID: %d, Extras: %s", messageId, extras));
        if (extras == null) {
            return;
        }

        String eventName = extras.getString("name");
        if (eventName != null) {


            // A missing params bundle becomes empty so routeEvent can read "_o"; a message without
            // a name is ignored.
            Bundle eventPayload = extras.getBundle("params");
            if (eventPayload == null) {
                eventPayload = new Bundle();
            }

            routeEvent(eventName, eventPayload);
        }
    }

    public void setDefaultReceiver(r4.b_2 receiver) {
        defaultReceiver = receiver;
    }

    public void setCrashlyticsReceiver(r4.b_2 receiver) {
        crashlyticsReceiver = receiver;
    }
}
