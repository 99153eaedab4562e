package kiv.qvt

import kiv.printer.prettyprint._
import kiv.basic.{Signatureerror, Sym}
import kiv.expr.{Expr, Xov}
import kiv.expr.exprconstrs.mkfctterm
import kiv.expr.exprfuns.{mkeq, mkneg}
import kiv.expr.free.jop
import kiv.expr.typefuns.mksort
import kiv.java.jk
import kiv.prog.progconstrs.mkqvtunit
import kiv.prog.progfct.{mkprogfma, mkprogsfma}
import kiv.signature.defnewsig.newxov
import kiv.util.primitive


object qvt {

   /**
    * The null value is built as a constant of sort eValue, like every other converted literal.
    */
   def qvtnull: Expr = jop("null",List("eValue"))

   //Returns a formula (equality) testing whether the given qvt-state represents normal mode
   def qvtnormal_test(s:Expr):Expr =
      mkeq(mkfctterm(jop(".mode",List("qvtcontext","qvtmode")),List(s)),jop("normal",List("qvtmode")))
  
   //Returns the goal stating that the given qvt-state is not in normal mode, together with the rest formula
   def qvtjump_goal[A](s:Expr, rest_fma : A):(List[Expr],A) =  
      (List (mkneg(qvtnormal_test(s))), rest_fma) 

   //Transform QVT expressions to an eValueList term
   def qvtexps2evaluelist(es:List[Qvtexpression]):Expr = {
      val bs = es.map(e => e.get_basic_qvtexpr)
      // Builds the eValueList term from the empty list constant [] and the cons operator +,
      // keeping the order of es.
      jk.list2jk(bs,jop("[]",List("eValueList")),jop("+",List("eValue","eValueList","eValueList")))
   }

   //Transform QVT types to an eTypeList term
   def qvttypes2logic(tys:List[Qvttype]):Expr = {
      val etys = tys.map(t => t.qvttype2logic)
      jk.list2jk(etys,jop("[]",List("eTypeList")),jop("+",List("eType","eTypeList","eTypeList")))
   }

   //Construct a modal formula with a qvt unit for a single expression
   def mkqvtfma(old_fma:Expr,some_qvt_exp:Qvtexpression,rest_fma:Expr) = { 
      // The new unit keeps the models, context and transformation name of the old formula's
      // program, so only the QVT expression changes.
      val u = old_fma.prog
      mkprogfma(old_fma,mkqvtunit(u.qvtmodels,u.qvtcontext,u.qvtstring,some_qvt_exp),rest_fma)
   }

   //Construct a modal formula with a list of qvt exps
   def mkqvtsfma(old_fma:Expr,some_qvt_exps:List[Qvtexpression],rest_fma:Expr) = { 
      val u = old_fma.prog
      mkprogsfma(old_fma,some_qvt_exps.map(e => mkqvtunit(u.qvtmodels,u.qvtcontext,u.qvtstring,e)),rest_fma)
   }

   //Generate new variable for a list of variables, avoiding bad variables
   def newqvtvars(qvt_vars: List[Qvtvariable], bad_vars:List[Xov]): List[Xov] =
      // Each new variable is added to bad_vars before the next is made, so the results are
      // pairwise distinct and keep the order of qvt_vars; empty input gives Nil.
      if (!qvt_vars.isEmpty)  {
         val new_var = qvt_vars.head.newqvtvar(bad_vars)
         new_var :: newqvtvars(qvt_vars.tail, new_var::bad_vars)
      } else Nil

   //Generate one new eValue variable per given QVT type, avoiding bad variables
   def get_new_vars_for_qvttypes(qtys:List[Qvttype],bad_vars:List[Xov]):List[Xov] = {
      // One variable per type, in order; each result joins bad_vars so later ones never clash with
      // earlier ones.
      if (qtys==Nil) return Nil
      val qty = qtys.head
      // Only Ecore collection types count as multi, which selects the _evs instead of the _ev
      // fallback name.
      val multip = qty.qvtecoretypep && qty.qvtmultip
      val ev = "eValue"
      val sy = new Sym(ev)
      val so = mksort(sy)
      val n = "ev"
      val newvar = try {(newxov(n,so,false,bad_vars))} 
                   catch {case _:Signatureerror=> 
                           val sn = so.sortsym.symstring
                           val nn = if (multip) lformat("~A_evs",n) else lformat("~A_ev",n)
                           try {newxov(nn,so,false,bad_vars)} 
                           catch {case _:Signatureerror=>newxov(sn,so,false,bad_vars)} }
      newvar :: get_new_vars_for_qvttypes(qtys.tail,newvar::bad_vars)
   }

   //Get the QVT variables of a list of QVT variables
   def qvtlvs(qvt_variables: List[Qvtvariable]):List[Qvtvariable] =
      // Folds detunion from the right over the per-variable results; an empty list gives Nil.
      if (qvt_variables != Nil)
         primitive.detunion(qvt_variables.head.qvtlv, qvtlvs(qvt_variables.tail))
      else Nil
 
   //Get the list of QVT variables for a list of QVT variable declarations
   def qvtvds(qvt_var_decls: List[Qvtvariabledeclaration]): List[Qvtvariable] =
      if (qvt_var_decls != Nil)
         primitive.detunion(qvt_var_decls.head.qvtvd, qvtvds(qvt_var_decls.tail))
      else Nil
  
   //For a expression list, get the QVT variables of all single expressions
   def qvtvars_exps(es: List[Qvtexpression]): List[Qvtvariable] =
      if (es!=Nil) primitive.detunion(es.head.qvtvars, qvtvars_exps(es.tail))
      else Nil 

   /**
    * qvt_vars and new_vars are parallel lists: the i-th QVT variable is replaced by the i-th new
    * variable, so new_vars must be at least as long as qvt_vars.
    */
   def qvtsubst_lvs(qvt_variables: List[Qvtvariable], qvt_vars:List[Qvtvariable], new_vars:List[Xov]):List[Qvtvariable] =
      if (qvt_variables!=Nil)
         qvt_variables.head.qvtsubst_lv(qvt_vars, new_vars) :: qvtsubst_lvs(qvt_variables.tail,qvt_vars,new_vars)
      else Nil
   
   def qvtsubst_exps(es:List[Qvtexpression], qvt_vars:List[Qvtvariable], new_vars:List[Xov]): List[Qvtexpression] =
      if (es!=Nil)
         es.head.qvtsubst(qvt_vars,new_vars) :: qvtsubst_exps(es.tail,qvt_vars,new_vars)
      else Nil
   
   /**
    * Unlike qvtsubst_exps, this replaces logic variables by logic variables, again pairwise by
    * position.
    */
   def qvtrepl(es:List[Qvtexpression], old_vars:List[Xov], new_vars:List[Xov]): List[Qvtexpression] = 
      es.map(_.qvtrepl(old_vars, new_vars))

}
