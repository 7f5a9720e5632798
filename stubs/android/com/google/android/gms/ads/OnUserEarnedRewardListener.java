// Stand-in for Google Mobile Ads (not served by the registry here): loads a plain test ad, no network.
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem rewardItem);
}
