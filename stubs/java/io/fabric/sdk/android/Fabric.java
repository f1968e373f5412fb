package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

/**
 * Stand-in for the Fabric crash-reporting service, which is not served here: it logs the kits it
 * is started with and sends nothing anywhere.
 */
public class Fabric {
    private static Fabric instance;

    public static Fabric with(Context context, Object... kits) {
        Log.i("Fabric", "started in " + context.getPackageName() + " with " + Arrays.toString(kits));
        if (instance == null) instance = new Fabric();
        return instance;
    }
}
