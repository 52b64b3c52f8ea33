/*
 * Turns each of the SDK's ad callbacks into the matching MoPub rewarded-video report, posted with
 * runOnUiThread to the partner's launcher activity and naming ZMoPubPartner.class with the
 * partner's ad network id. The activity is read from the partner at each callback, and the id only
 * when the posted report runs.
 */
package com.garlalin.adapterpool.moPub;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoManager;
import com.garlalin.adapterpool.ZAdBehaviorDelegate;

/**
 * Reports the SDK's events to MoPub on the launcher activity's UI thread, since they come from a
 * worker thread.
 */
public class ZMoPubAdBehaviorDelegate implements ZAdBehaviorDelegate {

    /**
     * Holds the partner itself rather than its activity or id, so each report uses whatever the
     * partner returns at that moment.
     */
    private final ZMoPubPartner partner;

    public ZMoPubAdBehaviorDelegate(ZMoPubPartner partner) {
        this.partner = partner;
    }

    @Override
    public void onAdLoaded() {
        partner.getLauncherActivity().runOnUiThread(new Runnable() {
            public void run() {
                MoPubRewardedVideoManager.onRewardedVideoLoadSuccess(ZMoPubPartner.class, partner.getAdNetworkId());
            }
        });
    }

    @Override
    public void onAdFailedToLoad() {
        partner.getLauncherActivity().runOnUiThread(new Runnable() {
            public void run() {
                // Every failed load reaches MoPub as NETWORK_NO_FILL, whatever reason the SDK had.
                MoPubRewardedVideoManager.onRewardedVideoLoadFailure(ZMoPubPartner.class, partner.getAdNetworkId(), MoPubErrorCode.NETWORK_NO_FILL);
            }
        });
    }

    @Override
    public void onAdCompleted() {
        partner.getLauncherActivity().runOnUiThread(new Runnable() {
            public void run() {
                MoPubRewardedVideoManager.onRewardedVideoCompleted(ZMoPubPartner.class, partner.getAdNetworkId());
            }
        });
    }

    @Override
    public void onAdClosed() {
        partner.getLauncherActivity().runOnUiThread(new Runnable() {
            public void run() {
                MoPubRewardedVideoManager.onRewardedVideoClosed(ZMoPubPartner.class, partner.getAdNetworkId());
            }
        });
    }
}
