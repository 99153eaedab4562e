/*
 * Connects the lemma-use hierarchy stored in the system data with lemma bases. It builds the
 * hierarchy from a base, then answers transitive uses and users lookups and splits the base into
 * transitively proved and unproved lemmas. Lookups read only the stored hierarchy, so
 * compute_lemma_hierarchy_sysinfo must run before them.
 */
package kiv.kivstate

import kiv.lemmabase._
import kiv.printer.prettyprint.lformat
import kiv.util._
import kiv.util.basicfuns

trait LemmaFctSysteminfo {
  this : Systeminfo =>

  /**
   * Stores the base's (uses, used-by) hash map pair in the system data.
   */
  def compute_lemma_hierarchy_sysinfo(base : Lemmabase) : Systeminfo = {
    val lem_hier = base.compute_lemma_hierarchy
    setSysdatas(sysdatas.setLemmahierarchy(lem_hier))
  }

  /**
   * An empty name is accepted and yields an empty list only while recursivecalls is positive.
   * Otherwise it, like a missing name, is reported through print_error_anyfail. Users are read
   * from the hierarchy's second map.
   */
  def trans_users_of(lem_name : String) : List[String] = lem_name match {
    case "" => if(recursivecalls <= 0) basicfuns.print_error_anyfail(lformat("trans-users-of: We have an empty lemma name, but ~%~\n                                     recursivecalls is 0. This shouldn't happen."))
               else List()
    case _  => basicfuns.orl(hashfuns.hashtablelookup(sysdatas.lemmahierarchy._2, lem_name),
                   basicfuns.print_error_anyfail(lformat("trans-users-of: hashtablelookup failed for ~A!", lem_name)))
  }

  /**
   * Same empty-name rule as trans_users_of, but it reads the first, uses map.
   */
  def trans_uses(lem_name : String) : List[String] = lem_name match {
    case "" => if(recursivecalls <= 0) basicfuns.print_error_anyfail(lformat("trans-uses: We have an empty lemma name, but ~%~\n                                     recursivecalls is 0. This shouldn't happen."))
               else List()
    case _  => lemmafct.trans_uses_hierarchy(lem_name, sysdatas.lemmahierarchy)
  }

  def all_trans_proved(base : Lemmabase) : List[String] =
    base.all_trans_proved_hierarchy(sysdatas.lemmahierarchy)

  /**
   * All lemma names of the base minus those proved transitively.
   */
  def all_trans_unproved(base : Lemmabase) : List[String] = {
    val proved_lems = this.all_trans_proved(base)
    primitive.detdifference(base.thelemmas.map((x : Lemmainfo) => x.lemmaname),
                            proved_lems)
  }
}
