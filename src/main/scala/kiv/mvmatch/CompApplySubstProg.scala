/*
 * Substitutes metavariable matches into a program term in two stages: calling comp_apply_mvsubst
 * walks the term once and returns a closure, and applying that closure to a List[Mvmatch] builds
 * the instance. Each structural case compiles its children into their own closures up front, so
 * the pattern match is not repeated when one compiled closure is applied to several substitutions.
 * At apply time a node returns itself when every rebuilt child is reference-equal (eq) to the old
 * one, so unchanged subtrees keep their identity and are not copied. Program metavariables are
 * looked up in the substitution, while list-shaped parallel assignments and some helpers come from
 * the compapplysubst module.
 */
package kiv.mvmatch

import kiv.basic.Brancherror
import kiv.prog._
import kiv.util.basicfuns.{mktypeerror, orl}
import kiv.util.primitive.find
import kiv.mvmatch.compapplysubst.{comp_apply_mvsubst_list, comp_apply_mvsubst_complexlist}

trait CompApplySubstProg { this: Prog =>

  // replaces this metavariable by its match in subst, if there is one
  def comp_apply_mvsubst_parasgmv = (subst:List[Mvmatch]) => 
    orl(find((m: Mvmatch) => m.progmatchp && m.progmatchmv==this, subst).progmatchprog, this)

  // precompiles the substitution; unchanged parts return the original program
  /** the instance under the substitution */
  def apply_mvsubst(subst: List[Mvmatch]): Prog = comp_apply_mvsubst(subst)
  def comp_apply_mvsubst:List[Mvmatch] => Prog = 
    // When concrete_progp holds, no child is compiled and the closure returns this for any
    // substitution, so the match below only sees terms that fail that test.
    if (concrete_progp) {(subst:List[Mvmatch]) => this}
    else (this:Prog) match {
	case Parasg1(assignlist1) =>	
        // The assignment list is compiled once through comp_apply_mvsubst_list, with each Assign
        // supplying its own compiled closure.
        val subst_f = comp_apply_mvsubst_list[Assign, List[Mvmatch]](assignlist1,(a:Assign)=>a.comp_apply_mvsubst)
	(subst:List[Mvmatch]) =>{
	  val sassignlist1 = subst_f(subst)
          // The eq test means an unchanged list gives back this node, not a new Parasg1.
          if (assignlist1 eq sassignlist1) this else Parasg1(sassignlist1)
        }
	case Parasg3(_,_,_) => 
          // Everything the helper needs is passed as functions: accessors for the two assignment
          // lists and the metavariable, the Parasg1 and Parasg3 builders, the parasgmvp and
          // parasg3p tests, the per-assignment compiler, and this file's metavariable lookup for
          // the middle part.
          comp_apply_mvsubst_complexlist(this,(p:Prog)=>p.assignlist1,(p:Prog)=>p.parasgmv,(p:Prog)=>p.assignlist2,
      		(al:List[Assign])=>Parasg1(al),(al1:List[Assign],mv:Parasgmv,al2:List[Assign])=>Parasg3(al1,mv,al2),
      		(p:Prog)=>p.parasgmvp,(p:Prog)=>p.parasg3p,(a:Assign)=>a.comp_apply_mvsubst,
      		(p:Prog)=>p.comp_apply_mvsubst_parasgmv)
	case Parasgmv(_) => 
          // The closure is the lookup method itself, so applying it looks up this Parasgmv in the
          // given substitution.
          comp_apply_mvsubst_parasgmv
	case Comp(prog1,prog2) =>	
          // Both children are compiled now, which recurses through the whole subtree; the closure
          // below only applies them.
          val subst_f1 = prog1.comp_apply_mvsubst
          val subst_f2 = prog2.comp_apply_mvsubst
	  (subst:List[Mvmatch]) => {
	    val sprg1=subst_f1(subst)
	    val sprg2=subst_f2(subst)
	    // Example: if prog1 is unchanged and prog2 is a Progmv that the substitution maps to q,
	    // sprg1 eq prog1 but sprg2 is q, so Comp(prog1, q) is built; if both come back unchanged,
	    // this is returned and nothing is allocated.
	    if((prog1 eq sprg1) && (prog2 eq sprg2)) this else Comp(sprg1, sprg2)
          }
        case If(bxp,prog1,prog2) =>	
          // The guard expression, then branch and else branch are compiled in that order and
          // applied in the same order.
          val subst_f1 = bxp.comp_apply_mvsubst
          val subst_f2 = prog1.comp_apply_mvsubst
          val subst_f3 = prog2.comp_apply_mvsubst
	  (subst:List[Mvmatch]) => {
	    val sbx=subst_f1(subst)
	    val sprg1=subst_f2(subst)
	    val sprg2=subst_f3(subst)
	    if((bxp eq sbx) && (prog1 eq sprg1) && (prog2 eq sprg2)) this else If(sbx,sprg1,sprg2)
	  }
	case Itlif(bxp,prog1,prog2) =>	
          // Same shape as If, but the result is rebuilt as Itlif so the node kind is kept.
          val subst_f1 = bxp.comp_apply_mvsubst
          val subst_f2 = prog1.comp_apply_mvsubst
          val subst_f3 = prog2.comp_apply_mvsubst
	  (subst:List[Mvmatch]) => {
	    val sbx=subst_f1(subst)
	    val sprg1=subst_f2(subst)
	    val sprg2=subst_f3(subst)
	    if((bxp eq sbx) && (prog1 eq sprg1) && (prog2 eq sprg2)) this else Itlif(sbx,sprg1,sprg2)
          }
	case While(bxp,prog) =>	
          // Test and body are compiled separately; a substitution that touches only the body still
          // rebuilds the While with the test it returns.
          val subst_f1 = bxp.comp_apply_mvsubst
          val subst_f2 = prog.comp_apply_mvsubst
	  (subst:List[Mvmatch]) => {
	    val sbx=subst_f1(subst)
	    val sprog=subst_f2(subst)
	    if((bxp eq sbx) && (prog eq sprog)) this else While(sbx,sprog)
	  }
	case Itlwhile(bxp,prog) =>	
          val subst_f1 = bxp.comp_apply_mvsubst
          val subst_f2 = prog.comp_apply_mvsubst
	  (subst:List[Mvmatch]) => {
	    val sbx=subst_f1(subst)
	    val sprog=subst_f2(subst)
	    if((bxp eq sbx) && (prog eq sprog)) this else Itlwhile(sbx,sprog)
          }
	case Loop(prog,cxp) =>	
          // The program comes first and the cxp part second, matching the Loop constructor's
          // argument order used in the rebuild.
          val subst_f1 = prog.comp_apply_mvsubst
          val subst_f2 = cxp.comp_apply_mvsubst
	  (subst:List[Mvmatch]) => {
	    val sprog=subst_f1(subst)
	    val scx=subst_f2(subst)
	    if((prog eq sprog) && (cxp eq scx)) this else Loop(sprog,scx)
          }
	case Call(proc,apl) =>	
          // Only the argument list is substituted; proc is captured as is and reused in any
          // rebuilt Call.
          val subst_f=apl.comp_apply_mvsubst
	  (subst:List[Mvmatch])=>{
	    val sapli = subst_f(subst)
            if(apl eq sapli) this else Call(proc,sapli)
          }
	case Bcall(proc,apl,cxp) =>	
          // As with Call, proc is not substituted; only the arguments and the cxp part go through
          // the substitution.
          val subst_f1=apl.comp_apply_mvsubst
          val subst_f2=cxp.comp_apply_mvsubst
	  (subst:List[Mvmatch])=>{
	    val sapli = subst_f1(subst)
	    val scx=subst_f2(subst)
            if((apl eq sapli) && (scx eq cxp)) this else Bcall(proc,sapli,scx)
          }
	case Vblock(vdl,prog) =>	
          // Both the declaration list and the body go through the substitution, so metavariables
          // in the declarations are replaced as well.
          val subst_f1 = vdl.comp_apply_mvsubst
          val subst_f2 = prog.comp_apply_mvsubst
	  (subst:List[Mvmatch]) => {
	    val svdl=subst_f1(subst)
	    val sprog=subst_f2(subst)
	    if((vdl eq svdl) && (prog eq sprog)) this else Vblock(svdl,sprog)
          }
	case Progmv(_) => 
          (subst:List[Mvmatch]) => 
            // Unlike the concrete case, this closure searches the substitution on every
            // application, using the same lookup as comp_apply_mvsubst_parasgmv.
            orl(find((m: Mvmatch) => m.progmatchp && m.progmatchmv==this, subst).progmatchprog, this)
	// These leaf forms hold no parts to substitute, so their closures return this.
	case Skip => {(subst:List[Mvmatch]) => this}
	case Abort => {(subst:List[Mvmatch]) => this}
	case Pblocked => {(subst:List[Mvmatch]) => this}
	case _: Qvtunit => {(subst:List[Mvmatch]) => this}
	// This case matches only when the fourth component is Abort; the rebuild uses the
	// three-argument Choose, so a changed term keeps that Abort default.
	case Choose(choosevl,bxp,prog,Abort) => 
          val subst_f1 = choosevl.comp_apply_mvsubst
          val subst_f2 = bxp.comp_apply_mvsubst
          val subst_f3 = prog.comp_apply_mvsubst
	  (subst:List[Mvmatch]) => 
	    {
	      val svl=subst_f1(subst)
	      val sbx=subst_f2(subst)
	      val sprog=subst_f3(subst)
	      if((choosevl eq svl) && (bxp eq sbx) && (prog eq sprog)) this else Choose(svl,sbx,sprog)
            }
	case Fullchoose(choosevl,bxp,prog,prg2) => 
          // All four parts, including the second program, are compiled; the result is rebuilt with
          // every part only if some part changed.
          val subst_f1 = choosevl.comp_apply_mvsubst
          val subst_f2 = bxp.comp_apply_mvsubst
          val subst_f3 = prog.comp_apply_mvsubst
          val subst_f4 = prg2.comp_apply_mvsubst
	  (subst:List[Mvmatch]) =>{
	    val svl=subst_f1(subst)
	    val sbx=subst_f2(subst)
	    val sprog=subst_f3(subst)
	    val sprg2=subst_f4(subst)
	    if((choosevl eq svl) && (bxp eq sbx) && (prog eq sprog) && (prg2 eq sprg2)) this else Fullchoose(svl,sbx,sprog,sprg2)
          }
	case Pmarker(prog) =>	
          // Wrapper nodes such as Pmarker, Pstar and When compile their one child and rewrap it
          // only when the child changes.
          val subst_f=prog.comp_apply_mvsubst
	  (subst:List[Mvmatch])=>{
	    val sprog=subst_f(subst)
            if(prog eq sprog) this else Pmarker(sprog)
          }
	case Pstar(prog) =>	
          val subst_f=prog.comp_apply_mvsubst
	  (subst:List[Mvmatch])=>{
	    val sprog=subst_f(subst)
            if(prog eq sprog) this else Pstar(sprog)
          }
	case When(prog) =>	
          val subst_f=prog.comp_apply_mvsubst
	  (subst:List[Mvmatch])=>{
	    val sprog=subst_f(subst)
            if(prog eq sprog) this else When(sprog)
          }
	case Ipar(lbl1,prog1,lbl2,prog2) => 
          // Labels and programs of the two branches are compiled in order label, program, label,
          // program; every variant of this parallel form below follows the same pattern and
          // differs only in the constructor used for the rebuild.
          val subst_f1=lbl1.comp_apply_mvsubst
          val subst_f2=prog1.comp_apply_mvsubst
          val subst_f3=lbl2.comp_apply_mvsubst
          val subst_f4=prog2.comp_apply_mvsubst
	  (subst:List[Mvmatch]) =>{
	    val slb1=subst_f1(subst)
	    val sprg1=subst_f2(subst)
	    val slb2=subst_f3(subst)
	    val sprg2=subst_f4(subst)
	    if((lbl1 eq slb1) && (prog1 eq sprg1) && (lbl2 eq slb2) && (prog2 eq sprg2)) this else Ipar(slb1,sprg1,slb2,sprg2)
          }
	case Iparl(lbl1,prog1,lbl2,prog2) => 
          val subst_f1=lbl1.comp_apply_mvsubst
          val subst_f2=prog1.comp_apply_mvsubst
          val subst_f3=lbl2.comp_apply_mvsubst
          val subst_f4=prog2.comp_apply_mvsubst
	  (subst:List[Mvmatch]) =>{
	    val slb1=subst_f1(subst)
	    val sprg1=subst_f2(subst)
	    val slb2=subst_f3(subst)
	    val sprg2=subst_f4(subst)
	    if((lbl1 eq slb1) && (prog1 eq sprg1) && (lbl2 eq slb2) && (prog2 eq sprg2)) this else Iparl(slb1,sprg1,slb2,sprg2)
          }
	case Iparr(lbl1,prog1,lbl2,prog2) => 
          val subst_f1=lbl1.comp_apply_mvsubst
          val subst_f2=prog1.comp_apply_mvsubst
          val subst_f3=lbl2.comp_apply_mvsubst
          val subst_f4=prog2.comp_apply_mvsubst
	  (subst:List[Mvmatch]) =>
	    {
	      val slb1=subst_f1(subst)
	      val sprg1=subst_f2(subst)
	      val slb2=subst_f3(subst)
	      val sprg2=subst_f4(subst)
	      if((lbl1 eq slb1) && (prog1 eq sprg1) && (lbl2 eq slb2) && (prog2 eq sprg2)) this else Iparr(slb1,sprg1,slb2,sprg2)
            }
	case Iparlb(lbl1,prog1,lbl2,prog2) => 
          val subst_f1=lbl1.comp_apply_mvsubst
          val subst_f2=prog1.comp_apply_mvsubst
          val subst_f3=lbl2.comp_apply_mvsubst
          val subst_f4=prog2.comp_apply_mvsubst
	  (subst:List[Mvmatch]) =>{
	    val slb1=subst_f1(subst)
	    val sprg1=subst_f2(subst)
	    val slb2=subst_f3(subst)
	    val sprg2=subst_f4(subst)
	    if((lbl1 eq slb1) && (prog1 eq sprg1) && (lbl2 eq slb2) && (prog2 eq sprg2)) this else Iparlb(slb1,sprg1,slb2,sprg2)
          }
	case Iparrb(lbl1,prog1,lbl2,prog2) => 
          val subst_f1=lbl1.comp_apply_mvsubst
          val subst_f2=prog1.comp_apply_mvsubst
          val subst_f3=lbl2.comp_apply_mvsubst
          val subst_f4=prog2.comp_apply_mvsubst
	  (subst:List[Mvmatch]) =>{
	    val slb1=subst_f1(subst)
	    val sprg1=subst_f2(subst)
	    val slb2=subst_f3(subst)
	    val sprg2=subst_f4(subst)
	    if((lbl1 eq slb1) && (prog1 eq sprg1) && (lbl2 eq slb2) && (prog2 eq sprg2)) this else Iparrb(slb1,sprg1,slb2,sprg2)
          }
	case Nfipar(lbl1,prog1,lbl2,prog2) => 
          val subst_f1=lbl1.comp_apply_mvsubst
          val subst_f2=prog1.comp_apply_mvsubst
          val subst_f3=lbl2.comp_apply_mvsubst
          val subst_f4=prog2.comp_apply_mvsubst
	  (subst:List[Mvmatch]) =>{
	    val slb1=subst_f1(subst)
	    val sprg1=subst_f2(subst)
	    val slb2=subst_f3(subst)
	    val sprg2=subst_f4(subst)
	    if((lbl1 eq slb1) && (prog1 eq sprg1) && (lbl2 eq slb2) && (prog2 eq sprg2)) this else Nfipar(slb1,sprg1,slb2,sprg2)
          }
	case Nfiparl(lbl1,prog1,lbl2,prog2) => 
          val subst_f1=lbl1.comp_apply_mvsubst
          val subst_f2=prog1.comp_apply_mvsubst
          val subst_f3=lbl2.comp_apply_mvsubst
          val subst_f4=prog2.comp_apply_mvsubst
	  (subst:List[Mvmatch]) =>{
	    val slb1=subst_f1(subst)
	    val sprg1=subst_f2(subst)
	    val slb2=subst_f3(subst)
	    val sprg2=subst_f4(subst)
	    if((lbl1 eq slb1) && (prog1 eq sprg1) && (lbl2 eq slb2) && (prog2 eq sprg2)) this else Nfiparl(slb1,sprg1,slb2,sprg2)
          }
	case Nfiparr(lbl1,prog1,lbl2,prog2) => 
          val subst_f1=lbl1.comp_apply_mvsubst
          val subst_f2=prog1.comp_apply_mvsubst
          val subst_f3=lbl2.comp_apply_mvsubst
          val subst_f4=prog2.comp_apply_mvsubst
	  (subst:List[Mvmatch]) =>{
	    val slb1=subst_f1(subst)
	    val sprg1=subst_f2(subst)
	    val slb2=subst_f3(subst)
	    val sprg2=subst_f4(subst)
	    if((lbl1 eq slb1) && (prog1 eq sprg1) && (lbl2 eq slb2) && (prog2 eq sprg2)) this else Nfiparr(slb1,sprg1,slb2,sprg2)
          }
	case Nfiparlb(lbl1,prog1,lbl2,prog2) => 
          val subst_f1=lbl1.comp_apply_mvsubst
          val subst_f2=prog1.comp_apply_mvsubst
          val subst_f3=lbl2.comp_apply_mvsubst
          val subst_f4=prog2.comp_apply_mvsubst
	  (subst:List[Mvmatch]) =>{
	    val slb1=subst_f1(subst)
	    val sprg1=subst_f2(subst)
	    val slb2=subst_f3(subst)
	    val sprg2=subst_f4(subst)
	    if((lbl1 eq slb1) && (prog1 eq sprg1) && (lbl2 eq slb2) && (prog2 eq sprg2)) this else Nfiparlb(slb1,sprg1,slb2,sprg2)
          }
	case Nfiparrb(lbl1,prog1,lbl2,prog2) => 
          val subst_f1=lbl1.comp_apply_mvsubst
          val subst_f2=prog1.comp_apply_mvsubst
          val subst_f3=lbl2.comp_apply_mvsubst
          val subst_f4=prog2.comp_apply_mvsubst
	  (subst:List[Mvmatch]) =>{
	    val slb1=subst_f1(subst)
	    val sprg1=subst_f2(subst)
	    val slb2=subst_f3(subst)
	    val sprg2=subst_f4(subst)
	    if((lbl1 eq slb1) && (prog1 eq sprg1) && (lbl2 eq slb2) && (prog2 eq sprg2)) this else Nfiparrb(slb1,sprg1,slb2,sprg2)
          }
	case Rpar(prog1,prog2) => 
          // The binary parallel forms compile both programs and rebuild with their own constructor
          // only if one side changed.
          val subst_f1=prog1.comp_apply_mvsubst
          val subst_f2=prog2.comp_apply_mvsubst
	  (subst:List[Mvmatch]) =>{
	    val sprg1=subst_f1(subst)
	    val sprg2=subst_f2(subst)
	    if((prog1 eq sprg1) && (prog2 eq sprg2)) this else Rpar(sprg1,sprg2)
          }
	case Spar(prog1,prog2) => 
          val subst_f1=prog1.comp_apply_mvsubst
          val subst_f2=prog2.comp_apply_mvsubst
	  (subst:List[Mvmatch]) =>{
	    val sprg1=subst_f1(subst)
	    val sprg2=subst_f2(subst)
	    if((prog1 eq sprg1) && (prog2 eq sprg2)) this else Spar(sprg1,sprg2)
          }
	case Apar(prog1,prog2) => 
          val subst_f1=prog1.comp_apply_mvsubst
          val subst_f2=prog2.comp_apply_mvsubst
	  (subst:List[Mvmatch]) =>{
	    val sprg1=subst_f1(subst)
	    val sprg2=subst_f2(subst)
	    if((prog1 eq sprg1) && (prog2 eq sprg2)) this else Apar(sprg1,sprg2)
          }
	case Await(bxp) =>	
          // Await holds only a boolean expression, which is substituted like any other guard.
          val subst_f=bxp.comp_apply_mvsubst
	  (subst:List[Mvmatch])=>{
	    val sbx = subst_f(subst)
	    if (bxp eq sbx) this else Await(sbx)
          }
	case Break(prog,bxp) => 
          // The program is substituted before the expression, matching the order of Break's
          // fields.
          val subst_f1 = prog.comp_apply_mvsubst
          val subst_f2 = bxp.comp_apply_mvsubst
	  (subst:List[Mvmatch]) => {
	    val sprog=subst_f1(subst)
	    val sbx=subst_f2(subst)
	    if((prog eq sprog) && (bxp eq sbx)) this else Break(sprog, sbx)
          }
	case Por(prog1,prog2) => 
          val subst_f1=prog1.comp_apply_mvsubst
          val subst_f2=prog2.comp_apply_mvsubst
	  (subst:List[Mvmatch]) =>{
	    val sprg1=subst_f1(subst)
	    val sprg2=subst_f2(subst)
	    if((prog1 eq sprg1) && (prog2 eq sprg2)) this else Por(sprg1,sprg2)
          }
	case Atom(prog) =>	
          val subst_f=prog.comp_apply_mvsubst
	  (subst:List[Mvmatch])=>{
	    val sprog=subst_f(subst)
            if(prog eq sprog) this else Atom(sprog)
          }
	case Labelled(label,prog) => 
          // The label is substituted as well as the program, so a metavariable label can be
          // replaced.
          val subst_f1=label.comp_apply_mvsubst
          val subst_f2=prog.comp_apply_mvsubst
	  (subst:List[Mvmatch])=>{
	    val slbl=subst_f1(subst)
	    val sprog=subst_f2(subst)
	    if ((label eq slbl) && (prog eq sprog)) this else Labelled(slbl,sprog) }
	case Exprprog(fma) =>	
          // The embedded formula is compiled through its own comp_apply_mvsubst; the node is
          // rewrapped only if the formula changes.
          val subst_f=fma.comp_apply_mvsubst
	  (subst:List[Mvmatch])=>{
	    val sfma=subst_f(subst)
            if(fma eq sfma) this else Exprprog(sfma)
          }
	case Javaunit(xjkxov,jktypedeclarations,jkstatement) =>
          // Only the variable part is compiled ahead of time, using comp_apply_mvsubst_var; the
          // type declarations are carried over unchanged.
          val subst_f1=xjkxov.comp_apply_mvsubst_var
	  (subst:List[Mvmatch])=>{
	    val sxjkxov=subst_f1(subst)
	    // The statement is substituted through apply_mvsubst at apply time, not compiled earlier,
	    // and a new Javaunit is always built, with no eq shortcut.
	    Javaunit(sxjkxov,jktypedeclarations,jkstatement.apply_mvsubst(subst))
          }
        // Annotations are passed through unchanged under any substitution.
        case _:Annotation => {(subst:List[Mvmatch]) => this}
	case Precall(proc, pl) => 
          // Precall has no compiled substitution; reaching it raises a type error when the closure
          // is built, before any substitution is applied.
          throw mktypeerror(List("compile-apply-substitution-on-precall undefined"))
	// Any program form not listed above raises Brancherror, again when compiling rather than when
	// applying.
	case _ => throw Brancherror }
}
