package kiv.spec

import kiv.expr.{Expr, Xov}
import kiv.prog.Proc
import kiv.printer.prettyprint.lformat
import kiv.signature.{Anysignature, Signature}

/** Checks of the morphisms of renamed (and actualized) specifications. */
object checkrenactspec {

  private def tosignature(sig: Anysignature): Signature = sig match {
    case s: Signature => s
    case s => Signature(s.sortlist, s.oplist, s.proclist, s.varlist, s.poplist)
  }

  /**
   * The morphism extended to the whole signature sig, and the error messages of the check.
   * Each renaming of symrenlist must rename a symbol of domainsig (sig if not given). The
   * renamings of extrarenlist are added; an operation, procedure or variable of sig that is not
   * renamed but whose type changes under the sort renamings gets the renaming to its new type.
   * No two symbols of the renamed signature may get the same name.
   */
  def check_morphism_and_extend_domain(morphism: Morphism, sig: Signature, symrenlist: List[Symren],
                                       extrarenlist: List[Symren], domainsig: Option[Signature]): (Morphism, List[String]) = {
    val dom = domainsig.getOrElse(sig)
    val notinsig = symrenlist.flatMap {
      case Sortren(so, _, _) => if (dom.sortlist.contains(so)) Nil else List(lformat("Renamed sort ~A is not in the specification.", so))
      case Procren(proc, _, _) => if (dom.proclist.contains(proc)) Nil else List(lformat("Renamed procedure ~A is not in the specification.", proc))
      case ren if ren.oprenp => if (dom.oplist.contains(ren.op) || dom.poplist.contains(ren.op)) Nil else List(lformat("Renamed operation ~A is not in the specification.", ren.op))
      case ren if ren.varrenp => if (dom.varlist.contains(ren.vari)) Nil else List(lformat("Renamed variable ~A is not in the specification.", ren.vari))
      case _ => Nil
    }
    val given = morphism.symrenlist ++ extrarenlist.filterNot(morphism.symrenlist.contains)
    val sortmorphism = Morphism(given.filter(_.sortrenp))
    val derivedops = (sig.oplist ++ sig.poplist).filterNot(op => given.exists(r => r.oprenp && r.op == op)).flatMap { (op: Expr) =>
      val renop = op.ap_morphism(sortmorphism)
      if (renop == op) Nil else List(Opren(op, renop, ""))
    }
    val derivedprocs = sig.proclist.filterNot(proc => given.exists(r => r.procrenp && r.proc == proc)).flatMap { (proc: Proc) =>
      val renproc = proc.ap_morphism(sortmorphism)
      if (renproc == proc) Nil else List(Procren(proc, renproc, ""))
    }
    val derivedvars = sig.varlist.filterNot(x => given.exists(r => r.varrenp && r.vari == x)).flatMap { (x: Xov) =>
      val renx = x.ap_morphism(sortmorphism).asInstanceOf[Xov]
      if (renx == x) Nil else List(Varren(x, renx, ""))
    }
    val extmorphism = Morphism(given ++ derivedops ++ derivedprocs ++ derivedvars)
    val dups = tosignature(sig.apply_morphism_raw(extmorphism)).signature_duplicates
    val duperrs =
      if (dups.sortlist.isEmpty && dups.oplist.isEmpty && dups.proclist.isEmpty && dups.varlist.isEmpty) Nil
      else List(lformat("The morphism gives several symbols the same name: ~{~A~^, ~}",
        dups.sortlist ::: dups.oplist ::: dups.proclist ::: dups.varlist))
    (extmorphism, notinsig ++ duperrs)
  }
}
