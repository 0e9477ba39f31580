package com.ixsavo.control.smart.remote.vizio.utils;

import android.content.Context;
import android.view.View;

import com.vizio.remote.control.smartremote.R;

import h5.g_2;
import h5.j_2;
import h5.u_2;
import h5.x_2;
import h5.y_2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.json.JSONException;

public class ApiRequestTask extends AsyncTaskCoroutine<Object, Object> {
    HashMap<String, String> headers;
    y_2 payload;
    private final Context context;
    private final int requestType;
    private WeakReference<Context> contextRef;
    String errorMessage = "";
    private final String requestUrl;
    private final View progressView;
    private final ApiResponseListener listener;
    private int isSuccess;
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
        if (contextRef.get() != null) {
            if (progressView != null) {
                progressView.setVisibility(View.GONE);
            }
            if (listener != null) {
                if (isSuccess == 1) {
                    listener.onSuccess();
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
        if (requestUrl != null && requestUrl.contains("http")) {
            if (listener != null) payload = listener.getBody();
            if (listener != null) headers = listener.getHeaders();

            x_2.a_2 requestBuilder = new x_2.a_2();
            requestBuilder.j(requestUrl);
            x_2 request;

            // 11111 marks a POST request, anything else is sent as GET
            if (requestType == 11111) {
                requestBuilder.g(payload);
            } else {
                requestBuilder.c();
            }

            try {
                DebugUtils.logDebug("MyAsyncClass", "doInBackground: requestBody" + requestBuilder.toString());
            } catch (Exception e) {
                e.printStackTrace();
                DebugUtils.logDebug("MyAsyncClass", "doInBackground: catch " + e.getMessage());
            }

            if (headers != null) {
                for (String key : headers.keySet()) {
                    String value = headers.get(key);
                    if (value != null) {
                        requestBuilder.d(key, value);
                    }
                }
            }

            request = requestBuilder.b();
            List<j_2> connectionSpecs = new ArrayList<>();
            connectionSpecs.add(new j_2.a_2(j_2.g)
                    .d(true)
                    .e(h5.c0_2.TLS_1_2, h5.c0_2.TLS_1_1, h5.c0_2.TLS_1_0)
                    .b(
                            g_2.n,
                            g_2.p,
                            g_2.i,
                            g_2.s,
                            g_2.j,
                            g_2.k)
                    .a());
            connectionSpecs.addAll(Arrays.asList(
                    j_2.g,
                    j_2.h
            ));

            try {
                u_2.b_2 clientBuilder = new u_2.b_2()
                        .d(new HostnameVerifier() {
                            @Override
                            public boolean verify(String hostname, SSLSession session) {
                                HostnameVerifier hv =
                                        HttpsURLConnection.getDefaultHostnameVerifier();
                                DebugUtils.logDebug("MyAsyncClass", "verify: " + hostname);
                                return hv.verify(hostname, session);
                            }
                        })
                        .c(connectionSpecs)
                        .b(5, TimeUnit.SECONDS)
                        .e(3, TimeUnit.MINUTES)
                        .g(3, TimeUnit.MINUTES);

                u_2 client = clientBuilder.a();
                h5.z_2 response = client.r(request).e();

                if (response.P() == null || response.e() == null) {
                    isSuccess = 0;
                    errorMessage = DebugUtils.isInternetConnected(context) ? context.getString(R.string.str_error_unknown) : context.getString(R.string.str_error_no_internet_connection);
                    return -1;
                }

                responseCode = response.P().n();
                DebugUtils.logDebug("response_status", String.valueOf(responseCode));

                if (responseCode != 200 && responseCode != 401) {
                    isSuccess = 0;
                    errorMessage = DebugUtils.isInternetConnected(context) ? context.getString(R.string.str_error_internal_server_error) : context.getString(R.string.str_error_no_internet_connection);
                    return -1;
                }

                String res = response.e().O();

                if (res.equalsIgnoreCase("")) {
                    isSuccess = 0;
                    errorMessage = DebugUtils.isInternetConnected(context) ? context.getString(R.string.str_error_unknown) : context.getString(R.string.str_error_no_internet_connection);
                    return -1;
                }

                DebugUtils.logDebug("response_res", res);
                if (listener != null) {
                    listener.onResponse(res);
                } else {
                    isSuccess = 0;
                    errorMessage = DebugUtils.isInternetConnected(context) ? context.getString(R.string.str_error_internal_server_error) : context.getString(R.string.str_error_no_internet_connection);
                    return -1;
                }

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

    public interface ApiResponseListener {
        void onStart();

        HashMap<String, String> getHeaders();

        y_2 getBody();

        void onResponse(String response) throws JSONException;

        void onSuccess();

        void onError(String error, int responseCode);
    }
}
