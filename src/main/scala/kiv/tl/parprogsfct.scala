package kiv.tl

import kiv.basic._
import kiv.expr._
import kiv.prog._
import kiv.util._
import kiv.signature.globalsig

object parprogsfct {

  // Konjunktion phi in tl-Bedingungen (taus) und Rest aufspalten; scheitert, wenn es keine tl-Bedingungen gibt
  def param_split_cnd_tst(phi : Expr): () => (Expr,Expr) = {
    val phis = phi.split_conjunction
    val (taus, phis2) = primitive.divide((x:Expr) => x.tl_condp, phis)
    // The split itself runs right away, so a call fails here when no conjunct is a tl condition.
    if(taus.isEmpty) throw basicfuns.fail
    ()=>(formulafct.mk_conjunction(taus), formulafct.mk_conjunction(phis2))
  }

  type par_param_not_marked = Param_ext[Prog, Boolean]
  def par_param_not_marked(malpha:Prog) = param.mkparam_tst(malpha, (alpha:Prog)=>(!alpha.pmarkerp))
  type par_sparam_not_marked = Param_simple[Prog, Boolean]
  def par_sparam_not_marked(malpha:Prog) = param.mksparam_tst(malpha, (alpha:Prog)=>(!alpha.pmarkerp))

  type par_sparam_blockedp = Param_simple[Expr, Boolean]
  def par_sparam_blockedp(mblck: Expr) = param.mksparam_tst(mblck, (phi:Expr) => phi.blockedp || phi.sblockedp)

  type spar_param_blockedp = Param_simple[Expr, Boolean]
  def spar_param_blockedp(mblck: Expr) = param.mksparam_tst(mblck, (phi:Expr) => phi.blockedp || phi.sblockedp)

  type par_param_tau_frm_not_true = Param_ext[(Expr,Expr), Boolean]
  /**
   * The test holds unless both the tau and the formula are true.
   */
  def par_param_tau_frm_not_true(mtau: Expr, mfrm: Expr) = param.mkparam_tst((mtau, mfrm), (in:(Expr,Expr))=>(!in._1.truep || !in._2.truep))
  type par_sparam_tau_frm_not_true = Param_simple[(Expr,Expr), Boolean]
  def par_sparam_tau_frm_not_true(mtau: Expr, mfrm: Expr) = param.mksparam_tst((mtau, mfrm), (in:(Expr,Expr))=>(!in._1.truep || !in._2.truep))

  type par_ilv_stp_param = Param_ext[(Expr,((Expr,Expr),Expr)),(Vl,(Expr,Expr))]
  def par_ilv_stp_param_app(state: Tlstate[(Expr,((Expr,Expr),Expr))]): Tlstate[(Vl,(Expr,Expr))] = {
    val (blockedp,((tau,phi),psi)) = state.st_obj
    val devinfo  = state.st_devinfo
    val ctxtfree = state.st_ctxtfree

    val ys2 = tau.dprimedvars
    val forbs = free.free_exprlist(List(tau,phi,psi)) ::: ctxtfree
    // The fresh static variables must avoid every free variable of tau, phi and psi, so no
    // existing name is captured.
    val xs2 = variables.get_new_static_vars_if_needed(ys2, forbs, devinfo)

    // Each double-primed variable y'' is renamed to its fresh x in tau.
    val theta = listfct.zip(ys2.map(exprconstrs.mkdprime),xs2)
    val tau0 = seqstplst.seq_stp_app_fma(tau, theta, blockedp, ctxtfree, devinfo)

    // For each renamed variable this adds y = x, so the fresh x keeps the value that y'' had.
    val phi0 = formulafct.mk_conjunction(primitive.mapcar2(exprfuns.mkeq, ys2,xs2))

    state.setSt_obj((vlconstrs.mkvl1(xs2),(tau0, phi0)))
  }
  def par_ilv_stp_param(blockedp:Expr, mtau:Expr,mphi:Expr,mpsi:Expr,mvl:Vl, mtau0:Expr, mphi0:Expr) =
      param.mkparam_state_app((blockedp,((mtau,mphi),mpsi)),(mvl,(mtau0,mphi0)), par_ilv_stp_param_app)
  def par_ilv_stp_sparam(blockedp:Expr, mtau:Expr,mphi:Expr,mpsi:Expr,mvl:Vl, mtau0:Expr, mphi0:Expr) =
    param.mksparam_state_app((blockedp,((mtau,mphi),mpsi)),(mvl,(mtau0,mphi0)), par_ilv_stp_param_app)

  /**
   * Calculates a list of tl programs such that the
   * interleaving of these programs is equivalent
   * to the input program, i.e. all non interleaved
   * DIA operators are removed
   * @param prg the program to be analyzed
   * @return the list of the interleaved programs
   */
 def tl_split_interleave(prg : Prog) : List[Prog] = {


   // Only an interleaving with both labels false is split further; a labelled one stays a single
   // process. Keeping prog1's processes before prog2's gives the numbering that
   // tl_choose_interleave uses.
   if((prg.iparp || prg.nfiparp) && prg.lbl1.falsep && prg.lbl2.falsep)
     tl_split_interleave(prg.prog1) ::: tl_split_interleave(prg.prog2)
   else
     List(prg)
   
 }
  
  /**
   * Calculates the number of processes obtained by a tl_split
   * @param prg the program to be analyzed
   * @return the number of interleaved programs
   */
  def tl_count_interleave(prg : Prog) : Int =
    tl_split_interleave(prg).length
  
  /**
   * Chooses the correct DIA operator corresponding to a given
   * process number
   * @param no the process number (starting with 1)
   * @param prg the program to be modified
   * @return the program with dia at the correct position
   */
  def tl_choose_interleave(no : Int, prg: Prog) : Prog =
    // Process numbers start at 1, with prog1's processes first. If prog1 splits into 2 processes,
    // no = 3 picks process 1 of prog2. Every rebuilt interleaving node gets false labels.
    if((prg.iparp || prg.nfiparp) && prg.lbl1.falsep && prg.lbl2.falsep) {
      val left_no = tl_count_interleave(prg.prog1)
      if(no > left_no) {
    	 if(prg.iparp)
    	   progconstrs.mkiparr(globalsig.bool_false,prg.prog1,globalsig.bool_false,tl_choose_interleave(no-left_no,prg.prog2))
    	 else progconstrs.mknfiparr(globalsig.bool_false,prg.prog1,globalsig.bool_false,tl_choose_interleave(no-left_no,prg.prog2))
      }
      else
    	 if(prg.iparp)
    		progconstrs.mkiparl(globalsig.bool_false,tl_choose_interleave(no,prg.prog1),globalsig.bool_false,prg.prog2)
    	 else progconstrs.mknfiparl(globalsig.bool_false,tl_choose_interleave(no,prg.prog1),globalsig.bool_false,prg.prog2)
    }
    else prg
  	     

  def mksync(v : Expr, x1 : Expr, x2 : Expr, vp : Expr) : Expr  = {
    val ty = v.typ
    // All four arguments are given the type of v.
    val sync_ty = globalsig.mkfuntype(List(ty,ty,ty,ty),globalsig.bool_sort)
    exprconstrs.mkap(opxovconstrs.makeop(Sym("sync"),sync_ty),List(v,x1,x2,vp))    
  } 
  
  /**
   * Finds the conjuncts of tau that fix a primed variable of vs
   * (equations or equivalences with a tl condition, the primed variable
   * itself or its negation)
   * @param vs the variables of interest
   * @param tau the conjunction to be analyzed
   * @return tuples with the variable first and the value after
   */
  def find_equations_for_primed_variables(vs : List[Xov], tau : Expr) : List[(Xov, Expr)] = {
    // A conjunct that matches no case throws fail, so it is left out rather than ending the
    // search.
    primitive.mapremove((phi : Expr) =>
      if((phi.eqp || phi.equivp) && phi.term1.primep && vs.contains(phi.term1.vari) && phi.term2.tl_condp)
        (phi.term1.vari, phi.term2)
      else if((phi.eqp || phi.equivp) && phi.term2.primep && vs.contains(phi.term2.vari) && phi.term1.tl_condp)
        (phi.term2.vari, phi.term1)
      else if(phi.primep && vs.contains(phi.vari))
        (phi.vari, globalsig.bool_true)
      else if(phi.negp && phi.fma.primep && vs.contains(phi.fma.vari))
        (phi.fma.vari, globalsig.bool_false)
      else throw basicfuns.fail,
      tau.split_conjunction)
  }



}
