package kiv.editor

/**
 * Remote callback that is notified about changed files.
 */

@remote
trait KivCallback {
  /**
   * Paths are absolute, and one call may report several changed files.
   */
  def fileChange(absolutePaths: List[String])
}
