package x.com.base.toast

import android.widget.Toast
import x.com.base.app.AppInit
import x.com.coroutines.runOnUI

object U_Toast {
    /**
     * 短吐司，可在任意线程调用
     */
    fun show(msg: CharSequence) {
        runOnUI { Toast.makeText(AppInit.getAppContext(), msg, Toast.LENGTH_SHORT).show() }
    }
}
