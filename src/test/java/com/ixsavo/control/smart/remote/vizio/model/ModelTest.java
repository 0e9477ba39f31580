/*
 * Checks two model types. A remote config is written to a parcel and read back with its set
 * fields, its defaults and its toString intact. App records compare equal and hash alike when
 * their ids match, whatever their other fields. An app record's JSON output trims the name.
 */
package com.ixsavo.control.smart.remote.vizio.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModelTest {

    @Test
    public void remoteConfigSurvivesParcel() {
        RemoteConfigModel config = new RemoteConfigModel();
        config.setPrivacyPolicy("https://example.com/privacy");
        config.setAdInterstitialAdId2("ca-app-pub-1/2");
        config.setVersionUpdateMsgImage("image");
        config.setVersionCheck(true);
        config.setAppSuspend(true);
        config.setVersionCode(42);
        config.setExternalThirdAPI("https://example.com/ads");
        config.setBaner_VizioTV_Channel("banner");

        Parcel parcel = Parcel.obtain();
        config.writeToParcel(parcel, 0);
        // The creator must read from the start, so the position is rewound after writing.
        parcel.setDataPosition(0);
        RemoteConfigModel copy = RemoteConfigModel.CREATOR.createFromParcel(parcel);

        assertEquals(config.toString(), copy.toString());
        assertEquals("https://example.com/privacy", copy.getPrivacyPolicy());
        assertEquals("ca-app-pub-1/2", copy.getAdInterstitialAdId2());
        assertEquals("image", copy.getVersionUpdateMsgImage());
        assertTrue(copy.getVersionCheck());
        // Unset fields keep their defaults through the parcel: false for force update here and
        // null for the app id below.
        assertFalse(copy.getVersionForceUpdate());
        assertTrue(copy.getAppSuspend());
        assertEquals(42, copy.getVersionCode());
        assertEquals("banner", copy.getBaner_VizioTV_Channel());
        assertNull(copy.getAdAppId());
        assertThrows(NullPointerException.class, () -> config.writeToParcel(null, 0));
    }

    @Test
    public void appInfoIsEqualByIdAndWritesJson() throws Exception {
        AppInfo netflix = new AppInfo("11", 3, "Netflix", 7);
        // A record with the same id equals it even with another name and no namespace or icon, and
        // the hash code matches by id in the same way.
        assertEquals(netflix, new AppInfo("11", "Other name"));
        assertEquals(netflix.hashCode(), new AppInfo("11").hashCode());
        assertNotEquals(netflix, new AppInfo("12", "Netflix"));

        // The JSON drops the spaces around the name, gives metaData an empty string, and has no
        // icon URL key when none was set.
        netflix.setName("  Netflix  ");
        JSONObject json = netflix.toJSONObject();
        assertEquals("Netflix", json.getString("name"));
        assertEquals("11", json.getString("id"));
        assertEquals(3, json.getInt("namespace"));
        assertEquals(7, json.getInt("iconID"));
        assertEquals("", json.getString("metaData"));
        assertFalse(json.has("iconURL"));
    }

    @Test
    public void appInfoWithoutIdOrNameThrows() {
        // Comparing a record built without an id, or setting a null name, throws
        // NullPointerException instead of returning.
        assertThrows(NullPointerException.class, () -> new AppInfo().equals(new AppInfo("1")));
        assertThrows(NullPointerException.class, () -> new AppInfo("1").setName(null));
    }
}
