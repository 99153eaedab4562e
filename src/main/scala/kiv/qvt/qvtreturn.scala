/*
 * Analyses and rewrites the return expressions inside a tree of Qvtexpression values.
 * no_qvtreturnp tells whether a tree holds any return at all, and trans_qvtreturnp tells whether
 * returns appear only in tail positions, meaning the last element of a block or a branch of an if.
 * drop_qvtreturn splices away returns that end an expression list, and trans_qvtreturn turns every
 * return into an assignment whose target comes from a given expression. All four walk the same
 * ordered chain of kind tests and stop with kivthrow on a kind none of them accepts; the two
 * rewriters rebuild nodes with the matching mk constructor.
 */
package kiv.qvt

import kiv.util.basicfuns.kivthrow
import QvtConstrs._
import kiv.printer.prettyprint._

/**
 * The object keeps no state of its own, so each function's result depends only on its arguments.
 */
object qvtreturn {

 /**
  * Returns true only when no node in e, e included, is a return expression; a return anywhere
  * makes the whole && chain false. Literals, type expressions and variables are true, and an empty
  * child list passes forall as true.
  */
 def no_qvtreturnp(e : Qvtexpression) : Boolean =
  // Each kind checks just the children it owns. Loops also look into the initialisers of their
  // iterator and target declarations, an assignment checks its single qvtexp plus its values and
  // defaults, a property call checks only its source, and a trace checks only qvtexps. Changing
  // what a kind holds means updating this branch and the matching branches of the other three
  // walkers.
  if (e.qvtanycallexpp) e.qvtsource.forall(x => no_qvtreturnp(x)) && e.qvtargs.forall(x => no_qvtreturnp(x))
  else if (e.qvttraceexpp) e.qvtexps.forall(x => no_qvtreturnp(x))
  else if (e.qvtmappingcallexpp) e.qvtsource.forall(x => no_qvtreturnp(x)) && e.qvtargs.forall(x => no_qvtreturnp(x))
  else if (e.qvtresolveexpp) e.qvtsource.forall(x => no_qvtreturnp(x)) && e.qvttestexps.forall(x => no_qvtreturnp(x))
  else if (e.qvtobjectexpp) e.qvtargs.forall(x => no_qvtreturnp(x)) && e.qvtbody.forall(x => no_qvtreturnp(x))
  else if (e.qvtblockexpp) e.qvtexps.forall(x => no_qvtreturnp(x))
  else if (e.qvtforexpp) e.qvtsource.forall(x => no_qvtreturnp(x)) && e.qvtiterators.forall(vd => vd.qvtinits.forall(x => no_qvtreturnp(x))) && e.qvtbody.forall(x => no_qvtreturnp(x)) && e.qvttestexps.forall(x => no_qvtreturnp(x))
  else if (e.qvtimperativeiterateexpp) e.qvtsource.forall(x => no_qvtreturnp(x)) && e.qvtiterators.forall(vd => vd.qvtinits.forall(x => no_qvtreturnp(x))) && e.qvttargets.forall(vd => vd.qvtinits.forall(x => no_qvtreturnp(x))) && e.qvtbody.forall(x => no_qvtreturnp(x)) && e.qvttestexps.forall(x => no_qvtreturnp(x))
  else if (e.qvtvariableinitexpp) e.qvtvardecl.qvtinits.forall(x => no_qvtreturnp(x))
  else if (e.qvtassignexpp) no_qvtreturnp(e.qvtexp) && e.qvtexps.forall(x => no_qvtreturnp(x)) && e.qvtdefaults.forall(x => no_qvtreturnp(x))
  else if (e.qvtraiseexpp) e.qvtexps.forall(x => no_qvtreturnp(x))
  else if (e.qvtreturnexpp) false
  else if (e.qvtlogexpp) e.qvtargs.forall(x => no_qvtreturnp(x)) && e.qvttestexps.forall(x => no_qvtreturnp(x))
  else if (e.qvtpropertycallexpp) e.qvtsource.forall(x => no_qvtreturnp(x))
  else if (e.qvtoperationcallexpp) e.qvtsource.forall(x => no_qvtreturnp(x)) && e.qvtargs.forall(x => no_qvtreturnp(x))
  else if (e.qvtifexpp) if (no_qvtreturnp(e.qvttest) && no_qvtreturnp(e.qvtthen)) no_qvtreturnp(e.qvtelse) else false
  else if (e.qvtliteralexpp) true
  else if (e.qvtcollectionliteralexpp) e.qvtexps.forall(x => no_qvtreturnp(x))
  else if (e.qvtiteratorexpp) e.qvtsource.forall(x => no_qvtreturnp(x)) && e.qvtiterators.forall(vd => vd.qvtinits.forall(x => no_qvtreturnp(x))) && e.qvtbody.forall(x => no_qvtreturnp(x))
  else if (e.qvttypeexpp) true
  else if (e.qvtvariableexpp) true
  else kivthrow(lformat("no-qvtreturn?: Unexpected expression ~A.", e))
 /**
  * The list and declaration helpers delegate to no_qvtreturnp; an empty list or a declaration
  * without initialisers gives true.
  */
 def no_qvtreturnp_exps(es : List[Qvtexpression]) : Boolean = es.forall(e => no_qvtreturnp(e))
 def no_qvtreturnp_vd(vd : Qvtvariabledeclaration) : Boolean = vd.qvtinits.forall(e => no_qvtreturnp(e))
 def no_qvtreturnp_vds(vds : List[Qvtvariabledeclaration]) : Boolean = vds.forall(vd => no_qvtreturnp_vd(vd))
 // only the last expression of the list may contain a return
 def trans_qvtreturnp_exps(es : List[Qvtexpression]) : Boolean =
  // Walks from the front and skips heads that hold no return. The first head that does hold one
  // must also be the last element and must pass trans_qvtreturnp. Example: [a, if(t, return x,
  // return y)] is accepted when a, t, x and y hold no return, while [return x, b] is rejected
  // because b follows the return. An empty list gives true.
  es.isEmpty || (if (no_qvtreturnp(es.head)) trans_qvtreturnp_exps(es.tail) else es.tail.isEmpty && trans_qvtreturnp(es.head))
 /**
  * Accepts e when every return in it sits in tail position. Only blocks and if expressions let a
  * return reach further down, and the if test itself must be return-free. Return and raise pass
  * when their own expressions are return-free, and leaves pass.
  */
 def trans_qvtreturnp(e : Qvtexpression) : Boolean =
  // Call, loop, object, assignment, log and collection kinds defer to no_qvtreturnp on the whole
  // node, so a return inside their arguments or bodies is never accepted.
  if (e.qvtanycallexpp) no_qvtreturnp(e)
  else if (e.qvttraceexpp) no_qvtreturnp(e)
  else if (e.qvtmappingcallexpp) no_qvtreturnp(e)
  else if (e.qvtresolveexpp) no_qvtreturnp(e)
  else if (e.qvtobjectexpp) no_qvtreturnp(e)
  else if (e.qvtblockexpp) trans_qvtreturnp_exps(e.qvtexps)
  else if (e.qvtforexpp) no_qvtreturnp(e)
  else if (e.qvtimperativeiterateexpp) no_qvtreturnp(e)
  else if (e.qvtvariableinitexpp) no_qvtreturnp(e)
  else if (e.qvtassignexpp) no_qvtreturnp(e)
  else if (e.qvtraiseexpp) e.qvtexps.forall(x => no_qvtreturnp(x))
  else if (e.qvtreturnexpp) e.qvtexps.forall(x => no_qvtreturnp(x))
  else if (e.qvtlogexpp) no_qvtreturnp(e)
  else if (e.qvtpropertycallexpp) no_qvtreturnp(e)
  else if (e.qvtoperationcallexpp) no_qvtreturnp(e)
  else if (e.qvtifexpp) if (no_qvtreturnp(e.qvttest) && trans_qvtreturnp(e.qvtthen)) trans_qvtreturnp(e.qvtelse) else false
  else if (e.qvtliteralexpp) true
  else if (e.qvtcollectionliteralexpp) no_qvtreturnp(e)
  else if (e.qvtiteratorexpp) no_qvtreturnp(e)
  else if (e.qvttypeexpp) true
  else if (e.qvtvariableexpp) true
  else kivthrow(lformat("trans-qvtreturn?: Unexpected expression ~A.", e))
 // a trailing return is replaced by its expressions
 def drop_qvtreturn_exps(es : List[Qvtexpression]) : List[Qvtexpression] =
  // An empty list comes back as is, which also keeps new_es.last from being called on an empty
  // list.
  if (es.isEmpty) es
  else {
   // Every element is rewritten first, so returns ending nested lists are stripped before this
   // list's own last element is inspected.
   val new_es = es.map(e => drop_qvtreturn(e))
   val last_e = new_es.last
   // A trailing return with values is replaced in place by those values, and one without values is
   // removed. Example: [a, return(x, y)] becomes [a, x, y], and [a, return()] becomes [a]. Only
   // the last element is checked, so a return earlier in the list stays where it is.
   if (last_e.qvtreturnexpp) if (last_e.qvtexps.isEmpty) new_es.init else new_es.init ::: last_e.qvtexps
   else new_es
  }
 /**
  * Keeps the variable and rewrites the initialiser list, so a return that closes the initialisers
  * is spliced away like any other trailing return.
  */
 def drop_qvtreturn_vd(vd : Qvtvariabledeclaration) : Qvtvariabledeclaration = mkqvtvariabledeclaration(vd.qvtvariable, drop_qvtreturn_exps(vd.qvtinits))
 def drop_qvtreturn_vds(vds : List[Qvtvariabledeclaration]) : List[Qvtvariabledeclaration] = vds.map(vd => drop_qvtreturn_vd(vd))
 /**
  * Rebuilds e, passing every child list through drop_qvtreturn_exps and each single child, such as
  * the if parts or an assignment's qvtexp, through drop_qvtreturn. A return that is a single
  * child, or e itself, is rebuilt as a return with only its inner lists stripped, because splicing
  * happens only in list positions. Literals, type expressions and variables come back unchanged.
  */
 def drop_qvtreturn(e : Qvtexpression) : Qvtexpression =
  // Names, signatures, flags and types are copied from e as they are; only expression children are
  // rewritten.
  if (e.qvtanycallexpp) mkqvtanycallexp(drop_qvtreturn_exps(e.qvtsource), e.qvtname, drop_qvtreturn_exps(e.qvtargs), e.qvttype)
  else if (e.qvttraceexpp) mkqvttraceexp(e.qvtsourcevariables, e.qvtsig, drop_qvtreturn_exps(e.qvtexps), e.qvttargetvariable, e.qvttype)
  else if (e.qvtmappingcallexpp) mkqvtmappingcallexp(drop_qvtreturn_exps(e.qvtsource), e.qvtname, drop_qvtreturn_exps(e.qvtargs), e.qvtsigs, e.qvtisstrictp, e.qvtisvirtualp, e.qvttype)
  else if (e.qvtresolveexpp) mkqvtresolveexp(drop_qvtreturn_exps(e.qvtsource), e.qvtisonep, e.qvtisinversep, e.qvtisdeferredp, e.qvttargetvariable, drop_qvtreturn_exps(e.qvttestexps), e.qvttype)
  else if (e.qvtobjectexpp) mkqvtobjectexp(e.qvtvariable, e.qvtisnewp, e.qvttypes, drop_qvtreturn_exps(e.qvtargs), drop_qvtreturn_exps(e.qvtbody), e.qvtmodelextend, e.qvttype)
  else if (e.qvtblockexpp) mkqvtblockexp(drop_qvtreturn_exps(e.qvtexps), e.qvttype)
  else if (e.qvtforexpp) mkqvtforexp(drop_qvtreturn_exps(e.qvtsource), e.qvtname, drop_qvtreturn_exps(e.qvttestexps), drop_qvtreturn_vds(e.qvtiterators), drop_qvtreturn_exps(e.qvtbody), e.qvttype)
  else if (e.qvtimperativeiterateexpp) mkqvtimperativeiterateexp(drop_qvtreturn_exps(e.qvtsource), e.qvtname, drop_qvtreturn_vds(e.qvtiterators), drop_qvtreturn_vds(e.qvttargets), drop_qvtreturn_exps(e.qvtbody), drop_qvtreturn_exps(e.qvttestexps), e.qvttype)
  else if (e.qvtvariableinitexpp) mkqvtvariableinitexp(drop_qvtreturn_vd(e.qvtvardecl), e.qvtboolean, e.qvttype)
  else if (e.qvtassignexpp) mkqvtassignexp(drop_qvtreturn(e.qvtexp), e.qvtboolean, drop_qvtreturn_exps(e.qvtexps), drop_qvtreturn_exps(e.qvtdefaults), e.qvttype)
  else if (e.qvtraiseexpp) mkqvtraiseexp(e.qvtraisetype, drop_qvtreturn_exps(e.qvtexps), e.qvttype)
  else if (e.qvtreturnexpp) mkqvtreturnexp(drop_qvtreturn_exps(e.qvtexps), e.qvttype)
  else if (e.qvtlogexpp) mkqvtlogexp(drop_qvtreturn_exps(e.qvtargs), drop_qvtreturn_exps(e.qvttestexps), e.qvttype)
  else if (e.qvtpropertycallexpp) mkqvtpropertycallexp(drop_qvtreturn_exps(e.qvtsource), e.qvtname, e.qvtprops, e.qvttype)
  else if (e.qvtoperationcallexpp) mkqvtoperationcallexp(drop_qvtreturn_exps(e.qvtsource), e.qvtname, drop_qvtreturn_exps(e.qvtargs), e.qvtsigs, e.qvttype)
  else if (e.qvtifexpp) mkqvtifexp(drop_qvtreturn(e.qvttest), drop_qvtreturn(e.qvtthen), drop_qvtreturn(e.qvtelse), e.qvttype)
  else if (e.qvtliteralexpp) e
  else if (e.qvtcollectionliteralexpp) mkqvtcollectionliteralexp(e.qvtstrings, drop_qvtreturn_exps(e.qvtexps), e.qvttype)
  else if (e.qvtiteratorexpp) mkqvtiteratorexp(drop_qvtreturn_exps(e.qvtsource), e.qvtname, drop_qvtreturn_vds(e.qvtiterators), drop_qvtreturn_exps(e.qvtbody), e.qvttype)
  else if (e.qvttypeexpp) e
  else if (e.qvtvariableexpp) e
  else kivthrow(lformat("drop-qvtreturn: Unexpected expression ~A.", e))
 /**
  * Keeps the declared variable and rewrites each initialiser with the same the_asg.
  */
 def trans_qvtreturn_vd(qvt_var_decl : Qvtvariabledeclaration, the_asg : Qvtexpression) : Qvtvariabledeclaration = mkqvtvariabledeclaration(qvt_var_decl.qvtvariable, trans_qvtreturn_exps(qvt_var_decl.qvtinits, the_asg))
 def trans_qvtreturn_vds(qvt_var_decls : List[Qvtvariabledeclaration], the_asg : Qvtexpression) : List[Qvtvariabledeclaration] =
  // Maps trans_qvtreturn_vd over the list by explicit recursion and keeps the order; an empty list
  // gives an empty list.
  if (qvt_var_decls.isEmpty) List[Qvtvariabledeclaration]()
  else trans_qvtreturn_vd(qvt_var_decls.head, the_asg) :: trans_qvtreturn_vds(qvt_var_decls.tail, the_asg)
 def trans_qvtreturn_exps(es : List[Qvtexpression], the_asg : Qvtexpression) : List[Qvtexpression] =
  // Same shape for expressions: each element is rewritten with trans_qvtreturn, in order.
  if (es.isEmpty) List[Qvtexpression]()
  else trans_qvtreturn(es.head, the_asg) :: trans_qvtreturn_exps(es.tail, the_asg)
 /**
  * Replaces every return in e with an assignment, at any depth and not only in tail position. The
  * assignment takes its target and flag from the_asg's qvtexp and qvtboolean, its values from the
  * return's rewritten expressions, an empty default list, and the return's own type; no other part
  * of the_asg is read. Example: return(x), with a the_asg whose qvtexp is r, becomes an assignment
  * of x to r. Literals, type expressions and variables are returned unchanged.
  */
 def trans_qvtreturn(e : Qvtexpression, the_asg : Qvtexpression) : Qvtexpression =
  // the_asg is passed down unchanged through the whole walk, so every return in one tree gets the
  // same target.
  if (e.qvtanycallexpp) mkqvtanycallexp(trans_qvtreturn_exps(e.qvtsource, the_asg), e.qvtname, trans_qvtreturn_exps(e.qvtargs, the_asg), e.qvttype)
  else if (e.qvttraceexpp) mkqvttraceexp(e.qvtsourcevariables, e.qvtsig, trans_qvtreturn_exps(e.qvtexps, the_asg), e.qvttargetvariable, e.qvttype)
  else if (e.qvtmappingcallexpp) mkqvtmappingcallexp(trans_qvtreturn_exps(e.qvtsource, the_asg), e.qvtname, trans_qvtreturn_exps(e.qvtargs, the_asg), e.qvtsigs, e.qvtisstrictp, e.qvtisvirtualp, e.qvttype)
  else if (e.qvtresolveexpp) mkqvtresolveexp(trans_qvtreturn_exps(e.qvtsource, the_asg), e.qvtisonep, e.qvtisinversep, e.qvtisdeferredp, e.qvttargetvariable, trans_qvtreturn_exps(e.qvttestexps, the_asg), e.qvttype)
  else if (e.qvtobjectexpp) mkqvtobjectexp(e.qvtvariable, e.qvtisnewp, e.qvttypes, trans_qvtreturn_exps(e.qvtargs, the_asg), trans_qvtreturn_exps(e.qvtbody, the_asg), e.qvtmodelextend, e.qvttype)
  else if (e.qvtblockexpp) mkqvtblockexp(trans_qvtreturn_exps(e.qvtexps, the_asg), e.qvttype)
  else if (e.qvtforexpp) mkqvtforexp(trans_qvtreturn_exps(e.qvtsource, the_asg), e.qvtname, trans_qvtreturn_exps(e.qvttestexps, the_asg), trans_qvtreturn_vds(e.qvtiterators, the_asg), trans_qvtreturn_exps(e.qvtbody, the_asg), e.qvttype)
  else if (e.qvtimperativeiterateexpp) mkqvtimperativeiterateexp(trans_qvtreturn_exps(e.qvtsource, the_asg), e.qvtname, trans_qvtreturn_vds(e.qvtiterators, the_asg), trans_qvtreturn_vds(e.qvttargets, the_asg), trans_qvtreturn_exps(e.qvtbody, the_asg), trans_qvtreturn_exps(e.qvttestexps, the_asg), e.qvttype)
  else if (e.qvtvariableinitexpp) mkqvtvariableinitexp(trans_qvtreturn_vd(e.qvtvardecl, the_asg), e.qvtboolean, e.qvttype)
  else if (e.qvtassignexpp) mkqvtassignexp(trans_qvtreturn(e.qvtexp, the_asg), e.qvtboolean, trans_qvtreturn_exps(e.qvtexps, the_asg), trans_qvtreturn_exps(e.qvtdefaults, the_asg), e.qvttype)
  else if (e.qvtraiseexpp) mkqvtraiseexp(e.qvtraisetype, trans_qvtreturn_exps(e.qvtexps, the_asg), e.qvttype)
  else if (e.qvtreturnexpp) mkqvtassignexp(the_asg.qvtexp, the_asg.qvtboolean, trans_qvtreturn_exps(e.qvtexps, the_asg), List[Qvtexpression](), e.qvttype)
  else if (e.qvtlogexpp) mkqvtlogexp(trans_qvtreturn_exps(e.qvtargs, the_asg), trans_qvtreturn_exps(e.qvttestexps, the_asg), e.qvttype)
  else if (e.qvtpropertycallexpp) mkqvtpropertycallexp(trans_qvtreturn_exps(e.qvtsource, the_asg), e.qvtname, e.qvtprops, e.qvttype)
  else if (e.qvtoperationcallexpp) mkqvtoperationcallexp(trans_qvtreturn_exps(e.qvtsource, the_asg), e.qvtname, trans_qvtreturn_exps(e.qvtargs, the_asg), e.qvtsigs, e.qvttype)
  else if (e.qvtifexpp) mkqvtifexp(trans_qvtreturn(e.qvttest, the_asg), trans_qvtreturn(e.qvtthen, the_asg), trans_qvtreturn(e.qvtelse, the_asg), e.qvttype)
  else if (e.qvtliteralexpp) e
  else if (e.qvtcollectionliteralexpp) mkqvtcollectionliteralexp(e.qvtstrings, trans_qvtreturn_exps(e.qvtexps, the_asg), e.qvttype)
  else if (e.qvtiteratorexpp) mkqvtiteratorexp(trans_qvtreturn_exps(e.qvtsource, the_asg), e.qvtname, trans_qvtreturn_vds(e.qvtiterators, the_asg), trans_qvtreturn_exps(e.qvtbody, the_asg), e.qvttype)
  else if (e.qvttypeexpp) e
  else if (e.qvtvariableexpp) e
  else kivthrow(lformat("trans-qvtreturn: Unexpected expression ~A.", e))
}
