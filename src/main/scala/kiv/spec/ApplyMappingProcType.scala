/*
 * Maps the types of a procedure's value, var and out parameters and its result type, either
 * through an HMapping or through a list of sort maps. Each parameter list goes through smapcan.
 * The result type may map to several types, which mktupty joins into one.
 */
package kiv.spec

import kiv.expr._
import kiv.prog._
import kiv.spec.applymapping._

import kiv.util.primitive._

trait ApplyMappingProcType { this: ProcType =>
  def ap_hmap(hmap : HMapping) : ProcType = {
    val mapmvaluepms = smapcan(((x : Type) => x.ap_hmap(hmap)), mvalueparams)
    val mapmvarpms = smapcan(((x : Type) => x.ap_hmap(hmap)), mvarparams)
    val mapmoutpms = smapcan(((x : Type) => x.ap_hmap(hmap)), moutparams)
    val mapresty = Type.mktupty(resulttype.ap_hmap(hmap))
    // Returns this when every mapped part is the same object as before; otherwise it builds a new
    // ProcType.
    if((mvalueparams eq mapmvaluepms) && (mvarparams eq mapmvarpms) && (moutparams eq mapmoutpms) && (resulttype eq mapresty)) this
    else ProcType(mapmvaluepms, mapmvarpms, mapmoutpms, mapresty) }

  def ap_mapping(symmaplist : List[kiv.spec.Sortmap]) : ProcType = {
    val mapmvaluepms = smapcan(((x : Type) => x.ap_mapping(symmaplist)), mvalueparams)
    val mapmvarpms = smapcan(((x : Type) => x.ap_mapping(symmaplist)), mvarparams)
    val mapmoutpms = smapcan(((x : Type) => x.ap_mapping(symmaplist)), moutparams)
    val mapresty = Type.mktupty(resulttype.ap_mapping(symmaplist))
    if((mvalueparams eq mapmvaluepms) && (mvarparams eq mapmvarpms) && (moutparams eq mapmoutpms) && (resulttype eq mapresty)) this
    else ProcType(mapmvaluepms, mapmvarpms, mapmoutpms, mapresty) }
}
