/*
 * Turns one text line from the GUI dialog into a command name plus a Readcommandarg that describes
 * its arguments. parse_dialog_line trims the line and looks it up by prefix in
 * parse_command_alist, then hands it to the matching parse_command_* function. Those functions cut
 * fields off the line with parse_id, parse_name and parse_token, or with the space and string-list
 * splitters at the end. Some of them also read or change GUI state: the last tree selection, the
 * goal context, tree comments and the system state. Theorem and simpflag lines are parsed with
 * scalaparser, and when that fails the system state is set back to Idle.
 */
package kiv.gui

import kiv.basic.Usererror
import kiv.communication.SystemState
import kiv.expr.Fl1
import kiv.parser.scalaparser
import kiv.printer.PPContext
import kiv.proof._
import kiv.spec.Theorem
import kiv.util.{morestringfuns, primitive, stringfuns}

import dialog_fct._
import morestringfuns._

import painttree._
import primitive.{append, mapcan}
import stringfuns.string_left_trim
import stringfuns.string_right_trim

import kiv.command.Intreadcommandarg
import kiv.command.Intsreadcommandarg
import kiv.command.Listofreadcommandargs
import kiv.command.Noreadcommandarg
import kiv.command.Readcommandarg
import kiv.command.Stringreadcommandarg
import kiv.command.Stringsreadcommandarg
import kiv.command.Theoremreadcommandarg
import kiv.command.Treereadcommandarg

object parsedialogline {

  def parse_dialog_line(line_from: String): (String, Readcommandarg) = {
    if (string_begins_with(line_from, "@")) {
      ???;
    }
    // Only leading spaces are removed, so a trailing space stays part of the line passed to the
    // handler.
    val line = string_left_trim(" ", line_from)
    // find returns the first key that is a prefix of the line, so the order of parse_command_alist
    // decides which handler wins. A line with no known prefix is returned whole as the command,
    // with Noreadcommandarg.
    val funopt = parse_command_alist.find(x => string_begins_with(line, x._1))
    if (funopt.isEmpty) (line, Noreadcommandarg)
    else funopt.get._2(line)
  }

  /**
   * args is ignored. The parse result is returned only when typ is "Tree" and the result is a
   * Tree, otherwise null. Because a Scala type pattern never matches null, callers that match on
   * Seq send both null and a non-Seq Tree to their warning case.
   */
  def ppl_kivparse(args: List[Any], typ: String, str: String): Any = {
    val parseresult = scalaparser.parse(str)
    if (typ == "Tree" && parseresult.isInstanceOf[Tree]) parseresult.asInstanceOf[Tree] else null
  }

  /**
   * The trailing number is the tree id. If last_selection_path gives null, only the id is passed;
   * otherwise the id and the selected position are passed. For "Tree Replay 3" the command is
   * "Tree Replay" and the id is 3.
   */
  def parse_command_tree_treepos(line: String): (String, Readcommandarg) = {
    val (com, id) = parse_id(line);
    val tpos = last_selection_path(id)
    if (tpos == null) (com, Intreadcommandarg(id))
    else (com, Intsreadcommandarg(id, tpos))
  }

  /**
   * The command name is always "Tree Switch Goal", whatever the line's prefix. A selected premise
   * number of 0 sends only the id, and any other number is sent as a one-element list.
   */
  def parse_command_tree_premno(line: String): (String, Readcommandarg) = {
    val (com, id) = parse_id(line);
    val tpos = last_selection_premno(id)
    if (tpos == 0) ("Tree Switch Goal", Intreadcommandarg(id))
    else ("Tree Switch Goal", Intsreadcommandarg(id, List(tpos)))
  }

  def parse_command_tree_id(line: String): (String, Readcommandarg) = {
    val (com, id) = parse_id(line);
    (com, Intreadcommandarg(id))
  }

  def parse_command_tree_update_comment(line: String): (String, Readcommandarg) = {
    // The fields are id, node and comment split on single spaces, so only the third
    // space-separated word becomes the comment. Fewer than three fields make the indexing throw.
    val args = string_split_spaces(string_postfix(line, "Tree Update Comment"))
    val id = string_to_int(args.head)
    val node = string_to_int(args(1))
    val path = get_path_for_node(id, node)
    val com = args(2)
    // The tree's comment is updated here as a side effect of parsing, before the command is
    // returned.
    update_tree_comment(id, node, com)
    ("Tree Update Comment", Listofreadcommandargs(List(Intsreadcommandarg(id, path), Stringreadcommandarg(com))))
  }

  def parse_command_goal_select_single(line: String): (String, Readcommandarg) = {
    // Two parse_id calls take the last two words of the line: first the index, then the modifier
    // before it.
    val (com0, index) = parse_id(line)
    val (com, mod) = parse_id(com0)
    val treepath = if (dlg_goalctxt == null)(false, List())
                    else PPContext.ctree_path(dlg_goalctxt, index)
    // Bit 1 is set when the modifier is 1, and bit 2 when the context path lookup reports true.
    // For example, modifier 1 with a true flag gives 3. With no goal context the path is empty and
    // only bit 1 can be set.
    val flags = (if (mod == 1) 1 else 0) + (if (treepath._1) 2 else 0)
    val ctxtstr = if (dlg_goalctxt == null) "NONE" else dlg_goalctxt.printCtree
    (com, Intsreadcommandarg(flags, treepath._2))
  }

  /**
   * Reads the list two fields at a time as integer pairs: ["3","7","10","12"] becomes
   * [(3,7),(10,12)]. An odd-length list throws when evenlist(1) is read on the last single
   * element.
   */
  def pair_list(evenlist: List[String]): List[(Int, Int)] = {
    if (evenlist.isEmpty) List() else
      (string_to_int(evenlist.head), string_to_int(evenlist(1))) :: pair_list(evenlist.drop(2))
  }

  def parse_command_goal_select_multiple(line_in: String): (String, Readcommandarg) = {
    // The first field is the modifier and the rest are start/end pairs, each resolved to a region
    // path in the goal context.
    val line0 = string_split_spaces(string_postfix(line_in, "Goal Select Multiple "))
    val mod = string_to_int(line0.head)
    val line = line0.tail
    val treepaths = pair_list(line).map(interval => PPContext.ctree_path_region(dlg_goalctxt, interval._1, interval._2))
    // Bit 2 is always set here, so the flags are 3 when the modifier is 1 and 2 otherwise. Only
    // the path part of each region result is sent.
    val flags = (if (mod == 1) 1 else 0) + 2
    val args = treepaths.map(treepath => Intsreadcommandarg(flags, treepath._2))
    val arg = Listofreadcommandargs(args)
    ("Goal Select Multiple", arg)
  }

  /**
   * The first token (the "Name" keyword) is dropped, the next token is the name, and what is left
   * is the command. For example, "Name thm1 Do It" gives ("Do It", "thm1"). A quoted token may
   * contain spaces.
   */
  def parse_command_name(line: String): (String, Readcommandarg) = {
    val rest = parse_token(line)._2
    val name_rest = parse_token(rest)
    val name = name_rest._1
    val com = name_rest._2
    (com, Stringreadcommandarg(name))
  }

  def parse_command_names(line: String): (String, Readcommandarg) = {
    val strs = string_postfix(line, "Names ")
    // The first string is the command and the rest are the names. An empty result is rejected with
    // a Usererror.
    val com_names = stringsstring_to_stringlist(strs);
    if (com_names == List()) throw Usererror(List("parse_command_names: Illegal arg #" + strs + "#"));
    val com = com_names.head
    val names = com_names.tail
    (com, Stringsreadcommandarg(names))
  }

  /**
   * Works like parse_command_name, but the second token must be an integer: "Int 5 Do It" gives
   * ("Do It", 5).
   */
  def parse_command_int(line: String): (String, Readcommandarg) = {
    val rest = parse_token(line)._2
    val int_rest = parse_token(rest)
    val i = string_to_int(int_rest._1)
    val com = int_rest._2
    (com, Intreadcommandarg(i))
  }

  def parse_command_select_particle(line: String): (String, Readcommandarg) = {
    val lines = stringofstrings_to_stringlist(string_postfix(line, "Select Particle "))
    val string_treepath = string_split_spaces(lines.head)
    val treepath = string_treepath.map(string_to_int)
    val string_vpath = string_split_spaces(lines(1))
    val vpath = string_vpath.map(string_to_int)
    // Both paths are sent as one list with the tree path's length in front, so the receiver can
    // split them apart again. For example, treepath [1,2] and vpath [0,3] give (2, [1,2,0,3]).
    val arg = Intsreadcommandarg(treepath.length,append(treepath, vpath))
    ("Select Particle", arg)
  }

  def parse_command_create_theorem(linein: String): (String, Readcommandarg) = {
    // The expected fields are old name, new name, sequent text, comment and a comma-separated
    // feature list, in that order. An empty field string means a new theorem with no data.
    var line = stringofstrings_to_stringlist(string_postfix(linein, "Create Theorem "))
    if (line.isEmpty) {
      val arg = Noreadcommandarg
      ("New Theorem", arg)
    } else {
      val oldname = line.head
      val name = line(1)
      line = line.drop(2)
      val seqstring = line.head
      val seq = ppl_kivparse(List(), "Tree", seqstring) match {
        case s: Seq => s
        case _ =>
          warn("You must enter a sequent (don't forget the ⊦)\n")
          null.asInstanceOf[Seq]
      }
      line = line.tail
      val com = line.head
      // Each feature is trimmed of spaces and blank entries are dropped, so " a, ,b" becomes
      // ["a","b"].
      val features = mapcan((x: String) => {
        val feature = string_right_trim(" ", string_left_trim(" ", x))
        if (feature == "") List() else List(feature)
      }, divide_string_omit(line(1), ','))
      // When the sequent does not parse, the system state goes back to Idle and a failure command
      // with no argument is returned. The features have already been computed by this point.
      if (seq == null)  {
        write_sysstate(SystemState.Idle)
        ("parse_command_create_theorem failed", Noreadcommandarg)
      } else {
        val arg = Listofreadcommandargs(List(Stringreadcommandarg(oldname), Theoremreadcommandarg(Theorem(name, seq, features, com))))
        ("New Theorem", arg)
      }
    }
  }

  def parse_command_edit_theorem(linein: String): (String, Readcommandarg) = {
    // With only an old name, that name alone is returned. Otherwise the new name follows, then a
    // flag: exactly "t" means a sequent text comes next. The comment and features come last.
    var line = stringofstrings_to_stringlist(string_postfix(linein, "Edit Theorem "))
    if (line.isEmpty) {
      val arg = Noreadcommandarg
      ("Edit Theorem", arg)
    } else {
      val oldname = line.head
      line = line.tail
      if(line.isEmpty){
        val arg = Stringreadcommandarg(oldname)
        ("Edit Theorem", arg)
      } else {
        val name = line.head
        line = line.tail
        val seqp = {
          line.head == "t"}
        line = line.tail
        val seq = if(seqp) {
          val seqstring = line.head
          ppl_kivparse(List(), "Tree", seqstring) match {
            case s: Seq => s
            case _ =>
              warn("You must enter a sequent (don't forget the ⊦)\n")
              null.asInstanceOf[Seq]
          }} else new Seq(new Fl1(List()),new Fl1(List()))
        line = if(seqp) line.tail else line
        val com = line.head
        val features = mapcan((x: String) => {
          val feature = string_right_trim(" ", string_left_trim(" ", x))
          if (feature == "") List() else List(feature)
        }, divide_string_omit(line(1), ','))
        // A failed parse is reported only when a sequent was given, using the same failure string
        // as parse_command_create_theorem. The 1/0 in the result tells the receiver whether the
        // sequent is new.
        if (seqp && seq == null)  {
          write_sysstate(SystemState.Idle)
          ("parse_command_create_theorem failed", Noreadcommandarg)
        } else {
          val arg = Listofreadcommandargs(List(Stringreadcommandarg(oldname), Intreadcommandarg(
            if(seqp) 1 else 0),Theoremreadcommandarg(Theorem(name, seq, features, com))))
          ("Edit Theorem", arg)
        }
      }
    }
  }

  def parse_command_transmit_simpflags(linein: String): (String, Readcommandarg) = {
    // The fields are the name and the formula text. This matches any Tree, not only a Seq.
    val line = stringofstrings_to_stringlist(string_postfix(linein, "transmit simpflags "))
    val name = line.head
    val seqstring = line(1)
    val seq = ppl_kivparse(List(), "Tree", seqstring) match {
      case t: Tree => t
      case _ =>
        warn("You must enter a sequent (don't forget the ⊦)\n")
        null.asInstanceOf[Tree]
    }
    // On a parse failure the command name stays the same and only the name is sent, after the
    // state is reset to Idle.
    val arg = if (seq == null) {
      write_sysstate(SystemState.Idle)
      Stringreadcommandarg(name)
    } else Listofreadcommandargs(List(Stringreadcommandarg(name), Treereadcommandarg(seq)))
    ("transmit simpflags", arg)
  }



  /**
   * Each pair maps the keyword used in a "Unit" line to the command name that is returned. Lookup
   * takes the first matching keyword.
   */
  val all_unit_commands = List(
    ("create", "create"),
    ("install", "install unit"),
    ("reload", "reload unit"),
    ("edit", "edit unit"),
    ("copy", "Project Copy Spec"),
    ("reloadonlythis", "reload this unit"),
    ("enterprovedstate", "enter proved state unit"),
    ("leaveprovedstate", "leave proved state unit"),
    ("enterlockedstate", "enter locked state unit"),
    ("leavelockedstate", "leave proved state unit"),
    ("workon", "work on unit"),
    ("uninstall", "uninstall unit"),
    ("delete", "delete unit"),
    ("rename", "rename unit"),
    ("view", "view unit"),
    ("viewsignature", "view signature unit"),
    ("enrich", "enrich this spec"),
    ("createhtml", "create html unit"),
    ("createhtmlincludingproofs", "create html unit (including proofs)"),
    ("deleteedges", "delete edges unit"),
    ("print", "print unit"),
    ("insertspeclemma", "insert speclemma unit"),
    ("addtheorem", "add theorem unit"),
    ("view", "view unit"),
    ("viewsig", "view signature unit"))

  /**
   * Prints the keyword between # marks, then returns the command name of the first entry with
   * exactly this keyword, or None.
   */
  def find_unit_command(str: String) = {
    println("#" + str + "#")
    val res = all_unit_commands.find(pa => pa._1 == str)
    if (res.isEmpty) None  else Some(res.get._2)
  }

  def parse_unit_action(linein: String) : (String,Readcommandarg) = {
    // The line must have exactly three space-separated fields, "Unit <keyword> <argument>". The
    // "create" keyword accepts only spec or module as the argument. Every other known keyword
    // passes the argument on as a string.
    val args = divide_string_omit (linein,' ')
    if (args.length == 3 && args.head == "Unit") {
      val cmd = find_unit_command(args(1))
      if (cmd.isEmpty) return ("Failure in parse_unit for "  + linein,Noreadcommandarg)
      if (cmd.get == "create") {
        if (args(2) == "spec") ("create spec", Noreadcommandarg)
        else if (args(2) == "module") ("create module", Noreadcommandarg)
        else ("Failure in parse_unit for "  + linein,Noreadcommandarg)
      } else (cmd.get, Stringreadcommandarg(args(2)))
    } else ("Failure in parse_unit for "  + linein,Noreadcommandarg)
  }

  def parse_action_command_id_type(linein: String): (String, Readcommandarg) = {
    println("adjust-action-command-id-type line: ~A~%" + linein);
    // The last word is the type and the number before it is the id. The first token (the "action"
    // word) is then dropped, so "action FT Add Gate 4 T" gives command "FT Add Gate", id 4 and
    // type "T".
    val (line,typ) = parse_name(linein)
    val (com_id_s,id) = parse_id(line)
    val tpos = last_selection_path(id)
    val act_com = parse_token(com_id_s)
    val com = act_com._2
    // Without a selected tree position the line is reported as a failure, not sent with the id
    // alone.
    if (tpos == null) ("Failure in parse_action_command_id_type",Noreadcommandarg)
    else (com,Listofreadcommandargs(List(Intsreadcommandarg(id, tpos),Stringreadcommandarg(typ))))
  }

  def parse_action_command_id(linein: String): (String, Readcommandarg) = {
    println("adjust-action-command-id line: ~A~%" + linein);
    // Same as parse_action_command_id_type, but without a trailing type word.
    val (line,id) = parse_id(linein)
    val tpos = last_selection_path(id)
    val act_com = parse_token(line)
    val com = act_com._2
    if (tpos == null) ("Failure in parse_action_command_id",Noreadcommandarg)
    else (com,Intsreadcommandarg(id, tpos))
  }

  /**
   * Order matters because lookup takes the first matching prefix. "Names " must come before
   * "Name", since "Name" is also a prefix of every "Names " line.
   */
  val parse_command_alist: List[(String, String => (String, Readcommandarg))] = List(("Tree Treepos", parse_command_tree_treepos),
    ("Tree Prune Tree", parse_command_tree_treepos),
    ("Tree Make Lemma", parse_command_tree_treepos),
    ("Tree Replay", parse_command_tree_treepos),
    ("Tree Insert as Proof Lemma", parse_command_tree_treepos),
    ("Tree Apply VD Induction", parse_command_tree_treepos),
    ("Tree Show Analogies", parse_command_tree_treepos),
    ("Tree Continue", parse_command_tree_id),
    ("Tree Mark Simprules", parse_command_tree_id),
    ("Tree Quit", parse_command_tree_id),
    ("Tree Keep", parse_command_tree_id),
    ("Tree Unkeep", parse_command_tree_id),
    ("Tree Update Comment", parse_command_tree_update_comment),
    ("Tree Export", parse_command_tree_id),
    ("Tree (FT) Save", parse_command_tree_id),
    ("Tree Properties", parse_command_tree_id),
    ("Tree Minimal Cut Sets", parse_command_tree_id),
    ("Tree FMEA VCs", parse_command_tree_id),
    ("Tree Switch Goal", parse_command_tree_premno),
    ("Goal Select Single", parse_command_goal_select_single),
    ("Goal Select Multiple", parse_command_goal_select_multiple),
    ("Names ", parse_command_names),
    ("Name", parse_command_name),
    ("Int", parse_command_int),
    ("Select Particle", parse_command_select_particle),
    ("Edit Theorem", parse_command_edit_theorem),
    ("Create Theorem", parse_command_create_theorem),
    ("transmit simpflags", parse_command_transmit_simpflags),
    // FT PLUGIN
    ("action FT Change Gate Type", parse_action_command_id_type),
    ("action FT Change Event Type", parse_action_command_id_type),
    ("action FT Add Gate", parse_action_command_id_type),
    ("action FT Add Event", parse_action_command_id),
    ("action FT Remove", parse_action_command_id),
    ("action FT Properties", parse_action_command_id),
    ("action FT Generate VC", parse_action_command_id),
    ("Unit", parse_unit_action)
  )

  /**
   * Splits at the last space: "Tree Quit 7" gives ("Tree Quit", 7). A line with no space makes
   * substring(0, -1) throw.
   */
  def parse_id(s: String): Pair[String, Int] = {
    val pos = s.lastIndexOf(' ')
    val com = s.substring(0, pos)
    val id = string_to_int(s.substring(pos + 1))
    (com, id)
  }

  /**
   * Takes the last two words as row and column: "cmd x 4 7" gives ("cmd x", 4, 7).
   */
  def parse_pos(s: String): Triple[String, Int, Int] = {
    val pos2 = s.lastIndexOf(' ')
    val s1 = s.substring(0, pos2)
    val pos1 = s1.lastIndexOf(' ')
    val com = s.substring(0, pos1)
    val row = string_to_int(s.substring(1 + pos1, pos2))
    val col = string_to_int(s.substring(1 + pos2))
    Triple(com, row, col)
  }

  /**
   * Splits off the last word. A string without a space is returned whole, with an empty name.
   */
  def parse_name(s: String): Pair[String, String] = {
    val pos = s.lastIndexOf(' ')
    if (pos == -1) (s, "")
    else {
      val com = s.substring(0, pos)
      val name = s.substring(pos + 1)
      (com, name)
    }
  }

  def parse_token(s: String): Pair[String, String] = {
    // A quoted token runs to the next quote, and rest starts two characters after that quote to
    // skip the quote and one space. An unquoted token ends at the first space. An empty string, or
    // a token with no following space, throws.
    if (s(0) == '\"') {
      val pos = s.indexOf('\"', 1)
      val token = s.substring(1, pos)
      val rest = s.substring(pos + 2);
      (token, rest)
    } else {
      val pos = s.indexOf(' ')
      val token = s.substring(0, pos)
      val rest = s.substring(pos + 1);
      (token, rest)
    }
  }

  def stringofstrings_to_stringlist(s: String): List[String] = {
    println("stringofstrings_to_stringlist with #" + s + "#")
    // An empty string gives an empty list. Any other string that yields no strings raises a
    // Usererror, and the input and result are printed for tracing.
    if (s == "") List() else {
    val res = stringsstring_to_stringlist(s)
    if (res == List()) throw Usererror(List("stringofstrings_to_stringlist: Illegal arg #" + s + "#"));
    println("stringofstrings_to_stringlist returns #" + res + "#")
    res
  }
  }
  /**
   * Splits on single spaces; most handlers use it to cut their lines into fields.
   */
  def string_split_spaces(s: String): List[String] = {
    divide_string_omit(s, ' ')
  }

}
