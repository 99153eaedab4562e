package kiv.rule

import kiv.basic.Brancherror
import kiv.expr.{Expr, exprconstrs}
import kiv.expr.exprconstrs.{mkall, mkex}
import kiv.expr.exprfuns.{mkdis, mkite, mkneg}
import kiv.prog.progconstrs
import kiv.simplifier.Csimprule
import kiv.util.{basicfuns, listfct, primitive}

trait LemmasExpr { self : Expr =>

  /**
   * Equality modulo the associative operations afcts and the commutative operations cfcts with
   * pat_xpr: the AC rules used; fails if the expressions are not equal modulo AC.
   */
  def equalmod_ac(pat_xpr : Expr, afcts : List[(Expr,Csimprule)], cfcts : List[(Expr,Csimprule)]) : List[Csimprule] = {
    kiv.simplifier.globalsimpopts.maybe_install_ac(afcts, cfcts)
    kiv.expr.Acmatch.init_acmatch(Nil, 0)
    if (!eqlmod_ac(pat_xpr)) basicfuns.fail()
    kiv.expr.Acmatch.get_acmatch_usedrules()._1
  }

  /** equality modulo the AC operations of acilist */
  def equal_mod_ac(cobj : Expr, acilist : kiv.rewrite.ACIList) : Boolean = {
    kiv.rewrite.installcode.maybe_install_ac(acilist)
    equal_mod_ac(cobj)
  }
  
/* --------------------------------- matching ------------------------------------- */
 
 /* Finds the subexpressions of this expression at path, each with the path
    leading to it. Results in which a variable bound on the way occurs free
    are dropped.
 */

  def find_expr_to_path_h(path : List[Int]) : List[(Expr, List[Int])] =
    // already finished...
    if (path.isEmpty) List((this, Nil)) else
    { if (opp) List((this, path)) else
      { if (allp || exp)
         { val ress = fma.find_expr_to_path_h(path.tail)
           // Each step into the body consumes one path entry. Candidates mentioning a variable
           // bound by this quantifier are dropped.
           ress.filter(res => basicfuns.orl(primitive.detintersection(res._1.free, vl.varlist1).isEmpty, false))
         } else
        { if (lambdap)
          { val ress = lambdaexpr.find_expr_to_path_h(path.tail)
            ress.filter(res => basicfuns.orl(primitive.detintersection(res._1.free, vl.varlist1).isEmpty, false))
          } else
        { if (path.head == 0 && (diap || boxp || sdiap) && /* special case: a value parameter of a call in a modality */
              path.length > 3 && (prog.callp || prog.bcallp) && path(1)==1 && path(2)==0)
          // The path 0, 1, 0, k leads to the k-th value parameter, counted from 0, of a call
          // inside a modality.
          prog.apl.avalueparams(1 + path(3) - 1).toExpr.find_expr_to_path_h(path.drop(4)) else
        if (app)
        {
          val carpath = path.head
          if (carpath == 0)
          {
            // Going into the function position also offers this application itself, except for
            // connectives; an equation offers only itself.
            val res = fct.find_expr_to_path_h(path.tail)
            // no instantiation inside of /\, \/, ->, <->, ~ and if-then-else

            if (!conp && !disp && !impp && !itep && !equivp && !negp) { if (itep || eqp) List((this, path)) else
            (this, path) :: res } else res
          } else
          { val cdrpath = path.tail
            if (carpath > 1) basicfuns.fail
            if (cdrpath.isEmpty) basicfuns.fail
            val cadrpath = cdrpath.head
            val cddrpath = cdrpath.tail
            // The argument index is 0-based; an index past the end fails.
            if (1 + cadrpath > termlist.length) basicfuns.fail else
            listfct.nth(cadrpath, termlist).find_expr_to_path_h(cddrpath)
          }
        } else Nil
        }
        }
      }
    }

  def replace_expr_at_path_h(pat_xpr : Expr, new_xpr : Expr, path : List[Int],
                       afcts : List[(Expr,Csimprule)], cfcts : List[(Expr,Csimprule)]) : (Expr, List[Csimprule]) = {

    // At the end of the path, or at an operator, the whole expression is replaced. equalmod_ac
    // returns the AC rules used to equate it with the pattern.
    if (path.isEmpty || opp)
    { val simplist = equalmod_ac(pat_xpr,afcts,cfcts)
      (new_xpr, simplist) } else
    { 
      if (!allp && !exp && !lambdap) {
        /* special case: a value parameter of a call in a modality */
        if (path.head == 0 && (diap || boxp || sdiap) &&
          path.length > 3 && prog.callp && path(1)==1 && path(2)==0) {
          val (new_sub, simplist0) =
            prog.apl.avalueparams(path(3)).toExpr.replace_expr_at_path_h(pat_xpr, new_xpr, path.drop(4), afcts, cfcts)
          val prg = progconstrs.mkcall(prog.proc, progconstrs.mkapl(basicfuns.set(1+path(3),new_sub,prog.apl.avalueparams),prog.apl.avarparams,prog.apl.aoutparams))
          val fml = if (diap) exprconstrs.mkdia(prg,fma) else if (sdiap) exprconstrs.mksdia(prg,fma) else exprconstrs.mkbox(prg,fma)
          (fml,simplist0)}
        else {

        if (!app) basicfuns.fail else
        {
          val carpath = path.head
          if (carpath == 0)
          { /* try to replace in fct first */
            // The function position is tried first, except for equations and if-then-else.
            // Otherwise the whole application is replaced, unless it is a connective.
            basicfuns.orl(
            {
              if (eqp || itep) basicfuns.fail else
              {
                val (new_sub, simplist0) = fct.replace_expr_at_path_h(pat_xpr, new_xpr, path.tail,afcts,cfcts)
                (exprconstrs.mkap(new_sub,
                        termlist),
                 simplist0)           }
            }, { /* if this fails, we try to replace this compound expression completely */
                if (conp || disp || impp || itep || equivp || negp) basicfuns.fail else
                {
                val simplist = equalmod_ac(pat_xpr,afcts,cfcts)
                (new_xpr,simplist)
               }})
          } else
          { val cdrpath = path.tail
            if (carpath > 1) basicfuns.fail
            if (cdrpath.isEmpty) basicfuns.fail
            val cadrpath = cdrpath.head
            val cddrpath = cdrpath.tail
            val args = termlist
            // The argument index is 0-based, while basicfuns.set takes it 1-based.
            if (1 + cadrpath > args.length) basicfuns.fail else
            { val (new_sub, simplist0) = args(cadrpath).replace_expr_at_path_h(pat_xpr,new_xpr,cddrpath,afcts,cfcts)
              (exprconstrs.mkap(fct, basicfuns.set(1 + cadrpath,new_sub,args)),
               simplist0) }
          }
           }}
     } else {
       // A pattern using variables bound here cannot be replaced under this binder.
       if (primitive.detintersection(pat_xpr.free,vl.varlist1) != Nil) {
         basicfuns.fail  /* pattern contains bound vars */
       }
       else {
      val old_sub = if (lambdap) lambdaexpr else fma
      val (new_sub,simplist0) = old_sub.replace_expr_at_path_h(pat_xpr,new_xpr,path.tail,afcts,cfcts)
      ((if (allp) exprconstrs.mkall(vl,
                 new_sub) else
       if (exp) exprconstrs.mkex(vl,
                new_sub) else
       if (lambdap) exprconstrs.mklambda(vl,new_sub) else
       throw(Brancherror))
       ,simplist0) }}}
  }

  /* L"osung mit ~ */
  def xneg_fma : Expr =
         /* special handling for all and ex */
         if (allp) { mkex(vl, mkneg(fma)) } else
         if (exp) {
             val psi = fma
             // An existential over a diamond of a loop, bare or inside a block, keeps the plain
             // negation instead of becoming a universal.
             if (psi.diap && (psi.prog.loopp || (psi.prog.pblockp && psi.prog.prog.loopp)))
                mkneg(self) else
                mkall(vl, mkneg(psi)) } else
         // Conjunctions become disjunctions of pushed negations, e.g. A ∧ ¬B becomes ¬A ∨ B.
         if (conp) { mkdis(fma1.xneg_fma, fma2.xneg_fma) } else
         if (itep) mkite(fma1, fma2.xneg_fma, fma3.xneg_fma) else
         if (negp) fma else mkneg(self)
}
