package kiv.java

import kiv.expr._
import kiv.expr.exprconstrs._
import kiv.signature.{globalsig, defnewsig}
import kiv.util._
import kiv.util.basicfuns._
import kiv.util.primitive._
import kiv.printer.prettyprint._
import kiv.basic._
import kiv.parser._
import kiv.gui.dialog_fct
import JavaConstrs._

import scala.collection.mutable.{HashMap => MHashMap}

object javafct {
	val param_java_keep_fieldinits = true
	val param_java_elim_constants = false

	/**********************************************************************
	* Reading and writing Java files
	  **********************************************************************/
	def parse_javafile(file:String):(List[Jtypedeclaration], String)  =
	  try { val str = kiv.fileio.file.read_file_into_string(file)
		(Parse.parse_jtypedeclarationlist(str), str) }
	  catch { case x: Throwable =>
		throw basicfuns.kivrethrow(lformat("while loading ~A", file), x) }

	def parse_javafile_handle[A,B](count:A, len:B, file:String):(String, List[Jtypedeclaration], String) =
		try {
		  println(lformat("~A of ~A: ~A", count, len, file))
		  val tdsandsrc= parse_javafile(file)
		  val tds = tdsandsrc._1
		  if (!tds.exists(_.jpackagedeclarationp))
		  	println(lformat("WARNING: ~A has no package declaration!!!", file))
		  (file, tds, tdsandsrc._2) }
		catch { case err: Throwable =>
		  basicfuns.kivrethrow("parse-javafile-handle:", err) }

	def parse_javafiles(files:List[String]):List[(String, List[Jtypedeclaration], String)]  =
	  { val len = files.length
		primitive.Map2((count:Int, file:String) => parse_javafile_handle(count, len, file), List.range(1, len + 1), files) }

	def list_javafiles_recursive(dir:String):List[String] =
	  { val files = kiv.fileio.file.list_directory(dir)
		val xfiles = files.map(string.concdir(dir,_))
		val jfiles = xfiles filter (morestringfuns.string_ends_with(_, ".java"))
		val subdirs = xfiles.filter(kiv.fileio.file.directory_p)
		val subfiles = primitive.mk_append(subdirs map list_javafiles_recursive)
		jfiles ::: subfiles }

	def list_javafiles_nonrecursive(dir:String):List[String] =
	  { val files = kiv.fileio.file.list_directory(dir)
		val xfiles = files.map(string.concdir(dir,_))
		xfiles filter (morestringfuns.string_ends_with(_, ".java"))}

	def load_env(file:String):List[Jtypedeclaration] = kiv.fileio.file.load_obj(None,file).asInstanceOf[List[Jtypedeclaration]]
	def save_env(tds : List[Jtypedeclaration], file:String) : Unit = kiv.fileio.file.save_obj(tds, file)

	def load_kar(file:String):List[Jtypedeclaration] = kiv.fileio.file.load_obj(None,file).asInstanceOf[List[Jtypedeclaration]]
	def save_kar(tds : List[Jtypedeclaration], file:String) : Unit = kiv.fileio.file.save_obj(tds, file)

	def load_cus(file:String):List[(String, List[Jtypedeclaration])] = kiv.fileio.file.load_obj(None,file).asInstanceOf[List[(String, List[Jtypedeclaration])]]
	def load_cus_triple(file:String):List[(String, List[Jtypedeclaration], String)] = {
		load_cus(file).map(cu => (cu._1, cu._2, ""))
	}
	def save_cus (cus: List[(String, List[Jtypedeclaration])], file:String) : Unit = kiv.fileio.file.save_obj(cus, file)

	def load_jkcus(file:String):List[(String, List[Jktypedeclaration])] = kiv.fileio.file.load_obj(None,file).asInstanceOf[List[(String, List[Jktypedeclaration])]]
	def save_jkcus (cus: List[(String, List[Jktypedeclaration])], file:String) : Unit = kiv.fileio.file.save_obj(cus, file)

	/* the predefined java environment */
	val predefined_jenv:List[Jtypedeclaration] = load_kar("?/java/predefined20.kar")

	/* loading and parsing any of *.java, *.ppl, *.env, *.kar, *.cus, *.jkcus files */
	def load_any_java_file(file:String): (List[(String, List[Jtypedeclaration], String)],
		List[(String, List[Jktypedeclaration])]) = {
		val ending  = string.file_name_ending(file)
		val okends = List(".java", ".kar", ".env", ".cus", ".jkcus", ".ppl")
		if(!okends.contains(ending))
			throw Usererror(lformat("load-any-java-file: don't know how to load ~A~%"+
				"(I can load directories containing Java source code (in < file>.java), "+
				"< file>.java, < file>.env, < file>.kar, < file>.cus, < file>.jkcus, < file>.ppl, and prefixes "+
				"that expand to files with one of these endings.)", file))
		if (ending == ".jkcus")
			(Nil, load_jkcus(file))
		else {
			val jts = if(ending == ".java") parse_javafiles(List(file))
			else if (ending == ".env") List((file, load_env(file), ""))
			else if(ending == ".cus") load_cus_triple(file)
			else List((file, load_kar(file), ""))
			(jts, Nil)} }

	/* loading and parsing any of *.java, *.ppl, *.env, *.kar, *.cus, *.jkcus files,
	   directories with java files, or anything that expands to some of these kinds of files */
	def load_java_api(file:String): (List[(String, List[Jtypedeclaration], String)],
		 List[(String, List[Jktypedeclaration])]) =
	  { val ending  = string.file_name_ending(file)
		if (kiv.fileio.file.directory_p(file)) (parse_javafiles(list_javafiles_nonrecursive(file)), Nil)
		else if (!List(".java", ".kar", ".env", ".cus", ".jkcus", ".ppl").contains(ending))
		  orl ({ var dir = string.file_name_directory(file)
			if (dir == "") dir = "./"
			val prefix  = string.file_name_nondirectory(file)
			var files = kiv.fileio.file.list_directory(dir)
			files = files.filter(morestringfuns.string_begins_with(_, prefix))
			files = files.map(string.concdir(dir, _))
			if (files.isEmpty)
			  throw Usererror(lformat("load-java-api: There are no java files beginning with prefix ~A", file))
			files = listfct.sort_strings(files)
			val res = files.map(load_any_java_file)
			(primitive.mk_append(primitive.fsts(res)), primitive.mk_append(primitive.snds(res))) },
			{throw Usererror(lformat("load-java-api: don't know how to load ~A~%"+
			  "(I can load directories containing Java source code (in < file>.java), "+
			  "< file>.java, < file>.env, < file>.kar, < file>.cus, < file>.jkcus, and prefixes "+
			  "that expand to files with one of these endings.)", file))})
		else load_any_java_file(file) }

	/* returns the type declarations of the extra xtds of jpd */
	def predefined_xtratds(jpd:Jpredefined):List[Jtypedeclaration] =
	  { val xtds = jpd.predefined_xtraxtds
		xtds.map(x => if (x.jstdp) { println(lformat("predefined-xtratds: Warning: we have a jstd!"))
			   x.jstdtd }
		else if (x.jxenvp) { println(lformat("predefined-xtratds: Error: we have a jxenv"))
			fail }
		  else if(x.jxtdp) { x.jxtdtd }
		else { println(lformat("predefined-xtratds: Error: Unknown xtd ~A", x)); fail } ) }

	/**********************************************************************
	   new/static store model
	**********************************************************************/

	/** returns true if we have the new store model **/
	def new_store_modelp():Boolean =
		try {
			free.makesort("heap");
			true	// in the new store model, heap is a sort
		} catch { case x:Throwable => false }

	def store_or_context_sort_string():String = if(new_store_modelp()) "context" else "store"

	def defjconst[A](const_str:A, sort_str:String):Expr  =
	  { try { defnewsig.defop(Symbol(lformat("~A", const_str)), Type.mksort(Symbol(sort_str)).toType, 0) }
		catch { case z:Throwable =>
		  throw basicfuns.kivrethrow(xformat("Can't define constant ~A with sort ~A",
			const_str, sort_str), z) }
		println(lformat("~A : ~A ;", const_str, sort_str))
		return free.jop(lformat("~A", const_str), List(sort_str)) }

	def jvarname4type(ty:Jtype):String =
		ty match
		{ case _:Jclasstype => "r"
		  case _:Jarraytype => "r"
		  case Jbooleantype => "boolvar"
		  case Jchartype => "jchar"
		  case Jbytetype => "by"
		  case Jshorttype => "sho"
		  case Jinttype => "i"
		  case Jlongtype => "lo"
		  case Jfloattype => "floatvar"
		  case Jdoubletype => "doublevar"
		  case Jvoidtype => "r"
		  case _:Jabstracttype => throw Usererror(lformat("jvarname4type: no var name for abstract type available."))
		  case _ => throw Usererror(lformat("jvarname4type: unknown type ~A", ty)) }

	def new_jparams(tys:List[Jtype], badvars:List[String]): List[String]  =
	  { val nams = tys map jvarname4type
		string.new_varnames("javaparam", nams, badvars) }

	///////////////////////////////////////////////////////////////////////////////////////
	// Typenames and class names
	///////////////////////////////////////////////////////////////////////////////////////

	/* returns the name of the referencetype as list of strings, e.g. (listof java lang Object), "*Array*"  */
	def referencetype_name(ty:Jtype):List[String] =
		if (ty.jclasstypep) ty.jtypename.jids.map(_.jstring)
		else if (ty.jarraytypep) List("*Array*")
		else throw Usererror(lformat("referencetype-name: Bad Type ~A (should be a class- or array type)~%~A", ty, stringfuns.printstacktrace()))

	/* given a jclasstype (as Jtype) returns the corresponding classname (as string) (e.g. "java.lang.Object") */
	def jclasstype2classname(jty:Jtype):String = lformat("~{~A~^.~}", referencetype_name(jty))

	// returns the (outer) classname of an Jtype, "*Array*" for Jarraytype

	def classname_type(ty:Jtype): String =
		if (ty.jclasstypep) jclasstype2classname(ty)
		else if (ty.jarraytypep) "*Array*"
		else throw Usererror(lformat("classname-type with no classtype ~A", ty))

	 /* given an Jtype, returns a string corresponding to the
	 *  the Javakey classname of jty. E.g. for Jclasstype returns the fully
	 *  qualified classname. */
	def jtype2classname(jty:Jtype): String =
	{ if (jty.jclasstypep) classname_type(jty)
	  else if (jty.jparameterizedtypep) jtype2classname(jty.jtype)
	  else if (jty.jarraytypep) "*Array*"
	  else throw Usererror(lformat("jtype2classname: unexpected type ~A (jtypep = ~A).~2%~A", jty, jty.jtypep, stringfuns.printstacktrace())) }

	/* given a string class_name representing a classname, returns the Javakey java.lang.Class instance. */
	def classname2jk(class_name:String): Expr =
		try { mkap(free.jop(".class", List("string", "classname")), List(mknumstring(class_name, globalsig.string_type).toInstOp)) }
		catch { case x:Throwable =>
			throw  Usererror(lformat("Bad string classname ~A in classname2jk:~%~A", class_name, x)) }

	def object_classname:Expr = classname2jk("java.lang.Object")

	def classname_of_type_erasure(c:Expr):Expr =
	  /* terms of sort classname are kept as they are (e.g. java lang Object) */
	  if (c.typ.toSort.sortsym.name=="classname") c
	  else (if (c.app) c.fct else c).opsym match {
		  case Sym("mkclasstype") => c.termlist.head
		  case Sym("mkparameterizedtype") => classname_of_type_erasure(c.termlist.head)
		case _=> throw Usererror(lformat("classname-of-type-erasure: unexpected type ~A.", c))
	  };

	// computes the type erasure of a javatype expression
	def type_erasure(e:Expr):Expr =
		if (e.typ.toSort.sortsym.name == "classname")
			mkap (free.jop("mkclasstype", List("classname", "javatype")), List(e))
		else (if (e.app) e.fct else e).opsym match {
			case Sym("mkclasstype") => e
			case Sym("mkparameterizedtype") => type_erasure (e.termlist.head)
			case Sym("mkarraytype") => {
				if (new_store_modelp())
					mkap(free.jop("mkarraytype", List("javatype", "int", "javatype")),
						 List(type_erasure (e.termlist (0)), e.termlist(1)))
				else
					mkap(free.jop("mkarraytype", List("javatype", "javatype")),
						 List(type_erasure (e.termlist (0)))) }
			case Sym("mktypevar") => type_erasure(object_classname)
			case Sym("mktypeparameter") => type_erasure(e.termlist(1))
			case _ => e
		}

	/* term representations jktype are equal modulo erasure iff their corresponding type erasures are equal */
	def equal_mod_erasure_jktype(x:Jktype, y:Jktype):Boolean =
	{
		val e1 = x.expr
		val e2 = y.expr
		type_erasure(e1) == type_erasure(e2)
	}

	def equal_mod_erasure_jktypes(jktys1:List[Jktype],jktys2:List[Jktype]):Boolean =
		jktys1.length == jktys2.length && primitive.Forall2((x:Jktype, y:Jktype) => equal_mod_erasure_jktype(x, y), jktys1, jktys2)

	def equal_mod_erasure_jkimode(mo1:Jkinvocationmode, mo2:Jkinvocationmode):Boolean =
	  if (mo1.jknonvirtualmodep)
		  mo2.jknonvirtualmodep && type_erasure(mo1.jkclassname) == type_erasure(mo2.jkclassname)
		else if (mo1.jksupermodep)
		  mo2.jksupermodep && type_erasure(mo1.jkclassname) == type_erasure(mo2.jkclassname) &&
			type_erasure(mo1.jkdefiningclassname) == type_erasure(mo2.jkdefiningclassname)
		else if (mo1.jkvirtualmodep)
		  mo2.jkvirtualmodep
		else if (mo1.jknewvirtualmodep)
		  mo2.jknewvirtualmodep && type_erasure(mo1.jkclassname) == type_erasure(mo2.jkclassname) &&
			equal_mod_erasure_jktype(mo1.jktype,mo2.jktype)
		else if (mo1.jkstaticmodep)
		  mo2.jkstaticmodep && type_erasure(mo1.jkclassname) == type_erasure(mo2.jkclassname)
		else if (mo1.jkconstrmodep)
		  mo2.jkconstrmodep && type_erasure(mo1.jkclassname) == type_erasure(mo2.jkclassname)
		else if (mo1.jkinterfacemodep)
		  mo2.jkinterfacemodep
		else  throw Usererror(lformat("equal-mod-erasure-jkimode: unknown invocation mode ~A.", mo1))

	def apply_raw_type(e:Expr):Expr =
		if (new_store_modelp())
			mkap (free.jop("raw_type", List("javatype", "javatype")), List(e))
		else e

	// raw type of a javatype expression
	def raw_type(c:Expr):Expr =
		if (c.typ.toSort.sortsym.name == "classname")
			mkap (free.jop( "mkclasstype", List("classname", "javatype")), List(c))
		else (if (c.app) c.fct else c).opsym match
		{ case Sym("mkparameterizedtype") => type_erasure(c)
		  case _ => c}

	/* given a classname expression, of the form (mkclasstype "java.lang.Object") returns
	   its name (as string), in this case "java.lang.Object" */
	def jkclassname_name(e:Expr):String =
	{ val c = classname_of_type_erasure(e)
	  try {c.termlist.head.numstring}
	  catch {case x:Throwable => throw basicfuns.kivrethrow(lformat("jkclassname-name: called with ~A from ~%~A", e, stringfuns.printstacktrace()), x)}}


	/* given an classname expression representing an array type, returns the dimensions
	   of this expression, e.g. 2 for type (...(...*Array*)...) */
	def jtdims(e:Expr):Int = if ((if (e.app) e.fct else e).opsym == Sym("mkarraytype")) 1+jtdims(e.termlist.head) else 0



	///////////////////////////////////////////////////////////////////////////////////////
	// Auxiliary functions for the conversion of java objects into kiv objects
	///////////////////////////////////////////////////////////////////////////////////////

	/* given an array javatype expression, returns its element type as javatype expression */
	def jtelemtype(e:Expr):Expr = if ((if (e.app) e.fct else e).opsym != Sym("mkarraytype")) e else jtelemtype(e.termlist.head)

	/*given a javatype expression representineg a class- or array type, returns the innermost class or paramterizedtype as javatype expression*/
	def javatype_class(e: Expr):Expr  =
		(if (e.app) e.fct else e).opsym.name match {
		    case "mkclasstype" =>  e.termlist.head
		    case "mkarraytype" => javatype_class (e.termlist.head)
		    case "mkparameterizedtype" => e.termlist.head
		case _ => throw Usererror (lformat("javatype-class: unexpected type ~A.", e)) }

	def arraytype_elemtype(e:Expr):Expr = { e.fct.opsym; e.termlist.head }

	def is_arraytype(e:Expr):Boolean  = (if (e.app) e.fct else e).opsym == Sym("mkarraytype")
	def is_classtype(e:Expr):Boolean  = (if (e.app) e.fct else e).opsym == Sym("mkclasstype")
	def is_classorparamtype(e:Expr):Boolean  = (if (e.app) e.fct else e).opsym match {
		case Sym("mkclasstype") => true
		case Sym("mkparameterizedtype") => true
		case _ => false}

	/* given a javatype expression which is an arraytype, returns true if the element type is a classtype */
	def has_classtype(e:Expr):Boolean = is_classtype(jtelemtype(e))

	/* given a term of sort Jkfieldspec, returns class it belongs and the fieldname */
	def jkfieldspec_class(fs:Expr):Expr = fs.termlist(0)

	def jkfieldspec_name(fs:Expr):String = {val fn = fs.termlist(2); fn.termlist(0).numstring}

	///////////////////////////////////////////////////////////////////////////////////////
	// functions that filter out parts of a type declaration or a java file
	///////////////////////////////////////////////////////////////////////////////////////

	def classfields(fields:List[Jmemberdeclaration]) = fields.filter(_.jfd_modifiers.contains(JavaConstrs.mkjstatic))

	def instfields(fields:List[Jmemberdeclaration]) = fields.filterNot(_.jfd_modifiers.contains(JavaConstrs.mkjstatic))

	def classmethods(methods:List[Jmemberdeclaration]) = methods.filter(_.jmd_modifiers.contains(JavaConstrs.mkjstatic))

	def instmethods(methods:List[Jmemberdeclaration]) = methods.filterNot(_.jmd_modifiers.contains(JavaConstrs.mkjstatic))

	/* returns all junk corresponding to the jtypedeclaration term which is filtered out in the java parser later on:
	   doc-comments, package declarations, import declarations, ..
	   use this function below in fieldnames-td, classnames ....
	    */
	def is_junktd(td:Jtypedeclaration):Boolean =
		td.jclassdoccommentp || td.jpackagedeclarationp || td.jsingleimportp || td.jimportondemandp

	def is_junkjktd(jktd:Jktypedeclaration):Boolean =
		jktd.jkclassdoccommentp || jktd.jkpackagedeclarationp || jktd.jksingleimportp || jktd.jkimportondemandp

	///////////////////////////////////////////////////////////////////////////////////////
	// functions on jtypedeclarations (field names, class names)
	///////////////////////////////////////////////////////////////////////////////////////

	/* given a jtypedeclaration, returns the list of names of the fields */
	def fieldnames_td(td:Jtypedeclaration):List[String] =
	{ def fieldname(md:Jmemberdeclaration):String  =
			if (md.jfielddeclarationp) md.jfd_name else throw fail

	  if (td.jclassdeclarationp) mapremove(fieldname, td.jclassbody)
		else if (td.jenumdeclarationp) mapremove(fieldname, td.jenumbody)
		else if (td.jinterfacedeclarationp) mapremove(fieldname, td.jinterfacebody)
		else if (td.janonclassdeclarationp) mapremove(fieldname, td.janonclassbody)
		else if (td.jlocalclassdeclarationp) mapremove(fieldname, td.jlocalclassbody)
		else if (td.jlocalinterfacedeclarationp) mapremove(fieldname, td.jlocalinterfacebody)
		else if (is_junktd(td)) List()
		else throw Usererror(lformat("fieldnames-td: Unknown type declaration ~%~A", td)) }

	// returns list of all field names occuring in tds
	def fieldnames(tds:List[Jtypedeclaration]):List[String] = primitive.mk_union(tds map fieldnames_td)

	def classnames(tds:List[Jtypedeclaration]):List[String] =
	{ def classname(td:Jtypedeclaration):String =
	  if (td.jclassdeclarationp) jtype2classname(td.jclassdeclname)
	  else if (td.jinterfacedeclarationp) jtype2classname(td.jinterfacename)
	  else if (td.jenumdeclarationp) jtype2classname(td.jenumdeclname)
	  else if (td.janonclassdeclarationp) td.janonclassdeclname
	  else if (td.jlocalclassdeclarationp) td.jlocalclassdeclname
	  else if (td.jlocalinterfacedeclarationp) td.jlocalinterfacename
	  else if (is_junktd(td)) throw fail// junk like doc comments, package or import declarations
	  else throw Usererror(lformat("classnames: Unknown type declaration ~%~A", td))
	mapremove(classname, tds) }

	/* given a non-empty list of strings (n1,..,nk) returns the list of class or interface declarations representing
	the classtype n1.(...(nk)...) */
	def names2classtype(ns:List[String]):Jtype=
	  if (ns==List()) mkjclasstype(mkjname(List()))
	  else { val pas = ns.init.map(s => mkjidentifier(s, mkjpackagecategory, mkjvoidtype))
		val tyn = mkjidentifier(ns.last, mkjtypecategory, mkjvoidtype)
		mkjclasstype(mkjname(pas:::List(tyn))) }


	/* given a classname c returns the corresponding javatype   */
	def class2classtype(c:String):Jtype = names2classtype(List(c))
	def classname2jtype(classname:String):Jtype = class2classtype(classname)

	/* given a jtypedeclaration returns its type */
	def jtdtype(td:Jtypedeclaration):Jtype =
	{
	 if (td.jclassdeclarationp) td.jclassdeclname
	  else if (td.jenumdeclarationp) td.jenumdeclname
	  else if (td.jinterfacedeclarationp) td.jinterfacename
	  else if (td.janonclassdeclarationp) classname2jtype(td.janonclassdeclname)
	  else if (td.jlocalclassdeclarationp) classname2jtype(td.jlocalclassdeclname)
	  else if (td.jlocalinterfacedeclarationp) classname2jtype(td.jlocalinterfacename)
	  else if (is_junktd(td)) throw fail
	  else throw Usererror(lformat("jtdtype: Unknown type declaration ~%~A~%called from ~%~A", td, stringfuns.printstacktrace()))
	  }

	def jtdname(td:Jtypedeclaration):String =
	{
	 if (td.jclassdeclarationp) jtype2classname(td.jclassdeclname)
	  else if (td.jenumdeclarationp) jtype2classname(td.jenumdeclname)
	  else if (td.jinterfacedeclarationp) jtype2classname(td.jinterfacename)
	  else if (td.janonclassdeclarationp) td.janonclassdeclname
	  else if (td.jlocalclassdeclarationp) td.jlocalclassdeclname
	  else if (td.jlocalinterfacedeclarationp) td.jlocalinterfacename
	  else if (is_junktd(td)) throw fail
	  else throw Usererror(lformat("jtdname: Unknown type declaration ~%~A~%called from ~%~A", td, stringfuns.printstacktrace()))
	  }

	// returns list of all class (or interface) names occurring in tds
	def jtdnames(tds:List[Jtypedeclaration]):List[String] = mapremove(jtdname _, tds)

	def jtdmodifiers(td:Jtypedeclaration):List[Jmodifier] =
	{ if(td.jclassdeclarationp) td.jclassmodifiers
	  else if (td.jenumdeclarationp) td.jenummodifiers
	  else if(td.jinterfacedeclarationp) td.jinterfacemodifiers
	  else if(td.janonclassdeclarationp) td.janonclassmodifiers
	  else if(td.jlocalclassdeclarationp) td.jlocalclassmodifiers
	  else if(td.jlocalinterfacedeclarationp) td.jlocalinterfacemodifiers
	  else if(is_junktd(td)) throw fail
	  else throw Usererror(lformat("jtdmodifiers: Unknown type declaration ~%~A", td)) }

	//inner class handling (jtypedeclarationlist is top level, pref is separated by ".")
	//innerclasses written in classpackage syntax: top-level-class$inner-class

	// decides whether a given class is an inner class

	def is_innerclassname(c:String):Boolean = 0 != morestringfuns.string_position("$", c)

	//for C1$C2$C3$C4 returns C1$C2$C3
	def enclosingclassname(c:String):String =
	{val pos = morestringfuns.string_position_from_end("$", c)
	 if(0 == pos) "" else stringfuns.substring(c, 1, pos-1)}

	//for C1$C2$C3$C4 returns C1
	def outermostclassname(c:String):String =
	{val pos = morestringfuns.string_position("$", c)
	 if(0 == pos) c else stringfuns.substring(c, 1, pos-1)}

	//checks if c is a classname for a class nested in a local class
	def is_insidelocalclassname(c:String):Boolean = 0 != morestringfuns.string_position("#", c)

	//a localname has the form C1#1local..#nlocal, return simple local ignoring the surrounding classes
	def innermostlocalclassname(c:String):String =
	{val pos = morestringfuns.string_position_from_end("#", c)
	 val start = if(0 == pos ) c else stringfuns.substring(c, 1, pos-1)
	 val rest = outermostclassname(stringfuns.substring(c, pos, c.length))
	 lformat("~A~A",start, rest)}

	//returns the inner class postfix
	def innerclass_classname(c:String):String =
	{val pos = morestringfuns.string_position_from_end("$", c)
	if(0 == pos) c else stringfuns.substring(c, pos+1, c.length)}

	//decides if last inner class is an anonymous class
	// presupposes that it is an inner class anyway!
	def is_anonclassname(c:String):Boolean =
		{val inc = innerclass_classname(c)
		 "#" == stringfuns.trim_final_digits(inc)}

	/* checks of class1 is an inner class of class2, also for class2 an inner class, ifso true*/
	def is_inner_class_of(class1:String, class2:String) =
		is_innerclassname(class1)&&(morestringfuns.string_begins_with(class1, class2))

	/* checks if a class is an immediate inner class of class2 */
	def is_immediate_inner_class_of(class1:String, class2:String) =
		{if(is_innerclassname(class1))
			if(class1 == class2) false
			else if (morestringfuns.string_begins_with(class1, class2))
				{ val rest0 = morestringfuns.string_postfix(class1, class2)
				 val rest = stringfuns.substring(rest0, 2, rest0.length)
				 0 == morestringfuns.string_position("$", rest)}
			else false
		else false }

	/* checks if two classes coincide after stripping of nested inner classes (not just topmost)*/
	def same_toplevel_class (class1:String, class2:String) : Boolean  =
		outermostclassname(class1) == outermostclassname(class2)

	def classnames_of_classname_rec[A](prefix:String, rest:List[A]):List[String] =
	 if (rest == Nil) List(prefix)
	 else prefix::classnames_of_classname_rec(lformat("~A$~A", prefix, rest.head), rest.tail)

	/* for classname "C1$C2$C3$C4" returns ["C1", "C1$C2". "C1$C2$C3", "C1$C2$C3$C4"]
	* has error if classname incomplete, e.g. "C1$$C3" */
	def classnames_of_classname(c:String):List[String] =
	 {val cs = string.split_string_omit(c,"$")
	  classnames_of_classname_rec(cs.head, cs.tail)
	 }
	/** package handling **/

	//returns the packagename for a full qualified classname
	def classname_package(c:String):String =
	 {val pos = morestringfuns.string_position_from_end(".", c)
	 if(0 == pos) "" else stringfuns.substring(c, 1, pos-1)}

	//returns the innerclass for a full qualified classname
	def classname_class(c:String):String =
	{val pos = morestringfuns.string_position_from_end(".", c)
	 if(0 == pos) c else stringfuns.substring(c, pos+1, c.length)}

	/* determine the full name of a class/classinterface using the current local environment
		example: (iqualify "Local" "Outer") => Outer$Local, whereas (iqualify "java.lang.String" "Test")
		returns java.lang.String */
	def iqualify(class_name:String, outer_class:String):String =
		if(outer_class != "" && 0 == morestringfuns.string_position(".", class_name ))
			lformat("~A$~A", outer_class, class_name)
		else class_name

	/* determines full name of classname using the current package
		example: (jqualify "Gugus" "a.b") => (a.b.Gugus) */
	def jqualify(class_name:String, cur_pack:String):String =
		if(cur_pack != "" && 0 == morestringfuns.string_position(".", class_name)) lformat("~A.~A", cur_pack, class_name)
		else class_name

	/* given a string class_name representing a class name (incl. its
	   package), determines its 'full' name by comparing it with the names in
	   all_classes. Note the following.
	   1. The problem is roughly this: class_names from import statements (in
		  particular of the form package.*) seem to be full names, but aren't.
	   2. Thus we try to determine full names of nested classes by looking for
		  matching class names in all_classes.
	   3. The sorting of the list of strings all_classes is crucial. Here, it is
		  assumed that all_classes is a list of classes, computed such that the
		  names of nested classes do not come before the names of their enclosing
		  classes, and that names of classes in the same package or classes with the
		  same name end up in consecutive positions.
	   4. If there are several names of nested classes with the same name, this
		  function only determines one of them deterministically. Particularly in
		  this case, it might not replace the input name by the corresponding
		  unique identifier, at the end. */
	def fqualify_may_fail(class_name:String, all_classes:List[String]) : String =
	  if (all_classes contains class_name) class_name
	  else if (0 == morestringfuns.string_position(".", class_name))//simple name like 1.. or 1..#2..
	  {val dot_class = lformat(".~A", class_name)
		val dol_class = lformat("$~A", class_name)
		val dot_pos = all_classes.indexWhere(x => morestringfuns.string_ends_with(x, dot_class)) + 1
		val dol_pos = all_classes.indexWhere(x => morestringfuns.string_ends_with(x, dol_class)) + 1
		if(0 < dot_pos && 0 < dol_pos)
			println(lformat("fqualify-may-fail: 2 possible choices for ~A: ~A (at ~A) and "+
				"~A (at ~A), choosing ~A.", class_name, all_classes(dot_pos-1), dot_pos,
				all_classes(dol_pos-1), dol_pos,
				if(dot_pos < dol_pos) all_classes(dot_pos-1) else all_classes(dol_pos-1)))

		// try again with the toplevel class
		if(0 == dot_pos && 0 == dol_pos)
		  {if(!is_innerclassname(class_name)) fail
		   else { val top_class = outermostclassname(class_name)
			 val res = fqualify_may_fail(top_class, all_classes)
			 // possibly add the inner class stuff
			 lformat("~A$~A", res, innerclass_classname(class_name))}
		 }
		else if(0 == dot_pos)
		   all_classes(dol_pos-1)
		else if(0 == dol_pos)
		  all_classes(dot_pos-1)
		else {if(dot_pos < dol_pos) all_classes(dot_pos-1)
			 else all_classes(dol_pos-1)}}
	else class_name

	def fqualify(class_name:String, all_classes:List[String]) : String =
		orl(fqualify_may_fail(class_name, all_classes),
		throw Usererror(lformat("fqualify: can't find ~A in ~A~%called from~%~A",
					class_name, all_classes, stringfuns.printstacktrace())))

	/* for a set of class names */
	def fqualifies(class_names:List[String], all_classes:List[String]) : List[String] =
	 class_names . map (fqualify(_,all_classes))

	/* computes the full name of the classtype as string */
	def ftyqualify(jty:Jtype, all_classes:List[String]) : Jtype  =
	 {val n = jty.jtypename
	 val ids = n.jids
	 val strs = ids.map(_.jstring)
	 val cn = lformat("~{~A~^.~}", strs)
	 val full_cn = fqualify(cn, all_classes)
	 mkjclasstype(mkjname(List(mkjidentifier(full_cn, mkjtypecategory, mkjvoidtype))))}

	/* and a set of class types */
	def ftyqualifies(class_tys:List[Jtype], all_classes:List[String]) : List[Jtype] =
	 class_tys . map (ftyqualify(_, all_classes))

	//expects rest to be the remaining identifiers (as strings) of a classtype or names
	// packs is a collection if all paclage names!
	def qualify_classtype_packs[A](prefix:String, rest:List[A], packs:List[String]):String =
		if(rest==Nil) throw Usererror(lformat("qualify-classtype-packs: "+
            "failed for ~A.~A", prefix, rest))
		else if (packs.contains(lformat("~A.~A", prefix, rest.head))) //still a package
			qualify_classtype_packs(lformat("~A.~A", prefix, rest.head), rest.tail, packs)
		else   //the classname starts here
			lformat("~A.~{~A~^$~}", prefix, rest)

	//expects rest to be the remaining identifiers (as strings) of a classtype
	// packs is a collection if all paclage names and class contains all full classnames!
	//returned value does not contain the trailing "$"
   def canonical_classname_rec[A](prefix:String, rest:List[A], classes:List[String], packages:List[String]):String =
	  if(rest==Nil)
		{ if (!morestringfuns.string_ends_with(prefix, "$")) fail
			morestringfuns.string_prefix(prefix, "$") }
	  else
		{ val nam = lformat("~A~A", prefix, rest.head)
		  if (classes.contains(nam))   //the classname ends here
			if(rest.tail == Nil) nam
			else lformat("~A$~{~A~^$~}", nam, rest.tail )
		  else if (packages.contains(nam)) //still a package
			canonical_classname_rec(lformat("~A.", nam), rest.tail, classes, packages)
		  else fail }

   // change string containing a class name (or package + class name) into the same name with the right '.'s and '$'s
   //returned value does not contain trailing "$", i.e. C1$C2$ --> C1$C2
   def canonical_classname(c:String, classes:List[String], packages:List[String]):String =
	  if (classes.contains(c)) c   //if c is fully correct already (fast)
	  else
		{ val strs = string.split_string_omit(c, ".")
		  canonical_classname_rec("", strs, classes, packages) }

   /** qualify classnames with the information out of the visibility hashtable */
   /* may throw a fail if nothing is found */
   def qualify_class_rec[A](prefix:String, rest:List[A], may_failp:Boolean, vis:Jvisible, all_classes:List[String], packages:List[String]):String =
   { if(rest==Nil)
	 { vis.jvisibleht.getOrElse(prefix,
	   { if(may_failp) fail
		 else throw Usererror(List(lformat("qualify-class-rec: failed for ~A",prefix),
		  lformat("with keys~%~A~%and packages~%~A~%called from~%~A",
		   hashfuns.hashtablekeys(vis.jvisibleht), packages, stringfuns.printstacktrace()))) })}
	 else if(vis.jvisibleht isDefinedAt prefix)
	   lformat("~A$~{~A~^$~}", vis.jvisibleht(prefix), rest)
	 else if (all_classes contains prefix)//the classname ends here
	   lformat("~A$~{~A~^$~}", prefix, rest)
	 else if (packages contains prefix) //still a package
	   qualify_class_rec(lformat("~A.~A", prefix, rest.head), rest.tail, may_failp, vis, all_classes, packages)
	 else fail }

   def qualify_class_both(may_failp:Boolean, c:String, vis:Jvisible, all_classes:List[String], packages:List[String]):String =
	 if (all_classes contains c) c //if c is fully correct already (fast)
	 else { val innerp = is_innerclassname(c)
			val aclass = if(innerp) outermostclassname(c) else c //compute for toplevel class
			if (all_classes contains aclass) c
			else { val strs = string.split_string_omit(aclass,".")
				   val full = orl(qualify_class_rec(strs.head, strs.tail, may_failp, vis, all_classes, packages),
					 { if(innerp) println(lformat("qualify-class-both: failed for ~A (inner ~A).", c, aclass))
					   fail })
				   val res = if(innerp) lformat("~A~A", full, morestringfuns.string_postfix(c, aclass)) else full
				   if(innerp) println(lformat("qualify-class-both: checked ~A = ~A exists.", c, res))
				   res }}

   def qualify_class_may_fail(c:String, vis:Jvisible, all_classes:List[String], packages:List[String]):String =
	   qualify_class_both(true, c, vis, all_classes, packages)

   def qualify_class(c:String, vis:Jvisible, all_classes:List[String], packages:List[String]):String =
	 qualify_class_both(false, c, vis, all_classes, packages)

	def qualify_class_type(c_type:Jtype, vis:Jvisible, all_classes:List[String], packages:List[String]) : Jtype =
		{class2classtype(qualify_class(jtype2classname(c_type), vis, all_classes, packages))}

	def qualify_visible_type(jty:Jtype, vis:Jvisible, all_classes:List[String], packages:List[String]) : Jtype =
	  if (jty.jclasstypep) qualify_class_type(jty, vis, all_classes, packages)
	  else if(jty.jarraytypep)
		mkjarraytype(qualify_visible_type(jty.jtype, vis, all_classes, packages), jty.jdims)
	  else jty

	def qualify_visible_types(jtys:List[Jtype], vis:Jvisible, all_classes:List[String], packages:List[String]) : List[Jtype] =
	 jtys.map(qualify_visible_type(_,vis, all_classes,packages))

	def qualify_visible_params(pars:List[Jparameter], vis:Jvisible, all_classes:List[String], packages:List[String]) : List[Jparameter] =
	  pars.map(x => mkjparameter(qualify_visible_type(x.jtype, vis, all_classes, packages), x.jstring))

	/************************************************************************/
	/* Given a string c representing a class name, compute its fully        */
	/* qualified name, using the visibility information of jpd (or, if     */
	/* jpd has visible classes, the old-style qualification).              */
	/************************************************************************/
	def qualify_classtype(c:String, jpd:Jpredefined):String =
	 if(jpd.predefined_visible_classes == Nil)
	 {qualify_class(c, jpd.predefined_visible, jpd.predefined_allclasses, jpd.predefined_allpackages)}
	 else	/*old-style */
	 { val strs = string.split_string_omit(c,".")
	  println("qualify-classtype => old version")
	   if (1 == strs.length) //top-level type
		 fqualify(strs.head, jpd.predefined_visible_classes)
	   else if (jpd.predefined_allpackages contains strs.head)
		 qualify_classtype_packs(strs.head, strs.tail, jpd.predefined_allpackages)
	   else	fqualify(lformat("~{~A~^$~}", strs), jpd.predefined_visible_classes) //like first but not at toplevel
	}

	def qualify_type(jty:Jtype, jpd:Jpredefined):Jtype =
	{if (jty.jclasstypep)
	   names2classtype(List(qualify_classtype(jtype2classname(jty), jpd)))
	 else if (jty.jarraytypep)
		 mkjarraytype(qualify_type(jty.jtype, jpd), jty.jdims)
	 else jty}

	def qualify_types(jtys:List[Jtype], jpd:Jpredefined):List[Jtype] = jtys.map(qualify_type(_, jpd))

	def qualify_params(pars:List[Jparameter],jpd:Jpredefined):List[Jparameter] =
		pars.map(x => mkjparameter(qualify_type(x.jtype, jpd), x.jstring))

	def qualify_xparams(pars:List[Jxparameter],jpd:Jpredefined,warnp:Boolean):List[Jxparameter] =
		pars.map(x => mkjxparameter(x.jstring1,
						orl(qualify_type(x.jtype, jpd),
							  { if (warnp)
								{dialog_fct.display("Warning", lformat("qualify-xparams: Warning: Cannot find type ~A", x.jtype))
								  x.jtype }
								  else x.jtype }),
							  x.jstring2, x.jbool))

	///////////////////////////////////////////////////////////////////////////////////////
	// compute the qualified types of accessible local variable declaration
	///////////////////////////////////////////////////////////////////////////////////////

	/* returns the local var decls that are visible in the inner block of a local var decl statement
	 * This actually abuses the normal scoping rules of Java. Indeed we have
	 * int f; { int f; f = 5;} is not really allowed by the JLS: "...it is a compile time error if its Identifier
	 * is *redeclared* as a local variable of the immediately enclosing method, constructor, or initializer...".
	 * It is another matter when the local class is a member of a inner class or if it is in an method of e.g.
	 * an anonymous class. */
	def locvardecls_block(stm:Jstatement):List[Jlocvardecl] =
		if(stm.jblockp) primitive.mk_append(stm.jstms.map(locvardecls_block _))
		else if(stm.jlocvardeclstmp) stm.jlocvardecls
		else Nil

	/* returns the superclass or "java.lang.Object" if there is none declared - asssumes single inheritance */
	def superclass_td(td:Jtypedeclaration):String =
	  { val sus = td.jclasssupers
		if (sus == Nil) "java.lang.Object" else jtype2classname(sus.head) }

	/* returns the superclass or "java.lang.Object" if there is none declared - asssumes single inheritance */
	def superclass_jktd(td:Jktypedeclaration):String =
	  { val sus = td.jkclasssupers
		if (sus == Nil) "java.lang.Object" else jkclassname_name(sus.head) }

	/************************************************************************/
	/** functions on jktypedeclarations                                     */
	/************************************************************************/

	/* given a jktypedeclaration jktd, returns the full name of the jkclass (or jkinterface)
	*  as jkclassname expression, e.g. (jop (".class" "a.b.C") "classname")
	*  used together with jkclassname2string fetches the class namestring
	*  of a given jktypedeclaration   */
	def jktdname(td:Jktypedeclaration):Expr =
	  {
	   if (td.jkclassdeclarationp || td.jkinnerclassdeclarationp
		   || td.jklocalclassdeclarationp || td.jkanonclassdeclarationp) classname_of_type_erasure(td.jkclassname)
	   else if (td.jkinterfacedeclarationp || td.jkinnerinterfacedeclarationp || td.jklocalinterfacedeclarationp)
		 classname_of_type_erasure(td.jkinterfacename)
	   else if (is_junkjktd(td)) throw fail
	   else throw Usererror(lformat("jktdname: not a jkclass- or jkinterface declaration, but ~A", td)) }

	def jktdnamestring(td:Jktypedeclaration):String = jkclassname_name(jktdname(td))

	/* returns a list of fully qualified classnames of all jkclass declarations in tds  */
	def jktdclassnames(tds:List[Jktypedeclaration]):List[Expr] =
	  mapremove({ td:Jktypedeclaration =>
		   if (td.jkclassdeclarationp || td.jkinnerclassdeclarationp
			   || td.jklocalclassdeclarationp || td.jkanonclassdeclarationp)
			 classname_of_type_erasure(td.jkclassname)
		   else if (td.jkinterfacedeclarationp || td.jkinnerinterfacedeclarationp || td.jklocalinterfacedeclarationp)
			 throw fail
		   else if (is_junkjktd(td)) throw fail
		   else throw Usererror(lformat("jktdclassnames: bad type declaration ~%~A", td)) }, tds)

	/* returns a list of fully qualified names of all jkinterface declarations in tds  */
	def jktdinterfacenames(tds:List[Jktypedeclaration]):List[Expr] =
	mapremove ({ td:Jktypedeclaration =>
		   if (td.jkclassdeclarationp || td.jkinnerclassdeclarationp
			   || td.jklocalclassdeclarationp || td.jkanonclassdeclarationp)
			 throw fail
		   else if (td.jkinterfacedeclarationp || td.jkinnerinterfacedeclarationp || td.jklocalinterfacedeclarationp)
			 classname_of_type_erasure(td.jkinterfacename)
		   else if (is_junkjktd(td)) throw fail
		   else throw Usererror(lformat("jktdclassnames: bad type declaration ~%~A", td)) }, tds)

	//returns list of all type names occuring in tds
	def jktdnames(tds:List[Jktypedeclaration]):List[Expr] =
		mapremove({ td:Jktypedeclaration =>
		   if (td.jkclassdeclarationp || td.jkinnerclassdeclarationp
			   || td.jklocalclassdeclarationp || td.jkanonclassdeclarationp)
			 classname_of_type_erasure(td.jkclassname)
		   else if (td.jkinterfacedeclarationp || td.jkinnerinterfacedeclarationp || td.jklocalinterfacedeclarationp)
			 classname_of_type_erasure(td.jkinterfacename)
		   else if (is_junkjktd(td)) throw fail
		   else throw Usererror(lformat("jktdnames: bad type declaration ~%~A", td)) }, tds)

	//return the package declaration of the jtypedeclarationlist
	def jpackagestatement(tds:List[Jtypedeclaration]):List[String] =
			orl(find[Jtypedeclaration](_.jpackagedeclarationp, tds).jstrings, Nil)

	//return the list of all import statements
	def jimportstatements(tds:List[Jtypedeclaration]):List[Jtypedeclaration] =
			tds.filter(td => td.jsingleimportp || td.jimportondemandp)

	def jbody(type_decl:Jtypedeclaration):List[Jmemberdeclaration] =
		if(type_decl.jclassdeclarationp)          type_decl.jclassbody
		else if(type_decl.jenumdeclarationp)          type_decl.jenumbody
		else if(type_decl.jlocalclassdeclarationp)     type_decl.jlocalclassbody
		else if(type_decl.janonclassdeclarationp)      type_decl.janonclassbody
		else if(type_decl.jinterfacedeclarationp)      type_decl.jinterfacebody
		else if(type_decl.jlocalinterfacedeclarationp) type_decl.jlocalinterfacebody
		else if(is_junktd(type_decl)) List()
		else throw Usererror(lformat("jbody: unknown type declaration ~A.",type_decl))

	def jkbody(type_decl:Jktypedeclaration) : List[Jkmemberdeclaration]  =
		if(type_decl.jkclassdeclarationp)  type_decl.jkclassbody
		else if(type_decl.jkinnerclassdeclarationp) type_decl.jkclassbody
		else if(type_decl.jklocalclassdeclarationp) type_decl.jkclassbody
		else if(type_decl.jkanonclassdeclarationp)  type_decl.jkclassbody
		else if(type_decl.jkinterfacedeclarationp) type_decl.jkinterfacebody
		else if(type_decl.jkinnerinterfacedeclarationp) type_decl.jkinterfacebody
		else if(type_decl.jklocalinterfacedeclarationp) type_decl.jkinterfacebody
		else if(is_junkjktd(type_decl)) List()
		else throw Usererror(lformat("jkbody: unknown type declaration ~A.",type_decl))


	//the member type declarations of td
	def membertypes_td (td:Jtypedeclaration):List[Jtypedeclaration] =
		jbody(td).filter(_.jmembertypedeclarationp).map(_.jtypedeclaration)

	// get_inner_class' and 'get_jtypedeclaration' together with 'jtd_name' can be
	// used to uniquely compute inner classes for classes occuring in new-objects or
	// instanceof. This does not work for 'cast'
	// get_jtypedeclaration only works for top-level classes
	// moreover both functions require the fully qualified name for class_names
	// class_name is the full name of the inner type
	// td has the outer type as fully qualified name
	def get_inner_class_rec(class_name:String,cla_list:List[String],td:Jtypedeclaration) : Jtypedeclaration  =
		{
		 val mems = if(td.jclassdeclarationp) td.jclassbody else td.jinterfacebody
		 val mem_td = find({md:Jmemberdeclaration => md.jmembertypedeclarationp && {
			   if(md.jtypedeclaration.jclassdeclarationp)
			   {class_name == jtype2classname(md.jtypedeclaration.jclassdeclname)}
			   else if (md.jtypedeclaration.jinterfacedeclarationp)
			   {class_name == jtype2classname(md.jtypedeclaration.jinterfacename)}
			   else false} },mems )
		 val inner_td = mem_td.jtypedeclaration
		  if(cla_list == Nil) inner_td
		  else get_inner_class_rec(stringfuns.concat(List(class_name,cla_list.head)),cla_list.tail,inner_td)
		 }

	def get_inner_class(class_name:String,td:Jtypedeclaration) : Jtypedeclaration =
		{val tdnam = jtdname(td) // contains package!
		 if(!morestringfuns.string_begins_with(class_name, tdnam))
			throw Usererror(lformat("get-inner-class: ~A cannot be an inner class of ~A.",class_name,tdnam))
		 val rest = morestringfuns.string_postfix(class_name, tdnam) // only clas name
		 val clas = string.split_string(rest,"$")
		 val top = clas.head
		 val pref = stringfuns.concat(List(tdnam,top))
		 get_inner_class_rec(pref,clas.tail,td)
	 }

	def get_jtypedeclaration_may_fail (class_name:String,type_decls:List[Jtypedeclaration]) : Jtypedeclaration =
		orl (find ({td:Jtypedeclaration => if(td.jclassdeclarationp) class_name == jtype2classname(td.jclassdeclname)
										   else if (td.jinterfacedeclarationp) class_name == jtype2classname(td.jinterfacename)
										   else false},type_decls),
		// for inner classes accept!!!
		  if(is_innerclassname(class_name))
			{val topclass = outermostclassname(class_name)
			 val td = get_jtypedeclaration_may_fail(topclass,type_decls)
			 get_inner_class(class_name, td)}
		  else fail)

	def get_jtypedeclaration(class_name:String,type_decls:List[Jtypedeclaration]) : Jtypedeclaration =
		orl (get_jtypedeclaration_may_fail(class_name, type_decls),
		{throw Usererror(lformat("get-jtypedeclaration: ~A not found~%~A",class_name,
								stringfuns.printstacktrace()))})

	/* for Jktypedelcarations you cannot determine inner classes from the type declarations like for javakey-syntax
		therefore only allow methods on top level! */

	def get_jktypedeclaration_may_fail(class_name:String,type_decls:List[Jktypedeclaration]) : Jktypedeclaration  =
		find({td:Jktypedeclaration => if(td.jkclassdeclarationp || td.jkinnerclassdeclarationp
			||td.jklocalclassdeclarationp || td.jkanonclassdeclarationp) class_name == jkclassname_name(td.jkclassname)
										   else if(td.jkinterfacedeclarationp || td.jkinnerinterfacedeclarationp || td.jklocalinterfacedeclarationp ) class_name == jkclassname_name(td.jkinterfacename)
										   else false},type_decls)

	def get_jktypedeclaration(class_name:String,type_decls:List[Jktypedeclaration]) : Jktypedeclaration =
		orl (get_jktypedeclaration_may_fail(class_name,type_decls),
		{throw Usererror(lformat("get-jktypedeclaration: ~A not found (classes are:~%~A~%Stack:~%~A",
							class_name, jktdnames(type_decls), stringfuns.printstacktrace()))})

/* access a type declaration with the info from the predefined hashtable *xtdht* */
	def get_jtypedeclaration_ht_may_fail(class_name:String, all_ht:MHashMap[String, Jxtdorenv]) : Jtypedeclaration =
	  orl ({   val xtd = all_ht.getOrElse(class_name, fail)
	   if (xtd.jxtdp) xtd.jxtdtd else xtd.jxenvtd  },
	  { if(!is_innerclassname(class_name)) fail
		else {val outer = (if (!is_insidelocalclassname(class_name)) outermostclassname(class_name) else innermostlocalclassname(class_name))
		 val xtd = all_ht.getOrElse(outer, fail)
		 val td = if(xtd.jxtdp) xtd.jxtdtd else xtd.jxenvtd
		 orl (orl(get_inner_class(class_name,td),
		 // an inner class from an environment file
		   if(xtd.jxenvp)  get_jtypedeclaration_may_fail(class_name, xtd.jxenvinnertds)
		   else fail),
		   {
			//determine the real inner name via the visible-entries if an jxtd is there
			if(xtd.jxtdp)
			{	val allvis = xtd.jxtdmemvisible
			 val vis = listfct.assocsnd(outer, allvis)
			 val inner = innerclass_classname(class_name)
			 val real_name = vis.jvisibleht.getOrElse(inner, fail)
			 println(lformat("#### get-jtypedeclaration-ht-may-fail: real name of ~A is ~A!", class_name, real_name))
			 get_jtypedeclaration_ht_may_fail(real_name, all_ht)}
			else fail},
			{
			// clas does not seem  to be in outermost class, fail...
			println(lformat("get-jtypedeclaration-ht-may-fail: get-inner-class failed for ~A in ~A.", class_name, jtdname(td)))
			fail
		   })}})


	def get_jtypedeclaration_ht (class_name:String, all_ht:MHashMap[String, Jxtdorenv]) : Jtypedeclaration =
	  orl (get_jtypedeclaration_ht_may_fail(class_name, all_ht),
		throw Usererror(lformat("get-jtypedeclaration-ht: ~A not found~%Stack:~%~A", class_name,  stringfuns.printstacktrace())))

	/* handlng the translated types */
	def get_jtd_may_fail (class_name:String, jpd:Jpredefined) : Jtypedeclaration  =
	 orl  ({   val xtd = jpd.predefined_xtdht.getOrElse(class_name, fail)
		if (xtd.jxtdp) xtd.jxtdtd else xtd.jxenvtd},
	  {
	   if(!is_innerclassname(class_name)) fail
	   else { val outer = if (!is_insidelocalclassname(class_name)) outermostclassname(class_name) else innermostlocalclassname(class_name)
			  val xtd = jpd.predefined_xtdht.getOrElse(outer, fail)
			  val td = if(xtd.jxtdp) xtd.jxtdtd else xtd.jxenvtd
			  val class_def = orl(get_inner_class(class_name,td),
				  { if(xtd.jxenvp)  get_jtypedeclaration_may_fail(class_name, xtd.jxenvinnertds)
				   else fail},
				   {	// clas does not seem  to be in outermost class, fail...
				   println(lformat("get-jtd-may-fail: get-inner-class failed for ~A in ~A.", class_name, jtdname(td)))
					fail})
			  class_def
		   }})

   //variant that throws a Usererror if the type declaration is not found
	def get_jtd (class_name:String, jpd:Jpredefined) : Jtypedeclaration  =
	 orl (get_jtd_may_fail(class_name, jpd) ,
		throw Usererror(lformat("get-jtd: Can't find type declaration for ~A called from~%~A", class_name, stringfuns.printstacktrace())))

	//assumes that class_name is already the fully qualified class name
	def get_jxtd(class_name:String, jpd:Jpredefined) : Jxtdorenv = jpd.predefined_xtdht.getOrElse(class_name, fail)

	/** converts a char pos of a_file int the emacs format line of char pos **/
	def jchar2line_for_string[A](char_pos:Int, file_name:A, the_file:String):String =
		try {	val line_no = morestringfuns.charposition2line(char_pos, the_file)._1
				if(0 == line_no) lformat("(unknown line in file ~A (char position ~A))", file_name, char_pos)
				else (lformat("(<font color=\"red\">line ~A</font> in file <font color=\"red\">~A</font> (char position ~A))",
							  line_no, file_name, char_pos))}
		catch
		{case x:Throwable => lformat("(unknown line in file ~A (char position ~A))", file_name, char_pos)}

	def jchar2line(char_pos:Int, file_name:String):String =
		try {val the_file = kiv.fileio.file.read_file_into_string(file_name)
			 jchar2line_for_string(char_pos, file_name, the_file)}
		catch
		{case x:Throwable =>  lformat("(unknown line in file ~A (char position ~A))", file_name, char_pos)}

	def jpdexpr2line(e:Jexpression, class_name:String, jpd:Jpredefined):String =
	 {if(jpd.predefined_calledbyparserp)
		  {val pi = Parse.get_parserinfo
		   val parse_str = pi._1
		   val file_name = pi._2
		   jchar2line_for_string(e.jcharposition, file_name, parse_str)}
		else
		  {val file_name = orl(get_jxtd(class_name, jpd).jxtdjcounit.jcounitfile, "")
		   jchar2line(e.jcharposition, file_name)}}

		//returns the javatype defined by ty+dims
    def arraytype_plus_dims(ty:Jtype, dims:Int): Jtype =
	  {
		val inner_ty = if (ty.jarraytypep) ty.jtype else ty
		if (inner_ty.jarraytypep)
		  throw Usererror(lformat("arraytype-type: Inner type is again an array type in ~A!", ty))
		val ty_dims  = if (ty.jarraytypep) ty.jdims else 0
		val new_dims = dims+ty_dims
		if(0==new_dims) inner_ty else mkjarraytype(inner_ty,new_dims) }

	//returns javatype instance with one less dimension
	def arraytype_minus_one(ty:Jtype): Jtype =
	{val inner_ty = if(ty.jarraytypep) ty.jtype
					else throw Usererror(lformat("arraytype-minus-one: No array type in ~A!",ty))
	 val dims = ty.jdims
	 if(1 == dims) inner_ty else mkjarraytype(inner_ty,dims-1)}

	/** Conversion routines from jktype back to jtype **/

	// returns the list of explicit types used for the method javatypeparameter (Object)
	// the method must not have any application arguments
	def javatypelist2list(e:Expr): List[Expr] = {
		e.opp match {
			case false => { e.fct.opsym.name match {
				case "+" =>  javatypelist2list(e.termlist.head) ::: javatypelist2list(e.termlist(1))
				case "'" => javatypelist2list(e.termlist.head)
				case _ => List(e)
			}}
			case true => {e.typ.toSort.sortsym.name match {
				case "javatypeparameter" => List(e)
				case _ => Nil
			}}
		}
	}

	// used to get the javatypeparameter list from a method call
	def typeparameters_of_paramexpr(e:Expr): List[Expr] = javatypelist2list(e.termlist(1))

	// converts as typeparameter to a typevariable of the same name
	def typevariable_of_typeparameter(ty_param:Expr):Expr = {
		(if(ty_param.app) ty_param.fct else ty_param).opsym.name  match {
			case "type2typeparameter" => ty_param.termlist.head
			case "mktypeparameter" => mkap(free.jop("mktypevar", List("string", "javatype")), List(ty_param.termlist.head))
			case _ => throw Usererror(lformat("typevariable-of-typeparameter: unexpected type ~A", ty_param))
		}
	}

	def typevariables_of_typeparameters(typarams:List[Expr]):List[Expr] = typarams.map(typevariable_of_typeparameter(_))

	// extracts the jtype containd in a untranslated typeparameter
	def typeparameter2type(ty_expr:Expr):Expr = {
		ty_expr.typ.toSort.sortsym.name match {
			case "javatype" => ty_expr
			case _ => (if(ty_expr.app) ty_expr.fct else ty_expr).opsym.name  match {
				case "type2typeparameter" => ty_expr.termlist.head
				case _ => throw Usererror(lformat("typeparameter2type: don't know what to do with ~A", ty_expr))
			}
		}
	}

	def jktypeexpr2jtype(e:Expr):Jtype = {
		(if (e.fcttermp) e.fct else e).opsym match {
			case Sym("boolean_type") => mkjbooleantype
			case Sym("int_type") => mkjinttype
			case Sym("short_type") => mkjshorttype
			case Sym("byte_type") => mkjbytetype
			case Sym("long_type") => mkjlongtype
			case Sym("char_type") => mkjchartype
			case Sym("float_type") => mkjfloattype
			case Sym("double_type") => mkjdoubletype
			case Sym("void_type") => mkjvoidtype
			case Sym("mkclasstype") => mkjclasstype(mkjname(List(mkjidentifier(jkclassname_name(e.termlist.head),mkjtypecategory,mkjvoidtype))))
			case Sym("mkarraytype") => {
				val res = jktypeexpr2jtype(e.termlist.head)
				if(res.jarraytypep) mkjarraytype(res.jtype,res.jdims+1) //use the invariant that inner type is not an array itsself
				else mkjarraytype(res,1)
			}
			case Sym("mkparameterizedtype") => mkjparameterizedtype(mkjclasstype(mkjname(List(mkjidentifier(jkclassname_name(e.termlist.head),mkjtypecategory,mkjvoidtype)))),
						javatypelist2list(e.termlist(1)).map(jktypeexpr2jtype(_)))
			case Sym("mktypeparameter") => mkjtypeparameter(e.termlist.head.numstring, jktypeexpr2jtype(e.termlist(1)), javatypelist2list(e.termlist(2)).map(jktypeexpr2jtype(_)))
			case Sym("type2typeparameter") => jktypeexpr2jtype(e.termlist.head)
			case Sym("mktypevar") => mkjtypevar(e.termlist.head.numstring)
			case Sym("mkextendswildcard") => mkjextendswildcard(jktypeexpr2jtype(e.termlist(0)))
			case Sym("mksuperwildcard") => mkjsuperwildcard(jktypeexpr2jtype(e.termlist(0)))
			case Sym("unboundedwildcard") => mkjunboundedwildcard
			case s=> throw Usererror(lformat("jktypeexpr2jtype: unknown jktype ~A (sy = ~A)~%~A", e, s, stringfuns.printstacktrace()))
		}
	}

	def jktype2jtype(jkty:Jktype):Jtype =  jktypeexpr2jtype(jkty.expr)

	def ppjktype(jkty:Jktype):String =  ppjavafuns.ppjtype(jktype2jtype(jkty))

	def jkparam2jparam(jk_param:Jkparameter):Jparameter  = {
		val jkty = jk_param.jkparamtype
		val v = jk_param.jkxov
		JavaConstrs.mkjparameter(jktype2jtype(jkty), lformat("~A", v))}

	def jkparams2jparams(jk_pars:List[Jkparameter]):List[Jparameter] =  jk_pars.map(jkparam2jparam(_))

	def jkfd2jfd(jkfd:Jkmemberdeclaration):Jmemberdeclaration =
		JavaConstrs.mkjfielddeclaration(jkfd.jkfd_modifiers, jktype2jtype(jkfd.jkfd_type), jkfieldspec_name(jkfd.jkfd_fieldspec), mkjnovarinit)

	def jkmd2jmd(jkmd:Jkmemberdeclaration):Jmemberdeclaration =
		JavaConstrs.mkjmethoddeclaration(jkmd.jkmd_modifiers, List(), jktype2jtype(jkmd.jkmd_type), jkmd.jkmd_name,
				jkparams2jparams(jkmd.jkmd_params),
				jkmd.jkmd_throws.map(jkcn => names2classtype(List(jkclassname_name(jkcn)))),
				JavaConstrs.mkjskip)

	def jkcd2jcd(jkcd:Jkmemberdeclaration):Jmemberdeclaration =
		JavaConstrs.mkjconstructordeclaration(jkcd.jkcd_modifiers, List(), classname2jtype(jkcd.jkcd_name),
		jkparams2jparams(jkcd.jkcd_params),
		jkcd.jkcd_throws.map(jkcn => names2classtype(List(jkclassname_name(jkcn)))),
		 mkjblock(List()))

	def jkmemdecl2jmemdecl(jk_md:Jkmemberdeclaration):Jmemberdeclaration =
	 if(jk_md.jkfielddeclarationp)  jkfd2jfd(jk_md)
	 else if(jk_md.jkmethoddeclarationp) jkmd2jmd(jk_md)
	 else if(jk_md.jkconstructordeclarationp) jkcd2jcd(jk_md)
	 else  fail

	///////////////////////////////////////////////////////////////////////////////////////
	// Functions used for the code generation
	///////////////////////////////////////////////////////////////////////////////////////

	def jprimtypep(ty:Jtype):Boolean =
		ty.jbooleantypep || ty.jchartypep || ty.jbytetypep || ty.jshorttypep || ty.jinttypep ||
		ty.jlongtypep || ty.jfloattypep || ty.jdoubletypep

	def jnumtypep(ty:Jtype):Boolean =
		ty.jbytetypep || ty.jshorttypep || ty.jchartypep || ty.jinttypep || ty.jlongtypep ||
		ty.jfloattypep || ty.jdoubletypep

	//returns the default value of ty as jexpr
	def default_value(ty:Jtype):Jexpression =
	{val li = if(ty.jclasstypep)                  mkjanyliteral("null", mkjvoidtype)
			  else if(ty.jbooleantypep)           mkjboolliteral(false, ty)
			  else if(ty.jinttypep)               mkjnumliteral(0, ty)
			  else if(ty.jshorttypep)             mkjnumliteral(0, ty)
			  else if(ty.jbytetypep)              mkjnumliteral(0, ty)
			  else if(ty.jlongtypep)              mkjnumliteral(0, ty)
			  else if(ty.jfloattypep)             mkjanyliteral("0f", ty)
			  else if(ty.jdoubletypep)            mkjanyliteral("0d", ty)
			  else if(ty.jchartypep)              mkjanyliteral("\\u0000", ty)
			  else if(ty.jarraytypep)             mkjanyliteral("null", mkjvoidtype)
			  else if(ty.jparameterizedtypep)     mkjanyliteral("null", mkjvoidtype)
			  else if(ty.jtypevarp)               mkjanyliteral("null", mkjvoidtype)
			  else if(ty.jtypeparameterp)         mkjanyliteral("null", mkjvoidtype)
			  else if(ty.jextendswildcardp)       mkjanyliteral("null", mkjvoidtype)
			  else if(ty.jsuperwildcardp)         mkjanyliteral("null", mkjvoidtype)
			  else if(ty.junboundedwildcardp)     mkjanyliteral("null", mkjvoidtype)
			  else throw Usererror(lformat("default-value: Not implemented for type ~A", ty))
	 mkjliteralexpr(li, li.jtype)}

   // (JLS3 5.6.2) binary numeric promotion
	def binary_numeric_promotion(ty1:Jtype, ty2:Jtype):Jtype =
		if(ty1.jdoubletypep || ty2.jdoubletypep) mkjdoubletype
		else if(ty1.jfloattypep || ty2.jfloattypep) mkjfloattype
		else if(ty1.jlongtypep || ty2.jlongtypep) mkjlongtype
		else mkjinttype

	//all jexpressions concatenated by string + operator
	def flatten_stringconcat(e:Jexpression):List[Jexpression] =
	{if(e.jbinaryexprp && "+"==e.jbinop.jstring && predefinedjava.string_classtype == e.jtype)
	 flatten_stringconcat(e.jexpr1) ::: flatten_stringconcat(e.jexpr2)
	else List(e) }

	//flatten string expressions and remove those that are string literals
	def junk_stringliterals(es0:List[Jexpression]):List[Jexpression]=
	 {val es = primitive.FlatMap[Jexpression,Jexpression](flatten_stringconcat(_), es0)
	  es.filterNot(x => x.jliteralexprp && predefinedjava.string_classtype == x.jtype)}

	//converts preliteral to double
	def preliteral2literal_float(l:String):Jliteral =
	 {val rest1 = stringfuns.string_left_trim("0123456789", l)
	  val dotp = rest1.length > 0 && (1 == morestringfuns.string_position(".", rest1))
	  val rest2 = if(dotp) stringfuns.substring(rest1, 2, rest1.length) else rest1
	  val rest3 = stringfuns.string_left_trim("0123456789", rest2)
	  val okp = 0 == rest3.length
	  val sigp = okp || morestringfuns.string_begins_with(rest3, "e+") ||
				 morestringfuns.string_begins_with(rest3,"E+")||
				 morestringfuns.string_begins_with(rest3, "e-") ||
				 morestringfuns.string_begins_with(rest3,"E-")
	  if(!sigp && !morestringfuns.string_begins_with(rest3,"e") && !morestringfuns.string_begins_with(rest3,"E" ))
		throw Usererror(lformat("preliteral2literal: Don't know the type of ~A", l))
	  val rest4 = if(okp) rest3 else if(sigp) stringfuns.substring(rest3, 3, rest3.length) else stringfuns.substring(rest3,2,rest3.length)
	  val rest5 = stringfuns.string_left_trim("0123456789", rest4)
	  if(0!=rest5.length)
		throw Usererror(lformat("preliteral2literal: Don't know the type of ~A", l))
	  mkjanyliteral(l, mkjdoubletype)}

	// given a string representing a Java constant (no Java String)
	// returns the corresponding JAVAKEY jliteral

	def preliteral2literal(l:String):Jexpression =
	{val len = l.length
	 if(0==len) throw Usererror("literal-type: empty string???")
	 val lnum = stringfuns.keep_chars(l, "0123456789")
	 val fch = stringfuns.substring(l, 1, 1)
	 val sch = if(1==len) fch else stringfuns.substring(l, 2, 2)
	 val lch = stringfuns.substring(l, l.length, l.length)
	 val lit =
	  if("null"==l) mkjanyliteral(l, mkjvoidtype)
	  else if("true"==l) mkjboolliteral(true, mkjbooleantype)
	  else if("false"==l) mkjboolliteral(false, mkjbooleantype)
	  else if(lnum==l) mkjnumliteral(morestringfuns.string_to_int(l),mkjinttype)
	  else if("\"" == fch)
		 {if(len > 1 && lch=="\"") mkjstringliteral(stringfuns.substring(l, 2, len-1), predefinedjava.string_classtype)
		 else  throw Usererror(lformat("preliteral2literal: Bad string literal #~S#",l))}
	  else if(len > 1 && fch=="0" && (sch=="x" || sch=="X")) // Hex
		if(lch=="L") orl(mkjnumliteral(morestringfuns.hexstring_To_int(morestringfuns.string_prefix(l,"L")) , mkjlongtype),
			throw Usererror(lformat("preliteral2literal: Bad Hex literal ~A",l)))
		else if (lch == "l") orl(mkjnumliteral(morestringfuns.hexstring_To_int(morestringfuns.string_prefix(l,"l")),mkjlongtype),
			 throw Usererror(lformat("preliteral2literal: Bad Hex literal ~A",l)))
		else
		{val i = morestringfuns.hexstring_To_boundedint(l)
		orl(mkjnumliteral(i,mkjinttype),throw Usererror(lformat("preliteral2literal: Bad Hex literal ~A",l)))}
	  else if(lch=="L") mkjnumliteral(morestringfuns.string_to_int(morestringfuns.string_prefix(l,"L")), mkjlongtype)
	  else if(lch=="l") mkjnumliteral(morestringfuns.string_to_int(morestringfuns.string_prefix(l,"l")), mkjlongtype)
	  else if ("'"==fch ) mkjanyliteral(l, mkjchartype)
	  else if(lch=="f"|| lch=="F") mkjanyliteral(l, mkjfloattype)
	  else if(lch=="d"||lch=="D") mkjanyliteral(l, mkjdoubletype)
	  else preliteral2literal_float(l)
	   mkjliteralexpr(lit, lit.jtype)}

	def prepseudoliteral2literal (e:Expr):Jexpression =
	 {val ty = (
		 lformat("~A",e.typ) match
		{case "bool" => mkjbooleantype
		 case "byte" => mkjbytetype
		 case "short" => mkjshorttype
		 case "int" => mkjinttype
		 case "long" => mkjlongtype
		 case "javachar" => mkjchartype
		 case "float" => mkjfloattype
		 case "double" => mkjdoubletype
		 case sonst => mkjabstracttype(sonst)})
		mkjliteralexpr(mkjexprliteral(e, ty), ty)}

	 def is_postop(op:String):Boolean =
		List("++", "++byte", "++short", "++int", "++long", "++float", "++double",
			 "--", "--byte", "--short", "--int", "--long", "--float", "--double").contains(op)

	def is_incop (op:String):Boolean =
		List("++", "++byte", "++short", "++int", "++long", "++float", "++double",
			"+++", "+++byte", "+++short", "+++int", "+++long", "+++float", "+++double").contains(op)

	def is_incdecop(op:String):Boolean =
		List("++", "--", "+++", "---", "++byte", "--byte", "+++byte", "---byte",
			 "++short", "--short", "+++short", "---short", "++int", "--int", "+++int", "---int",
			 "++long", "--long", "+++long", "---long", "++float", "--float", "+++float", "---float",
			 "++double", "--double", "+++double", "---double").contains(op)

	def incdecopsort(op:String):String =
	{ if (List("++byte", "--byte", "+++byte", "---byte").contains(op)) "byte"
	  else if (List("++short", "--short", "+++short", "---short").contains(op)) "short"
	  else if (List("++int", "--int", "+++int", "---int").contains(op)) "int"
	  else if (List("++long", "--long", "+++long", "---long").contains(op)) "long"
	  else if (List("++float", "--float", "+++float", "---float").contains(op)) "float"
	  else if (List("++double", "--double", "+++double", "---double").contains(op)) "double"
	  else throw Usererror(lformat("incdecopsort: Illegal incdec operation #~A#.", op)) }

	// Boxing: A boxing conversion converts values of primitive type to corresponding
	// values of reference type. A boxing conversion is executed whenever a value of primitive type
	// occurs and a value of a corresponding reference type is required; the value of the primitive type is
	// converted to a reference to a *newly allocated* object of the appropriate wrapper class
	// This function checks whether a type is a boxing type or not.
	def is_boxing_jtype(jty:Jtype):Boolean =
		jty.jclasstypep && List("java.lang.Boolean", "java.lang.Byte", "java.lang.Short", "java.lang.Integer",
								"java.lang.Long", "java.lang.Character", "java.lang.Float", "java.lang.Double").contains(classname_type(jty))

	def boxing_conversion_sort_from_jtype(jty:Jtype):String =
 		classname_type(jty) match
		{ case "java.lang.Boolean"   => "boolean"
		  case "java.lang.Byte"      => "byte"
		  case "java.lang.Short"     => "short"
		  case "java.lang.Integer"   => "int"
		  case "java.lang.Long"      => "long"
		  case "java.lang.Character" => "char"
		  case "java.lang.Float"     => "float"
		  case "java.lang.Double"    => "double"
		  case x => throw Usererror(lformat("boxing-conversion-sort-from-jtype: unknown type ~A", x)) }

	def j2jkincdecop[A](op:A,jty:Jtype):String =
		lformat("~A~A", op,
			if(jty.jbytetypep) "byte"
			else if(jty.jshorttypep) "short"
			else if(jty.jchartypep) "char"
			else if(jty.jinttypep) "int"
			else if(jty.jlongtypep) "long"
			else if(jty.jfloattypep) "float"
			else if(jty.jdoubletypep) "double"
			//its boxing!
			else {if(!is_boxing_jtype(jty)) throw Usererror(lformat("j2jkincdecop: Unexpected type ~A for incdec operation!",jty))
					boxing_conversion_sort_from_jtype(jty)} )

	def is_postincop(op:String):Boolean = is_postop(op) && is_incop(op)

	def get_real_binop(bin_op:String,ty:Jtype):String =
		if(ty == predefinedjava.string_classtype) "+string"
		else if(ty == mkjbooleantype) {bin_op match
				{case "&" => "&bool"
				 case "|" => "|bool"
				 case "^" => "^bool"
				 case vanilla => vanilla}}
		else if(ty == mkjlongtype)  {bin_op match
				{case ">>>" => "l>>>"
				 case ">>"  => "l>>"
				 case "<<"  => "l<<"
				 case vanilla => vanilla}}
		else bin_op

	def get_unary_resulttype(un_op:String, ty:Jtype):Jtype =
		if(is_incdecop(un_op)) ty
		else if("!"==un_op) mkjbooleantype
		else if(List("+", "-", "~").contains(un_op)){
				//unary numeric promotion (JSL 5.6.1) for (byte, short, char)
				if(List(mkjbytetype, mkjshorttype, mkjchartype).contains(ty))  mkjinttype else ty}
		else throw Usererror(lformat("get-unary-resulttype: Unknown unary operation #~A#", un_op))

	def get_binary_resulttype(binop:Jbinaryop, ty1:Jtype,ty2:Jtype):Jtype =
	{val eqopp  = (List("==", "!=", "<", ">", "<=", ">=").contains(binop.jstring))
	val strp  = ("+"==binop.jstring) && ((ty1==predefinedjava.string_classtype)||(ty2==predefinedjava.string_classtype))
	val num1p = jnumtypep(ty1)
	val num2p = jnumtypep(ty2)
	val compatp = num1p && num2p

	if(eqopp) mkjbooleantype
	else if(strp)
		 predefinedjava.string_classtype
	else if (compatp)
		 binary_numeric_promotion(ty1, ty2)
	else
	 ty1}

	def drop_jnames(n:Jname):List[Jidentifier] =
	  n.jids.filter(id => { val cat = id.jcategory
							cat.jlocalcategoryp || cat.jenumconstantcategoryp || cat.jfieldcategoryp ||
				   (cat.jsimplefieldcategoryp && "super" != id.jstring )})

	//assumes jexpr to stem from a production
	// JL1 6.5.6.2
	// An expression consisting of a qualified (meth/field) name that actually uses the
	// the expanded name is not a variable access.
	// Note that this expression does not occur on the left side of an @assign@

	def has_real_jexpr_or_super(e:Jexpression):Boolean =
	{//if is nameexpr or fieldaccess starting with a nameexpr which is not
	 //a variable (the expanded name) or not
	 if(e.jnameexprp) ! drop_jnames(e.jname).isEmpty
	 else if(!e.jfieldaccessp) true //method access or at least  !(e.jexpr == $omitted) could be super-expr!
	 else
	 { val cat = e.jidentifier.jcategory
		if(cat.jmethodcategoryp) has_real_jexpr_or_super(e.jexpr)
		else if(cat.jsimplefieldcategoryp) true
		else if(cat.jlocalcategoryp || cat.jfieldcategoryp)  //standard field or local override them!
		 true
		else has_real_jexpr_or_super(e.jexpr)
		}}

	//assumes jexpr to stem from a production
	def has_real_jexpr(e:Jexpression):Boolean =
	{if(e.jnameexprp) !drop_jnames(e.jname).isEmpty
	 else if(!e.jfieldaccessp) true  //method access or at least  !(e.jexpr == $omitted) could be super-expr!
	 else { val cat = e.jidentifier.jcategory
		   if(cat.jmethodcategoryp) has_real_jexpr(e.jexpr)
		   else if(cat.jsimplefieldcategoryp)
				if("super"==e.jidentifier.jstring)  has_real_jexpr(e.jexpr)
				else true
			else if(cat.jlocalcategoryp || cat.jfieldcategoryp)  //standard field or local override them!
				true
			else has_real_jexpr(e.jexpr)}}// if selected object is a super name

	def get_real_jexpr(e:Jexpression):Jexpression =
	{if(e.jnameexprp)
	{val ids = drop_jnames(e.jname)
	mkjnameexpr(mkjname(ids), ids.last.jtype)}
	 else if (!e.jfieldaccessp) e      // must be !(e.jexpr == $omitted) maybe a limited super access!!!
	 else { val cat = e.jidentifier.jcategory
			if(cat.jmethodcategoryp)  get_real_jexpr(e.jexpr)
			 else if(cat.jsimplefieldcategoryp)
				if("super" == e.jidentifier.jstring)  get_real_jexpr(e.jexpr)
				else e
			 else if(cat.jlocalcategoryp || cat.jfieldcategoryp)  e    // standard fields or locals can't be classnames thus not packagenames
			 else	get_real_jexpr(e.jexpr)
		 }}

	/* The translation of variable declarations leads to a @Jvarinitializer@. This function
	 * extracts the initializing expression (if any). */
	def varinit2expr(var_init:Jvarinitializer, ty:Jtype) : Jexpression =
		if(var_init.jnovarinitp) default_value(ty)
		else if(var_init.jvarinitexprp) var_init.jexpr
		else if(var_init.jvarinitarrayp)
		  {val sub_inits = var_init.jvarinits
		   val subty = arraytype_minus_one(ty) // make type smaller by one dimension for recursive call
		   val sub_exprs = sub_inits.map(varinit2expr(_, subty))
		   mkjarrayinitexpr(sub_exprs,ty)}
		else {println(lformat("Unknown initializer in VarInit2expr:~2%~A",var_init));fail}

	//returns list of all labels occurring in stm
	def labels_stm(s:Jstatement):List[String]=
	{	s match {
		case b: Jblock =>
			primitive.mk_union(b.jstms.map(labels_stm _))
		case _: Jsystemoutprint =>  List()
		case _: Jlocvardeclstm =>    List()
		case Jskip =>            List()
		case l: Jlabel => 	primitive.detunion(List(l.jstring), labels_stm(l.jstm))
		case sw: Jswitch => 	 labels_stm(sw.jstm)
		case _: Jswitchlabel =>     List()
		case _: Jexprstatement => 	List()
		case i: Jif => 	 primitive.detunion(labels_stm(i.jstm1), labels_stm(i.jstm2))
		case w: Jwhile => 	 labels_stm(w.jstm)
		case d: Jdo => 	 labels_stm(d.jstm)
		case f: Jfor =>			labels_stm(f.jstm)
		case b: Jbreak => 	 List(b.jstring)
		case c: Jcontinue => 	 List(c.jstring)
		case _: Jreturnexpr => 	List()
		case Jreturn => 	 List()
		case _: Jthrow =>			List()
		case sy: Jsyncstatement => labels_stm(sy.jstm)
		case t: Jtry =>
			  primitive.detunion(labels_stm(t.jstm1),
			  primitive.detunion(primitive.mk_union(t.jcatches.map(x => labels_stm(x.jstm) )),
								 labels_stm(t.jstm2)))
		//local classes
		case t: Jtypedeclarationstatement =>  labels_td(t.jtypedeclstmtypedecl)
		case _: Jsimpleassertstatement => List()
		case _: Jassertstatement => List()
		case _: Jstatementdoccomment => List()
		case _ => throw Usererror(lformat("labels-stm: Unknown statement ~A",s))}}

	def labels_md(md:Jmemberdeclaration):List[String] =
		if (md.jfielddeclarationp)  List()
		else if (md.jmethoddeclarationp) labels_stm(md.jmd_block)
		else if (md.jconstructordeclarationp) labels_stm(md.jcd_block)
		else if (md.jstaticinitializerp)  labels_stm(md.jstaticinitializer)
		else List()

	//returns list of all labels occurring in td
	def labels_td(td:Jtypedeclaration):List[String] =
		primitive.mk_union(jbody(td).map(labels_md _))

	//same for a list of typedeclarations
	def labels_tds(tds:List[Jtypedeclaration]):List[String] =
		primitive.mk_union(tds.map(labels_td _))

	//return all (local) var declarations in an expression -- cannot occur in Java expressions
	def locvardecls_jexpr[A](e:A):List[Nothing] = Nil

	//return all (local) var declarations in statement
	def locvardecls_jstm(stm:Jstatement): List[Jparameter]  =
	{if(stm.jblockp)  primitive.mk_append(stm.jstms.map(locvardecls_jstm _))
	 else if(stm.jexprstatementp)                                         locvardecls_jexpr(stm.jexpr)
	 else if(stm.jlocvardeclstmp)
		stm.jlocvardecls.map(l => mkjparameter(l.jtype,l.jstring))
	 else if(stm.jlabelp)			  locvardecls_jstm(stm.jstm)
	 else if(stm.jwhilep)			  locvardecls_jstm(stm.jstm)
	 else if(stm.jdop)				  locvardecls_jstm(stm.jstm)
	 else if(stm.jskipp)              List()
	 else if(stm.jbreakp)			   List()
	 else if(stm.jcontinuep)		   List()
	 else if(stm.jreturnexprp)           locvardecls_jexpr(stm.jexpr)
	 else if(stm.jreturnp)            List()
	 else if(stm.jthrowp)                locvardecls_jexpr(stm.jexpr)
	 else if(stm.jsystemoutprintp)       locvardecls_jexpr(stm.jexpr)
	 else if(stm.jsimpleassertstatementp) locvardecls_jexpr(stm.jexpr)
	 else if(stm.jsyncstatementp)     locvardecls_jstm(stm.jstm)
	 else if(stm.jtryp)                  locvardecls_jstm(stm.jstm1) ::: locvardecls_jstm(stm.jstm2) :::
										  primitive.mk_append(stm.jcatches.map(c =>
											mkjparameter(c.jtype,c.jstring):: locvardecls_jstm(c.jstm)))
	 else if(stm.jifp) 	 locvardecls_jexpr(stm.jexpr):::locvardecls_jstm(stm.jstm1) ::: locvardecls_jstm(stm.jstm2)
	 else if(stm.jforp)
		primitive.mk_append(List(primitive.mk_append(stm.jforinit.map(locvardecls_jstm _)),
								 primitive.mk_append(stm.jfortest.map(locvardecls_jexpr _)),
								 primitive.mk_append(stm.jforupdate.map(locvardecls_jstm _)),
								 locvardecls_jstm(stm.jstm)))
	  else if(stm.jenhancedforloopp)
		locvardecls_jstm(mkjlocvardeclstm(List(stm.jlocvardecl))) :::
			   locvardecls_jexpr(stm.jexpr) ::: locvardecls_jstm(stm.jstm)
	  else if(stm.jswitchp)  locvardecls_jexpr(stm.jexpr) ::: locvardecls_jstm(stm.jstm)
	  else if(stm.jswitchlabelp)  List()
	  //local classes
	  else if(stm.jtypedeclarationstatementp)
			locvardecls_jtds(List(stm.jtypedeclstmtypedecl))
	  else if(stm.jstatementdoccommentp) List()
	  else if(stm.jassertstatementp) locvardecls_jexpr(stm.jexpr1) ::: locvardecls_jexpr(stm.jexpr2)

	  else throw Usererror(lformat("locvardecls-jstm: Unknown statement ~A", stm))}

	//returns the local var declarations of td
	def locvardecls_td(td:Jtypedeclaration) : List[Jparameter] =
	{ val locs = if(td.jlocalclassdeclarationp)          td.jlocalclasslocals
				 else if(td.janonclassdeclarationp)      td.janonclasslocals
				 else if(td.jlocalinterfacedeclarationp) td.jlocalinterfacelocals
				 else List()
	  val jps = locs.map(x => mkjparameter(x.jtype, x.jstring1))

	 //get local var decls of methods and constructors
	 def loc_md(fd:Jmemberdeclaration) : List[Jparameter] =
	   if (fd.jmethoddeclarationp)
		  fd.jmd_params ::: locvardecls_jstm(fd.jmd_block)
	   else if (fd.jconstructordeclarationp)
		  fd.jcd_params ::: locvardecls_jstm(fd.jcd_block)
	   else if (fd.jstaticinitializerp) locvardecls_jstm(fd.jstaticinitializer)
	   else if (fd.jinstanceinitializerp) locvardecls_jstm(fd.jinstanceinitializer)
	   else if (fd.jmembertypedeclarationp) locvardecls_td(fd.jtypedeclaration)
	   else if (fd.jfielddeclarationp) List()
	   else if (fd.jmemberdoccommentp) List()
	   else throw Usererror(lformat("locvardecls-td: Unknown member declaration ~A", fd))

	 val mps = primitive.mk_append(jbody(td).map(loc_md _))
	 jps:::mps
	}

	// same for a list of typedeclarations
	def locvardecls_jtds(tds:List[Jtypedeclaration]):List[Jparameter] =
		primitive.mk_append(tds.map(locvardecls_td _))

	def is_simple_expr(e:Jexpression):Boolean  =
		{if(e.jthisexprp) true
		 else if(e.jsuperexprp) true
		 else if(e.jliteralexprp) true
		 else if(e.jnameexprp) true
		 else if(e.jmethodcallp) false
		 else if(e.jnewexprp) false
		 else if(e.jnewarrayexprp) false
		 else if(e.jfieldaccessp) is_simple_expr(e.jexpr)

		 else if(e.jarrayaccessp) is_simple_expr(e.jexpr1) && is_simple_expr(e.jexpr2)

		 else if(e.junaryexprp) is_simple_expr(e.jexpr)

		 else if(e.jbinaryexprp)
			  !List("/", "%").contains(e.jbinop.jstring) &&
			  is_simple_expr(e.jexpr1) && is_simple_expr(e.jexpr2)
		 else if(e.jassignexprp) false
		 else if(e.jtypecastp) false
		 else if(e.jexprcastp) false
		 else if(e.jinstanceexprp) is_simple_expr(e.jexpr)
		 else if(e.jcondexprp) is_simple_expr(e.jexpr1) && is_simple_expr(e.jexpr2) && is_simple_expr(e.jexpr3)

		 else throw Usererror(lformat("Unknown expression in is-simple-expr: ~2%~A", e))}

	/* Given a list of Jstatements constructs of this list a single Jstatement.
	 * This function is generally called when we've translated Jexpressions to
	 * Jstatements, e.g. in a Jcond\_jb.  */
	def stms2stm(ss:List[Jstatement]):Jstatement =
		if(ss.isEmpty) mkjskip else if(1==ss.length) ss.head else mkjblock(ss)

	/* includes a 'super()' call at the start of a constructor body if it starts
	* with neither a super nor a this call */
    def add_super_call(stm1:Jstatement):Jstatement =
	{	val stms = if(stm1.jblockp) stm1.jstms
			  else if(stm1.jskipp) List()
			  else List(stm1)
		val has_su   = (!stms.isEmpty && stms.head.jexprstatementp && stms.head.jexpr.jpremethodcallp
			&& "" == stms.head.jexpr.jstring && (stms.head.jexpr.jexpr.jpresuperexprp || stms.head.jexpr.jexpr.jpreexprsuperexprp))
		val has_this = (!stms.isEmpty && stms.head.jexprstatementp && stms.head.jexpr.jpremethodcallp
			&& "" == stms.head.jexpr.jstring && stms.head.jexpr.jexpr.jprethisexprp)
		val new_stms = if (has_this || has_su)  stms else
					    mkjexprstatement(mkjpremethodcall(mkjpresuperexpr(-1), "", List(), -1)) :: stms
		if(1 == new_stms.length) new_stms.head else mkjblock(new_stms)}

		//construct all for all i != j: ti != tj
	 def make_diff_axioms[A](ts:List[A]):List[String] =
		{if(ts.length<2) Nil
		 else
			if(2==ts.length)
			 List(xformat("~A \u2260 ~A",ts.head,ts(1)))
			else
			{val t1 = ts.head
			val axs = ts.tail.map(t2 => xformat("~A \u2260 ~A",t1,t2))
			axs:::make_diff_axioms(ts.tail)}}

	//print a whole set of axioms  <prefix> : ti != tj
	def print_diff_axioms[A,B](prefix:A,ts:List[B]):String =
	 {val axs = make_diff_axioms(ts)
	  val strs = axs.map(phi => xformat("~A : ~A ; used for : s,ls; ~%",prefix,phi))
	  stringfuns.concat(strs)}

	/** predicates for determining, wether an expression is preprocessed, i.e. not translated yet **/

	//preprocessing predicates:
	def is_pre_jexpr(e:Jexpression):Boolean =
		(e.jprethisexprp || e.jpresuperexprp || e.jpreliteralexprp || e.jprenameexprp ||
			e.jpremethodcallp || e.jprenewexprp || e.jprenewarrayexprp || e.jprefieldaccessp ||
			e.jprearrayaccessp || e.jpreunaryexprp || e.jprebinaryexprp || e.jpreassignexprp ||
			e.jpretypecastp || e.jpreexprcastp || e.jpreinstanceexprp || e.jprecondexprp)

}
