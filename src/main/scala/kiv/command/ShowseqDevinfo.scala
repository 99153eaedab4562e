/*
 * Implements Devinfo command handlers that show goals, proof trees, unit texts, proof infos and
 * proved-state locks. Most handlers read the current Unitinfo through get_unitinfo and take its
 * Systeminfo. They then either return an updated Devinfo through set_devinfosysinfo, put_unitinfo
 * or setDevinfounits, or only show output and end in a basicfuns fail call with result type
 * Nothing. Most commands come in pairs: an *_arg method that takes a Commandparams or any value,
 * and a parameterless twin that passes a fixed parameter such as mknullcmdparam or
 * mkintcmdparam(n). The goal-display code uses one mapping throughout: goal number 0 means the
 * null sequent with default goal info, while goal n means premise n of the current tree with entry
 * n-1 of its infos.
 */
package kiv.command

import kiv.expr.Expr
import kiv.fileio.{Directory, file, globalfiledirnames}
import kiv.gui.{dialog_fct, iofunctions, outputfunctions}
import kiv.kivstate.{Datamodule, Devinfo, Goalstate, Noproofstate, Unitinfo, lemmafct}
import kiv.lemmabase.Lemmainfo
import kiv.lemmabase.LemmainfoList.toLemmainfoList
import kiv.printer.prettyprint
import kiv.prog.{Procdecl, procpdlconstrs}
import kiv.project.Unitname
import kiv.proof.{Goalinfo, Lemmagoaltype, Proofextra, Proofinfo, Seq, Speclemmagoaltype, Treewininfo, proofinfofct}
import kiv.rule.Ruleargs
import kiv.util.{basicfuns, listfct, morestringfuns, primitive, string, stringfuns}

trait ShowseqDevinfo{ self: Devinfo =>

   /**
    * The status file path is the devgraph status file name joined to the true name of the working
    * directory. A module unit opens "WindowModule", any other unit opens "WindowSpecification",
    * and the method ends in fail() whether or not a window was opened.
    */
   def devinput_view_unit_window : Nothing = {val stat_file = string.concdir((new Directory(file.pwd)).truename(),globalfiledirnames.devgraph_status_file_name)
      // Without a current unit, the warning-fail call ends the command before any window is
      // opened.
      if(! devinfocurrentunitp)
         basicfuns.print_warning_fail("View unit window: You don't have a current unit to view.")
      if(devinfocurrentunit.modulenamep)
         dialog_fct.window("WindowModule",devinfopinfo.projectinfoname,stat_file)
      else
         dialog_fct.window("WindowSpecification",devinfopinfo.projectinfoname,stat_file)
      correct_window
      basicfuns.fail()
   }

   /**
    * The argument is ignored, so the menu can call this with any parameter.
    */
   def devinput_view_unit_window_arg[A](arg :A) : Nothing = {devinput_view_unit_window}

   /**
    * Redisplays the selected goal without changing any state and returns this Devinfo unchanged.
    */
   def devinput_again_arg[A](arg : A) : Devinfo = {
      val unit_info = get_unitinfo
      val sysinfo = unit_info.unitinfosysinfo
      if(sysinfo.currentgoal == 0)
         basicfuns.print_error_anyfail("No goal selected!")
      val tree_info = unit_info.unitinfotreeinfo
      val c_tree = tree_info.treeinfotree
      val seq_info = tree_info.treeinfoinfos
      val sel_number = sysinfo.currentgoal
      // Premises are numbered from 1 but the infos list is indexed from 0: currentgoal 3 shows
      // c_tree.prem(3) with seq_info(2).
      val tree = if(sel_number == 0) Seq.null_seq else c_tree.prem(sel_number)
      val ginfo = if(sel_number == 0) Goalinfo.default_goalinfo else seq_info(sel_number - 1)
      iofunctions.display_goal(tree,ginfo,sysinfo)
      this}

   def devinput_again : Devinfo = devinput_again_arg(CommandparamConstrs.mknullcmdparam)

   /**
    * Works like devinput_again_arg, but the display uses a copy of sysinfo with showindhypp set to
    * true. That copy is never stored, so the flag holds only for this one display, and the method
    * ends in fail() either way.
    */
   def devinput_again_with_ind_hyp_arg[A](arg :A) : Nothing = {val unit_info = get_unitinfo
      val sysinfo = unit_info.unitinfosysinfo
      if(sysinfo.currentgoal == 0)
         basicfuns.print_warning_anyfail("No goal selected!")
      else{
         val tree_info = unit_info.unitinfotreeinfo
         val c_tree = tree_info.treeinfotree
         val seq_info = tree_info.treeinfoinfos
         val sel_number = sysinfo.currentgoal
         val tree = if(sel_number == 0) Seq.null_seq else c_tree.prem(sel_number)
         val ginfo = if(sel_number == 0) Goalinfo.default_goalinfo else seq_info(sel_number - 1)
         iofunctions.display_goal(tree,ginfo,sysinfo.set_showindhypp(true))
         basicfuns.fail()}
   }

   def devinput_again_with_ind_hyp : Nothing = {devinput_again_with_ind_hyp_arg(CommandparamConstrs.mknullcmdparam)}

   /**
    * Makes the induction hypothesis visible from now on: the flag is stored through
    * set_devinfosysinfo even when no goal is selected, but the goal is redrawn only when
    * currentgoal is not 0.
    */
   def devinput_show_ind_hyp_arg[A](arg :A) : Devinfo = {
      val unit_info = get_unitinfo
      var sysinfo = unit_info.unitinfosysinfo
      val tree_info = unit_info.unitinfotreeinfo
      val c_tree = tree_info.treeinfotree
      val seq_info = tree_info.treeinfoinfos
      val sel_number = sysinfo.currentgoal
      val tree = if(sel_number == 0) Seq.null_seq else c_tree.prem(sel_number)
      val ginfo = if(sel_number == 0) Goalinfo.default_goalinfo else seq_info(sel_number - 1)
      sysinfo = sysinfo.set_showindhypp(true)
      if(sysinfo.currentgoal != 0)
         iofunctions.display_goal(tree,ginfo,sysinfo)
      set_devinfosysinfo(sysinfo)}

   def devinput_show_ind_hyp : Devinfo = {devinput_show_ind_hyp_arg(CommandparamConstrs.mknullcmdparam)}

   /**
    * Counterpart of devinput_show_ind_hyp_arg: stores showindhypp as false and redraws the goal
    * only when one is selected.
    */
   def devinput_hide_ind_hyp_arg[A](arg : A) : Devinfo = {
      val unit_info = get_unitinfo
      var sysinfo = unit_info.unitinfosysinfo
      val tree_info = unit_info.unitinfotreeinfo
      val c_tree = tree_info.treeinfotree
      val seq_info = tree_info.treeinfoinfos
      val sel_number = sysinfo.currentgoal
      val tree = if(sel_number == 0) Seq.null_seq else c_tree.prem(sel_number)
      val ginfo = if(sel_number == 0) Goalinfo.default_goalinfo else seq_info(sel_number - 1)
      sysinfo = sysinfo.set_showindhypp(false)
      if(sysinfo.currentgoal != 0)
         iofunctions.display_goal(tree,ginfo,sysinfo)
      set_devinfosysinfo(sysinfo)
   }

   def devinput_hide_ind_hyp : Devinfo = {devinput_hide_ind_hyp_arg(CommandparamConstrs.mknullcmdparam)}

   def devinput_display_goal_hide_arg(arg : Commandparams) : Devinfo = {
      basicfuns.fail()
   }

   /**
    * Lets the user pick formulas of the current goal and gives each one an abbreviation, named φ1,
    * φ2, … in the order they were selected.
    */
   def devinput_display_goal_hide : Devinfo = {
      val unit_info = get_unitinfo
      var sysinfo = unit_info.unitinfosysinfo
      val tree_info = unit_info.unitinfotreeinfo
      val c_tree = tree_info.treeinfotree
      val seq_info = tree_info.treeinfoinfos
      val sel_number = sysinfo.currentgoal
      val seq = if(sel_number == 0) Seq.null_seq else c_tree.prem(sel_number)
      val goalinfo = if(sel_number == 0) Goalinfo.default_goalinfo else seq_info(sel_number - 1)
      val fma_posses = iofunctions.select_fmas("Hide which formulas?",seq,goalinfo)
      val the_fmas = seq.get_fmas_from_fmaposses(fma_posses)
      // Example: with two chosen formulas, nos is List(1,2) and ali becomes
      // (true,f1,"φ1"),(true,f2,"φ2"). The numbering starts at 1 on every call.
      val nos = List.range(1,the_fmas.length + 1)
      val phis = nos.map((x) => prettyprint.lformat("\u03c6~A",x))
      val ali = primitive.mapcar2((x : Expr,y : String) => (true,x,y),the_fmas,phis)
      // The new entries are appended after the existing abbreviations with the flag true, and the
      // goal is then redrawn with them.
      sysinfo = sysinfo.setSysabbrevs (sysinfo.sysabbrevs ::: ali)
      iofunctions.display_goal(seq,goalinfo,sysinfo)
      set_devinfosysinfo(sysinfo)
   }

   /**
    * The seq, info and testres parameters are unused; the rule acts only on the formula given in
    * args and on the stored sysinfo.
    */
   def abbrev_expr_rule_arg[A,B,C](seq : A,info : B,testres : C,args : Ruleargs) : Devinfo= {
        val e = args.thefmaarg
        var sysinfo = devinfosysinfo
        // An existing abbreviation of the expression is toggled, otherwise a new one is read.
        val tri = basicfuns.orl(List(primitive.find((x : (Any,Expr,String)) => e == x._2,sysinfo.sysabbrevs)),List())
        // With no existing entry the user types a new abbreviation, and choosing the clear-all
        // item yields an empty list. With an existing entry only the Boolean is flipped, so the
        // text typed earlier is kept: (true,e,"x") becomes (false,e,"x") and back again.
        val new_tri =
	      if(tri.isEmpty)
	        { val cl = "### clear all abbreviations ###"
                  val str = outputfunctions.read_any_string(prettyprint.lformat("Enter abbreviation " +
							  "for~%~A",prettyprint.xpp_truncated(e,0,10,false)),
							   List(cl))
		  dialog_fct.input_ok
		  if (str == cl) List() else List((true,e,str))
		}
	      else if (tri.head._1 == true) List((false,tri.head._2,tri.head._3))
		      else List((true,tri.head._2,tri.head._3))
	/**
	 * An empty new_tri wipes every abbreviation, not only the one for e. A new entry is put in
	 * front of the old list. A toggled entry replaces all entries for e and is moved to the front,
	 * e.g. toggling b in [(true,a,"x"),(true,b,"y")] gives [(false,b,"y"),(true,a,"x")].
	 */
	val new_abbs = if(new_tri == List())
		         List()
		       else if(tri == List())
                         new_tri ::: sysinfo.sysabbrevs
		       else
		         new_tri ::: sysinfo.sysabbrevs.filterNot((x : (Any,Expr,String)) => e == x._2)
        sysinfo = sysinfo.setSysabbrevs (new_abbs)
	// The goal is redrawn only in a goal state; the new abbreviations are stored in every state.
	sysinfo.sysstate match
	 { case _ : Goalstate =>
 	    iofunctions.display_goal(devinfoseq,devinfogoalinfo,sysinfo)
 	   case _ =>
	 }
	set_devinfosysinfo(sysinfo)
   }

   // Without a current proof this ends in an error. A Boolean parameter supplies the flag passed
   // on as dontrecp; any other parameter gives false. The updated Systeminfo is stored back into
   // the unit info.
   def devinput_show_current_tree_arg(arg : Commandparams) : Devinfo = {
      val unit_info = get_unitinfo
      val sysinfo = unit_info.unitinfosysinfo
      if(sysinfo.current_proofp)
        { val dontrecp = if(arg.boolcmdparamp) arg.theboolcmdparam else false
	  val new_sysinfo = sysinfo.show_current_tree(dontrecp,unit_info)
	  put_unitinfo(unit_info.setUnitinfosysinfo(new_sysinfo))
	}
      else basicfuns.print_error_anyfail("There's no current proof.")
   }

   // A treewindow value of 0 means no tree window is open; any other value is closed before the
   // tree is shown again, and the closed window's number stays in sysinfo.
   def devinput_show_current_tree : Devinfo = {
      var unit_info = get_unitinfo
      var sysinfo = unit_info.unitinfosysinfo
      if(sysinfo.treewindow != 0)
	dialog_fct.close_treewin(sysinfo.treewindow)
      devinput_show_current_tree_arg(CommandparamConstrs.mknullcmdparam)
   }

   // The int parameter names a tree window. Its entry is removed from the proofwindows of every
   // unit, and any unit whose treewindow equals that number has it reset to 0. Any other kind of
   // parameter fails.
   def devinput_quit_tree_arg(arg : Commandparams) : Devinfo =
	 if(arg.intcmdparamp)
	    { val id = arg.theintcmdparam
	      val unit_infos = devinfounits
	      val new_units = unit_infos.map((unit_info : Unitinfo) =>
		{ val sysinfo = unit_info.unitinfosysinfo
		  val nwins = sysinfo.proofwindows.filterNot((x : Treewininfo) => id == x.treewinid)
		  var sys1 = sysinfo.setProofwindows(nwins)
		  sys1 = if(sys1.treewindow == id) sys1.setTreewindow(0) else sys1
		  unit_info.setUnitinfosysinfo(sys1)
		})
	      setDevinfounits(new_units)
	    }
	 else
             basicfuns.fail()

   def devinput_quit_tree : Devinfo = devinput_quit_tree_arg(CommandparamConstrs.mknullcmdparam)

   // Marks tree window id as kept in every unit, setting the second field of each matching
   // Treewininfo to true. Any parameter that is not an int fails.
   def devinput_keep_tree_arg(arg : Commandparams) : Devinfo =
         if(arg.intcmdparamp)
	    { val id = arg.theintcmdparam
	      val unit_infos = devinfounits
	      val new_units = unit_infos.map((unit_info : Unitinfo) =>
		{ val sysinfo = unit_info.unitinfosysinfo
		  var nwins = sysinfo.proofwindows.map((x : Treewininfo) =>
					    if(id == x.treewinid)
				              x.copy(x.treewinid,true)
					    else x)
		  // If id is the unit's current tree window, a kept entry named "current tree" is built
		  // from the unit's current tree and goal infos and put in front. This means find on the
		  // following line picks the new entry and not the older one.
		  if(sysinfo.treewindow == id)
		   { val treewininfo =
		      new Treewininfo(id,true,unit_info.unitinfoctree,new Proofinfo(unit_info.unitinfoseqinfo,List()),
		                            "current tree",false,"")
		     nwins = treewininfo :: nwins
		   }
		  var sys1 = sysinfo.setProofwindows(nwins)
		  // The first entry with this id is redisplayed; if display_extra_tree fails, orl keeps
		  // sys1 as it was.
		  sys1 = basicfuns.orl(iofunctions.display_extra_tree(primitive.find((x : Treewininfo) => id == x.treewinid,nwins),sys1),sys1)
		  // The unit's current tree window number is cleared and the current tree is shown again
		  // with dontrecp false, so the kept window keeps its contents.
		  sys1 = if(sysinfo.treewindow == id)
			   sys1.setTreewindow(0).show_current_tree(false,unit_info)
			 else sys1
		  unit_info.setUnitinfosysinfo(sys1)
		})
	      setDevinfounits(new_units)
	    }
	 else
           basicfuns.fail()

   def devinput_keep_tree : Devinfo = devinput_keep_tree_arg(CommandparamConstrs.mknullcmdparam)

   // Reverses devinput_keep_tree_arg for window id in every unit: the kept flag becomes false, and
   // the name "current tree" becomes "(current) tree". Any other name stays as it is.
   def devinput_unkeep_tree_arg(arg : Commandparams) : Devinfo =
         if(arg.intcmdparamp)
	    { val id = arg.theintcmdparam
	      val unit_infos = devinfounits
	      val new_units = unit_infos.map((unit_info : Unitinfo) =>
		{ val sysinfo = unit_info.unitinfosysinfo
		  val nwins = sysinfo.proofwindows.map((x : Treewininfo) =>
					    if(id == x.treewinid)
					     { val name = x.treewinname
					       val newname = if("current tree" == name) "(current) tree" else name
					       x.copy(x.treewinid,false,treewinname = newname)
					     }
					    else x)
		  var sys1 = sysinfo.setProofwindows(nwins)
		  // As in keep, a failing redisplay leaves sys1 unchanged through orl.
		  sys1 = basicfuns.orl(iofunctions.display_extra_tree(primitive.find((x : Treewininfo) => id == x.treewinid,nwins),sys1),sys1)
		  unit_info.setUnitinfosysinfo(sys1)
		})
	      setDevinfounits(new_units)
	    }
	 else
           basicfuns.fail()

   def devinput_unkeep_tree : Devinfo = devinput_unkeep_tree_arg(CommandparamConstrs.mknullcmdparam)

   // A names parameter is read as [kind, name] or [kind, name, version], where kind is "lemma",
   // "version" or "extern"; a single name parameter is treated as ["lemma", name]. The loaded tree
   // and its proof info go into a Treewininfo with id 0, which display_extra_tree shows. The
   // resulting sysinfo is stored in the unit info.
   def devinput_show_any_tree_arg(arg : Commandparams) : Devinfo = {
     val unit_info = get_unitinfo
     var sysinfo = unit_info.unitinfosysinfo
     val base = unit_info.unitinfobase
     val li = if(arg.namescmdparamp) arg.thenamescmdparam
              else List("lemma",arg.thenamecmdparam)
     val tree_type = li.head
     val versionp = (tree_type == "version")
     val externp = (tree_type == "extern")
     val lem_name = li(1)
     val vers = if(versionp) li(2) else ""
     // A proof file "<x>-proof<n>" has its proof info in "<x>-proof-info<n>".
     def infofile(prooffile: String): String = {
       val ps = kiv.fileio.globalfiledirnames.proof_string
       // Only the last occurrence of proof_string is replaced, and a file name that lacks it
       // fails.
       val i = prooffile.lastIndexOf(ps)
       if (i < 0) basicfuns.fail()
       else prooffile.substring(0, i) + kiv.fileio.globalfiledirnames.proof_info_string + prooffile.substring(i + ps.length)
     }
     // An extern name is a file path, and its proof info is read from the file given by infofile.
     // A version is read from the unit's lemma directory, with the info file named by appending
     // proof_info_string and the version. A plain lemma is loaded through the lemma base.
     val tree_info =
         if(externp) (kiv.lemmabase.basicfuns.load_proof_til_ok(false,lem_name),
                      kiv.lemmabase.basicfuns.load_proofinfo_til_ok(false,infofile(lem_name)))
	 else if (versionp) { val lemfile = prettyprint.lformat("~A~A",base.lemmadir.truename(),lem_name)
	                      (kiv.lemmabase.basicfuns.load_version_proof_til_ok(false,lemfile,vers),
	                       kiv.lemmabase.basicfuns.load_proofinfo_til_ok(false,
	                         prettyprint.lformat("~A~A~A",lemfile,kiv.fileio.globalfiledirnames.proof_info_string,vers))) }
	 else base.load_lemma_proof_til_ok(false,lem_name)
     // An extern tree gets an empty window name; the second field is false here, so the window is
     // not marked as kept.
     val ti = new Treewininfo(0,false,tree_info._1,tree_info._2,if(externp) "" else lem_name,versionp,vers)
     sysinfo.restore_line
     sysinfo = iofunctions.display_extra_tree(ti,sysinfo)
     put_unitinfo(unit_info.setUnitinfosysinfo(sysinfo))}

   // Lets the user choose a proof to view and passes the choice on to devinput_show_any_tree_arg.
   // Only lemmas whose proof exists or is stored are offered; with none, the command ends in a
   // warning-fail.
   def devinput_view_proof : Devinfo = {
      val unit_info = get_unitinfo
      val sysinfo = unit_info.unitinfosysinfo
      val base = unit_info.unitinfobase
      val golems = base.thelemmas.filter((linfo : Lemmainfo) => linfo.proofexistsp || linfo.proofstoredp)
      if(golems.isEmpty)
         basicfuns.print_warning_fail("You don't have any proofs yet.")
      // Each menu line reads "name (useractions/proofsteps)", and tris lists the lemmas in the
      // same order as golems, so a 1-based menu index selects golems(index - 1).
      val tris = golems.map((linfo : Lemmainfo) =>
                   (prettyprint.lformat("~A (~A/~A)",linfo.lemmaname,linfo.useractions,linfo.proofsteps),linfo.lemmagoal,linfo.lemmacomment))
      // When a proof is open, the current theorem and each of its old versions are offered ahead
      // of the general list; a version string of "" stands for the current proof.
      val linfo =
	if(sysinfo.sysstate.isInstanceOf[Noproofstate])
	  List()
	else
         { val vs = lemmafct.existing_old_versions(sysinfo.proofname,base.lemmadir)
	   val lem_info = base.thelemmas.get_lemma(sysinfo.proofname)
	   val lem_name = lem_info.lemmaname
	   val lem_goal = lem_info.lemmagoal
           ("Proof for this theorem",(lem_name,lem_goal,"")) ::
              vs.map((x : String) => (prettyprint.lformat("Proof for this theorem version ~A",x),(lem_name,lem_goal,x))) }
      val li = if(linfo.isEmpty) {
                  val sel_lem= iofunctions.read_lemmaname("Choose one of the following theorems."
							     ,tris,sysinfo.is_predlogicpt)
		  val sel_lem_number = sel_lem._1
		  val lem = golems(sel_lem_number - 1)
		  // With keepoldversionp set and old versions on disk, a second menu lets the user pick
		  // "Current version" or one of the versions, and the choice becomes a ["version", name,
		  // v] list.
		  if(sysinfo.sysoptions.keepoldversionp)
   		     { val sel_name = lem.lemmaname
		       val sel_goal = lem.lemmagoal
		       val vs = lemmafct.existing_old_versions(sel_name,base.lemmadir)
		       if(vs.isEmpty)
		         List("lemma",lem.lemmaname)
		       else
			{ val lin = ("Current version",(sel_name,sel_goal,""))::
				     vs.map((x : String) => (prettyprint.lformat("Version ~A",x),(sel_name,sel_goal,x)))
			  val lab = prettyprint.lformat("Choose one of the following version of theorem ~A.",
							sel_name)
			  val res = dialog_fct.select_elem_parse(true,lab,lin)
			  dialog_fct.input_ok
			  List("version",res._1,res._3)
			} }
		  else List("lemma",lem.lemmaname)
		 }
	     else { val sel = iofunctions.read_lemmaname_pre("Choose one of the following theorems."
							    ,linfo,tris,sysinfo.is_predlogicpt)
		    // sel._1 is true when one of the theorem entries offered first was picked; sel._3 then
		    // holds (name, goal, version), and a non-empty version leads to the "version" form.
		    // Otherwise sel._2 is a 1-based index into golems, handled as in the first branch.
		    val verp = ("" != sel._3._3)
		    if(sel._1) (if(verp) "version" else "lemma")::sel._3._1 ::(if(verp) List(sel._3._3) else List())
		    else if(sysinfo.sysoptions.keepoldversionp)
		            { val lem = golems(sel._2 - 1)
		              val sel_name = lem.lemmaname
		              val sel_goal = lem.lemmagoal
		              val vs = lemmafct.existing_old_versions(sel_name,base.lemmadir)
		              if(vs.isEmpty)
		                List("lemma",sel_name)
		              else
			       { val lin = ("Current version",(sel_name,sel_goal,""))::
				          vs.map((x : String) => (prettyprint.lformat("Version ~A",x),(sel_name,sel_goal,x)))
			         val lab = prettyprint.lformat("Choose one of the following version of theorem ~A.",
							       sel_name)
			         val res = dialog_fct.select_elem_parse(true,lab,lin)
			         dialog_fct.input_ok
			         List("version",res._1,res._3)
			       } }
		         else List("lemma",golems(sel._2 - 1).lemmaname)
		   }
	  devinput_show_any_tree_arg(CommandparamConstrs.mknamescmdparam(li))
       }

   // The file chosen by the user is passed as its path with kind "extern", so its proof info is
   // looked up through the infofile naming rule.
   def devinput_show_extern_tree : Devinfo = {
     val file = read_extern_proofname
     val arg = CommandparamConstrs.mknamescmdparam(List("extern",file.getPath()))
     devinput_show_any_tree_arg(arg)}

// the spec unit name chosen by the int parameter (for a module: 0 gives the export spec, else the import spec)

   def get_unitname_from_arg(arg : Commandparams) : String ={
	val unit_info = get_unitinfo
	val sysinfo = unit_info.unitinfosysinfo
	val no = arg.theintcmdparam
        val dvg = devinfodvg
        val datas = sysinfo.sysdatas
        // A unit that is not a module uses the module name itself and ignores the int parameter.
        val unit_name = if(sysinfo.is_modulept)
			  if(no == 0)
 		            dvg.expspecname(datas.modulename)
			  else
			     dvg.impspecname(datas.modulename)
		        else datas.modulename
	unit_name}

   // An old-style name parameter is converted with unitname_from_name first. If that fails, a
   // warning dialog is shown and convert_unit_name_arg is used instead. The unit text comes from
   // show_mod_fun or pp_spec_dvg and is shown under the unit's name, which ends the command.
   def devinput_view_unit_arg(unit_name_arg0 : Commandparams) : Nothing = {
        val unit_name_arg = if(unit_name_arg0.namecmdparamp)
	                      basicfuns.orl(CommandparamConstrs.mkunitnamecmdparam(devinfodvg.unitname_from_name(unit_name_arg0.thenamecmdparam)),
				       { dialog_fct.display("Warning","Old style namecmdparam in view unit")
					 unit_name_arg0.convert_unit_name_arg})
			    else unit_name_arg0
	val dvg = devinfodvg
        val unit_name = unit_name_arg.theunitnamecmdparam
        val str = if(unit_name.modulenamep)
		    dvg.show_mod_fun(unit_name.theuname)
                  else dvg.pp_spec_dvg(unit_name.theuname)
	basicfuns.show_titled_info_fail(unit_name.theuname,str)}

 def devinput_view_unit : Devinfo =
       basicfuns.print_warning_anyfail("devinput-view-unit not yet implemented")

   // Sends the current spec text to the dialog, using the export spec for a module, with double
   // quotes escaped; the command then ends in fail().
   def devinput_dlg_send_current_spec_text : Nothing = {
      val unit_name = get_unitname_from_arg(CommandparamConstrs.mkintcmdparam(0))
      val dvg = devinfodvg
      dialog_fct.dialog_send_curspec(morestringfuns.escape_dq(dvg.pp_spec_dvg(unit_name)))
      basicfuns.fail()}

   def devinput_show_spec_arg(arg : Commandparams) : Nothing = {
        val unit_name = get_unitname_from_arg(arg)
	val dvg = devinfodvg
	basicfuns.print_titled_info(unit_name,"Displaying the specification:",dvg.pp_spec_dvg(unit_name))
	basicfuns.fail()}

   // For a module, 0 selects the export spec and 1 the import spec, so show_spec and
   // show_exportspec show the same text.
   def devinput_show_spec : Nothing = {devinput_show_spec_arg(CommandparamConstrs.mkintcmdparam(0))}
   def devinput_show_importspec : Nothing = {devinput_show_spec_arg(CommandparamConstrs.mkintcmdparam(1))}
   def devinput_show_exportspec : Nothing = {devinput_show_spec_arg(CommandparamConstrs.mkintcmdparam(0))}

   // Shows the first procedure declaration list of a Datamodule, or an empty one when there is
   // none. An empty list ends in an error. Any other datadata is not matched and raises a
   // MatchError.
   def devinput_show_decls_arg(arg : Commandparams) : Nothing = {
     val unit_info = get_unitinfo
     val sysinfo = unit_info.unitinfosysinfo
     arg.theintcmdparam
     val datadata =  sysinfo.sysdatas.datadata
     val the_decl = datadata match
         { case dm : Datamodule =>
	     val datunipdls = dm.datunipdls
	     if(datunipdls.isEmpty) procpdlconstrs.mkpdl1(List()) else datunipdls.head
	 }
     if(the_decl.procdecllist1.isEmpty)
          basicfuns.print_error_fail("The declaration doesn't exist in this module.")
     basicfuns.print_info("Displaying the declaration:",prettyprint.lformat("~A",the_decl))
     basicfuns.fail()}

   def devinput_show_unidecls : Nothing = {devinput_show_decls_arg(CommandparamConstrs.mkintcmdparam(2))}

   // Parameter 1 prints the refinement of the module's Datamodule, with a cast that needs datadata
   // to be one. Parameter 3 prints the module text through show_mod_fun. Any other number prints
   // the module-specific rules. The header is chosen from the same number.
   def devinput_show_stuff_arg(arg : Commandparams) : Nothing = {
     val unit_info = get_unitinfo
     val sysinfo = unit_info.unitinfosysinfo
     val no = arg.theintcmdparam
     val mo_das = sysinfo.sysdatas.datadata
     val dvg = devinfodvg
     val out_str = if(1 == no)  prettyprint.lformat("~A",mo_das.asInstanceOf[Datamodule].datmodule.refinement) else
                        if(3 == no) dvg.show_mod_fun(sysinfo.sysdatas.modulename)
		        else iofunctions.pp_module_specific(sysinfo.sysdatas.modulespecific)
     val head_str = prettyprint.lformat("Displaying the ~A:",if (1 == no) "mapping" else
                                                            if (2 == no)  "restriction" else
							    if(3 == no) "module" else "module specific rules")
     basicfuns.print_info(head_str,out_str )
     basicfuns.fail()}

   def devinput_show_mapping : Nothing = {devinput_show_stuff_arg(CommandparamConstrs.mkintcmdparam(1))}
   def devinput_show_module : Nothing = {devinput_show_stuff_arg(CommandparamConstrs.mkintcmdparam(3))}

// functions to view the proof infos of the lemmas in a lemmabase:

   def devinput_show_proof_info_arg(arg : Commandparams) : Nothing = {
   	// Takes the proof info of the named lemma (the base's, else its file's) and lets the user view one section or all of them.
   	val unit_info = get_unitinfo
	/**
	 * The proof info is fetched for the lemma's entry in the base; its proof extras feed the rule
	 * sections, and its goal infos feed the lemma and local sections.
	 */
	val sysinfo = unit_info.unitinfosysinfo
	val base = unit_info.unitinfobase
	val lem_name = arg.thenamecmdparam
	val lemmainfo = base.thelemmas.get_lemma(lem_name)
	val used = base.lemma_proofinfo_til_ok(false,lemmainfo)
	val extra_used = used.proofextras;
	{
	      // The seven simplifier-related lists come as one tuple and are read in order as simp,
	      // elim, forward, called procedures, induction principles, noetherian predicates and
	      // additional functions.
	      val props = proofinfofct.used_csimpstuff_proofextras_complex_plus(extra_used)
	      val csimp_list = props._1
	      val celim_list = props._2
	      val cforw_list = props._3
	      val cdecl_list = props._4
	      val cgen_list = props._5
	      val cnoeth_list = props._6
	      val cfct_list = props._7
	      // mapcan joins the lists returned per extra, while mapremove drops every extra whose
	      // function fails. Each section is then deduplicated.
	      val exfmas_list =  primitive.remove_duplicates(primitive.mapcan((x : Proofextra) =>
		if(x.extrafmasp) x.theextrafmas else List(),extra_used))
	      val exterms_list =   primitive.remove_duplicates(primitive.mapcan((x : Proofextra) =>
		if(x.extratermsp) x.theextraterms else List(),extra_used))
	      val exprogs_list = primitive.remove_duplicates(primitive.mapremove((x : Proofextra) =>
		if(x.extraprogp) x.theextraprog else basicfuns.fail(),extra_used))
	      val indprds_list =   primitive.remove_duplicates(primitive.mapremove((x : Proofextra) =>
		if(x.indprdp) x.theindprd else basicfuns.fail(),extra_used))
	      val usdgens_list =   primitive.remove_duplicates(primitive.mapcan((x : Proofextra) =>
		if(x.usedgensp) x.theusedgens else List(),extra_used))
	      val java_list =  primitive.remove_duplicates(extra_used.filter((x : Proofextra) => x.is_java_proofextra))
	      val ginfos = used.proofgoalinfos
	      val splgi = ginfos.filter((x : Goalinfo) => x.goaltype == Speclemmagoaltype)
	      // Spec lemma goals become (spec, name, sequent) triples; an info without a spec and name
	      // gets "<unknown>" for both, and any other kind of info ends in an error.
	      val splseqs_list = primitive.remove_duplicates(splgi.map((x : Goalinfo) =>
				 { val gti = x.goaltypeinfo
				   if(gti.pllemmagoaltypeinfop) (gti.pllemmagtispec,gti.pllemmagtiname,gti.pllemmagtiseq)
				   else if(gti.speclemmagoaltypeinfop) ("<unknown>","<unknown>",gti.thespeclemmagtinfo)
				   else
				     basicfuns.print_error_anyfail("Illegal goaltypeinfo for a spec lemma.")}))
	      val lemgi = ginfos.filter((x : Goalinfo) => x.goaltype == Lemmagoaltype)
	      // Lemma names come from lemma, local simp, local forward and local elim goal infos, and
	      // are then deduplicated and sorted.
	      val lemnas = primitive.mapremove((x : Goalinfo) =>
		{ val gti = x.goaltypeinfo
		  if(gti.lemmagoaltypeinfop || gti.localsimptypeinfop || gti.localforwardtypeinfop || gti.localelimtypeinfop)
		    gti.thelemmagtinfo
		  else basicfuns.fail()},lemgi)
	      val lemnas_list = listfct.sort_strings(primitive.remove_duplicates(lemnas))
	      val locdecls = primitive.mapremove((x : Goalinfo) =>
		{ val gti = x.goaltypeinfo
		  if(gti.localdecltypeinfop) gti.theuseddecl.proc
		  else basicfuns.fail()},lemgi)
	      val locdecls_list = primitive.remove_duplicates(locdecls)
	      val locgens = primitive.mapremove((x : Goalinfo) =>
                { val gti = x.goaltypeinfo
	          if(gti.localgentypeinfop) gti.theusedgen
	          else basicfuns.fail()},lemgi)
	      val locgens_list = primitive.remove_duplicates(locgens)
	      val locprds = primitive.mapremove((x : Goalinfo) =>
                { val gti = x.goaltypeinfo
	          if(gti.locallessprdtypeinfop) gti.theusedlessprd
	          else basicfuns.fail()},lemgi)
	      val locprds_list = primitive.remove_duplicates(locprds)
              // Each section string is empty when its list is empty; otherwise it has a banner, a
              // title and one indented line per element.
              val csimp_str = if(props._1.isEmpty)
			    ""
	                      else prettyprint.xformat("*************************************************************~%~\n" +
							  "                                  simplifier rules:~%~{~3T~A~^~%~}~2%",props._1)
	      val celim_str = if(props._2.isEmpty)
			    ""
	                      else prettyprint.xformat("*************************************************************~%~\n" +
							  "                                  elimination rules:~%~{~3T~A~^~%~}~2%",props._2)
	      val cforw_str = if(props._3.isEmpty)
			    ""
	                      else prettyprint.xformat("*************************************************************~%~\n" +
							  "                                  forward rules:~%~{~3T~A~^~%~}~2%",props._3)
	      val cdecl_str = if(props._4.isEmpty)
			    ""
	                      else prettyprint.xformat("*************************************************************~%~\n" +
							  "                                  called procedures:~%~{~3T~A~^~%~}~2%"
					 ,props._4.map((x : Procdecl) => x.proc))
	      val cgen_str = if(props._5.isEmpty)
			    ""
	                      else prettyprint.xformat("*************************************************************~%~\n" +
							  "                                  induction principles:~%~{~3T~A~^~%~}~2%",props._5)
	      val cnoeth_str = if(props._6.isEmpty)
			    ""
	                      else prettyprint.xformat("*************************************************************~%~\n" +
							  "                                  noetherian predicates:~%~{~3T~A~^~%~}~2%"
				,props._6.map((x : Expr) => prettyprint.xformat("~A : ~{~A~^ \u00d7 ~}",x,x.typ.typelist)))
	      val cfct_str = if(props._7.isEmpty)
			    ""
	                      else prettyprint.xformat("*************************************************************~%~\n" +
							  "                                  additional functions:~%~{~3T~A~^~%~}~2%",props._7)
	      val exfmas_str = if(exfmas_list.isEmpty)
			    ""
	                      else prettyprint.xformat("*************************************************************~%~\n" +
							  "                                  additional formulas (cut/induction):~%~{~3T~A~^~%~}~2%",exfmas_list)
	      val exterms_str = if(exterms_list.isEmpty)
			    ""
	                      else prettyprint.xformat("*************************************************************~%~\n" +
							  "                          additional terms (substitution/induction):~%~{~3T~A~^~%~}~2%",exterms_list)
	      val exprogs_str = if(exprogs_list.isEmpty)
			    ""
	                      else prettyprint.xformat("*************************************************************~%~\n" +
							  "                                  additional programs:~%~{~3T~A~^~%~}~2%",exprogs_list)
	      val indprds_str = if(indprds_list.isEmpty)
			    ""
	                      else prettyprint.xformat("*************************************************************~%~\n" +
							  "                                  noetherian predicates (old):~%~{~3T~A~^~%~}~2%",
			  indprds_list.map((x : Expr) => prettyprint.xformat("~A : ~{~A~^ \u00d7 ~}",x,x.typ.typelist)))
	      val usdgens_str = if(usdgens_list.isEmpty)
			    ""
	                      else prettyprint.xformat("*************************************************************~%~\n" +
							  "                                  induction principles (old):~%~{~3T~A~^~%~}~2%",usdgens_list)
              val java_str = if(java_list.isEmpty)
                            ""
	                     else prettyprint.xformat("*************************************************************~%~\n" +
							  "                                  used java properties:~%~{~3T~A~^~%~}~2%",java_list)
	      val splseqs_str = if(splseqs_list.isEmpty)
			    ""
	                      else prettyprint.xformat("*************************************************************~%~\n" +
							  "                                  spec theorems:~%~{~3T~A~^~%~}~2%"
					   ,listfct.sort_strings(splseqs_list.map(
				         (x : (String,String,Seq)) =>
					  prettyprint.xformat("From specification ~A theorem ~A:~%~A~%~\n" +
							  "                                  -------------------------------------------------------------",
							     x._1,x._2,x._3))))
	      val lemnas_str = if(lemnas_list.isEmpty)
			    ""
	                      else prettyprint.xformat("*************************************************************~%~\n" +
							  "                                  lemmas:~%~{~3T~A~^~%~}~2%",lemnas_list)
	      val locdecls_str = if(locdecls_list.isEmpty)
			    ""
	                      else prettyprint.xformat("*************************************************************~%~\n" +
							  "                                   locally called procedures:~%~{~3T~A~^~%~}~2%",locdecls_list)
	      val locgens_str = if(locgens_list.isEmpty)
			    ""
	                      else prettyprint.xformat("*************************************************************~%~\n" +
							  "                                  local induction principles:~%~{~3T~A~^~%~}~2%",locgens_list)
	      val locprds_str = if(locprds_list.isEmpty)
			    ""
	                      else prettyprint.xformat("*************************************************************~%~\n" +
							  "                                  local noetherian predicates:~%~{~3T~A~^~%~}~2%"
				  ,locprds_list.map((x : Expr) => prettyprint.xformat("~A : ~{~A~^ \u00d7 ~}",x,x.typ.typelist)))

	      // buts and strs are built in parallel: index 0 is the "all infos" button, paired with ""
	      // in strs, and every non-empty section adds one entry to each list, so a button's index
	      // is also its text's index.
	      val buts = primitive.mk_append(List(List("### all infos at once ###"),
			  if(csimp_list.isEmpty)     List() else List("simplifier rules"),
			  if(celim_list.isEmpty)     List() else List("elimination rules"),
			  if(cforw_list.isEmpty)     List() else List("forward rules"),
			  if(cdecl_list.isEmpty)     List() else List("called procedures"),
			  if(cgen_list.isEmpty)      List() else List("induction principles"),
			  if(cnoeth_list.isEmpty)    List() else List("noetherian predicates"),
			  if(cfct_list.isEmpty)      List() else List("additional functions"),
			  if(exfmas_list.isEmpty)     List() else List("additional formulas (cut/induction)"),
			  if(exterms_list.isEmpty)     List() else List("additional terms (substitution/induction)"),
			  if(exprogs_list.isEmpty)     List() else List("additional programs"),
			  if(indprds_list.isEmpty)     List() else List("noetherian predicates (old)"),
			  if(usdgens_list.isEmpty)     List() else List("induction principles (old)"),
			  if(java_list.isEmpty)        List() else List("used java properties"),
			  if(splseqs_list.isEmpty)     List() else List("spec theorems"),
			  if(lemnas_list.isEmpty)    List() else List("lemmas"),
			  if(locdecls_list.isEmpty) List() else List("locally called procedures"),
			  if(locgens_list.isEmpty) List() else List("local induction principles"),
			  if(locprds_list.isEmpty) List() else List("local noetherian predicates")))

	      val strs = primitive.mk_append(List(List(""),
			  if(csimp_list.isEmpty)     List() else List(csimp_str),
			  if(celim_list.isEmpty)     List() else List(celim_str),
			  if(cforw_list.isEmpty)     List() else List(cforw_str),
			  if(cdecl_list.isEmpty)     List() else List(cdecl_str),
			  if(cgen_list.isEmpty)      List() else List(cgen_str),
			  if(cnoeth_list.isEmpty)    List() else List(cnoeth_str),
			  if(cfct_list.isEmpty)      List() else List(cfct_str),
			  if(exfmas_list.isEmpty)     List() else List(exfmas_str),
			  if(exterms_list.isEmpty)     List() else List(exterms_str),
			  if(exprogs_list.isEmpty)     List() else List(exprogs_str),
			  if(indprds_list.isEmpty)     List() else List(indprds_str),
			  if(usdgens_list.isEmpty)     List() else List(usdgens_str),
			  if(java_list.isEmpty)        List() else List(java_str),
			  if(splseqs_list.isEmpty)     List() else List(splseqs_str),
			  if(lemnas_list.isEmpty)    List() else List(lemnas_str),
			  if(locdecls_list.isEmpty) List() else List(locdecls_str),
			  if(locgens_list.isEmpty) List() else List(locgens_str),
			  if(locprds_list.isEmpty) List() else List(locprds_str)))

	      // res is a 1-based button number. Example: with only simplifier rules and lemmas
	      // present, buts is [all, simplifier rules, lemmas], and res 3 shows strs(2), the lemmas
	      // text. Choosing res 1 joins every section text; empty sections add nothing, and the
	      // join order differs from the button order.
	      val res = outputfunctions.print_buttonlist(prettyprint.lformat("View which part of the proof info for ~A? (Note: Missing slots are empty)",lem_name),buts)._1
	      val sel_str = if(1 == res) stringfuns.concat(List(csimp_str,celim_str,cforw_str,cdecl_str,cgen_str,cnoeth_str,java_str
							  ,cfct_str,exfmas_str,exterms_str,exprogs_str,splseqs_str,lemnas_str,locdecls_str,locgens_str,locprds_str,indprds_str,usdgens_str))
                            else strs(res - 1)
	      basicfuns.print_info(prettyprint.lformat("Displaying the proofinfo (~A) for ~A.~%~\n" +
						       "                                     (Note: Missing slots are empty)",buts(res - 1),lem_name),sel_str)
              basicfuns.fail()}}

   def devinput_show_proof_info : Nothing = {
	val unit_info = get_unitinfo
	val sysinfo = unit_info.unitinfosysinfo
	val base = unit_info.unitinfobase
	/**
	 * filterNot on a negated test keeps only the lemmas whose proof exists; when none are left,
	 * the command ends in an error.
	 */
	val tre = base.thelemmas.filterNot((lemma : Lemmainfo) => !lemma.proofexistsp)
        if(tre.isEmpty) basicfuns.print_error_fail("You don't have any proofs yet.")
	val name_seq_coms = for(linfo <- tre) yield (linfo.lemmaname,linfo.lemmagoal,linfo.lemmacomment)
	val res = iofunctions.read_lemmaname("Display the proof info for which lemma?"
							    ,name_seq_coms,sysinfo.is_predlogicpt)
	/**
	 * res._1 is a 1-based position in tre, the same order used to build the menu.
	 */
	val lname = tre(res._1 - 1).lemmaname
	devinput_show_proof_info_arg(CommandparamConstrs.mknamecmdparam(lname))}

// local locks (a single unit) are bogus if the unit is not among ok_units,
// non-local locks are bogus if their project does not exist

   def get_bad_provedstatelocks[A](locks : List[(A,List[List[Unitname]])], ok_units : List[Unitname])={
       val local_locks =
        primitive.remove_duplicates(
            primitive.mapcan((y : (A,List[List[Unitname]])) =>
  	       primitive.mapremove((x : List[Unitname]) =>
		      if(x.length == 1) x.head else basicfuns.fail(),y._2),locks))

       // detdifference keeps the local units that are missing from ok_units.
       val bad_local_locks = primitive.detdifference(local_locks,ok_units)
       val non_local_locks =
        primitive.remove_duplicates(
          primitive.mapcan((y : (A,List[List[Unitname]])) =>
  	   primitive.mapremove((x : List[Unitname]) =>
		      if(x.length == 1) basicfuns.fail() else x,y._2),locks))

       // A non-local path is checked through the name of its first unit against the first element
       // of each project entry.
       val ex_pros = devinfoprojects map (_.head)
       val bad_non_local_locks =
           non_local_locks.filterNot((x : List[Unitname]) => ex_pros.contains(x.head.theuname))
       // Bad local units are wrapped back into one-element paths so that contains can compare them
       // with the lock paths.
       val all_bad = bad_local_locks.map(List(_)) ::: bad_non_local_locks

       val good_locks = locks map (y => (y._1,
                  y._2 filterNot all_bad.contains))
       (good_locks,bad_local_locks,bad_non_local_locks,all_bad)
      }

   // Shows the proved-state info and the unit's locks. With no bad locks it shows everything and
   // ends through print_info_anyfail. Otherwise it lists the bogus locks and asks whether to
   // delete them: yes saves the cleaned locks to the unit directory and stores them in sysdatas,
   // and no ends in fail().
   def devinput_show_provedstatelocks_arg[A](arg : A) : Devinfo = {
      val unit_info = get_unitinfo
      val unit_name = unit_info.unitinfoname
      val dvg = devinfodvg
      val ok_units = dvg.devunitnameswithlemmabases
      val sysinfo = unit_info.unitinfosysinfo
      val dir = sysinfo.sysdatas.moduledirectory
      val locks = listfct.sort_stringpairs(sysinfo.sysdatas.provedstatelocks)
      val bad_locks = get_bad_provedstatelocks(locks,ok_units)
      val info = kiv.gui.file.load_provedstateinfo_til_ok(dir)
      val ppinfo = prettyprint.lformat("Locks for the following specifications:~2%~A~2%",
                                       iofunctions.format_names(5,listfct.sort_strings(info)))
      // l is the length of the longest lemma name; ~VA pads every name to that width, so with "a"
      // and "abc" the colons line up after three characters.
      val l = primitive.maxlist(locks.map((x: (String,List[List[Unitname]])) => x._1.length))
      val strs = locks.map((x: (String,List[List[Unitname]])) =>
			   iofunctions.format_stringlist_plus(
				 prettyprint.lformat("~VA : ",l,x._1),
				 listfct.sort_strings(x._2.map((y : List[Unitname]) => iofunctions.pp_short_unitnames(y)))))
      val pplocks = prettyprint.lformat("Locks exist for <lemma> from <units>: ~2%~{~A~%~}",strs)

      if(bad_locks._4.isEmpty)
         basicfuns.print_info_anyfail("Provedstate Info:",
				    stringfuns.concat(List(ppinfo,pplocks)))

      val mes1 = prettyprint.lformat("Use (check-locks) from PPL 1 prompt to check and correct all units.~2%")
      val err1 = if(bad_locks._2.isEmpty) ""
                  else prettyprint.lformat("The following local locks are bogus:~2%~{~A~^, ~}~2%",
                           bad_locks._2)
      val err2 =  if(bad_locks._3.isEmpty) ""
                  else prettyprint.lformat("The following non-local locks are bogus:~2%~{~A~^~%~}~2%",
                         bad_locks._3)

      val quest = prettyprint.lformat("Delete them?~2%")

      val res = basicfuns.print_confirm(stringfuns.concat(List(mes1,err1,err2,quest,ppinfo,pplocks)))
      if(res)
       { val new_locks = bad_locks._1
	 // The cleaned locks are written to disk before sysdatas is updated, so the file and the
	 // stored state hold the same list.
	 kiv.gui.file.save_provedstatelocks_til_ok(new_locks,unitdir(unit_name))
         val new_datas = sysinfo.sysdatas.setProvedstatelocks(new_locks)
         val new_sysinfo = sysinfo.setSysdatas(new_datas)
         set_devinfosysinfo(new_sysinfo)
       }
      else basicfuns.fail()

      }

      def devinput_show_provedstatelocks : Devinfo = devinput_show_provedstatelocks_arg(CommandparamConstrs.mknullcmdparam)

}
