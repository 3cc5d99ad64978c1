/*
 * Hands the provider's context to AppInit, if present, before running FileProvider's own setup.
 */
package x.com.base.provider

import androidx.core.content.FileProvider
import x.com.base.app.AppInit

//扩展FileProvider
class FileContext : FileProvider(){
    override fun onCreate(): Boolean {
        context?.let {
            AppInit.setContext(context)
        }
        return super.onCreate()
    }
}
