package kiv.prog

import kiv.kivstate.{Datamodule, Datapdl, Devinfo}
import kiv.util.primitive.{detunion, detunionmap}

/** The program declarations of the current unit. */
trait ProgFctDevinfo { self: Devinfo =>

  /**
   * The procedure declarations visible in the current unit: those of its specification (with its
   * subspecifications) and those of the implementation of a module.
   */
  def get_global_procdecls: List[Procdecl] = {
    val specpdecls = devinfotopspec.specdecls.filterNot(_.reddeclarationp).map(_.declprocdecl())
    val datapdecls = devinfosysinfo.sysdatas.datadata match {
      case Datamodule(_, pdls) => detunionmap((pdl: Pdl) => pdl.procdecllist1, pdls)
      case Datapdl(pdl) => pdl.procdecllist1
      case _ => Nil
    }
    detunion(specpdecls, datapdecls)
  }
}
