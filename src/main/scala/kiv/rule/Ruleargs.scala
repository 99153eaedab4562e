package kiv.rule

import kiv.basic._
import kiv.command._
import kiv.expr._
import kiv.instantiation.Substlist
import kiv.latex.LatexPrintRuleargs
import kiv.mvmatch.{ApplySubstRuleargsModspecRuleargs, MatchRuleargsModspecRuleargs}
import kiv.prog._
import kiv.proof.Seq
import kiv.signature.CurrentsigRuleargsModspecRuleargs
import kiv.tl.{Genrule2KivruleRuleargs, GenruleargRuleargs}
import kiv.util.{KivType, RenamingFctRuleargs, basicfuns}





/* some useful abbreviations. Naming convention:
 *(for all existing ruleargs, look at classes Xyzarg and methods thexyzarg):
 * including the type in the name suffices to make the name unique;
 this little hack avoids very long names for rulearg-components

 arg means: type of expression, type of deconstructed rule-argument
 fmapos abbreviates meta fmapos
 */
object Ruleargs {
	/**
	* Get a null ruleargs object.
	* @return the null ruleargs object.
	*/
	val null_ruleargs: Ruleargs = Emptyarg
}

/**
 * The kinds of rule arguments are its subclasses, each in its own file. All kinds share one interface.
 * Each kind predicate defaults to false. Each component getter defaults to throwing a Typeerror
 * named after the runtime class. Each setter is abstract, so every concrete subclass must
 * implement all of the setters, even for components it does not carry.
 */
abstract class Ruleargs extends KivType with RenamingFctRuleargs with
Genrule2KivruleRuleargs with LatexPrintRuleargs
with GenruleargRuleargs with VdindRuleargs with MatchRuleargsModspecRuleargs
with ApplySubstRuleargsModspecRuleargs with CurrentsigRuleargsModspecRuleargs {

   // This answers true for every instance unless a subclass overrides it. It distinguishes rule
   // arguments from other KivType values, not one rule argument kind from another; use the
   // predicates below for that.
   def ruleargsp = true

		// subclasses of ruleargs
   def x0lemmaargp = false
   // The kind predicates below all default to false, and a subclass turns on the one for its own
   // shape. Test the predicate before calling the matching getter, since the default getters throw
   // rather than return a neutral value. arg_fmapos relies on fmaposargp, exrargp and casedargp in
   // exactly this way.
   def fmaposargp = false
   def rgdiaparcompp = false
   def rgboxparcompp = false
   def fmaposargargp = false
   def fmafmaposargp = false
   def invariantargp = false
   def insertrglemmaargp = false
   def termargp = false
   def varargp = false
   def vartermargp = false
   def varlistargp = false 	// lists of expr
   def rulearglistp = false
   def termlistargp = false 	// lists of subexpr
   def seqsubstargp = false 	// a sequent given for a rule (generalisation)
   def fmalistargp = false
   def termlistsargp = false
   def fmaposlistargp = false
   def substlistargp = false
   def specopfmaposargp = false    // special operator and fmapos
   // theprogarg is the getter that goes with this predicate; the section comment below names it
   // progarg, without the trailing p.
   def progargp = false
   // An argument of this kind carries six components (indtype, precond, postcond, indvar, indsubst
   // and indpred), and each one must be overridden separately; overriding only some leaves the
   // rest throwing.
   def indhypargp = false
   // Arguments of this kind carry lemmanamearg and substlistarg. Note that substlistarg, thesubst,
   // thesubstlist and substlist are four distinct getters with the same result type, so overriding
   // one does not make the others answer.
   def lemmaargp = false
   def speclemmaargp = false
   def prooflemmaargp = false
   def fmaargp = false
   def flssubstargp = false
   def rewriteargp = false
   // a rewrite lemma argument, plain (Rewritearg) or with an ACI match (ACIRewritearg)
   def anyrewriteargp = false
   def acirewriteargp = false
   def nrewriteargp = false
   def crewriteargp = false
	 def namessubstargp = false
	 def names3substargp = false
	 def exnamessubstargp = false
	 def exnames3substargp = false
	 // The companion's null_ruleargs is Emptyarg. Compare against that value, or use this
	 // predicate only where Emptyarg overrides it, since the default here is false.
	 def emptyargp = false
	 def intboolargp = false
	 def intboolboolargp = false
	 // The inserteq components (inserteqpos, inserteqfmapos, inserteqrotatep, inserteqdropp and
	 // inserteqpaths) are separate getters. A subclass must override each one it carries, because
	 // a missing override only fails when that component is read.
	 def inserteqargp = false
	 def newinserteqargp = false
		// exrargp is one of the three predicates that arg_fmapos tests, after fmaposargp; a
		// subclass answering true here must override exrpos.
		def exrargp = false
	 // casedargp is the last predicate that arg_fmapos tests; a subclass answering true here must
	 // override casedpos.
	 def casedargp = false
	 def nameargp = false
		def namefmaposargp = false
		def varwithfmavarsargp = false
		def varwithvarseqsargp = false
		def exprargp = false
		def optionsargp = false
	 def tlinvargp = false
		def tlseqargp = false
		def tlexecargp = false
	 def intsargp = false
	 def vdinductionargp = false

/* connected to x0lemmaargp. Raises an error if not redefined. */

	/**
	* Get the xlemmaargspec attribute of an object.
	* @return the xlemmaargspec attribute.
	*/
	def xlemmaargspec : String = throw new Typeerror(List(simpleClassName + ".xlemmaargspec undefined"))

	/**
	* Get the xlemmaarginst attribute of an object.
	* @return the xlemmaarginst attribute.
	*/
	def xlemmaarginst : String = throw new Typeerror(List(simpleClassName + ".xlemmaarginst undefined"))

	/**
	* Get the xlemmaargname attribute of an object.
	* @return the xlemmaargname attribute.
	*/
	def xlemmaargname : String = throw new Typeerror(List(simpleClassName + ".xlemmaargname undefined"))

	/**
	* Get the xlemmaargant attribute of an object.
	* @return the xlemmaargant attribute.
	*/
	def xlemmaargant : Fl = throw new Typeerror(List(simpleClassName + ".xlemmaargant undefined"))

	/**
	* Get the xlemmaargsuc attribute of an object.
	* @return the xlemmaargsuc attribute.
	*/
	def xlemmaargsuc : Fl = throw new Typeerror(List(simpleClassName + ".xlemmaargsuc undefined"))

	/**
	* Get the xlemmaargsulist attribute of an object.
	* @return the xlemmaargsulist attribute.
	*/
	def xlemmaargsulist : Substlist = throw new Typeerror(List(simpleClassName + ".xlemmaargsulist undefined"))

	/**
	* Get the xlemmaargprecondsp attribute of an object.
	* @return the xlemmaargprecondsp attribute.
	*/
	def xlemmaargprecondsp : Boolean = throw new Typeerror(List(simpleClassName + ".xlemmaargprecondsp undefined"))

	/**
	* Get the xlemmaargrewritep attribute of an object.
	* @return the xlemmaargrewritep attribute.
	*/
	def xlemmaargrewritep : Boolean = throw new Typeerror(List(simpleClassName + ".xlemmaargrewritep undefined"))

	/**
	* Get the xlemmaargcurrentp attribute of an object.
	* @return the xlemmaargcurrentp attribute.
	*/
	def xlemmaargcurrentp : Boolean = throw new Typeerror(List(simpleClassName + ".xlemmaargcurrentp undefined"))

	/**
	* Get the xlemmaargrotatep attribute of an object.
	* @return the xlemmaargrotatep attribute.
	*/
	def xlemmaargrotatep : Boolean = throw new Typeerror(List(simpleClassName + ".xlemmaargrotatep undefined"))

	/**
	* Get the xlemmaargallp attribute of an object.
	* @return the xlemmaargallp attribute.
	*/
	def xlemmaargallp : Boolean = throw new Typeerror(List(simpleClassName + ".xlemmaargallp undefined"))

	/**
	* Get the xlemmaargpaths attribute of an object.
	* @return the xlemmaargpaths attribute.
	*/
	def xlemmaargpaths : List[List[Int]] = throw new Typeerror(List(simpleClassName + ".xlemmaargpaths undefined"))

	/**
	* Get the xlemmaargdummy attribute of an object.
	* @return the xlemmaargdummy attribute.
	*/
	def xlemmaargdummy : List[Boolean] = throw new Typeerror(List(simpleClassName + ".xlemmaargdummy undefined"))

	/**
	* Get the therulearg attribute of an object.
	* @return the therulearg attribute.
	*/
	def therulearg : Ruleargs = throw new Typeerror(List(simpleClassName + ".therulearg undefined"))

/* connected to fmaposargp. */

	/**
	* Get the thefmapos attribute of an object.
	* @return the thefmapos attribute.
	*/
	def thefmapos : Fmapos = throw new Typeerror(List(simpleClassName + ".thefmapos undefined"))

/* connected to termargp. */

	/**
	* Get the theterm attribute of an object.
	* @return the theterm attribute.
	*/
	def theterm : Expr = throw new Typeerror(List(simpleClassName + ".theterm undefined"))

/* connected to varargp. */

	/**
	* Get the thevararg attribute of an object.
	* @return the thevararg attribute.
	*/
	def thevararg : Xov = throw new Typeerror(List(simpleClassName + ".thevararg undefined"))

/* connected to vartermargp. */

	/**
	* Get the thetermarg attribute of an object.
	* @return the thetermarg attribute.
	*/
	def thetermarg : Expr = throw new Typeerror(List(simpleClassName + ".thetermarg undefined"))

/* connected to varlistargp. */

	/**
	* Get the thevarlistarg attribute of an object.
	* @return the thevarlistarg attribute.
	*/
	def thevarlistarg : List[Xov] = throw new Typeerror(List(simpleClassName + ".thevarlistarg undefined"))

/* connected to rulearglistp. */

	/**
	* Get the therulearglist attribute of an object.
	* @return the therulearglist attribute.
	*/
	def therulearglist : List[Ruleargs] = throw new Typeerror(List(simpleClassName + ".therulearglist undefined"))

/* connected to termlistargp. */

	/**
	* Get the thetermlistarg attribute of an object.
	* @return the thetermlistarg attribute.
	*/
	def thetermlistarg : List[Expr] = throw new Typeerror(List(simpleClassName + ".thetermlistarg undefined"))
	def theseq : Seq = throw new Typeerror(List(simpleClassName + ".theseq undefined"))

/* connected to fmalistargp. */

	/**
	* Get the thefmalistarg attribute of an object.
	* @return the thefmalistarg attribute.
	*/
	def thefmalistarg : List[Expr] = throw new Typeerror(List(simpleClassName + ".thefmalistarg undefined"))

/* connected to termlistsargp. */

	/**
	* Get the thetermlistsarg attribute of an object.
	* @return the thetermlistsarg attribute.
	*/
	def thetermlistsarg : List[List[Expr]] = throw new Typeerror(List(simpleClassName + ".thetermlistsarg undefined"))

/* connected to fmaposlistargp. */

	/**
	* Get the thefmaposlist attribute of an object.
	* @return the thefmaposlist attribute.
	*/
	def thefmaposlist : List[Fmapos] = throw new Typeerror(List(simpleClassName + ".thefmaposlist undefined"))

/* connected to specopfmaposargp. */

	/**
	* Get the thespecopfmaposspecoparg attribute of an object.
	* @return the thespecopfmaposspecoparg attribute.
	*/
	def thespecopfmaposspecoparg : Expr = throw new Typeerror(List(simpleClassName + ".thespecopfmaposspecoparg undefined"))

	/**
	* Get the thespecopfmaposfmaposarg attribute of an object.
	* @return the thespecopfmaposfmaposarg attribute.
	*/
	def thespecopfmaposfmaposarg : Fmapos = throw new Typeerror(List(simpleClassName + ".thespecopfmaposfmaposarg undefined"))

/* connected to progarg. */

	/**
	* Get the theprogarg attribute of an object.
	* @return the theprogarg attribute.
	*/
	def theprogarg : Prog = throw new Typeerror(List(simpleClassName + ".theprogarg undefined"))

/* connected to indhypargp. */

	/**
	* Get the indtype attribute of an object.
	* @return the indtype attribute.
	*/
	def indtype : Inductiontype = throw new Typeerror(List(simpleClassName + ".indtype undefined"))

	/**
	* Get the precond attribute of an object.
	* @return the precond attribute.
	*/
	def precond : Expr = throw new Typeerror(List(simpleClassName + ".precond undefined"))

	/**
	* Get the postcond attribute of an object.
	* @return the postcond attribute.
	*/
	def postcond : Expr = throw new Typeerror(List(simpleClassName + ".postcond undefined"))

	/**
	* Get the indvar attribute of an object.
	* @return the indvar attribute.
	*/
	def indvar : Expr = throw new Typeerror(List(simpleClassName + ".indvar undefined"))

	/**
	* Get the indsubst attribute of an object.
	* @return the indsubst attribute.
	*/
	def indsubst : Substlist = throw new Typeerror(List(simpleClassName + ".indsubst undefined"))

	/**
	* Get the indpred attribute of an object.
	* @return the indpred attribute.
	*/
	def indpred : Expr = throw new Typeerror(List(simpleClassName + ".indpred undefined"))

/* connected to lemmaargp. */

	/**
	* Get the lemmanamearg attribute of an object.
	* @return the lemmanamearg attribute.
	*/
	def lemmanamearg : String = throw new Typeerror(List(simpleClassName + ".lemmanamearg undefined"))

	/**
	* Get the substlistarg attribute of an object.
	* @return the substlistarg attribute.
	*/
	def substlistarg : Substlist = throw new Typeerror(List(simpleClassName + ".substlistarg undefined"))

/* connected to speclemmaargp. */

	/**
	* Get the speclemmaargfl1 attribute of an object.
	* @return the speclemmaargfl1 attribute.
	*/
	def speclemmaargfl1 : Fl = throw new Typeerror(List(simpleClassName + ".speclemmaargfl1 undefined"))

	/**
	* Get the speclemmaargfl2 attribute of an object.
	* @return the speclemmaargfl2 attribute.
	*/
	def speclemmaargfl2 : Fl = throw new Typeerror(List(simpleClassName + ".speclemmaargfl2 undefined"))

	/**
	* Get the speclemmaargsulist attribute of an object.
	* @return the speclemmaargsulist attribute.
	*/
	def speclemmaargsulist : Substlist = throw new Typeerror(List(simpleClassName + ".speclemmaargsulist undefined"))

	/**
	* Get the speclemmaargbool attribute of an object.
	* @return the speclemmaargbool attribute.
	*/
	def speclemmaargbool : Boolean = throw new Typeerror(List(simpleClassName + ".speclemmaargbool undefined"))

	/**
	* Get the speclemmaargspec attribute of an object.
	* @return the speclemmaargspec attribute.
	*/
	def speclemmaargspec : String = throw new Typeerror(List(simpleClassName + ".speclemmaargspec undefined"))

	/**
	* Get the speclemmaarginst attribute of an object.
	* @return the speclemmaarginst attribute.
	*/
	def speclemmaarginst : String = throw new Typeerror(List(simpleClassName + ".speclemmaarginst undefined"))

	/**
	* Get the speclemmaargname attribute of an object.
	* @return the speclemmaargname attribute.
	*/
	def speclemmaargname : String = throw new Typeerror(List(simpleClassName + ".speclemmaargname undefined"))

	/**
	* Get the thetreepath attribute of an object.
	* @return the thetreepath attribute.
	*/
	def thetreepath : List[Int] = throw new Typeerror(List(simpleClassName + ".thetreepath undefined"))

	/**
	* Get the thesubst attribute of an object.
	* @return the thesubst attribute.
	*/
	def thesubst : Substlist = throw new Typeerror(List(simpleClassName + ".thesubst undefined"))

/* connected to fmaargp. */

	/**
	* Get the thefmaarg attribute of an object.
	* @return the thefmaarg attribute.
	*/
	def thefmaarg : Expr = throw new Typeerror(List(simpleClassName + ".thefmaarg undefined"))

	/**
	* Get the theflssubst attribute of an object.
	* @return the theflssubst attribute.
	*/
	def theflssubst : Substlist = throw new Typeerror(List(simpleClassName + ".theflssubst undefined"))

	/**
	* Get the theflarg1 attribute of an object.
	* @return the theflarg1 attribute.
	*/
	def theflarg1 : Fl = throw new Typeerror(List(simpleClassName + ".theflarg1 undefined"))

	/**
	* Get the theflarg2 attribute of an object.
	* @return the theflarg2 attribute.
	*/
	def theflarg2 : Fl = throw new Typeerror(List(simpleClassName + ".theflarg2 undefined"))

	/**
	* Get the thename1arg attribute of an object.
	* @return the thename1arg attribute.
	*/
	def thename1arg : String = throw new Typeerror(List(simpleClassName + ".thename1arg undefined"))

	/**
	* Get the thename2arg attribute of an object.
	* @return the thename2arg attribute.
	*/
	def thename2arg : String = throw new Typeerror(List(simpleClassName + ".thename2arg undefined"))

	/**
	* Get the thename3arg attribute of an object.
	* @return the thename3arg attribute.
	*/
	def thename3arg : String = throw new Typeerror(List(simpleClassName + ".thename3arg undefined"))

	/**
	* Get the boolarg attribute of an object.
	* @return the boolarg attribute.
	*/
	def boolarg : Boolean = throw new Typeerror(List(simpleClassName + ".boolarg undefined"))

	/**
	* Get the thesubstlist attribute of an object.
	* @return the thesubstlist attribute.
	*/
	def thesubstlist : Substlist = throw new Typeerror(List(simpleClassName + ".thesubstlist undefined"))

	/**
	* Get the intboolintarg attribute of an object.
	* @return the intboolintarg attribute.
	*/
	def intboolintarg : Int = throw new Typeerror(List(simpleClassName + ".intboolintarg undefined"))

	/**
	* Get the intboolboolarg attribute of an object.
	* @return the intboolboolarg attribute.
	*/
	def intboolboolarg : Boolean = throw new Typeerror(List(simpleClassName + ".intboolboolarg undefined"))

	/**
	* Get the ibbintarg attribute of an object.
	* @return the ibbintarg attribute.
	*/
	def ibbintarg : Int = throw new Typeerror(List(simpleClassName + ".ibbintarg undefined"))

	/**
	* Get the ibb1arg attribute of an object.
	* @return the ibb1arg attribute.
	*/
	def ibb1arg : Boolean = throw new Typeerror(List(simpleClassName + ".ibb1arg undefined"))

	/**
	* Get the ibb2arg attribute of an object.
	* @return the ibb2arg attribute.
	*/
	def ibb2arg : Boolean = throw new Typeerror(List(simpleClassName + ".ibb2arg undefined"))

	/**
	* Get the inserteqpos attribute of an object.
	* @return the inserteqpos attribute.
	*/
	def inserteqpos : Int = throw new Typeerror(List(simpleClassName + ".inserteqpos undefined"))

	/**
	* Get the inserteqfmapos attribute of an object.
	* @return the inserteqfmapos attribute.
	*/
	def inserteqfmapos : Fmapos = throw new Typeerror(List(simpleClassName + ".inserteqfmapos undefined"))

	/**
	* Get the inserteqrotatep attribute of an object.
	* @return the inserteqrotatep attribute.
	*/
	def inserteqrotatep : Boolean = throw new Typeerror(List(simpleClassName + ".inserteqrotatep undefined"))

	/**
	* Get the inserteqdropp attribute of an object.
	* @return the inserteqdropp attribute.
	*/
	def inserteqdropp : Boolean = throw new Typeerror(List(simpleClassName + ".inserteqdropp undefined"))

	/**
	* Get the inserteqpaths attribute of an object.
	* @return the inserteqpaths attribute.
	*/
	def inserteqpaths : List[List[Int]] = throw new Typeerror(List(simpleClassName + ".inserteqpaths undefined"))

	/**
	* Get the exrpos attribute of an object.
	* @return the exrpos attribute.
	*/
	def exrpos : Fmapos = throw new Typeerror(List(simpleClassName + ".exrpos undefined"))

	/**
	* Get the exrquant attribute of an object.
	* @return the exrquant attribute.
	*/
	def exrquant : Quantinput = throw new Typeerror(List(simpleClassName + ".exrquant undefined"))

	/**
	* Get the casedpos attribute of an object.
	* @return the casedpos attribute.
	*/
	def casedpos : Fmapos = throw new Typeerror(List(simpleClassName + ".casedpos undefined"))

	/**
	* Get the casedints attribute of an object.
	* @return the casedints attribute.
	*/
	def casedints : List[Int] = throw new Typeerror(List(simpleClassName + ".casedints undefined"))

	/**
	* Get the thenamearg attribute of an object.
	* @return the thenamearg attribute.
	*/
	def thenamearg : String = throw new Typeerror(List(simpleClassName + ".thenamearg undefined"))

	/** the parts of a rewrite lemma argument (Rewritearg, ACIRewritearg) and of an applied lemma (ApplyLemmaarg) */
	def rewriteoptspecinst : Option[(String, String)] = throw new Typeerror(List(simpleClassName + ".rewriteoptspecinst undefined"))
	def rewritelemmaname : String = throw new Typeerror(List(simpleClassName + ".rewritelemmaname undefined"))
	def rewriteseq : Seq = throw new Typeerror(List(simpleClassName + ".rewriteseq undefined"))
	def rewriteinst : kiv.instantiation.Instlist = throw new Typeerror(List(simpleClassName + ".rewriteinst undefined"))
	def rewriteinstlhs : Expr = throw new Typeerror(List(simpleClassName + ".rewriteinstlhs undefined"))
	def rewriterestlhs : Option[Expr] = throw new Typeerror(List(simpleClassName + ".rewriterestlhs undefined"))
	def rewritesimps : List[kiv.simplifier.Csimprule] = throw new Typeerror(List(simpleClassName + ".rewritesimps undefined"))
	def rewriterotatep : Boolean = throw new Typeerror(List(simpleClassName + ".rewriterotatep undefined"))
	def rewritepathsplus : (List[List[Int]], Boolean) = throw new Typeerror(List(simpleClassName + ".rewritepathsplus undefined"))
	def optinstlhsrestlhssimps : Option[(Expr, Option[Expr], List[kiv.simplifier.Csimprule])] = throw new Typeerror(List(simpleClassName + ".optinstlhsrestlhssimps undefined"))
	def applylemmaseq : Seq = throw new Typeerror(List(simpleClassName + ".applylemmaseq undefined"))

	/**
	* Get the namefmaposargname attribute of an object.
	* @return the namefmaposargname attribute.
	*/
	def namefmaposargname : String = throw new Typeerror(List(simpleClassName + ".namefmaposargname undefined"))

	/**
	* Get the namefmaposargfmapos attribute of an object.
	* @return the namefmaposargfmapos attribute.
	*/
	def namefmaposargfmapos : Fmapos = throw new Typeerror(List(simpleClassName + ".namefmaposargfmapos undefined"))

	/**
	* Get the varwithfmavarsvar attribute of an object.
	* @return the varwithfmavarsvar attribute.
	*/
	def varwithfmavarsvar : Xov = throw new Typeerror(List(simpleClassName + ".varwithfmavarsvar undefined"))

	/**
	* Get the varwithfmavarsfmavars attribute of an object.
	* @return the varwithfmavarsfmavars attribute.
	*/
	def varwithfmavarsfmavars : List[(Expr, Xov)] = throw new Typeerror(List(simpleClassName + ".varwithfmavarsfmavars undefined"))

	/**
	* Get the varwithvarseqsvar attribute of an object.
	* @return the varwithvarseqsvar attribute.
	*/
	def varwithvarseqsvar : Xov = throw new Typeerror(List(simpleClassName + ".varwithvarseqsvar undefined"))

	/**
	* Get the varwithvarseqsvarseqs attribute of an object.
	* @return the varwithvarseqsvarseqs attribute.
	*/
	def varwithvarseqsvarseqs : List[(Xov, (Fl, Fl))] = throw new Typeerror(List(simpleClassName + ".varwithvarseqsvarseqs undefined"))

	/**
	* Get the theexprarg attribute of an object.
	* @return the theexprarg attribute.
	*/
	def theexprarg : Expr = throw new Typeerror(List(simpleClassName + ".theexprarg undefined"))

	/**
	* Get the theoptionsarg attribute of an object.
	* @return the theoptionsarg attribute.
	*/
	def theoptionsarg : List[Boolean] = throw new Typeerror(List(simpleClassName + ".theoptionsarg undefined"))

	/**
	* Get the theinvarglist attribute of an object.
	* @return the theinvarglist attribute.
	*/
	def theinvarglist : List[(List[Xov], Expr)] = throw new Typeerror(List(simpleClassName + ".theinvarglist undefined"))

	/**
	* Get the thefmaposarg attribute of an object.
	* @return the thefmaposarg attribute.
	*/
	def thefmaposarg : Fmapos = throw new Typeerror(List(simpleClassName + ".thefmaposarg undefined"))

	/**
	* Get the thefirstprg attribute of an object.
	* @return the thefirstprg attribute.
	*/
	def thefirstprg : Int = throw new Typeerror(List(simpleClassName + ".thefirstprg undefined"))

	/**
	* Get the theleftpos attribute of an object.
	* @return the theleftpos attribute.
	*/
	def theleftpos : Int = throw new Typeerror(List(simpleClassName + ".theleftpos undefined"))

	/**
	* Get the therightpos attribute of an object.
	* @return the therightpos attribute.
	*/
	def therightpos : Int = throw new Typeerror(List(simpleClassName + ".therightpos undefined"))

	/**
	* Get the substlist attribute of an object.
	* @return the substlist attribute.
	*/
	def substlist : Substlist = throw new Typeerror(List(simpleClassName + ".substlist undefined"))
	// Like every getter above, this throws unless a subclass overrides it. The message is the
	// runtime class name followed by ".theints undefined", which shows which kind was asked for
	// the wrong component.
	def theints : List[Int] = throw new Typeerror(List(simpleClassName + ".theints undefined"))

	/* setting the above components.

	* Set the xlemmaargspec attribute of an object.
	* @param x new xlemmaargspec attribute.
	* @return the argument object with modified xlemmaargspec attribute.
	*/
	def setXlemmaargspec(x : String): Ruleargs
	/**
	* Set the xlemmaarginst attribute of an object.
	* @param x new xlemmaarginst attribute.
	* @return the argument object with modified xlemmaarginst attribute.
	*/
	def setXlemmaarginst(x : String): Ruleargs
	/**
	* Set the xlemmaargname attribute of an object.
	* @param x new xlemmaargname attribute.
	* @return the argument object with modified xlemmaargname attribute.
	*/
	def setXlemmaargname(x : String): Ruleargs
	/**
	* Set the xlemmaargant attribute of an object.
	* @param x new xlemmaargant attribute.
	* @return the argument object with modified xlemmaargant attribute.
	*/
	def setXlemmaargant(x : Fl): Ruleargs
	/**
	* Set the xlemmaargsuc attribute of an object.
	* @param x new xlemmaargsuc attribute.
	* @return the argument object with modified xlemmaargsuc attribute.
	*/
	def setXlemmaargsuc(x : Fl): Ruleargs
	/**
	* Set the xlemmaargsulist attribute of an object.
	* @param x new xlemmaargsulist attribute.
	* @return the argument object with modified xlemmaargsulist attribute.
	*/
	def setXlemmaargsulist(x : Substlist): Ruleargs
	/**
	* Set the xlemmaargprecondsp attribute of an object.
	* @param x new xlemmaargprecondsp attribute.
	* @return the argument object with modified xlemmaargprecondsp attribute.
	*/
	def setXlemmaargprecondsp(x : Boolean): Ruleargs
	/**
	* Set the xlemmaargrewritep attribute of an object.
	* @param x new xlemmaargrewritep attribute.
	* @return the argument object with modified xlemmaargrewritep attribute.
	*/
	def setXlemmaargrewritep(x : Boolean): Ruleargs
	/**
	* Set the xlemmaargcurrentp attribute of an object.
	* @param x new xlemmaargcurrentp attribute.
	* @return the argument object with modified xlemmaargcurrentp attribute.
	*/
	def setXlemmaargcurrentp(x : Boolean): Ruleargs
	/**
	* Set the xlemmaargrotatep attribute of an object.
	* @param x new xlemmaargrotatep attribute.
	* @return the argument object with modified xlemmaargrotatep attribute.
	*/
	def setXlemmaargrotatep(x : Boolean): Ruleargs
	/**
	* Set the xlemmaargallp attribute of an object.
	* @param x new xlemmaargallp attribute.
	* @return the argument object with modified xlemmaargallp attribute.
	*/
	def setXlemmaargallp(x : Boolean): Ruleargs
	/**
	* Set the xlemmaargpaths attribute of an object.
	* @param x new xlemmaargpaths attribute.
	* @return the argument object with modified xlemmaargpaths attribute.
	*/
	def setXlemmaargpaths(x : List[List[Int]]): Ruleargs
	/**
	* Set the xlemmaargdummy attribute of an object.
	* @param x new xlemmaargdummy attribute.
	* @return the argument object with modified xlemmaargdummy attribute.
	*/
	def setXlemmaargdummy(x : List[Boolean]): Ruleargs
	/**
	* Set the speclemmaargfl1 attribute of an object.
	* @param x new speclemmaargfl1 attribute.
	* @return the argument object with modified speclemmaargfl1 attribute.
	*/
	def setSpeclemmaargfl1(x : Fl): Ruleargs
	/**
	* Set the speclemmaargfl2 attribute of an object.
	* @param x new speclemmaargfl2 attribute.
	* @return the argument object with modified speclemmaargfl2 attribute.
	*/
	def setSpeclemmaargfl2(x : Fl): Ruleargs
	/**
	* Set the speclemmaargsulist attribute of an object.
	* @param x new speclemmaargsulist attribute.
	* @return the argument object with modified speclemmaargsulist attribute.
	*/
	def setSpeclemmaargsulist(x : Substlist): Ruleargs
	/**
	* Set the speclemmaargbool attribute of an object.
	* @param x new speclemmaargbool attribute.
	* @return the argument object with modified speclemmaargbool attribute.
	*/
	def setSpeclemmaargbool(x : Boolean): Ruleargs
	/**
	* Set the speclemmaargspec attribute of an object.
	* @param x new speclemmaargspec attribute.
	* @return the argument object with modified speclemmaargspec attribute.
	*/
	def setSpeclemmaargspec(x : String): Ruleargs
	/**
	* Set the speclemmaarginst attribute of an object.
	* @param x new speclemmaarginst attribute.
	* @return the argument object with modified speclemmaarginst attribute.
	*/
	def setSpeclemmaarginst(x : String): Ruleargs
	/**
	* Set the speclemmaargname attribute of an object.
	* @param x new speclemmaargname attribute.
	* @return the argument object with modified speclemmaargname attribute.
	*/
	def setSpeclemmaargname(x : String): Ruleargs

/* the fmapos of an fmapos, exr or cased argument; fails otherwise */
	 def arg_fmapos: Fmapos = {
		 	 		 // The order of the tests decides the result: if an argument answered true to
		 	 		 // more than one of fmaposargp, exrargp and casedargp, thefmapos would be
		 	 		 // taken. A subclass that turns on one of these predicates must also override
		 	 		 // the matching accessor (thefmapos, exrpos or casedpos), or this throws a
		 	 		 // Typeerror instead of reaching the fail branch. Arguments of every other
		 	 		 // kind end in basicfuns.fail, so callers should check the kind first or be
		 	 		 // ready for the failure.
		 	 		 if (fmaposargp) thefmapos else if(exrargp) exrpos else if(casedargp) casedpos
		 	 	 else basicfuns.fail
		 }

	 // The second setter is called on the object returned by the first, not on this, so the new
	 // succedent is kept whether or not the setters mutate in place. Both setters are abstract
	 // here, so each concrete subclass decides what setting an xlemma part means for it. The
	 // antecedent comes from sq.ant and the succedent from sq.suc, matching the order that
	 // xlemmaargseq reads them back.
	 def set_xlemmaargseq(sq: Seq): Ruleargs = setXlemmaargsuc(sq.suc).setXlemmaargant(sq.ant)
	 // This is the inverse of set_xlemmaargseq: the antecedent goes first and the succedent
	 // second, as the Seq constructor expects. It throws the Typeerror of xlemmaargant on any
	 // subclass that overrides neither getter, because that getter is evaluated first.
	 def xlemmaargseq: Seq = Seq(xlemmaargant, xlemmaargsuc)
	 // By position in the Seq constructor, speclemmaargfl1 becomes the antecedent and
	 // speclemmaargfl2 the succedent. Swapping the two would turn the sequent around without any
	 // type error, since both are Fl. There is no matching setter for the whole sequent, so fl1
	 // and fl2 have to be set one at a time.
	 def speclemmaargseq: Seq = Seq(speclemmaargfl1, speclemmaargfl2)

}
