/*
 * Groups FileBean items under one folder with its name, path and icon; serialVersionUID fixes the
 * serialized form's version.
 */
package x.com.fliepick.bean

import java.io.Serializable
import java.util.ArrayList

class FolderBean : Serializable {
    //存放图片数据
    var mediaList: ArrayList<FileBean> = ArrayList()

    //文件夹名
    var folderName: String? = ""

    //文件夹图标
    var folderIcon: String? = ""

    //文件路径
    var folderPath: String? = ""

    companion object {
        private const val serialVersionUID = 7523187287116967946L
    }
}
