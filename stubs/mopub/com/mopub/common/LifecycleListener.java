// Stand-in for MoPub's SDK, which is not served: only what this library calls.
package com.mopub.common;

/**
 * Stand-in: what a custom event may hand MoPub to hear about the activity's lifecycle.
 */
public interface LifecycleListener {
}
