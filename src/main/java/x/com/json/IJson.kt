package x.com.json

import java.lang.reflect.Type

interface IJson {
    fun <T> fromJson(json: String?, classOfT: Class<T>): T?

    fun <T> fromJson(json: String?, type: Type): T?

    fun toJson(data: Any?): String
}
