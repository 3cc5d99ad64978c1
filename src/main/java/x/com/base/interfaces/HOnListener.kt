package x.com.base.interfaces

fun interface HOnListener<T> {
    fun onListen(t: T)
}
