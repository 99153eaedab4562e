package kiv.editor

/**
 * The Configuration object for the Editor Server
 *
 */
object EditorServerConfig {

  /**
   * The Name in the Name Resolution list for the Editor. Must be same for the Client and the Server
   */
  val RMI_NAME = "KIVEditor"

  /**
   * The Port in the Name Resolution list for the Editor.
   */
  val RMI_REGISTRY_PORT = 10979

  /**
   * The number of retries the client can use to get cop access.
   */
  val NR_RETRIES = 3
}
