/*
 * Records proof reuse and replay events in the system info's heuristic state. Each method reads
 * the "Reuse" or "Replay" heuristic info, prepends one new entry to its list and stores the
 * updated info under the same key. create_new_reuseinfo derives a message, a path and an argument
 * from a goal's heuristic info and a tree structure, then passes them to reuseinfo_sysinfo, which
 * wraps them in a Reuseinfo with the goal's tree path.
 */
package kiv.proofreuse

import kiv.kivstate.Systeminfo
import kiv.proof.{Goalinfo,Treepath}
import kiv.printer.prettyprint
import kiv.heuristic.Lheuinfo
import kiv.util.stringfuns
import reusefct._

trait ReuseFctSysteminfo { this : Systeminfo =>

def reuse_used_node(tree_path : Treepath) : Systeminfo = {
    val rheu = get_heuristic_info("Reuse")
    val nrheu = rheu.setReuseused(tree_path::rheu.reuseused)
    set_heuristic_info("Reuse",nrheu)}

def reuseinfo_sysinfo(mess : String,msg : String,oldpath : Treepath,goalinfo : Goalinfo, args : Reuseinfoargs) : Systeminfo = 
  {
  val path = goalinfo.goaltreepath
  // Both positions start at 0; reusefct.extract_reuse_info later sets them from the converted old
  // and new paths.
  val ri = Reuseinfo(mess,msg,oldpath,0,path,0,args)
  val rheu = get_heuristic_info("Reuse")
  val nrheu = rheu.setReusehist(ri::rheu.reusehist)
  set_heuristic_info("Reuse",nrheu)}

def create_new_reuseinfo(mess : String,heu_info : Lheuinfo,old_path : Treepath,goalinfo : Goalinfo,struct : Treestruct) : Systeminfo = 
 {
  val the_mode = heu_info.lreusemode
  val the_mark = heu_info.lreusemarker
  val all_posses = heu_info.lreusepointers
  val pos_paths = all_posses.map((x : Int) => struct.getnodedata(x).treepath)
  // When the marker is not a node, the message gets no mode prefix, the caller's old path is kept
  // and the argument carries no mode.
  val bad_new = treestructfct.nonodep(the_mark)
  val msg = if(bad_new) make_reuse_message(mess,all_posses) else stringfuns.concat(List("       Reuse: ",prettyprint.pp((the_mode,0)),". ",
									 make_pure_reuse_message(mess,all_posses)))
  val new_path = if(bad_new) old_path else struct.getnodedata(the_mark).treepath
  val re_arg = if(bad_new) Reuseinfotreepaths(pos_paths) else Reuseinfomodetreepaths(the_mode,pos_paths)
  reuseinfo_sysinfo(mess,msg,new_path,goalinfo,re_arg)}

def add_replay_info(info : Replayinfo) : Systeminfo = {
  val replay_info = get_heuristic_info("Replay")
  val new_replay = replay_info.setReplayinfos(info::replay_info.replayinfos)
  set_heuristic_info("Replay",new_replay)
}

}
