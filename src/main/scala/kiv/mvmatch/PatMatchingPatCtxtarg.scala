/*
 * Matches a context-argument pattern against a current context argument. Basic and multiple
 * arguments hold no patterns and must equal the current object as a whole. The other kinds check
 * the current object's kind and compare path, shift flag and formula position by equality. They
 * then match the top formula and any nested parts, threading the binding list.
 */
package kiv.mvmatch

import kiv.command._
import kiv.util.basicfuns._
import kiv.util.primitive._

import patmatching._

trait PatMatchingPatCtxtarg{
  self : PatCtxtarg =>

  def patmatch(cobj : Ctxtarg, matcher : List[PatMatch]) : List[PatMatch] = self match {
    case r0: Ctxtbasicarg => if(r0 != cobj) fail else matcher
    case r: PatCtxttoparg => r match {
      case PatCtxttoparg(cargtype_path, cargtype_shiftp, cargtype_fpos, cargtype_topfma) => 
        if(!cobj.ctxttopargp || cargtype_path != cobj.cargtype_path || cargtype_shiftp != cobj.cargtype_shiftp || 
           cargtype_fpos != cobj.cargtype_fpos) fail else cargtype_topfma.patmatch(cobj.cargtype_topfma, matcher)
    }
    case r: PatCtxtxprarg => r match {
      case PatCtxtxprarg(cargtype_path, cargtype_shiftp, cargtype_fpos, cargtype_topfma, cargtype_xprs) => 
        // Only the first components of the expression pairs are matched, after the top formula.
        // The second components must be equal outright.
        if(!cobj.ctxtxprargp || cargtype_path != cobj.cargtype_path || cargtype_shiftp != cobj.cargtype_shiftp || 
           cargtype_fpos != cobj.cargtype_fpos || snds(cargtype_xprs) != snds(cobj.cargtype_xprs)) 
          fail 
        else patmatch_exprlist(fsts(cargtype_xprs), fsts(cobj.cargtype_xprs), cargtype_topfma.patmatch(cobj.cargtype_topfma, matcher))
    }
    case r0: Ctxtmultarg => if(r0 != cobj) fail else matcher
    case r: PatCtxtrulearg => r match{
      case PatCtxtrulearg(cargtype_rulearg) => 
        if(!cobj.ctxtruleargp) fail else cargtype_rulearg.patmatch(cobj.cargtype_rulearg, matcher)
    }
  }

}
