/*
 * Handles the rule argument of a pattern entry in two ways. mvtise_patspec replaces variables
 * inside arguments that carry formulas, terms or substitutions, using the expression and program
 * walks. It returns the other argument kinds unchanged and reports an unexpected kind through
 * print_info_anyfail. fpatrulearg renders an argument as the text that follows the rule name in
 * pp_modspec output. Two implicit classes supply the formatting of substitutions and quantifier
 * instances.
 */
package kiv.command

import kiv.expr.Xov
import kiv.mvmatch._
import kiv.mvmatch.patconstrs._
import kiv.printer.prettyprint._
import kiv.util.basicfuns._
import kiv.rule._

trait PatternsPatRuleargs { self : PatRuleargs =>
  def mvtise_patspec(vars:List[Xov], mvs:List[PatExpr]):PatRuleargs = {
    val ergebnis = 
      self match 
      { case Fmaposarg(n) => self
        case Fmaposlistarg(nl) => self
        case p:PatFmaarg => mkpatfmaarg(p.patthefmaarg.mvtise_patspec(vars, mvs))
        case PatSubstlistarg(sl) => PatSubstlistarg(sl.mvtise_patspec(vars, mvs))
        case PatLemmaarg(name, sl) => mkpatlemmaarg(name, sl.mvtise_patspec(vars, mvs))
        case Newinserteqarg(_, _, _, _) => self
        case Casedarg(_, _) => self
        case Intsarg(_) => self
        // The induction term uses the term-only walk, so only variables reachable through
        // applications are replaced. Precondition, postcondition and substitution use the full
        // walk, and indtyp and newpreds are kept.
        case PatIndhyparg(indtyp, precond, postcond, indterm, subst, newpreds) =>
          PatIndhyparg(indtyp, precond.mvtise_patspec(vars,mvs), postcond.mvtise_patspec(vars,mvs),
            indterm.mvtise_patspec_term(vars,mvs), subst.mvtise_patspec(vars,mvs), newpreds)
        case PatTermlistarg(l) => mkpattermlistarg(l.map(_.mvtise_patspec_term(vars,mvs)))
        // A quantifier instance is either a program or a term list. A term list for which
        // patquanttermlistp holds is rebuilt with flags true, false, false; otherwise the three
        // original flags are kept.
        case PatExrarg(pos, quant) =>
          mkpatexrarg(pos,
            if (quant.patquantprogp) PatQuantprog(quant.patthequantprog.mvtise_patspec(vars, mvs))
            else if (quant.patquanttermlistp)
              PatExtquanttermlist(quant.patthequanttermlist.map(_.mvtise_patspec_term(vars,mvs)), true, false, false)
            else
              PatExtquanttermlist(quant.patthequanttermlist.map(_.mvtise_patspec_term(vars,mvs)),
                                  quant.patabortp, quant.patdiscardp, quant.patcomputedp))
        // Only the substitution list of a PatX0lemmaarg is mvtised; names, sequents and flags are
        // copied.
        case PatX0lemmaarg(xlemmaargspec,xlemmaarginst,xlemmaargname,xlemmaargant,xlemmaargsuc,
           xlemmaargsulist,xlemmaargprecondsp,xlemmaargrewritep,xlemmaargcurrentp,xlemmaargrotatep,
           xlemmaargallp,xlemmaargpaths,xlemmaargdummy) => {
          PatX0lemmaarg(xlemmaargspec,xlemmaarginst,xlemmaargname,xlemmaargant,xlemmaargsuc,
            xlemmaargsulist.mvtise_patspec(vars, mvs),xlemmaargprecondsp,xlemmaargrewritep,
            xlemmaargcurrentp,xlemmaargrotatep,xlemmaargallp,xlemmaargpaths,xlemmaargdummy)
        }
        case PatNames3substarg(name1,name2,name3,substlist) =>
          mkpatnames3substarg(name1,name2,name3,substlist.mvtise_patspec(vars, mvs))
        case PatNamessubstarg(name1, name2, substlist) =>
          mkpatnamessubstarg(name1, name2, substlist.mvtise_patspec(vars, mvs))
        case p =>
              print_info_anyfail("mvtise-modspec-rulearg",
                                  xformat("unexpected rule arg: ~%~A",p))
      }
    ergebnis
  }
  
  /* printing of pattern rule arguments for pp_modspec */

  /** A substitution of a lemma argument, " [x1 → t1, x2 → t2]". */
  implicit class PatSubstlistFormat(su: PatSubstlist) {
    def fpatsubstlist: String =
      // Pairs each substitution variable with the term at the same index, and zip drops any
      // surplus on the longer list. Example: variables x, y and terms 1, z print as " [x → 1, y →
      // z]".
      xformat(" [~{~A~^, ~}]", su.patsuvarlist.zip(su.patsutermlist).map(p => xformat("~A → ~A", p._1, p._2)))
  }

  /** The instances of a quantifier argument: a program, or a list of terms " [t1, t2]". */
  implicit class PatQuantinputFormat(quant: PatQuantinput) {
    def fpatquant: String =
      // A program instance prints after a space; otherwise the term list prints comma-separated in
      // brackets.
      if (quant.patquantprogp) xformat(" ~A", quant.patthequantprog)
      else xformat(" [~{~A~^, ~}]", quant.patthequanttermlist)
  }

  def fpatrulearg = self match
  { case PatX0lemmaarg(lemmaargspec,lemmaarginst,lemmaargname,lemmaargant,lemmaargsuc,lemmaargsulist,
       lemmaargvars,lemmaargrewritep,lemmaargcurrentp,lemmaargrotatep,lemmaargallp,_,_) =>
	  // Current lemmas print name and substitution, with "reverse" only for rewrite lemmas whose
	  // rotate flag is set. Other lemmas also print their specification and instance and show
	  // "reverse" whenever rotate is set.
	  if (lemmaargcurrentp)
       if(lemmaargrewritep) xformat(" ~A~%~11T~Awith~A;~%", lemmaargname,
               (if (lemmaargrotatep) " reverse " else ""), lemmaargsulist.fpatsubstlist)
	   else
         xformat(" ~A~%~11Twith~A;~%", lemmaargname, lemmaargsulist.fpatsubstlist)
	  else
	    xformat(" ~A~%~11Tfrom specification ~A [~A]~%~11T~Awith~A;~%", lemmaargname,
		  lemmaargspec, lemmaarginst, (if (lemmaargrotatep) " reverse " else ""), lemmaargsulist.fpatsubstlist )
    case PatLemmaarg(lemmaname,substlistarg) =>
      xformat(" ~A~%~11Twith~A;~%", lemmaname, substlistarg.fpatsubstlist)
    case Fmaposarg(fp) => xformat("~A;~%", fp.ffmapos)
    // Each position prints with its location, and the positions are separated by commas.
    case Fmaposlistarg(fpl) => xformat("~{~A~^,~};~%", fpl.map(_.ffmaposloc))
    case PatFmaarg(fma) => xformat(" ~A;~%", fma)
    case PatTermlistarg(l) => xformat("with [~{~A~^, ~}];~%", l)
    case PatExrarg(pos,quant) => xformat("~A~%~11Twith~A;~%", pos.ffmapos,quant.fpatquant)
    case PatNames3substarg(n1,n2,n3,su) => 
	     xformat(" ~A~%~11Tfrom specification ~A [~A]~%~11Twith~A;~%", n3, n1, n2, su.fpatsubstlist)
    case PatSpeclemmaarg(speclemmaargfl1,speclemmaargfl2,speclemmaargsulist,speclemmaargbool,
          speclemmaargspec, speclemmaarginst, speclemmaargname) =>
      xformat(" ~A~%~11Tfrom specification ~A [~A]~%~11Twith~A;~%",
              speclemmaargname,speclemmaargspec,speclemmaarginst,speclemmaargsulist.fpatsubstlist)
    case PatNamessubstarg(n1,n2,su) => xformat(" ~A~%~11Tfrom specification ~A~%~11Twith~A;~%", n2, n1, su.fpatsubstlist)
    case PatCrewritearg(name,rev,su) => xformat(" ~A~%~11T~Awith~A;~%", name, (if (rev) " reverse " else ""), su.fpatsubstlist)
    case Emptyarg => xformat(";~%")
    // A Casedarg with a non-empty integer list prints a fixed placeholder; with an empty list it
    // prints its position and location.
    case Casedarg(pos, ((_::_))) => xformat("<some integers>;~%")
    case Casedarg(pos, Nil) => xformat("~A;~%", pos.ffmaposloc)
    // Intsarg(List(1, 1)) prints just a newline, and any other list prints its contents.
    case Intsarg(List(1,1)) => xformat("~%")
    case Intsarg(l) => lformat("ints: ~A~%", l)
    // Unhandled argument kinds print a fixed placeholder line.
    case _ => xformat("<some unknown object>~%")
  }
}
