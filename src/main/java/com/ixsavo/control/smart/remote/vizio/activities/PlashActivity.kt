/*
 * Runs the splash screen. It fetches a remote JSON config, builds a RemoteConfigModel from it or
 * falls back to the stored copy, and saves it app-wide. It then shows either the terms sheet or an
 * interstitial, and finally chooses between the update dialog and MainActivity. Control goes from
 * onCreate through loadRemoteConfig into apiCallback, whose onComplete picks showAds or
 * showTermsSheet. Accepting the terms also leads to showAds, and closing the ad runs
 * checkVersionAndProceed. The activity's remoteConfig is shared state: apiCallback and
 * CustomAdsCallback write it, and the version check and update dialog read it, while the nested
 * sheet reaches the activity through the static appContext.
 */
package com.ixsavo.control.smart.remote.vizio.activities

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.text.HtmlCompat
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson
import com.microsoft.appcenter.analytics.Analytics
import com.ixsavo.control.smart.remote.vizio.app.MyApplication
import com.ixsavo.control.smart.remote.vizio.model.RemoteConfigModel
import com.ixsavo.control.smart.remote.vizio.utils.AdConfig
import com.ixsavo.control.smart.remote.vizio.utils.AdsManager
import com.ixsavo.control.smart.remote.vizio.utils.ApiRequestTask
import com.ixsavo.control.smart.remote.vizio.utils.DebugUtils
import com.vizio.remote.control.smartremote.R
import ids.ViewIds
import okhttp3.RequestBody
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

@SuppressLint("CustomSplashScreen")
class PlashActivity : AppCompatActivity() {
    /**
     * Internal so CustomAdsCallback can write its custom ad fields into it. It is null when
     * neither a fetched nor a stored config exists.
     */
    internal var remoteConfig: RemoteConfigModel? = null

    private var bottomSheet: BottomSheetDialogFragment? = null
    /**
     * Request code for opening the update URL or store page; onActivityResult matches it to decide
     * whether to reopen the update dialog.
     */
    private val requestCode = 100

    private var updateDialog: Dialog? = null

    companion object {
        /**
         * Set to the current PlashActivity in onCreate. TermsBottomSheet casts it back to
         * PlashActivity to call goToMain, showAds and finishAffinity, and it is the context handed
         * to both ApiRequestTask calls.
         */
        private var appContext: Context? = null

        fun getAppContext(): Context? {
            return appContext
        }
    }

    /**
     * Listener for the main config request. onResponse parses the body into remoteConfig,
     * onComplete publishes it and moves on to terms or ads, and onError falls back to the stored
     * config.
     */
    private var apiCallback: ApiRequestTask.ApiResponseListener = object : ApiRequestTask.ApiResponseListener {
        override fun onComplete() {
            // Publishing is skipped when nothing was parsed or loaded, but the terms-or-ads step
            // at the end still runs.
            if (remoteConfig != null) {
                MyApplication.remoteConfig = remoteConfig
                val gson = Gson()
                // The saved JSON is the stored copy that onResponse and onError check before they
                // fall back to it.
                MyApplication.instance?.configStore?.setRemoteConfig(gson.toJson(remoteConfig))
                try {
                    // With test ads on, the manifest ad app ID is left as it is.
                    if (!AdConfig.isTestAds) {
                        // Replace the ad app id in the manifest meta-data with the one from the remote config
                        val applicationInfo: ApplicationInfo =
                            packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
                        val metaData = applicationInfo.metaData
                        DebugUtils.logDebug(
                            "PlashActivity",
                            "Old Ad Unit KEY ----> : " + metaData.getString(resources.getString(R.string.str_old_ad_mob_key))
                        )
                        // jSon.getString returns the text "null" for a JSON null, so that text is
                        // rejected along with a missing or empty value.
                        if (remoteConfig?.adAppId != null && remoteConfig?.adAppId != "null") {
                            if (remoteConfig?.adAppId?.isNotEmpty() == true) {
                                applicationInfo.metaData.putString(
                                    resources.getString(R.string.str_old_ad_mob_key),
                                    remoteConfig?.adAppId
                                )
                                DebugUtils.logDebug(
                                    "PlashActivity",
                                    "New Ad Unit KEY ----> : " + metaData.getString(resources.getString(R.string.str_old_ad_mob_key))
                                )
                            }
                        }
                    }
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                }
            }
            // Runs whether or not a config was published. Users who already accepted the terms go
            // straight to the interstitial, and the rest get the terms sheet first.
            if (MyApplication.instance?.configStore?.isAcceptTerms() == true) {
                showAds()
            } else {
                showTermsSheet()
            }
        }

        override fun onStart() {}

        override fun onResponse(result: String?) {
            // Every response replaces the model with a new one, so fields missing from this JSON
            // keep the model's defaults rather than earlier values.
            remoteConfig = RemoteConfigModel()
            if (!result.isNullOrEmpty()) {
                // The analytics events record whether the fetch produced a body; onError sends the
                // same failure event.
                Analytics.trackEvent(" VIZIO for CDN API -  LOADED ")
                try {
                    val jSon = JSONObject(result)
                    if (jSon.has("adAppId")) {
                        remoteConfig?.adAppId = jSon.getString("adAppId")
                    }
                    if (jSon.has("appPrivacyUrl")) {
                        jSon.getString("appPrivacyUrl")
                        // Empty text, or "null" in any letter case, clears the privacy URL to an
                        // empty string. The terms sheet treats that as having no link.
                        if (jSon.getString("appPrivacyUrl").isNotEmpty() && !jSon.getString("appPrivacyUrl")
                                .equals("null", true)
                        ) {
                            remoteConfig?.privacyPolicy = jSon.getString("appPrivacyUrl")
                        } else {
                            remoteConfig?.privacyPolicy = ""
                        }
                    }
                    // Ads Config ------------
                    if (AdConfig.adEnabled) {
                        var adIdArr: JSONArray
                        var firstObj: JSONObject
                        var secondObj: JSONObject
                        // All five ad arrays are handled the same way. An empty array or a null
                        // first entry is skipped, exactly two entries fill Id1 and Id2, and any
                        // other length fills only Id1 from entry 0. For example,
                        // [{"adId":"a"},{"adId":"b"},{"adId":"c"}] sets only Id1 to "a". An entry
                        // without adId throws JSONException, which stops the parsing of every
                        // later key.
                        if (jSon.has("adBanner")) {
                            adIdArr = jSon.getJSONArray("adBanner")
                            if (!adIdArr.isNull(0)) {
                                if (adIdArr.length() == 2) {
                                    //multiple banner ad
                                    firstObj = JSONObject(adIdArr.get(0).toString())
                                    remoteConfig?.adBannerAdId1 = firstObj.getString("adId")
                                    secondObj = JSONObject(adIdArr.get(1).toString())
                                    remoteConfig?.adBannerAdId2 = secondObj.getString("adId")
                                } else {
                                    // single banner ad
                                    firstObj = JSONObject(adIdArr.get(0).toString())
                                    remoteConfig?.adBannerAdId1 = firstObj.getString("adId")
                                }
                            }
                        }
                        if (jSon.has("adInterstitial")) {
                            adIdArr = jSon.getJSONArray("adInterstitial")
                            if (!adIdArr.isNull(0)) {
                                if (adIdArr.length() == 2) {
                                    //multiple interstitial ad
                                    firstObj = JSONObject(adIdArr.get(0).toString())
                                    remoteConfig?.adInterstitialAdId1 = firstObj.getString("adId")
                                    secondObj = JSONObject(adIdArr.get(1).toString())
                                    remoteConfig?.adInterstitialAdId2 = secondObj.getString("adId")
                                } else {
                                    // single interstitial ad
                                    firstObj = JSONObject(adIdArr.get(0).toString())
                                    remoteConfig?.adInterstitialAdId1 = firstObj.getString("adId")
                                }
                            }
                        }
                        if (jSon.has("adReward")) {
                            adIdArr = jSon.getJSONArray("adReward")
                            if (!adIdArr.isNull(0)) {
                                if (adIdArr.length() == 2) {
                                    //multiple reward ad
                                    firstObj = JSONObject(adIdArr.get(0).toString())
                                    remoteConfig?.adRewardAdId1 = firstObj.getString("adId")
                                    secondObj = JSONObject(adIdArr.get(1).toString())
                                    remoteConfig?.adRewardAdId2 = secondObj.getString("adId")
                                } else {
                                    // single reward ad
                                    firstObj = JSONObject(adIdArr.get(0).toString())
                                    remoteConfig?.adRewardAdId1 = firstObj.getString("adId")
                                }
                            }
                        }
                        if (jSon.has("adAppOpen")) {
                            adIdArr = jSon.getJSONArray("adAppOpen")
                            if (!adIdArr.isNull(0)) {
                                if (adIdArr.length() == 2) {
                                    //multiple app open ad
                                    firstObj = JSONObject(adIdArr.get(0).toString())
                                    remoteConfig?.adAppOpenAdId1 = firstObj.getString("adId")
                                    secondObj = JSONObject(adIdArr.get(1).toString())
                                    remoteConfig?.adAppOpenAdId2 = secondObj.getString("adId")
                                } else {
                                    // single app open ad
                                    firstObj = JSONObject(adIdArr.get(0).toString())
                                    remoteConfig?.adAppOpenAdId1 = firstObj.getString("adId")
                                }
                            }
                        }
                        if (jSon.has("adNative")) {
                            adIdArr = jSon.getJSONArray("adNative")
                            if (!adIdArr.isNull(0)) {
                                if (adIdArr.length() == 2) {
                                    //multiple native ad
                                    firstObj = JSONObject(adIdArr.get(0).toString())
                                    remoteConfig?.adNativeAdId1 = firstObj.getString("adId")
                                    secondObj = JSONObject(adIdArr.get(1).toString())
                                    remoteConfig?.adNativeAdId2 = secondObj.getString("adId")
                                } else {
                                    // single native ad
                                    firstObj = JSONObject(adIdArr.get(0).toString())
                                    remoteConfig?.adNativeAdId1 = firstObj.getString("adId")
                                }
                            }
                        }
                    }
                    if (jSon.has("versionCheck")) {
                        remoteConfig?.versionCheck = jSon.getBoolean("versionCheck")
                    }
                    if (jSon.has("versionCode")) {
                        // getString turns a JSON number into text first, so both 24 and "24" give
                        // 24.
                        remoteConfig?.versionCode = jSon.getString("versionCode").toInt()
                    }
                    if (jSon.has("versionName")) {
                        remoteConfig?.versionName = jSon.getString("versionName")
                    }
                    if (jSon.has("versionDownloadUrl")) {
                        remoteConfig?.versionDownloadUrl = jSon.getString("versionDownloadUrl")
                    }
                    if (jSon.has("versionForceUpdate")) {
                        remoteConfig?.versionForceUpdate = jSon.getBoolean("versionForceUpdate")
                    }
                    if (jSon.has("isAppSuspend")) {
                        // The JSON key isAppSuspend feeds appSuspend. Together with
                        // versionForceUpdate, it forces the update dialog in
                        // checkVersionAndProceed.
                        remoteConfig?.appSuspend = jSon.getBoolean("isAppSuspend")
                    }
                    if (jSon.has("versionUpdateMsg")) {
                        remoteConfig?.versionUpdateMsg = jSon.getString("versionUpdateMsg")
                    }
                    if (jSon.has("externalPrimaryAPI")) {
                        remoteConfig?.externalPrimaryAPI = jSon.getString("externalPrimaryAPI")
                    }
                    if (jSon.has("versionUpdateMsgImage")) {
                        // Only an array is accepted. Its first element is read as text and parsed
                        // as an object, and that object's downloadUrl becomes
                        // versionUpdateMsgImage; any other value type is ignored.
                        val obj = jSon["versionUpdateMsgImage"]
                        if (obj is JSONArray && !obj.isNull(0)) {
                            val updateImageObj = JSONObject(obj.getString(0))
                            if (updateImageObj.has("downloadUrl")) {
                                remoteConfig?.versionUpdateMsgImage =
                                    updateImageObj.getString("downloadUrl")
                            }
                        }
                    }
                    if (jSon.has("externalThirdAPI")) {
                        remoteConfig?.externalThirdAPI = jSon.getString("externalThirdAPI")
                    }
                    // With ads on and a non-blank externalThirdAPI, a second request goes to that
                    // address. Its CustomAdsCallback writes the custom ad fields into this
                    // activity's remoteConfig when that reply arrives, apart from this callback's
                    // own flow.
                    if (AdConfig.adEnabled && remoteConfig?.externalThirdAPI != null && !remoteConfig?.externalThirdAPI.isNullOrBlank() && !remoteConfig?.externalThirdAPI.isNullOrEmpty()) {
                        val adsApiCall = ApiRequestTask(
                            appContext,
                            11011,
                            remoteConfig?.externalThirdAPI,
                            null,
                            CustomAdsCallback(this@PlashActivity)
                        )
                        adsApiCall.execute()
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            } else {
                // On an empty body, the stored config is reused if one exists. Otherwise
                // remoteConfig becomes null, so onComplete publishes nothing and the version check
                // goes straight to main.
                if (!MyApplication.instance?.configStore?.getRemoteConfig().isNullOrEmpty()) {
                    try {
                        // If loading throws, remoteConfig keeps the empty model created at the top
                        // of this method rather than becoming null.
                        remoteConfig = MyApplication.loadConfig()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    remoteConfig = null
                }
                Analytics.trackEvent(" VIZIO for CDN API -  FAILED ")
            }
        }

        override fun onError(message: String?, errorCode: Int) {
            Analytics.trackEvent(" VIZIO for CDN API -  FAILED ")
            // There are three cases. A non-empty stored config is loaded and the success path runs
            // through onComplete. An empty stored string goes to main after one second, with no
            // terms or ad. No stored value at all, or no config store, skips loading and goes to
            // ads or the terms sheet with remoteConfig unchanged.
            MyApplication.instance?.configStore?.getRemoteConfig()?.let {
                val isTvEventExists = MyApplication.instance?.configStore?.getRemoteConfig()
                if (!isTvEventExists.isNullOrEmpty()) {
                    // Reset first, so a failing loadConfig still leaves a non-null empty model for
                    // onComplete to publish.
                    remoteConfig = RemoteConfigModel()
                    try {
                        remoteConfig = MyApplication.loadConfig()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // Called directly, so the stored config is saved again and the manifest ad ID
                    // step repeats, just as after a successful fetch.
                    onComplete()
                } else {
                    Handler().postDelayed({
                        goToMain()
                    }, 1000)
                }
            } ?: run {
                if (MyApplication.instance?.configStore?.isAcceptTerms() == true) {
                    showAds()
                } else {
                    showTermsSheet()
                }
            }
        }

        override fun getHeaders(): HashMap<String, String>? {
            return null
        }

        override fun getBody(): RequestBody? {
            return null
        }
    }

    /**
     * Force update or suspension opens the update dialog whatever versionCheck says. Otherwise the
     * dialog needs versionCheck, a non-blank versionName, a versionCode above 23, and a
     * versionName above 3.4, compared part by part (3.10 and 3.4.1 are above it). For example,
     * "3.5" with code 24 prompts, while "3.4" with code 30 or "4.0" with code 23 goes to main.
     * With no config at all it goes straight to main.
     */
    private fun checkVersionAndProceed() {
        remoteConfig?.let {
            val versionForceUpdate = it.versionForceUpdate
            val appSuspend = it.appSuspend
            if (versionForceUpdate || appSuspend) {
                showUpdateDialogInApp()
            } else {
                // Only logged; the comparisons below use their own literal values.
                val version = "3.4__-__23"
                DebugUtils.logDebug("version1234_default", version)
                if (it.versionCheck) {
                    if (it.versionName.isNullOrBlank()) {
                        goToMain()
                    } else {
                        if (!it.versionName.isNullOrEmpty() && (it.versionCode > 23 || it.versionName != "3.4") && it.versionCode > 23) {
                            if (DebugUtils.isNewerVersion(it.versionName!!, "3.4")) {
                                showUpdateDialogInApp()
                            } else {
                                goToMain()
                            }
                        } else {
                            goToMain()
                        }
                    }
                } else {
                    if (it.versionCheck && it.versionCode > 23) {
                        showUpdateDialogInApp()
                    } else {
                        goToMain()
                    }
                }
            }
        } ?: goToMain()
    }

    /**
     * onCreate calls this without an argument. Passing true requests the same address with a host
     * prefix removed; replace changes every match and is case-sensitive.
     */
    private fun loadRemoteConfig(isThirdAPI: Boolean = false) {
        val remoteConfigUrl =
            if (isThirdAPI) "https://cdn.app.cms.example/api.php?id=29".replace("cdn.", "", false) else "https://cdn.app.cms.example/api.php?id=29"
        val apiCall = ApiRequestTask(
            appContext,
            11011,
            remoteConfigUrl,
            null,
            apiCallback
        )
        apiCall.execute()
    }

    /**
     * finish() removes the splash, so Back from MainActivity does not return to it.
     */
    private fun goToMain() {
        val intent = Intent(appContext, MainActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
        finish()
    }

    /**
     * Any result code, including a cancel, reopens the update dialog, so the user cannot move past
     * it just by coming back.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == this.requestCode) showUpdateDialogInApp()
    }

    private fun showUpdateDialogInApp() {
        showUpdateDialog(appContext)
    }

    /**
     * Gives access to the current terms sheet; showTermsSheet uses it to dismiss the previous one.
     */
    fun getBottomSheet(): BottomSheetDialogFragment? {
        return bottomSheet
    }

    /**
     * appContext must be set before loadRemoteConfig, which passes it to ApiRequestTask. The
     * interstitial starts loading here so it can get ready while the config is being fetched.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.plash_activity)
        DebugUtils.setupSystemBars(this)
        appContext = this
        AdsManager.instance.loadInterstitialAd(this)
        loadRemoteConfig()
    }

    /**
     * The version check waits for the interstitial's onClosed callback. This is public so
     * TermsBottomSheet can call it after the user accepts.
     */
    fun showAds() {
        AdsManager.instance.showInterstitial(this, true, object : AdsManager.Companion.ShowCallback {
            override fun onClosed() {
                Log.e("PlashActivity", "openAds: -----------------------Ads2")
                checkVersionAndProceed()
            }
        })
    }

    /**
     * Any earlier sheet is dismissed inside runCatching, so a failing dismiss cannot stop the new
     * sheet from showing. The new sheet then replaces the stored reference.
     */
    fun showTermsSheet() {
        if (bottomSheet != null) {
            runCatching {
                getBottomSheet()?.dismiss()
            }
        }
        bottomSheet = TermsBottomSheet()
        bottomSheet?.show(supportFragmentManager, "DeviceDialog")
    }

    /**
     * Terms sheet that cannot be dragged, cancelled or closed by an outside tap, so the user must
     * either accept or exit. Accepting records the choice and continues to ads or to main.
     */
    class TermsBottomSheet : BottomSheetDialogFragment() {
        private var bottomSheetView: View? = null

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View? {
            return inflater.inflate(R.layout.bottom_sheet_terms, container, false)
        }

        override fun onStart() {
            super.onStart()
            val dialog = dialog
            if (dialog != null) {
                // design_bottom_sheet is the Material container around the inflated layout.
                // Turning off dragging on its behavior stops the sheet from being swiped away.
                bottomSheetView = dialog.findViewById(R.id.design_bottom_sheet)
                if (bottomSheetView != null) {
                    val behavior: BottomSheetBehavior<View?> =
                        BottomSheetBehavior.from<View?>(bottomSheetView!!)
                    behavior.isDraggable = false
                }
                val window = dialog.window
                window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                (bottomSheetView?.parent as View).setBackgroundColor(Color.TRANSPARENT)
                bottomSheetView?.setBackgroundColor(Color.parseColor("#00000000"))
                dialog.setCanceledOnTouchOutside(false)
                dialog.setCancelable(false)
            }
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            // Writes tv state 1 whenever the sheet's view is created, whether or not the user
            // accepts.
            MyApplication.instance?.configStore?.setTvState(1)
            // Clickable and pressed only copy the checkbox state at creation and are not updated
            // when it changes. The setOnClickListener call below also makes the button clickable
            // again, so the click handler's own checkbox test is what controls acceptance.
            if (requireView().findViewById<FrameLayout>(ViewIds.btnAccept) != null) requireView().findViewById<FrameLayout>(
                ViewIds.btnAccept
            ).isClickable = requireView().findViewById<CheckBox>(ViewIds.checkTerms) != null && requireView().findViewById<CheckBox>(
                ViewIds.checkTerms
            ).isChecked
            if (requireView().findViewById<FrameLayout>(ViewIds.btnAccept) != null) requireView().findViewById<FrameLayout>(
                ViewIds.btnAccept
            ).isPressed = requireView().findViewById<CheckBox>(ViewIds.checkTerms) != null && requireView().findViewById<CheckBox>(
                ViewIds.checkTerms
            ).isChecked
            if (requireView().findViewById<TextView>(ViewIds.txtTerms) != null) requireView().findViewById<TextView>(
                ViewIds.txtTerms
            ).isClickable = true
            // The link color comes from the activity's resources through appContext; with no
            // context, the layout's default color stays.
            val linkContext = PlashActivity.getAppContext()
            if (linkContext != null && linkContext.resources != null && requireView().findViewById<TextView>(
                    ViewIds.txtTerms
                ) != null
            ) requireView().findViewById<TextView>(ViewIds.txtTerms).setLinkTextColor(
                linkContext.resources.getColor(R.color.colorPrimary)
            )
            @Suppress("DEPRECATION")
            if (MyApplication.loadConfig()?.privacyPolicy != null && MyApplication.loadConfig()?.privacyPolicy!!.isNotEmpty()) {
                val termsTxt = "I agree to the Terms of Service and <a href=" + MyApplication.loadConfig()?.privacyPolicy + "> Privacy Policy </a>"
                if (requireView().findViewById<TextView>(ViewIds.txtTerms) != null) requireView().findViewById<TextView>(
                    ViewIds.txtTerms
                ).text = HtmlCompat.fromHtml(termsTxt, HtmlCompat.FROM_HTML_MODE_LEGACY)
                // A tap anywhere on the text opens the privacy URL through ACTION_VIEW, not only a
                // tap on the linked words.
                if (requireView().findViewById<TextView>(ViewIds.txtTerms) != null) requireView().findViewById<TextView>(
                    ViewIds.txtTerms
                ).setOnClickListener {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(MyApplication.loadConfig()?.privacyPolicy)
                    startActivity(intent)
                }
            } else {
                DebugUtils.logDebug("DeviceDialog", "onViewCreated else....")
            }
            if (requireView().findViewById<TextView>(ViewIds.txtTerms) != null) requireView().findViewById<TextView>(
                ViewIds.txtTerms
            ).linksClickable = true

            if (requireView().findViewById<CheckBox>(ViewIds.checkTerms) != null) requireView().findViewById<CheckBox>(
                ViewIds.checkTerms
            ).setOnCheckedChangeListener { _, isChecked ->
                if (requireView().findViewById<CheckBox>(ViewIds.checkTerms) != null) requireView().findViewById<CheckBox>(
                    ViewIds.checkTerms
                ).isChecked = isChecked
            }

            if (requireView().findViewById<TextView>(ViewIds.txtExit) != null) requireView().findViewById<TextView>(
                ViewIds.txtExit
            ).setOnClickListener {
                (PlashActivity.getAppContext() as PlashActivity).finishAffinity()
            }
            // Stops a second tap from being handled. It is reset only when the box is unchecked,
            // so after a successful accept any further taps do nothing.
            var clickMenu = false
            if (requireView().findViewById<FrameLayout>(ViewIds.btnAccept) != null) requireView().findViewById<FrameLayout>(
                ViewIds.btnAccept
            ).setOnClickListener {
                if (!clickMenu) {
                    clickMenu = true
                    if (requireView().findViewById<CheckBox>(ViewIds.checkTerms) != null && requireView().findViewById<CheckBox>(
                            ViewIds.checkTerms
                        ).isChecked
                    ) {
                        MyApplication.instance?.configStore?.setAcceptTerms(true)
                        // Offline, the ad step is skipped and main opens after one second. Online,
                        // showAds leads through the interstitial to the version check.
                        if (!DebugUtils.isInternetConnected(PlashActivity.getAppContext())) {
                            getDialog()?.dismiss()
                            Handler().postDelayed({
                                (PlashActivity.getAppContext() as PlashActivity).goToMain()
                            }, 1000)
                        } else {
                            getDialog()?.dismiss()
                            (PlashActivity.getAppContext() as PlashActivity).showAds()
                        }
                    } else {
                        clickMenu = false
                        Toast.makeText(
                            requireActivity(),
                            "Please accept our terms and conditions.",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    fun showUpdateDialog(context: Context?) {
        // A dialog that is already showing is dismissed first, so repeated calls from
        // onActivityResult do not stack dialogs.
        if (updateDialog?.isShowing == true) {
            updateDialog?.dismiss()
        }

        // With a null context, no dialog is created and every later step does nothing through the
        // safe calls, so nothing is shown.
        updateDialog = context?.let { Dialog(it, R.style.ThemeDialog) }
        updateDialog?.apply {
            setContentView(R.layout.dialog_update_app)
            setCancelable(false)
        }

        val updateText = updateDialog?.findViewById<TextView>(R.id.txtUpdateMessage)
        val updateButton = updateDialog?.findViewById<TextView>(R.id.btnUpdate)
        val laterButton = updateDialog?.findViewById<TextView>(R.id.btnLater)

        MyApplication.remoteConfig?.let {
            val forceUpdate = it.versionForceUpdate
            val appSuspend = it.appSuspend
            // Later is disabled under force update or suspension. onComplete has made this
            // activity's remoteConfig the app's, so these flags are this run's.
            laterButton?.isEnabled = !forceUpdate && !appSuspend
            val msg = it.versionUpdateMsg
            // The message changes only when this run's text is non-blank, but the text shown is
            // read from loadConfig's stored copy. Otherwise the layout's default message stays.
            if (!msg.isNullOrBlank() && it.versionUpdateMsg!!.length > 0) {
                val configData = MyApplication.loadConfig()
                updateText?.text = "" + configData?.versionUpdateMsg
            }
        }

        // Update starts highlighted. The touch listeners move the highlight to whichever button is
        // touched and return false, so the tap still reaches that button's click listener.
        laterButton?.isSelected = false
        updateButton?.isSelected = true

        laterButton?.setOnTouchListener { _, _ ->
            laterButton?.isSelected = true
            updateButton?.isSelected = false
            false
        }

        updateButton?.setOnTouchListener { _, _ ->
            laterButton?.isSelected = false
            updateButton?.isSelected = true
            false
        }

        // Later goes on to main without updating.
        laterButton?.setOnClickListener {
            updateDialog?.dismiss()
            goToMain()
        }

        // With a download URL, the URL opens. If no activity handles it, the store page for this
        // package opens instead. Both paths leave the splash open behind the page, and coming back
        // from it shows this dialog again (onActivityResult). Without a URL or config, the app
        // goes to main.
        updateButton?.setOnClickListener {
            updateDialog?.dismiss()
            remoteConfig?.let {
                if (!it.versionDownloadUrl.isNullOrEmpty()) {
                    try {
                        startActivityForResult(
                            Intent(Intent.ACTION_VIEW, Uri.parse(it.versionDownloadUrl)),
                            requestCode
                        )
                    } catch (e: ActivityNotFoundException) {
                        startActivityForResult(
                            Intent(
                                Intent.ACTION_VIEW, Uri.parse(
                                    StringBuilder().append("market://details?id=")
                                        .append("com.vizio.remote.control.smartremote").toString()
                                )
                            ), requestCode
                        )
                    }
                } else {
                    goToMain()
                }
            } ?: goToMain()

        }

        // The full-screen size is applied before the dialog is shown.
        updateDialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        updateDialog?.show()
    }
}
