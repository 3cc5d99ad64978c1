/*
 * Collects stateless file helpers in one Kotlin object: fixed storage paths, existence checks,
 * folder creation, deletion, copying, moving, text reading and writing, MIME lookup, sizes and
 * Base64 image data. Path-string overloads wrap a File and delegate to the File forms. createFile
 * and createFileFolder prepare targets before a copy. Most byte copies end in the stream-based
 * copyFile, which closes both streams itself. Copies into public media folders branch on the SDK
 * level: on Android Q and later they insert a MediaStore row, and below Q they write to a fixed
 * public directory. Failures are mostly logged through ViseLog or printed and reported as false,
 * null or an empty string rather than thrown.
 */
package x.com.util

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.webkit.MimeTypeMap
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.URLConnection
import java.nio.channels.FileChannel
import java.util.HashMap
import java.util.Locale
import x.com.dialog.R
import x.com.log.ViseLog
import x.com.media.U_media
import x.com.util.encrypt.U_encrypt
import x.com.util.encrypt.base64encodeToString

/**
 * Holds no mutable state; the path fields below are read from Environment once, when the object is
 * first initialized, and keep the values from that moment.
 */
object U_file {

    /* 常用路径 */
    @JvmField
    val SDROOT: String = Environment.getExternalStorageDirectory().absolutePath
    /**
     * These absolute public-directory paths are the targets that copyFileToPublicFolder picks by
     * media Uri when running below Android Q.
     */
    val DOCUMENT: String = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).absolutePath
    @JvmField
    val DCIM: String = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).absolutePath
    val MUSIC: String = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).absolutePath
    val PICTURES: String = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).absolutePath
    val MOVIE: String = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).absolutePath
    val ALARMS: String = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_ALARMS).absolutePath
    val RINGTONES: String = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES).absolutePath
    /**
     * The system partition root, which is separate from external storage.
     */
    val SYSTEM: String = Environment.getRootDirectory().absolutePath
    /**
     * A URL string rather than a filesystem path; passing it to the File-based helpers here builds
     * a File from the literal text.
     */
    val ASSETS: String = "file:///android_asset"

    @JvmField
    val DOWNLOADS: String = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).absolutePath
    /**
     * CAMERA and DIALOG are built by joining with File.separator, for example DCIM + "/" +
     * "Camera"; neither folder is created here.
     */
    @JvmField
    val CAMERA: String = DCIM + File.separator + "Camera"
    val DIALOG: String = SDROOT + File.separator + "dialog"

    /* QQ中转目录 */
    val QQFolder1 = SDROOT + File.separator +"Tencent"+ File.separator + "QQfile_recv"
    /**
     * Both receive-folder paths are fixed strings under SDROOT, one at its top level and one
     * inside the Android/data tree; nothing here checks that they exist.
     */
    val QQFolder2 = SDROOT + File.separator + "Android/data/com.tencent.mobileqq/Tencent/QQfile_recv"

    /* 获取应用在SD卡上的目录 */
    @JvmStatic
    fun getQdir(context: Context, environment: String): File? { return context.getExternalFilesDir(environment) }


    /* 获取缓存目录 */
    @JvmStatic
    fun getAppCacheFolder(context: Context): String {
        // External cache is preferred when isSDCardEnable holds, and externalCacheDir can still be
        // null then, so the elvis falls back to the internal cacheDir; the result is a path string
        // without a trailing separator.
        return if (isSDCardEnable()) {
            context.externalCacheDir?.path ?: context.cacheDir.path
        } else {
            context.cacheDir.path
        }
    }

    /* 获取Android 11 的文档树 */
    fun getDocumentUriByPath(path: String): Uri {
        // tree: content://com.android.externalstorage.documents/tree/primary%3A<path>
        // /storage/emulated/0 -> primary%3A<path>
        val treeStr = Uri.encode(path.replace(SDROOT + File.separator, ""))
        // Only the prefix SDROOT plus separator is stripped, and Uri.encode then escapes the rest,
        // slashes included. With SDROOT = /storage/emulated/0, "/storage/emulated/0/Download/a"
        // becomes "Download/a", then "Download%2Fa", giving a tree Uri ending in
        // primary%3ADownload%2Fa. A path outside SDROOT is encoded whole.
        val docStr = "content://com.android.externalstorage.documents/tree/primary%3A$treeStr"
        return Uri.parse(docStr)
    }

    /**
     * 判断SD卡是否可用
     */
    fun isSDCardEnable(): Boolean {
        // True when external storage is mounted or when it is non-removable, so built-in storage
        // counts as enabled even when its state is not MEDIA_MOUNTED.
        return Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()
                || !Environment.isExternalStorageRemovable()
    }


    /**
     * 判断路径文件是否存在
     *
     * @param path 文件路径
     * @return true表示存在，false表示不存在
     */
    @JvmStatic
    fun isFileExist(path: String): Boolean {
        // An empty path short-circuits to false with a log line instead of building File("").
        if (TextUtils.isEmpty(path)) {
            ViseLog.showNormalLog(javaClass.name, "$path 文件路径为空")
            return false
        }
        return isFileExist(File(path))
    }

    /**
     * 判断文件是否存在
     *
     * @param file 文件
     * @return true表示存在，false表示不存在
     */
    @JvmStatic
    fun isFileExist(file: File): Boolean {
        // Requires a regular file; an existing directory at the path yields false.
        return file.exists() && file.isFile
    }


    /**
     * 判断文件夹是否存在
     *
     * @param path 文件夹路径
     * @return true表示存在，false表示不存在
     */
    @JvmStatic
    fun isFolderExist(path: String): Boolean {
        if (TextUtils.isEmpty(path)) {
            ViseLog.showNormalLog(javaClass.name, "path为空")
            return false
        }
        return isFolderExist(File(path))
    }


    /**
     * 判断文件夹是否存在
     *
     * @param file 文件夹
     * @return true表示存在，false表示不存在
     */
    @JvmStatic
    fun isFolderExist(file: File): Boolean {
        // Requires a directory; an existing regular file at the path yields false.
        return file.exists() && file.isDirectory
    }


    /**
     * 判断文件夹是否为空
     *
     * @param path 文件夹路径
     * @return true表示为空，false表示非空
     */
    @JvmStatic
    fun isFolderNull(path: String): Boolean {
        // A missing path, or a path that is a regular file, returns false, so false does not prove
        // the folder has content.
        if (isFolderExist(path)) {
            val folder = File(path)
            val fileList = folder.list()
            // list() can return null on an I/O error, and that case is counted as empty.
            return fileList == null || fileList.isEmpty()
        }
        return false
    }


    /**
     * 创建文件夹
     *
     * @param filePath 文件夹完整路径
     * @return 是否创建成功
     */
    @JvmStatic
    fun createFolder(filePath: String): Boolean {
        return createFolder(File(filePath))
    }


    /**
     * 创建文件夹
     *
     * @param parentPath 父目录路径
     * @param dirName    文件夹名称
     * @return 是否创建成功
     */
    @JvmStatic
    fun createFolder(parentPath: String, dirName: String): Boolean {
        return createFolder(File(parentPath, dirName))
    }


    /**
     * 创建文件的父目录
     *
     * @param filePath 文件路径
     * @return 是否创建成功
     */
    @JvmStatic
    fun createFileFolder(filePath: String): Boolean {
        return createFileFolder(File(filePath))
    }


    /**
     * 创建文件的父目录
     *
     * @param parentPath 父目录路径
     * @param dirName    文件名
     * @return 是否创建成功
     */
    @JvmStatic
    fun createFileFolder(parentPath: String, dirName: String): Boolean {
        return createFileFolder(File(parentPath, dirName))
    }


    /**
     * 创建文件夹
     *
     * @param folder 要创建的文件夹
     * @return 是否创建成功
     */
    @JvmStatic
    fun createFolder(folder: File): Boolean {
        // An existing directory counts as success. Otherwise mkdirs also creates missing parents,
        // and it returns false if a regular file already sits at the path or creation fails.
        return if (isFolderExist(folder)) {
            //如果这个文件夹已经存在了
            true
        } else folder.mkdirs()
    }


    /**
     * 创建文件的父目录
     *
     * @param file 文件
     * @return 是否创建成功
     */
    @JvmStatic
    fun createFileFolder(file: File): Boolean {
        // Only the parent chain is created, never the file itself; createFile relies on this
        // before calling createNewFile.
        return createFolder(file.parentFile)
    }


    /**
     * 创建新文件
     *
     * @param parentPath 父目录路径
     * @param dirName    文件名称
     * @param isReplace  是否覆盖
     * @return 新建的文件
     */
    @JvmStatic
    fun createFile(parentPath: String, dirName: String, isReplace: Boolean): File? {
        // Returns the File on every path that does not throw, including when it already existed
        // and was kept, or when recreating it failed. Only an exception gives null, so a caller
        // that needs a fresh empty file must check for one itself.
        ViseLog.showNormalLog(U_file::class.java.name, "新建文件：$parentPath/$dirName")
        var newFile: File? = null
        try {
            newFile = File(parentPath, dirName)
            // Parent folders must exist before createNewFile, which would otherwise throw
            // IOException and land in the catch.
            if (createFileFolder(newFile)) {
                if (!newFile.exists()) {
                    //文件不存在时创建新文件
                    if (!newFile.createNewFile()) {
                        ViseLog.showNormalLog(javaClass.name, "新建文件失败")
                    }
                } else {
                    //文件存在覆盖或不覆盖
                    if (isReplace) {
                        // Replacing is delete-then-create, so the result is a new empty file; if
                        // delete fails, the old file and its content stay.
                        if (newFile.delete()) {
                            //如果文件删除成功，则重新创建
                            if (!newFile.createNewFile()) {
                                ViseLog.showNormalLog(javaClass.name, "删除后新建文件失败")
                            } else {
                                return newFile
                            }
                        } else {
                            ViseLog.showNormalLog(javaClass.name, "文件已存在且无法删除")
                        }
                    } else {
                        ViseLog.showNormalLog(javaClass.name, "文件已存在")
                    }
                }
            } else {
                ViseLog.showNormalLog(javaClass.name, newFile.absolutePath + "文件目录创建失败")
            }
        } catch (e: Exception) {
            ViseLog.showNormalLog(javaClass.name, "新建文件失败" + e.message)
            e.printStackTrace()
            newFile = null
        }

        return newFile
    }

    /* 删除文件 */
    fun deleteFile(filePath: String): Boolean {
        ViseLog.showNormalLog(U_file::class.java.name, "删除文件：$filePath")
        // isFileExist rejects directories, so this path-based form never removes a folder;
        // deleteFolder covers that case.
        return if (isFileExist(filePath)) {
            deleteFile(File(filePath))
        } else {
            ViseLog.showNormalLog(javaClass.name, "${filePath}文件不存在")
            false
        }
    }

    fun deleteFileUri(context: Context, filePathUri: Uri): Boolean {
        ViseLog.showNormalLog(U_file::class.java.name, "删除文件：$filePathUri")
        // True only when the resolver removed a row.
        return context.contentResolver.delete(filePathUri, null, null) > 0
    }

    /* 删除文件夹 */
    @JvmStatic
    fun deleteFolder(filePath: String): Boolean {
        ViseLog.showNormalLog(U_file::class.java.name, "删除文件夹：$filePath")
        // Unlike deleteFile(String), this accepts only an existing directory and then removes it
        // with its whole tree.
        return if (isFolderExist(filePath)) {
            deleteFile(File(filePath))
        } else {
            ViseLog.showNormalLog(javaClass.name, "${filePath}文件夹不存在")
            false
        }
    }

    /* 清空文件夹 */
    fun clearFolder(filePath: String): Boolean {
        ViseLog.showNormalLog(U_file::class.java.name, "清空文件夹：$filePath")
        return if (isFolderExist(filePath)) {
            // isClear keeps the top folder: its children are deleted recursively and the folder
            // itself remains.
            deleteFile(File(filePath),true)
        } else {
            ViseLog.showNormalLog(javaClass.name, "${filePath}文件夹不存在")
            false
        }
    }

    /* 删除文件或清空文件夹 */
    @JvmOverloads
    fun deleteFile(file: File, isClear: Boolean=false): Boolean {
        // A missing file or folder returns false right away, before the delete is logged.
        if (!file.exists()) {
            ViseLog.showNormalLog(javaClass.name, "文件不存在")
            return false
        }
        ViseLog.showNormalLog(U_file::class.java.name, "文件删除：$file")
        // Children must go first because File.delete only removes an empty directory. Each child
        // is deleted with isClear false, so nested folders are removed entirely.
        if (file.isDirectory) {
            /* 删除文件夹中的所有文件，isClear为true时保留该文件夹本身 */
            val files = file.listFiles()
            if (files != null)
                for (value in files) {
                    // A failed child is logged and skipped, and the loop keeps going.
                    if (!deleteFile(value)) {
                        ViseLog.showNormalLog(javaClass.name, value.name + "删除失败")
                    }
                }
        }
        // With isClear true, the result is true even if some children failed. Otherwise the result
        // is whether the top entry itself was removed, which fails when a child remained.
        return if (isClear) true else file.delete()
    }


    /* 复制文件(通过URI) */
    fun copyFile(context: Context, fileUri: Uri, outputFilePath: String): Boolean {
        ViseLog.showNormalLog(U_file::class.java.name, "文件复制：$fileUri -> $outputFilePath")
        return try {
            // The stream-based copyFile closes both streams, and use closes the input again
            // afterwards. FileOutputStream creates or truncates the target; a missing parent
            // folder surfaces as FileNotFoundException, the only exception caught here, and
            // returns false.
            U_stream.getInputStreamFromURI(context, fileUri).use { copyFile(it, FileOutputStream(outputFilePath)) }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            false
        }
    }

    /* 复制文件 */
    fun copyFile(inputFilePath: String, outputFilePath: String, isReplace: Boolean): Boolean {
        ViseLog.showNormalLog(U_file::class.java.name, "文件复制：$inputFilePath -> $outputFilePath")
        try {
            // The source must be a regular file; a directory or missing path returns false.
            if (!isFileExist(inputFilePath)) {
                ViseLog.showNormalLog(javaClass.name, "${inputFilePath}源文件不存在")
                return false
            }
            val outputfile = File(outputFilePath)
            // createFile prepares parent folders. outputfile.parent is non-null-asserted, so a
            // bare relative name throws and the outer catch returns false.
            if (!outputfile.exists()) {
                //文件不存在时创建新文件
                createFile(outputfile.parent!!, outputfile.name, isReplace)
            } else {
                //文件存在时覆盖
                if (isReplace) {
                    //删除原文件
                    if (!outputfile.delete()) {
                        ViseLog.showNormalLog(javaClass.name, "文件删除失败")
                        return false
                    }
                    //创建新文件
                    createFile(outputfile.parent!!, outputfile.name, true)
                } else {
                    //文件存在时不覆盖则直接创建重命名文件
                    var i = 0
                    val filename = outputfile.name
                    var outfilename: String
                    do{
                        // When the target exists and isReplace is false, the copy goes to a
                        // numbered sibling: for "a.txt", prefix "a" gives "a(1).txt", then
                        // "a(2).txt" while those exist. The name needs a dot, because lastIndexOf
                        // returning -1 makes substring throw and the catch return false.
                        val prefix = filename.substring(0,filename.lastIndexOf("."))
                        outfilename = "$prefix(${++i})" + filename.substring(prefix.length)
                    }while(File(outputfile.parent, outfilename).exists())
                    return FileInputStream(inputFilePath).use {
                        copyFile(it, FileOutputStream(File(outputfile.parent, outfilename))) }
                }
            }
            // Reached both for a new target and for a replaced one; FileOutputStream truncates
            // whatever createFile left in place.
            return FileInputStream(inputFilePath).use { copyFile(it, FileOutputStream(outputFilePath)) }
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }

    }


    /* 备份文件到缓存目录 */
    fun copyFileToCache(context: Context, file: Uri): Boolean {
        val inputStream: InputStream = U_stream.getInputStreamFromURI(context, file)

        val cacheFolder = getAppCacheFolder(context)
        // The cache copy takes the Uri's lastPathSegment as its file name, and the stream copy
        // closes both streams when it finishes.
        val outputStream: OutputStream = U_stream.getOutputStreamFromFile(cacheFolder + File.separator + file.lastPathSegment)

        return copyFile(inputStream, outputStream)
    }


    /* 把文件复制到公有目录 */
    fun copyImgToPicture(context: Context, orgFilePath: String): Boolean { return copyFileToPublicFolder(context, orgFilePath, U_fileUri.msImageUri) }
    /**
     * The four media helpers and copyFileToDownload differ only in the Uri they pass; null selects
     * the Downloads collection on Q and later and DOWNLOADS below it.
     */
    fun copyVideoToMovie(context: Context, orgFilePath: String): Boolean { return copyFileToPublicFolder(context, orgFilePath, U_fileUri.msVideoUri) }
    fun copyAudioToMusic(context: Context, orgFilePath: String): Boolean { return copyFileToPublicFolder(context, orgFilePath, U_fileUri.msAudioUri) }
    fun copyTextToDocument(context: Context, orgFilePath: String): Boolean { return copyFileToPublicFolder(context, orgFilePath, U_fileUri.msExternalUri) }

    fun copyFileToDownload(context: Context, orgFilePath: String): Boolean { return copyFileToPublicFolder(context, orgFilePath, null) }


    /* 在公有目录中插入新文件记录 */
    fun insertMedia(context: Context, external: Uri, fileName: String): Uri? {
        val values = ContentValues()
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName) // 或 MediaStore.Images.Media.DISPLAY_NAME
        values.put(MediaStore.MediaColumns.TITLE, fileName)               // 或 MediaStore.Images.Media.TITLE
        values.put(MediaStore.MediaColumns.MIME_TYPE, U_file.getMIMETypeByFile(fileName))

        // 获取ContentResolver对象
        val resolver: ContentResolver = context.contentResolver

        // 把文件记录插入到指定Uri
        return resolver.insert(external, values)
    }

    /* 复制文件 */
    private fun copyFileToPublicFolder(context: Context, orgFilePath: String, copyUri: Uri?): Boolean {
        val outputFilePath: String
        val orgFile = File(orgFilePath)

        // On Q and later the copy goes through a MediaStore row, so the row is inserted first and
        // its Uri is then opened for writing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Android Q以上的版本不支持File操作，需要使用Uri
            val extentUri = copyUri ?: U_fileUri.msDownloadUri

            /* 插入新文件 */
            val insertedUri = insertMedia(context, extentUri, orgFile.name)
            // A failed insert leaves outputStream null. The !! below then throws inside
            // runCatching, which maps it to false, as it does a missing source file.
            val outputStream = if (insertedUri!=null) context.contentResolver.openOutputStream(insertedUri) else null
            return kotlin.runCatching { copyFile(FileInputStream(orgFilePath), outputStream!!) }.getOrDefault(false)
        }
        else{
            // Below Q the target folder is chosen by comparing copyUri with the U_fileUri
            // collection Uris; any other value, including null, goes to DOWNLOADS.
            when (copyUri) {
                U_fileUri.msImageUri -> { outputFilePath = PICTURES + File.separator + orgFile.name }
                U_fileUri.msVideoUri -> { outputFilePath = MOVIE + File.separator + orgFile.name }
                U_fileUri.msAudioUri -> { outputFilePath = MUSIC + File.separator + orgFile.name }
                U_fileUri.msExternalUri -> { outputFilePath = DOCUMENT + File.separator + orgFile.name }
                else -> { outputFilePath = DOWNLOADS + File.separator + orgFile.name }
            }
            // isReplace is false, so an existing name yields a numbered copy such as "a(1).jpg";
            // the media update call runs whether or not the copy succeeded.
            val copied = copyFile(orgFilePath, outputFilePath, false)
            U_media.updateMedia(context, outputFilePath)    // 更新系统图库（通知系统图库文件发生改变）
            return copied
        }

    }


    /* 复制文件 */
    @JvmStatic
    fun copyFile(inputStream: InputStream, outputStream: OutputStream): Boolean {
        try {
            // Copies in 1024-byte chunks until read returns -1. The finally block closes the
            // output and then the input on every exit, so callers hand over both streams and must
            // not reuse them. Only IOException becomes false; other exceptions propagate after the
            // streams are closed.
            val buffer = ByteArray(1024)
            var count = 0
            while (inputStream.read(buffer).also { count = it } != -1) {
                outputStream.write(buffer, 0, count)
            }
            /* 刷新文件缓存 */
            outputStream.flush()
            return true
        } catch (e: IOException) {
            e.printStackTrace()
            return false
        }
        finally {
            try {
                outputStream.close()
                inputStream.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    /* 移动文件 */
    fun moveFile(inputFilePath: String, outputFilePath: String, isReplace: Boolean): Boolean {
        ViseLog.showNormalLog(U_file::class.java.name, "文件剪切：$inputFilePath -> $outputFilePath")
        // The source is deleted only after copyFile reports success. With isReplace false and an
        // existing target, the data lands in a numbered sibling and the source is still deleted.
        val success = copyFile(inputFilePath, outputFilePath, isReplace)
        return if (success) {
            // copyFile(String, String, Boolean) accepts only regular files, so by this point the
            // source is a file and the recursive delete removes just that file.
            deleteFile(File(inputFilePath))
        } else false
    }

    /* 移动文件夹 */
    fun moveFolder(inputFilePath: String, outputFilePath: String): Boolean {
        ViseLog.showNormalLog(U_file::class.java.name, "文件夹剪切：$inputFilePath -> $outputFilePath")
        // copyFolder nests the source inside the target: moving "/a/src" to "/b" produces "/b/src"
        // and then deletes "/a/src"; a failed copy leaves the source in place.
        val success = copyFolder(inputFilePath, outputFilePath)
        return if (success) {
            deleteFolder(inputFilePath)
        } else false
    }
    /* 复制文件夹 */
    fun copyFolder(inputFilePath:String,outputFilePath:String):Boolean{
        val inputFile = File(inputFilePath)
        // The new folder takes the source folder's name under outputFilePath. Its result is not
        // checked, because the private overload runs mkdirs again when the folder is missing.
        createFolder(outputFilePath,inputFile.name)
        val filePath = File(outputFilePath,inputFile.name).absolutePath
        // Replace is always true here, so files already present in an existing target folder are
        // overwritten.
        return copyFolder(inputFilePath,filePath,true)

    }

    /* 复制文件夹内容 */
    private fun copyFolder(inputFilePath: String, outputFilePath: String,isReplace: Boolean):Boolean{
        ViseLog.showNormalLog(U_file::class.java.name, "文件夹复制：$inputFilePath -> $outputFilePath")

        try {
            if (!isFolderExist(inputFilePath)) {
                ViseLog.showNormalLog(javaClass.name, "${inputFilePath}源文件夹不存在")
                return false
            }
            val oldFile = File(inputFilePath)
            val oldFiles = oldFile.listFiles()
            ViseLog.d(oldFiles)
            val newFile = File(outputFilePath)
            // The mkdirs result is ignored; a folder that could not be made causes the first file
            // copy into it to fail.
            if (!newFile.exists()){
                newFile.mkdirs()
            }
            if (oldFiles!=null){
                for (subFile in oldFiles){
                    if (subFile.isFile){
                        // Files and subfolders are walked depth-first, and the walk stops at the
                        // first failure, returning false with whatever was already copied left in
                        // place. Entries that are neither a file nor a directory are skipped.
                        if (!copyFile(subFile.path,"$outputFilePath${File.separator}${subFile.name}",isReplace)) return false
                    }
                    else if(subFile.isDirectory){
                        if (!copyFolder(subFile.path,"$outputFilePath${File.separator}${subFile.name}",isReplace)) return false
                    }
                }
            }
            return true
        }catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    /* 将字符串保存到指定路径下 */
    @JvmStatic
    fun writeStringToFile(dstPath: String, dstName: String, text: String) {
        // createFile with replace true gives an empty file before writing; a null result skips the
        // write, and the caller gets no signal.
        val file = createFile(dstPath, dstName, true)
        if (file != null) {
            U_streamOK.writeToFile(text, file)
        }
    }

    /* 将字符串保存到缓存目录下 */
    fun writeStringToFile(context: Context, dstName: String, text: String) {
        // Writes under the directory returned by getAppCacheFolder, which is the external cache
        // when it is available.
        writeStringToFile(getAppCacheFolder(context), dstName, text)
    }


    /**
     * 读取文件所有行
     *
     * @param filePath 文件路径
     * @return 文件所有行
     */
    fun readStringFromFile(filePath: String): String? {
        return readStringFromFile(File(filePath))
    }

    /**
     * 读取文件所有行
     *
     * @param filePath 文件路径
     * @param encode   文件编码
     * @return 文件所有行
     */
    fun readStringFromFile(filePath: String, encode: String): String? {
        return readStringFromFile(File(filePath), encode)
    }

    /**
     * 读取文件所有行
     *
     * @param file   文件
     * @param encode 文件编码
     * @return 文件所有行
     */
    @JvmOverloads
    fun readStringFromFile(file: File, encode: String = getEncode(file)): String? {
        // A missing path gives null, while a FileNotFoundException on opening gives "", so callers
        // see two different empty results. The default encode is computed by getEncode(file)
        // before this check runs.
        if (!isFileExist(file)) {
            ViseLog.showNormalLog(javaClass.name, file.absolutePath + "找不到文件")
            return null
        }
        try {
            val inStream = FileInputStream(file)
            return U_streamOK.readStringFromInputStream(inStream, encode)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            return ""
        }
    }

    /**
     * 读取文件所有行
     *
     * @param filePath 文件Uri
     * @return 文件所有行
     */
    @JvmOverloads
    fun readStringFromFileUri(context: Context,filePath: Uri, code: String = getEncode(context,filePath)): String {
        // The default code argument is computed from the same Uri by getEncode before this opens
        // its own stream. Only FileNotFoundException is turned into "".
        try {
            val inStream = U_stream.getInputStreamFromURI(context,filePath)
            return U_streamOK.readStringFromInputStream(inStream, code)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            return ""
        }
    }

    /**
     * 重命名文件
     *
     * @param path    文件路径
     * @param newName 新的文件名
     * @return 是否重命名成功
     */
    fun renameFile(path: String, newName: String): Boolean {
        return renameFile(File(path), newName)
    }


    /**
     * 重命名文件
     *
     * @param file    文件
     * @param newName 新的文件名
     * @return 是否重命名成功
     */
    fun renameFile(file: File, newName: String): Boolean {
        if (!isFileExist(file)) {
            ViseLog.showNormalLog(javaClass.name, "文件不存在")
            return false
        }
        // The new name is resolved inside the same parent folder, so the file stays there unless
        // newName contains separators; renameTo reports failure as false rather than throwing.
        val newPath = File(file.parent, newName)
        return file.renameTo(newPath)
    }


    /**
     * 获取文件的MD5
     *
     * @param path 文件路径
     * @return 文件的MD5
     */
    fun getFileMD5(path: String): String {
        return getFileMD5(File(path))
    }


    /**
     * 获取文件的MD5
     *
     * @param file 文件
     * @return 文件的MD5
     */
    fun getFileMD5(file: File): String {
        return U_encrypt.fileMD5(U_stream.getInputStreamFromFile(file))
    }


    /**
     * 获取文件的MimeType
     *
     * @param fileName 文件名
     * @return 文件的MimeType
     */
    fun getMimeType(fileName: String): String {
        // The lookup takes the part after the last dot. A null lookup result becomes the text
        // "null" through toString, not a Kotlin null.
        return MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(fileName.substringAfterLast('.').lowercase(Locale.getDefault()))
                .toString()
    }


    /**
     * 获取文件的MimeType
     *
     * @param file 文件
     * @return 文件的MimeType
     */
    fun getMimeType(file: File): String {
        val fileNameMap = URLConnection.getFileNameMap()
        return fileNameMap.getContentTypeFor(file.name) ?: "*/*"
    }

    /**
     * 获取文件夹大小
     *
     * @return 文件夹大小
     */
    fun getFolderSize(file: File): Long {
        var size = 0L
        val path = file.path
        // A missing folder or a regular file gives 0. Otherwise the lengths of regular files are
        // summed through every nested folder by recursion.
        if (isFolderExist(path)) {
            val fileList = file.listFiles()
            if (fileList != null) {
                for (f in fileList) {
                    if (f.isDirectory) {
                        size += getFolderSize(f)
                    } else {
                        size += f.length()
                    }
                }
            }
        }
        return size
    }


    /**
     * 获取文件大小
     *
     * @return 文件大小
     */
    fun getFileSize(file: File): Long {
        var size = 0L
        try {
            // The channel size equals the file length. Any IOException, including a missing file,
            // leaves 0, so 0 does not distinguish an empty file from a failure.
            FileInputStream(file).use { fis -> size = fis.channel.size() }
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return size
    }

    /**
     * The three getEncode overloads only forward to EncodingDetect; the File and Uri forms supply
     * the default encodings for readStringFromFile and readStringFromFileUri.
     */
    fun getEncode(path: String): String {
        return EncodingDetect.getJavaEncode(path)
    }
    fun getEncode(file: File): String {
        return EncodingDetect.getJavaEncode(file)
    }
    fun getEncode(context: Context, documentUri: Uri): String {
        return EncodingDetect.getJavaEncode(context,documentUri)
    }

    fun getFileType(path: String): Int {
        // The extension keeps its dot and is lowercased: "Report.DOCX" gives ".docx" and TYPE_DOC
        // (0). Only the last extension counts, so "a.tar.gz" maps through ".gz" to TYPE_ZIP (2),
        // and anything unlisted returns -1.
        val ext = getExtFromFileName(path.lowercase(Locale.getDefault()))
        when (ext) {
            ".rar", ".tar", ".zip", ".gz" -> return TYPE_ZIP
            ".apk" -> return TYPE_APK
            ".doc", ".ppt", ".xls", ".docx", ".pptx", ".xlsx" -> return TYPE_DOC
        }
        return -1
    }

    const val TYPE_DOC = 0
    const val TYPE_APK = 1
    const val TYPE_ZIP = 2

    /* 返回文件名 */
    fun getFileName(path: String): String {
        // Returns "" both for a missing path and for a directory, since isFileExist accepts only
        // regular files.
        return if (U_file.isFileExist(path)) {
            File(path).name
        } else {
            ""
        }
    }

    fun getFileIconByPath(path: String): Int {
        val ext = getExtFromFileName(path.lowercase(Locale.getDefault()))
        var id = R.mipmap.state_error
        // Each listed extension and the default branch all assign R.mipmap.state_error, so the
        // returned id is the same for any path.
        when (ext) {
            ".doc", ".docx" -> id = R.mipmap.state_error
            ".ppt", ".pptx" -> id = R.mipmap.state_error
            ".xls", ".xlsx" -> id = R.mipmap.state_error
            ".htm", ".html" -> id = R.mipmap.state_error
            ".txt" -> id = R.mipmap.state_error
            ".xml" -> id = R.mipmap.state_error
            else -> {}
        }
        return id
    }


    /**
     * 判断是否存在sd卡
     */
    @JvmStatic
    val isSDCardAvailable: Boolean
        get() {
            // Stricter than isSDCardEnable: only the MEDIA_MOUNTED state counts, and non-removable
            // storage in any other state gives false.
            val state = Environment.getExternalStorageState()
            return Environment.MEDIA_MOUNTED == state
        }


    fun getExtFromFileName(filename: String): String {
        // Keeps the dot and lowercases the result: "A.TXT" gives ".txt", "archive.tar.gz" gives
        // ".gz", and a name without a dot gives "".
        val dotPosition = filename.lastIndexOf('.')
        return if (dotPosition != -1) {
            filename.substring(dotPosition).lowercase()
        } else ""
    }

    /* 从网页路径中获取文件名 */
    fun getFileNameFromUrl(url: String): String {
        // Everything after the last slash is returned, including any query or fragment; with no
        // slash, idx is -1 and the whole string comes back.
        val idx = url.lastIndexOf("/")
        return url.substring(idx + 1)
    }

    // 根据文件名获取MIMEType
    fun getMIMETypeByFile(fileName: String): String {
        if (TextUtils.isEmpty(fileName)) return "*/*"
        val end = getExtFromFileName(fileName)
        if (TextUtils.isEmpty(end)) return "*/*"
        //在MIME和文件类型的匹配表中找到对应的MIME类型
        return getMimeTypeMap()[end] ?: "*/*"
    }

    // 根据文件后缀名获得对应的MIME类型。
    private fun getMimeTypeMap(): HashMap<String, String> {
        // A new HashMap is built and filled on every call, and getMIMETypeByFile, which
        // insertMedia reaches, calls it once per lookup. Keys are lowercase extensions with their
        // leading dot, matching what getExtFromFileName returns.
        val fileMiMeType = HashMap<String, String>()

        //以下是所有MIME-TYPE键值对
        fileMiMeType[".3gp"] = "video/3gpp"
        fileMiMeType[".apk"] = "application/vnd.android.package-archive"
        fileMiMeType[".ai"] = "application/postscript"
        fileMiMeType[".aif"] = "audio/x-aiff"
        fileMiMeType[".aifc"] = "audio/x-aiff"
        fileMiMeType[".aiff"] = "audio/x-aiff"
        fileMiMeType[".asc"] = "text/plain"
        fileMiMeType[".asf"] = "video/x-ms-asf"
        fileMiMeType[".atom"] = "application/atom+xml"
        fileMiMeType[".au"] = "audio/basic"
        fileMiMeType[".avi"] = "video/x-msvideo"
        fileMiMeType[".bcpio"] = "application/x-bcpio"
        fileMiMeType[".bin"] = "application/octet-stream"
        fileMiMeType[".bmp"] = "image/bmp"
        fileMiMeType[".c"] = "text/plain"
        fileMiMeType[".cdf"] = "application/x-netcdf"
        fileMiMeType[".cgm"] = "image/cgm"
        fileMiMeType[".class"] = "application/octet-stream"
        fileMiMeType[".conf"] = "text/plain"
        fileMiMeType[".cpio"] = "application/x-cpio"
        fileMiMeType[".cpp"] = "text/plain"
        fileMiMeType[".cpt"] = "application/mac-compactpro"
        fileMiMeType[".csh"] = "application/x-csh"
        fileMiMeType[".css"] = "text/css"
        fileMiMeType[".dcr"] = "application/x-director"
        fileMiMeType[".dif"] = "video/x-dv"
        fileMiMeType[".dir"] = "application/x-director"
        fileMiMeType[".djv"] = "image/vnd.djvu"
        fileMiMeType[".djvu"] = "image/vnd.djvu"
        fileMiMeType[".dll"] = "application/octet-stream"
        fileMiMeType[".dmg"] = "application/octet-stream"
        fileMiMeType[".dms"] = "application/octet-stream"
        fileMiMeType[".doc"] = "application/msword"
        fileMiMeType[".docx"] = "application/vnd.openxmlformats-officedocument.wordprocessingml.document"
        fileMiMeType[".dtd"] = "application/xml-dtd"
        fileMiMeType[".dv"] = "video/x-dv"
        fileMiMeType[".dvi"] = "application/x-dvi"
        fileMiMeType[".dxr"] = "application/x-director"
        fileMiMeType[".eps"] = "application/postscript"
        fileMiMeType[".etx"] = "text/x-setext"
        fileMiMeType[".exe"] = "application/octet-stream"
        fileMiMeType[".ez"] = "application/andrew-inset"
        fileMiMeType[".flv"] = "video/x-flv"
        fileMiMeType[".gif"] = "image/gif"
        fileMiMeType[".gram"] = "application/srgs"
        fileMiMeType[".grxml"] = "application/srgs+xml"
        fileMiMeType[".gtar"] = "application/x-gtar"
        fileMiMeType[".gz"] = "application/x-gzip"
        fileMiMeType[".h"] = "text/plain"
        fileMiMeType[".hdf"] = "application/x-hdf"
        fileMiMeType[".heic"] = "image/heic"
        fileMiMeType[".hqx"] = "application/mac-binhex40"
        fileMiMeType[".htm"] = "text/html"
        fileMiMeType[".html"] = "text/html"
        fileMiMeType[".ice"] = "x-conference/x-cooltalk"
        fileMiMeType[".ico"] = "image/x-icon"
        fileMiMeType[".ics"] = "text/calendar"
        fileMiMeType[".ief"] = "image/ief"
        fileMiMeType[".ifb"] = "text/calendar"
        fileMiMeType[".iges"] = "model/iges"
        fileMiMeType[".igs"] = "model/iges"
        fileMiMeType[".jar"] = "application/java-archive"
        fileMiMeType[".java"] = "text/plain"
        fileMiMeType[".jnlp"] = "application/x-java-jnlp-file"
        fileMiMeType[".jp2"] = "image/jp2"
        fileMiMeType[".jpe"] = "image/jpeg"
        fileMiMeType[".jpg"] = "image/jpeg"
        fileMiMeType[".jpeg"] = "image/jpeg"
        fileMiMeType[".js"] = "application/x-javascript"
        fileMiMeType[".kar"] = "audio/midi"
        fileMiMeType[".latex"] = "application/x-latex"
        fileMiMeType[".lha"] = "application/octet-stream"
        fileMiMeType[".log"] = "text/plain"
        fileMiMeType[".lzh"] = "application/octet-stream"
        fileMiMeType[".m3u"] = "audio/x-mpegurl"
        fileMiMeType[".m3u8"] = "application/x-mpegURL"
        fileMiMeType[".m4a"] = "audio/mp4a-latm"
        fileMiMeType[".m4b"] = "audio/mp4a-latm"
        fileMiMeType[".m4p"] = "audio/mp4a-latm"
        fileMiMeType[".m4u"] = "video/vnd.mpegurl"
        fileMiMeType[".m4v"] = "video/x-m4v"
        fileMiMeType[".mac"] = "image/x-macpaint"
        fileMiMeType[".man"] = "application/x-troff-man"
        fileMiMeType[".mathml"] = "application/mathml+xml"
        fileMiMeType[".me"] = "application/x-troff-me"
        fileMiMeType[".mesh"] = "model/mesh"
        fileMiMeType[".mid"] = "audio/midi"
        fileMiMeType[".midi"] = "audio/midi"
        fileMiMeType[".mif"] = "application/vnd.mif"
        fileMiMeType[".mov"] = "video/quicktime"
        fileMiMeType[".movie"] = "video/x-sgi-movie"
        fileMiMeType[".mp2"] = "audio/x-mpeg"
        fileMiMeType[".mp3"] = "audio/x-mpeg"
        fileMiMeType[".mp4"] = "video/mp4"
        fileMiMeType[".mpc"] = "application/vnd.mpohun.certificate"
        fileMiMeType[".mpe"] = "video/mpeg"
        fileMiMeType[".mpeg"] = "video/mpeg"
        fileMiMeType[".mpg"] = "video/mpeg"
        fileMiMeType[".mpg4"] = "video/mpeg"
        fileMiMeType[".mpga"] = "video/mpeg"
        fileMiMeType[".mkv"] = "video/x-matroska"
        fileMiMeType[".mpga"] = "audio/mpeg"
        fileMiMeType[".ms"] = "application/x-troff-ms"
        fileMiMeType[".msg"] = "application/vnd.ms-outlook"
        fileMiMeType[".msh"] = "model/mesh"
        fileMiMeType[".mxu"] = "video/vnd.mpegurl"
        fileMiMeType[".nc"] = "application/x-netcdf"
        fileMiMeType[".oda"] = "application/oda"
        fileMiMeType[".ogg"] = "application/ogg"
        fileMiMeType[".ogv"] = "video/ogv"
        fileMiMeType[".pbm"] = "image/x-portable-bitmap"
        fileMiMeType[".pct"] = "image/pict"
        fileMiMeType[".pdb"] = "chemical/x-pdb"
        fileMiMeType[".pdf"] = "application/pdf"
        fileMiMeType[".pgm"] = "image/x-portable-graymap"
        fileMiMeType[".pgn"] = "application/x-chess-pgn"
        fileMiMeType[".pic"] = "image/pict"
        fileMiMeType[".pict"] = "image/pict"
        fileMiMeType[".png"] = "image/png"
        fileMiMeType[".pnm"] = "image/x-portable-anymap"
        fileMiMeType[".pnt"] = "image/x-macpaint"
        fileMiMeType[".pntg"] = "image/x-macpaint"
        fileMiMeType[".ppm"] = "image/x-portable-pixmap"
        fileMiMeType[".pps"] = "application/vnd.ms-powerpoint"
        fileMiMeType[".ppt"] = "application/vnd.ms-powerpoint"
        fileMiMeType[".pptx"] = "application/vnd.openxmlformats-officedocument.presentationml.presentation"
        fileMiMeType[".prop"] = "text/plain"
        fileMiMeType[".ps"] = "application/postscript"
        fileMiMeType[".qt"] = "video/quicktime"
        fileMiMeType[".qti"] = "image/x-quicktime"
        fileMiMeType[".qtif"] = "image/x-quicktime"
        fileMiMeType[".ra"] = "audio/x-pn-realaudio"
        fileMiMeType[".ram"] = "audio/x-pn-realaudio"
        fileMiMeType[".ras"] = "image/x-cmu-raster"
        fileMiMeType[".rc"] = "text/plain"
        fileMiMeType[".rdf"] = "application/rdf+xml"
        fileMiMeType[".rgb"] = "image/x-rgb"
        fileMiMeType[".rm"] = "application/vnd.rn-realmedia"
        fileMiMeType[".rmvb"] = "audio/x-pn-realaudio"
        fileMiMeType[".roff"] = "application/x-troff"
        fileMiMeType[".rtf"] = "text/rtf"
        fileMiMeType[".rtx"] = "text/richtext"
        fileMiMeType[".sgm"] = "text/sgml"
        fileMiMeType[".sgml"] = "text/sgml"
        fileMiMeType[".sh"] = "application/x-sh"
        fileMiMeType[".shar"] = "application/x-shar"
        fileMiMeType[".silo"] = "model/mesh"
        fileMiMeType[".sit"] = "application/x-stuffit"
        fileMiMeType[".skd"] = "application/x-koan"
        fileMiMeType[".skm"] = "application/x-koan"
        fileMiMeType[".skp"] = "application/x-koan"
        fileMiMeType[".skt"] = "application/x-koan"
        fileMiMeType[".smi"] = "application/smil"
        fileMiMeType[".smil"] = "application/smil"
        fileMiMeType[".snd"] = "audio/basic"
        fileMiMeType[".so"] = "application/octet-stream"
        fileMiMeType[".spl"] = "application/x-futuresplash"
        fileMiMeType[".src"] = "application/x-wais-source"
        fileMiMeType[".sv4cpio"] = "application/x-sv4cpio"
        fileMiMeType[".sv4crc"] = "application/x-sv4crc"
        fileMiMeType[".svg"] = "image/svg+xml"
        fileMiMeType[".swf"] = "application/x-shockwave-flash"
        fileMiMeType[".t"] = "application/x-troff"
        fileMiMeType[".tar"] = "application/x-tar"
        fileMiMeType[".tcl"] = "application/x-tcl"
        fileMiMeType[".tex"] = "application/x-tex"
        fileMiMeType[".texi"] = "application/x-texinfo"
        fileMiMeType[".texinfo"] = "application/x-texinfo"
        fileMiMeType[".tgz"] = "application/x-compressed"
        fileMiMeType[".tif"] = "image/tiff"
        fileMiMeType[".tiff"] = "image/tiff"
        fileMiMeType[".tr"] = "application/x-troff"
        fileMiMeType[".ts"] = "video/MP2T"
        fileMiMeType[".tsv"] = "text/tab-separated-values"
        fileMiMeType[".txt"] = "text/plain"
        fileMiMeType[".ustar"] = "application/x-ustar"
        fileMiMeType[".vcd"] = "application/x-cdlink"
        fileMiMeType[".vrml"] = "model/vrml"
        fileMiMeType[".vxml"] = "application/voicexml+xml"
        fileMiMeType[".wav"] = "audio/x-wav"
        fileMiMeType[".wbmp"] = "image/vnd.wap.wbmp"
        fileMiMeType[".wbxml"] = "application/vnd.wap.wbxml"
        fileMiMeType[".webp"] = "image/webp"
        fileMiMeType[".webm"] = "video/webm"
        fileMiMeType[".wma"] = "audio/x-ms-wma"
        fileMiMeType[".wml"] = "text/vnd.wap.wml"
        fileMiMeType[".wmlc"] = "application/vnd.wap.wmlc"
        fileMiMeType[".wmls"] = "text/vnd.wap.wmlscript"
        fileMiMeType[".wmlsc"] = "application/vnd.wap.wmlscriptc"
        fileMiMeType[".wmv"] = "video/x-ms-wmv"
        fileMiMeType[".wps"] = "application/vnd.ms-works"
        fileMiMeType[".wrl"] = "model/vrml"
        fileMiMeType[".xbm"] = "image/x-xbitmap"
        fileMiMeType[".xht"] = "application/xhtml+xml"
        fileMiMeType[".xhtml"] = "application/xhtml+xml"
        fileMiMeType[".xls"] = "application/vnd.ms-excel"
        fileMiMeType[".xlsx"] = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"
        fileMiMeType[".xml"] = "application/xml"
        fileMiMeType[".xpm"] = "image/x-xpixmap"
        fileMiMeType[".xsl"] = "application/xml"
        fileMiMeType[".xslt"] = "application/xslt+xml"
        fileMiMeType[".xul"] = "application/vnd.mozilla.xul+xml"
        fileMiMeType[".xwd"] = "image/x-xwindowdump"
        fileMiMeType[".xyz"] = "chemical/x-xyz"
        fileMiMeType[".z"] = "application/x-compress"
        fileMiMeType[".zip"] = "application/x-zip-compressed"
        return fileMiMeType
    }

    /**
     * 获取文件的修改时间
     *
     * @param file 文件
     * @return 文件的修改时间
     */
    fun getModifiedTime(file: File): Long {
        // lastModified gives milliseconds since the epoch, or 0 when the file does not exist or an
        // I/O error occurs.
        return file.lastModified()
    }

    /**
     * 从输入流读取图片，并以Base64字符串形式返回。
     */
    fun getImgDataStream(inputStream : InputStream): String {
        // The whole stream is read into memory before encoding, so memory use grows with the
        // stream's size. Any failure, in reading or in encoding, is printed and yields "" instead
        // of throwing.
        return runCatching{
            // 1、读取图片文件流到byte[]数组
            val data = inputStream.readBytes()	    // 把全部数据读取到data数组中
            inputStream.close()	                    // 关闭输入流

            // 2、对字节数组进行Base64编码，得到Base64编码的字符串
            base64encodeToString(data)
        }.onFailure {
            it.printStackTrace()
        }.getOrDefault("")
    }

    /* 由图片文件路径，读取图片字符串数据 */
    fun getImgDataByFile(imgFile:String): String {
        // Opening a missing file throws inside runCatching, and onFailure then returns "" from the
        // whole function, so getOrThrow is reached only on success.
        return runCatching{ getImgDataStream(FileInputStream(imgFile)) }.onFailure {
            it.printStackTrace()
            return ""
        }.getOrThrow()
    }
    /**
     * 给Base64编码的字符串，增加 data:image/jpeg;base64,
     */
    fun addImgDataHeader(imgStr: String): String = "data:image/jpeg;base64,$imgStr"



    /**
     * 使用NIO复制文件
     *
     * @param fromFile 原文件
     * @param toFile   目标文件
     */
    fun fileCopyWithFileChannel(fromFile: File, toFile: File) {
        var input: FileInputStream? = null
        var output: FileOutputStream? = null
        var inputChannel: FileChannel? = null
        var outputChannel: FileChannel? = null
        try {
            // FileOutputStream creates or truncates toFile, and its parent folder must already
            // exist. Errors are printed and not rethrown, so the caller gets no signal of a failed
            // copy.
            input = FileInputStream(fromFile)
            output = FileOutputStream(toFile)
            inputChannel = input.channel
            outputChannel = output.channel
            inputChannel!!.transferTo(0, inputChannel.size(), outputChannel!!)
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                input?.close()
                inputChannel?.close()
                output?.close()
                outputChannel?.close()
            } catch (e1: IOException) {
                e1.printStackTrace()
            }

        }
    }
}
