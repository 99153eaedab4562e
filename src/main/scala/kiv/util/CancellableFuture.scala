package kiv.util

import java.util.concurrent.{Callable, CancellationException}

import java.util.concurrent.Executors
import scala.concurrent._
import scala.util.Failure

/**
  * Represents a (typically asynchronous) operation that can be cancelled.
  */
trait CancellableFuture[T] {
  /**
    * Cancels the future. Has no effect if the future is already completed.
    *
    * If the future has not already begun execution then it will never execute.
    * If the future is currently executing then an attempt will made to interrupt it.
    */
  def cancel(): Unit

  /**
    * Returns true if the future was cancelled before it completed normally.
    */
  def isCancelled: Boolean
  
  def waitforresult : T
}

object CancellableFuture {
  /**
    * Creates a Future where the implementation has been chosen for you.
    *
    * This is more constrained than a regular [[Future]], so you may want to create your own future for maximum
    * efficiency.
    */
  def apply[T](work: => T)(implicit executor: ExecutionContext): CancellableFuture[T] = new JavaFuture(work,pool)
  
  /**
   * Shared by every future from apply; at most six works run at once, the rest queue.
   */
  val pool = Executors.newFixedThreadPool(6)
  val CancellationException = new CancellationException("This thread was cancelled")
}

/**
  * This implementation is backed directly by a thread pool.
  */
class JavaFuture[T](work: => T, pool : java.util.concurrent.ExecutorService) extends CancellableFuture[T] {
  val fut = pool.submit(new Callable[T] {
    def call: T = work
  })
  
  override def cancel(): Unit = {
    fut.cancel(true)
  }
  override def isCancelled: Boolean = fut.isCancelled
  
  def isCompleted: Boolean = fut.isDone
  
  /**
   * Blocks; throws CancellationException after cancel, or ExecutionException wrapping a failure of
   * the work.
   */
  def waitforresult : T = fut.get
  
}

/**
  * CancellableFuture that uses [[Future]] under the hood.
  */
class NoCancelFuture[T](work: => T)(implicit executor: ExecutionContext) extends CancellableFuture[T] {
  val future = Future { work }

  override def cancel(): Unit = () // No-op: this implementation cannot be cancelled
  override def isCancelled: Boolean = false

  def isCompleted: Boolean = future.isCompleted
  
  def waitforresult : T = Await.result(future,scala.concurrent.duration.Duration.Inf)
  
}

/**
  * Cancellable future that interrupts the thread running the work when cancelled.
  */
class TolsiCancellableFuture[T](work: => T)(implicit executor: ExecutionContext) extends CancellableFuture[T] {
  def waitforresult : T = Await.result(future,scala.concurrent.duration.Duration.Inf)
  
  private val p = Promise[T]
  private val lock = new Object
  private var currentThread: Thread = null
  @volatile private var cancelled = false
  val future = p.future

  run()

  private def run() {
    p tryCompleteWith Future {
      // Skips the work entirely when cancel ran before the task started.
      throwCancellationExceptionIfCancelled {
        val thread = Thread.currentThread
        lock.synchronized { updateCurrentThread(thread) }
        // Covers a cancel that came after the outer check but before the thread was registered,
        // when no interrupt could be sent.
        try throwCancellationExceptionIfCancelled(work)
        finally lock.synchronized { updateCurrentThread(null) : Thread }
      }
    }
  }

  private def throwCancellationExceptionIfCancelled(body: => T): T =
    if (cancelled) throw CancellableFuture.CancellationException else body

  private def updateCurrentThread(newThread: Thread): Thread = {
    val old = currentThread; currentThread = newThread; old
  }

  def cancel(): Unit = {
    lock.synchronized {
      // Clearing the thread under the lock means the worker's finally and this interrupt never
      // both act on it; only a running work gets interrupted.
      Option(updateCurrentThread(null)) foreach { _.interrupt }
      // Set only if this call failed the promise, so cancelling an already completed future leaves
      // cancelled false.
      cancelled |= p.tryFailure(CancellableFuture.CancellationException)
    }
  }

  def isCancelled: Boolean =
    // Also true when the work itself throws a CancellationException.
    future.value match {
      case Some(Failure(t: CancellationException)) => true
      case _ => false
    }

  def isCompleted: Boolean = future.isCompleted
}
