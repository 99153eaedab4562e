package kiv.spec

import kiv.basic.Sym
import kiv.expr.{Outfixsym, Type}
import kiv.printer.prettyprint.lformat
import kiv.signature.Signature

/** the checks of instantiated specifications and of the priorities of renamed operations */
object checkinstspec {

  /**
   * The errors of an operation symbol with arity argument sorts and priority prio: 0 and 16 are
   * allowed always, -1..1 for unary operations, -15..15 for binary ones, and 2 for operations with
   * more than one argument whose symbol starts with an outfix character.
   */
  def check_infix(sym: Sym, arity: Int, prio: Int): List[String] =
    if (prio == 0 || prio == 16 ||
        (arity == 1 && -2 < prio && prio < 2) ||
        (arity == 2 && -16 < prio && prio < 16) ||
        (arity > 1 && prio == 2 && sym.symstring.nonEmpty && Outfixsym.outfixchars.contains(sym.symstring.charAt(0))))
      Nil
    else List(lformat("Incorrect infix declaration of ~A with ~A arguments and priority ~A.", sym, arity, prio))

  /**
   * The errors of an instantiation of parameterizedspec with the actual specifications through
   * mapping: the parameter specifications must lie below the parameterized specification, every
   * mapped symbol must belong to the parameter of the parameterized specification, the images of
   * the renamings must belong to the actual signature, and every parameter sort or operation that
   * is not mapped must be in the actual signature or in a parameter specification.
   * premapping is the parsed mapping (None for a mapping not made by the parser).
   */
  def check_instantiatedspec[P](parameterspeclist: List[Spec], parameterizedspec: Spec, actualspeclist: List[Spec],
                                mapping: Mapping, premapping: Option[P]): List[String] = {
    // without parameter specifications the whole parameterized specification is instantiated (a module's export)
    val paramsig = if (parameterspeclist.isEmpty) parameterizedspec.specsignature else parameterizedspec.specparamsignature
    val actsig = actualspeclist.foldLeft(Signature.empty_signature)((sig, sp) => sig.rawsignature_union(sp.specsignature))
    val keptsig = parameterspeclist.foldLeft(Signature.empty_signature)((sig, sp) => sig.rawsignature_union(sp.specsignature))
    val notbelow = parameterspeclist.filterNot(_.subspecp(parameterizedspec).getOrElse(false))
      .map(sp => lformat("Parameter specification ~A is not a subspecification of ~A.", sp.specname, parameterizedspec.specname))
    val ren_errs = mapping.symrenlist.flatMap {
      case Sortren(so, rso, _) =>
        (if (paramsig.sortlist.contains(so)) Nil else List(lformat("Sort ~A is mapped but no parameter sort.", so))) :::
          (if (rso.sorts_of_type.forall(actsig.sortlist.contains)) Nil else List(lformat("Sort ~A is mapped to ~A, which is no actual sort.", so, rso)))
      case Opren(op, rop, _) =>
        (if (paramsig.oplist.contains(op) || paramsig.poplist.contains(op)) Nil else List(lformat("Operation ~A is mapped but no parameter operation.", op))) :::
          (if (!rop.opp || actsig.oplist.contains(rop) || actsig.poplist.contains(rop)) Nil
           else List(lformat("Operation ~A is mapped to ~A, which is no actual operation.", op, rop)))
      case Procren(proc, rproc, _) =>
        (if (paramsig.proclist.contains(proc)) Nil else List(lformat("Procedure ~A is mapped but no parameter procedure.", proc))) :::
          (if (actsig.proclist.contains(rproc)) Nil else List(lformat("Procedure ~A is mapped to ~A, which is no actual procedure.", proc, rproc)))
      case Varren(_, _, _) => Nil
      case Extopren(op, _, _) =>
        if (paramsig.oplist.contains(op) || paramsig.poplist.contains(op)) Nil else List(lformat("Operation ~A is mapped but no parameter operation.", op))
      case Extvarren(_, _, _) => Nil
    }
    val map_errs = mapping.extsymmaplist.flatMap {
      case sm: Sortmap =>
        if (paramsig.sortlist.contains(sm.sort)) Nil else List(lformat("Sort ~A is mapped but no parameter sort.", sm.sort))
      case om: Opmap =>
        if (paramsig.oplist.contains(om.op) || paramsig.poplist.contains(om.op)) Nil
        else List(lformat("Operation ~A is mapped but no parameter operation.", om.op))
      case pm: Procmap =>
        if (paramsig.proclist.contains(pm.proc)) Nil else List(lformat("Procedure ~A is mapped but no parameter procedure.", pm.proc))
      case _ => Nil
    }
    val mappedsorts: List[Type] = mapping.symrenlist.collect { case Sortren(so, _, _) => so } ::: mapping.sortmaplist.map(_.sort)
    val mappedops = mapping.symrenlist.collect { case Opren(op, _, _) => op; case Extopren(op, _, _) => op } ::: mapping.opmaplist.map(_.op)
    val unmapped_sorts = paramsig.sortlist.filterNot(so => mappedsorts.contains(so) || actsig.sortlist.contains(so) || keptsig.sortlist.contains(so))
      .map(so => lformat("Parameter sort ~A is neither mapped nor an actual sort.", so))
    val unmapped_ops = paramsig.oplist.filterNot(op => mappedops.contains(op) || actsig.oplist.contains(op) || keptsig.oplist.contains(op))
      .map(op => lformat("Parameter operation ~A is neither mapped nor an actual operation.", op))
    notbelow ::: ren_errs ::: map_errs ::: unmapped_sorts ::: unmapped_ops
  }

  /** the instantiation of parameterizedspec (with parameter specifications parameterspeclist) by the actual specifications */
  def mkinstantiatedspec(specname: String, parameterspeclist: List[Spec], parameterizedspec: Spec,
                         actualspeclist: List[Spec], mapping: Mapping, speccomment: String): Spec =
    Instspecconstr.mkinstantiatedspec(specname, parameterspeclist, parameterizedspec, actualspeclist, mapping, speccomment)

  /** as above, for an instantiation without name */
  def mkinstantiatedspec(parameterspeclist: List[Spec], parameterizedspec: Spec, actualspeclist: List[Spec],
                         mapping: Mapping, speccomment: String): Spec =
    mkinstantiatedspec("", parameterspeclist, parameterizedspec, actualspeclist, mapping, speccomment)
}
