package app.launch

import app.ads.model.AdPosition
import app.util.parseIntList
import app.util.parseIntPairMap
import app.util.parseStringIntMap
import app.util.parseStringPairMap
import app.util.splitCommaList

/**
 * 远程配置读取工具
 * 各项设置从 AppSession 的 otherInfoSetting 中读取；开关类设置为 "Yes" 时返回 true，否则返回 null
 */
object RemoteConfig {

    /**
     * Every getter reads AppSession's current settings on each call, so nothing is cached. Switch
     * getters return true only when the value is exactly "Yes" (case-sensitive). A missing
     * settings map, a missing key or any other value gives null, never false, so callers must
     * treat null as off.
     */
    fun isInstantRedPacket(): Boolean? {
        return if (AppSession.getSettingOrDefault().otherInfoSetting?.get("InstantRedPacket") == "Yes") true else null
    }

    fun isNewbieRedPacket(): Boolean? {
        return if (AppSession.getSettingOrDefault().otherInfoSetting?.get("NewbieRedPacket") == "Yes") true else null
    }

    /**
     * Numeric getters return null for a missing key, a non-numeric value or one outside the Int
     * range. For example, "3" gives 3, while "3.0" or "abc" gives null.
     */
    fun getSplashCount(): Int? {
        return AppSession.getSettingOrDefault().otherInfoSetting?.get("SplashCount")?.toIntOrNull()
    }

    /**
     * Map and list getters fall back to an empty collection when the key or the settings map is
     * absent, so callers never receive null.
     */
    fun getSwipeDownAd(): Map<String, Int?> {
        val value = AppSession.getSettingOrDefault().otherInfoSetting?.get("SwipeDownAd")
        return value?.let { parseStringIntMap(it) } ?: emptyMap()
    }

    fun getSwipeDownAdCount(): Int? {
        return AppSession.getSettingOrDefault().otherInfoSetting?.get("SwipeDownAdCount")?.toIntOrNull()
    }

    fun getSwipeDownAdToast(): Map<String, List<String>?> {
        val value = AppSession.getSettingOrDefault().otherInfoSetting?.get("SwipeDownAdToast")
        return value?.let { parseStringPairMap(it) } ?: emptyMap()
    }

    fun getSwipeLeftAd(): Map<String, Int?> {
        val value = AppSession.getSettingOrDefault().otherInfoSetting?.get("SwipeLeftAd")
        return value?.let { parseStringIntMap(it) } ?: emptyMap()
    }

    fun getSwipeLeftAdCount(): Int? {
        return AppSession.getSettingOrDefault().otherInfoSetting?.get("SwipeLeftAdCount")?.toIntOrNull()
    }

    fun getSwipeLeftAdToast(): Map<String, List<String>?> {
        val value = AppSession.getSettingOrDefault().otherInfoSetting?.get("SwipeLeftAdToast")
        return value?.let { parseStringPairMap(it) } ?: emptyMap()
    }

    fun getSwipeRightAd(): Map<String, Int?> {
        val value = AppSession.getSettingOrDefault().otherInfoSetting?.get("SwipeRightAd")
        return value?.let { parseStringIntMap(it) } ?: emptyMap()
    }

    fun getSwipeRightAdCount(): Int? {
        return AppSession.getSettingOrDefault().otherInfoSetting?.get("SwipeRightAdCount")?.toIntOrNull()
    }

    fun getSwipeRightAdToast(): Map<String, List<String>?> {
        val value = AppSession.getSettingOrDefault().otherInfoSetting?.get("SwipeRightAdToast")
        return value?.let { parseStringPairMap(it) } ?: emptyMap()
    }

    fun getSwipeUpAd(): Map<String, Int?> {
        val value = AppSession.getSettingOrDefault().otherInfoSetting?.get("SwipeUpAd")
        return value?.let { parseStringIntMap(it) } ?: emptyMap()
    }

    fun getSwipeUpAdCount(): Int? {
        return AppSession.getSettingOrDefault().otherInfoSetting?.get("SwipeUpAdCount")?.toIntOrNull()
    }

    fun getSwipeUpAdToast(): Map<String, List<String>?> {
        val value = AppSession.getSettingOrDefault().otherInfoSetting?.get("SwipeUpAdToast")
        return value?.let { parseStringPairMap(it) } ?: emptyMap()
    }

    fun getAutoTriggerInterval(): Int? {
        return AppSession.getSettingOrDefault().otherInfoSetting?.get("AutoTriggerInterval")?.toIntOrNull()
    }

    /**
     * Returns null for a missing or unparsable value; "0.25" gives 0.25.
     */
    fun getBigRedPacketRatio(): Double? {
        return AppSession.getSettingOrDefault().otherInfoSetting?.get("BigRedPacketRatio")?.toDoubleOrNull()
    }

    /**
     * Unlike the other switches, this one matches "Review" in the AppStoreState key rather than
     * "Yes".
     */
    fun isAppStoreReview(): Boolean? {
        return if (AppSession.getSettingOrDefault().otherInfoSetting?.get("AppStoreState") == "Review") true else null
    }

    fun isUserPrivacyAgreed(): Boolean? {
        return if (AppSession.getSettingOrDefault().otherInfoSetting?.get("UserPrivacyState") == "Yes") true else null
    }

    fun getDetailDrawAdShowType(): Int? {
        return AppSession.getSettingOrDefault().otherInfoSetting?.get("DetailDrawAdShowType")?.toIntOrNull()
    }

    fun getTabs(): List<String> {
        val value = AppSession.getSettingOrDefault().otherInfoSetting?.get("Tab")
        return value?.let { splitCommaList(it) } ?: emptyList()
    }

    /**
     * Returns the raw string without parsing; an empty stored value comes back as is, not as null.
     */
    fun getCode(): String? {
        return AppSession.getSettingOrDefault().otherInfoSetting?.get("Code")
    }

    fun isGetLocationByYourself(): Boolean? {
        // The stored key is spelled "GetLocationByYourSelf", which differs in case from the method
        // name; the lookup must keep the key's spelling.
        return if (AppSession.getSettingOrDefault().otherInfoSetting?.get("GetLocationByYourSelf") == "Yes") true else null
    }

    /** 热点区广告设置 */
    fun getHeatZoneAd(): Map<String, Int> {
        val value = AppSession.getSettingOrDefault().otherInfoSetting?.get("HeatZoneAd")
        return value?.let { parseStringIntMap(it) } ?: emptyMap()
    }

    /** 热点区广告计数设置 */
    fun getHeatZoneAdCount2(): Map<String, Int> {
        val value = AppSession.getSettingOrDefault().otherInfoSetting?.get("HeatZoneAdCount2")
        return value?.let { parseStringIntMap(it) } ?: emptyMap()
    }

    /** 热点区广告提示 */
    fun getHeatZoneAdToast(): Map<String, List<String>?> {
        val value = AppSession.getSettingOrDefault().otherInfoSetting?.get("HeatZoneAdToast")
        return value?.let { parseStringPairMap(it) } ?: emptyMap()
    }

    fun getHomeDrawAdShowType(): Int? {
        return AppSession.getSettingOrDefault().otherInfoSetting?.get("HomeDrawAdShowType")?.toIntOrNull()
    }

    fun getInsertDetailDrawAd(): List<Int> {
        val value = AppSession.getSettingOrDefault().otherInfoSetting?.get("InsertDetailDrawAd")
        return value?.let { parseIntList(it) } ?: emptyList()
    }

    fun getInsertEarnBannerAd(): Map<Int, Int?> {
        val value = AppSession.getSettingOrDefault().otherInfoSetting?.get("InsertEarnBannerAd")
        return value?.let { parseIntPairMap(it) } ?: emptyMap()
    }

    fun getInsertHomeDrawAd(): List<Int> {
        val value = AppSession.getSettingOrDefault().otherInfoSetting?.get("InsertHomeDrawAd")
        return value?.let { parseIntList(it) } ?: emptyList()
    }

    fun getInsertMineBannerAd(): Map<Int, Int?> {
        val value = AppSession.getSettingOrDefault().otherInfoSetting?.get("InsertMineBannerAd")
        return value?.let { parseIntPairMap(it) } ?: emptyMap()
    }

    fun isOnlyIcpNumber(): Boolean? {
        // The key uses the capitalised "OnlyICPNumber", not the method's casing.
        return if (AppSession.getSettingOrDefault().otherInfoSetting?.get("OnlyICPNumber") == "Yes") true else null
    }

    fun isRewardPlayAgain(): Boolean? {
        return if (AppSession.getSettingOrDefault().otherInfoSetting?.get("RewardPlayAgain") == "Yes") true else null
    }

    fun getLevel(): Int? {
        return AppSession.getSettingOrDefault().otherInfoSetting?.get("Level")?.toIntOrNull()
    }

    fun getLoopAdCoolDownMinute(): Int? {
        return AppSession.getSettingOrDefault().otherInfoSetting?.get("LoopAdCoolDownMinute")?.toIntOrNull()
    }

    fun getLoopInterstitialAd(): Map<String, Int?> {
        val value = AppSession.getSettingOrDefault().otherInfoSetting?.get("LoopInterstitialAd")
        return value?.let { parseStringIntMap(it) } ?: emptyMap()
    }

    fun getLoopInterstitialAdCount(): Int? {
        return AppSession.getSettingOrDefault().otherInfoSetting?.get("LoopInterstitialAdCount")?.toIntOrNull()
    }

    fun getLoopInterstitialAdToast(): Map<String, List<String>?> {
        val value = AppSession.getSettingOrDefault().otherInfoSetting?.get("LoopInterstitialAdToast")
        return value?.let { parseStringPairMap(it) } ?: emptyMap()
    }

    fun isMaskAdTrackPosition(position: AdPosition): Boolean? {
        // The key is built per position: a position whose getKey() returns "K" reads
        // "MaskAdTrackPosition_K". A position with no such key reads as null.
        return if (AppSession.getSettingOrDefault().otherInfoSetting?.get("MaskAdTrackPosition_${position.getKey()}") == "Yes") true else null
    }

    fun isMaskJx(): Boolean? {
        return if (AppSession.getSettingOrDefault().otherInfoSetting?.get("MaskJx") == "Yes") true else null
    }

    fun getRewardPlayAgainToast(): String? {
        return AppSession.getSettingOrDefault().otherInfoSetting?.get("RewardPlayAgainToast")
    }
}
