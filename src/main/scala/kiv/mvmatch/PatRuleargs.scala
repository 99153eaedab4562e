/*
 * Defines the default behaviour of rule-argument patterns. It does this through one accessor per
 * possible argument component: sequents, expressions, substitutions, formula positions, names,
 * flags and integer lists. Only the three predicates have a real default, `false`. Every other
 * accessor throws a `Typeerror` whose single message is the runtime `simpleClassName`, a dot, a
 * shortened accessor name and "undefined". A concrete type therefore works only through the
 * accessors it overrides. Callers can query the predicates on any variant without risk before
 * reading the components that match its shape.
 */
package kiv.mvmatch

import kiv.basic.Typeerror
import kiv.rule._
import kiv.util.KivType

/**
 * Combines these defaulted accessors with the matching, pattern-application, current-signature and
 * pattern-command traits. The `simpleClassName` used in every error message comes from the
 * mixed-in types, since it is not defined here.
 */
trait PatRuleargs extends KivType with PatMatchingPatRuleargs with ApplyPatMatchPatRuleargs
  with kiv.signature.CurrentsigPatRuleargs with kiv.command.PatternsPatRuleargs {
  /**
   * These three predicates return `false` instead of throwing, so they are the safe way to test
   * which kind of argument a value is. A variant answers `true` only by overriding one of them.
   */
  def patlemmaargp: Boolean = false
  def patspeclemmaargp: Boolean = false
  def patcrewriteargp: Boolean = false

  /**
   * The error text drops the "pat" prefix. Calling this on a type that does not override it raises
   * `Typeerror(List("<ClassName>.xlemmaargspec undefined"))`, where `<ClassName>` is the runtime
   * class name.
   */
  def patxlemmaargspec: String = throw new Typeerror(List(simpleClassName + ".xlemmaargspec undefined"))

  def patxlemmaarginst: String = throw new Typeerror(List(simpleClassName + ".xlemmaarginst undefined"))

  def patxlemmaargname: String = throw new Typeerror(List(simpleClassName + ".xlemmaargname undefined"))

  /**
   * `ant` and `suc` are pattern sequent halves (`PatFl`). They are kept apart so each side can be
   * matched or instantiated on its own.
   */
  def patxlemmaargant: PatFl = throw new Typeerror(List(simpleClassName + ".xlemmaargant undefined"))

  def patxlemmaargsuc: PatFl = throw new Typeerror(List(simpleClassName + ".xlemmaargsuc undefined"))

  /**
   * The message here reads "xlemmaargpatsulist", not the method name. Search for that string when
   * tracing such an error back to this accessor.
   */
  def patxlemmaargsulist: PatSubstlist = throw new Typeerror(List(simpleClassName + ".xlemmaargpatsulist undefined"))

  /**
   * These `Boolean` flags throw when not overridden, unlike the predicates above. Reading an unset
   * flag is an error, never a silent `false`.
   */
  def patxlemmaargprecondsp: Boolean = throw new Typeerror(List(simpleClassName + ".xlemmaargprecondsp undefined"))

  def patxlemmaargrewritep: Boolean = throw new Typeerror(List(simpleClassName + ".xlemmaargrewritep undefined"))

  def patxlemmaargcurrentp: Boolean = throw new Typeerror(List(simpleClassName + ".xlemmaargcurrentp undefined"))

  def patxlemmaargrotatep: Boolean = throw new Typeerror(List(simpleClassName + ".xlemmaargrotatep undefined"))

  def patxlemmaargallp: Boolean = throw new Typeerror(List(simpleClassName + ".xlemmaargallp undefined"))

  /**
   * Each inner list is one path of integers, so an empty outer list means no paths. The list holds
   * them in order.
   */
  def patxlemmaargpaths: List[List[Int]] = throw new Typeerror(List(simpleClassName + ".xlemmaargpaths undefined"))

  def patxlemmaargdummy: List[Boolean] = throw new Typeerror(List(simpleClassName + ".xlemmaargdummy undefined"))

  /**
   * Returns another `PatRuleargs`, so argument patterns can nest one inside another. The list
   * version follows further below.
   */
  def pattherulearg: PatRuleargs = throw new Typeerror(List(simpleClassName + ".therulearg undefined"))

  def patthefmapos: Fmapos = throw new Typeerror(List(simpleClassName + ".thefmapos undefined"))

  def pattheterm: PatExpr = throw new Typeerror(List(simpleClassName + ".theterm undefined"))

  def patthevararg: PatExpr = throw new Typeerror(List(simpleClassName + ".thevararg undefined"))

  def patthetermarg: PatExpr = throw new Typeerror(List(simpleClassName + ".thetermarg undefined"))

  def patthevarlistarg: List[PatExpr] = throw new Typeerror(List(simpleClassName + ".thevarlistarg undefined"))

  def pattherulearglist: List[PatRuleargs] = throw new Typeerror(List(simpleClassName + ".therulearglist undefined"))

  def patthetermlistarg: List[PatExpr] = throw new Typeerror(List(simpleClassName + ".thetermlistarg undefined"))

  def patthefmalistarg: List[PatExpr] = throw new Typeerror(List(simpleClassName + ".thefmalistarg undefined"))

  def patthetermlistsarg: List[List[PatExpr]] = throw new Typeerror(List(simpleClassName + ".thetermlistsarg undefined"))

  def patthefmaposlist: List[Fmapos] = throw new Typeerror(List(simpleClassName + ".thefmaposlist undefined"))

  /**
   * The spec-op/formula-position pair is exposed as two accessors: this expression part and the
   * `Fmapos` part that follows.
   */
  def patthespecopfmaposspecoparg: PatExpr = throw new Typeerror(List(simpleClassName + ".thespecopfmaposspecoparg undefined"))

  def patthespecopfmaposfmaposarg: Fmapos = throw new Typeerror(List(simpleClassName + ".thespecopfmaposfmaposarg undefined"))

  def pattheprogarg: PatProg = throw new Typeerror(List(simpleClassName + ".theprogarg undefined"))

  /**
   * The induction components are read separately: kind, pre- and postcondition, variable,
   * substitution and predicate. Each fails on its own if the variant lacks it.
   */
  def patindtype: Inductiontype = throw new Typeerror(List(simpleClassName + ".indtype undefined"))

  def patprecond: PatExpr = throw new Typeerror(List(simpleClassName + ".precond undefined"))

  def patpostcond: PatExpr = throw new Typeerror(List(simpleClassName + ".postcond undefined"))

  def patindvar: PatExpr = throw new Typeerror(List(simpleClassName + ".indvar undefined"))

  def patindsubst: PatSubstlist = throw new Typeerror(List(simpleClassName + ".indpatsubst undefined"))

  def patindpred: PatExpr = throw new Typeerror(List(simpleClassName + ".indpred undefined"))

  def patlemmanamearg: String = throw new Typeerror(List(simpleClassName + ".lemmanamearg undefined"))

  def patsubstlistarg: PatSubstlist = throw new Typeerror(List(simpleClassName + ".patsubstlistarg undefined"))

  /**
   * The `speclemma` group parallels the `xlemma` group: two sequent halves, a substitution, a flag
   * and three strings. Its error texts use their own names, so the two groups are told apart in
   * messages.
   */
  def patspeclemmaargfl1: PatFl = throw new Typeerror(List(simpleClassName + ".speclemmaargfl1 undefined"))

  def patspeclemmaargfl2: PatFl = throw new Typeerror(List(simpleClassName + ".speclemmaargfl2 undefined"))

  def patspeclemmaargsulist: PatSubstlist = throw new Typeerror(List(simpleClassName + ".speclemmaargpatsulist undefined"))

  def patspeclemmaargbool: Boolean = throw new Typeerror(List(simpleClassName + ".speclemmaargbool undefined"))

  def patspeclemmaargspec: String = throw new Typeerror(List(simpleClassName + ".speclemmaargspec undefined"))

  def patspeclemmaarginst: String = throw new Typeerror(List(simpleClassName + ".speclemmaarginst undefined"))

  def patspeclemmaargname: String = throw new Typeerror(List(simpleClassName + ".speclemmaargname undefined"))

  def patthetreepath: List[Int] = throw new Typeerror(List(simpleClassName + ".thetreepath undefined"))

  /**
   * This, `patthesubstlist`, `patsubstlist` and `patsubstlistarg` are four distinct accessors with
   * the same result type. Overriding one leaves the others still throwing.
   */
  def patthesubst: PatSubstlist = throw new Typeerror(List(simpleClassName + ".patthesubst undefined"))

  def patthefmaarg: PatExpr = throw new Typeerror(List(simpleClassName + ".patthefmaarg undefined"))

  def pattheflssubst: PatSubstlist = throw new Typeerror(List(simpleClassName + ".pattheflssubst undefined"))

  def pattheflarg1: PatFl = throw new Typeerror(List(simpleClassName + ".theflarg1 undefined"))

  def pattheflarg2: PatFl = throw new Typeerror(List(simpleClassName + ".theflarg2 undefined"))

  def patthename1arg: String = throw new Typeerror(List(simpleClassName + ".thename1arg undefined"))

  def patthename2arg: String = throw new Typeerror(List(simpleClassName + ".thename2arg undefined"))

  def patthename3arg: String = throw new Typeerror(List(simpleClassName + ".thename3arg undefined"))

  def patboolarg: Boolean = throw new Typeerror(List(simpleClassName + ".boolarg undefined"))

  def patthesubstlist: PatSubstlist = throw new Typeerror(List(simpleClassName + ".patthesubstlist undefined"))

  /**
   * An int-bool-int style argument is split into single-component accessors. The `ibb` ones are a
   * separate group from the `intbool` ones.
   */
  def patintboolintarg: Int = throw new Typeerror(List(simpleClassName + ".intboolintarg undefined"))

  def patintboolboolarg: Boolean = throw new Typeerror(List(simpleClassName + ".intboolboolarg undefined"))

  def patibbintarg: Int = throw new Typeerror(List(simpleClassName + ".ibbintarg undefined"))

  def patibb1arg: Boolean = throw new Typeerror(List(simpleClassName + ".ibb1arg undefined"))

  def patibb2arg: Boolean = throw new Typeerror(List(simpleClassName + ".ibb2arg undefined"))

  /**
   * The `inserteq` components (position, formula position, rotate and drop flags, paths) are read
   * separately. Each one throws until overridden.
   */
  def patinserteqpos: Int = throw new Typeerror(List(simpleClassName + ".inserteqpos undefined"))

  def patinserteqfmapos: Fmapos = throw new Typeerror(List(simpleClassName + ".inserteqfmapos undefined"))

  def patinserteqrotatep: Boolean = throw new Typeerror(List(simpleClassName + ".inserteqrotatep undefined"))

  def patinserteqdropp: Boolean = throw new Typeerror(List(simpleClassName + ".inserteqdropp undefined"))

  def patinserteqpaths: List[List[Int]] = throw new Typeerror(List(simpleClassName + ".inserteqpaths undefined"))

  /**
   * The `exr` group gives a formula position and a quantifier input. The `cased` group gives a
   * position and a list of integers.
   */
  def patexrpos: Fmapos = throw new Typeerror(List(simpleClassName + ".exrpos undefined"))

  def patexrquant: PatQuantinput = throw new Typeerror(List(simpleClassName + ".exrquant undefined"))

  def patcasedpos: Fmapos = throw new Typeerror(List(simpleClassName + ".casedpos undefined"))

  def patcasedints: List[Int] = throw new Typeerror(List(simpleClassName + ".casedints undefined"))

  def patthenamearg: String = throw new Typeerror(List(simpleClassName + ".thenamearg undefined"))

  def patnamefmaposargname: String = throw new Typeerror(List(simpleClassName + ".namefmaposargname undefined"))

  def patnamefmaposargfmapos: Fmapos = throw new Typeerror(List(simpleClassName + ".namefmaposargfmapos undefined"))

  def patvarwithvarseqsvar: PatExpr = throw new Typeerror(List(simpleClassName + ".varwithvarseqsvar undefined"))

  /**
   * Each element pairs an expression with two sequent halves, nested as `(expr, (fl1, fl2))`.
   */
  def patvarwithvarseqsvarseqs: List[(PatExpr, (PatFl, PatFl))] = throw new Typeerror(List(simpleClassName + ".varwithvarseqsvarseqs undefined"))

  def pattheexprarg: PatExpr = throw new Typeerror(List(simpleClassName + ".theexprarg undefined"))

  def pattheoptionsarg: List[Boolean] = throw new Typeerror(List(simpleClassName + ".theoptionsarg undefined"))

  /**
   * Each element pairs a list of expressions with a single expression.
   */
  def pattheinvarglist: List[(List[PatExpr], PatExpr)] = throw new Typeerror(List(simpleClassName + ".theinvarglist undefined"))

  def patthefmaposarg: Fmapos = throw new Typeerror(List(simpleClassName + ".thefmaposarg undefined"))

  def patthefirstprg: Int = throw new Typeerror(List(simpleClassName + ".thefirstprg undefined"))

  def pattheleftpos: Int = throw new Typeerror(List(simpleClassName + ".theleftpos undefined"))

  def pattherightpos: Int = throw new Typeerror(List(simpleClassName + ".therightpos undefined"))

  def patsubstlist: PatSubstlist = throw new Typeerror(List(simpleClassName + ".patsubstlist undefined"))

  /**
   * Like every accessor here, this one raises `Typeerror` unless the concrete type overrides it.
   * An empty list is a valid override result, distinct from the error.
   */
  def pattheints: List[Int] = throw new Typeerror(List(simpleClassName + ".theints undefined"))
}
