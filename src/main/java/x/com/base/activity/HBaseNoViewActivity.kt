/*
 * Base activity with no layout of its own: onCreate calls doBeforeCreate before the framework's
 * onCreate, sets mActivity, adds a lifecycle observer named after the concrete subclass, sets up
 * ImmBar, then hands off to initData.
 */
package x.com.base.activity

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import x.com.base.life.MyLifeObserver8
import x.com.immbar.ImmBar

/**
 * 描述：无界面Activity
 */
abstract class HBaseNoViewActivity : FragmentActivity() {

    lateinit var mActivity: FragmentActivity

    override fun onCreate(savedInstanceState: Bundle?) {

        doBeforeCreate()

        super.onCreate(savedInstanceState)
        mActivity = this
        lifecycle.addObserver(MyLifeObserver8("${this@HBaseNoViewActivity::class.java.simpleName}"))

        ImmBar.with(mActivity).apply {
            fitsSystemWindows(false)
            // Subclasses override isTitleBarTextDark to make the status-bar font dark.
            statusBarDarkFont(isTitleBarTextDark())
            init()
        }


        //初始化数据
        initData(savedInstanceState)
    }

    abstract fun initData(savedInstanceState: Bundle?)

    protected open fun isTitleBarTextDark(): Boolean {
        return false
    }

    open fun doBeforeCreate(){}

}
