package app.ads.model

/** What AppSession's fetches report to GlobalVM.refreshUserData. */
enum class LoadResult {
    CASHBACK_OK,
    CASHBACK_FAIL,
    USER_INFO_OK,
    USER_INFO_FAIL,
    USER_ACCOUNT_OK,
    USER_ACCOUNT_FAIL,
    TIME_OUT,
}
