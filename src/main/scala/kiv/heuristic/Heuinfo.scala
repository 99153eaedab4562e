package kiv.heuristic

import scala.collection.mutable.HashMap

import kiv.basic.Typeerror
import kiv.expr.{Expr, Op, Sort, Type, TyCo, Xov}
import kiv.kivstate.Options
import kiv.prog.Proc
import kiv.proof.{Goalinfo, Seq, Tree, Treepath}
import kiv.proofreuse.{Replayinfo, Reuseinfo, Stmlpart, Stmpart, Treestruct}
import kiv.rule.{Cutrule, Rulearg}
import kiv.spec.Gen
import kiv.util.KivType

/**
 * Global heuristic information of a proof, kept in the Systeminfo under the name of the
 * heuristic. Each kind answers true to its own predicate and carries its components as the
 * accessors below; asking a kind for a component it lacks throws a Typeerror.
 */
abstract class Heuinfo extends KivType {
  def constrcutheuinfop: Boolean = false
  def specheuinfop: Boolean = false
  def replayheuinfop(): Boolean = false
  def reuseheuinfop: Boolean = false
  def cntexheuinfop(): Boolean = false
  def vdindheuinfop: Boolean = false
  def vdindvarsinfop: Boolean = false

  def free_gens: List[Gen] = throw Typeerror(List(simpleClassName + ".free_gens undefined"))
  def vdindhyptable: HashMap[(Expr, Expr), List[(Int, List[Int])]] =
    throw Typeerror(List(simpleClassName + ".vdindhyptable undefined"))
  def vdindvars: List[Xov] = throw Typeerror(List(simpleClassName + ".vdindvars undefined"))
  def notfree_gens: List[(Gen, Expr)] = throw Typeerror(List(simpleClassName + ".notfree_gens undefined"))
  def specopshierarchy: List[List[Expr]] = throw Typeerror(List(simpleClassName + ".specopshierarchy undefined"))
  def sortshierarchy: List[List[Type]] = throw Typeerror(List(simpleClassName + ".sortshierarchy undefined"))
  def specops: List[Expr] = throw Typeerror(List(simpleClassName + ".specops undefined"))
  def recursive_positions: List[(Op, List[Int])] = throw Typeerror(List(simpleClassName + ".recursive_positions undefined"))
  def oneconstructor_sorts: List[Type] = throw Typeerror(List(simpleClassName + ".oneconstructor_sorts undefined"))
  def cntexseq: Seq = throw Typeerror(List(simpleClassName + ".cntexseq undefined"))
  def ignoredgenoppairs: List[(Op, Op)] = throw Typeerror(List(simpleClassName + ".ignoredgenoppairs undefined"))
  def axcutrulelist: List[(Type, List[Cutrule])] = throw Typeerror(List(simpleClassName + ".axcutrulelist undefined"))
  def localrewriterules: List[Rulearg] = throw Typeerror(List(simpleClassName + ".localrewriterules undefined"))
  def specrewriterules: List[Rulearg] = throw Typeerror(List(simpleClassName + ".specrewriterules undefined"))
  def thelemmanames: List[String] = throw Typeerror(List(simpleClassName + ".thelemmanames undefined"))
  def paramsortlist: List[Sort] = throw Typeerror(List(simpleClassName + ".paramsortlist undefined"))
  def nonrecproclist: List[(Proc, Boolean)] = throw Typeerror(List(simpleClassName + ".nonrecproclist undefined"))
  def unfoldentries: List[UnfoldEntry] = throw Typeerror(List(simpleClassName + ".unfoldentries undefined"))
  def thesimplifierheuinfo: List[Int] = throw Typeerror(List(simpleClassName + ".thesimplifierheuinfo undefined"))
  def theglobalindheuinfo: (Int, String) = throw Typeerror(List(simpleClassName + ".theglobalindheuinfo undefined"))
  def replayoldheuristics: List[(String, Heuinfo)] = throw Typeerror(List(simpleClassName + ".replayoldheuristics undefined"))
  def replayinfos: List[Replayinfo] = throw Typeerror(List(simpleClassName + ".replayinfos undefined"))
  def setReplayinfos(x: List[Replayinfo]): Heuinfo = throw Typeerror(List(simpleClassName + ".setReplayinfos undefined"))
  def reuseoptions: Options = throw Typeerror(List(simpleClassName + ".reuseoptions undefined"))
  def reuseused: List[Treepath] = throw Typeerror(List(simpleClassName + ".reuseused undefined"))
  def reuseproc: Proc = throw Typeerror(List(simpleClassName + ".reuseproc undefined"))
  def reuseparts: List[Stmlpart] = throw Typeerror(List(simpleClassName + ".reuseparts undefined"))
  def reuseallparts: List[Stmpart] = throw Typeerror(List(simpleClassName + ".reuseallparts undefined"))
  def reusestruct: Treestruct = throw Typeerror(List(simpleClassName + ".reusestruct undefined"))
  def reuselemma: String = throw Typeerror(List(simpleClassName + ".reuselemma undefined"))
  def reusetree: Tree = throw Typeerror(List(simpleClassName + ".reusetree undefined"))
  def reuseoldstruct: Treestruct = throw Typeerror(List(simpleClassName + ".reuseoldstruct undefined"))
  def reusegoalinfos: List[Goalinfo] = throw Typeerror(List(simpleClassName + ".reusegoalinfos undefined"))
  def reusehist: List[Reuseinfo] = throw Typeerror(List(simpleClassName + ".reusehist undefined"))
  def setReuseused(x: List[Treepath]): Heuinfo = throw Typeerror(List(simpleClassName + ".setReuseused undefined"))
  def setReusehist(x: List[Reuseinfo]): Heuinfo = throw Typeerror(List(simpleClassName + ".setReusehist undefined"))
  def setReusestruct(x: Treestruct): Heuinfo = throw Typeerror(List(simpleClassName + ".setReusestruct undefined"))
}

/**
 * What the constructor cut heuristic computed for the specification: the hierarchies of
 * operations and sorts, the operations with their recursive argument positions, the free and
 * not freely generated sorts (with their constructor relation), the sorts with one constructor,
 * the sequent of the start and the pairs of operations it ignores.
 */
case class Cntexheuinfo(override val specopshierarchy: List[List[Expr]], override val sortshierarchy: List[List[Type]],
                        override val specops: List[Expr], override val recursive_positions: List[(Op, List[Int])],
                        override val free_gens: List[Gen], override val notfree_gens: List[(Gen, Expr)],
                        override val oneconstructor_sorts: List[Type], override val cntexseq: Seq,
                        override val ignoredgenoppairs: List[(Op, Op)]) extends Heuinfo {
  override def cntexheuinfop(): Boolean = true
  override def constrcutheuinfop: Boolean = true
}

/** the cut rules of the axioms, by sort */
case class Axcutrulesheuinfo(override val axcutrulelist: List[(Type, List[Cutrule])]) extends Heuinfo

/** the strong rewrite rules of the unit and of the specifications */
case class Rewriteheuinfo(override val localrewriterules: List[Rulearg], override val specrewriterules: List[Rulearg]) extends Heuinfo

/** the lemmas that are to be inserted (and so not used by the module specific heuristics) */
case class Lemmastoinsertinfo(override val thelemmanames: List[String]) extends Heuinfo

/** the parameter sorts of the module: calls with parameter values are not concrete */
case class Concallsheuinfo(override val paramsortlist: List[Sort]) extends Heuinfo

/** the procedures without recursion (with whether they contain loops) */
case class Nonreccallsheuinfo(override val nonrecproclist: List[(Proc, Boolean)]) extends Heuinfo

/** the unfold machines of the procedures */
case class Unfoldheuinfo(override val unfoldentries: List[UnfoldEntry]) extends Heuinfo

/** the goal numbers visited by the batch mode */
case class Simplifierheuinfo(override val thesimplifierheuinfo: List[Int]) extends Heuinfo

/** a number and the phase of the subproof heuristic */
case class Globalindheuinfo(override val theglobalindheuinfo: (Int, String)) extends Heuinfo

/** the replay of a proof: the heuristics of the old proof and what happened */
case class Replayheuinfo(override val replayoldheuristics: List[(String, Heuinfo)], override val replayinfos: List[Replayinfo])
  extends Heuinfo {
  override def replayheuinfop(): Boolean = true
  override def setReplayinfos(x: List[Replayinfo]): Heuinfo = copy(replayinfos = x)
}

/**
 * The reuse of an old proof: the options, the reused tree paths, the procedure, its parts (those
 * to reuse and all), the analysed structure, the lemma, the old tree, the old structure, the old
 * goal infos and what happened.
 */
case class Reuseheuinfo(override val reuseoptions: Options, override val reuseused: List[Treepath],
                        override val reuseproc: Proc, override val reuseparts: List[Stmlpart],
                        override val reuseallparts: List[Stmpart], override val reusestruct: Treestruct,
                        override val reuselemma: String, override val reusetree: Tree,
                        override val reuseoldstruct: Treestruct, override val reusegoalinfos: List[Goalinfo],
                        override val reusehist: List[Reuseinfo]) extends Heuinfo {
  override def reuseheuinfop: Boolean = true
  override def setReuseused(x: List[Treepath]): Heuinfo = copy(reuseused = x)
  override def setReusehist(x: List[Reuseinfo]): Heuinfo = copy(reusehist = x)
  override def setReusestruct(x: Treestruct): Heuinfo = copy(reusestruct = x)
}

/** heuristics whose global info is only that they are initialised */
case object Breadthfirstheuinfo extends Heuinfo
case object Axweakheuinfo extends Heuinfo
case object Proofscriptheuinfo extends Heuinfo
case object Structuralinductionheuinfo extends Heuinfo
case object Easysimprulesinfo extends Heuinfo

/** the VD induction hypotheses applicable at the tree paths */
case class Vdindheuinfo(override val vdindhyptable: HashMap[(Expr, Expr), List[(Int, List[Int])]]) extends Heuinfo {
  override def vdindheuinfop: Boolean = true
}

/** the variables of the VD induction hypotheses used so far */
case class Vdindvarsinfo(override val vdindvars: List[Xov]) extends Heuinfo {
  override def vdindvarsinfop: Boolean = true
}
