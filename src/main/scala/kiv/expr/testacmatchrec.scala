/*
 * Times ways of mapping a list while skipping some elements, then times replays of recorded
 * acmatchrec calls. main2 builds a list of a million and one integers and, over six rounds, runs
 * each variant 51 times per round, printing each timing through file.print_time. Every variant
 * keeps List(x) for even x and skips odd x. main loads two serialized lists of argument tuples,
 * joins them and reruns acmatchrec on every tuple for six rounds.
 */
package kiv.expr

import kiv.proof.Seq

import scala.collection.mutable
import kiv.simplifier.SimpUsedEnv
import kiv.fileio.file
import kiv.util._

object testacmatchrec {

  /**
   * Keeps f's non-null results in input order; e.g. List(1,2,4) with the even-number function
   * becomes List(List(2),List(4)).
   */
  def mapnull(f: Int => List[Int], li0: List[Int]) : List[List[Int]] = {
    val lb = new mutable.ListBuffer[List[Int]]
    var li = li0
    while(!li.isEmpty) {
      val fli = f(li.head)
      if (fli!=null)
        lb+=fli
      li = li.tail
    }
    lb.toList
  }

  /**
   * The tail is mapped first, then orl chooses between fun(head)::rest and plain rest, the
   * fallback the benchmarks reach by throwing basicfuns.fail.
   */
  def maprem[A,B](fun : (A => B), li: List[A]) : List[B] =
    if (li.isEmpty) Nil
    else {
      val rest = maprem(fun, li.tail)
      basicfuns.orl ({val frem = fun(li.head); frem::rest},
        rest)
    }

  def main2(args: Array[String]) {
    val li = (0 to 1000000).toList
    // lix only sets the repeat count, 51 runs per timed call.
    val lix = 0 to 50
    System.out.println("Starting")
    for (i <- 0 until 6)
      file.print_time("mapremove", lix.foreach(j =>
        primitive.mapremove((x: Int) => if (x%2==0) List(x) else throw basicfuns.fail, li)))
    for (i <- 0 until 6)
      file.print_time("maprem", lix.foreach(j =>
        maprem((x: Int) => if (x%2==0) List(x) else throw basicfuns.fail, li)))
    for (i <- 0 until 6)
      file.print_time("flatMapopt", lix.foreach(j =>
        { val zz = li.flatMap(x => if (x%2==0) Some(List(x)) else None) }))
    for (i <- 0 until 6)
      file.print_time("flatMapli", lix.foreach(j =>
        { val zz = li.flatMap(x => if (x%2==0) List(List(x)) else Nil) }))

    for (i <- 0 until 6)
      file.print_time("mapnull", lix.foreach(j =>
        mapnull(x => if (x%2==0) List(x) else null, li)))
    System.out.println("Done")
  }

  def main(args: Array[String]) {
    System.err.println("Loading1")
    // The cast fixes a 15-field tuple layout that the destructuring below must match field for
    // field.
    val acmli1 =  file.load_obj(None,"/home/user/acmatchreccalls1").asInstanceOf[List[(Expr, SimpUsedEnv, List[Expr], List[Expr], List[Expr], List[Expr], List[Expr],
      List[Expr], List[Boolean], List[Boolean], List[Boolean], List[Boolean], List[String], Boolean, Seq)]]
    System.err.println("Loading2")
    val acmli2 =  file.load_obj(None,"/home/user/acmatchreccalls2").asInstanceOf[List[(Expr, SimpUsedEnv, List[Expr], List[Expr], List[Expr], List[Expr], List[Expr],
      List[Expr], List[Boolean], List[Boolean], List[Boolean], List[Boolean], List[String], Boolean, Seq)]]
    System.err.println("Nconc")
    val acmlix = destrfuns.nconc(acmli1, acmli2)

    System.err.println("acmatchrecno = "+acmlix.length)

    for (i <- 0 until 6) {
      var xl = acmlix
      // The result instphi is discarded, so only the elapsed time is reported.
      file.print_time("acmatch",
      while (!xl.isEmpty) {
        val (phi,envused,matcher,anteql,antpredl,suceql,sucpredl,
        extravars, anteqs,antpreds,suceqs,sucpreds,forbs,sel1p,simprule) = xl.head
        xl = xl.tail
        val instphi =
      basicfuns.orl (Some(phi.acmatchrec(envused,matcher,anteql,antpredl,suceql,sucpredl,
      extravars, anteqs,antpreds,suceqs,sucpreds,forbs,sel1p,simprule)),None)
       })
    }
    System.out.println("Done")
  }

}
