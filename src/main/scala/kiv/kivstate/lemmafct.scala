/*
 * Helpers on plain lemma lists, declarations and the lemma hierarchy, shared by the lemma-base
 * traits. They remove or replace records by name, compute one step of transitive use, merge
 * declaration triples and Java infos, and list old proof-file versions in a directory.
 */
package kiv.kivstate

import kiv.fileio.{Directory, file}
import kiv.fileio.globalfiledirnames._
import kiv.lemmabase.{Extralemmabase, Lemmainfo}
import kiv.printer.prettyprint.lformat
import kiv.util._
import kiv.util.basicfuns._
import kiv.util.primitive._

object lemmafct{

  /***************************************************************************
  * Hilfsfunktionen fuer die Lemmadatenbank
  ***************************************************************************/

  def remove_linfo(aname: String, lemmas: List[Lemmainfo]): List[Lemmainfo] = {
    // Only the first record with this name is removed; the list is unchanged if none matches.
    if (lemmas == List()) List()
    else if (aname == lemmas.head.lemmaname) lemmas.tail
    else lemmas.head :: remove_linfo(aname, lemmas.tail)
  }

  /**
   * Only the first matching record is replaced; the list is unchanged if none matches.
   */
  def subst_linfo(aname: String, linfo: Lemmainfo, lemmas: List[Lemmainfo]): List[Lemmainfo] = {
    if (lemmas == List()) List()
    else if (aname == lemmas.head.lemmaname) linfo :: lemmas.tail
    else lemmas.head :: subst_linfo(aname, linfo, lemmas.tail)
  }

  def all_trans_lemmas_h(lems: List[String], lemmas: List[Lemmainfo]): List[String] =
  // Skips to each record named in lems and unions their used lemmas. This is one expansion step
  // for all_trans_lemmas.
  lemmas dropWhile (l => !(lems contains l.lemmaname)) match {
    case List() => List()
    case x :: rest => detunion(x.usedlemmas, all_trans_lemmas_h(lems, rest))
  }

  /**
   * Declarations are keyed by their first component. The two lists are unioned only when the
   * triples for their shared names agree as sets; otherwise an error is reported.
   */
  def merge_lemmadecls[A, B, C](ldnew: List[scala.Tuple3[A, B, C]],
                                ldold: List[scala.Tuple3[A, B, C]]): List[scala.Tuple3[A, B, C]] = {
    val namesnew = ldnew.map(triple => triple._1)
    val namesold = ldold.map(triple => triple._1)
    val bothnames = detintersection(namesnew, namesold)
    val intnew = ldnew.filter(tri => bothnames.contains(tri._1))
    val intold = ldold.filter(tri => bothnames.contains(tri._1))

    if (set_equal(intnew, intold)) detunion(ldnew, ldold)
    else print_error_anyfail(lformat("The loaded lemmabase contains conflicting declarations.~%~\n                                   I will overwrite the lemmabase on file.~%~\n                                   You should consider making a copy of~%~\n                                   the base in proofs/Base of this unit BEFORE~%~\n                                   pressing ok."))
  }

  def existing_old_versions[A](lem_name: A, dir: Directory): List[String] = {
    val base_file = lformat("~A~A", lem_name, proof_string)
    val base_info = lformat("~A~A", lem_name, proof_info_string)
    val x_files = List(base_file, base_info)
    val all_files = file.list_directory(dir.truename)
    // Keeps files whose names start with the proof-file name, except the exact proof and info
    // files.
    val files = all_files.filterNot(x => x_files.contains(x) || !morestringfuns.string_begins_with(x, base_file))
    // The version suffix follows the info prefix where that matches, else the proof prefix;
    // duplicates are removed.
    val ends = files.map(x => if (morestringfuns.string_begins_with(x, base_info)) morestringfuns.string_postfix(x, base_info)
    else morestringfuns.string_postfix(x, base_file))
    primitive.remove_duplicates(ends)
  }

  /**
   * The date and current user, or just the date if composing that string fails.
   */
  def lemma_history_string: String = orl(lformat("~A by ~A", string.current_date_string, file.current_user),
    string.current_date_string)

  /**
   * Looks up lem_name in the first, uses map and reports an error if it is absent.
   */
  def trans_uses_hierarchy[A, B, C](lem_name: A, lem_hier: scala.Tuple2[scala.collection.mutable.HashMap[A, B], C]): B =
    orl(hashfuns.hashtablelookup(lem_hier._1, lem_name),
      print_error_anyfail(lformat("trans-uses-hierarchy: hashtablelookup failed for ~A!", lem_name)))

  /**
   * Folds old entries into newli one at a time. Per type the later timestamp survives, and old
   * types missing from newli are appended.
   */
  def merge_javaextralemmabase(newli: List[Extralemmabase], oldli: List[Extralemmabase]): List[Extralemmabase] =
    oldli match {
      case List() => newli
      case x :: rest => merge_javaextralemmabase(x.merge_javaextralemmabase_h(newli), rest)
    }

}
