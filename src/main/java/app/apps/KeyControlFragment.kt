/*
 * Remote-control key pad. Button clicks post numeric ButtonKeyEvents on the default EventBus. Keys
 * that reach onKeyPressed, the KeyCallback this fragment registers with its parent TvFragment in
 * onAttach, first vibrate and then go through handleKeyEvent. That method logs, records an
 * analytics event and maps the key to a codeset and code pair for sendKeyCommand. sendKeyCommand
 * sends the pair as a JSON KEYLIST in an HTTPS PUT to the host in AdConfig on a pool thread, and
 * it acts only on SUCCESS and REQUIRES_PAIRING results. onAttach must run before any view or key
 * handling, because it sets the lateinit references that everything else reads.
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
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager2.widget.ViewPager2
import viewmodel.BottomSheetViewModel
import viewmodel.ViewModelFactory
import com.microsoft.appcenter.analytics.Analytics
import com.ixsavo.control.smart.remote.vizio.activities.MainActivity
import com.ixsavo.control.smart.remote.vizio.model.ButtonKeyEvent
import com.ixsavo.control.smart.remote.vizio.utils.AdConfig
import com.ixsavo.control.smart.remote.vizio.utils.DebugUtils
import com.ixsavo.control.smart.remote.vizio.utils.DialogManager
import com.vizio.remote.control.smartremote.R
import ids.ViewIds
import okhttp3.CipherSuite
import okhttp3.ConnectionSpec
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.TlsVersion
import views.ViewStyler
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import y3.KeyCallback
import java.security.SecureRandom
import java.util.Arrays
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.X509TrustManager

class KeyControlFragment : Fragment(), KeyCallback {
    /**
     * Stays null until onViewCreated fetches the system service, so vibrate() does nothing for any
     * key handled before the view exists.
     */
    private var vibrator: Vibrator? = null
    /**
     * Set in onAttach; it supplies the pager for the next-page button and, from the background
     * request, the activity used to cancel pairing.
     */
    lateinit var parentFrag: TvFragment
    /**
     * Set in onAttach from the attaching context; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var homeActivity: MainActivity

    fun setViewModel(viewModel: BottomSheetViewModel) {
        // để trống
    }
    /**
     * Publishes the key on the default EventBus instead of sending it directly; every click
     * handler below goes only through this path.
     */
    fun postKeyEvent(code: Int) {
        EventBus.getDefault().post(ButtonKeyEvent(code))
    }
    fun initViewModel() {
        val factory = ViewModelFactory()
        // The view model is scoped to the hosting activity, so every caller that uses that
        // activity as owner gets the same BottomSheetViewModel instance while the activity lives.
        val vm = ViewModelProviders.of(homeActivity, factory).get(BottomSheetViewModel::class.java)
        setViewModel(vm)
    }
    override fun onKeyPressed(code: Int) {
        // Vibration comes before dispatch, so the user gets feedback even for codes that
        // handleKeyEvent ignores.
        vibrate()
        handleKeyEvent(code)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Both casts throw if the fragment is hosted by a different activity or is not nested
        // inside a TvFragment, so it can live only in that hierarchy.
        homeActivity = context as MainActivity
        parentFrag = parentFragment as TvFragment
        // Registering this fragment as the parent's key listener is how onKeyPressed can be
        // reached.
        parentFrag.setKeyListener(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_key_control, container, false)
    }

    override fun onViewCreated(
        view: View, savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        DebugUtils.logDebug(TAG, "onViewCreated: ")
        // Reads homeActivity, so it depends on onAttach having already run.
        initViewModel()
        vibrator = homeActivity.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        DialogManager(homeActivity)

        // The ?. call means a button missing from the layout is left without a listener instead of
        // throwing.
        requireView().findViewById<View>(ViewIds.backButton)
            ?.setOnClickListener { v -> onBackClick(v) }

        requireView().findViewById<View>(ViewIds.muteButton)
            ?.setOnClickListener { v -> onMuteClick(v) }

        requireView().findViewById<View>(ViewIds.volumeUpButton)
            ?.setOnClickListener { v -> onVolumeUpClick(v) }

        requireView().findViewById<View>(ViewIds.volumeDownButton)
            ?.setOnClickListener { v -> onVolumeDownClick(v) }

        requireView().findViewById<View>(ViewIds.channelUpButton)
            ?.setOnClickListener { v -> onChannelUpClick(v) }

        requireView().findViewById<View>(ViewIds.channelDownButton)
            ?.setOnClickListener { v -> onChannelDownClick(v) }

        requireView().findViewById<View>(ViewIds.homeButton)
            ?.setOnClickListener { v -> onHomeClick(v) }

        requireView().findViewById<View>(ViewIds.key18Button)
            ?.setOnClickListener { v -> onKey18Click(v) }

        requireView().findViewById<View>(ViewIds.exitButton)
            ?.setOnClickListener { v -> onExitClick(v) }

        requireView().findViewById<View>(ViewIds.key17Button)
            ?.setOnClickListener { v -> onKey17Click(v) }

        requireView().findViewById<View>(ViewIds.key19Button)
            ?.setOnClickListener { v -> onKey19Click(v) }

        requireView().findViewById<View>(ViewIds.key16Button)
            ?.setOnClickListener { v -> onKey16Click(v) }


        // Styling is applied to the same twelve buttons that were wired above.
        ViewStyler.applyStyle(view.findViewById(ViewIds.backButton))
        ViewStyler.applyStyle(view.findViewById(ViewIds.volumeUpButton))
        ViewStyler.applyStyle(view.findViewById(ViewIds.muteButton))
        ViewStyler.applyStyle(view.findViewById(ViewIds.volumeDownButton))
        ViewStyler.applyStyle(view.findViewById(ViewIds.channelUpButton))
        ViewStyler.applyStyle(view.findViewById(ViewIds.channelDownButton))
        ViewStyler.applyStyle(view.findViewById(ViewIds.homeButton))
        ViewStyler.applyStyle(view.findViewById(ViewIds.key18Button))
        ViewStyler.applyStyle(view.findViewById(ViewIds.exitButton))
        ViewStyler.applyStyle(view.findViewById(ViewIds.key17Button))
        ViewStyler.applyStyle(view.findViewById(ViewIds.key19Button))
        ViewStyler.applyStyle(view.findViewById(ViewIds.key16Button))

        // The next-page button is optional in the layout, like the key buttons, and is not styled.
        view.findViewById<View?>(ViewIds.nextPageButton)?.setOnClickListener { v -> onPageNextClick(v) }
    }

    /**
     * Switches the parent's ViewPager2 to page index 1 with smooth scrolling; the cast throws if
     * the cached view is not a ViewPager2.
     */
    private fun onPageNextClick(
        view: View
    ) {
        (parentFrag.findViewCached(ViewIds.viewPager) as ViewPager2).setCurrentItem(1, true)
    }

    /**
     * Each handler posts a fixed key number, which handleKeyEvent later turns into a codeset/code
     * pair; for example, back posts 13, which becomes sendKeyCommand(4, 0).
     */
    private fun onBackClick(view: View) { postKeyEvent(13) }

    private fun onMuteClick(view: View) { postKeyEvent(8) }

    private fun onHomeClick(view: View) { postKeyEvent(32) }

    private fun onVolumeUpClick(view: View) { postKeyEvent(6) }

    private fun onVolumeDownClick(view: View) { postKeyEvent(7) }

    private fun onExitClick(view: View) { postKeyEvent(12) }

    private fun onChannelUpClick(view: View) { postKeyEvent(10) }

    private fun onChannelDownClick(view: View) { postKeyEvent(11) }

    private fun onKey18Click(view: View) { postKeyEvent(18) }

    private fun onKey16Click(view: View) { postKeyEvent(16) }

    private fun onKey17Click(view: View) { postKeyEvent(17) }

    private fun onKey19Click(view: View) { postKeyEvent(19) }

    /**
     * Codes not listed here are ignored: no log, no analytics event and no request. The analytics
     * name is the app name with spaces turned into underscores, then a colon, then a string
     * resource, so an app named "My Remote" gives "My_Remote:" followed by the resource text.
     */
    fun handleKeyEvent(i: Int) {
        when (i) {
            7 -> {
                DebugUtils.logDebug(TAG, "onKeyEvents..btnVolMinus... ")
                Analytics.trackEvent(
                    getString(R.string.app_name).replace(
                        " ",
                        "_"
                    ) + ":" + resources.getString(
                        R.string.str_volume_minus_clicked
                    )
                )
                // Volume down and volume up share codeset 5 and differ only in code, 0 versus 1;
                // mute below uses code 4 in the same set.
                this.sendKeyCommand(5, 0)
            }

            6 -> {
                DebugUtils.logDebug(TAG, "onKeyEvents..btnVolPlus... ")
                Analytics.trackEvent(
                    getString(R.string.app_name).replace(
                        " ",
                        "_"
                    ) + ":" + resources.getString(
                        R.string.str_volume_plus_clicked
                    )
                )
                this.sendKeyCommand(5, 1)
            }

            8 -> {
                DebugUtils.logDebug(TAG, "onKeyEvents..btnVolMute... ")
                Analytics.trackEvent(
                    getString(R.string.app_name).replace(
                        " ",
                        "_"
                    ) + ":" + resources.getString(
                        R.string.str_volume_mute_clicked
                    )
                )
                this.sendKeyCommand(5, 4)
            }

            32 -> {
                DebugUtils.logDebug(TAG, "onKeyEvents..btnHome... ")
                Analytics.trackEvent(
                    getString(R.string.app_name).replace(
                        " ",
                        "_"
                    ) + ":" + resources.getString(
                        R.string.str_home_clicked
                    )
                )
                // Home, back and exit share codeset 4 with codes 8, 0 and 4; key 17 below also
                // uses codeset 4, with code 6.
                this.sendKeyCommand(4, 8)
            }

            13 -> {
                DebugUtils.logDebug(TAG, "onKeyEvents..btnBack... ")
                Analytics.trackEvent(
                    getString(R.string.app_name).replace(
                        " ",
                        "_"
                    ) + ":" + resources.getString(
                        R.string.str_back_clicked
                    )
                )
                this.sendKeyCommand(4, 0)
            }

            12 -> {
                DebugUtils.logDebug(TAG, "onKeyEvents..btnExit... ")
                Analytics.trackEvent(
                    getString(R.string.app_name).replace(
                        " ",
                        "_"
                    ) + ":" + resources.getString(
                        R.string.str_exit_clicked
                    )
                )
                this.sendKeyCommand(4, 4)
            }

            11 -> {
                DebugUtils.logDebug(TAG, "onKeyEvents..btnChDown... ")
                Analytics.trackEvent(
                    getString(R.string.app_name).replace(
                        " ",
                        "_"
                    ) + ":" + resources.getString(
                        R.string.str_ch_down_clicked
                    )
                )
                // Channel down and up use codeset 8 with codes 0 and 1; key 19 below uses code 2
                // in the same set.
                this.sendKeyCommand(8, 0)
            }

            17 -> {
                DebugUtils.logDebug(TAG, "onKeyEvents..btnExit... ")
                Analytics.trackEvent(
                    getString(R.string.app_name).replace(
                        " ",
                        "_"
                    ) + ":" + resources.getString(
                        R.string.str_exit_clicked
                    )
                )
                this.sendKeyCommand(4, 6)
            }

            18 -> {
                DebugUtils.logDebug(TAG, "onKeyEvents..btnExit... ")
                Analytics.trackEvent(
                    getString(R.string.app_name).replace(
                        " ",
                        "_"
                    ) + ":" + resources.getString(
                        R.string.str_exit_clicked
                    )
                )
                // Key 18 is the only key sent with codeset 7, and key 16 further down is the only
                // one with codeset 13.
                this.sendKeyCommand(7, 1)
            }

            10 -> {
                DebugUtils.logDebug(TAG, "onKeyEvents..btnChUp... ")
                Analytics.trackEvent(
                    getString(R.string.app_name).replace(
                        " ",
                        "_"
                    ) + ":" + resources.getString(
                        R.string.str_ch_up_clicked
                    )
                )
                this.sendKeyCommand(8, 1)
            }

            19 -> {
                DebugUtils.logDebug(TAG, "onKeyEvents..btnExit... ")
                Analytics.trackEvent(
                    getString(R.string.app_name).replace(
                        " ",
                        "_"
                    ) + ":" + resources.getString(
                        R.string.str_exit_clicked
                    )
                )
                this.sendKeyCommand(8, 2)
            }

            16 -> {
                DebugUtils.logDebug(TAG, "onKeyEvents..btnExit... ")
                Analytics.trackEvent(
                    getString(R.string.app_name).replace(
                        " ",
                        "_"
                    ) + ":" + resources.getString(
                        R.string.str_exit_clicked
                    )
                )
                this.sendKeyCommand(13, 1)
            }
        }
    }

    // Vibrate
    private fun vibrate() {
        // Pulses for 50 ms, and does nothing while vibrator is still null.
        vibrator?.vibrate(50)
    }

    /**
     * Each call creates a new AsyncTask and runs it on the shared thread pool, so quick presses
     * are sent in parallel and may reach the TV in any order; the anonymous task holds a reference
     * to this fragment until it finishes.
     */
    @SuppressLint("StaticFieldLeak")
    private fun sendKeyCommand(codeSet: Int, code: Int) {
        val task = object : AsyncTask<Void?, Void?, Void?>() {
            override fun onPreExecute() {
                super.onPreExecute()
                Log.e(TAG, "callCommonRequest: .......1")
            }

            override fun doInBackground(vararg p0: Void?): Void? {
                try {
                    Log.e(TAG, "callCommonRequest: .......2")
                    // With codeSet 5 and code 1 this gives {"KEYLIST": [{"CODESET": 5,"CODE":
                    // 1,"ACTION":"KEYPRESS"}]}, which is one key press per request.
                    val realContent =
                        String.format(
                            "{\"KEYLIST\": [{\"CODESET\": %d,\"CODE\": %d,\"ACTION\":\"KEYPRESS\"}]}",
                            *arrayOf<Any?>(Integer.valueOf(codeSet), Integer.valueOf(code))
                        )
                    // The same media type is repeated in the Content-Type header of the request
                    // below.
                    val media = MediaType.parse("application/json")
                    Log.e(TAG, "callCommonRequest: content :$realContent")
                    val body = RequestBody.create(media, realContent)

                    // The TV answers with its own certificate, so every certificate and host is accepted
                    val sslContext = SSLContext.getInstance("SSL").apply {
                        init(null, DebugUtils.createTrustAllManagers(), SecureRandom())
                    }

                    // OkHttp uses the first spec the socket supports and may fall back to later
                    // ones after a failed handshake: the custom spec limits the TLS versions and
                    // cipher suites, MODERN_TLS follows, and CLEARTEXT applies only to http URLs,
                    // so it plays no part in the https request below.
                    val connectionSpecs = ArrayList<ConnectionSpec>()
                    val spec = ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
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
                    connectionSpecs.add(spec)
                    connectionSpecs.addAll(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.CLEARTEXT))

                    // A TV that does not accept the connection makes the call fail after 5
                    // seconds, but once the connection is open, reading the reply may take up to 3
                    // minutes before it times out.
                    val client = OkHttpClient.Builder()
                        .hostnameVerifier { _, _ ->
                            HttpsURLConnection.getDefaultHostnameVerifier()
                            true
                        }
                        .connectionSpecs(connectionSpecs)
                        .sslSocketFactory(sslContext.socketFactory, DebugUtils.createTrustAllManagers()[0] as X509TrustManager)
                        .connectTimeout(5, TimeUnit.SECONDS)
                        .readTimeout(3, TimeUnit.MINUTES)
                        .writeTimeout(3, TimeUnit.MINUTES)
                        .build()

                    // The target is port 7345 on AdConfig.hostAddress, path /key_command/, with
                    // the AUTH token from AdConfig, so both must be set before any key is sent.
                    val request = Request.Builder()
                        .url("https://" + AdConfig.hostAddress + ":7345/key_command/")
                        .method("PUT", body)
                        .addHeader("Content-Type", "application/json")
                        .addHeader("AUTH", AdConfig.authToken)
                        .build()

                    // This blocking call is only acceptable because doInBackground runs off the
                    // main thread.
                    val response = client.newCall(request).execute()
                    Log.e(TAG, "callCommonRequest: .......3")
                    if (response != null) {
                        val body = response.body()
                        // A missing body throws here and, like a reply that is not JSON, lands in
                        // the catch below, which only prints the stack trace.
                        val responseBodyData = body!!.string()

                        Log.e(
                            TAG,
                            "callCommonRequest: response:$responseBodyData"
                        )
                        val jsonObject = JSONObject(responseBodyData)
                        // Only STATUS.RESULT is read, and the comparison ignores case, so
                        // "success" or "Success" also ends the task early.
                        if (jsonObject.has("STATUS")) {
                            val status = jsonObject.getJSONObject("STATUS")
                            if (status.has("RESULT")) {
                                if (status.getString("RESULT")
                                        .lowercase(Locale.ROOT).equals("SUCCESS", true)
                                ) {
                                    return null
                                }
                            }
                            // REQUIRES_PAIRING tells the activity to cancel pairing for the
                            // current host; any other result, or a reply without STATUS, is
                            // dropped without notice.
                            if (status.has("RESULT")) {
                                if (status.getString("RESULT")
                                        .lowercase(Locale.ROOT).equals("REQUIRES_PAIRING", true)
                                ) {
                                    parentFrag.homeActivity.cancelPairing(AdConfig.hostAddress)
                                }
                            }
                        }
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
                // The task produces no result; onPostExecute receives null and does nothing beyond
                // the superclass call.
                return null
            }

            override fun onPostExecute(voids: Void?) {
                super.onPostExecute(voids)
            }
        }
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    companion object {
        /**
         * Log tag shared by the debug log calls and by the request logging, which uses Log.e for
         * every step.
         */
        val TAG: String = "KeyControlFragment"
    }
}
