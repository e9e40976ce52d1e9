/*
 * Starts PromotionActivity with a banner file and a package name in its extras, then checks its
 * layout, its tap targets and how it closes. Each check builds a fresh activity through start(),
 * because every action tested finishes the activity it acts on.
 */
package com.veldanix.promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Display;
import android.widget.FrameLayout;

import com.galtevex.fboxnativeandroid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PromotionActivityTest {
    /** The banner of stubs/site is 600x300. */
    PromotionActivity start() {
        Intent intent = new Intent()
                .putExtra(Promotion.EXTRA_TMP_IMAGE_PATH, "stubs/site/banners/one.png")
                .putExtra(Promotion.EXTRA_PACKAGE_NAME, "com.example.one");
        return Robolectric.buildActivity(PromotionActivity.class, intent).setup().get();
    }

    @Test
    public void fitsTheBannerInto90PercentOfTheScreenAndCentresIt() {
        PromotionActivity activity = start();
        Display display = activity.getWindowManager().getDefaultDisplay();
        // This is Robolectric's default screen, and the expected layout below is derived from
        // these two sizes.
        assertEquals(320, display.getWidth());
        assertEquals(470, display.getHeight());

        FrameLayout.LayoutParams banner = (FrameLayout.LayoutParams) activity.findViewById(R.id.banner_image).getLayoutParams();
        // 90% of the 320 px width is 288, and the 600x300 banner scaled to that width is
        // 288*300/600 = 144 high; 90% of the height, 423, does not limit it.
        assertEquals(288, banner.width);
        assertEquals(144, banner.height);
        // Centred: (320 - 288) / 2 = 16 on the left and (470 - 144) / 2 = 163 at the top; the
        // close button's bottom margin below matches that 163.
        assertEquals(16, banner.leftMargin);
        assertEquals(163, banner.topMargin);
        FrameLayout.LayoutParams close = (FrameLayout.LayoutParams) activity.findViewById(R.id.closeBtn).getLayoutParams();
        assertEquals(36, close.width);
        assertEquals(163, close.bottomMargin);
    }

    @Test
    public void theBannerOrTheTickOpensTheStoreAndFinishes() {
        for (int id : new int[] { R.id.banner_image, R.id.validateBtn }) {
            PromotionActivity activity = start();
            activity.findViewById(id).performClick();
            Intent store = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals("market://details?id=com.example.one", store.getDataString());
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void closeOrBackFinishesWithAFadeOut() {
        PromotionActivity closed = start();
        closed.findViewById(R.id.closeBtn).performClick();
        PromotionActivity backed = start();
        backed.onBackPressed();
        for (PromotionActivity activity : new PromotionActivity[] { closed, backed }) {
            assertTrue(activity.isFinishing());
            // The fade-out is checked through the exit animation Robolectric records for the
            // pending transition, which is the same for the close button and the back key.
            assertEquals(R.anim.fade_out, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
        }
    }
}
