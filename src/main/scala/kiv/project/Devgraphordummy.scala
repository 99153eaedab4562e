/*
 * Common base for the real development graph and its placeholder, mixing in the trait families
 * that make up the project operations. The three predicates let callers test which variant they
 * hold, and each subclass flips one of them. Field accessors and most operations default to
 * throwing Typeerror, so Devgraph must override every one it supports, while Dummydevgraph
 * inherits the throwing versions. Only the six setters are abstract, so both variants must define
 * them. Each _dvgandjgraph operation returns the resulting graph, and in Devgraph it also updates
 * the displayed graph, so callers replace their reference with the result.
 */
package kiv.project

import kiv.basic.Typeerror
import kiv.command.ShowseqDevgraphordummy
import kiv.graph.DavincigraphDevgraphordummy
import kiv.gui.ShowDavinciDevgraphordummy
import kiv.java.SemcheckDevgraphordummy
import kiv.rule.ConstructorCutFctDevgraphordummy
import kiv.util.{KivType, StatisticDevgraphordummy}

//Extended by Devgraph, which holds the data, and by Dummydevgraph, where the operations throw a Typeerror.
abstract class Devgraphordummy extends KivType with SelectDevgraphordummy with DavincigraphDevgraphordummy
  with DevgraphFctDevgraphordummy with ShowseqDevgraphordummy with ConstructorCutFctDevgraphordummy
  with StatisticDevgraphordummy with SemcheckDevgraphordummy with ModsDevgraphordummy with SpecsDevgraphordummy
  with LeaveprovedstateDevgraphordummy with ProvedstateDevgraphordummy with SaveDevgraphordummy
  with ShowDevgraphordummy with LatexProjectDevgraphordummy with LibraryDevgraphordummy with LockedstateDevgraphordummy
  with DevreloadDevgraphordummy with ReloadDevgraphordummy with UninstallDevgraphordummy
  with AddDevgraphordummy with CreateDevgraphordummy with ShowDavinciDevgraphordummy
{

  /**
   * True for both variants; devgraphp and dummydevgraphp tell them apart.
   */
  def devgraphordummyp : Boolean = true;
  def devgraphp : Boolean = false;
  def dummydevgraphp : Boolean = false;

  /**
   * Declared as defs so that the case class vals in Devgraph can override them; the message starts
   * with simpleClassName, which shows which variant was read.
   */
  def devspeclist : List[Devunit] = throw new Typeerror(List(simpleClassName + ".devspeclist undefined"))
  def devmodlist : List[Devunit]= throw new Typeerror(List(simpleClassName + ".devmodlist undefined"))
  def projectname : String = throw new Typeerror(List(simpleClassName+".projectname undefined"))
  def projectpath : String = throw new Typeerror(List(simpleClassName+".projectpath undefined"))
  def devmodified : Boolean = throw new Typeerror(List(simpleClassName+".devmodified undefined"))
  def devdate : Long = throw new Typeerror(List(simpleClassName+".devdate undefined"))

  /**
   * Left abstract so each variant must decide: Devgraph returns a copy with one field changed,
   * while Dummydevgraph throws.
   */
  def setDevspeclist(x : List[Devunit]) :Devgraphordummy
  def setDevmodlist(x :  List[Devunit]) :Devgraphordummy
  def setProjectname(x :String) : Devgraphordummy
  def setProjectpath(x :String) : Devgraphordummy
  def setDevmodified(x :Boolean) : Devgraphordummy
  def setDevdate(x :Long) : Devgraphordummy

  /**
   * Lookups by name, which Devgraph overrides to search its unit lists.
   */
  def get_specnames : List[String] = throw new Typeerror(List("Dummydevgraph.get_specnames undefined"))
  def get_modnames : List[String] = throw new Typeerror(List("Dummydevgraph.get_modnames undefined"))
  def get_devspec (spname : String) : Devunit = throw new Typeerror(List("Dummydevgraph.get_devspec undefined"))
  def get_devmod (modname : String) : Devunit = throw new Typeerror(List("Dummydevgraph.get_devmod undefined"))

  /**
   * Replacement by position found from the name, overridden in Devgraph.
   */
  def set_devspec (specname : String, dvspec : Devunit) : Devgraphordummy=
    throw new Typeerror(List("Dummydevgraph.set_devspec undefined"))
  def set_devmod (modname : String, dvspec : Devunit) : Devgraphordummy=
    throw new Typeerror(List("Dummydevgraph.get_devspec undefined"))
  /**
   * In Devgraph the rename, add, delete and change operations alter both the unit lists and the
   * displayed graph.
   */
  def rename_spec_dvgandjgraph(hide_libsp : Boolean, oldname: String, newname: String) : Devgraphordummy=
    throw new Typeerror(List("Dummydevgraph.rename_spec_dvgandjgraph undefined"))
  def rename_mod_dvgandjgraph(hide_libsp : Boolean, oldname: String, newname: String) : Devgraphordummy=
    throw new Typeerror(List("Dummydevgraph.rename_mod_dvgandjgraph undefined"))
  def add_spec_dvgandjgraph(hide_libsp : Boolean, devspec : Devunit) : Devgraphordummy=
    throw new Typeerror(List("Dummydevgraph.add_spec_dvgandjgraph undefined"))
  def add_mod_dvgandjgraph(hide_libsp : Boolean, devmod : Devunit) : Devgraphordummy=
    throw new Typeerror(List("Dummydevgraph.add_mod_dvgandjgraph undefined"))
  def del_spec_dvgandjgraph(hide_libsp : Boolean, spname : String) : Devgraphordummy=
    throw new Typeerror(List("Dummydevgraph.del_spec_dvgandjgraph undefined"))
  def del_mod_dvgandjgraph(hide_libsp : Boolean, mname : String) : Devgraphordummy=
    throw new Typeerror(List("Dummydevgraph.del_spec_dvgandjgraph undefined"))
  def change_spec_dvgandjgraph(hide_libsp : Boolean, devspec : Devunit) : Devgraphordummy =
    throw new Typeerror(List("Dummydevgraph.change_spec_dvgandjgraphundefined"))
  def change_mod_dvgandjgraph(hide_libsp : Boolean, devmod : Devunit) : Devgraphordummy =
    throw new Typeerror(List("Dummydevgraph.get_specnames _dvgandjgraphundefined"))
  /**
   * These variants also refresh the nodes linked to the changed one.
   */
  def change_specandusedspecs_dvgandjgraph(hide_libsp : Boolean, devspec : Devunit ) : Devgraphordummy =
    throw new Typeerror(List("Dummydevgraph.chance_specandusedspecs_dvgandjgraph undefined"))
  def change_modandusedmods_dvgandjgraph(hide_libsp: Boolean, devmod : Devunit) : Devgraphordummy =
    throw new Typeerror(List("Dummydevgraph.change_modsandusedmods_dvgandjgraph undefined"))
  def replace_speclist_dvgandjgraph(hide_libsp : Boolean, devspeclist : List[Devunit]) : Devgraphordummy =
  //devspeclist should contain all specs in dvg and jgraph, redraws whole graph
    throw new Typeerror(List("Dummydevgraph.replace_speclist_dvgandjgraph undefined"))
  def replace_modlist_dvgandjgraph(hide_libsp : Boolean, devmodist : List[Devunit]) : Devgraphordummy =
    throw new Typeerror(List("Dummydevgraph.replace_modlist_dvgandjgraph undefined"))
  /**
   * Redraws the whole displayed graph from the current lists.
   */
  def update_jgraph(hide_libsp : Boolean) : Devgraphordummy =
    throw new Typeerror(List("Dummydevgraph.update_davinci undefined"))

}
