/*
 * Lists the suffixes of old proof files in a lemma directory, builds a history stamp, and looks
 * lemmas up in a hierarchy table.
 */
package kiv.lemmabase

import kiv.printer.Prettyprint
import kiv.fileio.Directory
import kiv.util.basicfuns._
import kiv.util.morestringfuns
import kiv.fileio.{file,globalfiledirnames}

object LemmainfoFct {

  def existing_old_versions(lem_str: String, dir: Directory): List[String] = {
    val base_file = Prettyprint.lformat("~A~A",lem_str,globalfiledirnames.proof_string)
    val base_info = Prettyprint.lformat("~A~A",lem_str,globalfiledirnames.proof_info_string)
    val x_files = List(base_file,base_info)
    val all_files = file.list_directory(dir.truename)
    // Keeps names starting with base_file that equal neither base name.
    val files = all_files.filterNot(x => x_files.contains(x) || !morestringfuns.string_begins_with(x,base_file))
    // The base_info prefix is checked first, so only the trailing suffix remains.
    val ends = files.map(x => if (morestringfuns.string_begins_with(x,base_info)) morestringfuns.string_postfix(x,base_info) else morestringfuns.string_postfix(x,base_file))
    ends.distinct
  }

  def lemma_history_string() : String = orl(Prettyprint.lformat("~A by ~A", file.current_date_string, file.current_user),file.current_date_string)

  def trans_uses_hierarchy[A,B,C](lem_name:A,lem_hier:(collection.mutable.HashMap[A,B],C)) : B =
    // getOrElse evaluates print_error_anyfail only when the name is missing.
    lem_hier._1.getOrElse(lem_name,print_error_anyfail(Prettyprint.lformat("trans-uses-hierarchy: hashtablelookup failed for ~A!", lem_name)))

}
