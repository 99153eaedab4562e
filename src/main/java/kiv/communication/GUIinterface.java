/*
 * Declares the callbacks through which the prover side drives the graphical front end: system and
 * background state, proof tree windows and drawing, sequent display, unit and theorem base
 * summaries, theorem editing, input prompts with button and choice fields, heuristics, window
 * switching and graph updates. Implementations receive plain data holders from this package, such
 * as Unithandle, SigEntry, Stringoption, NodeData, LineData, NodeTextData and RectangleData, and
 * for each proof tree an IPTTreeInfo object they can call back on. The interface itself fixes no
 * order of calls; updateUnit alone takes Scala immutable lists, while every other method with list
 * parameters uses java.util.List.
 */
package kiv.communication;

import java.util.List;

public interface GUIinterface {

	/**
	 * Receives one of the three SystemState values, Idle, Busy or Input.
	 */
	void setSystemState(SystemState state);

	/**
	 * The state of the background work on changed files, with a text for the status line.
	 */
	void setFutureSystemState(FutureSystemState state, String text);

	/* trees */
	void treeClose(int treeno); /* eliminate a particular proof tree window permanently */

	void treeHide(int treeno); /* hide a particular proof tree window */

	void treeOpen(int treeno); /* reopen a closed or hidden proof tree window */

	/**
	 * Unlike removeRectangle and drawString, this takes no tree number, and its colour is an int
	 * whereas drawString receives the colour as a String.
	 */
	void drawRectangle(int coord1, int coord2, int pixel_width,
			int pixel_length, int color);

	void removeRectangle(int treeno);

	void drawString(int treeno, int coord1, int coord2, String strng, String color);

	/* sequents */
	void showExtSequent(String sequentname, int nodeno, String moreinfo,
			Sequent sequent);

	/**
	 * Has the same parameters as showExtSequent; showNewsequent below extends this list with a
	 * colour string and three int selectors for the name, match count and arrow.
	 */
	void showExtNewsequent(String sequentname, int nodeno, String moreinfo,
			Sequent sequent);

	void showNewsequent(String sequentname, int nodeno, String moreinfo,
			Sequent sequent, String sequentcolor, int sequentnametype,
			int matchanztype, int arrowtype) ;

	/**
	 * Ten boolean flags follow the node position and are matched only by position, so callers and
	 * implementations must keep this exact order when the list changes.
	 */
	void treeNodeInfo(int node_xpos, boolean interaktivep, boolean interesting_heuristics_available,
					  boolean help_knopf_p, boolean proof_handle_p, boolean node_comment_p,
					  boolean keep_node_open_p, boolean implicit_closure_p, boolean bounded_explicit_closure_p,
					  boolean fast_implicit_closure_p, boolean open_pv_branches_p);

	/* more or less Button-press related dialogues */
	void showProofPopup(int moreinfo);

	/* units */
	void openUnits(List<String> unitnames);

	void currentUnit(String unittype, String unitname);

	/**
	 * in_spec_param carries each parameter unit as a Unithandle, a type and name pair, while
	 * spec_imports carries plain strings; start_rw and start_om arrive here as single strings.
	 */
	void beginUnitSummary(String unittype, String unitname, String unitcomment,
			String start_rw, String start_om, List<String> spec_imports, List<Unithandle> in_spec_param,
			String checksum);

	/* theorem base */
	void beginThmbase(String unittype, String unitname, String start_rw,
			List<String> kindsa, List<Theorem> thmhotlist, List<Theorem> simplifysimpsset);

	/**
	 * Unlike beginUnitSummary and beginThmbase, start_rw and start_om arrive here as lists of
	 * strings rather than single strings.
	 */
	void thmbaseSummary(String unittype, String unitname, int abg_end,
			List<String> vor_start, List<String> start_rw, List<String> start_om,
			List<String> kindsa, List<String> attrs, List<String> thmcomments);

	void updateTheorem(String unittype, String unitname, String oldname,
			String newname, String newkind, String newfma, String newcomment,
			List<String> newattrs);

	void addTheorem(String unittype, String unitname, String beforethm,
			String thmkind, String thmfma, String thmcomment,
			String thmdevelopment, List<String> thmlh);

	void deleteTheorem(String unittype, String unitname, String thmname,
			String thmhint, String thmfma, String thmcomment, String old_vor,
			List<String> oldahs);

	void heuristicsOn(String spec);

	void heuristicsOff(String spec);

	void writeStatus(String text);

	
	void switchUnit(String unittype, String unitname);

	void enableTheorembaseSavebutton(boolean modified);

	/* standard-OUTPUT */
	void writeDisplay(String title, String textline);

	/* input */
	void readInput(String prompttext);

	void readOptinput(String prompttext);

	/**
	 * The field variants take a prompt and an enabled flag, the list variants a name and an
	 * in_project flag; the same split holds for choicefield and choicelist and for optbutfield and
	 * optbutlist, while nodechoicelist exists only as a list variant.
	 */
	void buttonfield(List<String> button_list, String prompttext, boolean enabled_flag);

	void buttonlist(List<String> buttons, String name, boolean in_project);

	void choicefield(List<String> choice_list, String text, boolean editflag);

	void choicelist(List<String> buttons, String name, boolean in_project);

	void optbutfield(List<String> button_list, String prompttext, boolean enabled_flag);

	void optbutlist(List<String> buttons, String name, boolean in_project);

	void nodechoicelist(List<String> buttons, String name, boolean in_project);
			
	void inputOk();

	void inputHide();

	void inputError(String prompttext);

	void inputSelect(String prompttext);

	void inputWait();

	void readConfirm(String text, boolean value);

	/* sonstige Meldungen */
	void writeError(String errorstring);

	/* Fenster mit mehreren Lines und Auswahlmöglichkeiten */
	void selectOptions(String fenstertitle, List<Stringoption> optionslist);

	/* heuristics */
	void writeHeuristic(String abg_name, List<String> heuristic_list);

	/**
	 * Receives the order as a list of integers, whereas writeHeuristic receives names as strings
	 * together with a proof name.
	 */
	void writeOrderHeuristic(List<Integer> order);

	/* Theorem Editing */
	void editTheorem(boolean field1editable, boolean field2editable,
			String field1content, String field2content, String field3content,
			String field4content, String field5content, boolean field6content,
			List<Boolean> hintflags, String startrw);

	void newTheorem();

	void editthmEnableFlags(String klasse, List<Boolean> enablelist);

	void editthmInputError(String text, String which);

	void theoremAccepted(String tag);

	/* Editing of a Text (e.g. Comment) */
	void editText(String content, String itemname, String comment);

	void editError(String errorstring);

	void editOk();

	/* Tree related */
	void renameTree(int treeno, String title);

	void exportTree(int treeno, String filename);

	void exportDevgraph(String filename);

	
	/**
	 * The IPTTreeInfo argument gives the implementation an object to call back on for this tree;
	 * the node, line and node text lists and the RectangleData hold the drawing data, the same
	 * kinds of data that TreeData gathers.
	 */
	void beginProofTree(boolean openflag, boolean alltreesflag, int treeid, int defaultwidth, int defaultheight,
			int maxy, int newposx, int newposy, int startposy, String treetitle, IPTTreeInfo methods, boolean skip_sw,
			List<String> allcolours, List<NodeTextData> textaboveorbehindnode, RectangleData rectangle, boolean waitflag,
			int newfocusx, int newfocusy, List<LineData> linelist, List<NodeData> nodelist);

	/**
	 * Shares its first eleven parameters with beginProofTree but, in place of skip_sw and the
	 * colour list, takes isstart, isend and minshift, comparable to the updateFromNode,
	 * updateToNode and nodeShift fields of TreeData.
	 */
	void updateProofTree(boolean openflag, boolean alltreesflag, int treeid, int defaultwidth, int defaultheight,
			int maxy, int newposx, int newposy, int startposy, String treetitle, IPTTreeInfo methods, int isstart,
			int isend, int minshift, List<NodeTextData> textaboveorbehindnode, RectangleData rectangle, boolean waitflag,
			int newfocusx, int newfocusy, List<LineData> linelist, List<NodeData> nodelist);

	void focusTree(int treeno, int focusx, int focusy);

	void newRecentLemma(String lemname, String specname, String instname);

	void enableStrategyButtons(boolean runfromstart, boolean runtobreakpoint, boolean displayonly, boolean killproof);

	/* communication of strategy commands */
	void writeCommand(List<String> lastthreestrings);

	void writeGoal(Sequent goal);

	/* showing and setting of defaults */
	void loadHotLemmas(List<String> lemmalist);

	void goalPopupMenu(List<String> buttons);

	void beginProof();

	void currentSigEntries(List<SigEntry> sigentries);

	/* showing new or old theorems */
	void showNewTheoremPopup(List<Boolean> thmlh);

	void showOldTheoremPopup(List<Boolean> thmlh);

	/* window handling */
	void windowKIV();

	void windowSpecification(String title);

	void windowSpecificationStrategy(String specname);

	void windowModule(String title);

	void windowModuleStrategy(String title);

	void windowProject(String projectname);

	void windowSubproof(String proofname);

	/* leaving the environment */
	void close();

	
	/* KIV text positions information */
	void currentSpecText(String spectext);

	void updateSequent(int nodeno, List<Integer> varklis, List<Integer> ugrdlis);

	/* java only */
	void java();

	void exit();

	/**
	 * The text, signature entries, used and using units of a unit, after it was switched to or
	 * changed.
	 */
	void updateUnit(kiv.project.Devunit unit, String specText, scala.collection.immutable.List<SigEntry> sigentries,
			scala.collection.immutable.List<kiv.project.Unitname> used, scala.collection.immutable.List<kiv.project.Unitname> users);

	/* graph, stuff */
	void updateGraph(GraphListener graphl, String[] nodenos, String[] nodes_xs, String[] nodes_ys, String[] nodes_texts, String[] lines_srcs, String[] lines_trgs, String[] line_colors);

}
