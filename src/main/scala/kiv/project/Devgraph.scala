/*
 * Holds a project's development graph as an immutable record of spec and module units and keeps
 * the displayed graph in step with it. Each edit method builds a new Devgraph through the
 * one-field setters and sends the matching change to the GraphUpdate registered under projectname.
 * It then returns the new record and leaves the receiver unchanged, so callers must keep using the
 * returned value. Lookups by name search the two lists, and replacement by position relies on the
 * name lists having the same order as the unit lists. Replacing a whole list redraws the displayed
 * graph instead of sending a single change.
 */
package kiv.project

import kiv.basic.Usererror
import kiv.graph.{Davincinode, GraphUpdate}
import kiv.graph.davincigraph.{davincimodlabel, davincispeclabel, module_edge_pattern, module_form, to_mod_color}
import kiv.gui.davinci_fct.davinci_change_node_color
import kiv.util.{basicfuns, primitive}

/**
 *
 * @param devspeclist List of Development Specs
 * @param devmodlist List of Development Modules
 * @param projectname Name of the Project
 * @param projectpath Path to the Project
 * @param devmodified has the project been modified and must be saved
 */

object Devgraph {

  /**
   * Starts a project with no specs or modules, an empty path, the modified flag cleared and a date
   * of 0.
   */
  def default_devgraph(projectname : String) : Devgraphordummy = Devgraph(List(), List(), projectname, "", false, 0)
}


/**
 * Concrete devgraph whose constructor vals override the throwing accessors of Devgraphordummy.
 */
case class Devgraph(override val devspeclist : List[Devunit],
                    override val devmodlist : List[Devunit],
                    override val projectname : String,
                    override val projectpath : String,
                    override val devmodified : Boolean,
                    override val devdate : Long) extends
Devgraphordummy {
  /**
   * Each setter copies all six fields and swaps in one, so the original record is never changed.
   */
  override def setDevspeclist(x: List[Devunit]): Devgraph = Devgraph(x,devmodlist,projectname,projectpath,devmodified,devdate)
  override def setDevmodlist(x: List[Devunit]): Devgraph = Devgraph(devspeclist, x,projectname,projectpath,devmodified,devdate)
  override def setProjectname(x: String): Devgraph = Devgraph(devspeclist,devmodlist, x,projectpath,devmodified,devdate)
  override def setProjectpath(x: String): Devgraph = Devgraph(devspeclist,devmodlist,projectname, x,devmodified,devdate)
  override def setDevmodified(x: Boolean): Devgraph = Devgraph(devspeclist,devmodlist,projectname,projectpath, x,devdate)
  override def setDevdate(x: Long): Devgraph = Devgraph(devspeclist,devmodlist,projectname,projectpath,devmodified, x)

  /**
   * Prints only the project name, not the unit lists.
   */
  override def toString : String = "Devgraph(" + projectname + ")"

  /**
   * Rebuilds the whole displayed graph from the current lists and hands the result to the graph
   * listenable for this project; returns this unchanged.
   */
  override def update_jgraph (hide_libsp : Boolean) : Devgraph = {
    val davnodes = dvg_To_davincigraph_plus(hide_libsp)
    val gl = GraphUpdate.getGraphListenableByName(projectname).asInstanceOf[GraphUpdate]
    gl.update(davnodes)
    this
  }

  /**
   * Names come out in list order, which set_devspec and set_devmod use to find a unit's index.
   */
  override def get_specnames : List[String] = devspeclist map (_.specname)
  override def get_modnames : List[String] = devmodlist map (_.modname)
  /**
   * Returns the first spec with the given name, or throws Usererror when none matches.
   */
  override def get_devspec(spname : String) : Devunit = {
    val dvopt = devspeclist find (_.specname == spname);
    if(dvopt.isEmpty) throw new Usererror(List("No spec named " + spname + " in devgraph"));
    dvopt.get
  }

  /**
   * Same search as get_devspec over the module list, keyed by modname.
   */
  override def get_devmod(mname : String) : Devunit = {
    val dvopt = devmodlist find (_.modname == mname);
    if(dvopt.isEmpty) throw new Usererror(List("No spec named " + mname + " in devgraph"));
    dvopt.get
  }
  /**
   * Overwrites the spec at the index of the first spec with this name; the replacement unit takes
   * that slot whatever its own name.
   */
  override def set_devspec(specname : String, dvspec : Devunit) : Devgraph = {
    val pos = primitive.position(specname, get_specnames);
    setDevspeclist(basicfuns.set(pos, dvspec, devspeclist)) };
  override def set_devmod(mname : String, dvmod : Devunit) : Devgraph = {
    val pos = primitive.position(mname, get_modnames);
    setDevmodlist(basicfuns.set(pos, dvmod, devmodlist)) };

  /**
   * Throws Usererror through get_devspec before changing anything if oldname is absent. Every
   * spec's specusing list has oldname replaced by newname, and each module that exports or imports
   * oldname is repointed; for example, a module exporting and importing "A", renamed to "B", gets
   * both fields set to "B". The display only receives the name change.
   */
  override def rename_spec_dvgandjgraph(hide_libsp : Boolean, oldname: String, newname: String) : Devgraph = {
    get_devspec(oldname);
    val newdvg =
      setDevspeclist(devspeclist.map((dv0 : Devunit) =>
        if (dv0.specname == oldname) {
          val dv1 = dv0.setSpecname(newname);
          dv1.setSpecusing(primitive.replace_element(oldname,newname,dv1.specusing))}
        else dv0.setSpecusing(primitive.replace_element(oldname,newname,dv0.specusing)))).
        setDevmodlist(
          devmodlist.map((dv0 : Devunit) =>
            if (dv0.modexport == oldname) {
              val dv1 = dv0.setModexport(newname);
              if (dv1.modimport == oldname) dv1.setModimport(newname)
              else dv1 }
            else if (dv0.modimport == oldname){
              dv0.setModimport(newname) }
            else dv0))

    //aktuellen Graphen anfordern
    val gl = GraphUpdate.getGraphListenableByName(projectname).asInstanceOf[GraphUpdate]
    gl.updateSpecName(oldname, newname)

    newdvg
  };

  /**
   * Renames matching modules without checking that one exists; the display is told of the rename
   * either way.
   */
  override def rename_mod_dvgandjgraph(hide_libsp : Boolean, oldname: String, newname: String) : Devgraph =
  {
    val newdvg = setDevmodlist(devmodlist.map((dv0 : Devunit) =>
      if (dv0.modname == oldname) dv0.setModname(newname)
      else dv0));
    val gl = GraphUpdate.getGraphListenableByName(projectname).asInstanceOf[GraphUpdate]
    gl.updateModName(oldname, newname)
    newdvg
  };
  /**
   * Builds the new spec's node from its status colour and form and from its own edges with
   * duplicates removed, then adds it to the display. Only after that is the spec put at the front
   * of the list, without checking for an existing spec of that name.
   */
  override def add_spec_dvgandjgraph(hide_libsp : Boolean, devspec : Devunit) : Devgraph =
  {
    val newSpec =  { val eco = devspec.devspec_edge_color;
    val co = devspec.devspecstat_color;
    val form = devspec.devspecstat_form;
    val spe_li = primitive.remove_duplicates(devspec.spec_edges(eco,this));
    val text = devspec.specname;
    val lbl = davincispeclabel(text);
    Davincinode(lbl,text,co,form,spe_li)
    }
    val gl = GraphUpdate.getGraphListenableByName(projectname).asInstanceOf[GraphUpdate]
    gl.updateAddNode(newSpec)
    setDevspeclist(devspec::devspeclist)
  };
  /**
   * A module node has a single edge, to the spec it imports, drawn with the module edge colour and
   * pattern.
   */
  override def add_mod_dvgandjgraph(hide_libsp : Boolean, devmod : Devunit) : Devgraph = {
    val newMod =  { val co = devmod.devmodstat_color;
    val spe_li = List(Davinciedge(davincispeclabel(devmod.modimport), to_mod_color, module_edge_pattern));
    val text = devmod.modname;
    val lbl = davincimodlabel(text);
    Davincinode(lbl,text,co,module_form,spe_li)
    }
    val gl = GraphUpdate.getGraphListenableByName(projectname).asInstanceOf[GraphUpdate]
    gl.updateAddNode(newMod)
    setDevmodlist(devmod::devmodlist)
  }
  /**
   * Drops every spec with this name; an unknown name leaves the list as it is, but the display is
   * still told to delete it.
   */
  override def del_spec_dvgandjgraph(hide_libsp : Boolean, spname : String) : Devgraph =
  {
    val newdvg = setDevspeclist(devspeclist.filter(_.specname != spname));

    val gl = GraphUpdate.getGraphListenableByName(projectname).asInstanceOf[GraphUpdate]
    gl.updateDeleteSpec(spname)
    newdvg
  }
  /**
   * Same as del_spec_dvgandjgraph for modules, matched by modname.
   */
  override def del_mod_dvgandjgraph(hide_libsp : Boolean, mname : String) : Devgraph = {
    val newdvg = setDevmodlist(devmodlist.filter(_.modname != mname))

    val gl = GraphUpdate.getGraphListenableByName(projectname).asInstanceOf[GraphUpdate]
    gl.updateDeleteMod(mname)
    newdvg
  }
  /**
   * Stores the changed spec in place by name; only non-library specs get their node recoloured,
   * and the edges are left alone.
   */
  override def change_spec_dvgandjgraph(hide_libsp : Boolean, devspec: Devunit) : Devgraph =
  {
    val newdvg = set_devspec(devspec.specname, devspec);
    if(!devspec.speclibp){
      val lbl = davincispeclabel(devspec.specname);
      val color = devspec.devspecstat_color
      davinci_change_node_color(projectname, lbl, color) //Auf jeden Fall die Farbänderungen
    }
    newdvg
  };
  /**
   * Module counterpart of change_spec_dvgandjgraph, using modlibp to skip library modules.
   */
  override def change_mod_dvgandjgraph(hide_libsp : Boolean, devmod : Devunit) : Devgraph =
  {
    val newdvg = set_devmod(devmod.modname, devmod);

    if(!devmod.modlibp){
      val lbl = davincimodlabel(devmod.modname);
      val color = devmod.devmodstat_color
      davinci_change_node_color(projectname, lbl, color) //Auf jeden Fall die Farbänderungen
    }
    newdvg
  };
  /**
   * Unlike add_spec_dvgandjgraph, the rebuilt node also gets an edge to each module that exports
   * this spec, so the display can refresh the node together with the nodes linked to it. The
   * display is updated before the spec is stored.
   */
  override def change_specandusedspecs_dvgandjgraph(hide_libsp : Boolean,
                                                    devspec : Devunit ) : Devgraph =
  {
    val changedSpec =  { val eco = devspec.devspec_edge_color;
    val co = devspec.devspecstat_color;
    val form = devspec.devspecstat_form;
    // The edges to the modules implementing the spec are its outgoing edges too (as in modules_To_davincigraph).
    val spe_li = primitive.remove_duplicates(devspec.spec_edges(eco,this)) ++ devmodlist.filter(_.modexport == devspec.specname).map(m =>
      Davinciedge(davincimodlabel(m.modname), to_mod_color, module_edge_pattern));
    val text = devspec.specname;
    val lbl = davincispeclabel(text);
    Davincinode(lbl,text,co,form,spe_li)
    }
    val gl = GraphUpdate.getGraphListenableByName(projectname).asInstanceOf[GraphUpdate]
    gl.updateChangeNodeAndUsedNodes(changedSpec)
    val newdvg = set_devspec(devspec.specname, devspec)
    //dieser Knoten und alle von ihm abhaengigen Knoten muessen
    // mit ihren jetztigen Eigenschaften gesetzt werden
    newdvg};
  /**
   * The module node is rebuilt with its single import edge and sent for the same refresh of the
   * node and its linked nodes.
   */
  override def change_modandusedmods_dvgandjgraph(hide_libsp : Boolean,
                                                  devmod : Devunit) : Devgraph =
  {
    val changedMod =  { val co = devmod.devmodstat_color;
    val spe_li = List(Davinciedge(davincispeclabel(devmod.modimport), to_mod_color, module_edge_pattern));
    val text = devmod.modname;
    val lbl = davincimodlabel(text);
    Davincinode(lbl,text,co,module_form,spe_li)
    }
    val gl = GraphUpdate.getGraphListenableByName(projectname).asInstanceOf[GraphUpdate]
    gl.updateChangeNodeAndUsedNodes(changedMod)
    val newdvg = set_devmod(devmod.modname, devmod);
    newdvg}
  /**
   * update_jgraph is called on the new record, not on this, so the redrawn graph reflects the
   * replacement list.
   */
  override def replace_speclist_dvgandjgraph(hide_libsp : Boolean, devspecli : List[Devunit]) : Devgraph = {
    val newdvg = setDevspeclist(devspecli);
    newdvg.update_jgraph(hide_libsp);
  }
  /**
   * Same as replace_speclist_dvgandjgraph for the module list.
   */
  override def replace_modlist_dvgandjgraph(hide_libsp : Boolean, devmodli : List[Devunit]) : Devgraph =
  {val newdvg =  setDevmodlist(devmodli)
  newdvg.update_jgraph(hide_libsp);
  }

  /**
   * Marks this as the real graph for callers that test which Devgraphordummy variant they hold.
   */
  override def devgraphp : Boolean = true;
}
