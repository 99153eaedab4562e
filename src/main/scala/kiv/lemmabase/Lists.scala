package kiv.lemmabase

import kiv.command.{CheckProofsLemmainfoList, JavacmdLemmainfoList}
import kiv.gui.ShowDavinciLemmainfoList
import kiv.java.BaseSpeclemmabasesList
import kiv.kivstate.LemmaFctLemmainfoList
import kiv.qvt.QvtSpeclemmabasesList
import kiv.rule.LemmasLemmainfoList

/** operations on lists of lemmas */
case class LemmainfoList(lemmainfolist: List[Lemmainfo])
  extends LemmaFctLemmainfoList with CheckProofsLemmainfoList with JavacmdLemmainfoList with LemmasLemmainfoList
    with ShowDavinciLemmainfoList

object LemmainfoList {
  implicit def toLemmainfoList(lemmainfolist: List[Lemmainfo]): LemmainfoList = LemmainfoList(lemmainfolist)
}

/** operations on the bases of the instances of a specification */
case class InstlemmabaseList(instlemmabaselist: List[Instlemmabase])

object InstlemmabaseList {
  implicit def toInstlemmabaseList(instlemmabaselist: List[Instlemmabase]): InstlemmabaseList = InstlemmabaseList(instlemmabaselist)
}

/** operations on the bases of the specifications below the current unit */
case class SpeclemmabasesList(speclemmabaseslist: List[Speclemmabases])
  extends BaseSpeclemmabasesList with QvtSpeclemmabasesList

object SpeclemmabasesList {
  implicit def toSpeclemmabasesList(speclemmabaseslist: List[Speclemmabases]): SpeclemmabasesList =
    SpeclemmabasesList(speclemmabaseslist)
  def toSpeclemmabaseList(speclemmabaseslist: List[Speclemmabases]): SpeclemmabasesList =
    SpeclemmabasesList(speclemmabaseslist)
}
