package kiv.instantiation

import kiv.expr._
import kiv.util._
import basicfuns._
import listfct._
import primitive._

/* Unification. */

object Unify {
   
   // ************************* Bindings *************************

   /**
    * Getting the binding of a variable
    * @param v the variable in question
    * @param su a substitution
    * @return `\texttt{su}(v)', the binding for `v' in `su'.
    */
   def bindingof(v: Xov, su: List[(Xov,Expr)]) : Expr = orl(assocsnd(v,su), v)

   
   // ****************** Type Unification ******************

   /** Unify a list of optional types, ignoring the absent ones.
    *
    * @param opttypes the optional types to unify
    * @param pe the expression reported if unification fails
    * @return the unified type
    */
   
   def unifyopttypes(opttypes: List[Option[Type]], pe: PExpr) : Option[Type] = 
      // Folding from None skips absent types, so an empty or all-None list yields None and a
      // single Some is returned unchanged.
      opttypes.foldLeft[Option[Type]](None)((optty1,optty2) => unifyopttype(optty1, optty2, pe))

   def unifyopttype(optty1: Option[Type], optty2: Option[Type], pe: PExpr) : Option[Type] = {
      optty1 match {
         case Some(ty1) => optty2 match {
            // A failed unification throws a Typeerror naming pe. Otherwise the result is ty1 with
            // the substitution applied.
            case Some(ty2) => val su = ty1.unifytype(ty2, pe)
               Some(ty1.typesubst(su))
            case None => optty1
         }
         case None => optty2
      }
   }
   
   type TypeSubst = Map[TyOv, Type]
   /**
    * Each pair is unified after applying the bindings gathered so far, and the new bindings are
    * composed onto them. zip silently drops the extra types of the longer list.
    */
   def unify_typelist(tys1: List[Type], tys2: List[Type]) : TypeSubst = 
      (tys1 zip tys2).foldLeft(Map[TyOv, Type]())((su,typ) => 
         compose(applysu(su,typ._1).unify_type(applysu(su,typ._2)), su))

   /**
    * The length check is needed because zip truncates. A failed unification gives false.
    */
   def unifies_typelist(tys1: List[Type], tys2: List[Type]) : Boolean = {
      (tys1.length == tys2.length) && orl({ unify_typelist(tys1, tys2); true }, false)
   }
   
   def applysu(su: TypeSubst, ty: Type) : Type = {
      ty match {
        // The lookup is one level deep: the bound type is not itself substituted again.
        case tyov : TyOv => su.getOrElse(tyov, tyov)
        case TyAp(tyco, tyargs) => TyAp(tyco, tyargs.map(ty1 => applysu(su, ty1)))
      }
   }

   // ****************************************************

   /** Apply a substitution to an expression.
    * @param su a substitution
    * @param e1 an expression
    * @return `\texttt{su}(\texttt{e1})', the application of `su' to `e1'.
    */
   def applysu(su: List[(Xov,Expr)], e1: Expr) : Expr =
   {  import ExprConstrs._
      if (e1.xovp) bindingof(e1.asInstanceOf[Xov],su)
      else if (e1.app) mkap(applysu(su, e1.fct), applysul(su, e1.termlist))
      else e1
   }

   /** Apply a substitution to a list of expressions.
    * @param su a substitution
    * @param el a list of expressions
    * @return applies `\texttt{su}' to every expression in `el'.
    */
   def applysul(su: List[(Xov,Expr)], el: List[Expr]) : List[Expr] = el.map(e1 => applysu(su,e1))

   // compose(su1, su2) = su ===> su(e) = su1(su2(e))
   def compose(su1: List[(Xov,Expr)], su2: List[(Xov,Expr)]) : List[(Xov,Expr)] =
      // Entries from su2 come first, with su1 already applied to their bindings.
      su2.map(pa => (pa._1,applysu(su1,pa._2))) ::: su1
    
   def compose(su1: TypeSubst, su2: TypeSubst) : TypeSubst = 
      // On duplicate keys the right operand of ++ wins, so su2's rewritten bindings override
      // su1's.
      su1 ++ su2.map(pa => (pa._1,applysu(su1,pa._2)))
   
   /** Test, ob Variable in Formel vorkommt (und nicht bloss selbe Variable).
    * @param v Eine Logische Variable
    * @param e Ein Ausdruck
    * @return `true', if `v' occurs in `e' and is not `e' itself, `false' otherwise.
    */
   def occurs(v: Xov, e: Expr) : Boolean = (v ne e) && contains_eq(e.free,v)

   // ****************** Expression Unification ******************

   /** The most general unifier of the pairs of expressions that binds only variables of domvars,
    *  extending su (applied to the pairs first). Applications are unified by their functions and
    *  arguments, other expressions must be equal under the substitution; fails if there is none.
    *  The result is idempotent: no bound term contains a bound variable.
    */
   def unify_exprs(pairs: List[(Expr,Expr)], domvars: List[Xov], su: List[(Xov,Expr)]) : List[(Xov,Expr)] =
     pairs match {
       case Nil => su
       case (e1, e2) :: rest =>
         val a = applysu(su, e1)
         val b = applysu(su, e2)
         def bindable(v: Expr, t: Expr): Boolean =
           v.xovp && contains_eq(domvars, v) && v.typ == t.typ && !occurs(v.asInstanceOf[Xov], t)
         if (a == b) unify_exprs(rest, domvars, su)
         else if (bindable(a, b)) unify_exprs(rest, domvars, compose(List((a.asInstanceOf[Xov], b)), su))
         else if (bindable(b, a)) unify_exprs(rest, domvars, compose(List((b.asInstanceOf[Xov], a)), su))
         else if (a.app && b.app && a.termlist.length == b.termlist.length)
           unify_exprs((a.fct, b.fct) :: a.termlist.zip(b.termlist) ::: rest, domvars, su)
         else fail()
     }

}
