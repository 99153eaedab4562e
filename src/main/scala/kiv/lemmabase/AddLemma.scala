/*
 * Builds Lemmainfo records for a lemma base from several sources: a bare sequent, a theorem, a
 * declaration, a generator clause and a named op. Each builder starts from
 * Lemmainfo.null_lemmainfo and copies in a name, a goal wrapper that matches the source, a comment
 * and the given lemma type. Only the sequent and theorem builders set features, mapped through
 * usedfor_features. Only the sequent builder can record history. The last method hands a list of
 * theorems to the base as obligation lemmas.
 */
package kiv.lemmabase

import LemmainfoFct._
import kiv.util.morestringfuns._

import kiv.prog.{Procdecl, Anydeclaration}
import kiv.expr.{Op}

import kiv.kivstate.Systeminfo
import kiv.spec.{Theorem,Cgen,Gen}
import kiv.proof.{Seq}
import kiv.fileio.{globalfiledirnames}
import kiv.printer.{Prettyprint}

object AddLemma {

  /** the features of the short codes of "used for" (s, ls, f, lf, c, lc, e); other strings stay */
  def usedfor_features(usedfors: List[String]): List[String] = usedfors.map(f => Map("s" -> "simp", "ls" -> "localsimp",
    "f" -> "forward", "lf" -> "localforward", "c" -> "cut", "lc" -> "localcut", "e" -> "elim").getOrElse(f, f))

  /**
   * History gets a single ("created", ...) entry only when logp is true, and is empty otherwise.
   * Features List("s", "x") become List("simp", "x").
   */
  def create_new_linfo(lname :String, seq : Seq, lcom : String, lemma_type : Lemmatype, features : List[String],
                       logp : Boolean) =
    Lemmainfo.null_lemmainfo.copy(lemmaname = lname, lemmagoal = Seqgoal(seq), comment = lcom, lemmatype = lemma_type,
                                  lemmafeatures = usedfor_features(features),
                                  history = if(logp) List(("created",
                                  		    lemma_history_string())) else Nil)

  def create_new_theo_linfo(a_theo : Theorem, lemma_type : Lemmatype) = {
    val the_name = a_theo.theoremname
    val the_seq  = a_theo.theoremseq 
    val the_comment         = a_theo.theoremcomment 
    val the_simpfeatures    = usedfor_features(a_theo.theoremusedfors)
    Lemmainfo.null_lemmainfo.copy(lemmaname = the_name, lemmagoal = Seqgoal(the_seq), lemmatype = lemma_type,
                                  comment = the_comment, lemmafeatures = the_simpfeatures)
  }
					
  def create_new_decl_linfo(a_decl : Anydeclaration, lem_type : Lemmatype)  = {
    val the_name                = a_decl.declname 
    val the_procdecl : Procdecl = a_decl.declprocdecl
    val the_comment             = a_decl.declcomment
    // When declarationp holds, the goal keeps only the procdecl. Otherwise Declarationgoal also
    // keeps a_decl.pre.
    Lemmainfo.null_lemmainfo.copy(lemmaname = the_name, lemmagoal = if (a_decl.declarationp) Declgoal(the_procdecl) else Declarationgoal(a_decl.pre,the_procdecl),
                                  comment = the_comment, lemmatype = lem_type)
  }

  def create_new_gen_linfo(a_cgen : Cgen, several : Boolean, lem_type : Lemmatype) = {
    // A nonempty genname is used as it stands. With an empty genname and several true, a first
    // sort named nat yields "gen-" plus opname_to_ascii("nat"). With several false, the name is
    // just "gen".
    val the_name =if(a_cgen.genname!="") a_cgen.genname else if(several) "gen-" + opname_to_ascii(a_cgen.gen.gensortlist.head.tyco.sortsym.name)
                  			 else "gen"
    val the_gen : Gen           = a_cgen.gen
    val the_comment             = a_cgen.gencomment
    Lemmainfo.null_lemmainfo.copy(lemmaname = the_name, lemmagoal = Gengoal(the_gen), comment = the_comment,
                                  lemmatype = lem_type)
  }

  def create_new_lprd_linfo(a_named_lprd : (String,Op,String), lem_type : Lemmatype)  = {
    // The triple is read in the order name, op, comment, and the op becomes a Noethgoal.
    val (the_name, the_lprd, the_comment) = a_named_lprd
    // the formatted file names are computed but not used
    Prettyprint.lformat("~A~A", the_name,globalfiledirnames.proof_string)
    Prettyprint.lformat("~A~A", the_name,globalfiledirnames.proof_info_string)
    Lemmainfo.null_lemmainfo.copy(lemmaname = the_name, lemmagoal = Noethgoal(the_lprd), comment =  the_comment,
                                  lemmatype =  lem_type)
  }

  /**
   * Every theorem in th_obllist is passed to the base under the label "ft-vc" with type
   * Obligationlemma.
   */
  def add_some_ft_vcs(th_obllist : List[Theorem], base : Lemmabase, sysinfo : Systeminfo) = 
    base.add_some_theorems("ft-vc", th_obllist, Obligationlemma, true, sysinfo)
  
}
