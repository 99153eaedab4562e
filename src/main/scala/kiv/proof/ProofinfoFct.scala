/*
 * Gathers, from a proof's recorded info, the lemmas and concrete simplifier rules the proof used.
 * The Proofinfo methods read proofgoalinfos and proofextras and hand them to proofinfofct.
 * proofinfofct keeps goal infos of Speclemmagoaltype and the rules of concretesimprules extras,
 * and sorts those rules by their kind tests: seq, elim, forward, decl, gen, less-pred and fct. The
 * results come back as sequents, declarations, generators and expressions, or as Seqgoal,
 * Declgoal, Gengoal and Noethgoal lemma goals, and each list goes through remove_duplicates.
 * Proofextra also gets a test for its Java-related kinds.
 */
package kiv.proof

import kiv.expr.Expr
import kiv.lemmabase._
import kiv.prog.Procdecl
import kiv.spec.Gen
import kiv.simplifier.{Csimpgen, Csimprule}
import kiv.util._
import kiv.util.basicfuns

trait ProofinfoFctProofextra { self: Proofextra =>

    /**
     * True as soon as any one of the six extrajk flags holds; a concretesimprules or usedgens
     * extra counts as Java only if one of these flags is also set.
     */
    def is_java_proofextra : Boolean =
    { extrajkconstrp || extrajksmethodp || extrajknewp || extrajkstatfieldp || extrajkstaticp || extrajkimethodp
    }
}

trait ProofinfoFctProofinfo { self: Proofinfo =>

  
  /**
   * Keeps the extras that pass is_java_proofextra, in their original order, without removing
   * duplicates.
   */
  def javaproofextras_of_proofinfo : List[Proofextra] =
  {
    val extras = proofextras
    extras.filter(_.is_java_proofextra)
  }
  
  // (spec_lemma_seqs). 
  def speclemmas_of_proofinfo : List[Seq] = 
    proofinfofct.speclemmas_of_goalinfos(proofgoalinfos)

  // (csimprules) The used concretesimprules. 
  def simprules_of_proofinfo : List[Csimprule] = proofinfofct.simprules_of_proofextras(proofextras)

  //(simpseqs) The used concretesimpseqs, in particular, the seqs from elim-forward 
  def simpseqs_of_proofinfo : List[Seq] = proofinfofct.simpseqs_of_proofextras(proofextras)

  /**
   * Only rules that pass csimpdeclp contribute, each giving its thecsimpdecl.
   */
  def simpdecls_of_proofinfo : List[Procdecl] = proofinfofct.simpdecls_of_proofextras(proofextras)

  def simplesspreds_of_proofinfo : List[Expr] = proofinfofct.simplesspreds_of_proofextras(proofextras)
  
  def simpgens_of_proofinfo : List[Gen] = proofinfofct.simpgens_of_proofextras(proofextras)

  /**
   * Reads only extras that pass usedgensp. Unlike getGeneratedBys, it ignores generator rules held
   * inside concretesimprules extras, and its result type is left to inference.
   */
  def generatedbys_of_proofinfo =
  { 
    val extras = proofextras
    val rus = primitive.mapcan((the_extra: Proofextra) => if(the_extra.usedgensp) the_extra.theusedgens else Nil, extras)
    primitive.remove_duplicates(rus) 	   
  } 

  /**
   * Matches on the extra's class rather than on the p-flags. It takes the gens of Usedgens extras
   * and the thecsimpgen of every Csimpgen rule inside Concretesimprules extras. The postfix
   * distinct then applies to the whole concatenated list.
   */
  def getGeneratedBys: List[Gen] = proofextras flatMap {
    case u: Usedgens => u.theusedgens
    case c: Concretesimprules => c.theconcretesimprules flatMap { case p: Csimpgen => Some(p.thecsimpgen) case _ => None }
    case _ => Nil
  } distinct

  /**
   * The second list takes in seq, named seq, elim and forward rules alike, since
   * simpseqs_of_proofinfo does not tell these kinds apart.
   */
  def used_seq_properties_of_proofinfo : (List[Seq], List[Seq]) =
  { 
    
    // (speclem_sequents, csimp_sequents)
    
    val spec_lem_seqs = speclemmas_of_proofinfo 
    val csimp_seqs = simpseqs_of_proofinfo
    (spec_lem_seqs, csimp_seqs)
  }
  

  // Returns the Java proofextras and the lemma goal lists: simpseqs, elimseqs, forwardseqs, procs, simpgens, simplesspreds, speclemmas
  def used_properties_proofinfo_complex : (List[Proofextra], List[List[Lemmagoal]]) = 
  {
    val ginfos = proofgoalinfos
    val pextras = proofextras
    // The second result has seven lists: the six from used_csimpstuff_proofextras_complex, then
    // the spec lemma goals appended last. Code that indexes into it depends on this order.
    val speclem_goals = proofinfofct.speclemmagoals_of_goalinfos(ginfos)

    val csimp_stuff =  proofinfofct.used_csimpstuff_proofextras_complex(pextras)

    val java_stuff = pextras.filter(_.is_java_proofextra)

    (java_stuff, csimp_stuff:+ speclem_goals)
  }

  // the flat version
   def used_properties_proofinfo_flat : List[Lemmagoal] = 
  {
    val ginfos = proofgoalinfos
    val pextras = proofextras

    val speclem_goals = proofinfofct.speclemmagoals_of_goalinfos(ginfos)

    // Each rule of a concretesimprules extra becomes one goal. Any seq-carrying kind becomes
    // Seqgoal, so an elim rule gives Seqgoal(thecsimpseq). Otherwise csimpdeclp gives Declgoal,
    // csimpgenp gives Gengoal and csimplesspredp gives Noethgoal. A rule passing none of these,
    // such as a pure csimpfctp rule, reaches basicfuns.fail.
    val csimp_goals = primitive.mapcan((the_extra: Proofextra) => if(the_extra.concretesimprulesp)
      primitive.mapremove({(cs: Csimprule) => val res = if(!(cs.csimpseqp
        || cs.csimpnamedseqp
        || cs.csimpelimp
        || cs.csimpforwardp
        || cs.csimpnamedforwardp))
      if(cs.csimpdeclp) Declgoal(cs.thecsimpdecl) else
      if(cs.csimpgenp) Gengoal(cs.thecsimpgen) else
      if(cs.csimplesspredp) Noethgoal(cs.thecsimplesspred) else basicfuns.fail
      else Seqgoal(cs.thecsimpseq)
      res 
      }, 
      the_extra.theconcretesimprules)
      else List[Lemmagoal]()
      ,pextras)

    // Spec lemma goals come first, then the rule goals. Duplicates are removed over the joined
    // list, so a goal found in both sources is kept once.
    primitive.remove_duplicates(speclem_goals:::csimp_goals) 
  }

}

object proofinfofct
{

  /**
   * Only goal infos of Speclemmagoaltype are taken. A pllemma type info gives pllemmagtiseq and a
   * speclemma type info gives thespeclemmagtinfo. Any other type info reports "Illegal
   * goaltypeinfo" through print_error_anyfail, and goal infos of other types take the fail branch.
   */
  def speclemmas_of_goalinfos(ginfos : List[Goalinfo]) : List[Seq] = 
  { 
    val lemmas = primitive.mapremove({(gi: Goalinfo) => 
      if(gi.goaltype == Speclemmagoaltype) {
        val gotype = gi.goaltypeinfo
        val res = (
        if(gotype.pllemmagoaltypeinfop) ((gotype.pllemmagtiseq))
        else if(gotype.speclemmagoaltypeinfop) ((gotype.thespeclemmagtinfo))
        else basicfuns.print_error_anyfail("Illegal goaltypeinfo for a spec lemma."))
        res
      }
      else basicfuns.fail}
      ,
      ginfos)

    primitive.remove_duplicates(lemmas)
  }

  /**
   * Selects the same goal infos as speclemmas_of_goalinfos but wraps each sequent in Seqgoal, so a
   * change to one method's case split should be made in the other as well.
   */
  def speclemmagoals_of_goalinfos(ginfos : List[Goalinfo]) : List[Lemmagoal] = 
  { 
    val the_goals = primitive.mapremove({(gi: Goalinfo) => 
      if(gi.goaltype == Speclemmagoaltype) {
        val gotype = gi.goaltypeinfo
        val res = (
        if(gotype.pllemmagoaltypeinfop) Seqgoal(gotype.pllemmagtiseq)
        else if(gotype.speclemmagoaltypeinfop) Seqgoal(gotype.thespeclemmagtinfo)
        else basicfuns.print_error_anyfail("Illegal goaltypeinfo for a spec lemma."))
        res
      }
      else basicfuns.fail},
      ginfos)

    primitive.remove_duplicates(the_goals)
  }

  /**
   * Flattens the rule lists of all concretesimprules extras, in extras order, then removes
   * duplicates; rules of every kind are kept.
   */
  def simprules_of_proofextras(proof_extras : List[Proofextra]) : List[Csimprule] = 
  {
    val rus = primitive.mapcan((the_extra: Proofextra) => 
      if(the_extra.concretesimprulesp) the_extra.theconcretesimprules else Nil, proof_extras)
      primitive.remove_duplicates(rus) 
  }

  /**
   * The five seq-carrying kinds (seq, named seq, forward, named forward, elim) all yield
   * thecsimpseq; decl, gen, less-pred and fct rules take the fail branch.
   */
  def simpseqs_of_proofextras(proof_extras : List[Proofextra]) : List[Seq] =
  {
    val seqs = primitive.mapcan((the_extra: Proofextra) => if(the_extra.concretesimprulesp) 
      primitive.mapremove({(c_simp: Csimprule) => 
      if(c_simp.csimpseqp 
        || c_simp.csimpnamedseqp 
        || c_simp.csimpforwardp 
        || c_simp.csimpnamedforwardp 
        || c_simp.csimpelimp ) c_simp.thecsimpseq else basicfuns.fail}, the_extra.theconcretesimprules) 
    else List[Seq](),
    proof_extras)
    primitive.remove_duplicates(seqs) 
  }

  def simpdecls_of_proofextras(proof_extras : List[Proofextra]) : List[Procdecl] = 
  {
    val pdecls = primitive.mapcan((the_extra: Proofextra) => if(the_extra.concretesimprulesp) 
      primitive.mapremove({(c_simp: Csimprule) => 
      if(c_simp.csimpdeclp) c_simp.thecsimpdecl else basicfuns.fail}, the_extra.theconcretesimprules) 
      else List[Procdecl](),
    proof_extras)
    primitive.remove_duplicates(pdecls) 
  }

  def simplesspreds_of_proofextras(proof_extras : List[Proofextra]) : List[Expr] = 
  {
    val lprds = primitive.mapcan((the_extra: Proofextra) => if(the_extra.concretesimprulesp) 
      primitive.mapremove({(c_simp: Csimprule) => 
      if(c_simp.csimplesspredp) c_simp.thecsimplesspred else basicfuns.fail}, the_extra.theconcretesimprules) 
      else List[Expr](),
    proof_extras)
    primitive.remove_duplicates(lprds) 
  }

  def simpgens_of_proofextras(proof_extras : List[Proofextra]) : List[Gen] = 
  {
    val genbys = primitive.mapcan((the_extra: Proofextra) => if(the_extra.concretesimprulesp) 
      primitive.mapremove({(c_simp: Csimprule) => 
      if(c_simp.csimpgenp) c_simp.thecsimpgen else basicfuns.fail}, the_extra.theconcretesimprules) 
      else List[Gen](),
    proof_extras)
    primitive.remove_duplicates(genbys) 
  }

  /**
   * Returns a seven-tuple in the order simp seqs, elim seqs, forward seqs, decls, gens,
   * less-preds, fcts, each without duplicates.
   */
  def used_csimpstuff_proofextras_complex_plus(proof_extras : List[Proofextra]) : (List[Seq], List[Seq], List[Seq], List[Procdecl], List[Gen], List[Expr], List[Expr]) = 
  {   
    // Collects the rule list of each concretesimprules extra, and mk_append joins them into one
    // list of rules.
    val concr_simprules = primitive.mk_append(primitive.mapremove({(pextra: Proofextra) => 
      if(pextra.concretesimprulesp) 
      pextra.theconcretesimprules 
      else 
      basicfuns.fail}, proof_extras))
    
    val simpseqsandothers = 
    
      // The stages form a chain. Each mapdivide after this one takes the second component of the
      // previous stage's result as its input, so the fixed order of tests (simp, elim, forward,
      // decl, gen, less-pred, fct) decides which stage sees a rule.
      listfct.mapdivide({(cs: Csimprule) =>
        if(cs.csimpseqp || cs.csimpnamedseqp) cs.thecsimpseq
        else basicfuns.fail}, concr_simprules)
    
    val elimseqsandothers = 
    
      listfct.mapdivide({(cs: Csimprule) =>
        if(cs.csimpelimp) cs.thecsimpseq
        else basicfuns.fail}, simpseqsandothers._2)

    val forwseqsandothers = 

      listfct.mapdivide({(cs: Csimprule) =>
        if(cs.csimpforwardp || cs.csimpnamedforwardp) cs.thecsimpseq
        else basicfuns.fail}, elimseqsandothers._2)

    val declsandothers = 
    
      listfct.mapdivide({(cs: Csimprule) =>
        if(cs.csimpdeclp) cs.thecsimpdecl
        else basicfuns.fail}, forwseqsandothers._2)
    
    val gensandothers = 
    
      listfct.mapdivide({(cs: Csimprule) =>
        if(cs.csimpgenp) cs.thecsimpgen
        else basicfuns.fail}, declsandothers._2)

    val lprdsandothers = 
    
      listfct.mapdivide({(cs: Csimprule) =>
        if(cs.csimplesspredp) cs.thecsimplesspred
        else basicfuns.fail}, gensandothers._2)
    
    val fctsandothers = 
    
      // This fct stage exists only in the plus variant; it is the only place where thecsimpfct
      // values are collected.
      listfct.mapdivide({(cs: Csimprule) =>
        if(cs.csimpfctp) cs.thecsimpfct
        else basicfuns.fail}, lprdsandothers._2)
    
    (primitive.remove_duplicates(simpseqsandothers._1), 
      primitive.remove_duplicates(elimseqsandothers._1),
      primitive.remove_duplicates(forwseqsandothers._1),
      primitive.remove_duplicates(declsandothers._1),
      primitive.remove_duplicates(gensandothers._1),
      primitive.remove_duplicates(lprdsandothers._1),
      primitive.remove_duplicates(fctsandothers._1))
  }

  /**
   * Split the concrete simprules of the proofextras into six lists of lemma goals:
   * simp seqs, elim seqs, forward seqs, procedure declarations, generator lemmas and less predicates
   * @param proof_extras the given proofextras list
   * @return the six lists in the above order, each without duplicates
   */
  def used_csimpstuff_proofextras_complex(proof_extras : List[Proofextra]) : List[List[Lemmagoal]] = 
  {   
    // Same flattening as in the plus variant; the stages below differ only in wrapping each result
    // as a Lemmagoal and in having no fct stage.
    val concr_simprules = primitive.mk_append(primitive.mapremove({(pextra: Proofextra) => 
      if(pextra.concretesimprulesp) 
      pextra.theconcretesimprules 
      else 
      basicfuns.fail}, proof_extras))

    val simpseqsandothers = 
      listfct.mapdivide((csi: Csimprule) =>
        if(csi.csimpseqp || csi.csimpnamedseqp) Seqgoal(csi.thecsimpseq)
        else basicfuns.fail, concr_simprules)
    
    val elimseqsandothers = 
      listfct.mapdivide((csi: Csimprule) =>
        if(csi.csimpelimp) Seqgoal(csi.thecsimpseq)
        else basicfuns.fail, simpseqsandothers._2)

    val forwseqsandothers = 
      listfct.mapdivide((csi: Csimprule) =>
        if(csi.csimpnamedforwardp || csi.csimpforwardp) Seqgoal(csi.thecsimpseq)
        else basicfuns.fail, elimseqsandothers._2)

    val declsandothers = 
      listfct.mapdivide((csi: Csimprule) =>
        if(csi.csimpdeclp) Declgoal(csi.thecsimpdecl)
        else basicfuns.fail, forwseqsandothers._2)
    
    val gensandothers = 
      listfct.mapdivide((csi: Csimprule) =>
        if(csi.csimpgenp) Gengoal(csi.thecsimpgen)
        else basicfuns.fail, declsandothers._2)

    val lprdsandothers = 
      listfct.mapdivide((csi: Csimprule) =>
        if(csi.csimplesspredp) Noethgoal(csi.thecsimplesspred)
        else basicfuns.fail, gensandothers._2)
    
    // Six lists, with no fct list, so a rule whose only kind is csimpfctp does not appear in any
    // of them.
    List(primitive.remove_duplicates(simpseqsandothers._1), 
      primitive.remove_duplicates(elimseqsandothers._1),
      primitive.remove_duplicates(forwseqsandothers._1),
      primitive.remove_duplicates(declsandothers._1),
      primitive.remove_duplicates(gensandothers._1),
      primitive.remove_duplicates(lprdsandothers._1))
  }

}
