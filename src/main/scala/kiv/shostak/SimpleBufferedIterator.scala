/*
 * Turns one lookahead function into a buffered iterator: each element is fetched lazily on first
 * inspection and cached until next() consumes it.
 */
package kiv.shostak

/** Allows to implement a BufferedIterator by having to specify only the head-function.
  */
abstract class SimpleBufferedIterator[A] extends BufferedIterator[A] {
  /**
   * None means not fetched yet; Some(None) caches exhaustion, so nextHeadOption is not called
   * again.
   */
  private var _headBuffer: Option[Option[A]] = None

  private def _getHead(): Option[A] = {
    if (_headBuffer.isEmpty) _headBuffer = Some(nextHeadOption)
    _headBuffer.get
  }

  def nextHeadOption: Option[A]

  override def hasNext: Boolean = _getHead.isDefined

  override def next(): A = _getHead match {
    case None =>
      throw new NoSuchElementException
    case Some(value) =>
      _headBuffer = None
      value
  }

  override def head: A = _getHead match {
    case None => throw new NoSuchElementException
    case Some(value) => value
  }
}
