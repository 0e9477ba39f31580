/*
 * Shows a numeric dial pad inside a parent TvFragment and turns presses into key commands sent to
 * a TV over HTTPS. Each button click posts a ButtonKeyEvent with an internal code from 34 to 45 on
 * the default EventBus. Separately, the fragment registers itself with the parent as its
 * DialPadCallback, and codes reaching onKeyInput are mapped by handleKeyCode to a codeset and key
 * code, then sent by sendKeyCommand on a background thread. Views are looked up through a
 * per-fragment cache that lives only as long as the view hierarchy. onAttach must run before any
 * click, since the listeners and the request code use the parent and activity it stores.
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

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2

import com.ixsavo.control.smart.remote.vizio.activities.MainActivity
import com.ixsavo.control.smart.remote.vizio.model.ButtonKeyEvent
import com.ixsavo.control.smart.remote.vizio.utils.AdConfig
import com.ixsavo.control.smart.remote.vizio.utils.DebugUtils
import com.ixsavo.control.smart.remote.vizio.utils.DialogManager
import com.vizio.remote.control.smartremote.R

import ids.ViewIds


import java.security.SecureRandom
import java.util.ArrayList
import java.util.Locale
import java.util.concurrent.TimeUnit

import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSession
import javax.net.ssl.X509TrustManager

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

import views.ViewStyler

import viewmodel.BottomSheetViewModel
import viewmodel.ViewModelFactory

import callbacks.DialPadCallback

class DialPadFragment : Fragment(), DialPadCallback {

    /**
     * Set in onAttach from parentFragment. Used for the view pager switch and, from the background
     * request, to reach the activity's cancelPairing.
     */
    lateinit var parentFrag: TvFragment
    private lateinit var homeActivity: MainActivity
    /**
     * Maps a view id to its view. Filled lazily by getCachedView and emptied in onDestroyView, so
     * views from a destroyed hierarchy are never handed out.
     */
    private val viewCache = mutableMapOf<Int, View>()
    val logTag = "DialPadFragment"

    fun setViewModel(viewModel: BottomSheetViewModel) {
        /* no-op */
    }

    fun initViewModel() {
        val factory = ViewModelFactory()
        // The provider is scoped to the host activity, so every caller using the same activity
        // gets the same BottomSheetViewModel instance.
        val bViewModel = ViewModelProvider(homeActivity, factory).get(BottomSheetViewModel::class.java)
        setViewModel(bViewModel)
    }

    override fun onKeyInput(i: Int) {
        handleKeyCode(i)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Both casts throw if the fragment is hosted by another activity or is not nested in a
        // TvFragment. Registering as the listener lets the parent call onKeyInput, which goes
        // through handleKeyCode.
        homeActivity = context as MainActivity
        parentFrag = this.parentFragment as TvFragment
        parentFrag.setDialPadListener(this)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_dial_pad, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViewModel()
        val vibrator =
            homeActivity.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        DialogManager(homeActivity)

        // Safe calls skip a listener when the id is not in the layout. These lookups also fill the
        // cache that the styling lines below reuse.
        getCachedView(ViewIds.buttonOne)?.setOnClickListener { v->onButton1Click(v) }
        getCachedView(ViewIds.buttonTwo)?.setOnClickListener { v-> onButton2Click(v) }
        getCachedView(ViewIds.buttonThree)?.setOnClickListener { v-> onButton3Click(v) }
        getCachedView(ViewIds.buttonFour)?.setOnClickListener { v-> onButton4Click(v) }
        getCachedView(ViewIds.buttonFive)?.setOnClickListener { v-> onButton5Click(v) }
        getCachedView(ViewIds.buttonSix)?.setOnClickListener { v-> onButton6Click(v) }
        getCachedView(ViewIds.buttonSeven)?.setOnClickListener { v-> onButton7Click(v) }
        getCachedView(ViewIds.buttonEight)?.setOnClickListener { v-> onButton8Click(v) }
        getCachedView(ViewIds.buttonNine)?.setOnClickListener { v-> onButton9Click(v) }
        getCachedView(ViewIds.buttonZero)?.setOnClickListener { v-> onButton0Click(v) }
        getCachedView(ViewIds.buttonDash)?.setOnClickListener { v-> onDashClick(v) }
        getCachedView(ViewIds.buttonComma)?.setOnClickListener { v-> onCommaClick(v) }

        // Unlike the listener lines, these casts are non-null, so a missing button or one that is
        // not an ImageView throws here.
        ViewStyler.applyStyle(getCachedView(ViewIds.buttonOne) as ImageView)
        ViewStyler.applyStyle(getCachedView(ViewIds.buttonTwo) as ImageView)
        ViewStyler.applyStyle(getCachedView(ViewIds.buttonThree) as ImageView)
        ViewStyler.applyStyle(getCachedView(ViewIds.buttonFour) as ImageView)
        ViewStyler.applyStyle(getCachedView(ViewIds.buttonFive) as ImageView)
        ViewStyler.applyStyle(getCachedView(ViewIds.buttonSix) as ImageView)
        ViewStyler.applyStyle(getCachedView(ViewIds.buttonSeven) as ImageView)
        ViewStyler.applyStyle(getCachedView(ViewIds.buttonEight) as ImageView)
        ViewStyler.applyStyle(getCachedView(ViewIds.buttonNine) as ImageView)
        ViewStyler.applyStyle(getCachedView(ViewIds.buttonDash) as ImageView)
        ViewStyler.applyStyle(getCachedView(ViewIds.buttonComma) as ImageView)

        getCachedView(ViewIds.switchPageText)?.setOnClickListener { v -> onSwitchPagerClick(v) }
    }

    /**
     * Internal codes run 34 to 43 for the digits one through nine and zero, then 44 for comma and
     * 45 for dash. handleKeyCode expects exactly these values.
     */
    private fun onButton1Click(view: View) = sendButtonEvent(34)
    private fun onButton2Click(view: View) = sendButtonEvent(35)
    private fun onButton3Click(view: View) = sendButtonEvent(36)
    private fun onButton4Click(view: View) = sendButtonEvent(37)
    private fun onButton5Click(view: View) = sendButtonEvent(38)
    private fun onButton6Click(view: View) = sendButtonEvent(39)
    private fun onButton7Click(view: View) = sendButtonEvent(40)
    private fun onButton8Click(view: View) = sendButtonEvent(41)
    private fun onButton9Click(view: View) = sendButtonEvent(42)
    private fun onButton0Click(view: View) = sendButtonEvent(43)
    private fun onDashClick(view: View) = sendButtonEvent(45)
    private fun onCommaClick(view: View) = sendButtonEvent(44)

    /**
     * Posts to the default EventBus. What happens next depends on whichever subscribers are
     * registered, not on this fragment.
     */
    fun sendButtonEvent(i: Int) {
        EventBus.getDefault().post(ButtonKeyEvent(i))
    }

    fun clearViewCache() = viewCache.clear()

    /**
     * The return inside the getOrPut lambda is a non-local return from getCachedView. A missing
     * view (no view yet, or the id not found) therefore yields null and is not cached, so a later
     * call retries the lookup.
     */
    fun getCachedView(i: Int): View? = viewCache.getOrPut(i) { view?.findViewById(i) ?: return null }

    // Maps dial pad button events to the TV's key codes
    fun handleKeyCode(i: Int) {
        // Worked examples: 34 sends codeset 0 with code 49, 43 sends codeset 0 with code 48, and
        // 45 sends codeset 0 with code 45. 44 (comma) is the one case that uses codeset 6 with
        // code 0. Any other value matches no branch and sends nothing.
        when (i) {
            45 -> {
                sendKeyCommand(0, 45)
            }
            38 -> {
                sendKeyCommand(0, 53)
            }
            34 -> {
                sendKeyCommand(0, 49)
            }
            35 -> {
                sendKeyCommand(0, 50)
            }
            36 -> {
                sendKeyCommand(0, 51)
            }
            37 -> {
                sendKeyCommand(0, 52)
            }
            39 -> {
                sendKeyCommand(0, 54)
            }
            40 -> {
                sendKeyCommand(0, 55)
            }
            41 -> {
                sendKeyCommand(0, 56)
            }
            42 -> {
                sendKeyCommand(0, 57)
            }
            43 -> {
                sendKeyCommand(0, 48)
            }
            44 -> {
                sendKeyCommand(6, 0)
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    private fun sendKeyCommand(codeset: Int, code: Int) {
        // Each call starts its own task on the shared thread pool, so rapid presses may run
        // concurrently and reach the TV in any order. The anonymous task captures the fragment,
        // which is what the StaticFieldLeak suppression refers to.
        object : AsyncTask<Void?, Void?, Void>() {
            override fun onPreExecute() {
                super.onPreExecute()
                Log.e(logTag, "callCommonRequest: .......1")
            }

            override fun doInBackground(vararg params: Void?): Void? {
                try {
                    Log.e(logTag, "callCommonRequest: .......2")
                    // For codeset 0 and code 49 the body is {"KEYLIST": [{"CODESET": 0,"CODE":
                    // 49,"ACTION":"KEYPRESS"}]}. Locale.ENGLISH keeps the numbers in Western
                    // digits whatever the device locale.
                    var contentString = String.format(
                        Locale.ENGLISH, "{\"KEYLIST\": [{\"CODESET\": %d,\"CODE\": %d,\"ACTION\":\"KEYPRESS\"}]}",
                        codeset, code
                    )
                    val contenttype = MediaType.parse("application/json")
                    Log.e(logTag, "callCommonRequest: content :$contentString")

                    val body: RequestBody = RequestBody.create(contenttype,  contentString)
                        val sslContext = SSLContext.getInstance("SSL")
                        sslContext.init(null, DebugUtils.createTrustAllManagers(), SecureRandom())
                        // The custom spec is listed first, followed by OkHttp's MODERN_TLS and
                        // CLEARTEXT specs. The client accepts a connection that matches any of
                        // them.
                        val spec: MutableList<ConnectionSpec> = ArrayList()
                        spec.add(
                            ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                                .supportsTlsExtensions(java.lang.Boolean.TRUE)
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
                        )
                        spec.addAll(
                            listOf(
                                ConnectionSpec.MODERN_TLS,
                                ConnectionSpec.CLEARTEXT
                            )
                        )

                        // A new client is built on every key press, with a 5 second connect
                        // timeout and 3 minute read and write timeouts. An unreachable TV fails
                        // fast, but a stalled response can hold a pool thread for minutes.
                        val builder = OkHttpClient.Builder()
                            .hostnameVerifier { s: String?, sslSession: SSLSession? -> acceptAllHosts( s, sslSession) }
                            .connectionSpecs(spec)
                            .sslSocketFactory(
                                sslContext.socketFactory,
                                DebugUtils.createTrustAllManagers()[0] as X509TrustManager
                            )
                            .connectTimeout(5, TimeUnit.SECONDS)
                            .readTimeout(3, TimeUnit.MINUTES)
                            .writeTimeout(3, TimeUnit.MINUTES)
                        val okHttpClient = builder.build()
                        // The host and AUTH token are read from AdConfig at send time, so changes
                        // there apply to the next press. The key command is sent as a PUT.
                        val request = Request.Builder()
                            .url("https://" + AdConfig.hostAddress + ":7345/key_command/")
                            .method("PUT", body)
                            .addHeader("Content-Type", "application/json")
                            .addHeader("AUTH", AdConfig.authToken)
                            .build()
                        // execute blocks this background thread until a response arrives or a
                        // timeout throws, and the catch below swallows that exception.
                        val response: Response? = okHttpClient.newCall(request).execute()
                        Log.e(logTag, "callCommonRequest: .......3")
                        response?.let {
                            // A missing body throws here and, like invalid JSON, ends in the catch
                            // block.
                            val responseBody: String = it.body()!!.string()
                            Log.e(logTag, "callCommonRequest: response:$responseBody")
                            val jsonObject = JSONObject(responseBody)
                            // The expected shape is {"STATUS": {"RESULT": ...}}, compared ignoring
                            // case. SUCCESS returns at once, and REQUIRES_PAIRING asks the
                            // activity to cancel pairing for the current host. Any other result or
                            // a missing field is ignored.
                            if (jsonObject.has("STATUS")) {
                                val statusObj = jsonObject.getJSONObject("STATUS")
                                if (statusObj.has("RESULT")) {
                                    val status: String = statusObj.getString("RESULT").lowercase(Locale.ROOT)
                                    if (status.equals("SUCCESS", true)) {
                                        return null
                                    }
                                }
                                if (statusObj.has("RESULT")) {
                                    val statusCheck: String = statusObj.getString("RESULT").lowercase(Locale.ROOT)
                                    if (statusCheck.equals("REQUIRES_PAIRING", true)) {
                                        // Called from the pool thread, not the main thread.
                                        parentFrag.homeActivity.cancelPairing(AdConfig.hostAddress)
                                    }
                                }
                            }
                        }

                } catch (e: Exception) {
                    // Failures only print a stack trace: the user gets no feedback and the press
                    // is not retried.
                    e.printStackTrace()
                }
                return null
            }

            // Accepts every host name
            private fun acceptAllHosts(s: String?, sslSession: SSLSession?): Boolean {
                HttpsURLConnection.getDefaultHostnameVerifier()
                val trust = true
                return trust
            }

            override fun onPostExecute(aVoid: Void?) {
                super.onPostExecute(aVoid)
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * Moves the parent's ViewPager2 to page index 1 with animation. Throws if the parent has no
     * such view or it is not a ViewPager2.
     */
    private fun onSwitchPagerClick(view: View) {
        (parentFrag.findViewCached(ViewIds.viewPager) as ViewPager2).setCurrentItem(1, true)
    }

}
