package kiv.rule

import kiv.expr.{Expr, Fl, TyOv, Type, Xov}
import kiv.instantiation.{Instlist, Substlist}
import kiv.proof.Seq
import kiv.simplifier.Csimprule
import kiv.prog.Prog

/*
 * The kinds of rule arguments without lemma parts. Each carries its components as the accessors
 * of Ruleargs of the same name and answers true to its own kind predicate; the lemma setters of
 * Ruleargs do not apply to them (RuleargNoLemmaSetters).
 */

case object Emptyarg extends Ruleargs with RuleargNoLemmaSetters with kiv.mvmatch.PatRuleargs {
  override def emptyargp: Boolean = true
}

case class Fmaposarg(override val thefmapos: Fmapos) extends Ruleargs with RuleargNoLemmaSetters with kiv.mvmatch.PatRuleargs {
  override def fmaposargp: Boolean = true
}

case class Fmaposargarg(override val thefmapos: Fmapos, override val therulearg: Ruleargs) extends Ruleargs with RuleargNoLemmaSetters {
  override def fmaposargargp: Boolean = true
}

case class Fmafmaposarg(override val thefmaarg: Expr, override val thefmapos: Fmapos) extends Ruleargs with RuleargNoLemmaSetters {
  override def fmafmaposargp: Boolean = true
}

case class Termarg(override val theterm: Expr) extends Ruleargs with RuleargNoLemmaSetters {
  override def termargp: Boolean = true
}

case class Vararg(override val thevararg: Xov) extends Ruleargs with RuleargNoLemmaSetters {
  override def varargp: Boolean = true
}

case class Vartermarg(override val thevararg: Xov, override val thetermarg: Expr) extends Ruleargs with RuleargNoLemmaSetters {
  override def vartermargp: Boolean = true
}

case class Varlistarg(override val thevarlistarg: List[Xov]) extends Ruleargs with RuleargNoLemmaSetters {
  override def varlistargp: Boolean = true
}

case class Rulearglist(override val therulearglist: List[Ruleargs]) extends Ruleargs with RuleargNoLemmaSetters {
  override def rulearglistp: Boolean = true
}

case class Termlistarg(override val thetermlistarg: List[Expr]) extends Ruleargs with RuleargNoLemmaSetters {
  override def termlistargp: Boolean = true
}

case class Fmalistarg(override val thefmalistarg: List[Expr]) extends Ruleargs with RuleargNoLemmaSetters {
  override def fmalistargp: Boolean = true
}

case class Fmaposlistarg(override val thefmaposlist: List[Fmapos]) extends Ruleargs with RuleargNoLemmaSetters with kiv.mvmatch.PatRuleargs {
  override def fmaposlistargp: Boolean = true
}

case class Substlistarg(override val substlist: Substlist) extends Ruleargs with RuleargNoLemmaSetters {
  override def substlistargp: Boolean = true
}

case class Progarg(override val theprogarg: Prog) extends Ruleargs with RuleargNoLemmaSetters {
  override def progargp: Boolean = true
}

case class Indhyparg(override val indtype: Inductiontype, override val precond: Expr, override val postcond: Expr, override val indvar: Expr, override val indsubst: Substlist, override val indpred: Expr) extends Ruleargs with RuleargNoLemmaSetters {
  override def indhypargp: Boolean = true
}

case class Prooflemmaarg(override val thetreepath: List[Int], override val thesubst: Substlist) extends Ruleargs with RuleargNoLemmaSetters {
  override def prooflemmaargp: Boolean = true
}

case class Fmaarg(override val thefmaarg: Expr) extends Ruleargs with RuleargNoLemmaSetters {
  override def fmaargp: Boolean = true
}

/**
 * A rewrite lemma applied to a goal: the specification and instance it comes from (None for a
 * lemma of the unit), its name and sequent, the instantiation of its variables, whether it is
 * applied right to left, and the paths to rewrite (true: every occurrence, the paths only hint at
 * the first one). Seen as the older argument of a name, the two formula lists of the lemma, a
 * flag and a substitution, it is the lemma name, its antecedent and succedent, the rotation flag
 * and the instantiation as a substitution list.
 */
case class Rewritearg(override val rewriteoptspecinst: Option[(String, String)], override val rewritelemmaname: String,
                      override val rewriteseq: Seq, override val rewriteinst: Instlist, override val rewriterotatep: Boolean,
                      override val rewritepathsplus: (List[List[Int]], Boolean)) extends Ruleargs with RuleargNoLemmaSetters {
  override def rewriteargp: Boolean = true
  override def anyrewriteargp: Boolean = true
  override def optinstlhsrestlhssimps: Option[(Expr, Option[Expr], List[Csimprule])] = None
  override def thenamearg: String = rewritelemmaname
  override def theflarg1: Fl = rewriteseq.ant
  override def theflarg2: Fl = rewriteseq.suc
  override def boolarg: Boolean = rewriterotatep
  override def thesubstlist: Substlist = Rewritearg.instlist_to_substlist(rewriteinst)
  /** with the lemma sequent and instantiation given in the older form */
  def set_lemma_parts(fl1: Fl, fl2: Fl, substlist: Substlist): Rewritearg =
    copy(rewriteseq = Seq(fl1, fl2), rewriteinst = Rewritearg.substlist_to_instlist(substlist, rewriteinst.tysubst))
}
object Rewritearg {
  /** the argument of the older form: a lemma of the unit, rewritten at all occurrences */
  def apply(thenamearg: String, theflarg1: Fl, theflarg2: Fl, boolarg: Boolean, thesubstlist: Substlist): Rewritearg =
    Rewritearg(None, thenamearg, Seq(theflarg1, theflarg2), substlist_to_instlist(thesubstlist, Map.empty), boolarg, (Nil, true))
  def instlist_to_substlist(inst: Instlist): Substlist = { val (vs, ts) = inst.subst.toList.unzip; Substlist(vs, ts) }
  def substlist_to_instlist(sl: Substlist, tysubst: Map[TyOv, Type]): Instlist = Instlist(sl.suvarlist.zip(sl.sutermlist).toMap, tysubst)
}

/**
 * A rewrite lemma applied after an ACI match: as Rewritearg, and the instantiated left hand side,
 * the rest of it that the match left over (for an AC operation) and the simplifier rules the
 * match used.
 */
case class ACIRewritearg(override val rewriteoptspecinst: Option[(String, String)], override val rewritelemmaname: String,
                         override val rewriteseq: Seq, override val rewriteinst: Instlist, override val rewriteinstlhs: Expr,
                         override val rewriterestlhs: Option[Expr], override val rewritesimps: List[Csimprule],
                         override val rewriterotatep: Boolean, override val rewritepathsplus: (List[List[Int]], Boolean))
  extends Ruleargs with RuleargNoLemmaSetters {
  override def anyrewriteargp: Boolean = true
  override def acirewriteargp: Boolean = true
  override def optinstlhsrestlhssimps: Option[(Expr, Option[Expr], List[Csimprule])] = Some((rewriteinstlhs, rewriterestlhs, rewritesimps))
}

/**
 * Two lemmas applied together to the formula at a position (interleaving rely-guarantee): for
 * each of the left and the right one the specification instance it comes from, its name, sequent
 * and instantiation.
 */
case class IlvRglemmaarg(ilvrgspecinst_l: Option[String], ilvrglemname_l: String, ilvrglemseq_l: Seq, ilvrgleminst_l: Instlist,
                         ilvrgspecinst_r: Option[String], ilvrglemname_r: String, ilvrglemseq_r: Seq, ilvrgleminst_r: Instlist,
                         ilvrgfmapos: Fmapos) extends Ruleargs with RuleargNoLemmaSetters

case class Exnamessubstarg(override val thename1arg: String, override val thename2arg: String, override val boolarg: Boolean, override val thesubstlist: Substlist) extends Ruleargs with RuleargNoLemmaSetters {
  override def exnamessubstargp: Boolean = true
}

case class Intboolarg(override val intboolintarg: Int, override val intboolboolarg: Boolean) extends Ruleargs with RuleargNoLemmaSetters with kiv.mvmatch.PatRuleargs {
  override def intboolargp: Boolean = true
}

case class Inserteqarg(override val inserteqfmapos: Fmapos, override val inserteqrotatep: Boolean, override val inserteqdropp: Boolean, override val inserteqpaths: List[List[Int]]) extends Ruleargs with RuleargNoLemmaSetters with kiv.mvmatch.PatRuleargs {
  override def inserteqargp: Boolean = true
  /** the number of the equation in the antecedent */
  override def inserteqpos: Int = inserteqfmapos.thepos
}

case class Exrarg(override val exrpos: Fmapos, override val exrquant: Quantinput) extends Ruleargs with RuleargNoLemmaSetters {
  override def exrargp: Boolean = true
}

case class Casedarg(override val casedpos: Fmapos, override val casedints: List[Int]) extends Ruleargs with RuleargNoLemmaSetters with kiv.mvmatch.PatRuleargs {
  override def casedargp: Boolean = true
}

case class Namearg(override val thenamearg: String) extends Ruleargs with RuleargNoLemmaSetters with kiv.mvmatch.PatRuleargs {
  override def nameargp: Boolean = true
}

case class Varwithfmavarsarg(override val varwithfmavarsvar: Xov, override val varwithfmavarsfmavars: List[(Expr, Xov)]) extends Ruleargs with RuleargNoLemmaSetters {
  override def varwithfmavarsargp: Boolean = true
}

case class Varwithvarseqsarg(override val varwithvarseqsvar: Xov, override val varwithvarseqsvarseqs: List[(Xov, (Fl, Fl))]) extends Ruleargs with RuleargNoLemmaSetters {
  override def varwithvarseqsargp: Boolean = true
}

case class Exprarg(override val theexprarg: Expr) extends Ruleargs with RuleargNoLemmaSetters {
  override def exprargp: Boolean = true
}

case class Intsarg(override val theints: List[Int]) extends Ruleargs with RuleargNoLemmaSetters with kiv.mvmatch.PatRuleargs {
  override def intsargp: Boolean = true
}

case class Vdinductionarg(override val substlist: Substlist, override val theints: List[Int]) extends Ruleargs with RuleargNoLemmaSetters {
  override def vdinductionargp: Boolean = true
}
