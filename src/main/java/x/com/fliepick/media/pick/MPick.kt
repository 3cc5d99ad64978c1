/*
 * Starts file, media and preview pickers for one PickConfig. builder returns a fresh config, and
 * each start method writes its pickType, and sometimes mediaType, into that shared config before
 * calling startPick. From a live FragmentActivity a picker fragment is attached to it. From any
 * other Context the data is put into DataHolder and SystemPickActivity is started in a new task.
 * startPreview makes the same split for previewing files.
 */
package x.com.fliepick.media.pick

import android.content.Context
import android.content.Intent

import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity

import x.com.data.DataHolder
import x.com.fliepick.bean.FileBean
import x.com.fliepick.media.preview.PreviewPick

/**
 * config is changed by every start call, so a reused MPick keeps the last pickType and any
 * mediaType set earlier.
 */
class MPick(var config: PickConfig) {
    companion object {


        fun builder(): PickConfig {
           return PickConfig()
        }

        fun startPreview(context: Context, sourceList: ArrayList<FileBean>,
                         position: Int = 0, saveFolder: String = "") {
            // A preview fragment is only attached to a FragmentActivity, and nothing happens if
            // that activity is finishing or destroyed.
            if (context is FragmentActivity
                ) {
                if(context.isFinishing||context.isDestroyed) {
                    return
                }
                PreviewPick().apply {
                    // The copy keeps the removal below from changing the caller's list.
                    this.sourceList = ArrayList(sourceList)
                    // Drop the camera tiles
                    this.sourceList?.removeAll {
                        it.tag == camera ||
                                it.tag == record ||
                                it.tag == cameraOrRecord
                    }
                    this.saveFolder = saveFolder
                    this.position = position
                    // retainInstance keeps the fragment across configuration changes.
                    retainInstance=true
                    attachActivity(context, android.R.id.content)
                }
            } else {
                // Here the list is stored unfiltered, with camera tiles still in it.
                DataHolder.instance?.setData("sourceList",sourceList)
                DataHolder.instance?.setData("position",position)
                DataHolder.instance?.setData("saveFolder",saveFolder)
                val intent = Intent(context, SystemPickActivity::class.java)
                // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a non-activity
                // Context; the bundle added is empty.
                intent.putExtras(bundleOf()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        }
    }

    fun startTakePhoto(context: Context) {
        config.pickType = camera
        startPick(context)
    }

    fun startTakeVideo(context: Context) {
        config.pickType = record
        startPick(context)
    }

    fun startPickImage(context: Context) {
        config.pickType = images
        startPick(context)
    }

    fun startPickVideo(context: Context) {
        config.pickType = videos
        startPick(context)
    }

    fun startPickAudio(context: Context) {
        config.pickType = audios
        startPick(context)
    }

    /**
     * Sets the same pickType as startMediaPick but leaves mediaType as it was.
     */
    fun startPickFile(context: Context) {
        config.pickType = media
        startPick(context)
    }

    fun startPickDocument(context: Context, type: String = "*/*") {
        config.pickType = document
        config.mediaType = type
        startPick(context)
    }

    fun startPickByType(context: Context, type: String = "*/*") {
        config.pickType = byType
        config.mediaType = type
        startPick(context)
    }

    fun startMediaPick(context: Context, type: String = "*/*") {
        config.pickType = media
        config.mediaType = type
        startPick(context)
    }

    private fun startPick(context: Context) {

        if (context is FragmentActivity) {
            if(context.isFinishing||context.isDestroyed){
                return
            }
            // The media pick type uses the in-app media picker, the others the system picker
            if (config.pickType == media) {
                val pick = MediaPick()
                pick.retainInstance=true
                pick.config=config
                // The media picker is attached to the content view, while the system picker is
                // attached without a container.
                pick.attachActivity(context, android.R.id.content)
            } else {
                val pick = SystemPick()
                pick.retainInstance=true
                pick.config=config
                pick.attachActivity(context)
            }
        } else {
            // Only config is stored, and SystemPickActivity is started for every pickType,
            // including media.
            DataHolder.instance?.setData("config",config)
            val intent = Intent(context, SystemPickActivity::class.java)
            intent.putExtras(bundleOf()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
