/*
 * Proof rules for while loops in sequents. "while right" and "while left" rotate a chosen while
 * formula and refine it with the first of three basic while rules that succeeds. "execute while"
 * pairs a while loop in the antecedent with one in the succedent and builds new premises. The test
 * functions give Oktestres or Notestres, the rule_arg functions build a Ruleresult from a position
 * argument, and the argument-free rule functions first find a position, asking the user when there
 * are several. Failure is thrown as basicfuns.fail and caught by basicfuns.orl, which then tries
 * its next alternative.
 */
package kiv.rule

import kiv.expr._
import kiv.util._
import kiv.proof._
import kiv.proofreuse._
import kiv.prog.Prog
import kiv.gui.outputfunctions
import kiv.kivstate.Devinfo
import kiv.mvmatch.genericmatch
import kiv.printer.prettyprint
import kiv.rule.RuleargConstrs._
import kiv.rule.RulerestargConstrs._
import kiv.rule.newwhilerules.{while_blf, while_brf, while_dlf, while_drf, while_sdlf, while_sdrf}

object newwhile {

	/**
	 * Positions are 1-based, so index pos-1 is read. The && short-circuits, so a position past the
	 * end gives false instead of indexing. A location that is neither left nor right checks an
	 * empty list, so only position 0 or below could then reach the index.
	 */
	def while_rule_test(pos: Fmapos, seq: Seq) = {
  	val fmas = if (pos.theloc.leftlocp) seq.ant.fmalist1
    else if (pos.theloc.rightlocp) seq.suc.fmalist1
    else List()
  	val the_pos = pos.thepos
  	(the_pos<=fmas.length) && fmas(the_pos-1).is_while
  }

  // Gives Oktestres when at least one succedent formula is a while formula, whatever its position.
  def while_r_test[A, B](seq : Seq, goalinfo : A, devinfo : B) : Testresult = {
    if (seq.suc.fmalist1.exists(phi => phi.is_while)) Oktestres else Notestres
  }

  // A formula position must be on the right and point at a while formula. An empty argument means
  // the first succedent formula. Any other argument kind gives Notestres.
  def while_r_test_arg[A, B](seq : Seq, goalinfo : A , devinfo : B, arg : Ruleargs) = {
  	val ok = if (arg.fmaposargp)
  	           arg.thefmapos.theloc.rightlocp &&
	             while_rule_test(arg.thefmapos, seq) else
	           if (arg.emptyargp)
	             while_rule_test(Fmapos(Rightloc, 1), seq)
	           else false
  	if (ok) Oktestres else Notestres
  }

  def while_r_rule_arg[A, B](seq : Seq, goalinfo : A, testres : Testresult, devinfo : B, arg: Ruleargs) = {
  	// An empty argument falls back to the first succedent formula, as in while_r_test_arg.
  	val the_pos = if (arg.emptyargp) Fmapos(Rightloc, 1) else arg.thefmapos

  	val pos_num = the_pos.thepos
  	val ant_len = seq.ant.fmalist1.length
  	val tree = listfct.rotate_rule(List(the_pos), seq)
  	// Premise 1 of the rotated tree is refined by while_drf, then while_sdrf, then while_brf. The
  	// first refinement that does not fail becomes the result tree.
  	val tree1 = basicfuns.orl(
		  tree.refine(1, while_drf),
		  tree.refine(1, while_sdrf),
		  tree.refine(1, while_brf))
  	// Default analogy data for the rest argument, which records the formula position.
  	val angy = analogyfct.angy_default

	  //todo: need analogy?
    Ruleresult("while right", tree1, Refineredtype,
      	       mkfmaposarg(the_pos),
      	       mkfmaposanarestarg(the_pos, angy),
      	       testres, List())
  }
  
  def while_r_rule[A, B](seq : Seq, goalinfo : A, testres : Testresult, devinfo : B) = {
  	// Pairs each succedent formula with its 1-based right position. For example, succedent [A, W1,
  	// B, W2] with W1 and W2 while loops keeps (W1, Rightloc 2) and (W2, Rightloc 4).
  	val fmas_pos = primitive.mapcar2((x : Expr, y : Int) =>
  	                        (x, Fmapos(Rightloc, y)),
  	                      seq.suc.fmalist1, List.range(1, seq.suc.fmalist1.length+1))
  	val good_fps = fmas_pos.filter(x => x._1.is_while)
  	val names = outputfunctions.format_fmas(primitive.fsts(good_fps))
  	// With exactly one while formula the user is not asked. Otherwise the chosen 1-based button
  	// index picks from good_fps, so button 2 in the example above gives Rightloc 4.
  	val res = if (1==names.length) 1 else
  	            outputfunctions.print_buttonlist("While on which formula?", names)._1
  	val afma_p = good_fps(res-1)
  	val afma = afma_p._1
  	val apos = afma_p._2
  	while_r_rule_arg(seq, goalinfo, testres, devinfo, mkfmaposarg(apos))
  }

  // Mirror of while_r_test for the antecedent.
  def while_l_test[A, B](seq : Seq, goalinfo : A, devinfo : B) : Testresult = {
    if (seq.ant.fmalist1.exists(phi => phi.is_while)) Oktestres else Notestres
  }

  // Mirror of while_r_test_arg: the position must be on the left, and an empty argument means the
  // first antecedent formula.
  def while_l_test_arg[A, B](seq : Seq, goalinfo : A , devinfo : B, arg : Ruleargs) = {
  	val ok = if (arg.fmaposargp)
  	           arg.thefmapos.theloc.leftlocp &&
	             while_rule_test(arg.thefmapos, seq) else
	           if (arg.emptyargp)
	             while_rule_test(Fmapos(Leftloc, 1), seq) else false
  	if (ok) Oktestres else Notestres
  }

  // Same scheme as while_r_rule_arg, with defaults and refinements for the antecedent: while_dlf,
  // then while_sdlf, then while_blf.
  def while_l_rule_arg[A, B](seq : Seq, goalinfo : A, testres : Testresult, devinfo : B, arg: Ruleargs) = {
  	val the_pos = if (arg.emptyargp) Fmapos(Leftloc, 1) else arg.thefmapos

  	val ant_len = seq.ant.fmalist1.length
  	val pos_num = the_pos.thepos
  	val tree = listfct.rotate_rule(List(the_pos), seq)
	  val tree1 = basicfuns.orl(
		  tree.refine(1, while_dlf),
		  tree.refine(1, while_sdlf),
		  tree.refine(1, while_blf))
  	val angy = analogyfct.angy_default

	  //todo: need analogy?
    Ruleresult("while left", tree1, Refineredtype,
      	       mkfmaposarg(the_pos),
      	       mkfmaposanarestarg(the_pos, angy),
      	       testres, List())
  }
  
  // Mirror of while_r_rule over antecedent formulas with Leftloc positions.
  def while_l_rule[A, B](seq : Seq, goalinfo : A, testres : Testresult, devinfo : B) = {
  	val fmas_pos = primitive.mapcar2((x : Expr, y : Int) =>
  	                        (x, Fmapos(Leftloc, y)),
  	                      seq.ant.fmalist1, List.range(1, seq.ant.fmalist1.length+1))
  	val good_fps = fmas_pos.filter(x => x._1.is_while)
  	val names = outputfunctions.format_fmas(primitive.fsts(good_fps))
  	val res = if (1==names.length) 1 else
  	            outputfunctions.print_buttonlist("While on which formula?", names)._1
  	val afma_p = good_fps(res-1)
  	val afma = afma_p._1
  	val apos = afma_p._2
  	while_l_rule_arg(seq, goalinfo, testres, devinfo, mkfmaposarg(apos))
  }

  ////////////////////////////////////////////////////////////

  private val parsedvalue3294 = kiv.parser.scalaparser.parse("\\<| while $phi do $alpha \\|> $phi0").asInstanceOf[kiv.expr.Expr]

  // exec_while_test reads these patterns in pairs: one pattern for each of the two formulas, then
  // program patterns that bind $alpha and $beta to the two loop bodies. This pair and the one
  // above match two loops that are both in \<| \|> form.
  private val parsedvalue3295 = kiv.parser.scalaparser.parse("\\<| while $psi do $beta \\|> $psi0").asInstanceOf[kiv.expr.Expr]

  private val parsedvalue3296 = kiv.parser.scalaparser.parse("$alpha").asInstanceOf[kiv.prog.Prog]

  private val parsedvalue3297 = kiv.parser.scalaparser.parse("$beta").asInstanceOf[kiv.prog.Prog]

  private val parsedvalue3298 = kiv.parser.scalaparser.parse("\\<| while $phi do $alpha \\|> $phi0").asInstanceOf[kiv.expr.Expr]

  private val parsedvalue3299 = kiv.parser.scalaparser.parse("\\< while $psi do $beta \\> $psi0").asInstanceOf[kiv.expr.Expr]

  private val parsedvalue3300 = kiv.parser.scalaparser.parse("$alpha").asInstanceOf[kiv.prog.Prog]

  private val parsedvalue3301 = kiv.parser.scalaparser.parse("$beta").asInstanceOf[kiv.prog.Prog]

  private val parsedvalue3302 = kiv.parser.scalaparser.parse("\\<| while $phi do $alpha \\|> $phi0").asInstanceOf[kiv.expr.Expr]

  private val parsedvalue3303 = kiv.parser.scalaparser.parse("[ while $psi do $beta ] $psi0").asInstanceOf[kiv.expr.Expr]

  private val parsedvalue3304 = kiv.parser.scalaparser.parse("$alpha").asInstanceOf[kiv.prog.Prog]

  private val parsedvalue3305 = kiv.parser.scalaparser.parse("$beta").asInstanceOf[kiv.prog.Prog]

  private val parsedvalue3306 = kiv.parser.scalaparser.parse("\\< while $phi do $alpha \\> $phi0").asInstanceOf[kiv.expr.Expr]

  private val parsedvalue3307 = kiv.parser.scalaparser.parse("\\< while $psi do $beta \\> $psi0").asInstanceOf[kiv.expr.Expr]

  private val parsedvalue3308 = kiv.parser.scalaparser.parse("$alpha").asInstanceOf[kiv.prog.Prog]

  private val parsedvalue3309 = kiv.parser.scalaparser.parse("$beta").asInstanceOf[kiv.prog.Prog]

  private val parsedvalue3310 = kiv.parser.scalaparser.parse("[ while $phi do $alpha ] $phi0").asInstanceOf[kiv.expr.Expr]

  private val parsedvalue3311 = kiv.parser.scalaparser.parse("[ while $psi do $beta ] $psi0").asInstanceOf[kiv.expr.Expr]

  private val parsedvalue3312 = kiv.parser.scalaparser.parse("$alpha ").asInstanceOf[kiv.prog.Prog]

  private val parsedvalue3313 = kiv.parser.scalaparser.parse("$beta").asInstanceOf[kiv.prog.Prog]

  private val parsedvalue3314 = kiv.parser.scalaparser.parse("[ while $phi do $alpha ] $phi0").asInstanceOf[kiv.expr.Expr]

  private val parsedvalue3315 = kiv.parser.scalaparser.parse("\\< while $psi do $beta \\> $psi0").asInstanceOf[kiv.expr.Expr]

  private val parsedvalue3316 = kiv.parser.scalaparser.parse("$alpha ").asInstanceOf[kiv.prog.Prog]

  private val parsedvalue3317 = kiv.parser.scalaparser.parse("$beta").asInstanceOf[kiv.prog.Prog]

  // The last two pairs match a \< \> loop as the first formula against a \<| \|> loop or a box
  // loop as the second. Only these also call get_procnames_if_deterministicp on the first body.
  private val parsedvalue3318 = kiv.parser.scalaparser.parse("\\< while $phi do $alpha \\> $phi0").asInstanceOf[kiv.expr.Expr]

  private val parsedvalue3319 = kiv.parser.scalaparser.parse("\\<| while $psi do $beta \\|> $psi0").asInstanceOf[kiv.expr.Expr]

  private val parsedvalue3320 = kiv.parser.scalaparser.parse("$alpha").asInstanceOf[kiv.prog.Prog]

  private val parsedvalue3321 = kiv.parser.scalaparser.parse("$beta").asInstanceOf[kiv.prog.Prog]

  private val parsedvalue3322 = kiv.parser.scalaparser.parse("\\< while $phi do $alpha \\> $phi0").asInstanceOf[kiv.expr.Expr]

  private val parsedvalue3323 = kiv.parser.scalaparser.parse("[ while $psi do $beta ] $psi0").asInstanceOf[kiv.expr.Expr]

  private val parsedvalue3324 = kiv.parser.scalaparser.parse("$alpha").asInstanceOf[kiv.prog.Prog]

  private val parsedvalue3325 = kiv.parser.scalaparser.parse("$beta").asInstanceOf[kiv.prog.Prog]

  // Only phi1 and phi2 are inspected; the other parameters are unused. Within a block, the first
  // pattern pair that matches binds the two bodies as pba. Then rename_prog must succeed from the
  // first body to the second, or the block fails. Example: [while e do a] p with \< while f do b
  // \> q matches the box/diamond pair, and the result is true if a renames to b. If neither block
  // succeeds, the result is false.
  def exec_while_test[A, B, C, D](phi1 : Expr, phi2 : Expr, strongp : A, l_not_r : B,
                      seq : C, simp_stuff : D) : Boolean = {
  	 basicfuns.orl(
	 {val pba = basicfuns.orl(
		  genericmatch.mvmatch((phi1, phi2), (parsedvalue3294, parsedvalue3295), (parsedvalue3296, parsedvalue3297)),
		  genericmatch.mvmatch((phi1, phi2), (parsedvalue3298, parsedvalue3299), (parsedvalue3300, parsedvalue3301)),
		  genericmatch.mvmatch((phi1, phi2), (parsedvalue3302, parsedvalue3303), (parsedvalue3304, parsedvalue3305)),
		  genericmatch.mvmatch((phi1, phi2), (parsedvalue3306, parsedvalue3307), (parsedvalue3308, parsedvalue3309)),
		  genericmatch.mvmatch((phi1, phi2), (parsedvalue3310, parsedvalue3311), (parsedvalue3312, parsedvalue3313)),
		  genericmatch.mvmatch((phi1, phi2), (parsedvalue3314, parsedvalue3315), (parsedvalue3316, parsedvalue3317)))

  	 val renaming = pba._1.rename_prog(pba._2,false)
  	 true } ,
	 {val pba = basicfuns.orl(
		  () =>  genericmatch.mvmatch((phi1, phi2), (parsedvalue3318, parsedvalue3319), (parsedvalue3320, parsedvalue3321)),
		  () =>  genericmatch.mvmatch((phi1, phi2), (parsedvalue3322, parsedvalue3323), (parsedvalue3324, parsedvalue3325)))

  	 val renaming = pba._1.rename_prog(pba._2,false)

  	 val newnames = pba._1.get_procnames_if_deterministicp
  	 true } ,
	 false )
  }

  ////////////////////////////////////////////////////////////////

  def get_first_exec_while_fma[A]
  (seq : Seq, info : Goalinfo, simp_stuff : A) = {
  	// Applies exec_while_test to formula pairs of seq and passes true as the flag
  	// (get_all_exec_while_fmas passes false). With no result it throws fail; otherwise it returns
  	// the first candidate.
  	val res = contractexecute.get_exec_fma(seq, info,
  	                        (fma1 : Expr, fma2 : Expr, strongp : Boolean,
  	                         l2r : Boolean, seq : Seq, simp_stuff : A) =>
  	                        exec_while_test(fma1, fma2, strongp, l2r, seq, simp_stuff),
  	                           		  true, simp_stuff)
  	if (res.isEmpty) throw basicfuns.fail
  	res.head
  }
  
  def get_all_exec_while_fmas[A]
  (seq : Seq, info : Goalinfo, simp_stuff : A) =
	contractexecute.get_exec_fma(seq, info,
		                    (fma1 : Expr, fma2 : Expr, strongp : Boolean,
		                     l2r : Boolean, seq : Seq, simp_stuff : A) =>
		                    exec_while_test(fma1, fma2, strongp, l2r, seq, simp_stuff),
  	                        false, simp_stuff)

  def any_exec_while_fmas[A]
  (seq : Seq, info : Goalinfo, simp_stuff : A) : Boolean = {
  	val res = contractexecute.get_exec_fma(seq, info,
  				(fma1 : Expr, fma2 : Expr, strongp : Boolean,
  				 l2r : Boolean, seq : Seq, simp_stuff : A) =>
  	                exec_while_test(fma1, fma2, strongp, l2r, seq, simp_stuff),
  	                true, simp_stuff)
  	!res.isEmpty
  }

  ////////////////////////////////////////////

  def exec_while_rule_test(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) =
  // Gives Oktestres when some antecedent/succedent pair passes exec_while_test, using the data
  // simplifier from devinfo.
  if (any_exec_while_fmas(seq, goalinfo, devinfo.devinfosysinfo.sysdatas.datasimp)) Oktestres else Notestres

  def exec_while_rule_arg_test[A](seq : Seq, goalinfo : A, devinfo : Devinfo, args : Ruleargs) =
	basicfuns.orl(
	() => {
  	// The argument must be a list of exactly two positions, one left and one right, in either
  	// order. They are normalised to (antecedent, succedent), so [Rightloc 2, Leftloc 3] becomes
  	// (3, 2). Any other shape throws fail, and the outer orl turns that into Notestres.
  	if (args.fmaposlistargp) {
  		val  pos_list = args.thefmaposlist
  		if (2==pos_list.length) {
  			val left_right =
  				if (pos_list.head.theloc.leftlocp)
  				{ if (pos_list(1).theloc.rightlocp)
  					(pos_list.head.thepos, pos_list(1).thepos)
  				  else throw(basicfuns.fail) }
  				else
  				{ if (pos_list(1).theloc.leftlocp)
  					(pos_list(1).thepos, pos_list.head.thepos)
  				  else throw(basicfuns.fail) }
  			val ant_fmas = seq.ant.fmalist1
  			val suc_fmas = seq.suc.fmalist1
			if (left_right._1 <= ant_fmas.length &&
				left_right._2 <= suc_fmas.length &&
				exec_while_test(seq.ant.fmalist1(left_right._1-1), seq.suc.fmalist1(left_right._2-1), true, false, seq, devinfo.devinfosysinfo.sysdatas.datasimp))
  			  Oktestres
  			else Notestres
  		}
  		else throw(basicfuns.fail)
  	}
  	else throw(basicfuns.fail) } ,
	() => Notestres )

  def val_exec_while[A, B](con : A, hyps : B) = {
  	 // Yields basicfuns.fail as its value; con and hyps are not used.
  	 basicfuns.fail
  }

  def exec_while(old_seq : Seq, pos_list : List[Fmapos], devinfo: Devinfo) = {
     // exec_while reads the heads of antecedent and succedent in premise 1, so the rotation must
     // bring the two selected formulas to the front.
     val tree1 = old_seq.rotate_fmas_tree(pos_list)
     val seq = tree1.prem(1)

     val fmal00 = seq.ant.fmalist1.head
     val exloop00 = seq.suc.fmalist1.head
     // When the antecedent formula is a box and the succedent one is a box or diamond, both move
     // across as the dual of the negation. For example, ant [while e do a] p with suc <while f do
     // b> q become [while f do b] ¬q on the left and <while e do a> ¬p on the right.
     val swap_fmasp = fmal00.boxp && (exloop00.boxp || exloop00.diap)

     val fmal0 = if (swap_fmasp) {
	      if (exloop00.boxp)  exprconstrs.mkdia(exloop00.prog, exprfuns.mkneg(exloop00.fma))
		 else exprconstrs.mkbox(exloop00.prog, exprfuns.mkneg(exloop00.fma)) }
		 else fmal00

     val exloop0 = if (swap_fmasp)
		exprconstrs.mkdia(fmal00.prog, exprfuns.mkneg(fmal00.fma)) else exloop00

     if (! (fmal0.is_while && exloop0.is_while))
 	 basicfuns.print_error_fail(prettyprint.lformat("Internal error in exec-while: formulas contain no while loops:~\n                                     ~2%~A~2%~A~%", fmal0, exloop0))

     val stl = fmal0.prog
     val str = exloop0.prog
     val testl = stl.bxp
     val testr = str.bxp
     val alpha = stl.prog
     val beta = str.prog
     val phi = fmal0.fma
     val psi = exloop0.fma
     
     // ren pairs the variables of beta (ren._1) with those of alpha (ren._2) that rename beta into
     // alpha. Failure here is reported as an internal error.
     val ren = basicfuns.orl( () => beta.rename_prog(alpha,false),
	 		() => basicfuns.print_error_anyfail(prettyprint.lformat("Internal error in exec-while:~\n                                       bodys of while loops cannot be renamed:~2%~A~2%~A~%", alpha, beta)))

  	 // Variables assigned in alpha; the new succedent formula quantifies over them.
  	 val y_list = alpha.asgvars
  	 // Variables of psi that are renaming targets but not sources would clash after the renaming.
  	 // They are replaced by fresh static variables that do not occur in the loop formula or free
  	 // in seq, and critequ equates the old variables with the new ones.
  	 val critvars = primitive.detintersection(psi.variables_expr,primitive.detdifference(ren._2,ren._1))
  	 val newvars = variables.get_new_static_vars_if_needed(critvars, primitive.detunion(exloop0.variables_expr,seq.free), devinfo)
  	 val critequ = exprfuns.mk_con_equation(critvars,newvars)
  	 val repl = exloop0.replace(critvars,newvars,false)
     val seq_vars = seq.variables
     val free_repl_loop = repl.free
     // Keeps x = y only for renamed variables x still free in the replaced loop. The fail thrown
     // for the others makes mapremove2 drop that pair.
     val necessary_eqs = listfct.mapremove2(
	 (x : Xov, y : Xov) => if (free_repl_loop.contains(x)) exprfuns.mkeq(x,y) else throw basicfuns.fail,
	 ren._1, ren._2)
  	 val ren_exloop = repl.replace(ren._1,ren._2,false)
  	 // New goal for all y_list: if the left test holds, then the renamed loop's test; otherwise
  	 // phi implies the renamed loop formula.
  	 val newphi = exprconstrs.mkall(vlconstrs.mkvl1(y_list),exprfuns.mkite(testl,ren_exloop.prog.bxp,exprfuns.mkimp(phi,ren_exloop)))

  	 // pr1 asks to prove the needed equations in place of the loop formula. pr2 adds critequ to
  	 // the antecedent and puts newphi in place of the loop formula. pr1 is left out when no
  	 // equations are needed.
  	 val pr1 = treeconstrs.mkseq(seq.ant,treeconstrs.mkfl1(formulafct.mk_conjunction(necessary_eqs)::seq.suc.fmalist1.tail))
  	 val pr2 = treeconstrs.mkseq(treeconstrs.mkfl1(seq.ant.fmalist1:::List(critequ)),treeconstrs.mkfl1(newphi::seq.suc.fmalist1.tail))
  	 treeconstrs.mkvtree(old_seq,if (necessary_eqs.isEmpty) List(pr2) else List(pr1,pr2),Text("execute while"))
  }

  def exec_while_rule_arg[A](seq : Seq, goalinfo : A, testres : Testresult, devinfo: Devinfo, arg : Ruleargs) = {
  	// The position list is used as given and also stored as the rest argument, so replay selects
  	// the same pair.
  	val pos_list = arg.thefmaposlist
  	val rtree = exec_while(seq, pos_list, devinfo)
  	Ruleresult("execute while", rtree, Refineredtype, arg,
  	           mkfmaposlistrestarg(pos_list), testres, List())
  }

  def exec_while_rule(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo: Devinfo) = {
  	// Collects every candidate position pair and reports an error when there is none. A single
  	// candidate is used directly; otherwise the user picks one with read_execute_fmas.
  	val all_posses = get_all_exec_while_fmas(seq, goalinfo, devinfo.devinfosysinfo.sysdatas.datasimp)
  	if (all_posses.isEmpty)
  	  basicfuns.print_error_fail("Rule not applicable.")
  		val the_pos = if (1 == all_posses.length) all_posses.head
  	                   else outputfunctions.read_execute_fmas("execute while", seq, all_posses)
  	exec_while_rule_arg(seq, goalinfo, testres, devinfo, mkfmaposlistarg(the_pos))

  }

}
