// Placeholder: the content of this translation is not part of the tree; it is not available (see README).
package kiv.gui

import kiv.basic.Usererror

object ExprToPathGetter {
  def ExprToPath(path: String): String = throw Usererror(List("ExprToPath is not part of this build"))
}
