package com.ixsavo.control.smart.remote.vizio.utils;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.RequestBody;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.Host;

@RunWith(RobolectricTestRunner.class)
public class ApiRequestTaskTest {
    @ClassRule
    public static final TestRule CONFIG_SERVER = Host.configServerAround("{}");

    @Test
    public void apiRequestReportsWhatTheServerAnswered() {
        List<String> events = new ArrayList<>();
        ApiRequestTask.ApiResponseListener listener = new ApiRequestTask.ApiResponseListener() {
            @Override
            public void onStart() {
                events.add("start");
            }

            @Override
            public HashMap<String, String> getHeaders() {
                return null;
            }

            @Override
            public RequestBody getBody() {
                return null;
            }

            @Override
            public void onResponse(String response) {
                // Records only whether the body holds "openapp", which the custom-ads answer is
                // expected to contain.
                events.add("response " + response.contains("openapp"));
            }

            @Override
            public void onComplete() {
                events.add("complete");
            }

            @Override
            public void onError(String error, int responseCode) {
                events.add("error " + responseCode);
            }
        };
        new ApiRequestTask(RuntimeEnvironment.getApplication(), 11011, "https://cdn.app.cms.example/api.php?id=7", null, listener).execute();
        Host.idleUntil(() -> events.size() == 2);
        new ApiRequestTask(RuntimeEnvironment.getApplication(), 11011, "https://cdn.app.cms.example/custom-ads.json", null, listener).execute();
        Host.idleUntil(() -> events.size() == 5);
        // With no HTTP answer at all, the error carries -1 in place of a status code.
        new ApiRequestTask(RuntimeEnvironment.getApplication(), 11011, "not a url", null, listener).execute();
        Host.idleUntil(() -> events.size() == 7);
        assertEquals(List.of("start", "error 404", "start", "response true", "complete", "start", "error -1"), events);
    }
}
