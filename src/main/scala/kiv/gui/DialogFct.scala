/*
 * Carries every exchange between the prover and the GUI: each method wraps its arguments in an
 * event and sends it through DialogFactory.getInstance.jkiv_send_scala, and the blocking ones then
 * wait on jkiv_wait_for_command for a reply of the expected command type. Methods that ask the
 * user something send SystemState Input before the wait and Busy after it, and turn a cancelled
 * reply (a None item or a canceled flag) into basicfuns.fail. Mutable fields hold shared state:
 * the last window, project, spec and lemma sent, so that window resends only on change; the
 * status-line batching mode with its held line and counter; and the context tree of the last goal.
 * Tree-window work is passed to PaintTree, and a few helpers check the thread's interrupt flag and
 * the stack depth.
 */
package kiv.gui

import kiv.communication._
import kiv.communication.SystemState.{Busy, Input}
import kiv.expr.{Expr, Xov}
import kiv.rule.Fmapos
import kiv.signature.{Currentsig, globalsig}
import kiv.lemmabase.{Lemmabase, Lemmainfo0, Speclemmabase}
import kiv.parser.Parse
import kiv.fileio.{Directory, globalfiledirnames}
import kiv.graph.{GraphUpdate => DevGraphUpdate}
import kiv.project.{Devgraph, Devunit, Unitcreated, Unitname}
import kiv.proof.{Comment, Goalinfo, Ntree, Tree}
import kiv.util._
import kiv.basic.{Parsererror, Stoperror, Typeerror}
import kiv.util.ScalaExtensions._
import kiv.kivstate.Devinfo
import kiv.printer.Prettyprint
import kiv.kivstate.Options
import kiv.proof.Seq
import DialogFactory.getInstance
import java.nio.file.Path

import scala.reflect.ClassTag
import kiv.kivstate.Booloption

/**
 * Some functions that are used at many locations in KIV and
 * interface to Jkiv*/

object DialogFct {



  /**
   * Gives the same singleton as DialogFactory.getInstance, which the rest of this object uses
   * directly.
   */
  def theJkivDialog = DialogFactory.getInstance

  /**
   * Gates printdbg; when false nothing is printed to standard output.
   */
  var debug = false
  def printdbg(s: String) =
  {
    if(debug)
      println(s)
  }

  def showDevgraph(projectName: String) = {
    // The status file path is the working directory's truename joined with the devgraph status
    // file name; spec and lemma are left at their "" defaults.
    val stat_file = Directory.concdir(new Directory(kiv.fileio.file.pwd()).truename,globalfiledirnames.devgraph_status_file_name)
    window("WindowProject",projectName,stat_file)
  }

  /**
   * statusfile is not part of the change test, so a call that differs only in statusfile sends
   * nothing. Example: window("WindowProject","p",f) twice sends one event; a following
   * window("WindowSubproof","p",f) sends again because w differs.
   */
  def window(w: String, projectname: String, statusfile: String, specname: String = "",lemmaname: String = "") = {
    printdbg("opening window " + w)
    // Resends only when the window, project, spec or lemma differs from the last one sent. dialog_window
    // starts as null, so the first call always sends. Window names not listed below throw a
    // MatchError before any state changes.
    if(w != dialog_window || projectname != dialog_projectname || specname != dialog_specname || lemmaname != dialog_lemmaname){
      // Project, Specification and Module look up the graph listenable registered under the
      // project name; ModuleStrategy sends empty spec and lemma names, although the fields below
      // still store the ones passed.
      val ev =
        w match {
          case "WindowKIV" => WindowKIVEvent
          case "WindowProject" => WindowProjectEvent(projectname,DevGraphUpdate.getGraphListenableByName(projectname),statusfile)
          case "WindowSpecification" => WindowUnitEvent(projectname,DevGraphUpdate.getGraphListenableByName(projectname))
          case "WindowModule" => WindowUnitEvent(projectname,DevGraphUpdate.getGraphListenableByName(projectname))
          case "WindowSpecificationStrategy" => WindowStrategyEvent(projectname,specname,lemmaname)
          case "WindowModuleStrategy" => WindowStrategyEvent(projectname,"","")
          case "WindowSubproof" => WindowSubproofEvent(projectname)
        }
      getInstance.jkiv_send_scala(ev)
      // The fields change only after the send returns, so if the match or the send throws, the old
      // values stay and the next call sends again.
      dialog_window = w
      dialog_projectname = projectname
      dialog_specname = specname
      dialog_lemmaname = lemmaname
    }
  }

  //Global variables
  var dialog_window: String = null
  /**
   * Starts null like dialog_window; any first call to window differs and sends.
   */
  var dialog_projectname: String = null
  var dialog_specname: String = ""
  var dialog_lemmaname: String = ""

  /**
   * Gives "" until window has sent its first event.
   */
  def currentwindow() : String = if(dialog_window != null) dialog_window else ""

  /**
   * Blocks until the GUI answers with ErrorOkCommand; Busy is restored only after that answer.
   */
  def warn(str: String) =
  { printdbg("warn #" + str + "#")
    write_sysstate(Input)
    getInstance.jkiv_send_scala(WriteErrorEvent(str))
    var done = false
    do{
      try{
        // An InterruptedException here is swallowed and the wait starts again, so an interrupt
        // cannot end the warning.
        getInstance.jkiv_wait_for_command[ErrorOkCommand]()
        write_sysstate(Busy)
        done = true
      }catch{
        case _:InterruptedException =>
      }
    }while(!done)
  }

  def write_status(str: String) =
    dialog_collect_messages match {
      // While collecting, only every n-th status line goes out; defer sends the last one.
      case Some(n) =>
        // Only the latest line is held. Example with n = 3: lines one and two are stored in turn,
        // the third reaches the count, and defer sends only the third and resets the counter, so
        // lines one and two never reach the GUI.
        collected_status = Some(str)
        collected_count += 1
        if (collected_count >= n) defer(())
      case None =>
        getInstance.jkiv_send_scala(WriteStatusEvent(str))
    }

  /**
   * None sends every status line at once; Some(n) batches them as write_status shows.
   */
  var dialog_collect_messages: Option[Int] = None
  private var collected_status: Option[String] = None
  private var collected_count = 0

  def set_dialog_collect_messages(n: Option[Int]): Unit = {
    // Flushes the line held under the old mode first, so it is not lost and does not count toward
    // the new n.
    defer(())
    dialog_collect_messages = n
  }

  /**
   * Sends the status line held back while collecting, then returns x.
   */
  def defer[T](x: T): T = {
    // Sends only when a line is held; the counter is reset either way.
    collected_status.foreach(s => getInstance.jkiv_send_scala(WriteStatusEvent(s)))
    collected_status = None
    collected_count = 0
    x
  }

  /** The directory the GUI offers first when saving. */
  var save_default_directory: String = ""

  def set_save_default_directory(dir: String): Unit =
    save_default_directory = dir

  def input_ok(): Unit =
    getInstance.jkiv_send_scala(InputOkEvent)

  def dialog_send_curspec(spectext: String): Unit =
    getInstance.jkiv_send_scala(CurrentSpecTextEvent(spectext))

  def write_new_recent_lemma(lemname: String, specname: String, instname: String): Unit =
    getInstance.jkiv_send_scala(NewRecentLemmaEvent(lemname, specname, instname))

  /**
   * Sends plain text with no context tree; write_goal_sequent is the variant that also sets
   * dlg_goalctxt.
   */
  def write_goal(s: String) = write_goal_string(s)

  def dialog_theorem_popup(provedstate: Boolean, simpp: Boolean, forwardp: Boolean, cutp: Boolean, elimp: Boolean): Unit =
    getInstance.jkiv_send_scala(ShowOldTheoremPopupEvent(provedstate, simpp, forwardp, cutp, elimp))

  def update_devinfo(state : Devinfo) =
    getInstance.jkiv_send_scala(UpdateDevinfoEvent(state))

  /**
   * Input and Busy bracket every blocking dialog in this object.
   */
  def write_sysstate(state: SystemState) =
  {
    getInstance.jkiv_send_scala(SystemStateEvent(state))
  }

  /**
   * Differs from confirm_or_cancel only in the false flag passed to ReadConfirmEvent; both answer
   * Cancel with basicfuns.fail.
   */
  def confirm(str: String) : Boolean =
  { write_sysstate(Input)
    getInstance.jkiv_send_scala(ReadConfirmEvent(str,false))
    val res = getInstance.jkiv_wait_for_command[ConfirmCommand]()
    write_sysstate(Busy)
    res match {
      case _: ConfirmYesCommand => true
      case _: ConfirmNoCommand => false
      // Cancel does not map to a Boolean; it aborts the caller through basicfuns.fail.
      case _: ConfirmCancelCommand => basicfuns.fail
    }
  }

  /**
   * Like confirm, but passes true in ReadConfirmEvent.
   */
  def confirm_or_cancel(str: String): Boolean =
  {
    write_sysstate(Input)
    getInstance.jkiv_send_scala(ReadConfirmEvent(str, true))
    val res = getInstance.jkiv_wait_for_command[ConfirmCommand]()
    write_sysstate(Busy)
    res match {
      case _:ConfirmYesCommand => true
      case _:ConfirmNoCommand => false
      case _:ConfirmCancelCommand =>  basicfuns.fail
    }
  }

  /**
   * Sends without waiting and without touching the system state.
   */
  def display(title: String, msg: String) =
  {
    getInstance.jkiv_send_scala(WriteDisplayEvent(title,msg));
  }

  /**
   * Any command that is not a ToplevelCommand is rejected with a Cancelerror naming it.
   */
  def read_toplevelcommand(): ToplevelCommand =
  {
    val command = getInstance.jkiv_read_command()
    command match{
      case c : ToplevelCommand => c
      case _ =>
        throw Cancelerror(List("Command " + command + " is not a toplevel command."))}
  }

  /** The next command the GUI sends, of any kind. */
  def read_command(): Command = getInstance.jkiv_read_command()

  /**
   * Same check as read_toplevelcommand, but for CosiCommand.
   */
  def read_cosicommand(): CosiCommand =
  {
    val command = getInstance.jkiv_read_command()
    command match{
      case c : CosiCommand => c
      case _ =>
        throw Cancelerror(List("Command " + command + " is not a cosi command."))}
  }

  
  /**
   * Returns the first component of the chosen item. A None reply, meaning the dialog was
   * cancelled, aborts through basicfuns.fail.
   */
  def select_elem[T: ClassTag](title: String, lbl: String, argli: List[(String, T)], validator: InputValidator[T],
                               oneline: Boolean): T =
  {
    // Busy is sent before the reply is examined, so a cancelled dialog still leaves the state Busy
    // before basicfuns.fail is reached.
    write_sysstate(Input)
    val res : OwnchoiceDialogCommand[T] = {
      getInstance.jkiv_send_scala(ChoiceDialogEvent(argli, lbl, title, validator,
        List("OK"),oneline))
      getInstance.jkiv_wait_for_command[OwnchoiceDialogCommand[T]]()
    }
    write_sysstate(Busy)
    res.item match {
      case None => basicfuns.fail
      case Some(t) => t._1
    }
  }

  /**
   * String choices need no parsing, so NullValidator is passed.
   */
  def select_elem(title: String, lbl: String, argli: List[(String, String)], oneline: Boolean) : String =
    select_elem[String](title,lbl,argli, NullValidator,oneline)

  def select_elem_parse[T: ClassTag](title: String, lbl: String, argli: List[(String,T)], fvars: List[Xov], csig: Currentsig): T =
  {
    // Typed text is checked by a GenericParserValidator built from the free variables and the
    // current signature; no default text is offered.
    select_elem(title,lbl,argli,new GenericParserValidator[T](fvars, csig),false)
  }

  /** One of the items of argli; typed text must be the label of one of them. */
  def select_elem_parse[T: ClassTag](oneline: Boolean, lbl: String, argli: List[(String,T)]): T =
    select_elem("Select", lbl, argli, new InputValidator[T] {
      // Input is trimmed and the first entry with an equal label wins. Example: labels "a","b" and
      // input " b " give b's value; "c" throws a Parsererror.
      def validate(input: String): (T, String) = argli.find(_._1 == input.trim) match {
        case Some((_, x)) => (x, "")
        case None => throw new Parsererror(List("Choose one of the entries offered."))
      }
    }, oneline)

  /**
   * An empty choice list makes the dialog take free text; defaultInput goes out with the event and
   * only the first component of the reply is returned.
   */
  def read_input(title: String, lbl: String, oneline: Boolean, defaultInput: Option[String]): String =
  {
    write_sysstate(Input)
    val res = {
      getInstance.jkiv_send_scala(ChoiceDialogEvent(List(),lbl, title, NullValidator, List("OK"),oneline,
        defaultInput))
      getInstance.jkiv_wait_for_command[OwnchoiceDialogCommand[String]]()
    }
    write_sysstate(Busy)
    res.item match {
      case None => basicfuns.fail
      case Some(string) => string._1
    }
  }
  /**
   * Same as read_input, but typed text passes through the given StringInputValidator.
   */
  def read_input_validate(title: String, lbl: String, oneline: Boolean, validator: StringInputValidator,
                          defaultInput: Option[String]): String =
  {
    write_sysstate(Input)
    val res = {
      getInstance.jkiv_send_scala(ChoiceDialogEvent(List(),lbl, title, validator, List("OK"),oneline,
        defaultInput))
      getInstance.jkiv_wait_for_command[OwnchoiceDialogCommand[String]]()
    }
    write_sysstate(Busy)
    res.item match {
      case None => basicfuns.fail
      case Some(t) => t._1
    }
  }

  /**
   * Generic form of read_input_validate, with no default text; the validator's result type is the
   * result type.
   */
  def read_input_validate[T: ClassTag](title: String, lbl: String, oneline: Boolean, validator: InputValidator[T]) : T =
  {
    write_sysstate(Input)
    val res = {
      getInstance.jkiv_send_scala(ChoiceDialogEvent(List(),lbl, title, validator, List("OK"),oneline))
      getInstance.jkiv_wait_for_command[OwnchoiceDialogCommand[T]]()
    }
    write_sysstate(Busy)
    res.item match {
      case None => basicfuns.fail
      case Some(t) => t._1
    }
  }



  def read_input_opt(lbl: String, oneline: Boolean) : (String,Boolean) =
  {
    write_sysstate(Input)
    val res = {
      // Two buttons are offered and the title is empty; the second component of the reply carries
      // the label of the button pressed.
      getInstance.jkiv_send_scala(ChoiceDialogEvent(List(),lbl, "", NullValidator, List("OK (Keep)","OK (Discard)"),oneline))
      getInstance.jkiv_wait_for_command[OwnchoiceDialogCommand[String]]()
    }
    write_sysstate(Busy)
    res.item match {
      case None => basicfuns.fail
      case Some((string,second)) =>
        // The Boolean means discard: "OK (Keep)" gives false, "OK (Discard)" gives true, and any
        // other label throws a Typeerror.
        if (second == "OK (Keep)")
          (string,false)
        else if(second == "OK (Discard)")
          (string,true)
        else throw Typeerror("Illegal case in read_input_opt")
    }
  }

  def dialog_select_heuristics(lbl: String, heuristics: List[String], selected: List[String]): List[String] =
  {
    // Drops preselected names not among the offered heuristics. Example: heuristics [a, b],
    // selected [b, x] give [b].
    val corrected_selected = selected.filter(heuristics.contains)
    write_sysstate(Input)
    val res = {
      getInstance.jkiv_send_scala(WriteHeuristicEvent(lbl, heuristics, corrected_selected))
      getInstance.jkiv_wait_for_command[WriteHeuristicResult]()
    }
    write_sysstate(Busy)
    // A cancelled dialog fails; otherwise the names chosen in the GUI are returned as they come.
    if (res.canceled)
      basicfuns.fail;
    res.names
  }

  /**
   * Offers the nodes over the given graph and returns the names of the nodes chosen; cancel fails.
   */
  def select_node_set(nodes : List[String], projectDevgraph: GraphListenable) : List[String] =
  {
    printdbg("select_set called.")
    write_sysstate(Input)
    val res = {
      getInstance.jkiv_send_scala(NodechoicelistEvent(nodes,projectDevgraph))
      getInstance.jkiv_wait_for_command[NodechoiceResult]()
    }
    write_sysstate(Busy)
    printdbg("select_set: returning #" + res + "#")
    if(res.canceled)
      basicfuns.fail
    res.selectedNodes.map(_.name)
  }

  /**
   * The graph node choice dialog over the graph pushed under the "choiceGraph" key (see
   * GraphNodeChoiceDialog): offers the names of items and returns the numbers paired with the
   * chosen ones.
   */
  def select_node_set(title: String, items: List[(String, Int)]): List[Int] = {
    printdbg("select_node_set: " + title)
    val names = select_node_set(items.map(_._1), DevGraphUpdate.getGraphListenableByName("choiceGraph"))
    // Maps each chosen name back to every number with that label, in the order of the chosen
    // names. Example: items [("a",1),("b",2),("a",3)] and choice ["a"] give [1, 3].
    names.flatMap(n => items.filter(_._1 == n).map(_._2))
  }

  def select_set[T: ClassTag](lbl: String, title: String, argli: List[(String, T)], initiallySelected : List[Int] = Nil): List[T] =
  {
    write_sysstate(Input)
    val res : MoreChoicesDialogCommand = {
      // Only the labels are sent; initiallySelected are indices into argli.
      getInstance.jkiv_send_scala(MoreChoicesEvent(argli.map(_._1), lbl, title, List("OK"), initiallySelected))
      getInstance.jkiv_wait_for_command[MoreChoicesDialogCommand]()
    }
    write_sysstate(Busy)
    res.items match {
      case None => basicfuns.fail
      case Some((selected,_)) => {
        val indices = selected.map(_._2)
        // The reply's second components are indices into argli; the result follows argli's order,
        // not the reply's, and indices matching no entry are ignored. Example: argli
        // [(x,10),(y,20),(z,30)] with indices [2,0] gives [10,30].
        for (((_, t), index) <- argli.zipWithIndex; if indices contains index) yield t
      }
    }
  }

  def write_command(strli : List[String]) =
    // Outside the three strategy windows the command is silently not sent.
    if(is_a_strategy_window(dialog_window))
      getInstance.jkiv_send_scala(WriteCommandEvent(strli))

  def xpp_without_abbrevs(x: Any) = {
    // Sent with edit dialogs as the printer that turns a value back into text.
    Prettyprint.xpp(x)
  }

  def edit_seq(title: String, message: String, toBeEdited: Seq, csig: Currentsig): Seq =
  {
    // Sent with the event so the GUI can parse edited text against the sequent's own variables and
    // the given signature; any parse result other than a sequent is refused with a Parsererror.
    def parseSeq (str: String) = Parse.parse_any (str, toBeEdited.vars, csig) match {
      case s: Seq => s
      case _ => throw Parsererror (List("Parsed result is not a sequent"))
    }
    write_sysstate(Input)
    val res = {
      getInstance.jkiv_send_scala(EditSequentWindowEvent(title,message,toBeEdited,
        parseSeq,xpp_without_abbrevs))
      getInstance.jkiv_wait_for_command[EditSequentWindowResult[Seq]]()
    }
    write_sysstate(Busy)
    res.sequent match{
      case None => basicfuns.fail
      case Some(seq) => seq
    }
  }

  def edit_fma(title: String, message: String, toBeEdited: Expr, csig: Currentsig): Expr =
  {
    def parseExpr(str: String) = Parse.parse_any (str, toBeEdited.allvars, csig) match {
      // The type is compared by reference with the global bool type, so only formulas of that
      // exact type object are accepted.
      case fma: Expr if fma.typ eq globalsig.bool_type => fma
      case _ => throw Parsererror (List("Parsed result is not a formula"))
    }
    // The edited value must already be a formula before any event is sent.
    assert(toBeEdited.typ eq globalsig.bool_type)
    write_sysstate(Input)
    val res = {
      getInstance.jkiv_send_scala(EditSequentWindowEvent(title,message,toBeEdited,
        parseExpr,xpp_without_abbrevs))
      getInstance.jkiv_wait_for_command[EditSequentWindowResult[Expr]]()
    }
    write_sysstate(Busy)
    res.sequent match{
      case None => basicfuns.fail
      case Some(fma) => fma
    }
  }

  /**
   * Closing, hiding and opening go through PaintTree; tree_close, tree_hide and tree_open send the
   * raw events instead.
   */
  def close_treewin(id : Int) =
    PaintTree.close_tree(id);

  def hide_treewin(id: Int) =
    PaintTree.hide_tree(id)

  def tree_hide(id: Int) =
    getInstance.jkiv_send_scala(TreeHideEvent(id))

  def open_treewin(id: Int) =
    PaintTree.open_tree(id)

  def tree_open(id: Int) =
    getInstance.jkiv_send_scala(TreeOpenEvent(id))

  def close_all_treewins() =
  {
    var id = PaintTree.get_some_treeinfoid
    // PaintTree.get_some_treeinfoid gives -1 when no tree is left; the loop ends only if each
    // close_treewin removes the id it was given.
    while(id != -1){
      close_treewin(id)
      id = PaintTree.get_some_treeinfoid
    }
  }

  def draw_text_right_to_node(id: Int, int_list: List[Int], str: String) =
    PaintTree.ppl_draw_text_right_to_node(id, int_list, str)

  def paint_ntree[T](ntr: Ntree[T], title : String) : Int = PaintTree.paint_ntree(ntr, title)

  def get_tree_coordinates(id: Int): ((Int, Int), List[(Int, Int, Int, List[Int])]) = PaintTree.get_tree_coordinates(id)

  def send_tree(treedata: TreeData) = getInstance.jkiv_send_scala(ProofTreeEvent(treedata))

  def display_popup_menu(strlist: List[String], path: List[Int]): String =
  {
    // An empty menu fails before any event or state change.
    if(strlist.isEmpty)
      basicfuns.fail
    write_sysstate(Input)
    val res = {
      getInstance.jkiv_send_scala(GoalPopupMenuEvent(strlist))
      getInstance.jkiv_wait_for_command[GoalPopupResult]()
    }
    write_sysstate(Busy)
    res.index match{
      case None => basicfuns.fail
      // The reply's index selects the entry of strlist shown at that position.
      case Some(index) => strlist(index)
    }
  }

  def focus_proof_tree(id: Int, prem_no: Int) =
  {
    // A null result from PaintTree means no focus event is sent.
    val x_and_y : (Int,Int) = PaintTree.focus_proof_tree(id, prem_no);
    if (x_and_y != null)
      getInstance.jkiv_send_scala(FocusTreeEvent(id,x_and_y._1,x_and_y._2))
  }

  def checkInterrupted() : Unit =
    // Thread.interrupted clears the flag as it reads it, so each interrupt raises Stoperror once.
    if(Thread.interrupted()){
      throw Stoperror
  }

  def resetInterruptFlag() : Unit =
    // Clears the flag and discards whether it was set.
    Thread.interrupted()

  /**
   * Frame count above which overflowp and slowoverflowp report true.
   */
  val max_allowed_stack_depth = 2000

  //Throws NoSuchMethodException (?), IllegalAccessException, InvocationTargetException
  def overflowp : Boolean =
  {
    // The depth is read through reflection on a declared method of Throwable, made accessible
    // first, instead of building the whole stack array as slowoverflowp does.
    val somethrowable = new Throwable()
    val m = somethrowable.getClass.getDeclaredMethod("getStackTraceDepth")
    m.setAccessible(true)
    val depth = m.invoke(somethrowable).asInstanceOf[Int]
    depth > max_allowed_stack_depth
  }

  def slowoverflowp : Boolean =
  {
    val thr = Thread.currentThread()
    // Materialises the full stack trace of the current thread just to count its frames.
    val depth = thr.getStackTrace().length
    depth > max_allowed_stack_depth
  }

  def check_stop_overflow(topsym : Any) : Unit =
  {
    // Only the interrupt check is done here; topsym is not consulted.
    checkInterrupted()
  }

  def is_a_strategy_window(win : String) : Boolean =
    // Any other name, including the null that dialog_window starts with, gives false.
    win match{
      case "WindowModuleStrategy" => true
      case "WindowSpecificationStrategy" => true
      case "WindowSubproof" => true
      case _ => false
    }

  def tree_close(id: Int) =
    getInstance.jkiv_send_scala(TreeCloseEvent(id))

  def rename_tree_window(id: Int, newtitle: String) =
    DialogFactory.getInstance.jkiv_send_scala(RenameTreeEvent(id,newtitle))

  /**
   * Same dialog as confirm_or_cancel, Cancel included.
   */
  def read_confirm(message: String) : Boolean =
    confirm_or_cancel(message)

  def c_draw_string(id: Int,x: Int,y: Int, s: String) : Unit =
  {
    // Always uses the "CTText" tag for the drawn text.
    getInstance.jkiv_send_scala(DrawStringEvent(id, x, y, "CTText", s))
  }

  def display_thmbase(uname: Unitname, linfos : List[Lemmainfo0]) =
    getInstance.jkiv_send_scala(UpdateTheorembaseEvent(uname,linfos))

  /** the window that edits the theorem (name, sequent, comment), the one for a new theorem, and
   * the close of the window of a theorem the prover took */
  def edit_theorem(linfo: Lemmainfo0, provedstatep: Boolean) = getInstance.jkiv_send_scala(EditTheoremEvent(linfo, provedstatep))
  def new_theorem() = getInstance.jkiv_send_scala(NewTheoremEvent())
  def theorem_accepted(name: String) = getInstance.jkiv_send_scala(TheoremAcceptedEvent(name))
  /**
   * Sends seven flags computed from the sequent's good_as_* tests, in this fixed order.
   */
  def editthm_enable_flags(name: String, seq: kiv.proof.Seq) = getInstance.jkiv_send_scala(EditthmEnableFlagsEvent(name,
    List(seq.good_as_simplifier_rule, seq.good_as_simplifier_rule, seq.good_as_forward_rule, seq.good_as_forward_rule,
         seq.good_as_cut_rule, seq.good_as_cut_rule, seq.good_as_elim_rule)))

  def pptree(tree: Tree, id : Int, title: String, currentp : Boolean, curpremno: Int,
             goalinfos: List[Goalinfo], options : Options) : Int =
      // Returns whatever id PaintTree returns for the painted tree.
      PaintTree.pptree(tree,id,title,currentp,curpremno,goalinfos,options)

  def updatetree(tree: Tree, id: Int, title: String, currentp: Boolean, curpremno : Int,
                 goalinfos: List[Goalinfo], options: Options) : Int =
  {
    PaintTree.updatetree(tree,id,title,currentp,curpremno,goalinfos,options)
  }

  def ppntree[T](ntree: Ntree[T],id: Int,title: String,goalinfos: List[Goalinfo], abbrev: Boolean, curpremno : Int) : Int =
    // ppntree and updatentree always pass false in PaintTree's sixth position.
    PaintTree.ppntree(ntree,id,title,goalinfos,abbrev,false,curpremno)

  def updatentree(ntree: Ntree[Comment], id: Int, title: String, goalinfos: List[Goalinfo],
      abbrev: Boolean, curpremno: Int) : Int =
    PaintTree.updatentree(ntree,id,title,goalinfos,abbrev,false,curpremno)

  /** The context tree of the goal shown last; it maps a click in the goal's text to a formula path. */
  var dlg_goalctxt: ContextNode = null

  def write_goal_sequent(seq: Seq, fmaposses: List[Fmapos], abbreviate_rgi_labsubst : Boolean) = {
    // The goal is printed with its context tree starting at 0, and the context is stored before
    // sending so later clicks resolve against the goal just sent; the marking list is always
    // empty.
    val (text, ctxt) = Prettyprint.pp_with_context(seq, 0)
    dlg_goalctxt = ctxt
    getInstance.jkiv_send_scala(WriteGoalEvent(Sequent(0, text, new java.util.ArrayList[Marking](), ctxt)))
  }

  def write_goal_string(s: String) =
    getInstance.jkiv_send_scala(new WriteGoalEvent(s))

  def dialog_strategy_buttons(savep : Boolean, closep : Boolean, backtrackp : Boolean, prevnextp : Boolean) =
    getInstance.jkiv_send_scala(EnableStrategyButtonsEvent(savep, closep, backtrackp, prevnextp))

  def dialog_thmbase_savebutton(modifiedp : Boolean) =
    getInstance.jkiv_send_scala(EnableTheorembaseSavebuttonEvent(modifiedp))

  def dialog_send_open_units(units : List[Unitname]) =
    getInstance.jkiv_send_scala(OpenUnitsEvent(units))

  def dialog_switch_unit(devunit: Devunit, hasProof : Boolean, directory : java.io.File, specText: String, sigdatas : List[SigEntry],
                         used: List[Devunit], users: List[Devunit], devgraph: Devgraph, base : Lemmabase, specbases: List[Speclemmabase]) = {
    // Two events go out in order: the unit switch first, then its lemmas; users still in
    // Unitcreated status are left out.
    getInstance.jkiv_send_scala(SwitchUnitEvent(devunit, hasProof, directory, specText, sigdatas,
      used.map{_.unitname},users.filter{_.unitstatus != Unitcreated}.map{_.unitname}))
    getInstance.jkiv_send_scala(UpdateLemmasEvent(devunit.unitname,directory,devgraph,base,specbases))
  }

  def dialog_send_heuristics(onp: Boolean, heusetname: String) =
    getInstance.jkiv_send_scala(ChangeHeuristicsEvent(onp,heusetname))

  def send_suitable_heuristics(heus: List[(String, List[String])], heus_own_choice: List[String]) =
    getInstance.jkiv_send_scala(UpdateSuitableHeuristicsEvent(heus, heus_own_choice))

  def send_unit_own_heuristics_from_file(heunames: List[String]) =
    getInstance.jkiv_send_scala(UpdateUnitOwnHeuristicSetEvent(heunames))

  def dialog_export_tree(id: Int, file: String) =
    getInstance.jkiv_send_scala(ExportTreeEvent(id, file))

  def dialog_export_devgraph(file: java.io.File) =
    getInstance.jkiv_send_scala(ExportDevgraphEvent(file))

  def dialog_send_options(options: List[kiv.kivstate.KIVOption]) = {
    // Only Booloption entries are forwarded to the GUI.
    val guiOptions = options.filterType[Booloption]
    getInstance.jkiv_send_scala(SelectOptionsEvent(guiOptions))
  }

  def new_dialog_theorem_popup(sequentsPath: Path, provedstate: Boolean, simpp : Boolean, rewritesimpp: Boolean, weaksimpp: Boolean, forwardp: Boolean, cutp: Boolean, elimp: Boolean, tl:Boolean) : Unit =
    getInstance.jkiv_send_scala(ShowTheoremPopupEvent(sequentsPath, provedstate, simpp, rewritesimpp, weaksimpp, forwardp, cutp, elimp, tl))

  def new_dialog_theorem_popup(provedstate: Boolean, simpp: Boolean, forwardp: Boolean, cutp: Boolean, elimp: Boolean, rewritesimpp: Boolean, weaksimpp: Boolean): Unit =
    // The older argument order is mapped onto the new popup with a null path and tl set to false.
    new_dialog_theorem_popup(null, provedstate, simpp, rewritesimpp, weaksimpp, forwardp, cutp, elimp, false)

  /**
   * Runs a request for the prover's helper programs and gives the fields of the answer. The one
   * channel is "java": "java Analyze { files } options" analyses the Java files with the Java
   * compiler; the answer is OK, KIV, the declarations found, "" and the compiler's messages
   * (ERROR and the messages if the analysis failed).
   */
  def display_send_wait(com: String, channel: String): List[String] =
    (channel, com.trim.split("\\s+").toList) match {
      // Example: "java Analyze { A.java B.java } -g" gives files [A.java, B.java] and, after
      // dropping the "}", options [-g]; without a "}" every token is taken as a file. A null
      // analysis result yields ERROR with the log.
      case ("java", "java" :: "Analyze" :: "{" :: rest) =>
        val (files, options) = rest.span(_ != "}")
        val adapter = jkiv.java.KIVJavacAdapter.instance()
        val res = adapter.analyze(files.toArray, options.drop(1).toArray)
        val log = adapter.getLog()
        if (res == null) List("ERROR", log) else List("OK", "KIV", res.toString, "", log)
      // Any other channel or command form is refused with a Usererror naming both.
      case _ => throw kiv.basic.Usererror(List("Unknown request for " + channel + ": " + com))
    }
}
