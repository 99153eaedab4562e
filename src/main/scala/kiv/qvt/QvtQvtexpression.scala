/*
 * Works on QVT expression trees. It translates literals, variables and collection literals into
 * logic terms, lists the QVT variables an expression mentions, and substitutes logic variables for
 * chosen QVT variables. It also rebuilds assignments with a new right-hand side and produces HTML
 * text for display. qvtvars and qvtsubst cover the same constructor cases and recurse through the
 * list helpers in object qvt (qvtvars_exps, qvtsubst_exps, qvtvds, qvtlvs), which call back into
 * these methods on each child. Both raise kivthrow on a constructor they do not list, so a new
 * expression kind needs a case in each.
 */
package kiv.qvt

import kiv.printer.prettyprint._
import kiv.qvt.QvtConstrs._
import kiv.qvt.QvtvariabledeclarationList.toQvtvariabledeclarationList
import kiv.expr.{Expr, Xov}
import kiv.expr.exprconstrs.mkfctterm
import kiv.expr.free.jop
import kiv.java.jk
import kiv.util.{basicfuns, primitive}


trait QvtQvtexpression { this: Qvtexpression =>
  /**
   * When this is an assignment, builds a new one with the same left side, flag and type, and
   * right_side as its only right-hand expression; otherwise returns right_side and drops this.
   */
  def set_qvtassign(right_side: Qvtexpression): Qvtexpression = {
    // The defaults are replaced by Nil here, whereas mkqvtasg keeps them.
    if (this.qvtassignexpp) mkqvtassignexp(qvtexp,qvtboolean,List(right_side),Nil,qvttype)
    else right_side }

  //Transform QVT expression to basic (functional) expression 
  def get_basic_qvtexpr:Expr = this match {
    // A variable expression yields the logic variable held in qvtlocvar; literals delegate to
    // get_basic_qvtliteral.
    case Qvtliteralexp(a, _) => a.get_basic_qvtliteral
    case Qvtvariableexp(a, _) => a.qvtlocvar 
    // Each element is translated recursively and combined by jk.list2jk, using [] as the empty
    // eValueList and + to add an eValue. eList then wraps the list as a single eValue.
    case Qvtcollectionliteralexp(_, qvtexps, _) => 
      mkfctterm(jop("eList",List("eValueList","eValue")),
                List(jk.list2jk(qvtexps.map(_.get_basic_qvtexpr),jop("[]",List("eValueList")),
                                    jop("+",List("eValue", "eValueList", "eValueList")))))
    // Every other kind, such as calls, blocks or assignments, has no basic form and raises an
    // error.
    case _ => basicfuns.kivthrow(xformat("get-basic-qvtexpr: unexpected expression ~A.", this))
  }

  //True, iff the expression is an assignment to a local QVT variable  
  def is_qvt_locvarassign:Boolean = 
     //An assignment is only a local QVT var assignment, iff no defaults and exactly one right hand side are given
     this.qvtassignexpp && this.qvtexp.qvtvariableexpp && this.qvtexp.qvtvariable.qvtlocvarp &&
     qvtdefaults.isEmpty && 1 == qvtexps.length
  
  //Replaces the right hand side of this assignment by new_exp if asgp holds, else returns new_exp
  def mkqvtasg(asgp: Boolean, new_exp: Qvtexpression):Qvtexpression =
     // Keeps the left side, the flag, the defaults and the type, and replaces only the right-hand
     // list with the single new_exp. The caller's asgp decides the case here, unlike
     // set_qvtassign, which tests qvtassignexpp.
     if (asgp) mkqvtassignexp(qvtexp, qvtboolean, List(new_exp), qvtdefaults, qvttype)
     else new_exp

  //Returns a list of QVT variables occuring in a QVT expression
  def qvtvars: List[Qvtvariable] = this match {
     // The source and argument expressions contribute; the name and the result type hold no
     // variables.
     case Qvtanycallexp(srcqvtexps, name,qvtexps,exptype) => {
        primitive.detunion(qvt.qvtvars_exps(srcqvtexps),qvt.qvtvars_exps(qvtexps))
     }
     // The three parts are appended with ::: instead of being merged by detunion, so a variable
     // found in more than one part may be listed more than once.
     case Qvttraceexp(qvtvds,qvtsig,qvtoclexps,qvtvar,exptype) => {
       qvt.qvtlvs(qvtvds) ::: (qvt.qvtvars_exps(qvtoclexps) ::: qvtvar.qvtlv)
     }
     // Only the source and argument expressions are scanned; the mapping signatures and the strict
     // and virtual flags are skipped.
     case Qvtmappingcallexp(qvtsrc,name,qvtexps,qvtmappingsigs,isstrict, isvirt, exptype) => {
       primitive.detunion(qvt.qvtvars_exps(qvtsrc),qvt.qvtvars_exps(qvtexps))
     }
     // The source-type expressions, the bound variable and the condition expressions contribute.
     // qvtlv yields the bound variable only when it is a non-local QVT variable.
     case Qvtresolveexp(qvtsrcqvttypes,isoneexp,isinv,isdef,qvtvar,qvtoclexps,exptype) => {
       primitive.detunion(qvt.qvtvars_exps(qvtsrcqvttypes),
                          primitive.detunion(qvtvar.qvtlv,qvt.qvtvars_exps(qvtoclexps)))
     }
     // The object variable, the constructor arguments, the initialisers and the model-extent
     // variables contribute; srcqvttypes is not scanned.
     case Qvtobjectexp(qvtvd,isnew,srcqvttypes,qvtexp,qvtinitexp,qvtmodlextend,qvttype) => 
       primitive.detunion(qvtvd.qvtlv,   // OCL variable that points to the object
                          primitive.detunion(qvt.qvtvars_exps(qvtexp),
                                             primitive.detunion(qvt.qvtvars_exps(qvtinitexp),
                                                                qvt.qvtlvs(qvtmodlextend))))
     case Qvtblockexp(qvtexps,exptype) =>qvt.qvtvars_exps(qvtexps)
     // The computed variable is adjoined directly, without the qvtlv filter used for variables in
     // the other cases, so it is listed whether or not qvtvarp holds for it.
     case Qvtcomputeexp(qvtvar,qvtexps,exptype) => primitive.adjoin(qvtvar,qvt.qvtvars_exps(qvtexps))
     // The test expression and the body statements contribute.
     case Qvtwhileexp(qvttestexp,qvtbodyqvtexps,exptype) => 
        primitive.detunion(qvttestexp.qvtvars,qvt.qvtvars_exps(qvtbodyqvtexps))
     // The source, the iterator declarations (each declared variable plus its initialisers, via
     // qvtvd), the body and the conditions are merged; the name is not scanned.
     case Qvtforexp(qvtsrc,name,qvttestexps,qvtvs,qvtbody,exptype) => {
        primitive.detunion(qvt.qvtvars_exps(qvtsrc),
                           primitive.detunion(qvt.qvtvds(qvtvs),
                                              primitive.detunion(qvt.qvtvars_exps(qvtbody),
                                                                 qvt.qvtvars_exps(qvttestexps))))
     }
     // Like the for case, but the target declarations are scanned as well.
     case Qvtimperativeiterateexp(qvtsrc,name,qvtvs,qvttrgs,qvtbody,qvttestexps,exptype) => {
        primitive.detunion(qvt.qvtvars_exps(qvtsrc),
                          primitive.detunion(qvt.qvtvds(qvtvs),
                                             primitive.detunion(qvt.qvtvds(qvttrgs),
                                                                primitive.detunion(qvt.qvtvars_exps(qvtbody),
                                                                                   qvt.qvtvars_exps(qvttestexps)))))
     }
     // Yields the declared variable when it is a QVT variable, plus any variables in its
     // initialisers.
     case Qvtvariableinitexp (quservar,isinittoempty,exptype) => quservar.qvtvd
     // The left side is itself an expression, so its variables come from a recursive qvtvars call,
     // followed by the right-hand expressions and the defaults.
     case Qvtassignexp(qvtlocvarexp,isassign,qvtexps,qvtdefaults,exptype) => {
        primitive.detunion(qvtlocvarexp.qvtvars,
                           primitive.detunion(qvt.qvtvars_exps(qvtexps),qvt.qvtvars_exps(qvtdefaults)))
     }
     // The exception is not scanned, only its argument expressions.
     case Qvtraiseexp(qvtexn,qvtexps,exptype) => qvt.qvtvars_exps(qvtexps)
     case Qvtreturnexp(qvtexps,exptype) => qvt.qvtvars_exps(qvtexps)
     case Qvtlogexp (qvtargs, qvttestexps, exptype) => 
        primitive.detunion(qvt.qvtvars_exps(qvtargs),qvt.qvtvars_exps(qvttestexps))
     // Only the source is scanned; the referenced properties hold no variables.
     case Qvtpropertycallexp(qvtsrc,name,qvtprops,exptype) => qvt.qvtvars_exps(qvtsrc)
     case Qvtoperationcallexp(qvtsrc,name,qvtexps,signarguments,exptype) => 
        primitive.detunion(qvt.qvtvars_exps(qvtsrc),qvt.qvtvars_exps(qvtexps))
     case Qvtifexp(qvttest,qvtife,qvtelse,exptype) => 
        primitive.detunion(qvttest.qvtvars,
                           primitive.detunion(qvtife.qvtvars,qvtelse.qvtvars))
     // Literals hold no variables; logic literals are included, even though they carry a formula.
     case Qvtliteralexp(qvtliteral, _) => Nil
     case Qvtcollectionliteralexp(qvtstrs,qvtexps,exptype) => qvt.qvtvars_exps(qvtexps)
     case Qvtiteratorexp(qvtsrc,name,qvtiterators,qvtbody,exptype) => 
        primitive.detunion(qvt.qvtvars_exps(qvtsrc),
                           primitive.detunion(qvt.qvtvds(qvtiterators),qvt.qvtvars_exps(qvtbody)))
     case Qvttypeexp(qvttyp, exptype) => Nil
     // Contributes the variable only if qvtvarp holds; a local variable gives Nil.
     case Qvtvariableexp (quservar,exptype) => quservar.qvtlv 
     // An unlisted constructor raises an error instead of returning Nil.
     case _ => basicfuns.kivthrow(lformat("qvtvars: Unexpected expression ~A.", this))
  }

  //Substitute (perform qvt-substitution) a list of QVT variable by a list of variables in a QVT expression
  def qvtsubst(qvt_vars: List[Qvtvariable],new_vars:List[Xov]): Qvtexpression = this match {
     // Each case rebuilds the same constructor with every sub-expression, variable and declaration
     // passed through the substitution; names, flags, signatures and types are copied unchanged.
     // qvt_vars and new_vars pair up by position: with qvt_vars [x, y] and new_vars [a, b], every
     // occurrence of y becomes a local variable over b. new_vars therefore needs an entry at every
     // index a matched variable has in qvt_vars.
     case Qvtanycallexp(srcqvtexps, name,qvtexps,exptype) => mkqvtanycallexp(qvt.qvtsubst_exps(srcqvtexps,qvt_vars,new_vars), name,qvt.qvtsubst_exps(qvtexps,qvt_vars,new_vars),exptype)
     // The declared variables and the bound variable go through qvtsubst_lv, and the conditions
     // are substituted; the signature is kept.
     case Qvttraceexp(qvtvds,qvtsig,qvtoclexps,qvtvar,exptype) => {
        mkqvttraceexp(qvt.qvtsubst_lvs(qvtvds,qvt_vars,new_vars),qvtsig,qvt.qvtsubst_exps(qvtoclexps,qvt_vars,new_vars),qvtvar.qvtsubst_lv(qvt_vars,new_vars),exptype)
     }
     case Qvtmappingcallexp(qvtsrc,name,qvtexps,qvtmappingsigs,isstrict,isvirt,exptype) => {
        mkqvtmappingcallexp(qvt.qvtsubst_exps(qvtsrc,qvt_vars,new_vars),name,qvt.qvtsubst_exps(qvtexps,qvt_vars,new_vars),qvtmappingsigs,isstrict,isvirt,exptype)
     }
     // The sources and conditions are substituted, and so is the bound variable; the one, inverse
     // and deferred flags are copied.
     case Qvtresolveexp(qvtsrctys,isoneexp,isinverseexp,isdeferredexp,qvtvar,qvtexps,exptype) => 
       mkqvtresolveexp(qvt.qvtsubst_exps(qvtsrctys,qvt_vars,new_vars),isoneexp,isinverseexp,isdeferredexp,
                       qvtvar.qvtsubst_lv(qvt_vars,new_vars),qvt.qvtsubst_exps(qvtexps,qvt_vars,new_vars),exptype)
     // srcqvttypes is copied as it is, while the object variable, the arguments, the initialisers
     // and the model-extent variables are substituted.
     case Qvtobjectexp(qvtlvd,isnew,srcqvttypes,qvtexp,qvtinitexp,qvtmodlextend,qvttype) => 
       mkqvtobjectexp(qvtlvd.qvtsubst_lv(qvt_vars,new_vars),isnew,srcqvttypes,
                      qvt.qvtsubst_exps(qvtexp,qvt_vars,new_vars),qvt.qvtsubst_exps(qvtinitexp,qvt_vars,new_vars),
                      qvt.qvtsubst_lvs(qvtmodlextend,qvt_vars,new_vars), qvttype)

     // Each statement of the block is substituted, in order.
     case Qvtblockexp(qvtexps,exptype) => mkqvtblockexp(qvt.qvtsubst_exps(qvtexps,qvt_vars,new_vars),exptype)
     // The computed variable is substituted too, so a matching QVT result variable becomes a local
     // one.
     case Qvtcomputeexp(qvtvar,qvtexps,exptype) => mkqvtcomputeexp(qvtvar.qvtsubst_lv(qvt_vars,new_vars),qvt.qvtsubst_exps(qvtexps,qvt_vars,new_vars),exptype)
     // Both the test and the body are substituted.
     case Qvtwhileexp(qvttestexp,qvtbodyqvtexps,exptype) => 
       mkqvtwhileexp(qvttestexp.qvtsubst(qvt_vars,new_vars),qvt.qvtsubst_exps(qvtbodyqvtexps,qvt_vars,new_vars),exptype)
     // The iterator declarations go through qvtsubst_vds, by the imported
     // toQvtvariabledeclarationList conversion, which substitutes both each declared variable and
     // its initialisers.
     case Qvtforexp(qvtsrc,name,qvttestexps,qvtvs,qvtbody,exptype) => 
       mkqvtforexp(qvt.qvtsubst_exps(qvtsrc,qvt_vars,new_vars),name,
                   qvt.qvtsubst_exps(qvttestexps,qvt_vars,new_vars),qvtvs.qvtsubst_vds(qvt_vars,new_vars),
                   qvt.qvtsubst_exps(qvtbody,qvt_vars,new_vars),exptype)
     // Like the for case, with both the iterator and the target declarations substituted.
     case Qvtimperativeiterateexp(qvtsrc,name,qvtvs,qvttrgs,qvtbody,qvttestexps,exptype) =>
       mkqvtimperativeiterateexp(qvt.qvtsubst_exps(qvtsrc,qvt_vars,new_vars),name,qvtvs.qvtsubst_vds(qvt_vars,new_vars),
                                 qvttrgs.qvtsubst_vds(qvt_vars,new_vars),qvt.qvtsubst_exps(qvtbody,qvt_vars,new_vars),
                                 qvt.qvtsubst_exps(qvttestexps,qvt_vars,new_vars),exptype)

     // The declaration is substituted through qvtsubst_vd, which covers the declared variable and
     // its initialisers.
     case Qvtvariableinitexp(quservar,isinittoempty,exptype) =>  mkqvtvariableinitexp(quservar.qvtsubst_vd(qvt_vars,new_vars),isinittoempty,exptype)
     // The left side is substituted recursively, so an assignment to a replaced QVT variable
     // becomes an assignment to the new local variable, the form that is_qvt_locvarassign
     // recognises.
     case Qvtassignexp(qvtlocvarexp,isassign,qvtexps,qvtdefaults ,exptype) =>
       mkqvtassignexp(qvtlocvarexp.qvtsubst(qvt_vars,new_vars),isassign,
                      qvt.qvtsubst_exps(qvtexps,qvt_vars,new_vars),qvt.qvtsubst_exps(qvtdefaults,qvt_vars,new_vars),exptype)
     // The exception is kept; only its arguments are substituted.
     case Qvtraiseexp(qvtexn,qvtexps,exptype) => mkqvtraiseexp(qvtexn,qvt.qvtsubst_exps(qvtexps,qvt_vars,new_vars),exptype)
     case Qvtreturnexp(qvtexps,exptype) => mkqvtreturnexp(qvt.qvtsubst_exps(qvtexps,qvt_vars,new_vars),exptype)
     case Qvtlogexp (qvtargs, qvttestexps, exptype) => 
        mkqvtlogexp(qvt.qvtsubst_exps(qvtargs,qvt_vars,new_vars),qvt.qvtsubst_exps(qvttestexps,qvt_vars,new_vars),exptype)
     // Only the source changes; the property name and the referenced properties are kept.
     case Qvtpropertycallexp(qvtsrc,name,qvtprops,exptype) => 
        mkqvtpropertycallexp(qvt.qvtsubst_exps(qvtsrc,qvt_vars,new_vars),name,qvtprops,exptype)
     case Qvtoperationcallexp(qvtsrc,name,qvtexps,signarguments,exptype) => 
       mkqvtoperationcallexp(qvt.qvtsubst_exps(qvtsrc,qvt_vars,new_vars),name,qvt.qvtsubst_exps(qvtexps,qvt_vars,new_vars),signarguments,exptype)
     case Qvtifexp(qvttest,qvtife,qvtelse,exptype) => 
        mkqvtifexp(qvttest.qvtsubst(qvt_vars,new_vars),qvtife.qvtsubst(qvt_vars,new_vars),qvtelse.qvtsubst(qvt_vars,new_vars),exptype)
     // Literals contain nothing to replace, so this is returned as it is; the same holds for type
     // expressions.
     case Qvtliteralexp(qvtliteral, _) => this
     case Qvtcollectionliteralexp(qvtstrs,qvtexps,exptype) => 
        mkqvtcollectionliteralexp(qvtstrs,qvt.qvtsubst_exps(qvtexps,qvt_vars,new_vars),exptype)
     case Qvtiteratorexp(qvtsrc,name,qvtiterators,qvtbody,exptype) => 
       mkqvtiteratorexp(qvt.qvtsubst_exps(qvtsrc,qvt_vars,new_vars),name,
                        qvtiterators.qvtsubst_vds(qvt_vars,new_vars),qvt.qvtsubst_exps(qvtbody,qvt_vars,new_vars),exptype)
     case Qvttypeexp(qvttyp, exptype) => this
     // This is the point where a variable is replaced: qvtsubst_lv turns a matching QVT variable
     // into a local variable over the paired new variable, and leaves every other variable
     // unchanged.
     case Qvtvariableexp (quservar,exptype) => mkqvtvariableexp(quservar.qvtsubst_lv(qvt_vars,new_vars),exptype)
     // As in qvtvars, an unlisted constructor raises an error.
     case _ => basicfuns.kivthrow(lformat("qvtsubst: Unexpected expression ~A.", this))
  } 
  
  /* Returns an extended information string for a QVT expression
     Info to display: kind of expression, qvttype; exp specific entries (e.g. source in call exprs)
  */
  def jinfo_qvt: String = this match {
        // qvtexps must be non-empty, because its head is what gets described as the right-hand
        // side.
        case Qvtassignexp(qvtlocvarexp,isassign,qvtexps,qvtdefaults,exptype) => {
           val r = qvtexps.head
           val res = r.jinfo_qvt
           // When isassign is false, the assignment is described as compound.
           val compp = !isassign
           // The article slot gets " compound" or "n", which yields "a compound assignment" or "an
           // assignment". The remaining slots take the left side's static type, the left side's
           // own info (recursive), the result type and the right side's info.
           lformat("<p>This is a~A assignment.</p>~%~\n"+
                   "                    <p>Left hand side has static type <font color=\\\"#4682b4\\\">~A</font>.</p>~%~\n"+
                   "                    <p>Left hand side is a</p>~A~%~\n"+
                   "                    <p>Result has static type <font color=\\\"#4682b4\\\">~A</font>.</p>~%~\n"+
                   "                    <p>Infos about the right hand side:</p>~%~A",
                   if (compp) " compound" else "n",
                   qvtlocvarexp.qvttype.pp_qvttype, qvtlocvarexp.jinfo_qvt, exptype.pp_qvttype, res)
        }
        // These kinds, and several below, return only a fixed label with no detail.
        case Qvtanycallexp(srcqvtexps, name,qvtexps,exptype) => "AnyCallExp"
        case Qvttraceexp(qvtvds,qvtsig,qvtoclexps,qvtvar,exptype) => "TraceExp"
        case Qvtmappingcallexp(qvtsrc,name,qvtexps,qvtmappingsigs,isstrict, isivrt, exptype) => "qvtMappingCallExp"
        // qvtsrc must be non-empty, since its head is described. The three flags are printed in
        // the order one, inverse, deferred, and the bound variable and the conditions use their
        // default string form.
        case Qvtresolveexp(qvtsrc,isoneexp,isinv,isdef,qvtvar,qvtexps,exptype) => {
           lformat("qvtResolveExp with~%\n"+
                   "                     <p>Source = ~A</p>\n"+
                   "                     <p>flags = ~A, ~A, ~A, var = ~A</p>\n"+
                   "                     <p>condition = ~A</p>\n"+
                   "                     <p>type = ~A</p>~%",
                   qvtsrc.head.jinfo_qvt,isoneexp,isinv,isdef,qvtvar,qvtexps,exptype.pp_qvttype)
        }
        // Prints four values; the new flag, the initialisers and the type are left out.
        case Qvtobjectexp(qvtvd,isnewexp,qvtsrcty,qvtexp,qvtinitexp,
                          qvtmodlextend, exptype) => {
           lformat("qvtObjectExp: Variable = ~A, types = ~A, args = ~A, modelextend = ~A",
                   qvtvd,qvtsrcty,qvtexp,qvtmodlextend)
        }
        case Qvtblockexp(qvtexps,exptype) => "qvtBlockExp"
        case Qvtcomputeexp(qvtvar,qvtexps,exptype) => 
           lformat("ComputeExp: Variable = ~A.",qvtvar)
        case Qvtwhileexp(qvttestexp,qvtbodyqvtexps,exptype) => "WhileExp"
        // Only the first source expression is described recursively, so qvtsrc must be non-empty;
        // the rest is printed in its default string form.
        case Qvtforexp(qvtsrc,name,qvttestexps,qvtvs,qvtbody,exptype) => 
           lformat("qvtForExp with~%\n"+
                   "                     <p>Source = ~A</p>\n"+
                   "                     <p>Name = ~A</p>\n"+
                   "                     <p>Iterators = ~A</p>\n"+
                   "                     <p>Conditions = ~A</p>\n"+
                   "                     <p>Body = ~A</p>\n"+
                   "                     <p>Type = ~A</p>",
                   qvtsrc.head.jinfo_qvt,name,qvtvs,qvttestexps,qvtbody,exptype.pp_qvttype)
        // The parenthesised flag is true only when there is at least one condition and the first
        // condition is a type expression. The emptiness check comes first, so head is never taken
        // on an empty list.
        case Qvtimperativeiterateexp(qvtsrc,name,qvtvs,qvttrgs,qvtbody,qvttestexps,exptype) =>
           lformat("qvtImperativeIterateExp with~%\n"+
                   "                     <p>Source = ~A</p>\n"+
                   "                     <p>Iterators = ~A</p>\n"+
                   "                     <p>Targets = ~A</p>\n"+
                   "                     <p>Body = ~A</p>\n"+
                   "                     <p>Conditions = ~A (qvtTypeExp = ~A)</p>\n"+
                   "                     <p>Type = ~A</p>",
                qvtsrc.head.jinfo_qvt,qvtvs,qvttrgs,qvtbody,qvttestexps,
                (!qvttestexps.isEmpty && qvttestexps.head.qvttypeexpp),
                exptype.pp_qvttype)
        case Qvtvariableinitexp(quservar,isinittoempty,exptype) => "qvtVariableInitExp"
        case Qvtraiseexp(qvtexn,qvtexps,exptype) => "qvtRaiseExp"
        case Qvtreturnexp(qvtexps,exptype) => "qvtReturnExp"
        case Qvtlogexp (qvtargs, qvttestexps, exptype) => "qvtLogExp"
        // Unlike the for and resolve cases, an empty source is allowed here and prints an empty
        // info string.
        case Qvtpropertycallexp(qvtsrc,name,qvtprops,exptype) => {
           lformat("<p>qvtPropertyCallExp: source = ~A, name = ~A, refprops = ~A</p>~%~\n"+
                   "                     Infos about the source: <ul><li> ~A </li></ul>",
                   qvtsrc,name,qvtprops,if(qvtsrc.isEmpty) "" else qvtsrc.head.jinfo_qvt)
        }
        // The invoker is described recursively only when the source list is non-empty.
        case Qvtoperationcallexp(qvtsrc,name,qvtexps,signarguments,exptype) =>  {
           lformat("qvtOperationCallExp: invoker = ~A, "+
                   "name = ~A, ~%signatures = ~A<br>~%"+
                   "Infos about the invoker:~%~A~%",
                   qvtsrc,name,signarguments,
                   if(qvtsrc.isEmpty) "" else qvtsrc.head.jinfo_qvt)
        }

        case Qvtifexp(qvttest,qvtife,qvtelse,exptype) => "qvtIfExp"
        // The type shown comes from this expression's qvttype, not from the matched literal.
        case Qvtliteralexp(qvtliteral, _) => lformat("<p>qvtLiteralExp: type = ~A.</p>",qvttype.pp_qvttype)
        case Qvtcollectionliteralexp(qvtstrs,qvtexps,exptype) => "qvtCollectionLiteralExp"

        case Qvtiteratorexp(qvtsrc,name,qvtiterators,qvtbody,exptype) => {
           lformat("qvtIteratorExp with ~%\n"+
                   "                     <p>Iterators = ~A</p>\n"+
                   "                     <p>Body = ~A</p>",qvtiterators,qvtbody)
        }
        case Qvttypeexp(qvttyp, exptype) => "qvtTypeExp"
        // pp_qvtvar prints a QVT variable with its name, or a local variable with its logic
        // variable, followed by the type.
        case Qvtvariableexp (quservar,exptype) => {
           lformat("qvtVariableExp with ~A and type ~A.",quservar.pp_qvtvar,exptype.pp_qvttype)
        }
        // Unknown kinds produce a text marker here instead of an error, unlike in qvtvars and
        // qvtsubst.
        case _ => lformat("*** unexpected/unknown QVT expression ***")
   }


}
