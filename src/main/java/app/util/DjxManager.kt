/*
 * Configures the DJX short-drama SDK and builds its widgets for the app's screens. initSdk, or
 * initialize, which only forwards to it, hands DJXSdk.init a config with privacy and login hooks.
 * startSdk then starts the SDK asynchronously, and its callback broadcasts the outcome on the
 * event bus. The widget builders share one unlock mode and a free-episode count of 5. Their detail
 * configs hide most player chrome and add custom draw ads only when remote config lists ad slots.
 */
package app.util

import android.app.Activity
import android.app.Application
import android.content.Context
import android.util.Log
import app.base.AdSwitch
import app.core.ToastUtils
import app.launch.RemoteConfig
import app.ui.withdraw.DramaDrawAdView
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.DJXSdkConfig
import com.bytedance.sdk.djx.IDJXCustomView
import com.bytedance.sdk.djx.IDJXWidget
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaAdCustomProvider
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaHomeListener
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.model.DJXDramaDetailConfig
import com.bytedance.sdk.djx.model.DJXDramaUnlockAdMode
import com.bytedance.sdk.djx.model.DJXError
import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams
import com.bytedance.sdk.djx.params.DJXWidgetDramaHomeParams
import com.bytedance.sdk.djx.params.DJXWidgetDrawParams
import com.miroto.base2.bus.LiveEventBus
import com.miroto.dmiao.activity.DramaDetailActivity
import com.miroto.dmiao.fragment.MyDramaDrawFragment
import com.miroto.dmiao.fragment.ShortTabDramaDrawFragment
import com.miroto.dmiao.utils.DJXListenerFactory

object DjxManager {
    /**
     * Shared by every detail config built here and returned by getUnlockAdMode, so all screens use
     * the same unlock mode.
     */
    private val unlockAdMode = DJXDramaUnlockAdMode.MODE_SPECIFIC

    fun initialize(application: Application) {
        initSdk(application)
    }

    fun initSdk(application: Application) {
        // Debug logging follows the ad switch, and newUser is always set to true.
        val config = DJXSdkConfig.Builder()
            .debug(AdSwitch.isShow())
            .newUser(true)
            .build()
        // Privacy answers come from DjxPrivacyController, and login requests are routed through
        // LoginRouter.
        config.setPrivacyController(DjxPrivacyController())
        config.setRouter(LoginRouter())
        DJXSdk.init(application, "SDK_Setting_5680671.json", config)
    }

    fun startSdk() {
        // Start completes asynchronously; the result reaches onSdkInit through this callback.
        DJXSdk.start { success, msg, error ->
            onSdkInit(success, msg, error)
        }
    }

    private fun onSdkInit(success: Boolean, msg: String?, error: DJXError?) {
        Log.d("DJXHolder", "doInitTask: $success, $msg, $error")
        // Posts on both success and failure, so subscribers to "DJXSdkSuccess" learn the outcome
        // either way; javaObjectType gives the boxed Boolean class that the channel is keyed by.
        LiveEventBus.getInstance().get("DJXSdkSuccess", Boolean::class.javaObjectType).post(success)
        if (!success) {
            // A toast is shown only on failure, and the message may be null.
            ToastUtils.showToast(msg)
        }
    }

    fun createDrawWidget(fragment: MyDramaDrawFragment): IDJXWidget {
        // The 5 is the same free-episode count that getFreeEpisodeCount returns; the unlock
        // listener is bound to the fragment's activity.
        val config = DJXDramaDetailConfig.obtain(
            unlockAdMode,
            5,
            DJXListenerFactory.createUnlockListener(fragment.requireActivity())
        )
        config.infiniteScrollEnabled(true)
        // The drama listener delegate gets null as its inner listener, while ad events go to
        // AdListenerDelegate.
        config.listener(DramaListenerDelegate(null))
        config.adListener(AdListenerDelegate())
        // Hides likes, favorites, the reward dialog, the back and more buttons, and the top and
        // bottom info, but keeps the cellular-data toast.
        config.hideLikeButton(true)
        config.hideFavorButton(true)
        config.hideRewardDialog(true)
        config.hideBack(true, null)
        config.hideMore(true)
        config.hideTopInfo(true)
        config.hideBottomInfo(true)
        config.hideCellularToast(false)
        // Both tip margins and both offsets are given -1.
        config.setScriptTipsTopMargin(-1)
        config.setIcpTipsBottomMargin(-1)
        config.setTopOffset(-1)
        config.setBottomOffset(-1)
        // Ad slots come from remote config; with an empty list no custom provider is set, so the
        // detail view shows no custom draw ads.
        val adPositions: List<*> = RemoteConfig.insertHomeDrawAd
        if (adPositions.isNotEmpty()) {
            config.adCustomProvider(object : IDJXDramaAdCustomProvider() {
                override fun getDetailDrawAdPositions(): List<*> = adPositions
                // Builds a new ad view on each call and maps a null show type to 0;
                // requireActivity throws if the fragment is detached by then.
                override fun getDetailAdDrawView(): IDJXCustomView? =
                    DramaDrawAdView(RemoteConfig.homeDrawAdShowType ?: 0, fragment.requireActivity())
            })
        }
        // The feed uses no ad offset, content and channel type 1 and refresh off, and hides the
        // drama entry, info, close button and channel name. The bottom offset is the holder's
        // factor truncated to Int plus 56, so a factor of 2.75 gives 2 + 56 = 58.
        return DJXSdk.factory().createDraw(
            DJXWidgetDrawParams.obtain()
                .adOffset(0)
                .drawContentType(1)
                .drawChannelType(1)
                .hideLikeButton(true)
                .hideFavorButton(true)
                .hideDramaEnter(true)
                .hideDramaInfo(true)
                .enableRefresh(false)
                .progressBarStyle(1)
                .hideClose(true, null)
                .hideChannelName(true)
                .detailConfig(config)
                .bottomOffset(FactorHolder.factor.toInt() + 56)
                .listener(DrawListenerDelegate(DJXListenerFactory.createDrawListener(fragment)))
        )
    }

    /**
     * Same as createDrawWidget, except for the enter delegate and the fragment it hands to
     * createDrawListener. Keep the two builders in step.
     */
    fun createShortTabDrawWidget(fragment: ShortTabDramaDrawFragment): IDJXWidget {
        val config = DJXDramaDetailConfig.obtain(
            unlockAdMode,
            5,
            DJXListenerFactory.createUnlockListener(fragment.requireActivity())
        )
        config.infiniteScrollEnabled(true)
        config.listener(DramaListenerDelegate(null))
        config.adListener(AdListenerDelegate())
        config.hideLikeButton(true)
        config.hideFavorButton(true)
        config.hideRewardDialog(true)
        config.hideBack(true, null)
        config.hideMore(true)
        config.hideTopInfo(true)
        config.hideBottomInfo(true)
        config.hideCellularToast(false)
        config.setScriptTipsTopMargin(-1)
        config.setIcpTipsBottomMargin(-1)
        config.setTopOffset(-1)
        config.setBottomOffset(-1)
        val adPositions: List<*> = RemoteConfig.insertHomeDrawAd
        if (adPositions.isNotEmpty()) {
            config.adCustomProvider(object : IDJXDramaAdCustomProvider() {
                override fun getDetailDrawAdPositions(): List<*> = adPositions
                override fun getDetailAdDrawView(): IDJXCustomView? =
                    DramaDrawAdView(RemoteConfig.homeDrawAdShowType ?: 0, fragment.requireActivity())
            })
        }
        // Unlike createDrawWidget, this feed sets an enter delegate, so entering a drama runs
        // openDramaDetail with the play duration reached so far.
        return DJXSdk.factory().createDraw(
            DJXWidgetDrawParams.obtain()
                .adOffset(0)
                .drawContentType(1)
                .drawChannelType(1)
                .setEnterDelegate { context, drama, playDuration ->
                    openDramaDetail(context, drama, playDuration)
                }
                .hideLikeButton(true)
                .hideFavorButton(true)
                .hideDramaEnter(true)
                .hideDramaInfo(true)
                .enableRefresh(false)
                .progressBarStyle(1)
                .hideClose(true, null)
                .hideChannelName(true)
                .detailConfig(config)
                .bottomOffset(FactorHolder.factor.toInt() + 56)
                .listener(DrawListenerDelegate(DJXListenerFactory.createDrawListener(fragment)))
        )
    }

    /**
     * Builds the drama home tab from its own detail config with the shared unlock mode and 5 free
     * episodes, and hides the back button; a null listener is still wrapped in
     * DramaHomeListenerDelegate.
     */
    fun createDramaHomeWidget(activity: Activity, listener: IDJXDramaHomeListener?): IDJXWidget {
        val params = DJXWidgetDramaHomeParams.obtain(
            DJXDramaDetailConfig.obtain(
                unlockAdMode,
                5,
                DJXListenerFactory.createUnlockListener(activity)
            )
        )
            .showBackBtn(false)
            .listener(DramaHomeListenerDelegate(listener))
        return DJXSdk.factory().createDramaHome(params)
    }

    /**
     * Opens the detail screen with 0 and the SKIT_MIXED entry source, passing the play duration by
     * name.
     */
    private fun openDramaDetail(context: Context, drama: DJXDrama?, playDuration: Int) {
        // null is passed on as is.
        DramaDetailActivity.start(
            context, drama, 0, DJXWidgetDramaDetailParams.DJXDramaEnterFrom.SKIT_MIXED,
            playDuration = playDuration
        )
    }

    /**
     * Returns the same MODE_SPECIFIC value used in every config built here.
     */
    fun getUnlockAdMode(): DJXDramaUnlockAdMode {
        return unlockAdMode
    }

    // Fixed count; the index is not used
    fun getFreeEpisodeCount(index: Int): Int {
        // Matches the 5 passed to every DJXDramaDetailConfig.obtain call in this object.
        return 5
    }

    /** The watch timer's checks per round: one per free episode, so the first phase spans them. */
    fun getDefaultDrawType(totalEpisodes: Int): Int = getFreeEpisodeCount(totalEpisodes)
}
