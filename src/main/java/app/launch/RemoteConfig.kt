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
     * Returns null, never false, for an absent key or any value other than exactly "Yes", so "yes"
     * also gives null; callers have to read null as off.
     */
    fun isInstantRedPacket(): Boolean? {
        return if (AppSession.getSettingOrDefault().otherInfoSetting?.get("InstantRedPacket") == "Yes") true else null
    }

    fun isNewbieRedPacket(): Boolean? {
        return if (AppSession.getSettingOrDefault().otherInfoSetting?.get("NewbieRedPacket") == "Yes") true else null
    }

    /**
     * A missing key or a non-numeric value such as "3x" yields null, while "3" yields 3.
     */
    val splashCount: Int? get() {
        return AppSession.getSettingOrDefault().otherInfoSetting?.get("SplashCount")?.toIntOrNull()
    }

    /**
     * The swipe settings come in a set of three per direction: this map, a single Int count and a
     * text map. An absent key gives an empty map, and how a present string splits into entries is
     * up to parseStringIntMap.
     */
    val swipeDownAd: Map<String, Int> get() {
        val value = AppSession.getSettingOrDefault().otherInfoSetting?.get("SwipeDownAd")
        return value?.let { parseStringIntMap(it) } ?: emptyMap()
    }

    val swipeDownAdCount: Int? get() {
        return AppSession.getSettingOrDefault().otherInfoSetting?.get("SwipeDownAdCount")?.toIntOrNull()
    }

    val swipeDownAdToast: Map<String, String> get() {
        val value = AppSession.getSettingOrDefault().otherInfoSetting?.get("SwipeDownAdToast")
        return value?.let { parseStringPairMap(it) } ?: emptyMap()
    }

    val swipeLeftAd: Map<String, Int> get() {
        val value = AppSession.getSettingOrDefault().otherInfoSetting?.get("SwipeLeftAd")
        return value?.let { parseStringIntMap(it) } ?: emptyMap()
    }

    val swipeLeftAdCount: Int? get() {
        return AppSession.getSettingOrDefault().otherInfoSetting?.get("SwipeLeftAdCount")?.toIntOrNull()
    }

    val swipeLeftAdToast: Map<String, String> get() {
        val value = AppSession.getSettingOrDefault().otherInfoSetting?.get("SwipeLeftAdToast")
        return value?.let { parseStringPairMap(it) } ?: emptyMap()
    }

    val swipeRightAd: Map<String, Int> get() {
        val value = AppSession.getSettingOrDefault().otherInfoSetting?.get("SwipeRightAd")
        return value?.let { parseStringIntMap(it) } ?: emptyMap()
    }

    val swipeRightAdCount: Int? get() {
        return AppSession.getSettingOrDefault().otherInfoSetting?.get("SwipeRightAdCount")?.toIntOrNull()
    }

    val swipeRightAdToast: Map<String, String> get() {
        val value = AppSession.getSettingOrDefault().otherInfoSetting?.get("SwipeRightAdToast")
        return value?.let { parseStringPairMap(it) } ?: emptyMap()
    }

    val swipeUpAd: Map<String, Int> get() {
        val value = AppSession.getSettingOrDefault().otherInfoSetting?.get("SwipeUpAd")
        return value?.let { parseStringIntMap(it) } ?: emptyMap()
    }

    val swipeUpAdCount: Int? get() {
        return AppSession.getSettingOrDefault().otherInfoSetting?.get("SwipeUpAdCount")?.toIntOrNull()
    }

    val swipeUpAdToast: Map<String, String> get() {
        val value = AppSession.getSettingOrDefault().otherInfoSetting?.get("SwipeUpAdToast")
        return value?.let { parseStringPairMap(it) } ?: emptyMap()
    }

    val autoTriggerInterval: Int? get() {
        return AppSession.getSettingOrDefault().otherInfoSetting?.get("AutoTriggerInterval")?.toIntOrNull()
    }

    fun getBigRedPacketRatio(): Double? {
        return AppSession.getSettingOrDefault().otherInfoSetting?.get("BigRedPacketRatio")?.toDoubleOrNull()
    }

    /**
     * Unlike the other switches, this one matches "Review" on the AppStoreState key; any other
     * state, including an absent key, gives null.
     */
    val isAppStoreReview: Boolean? get() {
        return if (AppSession.getSettingOrDefault().otherInfoSetting?.get("AppStoreState") == "Review") true else null
    }

    /**
     * Reads the remote UserPrivacyState setting, which is separate from the locally stored
     * agreement time that PrivacyAgreementStep checks.
     */
    fun isUserPrivacyAgreed(): Boolean? {
        return if (AppSession.getSettingOrDefault().otherInfoSetting?.get("UserPrivacyState") == "Yes") true else null
    }

    fun getDetailDrawAdShowType(): Int? {
        return AppSession.getSettingOrDefault().otherInfoSetting?.get("DetailDrawAdShowType")?.toIntOrNull()
    }

    /**
     * With no Tab entry the list is empty, so a caller gets no tabs rather than null.
     */
    val tabs: List<String> get() {
        val value = AppSession.getSettingOrDefault().otherInfoSetting?.get("Tab")
        return value?.let { splitCommaList(it) } ?: emptyList()
    }

    /**
     * Returns the raw string with no parsing or check, or null when the key is absent.
     */
    fun getCode(): String? {
        return AppSession.getSettingOrDefault().otherInfoSetting?.get("Code")
    }

    /**
     * The key is spelled GetLocationByYourSelf with a capital S and must match the remote entry
     * exactly, even though the function name differs in case.
     */
    fun isGetLocationByYourself(): Boolean? {
        return if (AppSession.getSettingOrDefault().otherInfoSetting?.get("GetLocationByYourSelf") == "Yes") true else null
    }

    /** 热点区广告设置 */
    val heatZoneAd: Map<String, Int> get() {
        val value = AppSession.getSettingOrDefault().otherInfoSetting?.get("HeatZoneAd")
        return value?.let { parseStringIntMap(it) } ?: emptyMap()
    }

    /** 热点区广告计数设置 */
    val heatZoneAdCount2: Map<String, Int> get() {
        val value = AppSession.getSettingOrDefault().otherInfoSetting?.get("HeatZoneAdCount2")
        return value?.let { parseStringIntMap(it) } ?: emptyMap()
    }

    /** 热点区广告提示 */
    val heatZoneAdToast: Map<String, String> get() {
        val value = AppSession.getSettingOrDefault().otherInfoSetting?.get("HeatZoneAdToast")
        return value?.let { parseStringPairMap(it) } ?: emptyMap()
    }

    val homeDrawAdShowType: Int? get() {
        return AppSession.getSettingOrDefault().otherInfoSetting?.get("HomeDrawAdShowType")?.toIntOrNull()
    }

    fun getInsertDetailDrawAd(): List<Int> {
        val value = AppSession.getSettingOrDefault().otherInfoSetting?.get("InsertDetailDrawAd")
        return value?.let { parseIntList(it) } ?: emptyList()
    }

    /**
     * The values of this map may be null, so callers must handle both a missing key and a key
     * whose value is null.
     */
    val insertEarnBannerAd: Map<Int, Int?> get() {
        val value = AppSession.getSettingOrDefault().otherInfoSetting?.get("InsertEarnBannerAd")
        return value?.let { parseIntPairMap(it) } ?: emptyMap()
    }

    val insertHomeDrawAd: List<Int> get() {
        val value = AppSession.getSettingOrDefault().otherInfoSetting?.get("InsertHomeDrawAd")
        return value?.let { parseIntList(it) } ?: emptyList()
    }

    val insertMineBannerAd: Map<Int, Int?> get() {
        val value = AppSession.getSettingOrDefault().otherInfoSetting?.get("InsertMineBannerAd")
        return value?.let { parseIntPairMap(it) } ?: emptyMap()
    }

    val isOnlyIcpNumber: Boolean? get() {
        return if (AppSession.getSettingOrDefault().otherInfoSetting?.get("OnlyICPNumber") == "Yes") true else null
    }

    val isRewardPlayAgain: Boolean? get() {
        return if (AppSession.getSettingOrDefault().otherInfoSetting?.get("RewardPlayAgain") == "Yes") true else null
    }

    val level: Int? get() {
        return AppSession.getSettingOrDefault().otherInfoSetting?.get("Level")?.toIntOrNull()
    }

    /**
     * No range check is applied, so 0 or a negative value is returned as is.
     */
    val loopAdCoolDownMinute: Int? get() {
        return AppSession.getSettingOrDefault().otherInfoSetting?.get("LoopAdCoolDownMinute")?.toIntOrNull()
    }

    val loopInterstitialAd: Map<String, Int> get() {
        val value = AppSession.getSettingOrDefault().otherInfoSetting?.get("LoopInterstitialAd")
        return value?.let { parseStringIntMap(it) } ?: emptyMap()
    }

    val loopInterstitialAdCount: Int? get() {
        return AppSession.getSettingOrDefault().otherInfoSetting?.get("LoopInterstitialAdCount")?.toIntOrNull()
    }

    val loopInterstitialAdToast: Map<String, String> get() {
        val value = AppSession.getSettingOrDefault().otherInfoSetting?.get("LoopInterstitialAdToast")
        return value?.let { parseStringPairMap(it) } ?: emptyMap()
    }

    /**
     * The key is built per position: a position whose getKey() returns K reads
     * "MaskAdTrackPosition_K", so each position needs its own remote entry.
     */
    fun isMaskAdTrackPosition(position: AdPosition): Boolean? {
        return if (AppSession.getSettingOrDefault().otherInfoSetting?.get("MaskAdTrackPosition_${position.getKey()}") == "Yes") true else null
    }

    fun isMaskJx(): Boolean? {
        return if (AppSession.getSettingOrDefault().otherInfoSetting?.get("MaskJx") == "Yes") true else null
    }

    /**
     * Returns the raw text as is, and null when the key is absent, with no fallback to an empty
     * string.
     */
    val rewardPlayAgainToast: String? get() {
        return AppSession.getSettingOrDefault().otherInfoSetting?.get("RewardPlayAgainToast")
    }
}
