package kiv.java

import kiv.kivstate.Devinfo
import kiv.lemmabase.SpeclemmabasesList
import kiv.util.globaloptions

/**
 * The Java type declarations of the current unit: those of the theorem bases of the
 * specifications below it and of its own base.
 */
trait BaseDevinfo {
  self: Devinfo =>

  /** Recomputes the unit's Java type declarations and makes them the current ones. */
  def update_jktypedeclarations_devinfo: Devinfo = {
    val datas = devinfodatas
    val spec_tds = SpeclemmabasesList(datas.speclemmabases).javaclasses_of_speclemmas()
    val own_tds = devinfobase.javaclasses_of_base()
    val tds = spec_tds ::: own_tds.filterNot(spec_tds.contains(_))
    globaloptions.setcurrentjktypedeclarations(tds)
    set_devinfodatas(datas.setDatajavatypedecls(tds))
  }
}
