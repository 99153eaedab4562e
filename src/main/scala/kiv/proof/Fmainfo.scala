/*
 * Holds one immutable record of formula information: an identifier, a flag, call infos, a call
 * stack, a statement stack and a path stack. Each set method builds a new record with one field
 * replaced and the other five kept. add_antfmainfo and add_sucfmainfo attach the record to a
 * Goalinfo's antecedent or succedent list.
 */
package kiv.proof

import kiv.proofreuse.{Callinfo, Callstack, Fmaidentifier, Statementstack, Stmpathstack}
import kiv.util.KivType

object Fmainfo extends Serializable {
   /**
    * The starting record has the null identifier, the flag false, no call infos and the three
    * empty stacks.
    */
   val default_fmainfo = Fmainfo(Fmaidentifier.null_fmaid, false, List(), Callstack.empty_callstack, Statementstack.empty_statementstack,
              Stmpathstack.empty_stmpathstack)
}

case class Fmainfo(fmaid: Fmaidentifier, dontconsider: Boolean, callinfos: List[Callinfo], callstack: Callstack,
                   currentstm: Statementstack, currentpath: Stmpathstack) extends KivType{
   def setFmaid(x : Fmaidentifier ) : Fmainfo = Fmainfo(x, dontconsider, callinfos, callstack, currentstm, currentpath)
   def setDontconsider(x : Boolean ) : Fmainfo = Fmainfo(fmaid, x, callinfos, callstack, currentstm, currentpath)
   def setCallinfos(x : List[Callinfo] ) : Fmainfo = Fmainfo(fmaid, dontconsider, x, callstack, currentstm, currentpath)
   def setCallstack(x : Callstack ) : Fmainfo = Fmainfo(fmaid, dontconsider, callinfos, x, currentstm, currentpath)
   def setCurrentstm(x : Statementstack ) : Fmainfo = Fmainfo(fmaid, dontconsider, callinfos, callstack, x, currentpath)
   def setCurrentpath(x : Stmpathstack ) : Fmainfo = Fmainfo(fmaid, dontconsider, callinfos, callstack, currentstm, x)
   /**
    * The record is prepended, so the list runs newest first; the caller gets back the Goalinfo
    * returned by setAntfmainfos.
    */
   def add_antfmainfo(ginfo : Goalinfo) : Goalinfo = ginfo.setAntfmainfos(this :: ginfo.antfmainfos)
   def add_sucfmainfo(ginfo : Goalinfo) : Goalinfo = ginfo.setSucfmainfos(this :: ginfo.sucfmainfos)
   /**
    * Only fmaid changes, to whatever fmaid.inc_fmaid(no) gives; the other fields stay as they are.
    */
   def inc_fmainfoid(no : Int) = setFmaid(fmaid.inc_fmaid(no))
}
