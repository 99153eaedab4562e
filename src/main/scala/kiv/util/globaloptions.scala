package kiv.util

import basicfuns.fail
import kiv.expr.{Expr, Xov}
import kiv.java.Jktypedeclaration
import kiv.signature.Xentry
import kiv.spec.Symmap

object globaloptions {
  var jsubstdebug = 0
  var jsubstcount = 0
  var global_ppldebug = false
  /**
   * These are vals, so the availability functions below always return false.
   */
  val global_threetap_available = false
  val global_spass_available = false
  val global_provers_available = false
  /** expert mode: more commands and menus (set at start-up) */
  var expert = false
  /**
   * Whether expressions may stand where programs are expected (program expressions); when false,
   * the program constructors reject operands that are not programs.
   */
  var progexprs = false
  /** whether the temporal-logic rules use the definedness of last exceptions */
  var tlwithdefinedness = false
  /** layout parameters of the text output, as in KIVparams */
  def param_default_line_width: Int = KIVparams.param_default_line_width
  def param_default_minimal_distance: Int = KIVparams.param_default_minimal_distance
  def max_items_per_window: Int = KIVparams.max_items_per_window
  var global_no_functional_asm_rules = false
  var global_run_as_service = false
  var global_single_user = 0
  /**
   * Setters return the previous value so a caller can restore it afterwards.
   */
  def set_single_user(x:Int) = {val old = global_single_user; global_single_user = x; old}
  def run_as_service() = global_run_as_service
  def set_no_functional_asm_rules(x:Boolean) = {val old = global_no_functional_asm_rules; global_no_functional_asm_rules = x; old}
  def get_no_functional_asm_rules() = global_no_functional_asm_rules
  def threetap_available() = global_threetap_available
  def spass_available() = global_spass_available
  def provers_available() = global_provers_available
  var global_kiv_version = (6,21052010)
  def kiv_version() = global_kiv_version
  /**
   * Without KIVHOME the fixed default path is used; otherwise "/projects" is appended to KIVHOME.
   */
  var global_kiv_projects_directory = if (java.lang.System.getenv("KIVHOME") == null) ("/home/kiv/v6/projects") else
                                      (java.lang.System.getenv("KIVHOME") + "/projects")
  var global_kiv_projects_file:Option[String] = None
  /**
   * Stores the trimmed string but returns x as given.
   */
  def set_kiv_projects_directory(x:String) = {global_kiv_projects_directory = stringfuns.string_right_trim("/", x); x}
  def set_kiv_projects_projectsfile(x:String) = {global_kiv_projects_file = Some(x); x}
  def get_kiv_projects_directory() = global_kiv_projects_directory
  /**
   * Fails unless set_kiv_projects_projectsfile was called first.
   */
  def get_kiv_projects_projectsfile() = {if (global_kiv_projects_file.isEmpty) fail; global_kiv_projects_file.get}

  var global_progops : List[Expr] = List()
  var global_hoeqs : List[Expr] = List()
  var global_remforbvars : List[Xov] = List()

  var global_varmaps : List[Symmap] = List()
  var global_curvarlist : List[Xov] = List()
  var global_patvarlist : List[Xov] = List()
  var global_genvarlist : List[Xov] = List()
  var new_made_current : List[Xentry] = List()
  def setnewmadecurrent(xes : List[Xentry]) { new_made_current = xes }
  def newmadecurrent() = new_made_current
  //todo: get rid of null as soon as we know how to
  var global_currentjktypedeclarations : List[Jktypedeclaration] = null
  /**
   * The list stays null until this is first called, so readers must test for null.
   */
  def setcurrentjktypedeclarations(jk_tds : List[Jktypedeclaration]) = {global_currentjktypedeclarations = jk_tds; jk_tds}
}
