// Stand-in for Fabric (not served by any registry): with(...) accepts the kits and starts nothing; no crash reports are sent.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private static Fabric instance;

    private Fabric() {
    }

    /**
     * The kits are ignored; the real Fabric.with initializes each kit it is given.
     */
    public static synchronized Fabric with(Context context, Kit... kits) {
        if (instance == null) {
            instance = new Fabric();
        }
        return instance;
    }
}
