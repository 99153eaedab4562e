/*
 * Builds and shrinks the per-sort, per-predicate and per-function indices (Mterm and Cont
 * structures) that hold simplifier rules, and decides how associative and commutative arguments
 * are stored. Insert functions look up the current index for a key, start from an empty Mterm or
 * Cont when the key is absent, and hand the remaining arguments to minsert or mins_cont as a term
 * stack. Delete functions follow the same key path via mdel, mdelete or mdel_cont and drop a key
 * once its index becomes empty. Equations between two operators can instead go into a separate
 * association list of trivial equations. The last two functions test whether an equation rule is
 * its own mirror image.
 */
package kiv.rewrite

import kiv.expr._
import kiv.printer.prettyprint
import kiv.signature._
import kiv.simplifier._
import kiv.util.{basicfuns, listfct, primitive}
import kiv.util.ScalaExtensions._

// needed for maps from formulas / numbers to other objects
// For formulas we store their matchterm
// For variables the possible replacements -- first the set of
// replacemen3ts that occur "really" and second the set of variables
// that occur only "virtually" in prior prefixes of the expression.
// For numbers we store the possible replacements

object mtermfct {

  import mtermbasic._

  var newrewriterules = false

  /**
   * Builds a Predsimpl whose three list parameters between toponlyp and cseq all start as Nil.
   */
  def Predsimp(eqli:List[Expr], predli:List[Expr], negeqli:List[Expr], negpredli:List[Expr],
               condli:List[Expr], psi1:Expr, psi2:Expr, toponlyp:Boolean, cseq:Csimprule, extravarlist:List[Xov]) =
    new Predsimpl (eqli, predli, negeqli, negpredli, condli, psi1, psi2, toponlyp, Nil, Nil, Nil, cseq, extravarlist)

  /* ------------------------- */
  /* Basic Operations for mterm */
  /* ------------------------- */

  val empty_mterm : Mterm = Mterm(Map.empty, Nil, Map.empty)

  def create_new_empty_mterm() =
    Mterm(Map.empty, Nil, Map.empty)

  /**
   * Rebuilds the Simpllist with every field copied, except that the operator/rule pair is adjoined
   * to assocfcts.
   */
  def insert_assocfcts (fc_cseq:(Op,Csimprule), simplli:Simpllist) : Simpllist =
    Simpllist(simplli.newrewrite, simplli.newpredant, simplli.newpredsuc, simplli.rewrite,
      primitive.adjoin(fc_cseq, simplli.assocfcts), simplli.commfcts, simplli.eqant,
      simplli.predant, simplli.eqsuc, simplli.predsuc, simplli.modfunrewrite)


  /**
   * Same as insert_assocfcts, but the pair is adjoined to commfcts.
   */
  def insert_commfcts (fc_cseq:(Op,Csimprule), simplli:Simpllist) : Simpllist =
    Simpllist(simplli.newrewrite, simplli.newpredant, simplli.newpredsuc, simplli.rewrite,
      simplli.assocfcts, primitive.adjoin(fc_cseq,simplli.commfcts), simplli.eqant,
      simplli.predant, simplli.eqsuc, simplli.predsuc, simplli.modfunrewrite)

  /**
   * Fails through basicfuns.fail for any term that is neither an InstOp constant nor an
   * application headed by one.
   */
  def getop(ter:Expr) =
    ter match {
      case op:InstOp => op
      case Ap(op:InstOp, _) => op
      case _ => throw basicfuns.fail
    }

  /**
   * A constant yields Nil. An application whose arguments are all variables yields those
   * arguments. Anything else fails.
   */
  def getvarterms(ter:Expr) =
    if (ter.opp) Nil
    else if (ter.app && ter.termlist.forall(_.xovp)) ter.termlist else throw basicfuns.fail

  /**
   * A rule counts as trivial only when all its antecedent and succedent lists, its conditions and
   * its extra variables are empty and its predicate formula is the false operator.
   */
  def istrivsimp(predsim:Anysimpl) =
    predsim.anteqlist.isEmpty && predsim.antpredlist.isEmpty && predsim.suceqlist.isEmpty && predsim.sucpredlist.isEmpty &&
      predsim.conditionlist.isEmpty && globalsig.false_op==predsim.predsimplfma && predsim.extravarlist.isEmpty

  /**
   * Association list keyed by op1, each value a list of (op2, rule). basicfuns.orl runs its first
   * function and falls back to the second on failure. If op1 is missing, a new entry is prepended.
   * If op1 exists but op2 does not, (op2, rule) is prepended to its list. If both exist, the new
   * rule is dropped with a warning.
   */
  def ins_triveq[A, B, C](op1:A, op2:B, csimpru:C, p_op_li:List[(A,List[(B,C)])]) : List[(A,List[(B,C)])] =
    basicfuns.orl(()=>{ val li=listfct.assocsnd(op1, p_op_li)
      listfct.set_assoc(op1,
        basicfuns.orl(()=>{ val csimpru1=listfct.assocsnd(op2, li)
          println(prettyprint.lformat("Warning: Ignoring rule~%~A~%because of rule~%~A~%",
            csimpru1, csimpru)) ; li },
          ()=>(op2, csimpru)::li),
        p_op_li)
    },
      ()=>(op1, List((op2, csimpru)))::p_op_li)

  /**
   * Any failure here makes inserteqantsuc store the rule in the Mterm instead. Sides must be
   * operators or operators applied to variables, with different operators and no variable repeated
   * across both sides. Only the order with the smaller rawop on the left is stored, under that
   * operator. The reverse order returns oldtriv unchanged and does not fail.
   */
  def insert_triveq(ter1:Expr, ter2:Expr, predsim:Anysimpl, oldtriv:List[(Expr,List[(Expr,Csimprule)])]) : List[(Expr,List[(Expr,Csimprule)])] =
  {
    if (!istrivsimp(predsim)) throw basicfuns.fail
    val op1=getop(ter1)
    val op2=getop(ter2)
    if (op1==op2) throw basicfuns.fail
    if (!primitive.get_duplicates(getvarterms(ter1) ::: getvarterms(ter2)).isEmpty) throw basicfuns.fail
    if (op1.rawop < op2.rawop) ins_triveq(op1, op2, predsim.csimprule, oldtriv)
    else oldtriv
  }

  def inserteq(destr:Boolean, ter1:Expr, ter2:Expr, predsim:Anysimpl,
               sortmterm_map:Map[Type,Mterm], afcts:List[Op]) =
  {
    // The sort of the left side selects the Mterm. Both sides become the term stack, in order
    // [ter1, ter2].
    val so=ter1.typ
    val opt_mter=sortmterm_map.get(so)
    val oldmter=opt_mter.getOrElse({ if (destr) create_new_empty_mterm else empty_mterm })
    val newmter=minsert(destr, oldmter, List(ter1,ter2), predsim, afcts, false)
    sortmterm_map+(so -> newmter)
  }

  def inserteqantsuc(destr:Boolean, ter1:Expr, ter2:Expr, predsim:Anysimpl,
                     sortmterm_map:Map[Type,(Mterm,List[(Expr,List[(Expr,Csimprule)])])],
                     afcts:List[Op], cfcts:List[Op], nosideconds:Boolean)
  : Map[Type,(Mterm,List[(Expr,List[(Expr,Csimprule)])])] =
  {
    val so=ter1.typ
    val opt_mterm_triv=sortmterm_map.get(so)
    val (oldmter,oldtriv)=opt_mterm_triv.getOrElse({ if (destr) (create_new_empty_mterm, Nil)
    else (empty_mterm, Nil) })
    // The trivial-equation store is tried first. The Mterm is extended only if insert_triveq
    // fails, so each equation ends up in exactly one of the two structures.
    val newmter_triv=basicfuns.orl(()=>(oldmter,insert_triveq(ter1,ter2,predsim,oldtriv)),
      ()=>(minsert(destr,oldmter,List(ter1,ter2),predsim,afcts,false),oldtriv))
    sortmterm_map+(so -> newmter_triv)
  }

  def insertpred(destr:Boolean, predfma:Expr, predsim:Anysimpl,
                 prdcont_map:Map[Op,Cont], afcts:List[Op]) =
  {
    // For an associative predicate, the first two arguments are combined into one application
    // passed separately as theacargs, and only the remaining arguments are indexed as the term
    // stack.
    val (prd1,termli1,_)=predfma.split_ap
    val assp = afcts.contains(prd1)
    val (termstack,theacargs) = if (assp) { val (aargs,restargs)=termli1.splitAt(2)
      val op = exprconstrs.mkopap(prd1,aargs)
      (restargs, List(op) ) }
    else (termli1,Nil)
    // A new predicate entry starts as a Simplcont when no arguments remain to index, and as a
    // Mtermcont otherwise.
    val old_cont = prdcont_map.get(prd1).getOrElse({ if (termstack.isEmpty) Simplcont(Nil)
    else Mtermcont(if (destr) create_new_empty_mterm else empty_mterm) })
    val new_cont=mins_cont(destr,old_cont, termstack, predsim, afcts, theacargs, false)
    prdcont_map+(prd1 -> new_cont)
  }

  /**
   * Follows curried application heads down to the innermost application and replaces that whole
   * innermost application with theacarg, keeping the outer argument lists. Example:
   * Ap(Ap(f,[a]),[b]) becomes Ap(theacarg,[b]).
   */
  def substopt(cpl:Expr,theacarg:Expr) : Expr =
    if (cpl.fct.app) Ap(substopt(cpl.fct,theacarg),cpl.termlist) else theacarg

  // This procedure fails in the case a sink is in the leftmost position of a nested operator
  // (with the operators being the same and being associative-commutative) and at the same time the
  // nested expression is the leftmost argument and has itself nested subexpressions.
  def adjust_assoc_rwargs(prd1:NumOp, termli:List[Expr], cfcts:List[NumOp], nosideconds:Boolean) : (List[Expr], List[Expr], Boolean) =
    // Returns (remaining term stack, list holding the term built from the first two arguments,
    // whether any variable became an OldXov). Without nosideconds, or when no sink qualifies, the
    // first two arguments are applied to prd1 unchanged.
    if (termli.isEmpty) (Nil, Nil, false)
    else {
      val (aargs,restargs)=termli.splitAt(2)
      if (nosideconds) {
        val commp = cfcts.contains(prd1)
        // flatargs holds the operands of the two leading arguments as flattened by
        // prd1.flatten_a_op.
        val flatargs=prd1.flatten_a_op(aargs)
        if (commp && restargs.isEmpty) {
          // the normal case: c flag is true, 2 arguments, use them all
          val (varargs, nonvarargs) = flatargs.partitionType[Xov]
          // Top variables are variable operands that do not occur free inside any non-variable
          // operand.
          var topvars = varargs.filterNot(x => nonvarargs.exists(_.free.contains(x)))
          if (!topvars.isEmpty) {
            // Commutative case with exactly two arguments: every top-variable occurrence becomes
            // an OldXov. Each one is removed from topvars as it is converted.
            val adjflatargs = flatargs.map(x =>
              if (topvars.contains(x)) {
                topvars = primitive.remove(x.asInstanceOf[Xov], topvars)
                OldXov(x.asInstanceOf[Xov])
              }
              else x)
            val op = prd1.mkassocterm(adjflatargs)
            return (restargs, List(op), true)
          }
        }
        else if (commp) {
          // case 2.0: more arguments on the rightmost, c flag is true
          val (varargs, nonvarargs) = flatargs.partitionType[Xov]
          val topvars = varargs.filterNot(x => nonvarargs.exists(_.free.contains(x)))
          // this code needs to be changed. only one sink is allowed to be rewritten
          val sinks = topvars.filter(x => topvars.count(_==x)==1)
          if (!sinks.isEmpty) {
            // The last sink stays an ordinary variable and every other top variable becomes an
            // OldXov. Example: operands x, y, f(z) give sinks [x, y], so only x turns into an
            // OldXov.
            var topvs = primitive.remove(sinks.last, topvars)
            val adjflatargs = flatargs.map(x =>
              if (topvs.contains(x)) {
                topvs = primitive.remove(x.asInstanceOf[Xov], topvs)
                OldXov(x.asInstanceOf[Xov])
              }
              else x )
            val op = prd1.mkassocterm(adjflatargs)
            return (restargs, List(op), true)
          }
        }
        else {
          // case 2.1-3: more arguments at the leftmost and/or rightmost position, c flag is false
          val (varargs, nonvarargs) = flatargs.partitionType[Xov]
          val topvars = varargs.filterNot(x => nonvarargs.exists(_.free.contains(x)))
          // this code needs to be changed. only one sink in the interior or at most 1 sink at one of the sides
          val sinks = topvars.filter(x => topvars.count(_==x)==1)
          if (!sinks.isEmpty) {
            var opt=false
            var rflatargs = flatargs
            val adjflatargs = new scala.collection.mutable.ListBuffer[Expr]
            // The leftmost operand is converted only when it is a sink and no further arguments
            // follow the first two.
            if (sinks.contains(rflatargs.head) && restargs.isEmpty) {
              opt=true
              adjflatargs += OldXov(rflatargs.head.asInstanceOf[Xov])
              rflatargs=rflatargs.tail
            }
            while (!rflatargs.isEmpty) {
              val rflatarg = rflatargs.head
              rflatargs=rflatargs.tail
              // An interior sink is converted when the next operand is also a sink. The last
              // operand is converted only when no arguments follow. Example: operands x, y, f(z)
              // with restargs empty give old_x, y, f(z).
              if (sinks.contains(rflatarg) &&
                (if (rflatargs.isEmpty) restargs.isEmpty else sinks.contains(rflatargs.head))) {
                opt = true
                adjflatargs += OldXov(rflatarg.asInstanceOf[Xov])
              }
              else adjflatargs += rflatarg
            }
            // If no operand was converted, control falls through to the unchanged default result
            // below.
            if (opt) return (restargs, List(prd1.mkassocterm(adjflatargs.toList) ), true)
          }
        }
      }
      (restargs, List(exprconstrs.mkopap(prd1,aargs)) , false)
    }

  // Inside an associative-commutative operator, adjust the term by making certain free variables old_ occurrences.
  // True in this procedure means: commutative or associative-commutative
  def adjust_assoc_eqterm(fct:NumOp, flatargs:List[Expr], othertermvars:List[Xov], commp:Boolean) : Option[Expr] = {
    val (varargs, nonvarargs)=flatargs.partitionType[Xov]
    // Variables free on the other side of the equation are excluded from conversion, so shared
    // variables keep linking both sides.
    val topvars = varargs.filterNot(x => othertermvars.contains(x) || nonvarargs.exists(_.free.contains(x)))
    // this code needs to be changed. only one sink is allowed to be rewritten
    val sinks = topvars.filter(x => topvars.count(_==x)==1)
    // In the commutative case, the last sink is kept and all other top variables become OldXov.
    // The result is None when only that sink was a top variable.
    if (sinks.isEmpty) None
    else if (commp) {
      var rtopvars = primitive.remove(sinks.last, topvars)
      if (rtopvars.isEmpty) None
      else {
        val adjflatargs = flatargs.map(x =>
          if (rtopvars.contains(x)) {
            rtopvars = primitive.remove(x.asInstanceOf[Xov], rtopvars)
            OldXov(x.asInstanceOf[Xov])
          }
          else x )
        Some(fct.mkassocterm(adjflatargs))
      }
    }
    else if (sinks.tail.isEmpty) None
    else {
      var opt=false
      var rflatargs = flatargs
      val adjflatargs = new scala.collection.mutable.ListBuffer[Expr]
      while (!rflatargs.isEmpty) {
        val rflatarg = rflatargs.head
        rflatargs=rflatargs.tail
        if (sinks.contains(rflatarg) &&
          (if (rflatargs.isEmpty) false else sinks.contains(rflatargs.head))) {
          opt = true
          adjflatargs += OldXov(rflatarg.asInstanceOf[Xov])
        }
        else adjflatargs += rflatarg
      }
      if (opt) Some(fct.mkassocterm(adjflatargs.toList))
      else None
    }
  }

  // Adjusts an equation whose sides have associative top operators by turning sink variables
  // into old_ variables; returns the two resulting equations.
  def adjust_assoc_eqarg(psi1:Expr,psi2:Expr,afcts:List[Op],cfcts:List[Op]) : (Expr,Expr) = {
    // Each side is flattened only when its head is one of the associative operators in afcts. A
    // side counts as commutative when its operator is in cfcts.
    val (ter1, ter2)=(psi1.term1, psi1.term2)
    val optassfct1 = if (ter1.app && ter1.fct.instopp && afcts.contains(ter1.fct.rawop)) Some(ter1.fct.rawop) else None
    val (act1,flatargs1)=
      if (optassfct1.isEmpty) (false,List(ter1))
      else (cfcts.contains(optassfct1.get), optassfct1.get.asInstanceOf[AcmatchNumOp].flatten_a_op(ter1.termlist))
    val optassfct2 = if (ter2.app && ter2.fct.opp && afcts.contains(ter2.fct.rawop)) Some(ter2.fct.rawop) else None
    val (act2,flatargs2)=
      if (optassfct2.isEmpty) (false,List(ter2))
      else (cfcts.contains(optassfct2.get), optassfct2.get.asInstanceOf[AcmatchNumOp].flatten_a_op(ter2.termlist))
    // Each side is adjusted against the free variables of the opposite side.
    val optter1=
      if (optassfct1.isEmpty) None
      else adjust_assoc_eqterm(optassfct1.get.asInstanceOf[NumOp], flatargs1, ter2.free, act1)
    val optter2=
      if (optassfct2.isEmpty) None
      else adjust_assoc_eqterm(optassfct2.get.asInstanceOf[NumOp], flatargs2, ter1.free, act2)
    if (optter1.isEmpty && optter2.isEmpty) {
      // both sides are binary applications to two distinct variables sharing exactly one position
      if (optassfct1.nonEmpty && flatargs1.length == 2 && flatargs2.length == 2 &&
        flatargs1(0).xovp && flatargs1(1).xovp && flatargs2(0).xovp && flatargs2(1).xovp &&
        flatargs1(0) != flatargs1(1) && flatargs2(0) != flatargs2(1)) {
        if (flatargs1(0) == flatargs2(0) && flatargs1(1) != flatargs2(1)) {
          val single = OldXov(flatargs1(0).asInstanceOf[Xov])
          val reseq1 = FormulaPattern.Eq(Ap(ter1.fct, List(single, flatargs1(1))),
            Ap(ter2.fct, List(flatargs1(0), flatargs2(1))))
          val reseq2 = FormulaPattern.Eq(Ap(ter1.fct, List(flatargs1(0), flatargs1(1))),
            Ap(ter2.fct, List(single, flatargs2(1))))
          return (reseq1, reseq2)
        }
        if (flatargs1(1) == flatargs2(1) && flatargs1(0) != flatargs2(0)) {
          val single = OldXov(flatargs1(1).asInstanceOf[Xov])
          val reseq1 = FormulaPattern.Eq(Ap(ter1.fct, List(flatargs1(0), single)),
            Ap(ter2.fct, List(flatargs2(0), flatargs1(1))))
          val reseq2 = FormulaPattern.Eq(Ap(ter1.fct, List(flatargs1(0), flatargs1(1))),
            Ap(ter2.fct, List(flatargs2(0), single)))
          return (reseq1, reseq2)
        }
      }
      /* Problem: the rule is subsumed by the A-rule but is not used because */
      /*   of old_variable handling. */
      (psi1,psi1)
    }
    else {
      // At least one side was adjusted. The same rebuilt equation is returned as both results.
      val (lhs,rhs)=(if (optter1.isEmpty) ter1 else optter1.get, if (optter2.isEmpty) ter2 else optter2.get)
      val reseq=FormulaPattern.Eq(lhs,rhs)
      (reseq,reseq)
    }
  }

  /**
   * Each function keeps one Cont per argument position, and n selects the position. The Cont is
   * read at index n-1 and replaced through basicfuns.set(n, ...). A missing entry is first created
   * with make_cont_list from the function's rank.
   */
  def insertrew(destr:Boolean, prd1:NumOp, termli:List[Expr], n:Int, predsim:Anysimpl,
                prdconts_map:Map[NumOp,List[Cont]], afcts:List[Op],
                cfcts:List[NumOp], nosideconds:Boolean) : Map[NumOp,List[Cont]] =
  {
    val assp = afcts.contains(prd1)
    val (termstack,theacargs,_) = if (assp) adjust_assoc_rwargs(prd1, termli, cfcts, nosideconds)
    else (termli,Nil,false)
    val list:List[Cont]=prdconts_map.get(prd1).getOrElse(make_cont_list(destr, prd1.typ.rank, assp))
    val old_conts = list
    val new_conts = basicfuns.set(n,
      mins_cont(destr,old_conts(n-1),termstack,predsim,afcts,theacargs,false),
      old_conts)
    prdconts_map + (prd1 -> new_conts)
  }



  /**
   * Keeps a single Bothcont per function instead of a per-position list, and passes true as the
   * last flag of mins_cont.
   */
  def insertnewrew(destr:Boolean, prd1:NumOp, termli:List[Expr], n:Int, predsim:Anysimpl,
                   prdcont_map:Map[NumOp,Cont], afcts:List[Op], cfcts:List[NumOp], nosideconds:Boolean) =
  {
    val assp = afcts.contains(prd1)
    val (termstack,theacargs,_) = if (assp) adjust_assoc_rwargs(prd1, termli, cfcts, nosideconds)
    else (termli,Nil,false)
    val opt_cont = prdcont_map.get(prd1)
    val old_cont = if (opt_cont.nonEmpty) opt_cont.get
    else if (destr) Bothcont(Nil, create_new_empty_mterm) else Bothcont(Nil, empty_mterm)
    val new_cont=mins_cont(destr,old_cont,termstack,predsim,afcts,theacargs,true)
    prdcont_map + (prd1 -> new_cont)
  }

  def insertmodfunrew(destr:Boolean, termli:List[Expr], predsim:Anysimpl, typemterm_map:Map[Type,Mterm], afcts:List[Op]) =
  {
    // The index is keyed by the type of the first term, so termli must be non-empty or head
    // throws.
    val ty=termli.head.typ
    val opt_mterm=typemterm_map.get(ty)
    val old_mterm=opt_mterm.getOrElse({ if (destr) create_new_empty_mterm else empty_mterm })
    val new_mterm=minsert(destr,old_mterm,termli,predsim,afcts,false)
    typemterm_map + (ty -> new_mterm)
  }

/*
Create a cont array for a function symbol.

We keep the arity in sorts
*/

  def make_cont_list(destr:Boolean, n:Int, assp:Boolean) : List[Cont] =
    // Produces n+1 conts, whose first entry is always a Simplcont. Example: n=3 gives [Simplcont,
    // Mtermcont, Mtermcont, Mtermcont]. With assp set, the second entry is a Simplcont instead.
    if (n==0) List(Simplcont(Nil))
    else if (n==1) List(Simplcont(Nil), if (assp) Simplcont(Nil)
    else if (destr) Mtermcont(create_new_empty_mterm)
    else Mtermcont(empty_mterm))
    else make_cont_list(destr,n-1,assp).:+ (if (destr) Mtermcont(create_new_empty_mterm)
    else Mtermcont(empty_mterm))

  // same as mdel_cont
  def mdelopp[A](fct1:NumOp, csimpru:Csimprule, fctpar:Map[NumOp,Cont], termstack:List[Expr],
              mvrepl:(List[Xov],List[Xov]), afcts:List[Op]) =
  {
    val opt_cont=fctpar.get(fct1)
    // Deleting under a function with no entry fails instead of returning the map unchanged. An
    // entry whose Cont becomes empty is removed.
    if (opt_cont.isEmpty) throw basicfuns.fail
    val cont=opt_cont.get
    val new_cont=cont.mdel_cont(termstack,csimpru,mvrepl,afcts)
    if (new_cont.emptycontp) fctpar-fct1
    else fctpar+(fct1 -> new_cont)
  }

  // same as mdel_cont
  def mdelvp(var1:Xov, csimpru:Csimprule, varpar:List[((Xov,(Boolean,Boolean)),Cont)],
             termstack:List[Expr], mvrepl:(List[Xov],List[Xov]), afcts:List[Op], nump:Boolean) =
  {
    // mvrepl is a pair of parallel lists: rule variables already met, and the stored index
    // variables they were matched to.
    val (fstmvrepl,sndmvrepl)=mvrepl
    val replpos=fstmvrepl.indexOf(var1)+1
    // xsinglep is true when var1 does not occur again in the rest of the term stack, and it must
    // match the singleness flag stored with the entry.
    val xsinglep=
      if (primitive.FlatMap[Expr,Xov](_.variables,termstack).contains(var1)) false else true
    // First occurrence of var1: take an entry with the same singleness and nump flags and the same
    // type whose stored variable is not yet claimed, then record the new pairing in mvrepl.
    if (0==replpos) {
      // m = "multiple occurrence"
      val pos = primitive.posfail_if((x: ((Xov,(Boolean,Boolean)),Cont)) =>
        x._1._2._1==xsinglep && x._1._2._2==nump && x._1._1.typ==var1.typ && !sndmvrepl.contains(x._1._1),
        varpar)
      val ((mv1,_),thecont)=basicfuns.get(pos,varpar)
      val newmvrepl=(var1::fstmvrepl,mv1::sndmvrepl)
      val new_cont=thecont.mdel_cont(termstack,csimpru,newmvrepl,afcts)
      if (new_cont.emptycontp) listfct.remove_element(pos, varpar)
      else basicfuns.set(pos,((mv1,(xsinglep,nump)),new_cont),varpar)
    }
    else {
      // Repeated occurrence: the entry must be the one stored under the variable var1 was paired
      // with, flagged as not single.
      val mv1=sndmvrepl(replpos-1)
      val pos=primitive.posfail_if((x: ((Xov,(Boolean,Boolean)),Cont)) => !x._1._2._1 && x._1._2._2==nump && x._1._1==mv1, varpar)
      val (_,the_cont)=basicfuns.get(pos,varpar)
      val new_cont=the_cont.mdel_cont(termstack,csimpru,mvrepl,afcts)
      if (new_cont.emptycontp) listfct.remove_element(pos, varpar)
      else basicfuns.set(pos,((mv1,(false,nump)),new_cont),varpar)
    }
  }

  // same as mdel_cont
  def mdelapp(fctterm1:Ap, csimpru:Csimprule, appar:Map[Int,Mterm], termstack:List[Expr],
              mvrepl:(List[Xov],List[Xov]), afcts:List[Op]) =
  {
    val fct1 = fctterm1.fct
    val termli1 = fctterm1.termlist
    val n = termli1.length
    // The index is keyed by argument count, and a missing count fails.
    val opt_mter=appar.get(n)
    if (opt_mter.isEmpty) throw basicfuns.fail
    val mter=opt_mter.get
    // Arguments of an associative operator are not pushed on the term stack. Other applications
    // push their arguments in front of the remaining stack.
    val new_mter=mter.mdel(fct1,csimpru,
      (if (fct1.instopp && afcts.contains(fct1.rawop)) termstack else termli1:::termstack),
      mvrepl,afcts)
    if (new_mter.emptymtermp) appar-n
    else appar + (n -> new_mter)
  }


  /**
   * Orders the two operators by rawop so the lookup key matches insert_triveq. Only an entry
   * holding the same rule is removed, and a list left empty removes its key. Any failure returns
   * the list unchanged.
   */
  def delete_triveq[A](ter1:Expr, ter2:Expr, csimpru:A, p_op_li:List[(Expr,List[(Expr,A)])]) =
    basicfuns.orl(()=>{ val op1a = getop(ter1)
      val op2a = getop(ter2)
      if (op1a==op2a) throw basicfuns.fail
      val op1= if (op1a.rawop < op2a.rawop) op1a else op2a
      val op2= if (op1==op1a) op2a else op1a
      val op_li:(Expr,List[(Expr,A)])=primitive.assoc(op1,p_op_li)
      val li:List[(Expr,A)]=op_li._2
      val pa:(Expr,A)=primitive.assoc(op2,li)
      if (csimpru==pa._2)
        if (li.length==1) primitive.remove(op_li,p_op_li)
        else listfct.set_assoc(op1,primitive.remove(pa,li),p_op_li)
      else throw basicfuns.fail },
      ()=>p_op_li)

  def deleterweq(ter1:Expr, ter2:Expr, csimpru:Csimprule,
                 sortmterm_map: scala.collection.immutable.Map[Type,(Mterm,List[(Expr,List[(Expr,Csimprule)])])],
                 afcts:List[Op], simplep:Boolean) =
  {
    val so=ter1.typ
    val opt_mterm_triv=sortmterm_map.get(so)
    if (opt_mterm_triv.nonEmpty) {
      val (old_mterm,old_triv)=opt_mterm_triv.get
      // simplep chooses the structure: trivial equations are removed from the association list and
      // all others from the Mterm. The sort is dropped once both are empty.
      val new_mterm= if (simplep) old_mterm
      else old_mterm.mdelete(List(ter1,ter2),csimpru,afcts)
      val new_triv= if (simplep) delete_triveq(ter1,ter2,csimpru,old_triv) else old_triv
      if (new_mterm.emptymtermp && new_triv.isEmpty)
        sortmterm_map-so
      else sortmterm_map + (so -> (new_mterm,new_triv))
    }
    else sortmterm_map
  }

  def deletemodfunrew(termli:List[Expr], csimpru:Csimprule, typemterm_map:Map[Type,Mterm], afcts:List[Op]) =
  {
    // Mirrors insertmodfunrew. A type with no index leaves the map unchanged, and an emptied Mterm
    // removes the type.
    val ty=termli.head.typ
    val opt_mterm=typemterm_map.get(ty)
    if (opt_mterm.nonEmpty) {
      val old_mterm=opt_mterm.get
      val new_mterm=old_mterm.mdelete(termli,csimpru,afcts)
      if (new_mterm.emptymtermp) typemterm_map-ty
      else typemterm_map + (ty -> new_mterm)
    }
    else typemterm_map
  }

  /**
   * Mirrors inserteq by deleting the pair [ter1, ter2] from the Mterm of ter1's sort.
   */
  def deleteeq(ter1:Expr, ter2:Expr, csimpru:Csimprule, typemterm_map:Map[Type,Mterm], afcts:List[Op]) =
  {
    val ty=ter1.typ
    val opt_mterm=typemterm_map.get(ty)
    if (opt_mterm.nonEmpty) {
      val old_mterm=opt_mterm.get
      val new_mterm=old_mterm.mdelete(List(ter1,ter2),csimpru,afcts)
      if (new_mterm.emptymtermp) typemterm_map-ty
      else typemterm_map + (ty -> new_mterm)
    }
    else typemterm_map
  }

  def deletepred(predfma:Expr, csimpru:Csimprule, prdcont_map:Map[Op, Cont], afcts:List[Op]) =
  {
    val (prd1,termli1,_)=predfma.split_ap
    val assp = afcts.contains(prd1)
    // The first two arguments of an associative predicate were not indexed in insertpred, so they
    // are skipped here. The variable pairing starts empty.
    val termstack = if (assp) termli1.drop(2) else termli1
    val opt_cont=prdcont_map.get(prd1)
    if (opt_cont.nonEmpty) {
      val prd_cont=opt_cont.get
      val new_cont=prd_cont.mdel_cont(termstack,csimpru,(Nil.asInstanceOf[List[Xov]],Nil.asInstanceOf[List[Xov]]),afcts)
      if (new_cont.emptycontp) prdcont_map-prd1
      else prdcont_map+(prd1 -> new_cont)
    }
    else prdcont_map
  }

  def deleterew(predfma:Expr, csimpru:Csimprule, prdconts_map:Map[NumOp,List[Cont]], afcts:List[Op]) =
  {
    // The third result of split_ap selects the argument position, read at index n-1. The function
    // is dropped only when every position's Cont is empty.
    val (prd1,termli1,n)=predfma.split_ap
    val assp = afcts.contains(prd1)
    val termstack = if (assp) termli1.drop(2) else termli1
    val opt_conts=prdconts_map.get(prd1)
    if (opt_conts.nonEmpty) {
      val old_conts=opt_conts.get
      val new_conts=basicfuns.set(n, old_conts(n-1).asInstanceOf[MtermFctCont].mdel_cont(
        termstack,csimpru,(Nil.asInstanceOf[List[Xov]],Nil.asInstanceOf[List[Xov]]),afcts), old_conts)
      if (new_conts.forall(_.emptycontp)) prdconts_map-prd1
      else prdconts_map + (prd1 -> new_conts)
    }
    else prdconts_map
  }


  /**
   * Counterpart of insertnewrew, deleting from the single Cont kept per function.
   */
  def deleterewnew(predfma:Expr, csimpru:Csimprule, prdcont_map:Map[NumOp,Cont], afcts:List[Op]) =
  {
    val (prd1,termli1,_)=predfma.split_ap
    val assp = afcts.contains(prd1)
    val termstack = if (assp) termli1.drop(2) else termli1
    val opt_cont=prdcont_map.get(prd1)
    if (opt_cont.nonEmpty) {
      val old_cont=opt_cont.get
      val new_cont=old_cont.mdel_cont(
        termstack,csimpru,(Nil.asInstanceOf[List[Xov]],Nil.asInstanceOf[List[Xov]]),afcts)
      if (new_cont.emptycontp) prdcont_map-prd1
      else prdcont_map + (prd1 -> new_cont)
    }
    else prdcont_map
  }


  def generate_simplifierrules(seqflist:List[SeqWithFeatures]) = {
    // Associative and commutative rules are collected first, starting from the empty Simpllist,
    // and the remaining rules are then processed against that list.
    val (ac_simplli,rest) = Simpllist.null_simpllist.insert_assoc_and_comm(seqflist)
    ac_simplli.generate_simplifierrules_h(true,rest)
  }

  /* ****************** check for symmetric equality rules **************** */

  def equal_mod_eqrot(phi1:Expr, phi2:Expr) : Boolean =
    // Structural equality that also lets each equation match with its sides swapped. Quantifiers
    // need identical variable lists. Example: (a=b ∧ c) equals (b=a ∧ c).
    phi1 match {
      case FormulaPattern.Eq(t1,t2) => phi2.eqp && (FormulaPattern.Eq(t2,t1)==phi2 || phi1==phi2)
      case FormulaPattern.Con(phi11,phi12) => phi2.conp && equal_mod_eqrot(phi11,phi2.fma1) && equal_mod_eqrot(phi12,phi2.fma2)
      case FormulaPattern.Dis(phi11,phi12) => phi2.disp && equal_mod_eqrot(phi11,phi2.fma1) && equal_mod_eqrot(phi12,phi2.fma2)
      case FormulaPattern.Imp(phi11,phi12) => phi2.impp && equal_mod_eqrot(phi11,phi2.fma1) && equal_mod_eqrot(phi12,phi2.fma2)
      case FormulaPattern.Equiv(phi11,phi12) => phi2.equivp && equal_mod_eqrot(phi11,phi2.fma1) &&
        equal_mod_eqrot(phi12,phi2.fma2)
      case FormulaPattern.Neg(phi11) => phi2.negp && equal_mod_eqrot(phi11,phi2.fma)
      case All(x,phi11) => phi2.allp && x==phi2.vl && equal_mod_eqrot(phi11,phi2.fma)
      case Ex(x,phi11) => phi2.exp && x==phi2.vl && equal_mod_eqrot(phi11,phi2.fma)
      case _ => phi1==phi2
    }

  def symmetric_eqrule(psi1:Expr,psi2:Expr) : Boolean = {
    val (t1,t2) = (psi1.term1, psi1.term2)
    // Matches t1 against t2. The rule can only be symmetric when every matched value is a
    // variable.
    val mt = t1.acmtch_expr(t2,Nil)
    if (mt.isEmpty || mt.get.exists(pa => !pa._2.xovp)) return false
    val ren = mt.get.filter(pa => pa._1 != pa._2)
    val vli = primitive.fsts(ren)
    val rvli = primitive.snds(ren)
    // Rejected when two variables map to the same variable, or when a first-component variable
    // occurs free in t2.
    if (primitive.has_duplicates(rvli) || !primitive.detintersection(vli,t2.free).isEmpty) return false
    // Replacing each second-component variable in t2 by its partner must give back t1, and the
    // condition psi2 must stay the same up to equation rotation after swapping both variable
    // lists.
    val ty = t2.replace(rvli,vli,false)
    if (ty == t1 &&
      equal_mod_eqrot(psi2,psi2.replace(vli:::rvli,rvli:::vli,false))) true
    else false
  }

}
