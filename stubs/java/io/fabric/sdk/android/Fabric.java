/*
 * Stand-in for the Fabric kit host, which is not served here. with() only notes in the Android log
 * which kits the app starts; the Crashlytics stand-in then writes to that log.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {

    private Fabric() {
    }

    public static Fabric with(Context context, Object... kits) {
        for (Object kit : kits) {
            Log.i("Fabric", "Started " + kit.getClass().getSimpleName() + " for " + context.getPackageName());
        }
        return new Fabric();
    }
}
