package kiv.rule

import kiv.instantiation.Substlist
import kiv.kivstate.Devinfo
import kiv.printer.prettyprint
import kiv.proof._
import kiv.rule.RulerestargConstrs.mklemanarestarg
import kiv.util.basicfuns

/**
 * "insert proof lemma": the conclusion of a node of the current proof tree (given by its path) is
 * inserted into the current goal like a lemma. The node must not depend on the current goal,
 * neither by lying above it nor through proof lemmas or VD induction steps used below it.
 */
object prooflemma extends ProoflemmaAbsent {

  /** the tree path a node refers to if its rule is "insert proof lemma" or "apply VD induction"; fails otherwise */
  def pl_get_treepath_of_prooflemma_or_applyvdind(tree: Tree): List[Int] = {
    if (tree.seqp || !tree.comment.cosicommentp) basicfuns.fail()
    val hist = tree.comment.comhist
    val arg = hist.histruleargs
    if (hist.histrulename != "insert proof lemma" && hist.histrulename != "apply VD induction") basicfuns.fail()
    if (arg.prooflemmaargp) arg.thetreepath
    else if (arg.intsargp || arg.vdinductionargp) arg.theints
    else basicfuns.fail()
  }

  /**
   * whether the goal at spath can be reached from the node ptree at path of ctree: it lies below
   * the node, or a proof lemma or VD induction step below the node refers to a node from which it
   * can be reached
   */
  def pl_is_reachable(ctree: Tree, spath: List[Int], ptree: Tree, path: List[Int]): Boolean = {
    def used_paths(tree: Tree): List[List[Int]] =
      basicfuns.orl(() => List(pl_get_treepath_of_prooflemma_or_applyvdind(tree)), () => Nil) :::
      tree.subtr.flatMap(used_paths)
    var visited: Set[List[Int]] = Set(path)
    def reach(ptree: Tree, path: List[Int]): Boolean =
      spath.startsWith(path) ||
      used_paths(ptree).exists(lempath =>
        !visited.contains(lempath) &&
        ctree.check_treepath(Treepath(lempath)) && {
          visited += lempath
          reach(ctree.tree_select(Treepath(lempath)), lempath)
        })
    reach(ptree, path)
  }

  private def arg_path(args: Ruleargs): List[Int] =
    if (args.prooflemmaargp) args.thetreepath
    else if (args.intsargp) args.theints
    else basicfuns.fail()

  /** the sequent of the node and the position of its induction hypothesis, if it has one */
  private def node_lemma(devinfo: Devinfo, path: List[Int]): (Seq, Option[Int]) = {
    val (node, ginfos) = devinfo.devinfoctree.tree_select_plus(Treepath(path), devinfo.devinfoseqinfo)
    val lemma = node.concl
    val nodeinfo =
      if (node.seqp) ginfos.head
      else if (node.comment.cosicommentp) node.comment.cominfo
      else basicfuns.fail()
    (lemma, if (nodeinfo.indhypp) Some(lemma.get_indhyppos(nodeinfo)) else None)
  }

  def insert_proof_lemma_test(seq: Seq, info: Goalinfo, devinfo: Devinfo): Testresult =
    if (devinfo.devinfoctree.seqp) Notestres else Oktestres

  def insert_proof_lemma_test_arg(seq: Seq, info: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult =
    basicfuns.orl(() => {
      val path = arg_path(args)
      val ctree = devinfo.devinfoctree
      if (ctree.check_treepath(Treepath(path)) &&
          !pl_is_reachable(ctree, devinfo.devinfoctreepath.thetreepath, ctree.tree_select(Treepath(path)), path))
        Oktestres
      else Notestres
    }, () => Notestres)

  /** the node to insert is chosen in the tree window, so this entry point only says how */
  def insert_proof_lemma_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Nothing =
    basicfuns.print_warning_anyfail(prettyprint.lformat("""To insert a node as proof lemma, select the node in~%~
                                 the current tree and choose 'Insert as Proof Lemma'~%~
                                 from the tree's Operations menu."""))

  /** the node's sequent is inserted with the given substitution (none for a path alone) */
  def insert_proof_lemma_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult = {
    if (insert_proof_lemma_test_arg(seq, goalinfo, devinfo, args).notestresp)
      basicfuns.print_error_anyfail("The selected node cannot be inserted as proof lemma.")
    val path = arg_path(args)
    val theta = if (args.prooflemmaargp) args.thesubst else Substlist(Nil, Nil)
    val (lemma, indhyppos) = node_lemma(devinfo, path)
    val (res_tree, analogy) = lemmas.insert_lemma(seq, goalinfo, lemma, theta, true, "", "", "proof lemma", indhyppos)
    val extras = Proofextras(List(Extraterms(theta.sutermlist)))
    new Ruleresult("insert proof lemma", res_tree, Refineredtype, Prooflemmaarg(path, theta),
                   mklemanarestarg("proof lemma", theta.sutermlist, analogy), extras, Nil)
  }

  def insert_proof_lemma_update(tree: Tree, goalinfo: Goalinfo, rest: Rulerestargs): List[Goalinfo] =
    goalinfo.update_insert_lemma(tree, rest)
}
