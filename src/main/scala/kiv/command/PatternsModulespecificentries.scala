/*
 * Gives pattern entries their default behaviour and turns the many user-facing entry forms into
 * one internal form. patterns.convert_modspec calls convert_to_intern_modspec first, then
 * check_and_adjust_modspec, then mvtise_modspec. The defaults here leave an entry unchanged, print
 * a placeholder, or throw a Typeerror, and Specific overrides them. Each short form maps to
 * Modspecintern with its missing parts filled in, and its name suffix sets the two trailing flags.
 */
package kiv.command

import kiv.basic._
import kiv.heuristic._
import kiv.instantiation.Substlist
import kiv.lemmabase._
import kiv.project.Unitname
import kiv.rule.{Emptyarg, Lemmaarg}

trait PatternsModulespecificentries { self : Modulespecificentries =>
  /* default: the entry is left unchanged (Specific overrides this) */
  def check_and_adjust_modspec(spec_name:Unitname, base:Lemmabase, spbases:List[Speclemmabases]):Modulespecificentries = this
  /**
   * Placeholder text; Specific overrides this with a rendering of pattern, forbidden formulas,
   * rule, argument and apply mode.
   */
  def pp_modspec = ("Non-printable modulespecifientry")
  /**
   * Throws a Typeerror; Specific supplies the working version.
   */
  def mvtise_modspec:Modulespecificentries = throw( Typeerror(List("Non-mvtisable modulespecificentry")))
  
  /* converts an entry into a Modspecintern; Modspecintern, Specific and SpecificInst are kept */
  
  def convert_to_intern_modspec:Modulespecificentries = self match 
     { case m@Modspecintern(_,_,_,_,_,_,_,_) => m
       // Specific and SpecificInst, like Modspecintern above, are returned as they are.
       case m@Specific(_,_,_,_,_,_,_,_) => m
       case m@SpecificInst(_,_,_,_,_,_,_,_) => m
       // The full form maps field for field, and both trailing flags are false.
       case Modulespecificentry(ants,sucs,forbiddenantfmas,forbiddensucfmas,modspecname, modspecargs) => 
         Modspecintern(ants,sucs,forbiddenantfmas,forbiddensucfmas,modspecname, modspecargs, false, false)
       // Forms without forbidden formulas get Nil for both forbidden lists, and forms without a
       // rule argument get Emptyarg.
       case Modspec(ants,sucs,modspecname) => 
         Modspecintern(ants,sucs,Nil, Nil, modspecname, Emptyarg, false, false)
       case Modspeca(ants,sucs,modspecname, modspecrulearg) => 
         Modspecintern(ants,sucs,Nil, Nil, modspecname, modspecrulearg, false, false)
       case Modspecn(ants, sucs, forbiddenantfmas, forbiddensucfmas, modspecname) => 
         Modspecintern(ants, sucs, forbiddenantfmas, forbiddensucfmas, modspecname, Emptyarg, false,false)
       case Modspecna(ants, sucs, forbiddenantfmas, forbiddensucfmas, modspecname, arg) => 
         Modspecintern(ants,sucs,forbiddenantfmas, forbiddensucfmas, modspecname, arg, false, false)

       // The "1" variants set the second flag (last argument) to true and the first to false.
       case Modspec1(ants,sucs,modspecname) => 
         Modspecintern(ants,sucs,Nil, Nil, modspecname, Emptyarg, false, true)
       case Modspec1a(ants,sucs,modspecname, modspecrulearg) => 
         Modspecintern(ants,sucs,Nil, Nil, modspecname, modspecrulearg, false, true)
       case Modspec1n(ants, sucs, forbiddenantfmas, forbiddensucfmas, modspecname) => 
         Modspecintern(ants, sucs, forbiddenantfmas, forbiddensucfmas, modspecname, Emptyarg, false,true)
       case Modspec1na(ants, sucs, forbiddenantfmas, forbiddensucfmas, modspecname, arg) => 
         Modspecintern(ants,sucs,forbiddenantfmas, forbiddensucfmas, modspecname, arg, false, true)
         
       // The "11" variants set the first flag instead and leave the second false.
       case Modspec11(ants,sucs,modspecname) => 
         Modspecintern(ants,sucs,Nil, Nil, modspecname, Emptyarg, true, false)
       case Modspec11a(ants,sucs,modspecname, modspecrulearg) => 
         Modspecintern(ants,sucs,Nil, Nil, modspecname, modspecrulearg, true, false)
       case Modspec11n(ants, sucs, forbiddenantfmas, forbiddensucfmas, modspecname) => 
         Modspecintern(ants, sucs, forbiddenantfmas, forbiddensucfmas, modspecname, Emptyarg, true,false)
       case Modspec11na(ants, sucs, forbiddenantfmas, forbiddensucfmas, modspecname, arg) => 
         Modspecintern(ants,sucs,forbiddenantfmas, forbiddensucfmas, modspecname, arg, true, false)
         
       // The "i" variants become an "insert lemma" entry whose Lemmaarg is built from the name and
       // both parts of the substitution pair; the flags follow the same suffix convention.
       case Modspeci(ants, sucs, name, sublist) =>
         Modspecintern(ants, sucs, Nil, Nil, "insert lemma", Lemmaarg(name, Substlist(sublist._1,sublist._2)), false,false)
        case Modspeci1(ants, sucs, name, sublist) =>
         Modspecintern(ants, sucs, Nil, Nil, "insert lemma", Lemmaarg(name, Substlist(sublist._1,sublist._2)), false,true)
       case Modspeci11(ants, sucs, name, sublist) =>
         Modspecintern(ants, sucs, Nil, Nil, "insert lemma", Lemmaarg(name, Substlist(sublist._1,sublist._2)), true,false)
     }

}
