/*
 * Drives the splash screen on a first run, with the config server serving an empty JSON object,
 * through its terms sheet. The privacy link opens the privacy page. Accepting without ticking the
 * box only raises a toast. Accepting with the box ticked stores the acceptance and, after a delay,
 * starts the main screen and finishes the splash.
 */
package com.ixsavo.control.smart.remote.vizio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixsavo.control.smart.remote.vizio.app.MyApplication;
import com.vizio.remote.control.smartremote.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import testsupport.Host;

@RunWith(RobolectricTestRunner.class)
public class PlashActivityTest {
    @ClassRule
    public static final TestRule CONFIG_SERVER = Host.configServerAround("{}");

    @Test
    public void firstRunShowsTheTermsSheetThenTheMainScreen() {
        PlashActivity splash = Robolectric.buildActivity(PlashActivity.class).setup().get();
        // The sheet and its view are not there right after setup, so the test idles until both
        // exist; requireView would throw before that.
        Host.idleUntil(() -> splash.getBottomSheet() != null && splash.getBottomSheet().getView() != null);
        View sheet = splash.getBottomSheet().requireView();

        TextView terms = sheet.findViewById(R.id.txtTerms);
        assertTrue(terms.getText().toString().contains("Privacy Policy"));
        terms.performClick();
        assertEquals("https://cdn.app.cms.example/privacy.html", shadowOf(splash).getNextStartedActivity().getDataString());

        sheet.findViewById(R.id.btnAccept).performClick();
        assertEquals("Please accept our terms and conditions.", ShadowToast.getTextOfLatestToast());

        ((CheckBox) sheet.findViewById(R.id.checkTerms)).setChecked(true);
        sheet.findViewById(R.id.btnAccept).performClick();
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        assertTrue(app.getConfigStore().isAcceptTerms());
        // The acceptance flag is checked before this idle, so it must be stored at the click
        // itself, while the main screen only starts once the 1100 ms have run.
        Host.idleFor(1100);
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
