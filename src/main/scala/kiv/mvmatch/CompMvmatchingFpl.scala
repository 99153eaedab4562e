/*
 * Compiles an Fpl pattern into a function that matches a concrete Fpl and extends the matcher
 * list, built by comp_matchmv_map from matchers for value, var and procedure parameters, in that
 * order.
 */
package kiv.mvmatch

import kiv.prog._

trait CompMvmatchingFpl { self: Fpl =>

 def comp_matchmv:(Fpl,List[Mvmatch])=>List[Mvmatch] = compmvmatching.comp_matchmv_map(List(compmvmatching.cmatchf_fvalueparams _,
                                                                                              compmvmatching.cmatchf_fvarparams _,
                                                                                              compmvmatching.cmatchf_fprocparams _))(self)
}
