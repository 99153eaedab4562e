/*
 * Collects all variables and the free variables of class members: initializers, fields, methods,
 * constructors and nested class declarations. allvrs extends a caller's list like the expression
 * version. free_jkmemberdeclaration starts empty and decides per member what is bound. Instance
 * code binds the this variable from allvars.this_variable and its parameters, while static
 * initializers and fields bind nothing. Nested class declarations yield nothing in both methods.
 */
package kiv.expr

import kiv.java._
import kiv.util.primitive.adjoinmap

trait AllvarsJkmemberdeclaration { this: Jkmemberdeclaration =>

  /**
   * Member parts are chained innermost first, so for a method the block is searched before the
   * parameters, throws and result type.
   */
  def allvrs(vars: List[Xov]): List[Xov] = this match {
    /*NEW: JAVA ********************************************************************************************************************************************/
    case Jkinstanceinitializer(jkinstanceinitializer) => jkinstanceinitializer.allvrs(vars)
    case Jkstaticinitializer(jkstaticinitializer) => jkstaticinitializer.allvrs(vars)
    case Jkfielddeclaration(jkfd_modifiers,jkfd_type,jkfd_fieldspec,_) => jkfd_type.allvrs(jkfd_fieldspec.allvrs(vars))
    case Jkmethoddeclaration(jkmd_modifiers,jkmd_type,jkmd_methodspec,jkmd_params,jkmd_throws,jkmd_block) =>
      // The parameters, body, result type and throws are visited. The modifiers are
      // skipped here.
      jkmd_type.allvrs(adjoinmap[Expr, List[Xov]](_.allvrs(_), jkmd_throws, adjoinmap[Jkparameter, List[Xov]](_.allvrs(_), jkmd_params, jkmd_block.allvrs(vars))))
    // The constructor's class name is not visited, only its throws, parameters and block.
    case Jkconstructordeclaration(jkcd_modifiers,jkcd_classname,jkcd_params,jkcd_throws,jkcd_block) =>
      adjoinmap[Expr, List[Xov]](_.allvrs(_), jkcd_throws, adjoinmap[Jkparameter, List[Xov]](_.allvrs(_), jkcd_params, jkcd_block.allvrs(vars)))
    case Jkmemberdeclclass(jkclassdecl) =>
      vars //LOCAL java class declaration does not bind variables
    /*END **************************************************************************************************************************************************/
  }

  def free_jkmemberdeclaration: List[Xov] = this match {
    /*NEW: JAVA ********************************************************************************************************************************************/
    case Jkinstanceinitializer(jkinstanceinitializer) => jkinstanceinitializer.fre_jkstatement(allvars.this_variable)
    // A static initializer has no this, so its body is checked against an empty bound list.
    case Jkstaticinitializer(jkstaticinitializer) => jkstaticinitializer.fre_jkstatement(Nil)
    // Field declarations bind nothing, so every variable of the type and field spec counts as
    // free.
    case Jkfielddeclaration(jkfd_modifiers,jkfd_type,jkfd_fieldspec,_) => jkfd_type.allvrs(jkfd_fieldspec.allvrs(Nil))
    case Jkmethoddeclaration(jkmd_modifiers,jkmd_type,jkmd_methodspec,jkmd_params,jkmd_throws,jkmd_block) =>
      val ps = jkmd_params.map(p => p.jkparamtype.expr)
      // Non-static methods bind this, if the signature holds such a variable, plus each
      // parameter's jkxov. Static methods bind only the parameters. Parameter types are searched
      // unbound through ps, and throws likewise.
      val vs = if (!jkmd_modifiers.contains(JavaConstrs.mkjstatic)) allvars.this_variable:::jkmd_params.map(p => p.jkxov)
               else jkmd_params.map(p => p.jkxov)
      jkmd_type.allvrs(adjoinmap[Expr, List[Xov]](_.allvrs(_), ps, adjoinmap[Expr, List[Xov]](_.allvrs(_),jkmd_throws, jkmd_block.fre_jkstatement(vs))))
    case Jkconstructordeclaration(jkcd_modifiers,jkcd_classname,jkcd_params,jkcd_throws,jkcd_block) =>
      val ps = jkcd_params.map(p => p.jkparamtype.expr)
      // Constructors always bind this and the parameters, with no check for a static modifier.
      val vs = allvars.this_variable:::jkcd_params.map(p => p.jkxov)
      adjoinmap[Expr, List[Xov]](_.allvrs(_), ps, adjoinmap[Expr, List[Xov]](_.allvrs(_),jkcd_throws, jkcd_block.fre_jkstatement(vs)))
    case Jkmemberdeclclass(jkclassdecl) =>
      Nil //LOCAL java class declaration does not bind variables
    /*END **************************************************************************************************************************************************/
  }

}
