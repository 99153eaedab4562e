/*
 * Collects statistics over a proof project and renders them as plain text or LaTeX. Simplifier
 * rule tables become Ntree counting trees, each node holding a label, a rule count, a height and
 * its own rules; every table analyser ends in analyse_cont. The iterate_over_* helpers load a
 * module's lemma base and fold a caller's step function over its proofs or proof infos, and the
 * count_* and get_module_* functions use them to tally heuristics, rules and lemma uses. Other
 * functions print signatures, used properties, per-lemma reports and project proof-step tables,
 * and implement the show-info rule, which explains a symbol and offers follow-up actions.
 */
package kiv.util

import kiv.basic.Sym
import kiv.command.{CommandparamConstrs, Unitnamecmdparam}
import kiv.expr.{Expr, POp, Type, Xov}
import kiv.fileio.{Directory, globalfiledirnames}
import kiv.gui.{file, iofunctions, outputfunctions}
import kiv.heuristic.Modulespecificentries
import kiv.kivstate.{Datas, Devinfo, Systeminfo}
import kiv.latex.{latexprint, latexsym}
import kiv.lemmabase.{Lemmabase, Lemmainfo}
import kiv.lemmabase.LemmainfoList._
import kiv.parser.scalaparser
import kiv.printer.prettyprint
import kiv.printer.prettyprint.{lformat, xformat, xpp}
import kiv.prog.Proc
import kiv.project.{Specname, Unitname, devgraphfct}
import kiv.proof.{Novalidation, Ntree, Proofinfo, Tree}
import kiv.proof.GoalinfoList._
import kiv.rule.{Notestres, Oktestres, Ruleargs, Testresult}
import kiv.simplifier.{Cont, Csimprule, Mterm}
import kiv.spec.Spec
import kiv.util.basicfuns._


object statistic{
  import primitive._

  
  //this gets and returns percentages
  def percent(value1:Int,value2:Int): (Int, Int) = {
    // A zero denominator yields (0,0) rather than a division error.
    if(value2==0){
      (0,0) }
    else {	
      // Works in tenths of a percent with integer division, then splits off the whole percent and
      // the first decimal. For example, 1 of 3 gives autom 333 and the pair (33,3), read as 33.3%.
      // The value is truncated, not rounded.
      val autom:Int = 1000 * value1 / value2
      val aut1:Int = (autom.toInt) / 10
      val aut2:Int = autom - (10 * aut1)
      (aut1,aut2)
    }
  }

  def not_percent(value1:Int,value2:Int): (Int, Int) = {
    if(value2==0){
      (0,0) }
    else {
      // Same split for the complementary share value2-value1. For example, 1 of 3 gives 1000*2/3 =
      // 666, so the result is (66,6).
      val autom:Int = 1000 * (value2-value1) / value2
      val aut1:Int = (autom.toInt) / 10
      val aut2:Int = autom - (10 * aut1)
      (aut1,aut2)
    }
  }

  /**
   * The fields are the node label, the number of simplifier rules in the subtree, the subtree
   * height, and the rules stored directly at this node.
   */
  type Statistic_entry = (String, Int, Int, List[Csimprule])
  type Nt = Ntree[Statistic_entry]

  /**
   * A cont with mtermcontp set has no rules of its own and recurses through its Mterm; any other
   * cont is a leaf holding its simpllist. The count is the node's own rules plus the children's
   * counts. The height is one more than the largest of the leaf height 1 and the children's
   * heights. For example, a leaf with 3 rules gives count 3 and height 2.
   */
  def analyse_cont(p :(String, Cont)) : Nt = {
    val cont = p._2
    val sub_res = if (cont.mtermcontp) cont.mterm.analyse_mterm else Nil
    val x_count = if (cont.mtermcontp) 0 else cont.simpllist.length
    val x_h = if (cont.mtermcontp) 0 else 1
    val x_rules = if (cont.mtermcontp) Nil else cont.simpllist.map(_.csimprule)
    val sub_count = sub_res.foldLeft (x_count) (
          (c, tr) => c + tr.ntreenode._2)
    val sub_hs = 1 + primitive.maxlist( x_h :: sub_res.map(_.ntreenode._3))
    new Ntree[Statistic_entry](  (p._1, sub_count, sub_hs, x_rules),
                     sub_res, Novalidation)
   }

  /**
   * The key of op_part is rendered with ~A and becomes the node label.
   */
  def analyse_oppart[A] (op_part: (A, Cont)) : Nt = 
          analyse_cont( (lformat ("~A", op_part._1) , op_part._2) )

  /**
   * Only the first element of the key pair becomes the label; the second element is ignored.
   */
  def analyse_varpart[A,B](var_part : ((A, B), Cont)) : Nt =
    analyse_cont ( (lformat ("~A", var_part._1._1), var_part._2))

  /**
   * sub_trees must line up with fsts_a_list element by element, so entry i of each belongs to one
   * key. Each key gets a middle node with no rules of its own; its count sums its trees and its
   * height is one more than the tallest of them. All key nodes then hang under a single "top" node
   * computed the same way.
   */
  def analyse_rewrite_rules_alist_h [A, B] 
            (fsts_a_list : List[A], sub_trees : List[List[Ntree[(String, Int, Int, List[B])]]]) : Ntree[(String, Int, Int, List[B])] = {
            // fsts_a-list are the outermost labels and sub_trees the subtrees.
       val sub_counts = sub_trees.map ( 
          x => x.foldLeft(0)( (c, tr) => c + tr.ntreenode._2))
       val sub_hs = sub_trees.map ( 
          x => 1 + primitive.maxlist( x.map(y => y.ntreenode._3)))
       // mapcar4 walks the four lists in step, so the label, count, height and children of each
       // key node come from the same index.
       val trees1 = listfct.mapcar4 (
            ((a:A,b:Int,c:Int,d:List[Ntree[(String, Int, Int, List[B])]]) => 
                new Ntree[(String, Int, Int, List[B])] ((lformat ("~A",a),b,c,Nil), d, Novalidation)),
            fsts_a_list, sub_counts, sub_hs, sub_trees)
       val co = trees1.foldLeft(0)((c, tr) => c + tr.ntreenode._2)
       val h = 1 + primitive.maxlist( trees1.map(y => y.ntreenode._3))
       val tree: Ntree[(String, Int, Int, List[B])] = new Ntree[(String, Int, Int, List[B])]( ("top", co, h, Nil), trees1, 
                         Novalidation )
       tree
     }

  /**
   * Keys become the key nodes, and each Mterm is expanded into the trees below its key.
   */
  def analyse_rewrite_rules_alist [A] (a_list : List[(A, Mterm)]) : Nt = {
        analyse_rewrite_rules_alist_h(primitive.fsts(a_list),
           a_list.map( _._2.analyse_mterm))
    }

  /**
   * Like the rewrite variant, but the Mterm is read from the first half of each pair and the
   * second half is ignored.
   */
  def analyse_xrewrite_rules_alist [A, B] 
         (a_list : List[(A, (Mterm, B))]) : Nt = {
        analyse_rewrite_rules_alist_h(primitive.fsts(a_list),
           a_list.map( _._2._1.analyse_mterm))
    }

  /**
   * Unlike the Mterm variants, there is no middle key node: each key's cont tree sits directly
   * under top, labelled with the key.
   */
  def analyse_pred_rules_alist [A] (a_list : List[(A, Cont)]) : Nt = {
        val sub_trees = a_list.map( x => 
            analyse_cont (lformat ("~A", x._1) , x._2) )
        val co = sub_trees.foldLeft(0)((c, tr) => c + tr.ntreenode._2)
        val h = 1 + primitive.maxlist( sub_trees.map(y => y.ntreenode._3))
        val tree: Nt = new Ntree[Statistic_entry]( 
                    ("top", co, h, Nil), sub_trees, 
                    Novalidation )
        tree
    }

  /**
   * A key with several conts yields one sibling subtree per cont, all with the same label. mapcan
   * flattens them into a single child list of top, so a key with an empty cont list adds nothing.
   */
  def analyse_rew_rules_alist [A] (a_list : List[(A, List[Cont])]) : Nt = {
        val sub_trees = primitive.mapcan ( 
              (x:(A, List[Cont])) =>
                 for (cont <- x._2) yield 
                   analyse_cont(lformat ("~A", x._1), cont),
               a_list )
        val co = sub_trees.foldLeft(0)((c, tr) => c + tr.ntreenode._2)
        val h = 1 + primitive.maxlist( sub_trees.map(y => y.ntreenode._3))
        val tree: Nt = new Ntree[Statistic_entry]( 
                    ("top", co, h, Nil), sub_trees, 
                    Novalidation )
        tree
    }

    // Each wrapper picks one rule table from the simplifier data and passes it to the matching
    // analyser. Rewrite entries hold lists of conts, eqant and eqsuc hold Mterm pairs, and predant
    // and predsuc hold single conts.
    def analyse_rewrite_rules_datas (datas : Datas) : Nt = 
              analyse_rew_rules_alist (datas.datasimp.dsimplist.rewrite)

    def analyse_eqant_rules_datas (datas : Datas) : Nt = 
              analyse_xrewrite_rules_alist (datas.datasimp.dsimplist.eqant)

    def analyse_eqsuc_rules_datas (datas : Datas) : Nt = 
              analyse_xrewrite_rules_alist (datas.datasimp.dsimplist.eqsuc)

    def analyse_predant_rules_datas (datas : Datas) : Nt = 
              analyse_pred_rules_alist (datas.datasimp.dsimplist.predant)

    def analyse_predsuc_rules_datas (datas : Datas) : Nt = 
              analyse_pred_rules_alist (datas.datasimp.dsimplist.predsuc)

    def analyse_rewrite_rules (sysinfo : Systeminfo) : Nt = 
              analyse_rewrite_rules_datas (sysinfo.sysdatas)


///////////////////////////////////////////////////////
//Specification and Rule statistic

  
  def iterate_over_proofinfos[A] (todo_fun : (Proofinfo, A, Lemmainfo) => A, 
                                init_value : A, module_dir: Directory) : A = {
    val dir = new Directory(lformat ("~A~A", 
             module_dir.truename, globalfiledirnames.lemma_subdirectory))
     val base = kiv.lemmabase.basicfuns.load_lemmabase_til_ok(false, dir)
     base.thelemmas.iterate_over_proofinfos_h(todo_fun, init_value, 
                    base.lemmadir)
  }

  
  def iterate_over_proofs[A] (todo_fun : (Tree, A, Lemmainfo) => A, 
                                init_value : A, module_dir: Directory) : A = {
    val dir = new Directory(lformat ("~A~A", 
             module_dir.truename, globalfiledirnames.lemma_subdirectory))
     val base = kiv.lemmabase.basicfuns.load_lemmabase_til_ok(false, dir)
     base.thelemmas.iterate_over_proofs_h(todo_fun, init_value, 
                    base.lemmadir)
  }

  type Seq = kiv.proof.Seq

  /**
   * Returns the three name strings stored for seq as (first, second, third, seq). If the lookup
   * fails, orl returns the placeholder ("???", "", "???", seq) instead.
   */
  def pp_used_seq_ht[A, B] (seq: A, 
                    specs_ht: scala.collection.mutable.HashMap[A, (B, List[String])]) : (String, String, String, A) = {

    orl( { val na = hashfuns.hashtablelookup(specs_ht, seq);
           val i = na._2(1); (na._2(0), i, na._2(2), seq) })( ("???", "", "???", seq))
  }

  /**
   * The second component holds three names. The label is "???" when the first name is empty;
   * otherwise it is the LaTeX form of the third name, preceded by the second name and a comma when
   * the second is non-empty. For example, names ("S","x","lem") give "x,lem: " followed by the
   * sequent. The long form also lists the third component's strings, comma-separated, and ends
   * with \bigskip.
   */
  def latex_used_seq (tri: (Seq, List[String], List[String]), shortp: Boolean) = {
    val na = tri._2
    val i = if ("" == na(1)) "" else  lformat ("~A,", latexsym.latex(na(1)))
    val pna = if ("" == na.head) "???" else lformat ("~A~A", i, latexsym.latex(na(2)))

   val ps = tri._1.latex_seq (false)
   if (shortp) lformat ("~A: ~A~2%", pna, ps )
   else 
      lformat ("~A: ~A~2%~{~A~^, ~}~2%\\bigskip~2%", 
               pna, ps, kiv.latex.latexspecification.latexs (tri._3))
    
  }

  /**
   * Groups sequents by the first of their three name strings. A sequent found in specs_ht is
   * replaced by the stored lemma's sequent and its stored names. A sequent not in the table keeps
   * itself and gets three null_name entries, so all unknown sequents share one group. The third
   * element keeps the lemma names passed in. The for comprehension runs only to fill ht, and the
   * group order follows HashMap iteration.
   */
  def sort_seqs_to_specs(
      seqs_ns: List[(Seq, List[String])],
      specs_ht: scala.collection.mutable.HashMap[Seq, (Lemmainfo, List[String])])
   : List[(String, List[(Seq, List[String], List[String])])] = {

    val ht = new scala.collection.mutable.HashMap[String, List[(Seq, List[String], List[String])]]
    val res = for (seq_n <- seqs_ns; vali = orl(
          { val v = hashfuns.hashtablelookup(specs_ht, seq_n._1);
            (v._1.thelemma, v._2, seq_n._2) 
            })( (seq_n._1, List(globalfiledirnames.null_name,
                globalfiledirnames.null_name, globalfiledirnames.null_name), seq_n._2));
                spec_name = vali._2.head;
                res = orl( hashfuns.hashtablelookup(ht, spec_name) )(Nil);
                nres = primitive.adjoin(vali, res);
                x = hashfuns.hashtabledput(spec_name, nres, ht) ) yield true
                ht.toList
  }

  type El = (Lemmainfo, List[Seq], List[Seq])
  type Used_ps = List[El]
  def compute_used_properties_base_to_simprule[A] (shortp: A, used_ps : Used_ps, 
    specs_ht: scala.collection.mutable.HashMap[Seq, (Lemmainfo, List[String])]) :
    (List[(String, List[(Seq, List[String], List[String])])],
     List[(String, List[(Seq, List[String], List[String])])]) = {

    // resort_pairs regroups (lemma name, sequents) pairs into (sequent, lemma names) pairs, the
    // shape sort_seqs_to_specs takes. The second list of each El yields spec theorems and the
    // third yields simplifier rules.
    val splems_ns = listfct.resort_pairs(
              used_ps.map(x => (x._1.lemmaname, x._2))) 
    val simpru_ns = listfct.resort_pairs(
                       used_ps.map(x => (x._1.lemmaname, x._3))) 
    val splems_as = sort_seqs_to_specs(splems_ns, specs_ht)
    val simpru_as = sort_seqs_to_specs(simpru_ns, specs_ht)
    // Groups without entries are dropped, and each remaining group is ordered by its third name
    // string using plain string comparison. shortp is never consulted.
    val splems_s = splems_as.filterNot(_._2.isEmpty)
    val simpru_s = simpru_as.filterNot(_._2.isEmpty)
    val splems_s2 = for (x <- splems_s) yield 
        (x._1, listfct.sortalist( 
          ((t1:(Seq, List[String], List[String]),
            t2:(Seq, List[String], List[String])) => (t1._2(2) < t2._2(2))), x._2))
    val simpru_s2 = for (x <- simpru_s) yield 
        (x._1, listfct.sortalist( ((t1:(Seq, List[String], List[String]),
               t2:(Seq, List[String], List[String])) => (t1._2(2) < t2._2(2))), x._2))
    (splems_s2, simpru_s2)
  }

  def latex_used_properties_base_to_simprule(shortp:Boolean,
    used_ps: Used_ps, specs_ht: scala.collection.mutable.HashMap[Seq, (Lemmainfo,
  List[String])])
  : String = {

    // Uses the same grouping as compute_used_properties_base_to_simprule but keeps each group
    // unordered. Each group becomes a bold heading with its entries rendered by latex_used_seq.
    val splems_ns = listfct.resort_pairs(used_ps.map(x => (x._1.lemmaname, x._2))) 

    val simpru_ns = listfct.resort_pairs(
     used_ps.map(x => (x._1.lemmaname, x._3))) 
 
     val splems_as = sort_seqs_to_specs(splems_ns, specs_ht)
     val simpru_as = sort_seqs_to_specs(simpru_ns, specs_ht)

     val splems_s = splems_as.filterNot(_._2.isEmpty)
     val simpru_s = simpru_as.filterNot(_._2.isEmpty)
 
    // ~:{...~} iterates over the list of two-element lists, consuming the spec name and then the
    // entries text for each group.
    val splems_t = lformat ("~:{{\\bf Specification ~A:}~2%~A~}", 
      splems_s.map(x => List(latexsym.latex(x._1),
                             stringfuns.concat(x._2.map(y => latex_used_seq(y, shortp))))))
    val simpru_t = lformat ("~:{{\\bf Specification ~A:}~2%~A~}", 
      simpru_s.map(x => List(latexsym.latex(x._1),
                             stringfuns.concat(x._2.map(y => latex_used_seq(y, shortp))))))
    val out = lformat ("Spec theorems: ~3%~A~3%Simplifier rules: ~3%~A~3%", 
                       splems_t, simpru_t)
    out
  }

  /**
   * For each lemma, both sequent lists are mapped to name triples through pp_used_seq_ht, keeping
   * their order.
   */
  def compute_used_properties_base_to_name[A, B] (
        used_ps: List[(Lemmainfo, List[A], List[A])], 
        specs_ht: scala.collection.mutable.HashMap[A, (B, List[String])]) = {
    for (x <- used_ps) yield
       (x._1.lemmaname, x._2.map(y => pp_used_seq_ht(y, specs_ht)), 
                        x._3.map(y => pp_used_seq_ht(y, specs_ht)))
  }

  def latex_used_properties_base_to_name[A] (
        used_ps: List[(Lemmainfo, List[Seq], List[Seq])], 
        specs_ht: scala.collection.mutable.HashMap[Seq, (A, List[String])]) : String = 
     // Prints one block per lemma: its name, then the rendered entries of its second and third
     // lists, separated by blank lines.
     lformat ("~:{~A:\\\\ ~A~2%\\bigskip~2%~}" , 
              used_ps.map (x => 
     List(latexsym.latex (x._1.lemmaname),
         lformat("~{~A~^~2%~}~{~A~^~2%~}", 
                x._2.map (_.latex_used_seq_ht (specs_ht)), 
                x._3.map (_.latex_used_seq_ht(specs_ht)))))) 

  type Prooftree = kiv.proof.Tree

  /**
   * Step function for iterate_over_proofs. It merges the tree's heuristic, rule and
   * module-specific counts into the matching parts of the accumulator and ignores the lemma info.
   */
  def count_all_fun[A](tree: Prooftree, heu_rule_count: (List[(String, Int)], List[(String, Int)], List[(Modulespecificentries, Int)]), linfo: A): (List[(String, Int)], List[(String, Int)], List[(Modulespecificentries, Int)]) = {
    val heus_c : List[(String, Int)] = tree.heuscount
    val rules_c : List[(String, Int)] = tree.rulescount
    val modspec_c : List[(Modulespecificentries, Int)] = tree.modspeccount
    (listfct.merge_entries(heus_c, heu_rule_count._1),
      listfct.merge_entries(rules_c, heu_rule_count._2),
      listfct.merge_entries(modspec_c, heu_rule_count._3))
  }

  /**
   * The fold starts from three empty lists.
   */
  def count_all (module_dir : Directory) : (List[(String, Int)], List[(String, Int)], List[(Modulespecificentries, Int)]) =
        iterate_over_proofs(count_all_fun , (Nil, Nil, Nil), module_dir)

  /**
   * Sums the count of rule_name over the module's proofs, starting at 0.
   */
  def count_rules(rule_name: String, module_name : Directory) : Int = 
   iterate_over_proofs(
       (tree: Prooftree, rule_count: Int, linfo : Lemmainfo) => 
           rule_count + tree.rulecount(rule_name), 0, module_name)

  /**
   * Merges the lemma-use counts of each proof's goal infos into one list of (name, count) pairs.
   */
  def count_lemma_applications (module_dir: Directory) =
   iterate_over_proofinfos( (info: Proofinfo, lem_aps : List[(String, Int)],  linfo : Lemmainfo) => 
                             listfct.merge_entries((info.proofgoalinfos.lemmacount),lem_aps),
                     Nil, module_dir)

  /**
   * The pairs are sorted with sort_intpairs before printing.
   */
  def pp_lemma_applications (module_name : Directory) = {
    val res = statistic.count_lemma_applications (module_name)
    iofunctions.pp_counts (listfct.sort_intpairs(res))
  }

  /**
   * Records (lemma name, rule arguments) for each proof where finding the induction rule and its
   * arguments succeeds; a failure leaves the accumulator unchanged. Because entries are prepended,
   * the result runs opposite to the visit order.
   */
  def get_module_induction_rules (module_name : Directory) = {
    iterate_over_proofs(
       (tree: Prooftree, lems: List[(String, Ruleargs)], 
                          linfo : Lemmainfo)  => 
            orl( {
              val tree1 = tree.get_tree_induction_rule;
              val args = tree1.comment.comhist.histruleargs;
              (linfo.lemmaname, args)::lems})(lems) ,
     Nil, module_name)
  }

  /**
   * Keeps a lemma only when get_tree_rule returns a non-empty list. Entries are prepended, so the
   * result runs opposite to the visit order.
   */
  def get_module_rule (rule_name: String, module_name : Directory) = {
    iterate_over_proofs(
       (tree: Prooftree, lems: List[(String, List[Prooftree])], 
                          linfo : Lemmainfo)  => {
            val res = tree.get_tree_rule (rule_name);
            if (res.isEmpty) lems else (linfo.lemmaname, res)::lems} ,
     Nil, module_name)
  }

  /**
   * Each module directory is project_dir with the module's modpath appended, with no separator
   * inserted. Each module name is printed to standard output before its proofs are searched.
   */
  def get_module_rule_project (rule_name: String, project_dir : String) = {
    val dir = new Directory(project_dir)
    val dvg = devgraphfct.load_devgraph_dir_til_ok(dir)
    val mos = for (x <- dvg.devmodlist) yield 
      (x.modname, new Directory(lformat("~A~A", project_dir, x.modpath)))
    for (x <- mos) yield 
      { val o = x._1; println(x._1); (o, get_module_rule(rule_name, x._2)) }
  }

  def print_statistic_one 
      [A,B,C,D] (info: (List[(A, Int)], List[(B, Int)], List[(C, Int)], D)) = {
    // LaTeX table headers, one for each of the three count lists.
    val header1 = lformat("heuristic" ++
                        "\t& total applications & percentage \\\\ \\hline")
    val header2 = lformat("rule" ++
                        "\t        & total applications & percentage \\\\ \\hline")
    val header3 = lformat("theorem" ++
                           "\t        & total applications & percentage \\\\ \\hline")

    // The fourth component of info is ignored.
    val (heu_c, rul_c, lem_c, _ ) = info
    val heu_texed = latexprint.latex_pp_counts (header1, heu_c, true, "")
    val rul_texed = latexprint.latex_pp_counts (header2, rul_c, true, "")
    val lem_texed = latexprint.latex_pp_counts (header3, lem_c, true, "")

   // In this format notation, ~ followed by a newline skips the newline and the following spaces.
   // The indentation of the next literal therefore never reaches the output.
   lformat("~%Heuristic applications:~2%~A~\n" + 
               "               ~%Rule applications:~2%~A~\n" + 
               "               ~%Lemma applications:~2%~A", 
               heu_texed, rul_texed, lem_texed)
  }

  /**
   * Writes three pieces to filename in order: a \pagebreak, the lemma's LaTeX from
   * latex_one_lemma, and the application tables built from the other components. It always returns
   * true.
   */
  def print_statistic_one_lemma [A, B, C, D] (
     info: (Lemmainfo, List[(A, Int)], List[(B, Int)], List[(C, Int)], D), 
     locks: List[(String, List[List[Unitname]])],
     is_spec:Boolean, base: Lemmabase, filename: String) : Boolean = {
    val str1 = print_statistic_one((info._2, info._3, info._4, info._5))
    file.write_til_ok(lformat("\\pagebreak~2%"),filename)

    info._1.latex_one_lemma(
             base.thelemmas, locks, is_spec, filename)
    file.write_til_ok(str1, filename)
    true
   }

  def print_stat_one_lemma [A, B, C, D, E, F] (
     info: (Lemmainfo, A, B, C, D), locks: E,
     is_spec: F, base: Lemmabase, filename: String) : Boolean =
    // Axioms are skipped and report false. Other lemmas get a \bigskip and the very short LaTeX
    // form, and report true.
    if (info._1.is_axiom) false
    else {
      file.write_til_ok(lformat("\\bigskip~2%"),filename)
      info._1.latex_one_lemma_veryshort(
          base.thelemmas, locks, is_spec, filename)
      true
    }

  /**
   * Pairs each entry of xs with the name of the first sub-signature whose selected list contains
   * it. If none does, the find fails and orl pairs the entry with spec_name instead.
   */
  def find_current_sigentries[A, B, C](spec_name: A, xs:List[B],
                   sub_sigs: List[(A, C)], sel: C => List[B]) =
    for (x <- xs) yield 
    orl((x, find( (su_si: (A,C)) => sel(su_si._2).contains(x), sub_sigs)._1))( (x, spec_name) )

  /**
   * Eight lists in this order: sorts, constants, functions, predicates, variables, procedures,
   * partial functions and partial predicates, as create_dvg_sig_one_spec reads them.
   */
  type Spsig = (List[Type], List[Expr], List[Expr], List[Expr], List[Xov], List[Proc], List[POp], List[POp])

  /**
   * The fields are the printed symbol, the specification name, the kind label and the type string.
   */
  type Dvg_sig_entry = (String, String, String, String)

  /**
   * Pairs every signature element with the spec name and renders it as a Dvg_sig_entry. The output
   * order puts procedures last, unlike the tuple order. A function with argument sorts nat, nat
   * and result bool gives "nat × nat → bool". Predicates list only their argument sorts, variables
   * add ",flexible" when flexible, procedures show their mode, and sorts get an empty string.
   */
  def create_dvg_sig_one_spec[A](x: (A, Spsig)) : List[Dvg_sig_entry] = 
    { val top_sig = x._2; val spec_name = x._1
      val top_sorts = top_sig._1.map((_, spec_name))
      val top_consts = top_sig._2.map((_, spec_name))
      val top_fcts = top_sig._3.map((_, spec_name))
      val top_prds = top_sig._4.map((_, spec_name))
      val top_vars = top_sig._5.map((_, spec_name))
      val top_procs = top_sig._6.map((_, spec_name))
      val top_pfcts = top_sig._7.map((_, spec_name))
      val top_pprds = top_sig._8.map((_, spec_name))

      val sort_strs = top_sorts.map( (x:(Type, A)) => 
               (xpp(x._1,0), xformat("~A", x._2), "sort", ""))
      val const_strs = 
           top_consts.map( (x:(Expr, A)) => 
               (xpp(x._1,0), xformat("~A", x._2), "constant", 
                         xformat("~A", x._1.sort)))
      val fct_strs = top_fcts.map( (x:(Expr, A)) =>
                    (xpp(x._1, 0), xformat("~A", x._2), "function", 
                         xformat("~{~A~^ × ~} → ~A", 
                                    x._1.sortlist, x._1.sort)))
      val prd_strs = top_prds.map( (x:(Expr, A)) => 
                    (xpp(x._1, 0), xformat("~A", x._2), "predicate", 
                         xformat("~{~A~^ × ~}", x._1.sortlist)))
      val var_strs = top_vars.map( (x:(Xov, A)) => 
               (xpp(x._1,0), xformat("~A", x._2), "variable", 
                         xformat("~A~A", x._1.sort, if (x._1.flexiblep) ",flexible" else "")))
      val proc_strs = top_procs.map( (x:(Proc, A)) => 
               (xpp(x._1,0), xformat("~A", x._2), 
                "procedure", xformat("~A", x._1.mode)))
      val pfct_strs = top_pfcts.map((x:(POp, A)) => 
                    (xpp(x._1, 0), xformat("~A", x._2), "partial function", 
                         xformat("~{~A~^ × ~} → ~A", 
                                    x._1.sortlist, x._1.sort)))
                                  
      val pprd_strs = top_pprds.map((x:(POp, A)) => 
                    (xpp(x._1, 0), xformat("~A", x._2), "partial predicate", 
                         xformat("~{~A~^ × ~}", x._1.sortlist)))
      val all_strs = primitive.mk_append( List(
                      sort_strs, const_strs,
                      fct_strs, prd_strs,
                      var_strs, pfct_strs,
                      pprd_strs, proc_strs))
      all_strs
    }

  /**
   * Loads the development graph and writes its signature to signature.ppl.
   */
  def emacssavesig() = {
    val dvg = devgraphfct.load_devgraph_til_ok
    dvg.savesig_dvg("signature.ppl")
  }

  /**
   * Keeps the first line as it is; each later line has its leading spaces trimmed and nine spaces
   * prefixed. For example, "a\n   b" becomes "a" followed by "b" indented nine spaces. Empty input
   * gives "".
   */
  def commentindent(str:String) : String ={
    val strs=string.split_string_into_lines(str)
    if(strs.isEmpty){""}
    else{
      val new_strs=
        strs.tail.map(x=>stringfuns.string_left_trim(" ",x)).map(x=>
          lformat("         ~A", x))
      string.concat_with_newline(List(strs.head)++new_strs)
    }
  }                        

  def find_and_pp_parser_abbreviation(a_expr : Expr) : String = {
    // Finds the abbreviation whose expression list contains a_expr. If none does, the find fails
    // before the parser state is touched, and the orl in get_comment_for_op turns that failure
    // into an empty string.
    val abbs = scalaparser.get_parser_abbreviations
    val entry = primitive.find ((se: (Sym, List[Expr])) =>
                  se._2.contains(a_expr), abbs)
    // The global abbreviation table is emptied only around the xformat call and restored right
    // after, so a normal return leaves the parser state as it was.
    scalaparser.set_parser_abbreviations(Nil)
    val str = xformat("~A is an abbreviation for ~A~2%", entry._1, a_expr)
    scalaparser.set_parser_abbreviations(abbs)
    str
  }

  def get_comment_for_op(sel_expr: Expr,sym: Expr,spec_name: String, orig_sym:Expr,orig_spec_name: String,
                                            the_spec : Spec) : String = {
    // The kind and comment come from the first of the constant, function, predicate and variable
    // comment lists of the original spec's top signature that holds orig_sym. If none holds it,
    // the kind is "symbol" with an empty comment.
    val sig = the_spec.top_csignature
      val entry =
        orl (("constant", primitive.assoc (orig_sym, sig.constcommentlist)),
                ("function", primitive.assoc (orig_sym, sig.fctcommentlist)),
                ("predicate", primitive.assoc (orig_sym, sig.prdcommentlist)),
                ("variable", primitive.assoc (orig_sym, sig.varcommentlist)),
                ("symbol", (orig_sym, "")) )
      val okp = entry._1 != ""
      val oty = entry._1
      // Second half of the found (symbol, comment) pair.
      val com = entry._2._2
      val abb_str = orl (find_and_pp_parser_abbreviation (sel_expr), "")
      val ty_str = xformat(
             "~A is a ~A in specification ~A.~2%" ++
             "Type: ~A~2%",
             orig_sym, oty, orig_spec_name, orig_sym.typ) 
      // An empty comment prints as <no comment>; otherwise continuation lines are re-indented by
      // commentindent.
      val com_str = lformat(
             "comment:~A~2%", 
             if (com == "") " <no comment>" else 
             commentindent (com))
      // The rename note appears only when the symbol is looked up in a spec other than the one
      // that declared it.
      val x_str = if (spec_name == orig_spec_name) "" else
                  xformat(
             "~A, signature entry ~A, ~%is renamed/actualized in ~A.",
              sym, sym.typ, spec_name)
      // The sections appear in this order: abbreviation note, kind and type, comment, rename note.
      stringfuns.concat(List (abb_str, ty_str, com_str, x_str))
   }

  def showinfo_rule_arg[A, B, C] (seq:A, info:B, testres:C, devinfo0:Devinfo, args:Ruleargs) : Devinfo = { 
    // For an application the function symbol is shown, an operator argument is used as it is, and
    // any other expression fails with a message.
    val e = args.thefmaarg
    val sym = if (e.app) e.fct
              else if (!e.opp) throw(print_info_anyfail (
                     "### show info for symbol ###",
                     xformat("Sorry, I have no information about ~A.", e)))
              else e

    val dvg = devinfo0.devinfodvg
    val unit_info = devinfo0.devinfounitinfo
    val unit_name = unit_info.unitinfoname
    var sysinfo =  unit_info.unitinfosysinfo
    val datas = sysinfo.sysdatas
    var siginfo = datas.datasiginfo

    // If the signature info is still empty, it is computed from the development graph for this
    // unit and stored back into sysinfo and devinfo. The returned devinfo then carries it for
    // later calls.
    val isEmpty = siginfo.isEmpty
    siginfo = if (isEmpty) 
       dvg.get_ops_and_specname(unit_name.theuname) else siginfo
    sysinfo = sysinfo.setSysdatas(datas.setDatasiginfo(siginfo))
    val devinfo = devinfo0.set_devinfosysinfo(sysinfo)
    // assocsnd yields the spec name recorded for sym; a failed lookup becomes (false, "").
    val ok_name = orl( (true, listfct.assocsnd(sym, siginfo)) )( (false, "") )
    val foundp = ok_name._1

    // When the symbol is unknown, a message is shown. If the signature info already existed, the
    // rule then fails. If the info was just built, devinfo is returned so that the new info is
    // kept.
    if (!foundp) {
      print_info ("### show info for symbol ###",
        xformat("Sorry, I cannot find the information for ~A.", sym))
    
    if (!isEmpty) throw(basicfuns.fail) else devinfo }
    else {
      val spec_name = ok_name._2
      // Follows renamings back to the symbol, spec name and spec where the symbol was declared.
      val orig_op_spec = dvg.get_original_opandspec(sym, spec_name, siginfo)
      val orig_sym = orig_op_spec._1
      val orig_spec_name = orig_op_spec._2
      val the_spec = orig_op_spec._3
      spec_name == orig_spec_name
      val the_com =
        get_comment_for_op(e, sym, spec_name, orig_sym, orig_spec_name, the_spec)
      // A failing dialog counts as choice 0, which ends in the final throw(fail) and so returns
      // devinfo through the outer orl.
      val res = orl( outputfunctions.print_buttonlist(
                       xformat("### show info for symbol ###~2%~A", the_com),
                       List("edit specification", "view specification",
                            "edit sequents", "work on unit", "add theorem")) )( (0, "") )
      
        // Choices follow button order, starting at 1: 1 edits and 2 views the original spec.
        // Choice 3 opens its sequents file in an editor and then fails. Choices 4 and 5 add the
        // work-on-unit or add-theorem command for the original spec to the current development
        // commands. A fail raised inside makes orl return devinfo.
        orl( {
          if (res._1 == 1)  {throw(devinfo.edit_unit_dvg(new Specname(orig_spec_name)))  }
         else if (res._1 == 2)  {throw(devinfo.devinput_view_unit_arg(
                    CommandparamConstrs.mkunitnamecmdparam(new Specname(orig_spec_name))))   }
          else if (res._1 == 3)  {val file = 
                        lformat("~A~A", devinfo.unitdir(new Specname(orig_spec_name)).truename, 
                             globalfiledirnames.sequents_file_name);
                     kiv.fileio.file.openEditor(file); throw(fail)}  
          else { val (coms,com_pars) : (List[String], List[Unitnamecmdparam]) = 
                  if (res._1 == 4) (List(KIVparams.param_work_on_unit), 
                      List(CommandparamConstrs.mkunitnamecmdparam(new Specname(orig_spec_name))))
                 else if (res._1 == 5) (List("add theorem unit"), 
                         List(CommandparamConstrs.mkunitnamecmdparam(new Specname(orig_spec_name))))
                 else {throw(basicfuns.fail)}
           devinfo.add_currentdevcommands(devinfo.find_devcommands(coms), com_pars)
          } })(devinfo)
    }
  }

  /**
   * The test without an argument always answers Notestres and the rule without an argument always
   * fails. Only the argument variants, showinfo_test_arg and showinfo_rule_arg, take part in
   * showing info.
   */
  def showinfo_test [A, B, C] (seq:A, info:B, devinfo:C) : Testresult = Notestres
  
  def showinfo_rule [A,B,C,D] (seq:A, info:B, testres:C, devinfo : D) = 
    throw (fail)
  
  def showinfo_test_arg[A, B, C, D](seq:A, info:B, devinfo:C, args: D) : Testresult = Oktestres

  //statistic for an unit

  def merge_prog_counts[A] (c1: List[(A, Int, Int, Int, Int)],
                              c2: List[(A, Int, Int, Int, Int)]) = 
     // The combining function sums the four counts of two entries with equal keys and fails when
     // the keys differ. Which entries get paired is decided by listfct.merge.
     listfct.merge ((x: (A, Int, Int, Int, Int), y: (A, Int, Int, Int, Int)) => if ( x._1.equals(y._1) )
                             { (x._1, x._2 + y._2, x._3 + y._3, x._4 + y._4, 
                                    x._5 + y._5) }
                            else throw(fail), c1, c2)

  def pp_extra_decls_progs(res: List[(Unitname, Int, Int, Int, Int)]) = {
    // Column totals over all units.
    val all_decls = res.map(_._2).foldLeft(0)(_ + _)
    val len_decls = res.map(_._3).foldLeft(0)(_ + _)
    val all_progs = res.map(_._4).foldLeft(0)(_ + _)
    val len_progs = res.map(_._5).foldLeft(0)(_ + _)
    // The name column is four characters wider than the longest unit name, leaving room for the "
    // (m)" or " (s)" suffix.
    val max_name = 4 + primitive.maxlist(res.map(_._1.theunitname.length))
    val pp_all = lformat(
                            "~VA: ~5D   ~11D   ~5D   ~11D",
                            max_name, "All", all_decls, len_decls, all_progs,
                            len_progs)
    // ~VT tabs the header to column max_name. After the "All" totals come the unit rows, with (m)
    // marking module units and (s) the others.
    val pp_text = lformat (
      "~VT  decls   decls-lines   progs   progs-lines", max_name) :: pp_all :: res.map ( q => { val name = 
                 if (q._1.moduleunitp) lformat ("~A (m)", q._1.theunitname)
                 else lformat ("~A (s)", q._1.theunitname)
               lformat("~VA: ~5D   ~11D   ~5D   ~11D", 
                            max_name, name, q._2, q._3, q._4,
                       q._5) })

    // An empty unit list gives an empty string instead of a table.
    if (res.isEmpty) ""
    else lformat ("Additional declarations and programs:" +
                      "~2%~5T~{~A~^~%~5T~}~2%", pp_text)

  }

  def pp_project_statistic[A, B, C, D, E, F, G]
     (stat_res : (List[(String, Boolean, Boolean, A, B, C, D)], 
                  List[(String, Boolean, Boolean, A, B, C, D)],
                  List[(String, E, F, G)], List[(String, E, F, G)]))
 : String = {
    // Both spec lists, and both module lists, are printed as one table each, first list first.
    val spec_res = stat_res._1 ::: stat_res._2
    val mod_res = stat_res._3 ::: stat_res._4
    // Each table's name width comes from its own longest name.
    val max_spec = primitive.maxlist(spec_res.map(_._1.length))
    val max_mod = primitive.maxlist(mod_res.map(_._1.length))

    // Spec rows show the name, " (l)" when the third field is set, lines, axioms, ops and sorts.
    // The axiom count is wrapped in parentheses when the second field is set; for example,
    // ("list", true, false, 120, 8, 5, 1) prints the axioms as (8).
    val pp_specs = lformat(
                  "~VT  lines  axioms    ops sorts", max_spec) :: spec_res.map (
     q => lformat("~VA~A: ~5D  ~6@A~A  ~4D ~4D", max_spec, q._1, 
                  if (q._3) " (l)" else "", 
                  q._4, if (q._2) lformat("(~D", q._5) 
                        else lformat("~D", q._5),
                  if (q._2) ")" else " ",
                  q._6, q._7))

    // Module rows show the name, lines, socs and procs.
    val pp_mods = lformat(
                     "~VT  lines   socs   procs", max_mod) :: mod_res.map ( q => lformat(
                     "~VA: ~5D   ~4D   ~5D", max_mod, q._1, q._2, q._3, q._4))
    
    lformat ("Project statistic~2%~\n" +
              "               Specifications:~2%~5T~{~A~^~%~5T~}~2%~\n" +
              "               Modules:~2%~5T~{~A~^~%~5T~}~2%", 
              pp_specs, pp_mods)
  }

  /**
   * The lemma directory is the default module or specs directory, then n, a slash and the lemma
   * subdirectory. The base is loaded with load_lemmabase_no_fuss and summarised by
   * lemmabase_statistic.
   */
  def lemmabase_statistic_load[A, B ,C] (
      modp: Boolean, datap: A, libp: B, n : C) =  {
     { val base = 
         kiv.lemmabase.basicfuns.load_lemmabase_no_fuss(
           new Directory(lformat ("~A~A/~A", 
             if (modp) globalfiledirnames.default_module_directory 
             else globalfiledirnames.default_specs_directory, n,
                             globalfiledirnames.lemma_subdirectory))) ; 
      base.lemmabase_statistic (n, datap, libp)}
  }

  /**
   * Summarises every base with lemmabase_statistic and splits the rows by their third field into
   * library and non-library groups, each sorted by name. It sums the four numeric columns per
   * group. It returns the summary rows, the spec rows and the module rows, non-library rows first
   * in each list.
   */
  def count_all_proofsteps [A, B] (spec_bases : List[(Unitname, A, Boolean, Lemmabase)],
                                   mod_bases: List[(Unitname, B, Boolean, Lemmabase)]) = {
      val no_modsp = mod_bases.isEmpty;
      def f[C](x : (Unitname, C, Boolean, Lemmabase)) : (String, C, Boolean, Int, Int, Int, Int) =
        x._4.lemmabase_statistic(x._1.theunitname, x._2, x._3)
      def f2[C] (a : (String, C, 
                               Boolean, 
                               Int, Int, Int, Int), 
                           b : (String, C,
                               Boolean, Int, Int, Int, Int)) = (a._1 < b._1)
      val all_specs  = for (x <- spec_bases) yield f (x)
      val all_mods = for (x <- mod_bases) yield f (x)
      val lib_specs = listfct.sortalist(f2[A] _, 
          all_specs.filter(_._3))
      val nonlib_specs = listfct.sortalist(f2[A] _, 
          all_specs.filterNot(_._3))

      val lib_mods = listfct.sortalist(f2[B] _, 
           all_mods.filter(_._3))
      val nonlib_mods = listfct.sortalist(f2[B] _, 
           all_mods.filterNot(_._3))

      // The _t, _p, _ps and _is sums are the fourth to seventh fields, which pp_proofsteps prints
      // under theorems, proof, steps and user.
      val libspec_t = lib_specs.foldLeft(0)(_ + _._4)
      val nonlibspec_t = nonlib_specs.foldLeft(0)(_ + _._4)
      val libmod_t = lib_mods.foldLeft(0)(_ + _._4)
      val nonlibmod_t = nonlib_mods.foldLeft(0)(_ +  _._4)
      val libspec_p = lib_specs.foldLeft(0)(_ + _._5)
      val nonlibspec_p = nonlib_specs.foldLeft(0)(_ + _._5)
      val libmod_p = lib_mods.foldLeft(0)(_ +  _._5)
      val nonlibmod_p = nonlib_mods.foldLeft(0)(_ +  _._5)
      val libspec_ps = lib_specs.foldLeft(0)(_ + _._6)
      val nonlibspec_ps = nonlib_specs.foldLeft(0)(_ + _._6)
      val libmod_ps = lib_mods.foldLeft(0)(_ +  _._6)
      val nonlibmod_ps = nonlib_mods.foldLeft(0)(_ +  _._6)
      val libspec_is = lib_specs.foldLeft(0)(_ + _._7)
      val nonlibspec_is = nonlib_specs.foldLeft(0)(_ + _._7)
      val libmod_is = lib_mods.foldLeft(0)(_ +  _._7)
      val nonlibmod_is = nonlib_mods.foldLeft(0)(_ +  _._7)

      // Summary rows carry false in both flags, so none of them gets the " (l)" marker.
      val total_7 : (String, Boolean, Boolean, Int, Int,
                    Int, Int) = ("total", false, false, nonlibspec_t + nonlibmod_t 
           + (libspec_t + libmod_t), nonlibspec_p + nonlibmod_p 
           + (libspec_p + libmod_p), 
           nonlibspec_ps + nonlibmod_ps 
           + (libspec_ps + libmod_ps),
           nonlibspec_is + nonlibmod_is 
           + (libspec_is + libmod_is) )
      val all_nonlib_7 : (String, Boolean, Boolean, Int, 
                       Int, Int, Int) = ("all nonlib", false, false, 
           nonlibspec_t + nonlibmod_t, 
           nonlibspec_p + nonlibmod_p, 
           nonlibspec_ps + nonlibmod_ps,
           nonlibspec_is + nonlibmod_is )
      val all_lib_7 : (String, Boolean, Boolean, Int, Int,
                    Int, Int) = ("all lib", false, false, libspec_t + libmod_t, 
           libspec_p + libmod_p, 
           libspec_ps + libmod_ps,
           libspec_is + libmod_is )
      val all_specs_7 : (String, Boolean, Boolean, Int, Int,
                      Int, Int) = 
       ("all specs", 
           false, false, libspec_t + nonlibspec_t, 
           libspec_p + nonlibspec_p, 
           libspec_ps + nonlibspec_ps,
           libspec_is + nonlibspec_is )
      val all_modules_7 : (String, Boolean, Boolean, 
                     Int, Int,
                    Int, Int) = ("all modules", false, false, 
           libmod_t + nonlibmod_t, libmod_p + nonlibmod_p, 
           libmod_ps + nonlibmod_ps,
           libmod_is + nonlibmod_is )
      val lib_specs_7 : (String, Boolean, Boolean, Int, 
                     Int, Int, Int) = ("lib specs", false, false, libspec_t, 
           libspec_p, libspec_ps,
           libspec_is )
      val nonlib_specs_7 : (String, Boolean, Boolean, Int, 
                         Int, Int, Int) = ("nonlib specs", 
                                   false, false, nonlibspec_t, 
           nonlibspec_p, nonlibspec_ps,
           nonlibspec_is )
      val lib_mods_7 : (String, Boolean, Boolean, Int, 
                     Int, Int, Int) = ("lib mods", false, false, libmod_t,
                                 libmod_p, libmod_ps, libmod_is)
      // With no module bases, every module sum is zero, so only the non-library, library and total
      // spec rows are returned.
      val nonlib_mods_7 : (String, Boolean, Boolean, Int, Int,
                   Int, Int) = ("nonlib mods", false, 
                false, nonlibmod_t, nonlibmod_p, nonlibmod_ps, nonlibmod_is)

      (if (no_modsp)
       List(nonlib_specs_7, 
               lib_specs_7, total_7) else
       List(total_7, all_nonlib_7, all_lib_7, 
                   all_specs_7, all_modules_7, nonlib_specs_7,
                   lib_specs_7, nonlib_mods_7, lib_mods_7),
       nonlib_specs ::: lib_specs, nonlib_mods ::: lib_mods)
  }

  /**
   * Library rows lose four characters of name width so that the name plus " (l)" lines up with
   * other names. Zero counts print as "-", and each count is right-aligned in six columns.
   */
  def pp_proofsteps_one_line[A, B](q: (A, B, Boolean, Int, Int, Int, Int), max_len: Int) = {
    val len = if (q._3) max_len -4 else max_len
    def f(v:Int) = if (0 == v) "-" else prettyprint.pp((v,0))

    lformat("~VA~A: ~6@A   ~6@A   ~6@A   ~6@A", len, q._1, 
         if (q._3) " (l)" else "", 
         f(q._4), f(q._5), f(q._6),f(q._7))
  }

  def pp_proofsteps[A] (res: (List[(String, A, Boolean, Int, Int, Int, Int)],
                              List[(String, A, Boolean, Int, Int, Int, Int)],
                              List[(String, A, Boolean, Int, Int, Int, Int)])) = {
    val sum_res = res._1
    val spec_res = res._2
    val mod_res = res._3
    val no_modsp = mod_res.isEmpty

    // One name width serves all three tables so that their columns line up.
    val max_len = primitive.maxlist((sum_res ::: spec_res ::: mod_res).map(_._1.length))

    // All three tables use the same header.
    val s = 
         lformat(
          "~VTtheorems    proof    steps     user", max_len)
    val pp_sum = s :: sum_res.map ( q => pp_proofsteps_one_line (q, max_len))
    val s1 = 
         lformat(
          "~VTtheorems    proof    steps     user", max_len)
    val pp_specs = s1 :: spec_res.map ( q => pp_proofsteps_one_line (q, max_len))
    val s2 = 
         lformat (
          "~VTtheorems    proof    steps     user", max_len)

    // Without modules, the Modules table is left out of the output.
    val pp_mods = s2 :: mod_res.map ( q =>pp_proofsteps_one_line (q, max_len))
    (if (no_modsp) lformat ("Proofs~2%~\n" +
              "               Summary:~2%~5T~{~A~^~%~5T~}~2%~\n" +
              "               Specifications:~2%~5T~{~A~^~%~5T~}~2%", 
              pp_sum, pp_specs) else lformat ("Proofs~2%~\n" +
              "               Summary:~2%~5T~{~A~^~%~5T~}~2%~\n" +
              "               Specifications:~2%~5T~{~A~^~%~5T~}~2%~\n" +
              "               Modules:~2%~5T~{~A~^~%~5T~}~2%", 
              pp_sum, pp_specs, pp_mods))
  }

}
