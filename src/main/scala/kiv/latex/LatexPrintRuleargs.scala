/*
 * Renders rule arguments as LaTeX text for proof output. latex_rulearg_plus matches on the
 * argument kind and returns a short fragment, usually with a leading space, and an empty string
 * for kinds it does not show. The prefix is passed only to the substitution-list printer of the
 * rewrite-style arguments. latex_rulearg calls it with an empty prefix, and latex_rest_infos picks
 * extra text from the rule name and the argument's predicates.
 */
package kiv.latex

import kiv.rule._
import kiv.printer.prettyprint._
import kiv.proof._
import kiv.util.listfct
import kiv.latex.latexsym._
import kiv.latex.latexbasic._
import kiv.latex.latexsequent._



trait LatexPrintRuleargs { self : Ruleargs =>

def latex_rulearg_plus(prefix : String) : String =
   this match {
     // For example, a right position 2 with cases 1 and 3 gives " right 2 (1,3)", and with no
     // cases the parenthesised list is left out.
     case Casedarg(casedpos, casedints) =>
       lformat(" ~A ~A~A", (if (casedpos.theloc == Leftloc) "left" else "right"),
                           casedpos.thepos,
                           if (casedints.isEmpty) "" else lformat(" (~{~A~^,~})", casedints))
     case Crewritearg(thenamearg, boolarg, thesubstlist) =>
       // The name is formatted directly rather than through latex, and the boolean adds "
       // (rotated)".
       lformat(" ~A~A~A", thenamearg, (if (boolarg) " (rotated)" else ""), thesubstlist.pp_latex_substlist(prefix, true))
     case Emptyarg => ""
     case Exrarg(exrpos, exrquant) =>
       // The term list is printed only for quantifier-term instances, and any other instance shows
       // just the position.
       if (exrquant.quanttermlistp || exrquant.extquanttermlistp) 
         lformat(" ~A with ~A", exrpos.thepos, latex_termlist(exrquant.thequanttermlist))
       else
         lformat(" ~A", exrpos.thepos)
     case Flssubstarg (theflarg1, theflarg2, theflssubst) =>
       // The two formula lists form a sequent, and special_merge combines the substitution's
       // variables with its terms for printing.
       lformat("~A with ~A", treeconstrs.mkseq(theflarg1, theflarg2).latex_seq(true), latex_substlist(listfct.special_merge(theflssubst.xsuvarlist,theflssubst.sutermlist)))
     case Fmaarg(thefmaarg) =>
       // long formulas are left out
       val fmastring = thefmaarg.latex_fma(true,"")
       if (fmastring.length < 40) fmastring else ""
     case Fmaposarg(thefmapos) => lformat(" ~A", thefmapos.thepos)
     case Fmaposlistarg(thefmaposlist) =>lformat(" (~{~A~^,~})", thefmaposlist.map((x:Fmapos) => x.thepos))
     case Lemmaarg(lemmanamearg, substlistarg) =>
       lformat(" ~A with ~A", latex(lemmanamearg), latex_substlist(listfct.special_merge(substlistarg.xsuvarlist, substlistarg.sutermlist)))
     case Indhyparg(_, _, _, indvar, _, _) => lformat(" for ~A", indvar.latex_term)
     // Only the position and the rotation flag are shown, and the paths are ignored.
     case Inserteqarg(inserteqfmapos, inserteqrotatep, _, inserteqpaths) =>
       lformat(" ~A~A", inserteqfmapos.thepos, if (inserteqrotatep) " (right by left)" else "")
     // For both integer-boolean kinds only the integer is printed and the flags are ignored.
     case Intboolarg(intboolintarg, _) =>
       lformat(" ~A", intboolintarg)
     case Intboolboolarg(ibbintarg, ibb1arg, ibb2arg) =>
       lformat(" ~A", ibbintarg)
     case Namearg(thenamearg) => lformat(" ~A", latex(thenamearg))
     case Namessubstarg(thename1arg, thename2arg, thesubstlist) =>
       lformat(" from ~A lemma ~A\\\\~%~A", latex(thename1arg), latex(thename2arg), latex_substlist(listfct.special_merge(thesubstlist.xsuvarlist, thesubstlist.sutermlist)))
     case Nrewritearg(thename1arg, thename2arg, boolarg, thesubstlist) =>
       lformat(" from ~A lemma ~A~A~A", thename1arg, thename2arg, (if (boolarg) " (rotated)" else ""), thesubstlist.pp_latex_substlist(prefix, true))
     case Progarg(prog) => ""
     // A type test is used here instead of an extractor, and the fields are read directly, but the
     // output matches the Crewritearg case.
     case ra: Rewritearg => val (thenamearg, boolarg, thesubstlist) = (ra.thenamearg, ra.boolarg, ra.thesubstlist)
       lformat(" ~A~A~A", thenamearg, (if (boolarg) " (rotated)" else ""), thesubstlist.pp_latex_substlist(prefix, true))
     case Speclemmaarg(speclemmaargfl1, speclemmaargfl2, speclemmaargsulist, speclemmaargbool, speclemmaargspec, speclemmaarginst, speclemmaargname) =>
       lformat(" ~A from ~A\\\\~%~A", latex(speclemmaargname), latex(speclemmaargspec), latex_substlist(listfct.special_merge(speclemmaargsulist.xsuvarlist, speclemmaargsulist.sutermlist)))
     case Specopfmaposarg(thespecopfmaposspecoparg, thespecopfmaposfmaposarg) => lformat(" ~A on ~A", latex(thespecopfmaposspecoparg), thespecopfmaposfmaposarg.thepos)
     case Substlistarg(substlist) => lformat(" with ~A", latex_substlist(listfct.special_merge(substlist.xsuvarlist, substlist.sutermlist)))
     case Termarg(theterm) => lformat(" for ~A", theterm.latex_term)
     case Varwithfmavarsarg(t, _) => lformat(" for ~A", latex(t))
     // Any argument kind not matched above contributes nothing.
     case _ => ""
   }

def latex_rulearg : String = latex_rulearg_plus("")

/**
 * The checks run in order (empty argument, rule "induction", rule "apply induction", formula
 * position, formula argument, rule "insert lemma"), and the first that holds decides the text.
 * Otherwise the result is empty.
 */
def latex_rest_infos(rule_name :String) : String = 
 if (emptyargp) ""
 else 
   if (rule_name == "induction")
     // The induction line says whether the induction type is standard and shows the induction
     // variable as a one-element term list.
     lformat ("(~A) for ~A ",
         (if ( this.indtype.standardinductiontypep ) "standard" else "nonstandard"),
         latex_termlist (List (indvar)) )
   else 
   if (rule_name == "apply induction")
     lformat ("with the substitution: $\\Theta$ = \\{~A\\} ",
         latex_substlist (listfct.special_merge (substlist.xsuvarlist, substlist.sutermlist)))
   else
   // ~D prints the position as a decimal integer followed by a space.
   if (fmaposargp)  lformat ("~D ", thefmapos.thepos)
   else
   if (fmaargp) thefmaarg.latex_fma(false,"")
   else
   if (rule_name == "insert lemma")
     lformat ("with the substitution: $\\Theta$ = \\{~A\\} ",
         latex_substlist (listfct.special_merge (substlistarg.xsuvarlist, substlistarg.sutermlist)))
   else ""
}
