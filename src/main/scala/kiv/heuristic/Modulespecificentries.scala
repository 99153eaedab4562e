/*
 * Defines the entries of module-specific heuristics as a sealed family of case classes. Entries
 * record formulas needed and forbidden in the antecedent and succedent of a goal, plus either a
 * rule name with arguments or a lemma name with a substitution. The abstract base gives every
 * field accessor a default that throws Typeerror and every type predicate a default of false. Each
 * case class overrides only the fields it holds and its own predicate, so a field should be read
 * only after the matching predicate confirms that the case holds it. The short forms, the internal
 * Modspecintern, and the pattern forms Specific and SpecificInst all share this interface.
 */
package kiv.heuristic

import kiv.basic._
import kiv.command._
import kiv.fileio.globalfiledirnames._
import kiv.latex._
import kiv.mvmatch._
import kiv.rule._
import kiv.signature._

import kiv.expr._

/**
 * modulespecificentriesp is true for every case; of the other predicates, each case class turns
 * exactly one to true, so they work as a tag telling the cases apart.
 */
sealed abstract  class Modulespecificentries() extends kiv.util.KivType with LatexPrintModulespecificentries with PatternsModulespecificentries with MatchRuleargsModspecModulespecificentries with ApplySubstRuleargsModspecModulespecificentries with CurrentsigModulespecificentries  {def modulespecificentriesp = true
def modulespecificentryp = false
def modspecp = false
def modspecap = false
def modspecnp = false
def modspecnap = false
def modspec1p = false
def modspec1ap = false
def modspec1np = false
def modspec1nap = false
def modspec11p = false
def modspec11ap = false
def modspec11np = false
def modspec11nap = false
def modspecip = false
def modspeci1p = false
def modspeci11p = false
def modspecinternp = false
def specificp = false
def specificinstp = false
/**
 * From here on each accessor throws Typeerror with simpleClassName prepended to the member name;
 * for example, modspecname on a Modspeci throws, because Modspeci overrides modspeclemmaname
 * instead.
 */
def modspecname : String  = 
throw(new Typeerror(List(this.simpleClassName +".modspecname undefined")))
def modspeclemmaname : String  = 
throw(new Typeerror(List(this.simpleClassName +".modspeclemmaname undefined")))
/**
 * The Modspeci cases narrow the first component to List[Xov]; that override compiles only because
 * Xov is a subtype of Expr and both List and Tuple2 are covariant.
 */
def modspecsubst : Tuple2[List[Expr], List[Expr]]  = 
throw(new Typeerror(List(this.simpleClassName +".modspecsubst undefined")))
def neededantfmas : List[Expr]  = 
throw(new Typeerror(List(this.simpleClassName +".neededantfmas undefined")))
def neededsucfmas : List[Expr]  = 
throw(new Typeerror(List(this.simpleClassName +".neededsucfmas undefined")))
def forbiddenantfmas : List[Expr]  = 
throw(new Typeerror(List(this.simpleClassName +".forbiddenantfmas undefined")))
def forbiddensucfmas : List[Expr]  = 
throw(new Typeerror(List(this.simpleClassName +".forbiddensucfmas undefined")))
def rulename : String  = 
throw(new Typeerror(List(this.simpleClassName +".rulename undefined")))
def ruleargs : Ruleargs  = 
throw(new Typeerror(List(this.simpleClassName +".ruleargs undefined")))
/**
 * The pattern accessors are overridden only by Specific and SpecificInst; on every Expr-based case
 * they throw.
 */
def neededantpatfmas : List[PatExpr]  = 
throw(new Typeerror(List(this.simpleClassName +".neededantfmas undefined")))
def neededsucpatfmas : List[PatExpr]  = 
throw(new Typeerror(List(this.simpleClassName +".neededsucfmas undefined")))
def forbiddenantpatfmas : List[PatExpr]  = 
throw(new Typeerror(List(this.simpleClassName +".forbiddenantfmas undefined")))
def forbiddensucpatfmas : List[PatExpr]  = 
throw(new Typeerror(List(this.simpleClassName +".forbiddensucfmas undefined")))
def patruleargs : PatRuleargs  = 
throw(new Typeerror(List(this.simpleClassName +".ruleargs undefined")))
/**
 * Only Modspecintern, Specific and SpecificInst define the two flags; reading them on any short
 * form or on Modulespecificentry throws.
 */
def modspecbool1 : Boolean  = 
throw(new Typeerror(List(this.simpleClassName +".modspecbool1 undefined")))
def modspecbool2 : Boolean  = 
throw(new Typeerror(List(this.simpleClassName +".modspecbool2 undefined"))) }

/**
 * dummy_modspecrule is a Modspecintern with all four formula lists empty, rule name null_name,
 * argument Emptyarg and both flags true; as a val it is built once, on first access to this
 * object.
 */
object Modulespecificentries
{val dummy_modspecrule : Modulespecificentries  = new Modspecintern(List(), List(), List(), List(), null_name, Emptyarg, true, true) }

/** a pattern entry in its full form: needed and forbidden formulas, the rule and its argument */
case class Modulespecificentry(override val neededantfmas: List[Expr], override val neededsucfmas: List[Expr],
                               override val forbiddenantfmas: List[Expr], override val forbiddensucfmas: List[Expr],
                               override val rulename: String, override val ruleargs: Ruleargs) extends Modulespecificentries {
  override def modulespecificentryp = true
  /**
   * Aliasing modspecname to rulename lets code that reads modspecname handle full entries the same
   * way as the short forms.
   */
  override def modspecname: String = rulename
}

/*
 * The short forms of the entries as they are written in a specification: Modspec with the needed
 * formulas and the rule, the suffix a adds a rule argument, n forbidden formulas; the infix 1
 * marks an entry applied once, 11 a unique one; Modspeci inserts a lemma with a substitution.
 */
case class Modspec(override val neededantfmas: List[Expr], override val neededsucfmas: List[Expr],
                   override val modspecname: String) extends Modulespecificentries {
  /**
   * The short forms store the rule only as modspecname and never override rulename, so calling
   * rulename on a Modspec throws Typeerror.
   */
  override def modspecp = true
}
case class Modspeca(override val neededantfmas: List[Expr], override val neededsucfmas: List[Expr],
                    override val modspecname: String, override val ruleargs: Ruleargs) extends Modulespecificentries {
  /**
   * The a suffix supplies ruleargs only; the forbidden lists still throw here, since they exist
   * only in the n variants.
   */
  override def modspecap = true
}
case class Modspecn(override val neededantfmas: List[Expr], override val neededsucfmas: List[Expr],
                    override val forbiddenantfmas: List[Expr], override val forbiddensucfmas: List[Expr],
                    override val modspecname: String) extends Modulespecificentries {
  /**
   * With the n suffix the forbidden lists are defined, but ruleargs still throws until the a
   * suffix is added as well, as in Modspecna.
   */
  override def modspecnp = true
}
case class Modspecna(override val neededantfmas: List[Expr], override val neededsucfmas: List[Expr],
                     override val forbiddenantfmas: List[Expr], override val forbiddensucfmas: List[Expr],
                     override val modspecname: String, override val ruleargs: Ruleargs) extends Modulespecificentries {
  override def modspecnap = true
}
case class Modspec1(override val neededantfmas: List[Expr], override val neededsucfmas: List[Expr],
                    override val modspecname: String) extends Modulespecificentries {
  /**
   * Modspec1 holds exactly the fields of Modspec; only the predicate differs, and case-class
   * equality compares classes, so Modspec(a, s, r) and Modspec1(a, s, r) are unequal.
   */
  override def modspec1p = true
}
case class Modspec1a(override val neededantfmas: List[Expr], override val neededsucfmas: List[Expr],
                     override val modspecname: String, override val ruleargs: Ruleargs) extends Modulespecificentries {
  override def modspec1ap = true
}
case class Modspec1n(override val neededantfmas: List[Expr], override val neededsucfmas: List[Expr],
                     override val forbiddenantfmas: List[Expr], override val forbiddensucfmas: List[Expr],
                     override val modspecname: String) extends Modulespecificentries {
  override def modspec1np = true
}
case class Modspec1na(override val neededantfmas: List[Expr], override val neededsucfmas: List[Expr],
                      override val forbiddenantfmas: List[Expr], override val forbiddensucfmas: List[Expr],
                      override val modspecname: String, override val ruleargs: Ruleargs) extends Modulespecificentries {
  override def modspec1nap = true
}
case class Modspec11(override val neededantfmas: List[Expr], override val neededsucfmas: List[Expr],
                     override val modspecname: String) extends Modulespecificentries {
  /**
   * Modspec11 again repeats the Modspec fields, so uniqueness is carried only by modspec11p being
   * true.
   */
  override def modspec11p = true
}
case class Modspec11a(override val neededantfmas: List[Expr], override val neededsucfmas: List[Expr],
                      override val modspecname: String, override val ruleargs: Ruleargs) extends Modulespecificentries {
  override def modspec11ap = true
}
case class Modspec11n(override val neededantfmas: List[Expr], override val neededsucfmas: List[Expr],
                      override val forbiddenantfmas: List[Expr], override val forbiddensucfmas: List[Expr],
                      override val modspecname: String) extends Modulespecificentries {
  override def modspec11np = true
}
case class Modspec11na(override val neededantfmas: List[Expr], override val neededsucfmas: List[Expr],
                       override val forbiddenantfmas: List[Expr], override val forbiddensucfmas: List[Expr],
                       override val modspecname: String, override val ruleargs: Ruleargs) extends Modulespecificentries {
  override def modspec11nap = true
}
case class Modspeci(override val neededantfmas: List[Expr], override val neededsucfmas: List[Expr],
                    override val modspeclemmaname: String, override val modspecsubst: (List[Xov], List[Expr])) extends Modulespecificentries {
  /**
   * The lemma forms hold modspeclemmaname and modspecsubst instead of a rule, so modspecname,
   * rulename, ruleargs and the forbidden lists all throw.
   */
  override def modspecip = true
}
case class Modspeci1(override val neededantfmas: List[Expr], override val neededsucfmas: List[Expr],
                     override val modspeclemmaname: String, override val modspecsubst: (List[Xov], List[Expr])) extends Modulespecificentries {
  override def modspeci1p = true
}
case class Modspeci11(override val neededantfmas: List[Expr], override val neededsucfmas: List[Expr],
                      override val modspeclemmaname: String, override val modspecsubst: (List[Xov], List[Expr])) extends Modulespecificentries {
  /**
   * Modspeci1 and Modspeci11 repeat the fields of Modspeci and differ from it only by their
   * predicate.
   */
  override def modspeci11p = true
}

/**
 * The internal form every entry is converted to: needed and forbidden formulas, the rule with its
 * argument, and whether the rule is applied uniquely (modspecbool1) and once (modspecbool2).
 */
case class Modspecintern(override val neededantfmas: List[Expr], override val neededsucfmas: List[Expr],
                         override val forbiddenantfmas: List[Expr], override val forbiddensucfmas: List[Expr],
                         override val rulename: String, override val ruleargs: Ruleargs,
                         override val modspecbool1: Boolean, override val modspecbool2: Boolean) extends Modulespecificentries {
  override def modspecinternp = true
  /**
   * Modspecintern is the only Expr-based case that defines both flags and all six rule and formula
   * fields, so reading any of them never throws here.
   */
  override def modspecname: String = rulename
}

/** an entry of pattern formulas and a pattern rule argument, matched against Modspecintern entries */
case class Specific(override val neededantpatfmas: List[PatExpr], override val neededsucpatfmas: List[PatExpr],
                    override val forbiddenantpatfmas: List[PatExpr], override val forbiddensucpatfmas: List[PatExpr],
                    patrulename: String, override val patruleargs: PatRuleargs,
                    override val modspecbool1: Boolean, override val modspecbool2: Boolean) extends Modulespecificentries
  with PatternsSpecific with ApplyPatMatchSpecific with PatMatchingSpecific {
  override def specificp = true
  /**
   * patrulename is a plain constructor field, because the base has no member of that name;
   * rulename and modspecname both return it, while the Expr accessors such as neededantfmas still
   * throw.
   */
  override def rulename: String = patrulename
  override def modspecname: String = patrulename
}

/** a Specific entry whose pattern variables are already instantiated */
case class SpecificInst(override val neededantpatfmas: List[PatExpr], override val neededsucpatfmas: List[PatExpr],
                        override val forbiddenantpatfmas: List[PatExpr], override val forbiddensucpatfmas: List[PatExpr],
                        patrulename: String, override val patruleargs: PatRuleargs,
                        override val modspecbool1: Boolean, override val modspecbool2: Boolean) extends Modulespecificentries {
  /**
   * SpecificInst has the same fields as Specific but mixes in none of the PatternsSpecific,
   * ApplyPatMatchSpecific or PatMatchingSpecific traits; the two are told apart by specificinstp.
   */
  override def specificinstp = true
  override def rulename: String = patrulename
  override def modspecname: String = patrulename
}
