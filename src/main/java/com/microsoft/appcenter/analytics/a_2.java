/*
 * Represents a node in a tree of log targets, each keyed by a token and linked to its parent. A
 * target counts as enabled only when its own stored flag and every ancestor's flag are true, and a
 * flag that was never stored reads as true. Each target owns one c_2 listener, which
 * initInBackground registers on the channel and which later reads the context stored there.
 */
package com.microsoft.appcenter.analytics;

import android.content.Context;

import com.microsoft.appcenter.channel.AbstractChannelListener;
import com.microsoft.appcenter.channel.Channel;
import com.microsoft.appcenter.ingestion.models.Log;
import com.microsoft.appcenter.ingestion.models.one.PartAUtils;
import com.microsoft.appcenter.utils.storage.SharedPreferencesManager;

import java.util.HashMap;

public class a_2 {
    Context context;
    private final c_2 propertyConfigurator;
    final a_2 parentTarget;
    private final String transmissionTargetToken;
    private static void prepareLog(Log log) {
    }


    /**
     * Returns true only if every ancestor up to the root passes isEnabledInStorage(). A target
     * with no parent passes.
     */
    private boolean areAncestorsEnabled() {
        a_2 current = this;
        do {
            a_2 parent = current.parentTarget;
            if (parent == null) {
                return true;
            }
            if (!parent.isEnabledInStorage()) {
                return false;
            }
            current = current.parentTarget;
        } while (current != null);
        return false;
    }

    static Channel.Listener getChannelListener() {
        return new AbstractChannelListener() {
            @Override
            public void onPreparingLog(Log log, String groupId) {
                a_2.prepareLog(log);
            }
        };
    }

    /**
     * The flag's key joins the shared prefix from Analytics with the key PartAUtils derives from
     * this target's token, so each token gets its own stored flag.
     */
    private String getEnabledPreferenceKey() {
        return Analytics.getInstance().getEnabledPreferenceKeyPrefix() + PartAUtils.getTargetKey(this.transmissionTargetToken);
    }

    private boolean isEnabledInStorage() {
        // Defaults to true, so a target whose flag was never written counts as enabled.
        return SharedPreferencesManager.getBoolean(getEnabledPreferenceKey(), true);
    }

    public c_2 getPropertyConfigurator() {
        return this.propertyConfigurator;
    }

    a_2(String token, a_2 parent) {
        new HashMap();
        this.transmissionTargetToken = token;
        this.parentTarget = parent;
        this.propertyConfigurator = new c_2(this);
    }

    String getTransmissionTargetToken() {
        return this.transmissionTargetToken;
    }

    /**
     * This must run before logs are enriched with the device id, because c_2 reads the context from
     * here.
     */
    void initInBackground(Context context, Channel channel) {
        this.context = context;
        channel.addListener(this.propertyConfigurator);
    }

    boolean isEnabled() {
        // Example: with root R disabled and child C enabled, C.isEnabled() is false because the
        // ancestor check fails before C's own flag is read.
        return areAncestorsEnabled() && isEnabledInStorage();
    }
}
