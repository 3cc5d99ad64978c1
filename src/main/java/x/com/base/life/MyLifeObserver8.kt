/*
 * Logs every lifecycle callback of an owner it observes under a fixed tag. Outside code can only
 * build it through the string constructor, which replaces the default class-name tag with "My8 "
 * plus the given text, so "Main" logs as "My8 Main".
 */
package x.com.base.life

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import x.com.log.ViseLog

class MyLifeObserver8 private constructor(): DefaultLifecycleObserver {
    private var TAG = MyLifeObserver8::class.java.simpleName

    /**
     * Runs the private constructor first, so the class-name default is set and then overwritten
     * here.
     */
    constructor(TAG : String) : this(){
        this.TAG = "My8 $TAG"
    }

    override fun onCreate(owner: LifecycleOwner) {
        ViseLog.showNormalLog(TAG,"onCreate")
    }

    override fun onStart(owner: LifecycleOwner) {
        ViseLog.showNormalLog(TAG,"onStart")
    }

    override fun onResume(owner: LifecycleOwner) {
        ViseLog.showNormalLog(TAG,"onResume")
    }

    override fun onPause(owner: LifecycleOwner) {
        ViseLog.showNormalLog(TAG,"onPause")
    }

    override fun onStop(owner: LifecycleOwner) {
        ViseLog.showNormalLog(TAG,"onStop")
    }

    override fun onDestroy(owner: LifecycleOwner) {
        ViseLog.showNormalLog(TAG,"onDestroy")
    }

}
