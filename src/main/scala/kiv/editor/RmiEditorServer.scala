/*
 * Restates the four EditorServer operations with RemoteException declared on each, and mixes in
 * Remote so that an implementation can be reached over Java RMI.
 */
package kiv.editor

import java.rmi.Remote
import java.rmi.RemoteException

trait RmiEditorServer[A] extends EditorServer[A] with Remote {
  @throws(classOf[RemoteException])
  override def openEditor(file: String): Unit

  @throws(classOf[RemoteException])
  override def openTheorem(file: String, name: String): Unit

  @throws(classOf[RemoteException])
  override def updateDevgraph(devgraphPath: String): Unit

  @throws(classOf[RemoteException])
  override def gotoDefinition(file: String, op: A): Unit
}
