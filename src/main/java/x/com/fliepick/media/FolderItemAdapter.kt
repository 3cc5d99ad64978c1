package x.com.fliepick.media

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import x.com.dialog.R
import x.com.fliepick.bean.FolderBean
import x.com.util.U_file
import x.com.util.expand.click

/**
 * 文件夹列表：图标、名称、数量
 * @param isOtherType 0 为媒体文件夹，图标取第一张图；否则按文件类型显示图标
 */
class FolderItemAdapter(
    private val context: Context,
    private val folderList: MutableList<FolderBean>,
    private val isOtherType: Int = 0
) : RecyclerView.Adapter<FolderItemAdapter.ViewHolder>() {

    private var onFolderSelectListener: ((FolderBean) -> Unit)? = null

    fun setOnFolderSelectListener(listener: (FolderBean) -> Unit) {
        onFolderSelectListener = listener
    }

    override fun getItemCount(): Int = folderList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_pick_folder, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val folder = folderList[position]
        if (isOtherType == 0) {
            Glide.with(context).load(folder.folderIcon).into(holder.folderIcon)
        } else {
            holder.folderIcon.setImageResource(U_file.getFileIconByPath(folder.folderIcon ?: ""))
        }
        holder.folderName.text = folder.folderName
        holder.folderCount.text = folder.mediaList.size.toString()
        holder.itemView.click { onFolderSelectListener?.invoke(folder) }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val folderIcon: ImageView = view.findViewById(R.id.folderIcon)
        val folderName: TextView = view.findViewById(R.id.folderName)
        val folderCount: TextView = view.findViewById(R.id.folderCount)
    }
}
