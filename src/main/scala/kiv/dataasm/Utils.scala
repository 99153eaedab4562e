/*
 * Two independent recursive walks over program trees: one decides whether a program is a single
 * step, the other whether an expression is read somewhere in a program. A program is a single step
 * only if it is built from skip, atomic blocks and parallel assignments, wrapped in lets, ifs and
 * chooses. The two methods share no state.
 */
package kiv.dataasm

import kiv.prog._
import kiv.expr._
import kiv.printer.prettyprint
import kiv.basic.Usererror

object Utils {

  /**
   * Checks if the given program is a singlestepprogram.
   *
   * @param prog The program to check.
   * @return true if it is and false otherwise.
   */
  def isSinglestep(prog:PExpr):Boolean = prog match {
    case Skip => true
    case _:Atomic => true
    // Each assignment must pass rasgp or casgp, or have a term that passes exprp. An empty
    // assignment list counts as single-step, because forall on an empty list is true.
    case Parasg1(asgs) => if (asgs forall (asg => asg.rasgp || asg.casgp || asg.term.exprp)) true else false
    case Itllet(_, prog1) => isSinglestep(prog1)
    // The condition is never inspected, and beta is only checked once alpha has passed. Both
    // branches must be single-step.
    case Itlif(_, alpha, beta) => if(isSinglestep(alpha)) isSinglestep(beta) else false
    case Itlchoose(_, _, prog1, prog2) => if(isSinglestep(prog1)) isSinglestep(prog2) else false
    case _ => false
  }

  /**
   * Checks if a statement is or contains a read on that expression.
   *
   * @param prog The program to search.
   * @param expr An expression that might appear freely and strictly dynamic in prog.
   * @return True iff the expr was found in any data position in any accessible, sub statement.
   */
  def readsExpr(prog:PExpr, expr:Expr):Boolean = prog match {
    case Comp(prog1, prog2) =>  if(readsExpr(prog1, expr)) true else readsExpr(prog2, expr)
    case Skip | Abort => false
    // Matching uses whole-term equality, not a search inside terms. So a term x + 1 does not count
    // as a read of x.
    case Parasg1(aslist) => aslist exists {asg => asg match {
      case Rasg(lhs) => false
      case Casg(v, chooseterm) => { chooseterm match {
        // For a lambda choose term, the lambda body is compared as well as the whole term.
        case Lambda(_, lexpr) => (expr==lexpr || chooseterm==expr)
        case _ => chooseterm==expr
      }}
      case Asg(v, term) => (term==expr)
    }}
    // Only the call's value and var parameter lists are checked, each entry by equality. The
    // called procedure's body is not searched.
    case ap: Call => val apl=ap.apl;
    ((apl.avalueparams ::: apl.avarparams) contains expr)
    case Atomic(_, bxp, p) => if(bxp==expr) true else readsExpr(p, expr)
    case Annotated(_, _, _, None) => false
    case Annotated(_, _, _, Some(prg)) => readsExpr(prg,expr)
    case Labeled2(_, _, _, _, _, None) => false
    case Labeled2(_, _, _, _, _, Some(prg)) => readsExpr(prg,expr)
    // Only declarations with an initial term are compared, and Rvardecl never matches. If no
    // declaration term matches, the search continues into the body.
    case Let(vdl, prog1) => if(vdl exists {
                            case Rvardecl(_) => false
                            case Vardecl(_,term) => term==expr
                          })
                          true
                       else
                          readsExpr(prog1, expr)
    case Itllet(vdl, prog1) => if(vdl exists {
                            case Rvardecl(_) => false
                            case Vardecl(_,term) => term==expr
                          })
                          true
                        else
                          readsExpr(prog1, expr)
    case If(bxp, alpha, beta) =>  if(bxp==expr) true
                              else if(readsExpr(alpha, expr)) true
                              else readsExpr(beta, expr)

    case Itlif(bxp, alpha, beta) =>  if(bxp==expr) true
                                 else if(readsExpr(alpha, expr)) true
                                 else readsExpr(beta, expr)

    case Choose(_, bxp, prog1, prog2) =>  if(bxp==expr) true
                                      else if(readsExpr(prog1, expr)) true
                                      else readsExpr(prog2, expr)
    case Itlchoose(_, bxp, prog1, prog2) =>  if(bxp==expr) true
                                         else if(readsExpr(prog1, expr)) true
                                         else readsExpr(prog2, expr)
    case Por(prog1, prog2) => if(readsExpr(prog1, expr)) true else readsExpr(prog2, expr)
    case Itlpor(prog1, prog2) => if(readsExpr(prog1, expr)) true else readsExpr(prog2, expr)
    case While(bxp, prog1) =>  if(bxp==expr) true else readsExpr(prog1, expr)
    case Itlwhile(bxp, prog1) =>  if(bxp==expr) true else readsExpr(prog1, expr)

    // These constructs raise Usererror with the printed program instead of returning false.
    case _:Exprprog  | _:When | _:Forall | Pblocked | _:Bcall | _:Precall | _:ReturnProg | _:Throw | _:TryCatch | _:Loop => throw Usererror(List(prettyprint.xformat("Invalid program ~A in dataasm.Utils.readsExpr.", prog)))
    case _:Pstar | _:Rpar | _:Apar | _:Spar | _:Await | _:IntPar => throw Usererror(List(prettyprint.xformat("Invalid program ~A in getAffectedStatements.", prog)))
  }

}
