/*
 * Builds signature declarations and turns checked signatures back into declaration form. The
 * function, predicate and partial-operation constructors throw a type error on zero arity or on a
 * priority that does not fit the arity; the others build directly. The type-to-pretype helpers
 * invert pretype conversion, and csignaturetopresignature1 uses them for every declaration list.
 */
package kiv.signature;import kiv.basic._ ;import kiv.parser._ ;import kiv.lemmabase._ ;import kiv.module._ ;import kiv.printer._ ;import kiv.expr._ ;import kiv.prog._ ;import kiv.proof._ ;import kiv.rule._ ;import kiv.signature._ ;import kiv.spec._ ;import kiv.tl._ ;import kiv.util._ ;import kiv.proof.indexedseq_to_seq ;
import scala.List

object sigdefconstrs
{import typefuns._;import opxovconstrs._;import kiv.util.basicfuns._;import outfixsym._;import procpdlconstrs._;
 /**
  * Priorities 0 and 16 pass for any arity; one argument allows -1 to 1, two allow -15 to 15, and
  * more than one allows 2 only for an outfix symbol. So a binary symbol at priority 5 passes and a
  * unary one fails. mkpopdef and mkprddef repeat this test.
  */
 def mkfctdef(fctdefsym:Sym,pretypelist:List[Pretype],pretype:Pretype,prioint:Int,fctcomment:String ) : Fctdef = 
 if(pretypelist.isEmpty)
   throw mktypeerror(List("no 0-ary functions. Use constant.","dynamic type error in mkfctdef"))
 else 
   (prioint == 0 || prioint == 16 ||
    (pretypelist.length == 1 && -2 < prioint && prioint < 2) ||
    (pretypelist.length == 2 && -16 < prioint && prioint < 16) || 
    (pretypelist.length > 1 && prioint == 2 && outfixsymp(fctdefsym))) 
   match
   {case false => throw mktypeerror(List("Incorrect infix declaration","dynamic type error in mkfctdef"))
    case true => new Fctdef(fctdefsym,pretypelist,pretype,prioint,fctcomment)
   }

 /**
  * Builds the function type and leaves all checks to mkpopdef.
  */
 def mkpfctdef(fctdefsym:Sym,typelist:List[Type],typ:Type,prioint:Int,domain:Expr,fctcomment:String ) : POpdef = 
 {val fun = globalsig.mkfuntype(typelist,typ)
  mkpopdef(fctdefsym,fun.asInstanceOf[Funtype],prioint,domain,fctcomment)}

 /**
  * Checks the argument types of fun, which are already full types, by the mkfctdef rules.
  */
 def mkpopdef(popdefsym:Sym,fun:Funtype,prioint:Int,domain:Expr,popcomment:String ) : POpdef = 
 {val pretypelist = fun.typelist 
  if(pretypelist.isEmpty)
    throw mktypeerror(List("no 0-ary predicates. Use boolean constant.","dynamic type error in mkpopdef"))
  else 
    (prioint == 0 || prioint == 16 ||
     (pretypelist.length == 1 && -2 < prioint && prioint < 2) ||
     (pretypelist.length == 2 && -16 < prioint && prioint < 16) || 
     (pretypelist.length > 1 && prioint == 2 && outfixsymp(popdefsym))) 
    match
    {case false => throw mktypeerror(List("Incorrect infix declaration","dynamic type error in mkpopdef"))
     case true => new POpdef(popdefsym,fun,prioint,domain,popcomment)
    }}

 /**
  * No result pretype: a predicate's result is bool.
  */
 def mkprddef(prddefsym:Sym,pretypelist:List[Pretype],prioint:Int,prdcomment:String ) : Prddef = 
 if(pretypelist.isEmpty)
   throw mktypeerror(List("no 0-ary predicates. Use boolean constant.","dynamic type error in mkprddef"))
 else 
   (prioint == 0 || prioint == 16 ||
    (pretypelist.length == 1 && -2 < prioint && prioint < 2) ||
    (pretypelist.length == 2 && -16 < prioint && prioint < 16) || 
    (pretypelist.length > 1 && prioint == 2 && outfixsymp(prddefsym))) 
   match
   {case false => throw mktypeerror(List("Incorrect infix declaration","dynamic type error in mkprddef"))
    case true => new Prddef(prddefsym,pretypelist,prioint,prdcomment)
   }

 /**
  * Fixes the result to the bool sort and lets mkpopdef check.
  */
 def mkpprddef(prddefsym:Sym,typelist:List[Type],prioint:Int,domain:Expr,prdcomment:String ) : POpdef = 
 {val fun = globalsig.mkfuntype(typelist,globalsig.bool_sort)
  mkpopdef(prddefsym,fun.asInstanceOf[Funtype],prioint,domain,prdcomment)}

 /**
  * Return the companion objects themselves, not instances.
  */
 def mkvardef() = Vardef
 def mkprocdef() = Procdef
 def mkconstdef() = Constdef
 def mksortdef() = Sortdef
 /**
  * Build directly through the companions' apply, with no validation.
  */
 def mkvardef(vardefsym: Sym, pretype: Pretype, flexiblep: Boolean, varcomment: String) : Vardef = Vardef(vardefsym, pretype, flexiblep, varcomment)
 def mkprocdef(procdefsym: Sym, premode: Premode, functp: Boolean, determp: Boolean, proccomment: String) : Procdef = Procdef(procdefsym, premode, functp, determp, proccomment)
 def mkconstdef(constdefsym: Sym, sortsym: Sym, constcomment: String) : Constdef = Constdef(constdefsym, sortsym, constcomment)
 def mksortdef(sortsym: Sym, sortcomment: String) : Sortdef = Sortdef(sortsym, sortcomment)

/**
 * Only the bool sort, true and false, the bool operations and the bool variables.
 */
val bool_sig : Signature = new Signature(
List(globalsig.bool_sort),
List(globalsig.bool_true,globalsig.bool_false),
List(),
bool_ops,
List(),
List(globalsig.bool_var,globalsig.bool_var0,globalsig.bool_var1,globalsig.flexbool_var))

/**
 * bool_sig plus the termclass sorts, ite and modfun, and equality before the bool operations.
 */
val predef_sig : Anysignature = new Signature(
List(globalsig.bool_sort,globalsig.termclass_sort,globalsig.termclass2_sort),
List(globalsig.bool_true,globalsig.bool_false),
List(globalsig.ite_op,globalsig.modfun_op),
globalsig.eq_op::bool_ops,
List(),
List(globalsig.bool_var,globalsig.bool_var0,globalsig.bool_var1,globalsig.flexbool_var)) 

def sorttopresort(obj:Type) : Pretype =
  new Presort(obj.sortsym)

/**
 * Sorts and function types only; anything else throws Brancherror. The function type (nat, nat) to
 * bool becomes a function pretype over two nat presorts and bool.
 */
def typetopretype(obj:Type) : Pretype = 
(if(obj.sortp)
  sorttopresort(obj)
 else if(obj.funtypep)
  funtypetoprefuntype(obj)
 else throw Brancherror)

def funtypetoprefuntype(obj:Type ) : Pretype = 
  mkprefuntype(obj.typelist.map(typetopretype),typetopretype(obj.typ))

/**
 * Procedure parameters are modes themselves, so they convert by recursion.
 */
def modetopremode(obj:Mode ) : Premode = 
  mkpremode(obj.mvalueparams.map(typetopretype),obj.mvarparams.map(typetopretype),obj.mprocparams.map(modetopremode)) 

/**
 * Maps each (entry, comment) pair to a declaration in order; function and predicate declarations
 * use the plain constructors, so the mkfctdef and mkprddef checks are not rerun, and predicates
 * keep only their argument types.
 */
def csignaturetopresignature1(obj:Anycsignature ) : Anypresignature = 
new Presignature(
obj.sortcommentlist.map(x => Sortdef(x._1.sortsym,x._2)),
obj.constcommentlist.map(x => Constdef(x._1.opsym,x._1.sort.sortsym,x._2)) ,
obj.fctcommentlist.map(fctc => {val fct = fctc._1
			  		val comment = fctc._2
			                Fctdef(fct.fctsym,fct.sortlist.map(typetopretype),typetopretype(fct.sort),fct.prioint,comment)}),
obj.prdcommentlist.map(prdc => {val prd = prdc._1
					val comment = prdc._2
			                Prddef(prd.prdsym,prd.sortlist.map(typetopretype),prd.prioint,comment)}),
obj.proccommentlist.map(procc => Procdef(procc._1.procsym,modetopremode(procc._1.mode),procc._1.functp,procc._1.determp,procc._2)),
obj.varcommentlist.map(varc => Vardef(varc._1.xovsym,typetopretype(varc._1.sort),varc._1.flexiblep,varc._2)))}
