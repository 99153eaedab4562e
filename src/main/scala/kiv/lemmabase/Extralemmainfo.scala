package kiv.lemmabase

import kiv.spec.SpecsFctExtralemmainfo
import kiv.util.KivType

/**
 * The extra information of a lemma: its features ("simp", "localsimp", "elim", "forward",
 * "generated", ...) and its history (pairs of what happened and when). Current bases hold an
 * Extralemmainfos with an Extralinfolist and an Extralinfohist; Simplemma, Bothsimplemma and
 * Simpelimlemma are the forms of older bases.
 */
abstract class Extralemmainfo extends KivType with SpecsFctExtralemmainfo {
  def noextralemmainfop: Boolean = false
  def extralinfolistp: Boolean = false
  def extralinfohistp: Boolean = false
  def extralemmainfosp: Boolean = false
  def simplemmap: Boolean = false
  def bothsimplemmap: Boolean = false
  def simpelimlemmap: Boolean = false
  def issimplemmap: Boolean = false
  def localsimpp: Boolean = false
  def elimlemmap: Boolean = false
  def notforuse: Int = 0
  private def undef(what: String) = kiv.basic.Typeerror(List(simpleClassName + "." + what + " undefined"))
  def theextralinfolist: List[String] = throw undef("theextralinfolist")
  def theextralinfohist: List[(String, String)] = throw undef("theextralinfohist")
  def theextralemmainfos: List[Extralemmainfo] = throw undef("theextralemmainfos")

  /** the features of the lemma */
  def features: List[String] =
    if (extralinfolistp) theextralinfolist
    else if (extralemmainfosp) theextralemmainfos.foldLeft(List[String]())((res, x) => kiv.util.primitive.detunion(res, x.features))
    else if (extralinfohistp || noextralemmainfop) Nil
    else List("simp", "localsimp", "elim").filter(str => is_simpstuff_linfo_gen_obsolete_versions(str, ""))

  /** the history of the lemma */
  def histinfo: List[(String, String)] =
    if (extralinfohistp) theextralinfohist
    else if (extralemmainfosp) theextralemmainfos.flatMap(_.histinfo)
    else Nil

  /** the information with the features replaced (the history is kept) */
  def set_features_extralinfo(feats: List[String]): Extralemmainfo =
    if (extralemmainfosp)
      Extralemmainfos(Extralinfolist(feats) :: theextralemmainfos.filterNot(x => x.extralinfolistp || x.simplemmap || x.bothsimplemmap || x.simpelimlemmap))
    else if (extralinfohistp) Extralemmainfos(List(Extralinfolist(feats), this))
    else Extralinfolist(feats)

  def add_feature_extralinfo(feature: String): Extralemmainfo =
    set_features_extralinfo(kiv.util.primitive.adjoin(feature, features))

  def delete_feature_extralinfo(feature: String): Extralemmainfo =
    set_features_extralinfo(features.filterNot(_ == feature))

  /** the information with an entry added to the history */
  def add_history_extralinfo(entry: (String, String)): Extralemmainfo = {
    val hist = Extralinfohist(histinfo :+ entry)
    Extralemmainfos(List(Extralinfolist(features), hist))
  }
}

/** no extra information */
case object Noextralemmainfo extends Extralemmainfo {
  override def noextralemmainfop = true
}
/** the features of a lemma */
case class Extralinfolist(override val theextralinfolist: List[String]) extends Extralemmainfo {
  override def extralinfolistp = true
}
/** the history of a lemma */
case class Extralinfohist(override val theextralinfohist: List[(String, String)]) extends Extralemmainfo {
  override def extralinfohistp = true
}
/** several kinds of extra information */
case class Extralemmainfos(override val theextralemmainfos: List[Extralemmainfo]) extends Extralemmainfo {
  override def extralemmainfosp = true
}
