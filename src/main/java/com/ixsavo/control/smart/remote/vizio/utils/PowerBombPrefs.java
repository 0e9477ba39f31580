/*
 * Reads and writes app state in the private "power_bomb" SharedPreferences file. The state covers
 * first-install and terms flags, a TV state, a count, a reward time, an auth token and a
 * remote-config string. Each getter supplies its own default when its key is absent. Each setter
 * writes through the one editor created in the constructor and commits at once.
 */
package com.ixsavo.control.smart.remote.vizio.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PowerBombPrefs {
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    int cachedState = 0;

    public PowerBombPrefs(Context context) {
        prefs = context.getSharedPreferences(
                "power_bomb", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public boolean isTvFirstInstalled() {
        return prefs.getBoolean("KEY_TV_FIRST_INSTALLED", false);
    }

    public int getTvState() {
        // Defaults to 1, not 0, when no state has been stored.
        return prefs.getInt("KEY_TV_STATE", 1);
    }

    public boolean isAcceptTerms() {
        return prefs.getBoolean("KEY_FOR_ACCEPT_TERMS", false);
    }

    public int getCount() {
        return prefs.getInt("KEY_FOR_COUNT", 0);
    }

    public long getRewardTime() {
        return prefs.getLong("KEY_REWARD_TIME", 0);
    }

    public String getAuthToken() {
        return prefs.getString("KEY_TV_AUTH_TOKEN", "");
    }

    public String getRemoteConfig() {
        return prefs.getString("KEY_REMOTE_CONFIG", "");
    }

    public void setTvFirstInstalled(boolean value) {
        editor.putBoolean("KEY_TV_FIRST_INSTALLED", value);
        // commit() writes synchronously and returns only after the write has finished; every
        // setter below follows the same pattern.
        editor.commit();
    }

    public void setTvState(int state) {
        editor.putInt("KEY_TV_STATE", state);
        editor.commit();
    }

    public void setAcceptTerms(boolean acceptTerms) {
        editor.putBoolean("KEY_FOR_ACCEPT_TERMS", acceptTerms);
        editor.commit();
    }

    public void setCount(int count) {
        editor.putInt("KEY_FOR_COUNT", count);
        editor.commit();
    }

    public void setRewardTime(long rewardTime) {
        editor.putLong("KEY_REWARD_TIME", rewardTime);
        editor.commit();
    }

    public void setAuthToken(String authToken) {
        editor.putString("KEY_TV_AUTH_TOKEN", authToken);
        editor.commit();
    }

    public void setRemoteConfig(String remoteConfig) {
        editor.putString("KEY_REMOTE_CONFIG", remoteConfig);
        editor.commit();
    }
}
