package kiv.project

import kiv.spec.Spec
import kiv.spec.checkinstspec
import kiv.module.moduleconstrs
import kiv.module.Module
import kiv.module.checkmodule

trait DevreloadModule {
  self: Module =>

  /* Starting from an existing module and a new import spec and export spec
   creates a new module. */
  def construct_new_dlmodule_from_old(ispec: Spec, espec: Spec): Module = {
    // Keeps the old refinement and the old implementation's declarations and procedure and
    // variable comments; only the import spec under the implementation is replaced.
    val oldimpl = implementation
    val oldimplspec = oldimpl.implspec
    /* !!!!!!!!!!!!!!!!!!! perhaps changes in ispec have to updated here too */
    val newimplspec = moduleconstrs.mkimplspec(ispec, oldimplspec.proccommentlist, oldimplspec.varcommentlist)
    val newimpl = moduleconstrs.mkimplementation(newimplspec, oldimpl.impldecllist)
    checkmodule.mkdlmodule(espec, refinement, newimpl)
  }

  def construct_new_holmodule_from_old(ispec: Spec, espec: Spec): Module = {
    val oldmodspec = modulespec
    // Takes the old implementation spec as the first actual spec, which throws on an empty list.
    // Its signature, declarations and comment, and the old mapping, carry over; only ispec and
    // espec are new.
    val oldimplspec = oldmodspec.actualspeclist.head
    /* !!!!!!!!!!!!!!!!!!! perhaps changes in ispec have to updated here too */
    val newimplspec = kiv.spec.generate.mkenrichedspec(List(ispec), oldimplspec.csignature, Nil, Nil,
                                                       oldimplspec.decllist, oldimplspec.speccomment)
    /* espec could have been changed, perhaps also mapping */
    val newmodspec = checkinstspec.mkinstantiatedspec(Nil, espec, List(newimplspec), oldmodspec.mapping,
                                                      oldmodspec.speccomment)
    checkmodule.mkholmodule(newmodspec)
  }

  /* Reconstruct module from oldmod (which knows also the ispec from which one can get e.g.
     axdefs and fndefs) and all new parts: espec, ispec, and perhaps comment changes */
  def construct_new_module_from_old(ispec: Spec, espec: Spec): Module = 
    // dlmodulep decides which kind of module is rebuilt.
    if (dlmodulep) construct_new_dlmodule_from_old(ispec, espec)
    else construct_new_holmodule_from_old(ispec, espec)

}
