package app.launch

object ServerConfig {
    /**
     * Built on first access, then the same string is reused. The system property app.server.url
     * points it elsewhere (this machine's backend replacement in runs and tests).
     */
    val url: String by lazy {
        System.getProperty("app.server.url") ?: "http://cb.service.example"
    }

    /** The IP-location service; the system property app.iplocation.url points it elsewhere. */
    val ipLocationUrl: String by lazy {
        System.getProperty("app.iplocation.url") ?: "http://ip-api.com/json/?lang=zh-CN"
    }
}
