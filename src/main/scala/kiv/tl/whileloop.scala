/*
 * Implements the left-side tl-while abstraction rule, which replaces a while loop in an antecedent
 * program formula with a user-supplied invariant and abstract loop body. tlwhile_l_rule asks the
 * user for the formula and the conjunction, then passes them as a position argument to
 * tlwhile_l_rule_arg. That function rotates the loop formula to the front, splits the conjunction
 * into invariant and body, and calls tlwhile_construct_prems to build three premises. The test
 * functions gate the rule on a while formula being present at the chosen or default position.
 */
package kiv.tl

import kiv.kivstate._
import kiv.prog._
import kiv.expr._
import kiv.rule._
import kiv.tl.strategyfct.s_lem_infix_modf
import kiv.util._
import kiv.proof._
import kiv.gui._
import kiv.proofreuse._
import kiv.expr.variables.get_new_static_vars_if_needed
import kiv.expr.exprfuns.{mk_con_equation, mkcon, mkimp}
import kiv.expr.ExprConstrs.{mkex, mkvarprogexpr}
import kiv.expr.vlconstrs.mkvl1
import kiv.expr.formulafct.{mk_t_f_conjunction, mk_conjunction}
import kiv.prog.progconstrs.{mkitlwhile, mkexprprog, mkskip, mkcomp}
import kiv.prog.progfct.mk_comp
import kiv.proof.treeconstrs.{mkseq, mkfl1, mkvtree}
import kiv.rule.RulerestargConstrs.mkfmaposanarestarg
import kiv.util.listfct.rotate_rule
import kiv.util.primitive.{mapcan, mapcar2, detdifference, divide, fsts}
import kiv.proofreuse.analogyfct.angy_default

object whileloop
{

/**
 * Returns three premises in order: the loop replaced by its abstraction, the invariant tau holding
 * initially, and one loop step. The step premise assumes gamma, alpha, epsilon, tau and vequ, and
 * must show beta followed by a last step where epsilon implies tau. vequ ties varsv to fresh
 * static copies varsu so the step can relate values from before and after the step.
 */
def tlwhile_construct_prems(gamma: List[Expr], epsilon: Expr, alpha: Prog, itlwhilep: Boolean, restprogs: List[Prog], tau: Expr, beta: Prog, varsv: List[Xov], varsw: List[Xov], delta: Fl, allvars: List[Xov], devinfo: Devinfo) : List[Seq] =
{
   val varsu = get_new_static_vars_if_needed(varsv,allvars,devinfo)
   val vequ = mk_con_equation(varsv,varsu)
   val prem1 = mkseq(mkfl1(mkex(mkvl1(varsv),mkvarprogexpr(mkvl1(varsv ::: varsw),mk_comp(mkitlwhile(epsilon,mkexprprog(mkcon(tau,mkvarprogexpr(mkvl1(varsv ::: varsw),beta)))) :: restprogs))) :: gamma),delta)
   val prem2 = mkseq(mkfl1(gamma),mkfl1(List(mkex(mkvl1(varsv),tau)) ::: delta.fmalist1))
   val prem3 = mkseq(mkfl1(List(mk_t_f_conjunction(List(mk_conjunction(mapcan((phi: Expr) => phi.split_conjunction, gamma).map(s_lem_infix_modf)),
                                                        mkvarprogexpr(mkvl1(varsw),if(itlwhilep) alpha else mkcomp(mkskip,alpha)),epsilon,tau,vequ)))),
                     mkfl1(List(mkex(mkvl1(varsv),mkcon(vequ,mkvarprogexpr(mkvl1(varsv ::: varsw),mk_comp(beta :: List(mkexprprog(mkcon(Laststep,mkimp(epsilon,tau)))))))))))
   List(prem1,prem2,prem3)
}

/**
 * Holds when the formula is a program formula whose first sequential component is a while loop of
 * any kind.
 */
def is_tlwhile(phi: Expr) =
   phi.varprogexprp && phi.prog.single_comp.head.anywhilep

def tlwhile_l_test[A,B](seq: Seq, goalinfo: A, devinfo: B): Testresult =
   if(seq.ant.fmalist1.exists(is_tlwhile)) Oktestres else Notestres

/**
 * Positions are 1-based, so position 1 tests the first formula of the chosen side; any other
 * location yields an empty list.
 */
def tlwhile_rule_test(pos: Fmapos, seq: Seq) : Boolean =
{
   val fmas = if(pos.theloc.leftlocp) seq.ant.fmalist1
                 else if(pos.theloc.rightlocp) seq.suc.fmalist1
                 else Nil
   val the_pos = pos.thepos
   the_pos <= fmas.length && is_tlwhile(fmas(the_pos -1))
}

/**
 * Without an argument, only the first antecedent formula is tested, and a position argument must
 * point into the antecedent.
 */
def tlwhile_l_test_arg[A,B](seq: Seq, goalinfo: A, devinfo: B, arg: Ruleargs) : Testresult =
   if(if(arg.fmaposargp) arg.thefmapos.theloc.leftlocp && tlwhile_rule_test(arg.thefmapos,seq)
       else if (arg.emptyargp) tlwhile_rule_test (new Fmapos (Leftloc, 1),seq) else false) Oktestres else Notestres

def tlwhile_l_rule_arg[A](seq: Seq, goalinfo: A, testres: Testresult, devinfo: Devinfo, arg: Ruleargs) : Ruleresult =
{
   // The invariant and body formula come only from the argument, so an empty argument cannot be
   // applied.
   if(arg.emptyargp) throw basicfuns.fail
   val the_pos = arg.thefmapos
   val pos = seq.ant.fmalist1.length +  the_pos.thepos
   // Premise 1 of the rotated tree has the chosen formula first in the antecedent, so head and
   // tail split off the loop from gamma.
   val tree = rotate_rule(List(the_pos),seq)
   val seq1 = tree.prem(1)
   val tlw_fma = seq1.ant.fmalist1.head
   val allvars = seq1.variables
   val gamma = seq1.ant.fmalist1.tail
   val whileandrest = tlw_fma.prog.single_comp
   val whileprog = whileandrest.head
   val itlwhilep = whileprog.itlwhilep
   val restprogs = whileandrest.tail
   val epsilon = whileprog.bxp
   val alpha = whileprog.prog
   val beta0 = arg.thefmaarg
   // Conjuncts passing unprimedplfmap form the invariant tau and the rest form the body beta. For
   // example, with three conjuncts where only the first passes, tau is that conjunct and beta
   // joins the other two.
   val (splitA,splitB) = divide[Expr](_.unprimedplfmap,beta0.split_conjunction)
   val tau = mk_conjunction(splitA)
   val beta = mkexprprog(mk_conjunction(splitB))
   // varsv holds only the variables that tau or beta add and the loop formula does not already
   // mention.
   val varsv = detdifference(mkcon(tau,beta.fma).free,tlw_fma.free)
   val varsw = tlw_fma.vl.varlist1
   val delta = seq.suc
   val prems = tlwhile_construct_prems(gamma,epsilon,alpha,itlwhilep,restprogs,tau,beta,varsv,varsw,delta,allvars,devinfo)
   val tree1 = mkvtree(seq,prems,new Text(""))
   val angy = angy_default
   // The restart argument records the position and default analogy so the step can be replayed.
   Ruleresult("abstract tlwhile left",tree1,Refineredtype,arg,mkfmaposanarestarg(the_pos,angy),testres,Nil)
}

def tlwhile_l_rule[A](seq: Seq, goalinfo: A, testres: Testresult, devinfo: Devinfo) : Ruleresult =
{
   val sysinfo = devinfo.devinfosysinfo
   val base = devinfo.devinfobase
   val fmas = seq.ant.fmalist1
   // Pairs each antecedent formula with its 1-based position. For example, with loops at positions
   // 2 and 4, choosing the second button selects position 4.
   val fmas_pos = mapcar2((x: Expr,y: Int) => (x,Fmapos(Leftloc,y)), seq.ant.fmalist1, List.range(1,fmas.length+1))
   val good_fps = fmas_pos.filter(x => is_tlwhile(x._1))
   val names = outputfunctions.format_fmas(fsts(good_fps))
   // A choice dialog appears only when more than one loop formula exists.
   val res = if( 1 == names.length) 1 else outputfunctions.print_buttonlist("Apply tl-while abstraction on which formula ?",names)._1
   val beta0 = edit.read_fma_plus("Please enter the conjunction of an invariant and an abstracted while body.",true,sysinfo,base,devinfo.devinfodvg.asInstanceOf[kiv.project.Devgraph])
   dialog_fct.input_ok()
   val afma_p = good_fps(res -1)
   val apos = afma_p._2
   tlwhile_l_rule_arg(seq,goalinfo,testres,devinfo,Fmafmaposarg(beta0,apos))
}

}
