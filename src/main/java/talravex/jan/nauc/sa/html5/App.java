package talravex.jan.nauc.sa.html5;

import android.app.Application;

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
}
