// Stand-in for AppLovin MAX (not served here): the events of a rewarded ad, with its reward.
package com.applovin.mediation;

public interface MaxRewardedAdListener extends MaxAdListener {
    void onUserRewarded(MaxAd ad, MaxReward reward);
}
