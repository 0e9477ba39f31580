package com.ixsavo.control.smart.remote.vizio.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.ixsavo.control.smart.remote.vizio.activities.MainActivity;
import com.ixsavo.control.smart.remote.vizio.app.MyApplication;
import com.ixsavo.control.smart.remote.vizio.model.ButtonKeyEvent;
import com.ixsavo.control.smart.remote.vizio.utils.AdConfig;
import com.vizio.remote.control.smartremote.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.Host;

@RunWith(RobolectricTestRunner.class)
public class FreeAccessTest {

    @Test
    public void rewardFlowStartsTheCountdownThatStopsAtZero() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        app.getConfigStore().setTvFirstInstalled(true);
        Host.wifiOnline();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RewardedAd.load(main, "ca-app-pub-3940256099942544/5224354917", new AdRequest.Builder().build(),
                new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedAd ad) {
                        AdConfig.rewardedAd = ad;
                    }
                });
        Host.idleUntil(() -> AdConfig.rewardedAd != null);
        AdConfig.adLimit = 20;

        EventBus.getDefault().post(new ButtonKeyEvent(6));
        long left = app.getConfigStore().getRewardTime() - System.currentTimeMillis();
        assertTrue(left > 110_000 && left <= 120_000);
        assertEquals(0, AdConfig.adLimit);
        assertEquals(FreeAccessServices.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, FreeAccessServices.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(List.of(running));
        Robolectric.buildService(FreeAccessServices.class).create().startCommand(0, 1);
        Host.idleFor(1500);
        TextView timer = main.findViewById(R.id.txtTimer);
        assertTrue(timer.getText().toString().matches("00:01:5\\d"));

        Host.idleFor(120_000);
        assertEquals(main.getString(R.string.str_reward_ended_hint), timer.getText().toString());
        assertEquals(FreeAccessServices.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
