package kiv.simplifier

import kiv.expr._
import kiv.expr.FormulaPattern.Ite
import kiv.printer.prettyprint.lformat
import kiv.util.basicfuns._

trait SimplifyExpr{ self : Expr =>

  /**
   * Only Dia, Sdia and Box are rebuilt; every other expression is returned as it is.
   */
  def normalize_comp(topp : Boolean) =
    this match {
      case Dia(p,f)  => simplify.make_dia(p, f, this, topp)
      case Sdia(p,f) => simplify.make_sdia(p, f, this, topp)
      case Box(p,f)  => simplify.make_box(p, f, this, topp)
      case _ => this
    }


  /* Applies self to args, reducing lambda expressions and
     modified functions directly. */
  def mkredap(args : List[Expr]) : Expr = {
    // simplified_success records that a reduction took place.
    if (lambdap) { 
      simplify.simplified_success()
      lambdaexpr.subst_expr_reduce(vl.varlist1, args, Nil, true, false)
    } else if (modfunp) {
      /* self ist eine Modifizierte Funktion FN1//.../FNk//p2 (x)
         und wird auf args x1,...,xn angewendet. Dann muessen k=n+2 sein. */
      simplify.simplified_success()
      val termli = termlist
      // termlist is base function, then argument terms, then value. For example, [f,a,b,v] needs 2
      // args: if args equal (a,b) the result is v, else f applied to args.
      if (termli.length != args.length + 2)
        print_error_anyfail(lformat("PPL:modified function application ~A is illegal", Ap(this,args)))
      else Ite(exprfuns.mk_raw_con_equation(termli.init.tail, args), termli.last, termli.head.mkredap(args))
    } 
    else Ap(this,args)
  }

}
