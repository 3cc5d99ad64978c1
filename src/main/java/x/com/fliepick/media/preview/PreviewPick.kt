/*
 * Shows the files in sourceList as a swipeable full-screen pager, with a title reading the current
 * page over the total. The host sets config, sourceList, position and saveFolder before the view
 * is created, because onViewCreated reads them only once. A non-empty saveFolder adds a save
 * action. After storage permission is granted, that action downloads the current item's filePath
 * into the folder and copies the result to the pictures gallery. A non-null config shows a bottom
 * toggle that adds or removes the current item through PickConfig, then pushes its selectList into
 * an activity-scoped PreviewViewModel.
 */
package x.com.fliepick.media.preview

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import x.com.base.activity.TitleConfig
import x.com.base.fragment.HBaseNoViewFragment
import x.com.base.toast.U_Toast
import x.com.dialog.R
import x.com.dialog.databinding.PickPreviewBinding
import x.com.fliepick.bean.FileBean
import x.com.fliepick.media.pick.PickConfig
import x.com.rxHttp.download.DownloadListener
import x.com.rxHttp.download.FileDownloadManager
import x.com.util.U_screen
import x.com.util.U_file
import x.com.util.expand.click
import x.com.util.expand.dpToPx
import x.com.util.expand.setViewHeight
import x.com.util.permissions.IPermissionListener
import x.com.util.permissions.U_permission

class PreviewPick : HBaseNoViewFragment() {

    //变量等全部外部透传
    var config: PickConfig? = null
    var sourceList: ArrayList<FileBean> = arrayListOf()
    /**
     * Index of the page shown first. It is applied without animation after the page-change
     * callback is registered.
     */
    var position = 0
    /**
     * An empty value hides the save action entirely.
     */
    var saveFolder: String = ""//保存位置

    //UI相关
    var binding: PickPreviewBinding? = null
    private lateinit var adapter: PreviewItemAdapter

    private var mViewModel: PreviewViewModel? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.pick_preview, container, false)
        binding = PickPreviewBinding.bind(view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding) {
            this?.statusLayout?.setViewHeight(U_screen.getStatusBarHeight(requireContext()))
            //设置标题
            this?.previewTitleLayout?.let { titleView ->
                titleView.titleConfig = TitleConfig(0, 12.dpToPx())
                titleView.titleConfig.setMidTextColor(R.color.white)
                titleView.titleConfig.setRightTextColor(R.color.white)
                titleView.setTitleText("1/${sourceList.size}")
                titleView.setLeftItem(R.mipmap.back_pick) {
                    detachActivity()
                }
                if (!TextUtils.isEmpty(saveFolder)) {
                    titleView.setRightItem(titleView.context.getString(R.string.pick_save)) {
                        // The save runs only in onSuccess. A denied request and the uri callback
                        // do nothing.
                        U_permission.applyPermission(requireActivity(), U_permission.Storage, object : IPermissionListener {
                            override fun onSuccess() {
                                FileDownloadManager.getInstance(requireContext()).setDownloadListener(object : DownloadListener {
                                    override fun onDownLoadStart(filePath: String, startProgress: Int) {
                                    }

                                    override fun onDownLoadProgress(filePath: String, progress: Int) {
                                    }

                                    override fun onDownLoadError(filePath: String, error: String) {
                                        // A message containing the disk-full text is shortened to
                                        // that text alone. Any other error is shown as it is.
                                        if (error.contains("No space left on device")) {
                                            U_Toast.show("No space left on device")
                                        } else {
                                            U_Toast.show(error)
                                        }
                                    }

                                    override fun onDownloadFinish(filePath: String) {
                                        // The finished file is copied into the pictures collection
                                        // before the success toast appears.
                                        U_file.copyImgToPicture(requireContext(), filePath)
                                        U_Toast.show(titleView.context.getString(R.string.pick_save_success))
                                    }
                                }).startDownload(sourceList[binding?.viewpager2?.currentItem ?: 0].filePath, "$saveFolder/${U_file.getFileNameFromUrl(sourceList[binding?.viewpager2?.currentItem
                                        ?: 0].filePath)}")
                            }

                            override fun onFileSuccess(uri: Uri) {

                            }

                            override fun onFailed(deniedList: MutableList<String>) {

                            }
                        }, null)
                    }
                }
            }
            this?.viewpager2?.adapter = initRecyclerViewAdapter()
            this?.viewpager2?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                // A bean whose select is 0 counts as unselected and clears the badge. Any other
                // value is shown as its pick number. For example, page index 2 of 5 gets the title
                // 3/5.
                override fun onPageSelected(position: Int) {
                    binding?.previewTitleLayout?.setTitleText("${position + 1}/${sourceList.size}")
                    if (sourceList[position].select == 0) {
                        binding?.pickNumState?.isSelected = false
                        binding?.pickNumState?.text = ""
                    } else {
                        binding?.pickNumState?.isSelected = true
                        binding?.pickNumState?.text = sourceList[position].select.toString()
                    }
                }
            })
            this?.viewpager2?.setCurrentItem(position, false)
            // Without a config the bottom toggle is never shown and no ViewModel is fetched, so
            // the preview is view-only.
            config?.also {
                binding?.previewBottomLayout?.visibility = View.VISIBLE
                binding?.previewBottomLayout?.click {
                    val pos = binding?.viewpager2?.currentItem ?: 0
                    config?.let { pickConfig ->
                        if (binding?.pickNumState?.isSelected == true) {
                            // The badge and the bean change only when PickConfig accepts the
                            // removal.
                            if (pickConfig.removeSelect(sourceList[pos])) {
                                binding?.pickNumState?.isSelected = false
                                binding?.pickNumState?.text = ""
                                sourceList[pos].select = 0
                                mViewModel?.selectList?.value = pickConfig.selectList
                            }
                        } else {
                            if (pickConfig.addSelect(sourceList[pos])) {
                                binding?.pickNumState?.isSelected = true
                                // The badge shows the list size after adding, so the third
                                // accepted pick reads 3.
                                binding?.pickNumState?.text = pickConfig.selectList.size.toString()
                                // The same selectList reference is set each time, and setting the
                                // value still notifies observers of the updated contents.
                                mViewModel?.selectList?.value = pickConfig.selectList
                            }
                        }
                    }
                }
                //初始化
                mViewModel = ViewModelProvider(requireActivity(), ViewModelProvider.NewInstanceFactory()).get(PreviewViewModel::class.java)
            }
        }
    }

    fun initRecyclerViewAdapter(): RecyclerView.Adapter<*> {
        adapter = PreviewItemAdapter(requireContext())
        with(adapter) {
            refreshData(sourceList)
        }
        return adapter
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapter is detached and binding is dropped so this fragment no longer holds the
        // destroyed view hierarchy.
        binding?.viewpager2?.adapter = null
        binding = null
    }

    override fun onDetach() {
        super.onDetach()
        // Clears the list in place, so any other holder of the same list instance sees it empty
        // too.
        sourceList.clear()
    }
}
