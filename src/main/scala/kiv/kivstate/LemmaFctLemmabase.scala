/*
 * Operations on a whole lemma base. They filter, sort and invalidate its lemma list, build use
 * graphs from the lemmas' used-lemma names, and read or replace the spec-heuristic and "javafile"
 * entries in its extra data. Each update returns a new base built with the set* methods. Several
 * steps wrap their work in orl, so a failure leaves the base unchanged.
 */
package kiv.kivstate

import kiv.lemmabase._
import kiv.lemmabase.LemmainfoList.toLemmainfoList
import kiv.util._
import kiv.util.basicfuns
import kiv.util.basicfuns._
import kiv.util.primitive._

trait LemmaFctLemmabase {
  this : Lemmabase =>

  def users_of(lem_name : String) : List[Lemmainfo] =
    thelemmas.filter((x : Lemmainfo) => x.usedlemmas.contains(lem_name))

  /**
   * Only lemmas whose name matches get v adjoined to their validity; all others are returned as
   * they are.
   */
  def make_invalid(lem_name : String, v : Validstate) : Lemmabase =
    setThelemmas(thelemmas.map ((x : Lemmainfo) => if(lem_name == x.lemmaname)
                                                     x.setValidity(adjoin(v, x.validity))
                                                   else x))

  /**
   * remove_trees_h(false) fails when no lemma had a stored proof or info, and orl then returns
   * this base unchanged.
   */
  def remove_trees_from_base : Lemmabase =
    orl(setThelemmas(thelemmas.remove_trees_h(false)),
        this)

  /**
   * Order becomes axioms, then proof obligations, each in their existing order, then all remaining
   * lemmas sorted by name.
   */
  def sort_lemmas_base(options : Options) : Lemmabase =
    if(options.dontsorttheoremsinbasep) this
    else {
      val lems = thelemmas
      val axs  = lems.filter(_.is_axiom)
      val pos  = lems.filter(_.mustbeprovedp)
      val rest = lems.filterNot((lem : Lemmainfo) => lem.is_axiom || lem.mustbeprovedp)

      val s_axs  = axs
      val s_pos  = pos
      val s_rest = rest.sort_lemmas_by_name
      setThelemmas(s_axs ::: s_pos ::: s_rest)
    }

  def all_features_base : List[String] =
    thelemmas.foldLeft(List[String]())((res : List[String], linfo : Lemmainfo) =>
                          detunion(res, linfo.linfo_features))

  def convert_linfo_from_axiom_to_theorem_in_base(lem_name : String) : Lemmabase =
    setThelemmas(thelemmas.map((x : Lemmainfo) => if(lem_name == x.lemmaname)
                                                    x.convert_linfo_from_axiom_to_theorem
                                                  else x
                              )).setSavelemmasp(true)
  
  /**
   * Invalid lemmas get no outgoing edges, so their used lemmas never count as dependencies. In the
   * shown callers, ._1 is read as "uses" and ._2 as "used by".
   */
  def compute_lemma_hierarchy : (scala.collection.mutable.HashMap[String, List[String]],
                                 scala.collection.mutable.HashMap[String, List[String]]) = {
    val gra = thelemmas.map((x : Lemmainfo) => (x.lemmaname, if(!x.validp) List()
                                                              else x.usedlemmas))
    hashfuns.graph_hierarchy(gra)
  }

  def lemma_dependency : (List[String], List[scala.Tuple2[String, String]]) = {
    val gra = thelemmas.map((x : Lemmainfo) => (x.lemmaname, if(!x.validp) List()
                                                              else x.usedlemmas))
    // Flattens each (name, used) entry into edges (user, usedlemma); e.g. a using b and c gives
    // (a,b),(a,c).
    val pali = primitive.mapcan((elem : scala.Tuple2[String, List[String]]) =>
                                  elem._2.map((y : String) => (elem._1, y)),
                                gra)
    topsortfct.topsort_abort(pali)
  }

  def all_trans_proved_hierarchy[A](lem_hier : scala.Tuple2[scala.collection.mutable.HashMap[String, List[String]],
                                                             A]) : List[String] = {
    // Proved means valid and either an axiom or proved. Such a lemma is kept only if nothing it
    // uses transitively is unproved.
    val dlems        = primitive.divide((x : Lemmainfo) => x.validp && (x.is_axiom || x.provedp), thelemmas)
    val proved_lems  = dlems._1.map((x : Lemmainfo) => x.lemmaname)
    val unproved_lems = dlems._2.map((x : Lemmainfo) => x.lemmaname)
    proved_lems.filter(p_lem => {
                         val all_used = lemmafct.trans_uses_hierarchy(p_lem, lem_hier)
                         detintersection(all_used, unproved_lems).isEmpty
                       })
  }

  /**
   * A save is needed if it was requested or any lemma was added or modified.
   */
  def base_needs_savep : Boolean =
    savelemmasp || !(modifiedlemmas.isEmpty) || !(addedlemmas.isEmpty)

  def get_specheuinfo_base : Extralemmabase =
    extralemmabase.get_specheuinfo_extralemmabase

  /**
   * Any existing spec-heuristic entries are dropped, and spec_heu is put at the front of the list.
   */
  def set_specheuinfo_base(spec_heu : Extralemmabase) : Lemmabase = {
    var xs = if(extralemmabase.extralemmabaselistp) extralemmabase.extralemmabaselist
             else if (extralemmabase.noextralemmabasep) List() else List(extralemmabase)
    xs = xs.filterNot((x : Extralemmabase) => x.specheuinfop)
    val xn = Extralemmabaselist(spec_heu :: xs)
    setExtralemmabase(xn)
  }

  /**
   * Fails when the extra data is not a list, or when the list has no "javafile" Java info.
   */
  def get_javafile_javainfo_base : Extralemmabase = {
    val xb = this.extralemmabase
    if(xb.extralemmabaselistp)
      primitive.find((x : Extralemmabase) => x.extralemmabasejavainfop &&
                                             x.extralemmabasejavainfotype == "javafile",
                     xb.extralemmabaselist)
    else throw basicfuns.fail
  }

  /**
   * Any older "javafile" Java info is replaced by one carrying longtime, placed at the front.
   */
  def set_javafile_javaextralemmabaseinfo(longtime : Long) : Lemmabase = {
    var xs = if(extralemmabase.extralemmabaselistp) extralemmabase.extralemmabaselist
             else if (extralemmabase.noextralemmabasep) List() else List(extralemmabase)
    xs = xs.filterNot((x : Extralemmabase) => x.extralemmabasejavainfop &&
                                              x.extralemmabasejavainfotype == "javafile")
    val xn = Extralemmabaselist(Extralemmabasejavainfo("javafile", longtime) :: xs)
    setExtralemmabase(xn)
  }

  /**
   * Lemmas added or modified here override same-named lemmas in new_base. Lemmas found only here
   * are appended. If any step fails, this base is returned unchanged.
   */
  def merge_lemmabase(new_base : Lemmabase) : Lemmabase =
    orl({
          val mod_lem_names = detunion(addedlemmas, modifiedlemmas)
          val mod_lems      = thelemmas.get_some_lemmas(mod_lem_names)

          val new_lems      = new_base.thelemmas.merge_lemmas_h(mod_lem_names, mod_lems)

          this.setThelemmas(new_lems).
               setLemmadecls(lemmafct.merge_lemmadecls(new_base.lemmadecls, this.lemmadecls)).
               setExtralemmabase(extralemmabase.merge_extralemmabase(new_base.extralemmabase))
        },
        this
    )
}
