/*
 * Adapts the ZedoWatchAndEngage SDK to MoPub's rewarded-video custom-event API by forwarding
 * MoPub's calls to that SDK's static methods. The expected order is checkAndInitializeSdk, then
 * loadWithSdkInitialized, then hasVideoAvailable and showVideo. The first successful
 * initialization reads adConfigUrl and isNativeApp from the server extras, stores the launcher
 * activity and passes a ZMoPubAdBehaviorDelegate wrapping this adapter to the SDK. The stored
 * activity is the shared state: each init or load overwrites it, and showVideo shows on whichever
 * activity was stored last.
 */
package com.garlalin.adapterpool.moPub;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.mopub.common.LifecycleListener;
import com.mopub.mobileads.CustomEventRewardedVideo;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoManager;
import com.garlalin.adapterpool.ZAdBehaviorDelegate;
import com.garlalin.adapterpool.ZAdapter;
import com.garlalin.watchandengagesdk.ZedoWatchAndEngage;

import java.util.Map;

public class ZMoPubPartner extends CustomEventRewardedVideo implements ZAdapter {

    private static final String TAG = "AdapterPool/ZMoPubPartner";
    /**
     * Serves both as the ad network id returned to MoPub and as the placement id in the
     * load-failure report.
     */
    private static String sPlacementId = "rewardedVideo";
    @Nullable
    private Activity mLauncherActivity;
    /**
     * Created only on a successful initialization and holds a reference back to this adapter.
     */
    ZAdBehaviorDelegate zAdBehaviorDelegate = null;

    @Override
    protected boolean hasVideoAvailable() {
        Log.d(TAG, "hasVideoAvailable");
        // Availability comes from the SDK's static state, so it reflects every adapter instance,
        // not just this one.
        return ZedoWatchAndEngage.isAdAvailable();
    }

    @Override
    protected void showVideo() {
        Log.d(TAG, "showVideo");
        if (ZedoWatchAndEngage.isAdAvailable()) {
            // The activity is null if neither checkAndInitializeSdk nor loadWithSdkInitialized has
            // stored one on this instance.
            ZedoWatchAndEngage.showAd(getLauncherActivity());
        } else {
            Log.w(TAG, "No ads to show");
        }
    }

    @Nullable
    @Override
    protected LifecycleListener getLifecycleListener() {
        Log.d(TAG, "getLifecycleListener");
        // Returning null means no activity lifecycle events are forwarded to this adapter.
        return null;
    }

    @Override
    protected boolean checkAndInitializeSdk(@NonNull Activity launcherActivity, @NonNull Map<String, Object> localExtras, @NonNull Map<String, String> serverExtras) throws Exception {
        Log.d(TAG, "checkAndInitializeSdk");
        // Locks on the class, not the instance, so two adapter instances cannot both pass the
        // isInitialized check and initialize the shared SDK twice.
        synchronized (ZMoPubPartner.class) {
            if (ZedoWatchAndEngage.isInitialized()) {
                // An already initialized SDK returns false without storing the activity, creating
                // a delegate or reporting a failure.
                return false;
            }

            // A missing activity and a missing or empty adConfigUrl both fall through to one
            // load-failure report with ADAPTER_CONFIGURATION_ERROR under sPlacementId, followed by
            // false.
            if (launcherActivity != null && launcherActivity instanceof Activity) {

                final String adConfigUrl = serverExtras
                        .get("adConfigUrl");
                Log.d(TAG, "parameter is - " + adConfigUrl);

                if (adConfigUrl != null && !TextUtils.isEmpty(adConfigUrl)) {

                    String isNativeAppParameter = serverExtras
                            .get("isNativeApp");
                    // Defaults to true when the extra is absent or empty; otherwise
                    // Boolean.valueOf yields true only for "true" in any case, so "yes" gives
                    // false.
                    boolean isNativeApp = true;
                    Log.d(TAG, "parameter is - " + isNativeApp);
                    if (isNativeAppParameter != null && !TextUtils.isEmpty(isNativeAppParameter)) {
                        isNativeApp = Boolean.valueOf(isNativeAppParameter);
                    }
                    this.mLauncherActivity = launcherActivity;
                    zAdBehaviorDelegate = new ZMoPubAdBehaviorDelegate(this);
                    ZedoWatchAndEngage.initialize(adConfigUrl, zAdBehaviorDelegate, launcherActivity, isNativeApp);
                    return true;
                } else {
                    Log.d(TAG,
                            "Zedo SDK requires the adConfigUrl in CUSTOM_EVENT_SERVER_PARAMETER_FIELD to initialize");
                }
            } else {
                Log.d(TAG, "Zedo SDK requires an Activity Context to initialize");
            }
            //failing here
            MoPubRewardedVideoManager.onRewardedVideoLoadFailure(ZMoPubPartner.class, sPlacementId, MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
            return false;
        }
    }

    @Override
    protected void loadWithSdkInitialized(@NonNull Activity launcherActivity, @NonNull Map<String, Object> localExtras, @NonNull Map<String, String> serverExtras) throws Exception {
        Log.d(TAG, "loadWithSdkInitialized");
        // Overwrites the stored activity on every load, so a later showVideo uses the activity
        // from the most recent load.
        this.mLauncherActivity = launcherActivity;
        // If the SDK is not initialized, only a warning is logged and no load failure is reported
        // to MoPub.
        if (ZedoWatchAndEngage.isInitialized()) {
            ZedoWatchAndEngage.loadAd(this.mLauncherActivity);
        } else {
            Log.w(TAG, "Zedo SDK not initialized");
        }
    }

    @NonNull
    @Override
    protected String getAdNetworkId() {
        Log.d(TAG, "getAdNetworkId");
        return sPlacementId;
    }

    @Override
    protected void onInvalidate() {
        Log.d(TAG, "onInvalidate");
    }

    @Nullable
    public Activity getLauncherActivity() {
        return mLauncherActivity;
    }
}
