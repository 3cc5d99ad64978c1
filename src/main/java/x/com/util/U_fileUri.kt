/*
 * Converts between files, resources and Uris, and turns Uris back into filesystem paths. The
 * MediaStore collection Uris are fixed once, when the object is first used, and feed the
 * media-documents branch of getFilePathByUri. That branch and the downloads branch both query
 * through getFilePathByContentResolver. getFilePathByUri checks the scheme first, then
 * FileProvider path names, then known provider authorities, then document ids, and otherwise falls
 * back to the Uri's own path. The copy overloads and uri2Bytes move bytes between files, file
 * descriptors and content streams.
 */
package x.com.util

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.os.storage.StorageManager
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.text.TextUtils
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

object U_fileUri {
    val msExternalUri:Uri= MediaStore.Files.getContentUri("external")
    /**
     * The external or internal collection is chosen from U_file.isSDCardAvailable at object
     * initialization, and since these are vals the choice is not revisited if storage state
     * changes later; the same holds for the image and audio collections below.
     */
    val msVideoUri:Uri=if(U_file.isSDCardAvailable){ MediaStore.Video.Media.EXTERNAL_CONTENT_URI }else {MediaStore.Video.Media.INTERNAL_CONTENT_URI }
    val msImageUri:Uri=if(U_file.isSDCardAvailable){ MediaStore.Images.Media.EXTERNAL_CONTENT_URI }else {MediaStore.Images.Media.INTERNAL_CONTENT_URI }
    val msAudioUri:Uri=if(U_file.isSDCardAvailable){ MediaStore.Audio.Media.EXTERNAL_CONTENT_URI }else {MediaStore.Audio.Media.INTERNAL_CONTENT_URI }
    /**
     * MediaStore.Downloads exists only from API 29, so older devices use the general files
     * collection instead.
     */
    val msDownloadUri:Uri= if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { if(U_file.isSDCardAvailable){ MediaStore.Downloads.EXTERNAL_CONTENT_URI }else {MediaStore.Downloads.INTERNAL_CONTENT_URI } }else { msExternalUri }
    /**获取资源图片Uri*/
    fun getResourceUri(context: Context, resource: Int): Uri {
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.packageName + "/" + resource)
    }
    /**获取 assets 文件Uri*/
    fun getAssessUri(fileName: String): Uri {
        // getFilePathByUri strips the /android_asset/ prefix off file Uris again, so this Uri maps
        // back to the bare asset name, for example "fonts/a.ttf".
        return Uri.parse("file:///android_asset/${fileName}")
    }
    /**获取 res:/// 形式的资源Uri*/
    fun getResUri(resource: Int): Uri {
        return Uri.parse("res:///${resource}")
    }

    /**
     * 通过file获取面向外部的uri
     */
    @SuppressLint("ObsoleteSdkInt")
    fun getFileUri(context: Context, file: File): Uri {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val authority = context.packageName + ".dialog.fileProvider"
            FileProvider.getUriForFile(context, authority, file)
        } else {
            Uri.fromFile(file)
        }
    }

    /**通过 ContentResolver 获取文件真实路径*/
    fun getFilePathByContentResolver(context: Context, uri: Uri, selection: String? = null, selectionArgs: Array<String>? = null):String{
        // The projection asks only for the _data column, and selection and selectionArgs pass
        // straight through, for example "_id=?" from the media-documents branch. Query exceptions
        // are printed and fall through to uri.path. Because runCatching and onSuccess are inline,
        // the returns inside the lambda exit this method.
        kotlin.runCatching {
            context.contentResolver.query(uri, arrayOf(MediaStore.Images.Media.DATA), selection, selectionArgs, null)
        }.onSuccess { cursor ->
            if (cursor != null) {
                // An empty result or a null _data value returns "". A null cursor or a missing
                // _data column falls through to the uri path instead.
                if (!cursor.moveToFirst()) {
                    cursor.close()
                    return ""
                }
                val columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
                if (columnIndex > -1) {
                    val path = cursor.getString(columnIndex) ?: ""
                    cursor.close()
                    return path
                }
                cursor.close()
            }
        }.onFailure {
            it.printStackTrace()
        }
        
        return uri.path ?: ""
    }
    
    /**
     * 判断拿到uri后，返回文件的真实路径
     *
     * @param context 上下文
     * @param uri     文件的路径
     * @return uri 为空或路径为空时返回空字符串，否则返回解析出的文件路径
     */
    fun getFilePathByUri(context: Context, uri: Uri?):String {
        // A null Uri and a Uri without a path both give "".
        if (uri == null) return ""
        val authority = uri.authority
        val scheme = uri.scheme
        val path = uri.path
        if (path != null) {
            if (ContentResolver.SCHEME_FILE == scheme) {
                if (path.startsWith("/android_asset/")) {
                    return path.replaceFirst("/android_asset/", "")
                }
                return path
            }
            // On N and later, the first path segment of any Uri, whatever its authority, is taken
            // as a FileProvider path name and replaced by the directory it stands for: path
            // "/cache_path/img/a.jpg" becomes cacheDir + "/img/a.jpg".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (path.startsWith("/root_path/")) {
                    // The remainder is treated as relative to the filesystem root, so
                    // "/root_path/sdcard/a.txt" gives "/sdcard/a.txt".
                    return path.replaceFirst("/root_path/", "/")
                }
                if (path.startsWith("/files_path/")) {
                    return context.filesDir.absolutePath + path.replaceFirst("/files_path/", "/")
                }
                if (path.startsWith("/external_path/")) {
                    return U_file.SDROOT + path.replaceFirst("/external_path/", "/")
                }
                if (path.startsWith("/external_storage_root/")) {
                    return U_file.SDROOT + path.replaceFirst("/external_storage_root/", "/")
                }
                if (path.startsWith("/cache_path/")) {
                    return context.cacheDir.absolutePath + path.replaceFirst("/cache_path/", "/")
                }
                if (path.startsWith("/external_files_path/")) { // Android/data/ 目录
                    // When the external files directory is unavailable (null), only the remainder
                    // starting with "/" is returned; the external cache case below behaves the
                    // same way.
                    return (context.getExternalFilesDir(null)?.absolutePath ?: "") + path.replaceFirst("/external_files_path/", "/")
                }
                if (path.startsWith("/external_cache_path/")) { // 系统缓存目录
                    return (context.externalCacheDir?.absolutePath ?: "") + path.replaceFirst("/external_cache_path/", "/")
                }
            }
            
            if ("com.google.android.apps.photos.content" == authority) {
                // Only the last path segment is returned, and an empty or missing one gives "".
                return if (!TextUtils.isEmpty(uri.lastPathSegment)) uri.lastPathSegment.toString() else ""
            }
            
            if ("com.tencent.mtt.fileprovider" == authority) {
                // Drops the first 10 characters, the length of "/QQBrowser", without checking that
                // they match, then prepends U_file.SDROOT.
                return U_file.SDROOT + path.substring("/QQBrowser".length)
            }
            // 华为文件管理器
            if ("com.huawei.hidisk.fileprovider" == authority) {
                // This plain string replace removes the first "/root" wherever it occurs, so
                // "/root/storage/emulated/0/a.txt" gives "/storage/emulated/0/a.txt".
                return path.replaceFirst("/root", "")
            }
            /**小米分享区*/
            if ("com.miui.gallery.open" == authority) {
                // Removes the first "/raw/", leading slash included, so "/raw/storage/x.jpg" gives
                // "storage/x.jpg".
                return path.replaceFirst("/raw/".toRegex(), "")
            }
            
            // A Uri parsed from a bare path such as "/sdcard/a.txt" has neither scheme nor
            // authority, so its path is already the file path.
            if (null == authority && null == scheme) return path // 文件路径
            
            if (DocumentsContract.isDocumentUri(context, uri)) {
                when (authority) {
                    "com.android.externalstorage.documents" -> {
                        // Document ids have the form "type:rest"; "primary:DCIM/a.jpg" gives
                        // U_file.SDROOT + "/DCIM/a.jpg".
                        val docId = DocumentsContract.getDocumentId(uri)
                        val split =
                            docId.split(":".toRegex())
                                .toTypedArray()
                        val type = split[0]
                        if ("primary".equals(type, ignoreCase = true)) {
                            return U_file.SDROOT + "/" + split[1]
                        } else {
                            // For other volumes the type is a volume UUID, and the volume list and
                            // StorageVolume getters are reached by reflection. The first mounted
                            // volume, read-write or read-only, whose UUID matches gives its path +
                            // "/" + rest, so "1A2B-3C4D:Music/x.mp3" gives <volume
                            // path>/Music/x.mp3. No match, or any exception, ends at the return of
                            // the raw Uri path below.
                            val mStorageManager =
                                context.getSystemService(Context.STORAGE_SERVICE) as StorageManager
                            try {
                                val storageVolumeClazz = Class.forName("android.os.storage.StorageVolume")
                                val getVolumeList = mStorageManager.javaClass.getMethod("getVolumeList")
                                val getUuid = storageVolumeClazz.getMethod("getUuid")
                                val getState = storageVolumeClazz.getMethod("getState")
                                val getPath = storageVolumeClazz.getMethod("getPath")
                                val isPrimary = storageVolumeClazz.getMethod("isPrimary")
                                val isEmulated = storageVolumeClazz.getMethod("isEmulated")
                                val result = getVolumeList.invoke(mStorageManager)
                                if (result != null) {
                                    val length = java.lang.reflect.Array.getLength(result)
                                    for (i in 0 until length) {
                                        val storageVolumeElement = java.lang.reflect.Array.get(result, i)
                                        val mounted = Environment.MEDIA_MOUNTED == getState.invoke(storageVolumeElement) || Environment.MEDIA_MOUNTED_READ_ONLY == getState.invoke(storageVolumeElement)
                                        // if the media is not mounted, we need not get the volume details
                                        if (!mounted) {
                                            continue
                                        }
                                        // Primary storage is already handled.
                                        if ((isPrimary.invoke(storageVolumeElement) as Boolean) && isEmulated.invoke(
                                                storageVolumeElement
                                            ) as Boolean
                                        ) {
                                            continue
                                        }
                                        
                                        // A volume with a null UUID makes this cast throw, which
                                        // ends the whole search through the catch below.
                                        val uuid = getUuid.invoke(storageVolumeElement) as String
                                        if (uuid == type) {
                                            return (getPath.invoke(storageVolumeElement)?.toString() ?: "") + "/" + split[1]
                                        }
                                    }
                                }
                            } catch (ex: java.lang.Exception) {
                                ex.printStackTrace()
                            }
                        }
                    }
                    "com.android.providers.media.documents" -> {
                        val docId = DocumentsContract.getDocumentId(uri)
                        val split =
                            docId.split(":".toRegex())
                                .toTypedArray()
                        val type = split[0]
                        
                        // "image:42" queries the image collection for _id 42, and any type other
                        // than image, video or audio queries the general files collection.
                        val contentUri = when (type) {
                            "image" -> msImageUri
                            "video" -> msVideoUri
                            "audio" -> msAudioUri
                            else -> msExternalUri
                        }
                        
                        val selection = "_id=?"
                        val selectionArgs = arrayOf(split[1])
                        
                        return getFilePathByContentResolver(context, contentUri, selection, selectionArgs)
                    }
                    
                    "com.android.providers.downloads.documents" -> {
                        var id = DocumentsContract.getDocumentId(uri)
                        if (!TextUtils.isEmpty(id)) {
                            // A "raw:" id carries the file path itself, so dropping its four
                            // characters gives the path directly.
                            if (id.startsWith("raw:")) {
                                return id.substring(4)
                            }
                            if (id.startsWith("msf:")) {
                                // An "msf:123" id keeps only "123" for the numeric lookups below.
                                id = id.split(":".toRegex()).toTypedArray()[1]
                            }
                            val contentUriPrefixesToTry = arrayOf(
                                "content://downloads/public_downloads",
                                "content://downloads/all_downloads",
                                "content://downloads/my_downloads"
                            )
                            
                            try {
                                // 可能需要判断是否是数字否则 出现转换错误
                                val availableId = id.toLong()
                                
                                // The three download collections are tried in order, and the first
                                // real path found wins. A non-numeric id makes toLong throw
                                // NumberFormatException, which is caught and leads to the raw-path
                                // return.
                                for (contentUriPrefix in contentUriPrefixesToTry) {
                                    val contentUri =
                                        ContentUris.withAppendedId(Uri.parse(contentUriPrefix), availableId)
                                    val filePathByContentResolver = getFilePathByContentResolver(context, contentUri)
                                    // "" (no such row) or the Uri's own path (the query failed)
                                    // sends the search on to the next collection.
                                    if (filePathByContentResolver.isNotEmpty() && filePathByContentResolver != contentUri.path) {
                                        return filePathByContentResolver // 可用路径
                                    }
                                }
                            } catch (e: java.lang.Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
            } else if (ContentResolver.SCHEME_CONTENT == scheme) {
                // A content Uri that is not a document Uri is asked directly for its _data column.
                return getFilePathByContentResolver(context, uri)
            }
            // This is also reached when a document branch found nothing, so callers can get the
            // Uri's own path rather than a filesystem path.
            return path
        } else {
            return "" // 文件路径为空
        }
    }
    
    @Throws(IOException::class)
    fun copy(src: File?, parcelFileDescriptor: ParcelFileDescriptor)  {
        // Streams src into the descriptor. Both streams are closed by use, the output before the
        // input, and IOExceptions from opening or copying reach the caller. A null src passes the
        // signature, but the FileInputStream constructor throws NullPointerException.
        FileInputStream(src).use { ist ->
            FileOutputStream(parcelFileDescriptor.fileDescriptor).use { ost ->
                U_streamOK.streamCopy(ist, ost)
            }
        }
        
    }
    
    @Throws(IOException::class)
    fun copy(parcelFileDescriptor: ParcelFileDescriptor, dst: File?) {
        // This is the reverse direction, from the descriptor into dst, and the same closing order
        // and the same handling of a null file apply.
        FileInputStream(parcelFileDescriptor.fileDescriptor).use { istream -> FileOutputStream(dst).use { ostream -> U_streamOK.streamCopy(istream, ostream) } }
    }

    /**读取 uri 对应内容为字节数组，文件不存在时返回 null*/
    fun uri2Bytes(context: Context, uri: Uri): ByteArray? {
        var stream: InputStream? = null
        return try {
            // Only FileNotFoundException is turned into null; any other exception reaches the
            // caller after the finally block has run.
            stream = context.contentResolver.openInputStream(uri)
            U_stream.inputStream2Bytes(stream)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            null
        } finally {
            // Close failures are swallowed, so they cannot replace the returned bytes or an
            // exception already thrown.
            kotlin.runCatching { stream?.close() }
        }
    }
    
}
