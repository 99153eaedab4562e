package kiv.heuristic

import kiv.basic.Typeerror
import kiv.expr.Xov
import kiv.proof.{Goalinfo, Tree, Treepath}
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
