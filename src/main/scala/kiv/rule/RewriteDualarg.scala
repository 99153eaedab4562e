/*
 * Converts a ten-field dual rewrite argument stored in old proofs into an IlvRglemmaarg. The left
 * and right lemma data are carried over as they are, and the stored paths become a formula
 * position on the right side.
 */
package kiv.rule

import kiv.proof.Seq
import kiv.instantiation.Instlist

/******************************RewriteDualarg*************************************/

// converter for old proofs

object RewriteDualarg {

  def convertLoad() : (Int, Array[Any] => Any) = (
    10,
    (objects : Array[Any]) =>
      {
        val specinst_l = objects(0).asInstanceOf[Option[String]]
        val lemname_l = objects(1).asInstanceOf[String]
        val lemseq_l = objects(2).asInstanceOf[Seq]
        val leminst_l = objects(3).asInstanceOf[Instlist]
        val specinst_r = objects(4).asInstanceOf[Option[String]]
        val lemname_r = objects(5).asInstanceOf[String]
        val lemseq_r = objects(6).asInstanceOf[Seq]
        val leminst_r = objects(7).asInstanceOf[Instlist]
        val pathsplus = objects(9).asInstanceOf[(List[List[Int]], Int)]

        // only a single path of the form 1, 0, n yields a position other than 1
        val pos =
          // Example: List(List(1,0,2)) gives position 3 and prints a warning to stderr;
          // List(List(1,0,0)) gives 1 with no warning; several paths, or any other single path,
          // give 1.
          pathsplus._1.length match {
            case 1 =>
              pathsplus._1.head match {
                case List(1, 0, poszerobased) => {
                  if(poszerobased != 0) {
                    System.err.println("Warning: RewriteDualarg converted with position: " + poszerobased)
                  }
                  // Shifts the zero-based index to one-based.
                  poszerobased+1
                }
                case _ => 1
              }
            case _ => 1
          }

        new IlvRglemmaarg(specinst_l, lemname_l, lemseq_l, leminst_l, specinst_r, lemname_r, lemseq_r, leminst_r, Fmapos(Rightloc, pos))
      }
  )

}
