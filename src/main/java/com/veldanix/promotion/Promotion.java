/*
 * Runs the promotion in stages. loadCampaign fetches a Campaign through CampaignLoader, and
 * onCampaignLoaded picks an app to promote. PhotoLoader then downloads that app's image to a
 * temporary path, and only then is the listener told the promotion is loaded. show() needs both
 * the loaded flag and a chosen app; it counts a display and launches PromotionActivity with the
 * image path and package name as extras. Failures report reason 1 for the campaign stage and 2 for
 * the image stage. Call setListener before loadCampaign, since callbacks check the listener when
 * they fire.
 */
package com.veldanix.promotion;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.galtevex.fboxnativeandroid.R;

public class Promotion {
    // ----------------------------------------------------------------------------------------- //
    // Constants
    // ----------------------------------------------------------------------------------------- //
    public static final boolean DEBUG_LOG = true;
    public static final String EXTRA_TMP_IMAGE_PATH = "com.veldanix.EXTRA_TMP_IMAGE_PATH";
    public static final String EXTRA_PACKAGE_NAME = "com.veldanix.EXTRA_PACKAGE_NAME";

    // ----------------------------------------------------------------------------------------- //
    // Interfaces
    // ----------------------------------------------------------------------------------------- //
    public interface Listener {
        public abstract void onPromotionLoaded(Promotion promotion);
        public abstract void onPromotionFailedToLoad(Promotion promotion, int reason);
    }

    // ----------------------------------------------------------------------------------------- //
    // Members
    // ----------------------------------------------------------------------------------------- //
    Activity activity;
    Listener listener;
    /**
     * Set only after the image is downloaded, so show() never launches a chosen app that has no
     * image.
     */
    boolean loaded;
    /**
     * The chosen app; null means nothing qualified, which hasPromotion reports.
     */
    Campaign.App app;
    Campaign campaign;
    CampaignLoader campaignLoader;
    PhotoLoader photoLoader;
    /**
     * Where PhotoLoader stored the image; handed to PromotionActivity as an extra.
     */
    String tmpImagePath;

    // ----------------------------------------------------------------------------------------- //
    // Initializers
    // ----------------------------------------------------------------------------------------- //
    public Promotion(Activity activity_) {
        activity = activity_;
        listener = null;
        loaded = false;
        app = null;
        campaignLoader = null;
        photoLoader = null;
        tmpImagePath = null;
    }

    // ----------------------------------------------------------------------------------------- //
    // Public functions
    // ----------------------------------------------------------------------------------------- //
    public void setListener(Listener listener_) {
        listener = listener_;
    }

    public void loadCampaign(String url) {
        campaignLoader = new CampaignLoader(activity, url, new CampaignLoader.Listener() {
            @Override
            public void onCampaignLoaded(Campaign campaign) {
                Log.d("Promotion", "onCampaignLoaded");
                Promotion.this.onCampaignLoaded(campaign);
                campaignLoader = null;
            }

            @Override
            public void onCampaignFailedToLoad(int reason) {
                Log.d("Promotion", "onCampaignFailedToLoad");
                if (listener != null)
                    listener.onPromotionFailedToLoad(Promotion.this, 1);
                campaignLoader = null;
            }
        });
        campaignLoader.load();
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean hasPromotion() {
        return app != null;
    }

    public void show() {
        if (loaded && app != null) {
            // Records this display against the app's limit, which the selection in
            // onCampaignLoaded compares against.
            campaign.increaseDisplayCount(activity, app);

            Intent intent = new Intent(activity.getApplicationContext(), PromotionActivity.class);
            intent.putExtra(EXTRA_TMP_IMAGE_PATH, tmpImagePath);
            intent.putExtra(EXTRA_PACKAGE_NAME, app.getPackageName());
            activity.startActivity(intent);
            // Fade-in for the promotion screen, with no exit animation for the current activity.
            activity.overridePendingTransition(R.anim.fade_in, 0);
        }
    }

    // ----------------------------------------------------------------------------------------- //
    // Private functions
    // ----------------------------------------------------------------------------------------- //
    private void onCampaignLoaded(Campaign campaign_) {
        campaign = campaign_;

        // pick the first app still under its display limit and not yet installed
        for (int i = 0; i < campaign.getApps().size(); ++i) {
            Campaign.App candidate = campaign.getApps().get(i);
            // Takes the first app below its limit that is not installed, e.g. count 3 with limit 3
            // is skipped, while count 2 with limit 3 is taken and ends the loop.
            if (candidate.getDisplayCount() < candidate.getDisplayLimit() && !Utils.isAppInstalled(activity, candidate.getPackageName())) {
                app = candidate;
                break;
            }
        }

        // The image must load before the promotion counts as loaded.
        if (app != null) {
            photoLoader = new PhotoLoader(activity, app.getImageUrl(), new PhotoLoader.Listener() {
                @Override
                public void onPhotoLoaded(String url, String tmpImagePath) {
                    Log.d("Promotion", "onPhotoLoaded - " + tmpImagePath);
                    Promotion.this.onPhotoLoaded(url, tmpImagePath);
                    photoLoader = null;
                }

                @Override
                public void onPhotoFailedToLoad(String url, int reason) {
                    Log.d("Promotion", "onPhotoLoaded");
                    if (listener != null)
                        listener.onPromotionFailedToLoad(Promotion.this, 2);
                    photoLoader = null;
                }
            });
            photoLoader.load();
        }
        else if (listener != null) {
            // With no candidate, success is still reported so the caller can finish; loaded stays
            // false and hasPromotion is false.
            listener.onPromotionLoaded(this);
        }
    }

    private void onPhotoLoaded(String url, String tmpImagePath_) {
        // Set before notifying the listener, so calling show() inside the callback works.
        loaded = true;
        tmpImagePath = tmpImagePath_;
        if (listener != null)
            listener.onPromotionLoaded(this);
    }
}
