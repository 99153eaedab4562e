/*
 * Runs the simplifier loop over a structured sequent, whose antecedent and succedent are split
 * into equations, predicates, others and dl formulas. simplify_strseq repeats four passes until a
 * round makes no change. insert_eq_var_all substitutes variable equations, simplify_all_fmas_level
 * simplifies each formula against all the others, insert_eq_term_all replaces compound terms by
 * their equations, and forward adds forward-rule results. A Closed result at any point ends the
 * loop as proven. Progress is tracked through globalsimpopts.simp_simplified, and the flags
 * simp_antp, simp_level and simp_indhyp must be set before the inner calls read them.
 */
package kiv.simplifier

import kiv.basic._
import kiv.expr._
import kiv.expr.FormulaPattern.Neg
import kiv.kivstate.Options
import kiv.proof.Fmainfo
import kiv.proof.Tree
import kiv.gui._
import kiv.printer.prettyprint._
import kiv.util._
import kiv.util.basicfuns._
import kiv.rewrite.rewriting
import kiv.signature.globalsig

trait SimplifyLoopStructseq { self: Structseq =>
  final def simplify_all_fmas(ant_sucinfos: (List[Fmainfo], List[Fmainfo])):
                                                          (Okstructseq, (List[Fmainfo], List[Fmainfo])) =
    {
    var todo_anteqs = anteqs
    var todo_antpreds = antpreds
    var todo_antothers = antothers
    // The induction hypothesis, the last antdls entry, is kept out of the loop. It is simplified
    // once below and placed in done_antdls.
    var todo_antdls = if (globalsimpopts.simp_indhyp) antdls.init else antdls
    var todo_antinfos = ant_sucinfos._1
    var todo_suceqs = suceqs
    var todo_sucpreds = sucpreds
    var todo_sucothers = sucothers
    var todo_sucdls = sucdls
    var todo_sucinfos = ant_sucinfos._2

    // Done lists are built by prepending, so they hold formulas in reverse order of processing.
    var done_anteqs: List[Expr] = Nil
    var done_antpreds: List[Expr] = Nil
    var done_antothers: List[Expr] = Nil
    var done_antdls: List[Expr] = Nil
    var done_antinfos: List[Fmainfo] = Nil
    var done_suceqs: List[Expr] = Nil
    var done_sucpreds: List[Expr] = Nil
    var done_sucothers: List[Expr] = Nil
    var done_sucdls: List[Expr] = Nil
    var done_sucinfos: List[Fmainfo] = Nil

    def get_sidefmas = Structseq(todo_anteqs ::: done_anteqs, todo_antpreds ::: done_antpreds,
      todo_antothers ::: done_antothers, todo_antdls ::: done_antdls,
      todo_suceqs ::: done_suceqs, todo_sucpreds ::: done_sucpreds,
      todo_sucothers ::: done_sucothers, todo_sucdls ::: done_sucdls)

    // The result sequent, made only of the done lists.
    def don_strseq = Structseq(done_anteqs, done_antpreds, done_antothers, done_antdls,
      done_suceqs, done_sucpreds, done_sucothers, done_sucdls)

    def add_newstrseq(new_strseq: Structseq, fmainfo: Fmainfo) {
      val Structseq(new_anteqs, new_antpreds, new_antothers, new_antdls, new_suceqs, new_sucpreds, new_sucothers, new_sucdls) = new_strseq
      val new_antinfos = primitive.make_list(new_antdls.length, fmainfo)
      val new_sucinfos = primitive.make_list(new_sucdls.length, fmainfo)
      if ((!new_anteqs.isEmpty || !new_antpreds.isEmpty) || (!new_suceqs.isEmpty || !new_sucpreds.isEmpty)) {
        todo_anteqs = ((todo_anteqs ::: done_anteqs.reverse) ::: new_anteqs)
        todo_antpreds = ((todo_antpreds ::: done_antpreds.reverse) ::: new_antpreds)
        todo_antothers = ((todo_antothers ::: done_antothers.reverse) ::: new_antothers)
        // The hypothesis sits last in done_antdls, because it was placed first and later entries
        // are prepended. init keeps it from being requeued.
        todo_antdls = ((todo_antdls ::: (if (globalsimpopts.simp_indhyp) done_antdls.init else done_antdls).reverse) ::: new_antdls)
        todo_suceqs = ((todo_suceqs ::: done_suceqs.reverse) ::: new_suceqs)
        todo_sucpreds = ((todo_sucpreds ::: done_sucpreds.reverse) ::: new_sucpreds)
        todo_sucothers = ((todo_sucothers ::: done_sucothers.reverse) ::: new_sucothers)
        todo_sucdls = ((todo_sucdls ::: done_sucdls.reverse) ::: new_sucdls)
        todo_antinfos = ((todo_antinfos ::: done_antinfos.reverse) ::: new_antinfos)
        todo_sucinfos = ((todo_sucinfos ::: done_sucinfos.reverse) ::: new_sucinfos)
        // The hypothesis stays done while all other done lists are emptied.
        done_anteqs = Nil; done_antpreds = Nil; done_antothers = Nil; done_antdls = if (globalsimpopts.simp_indhyp) List(done_antdls.last) else Nil; done_antinfos = Nil
        done_suceqs = Nil; done_sucpreds = Nil; done_sucothers = Nil; done_sucdls = Nil; done_sucinfos = Nil
      }
      else {
        todo_antothers = todo_antothers ::: new_antothers
        todo_antdls = todo_antdls ::: new_antdls
        todo_sucothers = todo_sucothers ::: new_sucothers
        todo_sucdls = todo_sucdls ::: new_sucdls
        todo_antinfos = todo_antinfos ::: new_antinfos
        todo_sucinfos = todo_sucinfos ::: new_sucinfos
      }
    }
    // The loop runs as a non-invertible, discarding simplification. simp_antp is then set for each
    // formula according to its side.
    globalsimpopts.simp_invp = false
    globalsimpopts.simp_discp = true
    globalsimpopts.simp_antp = true
    // Only conjuncts that apply a variable function are simplified. The hypothesis is rebuilt only
    // if simp_simplified became true, and that flag is then restored or-ed with this change.
    if (globalsimpopts.simp_indhyp) {
      val save_simpp = globalsimpopts.simp_simplified
      globalsimpopts.simp_simplified = false
      val ih = antdls.last
      val ihs = ih.split_conjunction
      val simpihs = primitive.smapcar({ one_ih: Expr =>
        if (!(one_ih.app && one_ih.fct.xovp)) one_ih
        else {
          val phi1 = get_sidefmas.simplify_expr0_toplevel(one_ih,Nil)
          if (null == phi1) one_ih else { simplify.simplified_success; phi1 }
        }
      }, ihs)
      done_antdls = List(if (globalsimpopts.simp_simplified) exprfuns.mkrawconjunction(simpihs) else ih)
      globalsimpopts.simp_simplified = save_simpp || globalsimpopts.simp_simplified
    }

    while (true) {
      if (globalsimpopts.simp_debug)
        println(lformat("PPLRewriting [level ~A]~%[todo] ~A~%[done] ~A~%~%", globalsimpopts.simp_level, Structseq(todo_anteqs, todo_antpreds, todo_antothers, todo_antdls, todo_suceqs, todo_sucpreds, todo_sucothers, todo_sucdls).zpp, don_strseq.zpp))

      if (!todo_anteqs.isEmpty) {
        val phi = todo_anteqs.head; todo_anteqs = todo_anteqs.tail
        globalsimpopts.simp_antp = true
        val sidefmas = get_sidefmas
        // A null result means nothing applied, and the formula moves to done unchanged.
        val phi1 = sidefmas.simplify_expr0_toplevel(phi,Nil)
        if (null == phi1) { done_anteqs = phi :: done_anteqs }
        else {
          // Splitting the simplified formula can yield Closed, which means the goal is proven and
          // ends the whole loop.
          val new_strseq = simplify.simplify_predlogic(List(phi1), Nil, sidefmas.freevars_strseq, false)
          if (globalsimpopts.simp_debug)
            println(lformat("PPL:simplify-all-fmas: case ant-eqs: simplified ~A to ~A~%", phi, phi1))
          simplify.simplified
          new_strseq match {
            case Closed => return (new_strseq, (Nil, Nil)); case strseq: Structseq => add_newstrseq(strseq, Fmainfo.default_fmainfo) }
        }
      }
      else if (!todo_suceqs.isEmpty) {
        val phi = todo_suceqs.head; todo_suceqs = todo_suceqs.tail
        globalsimpopts.simp_antp = false
        val sidefmas = get_sidefmas
        val phi1 = sidefmas.simplify_expr0_toplevel(phi,Nil)
        if (null == phi1) { done_suceqs = phi :: done_suceqs }
        else {
          val new_strseq = simplify.simplify_predlogic(Nil, List(phi1), sidefmas.freevars_strseq, false)
          if (globalsimpopts.simp_debug)
            println(lformat("PPL:simplify-all-fmas: case suc-eqs: simplified ~A to ~A~%", phi, phi1))
          simplify.simplified
          new_strseq match {
            case Closed => return (new_strseq, (Nil, Nil)); case strseq: Structseq => add_newstrseq(strseq, Fmainfo.default_fmainfo) }
        }
      }
      else if (!todo_antpreds.isEmpty) {
        val phi = todo_antpreds.head; todo_antpreds = todo_antpreds.tail
        globalsimpopts.simp_antp = true
        val sidefmas = get_sidefmas
        val phi1 = sidefmas.simplify_expr0_toplevel(phi,Nil)
        if (null == phi1) { done_antpreds = phi :: done_antpreds }
        else {
          val new_strseq = simplify.simplify_predlogic(List(phi1), Nil, sidefmas.freevars_strseq, false)
          if (globalsimpopts.simp_debug)
            println(lformat("PPL:simplify-all-fmas: case ant-preds: simplified ~A to ~A~%", phi, phi1))
          simplify.simplified
          new_strseq match {
            case Closed => return (new_strseq, (Nil, Nil)); case strseq: Structseq => add_newstrseq(strseq, Fmainfo.default_fmainfo) }
        }
      }
      else if (!todo_sucpreds.isEmpty) {
        val phi = todo_sucpreds.head; todo_sucpreds = todo_sucpreds.tail
        globalsimpopts.simp_antp = false
        val sidefmas = get_sidefmas
        val phi1 = sidefmas.simplify_expr0_toplevel(phi,Nil)
        if (null == phi1) { done_sucpreds = phi :: done_sucpreds }
        else {
          val new_strseq = simplify.simplify_predlogic(Nil, List(phi1), sidefmas.freevars_strseq, false)
          if (globalsimpopts.simp_debug)
            println(lformat("PPL:simplify-all-fmas: case suc-preds: simplified ~A to ~A~%", phi, phi1))
          simplify.simplified
          new_strseq match {
            case Closed => return (new_strseq, (Nil, Nil)); case strseq: Structseq => add_newstrseq(strseq, Fmainfo.default_fmainfo) }
        }
      }

      else if (globalsimpopts.simp_level == 1) {
        if (!todo_antothers.isEmpty) {
          val phi = todo_antothers.head; todo_antothers = todo_antothers.tail
          globalsimpopts.simp_antp = true
          val sidefmas = get_sidefmas
          val phi1 = sidefmas.simplify_expr0_toplevel(phi,Nil)
          if (null == phi1) { done_antothers = phi :: done_antothers }
          else {
            val new_strseq = simplify.simplify_predlogic(List(phi1), Nil, sidefmas.freevars_strseq, false)
            if (globalsimpopts.simp_debug)
              println(lformat("PPL:simplify-all-fmas: case ant-others: simplified ~A to ~A~%", phi, phi1))
            simplify.simplified
            new_strseq match {
              case Closed => return (new_strseq, (Nil, Nil)); case strseq: Structseq => add_newstrseq(strseq, Fmainfo.default_fmainfo) }
          }
        }
        else if (!todo_sucothers.isEmpty) {
          val phi = todo_sucothers.head; todo_sucothers = todo_sucothers.tail
          globalsimpopts.simp_antp = false
          val sidefmas = get_sidefmas
          val phi1 = sidefmas.simplify_expr0_toplevel(phi,Nil)
          if (null == phi1) { done_sucothers = phi :: done_sucothers }
          else {
            val new_strseq = simplify.simplify_predlogic(Nil, List(phi1), sidefmas.freevars_strseq, false)
            if (globalsimpopts.simp_debug)
              println(lformat("PPL:simplify-all-fmas: case suc-others: simplified ~A to ~A~%", phi, phi1))
            simplify.simplified
            new_strseq match {
              case Closed => return (new_strseq, (Nil, Nil)); case strseq: Structseq => add_newstrseq(strseq, Fmainfo.default_fmainfo) }
          }
        }
        else if (!todo_antdls.isEmpty) {
          // Each dl formula pops its info as well, and the simplified pieces inherit that info
          // instead of the default one.
          val phi = todo_antdls.head; todo_antdls = todo_antdls.tail
          globalsimpopts.simp_antp = true
          val fmainfo = todo_antinfos.head; todo_antinfos = todo_antinfos.tail
          val sidefmas = get_sidefmas
          val phi1 = sidefmas.simplify_expr0_toplevel(phi,Nil)
          if (null == phi1) { done_antdls = phi :: done_antdls; done_antinfos = fmainfo :: done_antinfos }
          else {
            val new_strseq = simplify.simplify_predlogic(List(phi1), Nil, sidefmas.freevars_strseq, true)
            if (globalsimpopts.simp_debug)
              println(lformat("PPL:simplify-all-fmas: case ant-dls: simplified ~A to ~A~%", phi, phi1))
            simplify.simplified
            new_strseq match {
              case Closed => return (new_strseq, (Nil, Nil)); case strseq: Structseq => add_newstrseq(strseq, fmainfo) }
          }
        }
        else if (!todo_sucdls.isEmpty) {
          val phi = todo_sucdls.head; todo_sucdls = todo_sucdls.tail
          globalsimpopts.simp_antp = false
          val fmainfo = todo_sucinfos.head; todo_sucinfos = todo_sucinfos.tail
          val sidefmas = get_sidefmas
          val phi1 = sidefmas.simplify_expr0_toplevel(phi,Nil)
          if (null == phi1) { done_sucdls = phi :: done_sucdls; done_sucinfos = fmainfo :: done_sucinfos }
          else {
            val new_strseq = simplify.simplify_predlogic(Nil, List(phi1), sidefmas.freevars_strseq, true)
            if (globalsimpopts.simp_debug)
              println(lformat("PPL:simplify-all-fmas: case suc-dls: simplified ~A to ~A~%", phi, phi1))
            simplify.simplified
            new_strseq match {
              case Closed => return (new_strseq, (Nil, Nil)); case strseq: Structseq => add_newstrseq(strseq, fmainfo) }
          }
        }
        else return (don_strseq, (done_antinfos, done_sucinfos))
      }
      else return (don_strseq, (done_antinfos, done_sucinfos))
    }
    // Only there to give the method its result type, since the loop exits only by return.
    throw new Impossible
  }

  /**
   * Raises simp_level by one around simplify_all_fmas and restores it afterwards, so nested calls
   * see a deeper level. A debug notice is printed when the new level would exceed 2.
   */
  def simplify_all_fmas_level(ant_sucinfos: (List[Fmainfo], List[Fmainfo])): (Okstructseq, (List[Fmainfo], List[Fmainfo])) = {
    val lev = globalsimpopts.simp_level
    if (lev > 1)
      println(lformat("PPL:what's this. we have reached level ~A??~%", lev + 1))
    globalsimpopts.simp_level = lev + 1
    val prog1res = simplify_all_fmas(ant_sucinfos)
    globalsimpopts.simp_level = lev
    prog1res
  }

  /**
   * With nofailp true an unchanged sequent is still returned; with false, None tells the caller
   * nothing changed. The method recurses while any pass sets simp_simplified, carrying the infos
   * from simplify_all_fmas_level into the next round.
   */
  def simplify_strseq(ant_sucinfos: (List[Fmainfo], List[Fmainfo]), nofailp: Boolean):
  Option[(Okstructseq, (List[Fmainfo], List[Fmainfo]))] =
    {
      // Reset each round so the flag reflects only this round's passes.
      globalsimpopts.simp_simplified = false
      if (globalsimpopts.simp_debug)
        println(lformat("PPLsimplify-strseq: (nofail? = ~A) called with ~A~%~%", if (nofailp) "t" else "f", self.zpp))
      // An axiom sequent is closed at once, without further passes.
      if (axiom_test_strseq) Some((Closed, (Nil, Nil)))
      else {
        if (globalsimpopts.simp_debuginseq)
          println(lformat("PPLsimplify-strseq: before insert-eq-var-all simplified is ~A~%", globalsimpopts.simp_simplified))
        val okstrseq1a = insert_eq_var_all
        val okstrseq1 = okstrseq1a
        okstrseq1 match {
          case Closed => Some((okstrseq1, (Nil, Nil)))
          case strseq1: Structseq =>
            if (globalsimpopts.simp_debug)
              println(lformat("PPL:simplified? = ~A after insert-eq-var-all~%PPLsimplified to~%~A~%", if (globalsimpopts.simp_simplified) "t" else "f", strseq1.zpp))
            val strseq2_infos = strseq1.simplify_all_fmas_level(ant_sucinfos)
            val okstrseq2 = strseq2_infos._1
            if (globalsimpopts.simp_debug)
              println(lformat("PPL:simplified? = ~A after simplify-all-fmas-level~%~%", if (globalsimpopts.simp_simplified) "t" else "f"))
            okstrseq2 match {
              case Closed => Some((okstrseq2, (Nil, Nil)))
              case strseq2: Structseq =>
                val strseq3 = strseq2.insert_eq_term_all
                if (globalsimpopts.simp_debug)
                  println(lformat("PPL:simplified? = ~A after insert-eq-term-all~%~%", if (globalsimpopts.simp_simplified) lformat("T with result ~A ", strseq3.zpp) else "f"))
                // forward gives None when no forward rule fired; a result counts as progress.
                val strseq4 = { val strseq4b = strseq3.forward; if (strseq4b.isEmpty) strseq3 else { simplify.simplified_success; strseq4b.get } }
                if (globalsimpopts.simp_debug)
                  println(lformat("PPL:simplified? = ~A after forward~%~%", if (globalsimpopts.simp_simplified) "t" else "f"))
                strseq4 match {
                  case Closed => Some((strseq4, (Nil, Nil)))
                  case strseq4: Structseq =>
                    if (globalsimpopts.simp_simplified) {
                      globalsimpopts.simp_first_simplify_strseq = false
                      // Later rounds always pass nofailp true, so once the first round changed
                      // something the method never returns None.
                      strseq4.simplify_strseq(strseq2_infos._2, true)
                    }
                    else if (nofailp) Some((strseq4, strseq2_infos._2)) else None
                }
            }
        }
      }
    }

  /**
   * Simplifies a single formula rather than a sequent, calling simplify_expr0_check on self. It
   * first resets the shared options with the given side and mode flags and simp_level 1. It
   * returns the printed flag, the result formula, the deduplicated rules used, the forwarded
   * formulas and an empty tree list.
   */
  def pp_simplify_expr (phi : Expr, inseqs : List[Expr], antep : Boolean, discardp : Boolean,
                        invertiblep : Boolean, simpstuff : Datasimpstuff, forwardinfo : Forwardsimpinfo,
                        opts : Options) : (Boolean, (((Expr,List[Csimprule]),List[Expr]),List[Tree])) = {
    globalsimpopts.simp_antp = antep
    globalsimpopts.simp_discp = discardp
    globalsimpopts.simp_invp = invertiblep
    globalsimpopts.simp_qsimp = true
    globalsimpopts.simp_topp = false
    globalsimpopts.simp_simpstuff = simpstuff
    globalsimpopts.simp_alreadyforwarded = forwardinfo.alreadyforwardedfmas
    globalsimpopts.simp_used_rules = Nil
    globalsimpopts.simp_used_rulno = 0
    globalsimpopts.simp_rulesprinted = false
    globalsimpopts.simp_simplified = false
    globalsimpopts.simp_indhyp = false
    globalsimpopts.simp_first_simplify_strseq = true
    globalsimpopts.simp_level = 1

    simpstuff.dsimplist.maybe_install_rewrite_functions
    forwardinfo.theforwardrules.maybe_install_forward_functions
      val simp_phi : Expr =
      try {
        orl(simplify_expr0_check(phi, inseqs),
          print_error_anyfail(lformat("Unexpected failure in simplify-expr0-check for ~A with inseqs = ~A", phi, inseqs)))
      }
      catch {
        case _: Usererror => fail
      }
      // A null result is reported through fail, like a Usererror.
      if (null == simp_phi) fail
      else (globalsimpopts.simp_rulesprinted, (((simp_phi, primitive.remove_duplicates(globalsimpopts.simp_used_rules)), globalsimpopts.simp_alreadyforwarded), Nil))

  }

  /**
   * Passes straight through to pp_simplify_expr.
   */
  def simplify_expr_ext (phi : Expr, inseqs : List[Expr], antep : Boolean, discardp : Boolean, invertiblep : Boolean,
                         simpstuff : Datasimpstuff, forwardinfo : Forwardsimpinfo, opts : Options) : (Boolean, (((Expr,List[Csimprule]),List[Expr]),List[Tree])) =
    pp_simplify_expr(phi, inseqs, antep, discardp, invertiblep, simpstuff, forwardinfo, opts)

  /**
   * Goes through the antecedent equations in order and picks each one's variable side. When that
   * side is a compound term rather than a variable, operator or numeral, it replaces the term by
   * the other side in every formula except the equation itself. Each equation is read from the
   * updated sequent, so earlier substitutions affect later ones. For example, f(a) = b rewrites
   * f(a) to b everywhere else.
   */
  def insert_eq_term_all : Structseq =
    {
      val is = (1 to anteqs.length).toList
      val strseq = is.foldLeft(self)
      {case (strseq, i) =>
        val ant_eqs = strseq.anteqs
        val equ = ant_eqs (i-1)
        val x_tau_res = equ.select_var_term(globalsimpopts.simp_simpstuff.selvt)
        // Code 2 means term2 is the side to replace; every other code, 0 included, uses term1.
        val (x, tau) = if(2 == x_tau_res) (equ.term2, equ.term1) else (equ.term1, equ.term2)
        if(!x.xovp && !x.anyopp && !x.numeralp && x.termp) {
          Structseq(simplifyaux.subst_trm(x, tau, ant_eqs.take(i-1)) ::: (equ ::
                    simplifyaux.subst_trm(x, tau, ant_eqs.drop(i))), simplifyaux.subst_trm(x, tau, strseq.antpreds),
                    simplifyaux.subst_trm(x, tau, strseq.antothers), simplifyaux.subst_trm(x, tau, strseq.antdls),
                    simplifyaux.subst_trm(x, tau, strseq.suceqs), simplifyaux.subst_trm(x, tau, strseq.sucpreds),
                    simplifyaux.subst_trm(x, tau, strseq.sucothers), simplifyaux.subst_trm(x, tau, strseq.sucdls))
        }
        else strseq
      }
      // Equality with self means nothing changed. Otherwise progress is recorded, and a result
      // that is still strseq_equal to self is reported as an error.
      if (strseq == self) self
      else {
        simplify.simplified_success
        if (strseq.strseq_equal(self)) {
          print_error_fail("insert-eq-term-all: test failed.")
        }
        strseq
       }
    }

  /**
   * Substitutes tau for x across every part of the sequent. A boolean x that stands itself as an
   * equation on either side is removed there, and tau is added back on that side by the result
   * builder. drop is true when x no longer occurs free in any dl formula. Where a formula has no
   * free-variable bag, a flexible x or x in vars_expr counts as occurring. A lambda tau takes the
   * lambda path.
   */
  def insert_one_equation_var(x: Xov, tau: Expr): (Okstructseq, Boolean) = {
    var ant_eqs = self.anteqs;
    val bool_in_antp = (x.typ eq globalsig.bool_sort) && ant_eqs.contains(x)
    ant_eqs = if (bool_in_antp) primitive.remove(x, ant_eqs) else ant_eqs;
    val res_ant_eqs = simplifyaux.substitute_eqlist(List(x), List(tau), ant_eqs);
    var suc_eqs = self.suceqs
    val bool_in_sucp = (x.typ eq globalsig.bool_sort) && suc_eqs.contains(x)
    suc_eqs = if (bool_in_sucp) primitive.remove(x, suc_eqs) else suc_eqs;
    val res_suc_eqs = simplifyaux.substitute_eqlist(List(x), List(tau), suc_eqs)
    val res_ant_preds = simplifyaux.tlsubstitute_fmalist(List(x), List(tau), self.antpreds)
    val res_ant_others = simplifyaux.tlsubstitute_fmalist(List(x), List(tau), self.antothers)
    val res_suc_preds = simplifyaux.tlsubstitute_fmalist(List(x), List(tau), self.sucpreds)
    val res_suc_others = simplifyaux.tlsubstitute_fmalist(List(x), List(tau), self.sucothers)

    val res_ant_dls = for (phi <- self.antdls) yield phi.special_subst(x, tau, false, true)
    val res_suc_dls = for (phi <- self.sucdls) yield phi.special_subst(x, tau, false, true)
    val drop = !(res_ant_dls.exists(phi => {val fre = phi.free_expr_bag; if (fre == None) x.flexiblep || phi.vars_expr.contains(x) else fre.get.contains(x)}) ||
                 res_suc_dls.exists(phi => {val fre = phi.free_expr_bag; if (fre == None) x.flexiblep || phi.vars_expr.contains(x) else fre.get.contains(x)}))
    if (tau.lambdap) simplifyloop.insert_one_equation_var_lambda(res_ant_eqs, res_ant_preds, res_ant_others, res_ant_dls, res_suc_eqs, res_suc_preds, res_suc_others, res_suc_dls, self, x, tau, bool_in_antp, bool_in_sucp, drop)
    else simplifyloop.insert_one_equation_var_part2(res_ant_eqs, res_ant_preds, res_ant_others, res_ant_dls, res_suc_eqs, res_suc_preds, res_suc_others, res_suc_dls, self, x, tau, bool_in_antp, bool_in_sucp, drop)
  }

  /**
   * Handles the equations one at a time, recursing on the rest. Each equation is taken out of the
   * sequent before its variable is chosen. When substitution changed something or x can be
   * dropped, tau is also substituted into the remaining equations, and the equation is put back
   * unless it is dropped. With keepp true nothing is dropped and no progress is recorded.
   */
  final def insert_eq_var(eq_list: List[Expr], keepp: Boolean): Okstructseq = 
  {
    if (eq_list.isEmpty) self
    else {
      val equ = eq_list.head
      val n_strseq = self.del_anteq(equ)
      val x_tau_res = equ.select_var_term_easy(n_strseq)
      if (x_tau_res == 0)
        insert_eq_var(eq_list.tail, keepp)
      else {
        // The codes match select_var_term_easy: 1 or 2 name the side holding the variable, and 3
        // or 4 take it from that side's fma with the negated other side as tau.
        val x_var = ((x_tau_res: @unchecked) match {
          case 1 => equ.term1
          case 2 => equ.term2;
          case 3 => equ.term1.fma;
          case 4 => equ.term2.fma
          case _ => throw Brancherror
        }).asInstanceOf[Xov];
        val tau = (x_tau_res: @unchecked) match {
          case 1 => equ.term2
          case 2 => equ.term1;
          case 3 => Neg(equ.term2);
          case 4 => Neg(equ.term1)
          case _ => throw Brancherror
        };
        val (okins_strseq, drop) = n_strseq.insert_one_equation_var(x_var, tau);
        val done = n_strseq != okins_strseq
        val okstructseq2 = okins_strseq match {
          case Closed => Closed;
          case new_strseq1: Structseq =>
            if (globalsimpopts.simp_debuginseq) {
              val done2 = !n_strseq.strseq_equal(new_strseq1)
              if (!done2 && done)
                print_error_fail("insert-eq-var: set-equal but not equal")
            }
            val dropp = !keepp && drop;
            if (globalsimpopts.simp_debuginseq)
              println(lformat("PPLinsert-eq-var: insert-one-equation-var: done = ~A, drop? = ~A~%", done, dropp))
            if (globalsimpopts.simp_debuginseq && done)
              println(lformat("PPLinsert-eq-var: insert-one-equation-var got ~A, returned ~A~%", n_strseq.zpp, new_strseq1.zpp))
            val okstructseq3 = if (!done && !dropp) insert_eq_var(eq_list.tail, keepp)
            else {
              val new_strseq = if (dropp) {
                // Forwarded formulas whose free variables include the dropped variable are removed
                // from simp_alreadyforwarded.
                globalsimpopts.simp_alreadyforwarded = globalsimpopts.simp_alreadyforwarded.filterNot(x => {val fvs = x.free_expr_bag; (fvs != None && fvs.get.contains(x_var))})
                new_strseq1
              }
              else new_strseq1.set_anteq(equ)
              // The current equation is filtered out of the rest before tau is substituted into
              // them.
              val new_eq_list = simplifyaux.substitute_eqlist(List(x_var), List(tau), eq_list.tail.filterNot(_ == equ))
              if (dropp && (globalsimpopts.simp_level == 0))
                // A drop at level 0 is recorded on simp_logictreestack together with the sequent
                // as it was before the drop.
                globalsimpopts.simp_logictreestack = Structsimplifierstep(n_strseq.set_anteq(equ), "insert-eq-var-drop") :: globalsimpopts.simp_logictreestack
              if (!keepp) simplify.simplified_success;
              if (globalsimpopts.simp_debuginseq && !keepp)
                println(lformat("PPL:~Asimplified [inseq: ~A = ~A] ~A ~2%to ~2%~A~3%", globalsimpopts.simp_level, x_var, tau, self.zpp, new_strseq.zpp))
              new_strseq.insert_eq_var(new_eq_list, keepp)
            }
            okstructseq3
        }
        okstructseq2
      }
    }
  }

  /**
   * Runs insert_eq_var over all antecedent equations with keepp false. The debug check reports a
   * run that set simp_simplified without changing the sequent.
   */
  def insert_eq_var_all: Okstructseq = {
    val old_simpp = globalsimpopts.simp_simplified
    val new_strseq = insert_eq_var(self.anteqs, false)
    if (self == new_strseq) {
      if (globalsimpopts.simp_debuginseq && !old_simpp && globalsimpopts.simp_simplified)
        print_error_anyfail("insert-eq-var-all: simplified, done nothing")
      self
    }
    else {
      if (globalsimpopts.simp_debuginseq)
        println(lformat("PPLinsert-eq-var: simplified ~A~%to~%~A~3%", self.zpp, new_strseq.zpp))
      new_strseq
    }
  }

  // rewrite and forward rules
  def one_forward: Expr = {
    // Tries forward rules in a fixed order and returns the first result: antecedent equations by
    // their sort, then antecedent predicates by their head predicate, then both again for the
    // succedent with simp_antp false. Each formula is removed from the sequent passed as its
    // context. The result is null when no step gives a result.
    globalsimpopts.simp_antp = true
    val resanteq = simplifyaux.trynull((phi: Expr) => {
      val t1 = phi.term1
      val so = t1.sort
      if (so.sortp) {val t2 = phi.term2; val rm_strseq = self.del_anteq(phi); rewriting.call_fwsort_symmetric(so, rm_strseq, t1, t2)}
      else null}, self.anteqs)
    if (resanteq != null) resanteq
    else {
      val resantprd = simplifyaux.trynull((phi: Expr) => {
        val prd_ts = phi.flatten_fw_term(Nil); val prd = prd_ts.head
        // Predicates headed by the if-then-else operator are skipped.
        if (prd.anyopp && !(globalsig.ite_op eq prd)) {val rm_strseq = self.del_antpred(phi); rewriting.call_fwprd(prd, rm_strseq, prd_ts.tail)}
        else null}, self.antpreds)
      if (resantprd != null) resantprd
      else {
        globalsimpopts.simp_antp = false
        val ressuceq = simplifyaux.trynull((phi: Expr) => {
          val t1 = phi.term1
          val so = t1.sort
          if (so.sortp) {val t2 = phi.term2; val rm_strseq = self.del_suceq(phi); rewriting.call_fwsort_symmetric(so, rm_strseq, t1, t2)}
          else null}, self.suceqs)
        if (ressuceq != null) ressuceq
        else {
          val ressucprd = simplifyaux.trynull((phi: Expr) => {
            val prd_ts = phi.flatten_fw_term(Nil); var prd = prd_ts.head
            if (prd.anyopp && !(globalsig.ite_op eq prd)) {val rm_strseq = self.del_sucpred(phi); rewriting.call_fwprd(prd, rm_strseq, prd_ts.tail)}
            else null}, self.sucpreds)
          if (ressucprd != null) ressucprd else null
        }}}
  }

  /**
   * Collects forward results newest first until one_forward returns null, checking for a user
   * interrupt after each step. self is not changed between calls.
   */
  def forward_loop(newfws : List[Expr]) : List[Expr] = {
    val newfw = one_forward
    dialog_fct.checkInterrupted
    if (newfw != null) forward_loop(newfw :: newfws)
    else newfws
  }

  /**
   * Saves and restores simp_antp and simp_simplified around the loop, leaving the caller to record
   * progress from a Some result. New formulas are converted to a structured sequent and united
   * with self.
   */
  def forward: Option[Okstructseq] = {
    val save_antp = globalsimpopts.simp_antp
    val save_simplifiedp = globalsimpopts.simp_simplified
    val newfws = forward_loop(Nil)
    globalsimpopts.simp_antp = save_antp
    globalsimpopts.simp_simplified = save_simplifiedp
    if (newfws.isEmpty) None
    else Some(simplify.convert_fmalist_strseq(newfws, Nil).union_okstrseq(self))
  }

  /**
   * Simplifies at the next level with hypothesis handling off and empty infos, restores
   * simp_indhyp, and returns only the sequent.
   */
  def simplify_all_fmas_rec: Okstructseq =
  {val save_indhyp = globalsimpopts.simp_indhyp
   globalsimpopts.simp_indhyp = false
   val res = simplify_all_fmas_level((Nil, Nil))._1
   globalsimpopts.simp_indhyp = save_indhyp
   res
  }

}
