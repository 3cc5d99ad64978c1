/*
 * Shows a view on top of an activity by adding it to the activity's decor view, and removes it
 * again on dismiss. The constructor must resolve the decor view first, because setting layoutRes
 * inflates the child with that parent's context. After that, show adds the child and fires
 * showListener, and dismiss fires dismissListener, removes the child and clears both parent and
 * child.
 */
package x.com.layer

import android.content.Context
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import androidx.fragment.app.FragmentActivity
import x.com.util.U_activity
import x.com.util.U_view

/**
 * description : 最顶层弹出类
 */
open class TopLayer {

    var dismissListener:((view: View)->Unit)? = null
    var showListener:((view: View)->Unit)? = null
    var parent: FrameLayout? = null
    var child: View? = null
    var mOnKeyListener: ((keyCode:Int,event: KeyEvent)->Boolean)? = null
    @LayoutRes
    var layoutRes: Int = -1
        set(value) {
            field = value
            child = U_view.getViewByLayoutId(parent?.context,value)
        }

    constructor(mActivity: FragmentActivity) {
        parent = U_view.getDecorView(mActivity)
    }

    constructor(context: Context) {
        parent = U_view.getDecorView(U_activity.getActivityByContext(context))
    }

    /**
     * True only while the child is attached directly to this decor view, compared by identity.
     */
    fun isShow() = child!=null&&parent!=null&&child?.parent===parent


    open fun show() {
        if(isShow()) return
        parent?.addView(child)

        showListener?.invoke(child!!)
    }

    open fun dismiss() {
        child?.run{
            dismissListener?.apply {
                child?.apply {
                    dismissListener?.invoke(child!!)
                }
            }
            this@TopLayer.parent?.removeView(child)
            this@TopLayer.parent = null
            child = null
        }
    }

}
