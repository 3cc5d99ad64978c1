package x.com.receiverlistener

import android.content.Context

interface IBroadReceiver {
    fun register(context: Context, listener: ((signal: Int, value: Any?) -> Unit)?)

    fun unRegister(context: Context)
}
