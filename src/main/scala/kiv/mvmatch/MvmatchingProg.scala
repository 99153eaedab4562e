/*
 * Matches a program pattern that may contain metavariables against a concrete program and returns
 * the extended list of metavariable bindings. matchmv dispatches on the pattern's constructor. For
 * most cases it first checks that the object has the same constructor, then recurses into the
 * subterms, passing each subterm's resulting binding list into the next. Mismatches end the match
 * through fail. Metavariables are recorded through add_progmatch_to_matcher, and parallel
 * assignments are handed to the list helpers from mvmatching.
 */
package kiv.mvmatch
import mv._
import mvmatching.{matchmv_list, matchmv_complexlist, matchmv_simplelist}

import kiv.prog._
import kiv.basic.Brancherror
import kiv.util.basicfuns._


/**
 * The self-type restricts this trait to Prog, so this is always the pattern side and cobj the
 * object side.
 */
trait MvmatchingProg {
  this: Prog =>

  /**
   * matcher holds the bindings found so far, and each recursive call receives the previous call's
   * result, so later subterms see earlier bindings. For example, in If(f,p1,p2) the test is
   * matched before p1, and p1 before p2.
   */
  def matchmv(cobj : Prog, matcher : List[Mvmatch]) : List[Mvmatch] =
  this match {
    case p : Parasg1 =>
      val Parasg1(k1) = p
      // A pattern without a metavariable needs an object with exactly as many assignments, which
      // are then matched pairwise in order.
      if (!(cobj.parasg1p && k1.length == cobj.assignlist1.length)) fail
      else matchmv_list(k1, cobj.assignlist1, matcher, (a: Assign, b: Assign, c: List[Mvmatch]) => a.matchmv(b,c))
    case p : Parasg3 =>
      val Parasg3(k1, mv, k2) = p
      cobj match {
        // Both sides carry a metavariable. The helper gets accessors for the front list, the
        // metavariable and the back list, a constructor rebuilding Parasg3 values, and the
        // function recording a metavariable binding.
        case p : Parasg3 => matchmv_complexlist(this, cobj, matcher, (a: Assign, b: Assign, c: List[Mvmatch]) => a.matchmv(b,c),
          (p : Prog) => p.assignlist1, (p : Prog) => p.parasgmv, (p : Prog) => p.assignlist2,
          (a: List[Assign], b: Parasgmv, c: List[Assign]) => Parasg3(a,b,c),
          (m: List[Mvmatch], mv: Prog, obj: Prog) => add_progmatch_to_matcher(m, mv, obj))
        case p : Parasgmv =>
          // A bare metavariable object only matches when the pattern has no fixed assignments on
          // either side, and the pattern's metavariable is then bound to the whole object.
          if (k1.nonEmpty || k2.nonEmpty) fail else add_progmatch_to_matcher(matcher,mv,cobj)
        // An object without a metavariable gets the same accessors but a Parasg1 constructor.
        case p : Parasg1 => matchmv_simplelist(this, cobj, matcher, (a: Assign, b: Assign, c: List[Mvmatch]) => a.matchmv(b,c),
          (p : Prog) => p.assignlist1, (p : Prog) => p.parasgmv, (p : Prog) => p.assignlist2,
          (a: List[Assign]) => Parasg1(a),
          (m: List[Mvmatch], mv: Prog, obj: Prog) => add_progmatch_to_matcher(m, mv, obj))
        case _ => fail
      }
    case p : Parasgmv =>
      if (!cobj.parasgp) fail
      else
        // For a Parasg3 object whose lists are both empty, the binding goes to its inner
        // metavariable instead of the wrapping Parasg3. Any other parallel assignment is bound as
        // it stands.
        if (cobj.parasg3p && cobj.assignlist1.isEmpty && cobj.assignlist2.isEmpty) add_progmatch_to_matcher(matcher, this, cobj.parasgmv)
        else add_progmatch_to_matcher(matcher,this,cobj)
    case Comp(p1,p2) => if (!cobj.compp) fail
    else p2.matchmv(cobj.prog2,p1.matchmv(cobj.prog1,matcher))
    case If(f,p1,p2) => if (!cobj.ifp) fail
    else p2.matchmv(cobj.prog2,p1.matchmv(cobj.prog1,f.matchmv(cobj.bxp,matcher)))
    case Itlif(f,p1,p2) => if (!cobj.itlifp) fail
    else p2.matchmv(cobj.prog2,p1.matchmv(cobj.prog1,f.matchmv(cobj.bxp,matcher)))
    case While(f,p) => if (!cobj.whilep) fail
    else p.matchmv(cobj.prog,f.matchmv(cobj.bxp,matcher))
    case Itlwhile(f,p) => if (!cobj.itlwhilep) fail
    else p.matchmv(cobj.prog,f.matchmv(cobj.bxp,matcher))
    case Loop(p,f) => if (!cobj.loopp) fail
    else f.matchmv(cobj.cxp,p.matchmv(cobj.prog,matcher))
    // Procedure names must be equal, and only the actual parameter lists are matched.
    case Call(n,a) => if (!(cobj.callp && n==cobj.proc)) fail
    else a.matchmv(cobj.apl,matcher)
    case Bcall(n,a,f) => if (!(cobj.bcallp && n==cobj.proc)) fail
    else f.matchmv(cobj.cxp,a.matchmv(cobj.apl,matcher))
    case Vblock(d,p) => if (!cobj.vblockp) fail
    else p.matchmv(cobj.prog,d.matchmv(cobj.vdl,matcher))
    // A program metavariable is bound to any object without a constructor check.
    case p : Progmv => add_progmatch_to_matcher(matcher,this,cobj)
    case Skip => if (!cobj.skipp) fail else matcher
    case Abort => if (!cobj.abortp) fail else matcher
    // This case only applies to patterns whose fourth component is Abort.
    case Choose(v,f,p,Abort) => if (!cobj.choosep) fail
    else p.matchmv(cobj.prog,f.matchmv(cobj.bxp,v.matchmv(cobj.choosevl,matcher)))
    case Fullchoose(v,f,p1,p2) => if (!cobj.fullchoosep) fail
    else p2.matchmv(cobj.prog2,p1.matchmv(cobj.prog,f.matchmv(cobj.bxp,v.matchmv(cobj.choosevl,matcher))))
    case Pblocked => if (!cobj.pblockedp) fail else matcher
    case Pmarker(p) => if (!cobj.pmarkerp) fail else p.matchmv(cobj.prog,matcher)
    case Pstar(p) => if (!cobj.pstarp) fail else p.matchmv(cobj.prog,matcher)
    case Ipar(k1,p1,k2,p2) => if (!cobj.iparp) fail
    else p2.matchmv(cobj.prog2, k2.matchmv(cobj.lbl2, p1.matchmv(cobj.prog1, k1.matchmv(cobj.lbl1, matcher))))
    case Iparl(k1,p1,k2,p2) => if (!cobj.iparlp) fail
    else p2.matchmv(cobj.prog2, k2.matchmv(cobj.lbl2, p1.matchmv(cobj.prog1, k1.matchmv(cobj.lbl1, matcher))))
    case Iparr(k1,p1,k2,p2) => if (!cobj.iparrp) fail
    else p2.matchmv(cobj.prog2, k2.matchmv(cobj.lbl2, p1.matchmv(cobj.prog1, k1.matchmv(cobj.lbl1, matcher))))
    case Iparlb(k1,p1,k2,p2) => if (!cobj.iparlbp) fail
    else p2.matchmv(cobj.prog2, k2.matchmv(cobj.lbl2, p1.matchmv(cobj.prog1, k1.matchmv(cobj.lbl1, matcher))))
    case Iparrb(k1,p1,k2,p2) => if (!cobj.iparrbp) fail
    else p2.matchmv(cobj.prog2, k2.matchmv(cobj.lbl2, p1.matchmv(cobj.prog1, k1.matchmv(cobj.lbl1, matcher))))
    case Nfipar(k1,p1,k2,p2) => if (!cobj.nfiparp) fail
    else p2.matchmv(cobj.prog2, k2.matchmv(cobj.lbl2, p1.matchmv(cobj.prog1, k1.matchmv(cobj.lbl1, matcher))))
    case Nfiparl(k1,p1,k2,p2) => if (!cobj.nfiparlp) fail
    else p2.matchmv(cobj.prog2, k2.matchmv(cobj.lbl2, p1.matchmv(cobj.prog1, k1.matchmv(cobj.lbl1, matcher))))
    case Nfiparr(k1,p1,k2,p2) => if (!cobj.nfiparrp) fail
    else p2.matchmv(cobj.prog2, k2.matchmv(cobj.lbl2, p1.matchmv(cobj.prog1, k1.matchmv(cobj.lbl1, matcher))))
    case Nfiparlb(k1,p1,k2,p2) => if (!cobj.nfiparlbp) fail
    else p2.matchmv(cobj.prog2, k2.matchmv(cobj.lbl2, p1.matchmv(cobj.prog1, k1.matchmv(cobj.lbl1, matcher))))
    case Nfiparrb(k1,p1,k2,p2) => if (!cobj.nfiparrbp) fail
    else p2.matchmv(cobj.prog2, k2.matchmv(cobj.lbl2, p1.matchmv(cobj.prog1, k1.matchmv(cobj.lbl1, matcher))))
    case Rpar(p1,p2) => if (!cobj.rparp) fail
    else p2.matchmv(cobj.prog2,p1.matchmv(cobj.prog1,matcher))
    case Spar(p1,p2) => if (!cobj.sparp) fail
    else p2.matchmv(cobj.prog2,p1.matchmv(cobj.prog1,matcher))
    case Apar(p1,p2) => if (!cobj.aparp) fail
    else p2.matchmv(cobj.prog2,p1.matchmv(cobj.prog1,matcher))
    case Await(f) => if (!cobj.awaitp) fail
    else f.matchmv(cobj.bxp,matcher)
    case Break(p,f) => if (!cobj.breakp) fail
    else p.matchmv(cobj.prog,f.matchmv(cobj.bxp,matcher))
    case Por(p1,p2) => if (!cobj.porp) fail
    else p2.matchmv(cobj.prog2,p1.matchmv(cobj.prog1,matcher))
    case Atom(p) => if (!cobj.atomp) fail
    else p.matchmv(cobj.prog,matcher)
    case Labelled(l,p) => if (!cobj.labelledp) fail
    else p.matchmv(cobj.prog,l.matchmv(cobj.labelexpr,matcher))
    case Exprprog(f) => if (!cobj.exprprogp) fail
    else f.matchmv(cobj.fma,matcher)
    // The type declarations must be equal as values. Only the variable, via matchmv_var, and then
    // the statement take part in matching.
    case Javaunit(v, typedecls, f) =>
      if (!cobj.javaunitp) fail
      else if (typedecls!=cobj.jktypedeclarations) fail
      else f.matchmv(cobj.jkstatement, v.matchmv_var(cobj.jkxov,matcher))
    // Compared by plain equality, adding no bindings.
    case _: Qvtunit => if (this == cobj) matcher else fail
    // A Precall pattern raises a user error rather than a match failure.
    case _: Precall => throw mkusererror(List("attempt to call match-precall"))
    case _: Annotation => if (this == cobj) matcher else fail
    // Any other constructor raises Brancherror.
    case _ => throw Brancherror
  }
}
