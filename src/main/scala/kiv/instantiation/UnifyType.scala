package kiv.instantiation

import kiv.expr._
import kiv.util._
import kiv.basic.Typeerror
import kiv.printer.Prettyprint._
import basicfuns._
import primitive._

/* Unification. */

trait UnifyType { this: Type =>

  /** Test if type matches with type subsitution.
   *
   * @param ty2 second type to match
   * @return `true', if this matches with ty2, `false' otherwise
   */
   def unifies_type(ty2: Type) : Boolean = orl({ unify_type(ty2); true }, false)

   /** Unify two types, raising a type error on failure.
    *
    * @param ty2 second type to unify
    * @param pe the expression reported in the type error
    * @return type substitution
    */
  
   def unifytype(ty2: Type, pe: PExpr) : Unify.TypeSubst =
      // Turns any unification failure into a Typeerror reporting pe.
      orl (unify_type(ty2), throw Typeerror("Internal error: Illegally typed expression " + xpp(pe)))
   
   /** Unify two types.
    *
    * @param ty2 seocond type to unfiy
    * @return the type substitution of unifying both types, or exception if not possilbe
    */
   def unify_type(ty2: Type) : Unify.TypeSubst =
      // Types that are the same object unify with the empty substitution.
      if (this eq ty2) Map() else
      this match {
        // Occurs check: a variable is never bound to a type that contains it. Such a binding could
        // not be expanded finitely.
        case tyov: TyOv => if ((tyov ne ty2) && contains_eq(ty2.typevars,tyov)) fail 
                           else Map(tyov -> ty2)
        case TyAp(tyco, tyargs) => ty2 match {
          case tyov2: TyOv => if ((tyov2 ne this) && contains_eq(typevars,tyov2)) fail
                              else Map(tyov2 -> this)
          // Constructors are compared by reference. For arity -1 the argument counts can differ,
          // so they are compared here.
          case TyAp(tyco2, tyargs2) => if ((tyco ne tyco2) || ((tyco.tycoarity == -1) && (tyargs.length != tyargs2.length))) fail
                                       else Unify.unify_typelist(tyargs,tyargs2)
        }
      }

}
