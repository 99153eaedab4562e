/*
 * Rewrites the QVT expressions inside the program formulas of theorems so that calls carry the
 * signature of their declaration and arguments carry the declared parameter types.
 * Lemmabase.qvt_adjust_theorems hands each theorem to qvt_adjust_theorem, which gathers the QVT
 * files stored as lemma goals. qvt_adjust_fma then finds the named transformation in those files,
 * checks the model count and runs adjust_qvt_expr on the unit's expression. adjust_qvt_expr
 * dispatches to the call and iterate rewriters, which use find_qvt_declaration, qvt_signature4decl
 * and qvt_set_varexp_type. Results are built as new objects through the mk constructors.
 */
package kiv.qvt

import kiv.basic.Sym
import kiv.expr.Expr
import kiv.expr.opxovconstrs.mkxov
import kiv.lemmabase.Lemmabase
import kiv.lemmabase.Lemmainfo
import kiv.printer.prettyprint.lformat
import kiv.prog.progconstrs.mkqvtunit
import kiv.prog.progfct.mkboxdia
import kiv.proof.Seq
import kiv.proof.treeconstrs.mkfl1
import kiv.proof.treeconstrs.mkseq
import kiv.qvt.QvtConstrs.mkqvtassignexp
import kiv.qvt.QvtConstrs.mkqvtimperativeiterateexp
import kiv.qvt.QvtConstrs.mkqvtlocvar
import kiv.qvt.QvtConstrs.mkqvtmappingcallexp
import kiv.qvt.QvtConstrs.mkqvtoperationcallexp
import kiv.qvt.QvtConstrs.mkqvtsignature
import kiv.qvt.QvtConstrs.mkqvtvariableexp
import kiv.qvt.QvtConstrs.mkqvtvoidtype
import kiv.spec.Theorem
import kiv.util.basicfuns.fail
import kiv.util.basicfuns.kivthrow
import kiv.util.basicfuns.orl
import kiv.util.primitive.find
import kiv.util.primitive.mapcar2
import kiv.util.primitive.mapremove

//Produces copy
trait QvtadjustQvttransformation {
  self : Qvttransformation =>

  /**
   * Looks the declaration up by name and argument count. Entry operations come back unchanged.
   * Mapping and helper declarations are rebuilt as a mapping call or an operation call whose only
   * signature comes from the declaration. Any other kind of declaration raises an error.
   */
  def adjust_qvt_anycall(e:Qvtexpression): Qvtexpression  = {
    val (s,n,args) = (e.qvtsource, e.qvtname, e.qvtargs)
    val decl   = find_qvt_declaration(n,args.length)

    if (decl.qvtentryoperationp) e
    else if (decl.qvtmappingoperationp || decl.qvthelperp) {
      val (cont,ress)         = (decl.qvtoperationcontext, decl.qvtresults)
      // The source is kept as it is. The call's type is the first result's type, or void when the
      // declaration has no results.
      val (new_s,resty)       = (s, if (ress.isEmpty) mkqvtvoidtype else ress.head.qvtvariable.qvttype)
      // Each argument is paired in order with a parameter and retyped to that parameter's type.
      val new_args            = mapcar2((x:Qvtexpression,y:Qvtparameter) =>
	                        x.qvt_set_varexp_type(y.qvtvariable.qvttype), args, decl.qvtownedparameters)

      if(decl.qvtmappingoperationp) mkqvtmappingcallexp(new_s,n,new_args,List(decl.qvt_signature4decl),false,false,resty)
      else mkqvtoperationcallexp(new_s,n,new_args,List(decl.qvt_signature4decl),resty)
    } else kivthrow("Unknown QVT declaration.")
  }

  /**
   * Source, body and test expressions are adjusted recursively, while iterators, targets and the
   * type are kept.
   */
  def adjust_qvt_imperativeiterate(e:Qvtexpression) : Qvtexpression = {
    val (s,n,iters,targs,body,conds,ty) = (e.qvtsource, e.qvtname, e.qvtiterators, e.qvttargets,
      e.qvtbody,e.qvttestexps,e.qvttype)
    mkqvtimperativeiterateexp(adjust_qvt_exprs(s),n,iters,targs,adjust_qvt_exprs(body),adjust_qvt_exprs(conds),ty)
  };

  /**
   * Empty blocks and local-variable expressions pass through unchanged. An assignment of an if
   * expression is also returned unchanged. Any other unmatched expression raises an error that
   * shows its info.
   */
  def adjust_qvt_expr(e:Qvtexpression) : Qvtexpression = e match {
  case Qvtblockexp(List(),ty)                        => e

  case Qvtvariableexp(v,ty)   if v.qvtlocvarp        => e

  case _:Qvtanycallexp                               => adjust_qvt_anycall(e)

  case _:Qvtmappingcallexp                           => adjust_qvt_anycall(e)

  // Only the first assigned expression is inspected, and the rebuilt assignment keeps just that
  // one. The adjusted right-hand side's type is given both to the target variable and to the
  // assignment.
  case Qvtassignexp(s,b,exps,c,ty) if exps.head.qvtanycallexpp    =>
    val a2 = adjust_qvt_anycall(exps.head)
    val a3 = a2.qvttype
    val b2 = s.qvt_set_varexp_type(a3)
    mkqvtassignexp(b2,b,List(a2),c,a3)

  case Qvtassignexp(s,b,exps,c,ty) if exps.head.qvtmappingcallexpp    =>
    val a2 = adjust_qvt_anycall(exps.head)
    val a3 = a2.qvttype
    val b2 = s.qvt_set_varexp_type(a3)
    mkqvtassignexp(b2,b,List(a2),c,a3)

  case Qvtassignexp(s,b,exps,c,ty) if exps.head.qvtimperativeiterateexpp =>
    val a2 = adjust_qvt_imperativeiterate(exps.head)
    val a3 = a2.qvttype
    val b2 = s.qvt_set_varexp_type(a3)
    mkqvtassignexp(b2,b,List(a2),c,a3)

  case Qvtassignexp(s,b,exps,c,ty) if exps.head.qvtifexpp =>
    e

  case _ => kivthrow(lformat("unexpected QVT expression ~A in adjust-qvt-expr:~%~A",e,e.jinfo_qvt))
  }

  def adjust_qvt_exprs(es:List[Qvtexpression]) : List[Qvtexpression] = es.map(adjust_qvt_expr);
}

//Produces copy
trait QvtadjustQvtexpression {
  self : Qvtexpression =>

  /**
   * A variable expression over a plain variable becomes one over a new local variable with the
   * same name and type ty. For example, argument x with parameter type T becomes local x : T. A
   * local-variable expression is returned as is, and anything else raises an error.
   */
  def qvt_set_varexp_type(ty:Qvttype) : Qvtexpression =
      if (!this.qvtvariableexpp || !this.qvtvariable.qvtvarp) {
	if (this.qvtvariableexpp && this.qvtvariable.qvtlocvarp)
	  this
	else
	  kivthrow(lformat("qvt-set-varexp-type: Not a variable, but ~A.",this))
      }
      else
	mkqvtvariableexp(mkqvtlocvar(mkxov(new Sym(this.qvtvariable.qvtname)),ty),ty)

}

//Produces copy
trait QvtadjustQvtoperation {
  self : Qvtoperation =>

  /**
   * The first field is empty. The class comes from the first context variable's type, or is empty
   * when there is no context. The remaining fields are the name, the parameter types in order, and
   * the first result type or void.
   */
  def qvt_signature4decl:Qvtsignature = {
	val param_types = self.qvtownedparameters.map(_.qvtvariable.qvttype)
	val res_type    = if (self.qvtresults.isEmpty) mkqvtvoidtype else self.qvtresults.head.qvtvariable.qvttype
	val cla         = if (self.qvtoperationcontext.isEmpty) "" else ecore.qvttype_class(self.qvtoperationcontext.head.qvtvariable.qvttype)

	mkqvtsignature("",cla,self.qvtname,param_types,res_type)
  }
}

//Produces copy
trait QvtadjustExpr {
  self : Expr =>

  /**
   * Holds for a box, diamond or strong diamond whose program is a QVT unit.
   */
  def is_qvt_fma:Boolean = ((self.diap || self.boxp || self.sdiap) && self.prog.qvtunitp)

  /** a QVT program formula whose expression is a call (also one assigned to a local variable) */
  def is_qvtcall_fma: Boolean = orl({
    // orl supplies false as the fallback if inspecting the expression fails.
    if (!is_qvt_fma) false
    else {
      val xe = self.prog.qvtexpr
      val e = if (xe.is_qvt_locvarassign) xe.qvtexps.head else xe
      e.qvtmappingcallexpp || e.qvtoperationcallexpp || e.qvtanycallexpp
    }
  }, false)

  /**
   * The unit's model count must equal the transformation's model parameter count. After the unit
   * is rebuilt, the inner formula is adjusted recursively, so nested program formulas are each
   * rewritten. A non-QVT formula ends the recursion unchanged.
   */
  def qvt_adjust_fma(qvt_files:List[Qvtfile]):Expr = {
    if (self.is_qvt_fma) {
      val qu = self.prog
      val tn = qu.qvtstring
      val trafo = orl(find((x:Qvtfile)=>tn.equals(x.qvttransformation.qvtname),qvt_files).qvttransformation,
		      kivthrow(lformat("QVT transformation ~A not found.",tn)))
      if (qu.qvtmodels.length != trafo.qvtmodelparameters.length)
	kivthrow(lformat("QVT transformation ~A needs ~A model parameters.",tn,trafo.qvtmodelparameters.length))
      else {
	val e                     = qu.qvtexpr
	val newe                  = trafo.adjust_qvt_expr(e)
	val newqu                 = mkqvtunit(qu.qvtmodels,qu.qvtcontext,qu.qvtstring,newe)
	val newrest               = self.fma.qvt_adjust_fma(qvt_files)
	mkboxdia(self.boxp,newqu::List(),newrest)
      }
    } else
      self
  }

}

//Produces copy
trait QvtadjustSeq {
  self : Seq =>

  def is_qvt_seq : Boolean = {
    // Only top-level formulas of either side are checked.
    self.ant.fmalist1.exists(_.is_qvt_fma) || self.suc.fmalist1.exists(_.is_qvt_fma)
  }

}

//Produces copy
trait QvtadjustTheorem {
  self : Theorem =>

  def qvt_adjust_theorem[A](sysinfo:A,base:Lemmabase):Theorem = {
    if(self.theoremseq.is_qvt_seq) {
      val seq      = self.theoremseq
      val(antfmas,sucfmas) = (seq.ant.fmalist1,seq.suc.fmalist1)
      // Lemmas whose goal is not a QVT file hit fail and are dropped by mapremove.
      val qvt_files:List[Qvtfile] = mapremove((linfo:Lemmainfo) => {
	                      if (linfo.lemmagoal.qvtfilegoalp) linfo.lemmagoal.goalqvt else fail},base.thelemmas)
      val newant   = antfmas.map(_.qvt_adjust_fma(qvt_files))
      val newsuc   = sucfmas.map(_.qvt_adjust_fma(qvt_files))
      val newseq   = mkseq(mkfl1(newant),mkfl1(newsuc))
      // Name, used-fors and comment are carried over; only the sequent changes.
      new Theorem(self.theoremname,newseq,self.theoremusedfors,self.theoremcomment)
    } else
    self
  }
}

//Produces copy
trait QvtadjustLemmabase {
  self : Lemmabase =>

  /**
   * This lemmabase is the source of the QVT files for every theorem.
   */
  def qvt_adjust_theorems[A](thms:List[Theorem], sysinfo:A):List[Theorem] = thms.map(_.qvt_adjust_theorem(sysinfo,self));

}
