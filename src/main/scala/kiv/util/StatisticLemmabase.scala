package kiv.util

import kiv.fileio.Directory
import kiv.lemmabase.{Lemmabase, LemmainfoList, Lemmainfo}
import kiv.lemmabase.basicfuns.{load_proof_til_ok, load_proofinfo_til_ok}
import kiv.printer.prettyprint.lformat
import kiv.proof.{Proofinfo, Tree}

/** The figures of a lemma base for the statistics (statistic, LatexProject) */
trait StatisticLemmabase {
  self: Lemmabase =>

  private def theorems: List[Lemmainfo] = thelemmas.filterNot(_.is_axiom)

  /**
   * (name, datap, libp, theorems, proved theorems, proof steps, user interactions); the theorems
   * are the lemmas that are no axioms.
   */
  def lemmabase_statistic[A, B, C](name: A, datap: B, libp: C): (A, B, C, Int, Int, Int, Int) = {
    val ths = theorems
    (name, datap, libp, ths.length, ths.count(_.provedp), ths.map(_.proofsteps).sum, ths.map(_.useractions).sum)
  }

  /** the figures of the lemma base as a LaTeX table */
  def short_lemma_statistics: String = {
    val ths = theorems
    val proved = ths.count(_.provedp)
    val (pc, pd) = statistic.percent(proved, ths.length)
    lformat("\\begin{tabular}{lr}~%theorems & ~A\\\\~%proved & ~A (~A.~A\\%)\\\\~%unproved & ~A\\\\~%" +
            "axioms & ~A\\\\~%proof steps & ~A\\\\~%interactions & ~A~%\\end{tabular}~%",
            ths.length, proved, pc, pd, ths.length - proved, thelemmas.length - ths.length,
            ths.map(_.proofsteps).sum, ths.map(_.useractions).sum)
  }
}

/** Walks over the saved proofs of a list of lemmas (statistic.iterate_over_proofs) */
trait StatisticLemmainfoList {
  self: LemmainfoList =>

  /** todo_fun applied to the proof info of each lemma with a proof (saved in dir), starting with init_value */
  def iterate_over_proofinfos_h[A](todo_fun: (Proofinfo, A, Lemmainfo) => A, init_value: A, dir: Directory): A =
    lemmainfolist.filter(_.proofexistsp).foldLeft(init_value)((res, linfo) =>
      todo_fun(linfo.lemmaproofinfobag.getOrElse(load_proofinfo_til_ok(false, lformat("~A~A", dir.truename, linfo.infofilename))),
               res, linfo))

  /** todo_fun applied to the proof tree of each lemma with a proof (saved in dir), starting with init_value */
  def iterate_over_proofs_h[A](todo_fun: (Tree, A, Lemmainfo) => A, init_value: A, dir: Directory): A =
    lemmainfolist.filter(_.proofexistsp).foldLeft(init_value)((res, linfo) =>
      todo_fun(linfo.lemmaproofbag.getOrElse(load_proof_til_ok(false, lformat("~A~A", dir.truename, linfo.prooffilename))),
               res, linfo))
}
