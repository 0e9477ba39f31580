package com.ixsavo.control.smart.remote.vizio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.ixsavo.control.smart.remote.vizio.app.MyApplication;
import com.vizio.remote.control.smartremote.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.Host;

/** No config server runs here: the requests fail. */
@RunWith(RobolectricTestRunner.class)
public class PlashFallbackTest {

    @Test
    public void failedFetchFallsBackToTheStoredConfig() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        app.getConfigStore().setRemoteConfig("{\"privacyPolicy\":\"https://stored.example/privacy\"}");
        PlashActivity splash = Robolectric.buildActivity(PlashActivity.class).setup().get();
        Host.idleUntil(() -> splash.getBottomSheet() != null && splash.getBottomSheet().getView() != null);
        TextView terms = splash.getBottomSheet().requireView().findViewById(R.id.txtTerms);
        terms.performClick();
        assertEquals("https://stored.example/privacy", shadowOf(splash).getNextStartedActivity().getDataString());
    }

    @Test
    public void failedFetchWithNothingStoredGoesToTheMainScreen() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        app.getConfigStore().setRemoteConfig("");
        PlashActivity splash = Robolectric.buildActivity(PlashActivity.class).setup().get();
        Host.idleUntil(() -> splash.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.getBottomSheet() == null);
    }
}
