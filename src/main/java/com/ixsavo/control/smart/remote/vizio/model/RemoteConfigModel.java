/*
 * Holds a flat set of string, boolean and int settings and carries them between Android components
 * by implementing Parcelable. Callers either fill a fresh instance through its setters or rebuild
 * one from a Parcel through CREATOR, which calls the protected Parcel constructor. Every read and
 * write goes straight to a field with no validation, so any value, including null strings, is
 * accepted and kept as given. The Parcel constructor and writeToParcel must handle the 34 values
 * in exactly the same sequence, because a Parcel holds no field names and only that order gives
 * each value its meaning.
 */
package com.ixsavo.control.smart.remote.vizio.model;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public class RemoteConfigModel implements Parcelable {
    /**
     * The single static Companion instance is built through its public marker constructor with a
     * null argument, since its no-argument constructor is private.
     */
    public static final Companion Companion = new Companion(null);
    /**
     * Declaration order here does not match the Parcel order, so the Parcel methods, not this
     * list, decide where each value sits in the stream.
     */
    private String privacyPolicy,adAppId, adBannerAdId1, adBannerAdId2, adInterstitialAdId1, adInterstitialAdId2, adRewardAdId1, adRewardAdId2, adAppOpenAdId1, adAppOpenAdId2, adNativeAdId1, adNativeAdId2;
    /**
     * Booleans default to false and versionCode to 0 when an instance is made with the no-argument
     * constructor, while every String field starts as null.
     */
    private boolean versionCheck, versionForceUpdate, appSuspend;
    private String externalPrimaryAPI;
    private String versionName;
    private int versionCode;
    private String versionUpdateMsg;
    private String versionDownloadUrl;
    private String versionUpdateMsgImage;
    private String externalThirdAPI;
    private String bannerCustom,interstitialCustom,nativeCustom,openAdCustom,Interstitial_splash,App_open_resume,Native_language,Native_Home,Native_VizioTV_Searching,Native_VizioTV_DigitalRemote,Baner_VizioTV_Channel;


    /**
     * Leaves all fields at their defaults, so a caller must use the setters to fill anything it
     * needs before writing the object to a Parcel.
     */
    public RemoteConfigModel() {
    }

    /**
     * Reads 17 strings, then three bytes and one int, then 12 more strings, which mirrors
     * writeToParcel step for step; a read that is added, dropped or moved shifts every later field
     * onto the wrong value.
     */
    protected RemoteConfigModel(Parcel in) {
        // Rejects a null Parcel with an exception before any read takes place, so no field is left
        // half-filled from a missing source.
        Intrinsics.checkNotNullParameter(in, "parcel");
        privacyPolicy = in.readString();
        adAppId = in.readString();
        adBannerAdId1 = in.readString();
        adBannerAdId2 = in.readString();
        adInterstitialAdId1 = in.readString();
        adInterstitialAdId2 = in.readString();
        adRewardAdId1 = in.readString();
        adRewardAdId2 = in.readString();
        adAppOpenAdId1 = in.readString();
        adAppOpenAdId2 = in.readString();
        adNativeAdId1 = in.readString();
        adNativeAdId2 = in.readString();
        // Read in the same order as writeToParcel writes
        externalPrimaryAPI = in.readString();
        versionName = in.readString();
        versionDownloadUrl = in.readString();
        versionUpdateMsg = in.readString();
        versionUpdateMsgImage = in.readString();
        // Each boolean comes back as one byte, where any nonzero value counts as true;
        // writeToParcel only ever writes 1 or 0, so true written as 1 reads back as true.
        versionCheck = in.readByte() != 0;
        versionForceUpdate = in.readByte() != 0;
        appSuspend = in.readByte() != 0;
        // The int follows the three flag bytes, matching the point where writeToParcel writes
        // versionCode, not where the field is declared.
        versionCode = in.readInt();

        // This second block of 12 strings comes after the int in the stream, so new fields must be
        // appended in the same position in both methods to keep older reads aligned.
        externalThirdAPI = in.readString();
        bannerCustom = in.readString();
        interstitialCustom = in.readString();
        nativeCustom = in.readString();
        openAdCustom = in.readString();
        Interstitial_splash= in.readString();
        App_open_resume= in.readString();
        Native_language=in.readString();
        Native_Home=in.readString();
        Native_VizioTV_Searching=in.readString();
        Native_VizioTV_DigitalRemote=in.readString();
        Baner_VizioTV_Channel=in.readString();
    }

    /**
     * The getters are final, so a subclass can add behaviour but cannot change what any of these
     * accessors return.
     */
    public final String getAdAppId() {
        return adAppId;
    }

    public final String getAdAppOpenAdId1() {
        return adAppOpenAdId1;
    }

    public final String getAdAppOpenAdId2() {

        return adAppOpenAdId2;
    }

    public final String getAdBannerAdId1() {

        return adBannerAdId1;
    }

    public final String getAdBannerAdId2() {

        return adBannerAdId2;
    }

    public final String getAdInterstitialAdId1() {

        return adInterstitialAdId1;
    }

    public final String getAdInterstitialAdId2() {

        return adInterstitialAdId2;
    }

    public final String getAdNativeAdId1() {

        return adNativeAdId1;
    }

    public final String getAdNativeAdId2() {

        return adNativeAdId2;
    }

    public final String getAdRewardAdId1() {

        return adRewardAdId1;
    }

    public final String getAdRewardAdId2() {

        return adRewardAdId2;
    }

    /**
     * Returns the flag as it was last set or read from a Parcel, with false when neither has
     * happened.
     */
    public final boolean getAppSuspend() {

        return appSuspend;
    }

    /**
     * Getters for the underscore-named fields keep the field spelling in their method names, so
     * callers must use these exact names.
     */
    public final String getApp_open_resume() {
        return App_open_resume;
    }

    public final String getBaner_VizioTV_Channel() {
        return Baner_VizioTV_Channel;
    }

    public final String getBannerCustom() {
        return bannerCustom;
    }

    public final String getExternalPrimaryAPI() {

        return externalPrimaryAPI;
    }

    public final String getExternalThirdAPI() {

        return externalThirdAPI;
    }


    public final String getInterstitialCustom() {
        return interstitialCustom;
    }

    public final String getInterstitial_splash() {
        return Interstitial_splash;
    }

    public final String getNativeCustom() {
        return nativeCustom;
    }

    public final String getNative_Home() {
        return Native_Home;
    }
    public final String getNative_VizioTV_DigitalRemote() {
        return Native_VizioTV_DigitalRemote;
    }

    public final String getNative_VizioTV_Searching() {
        return Native_VizioTV_Searching;
    }



    public final String getNative_language() {
        return Native_language;
    }

    public final String getOpenAdCustom() {
        return openAdCustom;
    }

    public final String getPrivacyPolicy() {
        return privacyPolicy;
    }

    public final boolean getVersionCheck() {
        return versionCheck;
    }

    /**
     * Returns 0 on a default-built instance, because no code here assigns a fallback value.
     */
    public final int getVersionCode() {
        return versionCode;
    }

    public final String getVersionDownloadUrl() {
        return versionDownloadUrl;
    }

    public final boolean getVersionForceUpdate() {
        return versionForceUpdate;
    }

    public final String getVersionName() {
        return versionName;
    }

    public final String getVersionUpdateMsg() {
        return versionUpdateMsg;
    }

    public final String getVersionUpdateMsgImage() {
        return versionUpdateMsgImage;
    }

    /**
     * Setters store the argument as given, including null; a null string later passes through
     * writeString and comes back as null from readString.
     */
    public final void setAdAppId(String adAppId) {
        this.adAppId = adAppId;
    }

    public final void setAdAppOpenAdId1(String adAppOpenAdId1) {
        this.adAppOpenAdId1 = adAppOpenAdId1;
    }

    public final void setAdAppOpenAdId2(String adAppOpenAdId2) {
        this.adAppOpenAdId2 = adAppOpenAdId2;
    }

    public final void setAdBannerAdId1(String adBannerAdId1) {
        this.adBannerAdId1 = adBannerAdId1;
    }

    public final void setAdBannerAdId2(String adBannerAdId2) {
        this.adBannerAdId2 = adBannerAdId2;
    }

    public final void setAdInterstitialAdId1(String adInterstitialAdId1) {
        this.adInterstitialAdId1 = adInterstitialAdId1;
    }

    public final void setAdInterstitialAdId2(String adInterstitialAdId2) {
        this.adInterstitialAdId2 = adInterstitialAdId2;
    }

    public final void setAdNativeAdId1(String adNativeAdId1) {
        this.adNativeAdId1 = adNativeAdId1;
    }

    public final void setAdNativeAdId2(String adNativeAdId2) {
        this.adNativeAdId2 = adNativeAdId2;
    }

    public final void setAdRewardAdId1(String adRewardAdId1) {
        this.adRewardAdId1 = adRewardAdId1;
    }

    public final void setAdRewardAdId2(String adRewardAdId2) {
        this.adRewardAdId2 = adRewardAdId2;
    }

    public final void setAppSuspend(boolean appSuspend) {
        this.appSuspend = appSuspend;
    }

    /**
     * The parameter name differs from the field it sets; only the assignment target decides which
     * value changes.
     */
    public final void setApp_open_resume(String appOpenResume) {
        this.App_open_resume = appOpenResume;
    }

    public final void setBaner_VizioTV_Channel(String banerVizioTvChannel) {
        this.Baner_VizioTV_Channel = banerVizioTvChannel;
    }

    public final void setBannerCustom(String bannerCustom) {
        this.bannerCustom = bannerCustom;
    }

    public final void setExternalPrimaryAPI(String externalPrimaryAPI) {
        this.externalPrimaryAPI = externalPrimaryAPI;
    }

    public final void setExternalThirdAPI(String externalThirdAPI) {
        this.externalThirdAPI = externalThirdAPI;
    }

    public final void setInterstitialCustom(String interstitialCustom) {
        this.interstitialCustom = interstitialCustom;
    }

    public final void setInterstitial_splash(String interstitialSplash) {
        this.Interstitial_splash = interstitialSplash;
    }

    public final void setNativeCustom(String nativeCustom) {
        this.nativeCustom = nativeCustom;
    }

    public final void setNative_Home(String nativeHome) {
        this.Native_Home = nativeHome;
    }

    public final void setNative_VizioTV_DigitalRemote(String nativeVizioTvDigitalRemote) {
        this.Native_VizioTV_DigitalRemote = nativeVizioTvDigitalRemote;
    }

    public final void setNative_VizioTV_Searching(String nativeVizioTvSearching) {
        this.Native_VizioTV_Searching = nativeVizioTvSearching;
    }

    public final void setNative_language(String nativeLanguage) {
        this.Native_language = nativeLanguage;
    }

    public final void setOpenAdCustom(String openAdCustom) {
        this.openAdCustom = openAdCustom;
    }

    public final void setPrivacyPolicy(String privacyPolicy) {
        this.privacyPolicy = privacyPolicy;
    }

    public final void setVersionCheck(boolean versionCheck) {
        this.versionCheck = versionCheck;
    }

    public final void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public final void setVersionDownloadUrl(String versionDownloadUrl) {
        this.versionDownloadUrl = versionDownloadUrl;
    }

    public final void setVersionForceUpdate(boolean versionForceUpdate) {
        this.versionForceUpdate = versionForceUpdate;
    }

    public final void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public final void setVersionUpdateMsg(String versionUpdateMsg) {
        this.versionUpdateMsg = versionUpdateMsg;
    }

    public final void setVersionUpdateMsgImage(String versionUpdateMsgImage) {
        this.versionUpdateMsgImage = versionUpdateMsgImage;
    }

    /**
     * Builds a name=value list by string concatenation, so null strings show as the text null and
     * booleans and the int appear in their plain decimal or true/false form.
     */
    public String toString() {
        return "RemoteConfigModel(privacyPolicy=" + this.privacyPolicy + ", adAppId=" + this.adAppId + ", adBannerAdId1=" + this.adBannerAdId1 + ", adBannerAdId2=" + this.adBannerAdId2 + ", adInterstitialAdId1=" + this.adInterstitialAdId1 + ", adInterstitialAdId2=" + this.adInterstitialAdId2 + ", adRewardAdId1=" + this.adRewardAdId1 + ", adRewardAdId2=" + this.adRewardAdId2 + ", adAppOpenAdId1=" + this.adAppOpenAdId1 + ", adAppOpenAdId2=" + this.adAppOpenAdId2 + ", adNativeAdId1=" + this.adNativeAdId1 + ", adNativeAdId2=" + this.adNativeAdId2 + ", versionCheck=" + this.versionCheck + ", versionForceUpdate=" + this.versionForceUpdate + ", appSuspend=" + this.appSuspend + ", versionCode=" + this.versionCode + ", versionName=" + this.versionName + ", externalPrimaryAPI=" + this.externalPrimaryAPI + ", versionDownloadUrl=" + this.versionDownloadUrl + ", versionUpdateMsg=" + this.versionUpdateMsg + ", versionUpdateMsgImage=" + this.versionUpdateMsgImage + ", externalThirdAPI=" + this.externalThirdAPI + ", bannerCustom=" + this.bannerCustom + ", interstitialCustom=" + this.interstitialCustom + ", nativeCustom=" + this.nativeCustom + ", openAdCustom=" + this.openAdCustom + ")";
    }

    /**
     * Returns 0 to signal that the Parcel holds no special objects such as file descriptors, only
     * plain strings, bytes and an int.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the same 34 values in the same sequence the Parcel constructor reads them; the flags
     * argument is not consulted, so every write is the same regardless of how the caller uses the
     * result.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        // Fails fast on a null destination before any write, so a partial stream is never produced
        // from this check.
        Intrinsics.checkNotNullParameter(parcel, "dest");
        parcel.writeString(this.privacyPolicy);
        parcel.writeString(this.adAppId);
        parcel.writeString(this.adBannerAdId1);
        parcel.writeString(this.adBannerAdId2);
        parcel.writeString(this.adInterstitialAdId1);
        parcel.writeString(this.adInterstitialAdId2);
        parcel.writeString(this.adRewardAdId1);
        parcel.writeString(this.adRewardAdId2);
        parcel.writeString(this.adAppOpenAdId1);
        parcel.writeString(this.adAppOpenAdId2);
        parcel.writeString(this.adNativeAdId1);
        parcel.writeString(this.adNativeAdId2);
        parcel.writeString(this.externalPrimaryAPI);
        parcel.writeString(this.versionName);
        parcel.writeString(this.versionDownloadUrl);
        parcel.writeString(this.versionUpdateMsg);
        parcel.writeString(this.versionUpdateMsgImage);
        // Each boolean becomes a single byte of 1 for true or 0 for false; for example,
        // versionForceUpdate true writes 1, which the constructor turns back into true through its
        // nonzero test.
        parcel.writeByte((byte) (this.versionCheck ? 1 : 0));
        parcel.writeByte((byte) (this.versionForceUpdate ? 1 : 0));
        parcel.writeByte((byte) (this.appSuspend ? 1 : 0));
        // versionCode goes out as a 4-byte int right after the three flag bytes; moving it would
        // misalign every string that follows.
        parcel.writeInt(this.versionCode);

        // The trailing 12 strings must stay in this order because the constructor assigns them
        // positionally, starting with externalThirdAPI and ending with Baner_VizioTV_Channel.
        parcel.writeString(this.externalThirdAPI);
        parcel.writeString(this.bannerCustom);
        parcel.writeString(this.interstitialCustom);
        parcel.writeString(this.nativeCustom);
        parcel.writeString(this.openAdCustom);
        parcel.writeString(this.Interstitial_splash);
        parcel.writeString(this.App_open_resume);
        parcel.writeString(this.Native_language);
        parcel.writeString(this.Native_Home);
        parcel.writeString(this.Native_VizioTV_Searching);
        parcel.writeString(this.Native_VizioTV_DigitalRemote);
        parcel.writeString(this.Baner_VizioTV_Channel);

    }
      /**
       * Has no fields or methods of its own beyond its constructors, so it carries no state shared
       * with the outer class.
       */
      public static final class Companion {
        private Companion() {
        }

        /**
         * Delegates to the private constructor and ignores the marker, which exists only to give
         * this public constructor a distinct signature.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Android looks up this public static field named CREATOR to rebuild instances, so renaming or
     * removing it stops Parcel-based transfer of this type.
     */
    public static final Parcelable.Creator<RemoteConfigModel> CREATOR = new Parcelable.Creator<RemoteConfigModel>() {
        public RemoteConfigModel createFromParcel(Parcel parcel) {
            // Repeats the null check here, so a null Parcel is rejected before the constructor
            // runs.
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            return new RemoteConfigModel(parcel);
        }

        // Returns an array of the requested length with every slot null; the framework fills it,
        // and a negative size throws from the array creation itself.
        public RemoteConfigModel[] newArray(int size) {
            return new RemoteConfigModel[size];
        }
    };

}
