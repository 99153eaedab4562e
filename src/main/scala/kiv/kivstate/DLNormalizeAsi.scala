/*
 * Implements the individual normalization steps that the DL simplifier applies to the first
 * formula of the antecedent or succedent of a sequent. The mixed-in Asi supplies two counters, ai
 * and si, for the antecedent and succedent formulas still waiting to be processed. Each step
 * checks the matching counter and the shape of the head formula, then returns a Dlsimpres. That
 * result holds a one-step proof tree, the Goalinfos and new Asi values for its premises, and an
 * empty list of used rules. A closed goal gives a tree with no premises and empty lists.
 * dl_simplify_seq tries a list of such steps in order with orl and falls back to rotating both
 * head formulas.
 */
package kiv.kivstate

import kiv.proof._
import kiv.util.basicfuns._
import kiv.util.primitive
import kiv.util.listfct.{dec, inc}
import kiv.simplifier._

import dlnormalize._
import kiv.proof.treeconstrs._
import kiv.proof.basicrules.{con_l, neg_l, imp_r, dis_r, neg_r}

trait DLNormalizeAsi { self: Asi =>

  /**
   * Moves the succedent head into the antecedent as its negation, split into conjuncts with true
   * dropped. The new formulas are appended after the existing antecedent, so ai stays the same
   * while si drops by one for the removed head.
   */
  def pl_r_simp(seq : Seq, seq_info0 : Goalinfo, simpstuff : Datasimpstuff, opts : Options, forwardinfo : String) : Dlsimpres =
    if (si  != 0 && seq.suc.fmalist1.head.plfmap) {
      val ante = seq.ant.fmalist1
      val succ = seq.suc.fmalist1
      val phi = succ.head
      val phis = phi.neg_fma.split_con_remtrue
      val new_ante = ante ::: phis
      // The succedent formula infos are discarded, and each appended formula counts as a side
      // formula, so sidefmano grows by the number of conjuncts produced.
      var seq_info = seq_info0.del_sucfmainfos.dec_sucmainfmano

      seq_info = seq_info.setSidefmano(seq_info.sidefmano + phis.length)

      return Dlsimpres(mkvtree(seq, List(mkseq(mkfl1(new_ante), mkfl1(succ.tail))), Text("pl-r-simp")),
        seq_info :: Nil,
        Asi(ai, dec(si)) :: Nil, Nil)
    }
  else fail

  /**
   * Like pl_r_simp, but the negated formula is added as a single formula without splitting, so
   * sidefmano grows by exactly one; the tree is labelled the same.
   */
  def weak_pl_r_simp(seq : Seq, seq_info0 : Goalinfo, simpstuff : Datasimpstuff, opts : Options, forwardinfo : String) : Dlsimpres =
    if (si  != 0 && seq.suc.fmalist1.head.plfmap) {
      val ante = seq.ant.fmalist1
      val succ = seq.suc.fmalist1
      val phi = succ.head
      val phis = phi.neg_fma :: Nil
      val new_ante = ante ::: phis
      var seq_info = seq_info0.del_sucfmainfos.dec_sucmainfmano

      seq_info = seq_info.setSidefmano(seq_info.sidefmano + phis.length)

      return Dlsimpres(mkvtree(seq, List(mkseq(mkfl1(new_ante), mkfl1(succ.tail))), Text("pl-r-simp")),
        seq_info :: Nil,
        Asi(ai, dec(si)) :: Nil, Nil)
    }
    else fail

  /**
   * Removes the antecedent head and appends it at the end of the antecedent, split into conjuncts,
   * then lowers ai because the head has been consumed.
   */
  def pl_l_simp(seq: Seq, seq_info0 : Goalinfo, simpstuff : Datasimpstuff, opts : Options, forwardinfo : String) : Dlsimpres =
    if (ai  != 0 && seq.ant.fmalist1.head.plfmap) {
      val ante = seq.ant.fmalist1
      var phi = ante.head
      // A negated head is replaced by neg_fma of its body before splitting.
      phi = if (phi.negp) phi.fma.neg_fma else phi
      val phis = phi.split_con_remtrue
      val new_ante = ante.tail ::: phis
      var seq_info = seq_info0.del_antfmainfos.dec_antmainfmano

      seq_info = seq_info.setSidefmano(seq_info.sidefmano + phis.length)

      return Dlsimpres(mkvtree(seq, List(mkseq(mkfl1(new_ante), seq.suc)), Text("pl-l-simp")),
        seq_info :: Nil,
        Asi(dec(ai), si) :: Nil, Nil)
    }
    else fail

  /**
   * Same as pl_l_simp except the (possibly renegated) head is re-appended whole rather than split
   * into conjuncts.
   */
  def weak_pl_l_simp(seq: Seq, seq_info0 : Goalinfo, simpstuff : Datasimpstuff, opts: Options, forwardinfo : String) : Dlsimpres =
    if (ai  != 0 && seq.ant.fmalist1.head.plfmap) {
      val ante = seq.ant.fmalist1
      var phi = ante.head
      phi = if (phi.negp) phi.fma.neg_fma else phi
      val phis = phi :: Nil
      val new_ante = ante.tail ::: phis
      var seq_info = seq_info0.del_antfmainfos.dec_antmainfmano

      seq_info = seq_info.setSidefmano(seq_info.sidefmano + phis.length)

      return Dlsimpres(mkvtree(seq, List(mkseq(mkfl1(new_ante), seq.suc)), Text("pl-l-simp")),
        seq_info :: Nil,
        Asi(dec(ai), si) :: Nil, Nil)
    }
    else fail

  /**
   * Rewrites a sequential composition under a diamond in the succedent head into nested diamonds,
   * trying the strong-diamond rule when the plain rule does not match. The head is only replaced,
   * so the formula counts and seq_info are passed on unchanged.
   */
  def diacomp_r_simp(seq : Seq, seq_info : Goalinfo, simpstuff : Datasimpstuff, opts: Options, forwardinfo : String) : Dlsimpres = {
    if (si == 0)
      fail
    Dlsimpres(orl(seq.refine(1, diacomp_r), seq.refine(1, sdiacomp_r)), seq_info :: Nil, this :: Nil, Nil) }

  /**
   * Box counterpart of diacomp_r_simp, using boxcomp_r on the first premise and keeping this Asi.
   */
  def boxcomp_r_simp(seq : Seq, seq_info : Goalinfo, simpstuff : Datasimpstuff, opts: Options, forwardinfo : String) : Dlsimpres = {
    if (si == 0)
      fail
    seq_info.fromrule
    val tree = seq.refine(1, boxcomp_r)
    val asis : List[Asi] = this :: Nil
    return Dlsimpres(tree, seq_info :: Nil, asis, Nil)
  }

  /**
   * Splits a conjunction at the antecedent head into two formulas, which leaves one more
   * antecedent formula to process, so ai is incremented.
   */
  def con_l_simp(seq: Seq, seq_info : Goalinfo, simpstuff : Datasimpstuff, opts: Options, forwardinfo : String) : Dlsimpres =
    if (ai == 0)
      fail
    else
      Dlsimpres(seq.refine(1, con_l), seq_info.split_ant_finfo :: Nil, Asi(inc(ai), si) :: Nil, Nil)

  /**
   * A negated antecedent head moves its body to the succedent: one fewer antecedent formula and
   * one more succedent formula to process.
   */
  def neg_l_simp(seq : Seq, seq_info : Goalinfo, simpstuff : Datasimpstuff, opts: Options, forwardinfo : String) : Dlsimpres =
    if (ai == 0)
      fail
    else
      Dlsimpres(seq.refine(1, neg_l), seq_info.shift_ant_to_suc_finfo :: Nil, Asi(dec(ai), inc(si)) :: Nil, Nil)

  /**
   * For an implication at the succedent head, the premise goes to the antecedent and the
   * conclusion stays in the succedent, so only ai grows.
   */
  def imp_r_simp(seq : Seq, seq_info : Goalinfo, simpstuff : Datasimpstuff, opts: Options, forwardinfo : String) : Dlsimpres =
    if (si == 0)
      fail
    else
      Dlsimpres(seq.refine(1, imp_r), seq_info.add_suc_to_ant_finfo :: Nil, Asi(inc(ai), si) :: Nil, Nil)

  /**
   * A disjunction at the succedent head becomes two succedent formulas, so si grows by one.
   */
  def dis_r_simp(seq : Seq, seq_info : Goalinfo, simpstuff : Datasimpstuff, opts: Options, forwardinfo : String) : Dlsimpres =
    if (si == 0)
      fail
    else
      Dlsimpres(seq.refine(1, dis_r), seq_info.split_suc_finfo :: Nil, Asi(ai,inc(si)) :: Nil, Nil)

  /**
   * A negated succedent head moves its body to the antecedent, moving one unit of work from si to
   * ai.
   */
  def neg_r_simp(seq : Seq, seq_info : Goalinfo, simpstuff : Datasimpstuff, opts: Options, forwardinfo : String) : Dlsimpres =
    if (si == 0)
      fail
    else
      Dlsimpres(seq.refine(1, neg_r), seq_info.shift_suc_to_ant_finfo :: Nil, Asi(inc(ai), dec(si)) :: Nil, Nil)

  /**
   * Antecedent counterpart of diacomp_r_simp: tries diacomp_l, then sdiacomp_l, with counts
   * unchanged.
   */
  def diacomp_l_simp(seq : Seq, seq_info : Goalinfo, simpstuff : Datasimpstuff, opts: Options, forwardinfo : String) : Dlsimpres = {
    if (ai == 0)
      fail
    Dlsimpres(orl(seq.refine(1, diacomp_l), seq.refine(1, sdiacomp_l)), seq_info :: Nil, this :: Nil, Nil)
  }

  def boxcomp_l_simp(seq : Seq, seq_info : Goalinfo, simpstuff : Datasimpstuff, opts: Options, forwardinfo : String) : Dlsimpres = {
    if (ai == 0)
      fail
    Dlsimpres(seq.refine(1, boxcomp_l), seq_info :: Nil, this :: Nil, Nil)
  }

  /**
   * Drops the existential quantifier at the antecedent head and keeps its body in place. The bound
   * variables are renamed when needed so they clash neither with the variables of the formula nor
   * with any free variable of the rest of the sequent.
   */
  def ex_l_simp(seq : Seq, seq_info : Goalinfo, simpstuff : Datasimpstuff, opts: Options, forwardinfo : String) : Dlsimpres =
    if (ai  != 0 && seq.ant.fmalist1.head.exp) {
      val phi = seq.ant.fmalist1.head
      val ante_rest = seq.ant.fmalist1.tail
      val flist = mkfl1(ante_rest ::: seq.suc.fmalist1)
      // The set of variables to avoid is the formula's own variables merged with the free
      // variables of all other antecedent and succedent formulas.
      val fvars = primitive.detunion(phi.variables_expr, flist.free)
      val varsvl = phi.vl.varlist1
      val newvars = kiv.expr.variables.get_new_vars_if_needed(varsvl, fvars)
      val new_phi = phi.fma.replace(varsvl, newvars, true)
      val new_tree = mkvtree(seq, List(mkseq(mkfl1(new_phi :: seq.ant.fmalist1.tail), seq.suc)), Text("ex_l"))
      Dlsimpres(new_tree, seq_info :: Nil, this :: Nil, Nil)
    }
    else fail

  /**
   * Mirror of ex_l_simp for a universal quantifier at the succedent head; the fresh names avoid
   * clashes with the rest of the succedent and the whole antecedent.
   */
  def all_r_simp(seq : Seq, seq_info : Goalinfo, simpstuff : Datasimpstuff, opts: Options, forwardinfo : String) : Dlsimpres =
  if (si  != 0 && seq.suc.fmalist1.head.allp) {
    val phi = seq.suc.fmalist1.head
    val suc_rest = seq.suc.fmalist1.tail
    val flist = mkfl1(suc_rest ::: seq.ant.fmalist1)
    val fvars = primitive.detunion(phi.variables_expr, flist.free)
    val varsvl = phi.vl.varlist1
    val newvars = kiv.expr.variables.get_new_vars_if_needed(varsvl, fvars)
    val new_phi = phi.fma.replace(varsvl, newvars, true)
    val new_tree = mkvtree(seq, List(mkseq(seq.ant, mkfl1(new_phi :: seq.suc.fmalist1.tail))), Text("all_r"))
    Dlsimpres(new_tree, seq_info :: Nil, this :: Nil, Nil)
  }
  else fail

  /**
   * Handles an antecedent head that no other step decomposes. If it also occurs in the succedent,
   * the goal closes as an axiom with no premises. If it is a box, diamond or strong diamond, it is
   * moved back with rotate_1_to_n to the index given by ai, together with its formula info, and ai
   * is lowered so it is not processed again.
   */
  def ok_l_simp(seq : Seq, seq_info : Goalinfo, simpstuff : Datasimpstuff, opts: Options, forwardinfo : String) : Dlsimpres =
    if (ai == 0)
      fail
    else if (seq.suc.fmalist1.contains(seq.ant.fmalist1.head))
      Dlsimpres(mkvtree(seq, Nil, Text("axiom")), Nil, Nil, Nil)
    else
    if (seq.ant.fmalist1.head.boxp || seq.ant.fmalist1.head.diap || seq.ant.fmalist1.head.sdiap) {
      val ant_info = ai
      val new_l1ant = rotate_1_to_n(seq.ant.fmalist1, ant_info)
      val new_seq_info = seq_info.setAntfmainfos(rotate_1_to_n(seq_info.antfmainfos, ant_info))

      Dlsimpres(mkvtree(seq, List(mkseq(mkfl1(new_l1ant), seq.suc)), Text("ok-l-simp")),
        new_seq_info :: Nil,
        Asi(dec(ant_info), si) :: Nil, Nil)
    }
      else fail

  /**
   * Succedent mirror of ok_l_simp: closes the goal when the head also occurs in the antecedent,
   * otherwise parks a box or diamond head behind the pending succedent formulas and lowers si.
   */
  def ok_r_simp(seq : Seq, seq_info : Goalinfo, simpstuff : Datasimpstuff, opts: Options, forwardinfo : String) : Dlsimpres=
    if (si == 0)
      fail
    else if (seq.ant.fmalist1.contains(seq.suc.fmalist1.head))
      return Dlsimpres(mkvtree(seq, Nil, Text("axiom")), Nil, Nil, Nil)
    else
    if (seq.suc.fmalist1.head.boxp || seq.suc.fmalist1.head.diap || seq.suc.fmalist1.head.sdiap) {
      val suc_info = si
      val new_l1suc = rotate_1_to_n(seq.suc.fmalist1, suc_info)
      val new_seq_info = seq_info.setSucfmainfos(rotate_1_to_n(seq_info.sucfmainfos, suc_info))
      Dlsimpres(mkvtree(seq, List(mkseq(seq.ant, mkfl1(new_l1suc))), Text("ok-r-simp")),
        new_seq_info :: Nil,
        Asi(ai, dec(suc_info)) :: Nil, Nil)
    }
    else
      fail

  /**
   * Tries simp_rules in order until one succeeds, recursing on the rest of the list through orl.
   * The goal must be a main goal and at least one counter must be nonzero.
   */
  def dl_simplify_seq(seq : Seq, seq_info : Goalinfo, simpstuff : Datasimpstuff, simp_rules : List[(Seq,Goalinfo,Datasimpstuff,Asi,Options,String) => Dlsimpres], opts: Options, forwardinfo : String) : Dlsimpres =
  if (ai == 0 && si == 0)
    fail
  else {
    val goaltype = seq_info.goaltype
    if (goaltype != Maingoaltype)
      fail
    else
      simp_rules match {
        case Nil =>
          val ant_info = ai
          val suc_info = si
          // When every rule has failed, the goal still closes if a pending head formula on one
          // side also occurs on the other side.
          if (ant_info != 0 && seq.suc.fmalist1.contains(seq.ant.fmalist1.head) || (suc_info != 0 && seq.ant.fmalist1.contains(seq.suc.fmalist1.head)))
            Dlsimpres(mkvtree(seq, Nil, Text("axiom")), Nil, Nil, Nil)
          else {
            // Otherwise both heads are treated as finished: each is rotated to the index given by
            // its counter and the counter is lowered, while a zero counter leaves its side and
            // count untouched.
            val new_l1ant = rotate_1_to_n(seq.ant.fmalist1, ant_info)
            val new_l1suc = rotate_1_to_n(seq.suc.fmalist1, suc_info)
            val new_seq_info = seq_info.setSucfmainfos(rotate_1_to_n(seq_info.sucfmainfos, suc_info)).setAntfmainfos(rotate_1_to_n(seq_info.antfmainfos, ant_info))
            Dlsimpres(mkvtree(seq, List(mkseq(mkfl1(new_l1ant), mkfl1(new_l1suc))), Text("ok-first-fmas")),
              new_seq_info :: Nil,
              Asi(if (ant_info == 0) 0 else dec(ant_info), if (suc_info == 0) 0 else dec(suc_info)) :: Nil, Nil)
          }
        case x :: rest => orl(x(seq, seq_info, simpstuff, this, opts, forwardinfo), dl_simplify_seq(seq, seq_info, simpstuff, rest, opts, forwardinfo))
      }
  }
}
