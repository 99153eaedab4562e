package kiv.expr

import kiv.prog.Prog
import kiv.simplifier.Csimprule
import kiv.util._
import kiv.util.primitive._

import scala.util.DynamicVariable

object equalmodren {

  /**
   * Thread-scoped state for one matching run; init_renaming resets it.
   */
  private val swapeqs = new DynamicVariable[Boolean](true)
  private val renaming = new DynamicVariable[List[(Xov, Xov)]](List[(Xov, Xov)]())

  def swapeqsp = swapeqs.value

  def init_renaming(ren: List[(Xov, Xov)], optswapeqs: Option[Boolean]) {
    // None leaves the current swapeqs setting unchanged, so restoring a saved renaming does not
    // touch it.
    renaming.value = ren; if (!optswapeqs.isEmpty) swapeqs.value = optswapeqs.get
  }

  /**
   * Keeps the renaming one-to-one: a mapped x must map to the same rx, and an rx already used as a
   * target rejects any new source.
   */
  def add_renaming(x: Xov, rx: Xov): Boolean =
    renaming.value.find(pa => x == pa._1) match {
      case Some((_, xov)) => rx == xov
      case None =>
        if (renaming.value exists (pa => rx == pa._2)) false
        else {
          renaming.value = (x, rx) :: renaming.value; true
        }
    }

  def with_renaming(boundren: List[(Xov, Xov)], code: => Boolean): Boolean = {
    var renamed = fsts(boundren)
    // Bound pairs shadow outer pairs for the same variables during code.
    var (globren, restren) = renaming.value partition (pa => renamed contains pa._1)
    renaming.value = boundren ::: restren
    var res = code
    // Afterwards the shadowed outer pairs come back and the bound pairs are dropped, but pairs
    // added during code for other variables are kept.
    renaming.value = globren ::: (renaming.value filterNot (pa => renamed contains pa._1))
    res
  }

  def check_renaming(code: => Boolean) = {
    var saved_renaming = renaming.value
    val (saved_ur, saved_un) = Acmatch.get_acmatch_usedrules
    val res = code
    /* this means rematching was successful, so no revert necessary */ if (res) ()
    else {
      renaming.value = saved_renaming
      Acmatch.init_acmatch(saved_ur, saved_un)
    }
    res
  }

  def get_renaming() = (fsts(renaming.value), snds(renaming.value))
  def get_ren() = renaming.value

  def check_renamedset(xovs: List[Xov], rxovs: List[Xov]): Boolean = {
    // A size mismatch can never form a bijection, e.g. two variables against three.
    if (xovs.length != rxovs.length) false
    else {
      val (renxovs, restxovs) = listfct.PartitionMap[Xov, Xov](x =>
        renaming.value find (pa => x == pa._1) map (pa => pa._2), xovs)
      // Variables already renamed must land inside rxovs before the rest are paired.
      if (!subsetp(renxovs, rxovs)) false
      else {
        var restrenxovs = detdifference(rxovs, renxovs)
        var finalres = true
        var restxovs1 = restxovs
        while (!restxovs1.isEmpty && finalres) {
          val xov = restxovs1.head
          val xovtyp = xov.typ
          // The rest are paired with the first unused target of the same type.
          val optrxov = restrenxovs find (x1 => xovtyp == x1.typ)
          if (optrxov.isEmpty) finalres = false
          else if (!add_renaming(xov, optrxov.get)) finalres = false
          else {
            /* success: so far, so good */
            restxovs1 = restxovs1.tail
            restrenxovs = remove_equal_once(optrxov.get, restrenxovs)
          }
        }
        finalres
      }
    }
  }

  def eql_mod_ren_progs(progs1: List[Prog], progs2: List[Prog]): Boolean = {
    /* each program of progs1 must match a distinct program of progs2
       (quadratic search) */
    if (progs1.isEmpty) progs2.isEmpty
    else {
      val carprogs1 = progs1.head
      // State is rolled back after each failed candidate, so the next one starts from the same
      // renaming.
      val pos = progs2.indexWhere(prog2 => {
        val (saved_ur, saved_un) = Acmatch.get_acmatch_usedrules
        var saved_ren = equalmodren.get_ren()
        val res = carprogs1.eql_mod_ren(prog2)
        /* this means the rematching was successful, so no revert necessary */
        if (res) ()
        else {
          Acmatch.init_acmatch(saved_ur, saved_un)
          equalmodren.init_renaming(saved_ren, None)
        }
        res
      })
      if (pos == -1) false
      else {
        val progs2new = remove_equal_once(progs2(pos), progs2)
        eql_mod_ren_progs(progs1.tail, progs2new)
      }
    }
  }

  /* matching of quantified formulas, e.g. all x p(x) <-> all y p(y) */
  def eql_mod_ren_quant(pvl: List[Xov], pfma: Expr, cvl: List[Xov], cfma: Expr): Boolean =
    if (Forall2((x: Xov, y: Xov) => x.typ == y.typ, pvl, cvl))
      with_renaming(pvl zip cvl, pfma eql_mod_ren cfma)
    else false

  /* objs : list of objects,
	  terms : Latte zu ueberpruefender Terme,
	  je eine Variable aus objs muss mit je einem Glied aus
	  terms matchen. Alle Variablen, die matchen, werden eliminiert.
  */

  def eql_mod_ren_acap(objs: List[Expr], terms: List[Expr], assoc: Csimprule, comm: Csimprule): Boolean = {
    var terms1 = terms
    var objs1 = objs
    while (!objs1.isEmpty) {
      destrfuns.delete_if_once((subter: Expr) => {
        val (saved_ur, saved_un) = Acmatch.get_acmatch_usedrules
        var saved_ren = equalmodren.get_ren()
        val res = objs1.head.eql_mod_ren(subter)
        /* this means the rematching was successful, so no revert necessary */
        if (res) ()
        else {
          Acmatch.init_acmatch(saved_ur, saved_un)
          equalmodren.init_renaming(saved_ren, None)
        }
        res
      }, terms1) match {
        case None => return false
        case Some(restterms) =>
          terms1 = restterms;
          objs1 = objs1.tail
      }
    }
    // Assoc and comm are recorded only after every object has matched.
    Acmatch.adjoinusedrule(assoc)
    Acmatch.adjoinusedrule(comm)
    true
  }

  /* eql_mod_ren_cap matches two pairs of expressions, either straight forward or swapped.
   If swapping is used, the commutativity rule has to be recorded as used */
  def eql_mod_ren_cap(o1: Expr, o2: Expr, t1: Expr, t2: Expr, commp: Option[Csimprule]): Boolean = {
    val (saved_ur, saved_un) = Acmatch.get_acmatch_usedrules
    var saved_ren = equalmodren.get_ren()
    if ((o1 eql_mod_ren t1) && (o2 eql_mod_ren t2)) true
    else {
      // Undo partial bindings from the straight attempt before trying the swapped one.
      Acmatch.init_acmatch(saved_ur, saved_un)
      equalmodren.init_renaming(saved_ren, None)
      if ((o1 eql_mod_ren t2) && (o2 eql_mod_ren t1)) {
        // The commutativity rule is recorded only when the swapped order matched.
        if (!commp.isEmpty) Acmatch.adjoinusedrule(commp.get)
        true
      }
      else false
    }
  }

  
}
