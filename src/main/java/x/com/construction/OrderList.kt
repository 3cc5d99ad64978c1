/*
 * A list of integers stored in an array that is copied on every change. Appends are capped at
 * maxSize, which is checked only by add(data), while index counts successful appends.
 */
package x.com.construction

import x.com.base.toast.U_Toast

class OrderList() : DataStructureInterface{



    var maxSize : Int = 10
    //保存元素
    var array = arrayOf<Int>()
    //位置索引
    var index : Int = 0

    /**
     * The new value is appended only while the size is below maxSize; otherwise a toast is shown
     * and false returned.
     */
    override fun add(data: Int): Boolean {
        if (array.size < maxSize) {
            array = array.plus(data)
            index++
            return true
        } else {
            U_Toast.show("超过最大大小")
        }
        return false
    }

    /**
     * index must lie in 0..size. Example: [1,2,3] with add(1,9) copies 1, shifts 2 and 3 one slot
     * right, then writes 9, giving [1,9,2,3].
     */
    override fun add(index: Int, item: Int) {
        var newArr = Array(array.size + 1) { 0 }
        for ( i in 0 until array.size){
           if ( i < index){
               newArr[i] = array[i]
           } else {
               newArr[i+1] = array[i]
           }
        }
        newArr[index] = item
        array = newArr
    }

    override fun removeData(data: Int): Boolean {
        val position = findData(data)
        // Short-circuits so removeIndex is never called with -1.
        return position != -1 && removeIndex(position)
    }

    /**
     * index must lie in 0..size-1. Example: [1,9,2,3] with removeIndex(1) gives [1,2,3].
     */
    override fun removeIndex(index: Int): Boolean {
        var newArr = Array(array.size - 1) { 0 }
        for ( i in newArr.indices){
            if ( i < index){
                newArr[i] = array[i]
            } else {
                newArr[i] = array[i+1]
            }
        }
        array = newArr
        return true
    }

    override fun removeAll(): Boolean {
        array.forEach { arr->
            removeData(arr)
        }
        return true
    }

    /**
     * Returns the first match's position; a miss also shows a toast.
     */
    override fun findData(data: Int): Int {
        array.forEachIndexed { index, arr ->
            if ( arr == data){
                return index
            }
        }
        U_Toast.show("没找到数据")
        return -1
    }

    override fun findIndex(index: Int): Int {
        return array[index]
    }

    override fun getTop(): Int {
        return array[0]
    }

    override fun getLast(): Int {
       return array[getLength() -1]
    }

    override fun getNext(): Int {
       return array[index + 1]
    }

    override fun getLength(): Int {
        return array.size
    }

    override fun isFull(): Boolean {
        return array.size >= maxSize
    }

    override fun isNull(): Boolean {
       return array.size == 0
    }
}
