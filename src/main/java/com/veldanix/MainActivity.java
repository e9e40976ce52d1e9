/*
 * Standalone host activity that runs the same promotion flow as the Unity entry point. onCreate
 * sets an empty FrameLayout as content, creates a Promotion with a listener and loads a campaign
 * XML. When loading succeeds, the promotion is shown on the UI thread if an app was chosen. The
 * menu comes from R.menu.main, and every item selection is consumed without any action.
 */
package com.veldanix;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;

import com.galtevex.fboxnativeandroid.R;
import com.veldanix.promotion.Promotion;

public class MainActivity extends ActionBarActivity {
	/**
	 * Cleared in both listener callbacks once loading has finished.
	 */
	Promotion _promotion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new FrameLayout(this));
		_promotion = new Promotion(this);
		_promotion.setListener(new Promotion.Listener() {
			public void onPromotionLoaded(final Promotion promotion) {
				Log.d("Game", "onPromotionLoaded");
				MainActivity.this.runOnUiThread(new Runnable() {
					public void run() {
						if (promotion.hasPromotion())
							promotion.show();
						_promotion = null;
					}
				});
			}

			public void onPromotionFailedToLoad(Promotion promotion, int reason) {
				Log.d("Game", "onPromotionFailedToLoad");
				_promotion = null;
				MainActivity.this.runOnUiThread(new Runnable() {
					public void run() {
					}
				});
			}
		});
		_promotion.loadCampaign("http://campaign.example/campaign.xml");
				
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returning true marks every item as handled, so the superclass never processes it.
		return true;
	}
}
