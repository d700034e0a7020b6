package io.fabric.sdk.android;

/**
 * Stand-in for a piece of an outside library (Fabric) that is not bundled: the host that the
 * lifecycle callbacks ActivityLifecycleForwarder are registered for. Nothing in the app uses it.
 */
class ActivityLifecycleHost {
}
