/*
 * Program counterpart of the expression walks: patspec_vars classifies the variables of a pattern
 * program, and mvtise_patspec rebuilds the program with variables replaced. Both recurse into the
 * contained expressions, so the program and expression walks call each other. In patspec_vars, the
 * variables a program writes or declares (var parameters of calls, assignment targets, block and
 * choose variables) are treated like bound ones. They are removed from the term list and added to
 * the var list before the rest is scanned. Assignments and initialisations are then scanned as
 * equations between target and term.
 */
package kiv.command

import kiv.expr.Xov
import kiv.mvmatch._
import kiv.mvmatch.patconstrs._
import kiv.printer.prettyprint._
import kiv.prog._
import kiv.util.basicfuns._
import kiv.util.primitive._

trait PatternsPatProg { self : PatProg =>
  /**
   * Returns (term variables, variables usable only as variables). Example: for x := y + 1, x joins
   * the var list before the equation between x and y + 1 is scanned, so x stays there and only y
   * can reach the term list.
   */
  def patspec_vars(term_mvs:List[Xov], var_mvs:List[Xov]):(List[Xov],List[Xov]) = 
    self match
     { case Skip => (term_mvs, var_mvs)
       case Abort => (term_mvs, var_mvs)
       case PatCall(_, apl) =>
         // For calls, the result of top_fctpatvar on each var parameter counts as written and is
         // moved to the var list before the value and var parameters are scanned in that order.
         val vars0 = apl.patavarparams.map(_.top_fctpatvar)
         val vars = vars0.collect{case x: Xov => x}
         val new_term = detdifference(term_mvs, vars)
         val new_vars = detunion(var_mvs, vars)
         (apl.patavalueparams:::apl.patavarparams).foldLeft((new_term, new_vars))( (pa,x)=> x.patspec_vars(pa._1, pa._2))
       // The extra expression cxp of PatBcall is scanned before the parameters.
       case PatBcall(_, apl, cxp) =>
         val vars0 = apl.patavarparams.map(_.top_fctpatvar)
         val vars = vars0.collect{case x: Xov => x}
         val new_term = detdifference(term_mvs, vars)
         val new_vars = detunion(var_mvs, vars)
         (cxp::(apl.patavalueparams:::apl.patavarparams)).foldLeft((new_term, new_vars))( (pa,x)=> x.patspec_vars(pa._1, pa._2))
       case PatParasg1(assignlist1) =>
         // All targets of a parallel assignment move to the var list before any right-hand side is
         // scanned, so a target that also occurs on a sibling's right-hand side stays in the var
         // list.
         val vars0 = assignlist1.map(_.patvar)
         val vars = vars0.collect{case x: Xov => x}
         val new_term = detdifference(term_mvs, vars)
         val new_vars = detunion(var_mvs, vars)
         /* assignments are treated as equations, random assignments add nothing */
         assignlist1.foldLeft((new_term, new_vars)) ((pa,patasg) =>
              if (patasg.patrasgp) pa
              else PatEq(patasg.patvar, patasg.patterm).patspec_vars(pa._1, pa._2))           
       // The three-part form collects targets from both lists; the middle Parasgmv part is
       // ignored, as is a bare Parasgmv below.
       case PatParasg3(assignlist1,_,assignlist2) =>
         val vars0 = assignlist1.map(_.patvar):::(assignlist2.map(_.patvar))
         val vars = vars0.collect{case x: Xov => x}
         val new_term = detdifference(term_mvs, vars)
         val new_vars = detunion(var_mvs, vars)
         /* assignments are treated as equations, random assignments add nothing */
         (assignlist1:::assignlist2)
           .foldLeft((new_term, new_vars))( (pa,patasg) =>
              if (patasg.patrasgp) pa
              else PatEq(patasg.patvar, patasg.patterm).patspec_vars(pa._1, pa._2))
       case Parasgmv(_) => (term_mvs, var_mvs)
       // Sequential composition threads the lists through the first program, then the second.
       case PatComp(prog1, prog2) => 
         val res1 = prog1.patspec_vars(term_mvs, var_mvs)
         prog2.patspec_vars(res1._1, res1._2)
       // For conditionals both branches are scanned before the test bxp.
       case PatIf(bxp, prog1, prog2) =>
         val res1 = prog1.patspec_vars(term_mvs, var_mvs)
         val res2 = prog2.patspec_vars(res1._1, res1._2)
         bxp.patspec_vars(res2._1, res2._2)
       case PatItlif(bxp, prog1, prog2) =>
         val res1 = prog1.patspec_vars(term_mvs, var_mvs)
         val res2 = prog2.patspec_vars(res1._1, res1._2)
         bxp.patspec_vars(res2._1, res2._2)
       case PatPor(prog1, prog2) => 
         val res1 = prog1.patspec_vars(term_mvs, var_mvs)
         prog2.patspec_vars(res1._1, res1._2)
       // Interleaving scans both programs first, then both labels.
       case PatIpar(lbl1, prog1, lbl2, prog2) =>
         val res1 = prog1.patspec_vars(term_mvs, var_mvs)
         val res2 = prog2.patspec_vars(res1._1, res1._2)
         val res3 = lbl1.patspec_vars(res2._1, res2._2) 
         lbl2.patspec_vars(res3._1, res3._2) 
       case PatNfipar(lbl1, prog1, lbl2, prog2) =>
         val res1 = prog1.patspec_vars(term_mvs, var_mvs)
         val res2 = prog2.patspec_vars(res1._1, res1._2)
         val res3 = lbl1.patspec_vars(res2._1, res2._2) 
         lbl2.patspec_vars(res3._1, res3._2) 
       case PatSpar(prog1, prog2) =>
         val res1 = prog1.patspec_vars(term_mvs, var_mvs)
         prog2.patspec_vars(res1._1, res1._2)
       case PatApar(prog1, prog2) =>
         val res1 = prog1.patspec_vars(term_mvs, var_mvs)
         prog2.patspec_vars(res1._1, res1._2)
       // Loops scan the body before the condition.
       case PatWhile(bxp, prog) =>
         val res1 = prog.patspec_vars(term_mvs, var_mvs)
         bxp.patspec_vars(res1._1, res1._2)
       case PatItlwhile(bxp, prog) =>
         val res1 = prog.patspec_vars(term_mvs, var_mvs)
         bxp.patspec_vars(res1._1, res1._2)
       case PatPstar(prog) => prog.patspec_vars(term_mvs, var_mvs)
       // PatLoop scans the body, then cxp.
       case PatLoop(prog, cxp) =>
         val res1 = prog.patspec_vars(term_mvs, var_mvs)
         cxp.patspec_vars(res1._1, res1._2)
       case PatPmarker(prog) => prog.patspec_vars(term_mvs, var_mvs)
       case PatBreak(prog, bxp) => 
         val res1 = prog.patspec_vars(term_mvs, var_mvs)
         bxp.patspec_vars(res1._1, res1._2)
       case PatAtom(prog) => prog.patspec_vars(term_mvs, var_mvs)
       // Pblocked, any Progmv and Javaunit contribute no variables; a Javaunit's contents are not
       // inspected.
       case Pblocked => (term_mvs,var_mvs)
       case _:Progmv => (term_mvs,var_mvs)
       case Javaunit(_, _, _) => (term_mvs, var_mvs)
       // Declared variables move to the var list and the body is scanned. Then each non-random
       // declaration is scanned as an equation between the variable and its initial term.
       // Declaration lists other than PatVdl1 and PatVdl3 declare nothing.
       case PatVblock(vdl, prog) => 
         val vdecls = vdl match 
           { case PatVdl1(vdecllist1) => vdecllist1
             case PatVdl3(vdecllist1,_,vdecllist2) => vdecllist1:::vdecllist2
             case _ => Nil }
         val vars0 = vdecls.map(_.patvar)
         val vars = vars0.collect{case x: Xov => x}
         val new_term = detdifference(term_mvs, vars)
         val new_vars = detunion(var_mvs, vars)
         val res1 = prog.patspec_vars(new_term, new_vars)
         vdecls
           .foldLeft(res1)((pa,vd) => if (vd.patrvardeclp) pa 
             else PatEq(vd.patvar, vd.patterm).patspec_vars(pa._1, pa._2))
       // Choose variables are treated as bound; the body is scanned before the guard bxp.
       case PatChoose(vl, bxp, prog) =>
         val vars0 = vl match  
           { case PatVl1(vli) => vli; case PatVl3(vli,_,vlii) => vli:::vlii; case _ => Nil }
         val vars = vars0.collect{case x: Xov => x}
         val new_term = detdifference(term_mvs, vars)
         val new_vars = detunion(var_mvs, vars)
         val res1 = prog.patspec_vars(new_term, new_vars)
         bxp.patspec_vars(res1._1, res1._2)
       // Full choose scans both programs, then the guard.
       case PatFullchoose(vl, bxp, prog, prog2) =>
         val vars0 = vl match 
           { case PatVl1(vli) => vli; case PatVl3(vli,_,vlii) => vli:::vlii; case _ => Nil }
         val vars = vars0.collect{case x: Xov => x}
         val new_term = detdifference(term_mvs, vars)
         val new_vars = detunion(var_mvs, vars)
         val res1 = prog.patspec_vars(new_term, new_vars)
	     val res2 = prog2.patspec_vars(res1._1, res1._2)
         bxp.patspec_vars(res2._1, res2._2)
       // Await and expression programs hand over to the expression walk.
       case PatAwait(bxp) => bxp.patspec_vars(term_mvs, var_mvs)
       case PatExprprog(fma) => fma.patspec_vars(term_mvs, var_mvs)
       // Any other program kind stops with an error through print_error_anyfail.
       case p => print_error_anyfail(lformat("Unknown program ~A in get-patspec-to-mvtise-vars", p))
     }

  /**
   * Rebuilds the program with each variable in vars replaced by the element of mvs at the same
   * index. It recurses into every contained expression, label and subprogram and reassembles the
   * node with its mk* constructor. Leaves without variables are returned as they are.
   */
  def mvtise_patspec(vars:List[Xov], mvs:List[PatExpr]):PatProg = 
  self match 
   { case Skip => self
     case Abort => self
     // Program star is rebuilt around its mvtised body.
     case PatPstar(prog) =>
       mkpatpstar(prog.mvtise_patspec(vars,mvs))
     // Calls keep the procedure unchanged and rebuild only the value and var parameter lists; the
     // third argument of mkpatapl is given as Nil.
     case PatCall(proc, apl) =>
       PatCall(proc, 
	             mkpatapl(apl.patavalueparams.map((x:PatExpr) => x.mvtise_patspec(vars,mvs)),
	             apl.patavarparams.map((x:PatExpr) => x.mvtise_patspec(vars,mvs)), Nil))
     case PatBcall(proc, apl, cxp) =>
       PatBcall( proc, 
	             mkpatapl(apl.patavalueparams.map((x:PatExpr) => x.mvtise_patspec(vars,mvs)),
	             apl.patavarparams.map((x:PatExpr) => x.mvtise_patspec(vars,mvs)), Nil),
                 cxp.mvtise_patspec(vars,mvs))
     // Each assignment is passed to its own mvtise_patspec.
     case PatParasg1(assignlist1) => 
       mkpatparasg1(assignlist1.map((x:PatAssign) => x.mvtise_patspec(vars,mvs)))
     // The Parasgmv part in the middle is kept as is.
     case PatParasg3(assignlist1, parasgmv, assignlist2) =>
       mkpatparasg3(assignlist1.map((x:PatAssign) => x.mvtise_patspec(vars,mvs)), parasgmv, 
         assignlist2.map((x:PatAssign) => x.mvtise_patspec(vars,mvs)) )
     case PatComp(prog1, prog2) =>
       mkpatcomp(prog1.mvtise_patspec(vars,mvs), prog2.mvtise_patspec(vars,mvs) )
     case PatPor(prog1, prog2) =>
       mkpatpor(prog1.mvtise_patspec(vars,mvs), prog2.mvtise_patspec(vars,mvs) )
     case PatIf(bxp, prog1, prog2) =>
       mkpatif(bxp.mvtise_patspec(vars,mvs), prog1.mvtise_patspec(vars,mvs), prog2.mvtise_patspec(vars,mvs) )
     case PatItlif(bxp, prog1, prog2) =>
       mkpatitlif(bxp.mvtise_patspec(vars,mvs), prog1.mvtise_patspec(vars,mvs), prog2.mvtise_patspec(vars,mvs) )
     case PatWhile(bxp, prog) =>
       mkpatwhile(bxp.mvtise_patspec(vars,mvs), prog.mvtise_patspec(vars,mvs))
     case PatItlwhile(bxp, prog) =>
       mkpatitlwhile(bxp.mvtise_patspec(vars,mvs), prog.mvtise_patspec(vars,mvs))
     case PatLoop(prog, cxp) =>
       mkpatloop(prog.mvtise_patspec(vars,mvs), cxp.mvtise_patspec(vars,mvs))
     case Javaunit(_, _, _) => self
     // Every interleaving form here, PatIpar through PatNfiparrb, mvtises both labels and both
     // programs and rebuilds with its matching constructor.
     case PatIpar(lbl1, prog1, lbl2, prog2) =>
       mkpatipar(lbl1.mvtise_patspec(vars,mvs), prog1.mvtise_patspec(vars,mvs), 
                 lbl2.mvtise_patspec(vars,mvs), prog2.mvtise_patspec(vars,mvs) )
     case PatIparl(lbl1, prog1, lbl2, prog2) =>
       mkpatiparl(lbl1.mvtise_patspec(vars,mvs), prog1.mvtise_patspec(vars,mvs), 
                  lbl2.mvtise_patspec(vars,mvs), prog2.mvtise_patspec(vars,mvs) )
     case PatIparr(lbl1, prog1, lbl2, prog2) =>
       mkpatiparr(lbl1.mvtise_patspec(vars,mvs), prog1.mvtise_patspec(vars,mvs), 
                  lbl2.mvtise_patspec(vars,mvs), prog2.mvtise_patspec(vars,mvs) )
     case PatIparlb(lbl1, prog1, lbl2, prog2) =>
       mkpatiparlb(lbl1.mvtise_patspec(vars,mvs), prog1.mvtise_patspec(vars,mvs), 
                   lbl2.mvtise_patspec(vars,mvs), prog2.mvtise_patspec(vars,mvs) )
     case PatIparrb(lbl1, prog1, lbl2, prog2) =>
       mkpatiparrb(lbl1.mvtise_patspec(vars,mvs), prog1.mvtise_patspec(vars,mvs), 
                   lbl2.mvtise_patspec(vars,mvs), prog2.mvtise_patspec(vars,mvs) )
     case PatNfipar(lbl1, prog1, lbl2, prog2) =>
       mkpatnfipar(lbl1.mvtise_patspec(vars,mvs), prog1.mvtise_patspec(vars,mvs), 
                   lbl2.mvtise_patspec(vars,mvs), prog2.mvtise_patspec(vars,mvs) ) 					 
     case PatNfiparl(lbl1, prog1, lbl2, prog2) =>
       mkpatnfiparl(lbl1.mvtise_patspec(vars,mvs), prog1.mvtise_patspec(vars,mvs), 
                    lbl2.mvtise_patspec(vars,mvs), prog2.mvtise_patspec(vars,mvs) )
     case PatNfiparr(lbl1, prog1, lbl2, prog2) =>
       mkpatnfiparr(lbl1.mvtise_patspec(vars,mvs), prog1.mvtise_patspec(vars,mvs), 
                    lbl2.mvtise_patspec(vars,mvs), prog2.mvtise_patspec(vars,mvs) )
     case PatNfiparlb(lbl1, prog1, lbl2, prog2) =>
       mkpatnfiparlb(lbl1.mvtise_patspec(vars,mvs), prog1.mvtise_patspec(vars,mvs), 
                     lbl2.mvtise_patspec(vars,mvs), prog2.mvtise_patspec(vars,mvs) )
     case PatNfiparrb(lbl1, prog1, lbl2, prog2) =>
       mkpatnfiparrb(lbl1.mvtise_patspec(vars,mvs), prog1.mvtise_patspec(vars,mvs), 
                     lbl2.mvtise_patspec(vars,mvs), prog2.mvtise_patspec(vars,mvs) )			         
     case PatApar(prog1, prog2) =>
       mkpatapar(prog1.mvtise_patspec(vars,mvs), prog2.mvtise_patspec(vars,mvs) )			 
     case PatSpar(prog1, prog2) =>
       mkpatspar(prog1.mvtise_patspec(vars,mvs), prog2.mvtise_patspec(vars,mvs) )
     case PatPmarker(prog) =>
       mkpatpmarker(prog.mvtise_patspec(vars,mvs) )
     case PatAwait(bxp) =>
       mkpatawait(bxp.mvtise_patspec(vars,mvs))
     case PatBreak(prog, bxp) =>
       mkpatbreak(prog.mvtise_patspec(vars,mvs), bxp.mvtise_patspec(vars,mvs))
     case PatAtom(prog) =>
       mkpatatom( prog.mvtise_patspec(vars,mvs) )
     // The declaration list goes through its own mvtise_patspec alongside the body.
     case PatVblock(vdl, prog) =>       
       mkpatvblock( vdl.mvtise_patspec(vars,mvs), prog.mvtise_patspec(vars,mvs) )
     case PatChoose(vl, bxp, prog) =>
       mkpatchoose(vl.mvtise_patspec(vars,mvs), bxp.mvtise_patspec(vars,mvs), prog.mvtise_patspec(vars,mvs) )
     case PatFullchoose(vl, bxp, prog, prog2) =>
       mkpatfullchoose(vl.mvtise_patspec(vars,mvs), bxp.mvtise_patspec(vars,mvs), 
                       prog.mvtise_patspec(vars,mvs),prog2.mvtise_patspec(vars,mvs) )
     // Labels are mvtised like the other parts.
     case PatLabelled(lab, prog) => 
       mkpatlabelled(lab.mvtise_patspec(vars,mvs), prog.mvtise_patspec(vars,mvs))
     case PatExprprog(fma) =>
       mkpatexprprog(fma.mvtise_patspec(vars,mvs) )
     // Pblocked and Progmv leaves are returned unchanged.
     case Pblocked => self
     case _:Progmv => self
     // Any other program kind stops with an error through print_error_anyfail.
     case p => print_error_anyfail(lformat("Unknown program ~A in mvtise-modspec-prog", p))
   }
}
