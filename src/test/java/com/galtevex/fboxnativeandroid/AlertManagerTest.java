/*
 * Checks that AlertManager.Show builds a dialog that cannot be cancelled from its texts and hides
 * a button whose text is empty. It also checks that each tap reaches Unity as the id and the
 * button name joined by "<;>", sent to FboxNativeAlert.OnClick. The test reads the taps back from
 * the log, where the UnityPlayer stub writes every message under the tag "Unity".
 */
package com.galtevex.fboxnativeandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AlertManagerTest {
    @Test
    public void showsTheDialogAndSendsEachTapToUnity() {
        // Show is given no activity, so the test makes this one UnityPlayer.currentActivity before
        // calling it.
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();

        AlertManager.Show(7, "Title", "Message", "Yes", "", "No");
        // Robolectric runs work posted to the main looper only when the looper is idled, so this
        // lets the dialog appear before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ShadowAlertDialog shadow = shadowOf(dialog);
        assertEquals("Title", shadow.getTitle());
        assertEquals("Message", shadow.getMessage());
        assertFalse(shadow.isCancelable());
        assertEquals("Yes", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        // The empty neutral text passed to Show leaves that button hidden rather than shown blank.
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
        assertEquals("No", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs whatever the two clicks posted, so both messages are logged before the log is read;
        // the list keeps tap order.
        shadowOf(Looper.getMainLooper()).idle();

        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity"))
            messages.add(item.msg);
        assertEquals(List.of("FboxNativeAlert.OnClick(7<;>positive)", "FboxNativeAlert.OnClick(7<;>negative)"), messages);
    }
}
