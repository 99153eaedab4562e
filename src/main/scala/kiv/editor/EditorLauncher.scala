package kiv.editor

import java.rmi.{NotBoundException, RemoteException}
import java.rmi.registry.LocateRegistry
import java.rmi.server.UnicastRemoteObject

/**
 * Makes the prover's file change callback known to an IDE: the callback is bound in the editor's RMI
 * registry on this machine, where the IDE looks it up. Without a running registry (no IDE)
 * the prover works on alone.
 */
object EditorLauncher {

  /** The name the callback is bound under in the editor's registry. */
  val RMI_CALLBACK_NAME = "KIVCallback"

  def registerCallback(callback: KivCallback): Unit = {
    try {
      val registry = LocateRegistry.getRegistry(EditorServerConfig.RMI_REGISTRY_PORT)
      registry.rebind(RMI_CALLBACK_NAME, callback.asInstanceOf[java.rmi.Remote])
    } catch {
      case _: RemoteException =>
        println("EditorLauncher: no editor registry on port " + EditorServerConfig.RMI_REGISTRY_PORT +
          ", running without IDE callback")
    }
  }

  def unregisterCallback(callback: KivCallback): Unit = {
    try {
      val registry = LocateRegistry.getRegistry(EditorServerConfig.RMI_REGISTRY_PORT)
      registry.unbind(RMI_CALLBACK_NAME)
    } catch {
      case _: RemoteException =>
      case _: NotBoundException =>
    }
    try {
      UnicastRemoteObject.unexportObject(callback.asInstanceOf[java.rmi.Remote], true)
    } catch {
      case _: java.rmi.NoSuchObjectException =>
    }
  }
}
