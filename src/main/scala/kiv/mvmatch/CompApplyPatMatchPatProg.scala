/*
 * Compiles a program pattern into a closure from a substitution to a Prog. This method matches on
 * the pattern kind once, compiles every sub-pattern (expressions, variable lists, argument lists,
 * declarations and sub-programs) through their own comp_apply_patmatch, and returns t, which runs
 * those closures and rebuilds the same constructor. Program metavariables and parallel-assignment
 * metavariables are resolved by looking up their progmatch entry. Constant programs come back as
 * the same object. Procedure names and embedded Java parts are never substituted. An unhandled
 * kind throws Brancherror when this method is called, not when a substitution is applied.
 */
package kiv.mvmatch

import kiv.basic._
import kiv.prog._
import kiv.util.primitive._
import compapplypatmatch._

trait CompApplyPatMatchPatProg { self: PatProg =>

    // apply_patmatch for patterns
    def comp_apply_patmatch : List[PatMatch] => Prog = this match {
      // Each assignment pattern is compiled by its own comp_apply_patmatch, and the instantiated
      // assignments form a new Parasg1 in the same order.
      case PatParasg1(assignlist1: List[PatAssign]) =>
        val subst_f = comp_apply_patmatch_list(assignlist1, (x:PatAssign) => x.comp_apply_patmatch)
        def t(subst:List[PatMatch]) : Prog = Parasg1(subst_f(subst))
        t
      // A parallel assignment with a metavariable in the middle stands for a prefix, an arbitrary
      // bound block of assignments, and a suffix.
      case PatParasg3(assignlist1: List[PatAssign], parasgmv: Parasgmv, assignlist2: List[PatAssign]) =>
        val subst_f1 = comp_apply_patmatch_list(assignlist1, (x:PatAssign) => x.comp_apply_patmatch)
        val subst_f2 = { subst:List[PatMatch] =>  find((pm:PatMatch) => pm.progmatchp && pm.progmatchmv == parasgmv,subst).progmatchprog}
        val subst_f3 = comp_apply_patmatch_list(assignlist2, (x:PatAssign) => x.comp_apply_patmatch)
        def t(subst:List[PatMatch]) : Prog =
          // The bound program must offer assignlist1; its assignments are spliced in place, so
          // prefix [x:=a], bound [y:=b] and suffix [z:=c] give Parasg1([x:=a', y:=b, z:=c']).
          Parasg1(subst_f1(subst) ::: subst_f2(subst).assignlist1 ::: subst_f3(subst))
        t
      // A bare parallel-assignment metavariable is replaced by the whole program bound to it,
      // found by progmatch flag and equality.
      case parasgmv: Parasgmv =>
        { subst:List[PatMatch] => find((pm:PatMatch) => pm.progmatchp && pm.progmatchmv == parasgmv, subst).progmatchprog }
      // Sequential composition: both halves are compiled once and instantiated in order on each
      // call.
      case PatComp(prog1: PatProg, prog2: PatProg) =>
        val subst_f1 = prog1.comp_apply_patmatch
        val subst_f2 = prog2.comp_apply_patmatch
        def t(subst:List[PatMatch]) : Prog = Comp(subst_f1(subst),subst_f2(subst))
        t
      // Condition and both branches are instantiated independently; the condition goes through the
      // expression compiler.
      case PatIf(bxp: PatExpr, prog1: PatProg, prog2: PatProg) =>
        val subst_f1 = bxp.comp_apply_patmatch
        val subst_f2 = prog1.comp_apply_patmatch
        val subst_f3 = prog2.comp_apply_patmatch
        def t(subst:List[PatMatch]) : Prog = If(subst_f1(subst),subst_f2(subst),subst_f3(subst))
        t
      // Same three-part scheme as If, rebuilt with Itlif.
      case PatItlif(bxp: PatExpr, prog1: PatProg, prog2: PatProg) =>
        val subst_f1 = bxp.comp_apply_patmatch
        val subst_f2 = prog1.comp_apply_patmatch
        val subst_f3 = prog2.comp_apply_patmatch
        def t(subst:List[PatMatch]) : Prog = Itlif(subst_f1(subst),subst_f2(subst),subst_f3(subst))
        t
      // Loop condition and body are compiled separately and rebuilt into While.
      case PatWhile(bxp: PatExpr, prog1: PatProg) =>
        val subst_f1 = bxp.comp_apply_patmatch
        val subst_f2 = prog1.comp_apply_patmatch
        def t(subst:List[PatMatch]) : Prog = While(subst_f1(subst),subst_f2(subst))
        t
      case PatItlwhile(bxp:PatExpr,prog1:PatProg) =>
        val subst_f1 = bxp.comp_apply_patmatch
        val subst_f2 = prog1.comp_apply_patmatch
        def t(subst:List[PatMatch]) : Prog = Itlwhile(subst_f1(subst),subst_f2(subst))
        t
      // Note the order here: the program comes first and the expression second, matching Loop's
      // arguments.
      case PatLoop(prog1: PatProg,cxp: PatExpr) =>
        val subst_f1 = prog1.comp_apply_patmatch
        val subst_f2 = cxp.comp_apply_patmatch
        def t(subst:List[PatMatch]) : Prog = Loop(subst_f1(subst),subst_f2(subst))
        t
      // Only the actual parameter list is instantiated; the procedure itself is reused as given.
      case PatCall(proc:Proc,apl:PatApl) =>
        val subst_f = apl.comp_apply_patmatch
        def t(subst:List[PatMatch]) : Prog = Call(proc,subst_f(subst))
        t
      // As for Call, the procedure is kept, while the argument list and the extra expression are
      // instantiated.
      case PatBcall(proc:Proc,apl:PatApl,cxp:PatExpr) =>
        val subst_f1 = apl.comp_apply_patmatch
        val subst_f2 = cxp.comp_apply_patmatch
        def t(subst:List[PatMatch]) : Prog = Bcall(proc,subst_f1(subst),subst_f2(subst))
        t
      // The variable declarations and the body are instantiated separately and recombined into
      // Vblock.
      case PatVblock(vdl: PatVdl, prog:PatProg) =>
        val subst_f1 = vdl.comp_apply_patmatch
        val subst_f2 = prog.comp_apply_patmatch
        def t(subst:List[PatMatch]) : Prog = Vblock(subst_f1(subst),subst_f2(subst))
        t
      // A program metavariable is replaced by the program bound to it in the substitution.
      case p: Progmv =>
        { subst:List[PatMatch] => find((pm:PatMatch) => pm.progmatchp && pm.progmatchmv == p, subst).progmatchprog }
      // Skip, Abort and Pblocked have no parts; their closures return the same object for every
      // substitution.
      case Skip =>
        def t(subst:List[PatMatch]) : Prog = Skip
        t
      case Abort =>
        def t(subst:List[PatMatch]) : Prog = Abort
        t
      // The chosen variables, the condition and the body are each instantiated and passed to
      // Choose in that order.
      case PatChoose(choosevl:PatVl,bxp:PatExpr,prog:PatProg) =>
        val subst_f1 = choosevl.comp_apply_patmatch
        val subst_f2 = bxp.comp_apply_patmatch
        val subst_f3 = prog.comp_apply_patmatch
        def t(subst:List[PatMatch]) : Prog = Choose(subst_f1(subst),subst_f2(subst),subst_f3(subst))
        t
      // As for Choose, with an extra alternative program as the fourth argument.
      case PatFullchoose(choosevl:PatVl,bxp:PatExpr,prog1:PatProg,prog2:PatProg) =>
        val subst_f1 = choosevl.comp_apply_patmatch
        val subst_f2 = bxp.comp_apply_patmatch
        val subst_f3 = prog1.comp_apply_patmatch
        val subst_f4 = prog2.comp_apply_patmatch
        def t(subst:List[PatMatch]) : Prog = Fullchoose(subst_f1(subst),subst_f2(subst),subst_f3(subst),subst_f4(subst))
        t
      case Pblocked =>
        def t(subst:List[PatMatch]) : Prog = Pblocked
        t
      // Pmarker, Pstar and When each wrap a single sub-program and rebuild the same wrapper around
      // its instance.
      case PatPmarker(prog: PatProg) =>
        val subst_f = prog.comp_apply_patmatch
        def t(subst:List[PatMatch]) : Prog = Pmarker(subst_f(subst))
        t
      case PatPstar(prog: PatProg) =>
        val subst_f = prog.comp_apply_patmatch
        def t(subst:List[PatMatch]) : Prog = Pstar(subst_f(subst))
        t
      case PatWhen(prog:PatProg) =>
        val subst_f = prog.comp_apply_patmatch
        def t(subst:List[PatMatch]) : Prog = When(subst_f(subst))
        t
      // The labelled parallel forms (Ipar and the Nfipar variants below) share one shape: two
      // label expressions each paired with a program, instantiated in argument order.
      case PatIpar(lbl1:PatExpr,prog1:PatProg,lbl2:PatExpr,prog2:PatProg) =>
        val subst_f1 = lbl1.comp_apply_patmatch
        val subst_f2 = prog1.comp_apply_patmatch
        val subst_f3 = lbl2.comp_apply_patmatch
        val subst_f4 = prog2.comp_apply_patmatch
        def t(subst:List[PatMatch]) : Prog = Ipar(subst_f1(subst),subst_f2(subst),subst_f3(subst),subst_f4(subst))
        t
      case PatIparl(lbl1:PatExpr,prog1:PatProg,lbl2:PatExpr,prog2:PatProg) =>
        val subst_f1 = lbl1.comp_apply_patmatch
        val subst_f2 = prog1.comp_apply_patmatch
        val subst_f3 = lbl2.comp_apply_patmatch
        val subst_f4 = prog2.comp_apply_patmatch
        def t(subst:List[PatMatch]) : Prog = Iparl(subst_f1(subst),subst_f2(subst),subst_f3(subst),subst_f4(subst))
        t
      case PatIparr(lbl1:PatExpr,prog1:PatProg,lbl2:PatExpr,prog2:PatProg) =>
        val subst_f1 = lbl1.comp_apply_patmatch
        val subst_f2 = prog1.comp_apply_patmatch
        val subst_f3 = lbl2.comp_apply_patmatch
        val subst_f4 = prog2.comp_apply_patmatch
        def t(subst:List[PatMatch]) : Prog = Iparr(subst_f1(subst),subst_f2(subst),subst_f3(subst),subst_f4(subst))
        t
      case PatIparlb(lbl1:PatExpr,prog1:PatProg,lbl2:PatExpr,prog2:PatProg) =>
        val subst_f1 = lbl1.comp_apply_patmatch
        val subst_f2 = prog1.comp_apply_patmatch
        val subst_f3 = lbl2.comp_apply_patmatch
        val subst_f4 = prog2.comp_apply_patmatch
        def t(subst:List[PatMatch]) : Prog = Iparlb(subst_f1(subst),subst_f2(subst),subst_f3(subst),subst_f4(subst))
        t
      case PatIparrb(lbl1:PatExpr,prog1:PatProg,lbl2:PatExpr,prog2:PatProg) =>
        val subst_f1 = lbl1.comp_apply_patmatch
        val subst_f2 = prog1.comp_apply_patmatch
        val subst_f3 = lbl2.comp_apply_patmatch
        val subst_f4 = prog2.comp_apply_patmatch
        def t(subst:List[PatMatch]) : Prog = Iparrb(subst_f1(subst),subst_f2(subst),subst_f3(subst),subst_f4(subst))
        t
      case PatNfipar(lbl1:PatExpr,prog1:PatProg,lbl2:PatExpr,prog2:PatProg) =>
        val subst_f1 = lbl1.comp_apply_patmatch
        val subst_f2 = prog1.comp_apply_patmatch
        val subst_f3 = lbl2.comp_apply_patmatch
        val subst_f4 = prog2.comp_apply_patmatch
        def t(subst:List[PatMatch]) : Prog = Nfipar(subst_f1(subst),subst_f2(subst),subst_f3(subst),subst_f4(subst))
        t
      case PatNfiparl(lbl1:PatExpr,prog1:PatProg,lbl2:PatExpr,prog2:PatProg) =>
        val subst_f1 = lbl1.comp_apply_patmatch
        val subst_f2 = prog1.comp_apply_patmatch
        val subst_f3 = lbl2.comp_apply_patmatch
        val subst_f4 = prog2.comp_apply_patmatch
        def t(subst:List[PatMatch]) : Prog = Nfiparl(subst_f1(subst),subst_f2(subst),subst_f3(subst),subst_f4(subst))
        t
      case PatNfiparr(lbl1:PatExpr,prog1:PatProg,lbl2:PatExpr,prog2:PatProg) =>
        val subst_f1 = lbl1.comp_apply_patmatch
        val subst_f2 = prog1.comp_apply_patmatch
        val subst_f3 = lbl2.comp_apply_patmatch
        val subst_f4 = prog2.comp_apply_patmatch
        def t(subst:List[PatMatch]) : Prog = Nfiparr(subst_f1(subst),subst_f2(subst),subst_f3(subst),subst_f4(subst))
        t
      case PatNfiparlb(lbl1:PatExpr,prog1:PatProg,lbl2:PatExpr,prog2:PatProg) =>
        val subst_f1 = lbl1.comp_apply_patmatch
        val subst_f2 = prog1.comp_apply_patmatch
        val subst_f3 = lbl2.comp_apply_patmatch
        val subst_f4 = prog2.comp_apply_patmatch
        def t(subst:List[PatMatch]) : Prog = Nfiparlb(subst_f1(subst),subst_f2(subst),subst_f3(subst),subst_f4(subst))
        t
      case PatNfiparrb(lbl1:PatExpr,prog1:PatProg,lbl2:PatExpr,prog2:PatProg) =>
        val subst_f1 = lbl1.comp_apply_patmatch
        val subst_f2 = prog1.comp_apply_patmatch
        val subst_f3 = lbl2.comp_apply_patmatch
        val subst_f4 = prog2.comp_apply_patmatch
        def t(subst:List[PatMatch]) : Prog = Nfiparrb(subst_f1(subst),subst_f2(subst),subst_f3(subst),subst_f4(subst))
        t
      // Rpar, Spar, Apar and Por combine two sub-programs and differ only in the constructor used.
      case PatRpar(prog1:PatProg,prog2:PatProg) =>
        val subst_f1 = prog1.comp_apply_patmatch
        val subst_f2 = prog2.comp_apply_patmatch
        def t(subst:List[PatMatch]) : Prog = Rpar(subst_f1(subst),subst_f2(subst))
        t
      case PatSpar(prog1:PatProg,prog2:PatProg) =>
        val subst_f1 = prog1.comp_apply_patmatch
        val subst_f2 = prog2.comp_apply_patmatch
        def t(subst:List[PatMatch]) : Prog = Spar(subst_f1(subst),subst_f2(subst))
        t
      case PatApar(prog1:PatProg,prog2:PatProg) =>
        val subst_f1 = prog1.comp_apply_patmatch
        val subst_f2 = prog2.comp_apply_patmatch
        def t(subst:List[PatMatch]) : Prog = Apar(subst_f1(subst),subst_f2(subst))
        t
      // Await instantiates only its condition expression.
      case PatAwait(bxp:PatExpr) =>
        val subst_f = bxp.comp_apply_patmatch
        def t(subst:List[PatMatch]) : Prog = Await(subst_f(subst))
        t
      // The program and the expression are instantiated separately and rebuilt into Break.
      case PatBreak(prog:PatProg,bxp:PatExpr) =>
        val subst_f1 = prog.comp_apply_patmatch
        val subst_f2 = bxp.comp_apply_patmatch
        def t(subst:List[PatMatch]) : Prog = Break(subst_f1(subst),subst_f2(subst))
        t
      case PatPor(prog1:PatProg,prog2:PatProg) =>
        val subst_f1 = prog1.comp_apply_patmatch
        val subst_f2 = prog2.comp_apply_patmatch
        def t(subst:List[PatMatch]) : Prog = Por(subst_f1(subst),subst_f2(subst))
        t
      case PatAtom(prog:PatProg) =>
        val subst_f = prog.comp_apply_patmatch
        def t(subst:List[PatMatch]) : Prog = Atom(subst_f(subst))
        t
      // The label is an expression pattern and is instantiated like any other expression before
      // wrapping the program.
      case PatLabelled(label:PatExpr,prog:PatProg) =>
        val subst_f1 = label.comp_apply_patmatch
        val subst_f2 = prog.comp_apply_patmatch
        def t(subst:List[PatMatch]) : Prog = Labelled(subst_f1(subst),subst_f2(subst))
        t
      // An expression used as a program is instantiated through the expression compiler and
      // wrapped again.
      case PatExprprog(fma:PatExpr) =>
        val subst_f = fma.comp_apply_patmatch
        def t(subst:List[PatMatch]) : Prog = Exprprog(subst_f(subst))
        t
      case PatJavaunit(xjkxov:PatExpr,jktypedeclarations,jkstatement) =>
        // Only the variable goes through comp_apply_patmatch_var, which accepts just an Xov or an
        // Xmv; the Java type declarations and statement are reused unchanged.
        val subst_f1 = xjkxov.comp_apply_patmatch_var
        // The instantiated variable must be an Xov; otherwise the cast throws when t runs.
        def t(subst:List[PatMatch]) : Prog = Javaunit(subst_f1(subst).asInstanceOf[kiv.expr.Xov],jktypedeclarations,jkstatement)
        t
      // Qvtunit and Annotation programs are returned as given, without looking inside them.
      case qvtunit:Qvtunit =>
        def t(subst:List[PatMatch]) : Prog = qvtunit
        t
      case annotation:Annotation =>
        def t(subst:List[PatMatch]) : Prog = annotation
        t
      // Any other pattern kind raises Brancherror during compilation.
      case _ => throw Brancherror
     }
}
