package app.ads.model

import java.io.Serializable

/**
 * The page SecondMainActivity shows, passed as its "MAIN_TYPE" extra.
 */
enum class MainType : Serializable {
    LOGIN, SEARCH, PRIVACY_SETTING, UNSUBSCRIBE, MODIFY_ACCOUNT, ABOUT, MODIFY_NAME, MESSAGE, SETTINGS, WALLET_FLOW
}
