/*
 * Holds parsed but not yet type-checked specifications, with one case class for each kind of
 * specification under a sealed base. Every variant answers the same queries: its used
 * specifications, top-level type definitions and expressions, declared variables, procedure
 * declarations, theorems, axioms and procedure symbols. Later stages can therefore gather symbols
 * and types without matching on the kind. Variants built from a presignature collect their
 * expressions from the signature, axioms, theorems and declarations, then derive their top-level
 * types from both. Variants that hold theorems override the three-argument findBaseContract and
 * pass their own theorem list and subspecifications to the shared protected lookup.
 */
package kiv.parser

import kiv.basic._
import kiv.dataasm.DataASMParserActions._
import kiv.dataasm.Reduction
import kiv.expr.Expr
import kiv.lemmabase.ContractTheoremsPreSpecification
import kiv.signature.{Csignature, Opdef}
import kiv.spec._
import kiv.util.primitive._
import specsfct._

//Datatypes used for Presyntax
sealed abstract class PreSpecification extends ContractTheoremsPreSpecification {
  /**
   * Abstract queries that every variant must answer; a variant with no such content returns Nil
   * rather than leaving the member undefined.
   */
  def specifications: List[SpecAndLocation]
  def toplevelTypeDefs: List[TyCodef]
  def toplevelExprs: List[PreExpr]
  def toplevelDeclaredVariables: List[PreXov]
  /** the declarations of procedures (annotation and reduction declarations are not among them) */
  def declarations: List[PreDeclaration]
  def theorems: List[PreTheorem]
  def axioms: List[PreTheorem]
  def potentialProcedures: List[SymbolAndLocation]

  /**
   * Default to Nil, so variants that do not override these report no top-level types or operation
   * definitions.
   */
  def toplevelTypes: List[PreType] = Nil
  def toplevelOpdefs: List[Opdef] = Nil

  // looks the theorem up in the named subspecification, or else among the toplevel and the extra theorems
  protected def findBaseContract(baseContractName: StringAndLocation,
                                 specnameOpt: Option[StringAndLocation],
                                 toplevelTheorems: List[PreTheorem],
                                 extraTheorems: List[Theorem],
                                 subSpecs: List[Spec]): Theorem =
    // With a specification name, only the subspecifications are searched, and the toplevel and
    // extra theorems are ignored; without one, the search skips the subspecifications entirely.
    specnameOpt match {
      case Some(specname) =>
        val contractOpt = findTheoremSpecs(specname.str, baseContractName.str, subSpecs)
        contractOpt.getOrElse {
          // The error is reported at the location of the contract name, not of the specification
          // name.
          throw Typeerror("Cannot find theorem with name '" + baseContractName.str +
            "' in specification '" + specname.str + "'.", baseContractName.loc)
        }
      case None =>
        // Only the first toplevel theorem with that name is considered, and it is returned only if
        // it is a PreSeqTheorem. Any other kind, like no match at all, falls through to the extra
        // theorems. Example: if "foo" is a toplevel non-sequent theorem and also an extra theorem,
        // the extra one is returned.
        toplevelTheorems.find(_.theoremname.str == baseContractName.str) match {
          case Some(contract: PreSeqTheorem) => contract.toTheorem
          case _ => extraTheorems.find(_.theoremname == baseContractName.str) match {
            case Some(contract) => contract
            case None => throw Typeerror("Cannot find theorem with name '" + baseContractName.str +
              "' in current specification.", baseContractName.loc)
          }
        }
    }
}

/**
 * Groups the variants that carry a checked Csignature next to their presignature.
 */
sealed abstract class PreSpecificationWithCsignature extends PreSpecification {
  def csignature: Csignature
}

/**
 * Enrichment of the specifications in speclist by a new signature, axioms, theorems and
 * declarations.
 */
case class PreEnrichedSpecification(speclist: List[SpecAndLocation], speccomment: String, csignature: Csignature,
                                    presignature: PreSignature,
                                    cgenlist: List[Cgen], axiomlist: List[PreSeqTheorem], theoremlist: List[PreTheorem],
                                    decls: List[PreAnydeclaration]) extends PreSpecificationWithCsignature {
  override def specifications = speclist
  override def toplevelTypeDefs = presignature.tycodefs
  /**
   * Lazy, so the concatenation is built once on first use. The order is signature expressions,
   * then axioms, theorems and declarations, which toplevelTypes relies on when scanning for types.
   */
  override lazy val toplevelExprs: List[PreExpr] =
    presignature.toplevelExprs ++ axiomlist.flatMap(_.getAllPreExprs) ++ theoremlist.flatMap(_.getAllPreExprs) ++
      decls.flatMap(_.getAllPreExprs)
  override lazy val toplevelDeclaredVariables: List[PreXov] = presignature.vardeflist.map(_.toPreXov)
  /**
   * Keeps only the PreDeclaration entries of decls; every other PreAnydeclaration is dropped here.
   */
  override def declarations: List[PreDeclaration] = decls.collect { case decl: PreDeclaration => decl }
  /**
   * Axioms are counted as theorems too and come first, so a name lookup over this list finds an
   * axiom before a theorem of the same name.
   */
  override def theorems: List[PreTheorem] = axiomlist ++ theoremlist
  override def axioms: List[PreTheorem] = axiomlist
  override def potentialProcedures: List[SymbolAndLocation] = Nil
  /**
   * Merges the signature's own types with every type found in the top-level expressions through
   * detunion, instead of simply appending the two lists.
   */
  override lazy val toplevelTypes: List[PreType] =
    detunion(presignature.toplevelTypes, toplevelExprs.flatMap(_.getAllPreTypes))
  override def toplevelOpdefs: List[Opdef] = presignature.toplevelOpdefs
  override def findBaseContract(baseContractName: StringAndLocation, specnameOpt: Option[StringAndLocation],
                                extratheorems: List[Theorem]): Theorem =
    // The subspecifications are the specs of speclist with their locations stripped.
    findBaseContract(baseContractName, specnameOpt, axiomlist ++ theoremlist, extratheorems, speclist map (_.spec))
}

/**
 * Generic specification whose parameter and used specifications come from obj rather than from a
 * located list.
 */
case class PreGenericSpecification(speccomment: String, obj: PreSpec, csignature: Csignature, presignature: PreSignature,
                                   cgenlist: List[Cgen], axiomlist: List[PreSeqTheorem], theoremlist: List[PreTheorem],
                                   decllist: List[PreAnydeclaration]) extends PreSpecificationWithCsignature {
  /**
   * Reports no located specifications, although the contract lookup below still searches the specs
   * of obj.
   */
  override def specifications: List[SpecAndLocation] = Nil
  override def toplevelTypeDefs = presignature.tycodefs
  override lazy val toplevelExprs: List[PreExpr] =
    presignature.toplevelExprs ++ axiomlist.flatMap(_.getAllPreExprs) ++ theoremlist.flatMap(_.getAllPreExprs) ++
      decllist.flatMap(_.getAllPreExprs)
  override lazy val toplevelDeclaredVariables: List[PreXov] = presignature.vardeflist.map(_.toPreXov)
  override def declarations: List[PreDeclaration] = decllist.collect { case decl: PreDeclaration => decl }
  override def theorems: List[PreTheorem] = axiomlist ++ theoremlist
  override def axioms: List[PreTheorem] = axiomlist
  override def potentialProcedures: List[SymbolAndLocation] = Nil
  override lazy val toplevelTypes: List[PreType] =
    detunion(presignature.toplevelTypes, toplevelExprs.flatMap(_.getAllPreTypes))
  override def toplevelOpdefs: List[Opdef] = presignature.toplevelOpdefs
  override def findBaseContract(baseContractName: StringAndLocation, specnameOpt: Option[StringAndLocation],
                                extratheorems: List[Theorem]): Theorem =
    // Searches the main spec of obj first, followed by the rest of its specification list.
    findBaseContract(baseContractName, specnameOpt, axiomlist ++ theoremlist, extratheorems,
      obj.prespecspec :: obj.prespecspeclist)
}

/**
 * Instantiation of instspec, with paramspeclist as its parameters and actualspeclist as the actual
 * specifications, driven by premapping.
 */
case class PreInstantiatedSpecification(paramspeclist: List[SpecAndLocation], instspec: SpecAndLocation,
                                        actualspeclist: List[SpecAndLocation], speccomment: String,
                                        premapping: PreMapping) extends PreSpecification {
  def obj = instspec.spec
  /**
   * Order is parameters, then the instantiated spec, then the actual specifications.
   */
  override def specifications = paramspeclist ++ (instspec :: actualspeclist)
  override def toplevelTypeDefs: List[TyCodef] = Nil
  /**
   * Variable renamings give both the original and the new variable; for example, a Prevarren of x
   * to y gives List(x, y). Operation renamings give only the original operation. Any other
   * renaming adds nothing.
   */
  override lazy val toplevelExprs: List[PreExpr] = {
    val renexprs = premapping.presymrenlist flatMap {
      case pvren: Prevarren => List(pvren.prevari, pvren.renvar)
      case popren: Preopren => List(popren.preop)
      case pevren: Preextvarren => pevren.prevari :: pevren.renvars
      case peopren: Preextopren => List(peopren.preop)
      case _ => Nil
    }
    // Only variable maps add expressions: the mapped variable followed by its target variables.
    val mapexprs = premapping.presymmaplist flatMap {
      case pvmap: Prevarmap => pvmap.vari :: pvmap.mapvarlist
      case _ => Nil
    }
    renexprs ++ mapexprs
  }
  override def toplevelDeclaredVariables: List[PreXov] = Nil
  override def declarations: List[PreDeclaration] = Nil
  override def theorems: List[PreTheorem] = Nil
  override def axioms: List[PreTheorem] = Nil
  /**
   * Each procedure renaming gives two symbols, the original procedure and the renamed one, each
   * with its own location. This lets later checks treat both names as procedure candidates.
   */
  override lazy val potentialProcedures: List[SymbolAndLocation] =
    premapping.presymrenlist.flatMap {
      case Preprocren(oproc, oloc, rprocsym, rloc) => SymbolAndLocation(oproc.procsym, oloc) :: SymbolAndLocation(rprocsym, rloc) :: Nil
      case _ => Nil
    }
  /**
   * Operation and combined maps add their optional type only when present. A sort map adds the
   * source sort as a PreSort followed by its target types. Unlike the presignature variants, no
   * detunion is applied, so duplicates may remain.
   */
  override lazy val toplevelTypes: List[PreType] = premapping.presymmaplist flatMap {
    case pvpmap: Preopvarprocmap => pvpmap.optionalpretype.toList
    case popmap: Preopmap => popmap.optionalpretype.toList
    case pmap: Presortmap => PreSort(SymbolAndLocation(pmap.sortsym, pmap.sortloc))::pmap.mappretypelist
    case _ => Nil
  }
}

/**
 * Actualization of spec by speclist, described only by the renaming list.
 */
case class PreActualizedSpecification(spec: SpecAndLocation, speclist: List[SpecAndLocation], speccomment: String,
                                      list: List[PreSymren]) extends PreSpecification {
  override def specifications = spec :: speclist
  override def toplevelTypeDefs: List[TyCodef] = Nil
  /**
   * Extracts renamed symbols exactly as the instantiated variant does for its renamings, but
   * straight from list with no mapping part.
   */
  override lazy val toplevelExprs: List[PreExpr] = list.flatMap {
    case pvren: Prevarren => List(pvren.prevari, pvren.renvar)
    case popren: Preopren => List(popren.preop)
    case pevren: Preextvarren => pevren.prevari :: pevren.renvars
    case peopren: Preextopren => List(peopren.preop)
    case _ => Nil
  }
  override def toplevelDeclaredVariables: List[PreXov] = Nil
  override def declarations: List[PreDeclaration] = Nil
  override def theorems: List[PreTheorem] = Nil
  override def axioms: List[PreTheorem] = Nil
  override lazy val potentialProcedures: List[SymbolAndLocation] =
    list.flatMap {
      case Preprocren(oproc, oloc, rprocsym, rloc) =>
        SymbolAndLocation(oproc.procsym, oloc) :: SymbolAndLocation(rprocsym, rloc) :: Nil
      case _ => Nil
    }
  /**
   * Each sort renaming gives the original sort as a PreSort followed by the type it is renamed to.
   */
  override lazy val toplevelTypes: List[PreType] = list.flatMap {
    case Presortren(pretyco, renpretype) => List(PreSort(pretyco.pretycosymloc), renpretype)
    case _ => Nil
  }
}

/**
 * Renaming of an already built Spec. Every query returns Nil, and the inherited toplevelTypes and
 * toplevelOpdefs also stay Nil.
 */
case class PreRenamedSpecification(obj: Spec, speccomment: String, list: List[PreSymren]) extends PreSpecification {
  override def specifications: List[SpecAndLocation] = Nil
  override def toplevelTypeDefs: List[TyCodef] = Nil
  override def toplevelExprs: List[PreExpr] = Nil
  override def toplevelDeclaredVariables: List[PreXov] = Nil
  override def declarations: List[PreDeclaration] = Nil
  override def theorems: List[PreTheorem] = Nil
  override def axioms: List[PreTheorem] = Nil
  override def potentialProcedures: List[SymbolAndLocation] = Nil
}

/**
 * The subspecifications are plain Specs without locations, so specifications reports Nil while the
 * contract lookup still searches speclist.
 */
case class PreComplexSpecification(speccomment: String, extint: List[Boolean],
                                   speclist: List[Spec], csignature: Csignature, presignature: PreSignature,
                                   cgenlist: List[Cgen], axiomlist: List[PreSeqTheorem], theoremlist: List[PreTheorem],
                                   decls: List[PreAnydeclaration]) extends PreSpecificationWithCsignature {
  /**
   * Nil because speclist carries no locations to pair with the specs.
   */
  override def specifications: List[SpecAndLocation] = Nil
  override def toplevelTypeDefs = presignature.tycodefs
  override lazy val toplevelExprs: List[PreExpr] =
    presignature.toplevelExprs ++ axiomlist.flatMap(_.getAllPreExprs) ++ theoremlist.flatMap(_.getAllPreExprs) ++
      decls.flatMap(_.getAllPreExprs)
  override lazy val toplevelDeclaredVariables: List[PreXov] = presignature.vardeflist.map(_.toPreXov)
  override def declarations: List[PreDeclaration] = decls.collect { case decl: PreDeclaration => decl }
  override def theorems: List[PreTheorem] = axiomlist ++ theoremlist
  override def axioms: List[PreTheorem] = axiomlist
  override def potentialProcedures: List[SymbolAndLocation] = Nil
  override lazy val toplevelTypes: List[PreType] =
    detunion(presignature.toplevelTypes, toplevelExprs.flatMap(_.getAllPreTypes))
  override def toplevelOpdefs: List[Opdef] = presignature.toplevelOpdefs
  override def findBaseContract(baseContractName: StringAndLocation, specnameOpt: Option[StringAndLocation],
                                extratheorems: List[Theorem]): Theorem =
    findBaseContract(baseContractName, specnameOpt, axiomlist ++ theoremlist, extratheorems, speclist)
}

/**
 * Specification made only of sequent theorems over a signature, with no axioms, declarations or
 * contract lookup override.
 */
case class PreRuleSpecification(speccomment: String, speclist: List[SpecAndLocation],
                                csignature: Csignature, presignature: PreSignature,
                                theoremlist: List[PreSeqTheorem]) extends PreSpecificationWithCsignature {
  override def specifications = speclist
  override def toplevelTypeDefs = presignature.tycodefs
  /**
   * Only signature expressions are collected; the theorems' own expressions are not, and
   * toplevelTypes keeps its Nil default.
   */
  override lazy val toplevelExprs = presignature.toplevelExprs
  override lazy val toplevelDeclaredVariables: List[PreXov] = presignature.vardeflist.map(_.toPreXov)
  override def declarations: List[PreDeclaration] = Nil
  /**
   * Every theorem is listed as a theorem and none as an axiom.
   */
  override def theorems: List[PreTheorem] = theoremlist
  override def axioms: List[PreTheorem] = Nil
  override def potentialProcedures: List[SymbolAndLocation] = Nil
}

/**
 * Data ASM specification whose state, ghost state, optional thread id, ASM type and crash
 * specification all feed the top-level expressions.
 */
case class PreDataASMSpecification(asmname : SymbolAndLocation, speclist: List[SpecAndLocation], speccomment: String, csignature: Csignature,
                                   presignature: PreSignature, axiomlist: List[PreSeqTheorem], theoremlist: List[PreTheorem],
                                   options : List[DataASMOption], statevars : List[PreAnyXov], ghoststatevars : List[PreAnyXov],
                                   threadid : Option[PreAnyXov], dataasmtype : PreDataASMType, crashspec : PreCrashSpecification,
                                   decls : List[PreOperationDeclaration]) extends PreSpecificationWithCsignature {
  override def specifications = speclist
  override def toplevelTypeDefs = presignature.tycodefs
  override lazy val toplevelExprs: List[PreExpr] =
    // The synced predicate, re-execution restriction and crash predicate are each optional and add
    // an entry only when present. The thread id likewise adds one only when it is defined.
    presignature.toplevelExprs ++ statevars ++ ghoststatevars ++ threadid.toList ++ dataasmtype.toplevelExprs ++
      crashspec.syncedpred.toList ++ crashspec.reexecrestriction.toList ++ crashspec.crashpred.toList ++ axiomlist.flatMap(_.getAllPreExprs) ++
      theoremlist.flatMap(_.getAllPreExprs) ++ decls.flatMap(_.getAllPreExprs)
  override lazy val toplevelDeclaredVariables: List[PreXov] = presignature.vardeflist.map(_.toPreXov)
  /**
   * All operation declarations are returned unfiltered, unlike the variants that collect only
   * PreDeclaration entries.
   */
  override def declarations: List[PreDeclaration] = decls
  override lazy val theorems: List[PreTheorem] = axiomlist ++ theoremlist
  override def axioms: List[PreTheorem] = axiomlist
  override def potentialProcedures: List[SymbolAndLocation] = Nil
  override lazy val toplevelTypes: List[PreType] =
    detunion(presignature.toplevelTypes, toplevelExprs.flatMap(_.getAllPreTypes))
  override def toplevelOpdefs: List[Opdef] = presignature.toplevelOpdefs
  override def findBaseContract(baseContractName: StringAndLocation, specnameOpt: Option[StringAndLocation],
                                extratheorems: List[Theorem]): Theorem =
    findBaseContract(baseContractName, specnameOpt, axiomlist ++ theoremlist, extratheorems, speclist map (_.spec))
}

/**
 * Automaton specification with state variables, a required thread id, labelled invariants and an
 * optional rely condition.
 */
case class PreAutomatonSpecification(speclist: List[SpecAndLocation], speccomment: String, csignature: Csignature,
                                     presignature: PreSignature,
                                     cgenlist: List[Cgen], axiomlist: List[PreSeqTheorem], theoremlist: List[PreTheorem],
                                     options : List[AutomatonOption], statevars : List[PreAnyXov], threadid : PreAnyXov,
                                     init : Expr, decls : List[PreLabOperationDeclaration],
                                     labinvariants : List[(List[String],PreExpr)], optrely : Option[PreExpr]) extends PreSpecificationWithCsignature {
  override def specifications = speclist
  override def toplevelTypeDefs = presignature.tycodefs
  override lazy val toplevelExprs: List[PreExpr] =
    // The thread id is always first. Of each labelled invariant only the expression is kept, and
    // its label list is dropped. init is already an Expr and is not collected.
    threadid ::
      (presignature.toplevelExprs ++ statevars ++ labinvariants.map(_._2) ++ optrely.toList ++ axiomlist.flatMap(_.getAllPreExprs) ++
      theoremlist.flatMap(_.getAllPreExprs) ++ decls.flatMap(_.getAllPreExprs))
  override lazy val toplevelDeclaredVariables: List[PreXov] = presignature.vardeflist.map(_.toPreXov)
  override def declarations: List[PreDeclaration] = decls
  override lazy val theorems: List[PreTheorem] = axiomlist ++ theoremlist
  override def axioms: List[PreTheorem] = axiomlist
  override def potentialProcedures: List[SymbolAndLocation] = Nil
  override lazy val toplevelTypes: List[PreType] =
    detunion(presignature.toplevelTypes, toplevelExprs.flatMap(_.getAllPreTypes))
  override def toplevelOpdefs: List[Opdef] = presignature.toplevelOpdefs
}

/**
 * Automaton generator: the automaton fields plus ghost state and special actions and labels. Only
 * the ghost state adds to the expressions.
 */
case class PreAutomatonGenerator(speclist: List[SpecAndLocation], speccomment: String, csignature: Csignature,
                                 presignature: PreSignature,
                                 cgenlist: List[Cgen], axiomlist: List[PreSeqTheorem], theoremlist: List[PreTheorem],
                                 options : List[AutomatonOption], statevars : List[PreAnyXov], ghoststate : List[PreAnyXov],
                                 threadid : PreAnyXov,
                                 specialActions : List[PreConstructorDef], specialLabels : List[String],
                                 init : Expr, decls : List[PreLabOperationDeclaration],
                                 labinvariants : List[(List[String],PreExpr)], optrely : Option[PreExpr]) extends PreSpecificationWithCsignature {
  override def specifications = speclist
  override def toplevelTypeDefs = presignature.tycodefs
  override lazy val toplevelExprs: List[PreExpr] =
    // Same as the automaton ordering, with the ghost state inserted after the state variables.
    threadid ::
      (presignature.toplevelExprs ++ statevars ++ ghoststate ++ labinvariants.map(_._2) ++ optrely.toList ++
      axiomlist.flatMap(_.getAllPreExprs) ++ theoremlist.flatMap(_.getAllPreExprs) ++ decls.flatMap(_.getAllPreExprs))
  override lazy val toplevelDeclaredVariables: List[PreXov] = presignature.vardeflist.map(_.toPreXov)
  override def declarations: List[PreDeclaration] = decls
  override lazy val theorems: List[PreTheorem] = axiomlist ++ theoremlist
  override def axioms: List[PreTheorem] = axiomlist
  override def potentialProcedures: List[SymbolAndLocation] = Nil
  override lazy val toplevelTypes: List[PreType] =
    detunion(presignature.toplevelTypes, toplevelExprs.flatMap(_.getAllPreTypes))
  override def toplevelOpdefs: List[Opdef] = presignature.toplevelOpdefs
}

/**
 * Result of a data ASM reduction, carrying only its name, used specifications and ASM type.
 */
case class PreReducedDataASMSpecification(asmname: Symbol, speclist: List[SpecAndLocation],
                                          dataasmtype: PreDataASMType) extends PreSpecification {
  override def specifications = speclist
  override def toplevelTypeDefs: List[TyCodef] = Nil
  /**
   * Only the ASM type's expressions are collected, and toplevelTypes keeps its Nil default even
   * though these expressions exist.
   */
  override lazy val toplevelExprs: List[PreExpr] = dataasmtype.toplevelExprs
  override def toplevelDeclaredVariables: List[PreXov] = Nil
  override def theorems: List[PreTheorem] = Nil
  override def axioms: List[PreTheorem] = Nil
  override def declarations: List[PreDeclaration] = Nil
  override def potentialProcedures: List[SymbolAndLocation] = Nil
}

/**
 * Refinement of exportspec by importspec. It holds procedure mappings, an abstraction and an
 * optional internal equivalence, each pairing an Expr with a PreExpr.
 */
case class PreDataASMRefinementSpecification(exportspec : SpecAndLocation, importspec : SpecAndLocation, usedspeclist: List[SpecAndLocation],
                                             comment : String, procmappings : List[ProcOrProgMapping], abs : (Expr,PreExpr),
                                             internalequivalence : Option[(Expr,PreExpr)],
                                             theoremlist: List[PreTheorem]) extends PreSpecification {
  /**
   * Order is the export spec, then the import spec, then the used specifications.
   */
  override def specifications = exportspec :: importspec :: usedspeclist
  override def toplevelTypeDefs: List[TyCodef] = Nil
  /**
   * Only the PreExpr half of the abstraction and of the equivalence is collected. The abstraction
   * always comes first, and the equivalence is added only when present.
   */
  override lazy val toplevelExprs: List[PreExpr] = abs._2 :: (internalequivalence.map(_._2).toList ++ theoremlist.flatMap(_.getAllPreExprs))
  override def toplevelDeclaredVariables: List[PreXov] = Nil
  override def declarations: List[PreDeclaration] = Nil
  override def theorems: List[PreTheorem] = theoremlist
  override def axioms: List[PreTheorem] = Nil
  override def potentialProcedures: List[SymbolAndLocation] = Nil
  /**
   * Types are gathered straight from the expressions without detunion, so a type used twice
   * appears twice.
   */
  override lazy val toplevelTypes: List[PreType] = toplevelExprs.flatMap(_.getAllPreTypes)
  override def findBaseContract(baseContractName: StringAndLocation, specnameOpt: Option[StringAndLocation],
                                extratheorems: List[Theorem]): Theorem =
    // Only the theorem list is searched at top level, and the subspecification search covers
    // export, import and used specs in that order.
    findBaseContract(baseContractName, specnameOpt, theoremlist, extratheorems, List(exportspec.spec, importspec.spec) ++ usedspeclist.map(_.spec))
}

/**
 * Data ASM reduction. Its inlined calls and reductions are held but not exposed through any query,
 * all of which return Nil.
 */
case class PreDataASMReductionSpecification(speclist: List[SpecAndLocation],
                                            inlinecalls : List[PreProc], reductionlist: List[Reduction]) extends PreSpecification {
  override def specifications = speclist
  override def toplevelTypeDefs: List[TyCodef] = Nil
  override def toplevelExprs: List[PreExpr] = Nil
  override def toplevelDeclaredVariables: List[PreXov] = Nil
  override def declarations: List[PreDeclaration] = Nil
  override def theorems: List[PreTheorem] = Nil
  override def axioms: List[PreTheorem] = Nil
  override def potentialProcedures: List[SymbolAndLocation] = Nil
}
