package app.util2

import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder

/**
 * The one Gson of the API client and its interceptors. The models' properties are lowerCamelCase
 * (isSuccess, busParam); on the wire their keys are PascalCase (IsSuccess, BusParam).
 */
object GsonProvider {
    private val gson: Gson = GsonBuilder()
        .setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE)
        .create()

    fun gson(): Gson = gson
}
