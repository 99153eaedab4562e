/*
 * pcursig folds the symbols of a pattern program into sht by structural recursion.
 * Parallel-assignment and program metavariables are adjoined under their own symbol. Procedure
 * calls adjoin the called procedure after walking their arguments. All other constructs recurse
 * into their parts with the innermost call first. Skip, Abort and Pblocked add nothing. A Javaunit
 * hands over to the Java code's cursig, and any unmatched shape throws Brancherror.
 */
package kiv.signature

import kiv.signature.Currentsig._

import kiv.basic.Brancherror
import kiv.java.Jktypedeclaration
import kiv.mvmatch._
import kiv.prog._

trait CurrentsigPatProg {
  this : PatProg => 
  def pcursig (sht : Currentsig) : Currentsig = {
    this match {

    case parasg1 : PatParasg1 => {
      val PatParasg1(assignlist) = parasg1
      // Each PatAssign in assignlist is folded in through its own pcursig.
      cursig_list((x : PatAssign, s : Currentsig) => x.pcursig(s), assignlist, sht)
    }
    case parasg : PatParasg3 => {
      val PatParasg3(assignlist,mv,assignlist2) = parasg
      // The metavariable mv is adjoined first, then assignlist2 is folded, then assignlist.
      cursig_list((x : PatAssign, s : Currentsig) => x.pcursig(s),assignlist,cursig_list((x : PatAssign, s : Currentsig) => x.pcursig(s), assignlist2, cursig_adjoin(mv.parasgmvsym,mv,sht)))
    }
    case parasgmv : Parasgmv => cursig_adjoin(parasgmv.parasgmvsym,parasgmv,sht)
    case comp : PatComp => {
      val PatComp(prog1,prog2) = comp
      prog1.pcursig(prog2.pcursig(sht))
    }
    case pi : PatIf => {
      val PatIf(bxp,prog1,prog2) = pi
      // prog2 goes in first, then prog1, then bxp; PatItlif uses the same order.
      bxp.pcursig(prog1.pcursig(prog2.pcursig(sht)))
    }
    case itlif : PatItlif => {
      val PatItlif(bxp,prog1,prog2) = itlif
      bxp.pcursig(prog1.pcursig(prog2.pcursig(sht)))
    }
    case pw : PatWhile => {
      val PatWhile(bxp,prog) = pw
      // The body goes in before bxp, in both while forms.
      bxp.pcursig(prog.pcursig(sht))
    }
    case itlwhile : PatItlwhile => {
      val PatItlwhile(bxp,prog) = itlwhile
      bxp.pcursig(prog.pcursig(sht))
    }
    case loop : PatLoop => {
      val PatLoop(prog, cxp) = loop
      // cxp is walked before prog.
      prog.pcursig(cxp.pcursig(sht))
    }
    case call : PatCall => {
      val PatCall(proc,patapl) = call
      // patapl is walked first, then proc is adjoined under procsym.
      cursig_adjoin(proc.procsym,proc,patapl.pcursig(sht))
    }
    case bcall : PatBcall  => {
      val PatBcall(proc,patapl,cxp) = bcall
      // cxp goes in first, then patapl, then proc.
      cursig_adjoin(proc.procsym,proc,patapl.pcursig(cxp.pcursig(sht)))
    }
    case vblock : PatVblock => {
      val PatVblock(patvdl,prog) = vblock
      // The body goes in first, then the declaration list patvdl.
      patvdl.pcursig(prog.pcursig(sht))
    }
    case progmv : Progmv => cursig_adjoin(progmv.progmvsym,progmv,sht)
    case Skip   => sht
    case Abort  => sht
    case choose : PatChoose => {
      val PatChoose(patchoosevl,bxp,prog) = choose
      // prog goes in first, then bxp, then patchoosevl.
      patchoosevl.pcursig(bxp.pcursig(prog.pcursig(sht)))
    }
    case fchoose : PatFullchoose => {
      val PatFullchoose(patchoosevl,bxp,prog,prog2) = fchoose
      // prog2 is walked before prog, then bxp and patchoosevl as in PatChoose.
      patchoosevl.pcursig(bxp.pcursig(prog.pcursig(prog2.pcursig(sht))))
    }
    case Pblocked => sht
    case pmarker : PatPmarker => {
      val PatPmarker(prog) = pmarker
      prog.pcursig(sht)
    }
    case pstar : PatPstar => {
      val PatPstar(prog) = pstar
      prog.pcursig(sht)
    }
    case pwhen : PatWhen  => {
      val PatWhen(prog) = pwhen
      prog.pcursig(sht)
    }
    case ipar : PatIpar => {
      val PatIpar(lb1,prog1,lb2,prog2) = ipar
      // All ten cases from PatIpar through PatNfiparrb share one order: prog2, lb2, prog1, lb1.
      // For example, for PatIpar(l1, p1, l2, p2) the symbols of p2 go in first, then l2, then p1,
      // then l1.
      lb1.pcursig(prog1.pcursig(lb2.pcursig(prog2.pcursig(sht))))
    }
    case ipar : PatIparl => {
      val PatIparl(lb1,prog1,lb2,prog2) = ipar
      lb1.pcursig(prog1.pcursig(lb2.pcursig(prog2.pcursig(sht))))
    }
    case ipar : PatIparr => {
      val PatIparr(lb1,prog1,lb2,prog2) = ipar
      lb1.pcursig(prog1.pcursig(lb2.pcursig(prog2.pcursig(sht))))
    }
    case ipar : PatIparlb => {
      val PatIparlb(lb1,prog1,lb2,prog2) = ipar
      lb1.pcursig(prog1.pcursig(lb2.pcursig(prog2.pcursig(sht))))
    }
    case ipar : PatIparrb => {
      val PatIparrb(lb1,prog1,lb2,prog2) = ipar
      lb1.pcursig(prog1.pcursig(lb2.pcursig(prog2.pcursig(sht))))
    }
    case ipar : PatNfipar => {
      val PatNfipar(lb1,prog1,lb2,prog2) = ipar
      lb1.pcursig(prog1.pcursig(lb2.pcursig(prog2.pcursig(sht))))
    }
    case ipar : PatNfiparl => {
      val PatNfiparl(lb1,prog1,lb2,prog2) = ipar
      lb1.pcursig(prog1.pcursig(lb2.pcursig(prog2.pcursig(sht))))
    }
    case ipar : PatNfiparr => {
      val PatNfiparr(lb1,prog1,lb2,prog2) = ipar
      lb1.pcursig(prog1.pcursig(lb2.pcursig(prog2.pcursig(sht))))
    }
    case ipar : PatNfiparlb => {
      val PatNfiparlb(lb1,prog1,lb2,prog2) = ipar
      lb1.pcursig(prog1.pcursig(lb2.pcursig(prog2.pcursig(sht))))
    }
    case ipar : PatNfiparrb => {
      val PatNfiparrb(lb1,prog1,lb2,prog2) = ipar
      lb1.pcursig(prog1.pcursig(lb2.pcursig(prog2.pcursig(sht))))
    }
    case rpar : PatRpar => {
      val PatRpar(prog1,prog2) = rpar
      // The two-program composites PatRpar, PatSpar, PatApar and PatPor walk prog2 before prog1.
      prog1.pcursig(prog2.pcursig(sht))
    }
    case spar : PatSpar => {
      val PatSpar(prog1,prog2) = spar
      prog1.pcursig(prog2.pcursig(sht))
    }
    case apar : PatApar => {
      val PatApar(prog1,prog2) = apar
      prog1.pcursig(prog2.pcursig(sht))
    }
    case await : PatAwait => {
      val PatAwait(bxp) = await
      bxp.pcursig(sht)
    }
    case pb :  PatBreak => {
      val PatBreak(prog,bxp) = pb
      // bxp is walked before prog.
      prog.pcursig(bxp.pcursig(sht))
    }
    case por : PatPor => {
      val PatPor(prog1,prog2) = por
      prog1.pcursig(prog2.pcursig(sht))
    }
    case atom : PatAtom => {
      val PatAtom(prog) = atom
      prog.pcursig(sht)
    }
    case labelled : PatLabelled => {
      val PatLabelled(lb,prog) = labelled
      // The label is added after the program.
      lb.pcursig(prog.pcursig(sht))
    }
    case exprpog : PatExprprog => {
      val PatExprprog(fma) =  exprpog
      fma.pcursig(sht)
    }
    case javaunit : Javaunit => 
      // The statement goes in first, then every declaration in jktypedeclarations.jktypedecls,
      // then jkxov via cursig_xov.
      javaunit.jkxov.cursig_xov(cursig_list((x : Jktypedeclaration, s : Currentsig) => x.cursig(s), javaunit.jktypedeclarations.jktypedecls, javaunit.jkstatement.cursig(sht)))
    // Any PatProg shape not matched above ends here and throws Brancherror.
    case _ => throw new Brancherror()

    }
  }

  def pcurrentsig : Currentsig = pcursig(empty_currentsig)
}
