/*
 * Shows FileBean media as preview items: each one loads its thumbnail with Glide, and video items
 * get a play button that plays the file inline. refreshData replaces the list and redraws every
 * item, and onBindViewHolder then sets up the views according to each item's tag. showLoading,
 * hideLoading and the player listeners all work on the same holder's views: a tap shows the
 * loading layout, and preparing or an error hides it again.
 */
package x.com.fliepick.media.preview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import x.com.base.toast.U_Toast
import x.com.dialog.R
import x.com.dialog.databinding.ItemPreviewMediaBinding
import x.com.fliepick.bean.FileBean
import x.com.fliepick.media.pick.images
import x.com.fliepick.media.pick.videos
import x.com.util.expand.click

class PreviewItemAdapter(private val context: Context) :
    RecyclerView.Adapter<PreviewItemAdapter.ViewHolder>() {

    /**
     * Changing this list directly does not redraw anything; refreshData both replaces the contents
     * and notifies the adapter.
     */
    var mediaList = ArrayList<FileBean>()

    override fun getItemCount(): Int {
        return mediaList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_preview_media, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val media = mediaList[position]
        Glide.with(context).load(media.filePathUri).into(holder.binding.pickThumbImg)
        // A recycled holder may still show the loading layout of the item it held before. Only image
        // and video tags set the other views; any other tag leaves them as the recycled holder had them.
        hideLoading(holder)
        when (media.tag) {
            images -> {
                holder.binding.playerBtn.visibility = View.GONE
                holder.binding.playerView.visibility = View.GONE
            }
            videos -> {
                holder.binding.playerView.visibility = View.GONE
                holder.binding.playerBtn.visibility = View.VISIBLE
                // The click sets the URI and listeners each time, so tapping again restarts the
                // video from the same file.
                holder.binding.playerBtn.click {
                    holder.binding.playerView.visibility = View.VISIBLE
                    holder.binding.playerView.setVideoURI(media.filePathUri)
                    holder.binding.playerView.setOnPreparedListener {
                        holder.binding.playerView.visibility = View.VISIBLE
                        holder.binding.playerBtn.visibility = View.GONE
                        holder.binding.playerView.start()
                        hideLoading(holder)
                    }
                    // Only the button comes back, and the player view stays visible, so a later
                    // tap plays again in place.
                    holder.binding.playerView.setOnCompletionListener {
                        holder.binding.playerBtn.visibility = View.VISIBLE
                    }
                    holder.binding.playerView.setOnErrorListener { mp, what, extra ->
                        hideLoading(holder)
                        holder.binding.playerBtn.visibility = View.VISIBLE
                        U_Toast.show("play timeout")
                        return@setOnErrorListener true // error handled here, no default error dialog
                    }
                    // This runs last so the loading layout covers the player until the prepared or
                    // error listener hides it, and the button stays hidden in the meantime.
                    showLoading(holder)
                }
            }
        }
    }

    fun showLoading(holder: ViewHolder) {
        holder.binding.loadingLayout.visibility = View.VISIBLE
        holder.binding.playerBtn.visibility = View.GONE
    }

    fun hideLoading(holder: ViewHolder) {
        holder.binding.loadingLayout.visibility = View.GONE
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var binding = ItemPreviewMediaBinding.bind(itemView)
    }

    /**
     * This copies the items instead of keeping the caller's list, so later changes to that list do
     * not reach the adapter.
     */
    fun refreshData(list: ArrayList<FileBean>) {
        mediaList.clear()
        mediaList.addAll(list)
        notifyDataSetChanged()
    }
}
