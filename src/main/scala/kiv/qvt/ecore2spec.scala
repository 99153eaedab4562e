/*
 * A shared helper object for the Ecore translations. It holds the list-level wrappers that apply
 * per-element prefix removal and logic translation. It also holds the pieces of the jast-to-Jk
 * translation that have no single receiver: variables, parameters, literals, field specs,
 * invocation modes and member declarations. Variables are created through defnewsig.defxov.
 * merge_jastmodels combines several loaded jast models into one.
 */
package kiv.qvt

import kiv.basic.Sym
import kiv.expr.{Expr, Xov}
import kiv.expr.free.{jop, makesort}
import kiv.expr.typefuns.mksort
import kiv.java.{Jkinvocationmode, Jkmemberdeclaration, Jkparameter, Jktype, Jkvarinitializer, Jmodifier}
import kiv.java.JavaConstrs._
import kiv.java.javafct.{classname2jk, classname_of_type_erasure, jkclassname_name, jktype2jtype}
import kiv.java.jk.{int2jk, jkthis, lister2jk, mkjkfs, nullref, numcast}
import kiv.printer.prettyprint.lformat
import kiv.signature.{defnewsig, globalsig}
import kiv.util.basicfuns.{kivthrow, orl}
import kiv.util.primitive.mk_append
import QvtConstrs._
import ecorehelp._


object ecore2spec {

  def ecore_remove_package_prefix_contents (ecs : List[Econtent]) : List[Econtent] =
    ecs.map (_.ecore_remove_package_prefix_content : Econtent)

  def ecore_remove_package_prefix_objects (os : List[Evalue]) : List[Evalue] =
    os.map (_.ecore_remove_package_prefix_object : Evalue)

  def ecore_remove_package_prefix_elist (el : Evalue) : Evalue =
    mkelist (el.evalues.map (_.ecore_remove_package_prefix_evalue : Evalue))

  /**
   * Probes for the sort eValue by calling makesort. Any Throwable counts as "not loaded".
   */
  def ecore_signature_loadedp : Boolean =
    try {
      makesort ("eValue")
      true
    }
    catch {case _ : Throwable => false}

  /**
   * Builds the variable name from the source name and the sort name of the Java type. For example,
   * "x" with sort s gives "x_s". The variable's sort is made from the same sort name.
   */
  def jastvardef2xov [A](nam : A, jkty : Jktype) : Xov = {
    val sostr = jktype2jtype(jkty).sortname4jtype(false)
    val so = mksort(Sym(sostr))
    val xnam = lformat("~A_~A",nam,sostr)
    defnewsig.defxov(Sym(xnam),so,false)
  }

  /**
   * "this" maps to the fixed jkthis variable instead of a newly declared one.
   */
  def jastvar2xov (nam : String, jkty : Jktype) : Xov =
    if (nam == "this") jkthis
    else jastvardef2xov (nam,jkty)

  def jastparam2jk (p : Evalue, mo: Evalue) : Jkparameter = {
    val nam = p.ecore_getstring ("name",mo)
    val ty = ecore_get1 (p,"type",mo).jasttype2jk (mo)
    val x = jastvardef2xov (nam,ty)
    mkjkparameter (ty,x)
  }

  /**
   * The literal's "type" object decides its form. Void-typed literals become nullref, and boolean
   * literals read booleanValue. All other primitive literals read intValue, which is kept as is
   * for int and wrapped in numcast to the named type otherwise, for example byte. Non-primitive,
   * non-void types raise an error.
   */
  def jastliteral2jkexpr (l : Evalue, mo: Evalue) : Expr = {
    val ty = ecore_get1 (l,"type",mo)
    val tystr = ty.ecore_getstring ("name", mo)
    if (ty.eclassname == "jast::VoidType") nullref
    else if (ty.eclassname != "jast::PrimitiveType") kivthrow(lformat("jastLiteral2jkexpr: Literal ~A has unexpected type.",l))
    else if (tystr == "boolean")
      (if (l.ecore_getboolean("booleanValue", mo)) globalsig.bool_true else globalsig.bool_false)
    else {
      val vali = int2jk(l.ecore_getint("intValue", mo))
      if (tystr == "int") vali
      else numcast(Sym(tystr),vali)
    }
  }

  /**
   * Combines the erased class name of "classtype", the field type expression and the field name
   * into one field spec.
   */
  def jastcategory2jkfieldspec (c : Evalue, mo: Evalue) : Expr = {
    val n = c.ecore_getstring ("name", mo)
    val ty = ecore_get1 (c,"type",mo).jasttype2jkexpr (mo)
    val cla = classname_of_type_erasure (ecore_get1 (c,"classtype", mo).jasttype2jkexpr (mo))
    mkjkfs (cla,ty,n)
  }

  /**
   * The virtual mode keeps the full class type expression and the result type. The non-virtual,
   * static and super modes keep only erased class names, and the super mode also keeps the erased
   * defining class.
   */
  def jastinvmode2jk (i : Evalue, mo: Evalue) : Jkinvocationmode = {
    val n = i.eclassname
    if (n == "jast::VirtualInvMode") mkjknewvirtualmode (ecore_get1 (i,"class", mo).jasttype2jkexpr (mo), ecore_get1 (i,"resulttype", mo).jasttype2jk (mo))
    else if (n == "jast::NonVirtualInvMode") mkjknonvirtualmode (classname_of_type_erasure (ecore_get1 (i,"class", mo).jasttype2jkexpr (mo)))
    else if (n == "jast::StaticInvMode") mkjkstaticmode (classname_of_type_erasure (ecore_get1 (i,"class", mo).jasttype2jkexpr (mo)))
    else if  (n == "jast::SuperInvMode") mkjksupermode (classname_of_type_erasure (ecore_get1 (i,"class",mo).jasttype2jkexpr (mo)),
							classname_of_type_erasure (ecore_get1 (i,"definingClass",mo).jasttype2jkexpr (mo)))
    else kivthrow(lformat("jastInvMode2jk: unexpected invocation mode ~A.",n))
  }

  def jaststaticinit2jk (x : Evalue, mo : Evalue) : Jkmemberdeclaration = {
    val stm = ecore_get1 (x, "body", mo).jaststm2jk (mo)
    mkjkstaticinitializer (stm)
  }

  /**
   * The containing class name is taken from its type and wrapped again by classname2jk for the
   * field spec. If reading or translating the initializer fails, the field gets mkjkvarnoinit.
   */
  def jastfield2jk (x : Evalue, mo : Evalue) : Jkmemberdeclaration = {
    val mos = x.ecore_getlist ("modifiers",mo).map(_.jastmodifier2jk) : List[Jmodifier]
    val cc = jkclassname_name (ecore_get1 (x,"containingClass",mo).jasttype2jkexpr (mo))
    val fd = ecore_get1 (x,"fielddecl",mo)
    val nam = fd.ecore_getstring ("name",mo)
    val ty = ecore_get1 (fd,"type", mo).jasttype2jk(mo)
    val fs = mkjkfs (classname2jk (cc),ty.expr,nam)
    val init = orl (() => mkjkvarinitexpr (x.ecore_get ("initializer",mo).jastexpr2jk (mo)),
		    () => mkjkvarnoinit:Jkvarinitializer)
    mkjkfielddeclaration (mos,ty,fs,init)
  }

  /**
   * The constructor's name is the qualified name of its class type. Like jastmethoddecl2jk, it
   * passes an empty expression list as the fifth argument.
   */
  def jastconstrdecl2jk (x : Evalue, mo : Evalue) : Jkmemberdeclaration = {
    val mos = x.ecore_getlist ("modifiers",mo).map(_.jastmodifier2jk) : List[Jmodifier]
    val nam = x.ecore_get ("classtype",mo).ecore_getstring ("qualifiedName",mo)
    val params = x.ecore_getlist ("parameters",mo).map (jastparam2jk (_,mo))
    val stm = ecore_get1 (x,"methodbody",mo).jaststm2jk (mo)
    mkjkconstructordeclaration (mos,nam,params,List[Expr](),stm)
  }

  def jastmethoddecl2jk (x : Evalue, mo : Evalue) : Jkmemberdeclaration = {
    val mos = x.ecore_getlist ("modifiers",mo).map(_.jastmodifier2jk) : List[Jmodifier]
    val nam = x.ecore_getstring ("name",mo)
    val ty = ecore_get1 (x,"returnType",mo).jasttype2jk (mo)
    val params = x.ecore_getlist ("parameters",mo).map(jastparam2jk (_,mo))
    val stm = ecore_get1 (x,"methodbody", mo).jaststm2jk(mo)
    mkjkmethoddeclaration (mos,ty,nam,params,List[Expr](),stm) 
  }

  /**
   * Only four body declaration kinds are accepted. Any other class name raises an error.
   */
  def bodydecl2jk (bd : Evalue, mo : Evalue) : Jkmemberdeclaration = {
    val n = bd.eclassname
    if (n == "jast::StaticInitializer") jaststaticinit2jk (bd,mo)
    else if (n == "jast::SimpleFieldDeclaration") jastfield2jk (bd,mo)
    else if (n == "jast::ConstructorDeclaration") jastconstrdecl2jk (bd, mo)
    else if (n == "jast::MethodDeclaration") jastmethoddecl2jk (bd,mo)
    else kivthrow(lformat("bodydecl2jk: Unexpected body declaration ~A.",n))
  }

  /**
   * Each input must be a list whose first element is a JModel. The owned packages of all models
   * are joined in order and merged by name. They are then placed in a new JModel object with id 1
   * and the name "merged model", wrapped in a one-element list like a loaded model. The empty list
   * receiver serves only as the model argument.
   */
  def merge_jastmodels (emos : List[Evalue]) : Evalue = {
    val mos : List[Evalue] =
      emos.map {
	emo => if (emo.elistp) emo.evalues.head
	       else kivthrow("Not a model.")
      }
    val packs =
      mk_append (mos.map (mo => if (mo.eobjectp && mo.eclassname == "jast::JModel") mo.ecore_getlist ("ownedElements",mo)
			        else kivthrow("Not a jast model.")))
    val mpacks = mkelist (List[Evalue]()).merge_jastpackages (packs)
    mkelist(List(mkeobject (1,"jast::JModel",List
			   (mkecattribute ("name",mkestring ("merged model")),
			    mkeccontainedref ("ownedElements",mkelist (mpacks))))))
  }

  // Loads every jast model from a fixed directory and merges them. It returns true only when
  // loading and merging finish without throwing.
  def check_jast : Boolean = {
    val mos = load_jast_models ("/home/user/java/ganymedeworkspaceQVT/Models/models/CopycardMoneySecure/")
    merge_jastmodels (mos)
    true
  }

  // Folds the translated features with lister2jk, using an empty constant, a "'" operator from
  // element to list, and a "+" operator that joins two lists. eclassifiers2logic builds its list
  // the same way.
  def estructuralfeatures2logic (ecs : List[Estructuralfeature]) : Expr = {
    val atts = ecs.map (_.estructuralfeature2logic)
    val atli = lister2jk (atts,
			  jop("[]",List("eStructuralFeatures")),
			  jop("'",List("eStructuralFeature","eStructuralFeatures")),
			  jop("+",List("eStructuralFeatures","eStructuralFeatures","eStructuralFeatures")))
    atli
  }

  def eclassifiers2logic (ecs : List[Eclassifier]) : Expr = {
    val clas = ecs.map (_.eclassifier2logic)
    lister2jk (clas,
	       jop("[]",List("eClassifiers")),
	       jop("'",List("eClassifier","eClassifiers")),
	       jop("+",List("eClassifiers","eClassifiers","eClassifiers")))
  }

}
