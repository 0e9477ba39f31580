/*
 * Holds one app entry's id, name, icon, namespace, metadata and optional raw JSON, with getters,
 * setters and a JSON export. Identity is the id alone: equals and hashCode both use it, so two
 * entries with the same id but different names count as equal in sets and maps.
 */
package com.ixsavo.control.smart.remote.vizio.model;

import org.json.JSONException;
import org.json.JSONObject;

public class AppInfo {
    String iconURL;
    String id;
    int iconID;
    int namespace;
    String name;
    JSONObject raw;
    /**
     * Defaults to an empty string, so entries built without metadata still export a metaData key.
     */
    String metaData = "";

    public AppInfo() {
    }

    public AppInfo(String id) {
        this.id = id;
    }

    public AppInfo(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public AppInfo(String id, int namespace, String name, int iconID) {
        this(id, namespace, name, "", iconID);
    }

    public AppInfo(String appId, int namespace, String name, String metaData, int iconID) {
        this.id = appId;
        this.namespace = namespace;
        this.name = name;
        this.metaData = metaData;
        this.iconID = iconID;
    }

    /**
     * Another AppInfo is compared by id only, and any other object falls back to identity
     * equality. The id must be non-null whenever equals or hashCode runs.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof AppInfo) {
            return this.id.equals(((AppInfo) obj).id);
        }
        return super.equals(obj);
    }

    public int getIconID() {
        return this.iconID;
    }

    public String getIconURL() {
        return this.iconURL;
    }

    public String getId() {
        return this.id;
    }

    public String getMetaData() {
        return this.metaData;
    }

    public String getName() {
        return this.name;
    }

    public int getNamespace() {
        return this.namespace;
    }

    public JSONObject getRawData() {
        return this.raw;
    }

    @Override
    public int hashCode() {
        return this.id.hashCode();
    }

    public void setIconID(int id) {
        this.iconID = id;
    }

    public void setIconURL(String iconURL) {
        this.iconURL = iconURL;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMetaData(String metaData) {
        this.metaData = metaData;
    }

    /**
     * Trims surrounding whitespace, unlike the constructors, which store the name as given. The
     * argument must not be null.
     */
    public void setName(String name) {
        this.name = name.trim();
    }

    public void setNamespace(int namespace) {
        this.namespace = namespace;
    }

    public void setRawData(JSONObject rawData) {
        this.raw = rawData;
    }

    /**
     * The raw JSON is not written out. org.json drops a key whose value is null, so an unset name,
     * id or iconURL is simply absent from the result.
     */
    public JSONObject toJSONObject() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("name", this.name);
        obj.put("id", this.id);
        obj.put("iconURL", this.iconURL);
        obj.put("iconID", this.iconID);
        obj.put("namespace", this.namespace);
        obj.put("metaData", this.metaData);
        return obj;
    }
}
