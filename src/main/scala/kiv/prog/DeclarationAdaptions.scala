/*
 * Reads the toplevel declarations, checks the annotation declarations among them, and rewrites the
 * procedure bodies in the specification and parameter declarations. Each procedure may have at
 * most one annotation declaration, and every annotation in it must carry a label that no other
 * annotation in it uses. Declarations whose procedure has an annotation declaration get their body
 * walked recursively. Each labeled annotation found there is swapped for the annotation with the
 * same label, and all other parts stay as they are. Every rule violation is raised as a Typeerror.
 */
package kiv.prog

import kiv.basic.Typeerror
import kiv.expr.{Expr, PExpr}
import kiv.printer.prettyprint
import kiv.util.listfct

/* Replaces the labeled annotations in the procedure declarations of a
 * specification by the annotations given in toplevel annotation declarations.
 */
object DeclarationAdaptions {

  /**
   * Returns, in order: the annotation declarations, the remaining toplevel declarations, the
   * adapted specification declarations and the adapted parameter declarations. Both declaration
   * lists are adapted against the same map.
   */
  def adaptDeclarations(toplevelDecls: List[Anydeclaration], specDecls: List[Anydeclaration], specParamDecls: List[Anydeclaration])
                        : (List[Anydeclaration], List[Anydeclaration], List[Anydeclaration], List[Anydeclaration]) = {

    val (annotationDecls, otherDecls) = listfct.partitionByType[Annotationdeclaration, Anydeclaration](toplevelDecls)

    // This check has to run before the map is built, because toMap would quietly keep only the
    // last entry when two declarations share a proc. The lookup further down also relies on every
    // label being defined.
    checkAnnotationdeclarations(annotationDecls)

    // The map is keyed by procedure, so each declaration to adapt needs only one lookup.
    val annotationDeclMap: Map[Proc, List[LabeledAnnotation]] = annotationDecls.map(
      decl => (decl.annotationdeclproc, decl.declannotationlist)).toMap

    val adaptedSpecDecls = adaptDeclarations(specDecls, annotationDeclMap)
    val adaptedSpecParamDecls = adaptDeclarations(specParamDecls, annotationDeclMap)

    (annotationDecls, otherDecls, adaptedSpecDecls, adaptedSpecParamDecls)
  }

  /**
   * When the map is empty, the result has the same elements as the input. Only the procedure body
   * of a matched declaration is rebuilt.
   */
  private def adaptDeclarations(declsToAdapt: List[Anydeclaration], annotationDeclMap: Map[Proc, List[LabeledAnnotation]]) : List[Anydeclaration] = {

    declsToAdapt.map(anydecl =>
                       annotationDeclMap.get(anydecl.declprocdecl().proc) match {
                         case None => anydecl
                         case Some(annotations) =>
                           replaceAnnotationsAnydeclaration(anydecl, annotations)
                       }
                    )
  }

  /**
   * The proc check runs first, then the label check runs once for each annotation declaration.
   */
  private def checkAnnotationdeclarations(annotationDecls: List[Annotationdeclaration]) {
    checkDisjointnessOfAnnotationdeclarationProcs(annotationDecls)
    annotationDecls.foreach(checkDisjointnessOfAnnotationdeclarationLabels)
  }

  private def checkDisjointnessOfAnnotationdeclarationProcs(annotationDecls: List[Annotationdeclaration]) {
    val declprocs = annotationDecls map (_.annotationdeclproc)
    // Taking diff against the distinct list removes one occurrence of each proc, so only the
    // repeats are left. For procs [p, q, p, p], distinct is [p, q], diff gives [p, p], and the
    // error names p once.
    val duplicates = declprocs diff declprocs.distinct
    if (!duplicates.isEmpty)
      throw Typeerror(
        prettyprint.xformat("Multiple Annoationdeclarations are defined for the same procs: ~A~%.", duplicates.distinct))
  }

  private def checkDisjointnessOfAnnotationdeclarationLabels(annotationDecl: Annotationdeclaration) {
    val labelOpts = annotationDecl.declannotationlist map (_.assertionlabel)
    // An annotation without a label could never be matched by label, so it is rejected here rather
    // than ignored.
    if (!labelOpts.forall(_.isDefined))
      throw Typeerror(
        prettyprint.xformat("Annoationdeclaration '~A' defines annotation(s) without label(s).", annotationDecl.declname))
    val labels = labelOpts.flatten
    // Same diff-then-distinct method as for procs: labels [a, b, a] give the duplicates [a].
    val duplicates = labels diff labels.distinct
    if (!duplicates.isEmpty)
      throw Typeerror(
        prettyprint.xformat("Annoationdeclaration '~A' defines multiple annotations with the same label(s) ~A~%.",
                            annotationDecl.declname, duplicates.distinct))
  }

  /**
   * The four declaration kinds that carry a Procdecl are rebuilt with only the program replaced.
   * Name, parameters, properties, contracts and comments are kept. Reddeclaration and
   * Annotationdeclaration have no body to adapt and are rejected.
   */
  private def replaceAnnotationsAnydeclaration(decl: Anydeclaration, annotations: List[LabeledAnnotation]): Anydeclaration = {
    decl match {
      case Declaration(declName, Procdecl(proc, fpl, prog), comment) =>
        val adaptedProg = replaceAnnotations(prog, annotations)
        Declaration(declName, Procdecl(proc, fpl, adaptedProg), comment)

      case Extdeclaration(declName, Procdecl(proc, fpl, prog), declPropertyList, comment) =>
        val adaptedProg = replaceAnnotations(prog, annotations)
        Extdeclaration(declName, Procdecl(proc, fpl, adaptedProg), declPropertyList, comment)

      case Opdeclaration(declName, Procdecl(proc, fpl, prog), declType, contract, cachingSpec, comment) =>
        val adaptedProg = replaceAnnotations(prog, annotations)
        Opdeclaration(declName, Procdecl(proc, fpl, adaptedProg), declType, contract, cachingSpec, comment)

      case LabOpdeclaration(declName, optLabel, Procdecl(proc, fpl, prog), contract, comment) =>
        val adaptedProg = replaceAnnotations(prog, annotations)
        LabOpdeclaration(declName, optLabel, Procdecl(proc, fpl, adaptedProg), contract, comment)

      case red : Reddeclaration => throw Typeerror("Cannot replace annotations in Reddeclarations: " + red.declname)
      case annotDecl: Annotationdeclaration =>
        throw Typeerror("Cannot replace annotations in Annotationdeclarations: " + annotDecl.declname)
    }
  }

  private def replaceAnnotations(prog: PExpr, annotations: List[LabeledAnnotation]) : PExpr = {
    prog match {
      // Expressions in program positions contain no annotations.
      case e: Expr => e
      // The whole annotation node is replaced, not just its assertion. For example, a body
      // annotation labeled inv becomes the declaration's annotation labeled inv.
      case annot@LabeledAnnotation(_, _) =>
        annot.assertionlabel match {
          // Unlabeled annotations in the body are kept as written.
          case None => annot
          case Some(label) =>
            // The .get here cannot fail, because checkDisjointnessOfAnnotationdeclarationLabels
            // rejected every unlabeled entry. Label uniqueness means at most one entry can match.
            annotations.find(_.assertionlabel.get == label) match {
              // A body label that the annotation declaration does not mention keeps its original
              // annotation.
              case None => annot
              case Some(annotation) => annotation
          }
        }

      // These constructs are returned unchanged, without descending into them.
      case Skip | Abort | Pblocked | Parasg1(_) | Call(_, _) | Bcall(_, _, _) |
           Precall(_, _) | Assert(_) | Await(_) | Throw(_) | Exprprog(_) |
           Labreturn(_, _, _) | Javaunit(_, _, _) =>
        prog

      // Every compound construct below is rebuilt with the same shape. Only its program children
      // are rewritten; conditions, variable lists, labels and other fields are passed through
      // untouched.
      case Comp(p1, p2) => Comp(replaceAnnotations(p1, annotations), replaceAnnotations(p2, annotations))
      case If(bxp, p1, p2) => If(bxp, replaceAnnotations(p1, annotations), replaceAnnotations(p2, annotations))
      case Itlif(bxp, p1, p2) => Itlif(bxp, replaceAnnotations(p1, annotations), replaceAnnotations(p2, annotations))
      case While(bxp, p) => While(bxp, replaceAnnotations(p, annotations))
      case Itlwhile(bxp, p) => Itlwhile(bxp, replaceAnnotations(p, annotations))
      case Loop(p, cxp) => Loop(replaceAnnotations(p, annotations), cxp)
      case Choose(chvl, bxp, p1, p2) => Choose(chvl, bxp, replaceAnnotations(p1, annotations), replaceAnnotations(p2, annotations))
      case Itlchoose(chvl, bxp, p1, p2) => Itlchoose(chvl, bxp, replaceAnnotations(p1, annotations), replaceAnnotations(p2, annotations))
      case Forall(chvl, bxp, p, rgf) => Forall(chvl, bxp, replaceAnnotations(p, annotations), rgf)
      case Let(lvl, p) => Let(lvl, replaceAnnotations(p, annotations))
      case Itllet(lvl, p) => Itllet(lvl, replaceAnnotations(p, annotations))
      case Por(p1, p2) => Por(replaceAnnotations(p1, annotations), replaceAnnotations(p2, annotations))
      case Itlpor(p1, p2) => Itlpor(replaceAnnotations(p1, annotations), replaceAnnotations(p2, annotations))
      // Both the protected program and every exception handler body are searched for annotations.
      case TryCatch(p, m) =>
        val replprog0 = replaceAnnotations(p, annotations)
        val replhandlers = m map (handler => replaceAnnotationsHandler(handler, annotations))
        TryCatch(replprog0, replhandlers)
      case Pstar(p) => Pstar(replaceAnnotations(p, annotations))
      case When(p) => When(replaceAnnotations(p, annotations))
      case Apar(p1, p2) => Apar(replaceAnnotations(p1, annotations), replaceAnnotations(p2, annotations))
      case Spar(p1, p2) => Spar(replaceAnnotations(p1, annotations), replaceAnnotations(p2, annotations))
      case Rpar(p1, p2) => Rpar(replaceAnnotations(p1, annotations), replaceAnnotations(p2, annotations))
      case Ipar(lbl1, p1, lbl2, p2) => Ipar(lbl1, replaceAnnotations(p1, annotations), lbl2, replaceAnnotations(p2, annotations))
      case Iparl(lbl1, p1, lbl2, p2) => Iparl(lbl1, replaceAnnotations(p1, annotations), lbl2, replaceAnnotations(p2, annotations))
      case Iparr(lbl1, p1, lbl2, p2) => Iparr(lbl1, replaceAnnotations(p1, annotations), lbl2, replaceAnnotations(p2, annotations))
      case Iparlb(lbl1, p1, lbl2, p2) => Iparlb(lbl1, replaceAnnotations(p1, annotations), lbl2, replaceAnnotations(p2, annotations))
      case Iparrb(lbl1, p1, lbl2, p2) => Iparrb(lbl1, replaceAnnotations(p1, annotations), lbl2, replaceAnnotations(p2, annotations))
      case Nfipar(lbl1, p1, lbl2, p2) => Nfipar(lbl1, replaceAnnotations(p1, annotations), lbl2, replaceAnnotations(p2, annotations))
      case Nfiparl(lbl1, p1, lbl2, p2) => Nfiparl(lbl1, replaceAnnotations(p1, annotations), lbl2, replaceAnnotations(p2, annotations))
      case Nfiparr(lbl1, p1, lbl2, p2) => Nfiparr(lbl1, replaceAnnotations(p1, annotations), lbl2, replaceAnnotations(p2, annotations))
      case Nfiparlb(lbl1, p1, lbl2, p2) => Nfiparlb(lbl1, replaceAnnotations(p1, annotations), lbl2, replaceAnnotations(p2, annotations))
      case Nfiparrb(lbl1, p1, lbl2, p2) => Nfiparrb(lbl1, replaceAnnotations(p1, annotations), lbl2, replaceAnnotations(p2, annotations))
      case Atomic(movertype, bxp, p) => Atomic(movertype, bxp, replaceAnnotations(p, annotations))
      // Labprog holds a Prog rather than a PExpr, so the rewritten child is converted back with
      // toProg.
      case Labprog(label, assertion, p) => Labprog(label, assertion, replaceAnnotations(p, annotations).toProg)
    }
  }

  /**
   * Applies the same replacement to the program inside a handler, keeping the handled op as it is.
   */
  private def replaceAnnotationsHandler(handler: ExceptionHandler, annotations: List[LabeledAnnotation]): ExceptionHandler = {
    handler match {
      case DefaultHandler(p) => DefaultHandler(replaceAnnotations(p, annotations))
      case OpHandler(op, p) => OpHandler(op, replaceAnnotations(p, annotations))
    }
  }
}
