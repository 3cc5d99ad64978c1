package x.com.data

/**
 * 跨界面传值：每个值只能取一次，取后即移除
 */
class DataHolder private constructor() {
    private val dataMap = HashMap<String, Any?>()

    @Synchronized
    fun setData(key: String, value: Any?) {
        dataMap[key] = value
    }

    @Synchronized
    fun getData(key: String): Any? = dataMap.remove(key)

    companion object {
        val instance: DataHolder? = DataHolder()
    }
}
