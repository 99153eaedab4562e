package kiv.prog

import kiv.expr._
import kiv.util._
import kiv.basic.Typeerror
import kiv.util.primitive._
//This file deals with rm_leading_lab on programs and leading prog lists

object equalmodassertions
{
/**
 * flatMap drops every None, so skippable elements vanish and the result can be shorter than the
 * input. For example, [lab1; x := 1; assertion] becomes just [x := 1].
 */
def rm_leading_labs_pexpr(ps:List[PExpr]):List[Prog] = ps.flatMap(_.rm_leading_lab)
}

import equalmodassertions._

trait EqualmodAssertionsPExpr{self:  PExpr =>
  //returns None iff the program can be skipped for the purpose of comparing with another program
  def rm_leading_lab:Option[Prog]
  /**
   * This strips leading labels on both sides and then compares what remains with eql_mod_as.
   */
  def equal_mod_assertions(cobj:PExpr):Boolean  //needed in EqualmodAssertions of ACP progs
  def eql_mod_as(cobj:Prog):Boolean
}

/**
 * Expressions are not programs, so every operation here rejects them with a Typeerror.
 */
trait EqualmodAssertionsExpr{self:  Expr =>
  //returns None iff the program can be skipped for the purpose of comparing with another program
  def rm_leading_lab:Option[Prog] = throw Typeerror("rm_leading_lab called with Expr")
  def equal_mod_assertions(cobj:PExpr):Boolean = throw Typeerror("equal_mod_assertions called with Expr")  //needed in EqualmodAssertions of ACP progs
  def eql_mod_as(cobj:Prog):Boolean = throw Typeerror("eql_mod_as called with Expr")
}

/**
 * Applications are rejected the same way as plain expressions.
 */
trait EqualmodAssertionsPAp{self:  PAp =>
  //returns None iff the program can be skipped for the purpose of comparing with another program
  def rm_leading_lab:Option[Prog] = throw Typeerror("rm_leading_lab called with PAp")
  def equal_mod_assertions(cobj:PExpr):Boolean = throw Typeerror("equal_mod_assertions called with PAp")  //needed in EqualmodAssertions of ACP progs
  def eql_mod_as(cobj:Prog):Boolean = throw Typeerror("eql_mod_as called with PAp") 

}
trait EqualmodAssertionsProg{self:  Prog =>
  //returns None iff the program can be skipped for the purpose of comparing with another program
  def rm_leading_lab:Option[Prog] = if(!self.annotatedp && !self.labeledp) Some(self) else
  		  						self.optProg.flatMap(_.rm_leading_lab)
  def equal_mod_assertions(cobj:PExpr):Boolean = {
 	val rmthis = self.rm_leading_lab
    val rmcobj = cobj.rm_leading_lab
    // Two skippable programs are equal, but a skippable one never equals a non-skippable one.
    if(rmthis.isEmpty) rmcobj.isEmpty else rmcobj.nonEmpty && rmthis.get.eql_mod_as(rmcobj.get)
  }								
  def eql_mod_as(cobj:Prog):Boolean = self match {
	//The next cases treat all programs which contain programs not as direct sub-trees.
	case _: Parasg1 =>
      // These are compared with plain ==, so no label or annotation nested inside them is
      // stripped.
      self==cobj
	//programs of form  a;...;b;...;c
    case c:Comp =>
   	  if(!cobj.compp) false	
   	  else { 
     	// The sequence is flattened and its skippable steps removed before comparing element by
     	// element, so a standalone assertion inside a sequence does not make two sequences differ.
     	val split1 = rm_leading_labs_pexpr(c.comp_to_list)
     	val split2 = rm_leading_labs_pexpr(cobj.comp_to_list)
     	Forall2((x:Prog, y:Prog) => x.equal_mod_assertions(y), split1, split2)
   	  }
   	//programs of form  lab? if v then a else b fi
    case If(bxp, prog1, prog2) =>
      cobj.ifp && (bxp==cobj.bxp) && prog1.equal_mod_assertions(cobj.prog1) &&
      prog2.equal_mod_assertions(cobj.prog2)
   //programs of form  lab? if v then a else b fif
    case Itlif(bxp, prog1, prog2) =>
      cobj.itlifp && (bxp==cobj.bxp) && prog1.equal_mod_assertions(cobj.prog1) &&
      prog2.equal_mod_assertions(cobj.prog2)
    //lab? try a catch { handlers } ytry
    case tc: TryCatch =>
      cobj.trycatchp && tc.prog.equal_mod_assertions(cobj.prog) &&
      Forall2((h1: ExceptionHandler,h2: ExceptionHandler) => h1.equal_mod_assertions(h2), tc.handlers, cobj.handlers)
    case _: Throw =>
      self==cobj
    //programs of form lab? while... 
    case w:While =>
      cobj.whilep && w.bxp==cobj.bxp && w.prog.equal_mod_assertions(cobj.prog)
    //lab? itlwhile v do a ewhile   
    case w:Itlwhile  => 
      cobj.itlwhilep && w.bxp==cobj.bxp && w.prog.equal_mod_assertions(cobj.prog)
    //lab? loop a until cx end
    case l: Loop =>
      cobj.loopp && l.prog.equal_mod_assertions(cobj.prog) && l.cxp==cobj.cxp
    case c: Call =>
      cobj.callp && c.proc==cobj.proc && c.apl==cobj.apl 
    case b: Bcall =>
      cobj.bcallp && b.proc==cobj.proc && b.apl==cobj.apl && b.cxp==cobj.cxp
    //lab? let vdl. a elet
    case l: Let =>
      cobj.letp && l.vdl==cobj.vdl && l.prog.equal_mod_assertions(cobj.prog)     
    case l: Itllet => 
      cobj.itlletp && l.vdl==cobj.vdl && l.prog.equal_mod_assertions(cobj.prog)
    case Skip =>
      self==cobj
    case Abort =>
      self==cobj
    case c:Choose =>
      cobj.choosep && list_equals_eq(c.choosevl, cobj.choosevl) && c.simplebxp==cobj.simplebxp &&
      c.prog.equal_mod_assertions(cobj.prog) && c.prog2.equal_mod_assertions(cobj.prog2)
    //lab? itlchoose v do a or b echoose
    case c:Itlchoose =>
      cobj.itlchoosep && list_equals_eq(c.choosevl, cobj.choosevl) && c.simplebxp==cobj.simplebxp &&
      c.prog.equal_mod_assertions(cobj.prog) && c.prog2.equal_mod_assertions(cobj.prog2)
    //lab? foreach v do a eforeach
    case f:Forall =>
      cobj.forallp(f.optrgfair) && list_equals_eq(f.forallvl, cobj.forallvl) && f.simplebxp==cobj.bxp &&
      f.prog.equal_mod_assertions(cobj.prog)
    case Pblocked =>
      self==cobj
    case p: Pstar =>
      cobj.pstarp && p.prog.equal_mod_assertions(cobj.prog)
    case w:When =>
      cobj.whenp && w.prog.equal_mod_assertions(cobj.prog)
    //both of self and cobj are ACP-progs
    case p:IntPar =>
      cobj.intparp(p.fair, p.precedence) && self.lbl1==cobj.lbl1 && p.lbl2==cobj.lbl2 &&
      p.prog1.equal_mod_assertions(cobj.prog1) && p.prog2.equal_mod_assertions(cobj.prog2)
    case r:Rpar =>
      cobj.rparp && r.prog1.equal_mod_assertions(cobj.prog1) && r.prog2.equal_mod_assertions(cobj.prog2)
    case s:Spar =>
      if(!cobj.sparp) false	
      else { 
     	val split1 = rm_leading_labs_pexpr(s.spar_to_list)
     	val split2 = rm_leading_labs_pexpr(cobj.spar_to_list)
     	Forall2((x:Prog, y:Prog) => x.equal_mod_assertions(y), split1, split2)
      }
    case a:Apar =>
      if(!cobj.aparp) false	
      else { 
     	val split1 = rm_leading_labs_pexpr(a.spar_to_list)
     	val split2 = rm_leading_labs_pexpr(cobj.spar_to_list)
     	Forall2((x:Prog, y:Prog) => x.equal_mod_assertions(y), split1, split2)
      }
    case _: Await =>
      self==cobj
    case  _:Por =>
      if(!cobj.porp) false	
      else { 
     	// The cast gives access to por_to_list on self. The same flatten-and-strip comparison as
     	// for sequences then applies.
     	val split1 = rm_leading_labs_pexpr(self.asInstanceOf[EqualmodACPExpr].por_to_list)
     	val split2 = rm_leading_labs_pexpr(cobj.por_to_list)
     	Forall2((x:Prog, y:Prog) => x.equal_mod_assertions(y), split1, split2)
      }
    case  _: Itlpor =>
      if(!cobj.itlporp) false	
      else { 
     	val split1 = rm_leading_labs_pexpr(self.asInstanceOf[EqualmodACPExpr].por_to_list)
     	val split2 = rm_leading_labs_pexpr(cobj.por_to_list)
     	Forall2((x:Prog, y:Prog) => x.equal_mod_assertions(y), split1, split2)
      }
    case at: Atomic =>
      cobj.atomicp && cobj.movertype==at.movertype && at.simplebxp==cobj.simplebxp && at.prog.equal_mod_assertions(cobj.prog)
    case _: Exprprog =>
      self==cobj
    case _: Precall =>
      self==cobj
    case _: ReturnProg =>
      self==cobj
    case r: ReturnAsg =>
      cobj.returnasgp && r.body.equal_mod_assertions(cobj.body)
	// Callers strip labels and annotations with rm_leading_lab before calling eql_mod_as, so a
	// wrapper arriving here breaks that precondition.
	case _: Annotated | _: Labeled2 => 
	  throw Typeerror("Unexpected annotated program in eql_mod_as") 
   }
}

trait EqualmodAssertionsExceptionHandler{self:  ExceptionHandler =>
def equal_mod_assertions(cobj:ExceptionHandler):Boolean = self match {
   case h: OpHandler =>
     // The operation is compared by reference (eq), not structurally. The cast is only reached
     // after cobj.ophandlerp has held.
     cobj.ophandlerp && (h.op eq cobj.asInstanceOf[OpHandler].op) &&
     h.prog.equal_mod_assertions(cobj.prog)
   case d: DefaultHandler =>
     // A default handler matches any handler that is not an OpHandler.
     !cobj.ophandlerp && d.prog.equal_mod_assertions(cobj.prog)
  }
}
