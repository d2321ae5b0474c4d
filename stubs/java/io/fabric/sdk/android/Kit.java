/*
 * Stand-in for Crashlytics on Fabric (com.crashlytics.android, io.fabric.sdk.android), which no registry
 * here serves. Only the members the app calls: Fabric.with records the kits it is given; nothing is sent.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
