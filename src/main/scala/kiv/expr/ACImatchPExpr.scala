package kiv.expr
import kiv.prog._
import kiv.expr.ACIStream.ACIStream

trait ACImatchPExpr { this : PExpr =>

  /* if-and-only-if (generalized via equations or instances of equational operators) match,
   but permutative operators are treated via associative-commutative matching algorithm.
   Backtracking is realized via lazy lists (similar to the generation of everything in Prolog).
   In other words, we interpret everything in a standard way (assuming homogeneous data)
   and when it comes to an equationally defined operator we go to equational matching.
   Note that it may happen that we transgress into a first-order term again - fine with me :-)
   If cobj is clash-free (in the sense of convergence) then there is exactly one match.
   This is the difference to rewriting when an instance of my algorithm used for rewriting must
   return all possible matches and explore the complete search space.
   Observe that a term with instantiated operators may behave as a schematic expression
   as it is instantiated by the operator itself (we just have to reserve the parameters!) */
  /* a match between two expressions is returned as exprmatch structure or nomatch is raised.
     exprmatch consists of partial mappings of operator and expression variables to
     expressions and types, resp.; this mapping is extracted from lc-matches occuring
     below the operator symbols;
     the exprmatch is used for the instantiation of pobj */
  /* methode matching of expressions
     in kiv-object: self
   */
  def acimatch_pexpr(ce:PExpr, tysubst:Map[TyOv,Type] = Map.empty[TyOv,Type]) : List[ACImatch] = {
    // ACarg state held in ACImatch is cleared for each top-level match.
    ACImatch.resetACargs
    ACIStream.dupFreeList(this.acimtch_pexpr(ce, true, new ACImatch(Map.empty,Map.empty,List()), ACImatch.initcont))
  }

  def acimtch_pexpr(cobj: PExpr, functposp: Boolean, acimatch: ACImatch,
                            cont: ACImatch => ACIStream): ACIStream =
    this match {
    case PAp(fct, termlist) =>
      // Differing arity or a non-application concrete side can never match; the empty stream means
      // no match.
      if(!cobj.anyapp||termlist.length!=cobj.ptermlist.length) ACIStream.ACINil
      else if (fct.exprp && termlist.forall(_.exprp)) {
              val ap = new Ap(fct.asInstanceOf[Expr],termlist.asInstanceOf[List[Expr]])
              cobj match {
                case apc: Ap =>
                  ap.acimtch_expr(apc,functposp, acimatch, cont)
                // A concrete PAp is only usable if it converts to an Ap too.
                case PAp(cfct: Expr, ctermlist) =>
                  if(ctermlist.forall(_.exprp))
                    ap.acimtch_expr(Ap(cfct,ctermlist.asInstanceOf[List[Expr]]),functposp,acimatch,cont)
                  else ACIStream.ACINil
                case _ => ACIStream.ACINil
              }
      } else
	      // Match the function first; the continuation then matches the argument lists, so each
	      // function match is tried against every argument match.
	      fct.acimtch_pexpr(cobj.pfct, true, acimatch,
                                 ACImatch.acimtch_pexprlist(termlist,cobj.ptermlist,_,cont))

    // An expression never matches a program, and vice versa.
    case expr: Expr =>
      cobj match {
        case cexpr: Expr => expr.acimtch_expr(cexpr, functposp, acimatch, cont)
        case _ => ACIStream.ACINil
      }

    case prog: Prog =>
      cobj match {
        case cprog: Prog => prog.acimtch_prog(cprog, acimatch, cont)
        case _ => ACIStream.ACINil
      } } }
