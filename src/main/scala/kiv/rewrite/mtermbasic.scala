/*
 * Builds and extends a matcher tree that indexes simplifier rules by the shape of their terms,
 * plus an ordering used to keep rule lists sorted. A rule's terms are walked depth first through a
 * term stack, and each Mterm node branches by arity (appart), operator (oppart) or variable class
 * (varpart). When the stack runs out, the rule, with its variables made metavariables, goes into a
 * continuation's rule list. new_* functions build fresh paths; mins* functions merge into existing
 * ones, in place when destr is set. mvrepl pairs pattern variables with metavariables along the
 * path.
 */
package kiv.rewrite
import kiv.basic.Typeerror
import kiv.expr._
import kiv.printer.prettyprint._
import kiv.prog.{Apl, Assign, Prog, Vdecl}
import kiv.proof.Seq
import kiv.signature.defnewsig.new_xov_list
import kiv.simplifier._
import kiv.util.basicfuns._
import kiv.util.primitive._
import kiv.util._

object mtermbasic {

// matcher tree basisroutinen

  /* gibt eine anysimplifikationsliste zurueck, die anysimp enthaelt, ausser
     sili enthaelt ein aequivalentes element, eine aequivalente regel.
     mit hilfe von anysimp-equal */
  def adjoin_anysimpequal(anysimp : Anysimpl, sili : List[Anysimpl]) : List[Anysimpl] = {
    // When sili already holds a rule equal under anysimp_equal, anysimp is dropped and sili itself
    // is returned; otherwise anysimp is inserted in sorted position.
    val opteqrule = sili.find(anysimp.anysimp_equal(_))
    // The drop is reported only when the kept rule's csimprule differs; a duplicate with the same
    // csimprule is dropped silently.
    if (opteqrule.nonEmpty) { val csimprule = opteqrule.get.csimprule; val csimprule1 = anysimp.csimprule; { if (csimprule != csimprule1)
      System.err.println("Filtering out "+anysimp.csimprule+" because of "+opteqrule.get.csimprule); sili }
    }
    else if (sili.isEmpty) List(anysimp) else insert_anysimp(anysimp,sili) }

  // sorted version of adjoin

  def insert_anysimp(anysimp : Anysimpl, sili : List[Anysimpl]) : List[Anysimpl] =
    // Keeps sili ascending by thecsimpseq, so anysimp lands before existing equal keys. With keys
    // written as numbers, inserting 2 into [1,3]: <<(2,1) is Some(false), so 1 stays first;
    // <<(2,3) is Some(true), giving [1,2,3].
    if (sili.isEmpty || << (anysimp.csimprule.thecsimpseq, sili.head.csimprule.thecsimpseq) != Some(false)) anysimp::sili
    else sili.head::insert_anysimp(anysimp,sili.tail)

  /**
   * Lexicographic order: the first unequal pair decides, a proper prefix is smaller, and two
   * exhausted iterators give None. Example: [1,2] against [1,3] gives Some(true), and [1,2]
   * against [1] gives Some(false).
   */
  private def itless(it1 : Iterator[Any], it2 : Iterator[Any]) : Option[Boolean] = {
    val hasval2 = it2.hasNext
    if (!it1.hasNext) { if (hasval2) Some(true) else None } else if (!hasval2) Some(false) else {
    val val1 = it1.next; val val2 = it2.next
    val cmp1 = <<(val1,val2)
    if (cmp1 != None) cmp1 else itless(it1, it2) }
  }

  /**
   * Values of different classes are ordered by their class names as strings. Values of the same
   * class are compared field by field through productIterator, so both must be Products.
   */
  private def <<<(x : Any, y : Any) : Option[Boolean] = { val xcl = x.asInstanceOf[Object].getClass.getName; val ycl = y.asInstanceOf[Object].getClass.getName
  if (xcl == ycl) itless(x.asInstanceOf[Product].productIterator, y.asInstanceOf[Product].productIterator) else Some(xcl<ycl) }

  // Some(true) if x is smaller, Some(false) if y is smaller, None if both are equal
  def <<(x : Any, y : Any) : Option[Boolean] = (x, y) match {
    case (x : Boolean, y : Boolean) => if (x == y) None else Some(y)
    case (x : Int, y : Int) => if (x == y) None else Some(x<y)
    case (x : Long, y : Long) => if (x == y) None else Some(x<y)
    case (x : BigInt, y : BigInt) => if (x == y) None else Some(x<y)
    case (x : String, y : String) => if (x == y) None else Some(x<y)
    case (x : Char, y : Char) => if (x == y) None else Some(x<y)
    case (x : Symbol, y : Symbol) => if (x.name == y.name) None else Some(x.name < y.name)
    case (_ : Expr, _ : Expr) => <<<(x,y)
    case (_ : NumOp, _ : NumOp) => <<<(x,y)
    case (_ : Seq, _ : Seq) => <<<(x,y)
    case (x : TyCo, y : TyCo) => <<<(x,y)
    // A function type is greater than any non-function y, and a non-tuple x is smaller than a
    // tuple y. Every other pair, including a tuple x against a function y, goes to <<<.
    case (x : Type, y : Type) =>
      if (x.funtypep) (if (y.funtypep) <<<(x,y) else Some(false))
      else if (y.tupletypep) (if (x.tupletypep) <<<(x,y) else Some(true))
      else <<<(x,y)
    case (x : List[_], y : List[_]) => itless(x.iterator,y.iterator)
    case (_ : Prog, _ : Prog) => <<<(x,y)
    case (_ : Vdecl, _ : Vdecl) => <<<(x,y)
    case (_ : Assign, _ : Assign) => <<<(x,y)
    case (_ : Apl, _ : Apl) => <<<(x,y)
    case (None, _ : Option[_]) => if (y == None) None else Some(true)
    case (Some(x), Some(y)) => <<(x,y)
    case (Some(_), None) => Some(false)
    case (Tuple2(x1,x2), Tuple2(y1,y2)) => val cmp1 = <<(x1,y1); cmp1 match { case None => <<(x2,y2) case _ => cmp1 }
    case (Tuple3(x1,x2,x3), Tuple3(y1,y2,y3)) =>
      val cmp1 = <<(x1,y1)
      cmp1 match { case None =>
        val cmp2 = <<(x2,y2); cmp2 match { case None => <<(x3,y3) case _ => cmp2 }
      case _ => cmp1 }
    case (Tuple4(x1,x2,x3,x4), Tuple4(y1,y2,y3,y4)) =>
      val cmp1 = <<(x1,y1)
      cmp1 match { case None =>
        val cmp2 = <<(x2,y2)
        cmp2 match { case None =>
          val cmp3 = <<(x3,y3); cmp3 match { case None => <<(x4,y4) case _ => cmp3 }
        case _ => cmp2 }
      case _ => cmp1 }
    case (Tuple5(x1,x2,x3,x4,x5), Tuple5(y1,y2,y3,y4,y5)) =>
      val cmp1 = <<(x1,y1)
      cmp1 match { case None =>
        val cmp2 = <<(x2,y2)
        cmp2 match { case None =>
          val cmp3 = <<(x3,y3)
          cmp3 match{ case None =>
            val cmp4 = <<(x4,y4); cmp4 match { case None => <<(x5,y5) case _ => cmp4 } case _ => cmp3 }
        case _ => cmp2 }
      case _ => cmp1 }
    // Cases are tried in order. Any pair not handled above, such as an Int against a String,
    // raises a Typeerror.
    case (_ : KivType, _ : KivType) => throw Typeerror(List("Cannot compare "+pp(x)+" and "+pp(y)))
    case _ => throw Typeerror(List("Cannot compare "+x+" and "+y)) }

  /**
   * Makes the varpart entry for a variable on a fresh path. An already bound var1 reuses its
   * metavariable and is marked not single. Otherwise a new metavariable is prepended to both
   * mvrepl lists, which keeps them parallel for the indexOf lookup.
   */
  def new_vp(var1 : Xov, termstack : List[Expr], sim : Anysimpl, mvrepl : (List[Xov], List[Xov]), afcts : List[Op],
             acargs : List[Expr], numeralp : Boolean, bothcontp : Boolean) : List[((Xov,(Boolean,Boolean)),Cont)] = {
    val (fstmvrepl,sndmvrepl) = mvrepl
    val replpos = fstmvrepl.indexOf(var1)
    if (replpos != -1)
      {val mv = sndmvrepl(replpos); List(((mv, (false, numeralp)), new_cont(termstack,sim,mvrepl,afcts,acargs, bothcontp)))}
    else { val singlep = !FlatMap((x : Expr) => x.vars_term, termstack).contains(var1);
    val mv = new_xov_list(List(var1), sndmvrepl).head
    val newmvrepl = (var1::fstmvrepl, mv::sndmvrepl)
      List(((mv, (singlep, numeralp)), new_cont(termstack, sim, newmvrepl,afcts,acargs, bothcontp))) }
  }

  def new_opp(op1 : NumOp, termstack : List[Expr], sim : Anysimpl, mvrepl : (List[Xov], List[Xov]), afcts : List[Op],
              acargs : List[Expr], bothcontp : Boolean) : Map[NumOp,Cont] = {
    // An empty stack ends the pattern here, and this always uses Simplcont or Mtermcont, whatever
    // bothcontp is.
    if (termstack.isEmpty) Map[NumOp,Cont]((op1,Simplcont(List(sim.mvtiseanysimpl(mvrepl,acargs)))))
    else Map[NumOp,Cont]((op1, Mtermcont(new_mterm(termstack.head,termstack.tail,sim,mvrepl,afcts,acargs, bothcontp))))
  }

  /**
   * Builds a one-path Mterm for ter and then termstack, in preorder. Trace for f(x,y) with f not
   * in afcts and bothcontp false: appart {2 -> node for f, stack [x,y]}, then oppart {f ->
   * Mtermcont(node for x, stack [y])}, then an x entry leading to a y entry with
   * Simplcont([rule]).
   */
  def new_mterm(ter : Expr, termstack : List[Expr], sim : Anysimpl, mvrepl : (List[Xov], List[Xov]), afcts : List[Op],
                acargs : List[Expr], bothcontp : Boolean) : Mterm = ter match {
    case InstOp(rawop,_) => Mterm(new_opp(rawop,termstack,sim,mvrepl,afcts,acargs, bothcontp), Nil, Map.empty)
    case (v : Xov) => Mterm(Map.empty, new_vp(v,termstack,sim,mvrepl,afcts,acargs, false, bothcontp), Map.empty)
    case Numexpr(numexpr) => if (numexpr.xovp)
      Mterm(Map.empty, new_vp(numexpr.asInstanceOf[Xov],termstack,sim,mvrepl,afcts,acargs, true, bothcontp), Map.empty)
    else throw Typeerror(List(lformat("new-mterm: nonvar numeral")))
    case Ap(fct,termlist) =>
      // For an instantiated operator in afcts the arguments are not pushed; the whole application
      // goes onto acargs, so only its arity and symbol are indexed.
      val assp = fct.instopp && afcts.contains(fct.rawop)
      val n = termlist.length
      val newtermstack = if (assp) termstack else termlist:::termstack;
      val newacargs = if (assp) ter::acargs else acargs
      Mterm(Map.empty, Nil, Map[Int,Mterm]((n,new_mterm(fct,newtermstack,sim,mvrepl,afcts,newacargs, bothcontp))))
    case _ => throw Typeerror(List(lformat("new-mterm: nonap")))
  }

  def new_cont(termstack : List[Expr], sim : Anysimpl, mvrepl : (List[Xov], List[Xov]), afcts : List[Op], acargs : List[Expr], bothcontp : Boolean) : Cont =
    // With bothcontp every continuation is a Bothcont: it holds the rule and an empty Mterm at the
    // end of the stack, and no rules and the next node otherwise.
    if (bothcontp)  if (termstack.isEmpty) Bothcont(List(sim.mvtiseanysimpl(mvrepl,acargs)), mtermfct.empty_mterm)
  else Bothcont(Nil,new_mterm(termstack.head,termstack.tail,sim,mvrepl,afcts,acargs, bothcontp))
    else if (termstack.isEmpty) Simplcont(List(sim.mvtiseanysimpl(mvrepl,acargs)))
    else Mtermcont(new_mterm(termstack.head,termstack.tail,sim,mvrepl,afcts,acargs, bothcontp))

  /**
   * Simplcont needs an empty stack and Mtermcont a nonempty one, or a Typeerror is raised;
   * Bothcont takes both. With destr the continuation's field is overwritten and the same object
   * returned, so every holder sees the change.
   */
  def mins_cont(destr : Boolean, cont : Cont, termstack : List[Expr], sim : Anysimpl,
                mvrepl : (List[Xov], List[Xov]), afcts : List[Op], acargs : List[Expr], bothcontp : Boolean) : Cont = cont match {
    case Simplcont(simpllist) => if (!termstack.isEmpty) throw Typeerror(List(lformat("unexpected simplcont with nonempty termstack in mins-cont-lisp")))
    else { val sl = adjoin_anysimpequal(sim.mvtiseanysimpl(mvrepl,acargs), simpllist)
      if (destr) { cont.asInstanceOf[Simplcont].simpllist=sl; cont } else Simplcont(sl) }
    case Mtermcont(mterm) => if (termstack.isEmpty) throw Typeerror(List(lformat("unexpected mtermcont with empty termstack in mins-cont-lisp")))
    else { val mt = minslist_h(destr,termstack,sim,mterm,mvrepl,afcts,acargs, bothcontp)
      if (destr) { cont.asInstanceOf[Mtermcont].mterm=mt; cont } else Mtermcont(mt) }
    case Bothcont(simpllist,mterm) =>
      if (termstack.isEmpty) {
        val sl = adjoin_anysimpequal(sim.mvtiseanysimpl(mvrepl,acargs), simpllist)
        if (destr) {cont.asInstanceOf[Bothcont].simpllist = sl; cont} else Bothcont(sl,mterm)
      }
      else {
        val mt = minslist_h(destr, termstack, sim, mterm, mvrepl, afcts, acargs, bothcontp)
        if (destr) {cont.asInstanceOf[Bothcont].mterm = mt; cont } else Bothcont(simpllist,mt)
      }
  }

  /**
   * A bound variable can join only an entry with the same metavariable (reference equality),
   * marked not single and with the same numeral flag. A positive pos means one exists and its
   * continuation is extended; otherwise addtovarpar adds a new non-single entry.
   */
  def minsvp(destr : Boolean, var1 : Xov, termstack : List[Expr], sim : Anysimpl,
             varpar : List[((Xov, (Boolean, Boolean)), Cont)], mvrepl : (List[Xov], List[Xov]), afcts : List[Op],
             acargs : List[Expr], numeralp : Boolean, bothcontp : Boolean) : List[((Xov,(Boolean,Boolean)),Cont)] =
  { val (fstmvrepl,sndmvrepl) = mvrepl
    val replpos = fstmvrepl.indexOf(var1)
    if (replpos != -1)
      { val mv = sndmvrepl(replpos)
        val pos = position_if((x : ((Xov,(Boolean,Boolean)),Cont)) => x._1._1.eq(mv) && !x._1._2._1 && x._1._2._2 == numeralp, varpar)
        if (pos > 0)
          { val ((mv,falsenumeralp),cont) = get(pos,varpar); val newcont = mins_cont(destr,cont,termstack,sim,mvrepl,afcts,acargs,bothcontp)
            if (destr) varpar else set(pos, ((mv,falsenumeralp),newcont), varpar) }
        else addtovarpar(mv, false, numeralp, new_cont(termstack,sim,mvrepl,afcts,acargs, bothcontp), varpar) }
    else { val singlep = !FlatMap((x : Expr) => x.vars_term,termstack).contains(var1);
           // An unbound variable may share an entry whose metavariable is unused on this path and
           // whose flags match, binding var1 to it. Patterns differing only in variable names thus
           // share a path.
           val pos = position_if((x : ((Xov,(Boolean,Boolean)),Cont)) => !sndmvrepl.contains(x._1._1) && singlep == x._1._2._1 && numeralp == x._1._2._2, varpar)
           if (pos > 0) { val ((mv,singlepnumeralp),cont) = get(pos,varpar)
                          val newmvrepl = (var1::fstmvrepl, mv::sndmvrepl)
                          val newcont = mins_cont(destr,cont,termstack,sim,newmvrepl,afcts,acargs,bothcontp)
                          if (destr) varpar else set(pos,((mv,singlepnumeralp),newcont),varpar) }
           else { val mv = new_xov_list(List(var1), sndmvrepl).head
                  val newmvrepl = (var1 :: fstmvrepl, mv :: sndmvrepl)
              addtovarpar(mv,singlep, numeralp, new_cont(termstack,sim,newmvrepl,afcts,acargs, bothcontp), varpar) } }
  }

  /**
   * Keeps varpart grouped as single numerals, other single entries, repeated numerals, then other
   * repeated entries. A single numeral goes to the very front; the other kinds go to the front of
   * their group, except a single non-numeral, which follows all single entries. Example: a
   * repeated non-numeral inserted into [single, repeated numeral, repeated other] lands third.
   */
  def addtovarpar(mv : Xov, singlep : Boolean, numeralp : Boolean, cont : Cont, varpar : List[((Xov,(Boolean,Boolean)),Cont)]) : List[((Xov,(Boolean,Boolean)),Cont)] =
    if (varpar.isEmpty || singlep && numeralp) ((mv,(singlep,numeralp)),cont)::varpar
    else { val (firstsingle,firstnum) = varpar.head._1._2
      if (firstsingle || !singlep && !numeralp && firstnum) varpar.head::addtovarpar(mv,singlep,numeralp,cont,varpar.tail)
      else ((mv,(singlep,numeralp)),cont)::varpar }

  /**
   * An existing entry with an empty stack is cast to Simplcont and gets the rule adjoined; with a
   * nonempty stack its continuation is extended. A missing entry is built as in new_opp.
   */
  def minsopp(destr : Boolean, op1 : NumOp, termstack : List[Expr], sim : Anysimpl,
              oppar : Map[NumOp,Cont], mvrepl : (List[Xov], List[Xov]), afcts : List[Op], acargs : List[Expr], bothcontp : Boolean) : Map[NumOp,Cont] =
  { val op_val = oppar.get(op1)
    if (op_val.nonEmpty)
      { val op_cont = op_val.get
        if (termstack.isEmpty)
          { val sc = op_cont.asInstanceOf[Simplcont]
            val sl = sc.simpllist
            val newsl = adjoin_anysimpequal(sim.mvtiseanysimpl(mvrepl,acargs),sl)
            if (destr) { sc.simpllist = newsl; oppar }
            else oppar+((op1,Simplcont(newsl))) }
        else { mins_cont(destr,op_cont,termstack,sim,mvrepl,afcts,acargs, bothcontp)
          if (destr) oppar else oppar+((op1,mins_cont(destr,op_cont,termstack,sim,mvrepl,afcts,acargs, bothcontp))) } }
    else if (termstack.isEmpty) oppar+((op1,Simplcont(List(sim.mvtiseanysimpl(mvrepl,acargs)))))
    else oppar+((op1,Mtermcont(new_mterm(termstack.head,termstack.tail,sim,mvrepl,afcts,acargs, bothcontp))))
  }

  /**
   * Arguments are handled as in new_mterm, and the subtree stored under arity n is extended, or
   * built if absent.
   */
  def minsapp(destr : Boolean, ap : Ap, termstack : List[Expr], sim : Anysimpl,
              appar : Map[Int,Mterm], mvrepl : (List[Xov], List[Xov]), afcts : List[Op], acargs : List[Expr], bothcontp : Boolean) : Map[Int,Mterm] =
  { val fct = ap.fct; val termlist = ap.termlist // appart is indexed by the number of arguments
    val assp = fct.instopp && afcts.contains(fct.rawop)
    val n = termlist.length
    val (newtermstack,newacargs) =  if (assp) (termstack,ap::acargs) else (termlist:::termstack,acargs)
    val opt_mter = appar.get(n)
    if (opt_mter.nonEmpty) { val mter = opt_mter.get
                             val newmt = mins(destr, fct,sim,mter,newtermstack,mvrepl,afcts,newacargs, bothcontp)
                             if (destr) appar else appar+((n,newmt)) }
    else appar+((n,new_mterm(fct,newtermstack,sim,mvrepl,afcts,newacargs, bothcontp)))
  }

  /**
   * Routes ter to the part of mter matching its kind and stores the result with the same destr
   * flag; other expressions raise a Typeerror.
   */
  def mins(destr : Boolean, ter : Expr, sim : Anysimpl, mter : Mterm, termstack : List[Expr],
           mvrepl : (List[Xov], List[Xov]), afcts : List[Op], acargs : List[Expr], bothcontp : Boolean) : Mterm = ter match {
    case InstOp(rawop,_) => mter.set_oppart(destr, minsopp(destr,rawop,termstack,sim,mter.oppart,mvrepl,afcts,acargs, bothcontp))
    case (v : Xov) => mter.set_varpart(destr, minsvp(destr, v,termstack,sim,mter.varpart,mvrepl,afcts,acargs, false, bothcontp))
    case Numexpr(numexpr) => if (numexpr.xovp)
      mter.set_varpart(destr,minsvp(destr,numexpr.asInstanceOf[Xov],termstack,sim,mter.varpart,mvrepl,afcts,acargs, true, bothcontp))
    else throw Typeerror(List(lformat("mins: nonvariable numeral")))
    case ap : Ap => mter.set_appart(destr, minsapp(destr, ap, termstack, sim, mter.appart, mvrepl, afcts, acargs, bothcontp))
    case _ => throw Typeerror(List(lformat("mins: nonap")))
  }

  /**
   * termli must be nonempty: its head is merged now and its tail is the stack of terms still to
   * come.
   */
  def minslist_h(destr : Boolean, termli : List[Expr], sim : Anysimpl, mter : Mterm,
                 mvrepl : (List[Xov], List[Xov]), afcts : List[Op], acargs : List[Expr], bothcontp : Boolean) : Mterm =
    mins(destr,termli.head,sim,mter,termli.tail,mvrepl,afcts,acargs, bothcontp)

  def minslist(destr : Boolean, termli : List[Expr], sim : Anysimpl, mter : Mterm,
               mvrepl : (List[Xov], List[Xov]), afcts : List[Op], bothcontp : Boolean) : Mterm =
    minslist_h(destr,termli,sim,mter,mvrepl,afcts,Nil, bothcontp)

  /**
   * Starts with no bindings and no collected applications, so each pattern variable gets its
   * metavariable during this insertion.
   */
  def minsert(destr : Boolean, obj : Mterm, termlist : List[Expr], sim : Anysimpl, afcts : List[Op], bothcontp : Boolean) : Mterm =
    minslist(destr,termlist, sim, obj, (Nil,Nil), afcts, bothcontp)

  def mins_cont(destr : Boolean, obj : Cont, termstack : List[Expr], sim : Anysimpl, afcts : List[Op], acargs : List[Expr], bothcontp : Boolean) : Cont =
    mins_cont(destr, obj, termstack, sim, (Nil,Nil), afcts, acargs, bothcontp)

}
