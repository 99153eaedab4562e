/*
 * Checks that registering the file-change callback does not fail when no registry runs. With a
 * registry on the editor port, the callback is bound under RMI_CALLBACK_NAME, reachable through
 * its stub, and unbound again by unregisterCallback.
 */
package kiv.editor

import java.rmi.NotBoundException
import java.rmi.registry.LocateRegistry
import java.rmi.server.UnicastRemoteObject

import org.junit.Assert._
import org.junit.Test

/* At start-up the prover binds its file-change callback in the IDE's registry, if one runs. */
class EditorLauncherTest {
  class Changes extends UnicastRemoteObject with KivCallback {
    var seen: List[String] = Nil
    def fileChange(absolutePaths: List[String]): Unit = seen = seen ::: absolutePaths
  }

  /**
   * Passes only if neither call throws while no registry is running.
   */
  @Test def startGoesOnWithoutRegistry(): Unit = {
    val cb = new Changes
    EditorLauncher.registerCallback(cb)
    EditorLauncher.unregisterCallback(cb)
  }

  @Test def callbackReachableThroughRegistry(): Unit = {
    val registry = LocateRegistry.createRegistry(EditorServerConfig.RMI_REGISTRY_PORT)
    try {
      val cb = new Changes
      EditorLauncher.registerCallback(cb)
      val stub = registry.lookup(EditorLauncher.RMI_CALLBACK_NAME).asInstanceOf[KivCallback]
      stub.fileChange(List("/p/specs/list/specification.utf8"))
      assertEquals(List("/p/specs/list/specification.utf8"), cb.seen)
      EditorLauncher.unregisterCallback(cb)
      // Only a NotBoundException counts as success; a lookup that still returns the stub fails the
      // test.
      try { registry.lookup(EditorLauncher.RMI_CALLBACK_NAME); fail("still bound") }
      catch { case _: NotBoundException => }
    } finally UnicastRemoteObject.unexportObject(registry, true)
  }
}
