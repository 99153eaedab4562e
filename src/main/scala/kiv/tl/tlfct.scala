/*
 * Builds and takes apart formulas and programs of a temporal program logic for symbolic execution.
 * It offers constructors that drop trivial parts, wrappers between expressions and programs, and
 * per-construct makers that put a frame variable list around a program. Helpers read the
 * expressions stored in a statement and rebuild statements from a flat expression list, and fold
 * collectors gather variables over lists. Procedure calls run through test_callable, which checks
 * a formula and returns the declaration and the variables of the actual var params. Its result
 * then goes to call_unfold or compute_call_result, which inline the renamed and substituted body.
 * No mutable state is kept between calls.
 */
package kiv.tl

import kiv.basic._
import kiv.expr._
import kiv.expr.exprconstrs._
import kiv.expr.exprfuns._
import kiv.expr.formulafct._
import kiv.expr.opxovconstrs._
import kiv.expr.vlconstrs._
import kiv.kivstate.Devinfo
import kiv.prog._
import kiv.prog.progconstrs._
import kiv.prog.asgconstrs._
import kiv.prog.vdlconstrs._
import kiv.proof.Seq
import kiv.util.primitive._
import kiv.util.basicfuns._
import kiv.util._

import kiv.printer.prettyprint.lformat
import kiv.gui.dialog_fct

/* *********************************************************************/
/* routines used for programdl execution  - turning symbolic exec */
/* on and executing modal formulas ******************************** */
/* *********************************************************************/

object tlfct extends TlfctAbsent {

// exprs, vls and progs
  def mk_stuttereq(v : Xov) = mkeq(mkdprime(v),mkprime(v))

/**
 * A program expression is unwrapped instead of wrapped again, and mk_t_f_progexpr undoes the other
 * wrapper, so converting back and forth never nests wrappers.
 */
def mk_t_f_exprprog(phi : Expr) : Prog = if (phi.progexprp) phi.prog else mkexprprog(phi)
def mk_t_f_progexpr(alpha : Prog) : Expr = if (alpha.exprprogp) alpha.fma else mkprogexpr(alpha)
/**
 * When alpha already wraps a formula, that formula is returned as it is and vl is dropped.
 */
def mk_t_f_varprogexpr(vl : Vl,alpha : Prog) : Expr = if (alpha.exprprogp) alpha.fma else mkvarprogexpr(vl,alpha)

// always,..
def mk_t_f_always(phi : Expr) : Expr = if (phi.truep) phi
  else if (phi.falsep) phi
  else mkalw(phi)

/**
 * A formula program whose formula is laststepp counts as a neutral element and is dropped. If both
 * sides are such programs, alpha is tested first, so beta is returned.
 */
def mk_t_f_comp(alpha : Prog,beta : Prog) : Prog =
  if (alpha.exprprogp && alpha.fma.laststepp) beta else
  if (beta.exprprogp && beta.fma.laststepp) alpha else mkcomp(alpha,beta)

  // Same collapsing as mk_t_f_comp. The labels are lost whenever one side is dropped.
  def mk_t_f_ipar(lbl1 : Expr,alpha : Prog,lbl2 : Expr,beta : Prog) : Prog =
  if (alpha.exprprogp && alpha.fma.laststepp) beta else
  if (beta.exprprogp && beta.fma.laststepp) alpha else mkipar(lbl1,alpha,lbl2,beta)

  // Same collapsing as mk_t_f_ipar, but builds with mknfipar.
  def mk_t_f_nfipar(lbl1 : Expr,alpha : Prog,lbl2 : Expr,beta : Prog) : Prog =
  if (alpha.exprprogp && alpha.fma.laststepp) beta else
  if (beta.exprprogp && beta.fma.laststepp) alpha else mknfipar(lbl1,alpha,lbl2,beta)

/**
 * If phi has no flexible free variables, only mkpall is applied; otherwise those variables are
 * bound by mkall inside mkpall first.
 */
def mktlclos(phi : Expr) : Expr = {val fv = phi.free.filter(_.flexiblep)
  if (fv.isEmpty) mkpall(phi)
  else mkpall(mkall(mkvl1(fv),phi))}

/**
 * Both builders apply a fresh operator, named by the symbol string, to the three arguments in
 * order.
 */
def mktl_dnf(tau : Expr, blck : Expr, phi : Expr) =
 mkap(mkop(new Sym("tl-dnf")),List(tau,blck,phi))
def mktl_cnf(tau : Expr, blck : Expr, phi : Expr) =
 mkap(mkop(new Sym("tl-cnf")),List(tau,blck,phi))

/**
 * The program argument is an expression; mk_t_f_exprprog unwraps it when it already holds a
 * program.
 */
def mkebox(prg : Expr,phi : Expr) = mkbox(mk_t_f_exprprog(prg),phi)  
def mkedia(prg : Expr,phi : Expr) = mkdia(mk_t_f_exprprog(prg),phi)  
def mkesdia(prg : Expr,phi : Expr) = mksdia(mk_t_f_exprprog(prg),phi)  

/**
 * r, g and i are passed through unchanged; only prg is turned into a program.
 */
def mkergbox(vl : Vl, r : Expr, g : Expr, i : Expr, prg : Expr, phi : Expr)=
    mkrgbox(vl, r, g, i, mk_t_f_exprprog(prg), phi)
def mkergdia(vl : Vl, r : Expr, g : Expr, i : Expr, prg : Expr, phi : Expr)=
    mkrgdia(vl, r, g, i, mk_t_f_exprprog(prg), phi)
               
// expr constructors in program logic 
def mkblocked = mkprogexpr(mkpblocked)
/**
 * Same as mkblocked, but the blocked program is wrapped in a marker first.
 */
def mksblocked = mkprogexpr(mkpmarker(mkpblocked))
/**
 * Progress is defined only as the negation of blocked.
 */
def mkprogress = mkneg(mkblocked)

/**
 * Each mkevl maker below wraps its program in mkvarprogexpr with vl as the frame. Sub-programs
 * given as expressions pass through mk_t_f_exprprog, so program expressions are unwrapped rather
 * than nested.
 */
def mkevlparasg1(vl : Vl, asgs : List[Assign]) =
 mkvarprogexpr(vl,mkparasg1(asgs))

def mkevlcomp(vl : Vl, prg1 : Expr, prg2 : Expr) =
    mkvarprogexpr(vl,mkcomp(mk_t_f_exprprog(prg1),mk_t_f_exprprog(prg2)))

def mkevlif(vl : Vl, xpr : Expr, prg1 : Expr, prg2 : Expr) =
    mkvarprogexpr(vl,mkif(xpr,mk_t_f_exprprog(prg1),mk_t_f_exprprog(prg2)))        

def mkevlitlif(vl : Vl, xpr : Expr, prg1 : Expr, prg2 : Expr) =
    mkvarprogexpr(vl,mkitlif(xpr,mk_t_f_exprprog(prg1),mk_t_f_exprprog(prg2)))
    
def mkevlwhile(vl : Vl, cnd : Expr, prg : Expr) =
    mkvarprogexpr(vl,mkwhile(cnd, mk_t_f_exprprog(prg)))

def mkevlitlwhile(vl : Vl, cnd : Expr, prg : Expr) =
    mkvarprogexpr(vl,mkitlwhile(cnd, mk_t_f_exprprog(prg)))
    
def mkevlcall(vl : Vl, prc : Proc, params : Apl) =
    mkvarprogexpr(vl,mkcall(prc,params))

def mkevlvblock(vl : Vl, vdcls : Vdl, prg : Expr) =
    mkvarprogexpr(vl,mkvblock(vdcls, mk_t_f_exprprog(prg)))

def mkevlskip(vl : Vl) = mkvarprogexpr(vl,mkskip)
def mkevlabort(vl : Vl) = mkvarprogexpr(vl,mkabort)
/**
 * vl0 becomes the frame, while vl is the variable list bound by the choose itself.
 */
def mkevlchoose(vl0 : Vl, vl : Vl, xpr : Expr, prg : Expr) = 
    mkvarprogexpr(vl0,mkchoose(vl,xpr,mk_t_f_exprprog(prg)))

def mkevlfullchoose(vl0 : Vl, vl : Vl, xpr : Expr, prg : Expr, prg2 : Expr) = 
    mkvarprogexpr(vl0,mkfullchoose(vl,xpr,mk_t_f_exprprog(prg), mk_t_f_exprprog(prg2)))

def mkevlipar(vl : Vl, lbl1 : Expr, prg1 : Expr, lbl2 : Expr, prg2 : Expr) = 
    mkvarprogexpr(vl,mkipar(lbl1,mk_t_f_exprprog(prg1),lbl2,mk_t_f_exprprog(prg2)))
def mkevlnfipar(vl : Vl, lbl1 : Expr, prg1 : Expr, lbl2 : Expr, prg2 : Expr) = 
    mkvarprogexpr(vl,mknfipar(lbl1,mk_t_f_exprprog(prg1),lbl2,mk_t_f_exprprog(prg2)))
def mkevlspar(vl : Vl, prg1 : Expr, prg2 : Expr) = 
    mkvarprogexpr(vl,mkspar(mk_t_f_exprprog(prg1),mk_t_f_exprprog(prg2)))
def mkevlapar(vl : Vl, prg1 : Expr, prg2 : Expr) = 
    mkvarprogexpr(vl,mkapar(mk_t_f_exprprog(prg1),mk_t_f_exprprog(prg2)))
def mkevlawait(vl : Vl, cnd : Expr) = 
    mkvarprogexpr(vl,mkawait(cnd))
def mkevlbreak(vl : Vl, prg : Expr, cnd : Expr) =
    mkvarprogexpr(vl,mkbreak(mk_t_f_exprprog(prg),cnd))
def mkevlpstar(vl : Vl, prg : Expr) = 
    mkvarprogexpr(vl,mkpstar(mk_t_f_exprprog(prg)))
def mkevlpor(vl : Vl, prg1 : Expr, prg2 : Expr) =
    mkvarprogexpr(vl,mkpor(mk_t_f_exprprog(prg1),mk_t_f_exprprog(prg2)))
def mkevlatom(vl : Vl, prg : Expr) =
    mkvarprogexpr(vl,mkatom(mk_t_f_exprprog(prg)))

def mkevllabelled(vl : Vl, lbl : Expr, phi : Expr) =
    mkvarprogexpr(vl,mklabelled(lbl,mk_t_f_exprprog(phi)))


/**
 * Rebuilds assignments from a flat list in the order produced by dl_get_subexprs for Parasg1. A
 * normal assignment uses two entries (variable, term); any other uses one. Example: [x:=t, r] with
 * [x, t2, e] gives [x:=t2, mkrasg(e)]. Too short a list makes head or index throw, and a non-Xov
 * first entry fails the cast.
 */
def set_subexprs_asgs(asgs:List[Assign],subxprs:List[Expr]): List[Assign] =
  if(asgs.isEmpty) List() else {
    if(asgs.head.asgp){ val assign = mkasg(subxprs.head.asInstanceOf[Xov],subxprs(1))
                        val tail = set_subexprs_asgs(asgs.tail,subxprs.drop(2))
                        assign::tail }
    else {val assign = mkrasg(subxprs.head)
          val tail = set_subexprs_asgs(asgs.tail,subxprs.tail)
          assign::tail } }
/**
 * Declaration counterpart of set_subexprs_asgs: vardeclp entries use two expressions, any other
 * uses one, following the Vblock order of dl_get_subexprs.
 */
def set_subexprs_vdcls(vdcls:List[Vdecl],subxprs:List[Expr]): List[Vdecl] =
  if(vdcls.isEmpty) List() else {
    if(vdcls.head.vardeclp){ val vdecl = mkvardecl(subxprs.head,subxprs(1))
			     val tail = set_subexprs_vdcls(vdcls.tail,subxprs.drop(2))
			     vdecl::tail }
    else {val vdecl = mkrvardecl(subxprs.head)
          val tail = set_subexprs_vdcls(vdcls.tail,subxprs.tail)
          vdecl::tail } }

  // Flattens the expressions held directly in a statement, not in sub-programs. Assignments and
  // declarations give their variable, plus their term if they have one; Call gives its value
  // params and Bcall adds its extra expression last. Choose and Fullchoose give their variables
  // and then the condition. Composition, Skip, Abort, Por and Pstar give Nil, and any other form
  // is an error.
  def dl_get_subexprs(prg:Prog): List[Expr] = {
    prg match {
      case Parasg1(alist) => primitive.mapcan((asg:Assign)=>if(asg.asgp) List(asg.vari,asg.term) else List(asg.vari), alist)
      case If(xpr,_,_) => List(xpr)
      case Itlif(xpr,_,_) => List(xpr)
      case While(xpr,_) => List(xpr)
      case Itlwhile(xpr,_) => List(xpr)
      case Await(xpr) => List(xpr)
      case Break(_,xpr) => List(xpr)
      case Loop(_,xpr) => List(xpr)
      case Call(_,apl) => apl.avalueparams.map(_.toExpr)
      case Bcall(_,apl,xpr) => apl.avalueparams.map(_.toExpr) ::: List(xpr)
      case Vblock(dcllist,_) => primitive.mapcan((dcl:Vdecl)=>if(dcl.vardeclp) List(dcl.vari,dcl.term.toExpr) else List(dcl.vari), dcllist)
      case Comp(_,_) => List()
      case Skip => List()
      case Abort => List()
      case Por(_,_) => List()
      case Pstar(_) => List()
      case Choose(cvl,xpr,_,_) => cvl ::: List(xpr)
      case Fullchoose(cvl,xpr,_,_) => cvl.varlist1 ::: List(xpr)
      case _ => print_error_anyfail(lformat("dl-get-subexprs: Unknown program '~A'!",prg)) } }

  // Same rebuilding as set_subexprs_asgs: two entries per normal assignment, one otherwise.
  def dl_set_subexprs_asgs(asgs:List[Assign],subxprs:List[Expr]): List[Assign] =
    if(asgs.isEmpty) List() else {
      if(asgs.head.asgp){ val assign = mkasg(subxprs.head.asInstanceOf[Xov], subxprs(1))
			  val tail = dl_set_subexprs_asgs(asgs.tail, subxprs.drop(2))
			  assign::tail }
      else { val assign = mkrasg(subxprs.head)
	     val tail = dl_set_subexprs_asgs(asgs.tail, subxprs.tail)
	     assign::tail } }   	   

  // Same rebuilding as set_subexprs_vdcls.
  def dl_set_subexprs_vdcls(vdcls:List[Vdecl],subxprs:List[Expr]): List[Vdecl] =
    if(vdcls.isEmpty) List() else {
      if(vdcls.head.vardeclp){ val vdecl = mkvardecl(subxprs.head,subxprs(1))
			       val tail = dl_set_subexprs_vdcls(vdcls.tail, subxprs.drop(2))
			       vdecl::tail }
      else { val vdecl = mkrvardecl(subxprs.head)
	     val tail = dl_set_subexprs_vdcls(vdcls.tail,subxprs.tail)
	     vdecl::tail } }

// variables

  def unprimedvars_dlprogs(prgs : List[Prog]) = prgs.map(_.unprimedvars_dlprog).foldLeft(List[Xov]())(detunion(_,_)) 
  // Each collector maps its elements and folds with detunion starting from Nil, so an empty list
  // gives Nil and variables found in several elements are merged.
  def unprimedvars_exprs(xprs : List[Expr]) = xprs.map(_.unprimedvars).foldLeft(List[Xov]())(detunion(_,_)) 
  def variables_unprimed_seqs(seqs : List[Seq]) = seqs.map(_.variables_unprimed_seq).foldLeft(List[Xov]())(detunion(_,_)) 
  def primedvars_dlprogs(prgs : List[Prog]) = prgs.map(_.primedvars_dlprog).foldLeft(List[Xov]())(detunion(_,_)) 
  def primedvars_exprs(xprs : List[Expr]) = xprs.map(_.primedvars).foldLeft(List[Xov]())(detunion(_,_)) 
  def variables_primed_seqs(seqs : List[Seq]) = seqs.map(_.variables_primed_seq).foldLeft(List[Xov]())(detunion(_,_)) 
  def dprimedvars_dlprogs(prgs : List[Prog]) = prgs.map(_.dprimedvars_dlprog).foldLeft(List[Xov]())(detunion(_,_)) 
  def dprimedvars_exprs(xprs : List[Expr]) = xprs.map(_.dprimedvars).foldLeft(List[Xov]())(detunion(_,_)) 
  def variables_dprimed_seqs(seqs : List[Seq]) = seqs.map(_.variables_dprimed_seq).foldLeft(List[Xov]())(detunion(_,_)) 
  def dynvars_dls(prgs : List[Prog]) = prgs.map(_.dynvars_dl).foldLeft(List[Xov]())(detunion(_,_))
  def dynvars_exprs(xprs : List[Expr]) = xprs.map(_.dynvars_expr).foldLeft(List[Xov]())(detunion(_,_)) 
  
/**
 * ctxtfree is not used; the result is the free variables of both sides of every pair, with
 * duplicates removed.
 */
def mapping_freevars[A](map : List[(Expr, Expr)], ctxtfree : A) = 
    remove_duplicates(mapcan((p:(Expr, Expr))=>p._1.free:::p._2.free,map))

/**
 * Applies the same mapping theta and context to every expression independently.
 */
def mapping_apply_exprs(xprs : List[Expr], theta : List[(Expr, Expr)], ctxtfree : List[Xov]) = 
  xprs.map(_.mapping_apply_expr(theta, ctxtfree))  
  
/**
 * If every conjunct of psi is trivial for the last step, psi is returned as it is. Otherwise the
 * whole psi is guarded: with a ∧ b where b is not trivial, the result is ¬last → a ∧ b.
 */
def mk_not_last_imp(psi : Expr) = {
val psis = psi.split_conjunction
if (psis.forall(psi=>psi.is_trivial_last)) psi else mkimp(mkneg(Laststep),psi)}

// progs
def called_without_step(stm: Prog): List[Prog] =
    // Lists the calls that may be reached at the start of stm. Only the first part of a
    // composition is searched, and both branches of Itlif, Por, Fullchoose and every parallel form
    // are searched. If, While, assignments, Await and the other leaf forms give Nil. A Call or
    // Bcall is returned as itself.
    stm match {
      case If(_,prg1,prg2) => List() 
      case Parasg1(_) => List()
      case While(_,prg) => List() 
      case Exprprog(_) => List()
      case Await(_) => List()
      case Skip => List()
      case Abort => List()
      case Pblocked => List()
      case Call(_,_) => List(stm)  
      case Bcall(_,_,_) => List(stm) 
      case Comp(prg1,_) => called_without_step(prg1) 
      case Itlif(_,prg1,prg2) => detunion(called_without_step(prg1), called_without_step(prg2)) 
      case Por(prg1,prg2) => detunion(called_without_step(prg1), called_without_step(prg2))
      case Ipar(_,prg1,_,prg2) => detunion(called_without_step(prg1), called_without_step(prg2))
      case Nfipar(_,prg1,_,prg2) => detunion(called_without_step(prg1), called_without_step(prg2))
      case iparl: Iparl => detunion(called_without_step(iparl.prog1), called_without_step(iparl.prog2))
      case nfiparl: Nfiparl => detunion(called_without_step(nfiparl.prog1), called_without_step(nfiparl.prog2))
      case iparlb: Iparlb => detunion(called_without_step(iparlb.prog1), called_without_step(iparlb.prog2))
      case nfiparlb: Nfiparlb => detunion(called_without_step(nfiparlb.prog1), called_without_step(nfiparlb.prog2))
      case iparr: Iparr => detunion(called_without_step(iparr.prog1), called_without_step(iparr.prog2))
      case nfiparr: Nfiparr => detunion(called_without_step(nfiparr.prog1), called_without_step(nfiparr.prog2))
      case iparrb: Iparrb => detunion(called_without_step(iparrb.prog1), called_without_step(iparrb.prog2))
      case nfiparrb: Nfiparrb => detunion(called_without_step(nfiparrb.prog1), called_without_step(nfiparrb.prog2))
      case Apar(prg1,prg2) => detunion(called_without_step(prg1), called_without_step(prg2))
      case Rpar(prg1,prg2) => detunion(called_without_step(prg1), called_without_step(prg2))
      case Spar(prg1,prg2) => detunion(called_without_step(prg1), called_without_step(prg2))
      case Fullchoose(_,_,prg1,prg2) => detunion(called_without_step(prg1), called_without_step(prg2))
      case Loop(acomp,_) => called_without_step(acomp)
      case Itlwhile(_,acomp) => called_without_step(acomp)
      case Choose(_,_,acomp,_) => called_without_step(acomp)
      case Vblock(_,acomp) => called_without_step(acomp)
      case Atom(acomp) => called_without_step(acomp)
      case Labelled(_,acomp) => called_without_step(acomp)
      case Pmarker(acomp) => called_without_step(acomp)
      case Pstar(acomp) => called_without_step(acomp) 
      case _ => List()
    }

/**
 * Searches for a procedure that can call itself again before any step. The result is the chain
 * procsabove followed by the repeated procedure, or Nil if none is found. A missing declaration
 * for acall counts as no calls.
 */
def check_nostep_recursion(acall: Prog, procsabove: List[Proc], pdecls: List[Procdecl]): List[Proc] = {
//called procedures in procedure of acall
    val callsinbdy = orl(() => called_without_step(progfct.get_procdecl_for_call_h(pdecls, acall).abstraction.prog),
			 () => List())
    // Procedures of the calls that the body of acall can make at its start.
    val procscalled = callsinbdy.map(_.proc)
//check acall
      val procsaboverec = procsabove:::List(acall.proc)
      // Example: A calls B at its start, and B calls A at its start. At A the chain is [A], and B
      // is not in it, so B is checked with the chain [A]. There the chain [A,B] meets the called
      // [A], and [A, A] is returned. A procedure calling itself at its start gives [A] directly.
      if (detintersection(procsaboverec,procscalled) == List())
//recursively check all called procedures
        orl(() => tryf(
          (acallrec: Prog) => {
// fails if no common proc call is found below this call
             val res = check_nostep_recursion( acallrec, procsaboverec, pdecls )
             // A Nil result is turned into fail, so only a found cycle is kept; the outer orl
             // turns failure of the whole search into Nil.
             if (res != List()) res
             else throw fail },
         callsinbdy), () => List())
      else
//return common procedure calls
      procsabove:::List(detintersection(procsaboverec,procscalled).head)
}

/***********************************************************************************/

def print_error_cancel(msg : String) : Nothing = {
   // The warning is shown before the cancel error is thrown; the Nothing result type lets callers
   // use this in any expression position.
   dialog_fct.warn(msg)
   throw mkcancelerror(Nil)}

/**
 * Decides whether phi is a program, rely-guarantee box or diamond formula whose call can be
 * executed. Failures throw fail, but in interactive mode a missing declaration, static var params
 * or a no-step cycle show a dialog and cancel instead. Returns the declaration and the top
 * variables of the actual var params.
 */
def test_callable (phi: Expr, devinfo:Devinfo, flatp : Boolean, interactivep : Boolean, leadingp: Boolean): (Procdecl,List[Xov]) = {
//check phi is a box/dia formula with call that can be executed
   if (!(phi.varprogexprp || phi.rgboxp || phi.rgdiap)) throw fail

   // With leadingp, the call must be the leading statement of phi; otherwise it must be the whole
   // program.
   val bdy = if (leadingp) phi.leading_stm_phi else phi.prog
   if (!bdy.callp) throw fail
   val pdecls = devinfo.get_global_procdecls
   // Outside interactive mode, a failed lookup simply propagates.
   val pdecl = if (interactivep) orl(() => progfct.get_procdecl_for_call_h(pdecls,bdy),
				     () => print_error_cancel(lformat("cannot execute step: calling ~A not possible (no declaration)",bdy)))
               else progfct.get_procdecl_for_call_h(pdecls,bdy)
   // flatp skips the flatness check of the declaration.
   if (!(flatp || pdecl.is_flat_procedure(pdecls))) throw fail
   val ys = pdecl.abstraction.fpl.fvarparams
   // Every formal var param must be flexible.
   if (!ys.forall(_.flexiblep))
          throw (if (interactivep) print_error_cancel(lformat("cannot execute step: calling ~A not possible (static variables in var params)",bdy)) else fail)
   val zs = bdy.apl.avarparams
   // ys is only used to pair with zs; each result is the top function variable of an actual var
   // param.
   val fzs = mapcar2((z:Expr,y:Xov)=>z.top_fctvar,zs,ys)
   val vs = phi.vl.varlist1
   // Those variables must all appear in the frame of phi.
   if (!subsetp(fzs,vs)) throw fail
   // The costly cycle search is done only interactively.
   if (interactivep) {
       val callcycle = check_nostep_recursion(bdy, Nil, pdecls)
       if (!callcycle.isEmpty) throw print_error_cancel(lformat("calling ~A not possible (could give infinite loop with procedures ~A)",bdy,callcycle))
   }
   (pdecl,fzs)
}

  // The call of the program formula phi inlined as an equivalence: the side is chosen so that the
  // fresh value params are always bound (ex for a program formula, all for a box or diamond).
  def call_unfold(phi:Expr,pdecl:Procdecl,fzs:List[Xov]) : Expr =
    // No context variables are given, and the whole program of phi is the call.
    compute_call_result(phi, pdecl, fzs, Nil, false, !phi.varprogexprp)

  // Inlines the call in phi. Formal value params are renamed to fresh variables, var params are
  // replaced by the actual ones, and the fresh variables are equated with the actual value params.
  def compute_call_result(phi:Expr,pdecl:Procdecl,fzs:List[Xov],ctxtfree:List[Xov],leadingp:Boolean,leftp:Boolean) : Expr = {
    val vs = phi.vl.varlist1
    val aparams = (if (leadingp) phi.leading_stm_phi else phi.prog).apl
    val ts = aparams.avalueparams
    val zs = aparams.avarparams
    val fparams = pdecl.abstraction.fpl
    val xs = fparams.fvalueparams
    val ys = fparams.fvarparams
    val body = pdecl.abstraction.prog
    val proc = pdecl.proc
// new vars for value params
    val newxs = variables.get_new_vars_if_needed(xs,detunion(phi.free,ctxtfree))
    // Only flexible fresh variables join the frame.
    val newfxs = newxs.filter(_.flexiblep)
    val newvs = detunion(vs,newfxs)
    // Value params are renamed first; then formal var params ys are substituted by actual zs, and
    // the first argument is the frame without the variables of the actual var params.
    val rbody = body.replace_prog(xs,newxs,true)
    val sbody = rbody.tlsubst_prog(detdifference(vs,fzs), ys, zs, Nil,true)
    // In the leading case, only the leading statement and the frame are replaced. Otherwise a
    // formula of the same kind is rebuilt with frame newvs, keeping rely, guarantee, invariant and
    // postcondition.
    val bdyexp = if (leadingp)
                   phi.repl_leading_stm_phi(Some(sbody),true)
		    .repl_frame(mkvl1(detunion(vs,newfxs)))
                 else
                   if (phi.varprogexprp) mkvarprogexpr(mkvl1(newvs),sbody)
                   else
		     if (phi.rgboxp) mkrgbox(mkvl1(newvs), phi.rely, phi.guar, phi.inv, sbody,phi.fma)
		     else mkrgdia(mkvl1(newvs), phi.rely, phi.guar, phi.inv, sbody,phi.fma)
    // A program formula becomes body ∧ equations. A box or diamond becomes equations → body.
    val conp = phi.varprogexprp
    // The quantifier is left out when leftp equals conp. From call_unfold, leftp is always the
    // negation of conp, so the quantifier is added whenever fresh variables exist.
    val noquantp = if (leftp) conp else !conp
    val exbdy = if (conp)
                  // Flexible fresh variables also get always(x' = x'') so that they keep their
                  // value.
                  mk_conjunction(bdyexp :: (if (newfxs.isEmpty)
					     mapcar2((x:Expr,t:PExpr)=>mkeq(x,t.toExpr),newxs,ts)
 					    else
					      mkalw(mk_conjunction(newfxs.map(x=>mkeq(mkprime(x),mkdprime(x))))) ::
					      mapcar2((x:Expr,t:PExpr)=>mkeq(x,t.toExpr),newxs,ts)))
		else 
		  mkimp(mk_conjunction((if (newfxs.isEmpty)
					  mapcar2((x:Expr,t:PExpr)=>mkeq(x,t.toExpr),newxs,ts)
					else 
					  mkalw(mk_conjunction(newfxs.map(x=>mkeq(mkprime(x),mkdprime(x))))) ::
					  mapcar2((x:Expr,t:PExpr)=>mkeq(x,t.toExpr),newxs,ts))),bdyexp)
    // The fresh variables are bound existentially for a program formula and universally for a box
    // or diamond.
    if (noquantp || newxs.isEmpty) exbdy
    else
      if (conp) mkex(mkvl1(newxs),exbdy)
      else mkall(mkvl1(newxs),exbdy)
  }

}
