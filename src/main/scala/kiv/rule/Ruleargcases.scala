package kiv.rule

import kiv.expr.{Expr, Fl, Xov}
import kiv.instantiation.Substlist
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

case class Rewritearg(override val thenamearg: String, override val theflarg1: Fl, override val theflarg2: Fl, override val boolarg: Boolean, override val thesubstlist: Substlist) extends Ruleargs with RuleargNoLemmaSetters {
  override def rewriteargp: Boolean = true
}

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
