// Stand-in for Google Mobile Ads' RewardItem; nothing reads it.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
