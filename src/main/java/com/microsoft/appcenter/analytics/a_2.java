package com.microsoft.appcenter.analytics;

import android.content.Context;

import c3.d_2;

import e3.k_2;

import java.util.HashMap;

public class a_2 {
    Context d;
    private final c_2 c;
    final a_2 b;
    private final String a;
    private static void b(d_2 log) {
    }


    /**
     * Returns true only if every ancestor up to the root passes j(). A target with no parent
     * passes.
     */
    private boolean c() {
        a_2 current = this;
        do {
            a_2 parent = current.b;
            if (parent == null) {
                return true;
            }
            if (!parent.j()) {
                return false;
            }
            current = current.b;
        } while (current != null);
        return false;
    }

    static u2.b_2.b_3 d() {
        return new u2.a_2() {
            @Override
            public void a(d_2 log, String groupId) {
                a_2.b(log);
            }
        };
    }

    private String e() {
        return Analytics.getInstance().I() + k_2.b(this.a);
    }

    /**
     * The key comes from this instance's token, so each target has its own stored flag.
     */
    private boolean j() {
        return l3.d_2.a(e(), true);
    }

    public c_2 f() {
        return this.c;
    }

    a_2(String token, a_2 parent) {
        new HashMap();
        this.a = token;
        this.b = parent;
        this.c = new c_2(this);
    }

    String g() {
        return this.a;
    }

    /**
     * This must run before logs are enriched with the device id, because c_2 reads context d from
     * here.
     */
    void h(Context context, u2.b_2 channel) {
        this.d = context;
        channel.b(this.c);
    }

    /**
     * Both the whole ancestor chain and this target itself must pass.
     */
    boolean i() {
        return c() && j();
    }
}
