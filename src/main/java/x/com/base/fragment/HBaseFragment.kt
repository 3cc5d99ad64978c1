/*
 * Base fragment that builds its view from a shared frame layout: onCreateView inflates the overlap
 * or plain frame, paints its background, then fills an optional title bar, a status bar strip and
 * the content area from hooks that subclasses override. Content comes from getLayoutId first and
 * getLayoutView second. Once the view exists, onViewCreated sizes the status bar strip, then calls
 * initUI, initData and lazyLoadData in that order. mActivity is set in onCreateView and mTitle is
 * cleared in onDestroyView, so both follow the current view's lifetime.
 */
package x.com.base.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import x.com.base.activity.TitleView
import x.com.base.life.MyLifeObserver8
import x.com.dialog.R
import x.com.util.U_screen
import x.com.util.expand.setViewHeight

abstract class HBaseFragment : Fragment() {
    private var isNeedInit = false

    /**
     * 是否使用重叠布局
     */
    open fun isOverlap(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycle.addObserver(MyLifeObserver8(javaClass.simpleName))
    }

    /**
     * 是否添加标题
     */
    open fun isShowTitle(): Boolean {
        return false
    }

    /**
     * 是否添加状态栏
     */
    open fun isAddStatusBar(): Boolean {
        return false
    }

    //改变底色
    protected open fun getBackgroundColorResource(): Int {
        return R.color.trans
    }

    //改变 status bar 色
    protected open fun getStatusBarColor(): Int {
        return R.color.trans
    }

    open fun getLayoutId(): Int {
        return -1
    }

    open fun getLayoutView(): View? {
        return null
    }

    @JvmField
    protected var mTitle: TitleView? = null
    /**
     * Set at the start of onCreateView; reading it before then throws, because it is lateinit.
     */
    protected lateinit var mActivity: FragmentActivity
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        mActivity = requireActivity()
        val mView: View = if (isOverlap()) {
            inflater.inflate(R.layout.activity_base_overlap, container, false)
        } else {
            inflater.inflate(R.layout.activity_base, container, false)
        }
        // Both frame layouts must contain these four ids; a missing one yields null and fails on
        // assignment to the non-null types.
        val baseContentLayout: ViewGroup = mView.findViewById(R.id.baseContentLayout)
        val baseTitleLayout: ViewGroup = mView.findViewById(R.id.baseTitleLayout)
        val baseBarView: View = mView.findViewById(R.id.baseBarView)
        val baseLayout: View = mView.findViewById(R.id.baseLayout)
        baseLayout.setBackgroundResource(
            getBackgroundColorResource()
        )

        // The title and the status bar colour are set here, but the strip's height is set only in
        // onViewCreated, because showStatusBar uses requireView, which has no view until
        // onCreateView returns.
        initTitleView(baseTitleLayout, baseBarView)
        initContentView(baseContentLayout)

        return mView
    }

    private fun initTitleView(baseTitleLayout: ViewGroup, baseBarView: View) {
        if (isShowTitle()) {
            // Built with the host activity as context; onDestroyView drops the reference so it
            // does not outlive the view.
            mTitle = TitleView(mActivity)
            baseTitleLayout.addView(mTitle)
        }
        if (isAddStatusBar()) {
            baseBarView.setBackgroundResource(
                getStatusBarColor()
            )
        }
    }

    private fun initContentView(baseContentLayout: ViewGroup) {
        val lpContent = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        lpContent.weight = 1f
        val view = getLayoutView()
        // -1 means no layout id, so getLayoutView is used instead; if that is also null the
        // content area stays empty. Inflating with a null parent drops the layout root's own
        // params in favour of lpContent.
        if (getLayoutId() != -1) {
            val contentView: View = LayoutInflater.from(mActivity).inflate(getLayoutId(), null)
            baseContentLayout.addView(contentView, lpContent)
        } else if (view != null) {
            baseContentLayout.addView(view, lpContent)
        }
    }

    /**
     * 初始化UI
     */
    abstract fun initUI(savedInstanceState: Bundle?)

    /**
     * 初始化数据
     */
    open fun initData() {}

    /**
     * 懒加载 UI已加载完毕后调用
     */
    open fun lazyLoadData() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (isAddStatusBar()) {
            showStatusBar(true)
        }
        // UI setup comes first, then data, then lazyLoadData once the UI is ready.
        initUI(savedInstanceState)
        initData()
        if (!isNeedInit) {
            lazyLoadData()
        }
    }

    fun showStatusBar(isShow: Boolean) {
        val baseBarView = requireView().findViewById<View>(R.id.baseBarView)
        if (isShow) {
            // A height of 0 collapses the strip; subclasses can call this later while the view
            // exists.
            setViewHeight(baseBarView, U_screen.getStatusBarHeight(mActivity))
        } else {
            setViewHeight(baseBarView, 0)
        }
    }

    override fun onResume() {
        super.onResume()
        if (isNeedInit) {
            isNeedInit = false
            lazyLoadData()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mTitle = null
    }
}
