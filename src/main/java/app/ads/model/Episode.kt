package app.ads.model

/** One episode in the episode picker: its number (1-based) and whether it is still locked. */
data class Episode(val number: Int, val isLocked: Boolean)
