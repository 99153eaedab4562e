/*
 * Supplies the fixed rule trees for splitting sequential composition under diamond, strong diamond
 * and box modalities, and the ordered list of steps used in DL normalization. It also contains the
 * driver that walks the open premises of a proof tree. The driver keeps three things in step: the
 * tree, the Goalinfo of each open premise and the Asi of each open premise. On every premise it
 * applies dl_simplify_seq repeatedly until no step applies, then records the final Goalinfo and
 * moves on to the next premise.
 */
package kiv.kivstate

import kiv.proof._
import kiv.util.basicfuns._
import kiv.util.primitive
import kiv.simplifier._

import kiv.proof.treeconstrs._
import kiv.proofreuse.analogyfct
import kiv.rule.{Simplifierresult, Testresult}

object dlnormalize {

  /**
   * Each rule is a tree whose conclusion and single premise are parsed from schematic sequents
   * with the meta variables $Gamma, $Delta, $alpha, $beta and $phi. This gives refine a pattern
   * that rewrites the composition into two nested modalities.
   */
  private val diacomp_r_seq : Seq = kiv.parser.scalaparser.parse("$Gamma |-  \\< $alpha;$beta \\> $phi, $Delta").asInstanceOf[Seq]
  private val diacomp_r_prem : Seq = kiv.parser.scalaparser.parse("$Gamma |-  \\< $alpha \\> \\< $beta \\> $phi, $Delta").asInstanceOf[Seq]

  val diacomp_r : Tree = mkvtree(diacomp_r_seq, List(diacomp_r_prem), Text("diacomp-r"))

  private val sdiacomp_r_seq : Seq = kiv.parser.scalaparser.parse("$Gamma |-  \\<| $alpha;$beta \\|> $phi, $Delta").asInstanceOf[Seq]
  private val sdiacomp_r_prem : Seq = kiv.parser.scalaparser.parse("$Gamma |-  \\<| $alpha \\|> \\<| $beta \\|> $phi, $Delta").asInstanceOf[Seq]

  val sdiacomp_r : Tree = mkvtree(sdiacomp_r_seq, List(sdiacomp_r_prem), Text("sdiacomp-r"))

  private val boxcomp_r_seq : Seq = kiv.parser.scalaparser.parse("$Gamma |- [$alpha;$beta] $phi, $Delta").asInstanceOf[Seq]
  private val boxcomp_r_prem : Seq = kiv.parser.scalaparser.parse("$Gamma |- [$alpha] [$beta] $phi, $Delta").asInstanceOf[Seq]

  val boxcomp_r : Tree = mkvtree(boxcomp_r_seq, List(boxcomp_r_prem), Text("boxcomp-r"))

  private val diacomp_l_seq : Seq = kiv.parser.scalaparser.parse(" \\< $alpha;$beta \\> $phi, $Gamma |- $Delta").asInstanceOf[Seq]
  private val diacomp_l_prem : Seq = kiv.parser.scalaparser.parse(" \\< $alpha \\> \\< $beta \\> $phi, $Gamma |- $Delta").asInstanceOf[Seq]

  val diacomp_l : Tree = mkvtree(diacomp_l_seq, List(diacomp_l_prem), Text("diacomp-l"))

  private val sdiacomp_l_seq : Seq = kiv.parser.scalaparser.parse(" \\<| $alpha;$beta \\|> $phi, $Gamma |- $Delta").asInstanceOf[Seq]
  private val sdiacomp_l_prem : Seq = kiv.parser.scalaparser.parse(" \\<| $alpha \\|> \\<| $beta \\|> $phi, $Gamma |- $Delta").asInstanceOf[Seq]

  val sdiacomp_l : Tree = mkvtree(sdiacomp_l_seq, List(sdiacomp_l_prem), Text("sdiacomp-l"))

  private val boxcomp_l_seq : Seq = kiv.parser.scalaparser.parse("[$alpha;$beta] $phi, $Gamma |- $Delta").asInstanceOf[Seq]
  private val boxcomp_l_prem : Seq = kiv.parser.scalaparser.parse("[$alpha] [$beta] $phi, $Gamma |- $Delta").asInstanceOf[Seq]

  val boxcomp_l : Tree = mkvtree(boxcomp_l_seq, List(boxcomp_l_prem), Text("boxcomp-l"))

  /**
   * Order matters because dl_simplify_seq takes the first step that succeeds. The pl steps come
   * first, then composition splitting, then the ok steps that close or park a modal head, and the
   * propositional splitting steps last.
   */
  val update_dlsimp_list : List[(Seq,Goalinfo,Datasimpstuff,Asi,Options,String) => Dlsimpres] =
    List({case (seq,info,simpstuff,asi,opts,forwardinfo) => asi.pl_l_simp(seq,info,simpstuff,opts, forwardinfo)},
         {case (seq,info,simpstuff,asi,opts,forwardinfo) => asi.pl_r_simp(seq,info,simpstuff,opts, forwardinfo)},
         {case (seq,info,simpstuff,asi,opts,forwardinfo) => asi.diacomp_r_simp(seq,info,simpstuff,opts, forwardinfo)},
         {case (seq,info,simpstuff,asi,opts,forwardinfo) => asi.diacomp_l_simp(seq,info,simpstuff,opts, forwardinfo)},
         {case (seq,info,simpstuff,asi,opts,forwardinfo) => asi.boxcomp_r_simp(seq,info,simpstuff,opts, forwardinfo)},
         {case (seq,info,simpstuff,asi,opts,forwardinfo) => asi.boxcomp_l_simp(seq,info,simpstuff,opts, forwardinfo)},
         {case (seq,info,simpstuff,asi,opts,forwardinfo) => asi.ok_l_simp(seq,info,simpstuff,opts, forwardinfo)},
         {case (seq,info,simpstuff,asi,opts,forwardinfo) => asi.ok_r_simp(seq,info,simpstuff,opts, forwardinfo)},
         {case (seq,info,simpstuff,asi,opts,forwardinfo) => asi.imp_r_simp(seq,info,simpstuff,opts, forwardinfo)},
         {case (seq,info,simpstuff,asi,opts,forwardinfo) => asi.con_l_simp(seq,info,simpstuff,opts, forwardinfo)},
         {case (seq,info,simpstuff,asi,opts,forwardinfo) => asi.dis_r_simp(seq,info,simpstuff,opts, forwardinfo)},
         {case (seq,info,simpstuff,asi,opts,forwardinfo) => asi.neg_r_simp(seq,info,simpstuff,opts, forwardinfo)},
         {case (seq,info,simpstuff,asi,opts,forwardinfo) => asi.neg_l_simp(seq,info,simpstuff,opts, forwardinfo)})

  // reinserts the head of li at position n
  def rotate_1_to_n[A](li : List[A], n : Int) : List[A] =
    // With n equal to zero the list is returned unchanged, so a side whose counter is zero is
    // never rotated.
    if (n == 0) li else kiv.util.listfct.insert_element(n, li.head, li.tail)

  /**
   * Processes premise premnr, with the heads of open_seq_infos and ant_suc_infos belonging to that
   * premise. Finished premises accumulate in complete_seq_infos, and the used rules are merged
   * with detunion.
   */
  def dl_simplify_tree_h(tree : Tree, open_seq_infos : List[Goalinfo], simpstuff : Datasimpstuff, ant_suc_infos : List[Asi], simp_rules : List[(Seq,Goalinfo, Datasimpstuff, Asi,Options,String) => Dlsimpres], premnr : Int,
                         complete_seq_infos : List[Goalinfo], used_fmas : List[Csimprule], opts: Options, forwardinfo : String) : (Testresult, List[Goalinfo]) =
  // When no Asi is left, every premise has been finished, and the tree is returned together with
  // the Goalinfos collected in premise order.
  if (ant_suc_infos.isEmpty) (Simplifierresult(tree, used_fmas, analogyfct.analogy_dummy), complete_seq_infos) else
  // If a step applies, its subtree is combined in at premnr. Its new infos are put in front of the
  // remaining lists so that they line up with the new premises, which now start at premnr. The
  // walk then stays at premnr, and a closed goal lets the next premise move into that position.
  orl({val res = ant_suc_infos.head.dl_simplify_seq(tree.prem(premnr), open_seq_infos.head, simpstuff, simp_rules, opts, forwardinfo)
       val newtree = res.dlsimptree
       val new_seq_infos = res.dlsimpginfos
       val new_ant_suc_infos = res.asilist
       val new_used = primitive.detunion(used_fmas, res.dlsimpused)
       dl_simplify_tree_h(tree.combine(premnr, newtree), new_seq_infos ::: open_seq_infos.tail, simpstuff, new_ant_suc_infos ::: ant_suc_infos.tail, simp_rules,
         premnr, complete_seq_infos, new_used, opts, forwardinfo)},
   {val new_seq_info = open_seq_infos.head.change_goalinfo
    dl_simplify_tree_h(tree, open_seq_infos.tail, simpstuff, ant_suc_infos.tail, simp_rules, premnr+1, complete_seq_infos ::: List(new_seq_info), used_fmas, opts, forwardinfo)})

  /**
   * Runs the walk from the first premise, with no finished infos and no used rules yet.
   */
  def dl_simplify_tree(tree: Tree, open_seq_infos: List[Goalinfo], simpstuff: Datasimpstuff, ant_suc_infos: List[Asi], simp_rules: List[(Seq,Goalinfo,Datasimpstuff, Asi,Options,String) => Dlsimpres],
                       opts: Options, forwardinfo : String) : (Testresult, List[Goalinfo]) =
  dl_simplify_tree_h(tree, open_seq_infos, simpstuff, ant_suc_infos, simp_rules, 1, Nil, Nil, opts, forwardinfo)

  /**
   * Resumes the walk at startprem, treating doneinfos as the infos already finished for the
   * earlier premises.
   */
  def dl_simplify_tree_from(ant_suc_infos : List[Asi], startprem : Int, doneinfos : List[Goalinfo], tree: Tree, open_seq_infos: List[Goalinfo], simpstuff: Datasimpstuff, simp_rules: List[(Seq, Goalinfo,Datasimpstuff, Asi, Options,String) => Dlsimpres],
                            opts: Options, forwardinfo : String) : (Testresult, List[Goalinfo]) =
  dl_simplify_tree_h(tree, open_seq_infos, simpstuff, ant_suc_infos, simp_rules, startprem, doneinfos, Nil, opts, forwardinfo)

}
