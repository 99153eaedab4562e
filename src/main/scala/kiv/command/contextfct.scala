/*
 * Builds and runs the context menus of the proof interface. A click is described by a Ctxtarg, and
 * a context rule maps a Ctxgoalstate plus such an argument to named entries whose thunks yield a
 * new Devinfo. The carg_ accessors and the crule_cache_/crule_convert2 wrappers rewrite an
 * argument before a rule sees it, and crule_flatten, crule_if, crule_when and crule_defer combine
 * rules. crule_apply evaluates a rule, lets the user pick an entry and runs it. KIV and TL rules
 * are tested while the menu is built, and their application is deferred to the chosen entry.
 */
package kiv.command

import kiv.expr.Expr
import kiv.kivstate.Devinfo
import kiv.proof.{Goalinfo, Seq, infofct}
import kiv.rule.{Anyrule, Fmapos, Leftloc, Rightloc, RuleargConstrs, Ruleargs, Testresult}
import kiv.tl.{Tlrule, Tlstate, genrule, genrule2kivrule}
import kiv.tl.operatorfct.mkruleoption
import kiv.util.Ctxgoalstate
import kiv.util.basicfuns._
import kiv.util.primitive.{mapremove, mk_append, posfail}

import kiv.gui.dialog_fct.display_popup_menu

object contextfct{

  //Path handling

  type Ctxtpath = List[Int]

  /**
   * Element 0 of a path selects the side: 0 is left, any other value is right.
   */
  def cpath_seq_loc[A] (x: List[A]): A = x(0)
  /**
   * Element 2 is the 0-based formula position; element 1 is ignored here.
   */
  def cpath_seq_pos[A] (x: List[A]): A = x(2)

  def cpath_To_fmapos(path: Ctxtpath): Fmapos = {
    // Paths need at least three elements; any extra elements are ignored.
    if (path.length < 3) fail
    val loc = if (0 == cpath_seq_loc(path)) Leftloc else Rightloc
    // Fmapos positions start at 1, e.g. List(1,0,2) gives Fmapos(Rightloc,3).
    val pos = 1 + cpath_seq_pos(path)
        Fmapos(loc,pos) }

  def fmapos2path(fpos: Fmapos): Ctxtpath = {
    // Inverse of cpath_To_fmapos with element 1 set to 0, e.g. Fmapos(Leftloc,1) gives
    // List(0,0,0).
    if (fpos.theloc.leftlocp) List(0, 0, fpos.thepos-1)
    else List(1, 0, fpos.thepos-1) }

  // Menu and Menu Entry handling

  type Ctxtentry = (String,  () => Devinfo)

  def mkcontextentry(x: String, y: () => Devinfo) = (x, y)

  def centry_name[A,B] (p: (A,B)): A = p._1

  def centry_func[A,B] (p: (A,B)): B = p._2

  def centry_apply(entry: Ctxtentry): Devinfo = centry_func(entry)()

  def cmenu_display[A] (menu: List[(String,A)]): (String,A) = {
    // no menu entry: fail
    if (menu.isEmpty) fail
      val names = menu map centry_name
      val selname = display_popup_menu(names,List())
      // The -1 turns posfail's position into a list index, so that position counts from 1;
      // duplicate names always resolve to one of the matching entries.
      menu(posfail(selname,names)-1) }

  def cmenu_display_dontask[A] (menu: List[(String,A)],dontasklist: List[String]): (String,A) =
    // Skips the popup only for exactly one entry whose name is listed; an empty menu reaches
    // cmenu_display and fails.
    if (1 == menu.length && dontasklist.contains(centry_name(menu.head)))
      menu.head
    else cmenu_display(menu)

  //Ctxtarg handling

  def carg_path(arg: Ctxtarg): Ctxtpath = {
    // Only basic, top and expression arguments carry a single path; every other kind fails.
    if (arg.ctxtbasicargp || arg.ctxttopargp || arg.ctxtxprargp)
      arg.cargtype_path else fail }

  def carg_paths(arg: Ctxtarg): List[Ctxtpath] = {
    // Multi-path arguments return all paths; every other kind is wrapped as a one-element list.
    if (arg.ctxtmultargp) arg.cargtype_paths
    else List(arg.cargtype_path) }

  def carg_shiftp(arg: Ctxtarg): Boolean = {
    // Rule arguments have no shift flag and fail.
    if (arg.ctxtruleargp) fail else arg.cargtype_shiftp }

  def carg_fpos(arg: Ctxtarg): Fmapos = {
    // Top and expression arguments carry a cached position; other kinds derive it from their path,
    // so kinds without a path fail here.
    if (arg.ctxttopargp || arg.ctxtxprargp) arg.cargtype_fpos
    else cpath_To_fmapos(carg_path(arg)) }

  def carg_topfma(seq: Seq, arg: Ctxtarg): Expr =
    // Non-cached arguments look the formula up in the sequent at the position derived from their
    // path.
    if (arg.ctxttopargp || arg.ctxtxprargp) arg.cargtype_topfma
    else seq.select_fpos(cpath_To_fmapos(carg_path(arg)))

  def carg_xprs(seq: Seq, arg: Ctxtarg): List[(Expr, List[Int])] =
    if (arg.ctxtxprargp) arg.cargtype_xprs
    else {
      // An empty lookup result fails rather than yielding an empty list.
      val xprs = seq.find_expr_to_path(carg_path(arg))
      if (xprs.isEmpty) fail else xprs }

  def carg_xpr(seq: Seq, arg: Ctxtarg): (Expr, List[Int]) =
    // Takes the last of the found expression/path pairs.
    carg_xprs(seq, arg).last

  def carg_rulearg(arg: Ctxtarg): Ruleargs =
    if (arg.ctxtruleargp) arg.cargtype_rulearg else fail



  /* ****************************************************** */
  /* Applying rule functions                                */
  /* ****************************************************** */

  // crule_cache_top and crule_cache_xprs "complete" a given users/heuristics
  // argument with information about the current context

  def crule_cache_top[A](rule: (Ctxgoalstate,Ctxtarg) => A) : (Ctxgoalstate,Ctxtarg) => A =
    (goalstate, arg) => {
      // Computes every cached field once, so the wrapped rule gets a Ctxttoparg and needs no
      // further sequent lookups; arguments without a path fail before any lookup.
      val path = carg_path(arg)
      val shiftp = carg_shiftp(arg)
      val fpos = carg_fpos(arg)
      val topfma = carg_topfma(goalstate.gs_seq, arg)
      rule(goalstate, Ctxttoparg(path, shiftp, fpos, topfma)) }

  def crule_cache_xprs[A](rule: (Ctxgoalstate,Ctxtarg) => A) : (Ctxgoalstate,Ctxtarg) => A =
    (goalstate, arg) => {
      val path = carg_path(arg)
      val shiftp = carg_shiftp(arg)
      val fpos = carg_fpos(arg)
      val topfma = carg_topfma(goalstate.gs_seq, arg)
      // Like crule_cache_top, but also caches the expressions found along the path, producing a
      // Ctxtxprarg.
      val xprs = carg_xprs(goalstate.gs_seq, arg)
    rule(goalstate, Ctxtxprarg(path, shiftp, fpos, topfma, xprs)) }

  // The central apply function, given goalstate, argument, and
  // "don't ask" list
  def crule_apply[A](rule: (Ctxgoalstate,A) => List[Ctxtentry],
                      goalstate: Ctxgoalstate, arg: A,
                      dontasklist: List[String]) : Devinfo = {
    // all menu entries
    val entries = rule(goalstate, arg)
    // choose one entry
    val selentry = goalstate.gs_sysinfo.cmenu_display_sysinfo(entries,dontasklist)
    // Runs the chosen entry's thunk; with no entries, the menu display fails first.
    centry_apply(selentry) }

  // crule_flatten joins lists of rules to a new rule
  def crule_flatten[A,B,C](rules: List[(A,B) => List[C]]) : (A,B) => List[C] =
    (goalstate, arg) => mk_append(mapremove((rule: (A,B) => List[C]) => rule(goalstate, arg), rules))

  // crule_if, crule_when, crule_empty: depending on a test function,
  // apply different rules
  def crule_if[A,B,C](tst_f: (A,B) => Boolean,
                       rule1: (A,B) => C, rule2: (A,B) => C) : (A,B) => C =
    (goalstate, arg) => {
      // The test is evaluated on each call, not once when the rule is built.
      val rule = if (tst_f(goalstate, arg)) rule1 else rule2
      rule(goalstate, arg) }

  /**
   * Contributes no menu entries, for use as the false branch of crule_when.
   */
  def crule_empty[A,B](goalstate: A, arg: B) = List()

  def crule_when[A,B,C](tst_f: (A,B) => Boolean, rule1: (A,B) => List[C]) : (A,B) => List[C] =
    crule_if(tst_f, rule1, crule_empty[A,B])

  // crule_defer: shift application of rule to the moment where
  // the user selects this entry
  def crule_defer[A](lbl: String,rule: (Ctxgoalstate,A) => List[Ctxtentry]) : (Ctxgoalstate,A) => List[Ctxtentry] =
    (goalstate, arg) => List(mkcontextentry(lbl, () => crule_apply(rule, goalstate, arg, List())))


  /* ****************************************************** */
  /* Applying KIV rules                                     */
  /* ****************************************************** */

  // checking and applying KIV rules

  // apply a rule
  def ckivrule_app(devinfo0: Devinfo, rname: String, rarg: Ruleargs, testres: Testresult): Devinfo = {
    // set a backtrack point
    val devinfo = devinfo0.set_a_backtrackpoint_devinfo
    // assemble command parameter
    val apply_arg = CommandparamConstrs.mkapplyrulecmdparam(false, rname, rarg, infofct.interactive_heu, testres)
    devinfo.devinput_apply_rule_arg(apply_arg)}

  // generate the menu entry for a rule
  def ckivrule_tst[A,B](seq: A, goalinfo: B, devinfo: Devinfo, rname: String,
                         rtest: (A,B,Devinfo,Ruleargs) => Testresult, rarg: Ruleargs) : List[Ctxtentry] = {
    // test whether rule is applicable
    val testres = rtest(seq, goalinfo, devinfo, rarg)
    // if not, fail
    if (testres.notestresp) fail
    // rule is applicable: create one menu entry
    List(mkcontextentry(rname,() => ckivrule_app(devinfo, rname, rarg, testres))) }

  // build a context rule from a KIV rule
  // rtest takes arguments seq, goalinfo, devinfo, rarg
  def shortkivrule2crule(shortkivrule: (String,(Seq,Goalinfo,Devinfo,Ruleargs) => Testresult)): (Ctxgoalstate, Ctxtarg) => List[Ctxtentry] = {
    val rname = shortkivrule._1
    val rtest = shortkivrule._2
      (goalstate: Ctxgoalstate, ctxtarg: Ctxtarg) => {
        // carg_rulearg fails for arguments that are not rule arguments; the second alternative
        // reports that case.
        val rarg = orl(carg_rulearg(ctxtarg),print_error_anyfail("crule-kiv-short: No rule argument has been~\n                                                  cached!"))
        ckivrule_tst(goalstate.gs_seq, goalstate.gs_goalinfo, goalstate.gs_devinfo, rname, rtest, rarg) } }

  def kivrule2crule(kivrule: Anyrule): (Ctxgoalstate, Ctxtarg) => List[Ctxtentry] =
    // Adapts an Anyrule by using its checkArguments as the applicability test.
    shortkivrule2crule((kivrule.name, ((seq,goalinfo,devinfo,args) => kivrule.checkArguments(seq, goalinfo, devinfo, args))))


  /* ****************************************************** */
  /* Applying TL rules                                      */
  /* ****************************************************** */

  def ctlrule_convert_res[A](name: String, state: Tlstate[A]): Tlstate[A] =
    // Wraps the state's current argument with the rule name via mkruleoption.
    state.setSt_thearg(mkruleoption(name, state.st_thearg))

  def ctlrule_app[A,B,C](rule: Tlrule[A,B], devinfo: Devinfo, path: List[Int],
                         truename: C, appf: () => Tlstate[List[Seq]]): Devinfo = {
    // The resulting state is computed only now, when the entry is chosen, then converted into a
    // Devinfo along the original path.
    val state = appf()
    genrule2kivrule.r2k_execute_result(infofct.interactive_heu, path, rule, devinfo, state, truename) }

  def ctlrule_tst(seq: Seq, goalinfo: Goalinfo, devinfo0: Devinfo,
                  rule: Tlrule[List[Seq], List[Seq]], arg: Ruleargs): List[Ctxtentry] = {
      // Expects at least two rule arguments: an integer list holding the path and a remainder
      // argument, the shape built by crule_convert2tlarg.
      val path = arg.therulearglist.head.theints
      val restarg = arg.therulearglist(1)
      val ctxtpath = seq.ctxt_convert_path_seq(path)
      val weakenp = 0
      // One backtrack point is set before testing; every entry's apply thunk shares this devinfo.
      val devinfo = devinfo0.set_a_backtrackpoint_devinfo
    val opts = genrule.r_test(rule, Tlstate[List[Seq]] (List(seq), weakenp,
                                                        false, ctxtpath, restarg, List(),
                                                        List(goalinfo), seq.variables, devinfo))
      // Each option returned by r_test becomes one entry named by the option; no options means the
      // rule fails.
      if (opts.isEmpty) fail
      else opts map (opt =>
        mkcontextentry(opt._1, (() => ctlrule_app(rule, devinfo, path, opt._1, opt._2)))) }

  def tlrule2crule(tlrule: Tlrule[List[Seq],List[Seq]]): (Ctxgoalstate, Ctxtarg) => List[Ctxtentry] =
    (goalstate, ctxtarg) => {
      // TL rules are disabled entirely when the contextnotlrulesp option is set.
      if (goalstate.gs_sysinfo.sysoptions.contextnotlrulesp) fail
      val rarg = orl(carg_rulearg(ctxtarg), print_error_anyfail("tlrule2crule: No rule argument has been cached!"))
      // Rejects rule arguments of any other kind before ctlrule_tst reads the path from them.
      if (!rarg.tlruleargp) print_error_fail("tlrule2crule: Wrong type of rule argument!")
      ctlrule_tst(goalstate.gs_seq, goalstate.gs_goalinfo, goalstate.gs_devinfo, tlrule, rarg) }

  // Conversion functions for rule arguments.

  def crule_convert2fmaposarg[A,B](rule: (A,Ctxtarg) => B): (A,Ctxtarg) => B =
    (goalstate, ctxtarg) => {
      // Replaces the context argument with a formula-position rule argument derived by carg_fpos.
      val rarg = RuleargConstrs.mkfmaposarg(carg_fpos(ctxtarg))
      rule(goalstate, Ctxtrulearg(rarg)) }

  def crule_convert2tlarg[A,B](rule: (A,Ctxtarg) => B): (A,Ctxtarg) => B =
    (goalstate, ctxtarg) => {
      // Packs the path with an empty remainder, matching what ctlrule_tst reads.
      val rarg = RuleargConstrs.mkrulearglist(List(RuleargConstrs.mkintsarg(carg_path(ctxtarg)), RuleargConstrs.mkemptyarg))
      rule(goalstate, Ctxtrulearg(rarg)) }

  def crule_convert2fmaposlistarg[A,B](rule: (A,Ctxtarg) => B): (A,Ctxtarg) => B =
    (goalstate, ctxtarg) => {
      // Converts every path, so any path shorter than three elements makes the rule fail.
      val fposses = carg_paths(ctxtarg) map cpath_To_fmapos
      val rarg = RuleargConstrs.mkfmaposlistarg(fposses)
      rule(goalstate, Ctxtrulearg(rarg)) }

}
