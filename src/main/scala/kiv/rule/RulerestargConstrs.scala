/*
 * Gives each restarg variant a lowercase mk-prefixed alias that returns the identically named
 * value unchanged, so callers reach all the restarg values through one object. No state is kept
 * and no value is built here; where the returned value has an apply method, a call such as
 * mkrulerestarg(args) reaches it.
 */
package kiv.rule

/**
 * Every member is a parameterless def whose result type is inferred, so each method's type follows
 * whatever its target name denotes, and changing that definition changes the alias's type too.
 */
object RulerestargConstrs {

def mkrulerestarg = Rulerestarg
def mkrestarglist = Restarglist
def mknamerestarg = Namerestarg
/**
 * If Emptyrestarg is a singleton object, every call returns that same instance, because a Scala
 * object is created once.
 */
def mkemptyrestarg = Emptyrestarg
def mkanarestarg = Anarestarg
def mknewinfosrestarg = Newinfosrestarg
def mkdlsimprestarg = Dlsimprestarg
def mkcallrestarg = Callrestarg
def mkasganarenrestarg = Asganarenrestarg
def mkasganarestarg = Asganarestarg
def mkasgrestarg = Asgrestarg
def mkexlooprestarg = Exlooprestarg
def mkspeclemanarestarg = Speclemanarestarg
def mkspeclemrestarg = Speclemrestarg
def mkprooflemanarestarg = Prooflemanarestarg
def mklemanarestarg = Lemanarestarg
def mklemrestarg = Lemrestarg
def mksplitrestarg = Splitrestarg
def mkswitchrestarg = Switchrestarg
def mkwkrestarg = Wkrestarg
def mkcontractrestarg = Contractrestarg
def mkexecrestarg = Execrestarg
def mkscanarestarg = Scanarestarg
def mkscrestarg = Screstarg
def mkcasedanarestarg = Casedanarestarg
def mkcasedrestarg = Casedrestarg
def mkexprrestarg = Exprrestarg
def mkquantanarestarg = Quantanarestarg
def mkquantrestarg = Quantrestarg
def mktermlistanarestarg = Termlistanarestarg
def mkvdindrestarg = Vdindrestarg
def mktermlistrestarg = Termlistrestarg
def mkfmaposlistanarestarg = Fmaposlistanarestarg
def mkfmaposlistrestarg = Fmaposlistrestarg
def mkfmaposanarestarg = Fmaposanarestarg
def mkfmaposfmarestarg = Fmaposfmarestarg
def mkfmaposintintrestarg = Fmaposintintrestarg
def mkfmaposrestarg = Fmaposrestarg
def mkcntexrestarg = Cntexrestarg
def mkfmalistrestarg = Fmalistrestarg
def mkfmaanarestarg = Fmaanarestarg
def mkfmarestarg = Fmarestarg
def mkginfosfmaposanarestarg = Ginfosfmaposanarestarg
def mkginfosfmaposrestarg = Ginfosfmaposrestarg
def mknamesfmaposrestarg = Namesfmaposrestarg
def mkginfosspeclemanarestarg = Ginfosspeclemanarestarg
def mkginfosspeclemrestarg = Ginfosspeclemrestarg
def mknamesspeclemrestarg = Namesspeclemrestarg
def mksimplifierrestarg = Simplifierrestarg
def mkextforwardinforestarg = Extforwardinforestarg
def mkforwardinforestarg = Forwardinforestarg
def mkginfosanarestarg = Ginfosanarestarg
def mkginfosrestarg = Ginfosrestarg
def mknamesrestarg = Namesrestarg

}
