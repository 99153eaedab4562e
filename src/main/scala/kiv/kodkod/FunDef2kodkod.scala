/*
 * Translates function and predicate definitions, given as lemma sequents, into Kodkod relational
 * formulas. fun2kodkod turns the lemmas that define an operation into one axiom: an
 * argument/result tuple lies in the operation's relation exactly when some lemma's precondition
 * and argument equations hold. Unless the operation's type is itself a sort, it also adds a
 * functionality axiom. pred2kodkod does the same for a single predicate lemma. All translation
 * within one instance shares its Vartable, so variables created by earlier calls stay visible in
 * later ones. The companion object loads a unit's specification and lemma base, gathers data sort
 * definitions, runs test translations and compacts Kodkod's printed output.
 */
package kiv.kodkod

import kiv.expr.{Expr, Op}
import kiv.fileio.file
import  kiv.lemmabase._
import kiv.kodkod.obsolete.Term2Kodkod
import kiv.kodkod.revised.Lemmabase2kodkod
import kiv.parser.scalaparser
import kiv.printer.prettyprint
import kiv.project.workonunit
import kiv.spec._
import kiv.util.primitive
import Term2Kodkod._
import kiv.kodkod.revised.Fma2Kodkod
import kodkod.util.nodes.PrettyPrinter


/**
 * Every method registers its variables in the single vartable field, so a name such as $x0 or $y
 * refers to the same entry on each call of one instance.
 */
class FunDef2kodkod(sp : Specification) {
  val vartable = new Vartable
  /*
  should generate a formula of the form
  ALL X: ALL y: (X,y):r_f iff precond(X) && (Ex Z: X=t1(Z) && y =t2(Z))

  or the input lemmas or the simpler formula

  ALL X: ALL y: (X,y): r_f iff  Ex Z: X=t1(Z) && y=t2(z)

  if the precondition is empty
   */

  def fun2kodkod(op: Op, linfos : List[Lemmainfo]) : kodkod.ast.Formula = {
    op.typ.typelist
    val argtypes= op.typ.typelist
    // One variable is made per argument type, named $x0, $x1 and so on; for (list,elem -> list)
    // this gives $x0 of list, $x1 of elem and, below, $y of list.
    val argvars = List.range(0, argtypes.length).map(i =>vartable.put_or_getKodkodVariable("$x"+i, argtypes(i)))
    val resvar = vartable.put_or_getKodkodVariable("$y", op.typ.typ)
    val opR = sp.getRelation(op)
    // A left fold of products builds the tuple $x0 -> … -> $y, which is tested for membership in
    // the operation's relation.
    val xyprod=(argvars :+ resvar).reduceLeft[kodkod.ast.Expression]((x,y)=>x.product(y))
    val XYdecls = sp.generateDecls(argvars++List(resvar))(vartable)
    // Each lemma contributes one disjunct: its precondition, equations between each $xi and the
    // translated argument, and an equation between $y and the translated right-hand side. linfos
    // must be non-empty, because reduceLeft needs at least one element.
    val ors = List.range(0, linfos.length).map(i =>
    {
      val lgoal= linfos(i).lemmagoal
      val lseq = lgoal.goalseq
      val ant = lseq.ant
      val succ = lseq.suc
      val ant_fms = ant.fmalist1
      val succ_fms = succ.fmalist1
      // Only the first succedent formula is used. If it is an implication, its conclusion is the
      // defining equation, and the left term of that equation supplies the arguments.
      val mainfma = succ_fms.head
      val maineq= if(mainfma.impp) mainfma.fma2 else mainfma
      val leftargs = maineq.term1.termlist
      val rightterm = maineq.term2
      /* if there is an implication we use the left side of the implication as a precondition, otherwise
      // we just ignore the rest of the succedent
       * */
      val precond = if(mainfma.impp) kodkodPrecond(mainfma.fma1::ant_fms) else kodkodPrecond(ant_fms)
      val t2k = new Term2Kodkod(sp)(vartable, null)
      // zip pairs arguments with $x variables by position and drops extras on either side. Each
      // translation yields a result expression plus a side formula that must also hold. The
      // operation needs at least one argument for this reduceLeft.
      val x_arg = (leftargs zip argvars).map({case (argi,xi)=> {
        val (resv,fma) = t2k.term_to_kodkod(argi)
        xi.eq(resv).and(fma)
      }}).reduceLeft((x,y)=>x.and(y))
      val (resv,fma)=t2k.term_to_kodkod(rightterm)
      val y_arg = resvar.eq(resv).and(fma)
      precond.and(x_arg).and(y_arg)
      }
      ).reduceLeft((x,y)=>x.or(y))
   // Every other variable now in vartable becomes existentially quantified. This includes
   // variables created by Term2Kodkod for lemma terms and by earlier calls on this instance.
   var declvars : List[kodkod.ast.Variable] = List()
   for((_, kodkodvar) <- vartable.vars){
      if(!(argvars contains kodkodvar) && kodkodvar != resvar) declvars = kodkodvar :: declvars
    }
   val Zdecls = sp.generateDecls(declvars)(vartable)

   // Zdecls is fixed before FunctionalAxiom adds its x0… variables to vartable, so those variables
   // are not captured in the existential block.
   if(op.typ.sortp) ForAll(XYdecls, xyprod.in(opR).iff(ForSome(Zdecls, ors)))
   else FunctionalAxiom(sp, op).and(ForAll(XYdecls, xyprod.in(opR).iff(ForSome(Zdecls, ors))))
  }

  /**
   * Conjoins the translations of all precondition formulas. An empty list yields TRUE, so callers
   * can always conjoin the result.
   */
  def kodkodPrecond(ant_fma :List[Expr]) : kodkod.ast.Formula = {
  val preconds =ant_fma.map(new Fma2Kodkod(null,null,null,null).fma2Kodkod(_, false))
    if(preconds==Nil) kodkod.ast.Formula.TRUE
    else preconds.reduceLeft(_.and(_))
  }


  /**
   * Mutates sp by appending op to its regular ops on every call, before the axiom is built.
   */
  def pred2kodkod (sp : Specification, op: Op, lemmainfo: Lemmainfo) : kodkod.ast.Formula = {
    val p_r = sp.getRelation(op)
    //the predicate symbol is added to the regular ops of the Specification
    sp.regularops = sp.regularops :+ op
    val lgoal= lemmainfo.lemmagoal
    val lseq = lgoal.goalseq
    val ant = lseq.ant
    val succ = lseq.suc
    val ant_fms = ant.fmalist1
    val succ_fms = succ.fmalist1

    //we should generate the preconditions from the antecedent
    val precond = kodkodPrecond(ant_fms)
    //and then we have to generate the ops and the right quantified formula

    val fm = succ_fms.head
    val left_expr = fm.termlist.head
    val right_expr = fm.termlist.tail.head
    // Every type of the op's type list gets a "$Z" variable.
    val op_types = op.typ.typelist
    val op_tl = left_expr.termlist
    // One $Z variable is made per op argument type. Translated argument i of the left term is
    // equated with $Zi; only the result expression is kept and the side formula is discarded. The
    // left term must have no more arguments than the op has types, or the lookup of $Zi fails.
    val temp = List.range(0, op_types.length).map(i=> vartable.put_or_getKodkodVariable("$Z"+i, op_types(i)))
    val right = List.range(0, op_tl.length).map(i=>{
      val t = new Term2Kodkod(sp)(vartable).term_to_kodkod(op_tl(i))._1
      val v = vartable.vars("$Z"+i)
      v.eq(t)
    }
    ).reduceLeft(_.and(_))

    // Free variables of the left term become fresh unary Kodkod variables named by their symbols.
    // They are quantified existentially together with the precondition.
    val free_vars = XovList2Variables(left_expr.free)
    val decls = sp.generateDecls(free_vars)(vartable)
    val rightquantified = ForSome( decls, right.and(precond))
    val varlist = List.range(0, op_types.length).map(i=> vartable.vars("$Z"+i) )
    val opdecls = sp.generateDecls(varlist)(vartable)
    val left = varlist.reduceLeft[kodkod.ast.Expression]((x,y)=>x.product(y))
    ForAll(opdecls, left.in(p_r).iff(rightquantified))
  }
  def XovList2Variables(xovlist : List[Expr]) : List[kodkod.ast.Variable] =
    xovlist.map(x=>kodkod.ast.Variable.unary(x.xovsym.symstring))

  //TODO: does this fit better inside the specification class?
  def FunctionalAxiom(sp: Specification, op: Op) : kodkod.ast.Formula = {
    // States that for all argument tuples x0… and all results y1, y2 of the result data type, two
    // tuples in the relation agree on the result. The argument variables come from vartable under
    // names without the $ prefix.
    val opR = sp.getRelation(op)
    val argtypes = op.typ.typelist
    val argvs = List.range(0,argtypes.length).map(i=>vartable.put_or_getKodkodVariable("x"+i, argtypes(i)))
    val XYprod = argvs.reduceLeft[kodkod.ast.Expression]((x,y)=>x.product(y))
    val yd = sp.getDataType(op.typ.typ)
    val y1 = kodkod.ast.Variable.unary("y1")
    val y2 = kodkod.ast.Variable.unary("y2")
    val XYdecls =  sp.generateDecls(argvs)(vartable).
      //TODO: does forSome work better here?
      and(y1.oneOf(yd.typeRel)).and(y2.oneOf(yd.typeRel))
    ForAll(XYdecls, (XYprod.product(y1).in(opR).and(XYprod.product(y2).in(opR))).implies( y1.eq(y2)))
  }

  /**
   * Builds the same functionality constraint, but over the given relation r, with the result data
   * type taken from the last entry of op.aptypelist.
   */
  def FunctionalAxiom(sp: Specification, op: Op, r:  kodkod.ast.Relation) : kodkod.ast.Formula = {
    val argtypes = op.typ.typelist
    val argvs = List.range(0,argtypes.length).map(i=>vartable.put_or_getKodkodVariable("x"+i, argtypes(i)))
    val XYprod = argvs.reduceLeft[kodkod.ast.Expression]((x,y)=>x.product(y))
    val yd = sp.getDataType(op.aptypelist.last)
    val y1 = kodkod.ast.Variable.unary("y1")
    val y2 = kodkod.ast.Variable.unary("y2")
    val XYdecls =  sp.generateDecls(argvs)(vartable).
      //TODO: does forSome work better here?
      and(y1.oneOf(yd.typeRel)).and(y2.oneOf(yd.typeRel))
    ForAll(XYdecls, (XYprod.product(y1).in(r).and(XYprod.product(y2).in(r))).implies( y1.eq(y2)))
  }

}

object FunDef2kodkod {
  /**
   * Opens the named unit and makes its spec the current signature. Returns the spec, lemma base
   * and spec lemma bases, plus its data sort definitions only for basic or generated data specs.
   */
  def lemmabase (name : String) : (Spec, Lemmabase, List[Speclemmabases], List[Alldatasortdef]) = {
    val devinfo = workonunit.workonunit(name)
    val dvg = devinfo.rdvg
    val spec = dvg.get_spec_dvg(name)
    makespec.setcurrentspecsig(spec)
    val base = devinfo.rbas
    val spb = devinfo.rspb
    devinfo.devinfocurrentunit
    val topdatasortdefs = if (spec.basicdataspecp || spec.gendataspecp) spec.datasortdeflist else List()
    (spec, base, spb, topdatasortdefs)
  }

  /**
   * Compacts printed Kodkod text: control characters and spaces are removed, trivial true
   * conjuncts and empty parentheses are dropped, and then spacing and line breaks are re-added.
   * For example, "a && true" becomes "a", and "p || q" becomes "p ||", a newline, and "q".
   */
  def removeTrue(kodkodstring : String) : String ={
    val nocontrol =kodkodstring.filter(_ >= ' ')
    val nowhite = nocontrol.replaceAll(" ", "")
    val notrues = nowhite.replaceAll("true&&", "").replaceAll("&&true", "").replaceAll("\\(\\)", "")
    notrues.replaceAll("&&", " && ").replaceAll("\\|\\|", " \\|\\|\n").replaceAll("<=>", " <=>\n").
      replaceAll("in", " in ").replaceAll("all", "all ").replaceAll("some", "some ").replaceAll(",", ", ")
  }

  def ilb_datasortdefs (ilb : Instlemmabase) : List[Alldatasortdef] = {
        // A missing bag yields an empty list.
        if(ilb.instlbdatasortdefsbag == None) List()
        else ilb.instlbdatasortdefsbag.get
  }

  /**
   * mapcan concatenates the definitions of every instantiated base; spbs_datasortdefs repeats this
   * over a list of bases.
   */
  def spb_datasortdefs(spb : Speclemmabases) : List[Alldatasortdef] = primitive.mapcan(ilb_datasortdefs _ , spb.speclemmabasesbases)

  def spbs_datasortdefs(spbs : List[Speclemmabases]) : List[Alldatasortdef]= primitive.mapcan(spb_datasortdefs _, spbs)

  /**
   * Uses the lemma name as a unit name and groups the unit's lemmas by defined operation. Each
   * group is translated with a fresh FunDef2kodkod after its goal sequents are printed.
   */
  def testLemma(lemmaname : String) : List[kodkod.ast.Formula] = {
    var (spec, base, speclemmabases, topdatasortdefs) = lemmabase(lemmaname)
    val ops_and_lemmas = Lemmabase2kodkod.lemmabase2kodkod(base.thelemmas)
    val sp = new Specification(List(), Lemmabase.default_lemmabase, (None, spec.specsorts))
    ops_and_lemmas.map({case(fct, lemmainfos)=> {
      println(prettyprint.pp(lemmainfos.map(_.lemmagoal.goalseq)))
      new FunDef2kodkod(sp).fun2kodkod(fct, lemmainfos)
    }}).toList
  }

  /**
   * Translates the operation parsed from its signature, using three lemmas of the list-del unit,
   * and prints the compacted result.
   */
  def main(arglist : Array[String]) {
    file.cd("?/lib/basic");
    val(spec, base, speclbs, datasortdefs) = lemmabase("list-del")
    val lem2a =  LemmainfoList.toLemmainfoList(base.thelemmas).get_lemma("del-e")
    val lem2b =  LemmainfoList.toLemmainfoList(base.thelemmas).get_lemma("del-y")
    val lem2c =  LemmainfoList.toLemmainfoList(base.thelemmas).get_lemma("del-n")
    val sp2 = new Specification(List(), Lemmabase.default_lemmabase, (None, spec.specsorts))
    val op2 = scalaparser.parse_expr("-l :: (list,elem -> list)").asInstanceOf[Op]
    val res2 = new FunDef2kodkod(sp2).fun2kodkod(op2, List(lem2a, lem2b, lem2c))
    println(removeTrue(PrettyPrinter.print(res2,0)))
    println("Done")
  }

}
