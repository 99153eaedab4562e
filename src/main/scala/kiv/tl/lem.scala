/*
 * Builds temporal-logic sequent rules from proved lemmas. Sequent lemmas come from the local lemma
 * base, minus the current proof and its transitive users, and from every instance base of every
 * specification. Only lemmas tagged "tl" or "tl rule" are kept, and each one is turned into a
 * primitive lemma rule over a single implication formula. Rewriting tests all such rules against
 * the state and applies the one picked by name argument or by button list. Lemma expansion, lemma
 * insertion and rewriting with the conjuncts of the sequent environment as context are built on
 * the same machinery.
 */
package kiv.tl

import kiv.expr._
import kiv.printer.prettyprint.lformat
import kiv.rule.Namearg
import kiv.util._

object lem {

  // Rewrite tactic, use a general lemma for rewriting in both, assumptions
  // and succedent

  val lem_rewrite0 =
    // The test result is a list of entries, each holding a rule name, the argument that rule's own
    // test produced, and the rule itself; the apply function later picks one entry.
    new Primtlrule[Tlseq, Tlseq, List[(String, (((List[Xov], List[Expr]), List[Expr]),
      Primtlrule[Tlseq, Tlseq, ((List[Xov], List[Expr]), List[Expr])]))]](Hashval.hashval_none, "rewrite",

      // Initially search for general lemmas and check, if it can be applied somewhere
      lem_rewrite_tst, lem_rewrite_app)

  val lem_rewrite =
    // The test runs as soon as a state is given, so a failing test throws before any entry is
    // returned. Only the application is delayed inside the closure.
    new Tlrule[Tlseq, Tlseq](lem_rewrite0.primr_hash, lem_rewrite0.primr_name, state => {
      val rulearg = lem_rewrite0.primr_testfunc(state)
      List((lem_rewrite0.primr_name, () => lem_rewrite0.primr_appfunc(state, rulearg)))
    })

  // Expand a lemma into equivalence
  private val parsedvalue513 =
    // The cast relies on the parser returning an Expr for this pattern text.
    kiv.parser.scalaparser.parse("$phi <-> $phi and $phi").asInstanceOf[Expr]

  val lem_expand_lem0 = operatorfct.primr_mlem("expand", parsedvalue513)

  val lem_expand_lem =
    new Tlrule[Tlseq, Tlseq](lem_expand_lem0.primr_hash, lem_expand_lem0.primr_name, state => {
      val rulearg = lem_expand_lem0.primr_testfunc(state)
      List((lem_expand_lem0.primr_name, () => lem_expand_lem0.primr_appfunc(state, rulearg)))
    })

  val lem_insert_lemma =
    // Lemma expansion is followed by prop_con_lem_2 and lemma rewriting, applied through
    // s_apply_strict.
    genrule.r_set_name("insert lemma",
      operatorfct.r_seq2(lem_expand_lem,
        strategyfct.s_apply_strict(propbasic.prop_con_lem_2, lem_rewrite)))

  val lem_rewrite_ctxt =
    // The actual rule is built from the current sequent only when the entry is applied, since it
    // depends on that sequent's environment.
    genrule.r_make[Tlseq, Tlseq]("rewrite with context", state =>
      List(("rewrite with context", () => {
        val rule = lem_rewrite_ctxt_rule(state.st_obj)
        genrule.r_apply(rule, state)
      })), Hashval.hashval_none)

  /**
   * Throws fail for a lemma whose signature is invalid. The formula has three shapes: if the
   * antecedent holds a program formula, the first one becomes the premise of an implication over
   * the rest of the sequent. Failing that, if the succedent holds a rely-guarantee box or diamond,
   * a var-program formula built from the first one is the premise. Otherwise the antecedent
   * conjunction is joined to the succedent disjunction.
   */
  def primlem_lemmainfo(linfo : kiv.lemmabase.Lemmainfo) : Primtlrule[Tlseq, Tlseq, ((List[Xov], List[Expr]), List[Expr])] = {
    if (linfo.is_siginvalid) throw basicfuns.fail
    val lemname = linfo.lemmaname
    val seq = linfo.thelemma
    // indexWhere gives -1 when nothing matches, so after adding 1, zero means "none" and any other
    // value is a 1-based position.
    val progposp = seq.ant.fmalist1.indexWhere(phi => phi.progexprp || phi.varprogexprp) + 1
    val theformula =
    if (progposp == 0) {
      /* there is no program formula in the antecedent. */
      val rgposp = seq.suc.fmalist1.indexWhere(phi => phi.rgboxp || phi.rgdiap) + 1
      if (rgposp == 0)
        // Also not rely guarantee formulas in succedent
        formulafct.mk_conjunction(seq.ant.fmalist1) mk_t_f_imp
          formulafct.mk_disjunction(seq.suc.fmalist1)
      else {
        // There are some rely guarantee formulas in the succedent, extract the first one RGfma
        // from the sequent, and compute the program formula pe (_ _ (RGfma).
        // Remove the RGfma from the sequent, so that:
        //
        // RGfma, rest => somefmas
        //
        // Now we prove
        //
        //    vprog pe   -> rest -> somefmas
        //
        val rgfma: Expr = seq.suc.fmalist1(rgposp - 1)
        val allvars = seq.variables
        val restseqfma =
          formulafct.mk_conjunction(seq.ant.fmalist1) mk_t_f_imp
            // The first succedent element equal to the rely-guarantee formula is swapped for its
            // fullsus before the disjunction is built.
            formulafct.mk_disjunction(listfct.replace_equal_once(rgfma, rgfma.fullsus, seq.suc.fmalist1))
        val fullfma = restseqfma

        val progfma = exprconstrs.mkvarprogexpr(rgfma.vl, rgfma.prog)

        // Variables free in the remaining sequent but not in the premise get universally bound
        // under it. With none, the body stays unquantified.
        val extravars = primitive.detdifference(fullfma.free, progfma.free)

        exprfuns.mkimp(progfma,
          (if (extravars.isEmpty) fullfma
          else exprconstrs.mkall(vlconstrs.mkvl1(extravars), fullfma)))
      }
    } else {
      // we have a program formula in the antecedent, we now extract it from the sequent
      // and compute the formula pe _ _ of all the remaining formulas in the sequent

      val progfma = seq.ant.fmalist1(progposp - 1)
      val allvars = seq.variables
      // Example: antecedent [a, p, b] with p a program formula gives progposp 2 and the formula p
      // -> ((a and b) combined by mk_t_f_imp with the succedent disjunction), plus an
      // all-quantifier if needed.
      val restseqfma = (formulafct.mk_conjunction(primitive.remove(progfma, seq.ant.fmalist1)) mk_t_f_imp
        formulafct.mk_disjunction(seq.suc.fmalist1))
      val fullfma = restseqfma

      val restseqfma1 = fullfma

      val extravars = primitive.detdifference(fullfma.free, progfma.free)

      exprfuns.mkimp(progfma,
        (if (extravars.isEmpty) restseqfma1
        else exprconstrs.mkall(vlconstrs.mkvl1(extravars), restseqfma1)))
    }
    // Records the lemma sequent as used by the resulting rule.
    genrule.primr_add_usedseq(seq, operatorfct.primr_lem(lemname, theformula))
  }

  def lem_lemmainfo(linfo : kiv.lemmabase.Lemmainfo) = {
    genrule.primrule_to_rule(primlem_lemmainfo(linfo))
  }

  def primlems_extralemmainfos(linfo : kiv.lemmabase.Extralemmainfo) : List[String] = {
    // Nested extra infos are flattened recursively into one list of tag strings; any other kind
    // yields no tags.
    if (linfo.extralemmainfosp) primitive.mapcan(primlems_extralemmainfos, linfo.theextralemmainfos)
    else if (linfo.extralinfolistp) linfo.theextralinfolist else Nil
  }

  def primlems_lemmainfos(linfos0 : List[kiv.lemmabase.Lemmainfo]) : List[Primtlrule[Tlseq, Tlseq, ((List[Xov], List[Expr]), List[Expr])]] = {
    // A lemma is dropped when its tags share nothing with "tl" and "tl rule".
    val linfos = linfos0.filterNot(linfo =>
      primitive.detintersection(List("tl", "tl rule"),
        primlems_extralemmainfos(linfo.extralemmainfo)).isEmpty)
    primitive.mapremove(primlem_lemmainfo, linfos)
  }

  // Take name of specification and instbase
  def primlems_instbase(spcname: String,
                        instbase: kiv.lemmabase.Instlemmabase) : List[Primtlrule[Tlseq, Tlseq, ((List[Xov], List[Expr]), List[Expr])]] = {
    val rules = primlems_lemmainfos(instbase.instlbbase.theseqlemmas)
    val unitname =
      // Example: rule "foo", specification "S" and instance "I" become "foo (S:I)". With an empty
      // instance name it becomes "foo (S)".
      if ("" == instbase.instlbname) spcname
      else lformat ("~A:~A", spcname, instbase.instlbname)
    for(therule <- rules) yield
      genrule.primr_set_name(lformat ("~A (~A)", therule.primr_name, unitname), therule)
  }

  def primlems_specbase(specbase : kiv.lemmabase.Speclemmabases) =
    primitive.mapcan(instbase => primlems_instbase(specbase.speclemmabasesspec, instbase),
      specbase.speclemmabasesbases)

  def primlems_localbase(devinfo : kiv.kivstate.Devinfo ) = {
    val linfos0 = devinfo.devinfobase.theseqlemmas
    val sysinfo = devinfo.devinfosysinfo
    val cur_lem = sysinfo.proofname
    val used_by = sysinfo.trans_users_of(cur_lem)
    // The current proof's lemma and every lemma that transitively uses it are excluded, so a rule
    // never rests on a proof that depends on it.
    val bad_lems = cur_lem :: used_by
    val linfos = linfos0.filterNot(linfo => bad_lems.contains(linfo.lemmaname))
    primlems_lemmainfos(linfos)
  }

  def check_primrule[A,B,C](primrule : Primtlrule[A, B, C], state : Tlstate[A]) : (String, (C, Primtlrule[A, B, C])) = {
      (primrule.primr_name, (primrule.primr_testfunc(state), primrule))
    }

  def lem_rewrite_tst(state : Tlstate[Tlseq]) : List[(String, (((List[Xov], List[Expr]), List[Expr]),
    Primtlrule[Tlseq, Tlseq, ((List[Xov], List[Expr]), List[Expr])]))] = {
    val devinfo = state.st_devinfo
    val prim_lems =
      // Local rules come first, so they lead the list the user chooses from.
      primlems_localbase(devinfo) :::
      primitive.mapcan(primlems_specbase, devinfo.devinfosysinfo.sysdatas.speclemmabases)
    val nas_args_rus0 = primitive.mapremove((x: Primtlrule[Tlseq, Tlseq, ((List[Xov], List[Expr]), List[Expr])]) => check_primrule(x, state), prim_lems)
    val arg = state.st_thearg
    val nas_args_rus =
      // A name argument narrows the candidates to the entry whose name equals it. Any other
      // non-empty argument is an error, and with no argument every candidate stays.
      if (!nas_args_rus0.isEmpty && !arg.emptyargp)
        if (arg.nameargp)
          List(primitive.find((_: (String, (((List[Xov], List[Expr]), List[Expr]), Primtlrule[Tlseq, Tlseq, ((List[Xov], List[Expr]), List[Expr])])))._1.equals(arg.thenamearg), nas_args_rus0))
        else
          throw basicfuns.print_error_anyfail(lformat("Unkown rulearg ~A in TL rewrite", arg))
      else nas_args_rus0
    // Having no applicable rule throws fail, which makes the rewrite rule inapplicable.
    if (nas_args_rus.isEmpty) throw basicfuns.fail else nas_args_rus
  }

  def lem_rewrite_app[A, B, C](state : Tlstate[A],
                       nas_args_rus : List[(String, (B, Primtlrule[A, C, B]))]) : Tlstate[C] = {

    val nr_na =
      // Only a single candidate together with a non-empty argument skips the button list. Both
      // branches give a 1-based index paired with a name.
      if (1 == nas_args_rus.length && !state.st_thearg.emptyargp)
        (1,nas_args_rus.head._1)
      else
        kiv.gui.outputfunctions.print_buttonlist("Choose:", primitive.fsts(nas_args_rus))
    val arg_ru = nas_args_rus(nr_na._1 - 1)._2
    // The chosen name is stored as the state's argument before that rule's apply function runs
    // with its stored test result.
    val state1 = state.setSt_thearg(Namearg(nr_na._2))
    arg_ru._2.primr_appfunc(state1, arg_ru._1)
  }

  def lem_rewrite_fun(state : Tlstate[Tlseq]) = {
    // Runs test and apply in one step, so a failing test throws here instead of deferring.
    val rulearg = lem_rewrite0.primr_testfunc(state)
    lem_rewrite0.primr_appfunc(state, rulearg)
  }

  def lem_rewrite_tstfun(state : Tlstate[Tlseq]) = {
    lem_rewrite0.primr_testfunc(state)
  }

  def lem_rewrite_appfun(x0 : Tlstate[Tlseq],
                         x1 : List[(String, (((List[Xov], List[Expr]), List[Expr]),
                           Primtlrule[Tlseq, Tlseq, ((List[Xov], List[Expr]), List[Expr])]))]) = {
    lem_rewrite0.primr_appfunc(x0, x1)
  }

  def lem_expand_lem_fun(state : Tlstate[Tlseq]) = {
    // Same one-step combination of test and apply for lemma expansion.
    val rulearg = lem_expand_lem0.primr_testfunc(state)
    lem_expand_lem0.primr_appfunc(state, rulearg)
  }

  def lem_expand_lem_tstfun(state : Tlstate[Tlseq]) = {
    lem_expand_lem0.primr_testfunc(state)
  }

  def lem_expand_lem_appfun(state : Tlstate[Tlseq], rulearg : () => Tlstate[Boolean]) = {
    lem_expand_lem0.primr_appfunc(state,rulearg)
  }

  // Applies fct to every conjunct of phi, dropping those where it fails
  def mapconremove[A](fct: Expr => A, phi: Expr): List[A] =
  // Example: a and (b and c) yields the results for a, b and c in that order. When fct fails on a
  // conjunct, orl gives Nil for it.
  if (phi.conp) mapconremove(fct, phi.fma1) ::: mapconremove(fct, phi.fma2)
  else basicfuns.orl(List(fct(phi)), Nil)

  def lem_rewrite_ctxt_rule(conc : Tlseq) = {
    val env = conc.tlseq_env
    conc.tlseq_expr
    // Each conjunct of the environment becomes a context-lemma rule named by its printed form. If
    // there are none, the rule fails; otherwise r_choose offers them all.
    val rules = mapconremove(phi => operatorfct.r_ctxtlem(lformat("~A", phi), phi), env)
    if (rules.isEmpty) throw basicfuns.fail
    else operatorfct.r_choose(rules)
  }

}
