package kiv.tl

import scala.collection.immutable.List
import kiv.tl.genrule._
import kiv.util.basicfuns._
import kiv.util.Hashval

object rgboxdia {
  // Each anonfunN below wraps a rule: the state is mapped down by the lemma,
  // the wrapped rule is applied, and each result is mapped back up.
  def anonfun1(rule:Tlrule[Tlseq, Tlseq]): Tlrule[Tlseq, Tlseq] =
              // Every wrapper up to anonfun8 has an empty name and hashval_none, so the lemma they
              // map through does not show up in either.
              r_make("",
    (state : Tlstate[Tlseq]) => {
       // The wrapped rule sees only the mapped-down state, while the original state stays captured
       // for mapping each result back up.
       val opts = rule.r_func(rg_box_lem10.prims_downfun(state)) 
       if(opts.isEmpty) {
    	 // If the wrapped rule offers no options, this wrapper fails instead of returning an empty
    	 // list, so callers never see an empty result.
    	 throw fail 
       } else {
         // Mapping back is deferred into the thunk. It runs only when a caller forces that option,
         // and it forces the wrapped rule's own thunk first. Option names pass through unchanged.
         opts.map(opt => (opt._1,(() => rg_box_lem10.prims_upfun(state, opt._2()))))
       }
      },
      Hashval.hashval_none)
  

  def anonfun2(rule:Tlrule[Tlseq, Tlseq]): Tlrule[Tlseq, Tlseq] =
              r_make("",
    (state : Tlstate[Tlseq]) => {
       val opts = rule.r_func(rg_dia_lem10.prims_downfun(state)) 
       if(opts.isEmpty) {
    	 throw fail 
       } else {
         opts.map(opt => (opt._1,(() => rg_dia_lem10.prims_upfun(state, opt._2()))))
       }
      },
      Hashval.hashval_none)
  

  def anonfun3(rule:Tlrule[Tlseq, Tlseq]): Tlrule[Tlseq, Tlseq] =
              r_make("",
    (state : Tlstate[Tlseq]) => {
       val opts = rule.r_func(rg_box_lem20.prims_downfun(state)) 
       if(opts.isEmpty) {
    	 throw fail 
       } else {
         opts.map(opt => (opt._1,(() => rg_box_lem20.prims_upfun(state, opt._2()))))
       }
      },
      Hashval.hashval_none)
  

  def anonfun4(rule:Tlrule[Tlseq, Tlseq]): Tlrule[Tlseq, Tlseq] =
              r_make("",
    (state : Tlstate[Tlseq]) => {
       val opts = rule.r_func(rg_dia_lem20.prims_downfun(state)) 
       if(opts.isEmpty) {
    	 throw fail 
       } else {
         opts.map(opt => (opt._1,(() => rg_dia_lem20.prims_upfun(state, opt._2()))))
       }
      },
      Hashval.hashval_none)
  

  def anonfun5(rule:Tlrule[Tlseq, Tlseq]): Tlrule[Tlseq, Tlseq] =
              r_make("",
    (state : Tlstate[Tlseq]) => {
       val opts = rule.r_func(rg_box_lem40.prims_downfun(state)) 
       if(opts.isEmpty) {
    	 throw fail 
       } else {
         opts.map(opt => (opt._1,(() => rg_box_lem40.prims_upfun(state, opt._2()))))
       }
      },
      Hashval.hashval_none)
  

  def anonfun6(rule:Tlrule[Tlseq, Tlseq]): Tlrule[Tlseq, Tlseq] =
              r_make("",
    (state : Tlstate[Tlseq]) => {
       val opts = rule.r_func(rg_dia_lem40.prims_downfun(state)) 
       if(opts.isEmpty) {
    	 throw fail 
       } else {
         opts.map(opt => (opt._1,(() => rg_dia_lem40.prims_upfun(state, opt._2()))))
       }
      },
      Hashval.hashval_none)
  

  def anonfun7(rule:Tlrule[Tlseq, Tlseq]): Tlrule[Tlseq, Tlseq] =
              r_make("",
    (state : Tlstate[Tlseq]) => {
       val opts = rule.r_func(rg_box_lem50.prims_downfun(state)) 
       if(opts.isEmpty) {
    	 throw fail 
       } else {
         opts.map(opt => (opt._1,(() => rg_box_lem50.prims_upfun(state, opt._2()))))
       }
      },
      Hashval.hashval_none)
  

  def anonfun8(rule:Tlrule[Tlseq, Tlseq]): Tlrule[Tlseq, Tlseq] =
              r_make("",
    (state : Tlstate[Tlseq]) => {
       val opts = rule.r_func(rg_dia_lem50.prims_downfun(state)) 
       if(opts.isEmpty) {
    	 throw fail 
       } else {
         opts.map(opt => (opt._1,(() => rg_dia_lem50.prims_upfun(state, opt._2()))))
       }
      },
      Hashval.hashval_none)
  

  def anonfun9(rule:Tlrule[Tlseq, Tlseq]): Tlrule[Tlseq, Tlseq] =
              // Same wrapping as above, but this wrapper and the next carry their own hash values
              // rather than hashval_none.
              r_make("",
    (state : Tlstate[Tlseq]) => {
       val opts = rule.r_func(rg_box_comp_lem0.prims_downfun(state)) 
       if(opts.isEmpty) {
    	 throw fail 
       } else {
         opts.map(opt => (opt._1,(() => rg_box_comp_lem0.prims_upfun(state, opt._2()))))
       }
      },
      Hashval.hashval_rgb_comp)
  

  def anonfun10(rule:Tlrule[Tlseq, Tlseq]): Tlrule[Tlseq, Tlseq] =
              r_make("",
    (state : Tlstate[Tlseq]) => {
       val opts = rule.r_func(rg_dia_comp_lem0.prims_downfun(state)) 
       if(opts.isEmpty) {
    	 throw fail 
       } else {
         opts.map(opt => (opt._1,(() => rg_dia_comp_lem0.prims_upfun(state, opt._2()))))
       }
      },
      Hashval.hashval_rgd_comp)
  

  // Each anonfunN below offers the single rule choice of its lemma for the given state.
  def anonfun11(state:Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
            // The test runs eagerly, while the choice list is built, so anything it throws reaches
            // the caller here rather than when the choice is applied. Its result is computed once
            // and reused by the application.
            val rulearg = rg_dia_assoc0.primr_testfunc(state) 
            // There is always exactly one choice. The application waits until the thunk is called,
            // and calling the thunk twice applies the lemma twice to the same captured state.
            List((rg_dia_assoc0.primr_name, (() => rg_dia_assoc0.primr_appfunc(state, rulearg))))
          }
  def anonfun12(state:Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
            val rulearg = rg_box_assoc0.primr_testfunc(state) 
            List((rg_box_assoc0.primr_name, (() => rg_box_assoc0.primr_appfunc(state, rulearg))))
          }
  def anonfun13(state:Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
            val rulearg = rg_dia_expand0.primr_testfunc(state) 
            List((rg_dia_expand0.primr_name, (() => rg_dia_expand0.primr_appfunc(state, rulearg))))
          }
  def anonfun14(state:Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
            val rulearg = rg_box_expand0.primr_testfunc(state) 
            List((rg_box_expand0.primr_name, (() => rg_box_expand0.primr_appfunc(state, rulearg))))
          }
  def anonfun15(state:Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
            val rulearg = rg_dia_to_box0.primr_testfunc(state) 
            List((rg_dia_to_box0.primr_name, (() => rg_dia_to_box0.primr_appfunc(state, rulearg))))
          }
  def anonfun16(state:Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
            val rulearg = rg_dia_dis0.primr_testfunc(state) 
            List((rg_dia_dis0.primr_name, (() => rg_dia_dis0.primr_appfunc(state, rulearg))))
          }
  def anonfun17(state:Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
            val rulearg = rg_box_dis0.primr_testfunc(state) 
            List((rg_box_dis0.primr_name, (() => rg_box_dis0.primr_appfunc(state, rulearg))))
          }
  def anonfun18(state:Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
            val rulearg = rg_dia_comp_dis0.primr_testfunc(state) 
            List((rg_dia_comp_dis0.primr_name, (() => rg_dia_comp_dis0.primr_appfunc(state, rulearg))))
          }
  def anonfun19(state:Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
            val rulearg = rg_box_comp_dis0.primr_testfunc(state) 
            List((rg_box_comp_dis0.primr_name, (() => rg_box_comp_dis0.primr_appfunc(state, rulearg))))
          }
  def anonfun20(state:Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
            val rulearg = rg_dia_comp_dis_20.primr_testfunc(state) 
            List((rg_dia_comp_dis_20.primr_name, (() => rg_dia_comp_dis_20.primr_appfunc(state, rulearg))))
          }
  def anonfun21(state:Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
            val rulearg = rg_box_comp_dis_20.primr_testfunc(state) 
            List((rg_box_comp_dis_20.primr_name, (() => rg_box_comp_dis_20.primr_appfunc(state, rulearg))))
          }
  def anonfun22(state:Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
            val rulearg = rg_dia_ex0.primr_testfunc(state) 
            List((rg_dia_ex0.primr_name, (() => rg_dia_ex0.primr_appfunc(state, rulearg))))
          }
  def anonfun23(state:Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
            val rulearg = rg_box_ex0.primr_testfunc(state) 
            List((rg_box_ex0.primr_name, (() => rg_box_ex0.primr_appfunc(state, rulearg))))
          }
  def anonfun24(state:Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
            val rulearg = rg_dia_comp_ex0.primr_testfunc(state) 
            List((rg_dia_comp_ex0.primr_name, (() => rg_dia_comp_ex0.primr_appfunc(state, rulearg))))
          }
  def anonfun25(state:Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
            val rulearg = rg_box_comp_ex0.primr_testfunc(state) 
            List((rg_box_comp_ex0.primr_name, (() => rg_box_comp_ex0.primr_appfunc(state, rulearg))))
          }
  def anonfun26(state:Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
            val rulearg = rg_dia_tau0.primr_testfunc(state) 
            List((rg_dia_tau0.primr_name, (() => rg_dia_tau0.primr_appfunc(state, rulearg))))
          }
  def anonfun27(state:Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
            val rulearg = rg_box_tau0.primr_testfunc(state) 
            List((rg_box_tau0.primr_name, (() => rg_box_tau0.primr_appfunc(state, rulearg))))
          }
}
