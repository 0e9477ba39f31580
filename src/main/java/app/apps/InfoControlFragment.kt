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
import com.ixsavo.control.smart.remote.vizio.utils.AppUtils
import com.ixsavo.control.smart.remote.vizio.utils.DialogManager
import com.vizio.remote.control.smartremote.R
import ids.ViewIds
import h5.c0_2
import h5.g_2
import h5.t_2
import h5.u_2
import h5.x_2
import h5.y_2
import h5.z_2
import styling.ViewStyler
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
    val logTag = " InfoControlFragment"
    private lateinit var homeActivity: MainActivity
    private lateinit var parentFrag: TvFragment
    private var vibrator: Vibrator? = null
    fun clearViewCache() { viewCache.clear() }
    fun findCachedView(id: Int): View? = viewCache[id] ?: view?.findViewById<View>(id)?.also { viewCache[id] = it }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        homeActivity = context as MainActivity
        setParentFrag(parentFragment as TvFragment)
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
        clearViewCache()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppUtils.logDebug(logTag, "onViewCreated: ")
        initViewModel()
        vibrator = (homeActivity.getSystemService(Context.VIBRATOR_SERVICE)!! as Vibrator)
        DialogManager(homeActivity)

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

        ViewStyler.styleButton(findCachedView(ViewIds.btnPrimeVideo) as ImageView?)
        ViewStyler.styleButton(findCachedView(ViewIds.btnNetflix) as ImageView?)
        ViewStyler.styleButton(findCachedView(ViewIds.btnInfo) as ImageView?)
        ViewStyler.styleButton(findCachedView(ViewIds.btnRed) as ImageView?)
        ViewStyler.styleButton(findCachedView(ViewIds.btnYellow) as ImageView?)
        ViewStyler.styleButton(findCachedView(ViewIds.btnGreen) as ImageView?)

        tvHome?.setOnClickListener {
            (requireParentFrag().findViewCached(ViewIds.viewPager)!! as ViewPager2).setCurrentItem(0,true)
        }
        tvInfo?.setOnClickListener {
            (requireParentFrag().findViewCached(ViewIds.viewPager)!! as ViewPager2).setCurrentItem(2,true)
        }
    }

    private fun vibrateFeedback() {
        vibrator?.vibrate(50)
    }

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
        localViewModel = ViewModelProviders.of(homeActivity, factory)
            .get(BottomSheetViewModel::class.java)
        localViewModel!!.let { setViewModel(it) }
    }

    fun setViewModel(
        bottomSheetViewModel: BottomSheetViewModel
    ) {
    }

    override fun onKeyEvent(keyCode: Int) {
        vibrateFeedback()
        handleKeyEvent(keyCode)
    }

    fun postKeyEvent(keyCode: Int){
        EventBus.getDefault().post(ButtonKeyEvent(keyCode))
    }
    fun handleKeyEvent(keyCode: Int) {
        val appInfo: AppInfo = when (keyCode) {
            9 -> {
                AppUtils.logDebug(logTag, "onKeyEvents..btnPrimeVideo.... ")
                Analytics.O(this@InfoControlFragment.getString(R.string.app_name)?.replace(
                    " ",
                    "_"
                ) + ":" + resources.getString(R.string.str_amazon_clicked))
                AppInfo(
                    "21",
                    2,
                    "Vudu",
                    "https://my.vudu.com/castReceiver/index.html?launch-source=app-icon",
                    0
                )
            }

            26 -> {
                AppUtils.logDebug(logTag, "onKeyEvents..btnNetflix.... ")
                Analytics.O(this@InfoControlFragment.getString(R.string.app_name)?.replace(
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
                AppUtils.logDebug(logTag, "onKeyEvents..btnInfo.... ")
                Analytics.O(this@InfoControlFragment.getString(R.string.app_name)?.replace(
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
                AppUtils.logDebug(logTag, "onKeyEvents..btnRed.... ")
                AppInfo(
                    "4",
                    2,
                    "Prime Video",
                    0
                )
            }

            28 -> {
                AppUtils.logDebug(logTag, "onKeyEvents..btnYellow.... ")
                AppInfo(
                    "36E1EA1F",
                    0,
                    "XUMO",
                    "{\"CAST_NAMESPACE\":\"urn:x-cast:com.google.cast.media\",\"CAST_MESSAGE\":{\"type\":\"LOAD\",\"media\":{},\"autoplay\":true,\"currentTime\":0,\"customData\":{}}}",
                    0
                )
            }

            14 -> {
                AppUtils.logDebug(logTag, "onKeyEvents..btnGreen.... ")
                AppInfo(
                    "6",
                    2,
                    "iHeartRadio",
                    0
                )
            }

            else -> return
        }
        launchApp(appInfo)

    }

    val viewCache = mutableMapOf<Int, View>()



    @SuppressLint("StaticFieldLeak")
    private fun launchApp(appInfo: AppInfo) {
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

                    val message = if (appInfo?.metaData != null)appInfo?.metaData else JSONObject.NULL
                    val msgObj = JSONObject().apply {
                        put("MESSAGE", message)
                        put("NAME_SPACE", appInfo?.namespace)
                        put("APP_ID", appInfo?.id)
                    }
                    val json = JSONObject().apply {
                        put("VALUE", msgObj)
                    }
                    val JSON: t_2 = t_2.d("application/json")

                    Log.e(AppsFragment.logTag, "callCommonRequest: content :${json}")
                    val body: y_2 = y_2.c(JSON, json.toString())

                    val trustAllCerts: Array<out TrustManager> = AppUtils.createTrustAllManagers()
                    val sslContext: SSLContext = SSLContext.getInstance("SSL")
                    sslContext.init(null, trustAllCerts, SecureRandom())

                    val specList = ArrayList<h5.j_2>()
                    val tls_1_2 =
                        h5.j_2.a_2(h5.j_2.g)
                            .d(true)
                            .e(c0_2.TLS_1_2, c0_2.TLS_1_1, c0_2.TLS_1_0)
                            .b(
                                g_2.n,
                                g_2.p,
                                g_2.i,
                                g_2.s,
                                g_2.j,
                                g_2.k
                            )
                            .a()
                    specList.add(tls_1_2)
                    specList.addAll(Arrays.asList(h5.j_2.g, h5.j_2.h))

                    // The TV serves a self-signed certificate on its local address
                    val client: h5.u_2 = u_2.b_2()
                        .d(HostnameVerifier { hostname, session ->
                            HttpsURLConnection.getDefaultHostnameVerifier()
                            true
                        })
                        .c(specList)
                        .f(
                            sslContext.socketFactory,
                            (AppUtils.createTrustAllManagers()[0] as X509TrustManager)
                        )
                        .b(5, TimeUnit.SECONDS).e(3, TimeUnit.MINUTES)
                        .g(3, TimeUnit.MINUTES).a()

                    val request: x_2 = x_2.a_2()
                        .j("https://" + AdConfig.hostAddress + ":7345/app/launch")
                        .f("PUT", body)
                        .a("Content-Type", "application/json")
                        .a("AUTH", AdConfig.remoteConfigValue)
                        .b()
                    val call = client.r(request)
                    val response: z_2? = call.e()

                    Log.e(this@InfoControlFragment.logTag, "callCommonRequest: .......3")
                    if (response != null) {
                        val body_ = response.e()!!.O()
                        Log.e(this@InfoControlFragment.logTag, "callCommonRequest: response:${body_}")
                        val body = JSONObject(body_)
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
                                requireParentFrag().getHomeActivity().cancelPairing(AdConfig.hostAddress)
                            }

                        }
                    }

                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
                return null
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

}
