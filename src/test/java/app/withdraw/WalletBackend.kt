package app.withdraw

import android.app.Application
import android.os.Looper
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import app.launch.AppSession
import backend.BackendServer
import backend.serveApp
import coil.Coil
import coil.ImageLoader
import coil.intercept.Interceptor
import coil.request.ImageResult
import coil.transition.Transition
import org.robolectric.Shadows.shadowOf

/** Starts the backend replacement, points the app at it and signs a new user in. */
fun startBackendAndLogin(app: Application, openId: String): BackendServer {
    val backend = BackendServer().start()
    backend.serveApp(app)
    check(AppSession.loginWithWechat("小明", "", openId).blockingFirst())
    // Robolectric's clock stands still while Compose waits, so a crossfade would never end
    Coil.setImageLoader(ImageLoader.Builder(app).components { add(NoCrossfade) }.build())
    return backend
}

private object NoCrossfade : Interceptor {
    override suspend fun intercept(chain: Interceptor.Chain): ImageResult =
        chain.proceed(chain.request.newBuilder().transitionFactory(Transition.Factory.NONE).build())
}

/**
 * Runs the main looper (network replies arrive on it) and the Compose clock by hand until [text]
 * shows (as a whole text when [substring] is false): a loading spinner never lets Compose fall idle
 * on its own.
 */
fun ComposeTestRule.waitForText(text: String, substring: Boolean = true) {
    mainClock.autoAdvance = false
    try {
        val end = System.currentTimeMillis() + 5000
        while (onAllNodes(hasText(text, substring = substring)).fetchSemanticsNodes().isEmpty()) {
            check(System.currentTimeMillis() < end) { "\"$text\" not shown" }
            shadowOf(Looper.getMainLooper()).idle()
            mainClock.advanceTimeBy(50)
            Thread.sleep(10)
        }
    } finally {
        mainClock.autoAdvance = true
    }
}
