/*
 * Applies an Mvmatch substitution to each of the ten list parts of an Mvcontainer, each through
 * the apply_mvsubst of its element type. The container is rebuilt only when some part comes back
 * as a different object.
 */
package kiv.mvmatch

import kiv.prog._
import kiv.expr._

trait ApplySubstRuleargsModspecMvcontainer {
  self: Mvcontainer =>

  def apply_mvsubst(subst : List[Mvmatch]) : Mvcontainer = {
    // Each non-expression part uses the generic list helper with a lambda that calls the element's
    // own apply_mvsubst. The formula and term parts use the expression-list helper instead.
    val new_flpart = applysubst.apply_mvsubst_list(flpart, subst, {(x : Fl, s : List[Mvmatch]) => x.apply_mvsubst(s)} : ((Fl, List[Mvmatch]) => Fl))
    val new_fmapart = applysubst.apply_mvsubst_exprlist(fmapart, subst)
    val new_vlpart = applysubst.apply_mvsubst_list(vlpart, subst, {(x : Vl, s : List[Mvmatch]) => x.apply_mvsubst(s)} : ((Vl, List[Mvmatch]) => Vl))
    val new_parasgpart = applysubst.apply_mvsubst_list(parasgpart, subst, {(x : Prog, s : List[Mvmatch]) => x.apply_mvsubst(s)} : ((Prog, List[Mvmatch]) => Prog))
    val new_progpart = applysubst.apply_mvsubst_list(progpart, subst, {(x : Prog, s : List[Mvmatch]) => x.apply_mvsubst(s)} : ((Prog, List[Mvmatch]) => Prog))
    val new_vdlpart = applysubst.apply_mvsubst_list(vdlpart, subst, {(x : Vdl, s : List[Mvmatch]) => x.apply_mvsubst(s)} : ((Vdl, List[Mvmatch]) => Vdl))
    val new_pdlpart = applysubst.apply_mvsubst_list(pdlpart, subst, {(x : Pdl, s : List[Mvmatch]) => x.apply_mvsubst(s)} : ((Pdl, List[Mvmatch]) => Pdl))
    val new_procdeclpart = applysubst.apply_mvsubst_list(procdeclpart, subst, {(x : Procdecl, s : List[Mvmatch]) => x.apply_mvsubst(s)} : ((Procdecl, List[Mvmatch]) => Procdecl))
    val new_abstractionpart = applysubst.apply_mvsubst_list(abstractionpart, subst, {(x : Abstraction, s : List[Mvmatch]) => x.apply_mvsubst(s)} : ((Abstraction, List[Mvmatch]) => Abstraction))
    val new_termpart = applysubst.apply_mvsubst_exprlist(termpart, subst)
    // All ten reference checks must hold to return this. A change to a single element of progpart,
    // say, yields a new container whose other nine parts are the original lists.
    if (  (flpart eq new_flpart)  &&  (fmapart eq new_fmapart)  &&  (vlpart eq new_vlpart)  &&  (parasgpart eq new_parasgpart)  &&  (progpart eq new_progpart)  &&  (vdlpart eq new_vdlpart)  &&  (pdlpart eq new_pdlpart)  &&  (procdeclpart eq new_procdeclpart)  &&  (abstractionpart eq new_abstractionpart)  &&  (termpart eq new_termpart) )     this
    else     Mvcontainer(new_flpart, new_fmapart, new_vlpart, new_parasgpart, new_progpart, new_vdlpart, new_pdlpart, new_procdeclpart, new_abstractionpart, new_termpart)
  }

}
