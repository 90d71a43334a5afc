package backend

import android.app.Application
import app.launch.AppSession
import com.miroto.base2.manager.ActivityStackManager
import net.config.ApiConfig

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
