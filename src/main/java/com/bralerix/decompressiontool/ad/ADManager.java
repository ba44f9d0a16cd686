package com.bralerix.decompressiontool.ad;

import android.content.Context;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

/**
 * Holds the app's ad loader and the reward video that the archives screen shows before it
 * extracts.
 */
public class ADManager {
    private static ADManager instance;

    public TTAdNative mTTAdNative;
    public TTRewardVideoAd mttRewardVideoAd;
    public boolean mIsLoaded;

    public static synchronized ADManager getInstance() {
        if (instance == null) {
            instance = new ADManager();
        }
        return instance;
    }

    /**
     * Asks for a reward video, making the ad loader first if there is none; once it is loaded it
     * is in mttRewardVideoAd and mIsLoaded is true.
     */
    public void loadRewardVideoAd(Context context) {
        if (mTTAdNative == null) {
            mTTAdNative = new TTAdNative(context.getApplicationContext());
        }
        mIsLoaded = false;
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_AD_CODE_ID")
                .setAdCount(1)
                .build();
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e("ADManager", "reward video load failed: " + code + " " + message);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                mttRewardVideoAd = ad;
                mIsLoaded = true;
            }
        });
    }
}
