package kiv.expr

import kiv.prog._
import kiv.signature._
import kiv.printer.prettyprint._
import kiv.prog.progconstrs._
import kiv.prog.progfct._
import kiv.prog.asgconstrs.mkasg
import kiv.util.primitive._
import kiv.util.basicfuns._
import kiv.util.listfct._
import kiv.util.destrfuns._
import exprconstrs._

object inst {

/*;;; Vars of a substitution codomain list */
def vars_cod(subst: Map[Xov, Expr]): List[Xov] = {
  var result: List[Xov] = Nil
  for ((x,y) <- subst) result = detunion(result, y.vars)
  return result
}

/*;new variables in a variable list*/
def select_vars_from(old_vs: List[Xov], poss_vs: List[Xov]): List[Xov] = {
  if(old_vs.isEmpty) return Nil
  val old_v = old_vs.head
  val new_v = orl(() => find((x:Xov) => old_v.typ == x.typ && old_v.flexiblep == x.flexiblep, poss_vs),
      () => {
        println(lformat("\'ps::select-vars-from\': No variable found for \'~A\'! Should never occur!", old_v));
        fail
      }
      )
  // The chosen variable is removed so no candidate is used twice. The result has one entry per old
  // variable, or it fails.
  return new_v :: select_vars_from(old_vs.tail, remove(new_v, poss_vs))
}

/*;;; Move all leading assignments in a formula out.
;;; (allp t) moves assignments over All, elsewise over Ex.
;;; Assignments are only moved out if they don't mention variables of vl.
*/
def move_out_asgs(vl:List[Xov], phi:Expr, allp:Boolean):Expr = {
 if (!(phi.diap || phi.boxp || phi.sdiap)) {
   if(allp) return All(vl,phi) else return Ex(vl,phi) }
 val (asgs,new_pr) = phi.prog.split_leading_asgs(vl)
 // If nothing leads, or the assignments mention a bound variable, the quantifier stays outside
 // unchanged.
 if (asgs.isEmpty || !disjoint(vl,asgs.get.vars)) {
   if(allp) return All(vl,phi) else return Ex(vl,phi) }
  var new_body:Expr = null
  if(!new_pr.isEmpty) {
    if (phi.diap) new_body = mkdia(new_pr.get, phi.fma, phi.exceptions)
    else if (phi.sdiap) new_body = mksdia(new_pr.get, phi.fma, phi.exceptions)
    else new_body = mkbox(new_pr.get, phi.fma, phi.exceptions)
  }
  else new_body = phi.fma
  val new_ex = if(allp) All(vl,new_body) else Ex(vl,new_body)
  if(phi.diap) return mkdia(asgs.get, new_ex, phi.exceptions)
  else if(phi.sdiap) return mksdia(asgs.get, new_ex, phi.exceptions)
  else return mkbox(asgs.get, new_ex, phi.exceptions)
}

/*;;; Split substitution for induction formulas
;;; A paramter induction variable gets transformed into logical variables
*/
def split_isubst(subst: Map[Xov, Expr], vars:List[Xov], pats:List[Xov],fb:List[Xov]):(Map[Xov, Expr],Map[Xov, Expr],(List[Xov], List[Xov])) = {
  if(subst.isEmpty) return (Map.empty, Map.empty, (Nil, Nil))
  val (x1, tau1) = subst.head
  if (vars.contains(x1)) {
    val newx = defnewsig.newxov(x1.xovsym.name,x1.typ,x1.flexiblep, pats, fb, true)
    // newx joins the patterns and forbidden list so later fresh names differ from it. ren pairs
    // each induction variable with its replacement, in the same order.
    val (sub1, sub2, ren) = split_isubst(subst.tail, vars, newx :: pats, newx::fb)
    return (sub1, sub2+(newx->tau1), (x1::ren._1, newx::ren._2)) }
  val (sub1,sub2,ren) = split_isubst(subst.tail,vars,pats,fb)
  return (sub1+(x1->tau1),sub2,ren)
}

/*;;; returns a sequential assignment built according to the substitution subst
*/

def seqinst_to_seqasg(subst:Map[Xov, Expr]):Option[Prog] =
 if(!subst.isEmpty)
   { val (x1, tau1) = subst.head
     // Statement order follows the map's iteration order.
     mk_compound(Some(Parasg1(List(mkasg(x1,tau1)))),seqinst_to_seqasg(subst.tail))}
  else None

/*
;;; returns a parallel assignment built according to the substitution subst
*/

def parinst_to_parasg(subst: Map[Xov, Expr]):Option[Prog] = {
  if(!subst.isEmpty) Some(Parasg1(subst.map(xtau => mkasg(xtau._1, xtau._2)).toList)) else None
}

/*
DIV_SUBST
Divides the instantiation x[1] <- t[1], ..., x[n] <- t[n] into four parts,
which are put in front of the given initial lists and returned in this order:
(i)   the instantiations of variables in y whose term is not a static
      variable that is new in u                          (iy2, it2)
(ii)  the instantiations of variables neither in y nor in z (ix1, it1)
(iii) the instantiations of variables in y with pairwise different
      static variables u                                 (iy1, iu)
(iv)  the instantiations of variables in z                (iz1, it4)
*/
def div_subst(x: List[Xov], t: List[Expr], y:List[Xov],z: List[Xov],
              iy2: List[Xov], it2: List[Xov],ix1: List[Xov],it1: List[Expr],
              iy1: List[Xov], iu: List[Xov], iz1: List[Xov],it4: List[Expr]) : ((List[Xov], List[Expr]), (List[Xov], List[Expr]), (List[Xov], List[Xov]), (List[Xov], List[Expr]))= {
  if(x.isEmpty) return ((iy2, it2),(ix1, it1),(iy1, iu),(iz1, it4))
  val (x0,t0) = (x.head, t.head)
  // The tail is split first and the head prepended, so each output list keeps the order of x. u
  // then holds the statics claimed by later positions, so if a static variable repeats, only its
  // last occurrence lands in part (iii). t must be at least as long as x.
  val ((y2,t2),(x1,t1),(y1,u),(z1,t4)) = div_subst(x.tail,t.tail,y,z,iy2,it2,ix1,it1,iy1,iu,iz1,it4)
  if (y contains x0) {
    t0 match {
      case t:Xov if(!u.contains(t) && t.statxovp) =>
        ((y2, t2),(x1, t1),(x0::y1, t::u),(z1, t4))
      case _ =>
        ((x0::y2, t0::t2),(x1, t1),(y1, u),(z1, t4)) }
  }
  else if (z contains x0)
    ((y2, t2),(x1, t1),(y1, u),(x0::z1, t0::t4))
  else
    ((y2, t2),(x0::x1, t0::t1),(y1, u),(z1, t4))
}

/*;;; Inst for a list of expressions */

def inst_exprlist(es:List[Expr],subst:Map[Xov, Expr],tysubst:Map[TyOv, Type],trp:Boolean,substeqp:Boolean): List[Expr] =
  smapcar((fm: Expr) => fm.inst_expr(subst,tysubst,trp,substeqp), es)

def tlinst_assignlist(assigns:List[Assign],subst:Map[Xov, Expr],tysubst:Map[TyOv, Type],parasgvs:List[Xov], resassigns:List[Assign], resnewvars:List[Xov], selp:Boolean): (List[Assign],List[Xov]) =
  if(assigns.isEmpty) (resassigns,resnewvars)
  else
    {val (newassign, newvs) = assigns.head.tlinst(subst,tysubst,parasgvs,selp)/*newvs:List of new assigned variables in this assignment*/
    // Newly assigned variables are added to parasgvs so later assignments in the list take them
    // into account.
    tlinst_assignlist(assigns.tail,subst,tysubst,newvs:::parasgvs,nconc(resassigns,List(newassign)),newvs:::resnewvars,selp)}

/*
;;; Split Substitution into
;;;  i) mapping of variables to variables
;;;  ii) lists of variables and according terms where the term is not a
;;;      variable (AccessForms)
;;; Returns: A tuple of
;;;   i)  Map of variable->variable
;;;   ii) Variable list
;;;   iii) Term list parallel ii)
;;; */

def split_accessforms(subst:Map[Xov, Expr]):(Map[Xov, Expr],List[Xov],List[Expr]) =
  if(subst.isEmpty) (Map.empty[Xov, Expr], Nil, Nil)
  else {
    val (vv1,vavs1,vats1) = split_accessforms(subst.tail)
    val (vari1,ter1) = subst.head
    // Variable targets go into the map. Other targets go into the two parallel lists.
    if(ter1.xovp)
      (vv1 + ((vari1,ter1.asInstanceOf[Xov])),vavs1,vats1)
    else
      (vv1,vari1::vavs1,ter1::vats1)
  }

/*
;;; Split a substitution, while considering the set PROG-VARS
;;;  that are assigned in the program and the set of assigned vars
;;;  in a sum program ASGVS
;;;   i)    mapping of statics to terms (separating ok vars tau (i.e. (nat skf-asg) -> (int int))
;;;   ii)   mapping of dynamic vars to terms (non-ok variables)
;;;   iii)  mapping of dynamic vars to vars, where vars prog-vars
;:;         are renamed to ok-variables, while vars not in prog-vars are bound
;;;           to term i in parallel
*/

def split_varprogexpr_isubst(subst:Map[Xov, Expr],asgvs:List[Xov],pvars:Set[Xov]):(Map[Xov, Expr],Map[Xov, Expr],Map[Xov, Xov]) = {
  var restsubst = subst
  var okvts:Map[Xov, Expr] = Map.empty
  var nonvts:Map[Xov, Expr] = Map.empty
  var dynokvvs:Map[Xov, Xov] = Map.empty
  while(restsubst.nonEmpty) {
    val (vari1,ter1) = restsubst.head
    restsubst = restsubst.tail
    // Static variables and flexible variables not in asgvs go to okvts. Flexible variables mapped
    // to a flexible variable go to dynokvvs. Everything else goes to nonvts.
    if(!vari1.flexiblep) okvts += ((vari1, ter1))
    else if(!asgvs.contains(vari1)) okvts += ((vari1, ter1))
    else if(ter1.xovp && ter1.flexiblep && !dynokvvs.keySet.contains(vari1)) dynokvvs += ((vari1, ter1.asInstanceOf[Xov]))
    else nonvts += ((vari1, ter1)) }

  // Entries whose target is a program variable that is not itself a key are moved to nonvts. Each
  // move removes keys and can make more targets qualify, so this repeats until stable. It always
  // ends, because inters lies inside the values, so every pass moves at least one entry.
  var inters = (pvars diff dynokvvs.keySet).intersect(dynokvvs.values.toSet)
  while(inters.nonEmpty) {
    val (newnonvts, newdynokvvs) = dynokvvs.partition(dynokvv => inters.contains(dynokvv._2))
    dynokvvs = newdynokvvs
    nonvts = nonvts ++ newnonvts
    inters = (pvars diff dynokvvs.keySet).intersect(dynokvvs.values.toSet)
  }
  (okvts,nonvts,dynokvvs)
}
/*
;;; Applies a substitution to a quantified formula
;;; (quant vl fma) applied to substitution subst.
;;; Works in several steps:
;;;  -delete all vl->X mappings in subst
;;;  -refresh all bound variables VL in fma with respect to range of subst
;;;   (call this subst2)
;;;  -then apply subst2 to fma
*/

def inst_quant(vl:List[Xov],fma:Expr,subst:Map[Xov, Expr],tysubst:Map[TyOv, Type],trp:Boolean,substeqp: Boolean):(List[Xov],Expr) = {
  val r_subst = subst -- vl
  val freefma = fma.free
  val r_subst0 = r_subst.filter(xtau => freefma.contains(xtau._1))
  // With substeqp on a formula that is not a plfma, mappings of flexible variables and mappings to
  // terms that are not rigidplfma are dropped.
  val r_subst1 = if(fma.plfmap || !substeqp) r_subst0
  else r_subst0.filterNot(vtau => vtau._1.flexiblep || !vtau._2.rigidplfmap)
  val term_vars = vars_cod(r_subst1)
  val critvars0 = vl
  val pats1 = term_vars
  // Fresh names must avoid the other variables of fma and every variable of the codomain, so
  // substituted terms are not captured.
  val forbs1 = detunion(detdifference(fma.vars,vl),term_vars)
  val newvars0 = defnewsig.new_xov_list(critvars0, pats1, forbs1, true)
  // Only pairs where a fresh variable differs from the bound one are kept, so unchanged bound
  // variables are not replaced.
  val (critvars1, newvars1) = Filter2((x:Xov,y:Xov) => !(x==y), critvars0, newvars0)
  val rvl = smapcar((vari: Xov) => vari.repl_xov(critvars1,newvars1), vl)
  val rfma = fma.repl_test(critvars1,newvars1,true)
  val sfma = rfma.toExpr.inst_expr(r_subst1, tysubst,trp,substeqp)
  (rvl, sfma)

}
}
