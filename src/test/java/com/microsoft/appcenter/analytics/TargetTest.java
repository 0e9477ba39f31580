/*
 * Checks that a_2 reports itself off once the stored flag for its own token or any ancestor's is
 * false. It also checks that its property configurator leaves the app name of a prepared log
 * untouched.
 */
package com.microsoft.appcenter.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.microsoft.appcenter.ingestion.models.one.AppExtension;
import com.microsoft.appcenter.ingestion.models.one.CommonSchemaLog;
import com.microsoft.appcenter.ingestion.models.one.DeviceExtension;
import com.microsoft.appcenter.ingestion.models.one.Extensions;
import com.microsoft.appcenter.ingestion.models.one.UserExtension;
import com.microsoft.appcenter.ingestion.models.one.PartAUtils;
import com.microsoft.appcenter.utils.storage.SharedPreferencesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TargetTest {

    @Before
    public void setUp() {
        // Initialized with the Robolectric application so that disable and the enabled checks have
        // preference storage to use.
        SharedPreferencesManager.initialize(RuntimeEnvironment.getApplication());
    }

    private static void disable(String token) {
        // Writes false under the analytics enabled prefix joined with the token's target key, the
        // key the enabled check is expected to read.
        SharedPreferencesManager.putBoolean(
                Analytics.getInstance().getEnabledPreferenceKeyPrefix() + PartAUtils.getTargetKey(token), false);
    }

    @Test
    public void targetIsEnabledOnlyWithAllItsAncestors() {
        a_2 root = new a_2("root-token", null);
        a_2 child = new a_2("child-token", root);
        a_2 grandChild = new a_2("grandchild-token", child);
        assertTrue(grandChild.isEnabled());

        // Turning off the root alone makes the grandchild report off, while a target with an
        // unrelated token stays on.
        disable("root-token");
        assertFalse(grandChild.isEnabled());
        assertFalse(root.isEnabled());
        assertTrue(new a_2("other-token", null).isEnabled());
    }

    @Test
    public void configuratorTouchesOnlyLogsOfItsOwnTarget() {
        a_2 target = new a_2("target-token", null);
        CommonSchemaLog log = new CommonSchemaLog() {
            @Override
            public String getType() {
                return "test";
            }
        };
        Extensions ext = new Extensions();
        AppExtension app = new AppExtension();
        app.setName("kept");
        ext.setApp(app);
        ext.setUser(new UserExtension());
        ext.setDevice(new DeviceExtension());
        log.setExt(ext);

        // The tag is first some other object, then the target itself; neither case makes preparing
        // the log replace the app name set above.
        log.setTag(new Object());
        target.getPropertyConfigurator().onPreparingLog(log, "group");
        log.setTag(target);
        target.getPropertyConfigurator().onPreparingLog(log, "group");
        assertEquals("kept", app.getName());

        disable("target-token");
        target.getPropertyConfigurator().onPreparingLog(log, "group");
        assertEquals("kept", app.getName());
    }
}
