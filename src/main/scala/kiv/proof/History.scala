/*
 * Holds one immutable step record: a goal number, two names, rule arguments, a count and a list of
 * proof extras. Each set method returns a new History with exactly one field replaced.
 */
package kiv.proof

import kiv.fileio.globalfiledirnames
import kiv.rule.Ruleargs
import kiv.util.KivType

object History extends Serializable {
   /**
    * The empty starting record has both numbers set to 0, both names set to null_name,
    * null_ruleargs and no extras. It is a parameterless def, so each call builds a new record.
    */
   def default_history() = History(0, globalfiledirnames.null_name, globalfiledirnames.null_name, Ruleargs.null_ruleargs, 0, List())
}

case class History(histgoalno: Int, histheuname: String, histrulename: String, histruleargs: Ruleargs, newgoalsno: Int,
                   histextras: List[Proofextra]) extends KivType {
   def setHistgoalno(x: Int): History = History(x, histheuname, histrulename, histruleargs, newgoalsno, histextras)
   def setHistheuname(x: String): History = History(histgoalno, x, histrulename, histruleargs, newgoalsno, histextras)
   def setHistrulename(x: String): History = History(histgoalno, histheuname, x, histruleargs, newgoalsno, histextras)
   def setHistruleargs(x: Ruleargs): History = History(histgoalno, histheuname, histrulename, x, newgoalsno, histextras)
   def setNewgoalsno(x: Int): History = History(histgoalno, histheuname, histrulename, histruleargs, x, histextras)
   def setHistextras(x: List[Proofextra]): History = History(histgoalno, histheuname, histrulename, histruleargs, newgoalsno, x)
}
