/*
 * Splits a new program statement into parts, each either located in an old statement (an old part,
 * with its old path) or marked new, working bottom-up over the new statement's paths.
 * program_parts lists those paths children-first and folds one_program_part over them, passing
 * along the rewritten new statement and two part lists, old and new. At each path the statement is
 * looked for in the old statement, plain or with children replaced by their parts' metavariables.
 * If found, the match becomes an old part. If not, the statement is replaced in the new statement
 * by a metavariable and merged with neighbouring new parts through matchmv. add_comp_path then
 * flattens parts into Stmlpart records.
 */
package kiv.proofreuse

import kiv.prog._
import kiv.prog.progconstrs._
import kiv.signature.defnewsig.newprogmv
import kiv.mvmatch.genericmatch._
import kiv.printer.prettyprint
import kiv.util.basicfuns._

import trackstmfct._

/*
I compute everything bottom-up. Thus, search the program till something can be matched at the path.
*/
object programpartsfct {

   /**
    * Merges stm into the first part whose id is old_id: the part's statement is combined with stm
    * by mvmatch at that id's metavariable and relabelled new_id. Its new path is shortened with
    * dec_newstmpath, so a child part at p.1 ends up at its parent's path p. is_new and old_path
    * replace the stored flags. Raises an error if no part has old_id or if mvmatch fails.
    */
   def matchmv(stm: Prog,  is_new: Boolean, old_path: Oldstmpath, old_id: Partidentifier, new_id: Partidentifier,
                       parts: List[Stmpart]): List[Stmpart] =
     if (parts.isEmpty) breakany(prettyprint.lformat("Empty parts for ~A in match-part.", old_id))
     else if (old_id == parts.head.partid)
       Stmpart(new_id, orl(mvmatch(parts.head.partstm, old_id.thepartid, stm), breakany(prettyprint.lformat("Matching failed for ~A, ~A, ~A", parts.head.partstm, old_id.thepartid, stm))), is_new, parts.head.newstmpath.dec_newstmpath, old_path) :: parts.tail
     else parts.head :: matchmv(stm, is_new, old_path, old_id, new_id, parts.tail)

   /**
    * Same as the Partidentifier version, with the metavariable wrapped as its identifier.
    */
   def matchmv(stm: Prog,  is_new: Boolean, old_path: Oldstmpath, the_mv: Prog, new_id: Partidentifier,
                       parts: List[Stmpart]): List[Stmpart]  =
     matchmv(stm, is_new, old_path, Partidentifier(the_mv), new_id, parts)

   /**
    * Two-child merge: whichever of id1 or id2 comes first in parts is combined into stm and
    * dropped from the list. The other id is then merged by the single-id matchmv, whose new path
    * therefore becomes the result's path. Raises an error if either id is not found.
    */
   def matchmv(stm: Prog,  is_new: Boolean, old_path: Oldstmpath, id1: Partidentifier,id2: Partidentifier,
                       new_id: Partidentifier, parts: List[Stmpart]): List[Stmpart] =
     if (parts.isEmpty) breakany(prettyprint.lformat("Empty parts for ~A in match-two-parts.", id1))
     else if (id1 == parts.head.partid) matchmv(mvmatch(parts.head.partstm, id1.thepartid, stm), is_new, old_path, id2, new_id, parts.tail)
     else if (id2 == parts.head.partid) matchmv(mvmatch(parts.head.partstm, id2.thepartid, stm), is_new, old_path, id1, new_id, parts.tail)
     else parts.head :: matchmv(stm, is_new, old_path, id1, id2, new_id, parts.tail)

   def matchmv(stm: Prog,  is_new: Boolean, old_path: Oldstmpath, mv1: Prog,mv2: Prog,
                       new_id: Partidentifier, parts: List[Stmpart]): List[Stmpart]  =
     matchmv(stm, is_new, old_path, Partidentifier(mv1), Partidentifier(mv2), new_id, parts)

   /**
    * Drops the first part whose new path equals path. Raises an error if there is none, so callers
    * must only remove parts that were recorded.
    */
   def remove_part(path: Newstmpath, parts: List[Stmpart]): List[Stmpart] =
     if (parts.isEmpty) breakany(prettyprint.lformat("Empty parts for ~A in remove-part.", path))
     else if (path == parts.head.newstmpath) parts.tail
     else parts.head :: remove_part(path, parts.tail)

   /**
    * Returns the first part at the given new path, raising an error if none exists.
    */
   def find_part(path: Newstmpath, parts: List[Stmpart]): Stmpart =
     if (parts.isEmpty) breakany(prettyprint.lformat("Empty parts for ~A in find-part.", path))
     else if (path == parts.head.newstmpath) parts.head
     else find_part(path, parts.tail)

   /**
    * Step 1 enters a Vblock or While body or the first half of a Comp or If, and step 2 enters the
    * second half of a Comp or If. For example, path [2,1] in Comp(a, If(b, c, d)) replaces c. Any
    * other step or shape raises an error. Rebuilding goes through mkwhile, mkcomp and mkif, but
    * Vblock is built directly.
    */
   def replace_path_stm_h(path: List[Int], newstm: Prog, instm: Prog): Prog =
     if (path.isEmpty) newstm
       else if (path.head == 1)
          instm match {
            case Vblock(vdl, prog) => Vblock(vdl, replace_path_stm_h(path.tail, newstm, prog))
            case While(bxp, prog) => mkwhile(bxp, replace_path_stm_h(path.tail, newstm, prog))
            case Comp(prog1, prog2) => mkcomp(replace_path_stm_h(path.tail, newstm, prog1), prog2)
            case If(bxp, prog1, prog2) => mkif(bxp, replace_path_stm_h(path.tail, newstm, prog1), prog2)
            case _ => breakany(prettyprint.lformat("Bad path 1 for ~A in replace-path-stm.", instm))
          }
       else if (path.head == 2)
         instm match {
            case Comp(prog1, prog2) => mkcomp(prog1, replace_path_stm_h(path.tail, newstm, prog2))
            case If(bxp, prog1, prog2) => mkif(bxp, prog1, replace_path_stm_h(path.tail, newstm, prog2))
            case _ => breakany(prettyprint.lformat("Bad path 2 for ~A in replace-path-stm.", instm))
          }
       else breakany(prettyprint.lformat("bad path ~A in replace-path-stm.", path.head))

   /**
    * Unwraps the Newstmpath and replaces the statement at that path in instm.
    */
   def replace_path_stm(path: Newstmpath, newstm: Prog, instm: Prog): Prog =
     replace_path_stm_h(path.thenewstmpath, newstm, instm)

   /**
    * Preorder search for the first subterm of instm accepted by mvmatchp against stm, with the
    * path grown by appending 1 or 2 at each step. The first branch is tried before the second. If
    * an atomic statement does not match, fail is raised and orl moves on to the other branch.
    */
   def find_stm_h(stm: Prog, path: List[Int], instm: Prog): Oldstmpath =
     if (mvmatchp(instm, stm)) Oldstmpath(path)
     else if (instm.atstmtp) fail
     else if (instm.vblockp || instm.whilep) find_stm_h(stm, path ::: List(1), instm.prog)
     else orl(find_stm_h(stm, path ::: List(1), instm.prog1), find_stm_h(stm, path ::: List(2), instm.prog2))

   /**
    * Searches from the root of instm with an empty path; fails when nothing matches.
    */
   def find_stm(stm: Prog, instm: Prog): Oldstmpath = find_stm_h(stm, Nil, instm)   

   /**
    * Collects the paths of all subterms into res, children before parents. The second child's
    * subtree is built first and the first child's subtree is then prepended. For Comp(a, b) with
    * atomic a and b, the result is [[1], [2], []]. This order is what lets one_program_part see
    * each child's part before its parent.
    */
   def path_and_step_h(stm: Prog, path: Newstmpath, res: List[Newstmpath]): List[Newstmpath] =
     if (stm.atstmtp) path::res
     else if (stm.vblockp || stm.whilep) path_and_step_h(stm.prog, path.inc_newstmpath(1), path::res)
     else if (stm.compp || stm.ifp) path_and_step_h(stm.prog1, path.inc_newstmpath(1), path_and_step_h(stm.prog2, path.inc_newstmpath(2), path::res))
     else breakany(prettyprint.lformat("Unknown statement in path-and-step:~%~A", stm))

   /**
    * Paths of every subterm of stm, deepest and leftmost first, ending with the root path.
    */
   def path_and_step(stm: Prog): List[Newstmpath] = path_and_step_h(stm, Newstmpath(Nil), Nil)

   /**
    * Takes the statement list and path list in step, so pathlist must be at least as long as
    * stm_list. Metavariable statements are skipped. Every other statement becomes its own new
    * Stmlpart carrying opath as its single old path.
    */
   def add_comp_path_h(id: Partidentifier, opath: Oldstmpath, stm_list: List[Prog], pathlist: List[Stmpath]): List[Stmlpart] =
    if (stm_list.isEmpty) Nil
    else if (stm_list.head.progmvp) add_comp_path_h(id, opath, stm_list.tail, pathlist.tail)
    else Stmlpart(id, Statement(List(stm_list.head)), true, Stmpaths(List(Stmpath(opath.theoldstmpath))), Stmpaths(List(pathlist.head))) :: add_comp_path_h(id, opath, stm_list.tail, pathlist.tail)

   /**
    * A new part is split into one Stmlpart per non-metavariable statement along its new path. An
    * old part becomes a single Stmlpart holding its statement list with both its old and new path
    * lists.
    */
   def add_comp_path(parts: List[Stmpart]): List[Stmlpart] =
     if (parts.isEmpty) Nil
     else if (parts.head.newpartp)
       add_comp_path_h(parts.head.partid, parts.head.oldstmpath, parts.head.partstm.mk_stm_list(parts.head.newstmpath.thenewstmpath), parts.head.partstm.mk_path_list(parts.head.newstmpath.thenewstmpath)) ::: add_comp_path(parts.tail)
     else Stmlpart(parts.head.partid, Statement(parts.head.partstm.mk_stm_list(parts.head.oldstmpath.theoldstmpath)), false, Stmpaths(parts.head.partstm.mk_path_list(parts.head.oldstmpath.theoldstmpath)), Stmpaths(parts.head.partstm.mk_path_list(parts.head.newstmpath.thenewstmpath))) :: add_comp_path(parts.tail)

   /**
    * First tries to find the atomic statement in oldstm and records an old part with that
    * location, leaving newstm unchanged. If the search fails, the statement at path is replaced by
    * themv and recorded as a new part with no old path.
    */
   def one_program_part_atstm(stm: Prog, themv: Prog, theid: Partidentifier,
                                      oldstm: Prog, newstm: Prog, path: Newstmpath,
                                      oldparts: List[Stmpart], newparts: List[Stmpart]): (Prog, (List[Stmpart], List[Stmpart])) =
     orl( {val place = find_stm(stm, oldstm)
           val part = Stmpart(theid, stm, false, path, place)
           (newstm, (part::oldparts, newparts))},
          {val newstm_tmp = replace_path_stm(path, themv, newstm)
           val part = Stmpart(theid, stm, true, path, null_oldpath)
           (newstm_tmp, (oldparts, part::newparts))} )

   /**
    * Handles a Vblock or While at path. If its body is a metavariable, the child was a new part.
    * If the body is concrete, the child was an old part at path.1.
    */
   def one_program_part_vblock_while(stm: Prog, themv: Prog, theid: Partidentifier,
                                             oldstm: Prog, newstm: Prog, path: Newstmpath,
                                             oldparts: List[Stmpart], newparts: List[Stmpart]): (Prog, (List[Stmpart], List[Stmpart])) =
     // Found whole in oldstm: a concrete body is absorbed into this old part, so the child's old
     // part is removed.
     orl( {val place = find_stm(stm, oldstm)
           if (stm.prog.progmvp)
             {val part = Stmpart(theid, stm, false, path, place)
              (newstm, (part :: oldparts, newparts))}
           else // not stm.prog.progmvp
             {val part = Stmpart(theid, stm, false, path, place)
              (newstm, (part :: remove_part(path.inc_newstmpath(1), oldparts), newparts))} },
          if (stm.prog.progmvp)
            {val newstm_tmp = replace_path_stm(path, themv, newstm)
             (newstm_tmp, (oldparts, matchmv(stm, true, null_oldpath, stm.prog, theid, newparts)))}
          else // not stm.prog.progmvp
            {val id2 = find_part(path.inc_newstmpath(1), oldparts:::newparts).partid
             // Not found whole: the concrete body is abstracted to its part's metavariable, and
             // the wrapper is searched for with that body.
             val mv2 = id2.thepartid
             val stm_tmp = if (stm.vblockp) Vblock(stm.vdl, mv2) else mkwhile(stm.bxp, mv2)
             // On success, newstm gets mv2 at the child path and the abstracted wrapper becomes an
             // old part. Otherwise the whole wrapper is replaced by themv and becomes a new part.
             orl( {val place = find_stm(stm_tmp, oldstm)
                   val newstm_tmp = replace_path_stm(path.inc_newstmpath(1), mv2, newstm)
                   val part = Stmpart(theid, stm_tmp, false, path, place)
                   (newstm_tmp, (part :: oldparts, newparts))},
                  {val newstm_tmp = replace_path_stm(path, themv, newstm)
                   val part = Stmpart(theid, stm_tmp, true, path, null_oldpath)
                   (newstm_tmp, (oldparts, part :: newparts))})} )

   /**
    * Handles an If like the Vblock/While case, but per branch. A metavariable branch came from a
    * new part, and a concrete branch from an old part, whose part is removed once it is absorbed.
    */
   def one_program_part_if(stm: Prog, themv: Prog, theid: Partidentifier,
                                   oldstm: Prog, newstm: Prog, path: Newstmpath,
                                   oldparts: List[Stmpart], newparts: List[Stmpart]): (Prog, (List[Stmpart], List[Stmpart])) =
     orl( {val place = find_stm(stm, oldstm)
           // The If was found whole in oldstm. Each concrete branch's old part is removed, since
           // this part now covers it.
           if (stm.prog1.progmvp && stm.prog2.progmvp)
             {val part = Stmpart(theid, stm, false, path, place)
              (newstm, (part :: oldparts, newparts))}
           else if (stm.prog1.progmvp)
             {val part = Stmpart(theid, stm, false, path, place)
              (newstm, (part :: remove_part(path.inc_newstmpath(2), oldparts), newparts))}
           else if (stm.prog2.progmvp)
             {val part = Stmpart(theid, stm, false, path, place)
              (newstm, (part :: remove_part(path.inc_newstmpath(1), oldparts), newparts))}
           else // not stm.prog1.progmvp, not stm.prog2.progmvp
             {val part = Stmpart(theid, stm, false, path, place)
              (newstm, (part :: remove_part(path.inc_newstmpath(1), remove_part(path.inc_newstmpath(2), oldparts)), newparts))}},
          if (stm.prog1.progmvp && stm.prog2.progmvp)
            {val newstm_tmp = replace_path_stm(path, themv, newstm)
             (newstm_tmp, (oldparts, matchmv(stm, true, null_oldpath, stm.prog1, stm.prog2, theid, newparts)))}
          else if (stm.prog1.progmvp)
            {val id2 = find_part(path.inc_newstmpath(2), oldparts:::newparts).partid
             // Only the second branch is an old part: the If is searched for with that branch
             // abstracted. If it is not found, the If becomes new and merges with the first
             // branch's new part.
             val mv2 = id2.thepartid
             val stm_tmp = mkif(stm.bxp, stm.prog1, mv2)
             orl( {val place = find_stm(stm_tmp, oldstm)
                   val newstm_tmp = replace_path_stm(path.inc_newstmpath(2), mv2, newstm)
                   val part = Stmpart(theid, stm_tmp, false, path, place)
                   (newstm_tmp, (part :: oldparts, newparts))},
                  {val newstm_tmp = replace_path_stm(path, themv, newstm)
                   (newstm_tmp, (oldparts, matchmv(stm_tmp, true, null_oldpath, stm.prog1, theid, newparts)))} )}
          else if (stm.prog2.progmvp)
            {val id1 = find_part(path.inc_newstmpath(1), oldparts:::newparts).partid
             val mv1 = id1.thepartid
             val stm_tmp = mkif(stm.bxp, mv1, stm.prog2)
             orl( {val place = find_stm(stm_tmp, oldstm)
                   val newstm_tmp = replace_path_stm(path.inc_newstmpath(1), mv1, newstm)
                   val part = Stmpart(theid, stm_tmp, false, path, place)
                   (newstm_tmp, (part :: oldparts, newparts))},
                  {val newstm_tmp = replace_path_stm(path, themv, newstm)
                   (newstm_tmp, (oldparts, matchmv(stm_tmp, true, null_oldpath, stm.prog2, theid, newparts)))} )}
          else // not stm.prog1.progmvp, not stm.prog2.progmvp
            {val id1 = find_part(path.inc_newstmpath(1), oldparts:::newparts).partid
             // Neither branch is a metavariable. The first branch is abstracted first, then only
             // the second, then both, and each attempt is searched for in oldstm. The first one
             // found becomes an old part. Any branch it keeps concrete loses its separate part.
             val mv1 = id1.thepartid
             val stm_tmp = mkif(stm.bxp, mv1, stm.prog2)
             orl( {val place = find_stm(stm_tmp, oldstm)
                   val newstm_tmp = replace_path_stm(path.inc_newstmpath(1), mv1, newstm)
                   val part = Stmpart(theid, stm_tmp, false, path, place)
                   (newstm_tmp, (part :: remove_part(path.inc_newstmpath(2), oldparts), newparts))},
                  {val id2 = find_part(path.inc_newstmpath(2), oldparts:::newparts).partid
                   val mv2 = id2.thepartid
                   val stm_tmp = mkif(stm.bxp, stm.prog1, mv2)
                   orl( {val place = find_stm(stm_tmp, oldstm)
                         val newstm_tmp = replace_path_stm(path.inc_newstmpath(2), mv2, newstm)
                         val part = Stmpart(theid, stm_tmp, false, path, place)
                         (newstm_tmp, (part :: remove_part(path.inc_newstmpath(1), oldparts), newparts))},
                        {val stm_tmp = mkif(stm.bxp, mv1, mv2)
                         orl( {val place = find_stm(stm_tmp, oldstm)
                               // Both branches become their parts' metavariables in newstm, one
                               // replacement after the other on the same term.
                               var newstm_tmp = replace_path_stm(path.inc_newstmpath(1), mv1, newstm)
                               newstm_tmp = replace_path_stm(path.inc_newstmpath(2), mv2, newstm_tmp)
                               val part = Stmpart(theid, stm_tmp, false, path, place)
                               (newstm_tmp, (part :: oldparts, newparts))},
                              {val newstm_tmp = replace_path_stm(path, themv, newstm)
                               val part = Stmpart(theid, stm_tmp, true, path, null_oldpath)
                               (newstm_tmp, (oldparts, part :: newparts))} )} )} )} )

   /**
    * Handles a Comp. The first alternative applies only when prog1.concrete_progp holds; otherwise
    * fail passes control to the second alternative.
    */
   def one_program_part_comp(stm: Prog, themv: Prog, theid: Partidentifier,
                                     oldstm: Prog, newstm: Prog, path: Newstmpath,
                                     oldparts: List[Stmpart], newparts: List[Stmpart]): (Prog, (List[Stmpart], List[Stmpart])) =
     // With stm found in oldstm, a Comp whose halves are both metavariables, or only the first, is
     // still replaced by themv and merged into new parts. Only concrete-first cases become old
     // parts.
     orl( {if (stm.prog1.concrete_progp)
             {val place = find_stm(stm, oldstm)
              if (stm.prog1.progmvp && stm.prog2.progmvp)
                (replace_path_stm(path, themv, newstm), (oldparts, matchmv(stm, true, place, stm.prog1, stm.prog2, theid, newparts)))
              else if (stm.prog1.progmvp)
                {val id2 = find_part(path.inc_newstmpath(2), oldparts:::newparts).partid
                 val mv2 = id2.thepartid
                 val stm_tmp = mkcomp(stm.prog1, mv2)
                 (replace_path_stm(path, themv, newstm), (oldparts, matchmv(stm_tmp, true, null_oldpath, stm.prog1, theid, newparts)) )}
              else if (stm.prog2.progmvp)
                {val part = Stmpart(theid, stm, false, path, place)
                 (newstm, (part :: remove_part(path.inc_newstmpath(1), oldparts), newparts))}
              else // not stm.prog1.progmvp, not stm.prog2.progmvp
                {val part = Stmpart(theid, stm, false, path, place)
                 (newstm, (part :: remove_part(path.inc_newstmpath(1), remove_part(path.inc_newstmpath(2), oldparts)), newparts))} }
           else fail},
          if (stm.prog1.progmvp && stm.prog2.progmvp)
            {val newstm_tmp = replace_path_stm(path, themv, newstm)
             (newstm_tmp, (oldparts, matchmv(stm, true, null_oldpath, stm.prog1, stm.prog2, theid, newparts)))}
          else if (stm.prog1.progmvp)
            {val mv2 = find_part(path.inc_newstmpath(2), oldparts:::newparts).partid.thepartid
             // Only prog2 is concrete, so it is abstracted to its part's metavariable and the Comp
             // joins prog1's new part.
             val stm_tmp = mkcomp(stm.prog1, mv2)
             val newstm_tmp = replace_path_stm(path, themv, newstm)
             (newstm_tmp, (oldparts, matchmv(stm_tmp, true, null_oldpath, stm.prog1, theid, newparts)))}
          else if (stm.prog2.progmvp)
            {val mv1 = find_part(path.inc_newstmpath(1), oldparts:::newparts).partid.thepartid
             val stm_tmp = mkcomp(mv1, stm.prog2)
             val newstm_tmp = replace_path_stm(path, themv, newstm)
             (newstm_tmp, (oldparts, matchmv(stm_tmp, true, null_oldpath, stm.prog2, theid, newparts)))}
          else // not stm.prog1.progmvp, not stm.prog2.progmvp
            {val mv1 = find_part(path.inc_newstmpath(1), oldparts:::newparts).partid.thepartid
             // Neither half is a metavariable. First the Comp with only prog2 abstracted is tried
             // as an old part, removing prog1's part. If that is not found, a new part with both
             // halves abstracted is used instead.
             val mv2 = find_part(path.inc_newstmpath(2), oldparts:::newparts).partid.thepartid
             val stm_tmp = mkcomp(stm.prog1, mv2)
             orl( {val place = find_stm(stm_tmp, oldstm)
                   val newstm_tmp = replace_path_stm(path.inc_newstmpath(2), mv2, newstm)
                   val part = Stmpart(theid, stm_tmp, false, path, place)
                   (newstm_tmp, (part :: remove_part(path.inc_newstmpath(1), oldparts), newparts))},
                  {val stm_tmp = mkcomp(mv1, mv2)
                   val newstm_tmp = replace_path_stm(path, themv, newstm)
                   val part = Stmpart(theid, stm_tmp, true, path, null_oldpath)
                   (newstm_tmp, (oldparts, part :: newparts))} )} )

   /**
    * Dispatches on the statement currently at path in newstm, using a metavariable from newprogmv
    * as the candidate identifier.
    */
   def one_program_part(oldstm: Prog, newstm: Prog, path: Newstmpath, oldparts: List[Stmpart], newparts: List[Stmpart]):
                                 (Prog, (List[Stmpart], List[Stmpart])) =
     {val stm = Stmpath(path.thenewstmpath).stm_select(newstm)
      val themv = newprogmv("A", Nil)
      val theid = Partidentifier(themv)
      // Children-first order means replacements only ever touch this path or its already-visited
      // children. A metavariable here therefore signals an inconsistent newstm or path list.
      if (stm.progmvp)
        breakany(prettyprint.lformat("Meta-Variable In ~A For Path ~A!", newstm, path))
      else if (stm.atstmtp)
        one_program_part_atstm(stm, themv, theid, oldstm, newstm, path, oldparts, newparts)
      else if (stm.vblockp || stm.whilep)
        one_program_part_vblock_while(stm, themv, theid, oldstm, newstm, path, oldparts, newparts)
      else if (stm.ifp)
        one_program_part_if(stm, themv, theid, oldstm, newstm, path, oldparts, newparts)
      else if (stm.compp)
        one_program_part_comp(stm, themv, theid, oldstm, newstm, path, oldparts, newparts)
      else breakany(prettyprint.lformat("illegal statement ~A in one-program-part.", stm)) }

   /**
    * Folds one_program_part over paths, feeding each step's rewritten newstm and both part lists
    * into the next, and returns the final lists.
    */
   def program_parts_h(oldstm: Prog, newstm: Prog, paths: List[Newstmpath], oldparts: List[Stmpart], newparts: List[Stmpart]):
                                (List[Stmpart], List[Stmpart]) =
    if (paths.isEmpty) (oldparts, newparts)
    else  
      {val res =  one_program_part(oldstm, newstm, paths.head, oldparts, newparts)
       program_parts_h(oldstm, res._1, paths.tail, res._2._1, res._2._2)}

   /**
    * The last path is the root, so its step produces the part covering the whole new statement.
    * Old parts are listed before new parts.
    */
   def program_parts(oldstm: Prog, newstm: Prog): List[Stmpart] =
     {val paths = path_and_step(newstm)
      val res = program_parts_h(oldstm, newstm, paths, Nil, Nil)
      res._1:::res._2} 

}
