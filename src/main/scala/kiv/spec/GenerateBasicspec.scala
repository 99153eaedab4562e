package kiv.spec

import scala.collection.immutable.List
import scala.annotation.tailrec
import kiv.signature._
import kiv.util._
import kiv.basic.{Typeerror, Usererror}
import kiv.prog.Anydeclaration
import kiv.expr._
import kiv.proof.TreeConstrs
import kiv.prog.SpecAssertions
import collection.mutable.{HashSet, HashMap}

object GenerateBasicspec {

//r Generates the free axioms for an algebraic specification.

def maketheorem_fma(name : String, fma : Expr, opts : List[String], comment : String) : Theorem =
   Theorem(name, TreeConstrs.mkseq(Nil, List(fma)), opts, comment)


//r It is assumed that all variables in vars of the same type represent the same
//  value.  Given such a distinct list of variables (vars), fct (a constructor
// function of a certain type in a basic datatype specification), and forbidden (variables not to
//  use) this function generates a constructor term, i.e. the function
//  applied to new variables.

def constrterm_from_fct(fct : Expr, vars : List[Xov], forbidden : List[Xov]) : Expr = {
  val sel_sorts = fct.argtypes
  // Each argument sort takes the first variable of that sort; a sort without one raises a
  // Usererror.
  val varlist = for (s <- sel_sorts)
                yield basicfuns.orl(primitive.find((x : Xov) => x.typ == s, vars),
		                            throw new Usererror(List("Missing variables in constrterm_from_fct")))
  val new_vars = defnewsig.new_xov_list(varlist, forbidden, forbidden, true)
  fct match {
    case op : NumOp => ExprConstrs.OpAp(op, new_vars)
    case InstOp(op, _) => ExprConstrs.OpAp(op, new_vars)
    case _ => ExprConstrs.mkap(fct, new_vars)
  }
  }



//r Generate the axioms expressing that an identifier of type sort has distinct values for
//  different constructor functions.  For instance, for type List we generate nil != cons(vl1,vl2).

def generate_one_distinctiveness_axiom_freegenlist(constfct1 : Expr, constfct2 : Expr,
                                                   vars : List[Xov], asciiname : HashMap[Expr, String]) : List[Theorem] = {
  // Constructors whose constructor terms have different sorts yield no
  // axiom.
  val (c_term1, varlist) =
    if (constfct1.constp || constfct1.numeralp) (constfct1.toInstOp : Expr, Nil : List[Xov])
    else {
      val ct1 = constrterm_from_fct(constfct1.asInstanceOf[Op], vars, Nil)
      (ct1, basicfuns.el2xl(ct1.termlist))
      }
  val c_term2 =
    if (constfct2.constp || constfct2.numeralp) constfct2.toInstOp
    else constrterm_from_fct(constfct2.asInstanceOf[Op], vars, varlist)
  if (c_term1.typ != c_term2.typ) return Nil
  val phi = FormulaPattern.Neg(FormulaPattern.Eq(c_term1, c_term2))
  List(maketheorem_fma("disj-"+asciiname(constfct1)+"-"+asciiname(constfct2), phi, List("s","ls"), "")) }

// Pairs constfct with every function in restcfs, then continues with the next
// function of allrestcfs against the ones after it.
@tailrec
def gen_distfree_loop(constfct : Expr, restcfs : List[Expr], allrestcfs : List[Expr], vars : List[Xov], acc : List[Theorem],
                      asciiname : HashMap[Expr, String]) : List[Theorem] =
  if (!restcfs.isEmpty)
    gen_distfree_loop(constfct, restcfs.tail, allrestcfs, vars,
                      generate_one_distinctiveness_axiom_freegenlist(constfct, restcfs.head, vars, asciiname) ::: acc, asciiname)
  else if (allrestcfs.isEmpty) acc
  else gen_distfree_loop(allrestcfs.head, allrestcfs.tail, allrestcfs.tail, vars, acc, asciiname)

def generate_distinctiveness_axioms_freegenlist(vars : List[Xov], freegenlist : List[Gen],
                                                asciiname : HashMap[Expr, String]) : List[Theorem] =
  primitive.FlatMap((freegen : Gen) => {
    val constfcts = freegen.genconstlist:::freegen.genfctlist
    // Each free gen needs at least one constructor, as head fails otherwise. Every unordered pair
    // is visited once, so 3 constructors give 3 pairs.
    gen_distfree_loop(constfcts.head, constfcts.tail, constfcts.tail, vars, List(), asciiname) }, freegenlist)


//r Generate the axioms expressing that the constructor functions in a freely generated
//  basic datatype specification are free.  For instance, for type List we generate
//  cons(vl1,vl2) = cons(vl3,vl4) <-> vl1 = vl3 & vl2 = vl4.

def generate_injectivity_axiom_fct(fct : Expr, vars : List[Xov]) : (Expr, Boolean) = {
  val c_term1 = constrterm_from_fct(fct, vars, Nil)
  val vars1 = c_term1.termlist
  // Forbidding the first term's variables gives the right-hand term its own variables, as in
  // cons(vl1,vl2) = cons(vl3,vl4).
  val c_term2 = constrterm_from_fct(fct, vars, basicfuns.el2xl(vars1))
  val vars2 = c_term2.termlist
  val eqs = primitive.Map2((var1 : Expr, var2 : Expr) => FormulaPattern.Eq(var1, var2), vars1, vars2)
  val reqs = eqs.reverse
  // The fold nests to the right in argument order: equations e1, e2, e3 become e1 & (e2 & e3). It
  // needs at least one argument, since reqs.head fails on an empty list.
  val the_con = reqs.tail.foldLeft(reqs.head)((eq, con) => FormulaPattern.Con(con, eq))
  (FormulaPattern.Equiv(FormulaPattern.Eq(c_term1, c_term2), the_con), eqs.length > 1)
  }

def generate_injectivity_axioms_freegenlist(vars : List[Xov], freegenlist : List[Gen],
                                            asciiname : HashMap[Expr, String]) : List[Theorem] =
  primitive.FlatMap((freegen : Gen) => for (fct <- freegen.genfctlist) yield {
    val (phi, conp) = generate_injectivity_axiom_fct(fct, vars)
    // An equivalence to a conjunction (more than one argument) gets different options from one to
    // a single equation.
    maketheorem_fma("inj-"+asciiname(fct), phi, if (conp) List("ws","lws") else List("s","ls"), "") }, freegenlist)

def generate_injectivity_axioms_freegenlist(vars : List[Xov], freegenlist : List[Gen]) : List[Theorem] =
  generate_injectivity_axioms_freegenlist(vars, freegenlist, asciinames_for_gens(freegenlist))

def generate_distinctiveness_axioms_freegenlist(vars : List[Xov], freegenlist : List[Gen]) : List[Theorem] =
  generate_distinctiveness_axioms_freegenlist(vars, freegenlist, asciinames_for_gens(freegenlist))

// Assigns each constructor a unique ascii name, appending a number on clashes.
def asciinames_for_gens(genlist : List[Gen]) : HashMap[Expr, String] = {
  val asciiname = new HashMap[Expr, String]()
  val usednames = new HashSet[String]()
  def add(op : Expr) {
    // A constructor listed in several gens keeps the name it got first.
    if (asciiname.isDefinedAt(op)) return
    var str = morestringfuns.opname_to_ascii(op.opsym.name)
    if (usednames.contains(str)) {
      // On a clash the first free numeric suffix is used: if "cons" and "cons0" are taken, this
      // gives "cons1".
      var i = 0
      while (usednames.contains(str+i)) i += 1
      str = str+i }
    usednames += str
    asciiname += (op -> str) }
  genlist.foreach(gen => {gen.genconstlist.foreach(add(_))
                          gen.genfctlist.foreach(add(_)) })
  asciiname }

def generate_freeaxioms_basicspec(signature : Signature, genlist : List[Gen]) : List[Theorem] = {
  val freegenlist = genlist.filter(_.freep)
  val asciiname = asciinames_for_gens(freegenlist)
  val vars = signature.varlist
  if (freegenlist.isEmpty) Nil
  else {
    // The current signature is switched for the generation and restored afterwards, so the
    // caller's signature is unchanged on a normal return.
    val origcursig = globalsig.readcurrentsig
    defnewsig.setsig(signature)
    val res = generate_injectivity_axioms_freegenlist(vars, freegenlist, asciiname) :::
              generate_distinctiveness_axioms_freegenlist(vars, freegenlist, asciiname)
    globalsig.setcurrentsig_unchecked(origcursig)
    res
    }
  }

// Constructor for BasicSpec.  (Raw) declaration list but maybe no static error.  This
// routine looks for annotations, but does not create proofs.

def mkbasicspec(specname : String, csignature : Csignature, cgenlist : List[Cgen], axiomlist : List[Theorem],
                theoremlist : List[Theorem], rawdecllist : List[Anydeclaration], speccomment : String,
                labassertions : List[LabelRangedAssertions0]) : Spec = {
  val genli = cgenlist.map(_.gen)
  val sig = csignature.csigtosig
  val ck = CheckBasicspec.check_basicspec(sig, genli, axiomlist, theoremlist, rawdecllist)
  // Static errors stop construction before any free axioms are generated.
  if (ck.nonEmpty)
    throw Typeerror(ck :+ "dynamic type error in mkbasicspec")
  val freeaxioms = globalsig.withCurrentSig(sig)(generate_freeaxioms_basicspec(sig, genli))
  val (decllist, annotations, speclabels) = SpecAssertions.extractAnnotations(specname, rawdecllist, labassertions, Nil, Nil)
  new BasicSpec3(specname, csignature, cgenlist, axiomlist, theoremlist, rawdecllist, decllist, annotations,
                 labassertions, speccomment, freeaxioms, speclabels) }


}
