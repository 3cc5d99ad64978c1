/*
 * Wraps one shared Gson instance to read and write JSON through the IJson interface.
 */
package x.com.json

import com.google.gson.Gson
import java.lang.reflect.Type
import x.com.json.factory.GsonFactory

object UGson : IJson {
    private var mGson:Gson = GsonFactory.getSingletonGson()
    override fun <T> fromJson(json: String?, classOfT: Class<T>): T? = mGson.fromJson(json,classOfT)

    override fun <T> fromJson(json: String?, type: Type): T? = mGson.fromJson(json,type)

    /**
     * Null input gives an empty string, not the "null" text Gson would write.
     */
    override fun toJson(data: Any?): String = if(data!=null)mGson.toJson(data) else ""

}
