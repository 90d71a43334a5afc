/*
 * Answers the DJX SDK's privacy queries: teenager mode is always off, and ICP-only display follows
 * remote config, false when unset.
 */
package app.util

import app.launch.RemoteConfig
import com.bytedance.sdk.djx.IDJXPrivacyController

class DjxPrivacyController : IDJXPrivacyController() {
    override fun isTeenagerMode(): Boolean = false
    override fun isOnlyICPNumber(): Boolean = RemoteConfig.isOnlyIcpNumber ?: false
}
