/*
 * Shows a grid of launchable TV apps and sends a launch request for the tapped one to the host in
 * AdConfig. It also shows a native ad below a shimmer placeholder. onViewCreated starts the ad
 * delay, binds the shared view model, builds the wait dialog and fills the grid; later device
 * updates refill the grid. A tap shows an interstitial ad; once that closes, the wait dialog
 * appears and launchApp sends a PUT in a background task. The dialog is dismissed 500 ms after
 * that task ends; a pairing-required reply calls back into the activity.
 */
package app.apps

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import app.popup.AppListAdapter
import viewmodel.BottomSheetViewModel
import viewmodel.ViewModelFactory
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.gms.ads.nativead.NativeAd
import com.ixsavo.control.smart.remote.vizio.activities.MainActivity
import com.ixsavo.control.smart.remote.vizio.model.AppInfo
import com.ixsavo.control.smart.remote.vizio.nativeTemplate.TemplateView
import com.ixsavo.control.smart.remote.vizio.utils.AdConfig
import com.ixsavo.control.smart.remote.vizio.utils.AdsManager
import com.ixsavo.control.smart.remote.vizio.utils.DebugUtils
import com.ixsavo.control.smart.remote.vizio.utils.AsyncTaskCoroutine
import com.vizio.remote.control.smartremote.R
import okhttp3.CipherSuite
import okhttp3.ConnectionSpec
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.TlsVersion
import org.json.JSONObject
import template.AdStyle
import java.security.SecureRandom
import java.util.concurrent.TimeUnit
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSession
import javax.net.ssl.X509TrustManager

class AppsFragment : Fragment() {
    lateinit var homeActivity: MainActivity
    /**
     * Filled once at construction and sorted in place by refreshAppGrid; entries with a fourth
     * string argument carry either a URL or a JSON message text.
     */
    private var appList: ArrayList<AppInfo> = createAppList()
    lateinit var bottomSheetViewModel: BottomSheetViewModel
    /**
     * Readable from outside but replaced only by createLoadingDialog; it stays null until
     * onViewCreated has run.
     */
    var loadingDialog: Dialog? = null
        private set



    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Throws ClassCastException if the host is not a MainActivity; every later step uses this
        // reference, and onAttach runs before onViewCreated sets up the dialog and view model.
        homeActivity = context as MainActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        return inflater.inflate(R.layout.fragment_apps, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showShimmerThenAd()
        initViewModel()
        createLoadingDialog()
        refreshAppGrid()

    }

    private fun createAppList(): ArrayList<AppInfo> {
        val list = ArrayList<AppInfo>()

        list.add(AppInfo("1", 5, "YouTubeTV", R.drawable.youtube))
        list.add(AppInfo("1", 3, "Netflix", R.drawable.netflix))
        list.add(AppInfo("4", 3, "Apple TV", R.drawable.appletv))
        list.add(AppInfo("58", 2, "Pandora", R.drawable.pandora))
        list.add(AppInfo("4", 2, "Prime Video", R.drawable.primevideo))
        list.add(AppInfo("3", 2, "Hulu", R.drawable.hulu))
        list.add(AppInfo("E6F74C01", 0, "Pluto TV", R.drawable.plutotv))
        list.add(AppInfo("5", 2, "Crackle", R.drawable.crasckle))
        list.add(AppInfo("10", 2, "NBC", R.drawable.nbc))
        list.add(AppInfo("9", 2, "Plex", R.drawable.plax))
        list.add(AppInfo("34", 2, "DAZN", R.drawable.dazn))
        list.add(AppInfo("75", 4, "Disney+", "https://cd-dmgz.bamgrid.com/bbd/vizio_tv/index.html", R.drawable.disney))
        list.add(AppInfo("22", 2, "WatchFree", R.drawable.watchfree))
        list.add(AppInfo("21", 2, "Vudu", "https://my.vudu.com/castReceiver/index.html?launch-source=app-icon", R.drawable.vudu))
        list.add(AppInfo("72", 2, "Wu Tang", R.drawable.wutangtv))
        list.add(AppInfo("6", 2, "iHeartRadio", R.drawable.iheartradio))
        list.add(AppInfo("36E1EA1F", 0, "XUMO", "{\"CAST_NAMESPACE\":\"urn:x-cast:com.google.cast.media\",\"CAST_MESSAGE\":{\"type\":\"LOAD\",\"media\":{},\"autoplay\":true,\"currentTime\":0,\"customData\":{}}}", R.drawable.xumo))
        list.add(AppInfo("898AF734", 0, "Haystack TV", "{\"CAST_NAMESPACE\":\"urn:x-cast:com.google.cast.media\",\"CAST_MESSAGE\":{\"type\":\"LOAD\",\"media\":{},\"autoplay\":true,\"currentTime\":0,\"customData\":{\"platform\":\"sctv\"}}}", R.drawable.haystacktv))
        list.add(AppInfo("57", 2, "Love Destination", R.drawable.ilovedestination))
        list.add(AppInfo("55", 2, "Cocoro TV", R.drawable.cocoro))
        list.add(AppInfo("42", 2, "CBS News", R.drawable.cbsnews))
        list.add(AppInfo("41", 2, "Redbox", R.drawable.redbox))
        list.add(AppInfo("39", 2, "FitFusion Workouts", R.drawable.ff))
        list.add(AppInfo("37", 2, "CBS All Access", R.drawable.cbs))
        list.add(AppInfo("36", 2, "Flixfling", R.drawable.flixfling))
        list.add(AppInfo("27", 2, "AsianCrush", R.drawable.asian_crush))
        list.add(AppInfo("26", 2, "TasteIt", R.drawable.testit))
        list.add(AppInfo("24", 2, "FilmRise", R.drawable.filmrise))
        list.add(AppInfo("21", 2, "ToonGoggles", R.drawable.toongoggles))
        list.add(AppInfo("18", 2, "ConTV", R.drawable.contv))
        list.add(AppInfo("16", 2, "Dove Channel", R.drawable.dovechannel))
        list.add(AppInfo("15", 2, "Newsy", R.drawable.newsytv))
        list.add(AppInfo("12", 2, "CuriosityStream", R.drawable.curiocity))


        return list
    }

    /**
     * Rebuilds the grid from scratch, so it is safe to call on every device change; the
     * empty-state layout and the grid are always toggled as a pair.
     */
    private fun refreshAppGrid() {
        // The grid appears only when this flag is true and the list has entries; otherwise the
        // empty-state layout is shown even though the list is never empty after construction.
        if (AdConfig.isRewardLoading) {
            if (!appList.isEmpty()) {
                DebugUtils.logDebug(TAG, "onCreateView if....: ")
                view?.findViewById<LinearLayout>(R.id.no_application_text_id)?.visibility = View.GONE
                view?.findViewById<GridView>(R.id.apps_gridview)?.visibility = View.VISIBLE
                appList.sortWith(Comparator { lhs, rhs -> lhs.name.compareTo(rhs.name) })
                view?.findViewById<GridView?>(R.id.apps_gridview)?.apply {
                    // A fresh adapter is set on each refresh; its click lambda receives the tapped
                    // AppInfo as it, and the launch waits until the interstitial reports closed.
                    adapter = AppListAdapter(homeActivity, appList) {
                        AdsManager.instance.showInterstitial(homeActivity, false, object :
                            AdsManager.Companion.ShowCallback {
                            override fun onClosed() {

                                loadingDialog?.show()
                                launchApp(it)
                            }

                        })
                    }
                }
            } else {
                DebugUtils.logDebug(TAG, "onCreateView else....: ")
                view?.findViewById<GridView>(R.id.apps_gridview)?.visibility = View.GONE
                view?.findViewById<LinearLayout>(R.id.no_application_text_id)?.visibility = View.VISIBLE
            }
        } else {
            view?.findViewById<GridView>(R.id.apps_gridview)?.visibility = View.GONE
            view?.findViewById<LinearLayout>(R.id.no_application_text_id)?.visibility = View.VISIBLE
        }
    }

    /**
     * Shows the shimmer and hides the template at once, then asks for a native ad after a 1500 ms
     * delay; on success the template replaces the shimmer, on failure both are hidden.
     */
    private fun showShimmerThenAd() {
        // view is already set inside onViewCreated, so these lookups find the inflated layout; the
        // nullable types only guard the lambdas that run later.
        val templateView: TemplateView? = view?.findViewById(R.id.myTemplateApps)
        val container: ShimmerFrameLayout? = view?.findViewById(R.id.shimmerAndroid1)
        templateView?.visibility = View.INVISIBLE
        container?.visibility = View.VISIBLE
        // The no-argument Handler binds to the calling thread's looper, here the main thread, so
        // the delayed block can touch views.
        val whenCallAfterTwentySeconds = Handler()
        whenCallAfterTwentySeconds.postDelayed({
            AdsManager.instance.loadNativeAd(homeActivity, object : AdsManager.Companion.NativeAdCallback {
                override fun onNativeAdLoaded(ad: NativeAd?) {
                    val tag = getTagName()
                    DebugUtils.logDebug(tag, "loadNativeAds: ")
                    templateView?.visibility = View.VISIBLE
                    container?.visibility = View.GONE

                    val styles =
                        AdStyle.AdStyleBuilder().build()
                    templateView?.setStyles(styles)
                    // A null ad still leaves the template visible with its style set but no
                    // content.
                    if (ad != null) {
                        templateView?.setNativeAd(ad)
                    }
                }

                override fun onNativeAdFailed() {
                    val tag = getTagName()
                    DebugUtils.logDebug(tag, "failedToLoad: ")
                    templateView?.visibility = View.GONE
                    container?.visibility = View.GONE
                }
            })
        }, 1500)
    }

    private fun initViewModel() {
        val viewModelFactory = ViewModelFactory()
        // Scoped to the activity rather than the fragment, so every fragment of the same activity
        // gets the same BottomSheetViewModel instance.
        this.bottomSheetViewModel = ViewModelProviders.of(homeActivity, viewModelFactory).get(
            BottomSheetViewModel::class.java
        )

        // Tied to viewLifecycleOwner so the observer is removed with the view; each device value
        // triggers a full grid refresh.
        this.bottomSheetViewModel.getDevice().observe(this.viewLifecycleOwner) {
            refreshAppGrid()
        }
    }

    @SuppressLint("StaticFieldLeak")
    private fun launchApp(appInfo: AppInfo) {
        // Runs the launch through the three stages of AsyncTaskCoroutine: log, send the request in
        // doInBackground, then dismiss the dialog afterwards.
        val tempClass = object : AsyncTaskCoroutine<Any?, Any?>() {

            override fun onPreExecute() {
                super.onPreExecute()
                Log.e(getTagName(), "callCommonRequest: .......1 $appInfo")
            }

            override fun doInBackground(vararg params: Any?): Any? {
                val json: JSONObject
                var extra: String?
                try {
                    Log.e(getTagName(), "callCommonRequest: .......2")
                    extra = appInfo.metaData
                    val content = JSONObject()
                    val valueobj = JSONObject()
                    // JSONObject.put with a null value removes the key, so JSONObject.NULL is used
                    // to keep MESSAGE present as JSON null. Example body:
                    // {"VALUE":{"MESSAGE":null,"NAME_SPACE":…,"APP_ID":"10"}}.
                    content.put("MESSAGE", extra ?: JSONObject.NULL)
                    content.put("NAME_SPACE", appInfo.namespace)
                    content.put("APP_ID", appInfo.id)
                    valueobj.put("VALUE", content)
                    val mediaType = MediaType.parse("application/json")
                    Log.e(getTagName(), "callCommonRequest: content :$valueobj")
                    val body: RequestBody = RequestBody.create(mediaType, valueobj.toString())
                    var response: Response? = null
                    val sslContext = SSLContext.getInstance("SSL")
                    sslContext.init(null, DebugUtils.createTrustAllManagers(), SecureRandom())
                    val specs: MutableList<ConnectionSpec> = ArrayList()
                    val spec = ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                        .supportsTlsExtensions(true)
                        .tlsVersions(TlsVersion.TLS_1_2, TlsVersion.TLS_1_1, TlsVersion.TLS_1_0)
                        .cipherSuites(
                            CipherSuite.TLS_RSA_WITH_AES_128_GCM_SHA256,

                            CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256, CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256,
                            CipherSuite.TLS_ECDHE_ECDSA_WITH_CHACHA20_POLY1305_SHA256, CipherSuite.TLS_ECDHE_RSA_WITH_CHACHA20_POLY1305_SHA256,
                            CipherSuite.TLS_DHE_RSA_WITH_AES_128_GCM_SHA256
                        )
                        .build()
                    specs.add(spec)
                    // OkHttp tries these specs in list order, starting with the custom one;
                    // CLEARTEXT only matters for plain http URLs.
                    specs.addAll(listOf(ConnectionSpec.MODERN_TLS, ConnectionSpec.CLEARTEXT))

                    val okHttpClient = OkHttpClient.Builder()
                        // Every host name is accepted
                        .hostnameVerifier { hostname: String?, session: SSLSession? ->
                            HttpsURLConnection.getDefaultHostnameVerifier()
                            true
                        }
                        .connectionSpecs(specs)
                        .sslSocketFactory(sslContext.socketFactory, DebugUtils.createTrustAllManagers()[0] as X509TrustManager)
                        .connectTimeout(5, TimeUnit.SECONDS)
                        .readTimeout(3, TimeUnit.MINUTES).writeTimeout(3, TimeUnit.MINUTES)
                        .build()
                    // The host comes from AdConfig.hostAddress at call time, so a tap with no host
                    // set fails inside the try and is only logged.
                    val url = "https://" + AdConfig.hostAddress + ":7345/app/launch"
                    val request = Request.Builder()
                        .url(url)
                        .method("PUT", body)
                        .addHeader("Content-Type", "application/json")
                        .addHeader("AUTH", AdConfig.authToken)
                        .build()

                    // Blocking call; it must stay inside doInBackground and off the main thread.
                    response = okHttpClient.newCall(request).execute()
                    Log.e(getTagName(), "callCommonRequest: .......3")
                    if (response != null) {


                        var responseBody: String?
                        responseBody = response.body()!!.string()
                        // Expects a reply such as {"STATUS":{"RESULT":"REQUIRES_PAIRING"}}; the
                        // check ignores case, so "requires_pairing" also calls cancelPairing with
                        // the current host, while "SUCCESS" does nothing further.
                        json = JSONObject(responseBody)
                        if (json.has("STATUS")) {
                            if (json.getJSONObject("STATUS").has("RESULT")) {
                                extra = json.getJSONObject("STATUS").getString("RESULT")
                                if (extra.lowercase().equals("SUCCESS", true)) {
                                } else if (json.getJSONObject("STATUS").has("RESULT")) {
                                    extra = json.getJSONObject("STATUS").getString("RESULT")
                                    if (extra.lowercase().equals("REQUIRES_PAIRING", true)) {
                                        homeActivity.cancelPairing(AdConfig.hostAddress)
                                    }
                                }
                            }
                        }
                        Log.e(getTagName(), "callCommonRequest: response:$responseBody")
                    }
                } catch (exception: Exception) {
                    // No retry or user message follows; the task still reaches the return below.
                    exception.printStackTrace()
                }

                // -1 is returned whatever the outcome, and onPostExecute ignores it, so callers
                // cannot tell success from failure.
                return -1
            }

            override fun onPostExecute(result: Any?) {
                super.onPostExecute(result)
                // Waits 500 ms, then dismisses the dialog only if it is still showing, so a dialog
                // already closed or replaced is left alone.
                Handler().postDelayed({
                    if (loadingDialog != null && loadingDialog?.isShowing == true) {
                        loadingDialog?.dismiss()
                    }
                }, 500)

            }
        }
        tempClass.execute()
    }

    /**
     * Dismisses any dialog still on screen before replacing the reference, so the old window is
     * not left orphaned. The new dialog fills the window and cannot be cancelled by the user.
     */
    protected fun createLoadingDialog(): Dialog? {

        if (loadingDialog != null && loadingDialog!!.isShowing) {
            loadingDialog!!.dismiss()
        }
        loadingDialog = Dialog(homeActivity, R.style.ThemeDialog)
        loadingDialog!!.setContentView(R.layout.dialog_for_app_launch_wait)
        loadingDialog?.setCancelable(false)
        loadingDialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        return loadingDialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Read through getTagName so the anonymous callback and task objects can log under the
         * same tag.
         */
        private var TAG = "AppsFragment"
        fun getTagName(): String {
            return TAG
        }
    }
}
