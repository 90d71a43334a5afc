package app.util2

/**
 * The path of the request whose response is being handled. ApiClient records it when the request
 * goes out; Retrofit's RxJava2 adapter runs the call and decodes its body on one thread, so the
 * response hook reads the path of its own request.
 */
object PathRecorder {
    private val path = ThreadLocal<String?>()

    fun record(value: String?) = path.set(value)

    fun getCurrentPath(): String? = path.get()
}
