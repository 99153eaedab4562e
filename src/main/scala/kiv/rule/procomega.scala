/*
 * Builds the proof-tree steps for three sequent rules on programs. Proc omega bounds the calls of
 * a program by a fresh natural-number variable kappa under an exists or a forall. Proc fix and
 * while fix turn a strict diamond on a call or a while loop into an implication over predicate
 * variables. Each rule comes as a possibility check, tests returning Oktestres or Notestres, an
 * _arg rule and a plain rule. The plain rule collects the eligible main formulas with their
 * 1-based positions, asks the user through a button list unless there is exactly one, and passes
 * the position on. The _arg rule first moves that formula to the front of premise 1 with
 * switch_formula_left_rule_arg or switch_formula_right_rule_arg, then refines premise 1 with a
 * one-premise tree whose conclusion is a schematic sequent instantiated by mvmatch.
 */
package kiv.rule

import kiv.expr.{Xov, Expr, Flmv}
import kiv.expr.exprconstrs.{mkex, mkdia, mkall, mkbox, mksdia, mkap}
import kiv.expr.exprfuns.{mkimp, mkcon}
import kiv.expr.formulafct.mk_conjunction
import kiv.expr.vlconstrs.mkvl1
import kiv.gui.outputfunctions
import kiv.kivstate.Devinfo
import kiv.mvmatch.genericmatch.mvmatch
import kiv.parser.scalaparser.parse
import kiv.printer.prettyprint.{xformat, lformat}
import kiv.prog.{Proc, Procdecl, Prog}
import kiv.proof.{Goalinfo, Maingoaltype, Text, Tree}
import kiv.proof.Seq
import kiv.proof.treeconstrs.{mkseq, mkfl3, mkvtree}
import kiv.signature.defnewsig.newxov
import kiv.signature.globalsig.{nat_sort, bool_sort, bool_true}
import kiv.util.basicfuns.{orl, fail, mkusererror}
import kiv.util.listfct.{order_equal, assocsnd}
import kiv.util.primitive.{mapcar2, mapcar3, find, detunion, detdifference, mapremove, fsts, snds}
import kiv.util.stringfuns.{string_right_trim, string_upcase}
import kiv.rule.proprules.{switch_formula_left_rule_arg, switch_formula_right_rule_arg}
import kiv.rule.quants.sort_vars_to_types

/*
Rules for programs with procedure calls and while loops:
proc omega: bounds the calls of the program by a fresh natural number kappa
proc fix:   replaces a strict diamond on a call by a fixpoint formula over
            all procedures mutually recursive with the called one
while fix:  replaces a strict diamond on a while loop by a fixpoint formula
*/

object procomega{

  // the rule patterns, typed
  private def fmv(pat : String) : Flmv = parse(pat).asInstanceOf[Flmv]
  /**
   * Casts the parse of a formula pattern; as with fmv, a pattern that parses to another kind
   * throws ClassCastException at the call.
   */
  private def fma(pat : String) : Expr = parse(pat).asInstanceOf[Expr]
  /**
   * Same for a whole schematic sequent, which serves as the conclusion of each rule tree.
   */
  private def pseq(pat : String) : Seq = parse(pat).asInstanceOf[Seq]

  // proc omega

  def proc_omega_is_possible(sucp : Boolean) : Expr => Boolean = (phi1 : Expr) =>
      (phi1.diap || phi1.boxp || (sucp && phi1.sdiap)) && phi1.prog.callp

  /**
   * Diamond on the right: kappa is made fresh with respect to vars, the variables of the premise
   * being refined, so the exists kappa cannot capture a name already in the sequent; mvmatch puts
   * stm in place of $alpha while $Gamma, $phi and $Delta stay schematic.
   */
  def proc_omega_dr(vars : List[Xov], stm:Prog) : Tree = {
    val kappa = newxov("kappa", nat_sort, false, vars)
    val vlkappa = mkvl1(List(kappa))
    val pr1 = mkseq(fmv("$Gamma"), mkfl3(List(mkex(vlkappa, mkdia(stm.bound_calls_of_prog(kappa),fma("$phi")))),fmv("$Delta"), Nil))
    val con = mvmatch(stm, parse("$alpha"),pseq("$Gamma |- \\< $alpha \\> $phi, $Delta"))
    mkvtree(con, List(pr1), Text("proc-omega-dr"))
  }

  /**
   * Box on the right uses forall kappa instead of exists, in the same premise shape.
   */
  def proc_omega_br(vars : List[Xov], stm:Prog) : Tree = {
    val kappa = newxov("kappa", nat_sort, false, vars)
    val vlkappa = mkvl1(List(kappa))
    val pr1 = mkseq(fmv("$Gamma"), mkfl3(List(mkall(vlkappa, mkbox(stm.bound_calls_of_prog(kappa),fma("$phi")))),fmv("$Delta"), Nil))
    val con = mvmatch(stm, parse("$alpha"),pseq("$Gamma |- [$alpha] $phi, $Delta"))
    mkvtree(con, List(pr1), Text("proc-omega-br"))
  }

  /**
   * Left-hand version: the new formula goes first in the antecedent, the spot where the _arg rule
   * has moved the original formula.
   */
  def proc_omega_dl(vars : List[Xov], stm:Prog) : Tree = {
    val kappa = newxov("kappa", nat_sort, false, vars)
    val vlkappa = mkvl1(List(kappa))
    val pr1 = mkseq(mkfl3(List(mkex(vlkappa, mkdia(stm.bound_calls_of_prog(kappa),fma("$phi")))),fmv("$Gamma"), Nil), fmv("$Delta"))
    val con = mvmatch(stm, parse("$alpha"),pseq("\\< $alpha \\> $phi, $Gamma |- $Delta"))
    mkvtree(con, List(pr1), Text("proc-omega-dl"))
  }

  /**
   * Box on the left, with forall kappa.
   */
  def proc_omega_bl(vars : List[Xov], stm:Prog) : Tree = {
    val kappa = newxov("kappa", nat_sort, false, vars)
    val vlkappa = mkvl1(List(kappa))
    val pr1 = mkseq(mkfl3(List(mkall(vlkappa, mkbox(stm.bound_calls_of_prog(kappa),fma("$phi")))),fmv("$Gamma"), Nil), fmv("$Delta"))
    val con = mvmatch(stm, parse("$alpha"),pseq("[ $alpha ] $phi, $Gamma |- $Delta"))
    mkvtree(con, List(pr1), Text("proc-omega-bl"))
  }

  /**
   * Only the right side has a strict-diamond variant, because proc_omega_is_possible admits sdia
   * only when its flag is true, and the left-side callers pass false.
   */
  def proc_omega_sdr(vars : List[Xov], stm:Prog) : Tree = {
    val kappa = newxov("kappa", nat_sort, false, vars)
    val vlkappa = mkvl1(List(kappa))
    val pr1 = mkseq(fmv("$Gamma"), mkfl3(List(mkex(vlkappa, mksdia(stm.bound_calls_of_prog(kappa),fma("$phi")))),fmv("$Delta"), Nil))
    val con = mvmatch(stm, parse("$alpha"),pseq("$Gamma |- \\<| $alpha \\|> $phi, $Delta"))
    mkvtree(con, List(pr1), Text("proc-omega-sdr"))
  }

  //use the switch_formula_XXX_rule code to create and instantiate the references rule

  def proc_omega_l_test_arg[A](seq : Seq, goalinfo : Goalinfo, devinfo : A, args : Ruleargs) : Testresult = {
    // The position is 1-based and must name a main formula on the left; e.g. thepos 2 with
    // antmainfmano 3 checks fmalist1(1), while thepos 0 or 4 gives Notestres;
    // proc_omega_is_possible(false) then requires a diamond or box whose program is a call.
    val goaltype = goalinfo.goaltype
    val res = (goaltype == Maingoaltype) && (args.fmaposargp && args.thefmapos.theloc.leftlocp
        && (args.thefmapos.thepos > 0) && (args.thefmapos.thepos <= goalinfo.antmainfmano)
        && proc_omega_is_possible(false)(seq.ant.fmalist1(args.thefmapos.thepos-1)))
    if(res) Oktestres else Notestres }

  def proc_omega_l_test[A](seq : Seq, goalinfo : Goalinfo, devinfo : A) : Testresult = {
    val goaltype = goalinfo.goaltype
    // Without an argument the test passes when any of the first antmainfmano antecedent formulas
    // qualifies; formulas past that count are not looked at.
    val res = (goaltype == Maingoaltype) && seq.ant.fmalist1.take(goalinfo.antmainfmano).exists(proc_omega_is_possible(false))
    if(res) Oktestres else Notestres }

  def proc_omega_r_test_arg[A](seq : Seq, goalinfo : Goalinfo, devinfo : A, args : Ruleargs) : Testresult = {
    val goaltype = goalinfo.goaltype
    // Right-hand twin of the left test: the position must lie within sucmainfmano, and the flag
    // true also admits a strict diamond.
    val res = (goaltype == Maingoaltype) && (args.fmaposargp && args.thefmapos.theloc.rightlocp
        && (args.thefmapos.thepos > 0) && (args.thefmapos.thepos <= goalinfo.sucmainfmano)
        && proc_omega_is_possible(true)(seq.suc.fmalist1(args.thefmapos.thepos-1)))
    if(res) Oktestres else Notestres }

  def proc_omega_r_test[A](seq : Seq, goalinfo : Goalinfo, devinfo : A) : Testresult = {
    val goaltype = goalinfo.goaltype
    val res = (goaltype == Maingoaltype) && seq.suc.fmalist1.take(goalinfo.sucmainfmano).exists(proc_omega_is_possible(true))
    if(res) Oktestres else Notestres }

  def proc_omega_l_rule_arg[A](seq0 : Seq, goalinfo : A, testres : Testresult, devinfo : Devinfo, arg : Ruleargs) : Ruleresult = {
    // After the switch the chosen formula heads the antecedent of premise 1, which is why head is
    // taken below and why the trees put their new formula first.
    val tree = switch_formula_left_rule_arg(seq0, goalinfo, testres, devinfo, arg).redtree
    val seq = tree.prem(1)
    val phi = seq.ant.fmalist1.head
    // kappa must avoid these variables, so they are taken from the switched premise, not from
    // seq0.
    val vars = tree.prem(1).variables
    if(proc_omega_is_possible(false)(phi)){
      val stm = phi.prog
        // orl tries the diamond tree and falls back to the box tree; the formula has passed the
        // check, so one of the two patterns is expected to fit.
        Ruleresult("proc omega left",
          orl(tree.refine(1,proc_omega_dl(vars, stm)), tree.refine(1,proc_omega_bl(vars, stm))),
          Refineredtype, arg, RulerestargConstrs.mkfmaposrestarg(arg.thefmapos), testres, Nil)
    }
    else fail }

  def proc_omega_r_rule_arg[A](seq0 : Seq, goalinfo : A, testres : Testresult, devinfo : Devinfo, arg : Ruleargs) : Ruleresult = {
    val tree = switch_formula_right_rule_arg(seq0, goalinfo, testres, devinfo, arg).redtree
    val seq = tree.prem(1)
    val phi = seq.suc.fmalist1.head
    val vars = tree.prem(1).variables
    if(proc_omega_is_possible(true)(phi)){
      val stm = phi.prog
      // Three alternatives here: diamond, then box, then strict diamond.
      Ruleresult("proc omega right",
        orl(tree.refine(1,proc_omega_dr(vars, stm)), tree.refine(1,proc_omega_br(vars, stm)), tree.refine(1,proc_omega_sdr(vars, stm))),
        Refineredtype, arg, RulerestargConstrs.mkfmaposrestarg(arg.thefmapos), testres, Nil)
    }
    else fail }

  def proc_omega_l_rule(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) : Ruleresult = {
    // Pairs each main formula with its 1-based position, e.g. f1 f2 f3 give (f1,1),(f2,2),(f3,3);
    // the filtered list keeps these positions so the choice maps back into the sequent.
    val fmas_pos = mapcar2((x : Expr, y : Int) => (x, y), seq.ant.fmalist1.take(goalinfo.antmainfmano), List.range(1,goalinfo.antmainfmano+1))
    val good_fps = fmas_pos.filter(x=>proc_omega_is_possible(false)(x._1))
    val nas = good_fps.map(x=> xformat("~A", x._1))
    // With exactly one candidate no dialog appears; otherwise the button list returns a 1-based
    // choice, hence res - 1 below.
    val res = if(1 == nas.length) 1 else (outputfunctions.print_buttonlist("Proc Omega on which formula?", nas))._1
    val arg = RuleargConstrs.mkfmaposarg(new Fmapos(Leftloc, good_fps(res -1)._2))
    proc_omega_l_rule_arg(seq,goalinfo,testres,devinfo,arg)
  }

  def proc_omega_r_rule(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) : Ruleresult = {
    val fmas_pos = mapcar2((x : Expr, y : Int) => (x, y), seq.suc.fmalist1.take(goalinfo.sucmainfmano), List.range(1,goalinfo.sucmainfmano+1))
    val good_fps = fmas_pos.filter(x=>proc_omega_is_possible(true)(x._1))
    val nas = good_fps.map(x=> xformat("~A", x._1))
    // Same selection as on the left, over the succedent's main formulas.
    val res = if(1 == nas.length) 1 else (outputfunctions.print_buttonlist("Proc Omega on which formula?", nas))._1
    val arg = RuleargConstrs.mkfmaposarg(new Fmapos(Rightloc, good_fps(res -1)._2))
    proc_omega_r_rule_arg(seq,goalinfo,testres,devinfo,arg)
  }

  // proc fix

  def predvar_of_procmode(p : Proc, vs : List[Xov], forbs : List[Xov], disjp : Boolean) : Xov = {
    // Candidates are non-flexible variables of a function type with result bool; if there are none
    // the call fails.
    val predvs = vs.filter(v => v.typ.funtypep && (bool_sort == v.typ.typ) && !v.flexiblep)
    if(predvs.isEmpty)
      fail
    else{
      val m = p.mode
      val valtys = m.mvalueparams
      val vartys = m.mvarparams
      // A functional procedure is matched on its value parameter types only, any other on value
      // then var parameter types, the same order proc_fix_fma uses for the formals.
      val argtys = if(p.functp) valtys else valtys:::vartys
      if(!disjp)
        // Non-disjoint mode returns an existing variable unchanged; it only shows that a fitting
        // predicate exists, so different procedures may get the same one.
        find((predv : Xov) => predv.typ.typelist == argtys, predvs)
      else{
        val okpredvs = predvs.filter(v => v.typ.typelist == argtys)
        if(okpredvs.isEmpty)
          fail
        else if(1 == okpredvs.length)
          // In disjoint mode the result is made by newxov, named after the match and given forbs
          // to avoid, so callers that grow forbs obtain distinct predicates.
          newxov(okpredvs.head.xovsym.symstring, okpredvs.head.typ, false, forbs)
        else{
          val pname = p.procsym.symstring
          // With several fits the procedure name decides: first its upper-cased form with '#'
          // trimmed on the right, then the trimmed form itself, else the first fitting variable.
          val pnamenohash = string_right_trim("#", pname)
          val pnameupcase = string_upcase(pnamenohash)
          val okpredv = orl(find((okpv : Xov) => pnameupcase == okpv.xovsym.symstring, okpredvs),
            find((okpv : Xov) => pnamenohash == okpv.xovsym.symstring, okpredvs), okpredvs.head)
          newxov(okpredv.xovsym.symstring, okpredv.typ, false, forbs) } } } }

  // procs p and q are called mutually recursive here if each can reach the other in the call graph

  def reachablefrom[A](p:A,gra:List[(A,List[A])]) : List[A] = {

    def reachfrom_aux(todo0:List[A],done0:List[A]):List[A]=
      // invariant: the elements of done are reachable from p
      if(todo0.isEmpty) done0
      else{
        val q = todo0.head
        val called_by_q= assocsnd(q, gra)
        val newdone=q::done0
        reachfrom_aux(detunion(detdifference(called_by_q,newdone),todo0.tail),newdone) }

    reachfrom_aux(List(p),Nil) }

  def reachableto[A](p:A,gra:List[(A,List[A])]) : List[A] = {

    // Same search over reversed edges: mapremove collects the procedures whose callee list
    // contains q, since the lambda fails for every other entry and those are dropped.
    def reachto_aux(todo0:List[A],done0:List[A]):List[A]=
      // invariant: the elements of done can reach p (in gra reversed)
      if(todo0.isEmpty) done0
      else{
        val q = todo0.head
        val calling_q=mapremove((p_called : (A, List[A])) =>
          if(p_called._2.contains(q)) p_called._1 else fail, gra)
        val newdone=q::done0
        reachto_aux(detunion(detdifference(calling_q,newdone),todo0.tail),newdone) }

    reachto_aux(List(p),Nil) }

  def all_mutrec_with_p(p : Proc, procdecls : List[Procdecl]) : List[Procdecl] = {
    // The graph maps each procedure symbol to the symbols its body calls; a declaration without
    // that information is reported as a user error that names it.
    val gra = procdecls.map(pd =>{val sym = pd.proc.procsym
                                  val bagofsyms = pd.abstraction.calledprocsyms_abstraction
                                  if(bagofsyms.isEmpty){
                                    val qual = mkusererror
                                    throw(qual(List(lformat("all-mutrec-with-p: Illegal procedure declaration ~A~2%", pd)))) }
                                  (sym,bagofsyms.get) })
    // Mutual recursion is taken as the overlap of both directions: keep only nodes reachable from
    // p, then those among them that reach p. E.g. p→q, q→[p,r], r→[] gives reachable {p,q,r}, and
    // within that only p and q reach p, so r is left out.
    val reachables=reachablefrom(p.procsym,gra)
    val grax = gra.filter(x=>reachables.contains(x._1))
    val mutrecs = reachableto(p.procsym,grax)
    // The result keeps the order of procdecls, which fixes the order of the conjuncts built in
    // proc_fix_fma.
    procdecls.filter(pd => mutrecs.contains(pd.proc.procsym)) }

  /**
   * Pairs each declaration with a predicate variable for disjoint mode; the top procedure keeps
   * toppredv, and the others get new ones.
   */
  def predvars_for_procdecls(procdecls : List[Procdecl], vs : List[Xov], seqvars : List[Xov], topproc : Proc, toppredv : Xov) : List[(Procdecl, Xov)] =
    {
  def predvars_for_procdecls_aux(pds : List[Procdecl], forbs : List[Xov]) : List[(Procdecl, Xov)] = {
    if(pds.isEmpty)
      Nil
    else{
      val pd = pds.head
      // Each chosen predicate is added to forbs for the rest, so a later declaration with the same
      // parameter types gets a different name.
      val predv = if(pd.proc == topproc) toppredv else predvar_of_procmode(pd.proc, vs, forbs, true)
      (pd, predv)::predvars_for_procdecls_aux(pds.tail, predv::forbs) } }

      // The names to avoid start as toppredv plus all sequent variables.
      predvars_for_procdecls_aux(procdecls, toppredv::seqvars) }

  def proc_fix_is_possible(phi1 : Expr, seqvars : List[Xov], devinfo : Devinfo, disjp : Boolean) : List[(Procdecl, Xov)] = {
    // Only a strict diamond whose program is a call qualifies; anything else fails, and the tests
    // turn that into Notestres.
    if(phi1.sdiap && phi1.prog.callp){
      val topproc = phi1.prog.proc
      // Predicate variables may come from the sequent or from the variables of the specification.
      val vs = detunion(seqvars, devinfo.devinfosysinfo.sysdatas.dataspec.specvars)
      val toppredv = predvar_of_procmode(topproc, vs, seqvars, disjp)
      // Procedure declarations are read from the lemma goals of the specification lemma base and
      // of the current base's declaration lemmas.
      val all_declis = devinfo.devinfospeclemmabasesdecls ::: devinfo.devinfobase.thedecllemmas
      val procdecls = all_declis.map(_.lemmagoal.goaldecl)
      val procdeclli = all_mutrec_with_p(topproc, procdecls)
      // disjp false, as the tests pass it, only checks that each mutually recursive procedure has
      // a fitting predicate; disjp true, as the rules pass it, yields distinct new ones.
      if(!disjp)
        procdeclli.map(pd => (pd, if(pd.proc == topproc) toppredv else predvar_of_procmode(pd.proc, vs, Nil, false)))
      else
      predvars_for_procdecls(procdeclli, vs, seqvars, topproc, toppredv)
    }
    else fail }

  def proc_fix_fma(stm : Prog, phi : Expr, pdpredv_list : List[(Procdecl, Xov)]) : Expr = {
    // pds, predvs and every list derived below are parallel, so index i always belongs to the same
    // procedure.
    val (pds, predvs) = (fsts(pdpredv_list), snds(pdpredv_list))
    val ps = pds.map(_.proc)
    val fpl_li = pds.map(_.abstraction.fpl)
    val (valparams_li, varparams_li) = (fpl_li.map(_.fvalueparams), fpl_li.map(_.fvarparams))
    def ffun(p: Proc,valparams:List[Xov], varparams:List[Xov]) =
      if(p.functp) valparams else valparams:::varparams
    // Formal parameters per procedure: value only for functional procedures, value followed by var
    // otherwise, matching the argument types used in predvar_of_procmode.
    val params_li = mapcar3(ffun, ps, valparams_li, varparams_li)
    val predap_li = mapcar2(mkap, predvs, params_li)
    val body_li = pds.map(_.abstraction.prog)
    // Each body is rewritten by calls_to_choose with the procedure-to-predicate pairing, in the
    // order of ps and predvs.
    val sbody_li = body_li.map(bdy => bdy.calls_to_choose(mapcar2((p : Proc, v : Xov) => (p, v), ps, predvs)))
    // One conjunct per procedure: for all its formals, if the strict diamond of the rewritten body
    // reaches true, then its predicate holds on the formals.
    val quants = mapcar2(((sbody : kiv.expr.PExpr, predap : Expr) =>
      mkall(mkvl1(predap.termlist),
        mkimp(mksdia(sbody, bool_true), predap))), sbody_li, predap_li)
    val (pstm, aplstm) = (stm.proc, stm.apl)
    val (avalstm, avarstm) = (aplstm.avalueparams.map(_.toExpr), aplstm.avarparams.map(_.toExpr))
    // Picks the predicate of the called procedure by its index in ps.
    val predvar = predvs(ps.indexOf(pstm))
    //above ones were given as formals to pd i.e. pd(valparams:::varparams, res)
    val resphi0 = mkap(predvar, if(pstm.functp) avalstm else avalstm:::avarstm)
    //this one was given to pn i.e. pn(avalparams:::avarparams, a)
    val resphi = if(phi.truep) resphi0 else mkcon(resphi0, mkbox(stm, phi))
    // The result reads: all conjuncts imply P(actuals), conjoined with [stm]phi unless phi is
    // true. E.g. a call of a non-functional procedure with value argument x and var argument y,
    // and phi true, gives conjunction -> P(x, y).
    mkimp(mk_conjunction(quants), resphi) }

  def proc_fix_sdr(stm : Prog, phi : Expr, pdpredv_list : List[(Procdecl, Xov)]) : Tree = {
    // The premise replaces the strict diamond by this formula; both stm and phi are instantiated
    // in the schematic conclusion.
    val resphi = proc_fix_fma(stm, phi, pdpredv_list)
    val pr1 = mkseq(fmv("$Gamma"), mkfl3(List(resphi),fmv("$Delta"), Nil))
    val con = mvmatch((stm, phi), (parse("$alpha"),fma("$phi")),pseq("$Gamma |- \\<| $alpha \\|> $phi, $Delta"))
    mkvtree(con, List(pr1), Text("proc-fix-sdr"))
  }

  def proc_fix_sdl(stm : Prog, phi : Expr, pdpredv_list : List[(Procdecl, Xov)]) : Tree = {
    val resphi0 = proc_fix_fma(stm, phi, pdpredv_list)
    // On the left the predicate variables are universally bound around the fix formula.
    val resphi = mkall(mkvl1(snds(pdpredv_list)), resphi0)
    val pr1 = mkseq(mkfl3(List(resphi),fmv("$Gamma"), Nil), fmv("$Delta"))
    val con = mvmatch((stm, phi), (parse("$alpha"),fma("$phi")),pseq("\\<| $alpha \\|> $phi, $Gamma |- $Delta"))
    mkvtree(con, List(pr1), Text("proc-fix-sdl"))
  }

  def proc_fix_r_test_arg(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) : Testresult = {
    val goaltype = goalinfo.goaltype
    if((goaltype == Maingoaltype) && (args.fmaposargp && args.thefmapos.theloc.rightlocp
        && (args.thefmapos.thepos > 0) && (args.thefmapos.thepos <= goalinfo.sucmainfmano))){
      // proc_fix_is_possible runs here only to see whether it fails; any fail inside it, such as a
      // non-call formula or no fitting predicate, becomes Notestres through orl.
      orl({ proc_fix_is_possible(seq.suc.fmalist1(args.thefmapos.thepos-1), seq.variables, devinfo, false); Oktestres }, Notestres) }
    else Notestres}

  def proc_fix_l_test_arg(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) : Testresult = {
    val goaltype = goalinfo.goaltype
    if((goaltype == Maingoaltype) && (args.fmaposargp && args.thefmapos.theloc.leftlocp
        && (args.thefmapos.thepos > 0) && (args.thefmapos.thepos <= goalinfo.antmainfmano)))
      {orl({ proc_fix_is_possible(seq.ant.fmalist1(args.thefmapos.thepos-1), seq.variables, devinfo, false); Oktestres }, Notestres) }
    else Notestres}

  def proc_fix_r_test(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) : Testresult = {
    val seqvars = seq.variables
    val goaltype = goalinfo.goaltype
    // mapremove keeps the formulas whose check does not fail; the test passes when at least one
    // remains.
    val res = (goaltype == Maingoaltype) && !mapremove((phi : Expr)=>proc_fix_is_possible(phi, seqvars, devinfo, false), seq.suc.fmalist1.take(goalinfo.sucmainfmano)).isEmpty
    if(res) Oktestres else Notestres }

  def proc_fix_l_test(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) : Testresult = {
    val seqvars = seq.variables
    val goaltype = goalinfo.goaltype
    val res = (goaltype == Maingoaltype) && !mapremove((phi : Expr)=>proc_fix_is_possible(phi, seqvars, devinfo, false),seq.ant.fmalist1.take(goalinfo.antmainfmano)).isEmpty
    if(res) Oktestres else Notestres }

  def proc_fix_r_rule_arg[A](seq0 : Seq, goalinfo : A, testres : Testresult, devinfo : Devinfo, arg : Ruleargs) : Ruleresult = {
    val tree = switch_formula_right_rule_arg(seq0, goalinfo, testres, devinfo, arg).redtree
    val seq = tree.prem(1)
    val seqvars = seq.variables
    val phi = seq.suc.fmalist1.head
    // disjp true, so the predicates are new, mutually distinct and avoid the variables of the
    // switched premise.
    val procdeclpredv_list = proc_fix_is_possible(phi, seqvars, devinfo, true)
    val stm = phi.prog
      // phi.fma is the formula after the strict diamond, the phi of the rule pattern.
      Ruleresult("proc fix right", tree.refine(1,proc_fix_sdr(stm, phi.fma, procdeclpredv_list)),
        Refineredtype, arg, RulerestargConstrs.mkfmaposrestarg(arg.thefmapos), testres, Nil)
  }

  def proc_fix_l_rule_arg[A](seq0 : Seq, goalinfo : A, testres : Testresult, devinfo : Devinfo, arg : Ruleargs) : Ruleresult = {
    val tree = switch_formula_left_rule_arg(seq0, goalinfo, testres, devinfo, arg).redtree
    val seq = tree.prem(1)
    val seqvars = seq.variables
    val phi = seq.ant.fmalist1.head
    val procdeclpredv_list = proc_fix_is_possible(phi, seqvars, devinfo, true)
    val stm = phi.prog
    Ruleresult("proc fix left", tree.refine(1,proc_fix_sdl(stm, phi.fma, procdeclpredv_list)),
      Refineredtype, arg, RulerestargConstrs.mkfmaposrestarg(arg.thefmapos), testres, Nil) }

  def proc_fix_r_rule(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) : Ruleresult = {
    val fmas_pos = mapcar2((x : Expr, y : Int) => (x, y), seq.suc.fmalist1.take(goalinfo.sucmainfmano), List.range(1,goalinfo.sucmainfmano+1))
    val seqvars = seq.variables
    // Keeps only the formula-position pairs whose check succeeds; the predicate list found here is
    // dropped by fsts and built again in disjoint mode by the _arg rule.
    val good_fps_args = mapremove((x : (Expr, Int))=> (x,proc_fix_is_possible(x._1, seqvars, devinfo, false)), fmas_pos)
    val good_fps = fsts(good_fps_args)
    val nas = good_fps.map(x=> xformat("~A", x._1))
    val res = if(1 == nas.length) 1 else (outputfunctions.print_buttonlist("Proc fix on which formula?", nas))._1
    val arg = RuleargConstrs.mkfmaposarg(new Fmapos(Rightloc, good_fps(res -1)._2))
    proc_fix_r_rule_arg(seq, goalinfo, testres, devinfo, arg) }

  def proc_fix_l_rule(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) : Ruleresult = {
    val fmas_pos = mapcar2((x : Expr, y : Int) => (x, y), seq.ant.fmalist1.take(goalinfo.antmainfmano), List.range(1,goalinfo.antmainfmano+1))
    val seqvars = seq.variables
    val good_fps_args = mapremove((x : (Expr, Int))=> (x,proc_fix_is_possible(x._1, seqvars, devinfo, false)), fmas_pos)
    val good_fps = fsts(good_fps_args)
    val nas = good_fps.map(x=> xformat("~A", x._1))
    val res = if(1 == nas.length) 1 else (outputfunctions.print_buttonlist("Proc Fix on which formula?", nas))._1
    val arg = RuleargConstrs.mkfmaposarg(new Fmapos(Leftloc, good_fps(res -1)._2))
    proc_fix_l_rule_arg(seq, goalinfo, testres, devinfo, arg) }

  //while fix

  def while_fix_is_possible(phi1 : Expr, seqvars : List[Xov], devinfo : Devinfo, okp : Boolean) : Xov = {
    // Only a strict diamond around a while loop qualifies; unlike the procedure case, flexible
    // predicate variables count as candidates too.
    if(phi1.sdiap && phi1.prog.whilep){
      val vs = detunion(seqvars, devinfo.devinfosysinfo.sysdatas.dataspec.specvars)
      val predvs = vs.filter(v => v.typ.funtypep && (bool_sort == v.typ.typ))
      val whilevs = phi1.prog.vars_prog
      // The predicate must take one argument per loop variable, with the types given by vars_prog.
      val argtys = whilevs.map(_.typ)
      // okp true is passed by the rules; okp false, as the tests pass it, returns the first
      // fitting variable itself without renaming.
      if(okp){
        // The rule compares the type lists with order_equal, as does the test further down.
        val okpredvs = predvs.filter(v => order_equal(v.typ.typelist, argtys))
        if(okpredvs.isEmpty){
          fail
        }
        else{
          // With several fits a variable named W is preferred, else the first; the result avoids
          // the sequent variables. E.g. loop variables n:nat and b:bool accept predicates typed
          // nat × bool → bool or bool × nat → bool.
          val okpredv = orl(find((v : Xov) => "W" == v.xovsym.symstring, okpredvs), okpredvs.head)
          newxov(okpredv.xovsym.symstring, okpredv.typ, false, seqvars)
        }
      }
      else find((predv : Xov)=>order_equal(predv.typ.typelist, argtys), predvs)
    }
    else fail
  }

  def while_fix_fma(stm : Prog, phi : Expr, predv : Xov) : Expr = {
    val vars = stm.vars_prog
    // Orders the loop variables to fit the predicate's argument types, since the type match above
    // ignores order.
    val args = sort_vars_to_types(vars, predv.typ.typelist)
    val predap = mkap(predv, args)
    // The loop test implies that the strict diamond of the program in stm.prog ends in P.
    val sdiafma = mkimp(stm.bxp, mksdia(stm.prog, predap))
    // Induction premise: for all loop variables, if that step condition yields P, then P holds.
    val precond = mkall(mkvl1(args), mkimp(sdiafma, predap))
    // With phi true only P is concluded; otherwise P together with phi after the loop.
    val resphi = mkimp(precond, if(phi.truep) predap else mkcon(predap, mkbox(stm, phi)))
    resphi }

  def while_fix_sdr(stm : Prog, phi : Expr, predv : Xov) : Tree = {
    val resphi = while_fix_fma(stm, phi, predv)
    val pr1 = mkseq(fmv("$Gamma"), mkfl3(List(resphi),fmv("$Delta"), Nil))
    val con = mvmatch((stm, phi), (parse("$alpha"),fma("$phi")),pseq("$Gamma |- \\<| $alpha \\|> $phi, $Delta"))
    mkvtree(con, List(pr1), Text("while-fix-sdr"))
  }

  def while_fix_sdl(stm : Prog, phi : Expr, predv : Xov) : Tree = {
    val resphi0 = while_fix_fma(stm, phi, predv)
    // On the left the predicate variable is universally bound around the formula.
    val resphi = mkall(mkvl1(List(predv)), resphi0)
    val pr1 = mkseq(mkfl3(List(resphi),fmv("$Gamma"), Nil), fmv("$Delta"))
    val con = mvmatch((stm, phi), (parse("$alpha"),fma("$phi")),pseq("\\<| $alpha \\|> $phi, $Gamma |- $Delta"))
    mkvtree(con, List(pr1), Text("while-fix-sdl"))
  }

  def while_fix_r_test_arg(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) : Testresult = {
    val goaltype = goalinfo.goaltype
    if((goaltype == Maingoaltype) && (args.fmaposargp && args.thefmapos.theloc.rightlocp
        && (args.thefmapos.thepos > 0) && (args.thefmapos.thepos <= goalinfo.sucmainfmano))){
      // As with proc fix, the check runs only for whether it fails.
      orl({ while_fix_is_possible(seq.suc.fmalist1(args.thefmapos.thepos-1), seq.variables, devinfo, false); Oktestres }, Notestres) }
    else Notestres}

  def while_fix_l_test_arg(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) : Testresult = {
    val goaltype = goalinfo.goaltype
    if((goaltype == Maingoaltype) && (args.fmaposargp && args.thefmapos.theloc.leftlocp
        && (args.thefmapos.thepos > 0) && (args.thefmapos.thepos <= goalinfo.antmainfmano)))
      {orl({ while_fix_is_possible(seq.ant.fmalist1(args.thefmapos.thepos-1), seq.variables, devinfo, false); Oktestres }, Notestres) }
    else Notestres}

  def while_fix_r_test(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) : Testresult = {
    val seqvars = seq.variables
    val goaltype = goalinfo.goaltype
    val res = (goaltype == Maingoaltype) && !mapremove((phi : Expr)=>while_fix_is_possible(phi, seqvars, devinfo, false), seq.suc.fmalist1.take(goalinfo.sucmainfmano)).isEmpty
    if(res) Oktestres else Notestres }

  def while_fix_l_test(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) : Testresult = {
    val seqvars = seq.variables
    val goaltype = goalinfo.goaltype
    val res = (goaltype == Maingoaltype) && !mapremove((phi : Expr)=>while_fix_is_possible(phi, seqvars, devinfo, false),seq.ant.fmalist1.take(goalinfo.antmainfmano)).isEmpty
    if(res) Oktestres else Notestres }

  def while_fix_r_rule_arg[A](seq0 : Seq, goalinfo : A, testres : Testresult, devinfo : Devinfo, arg : Ruleargs) : Ruleresult = {
    val tree = switch_formula_right_rule_arg(seq0, goalinfo, testres, devinfo, arg).redtree
    val seq = tree.prem(1)
    val seqvars = seq.variables
    val phi = seq.suc.fmalist1.head
    // okp true picks a new, preferably W-named predicate that avoids the switched premise's
    // variables.
    val predv = while_fix_is_possible(phi, seqvars, devinfo, true)
    val stm = phi.prog
      Ruleresult("while fix right", tree.refine(1,while_fix_sdr(stm, phi.fma, predv)),
        Refineredtype, arg, RulerestargConstrs.mkfmaposrestarg(arg.thefmapos), testres, Nil)
  }

  def while_fix_l_rule_arg[A](seq0 : Seq, goalinfo : A, testres : Testresult, devinfo : Devinfo, arg : Ruleargs) : Ruleresult = {
    val tree = switch_formula_left_rule_arg(seq0, goalinfo, testres, devinfo, arg).redtree
    val seq = tree.prem(1)
    val seqvars = seq.variables
    val phi = seq.ant.fmalist1.head
    val predv = while_fix_is_possible(phi, seqvars, devinfo, true)
    val stm = phi.prog
    Ruleresult("while fix left", tree.refine(1,while_fix_sdl(stm, phi.fma, predv)),
      Refineredtype, arg, RulerestargConstrs.mkfmaposrestarg(arg.thefmapos), testres, Nil) }

  def while_fix_r_rule(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) : Ruleresult = {
    val fmas_pos = mapcar2((x : Expr, y : Int) => (x, y), seq.suc.fmalist1.take(goalinfo.sucmainfmano), List.range(1,goalinfo.sucmainfmano+1))
    val seqvars = seq.variables
    // Keeps formula-position pairs whose check succeeds; the predicate found here is dropped and
    // chosen again by while_fix_r_rule_arg.
    val good_fps_args = mapremove((x : (Expr, Int))=> (x,while_fix_is_possible(x._1, seqvars, devinfo, false)), fmas_pos)
    val good_fps = fsts(good_fps_args)
    val nas = good_fps.map(x=> xformat("~A", x._1))
    val res = if(1 == nas.length) 1 else (outputfunctions.print_buttonlist("While fix on which formula?", nas))._1
    val arg = RuleargConstrs.mkfmaposarg(new Fmapos(Rightloc, good_fps(res -1)._2))
    while_fix_r_rule_arg(seq, goalinfo, testres, devinfo, arg) }

  def while_fix_l_rule(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) : Ruleresult = {
    val fmas_pos = mapcar2((x : Expr, y : Int) => (x, y), seq.ant.fmalist1.take(goalinfo.antmainfmano), List.range(1,goalinfo.antmainfmano+1))
    val seqvars = seq.variables
    val good_fps_args = mapremove((x : (Expr, Int))=> (x,while_fix_is_possible(x._1, seqvars, devinfo, false)), fmas_pos)
    val good_fps = fsts(good_fps_args)
    val nas = good_fps.map(x=> xformat("~A", x._1))
    // Same 1-based choice as in the other interactive rules, so res - 1 indexes good_fps.
    val res = if(1 == nas.length) 1 else (outputfunctions.print_buttonlist("While fix on which formula?", nas))._1
    val arg = RuleargConstrs.mkfmaposarg(new Fmapos(Leftloc, good_fps(res -1)._2))
    while_fix_l_rule_arg(seq, goalinfo, testres, devinfo, arg) }

}
