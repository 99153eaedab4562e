package kiv.simplifier

import kiv.basic.Sym
import kiv.expr.{Expr, Op}
import kiv.util.hashfuns.hashtabledput
import kiv.util.primitive.adjoin
import kiv.printer.prettyprint._

object globalsimpopts {

  var simp_debuggin: Boolean = false
  var simp_debug: Boolean = false
  var simp_debugging: Boolean = false
  var simp_debuginseq: Boolean = false
  val simp_max_used = 1000
  val simp_maxlevel = 2
  var simp_indhyp = false
  var simp_rulesprinted = false
  var simp_used_rules: List[Csimprule] = List()
  var simp_used_rulno = 0
  var simp_simplified = false
  var simp_level = 1
  var simp_first_simplify_strseq = true
  var simp_logictreestack: List[Anystructsimplifierstep] = List()
  var simp_alreadyforwarded: List[Expr] = List()
  var simp_simpstuff: Datasimpstuff = Datasimpstuff.datanosimp
  var simp_antp = true
  var simp_invp = false
  var simp_discp = true
  var simp_topp = true
  var simp_qsimp = true
  /** parallel simplification: cancel pending futures once a formula was simplified */
  var cancelFutures = true
  /** parallel simplification: number of formulas simplified ahead at the same time */
  val QueueSize: Int = Runtime.getRuntime.availableProcessors

  var globalassocfcts: List[(Expr, Csimprule)] = List()
  var globalcommfcts: List[(Expr, Csimprule)] = List()
  private var isassoc_table = new scala.collection.mutable.HashMap[Sym, Csimprule]()
  private var iscomm_table = new scala.collection.mutable.HashMap[Sym, Csimprule]() /* always containing csimprules as values. */

  /**
   * Tables are rebuilt only when a different list object is passed (reference check). A fresh map
   * replaces the old one, so entries from the previous list cannot remain.
   */
  def maybe_install_ac(afcts: List[(Expr, Csimprule)], cfcts: List[(Expr, Csimprule)]): Boolean = {
    val changedp = !(afcts eq globalassocfcts) || !(cfcts eq globalcommfcts)
    if (!(afcts eq globalassocfcts)) {
      globalassocfcts = afcts
      isassoc_table = new scala.collection.mutable.HashMap[Sym, Csimprule]()
      var atmp = afcts
      while (atmp != Nil) {
        // Keyed by the first element of the expression's rwsyms.
        hashtabledput(atmp.head._1.rwsyms.head, atmp.head._2, isassoc_table)
        atmp = atmp.tail
      }
    }
    if (!(cfcts eq globalcommfcts)) {
      globalcommfcts = cfcts
      iscomm_table = new scala.collection.mutable.HashMap[Sym, Csimprule]()
      var ctmp = cfcts
      while (ctmp != Nil) {
        hashtabledput(ctmp.head._1.rwsyms.head, ctmp.head._2, iscomm_table)
        ctmp = ctmp.tail
      }
    }

    changedp
  }

  def is_assocp(rwsym: Sym): Option[Csimprule] = {
    isassoc_table.get(rwsym)
  }

  ;

  def is_commp(rwsym: Sym): Option[Csimprule] = {
    iscomm_table.get(rwsym)
  }

  ;

  /** the operations with a left (right) identity element, each with the identity and the simplifier rule stating the law */
  var globallidfcts: List[(Expr, (Op, Csimprule))] = List()
  var globalridfcts: List[(Expr, (Op, Csimprule))] = List()
  private var haslid_table = new scala.collection.mutable.HashMap[Sym, (Op, Csimprule)]()
  private var hasrid_table = new scala.collection.mutable.HashMap[Sym, (Op, Csimprule)]()

  /** makes lfcts and rfcts the current operations with a left and right identity (as maybe_install_ac); true if they changed */
  def maybe_install_id(lfcts: List[(Expr, (Op, Csimprule))], rfcts: List[(Expr, (Op, Csimprule))]): Boolean = {
    val changedp = lfcts != globallidfcts || rfcts != globalridfcts
    if (lfcts != globallidfcts) {
      globallidfcts = lfcts
      haslid_table = new scala.collection.mutable.HashMap[Sym, (Op, Csimprule)]()
      lfcts.foreach(x => hashtabledput(x._1.rwsyms.head, x._2, haslid_table))
    }
    if (rfcts != globalridfcts) {
      globalridfcts = rfcts
      hasrid_table = new scala.collection.mutable.HashMap[Sym, (Op, Csimprule)]()
      rfcts.foreach(x => hashtabledput(x._1.rwsyms.head, x._2, hasrid_table))
    }
    changedp
  }

  /** the left identity of the operation with the rule e op x = x, if it has one */
  def has_lidp(rwsym: Sym): Option[(Op, Csimprule)] = haslid_table.get(rwsym)

  /** the right identity of the operation with the rule x op e = x, if it has one */
  def has_ridp(rwsym: Sym): Option[(Op, Csimprule)] = hasrid_table.get(rwsym)

  /**
   * Unlike pushur, this neither counts toward simp_max_used nor bumps simp_used_rulno.
   */
  def adjoinusedrule(rule: Csimprule) = {
    if (simp_debugging)
      System.err.println("Adjoining " + xpp(rule.thecsimpseq))
    if (simp_debugging)
      System.err.println("to " + xpp(simp_used_rules))
    val oldusedrules = simp_used_rules
    simp_used_rules = adjoin(rule, oldusedrules)
  }

  ;

  def pushur(ur: Csimprule): Boolean = {
    if (simp_debugging) {
      System.err.println("Pushing " + xpp(ur.thecsimpseq))
      System.err.println("on " + xpp(simp_used_rules))
    }
    // At most simp_max_used rules are pushed. After that each push is refused: the rule is dropped,
    // the warning is printed and false is returned.
    if (simp_used_rulno < simp_max_used) {
      simp_used_rules = ur :: simp_used_rules
      simp_used_rulno = simp_used_rulno + 1
      return true
    }

    simp_rulesprinted = true
    println("Warning: More than " + simp_max_used + " simplifier rules applied.\n" +
      "Ignoring possible application of " + pp(ur) + "\nUsed rules are:\n" + pp(simp_used_rules))
    false
  }

  ;
}
