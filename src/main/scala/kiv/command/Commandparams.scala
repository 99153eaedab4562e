/*
 * Defines the parameter a command receives when it runs without interaction, as a sealed family of
 * case classes and one case object under Commandparams. The base class gives every predicate a
 * default of false and every accessor a default that throws a Typeerror. Each variant overrides,
 * through its constructor vals, just the accessors it carries, and some also the matching
 * predicate. Callers test a predicate or match on the case class before they read an accessor.
 * Fields with no accessor in the base are only reachable by matching on, or typing as, the case
 * class itself.
 */
package kiv.command

import kiv.basic.{Sym, Typeerror}
import kiv.expr.{Expr, Op}
import kiv.heuristic.Heuinfo
import kiv.kivstate.Options
import kiv.lemmabase.{BeginProofCommandparams, Extralemmabase}
import kiv.proof.{InfoFctCommandparams, Seq, Tree, Treepath}
import kiv.proofreuse.Nodeinfo
import kiv.prog.{Proc, Procdecl}
import kiv.project.Unitname
import kiv.rule.{Ruleargs, Testresult}
import kiv.spec.Theorem
import kiv.util.KivType

/**
 * The argument of a command (a Devcommand) when it runs non-interactively. Each accessor is only
 * defined for its own variant; the others throw a Typeerror, so test the matching predicate first.
 */
sealed abstract class Commandparams extends KivType with kiv.communication.ICommandparams with ForwardCommandparams with CounterexampleCommandparams
  with InfoFctCommandparams with BeginProofCommandparams {
  /**
   * Joins simpleClassName and the accessor name with a dot; the result type is Nothing, so one
   * call can stand as the body of any accessor below.
   */
  private def undefined(name: String) = throw new Typeerror(List(simpleClassName + "." + name + " undefined"))

  /**
   * Only the variant of the same name sets its predicate to true. Mixed variants such as
   * Boolnamescmdparam or Treepathnamecmdparam set none, so a false predicate does not mean the
   * accessor will throw.
   */
  def nullcmdparamp = false
  def boolcmdparamp = false
  def boolandcmdparamp = false
  def intcmdparamp = false
  def namecmdparamp = false
  def namescmdparamp = false
  def unitnamecmdparamp = false
  def unitnamescmdparamp = false
  def treepathcmdparamp = false

  /**
   * A variant answers an accessor by declaring an override val of the same name in its
   * constructor; every accessor it leaves alone throws through undefined.
   */
  def theboolcmdparam: Boolean = undefined("theboolcmdparam")
  def thecmdparam: Commandparams = undefined("thecmdparam")
  def theintcmdparam: Int = undefined("theintcmdparam")
  def thenamecmdparam: String = undefined("thenamecmdparam")
  def thenamescmdparam: List[String] = undefined("thenamescmdparam")
  def theunitnamecmdparam: Unitname = undefined("theunitnamecmdparam")
  def theunitnamescmdparam: List[Unitname] = undefined("theunitnamescmdparam")
  def treepathcmdparamid: Int = undefined("treepathcmdparamid")
  def thetreepathcmdparam: Treepath = undefined("thetreepathcmdparam")
  def thetheoremscmdparam: List[Theorem] = undefined("thetheoremscmdparam")
  def thespecheuinfocmdparam: Extralemmabase = undefined("thespecheuinfocmdparam")
  def theoptionsofnameoptionscmdparam: Options = undefined("theoptionsofnameoptionscmdparam")
  def thengocscmdparam: List[(String, Seq, String)] = undefined("thengocscmdparam")
  def thecmdparams: List[Commandparams] = undefined("thecmdparams")
  def heuinfocmdparamname: String = undefined("heuinfocmdparamname")
  def heuinfocmdparamheuinfo: Heuinfo = undefined("heuinfocmdparamheuinfo")
  def reusecompleteheus: List[String] = undefined("reusecompleteheus")
  def backtracecondition: List[List[Expr]] = undefined("backtracecondition")
  def backtracenodeinfolist: List[Nodeinfo] = undefined("backtracenodeinfolist")
}

/**
 * The parameter of a command that takes none; every accessor throws on it.
 */
case object Nullcmdparam extends Commandparams { override def nullcmdparamp = true }

/**
 * boolcmdparamp becomes true only here; Boolandcmdparam and Boolnamescmdparam also answer
 * theboolcmdparam but leave this predicate false.
 */
case class Boolcmdparam(override val theboolcmdparam: Boolean) extends Commandparams {
  override def boolcmdparamp = true
}

/** A flag together with a further parameter. */
case class Boolandcmdparam(override val theboolcmdparam: Boolean, override val thecmdparam: Commandparams) extends Commandparams {
  /**
   * Sets only boolandcmdparamp. boolcmdparamp stays false, although theboolcmdparam and
   * thecmdparam both answer.
   */
  override def boolandcmdparamp = true
}

case class Intcmdparam(override val theintcmdparam: Int) extends Commandparams { override def intcmdparamp = true }

case class Namecmdparam(override val thenamecmdparam: String) extends Commandparams { override def namecmdparamp = true }

case class Namescmdparam(override val thenamescmdparam: List[String]) extends Commandparams {
  override def namescmdparamp = true
}

/**
 * Answers theboolcmdparam and thenamescmdparam but overrides no predicate, so boolcmdparamp and
 * namescmdparamp are both false; callers have to match on this class.
 */
case class Boolnamescmdparam(override val theboolcmdparam: Boolean, override val thenamescmdparam: List[String]) extends Commandparams

case class Unitnamecmdparam(override val theunitnamecmdparam: Unitname) extends Commandparams {
  override def unitnamecmdparamp = true
}

case class Unitnamescmdparam(override val theunitnamescmdparam: List[Unitname]) extends Commandparams {
  override def unitnamescmdparamp = true
}

/**
 * Like Boolnamescmdparam, it answers two accessors while both boolcmdparamp and unitnamecmdparamp
 * stay false.
 */
case class Boolunitnamecmdparam(override val theboolcmdparam: Boolean, override val theunitnamecmdparam: Unitname) extends Commandparams

/**
 * The id is kept next to the path and read through treepathcmdparamid. Only this variant sets
 * treepathcmdparamp.
 */
case class Treepathcmdparam(override val treepathcmdparamid: Int, override val thetreepathcmdparam: Treepath) extends Commandparams {
  override def treepathcmdparamp = true
}

/**
 * Carries the same id and path plus a name, but treepathcmdparamp and namecmdparamp both stay
 * false.
 */
case class Treepathnamecmdparam(override val treepathcmdparamid: Int, override val thetreepathcmdparam: Treepath,
                                override val thenamecmdparam: String) extends Commandparams

/**
 * thetreecmdparam has no accessor in the base, so it can only be read from a value of this case
 * class.
 */
case class Treecmdparam(thetreecmdparam: Tree) extends Commandparams

case class Theoremscmdparam(override val thetheoremscmdparam: List[Theorem]) extends Commandparams

case class Seqscmdparam(theseqscmdparam: List[Seq]) extends Commandparams

/**
 * The name answers thenamecmdparam with namecmdparamp still false; the sequent is only reachable
 * through theseqcmdparam on this class.
 */
case class Nameseqcmdparam(override val thenamecmdparam: String, theseqcmdparam: Seq) extends Commandparams

/** Names, goals and comments of (spec) lemmas. */
case class Ngocscmdparam(override val thengocscmdparam: List[(String, Seq, String)]) extends Commandparams

case class Symscmdparam(thesymscmdparam: List[Sym]) extends Commandparams

case class Opscmdparam(theopscmdparam: List[Op]) extends Commandparams

case class Procscmdparam(theprocscmdparam: List[Proc]) extends Commandparams

case class Prdcmdparam(theprdcmdparam: Procdecl) extends Commandparams

case class Pdlscmdparam(thepdlscmdparam: List[Procdecl]) extends Commandparams

/**
 * Answers thenamecmdparam; the declaration is read only on this class.
 */
case class Namepdlcmdparam(override val thenamecmdparam: String, thepdlcmdparam: Procdecl) extends Commandparams

/**
 * Holds an old and a new declaration; no base accessor reads either of them.
 */
case class Changepdlcmdparam(theoldpdlcmdparam: Procdecl, thenewpdlcmdparam: Procdecl) extends Commandparams

case class Declscmdparam(thedeclscmdparam: List[Procdecl]) extends Commandparams

/** Names of lemmas to add (with their sequents). */
case class Addlcmdparam(override val thenamescmdparam: List[String], theseqscmdparam: List[Seq]) extends Commandparams

/**
 * Answers thenamecmdparam and theoptionsofnameoptionscmdparam, while namecmdparamp stays false.
 */
case class Nameoptionscmdparam(override val thenamecmdparam: String,
                               override val theoptionsofnameoptionscmdparam: Options) extends Commandparams

case class Specheuinfocmdparam(override val thespecheuinfocmdparam: Extralemmabase) extends Commandparams

case class Heuinfocmdparam(override val heuinfocmdparamname: String,
                           override val heuinfocmdparamheuinfo: Heuinfo) extends Commandparams

/**
 * Begin (or continue) the proof of a lemma: the lemma, whether an existing proof is loaded,
 * whether it is discarded, whether the heuristics are off, and the tree to start with (if any).
 */
case class Beginproofcmdparam(beginproofname: String, beginproofloadp: Boolean, beginproofdiscardp: Boolean,
                              beginproofheuoffp: Boolean, beginprooftree: Option[Tree] = None) extends Commandparams {
  /**
   * The lemma name is also given through thenamecmdparam, with namecmdparamp still false; the
   * flags and the optional tree are read on the case class.
   */
  override def thenamecmdparam: String = beginproofname
}

/** A goal for a subproof, with the commands (and their parameters) that run on it. */
case class Subproofcmdparam(subproofseq: Seq, subproofcommands: List[String],
                            subproofparams: List[Commandparams]) extends Commandparams

/** The conditions found so far and the nodes of the path that is backtraced. */
case class Backtracecmdparam(backtraceconds: List[List[Expr]], backtracenodeinfos: List[Nodeinfo]) extends Commandparams {
  /**
   * Maps the constructor fields onto the base accessors: each inner list of backtraceconds is one
   * list of expressions.
   */
  override def backtracecondition: List[List[Expr]] = backtraceconds
  override def backtracenodeinfolist: List[Nodeinfo] = backtracenodeinfos
}

/**
 * None of its three fields has a base accessor, so every accessor inherited from Commandparams
 * throws on it.
 */
case class Counterexamplecmdparam(counterexampleconds: List[Expr], counterexamplecontinuep: Boolean,
                                  counterexampleshowp: Boolean) extends Commandparams

/** A rule application: whether it was tried, the rule name, its argument, the heuristic and the test result. */
case class Applyrulecmdparam(applyruletriedp: Boolean, applyrulename: String, applyruleargs: Ruleargs,
                             applyruleheu: String, applyruletestres: Testresult) extends Commandparams

/** Heuristics to switch on together with a further parameter. */
case class Cmdandheuscmdparam(cmdandheusheus: List[String], override val thecmdparam: Commandparams) extends Commandparams

/**
 * The name answers thenamecmdparam; the command strings are read only through proofscriptcommands.
 */
case class Proofscriptcmdparam(override val thenamecmdparam: String, proofscriptcommands: List[String]) extends Commandparams

/**
 * The name answers thenamecmdparam; the lemma names are read only through replaylemmas.
 */
case class Replaycmdparam(override val thenamecmdparam: String, replaylemmas: List[String]) extends Commandparams

/** Reuse of complete proofs: lemmas, their old names and sequents, heuristics, mode, options, rest. */
case class Reusecompletecmdparam(reusecompletelemmas: List[String], reusecompleteoldnames: List[String],
                                 reusecompleteseqs: List[Seq], override val reusecompleteheus: List[String],
                                 reusecompletemode: Int, reusecompleteoptions: Options,
                                 reusecompletedone: List[String], reusecompletefailed: List[String]) extends Commandparams

/**
 * Answers thecmdparams with a list. Boolandcmdparam and Cmdandheuscmdparam instead answer
 * thecmdparam with one nested parameter.
 */
case class Listofcmdparams(override val thecmdparams: List[Commandparams]) extends Commandparams
