/*
 * Opens the example project, installs nat and nat-add through the recording dialog and works on
 * nat-add, then replays the recorded events onto a proxy GUIinterface. The proxy keeps each called
 * method's arguments under its name, and the checks read the unit summary, the theorem base and
 * the unit update from them.
 */
package kiv.project

import java.lang.reflect.{InvocationHandler, Method, Proxy}

import kiv.command.CommandparamConstrs.mkunitnamecmdparam
import kiv.communication.{GUIinterface, Theorem}
import kiv.kivstate.{ExampleProject, RecordingDialog}
import kiv.kivstate.RecordingDialog.run
import org.junit.Assert._
import org.junit.Test

import scala.collection.JavaConverters._

/* Working on a unit: the events the prover sends give the unit window its summary (status, used
 * units), its theorem base table, its specification text and its signature (each symbol with its specification). */
class WorkOnUnitTest {
  @Test def theUnitWindowGetsSummaryTheoremsAndSignature(): Unit = {
    ExampleProject.open()
    val dialog = RecordingDialog.install()
    val d = run(("install unit", mkunitnamecmdparam(Specname("nat"))), ("install unit", mkunitnamecmdparam(Specname("nat-add"))),
                ("work on unit", mkunitnamecmdparam(Specname("nat-add"))))
    assertEquals(Specname("nat-add"), d.devinfocurrentunit)
    var calls: Map[String, Array[AnyRef]] = Map()
    // Each call stores its argument array by method name, so a later call of the same name
    // replaces an earlier one.
    val gui = Proxy.newProxyInstance(getClass.getClassLoader, Array(classOf[GUIinterface]), new InvocationHandler {
      def invoke(p: AnyRef, m: Method, args: Array[AnyRef]): AnyRef = { calls += (m.getName -> args); null }
    }).asInstanceOf[GUIinterface]
    // Events are replayed in recorded order, so calls holds each method's last arguments.
    dialog.events.foreach(_.apply(gui))
    val summary = calls("beginUnitSummary")
    assertEquals(List("nat-add", "installed", List("nat")), List(summary(1), summary(3), summary(5).asInstanceOf[java.util.List[_]].asScala.toList))
    val theorems = calls("beginThmbase")(5).asInstanceOf[java.util.List[Theorem]].asScala.toList
    assertEquals(List(("add-zero", "⊦ n + 0 = n", "axiom")), theorems.take(1).map(t => (t.name, t.sequent, t.typ)))
    val spectext = calls("updateUnit")(1).toString
    assertTrue(spectext, spectext.contains("enrich nat with") && spectext.contains(". + . : nat × nat → nat ;"))
    // Argument 2 is a Scala list of SigEntry, keyed by symbol: "+" maps to nat-add and "+1" to
    // nat.
    val sig = calls("updateUnit")(2).asInstanceOf[List[kiv.communication.SigEntry]].map(e => e.getSigName -> e.getSpec).toMap
    assertEquals((Some("nat-add"), Some("nat")), (sig.get("+"), sig.get("+1")))
  }
}
