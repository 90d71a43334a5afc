/*
 * Backs a property with a SharedPreferences entry, opening the named file lazily and passing reads
 * and writes to getSpValue and putSpValue.
 */
package app.core

import android.content.Context
import com.miroto.base2.extentions.getSpValue
import com.miroto.base2.extentions.putSpValue
import com.miroto.base2.manager.ActivityStackManager
import java.lang.reflect.Type
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class SharedPrefDelegate<T:Any>(
    private val keyProvider: () -> String,
    private val cls: Class<*>,
    private val default: T,
    private val name: String = "save_canch",
    private val type: Type? = null
) : ReadWriteProperty<Any?, T> {

    private val prefsLazy = lazy {
        ActivityStackManager.getApplication()
            .getSharedPreferences(name, Context.MODE_PRIVATE)
    }

    /**
     * keyProvider is called only once, on the first get or set, and later changes to its result
     * are ignored.
     */
    private val keyLazy = lazy { keyProvider() }

    private val prefs by prefsLazy
    private val resolvedKey by keyLazy

    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        // Unchecked cast, so the stored value must match T.
        return getSpValue(resolvedKey, default, cls, prefs, type) as T
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        putSpValue(resolvedKey, value, prefs)
    }
}
