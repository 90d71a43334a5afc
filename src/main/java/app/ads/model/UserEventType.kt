package app.ads.model

/** The kinds of user behaviour the ad trigger reacts to. */
enum class UserEventType { CLICK, SWIPE_UP, SWIPE_DOWN, SWIPE_LEFT, SWIPE_RIGHT, MESSAGE }
