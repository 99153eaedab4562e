/*
 * Builds the proof rules of a sequent calculus with program boxes and diamonds as pattern trees:
 * fixed axioms and rules are parsed from pattern sequents when the object is first accessed, and
 * sort- or operator-specific axioms are built on demand from fresh metavariables. mkpatvtree
 * yields rules that need no further check, while mkpatbtree also stores a side-condition function
 * over the concrete conclusion and premises. valbasicrule later evaluates that stored function to
 * promote a basic tree to a validated one. The asg and induction builders take concrete variables
 * and terms, check their shape, and call fail when a check does not hold.
 */
package kiv.mvmatch

import kiv.expr._
import kiv.expr.exprconstrs.mkbox
import kiv.expr.exprfuns.mkequiv
import kiv.printer.prettyprint
import kiv.prog._
import kiv.prog.asgconstrs.mkasg
import kiv.prog.progconstrs.mkparasg1
import kiv.proof._
import kiv.proof.treeconstrs.{mkfl1, mkseq, mkvtree}
import kiv.util.primitive
import kiv.util.basicfuns.fail
import kiv.signature._
import kiv.parser.scalaparser._

object basicpatrules {

  /**
   * Wraps the rule name as a Text comment; every rule here carries such a label so proofs can show
   * which rule was applied.
   */
  def valbcomment(in : String) : Comment = Text(in)

  // a basic tree whose side condition holds on its conclusion and premises becomes a validated tree
  def valbasicrule(tree : Tree) : Tree =
    // A tree that is already validated is returned unchanged; a tree that is neither validated nor
    // a basic tree whose check passes ends in fail.
    if(! tree.vtreep)
    { if(tree.btreep && tree.valbtree.apply(tree.concl,tree.prems))
       mkvtree(tree.concl, tree.prems, tree.comment)
    else
    fail }
    else
       tree

  /**
   * The mkpat helpers wrap global-signature connectives as pattern applications, keeping the
   * argument order, so mkpatimp(x,y) reads x → y.
   */
  def mkpatneg(x:PatExpr) : PatExpr = PatAp(globalsig.bool_not, List(x))
  def mkpatimp(x:PatExpr, y:PatExpr) : PatExpr = PatAp(globalsig.bool_imp, List(x,y))
  def mkpatdis(x:PatExpr, y:PatExpr) : PatExpr = PatAp(globalsig.bool_or, List(x,y))
  def mkpatcon(x:PatExpr, y:PatExpr) : PatExpr = PatAp(globalsig.bool_and, List(x,y))
  def mkpateq(x:PatExpr, y:PatExpr) : PatExpr = PatAp(globalsig.eq_op, List(x,y))
  def mkpatequiv(x:PatExpr, y:PatExpr) : PatExpr = PatAp(globalsig.bool_equiv, List(x,y))

  /**
   * Pattern for the axiom: the same formula φ on both sides, with arbitrary contexts Γ and Δ; it
   * has no premises.
   */
  private val parsedvalue4847 = parse_patseq("$φ, $Γ ⊦ $φ, $Δ")
  val axiom = PatTree.mkpatvtree(parsedvalue4847, Nil, valbcomment("ax"))

  /**
   * Each call creates a new term metavariable of sort so, named from the sort, and yields ⊦ τ = τ
   * with no premises.
   */
  def reflexivity(so:Type) = {
                             val tau = defnewsig.newtermmv(prettyprint.lformat("term-~A", so), so, true, true, Nil)
                             PatTree.mkpatvtree(PatSeq(PatFl1(Nil), PatFl1(List(mkpateq(tau,tau)))), Nil, valbcomment("reflexivity"))
                             }
  def symmetry(so:Type) = {
                             // tau is created with sigma passed in the last argument, and rho in
                             // transitivity gets both earlier ones; each later metavariable of one
                             // rule receives those made before it.
                             val sigma = defnewsig.newtermmv(prettyprint.lformat("term-~A", so), so, true, true, Nil)
                             val tau = defnewsig.newtermmv(prettyprint.lformat("term-~A", so), so, true, true, List(sigma))
                             PatTree.mkpatvtree(PatSeq(PatFl1(Nil), PatFl1(List(mkpatimp(mkpateq(sigma,tau),mkpateq(tau,sigma))))), Nil, valbcomment("symmetry"))
                             }
  def transitivity(so:Type) = {
                             val sigma = defnewsig.newtermmv(prettyprint.lformat("term-~A", so), so, true, true, Nil)
                             val tau = defnewsig.newtermmv(prettyprint.lformat("term-~A", so), so, true, true, List(sigma))
                             val rho = defnewsig.newtermmv(prettyprint.lformat("term-~A", so), so, true, true, List(sigma,tau))
                             PatTree.mkpatvtree(PatSeq(PatFl1(Nil), PatFl1(List(mkpatimp(mkpateq(sigma,tau),mkpatimp(mkpateq(tau,rho),mkpateq(sigma,rho)))))), Nil, valbcomment("transitivity"))
                             }

  /**
   * The following vals are parsed once, when the object is initialized, so a malformed pattern
   * string shows up on first access to any member.
   */
  private val parsedvalue4848 = parse_patseq("⊦ ⟨$α⟩ $φ ↔ ¬ [$α] ¬ $φ")
  val duality = PatTree.mkpatvtree(parsedvalue4848, Nil, valbcomment("duality"))
  private val parsedvalue4849 = parse_patseq("⊦ [$α]($φ → $ψ) → ([$α] $φ → [$α] $ψ)")
  val terminal_implication = PatTree.mkpatvtree(parsedvalue4849, Nil, valbcomment("terminal_implication"))
  private val parsedvalue4850 = parse_patseq("⊦ [skip] $φ ↔ $φ")
  val skip = PatTree.mkpatvtree(parsedvalue4850, Nil, valbcomment("skip"))
  private val parsedvalue4851 = parse_patseq("⊦ [abort] $φ")
  val abort = PatTree.mkpatvtree(parsedvalue4851, Nil, valbcomment("abort"))
  private val parsedvalue4852 = parse_patseq("⊦ [$α;$β] $φ ↔ [$α][$β] $φ")
  val composition = PatTree.mkpatvtree(parsedvalue4852, Nil, valbcomment("composition"))
  private val parsedvalue4853 = parse_patseq("""⊦      [if $ε then $α else $β] $φ
                    ↔ (($ε → [$α] $φ) and (¬ $ε → [$β] $φ))""")
  val conditional = PatTree.mkpatvtree(parsedvalue4853, Nil, valbcomment("conditional"))
  private val parsedvalue4854 = parse_patseq("""⊦      ⟨while $ε do $α⟩ $φ
                     ↔ ex $cvar. ⟨loop if $ε then $α times $cvar⟩($φ ∧ ¬ $ε)""")
  /**
   * Unlike the neighbouring axioms this one is a basic tree; it is usable only after
   * val_omega_axiom accepts the instantiated sequent.
   */
  val omega_axiom = PatTree.mkpatbtree(parsedvalue4854, Nil, val_omega_axiom, valbcomment("omega_axiom"))
  /**
   * Accepts exactly when the conclusion is concrete; hyps is ignored, which is why its type is
   * left generic.
   */
  def val_omega_axiom[A](con: Seq, hyps : A) : Boolean =
    con.concrete_seqp
  private val parsedvalue4855 = parse_patseq("⊦ [loop $α times 0] $φ ↔ $φ")
  val loop_basis = PatTree.mkpatvtree(parsedvalue4855, Nil, valbcomment("loop_basis"))
  private val parsedvalue4856 = parse_patseq("""⊦     [loop $α times $cxp +1] $φ
                    ↔ [loop $α times $cxp] [$α] $φ""")
  val loop_recursion = PatTree.mkpatvtree(parsedvalue4856, Nil, valbcomment("loop_recursion"))
  private val parsedvalue4857 = parse_patseq("""⊦ $cxp1 = $cxp2
                        → ([loop $α times $cxp1] $φ
                        ↔ [loop $α times $cxp2] $φ)""")
  val substitutivity_for_loop = PatTree.mkpatvtree(parsedvalue4857, Nil, valbcomment("substitutivity_for_loop"))
  /**
   * Negated φ metavariable, used as the second disjunct body in determinism_of_assignment.
   */
  private val parsedvalue4859 = parse_patexpr("¬ $phi")
  /**
   * Yields ⊦ [x := τ]φ ∨ [x := τ]¬φ for a fresh variable and term metavariable of sort so, i.e.
   * the assignment cannot satisfy both φ and ¬φ in different runs.
   */
  def determinism_of_assignment(so:Type) = {
                                             val vclass = defnewsig.newxmv(prettyprint.lformat("var-~A", so), so, true, true, Nil)
                                             val tau = defnewsig.newtermmv(prettyprint.lformat("term-~A", so), so, true, true, Nil)
                                             val uni = PatParasg1(List(PatAsg(vclass,tau)))
                             PatTree.mkpatvtree(PatSeq(PatFl1(Nil), PatFl1(List(mkpatdis(PatBox(uni,globalsig.phimv),PatBox(uni,parsedvalue4859))))), Nil, valbcomment("determinism_of_assignment"))
                             }
  /**
   * Yields ⊦ σ = τ → ([x := σ]φ ↔ [x := τ]φ); tau is created with sigma passed in, as in symmetry.
   */
  def substitutivity_of_assignment(so:Type) = {
    val vclass = defnewsig.newxmv(prettyprint.lformat("var-~A", so), so, true, true, Nil)
    val sigma = defnewsig.newtermmv(prettyprint.lformat("term-~A", so), so, true, true, Nil)
    val tau = defnewsig.newtermmv(prettyprint.lformat("term-~A", so), so, true, true, List(sigma))
    val phi1 = PatBox(PatParasg1(List(PatAsg(vclass,sigma))),globalsig.phimv)
    val phi2 = PatBox(PatParasg1(List(PatAsg(vclass,tau))),globalsig.phimv)
    PatTree.mkpatvtree(PatSeq(PatFl1(Nil), PatFl1(List(mkpatimp(mkpateq(sigma,tau), mkpatequiv(phi1,phi2))))), Nil, valbcomment("substitutivity_of_assignment"))
  }
  /**
   * Reads the conclusion of renaming, (∀ x. [x0 := x]φ) → ∀ x0. φ: fma1 is the left ∀, whose bound
   * variable is x, and fma2 is the right ∀ binding y with body φ.
   */
  def val_renaming[A](con : Seq, hyps : A) : Boolean =
  {
    val thefma = con.suc.fmalist1.head
    val x = thefma.fma1.vl.varlist1.head
    val y = thefma.fma2.vl.varlist1.head
    val phi = thefma.fma2.fma1
    // Requires x to differ from y and not to be free in φ; e.g. y = a, x = b, φ = a > 0 passes,
    // while φ = b > a fails.
    thefma.concretep && (!((y :: phi.free) contains x))
  }
  def renaming(so:Type) = {
    // Unlike the other builders, the two variable metavariables here are created with false as the
    // third argument.
    val vclass = defnewsig.newxmv(prettyprint.lformat("var-~A", so), so, false, true, Nil)
    val vclass0 = defnewsig.newxmv(prettyprint.lformat("var-~A", so), so, false, true, List(vclass))
    val vcl = PatVl1(List(vclass))
    val vcl0 = PatVl1(List(vclass0))
    val preimp = PatAll(vcl, PatBox(PatParasg1(List(PatAsg(vclass0,vclass))), globalsig.phimv))
    PatTree.mkpatbtree(PatSeq(PatFl1(Nil), PatFl1(List(mkpatimp(preimp,PatAll(vcl0,globalsig.phimv))))), Nil, val_renaming, valbcomment("renaming"))
  }
  /**
   * Reads the left side of the shift implication, ∀ x. [x0 := τ]φ, taking x as its first bound
   * variable and stm as the assignment program inside the box.
   */
  def val_shift[A](con : Seq, hyps : A) : Boolean =
  {
    val thefma = con.suc.fmalist1.head.fma1
    val x = thefma.vl.xvarlist1.head
    val stm = thefma.fma.prog
    // Passes only if x is a variable, the assignment is concrete and x is not among its variables,
    // so swapping the ∀ and the box does not change which x is meant.
    x.xovp && stm.concrete_progp && (!(stm.variables_prog contains x))
  }
  /**
   * Yields (∀ x. [x0 := τ]φ) → [x0 := τ] ∀ x. φ, guarded by val_shift.
   */
  def shift(so:Type) = {
    val vclass = defnewsig.newxmv(prettyprint.lformat("var-~A", so), so, true, true, Nil)
    val vcl = PatVl1(List(vclass))
    val vclass0 = defnewsig.newxmv(prettyprint.lformat("var-~A", so), so, true, true, List(vclass))
    val tau = defnewsig.newtermmv(prettyprint.lformat("term-~A", so), so, true, true, Nil)
    val uni = PatParasg1(List(PatAsg(vclass0,tau)))
    val preimp = PatAll(vcl, PatBox(uni, globalsig.phimv))
    val postimp = PatBox(uni, PatAll(vcl,globalsig.phimv))
    PatTree.mkpatbtree(PatSeq(PatFl1(Nil), PatFl1(List(mkpatimp(preimp,postimp)))), Nil, val_shift, valbcomment("shift"))
  }

  /**
   * In each structural and propositional rule below, the first pattern passed to mkpatvtree is the
   * conclusion and the list holds its premises; the higher-numbered parsed values are the
   * premises.
   */
  private val parsedvalue4867 = parse_patseq("$φ, $φ, $Γ ⊦ $Δ")
  private val parsedvalue4866 = parse_patseq("$φ, $Γ ⊦ $Δ")
  val contraction_left = PatTree.mkpatvtree(parsedvalue4866, List(parsedvalue4867), valbcomment("contraction_left"))
  private val parsedvalue4869 = parse_patseq("$Γ ⊦ $φ, $φ, $Δ")
  private val parsedvalue4868 = parse_patseq("$Γ ⊦ $φ, $Δ")
  val contraction_right = PatTree.mkpatvtree(parsedvalue4868, List(parsedvalue4869), valbcomment("contraction_right"))
  private val parsedvalue4871 = parse_patseq("$Γ ⊦ $Δ")
  private val parsedvalue4870 = parse_patseq("$φ, $Γ ⊦ $Δ")
  val weakening_left = PatTree.mkpatvtree(parsedvalue4870, List(parsedvalue4871), valbcomment("weakening_left"))
  private val parsedvalue4873 = parse_patseq("$Γ ⊦ $Δ")
  private val parsedvalue4872 = parse_patseq("$Γ ⊦ $φ, $Δ")
  val weakening_right = PatTree.mkpatvtree(parsedvalue4872, List(parsedvalue4873), valbcomment("weakening_right"))
  /**
   * The _fl weakenings drop the whole context on one side, keeping only φ with the other side
   * intact.
   */
  private val parsedvalue4875 = parse_patseq("$φ ⊦ $Δ")
  private val parsedvalue4874 = parse_patseq("$φ, $Γ ⊦ $Δ")
  val weakening_left_fl = PatTree.mkpatvtree(parsedvalue4874, List(parsedvalue4875), valbcomment("weakening_left_fl"))
  private val parsedvalue4877 = parse_patseq("$Γ ⊦ $φ")
  private val parsedvalue4876 = parse_patseq("$Γ ⊦ $φ, $Δ")
  val weakening_right_fl = PatTree.mkpatvtree(parsedvalue4876, List(parsedvalue4877), valbcomment("weakening_right_fl"))
  private val parsedvalue4879 = parse_patseq("$Γ, $φ ⊦ $Δ")
  private val parsedvalue4878 = parse_patseq("$φ, $Γ ⊦ $Δ")
  /**
   * Rotations move the first formula of one side to its end (leftrotate) or the last to its front
   * (rightrotate); exchanges swap the first two or last two formulas.
   */
  val leftrotate_left = PatTree.mkpatvtree(parsedvalue4878, List(parsedvalue4879), valbcomment("leftrotate_left"))
  private val parsedvalue4881 = parse_patseq("$Γ ⊦ $Δ, $φ")
  private val parsedvalue4880 = parse_patseq("$Γ ⊦ $φ, $Δ")
  val leftrotate_right = PatTree.mkpatvtree(parsedvalue4880, List(parsedvalue4881), valbcomment("leftrotate_right"))
  private val parsedvalue4883 = parse_patseq("$φ, $Γ ⊦ $Δ")
  private val parsedvalue4882 = parse_patseq("$Γ, $φ ⊦ $Δ")
  val rightrotate_left = PatTree.mkpatvtree(parsedvalue4882, List(parsedvalue4883), valbcomment("rightrotate_left"))
  private val parsedvalue4885 = parse_patseq("$Γ ⊦ $φ, $Δ")
  private val parsedvalue4884 = parse_patseq("$Γ ⊦ $Δ, $φ")
  val rightrotate_right = PatTree.mkpatvtree(parsedvalue4884, List(parsedvalue4885), valbcomment("rightrotate_right"))
  private val parsedvalue4887 = parse_patseq("$ψ, $φ, $Γ ⊦ $Δ")
  private val parsedvalue4886 = parse_patseq("$φ, $ψ, $Γ ⊦ $Δ")
  val leftexchange_left = PatTree.mkpatvtree(parsedvalue4886, List(parsedvalue4887), valbcomment("leftexchange_left"))
  private val parsedvalue4889 = parse_patseq("$Γ ⊦ $ψ, $φ, $Δ")
  private val parsedvalue4888 = parse_patseq("$Γ ⊦ $φ, $ψ, $Δ")
  val leftexchange_right = PatTree.mkpatvtree(parsedvalue4888, List(parsedvalue4889), valbcomment("leftexchange_right"))
  private val parsedvalue4891 = parse_patseq("$Γ, $ψ, $φ ⊦ $Δ")
  private val parsedvalue4890 = parse_patseq("$Γ, $φ, $ψ ⊦ $Δ")
  val rightexchange_left = PatTree.mkpatvtree(parsedvalue4890, List(parsedvalue4891), valbcomment("rightexchange_left"))
  private val parsedvalue4893 = parse_patseq("$Γ ⊦ $Δ, $ψ, $φ")
  private val parsedvalue4892 = parse_patseq("$Γ ⊦ $Δ, $φ, $ψ")
  val rightexchange_right = PatTree.mkpatvtree(parsedvalue4892, List(parsedvalue4893), valbcomment("rightexchange_right"))
  private val parsedvalue4895 = parse_patseq("$φ, $ψ, $Γ ⊦ $Δ")
  private val parsedvalue4894 = parse_patseq("$φ ∧ $ψ, $Γ ⊦ $Δ")
  val con_l = PatTree.mkpatvtree(parsedvalue4894, List(parsedvalue4895), valbcomment("con_l"))
  private val parsedvalue4898 = parse_patseq("$Γ ⊦ $ψ, $Δ")
  private val parsedvalue4897 = parse_patseq("$Γ ⊦ $φ, $Δ")
  private val parsedvalue4896 = parse_patseq("$Γ ⊦ $φ ∧ $ψ, $Δ")
  /**
   * Two premises, one for each conjunct, both keeping Γ and Δ.
   */
  val con_r = PatTree.mkpatvtree(parsedvalue4896, List(parsedvalue4897, parsedvalue4898), valbcomment("con_r"))
  private val parsedvalue4901 = parse_patseq("$ψ, $Γ ⊦ $Δ")
  private val parsedvalue4900 = parse_patseq("$φ, $Γ ⊦ $Δ")
  private val parsedvalue4899 = parse_patseq("$φ ∨ $ψ, $Γ ⊦ $Δ")
  val dis_l = PatTree.mkpatvtree(parsedvalue4899, List(parsedvalue4900, parsedvalue4901), valbcomment("dis_l"))
  private val parsedvalue4903 = parse_patseq("$Γ ⊦ $φ, $ψ, $Δ")
  private val parsedvalue4902 = parse_patseq("$Γ ⊦ $φ ∨ $ψ, $Δ")
  val dis_r = PatTree.mkpatvtree(parsedvalue4902, List(parsedvalue4903), valbcomment("dis_r"))
  private val parsedvalue4906 = parse_patseq("$ψ, $Γ ⊦ $Δ")
  private val parsedvalue4905 = parse_patseq("$Γ ⊦ $φ, $Δ")
  private val parsedvalue4904 = parse_patseq("$φ → $ψ, $Γ ⊦ $Δ")
  val imp_l = PatTree.mkpatvtree(parsedvalue4904, List(parsedvalue4905, parsedvalue4906), valbcomment("imp_l"))
  private val parsedvalue4908 = parse_patseq("$φ, $Γ ⊦ $ψ, $Δ")
  private val parsedvalue4907 = parse_patseq("$Γ ⊦ $φ → $ψ, $Δ")
  val imp_r = PatTree.mkpatvtree(parsedvalue4907, List(parsedvalue4908), valbcomment("imp_r"))
  private val parsedvalue4911 = parse_patseq("$χ, $Γ ⊦ $φ, $Δ")
  private val parsedvalue4910 = parse_patseq("$φ, $ψ, $Γ ⊦ $Δ")
  /**
   * ⊃ ; is the conditional formula: the first premise takes the then branch with φ assumed, the
   * second the else branch with φ moved to the succedent.
   */
  private val parsedvalue4909 = parse_patseq("($φ ⊃ $ψ ; $χ), $Γ ⊦ $Δ")
  val ite_l = PatTree.mkpatvtree(parsedvalue4909, List(parsedvalue4910, parsedvalue4911), valbcomment("ite_l"))
  private val parsedvalue4914 = parse_patseq("$Γ ⊦ $φ, $χ, $Δ")
  private val parsedvalue4913 = parse_patseq("$φ, $Γ ⊦ $ψ, $Δ")
  private val parsedvalue4912 = parse_patseq("$Γ ⊦ ($φ ⊃ $ψ ; $χ), $Δ")
  val ite_r = PatTree.mkpatvtree(parsedvalue4912, List(parsedvalue4913, parsedvalue4914), valbcomment("ite_r"))
  private val parsedvalue4916 = parse_patseq("$Γ ⊦ $φ, $Δ")
  private val parsedvalue4915 = parse_patseq("¬ $φ, $Γ ⊦ $Δ")
  val neg_l = PatTree.mkpatvtree(parsedvalue4915, List(parsedvalue4916), valbcomment("neg_l"))
  private val parsedvalue4918 = parse_patseq("$φ, $Γ ⊦ $Δ")
  private val parsedvalue4917 = parse_patseq("$Γ ⊦ ¬ $φ, $Δ")
  val neg_r = PatTree.mkpatvtree(parsedvalue4917, List(parsedvalue4918), valbcomment("neg_r"))
  private val parsedvalue4921 = parse_patseq("$φ, $Γ ⊦ $Δ")
  private val parsedvalue4920 = parse_patseq("$Γ ⊦ $φ, $Δ")
  private val parsedvalue4919 = parse_patseq("$Γ ⊦ $Δ")
  /**
   * φ appears only in the premises, so it is free when the rule is applied and must be chosen by
   * whoever instantiates the rule.
   */
  val cut_rule = PatTree.mkpatvtree(parsedvalue4919, List(parsedvalue4920, parsedvalue4921), valbcomment("cut"))
  private val parsedvalue4924 = parse_patseq("$φ, $ψ, $Γ ⊦ $Δ")
  private val parsedvalue4923 = parse_patseq("$Γ ⊦ $φ, $ψ, $Δ")
  private val parsedvalue4922 = parse_patseq("$φ ↔ $ψ, $Γ ⊦ $Δ")
  val equiv_l = PatTree.mkpatvtree(parsedvalue4922, List(parsedvalue4923, parsedvalue4924), valbcomment("equiv_l"))
  private val parsedvalue4927 = parse_patseq("$ψ, $Γ ⊦ $φ, $Δ")
  private val parsedvalue4926 = parse_patseq("$φ, $Γ ⊦ $ψ, $Δ")
  private val parsedvalue4925 = parse_patseq("$Γ ⊦ $φ ↔ $ψ, $Δ")
  val equiv_r = PatTree.mkpatvtree(parsedvalue4925, List(parsedvalue4926, parsedvalue4927), valbcomment("equiv_r"))
  /**
   * false_l and true_r have no premises, so they close a goal outright.
   */
  private val parsedvalue4928 = parse_patseq("false, $Γ ⊦ $Δ")
  val false_l = PatTree.mkpatvtree(parsedvalue4928, Nil, valbcomment("false_l"))
  private val parsedvalue4929 = parse_patseq("$Γ ⊦ true, $Δ")
  val true_r = PatTree.mkpatvtree(parsedvalue4929, Nil, valbcomment("true_r"))
  private val parsedvalue4931 = parse_patseq("[$α] $φ, $Γ ⊦ $Δ")
  private val parsedvalue4930 = parse_patseq("\u2200 $vl. $φ, $Γ ⊦ $Δ")
  /**
   * The premise replaces the ∀ by a box over an assignment program α, whose assigned variables
   * supply the instance; val_all_l checks that the bound variables fit α.
   */
  val all_l = PatTree.mkpatbtree(parsedvalue4930, List(parsedvalue4931), val_all_l, valbcomment("all_l"))
  /**
   * Compares the first antecedent formula of the conclusion (the ∀) with the first antecedent
   * formula of the first premise (the box).
   */
  def val_all_l(con : Seq, hyps : List[Seq]) : Boolean =
  {
    val allfma = con.ant.fmalist1.head
    val progfma = (hyps.head).ant.fmalist1.head
    val asgalpha = progfma.prog.asgvars
    val phi = allfma.fma
    val freephi = phi.free
    val vli = allfma.vl
    // Each bound variable must be both assigned by α and free in φ; e.g. vl = [x, y] with φ free
    // in x and y and α = (x := 0, y := 1) passes, but an α assigning only x leaves y in the
    // difference and fails.
    vli.concrete_vlp && ((primitive.detdifference(vli.varlist1, primitive.detintersection(asgalpha, freephi))).isEmpty)
  }

  private val parsedvalue4933 = parse_patseq("$Γ ⊦ $φ, $Δ")
  private val parsedvalue4932 = parse_patseq("$Γ ⊦ \u2200 $vl. $φ, $Δ")
  /**
   * Side condition for ∀-right: the ∀ must head the succedent, checked by val_all_r.
   */
  val all_r = PatTree.mkpatbtree(parsedvalue4932, List(parsedvalue4933), (con : Seq, hyps : List[Seq]) => val_all_r(con,hyps), valbcomment("all_r"))
  /**
   * Shared check for ∀-right and ∃-left: with everything concrete, no bound variable may be free
   * both in φ and in the rest of the sequent; non-concrete input is rejected.
   */
  def val_exl_allr[A](phi: Expr, vli : Vl, restseq : Seq, ctxtvars : A) : Boolean = {
    if (phi.concretep && vli.concrete_vlp && restseq.concrete_seqp)
      (primitive.detintersection(primitive.detintersection(phi.free, restseq.free), vli.varlist1)).isEmpty
    else false //ctxtvars are allowed to appear.
}
  /**
   * Builds the rest sequent from the whole antecedent and the succedent minus its head; e.g. ⊦ ∀
   * x. x > 0, x = 1 fails because x is free in both φ and the remainder.
   */
  def val_all_r[A](con: Seq, hyps : A) : Boolean = {
    val allfma = con.suc.fmalist1.head
    val delta = con.suc.fmalist1.tail
    val vlvars = allfma.vl
    val phi = allfma.fma
    (con.suc.fl1p) && (con.ant.fl1p) &&
    val_exl_allr(phi, vlvars, mkseq(con.ant, mkfl1(delta)),con.variables)
  }
  private val parsedvalue4935 = parse_patseq("$φ, $Γ ⊦ $Δ")
  private val parsedvalue4934 = parse_patseq("\u2203 $vl. $φ, $Γ ⊦ $Δ")
  val ex_l = PatTree.mkpatbtree(parsedvalue4934, List(parsedvalue4935), (con : Seq, hyps : List[Seq]) => val_ex_l(con,hyps), valbcomment("ex_l"))
  /**
   * Mirror of val_all_r: the ∃ heads the antecedent, and the rest sequent is the antecedent tail
   * with the whole succedent.
   */
  def val_ex_l[A](con: Seq, hyps: A) : Boolean = {
    val allfma = con.ant.fmalist1.head
    val gamma = con.ant.fmalist1.tail
    val vlvars = allfma.vl
    val phi = allfma.fma
    (con.suc.fl1p) && (con.ant.fl1p) &&
    val_exl_allr(phi, vlvars, mkseq(mkfl1(gamma), con.suc),con.variables)
  }
  private val parsedvalue4937 = parse_patseq("$Γ ⊦ ⟨$α⟩ $φ, $Δ")
  private val parsedvalue4936 = parse_patseq("$Γ ⊦ \u2203 $vl. $φ, $Δ")
  /**
   * The premise states the diamond form ⟨α⟩φ, with α providing witnesses for the bound variables.
   */
  val ex_r = PatTree.mkpatbtree(parsedvalue4936, List(parsedvalue4937), val_ex_r, valbcomment("ex_r"))
  /**
   * Same check as val_all_l, but read from the succedent heads of conclusion and first premise.
   */
  def val_ex_r(con : Seq, hyps : List[Seq]) : Boolean =
 {
   val allfma = con.suc.fmalist1.head
   val progfma = (hyps.head).suc.fmalist1.head
   val asgalpha = progfma.prog.asgvars
   val phi = allfma.fma
   val freephi = phi.free
   val vli = allfma.vl
   vli.concrete_vlp && ((primitive.detdifference(vli.varlist1, primitive.detintersection(asgalpha, freephi))).isEmpty)
 }

  /**
   * Builds a concrete validated tree ⊦ [x1 := t1, …]φ ↔ φ with each xi replaced by ti; e.g. x := y
   * + 1 on x > 0 gives ⊦ [x := y + 1] x > 0 ↔ y + 1 > 0.
   */
  def asg1_ax(uvars:List[Xov], sterms:List[Expr], phi:Expr) : Tree =
    // Lists of unequal length, a non-concrete term, or φ failing plfmap all end in fail, and so
    // does any pair whose types differ.
    if(phi.plfmap && sterms.forall(x => x.concretep) && uvars.length == sterms.length)
        {
        val parstm = mkparasg1(primitive.mapcar2((x:Xov,y:Expr) => if(x.typ == y.typ) mkasg(x,y) else fail, uvars,sterms))
        val newphi = phi.subst(uvars, sterms, false, false)
	mkvtree(mkseq(mkfl1(Nil), mkfl1(List(mkequiv(mkbox(parstm,phi),newphi)))), Nil, valbcomment("asg1-ax"))
        }
    else
      fail

  // For variables x1 and two concrete term lists, yields [x1 := x2][x1 := x3]φ → [x1 := x3 with x2
  // put for x1]φ; e.g. x := 1 then x := x + 1 gives [x := 1][x := x + 1]φ → [x := 1 + 1]φ.
  def asg2_ax(x1:List[Xov], x2:List[Expr], x3:List[Expr]) : PatTree =
    if((x2.forall(x => (x.termp && x.concretep))) && (x3.forall(x => (x.termp && x.concretep))))
         {
         val patpar1 = PatParasg1(primitive.mapcar2((x:Xov,y:Expr) => if(x.typ == y.typ) PatAsg(x,PatCE(y)) else fail, x1,x2))
         val par2    = mkparasg1(primitive.mapcar2((x:Xov,y:Expr) => if(x.typ == y.typ) mkasg(x,y) else fail, x1,x3))
         val patpar2 = PatParasg1(primitive.mapcar2((x:Xov,y:Expr) => if(x.typ == y.typ) PatAsg(x,PatCE(y)) else fail, x1,x3))
         // The combined assignment is obtained by substituting x2 for x1 inside the terms of the
         // second assignment.
         val sx3 = par2.subst_parasg1terms(x1,x2,Nil,true,false)
         val patsx3= PatParasg1(sx3.assignlist1.map((x:Assign) => PatAsg(x.vari,PatCE(x.term))))
         val preimp = PatBox(patpar1,PatBox(patpar2,globalsig.phimv))
         val postimp = PatBox(patsx3,globalsig.phimv)
	 PatTree.mkpatvtree(PatSeq(PatFl1(Nil), PatFl1(List(mkpatimp(preimp,postimp)))), Nil, valbcomment("asg2-ax"))
         }
    else
      fail

  // Variant for two disjoint variable lists, moving the second assignment in front of the first:
  // [x1 := x3][x2 := x4]φ → [x2 := x4 with x3 for x1][x1 := x3]φ.
  def asg3_ax(x1:List[Xov], x2:List[Xov], x3:List[Expr], x4:List[Expr]) : PatTree =
    // Requires x1 and x2 to share no variable and no term of x3 to mention a variable of x2, since
    // x3 is evaluated after x2 is assigned on the right side.
    if(x3.forall(x => (x.termp && x.concretep)) && x4.forall(x => (x.termp && x.concretep))
         && primitive.detintersection(x1, x2).isEmpty && !(x3.map(x3_term => (primitive.detintersection(x2, x3_term.variables_expr)).isEmpty) contains false))
         {
         val patpar1 = PatParasg1(primitive.mapcar2((x:Xov,y:Expr) => if(x.typ == y.typ) PatAsg(x,PatCE(y)) else fail, x1,x3))
         val par2    = mkparasg1(primitive.mapcar2((x:Xov,y:Expr) => if(x.typ == y.typ) mkasg(x,y) else fail, x2,x4))
         val patpar2 = PatParasg1(primitive.mapcar2((x:Xov,y:Expr) => if(x.typ == y.typ) PatAsg(x,PatCE(y)) else fail, x2,x4))
         val sx3 = par2.subst_parasg1terms(x1,x3,Nil,true,false)
         val patsx3= PatParasg1(sx3.assignlist1.map((x:Assign) => PatAsg(x.vari,PatCE(x.term))))
         val preimp = PatBox(patpar1,PatBox(patpar2,globalsig.phimv))
         // Example: x := 1, then y := x + 2, becomes y := 1 + 2 followed by x := 1.
         val postimp = PatBox(patsx3,PatBox(patpar1,globalsig.phimv))
	 PatTree.mkpatvtree(PatSeq(PatFl1(Nil), PatFl1(List(mkpatimp(preimp,postimp)))), Nil, valbcomment("asg3-ax"))
         }
    else
      fail

  // Conjunction of pairwise equations: empty gives true, one pair a single equation with no
  // trailing true, and [a, b], [c, d] gives a = c ∧ b = d; ys needs at least as many elements as
  // xs.
  def mk_patcon_equation(xs : List[PatExpr], ys : List[PatExpr]) : PatExpr =
    if(xs.isEmpty)
      globalsig.bool_true
    else
      if(xs.tail.isEmpty)
        mkpateq(xs.head, ys.head)
      else
        mkpatcon(mkpateq(xs.head, ys.head), mk_patcon_equation(xs.tail, ys.tail))

  // Congruence axiom for operator x: one σ and one τ metavariable per argument type, giving σ1 =
  // τ1 ∧ … → x(σ…) = x(τ…); with no arguments the premise is true.
  def asg4_ax(x:Op) : PatTree  =
  {
    val srts = x.argtypes
    val sigmas = srts.foldLeft[List[Termmv]](Nil)((vs, srt) => vs ::: List(defnewsig.newtermmv(prettyprint.lformat("term-~A", srt), srt, true, true, vs).asInstanceOf[Termmv]))
    // Each τ is created with the τs before it and all σs passed in, extending the sharing scheme
    // of symmetry across both lists.
    val taus = srts.foldLeft[List[Termmv]](Nil)((vs, srt) => vs ::: List(defnewsig.newtermmv(prettyprint.lformat("term-~A", srt), srt, true, true, vs ::: sigmas).asInstanceOf[Termmv]))
    val confma = mk_patcon_equation(sigmas,taus)
    val eqfma = mkpateq(PatAp(x, sigmas), PatAp(x, taus))
    PatTree.mkpatvtree(PatSeq(PatFl1(Nil), PatFl1(List(mkpatimp(confma,eqfma)))), Nil, valbcomment("asg4-ax"))
  }

  // Predicate version of asg4_ax, ending in x(σ…) → x(τ…) instead of an equation.
  def asg5_ax(x:Op) : PatTree  =
  {
    // Operators whose type is a plain sort are rejected by fail before any metavariable is
    // created.
    if(x.typ.sortp)
      fail
    val srts = x.argtypes
    val sigmas = srts.foldLeft[List[Termmv]](Nil)((vs, srt) => vs ::: List(defnewsig.newtermmv(prettyprint.lformat("term-~A", srt), srt, true, true, vs).asInstanceOf[Termmv]))
    val taus = srts.foldLeft[List[Termmv]](Nil)((vs, srt) => vs ::: List(defnewsig.newtermmv(prettyprint.lformat("term-~A", srt), srt, true, true, vs ::: sigmas).asInstanceOf[Termmv]))
    val confma = mk_patcon_equation(sigmas,taus)
    val eqfma = mkpatimp(PatAp(x, sigmas), PatAp(x, taus))
    PatTree.mkpatvtree(PatSeq(PatFl1(Nil), PatFl1(List(mkpatimp(confma,eqfma)))), Nil, valbcomment("asg5-ax"))
  }

  // Requires p to be a binary predicate on the type of x and phi a formula; otherwise fail.
  def induction_on_terms(x:Xov,p:Op,phi:Expr) : PatTree  =
    if(p.prdp && (2 == p.argtypes.length) && p.argtypes(0) == p.argtypes(1) &&
      (x.typ == ((p.argtypes).head)) && phi.fmap)
    {
        // The fresh variable X keeps the flexibility of x, so the assignment x := X inside the box
        // is between variables of the same kind.
        val newx = defnewsig.newxov("X",x.typ,x.flexiblep,Nil)
        val newvlx = PatVl1(List(newx))
        val thepred = PatAp(p,List(newx,x))
        val vlx = PatVl1(List(x))
        val allphi = PatAll(vlx,PatCE(phi))
        val boxfma = PatBox(PatParasg1(List(PatAsg(x,newx))),PatCE(phi))
        val allfma = PatAll(vlx,mkpatimp(PatAll(newvlx,mkpatimp(thepred,boxfma)),PatCE(phi)))
	// Yields (∀ x. (∀ X. p(X, x) → [x := X]φ) → φ) → ∀ x. φ: if φ holds at x whenever it holds at
	// every p-predecessor of x, it holds everywhere.
	PatTree.mkpatvtree(PatSeq(PatFl1(Nil), PatFl1(List(mkpatimp(allfma,allphi)))), Nil, valbcomment("induction-on-terms"))
    }
    else
      fail

  // Builds e1 = e2 → e3 = e3 with e1 replaced by e2; e.g. a, b, f(a) gives a = b → f(a) = f(b).
  def rew_equality(e1:Expr,e2:Expr,e3:Expr) : Expr = FormulaPattern.Imp(FormulaPattern.Eq(e1,e2), FormulaPattern.Eq(e3, e3.subst_trm(e1,e2)))

  def rewrite_equality(ter1:Expr,ter2:Expr,ter3:Expr) : PatTree  =
    {
      val resultfma = rew_equality(ter1,ter2,ter3)
      // The whole formula is embedded as a concrete pattern, so the tree contains no
      // metavariables.
      PatTree.mkpatvtree(PatSeq(PatFl1(Nil), PatFl1(List(PatCE(resultfma)))), Nil, valbcomment("rewrite_equality"))
    }

  // Boolean axioms: true differs from false, and every boolean term equals one of the two.
  private val parsedvalue4942 = parse_patseq("⊦ ¬ true::bool = false")
  val inequality_bool = PatTree.mkpatvtree(parsedvalue4942, Nil, valbcomment("inequality-bool"))
  private val parsedvalue4943 = parse_patseq("⊦ $boolterm = true ∨ $boolterm = false")
  val equality_bool = PatTree.mkpatvtree(parsedvalue4943, Nil, valbcomment("equality-bool"))

}
