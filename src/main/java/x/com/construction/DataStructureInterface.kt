package x.com.construction

interface DataStructureInterface {
    fun add(data: Int): Boolean

    fun add(index: Int, item: Int)

    fun removeData(data: Int): Boolean

    fun removeIndex(index: Int): Boolean

    fun removeAll(): Boolean

    fun findData(data: Int): Int

    fun findIndex(index: Int): Int

    fun getTop(): Int

    fun getLast(): Int

    fun getNext(): Int

    fun getLength(): Int

    fun isFull(): Boolean

    fun isNull(): Boolean
}
