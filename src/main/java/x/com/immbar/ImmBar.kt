package x.com.immbar

import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.FragmentActivity

/**
 * 沉浸式状态栏：透明状态栏，深色字体时加上浅色状态栏标志
 */
class ImmBar private constructor(private val activity: FragmentActivity) {
    private var fitsSystemWindows = false
    private var darkFont = false

    companion object {
        fun with(activity: FragmentActivity) = ImmBar(activity)
    }

    fun fitsSystemWindows(fits: Boolean) = apply { fitsSystemWindows = fits }

    fun statusBarDarkFont(isDarkFont: Boolean) = apply { darkFont = isDarkFont }

    @Suppress("DEPRECATION")
    fun init() {
        val window = activity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        var flags = window.decorView.systemUiVisibility or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = if (darkFont) flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            else flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
        window.decorView.systemUiVisibility = flags
        activity.findViewById<ViewGroup>(android.R.id.content)?.getChildAt(0)?.fitsSystemWindows =
            fitsSystemWindows
    }
}
