/*
 * Computes the variables a program expression reads, as a list of Xov, by matching on the kind of
 * PExpr: plain expressions give their free variables, while applications and programs are walked
 * recursively. The assertion list and specification name passed through every call matter only for
 * annotated programs, which also read the assertions filed under their label. Most results are
 * merged with detunion_eq and detdifference_eq, but assignment lists, declarations and call
 * parameters are joined with flatMap and ++, so those parts can repeat a variable. Program forms
 * that are not handled raise a Usererror naming the program.
 */
package kiv.prog

import kiv.expr.{Expr, PAp, PExpr, Xov}
import kiv.printer.prettyprint
import kiv.spec.LabelRangedAssertions0
import kiv.util.primitive.{detdifference_eq, detunion_eq, detunionmap_eq, remove}
import kiv.basic.Usererror

trait ReadvarsPAp {self: PAp => 
  def readvars(labassertions:List[LabelRangedAssertions0], specname: String) = 
    // An application reads the union of what each of its argument expressions reads.
    detunionmap_eq((x: PExpr)=>x.readvars(labassertions, specname), papexprs) }

trait ReadvarsExpr { self: Expr =>
  def readvars(labassertions: List[LabelRangedAssertions0], specname: String) = free }

trait ReadvarsProg { self: Prog =>
  def readvars(labassertions: List[LabelRangedAssertions0], specname: String) = rvars(self, labassertions, specname)
  /**
   * Plain expressions are matched before programs and contribute their free variables.
   */
  private def rvars(pe: PExpr, labassertions: List[LabelRangedAssertions0], specname: String): List[Xov] = pe match {
    case e: Expr => e.free
    case p: PAp => detunionmap_eq((x: PExpr)=>rvars(x, labassertions, specname),p.papexprs)
    case p: Prog => rvarsProg(p, labassertions, specname)
  }

  private def rvarsProg(prog: PExpr, labassertions: List[LabelRangedAssertions0], specname: String): List[Xov] = prog match {
    // Skip, abort and throw contribute no reads.
    case Skip | Abort  | Throw(_) => Nil
    case ai: AnyIf =>
      detunion_eq(rvars(ai.bxp, labassertions, specname), detunion_eq(rvars(ai.prog1, labassertions, specname), rvars(ai.prog2, labassertions, specname)))
    case aw: AnyWhile =>
      detunion_eq(rvars(aw.bxp, labassertions, specname), rvars(aw.prog, labassertions, specname))
    // Only right-hand sides are read; assigned targets are not counted, and Rasg adds nothing.
    case Parasg1(al) =>
      al flatMap (x =>
        x match {
          case Asg(_, term) => rvars(term, labassertions, specname)
          case Casg(_, cterm) => rvars(cterm, labassertions, specname)
          case Rasg(_) => Nil
        })
    case Atomic(_, bxp, p) =>
      detunion_eq(bxp.free, rvars(p, labassertions, specname))
      case Await(bxp) => bxp.free
    // Initializers are evaluated before the variables are bound, so their reads are kept, while
    // the body's reads lose the declared variables. Example: declaring x = y around a body x := x
    // + z gives y from the initializer, then {x, z} minus {x} = z from the body, so the result is
    // y, z.
    case let @ (_: AnyLet | _: Vblock) =>
      let.vdl.flatMap ( x =>
        x match {
          case Vardecl(_, term) => rvars(term, labassertions, specname)
          case Rvardecl(_) => Nil
        })++
        detdifference_eq(rvars(let.prog, labassertions, specname), let.vdl map (x=>x.vari))
    case ch: AnyChoose =>
      // The choose variables are bound only in the guard and the first branch. Reads of the same
      // names in prog2 still count.
      detunion_eq(detdifference_eq(detunion_eq(ch.simplebxp.free, rvars(ch.prog, labassertions, specname)), ch.choosevl), rvars(ch.prog2, labassertions, specname))
    case Call(_, apl) => rvarsApl(apl, labassertions, specname)
    case Precall(_, apl) => rvarsApl(apl, labassertions, specname)
    case Bcall(_, apl, bxp) =>
      detunion_eq(rvarsApl(apl, labassertions, specname), bxp.free)
      case Comp(p1, p2) => detunion_eq(rvars(p1, labassertions, specname), rvars(p2, labassertions, specname))
    case por: AnyPor =>
       detunion_eq(rvars(por.prog1, labassertions, specname), rvars(por.prog2, labassertions, specname))
    case up: UnaryProg => rvars(up.prog, labassertions, specname)
    case Loop(p, cxp) =>
      detunion_eq(rvars(p, labassertions, specname), cxp.free)
    // Bound variables are removed from the reads of both the guard and the body.
    case Forall(vl, bxp, p, _) =>
       detdifference_eq(detunion_eq(bxp.free, rvars(p, labassertions, specname)), vl)
    case pl: Labeled2 =>
      val scl = pl.substlist
      // All variables of the substitution terms are used here (vars, not free).
      val substvars = detunionmap_eq((x: Expr)=>x.vars, scl.sutermlist)
      pl.optProg match {
        case Some(prog1) => detunion_eq(substvars, rvars(prog1, labassertions, specname))
        case None => substvars
      }
    case Annotated(optlabel, _, assertionlist, optProg)  =>
      // a labeled annotation also reads the assertions given for its label in this specification
      val allAssertions = if(optlabel.isEmpty) assertionlist else {
        // Only the first entry for this specification whose label ranges contain the label is
        // added.
        val optLabassertions = labassertions.filter(x => x.specname == specname).find(_.labelrangelist exists (_.containsLabel(optlabel.get)))
        if(optLabassertions.isEmpty) assertionlist else assertionlist ++ optLabassertions.get.assertions
      }
      val assertionVars = detunionmap_eq((_: Assertion).vars, allAssertions)
      optProg match {
        case Some(prog1) => detunion_eq(assertionVars, rvars(prog1, labassertions, specname))
        case None => assertionVars
      }
    case TryCatch(_, _) | Throw(_) =>
      throw Usererror(prettyprint.xformat("readvars not implemented for program ~A",prog) :: Nil)
    case ReturnProg(_, returnexpr) =>
      returnexpr.map(x => rvars(x, labassertions, specname)).getOrElse(Nil)
    case _: AnyPar | _: IntPar =>
      throw Usererror(prettyprint.xformat("readvars not implemented for program ~A",prog) :: Nil)
    case Pblocked | Exprprog(_) =>
      throw Usererror(prettyprint.xformat("readvars not implemented for program ~A",prog) :: Nil)
  }
  private def rvarsApl(apl: Apl, labassertions: List[LabelRangedAssertions0], specname: String): List[Xov] = {
    // An out parameter that is a bare variable is only written. For any other out expression, the
    // free variables except its top function variable are read, so an out parameter f(i) reads i.
    val readout = apl.aoutparams flatMap (expr=>expr match {
      case x: Xov => Nil
      case e => remove(e.top_fctvar, e.free) })
    (apl.avalueparams.flatMap((x: PExpr)=>rvars(x, labassertions, specname)) ++
      apl.avarparams.flatMap((_: Expr).free) ++ readout)
  }
}

trait ReadVarsApl { self: Apl =>
  /**
   * Uses the same rule as rvarsApl, but asks each value parameter for its own readvars.
   */
  def readvars(labassertions: List[LabelRangedAssertions0], specname: String) = {
    val readout = aoutparams flatMap (expr=>expr match {
      case x: Xov => Nil
      case e => remove(e.top_fctvar, e.free) })
    (avalueparams.flatMap((_: PExpr).readvars(labassertions, specname)) ++
      avarparams.flatMap((_: Expr).free) ++ readout)
  }
}

trait ReadvarsPExpr{ self: PExpr =>
  /**
   * Each PExpr kind supplies this through one of the traits above.
   */
  def readvars(labassertions: List[LabelRangedAssertions0], specname: String): List[Xov]
}
