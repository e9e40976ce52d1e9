/*
 * Shows a full-screen banner for the promoted app. It reads the image path and package name from
 * the extras set by Promotion.show. The bitmap is scaled into 90% of the screen, keeping its
 * aspect ratio, and centred using margins. Close and validate buttons sit on the banner's
 * bottom-left and bottom-right corners, each a square one-eighth of the banner width. Tapping the
 * banner or validate opens the store and finishes; close or back finishes with a fade-out.
 */
package com.veldanix.promotion;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galtevex.fboxnativeandroid.R;

public class PromotionActivity extends Activity {
    private String packageName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.promotion);

        String imagePath = getIntent().getStringExtra(Promotion.EXTRA_TMP_IMAGE_PATH);
        packageName = getIntent().getStringExtra(Promotion.EXTRA_PACKAGE_NAME);

        assert imagePath != null && packageName != null;
        ImageView bannerImageView = (ImageView) findViewById(R.id.banner_image);
        Display display = getWindowManager().getDefaultDisplay();
        int widthPixel = display.getWidth();
        int heightPixel = display.getHeight();
        // The 90% box, e.g. a 1080x1920 screen gives 972x1728.
        int width = (int) (widthPixel * 0.9);
        int height = (int) (heightPixel * 0.9);
        
        Bitmap bitmap = Utils.getBitmap(imagePath);
        
        int bannerWidth = width;
        int bannerHeight = height;

        // If the bitmap cannot be decoded, the ImageView keeps its layout from R.layout.promotion,
        // and the buttons are placed against the full 90% box.
        if (bitmap != null) {
            bannerImageView.setImageBitmap(bitmap);

            // fit the banner inside 90% of the screen, keeping the image's aspect ratio
        	if ((float) width * bitmap.getHeight() / bitmap.getWidth() < height) {
                // Width-limited case, e.g. box 972x1728 with an 800x600 bitmap: 972*600/800 = 729
                // < 1728, so the banner is 972x729.
                bannerWidth = width;
                bannerHeight = (int)(width * (float) bitmap.getHeight() / bitmap.getWidth());
            }
            else {
                // Height-limited case: the height fills the box and the width scales by the
                // bitmap's width/height ratio.
                bannerHeight = height;
                bannerWidth = (int)(height * (float) bitmap.getWidth() / bitmap.getHeight());
            }

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    bannerWidth, bannerHeight);
            params.gravity = Gravity.TOP;
            // With TOP gravity, these margins centre the banner, e.g. (1080-972)/2 = 54 left and
            // (1920-729)/2 = 595 top.
            params.leftMargin = (widthPixel - bannerWidth) / 2;
            params.topMargin = (heightPixel - bannerHeight) / 2;
            bannerImageView.setLayoutParams(params);
        }

        bannerImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStore();
            }
        });

        ImageView closeBtn = (ImageView)this.findViewById(R.id.closeBtn);
        FrameLayout.LayoutParams closeBtnParams = new FrameLayout.LayoutParams(
        		bannerWidth/8, bannerWidth/8);
        closeBtnParams.gravity = Gravity.BOTTOM;
        // Same horizontal margin as the banner, and with BOTTOM gravity the bottom margin equals
        // the banner's bottom gap, so the button sits inside the banner's lower-left corner.
        closeBtnParams.leftMargin = (widthPixel - bannerWidth) / 2;
        closeBtnParams.bottomMargin = (heightPixel - bannerHeight) / 2;
        closeBtn.setLayoutParams(closeBtnParams);

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        ImageView validateBtn = (ImageView)this.findViewById(R.id.validateBtn);
        FrameLayout.LayoutParams validateBtnParams = new FrameLayout.LayoutParams(
        		bannerWidth/8, bannerWidth/8);
        validateBtnParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        // Mirrors the close button into the banner's lower-right corner.
        validateBtnParams.rightMargin = (widthPixel - bannerWidth) / 2;
        validateBtnParams.bottomMargin = (heightPixel - bannerHeight) / 2;
        validateBtn.setLayoutParams(validateBtnParams);

        validateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStore();
            }
        });
    }

    private void openStore() {
        Utils.openStore(this, packageName);
        // Finishing the activity removes the promotion from the back stack after the store opens.
        finish();
    }

    private void back() {
        finish();
        // The fade-out is applied after finish so it animates this activity's exit.
        overridePendingTransition(0, R.anim.fade_out);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Gives the back key the same fade-out as the close button.
        overridePendingTransition(0, R.anim.fade_out);
    }
}
