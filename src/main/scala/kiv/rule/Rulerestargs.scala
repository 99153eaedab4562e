/*
 * Rulerestargs is the abstract carrier for the extra arguments a proof rule takes, and each case
 * class here is one shape of those arguments, mostly paired with an Analogy. Code that reads an
 * argument first asks the shape through a predicate ending in p, then reads the fields through the
 * matching accessor. Every predicate defaults to false and every accessor defaults to throwing
 * Typeerror. Each case class turns on exactly one predicate and implements its accessors as
 * override val constructor parameters, so a caller must test the predicate before calling an
 * accessor.
 */
package kiv.rule

import kiv.basic._
import kiv.util.KivType
import kiv.expr.Expr
import kiv.proof.{Goalinfo, Goaltypeinfo}
import kiv.instantiation.Substlist
import kiv.proofreuse.Analogy

// types for parts of rulearg

abstract class Rulerestargs extends KivType {
   /**
    * Shape predicates are plain defs returning false, so a subclass flips only its own. Example:
    * Fmaanarestarg(f, a).fmaanarestargp is true, but fmarestargp stays false, so code expecting
    * the form without an analogy will not accept it.
    */
   def newinfosrestargp = false
   def emptyrestargp = false   

   def anarestargp = false
   def fmaposrestargp = false
   def fmaposintintrestargp = false
   def fmaposfmarestargp = false
   def fmaposanarestargp = false
   def fmaposlistrestargp = false
   def fmaposlistanarestargp = false
   def fmarestargp = false
   def fmaanarestargp = false
   def fmalistrestargp = false
   def cntexrestargp = false
   def namerestargp = false
   def namesrestargp = false
   def namesspeclemrestargp = false
   def namesfmaposrestargp = false
   def ginfosrestargp = false
   def ginfosanarestargp = false
   def ginfosspeclemrestargp = false
   def ginfosspeclemanarestargp = false
   def ginfosfmaposrestargp = false
   def ginfosfmaposanarestargp = false
   def termlistrestargp = false
   def termlistanarestargp = false
   def quantrestargp = false
   def quantanarestargp = false
   def exprrestargp = false
   def dlsimprestargp = false

   def asgrestargp = false
   def asganarestargp = false
   def asganarenrestargp = false
   def callrestargp = false
   def execrestargp = false
   def contractrestargp = false
   def exlooprestargp = false
   def lemrestargp = false
   def lemanarestargp = false
   def prooflemanarestargp = false
   def speclemrestargp = false
   def speclemanarestargp = false
   def splitrestargp = false
   def switchrestargp = false
   def screstargp = false
   def scanarestargp = false
   def wkrestargp = false
   def casedrestargp = false
   def casedanarestargp = false
   def forwardinforestargp = false
   def extforwardinforestargp = false
   def simplifierrestargp = false
   /**
    * restarglistp has an explicit Boolean type and pairs with therestarglist below; no case class
    * here overrides either.
    */
   def restarglistp: Boolean = false

   //Rule args for the VDInd tactics
   def rulerestargp = false
   def vdindrestargp = false


   /**
    * The accessors are defs that throw only when called, which lets subclasses override them with
    * vals. The error message is simpleClassName plus the accessor name, so
    * Exlooprestarg(true).thelemrest fails with "Exlooprestarg.thelemrest undefined", naming both
    * the real class and the missing field.
    */
   def newrainfos: List[Goalinfo] = throw new Typeerror(List(simpleClassName+".newrainfos undefined"))
   def plbelowrestarg: Int = throw new Typeerror(List(simpleClassName+".plbelowrestarg undefined"))
   def stepbelowrestarg: Int = throw new Typeerror(List(simpleClassName+".stepbelowrestarg undefined"))
   def thefmaposlistrestarg: List[Fmapos] = throw new Typeerror(List(simpleClassName+".thefmaposlistrestarg undefined"))
   def thefmarestarg: Expr = throw new Typeerror(List(simpleClassName+".thefmarestarg undefined"))
   def thefmalistrestarg: List[Expr] = throw new Typeerror(List(simpleClassName+".thefmalistrestarg undefined"))
   def thefmaboollistrestarg: List[(Expr,Boolean)] = throw new Typeerror(List(simpleClassName+".thefmaboollistrestarg undefined"))
   def thenamerestarg: String = throw new Typeerror(List(simpleClassName+".thenamerestarg undefined"))
   def thetermlistrestarg: List[Expr] = throw new Typeerror(List(simpleClassName+".thetermlistrestarg undefined"))
   def thequantrestarg: Quantinput = throw new Typeerror(List(simpleClassName+".thequantrestarg undefined"))
   def theexprrestarg: Expr = throw new Typeerror(List(simpleClassName+".theexprrestarg undefined"))
   def dlsimpinfos: List[Goalinfo] = throw new Typeerror(List(simpleClassName+".dlsimpinfos undefined"))
   def theasgrest: Boolean = throw new Typeerror(List(simpleClassName+".theasgrest undefined"))
   def thefmaposrestarg: Fmapos = throw new Typeerror(List(simpleClassName+".thefmaposrestarg undefined"))
   /**
    * The renaming is a pair of expression lists; among the classes here only Asganarenrestarg
    * supplies it, while Asganarestarg supplies the Boolean theasgrest instead.
    */
   def theasgrestrenaming: (List[Expr],List[Expr]) = throw new Typeerror(List(simpleClassName+".theasgrestrenaming undefined"))
   def reccallrest: Boolean = throw new Typeerror(List(simpleClassName+".reccallrest undefined"))
   def valcallrest: List[Expr] = throw new Typeerror(List(simpleClassName+".valcallrest undefined"))
   def theexecrest: Boolean = throw new Typeerror(List(simpleClassName+".theexecrest undefined"))
   def thecontractrest: Int = throw new Typeerror(List(simpleClassName+".thecontractrest undefined"))
   def theexlooprest: Boolean = throw new Typeerror(List(simpleClassName+".theexlooprest undefined"))
   def thelemrest: String = throw new Typeerror(List(simpleClassName+".thelemrest undefined"))
   def thelempath: List[Int] = throw new Typeerror(List(simpleClassName+".thelempath undefined"))
   def thelemtermlist: List[Expr] = throw new Typeerror(List(simpleClassName+".thelemtermlist undefined"))
   def thespeclemrestarg: Goaltypeinfo = throw new Typeerror(List(simpleClassName+".thespeclemrestarg undefined"))
   def thesplitrest: Boolean = throw new Typeerror(List(simpleClassName+".thesplitrest undefined"))
   def theswitchrest: Int = throw new Typeerror(List(simpleClassName+".theswitchrest undefined"))
   def scargpos: Fmapos = throw new Typeerror(List(simpleClassName+".scargpos undefined"))
   def scargrec: Boolean = throw new Typeerror(List(simpleClassName+".scargrec undefined"))
   def scargval: List[Expr] = throw new Typeerror(List(simpleClassName+".scargval undefined"))
   def thewkrest: List[Int] = throw new Typeerror(List(simpleClassName+".thewkrest undefined"))
   def casedrestpos: Fmapos = throw new Typeerror(List(simpleClassName+".casedrestpos undefined"))
   def casedrestints: List[Int] = throw new Typeerror(List(simpleClassName+".casedrestints undefined"))
   /**
    * This is a list of analogies, distinct from the single theanalogyrestarg; Casedanarestarg
    * fills only the list form, so theanalogyrestarg on it throws.
    */
   def theanalogiesrestarg: List[Analogy] = throw new Typeerror(List(simpleClassName+".theanalogiesrestarg undefined"))

   def thenamesrestarg: List[String]      = throw new Typeerror(List(simpleClassName+".thenamesrestarg undefined"))
   def theginfosrestarg: List[Goalinfo]   = throw new Typeerror(List(simpleClassName+".theginfosrestarg undefined"))
   def thefwdfmasrestarg: List[Expr]      = throw new Typeerror(List(simpleClassName+".thefwdfmasrestarg undefined"))
   def thegoalinfo: Goalinfo              = throw new Typeerror(List(simpleClassName+".thegoalinfo undefined"))

   //Lists of rule args and rules given as arguments
   def therestarglist: List[Rulerestargs] = throw new Typeerror(List(simpleClassName+".therestarglist undefined"))
   /**
    * This returns a rule, not an argument, so a rule can be nested inside another rule's
    * arguments.
    */
   def therulerestarg:  Anyrule = throw new Typeerror(List(simpleClassName+".therulerestarg undefined"))

   //VDInd
   def thevdindrestpath:List[Int] = throw new Typeerror(List(simpleClassName+".thevdindrestpath undefined"))
   def thevdindrestindhyp:Expr = throw new Typeerror(List(simpleClassName+".thevdindrestindhyp undefined"))
   def thevdindsubstlist:Substlist = throw new Typeerror(List(simpleClassName+".thevdindsubstlist undefined"))
 
   // for proofreuse
   def theanalogyrestarg: Analogy = throw new Typeerror(List(simpleClassName+".theanalogyrestarg undefined"))
}

/**
 * Goal infos plus one analogy; only ginfosanarestargp is true, and ginfosrestargp stays false.
 */
case class Ginfosanarestarg(override val theginfosrestarg: List[Goalinfo],
		            override val theanalogyrestarg: Analogy)
	extends Rulerestargs{
   override def ginfosanarestargp = true
}

/**
 * Combines goal infos, a Goaltypeinfo read through thespeclemrestarg, and an analogy.
 */
case class Ginfosspeclemanarestarg(override val theginfosrestarg: List[Goalinfo],
				   override val thespeclemrestarg: Goaltypeinfo,
				  override val theanalogyrestarg: Analogy)
	extends Rulerestargs {
   override def ginfosspeclemanarestargp = true
}

/**
 * Goal infos together with one formula position, read through thefmaposrestarg, and an analogy.
 */
case class Ginfosfmaposanarestarg(override val theginfosrestarg: List[Goalinfo],
				  override val thefmaposrestarg: Fmapos,
				  override val theanalogyrestarg: Analogy)
	extends Rulerestargs {
   override def ginfosfmaposanarestargp = true
}

/**
 * A single formula as an Expr with its analogy; thefmalistrestarg still throws on it.
 */
case class Fmaanarestarg(override val thefmarestarg: Expr,
			 override val theanalogyrestarg: Analogy)
	extends Rulerestargs {
   override def fmaanarestargp = true	
}

/**
 * Several formula positions as a list, unlike the single position returned by thefmaposrestarg,
 * which throws here.
 */
case class Fmaposlistanarestarg(override val thefmaposlistrestarg: List[Fmapos],
				override val theanalogyrestarg: Analogy)
	extends Rulerestargs {
   override def fmaposlistanarestargp = true
}

/**
 * The term list is read through thetermlistrestarg; an empty list is accepted because no check is
 * made.
 */
case class Termlistanarestarg(override val thetermlistrestarg: List[Expr], 
			      override val theanalogyrestarg: Analogy)
	extends Rulerestargs {
   override def termlistanarestargp = true
}

/**
 * Uses thefmaposrestarg for the position alongside the Quantinput; quantrestargp stays false, and
 * only quantanarestargp is true.
 */
case class Quantanarestarg(override val thefmaposrestarg: Fmapos,
			   override val thequantrestarg: Quantinput,
			   override val theanalogyrestarg: Analogy)
	extends Rulerestargs {
   override def quantanarestargp = true
}

/**
 * A position, a list of Ints and a list of analogies; this is the only variant here that carries
 * more than one Analogy.
 */
case class Casedanarestarg(override val casedrestpos: Fmapos,
			   override val casedrestints: List[Int], 
			   override val theanalogiesrestarg: List[Analogy])
	extends Rulerestargs {
   override def casedanarestargp = true
}

/**
 * Position, Boolean flag and value list are read through scargpos, scargrec and scargval, the same
 * accessor names that other shapes would use without an analogy.
 */
case class Scanarestarg( override val scargpos: Fmapos,
			 override val scargrec: Boolean, 
			 override val scargval: List[Expr],
			 override val theanalogyrestarg: Analogy)
	extends Rulerestargs {
   override def scanarestargp = true
}

/**
 * Names the lemma by the String thelemrest; Prooflemanarestarg below names it by an Int path
 * instead, and both share thelemtermlist.
 */
case class Lemanarestarg(override val thelemrest: String,
			 override val thelemtermlist: List[Expr],
			 override val theanalogyrestarg: Analogy)
	extends Rulerestargs {
   override def lemanarestargp = true
}

/**
 * thelempath is a List[Int], so reading thelemrest on this class throws.
 */
case class Prooflemanarestarg(override val thelempath: List[Int],
			      override val thelemtermlist: List[Expr],
			      override val theanalogyrestarg: Analogy)
	extends Rulerestargs {
   override def prooflemanarestargp = true
}

/**
 * Only the Goaltypeinfo and an analogy, without the goal infos of Ginfosspeclemanarestarg.
 */
case class Speclemanarestarg(override val thespeclemrestarg: Goaltypeinfo,
			     override val theanalogyrestarg: Analogy)
	extends Rulerestargs {
   override def speclemanarestargp = true
}

/**
 * The only variant here without an analogy, so theanalogyrestarg throws on it.
 */
case class Exlooprestarg(override val theexlooprest: Boolean)
	extends Rulerestargs {
   override def exlooprestargp = true
}

/**
 * Same position accessor as Quantanarestarg, paired with the Boolean theasgrest.
 */
case class Asganarestarg(override val thefmaposrestarg: Fmapos,
			 override val theasgrest: Boolean,
			 override val theanalogyrestarg: Analogy)
	extends Rulerestargs {
   override def asganarestargp = true
}

/**
 * Differs from Asganarestarg only in carrying the renaming pair instead of the Boolean.
 */
case class Asganarenrestarg(override val thefmaposrestarg: Fmapos,
			    override val theasgrestrenaming: (List[Expr],List[Expr]),
			    override val theanalogyrestarg: Analogy)
	extends Rulerestargs {
   override def asganarenrestargp = true
}

/**
 * Holds nothing but the analogy; every other accessor throws.
 */
case class Anarestarg(override val theanalogyrestarg: Analogy)
	extends Rulerestargs {
   override def anarestargp = true
}
