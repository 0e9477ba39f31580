package com.microsoft.appcenter.analytics;

import android.content.Context;

import com.microsoft.appcenter.channel.AbstractChannelListener;
import com.microsoft.appcenter.channel.Channel;
import com.microsoft.appcenter.ingestion.models.Log;
import com.microsoft.appcenter.ingestion.models.one.PartAUtils;
import com.microsoft.appcenter.utils.storage.SharedPreferencesManager;

import java.util.HashMap;

public class a_2 {
    Context d;
    private final c_2 c;
    final a_2 b;
    private final String a;
    private static void b(Log log) {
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

    static Channel.Listener d() {
        return new AbstractChannelListener() {
            @Override
            public void onPreparingLog(Log log, String groupId) {
                a_2.b(log);
            }
        };
    }

    private String e() {
        return Analytics.getInstance().getEnabledPreferenceKeyPrefix() + PartAUtils.getTargetKey(this.a);
    }

    /**
     * The key comes from this instance's token, so each target has its own stored flag.
     */
    private boolean j() {
        return SharedPreferencesManager.getBoolean(e(), true);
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
    void h(Context context, Channel channel) {
        this.d = context;
        channel.addListener(this.c);
    }

    /**
     * Both the whole ancestor chain and this target itself must pass.
     */
    boolean i() {
        return c() && j();
    }
}
