/*
 * Checks the ViseLog formatter on strings, objects, cyclic graphs, lists, arrays, references and
 * views by reading back what ShadowLog captured under the ViseLog tag. It then exercises the
 * bounded OrderList and the DoubleLinkedNode helpers. ShadowLog is cleared before each test, so
 * last() reads the message just written.
 */
package x.com.log

import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import x.com.construction.DoubleLinkedNode
import x.com.construction.OrderList
import x.com.construction.deleteToHead
import x.com.construction.getLength
import x.com.construction.insertToHead
import x.com.startFileContext
import java.lang.ref.WeakReference

class Item(val id: Int, val name: String)
/**
 * A parent and child pointing at each other form a cycle for the formatter.
 */
class Node(var other: Node? = null)

@RunWith(RobolectricTestRunner::class)
class LogAndStructureTest {
    @Before
    fun setUp() {
        startFileContext()
        ShadowLog.clear()
    }

    /**
     * Logs one value at debug level and returns the text of the newest ViseLog entry.
     */
    private fun logged(any: Any?): String {
        ViseLog.d(any)
        return ShadowLog.getLogsForTag("ViseLog").last().msg
    }

    @Test
    fun viseLogWritesEachKindThroughTheChain() {
        // Strings are printed in double quotes.
        assertEquals("\"text\"", logged("text"))
        assertTrue(logged(Item(7, "a")).let { it.startsWith("Item @") && "id:7" in it && "name:\"a\"" in it })
        val parent = Node().apply { other = Node(this) }
        // Splitting on the header gives four parts, so three Node headers were printed and the
        // cycle did not loop forever.
        assertEquals(4, logged(parent).split("Node @").size)
        assertEquals("ArrayList size = 2\n[0]:1\n[1]:\"b\"\n", logged(arrayListOf(1, "b")))
        // Arrays, nested ones included, print in bracket form after a leading newline.
        assertEquals("\n[1, [2, 3]]", logged(arrayOf<Any?>(1, arrayOf(2, 3))))
        assertTrue(logged(WeakReference("r")).startsWith("WeakReference<String> {"))
        val text = TextView(RuntimeEnvironment.getApplication()).apply { this.text = "label" }
        assertTrue(logged(text).let { it.startsWith("TextView\n") && "text:label" in it })
        // The error level writes to the same tag with the same quoting.
        ViseLog.e("bad")
        assertEquals("\"bad\"", ShadowLog.getLogsForTag("ViseLog").last().msg)
    }

    @Test
    fun orderListAddsFindsAndRemoves() {
        val list = OrderList()
        assertTrue(list.isNull())
        listOf(1, 2, 3).forEach { list.add(it) }
        // The two-argument add inserts 9 at index 1, shifting 2 and 3 right.
        list.add(1, 9)
        assertEquals(listOf(1, 9, 2, 3), list.array.toList())
        // findData returns the index of a value or -1 when absent; findIndex does the reverse and
        // returns the value at an index.
        assertEquals(2, list.findData(2))
        assertEquals(-1, list.findData(42))
        list.removeData(9)
        list.removeIndex(0)
        assertEquals(listOf(2, 3), list.array.toList())
        assertEquals(2, list.getTop())
        assertEquals(3, list.getLast())
        assertEquals(3, list.findIndex(1))
    }

    @Test
    fun orderListHoldsAtMostMaxSize() {
        val list = OrderList()
        // Four adds leave room; six more below bring the count to ten, where the list reports full
        // and rejects further adds.
        listOf(5, 8, 13, 21).forEach { assertTrue(list.add(it)) }
        assertFalse(list.isFull())
        // Removing an absent value returns false and leaves the contents unchanged.
        assertFalse(list.removeData(99))
        assertEquals(listOf(5, 8, 13, 21), list.array.toList())
        (1..6).forEach { list.add(it) }
        assertTrue(list.isFull())
        assertFalse(list.add(7))
        // removeAll empties the list, so adds succeed again from index 0.
        list.removeAll()
        assertTrue(list.add(4))
        assertEquals(listOf(4), list.array.toList())
    }

    @Test
    fun linkedNodeFunctions() {
        // insertToHead returns a new head linked both ways in front of the given node.
        val head = insertToHead(DoubleLinkedNode(1))
        assertEquals(6, head.value)
        assertEquals(head, head.next!!.prev)
        assertEquals(2, getLength(head))
        // Deleting the head returns the next node with its back link cleared; deleting the last
        // node yields null.
        val rest = deleteToHead(head)!!
        assertEquals(1, rest.value)
        assertEquals(null, rest.prev)
        assertEquals(1, getLength(rest))
        assertEquals(null, deleteToHead(rest))
    }
}
