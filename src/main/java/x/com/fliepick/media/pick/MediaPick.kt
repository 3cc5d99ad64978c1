package x.com.fliepick.media.pick

import android.Manifest
import android.content.ContentResolver
import android.content.ContentUris
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import x.com.coroutines.runOnUI
import x.com.base.fragment.HBaseNoViewFragment
import x.com.dialog.R
import x.com.dialog.databinding.PickBottomBinding
import x.com.dialog.databinding.PickLayoutBinding
import x.com.dialog.databinding.PickTitleBinding
import x.com.fliepick.bean.FileBean
import x.com.fliepick.bean.FolderBean
import x.com.fliepick.media.AnimUtils
import x.com.fliepick.media.FolderPopWindow
import x.com.fliepick.media.preview.PreviewViewModel
import x.com.util.U_fileUri
import x.com.util.U_screen
import x.com.util.expand.click
import x.com.util.expand.setViewHeight
import x.com.util.permissions.IPermissionListener
import x.com.util.permissions.U_permission
import java.io.File

/**
 * 应用内媒体选择：按文件夹显示图片/视频宫格，完成后回调 config
 */
class MediaPick : HBaseNoViewFragment() {
    lateinit var config: PickConfig

    private var binding: PickLayoutBinding? = null
    private var titleBinding: PickTitleBinding? = null
    private lateinit var adapter: PickItemAdapter
    private val folderList = arrayListOf<FolderBean>()
    private var folderPop: FolderPopWindow? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val layoutBinding = PickLayoutBinding.inflate(inflater, container, false)
        binding = layoutBinding
        titleBinding = PickTitleBinding.inflate(inflater, layoutBinding.pickTitleLayout, true)
        PickBottomBinding.inflate(inflater, layoutBinding.pickBottomLayout, true).pickBackBtn.click {
            detachActivity()
        }
        return layoutBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val layoutBinding = binding ?: return
        layoutBinding.statusLayout.setViewHeight(U_screen.getStatusBarHeight(requireContext()))
        adapter = PickItemAdapter(requireActivity(), config)
        adapter.cameraListener = { takeCamera(it) }
        adapter.selectListener = { refreshFinish() }
        layoutBinding.pickListView.layoutManager = GridLayoutManager(requireContext(), config.spanCount)
        layoutBinding.pickListView.adapter = adapter
        titleBinding?.run {
            pickBackBtn.click { detachActivity() }
            pickFinishView.click {
                if (config.callback()) detachActivity()
            }
            pickFolderLayout.click { showFolderPop() }
        }
        refreshFinish()
        // 预览界面改变选择后刷新
        ViewModelProvider(requireActivity(), ViewModelProvider.NewInstanceFactory())
            .get(PreviewViewModel::class.java).selectList.observe(viewLifecycleOwner) {
                adapter.notifyDataSetChanged()
                refreshFinish()
            }
        val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayListOf(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        } else {
            U_permission.Storage
        }
        U_permission.applyPermission(requireActivity(), permissions, object : IPermissionListener {
            override fun onSuccess() {
                val resolver = requireContext().contentResolver
                val allName = getString(R.string.pick_all)
                Thread {
                    val folders = loadFolders(resolver, allName)
                    runOnUI { showFolders(folders) }
                }.start()
            }

            override fun onFileSuccess(uri: Uri) {}

            override fun onFailed(deniedList: MutableList<String>) {
                config.callbackFail(NOPERMISSION)
                detachActivity()
            }
        })
    }

    private fun refreshFinish() {
        val size = config.selectList.size
        titleBinding?.pickFinishView?.text = if (size == 0) getString(R.string.pick_finish)
        else getString(R.string.pick_finish_count, size)
    }

    /**
     * 从媒体库读取，按文件夹分组，第一个为全部
     */
    private fun loadFolders(resolver: ContentResolver, allName: String): ArrayList<FolderBean> {
        val type = config.mediaType
        val all = arrayListOf<FileBean>()
        if (type == "*/*" || type.contains("image")) all.addAll(queryMedia(resolver, U_fileUri.msImageUri, false))
        if (type == "*/*" || type.contains("video")) all.addAll(queryMedia(resolver, U_fileUri.msVideoUri, true))
        // 类型以逗号分隔，保留与任一类型相符的，kind/* 匹配整类
        val mimeList = type.split(",").map { it.trim().lowercase() }
        val mediaList = all.filter { media ->
            val mime = media.fileMimeType.lowercase()
            mimeList.any { it == "*/*" || it == mime || (it.endsWith("/*") && mime.startsWith(it.dropLast(1))) }
        }.filter { config.limitMinSize <= 0 || it.fileSize >= config.limitMinSize }
            .filter { config.limitMaxSize <= 0 || it.fileSize <= config.limitMaxSize }
            .sortedByDescending { it.fileModifiedDate }
        // 预选
        for (media in mediaList) {
            media.select = config.selectList.indexOf(media) + 1
        }
        config.imageSize = config.selectList.count { it.fileMimeType.startsWith("image") }
        config.videoSize = config.selectList.count { it.fileMimeType.startsWith("video") }

        val folders = arrayListOf(FolderBean().apply {
            folderName = allName
            folderIcon = mediaList.firstOrNull()?.filePath
            this.mediaList.addAll(mediaList)
        })
        for (media in mediaList) {
            val parent = File(media.filePath).parent ?: ""
            val folder = folders.find { it.folderPath == parent } ?: FolderBean().apply {
                folderPath = parent
                folderName = File(parent).name
                folderIcon = media.filePath
                folders.add(this)
            }
            folder.mediaList.add(media)
        }
        return folders
    }

    private fun queryMedia(resolver: ContentResolver, collection: Uri, isVideo: Boolean): List<FileBean> {
        val list = arrayListOf<FileBean>()
        var projection = arrayOf(
            MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.DATE_ADDED, MediaStore.MediaColumns.DATE_MODIFIED,
            MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT
        )
        if (isVideo) projection += MediaStore.Video.VideoColumns.DURATION
        resolver.query(
            collection, projection, null, null, MediaStore.MediaColumns.DATE_MODIFIED + " DESC"
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                val id = cursor.getLong(0)
                list.add(FileBean(cursor.getString(1) ?: "", ContentUris.withAppendedId(collection, id)).apply {
                    mediaId = id.toString()
                    fileMimeType = cursor.getString(2) ?: fileMimeType
                    fileSize = cursor.getLong(3)
                    fileName = cursor.getString(4) ?: fileName
                    fileCreateDate = cursor.getLong(5) * 1000
                    fileModifiedDate = cursor.getLong(6) * 1000
                    if (isVideo) {
                        setVideoInfo(cursor.getInt(7), cursor.getInt(8), cursor.getLong(9))
                    } else {
                        setImgInfo(cursor.getInt(7), cursor.getInt(8))
                    }
                })
            }
        }
        return list
    }

    private fun showFolders(folders: ArrayList<FolderBean>) {
        if (binding == null) return
        folderList.clear()
        folderList.addAll(folders)
        showFolder(folderList[0])
    }

    private fun showFolder(folder: FolderBean) {
        titleBinding?.pickTitleView?.text = folder.folderName
        adapter.refreshData(folder.mediaList)
    }

    private fun showFolderPop() {
        val title = titleBinding ?: return
        folderPop?.let {
            it.dismiss()
            return
        }
        folderPop = FolderPopWindow(requireActivity(), folderList, 0) { folder ->
            folderPop?.dismiss()
            showFolder(folder)
        }.apply {
            setOnDismissListener {
                AnimUtils.rotateArrow(title.pickTitleDownView, false)
                folderPop = null
            }
            showAsDropDown(title.root)
        }
        AnimUtils.rotateArrow(title.pickTitleDownView, true)
    }

    /**
     * 拍照或录像后加入列表并选中
     */
    private fun takeCamera(tag: Int) {
        val pick = MPick.builder().cameraParams(config.cameraPath).setFailListener { }.setMoreListener { list ->
            // SystemPick 已编号，置为未选中再由 selectChange 选中
            val media = list[0].apply { select = 0 }
            folderList.firstOrNull()?.mediaList?.add(0, media)
            val position = if (config.isShowCamera) 1 else 0
            adapter.mediaList.add(position, media)
            adapter.notifyItemInserted(position)
            adapter.selectChange(media, position)
        }.build()
        if (tag == record) pick.startTakeVideo(requireActivity()) else pick.startTakePhoto(requireActivity())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        folderPop?.dismiss()
        binding = null
        titleBinding = null
    }
}
