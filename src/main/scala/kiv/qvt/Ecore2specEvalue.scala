/*
 * Evalue is the value tree of a loaded Ecore model, and this code does three things with it. It
 * strips package prefixes from object class names. It translates values into terms over the eValue
 * signature. It translates a model whose objects use jast class names into Jk Java declarations.
 * The jast path runs from jastmodel2jk through packages and type declarations, on to body
 * declarations in ecore2spec, and then to statements, expressions and types. Every step looks up
 * features with the ecore_get helpers against the model value mo, which is passed down unchanged.
 * merge_jastpackages folds packages of equal name into one.
 */
package kiv.qvt

import kiv.expr.Expr
import kiv.expr.exprconstrs.mkfctterm
import kiv.expr.free.jop
import kiv.fileio.Directory
import kiv.java.{Jkexpression, Jkstatement, Jktype, Jktypedeclaration, Jmodifier}
import kiv.java.JavaConstrs._
import kiv.java.javafct.{classname2jk, is_incdecop, j2jkincdecop, jktype2jtype}
import kiv.java.jk.{boolean2jk, boolean_jktype, get_real_binop_jktype, int2jk, int_jktype, jknullexpr, jkvoid, list2jk, mkarraytype_with_dims, mklabel, mkprimjktype, string2jk, string2logic}
import kiv.printer.prettyprint.lformat
import kiv.project.{Specname, devgraphfct}
import kiv.util.basicfuns.{kivthrow, orl}
import kiv.util.morestringfuns.split_string_omit_at
import QvtConstrs._
import ecorehelp._
import ecore2spec._

trait Ecore2specEvalue {

  self: Evalue =>

  /**
   * Only the part after the last ':' separator is kept, so "jast::Block" becomes "Block". The
   * object id stays the same, and its contents are stripped through ecore2spec.
   */
  def ecore_remove_package_prefix_object : Evalue = {
    val (id, e_str, ecs) = 
      (eid, eclassname, econtents)
    /* Remove the prefix by separating string by : and only use
     last which is the real name without the prefix */
    val new_str = split_string_omit_at (e_str,":").last
    val new_ecs = ecore_remove_package_prefix_contents (ecs)
    mkeobject (id, new_str, new_ecs)
  }

  /**
   * Only objects and lists are rebuilt. Strings, ints, booleans and enumerators pass through
   * unchanged. Lists go through ecore2spec, which calls this method on each element again, so
   * nested lists are also handled.
   */
  def ecore_remove_package_prefix_evalue : Evalue =
    if (self.eobjectp) self.ecore_remove_package_prefix_object
    else if (self.elistp) ecore_remove_package_prefix_elist (self)
    else self

  def ecore_remove_package_prefix : Evalue =
    self.ecore_remove_package_prefix_evalue

  /**
   * The value kind selects the operator. Lists and objects first translate their elements or
   * contents recursively. They then fold the results with list2jk, using an empty-list constant
   * and a '+' operator of the matching list sort. Enumerators reuse the estring field as their
   * literal.
   */
  def evalue2spec : Expr =
    if (self.estringp)
      mkfctterm(jop("eString",List("string","eValue")),List (string2logic (estring)))
    else if (self.eintp)
      mkfctterm(jop("eInt",List("int","eValue")),List (int2jk (eint)))
    else if (self.ebooleanp)
      mkfctterm(jop("eBoolean",List("bool","eValue")),List (boolean2jk (eboolean)))
    else if (self.elistp)
      mkfctterm(jop("eList",List("eValueList","eValue")),
	    List (list2jk (evalues.map(_.evalue2spec),jop("[]",List("eValueList")),jop("+",List("eValue","eValueList","eValueList")))))
    else if (self.eobjectp)
      mkfctterm(jop("eObject",List("int","string","eContentList","eValue")),
	    List (int2jk (eid), string2logic (eclassname),
		  list2jk (econtents.map (_.econtent2spec),jop("[]",List("eContentList")),jop("+",List("eContent","eContentList","eContentList")))))
    else if (self.eenumeratorp)
      mkfctterm(jop("eEnumerator",List("string","eValue")),List(string2logic (estring)))
    else kivthrow(lformat("evalue2spec: unexpected eValue ~A",self))

  /**
   * The eModel signature is loaded from the development graph directory only when
   * ecore_signature_loadedp finds no sort eValue. Repeated calls therefore load it once, and the
   * sorts named in evalue2spec's operators exist before the translation runs.
   */
  def ecoremodel2spec : Expr = {
    if (! ecore_signature_loadedp) {
      val dvg = devgraphfct.load_devgraph_dir_til_ok(new Directory("?/secureMDD/ecore/"))
      dvg.set_unitsig_dvg(new Specname("eModel"))
    }
    self.evalue2spec
  }

  /**
   * A list-shaped model is reduced to its first element, so it must be non-empty. Only that object
   * is stripped of prefixes and translated, and any further elements are not used.
   */
  def jastmodel2spec : Expr = {
    val mo0 =
      if (self.elistp) self.evalues.head
      else self
    val mo = mo0.ecore_remove_package_prefix
    mo.ecoremodel2spec
  }

  /**
   * Reads the modifier's string and maps each known keyword to its Jmodifier. For example,
   * "static" gives mkjstatic. Any other string raises an error.
   */
  def jastmodifier2jk : Jmodifier = {
    val str = estring
    if (str == "public") mkjpublic
    else if (str == "private") mkjprivate
    else if (str == "abstract") mkjabstract
    else if (str == "static") mkjstatic
    else if (str == "final") mkjfinal
    else if (str == "constant") mkjconstant
    else kivthrow(lformat("jastmodifier2jk: unexpected modifier ~A.",str))
  }

  /**
   * The jast class name selects the base type. Class types become a mkclasstype term over the
   * qualified name, wrapped in a Jktype with an empty string. Primitive types accept only boolean,
   * byte, short and int.
   */
  def jasttype2jk (mo : Evalue) : Jktype = {
    val n = eclassname
    /* Extra array dimensions are read first and applied to the
     * translated base type at the end (0 means no array). */
    val dims = ecore_getint ("extraArrayDimensions",mo)
    val jktype =
      if (n == "jast::VoidType") jkvoid
      else if (n == "jast::ClassType") {
        val full_name = ecore_getstring ("qualifiedName",mo)
        val classtype_expr : Expr =
          mkfctterm(jop("mkclasstype",List("classname","javatype")),List[Expr](classname2jk (full_name)))
        mkjktype(classtype_expr,"")
      }
      else if  (n == "jast::PrimitiveType") {
        val pty = ecore_getstring ("name",mo)
        if (pty == "boolean") boolean_jktype
        else if (pty == "byte") mkprimjktype ("byte")
        else if (pty == "short") mkprimjktype ("short")
        else if (pty == "int") int_jktype
        else kivthrow(lformat("jasttype2jk: Unexpected primitive type ~A.",pty))
      }
      else kivthrow(lformat("jasttype2jk: Unexpected type ~A.",this))
    // For example, an int with extraArrayDimensions 2 gives mkarraytype_with_dims(int_jktype.expr,
    // 2), wrapped in a new Jktype. With 0 dimensions the base type is returned unchanged.
    if (0 == dims) (jktype)
    else (mkjktype(mkarraytype_with_dims(jktype.expr,dims),""))
  }

  /**
   * Returns only the expression part of the translated type. It is used where a constructor takes
   * a type expression rather than a Jktype.
   */
  def jasttype2jkexpr (mo : Evalue) : Expr = self.jasttype2jk (mo).expr

  /**
   * Every expression reads its own "type" feature first, and this translated type becomes the last
   * argument of the node that is built. Subexpressions are fetched with ecore_get1 relative to
   * self and translated recursively with the same model mo. An unknown class name raises an error.
   */
  def jastexpr2jk (mo : Evalue) : Jkexpression = {
    val n = eclassname
    val ty = ecore_get1 (self,"type",mo).jasttype2jk (mo)
    if (n == "jast::ParenthesizedExpr") mkjkparenthesizedexpr (ecore_get1 (self,"expression",mo).jastexpr2jk (mo),ty)
    else if (n == "jast::Literal") mkjkliteralexpr (ecore2spec.jastliteral2jkexpr (self, mo),ty)
    else if (n == "jast::UnaryExpr") {
      // Increment and decrement operators get their own node, built with the Java type of the
      // expression. Every other unary operator keeps its operator string.
      if (is_incdecop (ecore_getstring ("unop",mo)))
        mkjkincdecexpr (j2jkincdecop (ecore_getstring ("unop",mo),jktype2jtype (ty)),ecore_get1 (self,"expr",mo).jastexpr2jk (mo),ty)
      else
        mkjkunaryexpr (ecore_getstring ("unop", mo),ecore_get1 (self,"expr",mo).jastexpr2jk (mo),ty) }
    else if (n == "jast::CastExpr") {
      // The isPrimitive flag chooses between a primitive cast and a reference cast. Both kinds
      // translate the cast type and the operand.
      if (ecore_getboolean ("isPrimitive",mo))
        mkjkprimcast (ecore_get1 (self,"casttype",mo).jasttype2jk (mo),ecore_get1 (self,"expr",mo).jastexpr2jk (mo),ty)
      else
        mkjkrefcast (ecore_get1 (self,"casttype",mo).jasttype2jk (mo),ecore_get1 (self,"expr",mo).jastexpr2jk (mo),ty) }      
    else if (n == "jast::InstanceofExpr") mkjkinstanceexpr (ecore_get1 (self,"expr",mo).jastexpr2jk (mo),ecore_get1 (self,"classtype",mo).jasttype2jk (mo),ty)
    else if (n == "jast::ConditionalExpr") mkjkcondexpr (ecore_get1 (self,"expr1",mo).jastexpr2jk (mo),ecore_get1 (self,"expr2",mo).jastexpr2jk (mo),ecore_get1 (self,"expr3",mo).jastexpr2jk(mo), ty) 
    else if (n == "jast::BinaryExpr") {
      // The operator string is first resolved against the result type by get_real_binop_jktype.
      // The resolved operator then chooses the node: '||' and '&&' build conditional nodes, '/'
      // and '%' build exbin nodes, and every other operator builds a plain binary node.
      val op = get_real_binop_jktype (ecore_getstring ("binop",mo),ty)
      val e1 = ecore_get1 (self,"expr1",mo).jastexpr2jk (mo)
      val e2 = ecore_get1 (self,"expr2",mo).jastexpr2jk (mo)
      if (op == "||" || op == "&&") mkjkcondbinexpr (e1,op,e2,ty)
      else if (op == "/" || op == "%") mkjkexbinexpr (e1,op,e2,ty)
      else mkjkbinaryexpr (e1,op,e2,ty) }
    else if (n == "jast::LocVarAccess") mkjklocvaraccess (ecore2spec.jastvar2xov (ecore_getstring ("name",mo),ty),ty)
    else if (n == "jast::SFieldAccess") mkjksfieldaccess(ecore2spec.jastcategory2jkfieldspec (ecore_get1 (self,"category",mo),mo),ty)
    else if (n == "jast::FieldAccess") mkjkfieldaccess (ecore_get1 (self,"expr",mo).jastexpr2jk (mo),ecore2spec.jastcategory2jkfieldspec(ecore_get1 (self,"category",mo),mo), ty)
    else if (n == "jast::ArrayAccess") mkjkarrayaccess (ecore_get1 (self,"array",mo).jastexpr2jk (mo),ecore_get1 (self,"index",mo).jastexpr2jk (mo), ty)
    else if (n == "jast::Assign") {
      // Both sides are translated before the operator is checked. For '=', the kind of the
      // translated left side decides which assignment node is built, and its parts are reused:
      // variable, field spec, target expression, or array and index. Any other operator string,
      // such as "+=", builds a compound assignment with the whole left side.
      val l =  ecore_get1 (self,"expr1",mo).jastexpr2jk (mo)
      val r = ecore_get1 (self,"expr2",mo).jastexpr2jk (mo)
      val op = ecore_getstring ("operator",mo)
      if (op == "=") {
        if (l.jklocvaraccessp) mkjklocvarassign (l.jkxov,r,ty)
        else if (l.jksfieldaccessp) mkjksfieldassign (l.jkfieldspec,r,ty)
        else if (l.jkfieldaccessp) mkjkfieldassign (l.jkexpr,l.jkfieldspec,r,ty)
        else if (l.jkarrayaccessp) mkjkarrayassign (l.jkexpr1,l.jkexpr2,r,ty)
        else kivthrow(lformat("jastexpr2jk Assign: bad left hand side ~A.",l))
      }
      else  mkjkcompassign (l,op,r,ty) }
    else if (n == "jast::NewExpr") mkjknewexpr (ecore_get1 (self,"classtype",mo).jasttype2jkexpr (mo),ecore_getlist ("exprs",mo).map (_.jastexpr2jk (mo)),ecore_getlist ("types",mo).map (_.jasttype2jk (mo)),ty) 
    else if (n == "jast::NewArray") {
      // With no initializers, the array is built from the dimension expressions and the "dims"
      // count. Otherwise, each initializer with exactly one expression becomes that expression,
      // and a longer one becomes a nested initializer of type elemty. For example, [[a],[b,c]]
      // gives varinitarray(a, varinitarray(b,c)).
      val inits = ecore_getlist ("initexprs",mo)
      val elemty = ecore_get1 (self,"elemtype",mo).jasttype2jk (mo)
      if (0 == inits.length)
        mkjknewarrayexpr (elemty,ecore_getlist ("exprs",mo).map (_.jastexpr2jk (mo)),ecore_getint ("dims",mo),ty)
      else 
        mkjkvarinitarray (inits.map (ai => {
          val es = ai.ecore_getlist ("expressions",mo)
          if (1 == es.length) (es.head.jastexpr2jk (mo))
          else mkjkvarinitarray (es.map (_.jastexpr2jk (mo)),elemty) }),ty)
    }
    else if (n == "jast::ArrayInitializer") mkjkvarinitarray (ecore_getlist ("expressions",mo).map (_.jastexpr2jk (mo)),ty)
    else if (n == "jast::MethodCall") {
      // If reading or translating the optional "expr" target fails, orl falls back to jknullexpr.
      val e = orl (() => ecore_get ("expr",mo).jastexpr2jk (mo), () => jknullexpr) 
      mkjkmethodcall (e,ecore_getstring ("name",mo),ecore2spec.jastinvmode2jk (ecore_get1 (self,"invmode",mo),mo),ecore_getlist ("exprs",mo).map (_.jastexpr2jk (mo)),ecore_getlist ("types",mo).map (_.jasttype2jk (mo)),ty) }
    else kivthrow(lformat("jastexpr2jk: unexpected expression ~A.",n))
  }

  /**
   * Works like jastexpr2jk, dispatching on the jast class name. An empty statement becomes an
   * empty block. Optional parts fall back through orl: a missing local initializer or return value
   * gives jknullexpr or a plain return, and a missing else branch or finally block gives an empty
   * block.
   */
  def jaststm2jk (mo : Evalue) : Jkstatement = {
    val n = eclassname
    if (n == "jast::EmptyStm") mkjkblock (List[Jkstatement]())
    else if (n == "jast::Block") mkjkblock (ecore_getlist ("stms",mo).map (_.jaststm2jk (mo))) 
    else if (n == "jast::LocVarDeclStm") {
      // The variable name combines the source name with the sort name of its type, through
      // jastvardef2xov. The same name with two different types therefore yields two different
      // variables.
      val vd = ecore_get1 (self,"locvardecl",mo)
      val ty = ecore_get1 (vd,"type",mo).jasttype2jk (mo)
      val x = ecore2spec.jastvardef2xov (vd.ecore_getstring ("name",mo),ty)
      mkjklocvardeclstm (Nil,ty,x,orl (() => vd.ecore_get ("initializer",mo).jastexpr2jk(mo), () => jknullexpr)) }
    else if (n == "jast::ExprStm") mkjkexprstatement (ecore_get1 (self,"expr",mo).jastexpr2jk (mo))
    else if (n == "jast::IfStm") mkjkif (ecore_get1 (self,"expr",mo).jastexpr2jk (mo),ecore_get1 (self,"stm1",mo).jaststm2jk (mo),orl (() => ecore_get ("stm2",mo).jaststm2jk(mo), () => mkjkblock (List[Jkstatement]())))
    else if (n == "jast::LabeledStm") mkjklabel (string2jk (ecore_getstring ("name",mo)),ecore_get1 (self,"stm",mo).jaststm2jk (mo))
    else if (n == "jast::WhileStm") mkjkwhile (ecore_get1 (self,"expr",mo).jastexpr2jk (mo),ecore_get1 (self,"stm",mo).jaststm2jk (mo))
    else if (n == "jast::DoStm") mkjkdo (ecore_get1 (self,"stm",mo).jaststm2jk (mo),ecore_get1 (self,"expr",mo).jastexpr2jk(mo))
    else if (n == "jast::ForStm") mkjkforinit (ecore_getlist ("initializer",mo).map (_.jaststm2jk (mo)),ecore_getlist ("test",mo).map (_.jastexpr2jk(mo)),ecore_getlist ("update",mo).map (_.jaststm2jk (mo)),ecore_get1 (self,"stm",mo).jaststm2jk (mo))
    else if (n == "jast::EnhancedForStm") {
      // The loop parameter becomes a local declaration whose initializer is the iterated "expr".
      // Unlike LocVarDeclStm, there is no fallback when "expr" is absent.
      val vd = ecore_get1 (self,"parameter",mo)
      val ty = ecore_get1 (vd,"type",mo).jasttype2jk (mo)
      val x = ecore2spec.jastvardef2xov (vd.ecore_getstring ("name",mo),ty)
      mkjkenhancedfor (mkjklocvardeclstm (Nil,ty,x,ecore_get ("expr",mo).jastexpr2jk (mo)),ecore_get1 (self,"stm",mo).jaststm2jk (mo)) }
    else if (n == "jast::SwitchStm") mkjkswitch (ecore_get1 (self,"expr",mo).jastexpr2jk (mo),ecore_get1 (self,"stm",mo).jaststm2jk (mo))
    else if (n == "jast::SwitchLabel") mkjkswitchlabel (ecore_getlist ("exprs",mo).map (_.jastexpr2jk (mo)))
    else if (n == "jast::BreakStm") mkjkbreak (mklabel (ecore_getstring ("label",mo)))
    else if (n == "jast::ContinueStm") mkjkcontinue (mklabel (ecore_getstring ("label",mo)))
    else if (n == "jast::ReturnStm") orl (() => mkjkreturnexpr (ecore_get ("expr",mo).jastexpr2jk (mo)), () => mkjkreturn)
    else if (n == "jast::ThrowStm") mkjkthrow (ecore_get ("expr",mo).jastexpr2jk (mo))
    else if (n == "jast::TryStm") mkjktry (ecore_get1 (self,"stm1",mo).jaststm2jk (mo),ecore_getlist ("stms",mo).map (cc => {
      // Each catch entry declares its exception variable the way a local declaration does, and
      // passes the expression of the variable's type to mkjkcatch.
      val vd = ecore_get1 (cc,"exception",mo)
      val ty = ecore_get1 (vd,"type",mo).jasttype2jk (mo)
      val x = ecore2spec.jastvardef2xov (vd.ecore_getstring ("name",mo),ty)
      mkjkcatch (ty.expr,x,ecore_get1 (cc,"stm",mo).jaststm2jk (mo)) }),orl (() => ecore_get ("stm2",mo).jaststm2jk (mo), () => mkjkblock (List[Jkstatement]())))
    else kivthrow(lformat("jaststm2jk: unexpected statement ~A.",n))
  }

  /**
   * The declaration's name comes from the qualified name of its "classtype". The superclass is
   * optional and becomes an empty list when it is missing. The members are translated by
   * ecore2spec.bodydecl2jk. isInterface decides which declaration is built, and an interface does
   * not use sus.
   */
  def jasttypedeclaration2jk (mo : Evalue) : Jktypedeclaration = {
    val n =  ecore_get ("classtype",mo).ecore_getstring ("qualifiedName",mo)
    val cn = classname2jk (n)
    val mos = ecore_getlist ("modifiers",mo).map (_.jastmodifier2jk)
    val intp = ecore_getboolean ("isInterface",mo)
    val sus = orl (() => List (ecore_get ("superclass",mo).jasttype2jkexpr (mo)), () => List[Expr]())
    val ints = ecore_getlist ("superinterfaces",mo).map (_.jasttype2jkexpr (mo))
    val mems = ecore_getlist ("bodyDeclarations",mo).map (x => ecore2spec.bodydecl2jk (x,mo))
    if (intp) mkjkinterfacedeclaration (mos,cn,ints,mems) 
    else mkjkclassdeclaration (mos,cn,sus,ints,mems)
  }

  /**
   * Prints a "package" line to standard output as a side effect. It then pairs the package name
   * with its translated type declarations.
   */
  def jastpackage2jk (mo : Evalue) : (String, List[Jktypedeclaration]) = {
    println(lformat("package ~A;",ecore_getstring ("name",mo)))
    (ecore_getstring ("name",mo),ecore_getlist ("typedecls",mo).map (_.jasttypedeclaration2jk (mo)))
  }

  /**
   * Expects a list whose first element is a jast::JModel object, and raises an error for any other
   * shape. Each owned package is translated with the whole list self as its model argument.
   */
  def jastmodel2jk : List[(String, List[Jktypedeclaration])] =
    if (self.elistp) {
      val mo = self.evalues.head
      if (mo.eobjectp && mo.eclassname == "jast::JModel") {
        val packs = mo.ecore_getlist ("ownedElements",mo)
        packs.map (_.jastpackage2jk (self))
      } else kivthrow("Not a jast model.")
    } else kivthrow("Not a model.")

  /**
   * Called on the package to merge. It walks packs until the first package with an equal "name"
   * value. That package is replaced by self, updated so its typedecls are self's followed by the
   * found one's. For example, self A{T1} with packs [B, A{T2}] gives [B, A{T1,T2}]. The caller
   * guarantees that a match exists.
   */
  def merge_jastpackage (packs : List[Evalue], mo : Evalue) : List[Evalue] = {
    if (ecore_get ("name",mo) == packs.head.ecore_get ("name",mo)) {
      val p = packs.head
      val tds1 = ecore_get ("typedecls",mo).evalues
      val tds2 = p.ecore_get ("typedecls",mo).evalues
      val ntds = mkeccontainedref ("typedecls",mkelist (tds1 ++ tds2))
      val mp = self.ecore_update (ntds)
      mp :: packs.tail 
    }
    else packs.head :: merge_jastpackage (packs.tail,mo)
  }

  /**
   * If a later package shares the head's name, the head is merged into it and the shorter list is
   * processed again. Otherwise the head is kept and the rest is processed. For example, [A1,B,A2]
   * gives [B,A12]. Each merge removes one element, so the recursion ends. self serves only as the
   * model argument for name lookups.
   */
  def merge_jastpackages (packs : List[Evalue]) : List[Evalue] =
    if (packs.isEmpty) Nil
    else if (packs.tail.map (x => x.ecore_get ("name",self)).contains (packs.head.ecore_get ("name",self)))
      self.merge_jastpackages (packs.head.merge_jastpackage (packs.tail,self))
    else packs.head :: self.merge_jastpackages (packs.tail)

}
