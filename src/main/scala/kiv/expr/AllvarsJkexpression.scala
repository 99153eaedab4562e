/*
 * Collects the variables that occur in a Java expression tree and derives its free variables from
 * them. allvrs threads one accumulator list through a node's subterms. The innermost call, usually
 * on the node's type, receives the incoming list, and each enclosing call extends what the
 * previous one returned. The result therefore holds the incoming variables plus everything found.
 * Nodes that access or assign a local variable, and qualified this, adjoin their own jkxov. The
 * class-creating cases merge their jklocvars list with detunion. free_jkexpression and allvars
 * both start from an empty accumulator, so they never see variables collected elsewhere.
 */
package kiv.expr

import kiv.java._
import kiv.util.primitive.{adjoin, adjoinmap, detdifference, detunion}
import kiv.util.destrfuns.nreverse

trait AllvarsJkexpression { this: Jkexpression =>

  /**
   * Pattern match over the expression constructors. Operators and fields matched by underscore add
   * nothing, so a binary expression searches only its two operands and its type. Example: for a
   * binary expression whose type has no variables and whose operands access locals x and y,
   * calling with List(z) visits the type, then the second operand and then the first. The result
   * is z plus y and x.
   */
  def allvrs(vars: List[Xov]): List[Xov] = this match {
    /*NEW: JAVA ********************************************************************************************************************************************/
    case Jkparenthesizedexpr(jkexpr,jktype) => jkexpr.allvrs(jktype.allvrs(vars))
    case Jkliteralexpr(expr,jktype) => expr.allvrs(jktype.allvrs(vars))
    case Jkunaryexpr(op,jkexpr,jktype) => jkexpr.allvrs(jktype.allvrs(vars))
    case Jkincdecexpr(op,jkexpr,jktype) => jkexpr.allvrs(jktype.allvrs(vars))
    case Jkprimcast(jkcasttype,jkexpr,jktype) => jkcasttype.allvrs(jkexpr.allvrs(jktype.allvrs(vars)))
    case Jkrefcast(jkcasttype,jkexpr,jktype) => jkcasttype.allvrs(jkexpr.allvrs(jktype.allvrs(vars)))
    case Jkinstanceexpr(jkexpr,jkclasstype,jktype) => jkexpr.allvrs(jkclasstype.allvrs(jktype.allvrs(vars)))
    case Jkcondexpr(jkexpr1,jkexpr2,jkexpr3,jktype) => jkexpr1.allvrs(jkexpr2.allvrs(jkexpr3.allvrs(jktype.allvrs(vars))))
    case Jkcondbinexpr(jkexpr1,op,jkexpr2,jktype) => jkexpr1.allvrs(jkexpr2.allvrs(jktype.allvrs(vars)))
    case Jkbinaryexpr(jkexpr1,op,jkexpr2,jktype) => jkexpr1.allvrs(jkexpr2.allvrs(jktype.allvrs(vars)))
    case Jkexbinexpr(jkexpr1,op,jkexpr2,jktype) => jkexpr1.allvrs(jkexpr2.allvrs(jktype.allvrs(vars)))
    // The variable comes from this node's jkxov, not from the ignored first pattern field.
    case Jklocvaraccess(_,jktype) => adjoin(jkxov, jktype.allvrs(vars))
    case Jksfieldaccess(jkfieldspec,jktype) => jkfieldspec.allvrs(jktype.allvrs(vars))
    case Jksifieldaccess(jkexpr,jkfieldspec,jktype) => jkexpr.allvrs(jkfieldspec.allvrs(jktype.allvrs(vars)))
    // The qualifier expressions are folded onto an accumulator that already holds this node's
    // jkxov and the type's variables.
    case Jkqualifiedthis(jkthisqualifiers,_,jktype) => adjoinmap[Expr, List[Xov]](_.allvrs(_), jkthisqualifiers, adjoin(jkxov, jktype.allvrs(vars)))
    case Jkfieldaccess(jkexpr,jkfieldspec,jktype) => jkexpr.allvrs(jkfieldspec.allvrs(jktype.allvrs(vars)))
    case Jkarrayaccess(jkexpr1,jkexpr2,jktype) => jkexpr1.allvrs(jkexpr2.allvrs(jktype.allvrs(vars)))
    // As with local access, the assigned variable comes from jkxov, and the right-hand side is
    // searched as well.
    case Jklocvarassign(_,jkexpr,jktype) => adjoin(jkxov, jkexpr.allvrs(jktype.allvrs(vars)))
    case Jksfieldassign(jkfieldspec,jkexpr,jktype) => jkfieldspec.allvrs(jkexpr.allvrs(jktype.allvrs(vars)))
    case Jksifieldassign(jkexpr1,jkfieldspec,jkexpr2,jktype) => jkexpr1.allvrs(jkfieldspec.allvrs(jkexpr2.allvrs(jktype.allvrs(vars))))
    case Jkfieldassign(jkexpr1,jkfieldspec,jkexpr2,jktype) => jkexpr1.allvrs(jkfieldspec.allvrs(jkexpr2.allvrs(jktype.allvrs(vars))))
    case Jkarrayassign(jkexpr1,jkexpr2,jkexpr3,jktype) => jkexpr1.allvrs(jkexpr2.allvrs(jkexpr3.allvrs(jktype.allvrs(vars))))
    case Jkcompassign(jkexpr1,op,jkexpr2,jktype) => jkexpr1.allvrs(jkexpr2.allvrs(jktype.allvrs(vars)))
    // The argument types and then the argument expressions are folded onto the result type's
    // variables, and the class name is visited last.
    case Jknewexpr(jkclassname,jkexprs,jktypes,jktype) => jkclassname.allvrs(adjoinmap[Jkexpression, List[Xov]](_.allvrs(_),jkexprs,adjoinmap[Jktype, List[Xov]](_.allvrs(_),jktypes,jktype.allvrs(vars))))
    case Jkqualifiednewexpr(jkexpr,jkclassname,jkexprs,jktypes,jktype) => jkexpr.allvrs(jkclassname.allvrs(adjoinmap[Jkexpression, List[Xov]](_.allvrs(_),jkexprs,adjoinmap[Jktype, List[Xov]](_.allvrs(_),jktypes,jktype.allvrs(vars)))))
    // Anonymous creation first folds the field specs onto the type's variables and merges
    // jklocvars with detunion. Only then do the types, arguments and class name follow.
    case Jkanonnewexpr(jkclassname,jkexprs,jktypes,jklocvars,jkfieldspecs,jktype) => jkclassname.allvrs(adjoinmap[Jkexpression, List[Xov]](_.allvrs(_),jkexprs,adjoinmap[Jktype, List[Xov]](_.allvrs(_),jktypes,
    												   detunion(jklocvars,adjoinmap[Expr, List[Xov]](_.allvrs(_),jkfieldspecs,jktype.allvrs(vars))))))
    case Jkqualifiedanonnewexpr(jkexpr,jkclassname,jkexprs,jktypes,jklocvars,jkfieldspecs,jktype) =>
      jkexpr.allvrs(jkclassname.allvrs(adjoinmap[Jkexpression, List[Xov]](_.allvrs(_),jkexprs,adjoinmap[Jktype, List[Xov]](_.allvrs(_),jktypes,
      								       detunion(jklocvars,adjoinmap[Expr, List[Xov]](_.allvrs(_),jkfieldspecs,jktype.allvrs(vars)))))))
    case Jklocalnewexpr(jkclassname,jkexprs,jktypes,jklocvars,jkfieldspecs,jktype) => jkclassname.allvrs(adjoinmap[Jkexpression, List[Xov]](_.allvrs(_),jkexprs,adjoinmap[Jktype, List[Xov]](_.allvrs(_),jktypes,
    												   detunion(jklocvars,adjoinmap[Expr, List[Xov]](_.allvrs(_),jkfieldspecs,jktype.allvrs(vars))))))
    case Jkqualifiedlocalnewexpr(jkexpr,jkclassname,jkexprs,jktypes,jklocvars,jkfieldspecs,jktype) =>
      jkexpr.allvrs(jkclassname.allvrs(adjoinmap[Jkexpression, List[Xov]](_.allvrs(_),jkexprs,adjoinmap[Jktype, List[Xov]](_.allvrs(_),jktypes,
      								       detunion(jklocvars,adjoinmap[Expr, List[Xov]](_.allvrs(_),jkfieldspecs,jktype.allvrs(vars)))))))
    case Jknewarrayexpr(jkclasstype,jkexprs,_,jktype) => jkclasstype.allvrs(adjoinmap[Jkexpression, List[Xov]](_.allvrs(_),jkexprs,jktype.allvrs(vars)))
    case Jkvarinitarray(jkexprs,jktype) => adjoinmap[Jkexpression, List[Xov]](_.allvrs(_),jkexprs,jktype.allvrs(vars))
    case Jkconstrcall(jkexpr,jkclassname,jkexprs,jktypes,jktype) => jkexpr.allvrs(jkclassname.allvrs(adjoinmap[Jkexpression, List[Xov]](_.allvrs(_),jkexprs,adjoinmap[Jktype, List[Xov]](_.allvrs(_),jktypes,jktype.allvrs(vars)))))
    // The fourth field is skipped. Besides the class name, both the qualifying and the inner
    // expression are searched, on top of the same locals and field-spec handling used for
    // anonymous creation.
    case Jkqualifiedconstrcall(jkqualexpr,jkexpr,jkclassname,_,jkexprs,jktypes,jklocvars,jkfieldspecs,jktype) =>
      jkqualexpr.allvrs(jkexpr.allvrs(jkclassname.allvrs(adjoinmap[Jkexpression, List[Xov]](_.allvrs(_),jkexprs,adjoinmap[Jktype, List[Xov]](_.allvrs(_),jktypes,
      							  detunion(jklocvars,adjoinmap[Expr, List[Xov]](_.allvrs(_),jkfieldspecs,jktype.allvrs(vars))))))))
    // The two skipped fields add nothing, so only the receiver, the arguments, their types and the
    // result type contribute.
    case Jkmethodcall(jkexpr,_,_,jkexprs,jktypes,jktype) => jkexpr.allvrs(adjoinmap[Jkexpression, List[Xov]](_.allvrs(_),jkexprs,adjoinmap[Jktype, List[Xov]](_.allvrs(_),jktypes,jktype.allvrs(vars))))
    /*END **************************************************************************************************************************************************/
  }

  /**
   * Expressions bind nothing of their own, so the free variables are all occurring ones minus the
   * bound list. For x + y with vars List(x), the result is List(y).
   */
  def free_jkexpression(vars: List[Xov]): List[Xov] = detdifference(allvrs(Nil), vars)
  /**
   * Collects from an empty accumulator and returns the list reversed by nreverse.
   */
  def allvars = nreverse(allvrs(Nil))

}
