package kiv.kodkod

import kodkod.ast._
import scala.collection.JavaConversions._
import kodkod.instance._
import kiv.spec.Gen
import kiv.signature.globalsig
import kiv.expr._
import kiv.parser.scalaparser
import kiv.kodkod.obsolete.Term2Kodkod._
import kiv.printer.prettyprint
import kiv.kodkod.revised._
import scala.util.control.Breaks._

class NonfreeDataType(ty: Type, sp: Specification) extends GenDataType(ty, sp) {

  // Registers this instance under its type before any constraint is built in the constructor body
  // below.
  sp.datatypes += (ty -> this)
  
  var cons : Map[Op,Relation] = Map() // axiomatized constructors
  
  var auxops : List[Op] = List()
  
  /**
   * Parsed from text and cast to Op. getBiggerDef reads sp.relMap(sizeop) with Map.apply, so a
   * relation for it must be bound before that call or NoSuchElementException is thrown.
   */
  val sizeop = scalaparser.parse_expr("# : " + ty.sortsym.symstring + " -> nat").asInstanceOf[Op]
  
  /**
   * Original constructor relations replaced by changeRelMap; restoreRelMap puts them back from
   * this list.
   */
  var storedR : List[(Op,Relation)] = List()
  
  val vartable = new Vartable()
  
  var freshvars : List[String] = List()
  var opvars : List[String] = List()
  var varMap : Map[Xov,String] = Map()
  var y_elim : Expr = null
  var fmas : Formula = null
  
  /**
   * Per-type counter for fresh variables: the first one of a type gets index 0, the next 1, and so
   * on.
   */
  var newVarsIdx : Map[Type,Int] = Map()

  var newVars : Map[String,Variable] = Map()
  
  val gen : Gen = sp.gens(ty.sortsym.symstring)

  val consts = gen.genconstlist
  // Each generator constant becomes a unary relation under its translated name and has no
  // selectors.
  consts.map(expr => {
    val f = NameMap.translate(expr.opsym.symstring)
    val r = Relation.unary(f)
    cMap += (r -> List())
  })
      
  val funs = gen.genfctlist
  var n = 1

  // ---- CONSTRUCTORS
  for(op <- funs){
    sp.getRelation(op.asInstanceOf[Op])
    
    // Names are "C" + sort + n and selectors add "S" + k, e.g. sort list gives "Clist1",
    // "Clist1S1", "Clist1S2". n advances once per constructor.
    val cname = "C" + ty.sortsym.symstring + n
    val r2 = Relation.unary(cname)
    
    // add the successor type (arities of the selectors)
    var sl = List[Relation]()
    val tyl = op.typ.typelist
    var k = 1
    for(t <- tyl){
      val s = Relation.binary(r2.name + "S" + k)
      sl = sl :+ s
      // The argument type recorded here is later used by setSelBounds to bound the selector's
      // second column.
      sMap += (s -> t)
      k = k+1
    }
      
      // Called once per constructor, with its full selector list.
      val df = computeNewConstructorDef(cname,op.asInstanceOf[Op],sl)
      sp.constraints = sp.constraints :+ df
      
      val bigger = getBiggerDef(op.asInstanceOf[Op])
      sp.constraints = sp.constraints :+ bigger
      
      // add the new constructor relation and its selectors to cMap
      cMap += (r2 -> sl)
      
      n = n+1
  }
    
    initCS
    
    // get the extensions(specification) of the type (this can differ for different types)
    val ext = sp.extensions(ty.sortsym.symstring)
    
    // ---- AXIOMS
    processExtension(ext)
  
  // main method to add all needed kodkod constraints for a specification extension
  def processExtension(e:Expr) = {
        // Order matters: the definitions of the old constructors are built while relMap still
        // holds their original relations. Only after that are the aux ops redefined against the
        // non-free relations.
        computeAuxOps(e)
        cons.keySet.foreach { op => {
            val df = computeOldConsDef(op,e)
            sp.constraints = sp.constraints :+ df
        }}
        changeRelMap
        auxops.foreach(op => redefineAuxOp(op))
        redefineAuxOp(sizeop)
        restoreRelMap
        
  }
  
  /**
   * Temporarily binds each axiomatized constructor op to its relation in cons. restoreRelMap must
   * follow, or later translations keep using the non-free relations.
   */
  def changeRelMap = {
      cons.keySet.foreach(op => {
        // Map.apply: op must already have a relation in relMap, or this throws.
        val r = sp.relMap(op)
        storedR = storedR :+ (op,r)
        // remove the standard binding of the old constructor
        sp.relMap -= op
        // update the op hash-map by binding op to the non-free datatype relation
        val newr = cons(op)
        sp.relMap += (op -> newr)
      })    
  }
  
  def restoreRelMap = {
      for(r <- storedR){
          sp.relMap -= r._1
          sp.relMap += (r._1 -> r._2)
      }
  }
  
  // get all occurring aux-operations which are not defined during the construction of the NFDT
  def computeAuxOps(e:Expr) : Unit = {
    // Variables contribute no operation. Recursion descends only through connectives and equality,
    // and for a quantifier it looks only at the top function of its body.
    if(e.xovp) return
    val op = if(e.allp || e.exp) e.fma.fct else e.fct
    
    if(op.equivp || op.impp || op.conp || op.disp || op.negp || op.eqp){
       val tl = if(e.allp || e.exp) e.fma.termlist else e.termlist
       for(t <- tl){
           computeAuxOps(t)
       }
    }
    else {
      val rty = op.typ.typ
         if(rty.sortsym.symstring == ty.sortsym.symstring){
             sp.getRelation(op.asInstanceOf[Op])
             if(!auxops.contains(op.asInstanceOf[Op])) auxops = auxops :+ op.asInstanceOf[Op]
             return
         }
         val tyl = op.typ.typelist
         for(t <- tyl){
            if(t.sortsym.symstring == ty.sortsym.symstring){
              sp.getRelation(op.asInstanceOf[Op])
              if(!auxops.contains(op.asInstanceOf[Op])) auxops = auxops :+ op.asInstanceOf[Op]
            return
         }
         
      }
    }
  }
  
  // add the axioms defining the aux-op
  def redefineAuxOp(op: Op) : Unit = {
    op.rwsym.symstring
    // Function definitions take precedence over predicate definitions. The entry is removed even
    // when building the definition failed, so each op is added at most once, and a later call for
    // it reports not found.
    if(sp.FlemmaMap.contains(op)){
        val opdef = sp.FlemmaMap(op)
        try{
            val defi = Constraint.computeFunctionDefinition(sp,op,opdef)
            sp.constraints = sp.constraints :+ defi
            println("   operation added: " + NameMap.translate(prettyprint.pp(opdef)))
        } catch {
            case e: Exception => println("ERROR: failed adding operation "+prettyprint.pp(opdef)+".")
        }
        sp.FlemmaMap -= op
    }
    else if(sp.PlemmaMap.contains(op)){
        val opdef = sp.PlemmaMap(op)
        try{
            val defi = Constraint.computePredicateDefinition(sp,op,opdef)
            sp.constraints = sp.constraints :+ defi
            System.out.println("   operation added: " + prettyprint.pp(op))
        } catch {
            case e: Exception => println("ERROR: failed adding operation "+prettyprint.pp(op)+".")
        }
        sp.PlemmaMap -= op
    }
    else {
        println("ERROR: non free data type aux operation not found.")
    }
  }
  
  // Axiomatize new Constructor
  def computeNewConstructorDef(cname:String,op:Op,sl:List[Relation]) : Formula = {
    var ret : Formula = null
    
    // Side effects: each call appends op to sp.regularops and rebinds cons(op) to a new relation.
    sp.regularops = sp.regularops :+ op
    
    // get sorts of constructors
    val operands = op.sortlist
    
    // get new Constructor relation
    val opR = Relation.nary(cname,operands.size + 1)
    cons = cons + (op -> opR)
    
    // compute a list of fresh variables for each input value
    var vars  : Map[String,Variable] = Map()
    var vars_type  : Map[String,String] = Map()
    var opvars : List[String] = List()
    var arity = 0
    // add variables for input sorts
    val tl = op.typ.typelist
    val ty = op.typ.typ
       val tys = ty.sortsym.symstring
    for(i <- tl){
       val typ = i.sortsym.symstring
       // Arguments are named "$x0" .. "$x(n-1)" and the result "$y". computeOldConsDef and the
       // varMap bindings use the same names.
       val x_s = "$x" + arity
       val x = Variable.unary(x_s)
       vars = vars + (x_s -> x)
       opvars = opvars :+ x_s
       vars_type = vars_type + (x_s -> typ)
       arity += 1
    }
    // add variable for output sort
    arity = arity+1
    var y : Variable = Variable.unary("$y")
    vars = vars + ("$y" -> y)
    opvars = opvars :+ "$y"
    vars_type = vars_type + ("$y$" -> tys)
    
    var f1 = null
    ret = null
    // compute the cartesian product of X1 ... Xn for the function call
    // X1 * X2 * ... * Xn
    var XYdecls : Decls = null
    var xprod : Expression = null
    var ctr = 0
    for(i <- opvars){
        val v = vars(i)
        val v_type = if(ctr < tl.size) tl(ctr) else ty
        val typ = if(v_type == ty) typeRel else sp.getDataType(v_type).typeRel
        XYdecls = if(XYdecls == null) v oneOf typ else XYdecls and (v oneOf typ)
        xprod = if(xprod == null) v else xprod product v
        ctr = ctr + 1
    }
       
    var sels : Formula = null

       // add formula $y.sel = $x_i && $y.sel2 = $x_j ...
       for((sel, j) <- sl.zipWithIndex){
         val x = vars("$x"+j)
         y = vars("$y")
         sels = if(sels == null)
             y product x in sel else (sels and (y product x in sel))
       }

    // add xprod in cname <=> fma(sels)
    ret = (((xprod in opR) iff sels) forAll XYdecls)
    
    return ret
  } 
    
    // For every tuple of r, the size of the first operand of the type ty is strictly smaller than
    // the size of the result. For example, y = c(a, l) requires #l < #y.
    def getBiggerDef(op:Op) : Formula = {
        var ret : Formula = null
        
        val operands = op.sortlist
        
        val r = cons(op)
        val sizef = sp.relMap(sizeop)
        // The relation for "<" on nat must already be in relMap, or Map.apply throws.
        val lt = sp.relMap(scalaparser.parse_expr("< : nat x nat -> bool").asInstanceOf[Op])
        
        var XYdecls : Decls = null;
        var xprod : Expression = null;
        val yv = Variable.unary("$y")
        var y0 : Variable = null
        // n1 and n2 are existentially bound over the nat type relation.
        var n1 = Variable.unary("n1")
        var n2 = Variable.unary("n2")
        var i = 0;
        for(typv <- operands){
          val typ = operands(i)
          val xv = Variable.unary("$x" + i)
          if(typ == ty && y0 == null) y0 = xv
          val d = sp.getDataType(typ)
          XYdecls = if(XYdecls == null) xv oneOf d.typeRel else (XYdecls and (xv oneOf d.typeRel))
          xprod = if(xprod == null) xv else (xprod product xv)
          i = i + 1
        }
        if(y0 == null) return Formula.TRUE
        XYdecls = XYdecls and (yv oneOf typeRel)
        xprod = xprod product yv
        
        val natR = sp.getDataType(globalsig.nat_sort).typeRel
        
        var f1 : Formula = y0 product n1 in sizef and (yv product n2 in sizef)
        f1 = f1 and (n1 product n2 in lt)
        f1 = f1 `forSome` ((n1 oneOf natR) and (n2 oneOf natR))
        ret = xprod in r implies f1
        ret = ret forAll XYdecls
        return ret
        
    }
  
  // compute the definition of the constructor op from the extension axiom e
  def computeOldConsDef(op:Op,e:Expr) : Formula = {
    var ret : Formula = null;
    // e must have two terms. The left one holds the variable first and the term to be eliminated
    // second; the right one holds the defining formula.
    val left = e.termlist.head
    val right = e.termlist.tail.head.fma
    val cr = sp.getRelation(op)
    
    val operands = op.typ.typelist;
    
    y_elim = left.termlist.tail.head
    val y_s = left.termlist.head.xovsym.symstring
    val yv = vartable.put_or_getKodkodVariable(y_s, ty)
    opvars = opvars :+ y_s
    
    val f1 = new FunDef2kodkod(sp).FunctionalAxiom(sp,op)
    
    // One variable per operand sort, registered with that sort in vartable.
    val varlist = for(i <- List.range(0, operands.length)) yield {
      val x_s = "$x" + i
      opvars = opvars :+ x_s
      vartable.put_or_getKodkodVariable(x_s,operands(i))
    }
    
    var XYdecls : Decls = sp.generateDecls(varlist :+ yv,vartable)
    
    // Tuple order is the operands first and the result last.
    var xprod : Expression = (varlist :+ yv).reduceLeft[Expression]( _ product _ )
    
    // compute right side of implication
    var main = computeFormula(right)
    
    // fmas holds the membership constraints created by computeExpr for subterms, so they guard the
    // translated body.
    if(fmas!=null){
      main = fmas implies main
    }
    
    // quantify the variables which have been created by computeFormula
    val Zdecls = sp.generateDecls(vartable.vars.filterKeys(key => !opvars.contains(key)).values.toList,vartable)
    
    if(Zdecls != null){
      main = ForAll(Zdecls,main)
    }
    
    ret = ForAll(XYdecls,(xprod in cr) iff main) and (f1)
    
    return ret
  }
  
  // compute the body of the representation 
  def computeFormula(fm:Expr) : Formula = {
	  var ret : Formula= null;
    val fct = fm.fct
    val tl = fm.termlist
    val typ = fm.typ
    
    // A predicate is a boolean formula that is neither a connective nor an equation.
    val predicate = (typ == globalsig.bool_sort && !fm.negp &&
        !fm.eqp && !fm.disp && !fm.conp && !fm.impp && !fm.equivp)
    
    // special case for predicates
    if(predicate){
      if(auxops.contains(fct)){
	       // check if the function has an argument which is the z that will be replaced by the constructor
	    var to_be_replaced = false
        // The predicate is unfolded through its definition only when one of its arguments is
        // exactly y_elim.
        breakable{
          for(t <- tl){
             if(t.xovp){
               if(t == y_elim){
                 to_be_replaced = true
                 break
               }
             }
          }
        }
	    if(to_be_replaced){
	      ret = getPredicate(fct.asInstanceOf[Op])
	      return ret
	    }
      }
    }
    
    // treat the case that the function can be replaced on its own
    // check if it is an equation and one side is $z_i.auxop(params) and the auxop contains z_i in its datatype (this simulates a selector)
    
    var fml = List[Formula]()
    var vl = List[Expression]()
    
    // An equation with an aux op applied to y_elim on either side is replaced by the defining
    // cases of that function.
    if(fm.eqp){
        val t1 = fm.term1
        val t2 = fm.term2
        
        if(t1.app){
            val op = t1.fct
            if(auxops.contains(op) && op.sortlist.contains(ty)){
               val operands = op.sortlist
               val m = operands.indexOf(ty)
               val e = t1.termlist(m)
               if(e.xovp && e == y_elim){
                   ret = getFunction(op.asInstanceOf[Op],fm.termlist.tail.head)
                   return ret
               }
            }
        }
        
        if(t2.app){
            val op = t2.fct
            op.rwsym.symstring
            if(auxops.contains(op) && op.sortlist.contains(ty)){
               val operands = op.sortlist
               val m = operands.indexOf(ty)
               val e = t2.termlist(m)
               if(e.xovp && e == y_elim){
                   ret = getFunction(op.asInstanceOf[Op],fm.termlist.head)
                   return ret
               }
            }
        }
        
    }
      
    // compute the parameters of the expression
    for(t <- tl){

      // special case for equality and predicates
      if(fm.eqp || predicate) vl = vl :+ computeExpr(t) // add it to the set of variables VARS
      else fml = fml :+ computeFormula(t) // compute the subformulas and parameters first
      
    }
    
    // Connectives expect exactly two subformulas, and negation expects one.
    if(fm.impp)
    	ret =  fml(0) implies fml(1)
    else if(fm.equivp)
    	ret = fml(0) iff fml(1)
    else if(fm.conp)
    	ret = fml(0) and fml(1)
    else if(fm.disp)
    	ret = fml(0) or fml(1)
    else if(fm.negp)
    	ret = fml(0).not
    else if(fm.eqp){

      ret = vl(0) eq vl(1)
    } 
    else if(predicate){
      // compute the cartesian product of z1 ... zn for the function call
      // z1 * z2 * ... * zn
      var zprod : Expression = null
      var i =0;
      for(z <- vl){
        zprod = if(zprod == null) vl(i) else zprod product vl(i)
        i = i+1
      }
      val f_r = sp.getRelation(fct.asInstanceOf[Op])
      
      ret = zprod in f_r
    }
    else{
    	System.out.println("ERROR: formula not correctly handled.")
    }
    
    
    return ret
  }
  
  // compute all Z in a term left and recursively in its parameters. Add appropriate values to vars and VARS
  def computeExpr(expr:Expr) : Expression = {
    var ret : Expression = null;
    if(expr.app){
	    val fct = expr.fct.asInstanceOf[Op]
	    
	    // remember the operation if a new relation has been created for it
	    val size = sp.relMap.size
	    val r = sp.getRelation(fct)
	    val size0 = sp.relMap.size
	    if(size0 > size) sp.newops = sp.newops :+ fct
	    
	    val tl = expr.termlist
	    var vl = List[Expression]()
	    for(t <- tl){
	      val v = computeExpr(t)
	      vl = vl :+ v
	    }
	    
	    // compute the cartesian product of v1 ... vn for the function call
	    // v1 * v2 * ... * vn
	    var vars : Expression = null
	    var i = 0;
	    for(v <- vl){
	      vars = if(vars == null) vl(i) else vars product vl(i)
	      i = i + 1
	    }
	    
	    // create a new existentially quantified variable of Ztype
	    var newV : Variable = null
	    // Repeated occurrences of the same subterm share one existential variable.
	    if(vartable.exprMap.contains(expr)){
	      newV = vartable.exprMap(expr).asInstanceOf[Variable]
	    }
	    else{
	      newV = computeNewExvar(expr.fct.typ.typ)
	    }
	    vars = vars product newV
	    
	    val intermediate = vars in r
	    if(fmas == null) fmas = intermediate
	    else fmas = fmas and intermediate
	    ret = newV
	    vartable.exprMap += (expr -> newV)
    }
    else if(expr.xovp){
      // save the right variable name for later
      val xovstring = if(varMap.contains(expr.asInstanceOf[Xov])) varMap(expr.asInstanceOf[Xov]) else expr.xovsym.symstring
      val z_v = vartable.put_or_getKodkodVariable(xovstring, expr.typ)
      ret = z_v
    }
    else if(expr.opp){
      //get the right constructor from the sp
      var c_s = expr.opsym.symstring
      c_s = NameMap.translate(c_s)
      val dt = sp.getDataType(expr.typ).asInstanceOf[GenDataType]
      var c_r = dt.getConstructor(c_s)
      ret = c_r  
    }
    else if(expr.numintp){

      val intstring = expr.numint.toString()
      val intValue = expr.numint.intValue()
      
      val dt = sp.getDataType(globalsig.nat_sort).asInstanceOf[GenDataType]
      var constructor : Relation = null;
      // 0 uses the nat constructor "0". Any other value gets a unary relation named by its decimal
      // string, e.g. 3 gives "3". It is cached in sp.nat_consts, so each value gets one relation.
      if(intValue == 0) 
        constructor = dt.getConstructor("0")
      else if(sp.nat_consts.contains(intValue)){
        constructor = sp.nat_consts(intValue)
      }
        else {
          val r0 = Relation.unary(intstring)
          sp.nat_consts += (intValue -> r0)
          constructor = r0
        }
      
      ret  = constructor
        
    }
    else {
      System.out.println("ERROR: expression not crrectly handled.")
      ret = null
    }
   return ret
  }
  
  def computeNewExvar(typ:Type) : Variable = {
     val i = if(newVarsIdx.contains(typ)) (newVarsIdx(typ) + 1) else 0
     newVarsIdx += (typ -> i)
     
     // For a type t this yields "$Zt0", then "$Zt1", and so on.
     val exv = "$Z" + typ + i
     
     if(!newVars.contains(exv))
       newVars += (exv -> Variable.unary(exv))
     
     freshvars = freshvars :+ exv
     vartable.put_or_getKodkodVariable(exv, typ)
  } 
  
  def getPredicate(op:Op) : Formula = {
	  var ret : Formula = null
    val linfo = sp.PlemmaMap(op)
    val lgoal = linfo.lemmagoal
    val lseq = lgoal.goalseq
    val succ = lseq.suc
    val succ_fms = succ.fmalist1
    val fm = succ_fms.head
    
    val tl = fm.termlist
    val left = tl.head
    val right = tl.tail.head
    
    val operands = op.sortlist
    // check which side belongs to y = cons... part
    val k = operands.indexOf(ty)
    
    // get the axiom that belongs to the wanted value
    // only one axiom per pred
    val ltl = left.termlist
    val e = ltl(k)
    if(!cons.contains(e.fct.asInstanceOf[Op]))
        {System.out.print("ERROR: extension axiom, getting predicate.");return null}
    
    val xl = e.termlist
    var m = 0
    for(x <- xl){
      // generate a binding set between param x and xk
      varMap = varMap + (x.asInstanceOf[Xov] -> ("$x" + m))
      m = m +1
    }
    val store_y_elim = y_elim
    // y_elim is cleared while the definition body is translated so that the body is not unfolded
    // again, and it is restored afterwards.
    y_elim = null
    
    ret = computeFormula(right)
    
    y_elim = store_y_elim
    varMap = Map()
    
    return ret
  }
  
  def getFunction(op:Op,eq_left : Expr) : Formula = {
	  var ret : Formula = null
	  
	  
    // handle old terms and variables
    val store_terms = fmas
    val store_exprMap = vartable.exprMap
    vartable.exprMap = vartable.exprMap.empty
    fmas = null
    
    val linfos = sp.FlemmaMap(op)
    // Each lemma is one case. The result is the disjunction of all cases, each existentially
    // closed over its own fresh variables.
    for(i <- 0 until linfos.size)
    {
    	var or : Formula = null
	    val linfo = linfos(i)
	    val lgoal = linfo.lemmagoal
	    val lseq = lgoal.goalseq
	    val succ = lseq.suc
	    val succ_fms = succ.fmalist1
	    val fm = succ_fms.head
	    
	    val pre = fm.termlist.head
	    val value = fm.termlist.tail.head.termlist.tail.head
	    val cons = fm.termlist.tail.head.termlist.head
	    
	    val operands = op.sortlist
	    // check which side belongs to y = cons... part
	    val k = operands.indexOf(ty)
	    
	    // get the axiom that belongs to the wanted value
	    // only one axiom per fct
	    val ltl = cons.termlist
	    val e = ltl(k)
	    
	    val xl = e.termlist
	    for(m <- 0 until xl.size){
	      val xs = xl(m)
	      // generate a binding from param x to xk
	      varMap = varMap + (xs.asInstanceOf[Xov] -> ("$x" + m))
	    }
	    
	    val value_e = computeExpr(value)
	    val pre_f = computeFormula(pre)
	    
	    vartable.exprMap = vartable.exprMap.empty
	    opvars :+ freshvars
	    varMap = Map()
	    
	    
	    var left_e = computeExpr(eq_left)
	    
	    
	    or = pre_f
	    or = (or and (left_e eq value_e))
	    
	    if(fmas!=null){
	    	or = (fmas and or )
	    	fmas = null
	    }
	    
	    
	    var Zdecls : Decls = null
	    for(v <- freshvars){
	      val vv = vartable.vars(v)
	      val typ = sp.getDataType(vartable.vars_type(v)).typeRel
	      Zdecls = if(Zdecls == null) vv oneOf typ else Zdecls and (vv oneOf typ)
	    }
	    // Reset so the next case quantifies only its own variables.
	    freshvars = List()
	
	    if(Zdecls!=null) or = or `forSome` Zdecls
	    
	    ret = if(ret==null) or else (ret or or)
    }
    
    fmas = store_terms
    vartable.exprMap = store_exprMap
    
    return ret
  }
  
  // overrides
  
  override def setBounds(sp:Specification,f:TupleFactory,scope:Int){
    // Atoms are named sort + index, e.g. sort list with scope 3 gives list0 .. list2. These atoms
    // must exist in the universe in this order.
    typeRelBound = f.range(f.tuple(ty.sortsym.symstring+"0"), f.tuple(ty.sortsym.symstring+(scope-1)))
    for (i <- 0 until constructors.size){
      relationBoundsMap += (constructors(i) -> typeRelBound)
    }
  }
  
  override def setSelBounds(sp:Specification,f:TupleFactory,scope:Int){
      for(i <- 0 until selectors.size){
        val s = selectors(i)
        val t = sp.getDataType(sMap(s))
         val tb = t.typeRelBound 
         // Reads the argument type's typeRelBound, so that type's bounds must be set before this
         // runs.
         relationBoundsMap += (s -> (typeRelBound product tb))
         
      }
      
      for(op <- cons.keySet){
          val r = cons(op)
          op.sortlist
      }
  }
}
