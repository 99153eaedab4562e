package kiv.spec

import kiv.expr._
import kiv.prog._
import kiv.printer.{Prepobj, Prepenv}
import kiv.proof.Seq
import kiv.signature.{Signature, Anycsignature}
import kiv.util.ScalaExtensions._

case class Dataasmspec(name: Option[Symbol],
                            override val speclist: List[Spec],
                            override val csignature: Anycsignature,
                            override val axiomlist: List[Theorem],
                            override val statevarlist: List[Xov],
                            override val initpred: Expr,
                            invariants: List[Theorem],
                            override val decllist: List[Anydeclaration],
                            override val speccomment: String,
                            override val obligations: List[Theorem],
                            override val freeaxiomlist: List[Theorem],
                            override val specparamsignature: Signature,
                            override val specparamaxioms: List[Seq],
                            override val specparamdecls: List[Anydeclaration],
                            override val specsignature: Signature,
                            override val specaxioms: List[Seq],
                            override val specdecls: List[Anydeclaration]) extends Spec {

  /** Returns true if the spec is a #Dataasmspec */
  override def dataasmspecp = true

  /** This kind stores only an optional ASM name and no specification name; renaming leaves it as it is. */
  override def specname: String = name.map(_.name).getOrElse("")
  override def setSpecname(specname: String): Spec = this
  /** A data ASM adds no generation principles of its own: those of the specifications it is built on. */
  override def specgens: List[Gen] = datasortgens.specgens_of(speclist, Nil)

  /**
   * Own state variables come first, then those of the direct submachines; the lists are joined
   * without removing duplicates.
   */
  def allstatevarlist = statevarlist ++ substatevars
  /**
   * Takes each submachine's statevarlist, not its allstatevarlist, so state variables of machines
   * nested two or more levels deep are left out.
   */
  def substatevars = submachines.flatMap(_.statevarlist)
  /**
   * Only the entries of speclist that are themselves Dataasmspecs count as submachines.
   */
  def submachines = speclist.filterType[Dataasmspec]

  override def prep(container: Any, pos: Int, pe: Prepenv): Prepobj = pe.prep_dataasmspec(container, pos, this)

}
