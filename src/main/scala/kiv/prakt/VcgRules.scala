/*
 * Builds the VCG proof rules for the exercises as fixed rule trees. Each tree comes from mkvtree
 * with a parsed conclusion sequent, a list of premise sequents and a rule name. In the patterns,
 * $-prefixed names such as $Gamma, $phi, $epsilon and $alpha are variables for formula lists,
 * formulas and programs. Most rules are vals built once, when the object is first used. while_rule
 * is a method because the caller supplies the invariant it puts into the premises.
 * prakt_assign_tactic checks one premise of an existing tree and passes it to assign_r.
 */
package kiv.prakt

import kiv.expr.{Expr, Fl}
import kiv.expr.exprconstrs.mkbox
import kiv.parser.scalaparser
import kiv.prog.Prog
import kiv.proof.{Seq, Text, Tree}
import kiv.proof.treeconstrs.{mkfl1, mkseq, mkvtree}
import kiv.rule.assignrule.assign_r
import kiv.util.basicfuns.fail

/* **************************************************
object vcgrules mostly for exercises (contains some of the VCG rules)
***************************************************** */

object vcgrules {

/* ---------------------------------------------------------------------------------------------------
   abort_axiom  gamma |- [abort] phi
   --------------------------------------------------------------------------------------------------- */

	private val abortSeq = scalaparser.parse(""" $Gamma |- [abort] $phi """).asInstanceOf[Seq]

	/**
	 * An empty premise list means this tree closes any goal of the form Gamma |- [abort] phi
	 * outright.
	 */
	val abort_axiom = mkvtree(abortSeq, Nil, new Text("abort_rule"))	  

/* ---------------------------------------------------------------------------------------------------
   skip_rule gamma |- [skip] phi   --->     gamma |- phi
   --------------------------------------------------------------------------------------------------- */

	private val parsedvalue4077 = scalaparser.parse(""" $Gamma |- [skip] $phi """).asInstanceOf[Seq]
	/**
	 * Uses the same $Gamma and $phi as the conclusion, so the premise keeps both and drops only
	 * the skip box.
	 */
	private val parsedvalue4076 = scalaparser.parse(""" $Gamma |- $phi """).asInstanceOf[Seq]

	val skip_rule = mkvtree(parsedvalue4077,  
													List(parsedvalue4076),
													new Text("skip_rule"))

/* ---------------------------------------------------------------------------------------------------
   compound_rule gamma |- [alpha; beta] phi   --->     gamma |- [alpha] [beta] phi
   --------------------------------------------------------------------------------------------------- */

	private val parsedvalue4079 = scalaparser.parse(""" $Gamma |- [$alpha; $beta] $phi""").asInstanceOf[Seq]
	/**
	 * The boxes nest so that alpha runs first and must establish [beta] phi.
	 */
	private val parsedvalue4078 = scalaparser.parse(""" $Gamma |- [$alpha] [$beta] $phi""").asInstanceOf[Seq]

	val compound_rule = mkvtree(parsedvalue4079,  
													List(parsedvalue4078),
													new Text("compound_rule"))
    
/* ---------------------------------------------------------------------------------------------------
   if_forward_rule 
   
   gamma, not epsilon |- [beta]phi   gamma, epsilon |- [alpha]phi 
   ------------------------------------------------------------- 
   gamma |- [if epsilon then alpha else beta] phi 
   --------------------------------------------------------------------------------------------------- */

	private val parsedvalue4082 = scalaparser.parse(""" $Gamma |- [if $epsilon then $alpha else $beta] $phi """).asInstanceOf[Seq]
	private val parsedvalue4081 = scalaparser.parse(""" $Gamma,     $epsilon |- [$alpha] $phi """).asInstanceOf[Seq]
	private val parsedvalue4080 = scalaparser.parse(""" $Gamma, not $epsilon |- [$beta] $phi """).asInstanceOf[Seq]

	/**
	 * The premise list puts the not epsilon branch before the epsilon branch, so the first premise
	 * is the else case.
	 */
	val if_forward_rule = mkvtree(parsedvalue4082,
														 List(	
																parsedvalue4080,															
																parsedvalue4081),
														 new Text("if_forward_rule"))

/* ---------------------------------------------------------------------------------------------------
   if_pos_rule 
   
   gamma |- epsilon      gamma |- [alpha]phi 
   ------------------------------------------------- 
   gamma |- [if epsilon then alpha else beta] phi 
   --------------------------------------------------------------------------------------------------- */

	private val parsedvalue4085 = scalaparser.parse(""" $Gamma |- [if $epsilon then $alpha else $beta] $phi""").asInstanceOf[Seq]
	private val parsedvalue4084 = scalaparser.parse(""" $Gamma |- $epsilon""").asInstanceOf[Seq]
	private val parsedvalue4083 = scalaparser.parse(""" $Gamma |- [$alpha] $phi""").asInstanceOf[Seq]

	/**
	 * The premises are ordered [alpha] phi first and the test epsilon second.
	 */
	val if_pos_rule = mkvtree(parsedvalue4085,
														 List(	
															  parsedvalue4083,
																parsedvalue4084), 
														 new Text("if_pos_rule"))
  
/* ---------------------------------------------------------------------------------------------------
   if_neg_rule 
   
   gamma |- not epsilon      gamma |- [beta]phi    
   ------------------------------------------------- 
   gamma |- [if epsilon then alpha else beta] phi 
   --------------------------------------------------------------------------------------------------- */

	private val parsedvalue4088 = scalaparser.parse(""" $Gamma |- [if $epsilon then $alpha else $beta] $phi """).asInstanceOf[Seq]
	private val parsedvalue4087 = scalaparser.parse(""" $Gamma |- not $epsilon """).asInstanceOf[Seq]
	private val parsedvalue4086 = scalaparser.parse(""" $Gamma |- [$beta] $phi """).asInstanceOf[Seq]

	/**
	 * As in if_pos_rule, the program premise [beta] phi comes before the test not epsilon.
	 */
	val if_neg_rule = mkvtree(parsedvalue4088,
														 List(
															  parsedvalue4086,												 
																parsedvalue4087),
														 new Text("if_neg_rule"))
  

/* ---------------------------------------------------------------------------------------------------
   while rule

   gamma |- inv     inv, epsilon |- [alpha] inv     inv, not epsilon |- phi
   ---------------------------------------------------------------------------
   gamma |- [while epsilon do alpha] phi
   --------------------------------------------------------------------------------------------------- */

  private val parsedvalue4094 = scalaparser.parse(""" $Gamma |- ([while $epsilon do $alpha] $phi ) """).asInstanceOf[Seq]
  // Each piece is parsed on its own with the conclusion's variable names, so while_rule can build
  // its premises around the caller's invariant. $Gamma is cast to a formula list, $alpha to a
  // program, and the rest to expressions.
  private val parsedvalue4093 = scalaparser.parse("""$phi""").asInstanceOf[Expr]
  private val parsedvalue4092 = scalaparser.parse("""not $epsilon""").asInstanceOf[Expr]
  private val parsedvalue4091 = scalaparser.parse("""$Gamma""").asInstanceOf[Fl]
  private val parsedvalue4090 = scalaparser.parse("""$alpha""").asInstanceOf[Prog]
  private val parsedvalue4089 = scalaparser.parse("""$epsilon""").asInstanceOf[Expr]

  // Returns a new rule tree whose three premises come in the order Gamma |- inv, then inv, epsilon
  // |- [alpha] inv, then inv, not epsilon |- phi. Only the first premise keeps Gamma, so the loop
  // body and the exit case can use only inv and the test.
  def while_rule(inv : Expr) : Tree = {
    // mkfl1 turns a Scala list of formulas into a formula list, and mkbox makes the body
    // re-establish inv.
    val pr2 = mkseq(  mkfl1(List(inv, parsedvalue4089)),     mkfl1(List(mkbox(parsedvalue4090, inv))))
    val pr1 = mkseq(  parsedvalue4091,                       mkfl1(List(inv)))
    val pr3 = mkseq(  mkfl1(List(inv, parsedvalue4092)),     mkfl1(List(parsedvalue4093)))
    val con =           parsedvalue4094
    mkvtree(con, List(pr1, pr2, pr3), new Text("while_rule"))
	}

  // Takes premise n of pt and applies the assignment rule to it, keeping only the first component
  // of the pair that assign_r returns.
  def prakt_assign_tactic(pt : Tree, n : Int) : Tree = {     
      val sucfmas = pt.prem(n).suc.fmalist1
      // Only the head of the succedent is checked, so an assignment box in a later position is not
      // used. Short-circuit order ensures that prog is read only after boxp holds.
      if (sucfmas.isEmpty || !sucfmas.head.boxp || !sucfmas.head.prog.parasg1p) fail
      else  
        //ggf. erweitern      
        assign_r(pt.prem(n))._1
      
    }

}
