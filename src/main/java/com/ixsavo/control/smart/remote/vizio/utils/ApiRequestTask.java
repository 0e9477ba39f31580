/*
 * Runs one HTTP GET or POST with OkHttp and reports the outcome through an ApiResponseListener.
 * onPreExecute shows the optional progress view and calls onStart. doInBackground takes the body
 * and headers from the listener and sends the request. It passes a non-empty 200 or 401 body to
 * onResponse and records the success flag, status code and error text in fields. onPostExecute
 * hides the view and turns those fields into onComplete or onError. doInBackground always returns
 * -1, so the fields are the only channel between the steps.
 */
package com.ixsavo.control.smart.remote.vizio.utils;

import android.content.Context;
import android.view.View;

import com.vizio.remote.control.smartremote.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.CipherSuite;
import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.TlsVersion;

import org.json.JSONException;

public class ApiRequestTask extends AsyncTaskCoroutine<Object, Object> {
    HashMap<String, String> headers;
    RequestBody payload;
    private final Context context;
    private final int requestType;
    private WeakReference<Context> contextRef;
    String errorMessage = "";
    private final String requestUrl;
    private final View progressView;
    private final ApiResponseListener listener;
    /**
     * Set to 1 once the listener has taken the response and to 0 for each recorded failure. It
     * stays at its default 0 when the URL is rejected, which then reports onError with an empty
     * message and code -1.
     */
    private int isSuccess;
    /**
     * Stays -1 unless a network response arrives; once one does, it holds that status code for
     * both success and error reports.
     */
    int responseCode = -1;

    public ApiRequestTask(Context context, int requestType, String url, View view, ApiResponseListener apiResponseListener) {
        this.context = context;
        this.requestType = requestType;
        requestUrl = url;
        progressView = view;
        listener = apiResponseListener;
        contextRef = new WeakReference<>(context);
        DebugUtils.logDebug("MyAsyncClass", "MyAsyncClass: requestUrl" + url);
    }

    @Override
    public void onPostExecute(Object ojt) {
        super.onPostExecute(ojt);
        // Does nothing once the weakly held context has been cleared, so no listener call is made
        // in that case.
        if (contextRef.get() != null) {
            if (progressView != null) {
                progressView.setVisibility(View.GONE);
            }
            if (listener != null) {
                if (isSuccess == 1) {
                    listener.onComplete();
                } else if (isSuccess == 0) {
                    listener.onError(errorMessage, responseCode);
                } else {
                    errorMessage = context.getString(R.string.str_error_unknown);
                    listener.onError(errorMessage, responseCode);
                }
            }
        }
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        if (progressView != null) {
            progressView.setVisibility(View.VISIBLE);
        }

        if (listener != null) {
            listener.onStart();
        }
    }

    @Override
    public Object doInBackground(Object... objects) {
        // A URL that is null or lacks "http" skips the request entirely and falls through to
        // return -1 with isSuccess still 0.
        if (requestUrl != null && requestUrl.contains("http")) {
            if (listener != null) payload = listener.getBody();
            if (listener != null) headers = listener.getHeaders();

            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(requestUrl);
            Request request;

            // 11111 marks a POST request, anything else is sent as GET
            if (requestType == 11111) {
                requestBuilder.post(payload);
            } else {
                requestBuilder.get();
            }

            try {
                DebugUtils.logDebug("MyAsyncClass", "doInBackground: requestBody" + requestBuilder.toString());
            } catch (Exception e) {
                e.printStackTrace();
                DebugUtils.logDebug("MyAsyncClass", "doInBackground: catch " + e.getMessage());
            }

            // Headers whose value is null are skipped; the rest are added in the map's iteration
            // order.
            if (headers != null) {
                for (String key : headers.keySet()) {
                    String value = headers.get(key);
                    if (value != null) {
                        requestBuilder.addHeader(key, value);
                    }
                }
            }

            request = requestBuilder.build();
            // The custom spec limits TLS to versions 1.2, 1.1 and 1.0 with the listed cipher
            // suites. MODERN_TLS follows it, and CLEARTEXT is added so plain http URLs are
            // accepted as well.
            List<ConnectionSpec> connectionSpecs = new ArrayList<>();
            connectionSpecs.add(new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                    .supportsTlsExtensions(true)
                    .tlsVersions(TlsVersion.TLS_1_2, TlsVersion.TLS_1_1, TlsVersion.TLS_1_0)
                    .cipherSuites(
                            CipherSuite.TLS_RSA_WITH_AES_128_GCM_SHA256,
                            CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256,
                            CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256,
                            CipherSuite.TLS_ECDHE_ECDSA_WITH_CHACHA20_POLY1305_SHA256,
                            CipherSuite.TLS_ECDHE_RSA_WITH_CHACHA20_POLY1305_SHA256,
                            CipherSuite.TLS_DHE_RSA_WITH_AES_128_GCM_SHA256)
                    .build());
            connectionSpecs.addAll(Arrays.asList(
                    ConnectionSpec.MODERN_TLS,
                    ConnectionSpec.CLEARTEXT
            ));

            try {
                // The hostname verifier only logs and then defers to HttpsURLConnection's default
                // verifier. Connecting gives up after 5 seconds, while reads and writes may each
                // wait up to 3 minutes.
                OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                        .hostnameVerifier(new HostnameVerifier() {
                            @Override
                            public boolean verify(String hostname, SSLSession session) {
                                HostnameVerifier hv =
                                        HttpsURLConnection.getDefaultHostnameVerifier();
                                DebugUtils.logDebug("MyAsyncClass", "verify: " + hostname);
                                return hv.verify(hostname, session);
                            }
                        })
                        .connectionSpecs(connectionSpecs)
                        .connectTimeout(5, TimeUnit.SECONDS)
                        .readTimeout(3, TimeUnit.MINUTES)
                        .writeTimeout(3, TimeUnit.MINUTES);

                OkHttpClient client = clientBuilder.build();
                Response response = client.newCall(request).execute();

                // A missing network response or body counts as a failure. The message is the
                // unknown-error text when isInternetConnected reports true, else the no-connection
                // text.
                if (response.networkResponse() == null || response.body() == null) {
                    isSuccess = 0;
                    errorMessage = DebugUtils.isInternetConnected(context) ? context.getString(R.string.str_error_unknown) : context.getString(R.string.str_error_no_internet_connection);
                    return -1;
                }

                responseCode = response.networkResponse().code();
                DebugUtils.logDebug("response_status", String.valueOf(responseCode));

                // 401 is passed on together with 200, so the listener also receives the body of an
                // unauthorized reply. Any other code, such as 404 or 500, closes the response and
                // reports the server-error text.
                if (responseCode != 200 && responseCode != 401) {
                    response.close();
                    isSuccess = 0;
                    errorMessage = DebugUtils.isInternetConnected(context) ? context.getString(R.string.str_error_internal_server_error) : context.getString(R.string.str_error_no_internet_connection);
                    return -1;
                }

                // string() reads the whole body; a zero-length body is treated as a failure.
                String res = response.body().string();

                if (res.equalsIgnoreCase("")) {
                    isSuccess = 0;
                    errorMessage = DebugUtils.isInternetConnected(context) ? context.getString(R.string.str_error_unknown) : context.getString(R.string.str_error_no_internet_connection);
                    return -1;
                }

                DebugUtils.logDebug("response_res", res);
                // onResponse runs inside doInBackground. A JSONException it throws lands in the
                // catch below and becomes a server-error report.
                if (listener != null) {
                    listener.onResponse(res);
                } else {
                    isSuccess = 0;
                    errorMessage = DebugUtils.isInternetConnected(context) ? context.getString(R.string.str_error_internal_server_error) : context.getString(R.string.str_error_no_internet_connection);
                    return -1;
                }

                // Success is recorded only after onResponse has returned without throwing.
                isSuccess = 1;
                return -1;

            } catch (Exception e) {
                isSuccess = 0;
                e.printStackTrace();
                DebugUtils.logDebug("response_eeeee", String.valueOf(e));
                errorMessage = DebugUtils.isInternetConnected(context) ? context.getString(R.string.str_error_internal_server_error) : context.getString(R.string.str_error_no_internet_connection);
            }
        }
        return -1;
    }

    /**
     * getHeaders, getBody and onResponse are called from doInBackground. onStart comes from
     * onPreExecute, and exactly one of onComplete or onError comes from onPostExecute.
     */
    public interface ApiResponseListener {
        void onStart();

        HashMap<String, String> getHeaders();

        RequestBody getBody();

        void onResponse(String response) throws JSONException;

        void onComplete();

        void onError(String error, int responseCode);
    }
}
