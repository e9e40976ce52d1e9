/*
 * Loads and shows a self-promotion interstitial for the current Unity activity.
 * ShowSelfPromotionAd records the app id and creates a Promotion on UnityPlayer.currentActivity.
 * It then registers a listener and starts loading a campaign URL that carries the id as a query
 * parameter. When loading ends, the promotion is shown on the UI thread only if an app was chosen,
 * and the static reference is cleared on both success and failure.
 */
package com.galtevex.fboxnativeandroid;

import android.app.Activity;
import android.util.Log;

import com.veldanix.promotion.Promotion;
import com.unity3d.player.UnityPlayer;

public class Veldanix {
    /**
     * Holds the Promotion while its asynchronous load runs; a second call replaces it with a new
     * one.
     */
    private static Promotion _promotion;
    private static String appID = "";

    public static void ShowSelfPromotionAd(String app)
    {
        appID = app;

        Activity activity = UnityPlayer.currentActivity;
        _promotion = new Promotion(activity);
        _promotion.setListener(new Promotion.Listener()
        {
            @Override
            public void onPromotionLoaded(final Promotion promotion) {
                Log.d("Game", "onPromotionLoaded");
                // show() starts an activity, so it runs on the UI thread; hasPromotion is false
                // when no campaign app qualified.
                UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                    @Override public void run() {
                        if (promotion.hasPromotion()) {
                            promotion.show();
                        }
                        _promotion = null;
                    }
                });
            }

            @Override
            public void onPromotionFailedToLoad(Promotion promotion, int reason) {
                Log.d("Game", "onPromotionFailedToLoad");
                _promotion = null;
                UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                    @Override public void run() {
                    }
                });
            }
        });
        _promotion.loadCampaign("http://promo.example/iphone/pushnotification/interstitiel_android.php?app=" + app);
    }
}
