/*
 * Shows a popup that lists folder entries in a vertical RecyclerView inflated from
 * R.layout.pop_select_folder, sized to the full width and 60% of the screen height. The init block
 * builds the adapter and layout manager and hands them to the list view found in initUI. A folder
 * picked in the list is passed on to the optional listener.
 */
package x.com.fliepick.media

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import x.com.base.interfaces.HOnListener
import x.com.base.pop.BaseNPop
import x.com.dialog.R
import x.com.fliepick.bean.FolderBean
import x.com.util.U_screen

/**
 * The height is 0.6 times the screen height with the fraction dropped, e.g. 1920 px gives 1152.
 * isOtherType defaults to 0 and is only passed through to FolderItemAdapter.
 */
class FolderPopWindow(mActivity: Context, folderBeanList: MutableList<FolderBean>, isOtherType:Int=0
                      , mediaFolderBeanHOnListener:HOnListener<FolderBean>?)
    : BaseNPop(mActivity, ViewGroup.LayoutParams.MATCH_PARENT, (U_screen.getScreenHeight(mActivity) * 0.6).toInt()) {

    // Assigned in initUI, which the base class calls while it is being constructed
    private var popFolderList: RecyclerView? = null

    init {

        val folderItemAdapter = FolderItemAdapter(getActivity(), folderBeanList,isOtherType)
        folderItemAdapter.setOnFolderSelectListener {
             // With a null listener the selected folder is ignored.
             mediaFolderBeanHOnListener?.onListen(it) }

        val mLayoutManager = LinearLayoutManager(getActivity())
        // Runs only if popFolderList is non-null at this point; otherwise no layout manager or
        // adapter is set.
        popFolderList?.run {
            layoutManager = mLayoutManager
            adapter = folderItemAdapter
        }
    }

    override fun getLayout(context: Context): View? {
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.pop_select_folder
    }

    override fun initUI(layout: View) {
        popFolderList = layout.findViewById(R.id.popFolderList)
    }

}
