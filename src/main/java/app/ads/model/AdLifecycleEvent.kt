package app.ads.model

/** The lifecycle events of an ad SDK's activity that AdPreloader records. */
enum class AdLifecycleEvent { CREATED, STARTED, RESUMED, PAUSED, STOPPED, DESTROYED }
