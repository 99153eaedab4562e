package kiv.simplifier

import kiv.basic.Typeerror
import kiv.expr._
import kiv.printer.prettyprint
import kiv.rewrite.auxfuns.{cont_emptyp, mterm_emptyp}
import kiv.util.basicfuns.{fail, orl}
import kiv.util.primitive

import scala.collection.mutable.LinkedList

/**
 * Inserting simplifier rules into and deleting them from the tables of a simplifier list: the
 * Mterm (matching tree) of each type for equations, the continuation of each predicate, the
 * continuations of each operation for rewrite rules (one for each number of argument lists) and
 * the Mterm of each function type for modified functions. The tables are association lists;
 * insertion adds the rule's pattern terms to the Mterm with mtermbasic (the destr_ functions
 * change the Mterms in place), deletion removes the rule and drops entries that become empty.
 */
object mtermfct {

  type Trivtable = List[(Expr, List[(Expr, Csimprule)])]

  def create_new_empty_mterm(): Mterm = Mterm(LinkedList(), LinkedList(), LinkedList())

  /* association lists: the entry of a key replaced in place, or put in front */
  private def lookup[K, V](key: K, li: List[(K, V)]): Option[V] = li.find(_._1 == key).map(_._2)
  private def update[K, V](key: K, value: V, li: List[(K, V)]): List[(K, V)] =
    if (li.exists(_._1 == key)) li.map(e => if (e._1 == key) (key, value) else e) else (key, value) :: li
  private def remove[K, V](key: K, li: List[(K, V)]): List[(K, V)] = li.filterNot(_._1 == key)

  def insert_assocfcts(fc_cseq: (Expr, Csimprule), simplli: Simpllist): Simpllist =
    Dlsimpllist(simplli.rewrite, primitive.adjoin(fc_cseq, simplli.assocfcts), simplli.commfcts, simplli.eqant,
                simplli.predant, simplli.eqsuc, simplli.predsuc, simplli.modfunrewrite)

  def insert_commfcts(fc_cseq: (Expr, Csimprule), simplli: Simpllist): Simpllist =
    Dlsimpllist(simplli.rewrite, simplli.assocfcts, primitive.adjoin(fc_cseq, simplli.commfcts), simplli.eqant,
                simplli.predant, simplli.eqsuc, simplli.predsuc, simplli.modfunrewrite)

  /** the rules of the sequents: first the associativity and commutativity laws, then the others; and the sequents that gave no rule */
  def generate_simplifierrules(seqflist: List[SeqWithFeatures]): (Simpllist, List[SeqWithFeatures]) = {
    val (ac_simplli, rest) = Simpllist.null_dlsimpllist.insert_assoc_and_comm(seqflist)
    ac_simplli.generate_simplifierrules_h(rest)
  }

  /* ---------------- trivial equations: f(x1,...) = g(y1,...) with no condition and result false ---------------- */

  /** the operation of a constant or of an application of an operation; fails otherwise */
  def getop(ter: Expr): Expr =
    if (ter.anyopp) ter
    else if (ter.app && ter.fct.anyopp) ter.fct
    else fail

  /** the arguments of an application to variables only (none for a constant); fails otherwise */
  def getvarterms(ter: Expr): List[Expr] =
    if (ter.anyopp) Nil
    else if (ter.app && ter.termlist.forall(_.xovp)) ter.termlist
    else fail

  def istrivsimp(predsim: Anysimpl): Boolean =
    predsim.anteqlist.isEmpty && predsim.antpredlist.isEmpty && predsim.suceqlist.isEmpty && predsim.sucpredlist.isEmpty &&
      predsim.conditionlist.isEmpty && kiv.signature.globalsig.bool_false == predsim.predsimplfma && predsim.extravarlist.isEmpty

  /** the order of the two operations in the table: the one with the smaller rewrite symbol first (as oppairornull looks them up) */
  private def trivorder(op1: Expr, op2: Expr): Boolean = op1.rwsym.symstring < op2.rwsym.symstring

  /** the table with the trivial equation; fails if the equation is not trivial. Stored once, under the first operation. */
  def insert_triveq(ter1: Expr, ter2: Expr, predsim: Anysimpl, oldtriv: Trivtable): Trivtable = {
    if (!istrivsimp(predsim)) fail
    val op1 = getop(ter1)
    val op2 = getop(ter2)
    if (op1 == op2) fail
    if (!primitive.get_duplicates(getvarterms(ter1) ::: getvarterms(ter2)).isEmpty) fail
    if (!trivorder(op1, op2)) oldtriv
    else {
      val li = lookup(op1, oldtriv).getOrElse(Nil)
      lookup(op2, li) match {
        case Some(csimpru1) =>
          println(prettyprint.lformat("Warning: Ignoring rule~%~A~%because of rule~%~A~%", predsim.csimprule, csimpru1))
          oldtriv
        case None => update(op1, (op2, predsim.csimprule) :: li, oldtriv)
      }
    }
  }

  /** the table without the trivial equation of the rule; unchanged if it is not there */
  def delete_triveq(ter1: Expr, ter2: Expr, csimpru: Csimprule, triv: Trivtable): Trivtable =
    orl({
      val op1a = getop(ter1)
      val op2a = getop(ter2)
      if (op1a == op2a) fail
      val (op1, op2) = if (trivorder(op1a, op2a)) (op1a, op2a) else (op2a, op1a)
      val li = lookup(op1, triv).getOrElse(fail)
      if (lookup(op2, li) != Some(csimpru)) fail
      val newli = remove(op2, li)
      if (newli.isEmpty) remove(op1, triv) else update(op1, newli, triv)
    }, triv)

  /* ---------------- insertion ---------------- */

  private def ins(destr: Boolean, mter: Mterm, termli: List[Expr], sim: Anysimpl, afcts: List[Expr]): Mterm =
    if (destr) mtermbasic.destr_minsert(mter, termli, sim, afcts) else mtermbasic.minsert(mter, termli, sim, afcts)

  private def ins_cont(destr: Boolean, cont: Cont, termstack: List[Expr], sim: Anysimpl, afcts: List[Expr], acargs: List[Expr]): Cont =
    if (destr) mtermbasic.destr_mins_cont(cont, termstack, sim, afcts, acargs) else mtermbasic.mins_cont(cont, termstack, sim, afcts, acargs)

  /** the rewrite equation of a type: as a trivial equation if it is one, else in the Mterm of the type */
  private def insrweq(destr: Boolean, ter1: Expr, ter2: Expr, predsim: Anysimpl,
                      eqtable: List[(Type, (Mterm, Trivtable))], afcts: List[Expr]): List[(Type, (Mterm, Trivtable))] = {
    val so = ter1.typ
    val (oldmter, oldtriv) = lookup(so, eqtable).getOrElse((create_new_empty_mterm(), Nil))
    val newmter_triv = orl((oldmter, insert_triveq(ter1, ter2, predsim, oldtriv)),
                           (ins(destr, oldmter, List(ter1, ter2), predsim, afcts), oldtriv))
    update(so, newmter_triv, eqtable)
  }

  def insertrweq(ter1: Expr, ter2: Expr, predsim: Anysimpl, eqtable: List[(Type, (Mterm, Trivtable))],
                 afcts: List[Expr]): List[(Type, (Mterm, Trivtable))] = insrweq(false, ter1, ter2, predsim, eqtable, afcts)

  def destr_insertrweq(ter1: Expr, ter2: Expr, predsim: Anysimpl, eqtable: List[(Type, (Mterm, Trivtable))],
                       afcts: List[Expr]): List[(Type, (Mterm, Trivtable))] = insrweq(true, ter1, ter2, predsim, eqtable, afcts)

  /** a forward rule for equations of a type */
  def inserteq(ter1: Expr, ter2: Expr, predsim: Anysimpl, eqtable: List[(Type, Mterm)], afcts: List[Expr]): List[(Type, Mterm)] = {
    val so = ter1.typ
    update(so, ins(false, lookup(so, eqtable).getOrElse(create_new_empty_mterm()), List(ter1, ter2), predsim, afcts), eqtable)
  }

  /**
   * The pattern terms of an application of prd: its arguments, or for an associative prd the
   * arguments after the first two, which are matched as one flattened application (acargs).
   */
  private def assoc_termstack(prd: Expr, termli: List[Expr], afcts: List[Expr]): (List[Expr], List[Expr]) =
    if (afcts.contains(prd)) (termli.drop(2), List(Ap(prd, termli.take(2))))
    else (termli, Nil)

  private def inspred(destr: Boolean, predfma: Expr, predsim: Anysimpl, prdtable: List[(Expr, Cont)], afcts: List[Expr]): List[(Expr, Cont)] = {
    val (prd, termli, _) = predfma.split_ap
    val (termstack, theacargs) = assoc_termstack(prd, termli, afcts)
    val old_cont = lookup(prd, prdtable).getOrElse(
      if (termstack.isEmpty) Simplcont(Nil) else Mtermcont(create_new_empty_mterm()))
    update(prd, ins_cont(destr, old_cont, termstack, predsim, afcts, theacargs), prdtable)
  }

  def insertpred(predfma: Expr, predsim: Anysimpl, prdtable: List[(Expr, Cont)], afcts: List[Expr]): List[(Expr, Cont)] =
    inspred(false, predfma, predsim, prdtable, afcts)

  def destr_insertpred(predfma: Expr, predsim: Anysimpl, prdtable: List[(Expr, Cont)], afcts: List[Expr]): List[(Expr, Cont)] =
    inspred(true, predfma, predsim, prdtable, afcts)

  /** the number of argument lists an operation of the type can be applied to */
  private def rank(ty: Type): Int = if (ty.funtypep) 1 + rank(ty.typ) else 0

  /**
   * The continuations of an operation for n = 0, 1, ... argument lists: none for the constant,
   * Mterms for the arguments (no arguments to match for an associative operation applied once).
   */
  def make_cont_list(n: Int, assp: Boolean): List[Cont] =
    if (n == 0) List(Simplcont(Nil))
    else if (n == 1) List(Simplcont(Nil), if (assp) Simplcont(Nil) else Mtermcont(create_new_empty_mterm()))
    else make_cont_list(n - 1, assp) :+ Mtermcont(create_new_empty_mterm())

  /** a rewrite rule for prd applied to n - 1 argument lists with the arguments termli */
  private def insrew(destr: Boolean, prd: Expr, termli: List[Expr], n: Int, rewsim: Anysimpl,
                     rewtable: List[(Expr, List[Cont])], afcts: List[Expr]): List[(Expr, List[Cont])] = {
    val assp = afcts.contains(prd)
    val (termstack, theacargs) = assoc_termstack(prd, termli, afcts)
    val old_conts = lookup(prd, rewtable).getOrElse(make_cont_list(rank(prd.typ), assp))
    if (n > old_conts.length) throw Typeerror(List("insertrew: " + prd + " applied too often"))
    val new_conts = old_conts.updated(n - 1, ins_cont(destr, old_conts(n - 1), termstack, rewsim, afcts, theacargs))
    update(prd, new_conts, rewtable)
  }

  def insertrew(prd: Expr, termli: List[Expr], n: Int, rewsim: Anysimpl, rewtable: List[(Expr, List[Cont])],
                afcts: List[Expr]): List[(Expr, List[Cont])] = insrew(false, prd, termli, n, rewsim, rewtable, afcts)

  def destr_insertrew(prd: Expr, termli: List[Expr], n: Int, rewsim: Anysimpl, rewtable: List[(Expr, List[Cont])],
                      afcts: List[Expr]): List[(Expr, List[Cont])] = insrew(true, prd, termli, n, rewsim, rewtable, afcts)

  /** a rewrite rule for modified functions f[x1,...,xn; v](y1,...,yn), filed under the type of f */
  private def insmodfunrew(destr: Boolean, termli: List[Expr], rewsim: Anysimpl, modtable: List[(Type, Mterm)],
                           afcts: List[Expr]): List[(Type, Mterm)] = {
    val ty = termli.head.typ
    update(ty, ins(destr, lookup(ty, modtable).getOrElse(create_new_empty_mterm()), termli, rewsim, afcts), modtable)
  }

  def insertmodfunrew(termli: List[Expr], n: Int, rewsim: Anysimpl, modtable: List[(Type, Mterm)], afcts: List[Expr]): List[(Type, Mterm)] =
    insmodfunrew(false, termli, rewsim, modtable, afcts)

  def destr_insertmodfunrew(termli: List[Expr], n: Int, rewsim: Anysimpl, modtable: List[(Type, Mterm)], afcts: List[Expr]): List[(Type, Mterm)] =
    insmodfunrew(true, termli, rewsim, modtable, afcts)

  /* ---------------- deletion ---------------- */

  /** the equation of the rule removed from the table of the type (simplep: stored as a trivial equation) */
  def deleterweq_new(ter1: Expr, ter2: Expr, csimpru: Csimprule, eqtable: List[(Type, (Mterm, Trivtable))],
                     afcts: List[Expr], simplep: Boolean): List[(Type, (Mterm, Trivtable))] = {
    val so = ter1.typ
    lookup(so, eqtable) match {
      case Some((old_mterm, old_triv)) =>
        val new_mterm = if (simplep) old_mterm else old_mterm.mdelete_new(List(ter1, ter2), csimpru, afcts)
        val new_triv = if (simplep) delete_triveq(ter1, ter2, csimpru, old_triv) else old_triv
        if (mterm_emptyp(new_mterm) && new_triv.isEmpty) remove(so, eqtable)
        else update(so, (new_mterm, new_triv), eqtable)
      case None => eqtable
    }
  }

  private def delete_mterm[K](key: K, termli: List[Expr], csimpru: Csimprule, table: List[(K, Mterm)], afcts: List[Expr]): List[(K, Mterm)] =
    lookup(key, table) match {
      case Some(old_mterm) =>
        val new_mterm = old_mterm.mdelete_new(termli, csimpru, afcts)
        if (mterm_emptyp(new_mterm)) remove(key, table) else update(key, new_mterm, table)
      case None => table
    }

  /** a forward rule for equations removed */
  def deleteeq_new(ter1: Expr, ter2: Expr, csimpru: Csimprule, eqtable: List[(Type, Mterm)], afcts: List[Expr]): List[(Type, Mterm)] =
    delete_mterm(ter1.typ, List(ter1, ter2), csimpru, eqtable, afcts)

  def deletemodfunrew_new(termli: List[Expr], csimpru: Csimprule, modtable: List[(Type, Mterm)], afcts: List[Expr]): List[(Type, Mterm)] =
    delete_mterm(termli.head.typ, termli, csimpru, modtable, afcts)

  private val nomvrepl: (List[Xov], List[Xov]) = (Nil, Nil)

  def deletepred_new(predfma: Expr, csimpru: Csimprule, prdtable: List[(Expr, Cont)], afcts: List[Expr]): List[(Expr, Cont)] = {
    val (prd, termli, _) = predfma.split_ap
    val termstack = assoc_termstack(prd, termli, afcts)._1
    lookup(prd, prdtable) match {
      case Some(prd_cont) =>
        val new_cont = prd_cont.mdel_cont_new(termstack, csimpru, nomvrepl, afcts)
        if (cont_emptyp(new_cont)) remove(prd, prdtable) else update(prd, new_cont, prdtable)
      case None => prdtable
    }
  }

  def deleterew_new(complexter: Expr, csimpru: Csimprule, rewtable: List[(Expr, List[Cont])], afcts: List[Expr]): List[(Expr, List[Cont])] = {
    val (prd, termli, n) = complexter.split_ap
    val termstack = assoc_termstack(prd, termli, afcts)._1
    lookup(prd, rewtable) match {
      case Some(old_conts) =>
        val new_conts = old_conts.updated(n - 1, old_conts(n - 1).mdel_cont_new(termstack, csimpru, nomvrepl, afcts))
        if (new_conts.forall(cont_emptyp)) remove(prd, rewtable) else update(prd, new_conts, rewtable)
      case None => rewtable
    }
  }

  /** the operation part without the rule below the operation ter; fails if ter has no entry */
  def mdelopp_new(ter: Expr, csimpru: Csimprule, oppart: LinkedList[(Expr, Cont)], termstack: List[Expr],
                  mvrepl: (List[Xov], List[Xov]), afcts: List[Expr]): LinkedList[(Expr, Cont)] = {
    val li = oppart.toList
    val cont = lookup(ter, li).getOrElse(fail)
    val new_cont = cont.mdel_cont_new(termstack, csimpru, mvrepl, afcts)
    LinkedList((if (cont_emptyp(new_cont)) remove(ter, li) else update(ter, new_cont, li)): _*)
  }

  /**
   * The variable part without the rule below the variable var1: for a variable already seen the
   * entry of its metavariable, else an entry of a metavariable not yet used with the same flags
   * (occurs once, numeral). Fails if there is none.
   */
  def mdelvp_new(var1: Xov, csimpru: Csimprule, varpart: LinkedList[((Xov, (Boolean, Boolean)), Cont)], termstack: List[Expr],
                 mvrepl: (List[Xov], List[Xov]), afcts: List[Expr], nump: Boolean): LinkedList[((Xov, (Boolean, Boolean)), Cont)] = {
    val (fstmvrepl, sndmvrepl) = mvrepl
    val li = varpart.toList
    val replpos = fstmvrepl.indexOf(var1)
    val (pos, newmvrepl, singlep) =
      if (replpos < 0) {
        val xsinglep = !termstack.flatMap(_.vars_term).contains(var1)
        val pos = li.indexWhere(x => x._1._2._1 == xsinglep && x._1._2._2 == nump && x._1._1.typ == var1.typ &&
                                     !sndmvrepl.contains(x._1._1))
        if (pos < 0) fail
        (pos, (var1 :: fstmvrepl, li(pos)._1._1 :: sndmvrepl), xsinglep)
      } else {
        val mv1 = sndmvrepl(replpos)
        val pos = li.indexWhere(x => x._1._2._1 == false && x._1._2._2 == nump && x._1._1 == mv1)
        if (pos < 0) fail
        (pos, mvrepl, false)
      }
    val ((mv, _), thecont) = li(pos)
    val new_cont = thecont.mdel_cont_new(termstack, csimpru, newmvrepl, afcts)
    LinkedList((if (cont_emptyp(new_cont)) li.take(pos) ++ li.drop(pos + 1)
                else li.updated(pos, ((mv, (singlep, nump)), new_cont))): _*)
  }

  /** the application part without the rule below the application ter; fails if there is no entry for its arity */
  def mdelapp_new(ter: Expr, csimpru: Csimprule, appart: LinkedList[(Int, Mterm)], termstack: List[Expr],
                  mvrepl: (List[Xov], List[Xov]), afcts: List[Expr]): LinkedList[(Int, Mterm)] = {
    val fct = ter.fct
    val termli = ter.termlist
    val n = termli.length
    val li = appart.toList
    val mter = lookup[Int, Mterm](n, li).getOrElse(fail)
    val new_mter = mter.mdel_new(fct, csimpru, if (afcts.contains(fct)) termstack else termli ::: termstack, mvrepl, afcts)
    LinkedList((if (mterm_emptyp(new_mter)) remove[Int, Mterm](n, li) else update[Int, Mterm](n, new_mter, li)): _*)
  }

  /* ---------------- all rules ---------------- */

  def allrules_appart(appart: LinkedList[(Int, Mterm)]): List[Csimprule] = appart.toList.flatMap(_._2.allrules_mterm)
  def allrules_oppart(oppart: LinkedList[(Expr, Cont)]): List[Csimprule] = oppart.toList.flatMap(_._2.allrules_cont)
  def allrules_varpart(varpart: LinkedList[((Xov, (Boolean, Boolean)), Cont)]): List[Csimprule] = varpart.toList.flatMap(_._2.allrules_cont)
}
