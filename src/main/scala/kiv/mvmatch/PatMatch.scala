/*
 * Binds a pattern metavariable to the concrete value it matched, for one syntactic kind per
 * instance: expression, program, PDL, variable list, formula list, variable-declaration list,
 * abstraction or procedure declaration. For each kind the base class offers a predicate and two
 * accessors, one for the metavariable and one for the matched value. The case classes set one
 * predicate to true and supply that kind's accessors as constructor fields. Callers must test the
 * predicate first, since every other accessor throws Typeerror.
 */
package kiv.mvmatch

import kiv.basic._
import kiv.expr._
import kiv.prog._
import kiv.util._

abstract class PatMatch extends KivType {
  /**
   * Returns true on the base class, and no case class in this file overrides it.
   */
  def mvmatchp: Boolean = {
     return true;
  };
  
  /* ----------- exprmatch ------------*/
  def exprmatchp: Boolean = {
     // Default for every kind: the predicate is false, and both accessors throw a Typeerror whose
     // message joins simpleClassName with the accessor name. For example, calling exprmatchexpr on
     // a PatProgmatch throws instead of returning a value.
     return false;
  };
  def exprmatchmv: PatExpr = {
     throw new Typeerror(List(simpleClassName + ".exprmatchmv undefined"));
  };
  def exprmatchexpr: Expr = {
     throw new Typeerror(List(simpleClassName + ".exprmatchexpr undefined"));
  };

  /* ----------- progmatch ------------*/
  def progmatchp: Boolean = {
     return false;
  };
  def progmatchmv: PatProg = {
     throw new Typeerror(List(simpleClassName + ".progmatchmv undefined"));
  };
  def progmatchprog: Prog = {
     throw new Typeerror(List(simpleClassName + ".progmatchprog undefined"));
  };
  
  /* ----------- pdlmatch ------------*/
  def pdlmatchp: Boolean = {
     return false;
  };
  def pdlmatchmv: Pdlmv = {
     throw new Typeerror(List(simpleClassName + ".pdlmatchmv undefined"));
  };
  def pdlmatchpdl: Pdl = {
     throw new Typeerror(List(simpleClassName + ".pdlmatchpdl undefined"));
  };
  
  /* ----------- vlmatch ------------*/
  def vlmatchp: Boolean = {
     return false;
  };
  def vlmatchmv: Vlmv = {
     throw new Typeerror(List(simpleClassName + ".vlmatchmv undefined"));
  };
  def vlmatchvl: Vl = {
     throw new Typeerror(List(simpleClassName + ".vlmatchvl undefined"));
  };

  /* ----------- flmatch ------------*/
  def flmatchp: Boolean = {
     return false;
  };
  def flmatchmv: Flmv = {
     throw new Typeerror(List(simpleClassName + ".flmatchmv undefined"));
  };
  def flmatchfl: Fl = {
     throw new Typeerror(List(simpleClassName + ".flmatchfl undefined"));
  };

  /* ----------- vdlmatch ------------*/
  def vdlmatchp: Boolean = {
     return false;
  };
  def vdlmatchmv: Vdlmv = {
     throw new Typeerror(List(simpleClassName + ".vdlmatchmv undefined"));
  };
  def vdlmatchvdl: Vdl = {
     throw new Typeerror(List(simpleClassName + ".vdlmatchvdl undefined"));
  };

  /* ----------- abstractionmatch ------------*/
  def abstractionmatchp: Boolean = {
     return false;
  };
  def abstractionmatchmv: Abstractionmv = {
     throw new Typeerror(List(simpleClassName + ".abstractionmatchmv undefined"));
  };
  def abstractionmatchabstraction: Abstraction = {
     throw new Typeerror(List(simpleClassName + ".abstractionmatchabstraction undefined"));
  };
  
  /* ----------- opmatch, ehlmatch, eslmatch ------------*/
  def opmatchp: Boolean = false
  def opmatchmv: Opmv = throw new Typeerror(List(simpleClassName + ".opmatchmv undefined"))
  def opmatchop: Op = throw new Typeerror(List(simpleClassName + ".opmatchop undefined"))
  def ehlmatchp: Boolean = false
  def ehlmatchmv: Ehlmv = throw new Typeerror(List(simpleClassName + ".ehlmatchmv undefined"))
  def ehlmatchehl: List[ExceptionHandler] = throw new Typeerror(List(simpleClassName + ".ehlmatchehl undefined"))
  def eslmatchp: Boolean = false
  def eslmatchmv: Eslmv = throw new Typeerror(List(simpleClassName + ".eslmatchmv undefined"))
  def eslmatchesl: List[ExceptionSpecification] = throw new Typeerror(List(simpleClassName + ".eslmatchesl undefined"))

  /* ----------- procdeclmatch ------------*/
  def procdeclmatchp: Boolean = {
     return false;
  };
  def procdeclmatchmv: Procdeclmv = {
     throw new Typeerror(List(simpleClassName + ".procdeclmatchmv undefined"));
  };
  def procdeclmatchprocdecl: Procdecl = {
     throw new Typeerror(List(simpleClassName + ".procdeclmatchprocdecl undefined"));
  };
  
};


/**
 * Its override val parameters implement both exprmatch accessors as stored fields. The accessors
 * of every other kind still throw.
 */
case class PatExprmatch(override val exprmatchmv: PatExpr, override val exprmatchexpr: Expr) extends PatMatch {
  override def exprmatchp = true;

};

/**
 * Has the same shape as PatExprmatch, but for programs: progmatchp is true, and both prog
 * accessors return the constructor arguments.
 */
case class PatProgmatch(override val progmatchmv: PatProg, override val  progmatchprog: Prog) extends PatMatch {
  override def progmatchp = true;
};

/**
 * Pairs a formula-list metavariable with the formula list it matched.
 */
case class PatFlmatch(override val flmatchmv: Flmv, override val  flmatchfl: Fl) extends PatMatch {
  override def flmatchp = true;
}

/**
 * Pairs a variable-list metavariable with the variable list it matched.
 */
case class PatVlmatch(override val vlmatchmv: Vlmv, override val  vlmatchvl: Vl) extends PatMatch {
  override def vlmatchp = true;
}

/**
 * Pairs a variable-declaration-list metavariable with the value it matched.
 */
case class PatVdlmatch(override val vdlmatchmv: Vdlmv, override val  vdlmatchvdl: Vdl) extends PatMatch {
  override def vdlmatchp = true; 
}

/**
 * Pairs a Pdlmv with the Pdl it matched.
 */
case class PatPdlmatch(override val pdlmatchmv: Pdlmv, 
                       override val pdlmatchpdl: Pdl) extends PatMatch {
  override def pdlmatchp = true;
}

/**
 * Pairs a procedure-declaration metavariable with the procedure declaration it matched.
 */
case class PatProcdeclmatch(override val procdeclmatchmv: Procdeclmv, override val procdeclmatchprocdecl: Procdecl) extends PatMatch {
  override def procdeclmatchp = true; 
}

/**
 * Pairs an abstraction metavariable with the abstraction it matched.
 */
case class PatAbstractionmatch(override val abstractionmatchmv: Abstractionmv, 
                               override val abstractionmatchabstraction: Abstraction) extends PatMatch {
  override def abstractionmatchp = true;
}
