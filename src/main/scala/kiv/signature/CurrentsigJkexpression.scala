/*
 * Computes the signature of a Java expression tree by structural recursion, threading the
 * accumulator sht through every subterm. The expression's own jktype is added before the match
 * picks a variant. Nested calls run innermost first, so the rightmost argument's symbols reach sht
 * before the outer ones. Local variables go in through cursig_xov and fields through their field
 * spec. Object creations, constructor calls and method calls use the list helpers cursig_jkexprs
 * and cursig_jktypes.
 */
package kiv.signature

import kiv.java._
import kiv.signature.Currentsig._

trait CurrentsigJkexpression { this: Jkexpression =>

  /**
   * sht0 is the incoming accumulator, and every branch below starts from sht, which already holds
   * jktype's symbols.
   */
  def cursig(sht0: Currentsig): Currentsig = {
    val sht = jktype.cursig(sht0)
    this match {
        case Jkparenthesizedexpr(jkexpr) => jkexpr.cursig(sht)
        // The pattern variable jktype shadows the member here, so only the literal's expr is added
        // in this branch.
        case Jkliteralexpr(jktype,expr) => expr.cursig(sht)
        case Jkunaryexpr(jktype,monop,jkexpr) => jkexpr.cursig(sht)
        case Jkincdecexpr(jktype,incdecop,jkexpr) => jkexpr.cursig(sht)
        // In both cast forms the operand is walked before the target cast type.
        case primcast : Jkprimcast => primcast.jkcasttype.cursig(primcast.jkexpr.cursig(sht))
        case refcast : Jkrefcast => refcast.jkcasttype.cursig(refcast.jkexpr.cursig(sht))
        // For instanceof, the class type goes in before the operand.
        case Jkinstanceexpr(jktype,jkexpr,jkclasstype) => jkexpr.cursig(jkclasstype.cursig(sht))
        // jkexpr3 is added first, then jkexpr2, then jkexpr1.
        case Jkcondexpr(jktype,jkexpr1,jkexpr2,jkexpr3) => jkexpr1.cursig(jkexpr2.cursig(jkexpr3.cursig(sht)))
        case Jkcondbinexpr(jktype,condbinop,jkexpr1,jkexpr2) => jkexpr1.cursig(jkexpr2.cursig(sht))
        case Jkbinaryexpr(jktype,binop,jkexpr1,jkexpr2) => jkexpr1.cursig(jkexpr2.cursig(sht))
        case Jkexbinexpr(jktype,exbinop,jkexpr1,jkexpr2) => jkexpr1.cursig(jkexpr2.cursig(sht))
        // A local variable read contributes only its variable, via cursig_xov.
        case Jklocvaraccess(jktype,jkxov) => jkxov.cursig_xov(sht)
        case Jksfieldaccess(jktype,jkfieldspec) => jkfieldspec.cursig(sht)
        case Jksifieldaccess(jktype,jkexpr,jkfieldspec) => jkexpr.cursig(jkfieldspec.cursig(sht))
        // jkxov's variable is added first, then each qualifier is folded in by cursig_exprs.
        case Jkqualifiedthis(jktype,jkthisqualifiers) => cursig_exprs(jkthisqualifiers, jkxov.cursig_xov(sht))
        case Jkfieldaccess(jktype,jkexpr,jkfieldspec) => jkexpr.cursig(jkfieldspec.cursig(sht))
        case Jkarrayaccess(jktype,jkexpr1,jkexpr2) => jkexpr1.cursig(jkexpr2.cursig(sht))
        // Assignments add the right-hand expression before the assigned variable or field spec;
        // the assignop is not walked.
        case Jklocvarassign(jktype,assignop,jkxov,jkexpr) => jkxov.cursig_xov(jkexpr.cursig(sht))
        case Jksfieldassign(jktype,assignop,jkfieldspec,jkexpr) => jkfieldspec.cursig(jkexpr.cursig(sht))
        case Jksifieldassign(jktype,assignop,jkexpr1,jkfieldspec,jkexpr2) => jkexpr1.cursig(jkfieldspec.cursig(jkexpr2.cursig(sht)))
        case Jkfieldassign(jktype,assignop,jkexpr1,jkfieldspec,jkexpr2) => jkexpr1.cursig(jkfieldspec.cursig(jkexpr2.cursig(sht)))
        case Jkarrayassign(jktype,assignop,jkexpr1,jkexpr2,jkexpr3) => jkexpr1.cursig(jkexpr2.cursig(jkexpr3.cursig(sht)))
        case jkcompassign : Jkcompassign => {
          // jkexpr2 is walked first, then jkexpr1, the same order as the binary cases.
          val Jkcompassign(jktype,assignop,jkexpr1,jkexpr2) = jkcompassign
          jkexpr1.cursig(jkexpr2.cursig(sht))
        }
        // Type arguments go in first, then argument expressions, then the class name. For new
        // C(e1) with no type arguments, cursig_jktypes gets an empty list, cursig_jkexprs adds e1,
        // and then C's class name is added.
        case Jknewexpr(jktype,classname,jkexprs,jktypes) => 
          classname.cursig(cursig_jkexprs(jkexprs,cursig_jktypes(jktypes,sht)))
        case Jkqualifiednewexpr(jktype,jkexpr,classname,jkexprs,jktypes) =>
          jkexpr.cursig(classname.cursig(cursig_jkexprs(jkexprs,cursig_jktypes(jktypes,sht))))
        // Field specs go in first, then each captured local via cursig_xov, then type arguments,
        // arguments and the class name.
        case Jklocalnewexpr(jktype,classname,jkexprs,jktypes,jklocvars,jkfieldspecs) =>
          classname.cursig(cursig_jkexprs(jkexprs,cursig_jktypes(jktypes,cursig_list(_ cursig_xov _,jklocvars,cursig_exprs(jkfieldspecs,sht)))))
        // Same order as the unqualified local form, with the qualifying jkexpr added last.
        case Jkqualifiedlocalnewexpr(jktype,jkexpr,classname,jkexprs,jktypes,jklocvars,jkfieldspecs) =>
          jkexpr.cursig(classname.cursig(cursig_jkexprs(jkexprs,cursig_jktypes(jktypes,
             cursig_list(_ cursig_xov _,jklocvars,cursig_exprs(jkfieldspecs,sht))))))
        // Anonymous creation follows the same order as the local form: field specs, locals, types,
        // arguments, class name.
        case Jkanonnewexpr(jktype,classname,jkexprs,jktypes,jklocvars,jkfieldspecs) =>
          classname.cursig(cursig_jkexprs(jkexprs,cursig_jktypes(jktypes,
           (cursig_list(_ cursig_xov _,jklocvars,cursig_exprs(jkfieldspecs,sht))))))
        case Jkqualifiedanonnewexpr(jktype,jkexpr,classname,jkexprs,jktypes,jklocvars,jkfieldspecs) =>
          jkexpr.cursig(classname.cursig(cursig_jkexprs(jkexprs,cursig_jktypes(jktypes,
           (cursig_list(_ cursig_xov _,jklocvars,cursig_exprs(jkfieldspecs,sht)))))))
        // jkexprs are walked before jkclasstype.
        case Jknewarrayexpr(jktype,jkclasstype,jkexprs) => jkclasstype.cursig(cursig_jkexprs(jkexprs,sht))
        case Jkvarinitarray(jktype,jkexprs) => cursig_jkexprs(jkexprs,sht)
        // Fields are read through accessors. Order: types, arguments, class name, then jkexpr
        // last.
        case constrcall : Jkconstrcall =>
          constrcall.jkexpr.cursig(constrcall.jkclassname.cursig(cursig_jkexprs(constrcall.jkexprs,cursig_jktypes(constrcall.jktypes,sht))))
        // Here the type arguments go in before the field specs, then locals, arguments, class
        // name, jkexpr and finally jkqualexpr. This differs from the local-new forms above, which
        // start with the field specs.
        case Jkqualifiedconstrcall(jktype,jkqualexpr,jkexpr,classname,jkexprs,jktypes,jklocvars,jkfieldspecs) =>
          jkqualexpr.cursig(jkexpr.cursig(classname.cursig(cursig_jkexprs(jkexprs,
            cursig_list(_ cursig_xov _,jklocvars,cursig_exprs(jkfieldspecs,cursig_jktypes(jktypes,sht)))))))
        // Type arguments, then arguments, then the invocation mode's class names, then the
        // receiver jkexpr.
        case Jkmethodcall(jktype,jkexpr,jkimode,jkexprs,jktypes) => 
          jkexpr.cursig(jkimode.cursig(cursig_jkexprs(jkexprs,cursig_jktypes(jktypes,sht))))
      }
    }
}
