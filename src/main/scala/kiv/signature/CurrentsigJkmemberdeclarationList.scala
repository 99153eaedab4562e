/*
 * Folds each member declaration of jkmemberdeclarationlist into sht, using that member's own
 * cursig.
 */
package kiv.signature

import kiv.java._
import kiv.signature.Currentsig._

trait CurrentsigJkmemberdeclarationList { this: JkmemberdeclarationList =>
  def cursig(sht: Currentsig): Currentsig =
    cursig_list[Jkmemberdeclaration](_ cursig _,jkmemberdeclarationlist,sht)
}
