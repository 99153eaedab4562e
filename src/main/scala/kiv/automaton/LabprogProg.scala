/*
 * Checks, strips and translates labelled programs built from Prog nodes. ckLblSyntax walks the
 * tree, threading a map from each internal label to its program, and rejects labels that are
 * missing, misplaced or repeated; labels and progByLabel run it from the top. ckAllocatedVars
 * checks that let and choose do not reuse variables. ckItlSyntax checks where itl constructs may
 * appear, working on a label-free copy made by removeLabels. assertions and nextLabels read the
 * labels back, and generateLabelAxioms uses nextLabels to link each transition axiom to the label
 * it jumps to.
 */
package kiv.automaton

import kiv.basic.Typeerror
import kiv.expr.{Expr, Xov}
import kiv.prog.{Await, Call, Choose, Comp, Itlchoose, Itlif, Itllet, Itlpor, Itlwhile, Labprog, Labreturn, Let, Loop, Prog, Throw, TryCatch, While}
import kiv.prog.{Abort, If, Parasg1, Por, Skip}
import kiv.prog.{Apar, Assert, Atomic, Bcall, Exprprog, Forall, Ipar, Iparl, Iparlb, Iparr, Iparrb, Javaunit, LabeledAnnotation, Nfipar, Nfiparl, Nfiparlb, Nfiparr, Nfiparrb, Pblocked, Precall, Procdecl, Pstar, Rpar, Spar, When}
import kiv.util.primitive._

/**
 * Relies on the self-type: each method matches on this as a Prog and recurses into subprograms,
 * which carry the same methods.
 */
trait LabprogProg { this: Prog =>

  /*
      LABEL SYNTAX CHECK
      ensure wellformednes of internal labels
  */
  def ckLblSyntax(needsLbl: Boolean, labelled: Boolean, needsRet: Boolean, progByLabel: Map[String, Prog]) : Map[String, Prog] =
    // Returns progByLabel extended with every label found below this node. needsLbl means this
    // node must be a Labprog or Labreturn, labelled means it sits directly under a Labprog, and
    // needsRet means it must end in a Labreturn. Inside this method the parameter progByLabel
    // shadows the method of the same name. Case order matters: the !needsLbl error must come
    // before the Labprog case, and the needsLbl guard must come before the unlabelled cases, which
    // are therefore only reached with needsLbl false.
    this match {
      //errors: label/noLabel where no/one is required
      case (Labprog(_,_,_)|Labreturn(_,_,_)) if !needsLbl => throw Typeerror(List("Label where no label is needed! (" + toString + ")"))
      //labels have to be distinct
      case Labprog(lbl, ivl, prog) => {
        // A label already in the map is rejected, whether an earlier Labprog or Labreturn anywhere
        // in the traversal added it.
        if(progByLabel.contains(lbl)) throw Typeerror(List("Interal labels must be unique! (duplicate: " + lbl + ")"))
        // The map stores the wrapped program, not the Labprog itself. The body needs no further
        // label and gets labelled true, so a Comp directly under a Labprog is rejected; needsRet
        // passes through, so a required Labreturn must still appear inside.
        prog.ckLblSyntax(false, true, needsRet, progByLabel + (lbl -> prog))
      }
      //Comps decide if needslabel for subprog base on whether subprog is await
      case Comp(_, _) => {
        if (labelled) throw Typeerror(List("Comp must not be labelled!"))
        //compprogs has at least on elem
        val complist : List[Prog] = this.comp_to_list.map(_.toProg)
        // Pads the list with None on both sides and slides a window of three, giving one
        // (previous, current, next) triple per element: for A, B, C the triples are (None, A, Some
        // B), (Some A, B, Some C), (Some B, C, None). Infix sliding binds looser than ::: and ::,
        // so the whole padded list is windowed, and cmp(1).get relies on the middle slot always
        // holding an element.
        val comps = (None::complist.map(cmp=>Option(cmp))):::None:: Nil sliding(3) map (cmp => (cmp(0),cmp(1).get,cmp(2))) toList

        // The label map is threaded through the fold, so duplicates are caught across all elements
        // of the sequence.
        comps.foldLeft(progByLabel)((prgbylbl, cmp) => cmp match {
          // Only the last element inherits needsRet, and only the first inherits needsLbl. An
          // element after a labelled await (labprogp whose prog is awaitp) must not be labelled;
          // every other element needs a label. Example with needsLbl and needsRet true: Labprog(a,
          // e, Await(b)), Skip, Labreturn r passes, because Skip needs nothing and the Labreturn
          // needs both. Ending in Skip instead throws for the missing return label.
          case (ancprog, prog, sucprog) =>
            //if there is no ancestor a label is needed and if there is no successor a return label is needed
            if(!ancprog.isDefined) prog.ckLblSyntax(needsLbl, false, needsRet && !sucprog.isDefined, prgbylbl)
            else if(ancprog.isDefined && ancprog.get.labprogp && ancprog.get.prog.awaitp) prog.ckLblSyntax(false, false, needsRet && !sucprog.isDefined, prgbylbl)
            else prog.ckLblSyntax(true, false, needsRet && !sucprog.isDefined, prgbylbl)
        })
      }
      //nested Labprogs are not allowed
      //labreturns must be unique wrt labprogs and other returns
      case Labreturn(lbl, _, _) => {
        // This case is only reached with needsLbl true. It stores the Labreturn itself rather than
        // a subprogram, and it satisfies needsRet without any further check.
        if(progByLabel.contains(lbl)) throw new Typeerror(List("Interal labels must be unique! (duplicate: " + lbl + ")"))
        progByLabel + (lbl -> this)
      }
      //errors: label/noLabel where no/one is required
      case _ if needsLbl => throw Typeerror(List("No label where one is needed! (" + toString + ")"))
      //prog is empty or an atomic command
      case (Skip | Await(_) | Parasg1(_) | Call(_, _)) => {
        // An atomic step cannot end a program that needs a return label, because only a Labreturn
        // can.
        if(needsRet) throw Typeerror(List("No returnlabel where one is needed! (" + toString + ")"))
        else progByLabel
      }
      // Abort is accepted even when needsRet is set.
      case Abort => progByLabel
      // Box variants require a label at the start of each branch. p2 is checked first and its map
      // feeds p1, so both branches share one label namespace.
      case If(_, p1, p2) => p1.ckLblSyntax(true, false, needsRet, p2.ckLblSyntax(true, false, needsRet, progByLabel))
      // Itl variants require no label at the start of their subprograms.
      case Itlif(_, p1, p2) => p1.ckLblSyntax(false, false, needsRet, p2.ckLblSyntax(false, false, needsRet, progByLabel))
      // Every branch or body inherits needsRet, so each must end in its own Labreturn when one is
      // required.
      case While(_, p) => p.ckLblSyntax(true, false, needsRet, progByLabel)
      case Itlwhile(_, p) => p.ckLblSyntax(false, false, needsRet,     progByLabel);
      case Choose(_, _, p1, p2) => p1.ckLblSyntax(true, false, needsRet, p2.ckLblSyntax(true, false, needsRet, progByLabel));
      case Itlchoose(_, _, p1, p2) => p1.ckLblSyntax(false, false, needsRet, p2.ckLblSyntax(false, false, needsRet, progByLabel));
      case Let(_,p) => p.ckLblSyntax(true, false, needsRet, progByLabel);
      case Itllet(_,p) => p.ckLblSyntax(false, false, needsRet, progByLabel);
      case Por(p1,p2) => p1.ckLblSyntax(true, false, needsRet, p2.ckLblSyntax(true, false, needsRet, progByLabel));
      case Itlpor(p1,p2) => p1.ckLblSyntax(false, false, needsRet, p2.ckLblSyntax(false, false, needsRet, progByLabel));
      case (TryCatch(_,_)|Throw(_)|Loop(_, _)) => ???
      case (_: Bcall | _: Precall | _: Forall | _: Pstar | Pblocked | _: When | _: Rpar | _: Ipar | _: Iparr | _: Iparl | _: Iparrb | _: Iparlb
            | _: Nfipar | _: Nfiparr | _: Nfiparl | _: Nfiparlb | _: Nfiparrb | _: Spar | _: Apar | _: Assert | _: Atomic | _: Exprprog
            | _: Javaunit | _: LabeledAnnotation) =>
        // Every constructor not listed above is rejected with a Typeerror.
        throw Typeerror(List(this.toString() + " is no valid program component for labelling."))
    }

  /**
   * Both methods run the full check with a top-level label and a return label required, so both
   * throw a Typeerror on a malformed program; labels keeps only the keys, in the map's iteration
   * order.
   */
  def labels: List[String] = ckLblSyntax(true, false, true, Map.empty[String, Prog]).keySet.toList
  def progByLabel: Map[String, Prog] = ckLblSyntax(true, false, true, Map.empty[String, Prog])

  /* ckAllocatedVars :
    returns vars extended by the variables allocated by let/choose,
    fails if a variable is allocated more than once
   */

  def allocatedVars: List[Xov] = ckAllocatedVars(Nil : List[Xov])

  /**
   * Each let or choose adds its variables to vars before its body is checked, and a variable that
   * is already in vars throws a Typeerror. vars thus holds the variables allocated on the path
   * from the root to this node; allocatedVars starts it empty.
   */
  def ckAllocatedVars(vars: List[Xov]) : List[Xov] =
      this match {
          case (Parasg1(_)|Call(_, _)|Await(_)|Skip|Abort|Labreturn(_,_,_)) => vars
          case Comp(p1, p2) => {
              // Both parts start from the same incoming vars and their results are merged with
              // detunion, so a variable allocated in p1 is not in the list that p2 is checked
              // against.
              val r1 = p1.ckAllocatedVars(vars)
              val r2 = p2.ckAllocatedVars(vars)
              detunion(r1,r2)
          }
          case If(_, p1, p2) => {
              val r1 = p1.ckAllocatedVars(vars)
              val r2 = p2.ckAllocatedVars(vars)
              detunion(r1,r2)
          }
          case Itlif(_, p1, p2) => {
              val r1 = p1.ckAllocatedVars(vars)
              val r2 = p2.ckAllocatedVars(vars)
              detunion(r1,r2)
          }
          case (TryCatch(_,_)|Throw(_)|Loop(_, _)) => ???
          case While(_, p) => p.ckAllocatedVars(vars)
          case Itlwhile(_, p) => p.ckAllocatedVars(vars)
          //allocvars are visible in sub programs
          case Let(vdl, p) => {
              val vs = vdl.map(vd => vd.vari)
              val c = vs.intersect(vars)
              // Example: vars = [x] and a Let declaring x give c = [x], which is reported;
              // declaring y instead recurses with [x, y].
              if(!c.isEmpty) throw Typeerror(List("The following variables are allocated by let/choose more than once: " + c.toString))
              p.ckAllocatedVars(vars:::vs)
          }
          case Itllet(vdl, p) => {
              val vs = vdl.map(vd => vd.vari)
              val c = vs.intersect(vars)
              if(!c.isEmpty) throw Typeerror(List("The following variables are allocated by let/choose more than once: " + c.toString))
              p.ckAllocatedVars(vars:::vs)
          }
          case Choose(vl, _, p1, p2) => {
              // Here the chosen variables come as a plain list vl, and both branches are checked
              // with them added.
              val c = vl.intersect(vars)
              if(!c.isEmpty) throw Typeerror(List("The following variables are allocated by let/choose more than once: " + c.toString))
              val r1 = p1.ckAllocatedVars(vars:::vl)
              val r2 = p2.ckAllocatedVars(vars:::vl)
              detunion(r1,r2)
          }
          case Itlchoose(vl, _, p1, p2) => {
              val c = vl.intersect(vars)
              if(!c.isEmpty) throw Typeerror(List("The following variables are allocated by let/choose more than once: " + c.toString))
              val r1 = p1.ckAllocatedVars(vars:::vl)
              val r2 = p2.ckAllocatedVars(vars:::vl)
              detunion(r1,r2)
          }
          case Por(p1, p2) => {
              val r1 = p1.ckAllocatedVars(vars)
              val r2 = p2.ckAllocatedVars(vars)
              detunion(r1,r2)
          }
          case Itlpor(p1, p2) => {
              val r1 = p1.ckAllocatedVars(vars)
              val r2 = p2.ckAllocatedVars(vars)
              detunion(r1,r2)
          }
          // Labels are transparent here, and the Labreturn case above leaves vars unchanged.
          case Labprog(_,_,p) => p.ckAllocatedVars(vars)
          case (_: Bcall | _: Precall | _: Forall | Pblocked | _: Pstar | _: When | _: Rpar | _: Ipar | _: Iparr | _: Iparl | _: Iparrb | _: Iparlb
                | _: Nfipar | _: Nfiparr | _: Nfiparl | _: Nfiparlb | _: Nfiparrb | _: Spar | _: Apar | _: Assert | _: Atomic | _: Exprprog
                | _: Javaunit | _: LabeledAnnotation) =>
            throw Typeerror(List(this.toString() + " is no valid program component for labelling."))
      }

  /**
   * Labels are removed first, so an await wrapped in a Labprog shows up as a plain Await to the
   * awaitp test in the Comp case, and a Labreturn becomes Skip.
   */
  def ckItlSyntax =
    removeLabels.ckItlSyntax_h(false, false)

  /**
   * Returns Unit or throws. itl is true when this node lies directly under an itl construct or
   * follows an await; nonTau is also true under Itlchoose or Itlpor. Itl constructs and Await
   * throw whenever itl is set, while Choose and Por throw only when both flags are set. Their
   * subprograms are then checked with the flags each construct imposes.
   */
  def ckItlSyntax_h(itl: Boolean, nonTau: Boolean) : Unit =
    this match {
      case Comp(_, _) => {
          val complist: List[Prog] = this.comp_to_list.map(_.toProg)
          // Uses the same (previous, current, next) windowing as ckLblSyntax.
          val comps = (None :: complist.map(cmp => Option(cmp))) ::: None :: Nil sliding (3) map (cmp => (cmp(0), cmp(1).get, cmp(2))) toList;

          comps.foreach(cmp => cmp match {
              //after an await the next program is checked as following an itl-program
              case (ancprog, prog, sucprog) =>
                    // The first element inherits the flags of the Comp. An element after an await
                    // is checked as if it lay under an itl construct, and any other element is
                    // checked with both flags cleared.
                    if(!ancprog.isDefined) prog.ckItlSyntax_h(itl, nonTau)
                    else if(ancprog.isDefined && ancprog.get.awaitp) prog.ckItlSyntax_h(true, false)
                    else prog.ckItlSyntax_h(false, false)
          })
      }
      // Box constructs clear both flags for their subprograms.
      case If(_, p1, p2) => {
          p1.ckItlSyntax_h(false, false)
          p2.ckItlSyntax_h(false, false)
      }
      case Itlif(_, p1, p2) => {
          // Example: Itlpor(Itlif(b, p, q), r) throws here, since Itlpor checks its branches with
          // itl true.
          if(itl) throw Typeerror(List("Itlif must not follow on any other itl-program!"))
          else {
              p1.ckItlSyntax_h(true, false)
              p2.ckItlSyntax_h(true, false)
          }
      }
      case (TryCatch(_,_)|Throw(_)|Loop(_, _)) => ???
      case While(_, p) => p.ckItlSyntax_h(false, false)
      case Itlwhile(_, p) => if(itl) throw Typeerror(List("Itlwhile must not follow on any other itl-program!"))
              else p.ckItlSyntax_h(true, false)
      case Let(_,p) => p.ckItlSyntax_h(false, false)
      case Itllet(_,p) => if(itl) throw Typeerror(List("Itlet must not follow on any other itl-program!"))
              else p.ckItlSyntax_h(true, false)
      case Choose(_, _, p1, p2) => {
          // Example: Itlif(b, Choose(...), q) passes because Itlif sets nonTau false, while
          // Itlchoose(v, b, Choose(...), q) throws.
          if(itl && nonTau) throw Typeerror(List("Choose must not follow on any itl-program, which has a non-tau action!"))
          else {
              p1.ckItlSyntax_h(false, true)
              p2.ckItlSyntax_h(false, true)
          }
      }
      case Itlchoose(_, _, p1, p2) => if(itl) throw Typeerror(List("Itlchoose must not follow on any other itl-program!"))
          else {
          p1.ckItlSyntax_h(true, true)
          p2.ckItlSyntax_h(true, true)
      }
      // Await does not look into its argument; it only fails when itl is set.
      case Await(p) => if(itl) throw Typeerror(List("Itlet must not follow on any other itl-programm!"))
      case Por(p1, p2) => {
          if(itl && nonTau) throw Typeerror(List("Por must not follow on an other itl-programm, which has a non-tau action!"))
          else {
              p1.ckItlSyntax_h(false, true);
              p2.ckItlSyntax_h(false, true)
          }
      }
      case Itlpor(p1, p2) => if(itl) throw Typeerror(List("Itlpor must not follow on any other itl-program!"))
          else {
              p1.ckItlSyntax_h(true, true)
              p2.ckItlSyntax_h(true, true)
          }
      // Reached only when this method is called directly, since ckItlSyntax strips labels first;
      // the flags pass through unchanged.
      case Labprog(lbl, ivl, prog) => {
        prog.ckItlSyntax_h(itl, nonTau)
      }
      case (Labreturn(_,_,_)|Call(_, _)|Skip|Abort|Parasg1(_)) => ()
      case (_: Bcall | _: Precall | _: Forall | Pblocked | _: Pstar | _: When | _: Rpar | _: Ipar | _: Iparr | _: Iparl | _: Iparrb | _: Iparlb
            | _: Nfipar | _: Nfiparr | _: Nfiparl | _: Nfiparlb | _: Nfiparrb | _: Spar | _: Apar | _: Assert | _: Atomic | _: Exprprog
            | _: Javaunit | _: LabeledAnnotation) =>
        throw Typeerror(List(this.toString() + " is no valid program component for labelling."))
    }

  // assertions(proc) = ((lbl -> (assertion, okvars))*)

  def assertions(okvars: List[Xov]) : Map[String, (Expr, List[Xov])] = this match {
    // Each label maps to its assertion and to the variables in scope where it sits. The Labprog's
    // own entry is added after those of its body, so it replaces any body entry with the same
    // label.
    case Labprog(lbl, assertion, p) => p.assertions(okvars) + (lbl -> (assertion, okvars))
    case Labreturn(lbl, assertion, _) => Map(lbl -> (assertion, okvars))

    //Box Prog
    case Comp(p1, p2) => p1.assertions(okvars) ++ p2.assertions(okvars)
    // The maps are merged with ++, where the right operand wins on a duplicate key, so entries
    // from p2 override those from p1.
    case If(_, p1, p2) => p1.assertions(okvars) ++ p2.assertions(okvars)
    case Itlif(_, p1, p2) => p1.assertions(okvars) ++ p2.assertions(okvars)
    case (TryCatch(_,_)|Throw(_)) => ???
    case While(_, p) => p.assertions(okvars)
    case Itlwhile(_, p) => p.assertions(okvars)
    // Loop is recursed into here, unlike in the other traversals.
    case Loop(p, _) => p.assertions(okvars)
    case Call(_, _) => Map.empty
    // Let-bound variables join okvars for the body only. Example: a Let declaring x around
    // Labprog(a, e, Skip), with okvars empty, yields Map(a -> (e, [x])).
    case Let(vdl, p) => p.assertions(okvars ++ vdl.map(_.vari))
    case Itllet(vdl, p) => p.assertions(okvars ++ vdl.map(_.vari))

    //Dia Prog
    case (Skip|Abort) => Map.empty
    case Await(_) => Map.empty
    // The chosen variables are added only for p1; p2 sees the outer okvars.
    case Choose(vl, _, p1, p2) => p1.assertions(okvars ++ vl) ++ p2.assertions(okvars)
    case Itlchoose(vl, _, p1, p2) => p1.assertions(okvars ++ vl) ++ p2.assertions(okvars)

    case Por(p1, p2) => p1.assertions(okvars) ++ p2.assertions(okvars)
    case Itlpor(p1, p2) => p1.assertions(okvars) ++ p2.assertions(okvars)

    case Parasg1(_) => Map.empty
    case (_: Bcall | _: Precall | _: Forall | Pblocked | _: Pstar | _: When | _: Rpar | _: Ipar | _: Iparr | _: Iparl | _: Iparrb | _: Iparlb
          | _: Nfipar | _: Nfiparr | _: Nfiparl | _: Nfiparlb | _: Nfiparrb | _: Spar | _: Apar | _: Assert | _: Atomic | _: Exprprog
          | _: Javaunit | _: LabeledAnnotation) =>
      throw Typeerror(List(this.toString() + " is no valid program component for labelling."))
  }

  //Prog => (Label, Prog)
  def nextLabels : List[(String, Prog)] =
    // Returns the labels reached first on entering this program, each paired with the program it
    // labels, or with the Labreturn itself. Example: Comp(Skip, If(b, Labprog(a, e, x), Labprog(c,
    // f, y))) gives [(a, x), (c, y)], since Skip has no label.
    this match {
      case Comp(p1, p2) => {
          val nexts = p1.nextLabels
          // A Comp falls through to p2 only when p1 yields no label, for example when p1 is an
          // unlabelled atomic step.
          if(!nexts.isEmpty) nexts
          else p2.nextLabels
      }
      case If(_, p1, p2) => {
          // Branching constructs return the entry labels of every branch, with p1's first.
          p1.nextLabels:::p2.nextLabels
      }
      case Itlif(_, p1, p2) => {
          p1.nextLabels:::p2.nextLabels
      }
      case (TryCatch(_,_)|Throw(_)|Loop(_, _)) => ???
      case While(_, p) => p.nextLabels
      case Itlwhile(_, p) => p.nextLabels
      case Let(_,p) => p.nextLabels
      case Itllet(_,p) => p.nextLabels
      case Choose(_, _, p1, p2) => {
          p1.nextLabels:::p2.nextLabels
      }
      case Itlchoose(_, _, p1, p2) => {
          p1.nextLabels:::p2.nextLabels
      }
      case Por(p1, p2) => {
          p1.nextLabels:::p2.nextLabels
      }
      case Itlpor(p1, p2) => {
          p1.nextLabels:::p2.nextLabels
      }
      case Labprog(lbl, _, prog) => (lbl, prog)::Nil
      case Labreturn(lbl, _, _) => (lbl, this)::Nil
      case (Call(_, _)|Skip|Abort|Parasg1(_)|Await(_)) => Nil
      case (_: Bcall | _: Precall | _: Forall | Pblocked | _: Pstar | _: When | _: Rpar | _: Ipar | _: Iparr | _: Iparl | _: Iparrb | _: Iparlb
            | _: Nfipar | _: Nfiparr | _: Nfiparl | _: Nfiparlb | _: Nfiparrb | _: Spar | _: Apar | _: Assert | _: Atomic | _: Exprprog
            | _: Javaunit | _: LabeledAnnotation) =>
        throw Typeerror(List(this.toString() + " is no valid program component for labelling."))
  }

  def removeLabels: Prog =
    // Builds a label-free copy: a Labprog is replaced by its stripped body, a Labreturn by Skip,
    // and every other supported node is rebuilt around its stripped children.
    this match {
    case Labprog(_, _, p) => p.removeLabels
    case Labreturn(_, _, _) => Skip

    case Comp(p1, p2) => Comp(p1.removeLabels, p2.removeLabels)
    case If(b, p1, p2) => If(b, p1.removeLabels, p2.removeLabels)
    case Itlif(b, p1, p2) => Itlif(b, p1.removeLabels, p2.removeLabels)
    // Only the try part is stripped; tb is kept as it is.
    case TryCatch(p, tb) => TryCatch(p.removeLabels, tb)
    case While(b, p) => While(b, p.removeLabels)
    case Itlwhile(b, p) => Itlwhile(b, p.removeLabels)
    case Loop(p, b) => Loop(p.removeLabels, b)

    case Let(vdl, p) => Let(vdl, p.removeLabels)
    case Itllet(vdl, p) => Itllet(vdl, p.removeLabels)
    case Choose(vdl, b, p1, p2) => Choose(vdl, b, p1.removeLabels, p2.removeLabels)
    case Itlchoose(vdl, b, p1, p2) => Itlchoose(vdl, b, p1.removeLabels, p2.removeLabels)

    case Por(p1, p2) =>  Por(p1.removeLabels, p2.removeLabels)
    case Itlpor(p1, p2) => Itlpor(p1.removeLabels, p2.removeLabels)

    // Leaves are returned unchanged.
    case (Parasg1(_) | Call(_, _) | Throw(_) | Await(_) | Skip | Abort) => this
    case (_: Bcall | _: Precall | _: Forall | Pblocked | _: Pstar | _: When | _: Rpar | _: Ipar | _: Iparr | _: Iparl | _: Iparrb | _: Iparlb
          | _: Nfipar | _: Nfiparr | _: Nfiparl | _: Nfiparlb | _: Nfiparrb | _: Spar | _: Apar | _: Assert | _: Atomic | _: Exprprog
          | _: Javaunit | _: LabeledAnnotation) =>
      throw Typeerror(List(this.toString() + " is no valid program component for labelling."))
  }

  /**
   * Returns the transition axioms for this program. label is the label the current step starts at,
   * empty when there is none. nextCompLabel is where the step jumps when it is done, and retLabels
   * is a stack of targets for the ends of enclosing constructs.
   */
  def generateLabelAxioms(gen: transitionAxiomGenerators,
                          label: String, nextCompLabel: String, retLabels: List[String],
                          procdecl: Procdecl,
                          auxiliaryCalls: List[(Call, Procdecl)]) : List[TransitionAxiom] = {

    //return statements jump to nextCompLabel, if it is defined. otherwise they jump to the next return label
    val nextLabel = if(!nextCompLabel.isEmpty) nextCompLabel
                    else if(!retLabels.isEmpty) retLabels.head
                    else ""
    //if nextCompLabel was used by a subcall
    val updatedRetLabels = if(!nextCompLabel.isEmpty) retLabels
                    else if(!retLabels.isEmpty) retLabels.tail
                    else retLabels
    // Example: an empty nextCompLabel with retLabels [r1, r2] gives nextLabel r1 and
    // updatedRetLabels [r2]; with nextCompLabel n the stack stays [r1, r2].
    this match {
      //special case Comp: distribute the nextlabels over the subprogs
      case c@Comp(_, _) => {
          val complist : List[Prog] = c.comp_to_list.map(_.toProg)

          // Pads with two None at the end instead, so each window is (current, next, next but
          // one): for A, B, C it yields (A, Some B, Some C), (B, Some C, None) and (C, None,
          // None).
          val comps = complist.map(Option(_)) ::: None::None:: Nil sliding (3) map (cmp => (cmp(0).get, cmp(1), cmp(2))) toList;

          comps.map(cm => cm match {case (prog, optprog2, optprog3) =>
              // A labelled await gets one await axiom built from its guard prog.prog.bxp and its
              // successor, which optprog2.get requires to exist. The axiom targets the label of
              // the element after the successor, or else the head of retLabels. The successor
              // still gets its own axioms in the next window.
              if(prog.labprogp && prog.prog.awaitp) {
                  val nextLbl = if(optprog3.isDefined) optprog3.get.label
                                else if(!retLabels.isEmpty) retLabels.head
                                else ""
                  gen.generateAwaitAxiom(prog.label, prog.prog.bxp, optprog2.get, nextLbl, procdecl, auxiliaryCalls)::Nil
              }
              else {
                  // Any other element jumps to the first entry label of its successor, so the
                  // successor's nextLabels must not be empty or head throws. The last element
                  // jumps to the head of retLabels and pops it.
                  val nextLbl = if(optprog2.isDefined) optprog2.get.nextLabels.head._1
                                else if(!retLabels.isEmpty) retLabels.head
                                else ""
                  val updatedRets = if(optprog2.isDefined) retLabels
                                    else if(!retLabels.isEmpty) retLabels.tail
                                    else retLabels
                  // Example: for Labprog(a, e, Await(b)), P, Labprog(c, f, Q) with retLabels [r],
                  // the await axiom targets c, P gets nextCompLabel c, and the last Labprog gets r
                  // with an empty stack.
                  prog.generateLabelAxioms(gen, "", nextLbl, updatedRets, procdecl, auxiliaryCalls)}
          }).flatten
      }

      //Cases without nextlabels
      case (Parasg1(_) | Skip | Abort) =>
        // A single step gets one axiom leading from label to nextLabel.
        gen.generateAxiomForSingleProg(this, label, nextLabel, procdecl, auxiliaryCalls).toList

      //Cases with one nextlabel
      case (Let(_,_)|Itllet(_,_)) =>
        // Pattern alternatives cannot bind variables, so the body is read through prog. The step's
        // own axiom comes first; the body then starts with no label and ends by jumping to
        // nextLabel, which is pushed on top of the stack.
        gen.generateAxiomForSingleProg(this, label, nextLabel, procdecl, auxiliaryCalls).toList:::
        prog.generateLabelAxioms(gen, "", "", nextLabel::updatedRetLabels, procdecl, auxiliaryCalls)

      //Cases with ndet. outcomes: two nextlabels
      case If(_, p1, p2) =>
        gen.generateAxiomForSingleProg(this, label, nextLabel, procdecl, auxiliaryCalls).toList:::
        // Both branches get the same pushed target, so each branch's end jumps to nextLabel.
        p1.generateLabelAxioms(gen, "", "", nextLabel::updatedRetLabels, procdecl, auxiliaryCalls):::
        p2.generateLabelAxioms(gen, "", "", nextLabel::updatedRetLabels, procdecl, auxiliaryCalls)
      case Itlif(_, p1, p2) =>
        gen.generateAxiomForSingleProg(this, label, nextLabel, procdecl, auxiliaryCalls).toList:::
        p1.generateLabelAxioms(gen, "", "", nextLabel::updatedRetLabels, procdecl, auxiliaryCalls):::
        p2.generateLabelAxioms(gen, "", "", nextLabel::updatedRetLabels, procdecl, auxiliaryCalls)

      case Por(p1, p2) =>
        gen.generateAxiomForSingleProg(this, label, nextLabel, procdecl, auxiliaryCalls).toList:::
        p1.generateLabelAxioms(gen, "", "", nextLabel::updatedRetLabels, procdecl, auxiliaryCalls):::
        p2.generateLabelAxioms(gen, "", "", nextLabel::updatedRetLabels, procdecl, auxiliaryCalls)
      case Itlpor(p1, p2) =>
        gen.generateAxiomForSingleProg(this, label, nextLabel, procdecl, auxiliaryCalls).toList:::
        p1.generateLabelAxioms(gen, "", "", nextLabel::updatedRetLabels, procdecl, auxiliaryCalls):::
        p2.generateLabelAxioms(gen, "", "", nextLabel::updatedRetLabels, procdecl, auxiliaryCalls)

      case Choose(_, _, p1, p2) =>
        gen.generateAxiomForSingleProg(this, label, nextLabel, procdecl, auxiliaryCalls).toList:::
        p1.generateLabelAxioms(gen, "", "", nextLabel::updatedRetLabels, procdecl, auxiliaryCalls):::
        p2.generateLabelAxioms(gen, "", "", nextLabel::updatedRetLabels, procdecl, auxiliaryCalls)
      case Itlchoose(_, _, p1, p2) =>
        gen.generateAxiomForSingleProg(this, label, nextLabel, procdecl, auxiliaryCalls).toList:::
        p1.generateLabelAxioms(gen, "", "", nextLabel::updatedRetLabels, procdecl, auxiliaryCalls):::
        p2.generateLabelAxioms(gen, "", "", nextLabel::updatedRetLabels, procdecl, auxiliaryCalls)

    //While: Repetetition. However, after the rep-prog there will be an escape
    case While(_, p) =>
      // The body's end jumps back to the loop's own start label, which is pushed instead of
      // nextLabel; only the loop's own axiom receives nextLabel.
      gen.generateAxiomForSingleProg(this, label, nextLabel, procdecl, auxiliaryCalls).toList:::
      p.generateLabelAxioms(gen, "", "",
              label::updatedRetLabels, procdecl, auxiliaryCalls)
    case Itlwhile(_, p) =>
      gen.generateAxiomForSingleProg(this, label, nextLabel, procdecl, auxiliaryCalls).toList:::
      p.generateLabelAxioms(gen, "", "",
              label::updatedRetLabels, procdecl, auxiliaryCalls)

    case Labprog(l, _, p) =>
      // The label becomes the start label of the wrapped program, and the computed nextLabel
      // becomes its nextCompLabel. retLabels is passed unpopped, because a non-empty nextCompLabel
      // leaves the stack as it is.
      p.generateLabelAxioms(gen, l, nextLabel, retLabels,
              procdecl, auxiliaryCalls)

    case Labreturn(l, _, _) =>
      // A return point gets one axiom starting at its own label l.
      gen.generateAxiomForSingleProg(this, l, nextLabel, procdecl, auxiliaryCalls).toList

    case Call(_, _) => {
      // The matching Procdecl is looked up by reference equality with this exact Call node, and
      // get throws NoSuchElementException when auxiliaryCalls has no entry for it.
      val procdcl = auxiliaryCalls.find(p => p._1 eq this).get._2
      // The called procedure's end jumps to this call's own target, whether it came from
      // nextCompLabel or from retLabels.
      val auxProcTheorems = procdcl.prog.generateLabelAxioms(gen, "","",
                List(nextLabel),//after reaching the end of the called procedure, jump to nextLabel
                procdcl, auxiliaryCalls)
      // The call's own axiom comes first, followed by the callee's axioms, which are generated
      // with the callee's Procdecl.
      gen.generateAxiomForSingleProg(this, label, nextLabel,
              procdecl, auxiliaryCalls).toList:::auxProcTheorems
    }

    // An await yields nothing here; its axiom comes from the Comp case, which handles a labelled
    // await through generateAwaitAxiom.
    case Await(_) => Nil

    case (TryCatch(_,_)|Throw(_)|Loop(_, _)) => ???
    case (_: Bcall | _: Precall | _: Forall | Pblocked | _: Pstar | _: When | _: Rpar | _: Ipar | _: Iparr | _: Iparl | _: Iparrb | _: Iparlb
          | _: Nfipar | _: Nfiparr | _: Nfiparl | _: Nfiparlb | _: Nfiparrb | _: Spar | _: Apar | _: Assert | _: Atomic | _: Exprprog
          | _: Javaunit | _: LabeledAnnotation) =>
      throw Typeerror(List(this.toString() + " is no valid program component for labelling."))
  }
}
}
