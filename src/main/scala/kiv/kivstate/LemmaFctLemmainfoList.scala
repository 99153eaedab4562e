/*
 * Searches and rewrites lists of lemma records. Lookups go by lemma name or sequent. Substitution
 * and merge replace records by name, consuming each replacement once. The transitive-use queries
 * repeat a one-step expansion over usedlemmas until no new names appear. The rule-marking methods
 * add or remove a feature on chosen records and substitute them back into the list. Several
 * lookups fail with fail rather than returning an empty result.
 */
package kiv.kivstate

import kiv.lemmabase._
import kiv.lemmabase.LemmainfoList.toLemmainfoList
import kiv.proof.Seq
import kiv.util._
import kiv.util.basicfuns._
import kiv.util.primitive._

trait LemmaFctLemmainfoList {
  this: LemmainfoList =>

  /**
   * Returns the first record with this name and fails if there is none.
   */
  def get_lemma(lem_name: String): Lemmainfo =
    find((x: Lemmainfo) => lem_name == x.lemmaname, lemmainfolist)

  def get_some_lemmas(lem_names: List[String]): List[Lemmainfo] =
    lemmainfolist.filter((x: Lemmainfo) => lem_names.contains(x.lemmaname))

  def lemma_name_exists(aname: String): Boolean = lemmainfolist match {
    case List() => false
    case x :: _ if aname == x.lemmaname => true
    case _ :: rest => rest.lemma_name_exists(aname)
  }

  def lemma_seq_exists(seq: Seq): Boolean =  lemmainfolist match {
    case List() => false
    case x :: _ if seq == x.thelemma => true
    case first :: rest => rest.lemma_seq_exists(seq)
  }

  def renamed_lemma_seq_exists(seq: Seq): Boolean =
  lemmainfolist match {
    case List() => false
    // Like lemma_seq_exists, but sequents are compared with rename_seq_test instead of equality.
    case x :: _ if seq rename_seq_test x.thelemma => true
    case first :: rest => rest.renamed_lemma_seq_exists(seq)
  }

  def find_lemma(seq: Seq): Lemmainfo =
  lemmainfolist match {
      case List() => throw fail
      case x :: _ if seq == x.thelemma => x
      case first :: rest => rest.find_lemma(seq)
    }

  /**
   * Matches only sequent goals that are not copied lemmas; fails if none matches.
   */
  def find_lemma_no_copy(seq : Seq) : Lemmainfo =
    find((linfo : Lemmainfo) => linfo.lemmagoal.seqgoalp &&
         seq == linfo.thelemma && !linfo.is_copied_lemma, lemmainfolist)


  def remove_some_linfos(rem_names: List[String]): List[Lemmainfo] =
    lemmainfolist match {
      case List() => List()
      case x :: rest if rem_names.contains(x.lemmaname) =>
        rest.remove_some_linfos(rem_names)
      case x :: rest => x :: rest.remove_some_linfos(rem_names)
    }

  /**
   * Records in names are replaced by the same-named record from linfos, and that record is then
   * removed from linfos. Once linfos is empty, the rest is returned unchanged. A name that occurs
   * twice here fails at get_lemma the second time, unless linfos holds it twice.
   */
  def subst_some_linfos_h(names: List[String], linfos: List[Lemmainfo]): List[Lemmainfo] =
  linfos match {
      case List() => lemmainfolist
      case _ =>
        lemmainfolist match {
          case List() => List()
          case x :: rest if names.contains(x.lemmaname) =>
            linfos.get_lemma(x.lemmaname) ::
              rest.subst_some_linfos_h(names, lemmafct.remove_linfo(x.lemmaname, linfos))
          case x :: rest => x :: rest.subst_some_linfos_h(names, linfos)
        }
    }

   def subst_some_linfos(linfos: List[Lemmainfo]): List[Lemmainfo] = {
     val names = linfos.map(x => x.lemmaname)
     this.subst_some_linfos_h(names, linfos)
   }

  /**
   * Walks this list and swaps in the record from news for each name in names. The name and the
   * record are then removed, so later duplicates stay as they are. Records still left in news are
   * appended, e.g. [a,b] with names [b] and news [b',c'] gives [a,b',c'].
   */
  def merge_lemmas_h(names: List[String], news: List[Lemmainfo]): List[Lemmainfo] =
    lemmainfolist match {
      case List() => news
      case x :: rest if names.contains(x.lemmaname) =>
        news.get_lemma(x.lemmaname) ::
          rest.merge_lemmas_h(detdifference(names, List(x.lemmaname)),
                              lemmafct.remove_linfo(x.lemmaname, news))
      case x :: rest =>
        x :: rest.merge_lemmas_h(names, news)
    }

  def merge_lemmas(newlems: List[Lemmainfo]): List[Lemmainfo] = {
     val names = lemmainfolist.map(x => x.lemmaname)

     // Walks newlems and uses this list's record wherever a name exists here. This list's records
     // missing from newlems go last.
     newlems.merge_lemmas_h(names, lemmainfolist)
   }

  def adjust_tobesaved_lemmas: List[Lemmainfo] =
    lemmainfolist.map((x: Lemmainfo) => x.reset_linfo)

  /**
   * Names of lemmas that directly use at least one of names.
   */
  def directly_usedby_lemmas(names: List[String]): List[String] = lemmainfolist match {
    case List() => List()
    case x :: rest  if detintersection(names, x.usedlemmas) != List() =>
      x.lemmaname :: (rest directly_usedby_lemmas names)
    case x :: rest => rest directly_usedby_lemmas names
  }

  /**
   * Repeats the one-step expansion until nothing new is added, e.g. a uses b and b uses c, so {a}
   * grows to {a,b}, then {a,b,c}, then stops. The start lemmas are included.
   */
  def all_trans_lemmas(lems: List[String]): List[String] = {
    val new_used     = lemmafct.all_trans_lemmas_h(lems, lemmainfolist)
    val new_lems     = detunion(new_used, lems)
    val lems_to_test = detdifference(new_lems, lems)

    if (lems_to_test == List())
      lems
    else
      this all_trans_lemmas new_lems
  }

  /**
   * One step in the reverse direction: names of lemmas using any of lems.
   */
  def all_transby_lemmas_h(lems: List[String]): List[String] = lemmainfolist match {
    case List() => List()
    case x :: rest if detintersection(x.usedlemmas, lems) == List() =>
      rest all_transby_lemmas_h lems
    case x :: rest =>
      detunion(List(x.lemmaname), rest all_transby_lemmas_h lems)
  }

  /**
   * Fixpoint of all_transby_lemmas_h, so it yields every transitive user plus the start lemmas.
   */
  def all_transby_lemmas(lems: List[String]): List[String] = {
    val new_usedby    = this all_transby_lemmas_h lems
    val new_lems      = detunion(new_usedby, lems)
    val lems_to_test  = detdifference(new_lems, lems)

    if (lems_to_test == List())
      lems
    else
      this all_transby_lemmas new_lems
  }

  /**
   * mapremove drops the records for which the function throws fail, so only open lemmas' names
   * remain.
   */
  def open_lemmas: List[String] = mapremove((lemma : Lemmainfo) =>
    if(lemma.openp) lemma.lemmaname else throw fail, lemmainfolist)

  def partially_proved_lemmas: List[String] = mapremove((lemma : Lemmainfo) =>
    if(lemma.partiallyprovedp) lemma.lemmaname else throw fail, lemmainfolist)

  def axiom_linfos : List[Lemmainfo] = lemmainfolist.filter(_.is_axiom)

  def user_linfos : List[Lemmainfo] = lemmainfolist.filter(_.is_userlemma)

  def obligation_linfos : List[Lemmainfo] = lemmainfolist.filter(_.mustbeprovedp)

  def proved_lemmas : List[String] =
    lemmainfolist match {
      case List() => List()
      case x :: rest if x.validp &&
                        (x.provedp || x.is_axiom) =>
        x.lemmaname :: rest.proved_lemmas
      case x :: rest => rest.proved_lemmas
    }

  /**
   * The complement of proved_lemmas: a lemma that is invalid, or valid but neither proved nor an
   * axiom.
   */
  def unproved_lemmas : List[String] = mapremove((linfo : Lemmainfo) =>
    if(!linfo.validp ||
       (!linfo.provedp &&
        !linfo.is_axiom))
      linfo.lemmaname
    else
      throw fail, lemmainfolist)

  def unproved_linfos : List[Lemmainfo] = mapremove((linfo : Lemmainfo) =>
    if(!linfo.validp ||
       (!linfo.provedp &&
        !linfo.is_axiom))
      linfo
    else
      throw fail, lemmainfolist)

  def invalid_lemmas : List[String] =
    lemmainfolist match {
      case List() => List()
      case x :: rest if x.validp => rest.invalid_lemmas
      case x :: rest             => x.lemmaname :: rest.invalid_lemmas
    }

  def invalid_linfos : List[Lemmainfo] =
    lemmainfolist match {
      case List() => List()
      case x :: rest if x.validp => rest.invalid_linfos
      case x :: rest             => x :: rest.invalid_linfos
    }

  /**
   * ch records whether any record was changed. Reaching the end with ch false throws fail, which
   * lets callers detect that nothing was removed.
   */
  def remove_trees_h(ch: Boolean): List[Lemmainfo] = lemmainfolist match {
    case List() => if(ch) List() else throw fail
    // A stored proof loses both its proof info and its proof, while stored infos alone lose only
    // the info.
    case x :: rest if x.proofstoredp =>
      x.delete_proofinfo_in_lemmainfo.delete_proof_in_lemmainfo :: rest.remove_trees_h(true)
    case x :: rest if x.infosstoredp =>
      x.delete_proofinfo_in_lemmainfo :: rest.remove_trees_h(true)
    case x :: rest =>
      x :: rest.remove_trees_h(ch)
  }


  /**
   * Names are compared with String <, i.e. code-unit order.
   */
  def sort_lemmas_by_name : List[Lemmainfo] = listfct.sortalist ((x : Lemmainfo, y : Lemmainfo) =>
    x.lemmaname < y.lemmaname, lemmainfolist)

  /**
   * markp chooses between adding and removing the feature, and localp chooses "localsimp" over
   * "simp". The changed records replace their namesakes. An empty changelinfos returns the list
   * unchanged.
   */
  def mark_simprules(localp : Boolean, markp : Boolean,
                     changelinfos : List[Lemmainfo]) : List[Lemmainfo] =
    changelinfos match {
      case List() => lemmainfolist
      case _ => {
        val new_lemmas = changelinfos.map((linfo : Lemmainfo) => {
                                            val feats = linfo.linfo_features
                                            val newfs = (if(markp) adjoin[String] _
                                                         else remove[String] _)(if(localp) "localsimp"
                                                                                else "simp", feats)
                                            linfo.set_features_linfo(newfs)})
        lemmainfolist.subst_some_linfos(new_lemmas)
      }
    }
  /**
   * Same scheme as mark_simprules, with "forward" or "localforward".
   */
  def mark_forwardrules(localp : Boolean, markp : Boolean,
                        changelinfos : List[Lemmainfo]) : List[Lemmainfo] =
    changelinfos match {
      case List() => lemmainfolist
      case _ => {
        val new_lemmas = changelinfos.map((linfo : Lemmainfo) => {
                                            val feats = linfo.linfo_features
                                            val newfs = (if(markp) adjoin[String] _
                                                         else remove[String] _)(if(localp) "localforward"
                                                                                else "forward", feats)
                                            linfo.set_features_linfo(newfs)})
        lemmainfolist.subst_some_linfos(new_lemmas)
      }
    }
  /**
   * Same scheme as mark_simprules, with "cut" or "localcut".
   */
  def mark_cutrules(localp : Boolean, markp : Boolean,
                    changelinfos : List[Lemmainfo]) : List[Lemmainfo] =
    changelinfos match {
      case List() => lemmainfolist
      case _ => {
        val new_lemmas = changelinfos.map((linfo : Lemmainfo) => {
                                            val feats = linfo.linfo_features
                                            val newfs = (if(markp) adjoin[String] _
                                                         else remove[String] _)(if(localp) "localcut"
                                                                                else "cut", feats)
                                            linfo.set_features_linfo(newfs)})
        lemmainfolist.subst_some_linfos(new_lemmas)
      }
    }
  /**
   * Same scheme, with a single "elim" feature and no local variant.
   */
  def mark_elimrules(markp : Boolean, changelinfos : List[Lemmainfo]) : List[Lemmainfo] =
    changelinfos match {
      case List() => lemmainfolist
      case _ => {
        val new_lemmas = changelinfos.map((linfo : Lemmainfo) => {
                                            val feats = linfo.linfo_features
                                            val newfs = (if(markp) adjoin[String] _
                                                         else remove[String] _)("elim", feats)
                                            linfo.set_features_linfo(newfs)})
        lemmainfolist.subst_some_linfos(new_lemmas)
      }
    }

  /**
   * ifun yields a bucket number from 1 to 6, and its bucket is read as res(pos - 1). Each record
   * is prepended, so every bucket ends up in reverse input order.
   */
  def divide_linfos_lemmagoal_rec(res : List[List[Lemmainfo]],
                                  ifun : (Lemmainfo => Int)) : List[List[Lemmainfo]] =
    lemmainfolist match {
      case List() => res
      case x :: rest =>
        val pos  = ifun(x)
        val res0 = set(pos, x :: res(pos - 1), res)
        rest.divide_linfos_lemmagoal_rec(res0, ifun)
    }


  def divide_linfos_lemmagoal : List[List[Lemmainfo]] =
    this.divide_linfos_lemmagoal_rec(List(List(), List(), List(),
                                          List(), List(), List()),
                                     linfo => {val lg = linfo.lemmagoal
                                               if(lg.seqgoalp) 1
                                               else if(lg.gengoalp) 2
                                               else if(lg.declgoalp) 3
                                               else if(lg.noethgoalp) 4
                                               else if(lg.javagoalp) 5
                                               else 6}
                                   )
}
