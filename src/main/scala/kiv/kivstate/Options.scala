/*
 * Holds the table of named prover options and derives from it, by name lookup, getter and setter
 * functions over immutable Options values. A name is resolved by scanning a template Options for
 * the entry whose name matches, and the returned closure then reads or replaces the entry at that
 * same index in whatever Options it is later handed. For those indices to point at the same
 * option, every Options value must share the default table's order. The case class Options exposes
 * one accessor per option, and each accessor resolves its name through gof or gsof against freshly
 * built defaults and applies the result to this. Setters return a new Options rather than changing
 * a field, so they can be chained.
 */
package kiv.kivstate

import kiv.util.primitive
import kiv.util.basicfuns
import kiv.printer.prettyprint
import kiv.util.KivType
import kiv.command.SystemcmdsOptions
import kiv.simplifier.SimplifyAuxOptions
import kiv.java.FulltcOptions

import scala.collection.immutable.Nil

object Options {

    /**
     * Every entry starts as a Booloption set to false, and the Boolean in each pair marks whether
     * its name goes into nonexpert_optionnames. List order fixes the index that every getter and
     * setter uses, so an Options built from another list must keep this order for lookups to land
     * on the right entry.
     */
    val default_options0 : List[(Boolean, KIVOption)] = List((true, new Booloption("Simplifier: No positive/negative tests", false)),
      (true, new Booloption("Simplifier: Use only proved local simps", false)),
      (true, new Booloption("Simplifier: No automatic closing test", false)),
      (true, new Booloption("Tree: Keep old versions of proofs", false)),
      (true, new Booloption("Tree: Show local simprules.", false)),
      (true, new Booloption("Tree: collapse symbolic execution.", false)),
      (true, new Booloption("Replay: Don't save replayed proofs", false)),
      (true, new Booloption("Replay: Use extra heuristics", false)),
      (true, new Booloption("Replay: Use simprules of old proof only", false)),
      (true, new Booloption("Replay: Use simprules of old proofsteps only", false)),
      (true, new Booloption("Context: Ask if only one rule", false)),
      (true, new Booloption("Context: Show all rules", false)),
      (true, new Booloption("Context: Add abbrev command", false)),
      (true, new Booloption("Context: Add weakening command", false)),
      (true, new Booloption("Context: Add insert DL lemma", false)),
      (true, new Booloption("Context: Don't show info command", false)),
      (true, new Booloption("Context: Don't abbreviate long rewrite rules", false)),
      (true, new Booloption("Context: Don't show TL rules", false)),
      (true, new Booloption("Ruleset: Use basic rules", false)),
      (true, new Booloption("Ruleset: Do not rename program variables", false)),
      (true, new Booloption("Ruleset: Use heap assignments", false)),
      (true, new Booloption("Ruleset: Use partial DL rules", false)),
      (true, new Booloption("View: Pretty print formulas on single lines", false)),
      (true, new Booloption("View: Show Ind-Hyp", false)),
      (true, new Booloption("View: Pretty print Java", false)),
      (true, new Booloption("View: Pretty print html", false)),
      (true, new Booloption("View: Show no specs in hot lemmas", false)),
      (true, new Booloption("Java: accept native", false)),
      (true, new Booloption("Java: natives use no static fields", false)),
      (true, new Booloption("Java: no predefined classes", false)),
      (true, new Booloption("Java: hide generated axioms", false)),
      (true, new Booloption("Java: use bounded integers", false)),
      (true, new Booloption("Java: no auto simplify", false)),
      (true, new Booloption("Java: allow delete axioms", false)),
      (true, new Booloption("Config: Allow only proved local lemmas", false)),
      (true, new Booloption("Config: Compute partial matches for quantifiers", false)),
      (true, new Booloption("Config: Don't warn about subsignature", false)),
      (true, new Booloption("Config: Use kodkod", false)),

      (false, new Booloption("Tree: collapse closed branches", false)),
      (false, new Booloption("Tree: no lemma names.", false)),
      (false, new Booloption("Tree: number nodes.", false)),
      (false, new Booloption("Tree: reverse.", false)),
      (false, new Booloption("Tree: no reuse.", false)),
      (false, new Booloption("Tree: don't open window.", false)),
      (false, new Booloption("Tree: Show logic trees", false)),
      (false, new Booloption("Tree: Show logic test trees", false)),
      (false, new Booloption("Tree: Don't recycle tree window", false)),
      (false, new Booloption("Tree: Update on each step", false)),
      (false, new Booloption("Tree: Don't update on interaction", false)),
      (false, new Booloption("Tree: Don't show trees", false)),
      (false, new Booloption("Tree: Don't update status on each step", false)),

      (false, new Booloption("CounterExample: Don't Show infos", false)),
      (false, new Booloption("Dumb structural induction", false)),
      (false, new Booloption("Produce postscript from LaTeX", false)),
      (false, new Booloption("Don't sort theorems in base", false)),
      (false, new Booloption("Log history for theorems", false)),
      (false, new Booloption("Simplifier: Keep simplifier trees", false)),
      (false, new Booloption("Simplifier: Do not store named rules", false)),
      (false, new Booloption("Split left first", false)),

      (false, new Booloption("Replay: Careful replay", false)),
      (false, new Booloption("Replay: Don't collect messages", false)),
      (false, new Booloption("Replay: Enter proved state after replay all", false)),
      (false, new Booloption("Replay: Configure replay", false)),
      (false, new Booloption("Replay: Abort if replay failed", false)),
      (false, new Booloption("Replay: Don't adjust substs", false)),

      (false, new Booloption("Symbolic execution (no rec. ite-unfold)", false)),

      (false, new Booloption("Simplifier: No forward", false)),
      (false, new Booloption("Simplifier: No recursive calls", false)),
      (false, new Booloption("Accept unknown features", false)))

    /**
     * Collects the names of the pairs flagged true: for example 'Tree: Keep old versions of
     * proofs' is included while 'Tree: reverse.' is not, and 38 entries of the table carry the
     * flag.
     */
    val nonexpert_optionnames : List[String] =
      primitive.mapcan((pa: (Boolean, KIVOption)) => if(pa._1) List(pa._2.booloptionname) else Nil, default_options0)

    /**
     * Curried: the name is resolved against the given template options, and the result is a getter
     * that can later be applied to any Options. Unknown or wrongly typed names therefore raise
     * their error at resolution time, before any Options is read.
     */
    def ggof(options : Options) = { (str : String) =>
      val opts = options.theoptions
      // Each entry is compared under the name field of its own kind: bool, tap or int. indexWhere
      // yields -1 when nothing matches, so adding 1 turns that into 0 and otherwise gives a
      // 1-based position. With duplicate names, the first match wins.
      val pos = 1 + opts.indexWhere(opt => str.equals(
        if (opt.booloptionp) opt.booloptionname
        else if (opt.tapoptionp) opt.tapoptionname
        else opt.intoptionname))
      // Matching is exact String equality, so 'Tree: reverse' without its trailing period is
      // reported as not found.
      if(pos == 0)
        throw basicfuns.mkusererror(List(prettyprint.lformat("Option ~S not found. Check maintypes.ppl", str)))

      // This template entry only decides the option's kind. The value itself is read from the
      // Options passed to the returned function.
      val opt = opts(pos-1)
      // Int options are rejected, while bool and tap options both yield a Boolean getter. The
      // getter indexes o at pos-1 without comparing names again.
      if (!opt.booloptionp && !opt.tapoptionp)
        throw basicfuns.mkusererror(List(prettyprint.lformat("Option ~S is not a bool option. Check maintypes.ppl", str)))

      (o : Options) =>
        (if (opt.booloptionp) ((x : KIVOption) => x.thebooloption)
         else ((x : KIVOption) => x.thetapoption))(o.theoptions(pos-1))
    }

    /**
     * Same lookup as ggof, but only int options are accepted, and the getter returns theintoption
     * of the entry at pos-1.
     */
    def ggiof(options : Options) = { (str : String) =>
      val opts = options.theoptions
      val pos = 1 + opts.indexWhere(opt => str.equals(
        if (opt.booloptionp) opt.booloptionname
        else if (opt.tapoptionp) opt.tapoptionname
        else opt.intoptionname))
      if(pos == 0)
        throw basicfuns.mkusererror(List(prettyprint.lformat("Option ~S not found. Check maintypes.ppl", str)))

      val opt = opts(pos-1)
      // An int entry in the template yields the getter; a bool or tap entry raises the error
      // instead.
      if (opt.intoptionp) ((o : Options) => o.theoptions(pos-1).theintoption)
      else throw basicfuns.mkusererror(List(prettyprint.lformat("Option ~S is not an int option. Check maintypes.ppl", str)))
    }

    /**
     * Builds setters with the same lookup and kind checks as ggof. The result maps a new Boolean
     * value and an Options to a freshly constructed Options.
     */
    def ggsof(options : Options) = { (str : String) =>
      val opts = options.theoptions
      val pos = 1 + opts.indexWhere(opt => str.equals(
        if (opt.booloptionp) opt.booloptionname
        else if (opt.tapoptionp) opt.tapoptionname
        else opt.intoptionname))
      if(pos == 0)
        throw basicfuns.mkusererror(List(prettyprint.lformat("Option ~S not found. Check maintypes.ppl", str)))

      val opt = opts(pos-1)
      if (!opt.booloptionp && !opt.tapoptionp)
        throw basicfuns.mkusererror(List(prettyprint.lformat("Option ~S is not a bool option. Check maintypes.ppl", str)))

      (value : Boolean, o : Options) =>
        // basicfuns.set receives the 1-based pos, while the old entry is fetched from o at pos-1.
        // Whether the value is stored through setThebooloption or setThetapoption is decided by
        // the template entry, not by the entry in o.
        new Options(basicfuns.set(pos,
          (if (opt.booloptionp) ((x : Boolean, y : KIVOption) => y.setThebooloption(x))
           else ((x : Boolean, y : KIVOption) => y.setThetapoption(x)))(value, o.theoptions(pos-1)),
          o.theoptions))
    }

    /**
     * A def, so each call rebuilds an Options from the table, and every option in it starts out
     * false.
     */
    def default_options : Options = new Options(primitive.snds(default_options0))
    /**
     * Shortcuts that resolve names against default_options. Because every accessor of Options
     * calls these, each access rescans a freshly built default list.
     */
    def gof(str : String) = ggof(default_options)(str)
    def giof(str : String) = ggiof(default_options)(str)
    def gsof(str : String) = ggsof(default_options)(str)
}

/**
 * Immutable carrier of the option list in default_options0 order. Getters here read this through
 * gof, and the set_ methods produce new instances through gsof.
 */
case class Options(theoptions : List[KIVOption]) extends KivType with SystemcmdsOptions with SimplifyAuxOptions with FulltcOptions
{

  import Options.{gof,gsof}
  /**
   * Names passed to gof must match the table exactly, including trailing periods such as the one
   * in 'Tree: Show local simprules.'.
   */
  def showlocalsimprulesp = gof("Tree: Show local simprules.")(this)

  def showindhypoptionp = gof("View: Show Ind-Hyp")(this)

  def carefulreplayp = gof("Replay: Careful replay")(this)
  def dontsavereplaysp = gof("Replay: Don't save replayed proofs")(this)
  def configurereplayp = gof("Replay: Configure replay")(this)
  def abortifreplayfailedp = gof("Replay: Abort if replay failed")(this)
  def replaywithextraheusp = gof("Replay: Use extra heuristics")(this)
  def dontadjustsubstsp = gof("Replay: Don't adjust substs")(this)
  def replayproofoldsimpp = gof("Replay: Use simprules of old proof only")(this)
  def replaystepsoldsimpp = gof("Replay: Use simprules of old proofsteps only")(this)

  def enterprovedstateafterreplayallp = gof("Replay: Enter proved state after replay all")(this)
  def replaydontcollectmessagesp = gof("Replay: Don't collect messages")(this)

  def nopredtestp = gof("Simplifier: No automatic closing test")(this)
  def nologictestp = gof("Simplifier: No positive/negative tests")(this)
  def keepsimplifiertreesp = gof("Simplifier: Keep simplifier trees")(this)
  def splitleftfirstp = gof("Split left first")(this)

  def showlogictreesp = gof("Tree: Show logic trees")(this);
  /**
   * Each set_ method resolves its name through gsof and returns a new Options carrying the value.
   * Names of int options, or names absent from the table, throw a user error instead.
   */
  def set_abortifreplayfailedp(value : Boolean) = gsof("Replay: Abort if replay failed")(value, this)
  def set_replayproofoldsimpp(value : Boolean) = gsof("Replay: Use simprules of old proof only")(value, this)
  def set_enterprovedstateafterreplayallp(value : Boolean) = gsof("Replay: Enter proved state after replay all")(value ,this)
  def set_showindhypoptionp(value : Boolean) = gsof("View: Show Ind-Hyp")(value ,this)
  def set_prettyprintjavap(value : Boolean) = gsof("View: Pretty print Java")(value, this)
  def set_dumbstructuralinductionp(value : Boolean) = gsof("Dumb structural induction")(value, this)
  def set_dontupdatestatusoneachstepp(value : Boolean) = gsof("Tree: Don't update status on each step")(value, this)
  def set_updatetreewindowp(value : Boolean) = gsof("Tree: Update on each step")(value, this)
  def set_dontupdateoninteractionp(value : Boolean) = gsof("Tree: Don't update on interaction")(value, this)
  def set_dontshowtreesp(value : Boolean) = gsof("Tree: Don't show trees")(value, this)
  def set_dontrecycletreewindowp(value : Boolean) = gsof("Tree: Don't recycle tree window")(value, this)
  def set_showlogictreesp(value : Boolean) = gsof("Tree: Show logic trees")(value, this)
  def set_showlogictesttreesp(value : Boolean) = gsof("Tree: Show logic test trees")(value, this)
  def set_java_noautosimplifyp(value : Boolean) = gsof("Java: no auto simplify")(value, this)
  def set_tree_collapse_closed_branchesp(value : Boolean) = gsof("Tree: collapse closed branches")(value, this)
  def set_tree_collapse_symbolic_executionp(value : Boolean) = gsof("Tree: collapse symbolic execution.")(value, this)
  def set_tree_no_reusep(value : Boolean) = gsof("Tree: no reuse.")(value,this)
  def set_tree_dont_open_windowp(value : Boolean) = gsof("Tree: don't open window.")(value,this)
  def set_tree_no_lemma_namesp(value : Boolean) = gsof("Tree: no lemma names.")(value,this)
  def set_tree_number_nodesp(value : Boolean) = gsof("Tree: number nodes.")(value, this)

  /**
   * These negate stored options phrased as 'Don't', 'No' or 'Use basic rules'. With the all-false
   * defaults, savereplaysp, logictestp, updateoninteractionp, showtreesp and usenormalrulesp
   * therefore all read true.
   */
  def savereplaysp = !dontsavereplaysp
  def logictestp = !nologictestp
  def updateoninteractionp = !dontupdateoninteractionp
  def showtreesp = !dontshowtreesp
  def usenormalrulesp = !usebasicrulesp

  def usekodkodp = gof("Config: Use kodkod")(this)

  def useheapasgp = gof("Ruleset: Use heap assignments")(this)
  def usepartialrulesp = gof("Ruleset: Use partial DL rules")(this)

  /**
   * Chains five setters, each applied to the Options returned by the previous one, so the result
   * has those five flags false. For example, starting with 'Tree: Don't show trees' true, the
   * result gives showtreesp true.
   */
  def set_stop_options = set_dontshowtreesp(false).set_abortifreplayfailedp(false).set_dontupdatestatusoneachstepp(false).
    set_enterprovedstateafterreplayallp(false).set_dontupdateoninteractionp(false)

  def showlogictesttreesp = gof("Tree: Show logic test trees")(this)


  def dontsorttheoremsinbasep = gof("Don't sort theorems in base")(this)
  def loghistoryfortheoremsp = gof("Log history for theorems")(this)
  def dontrecycletreewindowp = gof("Tree: Don't recycle tree window")(this)
  def updatetreewindowp = gof("Tree: Update on each step")(this)
  def dontupdateoninteractionp = gof("Tree: Don't update on interaction")(this)
  def dontshowtreesp = gof("Tree: Don't show trees")(this)
  def dontupdatestatusoneachstepp = gof("Tree: Don't update status on each step")(this)

  def usebasicrulesp = gof("Ruleset: Use basic rules")(this)
  /**
   * The stored name and this accessor's name differ, and the value returned is the one under
   * 'Ruleset: Do not rename program variables'.
   */
  def usehoareassignrulep = gof("Ruleset: Do not rename program variables")(this)
  def useonlyprovedlocalsp = gof("Simplifier: Use only proved local simps")(this)
  def allowonlyprovedlemmasp = gof("Config: Allow only proved local lemmas")(this)
  def acceptunknownfeaturesp = gof("Accept unknown features")(this)
  def keepoldversionp = gof("Tree: Keep old versions of proofs")(this)
  def dumbstructuralinductionp = gof("Dumb structural induction")(this)
  def latex2psp = gof("Produce postscript from LaTeX")(this)
  def dontwarnaboutsubsignaturep = gof("Config: Don't warn about subsignature")(this)
  /**
   * The stored option reads 'Do not store named rules', so its default of false makes this
   * accessor true.
   */
  def storenamedsimplifierrulesp = !gof("Simplifier: Do not store named rules")(this)
  def returnpartialmatchesp = gof("Config: Compute partial matches for quantifiers")(this)

  def tree_collapse_closed_branchesp = gof("Tree: collapse closed branches")(this)
  def tree_collapse_symbolic_executionp = gof("Tree: collapse symbolic execution.")(this)

  def contextaskp = gof("Context: Ask if only one rule")(this)
  def contextshowallrulesp = gof("Context: Show all rules")(this)
  def contextaddabbrevcommandp = gof("Context: Add abbrev command")(this)
  def contextaddweakeningcommandp = gof("Context: Add weakening command")(this)
  def contextaddinsertlemmap = gof("Context: Add insert DL lemma")(this)
  def contextdontaddshowinfocommandp = gof("Context: Don't show info command")(this)
  def contextdontabbreviatelongrewriterulesp = gof("Context: Don't abbreviate long rewrite rules")(this)
  def contextnotlrulesp = gof("Context: Don't show TL rules")(this)

  def donotshowcounterexinfop = gof("CounterExample: Don't Show infos")(this);
  def prettyprintjavap = gof("View: Pretty print Java")(this)

  def prettyprinthtmlp = gof("View: Pretty print html")(this)
  def prettyprintformulasononelinep = gof("View: Pretty print formulas on single lines")(this)
  /**
   * The stored option reads 'Show no specs in hot lemmas', so with the default of false this
   * returns true.
   */
  def useextendedhotlemmasp = !gof("View: Show no specs in hot lemmas")(this)


  // java
  def java_acceptnativep = gof("Java: accept native")(this)
  /**
   * All seven Java options are flagged true in the default table, so they appear in
   * nonexpert_optionnames, and each of them defaults to false.
   */
  def java_nativesusenostaticfieldsp = gof("Java: natives use no static fields")(this)
  def java_nopredefinedclassesp = gof("Java: no predefined classes")(this)
  def java_hidegeneratedaxiomsp = gof("Java: hide generated axioms")(this)
  def java_useboundedintegersp = gof("Java: use bounded integers")(this)
  def java_noautosimplifyp = gof("Java: no auto simplify")(this)
  def java_allowdeleteaxiomsp = gof("Java: allow delete axioms")(this)

}
