/*
 * Stand-in for Crashlytics on Fabric (com.crashlytics.android, io.fabric.sdk.android), which no registry
 * here serves. Only the members the app calls: Fabric.with records the kits it is given; nothing is sent.
 */
package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Fabric {

    private static Fabric singleton;

    private final List<Kit> kits = new ArrayList<>();

    /** Records the kits; the first call makes the instance, later calls add to it. */
    public static Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            singleton = new Fabric();
        }
        singleton.kits.addAll(Arrays.asList(kits));
        return singleton;
    }
}
