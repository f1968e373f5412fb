/*
 * Application subclass that stores itself in a static field when created, so code without a
 * Context, such as Api's preference helpers, can reach one, and it also starts Crashlytics crash
 * reporting through Fabric.
 */
package sk.quanoria.partyphotos;

import android.app.Application;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class App extends Application {
    private static Application appInstance = null;

    @Override
    public void onCreate() {
        super.onCreate();

        // Application instance
        appInstance = this;

        // Crash reporting
        Fabric.with(this, new Crashlytics());
    }

    /**
     * Returns null until onCreate has run.
     */
    public static Application getApp() {
        return appInstance;
    }
}
