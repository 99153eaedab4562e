/*
 * Loads a saved object graph: apply checks three header lines, reads the cons count, root index
 * and an atom list, then binary head and tail index arrays. untransform turns those arrays into
 * linked Lisp cells, and the second element of the root cell is asked to create the result. apply
 * stores its flag in the shared mk_current field.
 */
package kiv.loadsave.test

import kiv.loadsave.{Cons, Atom, Lisp}
import kiv.basic.Fileerror

/**
 *  Loader companion object.
 */
object LoadTest {
  /**
   * Indices whose tail equals len are atoms, taken in descending index order: with len 3 and
   * tails(2)=tails(0)=3, objs(2)=atoms(0), objs(0)=atoms(1). Linking runs only after every slot is
   * filled, so heads and tails may point forward.
   */
  def untransform(heads: Array[Int], tails: Array[Int], atoms: Seq[Atom]): Array[Lisp] = {
    val len = heads.length
    val objs = new Array[Lisp](len)
    var ai = 0
    for (i <- len - 1 to 0 by -1) {
      objs(i) = if (tails(i) == len) { val rv = atoms(ai); ai += 1; rv } else Cons()
    }
    for (i <- 0 until len) {
      if (objs(i).isInstanceOf[Cons]) {
        objs(i).asInstanceOf[Cons].update(objs(heads(i)), objs(tails(i)))
      }
    }
    objs
  }


  var mk_current = false
  val loadTypes = Map(2->LoadTypesV1, 1->LoadTypesV1)

  def apply(filename: String, mk_current: Boolean): Any = {
    val in = new LispReader(filename)
    this.mk_current = mk_current

    in.next  // load the first byte into the lookahead
    val ppl_saved_object = in.readLine
    val version_str = in.readLine
    val is_shared = in.readLine
    if (ppl_saved_object != "PPL-SAVED-OBJECT")
      throw Fileerror(List(filename, "not a saved object", ppl_saved_object))
    if ("1" != version_str && "2" != version_str)
      throw Fileerror(List(filename, "invalid version", version_str))
    if ("T" != is_shared && "NIL" != is_shared)
      throw Fileerror(List(filename, "broken shared state", is_shared))
    val conscounter = in.parseLineInt
    val rootpos = in.parseLineInt;
    val atoms = in.parseAtomlist
    // Drops the rest of the atom-list line, then any 'x' bytes ahead of the binary arrays.
    in.readLine
    in.skip('x')
    val heads = in.readArray(conscounter)
    val tails = in.readArray(conscounter)
    val res = untransform(heads, tails, atoms)
    val lisp = res(rootpos).tail.head
    lisp.create
  }
}
