/*
 * Bounded first-in-first-out queues of cancellable futures, where each piece of work is started
 * the moment it is enqueued and is handed its own id from a counter that only grows. The
 * companion's factory always builds the ComplexFutureQueue variant, which is backed by a
 * LinkedBlockingQueue, while RingQueue keeps the same entries in a fixed array used as a ring
 * buffer. Callers test isFull before enqwork, take results in submission order with deq or head,
 * and use cancelFuturesBeyond to stop every job submitted after a given id. Each class guards its
 * state with its own private lock object.
 */
package kiv.util

import kiv.basic.{Stoperror, Typeerror}

import scala.concurrent.ExecutionContext
import java.util.concurrent.{BlockingQueue, LinkedBlockingQueue}

import scala.reflect.ClassTag


object FutureQueue {
  def apply[T:ClassTag](size:Int) : FutureQueue[T] = {
    new ComplexFutureQueue[T](size)
  }
}
trait FutureQueue[T] {
  def isEmpty : Boolean
  def isFull : Boolean
  def enqwork(work : Option[Long] => T) : Long
  def deq() : CancellableFuture[T]
  def head() : (Long, CancellableFuture[T]) //Should fail if called on an empty queue.
  def clear() : Unit
  def cancelAll() : Unit
  def cancelFuturesBeyond(id: Long) : Unit
}

case class RingQueue[T:ClassTag](size:Int) extends FutureQueue[T] {
  private var currentId : Long = 0
  private val lock=new Object()

  //Ring buffer: the len entries in use begin at index start and wrap around at size.
  private var ringar : Array[(Long, CancellableFuture[T])] = new Array[(Long, CancellableFuture[T])](size)
  private var start : Int = 0
  private var len : Int = 0
  implicit val executionContext = ExecutionContext.Implicits.global

  def isEmpty : Boolean = { len==0 }
  def isFull : Boolean = { len==size }
  def head() : (Long, CancellableFuture[T]) = { lock.synchronized {
                                                if (isEmpty) throw new Typeerror(List("Attempt to get headid from empty RingQueue"))
                                                ringar(start) } }

  /**
   * The free slot is start+len wrapped once; for example, with size 4, start 3 and len 2 the slot
   * is 5-4=1. The work function receives the same id that enqwork returns.
   */
  def enqwork(work: Option[Long] => T) : Long = { lock.synchronized {
                                             if (isFull) throw new Typeerror(List("Attempt to enqueue into full RingQueue"))
                                             val id = currentId
                                             currentId = currentId + 1
                                             var end = start+len
                                             if (end>=size) end -= size
                                             ringar(end) = (id, CancellableFuture[T](work(Some(id))))
                                             len = len + 1
                                             id } }
  /**
   * Walks backwards from the slot after the last entry and prepends each id, so the list comes out
   * oldest first.
   */
  def content : List[Long] = {
    var res : List[Long] = Nil
    var ln=len
    var idx = start+len
    if (idx>=size) idx -= size
    while (0<ln) { idx=idx-1
                   if (idx == -1) idx=size-1
                   res = (ringar(idx)._1 :: res)
                   ln = ln-1 }
    res
  }

  /**
   * Only start and len change; the old slot keeps its entry until a later enqueue overwrites it.
   */
  def deq() : CancellableFuture[T] = { lock.synchronized {
                                       if (isEmpty) throw new Typeerror(List("Attempt to dequeue from empty RingQueue"))
                                       val elem = ringar(start)
                                       start = start+1
                                       if (start==size) start=0
                                       len=len-1
                                       elem._2 } }
  /**
   * Resets the indices without cancelling anything, and currentId keeps counting, so ids stay
   * unique after a clear.
   */
  def clear() : Unit = { lock.synchronized {
                         start = 0
                         len = 0
  } }

  //Cancels all futures queued after the one with the given id
  def cancelFuturesBeyond(id: Long) : Unit = { lock.synchronized {
                                                    // Thread.interrupted also clears the thread's
                                                    // interrupt flag before Stoperror is raised.
                                                    if (Thread.interrupted()) throw Stoperror
                                                    var idx = start
                                                    var ln=0
                                                    // ln counts the entries before the one with the
                                                    // given id; if ln reaches len, the id is not in the
                                                    // queue.
                                                    while (ln<len && ringar(idx)._1!=id) {
                                                      ln += 1
                                                      idx += 1
                                                      if (idx==size) idx=0
                                                    }
                                                    if (ln==len) { System.err.println("Strange. Id " + id + " not present in Futurequeue: ")
                                                                   throw new Typeerror(List("Could not find id in Futurequeue")) }
                                                    // Steps past the matched entry, so only later ones
                                                    // are cancelled; with ids 5,6,7,8 and id 6, jobs 7
                                                    // and 8 are cancelled. Cancelled entries stay in the
                                                    // queue.
                                                    ln += 1
                                                    idx += 1
                                                    if (idx==size) idx = 0
                                                    while (ln<len) {
                                                      ringar(idx)._2.cancel()
                                                      ln += 1
                                                      idx += 1
                                                      if (idx==size) idx=0;
                                                    }
                                                  } }

  /**
   * Cancels and removes the entries from oldest to newest, leaving the queue empty.
   */
  def cancelAll() : Unit = { lock.synchronized {
                               while (len>0) {
                                 ringar(start)._2.cancel()
                                 start = start+1
                                 if (start==size) start=0
                                 len=len-1
                               }
  } }
}

/**
 * poolSize becomes the capacity of the LinkedBlockingQueue, which throws IllegalArgumentException
 * for a capacity below 1.
 */
case class ComplexFutureQueue[T](poolSize:Int) extends FutureQueue[T] {
  var currentId: Long = 0
  val futurePool: BlockingQueue[(Long, CancellableFuture[T])] = new LinkedBlockingQueue[(Long, CancellableFuture[T])](poolSize)
  implicit val executionContext = ExecutionContext.Implicits.global
  private val lock = new Object()

  //Returns whether the queue is empty or not
  override def isEmpty: Boolean = lock.synchronized {
    futurePool.isEmpty
  }

  //Returns whether the pool is full or not
  override def isFull: Boolean = lock.synchronized {
    this.size >= poolSize || poolSize == 0
  }

  //Returns the size of the pool
  def size(): Int = lock.synchronized {
    futurePool.size()
  }

  //Adds a future to the Pool
  def enqwork(work: Option[Long] => T): Long = lock.synchronized {
    if (isFull) throw new Typeerror(List("Attempt to enqueue into full FutureQueue"))
    val id = currentId
    currentId = currentId + 1
    // The Boolean from offer is dropped, because isFull was already checked under the same lock.
    add((id, CancellableFuture[T](work(Some(id)))))
    id
  }

  //Adds an entry to the pool; false if the pool is full
  def add(s: (Long, CancellableFuture[T])) : Boolean = lock.synchronized {
    futurePool.offer(s)
  }

  //Returns the head of the Pool
  def elem(): (Long, CancellableFuture[T]) = lock.synchronized {
    // element throws NoSuchElementException on an empty pool instead of a Typeerror, so head fails
    // on an empty queue this way.
    futurePool.element
  }

  def head(): (Long, CancellableFuture[T]) = lock.synchronized {
    elem()
  }

  //Returns the head of the Pool and removes it from the pool
  def deq(): CancellableFuture[T] = lock.synchronized {
    // An empty pool is an error, as in RingQueue.
    if (futurePool.isEmpty) throw new Typeerror(List("Attempt to dequeue from empty FutureQueue"))
    // take cannot block here, because emptiness was checked while holding the lock.
    futurePool.take()._2
  }

  def clear() : Unit = { lock.synchronized {
    futurePool.clear()
  } }

  //Cancels all futures queued after the one with the given id
  def cancelFuturesBeyond(id: Long) : Unit = { lock.synchronized {
    import scala.collection.convert.decorateAsScala._
    // The LinkedBlockingQueue iterates from oldest to newest, so this is the matching entry
    // followed by everything enqueued after it.
    val IdandtoCancel = futurePool.asScala.dropWhile(f => f._1!=id)
    if (IdandtoCancel.isEmpty)  { System.err.println("Strange. Id " + id + " not present in Futurequeue")
      throw new Typeerror(List("Could not find id in Futurequeue")) }
    // tail skips the matching entry itself. Cancelled entries are not removed from the pool.
    IdandtoCancel.tail.foreach(f => f._2.cancel())
  } }

  def cancelAll() : Unit = {lock.synchronized {
    // Removes each entry and cancels it, oldest first, until the pool is empty.
    while (!futurePool.isEmpty) futurePool.take()._2.cancel()
  } }
}
