package kiv.kodkod.revised

import kiv.basic.Typeerror
import kiv.expr._
import kiv.lemmabase.Lemmainfo
import kiv.signature.globalsig
import kodkod.ast._

class FunDef2kodkod(opMap : Map[Op, Relation], sortMap : Map[Sort, Relation],
		    varMap : Map[Xov, Variable], numMap : Map[Numint, Relation]) {

    /**
     * Needs a non-empty typelist, because functionalAxiom reduces the argument declarations with
     * reduceLeft.
     */
    def fun2kodkod(op : Op, linfos : List[Lemmainfo]) : Formula = op.typ match {
	case Funtype(typelist, typ) if typ != globalsig.bool_sort => {
	    // var decls für die argument/result-variablen
	    val (argVars, argDeclList) = List.range(0, typelist.length).map(i => {
		val v = Variable.unary("$x" + i)
		val decl = v.oneOf(sortMap(typelist(i).asInstanceOf[Sort]))
		(v, decl) }).unzip
	    val resVar = Variable.unary("$y")
	    val resDecl = resVar.oneOf(sortMap(typ.asInstanceOf[Sort]))

	    // relation für op
	    val opRel = opMap(op)

	    // R.h.s. des <=>
	    val xyProd = (argVars:::List(resVar)).reduceLeft[Expression](_ product _)
	    val xyDecls = (resDecl :: argDeclList).reduceLeft[Decls](_ and _)
	    val ors = List.range(0, linfos.length).map(i => {
		// das ist goal für das spec.-lemma
		val lgoal = linfos(i).lemmagoal
		val lseq = lgoal.goalseq
		val ant = lseq.ant
		val succ = lseq.suc
		val antFmas = ant.fmalist1
		val succFmas = succ.fmalist1

		// succ.Fmas enthält genau 1 Eintrag, der eine GDV oder
		// eine Implikation mit GDV rechts ist
		val main_fma = succFmas.head
		val main_eq = if(main_fma.impp) main_fma.fma2 else main_fma
		val term_list = main_eq.term1.termlist
		val t_var = main_eq.term2

		// Vorbedingg.: die linke Seite von succ.Fmas - also der
		// Vorbedingungsteil der Implikation - plus alle Formeln aus
		// ant.Fmas
		val precond_fmas = if(main_fma.impp) main_fma.fma1::antFmas else antFmas
		val precond = kodkodPrecond(precond_fmas)
		// das x \in intset
		val t2k = new Term2kodkod(opMap, varMap, sortMap, numMap)
		// zip stops at the shorter list, and reduceLeft needs at least one argument term.
		val xarg = term_list.zip(argVars).map({
		    case (arg, x) => {
			val (resv_l, fma_l) = t2k.term_to_kodkod(arg)
			// Skips conjoining a trivial TRUE side condition.
			if(fma_l == Formula.TRUE) x eq resv_l
			else (x eq resv_l) and fma_l
		    }}).reduceLeft(_ and _)
		val (resv_r, fma_r) = t2k.term_to_kodkod(t_var)
		// das y \in int
		val yarg = if(fma_r == Formula.TRUE) resVar eq resv_r
		else (resVar eq resv_r) and fma_r
		// die Deklarationen für die in term freien variablen
		val kivXovs = (t_var.free:::term_list.map(_.free).flatten).distinct
		val kivDeclL = kivXovs.map(xov => {
		    val v = varMap(xov)
		    v oneOf sortMap(xov.sort.asInstanceOf[Sort])})
		// null means "no declarations"; ForAll and ForSome then return the formula unquantified.
		val kivDecls = if(kivDeclL.isEmpty) null else kivDeclL.reduceLeft[Decls](_ and _)
		val freshDecls = if(t2k.declList.isEmpty) null else t2k.declList.reduceLeft(_ and _)
		val decls = if(kivDecls != null && freshDecls != null) kivDecls and freshDecls
		else if(kivDecls == null) if(freshDecls == null) null else freshDecls
		else kivDecls

		// x \in intset and y \in int and kodkodPrecond
		val inter = if(precond == Formula.TRUE) xarg and yarg
		else precond and  xarg and yarg
		ForSome(decls, inter)
		})
	      val or_fma = ors.reduceLeft(_ or _)
	      // The iff makes the relation exactly the tuples some lemma produces. For two arguments
	      // the tuple is ($x0, $x1, $y). The functional axiom adds at most one result per argument
	      // tuple.
	      functionalAxiom(op) and ForAll(xyDecls, (xyProd in opRel) iff or_fma)
	  }
	case Funtype(_,_) => throw new Typeerror(List(op + " is a predicate."))
	case t => throw new Typeerror(List(t + " is not a funtype."))
    }

    def kodkodPrecond(ant_fma : List[Expr]) : Formula = {
	val preconds = ant_fma.map(new Fma2Kodkod(opMap, varMap, sortMap, numMap).fma2Kodkod(_, false))
	// With no antecedent formulas the precondition is TRUE, and callers drop it from the
	// conjunction.
	if(Nil==preconds) Formula.TRUE
	else preconds.reduceLeft(_ and _)
    }
	
    def pred2kodkod(op : Op, lemmainfo : Lemmainfo) : Formula = op.typ match {
	case Funtype(typelist, typ) if typ == globalsig.bool_sort => {
	    // Relation für das Prädikat
	    val prdRel = opMap(op)
	    // Spezifikationsaxiom für op/"pr"
	    val lgoal = lemmainfo.lemmagoal
	    val lseq = lgoal.goalseq
	    val ant = lseq.ant
	    val succ = lseq.suc

	    val antFmas = ant.fmalist1
	    val succFmas = succ.fmalist1
	    val precond = kodkodPrecond(antFmas)

	    // Die Prädikatenfla in succ ist von der Form "pr t1 ... tn xov",
	    // wobei die ti Terme und xov ein einfache KIV-Variable sind
	    val fma = succFmas.head
	    val left_expr = fma.termlist.head
	    val rightExpr = fma.termlist.tail.head
	    val opTermList = left_expr.termlist
	    // declarations of the form $Zi: sort(typlist(i))
	    val (freshVars, freshDecls) = List.range(0, typelist.length).map(i => {
		val v = Variable.unary("$Z" + i)
		val d = v oneOf sortMap(typelist(i).asInstanceOf[Sort])
		(v,d) }).unzip
	    // One translator per argument term; each one's fresh declarations are collected and bound
	    // by the existential.
	    val (rightFma, t2kDecls) = List.range(0, opTermList.length).map(i => {
		// opTerm[freshVari/opTermVari]
		val t2k = new Term2kodkod(opMap, varMap, sortMap, numMap)
		val (term, fma) = t2k.term_to_kodkod(opTermList(i))
		val t2kFma = if(fma == Formula.TRUE) freshVars(i) eq term
		else (freshVars(i) eq term) and fma
		(t2kFma, t2k.declList) }).unzip
	    val right = rightFma.reduceLeft(_ and _)
	    // Die Deklarationen der freien Xovs der Formel und den zu ihren
	    // Sorten gehörenden kodkod-variablen
	    val freeXovs = fma.free
	    val (freeVars, freeDeclList) = freeXovs.map(xov => {
		val v = varMap(xov)
		val decl = v oneOf sortMap(xov.sort.asInstanceOf[Sort])
		(v, decl) }).unzip
	    val declList = freeDeclList ::: t2kDecls.flatten
	    val rightDecls = if(declList.isEmpty) null else declList.reduceLeft(_ and _)
	    val fmaR = new Fma2Kodkod(opMap, varMap, sortMap, numMap).fma2Kodkod(rightExpr,false)
	    val rightquantified = if(precond == Formula.TRUE) ForSome(rightDecls, right and fmaR)
	    else ForSome(rightDecls, right and fmaR and precond)

	    // linke Seite der '<=>'-Formel
	    val left = freshVars.reduceLeft[Expression](_ product _)
	    val opDecls = freshDecls.reduceLeft[Decls](_ and _)
	    // das fertige pred2kodkod
	    ForAll(opDecls, (left in prdRel) iff rightquantified)
	}
	case Funtype(_,_) => throw new Typeerror(List(op + " is a not a predicate."))
	case t => throw new Typeerror(List(t + " is not a funtype."))
    }



    def functionalAxiom(op : Op) : Formula = op.typ match {
	// Predicates get no uniqueness constraint.
	case Funtype(_, typ) if typ == globalsig.bool_sort => Formula.TRUE
	case Funtype(typelist, typ) => {
	    // declarations of the form $xi: sort(typlist(i))
	    val (argVars, argDeclList) = List.range(0, typelist.length).map(i => {
		val v = Variable.unary("$x" + i)
		val decl = v.oneOf(sortMap(typelist(i).asInstanceOf[Sort]))
		(v, decl) }).unzip
	    val argDecls = argDeclList.reduceLeft[Decls](_ and _)
	    
	    // (x1,...,xn)
	    val argProd = argVars.reduceLeft[Expression](_ product _)
	    val opRel = opMap(op)
	    val yTypeRel = sortMap(typ.asInstanceOf[Sort])

	    val y1 = Variable.unary("$y1")
	    val y2 = Variable.unary("$y2")
	    val decls = argDecls and y1.oneOf(yTypeRel) and y2.oneOf(yTypeRel)
	    // (x1,...,xn,y1) \in op && (x1,...,xn,y2) \in op
	    val fma = ((argProd product y1) in opRel) and ((argProd product y2) in opRel)
	    
	    // This only forbids two different results; it does not require a result to exist.
	    ForAll(decls,fma implies (y1 eq y2))
	}
	// op ist eine Konstante typ
	case typ => {
	    val constRel = opMap(op)
	    val typeRel = sortMap(typ.asInstanceOf[Sort])
	    val x = Variable.unary("$x")
	    val y = Variable.unary("$y")
	    val decls = (x oneOf typeRel) and (y oneOf typeRel)
	    val fma = (x in constRel) and (y in constRel)
	    ForAll(decls, fma implies (x eq y)) }
    }

    def ForAll(decls : Decls, fma : Formula) : Formula =
	if(decls==null) {
	    fma
	} else {
	    fma forAll decls
	}

    def ForSome(decls : Decls, fma : Formula) : Formula =
	if(decls==null) {
	    fma
	} else {
	    fma `forSome` decls
	}

}
