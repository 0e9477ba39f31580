/*
 * Exercises the main screen against a stand of fake TVs that is started once for the class. It
 * covers discovery, PIN pairing, remote keys, the dial pad, shortcut and app launches, the apps
 * tab, a stored token on the next run, and disconnection. Each test starts with an empty auth
 * token and host address, wifi online, and the device list shown. It then checks what the TVs
 * print, through tvs.await or idle loops over the stand's lines. The stand is shared, so where
 * order matters a test only reads lines printed after a saved count.
 */
package com.ixsavo.control.smart.remote.vizio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.apps.AppsFragment;
import app.apps.TvFragment;
import app.popup.AppListAdapter;

import com.google.android.material.tabs.TabLayout;
import com.ixsavo.control.smart.remote.vizio.app.MyApplication;
import com.ixsavo.control.smart.remote.vizio.utils.AdConfig;
import com.vizio.remote.control.smartremote.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.Host;

/** No config server runs here: the splash's fetch fails and, with no config stored, it opens the main screen. */
@RunWith(RobolectricTestRunner.class)
public class TvTest {
    /**
     * Shared by every test and closed after the last one; its lines are what the TVs print, each
     * prefixed with that TV's address.
     */
    private static Host.Stand tvs;
    private MyApplication app;
    private MainActivity main;
    private RecyclerView devices;

    @BeforeClass
    public static void startTvs() throws Exception {
        tvs = Host.tvs();
    }

    @AfterClass
    public static void stopTvs() {
        tvs.close();
    }

    @Before
    public void openMainScreen() {
        app = (MyApplication) RuntimeEnvironment.getApplication();
        // The token and the host address survive between tests, so clearing them stops a pairing
        // from an earlier test from connecting this one; the reward-loading flag is static too and
        // is reset for the same reason.
        app.getConfigStore().setAuthToken("");
        AdConfig.hostAddress = "";
        AdConfig.isRewardLoading = false;
        Host.wifiOnline();
        showDevices();
    }

    private void showDevices() {
        main = Host.startToMain().get();
        MainActivity.DeviceBottomSheet sheet =
                (MainActivity.DeviceBottomSheet) main.getSupportFragmentManager().findFragmentByTag("DeviceDialog");
        // Idles long enough for the device sheet's discovery to fill the list before the recycler
        // is read.
        Host.idleFor(7100);
        devices = sheet.requireView().findViewById(R.id.rvDevices);
    }

    /**
     * Reads each row as name plus IP and sorts the rows, so the check does not depend on the order
     * in which the TVs answered.
     */
    private List<String> listed() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < devices.getAdapter().getItemCount(); i++) {
            View row = devices.findViewHolderForAdapterPosition(i).itemView;
            rows.add(((TextView) row.findViewById(R.id.deviceName)).getText() + " " + ((TextView) row.findViewById(R.id.deviceIP)).getText());
        }
        rows.sort(null);
        return rows;
    }

    private void pair(String address) {
        Host.pair(main, tvs, address);
    }

    private ViewPager2 remotePages(int page) {
        ViewPager2 pages = (ViewPager2) Host.fragment(main, TvFragment.class).findViewCached(R.id.viewPager);
        pages.setCurrentItem(page, false);
        Host.idleFor(500);
        return pages;
    }

    @Test
    public void discoveryListsEachTvOnceAndGoesOnPastADeviceWithoutDescription() {
        // Two TVs are listed, each of them once.
        assertEquals(List.of("Bedroom TV 127.0.0.3", "Living Room TV 127.0.0.2"), listed());
        // Refresh runs discovery again, and the unchanged two rows show it adds no duplicates.
        devices.getRootView().findViewById(R.id.fabRefresh).performClick();
        Host.idleFor(5100);
        assertEquals(List.of("Bedroom TV 127.0.0.3", "Living Room TV 127.0.0.2"), listed());
    }

    @Test
    public void theTvsPinConnectsAndWrongOrEmptyPinsAreRefused() {
        int printed = tvs.lines.size();
        Host.tap(devices, Host.BEDROOM);
        Host.enterPin("");
        assertEquals("Error: Please enter the correct PIN shown on your TV.", ShadowToast.getTextOfLatestToast());
        // Whatever PIN the bedroom TV printed after the saved count, this picks a different one,
        // so the TV prints a refusal and then a cancel.
        Host.enterPin(tvs.nextPin(Host.BEDROOM, printed).equals("0000") ? "0001" : "0000");
        tvs.await(Host.BEDROOM + " PAIR REFUSED");
        tvs.await(Host.BEDROOM + " CANCEL");
        Host.idleUntil(() -> ShadowToast.getTextOfLatestToast().startsWith("Error"));
        // After a refused PIN, the connected icon stays hidden.
        assertEquals(View.GONE, main.findViewById(R.id.imgConnected).getVisibility());

        pair(Host.LIVING_ROOM);
        assertEquals(View.GONE, main.findViewById(R.id.imgDisconnected).getVisibility());
        assertTrue(app.getConfigStore().getAuthToken().length() > 0);
        assertEquals("Success: TV connected successfully.", ShadowToast.getTextOfLatestToast());

        Host.tap(devices, Host.LIVING_ROOM);
        assertEquals("Success: This TV is already connected.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void keysDialPadAndShortcutsReachTheTv() throws Exception {
        pair(Host.LIVING_ROOM);
        // Each row holds a button id and the two numbers the TV is expected to print after KEY for
        // that button.
        int[][] keys = {{R.id.volumeUpButton, 5, 1}, {R.id.volumeDownButton, 5, 0}, {R.id.muteButton, 5, 4},
                {R.id.channelUpButton, 8, 1}, {R.id.channelDownButton, 8, 0}, {R.id.homeButton, 4, 8},
                {R.id.backButton, 4, 0}, {R.id.exitButton, 4, 4}, {R.id.key16Button, 13, 1},
                {R.id.key17Button, 4, 6}, {R.id.key18Button, 7, 1}, {R.id.key19Button, 8, 2}};
        // The tests use page 0 of the remote pager for the key buttons, page 2 for the dial pad
        // and page 1 for the shortcut buttons.
        ViewPager2 pages = remotePages(0);
        for (int[] key : keys) {
            pages.findViewById(key[0]).performClick();
            tvs.await(Host.LIVING_ROOM + " KEY " + key[1] + " " + key[2]);
        }
        List<String> labels = new ArrayList<>();
        for (int id : new int[] {R.id.key16Button, R.id.key17Button, R.id.key18Button, R.id.key19Button}) {
            labels.add(((TextView) pages.findViewById(id)).getText().toString());
        }
        assertEquals(List.of("CC", "Info", "Input", "Prev Ch"), labels);

        pages = remotePages(2);
        int[][] digits = {{R.id.buttonOne, 49}, {R.id.buttonFive, 53}, {R.id.buttonZero, 48}, {R.id.buttonDash, 45}};
        for (int[] digit : digits) {
            pages.findViewById(digit[0]).performClick();
            tvs.await(Host.LIVING_ROOM + " KEY 0 " + digit[1]);
        }
        // The comma button prints a different key pair from the digit buttons above.
        pages.findViewById(R.id.buttonComma).performClick();
        tvs.await(Host.LIVING_ROOM + " KEY 6 0");

        pages = remotePages(1);
        pages.findViewById(R.id.btnNetflix).performClick();
        tvs.await(Host.LIVING_ROOM + " APP 1 3 ");
        pages.findViewById(R.id.btnYellow).performClick();
        // The yellow shortcut's line ends in a JSON object, so only its start is matched.
        Host.idleUntil(() -> tvs.lines.stream().anyMatch(line -> line.startsWith(Host.LIVING_ROOM + " APP 36E1EA1F 0 {")));

        int printed = tvs.lines.size();
        // After the stand's tell for the living-room TV, the next shortcut gets a pairing-required
        // answer, which has to clear the stored token and host address and show the disconnected
        // icon.
        tvs.tell(Host.LIVING_ROOM);
        Host.idleUntil(() -> tvs.lines.size() > printed);
        pages.findViewById(R.id.btnRed).performClick();
        tvs.await(Host.LIVING_ROOM + " APP REQUIRES_PAIRING");
        Host.idleUntil(() -> main.findViewById(R.id.imgDisconnected).getVisibility() == View.VISIBLE);
        assertEquals("", app.getConfigStore().getAuthToken());
        assertEquals("", AdConfig.hostAddress);
    }

    @Test
    public void appsTabListsTheAppsByNameAndLaunchesThem() {
        pair(Host.BEDROOM);
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(1).select();
        Host.idleFor(500);
        GridView grid = Host.fragment(main, AppsFragment.class).requireView().findViewById(R.id.apps_gridview);
        assertEquals(View.VISIBLE, grid.getVisibility());
        AppListAdapter apps = (AppListAdapter) grid.getAdapter();
        for (int i = 1; i < apps.getCount(); i++) {
            // Consecutive names never decrease, so the adapter holds the apps sorted by name.
            assertTrue(apps.getItem(i - 1).getName().compareTo(apps.getItem(i).getName()) <= 0);
        }
        int hulu = 0;
        while (!apps.getItem(hulu).getName().equals("Hulu")) {
            hulu++;
        }
        apps.getView(hulu, null, grid).findViewById(R.id.itemMainLayout).performClick();
        // The loading dialog shows while the launch is sent and has to close once the TV has
        // printed it.
        Dialog wait = Host.fragment(main, AppsFragment.class).getLoadingDialog();
        assertTrue(wait.isShowing());
        tvs.await(Host.BEDROOM + " APP 3 2 ");
        Host.idleUntil(() -> !wait.isShowing());
    }

    @Test
    public void anotherTvPairsByItsPinAndTheStoredTokenConnectsOnTheNextRunAndDisconnectAsksFirst() {
        pair(Host.LIVING_ROOM);
        int beforeBedroom = tvs.lines.size();
        Host.tap(devices, Host.BEDROOM);
        Host.enterPin(tvs.nextPin(Host.BEDROOM, beforeBedroom));
        Host.idleUntil(() -> Host.BEDROOM.equals(AdConfig.hostAddress));

        // The stored token outlives the new process, so tapping the bedroom TV connects it without
        // a new PIN, and the count of PIN lines stays the same.
        Host.newProcess();
        showDevices();
        long pins = tvs.lines.stream().filter(line -> line.contains(" PIN ")).count();
        Host.tap(devices, Host.BEDROOM);
        assertEquals(View.VISIBLE, main.findViewById(R.id.imgConnected).getVisibility());
        assertEquals(Host.BEDROOM, AdConfig.hostAddress);
        assertEquals(pins, tvs.lines.stream().filter(line -> line.contains(" PIN ")).count());

        main.findViewById(R.id.imgConnected).performClick();
        // Declining the disconnect prompt leaves the token stored.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnNo).performClick();
        assertTrue(app.getConfigStore().getAuthToken().length() > 0);

        int printed = tvs.lines.size();
        main.findViewById(R.id.imgConnected).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        // Only lines after the saved count are searched, so a cancel printed by an earlier step or
        // test cannot satisfy the wait.
        Host.idleUntil(() -> tvs.lines.stream().skip(printed).anyMatch((Host.BEDROOM + " CANCEL")::equals));
        Host.idleUntil(() -> main.findViewById(R.id.imgDisconnected).getVisibility() == View.VISIBLE);
        assertEquals("", app.getConfigStore().getAuthToken());
    }
}
