package kiv.editor

import java.rmi.NotBoundException
import java.rmi.registry.LocateRegistry

/**
  * Configuration values for the KIV-editor RMI-server.
  */
object EditorServerRmiConfig {
  /** The name of KIV's editor RMI-server object. */
  val RMI_NAME: String = "KIVEditor"

  /** The port of the registry for KIV's editor RMI-server object. */
  val RMI_REGISTRY_PORT: Int = 10979
}

/**
 * Every call looks up the editor again, so an IDE started after KIV is still found.
 * RemoteException shows the error dialog; NotBoundException only prints a stack trace.
 */
class EditorRmiProxy[A](displayfun : (String, String) => Unit) extends RmiEditorServer[A] {
  def openEditor(file: String): Unit = {
    try {
      getEditor.openEditor(file)
    } catch {
      case e: java.rmi.RemoteException =>
        error()
        e.printStackTrace()
      case e: NotBoundException =>
        e.printStackTrace()
    }
  }

  def openTheorem(file: String, name: String): Unit = {
    try {
      getEditor.openTheorem(file, name)
    } catch {
      case e: java.rmi.RemoteException =>
        error()
        e.printStackTrace()
      case e: NotBoundException =>
        e.printStackTrace()
    }
  }

  def updateDevgraph(devgraphPath: String): Unit = {
    /* a failed update is silently ignored */
    try {
      getEditor.updateDevgraph(devgraphPath)
    } catch {
      case _: java.rmi.RemoteException =>
        ()
      case _: java.rmi.NotBoundException =>
        ()
    }
  }

  def gotoDefinition(file: String, op: A) {
    try {
		getEditor.gotoDefinition(file, op)
	} catch {
		case x: java.rmi.RemoteException => { error(); x.printStackTrace }
		// An unbound name is ignored without output here, unlike in openEditor and openTheorem.
		case _: java.rmi.NotBoundException => ()
  	}
  }
  
  private def error() {
	displayfun("Error", "Could not connect to an IDE instance via RMI. Please start an IDE with the KIV plugin installed.")
  }

  private def getEditor: EditorServer[A] = {
    // getRegistry makes no connection; an unreachable registry only fails at lookup, as a
    // RemoteException.
    val registry = LocateRegistry.getRegistry(EditorServerRmiConfig.RMI_REGISTRY_PORT)
    /* the IDE provides an RMI-server. The server implements the EditorServer-interface. This
     * interface is shared between the IDE and KIV. KIV uses the stub, the IDE the
     * implementation. */
    val asRemote = registry.lookup(EditorServerRmiConfig.RMI_NAME)
    // The type argument is erased, so this cast does not check A.
    asRemote.asInstanceOf[EditorServer[A]]
  }
}
