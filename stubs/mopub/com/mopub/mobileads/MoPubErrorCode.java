// Stand-in for MoPub's SDK, which is not served: only what this library calls.
package com.mopub.mobileads;

/**
 * Stand-in: the error codes that a custom event reports.
 */
public enum MoPubErrorCode {
    NETWORK_NO_FILL,
    ADAPTER_CONFIGURATION_ERROR
}
