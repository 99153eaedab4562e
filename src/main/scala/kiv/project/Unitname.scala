package kiv.project

import kiv.basic.Typeerror
import kiv.fileio.Directory
import kiv.graph.DavincigraphUnitname
import kiv.util.KivType

/**
 * The name of a unit of the development graph: a specification (Specname), a module
 * (Modulename) or, in lists of units, a project (Aname).
 */
abstract class Unitname extends KivType with kiv.communication.IUnitname with DavincigraphUnitname with LocksUnitname with PopuptestsUnitname with kiv.latex.LatexPrintUnitname {
  def theuname: String

  def specnamep: Boolean = false
  def modulenamep: Boolean = false
  def anamep: Boolean = false

  def theunitname: String = theuname
  def name: String = theuname
  def moduleunitp(): Boolean = modulenamep
  def specunitp(): Boolean = specnamep

  /** The directory of the unit relative to its project, "specs/<name>" or "mods/<name>". */
  def diruname: String = throw new Typeerror(List(simpleClassName + ".diruname undefined"))

  /** The unit's directory in the current project. */
  def localunitdir: Directory = Directory(diruname + "/")

  /** The label of the unit's node in the development graph, "<name>-spec" or "<name>-module". */
  def davincilabel: String = if (modulenamep) theuname + "-module" else theuname + "-spec"

  def pp_unitname(): String =
    if (modulenamep) "Module " + theuname
    else if (specnamep) "Specification " + theuname
    else "Project " + theuname
}

object Unitname {
  /** Stands for no unit (an Aname with an empty name). */
  val nounitname: Unitname = Aname("")
}
