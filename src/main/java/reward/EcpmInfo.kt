package reward

/** The play-again reward offer that GlobalVM.fetchPlayAgainInfo hands to the ad reporter. */
data class EcpmInfo(val allow: Boolean, val rewardName: String, val rewardAmount: Int)
