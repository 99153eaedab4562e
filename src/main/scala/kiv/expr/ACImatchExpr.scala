/*
 * Matches a pattern expression (the receiver) against a concrete expression modulo associativity,
 * commutativity and identity laws, yielding ACIStream results of ACImatch values that carry a term
 * matcher, a type matcher and the simplifier rules used. Matching is written in
 * continuation-passing style: each case of acimtch_expr checks the top constructor, extends the
 * match and passes it to a continuation that matches the remaining parts, while alternatives are
 * joined with #:::. The entry points first install AC code for the ACIList and reset the shared AC
 * argument state in ACImatch, then start from an empty match with ACImatch.initcont as the final
 * continuation. numinst_expr_aci instantiates a pattern with a finished match, and acimatchrec
 * chains the precondition matching of a simplifier rule.
 */
package kiv.expr

import kiv.util._
import kiv.basic.{Brancherror, Usererror}
import kiv.util.primitive._
import kiv.instantiation._
import kiv.expr.vars.vars_exprlist
import kiv.expr.allvars.allvars_exprlist
import kiv.expr.ExprConstrs.mknumint
import kiv.rewrite.{ACIList, _}
import kiv.proof.Seq
import kiv.signature._
import kiv.simplifier._
import kiv.printer.prettyprint._
import kiv.util.basicfuns._

import ACIStream._

trait ACImatchExpr {
  self: Expr =>

  /**
   * Instantiates the receiver bottom-up with the match's term and type substitutions. At each
   * application it evaluates numeral operations and turns equations whose sides are equal modulo
   * AC into true, recording the rules that comparison used in the returned ACImatch.
   */
  def numinst_expr_aci(acimatch0: ACImatch): (Expr, ACImatch) =
    if (self.app) {
      // The operator is instantiated first by the same procedure, so a matched operator variable
      // is already replaced before the arguments are examined.
      val (theop, acimatch): (Expr, ACImatch) = self.fct.numinst_expr_aci(acimatch0)
      val theop1 = theop
      var acimatch1: ACImatch = acimatch

      // The closure reassigns acimatch1, so arguments are processed left to right and each one
      // sees the rules recorded by the arguments before it.
      val stermlist: List[Expr] = smapcar((term: Expr) => {
        val (sterm, acimt) = term.numinst_expr_aci(acimatch1)
        acimatch1 = acimt
        sterm
      }, self.termlist)

      // Evaluation is tried only when every instantiated argument is a numeral and the operator is
      // an operator. For example, an operator with a numeric function applied to numerals 2 and 3
      // is replaced by that function's result.
      if (stermlist.forall(_.numeralp) && theop1.opp) {
        // An equation between two numerals is decided directly by numequal instead of the
        // operator's numeric function.
        if (eqp)
          return (numeralfuns.numequal(stermlist(0), stermlist(1)), acimatch1)

        val optnumfun = theop1.rawop.optnumfun
        if (optnumfun.isDefined) {
          val numres = optnumfun.get(stermlist)
          // A null result from the numeric function means it cannot evaluate these numerals, so
          // the code falls through to the equation check and rebuild.
          if (numres != null) return (numres, acimatch1)
        }
      }
      // Needs at least two arguments. If both sides are equal modulo AC, the equation becomes true
      // and the match gets the rules that eql_mod_aci pushed.
      if (eqp && stermlist.tail != Nil) {
        val optacimatch = stermlist(0).eql_mod_aci(stermlist(1), acimatch1)
        if (optacimatch.isDefined)
          return (globalsig.true_op, optacimatch.get)
      }
      // Reference equality means no argument changed, so the original node is returned to keep
      // structure sharing.
      if ((self.fct eq theop1) && (self.termlist eq stermlist)) (self, acimatch1)
      else (Ap(theop1, stermlist), acimatch1)
    }
    else (self.inst_expr(acimatch0.matcher, acimatch0.tymatcher, true, false), acimatch0)

  /**
   * Same setup as acimatch_expr, but it keeps only the head of the result stream, or None if the
   * stream has no match.
   */
  def first_acimatch_expr(ce: Expr, acilist: ACIList, tysubst: Map[TyOv, Type] = Map.empty): Option[ACImatch] = {
    installcode.maybe_install_ac(acilist)
    ACImatch.resetACargs()
    val res = acimtch_expr(ce, true,
      ACImatch(Map.empty, Map.empty, Nil),
      (acimatch: ACImatch) => ACImatch.initcont(acimatch)).headOption
    res
  }

  /**
   * Switch read by acimatch_expr_optrw: when true, the partial matching of acimatch_expr_rw is
   * used instead of full matching.
   */
  var acimatch_rw = false

  def acimatch_expr_optrw(xpr: Expr, acilist: ACIList): List[ACImatch] =
    if (acimatch_rw) acimatch_expr_rw(xpr, acilist) else acimatch_expr(xpr, acilist)

  /**
   * The tuple only sequences the AC installation and argument reset before matching. Its third
   * component, the duplicate-free list of matches, is the result.
   */
  def acimatch_expr(ce: Expr, acilist: ACIList, tysubst: Map[TyOv, Type] = Map.empty): List[ACImatch] = {
    (installcode.maybe_install_ac(acilist), ACImatch.resetACargs(),
      ACIStream.dupFreeList(acimtch_expr(ce, true, ACImatch(Map.empty, Map.empty, Nil),
        acimatch => ACImatch.initcont(acimatch)))
      )._3
  }

  /**
   * Like acimatch_expr, but when both sides apply the same associative operator, the pattern may
   * cover only part of the concrete arguments. The unmatched concrete arguments end up in
   * toprightargs.
   */
  def acimatch_expr_rw(ce: Expr, acilist: ACIList, tysubst: Map[TyOv, Type] = Map.empty): List[ACImatch] = {
    installcode.maybe_install_ac(acilist)
    ACImatch.resetACargs()
    //check if we might succeed with partial matching
    val matchpartial = self.app && ce.app && self.fct.is_assocp.nonEmpty && ce.app && ce.fct.instopp &&
      (self.fct.rawop eq ce.fct.rawop)
    if (matchpartial) {
      val pfct = self.fct
      val cfct: InstOp = ce.fct.asInstanceOf[InstOp]
      val assoc = pfct.is_assocp.get
      val comm = pfct.is_commp
      // The operator types are matched first under tysubst. If they fail, the result is the empty
      // list.
      val opttymatch: Option[Map[TyOv, Type]] = pfct.typ.mtch_type(cfct.typ, tysubst)
      if (opttymatch.isEmpty) Nil
      else {
        val pargs = pfct.rawop.flatten_op(self.termlist)
        // The concrete arguments are flattened through the same operator. For example, a + (b + c)
        // gives the list a, b, c.
        val cargs = ce.termlist.head.flatten_rawfct(cfct, ce.termlist(1).flatten_rawfct(cfct, Nil))
        val acimatch: ACImatch = ACImatch(Map.empty, opttymatch.get, Nil)
        // The flattened pattern arguments must not be empty. The first one is matched separately
        // and the others are passed on to ACIsinglematch_top.
        val parg::restpargs = pargs
        // Matches the first pattern argument against one chosen concrete argument, then continues
        // with the remaining concrete and pattern arguments under the operator's associativity and
        // commutativity.
        def restfun(carg: Expr, restcargs: List[Expr]) =
          parg.acimtch_expr(carg, true, ACImatch(Map.empty, Map.empty, Nil),
            acimatch => ACImatch.ACIsinglematch_top(acimatch, Nil, restcargs, cfct, restpargs, assoc, comm, false, true))
        val res = ACImatch.loop_for_ap(cargs, restfun)
        res.map((acimatch: ACImatch) => {
          // A non-null leftover list is folded back into a single term with the operator, so
          // callers see one right-hand remainder.
          val rest = acimatch.toprightargs
          if (rest!=null)
            acimatch.copy(toprightargs = List(cfct.mkassocterm(rest)))
          else acimatch
        }).toList
      }
    }
    else ACIStream.dupFreeList(acimtch_expr(ce, true, ACImatch(Map.empty, Map.empty, Nil),
      acimatch => ACImatch.initcont(acimatch)))
  }

  /**
   * Resets the Acmatch state before comparing, so the used rules collected afterwards belong only
   * to this comparison. On success they are pushed onto the given match.
   */
  def eql_mod_aci(cobj: Expr, acimatch: ACImatch): Option[ACImatch] =  {
    Acmatch.init_acmatch(Nil, 0)
    if (eql_mod_ac(cobj))
      Some(acimatch.pushurs(Acmatch.get_acmatch_usedrules()._1))
    else None
  }

  /**
    *
    * @param cobj expr which is matched against
    * @param functposp whether the expression occurs in function position (types are matched, not compared)
    * @param acimatch the match found so far
    * @param cont Continuation
    * @result Stream[ACImatch]
    */
  def acimtch_expr(cobj: Expr, functposp: Boolean, acimatch: ACImatch,
                   cont: ACImatch => ACIStream): ACIStream =
  // Every case first checks that cobj has the same constructor as the pattern and yields the empty
  // stream ACINil otherwise.
  this match {
    case InstOp(patop, patty) => {
      if (cobj.instopp && cobj.rawop == patop) {
        // In function position the types are matched, which may extend the type matcher. Elsewhere
        // the pattern type, once substituted, must equal the concrete type exactly.
        if (functposp) { //Term is a function
          val opttymatch: Option[Map[TyOv, Type]] = patty.mtch_type(cobj.typ, acimatch.tymatcher)
          if (opttymatch.isEmpty) ACINil
          else cont(acimatch.copy(tymatcher = opttymatch.get))
        } else { //Does not occur as an operator.
          val typ = patty.typesubst(acimatch.tymatcher)
          if (typ != cobj.typ) ACINil
          else cont(acimatch)
        }
      } else ACINil
    }
    // Plain operators and numerals have nothing to bind and match only equal objects.
    case _: Op | _: Numint => if (cobj == this) cont(acimatch) else ACINil
    case xov: Xov => xov.acimtch_xov(cobj, functposp, acimatch, cont)
    // For applications, all top-level matches come first, followed by those that bind an operator
    // variable to an abstraction.
    case ap: Ap =>
      //Try first to find a match on top level.
      acimtch_ap1(cobj, acimatch, cont) #:::
      //Then see whether the operator matches a variable (for instance in a Ap(x(x), y)
      acimtch_ap2(cobj, acimatch, cont)
    // Quantifiers and lambdas delegate to acimtch_quant with both bound variable lists and bodies.
    case All(vl, fma) =>
      if (!cobj.allp) ACINil
      else ACImatch.acimtch_quant(vl, fma, cobj.vl, cobj.fma, acimatch, cont)
    case Ex(vl, fma) =>
      if (!cobj.exp) ACINil
      else ACImatch.acimtch_quant(vl, fma, cobj.vl, cobj.fma, acimatch, cont)
    case Lambda(vl, lambdaexpr) =>
      if (!cobj.lambdap) ACINil
      else ACImatch.acimtch_quant(vl, lambdaexpr, cobj.vl, cobj.lambdaexpr, acimatch, cont)
    // The program is matched first, then the formula, then the exception specifications, each step
    // running inside the previous step's continuation.
    case Boxe(prog, fma, exceptions) =>
      if (!cobj.boxp) ACINil
      else prog.acimtch_pexpr(cobj.prog, false, acimatch, (acimatchc1: ACImatch) =>
        fma.acimtch_expr(cobj.fma, false, acimatchc1, (acimatchc2: ACImatch) =>
          ACImatch.acimtch_list[ExceptionSpecification](exceptions, cobj.exceptions, acimatchc2,
            (e1: ExceptionSpecification, e2: ExceptionSpecification, acm: ACImatch, cont1: (ACImatch => ACIStream)) => e1.acimtch_excspec(e2, acm, cont1),
            cont)))
    case Diae(prog, fma, exceptions) =>
      if (!cobj.diap) ACINil
      else prog.acimtch_pexpr(cobj.prog, false, acimatch, (acimatchc1: ACImatch) =>
        fma.acimtch_expr(cobj.fma, false, acimatchc1, (acimatchc2: ACImatch) =>
          ACImatch.acimtch_list(exceptions, cobj.exceptions, acimatchc2,
            (e1: ExceptionSpecification, e2: ExceptionSpecification, acm: ACImatch, cont1: (ACImatch => ACIStream)) => e1.acimtch_excspec(e2, acm, cont1),
            cont)))
    case Sdiae(prog, fma, exceptions) =>
      if (!cobj.sdiap) ACINil
      else prog.acimtch_pexpr(cobj.prog, false, acimatch, (acimatchc1: ACImatch) =>
        fma.acimtch_expr(cobj.fma, false, acimatchc1, (acimatchc2: ACImatch) =>
          ACImatch.acimtch_list(exceptions, cobj.exceptions, acimatchc2,
            (e1: ExceptionSpecification, e2: ExceptionSpecification, acm: ACImatch, cont1: (ACImatch => ACIStream)) => e1.acimtch_excspec(e2, acm, cont1),
            cont)))
    // The variable lists must have equal length. Variables are paired by position and matched
    // before rely, guarantee, invariant and formula.
    case Rgbox0(povl,prely,pguar,pinv,prog,pfma,_) =>
      /* |[(v)INV r,g; p]|A */
      if (cobj.rgboxp && povl.length == cobj.vl.length) {
        val xovargs: List[Earg] = Map2((x: Xov, y: Xov) => Earg(x, y, false), povl, cobj.vl)
        val restargs: List[Earg] =
          Earg(prely, cobj.rely, false) :: Earg(pguar, cobj.guar, false) :: Earg(pinv, cobj.inv, false) :: Earg(pfma, cobj.fma, false) :: Nil
        prog.acimtch_pexpr(cobj.prog, false, acimatch,
          (acimatchc1: ACImatch) => ACImatch.acimtch_exprlist(xovargs:::restargs, acimatchc1,
            (acimatchc2: ACImatch) => ACImatch.acimtch_list(self.exceptions, cobj.exceptions, acimatchc2,
              (e1: ExceptionSpecification, e2: ExceptionSpecification, acm: ACImatch, cont1: (ACImatch => ACIStream)) => e1.acimtch_excspec(e2, acm, cont1),
              cont)))
      } else ACINil
    // Same as the box case, with the run formula matched between invariant and formula.
    case Rgdia0(povl,prely,pguar,pinv,prun,prog,pfma,_) =>
      if (cobj.rgdiap && povl.length == cobj.vl.length) {
        val xovargs: List[Earg] = Map2((x: Xov, y: Xov) => Earg(x, y, false), povl, cobj.vl)
        val restargs: List[Earg] =
          Earg(prely, cobj.rely, false) :: Earg(pguar, cobj.guar, false) :: Earg(pinv, cobj.inv, false) :: Earg(prun, cobj.run, false) :: Earg(pfma, cobj.fma, false) :: Nil
        prog.acimtch_pexpr(cobj.prog, false, acimatch,
          (acimatchc1:ACImatch) => ACImatch.acimtch_exprlist(xovargs:::restargs, acimatchc1,
            (acimatchc2:ACImatch) => ACImatch.acimtch_list(self.exceptions, cobj.exceptions, acimatchc2,
              (e1: ExceptionSpecification, e2: ExceptionSpecification, acm: ACImatch, cont1: (ACImatch => ACIStream)) => e1.acimtch_excspec(e2, acm, cont1),
              cont)))
      } else ACINil
    case Laststep =>
      if (!cobj.lastp) ACINil else cont(acimatch)
    // Both the constructor and optop must agree.
    case LastExc(optop) =>
      if (!cobj.lastexcp) ACINil
      else if (cobj.optop != optop) ACINil
      else cont(acimatch)
    // Primed and double-primed variables match only the same kind of node, through the underlying
    // variable.
    case Prime(x) =>
      if (!cobj.primep) ACINil
      else x.acimtch_xov(cobj.vari, functposp, acimatch, cont)
    case Dprime(x) =>
      if (!cobj.dprimep) ACINil
      else x.acimtch_xov(cobj.vari, functposp, acimatch, cont)
    // Temporal operators match their body through acimtch_tl, which keeps non-rigid bindings out
    // of the temporal scope.
    case Alw(fma) =>
      if (!cobj.alwp) ACINil
      else fma.acimtch_tl(cobj.fma,functposp,acimatch,cont)
    case Star(fma) =>
      if (!cobj.starp) ACINil
      else fma.acimtch_tl(cobj.fma,functposp,acimatch,cont)
    case Ev(fma) =>
      if (!cobj.evp) ACINil
      else fma.acimtch_tl(cobj.fma,functposp,acimatch,cont)
    // Only the first operand goes through acimtch_tl; the second is matched with plain
    // acimtch_expr, not in function position.
    case Until(fma1, fma2) =>
      if (!cobj.untilp) ACINil
      else fma1.acimtch_tl(cobj.fma,functposp,acimatch,
        acimatchc => fma2.acimtch_expr(cobj.fma2, false, acimatchc, cont))
    case Unless(fma1, fma2) =>
      if (!cobj.unlessp) ACINil
      else fma1.acimtch_tl(cobj.fma,functposp,acimatch,
        acimatchc => fma2.acimtch_expr(cobj.fma2, false, acimatchc, cont))
    case Sustains(fma1: Expr, fma2: Expr) =>
      if (!cobj.sustainsp) ACINil
      else fma1.acimtch_tl(cobj.fma, functposp, acimatch,
        acimatchc => fma2.acimtch_expr(cobj.fma2, false, acimatchc, cont))
    case Snx(fma) =>
      if (!cobj.snxp) ACINil
      else fma.acimtch_tl(cobj.fma,functposp,acimatch,cont)
    case Wnx(fma) =>
      if (!cobj.wnxp) ACINil
      else fma.acimtch_tl(cobj.fma,functposp,acimatch,cont)
    case Tlprefix(fma1, fma2) =>
      if (!cobj.tlprefixp) ACINil
      else fma1.acimtch_tl(cobj.fma,functposp,acimatch,
        acimatchc => fma2.acimtch_expr(cobj.fma2, false, acimatchc, cont))
    case Pall(fma) =>
      if (!cobj.pallp) ACINil
      else fma.acimtch_tl(cobj.fma,functposp,acimatch,cont)
    case Pex(fma) =>
      if (!cobj.pexp) ACINil
      else fma.acimtch_tl(cobj.fma,functposp,acimatch,cont)
    // Only a variable inside Numexpr is supported. It matches either a numeral directly or the
    // inner expression of a concrete Numexpr.
    case Numexpr(numexpr) =>
      val res =
        if (numexpr.xovp) {
          if (cobj.numeralp) numexpr.asInstanceOf[Xov].acimtch_xov(cobj, functposp, acimatch, cont)
          else if (cobj.numexprp)
            numexpr.asInstanceOf[Xov].acimtch_xov(cobj.numexpr, functposp, acimatch, cont)
          else ACINil
        }
        else {
          System.err.println("Warning: Numexpr containing non-variable found.")
          ACINil
        }
      res
    case Blocked =>
      if (!cobj.blockedp) ACINil
      else cont(acimatch)
    // OldXov patterns are not matched and raise Brancherror.
    case _: OldXov => throw new Brancherror
    // The variable lists must have equal length; the program is matched first, then the variables
    // paired by position.
    case Varprogexpr(povl, pprog) =>
      if (!cobj.varprogexprp || povl.length != cobj.vl.length) ACINil
      else pprog.acimtch_pexpr(cobj.prog, false, acimatch,
        acimatchc1 => ACImatch.acimtch_exprlist(
          Map2((x: Xov, y: Xov) => Earg(x, y, false), povl, cobj.vl),
          acimatchc1, cont)
      )
  }

  /**
   * Top-level match of two applications. AC operators hand their flattened arguments to ACImatch,
   * commutative ones try both argument orders, and all others match the operator and then the
   * arguments pairwise.
   */
  def acimtch_ap1(cobj: Expr, acimatch: ACImatch, cont: ACImatch => ACIStream) : ACIStream = {
    if (!cobj.app) ACINil
    else {
      val pexpr = self
      val cfct = cobj.fct
      val opttymatch = pexpr.fct.typ.mtch_type(cfct.typ, acimatch.tymatcher)
      if (opttymatch.isEmpty) {
        // hack to match n + 1 against the successor of n and vice versa
        if (!ACImatch.weak_acimatch_allowed.value) ACINil
        else pexpr.fct match {
          // Pattern n + 1 against succ(m): the concrete term is rewritten to m + 1 and retried.
          // Pattern succ(n) against m + k: the pattern is rewritten to n + 1 instead. The int
          // cases below work the same way.
          case globalsig.nat_add_op =>
            cobj.fct match {
              case globalsig.nat_succ_op =>
                acimtch_ap1(Ap(globalsig.nat_add_op, List(cobj.termlist(0),
                  mknumint(1, globalsig.nat_type).toInstOp)), acimatch, cont)
              case _ => ACINil
            }
          case globalsig.nat_succ_op =>
            cobj.fct match {
              case globalsig.nat_add_op =>
                Ap(globalsig.nat_add_op, List(pexpr.termlist(0),
                  mknumint(1,  globalsig.nat_type).toInstOp)).acimtch_ap1(cobj, acimatch, cont)
              case _ => ACINil
            }
          case globalsig.int_succ_op =>
            cobj.fct match {
              case globalsig.int_add_op =>
                Ap(globalsig.int_add_op, List(pexpr.termlist(0),
                  mknumint(1,  globalsig.int_type).toInstOp)).acimtch_ap1(cobj, acimatch, cont)
              case _ => ACINil
            }
          case globalsig.int_add_op =>
            cobj.fct match {
              case globalsig.int_succ_op =>
                acimtch_ap1(Ap(globalsig.int_add_op, List(cobj.termlist(0),
                  mknumint(1, globalsig.int_type).toInstOp)), acimatch, cont)
              case _ => ACINil
            }
          case _ => ACINil
        }
      } else {
        val acimatch1 = acimatch.copy(tymatcher = opttymatch.get)
        val fc = pexpr.fct
        val objli = pexpr.termlist
        val cobjli = cobj.termlist
        val assocp = fc.is_assocp
        val commp = fc.is_commp
        // For AC operators both sides must share the raw operator. The concrete arguments are
        // flattened and registered as an ACarg, and withaddedACarg does the rest of the matching.
        if (assocp != None) {
          /* AC-matching */
          if (!cfct.instopp || fc.rawop != cfct.rawop) ACINil
          else {
            val cfcop = cfct.asInstanceOf[InstOp]
            val rawop = cfct.rawop
            val cargs = cobjli.head.flatten_rawfct(cfcop,cobjli(1).flatten_rawfct(cfcop,List()))
            val newacarg = ACarg(cfcop, rawop.flatten_op(objli), cargs, assocp.get, commp)
            ACImatch.withaddedACarg(acimatch1,newacarg,cont)
          }
        } else {
          /* C-matching of 2 element lists.*/
          if (commp != None) {
            // A commutative operator needs exactly two concrete arguments, or a Usererror is
            // raised.
            if (!cfct.instopp || fc.rawop != cfct.rawop) ACINil
            else {
              if (cobjli.length != 2) throw Usererror(List("acimatch: commutative op, but != 2 args????"))
              // Both orders are tried. For example, pattern f(x, 0) against f(0, a) fails in
              // order, and the swapped attempt binds x to a.
              ACImatch.acimtch_exprlist(Map2((x:Expr,y:Expr) => Earg(x,y,false),objli,cobjli),acimatch1,cont) #:::
                ACImatch.acimtch_exprlist(Map2((x:Expr,y:Expr) => Earg(x,y,false),objli,cobjli.reverse),acimatch1,cont)
            }
          } else pexpr.fct.acimtch_expr(cfct, false, acimatch1,
            (acimatchc: ACImatch) => {
              ACImatch.acimtch_exprlist(Map2((x: Expr, y: Expr) => Earg(x, y, false), objli, cobjli), acimatchc, cont)
            })
        }
      }
    }
  }

  /**
   * For a pattern op(x, p) where op has a left identity e, binds x to e at cobj's type and matches
   * p against the whole of cobj, recording the identity rule. The pattern must have exactly two
   * arguments and the first must be a variable.
   */
  def acimtch_lidap(cobj: Expr, acimatch: ACImatch, cont: ACImatch => ACIStream) : ACIStream = {
    val pexpr = self
    val fc = pexpr.fct
    val lidp = {
      // Not tried when op is associative and cobj applies the same operator, since AC matching
      // covers that case.
      if (fc.is_assocp != None && cobj.app && (cobj.fct.rawop eq fc.rawop)) None
      else fc.has_lidp }
    if (lidp == None) ACINil
    else
      pexpr.termlist match {
        case xe::pobj::Nil =>
          if (!xe.xovp) ACINil
          else {
            val x = xe.asInstanceOf[Xov]
            val (lidop1, lidsimp1) = lidp.get
            acimatch.matcher.get(x) match {
              case None =>
                //var not bound, try it...
                val newmatcher = acimatch.matcher + (x -> new InstOp(lidop1, cobj.typ))
                pobj.acimtch_expr(cobj, false, acimatch.copy(matcher = newmatcher).pushur(lidsimp1), cont)
              // A variable bound earlier must already be bound to the identity operator, or this
              // attempt yields nothing.
              case Some(instobj) =>
                if (!instobj.instopp || instobj.rawop != lidop1) ACINil
                else pobj.acimtch_expr(cobj, false, acimatch.pushur(lidsimp1), cont)
            }
          }
      }
  }

  /**
   * Mirror of acimtch_lidap for op(p, x) with a right identity: x is bound to it and p is matched
   * against cobj.
   */
  def acimtch_ridap(cobj: Expr, acimatch: ACImatch, cont: ACImatch => ACIStream) : ACIStream = {
    val pexpr = self
    val fc = pexpr.fct
    val ridp = { //avoid for AC matching
      if (fc.is_assocp != None && cobj.app && (cobj.fct.rawop eq fc.rawop)) None
      else fc.has_ridp
    }
    if (ridp==None) ACINil
    else pexpr.termlist match {
      case (pobj::xe::Nil) =>
        if (!xe.xovp) ACINil
        else {
          val x = xe.asInstanceOf[Xov]
          val (ridop1,ridsimp1) = ridp.get
          acimatch.matcher.get(x) match {
            case None =>
              val newmatcher = acimatch.matcher+(x->new InstOp(ridop1,cobj.typ))
              //var not instantiated
              pobj.acimtch_expr(cobj, false, acimatch.copy(matcher = newmatcher).pushur(ridsimp1), cont)
            case Some(instobj) =>
              if (!instobj.instopp || instobj.rawop != ridop1) ACINil
              else
                pobj.acimtch_expr(cobj, false, acimatch.pushur(ridsimp1), cont)
          }
        }
    }
  }

  /* This is the brute force fallback: this.fct is mapped to an abstraction
   of cobj where every occurrence of this.termlist is replaced by a new, bound var. */
 def acimtch_ap2(cobj: Expr, acimatch: ACImatch, cont: ACImatch => ACIStream) : ACIStream = {
   if (!self.fct.xovp) return ACINil
   val pat = self.typesubst(acimatch.tymatcher)
   val fmv = pat.fct.asInstanceOf[Xov]
   // Applies only if f is still unbound and the substituted pattern type equals the concrete type.
   if (acimatch.matcher.isDefinedAt(fmv)) ACINil
   else if (pat.typ != cobj.typ) ACINil
   else {
     val tau = cobj
     val ptaus = pat.termlist
     val pats1 = vars_exprlist(ptaus)
     // Every variable of the argument patterns must already be bound, and f must not be among
     // them, so the ti can be instantiated.
     if (pats1.exists((x: Xov) => (x eq fmv) || !acimatch.matcher.contains(x))) ACINil
     else {
       val pats = tau.vars
       val forbs = tau.allvars
       val forbs1 = allvars_exprlist(ptaus)
       val taus = ptaus.map(_.inst(acimatch.matcher, acimatch.tymatcher,true,false) )
       val forbs2 = detunion_eq(forbs, fmv :: forbs1)
       val pats2 = detunion_eq(pats, fmv :: pats1)
       val tys = ptaus.map(_.typ)
       // Fresh variables, one per argument type, avoid the variables of cobj, f and the arguments.
       val new_vl = variables.get_new_vars_for_types(tys, tys.map(_ => false), pats2, forbs2,true,true)
       val new_tau = taus.zip(new_vl).foldLeft(tau)((acc: Expr, tv: (Expr, Xov)) => acc.subst_trm(tv._1, tv._2))
       val new_f = Lambda(new_vl, new_tau)
       // If no occurrence was abstracted and cobj has variables, the attempt yields nothing.
       if (tau == new_tau && !tau.vars.isEmpty) ACINil
       else
         cont(acimatch.copy(matcher = acimatch.matcher + (fmv -> new_f)))
     }
   }
 }

  /** @param cfma not a pattern. */
  def acimtch_tl(cfma: Expr, functposp: Boolean, acimatch: ACImatch, cont: ACImatch => ACIStream) : ACIStream = {
    val (m_crit, m_rest) =
      acimatch.matcher.foldLeft((Map[Xov, Expr](), Map[Xov, Expr]()))((res, mtch) =>
        if (mtch._1.flexiblep || mtch._2.rigidplfmap) (res._1, res._2 + mtch)
        else (res._1 + mtch, res._2))
    val vs_crit = m_crit.toList.map(_._1)
    val m_subs = acimtch_expr(cfma, functposp, acimatch.copy(matcher = m_rest), cont)
    m_subs.flatMap((m_sub: ACImatch) =>
      if (!m_sub.matcher.forall(mtch =>
        (mtch._1.flexiblep || mtch._2.rigidplfmap) &&
          (mtch._1.flexiblep || !vs_crit.contains(mtch._1))
      )) None
      else Some(m_sub.copy(matcher = m_crit ++ m_sub.matcher)))
  }

  // Matches the rule's antecedent equations, antecedent predicates, succedent equations and
  // succedent predicates in that order, then instantiates the rule with the final match. Returns
  // the instantiated formula, the instances of extravars, the type matcher and the recorded rules.
  def acimatchrec(cyclicmatch: Option[(List[(Xov, Expr)], Boolean)], acimatch: ACImatch, anteql: List[Expr],
                  antpredl: List[Expr], suceql: List[Expr],
                  sucpredl: List[Expr], extravars: List[Xov], anteqs: List[Expr], antpreds: List[Expr],
                  suceqs: List[Expr], sucpreds: List[Expr],
                  forbs: List[Expr], sel1p: Boolean, simprule: Seq) : Option[(Expr, List[Expr], Map[TyOv, Type], List[Csimprule])] = {
    ACImatch.acimatchrec_h(anteql, anteqs, acimatch, true, (a1:ACImatch) =>
      ACImatch.acimatchrec_h(antpredl, antpreds, a1, true, (a2:ACImatch) =>
        ACImatch.acimatchrec_h(suceql, suceqs, a2, false, (a3:ACImatch) =>
          ACImatch.acimatchrec_h(sucpredl, sucpreds, a3, false, (a4:ACImatch) => {
            val (inst_phi, acimatch1) = numinst_expr_aci(a4)
            // Rejected if the instantiated formula, or its fma1 when sel1p, is equal modulo AC to
            // any forbidden expression.
            if (forbs.nonEmpty && {
              val x = if (sel1p) inst_phi.fma1 else inst_phi
              forbs.exists((y: Expr) => x.eql_mod_ac(y))
            })
              None
            else
              orl(() => {
                // Every extra variable must be bound by the match. Otherwise a warning is printed
                // and fail is thrown, and the alternative given to orl returns None.
                val instvars = extravars.map((extravar: Xov) => {
                  val optmt = acimatch1.matcher.get(extravar)
                  if (optmt.isDefined) optmt.get
                  else {
                    System.err.println(xformat("Warning: Simplifier rule~%~A~%did not match variable ~A", simprule, extravar))
                    throw fail()
                  }
                })
                // When the cyclic flag is set and every listed pair (x, t) is equal under the full
                // substitution, the rewrite is rejected as cyclic.
                if (cyclicmatch != None && cyclicmatch.get._2) {
                  val newSubst = acimatch1.matcher ++ extravars.zip(instvars)
                  val tysubst = acimatch1.tymatcher
                  if (cyclicmatch.get._1.forall({ case (x, t) => {
                    x.inst_expr(newSubst, tysubst, true, false) == t.inst_expr(newSubst, tysubst, true, false)
                  }
                  })) {
                    val (suvarlist, sutermlist) = newSubst.toList.unzip
                    System.err.println("Warning: Rejecting cyclic rewrite of " + xpp(simprule) +
                      " with " + xpp(Substlist(suvarlist, sutermlist)))
                    None
                  }
                  else Some((inst_phi, instvars, acimatch1.tymatcher, acimatch1.acirules))
                }
                else Some((inst_phi, instvars, acimatch1.tymatcher, acimatch1.acirules))
              }, () => None)
          }
          ))))
  }
}
