package kiv.util

import kiv.proof.{Novalidation, Ntree}
import kiv.simplifier.Mterm
import kiv.printer.prettyprint
import kiv.util.statistic.{Nt, Statistic_entry, analyse_oppart, analyse_varpart}

/** The simplifier rules held in a match tree (Mterm), as trees of statistic entries */
trait StatisticMterm {
  this: Mterm =>

  /**
   * One tree per operation, variable and application entry: its label, the number of rules below
   * it, the height, the rules held at the node.
   */
  def analyse_mterm: List[Nt] = {
    val ops = oppart.toList.map(analyse_oppart(_))
    val vars = varpart.toList.map(analyse_varpart(_))
    val aps = appart.toList.map { case (key, sub) =>
      val subs = sub.analyse_mterm
      new Ntree[Statistic_entry]((prettyprint.lformat("~A", key), subs.foldLeft(0)(_ + _.ntreenode._2),
                                  1 + primitive.maxlist(0 :: subs.map(_.ntreenode._3)), Nil), subs, Novalidation)
    }
    ops ::: vars ::: aps
  }
}
