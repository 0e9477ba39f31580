/*
 * Static helpers shared across the app: version comparison, number formatting, system-bar colors,
 * Wi-Fi and service checks, reward-time expiry and opening Wi-Fi settings. logDebug discards
 * everything, so every logging call elsewhere produces no output. isTimeExpired reads the reward
 * time from the MyApplication config store and uses expireOffsetMinutes as its window.
 */
package com.ixsavo.control.smart.remote.vizio.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

import com.ixsavo.control.smart.remote.vizio.app.MyApplication;
import com.vizio.remote.control.smartremote.R;

import java.security.cert.X509Certificate;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class DebugUtils {
    /**
     * The length, in minutes, of the window just before the stored reward time in which
     * isTimeExpired returns false. It is mutable, so a change affects every later check.
     */
    public static int expireOffsetMinutes = 2;



    public static void logDebug(String tag, String message) {
        // Logging is disabled.
    }

    /**
     * Whether a dotted version name such as 3.10 or 3.4.1 is above the current one, compared part
     * by part as numbers; a missing part counts as 0, and so does one that starts with no digit.
     */
    public static boolean isNewerVersion(String name, String current) {
        // Only name is trimmed as a whole, but versionPart trims each part of both strings. For
        // "3.10" against "3.9" it finds 3 equal, then 10 > 9, and returns true. For "3.4" against
        // "3.4.0" no part differs, so it returns false.
        String[] parts = name.trim().split("\\.");
        String[] currentParts = current.split("\\.");
        for (int i = 0; i < Math.max(parts.length, currentParts.length); i++) {
            int part = versionPart(parts, i);
            int currentPart = versionPart(currentParts, i);
            if (part != currentPart) {
                return part > currentPart;
            }
        }
        return false;
    }

    private static int versionPart(String[] parts, int i) {
        // replaceFirst drops everything from the first non-digit onward, so "12rc3" gives 12 and
        // "rc1" gives 0. A digit run too large for an int makes parseInt throw
        // NumberFormatException.
        String digits = i < parts.length ? parts[i].trim().replaceFirst("\\D.*", "") : "";
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    /**
     * format two digits like 07
     *
     * @param value value to format
     * @return formatted value
     */
    public static String formatTwoDigits(long value) {
        // 7 becomes "07", while 10 and above are returned unchanged.
        return value < 10 ? "0" + String.valueOf(value) : String.valueOf(value);
    }

    /**
     * Set system bars color
     *
     * @param activity activity where color going to change
     */
    public static void setupSystemBars(Activity activity) {
        Window window = activity.getWindow();
        // The translucent-status flag is cleared and the bar-backgrounds flag added because the
        // window draws the colors set below only with that flag on and translucency off.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(activity.getResources().getColor(R.color.top_bar_color));
        window.setNavigationBarColor(activity.getResources().getColor(R.color.top_bar_color));
    }

    public static boolean isInternetConnected(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the Wi-Fi network is checked, so a device on mobile data alone reports false.
        NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info.isConnected();
    }

    /**
     * Returns true when no reward time is stored, when that time has passed, or when
     * the current time is still before the point {@link #expireOffsetMinutes} minutes ahead of it.
     */
    public static boolean isTimeExpired() throws ParseException {
        if (MyApplication.Companion.getInstance().getConfigStore().getRewardTime() != 0) {
            long date = System.currentTimeMillis();
            Date currDate = new Date(date);
            // Times are formatted to whole seconds and parsed back, so milliseconds are dropped
            // before comparing.
            SimpleDateFormat df = new SimpleDateFormat("dd:MM:yy:HH:mm:ss");
            Date dailyRewardScheduleTime = new Date(MyApplication.Companion.getInstance().getConfigStore().getRewardTime());
            Date dailyRewardSchedule = new Date(MyApplication.Companion.getInstance().getConfigStore().getRewardTime() - (expireOffsetMinutes * 60 * 1000L));
            // Example with the default 2 minutes and a reward time of 12:00:00: 12:00:05 returns
            // true here and 11:50:00 returns true below. Only a time from 11:58:00 through
            // 11:59:59 returns false.
            if (parseDate(df.format(currDate)).getTime() >= parseDate(df.format(dailyRewardScheduleTime)).getTime()) {
                return true;
            }

            return parseDate(df.format(currDate)).getTime() < parseDate(df.format(dailyRewardSchedule)).getTime();
        }
        return true;
    }

    @SuppressLint("SimpleDateFormat")
    private static Date parseDate(String date) throws ParseException {
        SimpleDateFormat df = new SimpleDateFormat("dd:MM:yy:HH:mm:ss");
        return df.parse(date);
    }

    /**
     * Returns one X509TrustManager whose client and server checks return without throwing and
     * whose accepted-issuer list is empty.
     */
    public static TrustManager[] createTrustAllManagers() {
        return new TrustManager[]{
                new X509TrustManager() {
                    @Override
                    public void checkClientTrusted(X509Certificate[] certs, String authType) {
                    }

                    @Override
                    public void checkServerTrusted(X509Certificate[] certs, String authType) {
                    }

                    @Override
                    public X509Certificate[] getAcceptedIssuers() {
                        return new X509Certificate[0];
                    }
                }
        };
    }

    public static boolean isServiceRunning(Context context, Class<?> mob) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Matches the fully qualified class name against each service the ActivityManager lists,
        // returning true on the first match.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (mob.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isAndroidQOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    @SuppressLint("WrongConstant")
    public static void openWifiSettings(Context context) {
        // Nothing happens for a null context or when Wi-Fi is already enabled.
        if (context != null) {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (!wifiManager.isWifiEnabled()) {
                if (DebugUtils.isAndroidQOrLater()) {
                    try {
                        // From Android Q on, the Wi-Fi settings panel opens with
                        // FLAG_ACTIVITY_NEW_TASK, and any exception from starting it is swallowed.
                        // Older versions open the full Wi-Fi settings screen without that flag.
                        context.startActivity(new Intent(Settings.Panel.ACTION_WIFI)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    context.startActivity(intent);
                }
            }
        }
    }


}
