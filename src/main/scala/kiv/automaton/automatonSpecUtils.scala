package kiv.automaton

import kiv.expr.{Expr, Xov, formulafct}
import kiv.parser.{AtomicLabOperation, AuxiliaryLabOperation, GlobalLabOperation}
import kiv.prog._
import kiv.signature.globalsig
import kiv.spec.Spec
import kiv.util.primitive
import kiv.basic.Typeerror

/**
 * Helper functions for automaton specifications.
 */
object automatonSpecUtils {

  def mkinitOpSym(asmname: Symbol) = Symbol(asmname.name + "init")
  def mkSelSym(sym: Symbol) = Symbol("." + sym.name)
  /**
   * For example, 'x gives '.x:=.
   */
  def mkSetSym(sym: Symbol) = Symbol("." + sym.name + ":=")

  /**
   * Same symbol as tauSym.
   */
  def mktauSym = Symbol("τ")

  /**
   * These stay defs because they read actionSortString and pcSortString, which are declared
   * further down. As vals they would run during object initialisation, before those strings are
   * set, and would read null. For example, 'Foo gives 'FooAction.
   */
  def mkactionTypeSym(asmname: Symbol) = Symbol(asmname.name + actionSortString)
  def mkpcTypeSym(asmname: Symbol) = Symbol(asmname.name + pcSortString)

  def mkatomicActionOpSym(procSym: Symbol) = Symbol("call" + procSym.name)
  def mkglobalActionOpSym(procSym: Symbol) = Symbol("global" + procSym.name)

  // types

  val pcSortString = "PC"
  val gstateSortString = "GState"
  val lstateSortString = "LState"
  val stateSortString = "State"
  val actionSortString = "Action"

  // central operators

  val invOpString = "Inv"
  val ginvOpString = "GInv"
  val relyOpString = "Rely"
  val linvOpString = "LInv"
  val stepOpString = "step"
  val validStateOpString = "validstate"

  // variables

  val pcVarSym = Symbol("pc")
  val pidVarSym = Symbol("pid")
  val gstateVarSym = Symbol("gs")
  val gstateSym = Symbol("gstate")
  val gstateConstrSym = Symbol("mkgs")
  val lstateVarSym = Symbol("ls")
  val lstateConstrSym = Symbol("mkls")
  val stateVarSym = Symbol("s")
  val stateConstrSym = Symbol("mkstate")
  val actionVarSym = Symbol("a")
  // Variables for local step
  val lstatefVarSym = Symbol("lsf")
  val pcfVarSym = Symbol("pcf")
  // operators enabledness
  val preOpSym = Symbol("pre")
  // local step
  val lstepfOpSym = Symbol("lstepf")
  val gstepfOpSym = Symbol("gstepf")
  val pcstepfOpSym = Symbol("pcstepf")
  // local step
  val lstepOpSym = Symbol("lstep")
  // actions
  val tauSym = Symbol("τ")
  val orActionSelSym = Symbol(".left")
  // remaining operators
  val absOpSym = Symbol("abs")
  val gabsOpSym = Symbol("gabs")
  val labsOpSym = Symbol("labs")
  val renOpSym = Symbol("ren")

  /**
   * Gets the map from labels to the corresponding sub-progs of all declarations
   * that are neither atomic nor global steps.
   */
  def actionProgByLabel(decllist: List[LabOpdecl]): Map[String, Prog] = {
    val normalDecllist =
      // `eq` compares the declaration type objects by reference.
      decllist.filterNot(decl => (decl.labdecltype eq AtomicLabOperation) || (decl.labdecltype eq GlobalLabOperation))
    def rec(currProg: Prog, currLab: String): Map[String, Prog] = currProg match {
      // The label applies to the whole subtree below it until a nested label replaces it.
      case Annotated(Some(label), _, _, Some(prog2)) =>
        rec(prog2, label)
      case _: Annotated =>
        throw Typeerror("Illegal annotated program in actionProgByLabel")
      case Comp(prog1, prog2) =>
        rec(prog1, currLab) ++ rec(prog2, currLab)
      case If(_ ,prog1, prog2) =>
        rec(prog1, currLab) ++ rec(prog2, currLab)
      case Itlif(_ ,prog1, prog2) =>
        rec(prog1, currLab) ++ rec(prog2, currLab)
      case Por(prog1, prog2) =>
        // `++` and `+` share precedence and group to the left, so the entry for the whole Por is
        // added last. It replaces any entry a branch made under the same label.
        rec(prog1, currLab) ++ rec(prog2, currLab) + (currLab -> currProg)
      case Itlpor(prog1, prog2) =>
        rec(prog1, currLab) ++ rec(prog2, currLab) + (currLab -> currProg)
      case While(_, prog) =>
        rec(prog, currLab)
      case Itlwhile(_, prog) =>
        rec(prog, currLab)
      case Let(_, prog) =>
        rec(prog, currLab)
      case Itllet(_, prog) =>
        rec(prog, currLab)
      case _: Loop =>
        rec(currProg.prog, currLab)
      case Choose(_, _, prog1, prog2) =>
        rec(prog1, currLab) ++ rec(prog2, currLab) + (currLab -> currProg)
      case Itlchoose(_, _, prog1, prog2) =>
        rec(prog1, currLab) ++ rec(prog2, currLab) + (currLab -> currProg)
      case atomicProg: Atomic =>
        Map(currLab -> atomicProg)
      case call: Call0 =>
        Map(currLab -> call)
      case _ =>
        Map()
    }
    // Each declaration starts with label "", so programs reached before any label are filed under
    // "". With `++`, a later declaration replaces an earlier entry for the same label.
    normalDecllist.foldLeft(Map[String, Prog]())((res, decl) => res ++ rec(decl.declprocdecl.prog, ""))
  }

  /**
   * Computes the inlined labels as (internal, external).
   * The external labels are the labels of the non-auxiliary declarations followed by
   * the return labels found in their programs.
   */
  def allInlinedLabels(decllist: List[LabOpdecl]): (List[String], List[String]) = {
    val (auxdecls, decls) = decllist.partition(_.labdecltype eq AuxiliaryLabOperation)
    // Only the Some return labels survive flatten, which means only returns not removed by
    // inlining count as external labels.
    val (intlabels, extlabels) = decls.flatMap(decl => allH(decl.declprocdecl.prog, None, auxdecls)).unzip
    (intlabels, decls.flatMap(_.optlabel) ::: extlabels.flatten)
  }

  /**
   * Removes the caller prefixes of inlined labels, keeping the part after the last underscore.
   */
  def removeInlining(inlined: List[String]): List[String] =
    // Only the text after the last underscore is kept, so a label that itself contains underscores
    // is cut as well. For example, "L1_L2_L3" gives "L3". distinct keeps the first occurrence.
    inlined.map(_.split('_').last).distinct

  /**
   * Inlines aux functions, including the return statement. Currently very simple,
   * only works for programs without recursion.
   * Labels of inlined programs are prefixed with the caller label.
   * A return to "toCaller" becomes the assignment of the formal output parameters to the actual ones.
   */
  def inlineAuxiliaryCalls(currProg: Prog, currLabel: String, currProcdecl: Procdecl, auxDecls: List[LabOpdecl], currCall: Option[Call0], callerLabel: Option[String]): Prog = {
    def rec(p: Prog, lbl: String): Prog =
      inlineAuxiliaryCalls(p, lbl, currProcdecl, auxDecls, currCall, callerLabel)
    currProg match {
      // -------------- Composition
      case Comp(prog1, prog2) =>
        val n1 = rec(prog1, currLabel)
        val n2 = rec(prog2, currLabel)
        // Reference equality keeps the original node when nothing below it changed, so untouched
        // subtrees stay shared.
        if (prog1.eq(n1) && prog2.eq(n2)) currProg else Comp(n1, n2)
      // -------------- Parallel Assignment
      case Parasg1(_) => currProg
      // -------------- Skip
      case Skip => currProg
      // -------------- Abort
      case Abort => currProg
      // -------------- Atomic
      case _: Atomic => currProg
      // -------------- Non-Atomic
      case _: Await => currProg
      case _: Loop | _: Throw | _: TryCatch => ???
      // -------------- Programs with a single subprogram: Let, Itllet, While, Itlwhile
      case Let(vdl, prog) =>
        val n = rec(prog, currLabel)
        if (prog.eq(n)) currProg else Let(vdl, n)
      case Itllet(vdl, prog) =>
        val n = rec(prog, currLabel)
        if (prog.eq(n)) currProg else Itllet(vdl, n)
      case While(pif, prog) =>
        val n = rec(prog, currLabel)
        if (prog.eq(n)) currProg else While(pif, n)
      case Itlwhile(pif, prog) =>
        val n = rec(prog, currLabel)
        if (prog.eq(n)) currProg else Itlwhile(pif, n)
      // -------------- If, Itlif, Por, Itlpor
      case If(pif, prog1, prog2) =>
        val n1 = rec(prog1, currLabel)
        val n2 = rec(prog2, currLabel)
        if (prog1.eq(n1) && prog2.eq(n2)) currProg else If(pif, n1, n2)
      case Itlif(pif, prog1, prog2) =>
        val n1 = rec(prog1, currLabel)
        val n2 = rec(prog2, currLabel)
        if (prog1.eq(n1) && prog2.eq(n2)) currProg else Itlif(pif, n1, n2)
      case Por(prog1, prog2) =>
        val n1 = rec(prog1, currLabel)
        val n2 = rec(prog2, currLabel)
        if (prog1.eq(n1) && prog2.eq(n2)) currProg else Por(n1, n2)
      case Itlpor(prog1, prog2) =>
        val n1 = rec(prog1, currLabel)
        val n2 = rec(prog2, currLabel)
        if (prog1.eq(n1) && prog2.eq(n2)) currProg else Itlpor(n1, n2)
      case Choose(pif, pif2, prog1, prog2) =>
        val n1 = rec(prog1, currLabel)
        val n2 = rec(prog2, currLabel)
        if (prog1.eq(n1) && prog2.eq(n2)) currProg else Choose(pif, pif2, n1, n2)
      case Itlchoose(pif, pif2, prog1, prog2) =>
        val n1 = rec(prog1, currLabel)
        val n2 = rec(prog2, currLabel)
        if (prog1.eq(n1) && prog2.eq(n2)) currProg else Itlchoose(pif, pif2, n1, n2)
      // -------------- Labeled Program Ll: prog
      case Annotated(Some(label), optaction, assertionlist, Some(newProg: ReturnProg)) =>
        // Labels inside inlined bodies get the caller label as prefix. For example, caller "L1"
        // and label "L3" give "L1_L3".
        val newLabel = callerLabel.fold(label)(cl => cl + "_" + label)
        newProg match {
          case ReturnProg(Some("toCaller"), _) => {
            // currCall is only Some while inlining an aux body. A "toCaller" return reached from a
            // top-level program makes get throw. zip stops at the shorter list, so any extra
            // output parameters get no assignment.
            val assigns = currCall.get.apl.aoutparams.zip(currProcdecl.fpl.foutparams)
            val assignsProcessed = assigns.map(aoutfout => Asg(aoutfout._1.asInstanceOf[Xov], aoutfout._2))
            if (assignsProcessed.nonEmpty)
              Annotated(Some(newLabel), optaction, assertionlist, Some(Parasg1(assignsProcessed)))
            else
              Annotated(Some(newLabel), optaction, assertionlist, Some(Skip))
          }
          case _ => Annotated(Some(newLabel), optaction, assertionlist, Some(ReturnProg(newProg.returnlabel, newProg.returnexpr)))
        }
      case Annotated(Some(label), optaction, assertionlist, Some(newProg)) =>
        val newLabel = callerLabel.fold(label)(cl => cl + "_" + label)
        rec(newProg, newLabel) match {
          // When the labelled body comes back as a composition, the label goes only onto its first
          // part. For an inlined call, that first part is the value-parameter assignment, and the
          // inlined body follows unlabelled.
          case Comp(prog1, prog2) => Comp(Annotated(Some(newLabel), optaction, assertionlist, Some(prog1)), prog2)
          case np => Annotated(Some(newLabel), optaction, assertionlist, Some(np))
        }
      case _: Annotated => ???
      // -------------- Call -> Base Case
      case call: Call0 =>
        val proc = call.proc
        val apl = call.apl
        val aux = auxDecls.find(_.declproc eq proc)
        if (aux.isEmpty)
          currProg
        else {
          // The current label becomes the caller prefix for every label in the inlined body. A
          // call with no enclosing label gets prefix "", so its inlined labels start with "_".
          val newCallerLabel = Some(currLabel)
          val assigns = aux.get.declprocdecl.fpl.fvalueparams.zip(apl.avalueparams)
          val assignsProcessed = assigns.map(fvarexpr => Asg(fvarexpr._1, fvarexpr._2))
          // The aux body is inlined with its own procdecl and the current call, so a "toCaller"
          // return inside it assigns to this call's actual outputs. An aux declaration that
          // reaches itself, directly or indirectly, would make this recursion run without end.
          val inlinedCall = inlineAuxiliaryCalls(aux.get.declprocdecl.prog, "", aux.get.declprocdecl, auxDecls, Some(call), newCallerLabel)
          if (assignsProcessed.nonEmpty)
            // The formal value parameters are assigned from the actual ones before the inlined
            // body runs.
            Comp(Parasg1(assignsProcessed), inlinedCall)
          else
            // Skip stands in for an empty assignment so an inlined call is always a Comp. The
            // labelled case above depends on this to attach the label to the first part.
            Comp(Skip, inlinedCall)
        }
      case _ => ???
    }
  }

  /**
   * Computes a map with an assertion for each label.
   * The assertion is the conjunction of the cut assertion under the label and the precondition
   * of the called procedure if the call is immediately under the label.
   * Each assertion comes with the variables in scope at the label.
   */
  def assertionByLabelDecls(decllist: List[LabOpdecl], statevars: List[Xov], subspecs: List[Spec]): Map[String, (Expr, List[Xov])] = {

    val specDecls = subspecs.flatMap(_.specdecls)

    def rec(prog: Prog, okvars: List[Xov]): Map[String, (Expr, List[Xov])] = {
      prog match {
        case Annotated(Some(label), _, assertionlist, Some(prog2)) =>
          val assertion = assertionlist match {
            // An annotation may carry either exactly one universal cut assertion or none; anything
            // else throws.
            case (cut: CutAssertion) :: Nil if UniversalScope == cut.scope => cut.cutfma
            case List() => globalsig.true_op
            case _ => throw Typeerror("This should not happen")
          }
          val prec = if (prog2.callp) {
            specDecls.find(_.declproc eq prog2.proc).map(decl => decl match {
              case _: Opdeclaration =>
                // The callee's precondition is stated over its formals, so it is rewritten to the
                // actual parameters of this call.
                decl.pre.subst(decl.declprocdecl.fpl.allparams, prog2.apl.allparams.map(_.toExpr), true, false)
              case _ => globalsig.true_op
            }).getOrElse(globalsig.true_op)
          } else globalsig.true_op // no precondition for non-immediate call
          rec(prog2, okvars) +
            (label -> (formulafct.mk_t_f_conjunction(List(assertion, prec)), okvars)) // prog is included by recursion
        case _: Annotated =>
          Map()
        case Comp(prog1, prog2) =>
          // okvars cannot be enhanced, since composition does not declare new vars
          rec(prog1, okvars) ++ rec(prog2, okvars)
        case If(pif, prog1, prog2) =>
          // okvars cannot be enhanced, since if does not declare new vars
          rec(prog1, okvars) ++ rec(prog2, okvars)
        case Itlif(pif, prog1, prog2) =>
          // okvars cannot be enhanced, since if does not declare new vars
          rec(prog1, okvars) ++ rec(prog2, okvars)
        case Por(prog1, prog2) =>
          // okvars cannot be enhanced, since por does not declare new vars
          rec(prog1, okvars) ++ rec(prog2, okvars)
        case Itlpor(prog1, prog2) =>
          // okvars cannot be enhanced, since por does not declare new vars
          rec(prog1, okvars) ++ rec(prog2, okvars)
        case While(pif, prog1) =>
          // okvars cannot be enhanced, since while does not declare new vars
          rec(prog1, okvars)
        case Itlwhile(pif, prog1) =>
          // okvars cannot be enhanced, since while does not declare new vars
          rec(prog1, okvars)
        case Let(pif, prog1) =>
          rec(prog1, okvars ++ pif.map(vdecl => vdecl.vari))
        case Itllet(pif, prog1) =>
          rec(prog1, okvars ++ pif.map(vdecl => vdecl.vari))
        case Choose(pif, pif2, prog1, prog2) =>
          // Choose variables are only in scope in the first branch; the else branch keeps the
          // outer variables.
          rec(prog1, okvars ++ pif) ++ rec(prog2, okvars)
        case Itlchoose(pif, pif2, prog1, prog2) =>
          rec(prog1, okvars ++ pif) ++ rec(prog2, okvars)
        case _: Loop =>
          // okvars cannot be enhanced, since loop does not declare new vars
          rec(prog.prog, okvars)
        case _ =>
          Map()
      }
    }
    decllist.foldLeft(Map[String, (Expr, List[Xov])]())((res, decl) => {
      val pd = decl.declprocdecl
      // Parameters and state variables are in scope at every label of the declaration; distinct
      // drops duplicates.
      val r = res ++ rec(pd.prog, (pd.fpl.allparams ++ statevars).distinct)
      if (decl.optlabel.nonEmpty) {
        // This entry is added after the program's own entries, so an exit label that also occurs
        // in the program ends up with true and no variables.
        r + (decl.optlabel.get -> (globalsig.true_op, List())) // exit label receives the trivial assertion
      } else r
    })
  }

  /**
   * Returns all allocated variables, so all variables that occur under a let or a choose.
   */
  def allocatedVarsDecls(decllist: List[LabOpdecl]): List[Xov] = {
    // [[]] = {}
    // [[x := e]] = {}
    // [[{VD} p]] = [[p]] + vars(VD)
    // [[p1 + p2]] = [[p1]] + [[p2]]
    // [[if F then p?] = [[p]]
    // [[while F do p?] = [[p]]
    // [[loop p?] = [[p]]
    // [[l: p]] = [[p]]
    // [[l:{VD} p]] = [[p]] + vars(VD)
    // [[choose x: F [p1] else [p2]]] = x + [[p1]] + [[p2]]

    decllist.flatMap(decl => avarH(decl.declprocdecl.prog, List()))
  }

  /**
   * Returns the label of the given atomic step LabOpdecl.
   * Assumes that the atomic step is implemented properly by an action prog
   * that will come with a return prog structure, i.e. prog1;...;progn;X: return(r).
   * where X will be the required return label.
   * We access the returnlabel of the return statement.
   */
  def atomicStepReturnLabel(decl: LabOpdecl): String = {
    val prog = decl.declprocdecl.prog
    prog match {
      // Covers also the case the atomic prog is of the form X: return(r)
      case ReturnProg(returnlabel, _) =>
        // get throws when the return has no label.
        returnlabel.get
      // prog is a composition, so we access the last return
      case _ =>
        prog.comp_to_list.last.returnlabel.get
    }
  }

  /**
   * Replaces the last program of the composition chain of an atomic step LabOpdecl by Skip.
   *
   * Assumes that the atomic step is implemented properly by an action prog
   * that will come with a return prog structure, i.e. prog1;...;progn;X: return(r).
   */
  def atomicStepProgReturnToSkip(decl: LabOpdecl): LabOpdecl = {

    // Only the right spine of the composition is walked, so the last element becomes Skip. A
    // program that is not a composition is replaced by Skip entirely.
    def ap(prog: Prog): Prog = prog match {
      case Comp(prog1, prog2) =>
        val newProg2 = ap(prog2)
        Comp(prog1, newProg2)
      case _ =>
        Skip
    }

    val newPdecl = Procdecl(decl.declprocdecl.proc, decl.declprocdecl.fpl, ap(decl.declprocdecl.prog))
    LabOpdecl(decl.declname, decl.optlabel, newPdecl, decl.labdecltype, decl.optaction, decl.contract, decl.declcomment)
  }

  /** Computes the next automaton labels that the given prog can jump to. */
  def progNextLabels(prog: Prog): List[String] = {
    prog match {
      case Comp(prog1, prog2) =>
        val p1l = progNextLabels(prog1)
        // Only the first labels reachable in sequence count. The second part is searched only when
        // the first part contains no label.
        if (p1l.nonEmpty) p1l else progNextLabels(prog2)
      case If(_, prog1, prog2) =>
        progNextLabels(prog1) ::: progNextLabels(prog2)
      case Itlif(_ ,prog1, prog2) =>
        progNextLabels(prog1) ::: progNextLabels(prog2)
      case Por(prog1, prog2) =>
        progNextLabels(prog1) ::: progNextLabels(prog2)
      case Itlpor(prog1, prog2) =>
        progNextLabels(prog1) ::: progNextLabels(prog2)
      case While(pif, prog1) =>
        progNextLabels(prog1)
      case Itlwhile(pif, prog1) =>
        progNextLabels(prog1)
      case _: Loop =>
        progNextLabels(prog.prog)
      case Let(pif, prog1) =>
        progNextLabels(prog1)
      case Itllet(pif, prog1) =>
        progNextLabels(prog1)
      case Choose(_, _, prog1, prog2) =>
        progNextLabels(prog1) ::: progNextLabels(prog2)
      case Itlchoose(_, _, prog1, prog2) =>
        progNextLabels(prog1) ::: progNextLabels(prog2)
      case Annotated(Some(label), _, _, Some(_)) =>
        // The search stops at the first label and does not look into the program under it.
        List(label)
      case LabelledProg(label, _, _, _) =>
        List(label)
      case _: Annotated =>
        throw Typeerror("Illegal annotated program in progNextLabels")
      case _: Await =>
        throw Typeerror("Illegal annotated program in progNextLabels")
      // contains all cases that shouldn't have an outgoing transition to a successor label
      case _ => List()
    }
  }

  /**
   * Is used to optimize the computation of the l_step_l function by reducing the number of
   * generated and afterwards unfolded let and if statements.
   * Returns None if the program cannot be simplified this way.
   */
  def optimizedAtomicStepProg(this_prog: Prog): Option[Prog] = this_prog match {
    // A bare return has no effect on the state here, so it becomes Skip.
    case ReturnProg(_, _) => Some(Skip)
    case Comp(prog11, prog12) => (prog11, prog12) match {
      // These cases match only when the return is directly the second part of the composition.
      case (If(pif, prog111, prog121), ReturnProg(_, _)) =>
        if (simpleProg(prog111) && simpleProg(prog121))
          Some(Itlif(pif, prog111, prog121))
        else None
      case (Let(vdl, prog12), ReturnProg(_, _)) =>
        if (simpleProg(prog12)) Some(Itllet(vdl, prog12))
        else None
      // removes return
      case (prog1, ReturnProg(_, _)) =>
        if (simpleProg(prog1)) Some(prog1)
        else None
      case _ => None
    }
    case _ => None
  }

  /**
   * Is used to optimize the computation of the l_step_g function by reducing the number of
   * generated and afterwards unfolded let and if statements.
   */
  def optimizedGlobalStepProg(this_prog: Prog): Option[Prog] = this_prog match {
    case If(pif, prog1, prog2) =>
        if (simpleProg(prog1) && simpleProg(prog2)) Some(Itlif(pif, prog1, prog2))
        else None
    case Let(vdl, prog2) => prog2 match {
      case prog: Parasg1 =>
        // we will push the substitution into the parasg expressions
        val (varl, terml) = vdl.map(vdecl => (vdecl.vari, vdecl.term)).unzip
        // The let bindings are substituted into the right-hand sides, which removes the let around
        // the assignment.
        val newassignlist = prog.assignlist1.map(assignment => Asg(assignment.vari, assignment.term.toExpr.subst(varl, terml.map(_.toExpr), true, false)))
        Some(Parasg1(newassignlist))
      case _ =>
        if (simpleProg(this_prog)) Some(this_prog) else None
    }
    case _ =>
        if (simpleProg(this_prog)) Some(this_prog) else None
  }

  /**
   * Checks whether the program contains a labelled return that carries no action.
   */
  def hasNormalActionReturn(this_prog: Prog): Boolean = this_prog match {
    // -------------- Composition
    case Comp(prog1, prog2) =>
      hasNormalActionReturn(prog1) || hasNormalActionReturn(prog2)
    // -------------- Parallel Assignment, Skip, Abort
    case Parasg1(_) | Skip | Abort => false
    // -------------- Atomic, Call, Loop
    case _: Atomic | _: Call0 | _: Loop => false
    // -------------- Let, Itllet, While, Itlwhile
    case Let(_, prog) => hasNormalActionReturn(prog)
    case Itllet(_, prog) => hasNormalActionReturn(prog)
    case While(_, prog) => hasNormalActionReturn(prog)
    case Itlwhile(_, prog) => hasNormalActionReturn(prog)
    // -------------- If, Itlif, Por, Itlpor
    case If(_, prog1, prog2) =>
      hasNormalActionReturn(prog1) || hasNormalActionReturn(prog2)
    case Itlif(_, prog1, prog2) =>
      hasNormalActionReturn(prog1) || hasNormalActionReturn(prog2)
    case Por(prog1, prog2) =>
      hasNormalActionReturn(prog1) || hasNormalActionReturn(prog2)
    case Itlpor(prog1, prog2) =>
      hasNormalActionReturn(prog1) || hasNormalActionReturn(prog2)
    // -------------- Choose, Itlchoose
    case Choose(_, _, prog1, prog2) =>
      hasNormalActionReturn(prog1) || hasNormalActionReturn(prog2)
    case Itlchoose(_, _, prog1, prog2) =>
      hasNormalActionReturn(prog1) || hasNormalActionReturn(prog2)
    // -------------- Label
    case Annotated(Some(_), optaction, _, Some(_: ReturnProg)) => optaction.isEmpty
    case Annotated(Some(_), _, _, Some(p)) => hasNormalActionReturn(p)
    case _ => false
  }

  // --------------------------------- Private Help Method

  /**
   * A program is simple if it is skip or a parallel assignment where each assignment is a plain assignment.
   */
  private def simpleProg(prog: Prog): Boolean = prog.skipp || (prog.parasgp && prog.assignlist1.forall(_.asgp))

  /**
   * Computes the list of all labels inlined from the auxiliary functions, in the order of appearance,
   * each paired with the return label of an uninlined return statement (if any).
   * Labels inside an auxiliary function are prefixed with the caller label.
   *
   * @param prog        The program to be traversed
   * @param caller      The caller label encountered so far (empty for base operation). Used for flattening the label name.
   * @param auxdecls    List of all auxiliary declarations, which is needed for inlining.
   */
  private def allH(prog: Prog, caller: Option[String], auxdecls: List[LabOpdecl]): List[(String, Option[String])] = prog match {
    case Annotated(Some(label), _, _, Some(ReturnProg(returnlabel, _))) =>
      // Returns inside an inlined body give no return label, because inlining turns them into
      // output assignments. Only top-level returns report their return label.
      if (caller.nonEmpty) List((caller.get + "_" + label, None)) else List((label, returnlabel))
    case Annotated(Some(label), _, _, Some(call: Call0)) =>
      val aux = auxdecls.find(_.declproc eq call.proc)
      if (aux.nonEmpty && caller.nonEmpty) {
        // Prefixes build up along nested calls, so an aux called at "A" that calls another at "B"
        // yields labels "A_B_...".
        List((caller.get + "_" + label, None)) ::: allH(aux.get.declprocdecl.prog, Some(caller.get + "_" + label), auxdecls)
      } else if (aux.nonEmpty) List((label, None)) ::: allH(aux.get.declprocdecl.prog, Some(label), auxdecls)
      else List((label, None))
    case Annotated(Some(label), _, _, Some(prog2)) =>
      // A plain label does not change the caller, so the labels below it get the same prefix.
      List((if (caller.nonEmpty) caller.get + "_" + label else label) -> None) ::: allH(prog2, caller, auxdecls)
    case _: Annotated =>
      throw Typeerror("Illegal annotated program in allInlinedLabels")
    case Comp(prog1, prog2) =>
      allH(prog1, caller, auxdecls) ::: allH(prog2, caller, auxdecls)
    case If(_, prog1, prog2) =>
      allH(prog1, caller, auxdecls) ::: allH(prog2, caller, auxdecls)
    case Itlif(_, prog1, prog2) =>
      allH(prog1, caller, auxdecls) ::: allH(prog2, caller, auxdecls)
    case Por(prog1, prog2) =>
      allH(prog1, caller, auxdecls) ::: allH(prog2, caller, auxdecls)
    case Itlpor(prog1, prog2) =>
      allH(prog1, caller, auxdecls) ::: allH(prog2, caller, auxdecls)
    case While(pif, prog1) =>
      allH(prog1, caller, auxdecls)
    case Itlwhile(pif, prog1) =>
      allH(prog1, caller, auxdecls)
    case Let(pif, prog1) =>
      allH(prog1, caller, auxdecls)
    case Itllet(pif, prog1) =>
      allH(prog1, caller, auxdecls)
    case Choose(_, _, prog1, prog2) =>
      allH(prog1, caller, auxdecls) ::: allH(prog2, caller, auxdecls)
    case Itlchoose(_, _, prog1, prog2) =>
      allH(prog1, caller, auxdecls) ::: allH(prog2, caller, auxdecls)
    case _ => List()
  }

  /**
   * Collects the variables declared by let and choose on the way through the program,
   * starting from the given variables.
   */
  private def avarH(prog: Prog, vars : List[Xov]) : List[Xov] = prog match {
    // -------------- Parallel Assignment
    case Parasg1(assignlist) => vars
    // -------------- Skip
    case Skip => vars
    // -------------- Abort
    case Abort => vars
    // -------------- Atomic
    case _: Atomic => avarH(prog.prog, vars)
    // -------------- Non-Atomic
    case _: Loop => avarH(prog.prog, vars)
    case _: Await | _: Throw | _: TryCatch => vars
    // -------------- Programs with subprograms
    case Let(vdl, prog1) =>
      avarH(prog1, vars ::: vdl.map(decl => decl.vari))
    case Itllet(vdl, prog1) =>
      avarH(prog1, vars ::: vdl.map(decl => decl.vari))
    case While(_, prog1) =>
      avarH(prog1, vars)
    case Itlwhile(_, prog1) =>
      avarH(prog1, vars)
    case Comp(prog1, prog2) =>
      primitive.detunion(avarH(prog1, vars), avarH(prog2, vars))
    case If(_, prog1, prog2) =>
      primitive.detunion(avarH(prog1, vars), avarH(prog2, vars))
    case Itlif(_, prog1, prog2) =>
      primitive.detunion(avarH(prog1, vars), avarH(prog2, vars))
    case Por(prog1, prog2) =>
      primitive.detunion(avarH(prog1, vars), avarH(prog2, vars))
    case Itlpor(prog1, prog2) =>
      primitive.detunion(avarH(prog1, vars), avarH(prog2, vars))
    case Choose(chvars, _, prog1, prog2) =>
      // Choose variables only count for the first branch, in the same way as scoping in
      // assertionByLabelDecls.
      primitive.detunion(avarH(prog1, vars ::: chvars), avarH(prog2, vars))
    case Itlchoose(chvars, _, prog1, prog2) =>
      primitive.detunion(avarH(prog1, vars ::: chvars), avarH(prog2, vars))
    // -------------- Call -> Base Case
    case _: Call0 =>
      vars
    // -------------- Label
    case Annotated(Some(_), _, _, Some(prg)) => avarH(prg, vars)
    case _: Annotated => throw Typeerror("Illegal annotated program in allocatedVarsDecls")
    case labeled: Labeled2 => labeled.optProg match {
      case Some(prg) => avarH(prg, vars)
      case _ => throw Typeerror("Illegal annotated program in allocatedVarsDecls")
    }
    case _ => vars
  }

}
