package kiv.java

import kiv.basic.{Signatureerror, Sym}
import kiv.expr._
import kiv.expr.exprconstrs._
import kiv.expr.exprfuns._
import kiv.expr.free._
import kiv.expr.typefuns._
import kiv.expr.cvars._
import kiv.kivstate.Unitinfo
import kiv.printer.prettyprint
import kiv.printer.prettyprint._
import kiv.prog.Prog
import kiv.prog.progconstrs._
import kiv.prog.progfct._
import kiv.proof.treeconstrs._
import kiv.signature.{defnewsig, globalsig}
import kiv.util.basicfuns._
import kiv.util.listfct._
import kiv.util.morestringfuns._
import kiv.util.primitive._
import kiv.util.string.new_name
import kiv.util.stringfuns._
import kiv.java.javafct._
import kiv.java.JavaConstrs._

object jk  {
  //Get basic (meta) exprs
  def set_reference_type(ref: Expr, ty:Expr) : Expr =
    mkfctterm(jop("×", List("nat", "javatype","reference")),
      List(mkfctterm(jop(".ref", List("reference", "nat")),
        List(ref)),
        ty))

  def mk_basic_jkexpr(x: Expr, ref_type: Jktype) : Jkexpression = x mkjklitorla ref_type
  def jvmref : Expr = jop(if(new_store_modelp) "null" else "jvmref", List("reference"))
  def nullref : Expr = if (new_store_modelp) jop("null", List("reference")) else jvmref
  def jktrue : Expr = jop("true",List("bool"))
  def jkfalse : Expr = jop("false",List("bool"))

  def mkprimjktype(str: String) : Jktype = {
    val real_str = if (string_ends_with(str, "_type")) str
                   else if (str == "javachar") "char_type"
                   else lformat("~A_type", str)
    mkjktype(jop(real_str, List("javatype")), "") }

  def int_jktype : Jktype = mkjktype(jop("int_type", List("javatype")), "")
  def boolean_jktype : Jktype = mkjktype(jop("boolean_type", List("javatype")), "")
  def jkvoid : Jktype = mkjktype(jop("void_type", List("javatype")), "")
  def jkobject_type : Jktype = mkjktype(mkfctterm(jop("mkclasstype",List("classname","javatype")),
                                                        List(javafct.object_classname)), "")
  def object_jktype : Jktype = jkobject_type
  /** the class type of the class with this name (a term of sort classname) */
  def mkjkclasstype(cla : Expr) : Jktype = mkjktype(mkfctterm(jop("mkclasstype",List("classname","javatype")), List(cla)), "")

  /**
   * A Java type as a term of sort javatype. Only the types a class literal can name occur:
   * primitive types, void, class types and arrays of them.
   */
  def jtype2expr(jty : Jtype) : Expr = jty match {
    case Jclasstype(n) => mkfctterm(jop("mkclasstype",List("classname","javatype")), List(javafct.classname2jk(n.jstrings.mkString("."))))
    case Jarraytype(t, d) => mkarraytype_with_dims(jtype2expr(t), d)
    case Jparameterizedtype(Jclasstype(n), ts) => mkparameterizedtype(javafct.classname2jk(n.jstrings.mkString(".")), ts.map(jtype2expr))
    case Jtypevar(str) => mktypevar(str)
    case Jbooleantype => mkprimjktype("boolean").expr
    case Jchartype => mkprimjktype("char").expr
    case Jbytetype => mkprimjktype("byte").expr
    case Jshorttype => mkprimjktype("short").expr
    case Jinttype => mkprimjktype("int").expr
    case Jlongtype => mkprimjktype("long").expr
    case Jfloattype => mkprimjktype("float").expr
    case Jdoubletype => mkprimjktype("double").expr
    case Jvoidtype => jkvoid.expr
    case _ => kivthrow(lformat("jtype2expr: no javatype term for ~A.", ppjavafuns.ppjtype(jty)))
  }

  /**
   * The sort of the values of a Java type: its primitive sort, else reference; a type known only
   * by its sort (in abstract programs, abstractp) has that sort.
   */
  def sortname4jtype(jty : Jtype, abstractp : Boolean) : String = jty match {
    case Jbooleantype => "bool"
    case Jchartype => "javachar"
    case Jbytetype => "byte"
    case Jshorttype => "short"
    case Jinttype => "int"
    case Jlongtype => "long"
    case Jfloattype => "float"
    case Jdoubletype => "double"
    case Jabstracttype(so) if abstractp => so
    case Jvoidtype => kivthrow(lformat("sortname4jtype: the type void has no values."))
    case _ => "reference"
  }
  def jkthrowable_type : Jktype = mkjktype(mkfctterm(jop("mkclasstype",List("classname","javatype")),
                                                     List(javafct.classname2jk("java.lang.Throwable"))),"")
  def jknoval : Expr = jop("noval",List("javavalue"))
  def jknewref(r : Expr, s : Expr) : Expr =
    mkfctterm(jop("newref",List("reference",javafct.store_or_context_sort_string,"bool")), List(r,s))
  def null_object : Jkexpression = mkjkliteralexpr(nullref,jkvoid)
  def jknullexpr : Jkexpression = null_object

  def is_array_length_field(fs: Expr) : Boolean = {
    val args = fs.termlist
    args.head == javafct.classname2jk("*Array*") && args(1) == int_jktype.expr && "length" == args(2).termlist.head.numstring }

  def int_op(op_string: String, arg1: Expr, arg2: Expr) : Expr =
    mkfctterm(jop(op_string, List("int","int","int")),List(arg1,arg2))
  def int_cmp(op_string: String, arg1: Expr, arg2: Expr) : Expr =
    mkfctterm(jop(op_string, List("int","int","bool")), List(arg1,arg2))

  //KIV-Values to (meta)KIV-terms
  def boolean2jk(bo: Boolean) : Expr = if(bo) globalsig.bool_true else globalsig.bool_false

  def nat2jk(n: Int) : Expr = mknumint(BigInt(n),mksort(Sym("nat")))
  def int2jk(n: Int) : Expr = mknumint(BigInt(n),mksort(Sym("int")))
  def string2logic(s : String) : Expr = mknumstring(delete_chars(s.toString, lformat(", ~%")), mksort(Sym("string")))
  def string2jk(str: String) : Expr = mknumstring(str, mksort(Sym("string")))
  def char2jk(str: String) : Expr = mkfctterm(jop("mkchar",List("string","javachar")),List(string2jk(str)))
  def list2jk(li: List[Expr], niler: Expr, conser: Expr) : Expr = {
    if(li.isEmpty) niler else mkfctterm(conser,List(li.head,list2jk(li.tail,niler,conser))) }
  def lister2jk_rec(elems: List[Expr], appender: Expr) : Expr = if (1 == elems.length) elems.head
  else mkfctterm(appender, List(elems.head, lister2jk_rec(elems.tail,appender)))
  def lister2jk(li: List[Expr], niler: Expr, mklister: Expr, appender: Expr) : Expr = {
    if(li.isEmpty) niler else {
      val args = li.map((x) => mkfctterm(mklister, List(x)))
      lister2jk_rec(args,appender)
    }
  }
  def set2jk(li: List[Expr], niler: Expr, conser: Expr) : Expr = {
    if(li.isEmpty) niler else mkfctterm(conser,List(set2jk(li.tail,niler,conser), li.head)) }
  def strings2jk(strs: List[String]) : Expr =
    lister2jk(strs.map((str) => string2jk(str)),
      jop("[]",List("stringlist")), jop("'",List("string","stringlist")), jop("+", List("stringlist","stringlist","stringlist")))
  def intlist2jk(ints: List[Int]) : Expr =
    lister2jk(ints.map((n) => int2jk(n)),
      jop("[]",List("intlist")), jop("'",List("int","intlist")), jop("+", List("intlist","intlist","intlist")))
  def natlist2jk(nats: List[Int]) : Expr =
    lister2jk(nats.map((n) => nat2jk(n)),
      jop("[]",List("natlist")), jop("'",List("nat","natlist")), jop("+", List("natlist","natlist","natlist")))
  def classnames2jk(classes: List[Expr]) : Expr =
    lister2jk(classes, jop("[]",List("classnames")), jop("'",List("classname","classnames")),
      jop("+", List("classnames","classnames","classnames")))
  def storekeys2jk(sks: List[Expr]) : Expr =
    lister2jk(sks, jop("[]",List("storekeys")), jop("'",List("storekey","storekeys")),
      jop("+", List("storekeys","storekeys","storekeys")))

  //Conversion between javavalue and specific values
  def select_from_javavalue(jv: Expr, resso : String) :Expr = {
    if (!("javavalue" == jv.sort.sortsym.symstring)) return jv
    else {
      val s = ((resso: @unchecked) match {
        case "int" => "val2int"
        case "byte" => ".byteval"
        case "short" => ".shortval"
        case "reference" => ".refval"
        case "bool" => ".boolval"
        case "long" => ".longval"
        case "javachar" => ".charval"
        case "float" => ".floatval"
        case "double" => ".doubleval"
        case "string" => ".stringval"
        case "javatype" => ".type"
        case "initstate" => ".istate"
        case "label" => ".label"
        case _ => throw print_error_anyfail(lformat("select-from-javavalue: Bad result sort ~A for ~A.",resso,jv))})
      mkfctterm(jop(s, List("javavalue", resso)), List(jv))}
  }

  def is_primitive_sortname(so_name: String) : Boolean = {
    val primitive_types = List("byte","short","int","long","float","double","javachar")
    primitive_types.contains(so_name) }

  //Round trip of int expressions through bint, if bintp holds.
  def bint_conversion(e: Expr, bintp: Boolean) : Expr =
    if(!bintp || !("int" == e.sort.sortsym.symstring)) e
    else mkfctterm(jop("bi2i",List("bint", "int")),List(mkfctterm(jop("i2bi",List("int","bint")), List(e))))

  //Conversion between numbers - models casting
  def sb2int(v: Expr) : Expr = {
    val so = v.sort.sortsym
    if(Sym("short") == so)
      mkfctterm(jop("s2i",List("short","int")),List(v))
    else if(Sym("byte") == so)
      mkfctterm(jop("b2i",List("byte","int")),List(v))
    else if(Sym("int") == so) v
    else if(Sym("long") == so)
      mkfctterm(jop("l2i",List("long","int")),List(v))
    else if(Sym("javavalue") == so)
      select_from_javavalue(v, "int")
    else v
  }

  def numprom(v: Expr) : Expr = {
    val so = v.sort.sortsym
    if(Sym("short") == so)
      mkfctterm(jop("s2i",List("short","int")),List(v))
    else if(Sym("byte") == so)
      mkfctterm(jop("b2i",List("byte","int")),List(v))
    else v
  }

  def numcast(to_so: Sym, num_expr: Expr) : Expr = {
    val arg_so = num_expr.sort.sortsym
    orl({
      if(to_so == arg_so) num_expr
      else if(to_so == Sym("int"))
        sb2int(num_expr)
      else if(to_so == Sym("short")) arg_so match {
        case Sym("int") => mkfctterm(jop("i2s",List("int","short")), List(num_expr))
        case Sym("byte") => mkfctterm(jop("b2s",List("byte","short")), List(num_expr))
        case _ => mkfctterm(jop("i2s",List("int","short")), List(sb2int(num_expr)))}
      else if(to_so == Sym("byte")) arg_so match {
        case Sym("int") => mkfctterm(jop("i2b",List("int","byte")), List(num_expr))
        case Sym("short") => mkfctterm(jop("s2b",List("short","byte")), List(num_expr))
        case _ => mkfctterm(jop("i2b",List("int","byte")), List(sb2int(num_expr)))}
      else if(to_so == Sym("reference")) arg_so match {
        case Sym("string") => mkfctterm(jop("string2ref",List("string","reference")), List(num_expr))
        case _ => select_from_javavalue(num_expr, "reference")}
      else if(to_so == Sym("bool")) arg_so match {
        case `to_so` => num_expr
        case _ => select_from_javavalue(num_expr, "bool")}
      else if(to_so == Sym("long")) arg_so match {
        case Sym("javavalue") => select_from_javavalue(num_expr, "long")
        case _ => mkfctterm(jop("i2l",List("int","long")), List(sb2int(num_expr)))}
      else if(to_so == Sym("javachar")) arg_so match {
        case Sym("int") =>
          mkfctterm(jop("mkchar",List("int","javachar")), List(num_expr))
        case _ =>
          println(lformat("numcast: (char)~A not yet implemented - returning default char.",num_expr))
          char2jk("\\u0000")}
      else if(to_so == Sym("float")){
        println(lformat("numcast: (float)~A not yet implemented - returning 0.",num_expr))
        jop("0f",List("float"))}
      else if(to_so == Sym("double")){
        println(lformat("numcast: (double)~A not yet implemented - returning 0.",num_expr))
        jop("0d",List("double"))}
      else fail}, kivthrow(lformat("bad arguments in numcast: result sort ~A and argument ~A with sort ~A.~%~A",
      to_so,num_expr,arg_so,printstacktrace)))
  }

  def numcast2jktype(num_expr: Expr, jk_ty: Jktype) : Expr = {
    val so = jk_ty.jktype2sortname
    numcast(Sym(so), num_expr)}

  def apply_primitive_conversion(vali: Expr, to_ty: Expr) : Expr = {
      val valso = vali.sort.sortsym.symstring
      val tyso = to_ty.javatype2sortname
      if(valso == tyso) vali
      else if(valso == "reference") /*Nullpointer*/  vali
      else numcast(Sym(tyso), vali)
  }

  def jk_primitive_cast(jk_expr : Jkexpression, jk_ty : Jktype) : Jkexpression = {
    val ty1 = jk_expr.jktype.j2stype
    val ty2 = jk_ty.j2stype
    val primitive_types = List("byte","short","int","javachar","long","float","double")
    if(ty1 != ty2 && (primitive_types.contains(ty1) && primitive_types.contains(ty2)))
      mkjkprimcast(jk_ty, jk_expr, jk_ty)
    else jk_expr }

  def jk_conversion_primcast(jk_expr : Jkexpression, jk_ty : Jktype) : Jkexpression = {
    val ty1 = jk_expr.jktype.j2stype
    val ty2 = jk_ty.j2stype
    val primitive_types = List("byte","short","int","javachar","long","float","double")
    if(ty1 != ty2 && (primitive_types.contains(ty1) && primitive_types.contains(ty2)))
      mkjkprimcast(jk_ty, jk_expr, jk_ty)
    else jk_expr }

  //compatiblity-checking, subclassing, etc
  def unchecked_cast_needed_expr(e: Jkexpression) : Boolean = {
    val ty = e.jktype.expr
    if(ty.is_typevar_typeexpr) true else{
      if(e.jkfieldaccessp){
        val fty = e.jkfieldspec.type_of_fieldspec
        if(fty.has_typevar_typeexpr) return true }
      if(e.jkmethodcallp && e.jkimode.jknewvirtualmodep){
        val rty = e.jkimode.jktype.expr
        if(rty.has_typevar_typeexpr) return true}
      false }}

  def unchecked_cast_needed(xe: Jkexpression) : Boolean = orl({
    if(!xe.jklocvarassignp) fail
    val e = xe.jkexpr
    if(!unchecked_cast_needed_expr(e)) fail
    val to_ty = xe.jktype.expr
    val from_ty = e.jkexpr.jktype.expr
    if(to_ty.is_object_typeexpr || to_ty.is_typevar_typeexpr) fail
    val to_ty_elemty = javafct.jtelemtype(to_ty)
    val to_ty_dims = javafct.jtdims(to_ty)
    val from_ty_dims = javafct.jtdims(from_ty)
    !(to_ty_elemty.is_object_typeexpr || to_ty_elemty.is_typevar_typeexpr) || to_ty_dims >= from_ty_dims}, false)

  def apply_unchecked_cast(e : Jkexpression, to_ty : Jktype) : Jkexpression = {
    val jkrefcast = e match {
      case e: Jkfieldaccess => val jkexpr = e.jkexpr
        val new_fa = mkjkfieldaccess(jkexpr, e.jkfieldspec, jkobject_type)
        mkjkrefcast(to_ty, new_fa, to_ty)
      case e: Jkmethodcall => val new_mc = mkjkmethodcall(e.jkexpr, e.jkstring, e.jkimode, e.jkexprs, e.jktypes, jkobject_type)
        mkjkrefcast(to_ty, new_mc, to_ty)
      case _ => kivthrow(lformat("apply-unchecked-cast: what to do with ~A and result type ~A?", e, to_ty))}
    jkrefcast }

  def implicit_cast_needed(from_jkty: Jktype, to_jkty: Jktype) : Boolean = {
    val from_e = from_jkty.expr
    val to_e = to_jkty.expr
    from_e != to_e && from_e.is_typevar_typeexpr && !to_e.is_object_typeexpr }

  def jk_mi_cast[A,B](jk_expr: A, jk_ty: B) : A = {
    jk_expr }

  def jk_mi_casts[A,B](args: List[A], arg_tys: List[B]) : List[A] = {
    val check = false
    if(check && args.length != arg_tys.length){
      kivthrow(lformat("jk-mi-casts: length of arguments ~A is not equal to length of types ~A in~%~A", args, arg_tys, printstacktrace))}
    else mapcar2((x: A,y: B) => jk_mi_cast(x,y), args, arg_tys) }

  def get_real_binop_jktype(bin_op: String, ty: Jktype):String ={
    val so = ty.expr.javatype2sortname
    if(so == "reference") "+string"
    else if(so == "bool")
      (bin_op: @unchecked) match {
        case "&" => "&bool"
        case "|" => "|bool"
        case "^" => "^bool"
        case norm => norm}
    else if(so == "long")
      (bin_op: @unchecked) match {
        case ">>>" => "l>>>"
        case ">>" => "l>>"
        case "<<" => "l<<"
        case norm => norm}
    else bin_op}

  //varname from sort
  def jkvarname4sort(s: String, postfix: String, some_vars: List[Xov]) : String = {
    val prefix = if(s == "bool") "boolvar" else if(s == "int") "i" else if(s == "byte") "by"
      else if(s == "short")"sho" else if(s == "reference")"r" else if(s == "javavalue")"val"
      else if(s == "javachar") "jchar" else if(s == "long") "lo" else if(s == "double") "doublevar"
      else if(s == "float") "float" else kivthrow(lformat("jkvarname4sort: bad sort ~A.",s))
    if(prefix != postfix) return lformat("~A~A",prefix,postfix)
    else prefix}

  def defjklocvar[A](abstractp: Boolean, par: Jparameter, jrens: List[Javaren], gen_newp: Boolean, td_names: A, all_nams : List[String]) : ((List[((Sym,String),Sym)],List[String])) = {
    val the_var = par.jstring
    val jty = par.jtype
    val sostr = jty.sortname4jtype(abstractp)
    val so = try{mksort(Sym(sostr))} catch{ case err3 : Throwable => kivthrow(lformat("Bad type ~A in defjklocvar:~%~A~%while converting ~{~A~^, ~}",jty,err3,td_names))}
    val search_par = if(sostr == "reference") mkjparameter(javafct.names2classtype(List("Object")), the_var) else par
    val pos = jrens.indexWhere((x) => search_par.equals(x.jparameter)) + 1
    val use_sym = if(pos == 0) Sym(the_var) else jrens(pos-1).javarensym
    //try first with the variable's own (or renamed) name
    try {
      defnewsig.defxov(use_sym,so,false);
      (List(((Sym(the_var),sostr),use_sym)),Nil)}
    catch {case err1: Throwable => {
      //then with the sort name, the name and a fresh index
      if(gen_newp){
        val new_str = lformat("~A_~A",sostr,use_sym)
        val new_nam = new_name(new_str,all_nams)
        val new_sym = Sym(new_nam)
        try {
          defnewsig.defxov(new_sym,so,false);
          (List(((Sym(the_var),sostr),new_sym)),Nil)}
        catch{case err2: Throwable => {
          //finally with a sort based prefix and a fresh index only
          val new_str = jkvarname4sort(sostr,"",Nil)
          val new_nam = new_name(new_str,all_nams)
          val new_sym = Sym(new_nam)
          try{
            defnewsig.defxov(new_sym,so,false);
            (List(((Sym(the_var),sostr),new_sym)),Nil)}
          catch{case err3: Throwable => (Nil, lformat("~%while converting ~{~A~^, ~}",td_names) ::
            (throwable2KIVerror(err3).errorstringlist :+ lformat("defjklocvar: varname ~A : ~A", the_var, so)))}}}}
      else (Nil, lformat("~%while converting ~{~A~^, ~}",td_names) ::
        (throwable2KIVerror(err1).errorstringlist :+ lformat("defjklocvar: varname ~A : ~A", the_var, so)))}}}

  def defjklocvars_rec[A](abstractp: Boolean, lvs : List[Jparameter], jrens: List[Javaren], gen_newp: Boolean, td_names: A, all_nams : List[String]): List[(List[((Sym,String),Sym)],List[String])] = lvs match{
    case List() => List()
    case x :: lvs =>
      val res1 = defjklocvar(abstractp,x,jrens,gen_newp,td_names,all_nams)
      //If a new variable was successfully added, its name
      //has also to be blocked for the next additions
      val all_nams0 = if(res1._1.isEmpty) all_nams
        else adjoin(res1._1.head._2.symstring,all_nams)
    res1 :: defjklocvars_rec(abstractp,lvs,jrens,gen_newp,td_names,all_nams0)}

  def defjklocvars[A](abstractp: Boolean, lvs : List[Jparameter], jrens: List[Javaren], gen_newp: Boolean, td_names: A) : List[((Sym,String),Sym)] = {
    //all_nams is only used when gen_newp holds (see defjklocvar)
    val all_nams = lvs.map(_.jstring) ::: jrens.map((x) => x.javarensym.symstring)
    val res = defjklocvars_rec(abstractp,lvs,jrens,gen_newp,td_names,all_nams)
    val var_maps = mk_append(fsts(res)); val err_strs = mk_append(snds(res))
    if(err_strs.isEmpty) return var_maps
    else throw mkusererror(err_strs) }

  //JavaKIV values to expr values
  def fieldname2jk(field_name: String) : Expr = try {
    mkfctterm(jop(".field",List("string","fieldname")),
      List(mknumstring(field_name,makesort("string"))))
  } catch { case err : Throwable => kivthrow(lformat("Bad string fieldname ~A in fieldname2jk:~%~A", field_name, err)) }

  def fieldorindexfield2jk(field_name: String) : Expr = try {
    mkfctterm(jop(".field",List("string","fieldOrIndex")),
      List(mknumstring(field_name,makesort("string")))) } catch {
    case err : Throwable => kivthrow(lformat("Bad string fieldname ~A in fieldOrIndexField2jk:~%~A", field_name, err)) }

  def locvar2jk(var_name: String, sort_string: String, jki: Jkinfo) : Xov = {
    val real_name = orl(assocsnd((Sym(var_name),sort_string),jki.jkimap),Sym(var_name))
    try {opxovconstrs.mkxov(real_name)} catch {
        case err: Throwable => kivthrow(lformat("Bad varname ~A in locvar2jk (was ~A with sort ~A):~2%~A~%~A", real_name,var_name,sort_string,err, jki.jkimap)) }}

  def labelname2jk(label_name : String) : Expr = try {
    mkfctterm(jop(".label",List("string","label")),
      List(mknumstring(label_name,makesort("string")))) } catch {
    case err : Throwable => kivthrow(lformat("Bad string labelname ~A in labelname2jk:~%~A", label_name, err)) }

  def mkarraytype(elem_ty : Expr) : Expr = mkfctterm(jop("mkarraytype",List("javatype","javatype")),List(elem_ty))
  def mkarraytype_with_dims(elem_ty : Expr, dims : Int) : Expr =
    if(0 == dims) elem_ty else mkarraytype_with_dims(mkarraytype(elem_ty), (dims-1))
  def mknewarraytype(elem_ty : Expr, len : Expr) : Expr =
    mkfctterm(jop("mkarraytype", List("javatype", "int", "javatype")), List(elem_ty, len))
  def mktypevar(str : String) : Expr = mkfctterm(jop("mktypevar",List("string","javatype")),List(string2jk(str)))
  def mkparameterizedtype(ty: Expr, tys: List[Expr]) : Expr = {
    def conv_ty(aty : Expr) : Expr = {
      val so = aty.sort.sortsym.symstring
      if(so == "javatype") mkfctterm(jop("type2typeparameter", List("javatype","javatypeparameter")), List(aty))
      else aty}
    mkfctterm(jop("mkparameterizedtype", List("classname","javatypeparameters","javatype")),
      List(ty,list2jk(tys.map(conv_ty),jop("[]",List("javatypeparameters")),
        jop("+", List("javatypeparameter","javatypeparameters","javatypeparameters")))))}
  def classliteral2jk(lit : Jliteral) : Jkexpression = {
    val e = lit.jtype.jtype2expr
    lit.jclassliteral
    val str = "*type*"
    val fs = if(new_store_modelp) mkfctterm(jop("mkfs",List("classname","javatype","fieldOrIndex","fieldspec")),
      List(javafct.object_classname,e,mkfctterm(jop(".field",List("string","fieldOrIndex")),List(string2jk(str)))))
    else mkfctterm(jop("mkfs",List("classname","javatype","fieldname","fieldspec")),
      List(javafct.object_classname,e,fieldname2jk(str)))
    mkjksfieldaccess(fs,mkjktype(e,""))}
  def typeliteral2jk(lit : Jliteral) : Jkexpression = {
    val e = lit.jtype.jtype2expr
    lit.jtypeliteral
    val str = "*type*"
    val fs = if(new_store_modelp) mkfctterm(jop("mkfs",List("classname","javatype","fieldOrIndex","fieldspec")),
      List(javafct.object_classname,e,mkfctterm(jop(".field",List("string","fieldOrIndex")),List(string2jk(str)))))
    else mkfctterm(jop("mkfs",List("classname","javatype","fieldname","fieldspec")),
      List(javafct.object_classname,e,fieldname2jk(str)))
    mkjksfieldaccess(fs,mkjktype(e,""))}
  def floatliteral2jk(literal_name: String, res_ty : Jtype): Expr ={
    val sort_string = if(res_ty.jfloattypep) "float" else "double"
    mkfctterm(jop(lformat("mk~A",sort_string),List("string",sort_string)),
      List(mknumstring(literal_name,makesort("string"))))}

  def literal2jk(literal_name: String) : Expr = literal_name match {
    case "null"  => jvmref
    case "true"  => jop("true", List("bool"))
    case "false" => jop("false",List("bool"))
    //(byte)0
    case "0b" => numcast(Sym("byte"),int2jk(0))
    //(short)0
    case "0s" => numcast(Sym("short"),int2jk(0))
    //(char)0
    case "\\u0000" => char2jk(literal_name)
    case _ if string_begins_with(literal_name,"i:") =>
      javafct.defjconst(string_postfix(literal_name,"i:"),"int")
    case _ if string_begins_with(literal_name,"s:") =>
      javafct.defjconst(string_postfix(literal_name,"s:"),"short")
    case _ if string_begins_with(literal_name,"b:") =>
      javafct.defjconst(string_postfix(literal_name,"b:"),"byte")
    case _ if string_begins_with(literal_name,"\"") && string_ends_with(literal_name,"\"") =>
      mknumstring(substring(literal_name,2,literal_name.length-1),mksort(Sym("string")))
    case _ if string_begins_with(literal_name,"'") && string_ends_with(literal_name,"'") =>
      char2jk(substring(literal_name,2,literal_name.length-1))
    case _ => orl[Expr]({
      //If we have an integer literal...
      def literal2jk(literal_name : String) : Expr = int2jk(orl(string_to_int(literal_name),hexstring_To_int(literal_name)))
      literal2jk(literal_name)},
      kivthrow(lformat("literal2jk: Don't know how to convert the literal #~S# !", literal_name)))}

  def jliteral2jk(lit: Jliteral, jkty: Jktype) : Jkexpression = lit match {
    case _: Jclassliteral => classliteral2jk(lit)
    case _: Jtypeliteral => typeliteral2jk(lit)
    case l =>
      val ty = l.jtype; val expr = l match {
      case Jboolliteral(bo) =>
        if(bo) jktrue else jkfalse
      case Jnumliteral(n) =>
        numcast(Sym((ty match {case Jbytetype => "byte"; case Jshorttype => "short"; case Jinttype => "int"
          case Jlongtype => "long"; case Jdoubletype => "double"
          case Jfloattype => "float"; case Jchartype => "javachar"; case _ => ""})),int2jk(n))
      case Jexprliteral(e) =>
        e
      case Jstringliteral(s) =>
        //string->reference
        numcast(Sym("reference"),string2jk(s))
      case Janyliteral(s) => ty match{
        case Jvoidtype => nullref
        case Jbytetype => javafct.defjconst(s,"byte")
        case Jshorttype => javafct.defjconst(s,"short")
        case Jinttype => javafct.defjconst(s,"int")
        case Jlongtype => javafct.defjconst(s,"long")
        //sort char
        case Jchartype => literal2jk(s)
        //sort float/double
        case Jdoubletype | Jfloattype => floatliteral2jk(s,ty)
        case _ => kivthrow(lformat("jliteral2jk: Don't know how to convert the Any literal #~A# with type ~A!",lit,ty))}
      case _ =>
        kivthrow(lformat("jliteral2jk: Unknown literal #~S# !",lit))}
      expr.mkjklitorla(jkty)}

  //nonterminals
  def jkreturntarget : Jkstatement = if(new_store_modelp) mkjktarget(mkfctterm(jop("return",List("javavalue","javamode")),List(mkfctterm(jop("refval",List("reference","javavalue")),List(nullref))))) else
      mkjktarget(mkfctterm(jop("return",List("javavalue","javatype","javavalue")),List(mkfctterm(jop("refval",List("reference","javavalue")),List(nullref)),jkvoid.expr)))

  def mklabel(str: String) : Expr =  mkfctterm(jop(".label",List("string","label")),List(string2jk(str)))

  def empty_label : Expr = mkfctterm(jop(".label",List("string","label")),List(string2jk("")))

  def jkbreaktarget(lab: Expr) : Jkstatement =
    mkjktarget(mkfctterm(jop("break",List("label", if (new_store_modelp) "javamode" else "javavalue")), List(lab)))
  def jkemptybreaktarget : Jkstatement = mkjktarget(mkfctterm(jop("break",List("label", if (new_store_modelp) "javamode" else "javavalue")), List(empty_label)))

  def jkcontinuetarget(lab: Expr) : Jkstatement =
    mkjktarget(mkfctterm(jop("continue",List("label", if (new_store_modelp) "javamode" else "javavalue")), List(lab)))
  def jkemptycontinuetarget : Jkstatement =
    mkjktarget(mkfctterm(jop("continue",List("label", if (new_store_modelp) "javamode" else "javavalue")),
      List(empty_label)))

  def mkfieldspecs(fss: List[Expr]) : Expr = lister2jk(fss, jop("[]",List("fieldspecs")),
    jop("'",List("fieldspec","fieldspecs")), jop("+", List("fieldspecs","fieldspecs","fieldspecs")))

  def mkjavavalues(vals: List[Expr]) : Expr = lister2jk(vals, jop("[]",List("javavalues")),
    jop("'",List("javavalue","javavalues")), jop("+", List("javavalues","javavalues","javavalues")))

  def mkfieldinits(fis: List[(Expr,Expr)]) : Expr = lister2jk(fis.map((fi) =>
    mkfctterm(jop("×",List("storekey","javavalue","fieldvalue")),List(mkfctterm(jop("'",List("fieldspec","storekey")),List(fi._1)),fi._2))),
    jop("[]",List("fieldinits")), jop("'",List("fieldvalue","fieldinits")), jop("+", List("fieldinits","fieldinits","fieldinits")))

  //expressions
  def jkthis : Xov = opxovconstrs.mkxov(Sym("this")) 	//The this-expression
  def jkthistype(ty : Jktype) : Jkexpression = mkjklocvaraccess(jkthis, ty)
  def jkthisexpr(class_name: Expr) : Jkexpression = jkthistype(mkjkclasstype(class_name))
  def jkthisstring(class_name: String) : Jkexpression = jkthisexpr(javafct.classname2jk(class_name))
  // Strips all array dimensions off a type
  def arraytype_type(e : Expr) : Expr = if(!e.app) e else e.fct.opsym match {
    case Sym("mkarraytype") => arraytype_type(e.termlist.head)
    case _ => e}
  def jkelemtype(e : Expr) : Expr = {
    e.fct.opsym
    e.termlist.head }

  def jv2val(jv: Expr, resso: String) : Expr =  {
    val so = jv.sort.sortsym
    if(resso == "javavalue") jv
    else if(List(Sym("byte"),Sym("short"),Sym("int")).contains(so))
      numcast(Sym(resso), jv)
    else if(so == Sym("javavalue"))select_from_javavalue(jv,resso)
    else jv}

  def val2string(e: Expr) : Expr =  mkfctterm(jop("val2string", List("javavalue", "string")), List(e))

  // Wraps e into a javavalue according to its sort; javavalues are kept
  def mkjavavalue(e: Expr) : Expr = {
    val s = e.sort.sortsym.symstring
    orl({
      val c = s match {
        case "reference" => "refval"
        case "int" => "intval"
        case "short" => "shortval"
        case "byte" => "byteval"
        case "bool" => "boolval"
        case "javachar" => "charval"
        case "long" => "longval"
        case "float" => "floatval"
        case "double" => "doubleval"
        case "string" => "stringval"
        case "javatype" => "typeval"
        case _ => fail}
      mkfctterm(jop(c, List(s, "javavalue")), List(e))},
      if(s == "javavalue") e
        else print_warning_anyfail(xformat("mkjavavalue: Unknown sort ~A in ~A.",s,e))
      )}
  def coerce2jtype(vali: Expr, jty: Expr) : Expr = {
    if("javavalue" == vali.sort.sortsym.symstring)
      mkfctterm(jop("coerce", List("javavalue", "javatype","javavalue")), List(vali, jty))
    else vali}
  def coerce2jktype(vali: Expr, jkty: Jktype) : Expr = coerce2jtype(vali, jkty.expr)

  def is_normal_mode(e: Expr) = e.opp && Sym("noval") == e.opsym
  def is_return_mode(e: Expr) = e.app && Sym("return") == e.fct.opsym
  def is_throw_mode(e: Expr) = e.app && Sym("throw") == e.fct.opsym
  def is_break_mode(e: Expr) = e.app && Sym("break") == e.fct.opsym

  def jkreturntargetexpr(vali: Expr, jkty: Jktype) : Expr = {
    if(new_store_modelp) mkfctterm(jop("return",List("javavalue","javamode")),
      List(mkjavavalue(vali)))
    else mkfctterm(jop("return",List("javavalue","javatype","javavalue")),
      List(mkjavavalue(vali),jkty.expr))}
  def jkthrowexpr(r: Expr, jkty: Jktype) : Expr =
    if(new_store_modelp) mkfctterm(jop("throw",List("reference","javamode")),
      List(r))
    else mkfctterm(jop("throw",List("reference","javatype","javavalue")),
      List(jv2val(r, "reference"),jkty.expr))

  def get_new_java_vars_if_needed(varli: List[Xov], freelist : List[Xov]) : List[Xov] =
    if(varli.isEmpty) Nil else {
    val newvar = try defnewsig.newxov(prettyprint.xpp(varli.head.xovsym,0),varli.head.sort,varli.head.flexiblep,freelist)
    catch { case err : Signatureerror =>
      val s = varli.head.sort.sortsym.symstring
      val p = prettyprint.xpp(varli.head.xovsym,0)
      try defnewsig.newxov(jkvarname4sort(s,p,freelist),varli.head.sort,varli.head.flexiblep,freelist)
      catch { case err2 : Signatureerror =>
        defnewsig.newxov(jkvarname4sort(s,"",freelist),varli.head.sort,varli.head.flexiblep,freelist)}}
    newvar :: get_new_java_vars_if_needed(varli.tail, newvar :: freelist) }

  // get-new-vars-for-jktypes returns a list of newly generated prog. vars, one var per
  // jktype, with the sort of the jktype.
  def get_new_vars_for_jktypes_really(jtys: List[Jktype], bad_vars: List[Xov]): List[Xov] =
    if(jtys.isEmpty) Nil else {
      val so = jtys.head.jktype_To_sortname
      val v = jkvarname4sort(so, "",bad_vars)
      val newvar = defnewsig.newxov(v,mksort(Sym(so)),false,bad_vars)
      newvar :: get_new_vars_for_jktypes_really(jtys.tail,newvar :: bad_vars)}
  def get_new_vars_for_jktypes_ignore(jtys: List[Jktype], bad_vars: List[Xov]): List[Xov] =
    if(jtys.isEmpty) Nil else {
      val so = "javavalue"
      val namso = jtys.head.jktype_To_sortname
      val v = jkvarname4sort(namso, "val",bad_vars)
      val newvar = defnewsig.newxov(v,mksort(Sym(so)),false,bad_vars)
      newvar :: get_new_vars_for_jktypes_ignore(jtys.tail,newvar :: bad_vars)}
  def get_new_vars_for_jktypes(jtys: List[Jktype], bad_vars: List[Xov]) : List[Xov] =
    get_new_vars_for_jktypes_really(jtys, bad_vars)

  def jkbadvars(phi: Expr, fmas: List[Expr]) : List[Xov] =
    detunion(phi.vars_fma,mkfl1(phi :: fmas).free)

  def vars_jkstms(stms: List[kiv.proof.Seq]): List[Xov] =
    if(stms.isEmpty) Nil else detunion(stms.head.variables, vars_jkstms(stms.tail))

  def asgvars_jexpr(jk_expr: Jkexpression): List[Xov] = jk_expr.asgvars_jkexpression
  def replace_jstms(stms: List[Jkstatement], old_vars : List[Xov], new_vars : List[Xov]) : List[Jkstatement] =
    mkjkblock(stms).replace_jstm(old_vars,new_vars).jkstms
  def replace_jexprs(es: List[Jkexpression], old_vars : List[Xov], new_vars : List[Xov]) : List[Jkexpression] =
    es.map((e) => e.replace_jexpr(old_vars,new_vars))

  //keys
  def out_key : Expr =  jop("_out", List("refkey"))
  def mode_key : Expr = jop("_mode", List("refkey"))
  def endfinallymode_key = jop("_endfinallymode", List("refkey"))
  def type_key : Expr = jop("_type", List("storekey"))
  def length_key : Expr = jop("_length", List("storekey"))
  def throwit_key : Expr = mkfctterm(jop("--",List("reference","storekey","refkey")),
    List(jop("jvmref",List("reference")),jop("ISOExObject",List("storekey"))))
  //a fieldspec or an index is packed into a key; a storekey is kept
  def mkskey(fs: Expr): Expr = {
    val fsso = fs.sort.sortsym
    if(fsso == Sym("fieldspec")) mkfctterm(jop("'",List("fieldspec","storekey")),List(fs))
    else if(fsso == Sym("int")) mkfctterm(jop("'",List("int","storekey")),List(fs))
    else if(fsso == Sym("storekey")) fs
    else {
      print_warning_anyfail(xformat("mkskey: Bad key ~A with sort ~A.",fs,fsso))}}
  def mkrefkey(ref: Expr, fs: Expr) : Expr =
    if(new_store_modelp) mkfctterm(jop("×",List("reference","fieldspec","refkey")),
      List(ref,fs))
    else mkfctterm(jop("--",List("reference","storekey","refkey")),List(jv2val(ref, "reference"),mkskey(fs)))

  //read-accesses
  def mklookupexprkey(rk: Expr,s: Expr) : Expr = mkfctterm(jop("]",List(store_or_context_sort_string,"refkey","javavalue")), List(s,rk))

  def mklookupexpr(ref: Expr, fs: Expr, s: Expr) : Expr = mklookupexprkey(mkrefkey(ref,fs), s)

  def mkjkfieldlookup(e: Jkexpression,s: Expr) : Expr = {
    val ty = e.jktype
    ty.jktype_To_sortname
    val fs = e.jkfieldspec
    //static field or given field
    val staticp = e.jksfieldaccessp || e.jksifieldaccessp
    val r = if(staticp) jvmref else e.jkexpr.get_basic_jexpr
    val newp = new_store_modelp
    if(staticp && newp){
      mkfctterm(jop("]",List("context","fieldspec","javavalue")), List(s,fs))}
    else if(newp && !staticp && is_array_length_field(fs))
      mkfctterm(jop(".length",List("javatype","int")),List(mkfctterm(jop(".type",List("reference","javatype")),List(r))))
    else mklookupexpr(r,fs,s)
  }

  /**
   * The value in the store s of an expression without side effects: literals and local variables
   * stand for themselves, parentheses are dropped and field accesses look up the store.
   */
  def jkexpr2expr(e: Jkexpression, s: Expr) : Expr =
    if(e.jkparenthesizedexprp) jkexpr2expr(e.jkexpr, s)
    else if(e.jkfieldaccessp || e.jksfieldaccessp || e.jksifieldaccessp) mkjkfieldlookup(e, s)
    else e.get_basic_jexpr

  def type_lookup(ref: Expr, s: Expr) : Expr =
    if(new_store_modelp) mkfctterm(jop(".type",List("reference","javatype")), List(ref))
    else mkfctterm(jop(".type",List("javavalue","javatype")),List(mklookupexprkey(mkrefkey(ref,type_key),s)))
  def typelookupfma(r: Expr,s: Expr) :Expr = type_lookup(r,s)
  def typeexfma(level: String, ty: Expr) : Expr =
    mkfctterm(jop("type∃",List("string","javatype","bool")),List(string2jk(level),ty))

  def mode_lookup(s: Expr) : Expr =
    if(new_store_modelp) mkfctterm(jop(".mode",List("context","javamode")), List(s))
    else mklookupexprkey(mode_key, s)
  def mk_is_return_mode(s: Expr) : Expr =
    mkfctterm(jop("is_return_mode",List( if(new_store_modelp) "javamode" else "javavalue","bool")),List(mode_lookup(s)))
  def mk_is_throw_mode(s: Expr) : Expr =
    mkfctterm(jop("is_throw_mode",List( if(new_store_modelp) "javamode" else "javavalue","bool")),List(mode_lookup(s)))

  def fieldspec_for_classlocal(lpar: Jkxparameter) : Expr = {
    val nam = lformat(".~A",lpar.jkxov)
    val ty = lpar.jkxparamtype.expr
    val cla = lpar.jkclassname
    mkfctterm(jop("mkfs",List("classname","javatype","fieldname","fieldspec")),List(cla, ty, fieldname2jk(nam)))
  }
  def fieldspecs_for_classlocals(lpars: List[Jkxparameter]) = lpars.map((lpar) => fieldspec_for_classlocal(lpar))

  def enclosingthisfieldspec(class_name: Expr) : Expr = {
    val clastr = jkclassname_name(class_name)
    val enccla = javafct.classname2jk(javafct.enclosingclassname(clastr))
    val newp = new_store_modelp
    val fty = mkfctterm(jop("mkclasstype",List("classname","javatype")), List(enccla))
    val nam = mkfctterm(jop(".field",List("string", if(newp) "fieldOrIndex" else "fieldname")),
      List(mknumstring("this$",makesort("string"))))
    mkfctterm(jop("mkfs",List("classname","javatype", if(newp) "fieldOrIndex" else "fieldname","fieldspec")),
      List(class_name,fty,nam)) }
  def enclosingsuperfieldspec : Expr = {
    val fty = mkfctterm(jop("mkclasstype",List("classname","javatype")), List(javafct.object_classname))
    val nam = mkfctterm(jop(".field",List("string","fieldname")),
      List(mknumstring(".super",makesort("string"))))
    mkfctterm(jop("mkfs",List("classname","javatype","fieldname","fieldspec")),
      List(javafct.object_classname,fty,nam))}

  def mkenclosinglookup(cs: List[Expr], ref: Expr, s: Expr) : Expr = {
    val newref = mkfctterm(jop(".refval",List("javavalue","reference")),
      List(mklookupexpr(ref,enclosingthisfieldspec(cs.head),s)))
    if(cs.tail.isEmpty) newref else mkenclosinglookup(cs.tail,newref,s)}

  def mkjkfs(c: Expr, ty: Expr, field_name: String) : Expr =
    if(new_store_modelp){
      mkfctterm(jop("mkfs",List("classname","javatype","fieldOrIndex","fieldspec")),
        List(classname_of_type_erasure(c),ty,fieldorindexfield2jk(field_name)))}
    else mkfctterm(jop("mkfs", List("classname","javatype","fieldname","fieldspec")),
      List(c, ty, fieldname2jk(field_name)))

  def jinitfs(c: Expr) : Expr = {
    if(new_store_modelp) mkjkfs(c,boolean_jktype.expr,"initstate$")
    else mkjkfs(c,jkvoid.expr,"initstate")}
  def jinitkey(c: Expr) : Expr = mkrefkey(jvmref,jinitfs(c))
  def init_lookup(c: Expr, what : String ,s: Expr) : Expr = {
      mkfctterm(jop(what,List("classname",store_or_context_sort_string,"bool")),List(classname_of_type_erasure(c),s))}

  //Write accesses
  def mkputexprkey(rk: Expr, vali: Expr, s: Expr) : Expr = {
    val str = store_or_context_sort_string
    mkfctterm(jop("]",List(str,"refkey","javavalue",str)),List(s,rk,vali))}
  def mkputexpr(ref: Expr, fs: Expr, vali: Expr, s: Expr) : Expr =
    mkputexprkey(mkrefkey(ref,fs),mkjavavalue(apply_primitive_conversion(vali,fs.type_of_fieldspec)),s)

  def mkputexprs(ref : Expr, fs_es : List[(Expr,Expr)], s : Expr) : Expr =
    fs_es.foldLeft(s){case (s1,(fs,e)) => mkputexpr(ref,fs,e,s1)}

  def mkputjexpr(ref : Expr, fs : Expr, e : Jkexpression, s : Expr) : Expr =
    mkputexprkey(mkrefkey(ref,fs),mkjavavalue(apply_primitive_conversion(e.jkexpr2expr(s),fs.type_of_fieldspec)),s)

  def update_static_field(fs: Expr, e: Jkexpression, s: Expr) : Expr = {
    if(new_store_modelp) mkfctterm(jop("]",List("context","fieldspec","javavalue","context")), List(s,fs, mkjavavalue(apply_primitive_conversion(e.jkexpr2expr(s),fs.type_of_fieldspec))))
    else mkputjexpr(jvmref,fs,e,s)}
  def update_static_fields(fs_es: List[(Expr, Jkexpression)], s: Expr) : Expr = {
    fs_es.foldLeft(s){case (s1, (fs,e)) => update_static_field(fs,e,s1)}}

  //if one argument is a javavalue, wrap the other in a javavalue as well
  def mkjveq(e1: Expr, e2:Expr): Expr = {
    val (so1,so2) = (e1.sort.sortsym.symstring,e2.sort.sortsym.symstring)
    orl(
      if(so1 == so2) mkeq(e1,e2)
      else if(so1 == "javavalue")
        mkeq(e1,mkjavavalue(e2))
      else if(so2 == "javavalue")
        mkeq(mkjavavalue(e1),e2)
      else if(so1 == "string")
        mkeq(numcast(Sym(so2), e1),e2)
      else if(so2 == "string")
        mkeq(e1,numcast(Sym(so1), e2))
      else {
        mkeq(numcast(Sym("int"),e1), numcast(Sym("int"),e2))}
      ,kivthrow(lformat("bad arguments in mkjveq: ~A and ~A with sorts ~A and ~A.",
       e1,e2,so1,so2)))
  }

  def mkjkeqexpr(v: Expr, e: Expr) : Expr = {
    val (varso, resso) = (v.sort.sortsym,e.sort.sortsym)
    orl(if(resso == varso) mkeq(v,e)
    else if(resso == Sym("javavalue")) mkeq(v,jv2val(e, varso.symstring))
    else if(varso == Sym("javavalue")) mkeq(v, mkjavavalue(e))
    else {
      mkeq(v,numcast(varso,e))},kivthrow(lformat("bad arguments in mkjkeqexpr: ~A and ~A with sorts ~A and ~A.",
      v, e, varso, resso)))
  }
  def mkjkeq(v: Expr, je: Jkexpression, s: Expr) : Expr = mkjkeqexpr(v, je.jkexpr2expr(s))

  def set_mode_expr(vali: Expr, s: Expr) : Expr = {
    if(new_store_modelp){
      mkfctterm(jop("put",List("javamode","context","context")),List(vali,s))}
    else mkputexprkey(mode_key,vali,s)}

  def add_obj_expr(r: Expr, c: Expr, fis: Expr, s: Expr) : Expr =
    mkfctterm(jop("addobj",List("reference","classname","fieldinits","store","store")),List(r,c,fis,s))
  //out[[_out]]:= out[[_out]]++val, store1
  def add_value_to_out(s: Expr, vali: Expr) : Expr = {
    if(new_store_modelp) mkfctterm(jop("+",List("context","javavalue","context")), List(s,mkjavavalue(vali)))
    else {
      mkputexprkey(out_key, mkfctterm(jop("++",List("javavalue","javavalue","javavalue")),
        List(mklookupexprkey(out_key,s), mkjavavalue(vali))), s) } }

  def add_java_lang(class_name: String) : String =
    if(0 == string_position(".",class_name)) lformat("java.lang.~A",class_name) else class_name

  def set_mode_to_normal(s: Expr) : Expr = set_mode_expr(if(new_store_modelp) jop("normal", List("javamode")) else jknoval, s)

  //Program-Units, substitution, jktypedeclarations
  def all_jktypedeclarations(ju: Prog, unit_info: Unitinfo) : List[Jktypedeclaration] = {
    val tds = ju.jktypedeclarations.jktypedecls
    if(tds.isEmpty) unit_info.unitinfosysinfo.sysdatas.datajavatypedecls else tds }
  def globaltdsp(ju: Prog) : Boolean = ju.jktypedeclarations.jktypedecls.isEmpty
  def makejavaunit(st: Xov, tds: List[Jktypedeclaration], global_tdsp: Boolean, stm: Jkstatement) : Prog =
    if(global_tdsp) mkjavaunit(st, mkjktypedeclarations(Nil), stm)
    else mkjavaunit(st, mkjktypedeclarations(tds), stm)
  def newjavaunit(ju: Prog, stm: Jkstatement) : Prog = mkjavaunit(ju.jkxov, ju.jktypedeclarations, stm)
  def make_throw_stm(exc: String) : Jkstatement = {
    val cla = javafct.classname2jk(exc)
    mkjkthrow(mkjknewexpr(cla,Nil,Nil,mkjkclasstype(cla)))}

  def make_throw_goal(exc: String, phi: Expr): Expr = {
    val (s,tds,rest_fma) = (phi.prog.jkxov, phi.prog.jktypedeclarations, phi.fma)
    val stm = make_throw_stm(exc); val ju = mkjavaunit(s,tds,stm)
    mkprogfma(phi,ju,rest_fma) }

  def jnormal_test(s: Expr) : Expr =
    if(new_store_modelp) mkeq(mkfctterm(jop(".mode",List("context","javamode")), List(s)),jop("normal", List("javamode")))
    else mkeq(mklookupexprkey(mode_key,s),jop("noval",List("javavalue")))

  def null_eq(v: Expr, s: Expr) : Expr = mkjkeq(v, null_object, s)

  def make_nullpointer_goal(v: Expr, rest_fma: Expr, phi: Expr) : (List[Expr],Expr) = {
    val ju = phi.prog; val s = ju.jkxov
    (List(jnormal_test(s), null_eq(v,s)),
     mkprogfma(phi, newjavaunit(ju,make_throw_stm("java.lang.NullPointerException")), rest_fma))}

  def jjump_goal[A <: Any](s: Expr, rest_fma: A) : (List[Expr],A) = (List(mkneg(jnormal_test(s))), rest_fma)

  //predefined classes
  def predefined_jkclasses : List[Expr]= {
    val pre_classes = List("java.lang.Object", "java.lang.String", "java.lang.Class", "*Array*", "java.lang.NullPointerException",
      "java.lang.ArithmeticException", "java.lang.ClassCastException", "java.lang.ArrayStoreException",
      "java.lang.NegativeArraySizeException", "java.lang.IndexOutOfBoundsException", "java.lang.ArrayIndexOutOfBoundsException",
      "java.lang.NoClassDefFoundError", "java.lang.ExceptionInInitializerError",
      "java.lang.Error", "java.lang.Exception", "java.lang.Throwable", "java.lang.RuntimeException")
    pre_classes.map(javafct.classname2jk)}

  def is_predefined_jkclass(class_ty: Expr) : Boolean = {
    val aclass = classname_of_type_erasure(class_ty)
    predefined_jkclasses.contains(aclass)}

  def predefined_jkclasshierarchy : List[(Expr,List[Expr])] = {
    val tuple = (javafct.classname2jk("*Array*"), List(javafct.classname2jk("java.lang.Object")))
    tuple :: (List(List("Object"), List("Class","Object"), List("String","Object"), List("Throwable","Object"), List("Error","Throwable"),
      List("Exception","Throwable"), List("NoClassDefFoundError","Error"), List("ExceptionInInitializerError", "Error"),
      List("RuntimeException","Exception"), List("NullPointerException","RuntimeException"),
      List("ArithmeticException","RuntimeException"), List("ClassCastException","RuntimeException"),
      List("ArrayStoreException","RuntimeException"),List("NegativeArraySizeException","RuntimeException"),
      List("IndexOutOfBoundsException","RuntimeException"),List("ArrayIndexOutOfBoundsException","IndexOutOfBoundsException")).
      map((x) => (javafct.classname2jk(lformat("java.lang.~A",x.head)),
        x.tail.map((y) => javafct.classname2jk(lformat("java.lang.~A",y))))))}

  def predefined_jksubclasses(class_ty: Expr) : List[Expr] = {
    val aclass = classname_of_type_erasure(class_ty)
    dettransusersof(List[Expr](aclass),predefined_jkclasshierarchy)
  }

  def predefined_jksuperclasses(class_ty: Expr) : List[Expr] = {
    val aclass = classname_of_type_erasure(class_ty)
    val sus = orl(assocsnd[Expr,List[Expr]](aclass,predefined_jkclasshierarchy),
      throw print_warning_anyfail(lformat("predefined-jksuperclasses: Can't find class ~A.~2%~A",
        aclass,printstacktrace)))
    if(sus.isEmpty) List(aclass)
    else (aclass :: predefined_jksuperclasses(sus.head))}

  //jk-class and jk-interface declarations together
  def all_jkclasses(tds: List[Jktypedeclaration]) : List[Expr]  =
    remove_duplicates(jktdnames(tds).filterNot(is_predefined_jkclass(_)))

  def is_jktdnameand(e: Expr, tds: List[Jktypedeclaration]) : Boolean =
    is_predefined_jkclass(e) || jktdnames(tds).contains(e)
  def get_jkclass_fail(class_ty: Expr, tds: List[Jktypedeclaration]) : Jktypedeclaration = {
    val aclass = classname_of_type_erasure(class_ty)
    find((td: Jktypedeclaration) =>
      (td.jkclassdeclarationp || td.jkinnerclassdeclarationp || td.jklocalclassdeclarationp
        || td.jkanonclassdeclarationp || td.jkinterfacedeclarationp || td.jkinnerinterfacedeclarationp
        || td.jklocalinterfacedeclarationp) && aclass == jktdname(td), tds) }
  def get_jkclass(aclass: Expr, tds: List[Jktypedeclaration]) : Jktypedeclaration = {
      val throwp = true
      if(throwp){
           orl(get_jkclass_fail(aclass, tds),
               kivthrow(lformat("get-jkclass: Can't find class ~A in the type declarations.~%~A~%Classes are:~%~A",
                 jkclassname_name(classname_of_type_erasure(aclass)),printstacktrace,jktdnames(tds))))}
      else get_jkclass_fail(aclass, tds)}

  def jksuperclass(aclass: Expr, tds: List[Jktypedeclaration]) : Expr = {
    val c_def = get_jkclass(aclass, tds)
    val sus = if(c_def.jkclassdeclarationp || c_def.jkinnerclassdeclarationp
                 || c_def.jklocalclassdeclarationp || c_def.jkanonclassdeclarationp) c_def.jkclasssupers
              else Nil
    if(sus.length>1) print_warning_fail(lformat("Class ~A has several superclasses ~A",aclass,sus))
    if(sus.isEmpty) javafct.object_classname
    else classname_of_type_erasure(sus.head)}

  def jksuperclasses_rec(aclass: Expr, li : List[Expr], tds: List[Jktypedeclaration]) : List[Expr] =
    if(li.contains(aclass)) kivthrow(lformat("jksuperclasses: Hierarchy is cyclic! ~A" , li))
    else if(is_predefined_jkclass(aclass)) li ::: predefined_jksuperclasses(aclass)
    else jksuperclasses_rec(jksuperclass(aclass, tds), li :+ aclass, tds)

  def jksuperclasses(aclass: Expr, tds: List[Jktypedeclaration]) : List[Expr] =
    jksuperclasses_rec(aclass, Nil, tds)

  def jkallsupers_class(aclass: Expr, tds: List[Jktypedeclaration]) : List[Expr] = {
    val c_def = get_jkclass(aclass, tds)
    val supers: List[Expr] =
      if(c_def.jkclassdeclarationp || c_def.jkinnerclassdeclarationp
         || c_def.jklocalclassdeclarationp || c_def.jkanonclassdeclarationp)
        (c_def.jkclasssupers ::: c_def.jkclassimplements).map(classname_of_type_erasure)
      else c_def.jkextendsinterfaces.map(classname_of_type_erasure)
    //Every class implicitly extends also the object class
    if(supers.isEmpty) List(javafct.object_classname) else supers
  }

  def jkallsupers_rec(classes: List[Expr], li : List[Expr], tds: List[Jktypedeclaration]) : List[Expr] =
    if(classes.isEmpty) li
    else if (li.contains(classes.head)) jkallsupers_rec(classes.tail, li, tds)
    else if(is_predefined_jkclass(classes.head))
      jkallsupers_rec(classes.tail, li ::: predefined_jksuperclasses(classes.head), tds)
    else {
      val list = jkallsupers_class(classes.head, tds)
      jkallsupers_rec(list ::: classes.tail, li :+ classes.head, tds)}

  def jkallsupers(aclass: Expr, tds:List[Jktypedeclaration]) : List[Expr] =
    remove_duplicates[Expr](jkallsupers_rec(List(aclass),Nil,tds))

  def immediate_jksubclasses(cla_ty: Expr, tds: List[Jktypedeclaration]) : List[Expr]= {
    val cla = classname_of_type_erasure(cla_ty)
    mapremove((td: Jktypedeclaration) => {
      val sus =
        if(td.jkclassdeclarationp || td.jkinnerclassdeclarationp
           || td.jklocalclassdeclarationp || td.jkanonclassdeclarationp){
          //Every class implicitly extends the object class
          //unless it extends another class explicitly.
          val sus_or_obj = if(td.jkclasssupers.isEmpty) List(javafct.object_classname) else td.jkclasssupers
          (sus_or_obj ::: td.jkclassimplements).map(classname_of_type_erasure)}
        else if(td.jkinterfacedeclarationp || td.jkinnerinterfacedeclarationp || td.jklocalinterfacedeclarationp)
          td.jkextendsinterfaces.map(classname_of_type_erasure)
        //junk type declarations are skipped
        else if(is_junkjktd(td)) fail
        else kivthrow(lformat("immediate-jksubclasses: Unknown type declaration~%~A",td))
      if(sus.contains(cla)) jktdname(td) else fail}, tds)}

  def immediate_jksubclasses_list(clas: List[Expr], tds: List[Jktypedeclaration]) : List[Expr] = {
    mk_union(clas.map({(c) => immediate_jksubclasses(c, tds)}))
  }

  def jksubclasses(aclass: Expr, tds: List[Jktypedeclaration]) : List[Expr] = {
    val alist = mapremove((td: Jktypedeclaration) =>
      if(td.jkclassdeclarationp || td.jkinnerclassdeclarationp
         || td.jklocalclassdeclarationp || td.jkanonclassdeclarationp){
        val sus_or_obj = if(td.jkclasssupers.isEmpty) List(javafct.object_classname) else td.jkclasssupers
        (classname_of_type_erasure(td.jkclassname), (sus_or_obj ::: td.jkclassimplements).map(classname_of_type_erasure))}
      else if(td.jkinterfacedeclarationp || td.jkinnerinterfacedeclarationp || td.jklocalinterfacedeclarationp)
        (classname_of_type_erasure(td.jkinterfacename), td.jkextendsinterfaces.map(classname_of_type_erasure))
      else if(is_junkjktd(td)) fail
      else kivthrow(lformat("jksubclasses: Unknown type declaration~%~A",td)), tds)
    val start_list =
      if(is_predefined_jkclass(aclass)) predefined_jksubclasses(aclass)
      else if(fsts(alist).contains(aclass)) List[Expr](aclass) else Nil
    if(start_list.isEmpty) Nil else transusersof(start_list,alist);
  }

  //Predicates to describe the dynamic type changes and subtype assumptions.
  //asg-compatible: the dynamic type of r must be a subtype of the erasure of ty.
  def asg_compatible_fma[A](r: Expr, ty: Jktype, s: Expr, tds: A) : Expr = {
    val ty1 = type_lookup(r,s)
    val ty2 = javafct.type_erasure(ty.expr)
    mkfctterm(jop("≤",List("javatype","javatype","bool")), List(ty1,ty2))
  }
  //For each class c: the class of the type is c and the subtype relation holds
  //with respect to the subclasses (or supertypes) of c.
  def arasgcases_with_subclasses[A <: Any](allcs: List[Expr], rh_ty: Expr, lh_ty: Expr, s: A, tds: List[Jktypedeclaration]) : List[Expr] = {
    allcs.map({ (c) =>
      val subs = jksubclasses(c, tds)
      val subts = set2jk(subs,jop("∅",List("classnameset")),jop("++",List("classnameset","classname","classnameset")))
      val ety = mkfctterm(jop(".jtclass",List("javatype","classname")), List(lh_ty))
      val phi1 = mkeq(ety,c)
      val phi2 = mkfctterm(jop("is_subtype",List("javatype","javatype","classnameset","bool")),List(rh_ty, lh_ty, subts))
      mkcon(phi1,phi2) })}
  def arasgcases[A <: Any](allcs: List[Expr], rh_ty: Expr, lh_ty: Expr, s: A,tds: List[Jktypedeclaration]) : List[Expr] = {
    allcs.map({ (c) =>
      val sups = jkallsupers(c, tds)
      val supts = lister2jk(sups,jop("[]",List("classnames")), jop("'",List("classname","classnames")), jop("+", List("classnames","classnames","classnames")))
      val ety = mkfctterm(jop(".jtclass",List("javatype","classname")), List(rh_ty))
      val phi1 = mkeq(ety,c)
      val phi2 = mkfctterm(jop("is_subtype",List("javatype","classnames","javatype","bool")),List(rh_ty, supts, lh_ty))
      mkcon(phi1,phi2)})}

  def arrayasgcomp_fma[A <: Any](rh_side: Expr, array_ref: Expr, s: Expr, tds: A) : List[Expr] = {
    val arty = type_lookup(array_ref,s)
    val ty = mkfctterm(jop(".type",List("javatype","javatype")),List(arty))
    val rh_sy = rh_side.sort.sortsym
    val refp = Sym("reference") == rh_sy
    if(refp){
      //ty3 is the dynamic type of the value that will be written
      val ty3 = type_lookup(rh_side,s)
      var res = mkfctterm(jop("≤",List("javatype","javatype","bool")), List(ty3,ty))
      res = mkdis(mkeq(rh_side,jvmref),res)
      List(res)}
    else Nil}
}
