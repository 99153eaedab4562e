/*
 * Turns proof sequents into static sequents by replacing flexible variables with fresh static
 * ones. static_seq_specvars collects the sequent's variables and gets fresh static variables from
 * defnewsig. It can drop trivial true and false formulas, then rewrites each formula with the
 * overloaded repl_flexible functions. static_seq_specvars_step first replaces Blocked and primed
 * or double-primed variables, then delegates to static_seq_specvars. The repl_flexible overloads
 * call each other across expressions, programs, assertions and exception specifications, all using
 * one immutable map, and fail on temporal formulas or on inputs that already contain a target
 * variable.
 */
package kiv.dataasm

import kiv.expr._
import kiv.prog._
import kiv.util.primitive
import kiv.basic.Typeerror
import kiv.instantiation.Substlist
import kiv.printer.prettyprint.xformat
import kiv.proof.Seq
import kiv.signature.{defnewsig, globalsig}

object MakeStaticSeq {

  /* converts a sequent to a static sequent by replacing its flexible variables with new static variables.
     the specvars are passed on to the generation of the new static vars
  */
  def static_seq_specvars(seq : Seq, specvars : List[Xov], removetrivial : Boolean = true) : Seq = {
    // All variables of the sequent; new_static_xov_list receives them together with specvars when
    // it creates the replacements.
    val forbs = seq.allvars
    val vars = forbs.filter(_.flexiblep)
    val static_vars = defnewsig.new_static_xov_list(vars, specvars, forbs)
    // Pairs each flexible variable with the static variable in the same position, e.g. flexible
    // [x, y] and statics [s1, s2] give x→s1, y→s2.
    val map = vars.zip(static_vars).toMap

    val clearedant =
      if (removetrivial)
        // Drops true from the antecedent and splits each remaining conjunction, so a ∧ b becomes
        // two antecedent formulas.
        seq.ant.filter(_ != globalsig.true_op).flatMap { x => x.split_conjunction }
      else
        // Without removetrivial, the formulas go through fmalist1 with no filtering or splitting.
        seq.ant.fmalist1

    val clearedsuc =
      if (removetrivial)
        // Only false is dropped from the succedent; succedent formulas are not split.
        seq.suc.filter(_ != globalsig.false_op)
      else
        seq.suc.fmalist1

    Seq(clearedant.map(repl_flexible(_, map)),
      clearedsuc.map(repl_flexible(_, map)))

  }

  /*
variant of static_seq_specvars for a step:
- blocked is replaced by false
- primed and dprimed vars are replaced by new static vars
- then the remaining flexible vars are made static
*/
  def static_seq_specvars_step(seq : Seq, specvars : List[Xov], removetrivial : Boolean = true) : Seq = {
    // distinct gives each primed variable exactly one fresh static replacement.
    val primedxovs = (seq.ant ++ seq.suc).flatMap(_.primedvars).distinct
    val dprimedxovs = (seq.ant ++ seq.suc).flatMap(_.dprimedvars).distinct
    val (primedstaticxovs, dprimedstaticxovs) =
      // A single call covers both lists and splitAt divides the result, e.g. primed [x, y] and
      // dprimed [z] give three statics: the first two for x', y', the last for z''.
      defnewsig.new_static_xov_list(primedxovs ++ dprimedxovs, specvars, seq.vars).
        splitAt(primedxovs.length)
    // These replacements must happen before static_seq_specvars: the Expr repl_flexible throws on
    // Blocked, and it would only rename the variable inside Prime or Dprime rather than remove the
    // prime.
    val mapping = List(Blocked -> globalsig.false_op) ++
        primedxovs.zip(primedstaticxovs).map({
          case (primed, xov) => (Prime(primed), xov)
        }) ++
        dprimedxovs.zip(dprimedstaticxovs).map({
          case (dprimed, xov) => (Dprime(dprimed), xov)
        })

    val newseq = Seq(seq.ant.map { x => x.mapping_apply_expr(mapping) },
      seq.suc.map { x => x.mapping_apply_expr(mapping) })

    // The remaining flexible variables, including unprimed ones, are made static here.
    static_seq_specvars(newseq, specvars, removetrivial)
  }

  /**
   * Only the formula is rewritten; the operator is kept.
   */
  private def repl_flexible(e : ExceptionSpecification, map : Map[Xov, Xov]) : ExceptionSpecification = {
    e match {
      case OpExceptionSpecification(op, fma) =>
        OpExceptionSpecification(op, repl_flexible(fma, map))
      case DefaultExceptionSpecification(fma) =>
        DefaultExceptionSpecification(repl_flexible(fma, map))
    }
  }

  /**
   * The scope is always kept; only the formula parts of each assertion are rewritten.
   */
  private def repl_flexible(a : Assertion, map : Map[Xov, Xov]) : Assertion = {
    a match {
      case StructAssertion(scope, structbound) => StructAssertion(scope, repl_flexible(structbound, map))
      case WfAssertion(scope, wfbound) => WfAssertion(scope, repl_flexible(wfbound, map))
      case CutAssertion(scope, cutfma) => CutAssertion(scope, repl_flexible(cutfma, map))
      case GenCutAssertion(scope, cutfma) => GenCutAssertion(scope, repl_flexible(cutfma, map))
      case EstablishAssertion(scope, cutfma) => EstablishAssertion(scope, repl_flexible(cutfma, map))
      case AssumeAssertion(scope, cutfma) => AssumeAssertion(scope, repl_flexible(cutfma, map))


      case InvariantAssertion(scope, invariant, exceptions, optwfbound) =>
        InvariantAssertion(scope, repl_flexible(invariant, map),
          exceptions.map(repl_flexible(_, map)),
          optwfbound.map(repl_flexible(_, map)))
      case AssumeInvariantAssertion(scope, invariant, exceptions, optwfbound) =>
        AssumeInvariantAssertion(scope, repl_flexible(invariant, map),
          exceptions.map(repl_flexible(_, map)),
          optwfbound.map(repl_flexible(_, map)))


      // Call and skip-call assertions hold no formula to rewrite; a contract assertion only
      // rewrites its follow-up assertions.
      case _ : CallAssertion | _ : SkipCallAssertion => a
      case ContractAssertion(scope, specname, instname, lemmaname, inst, followupAssert) =>
        ContractAssertion(scope, specname, instname, lemmaname, inst, followupAssert.map(repl_flexible(_, map)))
    }
  }

  /// replaces flexible xovs
  def repl_flexible(prog : PExpr, map : Map[Xov, Xov]) : PExpr = {
    // Precondition: the program must not already mention a replacement variable, otherwise a
    // renamed variable could merge with an existing one.
    assert(primitive.detintersection_eq(prog.vars, map.values.toList).isEmpty)

    def repl_flexxov(xov : Xov) : Xov = repl_flexible(xov, map).asInstanceOf[Xov]
    def h(p : PExpr) : PExpr = repl_flexible(p, map)

    prog match  {
      case Abort => prog
      case Skip => prog
      case Await(bx) => Await(repl_flexible(bx, map))
      // Only annotations whose second field is None match; any other Annotated falls through to
      // the Typeerror case.
      case Annotated(optlabel, None, assertionlist, optProg)  =>
        Annotated(optlabel, None, assertionlist.map(repl_flexible(_, map)), optProg.map(h))
      // The substitution's variables stay as they are; only its terms are rewritten.
      case Labeled2(label, specname, optproc, optaction, substlist, optProg)  =>
        Labeled2(label, specname, optproc, optaction,
          Substlist(substlist.suvarlist, substlist.sutermlist.map(repl_flexible(_, map))),
          optProg.map(h))
      case If0(bx, prog1, optprog2) => If0(repl_flexible(bx.toExpr, map), h(prog1), optprog2.map(h))
      case While(bx, prog) => While(repl_flexible(bx.toExpr, map), h(prog))
      case Comp(prog1, prog2) => Comp(h(prog1), h(prog2))
      case Atomic(movertype, bx, prog) => Atomic(movertype, repl_flexible(bx, map), h(prog))
      case Choose(choosevl, bx, prog, prog2) => Choose(choosevl.map(repl_flexxov), repl_flexible(bx, map), h(prog), h(prog2))
      case Call(proc, apl) =>
        Call(proc, Apl(apl.avalueparams.map(x => repl_flexible(x.toExpr, map)), apl.avarparams.map(repl_flexible(_, map)), apl.aoutparams.map(repl_flexible(_, map))))
      case Let(vdl, prog) =>
        val rdecls =
          vdl.map({
            case Vardecl(vari, term) => Vardecl(repl_flexxov(vari), repl_flexible(term.toExpr, map))
            case Rvardecl(vari) => Rvardecl(repl_flexxov(vari))
          })
        Let(rdecls, h(prog))
      case Por(prog1, prog2) => Por(h(prog1), h(prog2))
      case Parasg1(assignlist1) =>
        val rasgs =
          assignlist1.map({
            case Rasg(vari) => Rasg(repl_flexxov(vari))
            case Casg(vari, chooseterm) => Casg(repl_flexxov(vari), repl_flexible(chooseterm, map))
            case Asg(vari: Xov, term) => Asg(repl_flexxov(vari), repl_flexible(term.toExpr, map))
          })
        Parasg1(rasgs)
      // Any program construct not listed above is rejected rather than passed through.
      case _ => throw Typeerror(List(xformat("invalid program ~A in repl_flexible", prog)))
    }
  }

  private def repl_flexible(e : Expr, map : Map[Xov, Xov]) : Expr = {
    // The same collision check as for programs, but reported as a Typeerror that lists the
    // offending variables.
    if (!(primitive.detintersection_eq(e.vars, map.values.toList).isEmpty))
      throw Typeerror(List(xformat("expression ~A contains variables ~A", e,
        primitive.detintersection_eq(e.vars, map.values.toList))))
    def rec(x : Expr) : Expr = repl_flexible(x, map)
    // Variables missing from the map, such as static ones, come back unchanged.
    def repl(xov : Xov) : Xov = map.getOrElse(xov, xov)
    def repls(xovs : List[Xov]) : List[Xov] = xovs.map(repl)
    def exc(exceptions : List[ExceptionSpecification]) : List[ExceptionSpecification] =
      exceptions.map({
        case OpExceptionSpecification(op, fma) => OpExceptionSpecification(op, rec(fma))
        case DefaultExceptionSpecification(fma) => DefaultExceptionSpecification(rec(fma))
      })
    e match {
      case _ : InstOp => e
      case e : Xov => repl(e)
      case OldXov(vari) => OldXov(repl(vari))
      case Ap(fct, tl) =>  Ap(rec(fct), tl.map(rec))

      case Numexpr(numexpr) => Numexpr(rec(numexpr))
      case Prime(vari) => Prime(repl(vari))
      case Dprime(vari) => Dprime(repl(vari))
      // Bound variables are renamed with the same map as their occurrences, so binding stays
      // consistent.
      case Lambda(vl, fma) => Lambda(repls(vl), rec(fma))
      case All(vl, fma) => All(repls(vl), rec(fma))
      case Ex(vl, fma) => Ex(repls(vl), rec(fma))
      case Boxe(prog, fma, exc0) => Boxe(repl_flexible(prog, map), rec(fma), exc(exc0))
      case Diae(prog, fma, exc0) => Diae(repl_flexible(prog, map), rec(fma), exc(exc0))
      case Sdiae(prog, fma, exc0) => Sdiae(repl_flexible(prog, map), rec(fma), exc(exc0))

      // Temporal and parallel operators, Blocked and Laststep are not supported and raise a
      // Typeerror.
      case _ : Rgbox0 | _ : Rgdia0 | _  : Alw | _  : Star | _  : Ev | _  : Until | _  : Unless | _  : Sustains | _ : Snx |
           _  : Wnx | _  : Tlprefix | _ : Pall | _ : Pex | Blocked | Laststep | _ : LastExc | _ : Varprogexpr =>
        throw Typeerror(List(xformat("repl_flexible called on temporal logic formula ~A", e)))
    }
  }

}
