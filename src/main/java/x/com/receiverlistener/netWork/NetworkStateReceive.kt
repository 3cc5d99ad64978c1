/*
 * Listens for connectivity and Wi-Fi broadcasts on the application context and turns each one into
 * an integer signal for a single stored callback, always with a null value. Call register before
 * unRegister, because unregistering a receiver that was never registered throws.
 */
package x.com.receiverlistener.netWork

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import x.com.log.ViseLog
import x.com.receiverlistener.IBroadReceiver

/**
 * Reports network and Wi-Fi changes to the listener:
 * 33 connected, 34 not connected, 31 Wi-Fi enabled, 32 Wi-Fi disabled or unknown.
 */
class NetworkStateReceive : BroadcastReceiver(), IBroadReceiver {

    /**
     * Each register call replaces this callback. Until the first call it is null, so every invoke
     * is skipped.
     */
    private var listener: ((signal: Int, value: Any?) -> Unit)? = null

    override fun register(context: Context, listener: ((signal: Int, value: Any?) -> Unit)?) {
        val filter = IntentFilter()
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
        // The receiver is registered on the application context, so unRegister must go through the
        // same context.
        context.applicationContext.registerReceiver(this, filter)
        this.listener = listener
    }

    override fun unRegister(context: Context) {
        context.applicationContext.unregisterReceiver(this)
    }

    override fun onReceive(context: Context, intent: Intent) {
        ViseLog.d(intent)
        // Intents without an action are ignored.
        val action = intent.action ?: return
        when {
            action.equals(ConnectivityManager.CONNECTIVITY_ACTION, true) -> {
                val networkInfo: NetworkInfo? =
                    intent.extras!!.get(ConnectivityManager.EXTRA_NETWORK_INFO) as NetworkInfo?;
                // Any other state, such as CONNECTING, is reported as 34.
                if (networkInfo!!.state == NetworkInfo.State.CONNECTED) {
                    listener?.invoke(33, null)
                } else {
                    listener?.invoke(34, null)
                }
            }
            action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION, true) -> {
                val networkInfo = intent.getParcelableExtra<NetworkInfo>(WifiManager.EXTRA_NETWORK_INFO)
                val info = networkInfo!!.detailedState
                // Intermediate states such as CONNECTING or OBTAINING_IPADDR emit nothing, so only
                // settled transitions reach the listener.
                when (info) {
                    NetworkInfo.DetailedState.CONNECTED -> listener?.invoke(33, null)
                    NetworkInfo.DetailedState.DISCONNECTED -> listener?.invoke(34, null)
                    else -> {
                    }
                }
            }
            action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION, true) -> {
                // A missing extra defaults to WIFI_STATE_UNKNOWN, which is reported as 32.
                // ENABLING and DISABLING emit nothing.
                when (intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN)) {
                    WifiManager.WIFI_STATE_ENABLED -> listener?.invoke(31, null)
                    WifiManager.WIFI_STATE_DISABLED -> listener?.invoke(32, null)
                    WifiManager.WIFI_STATE_UNKNOWN -> listener?.invoke(32, null)
                }
            }
        }
    }
}
