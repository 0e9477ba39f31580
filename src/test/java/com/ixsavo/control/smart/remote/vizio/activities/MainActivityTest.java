/*
 * Drives MainActivity under Robolectric, with a class-wide rule from Host built around the body
 * "{}". Each test opens the main screen through Host.startToMain and idles 100 ms before checking.
 * The tests cover the tabs and the empty device sheet, stepping through the remote pages, the Apps
 * and Mirroring tabs, the more menu, the exit dialog, and the offline dialog that a key press
 * brings up. They move the clock with Host.idleFor or Host.idleUntil rather than sleeping.
 */
package com.ixsavo.control.smart.remote.vizio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import app.apps.AppsFragment;
import app.apps.MirroringFragment;
import app.apps.TvFragment;

import com.google.android.material.tabs.TabLayout;
import com.ixsavo.control.smart.remote.vizio.model.ButtonKeyEvent;
import com.vizio.remote.control.smartremote.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import testsupport.Host;

/** No TV answers here, and the Wi-Fi is off. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @ClassRule
    public static final TestRule CONFIG_SERVER = Host.configServerAround("{}");
    private MainActivity main;

    @Before
    public void openMainScreen() {
        main = Host.startToMain().get();
        Host.idleFor(100);
    }

    /**
     * The generic return lets callers assign to the view type they expect; a wrong type fails with
     * ClassCastException at the assignment.
     */
    private <T extends View> T find(int id) {
        return main.findViewById(id);
    }

    @Test
    public void mainScreenShowsItsTabsAndTheDeviceSheet() {
        TabLayout tabs = find(R.id.tabLayout);
        assertEquals(3, tabs.getTabCount());
        String[] titles = {"Remote", "Apps", "Mirroring"};
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
            assertNotNull(tabs.getTabAt(i).getIcon());
        }
        // With no TV connected, the disconnected icon shows and the connected one is hidden.
        assertEquals(View.VISIBLE, find(R.id.imgDisconnected).getVisibility());
        assertEquals(View.GONE, find(R.id.imgConnected).getVisibility());

        // The sheet is found by its tag DeviceDialog; the test fails on a null sheet if no
        // fragment holds that tag.
        MainActivity.DeviceBottomSheet sheet =
                (MainActivity.DeviceBottomSheet) main.getSupportFragmentManager().findFragmentByTag("DeviceDialog");
        assertTrue(sheet.isAdded());
        // Idles 7.1 s so the sheet's search can end without an answer; after that the empty layout
        // must show and the list must be hidden.
        Host.idleFor(7100);
        assertEquals(View.VISIBLE, sheet.requireView().findViewById(R.id.layoutNoDevice).getVisibility());
        assertEquals(View.GONE, sheet.requireView().findViewById(R.id.rvDevices).getVisibility());
    }

    private void click(View page, int id) {
        page.findViewById(id).performClick();
        // Each click is followed by 1 s of idle time, so the page change settles before the
        // position is read.
        Host.idleFor(1000);
    }

    @Test
    public void remotePagesMoveWithTheirButtons() {
        ViewPager2 pages = (ViewPager2) Host.fragment(main, TvFragment.class).findViewCached(R.id.viewPager);
        assertEquals(0, pages.getCurrentItem());
        // The buttons are found inside the pager's own views, and the expected path through the
        // pages is 0, 1, 2, 1, 0.
        click(pages, R.id.nextPageButton);
        assertEquals(1, pages.getCurrentItem());
        click(pages, R.id.tvInfo);
        assertEquals(2, pages.getCurrentItem());
        click(pages, R.id.switchPageText);
        assertEquals(1, pages.getCurrentItem());
        click(pages, R.id.tvHome);
        assertEquals(0, pages.getCurrentItem());
    }

    @Test
    public void appsTabWithoutTvSaysSoAndMirroringOpens() {
        TabLayout tabs = find(R.id.tabLayout);
        tabs.getTabAt(1).select();
        // Two seconds of idle time let the Apps tab give up on a TV that is not there; it must
        // then show the no-application text and hide the grid.
        Host.idleFor(2000);
        View apps = Host.fragment(main, AppsFragment.class).requireView();
        assertEquals(View.VISIBLE, apps.findViewById(R.id.no_application_text_id).getVisibility());
        assertEquals(View.GONE, apps.findViewById(R.id.apps_gridview).getVisibility());

        tabs.getTabAt(2).select();
        Host.idleFor(100);
        // isResumed shows that selecting the third tab brought the Mirroring fragment to the
        // front.
        assertTrue(Host.fragment(main, MirroringFragment.class).isResumed());
    }

    private void moreMenuItem(int position) {
        Host.moreMenuItem(main, position);
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void moreMenuOpensPrivacyRateAndShare() {
        // Positions 0, 1 and 2 are privacy, rate and share. The first two start an intent with a
        // fixed link as its data, and share starts a chooser that wraps an ACTION_SEND intent.
        moreMenuItem(0);
        assertEquals("https://cdn.app.cms.example/privacy.html", shadowOf(main).getNextStartedActivity().getDataString());
        moreMenuItem(1);
        assertEquals("https://play.google.com/store/apps/details?id=com.vizio.remote.control.smartremote",
                shadowOf(main).getNextStartedActivity().getDataString());
        moreMenuItem(2);
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    @Test
    public void backAsksBeforeClosing() {
        // The first back press is answered No and must leave the activity open; the second is
        // answered Yes and must finish it.
        main.onBackPressed();
        Host.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialogNo) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogNo).performClick();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        Host.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialogYes) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogYes).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void offlineKeyLeadsToTheWifiSettings() {
        WifiManager wifi = (WifiManager) main.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi is turned off before the key is sent, so the key should lead to the offline
        // dialog.
        wifi.setWifiEnabled(false);
        // The key is posted on the default EventBus instead of being clicked, so it reaches the
        // activity the same way a remote key press would.
        EventBus.getDefault().post(new ButtonKeyEvent(6));
        Host.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialogTextGoToSettings) != null);
        Dialog offline = ShadowDialog.getLatestDialog();
        assertTrue(offline.isShowing());
        offline.findViewById(R.id.dialogTextGoToSettings).performClick();
        // Wi-Fi settings are read from the application's queue of started activities, not the
        // activity's.
        assertEquals(Settings.Panel.ACTION_WIFI, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
    }
}
