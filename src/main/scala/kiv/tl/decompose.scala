package kiv.tl

import kiv.prog._
import kiv.printer.prettyprint._
import kiv.rule._
import kiv.rule.RuleargConstrs._
import kiv.rule.RulerestargConstrs._
import kiv.signature.globalsig._
import kiv.proof._
import kiv.proof.treeconstrs._
import kiv.expr._
import kiv.expr.exprconstrs._
import kiv.expr.exprfuns._
import kiv.expr.formulafct._
import kiv.util.basicfuns._
import kiv.util.primitive._
import kiv.gui.outputfunctions._
import kiv.tl.tlfct._
import kiv.tl.tlfct.mkblocked

object decompose {
  def is_decomposable_prog(antprog: Prog, sucprog: Prog) =
    // The succedent program decides which antecedent programs fit. A fair interleaving needs a
    // fair one, while a non-fair succedent also accepts a fair antecedent.
    if (sucprog.iparp) 
      antprog.iparp
    else if (sucprog.nfiparp) 
      antprog.iparp || antprog.nfiparp 
    else sucprog.compp match {
      case true => antprog.compp
      case false => sucprog.pstarp match {
        case true => antprog.pstarp
        case false => sucprog.whilep match {
          case true => antprog.whilep
          case false => sucprog.itlwhilep match {
            case true => antprog.itlwhilep
            case false => false
          }
        }
      }
    }

  /**
   * The succedent formula fixes the operator. Rely/guarantee box in the succedent accepts a box or
   * diamond in the antecedent, but only for the same program.
   */
  def is_decomposable(antfma: Expr, sucfma: Expr) =
    if (sucfma.alwp) 
      antfma.alwp   
    else if (sucfma.evp) 
      antfma.evp
    else if (sucfma.pallp) 
      antfma.pallp
    else if (sucfma.pexp) 
      antfma.pexp
    else if (sucfma.untilp) 
      antfma.untilp
    else if (sucfma.unlessp) 
      antfma.unlessp
    else if (sucfma.sustainsp) 
      antfma.sustainsp
    else if (sucfma.varprogexprp) 
      antfma.varprogexprp && is_decomposable_prog(antfma.prog, sucfma.prog)
    else if (sucfma.starp) 
      antfma.starp         
    else if (sucfma.rgboxp) 
      (antfma.rgboxp || antfma.rgdiap) && antfma.prog == sucfma.prog
    else if (sucfma.rgdiap) 
      antfma.rgdiap && antfma.prog == sucfma.prog
    else false


  def decompose_test[A,B](seq: Seq, goalinfo: A, devinfo: B) =
    // The rule is applicable if at least one antecedent/succedent pair can be decomposed.
    if (seq.suc.fmalist1.exists(sucfma => seq.ant.fmalist1.exists(antfma => is_decomposable(antfma, sucfma))))
      Oktestres
      else Notestres


  def decompose_test_arg[A,B](seq: Seq, goalinfo: A, devinfo: B, arg: Ruleargs) = {
    val antfmas = seq.ant.fmalist1
    val sucfmas = seq.suc.fmalist1

    // Exactly two integers are accepted, an antecedent and a succedent position. Both are 1-based
    // and must lie within their formula lists; anything else fails the test.
    if (arg.intsargp && 2 == arg.theints.length) {
      (arg.theints.head, arg.theints(1)) match {
        case (antpos, sucpos) if 0 < antpos && 0 < sucpos && antpos <= antfmas.length && 
          sucpos <= sucfmas.length =>
            if (is_decomposable(antfmas(antpos - 1), sucfmas(sucpos - 1))) Oktestres
            else Notestres
        case _ => Notestres
      }
    }
    else Notestres
  }




/*****

DECOMPOSITION
*****/

/* Calculates a simpler version of phi for positions where no trace
 * information is available (e.g. under a path quantifier).
 * 
 * In the antecedent an always-formula keeps only its conjuncts that are
 * conditions, in the succedent an eventually-formula keeps only its
 * disjuncts that are conditions. Other non-condition formulas become
 * true resp. false.
 */
  def restrict_phi_init(phi: Expr, antp: Boolean) =
    if (phi.tl_condp) phi
    else if (antp)
      // Only condition conjuncts survive. Other antecedent formulas weaken to true.
      if (phi.alwp) mk_conjunction(phi.fma.split_conjunction.filter(_.tl_condp))
      else bool_true
    else if (phi.evp) mk_disjunction(phi.fma.split_disjunction.filter(_.tl_condp))
    else bool_false

  // !last & !blocked
  val notlast_and_notblocked = mkcon(mkneg(Laststep), mkneg(mkblocked))	

  /* Adds !last and !blocked as conjuncts to phi.
   */
  def add_notlast_and_notblocked(phi: Expr) = 
    mk_conjunction(adjoin(mkneg(Laststep), adjoin(mkneg(mkblocked), phi.split_conjunction)))
  
  def notlast_and_notblockedp(phi : Expr) = 
    // This is a structural equality test, so it matches only this exact conjunction in this order.
    phi == mkcon(mkneg(Laststep), mkneg(mkblocked))	


  /* Calculates a simpler version of phi when decomposing postitions 
   * where only subtrace information is available. (Under an until/unless,
   * one has to cope with paths ending whenever.)
   * 
   * In the antecedent an always-formula keeps its unprimed conjuncts,
   * step formulas are kept as '!last & !blocked -> psi'.
   * 
   * In the succedent an eventually-formula keeps its unprimed disjuncts,
   * step formulas are strengthened with '!last & !blocked'.
   */
  def restrict_phi_subtrace(phi: Expr, antp: Boolean) : Expr =
    // Static formulas pass through unchanged in both antecedent and succedent.
    if (phi.tl_staticp) phi
    else if (antp)
      if (phi.alwp) 
	mk_conjunction(mapcan((psi: Expr) => 
	  if (psi.unprimedplfmap) List(mkalw(psi))
	  else if (psi.tl_steptaup) {
	    // A conjunct that already has the form '!last & !blocked -> psi' is kept as is, so the
	    // guard is not added twice.
	    if (psi.impp && notlast_and_notblockedp(psi.fma1))	List(mkalw(psi))
	    else List(mkalw(mkimp(notlast_and_notblocked, psi)))
	  } else Nil, 
	  phi.fma.split_conjunction))
      else bool_true
    else if (phi.evp)
      // Each step disjunct is strengthened with '!last & !blocked', so it cannot hold at a final
      // or blocked state.
      mk_disjunction(mapcan((psi: Expr) => 
	if (psi.unprimedplfmap) List(mkev(psi))
	else if (psi.tl_steptaup) List(mkev(add_notlast_and_notblocked(psi)))
	else Nil, 
	phi.fma.split_disjunction))
    else bool_false

  /* Calculates a simpler version of phi when decomposing postitions 
  * where only static formulas are kept.
  * Non-static formulas are replaced by true in the antecedent
  * and by false in the succedent.
  */
  def restrict_phi_static(phi: Expr, antp: Boolean) : Expr =
    if (phi.tl_staticp) phi
    else if (antp) bool_true
    else bool_false
  
  /* Calculates a simpler version of phi when decomposing postitions 
   * where the values at the last states are not important.
   * 
   * In the antecedent an always-formula keeps its unprimed conjuncts,
   * other conjuncts are kept in the form !last -> fma.
   * In the succedent an eventually-formula keeps its unprimed disjuncts,
   * other disjuncts are kept in the form !last & fma.
   */
  def restrict_phi_infix(phi: Expr, antp: Boolean) : Expr =
    if (phi.tl_staticp) phi
    else if (antp)
      if (phi.alwp)
    	mk_conjunction(mapcan((psi: Expr) => 
	  if (psi.unprimedplfmap) List(mkalw(psi))
  	  else if (psi.tl_wtaup) {
	    // A conjunct that already reads '!last -> psi' is kept unchanged instead of being guarded
	    // again.
	    if (psi.impp && psi.fma1 == mkneg(Laststep))	List(mkalw(psi))
	    else List(mkalw(mkimp(mkneg(Laststep), psi)))
	  } else Nil, 
	  phi.fma.split_conjunction))
      else bool_true
    else if (phi.evp)
      mk_disjunction(mapcan((psi: Expr) => 
	if (psi.unprimedplfmap) List(mkev(psi))
	else if (psi.tl_wtaup) List(mkev(mkcon(mkneg(Laststep), psi)))
	else Nil, 
	phi.fma.split_disjunction))
    else bool_false

  /* Calculates a simpler version of phi when decomposing postitions 
  * where one doesn't care about the value at the last state.
  * 
  * Unprimed and static formulas are kept unchanged. Otherwise
  * in the antecedent an always-formula keeps its unprimed conjuncts,
  * other conjuncts are kept in the form !last -> fma.
  * In the succedent an eventually-formula keeps its unprimed disjuncts,
  * other disjuncts are kept in the form !last & fma.
  */
  def restrict_phi_prefix(phi: Expr, antp: Boolean) : Expr =
    // Unlike the other restrictions, unprimed formulas are kept whole here, not only static ones.
    if (phi.unprimedplfmap || phi.tl_staticp) phi
    else if (antp)
      if (phi.alwp)
	mk_conjunction(mapcan((psi: Expr) => 
	  if (psi.unprimedplfmap) List(mkalw(psi))
  	  else if (psi.tl_wtaup) {
	    // Same guard check as in restrict_phi_infix, which avoids '!last -> !last -> psi'.
	    if (psi.impp && psi.fma1 == mkneg(Laststep))	List(mkalw(psi))
	    else List(mkalw(mkimp(mkneg(Laststep), psi)))
	  } else Nil, 
	  phi.fma.split_conjunction))
      else bool_true
    else if (phi.evp)
      mk_disjunction(mapcan((psi: Expr) => 
	if (psi.unprimedplfmap) List(mkev(psi))
	else if (psi.tl_wtaup) List(mkev(mkcon(mkneg(Laststep), psi)))
	else Nil, 
	phi.fma.split_disjunction))
    else bool_false

/* Calculates a simpler version of phi when decomposing postitions 
  * where only the end of the trace matters.
  * 
  * Static formulas, always-formulas in the antecedent and eventually-formulas
  * in the succedent are kept; everything else becomes true resp. false.
  */
  def restrict_phi_postfix(phi: Expr, antp: Boolean) : Expr =
    if (phi.tl_staticp) phi
    else if (antp)
      if (phi.alwp) phi
      else bool_true
    else if (phi.evp) phi
    else bool_false

  /***
Returns all pairs of an antecedent and a succedent position
whose formulas can be decomposed against each other.
   ***/

  def get_decomposable_positions(seq: Seq) = 
    // The outer loop runs over succedent formulas, so pairs are grouped by succedent position.
    // Positions come from enumerate, which yields the same 1-based numbering used by the rule
    // arguments.
    mapcan((pos_sucfma : (Int, Expr)) => 
      mapcan((pos_antfma : (Int, Expr)) => 
	if (is_decomposable(pos_antfma._2, pos_sucfma._2)) 
		List(List(new Fmapos(Leftloc, pos_antfma._1), 
		     new Fmapos(Rightloc, pos_sucfma._1)))
	else Nil, 
	enumerate(seq.ant.fmalist1)), 
      enumerate(seq.suc.fmalist1)) 

  /***
Replaces the formulas at antpos and sucpos by the decomposed formulas,
keeps the induction hypothesis and restricts all other formulas
with restrict_fma_fun.
   ***/
  def restrict_decomposed_seq(antpos: Int, newantfma: Expr, sucpos: Int, newsucfma: Expr, 
			      seq: Seq, indhyppos: Int, restrict_fma_fun: ((Expr, Boolean) => Expr)) = 
    // antpos is tested before indhyppos, so if the two coincide the decomposed formula wins. The
    // induction hypothesis is only protected in the antecedent.
    mkseq(mkfl1(enumerate(seq.ant.fmalist1).map(pos_antfma => 
      (if (antpos == pos_antfma._1) newantfma
      else if (pos_antfma._1 == indhyppos) pos_antfma._2
      else
	      restrict_fma_fun(pos_antfma._2, true)))),
      mkfl1(enumerate(seq.suc.fmalist1).map(pos_sucfma => 
	(if (sucpos == pos_sucfma._1) newsucfma
         else restrict_fma_fun(pos_sucfma._2, false)))))


  def makevarprogexpr(a_vl: Vl, a_prog: Prog) =
    // An expression-program is unwrapped to its formula instead of being put into a new program
    // formula.
    if (a_prog.exprprogp) a_prog.fma
    else mkvarprogexpr(a_vl, a_prog)


  /***
Decomposes a program formula in the antecedent against one in the succedent
into premises for the corresponding subprograms. For interleavings an
additional premise for the labels is added unless it is trivial.
   ***/

  def decompose_prems_prog(antvl: Vl, antprog: Prog, antpos: Int, sucvl: Vl, sucprog: Prog,
			   sucpos: Int, seq: Seq, indhyppos: Int) = 
    {
      if (antprog.compp && sucprog.compp) {
	// For a composition, the first parts see the other formulas through the prefix restriction and
	// the second parts through the postfix restriction.
	List(restrict_decomposed_seq(antpos, makevarprogexpr(antvl, antprog.prog1), sucpos,
				     makevarprogexpr(sucvl, sucprog.prog1), seq, indhyppos, restrict_phi_prefix),
	     restrict_decomposed_seq(antpos, makevarprogexpr(antvl, antprog.prog2), sucpos,
				     makevarprogexpr(sucvl, sucprog.prog2), seq, indhyppos, restrict_phi_postfix))
      }
      else if ((antprog.iparp && sucprog.iparp)) {
	val lblimp = 
	  (if (sucprog.lbl1 == antprog.lbl1) bool_true else sucprog.lbl1.mk_t_f_imp(antprog.lbl1)).mk_t_f_con(
          if (sucprog.lbl2 == antprog.lbl2) bool_true else sucprog.lbl2.mk_t_f_imp(antprog.lbl2))
	
	/**
	 * The label premise keeps the antecedent unrestricted and replaces only the succedent formula
	 * by always(lblimp). Labels that are equal contribute true, so when lblimp is true no extra
	 * premise is produced.
	 */
	val lblimpli = if (lblimp.truep) Nil else List(mkseq(seq.ant, 
	  	       	       	       	          mkfl1(set(sucpos, mkalw(lblimp), seq.suc.fmalist1))))

	// Any label premise comes first, ahead of the two component premises.
	lblimpli ::: List(restrict_decomposed_seq(antpos, makevarprogexpr(antvl, antprog.prog1), sucpos,
				     makevarprogexpr(sucvl, sucprog.prog1), seq, indhyppos, restrict_phi_subtrace),
	     restrict_decomposed_seq(antpos, makevarprogexpr(antvl, antprog.prog2), sucpos,
				     makevarprogexpr(sucvl, sucprog.prog2), seq, indhyppos, restrict_phi_subtrace))
      }
      
      else if ((antprog.iparp || antprog.nfiparp) && sucprog.nfiparp) {
	/**
	 * Here the antecedent may be fair or non-fair against a non-fair succedent. The other formulas
	 * are cut down to static ones, instead of the subtrace restriction used for two fair
	 * interleavings.
	 */
	val lblimp = 
	  (if (sucprog.lbl1 == antprog.lbl1) bool_true else sucprog.lbl1.mk_t_f_imp(antprog.lbl1)).mk_t_f_con(
          if (sucprog.lbl2 == antprog.lbl2) bool_true else sucprog.lbl2.mk_t_f_imp(antprog.lbl2))

	val lblimpli = if (lblimp.truep) Nil else List(mkseq(seq.ant, 
	  	       	       	       	          mkfl1(set(sucpos, mkalw(lblimp), seq.suc.fmalist1))))

	lblimpli ::: List(restrict_decomposed_seq(antpos, makevarprogexpr(antvl, antprog.prog1), sucpos,
				     makevarprogexpr(sucvl, sucprog.prog1), seq, indhyppos, restrict_phi_static),
	     restrict_decomposed_seq(antpos, makevarprogexpr(antvl, antprog.prog2), sucpos,
				     makevarprogexpr(sucvl, sucprog.prog2), seq, indhyppos, restrict_phi_static))
      }
      else if (antprog.pstarp && sucprog.pstarp)
	List(restrict_decomposed_seq(antpos, makevarprogexpr(antvl, antprog.prog), sucpos,
				     makevarprogexpr(sucvl, sucprog.prog), seq, indhyppos, restrict_phi_infix))
      else if (antprog.whilep && sucprog.whilep)
	// The first premise drops the antecedent formula (true) and requires the two loop tests to be
	// equivalent. The second premise relates the bodies.
	List(restrict_decomposed_seq(antpos, bool_true, sucpos,
				     mkequiv(antprog.bxp, sucprog.bxp), seq, indhyppos, restrict_phi_infix),
	     restrict_decomposed_seq(antpos, makevarprogexpr(antvl, antprog.prog), sucpos,
				     makevarprogexpr(sucvl, sucprog.prog), seq, indhyppos, restrict_phi_infix))
      else if (antprog.itlwhilep && sucprog.itlwhilep)
	List(restrict_decomposed_seq(antpos, bool_true, sucpos,
				     mkequiv(antprog.bxp, sucprog.bxp), seq, indhyppos, restrict_phi_infix),
	     restrict_decomposed_seq(antpos, makevarprogexpr(antvl, antprog.prog), sucpos,
				     makevarprogexpr(sucvl, sucprog.prog), seq, indhyppos, restrict_phi_infix))
      else print_error_anyfail(lformat("Internal error: Programs ~A and ~A not decomposable.", 
				       antprog, sucprog))
    }
      
 /***
Decomposes a temporal formula in the antecedent against one of the same
kind in the succedent. Each premise replaces the two formulas by their
components and restricts the other formulas depending on the operator.
Program formulas are handled by decompose_prems_prog.
   ***/
  def decompose_prems(antfma: Expr, antpos: Int, sucfma: Expr, sucpos: Int, seq: Seq, 
		      indhyppos: Int) = {
   if (antfma.alwp && sucfma.alwp)
     List(restrict_decomposed_seq(antpos, antfma.fma, sucpos, sucfma.fma, seq, indhyppos, restrict_phi_postfix))

   else if (antfma.evp && sucfma.evp)
     List(restrict_decomposed_seq(antpos, antfma.fma, sucpos, sucfma.fma, seq, indhyppos, restrict_phi_postfix))

   else if (antfma.starp && sucfma.starp)
     List(restrict_decomposed_seq(antpos, antfma.fma, sucpos, sucfma.fma, seq, indhyppos, restrict_phi_infix))

   else if ((antfma.pallp && sucfma.pallp) || (antfma.pexp && sucfma.pexp))
	     List(restrict_decomposed_seq(antpos, antfma.fma, sucpos, sucfma.fma, seq, indhyppos, restrict_phi_init))

   else if (antfma.untilp && sucfma.untilp)
     List(restrict_decomposed_seq(antpos, antfma.fma1, sucpos, sucfma.fma1, seq, indhyppos,
                                  restrict_phi_postfix),
	  restrict_decomposed_seq(antpos, antfma.fma2, sucpos, sucfma.fma2, seq, indhyppos,
	  			  restrict_phi_postfix))

   else if (antfma.unlessp && sucfma.unlessp)
     List(restrict_decomposed_seq(antpos, antfma.fma1, sucpos, sucfma.fma1, seq, indhyppos,
   			          restrict_phi_postfix),
   	  restrict_decomposed_seq(antpos, antfma.fma2, sucpos, sucfma.fma2, seq, indhyppos,
	  			  restrict_phi_postfix))
                   
   else if (antfma.sustainsp && sucfma.sustainsp)
     // For sustains, the first components are negated on both sides before being compared.
     List(restrict_decomposed_seq(antpos, mkneg(antfma.fma1), sucpos, mkneg(sucfma.fma1), seq,
				  indhyppos, restrict_phi_postfix),
	  restrict_decomposed_seq(antpos, antfma.fma2, sucpos, sucfma.fma2, seq, indhyppos,
	                          restrict_phi_postfix))
                 
   else if ((sucfma.rgdiap && antfma.rgdiap && antfma.prog == sucfma.prog) ||
	    (sucfma.rgboxp && (antfma.rgboxp || antfma.rgdiap) && antfma.prog == sucfma.prog)) 
     // The rely conditions swap sides: the succedent's rely goes into the antecedent and the
     // antecedent's rely into the succedent. Guarantees keep their sides. The third premise
     // strengthens the antecedent body with Laststep.
     List(restrict_decomposed_seq(antpos, sucfma.fullrely, sucpos, antfma.fullrely, seq, indhyppos,
                                  restrict_phi_postfix),
          restrict_decomposed_seq(antpos, antfma.fullguar, sucpos, sucfma.fullguar, seq, 
			          indhyppos, restrict_phi_postfix),
          restrict_decomposed_seq(antpos, mkcon(antfma.fma, Laststep), sucpos, sucfma.fma, 
			          seq, indhyppos, restrict_phi_postfix))

   else if (antfma.rgboxp && sucfma.rgboxp)
     List(restrict_decomposed_seq(antpos, mkneg(antfma.fma1), sucpos, mkneg(sucfma.fma1), seq,
                                  indhyppos, restrict_phi_postfix),
          restrict_decomposed_seq(antpos, antfma.fma2, sucpos, sucfma.fma2, seq, indhyppos,
                                  restrict_phi_postfix))

   else if (antfma.varprogexprp && sucfma.varprogexprp)
     decompose_prems_prog(antfma.vl, antfma.prog, antpos, sucfma.vl, sucfma.prog, sucpos, seq,
                          indhyppos)
   else print_error_anyfail(lformat("Internal error: Formulas ~A and ~A not decomposable.", 
				    antfma, sucfma))
  }
 
  def decompose_rule_arg[A](seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: A, 
		       arg: Ruleargs) = {
    // Both positions are 1-based and are not range-checked here. The caller must supply two valid
    // indices, as decompose_test_arg checks, or the list lookups throw.
    val (antpos, sucpos) = (arg.theints.head, arg.theints(1))
    val antfmas = seq.ant.fmalist1
    val sucfmas = seq.suc.fmalist1
    val (antfma, sucfma) = (antfmas(antpos - 1), sucfmas(sucpos - 1))
    // 0 means there is no induction hypothesis. Real positions start at 1, so 0 never matches one
    // in restrict_decomposed_seq.
    val indhyppos = if (goalinfo.indhypp) seq.get_indhyppos(goalinfo) else 0
    val newseqs = decompose_prems(antfmas(antpos - 1), antpos, sucfmas(sucpos - 1), 
				  sucpos, seq, indhyppos)
    // The premises are given in the order decompose_prems returns them.
    val tree1 = mkvtree(seq, newseqs, new Text(""))
    Ruleresult("decompose", tree1, Refineredtype, arg, mkemptyrestarg, testres, Nil)
  }



  def decompose_rule[A](seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: A) = {
    val all_posses = get_decomposable_positions(seq)
    // This call must abort. Everything below assumes at least one pair and takes head.
    if (all_posses.isEmpty) print_error_fail("Rule decompose not applicable.")
    // Each pair is [antecedent Fmapos, succedent Fmapos], in the order built by
    // get_decomposable_positions. head and (1) rely on that order.
    val the_pos = if (1 == all_posses.length) // only one possible decomposition
    		     all_posses.head 
		  else read_execute_fmas("decompose", seq, all_posses)
    decompose_rule_arg(seq, goalinfo, testres, devinfo, 
		       mkintsarg(List(the_pos.head.thepos, the_pos(1).thepos)))
  }

}
