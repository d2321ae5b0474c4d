/*
 * Turns the Android service-binding callback into a Custom Tabs callback: when the service
 * connects, the raw binder is wrapped as an ICustomTabsService proxy and built into a
 * CustomTabsClient with the stored context, which is passed to the subclass. setContext must run
 * before the connection completes.
 */
package app.browser;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import android.support.customtabs.ICustomTabsService;

public abstract class CustomTabsServiceConnection implements ServiceConnection {
    private Context context;

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {

        // A client cannot be built without a context, so an early connection throws rather than
        // handing out a client with a null context.
        if (this.context == null) {
            throw new IllegalStateException(
                    "Custom Tabs Service connected before an applicationcontext has been provided.");
        }

        onCustomTabsServiceConnected(componentName,
                new CustomTabsClient(ICustomTabsService.Stub.asInterface(iBinder), componentName, context) {});
    }

    void setContext(Context context) {
        this.context = context;
    }

    public abstract void onCustomTabsServiceConnected(ComponentName name,
                                                      CustomTabsClient client);
}
