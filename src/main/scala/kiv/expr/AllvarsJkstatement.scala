/*
 * Collects all variables of Java statements and computes their free variables under a list of
 * context-bound ones. allvrs threads an accumulator through substatements, expressions, labels and
 * catches, as the expression code does. fre_jkstatement adds bindings only through scoping. Within
 * a block, a local declaration binds its variable for the following statements via
 * freeblock_jkstm_h, and a catch clause binds its variable through free_jkcatch. Loops with an
 * initializer are rebuilt as blocks so that the same scoping applies to them.
 */
package kiv.expr

import kiv.java._
import kiv.util.primitive.{adjoin, adjoinmap, detdifference, detunion}
import kiv.util.destrfuns.nreverse

/******************************************************************************************/
/* occurring variables classes                                                            */
/******************************************************************************************/

trait AllvarsJkstatement { this: Jkstatement =>
  /**
   * Labels, targets and class names contribute here although fre_jkstatement ignores them, and
   * Jkreturn leaves the accumulator unchanged.
   */
  def allvrs(vars: List[Xov]): List[Xov] = this match {
    /*NEW: JAVA ********************************************************************************************************************************************/
    case Jkblock(jkstms) => adjoinmap[Jkstatement, List[Xov]](_.allvrs(_),jkstms,vars)
    // The declared variable is this node's jkxov, adjoined after the initializer's variables; the
    // declared type is not searched.
    case Jklocvardeclstm(_,jktype,_,jkexpr) => adjoin(jkxov, jkexpr.allvrs(vars))
    case Jklocalclassstm(jkclassdecl) => vars /*LOCAL java class declaration does not bind variables*/
    case Jkexprstatement(jkexpr) => jkexpr.allvrs(vars)
    case Jkif(jkexpr,jkstm1,jkstm2) => jkexpr.allvrs(jkstm1.allvrs(jkstm2.allvrs(vars)))
    case Jklabel(jklabel,jkstm) => jklabel.allvrs(jkstm.allvrs(vars))
    case Jkwhile(jkexpr,jkstm) => jkexpr.allvrs(jkstm.allvrs(vars))
    case Jkdo(jkstm,jkexpr) => jkstm.allvrs(jkexpr.allvrs(vars))
    case Jkfor(jkexpr,jkexprs,jkstm) => jkexpr.allvrs(adjoinmap[Jkexpression, List[Xov]](_.allvrs(_),jkexprs,jkstm.allvrs(vars)))
    case Jkforinit(jkforinit,jkfortest,jkforupdate,jkstm) =>
      adjoinmap[Jkstatement, List[Xov]](_.allvrs(_),jkforinit,adjoinmap[Jkexpression, List[Xov]](_.allvrs(_),jkfortest,adjoinmap[Jkstatement, List[Xov]](_.allvrs(_),jkforupdate,jkstm.allvrs(vars))))
    case Jkenhancedfor(jkenhancedforinit,jkstm) => jkenhancedforinit.allvrs(jkstm.allvrs(vars))
    case Jkswitch(jkexpr,jkstm) => jkexpr.allvrs(jkstm.allvrs(vars))
    case Jkswitchlabel(jkswitchlabels) => adjoinmap[Jkexpression, List[Xov]](_.allvrs(_),jkswitchlabels,vars)
    case Jkbreak(jklabel) => jklabel.allvrs(vars)
    case Jkcontinue(jklabel) => jklabel.allvrs(vars)
    case Jkreturn => vars
    case Jkreturnexpr(jkexpr) => jkexpr.allvrs(vars)
    case Jkthrow(jkexpr) => jkexpr.allvrs(vars)
    case Jktry(jkstm1,jkcatches,jkstm2) => jkstm1.allvrs(adjoinmap[Jkcatch, List[Xov]](_.allvrs(_),jkcatches,jkstm2.allvrs(vars)))
    case Jkcatches(jkcatches) => adjoinmap[Jkcatch, List[Xov]](_.allvrs(_),jkcatches,vars)
    case Jkstatic(jkclassname) => jkclassname.allvrs(vars)
    case Jkendstatic(jkclassname) => jkclassname.allvrs(vars)
    case Jktarget(jktarget) => jktarget.allvrs(vars)
    case Jktargetexpr(jktargettype,_) => adjoin(jkxov, jktargettype.allvrs(vars))
    case Jkfinally(jkstm) => jkstm.allvrs(vars)
    case Jkendfinally(jkendfinally) => jkendfinally.allvrs(vars)
    case Jksyncstatement(jkexpr,jkstm) => jkexpr.allvrs(jkstm.allvrs(vars))
    /*END **************************************************************************************************************************************************/
  }

  /**
   * True for catches, target, target-expression, finally, static and end-static nodes. A block
   * containing any of these loses sequential scoping in fre_jkstatement.
   */
  def may_catch = jkcatchesp || jktargetp || jktargetexprp || jkfinallyp || jkstaticp || jkendstaticp 
  /**
   * Walks a block left to right, with this as the current statement and stms as the rest. A
   * declaration's initializer is checked under vars, and the rest under vars plus the declared
   * variable; other statements pass vars on unchanged. Example: for int x = y; z = x with vars
   * Nil, the first statement gives List(y). The second sees x bound and gives z, so the union
   * holds y and z.
   */
  def freeblock_jkstm_h(stms: List[Jkstatement], vars:List[Xov]): List[Xov] =
    if (jklocvardeclstmp) detunion(jkexpr.free_jkexpression(vars),
                                   if (stms == Nil) Nil else stms.head.freeblock_jkstm_h(stms.tail,adjoin(jkxov,vars)))
      else detunion(fre_jkstatement(vars), if (stms == Nil) Nil else stms.head.freeblock_jkstm_h(stms.tail,vars))

  def fre_jkstatement(vars: List[Xov]): List[Xov] = this match {
    /*NEW: JAVA ********************************************************************************************************************************************/
    case Jkblock(jkstms) => if(jkstms.exists(_.may_catch)) jkstms.foldRight(Nil: List[Xov])((stm, res) => detunion(stm.fre_jkstatement(vars), res))
                              else if (jkstms == Nil) Nil else jkstms.head.freeblock_jkstm_h(jkstms.tail,vars)
    // Reached outside sequential scanning: the declared variable is counted with the initializer's
    // variables, then vars is removed.
    case Jklocvardeclstm(_,jktype,_,jkexpr) => detdifference(jkexpr.allvrs(List(jkxov)), vars)
    case Jklocalclassstm(jkclassdecl) => Nil
    case Jkexprstatement(jkexpr) => jkexpr.free_jkexpression(vars)
    case Jkif(jkexpr,jkstm1,jkstm2) => detunion(jkexpr.free_jkexpression(vars), detunion(jkstm1.fre_jkstatement(vars), jkstm2.fre_jkstatement(vars)))
    case Jklabel(jklabel,jkstm) =>  jkstm.fre_jkstatement(vars)
    case Jkwhile(jkexpr,jkstm) => detunion(jkexpr.free_jkexpression(vars),jkstm.fre_jkstatement(vars))
    case Jkdo(jkstm,jkexpr) =>  detunion(jkstm.fre_jkstatement(vars),jkexpr.free_jkexpression(vars))
    // The header expressions are searched whole, reduced by vars, and bind nothing for the body.
    case Jkfor(jkexpr,jkexprs,jkstm) => detunion(detdifference(jkexpr.allvrs(adjoinmap[Jkexpression, List[Xov]](_.allvrs(_),jkexprs,Nil)), vars), jkstm.fre_jkstatement(vars))
    case Jkforinit(jkforinit,jkfortest,jkforupdate,jkstm) =>
      // Init statements, tests wrapped as expression statements, updates and the body become one
      // block, so an init declaration binds for everything after it.
      JavaConstrs.mkjkblock(jkforinit:::jkfortest.map(JavaConstrs.mkjkexprstatement):::jkforupdate:::List(jkstm)).fre_jkstatement(vars)
    case Jkenhancedfor(jkenhancedforinit,jkstm) => JavaConstrs.mkjkblock(List(jkenhancedforinit,jkstm)).fre_jkstatement(vars)
    case Jkswitch(jkexpr,jkstm) =>  detunion(jkexpr.free_jkexpression(vars),jkstm.fre_jkstatement(vars))
    // Case labels are searched whole and reduced by vars.
    case Jkswitchlabel(jkswitchlabels) => detdifference(adjoinmap[Jkexpression, List[Xov]](_.allvrs(_),jkswitchlabels,Nil), vars)
    // Break, continue and return carry no free variables, and their labels are not counted.
    case Jkbreak(jklabel) => Nil
    case Jkcontinue(jklabel) => Nil
    case Jkreturn => Nil
    case Jkreturnexpr(jkexpr) => jkexpr.free_jkexpression(vars)
    case Jkthrow(jkexpr) => jkexpr.free_jkexpression(vars)
    case Jktry(jkstm1,jkcatches,jkstm2) => detunion(jkstm1.fre_jkstatement(vars),
    						  detunion(jkcatches.foldRight(Nil: List[Xov])((c, res) => detunion(c.free_jkcatch(vars), res)),jkstm2.fre_jkstatement(vars)))
    case Jkcatches(jkcatches) => jkcatches.foldRight(Nil: List[Xov])((c, res) => detunion(c.free_jkcatch(vars), res))
    case Jkstatic(jkclassname) => Nil
    case Jkendstatic(jkclassname) => Nil
    case Jktarget(jktarget) => Nil
    // Only the target's own variable can be free; its type is not searched.
    case Jktargetexpr(jktargettype,_) => detdifference(List(jkxov), vars)
    case Jkfinally(jkstm) => jkstm.fre_jkstatement(vars)
    // Takes all variables of the end-finally part from Nil, without removing vars.
    case Jkendfinally(jkendfinally) => jkendfinally.allvrs(Nil)
    case Jksyncstatement(jkexpr,jkstm) => detunion(jkexpr.free_jkexpression(vars), jkstm.fre_jkstatement(vars))
    /*END **************************************************************************************************************************************************/
  }
  /**
   * Free variables when the context binds nothing.
   */
  def free_jkstatement: List[Xov] = fre_jkstatement(Nil)
  def allvars = nreverse(allvrs(Nil))
}
