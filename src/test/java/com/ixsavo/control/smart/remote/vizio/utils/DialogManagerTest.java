/*
 * Opens each of DialogManager's dialogs on a bare Robolectric activity and checks which listener
 * call each button makes, which presses close the dialog, and when the loading dialogs fire. Every
 * test gets a fresh activity, manager and call list, because JUnit builds the class anew for each
 * test method.
 */
package com.ixsavo.control.smart.remote.vizio.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.vizio.remote.control.smartremote.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import testsupport.Host;

@RunWith(RobolectricTestRunner.class)
public class DialogManagerTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final DialogManager dialogs = new DialogManager(activity);
    private final List<String> calls = new ArrayList<>();

    /**
     * Works on the latest dialog only, so it must run right after the show call it answers, and it
     * fails unless the press closes that dialog.
     */
    private Dialog click(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(id).performClick();
        assertFalse(dialog.isShowing());
        return dialog;
    }

    @Test
    public void confirmDialogsReportTheButtonPressed() {
        DialogManager.ConfirmListener confirm = new DialogManager.ConfirmListener() {
            @Override
            public void onYesConfirm(Dialog dialog) {
                calls.add("exit yes");
            }

            @Override
            public void onNoConfirm(Dialog dialog) {
                calls.add("exit no");
            }
        };
        dialogs.showExitDialog(activity, confirm);
        click(R.id.dialogYes);
        dialogs.showExitDialog(activity, confirm);
        click(R.id.dialogNo);

        DialogManager.ExitListener disconnect = new DialogManager.ExitListener() {
            @Override
            public void onYesClick(Dialog dialog) {
                calls.add("disconnect yes");
            }

            @Override
            public void onNoClick(Dialog dialog) {
                calls.add("disconnect no");
            }
        };
        dialogs.showDeviceDisconnectedDialog(activity, disconnect);
        click(R.id.btnYes);
        dialogs.showDeviceDisconnectedDialog(activity, disconnect);
        click(R.id.btnNo);

        // The wifi dialog's cancel button closes it without calling the listener; only the
        // settings text adds "settings", which is why the expected list holds it once.
        dialogs.showDeviceWifiDisconnectedDialog(activity, dialog -> calls.add("settings"));
        click(R.id.btnCancel);
        dialogs.showDeviceWifiDisconnectedDialog(activity, dialog -> calls.add("settings"));
        click(R.id.dialogTextGoToSettings);

        assertEquals(List.of("exit yes", "exit no", "disconnect yes", "disconnect no", "settings"), calls);
    }

    @Test
    public void connectionDialogShowsItsMessageAndSwallowsListenerFailures() {
        DialogManager.BottomSheetListener listener = new DialogManager.BottomSheetListener() {
            @Override
            public void onOptionA(Dialog dialog) {
                calls.add("cancel");
                // The exception must not escape the click: the click helper still sees the dialog
                // closed, and the test goes on.
                throw new IllegalStateException("ignored");
            }

            @Override
            public void onOptionB(Dialog dialog) {
                calls.add("search");
            }
        };
        dialogs.showDeviceConnectionDialog(activity, "Connect your TV first", listener);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Connect your TV first", ((TextView) dialog.findViewById(R.id.txtMessage)).getText().toString());
        View search = dialog.findViewById(R.id.btnSearchDevice);
        View cancel = dialog.findViewById(R.id.btnCancel);
        // The search button starts selected; a touch-down on cancel moves the selection to cancel.
        assertTrue(search.isSelected());
        cancel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(cancel.isSelected());
        assertFalse(search.isSelected());
        click(R.id.btnCancel);

        dialogs.showDeviceConnectionDialog(activity, "again", listener);
        Dialog first = ShadowDialog.getLatestDialog();
        // Opening a connection dialog while one shows dismisses the earlier one, so the click
        // below lands on the replacement.
        dialogs.showDeviceConnectionDialog(activity, "replaced", listener);
        assertFalse(first.isShowing());
        click(R.id.btnSearchDevice);
        assertEquals(List.of("cancel", "search"), calls);
    }

    @Test
    public void loadingDialogsCallBackAfterTheirDelay() {
        List<Dialog> loaded = new ArrayList<>();
        Dialog timed = dialogs.showTimedAdsLoadingDialog(activity, loaded::add);
        // The timed dialog waits more than 1100 ms and at most 1300 ms before it calls back, then
        // closes itself.
        Host.idleFor(1100);
        assertTrue(loaded.isEmpty());
        Host.idleFor(200);
        assertEquals(List.of(timed), loaded);
        assertFalse(timed.isShowing());

        timed = dialogs.showTimedAdsLoadingDialog(activity, loaded::add);
        // An exit dialog opened on top does not stop the timed callback, and the timer does not
        // close the exit dialog.
        dialogs.showExitDialog(activity, null);
        Dialog exit = ShadowDialog.getLatestDialog();
        Host.idleFor(1200);
        assertEquals(timed, loaded.get(1));
        assertTrue(exit.isShowing());
        loaded.clear();

        Dialog open = dialogs.showAdsLoadingOpenDialog(activity, loaded::add);
        // The open-ads dialog calls back within 700 ms but is still showing afterwards.
        Host.idleFor(700);
        assertEquals(open, loaded.get(0));
        assertTrue(open.isShowing());
    }
}
