/*
 * Shows a picker or preview fragment in an activity with no view of its own, chosen by what
 * DataHolder holds. A stored "config" PickConfig starts a picker fragment. Without it, a stored
 * "sourceList" opens PreviewPick at the stored position and save folder. With neither, the
 * activity finishes.
 */
package x.com.fliepick.media.pick

import android.os.Bundle
import x.com.base.activity.HBaseNoViewActivity
import x.com.data.DataHolder
import x.com.fliepick.bean.FileBean
import x.com.fliepick.media.preview.PreviewPick

class SystemPickActivity:HBaseNoViewActivity() {
    override fun initData(savedInstanceState: Bundle?) {
        val config = DataHolder.instance?.getData("config")
        if(config!=null){
            val pickerConfig=config as PickConfig
            // pickType media mounts MediaPick in the content view. Any other value mounts
            // SystemPick without a container id.
            if(pickerConfig.pickType==media){
                MediaPick().run {
                    retainInstance = true
                    this.config = pickerConfig
                    attachActivity(this@SystemPickActivity, android.R.id.content)
                }
            }else{
                SystemPick().run {
                    retainInstance = true
                    this.config = pickerConfig
                    attachActivity(this@SystemPickActivity)
                }
            }
        }else{
            val sourceList = DataHolder.instance?.getData("sourceList")
            // A missing position defaults to 0, the first media item.
            val position = DataHolder.instance?.getData("position")?:0
            val saveFolder = DataHolder.instance?.getData("saveFolder")
            if (sourceList != null) {
                PreviewPick().run {
                    this.sourceList = sourceList as ArrayList<FileBean>
                    // Removes the camera tiles so position indexes only media items.
                    val iterator = this.sourceList.iterator()
                    while(iterator.hasNext()){
                        when (iterator.next().tag) {
                            camera,record,cameraOrRecord -> {
                                iterator.remove()
                            }
                        }
                    }
                    this.position = position as Int
                    // A missing saveFolder becomes an empty string.
                    this.saveFolder = saveFolder?.toString() ?: ""
                    retainInstance = true
                    attachActivity(this@SystemPickActivity, android.R.id.content)
                }
            }else{
                // With neither config nor sourceList there is nothing to show, so the activity
                // closes.
                finish()
            }
        }
    }
}
