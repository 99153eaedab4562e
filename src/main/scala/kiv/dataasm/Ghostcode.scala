/*
 * Checks and strips ghost code in the operation declarations of a data ASM. On construction,
 * Ghostcode merges the ghost state with the submachine ghost state and works out an
 * RmGhostProcType for each procedure, from the spec declarations and from its own operation
 * declarations. checkGhostcode walks a program tree while tracking the current ghost variables and
 * whether it is inside a ghost statement, and raises a Typeerror on any illegal use.
 * makeGhostfreeOperationDeclarations then builds ghost-free copies of declarations with rmGhost
 * and the combined type map. Self-typed traits supply the assignment check, local ghost detection
 * and removal of ghost conjuncts from contracts.
 */
package kiv.dataasm

import kiv.expr._
import kiv.printer.prettyprint._
import kiv.parser.Location
import kiv.prog._
import kiv.basic.Typeerror
import kiv.util.primitive._
import kiv.prog.rmghost.calculateRmGhostProcType

class Ghostcode(private val ghoststate: List[Xov], private val completeSubmachineGhoststate: List[Xov], private val opdecls: List[Opdeclaration], private val specanydecls: List[Anydeclaration])
{
  /**
   * This must stay the first val: the initialisers of specanydeclsGhostProcTypes and
   * opdeclGhostProcTypes call methods that read completeGhoststate, so declaring it later would
   * leave it null while they run.
   */
  private val completeGhoststate = detunion(ghoststate, completeSubmachineGhoststate)

  private val groupedSpecanydecls = groupSpecanydecls(specanydecls)

  private val specanydeclsGhostProcTypes = buildGhostProcTypeMap(groupedSpecanydecls)

  private val opdeclGhostProcTypes = buildOpdeclGhostProcTypeMap(opdecls)

  // A procedure typed from both sources would otherwise be silently overwritten by the opdecl
  // entry in the ++ below.
  assert(opdeclGhostProcTypes.keySet.intersect(specanydeclsGhostProcTypes.keySet).isEmpty)
  private val completeGhostTypeMap: Map[Proc, RmGhostProcType] = specanydeclsGhostProcTypes ++ opdeclGhostProcTypes

  def makeGhostfreeOperationDeclarations(opdecls: List[Opdeclaration]): List[Opdeclaration] =
  {

    // Precondition: every procedure given here must be one of the constructor's opdecls. The
    // result can be shorter than the input, because declarations whose rmGhost yields None are
    // dropped by flatMap.
    assert(subsetp(opdecls.map(_.declprocdecl.proc), opdeclGhostProcTypes.keys.toList))
    opdecls.flatMap(makeGhostfreeOperationDeclaration)
  }


  private def makeGhostfreeOperationDeclaration(opdecl: Opdeclaration): Option[Opdeclaration] = opdecl match  {
    case Opdeclaration(declname, procdecl, optype, contract, cachingspec, _) =>
      // The combined type map tells rmGhost how to rewrite each call to a ghost-removable
      // procedure.
      val ghostfreeProcdecl = procdecl.rmGhost(completeGhoststate, completeGhostTypeMap)
      val ghostfreeContract = contract.map(_.rmGhost(completeGhoststate))
      val opd = for (gfprocdecl <- ghostfreeProcdecl) yield {
        val originalProc = procdecl.proc
        // For example, declname "inc" yields "inc_ghostfree". The GhostcodeRemoval optype records
        // the original procedure, and groupSpecanydecls uses it to pair this declaration with its
        // source.
        Opdeclaration(declname + "_ghostfree", gfprocdecl, GeneratedOperation(GhostcodeRemoval(originalProc)), ghostfreeContract, cachingspec,
          "Declaration with removed ghost code generated from '" + declname + "'.")
      }
      opd
  }

  // Checks the ghost code of the given operation declarations.
  def checkGhostcodeOpdeclarations(opdecls: List[Opdeclaration]): Unit =
    opdecls.foreach(checkGhostcodeOpdeclaration)

  def checkGhostcodeOpdeclaration(opdecl: Opdeclaration): Unit = {
    val declloc = Option(opdecl.location)
    checkGhostcodeProcdecl(opdecl.declprocdecl, declloc)
  }


  def checkGhostcodeProcdecl(procdecl: Procdecl, declloc: Option[Location]): Unit = {
    checkGhostcode(procdecl.prog, procdecl.proc, declloc)
  }

  /**
   * ghostvars grows inside Let and Choose scopes. Once inGhostStatementp becomes true under a
   * ghost-conditioned If, it stays true for the whole subtree.
   */
  private def checkGhostcode(prog: Prog, declproc: Proc, declloc: Option[Location], ghostvars: List[Xov] = completeGhoststate, inGhostStatementp: Boolean = false): Unit = {
    def checkGhostcodeError(msg: String): Unit =
      throw Typeerror(xformat("Illegal use of ghost code in declaration of procedure '~A': " + msg, declproc), declloc.orNull)

    // Rejects constructs that are allowed only outside ghost statements.
    def ngv(prog: Prog): Unit =
      if (inGhostStatementp) checkGhostcodeError(xformat("~A not allowed in ghost statements.", prog))

    // Recurses on a subprogram with the current ghost variables and ghost-statement flag
    // unchanged.
    val cg = checkGhostcode(_: Prog, declproc, declloc, ghostvars, inGhostStatementp)

    prog match {
      case Skip => ()
      case Abort => ()
      case _: Assert => ()
      case LabeledAnnotation(_, _) => ()
      case Comp(p1, p2) => cg(p1); cg(p2)
      // Each assignment of the parallel assignment is checked by checkGhostcodeAssign.
      case Parasg1(l) => l.foreach(x => x.checkGhostcode(ghostvars, declproc, declloc, inGhostStatementp))
      case If(f, p1, p2) => checkGhostcodeIf(f, p1, p2)
      case Itlif(f, p1, p2) => checkGhostcodeIf(f, p1, p2)
      // Loop and While are either pure ghost or pure non ghost when in a non-ghost statement, hence the asymmetry.
      case While(co, p) => checkGhostcodeLoop(co, p, prog)
      case Itlwhile(co, p) => checkGhostcodeLoop(co, p, prog)
      case Loop(p, co) => checkGhostcodeLoop(co, p, prog)
      case Let(vl, p) => checkGhostcodeLet(vl, p)
      case Itllet(vl, p) => checkGhostcodeLet(vl, p)
      case Choose(cvars, fma, p1, p2) => checkGhostcodeChoose(cvars, fma, p1, p2)
      case Itlchoose(cvars, fma, p1, p2) => checkGhostcodeChoose(cvars, fma, p1, p2)
      case Por(p1, p2) => cg(p1); cg(p2)
      case Itlpor(p1, p2) => cg(p1); cg(p2)
      case Call(_, ap: Apl) =>
        val Apl(_, varparams, outparams) = ap
        // For example, varparams (x, g) with ghostvars [g] leaves [x], so this call is an error
        // inside a ghost statement.
        val nonghostmodparams = detdifference(varparams ++ outparams, ghostvars)
        if (inGhostStatementp && nonghostmodparams.nonEmpty)
          checkGhostcodeError(xformat("Call ~A is part of a ghost statement, but modifies non-ghostvariable parameters ~{~A~^,~}.", prog, nonghostmodparams))
        else  checkGhostcodeCall(prog.proc, ap, prog)
      // Blocking calls are banned in ghost statements, and their arguments still get the
      // per-procedure check.
      case Bcall(_, ap, _) =>
        ngv(prog)
        checkGhostcodeCall(prog.proc, ap, prog)
      case Precall(_, _) =>
        throw Typeerror(xformat("Error in Ghostcode.checkGhostcode: Unexpected precall ~A found.", prog))
      case Throw(_) =>
        ngv(prog)
      case TryCatch(tp, handlers) =>
        cg(tp)
        handlers.foreach(h => cg(h.prog))
      case Pstar(p) =>
        ngv(prog)
        cg(p)
      case Atomic(_, _, p) => cg(p)
      case When(p) => cg(p)
      case Exprprog(e) =>
        ngv(prog)

      case Forall(x, f, p, _) =>
        ngv(prog)
        // The Forall formula may not mention any ghost variable, whether or not it is in a ghost
        // statement.
        val bxpghostvars = detintersection(f.free, ghostvars)
        if (bxpghostvars.nonEmpty) checkGhostcodeError(xformat("'bxp' of Forall uses ghost-variables ~{~A~^,~}.", bxpghostvars))
        cg(p)

      case Pblocked => ngv(prog)
      case Rpar(p1, p2) =>
        ngv(prog); cg(p1); cg(p2)
      case Apar(p1, p2) =>
        ngv(prog); cg(p1); cg(p2)
      case Spar(p1, p2) =>
        ngv(prog); cg(p1); cg(p2)
      case Ipar(_, p1, _, p2) =>
        ngv(prog); cg(p1); cg(p2)
      case Iparl(_, p1, _, p2) =>
        ngv(prog); cg(p1); cg(p2)
      case Iparr(_, p1, _, p2) =>
        ngv(prog); cg(p1); cg(p2)
      case Iparlb(_, p1, _, p2) =>
        ngv(prog); cg(p1); cg(p2)
      case Iparrb(_, p1, _, p2) =>
        ngv(prog); cg(p1); cg(p2)
      case Nfipar(_, p1, _, p2) =>
        ngv(prog); cg(p1); cg(p2)
      case Nfiparl(_, p1, _, p2) =>
        ngv(prog); cg(p1); cg(p2)
      case Nfiparr(_, p1, _, p2) =>
        ngv(prog); cg(p1); cg(p2)
      case Nfiparlb(_, p1, _, p2) =>
        ngv(prog); cg(p1); cg(p2)
      case Nfiparrb(_, p1, _, p2) =>
        ngv(prog); cg(p1); cg(p2)
      case Await(_) => ngv(prog)
      case Labprog(_, _, p) => cg(p)
      case Labreturn(_, _, _) => ()
      case Javaunit(_, _, _) =>
        throw Typeerror(xformat("Error in Ghostcode.checkGhostcode: Unexpected Javaunit ~A found.", prog))
    }

    /////////////////////////////////// aux functions for checkGhostcode
    def checkGhostcodeIf(bxp: Expr, prog1: Prog, prog2: Prog): Unit = {
      // An If becomes a ghost statement when its condition reads a ghost variable. For example,
      // "if g > 0" with g ghost checks both branches in ghost mode, so they may only assign ghost
      // variables.
      val ghostStatementp = inGhostStatementp || ! disjoint(bxp.vars, ghostvars)
      checkGhostcode(prog1, declproc, declloc, ghostvars, ghostStatementp)
      checkGhostcode(prog2, declproc, declloc, ghostvars, ghostStatementp)
    }

    // Loops are never allowed in ghost statements, and their conditions may not read ghost
    // variables, so the body is checked with the flag unchanged.
    def checkGhostcodeLoop(bxp: Expr, prog0: Prog, prog1: Prog): Unit = {
      ngv(prog1)

      val bxpGhostvars = detintersection(bxp.vars, ghostvars)
      if (bxpGhostvars.nonEmpty)
        checkGhostcodeError(xformat("Condition of (while-)loop ~A contains ghostvariables ~{~A~^,~}.", prog1, bxpGhostvars))

      cg(prog0)
    }

    def checkGhostcodeLet(vl: List[Vdecl], prog0: Prog): Unit = {
      // A local becomes ghost if it is declared inside a ghost statement or initialised from a
      // term with free ghost variables. It is visible only in this Let's body.
      val ghostVdecls = vl.filter(_.declaresNewLocalGhostvarp(ghostvars, inGhostStatementp))
      val extendedGhostvars = detunion(ghostvars, ghostVdecls.map(_.vari))
      checkGhostcode(prog0, declproc, declloc, extendedGhostvars, inGhostStatementp)
    }

    def checkGhostcodeChoose(cvars: List[Xov], bxp: Expr, prog1: Prog, prog2: Prog): Unit = {
      // Every chosen variable becomes ghost as soon as the choice formula has a free ghost
      // variable.
      val newGhostvars = if (disjoint(bxp.free, ghostvars)) Nil else cvars
      val extendedGhostvars =  detunion(ghostvars, newGhostvars)
      checkGhostcode(prog1, declproc, declloc, extendedGhostvars, inGhostStatementp)
      checkGhostcode(prog2, declproc, declloc, extendedGhostvars, inGhostStatementp)
    }

    // Procedures missing from the map and pure ghost procedures need no check.
    def checkGhostcodeCall(proc: Proc, apl: Apl, prog: Prog): Unit = completeGhostTypeMap.get(proc) match {
      case None => ()
      case Some(PureGhostProc) => ()

      case Some(PureNonGhostProc) =>
        val paramghostvars = detintersection(apl.allvars, ghostvars)

        if (paramghostvars.nonEmpty)
            checkGhostcodeError(xformat("Call ~A of non-ghost procedure uses ghost-variables ~{~A~^,~} as parameters.",
              prog, paramghostvars))

      // Only the parameters that remain after ghost removal are checked. They must not be ghost
      // variables, while the removed positions may be.
      case Some(grp:GhostRemovableProc) =>
        val ghostfreeApl = grp.rmGhostApl(apl)
        val paramghostvars = detintersection(ghostfreeApl.allvars, ghostvars)
        if (paramghostvars.nonEmpty)
              checkGhostcodeError(xformat("Call ~A of procedure uses ghost-variables ~{~A~^,~} as non-ghost parameters.",
                prog, paramghostvars))
    }


  }

  ///////////////////////////////////////////////////////////////////////////////////////////////////

  // Groups the declarations by procedure; generated ghost-free declarations are grouped with their source procedure.
  private def groupSpecanydecls(anydecls: List[Anydeclaration]): Map[Proc, List[Anydeclaration]] = {
    // Case order matters: a generated declaration also matches the second pattern, so it must be
    // caught first to land under its source procedure.
    anydecls.groupBy {
      case Opdeclaration(_, _, GeneratedOperation(GhostcodeRemoval(origproc)), _, _, _) => origproc
      case Opdeclaration(_, Procdecl(proc, _, _), _, _, _, _) => proc
      case anydecl => anydecl.declprocdecl.proc
    }
  }

  private def buildOpdeclGhostProcTypeMap(opdecls: List[Opdeclaration]): Map[Proc, RmGhostProcType] = {
    opdecls.map(makeGhostRemovableProc).toMap
  }

  private def makeGhostRemovableProc(opdecl: Opdeclaration): (Proc, RmGhostProcType) = {
    // The declaration must have Procdecl form, or this pattern binding throws a MatchError.
    val procdecl@Procdecl(proc, _, _) = opdecl.declprocdecl
    (proc, calculateRmGhostProcType(procdecl, completeGhoststate, "", "*"))
  }

  private def buildGhostProcTypeMap(groupedDecls: Map[Proc, List[Anydeclaration]]): Map[Proc, RmGhostProcType] = {
    groupedDecls.map {
      case ((proc, decls)) => (proc, calcSpecdeclGhostProcType(proc, decls))
    }
  }

  /**
   * A single declaration gets its type computed directly. A pair must be exactly one original and
   * one generated declaration, and yields GhostRemovableProc of the generated procedure with the
   * original formals and then the generated formals. Any other count or mix is a Typeerror.
   */
  private def calcSpecdeclGhostProcType(proc: Proc, procanydecls: List[Anydeclaration]): RmGhostProcType = {
    procanydecls match {
      case Nil => throw Typeerror(xformat("Error in dataasm.Ghostcode.calcSpecdeclGhostProcType: No declaration was found for procedure ~A.", proc))
      case List(anydecl) =>
        calculateRmGhostProcType(anydecl.declprocdecl, completeGhoststate, "", "*")
      case List(Opdeclaration(_, Procdecl(proc1, fpl1, _), optype1, _, _, _), Opdeclaration(_, Procdecl(proc2, fpl2, _), optype2, _, _, _)) =>
        (optype1, optype2) match {
          case (GeneratedOperation(GhostcodeRemoval(_)), GeneratedOperation(GhostcodeRemoval(_))) =>
            throw Typeerror(xformat("Error in dataasm.Ghostcode.calcSpecdeclGhostProcType: Two declarations were found for procedure ~A, but both of them are generated for ghostcode removal.", proc))
          case (GeneratedOperation(GhostcodeRemoval(_)), _) => GhostRemovableProc(proc1, fpl2, fpl1)
          case (_, GeneratedOperation(GhostcodeRemoval(_))) => GhostRemovableProc(proc2, fpl1, fpl2)
          case _ => throw Typeerror(xformat("Error in dataasm.Ghostcode.calcSpecdeclGhostProcType: Two declarations were found for procedure ~A, but none of them is generated for ghostcode removal.", proc))
        }
      case _ => throw Typeerror(xformat("Error in dataasm.Ghostcode.calcSpecdeclGhostProcType: More than two declarations were found for procedure ~A.", proc))
    }
  }

}

trait checkGhostcodeAssign {
  this: Assign =>

  def checkGhostcode(ghostvars: List[Xov], declproc: Proc, declloc: Option[Location],
                     inGhostStatementp: Boolean): Unit = {
    def assignError(msg: String): Unit =
      throw Typeerror(xformat("Illegal use of ghost code in declaration of procedure '~A': " + msg, declproc), declloc.orNull)

    val v = vari
    // Inside a ghost statement only ghost variables may be assigned.
    if (inGhostStatementp && ! ghostvars.contains(v))
      assignError(xformat("Ghost statement ~A assigns to non-ghostvariable ~A.", this, v))

    // The term is inspected only for asgp or casgp assignments. A non-ghost target then may not
    // read ghost variables, while a ghost target may read anything.
    if (asgp || casgp) {
      val termghostvars = detintersection(term.vars, ghostvars)
      if (!ghostvars.contains(v) && termghostvars.nonEmpty)
        assignError(xformat("Assignment to non-ghostvariable ~A uses ghostvariables ~{~A~^,~}.", v, termghostvars))
    }
  }

}

trait checkGhostcodeVdecl {
  this: Vdecl =>

  // Should be used when new variables are added to the ghoststate.
  def declaresNewLocalGhostvarp(ghostvars: List[Xov], inGhostStatementp: Boolean): Boolean =
    // Either condition alone suffices. Outside ghost statements, only a variable declaration whose
    // term has a free ghost variable counts.
    inGhostStatementp || (vardeclp && ! disjoint(term.free, ghostvars))
}

trait rmghostContract {
  this: Contract =>

  /**
   * Pre, guarantee and post each keep only their ghost-free conjuncts, and each throws
   * specification is filtered the same way.
   */
  def rmGhost(ghostvars: List[Xov]): Contract = this match {
    case Contract(pre, guar, post, throws) =>
      val ghostfreePre = pre.rmghostCons(ghostvars)
      val ghostfreeGuar = guar.rmghostCons(ghostvars)
      val ghostfreePost = post.rmghostCons(ghostvars)
      val ghostfreeThrows = throws.map(_.rmghost(ghostvars))
      Contract(ghostfreePre, ghostfreeGuar, ghostfreePost, ghostfreeThrows)
  }
}

trait rmghostExpr {
  this: Expr =>

  def rmghostCons(ghostvars: List[Xov]): Expr = {
    // For example, a ∧ g > 0 ∧ b with g ghost splits into three conjuncts, and filtering leaves a
    // and b to be rejoined.
    val conSplits = this.split_conjunction
    val ghostfreeConSplits = conSplits.filter(con => disjoint(con.free, ghostvars))
    formulafct.mk_t_f_conjunction(ghostfreeConSplits)
  }
}

trait rmghostOpExceptionSpecification {
  this: OpExceptionSpecification =>

  def rmghost(ghostvars: List[Xov]): OpExceptionSpecification =
    OpExceptionSpecification(op, fma.rmghostCons(ghostvars))

}
