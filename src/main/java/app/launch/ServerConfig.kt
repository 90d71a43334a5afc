package app.launch

object ServerConfig {
    /**
     * Built on first access, then the same string is reused.
     */
    val url: String by lazy {
        "http://cb.service.example"
    }
}
