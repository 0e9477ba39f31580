package com.microsoft.appcenter.analytics;

import android.provider.Settings;

import com.microsoft.appcenter.channel.AbstractChannelListener;
import com.microsoft.appcenter.ingestion.models.Log;
import com.microsoft.appcenter.ingestion.models.one.AppExtension;
import com.microsoft.appcenter.ingestion.models.one.CommonSchemaLog;
import com.microsoft.appcenter.ingestion.models.one.DeviceExtension;
import com.microsoft.appcenter.ingestion.models.one.UserExtension;

/**
 * Fills the app and user fields of outgoing logs that belong to target f. Values left unset here
 * are inherited from the nearest ancestor.
 */
public class c_2 extends AbstractChannelListener {
    private String c;
    private String a;
    private String b;
    private boolean e;
    private final a_2 f;
    private String d;

    private String h() {
        return this.c;
    }

    private String i() {
        return this.a;
    }

    private String j() {
        return this.b;
    }

    private String k() {
        return this.d;
    }

    /**
     * Only CommonSchemaLog logs whose tag is this exact target object are touched. Tags are compared by
     * identity, not equals, and the target must also pass i().
     */
    private boolean l(Log log) {
        return (log instanceof CommonSchemaLog) && log.getTag() == this.f && this.f.i();
    }

    @Override
    public void onPreparingLog(Log log, String groupId) {
        if (l(log)) {
            CommonSchemaLog targetLog = (CommonSchemaLog) log;
            AppExtension app = targetLog.getExt().getApp();
            UserExtension user = targetLog.getExt().getUser();
            DeviceExtension device = targetLog.getExt().getDevice();
            // Unset values are taken from the nearest ancestor that has one
            String appName = this.a;
            // If no ancestor has a value either, the log field keeps whatever it already held. For
            // example, with a null version here, a null version on the parent and "2.0" on the
            // grandparent, the log gets "2.0".
            if (appName == null) {
                a_2 parent = this.f;
                // The walk starts from the parent, because this target's own value is already
                // known to be null.
                while (true) {
                    parent = parent.b;
                    if (parent == null) {
                        break;
                    }
                    String result = parent.f().i();
                    if (result != null) {
                        app.setName(result);
                        break;
                    }
                }
            } else {
                app.setName(appName);
            }
            String appVersion = this.b;
            if (appVersion == null) {
                a_2 parent = this.f;
                while (true) {
                    parent = parent.b;
                    if (parent == null) {
                        break;
                    }
                    String result = parent.f().j();
                    if (result != null) {
                        app.setVer(result);
                        break;
                    }
                }
            } else {
                app.setVer(appVersion);
            }
            String appLocale = this.c;
            if (appLocale == null) {
                a_2 parent = this.f;
                while (true) {
                    parent = parent.b;
                    if (parent == null) {
                        break;
                    }
                    String result = parent.f().h();
                    if (result != null) {
                        app.setLocale(result);
                        break;
                    }
                }
            } else {
                app.setLocale(appLocale);
            }
            String userId = this.d;
            if (userId == null) {
                a_2 parent = this.f;
                while (true) {
                    parent = parent.b;
                    if (parent == null) {
                        break;
                    }
                    String result = parent.f().k();
                    if (result != null) {
                        user.setLocalId(result);
                        break;
                    }
                }
            } else {
                user.setLocalId(userId);
            }
            // Prefixes the device field with "a:". Context d must have been set through a_2.h, or
            // reading the content resolver fails.
            if (this.e) {
                device.setLocalId("a:" + Settings.Secure.getString(this.f.d.getContentResolver(), "android_id"));
            }
        }
    }

    c_2(a_2 target) {
        new b_2();
        this.f = target;
    }
}
