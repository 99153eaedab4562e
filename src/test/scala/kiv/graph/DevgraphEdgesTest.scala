package kiv.graph

import kiv.command.CommandparamConstrs.mkunitnamecmdparam
import kiv.communication.{GraphListener, WindowProjectEvent}
import kiv.gui.DialogFactory
import kiv.kivstate.{ExampleProject, RecordingDialog, TypingDialog}
import kiv.kivstate.RecordingDialog.run
import kiv.project.{Devmod, Specname, Unitinstalled}
import org.junit.Assert._
import org.junit.Test

/* Installing a specification redraws its node's edges: the edge from nat-add to the module
 * implementing it (nat-add-impl) stays in the project's graph. */
class DevgraphEdgesTest {
  @Test def installKeepsTheEdgeToTheModule(): Unit = {
    ExampleProject.open()
    RecordingDialog.install()
    run(("install unit", mkunitnamecmdparam(Specname("nat"))), ("install unit", mkunitnamecmdparam(Specname("nat-add"))))
    var edges: List[String] = Nil
    GraphUpdate.getGraphListenableByName("partial-tests").register(new GraphListener {
      def update(nn: Array[String], on: Array[String], ne: Array[String], oe: Array[String], c: Array[String],
                 t: Array[String], f: Array[String]): Unit = edges = ne.toList })
    assertTrue(edges.toString, edges.contains("nat-add-spec|nat-add-impl-module"))
  }

  /* Project > Name: the project window opens anew under the new name, the name the graph is sent under. */
  @Test def renamedProjectIsShownUnderItsNewName(): Unit = {
    ExampleProject.open()
    val dia = new TypingDialog(List("renamed"))
    DialogFactory.setDialog(dia)
    run(RecordingDialog.line("Project Name"))
    assertTrue(dia.events.toString, dia.events.exists { case WindowProjectEvent("renamed", _, _) => true case _ => false })
  }

  /* A node the graph drops (a deleted unit) is not drawn again when a hidden node is unhidden. */
  @Test def unhideDrawsNoDroppedNode(): Unit = {
    val g = new jkiv.graphlistener.GraphWrapper
    val none = Array[String]()
    g.update(none, none, Array("a|b"), none, none, Array("a|a", "b|b", "c|c"), none)
    g.update(none, Array("c"), none, none, none, none, none)
    g.hideNodes(java.util.Collections.singleton("a"))
    g.hideNodes(java.util.Collections.emptySet[String]())
    assertEquals(2, g.getGraph.getChildVertices(g.getGraph.getDefaultParent).length)
  }

  /* A library module's node is colored from the module's own status. */
  @Test def libraryModuleIsDrawnAsLibrary(): Unit = {
    val mod = Devmod("m", "", "s", "i", true, "lib", Unitinstalled, None, Nil, Nil)
    assertEquals(davincigraph.module_color_lib, mod.devmodstat_color)
  }
}
