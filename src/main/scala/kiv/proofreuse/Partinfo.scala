package kiv.proofreuse
import kiv.proof._
import kiv.util.KivType

// oldpart   -    statement found under cursor.
// oldpartpath -  rest of proof after cursor: sits on the right of the cursor.  The current position in the proof is in 
//                pcallstack, oldpart, oldpartpath
// currentpart - statement currently looked at
// currentpartpath - path at which this statement sits in the proof
case class Partinfo(oldpart: Statement, oldpartpath: Stmpaths, pcallstack: Callstack,currentpart:Statement, currentpartpath:Stmpaths,
                    partidentifier:Partidentifier, newpath:Stmpaths) 
  extends KivType with AnalyseProofPartinfo {
 /**
  * Type predicate; true for every Partinfo.
  */
 def partinfop = true
 /**
  * Setters never mutate this Partinfo: each returns a copy with one field replaced and all others
  * kept, so callers must use the result.
  */
 def setOldpart (x:Statement) : Partinfo = copy(oldpart = x)
 def setOldpartpath (x:Stmpaths) : Partinfo = copy(oldpartpath = x)
 def setPcallstack (x:Callstack) : Partinfo = copy(pcallstack = x)
 def setCurrentpart (x:Statement) : Partinfo = copy(currentpart = x)
 def setCurrentpartpath (x:Stmpaths) : Partinfo = copy(currentpartpath = x)
 def setPartidentifier (x:Partidentifier) : Partinfo = copy(partidentifier = x)
 def setNewpath (x:Stmpaths) : Partinfo = copy(newpath = x)
}
