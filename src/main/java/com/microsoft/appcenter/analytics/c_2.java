/*
 * A per-target channel listener that rewrites CommonSchemaLog extensions while each log is being
 * prepared. onPreparingLog first checks shouldOverride. It then resolves the app name, version,
 * locale and user id one at a time by walking the owning a_2's parentTarget links and asking each
 * ancestor's own c_2. Last, it optionally sets the device local id from the Android ID.
 */
package com.microsoft.appcenter.analytics;

import android.provider.Settings;

import com.microsoft.appcenter.channel.AbstractChannelListener;
import com.microsoft.appcenter.ingestion.models.Log;
import com.microsoft.appcenter.ingestion.models.one.AppExtension;
import com.microsoft.appcenter.ingestion.models.one.CommonSchemaLog;
import com.microsoft.appcenter.ingestion.models.one.DeviceExtension;
import com.microsoft.appcenter.ingestion.models.one.UserExtension;

/**
 * Fills the app and user fields of outgoing logs that belong to its target. Values left unset here
 * are inherited from the nearest ancestor.
 */
public class c_2 extends AbstractChannelListener {
    private String appLocale;
    private String appName;
    private String appVersion;
    /**
     * Only this target's own flag is checked; unlike the string fields, it is not inherited from
     * ancestors.
     */
    private boolean deviceIdEnabled;
    private final a_2 transmissionTarget;
    private String userId;

    /**
     * These getters are private, but they can still be called on an ancestor's configurator
     * because the caller is the same class.
     */
    private String getAppLocale() {
        return this.appLocale;
    }

    private String getAppName() {
        return this.appName;
    }

    private String getAppVersion() {
        return this.appVersion;
    }

    private String getUserId() {
        return this.userId;
    }

    /**
     * Only CommonSchemaLog logs whose tag is this exact target object are touched. Tags are compared by
     * identity, not equals, and the target must also pass isEnabled().
     */
    private boolean shouldOverride(Log log) {
        return (log instanceof CommonSchemaLog) && log.getTag() == this.transmissionTarget && this.transmissionTarget.isEnabled();
    }

    @Override
    public void onPreparingLog(Log log, String groupId) {
        // Logs of other types or belonging to other targets pass through unchanged.
        if (shouldOverride(log)) {
            CommonSchemaLog targetLog = (CommonSchemaLog) log;
            // All three extensions are read up front, which assumes the log's ext and each of its
            // extensions are present.
            AppExtension app = targetLog.getExt().getApp();
            UserExtension user = targetLog.getExt().getUser();
            DeviceExtension device = targetLog.getExt().getDevice();
            // Unset values are taken from the nearest ancestor that has one
            String appName = this.appName;
            if (appName == null) {
                // The walk starts at the owning target and steps to its parent before each lookup,
                // so this target's own null value is never re-read. Example: for a chain C, P, R
                // where only R holds a name, P yields null, R yields the name, and the loop
                // breaks.
                a_2 parent = this.transmissionTarget;
                while (true) {
                    parent = parent.parentTarget;
                    if (parent == null) {
                        // Reaching the root with nothing found leaves whatever name the log
                        // already carries.
                        break;
                    }
                    String result = parent.getPropertyConfigurator().getAppName();
                    if (result != null) {
                        // The walk stops at the first non-null value, so a nearer ancestor
                        // overrides a farther one.
                        app.setName(result);
                        break;
                    }
                }
            } else {
                app.setName(appName);
            }
            // Version, locale and user id repeat the same nearest-ancestor walk used for the name.
            String appVersion = this.appVersion;
            if (appVersion == null) {
                a_2 parent = this.transmissionTarget;
                while (true) {
                    parent = parent.parentTarget;
                    if (parent == null) {
                        break;
                    }
                    String result = parent.getPropertyConfigurator().getAppVersion();
                    if (result != null) {
                        app.setVer(result);
                        break;
                    }
                }
            } else {
                app.setVer(appVersion);
            }
            String appLocale = this.appLocale;
            if (appLocale == null) {
                a_2 parent = this.transmissionTarget;
                while (true) {
                    parent = parent.parentTarget;
                    if (parent == null) {
                        break;
                    }
                    String result = parent.getPropertyConfigurator().getAppLocale();
                    if (result != null) {
                        app.setLocale(result);
                        break;
                    }
                }
            } else {
                app.setLocale(appLocale);
            }
            // The user id goes into the user extension's local id, not the app extension.
            String userId = this.userId;
            if (userId == null) {
                a_2 parent = this.transmissionTarget;
                while (true) {
                    parent = parent.parentTarget;
                    if (parent == null) {
                        break;
                    }
                    String result = parent.getPropertyConfigurator().getUserId();
                    if (result != null) {
                        user.setLocalId(result);
                        break;
                    }
                }
            } else {
                user.setLocalId(userId);
            }
            // Prefixes the device field with "a:". The target's context must have been set through
            // a_2.initInBackground, or reading the content resolver fails.
            if (this.deviceIdEnabled) {
                device.setLocalId("a:" + Settings.Secure.getString(this.transmissionTarget.context.getContentResolver(), "android_id"));
            }
        }
    }

    /**
     * Only the owning target is kept. The string fields start null and deviceIdEnabled starts
     * false, so a new configurator inherits every value and adds no device id.
     */
    c_2(a_2 target) {
        new b_2();
        this.transmissionTarget = target;
    }
}
