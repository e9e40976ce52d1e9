/*
 * Runs the plug-in's entry points in turn against one Robolectric activity that stands as
 * UnityPlayer.currentActivity. First an alert is shown and its OK button tapped, then
 * ShowSelfPromotionAd runs, then MainActivity is launched, and finally every message logged for
 * Unity is printed. printStarted shares the unity field with run and reads what each step started
 * before the next step begins.
 */
package com.galtevex.fboxnativeandroid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;
import com.veldanix.MainActivity;
import com.veldanix.promotion.Promotion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays Unity's part and prints what the plug-in shows and starts. Not a test and not in the test
 * run: the README's command runs it against the stand-in campaign server.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {
    Activity unity;

    @Test
    public void run() throws Exception {
        unity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = unity;

        // The empty neutral text leaves only OK and Undo on the dialog, which is why just the
        // positive and negative buttons are printed.
        AlertManager.Show(1, "Saved", "Your game is saved.", "OK", "", "Undo");
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("Alert: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage()
                + " [" + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText()
                + "] [" + dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + "]; the player taps OK");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        Veldanix.ShowSelfPromotionAd("game");
        printStarted("Veldanix.ShowSelfPromotionAd(\"game\")");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("MainActivity: action bar \"" + main.getSupportActionBar().getTitle() + "\"");
        printStarted("MainActivity");

        // Runs anything still posted to the main looper, such as the message from the OK tap,
        // before the Unity log is printed.
        shadowOf(Looper.getMainLooper()).idle();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity"))
            System.out.println("Sent to Unity: " + item.msg);
    }

    /** Waits up to 10 s for the promotion to load, as the player would. */
    void printStarted(String who) throws Exception {
        Intent intent = null;
        // The loop makes at most 1000 tries of 10 ms each, giving the 10 s, and stops as soon as
        // an intent turns up.
        for (int i = 0; i < 1000 && intent == null; i++) {
            Thread.sleep(10);
            // Robolectric runs work posted to the main looper only when the looper is idled, so
            // anything a finished load posted there runs here.
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity removes the intent it returns, so a later printStarted does
            // not see this step's start again.
            intent = shadowOf(unity).getNextStartedActivity();
        }
        System.out.println(who + " started " + (intent == null ? "nothing"
                : intent.getComponent().getShortClassName() + " for " + intent.getStringExtra(Promotion.EXTRA_PACKAGE_NAME)
                + " with " + intent.getStringExtra(Promotion.EXTRA_TMP_IMAGE_PATH)));
    }
}
