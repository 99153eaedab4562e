/*
 * Lazy streams of ACImatch results let matching backtrack on demand; dupFreeList forces and
 * deduplicates them.
 */
package kiv.expr

object ACIStream { 

  type ACIStream = Stream[ACImatch]
  
  val ACINil: Stream[ACImatch] = Stream.empty

  def one(acimatch : ACImatch): ACIStream = acimatch #:: ACINil

  def append(x: ACIStream, y: ACIStream): ACIStream = x #::: y

  def dupFreeList(x: ACIStream): List[ACImatch] = { x.distinct.toList }

}
