/*
 * Stateless singleton that sends the user to the app market through goToAppMarket(false).
 */
package app.withdraw

import app.util.goToAppMarket

object OpenRatingAction : () -> Unit {
    override fun invoke() {
        goToAppMarket(false)
    }
}
