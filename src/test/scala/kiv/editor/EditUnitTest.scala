/*
 * Binds a recording IDE in a registry created on the editor's RMI port. It then runs a windowless
 * session that edits unit nat and exits, and checks that openEditor received only nat's
 * specification file from the copied project.
 */
package kiv.editor

import java.rmi.registry.LocateRegistry
import java.rmi.server.UnicastRemoteObject

import kiv.command.CommandparamConstrs.{mknullcmdparam, mkunitnamecmdparam}
import kiv.kivstate.{ExampleProject, Options, startkiv}
import kiv.project.Specname
import org.junit.Assert._
import org.junit.Test

/* "Edit" on a unit of the devgraph asks the IDE bound in the editor's registry to open the unit's specification file. */
class EditUnitTest {
  class Ide extends UnicastRemoteObject with RmiEditorServer[Any] {
    var opened: List[String] = Nil
    /**
     * Appends in call order, so the assertion also fails if the file was opened twice.
     */
    def openEditor(file: String): Unit = opened = opened :+ file
    def openTheorem(file: String, name: String): Unit = ()
    def updateDevgraph(devgraphPath: String): Unit = ()
    def gotoDefinition(file: String, op: Any): Unit = ()
  }

  @Test def editUnitOpensItsSpecificationInTheIde(): Unit = {
    val registry = LocateRegistry.createRegistry(EditorServerConfig.RMI_REGISTRY_PORT)
    try {
      val ide = new Ide
      registry.rebind(EditorServerConfig.RMI_NAME, ide)
      val dir = ExampleProject.open()
      startkiv.start_ncosi(List(("edit unit", mkunitnamecmdparam(Specname("nat"))), ("Exit KIV", mknullcmdparam)),
        Options.default_options, true, true, true)
      assertEquals(List(dir.resolve("specs/nat/specification.utf8").toString), ide.opened)
      // Unexporting the IDE here, and the registry in finally, frees the port for later tests that
      // create a registry on it.
      UnicastRemoteObject.unexportObject(ide, true)
    } finally UnicastRemoteObject.unexportObject(registry, true)
  }
}
