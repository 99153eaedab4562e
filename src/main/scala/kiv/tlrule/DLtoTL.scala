/*
 * Implements the "DL to TL" proof rule, which replaces a program formula in a sequent by a
 * rely-guarantee formula over fresh flexible variables. DLtoTL_rule numbers the antecedent and
 * succedent formulas, keeps those that DLtoTL_pred accepts, lets the user pick one and hands its
 * position to DLtoTL_rule_arg. DLtoTL_rule_arg calls gen_rule_arg with modify_DLtoTL_fun, which
 * calls convertDLtoTL. The test functions reuse the same predicate through generic helpers.
 */
package kiv.tlrule
import kiv.expr._
import kiv.expr.FormulaPattern.{Con, Imp, Progfma}
import kiv.expr.exprfuns.mk_con_equation
import kiv.gui.outputfunctions
import kiv.kivstate.Devinfo
import kiv.proof.{Goalinfo, Seq, Tree}
import kiv.rule._
import kiv.rule.RuleGenerator._
import kiv.signature.defnewsig.new_flexible_xov_list
import kiv.signature.globalsig.true_op
import kiv.spec.Morphism
import kiv.spec.morphismconstrs.mkvarren
import kiv.basic.Typeerror
import kiv.util.basicfuns.print_error_anyfail
import kiv.util.primitive._

object DLtoTL{

  def modify_DLtoTL_fun(ant: Boolean)(phi:Expr, restseq:Seq, devinfo:Devinfo) =  {
   // The first antecedent formula must be a FuturevarsExpr; any other formula fails the cast.
   val futv = restseq.ant.head.asInstanceOf[FuturevarsExpr].futurevars
   val tlphi = convertDLtoTL(phi,ant)
   // Flexible variables of the result that are also future variables are bound by Pall(All(...)),
   // and the result is always a one-element list.
   val critvars = detintersection(tlphi.vars.filter(_.flexiblep),futv)
   (if (critvars==Nil) tlphi
   else Pall(All(critvars, tlphi)))::Nil
}

  def DLtoTL_lpred(left:Fmaloc, phi:Expr, devinfo:Devinfo) : Boolean =
    DLtoTL_pred(phi)

  /**
   * && binds tighter than ||, so determinism is required only for plain diamonds, and the body
   * must satisfy DLexprp in all three cases.
   */
  def DLtoTL_pred(phi:Expr) : Boolean = {
    (phi.boxp || phi.sdiap  ||  phi.diap && phi.prog.determp)  &&  phi.fma.DLexprp
  }
  /**
   * Converts DL Formulas to TL Formulas.
   * phi is the DL formula
   * ant is whether the future formula should be put in the antecedence
   */
  def convertDLtoTL(phi:Expr, ant:Boolean) : Expr = phi match {
    case Progfma(alpha, psi, exceptions) => {
      // Diamond formulas are converted only for deterministic programs, the same condition DLtoTL_pred
      // checks.
      if (!phi.diap || alpha.determp) {
        val vs = alpha.allvars
        val forbs = detunion(vs, psi.allvars)
        val statvs = vs.filterNot(_.flexiblep)
        val pats = phi.vars
        // Each static program variable gets a fresh flexible counterpart that avoids the variables
        // of the program and the postcondition.
        val flexvs = new_flexible_xov_list(statvs, forbs, pats)
        // Map2 pairs static and flexible variables by position, so one morphism renames the
        // program, the postcondition and the exceptions alike.
        val varrens = Map2((x:Xov, y:Xov) => mkvarren(x,y,""), statvs, flexvs)
        val mor = Morphism(varrens)
        val flexalpha = alpha.ap_morphism(mor)
        val flexpsi = psi.ap_morphism(mor)
        val flexexceptions = exceptions.map( _ repl_exc(statvs, flexvs, true))
        val rely = mk_con_equation(flexvs.map(Prime), flexvs.map(Dprime))
        // Box formulas become Rgbox0; strong and deterministic diamonds become Rgdia0.
        val tlphi = if (phi.boxp) Rgbox0(flexvs, rely, true_op, true_op, flexalpha, flexpsi, flexexceptions) else Rgdia0(flexvs, rely, true_op, true_op, true_op, flexalpha, flexpsi, flexexceptions)
        val valeqs = mk_con_equation(flexvs, statvs)
        // These equations tie the fresh variables to the old values: they are conjoined in the
        // antecedent and assumed as a premise in the succedent.
        if (ant) Con(valeqs, tlphi) else Imp(valeqs, tlphi)
      } else throw Typeerror("Internal error in convertDLtoTL")
    }
    case _ => throw Typeerror("Internal error in convertDLtoTL")
  }

  def DLtoTL_test_arg(seq:Seq, goalinfo:Goalinfo, devinfo:Devinfo, rulearg:Rulearg) : Testresult =
    gen_test_arg_both(DLtoTL_lpred)(seq, goalinfo, devinfo, rulearg)

  def DLtoTL_test(seq:Seq, goalinfo:Goalinfo, devinfo:Devinfo) : Testresult =
    gen_test_both(DLtoTL_lpred)(seq, goalinfo, devinfo)

  def DLtoTL_rule_arg(seq:Seq, ginfo:Goalinfo, testres:Testresult, devinfo:Devinfo, arg:Rulearg) : Ruleresult =
    gen_rule_arg(arg.thefmapos.theloc, "DL to TL", modify_DLtoTL_fun(arg.thefmapos.theloc.leftlocp))(seq, ginfo, testres, devinfo, arg)

  def DLtoTL_rule(seq:Seq, goalinfo:Goalinfo, testres:Testresult, devinfo:Devinfo) : Ruleresult = {
   // Positions are 1-based, so two antecedent formulas yield Fmapos(Leftloc,1) and
   // Fmapos(Leftloc,2).
   val fmas_pos_l = Map2((x:Expr,y:Int) => (x, Fmapos(Leftloc,y)), seq.ant, List.range(1, seq.ant.length + 1))
   val fmas_pos_r = Map2((x:Expr,y:Int) => (x, Fmapos(Rightloc,y)), seq.suc, List.range(1, seq.suc.length + 1))
   val fmas_pos = fmas_pos_l:::fmas_pos_r
   val good_fps = fmas_pos.filter(x => DLtoTL_pred(x._1))
   val names = outputfunctions.format_fmas(fsts(good_fps))
  if (names.isEmpty) throw print_error_anyfail("No formula to convert from DL to TL!")
   // ask the user only if more than one formula can be converted
   val ((afma,apos)) = (if (names.length==1) 1 else kiv.gui.outputfunctions.print_buttonlist("DLtoTL", "Convert which formula from DL to TL?", names)._1) match
                       { case anint => good_fps(anint - 1) }
   DLtoTL_rule_arg(seq, goalinfo, testres, devinfo, Fmaposarg(apos))
  }

  def update_DLtoTL_rule(tree:Tree,goalinfo:Goalinfo,rulerestarg:Rulerestarg) : List[Goalinfo] =
    generic_update_fun(tree,goalinfo,rulerestarg)

}
