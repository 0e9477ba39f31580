/*
 * Drives the app screen by screen and reports what each one shows. run builds the splash activity,
 * accepts the terms sheet, and then either stops at a dialog or builds MainActivity from the
 * intent the splash started. When the pair property is set, pair taps the matching device row,
 * reads a PIN from standard input and submits it. Only lines that tvs.lines gains after the tap
 * are echoed. show and print dump each screen's visible texts and write a PNG of it.
 */
package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.ixsavo.control.smart.remote.vizio.activities.MainActivity;
import com.ixsavo.control.smart.remote.vizio.activities.PlashActivity;
import com.vizio.remote.control.smartremote.R;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command's host (build/start.sh): starts the stand-in config server and TVs, runs the
 * app as Android would (MyApplication, PlashActivity, then what it starts), prints what each screen
 * shows and saves a picture of it under target/screens. With -Dpair=<TV address> it also taps that
 * TV and asks for the PIN the TV shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void run() throws Exception {
        // try-with-resources closes both servers when run ends, whether through the early return
        // at the dialog or through an exception.
        try (Host.Stand config = Host.configServer(new JSONObject()); Host.Stand tvs = Host.tvs()) {
            Host.startProcessLifecycle();
            Host.wifiOnline();
            PlashActivity splash = Robolectric.buildActivity(PlashActivity.class).setup().get();
            show("splash", splash.getWindow().getDecorView());
            // The terms sheet appears only after idling, so the wait needs both the sheet and its
            // view before its dialog is read.
            Host.idleUntil(() -> splash.getBottomSheet() != null && splash.getBottomSheet().getView() != null);
            Host.idleFor(500);
            show("terms", splash.getBottomSheet().getDialog().getWindow().getDecorView());

            System.out.println("[host] tick the box and press Accept");
            View sheet = splash.getBottomSheet().requireView();
            ((CheckBox) sheet.findViewById(R.id.checkTerms)).setChecked(true);
            sheet.findViewById(R.id.btnAccept).performClick();
            // Accepting leads either to a started activity or to a dialog. peekNextStartedActivity
            // leaves the intent queued, so getNextStartedActivity below still returns it.
            Host.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null || ShadowDialog.getLatestDialog() != null);
            Intent next = shadowOf(splash).getNextStartedActivity();
            // No started activity means the dialog was the outcome; it is captured as "update" and
            // the run ends.
            if (next == null) {
                show("update", ShadowDialog.getLatestDialog().getWindow().getDecorView());
                return;
            }

            // Building with the splash's own intent gives MainActivity the same extras it would
            // get on a device.
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            Host.idleFor(7500);
            show("main", main.getWindow().getDecorView());
            TabLayout tabs = main.findViewById(R.id.tabLayout);
            for (int i = 0; i < tabs.getTabCount(); i++) {
                System.out.println("  tab: " + tabs.getTabAt(i).getText());
            }
            // The device list lives in the fragment tagged DeviceDialog. getRootView widens the
            // capture to that fragment's whole window.
            View devices = main.getSupportFragmentManager().findFragmentByTag("DeviceDialog").requireView();
            show("devices", devices.getRootView());

            String address = System.getProperty("pair");
            // An absent or empty pair property skips pairing entirely.
            if (address != null && !address.isEmpty()) {
                pair(main, devices.findViewById(R.id.rvDevices), address, tvs);
            }
        }
    }

    private static void pair(MainActivity main, RecyclerView list, String address, Host.Stand tvs) throws Exception {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (((TextView) row.findViewById(R.id.deviceIP)).getText().toString().equals(address)) {
                System.out.println("[host] tap " + address);
                // Counts the TV lines before the tap, so only output caused by this tap is echoed.
                int printed = tvs.lines.size();
                row.performClick();
                tvs.nextPin(address, printed);
                tvs.lines.stream().skip(printed).forEach(line -> System.out.println("[TV] " + line));
                Host.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.edtPasscode) != null);
                Dialog dialog = ShadowDialog.getLatestDialog();
                show("pin", dialog.getWindow().getDecorView());
                System.out.print("Type the PIN that the TV shows above, then Enter: ");
                String pin = new BufferedReader(new InputStreamReader(System.in)).readLine();
                ((EditText) dialog.findViewById(R.id.edtPasscode)).setText(pin == null ? "" : pin.trim());
                // Taking the toast count before pressing OK makes the wait end only on a new
                // toast, not on an older one.
                int toasts = ShadowToast.shownToastCount();
                dialog.findViewById(R.id.btnOk).performClick();
                Host.idleUntil(() -> ShadowToast.shownToastCount() > toasts);
                System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
                tvs.lines.stream().skip(printed + 1).forEach(line -> System.out.println("[TV] " + line));
                show("paired", main.getWindow().getDecorView());
                System.out.println("  connected: " + (main.findViewById(R.id.imgConnected).getVisibility() == View.VISIBLE));
                return;
            }
        }
        // Reached only when no row's deviceIP text equals the address exactly.
        System.out.println("[host] no TV at " + address);
    }

    /** Prints the texts that a screen shows and saves a picture of it. */
    private static void show(String name, View root) throws Exception {
        System.out.println("== " + name + " ==");
        print(root);
        // createBitmap rejects a zero size, so a view not yet laid out (0×0) yields a 1×1 picture
        // instead of failing.
        Bitmap picture = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // mkdirs creates the folder when it is missing. Screens with the same name overwrite the
        // earlier file.
        new java.io.File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void print(View view) {
        // A view that is invisible or gone is skipped along with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped, and newlines become spaces so each text prints on one line.
        // Buttons and EditTexts are TextViews, so their text is printed too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
