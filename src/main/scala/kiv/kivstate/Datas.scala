/*
 * Bundles everything loaded for one module into a single immutable record of 31 constructor
 * values. Updates happen only by copying: each set method builds a new Datas that repeats every
 * current field in declaration order and swaps in exactly one new value. Because every setter
 * returns a full Datas, calls can be chained, for example starting from Datas.default_datas, to
 * fill in a record field by field. List, string and flag fields cannot change after construction.
 * The HashMap fields are mutable, though, and are handed on by reference, so a copy made by any
 * setter shares those tables with its source unless that setter replaces one of them.
 */
package kiv.kivstate

import kiv.basic.Sym
import kiv.command.SystemcmdsDatas
import kiv.expr.{Expr, Type}
import kiv.java.{BaseDatas, Jktypedeclaration}
import kiv.tl.{Tlrule, Tlseq, operatorfct}
import kiv.fileio.{Directory, globalfiledirnames}
import kiv.heuristic.Modulespecific
import kiv.lemmabase.{Lemmagoal, Lemmainfo, Loadedjavasource, Nojavasource, Speclemmabases}
import kiv.project.Unitname
import kiv.proof._
import kiv.qvt.Epackage
import kiv.rule._
import kiv.simplifier._
import kiv.spec._
import kiv.util.KivType
import scala.collection.mutable.HashMap

/*
If you change this file, check the default_datas value at the end.
*/

class Datas(val datasincompletep : Boolean,
            val datadata : Datadata,
            val datasimp : Datasimpstuff,
            val datacurrentsimps : List[SeqWithFeatures],
            val datacurrentforwards : List[Seq],
            val datacurrentlocsimps : List[SeqWithFeatures],
            val datacurrentlocforwards : List[Seq],
            val elimrulelist : List[Elimrule],
            val cutrulelist : List[(Type, List[Cutrule])],
            val datalesspreds : List[Expr],
            val modulespecific : Modulespecific,
            val selprooftype : Prooftype,
            val modulename : String,
            val moduledirectory : Directory,
            val lemmadirectory : Directory,
            val proofdirectory : Directory,
            val speclemmabases: List[Speclemmabases],
            val speclemmabaseshashtable : HashMap[Lemmagoal, (String, String, String)],
            val speclemmabasesdecls : List[Lemmainfo],
            val datajavatypedecls : List[Jktypedeclaration],
            val datajavasource : Loadedjavasource,
            val dataparserabbrevs : List[(Sym, List[Expr])],
            val dataecoremetamodels : List[Epackage],
            val dataspec : Spec,
            val provedstatelocks : List[(String, List[List[Unitname]])],
            val lemmahierarchy : (HashMap[String, List[String]], HashMap[String, List[String]]),
            val rewritelemmas : HashMap[Sym, List[Rewritehashelem]],
            val datasiginfo : List[(Expr, String)],
            val contextrule : Tlrule[Tlseq, Tlseq],
            val dataconfigs : List[(String, List[List[String]])],
            val hiddensimprules : List[List[String]])
             extends KivType with DatasFctDatas with SystemcmdsDatas with BaseDatas {
  /**
   * Returns a copy whose only difference is the incompleteness flag in position 1.
   * Datas.default_datas starts with it set to true, so a record derived from the default keeps
   * true until this setter is called with false.
   */
  def setDatasincompletep(newdatasincompletep : Boolean) =
    // All 31 arguments are positional, and their order must match the constructor exactly. Several
    // neighbouring parameters share a type, so swapping them still compiles: positions 4 and 6 are
    // both List[SeqWithFeatures], positions 5 and 7 are both List[Seq], and positions 14 to 16 are
    // all Directory.
    new Datas(newdatasincompletep,datadata,datasimp,datacurrentsimps,datacurrentforwards,datacurrentlocsimps,datacurrentlocforwards,
              elimrulelist,cutrulelist,datalesspreds,modulespecific,selprooftype,modulename,
              moduledirectory,lemmadirectory,proofdirectory,speclemmabases,speclemmabaseshashtable,
              speclemmabasesdecls,datajavatypedecls,datajavasource,dataparserabbrevs,
              dataecoremetamodels,
              dataspec,provedstatelocks,lemmahierarchy,rewritelemmas,datasiginfo,contextrule,
              dataconfigs, hiddensimprules)
  /**
   * Replaces only the Datadata in position 2. The default record holds Dataempty there, so this is
   * the first setter that gives a fresh record real data.
   */
  def setDatadata(newdatadata : Datadata) =
    new Datas(datasincompletep,newdatadata,datasimp,datacurrentsimps,datacurrentforwards,datacurrentlocsimps,datacurrentlocforwards,
              elimrulelist,cutrulelist,datalesspreds,modulespecific,selprooftype,modulename,
              moduledirectory,lemmadirectory,proofdirectory,speclemmabases,speclemmabaseshashtable,
              speclemmabasesdecls,datajavatypedecls,datajavasource,dataparserabbrevs,dataecoremetamodels,
              dataspec,provedstatelocks,lemmahierarchy,rewritelemmas,datasiginfo,contextrule,
              dataconfigs, hiddensimprules)
  /**
   * Replaces only the Datasimpstuff in position 3, which starts as Datasimpstuff.datanosimp. The
   * simplifier lists in positions 4 to 7 are separate fields and keep their current values.
   */
  def setDatasimp(newdsimp : Datasimpstuff) =
    new Datas(datasincompletep,datadata,newdsimp,datacurrentsimps,datacurrentforwards,datacurrentlocsimps,datacurrentlocforwards,
              elimrulelist,cutrulelist,datalesspreds,modulespecific,selprooftype,modulename,
              moduledirectory,lemmadirectory,proofdirectory,speclemmabases,speclemmabaseshashtable,
              speclemmabasesdecls,datajavatypedecls,datajavasource,dataparserabbrevs,dataecoremetamodels,dataspec,provedstatelocks,
              lemmahierarchy,rewritelemmas,datasiginfo,contextrule,
              dataconfigs, hiddensimprules)
  /**
   * Puts the new list in position 4 and leaves the local list in position 6 untouched, even though
   * both have the type List[SeqWithFeatures]. The list is replaced whole; nothing is appended to
   * or merged with the previous one.
   */
  def setDatacurrentsimps (newsimps : List[SeqWithFeatures]) =
    new Datas(datasincompletep,datadata,datasimp,newsimps,datacurrentforwards,datacurrentlocsimps,datacurrentlocforwards,
              elimrulelist,cutrulelist,datalesspreds,modulespecific,selprooftype,modulename,
              moduledirectory,lemmadirectory,proofdirectory,speclemmabases,speclemmabaseshashtable,
              speclemmabasesdecls,datajavatypedecls,datajavasource,dataparserabbrevs,dataecoremetamodels,dataspec,provedstatelocks,
              lemmahierarchy,rewritelemmas,datasiginfo,contextrule,
              dataconfigs, hiddensimprules)
  /**
   * Puts the new forward sequents in position 5. Position 7, the local forwards, has the same type
   * and is carried over unchanged, so changing both needs two chained calls.
   */
  def setDatacurrentforwards (newforwards : List[Seq]) =
    new Datas(datasincompletep,datadata,datasimp,datacurrentsimps,newforwards,datacurrentlocsimps,datacurrentlocforwards,
              elimrulelist,cutrulelist,datalesspreds,modulespecific,selprooftype,modulename,
              moduledirectory,lemmadirectory,proofdirectory,speclemmabases,speclemmabaseshashtable,
              speclemmabasesdecls,datajavatypedecls,datajavasource,dataparserabbrevs,dataecoremetamodels,dataspec,provedstatelocks,
              lemmahierarchy,rewritelemmas,datasiginfo,contextrule,
              dataconfigs, hiddensimprules)
  /**
   * Replaces only position 6. The global list in position 4 is passed through from this record, so
   * updating local entries never touches the global ones.
   */
  def setDatacurrentlocsimps (newlocsimps : List[SeqWithFeatures]) =
    new Datas(datasincompletep,datadata,datasimp,datacurrentsimps,datacurrentforwards, newlocsimps,datacurrentlocforwards,
              elimrulelist,cutrulelist,datalesspreds,modulespecific,selprooftype,modulename,
              moduledirectory,lemmadirectory,proofdirectory,speclemmabases,speclemmabaseshashtable,
              speclemmabasesdecls,datajavatypedecls,datajavasource,dataparserabbrevs,dataecoremetamodels,dataspec,provedstatelocks,
              lemmahierarchy,rewritelemmas,datasiginfo,contextrule,
              dataconfigs, hiddensimprules)
  /**
   * Replaces only position 7, the last of the four sequent lists. As with the other list setters,
   * an empty list passed here simply leaves the field empty.
   */
  def setDatacurrentlocforwards (newlocforwards : List[Seq]) =
    new Datas(datasincompletep,datadata,datasimp,datacurrentsimps,datacurrentforwards, datacurrentlocsimps,newlocforwards,
              elimrulelist,cutrulelist,datalesspreds,modulespecific,selprooftype,modulename,
              moduledirectory,lemmadirectory,proofdirectory,speclemmabases,speclemmabaseshashtable,
              speclemmabasesdecls,datajavatypedecls,datajavasource,dataparserabbrevs,dataecoremetamodels,dataspec,provedstatelocks,
              lemmahierarchy,rewritelemmas,datasiginfo,contextrule,
              dataconfigs, hiddensimprules)
  /**
   * Installs the new elimination rules in position 8 as a whole list. Rules that are missing from
   * the argument are dropped from the copy.
   */
  def setElimrulelist (newelims : List[Elimrule]) =
    new Datas(datasincompletep,datadata,datasimp,datacurrentsimps,datacurrentforwards, datacurrentlocsimps,datacurrentlocforwards,
              newelims,cutrulelist,datalesspreds,modulespecific,selprooftype,modulename,
              moduledirectory,lemmadirectory,proofdirectory,speclemmabases,speclemmabaseshashtable,
              speclemmabasesdecls,datajavatypedecls,datajavasource,dataparserabbrevs,dataecoremetamodels,dataspec,provedstatelocks,
              lemmahierarchy,rewritelemmas,datasiginfo,contextrule,
              dataconfigs, hiddensimprules)
  /**
   * Replaces the entire list of (Type, rules) pairs in position 9. No lookup or merge by Type
   * happens here, so to change the rules for one type the caller must rebuild the full list, and a
   * Type that appears twice stays duplicated.
   */
  def setCutrulelist (newrules : List[(Type,List[Cutrule])]) =
    new Datas(datasincompletep,datadata,datasimp,datacurrentsimps,datacurrentforwards, datacurrentlocsimps,datacurrentlocforwards,
              elimrulelist,newrules,datalesspreds,modulespecific,selprooftype,modulename,
              moduledirectory,lemmadirectory,proofdirectory,speclemmabases,speclemmabaseshashtable,
              speclemmabasesdecls,datajavatypedecls,datajavasource,dataparserabbrevs,dataecoremetamodels,dataspec,provedstatelocks,
              lemmahierarchy,rewritelemmas,datasiginfo,contextrule,
              dataconfigs, hiddensimprules)
  /**
   * Replaces the expression list in position 10, which is Nil in the default record.
   */
  def setDatalesspreds (newpreds : List[Expr]) =
    new Datas(datasincompletep,datadata,datasimp,datacurrentsimps,datacurrentforwards, datacurrentlocsimps,datacurrentlocforwards,
              elimrulelist,cutrulelist,newpreds,modulespecific,selprooftype,modulename,
              moduledirectory,lemmadirectory,proofdirectory,speclemmabases,speclemmabaseshashtable,
              speclemmabasesdecls,datajavatypedecls,datajavasource,dataparserabbrevs,dataecoremetamodels,dataspec,provedstatelocks,
              lemmahierarchy,rewritelemmas,datasiginfo,contextrule,
              dataconfigs, hiddensimprules)
  /**
   * Replaces the Modulespecific in position 11; the default holds
   * Modulespecific.null_modulespecific there.
   */
  def setModulespecific (newsetting : Modulespecific) =
    new Datas(datasincompletep,datadata,datasimp,datacurrentsimps,datacurrentforwards, datacurrentlocsimps,datacurrentlocforwards,
              elimrulelist,cutrulelist,datalesspreds,newsetting,selprooftype,modulename,
              moduledirectory,lemmadirectory,proofdirectory,speclemmabases,speclemmabaseshashtable,
              speclemmabasesdecls,datajavatypedecls,datajavasource,dataparserabbrevs,dataecoremetamodels,dataspec,provedstatelocks,
              lemmahierarchy,rewritelemmas,datasiginfo,contextrule,
              dataconfigs, hiddensimprules)
  /**
   * Replaces the Prooftype in position 12, which starts as Unknownpt in Datas.default_datas.
   */
  def setSelprooftype (newtype : Prooftype) =
    new Datas(datasincompletep,datadata,datasimp,datacurrentsimps,datacurrentforwards, datacurrentlocsimps,datacurrentlocforwards,
              elimrulelist,cutrulelist,datalesspreds,modulespecific,newtype,modulename,
              moduledirectory,lemmadirectory,proofdirectory,speclemmabases,speclemmabaseshashtable,
              speclemmabasesdecls,datajavatypedecls,datajavasource,dataparserabbrevs,dataecoremetamodels,dataspec,provedstatelocks,
              lemmahierarchy,rewritelemmas,datasiginfo,contextrule,
              dataconfigs, hiddensimprules)
  /**
   * Replaces the name string in position 13, which starts as globalfiledirnames.null_name. The
   * three Directory fields that follow are independent and are not derived from this name.
   */
  def setModulename (newmodule : String) =
    new Datas(datasincompletep,datadata,datasimp,datacurrentsimps,datacurrentforwards, datacurrentlocsimps,datacurrentlocforwards,
              elimrulelist,cutrulelist,datalesspreds,modulespecific,selprooftype,newmodule,
              moduledirectory,lemmadirectory,proofdirectory,speclemmabases,speclemmabaseshashtable,
              speclemmabasesdecls,datajavatypedecls,datajavasource,dataparserabbrevs,dataecoremetamodels,dataspec,provedstatelocks,
              lemmahierarchy,rewritelemmas,datasiginfo,contextrule,
              dataconfigs, hiddensimprules)
  /**
   * Writes the new directory into position 14 only. Positions 15 and 16 are also Directory values,
   * and all three start as Directory.null_directory, so each one needs its own setter.
   */
  def setModuledirectory (newmdir : Directory) =
    new Datas(datasincompletep,datadata,datasimp,datacurrentsimps,datacurrentforwards, datacurrentlocsimps,datacurrentlocforwards,
              elimrulelist,cutrulelist,datalesspreds,modulespecific,selprooftype,modulename,
              newmdir,lemmadirectory,proofdirectory,speclemmabases,speclemmabaseshashtable,
              speclemmabasesdecls,datajavatypedecls,datajavasource,dataparserabbrevs,dataecoremetamodels,dataspec,provedstatelocks,
              lemmahierarchy,rewritelemmas,datasiginfo,contextrule,
              dataconfigs, hiddensimprules)
  /**
   * Same pattern as setModuledirectory, but for position 15; the module and proof directories are
   * passed through unchanged.
   */
  def setLemmadirectory (newmdir : Directory) =
    new Datas(datasincompletep,datadata,datasimp,datacurrentsimps,datacurrentforwards, datacurrentlocsimps,datacurrentlocforwards,
              elimrulelist,cutrulelist,datalesspreds,modulespecific,selprooftype,modulename,
              moduledirectory,newmdir,proofdirectory,speclemmabases,speclemmabaseshashtable,
              speclemmabasesdecls,datajavatypedecls,datajavasource,dataparserabbrevs,dataecoremetamodels,dataspec,provedstatelocks,
              lemmahierarchy,rewritelemmas,datasiginfo,contextrule,
              dataconfigs, hiddensimprules)
  /**
   * Fills position 16, the last of the three Directory slots, and copies the other two unchanged.
   */
  def setProofdirectory (newmdir : Directory) =
    new Datas(datasincompletep,datadata,datasimp,datacurrentsimps,datacurrentforwards, datacurrentlocsimps,datacurrentlocforwards,
              elimrulelist,cutrulelist,datalesspreds,modulespecific,selprooftype,modulename,
              moduledirectory,lemmadirectory,newmdir,speclemmabases,speclemmabaseshashtable,
              speclemmabasesdecls,datajavatypedecls,datajavasource,dataparserabbrevs,dataecoremetamodels,dataspec,provedstatelocks,
              lemmahierarchy,rewritelemmas,datasiginfo,contextrule,
              dataconfigs, hiddensimprules)
  /**
   * Replaces the list in position 17. The hash table in position 18 and the declarations in
   * position 19 are carried over as they are, so they are not rebuilt from the new list.
   */
  def setSpeclemmabases (newbases : List[Speclemmabases]) =
    new Datas(datasincompletep,datadata,datasimp,datacurrentsimps,datacurrentforwards, datacurrentlocsimps,datacurrentlocforwards,
              elimrulelist,cutrulelist,datalesspreds,modulespecific,selprooftype,modulename,
              moduledirectory,lemmadirectory,proofdirectory,newbases,speclemmabaseshashtable,
              speclemmabasesdecls,datajavatypedecls,datajavasource,dataparserabbrevs,dataecoremetamodels,dataspec,provedstatelocks,
              lemmahierarchy,rewritelemmas,datasiginfo,contextrule,
              dataconfigs, hiddensimprules)
  /**
   * Stores the given table reference in position 18 without copying it. Afterwards the old record
   * still points at its previous table while the new one uses the argument, so later mutation of
   * either table is visible only through the records that hold it.
   */
  def setSpeclemmabaseshashtable (newhashtable : HashMap[Lemmagoal, (String, String, String)]) =
    new Datas(datasincompletep,datadata,datasimp,datacurrentsimps,datacurrentforwards, datacurrentlocsimps,datacurrentlocforwards,
              elimrulelist,cutrulelist,datalesspreds,modulespecific,selprooftype,modulename,
              moduledirectory,lemmadirectory,proofdirectory,speclemmabases,newhashtable,
              speclemmabasesdecls,datajavatypedecls,datajavasource,dataparserabbrevs,dataecoremetamodels,dataspec,provedstatelocks,
              lemmahierarchy,rewritelemmas,datasiginfo,contextrule,
              dataconfigs, hiddensimprules)
  /**
   * Replaces the Lemmainfo list in position 19 and leaves the bases and their hash table as they
   * were.
   */
  def setSpeclemmabasesdecls (newdecls : List[Lemmainfo]) =
    new Datas(datasincompletep,datadata,datasimp,datacurrentsimps,datacurrentforwards, datacurrentlocsimps,datacurrentlocforwards,
              elimrulelist,cutrulelist,datalesspreds,modulespecific,selprooftype,modulename,
              moduledirectory,lemmadirectory,proofdirectory,speclemmabases,speclemmabaseshashtable,
              newdecls,datajavatypedecls,datajavasource,dataparserabbrevs,dataecoremetamodels,dataspec,provedstatelocks,
              lemmahierarchy,rewritelemmas,datasiginfo,contextrule,
              dataconfigs, hiddensimprules)
  /**
   * Replaces the Java type declarations in position 20. The loaded source in position 21 is a
   * separate field and is kept.
   */
  def setDatajavatypedecls (newdecls : List[Jktypedeclaration]) =
    new Datas(datasincompletep,datadata,datasimp,datacurrentsimps,datacurrentforwards, datacurrentlocsimps,datacurrentlocforwards,
              elimrulelist,cutrulelist,datalesspreds,modulespecific,selprooftype,modulename,
              moduledirectory,lemmadirectory,proofdirectory,speclemmabases,speclemmabaseshashtable,
              speclemmabasesdecls,newdecls,datajavasource,dataparserabbrevs,dataecoremetamodels,dataspec,provedstatelocks,
              lemmahierarchy,rewritelemmas,datasiginfo,contextrule,
              dataconfigs, hiddensimprules)
  /**
   * Replaces the Loadedjavasource in position 21, which starts as Nojavasource in the default
   * record.
   */
  def setDatajavasource (s : Loadedjavasource) =
    new Datas(datasincompletep,datadata,datasimp,datacurrentsimps,datacurrentforwards, datacurrentlocsimps,datacurrentlocforwards,
              elimrulelist,cutrulelist,datalesspreds,modulespecific,selprooftype,modulename,
              moduledirectory,lemmadirectory,proofdirectory,speclemmabases,speclemmabaseshashtable,
              speclemmabasesdecls,datajavatypedecls,s,dataparserabbrevs,dataecoremetamodels,dataspec,provedstatelocks,
              lemmahierarchy,rewritelemmas,datasiginfo,contextrule,
              dataconfigs, hiddensimprules)

  /**
   * Replaces the list of (Sym, expressions) pairs in position 22 as a whole. The list is not
   * keyed, so a Sym that appears twice stays twice.
   */
  def setDataparserabbrevs (newrules : List[(Sym, List[Expr])]) =
    new Datas(datasincompletep,datadata,datasimp,datacurrentsimps,datacurrentforwards, datacurrentlocsimps,datacurrentlocforwards,
              elimrulelist,cutrulelist,datalesspreds,modulespecific,selprooftype,modulename,
              moduledirectory,lemmadirectory,proofdirectory,speclemmabases,speclemmabaseshashtable,
              speclemmabasesdecls,datajavatypedecls,datajavasource,newrules,dataecoremetamodels,dataspec,provedstatelocks,
              lemmahierarchy,rewritelemmas,datasiginfo,contextrule,
              dataconfigs, hiddensimprules)

  /**
   * Replaces the Epackage list in position 23. Apart from its deeper indentation, this setter
   * follows the same copy pattern as the rest.
   */
  def setDataecoremetamodels (s : List[Epackage]) =
      new Datas(datasincompletep,datadata,datasimp,datacurrentsimps,datacurrentforwards, datacurrentlocsimps,datacurrentlocforwards,
                elimrulelist,cutrulelist,datalesspreds,modulespecific,selprooftype,modulename,
                moduledirectory,lemmadirectory,proofdirectory,speclemmabases,speclemmabaseshashtable,
                speclemmabasesdecls,datajavatypedecls,datajavasource,dataparserabbrevs,s,dataspec,provedstatelocks,
                lemmahierarchy,rewritelemmas,datasiginfo,contextrule,
                dataconfigs, hiddensimprules)
  /**
   * Replaces the Spec in position 24, which starts as Spec.null_spec.
   */
  def setDataspec (newspec : Spec) =
    new Datas(datasincompletep,datadata,datasimp,datacurrentsimps,datacurrentforwards, datacurrentlocsimps,datacurrentlocforwards,
              elimrulelist,cutrulelist,datalesspreds,modulespecific,selprooftype,modulename,
              moduledirectory,lemmadirectory,proofdirectory,speclemmabases,speclemmabaseshashtable,
              speclemmabasesdecls,datajavatypedecls,datajavasource,dataparserabbrevs,dataecoremetamodels,newspec,provedstatelocks,
              lemmahierarchy,rewritelemmas,datasiginfo,contextrule,
              dataconfigs, hiddensimprules)
  /**
   * Replaces the list in position 25, whose entries pair a string with nested lists of Unitname.
   * The whole list is swapped at once.
   */
  def setProvedstatelocks (newlocks : List[(String, List[List[Unitname]])]) =
    new Datas(datasincompletep,datadata,datasimp,datacurrentsimps,datacurrentforwards, datacurrentlocsimps,datacurrentlocforwards,
              elimrulelist,cutrulelist,datalesspreds,modulespecific,selprooftype,modulename,
              moduledirectory,lemmadirectory,proofdirectory,speclemmabases,speclemmabaseshashtable,
              speclemmabasesdecls,datajavatypedecls,datajavasource,dataparserabbrevs,dataecoremetamodels,dataspec,newlocks,
              lemmahierarchy,rewritelemmas,datasiginfo,contextrule,
              dataconfigs, hiddensimprules)
  /**
   * The two maps in position 26 are stored as one tuple, so both are replaced together. To change
   * only the first map, pass (newmap, lemmahierarchy._2) so the second map is kept by reference.
   */
  def setLemmahierarchy (newhierarchy : (HashMap[String, List[String]], HashMap[String, List[String]])) =
    new Datas(datasincompletep,datadata,datasimp,datacurrentsimps,datacurrentforwards, datacurrentlocsimps,datacurrentlocforwards,
              elimrulelist,cutrulelist,datalesspreds,modulespecific,selprooftype,modulename,
              moduledirectory,lemmadirectory,proofdirectory,speclemmabases,speclemmabaseshashtable,
              speclemmabasesdecls,datajavatypedecls,datajavasource,dataparserabbrevs,dataecoremetamodels,dataspec,provedstatelocks,
              newhierarchy,rewritelemmas,datasiginfo,contextrule,
              dataconfigs, hiddensimprules)
  /**
   * Replaces the table in position 27, which maps a Sym to a list of Rewritehashelem. Like the
   * other HashMap fields, the new table is shared by reference rather than copied.
   */
  def setRewritelemmas(newhash: HashMap[Sym, List[Rewritehashelem]]) =
    new Datas(datasincompletep,datadata,datasimp,datacurrentsimps,datacurrentforwards, datacurrentlocsimps,datacurrentlocforwards,
      elimrulelist,cutrulelist,datalesspreds,modulespecific,selprooftype,modulename,moduledirectory,lemmadirectory,
      proofdirectory,speclemmabases,speclemmabaseshashtable,speclemmabasesdecls,
      datajavatypedecls,datajavasource,dataparserabbrevs,dataecoremetamodels,dataspec,provedstatelocks,lemmahierarchy,newhash,datasiginfo,contextrule,
      dataconfigs, hiddensimprules)
  /**
   * Replaces the list of (expression, string) pairs in position 28, which is Nil by default.
   */
  def setDatasiginfo(newinfo: List[(Expr, String)]) =
    new Datas(datasincompletep,datadata,datasimp,datacurrentsimps,datacurrentforwards, datacurrentlocsimps,datacurrentlocforwards,
      elimrulelist,cutrulelist,datalesspreds,modulespecific,selprooftype,modulename,moduledirectory,lemmadirectory,
      proofdirectory,speclemmabases,speclemmabaseshashtable,speclemmabasesdecls,
      datajavatypedecls,datajavasource,dataparserabbrevs,dataecoremetamodels,dataspec,provedstatelocks,lemmahierarchy,rewritelemmas,newinfo,contextrule,
      dataconfigs, hiddensimprules)
  /**
   * Replaces the Tlrule in position 29, which starts as operatorfct.default_rule.
   */
  def setContextrule(newrule : Tlrule[Tlseq, Tlseq]) =
    new Datas(datasincompletep,datadata,datasimp,datacurrentsimps,datacurrentforwards, datacurrentlocsimps,datacurrentlocforwards,
      elimrulelist,cutrulelist,datalesspreds,modulespecific,selprooftype,modulename,moduledirectory,lemmadirectory,
      proofdirectory,speclemmabases,speclemmabaseshashtable,speclemmabasesdecls,
      datajavatypedecls,datajavasource,dataparserabbrevs,dataecoremetamodels,dataspec,provedstatelocks,lemmahierarchy,rewritelemmas,datasiginfo,newrule,
      dataconfigs, hiddensimprules)

  /**
   * Replaces the named list of nested string lists in position 30, which is Nil by default.
   */
  def setDataconfigs(configs : List[(String, List[List[String]])]) =
    new Datas(datasincompletep,datadata,datasimp,datacurrentsimps,datacurrentforwards, datacurrentlocsimps,datacurrentlocforwards,
      elimrulelist,cutrulelist,datalesspreds,modulespecific,selprooftype,modulename,moduledirectory,lemmadirectory,
      proofdirectory,speclemmabases,speclemmabaseshashtable,speclemmabasesdecls,
      datajavatypedecls,datajavasource,dataparserabbrevs,dataecoremetamodels,dataspec,provedstatelocks,lemmahierarchy,rewritelemmas,datasiginfo,contextrule,
      configs, hiddensimprules)

  /**
   * Fills the last constructor parameter, hiddensimprules, even though the method's name differs
   * from the field's. Every other field is carried over unchanged.
   */
  def setDataHiddenrules(newhidden: List[List[String]]) =
    new Datas(datasincompletep,datadata,datasimp,datacurrentsimps,datacurrentforwards, datacurrentlocsimps,datacurrentlocforwards,
       elimrulelist,cutrulelist,datalesspreds,modulespecific,selprooftype,modulename,moduledirectory,lemmadirectory,
       proofdirectory,speclemmabases,speclemmabaseshashtable,speclemmabasesdecls,
       datajavatypedecls,datajavasource,dataparserabbrevs,dataecoremetamodels,dataspec,provedstatelocks,lemmahierarchy,rewritelemmas,datasiginfo,contextrule,
       dataconfigs, newhidden)
}

/**
 * The companion object holds one shared starting record from which other records can be derived
 * through the setters.
 */
object Datas {
  /**
   * Each argument lines up by position with the class parameters. Position 1 is true, position 2
   * is Dataempty, position 3 is datanosimp, positions 4 to 10 are Nil, and 11 to 16 hold the null
   * module settings, Unknownpt, the null name and three null directories. After that come Nil, a
   * new hash table (18), Nil, Nil, Nojavasource (21), Nil, Nil, null_spec (24), Nil, a pair of new
   * maps (26), a new map (27), Nil, default_rule (29), Nil and Nil. Because this is a val in an
   * object, its four HashMaps are created once and shared by every copy that does not replace
   * them.
   */
  val default_datas =
    new Datas(true, Dataempty, Datasimpstuff.datanosimp,
      Nil, Nil, Nil, Nil, Nil, Nil, Nil, Modulespecific.null_modulespecific,
      Unknownpt, globalfiledirnames.null_name, Directory.null_directory, Directory.null_directory, Directory.null_directory,
      Nil, new HashMap(), Nil, Nil, Nojavasource, Nil, Nil, Spec.null_spec, Nil, (new HashMap(), new HashMap()),
      new HashMap(), Nil, operatorfct.default_rule, Nil, Nil)
}
