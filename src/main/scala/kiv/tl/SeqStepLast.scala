/*
 * Implements the temporal-logic "seq stp" rule, which advances a sequent by one step, together
 * with evaluation of a sequent in the last state. seq_stp_tst accepts a sequent only when some
 * formula forces a further step, and returns a thunk for seq_stp_app. seq_stp_app simplifies the
 * sequent with DLNormalize.dl_simp_seq. It then builds a substitution that sends current and
 * primed flexible variables to static ones and double-primed ones to their unprimed names, and
 * rewrites every formula with one of the two *_stp_app_fma walkers. seq_lst_app does the analogous
 * rewrite with the *_lst_app_fma walkers, using seq_lst_vars_fma to find which variables to
 * freeze. The exc walkers are chosen whenever globaloptions.tlwithdefinedness is set, and both app
 * functions require exactly one goal info in the state.
 */
package kiv.tl

import kiv.expr._
import kiv.expr.Exprfuns.{mk_con_equation, mkcon, mkdis, mkeq, mkequiv, mkimp, mkite, mkneg}
import kiv.expr.ExprConstrs.{mkall, mkbox, mkdia, mkdprime, mkex, mklambda, mkprime, mksdia}
import kiv.expr.FormulaPattern.{Con, Dis, Eq, Equiv, Imp, Ite, Neg, Tl_Cnf, Tl_Dnf}
import kiv.expr.FormulaFct._
import kiv.heuristic.Oldstatevarsinfo
import kiv.kivstate.Devinfo
import kiv.mvmatch.PatSeq._
import kiv.printer.Prettyprint
import kiv.proof.{Fmainfo, Seq, TreeConstrs}
import kiv.proofreuse.Fmaidentifier
import kiv.rule.DLNormalize
import kiv.signature.defnewsig
import kiv.signature.globalsig._
import kiv.util.{basicfuns, globaloptions, listfct, primitive}
import kiv.basic.Typeerror
import kiv.util.primitive._
import scala.collection.mutable

/**
 * Holds only functions and rule values; each call builds its own substitutions, sets and maps, so
 * no state is shared between calls.
 */
object SeqStepLast {

  // Evaluates a formula in the last state: Laststep becomes true, Blocked false,
  // and flexible variables are replaced by static ones according to theta0.
  def seq_noexc_lst_app_fma(phi: Expr, theta0: List[(Expr, Xov)], devinfo: Devinfo) : Expr = phi match {
    // A formula with tl_staticp has no temporal or flexible content to evaluate, so it is returned
    // unchanged.
    case _ if phi.tl_staticp => phi
    // State formulas are rewritten in one pass, with the two flag entries placed in front of
    // theta0 so they are applied together with the variable replacements.
    case _ if phi.tl_staup =>
      val theta = (Laststep, true_op) :: (Blocked, false_op) :: theta0
      phi.mapping_apply_expr(theta)
    case Neg(fma) => mkneg(seq_noexc_lst_app_fma(fma, theta0, devinfo))
    case Con(fma1, fma2) => mkcon(seq_noexc_lst_app_fma(fma1, theta0, devinfo), seq_noexc_lst_app_fma(fma2, theta0, devinfo))
    case Dis(fma1, fma2) => mkdis(seq_noexc_lst_app_fma(fma1, theta0, devinfo), seq_noexc_lst_app_fma(fma2, theta0, devinfo))
    case Blocked => false_op
    case Laststep => true_op
    // A last exception must have its own entry in theta0 (seq_lst_app supplies these through
    // exctheta); if it is missing, a Typeerror is thrown instead of leaving it in place.
    case expr: LastExc =>
      val res = theta0.find(pa => pa._1 == expr)
      if(res.isEmpty) throw Typeerror("Unexpected " + expr + " in seq_noexc_lst_app_fma")
      res.get._2
    // There is no state after the last one, so a strong next is false and a weak next is true,
    // whatever its argument.
    case Snx(_) => false_op
    case Wnx(_) => true_op
    case Imp(fma1, fma2) => mkimp(seq_noexc_lst_app_fma(fma1, theta0, devinfo), seq_noexc_lst_app_fma(fma2, theta0, devinfo))
    case Equiv(fma1, fma2) =>
      mkequiv(seq_noexc_lst_app_fma(fma1, theta0, devinfo), seq_noexc_lst_app_fma(fma2, theta0, devinfo))
    case Ite(fma1, fma2, fma3) =>
      mkite(seq_noexc_lst_app_fma(fma1, theta0, devinfo), seq_noexc_lst_app_fma(fma2, theta0, devinfo), seq_noexc_lst_app_fma(fma3, theta0, devinfo))
    // Pairs whose variable is bound here are dropped, including the primed and double-primed
    // forms: with vs = [x], the entries for x, x' and x'' all go. Bound variables that also occur
    // as substitution targets are renamed so the body cannot capture those targets; pats and forbs
    // keep the fresh names away from bound, target and body variables.
    case All(vs, fma) =>
      val theta = theta0.filterNot(pa => {
        val v = pa._1
        vs.contains(if (!v.primep && !v.dprimep) v else v.vari)
      })
      val rhstheta = snds(theta)
      val pats = detunion_eq(detunion_eq(vs, rhstheta), fma.vars)
      val forbs = pats
      // rename bound variables that clash with the substitution
      val torenamevs = detintersection_eq(vs, rhstheta)
      val renamevs = defnewsig.new_xov_list(torenamevs, pats, forbs, true)
      val renbdy = fma.replace(torenamevs, renamevs, true)
      val renvs = basicfuns.el2xl(variables.replace_exprs(vs, torenamevs, renamevs, true))
      val (flexvs, statvs) = renvs.partition(_.flexiblep)
      // phi.exp selects the existential builder, so this same code serves both All and Ex.
      val mkquant: (List[Xov], Expr) => Expr = if (phi.exp) mkex else mkall
      // With only static bound variables the quantifier is kept and just the body is rewritten
      // with the filtered theta.
      if(flexvs.isEmpty)
        mkquant(renvs, seq_noexc_lst_app_fma(renbdy, theta, devinfo))
      else {
        val forbs1 = renamevs ::: forbs
        val pats1 = renamevs ::: pats
        // Flexible bound variables get fresh static replacements; the renamed names are added to
        // pats and forbs first so the new names differ from them too.
        val xs = Variables.get_new_static_vars_if_needed(flexvs, pats1, forbs1, devinfo)
        val newstatvs = statvs ::: xs
        // x, x' and x'' all map to the same static variable: flexvs = [x] with xs = [x0] adds (x,
        // x0), (x', x0) and (x'', x0). The quantifier then binds the static variables in place of
        // the flexible ones.
        val newtheta = theta ::: primitive.Map2((x: Expr, y: Xov) => (x, y), flexvs, xs)
        val newtheta1 = primitive.Map2((x: Expr, y: Xov) => (x, y), flexvs.map(mkprime), xs)
        val newtheta2 = newtheta ::: newtheta1 ::: primitive.Map2((x: Expr, y: Xov) => (x, y), flexvs.map(mkdprime), xs)
        mkquant(newstatvs, seq_noexc_lst_app_fma(renbdy, newtheta2, devinfo))
      }
    // Same steps as the All case; mkquant again picks the builder from phi.exp.
    case Ex(vs, fma) =>
      val theta = theta0.filterNot(pa => {
        val v = pa._1
        vs.contains(if (!v.primep && !v.dprimep) v else v.vari)
      })
      val rhstheta = snds(theta)
      val pats = detunion_eq(detunion_eq(vs, rhstheta), fma.vars)
      val forbs = pats
      // rename bound variables that clash with the substitution
      val torenamevs = detintersection_eq(vs, rhstheta)
      val renamevs = defnewsig.new_xov_list(torenamevs, pats, forbs, true)
      val renbdy = fma.replace(torenamevs, renamevs, true)
      val renvs = basicfuns.el2xl(variables.replace_exprs(vs, torenamevs, renamevs, true))
      val (flexvs, statvs) = renvs.partition(_.flexiblep)
      val mkquant: (List[Xov], Expr) => Expr = if (phi.exp) mkex else mkall
      if(flexvs.isEmpty)
        mkquant(renvs, seq_noexc_lst_app_fma(renbdy, theta, devinfo))
      else {
        val forbs1 = renamevs ::: forbs
        val pats1 = renamevs ::: pats
        val xs = Variables.get_new_static_vars_if_needed(flexvs, pats1, forbs1, devinfo)
        val newstatvs = statvs ::: xs
        val newtheta = theta ::: primitive.Map2((x: Expr, y: Xov) => (x, y), flexvs, xs)
        val newtheta1 = primitive.Map2((x: Expr, y: Xov) => (x, y), flexvs.map(mkprime), xs)
        val newtheta2 = newtheta ::: newtheta1 ::: primitive.Map2((x: Expr, y: Xov) => (x, y), flexvs.map(mkdprime), xs)
        mkquant(newstatvs, seq_noexc_lst_app_fma(renbdy, newtheta2, devinfo))
      }
    // The bound variables are kept as given and the body is rewritten with theta0 as it stands.
    case Lambda(vs, lambdaexpr) =>
      // only static variables may be bound by a lambda
      if (vs.exists(_.flexiblep)) basicfuns.print_error_anyfail(Prettyprint.lformat("seq-lst-app-fma: flexvars ~A bound by lambda", vs))
      mklambda(vs, seq_noexc_lst_app_fma(lambdaexpr, theta0, devinfo))
    // The program is rewritten with theta0 plus the Laststep and Blocked flags, while the
    // postcondition and each exception specification are evaluated recursively with theta0 alone.
    case Boxe(prog, fma, exceptions) =>
      val theta = (Laststep, true_op) :: (Blocked, false_op) :: theta0
      val rex = exceptions.map {
        case OpExceptionSpecification(op, fma) => OpExceptionSpecification(op, seq_noexc_lst_app_fma(fma, theta0, devinfo))
        case DefaultExceptionSpecification(fma) => DefaultExceptionSpecification(seq_noexc_lst_app_fma(fma, theta0, devinfo))
      }
      mkbox(prog.mapping_apply_dl(theta), seq_noexc_lst_app_fma(fma, theta0, devinfo), rex)
    // Same treatment as Boxe; rex is built before theta, which has no effect on the result since
    // the specifications only use theta0.
    case Diae(prog, fma, exceptions) =>
      val rex = exceptions.map {
        case OpExceptionSpecification(op, fma) => OpExceptionSpecification(op, seq_noexc_lst_app_fma(fma, theta0, devinfo))
        case DefaultExceptionSpecification(fma) => DefaultExceptionSpecification(seq_noexc_lst_app_fma(fma, theta0, devinfo))
      }
      val theta = (Laststep, true_op) :: (Blocked, false_op) :: theta0
      mkdia(prog.mapping_apply_dl(theta), seq_noexc_lst_app_fma(fma, theta0, devinfo), rex)
    // Same treatment as Diae, for the strong diamond.
    case Sdiae(prog, fma, exceptions) =>
      val rex = exceptions.map {
        case OpExceptionSpecification(op, fma) => OpExceptionSpecification(op, seq_noexc_lst_app_fma(fma, theta0, devinfo))
        case DefaultExceptionSpecification(fma) => DefaultExceptionSpecification(seq_noexc_lst_app_fma(fma, theta0, devinfo))
      }
      val theta = (Laststep, true_op) :: (Blocked, false_op) :: theta0
      mksdia(prog.mapping_apply_dl(theta), seq_noexc_lst_app_fma(fma, theta0, devinfo), rex)
    // The tau, blocked and phi parts of the normal form are evaluated separately. A DNF clause
    // becomes their conjunction and a CNF clause (next case) their disjunction, built with the
    // mk_t_f_ constructors even in this variant.
    case Tl_Dnf(tl_nf_tau, tl_nf_blck, tl_nf_phi) =>
      mk_t_f_conjunction(List(seq_noexc_lst_app_fma(tl_nf_tau,theta0,devinfo),
        seq_noexc_lst_app_fma(tl_nf_blck,theta0,devinfo),
        seq_noexc_lst_app_fma(tl_nf_phi,theta0,devinfo)))
    case Tl_Cnf(tl_nf_tau, tl_nf_blck, tl_nf_phi) =>
      mk_t_f_disjunction(List(seq_noexc_lst_app_fma(tl_nf_tau,theta0,devinfo),
        seq_noexc_lst_app_fma(tl_nf_blck,theta0,devinfo),
        seq_noexc_lst_app_fma(tl_nf_phi,theta0,devinfo)))
    // Any shape not matched above aborts via print_error_anyfail, with the formula printed.
    case _ => basicfuns.print_error_anyfail(Prettyprint.lformat("seq-lst-app-fma: Unknown formula '~A'", phi))
  }

  // Like seq_noexc_lst_app_fma, but builds the result with the mk_t_f_ constructors
  def seq_exc_lst_app_fma(phi: Expr, theta0: List[(Expr, Xov)], devinfo: Devinfo): Expr = phi match {
    case _ if phi.tl_staticp => phi
    case _ if phi.tl_staup =>
      val theta = (Laststep, true_op) :: (Blocked, false_op) :: theta0
      phi.mapping_apply_expr(theta)
    // Each connective is rebuilt with the mk_t_f_ form of its builder; otherwise the cases match
    // seq_noexc_lst_app_fma one for one.
    case Neg(fma) => mk_t_f_neg(seq_exc_lst_app_fma(fma, theta0, devinfo))
    case Con(fma1, fma2) => mk_t_f_con(seq_exc_lst_app_fma(fma1, theta0, devinfo), seq_exc_lst_app_fma(fma2, theta0, devinfo))
    case Dis(fma1, fma2) => mk_t_f_dis(seq_exc_lst_app_fma(fma1, theta0, devinfo), seq_exc_lst_app_fma(fma2, theta0, devinfo))
    case Blocked => false_op
    case Laststep => true_op
    // When called from seq_lst_app with definedness on, theta0 starts with exctheta, which pairs
    // each used last exception with a boolean variable; a missing entry throws Typeerror.
    case expr: LastExc =>
      val res = theta0.find(pa => pa._1 == expr)
      if (res.isEmpty) throw Typeerror("Unexpected " + expr + " in seq_exc_lst_app_fma")
      res.get._2
    case Snx(_) => false_op
    case Wnx(_) => true_op
    case Imp(fma1, fma2) => mk_t_f_imp(seq_exc_lst_app_fma(fma1, theta0, devinfo), seq_exc_lst_app_fma(fma2, theta0, devinfo))
    case Equiv(fma1, fma2) =>
      mk_t_f_equiv(seq_exc_lst_app_fma(fma1, theta0, devinfo), seq_exc_lst_app_fma(fma2, theta0, devinfo))
    case Ite(fma1, fma2, fma3) =>
      mk_t_f_ite(seq_exc_lst_app_fma(fma1, theta0, devinfo), seq_exc_lst_app_fma(fma2, theta0, devinfo), seq_exc_lst_app_fma(fma3, theta0, devinfo))
    // Renaming and freezing of bound variables work as in the noexc variant; only the quantifier
    // builders differ (mk_t_f_ex or mk_t_f_all).
    case All(vs, fma) =>
      val theta = theta0.filterNot(pa => {
        val v = pa._1
        vs.contains(if (!v.primep && !v.dprimep) v else v.vari)
      })
      val rhstheta = snds(theta)
      val pats = detunion_eq(detunion_eq(vs, rhstheta), fma.vars)
      val forbs = pats
      // rename bound variables that clash with the substitution
      val torenamevs = detintersection_eq(vs, rhstheta)
      val renamevs = defnewsig.new_xov_list(torenamevs, pats, forbs, true)
      val renbdy = fma.replace(torenamevs, renamevs, true)
      val renvs = basicfuns.el2xl(variables.replace_exprs(vs, torenamevs, renamevs, true))
      val (flexvs, statvs) = renvs.partition(_.flexiblep)
      val mkquant: (List[Xov], Expr) => Expr = if (phi.exp) mk_t_f_ex else mk_t_f_all
      if (flexvs.isEmpty)
        mkquant(renvs, seq_exc_lst_app_fma(renbdy, theta, devinfo))
      else {
        val forbs1 = renamevs ::: forbs
        val pats1 = renamevs ::: pats
        val xs = Variables.get_new_static_vars_if_needed(flexvs, pats1, forbs1, devinfo)
        val newstatvs = statvs ::: xs
        val newtheta = theta ::: primitive.Map2((x: Expr, y: Xov) => (x, y), flexvs, xs)
        val newtheta1 = primitive.Map2((x: Expr, y: Xov) => (x, y), flexvs.map(mkprime), xs)
        val newtheta2 = newtheta ::: newtheta1 ::: primitive.Map2((x: Expr, y: Xov) => (x, y), flexvs.map(mkdprime), xs)
        mkquant(newstatvs, seq_exc_lst_app_fma(renbdy, newtheta2, devinfo))
      }
    case Ex(vs, fma) =>
      val theta = theta0.filterNot(pa => {
        val v = pa._1
        vs.contains(if (!v.primep && !v.dprimep) v else v.vari)
      })
      val rhstheta = snds(theta)
      val pats = detunion_eq(detunion_eq(vs, rhstheta), fma.vars)
      val forbs = pats
      // rename bound variables that clash with the substitution
      val torenamevs = detintersection_eq(vs, rhstheta)
      val renamevs = defnewsig.new_xov_list(torenamevs, pats, forbs, true)
      val renbdy = fma.replace(torenamevs, renamevs, true)
      val renvs = basicfuns.el2xl(variables.replace_exprs(vs, torenamevs, renamevs, true))
      val (flexvs, statvs) = renvs.partition(_.flexiblep)
      val mkquant: (List[Xov], Expr) => Expr = if (phi.exp) mk_t_f_ex else mk_t_f_all
      if (flexvs.isEmpty)
        mkquant(renvs, seq_exc_lst_app_fma(renbdy, theta, devinfo))
      else {
        val forbs1 = renamevs ::: forbs
        val pats1 = renamevs ::: pats
        val xs = Variables.get_new_static_vars_if_needed(flexvs, pats1, forbs1, devinfo)
        val newstatvs = statvs ::: xs
        val newtheta = theta ::: primitive.Map2((x: Expr, y: Xov) => (x, y), flexvs, xs)
        val newtheta1 = primitive.Map2((x: Expr, y: Xov) => (x, y), flexvs.map(mkprime), xs)
        val newtheta2 = newtheta ::: newtheta1 ::: primitive.Map2((x: Expr, y: Xov) => (x, y), flexvs.map(mkdprime), xs)
        mkquant(newstatvs, seq_exc_lst_app_fma(renbdy, newtheta2, devinfo))
      }
    case Lambda(vs, lambdaexpr) =>
      // only static variables may be bound by a lambda
      if (vs.exists(_.flexiblep)) basicfuns.print_error_anyfail(Prettyprint.lformat("seq-lst-app-fma: flexvars ~A bound by lambda", vs))
      mklambda(vs, seq_exc_lst_app_fma(lambdaexpr, theta0, devinfo))
    // Programs still get the flag entries, while postconditions and exception specifications are
    // rewritten recursively with theta0, as in the noexc variant.
    case Boxe(prog, fma, exceptions) =>
      val theta = (Laststep, true_op) :: (Blocked, false_op) :: theta0
      val rex = exceptions.map {
        case OpExceptionSpecification(op, fma) => OpExceptionSpecification(op, seq_exc_lst_app_fma(fma, theta0, devinfo))
        case DefaultExceptionSpecification(fma) => DefaultExceptionSpecification(seq_exc_lst_app_fma(fma, theta0, devinfo))
      }
      mkbox(prog.mapping_apply_dl(theta), seq_exc_lst_app_fma(fma, theta0, devinfo), rex)
    case Diae(prog, fma, exceptions) =>
      val rex = exceptions.map {
        case OpExceptionSpecification(op, fma) => OpExceptionSpecification(op, seq_exc_lst_app_fma(fma, theta0, devinfo))
        case DefaultExceptionSpecification(fma) => DefaultExceptionSpecification(seq_exc_lst_app_fma(fma, theta0, devinfo))
      }
      val theta = (Laststep, true_op) :: (Blocked, false_op) :: theta0
      mkdia(prog.mapping_apply_dl(theta), seq_exc_lst_app_fma(fma, theta0, devinfo), rex)
    case Sdiae(prog, fma, exceptions) =>
      val rex = exceptions.map {
        case OpExceptionSpecification(op, fma) => OpExceptionSpecification(op, seq_exc_lst_app_fma(fma, theta0, devinfo))
        case DefaultExceptionSpecification(fma) => DefaultExceptionSpecification(seq_exc_lst_app_fma(fma, theta0, devinfo))
      }
      val theta = (Laststep, true_op) :: (Blocked, false_op) :: theta0
      mksdia(prog.mapping_apply_dl(theta), seq_exc_lst_app_fma(fma, theta0, devinfo), rex)
    case Tl_Dnf(tl_nf_tau, tl_nf_blck, tl_nf_phi) =>
      mk_t_f_conjunction(List(
        seq_exc_lst_app_fma(tl_nf_tau, theta0, devinfo),
        seq_exc_lst_app_fma(tl_nf_blck, theta0, devinfo),
        seq_exc_lst_app_fma(tl_nf_phi, theta0, devinfo)))
    case Tl_Cnf(tl_nf_tau, tl_nf_blck, tl_nf_phi) =>
      mk_t_f_disjunction(List(
        seq_exc_lst_app_fma(tl_nf_tau, theta0, devinfo),
        seq_exc_lst_app_fma(tl_nf_blck, theta0, devinfo),
        seq_exc_lst_app_fma(tl_nf_phi, theta0, devinfo)))
    case _ => basicfuns.print_error_anyfail(Prettyprint.lformat("seq-lst-app-fma: Unknown formula '~A'", phi))
  }



  /**
   * Collects the variables that must be frozen when phi is evaluated in the last state.
   * Connectives take the union of their parts and quantifiers remove their bound variables. Ite,
   * Lambda and program formulas that are neither static nor tau reach the last case and fail.
   */
  def seq_lst_vars_fma(phi : Expr) : List[Xov] = phi match {
    case _ if phi.tl_staticp => Nil
    // A tau formula contributes the union of its unprimed, primed and double-primed variables,
    // since all three forms get replaced.
    case _ if phi.tl_taup => detunion_eq(phi.unprimedvars, detunion_eq(phi.primedvars, phi.dprimedvars))
    case Neg(fma) => seq_lst_vars_fma(fma)
    case Dis(fma1, fma2) => detunion_eq(seq_lst_vars_fma(fma1), seq_lst_vars_fma(fma2))
    case Con(fma1, fma2) => detunion_eq(seq_lst_vars_fma(fma1), seq_lst_vars_fma(fma2))
    case Imp(fma1, fma2) => detunion_eq(seq_lst_vars_fma(fma1), seq_lst_vars_fma(fma2))
    case Equiv(fma1, fma2) => detunion_eq(seq_lst_vars_fma(fma1), seq_lst_vars_fma(fma2))
    // The flags, last exceptions and next operators are later replaced by constants or booleans,
    // so they add no variables.
    case Blocked => Nil
    case Laststep => Nil
    case _ : LastExc => Nil
    case Snx(_) => Nil
    case Wnx(_) => Nil
    case Ex(vl, fma) => detdifference_eq(seq_lst_vars_fma(fma), vl)
    case All(vl, fma) => detdifference_eq(seq_lst_vars_fma(fma), vl)
    // Only the tau part of a normal-form clause decides the variables; the blocked and phi parts
    // add none.
    case Tl_Dnf(tl_nf_tau, tl_nf_blck, tl_nf_phi) => seq_lst_vars_fma(tl_nf_tau)
    case Tl_Cnf(tl_nf_tau, tl_nf_blck, tl_nf_phi) => seq_lst_vars_fma(tl_nf_tau)
    case _ => basicfuns.print_error_anyfail(Prettyprint.lformat("seq-lst-vars-fma: Unknown formula '~A'", phi))
  }

  /**
   * Requires exactly one goal info in state, although that check is made only after the formulas
   * are rewritten.
   */
  def seq_lst_app[A](ants : List[Expr], sucs : List[Expr], state:Tlstate[A]) : Tlstate[Seq] = {
    // ys0 is the union, over all antecedent and succedent formulas, of the variables reported by
    // seq_lst_vars_fma.
    val ys0 = detunion_eq(ants.map(seq_lst_vars_fma).foldLeft[List[Xov]](Nil)(detunion_eq),
      sucs.map(seq_lst_vars_fma).foldLeft[List[Xov]](Nil)(detunion_eq))
    val pats = TreeConstrs.mkseq(ants, sucs).vars
    val forbs = pats
    // Gets one static replacement per variable in ys0, kept apart from every variable already in
    // the sequent.
    val xs = Variables.get_new_static_vars_if_needed(ys0, pats, forbs, state.st_devinfo)
    // Each variable and its primed and double-primed forms map to the same static variable: ys0 =
    // [x, y] with xs = [x0, y0] sends x, x', x'' to x0 and y, y', y'' to y0.
    val theta0 = ys0.zip(xs) ::: ys0.map(mkprime).zip(xs) ::: ys0.map(mkdprime).zip(xs)
    val devinfo = state.st_devinfo
    // extraant constrains the boolean flags of the last exceptions (or is empty)
    val (extraant, ants0, sucs0) =
    // With definedness on, every last exception found in the sequent gets a boolean, and the
    // exception without an operator (optop empty), if any, is handled separately.
    if (globaloptions.tlwithdefinedness) {
      val usedlastexcs0 = detunionmap((x: Expr) => x.tl_lastexcs, ants ::: sucs)
      // find returns only the first exception without an operator.
      val optnoneexc = usedlastexcs0.find(_.optop.isEmpty)
      val forbs = TreeConstrs.mkseq(ants, sucs).allvars
      // Specification variables of the current module, or of the data and boolean specifications
      // outside a module, are added to pats so fresh booleans avoid their names too.
      val spec_patvs = if (devinfo.devinfocurrentunit.modulenamep)
        devinfo.devinfodvg.get_module_dvg(devinfo.devinfocurrentunit.name).modulespec.specvars
      else detunion(devinfo.devinfosysinfo.sysdatas.dataspec.specvars, kiv.spec.ComplexspecConstr.BoolSpec.specvars)
      val pats = forbs ::: spec_patvs
      // remove takes the operator-less exception out of the list that gets the mutually exclusive
      // booleans.
      val usedlastexcs = if (optnoneexc.isEmpty) usedlastexcs0 else remove(optnoneexc.get, usedlastexcs0)
      // Creates one fresh boolean per remaining exception, paired in order by excdelta0.
      val bvs = Variables.get_x_new_vars_for_type(usedlastexcs.length, bool_type, false, pats, forbs, true)
      val excdelta0 = usedlastexcs.zip(bvs)
      // Each boolean implies the negation of all the others, so at most one can be true: b1 and b2
      // give b1 -> ¬b2 and b2 -> ¬b1.
      val bvs_imps = bvs.map(v => mk_t_f_imp(v, mk_t_f_conjunction(bvs.filter(_ != v).map(mkneg))))
      val (extraant0, exctheta) =
        if (optnoneexc.isEmpty) (List(mk_t_f_conjunction(bvs_imps)), excdelta0)
        else {
          // For the operator-less exception a further boolean bv is chosen outside forbs and bvs,
          // and the disjunction of the other booleans is made to imply it. Its pair goes in front
          // of exctheta.
          val bv = Variables.get_new_var_for_type(bool_type, false, Nil, forbs ++ bvs, true)
          val bv_imp = mk_t_f_imp(mk_disjunction(bvs), bv)
          (List(mk_t_f_conjunction(bv_imp :: bvs_imps)), (optnoneexc.get, bv) :: excdelta0)
        }
      // If the built constraint is exactly true_op, no antecedent formula is added.
      val extraant = if (extraant0.head != true_op) extraant0 else Nil
      // exctheta comes before theta0, so the boolean entries for last exceptions are present when
      // seq_exc_lst_app_fma looks them up.
      val ants0 = ants.map(seq_exc_lst_app_fma(_, exctheta ::: theta0, devinfo))
      val sucs0 = sucs.map(seq_exc_lst_app_fma(_, exctheta ::: theta0, devinfo))
      (extraant, ants0, sucs0)
    }
    else
      (Nil, ants.map(seq_noexc_lst_app_fma(_, theta0, devinfo)), sucs.map(seq_noexc_lst_app_fma(_, theta0, devinfo)))
    // A formula info with a fresh id is made for each added formula and put in front of the
    // existing infos, matching extraant ::: ants0 in the new antecedent.
    if (state.st_infos.length == 1) {
      val ginfo = state.st_infos.head
      val newfins = extraant.map(_ => Fmainfo.default_fmainfo.setFmaid(Fmaidentifier.new_fmaid(ginfo.maxfmaiden)))
      val newginfo = ginfo.setAntfmainfos(newfins ::: ginfo.antfmainfos)
      state.setSt_obj(TreeConstrs.mkseq(extraant ::: ants0, sucs0)).setSt_infos(List(newginfo))
    } else basicfuns.print_error_anyfail("Not one goalinfo in seq-stp-app")
  }

  // Applies a step to a formula: Blocked becomes bx, Laststep and last exceptions become false,
  // Snx and Wnx are stripped and variables are replaced according to theta.
  def seq_noexc_stp_app_fma(phi : Expr, theta : List[(Expr, Expr)], bx:Expr, devinfo:Devinfo) : Expr = {
    phi match {
      // State formulas get the flag entries put in front of theta and are rewritten in one pass.
      case _ if phi.tl_staup => {
        val theta1 = (Laststep, false_op) :: (Blocked, bx) :: theta
        phi.mapping_apply_expr(theta1)
      }
      case Neg(fma) => mkneg(seq_noexc_stp_app_fma(fma,theta,bx,devinfo))
      case Con(fma1,fma2) => mkcon(seq_noexc_stp_app_fma(fma1,theta,bx,devinfo),seq_noexc_stp_app_fma(fma2,theta,bx,devinfo))
      case Dis(fma1,fma2) => mkdis(seq_noexc_stp_app_fma(fma1,theta,bx,devinfo),seq_noexc_stp_app_fma(fma2,theta,bx,devinfo))
      case Imp(fma1,fma2) => mkimp(seq_noexc_stp_app_fma(fma1,theta,bx,devinfo),seq_noexc_stp_app_fma(fma2,theta,bx,devinfo))
      case Equiv(fma1,fma2) => mkequiv(seq_noexc_stp_app_fma(fma1,theta,bx,devinfo),
        seq_noexc_stp_app_fma(fma2,theta,bx,devinfo))
      case Ite(fma1,fma2,fma3) => mkite(seq_noexc_stp_app_fma(fma1,theta,bx,devinfo),
        seq_noexc_stp_app_fma(fma2,theta,bx,devinfo), seq_noexc_stp_app_fma(fma3,theta,bx,devinfo))
      // bx comes from seq_stp_app: true_op or false_op when the blocked condition of the sequent
      // is constant, otherwise a fresh boolean variable.
      case Blocked => bx
      case Laststep => false_op
      case _: LastExc => false_op
      // The argument is returned without applying theta, so its unprimed variables name the values
      // after the step, the same names that x'' is mapped back to.
      case Snx(fma1) => fma1
      case Wnx(fma1) => fma1
      // Entries for bound variables, in any priming, are dropped. Here rhstheta holds the
      // variables occurring in the right-hand expressions, and a variable bx is added to pats so
      // no fresh name collides with it.
      case Ex(vs, fma) =>
        val theta1 = theta.filterNot(pa => {
          val v = pa._1
          vs.contains(if (!v.primep && !v.dprimep) v else v.vari)
        })
        val rhstheta = distinct_eq(snds(theta1).flatMap(_.vars))
        val forbbx = if(bx.xovp) List(bx.asInstanceOf[Xov]) else Nil
        val pats = forbbx ::: detunion_eq(detunion_eq(vs,rhstheta),fma.vars)
        val forbs = pats
        // rename bound variables that clash with the substitution
        val torenamevs = detintersection_eq(vs,rhstheta)
        val renamevs = defnewsig.new_xov_list(torenamevs,pats,forbs,true)
        val renbdy = fma.replace(torenamevs,renamevs,true)
        val renvs = basicfuns.el2xl(variables.replace_exprs(vs,torenamevs,renamevs,true))
        val flexvs = renvs.filter(_.flexiblep)
        if(flexvs.isEmpty)
          mkex(renvs,seq_noexc_stp_app_fma(renbdy,theta1,bx,devinfo))
        else {
          val forbs1 = renamevs:::forbs
          val pats1 = renamevs:::pats
          // A flexible bound variable needs two static copies: xs for its value before the step,
          // and newxvs, chosen outside xs as well, for its primed value.
          val xs = Variables.get_new_static_vars_if_needed(flexvs,pats1,forbs1,devinfo)
          val newxvs = Variables.get_new_static_vars_if_needed(
            flexvs,detunion_eq(pats1,xs),detunion_eq(forbs1,xs),devinfo)
          // x maps to its xs copy, x' to its newxvs copy, and x'' back to x, which stays bound as
          // the value after the step. flexvs = [x] with xs = [x0] and newxvs = [x1] gives (x, x0),
          // (x', x1), (x'', x).
          val newtheta = primitive.Map2((x: Expr, y: Xov) => (x, y), flexvs, xs)
          val then0theta = newtheta ::: primitive.Map2((flv: Xov, nxv: Xov) => (mkprime(flv), nxv), flexvs, newxvs)
          val newtheta1 = then0theta ::: flexvs.map(flv => (mkdprime(flv), flv))
          // If the step may be blocked, the old and new copies must agree: the equations are
          // unguarded when bx is true, guarded by bx when it is a variable, and dropped when bx is
          // false.
          val blockedphis =
            if (bx == true_op) List(mk_con_equation(xs, newxvs))
            else if (bx == false_op) List()
            else List(mkimp(bx, mk_con_equation(xs, newxvs)))
          val bdy = seq_noexc_stp_app_fma(renbdy,newtheta1:::theta1,bx,devinfo)
          // Under the existential the equations are conjoined with the body, giving for example
          // ∃x0,x1. ∃x. (bx -> x0 = x1) ∧ body'.
          val fullbdy = if (blockedphis.isEmpty) bdy else mkcon(blockedphis.head, bdy)
          mkex(xs:::newxvs,mkex(renvs,fullbdy))
        }
      case All(vs, fma) =>
        val theta1 = theta.filterNot(pa => {
          val v = pa._1
          vs.contains(if (!v.primep && !v.dprimep) v else v.vari)
        })
        val rhstheta = distinct_eq(snds(theta1).flatMap(_.vars))
        val forbbx = if(bx.xovp) List(bx.asInstanceOf[Xov]) else Nil
        val pats = forbbx ::: detunion_eq(detunion_eq(vs,rhstheta),fma.vars)
        val forbs = pats
        // rename bound variables that clash with the substitution
        val torenamevs = detintersection_eq(vs,rhstheta)
        val renamevs = defnewsig.new_xov_list(torenamevs,pats,forbs,true)
        val renbdy = fma.replace(torenamevs,renamevs,true)
        val renvs = basicfuns.el2xl(variables.replace_exprs(vs,torenamevs,renamevs,true))
        val flexvs = renvs.filter(_.flexiblep)
        if(flexvs.isEmpty)
          mkall(renvs,seq_noexc_stp_app_fma(renbdy,theta1,bx,devinfo))
        else {
          val forbs1 = renamevs:::forbs
          val pats1 = renamevs:::pats
          val xs = Variables.get_new_static_vars_if_needed(flexvs,pats1,forbs1,devinfo)
          val newxvs = Variables.get_new_static_vars_if_needed(
            flexvs,detunion_eq(pats1,xs),detunion_eq(forbs1,xs),devinfo)
          val newtheta = primitive.Map2((x: Expr, y: Xov) => (x, y), flexvs, xs)
          val then0theta = newtheta ::: primitive.Map2((flv: Xov, nxv: Xov) => (mkprime(flv), nxv), flexvs, newxvs)
          val newtheta1 = then0theta ::: flexvs.map(flv => (mkdprime(flv), flv))
          val blockedphis =
            if (bx == true_op) List(mk_con_equation(xs, newxvs))
            else if (bx == false_op) List()
            else List(mkimp(bx, mk_con_equation(xs, newxvs)))
          val bdy = seq_noexc_stp_app_fma(renbdy,newtheta1:::theta1,bx,devinfo)
          // Under the universal the equations become a premise of the body instead of a conjunct.
          val fullbdy = if (blockedphis.isEmpty) bdy else mkimp(blockedphis.head, bdy)
          mkall(xs:::newxvs,mkall(renvs,fullbdy))
        }
      // Lambda binders are renamed like quantifiers when they clash with substitution targets, but
      // the body is then rewritten with the whole theta.
      case Lambda(vs,lambdaexpr) => {
        // only static variables may be bound by a lambda
        if(vs.exists(_.flexiblep)) basicfuns.print_error_anyfail(Prettyprint.lformat("seq-lst-app-fma: flexvars ~A bound by lambda", vs))
        val rhstheta = distinct_eq(snds(theta).flatMap(_.vars))
        val forbbx = if(bx.xovp) List(bx.asInstanceOf[Xov]) else Nil
        val pats = forbbx ::: detunion_eq(detunion_eq(vs,rhstheta),lambdaexpr.vars)
        val forbs = pats
        val torenamevs = detintersection_eq(vs,rhstheta)
        val renamevs = defnewsig.new_xov_list(torenamevs,pats,forbs,true)
        val renbdy = lambdaexpr.replace(torenamevs,renamevs,true)
        val renvs = basicfuns.el2xl(variables.replace_exprs(vs,torenamevs,renamevs,true))
        mklambda(renvs,seq_noexc_stp_app_fma(renbdy,theta,bx,devinfo))
      }
      case Boxe(prog,fma,exceptions) => {
        val rex = exceptions.map {
          case OpExceptionSpecification(op, fma) => OpExceptionSpecification(op, seq_noexc_stp_app_fma(fma, theta, bx, devinfo))
          case DefaultExceptionSpecification(fma) => DefaultExceptionSpecification(seq_noexc_stp_app_fma(fma, theta, bx, devinfo))
        }
        // The program part is rewritten with theta alone, without the Laststep and Blocked entries
        // used for state formulas.
        val ps = prog.mapping_apply_dl(theta)
        mkbox(ps,seq_noexc_stp_app_fma(fma,theta,bx,devinfo),rex)
      }
      case Diae(prog,fma,exceptions) => {
        val rex = exceptions.map {
          case OpExceptionSpecification(op, fma) => OpExceptionSpecification(op, seq_noexc_stp_app_fma(fma, theta, bx, devinfo))
          case DefaultExceptionSpecification(fma) => DefaultExceptionSpecification(seq_noexc_stp_app_fma(fma, theta, bx, devinfo))
        }
        val ps = prog.mapping_apply_dl(theta)
        mkdia(ps,seq_noexc_stp_app_fma(fma,theta,bx,devinfo),rex)
      }
      case Sdiae(prog,fma,exceptions) => {
        val rex = exceptions.map {
          case OpExceptionSpecification(op, fma) => OpExceptionSpecification(op, seq_noexc_stp_app_fma(fma, theta, bx, devinfo))
          case DefaultExceptionSpecification(fma) => DefaultExceptionSpecification(seq_noexc_stp_app_fma(fma, theta, bx, devinfo))
        }
        val ps = prog.mapping_apply_dl(theta)
        mksdia(ps,seq_noexc_stp_app_fma(fma, theta, bx, devinfo),rex)
      }
      // Normal-form clauses are split into their three parts and rejoined with mk_t_f_conjunction
      // or mk_t_f_disjunction.
      case Tl_Dnf(tl_nf_tau,tl_nf_blck,tl_nf_phi) =>
        mk_t_f_conjunction(List(seq_noexc_stp_app_fma(tl_nf_tau,theta,bx, devinfo),
          seq_noexc_stp_app_fma(tl_nf_blck,theta,bx, devinfo),
          seq_noexc_stp_app_fma(tl_nf_phi,theta,bx, devinfo)))
      case Tl_Cnf(tl_nf_tau,tl_nf_blck,tl_nf_phi) =>
        mk_t_f_disjunction(List(seq_noexc_stp_app_fma(tl_nf_tau,theta,bx, devinfo),
          seq_noexc_stp_app_fma(tl_nf_blck,theta,bx, devinfo),
          seq_noexc_stp_app_fma(tl_nf_phi,theta,bx, devinfo)))
      // Remaining formulas that satisfy tlclosp are returned as they are; any other shape aborts.
      case _ if(!phi.tlclosp) => basicfuns.print_error_anyfail(Prettyprint.lformat("seq-stp-app-fma: Unknown formula '~A'", phi))
      case _ => phi
    }
  }

  // Like seq_noexc_stp_app_fma, but builds the result with the mk_t_f_ constructors
  def seq_exc_stp_app_fma(phi : Expr, theta : List[(Expr, Expr)], bx:Expr, devinfo:Devinfo) : Expr = {
    phi match {
      case _ if phi.tl_staup => {
        val theta1 = (Laststep, false_op) :: (Blocked, bx) :: theta
        phi.mapping_apply_expr(theta1)
      }
      // Connectives use the mk_t_f_ builders; all other steps match seq_noexc_stp_app_fma.
      case Neg(fma) => mk_t_f_neg(seq_exc_stp_app_fma(fma,theta,bx,devinfo))
      case Con(fma1,fma2) => mk_t_f_con(seq_exc_stp_app_fma(fma1,theta,bx,devinfo),seq_exc_stp_app_fma(fma2,theta,bx,devinfo))
      case Dis(fma1,fma2) => mk_t_f_dis(seq_exc_stp_app_fma(fma1,theta,bx,devinfo),seq_exc_stp_app_fma(fma2,theta,bx,devinfo))
      case Imp(fma1,fma2) => mk_t_f_imp(seq_exc_stp_app_fma(fma1,theta,bx,devinfo),seq_exc_stp_app_fma(fma2,theta,bx,devinfo))
      case Equiv(fma1,fma2) => mk_t_f_equiv(seq_exc_stp_app_fma(fma1,theta,bx,devinfo),
        seq_exc_stp_app_fma(fma2,theta,bx,devinfo))
      case Ite(fma1,fma2,fma3) => mk_t_f_ite(seq_exc_stp_app_fma(fma1,theta,bx,devinfo),
        seq_exc_stp_app_fma(fma2,theta,bx,devinfo), seq_exc_stp_app_fma(fma3,theta,bx,devinfo))
      case Blocked => bx
      case Laststep => false_op
      case _: LastExc => false_op
      case Snx(fma1) => fma1
      case Wnx(fma1) => fma1
      case Ex(vs, fma) =>
        val theta1 = theta.filterNot(pa => {
          val v = pa._1
          vs.contains(if (!v.primep && !v.dprimep) v else v.vari)
        })
        val rhstheta = distinct_eq(snds(theta1).flatMap(_.vars))
        val forbbx = if(bx.xovp) List(bx.asInstanceOf[Xov]) else Nil
        val pats = forbbx ::: detunion_eq(detunion_eq(vs,rhstheta),fma.vars)
        val forbs = pats
        // rename bound variables that clash with the substitution
        val torenamevs = detintersection_eq(vs,rhstheta)
        val renamevs = defnewsig.new_xov_list(torenamevs,pats,forbs,true)
        val renbdy = fma.replace(torenamevs,renamevs,true)
        val renvs = basicfuns.el2xl(variables.replace_exprs(vs,torenamevs,renamevs,true))
        val flexvs = renvs.filter(_.flexiblep)
        if(flexvs.isEmpty)
          mk_t_f_ex(renvs,seq_exc_stp_app_fma(renbdy,theta1,bx,devinfo))
        else {
          val forbs1 = renamevs:::forbs
          val pats1 = renamevs:::pats
          val xs = Variables.get_new_static_vars_if_needed(flexvs,pats1,forbs1,devinfo)
          val newxvs = Variables.get_new_static_vars_if_needed(
            flexvs,detunion_eq(pats1,xs),detunion_eq(forbs1,xs),devinfo)
          val newtheta = primitive.Map2((x: Expr, y: Xov) => (x, y), flexvs, xs)
          val then0theta = newtheta ::: primitive.Map2((flv: Xov, nxv: Xov) => (mkprime(flv), nxv), flexvs, newxvs)
          val newtheta1 = then0theta ::: flexvs.map(flv => (mkdprime(flv), flv))
          val blockedphis =
            if (bx == true_op) List(mk_con_equation(xs, newxvs))
            else if (bx == false_op) List()
            else List(mkimp(bx, mk_con_equation(xs, newxvs)))
          val bdy = seq_exc_stp_app_fma(renbdy,newtheta1:::theta1,bx,devinfo)
          val fullbdy = if (blockedphis.isEmpty) bdy else mkcon(blockedphis.head, bdy)
          // Only the outer quantifier over xs and newxvs uses mk_t_f_ex; the inner one over renvs
          // is built with mkex.
          mk_t_f_ex(xs:::newxvs,mkex(renvs,fullbdy))
        }
      case All(vs, fma) =>
        val theta1 = theta.filterNot(pa => {
          val v = pa._1
          vs.contains(if (!v.primep && !v.dprimep) v else v.vari)
        })
        val rhstheta = distinct_eq(snds(theta1).flatMap(_.vars))
        val forbbx = if(bx.xovp) List(bx.asInstanceOf[Xov]) else Nil
        val pats = forbbx ::: detunion_eq(detunion_eq(vs,rhstheta),fma.vars)
        val forbs = pats
        // rename bound variables that clash with the substitution
        val torenamevs = detintersection_eq(vs,rhstheta)
        val renamevs = defnewsig.new_xov_list(torenamevs,pats,forbs,true)
        val renbdy = fma.replace(torenamevs,renamevs,true)
        val renvs = basicfuns.el2xl(variables.replace_exprs(vs,torenamevs,renamevs,true))
        val flexvs = renvs.filter(_.flexiblep)
        if(flexvs.isEmpty)
          mk_t_f_all(renvs,seq_exc_stp_app_fma(renbdy,theta1,bx,devinfo))
        else {
          val forbs1 = renamevs:::forbs
          val pats1 = renamevs:::pats
          val xs = Variables.get_new_static_vars_if_needed(flexvs,pats1,forbs1,devinfo)
          val newxvs = Variables.get_new_static_vars_if_needed(
            flexvs,detunion_eq(pats1,xs),detunion_eq(forbs1,xs),devinfo)
          val newtheta = primitive.Map2((x: Expr, y: Xov) => (x, y), flexvs, xs)
          val then0theta = newtheta ::: primitive.Map2((flv: Xov, nxv: Xov) => (mkprime(flv), nxv), flexvs, newxvs)
          val newtheta1 = then0theta ::: flexvs.map(flv => (mkdprime(flv), flv))
          val blockedphis =
            if (bx == true_op) List(mk_con_equation(xs, newxvs))
            else if (bx == false_op) List()
            else List(mkimp(bx, mk_con_equation(xs, newxvs)))
          val bdy = seq_exc_stp_app_fma(renbdy,newtheta1:::theta1,bx,devinfo)
          val fullbdy = if (blockedphis.isEmpty) bdy else mkimp(blockedphis.head, bdy)
          // As in the existential case, only the outer quantifier uses the mk_t_f_ builder, and
          // the inner one uses mkall.
          mk_t_f_all(xs:::newxvs,mkall(renvs,fullbdy))
        }
      case Lambda(vs,lambdaexpr) => {
        // only static variables may be bound by a lambda
        if(vs.exists(_.flexiblep)) basicfuns.print_error_anyfail(Prettyprint.lformat("seq-lst-app-fma: flexvars ~A bound by lambda", vs))
        val rhstheta = distinct_eq(snds(theta).flatMap(_.vars))
        val forbbx = if(bx.xovp) List(bx.asInstanceOf[Xov]) else Nil
        val pats = forbbx ::: detunion_eq(detunion_eq(vs,rhstheta),lambdaexpr.vars)
        val forbs = pats
        val torenamevs = detintersection_eq(vs,rhstheta)
        val renamevs = defnewsig.new_xov_list(torenamevs,pats,forbs,true)
        val renbdy = lambdaexpr.replace(torenamevs,renamevs,true)
        val renvs = basicfuns.el2xl(variables.replace_exprs(vs,torenamevs,renamevs,true))
        mklambda(renvs,seq_exc_stp_app_fma(renbdy,theta,bx,devinfo))
      }
      case Boxe(prog,fma,exceptions) => {
        val rex = exceptions.map {
          case OpExceptionSpecification(op, fma) => OpExceptionSpecification(op, seq_exc_stp_app_fma(fma, theta, bx, devinfo))
          case DefaultExceptionSpecification(fma) => DefaultExceptionSpecification(seq_exc_stp_app_fma(fma, theta, bx, devinfo))
        }
        val ps = prog.mapping_apply_dl(theta)
        mkbox(ps,seq_exc_stp_app_fma(fma,theta,bx,devinfo),rex)
      }
      case Diae(prog,fma,exceptions) => {
        val rex = exceptions.map {
          case OpExceptionSpecification(op, fma) => OpExceptionSpecification(op, seq_exc_stp_app_fma(fma, theta, bx, devinfo))
          case DefaultExceptionSpecification(fma) => DefaultExceptionSpecification(seq_exc_stp_app_fma(fma, theta, bx, devinfo))
        }
        val ps = prog.mapping_apply_dl(theta)
        mkdia(ps,seq_exc_stp_app_fma(fma,theta,bx,devinfo),rex)
      }
      case Sdiae(prog,fma,exceptions) => {
        val rex = exceptions.map {
          case OpExceptionSpecification(op, fma) => OpExceptionSpecification(op, seq_exc_stp_app_fma(fma, theta, bx, devinfo))
          case DefaultExceptionSpecification(fma) => DefaultExceptionSpecification(seq_exc_stp_app_fma(fma, theta, bx, devinfo))
        }
        val ps = prog.mapping_apply_dl(theta)
        mksdia(ps,seq_exc_stp_app_fma(fma,theta,bx,devinfo),rex)
      }
      case Tl_Dnf(tl_nf_tau,tl_nf_blck,tl_nf_phi) =>
        mk_t_f_conjunction(List(seq_exc_stp_app_fma(tl_nf_tau,theta,bx, devinfo),
          seq_exc_stp_app_fma(tl_nf_blck,theta,bx, devinfo),
          seq_exc_stp_app_fma(tl_nf_phi,theta,bx, devinfo)))
      case Tl_Cnf(tl_nf_tau,tl_nf_blck,tl_nf_phi) =>
        mk_t_f_disjunction(List(seq_exc_stp_app_fma(tl_nf_tau,theta,bx, devinfo),
          seq_exc_stp_app_fma(tl_nf_blck,theta,bx, devinfo),
          seq_exc_stp_app_fma(tl_nf_phi,theta,bx, devinfo)))
      case _ if(!phi.tlclosp) => basicfuns.print_error_anyfail(Prettyprint.lformat("seq-stp-app-fma: Unknown formula '~A'", phi))
      case _ => phi
    }
  }

  /**
   * Needs exactly one goal info; otherwise it aborts with print_error_anyfail.
   */
  def seq_stp_app[A](antsx : List[Expr], sucsx : List[Expr], state:Tlstate[A]) : Tlstate[Seq] = {
    if (state.st_infos.length == 1) {
      val ginfox = state.st_infos.head
      val seqx = TreeConstrs.mkseq(antsx, sucsx)
      // The sequent is simplified first. Only a result of exactly one sequent with its goal info
      // is matched; any other result raises a MatchError.
      DLNormalize.dl_simp_seq(seqx,ginfox,true,true,false) match {
        case List((seq,ginfo)) => {
          val ants = seq.ant
          val sucs = seq.suc
          var devinfo = state.st_devinfo
          // seq_blocksp gives the blocked condition of the sequent, which decides bx below.
          val blockedbot = seq.seq_blocksp
          // pats and forbs grow as fresh variables are chosen, so later choices avoid earlier
          // ones.
          var pats = seq.vars
          var forbs = seq.allvars
          val flexvars = pats.filter(_.flexiblep)
          // These sets hold the flexible variables for which the antecedent states x = x', x = x''
          // or x' = x'' respectively.
          val antxxp = new mutable.HashSet[Xov]
          val antxxd = new mutable.HashSet[Xov]
          val antxpxd = new mutable.HashSet[Xov]
          // collect and remove the equations x = x', x = x'' and x' = x''
          val (ants1,antfinfos1x) = listfct.Filter2[Expr, Fmainfo]({
            case (Eq(x:Xov,Prime(x1:Xov)),finfo) if(x==x1) =>
              antxxp += x; if(antxpxd.contains(x)) antxxd += x; if(antxxd.contains(x)) antxpxd += x; false
            case (Eq(Prime(x1:Xov),x:Xov),finfo) if(x==x1) =>
              antxxp += x; if(antxpxd.contains(x)) antxxd += x; if(antxxd.contains(x)) antxpxd += x; false
            case (Eq(x:Xov,Dprime(x1:Xov)),finfo) if(x==x1) =>
              antxxd += x; if(antxpxd.contains(x)) antxxp += x; if(antxxp.contains(x)) antxpxd += x; false
            case (Eq(Dprime(x1:Xov),x:Xov),finfo) if(x==x1) =>
              antxxd += x; if(antxpxd.contains(x)) antxxp += x; if(antxxp.contains(x)) antxpxd += x; false
            case (Eq(Prime(x1:Xov), Dprime(x2:Xov)),finfo) if(x1==x2) =>
              antxpxd += x1; if(antxxd.contains(x1)) antxxp += x1; if(antxxp.contains(x1)) antxxd += x1; false
            case (Eq(Dprime(x2:Xov), Prime(x1:Xov)),finfo) if(x1==x2) =>
              antxpxd += x1; if(antxxd.contains(x1)) antxxp += x1; if(antxxp.contains(x1)) antxxd += x1; false
            case _ => true
          }, ants, ginfo.antfmainfos)
          // antxst maps a flexible variable to a static term it equals; antxpst does the same for
          // a primed variable.
          val antxst = new mutable.HashMap[Xov,Expr]
          val antxpst = new mutable.HashMap[Prime,Expr]
          // Variables with x = x'' keep their own name for the current value, because after the
          // step x denotes the old x'', so they get no static copy.
          val flexvars0 = flexvars.filterNot(antxxd.contains)
          // x' is mapped to x itself when x' = x'' is known (flexvarsuseX), to the static copy of
          // x when only x = x' is known (flexvarsusex0), and to a fresh static copy otherwise
          // (flexvars1).
          val (flexvarsuseX,flexvarsnoX) = flexvars.partition(antxpxd.contains)
          val (flexvarsusex0,flexvars1) = flexvarsnoX.partition(antxxp.contains)
          // collect and remove equations of flexible (or primed) variables with static terms
          val (ants2,antfinfos1) = listfct.Filter2[Expr, Fmainfo]({
            case (Eq(x:Xov,staticterm),finfo) if(x.flexiblep && staticterm.rigidplfmap) => {
              if(antxst.contains(x)) true else if(!flexvars0.contains(x)) true else {antxst += (x -> staticterm); false}
            }
            case (Eq(staticterm,x:Xov),finfo) if(x.flexiblep && staticterm.rigidplfmap) => {
              if(antxst.contains(x)) true else if(!flexvars0.contains(x)) true else {antxst += (x -> staticterm); false}
            }
            case (Eq(px:Prime,staticterm),finfo) if(staticterm.rigidplfmap) => {
              if(antxpst.contains(px)) true else if(!flexvars1.contains(px.vari)) true else {antxpst += (px -> staticterm); false}
            }
            case (Eq(staticterm,px:Prime),finfo) if(staticterm.rigidplfmap) => {
              if(antxpst.contains(px)) true else if(!flexvars1.contains(px.vari)) true else {antxpst += (px -> staticterm); false}
            }
            case _ => true
          }, ants1, antfinfos1x)
          // Fresh copies are made for current values, with recorded static terms taking their
          // place: flexvars0 = [x, y], antxst = {x -> t} and fresh [x0, y0] give xs0 = [t, y0] and
          // newxs0 = [y0].
          val xs0nostatic = Variables.get_new_static_vars_if_needed(flexvars0,pats,forbs,devinfo)
          val xs0 = primitive.Map2((x:Xov,x0:Xov) => antxst.getOrElse(x, x0), flexvars0, xs0nostatic)
          val newxs0 = detintersection_eq(xs0nostatic, xs0) // the newly added static variables
          // Every member of flexvarsusex0 has x = x' without x = x'', so it lies in flexvars0 and
          // the index lookup finds it.
          val xs0_for_flexvarsusex0 = flexvarsusex0.map(x => xs0(indexOf_eq(flexvars0, x)))
          // The fresh names actually used are added to pats and forbs before the primed copies are
          // chosen.
          forbs = newxs0:::forbs
          pats = newxs0:::pats
          val xs1nostatic = Variables.get_new_static_vars_if_needed(flexvars1,pats,forbs,devinfo)
          val xs1 = primitive.Map2((x:Xov,x0:Xov) => antxpst.getOrElse(Prime(x), x0), flexvars1, xs1nostatic)
          val newxs1 = detintersection_eq(xs1nostatic, xs1)
          forbs = newxs1:::forbs
          pats = newxs1:::pats
          // bx is the constant when the blocked condition is true or false, otherwise a fresh
          // boolean variable.
          val bx =
            if (blockedbot.trup) true_op
            else if (blockedbot.falp) false_op
            else defnewsig.new_xov_list(List(bool_var), pats, forbs, true).head
          // equations between the values before and after the step, guarded by bx
          val blockedphis =
            if (blockedbot.falp) List()
            else {
              val flexvarsbx = flexvars.filterNot(antxxp.contains)
              val flex_eqs = flexvarsbx.map(x =>  if (!antxxd.contains(x) && !antxpxd.contains(x)) mkeq(xs0(indexOf_eq(flexvars0, x)),xs1(indexOf_eq(flexvars1, x))) else if (antxxd.contains(x)) mkeq(x, xs1(indexOf_eq(flexvars1, x))) else mkeq(xs0(indexOf_eq(flexvars0, x)), x))
              // An empty list of equations still yields the single formula true. The conjunction
              // is unguarded when blocking is certain and otherwise guarded by bx.
              if(flex_eqs.isEmpty) List(true_op)
              else if(blockedbot.trup) List(mk_conjunction(flex_eqs))
              else List(mkimp(bx, mk_conjunction(flex_eqs)))
            }
          // For one flexible x with no equations, theta is [(x, x0), (x', x1), (x'', x)]; when x =
          // x'' was recorded, x is absent from flexvars0 and stands for its own current value.
          val theta = flexvars0.zip(xs0) ::: flexvarsuseX.map(mkprime).zip(flexvarsuseX) ::: flexvarsusex0.map(mkprime).zip(xs0_for_flexvarsusex0) ::: flexvars1.map(mkprime).zip(xs1) ::: flexvars.map(mkdprime).zip(flexvars)
          devinfo =  state.st_devinfo
          val (ants0,sucs0) =
            // The exc walkers are used with definedness on; both kinds get the same theta and bx.
            if (globaloptions.tlwithdefinedness) {
              (ants2.map(seq_exc_stp_app_fma(_, theta, bx, devinfo)), sucs.map(seq_exc_stp_app_fma(_, theta, bx, devinfo)))
            } else
              (ants2.map(seq_noexc_stp_app_fma(_, theta, bx, devinfo)), sucs.map(seq_noexc_stp_app_fma(_, theta, bx, devinfo)))
          // add the blocked formulas to the antecedent, before an induction hypothesis if there is one
          val newginfo0 = ginfo
          // blockedphis go at the end of the antecedent, or just before its last formula when the
          // goal has an induction hypothesis, with a new formula info at the matching position.
          val (newginfo1,newant) = if(blockedphis.isEmpty) (newginfo0.setAntfmainfos(antfinfos1),ants0) else {
            val newfin = Fmainfo.default_fmainfo.setFmaid(Fmaidentifier.new_fmaid(newginfo0.maxfmaiden))
            if(newginfo0.indhypp) (newginfo0.setAntfmainfos(antfinfos1.init :+ newfin :+ antfinfos1.last),(ants0.init ::: blockedphis) :+ ants0.last)
            else (newginfo0.setAntfmainfos(antfinfos1:+newfin),ants0 ::: blockedphis)
          }
          // Previously recorded old-state variables, or Nil if reading them fails, are joined with
          // the fresh static names and cut down to those still in the new sequent.
          val oldstatevars = basicfuns.orl(() => newginfo1.get_goal_heuristic_info("oldstatevars").oldstatevars, () => Nil)
          val newseq = TreeConstrs.mkseq(newant, sucs0)
          val newoldstatevars1 = detunion_eq(newxs0:::newxs1,oldstatevars)
          val newoldstatevars = detintersection_eq(newoldstatevars1,newseq.vars)
          val newginfo = newginfo1.set_goal_heuristic_info("oldstatevars", new Oldstatevarsinfo(newoldstatevars))
          // The result carries exactly one goal info, as the input did.
          state.setSt_infos(List(newginfo)).setSt_obj(TreeConstrs.mkseq(newant, sucs0))
        }
      }
    }
    else basicfuns.print_error_anyfail("Not one goalinfo in seq-stp-app")
  }

  /**
   * Applies only if the antecedent has ¬last, a strong next, or a DNF clause whose phi part is a
   * strong next, or the succedent has last, a weak next, or a CNF clause whose phi part is a weak
   * next. Otherwise basicfuns.fail is thrown. Because && binds tighter than ||, negp pairs only
   * with lastp. The work is deferred into the returned thunk.
   */
  def seq_stp_tst(state : Tlstate[Seq]) : () => Tlstate[Seq] = {
    val in = state.st_obj
    val ants = in.ant
    val sucs = in.suc
    if (!(ants.exists(phi => phi.negp && phi.fma.lastp || phi.snxp || phi.tl_dnfp && phi.tl_nf_phi.snxp) ||
      sucs.exists(phi => phi.lastp || phi.wnxp || phi.tl_cnfp && phi.tl_nf_phi.wnxp))) throw basicfuns.fail
    () => seq_stp_app(ants, sucs, state)
  }

  /**
   * Same test and thunk as seq_stp_tst; this one is passed to the primitive rule seq_stp0.
   */
  def seq_stp_tst_fun(state : Tlstate[Seq]) : () => Tlstate[Seq] = {
    val in = state.st_obj
    val ants = in.ant
    val sucs = in.suc
    if (!(ants.exists(phi => phi.negp && phi.fma.lastp || phi.snxp || phi.tl_dnfp && phi.tl_nf_phi.snxp) ||
      sucs.exists(phi => phi.lastp || phi.wnxp|| phi.tl_cnfp && phi.tl_nf_phi.wnxp))) throw basicfuns.fail
    () => seq_stp_app(ants, sucs, state)
  }

  /**
   * The rule turns the premise pattern Gamma ⊢ Delta into Gamma0 ⊢ Delta0, with seq_stp_tst
   * deciding applicability.
   */
  val seq_stp: Tlrule[List[Seq], List[Seq]] = Param.prule("seq stp",
    List(pat_Gammamv_fol_Deltamv),
    List(pat_Gamma0mv_fol_Delta0mv),
    Param.mksparam_state(pat_Gammamv_fol_Deltamv, pat_Gamma0mv_fol_Delta0mv, seq_stp_tst))

  // primitive version of seq stp
  val seq_stp0: Primtlrule[List[Seq], List[Seq], Param.LTLMT] = Param.pprimrule("seq stp",
    List(pat_Gammamv_fol_Deltamv),
    List(pat_Gamma0mv_fol_Delta0mv),
    Param.mksparam_state(pat_Gammamv_fol_Deltamv, pat_Gamma0mv_fol_Delta0mv, seq_stp_tst_fun))

  /**
   * Runs the primitive rule's test on state, then applies the rule with the returned argument; an
   * exception thrown by the test propagates to the caller.
   */
  def seq_stp_fun(state: Tlstate[List[Seq]]): Tlstate[List[Seq]] =
  {
    val rulearg = seq_stp0.primr_testfunc(state)
    seq_stp0.primr_appfunc(state, rulearg)
  }

}
