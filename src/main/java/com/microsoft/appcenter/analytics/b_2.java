package com.microsoft.appcenter.analytics;

import f3.f_2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class b_2 {
    /**
     * A concurrent map, so entries can be added and read from different threads without external
     * locking.
     */
    private final Map<String, f_2> a = new ConcurrentHashMap();

    Map<String, f_2> a() {
        return this.a;
    }
}
