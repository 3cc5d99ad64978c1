/*
 * Base for fragments with no UI that attach to a FragmentActivity to run a task. attachActivity
 * adds the fragment by transaction, and onCreate registers a back handler that removes it again,
 * then calls initData. While attached, it locks the host to its current orientation if the host
 * had none requested. onDetach then unlocks the host, and finishes it first when it is
 * SystemPickActivity or ApplyPermissionActivity. The two addOnBackPressed overloads wrap a lambda
 * in a callback that passes the back press on when the lambda returns false.
 */
package x.com.base.fragment

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.Surface
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import x.com.base.life.MyLifeObserver8
import x.com.fliepick.media.pick.SystemPickActivity
import x.com.util.permissions.ApplyPermissionActivity

/**
 * 没有界面的 fragment
 */
abstract class HBaseNoViewFragment : Fragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycle.addObserver(MyLifeObserver8(javaClass.simpleName))
        // Registered with this fragment as owner, so the callback ends with its lifecycle;
        // returning true consumes the back press and removes the fragment instead of letting the
        // host handle it.
        addOnBackPressed(this) {
            detachActivity()
            true
        }
        initData()
    }

    open fun initData() {}

    /**
     * idsID 0 adds the fragment without a container view; any other value is the container id. The
     * tag is the fragment's toString. commitAllowingStateLoss lets this run after the host has
     * saved its state, but then the transaction is not restored.
     */
    fun attachActivity(activity: FragmentActivity, idsID: Int = 0) {
        if (idsID == 0) {
            activity.supportFragmentManager.beginTransaction()
                .apply {
                    add(this@HBaseNoViewFragment, this@HBaseNoViewFragment.toString())
                    commitAllowingStateLoss()
                }
        } else {
            activity.supportFragmentManager.beginTransaction()
                .apply {
                    add(idsID, this@HBaseNoViewFragment, this@HBaseNoViewFragment.toString())
                    commitAllowingStateLoss()
                }
        }
    }

    fun detachActivity() {
        // The ?. chain makes this do nothing when the fragment has no activity.
        activity?.supportFragmentManager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()
    }

    /**
     * The host's requested orientation as read at attach time; unspecified means this fragment
     * applied the lock and must release it.
     */
    private var mScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED

    override fun onAttach(context: Context) {
        super.onAttach(context)
        activity?.let {
            // A host with a fixed orientation is left alone.
            mScreenOrientation = it.requestedOrientation
            if (mScreenOrientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) return
            // Lock to the current orientation while attached; mScreenOrientation stays
            // unspecified so onDetach knows to unlock.
            try {
                // Example: a phone in portrait held upside down reports rotation 180, so
                // isActivityReverse is true and the lock is REVERSE_PORTRAIT. Any orientation
                // other than landscape is treated as portrait.
                when (it.resources.configuration.orientation) {
                    Configuration.ORIENTATION_PORTRAIT -> {
                        it.requestedOrientation = if (isActivityReverse(it)) {
                            ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                        } else {
                            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        }
                    }

                    Configuration.ORIENTATION_LANDSCAPE -> {
                        it.requestedOrientation = if (isActivityReverse(it)) {
                            ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                        } else {
                            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        }
                    }

                    else -> {
                        it.requestedOrientation = if (isActivityReverse(it)) {
                            ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                        } else {
                            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        }
                    }
                }
            } catch (e: IllegalStateException) {
                // If setting requestedOrientation throws IllegalStateException, the trace is
                // printed and the host stays unlocked; onDetach still resets it to unspecified.
                e.printStackTrace()
            }
        }
    }

    override fun onDetach() {
        super.onDetach()
        val activity = activity ?: return
        // Acts only when this fragment applied the lock; a host with its own orientation is
        // neither finished nor changed.
        if (mScreenOrientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            val name = activity::class.java.name
            if (name == SystemPickActivity::class.java.name) {
                activity.finish()
            } else if (name == ApplyPermissionActivity::class.java.name) {
                activity.finish()
            }
            // Runs after finish as well, releasing the lock on the host.
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
    }

    fun isActivityReverse(activity: Activity): Boolean {
        val activityRotation =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {//android 11.0
                // A null display is treated as ROTATION_0.
                activity.display?.rotation ?: Surface.ROTATION_0
            } else {
                @Suppress("DEPRECATION") activity.windowManager.defaultDisplay.rotation
            }
        // Rotations 180 and 270 count as reversed; 0, 90 and any other value do not.
        return when (activityRotation) {
            Surface.ROTATION_0, Surface.ROTATION_90 -> false
            Surface.ROTATION_180, Surface.ROTATION_270 -> true
            else -> false
        }
    }

    fun addOnBackPressed(onBackPressed: () -> Boolean): OnBackPressedCallback {
        val onBackPressedCallback = object : OnBackPressedCallback(
            true // default to enabled
        ) {
            override fun handleOnBackPressed() {
                // On false, the callback disables itself and re-dispatches, so the dispatcher
                // skips it and the next enabled callback or the default back action runs; it is
                // then re-enabled. Without this toggle, the dispatcher would call this same
                // callback again.
                if (!onBackPressed()) {
                    isEnabled = false
                    requireActivity().onBackPressedDispatcher.onBackPressed()
                    isEnabled = true
                }
            }
        }
        // Added without an owner, so it stays registered until it is removed through the returned
        // callback.
        requireActivity().onBackPressedDispatcher.addCallback(onBackPressedCallback)
        return onBackPressedCallback
    }

    fun addOnBackPressed(
        owner: LifecycleOwner, onBackPressed: () -> Boolean
    ): OnBackPressedCallback {
        val onBackPressedCallback = object : OnBackPressedCallback(
            true // default to enabled
        ) {
            override fun handleOnBackPressed() {
                if (!onBackPressed()) {
                    isEnabled = false
                    requireActivity().onBackPressedDispatcher.onBackPressed()
                    isEnabled = true
                }
            }
        }
        // Tied to owner, so the dispatcher removes it when owner is destroyed and uses it only
        // while owner is at least started.
        requireActivity().onBackPressedDispatcher.addCallback(owner, onBackPressedCallback)
        return onBackPressedCallback
    }
}
