package app.model

/**
 * The lock state of one Jx episode (1-based index), as the Jx player reads it.
 */
data class LockStatus(val index: Int, val locked: Boolean)
