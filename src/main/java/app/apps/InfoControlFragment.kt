/*
 * Shows a page of remote buttons that each ask a device on the local network to open a preset app.
 * A click publishes a ButtonKeyEvent with a numeric code on the default EventBus. The fragment
 * registers itself as the parent TvFragment's InfoCallback, and when onKeyEvent arrives it
 * vibrates, maps the code to an AppInfo and sends it in a background PUT request to the host and
 * token held in AdConfig. Views are looked up through a per-fragment cache that is cleared when
 * the view is destroyed. onAttach must run first, since it sets the lateinit activity and parent
 * references that later calls read.
 */
package app.apps

import android.annotation.SuppressLint
import android.content.Context
import android.os.AsyncTask
import android.os.Bundle
import android.os.Vibrator
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager2.widget.ViewPager2
import viewmodel.BottomSheetViewModel
import viewmodel.ViewModelFactory
import com.microsoft.appcenter.analytics.Analytics
import com.ixsavo.control.smart.remote.vizio.activities.MainActivity
import com.ixsavo.control.smart.remote.vizio.model.AppInfo
import com.ixsavo.control.smart.remote.vizio.model.ButtonKeyEvent
import com.ixsavo.control.smart.remote.vizio.utils.AdConfig
import com.ixsavo.control.smart.remote.vizio.utils.DebugUtils
import com.ixsavo.control.smart.remote.vizio.utils.DialogManager
import com.vizio.remote.control.smartremote.R
import ids.ViewIds
import views.ViewStyler
import okhttp3.CipherSuite
import okhttp3.ConnectionSpec
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.TlsVersion
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import callbacks.InfoCallback
import java.security.SecureRandom
import java.util.Arrays
import java.util.concurrent.TimeUnit
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.X509TrustManager

@Suppress("DEPRECATION")
class InfoControlFragment constructor() : Fragment(),
    InfoCallback {
    /**
     * Tag passed to the log calls below; its leading space is part of every tag logged from here.
     */
    val logTag = " InfoControlFragment"
    private lateinit var homeActivity: MainActivity
    private lateinit var parentFrag: TvFragment
    /**
     * Null until onViewCreated fetches the system service, so vibrateFeedback does nothing before
     * then.
     */
    private var vibrator: Vibrator? = null
    fun clearViewCache() { viewCache.clear() }
    /**
     * Returns the cached view for id if present, otherwise looks it up in the current hierarchy
     * and caches a hit; a miss, or a call while view is null, returns null and caches nothing, so
     * a later call retries the lookup.
     */
    fun findCachedView(id: Int): View? = viewCache[id] ?: view?.findViewById<View>(id)?.also { viewCache[id] = it }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Both casts throw ClassCastException if the fragment is hosted by another activity or
        // sits under another parent fragment.
        homeActivity = context as MainActivity
        setParentFrag(parentFragment as TvFragment)
        // Registering here lets the parent deliver key events to onKeyEvent for as long as it
        // holds this reference.
        requireParentFrag().setInfoListener(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_info_conrol, container, false)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cached views belong to the destroyed hierarchy; without clearing, findCachedView would
        // return stale views after the view is recreated.
        clearViewCache()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        DebugUtils.logDebug(logTag, "onViewCreated: ")
        initViewModel()
        vibrator = (homeActivity.getSystemService(Context.VIBRATOR_SERVICE)!! as Vibrator)
        DialogManager(homeActivity)

        // Each button below posts its own code, and the same codes select the branches in
        // handleKeyEvent, so a new button needs a matching code in both places.
        val btnPrimeVideo = findCachedView(ViewIds.btnPrimeVideo) as ImageView?
        val btnNetflix = findCachedView(ViewIds.btnNetflix) as ImageView?
        val btnInfo = findCachedView(ViewIds.btnInfo) as ImageView?
        val btnRed = findCachedView(ViewIds.btnRed) as ImageView?
        val btnYellow = findCachedView(ViewIds.btnYellow) as ImageView?
        val btnGreen = findCachedView(ViewIds.btnGreen) as ImageView?
        val tvHome = findCachedView(ViewIds.tvHome) as TextView?
        val tvInfo = findCachedView(ViewIds.tvInfo) as TextView?

        btnPrimeVideo?.setOnClickListener {
            postKeyEvent(9)
        }
        btnNetflix?.setOnClickListener {
            postKeyEvent(26)
        }
        btnInfo?.setOnClickListener {
            postKeyEvent(25)
        }
        btnRed?.setOnClickListener {
            postKeyEvent(27)
        }
        btnYellow?.setOnClickListener {
            postKeyEvent(28)
        }
        btnGreen?.setOnClickListener {
            postKeyEvent(14)
        }

        // Styling goes through the cache, so these calls get the same instances that were given
        // click listeners above.
        ViewStyler.styleButton(findCachedView(ViewIds.btnPrimeVideo) as ImageView?)
        ViewStyler.styleButton(findCachedView(ViewIds.btnNetflix) as ImageView?)
        ViewStyler.styleButton(findCachedView(ViewIds.btnInfo) as ImageView?)
        ViewStyler.styleButton(findCachedView(ViewIds.btnRed) as ImageView?)
        ViewStyler.styleButton(findCachedView(ViewIds.btnYellow) as ImageView?)
        ViewStyler.styleButton(findCachedView(ViewIds.btnGreen) as ImageView?)

        // Switches the parent's pager to page 0 with smooth scrolling; the tvInfo listener below
        // goes to page 2. The !! throws if the parent cannot find the pager view.
        tvHome?.setOnClickListener {
            (requireParentFrag().findViewCached(ViewIds.viewPager)!! as ViewPager2).setCurrentItem(0,true)
        }
        tvInfo?.setOnClickListener {
            (requireParentFrag().findViewCached(ViewIds.viewPager)!! as ViewPager2).setCurrentItem(2,true)
        }
    }

    /**
     * Vibrates for 50 milliseconds through the deprecated duration-only call covered by the
     * class-level suppression.
     */
    private fun vibrateFeedback() {
        vibrator?.vibrate(50)
    }

    /**
     * Throws UninitializedPropertyAccessException if read before onAttach has set the reference.
     */
    fun requireParentFrag(): TvFragment {
        return parentFrag
    }

    fun setParentFrag(parentFrag: TvFragment) {
        this.parentFrag = parentFrag
    }

    fun initViewModel() {
        var localViewModel: BottomSheetViewModel?
        val factory: ViewModelFactory =
            ViewModelFactory()
        // Scoped to the activity, so each fragment that requests it from this MainActivity's store
        // gets the same BottomSheetViewModel instance.
        localViewModel = ViewModelProviders.of(homeActivity, factory)
            .get(BottomSheetViewModel::class.java)
        localViewModel!!.let { setViewModel(it) }
    }

    fun setViewModel(
        bottomSheetViewModel: BottomSheetViewModel
    ) {
    }

    /**
     * Callback path: haptic feedback first, then the app launch.
     */
    override fun onKeyEvent(keyCode: Int) {
        vibrateFeedback()
        handleKeyEvent(keyCode)
    }

    /**
     * Only publishes the event; nothing in this method calls handleKeyEvent directly.
     */
    fun postKeyEvent(keyCode: Int){
        EventBus.getDefault().post(ButtonKeyEvent(keyCode))
    }
    fun handleKeyEvent(keyCode: Int) {
        // Codes without a branch return early, so no request is sent for them.
        val appInfo: AppInfo = when (keyCode) {
            9 -> {
                DebugUtils.logDebug(logTag, "onKeyEvents..btnPrimeVideo.... ")
                // The event name is the app name with spaces turned into underscores, a colon,
                // then the clicked label; an app name of "My Remote" gives "My_Remote:" followed
                // by that label. Only the branches for 9, 26 and 25 track analytics.
                Analytics.trackEvent(this@InfoControlFragment.getString(R.string.app_name)?.replace(
                    " ",
                    "_"
                ) + ":" + resources.getString(R.string.str_amazon_clicked))
                // Five-argument forms carry an extra string after the id, number and name; the
                // four-argument forms omit it.
                AppInfo(
                    "21",
                    2,
                    "Vudu",
                    "https://my.vudu.com/castReceiver/index.html?launch-source=app-icon",
                    0
                )
            }

            26 -> {
                DebugUtils.logDebug(logTag, "onKeyEvents..btnNetflix.... ")
                Analytics.trackEvent(this@InfoControlFragment.getString(R.string.app_name)?.replace(
                    " ",
                    "_"
                ) + ":" + resources.getString(R.string.str_netflix_clicked))
                AppInfo(
                    "1",
                    3,
                    "Netflix",
                    0
                )
            }

            25 -> {
                DebugUtils.logDebug(logTag, "onKeyEvents..btnInfo.... ")
                Analytics.trackEvent(this@InfoControlFragment.getString(R.string.app_name)?.replace(
                    " ",
                    "_"
                ) + ":" + resources.getString(R.string.str_info_clicked))
                AppInfo(
                    "3",
                    2,
                    "Hulu",
                    0
                )
            }

            27 -> {
                DebugUtils.logDebug(logTag, "onKeyEvents..btnRed.... ")
                AppInfo(
                    "4",
                    2,
                    "Prime Video",
                    0
                )
            }

            28 -> {
                DebugUtils.logDebug(logTag, "onKeyEvents..btnYellow.... ")
                AppInfo(
                    "36E1EA1F",
                    0,
                    "XUMO",
                    "{\"CAST_NAMESPACE\":\"urn:x-cast:com.google.cast.media\",\"CAST_MESSAGE\":{\"type\":\"LOAD\",\"media\":{},\"autoplay\":true,\"currentTime\":0,\"customData\":{}}}",
                    0
                )
            }

            14 -> {
                DebugUtils.logDebug(logTag, "onKeyEvents..btnGreen.... ")
                AppInfo(
                    "6",
                    2,
                    "iHeartRadio",
                    0
                )
            }

            else -> return
        }
        // Returns at once; the request and its result handling happen on a background thread.
        launchApp(appInfo)

    }

    /**
     * Keyed by view resource id; public and mutable, so any holder of the fragment can read or
     * change it.
     */
    val viewCache = mutableMapOf<Int, View>()



    @SuppressLint("StaticFieldLeak")
    private fun launchApp(appInfo: AppInfo) {
        // Runs on THREAD_POOL_EXECUTOR instead of the serial default, so quick repeated taps send
        // requests in parallel with no fixed arrival order. The task keeps the fragment reachable
        // through its this@ references until it finishes.
        object : AsyncTask<Void?, Void?, Void?>() {
            override fun onPreExecute() {
                super.onPreExecute()
                Log.e(this@InfoControlFragment.logTag, "callCommonRequest: .......1")
            }

            override fun onPostExecute(aVoid: Void?) {
                super.onPostExecute(aVoid)
            }

            override fun doInBackground(vararg voids: Void?): Void? {

                try {
                    Log.e(this@InfoControlFragment.logTag, "callCommonRequest: .......2")

                    // JSONObject.NULL keeps the MESSAGE key in the payload, since putting a plain
                    // null removes the key. The body ends up as
                    // {"VALUE":{"MESSAGE":…,"NAME_SPACE":…,"APP_ID":…}}.
                    val message = if (appInfo?.metaData != null)appInfo?.metaData else JSONObject.NULL
                    val msgObj = JSONObject().apply {
                        put("MESSAGE", message)
                        put("NAME_SPACE", appInfo?.namespace)
                        put("APP_ID", appInfo?.id)
                    }
                    val json = JSONObject().apply {
                        put("VALUE", msgObj)
                    }
                    val JSON: MediaType = MediaType.parse("application/json")

                    // Logs under AppsFragment's tag rather than this fragment's.
                    Log.e(AppsFragment.getTagName(), "callCommonRequest: content :${json}")
                    val body: RequestBody = RequestBody.create(JSON, json.toString())

                    val trustAllCerts: Array<out TrustManager> = DebugUtils.createTrustAllManagers()
                    val sslContext: SSLContext = SSLContext.getInstance("SSL")
                    sslContext.init(null, trustAllCerts, SecureRandom())

                    // OkHttp tries connection specs in list order: the custom spec limited to TLS
                    // 1.0 to 1.2 and six cipher suites first, then MODERN_TLS, then CLEARTEXT,
                    // which permits plain http URLs.
                    val specList = ArrayList<ConnectionSpec>()
                    val tls_1_2 =
                        ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                            .supportsTlsExtensions(true)
                            .tlsVersions(TlsVersion.TLS_1_2, TlsVersion.TLS_1_1, TlsVersion.TLS_1_0)
                            .cipherSuites(
                                CipherSuite.TLS_RSA_WITH_AES_128_GCM_SHA256,
                                CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256,
                                CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256,
                                CipherSuite.TLS_ECDHE_ECDSA_WITH_CHACHA20_POLY1305_SHA256,
                                CipherSuite.TLS_ECDHE_RSA_WITH_CHACHA20_POLY1305_SHA256,
                                CipherSuite.TLS_DHE_RSA_WITH_AES_128_GCM_SHA256
                            )
                            .build()
                    specList.add(tls_1_2)
                    specList.addAll(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.CLEARTEXT))

                    // The TV serves a self-signed certificate on its local address
                    val client: OkHttpClient = OkHttpClient.Builder()
                        .hostnameVerifier(HostnameVerifier { hostname, session ->
                            HttpsURLConnection.getDefaultHostnameVerifier()
                            true
                        })
                        .connectionSpecs(specList)
                        .sslSocketFactory(
                            sslContext.socketFactory,
                            (DebugUtils.createTrustAllManagers()[0] as X509TrustManager)
                        )
                        .connectTimeout(5, TimeUnit.SECONDS).readTimeout(3, TimeUnit.MINUTES)
                        .writeTimeout(3, TimeUnit.MINUTES).build()

                    // Port 7345 and the path are fixed, while host and AUTH token are read from
                    // AdConfig when the request is built. The client gives up connecting after 5
                    // seconds, but reads and writes may each wait up to 3 minutes.
                    val request: Request = Request.Builder()
                        .url("https://" + AdConfig.hostAddress + ":7345/app/launch")
                        .method("PUT", body)
                        .addHeader("Content-Type", "application/json")
                        .addHeader("AUTH", AdConfig.authToken)
                        .build()
                    val call = client.newCall(request)
                    // A blocking call, allowed here because doInBackground runs off the main
                    // thread.
                    val response: Response? = call.execute()

                    Log.e(this@InfoControlFragment.logTag, "callCommonRequest: .......3")
                    if (response != null) {
                        // Reads the whole body as text; a non-JSON body makes the JSONObject
                        // constructor throw, which lands in the catch below.
                        val body_ = response.body()!!.string()
                        Log.e(this@InfoControlFragment.logTag, "callCommonRequest: response:${body_}")
                        val body = JSONObject(body_)
                        // SUCCESS returns at once; REQUIRES_PAIRING asks the activity, reached
                        // through the parent fragment, to cancel pairing for the current host; any
                        // other result or a missing STATUS ends without further action.
                        if (body.has("STATUS")){
                            val jsonObj = body.getJSONObject("STATUS")
                            if (jsonObj.has("RESULT") && jsonObj.getString("RESULT").lowercase()
                                    .equals("SUCCESS", true)
                            ) {
                                return null
                            }
                            if (jsonObj.has("RESULT") && jsonObj.getString("RESULT").lowercase()
                                    .equals("REQUIRES_PAIRING", true)
                            ) {
                                requireParentFrag().homeActivity.cancelPairing(AdConfig.hostAddress)
                            }

                        }
                    }

                } catch (e: java.lang.Exception) {
                    // Every failure, network or parsing, is only printed; the UI gets no signal
                    // because onPostExecute does nothing.
                    e.printStackTrace()
                }
                return null
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

}
