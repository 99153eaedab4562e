package kiv.proof

import kiv.gui.dialog_fct
import kiv.heuristic.Modulespecificentries
import kiv.printer.prettyprint
import kiv.proofreuse.treestructfct
import kiv.rule.Ruleargs
import kiv.simplifier.{Csimprule, Csimpnamedseq}
import kiv.util.{basicfuns, listfct, primitive}

/**
 * Mixed into Tree only; "this" is the Tree whose nodes these functions walk.
 */
trait TreeFctTree { this: Tree =>

  /*edcom erzeugt lokalen Beweis als Makro.*/
  def make_macro : Tree = treeconstrs.mkttree(concl, prems, this, Text("macro"))
  /**
   * Unlike make_macro, the given comment is used as is and this tree is not kept as a subtree.
   */
  def make_macro_plus(com : Comment) : Tree = treeconstrs.mkvtree(concl, prems, com)

  /*edcom wendet afun auf alle inneren Knoten (keine Seq-Knoten) in pre-order an.*/
  def reducetree[A](afun : (A, Tree) => A, initial: A) : A = treefct.reducetree_h(afun, List(this), initial)
  /*einhalb-end*/

  /*edcom wendet auf alle Knoten h der Label a ueber pre-order an.*/
  def collecttree[A](afun : (Tree, List[Int]) => List[A]) : List[A] =
    treefct.collecttree_h[A](afun, List((this, List())))

  def findtree(afun : Tree => Boolean) : Tree = treefct.findtree_h(afun, List(this))
  def findtree_plus[A](afun : (Tree, List[Int]) => A) : A = treefct.findtree_plus_h[A](afun, List((this, List())))
  /*einhalb-end*/

  /*edcom ermittelt die Anzahl der Interactionen im Baum.*/
  def interactioncount : Int =
    // Only inner nodes are visited, so each counted interaction is a rule step whose heuristic
    // name equals infofct.interactive_heu.
    reducetree((y:Int,x:Tree) =>
      if (x.comment.cosicommentp && infofct.interactive_heu==x.comment.comhist.histheuname) y+1 else y,0)
  /*einhalb-end*/

  /*edcom  Zaehlt, wie of die Justification mit Name n im Baum auftritt.*/
  def rulecount(rule_name : String) : Int =
      reducetree((rule_count : Int, sub_tree : Tree) =>
                 if (sub_tree.comment.cosicommentp &&
                     rule_name == (sub_tree.comment.comhist.histrulename))
                   rule_count + 1
                 else
                   rule_count, 0)
  /*einhalb-end*/

  /*edcom  Ermittelt tabular(Justification,no-of-occurrences-in-this-tree).*/
  def rulescount : List[(String, Int)] =
    reducetree((count_list : List[(String, Int)], sub_tree : Tree) =>
               if (sub_tree.comment.cosicommentp)
                 listfct.increment_entry(sub_tree.comment.comhist.histrulename,  count_list)
               else
                 count_list,
               List())
  /*einhalb-end*/

  /*edcom  Ermittelt tabular(Heuristik,no-of-occurrences-in-this-tree).*/
  def heuscount : List[(String, Int)] =
    reducetree((count_list : List[(String, Int)], sub_tree : Tree) =>
               if (sub_tree.comment.cosicommentp)
                 listfct.increment_entry(sub_tree.comment.comhist.histheuname, count_list)
               else
                 count_list,
               List())
  /*einhalb-end*/

  /*edcom  Ermittelt tabular(Modulspecificentry, no-of-occurrences-in-this-tree).*/
  def modspeccount : List[(Modulespecificentries, Int)] =
    // If the module specific info is missing, the step is counted under dummy_modspecrule, so
    // every module specific step is counted exactly once.
    reducetree((count_list : List[(Modulespecificentries, Int)], sub_tree : Tree) =>
      if (sub_tree.comment.cosicommentp && "module specific" == sub_tree.comment.comhist.histheuname)
        listfct.increment_entry(basicfuns.orl(() => sub_tree.comment.cominfo.get_from_statistic_lheuinfo("module specific").usedmodspecrule,
                                              () => Modulespecificentries.dummy_modspecrule), count_list)
        else
      count_list,
      List())
  /*einhalb-end*/

  /*edcom nimmt einen Beweisbau und liefert eine Liste aller benutzten Proofextras.*/
  def extra_used_of_tree : List [Proofextra] =
    /*edcom Grammatik:
      all-extra-used-of-tree : ptree  proofextras
      Erzeugt Liste aller in einem Beweis-Baum verwendeten Proofextras.*/
    {
      // all extras of tree
      val all_extras =
        reducetree((extras : List[Proofextra], sub_tree : Tree) =>
          if (sub_tree.comment.cosicommentp)
            primitive.detunion(extras, sub_tree.comment.comhist.histextras)
          else
            extras,
        List())
      // All Concretesimprules entries are merged into one, put at the head, and the other extras
      // follow.
      val all_csrules = proofinfofct.simprules_of_proofextras(all_extras)
      val extra_used = all_extras.filterNot(_.concretesimprulesp)
      // The merged entry is always present, even when no node used simprules.
      new Concretesimprules(all_csrules) :: extra_used
    }
    /*edcom einhalb-end*/

  /*edcom Liefert Liste aller Sequenten, die in histextras der
  /Verzweigungsbeweise quelle anderer Beweise sind.*/
  def csimpseqs_of_tree : List [Seq]  =  {
     val seqs  =  reducetree((csseqs : List[Seq],
                              sub_tree : Tree) =>
     if(sub_tree.comment.cosicommentp)
       {/*add the simpseqs of this treehistory*/
        // Only the five kinds that carry a sequent reach thecsimpseq; any other kind calls fail
        // instead.
        csseqs:::primitive.mapcan((proofextr : Proofextra) =>
                                    if (proofextr.concretesimprulesp)
                                      primitive.mapremove((c_simp : Csimprule) =>
                                                            if (!(c_simp.csimpseqp || c_simp.csimpnamedseqp ||
                                                                  c_simp.csimpforwardp || c_simp.csimpnamedforwardp ||
                                                                  c_simp.csimpelimp))
                                                              basicfuns.fail
                                                            else
                                                              c_simp.thecsimpseq,
                                                          proofextr.theconcretesimprules)
                                    else
                                      List(),
                                 sub_tree.comment.comhist.histextras)}
       else {
         csseqs
       },
     /*edcom ende/kopf */
     List())
     // The same sequent can come from several nodes, so duplicates are dropped once at the end.
     primitive.remove_duplicates(seqs)
  }

  /*edcom  Spezialtestfunktion: Test, ob die Baumpfade in den Comments
  /korrekt sind.Nur fuer Debugzwecke.*/
  def check_comment_treepath : Boolean =
    treefct.check_treepath_h(List(this), List(Treepath.empty_treepath))
  /*einhalb-end*/

  /*edcom Liefert Anzahl der inneren Knoten (keine Seq-Knoten) im Baum.*/
  def nodecount : Int = if (seqp) 0;
                        else subtr.foldLeft(1){(s, t) => t.nodecount + s}
  /*einhalb-end*/

  /*edcom Liefert Anzahl aller Knoten (inklusive Seq-Knoten) im Baum.*/
  def nodecountand : Int = if (seqp) 1;
                           else subtr.foldLeft(1){(s, t) => t.nodecountand + s}
  /*edcom einhalb-end*/

  /*edcom Waehlt passenden Ast.*/
  /*edcom auxiliary function for tree-select.*/
  def tree_select_h1(l : List[Int]) : Tree =
    if (l.isEmpty) this;
    else
      // Path entries are 1-based; a 0 or too large entry throws here, and tree_select turns that
      // into fail.
      subtr(l.head - 1).tree_select_h1(l.tail)
  /*einhalb-end*/

  def tree_select(x : Treepath) : Tree =
    try {
      tree_select_h1(x.thetreepath)
    }
    catch {
      // Any exception, including an index out of range, becomes basicfuns.fail, which
      // check_treepath relies on.
      case _ : Throwable => basicfuns.fail
    }
  /*einhalb-end*/

  /*edcom Test validity of tree path.*/
  def check_treepath(tree_path: Treepath) : Boolean =
    /*edcom true wenn, tree-path Pfad in tree ist.*/
    basicfuns.orl(() => {tree_select(tree_path); true},
    () => false)
  /*einhalb-end*/

  /*edcom Mitfuehren der goalinfos in tree-select.*/
  def tree_select_plus_h1(l : List[Int], goal_infos : List[Goalinfo])
                         : (Tree,List[Goalinfo]) =
    if (l.isEmpty) (this,goal_infos)
    else {
      val sus = subtr
      // Goalinfos are split by premise count; subtrees with premno 2 and 1 and infos [g1,g2,g3]
      // give [[g1,g2],[g3]].
      val gis = treefct.divide_goalinfos(sus,goal_infos)
      val no = l.head
      sus(no - 1).tree_select_plus_h1(l.tail, gis(no - 1))
    }
  /*edcom einhalb-end*/

  def tree_select_plus(tree_path : Treepath, goal_infos : List[Goalinfo])
                      : (Tree, List[Goalinfo]) =
    tree_select_plus_h1(tree_path.thetreepath,goal_infos)
  /*einhalb-end*/

  /*edcom Selektor fuer Knotennummern - das Gegenstueck zu Pfadnummern.*/
  def tree_node(x : Int) : Tree = treefct.tree_select_h2(List(this), 1, x)
  /*einhalb-end*/

  /*edcom Konvertiert Pfade in Knotennummer.*/
  //auxiliary function for convert-treepath.
  def convert_treepath_h(path : List[Int]) : Int = {
    // Nodes are numbered in pre-order counting Seq leaves, with the root as 1.
    if (path.isEmpty)
      1
    else {
      path match {
        // Checked before the head, so a path that goes past a leaf fails even with a valid number.
        case _ if (seqp) =>
          //path continues but already at leaf
          basicfuns.fail

        case head::_ if (head<=0)
          //pathnodes must be numbers >= 1
           => basicfuns.fail

        case head::_ =>
          val ntrees = subtr
          if (head > ntrees.length) {
            //pathnode must be <= number of subtrees
            basicfuns.fail
          }
          else {
            // Example: root with subtrees A (3 nodes) and B; path [2] gives 1 + 3 = 4, plus 1 for
            // B itself, so B is node 5.
            val co = (ntrees.take(head - 1)).foldLeft (1){(x, y) => x + y.nodecountand}
            co + ntrees(head - 1).convert_treepath_h(path.tail)
          }
      }
    }
  }

  def convert_treepath(path : Treepath) : Int = {
    path match {
      // A non-path and any invalid path both give treestructfct.nonode instead of failing.
      case _ if (path.notreepathp) => treestructfct.nonode;
      case _ =>
      basicfuns.orl(() => convert_treepath_h(path.thetreepath),
                    () => {treestructfct.nonode})
    }
  }
  /*edcom einhalb-end*/

  /*edcom Treepath to the premno'th premise of the sequent at the root.*/
  //auxiliary function for treepath_to_prem.
  def treepath_to_prem_h(prem_no : Int) : List[Int] = {
   // A Seq is its own single premise, so only premise 1 exists and its path is empty.
   if (seqp) {
     if (prem_no == 1)
       List()
     else
       basicfuns.fail
   }
   else {
	  // res is (premise number inside the subtree, 1-based subtree index); premno 2 and 3 with
	  // prem_no 4 give (2, 2).
	  val res = treefct.next_subtr_to_prem(prem_no, subtr)
	  res._2 :: subtr(res._2 - 1).treepath_to_prem_h(res._1)
   }
  }

  def treepath_to_prem(prem_no : Int) : Treepath =
    new Treepath(treepath_to_prem_h(prem_no))
  /*einhalb-end*/

  /*edcom Verzweigungsbeweis wird in Liste von Baeumen mit treepath, goalinfos umgesetzt, 
  /aber nur diejenigen, die Quelle von Simpruls sein koennen; lemmaname.*/
  def tree2listandh [A](lemname : A, tree_path : List[Int], goal_infos : List[Goalinfo]
                       ,show_localp : Boolean) : List [(List[Int], Tree, List[List[Goalinfo]])] =
    if (seqp) {
      // A leaf is dropped only when show_localp is false and its goalinfo is a local simprule; the
      // leaf needs at least one goalinfo.
      if (! (show_localp || ! goal_infos.head.is_local_simprule))
        List()
      else
        List((tree_path,this,List(goal_infos)))
    }
    else {
      val trs_gis = treefct.divide_subtreesandgoalinfos(subtr, goal_infos)
      val subtrs = primitive.fsts(trs_gis)
      val ginfosli = primitive.snds(trs_gis)
        // all immediate subtrees corresponding to a new lemma are added to history
       val localsr = primitive.mapcan2[Tree,List[Goalinfo],Csimprule](
                                       	    ((tr : Tree, gis : List[Goalinfo]) =>
                                                    if (tr.seqp && gis.head.is_local_simprule)
                                                      List(new Csimpnamedseq(gis.head.goaltypeinfo.thelemmagtinfo, "", "", tr.asInstanceOf[Seq]))
                                                    else
                                                      List()),
                                                    subtrs, ginfosli)
      // the comment gets an update:
       val updcom =
        if (localsr.isEmpty)
          this.comment;
      else {
              // Only a Cosicomment has a history to store them in; otherwise a warning is shown
              // and the comment is kept.
              if (this.comment.cosicommentp) {
                val hist = this.comment.comhist
                val newhist = hist.setHistextras(treefct.add_localsimprules(localsr, hist.histextras))
                new Cosicomment(this.comment.comtext, newhist, this.comment.cominfo,
                           this.comment.comtreesp,this.comment.comtrees)
	      }
              else {
               dialog_fct.warn(prettyprint.lformat("Cannot add local simprules to non-cosicomment for " 
                                                     + "proos of ~A", lemname));
		 this.comment}
      }
      // The node comes before its subtrees, so the result is in pre-order, and each subtree path
      // adds its 1-based index.
      val res = (tree_path, treeconstrs.mkvtree(concl, subtrs, updcom), List(goal_infos))
      val nums = List.range(1,subtrs.length+1)
      val sub_res = primitive.mk_append(
                      primitive.mapcar3[Int,Tree,List[Goalinfo], List[(List[Int],Tree, List[List[Goalinfo]])]]
                            ((n : Int,tr : Tree, gis : List[Goalinfo]) =>
                                         (tr.tree2listandh (lemname, tree_path ::: List(n), gis,show_localp)),
                            nums, subtrs, ginfosli))
      res :: sub_res
    }
  /*edcom einhalb-end*/

  def tree2listand [A](lemname : A, goal_infos : List[Goalinfo],show_localp : Boolean) : List [(List[Int], Tree, List[List[Goalinfo]])] =
    tree2listandh(lemname,List(), goal_infos,show_localp)
  /*edcom einhalb-end*/

  /*edcom map-prems - mappt eine funktion ueber alle prems.*/
  def mapprems_h(a_fun : Seq => Tree, no : Int) : Tree =
    // Premises are refined from the last one down to 1; a tree with no premises comes back
    // unchanged.
    if (no==0) this
    else
      this.refine(no, a_fun(this.prem(no))).mapprems_h(a_fun, no-1)

  def mapprems(a_fun : Seq => Tree) : Tree = mapprems_h(a_fun, premno)
  /*edcom einhalb-end*/

  /*edcom map-tree-and - variante von reducetree.*/
  def maptreeandh[A](tree_path: List[Int], a_fun : (List[Int],Tree,List[Goalinfo]) => A
                    ,goal_infos : List[Goalinfo]) : Boolean = {
      // The result of a_fun is discarded; it runs for its effect on every node, Seq leaves
      // included.
      a_fun(tree_path, this, goal_infos)
      val subs : List[Tree] = if (seqp) List() else subtr
      val subgs = if (seqp) List[List[Goalinfo]]() else treefct.divide_goalinfos(subs,goal_infos)
      val nums = List.range(1,subs.length+1)
      primitive.mapcar3[Int,Tree,List[Goalinfo], Boolean](
                       (n : Int,tr : Tree, gis : List[Goalinfo]) => tr.maptreeandh(tree_path ::: List(n),a_fun, gis),
                        nums, subs, subgs)
      true
    }

  def maptreeand[A](a_fun : (List[Int],Tree,List[Goalinfo]) => A, goal_infos : List[Goalinfo]) : Tree = {
    // Always returns this tree unchanged.
    maptreeandh(Nil, a_fun,goal_infos); this}
  /*edcom einhalb-end*/

  /*edcom remove-simptrees - baut Baum um, um simptrees zu loeschen.*/
  def remove_simptrees : Tree = {
    // Seq leaves have no comment to strip and are returned as they are.
    if(seqp) this
    /*opr rekursion*/
    else {
      val com = this.comment
      val newcom : Comment =
        // Stored trees are dropped from both comment kinds, and a Cosicomment gets comtreesp
        // false; other comments stay.
        if (com.simpcommentp)
          new Simpcomment(com.comtext, List(), com.comsimprulelists)
        else if (com.cosicommentp)
          new Cosicomment(com.comtext, com.comhist, com.cominfo, false, List())
        else com
      val subs = subtr.map(_.remove_simptrees)
      treeconstrs.mkvtree(concl,subs,newcom)
    }
  }

  /* edcom finds all trees that { /use simprules./ } of tree simp_rules.*/
  def find_simprules_tree(simp_rules : List [Csimprule]) : List [Tree] =
    // Matches are prepended, so the list is in reverse pre-order.
    reducetree((tree_list : List [Tree], sub_tree : Tree) =>
      if (sub_tree.comment.cosicommentp) {
         val extras = sub_tree.comment.comhist.histextras
         val simps = primitive.mapcan[Proofextra,Csimprule](
                        (proofextra : Proofextra) =>
                          if (proofextra.concretesimprulesp) proofextra.theconcretesimprules else List(),
                        extras)
	  // A node is kept if it used at least one of the given simprules.
	  if (!(primitive.detintersection(simp_rules, simps)).isEmpty)
            sub_tree::tree_list
	  else
            tree_list
         }
      else tree_list,
    List())
  /*edcom einhalb-end*/

  def get_tree_induction_rule : Tree =
    /*edcom Liefert den ersten Unterbeweis des root-Unterbeweis mit Justification Induction*/
      findtree((su_tree : Tree) =>
               {val com = su_tree.comment;
                // findtree returns the first match in pre-order and fails if there is none.
                if (com.cosicommentp && "induction" == com.comhist.histrulename)
                  true
		else false})
  /*einhalb-end*/

  /*edcom Liefert alle Unterbaeume, fuer die die Justification rule-name verwendet wird.*/
  def get_tree_rule (rule_name : String) : List [Tree] =
     // Prepending gives reverse pre-order.
     reducetree((value : List[Tree], su_tree : Tree) =>
                 {val com = su_tree.comment;
                  if (com.cosicommentp && com.comhist.histrulename == rule_name)
                    su_tree::value
                  else value},
                List())
  /*einhalb-end*/

  /*edcom Check, if fmainfos contains duplicate fmaids - for debugging*/
  def check_fmaid_tree[A] (tree_path : A) : (A,Seq,Goalinfo) = {
    val ginfo = this.comment.cominfo
    val finfos = ginfo.antfmainfos ::: ginfo.sucfmainfos
    val fmaids = finfos.map(_.fmaid)
    // Returning normally marks this node as the match; fail makes findtree_plus try the next node.
    if (primitive.has_duplicates(fmaids)) {
      (tree_path,concl,ginfo)
    }
    else
      basicfuns.fail
  }

  def check_fmaids : (List[Int],Seq,Goalinfo) =
    // Gives the first node in pre-order with duplicate fmaids and its path; fails if no node has
    // any.
    findtree_plus(_.check_fmaid_tree(_))
  /*edcom einhalb-end*/

  /*edcom Liefert Liste von Paaren aus Scriptkommando und Argumenten.*/
  def extract_proofscript : List[(String,Ruleargs)] =
    // Results are appended, so the script keeps pre-order; non-interactive or non-Cosicomment
    // steps add nothing through the orl fallback.
    reducetree((res : List[(String,Ruleargs)],x : Tree) =>
	                   res ::: basicfuns.orl(() =>
                                           if (!x.comment.cosicommentp)
                                             basicfuns.fail
                                           else {
                                             val com = x.comment
                                             val hist = com.comhist
                                             if (infofct.interactive_heu == hist.histheuname) {
                                               val rule = hist.histrulename
                                               val arg = hist.histruleargs
                                               List((rule,arg))
                                             }
                                             else basicfuns.fail
                                           },
                                          () => List()
	                                 ),
                    List())

}
