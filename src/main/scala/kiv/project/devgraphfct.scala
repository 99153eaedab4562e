/*
 * Loads and saves project files. Davinci node lists are read once and the file is deleted
 * afterwards. The development graph is loaded with a retry the user confirms. clean_graph merges
 * graph entries that share a key.
 */
package kiv.project

import kiv.basic.Fileerror
import kiv.fileio.{Directory, ScalaType}
import kiv.fileio.file.{delete_file, file_existsp, file_write_date, load_obj, save_obj}
import kiv.fileio.globalfiledirnames.devgraph_file_name
import kiv.graph.Davincinode
import kiv.printer.prettyprint.lformat
import kiv.util.primitive
import kiv.util.primitive.detunion
import kiv.util.basicfuns.{fail, orl, print_confirm}
import kiv.util.string.concdir

object devgraphfct{

  /**
   * The file is deleted after reading, so the nodes are used only once. A missing file gives Nil.
   */
  def load_and_delete_davincinodes(dnfile_name : String) : List[Davincinode] =
    if (file_existsp(dnfile_name)) {
      val dns = load_obj(false,dnfile_name).asInstanceOf[List[Davincinode]]
      delete_file(dnfile_name)
      dns
    } else Nil

  def save_davincinodes(dns : List[Davincinode], dnfile_name : String)  =
    save_obj(dns,ScalaType.TyList(ScalaType.Ty("Davincinode")),dnfile_name)

  /**
   * Sets devdate to the file's write date, as saving does, so devgraph_unmodifiedp holds right
   * after a load. On a Fileerror the user chooses to retry or fail.
   */
  def load_devgraph_dir_til_ok(dir : Directory) : Devgraphordummy =
  { val file = concdir(dir.truename, devgraph_file_name)
    try
    { val dvg = load_obj(false,file).asInstanceOf[Devgraphordummy]
      val longtime = file_write_date(file)
      dvg.setDevdate(longtime)
    }
    catch
    { case e : Fileerror => {
      if (! print_confirm(lformat("I can't load the development graph from file ~A~2%~A~2%Try to load " +
        "it again?",file,e))) fail
      else load_devgraph_dir_til_ok(dir)
    }}
  }

  def load_devgraph_til_ok = load_devgraph_dir_til_ok(new Directory(""))

  /**
   * When a later entry has the same key as the head, the head takes the union of both target lists
   * and later entries with that key are removed. Otherwise the head is kept as it is.
   * [(a,[1]),(b,[2]),(a,[3])] becomes a single a entry with 3 and 1, followed by (b,[2]).
   */
  def clean_graph[A,B](gra:List[(A,List[B])]) : List[(A,List[B])] =
    if (gra.isEmpty) Nil
    else orl(() => { val x = primitive.assoc(gra.head._1, gra.tail)._2
                     (gra.head._1, detunion(x,gra.head._2)) ::
                        clean_graph(gra.tail.filterNot(_._1 == gra.head._1)) },
             () => gra.head::clean_graph(gra.tail))

}
