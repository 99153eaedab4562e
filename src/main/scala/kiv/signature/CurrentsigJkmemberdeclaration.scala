/*
 * Computes the signature of one class member, threaded through sht. A field adds its field spec
 * and then its type. Methods and constructors walk the body block first, then each throws entry,
 * then the parameters via cursig_jkparams, and methods add the return type last. Modifier flags
 * and jkident are not walked. Initializers and nested class members delegate to the wrapped value.
 */
package kiv.signature

import kiv.java._
import kiv.signature.Currentsig._

trait CurrentsigJkmemberdeclaration {   this: Jkmemberdeclaration =>
  def cursig(sht: Currentsig): Currentsig = this match {
        case Jkfielddeclaration(jkfd_static,jkfd_final,jkfd_type,jkfd_fieldspec,jkfd_attr) => jkfd_type.cursig(jkfd_fieldspec.cursig(sht))
        case Jkmethoddeclaration(jkmd_static,jkmd_abstract,jkfinal,jkstrict,jkmd_type,jkident,jkmd_params,jkmd_throws,jkmd_block) =>
          jkmd_type.cursig(cursig_jkparams(jkmd_params,cursig_list[kiv.expr.Expr](_ cursig _,jkmd_throws,jkmd_block.cursig(sht))))
        case Jkconstructordeclaration(jkcd_mod,jkcd_ident,jkcd_params,jkcd_throws,jkcd_block) =>
          cursig_jkparams(jkcd_params,cursig_list[kiv.expr.Expr](_ cursig _,jkcd_throws,jkcd_block.cursig(sht)))
        case Jkinstanceinitializer(jkinstanceinitializer) => jkinstanceinitializer.cursig(sht)
        case Jkstaticinitializer(jkstaticinitializer) => jkstaticinitializer.cursig(sht)
        case Jkmemberdeclclass(jkclassname) => jkclassname.cursig(sht)
      }
}
