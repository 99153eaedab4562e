package kiv.prog

import kiv.basic.Typeerror
import kiv.expr.Xov
import kiv.printer.prettyprint
import kiv.signature._
import kiv.util._

object rmghost {
  def calculateRmGhostProcType(procdecl: Procdecl, ghostvars: List[Xov],
                               redprocnameprefix: String="_", redprocnamesuffix: String="",
                               addToGlobalSigp: Boolean=false): RmGhostProcType = {
    // At least one affix must be non-empty so the reduced name differs from the original. With the
    // defaults, procedure f becomes _f.
    assert(redprocnameprefix != "" || redprocnamesuffix != "")
    procdecl match {
      case Procdecl(proc, fpl, _) =>
        // The pure-ghost test runs first and ignores value parameters. A procedure whose var and
        // out parameters are all ghosts counts as pure ghost even if it has non-ghost value
        // parameters.
        if (isPureGhostProc(fpl, ghostvars)) {
          PureGhostProc
        } else if (isPureNonGhostProc(fpl, ghostvars)) {
          PureNonGhostProc
        } else {
          val nonghostFpl = rmGhostFromFpl(fpl, ghostvars)
          val nonghostMode = nonghostFpl.mode

          val nonghostProcsym = kiv.basic.Sym(redprocnameprefix + proc.procsym.name + redprocnamesuffix)
          val nonghostProc =
            if (addToGlobalSigp) {
              // Throws a Typeerror when the global signature rejects the new procedure.
              val nonghostProcOpt = globalsig.add_current_entry(Proc(nonghostProcsym, nonghostMode, proc.determp))
              if (!nonghostProcOpt.isEmpty) nonghostProcOpt.get
              else throw Typeerror(prettyprint.xformat("calculateRmGhostProcType: Could not define procedure with name ~A " +
                "(It was not possible to add the new procedure to the global signature).", nonghostProcsym))
            } else
              Proc(nonghostProcsym, nonghostMode, proc.determp)

          // The original parameter list is kept alongside the reduced one.
          GhostRemovableProc(nonghostProc, fpl, nonghostFpl)
        }
    }
  }

  def isPureGhostProc(fpl: Fpl, ghostvars: List[Xov]): Boolean =
    primitive.subsetp(fpl.fvarparams, ghostvars) && primitive.subsetp(fpl.foutparams, ghostvars)

  def isPureNonGhostProc(fpl: Fpl, ghostvars: List[Xov]): Boolean =
    primitive.disjoint(fpl.fvalueparams, ghostvars) && primitive.disjoint(fpl.fvarparams, ghostvars) && primitive.disjoint(fpl.foutparams, ghostvars)

  private def rmGhostFromFpl(fpl: Fpl, ghostvars: List[Xov]): Fpl =
    Fpl(primitive.detdifference(fpl.fvalueparams, ghostvars),
        primitive.detdifference(fpl.fvarparams, ghostvars),
        primitive.detdifference(fpl.foutparams, ghostvars))

  /**
   * Removes ghostness from procedure declarations.
   */
  def rmGhostProcdecls(procdecls: List[Procdecl], ghostvars: List[Xov]): List[Procdecl] = {
    // The map is built before any rewriting, so each declaration can look up the classification of
    // every procedure, including ones declared later. For duplicate procs, toMap keeps the last
    // one.
    val rmGhostTypeMap = procdecls.map(p =>
      (p.proc, calculateRmGhostProcType(p, ghostvars))
    ).toMap

    // flatMap lets one declaration yield zero or several declarations.
    procdecls.flatMap(p => p.rmGhost(ghostvars, rmGhostTypeMap))
  }

}

/** How a procedure is treated when the ghost code is removed. */
sealed abstract class RmGhostProcType
/** All var and out parameters are ghost variables: calls of the procedure are ghost code. */
case object PureGhostProc extends RmGhostProcType
/** No parameter is a ghost variable: the procedure is kept. */
case object PureNonGhostProc extends RmGhostProcType
/** The procedure is replaced by nonghostProc with the parameters nonghostFpl instead of fpl. */
case class GhostRemovableProc(nonghostProc: Proc, fpl: Fpl, nonghostFpl: Fpl) extends RmGhostProcType {
  /** The arguments of a call for the parameters that remain in nonghostFpl. */
  def rmGhostApl(apl: Apl): Apl = {
    def keep[A](fs: List[Xov], nfs: List[Xov], as: List[A]): List[A] = fs.zip(as).collect { case (f, a) if nfs.contains(f) => a }
    Apl(keep(fpl.fvalueparams, nonghostFpl.fvalueparams, apl.avalueparams), keep(fpl.fvarparams, nonghostFpl.fvarparams, apl.avarparams),
      keep(fpl.foutparams, nonghostFpl.foutparams, apl.aoutparams))
  }
}
