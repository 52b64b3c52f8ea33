package com.garlalin.adapterpool;

/**
 * What ZedoWatchAndEngage tells an adapter about its ad.
 */
public interface ZAdBehaviorDelegate {

    void onAdLoaded();

    void onAdFailedToLoad();

    /**
     * The ad was watched to the end: the reward.
     */
    void onAdCompleted();

    void onAdClosed();
}
