/*
 * Implements the left and right sequent rules that remove a variable-declaration block from a
 * program formula. The test functions accept a sequent when some formula, or the one at a given
 * position, is a program formula whose program is such a block. Each rule entry point finds or
 * takes a position and then calls either a Hoare-style or a non-Hoare construction, chosen by the
 * system option usehoareassignrulep. Declarations are split into those with an initial term, which
 * become equations, and those without, whose variables are quantified when they stay free. Both
 * constructions give fresh names to the declared variables and differ in where the renaming takes
 * place.
 */
package kiv.rule

import kiv.expr._
import kiv.kivstate.Devinfo
import kiv.parser.scalaparser
import kiv.prog.{Vdecl, progfct}
import kiv.proof._
import kiv.proofreuse.analogyfct
import kiv.util._
import kiv.util.basicfuns.{fail, orl}

object vardecls {

  // schema of the right rule: conclusion and the context variables of the premise
  private val rightTemplate = scalaparser.parse("$Gamma |- ($phi), $Delta").asInstanceOf[Seq]
  private val rightDelta = scalaparser.parse("$Delta").asInstanceOf[Flmv]
  private val rightGamma = scalaparser.parse("$Gamma").asInstanceOf[Flmv]

  // schema of the left rule: conclusion and the context variables of the premise
  private val leftTemplate = scalaparser.parse("($phi), $Gamma |- $Delta").asInstanceOf[Seq]
  private val leftDelta = scalaparser.parse("$Delta").asInstanceOf[Flmv]
  private val leftGamma = scalaparser.parse("$Gamma").asInstanceOf[Flmv]

  /**
   * Shared by the test functions and by position lookup in the rule entry points.
   */
  def vardecls_test_phi(phi : Expr) = phi.progfmap && phi.prog.vblockp

  def vardecls_r_test[A,B](seq : Seq,goalinfo : A ,devinfo : B) =
    if (seq.suc.fmalist1.exists(vardecls_test_phi))   Oktestres
    else Notestres

  def vardecls_r_test_arg[A,B](seq : Seq,goalinfo : A,devinfo : B,arg : Ruleargs) =
    // With no argument only the first succedent formula counts, even though vardecls_r_test
    // accepts any of them. With a position, it must lie on the right, and orl yields false when
    // selecting or testing that formula fails.
    if ((arg.emptyargp && !seq.suc.fmalist1.isEmpty && vardecls_test_phi(seq.suc.fmalist1.head)) ||
        (arg.fmaposargp && arg.thefmapos.theloc.rightlocp &&
          orl(vardecls_test_phi(seq.select_fpos(arg.thefmapos)),false)))
      Oktestres
    else Notestres

  def vardecls_l_test[A,B](seq : Seq,goalinfo : A ,devinfo : B) =
    if (seq.ant.fmalist1.exists(vardecls_test_phi)) Oktestres
    else Notestres

  def vardecls_l_test_arg[A,B](seq : Seq,goalinfo : A,devinfo : B,arg : Ruleargs) =
    // Mirror of the right test for the antecedent; the position must be a left location.
    if ((arg.emptyargp && !seq.ant.fmalist1.isEmpty && vardecls_test_phi(seq.ant.fmalist1.head)) ||
        (arg.fmaposargp && arg.thefmapos.theloc.leftlocp &&
          orl(vardecls_test_phi(seq.select_fpos(arg.thefmapos)),false)))
      Oktestres
    else Notestres

  /**
   * In the Hoare variant the program keeps its declared names, and every occurrence outside the
   * block is renamed instead. Example: for a declaration x = x + 1 with fresh name x0, the
   * equation becomes x = x0 + 1, and the postcondition and other formulas use x0 for the outer x.
   */
  def vardecls_rule_hoare(phi : Expr,rest_ant : List[Expr],rest_suc : List[Expr],antp : Boolean,seqvars : List[Xov],devinfo : Devinfo) = {
    val alpha = phi.prog
    val stm = alpha.prog
    val the_decls = alpha.vdl
    // Order matters: declvs lists the initialised variables first, so newdeclvs can be cut at
    // vs.length into new initialised and new uninitialised names.
    val (div_1,div_2) = primitive.divide((x : Vdecl) => x.vardeclp, the_decls)
    val vs = div_1.map((x : Vdecl) => x.vari)
    val ts = div_1.map((x : Vdecl) => x.term.toExpr)
    val rvs = div_2.map((x : Vdecl) => x.vari)
    val declvs = vs ::: rvs

    val newdeclvs = variables.get_new_static_vars_if_needed(declvs,seqvars,devinfo)
    val newrvs = newdeclvs.drop(vs.length)
    val newvs = newdeclvs.take(vs.length)

    val eq_list = formulafct.mk_equation(vs,substrepl.repl_exprs(ts,declvs,newdeclvs,false))

    val phi1 = phi.fma.replace(declvs, newdeclvs, false)

    val rest_phi = progfct.mkprogfma(phi,stm,phi1)

    // Only uninitialised variables still free in the new formula need a quantifier.
    val random_vars = primitive.detintersection(rest_phi.free,rvs)

    val new_phi =

      // A diamond in the antecedent or a box in the succedent leaves them free. A diamond in the
      // succedent gets an existential quantifier, and a box in the antecedent gets a universal
      // one.
      if (random_vars.isEmpty || phi.diap == antp) {rest_phi}
      else { if (phi.diap) {exprconstrs.mkex(vlconstrs.mkvl1(random_vars),rest_phi)}
      else {exprconstrs.mkall(vlconstrs.mkvl1(random_vars),rest_phi)}
        }

    // the other formulas speak of the old values, which live on as the fresh names
    val srest_ant = substrepl.repl_exprs(rest_ant, declvs, newdeclvs, false)
    val srest_suc = substrepl.repl_exprs(rest_suc, declvs, newdeclvs, false)



    // The new program formula stays on the side it came from; the equations are appended to the
    // antecedent after the renamed rest.
    val resseq = {
      if (antp) {
        treeconstrs.mkseq(treeconstrs.mkfl1(new_phi::(srest_ant:::eq_list)),treeconstrs.mkfl1(srest_suc))
      }
      else {
        treeconstrs.mkseq(treeconstrs.mkfl1(srest_ant:::eq_list),treeconstrs.mkfl1(new_phi::(srest_suc)))
      }
    }

    resseq

  }

  /**
   * In the non-Hoare variant the renaming happens inside the program. Fresh names avoid the
   * program's variables, the postcondition's free variables and fvars. It returns the new formula
   * together with the equations for the premise.
   */
  def vardecls_rule_nonhoare[A](phi : Expr,fvars : List[Xov],seqvars : A,devinfo : Devinfo) = {
    val phi1 = phi.fma
    val alpha = phi.prog
    val stm = alpha.prog
    val allvars = primitive.detunion(primitive.detunion(alpha.vars_prog,phi1.free),fvars)

    val the_decls = alpha.vdl
    val (div_1,div_2) = primitive.divide((x : Vdecl) => x.vardeclp, the_decls)
    val vs = div_1.map((x : Vdecl) => x.vari)
    val ts = div_1.map((x : Vdecl) => x.term.toExpr)
    val rvs = div_2.map((x : Vdecl) => x.vari)
    val declvs = vs ::: rvs

    val newdeclvs = variables.get_new_static_vars_if_needed(declvs,allvars,devinfo)
    val newrvs = newdeclvs.drop(vs.length)
    val newvs = newdeclvs.take(vs.length)


    // The initial terms stay unrenamed because they are evaluated in the outer state: x = x + 1
    // becomes x0 = x + 1 while the program uses x0.
    val eq_list = formulafct.mk_equation(newvs,ts)


    val new_alpha = stm.replace_prog(declvs,newdeclvs,false)
    val rest_phi = progfct.mkprogfma(phi,new_alpha,phi1)
    // Here the quantifier depends only on the modality: existential for a diamond, universal
    // otherwise.
    val random_vars = primitive.detintersection(rest_phi.free,newrvs)
    val new_phi =
      if (random_vars.isEmpty) {rest_phi}
      else { if (phi.diap) {exprconstrs.mkex(vlconstrs.mkvl1(random_vars),rest_phi)}
      else {exprconstrs.mkall(vlconstrs.mkvl1(random_vars),rest_phi)}
        }
    (new_phi,eq_list)

  }

  def val_vardecls_r_rule[A,B](con : A,hyps : B) = fail

  def vardecls_r_rule_arg_hoare[A](seq : Seq,goalinfo : A,testres : Testresult,devinfo : Devinfo,arg : Ruleargs) = {

    // An empty argument means the first succedent formula; positions are 1-based, hence pos-1
    // below.
    val the_pos = if (arg.emptyargp) Fmapos(Rightloc,1) else arg.thefmapos
    val pos = the_pos.thepos

    val ant_fmas = seq.ant.fmalist1
    val suc_fmas = seq.suc.fmalist1
    val rest_suc = listfct.remove_element(pos, suc_fmas)

    val phi = suc_fmas(pos-1)
    val seqvars = seq.variables

    val resseq = vardecls_rule_hoare(phi,ant_fmas,rest_suc,false,seqvars,devinfo)

    val tree1 = treeconstrs.mkvtree(seq,List(resseq),Text("vardecls right"))
    val angy = analogyfct.angy_default
    Ruleresult("vardecls right",tree1,Refineredtype,arg,RulerestargConstrs.mkfmaposanarestarg(the_pos,angy),testres,Nil)

  }

  def vardecls_r_rule_arg_nonhoare[A](seq : Seq,goalinfo : A,testres : Testresult,devinfo : Devinfo,arg : Ruleargs) = {

    val the_pos = if (arg.emptyargp) Fmapos(Rightloc,1) else arg.thefmapos

    // Rotation moves the chosen formula to the front of the succedent in premise 1. The rule is
    // then built on rightTemplate and refined into that premise.
    val new_seq = listfct.rotate_rule(List(the_pos),seq)
    val antseq = new_seq.prem(1).ant
    val sucseq = new_seq.prem(1).suc.fmalist1
    val seqvars = seq.variables
    val fvars = primitive.detunion(antseq.free, treeconstrs.mkfl1(sucseq.tail).free)
    val (phi,eqs) = vardecls_rule_nonhoare(sucseq.head,fvars,seqvars,devinfo)
    // Premise shape: Gamma plus the equations on the left, the new formula followed by Delta on
    // the right.
    val seq1 = treeconstrs.mkseq(treeconstrs.mkfl3(Nil,rightGamma,eqs),treeconstrs.mkfl3(List(phi),rightDelta,Nil))
    val res_tree = treeconstrs.mkvtree(rightTemplate,List(seq1),Text("vardecls right"))
    val tree1 = new_seq.refine(1,res_tree)
    val angy = analogyfct.angy_default
    Ruleresult("vardecls right",tree1,Refineredtype,arg,RulerestargConstrs.mkfmaposanarestarg(the_pos,angy),testres,Nil)
  }

  def vardecls_r_rule_arg[A](seq : Seq,goalinfo : A,testres : Testresult,devinfo : Devinfo,arg : Ruleargs) =
    // The system option picks the construction; both return the same kind of Ruleresult.
    if (devinfo.devinfosysinfo.sysoptions.usehoareassignrulep) vardecls_r_rule_arg_hoare(seq,goalinfo,testres,devinfo,arg)
    else vardecls_r_rule_arg_nonhoare(seq,goalinfo,testres,devinfo,arg)

  def vardecls_r_rule[A](seq : Seq,goalinfo : A,testres : Testresult,devinfo : Devinfo) = {
    // Uses the first succedent formula that passes vardecls_test_phi.
    val pos = ruleio.get_position(seq.suc.fmalist1,"vardecls right",vardecls_test_phi)
    val the_pos = Fmapos(Rightloc,pos)
    vardecls_r_rule_arg(seq,goalinfo,testres,devinfo,RuleargConstrs.mkfmaposarg(the_pos))

  }

  def val_vardecls_l_rule[A,B](con : A,hyps : B) = fail

  def vardecls_l_rule_arg_hoare[A](seq : Seq,goalinfo : A,testres : Testresult,devinfo : Devinfo,arg : Ruleargs) = {

    val the_pos = if (arg.emptyargp) Fmapos(Leftloc,1) else arg.thefmapos
    val pos = the_pos.thepos

    val ant_fmas = seq.ant.fmalist1
    val suc_fmas = seq.suc.fmalist1

    val rest_ant = listfct.remove_element(pos, ant_fmas)

    val phi = ant_fmas(pos-1)
    val seqvars = seq.variables

    val resseq = vardecls_rule_hoare(phi,rest_ant,suc_fmas,true,seqvars,devinfo)

    val tree1 = treeconstrs.mkvtree(seq,List(resseq),Text("vardecls left"))
    val angy = analogyfct.angy_default
    Ruleresult("vardecls left",tree1,Refineredtype,arg,RulerestargConstrs.mkfmaposanarestarg(the_pos,angy),testres,Nil)
  }

  def vardecls_l_rule_arg_nonhoare[A](seq : Seq,goalinfo : A,testres : Testresult,devinfo : Devinfo,arg : Ruleargs) = {

    val the_pos = if (arg.emptyargp) Fmapos(Leftloc,1) else arg.thefmapos

    val new_seq = listfct.rotate_rule(List(the_pos),seq)
    val antseq = new_seq.prem(1).ant.fmalist1
    val sucseq = new_seq.prem(1).suc
    val seqvars = seq.variables
    val fvars = primitive.detunion(treeconstrs.mkfl1(antseq.tail).free,sucseq.free)
    val (phi,eqs) = vardecls_rule_nonhoare(antseq.head,fvars,seqvars,devinfo)
    // An existential result in the antecedent is opened: its bound variables get fresh names that
    // avoid the formula's variables and fvars. The body with those names replaces it, so no
    // quantifier remains.
    val newvars = if (phi.exp) variables.get_new_vars_if_needed(phi.vl.varlist1,primitive.detunion(phi.fma.variables_expr,fvars)) else Nil
    val new_phi = if (phi.exp) phi.fma.replace(phi.vl.varlist1,newvars,true) else phi
    // Premise shape: the opened formula, then Gamma and the equations, entailing Delta.
    val seq1 = treeconstrs.mkseq(treeconstrs.mkfl3(List(new_phi),leftGamma,eqs),leftDelta)
    val res_tree = treeconstrs.mkvtree(leftTemplate,List(seq1),Text("vardecls left"))
    val tree = new_seq.refine(1,res_tree)

    // Unlike the other rule variants, this rest argument carries no analogy information.
    Ruleresult("vardecls left",tree,Refineredtype,arg,RulerestargConstrs.mkfmaposrestarg(the_pos),testres,Nil)
  }

  def vardecls_l_rule_arg[A](seq : Seq,goalinfo : A,testres : Testresult,devinfo : Devinfo,arg : Ruleargs) =
    if (devinfo.devinfosysinfo.sysoptions.usehoareassignrulep) vardecls_l_rule_arg_hoare(seq,goalinfo,testres,devinfo,arg)
    else vardecls_l_rule_arg_nonhoare(seq,goalinfo,testres,devinfo,arg)


  def vardecls_l_rule[A](seq : Seq,goalinfo : A,testres : Testresult,devinfo : Devinfo) = {
    // Uses the first antecedent formula that passes vardecls_test_phi.
    val pos = ruleio.get_position(seq.ant.fmalist1,"vardecls left",vardecls_test_phi)
    val the_pos = Fmapos(Leftloc,pos)
    vardecls_l_rule_arg(seq,goalinfo,testres,devinfo,RuleargConstrs.mkfmaposarg(the_pos))
  }
  
}
