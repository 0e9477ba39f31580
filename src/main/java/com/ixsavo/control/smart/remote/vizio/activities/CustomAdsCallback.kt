/*
 * Receives the reply to the second ad request started from PlashActivity and copies the custom
 * banner, interstitial, native and app-open values from its JSON into that activity's
 * remoteConfig. Every other callback does nothing, and the request gets no headers or body.
 */
package com.ixsavo.control.smart.remote.vizio.activities

import android.util.Log
import com.ixsavo.control.smart.remote.vizio.utils.ApiRequestTask
import okhttp3.RequestBody
import org.json.JSONObject

class CustomAdsCallback(private val activity: PlashActivity) : ApiRequestTask.ApiResponseListener {
    override fun onComplete() {}

    override fun onStart() {}

    override fun onResponse(result: String?) {
        // A null, empty or blank reply leaves remoteConfig untouched. Keys missing from the JSON
        // keep their fields, and nothing is written while remoteConfig is null.
        if (result != null && !result.isBlank() && result.isNotEmpty()) {
            val jSon = JSONObject(result)
            Log.e("PlashActivity", "parseJson: $jSon")
            if (jSon.has("banner")) {
                activity.remoteConfig?.bannerCustom = jSon.getString("banner")
            }
            if (jSon.has("intrestial")) {
                activity.remoteConfig?.interstitialCustom = jSon.getString("intrestial")
            }
            if (jSon.has("native")) {
                activity.remoteConfig?.nativeCustom = jSon.getString("native")
            }
            if (jSon.has("openapp")) {
                activity.remoteConfig?.openAdCustom = jSon.getString("openapp")
            }
        }
    }

    override fun onError(message: String?, errorCode: Int) {}

    override fun getHeaders(): HashMap<String, String>? {
        return null
    }

    override fun getBody(): RequestBody? {
        return null
    }
}
