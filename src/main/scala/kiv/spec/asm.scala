package kiv.spec

import kiv.basic.{Sym, Typeerror}
import kiv.expr.{Expr, Xov}
import kiv.parser.Newpreasmspec
import kiv.printer.prettyprint.lformat
import kiv.prog.{Anydeclaration, Proc}
import kiv.signature.Anycsignature

/** ASM specifications as the parser reads them: the procedures are named by symbol until the specification is built */
object asm {

  /**
   * The parsed ASM specification: the ASM procedure and the ASM rule by name, the used
   * specifications, the signature, the input and state variables, the initial and final state
   * predicates and the declarations. Both predicates must be formulas.
   */
  def mknewpreasmspec(asmprocsym: Sym, speclist: List[Spec], csignature: Anycsignature, inputvarlist: List[Xov],
                      statevarlist: List[Xov], initpred: Expr, finalpred: Expr, asmrulesym: Sym,
                      predecllist: List[Anydeclaration], speccomment: String): Newpreasmspec = {
    val nofmas = List(initpred, finalpred).filterNot(_.fmap)
    if (nofmas.nonEmpty)
      throw Typeerror(nofmas.map(e => lformat("~A in ASM specification is no formula", e)))
    Newpreasmspec(asmprocsym, speclist, csignature, inputvarlist, statevarlist, initpred, finalpred, asmrulesym,
      predecllist, speccomment)
  }

  /** the procedure with the symbol among those of the signature and of the used specifications */
  private def asmproc_of(sym: Sym, csignature: Anycsignature, speclist: List[Spec]): Proc =
    (csignature.proccommentlist.map(_._1) ::: speclist.flatMap(_.specprocs)).distinct.filter(_.procsym == sym) match {
      case List(proc) => proc
      case Nil => throw Typeerror(List(lformat("Procedure ~A of the ASM specification is not declared", sym)))
      case procs => throw Typeerror(List(lformat("Procedure ~A of the ASM specification is overloaded: ~{~A~^, ~}", sym, procs)))
    }

  /** the ASM specification of the parsed one (the signature becomes a signature of total operations) */
  def newpreasmspectoasmspec(preasmspec: Newpreasmspec): Spec = {
    val csig = makespec.tocsignature(preasmspec.csignature)
    generate.mkasmspec("",
      asmproc_of(preasmspec.asmprocsym, csig, preasmspec.speclist),
      preasmspec.speclist, csig, preasmspec.inputvarlist, preasmspec.statevarlist, preasmspec.initpred,
      preasmspec.finalpred, asmproc_of(preasmspec.asmrulesym, csig, preasmspec.speclist),
      preasmspec.predecllist, preasmspec.speccomment)
  }
}
