// Stand-in for MoPub's SDK, which is not served: only what this library calls.
package com.mopub.mobileads;

import android.util.Log;

/**
 * Stand-in: each report only logs its name and arguments, so that a run shows what reached MoPub.
 */
public class MoPubRewardedVideoManager {

    private static final String TAG = "MoPubRewardedVideoManager";

    public static void onRewardedVideoLoadSuccess(Class<? extends CustomEventRewardedVideo> customEventClass, String adNetworkId) {
        Log.i(TAG, "onRewardedVideoLoadSuccess " + customEventClass.getSimpleName() + " " + adNetworkId);
    }

    public static void onRewardedVideoLoadFailure(Class<? extends CustomEventRewardedVideo> customEventClass, String adNetworkId, MoPubErrorCode errorCode) {
        Log.i(TAG, "onRewardedVideoLoadFailure " + customEventClass.getSimpleName() + " " + adNetworkId + " " + errorCode);
    }

    public static void onRewardedVideoCompleted(Class<? extends CustomEventRewardedVideo> customEventClass, String adNetworkId) {
        Log.i(TAG, "onRewardedVideoCompleted " + customEventClass.getSimpleName() + " " + adNetworkId);
    }

    public static void onRewardedVideoClosed(Class<? extends CustomEventRewardedVideo> customEventClass, String adNetworkId) {
        Log.i(TAG, "onRewardedVideoClosed " + customEventClass.getSimpleName() + " " + adNetworkId);
    }
}
