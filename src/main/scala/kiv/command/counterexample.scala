/*
 * Finds and retraces counterexamples for KIV goals. eval_the_counter_example takes an open goal of
 * a counterexample subproof and turns it into a condition. extract_concrete_example then walks
 * that condition back toward the root, where per-rule adjust_condition functions rewrite it or
 * stop with a Proofstate or Abortstate. compute_backtrace runs the same walk over the main proof
 * and, on success, cleans the condition with adjust_conditions, simplify_cntrex and mk_concrete
 * and offers verification. Conditions are lists of formula lists, and most adjust functions push
 * the new condition in front of the older ones.
 */
package kiv.command

import kiv.basic.Brancherror
import kiv.expr.{Expr, Fl, Type, Xov, exprconstrs, exprfuns, formulafct, substrepl, variables}
import kiv.gui.{dialog_fct, iofunctions, outputfunctions}
import kiv.instantiation.substitutionfct
import kiv.java.lemmas
import kiv.kivstate.{Devinfo, Options, Systeminfo}
import kiv.lemmabase.{Lemmabase, SpeclemmabasesList}
import kiv.mvmatch.genericmatch.mvmatch
import kiv.parser.scalaparser
import kiv.printer.prettyprint
import kiv.prog.Prog
import kiv.proof.{Goalinfo, History, Proofextra, Seq, Tree, Treepath, infofct, treeconstrs}
import kiv.proofreuse.{Abortstate, Backtracestate, Nodeinfo, Proofstate, Readystate}
import kiv.rule.{Fmaloc, Fmapos, Termarg, Varwithfmavarsarg, Varwithvarseqsarg, contractexecute}
import kiv.signature.globalsig
import kiv.simplifier.{Anystructsimpfmares, Closed, Csimprule, Datasimpstuff, Forwardsimpinfo, Structseq, Structsimpfmares}
import kiv.spec.Gen
import kiv.util.{KIVparams, basicfuns}
import kiv.util.primitive._

object counterexample  
{

/**
 * Heuristic names for the counterexample subproof on dl goals, passed by counter_commandparams;
 * the pl list below is a subset of this one.
 */
val dl_cntex_heuristics = List("cntex batch mode", "symbolic execution", 
			       "contract and execute", "module specific", "split", 
			       "unfold", "weak unfold",
                                 "calls nonrecursive", "calls concrete",
			       "strong simplifier", "elimination",
		               "conditional right split",
			       "conditional left split",
			       "conditional", "Quantifier closing", "axiom cut", 
			       "pl case distinction", "dl case distinction", 
			       "rewrite", "give value", "constructor cut",
			       "strong weakening")    

val pl_cntex_heuristics = List("cntex batch mode", "strong simplifier", 
			       "Quantifier closing", 
			       "module specific", "elimination",
			       "axiom cut", "rewrite", "pl case distinction", 
			       "give value", "constructor cut",
			       "strong weakening")    

/**
 * Heuristic sets for the verify subproof, chosen by is_pl_seq in verify_commandparams.
 */
val dl_verify_heuristics = List("symbolic execution","calls concrete",
                                 "calls nonrecursive","simplifier", "module specific",
                                 "unfold","elimination", "rewrite",
			       "dl case distinction", "strong unfold")    

val pl_verify_heuristics = List("simplifier","elimination", "rewrite")

//splits off the first no-1 elements and returns them together with the no-th element
def first_n_1_n_h[A](no : Int, ll : List[A]) : (List[A],A) =
   // no must be at least 1; it recurses no-1 times, e.g. no = 3 on [a, b, c, d] gives ([a, b], c).
   if(1==no) (Nil,ll.head) else { val res = first_n_1_n_h(no-1,ll.tail); (ll.head::res._1, res._2)}

def first_n_1_n[A](no : Int, ll : List[A]) : (List[A],A) =
  // A position beyond the list length fails; no equal to the length returns all but the last
  // element together with the last element.
  if(no > ll.length) basicfuns.fail else first_n_1_n_h(no,ll)

/**
 * Wraps arg as the single parameter of the cntex backtrace command.
 */
def backtrace_commandparams[A,B](arg : A, sysinfo : B) = List(arg)

//collects the nodeinfos along the tree path, the node of the goal first
def mk_path_nodeinfos_h( tree : Tree, treepth : List[Int], pos : Int, ginfo : Goalinfo, nodeinfoli : List[Nodeinfo]) : List[Nodeinfo] =
   // The premise at the end of the path gets ginfo and the full path; since each node is
   // prepended, the goal comes first in the result.
   if(tree.seqp){
       Nodeinfo(tree.asInstanceOf[Seq],History.default_history,ginfo,Nil,
                Treepath(treepth),0) :: nodeinfoli
   }
   else { 
        val seq = tree.concl
        // At depth pos, the first pos-1 indices are this node's own path and index pos (1-based)
        // picks the child; e.g. path [2, 1] yields goal at [2, 1], node at [2], root at [].
        val (the_treepth, nxt) = first_n_1_n(pos,treepth)
        val new_tree = tree.subtr(nxt-1)
        val comm = tree.comment
        // Inner nodes take history and goal info from a cosi comment; without one they get default
        // values.
        val ndinfo = if(comm.cosicommentp)
               Nodeinfo(seq,comm.comhist,comm.cominfo,Nil, Treepath(the_treepth),0)                 
          else Nodeinfo(seq,History.default_history,Goalinfo.default_goalinfo,Nil,
                            Treepath(the_treepth),0)
        mk_path_nodeinfos_h(new_tree, treepth, pos + 1, ginfo, ndinfo :: nodeinfoli) 
   }

def mk_path_nodeinfos( tree : Tree, treepth : List[Int], ginfo : Goalinfo) : List[Nodeinfo] =
  // Starts at the root with depth 1; the result runs from the goal (head) to the root (last).
  mk_path_nodeinfos_h(tree, treepth, 1, ginfo, Nil)

def is_imp_rule( seq : Seq) = { 
	// Tests whether the first succedent formula has the shape A -> (B -> C); an empty succedent
	// throws on head.
	val phi = seq.suc.fmalist1.head
        phi.impp && phi.fma2.impp
    }



/**
 * Removes the first element matching pred; the skipped elements come back reversed before the
 * tail, e.g. pred even on [1, 3, 4, 5] gives (4, [3, 1, 5]). Without a match it fails.
 */
def find_del_h[A](pred : A => Boolean, li : List[A], ergli : List[A]) : (A, List[A]) =
   if(li.isEmpty) basicfuns.fail
   else if(pred(li.head)) (li.head, ergli ::: li.tail)
   else find_del_h(pred, li.tail, li.head :: ergli)

def find_del[A](pred : A => Boolean, li : List[A]) : (A,List[A]) = 
  find_del_h(pred, li, Nil)

/**
 * Repeatedly removes an equation whose left side is not free in the sequent and substitutes its
 * right side into the other equations and the constraint, until find_del fails; then the equations
 * are returned with the constraint last. E.g. free {x}, eqs [y = 3, x = y], constraint y > 0 gives
 * [x = 3, 3 > 0].
 */
def adjust_conditions_h(constr : Expr, eqs : List[Expr], fvseq : List[Xov]) : List[Expr] =
    basicfuns.orl( { val droppa = find_del({phi : Expr => ! fvseq.contains(phi.term1)}, eqs)
                     val eq = droppa._1
                     val eqs1 = substitutionfct.subst_exprs(droppa._2,List(eq.term1.asInstanceOf[Xov]),List(eq.term2),false,true)
                     val constr1 = constr.subst(List(eq.term1.asInstanceOf[Xov]),List(eq.term2),false,true)
                     adjust_conditions_h(constr1, eqs1, fvseq)} ,
                    { eqs :+ constr })

/**
 * All but the last formula are read as equations with a variable on the left, the last as the
 * constraint; con must not be empty, since init and last throw on an empty list.
 */
def adjust_conditions(con : List[Expr], seq : Seq) : List[Expr] =
{ val fvseq = seq.free
  val eqs = con.init
  val constr = con.last
  adjust_conditions_h(constr,eqs,fvseq)
}

/**
 * seq is the node being entered on the way to the root and old_seq the node just left. Condition
 * variables free in seq but not in old_seq are renamed away from the free variables of seq and the
 * condition, so they cannot clash with seq's own variables.
 */
def adjust_cntrex(conli : List[Expr], seq : Seq, old_seq : Seq) : List[Expr] =
{  val fvseq = seq.free
   val fvold_seq = old_seq.free
   val detvars = detunion(seq.variables, old_seq.variables)
   val fvs = treeconstrs.mkfl1(conli).free 
   val substvars = detintersection(fvs , detdifference(fvseq, fvold_seq))
   val nvars = variables.get_new_vars_if_needed(substvars, detunion(fvseq, fvs))
   substrepl.repl_exprs(conli, substvars, nvars, true)
}

/**
 * Each condition variable not free in seq is replaced by a constant of its sort from the
 * generated-by declarations of all spec lemma bases and the lemma base. With no such variables the
 * list comes back unchanged.
 */
def mk_concrete(fmali : List[Expr], seq : Seq, sysinfo : Systeminfo, lbase : Lemmabase) : List[Expr] =
{  val fvphi = treeconstrs.mkfl1(fmali).free	
   val fvseq = seq.free
   val fvdiff = detdifference(fvphi, fvseq)
   if(fvdiff.isEmpty) fmali
   else
	{ val vsorts = fvdiff.map((x:Xov) => x.sort)
          val spbases = sysinfo.sysdatas.speclemmabases
          val genli = SpeclemmabasesList.toSpeclemmabasesList(spbases).get_all_gens_from_specbases() ::: lbase.get_all_gens_from_base()
          val all_consts = mk_append(genli.map((agen : Gen)=> agen.genconstlist))
          // When find has no constant of a variable's sort, mapremove drops the pair and that
          // variable stays free.
          val pali = mapremove({avar : Xov =>
			  val co = find({aconst : Expr => aconst.sort == avar.sort} , all_consts)
			  (avar, co)} , fvdiff)
	  substitutionfct.subst_exprs(fmali,fsts(pali),snds(pali),false,false)
    }

}

/**
 * Each formula is simplified with the others as antecedent: the already simplified done_li plus
 * the unvisited rest_li, leaving phi out. A closed context turns phi into true, and a failing
 * simplifier call keeps phi. Prepending to done_li returns the list reversed.
 */
def simplify_cntrex_h(done_li : List[Expr], phi : Expr, rest_li  : List[Expr], simpstuff : Datasimpstuff, fwinfo : Forwardsimpinfo, opts : Options) : List[Expr] =
{  val seq = treeconstrs.mkseq(treeconstrs.mkfl1(done_li ::: rest_li), treeconstrs.mkfl1(Nil))
   val okstrseq = seq.seqtostructseq
   val sires : Anystructsimpfmares = basicfuns.orl({ okstrseq match { 
		case Closed => Structsimpfmares(globalsig.bool_true,Nil)
                case struc : Structseq =>
                                phi.do_simplify_fma(false,false,true,struc.anteqs,struc,Nil,simpstuff,
                                                      fwinfo,opts) } },
                              { Structsimpfmares(phi,Nil) } )
   val new_phi = sires.sffma
   if(rest_li.isEmpty) new_phi :: done_li
   else simplify_cntrex_h(new_phi :: done_li, rest_li.head, rest_li.tail, simpstuff, fwinfo, opts)

}

def simplify_cntrex(con : List[Expr], sysinfo : Systeminfo) : List[Expr] =
{  val con1 = if(con.isEmpty) con else if(globalsig.bool_true == con.last) con.init else con
   val simpstuff = sysinfo.sysdatas.datasimp
   val opts = Options.default_options
   val fwinfo = Forwardsimpinfo(simpstuff.forwardrules,Nil)
   if(con1.isEmpty) con1 else simplify_cntrex_h(Nil, con1.head, con1.tail, simpstuff,fwinfo, opts)
}

def append_eqs[A](eqs : List[Expr], con : List[Expr], seqvars : A) : List[Expr] = 
   // Each equation x = t is prepended after renaming any x already free in the condition, so the
   // new equation alone defines x; eqs [e1, e2] end up as e2 :: e1 :: con.
   if(eqs.isEmpty) con
   else {val phi = eqs.head
	 val fvcon = treeconstrs.mkfl1(con).free
	 val nvar = phi.term1.asInstanceOf[Xov]
	 val subli = variables.get_new_vars_if_needed(List(nvar), fvcon)
         append_eqs(eqs.tail,phi :: substrepl.repl_exprs(con,List(nvar),subli,true), seqvars)
        }

//this checks both. the condition and the negation of the condition, whether they're trivial or not
def check_for_trivial_solution(con : List[Expr], phi : Expr, base : Lemmabase, sysinfo : Systeminfo) : (Boolean, Boolean) = 
{  val simpstuff = sysinfo.sysdatas.datasimp
   val opts = Options.default_options
   val fwinfo = Forwardsimpinfo(simpstuff.forwardrules,Nil)
   val proofseq0 = treeconstrs.mkseq(treeconstrs.mkfl1(con),treeconstrs.mkfl1(List(phi)))
   val ppa = proofseq0.analyse_seq(base, sysinfo)
   val proofseq = ppa._1.prem(1)
   val pginfo = ppa._2.head
   val disproofseq0 = treeconstrs.mkseq(treeconstrs.mkfl1(phi :: con),treeconstrs.mkfl1(Nil))
   val dpa = disproofseq0.analyse_seq(base, sysinfo)
   val disproofseq = dpa._1.prem(1)
   val dginfo = dpa._2.head
   val res1 = proofseq.pl_simplify_sequent(pginfo,simpstuff,opts, fwinfo, true)
   val res2 = disproofseq.pl_simplify_sequent(dginfo,simpstuff, opts, fwinfo, true)
   val simptree1 = res1._1.simprestree
   val simptree2 = res2._1.simprestree
   val ginfo1 = res1._2
   val ginfo2 = res2._2
   val isprovedp = 0 == simptree1.premno
   val disprovedp = 0 == simptree2.premno
   (isprovedp, disprovedp)
}

def adjust_condition_simplifier[A,B,C](conli : List[ List[Expr]], seq : Seq, ginfo : A, hist : History,
                                        nodeinfo : Nodeinfo, nodeli : B, sysinfo : C) : Backtracestate =
{
    // For a simplifier step, nodeinfo is the node just left, whose goal info holds the dropped
    // equations.
    val con = conli.head
    val seqvars = seq.variables
    val used_rules = mk_union( mapremove( {xtra : Proofextra => if(xtra.concretesimprulesp)
						xtra.theconcretesimprules else basicfuns.fail} , hist.histextras))
    // If any concrete simp rule used in this step is an implication of shape A -> (B -> C), the
    // backtrace stops with an error.
    val weakp = basicfuns.orl( { find({c_simp : Csimprule => is_imp_rule(c_simp.csimprule_seq)}, used_rules)
                                     true},
                               { false }) 
    if(weakp) basicfuns.print_error_fail(prettyprint.lformat("real weakening in 'adjust-condition-simplifier'"))
    val dropeqs  = 
      basicfuns.orl( {nodeinfo.nodegoalinfo.get_goal_heuristic_info("dropeqs").cutfmalist},
                     { basicfuns.print_error_anyfail("no dropeq's in ginfo in 'adjust-condition-simplifier'/ \n                               (maybe the proof is too old)")} )
    // Equations are oriented with a variable on the left: x = t is kept, t = x is flipped, and any
    // other formula is dropped; append_eqs then adds them so adjust_conditions can substitute them
    // away.
    val eqs = mapremove({phi : Expr => if(phi.term1.xovp) phi else if(phi.term2.xovp) exprfuns.mkeq(phi.term2,phi.term1) 
                                               else{basicfuns.fail}},dropeqs)
    val con1 = append_eqs(eqs, con, seqvars)
    Readystate(con1 :: conli)
}

def adjust_condition_weakening(conli : List[List[Expr]], seq : Seq, ginfo : Goalinfo,
                                        hist : History, nodeinfo : Nodeinfo, nodeli : List[Nodeinfo],
                                        base : Lemmabase, sysinfo : Systeminfo) : Backtracestate =
    // A 'strong weakening' step is passed with the condition unchanged apart from being pushed
    // again.
    if(hist.histheuname == "strong weakening") Readystate(conli.head::conli) else 
{
  val con = conli.head
  val hrulearg = hist.histruleargs

  if (! hrulearg.fmaposlistargp) basicfuns.print_error_anyfail(prettyprint.lformat("no 'fmaposlistarg' in 'adjust-condition-weakening'")) else 
  {
  val fmaposli = hrulearg.thefmaposlist
  val antfmas = seq.ant.fmalist1
  val sucfmas = seq.suc.fmalist1
  // Position of the induction hypothesis, 0 if none: the last antecedent formula for a side goal,
  // antmainfmano + 1 otherwise; e.g. a side goal with 4 antecedent formulas has it at 4.
  val indpos = if(ginfo.indhypp) if (ginfo.goaltype == kiv.proof.Sidegoaltype) antfmas.length
                            else 1 + ginfo.antmainfmano else 0
  // The weakened formulas: antecedent ones as they are, except the induction hypothesis, and
  // succedent ones negated.
  val weak_fmas = mapremove({ fmapos : Fmapos =>
                             val pos : Int = fmapos.thepos
                             val loc : Fmaloc = fmapos.theloc
                             if(loc.leftlocp) { if(pos != indpos) antfmas.apply(pos-1) else basicfuns.fail }
                             else if (loc.rightlocp) sucfmas.apply(pos-1).negate 
                             else basicfuns.fail }, fmaposli)
  if(weak_fmas.isEmpty) Readystate(con::conli) else
  {val respa = check_for_trivial_solution(con, formulafct.mk_conjunction(weak_fmas), base, sysinfo)
   if(respa._1) Readystate(con::conli)
   else if(respa._2) Abortstate(con::conli,nodeinfo, nodeli)
   else Proofstate(treeconstrs.mkseq(treeconstrs.mkfl1(con ::: weak_fmas),treeconstrs.mkfl1(Nil)),con :: conli, false, nodeinfo, nodeli)}
    }
}

def adjust_condition_quantifier[A](conli : List[List[Expr]], seq : Seq, ginfo : A,
                                        hist : History, nodeinfo : Nodeinfo, nodeli : List[Nodeinfo],
                                        base : Lemmabase, sysinfo : Systeminfo) : Backtracestate =
{
  val con = conli.head
  val hrulearg = hist.histruleargs

  if (hrulearg.exrargp)
    { val qinput = hrulearg.exrquant 
      // Only an instantiation given as a term list that discards the quantified formula needs a
      // check; every other quantifier step passes unchanged.
      if(! qinput.extquanttermlistp || ! qinput.discardp) Readystate(con :: conli) else
     {
      val fpos = hrulearg.exrpos
      val loc = fpos.theloc
      val pos = fpos.thepos
      // The discarded formula, negated if it was in the succedent, must follow from the condition;
      // the undecided case yields con |- phi with proofp true.
      val other_expr = if (loc.leftlocp) seq.ant.fmalist1.apply(pos -1)
                       else if (loc.rightlocp) seq.suc.fmalist1.apply(pos -1).negate
                       else basicfuns.print_error_anyfail("'otherloc' in 'adjust-condition-quantifier'")
      val phi = other_expr
      val respa = check_for_trivial_solution(con, phi, base, sysinfo)
      if(respa._1) Readystate(con::conli)
      else if(respa._2) Abortstate(con::conli, nodeinfo, nodeli)
      else Proofstate(treeconstrs.mkseq(treeconstrs.mkfl1(con),treeconstrs.mkfl1(List(phi))),con :: conli, true, nodeinfo, nodeli)    
     }
    }
    else
	basicfuns.print_error_anyfail("no 'exrarg' in 'adjust-condition-quantifier'")
}

def adjust_condition_structural_induction[A, B, C](conli : List[List[Expr]], seq : Seq, ginfo : A,
					hist : History, nodeinfo : Nodeinfo, nodeli : B,
					base : C, sysinfo : Systeminfo) : Backtracestate =
  { 
    // Rebuilds the equation fixed by the induction case that the walk came from.
    val con = conli.head
    val hrulearg = hist.histruleargs

    val ind_var = hrulearg match
                  {
                     case Termarg(theterm) => theterm
                     case Varwithfmavarsarg(varwithfmavarsvar, _) => varwithfmavarsvar
                     case Varwithvarseqsarg(varwithvarseqsvar, _) => varwithvarseqsvar
                     case _ => basicfuns.kivthrow("no such rulearg expected in 'adjust-condition-structural-induction'")
                  }

 
    val csrules = mapcan( {li : Proofextra => li.theconcretesimprules} , hist.histextras)
    // The generated-by declaration is taken from the first concrete simp rule that carries one.
    val a_gen =     basicfuns.orl({find({x : Csimprule => x.csimpgenp}, csrules).thecsimpgen},
                                  {basicfuns.kivthrow( "no 'csimpgens' in 'adjust-condition-structural-induction'")})
    val constli = a_gen.genconstlist
    val rule_id = nodeinfo.nodegoalinfo.fromrule
    val ind_vars = hrulearg match 
                   { 
                       case Termarg(_) => ind_var.variables_expr
                       case Varwithfmavarsarg(varwithfmavarsvar, varwithfmavarsfmavars) => varwithfmavarsvar :: snds(varwithfmavarsfmavars) 
                       case Varwithvarseqsarg(varwithvarseqsvar, varwithvarseqsvarseqs) => varwithvarseqsvar :: fsts(varwithvarseqsvarseqs)
                       case _ => throw Brancherror                                        
                   }


    // The child's fromrule n picks the case: n up to the number of constants means constant n, a
    // larger n means constructor function n minus that number, applied to fresh variables. E.g.
    // constants [nil] and functions [cons] with n = 2 give x = cons of fresh arguments.
    val eq = if(rule_id == 0) basicfuns.kivthrow("no fromruleinfo in 'adjust-condition-structural-induction'") 
             else if(rule_id > constli.length)
             { 
                val rule_id1 = rule_id - constli.length
                val the_fct = a_gen.genfctlist.apply(rule_id1 -1 )
     	        val the_spec = sysinfo.sysdatas.dataspec
                val some_vars = ind_vars ::: the_spec.specvars
                val forbiddenv = hrulearg match 
                   { 
                       case Termarg(_) => ind_var.variables_expr
                       case Varwithfmavarsarg(varwithfmavarsvar, varwithfmavarsfmavars) => varwithfmavarsvar :: snds(varwithfmavarsfmavars) 
                       case Varwithvarseqsarg(varwithvarseqsvar, varwithvarseqsvarseqs) => val the_fmas = seq.seq_to_fma(Nil) :: varwithvarseqsvarseqs.map({ x : (Xov,(Fl,Fl)) => treeconstrs.mkseq(x._2._1,x._2._2).seq_to_fma(Nil)})
                                                                                           varwithvarseqsvar :: treeconstrs.mkfl1(the_fmas).free
                       case _ => throw Brancherror                                        
                   }
                val new_vars = variables.newvarsforsorts(the_fct.sortlist, the_fct.sortlist.map({x : Type => false}), forbiddenv, some_vars)
                val the_term = exprconstrs.mkfctterm(the_fct,new_vars)
                // The equation's left side is the first induction variable with the sort of the
                // term.
                val the_var = find({x : Xov => x.sort == the_term.sort},ind_vars)
                exprfuns.mkeq(the_var, the_term)
             } else 
             {
                val the_term = constli.apply(rule_id-1)
                val the_var = find({x : Xov => x.sort == the_term.sort},ind_vars)
                exprfuns.mkeq(the_var, the_term)
             }
    
    // fvcon lists variables already defined by an equation in the condition; an induction variable
    // among them is renamed so that the new equation can define it.
    val fvcon = mapremove({phi: Expr => if(phi.eqp && phi.term1.xovp) phi.term1.asInstanceOf[Xov] else basicfuns.fail}, con)
    val con1 = if(ind_var.xovp && fvcon.contains(ind_var.asInstanceOf[Xov]))
  	       {
		 val substvarli = variables.get_new_vars_if_needed(List(ind_var.asInstanceOf[Xov]),fvcon)
                 variables.replace_exprs(con, List(ind_var.asInstanceOf[Xov]), substvarli, true)
	       } else con

    Readystate((eq :: con1) :: conli) 

  }

def adjust_condition_insert_equation[A](conli : List[List[Expr]], seq : Seq, ginfo : A,
                                        hist : History, nodeinfo : Nodeinfo, nodeli : List[Nodeinfo],
                                        base : Lemmabase, sysinfo : Systeminfo) : Backtracestate =
  { 
    // Only an 'insert equation' step that dropped a formula needs a check. The dropped antecedent
    // formula, found at the old or new argument's position, gets the same three outcomes as in
    // weakening.
    val con = conli.head
    val hrulearg = hist.histruleargs

    if (hrulearg.inserteqargp || hrulearg.newinserteqargp) {
        val dropp = hrulearg.inserteqdropp
        if (!dropp) Readystate(con::conli)
        else {
      	    val phi = if (hrulearg.inserteqargp)
                            seq.ant.fmalist1.apply(hrulearg.inserteqpos -1)
        	      else
                            seq.ant.fmalist1.apply(hrulearg.inserteqfmapos.thepos -1)
    	    val respa = check_for_trivial_solution(con, phi, base, sysinfo)
    	    if(respa._1) Readystate(con::conli)
    	    else if(respa._2) Abortstate(con::conli,nodeinfo, nodeli)
    	    else Proofstate(treeconstrs.mkseq(treeconstrs.mkfl1(phi :: con),treeconstrs.mkfl1(Nil)),con :: conli, false, nodeinfo, nodeli)	
        }
    } else basicfuns.print_error_anyfail("no 'inserteqarg' in 'adjust-condition-insert-equation'")
  }

/**
 * Patterns for a while loop in box, diamond and strong-diamond form as first succedent formula,
 * parsed once; the single-metavariable values name the parts to extract by mvmatch.
 */
private val parsedvalue4102 = scalaparser.parse("$alpha").asInstanceOf[Prog]
private val parsedvalue4101 = scalaparser.parse("$Gamma |- ([while $epsilon do $alpha] $phi), $Delta").asInstanceOf[Seq]
private val parsedvalue4101a = scalaparser.parse("$Gamma |- (\\< while $epsilon do $alpha \\> $phi), $Delta").asInstanceOf[Seq]
private val parsedvalue4101b = scalaparser.parse("$Gamma |- (\\<| while $epsilon do $alpha \\|> $phi), $Delta").asInstanceOf[Seq]
private val parsedvalue4100 = scalaparser.parse("$Delta").asInstanceOf[Fl]
private val parsedvalue4099 = scalaparser.parse("$Gamma").asInstanceOf[Fl]
private val parsedvalue4098 = scalaparser.parse(" $Gamma |- ([while $epsilon do $alpha] $phi), $Delta ").asInstanceOf[Seq]
private val parsedvalue4098a = scalaparser.parse(" $Gamma |- (\\< while $epsilon do $alpha \\> $phi), $Delta ").asInstanceOf[Seq]
private val parsedvalue4098b = scalaparser.parse(" $Gamma |- (\\<| while $epsilon do $alpha \\|> $phi), $Delta ").asInstanceOf[Seq]
private val parsedvalue4097 = scalaparser.parse("$phi").asInstanceOf[Expr]
private val parsedvalue4096 = scalaparser.parse("$epsilon").asInstanceOf[Expr]
private val parsedvalue4095 = scalaparser.parse(" $Gamma |- ([while $epsilon do $alpha] $phi), $Delta ").asInstanceOf[Seq]
private val parsedvalue4095a = scalaparser.parse(" $Gamma |- (\\< while $epsilon do $alpha \\> $phi), $Delta ").asInstanceOf[Seq]
private val parsedvalue4095b = scalaparser.parse(" $Gamma |- (\\<| while $epsilon do $alpha \\|> $phi), $Delta ").asInstanceOf[Seq]

/**
 * Matches the sequent against the three loop forms to get the test eps, the postcondition phi,
 * Gamma, Delta and the body.
 */
def adjust_condition_while_right[A, B](conli : List[List[Expr]], seq : Seq, ginfo : A,
                                        hist : B, nodeinfo : Nodeinfo, nodeli : List[Nodeinfo],
                                        base : Lemmabase, sysinfo : Systeminfo) : Backtracestate =
  { 
     val con = conli.head
     val fmali = basicfuns.orl( mvmatch(seq, parsedvalue4095, List(parsedvalue4096, parsedvalue4097)),
                                mvmatch(seq, parsedvalue4095a, List(parsedvalue4096, parsedvalue4097)),
                                mvmatch(seq, parsedvalue4095b, List(parsedvalue4096, parsedvalue4097)),
                                { basicfuns.print_error_anyfail("no matching in 'adjust-conditon-while-right") }) 

     val flli = basicfuns.orl( mvmatch(seq, parsedvalue4098, List(parsedvalue4099, parsedvalue4100)),
                               mvmatch(seq, parsedvalue4098a, List(parsedvalue4099, parsedvalue4100)),
                               mvmatch(seq, parsedvalue4098b, List(parsedvalue4099, parsedvalue4100)))
     val alpha = basicfuns.orl( mvmatch(seq, parsedvalue4101, List(parsedvalue4102)),
                                mvmatch(seq, parsedvalue4101a, List(parsedvalue4102)),
                                mvmatch(seq, parsedvalue4101b, List(parsedvalue4102))).head
     val eps = fmali.head
     val phi = fmali(1)
     val gamma = flli.head
     val delta = flli(1)

     val from_rule = nodeinfo.nodegoalinfo.fromrule

     // Premise 1 checks not eps and not phi against the condition, with an undecided case giving a
     // search obligation. Premise 2 always aborts. Premise 3 checks the conjunction of Gamma, with
     // an undecided case giving a proof obligation con |- Gamma.
     if (from_rule == 1)
     {
    	val pphi = exprfuns.mkcon(eps.negate,phi.negate)
        val respa = check_for_trivial_solution(con, pphi, base, sysinfo)
        if(respa._1) Readystate(con::conli)
    	    else if(respa._2) Abortstate(con::conli,nodeinfo, nodeli)
	    else Proofstate(treeconstrs.mkseq(treeconstrs.mkfl1(pphi :: con),treeconstrs.mkfl1(Nil)),con :: conli, false, nodeinfo, nodeli)
     } else 
     if (from_rule == 2) {
        Abortstate(con::conli,nodeinfo, nodeli)
     } else if (from_rule == 3) {
        val pphi = formulafct.mk_conjunction(gamma.fmalist1)
        val respa = check_for_trivial_solution(con, pphi, base, sysinfo)
        if(respa._1) Readystate(con::conli)
    	    else if(respa._2) Abortstate(con::conli,nodeinfo, nodeli)
	    else Proofstate(treeconstrs.mkseq(treeconstrs.mkfl1(con),treeconstrs.mkfl1(List(pphi))),con :: conli, true, nodeinfo, nodeli)    
     } else basicfuns.print_error_anyfail("not correct 'from-rule' in 'adjust-conditon-while-right'")

  }

def adjust_condition_call[A](conli : List[List[Expr]], seq : Seq, ginfo : A,
                                        hist : History, nodeinfo : Nodeinfo, nodeli : List[Nodeinfo],
                                        base : Lemmabase, sysinfo : Systeminfo, devinfo : Devinfo) : Backtracestate = {
    // With one new goal, the step passes if both calls are equal or their value arguments are
    // equal (Java calls compare call parameter expressions), after unwrapping pblocks; otherwise
    // it aborts.
    if(hist.newgoalsno == 1 ) {
        val fmal = seq.ant.fmalist1.head
        val fmar = seq.suc.fmalist1.head
        val stl = fmal.prog
        val str = fmar.prog
        val alpha = if(stl.pblockp) stl.prog else stl
        val beta = if(str.pblockp) str.prog else str
        val javap = alpha.javaunitp
        val alpha_vals = if(javap) lemmas.jcallparamexprs(alpha) else alpha.apl.avalueparams
        val beta_vals = if(javap) lemmas.jcallparamexprs(beta) else beta.apl.avalueparams
        val rightp = if(stl == str || alpha_vals ==  beta_vals) true else false
        val con = conli.head
        if(rightp) {Readystate(con::conli)
         } else {
            Abortstate(con::conli,nodeinfo, nodeli)
            }
    } else {
        val con = conli.head
        // With more goals, coming from premise 1 aborts. Otherwise the call is re-executed at the
        // recorded positions, and the first succedent formula of its first premise must follow
        // from the condition, or the walk aborts.
        val from_rule = nodeinfo.nodegoalinfo.fromrule
        if(from_rule == 1)
            Abortstate(con::conli,nodeinfo, nodeli)
        else {
          val arg = hist.histruleargs
	  val pos_list = arg.thefmaposlist
          val rtree = contractexecute.execute_call(seq, pos_list, devinfo)
          val eqs = rtree.prems.head.suc.fmalist1.head
          val respa = check_for_trivial_solution(con, eqs, base, sysinfo)
          if(respa._1) Readystate(con::conli) 
          else {
            Abortstate(con::conli,nodeinfo, nodeli) 
          }
        }
    }
}

//walks along the node path and adjusts the condition according to the rule applied at each node
def extract_concrete_example(conli : List[ List[Expr]], nodepa : (Nodeinfo, List[Nodeinfo]), base : Lemmabase, sysinfo : Systeminfo, devinfo : Devinfo) : Backtracestate = 
  // Once the root has been processed, no nodes are left and the collected conditions are returned.
  if(nodepa._2.isEmpty) Readystate(conli) else
  {
     val nodeli = nodepa._2
     val prev_node = nodepa._1
     val nodeinfo = nodeli.head
     val seq = nodeinfo.nodeseq
     val old_seq = prev_node.nodeseq
     val hist = nodeinfo.nodehist
     val ginfo = nodeinfo.nodegoalinfo
     val rule_str = hist.histrulename
     // Before the rule is handled, the newest condition is renamed against the node being entered
     // (seq) and the node just left (old_seq).
     val adj_conli = adjust_cntrex(conli.head, seq, old_seq) :: conli.tail
     // Dispatch on the rule applied at the node being entered; prev_node is the premise the walk
     // came from, and any rule not listed passes unchanged.
     val res = if (rule_str == "simplifier")
                    adjust_condition_simplifier(adj_conli, seq, ginfo, hist, prev_node, nodeli, sysinfo)  else

		if (rule_str == "weakening")
 		    adjust_condition_weakening(adj_conli, seq, ginfo, hist, prev_node, nodeli, base, sysinfo) else

		 if (List("all left", "exists right").contains(rule_str))
                     adjust_condition_quantifier(adj_conli, seq, ginfo, hist, prev_node, nodeli, base, sysinfo) else

		 if (rule_str ==  "insert equation")
                     adjust_condition_insert_equation(adj_conli, seq, ginfo, hist, prev_node, nodeli, base, sysinfo) else

                 if (rule_str == "structural induction")
                     adjust_condition_structural_induction(adj_conli, seq, ginfo, hist, prev_node, nodeli, base, sysinfo) else

                 if ( rule_str == "invariant right")
                     adjust_condition_while_right(adj_conli, seq, ginfo, hist, prev_node, nodeli, base, sysinfo) else

                 if ( List("execute call", "contract call left", "contract call right").contains(rule_str))
                     adjust_condition_call(adj_conli, seq, ginfo, hist, prev_node, nodeli, base, sysinfo, devinfo) else
                 
                 Readystate(adj_conli)

     // A Proofstate or Abortstate stops the walk as it is. A Readystate is normalized against seq
     // and the walk continues with this node as the new previous node.
     if(!res.readystatep) res else 
     { 
               val con = adjust_conditions(res.readystatecondition.head, seq)
               extract_concrete_example(con :: res.readystatecondition.tail, (nodeli.head, nodeli.tail), base, sysinfo, devinfo)
     }

  }

def get_goal_with_empty_seq_fail(ginfos : List[Goalinfo]) : Int =
  // Returns the goalno of the first goal info whose 'goal value' is 0; entries without that info
  // are skipped and an empty list fails.
  if(ginfos.isEmpty) basicfuns.fail else 
  {
   basicfuns.orl({if(0 == ginfos.head.get_goal_heuristic_info("goal value").thegoalvalue)             ginfos.head.goalno else basicfuns.fail},
                 {get_goal_with_empty_seq_fail(ginfos.tail)} )
  }
def get_goal_with_empty_seq_or_curgoal(curgoalno : Int, ginfos : List[Goalinfo]) : Int =
    // Prefers the current goal if its goal value is 0 (a failing lookup counts as no), then the
    // first goal with value 0, then the current goal anyway; e.g. current 2 with values [5, 3, 0]
    // gives the third entry's goalno.
    if(basicfuns.orl({0 == ginfos.apply(curgoalno-1).get_goal_heuristic_info("goal value").thegoalvalue}, 
                     {false}))
      curgoalno
    else basicfuns.orl({get_goal_with_empty_seq_fail(ginfos)},
                       {curgoalno})

def eval_the_counter_example(arg : Commandparams, sptree : Tree, spsysinfo : Systeminfo, spginfos : List[Goalinfo], base : Lemmabase, sysinfo0 : Systeminfo, 
seq_info : List[Goalinfo], c_tree : Tree, devinfo : Devinfo) : (List[String], List[Commandparams], Systeminfo) =
{
 // Called when the counterexample subproof stops; finishedp means all its goals are closed.
 val finishedp = infofct.proof_finishedp(spginfos)

 val cntexinfo = basicfuns.orl( { spsysinfo.get_heuristic_info("constructor cut")},
                              { basicfuns.print_error_anyfail("no 'constructor cut' info in subproof")})
 val datas = spsysinfo.sysdatas
 val simpstuff = datas.datasimp
 // The current simp list is saved as the bag that devadd_global_heuinfo_arg restores for the next
 // search; the subproof's 'constructor cut' info is copied into the main system info.
 val newsimpstuff = simpstuff.setBagsimplist(Some(simpstuff.dsimplist))
 val sysinfo = sysinfo0.set_heuristic_info("constructor cut", cntexinfo).setSysdatas(datas.setDatasimp(newsimpstuff)) 

 if(finishedp) 
   {
    dialog_fct.close_treewin(sysinfo.treewindow)
    val sysinfo1 = c_tree.display_tree(seq_info, sysinfo, true, false, false, true)
    // The arrow marks the head of the stored node list, the goal the search was started on.
    val treepth = arg.backtracenodeinfolist.head.treepath.thetreepath
    dialog_fct.draw_text_right_to_node(sysinfo1.treewindow,treepth, "<--")
    basicfuns.print_info("Counter Example" , "Cannot pass that goal!")    
    (Nil, Nil, sysinfo1)
   }
 else
 {
  val spgoalno = get_goal_with_empty_seq_or_curgoal(spsysinfo.currentgoal, spginfos)
  val spginfo = spginfos.apply(spgoalno-1)
  val sptreepth = spginfo.goaltreepath.thetreepath
  val nodeinfoli = mk_path_nodeinfos(sptree, sptreepth, spginfo)
  val nodeinfo = nodeinfoli.head
  val spseq = nodeinfo.nodeseq

  // An empty goal needs no confirmation; a declined confirmation ends with no commands queued.
  if(! spseq.emptyseqp &&
     ! basicfuns.print_confirm(prettyprint.xformat("Is the negation of the sequent \n\n~A \n\nsatisfiable ?", spseq)))
   (Nil, Nil, sysinfo)
  else
  {
   // The goal becomes a condition in the same way as in devinput_counter_example_both and is
   // walked back to the subproof root.
   val con = formulafct.mk_conjunction(detunion(spseq.ant.fmalist1, formulafct.negate_fmalist(spseq.suc.fmalist1)))
   val res = extract_concrete_example(List(List(con)), (nodeinfoli.head, nodeinfoli.tail), base, sysinfo,devinfo)   
   // A Proofstate from this walk is reported as a failure.
   if(res.proofstatep) basicfuns.print_error_fail(prettyprint.lformat("failure while backtrace in 'input-eval-counter-example-arg'")) 
    val the_seq = sptree.concl
    val new_con = res.readystatecondition.head
    // con1 and con2 only serve the confirmation message; the queued backtrace keeps the
    // unsimplified new_con.
    val con1 = adjust_conditions(new_con, the_seq)
    val con2 = simplify_cntrex(con1, sysinfo)
    val sel_number = sysinfo.currentgoal
    val inseq = if (0 == sel_number) Seq.null_seq else c_tree.prem(sel_number)
    val ginfo = if (0 == sel_number) Goalinfo.default_goalinfo else seq_info.apply(sel_number-1)

    iofunctions.display_goal(inseq,ginfo,sysinfo)
    val nshowp = sysinfo.sysoptions.donotshowcounterexinfop
    val sysinfo1 = if(nshowp) sysinfo else
                   {
                     val shown_sysinfo = c_tree.display_tree(seq_info, sysinfo, true, false, false, false)
                     val treepth = arg.backtracenodeinfolist.head.treepath.thetreepath
                     dialog_fct.draw_text_right_to_node(shown_sysinfo.treewindow,treepth, "<--") 
                     shown_sysinfo
                   }
    val contp = nshowp || basicfuns.print_confirm(prettyprint.xformat("Condition:\n\n~A\n\nis a counter example for the sequent\n\n~A\n\nShould the counter example be retraced in the proof?", treeconstrs.mkfl1(con2), the_seq))

     // Confirmed, or info hidden: queue a backtrace over the main proof's node list, starting from
     // new_con.
     if(contp) (List(KIVparams.param_cntex_backtrace),
                 backtrace_commandparams(CommandparamConstrs.mkbacktracecmdparam(List(new_con), arg.backtracenodeinfolist),sysinfo1),
                 sysinfo1)
     else (Nil, Nil, sysinfo1)
  }
 }
}      

def compute_backtrace(arg : Commandparams, sysinfo : Systeminfo, seq_info : List[Goalinfo], c_tree : Tree, base : Lemmabase, subproofp : Boolean, devinfo : Devinfo) : 
(List[String], List[Commandparams], Systeminfo) =
{
   // The walk goes along the stored node list; the arrow goes on the root path for a Readystate
   // and on the first remaining node for a Proofstate or Abortstate.
   val conli = arg.backtracecondition
   val nodeli = arg.backtracenodeinfolist
   val res = extract_concrete_example(conli, (nodeli.head, nodeli.tail), base, sysinfo, devinfo)
   
   val the_treepath =  if(res.readystatep) Nil else
                       if(res.proofstatep) res.proofstatenodeinfolist.head.treepath.thetreepath
                       else res.abortstatenodeinfolist.head.treepath.thetreepath
   
   // The tree is redrawn unless this is a subproof with counterexample info hidden.
   val sysinfo1 = if(!subproofp || !sysinfo.sysoptions.donotshowcounterexinfop)
                    {
                      dialog_fct.close_treewin(sysinfo.treewindow)
                      val res = c_tree.display_tree(seq_info, sysinfo, true, false, false, true)
                      dialog_fct.draw_text_right_to_node(res.treewindow, the_treepath, "<--")
                      res
                    }
                  else sysinfo

   if(res.readystatep)
   {    val erg_conli = res.readystatecondition
        val theseq = c_tree.concl 
        val antli = theseq.ant.fmalist1
        val sucli = theseq.suc.fmalist1
        // The conclusion as one formula: the disjunction of the succedent, the negated antecedent
        // conjunction, or an implication, e.g. a, b |- c gives a and b -> c.
        val phi = if(antli.isEmpty) formulafct.mk_disjunction(sucli)
                  else if (sucli.isEmpty) formulafct.mk_conjunction(antli).negate
                  else exprfuns.mkimp(formulafct.mk_conjunction(antli),formulafct.mk_disjunction(sucli))
        val con1 = adjust_conditions(erg_conli.head, theseq)
        val con2 = simplify_cntrex(con1, sysinfo1)
        // mk_concrete fills leftover free variables with constants before a second simplification;
        // the verify sequent is con3 |- not phi.
        val con3 = simplify_cntrex(mk_concrete(con2, theseq, sysinfo1, base), sysinfo)
        val verseq = treeconstrs.mkseq(treeconstrs.mkfl1(con3),treeconstrs.mkfl1(List(phi.negate)))
        // The empty node list makes verify_counter_info treat the backtrace as complete.
        val new_arg = CommandparamConstrs.mkbacktracecmdparam(erg_conli,Nil)
        val verp = basicfuns.print_confirm(prettyprint.xformat("\nCondition:\n\n~A\n\nShould the sequent\n\n~A\n\nbe verified? ", treeconstrs.mkfl1(con2), verseq))
        if(verp)
          (List(KIVparams.param_subproof,KIVparams.param_cntex_verify_info),
           new_arg.verify_commandparams(verseq, sysinfo1, false),
	   sysinfo1 )
        else (Nil, Nil, sysinfo1)
   }
   else
   if(res.proofstatep)
   {
       val proof_seq = res.proofstatesequence
       val proofp = res.proofstateproofp
       val the_arg = CommandparamConstrs.mkbacktracecmdparam(res.proofstatecondition, res.proofstatenodeinfolist)
       val lastcon = res.proofstatecondition.head
       // Buttons are numbered from 1: 1 proves or searches, 2 aborts, 3 continues the backtrace
       // past the obligation with the current condition.
       val bres = if(proofp) outputfunctions.print_buttonlist(
                               prettyprint.xformat("Should\n\n~A\n\nbe proved", proof_seq),
                               List("Proof", "Abort (stops Counterexample)",
                                    prettyprint.lformat("Continue (with Counterexample: ~A)", treeconstrs.mkfl1(lastcon)))
                                     )._1
                  else  outputfunctions.print_buttonlist( 
                               prettyprint.xformat("Should a (new) counterexample for\n\n~A \n\nbe searched", proof_seq),
                               List("new Counterexample", "Abort (stops Counterexample)",
                                    prettyprint.lformat("Continue (with Counterexample: ~A)", treeconstrs.mkfl1(lastcon)))
                                     )._1 
       // An obligation with proofp true goes to a verify subproof; otherwise button 1 starts a
       // counterexample subproof on the sequent that returns through eval_the_counter_example.
       if(proofp && bres == 1)
        (List(KIVparams.param_subproof, KIVparams.param_cntex_verify_info),
         the_arg.verify_commandparams(proof_seq, sysinfo1, true),
         sysinfo1 )
       else if(bres == 1)
        (List(KIVparams.param_subproof, KIVparams.param_eval_counter_example),
	 sysinfo1.counter_commandparams(the_arg, proof_seq),
	 sysinfo1)
        else 
        // Continuing resumes the walk from the node list stored in the Proofstate; any other
        // button reports the last condition and stops.
        if(bres == 3)
            (List(KIVparams.param_cntex_backtrace), backtrace_commandparams(the_arg, sysinfo1), sysinfo1)
	else 
           {
             basicfuns.print_info("Backtrace", prettyprint.xformat("The counterexample for the last goal is:\n\n ~A", treeconstrs.mkfl1(lastcon)))
             (Nil, Nil, sysinfo1)
           }
       
   } else 
   {
       val lastcon = res.abortstatecondition.head
       basicfuns.print_info("Backtrace", prettyprint.xformat("Cannot pass that node!\n\nThe counterexample for the last goal is:\n\n ~A", treeconstrs.mkfl1(lastcon)))
       (Nil, Nil, sysinfo1)
   }

}
   
def verify_counter_info[A](arg : Commandparams, spginfos : List[Goalinfo], sysinfo : Systeminfo, seq_info : List[Goalinfo], c_tree : Tree, cntrfl : A) : 
(List[String], List[Commandparams], Systeminfo) = 
{
 val finishedp = infofct.proof_finishedp(spginfos)         
 // An empty node list means the backtrace reached the root; cntrfl is the antecedent of the verify
 // sequent.
 val readyp = arg.backtracenodeinfolist.isEmpty
 if(readyp)
 {
  // A closed verify proof means the condition disproves the theorem; an open one means it only
  // possibly does.
  if(finishedp)
   basicfuns.print_info("Verify" , prettyprint.xformat("I'm sorry, but the theorem is not correct!\n\nThe counterexample is:\n\n~A.", cntrfl))
  else 
   basicfuns.print_info("Verify" , prettyprint.xformat("I'm not sure, what's wrong\n\nThe counterexample is (possibly):\n\n~A.", cntrfl))     
  (Nil, Nil, sysinfo)
 }
 else
  // With nodes left, a closed proof of the obligation resumes the backtrace with the same
  // argument; an open one marks the node that could not be passed.
  if(finishedp) (List(KIVparams.param_cntex_backtrace), backtrace_commandparams(arg, sysinfo), sysinfo)
  else   
    {
	val nodeinfo = arg.backtracenodeinfolist.head
        dialog_fct.close_treewin(sysinfo.treewindow)
        val sysinfo1 = c_tree.display_tree(seq_info, sysinfo, true, false, false, true)

        dialog_fct.draw_text_right_to_node(sysinfo1.treewindow,nodeinfo.treepath.thetreepath, "<--")
        basicfuns.print_info("Verify", "Cannot pass that node")     
        (Nil, Nil, sysinfo1)
    }
}

}
