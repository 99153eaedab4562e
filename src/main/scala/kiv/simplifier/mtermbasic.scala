/*
 * Builds and extends a tree (Mterm) that stores Anysimpl rules under the term lists given with
 * them. A term list is walked in preorder as a stack. Constants and operations are keyed in
 * oppart, variables in varpart under two flags, and applications in appart by arity. Below an
 * arity key the function symbol follows, then its arguments. Variables are renamed to
 * metavariables on the way, with the pairing carried in mvrepl, and the rule stored at a leaf
 * (Simplcont) is renamed the same way. The new_ functions build a fresh path, and the destr_
 * functions write into the given tree. The mins functions rebuild touched nodes and write into
 * lists from copy_llist.
 */
package kiv.simplifier

import kiv.expr._
import kiv.printer.prettyprint
import kiv.signature._
import kiv.util._
import scala.collection.mutable.LinkedList

object mtermbasic {

  /**
   * Prepends anysimp unless anysimp_equal finds it equal to a rule already in sili, in which case
   * sili comes back as it was.
   */
  def adjoin_anysimpequal(anysimp: Anysimpl, sili: List[Anysimpl]) : List[Anysimpl] =
    if(primitive.member_test(anysimp, sili, (x:Anysimpl,y:Anysimpl) => x.anysimp_equal(y))) sili
    else anysimp :: sili

  /**
   * replpos is 1 + indexOf, so 0 means xov has no metavariable yet. For example, fstmvrepl = [y,x]
   * with xov = x gives replpos 2 and sndmvrepl(1), keyed with singlep false. singlep holds when
   * xov occurs in no term left on the stack. In f(x,y) the first x sees [y] and gets true; in
   * f(x,x) it sees [x] and gets false, and the second x is then found in mvrepl.
   */
  def new_vp(xov: Xov,termstack: List[Expr],sim:Anysimpl,mvrepl:(List[Xov],List[Xov]),afcts:List[Expr],acargs:List[Expr],numeralp: Boolean) = {
     val fstmvrepl = mvrepl._1
     val sndmvrepl = mvrepl._2
     val replpos = 1 + fstmvrepl.indexOf(xov)
     if (replpos>0) new LinkedList[((Xov,(Boolean,Boolean)),Cont)](((sndmvrepl(replpos-1),(false,numeralp)),new_cont(termstack,sim,mvrepl,afcts,acargs)),LinkedList[((Xov,(Boolean,Boolean)),Cont)]())
     else
        { val singlep = ! (primitive.mapcan((t: Expr) => t.vars_term, termstack)).contains(xov)
          // The new metavariable comes from defnewsig.new_xov_list, given the metavariables used
          // so far, and the extended pairing is passed down the rest of the path.
          val mv = defnewsig.new_xov_list(List(xov), sndmvrepl).head
          val newmvrepl = (xov :: fstmvrepl, mv :: sndmvrepl)
          new LinkedList[((Xov,(Boolean,Boolean)),Cont)](((mv,(singlep,numeralp)),new_cont(termstack,sim,newmvrepl,afcts,acargs)),LinkedList[((Xov,(Boolean,Boolean)),Cont)]()) }}

  /**
   * With nothing left on the stack, the renamed rule becomes the leaf. Otherwise the next term
   * starts a new Mterm under an Mtermcont. new_cont makes the same choice.
   */
  def new_opp(op:Expr,termstack: List[Expr],sim:Anysimpl,mvrepl:(List[Xov],List[Xov]),afcts:List[Expr],acargs:List[Expr]) =
    if(termstack.isEmpty) new LinkedList[(Expr,Cont)]((op,Simplcont(List(sim.mvtiseanysimpl(mvrepl,acargs)))),LinkedList[(Expr,Cont)]())
    else new LinkedList[(Expr,Cont)]((op,Mtermcont(new_mterm(termstack.head,termstack.tail,sim,mvrepl,afcts,acargs))),LinkedList[(Expr,Cont)]())

  /**
   * Builds a tree holding only the path for ter and then termstack; each node gets one entry and
   * two empty parts. Example: f(x,c) with an empty stack gives appart (2, M1). M1 has f in oppart
   * with stack [x,c], x leads to a varpart entry, and c to an oppart entry whose Simplcont holds
   * the renamed rule.
   */
  def new_mterm(ter : Expr, termstack: List[Expr],sim:Anysimpl,mvrepl:(List[Xov],List[Xov]),afcts:List[Expr],acargs:List[Expr]): Mterm =
    ter match {
      case _: Op => Mterm(new_opp(ter,termstack,sim,mvrepl,afcts,acargs),LinkedList[((Xov,(Boolean,Boolean)),Cont)](),LinkedList[(Int,Mterm)]())
      case _: Numint => Mterm(new_opp(ter,termstack,sim,mvrepl,afcts,acargs),LinkedList[((Xov,(Boolean,Boolean)),Cont)](),LinkedList[(Int,Mterm)]())
      case _: Numstring => Mterm(new_opp(ter,termstack,sim,mvrepl,afcts,acargs),LinkedList[((Xov,(Boolean,Boolean)),Cont)](),LinkedList[(Int,Mterm)]())
      case InstOp(rawop: Op, _) => new_mterm(rawop,termstack,sim,mvrepl,afcts,acargs) // an instantiated operation as the data types' axioms give it
      case xovterm: Xov => Mterm(LinkedList[(Expr,Cont)](),new_vp(xovterm,termstack,sim,mvrepl,afcts,acargs,false),LinkedList[(Int,Mterm)]())
      // Only a numeral expression whose numexpr is a variable is accepted, keyed like a variable
      // but with numeralp true. Any other Numexpr raises a type error.
      case numterm: Numexpr =>
        val numexpr = numterm.numexpr
        if (numexpr.xovp)
          Mterm(LinkedList[(Expr,Cont)](),new_vp(numexpr.asInstanceOf[Xov],termstack,sim,mvrepl,afcts,acargs,true),LinkedList[(Int,Mterm)]())
        else throw basicfuns.mktypeerror(List(prettyprint.lformat("new-mterm: nonvar numeral")))
      // The arity alone is the key, so f(a) and g(b) share the entry for 1 and split at the
      // function symbol. For a function in afcts the arguments are not pushed. The whole
      // application goes onto acargs instead and reaches the stored rule through mvtiseanysimpl.
      case Ap(fct,termlist) =>
         val assp = afcts.contains(fct)
         val n = termlist.length
         val new_termstack = if(assp) termstack else termlist:::termstack
         val new_acargs = if(assp) ter :: acargs else acargs
         Mterm(LinkedList[(Expr,Cont)](),LinkedList[((Xov,(Boolean,Boolean)),Cont)](),new LinkedList[(Int,Mterm)]((n,new_mterm(fct,new_termstack,sim,mvrepl,afcts,new_acargs)),LinkedList[(Int,Mterm)]()))
      case _ => throw basicfuns.mktypeerror(List(prettyprint.lformat("new-mterm: nonap")))
    }

  def new_cont(termstack: List[Expr],sim:Anysimpl,mvrepl:(List[Xov],List[Xov]), afcts:List[Expr],acargs:List[Expr]) : Cont =
    if(termstack.isEmpty) Simplcont(List(sim.mvtiseanysimpl(mvrepl,acargs)))
    else Mtermcont(new_mterm(termstack.head,termstack.tail,sim,mvrepl,afcts,acargs))

  /**
   * Merges the remaining stack into an existing continuation by writing into it. The
   * continuation's kind must agree with the stack. A leaf needs an empty stack and then gains the
   * renamed rule through adjoin_anysimpequal, while a subtree needs a non-empty one. Any mismatch
   * raises a type error.
   */
  def destr_mins_cont(cont: Cont, termstack: List[Expr],sim:Anysimpl,mvrepl:(List[Xov],List[Xov]),afcts:List[Expr],acargs:List[Expr]) : Cont =
    if (cont.simplcontp)
      if(termstack.isEmpty)
        Simplcont(adjoin_anysimpequal(sim.mvtiseanysimpl(mvrepl,acargs),cont.simpllist))
      else throw basicfuns.mktypeerror(List(prettyprint.lformat("unexpected nonempty termstack with simplcont in destr-mins-cont-lisp")))
    else if(termstack.isEmpty)
      throw basicfuns.mktypeerror(List(prettyprint.lformat("unexpected empty termstack with mtermcont in destr-mins-cont-lisp")))
    else Mtermcont(destr_minslist_h(termstack,sim,cont.mterm,mvrepl,afcts,acargs))

  /**
   * Writes into varpar. lget and ldset are called only when pos > 0, so a position of 0 stands for
   * no match. Entries are matched on both flags as well as the metavariable, so one metavariable
   * can appear under several flag pairs.
   */
  def destr_minsvp(xov: Xov, termstack: List[Expr],sim:Anysimpl,varpar: LinkedList[((Xov,(Boolean,Boolean)),Cont)],mvrepl:(List[Xov],List[Xov]),afcts:List[Expr],acargs:List[Expr], numeralp: Boolean) = {
     val fstmvrepl = mvrepl._1
     val sndmvrepl = mvrepl._2
     val replpos = 1 + fstmvrepl.indexOf(xov)
     if (replpos>0) {
        val mv = sndmvrepl(replpos-1)
        // A variable already paired on this path needs an entry for exactly its metavariable,
        // compared with eq and keyed singlep false. If there is none, a new entry is consed in
        // front of varpar.
        val pos = destrfuns.lposition_if((x : ((Xov,(Boolean,Boolean)),Cont)) =>  (x._1._1 eq mv) && x._1._2._1 == false && x._1._2._2 == numeralp,varpar)
        if (pos>0) { val mv_single_cont = destrfuns.lget(pos,varpar)
                    destrfuns.ldset(pos,((mv,(false,numeralp)),destr_mins_cont(mv_single_cont._2,termstack,sim,mvrepl,afcts,acargs)),varpar) }
        else new LinkedList[((Xov,(Boolean,Boolean)),Cont)](((mv,(false,numeralp)),new_cont(termstack,sim,mvrepl,afcts,acargs)),varpar)}
     else
        { val singlep = ! (primitive.mapcan((t: Expr) => t.vars_term, termstack)).contains(xov)
          // A new variable may reuse an entry's metavariable only if that metavariable is not yet
          // bound on this path, so two distinct variables of one list never share one, and both
          // flags must agree. Example: a tree holding p(x) under m1 reuses m1 when p(y) is
          // inserted, so both share one path.
          val pos = destrfuns.lposition_if((x:((Xov,(Boolean,Boolean)),Cont)) => ! sndmvrepl.contains(x._1._1) && singlep == x._1._2._1 && numeralp == x._1._2._2,varpar)
          if (pos>0)
          { val mv_single_cont = destrfuns.lget(pos,varpar)
            val mv = mv_single_cont._1._1
            val newmvrepl = (xov :: fstmvrepl, mv :: sndmvrepl)
            // The merge below runs with the pairing extended by xov -> mv, so the rule at the leaf
            // is renamed with that shared metavariable.
            destrfuns.ldset(pos,((mv,(singlep,numeralp)),destr_mins_cont(mv_single_cont._2,termstack,sim,newmvrepl,afcts,acargs)),varpar) }
          else { val mv = defnewsig.new_xov_list(List(xov), sndmvrepl).head
            val newmvrepl = (xov :: fstmvrepl, mv :: sndmvrepl)
            new LinkedList[((Xov,(Boolean,Boolean)),Cont)](((mv,(singlep,numeralp)),new_cont(termstack,sim,newmvrepl,afcts,acargs)),varpar) }}}

  def destr_minsopp(op: Expr, termstack: List[Expr],sim:Anysimpl,
                    oppar: LinkedList[(Expr,Cont)],mvrepl:(List[Xov],List[Xov]),afcts:List[Expr],acargs:List[Expr]) = {
    // Operations are matched with ==. For a found entry and an empty stack, its continuation is
    // read as a leaf and its simpllist extended. Otherwise the rest merges through
    // destr_mins_cont.
    val pos = destrfuns.lposition_if((x : (Expr,Cont)) => x._1 == op,oppar)
    if (pos>0) { val op_cont = destrfuns.lget(pos,oppar)
                 if (termstack.isEmpty) destrfuns.ldset(pos,(op,Simplcont(adjoin_anysimpequal(sim.mvtiseanysimpl(mvrepl,acargs),op_cont._2.simpllist))),oppar)
                 else destrfuns.ldset(pos,(op,destr_mins_cont(op_cont._2,termstack,sim,mvrepl,afcts,acargs)),oppar)}
    else
       if (termstack.isEmpty)
            new LinkedList[(Expr,Cont)]((op,Simplcont(List(sim.mvtiseanysimpl(mvrepl,acargs)))),oppar)
       else new LinkedList[(Expr,Cont)]((op,Mtermcont(new_mterm(termstack.head,termstack.tail,sim,mvrepl,afcts,acargs))),oppar)}

  /**
   * Pushes the arguments (or, for a function in afcts, records the application in acargs) the same
   * way new_mterm does. It then continues in the subtree of the same arity with the function
   * symbol, so paths built either way coincide.
   */
  def destr_minsapp(ap: Expr, termstack: List[Expr],sim:Anysimpl,
                   appar: LinkedList[(Int,Mterm)],mvrepl:(List[Xov],List[Xov]),afcts:List[Expr],acargs:List[Expr]) = {
    val op = ap.fct
    val termlist = ap.termlist
    val assp = afcts.contains(op)
    val n = termlist.length
    val pos = destrfuns.lposition_if((x : (Int,Mterm)) =>  x._1 == n,appar)
    val new_termstack = if(assp) termstack else termlist:::termstack
    val new_acargs = if(assp) ap :: acargs else acargs
    if (pos>0) { val n_mter = destrfuns.lget(pos,appar)
                 destrfuns.ldset(pos,(n,destr_mins(op,sim,n_mter._2,new_termstack,mvrepl,afcts,new_acargs)),appar)}
    else new LinkedList[(Int,Mterm)]((n,new_mterm(op,new_termstack,sim,mvrepl,afcts,new_acargs)),appar)}

  /**
   * Dispatches on the term's kind and writes the updated part into mter through its dset_ methods.
   * InstOp is unwrapped to its raw operation, so the instantiated and plain forms of one operation
   * share an entry.
   */
  def destr_mins(ter : Expr, sim:Anysimpl,mter: Mterm,
                 termstack: List[Expr],mvrepl:(List[Xov],List[Xov]),afcts:List[Expr],acargs:List[Expr]): Mterm =
    ter match {
      case _: Op => mter.dset_oppart(destr_minsopp(ter,termstack,sim,mter.oppart,mvrepl,afcts,acargs))
      case _: Numint => mter.dset_oppart(destr_minsopp(ter,termstack,sim,mter.oppart,mvrepl,afcts,acargs))
      case _: Numstring => mter.dset_oppart(destr_minsopp(ter,termstack,sim,mter.oppart,mvrepl,afcts,acargs))
      case xovterm: Xov => mter.dset_varpart(destr_minsvp(xovterm,termstack,sim,mter.varpart,mvrepl,afcts,acargs,false))
      case numterm: Numexpr =>
        val numexpr = numterm.numexpr
        if(numexpr.xovp) mter.dset_varpart(destr_minsvp(numexpr.asInstanceOf[Xov],termstack,sim,mter.varpart,mvrepl,afcts,acargs,true))
        else throw basicfuns.mktypeerror(List(prettyprint.lformat("destr-mins: nonvar num")))
      case _: Ap => mter.dset_appart(destr_minsapp(ter,termstack,sim,mter.appart,mvrepl,afcts,acargs))
      case InstOp(rawop: Op, _) => destr_mins(rawop,sim,mter,termstack,mvrepl,afcts,acargs)
      case _ => throw basicfuns.mktypeerror(List(prettyprint.lformat("destr-mins: nonap")))
    }

  /**
   * termli must be non-empty: its head is inserted and its tail becomes the stack.
   */
  def destr_minslist_h(termli: List[Expr],sim:Anysimpl,mter: Mterm,mvrepl:(List[Xov],List[Xov]),afcts:List[Expr],acargs:List[Expr]) : Mterm =
    destr_mins(termli.head,sim,mter,termli.tail,mvrepl,afcts,acargs)

  /**
   * Starts with no acargs. destr_minsert calls this with an empty metavariable pairing as well.
   */
  def destr_minslist(termli: List[Expr],sim:Anysimpl,mter: Mterm,mvrepl:(List[Xov],List[Xov]),afcts:List[Expr]) : Mterm =
    destr_minslist_h(termli,sim,mter,mvrepl,afcts,Nil)

  /**
   * Same rule as destr_mins_cont on continuation kind versus stack. The subtree case goes through
   * minslist_h, which returns a new Mterm rather than writing into the old one.
   */
  def mins_cont(cont: Cont, termstack: List[Expr],sim:Anysimpl,mvrepl:(List[Xov],List[Xov]),afcts:List[Expr],acargs:List[Expr]) : Cont =
    if (cont.simplcontp)
      if(termstack.isEmpty)
        Simplcont(adjoin_anysimpequal(sim.mvtiseanysimpl(mvrepl,acargs),cont.simpllist))
      else throw basicfuns.mktypeerror(List(prettyprint.lformat("unexpected simplcont with nonempty termstack in mins-cont-lisp")))
    else if(termstack.isEmpty)
         throw basicfuns.mktypeerror(List(prettyprint.lformat("unexpected mtermcont with empty termstack in mins-cont-lisp")))
    else Mtermcont(minslist_h(termstack,sim,cont.mterm,mvrepl,afcts,acargs))

  /**
   * Same matching and metavariable reuse as destr_minsvp. On a match the update is written into
   * the list from destrfuns.copy_llist(varpar), and that list is returned. On a miss the new entry
   * is consed in front of varpar, which this call leaves as it was.
   */
  def minsvp(xov: Xov, termstack: List[Expr],sim:Anysimpl,varpar: LinkedList[((Xov,(Boolean,Boolean)),Cont)],mvrepl:(List[Xov],List[Xov]),afcts:List[Expr],acargs:List[Expr], numeralp:Boolean) = {
     val fstmvrepl = mvrepl._1
     val sndmvrepl = mvrepl._2
     val replpos = 1 + fstmvrepl.indexOf(xov)
     if (replpos>0) {
        val mv = sndmvrepl(replpos-1)
        val pos = destrfuns.lposition_if((x : ((Xov,(Boolean,Boolean)),Cont)) =>  (x._1._1 eq mv) && x._1._2._1 == false && x._1._2._2 == numeralp,varpar)
        if (pos>0) { val mv_single_cont = destrfuns.lget(pos,varpar)
                    val copy_varpar = destrfuns.copy_llist(varpar)
                    destrfuns.ldset(pos,((mv,(false,numeralp)),mins_cont(mv_single_cont._2,termstack,sim,mvrepl,afcts,acargs)),copy_varpar)
                    copy_varpar }
        else new LinkedList[((Xov,(Boolean,Boolean)),Cont)](((mv,(false,numeralp)),new_cont(termstack,sim,mvrepl,afcts,acargs)),varpar)}
     else
       { val singlep = ! (primitive.mapcan((t: Expr) => t.vars_term, termstack)).contains(xov)
         val pos = destrfuns.lposition_if((x:((Xov,(Boolean,Boolean)),Cont)) => ! sndmvrepl.contains(x._1._1) && singlep == x._1._2._1 && numeralp == x._1._2._2,varpar)
         if (pos>0)
          { val mv_single_cont = destrfuns.lget(pos,varpar)
            val mv = mv_single_cont._1._1
            val newmvrepl = (xov :: fstmvrepl, mv :: sndmvrepl)
            val copy_varpar = destrfuns.copy_llist(varpar)
            destrfuns.ldset(pos,((mv,(singlep,numeralp)),mins_cont(mv_single_cont._2,termstack,sim,newmvrepl,afcts,acargs)),copy_varpar)
            copy_varpar }
         else { val mv = defnewsig.new_xov_list(List(xov), sndmvrepl).head
                val newmvrepl = (xov :: fstmvrepl, mv :: sndmvrepl)
                new LinkedList[((Xov,(Boolean,Boolean)),Cont)](((mv,(singlep,numeralp)),new_cont(termstack,sim,newmvrepl,afcts,acargs)),varpar) }}}

  /**
   * As destr_minsopp, but a found entry is replaced in copy_oppar rather than in oppar.
   */
  def minsopp(op: Expr, termstack: List[Expr],sim:Anysimpl,oppar: LinkedList[(Expr,Cont)],mvrepl:(List[Xov],List[Xov]),afcts:List[Expr],acargs:List[Expr]) = {
    val pos = destrfuns.lposition_if((x : (Expr,Cont)) => x._1 == op,oppar)
    if (pos>0) { val op_cont = destrfuns.lget(pos,oppar)
                 val copy_oppar = destrfuns.copy_llist(oppar)
                 if (termstack.isEmpty) destrfuns.ldset(pos,(op,Simplcont(adjoin_anysimpequal(sim.mvtiseanysimpl(mvrepl,acargs),op_cont._2.simpllist))),copy_oppar)
                 else destrfuns.ldset(pos,(op,mins_cont(op_cont._2,termstack,sim,mvrepl,afcts,acargs)),copy_oppar)
                 copy_oppar}
    else
       if (termstack.isEmpty) new LinkedList[(Expr,Cont)]((op,Simplcont(List(sim.mvtiseanysimpl(mvrepl,acargs)))),oppar)
       else new LinkedList[(Expr,Cont)]((op,Mtermcont(new_mterm(termstack.head,termstack.tail,sim,mvrepl,afcts,acargs))),oppar)}

  /**
   * As destr_minsapp, but the subtree for arity n is extended by mins and stored in copy_appar.
   */
  def minsapp(ap: Expr, termstack: List[Expr],sim:Anysimpl,appar: LinkedList[(Int,Mterm)],mvrepl:(List[Xov],List[Xov]),afcts:List[Expr],acargs:List[Expr]) = {
    val op = ap.fct
    val termlist = ap.termlist
    val assp = afcts.contains(op)
    val n = termlist.length
    val new_termstack = if(assp) termstack else termlist:::termstack
    val new_acargs = if(assp) ap :: acargs else acargs
    val pos = destrfuns.lposition_if((x : (Int,Mterm)) =>  x._1 == n,appar)
    if (pos>0) { val n_mter = destrfuns.lget(pos,appar)
                 val copy_appar = destrfuns.copy_llist(appar)
                 destrfuns.ldset(pos,(n,mins(op,sim,n_mter._2,new_termstack,mvrepl,afcts,new_acargs)),copy_appar)
                 copy_appar}
    else new LinkedList[(Int,Mterm)]((n,new_mterm(op,new_termstack,sim,mvrepl,afcts,new_acargs)),appar) }

  /**
   * Builds a new Mterm from mter's three parts, replacing only the one affected, so mter's own
   * parts stay in place. Terms passing numopp go to oppart. An InstOp whose raw operation is an Op
   * is retried on that operation, and other kinds raise a type error.
   */
  def mins(ter : Expr, sim:Anysimpl,mter: Mterm,
           termstack: List[Expr],mvrepl:(List[Xov],List[Xov]),afcts:List[Expr],acargs:List[Expr]): Mterm =
    if (ter.numopp) Mterm(minsopp(ter,termstack,sim,mter.oppart,mvrepl,afcts,acargs),mter.varpart,mter.appart)
    else if (ter.xovp)
      Mterm(mter.oppart,minsvp(ter.asInstanceOf[Xov],termstack,sim,mter.varpart,mvrepl,afcts,acargs,false),mter.appart)
    else if (ter.numexprp)
      if(ter.numexpr.xovp)
        Mterm(mter.oppart,minsvp(ter.numexpr.asInstanceOf[Xov],termstack,sim,mter.varpart,mvrepl,afcts,acargs,true),mter.appart)
      else throw basicfuns.mktypeerror(List(prettyprint.lformat("mins: nonvariable numeral")))
    else if (ter.app)
      Mterm(mter.oppart,mter.varpart,minsapp(ter,termstack,sim,mter.appart,mvrepl,afcts,acargs))
    else if (ter.instopp && ter.rawop.opp) mins(ter.rawop,sim,mter,termstack,mvrepl,afcts,acargs)
    else throw basicfuns.mktypeerror(List(prettyprint.lformat("mins: nonap")))

  /**
   * termli must be non-empty: its head is inserted and its tail becomes the stack.
   */
  def minslist_h(termli: List[Expr],sim:Anysimpl,mter: Mterm,mvrepl:(List[Xov],List[Xov]),
                 afcts:List[Expr],acargs:List[Expr]) : Mterm =
    mins(termli.head,sim,mter,termli.tail,mvrepl,afcts,acargs)

  def minslist(termli: List[Expr],sim:Anysimpl,mter: Mterm,mvrepl:(List[Xov],List[Xov]),afcts:List[Expr]): Mterm =
    minslist_h(termli,sim,mter,mvrepl,afcts,Nil)

  /**
   * Adds sim under termlist through the mins functions, starting with an empty metavariable
   * pairing and no acargs. destr_minsert does the same by writing into obj.
   */
  def minsert(obj: Mterm, termlist : List[Expr], sim: Anysimpl, afcts: List[Expr]) : Mterm = minslist(termlist, sim, obj, (Nil,Nil), afcts)

  def destr_minsert(obj: Mterm, termlist : List[Expr], sim: Anysimpl, afcts: List[Expr]) : Mterm = destr_minslist(termlist, sim, obj, (Nil,Nil), afcts)

  /**
   * Continue from a continuation with an empty metavariable pairing but the acargs given by the
   * caller.
   */
  def mins_cont(obj: Cont, termstack: List[Expr], sim: Anysimpl, afcts: List[Expr], acargs: List[Expr]) : Cont = mins_cont(obj,termstack, sim, (Nil,Nil), afcts, acargs)

  def destr_mins_cont(obj: Cont, termstack: List[Expr], sim: Anysimpl, afcts: List[Expr], acargs: List[Expr]) : Cont = destr_mins_cont(obj,termstack, sim, (Nil,Nil), afcts, acargs)

}
