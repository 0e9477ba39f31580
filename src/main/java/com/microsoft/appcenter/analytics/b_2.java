/*
 * Holds a thread-safe map from property name to typed value. The getter returns the live map, so
 * callers change it in place.
 */
package com.microsoft.appcenter.analytics;

import com.microsoft.appcenter.ingestion.models.properties.TypedProperty;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class b_2 {
    private final Map<String, TypedProperty> properties = new ConcurrentHashMap();

    Map<String, TypedProperty> getProperties() {
        return this.properties;
    }
}
