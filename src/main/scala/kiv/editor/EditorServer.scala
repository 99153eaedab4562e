package kiv.editor

/**
 * What the prover asks of an IDE editor: EditorLaunchClass calls it through the RMI stub that the IDE
 * binds, and RmiEditorServer is its remote form.
 */
trait EditorServer[A] {
  def openEditor(file: String): Unit

  def openTheorem(file: String, name: String): Unit

  def updateDevgraph(devgraphPath: String): Unit

  def gotoDefinition(file: String, op: A): Unit
}
