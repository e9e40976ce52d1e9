/*
 * Fetches a campaign document from a URL and builds a Campaign from it, on a new thread for every
 * load() call. The result goes to the Listener on that same background thread, never the UI
 * thread, so a listener must post to the main thread before it touches views. Each load() that
 * succeeds or throws an Exception makes exactly one callback.
 */
package com.veldanix.promotion;

import android.app.Activity;
import android.util.Log;

import java.io.InputStream;
import java.net.URL;

/**
 * Downloads and parses a campaign on a thread of its own, and calls the listener from that thread.
 */
public class CampaignLoader {
    // ----------------------------------------------------------------------------------------- //
    // Interfaces
    // ----------------------------------------------------------------------------------------- //
    public interface Listener {
        public abstract void onCampaignLoaded(Campaign campaign);
        public abstract void onCampaignFailedToLoad(int reason);
    }

    // ----------------------------------------------------------------------------------------- //
    // Members
    // ----------------------------------------------------------------------------------------- //
    Activity activity;
    String url;
    Listener listener;

    // ----------------------------------------------------------------------------------------- //
    // Initializers
    // ----------------------------------------------------------------------------------------- //
    public CampaignLoader(Activity activity_, String url_, Listener listener_) {
        activity = activity_;
        url = url_;
        listener = listener_;
    }

    // ----------------------------------------------------------------------------------------- //
    // Public functions
    // ----------------------------------------------------------------------------------------- //
    public void load() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Campaign campaign;
                // Try-with-resources closes the stream after parsing, whether Campaign's
                // constructor returns or throws; Campaign itself never closes it.
                try (InputStream in = new URL(url).openStream()) {
                    campaign = new Campaign(activity, in);
                }
                catch (Exception e) {
                    Log.w("CampaignLoader", url, e);
                    // Any Exception from the URL, the connection or the parse becomes reason 1,
                    // the only reason this class gives; Errors are not caught and end the thread
                    // with no callback.
                    listener.onCampaignFailedToLoad(1);
                    return;
                }
                // This call sits outside the try, so an exception thrown by the listener is not
                // caught and reported as a failed load.
                listener.onCampaignLoaded(campaign);
            }
        }).start();
    }
}
