/*
 * Stand-in for Crashlytics on Fabric (com.crashlytics.android, io.fabric.sdk.android), which no registry
 * here serves. Only the members the app calls: Fabric.with records the kits it is given; nothing is sent.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
