package kiv.tl

import kiv.prog._
import kiv.expr._
import kiv.proof._
import kiv.util._




object wfpar {

import basicfuns._

// Lifts a rule through the par_ilvlb_lem0 strategy; fails when the rule yields no option.
class IlvlbLemWrap extends ((Tlrule[Tlseq,Tlseq]) => (Tlrule[Tlseq,Tlseq]))
{def apply(r: Tlrule[Tlseq,Tlseq]) : Tlrule[Tlseq,Tlseq] =
{def fun(state: Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] =
  {val opts =  r.r_func(par_ilvlb_lem0.prims_downfun(state)) 
   // An empty option list is turned into a failure here, so the wrapped rule never hands callers
   // an empty list. The inner rule only ever sees the down-converted state, not the original one.
   if(opts.isEmpty) fail else 
   // The lift back is kept inside each option's thunk. The inner rule's state is only forced, and
   // only lifted against the original state, once that option is chosen. Options that are never
   // picked cost no up-conversion.
   opts.map({case (n,rulestate) => (n,() => par_ilvlb_lem0.prims_upfun(state,
                                     rulestate()))})}
// The result is an ordinary rule whose options are the inner rule's options lifted back through
// the strategy. The hash value tags the left-bound interleaving family.
genrule.r_make("", fun, Hashval.hashval_vl_iparlb)

}}

/**
 * Always offers exactly one option, named by the rule's primr_name. Rules with no applicable
 * instance are cut off by the test, not by returning an empty list.
 */
class IlvlbDis0Opts () extends ((Tlstate[Tlseq]) => (List[(String, () => Tlstate[Tlseq])]))
{def apply(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = 
{ val rulearg = par_ilvlb_dis0.primr_testfunc(state)
  // The test function runs as soon as the options are asked for, so a test that fails stops the
  // rule before any option exists. The application waits in a thunk and reuses the same rulearg,
  // so choosing the option never repeats the test. Every ...Opts class below uses this same order.
  List((par_ilvlb_dis0.primr_name, () => par_ilvlb_dis0.primr_appfunc(state, rulearg)))

}}

class IlvlbEx0Opts () extends ((Tlstate[Tlseq]) => (List[(String, () => Tlstate[Tlseq])]))
{def apply(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = 
{ val rulearg = par_ilvlb_ex0.primr_testfunc(state)
  List((par_ilvlb_ex0.primr_name, () => par_ilvlb_ex0.primr_appfunc(state, rulearg)))

}}

class IlvlbFalse0Opts () extends ((Tlstate[Tlseq]) => (List[(String, () => Tlstate[Tlseq])]))
{def apply(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = 
{ val rulearg = par_ilvlb_false0.primr_testfunc(state)
  List((par_ilvlb_false0.primr_name, () => par_ilvlb_false0.primr_appfunc(state, rulearg)))

}}

class IlvlbLstH0Opts () extends ((Tlstate[Tlseq]) => (List[(String, () => Tlstate[Tlseq])]))
{def apply(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = 
{ val rulearg = par_ilvlb_lst_h0.primr_testfunc(state)
  List((par_ilvlb_lst_h0.primr_name, () => par_ilvlb_lst_h0.primr_appfunc(state, rulearg)))

}}

class IlvlbStpH0Opts () extends ((Tlstate[Tlseq]) => (List[(String, () => Tlstate[Tlseq])]))
{def apply(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = 
{ val rulearg = par_ilvlb_stp_h0.primr_testfunc(state)
  List((par_ilvlb_stp_h0.primr_name, () => par_ilvlb_stp_h0.primr_appfunc(state, rulearg)))

}}

class IlvlbWstpH0Opts () extends ((Tlstate[Tlseq]) => (List[(String, () => Tlstate[Tlseq])]))
{def apply(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = 
{ val rulearg = par_ilvlb_wstp_h0.primr_testfunc(state)
  List((par_ilvlb_wstp_h0.primr_name, () => par_ilvlb_wstp_h0.primr_appfunc(state, rulearg)))

}}

// Lifts a rule through the par_ilvrb_lem0 strategy; fails when the rule yields no option.
class IlvrbLemWrap extends ((Tlrule[Tlseq,Tlseq]) => (Tlrule[Tlseq,Tlseq]))
{def apply(r: Tlrule[Tlseq,Tlseq]) : Tlrule[Tlseq,Tlseq] =
{def fun(state: Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] =
  {val opts =  r.r_func(par_ilvrb_lem0.prims_downfun(state)) 
   // Same contract as the left-bound wrapper: there is no empty result, and the state is lifted
   // back only when an option is chosen.
   if(opts.isEmpty) fail else 
   opts.map({case (n,rulestate) => (n,() => par_ilvrb_lem0.prims_upfun(state,
                                     rulestate()))})}
// The right-bound family uses its own hash value, distinct from the left-bound one.
genrule.r_make("", fun, Hashval.hashval_vl_iparrb)

}}

class IlvrbDis0Opts () extends ((Tlstate[Tlseq]) => (List[(String, () => Tlstate[Tlseq])]))
{def apply(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = 
{ val rulearg = par_ilvrb_dis0.primr_testfunc(state)
  List((par_ilvrb_dis0.primr_name, () => par_ilvrb_dis0.primr_appfunc(state, rulearg)))

}}

class IlvrbEx0Opts () extends ((Tlstate[Tlseq]) => (List[(String, () => Tlstate[Tlseq])]))
{def apply(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = 
{ val rulearg = par_ilvrb_ex0.primr_testfunc(state)
  List((par_ilvrb_ex0.primr_name, () => par_ilvrb_ex0.primr_appfunc(state, rulearg)))

}}

class IlvrbFalse0Opts () extends ((Tlstate[Tlseq]) => (List[(String, () => Tlstate[Tlseq])]))
{def apply(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = 
{ val rulearg = par_ilvrb_false0.primr_testfunc(state)
  List((par_ilvrb_false0.primr_name, () => par_ilvrb_false0.primr_appfunc(state, rulearg)))

}}

class SplitCndTest extends ((Expr) => (() =>(Expr, Expr)))
{def apply(phi : Expr) : (() =>(Expr, Expr)) = 
 // SplitCndTest, SplitCndTest2 and SplitCndTest3 all call the same function with the same
 // argument. They give the same result for the same formula, so a change to one belongs in all
 // three.
 parprogsfct.param_split_cnd_tst(phi)

}

class IlvrbCnd0Opts () extends ((Tlstate[Tlseq]) => (List[(String, () => Tlstate[Tlseq])]))
{def apply(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = 
{ val rulearg = par_ilvrb_cnd0.primr_testfunc(state)
  // The conditional rule for the right-bound family. Its options follow the single-option,
  // test-first shape.
  List((par_ilvrb_cnd0.primr_name, () => par_ilvrb_cnd0.primr_appfunc(state, rulearg)))

}}

class IlvrbLstH0Opts () extends ((Tlstate[Tlseq]) => (List[(String, () => Tlstate[Tlseq])]))
{def apply(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = 
{ val rulearg = par_ilvrb_lst_h0.primr_testfunc(state)
  List((par_ilvrb_lst_h0.primr_name, () => par_ilvrb_lst_h0.primr_appfunc(state, rulearg)))

}}

class IlvrbStpH0Opts () extends ((Tlstate[Tlseq]) => (List[(String, () => Tlstate[Tlseq])]))
{def apply(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = 
{ val rulearg = par_ilvrb_stp_h0.primr_testfunc(state)
  List((par_ilvrb_stp_h0.primr_name, () => par_ilvrb_stp_h0.primr_appfunc(state, rulearg)))

}}

class IlvrbWstpH0Opts () extends ((Tlstate[Tlseq]) => (List[(String, () => Tlstate[Tlseq])]))
{def apply(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = 
{ val rulearg = par_ilvrb_wstp_h0.primr_testfunc(state)
  List((par_ilvrb_wstp_h0.primr_name, () => par_ilvrb_wstp_h0.primr_appfunc(state, rulearg)))

}}

// Lifts a rule through the par_ilvl_lem0 strategy; fails when the rule yields no option.
class IlvlLemWrap extends ((Tlrule[Tlseq,Tlseq]) => (Tlrule[Tlseq,Tlseq]))
{def apply(r: Tlrule[Tlseq,Tlseq]) : Tlrule[Tlseq,Tlseq] =
{def fun(state: Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] =
  {val opts =  r.r_func(par_ilvl_lem0.prims_downfun(state)) 
   // Same contract as the other wrappers: there is no empty result, and the lift is deferred.
   if(opts.isEmpty) fail else 
   opts.map({case (n,rulestate) => (n,() => par_ilvl_lem0.prims_upfun(state,
                                     rulestate()))})}
// The lem0 and lem_20 wrappers of this family pass the same hash value, so that value does not
// tell them apart.
genrule.r_make("", fun, Hashval.hashval_vl_iparl)

}}

// Lifts a rule through the par_ilvl_lem_20 strategy; fails when the rule yields no option.
class IlvlLem20Wrap extends ((Tlrule[Tlseq,Tlseq]) => (Tlrule[Tlseq,Tlseq]))
{def apply(r: Tlrule[Tlseq,Tlseq]) : Tlrule[Tlseq,Tlseq] =
{def fun(state: Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] =
  {val opts =  r.r_func(par_ilvl_lem_20.prims_downfun(state)) 
   // The down and up steps must come from the same strategy object. Mixing par_ilvl_lem0 and
   // par_ilvl_lem_20 here would lift a state the inner rule never saw.
   if(opts.isEmpty) fail else 
   opts.map({case (n,rulestate) => (n,() => par_ilvl_lem_20.prims_upfun(state,
                                     rulestate()))})}
genrule.r_make("", fun, Hashval.hashval_vl_iparl)

}}

class IlvlDis0Opts () extends ((Tlstate[Tlseq]) => (List[(String, () => Tlstate[Tlseq])]))
{def apply(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = 
{ val rulearg = par_ilvl_dis0.primr_testfunc(state)
  List((par_ilvl_dis0.primr_name, () => par_ilvl_dis0.primr_appfunc(state, rulearg)))

}}

class IlvlEx0Opts () extends ((Tlstate[Tlseq]) => (List[(String, () => Tlstate[Tlseq])]))
{def apply(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = 
{ val rulearg = par_ilvl_ex0.primr_testfunc(state)
  List((par_ilvl_ex0.primr_name, () => par_ilvl_ex0.primr_appfunc(state, rulearg)))

}}

class IlvlFalse0Opts () extends ((Tlstate[Tlseq]) => (List[(String, () => Tlstate[Tlseq])]))
{def apply(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = 
{ val rulearg = par_ilvl_false0.primr_testfunc(state)
  List((par_ilvl_false0.primr_name, () => par_ilvl_false0.primr_appfunc(state, rulearg)))

}}

class SplitCndTest2 extends ((Expr) => (() =>(Expr, Expr)))
{def apply(phi : Expr) : (() =>(Expr, Expr)) = 
 // Identical to SplitCndTest; see the note there.
 parprogsfct.param_split_cnd_tst(phi)

}

class IlvlCnd0Opts () extends ((Tlstate[Tlseq]) => (List[(String, () => Tlstate[Tlseq])]))
{def apply(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = 
{ val rulearg = par_ilvl_cnd0.primr_testfunc(state)
  // The conditional rule for the left family. Only the rule object differs from the other ...Opts
  // classes.
  List((par_ilvl_cnd0.primr_name, () => par_ilvl_cnd0.primr_appfunc(state, rulearg)))

}}

class IlvlLstH0Opts () extends ((Tlstate[Tlseq]) => (List[(String, () => Tlstate[Tlseq])]))
{def apply(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = 
{ val rulearg = par_ilvl_lst_h0.primr_testfunc(state)
  List((par_ilvl_lst_h0.primr_name, () => par_ilvl_lst_h0.primr_appfunc(state, rulearg)))

}}

class IlvlWstpH0Opts () extends ((Tlstate[Tlseq]) => (List[(String, () => Tlstate[Tlseq])]))
{def apply(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = 
{ val rulearg = par_ilvl_wstp_h0.primr_testfunc(state)
  List((par_ilvl_wstp_h0.primr_name, () => par_ilvl_wstp_h0.primr_appfunc(state, rulearg)))

}}

class IlvlBlckH0Opts () extends ((Tlstate[Tlseq]) => (List[(String, () => Tlstate[Tlseq])]))
{def apply(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = 
{ val rulearg = par_ilvl_blck_h0.primr_testfunc(state)
  List((par_ilvl_blck_h0.primr_name, () => par_ilvl_blck_h0.primr_appfunc(state, rulearg)))

}}

class IlvlStpH0Opts () extends ((Tlstate[Tlseq]) => (List[(String, () => Tlstate[Tlseq])]))
{def apply(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = 
{ val rulearg = par_ilvl_stp_h0.primr_testfunc(state)
  List((par_ilvl_stp_h0.primr_name, () => par_ilvl_stp_h0.primr_appfunc(state, rulearg)))

}}

class IlvlBstpH0Opts () extends ((Tlstate[Tlseq]) => (List[(String, () => Tlstate[Tlseq])]))
{def apply(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = 
{ val rulearg = par_ilvl_bstp_h0.primr_testfunc(state)
  List((par_ilvl_bstp_h0.primr_name, () => par_ilvl_bstp_h0.primr_appfunc(state, rulearg)))

}}

// Lifts a rule through the par_ilvr_lem0 strategy; fails when the rule yields no option.
class IlvrLemWrap extends ((Tlrule[Tlseq,Tlseq]) => (Tlrule[Tlseq,Tlseq]))
{def apply(r: Tlrule[Tlseq,Tlseq]) : Tlrule[Tlseq,Tlseq] =
{def fun(state: Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] =
  {val opts =  r.r_func(par_ilvr_lem0.prims_downfun(state)) 
   // Same contract as the other wrappers: there is no empty result, and the lift is deferred.
   if(opts.isEmpty) fail else 
   opts.map({case (n,rulestate) => (n,() => par_ilvr_lem0.prims_upfun(state,
                                     rulestate()))})}
// The right family's lem0 and lem_20 wrappers share hashval_vl_iparr, mirroring the left family.
genrule.r_make("", fun, Hashval.hashval_vl_iparr)

}}

// Lifts a rule through the par_ilvr_lem_20 strategy; fails when the rule yields no option.
class IlvrLem20Wrap extends ((Tlrule[Tlseq,Tlseq]) => (Tlrule[Tlseq,Tlseq]))
{def apply(r: Tlrule[Tlseq,Tlseq]) : Tlrule[Tlseq,Tlseq] =
{def fun(state: Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] =
  {val opts =  r.r_func(par_ilvr_lem_20.prims_downfun(state)) 
   // The down and up steps both use par_ilvr_lem_20; they must stay paired.
   if(opts.isEmpty) fail else 
   opts.map({case (n,rulestate) => (n,() => par_ilvr_lem_20.prims_upfun(state,
                                     rulestate()))})}
genrule.r_make("", fun, Hashval.hashval_vl_iparr)

}}

class IlvrDis0Opts () extends ((Tlstate[Tlseq]) => (List[(String, () => Tlstate[Tlseq])]))
{def apply(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = 
{ val rulearg = par_ilvr_dis0.primr_testfunc(state)
  List((par_ilvr_dis0.primr_name, () => par_ilvr_dis0.primr_appfunc(state, rulearg)))

}}

class IlvrEx0Opts () extends ((Tlstate[Tlseq]) => (List[(String, () => Tlstate[Tlseq])]))
{def apply(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = 
{ val rulearg = par_ilvr_ex0.primr_testfunc(state)
  List((par_ilvr_ex0.primr_name, () => par_ilvr_ex0.primr_appfunc(state, rulearg)))

}}

class IlvrFalse0Opts () extends ((Tlstate[Tlseq]) => (List[(String, () => Tlstate[Tlseq])]))
{def apply(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = 
{ val rulearg = par_ilvr_false0.primr_testfunc(state)
  List((par_ilvr_false0.primr_name, () => par_ilvr_false0.primr_appfunc(state, rulearg)))

}}

class SplitCndTest3 extends ((Expr) => (() =>(Expr, Expr)))
{def apply(phi : Expr) : (() =>(Expr, Expr)) = 
 // Identical to SplitCndTest; see the note there.
 parprogsfct.param_split_cnd_tst(phi)

}

class IlvrCnd0Opts () extends ((Tlstate[Tlseq]) => (List[(String, () => Tlstate[Tlseq])]))
{def apply(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = 
{ val rulearg = par_ilvr_cnd0.primr_testfunc(state)
  // The conditional rule for the right family, with the same single-option shape.
  List((par_ilvr_cnd0.primr_name, () => par_ilvr_cnd0.primr_appfunc(state, rulearg)))

}}

class IlvrLstH0Opts () extends ((Tlstate[Tlseq]) => (List[(String, () => Tlstate[Tlseq])]))
{def apply(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = 
{ val rulearg = par_ilvr_lst_h0.primr_testfunc(state)
  List((par_ilvr_lst_h0.primr_name, () => par_ilvr_lst_h0.primr_appfunc(state, rulearg)))

}}

class IlvrWstpH0Opts () extends ((Tlstate[Tlseq]) => (List[(String, () => Tlstate[Tlseq])]))
{def apply(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = 
{ val rulearg = par_ilvr_wstp_h0.primr_testfunc(state)
  List((par_ilvr_wstp_h0.primr_name, () => par_ilvr_wstp_h0.primr_appfunc(state, rulearg)))

}}

/**
 * The right family has two block rules (h_10 and h_20), while the left family has one
 * (IlvlBlckH0Opts). Each gets its own single-option class.
 */
class IlvrBlckH10Opts () extends ((Tlstate[Tlseq]) => (List[(String, () => Tlstate[Tlseq])]))
{def apply(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = 
{ val rulearg = par_ilvr_blck_h_10.primr_testfunc(state)
  List((par_ilvr_blck_h_10.primr_name, () => par_ilvr_blck_h_10.primr_appfunc(state, rulearg)))

}}

class IlvrBlckH20Opts () extends ((Tlstate[Tlseq]) => (List[(String, () => Tlstate[Tlseq])]))
{def apply(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = 
{ val rulearg = par_ilvr_blck_h_20.primr_testfunc(state)
  List((par_ilvr_blck_h_20.primr_name, () => par_ilvr_blck_h_20.primr_appfunc(state, rulearg)))

}}

class IlvrStpH0Opts () extends ((Tlstate[Tlseq]) => (List[(String, () => Tlstate[Tlseq])]))
{def apply(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = 
{ val rulearg = par_ilvr_stp_h0.primr_testfunc(state)
  List((par_ilvr_stp_h0.primr_name, () => par_ilvr_stp_h0.primr_appfunc(state, rulearg)))

}}

class IlvrBstpH0Opts () extends ((Tlstate[Tlseq]) => (List[(String, () => Tlstate[Tlseq])]))
{def apply(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = 
{ val rulearg = par_ilvr_bstp_h0.primr_testfunc(state)
  List((par_ilvr_bstp_h0.primr_name, () => par_ilvr_bstp_h0.primr_appfunc(state, rulearg)))

}}

// Lifts a rule through the par_ilv_lem_10 strategy; fails when the rule yields no option.
class IlvLemWrap extends ((Tlrule[Tlseq,Tlseq]) => (Tlrule[Tlseq,Tlseq]))
{def apply(r: Tlrule[Tlseq,Tlseq]) : Tlrule[Tlseq,Tlseq] =
{def fun(state: Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] =
  {val opts =  r.r_func(par_ilv_lem_10.prims_downfun(state)) 
   if(opts.isEmpty) fail else 
   opts.map({case (n,rulestate) => (n,() => par_ilv_lem_10.prims_upfun(state,
                                     rulestate()))})}
// All four plain interleaving wrappers (lem_10, lem_20, lem_lbl10, lem_lbl20) pass
// hashval_vl_ipar.
genrule.r_make("", fun, Hashval.hashval_vl_ipar)

}}

// Lifts a rule through the par_ilv_lem_20 strategy; fails when the rule yields no option.
class IlvLem20Wrap extends ((Tlrule[Tlseq,Tlseq]) => (Tlrule[Tlseq,Tlseq]))
{def apply(r: Tlrule[Tlseq,Tlseq]) : Tlrule[Tlseq,Tlseq] =
{def fun(state: Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] =
  {val opts =  r.r_func(par_ilv_lem_20.prims_downfun(state)) 
   if(opts.isEmpty) fail else 
   opts.map({case (n,rulestate) => (n,() => par_ilv_lem_20.prims_upfun(state,
                                     rulestate()))})}
genrule.r_make("", fun, Hashval.hashval_vl_ipar)

}}

// Lifts a rule through the par_ilv_lem_lbl10 strategy; fails when the rule yields no option.
class IlvLemLbl10Wrap extends ((Tlrule[Tlseq,Tlseq]) => (Tlrule[Tlseq,Tlseq]))
{def apply(r: Tlrule[Tlseq,Tlseq]) : Tlrule[Tlseq,Tlseq] =
{def fun(state: Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] =
  {val opts =  r.r_func(par_ilv_lem_lbl10.prims_downfun(state)) 
   // The labelled variants follow the same contract: there is no empty result, and the lift is
   // deferred.
   if(opts.isEmpty) fail else 
   opts.map({case (n,rulestate) => (n,() => par_ilv_lem_lbl10.prims_upfun(state,
                                     rulestate()))})}
genrule.r_make("", fun, Hashval.hashval_vl_ipar)

}}

// Lifts a rule through the par_ilv_lem_lbl20 strategy; fails when the rule yields no option.
class IlvLemLbl20Wrap extends ((Tlrule[Tlseq,Tlseq]) => (Tlrule[Tlseq,Tlseq]))
{def apply(r: Tlrule[Tlseq,Tlseq]) : Tlrule[Tlseq,Tlseq] =
{def fun(state: Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] =
  {val opts =  r.r_func(par_ilv_lem_lbl20.prims_downfun(state)) 
   if(opts.isEmpty) fail else 
   opts.map({case (n,rulestate) => (n,() => par_ilv_lem_lbl20.prims_upfun(state,
                                     rulestate()))})}
genrule.r_make("", fun, Hashval.hashval_vl_ipar)

}}

class Ilv0Opts () extends ((Tlstate[Tlseq]) => (List[(String, () => Tlstate[Tlseq])]))
{def apply(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = 
{ val rulearg = par_ilv0.primr_testfunc(state)
  List((par_ilv0.primr_name, () => par_ilv0.primr_appfunc(state, rulearg)))

}}

/**
 * The _10 and _20 pairs in this family (live, lift_live, false, last, ex, dis, blck, ass) each
 * wrap a separate rule object. They share nothing but the option shape.
 */
class IlvLive10Opts () extends ((Tlstate[Tlseq]) => (List[(String, () => Tlstate[Tlseq])]))
{def apply(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = 
{ val rulearg = par_ilv_live_10.primr_testfunc(state)
  List((par_ilv_live_10.primr_name, () => par_ilv_live_10.primr_appfunc(state, rulearg)))

}}

class IlvLive20Opts () extends ((Tlstate[Tlseq]) => (List[(String, () => Tlstate[Tlseq])]))
{def apply(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = 
{ val rulearg = par_ilv_live_20.primr_testfunc(state)
  List((par_ilv_live_20.primr_name, () => par_ilv_live_20.primr_appfunc(state, rulearg)))

}}

class IlvLiftLive10Opts () extends ((Tlstate[Tlseq]) => (List[(String, () => Tlstate[Tlseq])]))
{def apply(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = 
{ val rulearg = par_ilv_lift_live_10.primr_testfunc(state)
  List((par_ilv_lift_live_10.primr_name, () => par_ilv_lift_live_10.primr_appfunc(state, rulearg)))

}}

class IlvLiftLive20Opts () extends ((Tlstate[Tlseq]) => (List[(String, () => Tlstate[Tlseq])]))
{def apply(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = 
{ val rulearg = par_ilv_lift_live_20.primr_testfunc(state)
  List((par_ilv_lift_live_20.primr_name, () => par_ilv_lift_live_20.primr_appfunc(state, rulearg)))

}}

class IlvFalse10Opts () extends ((Tlstate[Tlseq]) => (List[(String, () => Tlstate[Tlseq])]))
{def apply(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = 
{ val rulearg = par_ilv_false_10.primr_testfunc(state)
  List((par_ilv_false_10.primr_name, () => par_ilv_false_10.primr_appfunc(state, rulearg)))

}}

class IlvFalse20Opts () extends ((Tlstate[Tlseq]) => (List[(String, () => Tlstate[Tlseq])]))
{def apply(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = 
{ val rulearg = par_ilv_false_20.primr_testfunc(state)
  List((par_ilv_false_20.primr_name, () => par_ilv_false_20.primr_appfunc(state, rulearg)))

}}

/**
 * There is a true0 rule and a true_20 rule but no true_10 rule in this family. Each is wrapped on
 * its own.
 */
class IlvTrue0Opts () extends ((Tlstate[Tlseq]) => (List[(String, () => Tlstate[Tlseq])]))
{def apply(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = 
{ val rulearg = par_ilv_true0.primr_testfunc(state)
  List((par_ilv_true0.primr_name, () => par_ilv_true0.primr_appfunc(state, rulearg)))

}}

class IlvTrue20Opts () extends ((Tlstate[Tlseq]) => (List[(String, () => Tlstate[Tlseq])]))
{def apply(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = 
{ val rulearg = par_ilv_true_20.primr_testfunc(state)
  List((par_ilv_true_20.primr_name, () => par_ilv_true_20.primr_appfunc(state, rulearg)))

}}

// True unless the program is an expression program whose formula is true.
class NonTrivialExprProg extends ((Prog) => (Boolean))
{def apply(alpha : Prog) : Boolean = 
 (!alpha.exprprogp || !(alpha.fma.truep))

}

/**
 * This option comes from par_ilv_true_com0, which is a different rule object from par_ilv_true0
 * above.
 */
class IlvTrueCom0Opts () extends ((Tlstate[Tlseq]) => (List[(String, () => Tlstate[Tlseq])]))
{def apply(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = 
{ val rulearg = par_ilv_true_com0.primr_testfunc(state)
  List((par_ilv_true_com0.primr_name, () => par_ilv_true_com0.primr_appfunc(state, rulearg)))

}}

class IlvLast10Opts () extends ((Tlstate[Tlseq]) => (List[(String, () => Tlstate[Tlseq])]))
{def apply(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = 
{ val rulearg = par_ilv_last_10.primr_testfunc(state)
  List((par_ilv_last_10.primr_name, () => par_ilv_last_10.primr_appfunc(state, rulearg)))

}}

class IlvLast20Opts () extends ((Tlstate[Tlseq]) => (List[(String, () => Tlstate[Tlseq])]))
{def apply(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = 
{ val rulearg = par_ilv_last_20.primr_testfunc(state)
  List((par_ilv_last_20.primr_name, () => par_ilv_last_20.primr_appfunc(state, rulearg)))

}}

class IlvEx10Opts () extends ((Tlstate[Tlseq]) => (List[(String, () => Tlstate[Tlseq])]))
{def apply(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = 
{ val rulearg = par_ilv_ex_10.primr_testfunc(state)
  List((par_ilv_ex_10.primr_name, () => par_ilv_ex_10.primr_appfunc(state, rulearg)))

}}

class IlvEx20Opts () extends ((Tlstate[Tlseq]) => (List[(String, () => Tlstate[Tlseq])]))
{def apply(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = 
{ val rulearg = par_ilv_ex_20.primr_testfunc(state)
  List((par_ilv_ex_20.primr_name, () => par_ilv_ex_20.primr_appfunc(state, rulearg)))

}}

class IlvAssSimp0Opts () extends ((Tlstate[Tlseq]) => (List[(String, () => Tlstate[Tlseq])]))
{def apply(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = 
{ val rulearg = par_ilv_ass_simp0.primr_testfunc(state)
  List((par_ilv_ass_simp0.primr_name, () => par_ilv_ass_simp0.primr_appfunc(state, rulearg)))

}}

class ElimLblTst1 extends ((Seq) => (() =>Seq))
{def apply(seq : Seq) : (() =>Seq) = 
 // ElimLblTst1 and ElimLblTst2 call two different functions, so unlike the split tests they are
 // not interchangeable.
 par_ilv_elim_lbl_tst_1(seq)

}

class ElimLblTst2 extends ((Seq) => (() =>Seq))
{def apply(seq : Seq) : (() =>Seq) = 
 // This is the second elimination test, kept separate from ElimLblTst1.
 par_ilv_elim_lbl_tst_2(seq)

}

class IlvDis10Opts () extends ((Tlstate[Tlseq]) => (List[(String, () => Tlstate[Tlseq])]))
{def apply(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = 
{ val rulearg = par_ilv_dis_10.primr_testfunc(state)
  List((par_ilv_dis_10.primr_name, () => par_ilv_dis_10.primr_appfunc(state, rulearg)))

}}

class IlvDis20Opts () extends ((Tlstate[Tlseq]) => (List[(String, () => Tlstate[Tlseq])]))
{def apply(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = 
{ val rulearg = par_ilv_dis_20.primr_testfunc(state)
  List((par_ilv_dis_20.primr_name, () => par_ilv_dis_20.primr_appfunc(state, rulearg)))

}}

class IlvBlck10Opts () extends ((Tlstate[Tlseq]) => (List[(String, () => Tlstate[Tlseq])]))
{def apply(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = 
{ val rulearg = par_ilv_blck_10.primr_testfunc(state)
  List((par_ilv_blck_10.primr_name, () => par_ilv_blck_10.primr_appfunc(state, rulearg)))

}}

class IlvBlck20Opts () extends ((Tlstate[Tlseq]) => (List[(String, () => Tlstate[Tlseq])]))
{def apply(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = 
{ val rulearg = par_ilv_blck_20.primr_testfunc(state)
  List((par_ilv_blck_20.primr_name, () => par_ilv_blck_20.primr_appfunc(state, rulearg)))

}}

class IlvCom0Opts () extends ((Tlstate[Tlseq]) => (List[(String, () => Tlstate[Tlseq])]))
{def apply(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = 
{ val rulearg = par_ilv_com0.primr_testfunc(state)
  List((par_ilv_com0.primr_name, () => par_ilv_com0.primr_appfunc(state, rulearg)))

}}

class IlvAss10Opts () extends ((Tlstate[Tlseq]) => (List[(String, () => Tlstate[Tlseq])]))
{def apply(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = 
{ val rulearg = par_ilv_ass_10.primr_testfunc(state)
  List((par_ilv_ass_10.primr_name, () => par_ilv_ass_10.primr_appfunc(state, rulearg)))

}}

class IlvAss20Opts () extends ((Tlstate[Tlseq]) => (List[(String, () => Tlstate[Tlseq])]))
{def apply(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = 
{ val rulearg = par_ilv_ass_20.primr_testfunc(state)
  List((par_ilv_ass_20.primr_name, () => par_ilv_ass_20.primr_appfunc(state, rulearg)))

}}

class IlvWeakApp extends ((Prog) => (Prog))
{def apply(p : Prog) : Prog = 
 // This passes the program straight to par_ilv_weak_app and adds no checks of its own.
 par_ilv_weak_app(p)

}

class IlvWeak0Opts () extends ((Tlstate[Tlseq]) => (List[(String, () => Tlstate[Tlseq])]))
{def apply(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = 
{ val rulearg = par_ilv_weak0.primr_testfunc(state)
  // This is the last option builder in the object and follows the same test-first,
  // deferred-application order.
  List((par_ilv_weak0.primr_name, () => par_ilv_weak0.primr_appfunc(state, rulearg)))

}}



}
