package app.config

import app.launch.RemoteConfig

/** Whether the app store is reviewing this version (remote AppStoreState "Review"). */
object ReviewConfig {
    val isStoreReview: Boolean get() = RemoteConfig.isAppStoreReview == true
}
