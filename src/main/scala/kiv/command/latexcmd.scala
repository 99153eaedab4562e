/*
 * Prints the protocol of one proof as LaTeX, in a flat or a tree layout, and can run latex and
 * dvips on a written .tex file. print_one_proof_protocol ends by calling check_latex2ps_sysinfo,
 * which LatexcmdDevinfo also calls after writing lemma lists.
 */
package kiv.command
import kiv.basic.Fileerror
import kiv.latex.LatexHistoryTree
import kiv.printer.prettyprint._
import kiv.proof.{Goalinfo, Proofinfo, Tree}
import kiv.kivstate.Systeminfo
import kiv.lemmabase.Lemmabase
import kiv.util.basicfuns
import kiv.gui.{dialog_fct, outputfunctions}

object latexcmd {

  /**
   * Returns the label of the chosen button, since print_one_proof_protocol matches modes by their
   * text.
   */
  def input_proof_protocol_mode() =
    outputfunctions.print_buttonlist("Print the proof protocol in which mode?",
      List("tree + long sequents","tree + sequents","tree + abbreviated sequents",
        "long","short","very-short"))._2

  def print_one_proof_protocol(the_mode : String, cur_proof : Boolean, pro_name : String, sysinfo : Systeminfo, tree : Tree,
                             seq_info : List[Goalinfo], base : Lemmabase ) = {
    // the current proof comes from the open tree, all others from the lemma base
    val (tree2,proof_info) =
      if (cur_proof) (tree,new Proofinfo(seq_info,Nil))
      else base.get_lemma_proof(pro_name, false)
    val g_infos = proof_info.proofgoalinfos
    val data = sysinfo.sysdatas

    // Flat modes put the mode and proof name into the file name: mode short for proof L1 gives
    // <dir>short-L1-proof, written as <dir>short-L1-proof.tex. Tree modes use <dir>L1.
    val file_name = (if (List("long","short","very-short").contains(the_mode))
        lformat("~A~A-~A-proof",data.proofdirectory.truename,the_mode,pro_name)
      else lformat("~A~A",data.proofdirectory.truename,pro_name))


    if (List("long","short","very-short").contains(the_mode))
       tree2.asInstanceOf[LatexHistoryTree].produce_latex_proof(the_mode, data.modulename, pro_name, g_infos,
         lformat("~A.tex",file_name))
    else tree2.asInstanceOf[LatexHistoryTree].save_treeandproof_h(the_mode match {
      case "tree + sequents" => "short"
      case "tree + long sequents" => "long"
      case _ => "very short"
    }, g_infos, Nil, pro_name, None, "", false, data.proofdirectory)

    check_latex2ps_sysinfo(file_name,sysinfo)
  }

   // Acts only when the latex2ps option is set. A trailing .tex is stripped, and latex runs in the
   // file's directory, through sh and cd when the name has a directory part. dvips then writes
   // <name>.ps. Each failure, whether thrown or returned as false, restores the status line and
   // stops with an error naming the reason, the log file or the dvips command to try by hand.
   def check_latex2ps_sysinfo(file_name:String, sysinfo:Systeminfo) = {
     if (sysinfo.sysoptions.latex2psp) {
      val file = basicfuns.orl(kiv.util.morestringfuns.string_prefix(file_name,".tex"), file_name)
      val (dir,base) =  kiv.util.string.split_filename(file)
      if (!kiv.fileio.file.file_existsp(lformat("~A.tex",file))) basicfuns.print_error_fail(lformat("Running latex failed: File ~%~A.tex~%doesn't exist.",file))
      dialog_fct.write_status("Running latex ...")
      val res1 = try {
        if (dir == "") kiv.fileio.file.run_unix_test_command("latex", List(file))
        else {
          kiv.fileio.file.run_unix_test_command("sh",List("-c",lformat("cd ~A ; latex ~A",dir,base)))
        }
      } catch {case e: Fileerror => sysinfo.restore_line()
                                    basicfuns.print_error_anyfail(lformat("Running latex failed. Reason:~2%~A",e))}
      if (!res1) {sysinfo.restore_line()
                  basicfuns.print_error_fail(lformat("Running latex failed. For the reason ~\n"+
                                                    "                                                    Take a look at~%~A.log",file))}
      dialog_fct.write_status("Running dvips ...")
      val res2 = try
        {kiv.fileio.file.run_unix_test_command("dvips", List("-o",lformat("~A.ps",file),file))}
      catch {case e: Fileerror => sysinfo.restore_line()
                                  basicfuns.print_error_anyfail(lformat("Running dvips failed. Reason:~2%~A",e))}
      if (!res2) {sysinfo.restore_line()
                  basicfuns.print_error_fail(lformat("Running dvips failed. Please try by hand:~%~\n"+
                                                    "                                                    dvips -o ~A.ps ~A",file,file))}
  }}

}
