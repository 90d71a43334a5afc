package backend

import android.app.Application
import android.os.Looper
import app.launch.AppSession
import com.miroto.base2.manager.ActivityStackManager
import net.config.ApiConfig
import org.robolectric.Shadows.shadowOf

/**
 * Points the app's session at this backend replacement, logged out. ServerConfig.url is read once
 * per JVM, so the client's host is set as well.
 */
fun BackendServer.serveApp(app: Application) {
    System.setProperty("app.server.url", url)
    ActivityStackManager.init(app)
    AppSession.ensureInitialized()
    ApiConfig.getDefault().setApiHost(url)
    AppSession.clearSession()
}

/** Runs the main looper, where the app's network replies arrive, until [done] holds or [timeoutMs] pass. */
fun idleUntil(timeoutMs: Long = 5000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!done() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}
