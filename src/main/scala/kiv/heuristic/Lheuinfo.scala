package kiv.heuristic

import kiv.basic.Typeerror
import kiv.expr.{Expr, PExpr, Xov}
import kiv.proof.{Goalinfo, Seq, Tree, Treepath, Vtree, Text}
import kiv.proofreuse.{Analogy, Partidentifier, Reusemode}
import kiv.rule.{Rulearg, Simplifierresult, Testresult}
import kiv.simplifier.Csimprule
import kiv.spec.Morphism
import kiv.util.KivType

/**
 * Local heuristic information of a goal, kept in its Goalinfo under the name of the heuristic.
 * Each kind answers true to its own predicate and carries its components as the accessors below;
 * asking a kind for a component it lacks throws a Typeerror.
 */
abstract class Lheuinfo extends KivType {
  def lreplayheuinfop: Boolean = false
  def lsimpheuinfop: Boolean = false
  def lstatisticp: Boolean = false
  def oldstatevarsinfop: Boolean = false

  def lreplaytree: Tree = throw Typeerror(List(simpleClassName + ".lreplaytree undefined"))
  def lreplaytreepath: Treepath = throw Typeerror(List(simpleClassName + ".lreplaytreepath undefined"))
  def lreplaygoalinfos: List[Goalinfo] = throw Typeerror(List(simpleClassName + ".lreplaygoalinfos undefined"))
  def lreplayoptren: Option[(List[Xov], List[Xov])] = throw Typeerror(List(simpleClassName + ".lreplayoptren undefined"))
  def lreplayoptmorphism: Option[Morphism] = throw Typeerror(List(simpleClassName + ".lreplayoptmorphism undefined"))
  def lreplayalmostequal: Boolean = throw Typeerror(List(simpleClassName + ".lreplayalmostequal undefined"))
  def thesimpheuinfo: Boolean = throw Typeerror(List(simpleClassName + ".thesimpheuinfo undefined"))
  def thepredtestheuinfo: Boolean = throw Typeerror(List(simpleClassName + ".thepredtestheuinfo undefined"))
  def thestatisticinfo: List[(String, Statisticinfo)] = throw Typeerror(List(simpleClassName + ".thestatisticinfo undefined"))
  def oldstatevars: List[Xov] = throw Typeerror(List(simpleClassName + ".oldstatevars undefined"))
  def theflag: Boolean = throw Typeerror(List(simpleClassName + ".theflag undefined"))
  def thenameheuinfo: String = throw Typeerror(List(simpleClassName + ".thenameheuinfo undefined"))
  def cutfmalist: List[Expr] = throw Typeerror(List(simpleClassName + ".cutfmalist undefined"))
  def thegoalvalue: Int = throw Typeerror(List(simpleClassName + ".thegoalvalue undefined"))
  def thelquantinfo: List[(Expr, List[List[Expr]])] = throw Typeerror(List(simpleClassName + ".thelquantinfo undefined"))
  def thelvdindinfo: List[(Expr, List[List[Expr]])] = throw Typeerror(List(simpleClassName + ".thelvdindinfo undefined"))
  def thelcntexinfo: List[(Xov, List[Expr])] = throw Typeerror(List(simpleClassName + ".thelcntexinfo undefined"))
  def cutvarlist: List[(Xov, List[Expr])] = throw Typeerror(List(simpleClassName + ".cutvarlist undefined"))
  def rulenameproglist: List[(String, PExpr)] = throw Typeerror(List(simpleClassName + ".rulenameproglist undefined"))
  def lmodspecentries: List[Modulespecificentries] = throw Typeerror(List(simpleClassName + ".lmodspecentries undefined"))
  def localused: List[Rulearg] = throw Typeerror(List(simpleClassName + ".localused undefined"))
  def specused: List[Rulearg] = throw Typeerror(List(simpleClassName + ".specused undefined"))
  def weaksimpallfmas: List[Expr] = throw Typeerror(List(simpleClassName + ".weaksimpallfmas undefined"))
  def weaksimpexfmas: List[Expr] = throw Typeerror(List(simpleClassName + ".weaksimpexfmas undefined"))
  def lplsimpusedrules: List[Csimprule] = throw Typeerror(List(simpleClassName + ".lplsimpusedrules undefined"))
  def lplsimpconcl: Seq = throw Typeerror(List(simpleClassName + ".lplsimpconcl undefined"))
  def lplsimpprems: List[Seq] = throw Typeerror(List(simpleClassName + ".lplsimpprems undefined"))
  def lplsimpforwarded: List[Expr] = throw Typeerror(List(simpleClassName + ".lplsimpforwarded undefined"))
  def lplsimpgoalinfo: Goalinfo = throw Typeerror(List(simpleClassName + ".lplsimpgoalinfo undefined"))
  def lplsimpdropeqs: List[Expr] = throw Typeerror(List(simpleClassName + ".lplsimpdropeqs undefined"))
  def weakresultp: Boolean = throw Typeerror(List(simpleClassName + ".weakresultp undefined"))
  def lplsimpanalogy: Analogy = throw Typeerror(List(simpleClassName + ".lplsimpanalogy undefined"))
  def lplsimpinfo_to_pl_simplify_result: (Testresult, Goalinfo, List[Expr], List[Expr]) =
    throw Typeerror(List(simpleClassName + ".lplsimpinfo_to_pl_simplify_result undefined"))
  def lreusemode: Reusemode = throw Typeerror(List(simpleClassName + ".lreusemode undefined"))
  def lreusepart: Partidentifier = throw Typeerror(List(simpleClassName + ".lreusepart undefined"))
  def lreusemarker: Int = throw Typeerror(List(simpleClassName + ".lreusemarker undefined"))
  def lreusepointers: List[Int] = throw Typeerror(List(simpleClassName + ".lreusepointers undefined"))
  def lreuseinters: List[Int] = throw Typeerror(List(simpleClassName + ".lreuseinters undefined"))
  def setLreusemarker(x: Int): Lheuinfo = throw Typeerror(List(simpleClassName + ".setLreusemarker undefined"))
}

/** the replay of an old proof: made as Lreplayheuinfo0 */
object Lreplayheuinfo {
  def apply(tree: Tree, path: Treepath, ginfos: List[Goalinfo], optren: Option[(List[Xov], List[Xov])],
            optmorphism: Option[Morphism], almostequal: Boolean): Lheuinfo =
    Lreplayheuinfo0(tree, path, ginfos, optren, optmorphism, almostequal)
}

/** a flag of the goal for the TL heuristics: an existential TL formula was handled */
case class Lexisttlheuinfo(override val theflag: Boolean) extends Lheuinfo

/** a flag of the goal: induction is to be done (or, for "preferant", antecedent formulas are preferred) */
case class Linductioninfo(override val theflag: Boolean) extends Lheuinfo

/** a name kept for the goal (e.g. the last rule applied) */
case class Lnameheuinfo(override val thenameheuinfo: String) extends Lheuinfo

/** formulas already used by a heuristic on the goal (cut, forward, dropped equations, ...) */
case class Lcutinfo(override val cutfmalist: List[Expr]) extends Lheuinfo

/** the value of the goal for the counterexample search */
case class Lgoalvalueinfo(override val thegoalvalue: Int) extends Lheuinfo

/** the instances already used for quantified formulas (or lemmas) of the goal */
case class Lquantinfo(override val thelquantinfo: List[(Expr, List[List[Expr]])]) extends Lheuinfo

/** the instances already used for VD induction hypotheses */
case class Lvdindinfo(override val thelvdindinfo: List[(Expr, List[List[Expr]])]) extends Lheuinfo

/** the free variables of generated sorts with the constructor terms already cut with */
case class Lcntexinfo(override val thelcntexinfo: List[(Xov, List[Expr])]) extends Lheuinfo {
  override def cutvarlist: List[(Xov, List[Expr])] = thelcntexinfo
}

/** the rules already applied to programs of the goal, with the program */
case class Lconlistinfo(override val rulenameproglist: List[(String, PExpr)]) extends Lheuinfo

/** the module specific entries already tried on the goal */
case class Lmodspecheuinfo(override val lmodspecentries: List[Modulespecificentries]) extends Lheuinfo

/** the rewrite lemma instances already applied: local and from specifications */
case class Lrewriteinfo(override val localused: List[Rulearg], override val specused: List[Rulearg]) extends Lheuinfo

/** the universally and existentially quantified antecedent formulas, for the weak simplifier */
case class Lweaksimpinfo(override val weaksimpallfmas: List[Expr], override val weaksimpexfmas: List[Expr]) extends Lheuinfo

/**
 * A simplifier result computed ahead (by a heuristic) for the goal: the used rules, the
 * conclusion and premises of the simplification, the forward formulas, the goal info of the
 * result, the dropped equations, whether it is a weak result, and the analogy.
 */
case class Lplsimplifyinfo(override val lplsimpusedrules: List[Csimprule], override val lplsimpconcl: Seq,
                           override val lplsimpprems: List[Seq], override val lplsimpforwarded: List[Expr],
                           override val lplsimpgoalinfo: Goalinfo, override val lplsimpdropeqs: List[Expr],
                           override val weakresultp: Boolean, override val lplsimpanalogy: Analogy) extends Lheuinfo {
  /** the result as the simplifier returns it: test result with the tree, goal info, forward formulas, dropped equations */
  override def lplsimpinfo_to_pl_simplify_result: (Testresult, Goalinfo, List[Expr], List[Expr]) = {
    val tree = Vtree(lplsimpconcl, lplsimpprems, Text("simplifier"), lplsimpprems.length)
    (Simplifierresult(tree, lplsimpusedrules, lplsimpanalogy), lplsimpgoalinfo, lplsimpforwarded, lplsimpdropeqs)
  }
}

/** the state of the proof reuse on the goal: mode, part, marked node, other nodes, and the nodes left behind */
case class Lreuseheuinfo(override val lreusemode: Reusemode, override val lreusepart: Partidentifier,
                         override val lreusemarker: Int, override val lreusepointers: List[Int],
                         override val lreuseinters: List[Int]) extends Lheuinfo {
  override def setLreusemarker(x: Int): Lheuinfo = copy(lreusemarker = x)
}

/** whether the simplifier and the predicate test are to be applied to the goal */
case class Lsimpheuinfo(override val thesimpheuinfo: Boolean, override val thepredtestheuinfo: Boolean) extends Lheuinfo {
  override def lsimpheuinfop: Boolean = true
}

/** what the heuristics did on the way to the goal, by heuristic name */
case class Lstatistic(override val thestatisticinfo: List[(String, Statisticinfo)]) extends Lheuinfo {
  override def lstatisticp: Boolean = true
}

/** the variables that hold old state values */
case class Oldstatevarsinfo(override val oldstatevars: List[Xov]) extends Lheuinfo {
  override def oldstatevarsinfop: Boolean = true
}

/** an entry of the statistic of a goal */
abstract class Statisticinfo extends KivType {
  def usedmodspecrule: Modulespecificentries = throw Typeerror(List(simpleClassName + ".usedmodspecrule undefined"))
}

/** an entry that records only that the heuristic was used */
case object Nostatisticinfo extends Statisticinfo

/** the module specific rule that was used */
case class Modspecstatisticinfo(override val usedmodspecrule: Modulespecificentries) extends Statisticinfo
