package talravex.jan.nauc.sa.html5;

import android.app.Application;

import com.securepreferences.SecurePreferences;

import app.util.AppConfig;

public class App extends Application {

    public static App instance;

    /**
     * Published in onCreate so code without a Context can reach the running application.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * The store the app's preferences keep their values in, for code that reads keys directly.
     */
    public static SecurePreferences getPrefs() {
        return AppConfig.getPreferences(instance).createPrefs(instance);
    }
}
