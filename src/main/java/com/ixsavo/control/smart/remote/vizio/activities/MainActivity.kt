/*
 * Runs the main remote-control screen: a tabbed pager, a UPnP search for TVs, HTTPS pairing with a
 * chosen TV, and a gate on every remote key press. Key presses arrive as ButtonKeyEvent posts and
 * pass through handleKeyPress. They reach the registered KeyEventListener only while
 * AdConfig.isRewardLoading is true, which the connect paths set and cancelPairing clears.
 * Connection state lives in AdConfig, in configStore and in two connection icons, so every connect
 * or disconnect path updates all of them. DeviceBottomSheet lists the found devices and sends taps
 * to onDeviceClick, and timerReceiver turns FreeAccessServices countdown broadcasts into a time
 * label.
 */
package com.ixsavo.control.smart.remote.vizio.activities

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.Vibrator
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.microsoft.appcenter.analytics.Analytics
import com.ixsavo.control.smart.remote.vizio.app.MyApplication
import com.ixsavo.control.smart.remote.vizio.model.ButtonKeyEvent
import com.ixsavo.control.smart.remote.vizio.model.ConnectionDeviceEvent
import com.ixsavo.control.smart.remote.vizio.service.FreeAccessServices
import com.ixsavo.control.smart.remote.vizio.upnpdiscovery.UPnPDevice
import com.ixsavo.control.smart.remote.vizio.upnpdiscovery.UPnPDiscovery
import com.ixsavo.control.smart.remote.vizio.utils.AdConfig
import com.ixsavo.control.smart.remote.vizio.utils.AdsManager
import com.ixsavo.control.smart.remote.vizio.utils.DebugUtils
import com.ixsavo.control.smart.remote.vizio.utils.DialogManager
import com.ixsavo.control.smart.remote.vizio.views.ViewPagerNoSwipe
import com.vizio.remote.control.smartremote.R
import app.popup.DeviceListAdapter
import app.popup.MainPagerAdapter
import app.popup.PopupAdapter
import viewmodel.BottomSheetViewModel
import viewmodel.ViewModelFactory
import ids.ViewIds
import listener.KeyEventListener
import rating.RateUsHelper
import okhttp3.CipherSuite
import okhttp3.ConnectionSpec
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.TlsVersion
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import java.security.SecureRandom
import java.text.ParseException
import java.util.ArrayList
import java.util.Arrays
import java.util.Calendar
import java.util.HashSet
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.X509TrustManager

/**
 * Implements DeviceClickListener so that the adapter built in DeviceBottomSheet can pass a tapped
 * device straight to onDeviceClick.
 */
class MainActivity : AppCompatActivity(), DeviceListAdapter.DeviceClickListener {

    /**
     * Maps view ids to views and is filled by findViewCached. An id whose lookup fails is never
     * stored, so it is looked up again on the next call.
     */
    var viewCache = mutableMapOf<Int, View>()
    /**
     * Holds the devices shown in the picker, at most one per hostAddress. Discovery fills it and
     * nothing here clears it, so a refresh only adds new hosts.
     */
    val uniqueDevices = ArrayList<UPnPDevice>()
    /**
     * Every matching discovery callback is appended here, repeats included; the picker reads
     * uniqueDevices instead.
     */
    val discoveredDevices = ArrayList<UPnPDevice>()
    /**
     * Fixed ID sent as DEVICE_ID in the start, pair and cancel requests, so the TV sees the same
     * client each time.
     */
    val deviceId: String = "343434466434343"
    /**
     * The current picker sheet. showDeviceDialog dismisses it before replacing it, so at most one
     * sheet tracked by this field is open.
     */
    private var deviceSheet: DeviceBottomSheet? = null
    private var clickCount: Int = 0
    /**
     * Kept so that showPairingDialog can close a passcode dialog that is still showing before it
     * opens a new one.
     */
    private var pairingDialog: Dialog? = null
    /**
     * The name sent to the TV in the pairing start request, set from the tapped device in
     * onDeviceClick.
     */
    var deviceName: String = ""
        private set
    /**
     * Token returned by the pairing start request. -1 means none was received, and the passcode
     * dialog opens only for any other value.
     */
    var pairingToken: Int = -1
    var deviceAdapter: DeviceListAdapter? = null

    /**
     * The only receiver of forwarded key codes, set by setListener. A later call replaces the
     * earlier listener, and while it is null, keys are dropped.
     */
    private var listener: KeyEventListener? = null

    init {
        MyApplication.instance?.configStore?.count
    }

    /**
     * Shows a five-second error toast at the bottom in the regular font. It casts appCT, so it
     * depends on onCreate having set appCT to this activity.
     */
    private fun showErrorToast(message: String) {
        (appCT as MainActivity).let {
            w5.StyledToast.Companion.show(
                it,
                "Error",
                message,
                w5.ToastStyle.ERROR,
                Gravity.BOTTOM,
                5000L,
                ResourcesCompat.getFont(appCT as MainActivity, R.font.helvetica_regular)
            )
        }
    }

    /**
     * Works like showErrorToast, with the success style and title.
     */
    private fun showSuccessToast(message: String) {
        (appCT as MainActivity).let {
            w5.StyledToast.Companion.show(
                it,
                "Success",
                message,
                w5.ToastStyle.SUCCESS,
                Gravity.BOTTOM,
                5000L,
                ResourcesCompat.getFont(appCT as MainActivity, R.font.helvetica_regular)
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        DebugUtils.setupSystemBars(this)
        // appCT and dialogHelper are static and must be set before the sheet, toasts and dialogs
        // below read them. A later activity instance overwrites both.
        appCT = this
        dialogHelper = DialogManager(this)
        vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        // EventBus throws on a second registration of the same subscriber, so registration happens
        // only when the activity is not yet registered; onDestroy undoes it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        // Ads are requested up front so they may be ready by the first key press, which
        // handleKeyPress gates with them.
        AdsManager.instance.loadInterstitialAd(this)
        AdsManager.instance.loadRewardAd(this)

        val homeAdapter = MainPagerAdapter(supportFragmentManager)

        // setupWithViewPager rebuilds the tabs from the adapter, so the icons for tabs 0 to 2 are
        // set only after it runs.
        findViewCached<ViewPagerNoSwipe?>(ViewIds.viewPager)?.let { pager ->
            pager.adapter = homeAdapter
            findViewCached<TabLayout?>(ViewIds.tabLayout)?.setupWithViewPager(findViewCached<ViewPagerNoSwipe?>(ViewIds.viewPager))
        }

        findViewCached<TabLayout?>(ViewIds.tabLayout)?.getTabAt(0)?.setIcon(R.drawable.ic_bottom_tab_remote_icon)
        findViewCached<TabLayout?>(ViewIds.tabLayout)?.getTabAt(1)?.setIcon(R.drawable.ic_bottom_tab_apps_icon)
        findViewCached<TabLayout?>(ViewIds.tabLayout)?.getTabAt(2)?.setIcon(R.drawable.ic_bottom_tab_screen_mirroring_icon)

        setupViewModel()
        // The device picker opens on every launch, before discovery starts; its own delayed check
        // later shows whatever discovery has found.
        showDeviceDialog()

        // The disconnected icon reopens the picker. The connected icon asks for confirmation and
        // then cancels pairing with the current host.
        findViewCached<ImageView?>(ViewIds.imgDisconnected)?.setOnClickListener {
            showDeviceDialog()
        }

        findViewCached<ImageView?>(ViewIds.imgConnected)?.setOnClickListener {
            dialogHelper?.showDeviceDisconnectedDialog(appCT, object : DialogManager.ExitListener {
                override fun onYesClick(alertDialog: Dialog?) {
                    cancelPairing(AdConfig.hostAddress)
                }

                override fun onNoClick(alertDialog: Dialog?) {
                    alertDialog?.dismiss()
                }
            })
        }

        discoverDevices()

        findViewCached<TextView?>(ViewIds.txtMore)?.setOnClickListener {
            // Event names join the app name, with spaces turned into underscores, to a label after
            // a colon; an app name of "My Remote" gives the prefix "My_Remote:".
            Analytics.trackEvent(
                getString(R.string.app_name)
                    .replace(" ", "_") + ":" + resources.getString(R.string.str_more_settings_clicked)
            )
            // The popup opens only from the ad callback's onClosed, anchored to the tapped view.
            AdsManager.instance.showInterstitial(this@MainActivity, false , object : AdsManager.Companion.ShowCallback {
                override fun onClosed() {
                    openPopupMenu(it)
                }

                })
        }
    }

    private fun setupViewModel() {
        // Creates the activity-scoped view model; onDeviceClick and startPairingRequest push the
        // connected device to it.
        bottomSheetViewModel = ViewModelProvider(
            this,
            ViewModelFactory()
        ).get(BottomSheetViewModel::class.java)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Resets the flag that openPopupMenu sets; onResume and onBackPressed reset it as well.
        AdsManager.instance.setLegacyFlag(false)
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        // Stops the countdown service if it is still running. The receiver is then removed, and
        // the current host is sent a cancel, whose completion clears the stored token and host.
        if (DebugUtils.isServiceRunning(this, FreeAccessServices::class.java)) {
            stopService(Intent(this, FreeAccessServices::class.java))
        }
        // updateFreeAccessTimer registers it while free access lasts; it is not always registered.
        runCatching { unregisterReceiver(timerReceiver) }
        cancelPairing(AdConfig.hostAddress)
    }

    /**
     * EventBus delivers ButtonKeyEvent on the main thread, which handleKeyPress needs because it
     * shows dialogs and ads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFragmentKeyEvent(event: ButtonKeyEvent?) {
        if (event != null) {
            handleKeyPress(event.value)
        } else Log.e(TAG, "onFragmentKeyEvent view null: ")
    }

    override fun onResume() {
        super.onResume()
        // Each resume rebuilds the countdown display, so it picks up a reward window that began
        // while the activity was away.
        AdsManager.instance.setLegacyFlag(false)
        updateFreeAccessTimer()
    }

    public override fun onBackPressed() {
        AdsManager.instance.setLegacyFlag(false)
        // The exit confirmation appears only after the interstitial callback closes. Confirming
        // cancels pairing and closes every activity in the task.
        AdsManager.instance.showInterstitial(this, true , object : AdsManager.Companion.ShowCallback  {
            override fun onClosed() {
                            dialogHelper?.showExitDialog(this@MainActivity, object : DialogManager.ConfirmListener {
                override fun onYesConfirm(alertDialog: Dialog?) {
                    cancelPairing(AdConfig.hostAddress)
                    finishAffinity()
                }

                override fun onNoConfirm(alertDialog: Dialog?) {
                    alertDialog?.dismiss()
                }
                })
            }
            })
    }

    /**
     * Decides what a key press does. Each branch ends the same way: offline shows the Wi-Fi dialog
     * after a delay, a set AdConfig.isRewardLoading forwards the key through sendKeyToFragment,
     * and otherwise the connection-issue dialog offers the picker. The branches differ only in
     * what comes first: an ad for the first press after install, a press counter and ads once
     * isTimeExpired reports true, or nothing while free access lasts.
     */
    fun handleKeyPress(delegateValue: Int) {
        vibrate()
        try {
            // The flag is stored at once on the very first press, so this branch runs only once
            // per install, even if the ad never shows.
            if (MyApplication.instance?.configStore?.isTvFirstInstalled == false) {
                MyApplication.instance?.configStore?.isTvFirstInstalled = true
                // A loaded rewarded ad selects the showInterstitial call with true. Otherwise the
                // call with false runs, and a new rewarded ad is requested after it closes.
                if (AdConfig.rewardedAd != null) {
                    (appCT as MainActivity).let {
                        AdsManager.instance.showInterstitial(it, true , object : AdsManager.Companion.ShowCallback  {
                            override fun onClosed() {
                                            if (!DebugUtils.isInternetConnected(this@MainActivity)) {
                                                scheduleAdCheck()
                                            } else {
                                                // isRewardLoading is true only while a TV is
                                                // connected: the connect paths set it and
                                                // cancelPairing clears it.
                                                if (!AdConfig.isRewardLoading) {
                                                    dialogHelper?.showDeviceConnectionDialog(
                                                        this@MainActivity,
                                                        resources.getString(R.string.str_remote_connection_issue_msg),
                                                        object : DialogManager.BottomSheetListener {
                                                            override fun onOptionB(alertDialog: Dialog?) {
                                                                showDeviceDialog()
                                                            }

                                                            override fun onOptionA(alertDialog: Dialog?) {

                                                            }
                                                        })
                                                } else {
                                                    sendKeyToFragment(delegateValue, "get Reward")
                                                }
                                            }
                            }
                            })
                    }
                } else {
                    AdsManager.instance.showInterstitial(this, false , object : AdsManager.Companion.ShowCallback  {
                        override fun onClosed() {
                            if (!DebugUtils.isInternetConnected(this@MainActivity)) {
                                            scheduleAdCheck()
                                        } else {
                                            if (!AdConfig.isRewardLoading) {
                                                dialogHelper?.showDeviceConnectionDialog(
                                                    this@MainActivity,
                                                    resources.getString(R.string.str_remote_connection_issue_msg),
                                                    object : DialogManager.BottomSheetListener {
                                                        override fun onOptionB(alertDialog: Dialog?) {
                                                            showDeviceDialog()
                                                        }

                                                        override fun onOptionA(alertDialog: Dialog?) {

                                                        }
                                                    })
                                    } else {
                                        sendKeyToFragment(delegateValue, "from interstitial")
                                    }
                                }
                                // A fresh rewarded ad is requested after each false-variant
                                // interstitial, so a later press can take the rewarded path.
                                AdsManager.instance.loadRewardAd(this@MainActivity)
                                    }
                            })
                }
            } else if (DebugUtils.isTimeExpired()) {
                DebugUtils.logDebug(TAG, "onKeyClicked convertMilliToDate : ${AdConfig.adLimit} ")
                if (!DebugUtils.isInternetConnected(this)) {
                    // Presses made offline still count toward the limit before the Wi-Fi dialog is
                    // scheduled.
                    MyApplication.instance?.configStore?.count = AdConfig.adLimit++
                    scheduleAdCheck()
                } else {
                    // adLimit values 0 to 19 only bump the counter. So 20 presses pass, and the
                    // 21st press, with adLimit at 20, reaches the ad branch below.
                    if (AdConfig.adLimit <= 19) {
                        Log.e(TAG, "onKeyClicked less than 19...click $clickCount ")
                        MyApplication.instance?.configStore?.count = AdConfig.adLimit++
                        if (!AdConfig.isRewardLoading) {
                            dialogHelper?.showDeviceConnectionDialog(
                                this,
                                resources.getString(R.string.str_remote_connection_issue_msg),
                                object : DialogManager.BottomSheetListener {
                                    override fun onOptionB(alertDialog: Dialog?) {
                                        showDeviceDialog()
                                    }

                                    override fun onOptionA(alertDialog: Dialog?) {
                                    }
                                })
                        } else {
                            sendKeyToFragment(delegateValue, "from < 19 counter")
                        }
                    } else {
                        // With a rewarded ad loaded, closing it resets the counter to 0 in both
                        // places. It also opens a free-access window of expireOffsetMinutes from
                        // now, stored as rewardTime and then shown by updateFreeAccessTimer.
                        if (AdConfig.rewardedAd != null) {
                            (appCT as MainActivity).let {
                                AdsManager.instance.showInterstitial(it, true , object : AdsManager.Companion.ShowCallback  {
                                    override fun onClosed() {
                                                AdConfig.adLimit = 0
                                                MyApplication.instance?.configStore?.count = AdConfig.adLimit

                                                val cal = Calendar.getInstance()
                                                cal.add(Calendar.MINUTE, DebugUtils.expireOffsetMinutes)
                                                MyApplication.instance?.configStore?.rewardTime = cal.timeInMillis
                                                updateFreeAccessTimer()

                                                if (!DebugUtils.isInternetConnected(this@MainActivity)) {
                                                    scheduleAdCheck()
                                                } else {
                                                    if (!AdConfig.isRewardLoading) {
                                                        dialogHelper?.showDeviceConnectionDialog(
                                                            this@MainActivity,
                                                            resources.getString(R.string.str_remote_connection_issue_msg),
                                                            object : DialogManager.BottomSheetListener {
                                                                override fun onOptionB(alertDialog: Dialog?) {
                                                                    showDeviceDialog()
                                                                }

                                                                override fun onOptionA(alertDialog: Dialog?) {
                                                                }
                                                            })
                                                    } else {
                                                        sendKeyToFragment(delegateValue, "get Reward")
                                                    }
                                                }
                                    }
                                    })
                            }
                        } else {
                            // Without a rewarded ad, the counter keeps rising and stays above 19,
                            // so each later press here shows the false-variant interstitial until
                            // a reward resets the counter.
                            MyApplication.instance?.configStore?.count = AdConfig.adLimit++
                            Log.e(TAG, "onKeyClicked when reward ads null...click $clickCount ")
                            AdsManager.instance.showInterstitial(this, false , object : AdsManager.Companion.ShowCallback  {
                                override fun onClosed() {
                                                if (!DebugUtils.isInternetConnected(this@MainActivity)) {
                                                    scheduleAdCheck()
                                                } else {
                                                    if (!AdConfig.isRewardLoading) {
                                                        dialogHelper?.showDeviceConnectionDialog(
                                                            this@MainActivity,
                                                            resources.getString(R.string.str_remote_connection_issue_msg),
                                                            object : DialogManager.BottomSheetListener {
                                                                override fun onOptionB(alertDialog: Dialog?) {
                                                                    showDeviceDialog()
                                                                }

                                                                override fun onOptionA(alertDialog: Dialog?) {
                                                                    alertDialog?.dismiss()
                                                                }
                                                            })
                                                    } else {
                                                        sendKeyToFragment(delegateValue, "from interstitial")
                                                    }
                                                }
                                                AdsManager.instance.loadRewardAd(this@MainActivity)
                                    }
                            })
                        }
                    }
                }
            } else {
                // Free access is still running, so no ad is shown; only the network and connection
                // checks apply.
                Log.e(TAG, "onKeyClicked without time...click $clickCount ")
                if (!DebugUtils.isInternetConnected(this)) {
                    scheduleAdCheck()
                } else {
                    if (!AdConfig.isRewardLoading) {
                        dialogHelper?.showDeviceConnectionDialog(
                            this,
                            resources.getString(R.string.str_remote_connection_issue_msg),
                            object : DialogManager.BottomSheetListener {
                                override fun onOptionB(alertDialog: Dialog?) {
                                    showDeviceDialog()
                                }

                                override fun onOptionA(alertDialog: Dialog?) {
                                }
                            })
                    } else {
                        sendKeyToFragment(delegateValue, "from last else part")
                    }
                }
            }
        } catch (e: ParseException) {
            e.printStackTrace()
            DebugUtils.logDebug(TAG, "onKeyClicked: " + e.message)
        }
    }

    private fun showDeviceWifiDisconnectedDialog() {
        dialogHelper?.showDeviceWifiDisconnectedDialog(this, object : DialogManager.SettingsListener {
            override fun onSettingsClick(alertDialog: Dialog?) {
                alertDialog?.dismiss()
                DebugUtils.openWifiSettings(this@MainActivity)
            }
        })
    }

    /**
     * Shows the Wi-Fi-disconnected dialog 500 ms later, posted to the looper of the calling
     * thread.
     */
    fun scheduleAdCheck() {
        Handler().postDelayed({
            showDeviceWifiDisconnectedDialog()
        }, 500)
    }

    /**
     * Last step of the key path: with no listener set, the key is logged and dropped.
     */
    fun sendKeyToFragment(keyCode: Int, message: String) {
        DebugUtils.logDebug(TAG, "TV Fragments Key... $keyCode.....$message")
        listener?.onKeyEvent(keyCode)
    }

    /**
     * The cast to T is unchecked, so the caller must ask for the type the id really has. The
     * return inside getOrPut leaves the function before anything is cached, so a missing view
     * gives null now and is searched for again later.
     */
    fun <T : View?> findViewCached(id: Int): T? {
        return viewCache.getOrPut(id) {
            findViewById<View>(id) ?: return null
        } as T
    }

    /**
     * Replaces any open picker with a new one. An exception from dismissing the old sheet is
     * swallowed, so the new sheet is still shown.
     */
    fun showDeviceDialog() {
        if (deviceSheet != null) {
            runCatching {
                deviceSheet?.dismiss()
            }
        }
        deviceSheet = DeviceBottomSheet()
        deviceSheet!!.show(supportFragmentManager, "DeviceDialog")
    }


    /**
     * Leads to one of three outcomes: the tapped host is already connected, a stored token
     * connects it without a request, or a pairing start request is sent.
     */
    override fun onDeviceClick(devuceItem: UPnPDevice) {
        if (AdConfig.hostAddress.isNotEmpty() && AdConfig.hostAddress == devuceItem.hostAddress) {
            appCT?.resources?.let {
                showSuccessToast(it.getString(R.string.str_device_already_connected))
            }

            if (deviceSheet?.isVisible == true) {
                deviceSheet?.dismiss()
            }

        } else {

            // The name sent to the TV is the first half of friendlyName; the 14-character "Living
            // Room TV" gives "Living " with its trailing space.
            deviceName =
                devuceItem.friendlyName.substring(0, devuceItem.friendlyName.length / 2)
            // A stored token from an earlier run connects; while another TV is connected, its
            // token is that TV's, so this one pairs.
            if (MyApplication.instance?.configStore?.authToken?.isNotEmpty() == true && AdConfig.hostAddress.isEmpty()) {
                // The token path marks the host connected only on this side. It sets the same
                // state as a successful pair (host, tvState 3, isRewardLoading, icons and view
                // model) and sends no request to the TV.
                AdConfig.hostAddress = devuceItem.hostAddress
                resources?.let {
                    showSuccessToast(it.getString(R.string.str_device_connected_successfully))
                }
                MyApplication.instance?.configStore?.tvState = 3
                AdConfig.isRewardLoading = true
                findViewCached<ImageView?>(ViewIds.imgDisconnected)?.visibility = View.GONE
                findViewCached<ImageView?>(ViewIds.imgConnected)?.visibility = View.VISIBLE
                (appCT as MainActivity).bottomSheetViewModel.setConnectedDevice(devuceItem)



                if (deviceSheet?.isVisible == true) {
                    deviceSheet?.dismiss()
                }

            } else
                object : AsyncTask<Void?, Void?, Void?>() {
                    /**
                     * onPreExecute runs on the main thread and resets pairingToken, so a request
                     * that fails below leaves -1 and no dialog opens.
                     */
                    override fun onPreExecute() {
                        super.onPreExecute()
                        Log.e(TAG, "onClicked: .......1.1")
                        pairingToken = -1

                    }

                    /**
                     * Sends a PUT to pairing/start on the device's host, with DEVICE_ID and
                     * DEVICE_NAME as JSON. It keeps PAIRING_REQ_TOKEN only from a reply whose
                     * STATUS.RESULT equals SUCCESS, ignoring case. Any exception, including a
                     * missing body or malformed JSON, is printed and leaves pairingToken at -1.
                     */
                    override fun doInBackground(vararg args: Void?): Void? {
                        try {
                            Log.e(TAG, "onClicked: .......2")

                            val JSON = MediaType.parse("application/json")
                            val postdata = JsonObject()
                            postdata.addProperty("DEVICE_ID", deviceId)
                            postdata.addProperty("DEVICE_NAME", deviceName)
                            val content = postdata.toString()
                            Log.e(TAG, "doInBackground: content:$content")
                            val body: RequestBody = RequestBody.create(JSON, content)
                            // startPairingRequest and cancelPairing build the same client again
                            // from scratch, so a change to this setup is needed in all three
                            // places.
                            val sslContext = SSLContext.getInstance("SSL")
                            sslContext.init(
                                null,
                                DebugUtils.createTrustAllManagers(),
                                SecureRandom()
                            )
                            val specs: MutableList<ConnectionSpec> =
                                ArrayList()
                            specs.add(
                                ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                                    .supportsTlsExtensions(true)
                                    .tlsVersions(
                                        TlsVersion.TLS_1_2,
                                        TlsVersion.TLS_1_1,
                                        TlsVersion.TLS_1_0
                                    )
                                    .cipherSuites(
                                        CipherSuite.TLS_RSA_WITH_AES_128_GCM_SHA256,
                                        CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256,
                                        CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256,
                                        CipherSuite.TLS_ECDHE_ECDSA_WITH_CHACHA20_POLY1305_SHA256,
                                        CipherSuite.TLS_ECDHE_RSA_WITH_CHACHA20_POLY1305_SHA256,
                                        CipherSuite.TLS_DHE_RSA_WITH_AES_128_GCM_SHA256
                                    )
                                    .build()
                            )
                            specs.addAll(
                                listOf(
                                    ConnectionSpec.MODERN_TLS,
                                    ConnectionSpec.CLEARTEXT
                                )
                            )
                            val okHttpClient = OkHttpClient.Builder()
                                .hostnameVerifier { arg0, arg1 ->
                                    HttpsURLConnection.getDefaultHostnameVerifier()
                                    true
                                }
                                .connectionSpecs(specs)
                                .sslSocketFactory(
                                    sslContext.socketFactory,
                                    DebugUtils.createTrustAllManagers()[0] as X509TrustManager
                                )
                                .connectTimeout(5, TimeUnit.SECONDS)
                                .readTimeout(3, TimeUnit.MINUTES)
                                .writeTimeout(3, TimeUnit.MINUTES)
                                .build()
                            val request: Request = Request.Builder()
                                .url("https://" + devuceItem.hostAddress + ":7345/pairing/start")
                                .method("PUT", body)
                                .addHeader("Content-Type", "application/json")
                                .build()
                            // execute() blocks this worker thread until the reply arrives or a
                            // timeout fires; a timeout surfaces as an exception caught below.
                            val response: Response? = okHttpClient.newCall(request).execute()
                            Log.e(TAG, "onClicked: .......3")

                            if (response != null) {
                                val responsebody: String = response.body()!!.string()
                                Log.e(TAG, "onClicked: response:$responsebody")
                                val jObject = JSONObject(responsebody)
                                if (jObject.has("STATUS")) {
                                    val status = jObject.getJSONObject("STATUS")
                                    if (status.has("RESULT")) {
                                        val result = status.getString("RESULT")
                                        if (result.lowercase(Locale.ROOT).equals(
                                                "SUCCESS",
                                                true
                                            )
                                        ) {
                                            if (jObject.has("ITEM")) {
                                                val item = jObject.getJSONObject("ITEM")
                                                if (item.has("PAIRING_REQ_TOKEN")) {
                                                    pairingToken =
                                                        item.getInt("PAIRING_REQ_TOKEN")
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        return null
                    }

                    /**
                     * onPostExecute runs on the main thread, so the dialog is built there.
                     * AsyncTask makes the write to pairingToken in doInBackground visible here.
                     */
                    override fun onPostExecute(aVoid: Void?) {
                        super.onPostExecute(aVoid)

                        if (pairingToken != -1) {
                            showPairingDialog(pairingToken, devuceItem)
                        }

                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)

        }
    }

    /**
     * Shows a full-screen passcode dialog that cannot be cancelled, replacing one still showing.
     * OK with a non-empty code starts the pair request and closes the dialog; an empty code shows
     * an error and keeps it open. Cancel sends a pairing cancel to this device and closes the
     * dialog. Both buttons hide the keyboard.
     */
    private fun showPairingDialog(pairingToken: Int, devuceItem: UPnPDevice) {
        if (pairingDialog != null && pairingDialog!!.isShowing) {
            pairingDialog!!.dismiss()
        }
        pairingDialog = appCT?.let { Dialog(it, R.style.ThemeDialog) }
        pairingDialog?.setContentView(R.layout.pairing_code_dialog)
        pairingDialog?.setCancelable(false)
        // These casts throw if the layout lacks any of the three views.
        val etDialog = pairingDialog?.findViewById<View>(R.id.edtPasscode) as EditText
        val btnOk = pairingDialog?.findViewById<FrameLayout>(R.id.btnOk) as FrameLayout
        val imgCancel = pairingDialog?.findViewById<TextView>(R.id.txtCancel) as TextView
        val imm = appCT?.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        btnOk.isSelected = true

        btnOk.setOnClickListener(View.OnClickListener {
            val passCode = etDialog.getText().toString()
            if (passCode.length > 0) {
                startPairingRequest(pairingToken, passCode, devuceItem)

            } else {
                showErrorToast(getString(R.string.str_validation_for_code))
            }
            imm.hideSoftInputFromWindow(etDialog.getWindowToken(), 0)
            if (pairingDialog != null && passCode.length > 0) pairingDialog!!.dismiss()
        })

        imgCancel.setOnClickListener(View.OnClickListener {
            // Uses the tapped device's address because AdConfig.hostAddress is empty or another
            // TV's during pairing. cancelPairing's onPostExecute still clears the global host and
            // token, so a cancel here also drops a connection to another TV.
            cancelPairing(devuceItem.hostAddress)
            imm.hideSoftInputFromWindow(etDialog.getWindowToken(), 0)
            if (pairingDialog != null) pairingDialog!!.dismiss()
        })
        val window: Window? = pairingDialog?.window
        window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT
        )
        pairingDialog?.show()
    }

    /**
     * Sends the passcode and the start token to pairing/pair. Success needs STATUS.RESULT equal to
     * SUCCESS, ignoring case, plus an ITEM.AUTH_TOKEN. A reply with STATUS but no success sends a
     * cancel to the device. A reply without STATUS, or an exception, changes nothing beyond
     * setting tvState to 2.
     */
    private fun startPairingRequest(pairingToken: Int, passCode: String, devuceItem: UPnPDevice) {
        MyApplication.instance?.configStore?.tvState = 2
        val activity = this@MainActivity
        // A local flag captured by the task: doInBackground writes it and onPostExecute reads it,
        // and AsyncTask runs the second after the first.
        var isPairingSuccess = false
        object : AsyncTask<Void?, Void?, Void?>() {
            override fun onPreExecute() {
                super.onPreExecute()
                Log.e(TAG, "callPairingRequest: .......1")
            }

            override fun doInBackground(vararg args: Void?): Void? {
                try {
                    Log.e(TAG, "callPairingRequest: .......2")

                    val JSON = MediaType.parse("application/json")
                    val postdata = JsonObject()
                    postdata.addProperty("DEVICE_ID", deviceId)
                    postdata.addProperty("CHALLENGE_TYPE", 1)
                    postdata.addProperty("RESPONSE_VALUE", passCode)
                    postdata.addProperty("PAIRING_REQ_TOKEN", pairingToken)
                    val content = postdata.toString()

                    Log.e(TAG, "doInBackground: content :$content")
                    val body: RequestBody? = RequestBody.create(JSON, content)
                    val sslContext = SSLContext.getInstance("SSL")
                    sslContext.init(
                        null,
                        DebugUtils.createTrustAllManagers(),
                        SecureRandom()
                    )
                    val specs: MutableList<ConnectionSpec> = ArrayList()
                    specs.add(
                        ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                            .supportsTlsExtensions(true)
                            .tlsVersions(TlsVersion.TLS_1_2, TlsVersion.TLS_1_1, TlsVersion.TLS_1_0)
                            .cipherSuites(CipherSuite.TLS_RSA_WITH_AES_128_GCM_SHA256, CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256, CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256, CipherSuite.TLS_ECDHE_ECDSA_WITH_CHACHA20_POLY1305_SHA256, CipherSuite.TLS_ECDHE_RSA_WITH_CHACHA20_POLY1305_SHA256, CipherSuite.TLS_DHE_RSA_WITH_AES_128_GCM_SHA256)
                            .build()
                    )
                    specs.addAll(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.CLEARTEXT))
                    val okHttpClient = OkHttpClient.Builder()
                        .hostnameVerifier { arg0, arg1 ->
                            HttpsURLConnection.getDefaultHostnameVerifier()
                            true
                        }
                        .connectionSpecs(specs)
                        .sslSocketFactory(
                            sslContext.socketFactory,
                            DebugUtils.createTrustAllManagers()[0] as X509TrustManager
                        )
                        .connectTimeout(5, TimeUnit.SECONDS)
                        .readTimeout(3, TimeUnit.MINUTES)
                        .writeTimeout(3, TimeUnit.MINUTES)
                        .build()
                    val request: Request? = Request.Builder()
                        .url("https://" + devuceItem.hostAddress + ":7345/pairing/pair")
                        .method("PUT", body)
                        .addHeader("Content-Type", "application/json")
                        .build()
                    val response: Response? = okHttpClient.newCall(request).execute()
                    Log.e(TAG, "callPairingRequest: .......3")

                    if (response != null) {
                        val responsebody = response.body()!!.string()
                        // The body carries the auth token, so only its arrival is logged.
                        Log.e(TAG, "callPairingRequest: response received")
                        val jObject = JSONObject(responsebody)
                        if (jObject.has("STATUS")) {
                            val status = jObject.getJSONObject("STATUS")
                            if (status.has("RESULT")
                                && status.getString("RESULT").lowercase(Locale.ROOT).equals("SUCCESS", true)
                                && jObject.has("ITEM")
                                && jObject.getJSONObject("ITEM").has("AUTH_TOKEN")
                            ) {
                                val item = jObject.getJSONObject("ITEM")
                                isPairingSuccess = true
                                // Both AdConfig and configStore get the token: AdConfig for this
                                // run, and configStore for the stored-token path in onDeviceClick.
                                AdConfig.authToken =
                                    item.getString("AUTH_TOKEN")
                                AdConfig.hostAddress = devuceItem.hostAddress
                                MyApplication.instance?.configStore?.tvState = 3
                                MyApplication.instance?.configStore?.authToken = AdConfig.authToken
                                AdConfig.isRewardLoading =
                                    (MyApplication.instance?.configStore?.authToken?.length ?: 0) > 0
                                // The early return skips the cancel below, which runs only for a
                                // STATUS that is not a success.
                                return null
                            }
                            isPairingSuccess = false
                            // The cancel's onPostExecute clears the host, the stored token and the
                            // connected flag.
                            activity.cancelPairing(devuceItem.hostAddress)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return null
            }

            /**
             * On success, the UI repeats the token path in onDeviceClick, and isRewardLoading is
             * set again from AdConfig.authToken. On failure, the same message as for an empty code
             * is shown, whatever the cause.
             */
            public override fun onPostExecute(aVoid: Void?) {
                super.onPostExecute(aVoid)
                if (isPairingSuccess) {
                    resources?.let {
                        showSuccessToast(it.getString(R.string.str_device_connected_successfully))
                    }
                    (appCT as MainActivity).bottomSheetViewModel.setConnectedDevice(devuceItem)
                    findViewCached<ImageView?>(ViewIds.imgDisconnected)?.visibility = View.GONE
                    findViewCached<ImageView?>(ViewIds.imgConnected)?.visibility = View.VISIBLE
                    AdConfig.isRewardLoading = (AdConfig.authToken?.length ?: 0) > 0

                    if (deviceSheet?.isVisible == true) {
                        deviceSheet?.dismiss()
                    }

                } else {
                    resources?.let {
                        showErrorToast(it.getString(R.string.str_validation_for_code))
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * Tells the device at ipAddress to cancel pairing. Then, whatever the reply or error,
     * onPostExecute clears the local connection state: the connected flag goes off, the stored
     * token and host are emptied, and the disconnected icon shows. The callers are disconnect,
     * exit, onDestroy, the passcode dialog's cancel and a failed pair.
     */
    fun cancelPairing(ipAddress: String) {
        object : AsyncTask<Void?, Void?, Void?>() {
            override fun onPreExecute() {
                super.onPreExecute()
                Log.e(TAG, "callCommonRequest: .......1")
            }

            override fun doInBackground(vararg args: Void?): Void? {
                try {
                    Log.e(TAG, "callCommonRequest: .......2")

                    // DEVICE_ID is inserted without quotes, so this body carries it as a JSON
                    // number, while the start and pair requests send it as a string through
                    // JsonObject.
                    val postdata = String.format(
                        "{\"DEVICE_ID\": %s,\"CHALLENGE_TYPE\": 1,\"RESPONSE_VALUE\": \"1111\",\"PAIRING_REQ_TOKEN\": 0}",
                        deviceId
                    )
                    val JSON = MediaType.parse("application/json")
                    Log.e(TAG, "callCommonRequest: content :$postdata")
                    val body: RequestBody? = RequestBody.create(JSON, postdata)
                    val sslContext = SSLContext.getInstance("SSL")
                    sslContext.init(
                        null,
                        DebugUtils.createTrustAllManagers(),
                        SecureRandom()
                    )
                    val specs: MutableList<ConnectionSpec> = ArrayList()
                    specs.add(
                        ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                            .supportsTlsExtensions(true)
                            .tlsVersions(TlsVersion.TLS_1_2, TlsVersion.TLS_1_1, TlsVersion.TLS_1_0)
                            .cipherSuites(CipherSuite.TLS_RSA_WITH_AES_128_GCM_SHA256, CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256, CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256, CipherSuite.TLS_ECDHE_ECDSA_WITH_CHACHA20_POLY1305_SHA256, CipherSuite.TLS_ECDHE_RSA_WITH_CHACHA20_POLY1305_SHA256, CipherSuite.TLS_DHE_RSA_WITH_AES_128_GCM_SHA256)
                            .build()
                    )
                    specs.addAll(
                        Arrays.asList(
                            ConnectionSpec.MODERN_TLS,
                            ConnectionSpec.CLEARTEXT
                        )
                    )
                    val okHttpClient = OkHttpClient.Builder()
                        .hostnameVerifier { arg0, arg1 ->
                            HttpsURLConnection.getDefaultHostnameVerifier()
                            true
                        }
                        .connectionSpecs(specs)
                        .sslSocketFactory(
                            sslContext.socketFactory,
                            DebugUtils.createTrustAllManagers()[0] as X509TrustManager
                        )
                        .connectTimeout(5, TimeUnit.SECONDS)
                        .readTimeout(3, TimeUnit.MINUTES)
                        .writeTimeout(3, TimeUnit.MINUTES)
                        .build()
                    val request: Request? = Request.Builder()
                        .url("https://$ipAddress:7345/pairing/cancel")
                        .method("PUT", body)
                        .addHeader("Content-Type", "application/json")
                        .build()
                    val response: Response? = okHttpClient.newCall(request).execute()
                    Log.e(TAG, "callCommonRequest: .......3")

                    if (response != null) {
                        val responsebody = response.body()!!.string()
                        Log.e(TAG, "callCommonRequest: response:$responsebody")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return null
            }

            public override fun onPostExecute(aVoid: Void?) {
                super.onPostExecute(aVoid)
                AdConfig.isRewardLoading = false
                MyApplication.instance?.configStore?.authToken = ""
                AdConfig.hostAddress = ""
                findViewCached<ImageView?>(ViewIds.imgDisconnected)?.visibility = View.VISIBLE
                findViewCached<ImageView?>(ViewIds.imgConnected)?.visibility = View.GONE
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * Scans uniqueDevices in order and compares hostAddress; it returns true when no listed device
     * shares the address, including when the list is empty.
     */
    private fun isNewDevice(device: UPnPDevice): Boolean {
        for (known in uniqueDevices) {
            if (device.hostAddress == known.hostAddress) {
                return false
            }
        }
        return true
    }

    /**
     * Starts a UPnP search. The results accumulate in the two lists, and the picker's delayed
     * check reads them; OnFinish does not.
     */
    private fun discoverDevices() {
        UPnPDiscovery.discoveryDevices(this, object : UPnPDiscovery.OnDiscoveryListener {
            override fun OnStart() {
                // The icons switch to disconnected only while no TV is connected, so a refresh
                // keeps the icon of a live connection.
                if (!AdConfig.isRewardLoading) {
                    findViewCached<ImageView?>(ViewIds.imgConnected)?.visibility = View.GONE
                    findViewCached<ImageView?>(ViewIds.imgDisconnected)?.visibility = View.VISIBLE
                }
            }

            override fun OnFoundNewDevice(device: UPnPDevice) {
                // Only devices whose lowercased manufacturer contains the fixed substring are
                // kept; all others are ignored.
                if (device.manufacturer.lowercase(Locale.ROOT).contains("vizio")) {
                    discoveredDevices.add(device)
                    if (uniqueDevices.isEmpty() || isNewDevice(device)) {
                        uniqueDevices.add(device)
                    }
                }
            }

            override fun OnFinish(devices: HashSet<UPnPDevice>) {
            }

            override fun OnError(e: Exception) {
                e.printStackTrace()
                Log.e(TAG, "OnError: " + e.message)
            }
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onConnectableDeviceEvent(event: ConnectionDeviceEvent?) {
        event?.position
    }

    /**
     * The picker sheet shows a loader and, after a delay, either the empty layout or a list of
     * uniqueDevices whose taps go to the activity's onDeviceClick. It reads all device data
     * through appCT.
     */
    class DeviceBottomSheet : BottomSheetDialogFragment() {

        private var bottomSheetView: View? = null
        /**
         * Cleared in onDestroyView so that views cached from an old view hierarchy are not reused
         * after the view is recreated.
         */
        var viewCache = mutableMapOf<Int, View?>()

        fun clearViews() {
            viewCache.clear()
        }

        /**
         * Returns null without caching while the fragment has no view and for ids that are not
         * found, so both are tried again on a later call.
         */
        fun <T : View?> findViewCached(id: Int): T? {
            return viewCache.getOrPut(id) {
                val bootSheetView = view ?: return null
                bootSheetView.findViewById<T>(id) ?: return null

            } as T?
        }

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View? {
            return inflater.inflate(
                R.layout.device_bottom_sheet_dialog, container, false
            )
        }

        override fun onDestroyView() {
            super.onDestroyView()
            clearViews()
        }

        /**
         * Makes the window background, the bottom-sheet container and the container's parent
         * transparent, so only the inflated layout's own background shows.
         */
        override fun onStart() {
            super.onStart()
            dialog?.also {
                bottomSheetView = it.findViewById<View>(R.id.design_bottom_sheet)

                it.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

                (this.bottomSheetView?.getParent() as View).setBackgroundColor(Color.TRANSPARENT)

                bottomSheetView?.setBackgroundColor(Color.parseColor("#00000000"))

            }
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)

            val loder = findViewCached<LottieAnimationView?>(ViewIds.lottieLoader)
            loder?.visibility = View.VISIBLE
            val fabRefresh = findViewCached<FloatingActionButton?>(ViewIds.fabRefresh)
            // Refresh runs a new discovery and spins the button once over a second. It shows the
            // list and the loader, then after 5 s starts the 7 s empty check, so results appear
            // about 12 s after the tap.
            fabRefresh?.setOnClickListener(View.OnClickListener {
                (appCT as MainActivity).discoverDevices()
                Analytics.trackEvent(
                    getString(R.string.app_name)
                        .replace(" ", "_") + ":" + resources.getString(R.string.str_refresh_device_clicked)
                )
                findViewCached<FloatingActionButton?>(ViewIds.fabRefresh)?.animate()?.rotationBy(360f)
                    ?.setDuration(1000)
                findViewCached<LinearLayout?>(ViewIds.layoutNoDevice)?.visibility = View.GONE
                findViewCached<RecyclerView?>(ViewIds.rvDevices)?.visibility = View.VISIBLE
                findViewCached<LottieAnimationView?>(ViewIds.lottieLoader)?.visibility = View.VISIBLE
                Handler().postDelayed({
                    // The check is skipped if the activity is finishing by then.
                    if (!(appCT as MainActivity).isFinishing) {
                        scheduleEmptyCheck(findViewCached<LottieAnimationView?>(ViewIds.lottieLoader))
                    }
                }, 5000)
            })
            // The first check runs 7 s after the view is created and reads whatever discovery has
            // found by then.
            scheduleEmptyCheck(findViewCached<LottieAnimationView?>(ViewIds.lottieLoader))

        }

        /**
         * After 7 s, shows either the empty layout or a fresh adapter over uniqueDevices. If the
         * sheet's view is gone by then, findViewCached returns null and the view changes are
         * skipped, though the activity's deviceAdapter is still replaced.
         */
        private fun scheduleEmptyCheck(loder: LottieAnimationView?) {
            Handler().postDelayed({
                when ((appCT as MainActivity).uniqueDevices.isEmpty()) {
                    true -> {
                        Log.e("DeviceDialog", "showConnectedDeviceList list is empty ")
                        findViewCached<LinearLayout?>(ViewIds.layoutNoDevice)?.visibility = View.VISIBLE
                        findViewCached<RecyclerView?>(ViewIds.rvDevices)?.visibility = View.GONE
                        loder?.visibility = View.GONE
                    }
                    false -> {
                        Log.e("DeviceDialog", "showConnectedDeviceList list is not empty ")
                        findViewCached<LinearLayout?>(ViewIds.layoutNoDevice)?.visibility = View.GONE
                        findViewCached<RecyclerView?>(ViewIds.rvDevices)?.visibility = View.VISIBLE
                        loder?.visibility = View.GONE
                        findViewCached<RecyclerView?>(ViewIds.rvDevices)?.layoutManager = LinearLayoutManager(
                            appCT, RecyclerView.VERTICAL, false
                        )
                        (appCT as MainActivity).deviceAdapter = DeviceListAdapter(
                            (appCT as MainActivity).uniqueDevices, appCT as MainActivity
                        )
                        findViewCached<RecyclerView?>(ViewIds.rvDevices)?.adapter =
                            (appCT as MainActivity).deviceAdapter


                    }
                }
            }, 7000)
        }

    }

    /**
     * While isTimeExpired reports false, shows the remaining free-access time and makes sure
     * FreeAccessServices is running and timerReceiver is registered. The remaining seconds are
     * rewardTime minus now, divided by 1000; 5400 s gives hours 1, minutes 30 and seconds 0. Hours
     * wrap at 24, so 25 h gives hours 1.
     */
    fun updateFreeAccessTimer() {
        try {
            if (!DebugUtils.isTimeExpired()) {

                // A null application or configStore throws here, and the catch below handles only
                // ParseException.
                val remaining = (MyApplication.instance?.configStore?.rewardTime!! - System.currentTimeMillis()) / 1000
                val hours = remaining / 60 / 60 % 24
                val minutes = remaining / 60 % 60
                val seconds = remaining % 60
                val remainingTime =
                    DebugUtils.formatTwoDigits(hours) + ":" + DebugUtils.formatTwoDigits(minutes) + ":" + DebugUtils.formatTwoDigits(
                        seconds
                    )
                findViewCached<TextView?>(ViewIds.txtTimer)?.visibility = View.GONE
                findViewCached<TextView?>(ViewIds.txtTimer)?.text = "$remainingTime"

                if (!DebugUtils.isServiceRunning(
                        this,
                        FreeAccessServices::class.java
                    )
                ) {
                    // startService is skipped once the activity is destroyed.
                    if (!isDestroyed) startService(
                        Intent(
                            this,
                            FreeAccessServices::class.java
                        )
                    )
                }

                // The receiver is registered again on each call while time remains, and onDestroy
                // removes it.
                val intentFilter = IntentFilter(FreeAccessServices.COUNTDOWN_ACTION)
                registerReceiver(timerReceiver, intentFilter)
            } else findViewCached<TextView?>(ViewIds.txtTimer)?.visibility = View.GONE
        } catch (e: ParseException) {
            e.printStackTrace()
            findViewCached<TextView?>(ViewIds.txtTimer)?.visibility = View.GONE
        }
    }

    /**
     * Rebuilds the overflow popup on each call, after dismissing the previous one held in the
     * companion. Items are matched by their displayed text, ignoring case, so the three labels
     * must stay distinct.
     */
    fun openPopupMenu(view: View?) {

        popupWindow?.dismiss()

        val inflater = (getSystemService(LAYOUT_INFLATER_SERVICE)) as LayoutInflater

        val popupView = inflater.inflate(R.layout.layout_popup, null)

        val rvPopup = popupView.findViewById<RecyclerView>(R.id.recycler_popup)

        rvPopup.layoutManager = LinearLayoutManager(appCT)

        popupWindow = appCT?.resources?.let {
            PopupWindow(
                popupView, it.getDimension(R.dimen.popup_dialog_width).toInt(),
                ViewGroup.LayoutParams.WRAP_CONTENT, true
            )
        }
        val listItems = ArrayList<String>()

        listItems.add(resources.getString(R.string.str_privacy_policy))
        listItems.add(resources.getString(R.string.str_rate_))
        listItems.add(resources.getString(R.string.str_share))


        rvPopup.adapter = appCT?.let {
            PopupAdapter(it, listItems, object : PopupAdapter.OnItemClickListener  {
                override fun onItemClick(holder: PopupAdapter.PopupViewHolder, position: Int) {
                    // Set before any of the three actions leaves the app; onResume, onBackPressed
                    // and onDestroy set it back to false.
                    AdsManager.instance.setLegacyFlag(true)
                    val itemName = listItems[position]
                    if (itemName.equals(
                            resources.getString(R.string.str_privacy_policy), true
                        )
                    ) {
                        // Remote config is reloaded on each tap. The browser opens only for a
                        // non-null, non-empty privacyPolicy; otherwise the tap only closes the
                        // popup.
                        MyApplication.remoteConfig = MyApplication.loadConfig()
                        Log.e("TAG", "onClick:privacyPolicy ->" + MyApplication.remoteConfig?.privacyPolicy)
                        if (MyApplication.remoteConfig != null && MyApplication.remoteConfig?.privacyPolicy != null &&
                            !(MyApplication.remoteConfig?.privacyPolicy?.isEmpty() == true)) {
                            Analytics.trackEvent(
                                getString(R.string.app_name)
                                    .replace(" ", "_") + ":" + resources.getString(R.string.str_provide_privacy_clicked)
                            )
                            val browserIntent = Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(MyApplication.remoteConfig?.privacyPolicy)
                            )
                            startActivity(browserIntent)
                        }
                    } else if (itemName.equals(
                            resources.getString(R.string.str_share), true
                        )
                    ) {
                        Analytics.trackEvent(
                            getString(R.string.app_name)
                                .replace(" ", "_") + ":" + resources.getString(R.string.str_provide_share_clicked)
                        )
                        try {
                            val sharingIntent = Intent(Intent.ACTION_SEND)
                            sharingIntent.type = "text/plain"
                            sharingIntent.putExtra(
                                Intent.EXTRA_SUBJECT,
                                resources.getString(R.string.app_name)
                            )
                            // trimIndent removes the blank first and last lines. Because the
                            // recommendation line starts at column 0, no indentation is cut from
                            // the remaining lines.
                            val shareMessage: String = "\n                            " +
                                    "\nLet me recommend you this application\n\n" +
                                    "https://play.google.com/store/apps/details?id=com.vizio.remote.control.smartremote\n                            \n                            \n                            "
                            sharingIntent.putExtra(
                                Intent.EXTRA_TEXT,
                                shareMessage.trimIndent()
                            )
                            startActivity(Intent.createChooser(sharingIntent, "choose one"))
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } else if (itemName.equals(
                            resources.getString(R.string.str_rate_), true
                        )
                    ) {
                        Analytics.trackEvent(
                            getString(R.string.app_name)
                                .replace(" ", "_") + ":" + resources.getString(R.string.str_provide_rating_clicked)
                        )
                        val launchIntent = Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=com.vizio.remote.control.smartremote")
                        )
                        startActivity(launchIntent)
                        RateUsHelper.onRateClicked(appCT, savedState)
                    }
                    popupWindow?.dismiss()
                }
            })
        }
        // With a null anchor, the popup is built but never shown.
        if (view != null) {
            popupWindow?.showAsDropDown(view, 0, 0)
        }
    }

    /**
     * Receives FreeAccessServices countdown broadcasts, with the remaining milliseconds in the
     * "Time" extra. Zero ends the window: the hint text is set, the service stops and the label is
     * hidden. A missing "Time" extra also reads as zero when other extras exist. Otherwise,
     * 3723000 ms gives hours 1, minutes 2 and seconds 3 before formatTwoDigits. Intents with no
     * extras are ignored.
     */
    private val timerReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        @SuppressLint("SetTextI18n")
        override fun onReceive(context: Context, intent: Intent) {
                if (intent.extras != null) {
                val millisUntilFinished = intent.getLongExtra("Time", 0)
                if (millisUntilFinished == 0L) {
                    findViewCached<TextView?>(ViewIds.txtTimer)?.setText(R.string.str_reward_ended_hint)
                    if (DebugUtils.isServiceRunning(
                            this@MainActivity,
                            FreeAccessServices::class.java
                        )
                    ) {
                        stopService(
                            Intent(
                                this@MainActivity,
                                FreeAccessServices::class.java
                            )
                        )
                    }
                    findViewCached<TextView?>(ViewIds.txtTimer)?.visibility = View.GONE
                } else {
                    findViewCached<TextView?>(ViewIds.txtTimer)?.visibility = View.GONE
                    DebugUtils.logDebug(TAG, "Countdown seconds remaining: $millisUntilFinished")
                    val hours = millisUntilFinished / 1000 / 60 / 60 % 24
                    val minutes = millisUntilFinished / 1000 / 60 % 60
                    val seconds = millisUntilFinished / 1000 % 60
                    val remainingTime =
                        DebugUtils.formatTwoDigits(hours) + ":" + DebugUtils.formatTwoDigits(minutes) + ":" + DebugUtils.formatTwoDigits(
                            seconds
                        )
                    findViewCached<TextView?>(ViewIds.txtTimer)?.text = "$remainingTime"
                }
            }
        }
    }

    /**
     * Called by whoever executes the forwarded keys. The activity holds the listener, and no call
     * here clears it.
     */
    fun setListener(listener: KeyEventListener) {
        this.listener = listener
    }

    /**
     * Set in setupViewModel from onCreate; reading it before then throws.
     */
    lateinit var bottomSheetViewModel: BottomSheetViewModel

    private var vibrator: Vibrator? = null

    /**
     * Vibrates for 50 ms on each handled key press and does nothing before onCreate sets vibrator.
     */
    fun vibrate() {
        vibrator?.vibrate(50)
    }

    /**
     * Static state shared across instances and with DeviceBottomSheet. appCT keeps the last
     * created activity until another one overwrites it.
     */
    companion object {
        var appCT: Context? = null
            private set
        var dialogHelper: DialogManager? = null
            private set
        var TAG = "MainActivity"
            private set
        private val savedState: Bundle? = null
        /**
         * A single popup shared by all instances, so that openPopupMenu can dismiss the previous
         * one.
         */
        private var popupWindow: PopupWindow? = null


    }
}
