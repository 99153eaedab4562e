package kiv.simplifier

import kiv.basic.Sym
import kiv.expr._
import kiv.expr.FormulaPattern.{Neg, Con, Dis, Imp, Equiv}
import kiv.util._
import kiv.util.basicfuns._
import kiv.signature.globalsig

/*
Methods for rewrite simplifier and extraction of simplifier lemmas, Expr instantiation of
methods in rewritefct.scala,
Idea: an equivalence is associated with a sequent, and gets applied to a main formulas mainfmalist.
*/

trait RewriteFctExpr {
  self: Expr =>

  /*************************************************************
   * methods extracting the data from a universal formula
   *************************************************************/

  // The formula is of the form a <-> b or or simplifies to such a form.

  /** a literal: a predicate or an equation, possibly negated */
  def equ_literalp : Boolean = predp || eqp || (negp && (fma.predp || fma.eqp))

  def xliteralp : Boolean = equ_literalp && equals(remnumexpr)

  /** an application of an operation */
  def optermp : Boolean = app && fct.opp
  /** a predicate whose predicate symbol is an operation (not a variable) */
  def oppredp : Boolean = predp && fct.opp
  /** an operation literal: an operation predicate or an equation, possibly negated */
  def oplitp : Boolean = oppredp || eqp || (negp && (fma.oppredp || fma.eqp))

  /**
   * Strips one or two negations from the left of an equivalence. For ¬p the key is p; for an
   * equation it is term1; otherwise the whole formula.
   */
  def rw_left : Expr = if(equivp) if(fma1.negp) if(fma1.fma.negp) fma1.fma.fma else fma1.fma else fma1 else
                       if(negp) fma else
		       if(eqp) term1
		       else this

  /**
   * This is what rw_left rewrites to. For ¬a <-> b the left is a, so the result is ¬b. ¬¬a is a,
   * so fma2 stays. A bare ¬p rewrites p to false, and a bare predicate rewrites to true.
   */
  def rw_left_rest : Expr = if(equivp)
                            if(fma1.negp && ! fma1.fma.negp) fma2.mk_t_f_negation
			    else fma2
		       else
                       if(negp) globalsig.bool_false else
		       if(eqp) term2
		       else globalsig.bool_true

  /**
   * Mirror of rw_left for the rotated direction. A formula that is neither an equivalence nor an
   * equation gets true, and rw_hash_symbol fails on true. So such rules add no rotated key from
   * this side.
   */
  def rw_right : Expr = if(equivp) if(fma2.negp) if(fma2.fma.negp) fma2.fma.fma else fma2.fma else fma2 else
                        if(eqp) term2 else globalsig.bool_true

  /**
   * Uses mkneg, where rw_left_rest uses mk_t_f_negation, to negate fma1 when fma2 is negated once.
   */
  def rw_right_rest : Expr = if(equivp) if(fma2.negp && ! fma2.fma.negp) exprfuns.mkneg(fma1) else fma1 else
                             if(eqp) term1 else globalsig.bool_true




  // recognize dl formulas: a diamond whose program is a procedure call.

  def rw_dllemma_fmap : Boolean = (diap && (prog.callp || prog.bcallp))
  def rw_dllemma_hash_symbol : Sym = prog.proc.procsym
  // a java lemma <javaunit> phi is indexed by the method its statement calls, else by its store variable
  def rw_javalemma_fmap : Boolean = (diap && prog.javaunitp)
  def rw_javalemma_hash_symbol : Sym = prog match {
    case kiv.prog.Javaunit(_, _, kiv.java.Jkexprstatement(call : kiv.java.Jkmethodcall)) => Sym(call.jkstring)
    case _ => prog.jkxov.xovsym }

  // select the function symbol in the left side of the equivalence for indexing the
  // reduction rule.
  def rw_hash_symbol : Sym =
         // true and false give no index symbol, and neither do connectives or a single negation. A
         // double negation is unwrapped.
         if(opp) if(truep || falsep) throw fail()
	 	 else rwsym
	 else if(eqp) { val ty = term1.typ 
	 		// A non-sort type is indexed by the sort symbol of its first sort.
	 		if(ty.sortp) ty.sortsym
			else ty.sorts_of_type.head.sortsym }
	 else if(conp || disp || impp || equivp) throw fail()
	 else if(negp) if(fma.negp) fma.fma.rw_hash_symbol else throw fail()
         else if(app) fct.rw_hash_symbol
         else if(rw_javalemma_fmap) rw_javalemma_hash_symbol
         else if(rw_dllemma_fmap) rw_dllemma_hash_symbol
	 else throw fail()

  /**
   * Only operations and applications of operation terms have a string key; everything else fails.
   */
  def rw_hash_string : String =
    if(opp) if(truep || falsep) throw fail()
            else opsym.symstring
    else if(eqp) term1.typ.typestring
    else if(app && optermp) fct.rw_hash_string
    else throw fail()

  // select the function symbol in the left side of the equivalence for indexing the
  // reduction rule. -- Variation that also indexes variables and true/false
  def rw_hash_symbol2 : Sym =
    // Unlike rw_hash_symbol, variables are indexed by their sort and true/false by their symbol.
    if(xovp) sort.sorts_of_type.head.sortsym else
    if(opp) rwsym
    else if(eqp) { val ty = term1.typ
    		if(ty.sortp) ty.sortsym
		else ty.sorts_of_type.head.sortsym }
    else if (app) fct.rw_hash_symbol2
    else throw fail()

def rw_hash_string2 : Hashval =
    if(xovp) new Hashval(sort.typestring)
    else if(opp) new Hashval(opsym.symstring)
    else if(eqp) new Hashval(term1.typ.typestring)
    else if (app) fct.rw_hash_string2
    else throw fail()


  // Hash value of the top-level construct of an expression.

  def rw_hash_string_ext : Hashval  =
                     // true and false are checked before the match so they get their own hash
                     // values instead of falling through to rw_hash_string2.
                     if(globalsig.bool_true == this) Hashval.hashval_true else
                     if(globalsig.bool_false == this) Hashval.hashval_false else
                     this match {
                     case Neg(_)  => Hashval.hashval_not
                     case Con(_) => Hashval.hashval_con
                     case Dis(_) => Hashval.hashval_dis
                     case Imp(_) => Hashval.hashval_imp
                     case Equiv(_) => Hashval.hashval_equiv
                     case All(_,_) => Hashval.hashval_all
                     case Ex(_,_) => Hashval.hashval_ex
                     case Dia(_,_) => Hashval.hashval_dia
                     case Box(_,_) => Hashval.hashval_box
                     case Sdia(_,_) => Hashval.hashval_sdia
                     case _: Exprmv => Hashval.hashval_none
                     case _: Termmv => Hashval.hashval_none
                     case _: Xmv  => Hashval.hashval_none
                     case Laststep => Hashval.hashval_laststep
                     case Prime(_) => Hashval.hashval_prime
                     case Dprime(_) => Hashval.hashval_dprime
                     case Alw(_) => Hashval.hashval_alw
                     case Ev(_) => Hashval.hashval_ev
                     case Until(_,_) => Hashval.hashval_until
                     case Unless(_,_) => Hashval.hashval_unless
                     case Sustains(_,_) => Hashval.hashval_sustains
                     case Snx(_) => Hashval.hashval_snx
                     case Wnx(_) => Hashval.hashval_wnx
                     case Pall(_) => Hashval.hashval_pall
                     case Pex(_) => Hashval.hashval_pex
                     // Prefixes keep program hashes from the RGB, RGD and VL forms apart. If the
                     // program hash fails, the result is hashval_none instead of an error.
                     case Rgbox(_,_,_,_,p,_) => orl(() => new Hashval(stringfuns.concat(List("RGB: ", p.rw_hash_string_prog.hashval_string))), () => Hashval.hashval_none)
                     case Rgdia(_,_,_,_,p,_) =>  orl(() => new Hashval(stringfuns.concat(List("RGD: ", p.rw_hash_string_prog.hashval_string))), () => Hashval.hashval_none)
                     case Progexpr(p) => orl(() => p.rw_hash_string_prog, () => Hashval.hashval_none)
                     case Varprogexpr(_, p) => orl(() => new Hashval(stringfuns.concat(List("VL: ", p.rw_hash_string_prog.hashval_string))), () => Hashval.hashval_none)
                     case _: Tlprefix => Hashval.hashval_tlprefix
                     case Star(p) => Hashval.hashval_star
                     // Anything not matched that has no rw_hash_string2 also gets hashval_none.
                     case _ => orl(() =>  rw_hash_string2, () => Hashval.hashval_none) }

  /*************************************************************
   * the rewrite operations holding the compiled rewrite code
   *************************************************************/

  /** the rewrite symbols of an operation, one for each number of argument lists it is applied to */
  def rwsyms: List[Sym] = this match {
    case InstOp(op, _) => op.rwsyms
    case _ => throw kiv.basic.Typeerror(List("rwsyms undefined for " + this))
  }
  def rwops: List[kiv.rewrite.Rwop] = rwsyms.map(kiv.rewrite.Rwop.of)
  def rwop: kiv.rewrite.Rwop = kiv.rewrite.Rwop.of(rwsym)
  /** the forward rule code of a predicate */
  def fwop: kiv.rewrite.Rwop = kiv.rewrite.Rwop.of(Sym("FW::" + rwsym.symstring))
  /** the rewrite code for the expression simplifier, one for each rewrite symbol */
  def rwfuns: List[(SimpExpEnv, List[Expr]) => Expr] = rwops.map(_.newcode)
  /** the evaluation of the operation on numerals (known by the rewrite symbol of its full application) */
  def optnumfun: Option[List[Expr] => Expr] = this match {
    case InstOp(op, _) => op.optnumfun
    case _ if opp || popp =>
      val numsym = numeralfuns.get_numeralfun(if (rwsyms.length > 1) rwsyms(1) else rwsyms.head)
      if (numsym == null) None else Some((args: List[Expr]) => numeralfuns.call_numeralfun(numsym, args))
    case _ => None
  }
}
