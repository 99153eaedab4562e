package kiv.tl

import kiv.util.Hashval
import kiv.util.basicfuns._

/**
 * Wrappers and single-option functions, in box and dia pairs. None of the classes has fields, so
 * an instance carries nothing from one call to the next.
 */
object rgboxdianfpar {
 import genrule._

// Runs the rule on the state taken down by the lemma strategy and lifts each result back up.
class BoxNfilvLemWrap extends ((Tlrule[Tlseq,Tlseq]) => (Tlrule[Tlseq,Tlseq])) {

/**
 * Builds and returns a new rule without running anything. The inner rule runs only when the
 * returned rule is applied to a state.
 */
def rgboxnfilvlemwrap(rule : Tlrule[Tlseq,Tlseq]) : Tlrule[Tlseq,Tlseq] = {
/**
 * appfun closes over rule, so every wrapped rule stays bound to the exact inner rule it was built
 * from.
 */
def appfun(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
/**
 * downfun runs eagerly, once per application of the wrapper and before any option is picked. The
 * inner rule sees only its result, never the original state.
 */
var opts = rule.r_func(rg_box_nfilv_lem_10.prims_downfun(state))
// The thunk closes over the caller's original state, not the state passed down, so upfun gets the
// state where the wrapper was applied together with the inner rule's result. The inner thunk is
// forced only when this outer one is, so an option that is never chosen costs nothing beyond
// downfun. An empty list from the inner rule goes to fail instead of being returned empty.
if (opts.isEmpty) fail else opts.map((opt) => (opt._1,() => {val rulestate = opt._2() ;rg_box_nfilv_lem_10.prims_upfun(state,rulestate)}))}
/**
 * The empty name leaves naming to the inner rule: each option keeps opt._1 unchanged. Each wrapper
 * passes its own Hashval constant, so reusing another wrapper's constant would give two different
 * wrappers the same hash value.
 */
val wrap = r_make ("",appfun _,Hashval.hashval_rgb_nfipar)
wrap}

/**
 * Each call builds a fresh wrapped rule and nothing is cached, so wrapping the same rule twice
 * gives two separate rule values.
 */
def apply(x : (Tlrule[Tlseq,Tlseq])) : (Tlrule[Tlseq,Tlseq]) = rgboxnfilvlemwrap(x)
}

/**
 * Dia twin of the wrapper above, with the same shape. downfun and upfun must both come from
 * rg_dia_nfilv_lem_10. Mixing objects would lift a state with an up function that does not match
 * the down step taken.
 */
class DiaNfilvLemWrap extends ((Tlrule[Tlseq,Tlseq]) => (Tlrule[Tlseq,Tlseq])) {

def rgdianfilvlemwrap(rule : Tlrule[Tlseq,Tlseq]) : Tlrule[Tlseq,Tlseq] = {
def appfun(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var opts = rule.r_func(rg_dia_nfilv_lem_10.prims_downfun(state))
if (opts.isEmpty) fail else opts.map((opt) => (opt._1,() => {val rulestate = opt._2() ;rg_dia_nfilv_lem_10.prims_upfun(state,rulestate)}))}
val wrap = r_make ("",appfun _,Hashval.hashval_rgd_nfipar)
wrap}

def apply(x : (Tlrule[Tlseq,Tlseq])) : (Tlrule[Tlseq,Tlseq]) = rgdianfilvlemwrap(x)
}

class BoxNfilvOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

/**
 * Offers one primitive rule as a single named option. The option name is the primitive's
 * primr_name, not a name chosen here.
 */
def rgboxnfilv(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
/**
 * testfunc runs at once when the option list is built. appfunc is deferred into the thunk and
 * reuses this stored result, so the test is not repeated when the option is chosen.
 */
var rulearg_o =rg_box_nfilv0.primr_testfunc(state)
// The list always holds exactly one entry, whatever testfunc returned, so an empty list never
// tells the caller that this rule does not fit the state. Any rejection has to come from testfunc
// or appfunc themselves.
List((rg_box_nfilv0.primr_name,() => rg_box_nfilv0.primr_appfunc(state,rulearg_o)))
}

/**
 * Each call tests the given state anew. The returned thunk is bound to that state and to that test
 * result only.
 */
def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgboxnfilv(x)
}

class DiaNfilvOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgdianfilv(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var rulearg_o =rg_dia_nfilv0.primr_testfunc(state)
List((rg_dia_nfilv0.primr_name,() => rg_dia_nfilv0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgdianfilv(x)
}

/**
 * rg_box_nfilv_blck_10 must be used for both the test and the apply. appfunc receives testfunc's
 * result, so changing the object in only one call would pass one primitive's test result to
 * another's appfunc.
 */
class BoxNfilvBlck1Opt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgboxnfilvblck1(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var rulearg_o =rg_box_nfilv_blck_10.primr_testfunc(state)
List((rg_box_nfilv_blck_10.primr_name,() => rg_box_nfilv_blck_10.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgboxnfilvblck1(x)
}

class DiaNfilvBlck1Opt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgdianfilvblck1(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var rulearg_o =rg_dia_nfilv_blck_10.primr_testfunc(state)
List((rg_dia_nfilv_blck_10.primr_name,() => rg_dia_nfilv_blck_10.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgdianfilvblck1(x)
}

/**
 * Same pairing rule with rg_box_nfilv_blck_20, which is a separate primitive from the _10 one
 * above. Keep each class's test and apply on one object.
 */
class BoxNfilvBlck2Opt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgboxnfilvblck2(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var rulearg_o =rg_box_nfilv_blck_20.primr_testfunc(state)
List((rg_box_nfilv_blck_20.primr_name,() => rg_box_nfilv_blck_20.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgboxnfilvblck2(x)
}

class DiaNfilvBlck2Opt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgdianfilvblck2(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var rulearg_o =rg_dia_nfilv_blck_20.primr_testfunc(state)
List((rg_dia_nfilv_blck_20.primr_name,() => rg_dia_nfilv_blck_20.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgdianfilvblck2(x)
}

// Runs the rule on the state taken down by the lemma strategy and lifts each result back up.
class BoxNfilvlLemWrap extends ((Tlrule[Tlseq,Tlseq]) => (Tlrule[Tlseq,Tlseq])) {

/**
 * Same down, run, up order as rgboxnfilvlemwrap, but through rg_box_nfilvl_lem0 and with
 * hashval_rgb_nfiparl. Both directions must use the same object.
 */
def rgboxnfilvllemwrap(rule : Tlrule[Tlseq,Tlseq]) : Tlrule[Tlseq,Tlseq] = {
def appfun(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var opts = rule.r_func(rg_box_nfilvl_lem0.prims_downfun(state))
if (opts.isEmpty) fail else opts.map((opt) => (opt._1,() => {val rulestate = opt._2() ;rg_box_nfilvl_lem0.prims_upfun(state,rulestate)}))}
val wrap = r_make ("",appfun _,Hashval.hashval_rgb_nfiparl)
wrap}

def apply(x : (Tlrule[Tlseq,Tlseq])) : (Tlrule[Tlseq,Tlseq]) = rgboxnfilvllemwrap(x)
}

class DiaNfilvlLemWrap extends ((Tlrule[Tlseq,Tlseq]) => (Tlrule[Tlseq,Tlseq])) {

/**
 * Dia counterpart using rg_dia_nfilvl_lem0 and hashval_rgd_nfiparl. The empty-result check and the
 * lazy lift behave as in the box version.
 */
def rgdianfilvllemwrap(rule : Tlrule[Tlseq,Tlseq]) : Tlrule[Tlseq,Tlseq] = {
def appfun(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var opts = rule.r_func(rg_dia_nfilvl_lem0.prims_downfun(state))
if (opts.isEmpty) fail else opts.map((opt) => (opt._1,() => {val rulestate = opt._2() ;rg_dia_nfilvl_lem0.prims_upfun(state,rulestate)}))}
val wrap = r_make ("",appfun _,Hashval.hashval_rgd_nfiparl)
wrap}

def apply(x : (Tlrule[Tlseq,Tlseq])) : (Tlrule[Tlseq,Tlseq]) = rgdianfilvllemwrap(x)
}

/**
 * Start of the single-option functions for the nfilvl primitives. Each one tests at once and
 * applies lazily, with both calls on the same object.
 */
class BoxNfilvlFalseOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgboxnfilvlfalse(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var rulearg_o =rg_box_nfilvl_false0.primr_testfunc(state)
List((rg_box_nfilvl_false0.primr_name,() => rg_box_nfilvl_false0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgboxnfilvlfalse(x)
}

class DiaNfilvlFalseOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgdianfilvlfalse(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var rulearg_o =rg_dia_nfilvl_false0.primr_testfunc(state)
List((rg_dia_nfilvl_false0.primr_name,() => rg_dia_nfilvl_false0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgdianfilvlfalse(x)
}

class BoxNfilvlDisOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgboxnfilvldis(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var rulearg_o =rg_box_nfilvl_dis0.primr_testfunc(state)
List((rg_box_nfilvl_dis0.primr_name,() => rg_box_nfilvl_dis0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgboxnfilvldis(x)
}

class DiaNfilvlDisOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgdianfilvldis(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var rulearg_o =rg_dia_nfilvl_dis0.primr_testfunc(state)
List((rg_dia_nfilvl_dis0.primr_name,() => rg_dia_nfilvl_dis0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgdianfilvldis(x)
}

class BoxNfilvlExOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgboxnfilvlex(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var rulearg_o =rg_box_nfilvl_ex0.primr_testfunc(state)
List((rg_box_nfilvl_ex0.primr_name,() => rg_box_nfilvl_ex0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgboxnfilvlex(x)
}

class DiaNfilvlExOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgdianfilvlex(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var rulearg_o =rg_dia_nfilvl_ex0.primr_testfunc(state)
List((rg_dia_nfilvl_ex0.primr_name,() => rg_dia_nfilvl_ex0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgdianfilvlex(x)
}

/**
 * The lst, wstp, blck, stp and bstp variants use the _h0 objects, while false, dis and ex use the
 * 0 objects. The pattern is the same, only the object differs.
 */
class BoxNfilvlLstOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgboxnfilvllst(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var rulearg_o =rg_box_nfilvl_lst_h0.primr_testfunc(state)
List((rg_box_nfilvl_lst_h0.primr_name,() => rg_box_nfilvl_lst_h0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgboxnfilvllst(x)
}

class DiaNfilvlLstOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgdianfilvllst(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var rulearg_o =rg_dia_nfilvl_lst_h0.primr_testfunc(state)
List((rg_dia_nfilvl_lst_h0.primr_name,() => rg_dia_nfilvl_lst_h0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgdianfilvllst(x)
}

class BoxNfilvlWstpOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgboxnfilvlwstp(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var rulearg_o =rg_box_nfilvl_wstp_h0.primr_testfunc(state)
List((rg_box_nfilvl_wstp_h0.primr_name,() => rg_box_nfilvl_wstp_h0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgboxnfilvlwstp(x)
}

class DiaNfilvlWstpOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgdianfilvlwstp(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var rulearg_o =rg_dia_nfilvl_wstp_h0.primr_testfunc(state)
List((rg_dia_nfilvl_wstp_h0.primr_name,() => rg_dia_nfilvl_wstp_h0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgdianfilvlwstp(x)
}

class BoxNfilvlBlckOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgboxnfilvlblck(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var rulearg_o =rg_box_nfilvl_blck_h0.primr_testfunc(state)
List((rg_box_nfilvl_blck_h0.primr_name,() => rg_box_nfilvl_blck_h0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgboxnfilvlblck(x)
}

class DiaNfilvlBlckOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgdianfilvlblck(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var rulearg_o =rg_dia_nfilvl_blck_h0.primr_testfunc(state)
List((rg_dia_nfilvl_blck_h0.primr_name,() => rg_dia_nfilvl_blck_h0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgdianfilvlblck(x)
}

class BoxNfilvlStpOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgboxnfilvlstp(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var rulearg_o =rg_box_nfilvl_stp_h0.primr_testfunc(state)
List((rg_box_nfilvl_stp_h0.primr_name,() => rg_box_nfilvl_stp_h0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgboxnfilvlstp(x)
}

class DiaNfilvlStpOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgdianfilvlstp(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var rulearg_o =rg_dia_nfilvl_stp_h0.primr_testfunc(state)
List((rg_dia_nfilvl_stp_h0.primr_name,() => rg_dia_nfilvl_stp_h0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgdianfilvlstp(x)
}

class BoxNfilvlBstpOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgboxnfilvlbstp(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var rulearg_o =rg_box_nfilvl_bstp_h0.primr_testfunc(state)
List((rg_box_nfilvl_bstp_h0.primr_name,() => rg_box_nfilvl_bstp_h0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgboxnfilvlbstp(x)
}

class DiaNfilvlBstpOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgdianfilvlbstp(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var rulearg_o =rg_dia_nfilvl_bstp_h0.primr_testfunc(state)
List((rg_dia_nfilvl_bstp_h0.primr_name,() => rg_dia_nfilvl_bstp_h0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgdianfilvlbstp(x)
}

// Runs the rule on the state taken down by the lemma strategy and lifts each result back up.
class BoxNfilvrLemWrap extends ((Tlrule[Tlseq,Tlseq]) => (Tlrule[Tlseq,Tlseq])) {

/**
 * Same pattern through rg_box_nfilvr_lem0 with hashval_rgb_nfiparr. downfun and upfun stay on one
 * object so the lift matches the step down.
 */
def rgboxnfilvrlemwrap(rule : Tlrule[Tlseq,Tlseq]) : Tlrule[Tlseq,Tlseq] = {
def appfun(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var opts = rule.r_func(rg_box_nfilvr_lem0.prims_downfun(state))
if (opts.isEmpty) fail else opts.map((opt) => (opt._1,() => {val rulestate = opt._2() ;rg_box_nfilvr_lem0.prims_upfun(state,rulestate)}))}
val wrap = r_make ("",appfun _,Hashval.hashval_rgb_nfiparr)
wrap}

def apply(x : (Tlrule[Tlseq,Tlseq])) : (Tlrule[Tlseq,Tlseq]) = rgboxnfilvrlemwrap(x)
}

class DiaNfilvrLemWrap extends ((Tlrule[Tlseq,Tlseq]) => (Tlrule[Tlseq,Tlseq])) {

/**
 * Dia counterpart using rg_dia_nfilvr_lem0 and hashval_rgd_nfiparr.
 */
def rgdianfilvrlemwrap(rule : Tlrule[Tlseq,Tlseq]) : Tlrule[Tlseq,Tlseq] = {
def appfun(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var opts = rule.r_func(rg_dia_nfilvr_lem0.prims_downfun(state))
if (opts.isEmpty) fail else opts.map((opt) => (opt._1,() => {val rulestate = opt._2() ;rg_dia_nfilvr_lem0.prims_upfun(state,rulestate)}))}
val wrap = r_make ("",appfun _,Hashval.hashval_rgd_nfiparr)
wrap}

def apply(x : (Tlrule[Tlseq,Tlseq])) : (Tlrule[Tlseq,Tlseq]) = rgdianfilvrlemwrap(x)
}

/**
 * Single-option functions for the nfilvr primitives. Each class keeps its test and apply on one
 * object, since the thunk reuses the test result.
 */
class BoxNfilvrFalseOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgboxnfilvrfalse(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var rulearg_o =rg_box_nfilvr_false0.primr_testfunc(state)
List((rg_box_nfilvr_false0.primr_name,() => rg_box_nfilvr_false0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgboxnfilvrfalse(x)
}

class DiaNfilvrFalseOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgdianfilvrfalse(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var rulearg_o =rg_dia_nfilvr_false0.primr_testfunc(state)
List((rg_dia_nfilvr_false0.primr_name,() => rg_dia_nfilvr_false0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgdianfilvrfalse(x)
}

class BoxNfilvrDisOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgboxnfilvrdis(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var rulearg_o =rg_box_nfilvr_dis0.primr_testfunc(state)
List((rg_box_nfilvr_dis0.primr_name,() => rg_box_nfilvr_dis0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgboxnfilvrdis(x)
}

class DiaNfilvrDisOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgdianfilvrdis(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var rulearg_o =rg_dia_nfilvr_dis0.primr_testfunc(state)
List((rg_dia_nfilvr_dis0.primr_name,() => rg_dia_nfilvr_dis0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgdianfilvrdis(x)
}

class BoxNfilvrExOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgboxnfilvrex(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var rulearg_o =rg_box_nfilvr_ex0.primr_testfunc(state)
List((rg_box_nfilvr_ex0.primr_name,() => rg_box_nfilvr_ex0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgboxnfilvrex(x)
}

class DiaNfilvrExOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgdianfilvrex(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var rulearg_o =rg_dia_nfilvr_ex0.primr_testfunc(state)
List((rg_dia_nfilvr_ex0.primr_name,() => rg_dia_nfilvr_ex0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgdianfilvrex(x)
}

class BoxNfilvrLstOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgboxnfilvrlst(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var rulearg_o =rg_box_nfilvr_lst_h0.primr_testfunc(state)
List((rg_box_nfilvr_lst_h0.primr_name,() => rg_box_nfilvr_lst_h0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgboxnfilvrlst(x)
}

class DiaNfilvrLstOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgdianfilvrlst(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var rulearg_o =rg_dia_nfilvr_lst_h0.primr_testfunc(state)
List((rg_dia_nfilvr_lst_h0.primr_name,() => rg_dia_nfilvr_lst_h0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgdianfilvrlst(x)
}

class BoxNfilvrWstpOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgboxnfilvrwstp(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var rulearg_o =rg_box_nfilvr_wstp_h0.primr_testfunc(state)
List((rg_box_nfilvr_wstp_h0.primr_name,() => rg_box_nfilvr_wstp_h0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgboxnfilvrwstp(x)
}

class DiaNfilvrWstpOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgdianfilvrwstp(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var rulearg_o =rg_dia_nfilvr_wstp_h0.primr_testfunc(state)
List((rg_dia_nfilvr_wstp_h0.primr_name,() => rg_dia_nfilvr_wstp_h0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgdianfilvrwstp(x)
}

class BoxNfilvrBlckOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgboxnfilvrblck(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var rulearg_o =rg_box_nfilvr_blck_h0.primr_testfunc(state)
List((rg_box_nfilvr_blck_h0.primr_name,() => rg_box_nfilvr_blck_h0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgboxnfilvrblck(x)
}

class DiaNfilvrBlckOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgdianfilvrblck(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var rulearg_o =rg_dia_nfilvr_blck_h0.primr_testfunc(state)
List((rg_dia_nfilvr_blck_h0.primr_name,() => rg_dia_nfilvr_blck_h0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgdianfilvrblck(x)
}

class BoxNfilvrStpOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgboxnfilvrstp(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var rulearg_o =rg_box_nfilvr_stp_h0.primr_testfunc(state)
List((rg_box_nfilvr_stp_h0.primr_name,() => rg_box_nfilvr_stp_h0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgboxnfilvrstp(x)
}

class DiaNfilvrStpOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgdianfilvrstp(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var rulearg_o =rg_dia_nfilvr_stp_h0.primr_testfunc(state)
List((rg_dia_nfilvr_stp_h0.primr_name,() => rg_dia_nfilvr_stp_h0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgdianfilvrstp(x)
}

class BoxNfilvrBstpOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgboxnfilvrbstp(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var rulearg_o =rg_box_nfilvr_bstp_h0.primr_testfunc(state)
List((rg_box_nfilvr_bstp_h0.primr_name,() => rg_box_nfilvr_bstp_h0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgboxnfilvrbstp(x)
}

class DiaNfilvrBstpOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgdianfilvrbstp(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var rulearg_o =rg_dia_nfilvr_bstp_h0.primr_testfunc(state)
List((rg_dia_nfilvr_bstp_h0.primr_name,() => rg_dia_nfilvr_bstp_h0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgdianfilvrbstp(x)
}

// Runs the rule on the state taken down by the lemma strategy and lifts each result back up.
class BoxNfilvlbLemWrap extends ((Tlrule[Tlseq,Tlseq]) => (Tlrule[Tlseq,Tlseq])) {

/**
 * Same pattern through rg_box_nfilvlb_lem0 with hashval_rgb_nfiparlb. The inner rule's option
 * names pass through unchanged.
 */
def rgboxnfilvlblemwrap(rule : Tlrule[Tlseq,Tlseq]) : Tlrule[Tlseq,Tlseq] = {
def appfun(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var opts = rule.r_func(rg_box_nfilvlb_lem0.prims_downfun(state))
if (opts.isEmpty) fail else opts.map((opt) => (opt._1,() => {val rulestate = opt._2() ;rg_box_nfilvlb_lem0.prims_upfun(state,rulestate)}))}
val wrap = r_make ("",appfun _,Hashval.hashval_rgb_nfiparlb)
wrap}

def apply(x : (Tlrule[Tlseq,Tlseq])) : (Tlrule[Tlseq,Tlseq]) = rgboxnfilvlblemwrap(x)
}

class DiaNfilvlbLemWrap extends ((Tlrule[Tlseq,Tlseq]) => (Tlrule[Tlseq,Tlseq])) {

/**
 * Dia counterpart using rg_dia_nfilvlb_lem0 and hashval_rgd_nfiparlb.
 */
def rgdianfilvlblemwrap(rule : Tlrule[Tlseq,Tlseq]) : Tlrule[Tlseq,Tlseq] = {
def appfun(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var opts = rule.r_func(rg_dia_nfilvlb_lem0.prims_downfun(state))
if (opts.isEmpty) fail else opts.map((opt) => (opt._1,() => {val rulestate = opt._2() ;rg_dia_nfilvlb_lem0.prims_upfun(state,rulestate)}))}
val wrap = r_make ("",appfun _,Hashval.hashval_rgd_nfiparlb)
wrap}

def apply(x : (Tlrule[Tlseq,Tlseq])) : (Tlrule[Tlseq,Tlseq]) = rgdianfilvlblemwrap(x)
}

/**
 * Single-option functions for the nfilvlb primitives. This group has no blck or bstp variant, only
 * false, dis, ex, lst, stp and wstp.
 */
class BoxNfilvlbFalseOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgboxnfilvlbfalse(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var rulearg_o =rg_box_nfilvlb_false0.primr_testfunc(state)
List((rg_box_nfilvlb_false0.primr_name,() => rg_box_nfilvlb_false0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgboxnfilvlbfalse(x)
}

class DiaNfilvlbFalseOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgdianfilvlbfalse(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var rulearg_o =rg_dia_nfilvlb_false0.primr_testfunc(state)
List((rg_dia_nfilvlb_false0.primr_name,() => rg_dia_nfilvlb_false0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgdianfilvlbfalse(x)
}

class BoxNfilvlbDisOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgboxnfilvlbdis(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var rulearg_o =rg_box_nfilvlb_dis0.primr_testfunc(state)
List((rg_box_nfilvlb_dis0.primr_name,() => rg_box_nfilvlb_dis0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgboxnfilvlbdis(x)
}

class DiaNfilvlbDisOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgdianfilvlbdis(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var rulearg_o =rg_dia_nfilvlb_dis0.primr_testfunc(state)
List((rg_dia_nfilvlb_dis0.primr_name,() => rg_dia_nfilvlb_dis0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgdianfilvlbdis(x)
}

class BoxNfilvlbExOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgboxnfilvlbex(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var rulearg_o =rg_box_nfilvlb_ex0.primr_testfunc(state)
List((rg_box_nfilvlb_ex0.primr_name,() => rg_box_nfilvlb_ex0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgboxnfilvlbex(x)
}

class DiaNfilvlbExOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgdianfilvlbex(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var rulearg_o =rg_dia_nfilvlb_ex0.primr_testfunc(state)
List((rg_dia_nfilvlb_ex0.primr_name,() => rg_dia_nfilvlb_ex0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgdianfilvlbex(x)
}

class BoxNfilvlbLstOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgboxnfilvlblst(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var rulearg_o =rg_box_nfilvlb_lst_h0.primr_testfunc(state)
List((rg_box_nfilvlb_lst_h0.primr_name,() => rg_box_nfilvlb_lst_h0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgboxnfilvlblst(x)
}

class DiaNfilvlbLstOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgdianfilvlblst(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var rulearg_o =rg_dia_nfilvlb_lst_h0.primr_testfunc(state)
List((rg_dia_nfilvlb_lst_h0.primr_name,() => rg_dia_nfilvlb_lst_h0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgdianfilvlblst(x)
}

class BoxNfilvlbStpOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgboxnfilvlbstp(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var rulearg_o =rg_box_nfilvlb_stp_h0.primr_testfunc(state)
List((rg_box_nfilvlb_stp_h0.primr_name,() => rg_box_nfilvlb_stp_h0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgboxnfilvlbstp(x)
}

class DiaNfilvlbStpOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgdianfilvlbstp(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var rulearg_o =rg_dia_nfilvlb_stp_h0.primr_testfunc(state)
List((rg_dia_nfilvlb_stp_h0.primr_name,() => rg_dia_nfilvlb_stp_h0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgdianfilvlbstp(x)
}

class BoxNfilvlbWstpOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgboxnfilvlbwstp(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var rulearg_o =rg_box_nfilvlb_wstp_h0.primr_testfunc(state)
List((rg_box_nfilvlb_wstp_h0.primr_name,() => rg_box_nfilvlb_wstp_h0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgboxnfilvlbwstp(x)
}

class DiaNfilvlbWstpOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgdianfilvlbwstp(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var rulearg_o =rg_dia_nfilvlb_wstp_h0.primr_testfunc(state)
List((rg_dia_nfilvlb_wstp_h0.primr_name,() => rg_dia_nfilvlb_wstp_h0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgdianfilvlbwstp(x)
}

// Runs the rule on the state taken down by the lemma strategy and lifts each result back up.
class BoxNfilvrbLemWrap extends ((Tlrule[Tlseq,Tlseq]) => (Tlrule[Tlseq,Tlseq])) {

/**
 * Same pattern through rg_box_nfilvrb_lem0 with hashval_rgb_nfiparrb. An empty inner result goes
 * to fail, as in the other wrappers.
 */
def rgboxnfilvrblemwrap(rule : Tlrule[Tlseq,Tlseq]) : Tlrule[Tlseq,Tlseq] = {
def appfun(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var opts = rule.r_func(rg_box_nfilvrb_lem0.prims_downfun(state))
if (opts.isEmpty) fail else opts.map((opt) => (opt._1,() => {val rulestate = opt._2() ;rg_box_nfilvrb_lem0.prims_upfun(state,rulestate)}))}
val wrap = r_make ("",appfun _,Hashval.hashval_rgb_nfiparrb)
wrap}

def apply(x : (Tlrule[Tlseq,Tlseq])) : (Tlrule[Tlseq,Tlseq]) = rgboxnfilvrblemwrap(x)
}

class DiaNfilvrbLemWrap extends ((Tlrule[Tlseq,Tlseq]) => (Tlrule[Tlseq,Tlseq])) {

/**
 * Dia counterpart using rg_dia_nfilvrb_lem0 and hashval_rgd_nfiparrb.
 */
def rgdianfilvrblemwrap(rule : Tlrule[Tlseq,Tlseq]) : Tlrule[Tlseq,Tlseq] = {
def appfun(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var opts = rule.r_func(rg_dia_nfilvrb_lem0.prims_downfun(state))
if (opts.isEmpty) fail else opts.map((opt) => (opt._1,() => {val rulestate = opt._2() ;rg_dia_nfilvrb_lem0.prims_upfun(state,rulestate)}))}
val wrap = r_make ("",appfun _,Hashval.hashval_rgd_nfiparrb)
wrap}

def apply(x : (Tlrule[Tlseq,Tlseq])) : (Tlrule[Tlseq,Tlseq]) = rgdianfilvrblemwrap(x)
}

/**
 * Single-option functions for the nfilvrb primitives, with the same six variants as the nfilvlb
 * group. Each tests eagerly and applies lazily on one object.
 */
class BoxNfilvrbFalseOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgboxnfilvrbfalse(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var rulearg_o =rg_box_nfilvrb_false0.primr_testfunc(state)
List((rg_box_nfilvrb_false0.primr_name,() => rg_box_nfilvrb_false0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgboxnfilvrbfalse(x)
}

class DiaNfilvrbFalseOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgdianfilvrbfalse(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var rulearg_o =rg_dia_nfilvrb_false0.primr_testfunc(state)
List((rg_dia_nfilvrb_false0.primr_name,() => rg_dia_nfilvrb_false0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgdianfilvrbfalse(x)
}

class BoxNfilvrbDisOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgboxnfilvrbdis(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var rulearg_o =rg_box_nfilvrb_dis0.primr_testfunc(state)
List((rg_box_nfilvrb_dis0.primr_name,() => rg_box_nfilvrb_dis0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgboxnfilvrbdis(x)
}

class DiaNfilvrbDisOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgdianfilvrbdis(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var rulearg_o =rg_dia_nfilvrb_dis0.primr_testfunc(state)
List((rg_dia_nfilvrb_dis0.primr_name,() => rg_dia_nfilvrb_dis0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgdianfilvrbdis(x)
}

class BoxNfilvrbExOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgboxnfilvrbex(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var rulearg_o =rg_box_nfilvrb_ex0.primr_testfunc(state)
List((rg_box_nfilvrb_ex0.primr_name,() => rg_box_nfilvrb_ex0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgboxnfilvrbex(x)
}

class DiaNfilvrbExOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgdianfilvrbex(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var rulearg_o =rg_dia_nfilvrb_ex0.primr_testfunc(state)
List((rg_dia_nfilvrb_ex0.primr_name,() => rg_dia_nfilvrb_ex0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgdianfilvrbex(x)
}

class BoxNfilvrbLstOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgboxnfilvrblst(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var rulearg_o =rg_box_nfilvrb_lst_h0.primr_testfunc(state)
List((rg_box_nfilvrb_lst_h0.primr_name,() => rg_box_nfilvrb_lst_h0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgboxnfilvrblst(x)
}

class DiaNfilvrbLstOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgdianfilvrblst(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var rulearg_o =rg_dia_nfilvrb_lst_h0.primr_testfunc(state)
List((rg_dia_nfilvrb_lst_h0.primr_name,() => rg_dia_nfilvrb_lst_h0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgdianfilvrblst(x)
}

class BoxNfilvrbStpOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgboxnfilvrbstp(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var rulearg_o =rg_box_nfilvrb_stp_h0.primr_testfunc(state)
List((rg_box_nfilvrb_stp_h0.primr_name,() => rg_box_nfilvrb_stp_h0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgboxnfilvrbstp(x)
}

class DiaNfilvrbStpOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgdianfilvrbstp(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var rulearg_o =rg_dia_nfilvrb_stp_h0.primr_testfunc(state)
List((rg_dia_nfilvrb_stp_h0.primr_name,() => rg_dia_nfilvrb_stp_h0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgdianfilvrbstp(x)
}

class BoxNfilvrbWstpOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgboxnfilvrbwstp(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var rulearg_o =rg_box_nfilvrb_wstp_h0.primr_testfunc(state)
List((rg_box_nfilvrb_wstp_h0.primr_name,() => rg_box_nfilvrb_wstp_h0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgboxnfilvrbwstp(x)
}

class DiaNfilvrbWstpOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgdianfilvrbwstp(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var rulearg_o =rg_dia_nfilvrb_wstp_h0.primr_testfunc(state)
List((rg_dia_nfilvrb_wstp_h0.primr_name,() => rg_dia_nfilvrb_wstp_h0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgdianfilvrbwstp(x)
}

}
