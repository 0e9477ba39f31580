/*
 * Runs app-wide startup and keeps one remotely fetched configuration that the rest of the app
 * reads through the companion object. onCreate sets the shared instance and registers for activity
 * lifecycle callbacks so currentActivity tracks the latest activity. It then sets up ads, crash
 * reporting and push messaging, and either restores the configuration from PowerBombPrefs or
 * fetches it over the network. The fetch callback rebuilds remoteConfig from the JSON response,
 * may start a second request for custom ad values, saves the model as JSON when the request
 * completes and then runs the version check. That check builds a full-screen update dialog on the
 * current activity, whose buttons dismiss it or open a download link.
 */
package com.ixsavo.control.smart.remote.vizio.app

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.android.gms.security.ProviderInstaller
import com.google.gson.Gson
import com.microsoft.appcenter.AppCenter
import com.microsoft.appcenter.analytics.Analytics
import com.microsoft.appcenter.crashes.Crashes
import com.onesignal.OneSignal
import com.ixsavo.control.smart.remote.vizio.model.RemoteConfigModel
import com.ixsavo.control.smart.remote.vizio.utils.AdConfig
import com.ixsavo.control.smart.remote.vizio.utils.ApiRequestTask
import com.ixsavo.control.smart.remote.vizio.utils.AppOpenManager
import com.ixsavo.control.smart.remote.vizio.utils.DebugUtils
import com.ixsavo.control.smart.remote.vizio.utils.PowerBombPrefs
import com.vizio.remote.control.smartremote.R

import java.security.NoSuchAlgorithmException

import javax.net.ssl.SSLContext

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import androidx.multidex.MultiDex

import okhttp3.RequestBody

/**
 * Acts as both the Application and its own lifecycle observer; the companion holds the
 * process-wide state (instance, remoteConfig, cached prefs) so static helpers can reach it without
 * a context.
 */
class MyApplication : Application(), Application.ActivityLifecycleCallbacks {
    /**
     * Updated by the lifecycle callbacks below and read when the update dialog is built; null
     * until the first activity is created.
     */
    var currentActivity: Activity? = null
        private set

    /**
     * Holds the single update dialog; buildUpdateDialog replaces it and the button click handlers
     * dismiss it.
     */
    private var updateDialog: Dialog? = null

    val configStore: PowerBombPrefs
        get() {
            // This is created once and cached in the companion, so every instance shares one
            // PowerBombPrefs.
            if (prefs == null) {
                prefs = PowerBombPrefs(this)
            }
            return prefs!!
        }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Installs secondary dex files before any code in them is loaded, which is why it runs
        // here rather than in onCreate.
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()
        // Set first because the configStore read and loadConfig below go through instance, not
        // this.
        instance = this
        // Registering this early lets currentActivity see the first activity, which the update
        // dialog needs as its context.
        registerActivityLifecycleCallbacks(this)
        // Initialize security provider and MobileAds
        initSecurityProvider(this)
        // Initialization finishes through the callback, which only logs the status.
        MobileAds.initialize(this) { initializationStatus: InitializationStatus? ->
            onAdsInitialized(
                initializationStatus
            )
        }
        // set test devices for AdMob

        val testDeviceIds = mutableListOf<String>()


        // Ad requests from devices in this list are served as test ads; the list ends up holding
        // three IDs and is applied through setRequestConfiguration below.
        testDeviceIds.add("B3EEABB8EE11C2BE770B684D95219ECB")
        testDeviceIds.add("B3B17D4F6FD0F8D6479AD122D1BD0496")



        testDeviceIds.add("D32AA2474DAE865FAC38E69B499D9AE6")
        RequestConfiguration.Builder()
            .setTestDeviceIds(listOf("D32AA2474DAE865FAC38E69B499D9AE6"))
        MobileAds.setRequestConfiguration(
            RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build()
        )
        //app open observer
        AppOpenManager(this)
        // Starts analytics and crash reporting with the key read from string resources.
        AppCenter.start(
            this,
            this.getString(R.string.STR_APP_CENTER_KEY),
            *arrayOf(Analytics::class.java, Crashes::class.java)
        )
        Crashes.hasReceivedMemoryWarningInLastSession()
        Crashes.hasCrashedInLastSession()
        Crashes.getLastSessionCrashReport()
        Crashes.setEnabled(true)
        //onesignal
        OneSignal.setLogLevel(
            OneSignal.LOG_LEVEL.VERBOSE,
            OneSignal.LOG_LEVEL.NONE
        )
        OneSignal.L0(this)
        OneSignal.B1("YOUR_ONESIGNAL_APP_ID")

        val data = instance?.configStore?.remoteConfig
        // The fetch runs only when a stored config exists and is the empty string. A null store
        // value or any stored content skips the network request and starts with the stored config.
        if (data != null && data.isEmpty()) {
            DebugUtils.logDebug("MyApplication", "onCreate if...: ")
            fetchRemoteConfig()
            return
        }
        DebugUtils.logDebug("MyApplication", "onCreate else...: ")
        // Gson gives null for a null stored string, so remoteConfig stays null when nothing is
        // stored; nothing in this method runs the version check on this path.
        remoteConfig = loadConfig()
    }

    /**
     * Sends the config request with request code 11011 and hands its callbacks to configCallback,
     * which fills and saves the model.
     */
    private fun fetchRemoteConfig() {
        ApiRequestTask(
            applicationContext,
            11011,
            "https://cdn.app.cms.example/api.php?id=29",
            null,
            configCallback
        ).execute()

    }

    /**
     * Receives the config request's callbacks: onStart swaps in an empty model, onResponse fills
     * it from the JSON, and onComplete saves it and runs the version check. Every field write uses
     * ?., so nothing is recorded while remoteConfig is null.
     */
    private val configCallback: ApiRequestTask.ApiResponseListener = object : ApiRequestTask.ApiResponseListener {
        override fun onComplete() {
            // Saves the in-memory model as JSON, so the next launch finds a non-empty stored
            // string and skips the fetch in onCreate.
            if (remoteConfig != null) {
                val gson = Gson()
                instance?.configStore?.remoteConfig = gson.toJson(remoteConfig)
            }
            try {
                // With live ads, the remote adAppId is written into the application's meta-data
                // bundle under the key named by str_old_ad_mob_key, logging the value before and
                // after.
                if (!AdConfig.isTestAds) {
                    val activityInfo = this@MyApplication.packageManager.getApplicationInfo(
                        this@MyApplication.packageName, PackageManager.GET_META_DATA
                    )
                    val admobbundle = activityInfo.metaData
                    DebugUtils.logDebug(
                        "MyApplication",
                        "Old Ad Unit KEY ----> : " + admobbundle.getString(this@MyApplication.resources.getString(R.string.str_old_ad_mob_key))
                    )
                    val newKey = remoteConfig?.adAppId
                    // The text "null" is rejected along with null and empty, since a JSON null
                    // read with getString arrives as that string.
                    if (newKey != null && newKey != "null" && newKey.isNotEmpty()) {
                        activityInfo.metaData.putString(
                            this@MyApplication.resources.getString(R.string.str_old_ad_mob_key),
                            remoteConfig?.adAppId
                        )
                        DebugUtils.logDebug(
                            "MyApplication",
                            "New Ad Unit KEY ----> : " + admobbundle.getString(this@MyApplication.resources.getString(R.string.str_old_ad_mob_key))
                        )
                    }
                }
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
            // Runs after saving, on the same remoteConfig that onResponse filled.
            runVersionCheck(this@MyApplication)
        }

        // Copies known keys from the response into remoteConfig; a missing key leaves the field at
        // the default that onStart's fresh model gave it. A JSONException stops parsing at that
        // key and keeps the fields already set.
        override fun onResponse(response: String?) {
            if (response != null) {
                try {
                    val jsonObject = JSONObject(response)
                    if (jsonObject.has("adAppId")) {
                        remoteConfig?.adAppId = jsonObject.getString("adAppId")

                    }
                    if (jsonObject.has("appPrivacyUrl")) {
                        val jsonString = jsonObject.getString("appPrivacyUrl")
                        // An empty value or the text null in any letter case sets privacyPolicy to
                        // "" rather than leaving the old value.
                        if (!jsonString.isEmpty() && !jsonObject.getString("appPrivacyUrl")
                                .equals("null", ignoreCase = true)
                        ) {
                            remoteConfig?.privacyPolicy =
                                jsonObject.getString("appPrivacyUrl")
                        } else {
                            remoteConfig?.privacyPolicy = ""
                        }
                    }
                    // Ad unit IDs are read only when ads are enabled; with ads off, the ad fields
                    // keep their defaults.
                    if (AdConfig.adEnabled) {
                        if (jsonObject.has("adBanner")) {
                            val jsonArray = jsonObject.getJSONArray("adBanner")
                            // isNull(0) is true for an empty array as well as a null first entry,
                            // so [] sets nothing. Exactly two entries fill both IDs; one entry, or
                            // three or more, fill only the first, e.g. three entries set
                            // adBannerAdId1 from entry 0 and ignore the rest. An entry without
                            // adId throws into the catch below.
                            if (!jsonArray.isNull(0)) {
                                if (jsonArray.length() == 2) {
                                    var jsonObject1 = JSONObject(jsonArray[0].toString())
                                    remoteConfig?.adBannerAdId1 = jsonObject1.getString("adId")
                                    jsonObject1 = JSONObject(jsonArray[1].toString())
                                    remoteConfig?.adBannerAdId2 = jsonObject1.getString("adId")

                                } else {
                                    val jsonObject1 = JSONObject(jsonArray[0].toString())
                                    remoteConfig?.adBannerAdId1 = jsonObject1.getString("adId")

                                }
                            }
                        }
                        // Same one-or-two entry rule as adBanner, applied to the interstitial IDs.
                        if (jsonObject.has("adInterstitial")) {
                            val jsonArray = jsonObject.getJSONArray("adInterstitial")
                            if (!jsonArray.isNull(0)) {
                                if (jsonArray.length() == 2) {
                                    var jsonObject1 = JSONObject(jsonArray[0].toString())
                                    remoteConfig?.adInterstitialAdId1 =
                                        jsonObject1.getString("adId")
                                    jsonObject1 = JSONObject(jsonArray[1].toString())
                                    remoteConfig?.adInterstitialAdId2 =
                                        jsonObject1.getString("adId")

                                } else {
                                    val jsonObject1 = JSONObject(jsonArray[0].toString())
                                    remoteConfig?.adInterstitialAdId1 =
                                        jsonObject1.getString("adId")

                                }
                            }
                        }
                        // Same entry rule again, for the reward IDs.
                        if (jsonObject.has("adReward")) {
                            val jsonArray = jsonObject.getJSONArray("adReward")
                            if (!jsonArray.isNull(0)) {
                                if (jsonArray.length() == 2) {
                                    var jsonObject1 = JSONObject(jsonArray[0].toString())
                                    remoteConfig?.adRewardAdId1 = jsonObject1.getString("adId")
                                    jsonObject1 = JSONObject(jsonArray[1].toString())
                                    remoteConfig?.adRewardAdId2 = jsonObject1.getString("adId")

                                } else {
                                    val jsonObject1 = JSONObject(jsonArray[0].toString())
                                    remoteConfig?.adRewardAdId1 = jsonObject1.getString("adId")

                                }
                            }
                        }
                        // Same entry rule, for the app-open IDs.
                        if (jsonObject.has("adAppOpen")) {
                            val jsonArray = jsonObject.getJSONArray("adAppOpen")
                            if (!jsonArray.isNull(0)) {
                                if (jsonArray.length() == 2) {
                                    var jsonObject1 = JSONObject(jsonArray[0].toString())
                                    remoteConfig?.adAppOpenAdId1 = jsonObject1.getString("adId")
                                    jsonObject1 = JSONObject(jsonArray[1].toString())
                                    remoteConfig?.adAppOpenAdId2 = jsonObject1.getString("adId")

                                } else {
                                    val jsonObject1 = JSONObject(jsonArray[0].toString())
                                    remoteConfig?.adAppOpenAdId1 = jsonObject1.getString("adId")

                                }
                            }
                        }
                        // Same entry rule, for the native IDs.
                        if (jsonObject.has("adNative")) {
                            val jsonArray = jsonObject.getJSONArray("adNative")
                            if (!jsonArray.isNull(0)) {
                                if (jsonArray.length() == 2) {
                                    var jsonObject1 = JSONObject(jsonArray[0].toString())
                                    remoteConfig?.adNativeAdId1 = jsonObject1.getString("adId")
                                    jsonObject1 = JSONObject(jsonArray[1].toString())
                                    remoteConfig?.adNativeAdId2 = jsonObject1.getString("adId")

                                } else {
                                    val jsonObject1 = JSONObject(jsonArray[0].toString())
                                    remoteConfig?.adNativeAdId1 = jsonObject1.getString("adId")

                                }
                            }
                        }
                    }
                    // getBoolean also accepts the strings "true" and "false", and getString
                    // accepts a number, so versionCode may arrive as 24 or "24"; both give 24.
                    if (jsonObject.has("versionCheck")) {
                        remoteConfig?.versionCheck =
                            jsonObject.getBoolean("versionCheck")
                    }
                    if (jsonObject.has("versionCode")) {
                        remoteConfig?.versionCode =
                            jsonObject.getString("versionCode").toInt()
                    }
                    if (jsonObject.has("versionName")) {
                        remoteConfig?.versionName =
                            jsonObject.getString("versionName")
                    }
                    if (jsonObject.has("versionDownloadUrl")) {
                        remoteConfig?.versionDownloadUrl =
                            jsonObject.getString("versionDownloadUrl")
                    }
                    if (jsonObject.has("versionForceUpdate")) {
                        remoteConfig?.versionForceUpdate =
                            jsonObject.getBoolean("versionForceUpdate")
                    }
                    // The JSON key isAppSuspend feeds appSuspend; together with versionForceUpdate
                    // it decides whether Later is enabled and whether checkAppVersion skips its
                    // version comparison.
                    if (jsonObject.has("isAppSuspend")) {
                        remoteConfig?.appSuspend =
                            jsonObject.getBoolean("isAppSuspend")
                    }
                    if (jsonObject.has("versionUpdateMsg")) {
                        remoteConfig?.versionUpdateMsg =
                            jsonObject.getString("versionUpdateMsg")
                    }
                    if (jsonObject.has("externalPrimaryAPI")) {
                        remoteConfig?.externalPrimaryAPI =
                            jsonObject.getString("externalPrimaryAPI")
                    }
                    if (jsonObject.has("versionUpdateMsgImage")) {
                        // Only the array form is read: the first entry's downloadUrl becomes
                        // versionUpdateMsgImage, while a plain string or an empty array leaves the
                        // field unchanged.
                        val updatemsgImage = jsonObject["versionUpdateMsgImage"]
                        if (updatemsgImage is JSONArray) {
                            val jsonArray = updatemsgImage as JSONArray
                            if (!jsonArray.isNull(0)) {
                                val updateImageObject = JSONObject(jsonArray[0].toString())
                                if (updateImageObject.has("downloadUrl")) {
                                    remoteConfig?.versionUpdateMsgImage =
                                        updateImageObject.getString("downloadUrl")
                                }
                            }
                        }


                    }
                    if (jsonObject.has("externalThirdAPI")) {
                        remoteConfig?.externalThirdAPI =
                            jsonObject.getString("externalThirdAPI")
                    }
                    // The second request goes to whatever URL externalThirdAPI holds after this
                    // response, with the same request code 11011.
                    if (AdConfig.adEnabled) {
                        val thirdApi = remoteConfig?.externalThirdAPI

                        if (!thirdApi.isNullOrBlank()) {
                            ApiRequestTask(
                                applicationContext,
                                11011,
                                thirdApi,
                                null,
                                object : ApiRequestTask.ApiResponseListener {
                                    override fun onComplete() {

                                    }

                                    override fun onStart() {

                                    }

                                    // Fills the custom ad fields on the in-memory model. This
                                    // callback saves nothing, so these values reach the store only
                                    // if they are set before the outer onComplete serializes the
                                    // model.
                                    override fun onResponse(response: String?) {


                                        if (response != null && response.isNotBlank()) {
                                            val jsonObject = JSONObject(response)

                                            Log.e("PlashActivity", "parseJson: $jsonObject")
                                            if (jsonObject.has("banner")) {
                                                remoteConfig?.bannerCustom =
                                                    jsonObject.getString("banner")

                                            }

                                            if (jsonObject.has("intrestial")) {
                                                remoteConfig?.interstitialCustom =
                                                    jsonObject.getString("intrestial")

                                            }

                                            if (jsonObject.has("native")) {
                                                remoteConfig?.nativeCustom =
                                                    jsonObject.getString("native")

                                            }

                                            if (jsonObject.has("openapp")) {
                                                remoteConfig?.openAdCustom =
                                                    jsonObject.getString("openapp")

                                            }
                                        }
                                    }

                                    override fun onError(error: String?, requestCode: Int) {


                                    }

                                    override fun getHeaders(): HashMap<String, String>? {
                                        return null
                                    }

                                    override fun getBody(): RequestBody? {
                                        return null
                                    }
                                }).execute()
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }

        // Errors are ignored here, so remoteConfig keeps whatever state it had when the error
        // arrived.
        override fun onError(error: String?, requestCode: Int) {
        }

        override fun onStart() {
            // Replaces any loaded config with a default model, so fields the response lacks fall
            // back to RemoteConfigModel defaults rather than to stored values.
            remoteConfig = RemoteConfigModel()
        }

        override fun getHeaders(): HashMap<String, String>? = null

        override fun getBody(): RequestBody? = null
    }

    /**
     * Shows a full-screen, non-cancelable update dialog on the given context, after dismissing one
     * already showing. A null context leaves updateDialog null, and every later step uses ?. so
     * nothing is shown. Update starts selected; touching a button moves the selection to it, and
     * either click dismisses the dialog.
     */
    @SuppressLint("SetTextI18n")
    fun buildUpdateDialog (context: Context?) {
        if (updateDialog != null && updateDialog!!.isShowing) updateDialog?.dismiss()
        updateDialog = if (context == null) null else Dialog(context, R.style.ThemeDialog)
        updateDialog?.setContentView(R.layout.dialog_update_app)
        updateDialog?.setCancelable(false)

        val message = updateDialog?.findViewById<TextView>(R.id.txtUpdateMessage)
        val update = updateDialog?.findViewById<TextView>(R.id.btnUpdate)
        val later = updateDialog?.findViewById<TextView>(R.id.btnLater)
        val rc = remoteConfig
        if (rc != null) {
            // Later is disabled for a forced update or a suspended app, which leaves Update as the
            // only way out of the non-cancelable dialog.
            later?.isEnabled = !rc.versionForceUpdate && !rc.appSuspend
            if (!rc.versionUpdateMsg.isNullOrBlank() && rc.versionUpdateMsg!!.isNotEmpty()) {
                if (message != null) {
                    // The message text comes from the stored copy through loadConfig, while the
                    // test above uses the in-memory remoteConfig.
                    message.text = "" + loadConfig()?.versionUpdateMsg
                }
            }
        }

        later?.isSelected = false
        update?.isSelected = true
        if (later != null) {
            // The touch handlers return false, so the touch still reaches the click listener after
            // the selection changes.
            later.setOnTouchListener { v: View?, event: MotionEvent? ->
                focusFirstOnTouch(later, update, v, event)
            }
        }
        if (update != null) {
            update.setOnTouchListener { v: View?, event: MotionEvent? ->
                focusSecondOnTouch(later, update, v, event)
            }
        }
        if (later != null) {
            later.setOnClickListener { v: View? -> onLaterClick(later, update, this, v) }
        }
        if (update != null) {
            update.setOnClickListener { v: View? -> onUpdateClick(later, update, this, v) }
        }

        val window = updateDialog?.window
        // MATCH_PARENT on both sides makes the dialog fill the window of the activity it was built
        // on.
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)

        updateDialog?.show()
    }




    /**
     * Created, started, resumed and paused all set currentActivity, so it holds whichever activity
     * last passed through one of them.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        currentActivity = activity
    }

    override fun onActivityStarted(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityPaused(activity: Activity) {
        currentActivity = activity
    }

    /**
     * Stop, save and destroy leave currentActivity unchanged, so it can still point at an activity
     * that has stopped or been destroyed.
     */
    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    /**
     * Decides whether to show the update dialog. A forced update or suspension shows it at once,
     * without comparing versions. Otherwise versionCheck must be true, versionName non-blank,
     * versionCode above 23, and isNewerVersion(versionName, "3.4") true. For example, versionCode
     * 23 with versionName 9.0 shows nothing, and versionCheck false shows nothing whatever the
     * code is.
     */
    private fun checkAppVersion() {
        val rc = remoteConfig ?: return
        if (!rc.versionForceUpdate && !rc.appSuspend) {
            DebugUtils.logDebug("version1234_default", "3.4" + "__-__" + 23)
            if (rc.versionCheck) {
                if (rc.versionName.isNullOrBlank()) {
                    return
                }
                val versionName = rc.versionName
                // The blank name was already caught above, so in effect this returns for any
                // versionCode of 23 or lower, whatever the name.
                if (versionName == null || versionName.isEmpty() || rc.versionCode <= 23 && rc.versionName == "3.4" || rc.versionCode <= 23) {
                    return
                }
                if (!DebugUtils.isNewerVersion(rc.versionName!!, "3.4")) {
                    return
                }
            } else if (!rc.versionCheck || rc.versionCode <= 23) {
                return
            }
        }
        showUpdateDialog()
    }

    private fun showUpdateDialog() {
        // A dialog needs an activity's window; with no activity yet, none is shown.
        buildUpdateDialog(currentActivity)
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        private var prefs: PowerBombPrefs? = null
        /**
         * Process-wide in-memory config, written by the fetch callbacks and read by the version
         * check and the dialog; in onCreate it comes either from storage or from the fetch, not
         * both.
         */
        var remoteConfig: RemoteConfigModel? = null
        /**
         * The getter is synchronized on the companion, and the private setter is assigned only in
         * onCreate.
         */
        @get:Synchronized
        var instance: MyApplication? = null
            private set

        /**
         * Parses the stored string on every read, so each access returns a new object and changes
         * made to it are not saved.
         */
        val config: RemoteConfigModel? get() = loadConfig()

        /**
         * Throws if called before onCreate assigns instance, and returns null before any activity
         * is created.
         */
        fun requireActivity(): Activity? = instance!!.currentActivity

        fun loadConfig(): RemoteConfigModel? {
            // Gson returns null when the stored string is null or empty, so callers must handle a
            // null model.
            return Gson().fromJson(instance?.configStore?.remoteConfig, RemoteConfigModel::class.java)
        }

        fun runVersionCheck(app: MyApplication) {
            // Lets companion callers run the private version check on a given instance.
            app.checkAppVersion()
        }

        private fun onAdsInitialized(initializationStatus: InitializationStatus?) {
            DebugUtils.logDebug("TAG", "onInitializationComplete: $initializationStatus")
        }

        /**
         * Marks Later as selected and returns false so the event goes on to normal click handling.
         */
        private fun focusFirstOnTouch(later: TextView?, update: TextView?, view: View?, event: MotionEvent?): Boolean {
            later?.isSelected = true
            update?.isSelected = false
            return false
        }

        private fun focusSecondOnTouch(later: TextView?, update: TextView?, view: View?, event: MotionEvent?): Boolean {
            later?.isSelected = false
            update?.isSelected = true
            return false
        }

        /**
         * Dismisses without changing the config, so the dialog can appear again the next time
         * checkAppVersion decides to show it.
         */
        private fun onLaterClick(later: TextView, update: TextView?, app: MyApplication, view: View?) {
            later.isSelected = true
            update?.isSelected = false
            app.updateDialog?.dismiss()
        }

        /**
         * Dismisses first, then opens versionDownloadUrl with ACTION_VIEW. FLAG_ACTIVITY_NEW_TASK
         * is needed because the start comes from the application context, not an activity. With no
         * app to handle the URL, it falls back to the market details link for the package. A blank
         * URL opens nothing.
         */
        private fun onUpdateClick(later: TextView?, update: TextView, app: MyApplication, view: View?) {
            later?.isSelected = false
            update.isSelected = true
            app.updateDialog?.dismiss()
            val rc = remoteConfig ?: return
            if (!rc.versionDownloadUrl.isNullOrBlank() && rc.versionDownloadUrl!!.isNotEmpty()) {
                try {
                    app.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(rc.versionDownloadUrl)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                } catch (e: ActivityNotFoundException) {
                    app.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.vizio.remote.control.smartremote")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                }
            }
        }

        // Requests a TLSv1.2 context and updates the security provider through Play services
        private fun initSecurityProvider(context: Context) {
            try {
                SSLContext.getInstance("TLSv1.2")
            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
            }

            // Play services failures are printed and startup continues, so the ad and network
            // setup in onCreate runs either way.
            try {
                ProviderInstaller.installIfNeeded(context.applicationContext)
            } catch (e: GooglePlayServicesRepairableException) {
                e.printStackTrace()
            } catch (e: GooglePlayServicesNotAvailableException) {
                e.printStackTrace()
            }
        }
    }
}
