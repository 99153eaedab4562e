/*
 * Rewrites the formulas of a temporal-logic sequent for the "seq stp" rule and for a related
 * last-step variant. seq_stp_tst and seq_stp_tst_fun check that the sequent holds a formula that
 * makes the step applicable and return a thunk calling seq_stp_app. seq_stp_app renames the
 * flexible variables to fresh static ones and rewrites every formula through seq_stp_app_fma, with
 * Blocked replaced by a constant or a fresh boolean. seq_lst_app uses seq_lst_vars_fma to collect
 * the variables to replace, then rewrites through seq_lst_app_fma, where Laststep becomes true.
 * Both app functions need exactly one goal info and overwrite its "tlweaken" heuristic entry.
 */
package kiv.tl

import kiv.expr._
import kiv.expr.exprconstrs._
import kiv.expr.exprfuns._
import kiv.expr.formulafct._
import kiv.expr.variables._
import kiv.expr.vlconstrs._
import kiv.tl.tlfct.mkblocked
import kiv.util.basicfuns._
import kiv.util.primitive._
import kiv.util.listfct._
import kiv.parser.scalaparser
import kiv.printer.prettyprint._
import kiv.signature._
import kiv.heuristic._
import kiv.kivstate.Devinfo
import kiv.proof._
import treeconstrs._
import FormulaPattern._

object seqstplst {

  /******************************************************************************
  * seq-stp
  ******************************************************************************/

  val seq_stp = param.prule("seq stp",List(scalaparser.parse("$Gamma |- $Delta").asInstanceOf[Seq]),
    List(scalaparser.parse("$Gamma0 |- $Delta0").asInstanceOf[Seq]),param.mkparam_state(
    scalaparser.parse("$Gamma |- $Delta").asInstanceOf[Seq],
    scalaparser.parse("$Gamma0 |- $Delta0").asInstanceOf[Seq],seq_stp_tst))

  /**
   * Primitive-rule form of the same step; it uses seq_stp_tst_fun, which applies the same test as
   * seq_stp_tst.
   */
  val seq_stp0 = param.pprimrule("seq stp",List(scalaparser.parse("$Gamma |- $Delta").asInstanceOf[Seq]),
    List(scalaparser.parse("$Gamma0 |- $Delta0").asInstanceOf[Seq]),
    param.mksparam_state(scalaparser.parse("$Gamma |- $Delta").asInstanceOf[Seq],
    scalaparser.parse("$Gamma0 |- $Delta0").asInstanceOf[Seq],seq_stp_tst_fun))

  /**
   * Runs seq_stp0 directly on a state: the test function produces the rule argument, and the apply
   * function then turns it into the resulting state, so the two calls must run in this order.
   */
  def seq_stp_fun(state : Tlstate[List[Seq]]) : Tlstate[List[Seq]] = {
    val rulearg = (seq_stp0.primr_testfunc) (state)
    val rulestate = (seq_stp0.primr_appfunc) (state,rulearg)
    return rulestate
  }

  /**
   * Rewrites phi for the last-step case: Laststep becomes true, Blocked and strong next become
   * false, weak next becomes true. theta0 maps variables (and their primed and double-primed
   * forms) to fresh static variables, and ctxtfree is passed on to the substitution.
   */
  def seq_lst_app_fma(phi : Expr, theta0 : List[(Expr,Xov)], ctxtfree : List[Xov], devinfo : Devinfo) : Expr = {
    // Static formulas are returned unchanged, so theta0 is never applied to them.
    if (phi.tl_staticp) return phi
    else if (phi.tl_staup) {
        val fma = phi
        // The Laststep->true and Blocked->false pairs are put in front of theta0, so the
        // substitution also removes these constants inside the state formula.
        val theta = (Laststep, globalsig.bool_true) :: (mkblocked, globalsig.bool_false) :: theta0
        return fma.mapping_apply_expr(theta, ctxtfree)
    } else phi match {
      case Neg(fma) =>
        return mkneg(seq_lst_app_fma(fma, theta0, ctxtfree, devinfo))
      case Con(fma1, fma2) => return mkcon(seq_lst_app_fma(fma1, theta0, ctxtfree, devinfo), seq_lst_app_fma(fma2,
        theta0, ctxtfree, devinfo))
      case Dis(fma1, fma2) => return mkdis(seq_lst_app_fma(fma1, theta0, ctxtfree, devinfo), seq_lst_app_fma(fma2,
        theta0, ctxtfree, devinfo))
      // Blocked, Laststep, Snx and Wnx become constants; nothing inside Snx or Wnx is kept.
      case FormulaPattern.Blocked() => return globalsig.bool_false
      case Laststep => return globalsig.bool_true
      case Snx(fma) => return globalsig.bool_false
      case Wnx(fma) => return globalsig.bool_true
      case Imp(fma1, fma2) =>
        return mkimp(seq_lst_app_fma(fma1, theta0, ctxtfree, devinfo), seq_lst_app_fma(fma2, theta0, ctxtfree, devinfo))
      case Equiv(fma1, fma2) =>
        return mkequiv(seq_lst_app_fma(fma1, theta0, ctxtfree, devinfo), seq_lst_app_fma(fma2, theta0, ctxtfree,
          devinfo))
      case Ite(fma1, fma2, fma3) =>
        return mkite(seq_lst_app_fma(fma1, theta0, ctxtfree, devinfo), seq_lst_app_fma(fma2, theta0, ctxtfree,
          devinfo), seq_lst_app_fma(fma3, theta0, ctxtfree, devinfo))

      // Bound variables shadow theta: pairs whose key is a bound variable, or a primed or
      // double-primed form of one, are dropped. Bound variables that also occur as a right-hand
      // side of theta are renamed to fresh names avoiding vs, those right-hand sides and the
      // body's variables, so the substitution cannot be captured.
      case All(vl, fma) =>
        val vs = vl.varlist1
        val theta = theta0.filterNot(pa => { val v = pa._1; vs.contains(if (!v.primep && !v.dprimep) v else v.fma) })
        val rhstheta = snds(theta)
        val forbs0 = detunion(vs, rhstheta)
        val forbs = detunion(forbs0, detunion(fma.variables_expr, fma.free))
        val torenamevs = detintersection(vs, rhstheta)
        val renamevs = get_new_vars_if_needed(torenamevs, forbs)
        val renbdy = fma.replace(torenamevs, renamevs, true)
        val renvs = el2xl(replace_exprs(vs, torenamevs, renamevs, true))
        val (flexvs, rigidvs) = divide(((x : Xov) => x.flexiblep), renvs)
        // Picks exists or forall from phi.exp, so one helper serves the All case and the identical
        // Ex case below.
        val mkquant : (Vl, Expr) => Expr = (vl, f) => if (phi.exp) mkex(vl.varlist1, f) else mkall(vl.varlist1, f)

        // With no flexible bound variables the renamed quantifier is rebuilt around the rewritten
        // body.
        if (flexvs.isEmpty) mkquant(mkvl1(renvs), seq_lst_app_fma(renbdy, theta, ctxtfree,
          devinfo))
        else {
          val forbs1 = renamevs ::: forbs
          // Each bound flexible variable is replaced by one fresh static variable; the body's
          // theta maps v, v' and v'' all to it, and the quantifier binds the rigid variables plus
          // these new ones. Example: forall x (flexible) over x' = x becomes forall x0 over x0 =
          // x0, with x0 a fresh name.
          val initvs = get_new_static_vars_if_needed(flexvs, forbs1, devinfo)
          val vl = mkvl1(rigidvs ::: initvs)

          val body =
            seq_lst_app_fma(renbdy,
              theta ::: mapcar2((x : Expr, y : Xov) => (x, y), flexvs, initvs) :::
                mapcar2((x : Expr, y : Xov) => (x, y), flexvs.map(mkprime), initvs) :::
                mapcar2((x : Expr, y : Xov) => (x, y), flexvs.map(mkdprime), initvs), ctxtfree,
              devinfo)
          mkquant(vl, body)
        }
      case Box(prog, fma) =>
        // The program part gets theta0 plus the Laststep/Blocked constants through
        // mapping_apply_dl, while the postcondition is rewritten recursively with theta0 alone.
        val theta = (Laststep, globalsig.bool_true) :: (mkblocked, globalsig.bool_false) :: theta0
        return mkbox(prog.mapping_apply_dl(theta), seq_lst_app_fma(fma, theta0, ctxtfree, devinfo))
      case Dia(prog, fma) =>
        val theta = (Laststep, globalsig.bool_true) :: (mkblocked, globalsig.bool_false) :: theta0
        return mkdia(prog.mapping_apply_dl(theta), seq_lst_app_fma(fma, theta0, ctxtfree, devinfo))
      case Sdia(prog, fma) =>
        val theta = (Laststep, globalsig.bool_true) :: (mkblocked, globalsig.bool_false) :: theta0
        return mksdia(prog.mapping_apply_dl(theta), seq_lst_app_fma(fma, theta0, ctxtfree, devinfo))
      case Ex(vl, fma) =>
        val vs = vl.varlist1
        val theta = theta0.filterNot(pa => { val v = pa._1; vs.contains(if (!v.primep && !v.dprimep) v else v.fma) })
        val rhstheta = snds(theta)
        val forbs0 = detunion(vs, rhstheta)
        val forbs = detunion(forbs0, detunion(fma.variables_expr, fma.free))
        val torenamevs = detintersection(vs, rhstheta)
        val renamevs = get_new_vars_if_needed(torenamevs, forbs)
        val renbdy = fma.replace(torenamevs, renamevs, true)
        val renvs = el2xl(replace_exprs(vs, torenamevs, renamevs, true))
        val (flexvs, rigidvs) = divide(((x : Xov) => x.flexiblep), renvs)
        val mkquant : (Vl, Expr) => Expr = (vl, f) => if (phi.exp) mkex(vl.varlist1, f) else mkall(vl.varlist1, f)

        if (flexvs.isEmpty) mkquant(mkvl1(renvs), seq_lst_app_fma(renbdy, theta, ctxtfree,
          devinfo))
        else {
          val forbs1 = renamevs ::: forbs
          val initvs = get_new_static_vars_if_needed(flexvs, forbs1, devinfo)
          val vl = mkvl1(rigidvs ::: initvs)

          val body =
            seq_lst_app_fma(renbdy,
              theta ::: mapcar2((x : Expr, y : Xov) => (x, y), flexvs, initvs) :::
                mapcar2((x : Expr, y : Xov) => (x, y), flexvs.map(mkprime), initvs) :::
                mapcar2((x : Expr, y : Xov) => (x, y), flexvs.map(mkdprime), initvs), ctxtfree,
              devinfo)
          mkquant(vl, body)
        }
      case Lambda(vl, fma) =>
        val vs = vl.varlist1
        // Flexible variables bound by a lambda are reported as an error through
        // print_error_anyfail; otherwise only the body is rewritten.
        if (vs.exists(_.flexiblep))
          print_error_anyfail(lformat("seq-lst-app-fma: flexvars ~A bound by lambda", vs))
        mklambda(vl, seq_lst_app_fma(fma, theta0, ctxtfree, devinfo))
      // The three parts of a normal form are rewritten separately and recombined: conjunction for
      // Tl_Dnf, disjunction for Tl_Cnf.
      case Tl_Dnf(tl_nf_tau, tl_nf_blck, tl_nf_phi) =>
        return mk_t_f_conjunction(List(seq_lst_app_fma(tl_nf_tau,theta0,ctxtfree,devinfo),
          seq_lst_app_fma(tl_nf_blck,theta0,ctxtfree,devinfo), seq_lst_app_fma(tl_nf_phi,theta0,ctxtfree,devinfo)))
      case Tl_Cnf(tl_nf_tau, tl_nf_blck, tl_nf_phi) =>
        return mk_t_f_disjunction(List(seq_lst_app_fma(tl_nf_tau,theta0,ctxtfree,devinfo),
          seq_lst_app_fma(tl_nf_blck,theta0,ctxtfree,devinfo), seq_lst_app_fma(tl_nf_phi,theta0,ctxtfree,devinfo)))
      // Any other shape is reported as an error.
      case x => print_error_anyfail(lformat("seq-lst-app-fma: Unknown formula '~A'", x))
    }
  }

  /**
   * Collects the variables seq_lst_app must replace: for tau formulas, the union of unprimed,
   * primed and double-primed variables; static formulas, Blocked, Laststep and the next operators
   * add none. Quantified variables are removed, and for normal forms only the tau part is
   * searched. Shapes not listed, such as Ite or Box, are reported as errors unless they are static
   * or tau.
   */
  def seq_lst_vars_fma(phi : Expr) : List[Xov] = {
    if (phi.tl_staticp) return List()
    else if (phi.tl_taup) {
        val fma = phi
        return detunion(fma.unprimedvars, detunion(fma.primedvars, fma.dprimedvars))
    } else phi match {
      case Neg(fma) => seq_lst_vars_fma(fma)
      case Dis(fma1, fma2) => detunion(seq_lst_vars_fma(fma1), seq_lst_vars_fma(fma2))
      case Con(fma1, fma2) => detunion(seq_lst_vars_fma(fma1), seq_lst_vars_fma(fma2))
      case Imp(fma1, fma2) => detunion(seq_lst_vars_fma(fma1), seq_lst_vars_fma(fma2))
      case Equiv(fma1, fma2) => detunion(seq_lst_vars_fma(fma1), seq_lst_vars_fma(fma2))
      case FormulaPattern.Blocked() => List()
      case Laststep => List()
      case Snx(fma) => List()
      case Wnx(fma) => List()
      // Bound variables are subtracted after collecting from the body, so only free occurrences
      // are returned.
      case All(vl, fma) => detdifference(seq_lst_vars_fma(fma), vl.varlist1)
      case Ex(vl, fma) => detdifference(seq_lst_vars_fma(fma), vl.varlist1)
      case Tl_Dnf(tl_nf_tau, tl_nf_blck, tl_nf_phi) => seq_lst_vars_fma(tl_nf_tau)
      case Tl_Cnf(tl_nf_tau, tl_nf_blck, tl_nf_phi) => seq_lst_vars_fma(tl_nf_tau)
      case x => print_error_anyfail(lformat("seq-lst-vars-fma: Unknown formula '~A'", x))
    }
  }




  /**
   * Builds the last-step rewrite of the sequent ants |- sucs and returns the state holding it,
   * with its single goal info updated.
   */
  def seq_lst_app[A](ants : List[Expr], sucs : List[Expr], state : Tlstate[A]) : Tlstate[Seq] = {
    /* ys0 = vars of formula that must be replaced
     * xs = new vars replacing the ys */

    val ys0 = detunion(ants.map(seq_lst_vars_fma).
      foldLeft(List() : List[Xov])(detunion[Xov]),
      sucs.map(seq_lst_vars_fma).
        foldLeft(List() : List[Xov])(detunion[Xov]))
    val forbs = mkseq(mkfl1(ants), mkfl1(sucs)).free

    val xs = get_new_static_vars_if_needed(ys0, forbs, state.st_devinfo)
    // Each y in ys0 is paired with its x three times, for y, y' and y'', so all three forms
    // collapse onto the same static variable. Example: ys0 = [x], xs = [x0] gives x->x0, x'->x0,
    // x''->x0.
    val theta0 = zip(ys0,xs) ::: zip(ys0.map(mkprime),xs) ::: zip(ys0.map(mkdprime),xs)

    val (ctxtfree, devinfo) = (state.st_ctxtfree, state.st_devinfo)
    val ants0 = ants.map((x : Expr) => seq_lst_app_fma(x, theta0, ctxtfree, devinfo))
    val sucs0 = sucs.map((x : Expr) => seq_lst_app_fma(x, theta0, ctxtfree, devinfo))

    // Exactly one goal info must be present; any other count is reported as an error before head
    // is taken.
    if (1 != state.st_infos.length) {
      print_error_anyfail("Not one goalinfo in seq-stp-app")
    }
    val ginfo = state.st_infos.head
    // The "tlweaken" cut info is reset to an empty list, dropping whatever it held.
    val newginfo = ginfo.set_goal_heuristic_info("tlweaken", LheuinfoConstrs.mklcutinfo(List()))
    state.setSt_infos(List(newginfo)).setSt_obj(mkseq(mkfl1(ants0), mkfl1(sucs0)))
  }

  /**
   * Rewrites phi for taking one step: Laststep becomes false, Blocked becomes bx, and Snx or Wnx
   * yield their argument unchanged. theta maps each flexible variable, its primed form and its
   * double-primed form to the variables that stand for them after the step.
   */
  def seq_stp_app_fma(phi : Expr, theta : List[(Expr,Xov)], bx : Expr, ctxtfree : List[Xov],
                      devinfo : Devinfo) : Expr = {

    if (phi.tl_staup) {
      val fma = phi
      // For a state formula theta is extended with Laststep->false and Blocked->bx before
      // substituting.
      val new_theta = (Laststep, globalsig.bool_false) :: (mkblocked, bx) :: theta
      return fma.mapping_apply_expr(new_theta, ctxtfree)
    } else phi match {
      case Neg(fma) =>
        return mkneg(seq_stp_app_fma(fma, theta, bx, ctxtfree, devinfo))
      case Con(fma1, fma2) => return mkcon(seq_stp_app_fma(fma1, theta, bx, ctxtfree, devinfo),
        seq_stp_app_fma(fma2, theta, bx, ctxtfree, devinfo))
      case Dis(fma1, fma2) => return mkdis(seq_stp_app_fma(fma1, theta, bx, ctxtfree, devinfo),
        seq_stp_app_fma(fma2, theta, bx, ctxtfree, devinfo))
      case Imp(fma1, fma2) =>
        return mkimp(seq_stp_app_fma(fma1, theta, bx, ctxtfree, devinfo),
          seq_stp_app_fma(fma2, theta, bx, ctxtfree, devinfo))
      case Equiv(fma1, fma2) =>
        return mkequiv(seq_stp_app_fma(fma1, theta, bx, ctxtfree, devinfo),
          seq_stp_app_fma(fma2, theta, bx, ctxtfree, devinfo))
      case Ite(fma1, fma2, fma3) =>
        return mkite(seq_stp_app_fma(fma1, theta, bx, ctxtfree, devinfo),
          seq_stp_app_fma(fma2, theta, bx, ctxtfree, devinfo),
          seq_stp_app_fma(fma3, theta, bx, ctxtfree, devinfo))
      // bx is true, false, or a fresh boolean variable chosen by seq_stp_app from the sequent's
      // blocked status.
      case FormulaPattern.Blocked() => return bx
      case Laststep => return globalsig.bool_false
      // The argument of a next operator is returned without applying theta, so it keeps its
      // original variables.
      case Snx(fma) => return fma
      case Wnx(fma) => return fma
      // Same shadowing and renaming as in seq_lst_app_fma, but each bound flexible variable gets
      // two fresh static variables: initvs for the current value and nextvs for the next one.
      case All(vl, fma) =>
        val vs = vl.varlist1
        val theta0 = theta.filterNot(pa => { val v = pa._1; vs.contains(if (!v.primep && !v.dprimep) v else v.fma) })
        val rhstheta0 = snds(theta0)
        val forbbx = if (bx.xovp) List(bx.asInstanceOf[Xov]) else List() // to prevent capture of bx in mkall below, put it in the forbidden list
        val forbs0 = detunion(vs, rhstheta0)
        val forbs = forbbx ::: detunion(forbs0, detunion(fma.variables_expr, fma.free))

        val torenamevs = detintersection(vs, rhstheta0)
        val renamevs = get_new_vars_if_needed(torenamevs, forbs)
        val renbdy = fma.replace(torenamevs, renamevs, true)
        val renvs = el2xl(replace_exprs(vs, torenamevs, renamevs, true))
        val (flexvs, rigidvs) = divide(((x : Xov) => x.flexiblep), renvs)

        // Only rigid variables are bound here, so the quantifier is rebuilt around the rewritten
        // body.
        if (flexvs.isEmpty) mkall(mkvl1(renvs), seq_stp_app_fma(renbdy, theta0, bx,
          ctxtfree, devinfo))
        else {
          val forbs1 = renamevs ::: forbs
          val initvs = get_new_static_vars_if_needed(flexvs, forbs1, devinfo)
          // nextvs must avoid initvs too, otherwise the two lists could share names.
          val nextvs =
            get_new_static_vars_if_needed(flexvs, detunion(forbs1, initvs), devinfo)

          // The side condition initvs = nextvs is assumed when bx is true, dropped when it is
          // false, and guarded by bx when bx is a variable.
          val bdy2thl =
            ((if (bx == globalsig.bool_true) List(mk_con_equation(initvs,nextvs))
              else if (bx == globalsig.bool_false) List()
              else List(mkimp(bx,mk_con_equation(initvs,nextvs)))))

          // In the body v maps to its init variable, v' to its next variable, and v'' back to v
          // itself. These pairs come before theta0 in the list.
          val tcl = seq_stp_app_fma(renbdy,
            mapcar2((x : Expr, y : Xov) => (x, y), flexvs, initvs) :::
              mapcar2((flv : Xov, nxv : Xov) => (mkprime(flv), nxv), flexvs, nextvs) :::
              flexvs.map((flv : Xov) => (mkdprime(flv), flv)) ::: theta0,
            bx,
            ctxtfree,
            devinfo)

          // The universal case assumes the side condition as a premise; the result binds the init
          // and next variables outside a quantifier over the renamed variables.
          val nbdy = if(bdy2thl.isEmpty) tcl else mkimp(bdy2thl.head,tcl)
          return mkall(mkvl1(initvs ::: nextvs),
            mkall(mkvl1(renvs), nbdy))
        }
      // Dual of the All case: the same variables and substitution, but the side condition is
      // conjoined and the quantifiers are existential.
      case Ex(vl, fma) =>
        val vs = vl.varlist1
        val theta0 = theta.filterNot(pa => { val v = pa._1; vs.contains(if (!v.primep && !v.dprimep) v else v.fma) })
        val rhstheta0 = snds(theta0)
        val forbbx = if (bx.xovp) List(bx.asInstanceOf[Xov]) else List() // to prevent capture of bx in mkex below, put it in the forbidden list
        val forbs0 = detunion(vs, rhstheta0)
        val forbs = forbbx ::: detunion(forbs0, detunion(fma.variables_expr, fma.free))
        val torenamevs = detintersection(vs, rhstheta0)
        val renamevs = get_new_vars_if_needed(torenamevs, forbs)
        val renbdy = fma.replace(torenamevs, renamevs, true)
        val renvs = el2xl(replace_exprs(vs, torenamevs, renamevs, true))
        val (flexvs, rigidvs) = divide(((x : Xov) => x.flexiblep), renvs)

        if (flexvs.isEmpty) mkex(mkvl1(renvs), seq_stp_app_fma(renbdy, theta0, bx,
          ctxtfree, devinfo))
        else {
          val forbs1 = renamevs ::: forbs
          val initvs = get_new_static_vars_if_needed(flexvs, forbs1, devinfo)
          val nextvs =
            get_new_static_vars_if_needed(flexvs, detunion(forbs1, initvs), devinfo)

          val whl =
            seq_stp_app_fma(renbdy,
              mapcar2((x : Expr, y : Xov) => (x, y), flexvs, initvs) :::
                mapcar2((flv : Xov, nxv : Xov) => (mkprime(flv), nxv), flexvs, nextvs) :::
                flexvs.map((flv : Xov) => (mkdprime(flv), flv)) ::: theta0,
              bx,
              ctxtfree,
              devinfo)

          // The same three-way choice on bx as bdy2thl, with conjunction instead of implication.
          val whl2 =
            if (bx == globalsig.bool_true)
              mkcon(mk_con_equation(initvs, nextvs),
                whl)
            else if (bx == globalsig.bool_false)
              whl
            else
              mkcon(mkimp(bx,
                mk_con_equation(
                  initvs,
                  nextvs)),
                whl)

          return mkex(mkvl1(initvs ::: nextvs),
            mkex(mkvl1(renvs), whl2))
        }

      case Lambda(vl, fma) =>
        val vs = vl.varlist1
        if (vs.exists(_.flexiblep))
          print_error_anyfail(lformat("seq-lst-app-fma: flexvars ~A bound by lambda", vs))
        mklambda(vl, seq_stp_app_fma(fma, theta, bx, ctxtfree, devinfo))

      // Unlike seq_lst_app_fma, the program is mapped with theta alone, without the Laststep or
      // Blocked entries.
      case Box(prog, fma) => return mkbox(prog.mapping_apply_dl(theta), seq_stp_app_fma(fma, theta, bx, ctxtfree, devinfo))
      case Dia(prog, fma) => return mkdia(prog.mapping_apply_dl(theta), seq_stp_app_fma(fma, theta, bx, ctxtfree, devinfo))
      case Sdia(prog, fma) => return mksdia(prog.mapping_apply_dl(theta), seq_stp_app_fma(fma, theta, bx, ctxtfree, devinfo))

      case Tl_Dnf(tl_nf_tau, tl_nf_blck, tl_nf_phi) =>
        return mk_t_f_conjunction(List(seq_stp_app_fma(tl_nf_tau,theta,bx,ctxtfree,devinfo),
          seq_stp_app_fma(tl_nf_blck,theta,bx,ctxtfree,devinfo), seq_stp_app_fma(tl_nf_phi,theta,bx,ctxtfree,devinfo)))
      case Tl_Cnf(tl_nf_tau, tl_nf_blck, tl_nf_phi) =>
        return mk_t_f_disjunction(List(seq_stp_app_fma(tl_nf_tau,theta,bx,ctxtfree,devinfo),
          seq_stp_app_fma(tl_nf_blck,theta,bx,ctxtfree,devinfo), seq_stp_app_fma(tl_nf_phi,theta,bx,ctxtfree,devinfo)))

      // Formulas for which tlclosp holds are returned unchanged; every other unmatched shape is an
      // error.
      case x if x.tlclosp => return x
      case x => print_error_anyfail(lformat("seq-stp-app-fma: Unknown formula '~A'", x))
    }
  }

  /**
   * Applies the step to the sequent ants |- sucs and returns the state holding the rewritten
   * sequent plus any side condition on the blocked status.
   */
  def seq_stp_app[A](ants : List[Expr], sucs : List[Expr], state : Tlstate[A]) : Tlstate[Seq] = {

    var devinfo = state.st_devinfo
    val ctxtfree = state.st_ctxtfree
    val seq = mkseq(mkfl1(ants), mkfl1(sucs))
    // seq_blocksp gives the blocked status of the whole sequent as true, false or unknown, and
    // that status selects bx below.
    val blockedbot = seq.seq_blocksp
    var forbs = seq.variables
    val flexvars = forbs.filter(_.flexiblep)
    // Two rounds of fresh static names: xs0 for current values and xs1 for next values; forbs
    // grows after each round so xs1 avoids xs0. Example: flexible x with fresh x0, x1 gives x->x0,
    // x'->x1, x''->x, so a state formula x' = x + 1 becomes x1 = x0 + 1.
    val xs0 = get_new_static_vars_if_needed(flexvars, forbs, devinfo)
    forbs = xs0 ::: forbs
    val xs1 = get_new_static_vars_if_needed(flexvars, forbs, devinfo)
    forbs = xs1 ::: forbs
    val theta = zip(flexvars,xs0) ::: zip(flexvars.map(mkprime),xs1) ::: zip(flexvars.map(mkdprime),flexvars)
    // When the status is unknown, a fresh boolean variable avoiding all names so far is used.
    val bx = if (blockedbot.trup) globalsig.bool_true
    else if (blockedbot.falp) globalsig.bool_false
    else get_new_vars_if_needed(List(globalsig.bool_var), forbs).head

    devinfo = state.st_devinfo
    val ants0 = ants.map((x : Expr) => seq_stp_app_fma(x, theta, bx, ctxtfree, devinfo))
    val sucs0 = sucs.map((x : Expr) => seq_stp_app_fma(x, theta, bx, ctxtfree, devinfo))

    if (1 != state.st_infos.length) {
      print_error_anyfail("Not one goalinfo in seq-stp-app")
    }
    val ginfo = state.st_infos.head

    // The new static variables are appended to any existing "tlweaken" cut list, or to an empty
    // list if there is none.
    val old_si = orl(ginfo.get_goal_heuristic_info("tlweaken").cutfmalist, List())
    val newginfo0 = ginfo.set_goal_heuristic_info("tlweaken",
      LheuinfoConstrs.mklcutinfo(old_si ::: xs0 ::: xs1))
    // If the sequent is blocked the antecedent gains xs0 = xs1; if that is unknown it gains bx ->
    // (xs0 = xs1); when not blocked nothing is added.
    val blockedphis = if (blockedbot.trup) List(mk_con_equation(xs0,xs1))
    else if (blockedbot.unkp) List(mkimp(bx,mk_con_equation(xs0,xs1)))
    else List()
    // The goal info's side-formula count is incremented only when such a formula was added, which
    // keeps it in step with the antecedent.
    val newginfo = if(blockedphis.isEmpty) newginfo0 else newginfo0.inc_sidefmano
    state.setSt_infos(List(newginfo)).setSt_obj(mkseq(mkfl1(ants0 ::: blockedphis), mkfl1(sucs0)))
  }

  /**
   * Applicable when the antecedent has a negated Laststep, an Snx, or a Tl_Dnf whose phi part is
   * Snx, or when the succedent has Laststep, a Wnx, or a Tl_Cnf whose phi part is Wnx. In that
   * case it returns a deferred call to seq_stp_app; otherwise it returns fail.
   */
  def seq_stp_tst(state : Tlstate[Seq]) : () => Tlstate[Seq] = {
    val in = state.st_obj
    val ants = in.ant.fmalist1
    val sucs = in.suc.fmalist1
    if (
      (ants.exists((phi : Expr) => (phi.negp && phi.fma.laststepp) || phi.snxp || (phi.tl_dnfp && phi.tl_nf_phi.snxp)) ||
        sucs.exists((phi : Expr) => phi.laststepp || phi.wnxp || (phi.tl_cnfp && phi.tl_nf_phi.wnxp))))
      () => seq_stp_app(ants,sucs,state)
    else fail
  }

  /**
   * Same test and result as seq_stp_tst; this is the variant seq_stp0 uses.
   */
  def seq_stp_tst_fun(state : Tlstate[Seq]) : () => Tlstate[Seq] = {
    val in = state.st_obj
    val ants = in.ant.fmalist1
    val sucs = in.suc.fmalist1
    if (
      (ants.exists((phi : Expr) => (phi.negp && phi.fma.laststepp) || phi.snxp || (phi.tl_dnfp && phi.tl_nf_phi.snxp)) ||
        sucs.exists((phi : Expr) => phi.laststepp || phi.wnxp || (phi.tl_cnfp && phi.tl_nf_phi.wnxp))))
      () => seq_stp_app(ants,sucs,state)
    else fail

  }

}
