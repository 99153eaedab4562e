/*
 * Builds checked procedure objects: formal parameter lists, Proc symbols looked up in the current
 * signature, and procedure declarations. mkprocdecl checks determinism, duplicate parameters,
 * program legality, global variables and the assignment of output parameters in that order, and
 * throws at the first check that fails.
 */
package kiv.prog

import kiv.expr._
import kiv.util._
import kiv.basic.{Parsererror, Typeerror}
import kiv.signature._
import kiv.printer.prettyprint._
import kiv.util.primitive._

object ProcPdlConstrs {
  def mkfpl(fvalueparams: List[Xov], fvarparams: List[Xov], foutparams: List[Xov]) =
    // Duplicates are checked across all three lists together, so one variable cannot be both a
    // value parameter and an output parameter.
    if (has_duplicates(fvalueparams:::fvarparams:::foutparams))
      throw Typeerror(List(lformat("no duplicates are allowed in formal parameters ~\n                                      ~A ; ~A ; ~A ", fvalueparams, fvarparams, foutparams)))
    else Fpl(fvalueparams, fvarparams, foutparams)

  def mkproc(sym : Symbol) = {
    // Exactly one Proc entry must exist for the symbol; no entry or several entries is a type
    // error.
    globalsig.current_sig_entries(sym).filter(_.isInstanceOf[Proc]) match {
      case List(entry) => entry.asInstanceOf[Proc]
      case List() => throw Typeerror(List(lformat("Procedure ~A not declared in the signature",sym)));
      case _ => throw Typeerror(List(lformat("Procedure ~A overloaded in the signature (should not happen)",sym)));
    }
  }
  def mkprocdecl(proc: Proc, fpl: Fpl, prog: PExpr) = {
    if (proc.determp && !prog.determp)
      throw Typeerror(List(lformat("procedure symbol ~A is declared deterministic,~%~\n                       but used nondeterministic in procedure declaration", proc)))

    if (!fpl.legalp) throw Typeerror(List(lformat("procedure symbol ~A contains duplicated variables (~A)", proc,fpl.allparams)));

    val optmsg = prog.legalp
    if (!optmsg.isEmpty)
      throw Typeerror(List(lformat("Illegal program of procedure symbol ~A.~%~A", proc, optmsg.get)))

    /*** Compute some informations about program and perform some checks ***/
    val valuevars = detunionmap_eq((x:Expr)=>x.vars,fpl.fvalueparams)
    val varvars = detunionmap_eq((x:Expr)=>x.vars,fpl.fvarparams)
    val outvars = detunionmap_eq((x:Expr)=>x.vars,fpl.foutparams)
    // Any variable of the body that no formal parameter binds counts as global and is rejected.
    val globvars = detdifference_eq(prog.vars, valuevars:::varvars:::outvars)
    if (!globvars.isEmpty) throw Typeerror(xformat("procedure ~A has global variables ~{~A~^,~}", proc, globvars))

    val funct = prog.functionalp(Some(fpl.fvalueparams++fpl.fvarparams))
    val output = fpl.foutparams
    // Functional means no illegal reads and either no assigned set or one that contains every
    // output. Because the check below fires first on illegal reads, funct._2.get is only reached
    // when the set exists.
    val functp = (funct._1.isEmpty && (funct._2.isEmpty || subsetp_eq(output, funct._2.get)))

    if (!(funct._1==None) && !output.isEmpty)
      throw Parsererror(xformat("procedure symbol ~A reads illegal variables ~A",proc,funct._1.get))

    if (!functp && !output.isEmpty)
      throw Parsererror(xformat("procedure symbol ~A does not always assign the output parameters ~A",proc,detdifference_eq(output, funct._2.get)))

    Procdecl(proc,fpl,prog);
  }

}
