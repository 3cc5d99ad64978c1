/*
 * Holds the picked-file list as LiveData so observers in the same activity see selection changes.
 */
package x.com.fliepick.media.preview

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import x.com.fliepick.bean.FileBean

/**
 * 操作预览界面的ViewModel
 */
class PreviewViewModel : ViewModel(){
    var selectList: MutableLiveData<ArrayList<FileBean>> = MutableLiveData()
}
