package x.com.json.factory

import com.google.gson.Gson

object GsonFactory {
    private val gson: Gson by lazy { Gson() }

    fun getSingletonGson(): Gson = gson
}
