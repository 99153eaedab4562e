package jkiv.scalacommunication;

import java.awt.Component;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.DefaultListModel;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import jkiv.GlobalProperties;
import jkiv.KIVSystem;
import jkiv.MainMenu;
import jkiv.ProjectMenu;
import jkiv.StatusFrame;
import jkiv.WindowInterpreter;
import jkiv.database.KivDatabase;
import jkiv.database.TheoremBase;
import jkiv.database.Unit;
import jkiv.graphlistener.GraphNodeChoiceDialog;
import jkiv.gui.ConfirmWindow;
import jkiv.gui.DisplayWindow;
import jkiv.gui.EditSequent;
import jkiv.gui.ErrorWindow;
import jkiv.gui.HeuristicWindow;
import jkiv.gui.InputWindow;
import jkiv.gui.LemmaInfos;
import jkiv.gui.OptionWindow;
import jkiv.gui.strategywindow.StrategyPanel;
import jkiv.gui.tree.ProofTreePanPanel;
import jkiv.gui.tree.TreeCallback;
import jkiv.gui.tree.TreePanPanel;
import jkiv.gui.unitwindow.SignaturePanel;
import jkiv.gui.unitwindow.SpecPanel;
import jkiv.gui.unitwindow.TheoremPopupListener;
import jkiv.gui.unitwindow.UnitWindow;
import jkiv.gui.util.ExtJPopupMenu;
import jkiv.gui.util.JKivCheckBox;
import jkiv.gui.util.JKivMenuItem;
import jkiv.util.StringUtilities;

import kiv.communication.FutureSystemState;
import kiv.communication.GUIinterface;
import kiv.communication.GraphListener;
import kiv.communication.IPTTreeInfo;
import kiv.communication.LineData;
import kiv.communication.NodeData;
import kiv.communication.NodeTextData;
import kiv.communication.RectangleData;
import kiv.communication.Sequent;
import kiv.communication.SigEntry;
import kiv.communication.Stringoption;
import kiv.communication.SystemState;
import kiv.communication.Theorem;
import kiv.communication.Unithandle;

/**
 * Main interface to KIV GUI.
 */
public class GUICommunication implements GUIinterface 
{
    public KivDatabase database=KIVSystem.database;


    @Override
    public void setSystemState(SystemState systemstate) {
	database.setSystemState(systemstate);
    }

    public SystemState systemState() {
	return database.getSystemState();
    }

    /** The background work on changed files reports its state in the status line. */
    @Override
    public void setFutureSystemState(FutureSystemState state, String text) {
	database.setStatus(text);
    }

    /** Shows the text and the signature of a unit that was switched to or changed. */
    @Override
    public void updateUnit(kiv.project.Devunit unit, String specText, scala.collection.immutable.List<SigEntry> sigentries,
			   scala.collection.immutable.List<kiv.project.Unitname> used,
			   scala.collection.immutable.List<kiv.project.Unitname> users) {
	currentSpecText(specText);
	if (SignaturePanel.theSignaturePanel() != null)
	    currentSigEntries(scala.collection.JavaConverters.seqAsJavaList(sigentries));
    }

    /** This command is sent, when the winid window (a proof tree window) shall be closed. 
    */
    @Override
    public void treeClose(int winid) {
	TreeCallback.delete_treeinfo(winid);
	TreePanPanel.TreeClose(winid);
    }
	    
    @Override
    public void treeHide(int winid) {
	TreePanPanel.TreeHide(winid);
    }
	
    @Override
    public void treeOpen(int winid) {
	TreePanPanel.TreeOpen(winid);
    }

    /** Draws <x,y,width,height> on winid. */
    @Override
    public void drawRectangle(int winid,int x,int y,int width,int height) {
	TreePanPanel tree = TreePanPanel.getTreeWindow(winid);
	tree.setRect(x,y,width,height);
	// The view scrolls only when the rectangle's centre falls outside it. For example, x=100 and
	// width=40 give centre x 120.
	tree.treePanelRefocusIfRectOutside(x+width/2,y+height/2);
    }
	
    /** Removes the rectangle in the winid window.
     */
    @Override
    public void removeRectangle(int winid) {
	TreePanPanel.RemoveRectangle(winid);
    }

    /** draws the string with color textColorName starting at <x,y> on window winid. */
    @Override
    public void drawString(int winid,int x,int y,String textColorName,String text) {
	TreePanPanel.DrawString(winid,x,y,textColorName,text);
    }

    @Override
    public void showExtSequent(String heuristic,int winid,String textColorName,Sequent sequent) {
	TreePanPanel.ShowExtSequent(heuristic,winid,textColorName,new jkiv.database.Sequent(sequent)); 
    }

    @Override
    public void showExtNewsequent(String heuristic,int winid,String textColorName,Sequent sequent) {
	TreePanPanel.ShowExtSequent(heuristic,winid,textColorName,new jkiv.database.Sequent(sequent)); 
    }

    @Override
    public void showNewsequent
	(String heuristic,int winid,String textColorName, Sequent sequent, String text, int goalid, int goaidx, int goalmax) {
	TreePanPanel.ShowNewSequent(heuristic,winid,goalid,goaidx,goalmax,textColorName,new jkiv.database.Sequent(sequent)); 
    }
	    
    @Override
    public void treeNodeInfo(int nodeid,boolean isCurrent,boolean isUndoable,boolean isRedoable,boolean isCollapseable,boolean isExpandable,boolean isClosable,boolean isClosed,boolean isHistogram,boolean hasNodeInfo,boolean isCommentable) {
	TreePanPanel.setTreeNodeInfo(nodeid,isCurrent,isUndoable,isRedoable,isCollapseable,isExpandable,isClosable,isClosed,isHistogram,hasNodeInfo,isCommentable);
    }

    @Override
    public void showProofPopup(int winid) {
	// The cast assumes the window is a proof tree. A null window skips the popup.
	ProofTreePanPanel tree = (ProofTreePanPanel)TreePanPanel.getTreeWindow(winid);
	System.out.println("Opening popup for "+winid + (tree!=null));
	if(tree!=null) {
	    tree.showTreePopup();
	}
    }


    /** Lists of all open units. */
    @Override
    public void openUnits(List<String> openunits) {
	database.setOpenUnits(openunits);
    }
    
    /** Sets the current unit. */
    @Override
    public void currentUnit(String type,String unitname) {
	database.setCurrentUnit(database.getUnit(type,unitname));
    }

    /** Summary of a unit; makes it current if no unit is current yet.
     */
    @Override
    public void beginUnitSummary(String type, String unitname, String dir, String unittype, String description, List<String> imports, List<Unithandle> importinsts, String actualinfo) {
	Unit unit = database.getUnit(type,unitname);
	unit.handleunitsummary(type,unitname,dir,unittype,description,imports,importinsts,actualinfo);
	// The first unit whose summary arrives becomes current, replacing the placeholder dummy unit.
	// Later summaries leave the current unit unchanged.
	if(database.getCurrentUnit()==KivDatabase.dummyUnit) database.setCurrentUnit(unit);
    }
    
    /** Updates the theorem base of a unit with deleted, updated and added theorems.
     */
    @Override
    public void beginThmbase(String filename,String type,String unitname, List<String> delthms, List<Theorem> redthms,
			     List<Theorem> addthms) {
	Unit unit = database.getUnit(type,unitname);
	TheoremBase theorembase = unit.getTheoremBase();
	// Theorems from the message are converted into database theorems before the base is updated.
	// Deletions are passed as names only.
	List<jkiv.database.Theorem> realupdlemmas = new ArrayList<>();
	for (Theorem thm : redthms) {
	    realupdlemmas.add (new jkiv.database.Theorem(thm));
	}
	List<jkiv.database.Theorem> realaddlemmas = new ArrayList<>();
	for (Theorem thm : addthms) {
	    realaddlemmas.add (new jkiv.database.Theorem(thm));
	}
	theorembase.handleThmbaseUpdatefromData(filename,type,unitname,delthms,realupdlemmas,realaddlemmas,unit);
	// The theorem-base update may be the first data seen for any unit. The placeholder is replaced
	// here just as in beginUnitSummary.
	if(database.getCurrentUnit()==KivDatabase.dummyUnit) database.setCurrentUnit(unit);
    }

    /** specname, nr of theorems, names of axioms and siglemmas, four lists of theorems
     * in invalid, unproved, partial and proved state. All are strings of theoremnames.
     */
    @Override
    public void thmbaseSummary(String type,String unitname,int nr,List<String> axioms,
		List<String> siglemmas, List<String> invalid, List<String> unproved, List<String> partial, List<String> proved) {
	Unit unit = database.getUnit(type,unitname);
	TheoremBase theorembase = unit.getTheoremBase();
	theorembase.handleSummaryfromData(type,unitname,nr,axioms,siglemmas,invalid,unproved,partial,proved);
	if(database.getCurrentUnit()==KivDatabase.dummyUnit) database.setCurrentUnit(unit);
    }
    
    
    /** Updates a theorem in the theorem base.
     */
    @Override
    public void updateTheorem(String type,String unitname,String name,String text,
			      String srcinfo,String openness,String proofstate, List<String>features) {
	Unit unit = database.getUnit(type,unitname);
	TheoremBase theorembase = unit.getTheoremBase();
	theorembase.updateoraddTheorem(name,text,srcinfo,openness,proofstate,features);
    }

    @Override
    public void addTheorem(String type,String unitname,String name,String text,
			   String srcinfo,String openness,String proofstate, List<String>features) {
	Unit unit = database.getUnit(type,unitname);
	TheoremBase theorembase = unit.getTheoremBase();
	theorembase.updateoraddTheorem(name,text,srcinfo,openness,proofstate,features);
    }
	
    @Override
    public void deleteTheorem(String type,String unitname,String name,String text, String srcinfo,String
			      openness,String proofstate, List<String>features) {
	Unit unit = database.getUnit(type,unitname);
	unit.getTheoremBase().deleteTheorem(unit, name);
    }

    /** Heuristics are used unless the given name starts with "No heuristics".
	The String gives the current active heuristic.
    */
    @Override
    public void heuristicsOn(String heuristic) {
	// The name is still stored even when it turns heuristics off, so the display can show "No
	// heuristics...".
	database.setUseHeuristics(!heuristic.startsWith("No heuristics"));
	database.setCurrentHeuristics(heuristic);
    }

    /** Switches heuristics off. The String gives the current active heuristic.
    */
    @Override
    public void heuristicsOff(String heuristic) {
	database.setCurrentHeuristics(heuristic);
	database.setUseHeuristics(false);
    }

    
    /** General info, to be displayed by gui in a line.
     */
    @Override
    public void writeStatus(String status) {
	database.setStatus(status);
    }


    /** Informs GUI  that current unit has been changed.
     */
    @Override
    public void switchUnit(String type,String unitname) {
	database.setCurrentUnit(database.getUnit(type, unitname));
    }


    /** En/Disable "Save Theorems" button (= menu item) for current theorem base.
     */
    @Override
    public void enableTheorembaseSavebutton(boolean flag) {
	// This acts on whatever unit is current, possibly the dummy unit, and not on a named unit.
	database.getCurrentUnit().setModified(flag);
    }


    /** Displays message in separate, non-modal window.
     */
    @Override
    public void writeDisplay(String title,String message) {
	KIVSystem.addInfoWin(new DisplayWindow(title,message));
    }

    /** Lets user input some text which KIV should continue to work with */
    @Override
    public void readInput(String label) {
	// A pending input window is confirmed with ok() before it is replaced, so it does not stay
	// waiting. The button variants use close() instead, and the choice and optional variants leave
	// the old window alone.
	if(InputWindow.lastInputWin!=null) {
	    InputWindow.lastInputWin.ok();
	}
	// Every input request ends with setKivWaits(true). This marks the new window as the one KIV is
	// blocked on.
	InputWindow.lastInputWin = new InputWindow(label,null,false,true,false,"Input",null);
	InputWindow.lastInputWin.setKivWaits(true);
    }

    /** Lets user input some text, which KIV should continue to work with, but lets him
      return an empty text. */
    @Override
    public void readOptinput(String label) {
	// Only one input window is tracked. Whichever window was here before is replaced without being
	// closed.
	InputWindow.lastInputWin = new InputWindow(label,null,false,true,true,"InputOpt",null);
	InputWindow.lastInputWin.setKivWaits(true);
    }

    @Override
    public void buttonfield(List<String> buttonNames,String label,boolean editflag) {
	DefaultListModel buttons = new DefaultListModel();
	for(String but : buttonNames) buttons.addElement(but);

	if(InputWindow.lastInputWin!=null) InputWindow.lastInputWin.close();
	InputWindow.lastInputWin = new InputWindow(label,buttons,false,editflag,false,"Buttonlist");
	InputWindow.lastInputWin.setKivWaits(true);
    }

    /** Let's user input one of the defined buttons. KIV continues his work
      when button has been hit.
    */
    @Override
    public void buttonlist(List<String> buttonNames,String label,boolean editflag) {
	DefaultListModel buttons = new DefaultListModel();
	for(String but : buttonNames) buttons.addElement(but);

	if(InputWindow.lastInputWin!=null) InputWindow.lastInputWin.close();
	InputWindow.lastInputWin = new InputWindow(label,buttons,false,editflag,false,"Buttonlist");
	InputWindow.lastInputWin.setKivWaits(true);
    }

    /** Let's user input one out of the defined buttons. KIV continues his work
      when button has been hit.
    */
    @Override
    public void choicefield(List<String> buttonNames,String label,boolean editflag) {
	DefaultListModel buttons = new DefaultListModel();
	for(String but : buttonNames) buttons.addElement(but);

	InputWindow.lastInputWin = new InputWindow(label,buttons,true,editflag,false,"Choicelist");
	InputWindow.lastInputWin.setKivWaits(true);
    }

    

    /** Let's user input one out of the defined buttons. KIV continues his work
      when button has been hit.
    */
    @Override
    public void choicelist(List<String> buttonNames,String label,boolean editflag) {
	DefaultListModel buttons = new DefaultListModel();
	for(String but : buttonNames) buttons.addElement(but);

	InputWindow.lastInputWin = new InputWindow(label,buttons,true,editflag,false,"Choicelist");
	InputWindow.lastInputWin.setKivWaits(true);
    }

    /** Like buttonlist, but the input is optional.
    */
    @Override
    public void optbutfield(List<String> buttonNames,String label,boolean editflag) {
	DefaultListModel buttons = new DefaultListModel();
	for(String but : buttonNames) buttons.addElement(but);

	InputWindow.lastInputWin = new InputWindow(label,buttons,false,editflag,true,"Optbutlist");
	InputWindow.lastInputWin.setKivWaits(true);
    }

    /** Like buttonlist, but the input is optional.
    */
    @Override
    public void optbutlist(List<String> buttonNames,String label,boolean editflag) {
	DefaultListModel buttons = new DefaultListModel();
	for(String but : buttonNames) buttons.addElement(but);

	InputWindow.lastInputWin = new InputWindow(label,buttons,false,editflag,true,"Optbutlist");
	InputWindow.lastInputWin.setKivWaits(true);
    }

    @Override
    public void nodechoicelist(List<String> nodeNames,String label,boolean noGroup) {
	new GraphNodeChoiceDialog(nodeNames);
    }

    /** Sets the current input window to non-busy state. I.e., KIV stops to wait for inputs.
     */
    @Override
    public void inputOk() {
	if(InputWindow.lastInputWin!=null) InputWindow.lastInputWin.ok();
    }

    /** Hides the input window.
    */
    @Override
    public void inputHide() {
	if(InputWindow.lastInputWin!=null) InputWindow.lastInputWin.setVisible(false);
    }

    /** Writes Error Text to Input window. The window is waiting for inputs (sets flag "Waiting").
     */
    @Override
    public void inputError(String text) {
	// An error needs an open input window to show in. Without one, the error text still reaches
	// the user through a separate error window.
	if(InputWindow.lastInputWin!=null) {
	    InputWindow.lastInputWin.error(text);
	    InputWindow.lastInputWin.setKivWaits(true);
	} else {
	    new ErrorWindow("Want to display input error, but input window has\n"+
			    "been closed already.\n"+
			    "Please tell KIV team to correct PPL code.\n\n"+
			    "Nevertheless, here is the error:\n\n"+
			    text);
	}
    }

    /** Writes text to Input window. The window is waiting for inputs (sets Waiting flag).
     */
    @Override
    public void inputSelect(String text) {
	if(InputWindow.lastInputWin!=null) {
	    InputWindow.lastInputWin.updateEditText(text);
	    InputWindow.lastInputWin.setKivWaits(true);
	}
    }

    /** Sets Waiting flag of input window.
        Used to denote that KIV is now waiting for input of a user.*/
    @Override
    public void inputWait() {
	if(InputWindow.lastInputWin!=null) {
	    InputWindow.lastInputWin.setKivWaits(true);
	}
    }


    /** Creates a confirm window that lets the user select between ok and cancel
	and displays longtext.
     */
    @Override
    public void readConfirm(String longtext,boolean flag) {
	new ConfirmWindow(null,flag,longtext);
    }

    @Override
    public void writeError(String errorMessage) {
	new ErrorWindow(errorMessage);
    }

	

	
    /** Select options, i.e. arbitrary subsets.
     * Each option carries its text and its initial flag.
     */
    @Override
    public void selectOptions(String options,List<Stringoption> sopt)
    {
	ArrayList<JKivCheckBox> checkList =new ArrayList<>();
	for(Stringoption x : sopt)
	    {
		checkList.add(new JKivCheckBox(x.text,x.flag));
	    }

	new OptionWindow(options,checkList);
    }
    


    /** Stores label and heuristics for the heuristic selection window opened by writeOrderHeuristic.
     */
    @Override
    public void writeHeuristic(String labelText,List<String> heuristics) {
	HeuristicWindow.parsedLabel = labelText;
	HeuristicWindow.parsedHeuristics = new DefaultListModel();
	for(String heu : heuristics) HeuristicWindow.parsedHeuristics.addElement(heu);
    }

    /** Writes a heuristic selection window in specified order.
     */
    @Override
    public void writeOrderHeuristic(List<Integer> parsedHeuristicIndeces) {
	DefaultListModel parsedSelected = new DefaultListModel();

	for(int index : parsedHeuristicIndeces){
	    // Indices arrive 1-based: index 1 selects element 0 of the list stored by writeHeuristic.
	    // That means writeHeuristic must run first, or parsedHeuristics is null. An index of 0 or
	    // beyond the list size makes getElementAt throw.
	    parsedSelected.addElement(HeuristicWindow.parsedHeuristics.getElementAt(index-1));
	}

	new HeuristicWindow(HeuristicWindow.parsedLabel,HeuristicWindow.parsedHeuristics,parsedSelected);
    }

	

    /** A lemma is selected for being changed via Unit window.
     */
    @Override
    public void editTheorem(boolean simpflags_enabled,boolean inProvedState,String name,
    		String sequent,String comment,
			    String type,String status,
			    boolean editable_seq,List<Boolean> flags,String xtra) {
	// The flags are unboxed into a primitive array. A null element would throw here.
	boolean[] boolFlags = new boolean[flags.size()];
	for(int ii=0;ii<flags.size();ii++) boolFlags[ii] = flags.get(ii);
	LemmaInfos.getWindow(false,name,sequent,editable_seq,comment,status,inProvedState,type,
			     simpflags_enabled,boolFlags,xtra);
    }

    /** a new theorem shall be edited from Unit window. */
    @Override
    public void newTheorem() {
	LemmaInfos.getWindow
	  (true, 
	   // lemma name suggestion
	   (LemmaInfos.newTheoremDlgCount==0 ? "<name>" : "<name" + (LemmaInfos.newTheoremDlgCount+1)+">"),
	   // default sequent
	   "<sequent>",
	   true, // sequent is editable
	   "", // comment = empty
	   "new", // status
	   false, // not in proved state
	   "Created by user (theorem)", // type
	   true, // simp flags enabled
	   new boolean[7], // no simp flags set in new theorems
	   ""); // no extra text
    }

	
    /** Sets the enabled simp flags of the theorem window with the given name.
     */
    @Override
    public void editthmEnableFlags(String mlp_or_typename, List<Boolean> flags) {

	boolean[] boolFlags = new boolean[flags.size()];
	for(int ii=0;ii<flags.size();ii++) boolFlags[ii] = flags.get(ii);
	LemmaInfos li = LemmaInfos.getWindow(mlp_or_typename);
	if (li != null) {
	    li.setEnabledSimpFlags(boolFlags);
	}
    }


    /** Shows error window, e.g. while parsing the theorem
     */
    @Override
    public void editthmInputError(String mlp_or_typename, String emessage) {
	LemmaInfos li = LemmaInfos.getWindow(mlp_or_typename);
	if (li != null) {
	    emessage = "The following errors were detected:\n\n" + emessage;
	    DisplayWindow error_window = new DisplayWindow(li,"Invalid input",emessage);
	    error_window.setVisible(true);
	}
    }


    /** Update theorem in unit window.
     */
    @Override
    public void theoremAccepted(String lemma_mlp) {
	LemmaInfos li = LemmaInfos.getWindow(lemma_mlp);
	if (li != null) {
	    li.theoremAccepted();
	}
    }

	

    /** Shows a window for editing logic data of proofstate/unit. */
    @Override
    public void editText(String title,String header,String text) {
	// Only one edit window exists at a time. The previous one is closed before the new one
	// replaces it.
	if(EditSequent.lastEditWin!=null) EditSequent.lastEditWin.close();
	    EditSequent.lastEditWin = new EditSequent(title,header,text);
    }

    @Override
    public void editError(String text) {
	if(EditSequent.lastEditWin!=null) {
	    EditSequent.lastEditWin.error(text);
	} else {
	    new ErrorWindow("Want to display input error, but input window has\n"+
			    "been closed already.\n"+
			    "Please tell KIV team to correct the code.\n\n"+
			    "Nevertheless, here is the error:\n\n"+
			    text);
	}
    }
    
    @Override
    public void editOk() {
	// Finishing an edit just closes the window. A missing window is ignored.
	if(EditSequent.lastEditWin!=null) EditSequent.lastEditWin.close();
    }
    

    @Override
    public void renameTree(int winid, String newtext) {
	TreePanPanel.RenameWindow(winid,newtext);
    }

    @Override
    public void exportTree(int winid, String filename) {
	TreePanPanel.ExportTree(winid,filename);
    }
    
    /** Export the current devgraph as an image file. */
    @Override
    public void exportDevgraph(String filename) {
    	StatusFrame window = WindowInterpreter.getStartWindow();
		// The export works only while the project menu is the start window. Otherwise nothing is
		// written.
		if (window instanceof ProjectMenu) {
			ProjectMenu projectMenu = (ProjectMenu) window;
			BufferedImage image = projectMenu.getGraphComponent().getScreenshot();
			File file = new File(filename);
			try {
				// The screenshot is always written as PNG, whatever extension the filename has. An
				// I/O failure is reported to the user in an error window.
				ImageIO.write(image, "png", file);
			} catch (IOException e) {
				new ErrorWindow("Exporting the development graph to\n" + filename +
						"\nfailed:\n\n" + e.getMessage());
			}
		}
    }

    /** Opens a proof tree window or reinitializes an existing one. */
    @Override
    public void beginProofTree
	(boolean iscurrent,
	 boolean isshown,
	 int winid, 
	 int width,
	 int height,
	 int maxy,
	 int curx,
	 int cury,
	 int fontwidth,
	 String heu_tid, 
	 IPTTreeInfo heu_tid_treeinfo,
	 boolean loadonly, 
	 List<String> candr,
	 List<NodeTextData> aln,
	 RectangleData scycur,
	 boolean kiv_waits,
	 int focus_x, 
	 int focus_y,
	 List<LineData> ll,
	 List<NodeData> nl)
    {
	// The ProofTreePanPanel canvas expects a String array, so the list is copied in order.
	String[] c_or_d = new String[candr.size()];
	for (int ii=0;ii<candr.size();ii++) c_or_d[ii] = candr.get(ii);
	// Tree info is registered before the panel is looked up or created, so callbacks fired during
	// initialization can find it.
	TreeCallback.add_treeinfo(heu_tid_treeinfo);
	
    ProofTreePanPanel treepanel;
    // In load-only mode a new window is built and filled but never made visible.
    boolean popup = !loadonly;
      
	if (iscurrent) {
	    TreePanPanel.setCurrentWindowNr(winid);
	}
	    
	    
	treepanel = (ProofTreePanPanel)TreePanPanel.getTreeWindow(winid);
	if (treepanel==null) {
	    treepanel = new ProofTreePanPanel(heu_tid,winid,iscurrent,isshown,width,height,fontwidth);
	    TreePanPanel.setTreeWindow(winid,treepanel);
	} else {
	    // Reinitializing clears every drawn object first, so initfromTreeData redraws from scratch
	    // rather than on top of the old tree.
	    treepanel.scanvas.removeAllObjects();
	    treepanel.scanvas.setLineWidth(fontwidth);
	    treepanel.treePanel.setDimension(width,height);
	    treepanel.treePanel.setClosed(isshown);
	    treepanel.treePanel.setCurrent(iscurrent);
	    // An existing window was already made visible when it was first created. Reinitializing it
	    // must not pop it up again.
	    popup = false;
	}

	treepanel.scanvas.initfromTreeData
		(iscurrent,isshown,winid,width,height,maxy,curx,cury,fontwidth,heu_tid,c_or_d,aln,scycur,kiv_waits,focus_x,focus_y,ll,nl);
	treepanel.scanvas.setMaxy(maxy);
	treepanel.getMenu_continue().setEnabled(kiv_waits);

	// Load-only views keep the current zoom. Otherwise readjustViewRect is used, which may change
	// it.
	if (loadonly) {
	    treepanel.treePanel.readjustViewRectWithoutZoom();
	}
	else {
	    treepanel.treePanel.readjustViewRect();
	}
	// A hidden tree is always refocused. A shown tree is refocused only when a focus point is
	// given, so (0,0) means "keep the view".
	if (!isshown || focus_x!=0 || focus_y!=0) {  
	    treepanel.treePanel.refocus(focus_x,focus_y);
	}
	treepanel.enableTreeMenus();
	if (!treepanel.isTab)
	    treepanel.ndlg.pack();

	if (popup) {
	    treepanel.ndlg.setVisible(true);
	    treepanel.setVisible(true);
	}
    }
    
    /** Updates the proof tree in window winid, reusing the unchanged nodes.
    */
    @Override
    public void updateProofTree (boolean iscurrent,
				 boolean isshown,
				 int winid,
				 int width,
				 int height,
				 int maxy,
				 int _curx,
				 int _cury,
				 int fontwidth,
				 String heu_tid,
				 IPTTreeInfo heu_tid_treeinfo,
				 int inherit_startnenr,
				 int inherit_endnenr,
				 int shifty,
				 List<NodeTextData> aln,
				 RectangleData scycur,
				 boolean kiv_waits,
				 int focus_x,
				 int focus_y,
				 List<LineData> ll,
				 List<NodeData> nl) {
	TreeCallback.add_treeinfo(heu_tid_treeinfo);
	
	int nr = winid;
	if (iscurrent) {
	    ProofTreePanPanel.setCurrentWindowNr(nr);
	}
	// The refocus further down uses focus_x and focus_y, not _curx and _cury. Those two are only
	// passed through to initfromTreeData.
	int curx = focus_x, cury=focus_y;
	int endnenr = inherit_endnenr;
	ProofTreePanPanel treepanel = (ProofTreePanPanel)ProofTreePanPanel.getTreeWindow(nr);
	// A missing window is only reported on stderr. No new window is created in its place.
	if (treepanel==null) {
	    System.err.println("Serious error: Updating tree with id " + 
			       winid + " failed");
	    return;
	}
	// The value returned here is unused.
	treepanel.treePanel.scanvas().getTreeSize();
	treepanel.treePanel.setCurrent(iscurrent);
	treepanel.treePanel.setClosed(isshown);
	treepanel.scanvas.setMaxy(maxy);
	treepanel.treePanel.setDimension(width,height);
	    
	// Nodes inherited from the previous tree are reused, so the range end is passed already
	// shifted by shifty. For example, with inherit_endnenr 40 and shifty 5, the end passed is 35.
	// The canvas must be prepared before initfromTreeData draws the new nodes, or reused and fresh
	// nodes would mix.
	treepanel.scanvas.prepareReuse(inherit_startnenr, endnenr-shifty, shifty); 
	treepanel.scanvas.setLineWidth(fontwidth);	
	treepanel.scanvas.initfromTreeData
	    (iscurrent,isshown,winid,width,height,maxy,_curx,_cury,fontwidth,heu_tid,null,aln,scycur,kiv_waits,focus_x,focus_y,ll,nl);
	treepanel.getMenu_continue().setEnabled(kiv_waits);
	
	if (!treepanel.isTab)
	    treepanel.ndlg.pack();
	
	treepanel.treePanel.readjustViewRect();
	if (!isshown || curx!=0 || cury!=0) {  
	    treepanel.treePanel.refocus(curx,cury);
	}
	treepanel.enableTreeMenus();	
    }


    @Override
    public void focusTree(int winid, int curx, int cury) {
	ProofTreePanPanel tree = (ProofTreePanPanel)ProofTreePanPanel.getTreeWindow(winid);
	if(tree!=null) tree.treePanel.refocus(curx,cury);
    }

    /** Send when a recently used lemma shall be displayed in the strategy window */
    @Override
    public void newRecentLemma(String lemname, String specname, String instname) {
    	String lemmastring = lemname;
	
    	// This builds "lemma(spec/instance)". The instance part is appended only when a spec name
    	// exists, e.g. "l(s/i)". With an empty spec name the text is just "l".
    	if (!specname.equals("")) {
    	    lemmastring = lemmastring+'('+specname;
    	    if (!instname.equals("")) {
    		lemmastring = lemmastring+'/'+instname;
    	    }
    	    lemmastring = lemmastring+')';
    	}
    	// update list:
    	if (StrategyPanel.getCurrentPanel() == null) return;
    	DefaultListModel hotList = StrategyPanel.getCurrentPanel().hotListModel;
    	// A lemma already in the hot list is moved to the top of that list and is not added to the
    	// recent list. Removing an element inside the enumeration is safe here only because the
    	// method returns at once.
    	for(Enumeration<?> en = hotList.elements(); en.hasMoreElements(); ) {
    	    String hotEntry = (String)en.nextElement();
    	    if (lemmastring.equals(hotEntry)) {
    		hotList.removeElement(hotEntry);
    		hotList.add(0,lemmastring);
    		return;
    	    }
    	}
    	DefaultListModel recList = StrategyPanel.getCurrentPanel().recListModel;
    	for(Enumeration<?> en = recList.elements(); en.hasMoreElements(); ) {
    	    String recEntry = (String)en.nextElement();
    	    if (lemmastring.equals(recEntry)) {
    		recList.removeElement(recEntry);
    		recList.add(0,lemmastring);
    		return;
    	    }
    	}
    	// This keeps the recent list at MAX_RECENT_LEMMAS entries. When it is full, the last slot
    	// is dropped before the new entry goes in at index 0.
    	if (recList.size() >= GlobalProperties.getMAX_RECENT_LEMMAS()) {
    	    recList.remove(GlobalProperties.getMAX_RECENT_LEMMAS()-1);
    	}
    	recList.add(0,lemmastring);
    }

    /** Enables or disables the buttons of the strategy panel */
    @Override
    public void enableStrategyButtons(boolean save, boolean close, boolean backtrack, boolean previousNext) {
	if (StrategyPanel.getCurrentPanel() == null) return;
	StrategyPanel.getCurrentPanel().enableButtons(save,close,backtrack,previousNext);
    }

    @Override
    public void writeCommand(List<String> commands) {
	StrategyPanel cp= StrategyPanel.getCurrentPanel();
	int i= cp.ruleList.getSelectedIndex();

	cp.clearCommandList();	
	for(String cmdname : commands) { 
	    cp.addCommand(cmdname);
	}
	// preserve selection as far as possible:
	cp.ruleList.setSelectedIndex(Math.min(i,cp.ruleListModel.getSize()-1));	
    }

    @Override
    public void writeGoal(Sequent fgoal) {
	StrategyPanel cp = StrategyPanel.getCurrentPanel();
	cp.setGoal(new jkiv.database.Sequent(fgoal));
    }

    /** Replaces the list of hot lemmas.
     */
    @Override
    public void loadHotLemmas(List<String> hls) {
	StrategyPanel cp = StrategyPanel.getCurrentPanel();
	cp.hotListModel.clear();
	for(String hotlem : hls) cp.hotListModel.addElement(hotlem);
    }
    

    @Override
    public void goalPopupMenu(List<String> seqlis) {
	StrategyPanel cp = StrategyPanel.getCurrentPanel();
	ExtJPopupMenu popupMenu = new ExtJPopupMenu();
	// Both cancel and close can fire for the same popup. The answered flag makes sure "goal apply"
	// is sent back at most once. If no item was chosen, KIV is still unblocked.
	popupMenu.addPopupMenuListener(new PopupMenuListener() {
		@Override
		public void popupMenuCanceled(PopupMenuEvent e) {
		    if (!popupMenu.getAnswered()) {
			popupMenu.setAnswered();
			KIVSystem.sendBack("goal apply");
		    }
		    System.out.println("popupmenu canceled");
		}
		
		@Override
		public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
		    System.out.println("popupmenu visible");
		}
		
		@Override
		public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
		    System.out.println("popupmenu -> invisible");
		    // later: a chosen entry's action (which comes after this) answers first
		    javax.swing.SwingUtilities.invokeLater(() -> {
		    if (!popupMenu.getAnswered()) {
			popupMenu.setAnswered();
			KIVSystem.sendBack("goal apply");
		    }
		    });
		}
	    });
	
	int cnt= 0;
	for(String sq : seqlis) {
	    String seq = StringUtilities.normalizeWhiteSpaces(sq);
	    // An entry of exactly ten dashes, after whitespace is normalized, becomes a separator
	    // instead of a selectable item.
	    if (seq.equals("----------")) {
		popupMenu.addSeparator();
	    } else {
		JKivMenuItem menuItem;
		menuItem = new JKivMenuItem(seq);
		menuItem.setFont("SmallKIV");
		// Item numbers start at 1 and count only real items, so separators do not shift the
		// numbering.
		menuItem.addActionListener(new StrategyPanel.PopupMenuActionListener(popupMenu,++cnt));
		popupMenu.add(menuItem);
	    }
	}
	try {
	    cp.showPopupMenu(popupMenu, cp.getLcx(), cp.getLcy());
	}
	catch (RuntimeException e) {
	    System.err.println(e.toString());
	    e.printStackTrace();
	    throw e;
	}	
    }

    
    /** Shows the strategy tab of the unit window if it has one and auto-show is on.
     */
    @Override
    public void beginProof() {
	UnitWindow uw = UnitWindow.theUnitWindow();
	boolean hasTab = uw.hasStrategy();
	if (hasTab && uw.getAutoShowTab()) {
	    uw.showStrategyTab(true);
	}
    }

    /** Updates the current signature, i.e. all operators defined "up to now".
     */
    @Override
    public void currentSigEntries(List<SigEntry> scala_entries) {
	ArrayList<SigEntry> entries = new ArrayList<>();
	for(SigEntry se : scala_entries)
	    {
		entries.add(se);
	    }
	SignaturePanel.theSignaturePanel().getSignature().handleScala(entries);
    }
   
   
    /** Popup menu for a theorem; the flags tell which actions are possible.
     */
    @Override
    public void showOldTheoremPopup(List<Boolean> flags)  {
	// The flag list order is fixed by position: proved, simp, forward, cut, elim. A shorter list
	// throws.
	boolean provedstate = flags.get(0);
	boolean goodAsSimp = flags.get(1);
	boolean goodAsForw = flags.get(2);
	boolean goodAsCut = flags.get(3);
	boolean goodAsElim = flags.get(4);
	
	Component invoker = TheoremPopupListener.getInvoker();
	int lcx = TheoremPopupListener.getLcx();
	int lcy = TheoremPopupListener.getLcy();
	
	
	// The popup is shown only on a component that is still visible. Otherwise the request is
	// dropped quietly.
	if ((invoker != null) && (invoker.isVisible())) {
	    ExtJPopupMenu popup = TheoremPopupListener.createPopupMenu(provedstate,
								       goodAsSimp,
								       goodAsForw,
								       goodAsCut,goodAsElim);
	    popup.show(invoker,lcx,lcy);
	}
    }


    /** Popup menu for a theorem; the flags tell which actions are possible.
     */
    @Override
    public void showNewTheoremPopup(List<Boolean> flags) {

	    // This layout has seven positions and puts rewrite and weak-simp at 2 and 3, so it differs
	    // from the old popup.
	    boolean provedstate = flags.get(0);
    	boolean goodAsSimp = flags.get(1);
    	boolean goodAsrewrite = flags.get(2);
    	boolean goodAsWeakSimp = flags.get(3);
    	boolean goodAsForw = flags.get(4);
    	boolean goodAsCut = flags.get(5);
    	boolean goodAsElim = flags.get(6);
    	
    	Component invoker = TheoremPopupListener.getInvoker();
		int lcx = TheoremPopupListener.getLcx();
		int lcy = TheoremPopupListener.getLcy();
			
		if ((invoker != null) && (invoker.isVisible())) {
		    ExtJPopupMenu popup = TheoremPopupListener.createthePopupMenu(provedstate,
										  goodAsSimp,
										  goodAsForw,
										  goodAsCut,
										  goodAsElim,
										  goodAsWeakSimp,
										  goodAsrewrite);
		    popup.show(invoker,lcx,lcy);
		}
    }
    

    /** Window for KIVs main menu.
     */
    @Override
    public void windowKIV() {
	WindowInterpreter.closeWindow();
	WindowInterpreter.closeUnitWindow();
	WindowInterpreter.closeStrategyWindow();
	WindowInterpreter.openWindow(new MainMenu());
    }

    /** Window containing windows for a specification. */
    @Override
    public void windowSpecification(String specname) {
	WindowInterpreter.closeWindow();
	WindowInterpreter.closeStrategyWindow();
	WindowInterpreter.openUnitWindow();
    }

	
    /** Opens the strategy window. */
    @Override
    public void windowSpecificationStrategy(String specname) {
	WindowInterpreter.closeWindow();
	WindowInterpreter.openStrategyWindow();
    }

    /** Window containing windows for specifying a module. */
    @Override
    public void windowModule(String modulname) {
	WindowInterpreter.closeWindow();
	WindowInterpreter.closeStrategyWindow();
	WindowInterpreter.openUnitWindow();
    }
    
	
    /** Opens the strategy window. */
    @Override
    public void windowModuleStrategy(String modulname) {
	WindowInterpreter.closeWindow();
	WindowInterpreter.openStrategyWindow();
    }


    /** Opens the project menu. */
    @Override
    public void windowProject(String projmodname) {
	WindowInterpreter.closeWindow();
	WindowInterpreter.closeUnitWindow();
	WindowInterpreter.closeStrategyWindow();
	WindowInterpreter.openWindow(new ProjectMenu());
    }

    /** Window containing windows for a strategy. */
    @Override
    public void windowSubproof(String proofinfo) {
	WindowInterpreter.closeWindow();
	WindowInterpreter.closeUnitWindow();
	WindowInterpreter.openStrategyWindow();
    }

    @Override
    public void close() {
	// Info windows are removed only when closing from the main menu. Closing from other windows
	// keeps them.
	if (WindowInterpreter.getStartWindow() != null &&
	    WindowInterpreter.getStartWindow() instanceof MainMenu)
	    KIVSystem.removeAllInfoWins();
	WindowInterpreter.closeWindow();
	WindowInterpreter.closeUnitWindow();
	WindowInterpreter.closeStrategyWindow();
    }
	
    /** Adds the current specification's text. 
     */
    @Override
    public void currentSpecText(String text) {
	SpecPanel sp = SpecPanel.theSpecPanel();
	if (sp != null) sp.setSpecText(text);
    }

    @Override
    public void updateSequent(int seqId, List<Integer> startpos,
			    List<Integer> endpos) 
    {
    	int id = seqId;
    	jkiv.database.Sequent seq = jkiv.database.Sequent.findSequentForID(id);
    	// Updates for an unknown sequent id are ignored.
    	if (seq == null) {
    	    return;
    	}
    	
    	List<Integer> s = new ArrayList<>();
    	for(Integer i : startpos) s.add(i);
    	List<Integer> e = new ArrayList<>();
    	for(Integer i : endpos) e.add(i);
    		
    	int len = s.size();
    	// Old marks are cleared before the new ones are added. An empty startpos therefore simply
    	// removes all marks. Start and end positions are paired by index, so endpos must be at
    	// least as long as startpos.
    	seq.removeAllMarks();
    	for (int i = 0; i < len; i++)
    	    {
    	    	seq.addMark(s.get(i),e.get(i));
    	    }
    }


    @Override
    public void java() {
    }

    /** KIV terminates. */
    @Override
    public void exit() {
	// Exit status 0 ends the whole JVM, including every open window.
	System.exit(0);
    }

    /** Updates the graph of the given listener with the new and removed nodes and edges,
	the node colors, texts and forms.
    */
    @Override
    public void updateGraph(GraphListener gl,String[] nn,String[] nv,String[] ne,String[] ee,String[]	nodeColorMap,String[] nodetext, String[] nodeFormStr) {
    	gl.update(nn,nv,ne,ee,nodeColorMap,nodetext,nodeFormStr);
    }


}
