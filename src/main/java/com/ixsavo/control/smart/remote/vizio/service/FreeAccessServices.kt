/*
 * Runs a started service that cancels any running countdown on each start command, so only one
 * timer runs at a time. The time left is the stored reward time minus now. If the application or
 * its store is missing, that time counts as 0, and any time already past gives a zero-length
 * countdown that only sends the final 0.
 */
package com.ixsavo.control.smart.remote.vizio.service

import android.app.Service
import android.content.Intent
import android.os.CountDownTimer
import android.os.IBinder
import com.ixsavo.control.smart.remote.vizio.app.MyApplication

/**
 * Counts down to the stored reward time, broadcasting the millis left under "Time" every second
 * and 0 at the end.
 */
class FreeAccessServices : Service() {
    private var timer: CountDownTimer? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        timer?.cancel()
        val left = (MyApplication.instance?.configStore?.rewardTime ?: 0L) - System.currentTimeMillis()
        timer = object : CountDownTimer(left.coerceAtLeast(0L), 1000L) {
            override fun onTick(millisUntilFinished: Long) = send(millisUntilFinished)

            override fun onFinish() = send(0L)
        }.start()
        return START_NOT_STICKY
    }

    private fun send(millisLeft: Long) {
        // setPackage limits the broadcast to receivers in this app's own package.
        sendBroadcast(Intent(COUNTDOWN_ACTION).setPackage(packageName).putExtra("Time", millisLeft))
    }

    override fun onDestroy() {
        timer?.cancel()
        super.onDestroy()
    }

    companion object {
        const val COUNTDOWN_ACTION = "com.vizio.remote.control.smartremote.COUNTDOWN"
    }
}
