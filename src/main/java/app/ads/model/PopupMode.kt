package app.ads.model

/** Auto: the red-packet card slides in by itself; Manual: opened by the user. */
enum class PopupMode { Auto, Manual }
