/*
 * Builds the temporal-logic rewrite rules for atomic formulas: tau formulas, the [pblocked] and
 * [[*] pblocked] atoms, the split of a conjunction of atoms into tl-dnf form, and a safety rule
 * that uses a marker. Every rule follows one pattern. A lemma string is parsed once into an Expr
 * when the object initialises, and operatorfct or propsimp turns it, together with a parameter
 * test, into a Primtlrule. Two entry points then wrap that rule: an _fun method that runs test and
 * application at once, and a Tlrule whose function runs the test and hands back one named thunk to
 * apply later. The dnf and cnf variants pass through rfun_dnfp/r_dnfp or rfun_cnfp/r_cnfp, and the
 * end of the object groups the rules into lists, most as pairs of a Tlrule list and a parallel
 * list of functions keyed by Hashval.
 */
package kiv.tl

import kiv.expr._
import kiv.parser._
import kiv.util.Hashval
import kiv.util.primitive
import kiv.expr.exprconstrs.mkwnx
import kiv.expr.formulafct.mk_conjunction
import kiv.signature.globalsig
import genrule.{r_cnfp, r_dnfp, r_set_name, r_to_nhr, rfun_cnfp, rfun_dnfp}
import kiv.util.basicfuns.fail

//Object containing all rulesets/*{{{*/
object atom {

  //Basic*/*{{{*/
  def atom_tau_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = {val rulearg=atom_tau0.primr_testfunc(state)
  /**
   * The test runs before the application because primr_appfunc takes the value the test returned,
   * here whatever sparam_tau produced for this state. Nothing is deferred in the _fun form, unlike
   * the Tlrule form below.
   */
  val rulestate=atom_tau0.primr_appfunc(state, rulearg);
  return rulestate;}
  /**
   * Parsed once, during object initialisation; the parse result must be an Expr, or the
   * asInstanceOf cast throws and the whole object fails to load. Each private pattern sits above
   * the rule val that reads it because object vals initialise top to bottom, so a pattern moved
   * lower would still be null when the rule is built.
   */
  private val parsedvalue529: Expr = scalaparser.parse("""$tau""").asInstanceOf[Expr]
  /**
   * Lemma for tau: a tau formula is equivalent to itself together with laststep, or to itself
   * together with \X true.
   */
  private val parsedvalue528: Expr = scalaparser.parse("""$tau <->    $tau and laststep
                            or $tau and \X true""").asInstanceOf[Expr]
  /**
   * primr_pmlem pairs the lemma with a parameter test, and sparam_tau is given the same $tau
   * pattern that occurs in the lemma.
   */
  val atom_tau0: Primtlrule[Tlseq, Tlseq, () => Tlstate[Boolean]] =operatorfct.primr_pmlem("tau",parsedvalue528,
                                                                                                                 param.sparam_tau(parsedvalue529))
  /**
   * The Tlrule keeps the hash and name of the Primtlrule. Its function runs the test as soon as it
   * is called, but places the application in a thunk inside a one-element list labelled with the
   * rule name, so the state is only rewritten when a caller invokes that thunk.
   */
  val atom_tau: Tlrule[Tlseq, Tlseq] = Tlrule(atom_tau0.primr_hash,
    atom_tau0.primr_name,
    ((state: Tlstate[Tlseq]) =>    
      {   val rulearg=atom_tau0.primr_testfunc(state);
          List(((atom_tau0.primr_name, 
           (() => atom_tau0.primr_appfunc(state, rulearg)))))}))

  def atom_tau_dnf_new_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = {val rulearg=atom_tau_dnf_new0.primr_testfunc(state)
  val rulestate=atom_tau_dnf_new0.primr_appfunc(state, rulearg);
  return rulestate;}
  private val parsedvalue531: Expr = scalaparser.parse("""$tau""").asInstanceOf[Expr]
  /**
   * Rewrites a tau into tl-dnf with its three slots filled as tau, true and \W true; atom_dnf
   * fills the same three-slot shape from the values atom_dnf_app returns.
   */
  private val parsedvalue530: Expr = scalaparser.parse("""$tau <-> tl-dnf($tau, true, \W true)""").asInstanceOf[Expr]
  /**
   * sparam_tau_not_false restricts which tau is accepted; the cnf rule below uses a test that
   * excludes true instead.
   */
  val atom_tau_dnf_new0: Primtlrule[Tlseq, Tlseq, () => Tlstate[Boolean]] =operatorfct.primr_pmlem("tau dnf",parsedvalue530,
                                                                                        param.sparam_tau_not_false(parsedvalue531))
  val atom_tau_dnf_new: Tlrule[Tlseq, Tlseq] = Tlrule(atom_tau_dnf_new0.primr_hash,
    atom_tau_dnf_new0.primr_name,
    ((state: Tlstate[Tlseq]) =>    
      {   val rulearg=atom_tau_dnf_new0.primr_testfunc(state);
          List(((atom_tau_dnf_new0.primr_name, 
           (() => atom_tau_dnf_new0.primr_appfunc(state, rulearg)))))}))

  /**
   * The _fun form goes through rfun_dnfp and the Tlrule form through r_dnfp. Both need to stay
   * wrapped the same way, because atom_pres lists one and atom_pre_funs lists the other under
   * matching keys.
   */
  def atom_tau_dnf_fun(x0: Tlstate[Tlseq]): Tlstate[Tlseq] = rfun_dnfp((state: Tlstate[Tlseq]) => atom_tau_dnf_new_fun(state))(x0)
  val atom_tau_dnf: Tlrule[Tlseq, Tlseq] = r_dnfp(atom_tau_dnf_new)

  def atom_tau_cnf_new_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = {val rulearg=atom_tau_cnf_new0.primr_testfunc(state)
  val rulestate=atom_tau_cnf_new0.primr_appfunc(state, rulearg);
  return rulestate;}
  private val parsedvalue533: Expr = scalaparser.parse("""$tau""").asInstanceOf[Expr]
  /**
   * The cnf dual of tau dnf: tl-cnf($tau, false, \X false), with false and \X false in the places
   * where the dnf rule has true and \W true.
   */
  private val parsedvalue532: Expr = scalaparser.parse("""$tau <-> tl-cnf($tau, false, \X false)""").asInstanceOf[Expr]
  /**
   * The inline test accepts phi only when it is not the constant true and tl_staticp holds. For
   * example, a static atom passes, the formula true fails, and a non-static formula fails.
   */
  val atom_tau_cnf_new0: Primtlrule[Tlseq, Tlseq, () => Tlstate[Boolean]] =operatorfct.primr_pmlem("tau cnf",parsedvalue532,
                                                                                        param.mksparam_tst(parsedvalue533, (phi:Expr) => {(! phi.truep && phi.tl_staticp)}))
  val atom_tau_cnf_new: Tlrule[Tlseq, Tlseq] = Tlrule(atom_tau_cnf_new0.primr_hash,
    atom_tau_cnf_new0.primr_name,
    ((state: Tlstate[Tlseq]) =>    
      {   val rulearg=atom_tau_cnf_new0.primr_testfunc(state);
          List(((atom_tau_cnf_new0.primr_name, 
           (() => atom_tau_cnf_new0.primr_appfunc(state, rulearg)))))}))

  /**
   * Mirrors atom_tau_dnf_fun, but uses rfun_cnfp; the Tlrule on the next line uses r_cnfp in the
   * same way.
   */
  def atom_tau_cnf_fun(x0: Tlstate[Tlseq]): Tlstate[Tlseq] = rfun_cnfp((state: Tlstate[Tlseq]) => atom_tau_cnf_new_fun(state))(x0)
  val atom_tau_cnf: Tlrule[Tlseq, Tlseq] = r_cnfp(atom_tau_cnf_new)

  def atom_tau_taup_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = {val rulearg=atom_tau_taup0.primr_testfunc(state)
  val rulestate=atom_tau_taup0.primr_appfunc(state, rulearg);
  return rulestate;}
  private val parsedvalue535: Expr = scalaparser.parse("""$tau""").asInstanceOf[Expr]
  /**
   * Both sides of this lemma are the same pattern. What separates "tau tau?" from "tau cond?"
   * below is therefore only the name and the parameter test: sparam_tau here, sparam_cnd there.
   */
  private val parsedvalue534: Expr = scalaparser.parse("""$tau <-> $tau""").asInstanceOf[Expr]
  val atom_tau_taup0: Primtlrule[Tlseq, Tlseq, () => Tlstate[Boolean]] =operatorfct.primr_pmlem("tau tau?",parsedvalue534,
                                                                                         param.sparam_tau(parsedvalue535))
  val atom_tau_taup: Tlrule[Tlseq, Tlseq] = Tlrule(atom_tau_taup0.primr_hash,
    atom_tau_taup0.primr_name,
    ((state: Tlstate[Tlseq]) =>    
      {   val rulearg=atom_tau_taup0.primr_testfunc(state);
          List(((atom_tau_taup0.primr_name, 
           (() => atom_tau_taup0.primr_appfunc(state, rulearg)))))}))

  def atom_tau_condp_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = {val rulearg=atom_tau_condp0.primr_testfunc(state)
  val rulestate=atom_tau_condp0.primr_appfunc(state, rulearg);
  return rulestate;}
  private val parsedvalue537: Expr = scalaparser.parse("""$tau""").asInstanceOf[Expr]
  private val parsedvalue536: Expr = scalaparser.parse("""$tau <-> $tau""").asInstanceOf[Expr]
  /**
   * Same identity lemma as "tau tau?", but tested with sparam_cnd.
   */
  val atom_tau_condp0: Primtlrule[Tlseq, Tlseq, () => Tlstate[Boolean]] =operatorfct.primr_pmlem("tau cond?",parsedvalue536,
                                                                                         param.sparam_cnd(parsedvalue537))
  val atom_tau_condp: Tlrule[Tlseq, Tlseq] = Tlrule(atom_tau_condp0.primr_hash,
    atom_tau_condp0.primr_name,
    ((state: Tlstate[Tlseq]) =>    
      {   val rulearg=atom_tau_condp0.primr_testfunc(state);
          List(((atom_tau_condp0.primr_name, 
           (() => atom_tau_condp0.primr_appfunc(state, rulearg)))))}))

  /**
   * Combines atom_tau_condp with propsimp.prop_simplifier through r_seq2, with atom_tau_condp as
   * the first argument. This val must stay below atom_tau_condp, since that val is read while the
   * object initialises.
   */
  val atom_cnd_simplifier = operatorfct.r_seq2(atom_tau_condp, propsimp.prop_simplifier)

  /**
   * The calc names are aliases. The two methods forward to the unwrapped _new_fun versions rather
   * than the rfun_dnfp/rfun_cnfp ones, and the two vals below are the plain _new rules.
   */
  def atom_tau_calc_dnf_fun(state:Tlstate[Tlseq]) = atom_tau_dnf_new_fun(state)

  def atom_tau_calc_cnf_fun(state:Tlstate[Tlseq]) = atom_tau_cnf_new_fun(state)

  val atom_tau_calc_dnf = atom_tau_dnf_new

  val atom_tau_calc_cnf = atom_tau_cnf_new

  def atom_blck_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = {val rulearg=atom_blck0.primr_testfunc(state)
  val rulestate=atom_blck0.primr_appfunc(state, rulearg);
  return rulestate;}
  /**
   * Lemma: [pblocked] is equivalent to [pblocked] together with \X true. primr_mlem takes no
   * parameter test, unlike the primr_pmlem rules above.
   */
  private val parsedvalue538: Expr = scalaparser.parse("""[ pblocked ] <-> [pblocked] and \X true""").asInstanceOf[Expr]
  val atom_blck0: Primtlrule[Tlseq, Tlseq, () => Tlstate[Boolean]] =operatorfct.primr_mlem("blck",parsedvalue538)
  val atom_blck: Tlrule[Tlseq, Tlseq] = Tlrule(atom_blck0.primr_hash,
    atom_blck0.primr_name,
    ((state: Tlstate[Tlseq]) =>    
      {   val rulearg=atom_blck0.primr_testfunc(state);
          List(((atom_blck0.primr_name, 
           (() => atom_blck0.primr_appfunc(state, rulearg)))))}))

  def atom_last_blck_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = {val rulearg=atom_last_blck0.primr_testfunc(state)
  val rulestate=atom_last_blck0.primr_appfunc(state, rulearg);
  return rulestate;}
  /**
   * A lemma guarded by laststep: on the last step, [pblocked] is equivalent to false. It is built
   * by propsimp.prop_primmlem_pre, so its test yields (Boolean, Tlseq) rather than Boolean, but
   * both wrappers below still pass that value straight to primr_appfunc.
   */
  private val parsedvalue539: Expr = scalaparser.parse("""laststep -> ([pblocked] <-> false)""").asInstanceOf[Expr]
  val atom_last_blck0: Primtlrule[Tlseq, Tlseq, () => Tlstate[(Boolean, Tlseq)]] =propsimp.prop_primmlem_pre("last blck",parsedvalue539)
  val atom_last_blck: Tlrule[Tlseq, Tlseq] = Tlrule(atom_last_blck0.primr_hash,
    atom_last_blck0.primr_name,
    ((state: Tlstate[Tlseq]) =>    
      {   val rulearg=atom_last_blck0.primr_testfunc(state);
          List(((atom_last_blck0.primr_name, 
           (() => atom_last_blck0.primr_appfunc(state, rulearg)))))}))

  def atom_blck_con_ps_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = {val rulearg=atom_blck_con_ps0.primr_testfunc(state)
  val rulestate=atom_blck_con_ps0.primr_appfunc(state, rulearg);
  return rulestate;}
  /**
   * The ps and sp rules state one fact in both conjunct orders: not [pblocked] together with [[*]
   * pblocked] is false.
   */
  private val parsedvalue540: Expr = scalaparser.parse("""not [pblocked] and [[*] pblocked] <-> false""").asInstanceOf[Expr]
  val atom_blck_con_ps0: Primtlrule[Tlseq, Tlseq, () => Tlstate[Boolean]] =operatorfct.primr_mlem("blck con ps",parsedvalue540)
  val atom_blck_con_ps: Tlrule[Tlseq, Tlseq] = Tlrule(atom_blck_con_ps0.primr_hash,
    atom_blck_con_ps0.primr_name,
    ((state: Tlstate[Tlseq]) =>    
      {   val rulearg=atom_blck_con_ps0.primr_testfunc(state);
          List(((atom_blck_con_ps0.primr_name, 
           (() => atom_blck_con_ps0.primr_appfunc(state, rulearg)))))}))

  def atom_blck_con_sp_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = {val rulearg=atom_blck_con_sp0.primr_testfunc(state)
  val rulestate=atom_blck_con_sp0.primr_appfunc(state, rulearg);
  return rulestate;}
  private val parsedvalue541: Expr = scalaparser.parse("""[[*] pblocked] and not [pblocked] <-> false""").asInstanceOf[Expr]
  val atom_blck_con_sp0: Primtlrule[Tlseq, Tlseq, () => Tlstate[Boolean]] =operatorfct.primr_mlem("blck con sp",parsedvalue541)
  val atom_blck_con_sp: Tlrule[Tlseq, Tlseq] = Tlrule(atom_blck_con_sp0.primr_hash,
    atom_blck_con_sp0.primr_name,
    ((state: Tlstate[Tlseq]) =>    
      {   val rulearg=atom_blck_con_sp0.primr_testfunc(state);
          List(((atom_blck_con_sp0.primr_name, 
           (() => atom_blck_con_sp0.primr_appfunc(state, rulearg)))))}))

  def atom_blck_con_ws_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = {val rulearg=atom_blck_con_ws0.primr_testfunc(state)
  val rulestate=atom_blck_con_ws0.primr_appfunc(state, rulearg);
  return rulestate;}
  /**
   * The ws and sw rules are the matching pair for [pblocked] together with [[*] pblocked], written
   * in both orders and reduced to [[*] pblocked].
   */
  private val parsedvalue542: Expr = scalaparser.parse("""[pblocked] and [[*] pblocked] <-> [[*] pblocked]""").asInstanceOf[Expr]
  val atom_blck_con_ws0: Primtlrule[Tlseq, Tlseq, () => Tlstate[Boolean]] =operatorfct.primr_mlem("blck con ws",parsedvalue542)
  val atom_blck_con_ws: Tlrule[Tlseq, Tlseq] = Tlrule(atom_blck_con_ws0.primr_hash,
    atom_blck_con_ws0.primr_name,
    ((state: Tlstate[Tlseq]) =>    
      {   val rulearg=atom_blck_con_ws0.primr_testfunc(state);
          List(((atom_blck_con_ws0.primr_name, 
           (() => atom_blck_con_ws0.primr_appfunc(state, rulearg)))))}))

  def atom_blck_con_sw_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = {val rulearg=atom_blck_con_sw0.primr_testfunc(state)
  val rulestate=atom_blck_con_sw0.primr_appfunc(state, rulearg);
  return rulestate;}
  private val parsedvalue543: Expr = scalaparser.parse("""[[*] pblocked] and [pblocked] <-> [[*] pblocked]""").asInstanceOf[Expr]
  val atom_blck_con_sw0: Primtlrule[Tlseq, Tlseq, () => Tlstate[Boolean]] =operatorfct.primr_mlem("blck con sw",parsedvalue543)
  val atom_blck_con_sw: Tlrule[Tlseq, Tlseq] = Tlrule(atom_blck_con_sw0.primr_hash,
    atom_blck_con_sw0.primr_name,
    ((state: Tlstate[Tlseq]) =>    
      {   val rulearg=atom_blck_con_sw0.primr_testfunc(state);
          List(((atom_blck_con_sw0.primr_name, 
           (() => atom_blck_con_sw0.primr_appfunc(state, rulearg)))))}))

  /**
   * These four rules and the four functions below are parallel lists in the same order, ps, sp,
   * ws, sw, so an edit to one list needs the same edit to the other.
   */
  val atom_blck_simps = List(atom_blck_con_ps, atom_blck_con_sp,
                             atom_blck_con_ws, atom_blck_con_sw)

  val atom_blck_simp_funs = List((state:Tlstate[Tlseq]) => atom_blck_con_ps_fun(state),
                                 (state:Tlstate[Tlseq]) => atom_blck_con_sp_fun(state),
                                 (state:Tlstate[Tlseq]) => atom_blck_con_ws_fun(state),
                                 (state:Tlstate[Tlseq]) => atom_blck_con_sw_fun(state))

  def atom_blocked_dnf_new_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = {val rulearg=atom_blocked_dnf_new0.primr_testfunc(state)
  val rulestate=atom_blocked_dnf_new0.primr_appfunc(state, rulearg);
  return rulestate;}
  /**
   * Puts [pblocked] into tl-dnf with the atom in the middle slot, true in the first slot and \X
   * true in the last. The blocked cnf rule further down is the dual, using false and \X false.
   */
  private val parsedvalue544: Expr = scalaparser.parse("""[pblocked] <-> tl-dnf(true, [pblocked], \X true)""").asInstanceOf[Expr]
  val atom_blocked_dnf_new0: Primtlrule[Tlseq, Tlseq, () => Tlstate[Boolean]] =operatorfct.primr_mlem("blocked dnf",parsedvalue544)
  val atom_blocked_dnf_new: Tlrule[Tlseq, Tlseq] = Tlrule(atom_blocked_dnf_new0.primr_hash,
    atom_blocked_dnf_new0.primr_name,
    ((state: Tlstate[Tlseq]) =>    
      {   val rulearg=atom_blocked_dnf_new0.primr_testfunc(state);
          List(((atom_blocked_dnf_new0.primr_name, 
           (() => atom_blocked_dnf_new0.primr_appfunc(state, rulearg)))))}))

  def atom_blocked_dnf_fun(x0: Tlstate[Tlseq]): Tlstate[Tlseq] = rfun_dnfp((state: Tlstate[Tlseq]) => atom_blocked_dnf_new_fun(state))(x0)
  val atom_blocked_dnf: Tlrule[Tlseq, Tlseq] = r_dnfp(atom_blocked_dnf_new)

  def atom_sblocked_dnf_new_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = {val rulearg=atom_sblocked_dnf_new0.primr_testfunc(state)
  val rulestate=atom_sblocked_dnf_new0.primr_appfunc(state, rulearg);
  return rulestate;}
  /**
   * The same shape as blocked dnf, applied to [[*] pblocked].
   */
  private val parsedvalue545: Expr = scalaparser.parse("""[[*] pblocked] <-> tl-dnf(true, [[*] pblocked], \X true)""").asInstanceOf[Expr]
  val atom_sblocked_dnf_new0: Primtlrule[Tlseq, Tlseq, () => Tlstate[Boolean]] =operatorfct.primr_mlem("strong blocked dnf",parsedvalue545)
  val atom_sblocked_dnf_new: Tlrule[Tlseq, Tlseq] = Tlrule(atom_sblocked_dnf_new0.primr_hash,
    atom_sblocked_dnf_new0.primr_name,
    ((state: Tlstate[Tlseq]) =>    
      {   val rulearg=atom_sblocked_dnf_new0.primr_testfunc(state);
          List(((atom_sblocked_dnf_new0.primr_name, 
           (() => atom_sblocked_dnf_new0.primr_appfunc(state, rulearg)))))}))

  def atom_sblocked_dnf_fun(x0: Tlstate[Tlseq]): Tlstate[Tlseq] = rfun_dnfp((state: Tlstate[Tlseq]) => atom_sblocked_dnf_new_fun(state))(x0)
  val atom_sblocked_dnf: Tlrule[Tlseq, Tlseq] = r_dnfp(atom_sblocked_dnf_new)

  def atom_blocked_cnf_new_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = {val rulearg=atom_blocked_cnf_new0.primr_testfunc(state)
  val rulestate=atom_blocked_cnf_new0.primr_appfunc(state, rulearg);
  return rulestate;}
  /**
   * The cnf form for [pblocked]: false in the first slot, the atom in the middle and \X false
   * last.
   */
  private val parsedvalue546: Expr = scalaparser.parse("""[pblocked] <-> tl-cnf(false, [pblocked], \X false)""").asInstanceOf[Expr]
  val atom_blocked_cnf_new0: Primtlrule[Tlseq, Tlseq, () => Tlstate[Boolean]] =operatorfct.primr_mlem("blocked cnf",parsedvalue546)
  val atom_blocked_cnf_new: Tlrule[Tlseq, Tlseq] = Tlrule(atom_blocked_cnf_new0.primr_hash,
    atom_blocked_cnf_new0.primr_name,
    ((state: Tlstate[Tlseq]) =>    
      {   val rulearg=atom_blocked_cnf_new0.primr_testfunc(state);
          List(((atom_blocked_cnf_new0.primr_name, 
           (() => atom_blocked_cnf_new0.primr_appfunc(state, rulearg)))))}))

  def atom_blocked_cnf_fun(x0: Tlstate[Tlseq]): Tlstate[Tlseq] = rfun_cnfp((state: Tlstate[Tlseq]) => atom_blocked_cnf_new_fun(state))(x0)
  val atom_blocked_cnf: Tlrule[Tlseq, Tlseq] = r_cnfp(atom_blocked_cnf_new)

  def atom_sblocked_cnf_new_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = {val rulearg=atom_sblocked_cnf_new0.primr_testfunc(state)
  val rulestate=atom_sblocked_cnf_new0.primr_appfunc(state, rulearg);
  return rulestate;}
  private val parsedvalue547: Expr = scalaparser.parse("""[[*] pblocked] <-> tl-cnf(false, [[*] pblocked], \X false)""").asInstanceOf[Expr]
  val atom_sblocked_cnf_new0: Primtlrule[Tlseq, Tlseq, () => Tlstate[Boolean]] =operatorfct.primr_mlem("strong blocked cnf",parsedvalue547)
  val atom_sblocked_cnf_new: Tlrule[Tlseq, Tlseq] = Tlrule(atom_sblocked_cnf_new0.primr_hash,
    atom_sblocked_cnf_new0.primr_name,
    ((state: Tlstate[Tlseq]) =>    
      {   val rulearg=atom_sblocked_cnf_new0.primr_testfunc(state);
          List(((atom_sblocked_cnf_new0.primr_name, 
           (() => atom_sblocked_cnf_new0.primr_appfunc(state, rulearg)))))}))

  def atom_sblocked_cnf_fun(x0: Tlstate[Tlseq]): Tlstate[Tlseq] = rfun_cnfp((state: Tlstate[Tlseq]) => atom_sblocked_cnf_new_fun(state))(x0)
  val atom_sblocked_cnf: Tlrule[Tlseq, Tlseq] = r_cnfp(atom_sblocked_cnf_new)
	/*}}}*/

  //Atom-Rule//*{{{*/

  def ablockedp(phi:Expr) : Boolean =
    // Holds for a blocked atom or for the negation of one; for example, both [pblocked] and not
    // [pblocked] pass. Because && short-circuits, fma is read only when negp holds.
    phi.blockedp || phi.negp && phi.fma.blockedp

  def anxp(phi:Expr) : Boolean =
    // Accepts the conjuncts that atom_dnf_tst places in the next slot: those for which snxp, wnxp
    // or laststepp holds.
    phi.snxp || phi.wnxp || phi.laststepp

  /**
   * Builds the three tl-dnf arguments from the sorted conjuncts. The taus are joined with
   * mk_conjunction. After atom_dnf_tst, blks and nxts hold at most one element, so head takes it,
   * and an empty list falls back to true for the blocked slot and mkwnx(true) for the next slot.
   * Example: plfmap conjuncts a and b plus not [pblocked], with no next conjunct, give
   * ((mk_conjunction of a and b, not [pblocked]), mkwnx(true)).
   */
  def atom_dnf_app (taus:List[Expr], blks: List[Expr], nxts: List[Expr]) : ((Expr,Expr),Expr) = {
    val tau = mk_conjunction(taus)
    val blk =
      if (blks.isEmpty) globalsig.bool_true
      else                   
        blks.head
    val nxt =
      if (nxts.isEmpty) mkwnx(globalsig.bool_true)
      else                   
        nxts.head
    ((tau,blk),nxt)
  }

  /**
   * The test for atom dnf sorts the conjuncts of phi in three passes of primitive.divide. Each
   * pass keeps the first component as the matches and continues with the second: plfmap conjuncts
   * become taus, then ablockedp ones become blks, then anxp ones become nxts. It returns a thunk,
   * so atom_dnf_app only runs when the application needs the triple.
   */
  def atom_dnf_tst (phi:Expr) : (() => ((Expr,Expr),Expr)) = {
    var phis = phi.split_conjunction
    val tausandrest = primitive.divide((x:Expr) => x.plfmap,phis)
    val taus = tausandrest._1
    phis = tausandrest._2
    val blksandrest = primitive.divide(ablockedp _, phis)
    val blks = blksandrest._1
    phis = blksandrest._2
    // More than one blocked conjunct, for example [pblocked] together with not [pblocked], makes
    // the test call fail.
    if (blks.length > 1) fail
    val nxtsandrest = primitive.divide(anxp _, phis)
    val nxts = nxtsandrest._1
    phis = nxtsandrest._2
    // Likewise, two conjuncts in next position, such as a strong and a weak next, make the test
    // call fail.
    if (nxts.length > 1) fail
    // Any conjunct left after the three passes, one that is neither plfmap, blocked nor next, also
    // makes the test call fail. The rule therefore matches only a conjunction built entirely from
    // these three kinds.
    if (!phis.isEmpty) fail
    ()=>atom_dnf_app(taus,blks,nxts)
  }

  def atom_dnf_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = {val rulearg=atom_dnf0.primr_testfunc(state)
  val rulestate=atom_dnf0.primr_appfunc(state, rulearg);
  return rulestate;}
  private val parsedvalue552: Expr = scalaparser.parse("""$psi""").asInstanceOf[Expr]
  private val parsedvalue551: Expr = scalaparser.parse("""$blck""").asInstanceOf[Expr]
  private val parsedvalue550: Expr = scalaparser.parse("""$tau""").asInstanceOf[Expr]
  private val parsedvalue549: Expr = scalaparser.parse("""$phi""").asInstanceOf[Expr]
  /**
   * The tl-dnf slots $tau, $blck and $psi line up with the ((tau, blk), nxt) triple from
   * atom_dnf_app through the pattern tuple given to mksparam, and $phi stands for the whole
   * formula.
   */
  private val parsedvalue548: Expr = scalaparser.parse("""$phi <-> tl-dnf($tau, $blck, $psi)""").asInstanceOf[Expr]
  /**
   * The primr_pmlem rule is wrapped by genrule.primr_dnfp, and its test result type carries the
   * ((Expr, Expr), Expr) triple that atom_dnf_tst produces.
   */
  val atom_dnf0: Primtlrule[Tlseq, Tlseq, () => Tlstate[((Expr,Expr),Expr)]] =genrule.primr_dnfp(operatorfct.primr_pmlem("atom dnf",parsedvalue548,
                                                                                               param.mksparam(parsedvalue549,((parsedvalue550,parsedvalue551),parsedvalue552),atom_dnf_tst _)))

  val atom_dnf: Tlrule[Tlseq, Tlseq] = Tlrule(atom_dnf0.primr_hash,
    atom_dnf0.primr_name,
    ((state: Tlstate[Tlseq]) =>    
      {   val rulearg=atom_dnf0.primr_testfunc(state);
          List(((atom_dnf0.primr_name, 
           (() => atom_dnf0.primr_appfunc(state, rulearg)))))}))/*}}}*/
  //Construct Rulesets*/*{{{*/
  val atom_basic : List[Tlrule[Tlseq,Tlseq]] =
    // The basic set holds only the tau split and the one-step blocked rule; the rewrites into
    // tl-dnf and tl-cnf are in atom_complex and atom_pres.
    List(atom_tau,atom_blck
     )

  val atom_complex : List[Tlrule[Tlseq,Tlseq]] =
    List(atom_tau_dnf, atom_tau_cnf, atom_blocked_cnf, atom_sblocked_cnf, atom_blocked_dnf, atom_sblocked_dnf)

  /**
   * Empty, so its element type is inferred as Nothing; adding a rule here changes the type of the
   * val.
   */
  val atom_complex_case = List(
     )

  /**
   * r_to_nhr attaches a Hashval key and a name to a rule. last blck is filed under
   * hashval_pblocked, the same key its function receives in atom_simp_funs.
   */
  val atom_simps : List[Tlrule[Tlseq,Tlseq]] = List(r_to_nhr[Tlseq,Tlseq](Hashval.hashval_pblocked,
    "last blck",atom_last_blck)
                                                                                   )

                                                                                   
  val atom_simp_funs : List[(Hashval,(Tlstate[Tlseq] => Tlstate[Tlseq]))] = List[(Hashval,((Tlstate[Tlseq]) => Tlstate[Tlseq]))]((Hashval.hashval_pblocked,{(state:Tlstate[Tlseq]) => atom_last_blck_fun(state)}
  ))
    

  /**
   * atom_pres and atom_pre_funs are parallel: the same seven rules in the same order with the same
   * keys. atom dnf and the tau rules use hashval_none, the blocked rules use hashval_pblocked, and
   * the strong blocked rules use hashval_pmarker, so editing one list alone puts the two out of
   * step.
   */
  val atom_pres : List[Tlrule[Tlseq,Tlseq]] = List(
                                                  r_to_nhr[Tlseq,Tlseq](Hashval.hashval_none,
                                                    "atom dnf",atom_dnf)
                                                ,
                                                  r_to_nhr[Tlseq,Tlseq](Hashval.hashval_none,
                                                    "tau dnf",atom_tau_dnf)
                                                ,
                                                  r_to_nhr[Tlseq,Tlseq](Hashval.hashval_none,
                                                    "tau cnf",atom_tau_cnf)
                                                ,
                                                  r_to_nhr[Tlseq,Tlseq](Hashval.hashval_pblocked,
                                                    "blocked dnf",atom_blocked_dnf)
                                                ,
                                                  r_to_nhr[Tlseq,Tlseq](Hashval.hashval_pblocked,
                                                    "blocked cnf",atom_blocked_cnf)
                                                ,
                                                  r_to_nhr[Tlseq,Tlseq](Hashval.hashval_pmarker,
                                                    "strong blocked dnf",atom_sblocked_dnf)
                                                ,
                                                  r_to_nhr[Tlseq,Tlseq](Hashval.hashval_pmarker,
                                                    "strong blocked cnf",atom_sblocked_cnf)
                                                )

  /**
   * Each entry calls the _fun form, so the dnf and cnf entries here go through rfun_dnfp or
   * rfun_cnfp, just as their Tlrule partners in atom_pres go through r_dnfp or r_cnfp.
   */
  val atom_pre_funs = List[(Hashval,(Tlstate[Tlseq] => Tlstate[Tlseq]))] (
                                                                           (Hashval.hashval_none,
                                                                             {(state:Tlstate[Tlseq]) => atom_dnf_fun(state)})
                                                                         , 
                                                                           (Hashval.hashval_none,
                                                                             {(state:Tlstate[Tlseq]) => atom_tau_dnf_fun(state)})  
                                                                         , 
                                                                           (Hashval.hashval_none,
                                                                             {(state:Tlstate[Tlseq]) => atom_tau_cnf_fun(state)})  
                                                                         , 
                                                                           (Hashval.hashval_pblocked,
                                                                             {(state:Tlstate[Tlseq]) => atom_blocked_dnf_fun(state)})  
                                                                         , 
                                                                           (Hashval.hashval_pblocked,
                                                                             {(state:Tlstate[Tlseq]) => atom_blocked_cnf_fun(state)})  
                                                                         ,
                                                                           (Hashval.hashval_pmarker,  
                                                                             {(state:Tlstate[Tlseq]) => atom_sblocked_dnf_fun(state)})  
                                                                         , 
                                                                           (Hashval.hashval_pmarker,
                                                                             {(state:Tlstate[Tlseq]) => atom_sblocked_cnf_fun(state)})
                                                                       )
  
  /**
   * Declared as List[Nothing], like atom_execs and atom_cases, so none of these lists can hold an
   * element until its declared type is widened.
   */
  val atom_posts : List[Nothing] = List(

                                                  )

  val atom_post_funs = List(
  )

  val atom_execs : List[Nothing] = 
    List()

  val atom_cases : List[Nothing] = List(
                                        )/*}}}*/
  // Safety*/*{{{*/

  def atom_safe_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = {val rulearg=atom_safe0.primr_testfunc(state)
  val rulestate=atom_safe0.primr_appfunc(state, rulearg);
  return rulestate;}
  private val parsedvalue557: Expr = scalaparser.parse("""$tau""").asInstanceOf[Expr]
  /**
   * The $vl pattern must parse to a Vl rather than an Expr; otherwise the cast throws at
   * initialisation.
   */
  private val parsedvalue556: Vl = scalaparser.parse("""$vl""").asInstanceOf[Vl]
  private val parsedvalue555: Expr = scalaparser.parse("""$phi""").asInstanceOf[Expr]
  private val parsedvalue554: Expr = scalaparser.parse("""$phi""").asInstanceOf[Expr]
  /**
   * Lemma: $phi is equivalent to the statement that, for all $vl, \F $tau implies tlprefix($phi,
   * $tau).
   */
  private val parsedvalue553: Expr = scalaparser.parse("""$phi <-> all $vl. \F $tau -> tlprefix($phi, $tau)""").asInstanceOf[Expr]
  /**
   * The test joins two tests with sparam_and: sparam_safe on $phi, and sparam_marker over $phi,
   * $vl and $tau, each given its own separately parsed $phi pattern. The test result pairs a
   * Boolean with the (Vl, Expr) values that fill $vl and $tau.
   */
  val atom_safe0: Primtlrule[Tlseq, Tlseq, () => Tlstate[(Boolean,(Vl,Expr))]] =operatorfct.primr_pmlem("safe",parsedvalue553, 
                                                                                               param.sparam_and(param.sparam_safe(parsedvalue554),
                                                                                                                param.sparam_marker(parsedvalue555,parsedvalue556,parsedvalue557)))
  val atom_safe: Tlrule[Tlseq, Tlseq] = Tlrule(atom_safe0.primr_hash,
    atom_safe0.primr_name,
    ((state: Tlstate[Tlseq]) =>    
      {   val rulearg=atom_safe0.primr_testfunc(state);
          List(((atom_safe0.primr_name, 
           (() => atom_safe0.primr_appfunc(state, rulearg)))))}))/*}}}*/

  //Specific Rules*/*{{{*/
  def atom_extract_safe[A,B](live_f:A, safe_f:B) : Tlrule[Tlseq,Tlseq] =
    // Both arguments are ignored, so the result is atom_safe renamed to "extract safe" whatever
    // live_f and safe_f are.
    r_set_name("extract safe",atom_safe)

  def atom_extract_safe_ctxt[A,B](live_f:A, safe_f:B) : Tlrule[Tlseq,Tlseq] =
    // Works the same way, except that atom_safe is first wrapped by genrule.r_path_empty and only
    // then renamed.
    r_set_name("extract safe ctxt",genrule.r_path_empty(atom_safe))

  /**
   * Each extractor list holds functions from a pair of rules to a rule. Of the eight lists, only
   * atom_extract_safes and atom_extract_safes_ctxt have an entry.
   */
  val atom_extract_lives = 
    List[((Tlrule[Tlseq,Tlseq], Tlrule[Tlseq,Tlseq])=>Tlrule[Tlseq,Tlseq])]() 
    
  val atom_extract_lives_ctxt = 
    List[((Tlrule[Tlseq,Tlseq], Tlrule[Tlseq,Tlseq])=>Tlrule[Tlseq,Tlseq])]() 

  val atom_extract_slives = 
    List[((Tlrule[Tlseq,Tlseq], Tlrule[Tlseq,Tlseq])=>Tlrule[Tlseq,Tlseq])]() 

  val atom_extract_slives_ctxt = 
    List[((Tlrule[Tlseq,Tlseq], Tlrule[Tlseq,Tlseq])=>Tlrule[Tlseq,Tlseq])]() 

  val atom_extract_safes = 
    // Eta-expands atom_extract_safe with both type parameters set to Tlrule[Tlseq, Tlseq], so that
    // it matches the element type of the list.
    List[((Tlrule[Tlseq,Tlseq], Tlrule[Tlseq,Tlseq])=>Tlrule[Tlseq,Tlseq])](atom_extract_safe[Tlrule[Tlseq,Tlseq],Tlrule[Tlseq,Tlseq]] _) 
    
  val atom_extract_safes_ctxt = 
    // The context variant of the entry above, built from atom_extract_safe_ctxt with the same type
    // arguments.
    List[((Tlrule[Tlseq,Tlseq], Tlrule[Tlseq,Tlseq])=>Tlrule[Tlseq,Tlseq])](atom_extract_safe_ctxt[Tlrule[Tlseq,Tlseq],Tlrule[Tlseq,Tlseq]] _) 

  val atom_extract_ssafes = 
    List[((Tlrule[Tlseq,Tlseq], Tlrule[Tlseq,Tlseq])=>Tlrule[Tlseq,Tlseq])]() 
    
  val atom_extract_ssafes_ctxt = 
    List[((Tlrule[Tlseq,Tlseq], Tlrule[Tlseq,Tlseq])=>Tlrule[Tlseq,Tlseq])]()/*}}}*/

}
/*}}}*/
