package kiv.signature

import kiv.java._
import kiv.signature.Currentsig._

trait CurrentsigJkexpression { this: Jkexpression =>

  /**
   * For every variant the expression's own jktype is walked first. Sub-expressions then receive
   * that extended sht, not sht0.
   */
  def cursig(sht0: Currentsig): Currentsig = {
    // Because this runs first, leaf expressions such as variable accesses still contribute their
    // type's symbols.
    val sht = jktype.cursig(sht0)
    this match {
        case Jkparenthesizedexpr(jkexpr,_) => jkexpr.cursig(sht)
        // The jktype bound in these patterns shadows the member, and it is not walked a second
        // time.
        case Jkliteralexpr(expr,_) => expr.cursig(sht)
        case Jkunaryexpr(monop,jkexpr,_) => jkexpr.cursig(sht)
        case Jkincdecexpr(incdecop,jkexpr,_) => jkexpr.cursig(sht)
        case primcast : Jkprimcast => primcast.jkcasttype.cursig(primcast.jkexpr.cursig(sht))
        case refcast : Jkrefcast => refcast.jkcasttype.cursig(refcast.jkexpr.cursig(sht))
        case Jkinstanceexpr(jkexpr,jkclasstype,_) => jkexpr.cursig(jkclasstype.cursig(sht))
        case Jkcondexpr(jkexpr1,jkexpr2,jkexpr3,_) => jkexpr1.cursig(jkexpr2.cursig(jkexpr3.cursig(sht)))
        case Jkcondbinexpr(jkexpr1,condbinop,jkexpr2,_) => jkexpr1.cursig(jkexpr2.cursig(sht))
        case Jkbinaryexpr(jkexpr1,binop,jkexpr2,_) => jkexpr1.cursig(jkexpr2.cursig(sht))
        case Jkexbinexpr(jkexpr1,exbinop,jkexpr2,_) => jkexpr1.cursig(jkexpr2.cursig(sht))
        case Jklocvaraccess(jkxov,_) => jkxov.cursig_xov(sht)
        case Jksfieldaccess(jkfieldspec,_) => jkfieldspec.cursig(sht)
        case Jksifieldaccess(jkexpr,jkfieldspec,_) => jkexpr.cursig(jkfieldspec.cursig(sht))
        // The expression's own jkxov is added first, and then the qualifiers are folded in through
        // cursig_exprs.
        case Jkqualifiedthis(jkthisqualifiers,_,_) => cursig_exprs(jkthisqualifiers, jkxov.cursig_xov(sht))
        case Jkfieldaccess(jkexpr,jkfieldspec,_) => jkexpr.cursig(jkfieldspec.cursig(sht))
        case Jkarrayaccess(jkexpr1,jkexpr2,_) => jkexpr1.cursig(jkexpr2.cursig(sht))
        case Jklocvarassign(jkxov,jkexpr,_) => jkxov.cursig_xov(jkexpr.cursig(sht))
        case Jksfieldassign(jkfieldspec,jkexpr,_) => jkfieldspec.cursig(jkexpr.cursig(sht))
        case Jksifieldassign(jkexpr1,jkfieldspec,jkexpr2,_) => jkexpr1.cursig(jkfieldspec.cursig(jkexpr2.cursig(sht)))
        case Jkfieldassign(jkexpr1,jkfieldspec,jkexpr2,_) => jkexpr1.cursig(jkfieldspec.cursig(jkexpr2.cursig(sht)))
        case Jkarrayassign(jkexpr1,jkexpr2,jkexpr3,_) => jkexpr1.cursig(jkexpr2.cursig(jkexpr3.cursig(sht)))
        case jkcompassign : Jkcompassign => {
          val Jkcompassign(jkexpr1,assignop,jkexpr2,_) = jkcompassign
          jkexpr1.cursig(jkexpr2.cursig(sht))
        }
        case Jknewexpr(classname,jkexprs,jktypes,_) => 
          classname.cursig(cursig_jkexprs(jkexprs,cursig_jktypes(jktypes,sht)))
        case Jkqualifiednewexpr(jkexpr,classname,jkexprs,jktypes,_) =>
          jkexpr.cursig(classname.cursig(cursig_jkexprs(jkexprs,cursig_jktypes(jktypes,sht))))
        case Jklocalnewexpr(classname,jkexprs,jktypes,jklocvars,jkfieldspecs,_) =>
          // The order is field specs, then the captured local variables through cursig_xov, then
          // type arguments, then argument expressions, and the class name last.
          classname.cursig(cursig_jkexprs(jkexprs,cursig_jktypes(jktypes,cursig_list(_ cursig_xov _,jklocvars,cursig_exprs(jkfieldspecs,sht)))))
        case Jkqualifiedlocalnewexpr(jkexpr,classname,jkexprs,jktypes,jklocvars,jkfieldspecs,_) =>
          jkexpr.cursig(classname.cursig(cursig_jkexprs(jkexprs,cursig_jktypes(jktypes,
             cursig_list(_ cursig_xov _,jklocvars,cursig_exprs(jkfieldspecs,sht))))))
        case Jkanonnewexpr(classname,jkexprs,jktypes,jklocvars,jkfieldspecs,_) =>
          classname.cursig(cursig_jkexprs(jkexprs,cursig_jktypes(jktypes,
           (cursig_list(_ cursig_xov _,jklocvars,cursig_exprs(jkfieldspecs,sht))))))
        case Jkqualifiedanonnewexpr(jkexpr,classname,jkexprs,jktypes,jklocvars,jkfieldspecs,_) =>
          jkexpr.cursig(classname.cursig(cursig_jkexprs(jkexprs,cursig_jktypes(jktypes,
           (cursig_list(_ cursig_xov _,jklocvars,cursig_exprs(jkfieldspecs,sht)))))))
        case Jknewarrayexpr(jkclasstype,jkexprs,_,_) => jkclasstype.cursig(cursig_jkexprs(jkexprs,sht))
        case Jkvarinitarray(jkexprs,_) => cursig_jkexprs(jkexprs,sht)
        case constrcall : Jkconstrcall =>
          constrcall.jkexpr.cursig(constrcall.jkclassname.cursig(cursig_jkexprs(constrcall.jkexprs,cursig_jktypes(constrcall.jktypes,sht))))
        // Here type arguments are walked before the field specs and locals, and the qualifier
        // expression comes last.
        case Jkqualifiedconstrcall(jkqualexpr,jkexpr,classname,_,jkexprs,jktypes,jklocvars,jkfieldspecs,_) =>
          jkqualexpr.cursig(jkexpr.cursig(classname.cursig(cursig_jkexprs(jkexprs,
            cursig_list(_ cursig_xov _,jklocvars,cursig_exprs(jkfieldspecs,cursig_jktypes(jktypes,sht)))))))
        // The order is type arguments, then arguments, then the invocation mode, and the receiver
        // expression last.
        case Jkmethodcall(jkexpr,_,jkimode,jkexprs,jktypes,_) => 
          jkexpr.cursig(jkimode.cursig(cursig_jkexprs(jkexprs,cursig_jktypes(jktypes,sht))))
      }
    }
}
