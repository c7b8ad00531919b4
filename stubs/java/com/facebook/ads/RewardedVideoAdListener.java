/* Stand-in for the Facebook Audience Network SDK (com.facebook.ads): a rewarded video's callbacks. */
package com.facebook.ads;

public interface RewardedVideoAdListener extends AdListener {
    void onRewardedVideoCompleted();

    void onRewardedVideoClosed();
}
