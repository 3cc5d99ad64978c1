package x.com

import android.content.pm.PackageManager
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import x.com.base.provider.FileContext

/** The device's part that Robolectric leaves out: it starts the manifest's FileContext provider. */
fun startFileContext() {
    val app = RuntimeEnvironment.getApplication()
    val info = app.packageManager.resolveContentProvider(
        "${app.packageName}.dialog.fileProvider", PackageManager.GET_META_DATA
    )!!
    Robolectric.buildContentProvider(FileContext::class.java).create(info)
}
