/*
 * Backs a media picker grid. refreshData fills mediaList, with an optional camera tile first, and
 * onBindViewHolder draws each row by its tag. Camera tiles pass their tag to cameraListener. Media
 * rows either open PreviewPick at their media index or toggle selection through selectChange,
 * depending on config.isNeedPreview. Selection state lives in each FileBean's select field, in
 * config.selectList and in the image and video counts on config, and selectChange keeps these in
 * step before calling selectListener. The preview receives this same PickConfig object.
 */
package x.com.fliepick.media.pick

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import x.com.dialog.R
import x.com.dialog.databinding.ItemPickMediaBinding
import x.com.fliepick.bean.FileBean
import x.com.fliepick.media.preview.PreviewPick
import x.com.media.U_media
import x.com.util.expand.click
import x.com.util.expand.setDrawableTop

/**
 * Rows come from mediaList. When config.isShowCamera is set, index 0 holds a camera tile (tag
 * camera, record or cameraOrRecord) and media rows follow. Video rows also show a duration.
 */
class PickItemAdapter(private val context: Context, private val config: PickConfig) :
    RecyclerView.Adapter<PickItemAdapter.ViewHolder>() {
     /**
      * Every adapter position indexes this list, camera tile included; refreshData clears and
      * refills it in place rather than replacing the list object.
      */
     var mediaList = arrayListOf<FileBean>()

    /**
     * Receives the tag of the tapped camera tile (camera, record or cameraOrRecord); a tap does
     * nothing while this is null.
     */
    var cameraListener: ((Int) -> Unit)? = null

    /**
     * Called at the end of every selectChange, including when addSelect refuses an item and
     * nothing changed.
     */
    var selectListener: (() -> Unit)? = null

    /**
     * Counts the camera tile too, so with isShowCamera set this is one more than the number of
     * media items.
     */
    override fun getItemCount(): Int {
        return mediaList.size
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_pick_media, viewGroup, false)
        )
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val item = mediaList[position]
        when (item.tag) {
            // Tags camera and cameraOrRecord share the photo tile. The click passes the tag so the
            // listener can tell them apart.
            camera, cameraOrRecord -> {
                viewHolder.binding.run {
                    videoLayout.visibility = View.GONE
                    pickThumbImg.visibility = View.GONE
                    pickNumState.visibility = View.GONE
                    cameraLayout.visibility = View.VISIBLE
                    cameraText.setDrawableTop(R.mipmap.pick_item_camera)
                    cameraText.text = context.getString(R.string.pick_photo)
                }
                viewHolder.itemView.click {
                    cameraListener?.invoke(item.tag as Int)
                }
            }
            record -> {
                viewHolder.binding.run {
                    videoLayout.visibility = View.GONE
                    pickThumbImg.visibility = View.GONE
                    pickNumState.visibility = View.GONE
                    cameraLayout.visibility = View.VISIBLE
                    cameraText.setDrawableTop(R.mipmap.pick_item_video)
                    cameraText.text = context.getString(R.string.pick_record)
                }
                viewHolder.itemView.click {
                    cameraListener?.invoke(item.tag as Int)
                }
            }
            images, videos -> {
                viewHolder.binding.run {
                    pickThumbImg.visibility = View.VISIBLE
                    cameraLayout.visibility = View.GONE
                    pickNumState.visibility = View.VISIBLE
                    pickNumState.click {
                        // layoutPosition is read at click time, not captured at bind, so the
                        // refresh targets the row's current place.
                        selectChange(item, viewHolder.layoutPosition)
                    }
                    if (item.tag == videos) {
                        videoLayout.visibility = View.VISIBLE
                        // A missing videoFileBean shows a duration of 0 ms.
                        videoDurationText.text = U_media.timeMsConvert(item.videoFileBean?.vDurationMs ?: 0L)
                    } else {
                        videoLayout.visibility = View.GONE
                    }
                    Glide.with(context).load(item.filePathUri).into(pickThumbImg)
                }
                viewHolder.itemView.click {
                    if (config.isNeedPreview) {
                        if (config.isShowCamera) {
                            // startPreview drops the camera tile from its copy, so the row index
                            // is shifted down by one: layoutPosition 1 opens preview index 0.
                            startPreview(viewHolder.layoutPosition - 1)
                        } else {
                            startPreview(viewHolder.layoutPosition)
                        }
                    } else {
                        selectChange(item, viewHolder.layoutPosition)
                    }
                }

                // select is 0 for an unpicked item; any other value means picked.
                when (item.select) {
                    0 -> {
                        if (config.isShowCount) {
                            viewHolder.binding.pickNumState.text = ""
                        } else {
                            viewHolder.binding.pickNumState.setBackgroundResource(R.drawable.pick_circle_unselect)
                        }
                        viewHolder.binding.pickNumState.isSelected = false
                        // The masking overlay is lighter for unpicked rows (0.2) and darker for
                        // picked ones (0.5).
                        viewHolder.binding.pickMasking.alpha = 0.2f
                    }
                    else -> {
                        if (config.isShowCount) {
                            // The number shown comes from the item's place in config.selectList,
                            // not from its select field: the third entry, index 2, shows 3.
                            val index = config.selectList.indexOf(item)
                            viewHolder.binding.pickNumState.isSelected = true
                            viewHolder.binding.pickNumState.text = (index + 1).toString()
                        } else {
                            viewHolder.binding.pickNumState.setBackgroundResource(R.mipmap.selector_select)
                        }
                        viewHolder.binding.pickMasking.alpha = 0.5f
                    }
                }
            }
            else -> {}
        }
    }

    private fun startPreview(position: Int = 0) {
        PreviewPick().run {
            // A new list is built so removing the camera tile below leaves the adapter's own rows
            // untouched.
            sourceList = ArrayList(mediaList)
            if (this@PickItemAdapter.config.isShowCamera) {
                sourceList.removeAt(0)
            }
            this.config = this@PickItemAdapter.config
            this.position = position
            retainInstance = true
            // The context must be a FragmentActivity, or this cast throws ClassCastException.
            attachActivity(this@PickItemAdapter.context as FragmentActivity, android.R.id.content)
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var binding = ItemPickMediaBinding.bind(view)
    }

    fun selectChange(item: FileBean, position: Int) {
        if (item.select == 0) {
            if (config.addSelect(item)) {
                // A false result from addSelect leaves the row as it was and skips the refresh.
                notifyItemChanged(position)
            }
        } else {
            // Kept before select is reset, since this 1-based slot is where the renumbering below
            // starts.
            val removedOrder = item.select
            item.select = 0
            config.selectList.remove(item)
            notifyItemChanged(position)
            if (config.isShowCount) {
                val size = config.selectList.size
                // Shifts later picks down by one. With picks 1 to 4 and pick 2 removed,
                // removedOrder is 2, size is 3, and indexes 1 and 2 get 2 and 3.
                for (index in removedOrder - 1 until size) {
                    config.selectList[index].select = index + 1
                    // Finds the row of each renumbered pick so its badge is redrawn with the new
                    // number.
                    val m = mediaList.indexOf(config.selectList[index])
                    mediaList[m].select = index + 1
                    notifyItemChanged(m)
                }
            }
            // addSelect counted the item whatever the mediaType, so the count always goes back.
            if (item.fileMimeType.startsWith("video")) {
                config.videoSize = config.videoSize - 1
            } else if (item.fileMimeType.startsWith("image")) {
                config.imageSize = config.imageSize - 1
            }
        }
        selectListener?.invoke()
    }

    /**
     * 刷新
     */
    fun refreshData(list: ArrayList<FileBean>) {
        // Rebuilds all rows. The camera tile is tag camera for images, record for video and
        // cameraOrRecord otherwise.
        mediaList.clear()
        if (config.isShowCamera) {
            when(config.mediaType){
                "image/*"->{
                    // On the just-cleared list, index 0 is the first row, which is where
                    // onBindViewHolder's click offset and startPreview expect the tile to be.
                    mediaList.add(0, FileBean(camera))
                }
                "video/*"->{
                    mediaList.add(0, FileBean(record))
                }
                else->{
                    mediaList.add(0, FileBean(cameraOrRecord))
                }
            }
        }
        mediaList.addAll(list)
        // The whole list was replaced, so every row is rebound rather than notified one by one.
        notifyDataSetChanged()
    }
}
