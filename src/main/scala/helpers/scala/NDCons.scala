package helpers.scala

object NDCons {

  /**
   * Matching works on a deep copy, so removing the head never changes l.
   */
  def unapply[T](l: ListWrapper[T]): Option[(T, ListWrapper[T])] =
    if (l.isEmpty)
      None
    else {
      val copyl = l.deepCopy
      val hd = copyl.head
      copyl.removeHead()
      Some((hd, copyl))
    }

  def unapply[T <: DeepCopyable[T]](l: ListWrapperDeep[T]): Option[(T, ListWrapperDeep[T])] =
    if (l.isEmpty)
      None
    else {
      val copyl = l.deepCopy
      val hd = copyl.head
      copyl.removeHead()
      Some((hd, copyl))
    }

  def unapply[T](l: RawListWrapper[T]): Option[(T, RawListWrapper[T])] =
    if (l.isEmpty)
      None
    else {
      // Copying first keeps l intact; the returned tail still links back to the copied head.
      val copyl = l.deepCopy
      val hd = copyl.head
      val tl = copyl.sharedTail // the prev pointer of the tail's head is not reset
      Some((hd, tl))
    }

  def unapply[T <: DeepCopyable[T]](l: RawListWrapperDeep[T]): Option[(T, RawListWrapperDeep[T])] =
    if (l.isEmpty)
      None
    else {
      val copyl = l.deepCopy
      val hd = copyl.head
      val tl = copyl.sharedTail // the prev pointer of the tail's head is not reset
      Some((hd, tl))
    }

}
