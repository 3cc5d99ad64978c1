package x.com.rxHttp.download

interface DownloadListener {
    fun onDownLoadStart(filePath: String, startProgress: Int)

    fun onDownLoadProgress(filePath: String, progress: Int)

    fun onDownLoadError(filePath: String, error: String)

    fun onDownloadFinish(filePath: String)
}
