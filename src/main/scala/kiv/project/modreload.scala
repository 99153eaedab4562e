/*
 * Helpers for matching reloaded lemmas to old ones and for the confirmation dialog.
 * identify_axioms_samegoal and identify_axioms_samename pair new lemmas with old ones looked up by
 * goal or by name, and return the pairs, the unmatched new lemmas and a table.
 * axiomgoaltype_histogram decides whether positional pairing within goal kinds is tried,
 * identify_axioms_samehistogram performs it, and lemname_is_prefix decides whether a new name may
 * give way to an old one.
 */
package kiv.project

import kiv.gui.outputfunctions
import kiv.lemmabase.{Lemmagoal, Lemmainfo}
import kiv.printer.prettyprint.lformat
import kiv.util.{hashfuns, stringfuns}
import kiv.util.basicfuns.{fail, orl, print_confirm, print_info}
import kiv.util.primitive.{mapcar2, mk_append}

import scala.collection.mutable.HashMap;

object modreload {
  /*
   * auxiliary functions when reloading lemmabases
   */

  def change_and_save_base_confirm[A] (str : String)(strs : List[A]) : Unit
  = strs match {
    case Nil  =>
      if ( !print_confirm(lformat("~A~2%Continue and save bases (or abort and leave everyting unchanged)?",str)))
        fail
    case _ => 
      // Results are compared as 1 to continue and 2 to view info; after viewing, the dialog is
      // asked again as a plain yes/no, and any other result fails.
      val buts = List("Continue and save bases.","View more info about siginvalid theorems.","Abort and leave everything unchanged.")
      val res = outputfunctions.print_buttonlist(str,buts)._1
      if ( res != 1 )
      { if ( res != 2 ) fail
        else
        { print_info("Info about siginvalid theorems:",lformat("~{~A~%~}",strs))
          change_and_save_base_confirm(str)(Nil) }}}

  def identify_axioms_samegoal[A]( newax : List[Lemmainfo],oldht : HashMap[Lemmagoal,A] ) : (List[(Lemmainfo,A)],List[Lemmainfo],HashMap[Lemmagoal,A]) =
    // A failed lookup sends the lemma to the unmatched list. A matched goal is removed from the
    // table passed on to the rest, so each old lemma pairs with at most one new one. Results are
    // appended after the recursion, so the lists come out reversed: [a,b] gives [(b,ob),(a,oa)].
    if ( newax == Nil ) (Nil,Nil,oldht)
    else orl(() => { val n = newax.head
                     val o = hashfuns.hashtablelookup(oldht,n.lemmagoal)
                     val restriple = identify_axioms_samegoal(newax.tail,hashfuns.hashtableremove(oldht,n.lemmagoal))
                     (restriple._1 ::: List((n,o)),restriple._2,restriple._3) },
             () => { val restriple = identify_axioms_samegoal(newax.tail,oldht)
                     (restriple._1,restriple._2 ::: List(newax.head),restriple._3) })

  def identify_axioms_samename( newax : List[Lemmainfo],ht : HashMap[String,Lemmainfo] ) : (List[(Lemmainfo,Lemmainfo)],List[Lemmainfo],HashMap[String,Lemmainfo]) =
    if ( newax == Nil ) (Nil,Nil,ht)
    else orl(() => { val n = newax.head
                     val o = hashfuns.hashtablelookup(ht,n.lemmaname)
                     // A new axiom whose name belongs to an old user lemma is listed as unmatched
                     // instead of being paired; obligations pair with any old lemma of the same
                     // name.
                     val take_itp = !n.is_axiom || !o.lemmatype.userlemmap
                     val newht = if (take_itp) hashfuns.hashtableremove(ht,o.lemmaname) else ht
                     val restr = identify_axioms_samename(newax.tail,ht)
                     val restake = if (take_itp) restr._1 ::: List((n,o)) else restr._1
                     val resnot = if (take_itp) restr._2 else restr._2 ::: List(n)
                     (restake,resnot,restr._3) },
             () => { val restr = identify_axioms_samename(newax.tail,ht)
                     val resnot = restr._2 ::: List(newax.head)
                     (restr._1,resnot,restr._3) })

  /**
   * Counts sequent, declaration, gen and noeth goals in the first four slots and goals of none of
   * those kinds in the sixth: [seq, decl, other] gives (1,1,0,0,0,1).
   */
  def axiomgoaltype_histogram( axs : List[Lemmainfo] ) : (Int,Int,Int,Int,Int,Int) =
    if ( axs == Nil ) (0,0,0,0,0,0)
    else
    { val res = axiomgoaltype_histogram(axs.tail)
      val kk = axs.head.lemmagoal
      ( if (kk.seqgoalp) 1+res._1 else res._1,
        if (kk.declgoalp) 1+res._2 else res._2,
        if (kk.gengoalp) 1+res._3 else res._3,
        if (kk.noethgoalp) 1+res._4 else res._4,
        res._5,
        if (!kk.seqgoalp && !kk.declgoalp && !kk.gengoalp && !kk.noethgoalp) 1+res._6 else res._6 ) }

  // Are the new axioms just a renaming of the axioms in the old database
  def identify_axioms_samehistogram( newaxs : List[Lemmainfo],oldaxs : List[Lemmainfo] ) : List[(Lemmainfo,Lemmainfo)] =
  { val newseq = newaxs.filter(_.lemmagoal.seqgoalp)
    val oldseq = oldaxs.filter(_.lemmagoal.seqgoalp)
    val newdecl = newaxs.filter(_.lemmagoal.declgoalp)
    val olddecl = oldaxs.filter(_.lemmagoal.declgoalp)
    val newgen = newaxs.filter(_.lemmagoal.gengoalp)
    val oldgen = oldaxs.filter(_.lemmagoal.gengoalp)
    val newnoeth = newaxs.filter(_.lemmagoal.noethgoalp)
    val oldnoeth = oldaxs.filter(_.lemmagoal.noethgoalp)
    val newjava = newaxs.filter(_.lemmagoal.javagoalp)
    val oldjava = oldaxs.filter(_.lemmagoal.javagoalp)
    // Both lists are regrouped by kind in the same order and paired by position. Each new name
    // must be empty or a prefix of its partner's name, otherwise the call fails, and the new lemma
    // takes the old name.
    mapcar2((newvar: Lemmainfo,old: Lemmainfo) => { val oldnam = old.lemmaname
                              val newnam = newvar.lemmaname
                              val prefp = lemname_is_prefix(newnam,oldnam)
                              if ( !prefp && newnam != "" ) fail
                              val name = oldnam
                              (newvar.setLemmaname(name),old) },
            mk_append(List(newseq,newdecl,newgen,newnoeth,newjava)),
            mk_append(List(oldseq,olddecl,oldgen,oldnoeth,oldjava))) }

  def lemname_is_prefix( newvar : String,old : String ) : Boolean =
  { val beg = stringfuns.substring(old,1,newvar.length)
    val end = stringfuns.substring(old,1+newvar.length,old.length)
    val et1 = stringfuns.string_right_trim("0123456789",end)
    val et2 = stringfuns.string_right_trim("-",et1)
    beg == newvar && et2 == "" }

}
