/*
 * Pairs the living-room TV from the main screen and presses volume up to follow the ad and reward
 * flow. The first press shows the loading-ad dialog and still reaches the TV. The next twenty
 * presses leave the reward time at zero and the ad limit at 20. One more press drops the limit to
 * 0, sets a reward time about two minutes ahead and starts the countdown service. The service
 * counts the timer down, shows the ended hint and stops, and destroying the screen leaves no
 * countdown receiver registered.
 */
package com.ixsavo.control.smart.remote.vizio.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixsavo.control.smart.remote.vizio.activities.MainActivity;
import com.ixsavo.control.smart.remote.vizio.app.MyApplication;
import com.ixsavo.control.smart.remote.vizio.utils.AdConfig;
import com.vizio.remote.control.smartremote.R;

import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import testsupport.Host;

@RunWith(RobolectricTestRunner.class)
public class FreeAccessTest {
    @ClassRule
    public static final TestRule CONFIG_SERVER = Host.configServerAround("{}");
    private static Host.Stand tvs;

    @BeforeClass
    public static void startTvs() throws Exception {
        tvs = Host.tvs();
    }

    @AfterClass
    public static void stopTvs() {
        tvs.close();
    }

    /** How many volume-up keys the TV has received. */
    private static long volumeUps() {
        return tvs.lines.stream().filter((Host.LIVING_ROOM + " KEY 5 1")::equals).count();
    }

    @Test
    public void firstKeyShowsItsAdAndAfterTheCountTheRewardStartsTheCountdownThatStopsAtZero() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        Host.wifiOnline();
        ActivityController<MainActivity> screen = Host.startToMain();
        MainActivity main = screen.get();
        Host.pair(main, tvs, Host.LIVING_ROOM);
        // The presses below rely on both ads being loaded first.
        Host.idleUntil(() -> AdConfig.interstitialAd != null && AdConfig.rewardedAd != null);
        View volumeUp = main.findViewById(R.id.volumeUpButton);

        volumeUp.performClick();
        assertTrue(Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(main.getString(R.string.str_loading_ad)));
        Host.idleUntil(() -> volumeUps() == 1);
        for (int press = 2; press <= 21; press++) {
            volumeUp.performClick();
            int sent = press;
            // Waiting for each press to reach the TV before the next keeps the count exact.
            Host.idleUntil(() -> volumeUps() == sent);
        }
        assertEquals(0, app.getConfigStore().getRewardTime());
        assertEquals(20, AdConfig.adLimit);

        volumeUp.performClick();
        Host.idleUntil(() -> AdConfig.adLimit == 0);
        long left = app.getConfigStore().getRewardTime() - System.currentTimeMillis();
        // The reward ends 120 000 ms after it was set; the lower bound allows up to ten seconds to
        // have passed since then.
        assertTrue(left > 110_000 && left <= 120_000);
        assertEquals(FreeAccessServices.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        Host.idleUntil(() -> volumeUps() == 22);

        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, FreeAccessServices.class);
        // Listing the service as running lets the app's running-service check find it before the
        // countdown is driven.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(List.of(running));
        Robolectric.buildService(FreeAccessServices.class).create().startCommand(0, 1);
        Host.idleFor(1500);
        TextView timer = main.findViewById(R.id.txtTimer);
        // About 1.5 s into the two-minute countdown, the timer reads 00:01:5 and one more digit.
        assertTrue(timer.getText().toString().matches("00:01:5\\d"));

        // Idling past the full two minutes lets the countdown reach zero.
        Host.idleFor(120_000);
        assertEquals(main.getString(R.string.str_reward_ended_hint), timer.getText().toString());
        assertEquals(FreeAccessServices.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        // Running the lifecycle through pause, resume, stop and destroy must unregister the
        // countdown receiver.
        screen.pause().resume().pause().stop().destroy();
        assertTrue(shadowOf(app).getRegisteredReceivers().stream().noneMatch(receiver -> receiver.intentFilter.hasAction(FreeAccessServices.COUNTDOWN_ACTION)));
    }
}
