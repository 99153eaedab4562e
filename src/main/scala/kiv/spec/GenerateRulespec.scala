package kiv.spec

import kiv.expr._
import kiv.parser.PreSignature
import kiv.prog.SpecAssertions
import kiv.proof.TreeConstrs
import kiv.printer.prettyprint.pp
import scala.collection.mutable.HashMap
import kiv.signature._
import kiv.util.{primitive, hashfuns, listfct, morestringfuns}
import kiv.basic.Typeerror

import primitive._
import ExprConstrs.{mknumint,OpAp}


// ---------------------------------generate axioms from rules -----------------------------

/**
 * Generate rule specs.
 */

object GenerateRulespec {

  type PatSubst = List[(Expr, List[(Xov, Expr)])]

  def generate_rulespec_axioms(usedSpecList: List[Spec], theorems: List[Theorem], ruleoplist: List[Op]): (List[Theorem], List[Xov]) = {
    new AxiomGenerator(usedSpecList: List[Spec], theorems: List[Theorem], ruleoplist: List[Op]).generateAxioms
  }

  def makerulespec(specname : String, used : List[Spec], csignature : Csignature, rulelist : List[Theorem], speccomment : String,
                   presignature: Option[PreSignature] = None) : Spec =
    mkrulespec(specname, used, csignature.prdcommentlist.map { case (op, c) => (op.asInstanceOf[Op], c) }, csignature.varcommentlist, rulelist, speccomment, presignature)

  def mkrulespec(specname : String, speclist : List[Spec], ruleopcommentlist : List[(Op,String)], varcommentlist : List[(Xov, String)],
                 rulelist : List[Theorem], speccomment : String, presignature: Option[PreSignature] = None) : RuleSpec4 = {
    val prds : List[Op] = fsts(ruleopcommentlist)
    val vars : List[Xov] = fsts(varcommentlist)
    val opt : (List[Theorem], List[Xov]) = generate_rulespec_axioms(speclist, rulelist, prds)
    val axioms_rulespec : List[Theorem] = opt._1
    val newVars = opt._2
    // The fresh variables made for patterns must be declared in the signature, or the enrichment
    // check below rejects the axioms.
    val allvars = (vars ++ newVars).distinct
    val newSig = new Signature(Nil, prds, Nil, allvars, Nil)
    val msgs = kiv.spec.checkenrgendataspec.check_enrichedspec(speclist, newSig, Nil, axioms_rulespec, Nil, Nil)
    // Type errors in the generated axioms stop spec creation before any spec is built.
    if (!msgs.isEmpty) throw Typeerror(msgs)
    val specparamsorts_rulespec = detunionmap_eq((x : Spec) => x.specparamsorts, speclist)
    val specparamsignature = Signature(specparamsorts_rulespec,
      detunionmap_eq((x : Spec) => x.specparamops, speclist),
      detunionmap_eq((x : Spec) => x.specparamprocs, speclist),
      detunion_eq(detunionmap_eq((x : Spec) => x.specparamvars, speclist),
        allvars.filter(v => specparamsorts_rulespec.contains(v.typ))),
      detunionmap_eq((x : Spec) => x.specparampops, speclist))
    val specparamaxioms = detunionmap((x : Spec) => x.specparamaxioms, speclist)
    val  specparamdecls = detunionmap((x : Spec) => x.specparamdecls, speclist)
    val specsignature = Signature(detunionmap_eq((x : Spec) => x.specsorts, speclist),
      detunionmap_eq((x : Spec) => x.specops, speclist),
      detunionmap_eq((x : Spec) => x.specprocs, speclist),
      detunion_eq(allvars,detunionmap_eq((x : Spec) => x.specvars, speclist)),
      detunionmap_eq((x : Spec) => x.specpops, speclist))
    val specaxioms = detunion(axioms_rulespec.map((x : Theorem) => x.theoremseq),detunionmap((x : Spec) => x.specaxioms, speclist))
    val specdecls = detunionmap((x : Spec) => x.specdecls, speclist)
    val annotations = SpecAssertions.annotations_speclist(speclist)
    val speclabels = SpecAssertions.labvars_speclist(speclist)

    RuleSpec4(specname, speclist,ruleopcommentlist, varcommentlist, rulelist, speccomment,
      axioms_rulespec, specparamsignature, specparamaxioms,specparamdecls, specsignature,
      detunionmap((x : Spec) => x.specgens,speclist),specaxioms,specdecls, speclabels, annotations)
  }


  class AxiomGenerator(private val usedSpecList: List[Spec], private val theorems: List[Theorem], private val ruleoplist: List[Op]) {

    val specvars = detunionmap_eq((x : Spec) => x.specvars, usedSpecList)
    /**
     * Holds every fresh variable made during generation. It is returned with the axioms so the
     * caller can declare them.
     */
    var newVars : List[Xov] = Nil

    def generateAxioms: (List[Theorem], List[Xov]) = {
      // Rules are grouped by the operator they define, and every group yields its own axioms. The
      // list is then sorted by operator name, so the axiom order does not depend on hash order.
      val mm : HashMap[Op, List[Theorem]] = new HashMap() // maps each rule op to its rules
      theorems.foreach(t => hashfuns.hashtableadjoin[Op,Theorem](checkRuleOp(t), t, mm))
       // put the pattern in a given order
      val sortedmm = mm.toList.sortWith((pa1, pa2) => pa1._1.opsym.name < pa2._1.opsym.name)
      val res = sortedmm.flatMap(pa => {
        val ruleop = pa._1
        val list = pa._2 // List[Theorem]

        // TODO: detect unused patterns!
        val args : List[(List[Expr], Option[Theorem])] = list.map(_.theoremseq.suc.head.termlist.map(
          tryDecompressNat(_))).zip(list.map(Some(_)))
        val patterns : List[(PatSubst, Option[Theorem])] = computePatternList(args)

        val exprlists : List[List[Expr]] = patterns.map(_._1.map(_._1))
        // Patterns with the same argument list, coming from different rules, are merged into one
        // axiom. distinct keeps the first-seen order.
        val distexprlists = exprlists.distinct

        val groupedPatterns : List[(List[Expr], List[(PatSubst, Option[Theorem])])] =
          distexprlists.map(el => (el, listfct.Filter2((exprlist: List[Expr], patthm: (PatSubst, Option[Theorem])) => exprlist == el,
            exprlists, patterns)._2))

        // Counter for fallback names. It goes up once per group, so unnamed axioms get the
        // operator name followed by 1, 2, and so on.
        var name = 0

        groupedPatterns.map(pa => {
          val patternList = pa._1
          val pattern = pa._2
          name += 1
          val theos = pattern.flatMap(_._2).map(_.theoremname)
          val name1 = kiv.util.stringfuns.string_to_asciistring(
            theos.find(_.nonEmpty).getOrElse(ruleop.opsym.name + name))
          // we treat nat_type specially and write succ^n(x) as x + n in the axiom system
          if (pattern.head._2.isEmpty) { // pattern not covered by any rule
            Theorem(name1, TreeConstrs.mkseq(Nil,List(exprfuns.mkequiv(OpAp(ruleop, patternList), globalsig.false_op))), List("s","ls"), "")
          } else { // all other patterns
            // compute the parts of the disjunction
            val parts : List[Expr] =
              pattern.map(pat => {
              val antecedent = pat._2.get.theoremseq.ant // get antecedent of theorem of this subpattern
              val replSubsts : List[(Xov, Xov)] = Nil
              // These bindings equate each fresh pattern variable with the rule's own term at that
              // position.
              val existSubsts = pat._1.flatMap(_._2).distinct
              val repldAntecedent =
                // Only the first antecedent formula is used. An empty antecedent counts as true.
                if (!antecedent.isEmpty)
                  antecedent.head.
                     asInstanceOf[SubstReplExpr].replace(replSubsts.map(_._2), replSubsts.map(_._1),  true)
                else globalsig.true_op
              if (existSubsts.isEmpty) repldAntecedent
              else {
                val ax = {
                  val equivs = existSubsts.map(((a : Expr, b : Expr) => exprfuns.mkeq(a, b)).tupled)
                  // The rule's variables occur only on the right of the equalities, so they are
                  // bound existentially. The pattern variables stay free in the axiom.
                  val frees = free.free_exprlist(primitive.snds(existSubsts))
                  val ax =
                    formulafct.mkrawconjunction(equivs ++ List(repldAntecedent))
                  if (frees.isEmpty) ax
                  else
                    Ex(frees.distinct, ax)
                }
                ax
              }
            })

            val natCompressedParts = parts.map(tryCompressNat(_)) // is this the right thing here to do?
            // TODO: get substs to parts
            val natCompressedPatterns = patternList.map(tryCompressNat(_))
            // Result shape: op(patterns) <-> disjunct1 ∨ ... ∨ disjunctN, with one disjunct per
            // rule matching the pattern.
            val rule = exprfuns.mkequiv(OpAp(ruleop, natCompressedPatterns), formulafct.mkrawdisjunction(natCompressedParts))
            Theorem(name1, TreeConstrs.mkseq(Nil,List(rule)), List("s","ls"),"")
          }
        })
      })
      (res, this.newVars)
    }

    // no tail recursion possible
    private def computePatternList(rules: List[(List[Expr], Option[Theorem])]): List[(PatSubst, Option[Theorem])] = {
      // Precondition: rules is non-empty and every argument list has the same length. Each call
      // removes one position from all of them.
      val arglist = rules.head._1 // the same for all elements

      arglist match {
        case Nil =>
          // Base case: every rule's arguments are used up, so each rule ends with an empty
          // pattern.
          val ret = rules.map(tup => tup._2) // List[Option[Theorem]]
          ret.map(t => (Nil, t)) // for all remaining elements it holds that the pattern already exists.

        case arg :: _ =>
          // we have a list of lists of the form ((t1,t2,...,tn), Some(Thm(t1,t2,...,tn)))

          val subResult = computePatternList( // recursive call
            // remove the first argument
            rules.map(t => (t._1.tail, t._2)))

          // look whether we have a variable pattern in this level
          val optfirstVarPattern = rules.find(tup => tup._1.head.xovp).map(tup => tup._1.head)
          // If any rule has a variable at this position, the whole position collapses to one fresh
          // variable. Each rule then binds that variable to its own argument.
          if (optfirstVarPattern.isDefined) {
            val someVar = optfirstVarPattern.get.asInstanceOf[Xov]
            // map of forbidden variables: still existing free variables
            // in each branch where we did not find an axiom, there should be no clash
            val forbiddens = for (rule <- rules;
                                   subRes <- subResult if (rule._2 == subRes._2)
            ) yield {
              if (subRes._2.isDefined)
                subRes._2.get.theoremseq.vars
              else // In the case that for the first element subpattern is replaced by var
                detunionmap_eq((x : Expr) => x.vars, subRes._1.map(_._1))
            }
            // also forbidding the already bound variables
            val substVars = subResult.flatMap(_._1).flatMap(_._2).map(_._1)
            // The fresh variable must avoid the theorems' variables and the variables already
            // bound deeper, so the existential bindings do not clash.
            val headVar = defnewsig.new_xov_list(List(someVar), substVars ++ forbiddens.flatten, substVars ++ forbiddens.flatten, true).head
            newVars ::= headVar

            val res = // all combinations
              for (rule <- rules;
                   subRes <- subResult if (rule._2 == subRes._2)
              ) yield {
                ((headVar, List((headVar, rule._1.head))) :: subRes._1) -> subRes._2
              }
            res
          } else {

            val noneMatches =
              for (subRes <- subResult if subRes._2.isEmpty) yield {
                // A sub-pattern that no rule covers gets a fresh variable at this position.
                val newVar = variables.get_new_var_for_type(arg.typ, false, specvars, Nil, true)
                newVars ::= newVar
                ((newVar, Nil) :: subRes._1) -> subRes._2 // take the rest of the subpattern find a new var for we will max. find one value
              }

            // we do not have a variable in this argument place - therefore, the type has to be generated
            val optgen = findGen(arg)
            // Without a variable here, the patterns are built from the constructors, so the
            // argument type must have a generatedby clause.
            if (!optgen.isDefined)
              throw Typeerror(List("Could not find generatedby clause for " + arg))
            val gen = optgen.get

            val constMatches =
              gen.genconstlist.flatMap(con => {
                val optmatchedRules = rules.filter(rule => rule._1.head == con.toInstOp)
                // case 1: no rule where this constant is found: create a new variable for each argument
                // TODO: we could also generate a new variable only with the subpattern...
                if (optmatchedRules.isEmpty) {
                  // compute the types of the remaining arguments
                  val types : List[Type] = subResult.head._1.map(_._1.typ)
                  val vars = variables.get_new_vars_for_types(types, types.map(_ => false), specvars, Nil, true)
                  newVars = newVars ++ vars
                  // None marks an uncovered pattern: the constant followed by fresh variables for
                  // the remaining positions.
                  List(((con.toInstOp, Nil) :: (vars.map(x => (x, Nil)))) -> None)
                }
                else
                  // case 2: there is at least one rule with the first argument being just the current constant
                  for (sub <- subResult;
                       app <- optmatchedRules if (sub._2 == app._2)) yield {
                    ((con.toInstOp, Nil) :: sub._1) -> sub._2
                  }
              })

            // we do not have a variable in this argument place - therefore, the type has to be generated
            val fctMatches =
              gen.genfctlist.flatMap(con => {
                val optmatchedRules = rules.filter(rule => rule._1.head.app && rule._1.head.fct.instopp && rule._1.head.fct.rawop == con)
                if (optmatchedRules.isEmpty) {
                  // types of parameters of the function constant
                  val types : List[Type] = con.typ.typelist
                  // types of the remaining arguments
                  val restTypes : List[Type] = subResult.head._1.map(_._1.typ)
                  val vars = variables.get_new_vars_for_types(types ++ restTypes, (types ++ restTypes).map(_ => false), specvars, Nil, true) // TODO: make smaller theorem if nonoccurring variables occur here
                  newVars = newVars ++ vars
                  List(((OpAp(con.asInstanceOf[NumOp], vars.take(types.length)), Nil) :: (vars.drop(types.length).map(x => (x, Nil)))) -> None)
                }
                else {
                  val extractedParams = // extract the params of the application
                                        // and attach the original rule at the end
                    optmatchedRules.map((rule: (List[Expr], Option[Theorem])) => (rule._1.head.termlist, rule._2))
                  // The constructor's own arguments are split further by recursing on them. The
                  // nested result is rebuilt as con(subpatterns), and its bindings are carried
                  // along.
                  val rawSubSubResult = computePatternList(extractedParams)
                  val subSubResult = rawSubSubResult.map((t: (PatSubst, Option[Theorem])) => (OpAp(con.asInstanceOf[NumOp], t._1.map(_._1)), t._1.flatMap(_._2)) -> t._2)

                  val appends : List[(PatSubst, Option[Theorem])] =
                  for (sub <- subResult;
                    subsub <- subSubResult if sub._2 == subsub._2 && sub._2.isDefined) yield {
                    (subsub._1 :: sub._1) -> sub._2
                  }

                  // Nested patterns that no rule covers are completed with fresh variables and
                  // stay uncovered.
                  val newMatches = for (subsub <- subSubResult if subsub._2.isEmpty) yield {
                    // compute the types of the remaining arguments
                    val types : List[Type] = subResult.head._1.map(_._1.typ)
                    val vars = variables.get_new_vars_for_types(types, types.map(_ => false), specvars, Nil, true)
                    newVars = newVars ++ vars
                    (subsub._1 :: vars.map(x => (x, Nil))) -> None
                  }

                  appends ++ newMatches
                }
              })


            noneMatches ++ constMatches ++ fctMatches
          }
      }
    }

    // find the generatedby clause for e in all used specs
    private def findGen(e: Expr) : Option[Gen] = {
      val gens: List[Gen] = usedSpecList.flatMap(_.specgens)
      gens.find((test : Gen) => e match  {
        // A variable is matched by its sort, a constructor term by its function or constant, and a
        // numeral by its numeric sort.
        case Xov(_, TyAp(sort, _), _) => test.gensortlist.contains(sort)
        case Ap(InstOp(op: Op,_), _) =>  test.genfctlist.contains(op)
        case InstOp(op: Op, _) =>  test.genconstlist.contains(op)
        case _: Numint | _: Numstring => test.gensortlist.contains(e.typ)
        case _ => false
        }
      )
    }

    /* checks whether it is a real rule or just sth else and returns the applied op if ok*/
    private def checkRuleOp(t : Theorem) : Op = {
      // A rule must have exactly one conclusion, the application of a rule operator.
      if (t.theoremseq.suc.length != 1)
        throw new IllegalArgumentException("Rule with more than one conclusion found")
      val inner = t.theoremseq.suc.head
      if (!inner.app || !inner.fct.instopp)
        println ("Expr " + t + " is no Ap");
      // A conclusion that is not an application only gets printed. An operator missing from
      // ruleoplist gets printed and then fails in get.
      val applicableRuleOp = ruleoplist.find(op => op == inner.fct.rawop)
      if (applicableRuleOp.isEmpty)
        println(pp(inner.fct)+" is no ruleop")
      applicableRuleOp.get
    }

    private def sortToSpec(s : Type) : Spec = {
      if (!s.sortp)
        throw new IllegalArgumentException(pp(s) + " can not be resolved to a spec")
      val res = usedSpecList.find(_ == s)
      if (res.isEmpty)
        throw new Exception("No spec defining " + s +" found in usedSpecs")
      res.get
    }

    /** compress Succ(x+n) to x+(n+1), Succ(n) to n+1 and Succ(x) to x+1 */
    private def tryCompressNat(e : Expr) : Expr = {
      if (e.app)
        // The type is compared by reference against the global nat type.
        if (e.typ eq globalsig.nat_type)
          // Inner terms are compressed first. Succ(Succ(x)) gives x+1 inside, then x+2 outside,
          // and Succ(34) gives 35.
          if (e.fct == globalsig.nat_succ_op) {
          // case Succ(x+n) = x+(n+1) or Succ(34) = 35
            val rec = tryCompressNat(e.termlist(0))
            if (rec.app && rec.fct == globalsig.nat_add_op) {
              // Precondition: the added term is a numeral. Anything else fails the assert.
              assert(rec.termlist(1).numintp)
              Ap(rec.fct, List(rec.termlist(0), incNumInt(rec.termlist(1))))
            }
            else if (rec.numintp) incNumInt(rec)
            else Ap(globalsig.nat_add_op, List(rec, mknumint(1, globalsig.nat_type).toInstOp))
          }
          else
            Ap(e.fct, e.termlist.map(tryCompressNat(_)))
        else
          Ap(e.fct, e.termlist.map(tryCompressNat(_)))
      else {
      if(e.exp)
        // Existential bodies are rewritten as well, because the disjuncts produced above can be Ex
        // formulas. Other non-applications are left unchanged.
        Ex(e.vl,tryCompressNat(e.fma))
      else
        e
      }
    }

    /** rewrite Nat terms x+n to Succ^n(x) and numerals n > 0 to Succ(n-1) */
    private def tryDecompressNat(e : Expr) : Expr = {
      if ((e.typ eq globalsig.nat_type) && e.app && e.fct == globalsig.nat_add_op) {
        // case x+n = Succ(x+(n-1))
        assert(e.termlist(1).numintp)
        // x+2 becomes Succ(x+1), then Succ(Succ(x+0)), then Succ(Succ(x)).
        if (e.termlist(1).numint > 0) {
          // apply the rule recursively
          val inner = tryDecompressNat(Ap(globalsig.nat_add_op, List(e.termlist(0), decNumInt(e.termlist(1)))))
          Ap(globalsig.nat_succ_op, List(inner))
        }
        else e.termlist(0) // case x+0 = x
      }
      else if (e.numintp) { // case 34 = Succ(33)
        // A numeral is unfolded by one level only: 3 becomes Succ(2), not Succ(Succ(Succ(0))).
        if (e.numint > 0) {
          Ap(globalsig.nat_succ_op, List(decNumInt(e)))
        }
        else e
      } else if (e.app)
        Ap(e.fct, e.termlist.map(tryDecompressNat(_)))
      else e
    }

    private def incNumInt(e : Expr) : Expr = {
      assert(e.numintp)
      mknumint(e.numint + 1, e.typ).toInstOp
    }

    private def decNumInt(e : Expr) : Expr = {
      assert(e.numintp && e.numint>0)
      mknumint(e.numint - 1, e.typ).toInstOp
    }
  }

}
