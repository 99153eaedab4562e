/*
 * Applies a mapping to program expressions in which one value may map to several values, so
 * results are packed into tuples and tuples are split again. Expressions, programs and PAp
 * applications are handled separately. For an application, the function and each argument are
 * mapped and then split by detuple into as many parts as their mapped types have. One AnyAp is
 * built for each function part. Any variable that detuple introduces is bound around the result by
 * mk_t_f_let.
 */
package kiv.spec

import kiv.expr._
import kiv.prog._
import kiv.spec.applymapping._

import kiv.util._
import kiv.basic.Typeerror
import kiv.printer.prettyprint._
import kiv.signature._
import ExprConstrs._

trait ApplyMappingPExpr { this: PExpr =>
  def remprogops: PExpr
  /** applies the mapping hmap to a PExpr and produces a PExpr as result.
    * The HM condition must be satisfied. */

  def ap_simplehmap_pexpr(hmap : HMapping) : PExpr = this match {
    // Mapping may yield zero, one or several expressions: zero becomes Skip, one is kept as it is,
    // and several are packed into a tuple expression.
    case e : Expr => val es = e.ap_simplehmap(hmap)
      if (es.length==1) es.head
      else if (es.isEmpty) Skip
      else mktuplepexpr (es)
    case p : Prog => p.ap_simplehmap_prog(hmap)
    case PAp(fc,args) =>
      val mtys = fc.typ.ap_hmap(hmap)
      // mtys.length is the number of components of the mapped function type, and detuple splits
      // the mapped function into that many parts, possibly with a binding for a fresh variable.
      val (moptvd,mfcs) = fc.ap_simplehmap_pexpr(hmap).detuple(mtys.length)
      val mvdargs = for(e <- args)yield e.typ.ap_hmap(hmap).length match {
        case n => e.ap_simplehmap_pexpr(hmap).detuple(n) }
      val (mvds,margs) = (mvdargs.flatMap(_._1),mvdargs.flatMap(_._2))
      // Every function part gets the whole flattened argument list; for example, two function
      // parts and three argument parts give two applications with three arguments each.
      val mapaps = for(x <- mfcs) yield AnyAp(x,margs)
      mk_t_f_let(moptvd.toList ++ mvds,
        if (mapaps.length == 1) mapaps.head
        else if (mapaps.isEmpty) Skip
        else mktuplepexpr (mapaps))
  }

  def ap_hmap_pexpr(hmap : HMapping) : PExpr = this match {
    case e : Expr => val (optp,es) = e.ap_hmap(hmap)
      // The optional program optp from mapping e is put in front of the value by mkcompoundb1;
      // with no values, only that program remains, or Skip.
      if (es.length==1) mkcompoundb1(optp,es.head)
      else if (es.isEmpty) optp.getOrElse(Skip)
      else mkcompoundb1(optp,mktuplepexpr (es))
    case p : Prog => p.ap_hmap_prog(hmap)
    case PAp(fc,args) =>
      val mtys = fc.typ.ap_hmap(hmap)
      val (moptvd,mfcs) = fc.ap_hmap_pexpr(hmap).detuple(mtys.length)
      val mvdargs = for(e <- args)yield e.typ.ap_hmap(hmap).length match {
        case n => e.ap_hmap_pexpr(hmap).detuple(n) }
      val (mvds,margs) = (mvdargs.flatMap(_._1),mvdargs.flatMap(_._2))
      val mapaps = for(x <- mfcs) yield AnyAp(x,margs)
      mk_t_f_let(moptvd.toList ++ mvds,
        if (mapaps.length == 1) mapaps.head
        else if (mapaps.isEmpty) Skip
        else mktuplepexpr (mapaps))
  }

  def mk_t_f_let(vds : List[Vardecl], p : PExpr) : PExpr =
    if(vds.isEmpty) p
    else Itllet(vds,p)

  /** if pe represents an n-tuple, detuple returns a list of expression, each representing one part of the tuple.
    */
  def detuple(n: Int): (Option[Vardecl], List[PExpr]) = n match {
    // A count of zero yields no parts, and a count of one returns the expression itself.
    case 0 => (None, Nil)
    case 1 => (None, List(this))
    case n =>
      // A literal tuple is split straight into its terms, whose number must equal n.
      if(tupp) {
        val es = ptermlist
        if(es.length != n) throw Typeerror(
          "Attempt to detuple a tuple of wrong length")
        (None, es)
      }
      else {
        val ty = typ
        if(!ty.tupletypep) throw Typeerror(
          "Attempt to detuple a non-tuple")
        val tys = ty.typelist
        if(tys.length != n) throw Typeerror(
          "Attempt to detuple a tuple of wrong length")
        // Each part of another expression is tuple selector k of n applied to this; for n=2 that
        // gives selectors 1 and 2.
        if(exprp)
          (None, for(k <- (1 to n).toList)yield AnyAp(
            InstOp(globalsig.mktupsel(k,n),
              Type.mkfuntype(List(ty),tys(k-1))),
            List(this)))
        else {
          // A non-expression is bound once to a fresh variable and the selectors read from that
          // variable. The variable's name comes from a global variable mapping of the same type,
          // so it is a type error if there is no such mapping.
          val vmapb = applymapping.global_varmaps.find(vm => vm.vari.typ == ty)
          if(vmapb.isEmpty) throw Typeerror(List(lformat(
            """Operation ~A has to be replaced with a variables of the same type ~A. ~%~
                                      Without such a variable mapping cannot be applied.""",
            this,this.typ)))
          val x =
            defnewsig.new_xov(vmapb.get.vari.xovsym.name, typ,false,
              applymapping.global_remforbprefixmap,true,false)
          val selexprs = for(k <- (1 to n).toList)yield
            Ap(InstOp(globalsig.mktupsel(k,n),
              Type.mkfuntype(List(ty),tys(k-1))),List(x))
          (Some(Vardecl(x,this)),selexprs) }
      }
  }
}
