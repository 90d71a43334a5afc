package app.ad.mediation

/** The ad kinds of the mediation test menu. */
enum class AdType { Splash, Reward, Full, Feed, FeedNative, Banner, BannerNative, Draw, DrawNative }
