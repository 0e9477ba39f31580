package com.microsoft.appcenter.analytics;

import android.provider.Settings;

import c3.d_2;

import e3.e_2;
import e3.n_2;

/**
 * Fills the app and user fields of outgoing logs that belong to target f. Values left unset here
 * are inherited from the nearest ancestor.
 */
public class c_2 extends u2.a_2 {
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
     * Only e3.c_2 logs whose tag is this exact target object are touched. Tags are compared by
     * identity, not equals, and the target must also pass i().
     */
    private boolean l(d_2 log) {
        return (log instanceof e3.c_2) && log.getTag() == this.f && this.f.i();
    }

    @Override
    public void a(d_2 log, String groupId) {
        if (l(log)) {
            e3.c_2 targetLog = (e3.c_2) log;
            e3.a_2 app = targetLog.r().l();
            n_2 user = targetLog.r().t();
            e_2 device = targetLog.r().m();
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
                        app.r(result);
                        break;
                    }
                }
            } else {
                app.r(appName);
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
                        app.t(result);
                        break;
                    }
                }
            } else {
                app.t(appVersion);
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
                        app.q(result);
                        break;
                    }
                }
            } else {
                app.q(appLocale);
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
                        user.n(result);
                        break;
                    }
                }
            } else {
                user.n(userId);
            }
            // Prefixes the device field with "a:". Context d must have been set through a_2.h, or
            // reading the content resolver fails.
            if (this.e) {
                device.m("a:" + Settings.Secure.getString(this.f.d.getContentResolver(), "android_id"));
            }
        }
    }

    c_2(a_2 target) {
        new b_2();
        this.f = target;
    }
}
