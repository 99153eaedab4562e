/*
 * Compiles an Apl pattern into a function that matches a concrete Apl and extends the matcher
 * list, built by comp_matchmv_map from matchers for value, var and procedure parameters, in that
 * order.
 */
package kiv.mvmatch

import kiv.prog._

trait CompMvmatchingApl { self: Apl =>

 def comp_matchmv:(Apl,List[Mvmatch])=>List[Mvmatch] = compmvmatching.comp_matchmv_map(List(compmvmatching.cmatchf_avalueparams _,
                                                                                              compmvmatching.cmatchf_avarparams _,
                                                                                              compmvmatching.cmatchf_aprocparams _))(self)

}
