/*
 * Bare doubly linked integer nodes and free functions that take and return the head node, so
 * callers must keep the returned head.
 */
package x.com.construction

class DoubleLinkedNode(var value: Int) {
    var prev: DoubleLinkedNode? = null
    var next: DoubleLinkedNode? = null
}

/**
 * Always prepends a node holding 6 and returns it as the new head; the passed node becomes second.
 */
fun insertToHead(head: DoubleLinkedNode): DoubleLinkedNode {
    val oldFirst = head // 将原来的头结点保存起来
    val first = DoubleLinkedNode(6) // 插入新节点并修改头结点的值
    oldFirst.prev = first // 原来头结点前新增节点
    first.next = oldFirst // 新节点后连原来的头结点
    return first // 返回新节点，作为新的头结点
}

/**
 * Returns null when the list had one node; the detached old head keeps its next link.
 */
fun deleteToHead(head: DoubleLinkedNode): DoubleLinkedNode? {
    val first = head.next // 删除头结点，head的后一个结点成为新的头结点
    first?.prev = null
    return first
}


fun traverseLinkedList(head: DoubleLinkedNode?) {
    var head: DoubleLinkedNode? = head
    while (head != null) {
        //当前结点的值
        println(head.value)
        //头结点指向下一个节点
        head = head.next
    }
}

/**
 * Counts nodes by walking next links; a null head gives 0.
 */
fun getLength(head: DoubleLinkedNode?): Int {
    var len = 0 // 记录链表长度
    var head = head // 头节点赋给新的处理节点
    while (head != null) { // 循环遍历结点
        len++ // 长度+1
        head = head.next // 新的处理节点指向下一个节点
    }
    return len // 返回链表长度
}
