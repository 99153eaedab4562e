package kiv.util

/**
 * A variable whose value the prover's main thread shares with all threads, while a helper thread
 * that sets it gets its own value (which hides the shared one in that thread only). Before
 * setMainThread is called every thread counts as the main thread.
 */
class KIVDynamicVariable[T](init: T) {
  @volatile private var mainvalue: T = init
  private val threadvalue = new ThreadLocal[Option[T]] {
    override def initialValue(): Option[T] = None
  }

  def value: T =
    if (KIVDynamicVariable.onMainThread) mainvalue
    else threadvalue.get.getOrElse(mainvalue)

  def value_=(newval: T): Unit =
    if (KIVDynamicVariable.onMainThread) mainvalue = newval
    else threadvalue.set(Some(newval))

  /** Evaluates thunk with the variable set to newval, and restores the old value afterwards. */
  def withValue[S](newval: T)(thunk: => S): S = {
    val oldval = value
    val oldthreadval = threadvalue.get
    value = newval
    try thunk finally {
      if (KIVDynamicVariable.onMainThread) value = oldval
      else threadvalue.set(oldthreadval)
    }
  }

  override def toString: String = "KIVDynamicVariable(" + value + ")"
}

object KIVDynamicVariable {
  @volatile private var mainthread: Thread = null

  /** Makes the calling thread the main thread. */
  def setMainThread(): Unit = mainthread = Thread.currentThread

  private def onMainThread: Boolean = mainthread == null || (mainthread eq Thread.currentThread)
}
