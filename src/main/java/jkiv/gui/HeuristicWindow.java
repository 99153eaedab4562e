/*
 * Lets the user tick heuristics from the available list and arrange the ticked ones in order in a
 * second list, then sends that order to KIV. The "Select" panel holds one check box per available
 * heuristic. Ticking a box inserts its name into the shared selected model, and unticking removes
 * it. Remove, Up and Down drop or reorder entries, and enableButtons keeps them usable only where
 * they make sense. The answer is "Heuristic OK" followed by the 1-based positions, in the
 * available list, of the selected heuristics, in list order. Cancel sends "Heuristic Cancel" and
 * then "transmit heuristics state".
 */
package jkiv.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import jkiv.GlobalProperties;
import jkiv.JKIVHelp;
import jkiv.KIVSystem;
import jkiv.gui.util.JKivBox;
import jkiv.gui.util.JKivButton;
import jkiv.gui.util.JKivCheckBox;
import jkiv.gui.util.JKivList;
import jkiv.gui.util.JKivPanel;
import jkiv.gui.util.JKivScrollPane;
import jkiv.gui.util.MultiLineList;

/**
* Lets the user select heuristics and arrange their order.
* If the user clicks ok, this window will send back an ordering of the
* heuristics to KIV.
*/

public class HeuristicWindow extends KivDialog
{
  // the heuristics that are already in use
  private DefaultListModel selected;
  /**
   * The on-screen view of the selected model. Its selection decides where a newly ticked heuristic
   * is inserted and which entry Remove, Up and Down act on.
   */
  private JKivList selectedList;

  // buttons to arrange the selected heuristics
  private JButton remove, up, down;

  public static String parsedLabel;
  public static DefaultListModel parsedHeuristics;

  public HeuristicWindow(String label,
                         DefaultListModel heuristics,
                         DefaultListModel selected)
  {
    super(null, "Heuristics", label,"HeuristicWindow.BG");

    getContentPane().
      add(createHeuristicsGUI(heuristics, selected));

    addOkayCancel("HeuristicWindow.BG");

    // With closing disabled, the listener below is the only way the frame closes the window: it
    // answers Cancel and closes the window itself.
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    
    addWindowListener(new WindowAdapter() {
        public void windowClosing(WindowEvent e) { cancel(); } });

    pack();
    setCenteredLocation();
    setVisible(true);
    JKIVHelp.enableHelpOnWindow(getRootPane(),"Windows.SelectYourOwn");
  }

  // ///////////////////////////////////////////
  // the gui components
  // ///////////////////////////////////////////

  private JComponent createHeuristicsGUI(DefaultListModel available,
                                         DefaultListModel selected)
  {
    JKivBox mainBox = JKivBox.createHorizontalJKivBox();
    // createAvailableGUI must run before the loop below ticks the already selected heuristics,
    // because it fills available and availableComponents. createSelectedGUI sets selected and
    // selectedList, which the check-box listener uses.
    mainBox.add(createAvailableGUI(available));
    mainBox.add(Box.createHorizontalStrut(3));
    mainBox.add(createSelectedGUI(selected));

    JKivPanel mainPanel = new JKivPanel();
    mainPanel.setBackground("HeuristicWindow.BG");
    mainPanel.setLayout(new BorderLayout());
    mainPanel.add(mainBox, BorderLayout.CENTER);
    // tick the check boxes of the heuristics that are already selected
    for (Enumeration e = selected.elements(); e.hasMoreElements();)
      selectAvailable((String)e.nextElement());
    return mainPanel;
  }

  // the check boxes to select the heuristics

  private DefaultListModel available;
  /**
   * The children of the check-box box, in the same order as available. This holds because only
   * check boxes are added to that box, so an index found in available also picks the matching
   * check box.
   */
  private Component[] availableComponents;

  /**
   * A name not found in available is ignored. setSelected does not fire the check box's action
   * listener, so ticking here does not insert the name into selected a second time.
   */
  private void selectAvailable(String heuname) {
    int index = available.indexOf(heuname);
    if (index >= 0)
      ((JCheckBox)availableComponents[index]).setSelected(true);
  }

  /**
   * The reverse of selectAvailable, used by Remove so the check box matches the arranged list
   * again.
   */
  private void deselectAvailable(String heuristic) {
    int index = available.indexOf(heuristic);
    if (index >= 0)
      ((JCheckBox)availableComponents[index]).setSelected(false);
  }

  private JComponent createAvailableGUI(DefaultListModel theAvailable)
  {
    available = theAvailable;

    JKivBox availableBox = JKivBox.createVerticalJKivBox();
    availableBox.setBackground("HeuristicWindow.Select.BG");

    // A single listener serves every check box. It identifies the heuristic by the box's label,
    // which is the heuristic's name from available.
    ActionListener checkBoxListener = new ActionListener () {
        public void actionPerformed(ActionEvent e) {
          JCheckBox checkBox = (JCheckBox)e.getSource();
          if (checkBox.isSelected())
            addSelected(checkBox.getText());
          else
            removeSelected(checkBox.getText());
          // Each tick or untick can change the list's size or selection, so the button states are
          // recomputed.
          enableButtons();
        }
      };
    
    for (int i = 0; i < theAvailable.size(); i++) {
      JKivCheckBox checkBox = new JKivCheckBox((String)theAvailable.elementAt(i));
      checkBox.setBackground("HeuristicWindow.Select.BG");
      checkBox.setForeground("HeuristicWindow.Select.FG");
      checkBox.addActionListener(checkBoxListener);
      availableBox.add(checkBox);
   }
   
    // Taken after the loop, so the array holds one check box per available heuristic.
    availableComponents = availableBox.getComponents();
    
    JKivPanel availableInnerPanel = new JKivPanel();

    availableInnerPanel.setLayout(new BorderLayout());
    availableInnerPanel.setBackground("HeuristicWindow.Select.BG");
    availableInnerPanel.setBorder(BorderFactory.createEmptyBorder(0,3,0,3));
    availableInnerPanel.add(availableBox, BorderLayout.CENTER);
    
    JKivPanel availablePanel = new JKivPanel();
    availablePanel.setLayout(new BorderLayout());
    TitledBorder stb = BorderFactory.createTitledBorder(
                             BorderFactory.createLineBorder(
                               GlobalProperties.getColor("HeuristicWindow.Select.Frame.FG")), "Select");
    stb.setTitleColor(GlobalProperties.getColor("HeuristicWindow.Select.Frame.FG"));
    availablePanel.setBorder(stb);
    availablePanel.setBackground("HeuristicWindow.BG");
 
    JKivScrollPane scrollPane = new JKivScrollPane(availableInnerPanel);
    availablePanel.add(scrollPane, BorderLayout.CENTER);
    
    return availablePanel;
  }

  /**
   * Inserts directly after the selected list entry, or at the end when nothing is selected. For
   * example, with [a, b, c] and b selected at index 1, ticking d gives pos 2 and the list [a, b,
   * d, c].
   */
  private void addSelected(String heuristic) {
    int pos;
    if (selectedList.isSelectionEmpty())
      pos = selected.getSize();
    else
      pos = selectedList.getSelectedIndex() + 1;

    //if it is already selected, remove it from the other position
    //it will be inserted at the correct place
    int oldIndex = selected.indexOf(heuristic);
    // A name that is already present is moved rather than duplicated. If it sat before pos, its
    // removal shifts pos down by one. For example, with [a, b, c], c selected and a added again,
    // pos is 3 and oldIndex is 0, so pos becomes 2 and the list ends as [b, c, a].
    if (oldIndex != -1) {
      selected.removeElementAt(oldIndex);
      if (oldIndex < pos)
        pos--;
    }

    selected.add(pos, heuristic);
  }

  /**
   * After the removal, the selection stays on the same index. If that index is now past the end,
   * the selection moves to the previous entry. For example, removing c from [a, b, c] while index
   * 2 is selected leaves two entries, so index 1 (b) becomes selected.
   */
  private void removeSelected(String heuristic) {
    int curSelected = selectedList.getSelectedIndex();
    int index = selected.indexOf(heuristic);
    if (index != -1)
      selected.removeElementAt(index);
    if (curSelected >= selected.getSize())
      selectedList.setSelectedIndex(curSelected - 1);
    else
      selectedList.setSelectedIndex(curSelected);
  }

  /**
   * Swaps the entry with the one above it and moves the selection along with it. This needs index
   * >= 1, which holds because Up is enabled only for a single selected row above position 0.
   */
  private void raiseSelected(int index) {
    Object prevObj = selected.getElementAt(index-1);
    Object selObj  = selected.getElementAt(index);
    selected.setElementAt(selObj, index-1);
    selected.setElementAt(prevObj, index);
    selectedList.setSelectedIndex(index-1);
  }

  /**
   * Swaps the entry with the one below it and moves the selection along with it. This needs index
   * + 1 < size, which Down's enabling condition ensures.
   */
  private void lowerSelected(int index) {
    Object selObj  = selected.getElementAt(index);
    Object nextObj = selected.getElementAt(index+1);
    selected.setElementAt(nextObj, index);
    selected.setElementAt(selObj, index+1);
    selectedList.setSelectedIndex(index+1);
  }


  /**
   * Each selected heuristic adds a space and its 1-based position in available. For example, with
   * available [x, y, z] and selected [z, x], the result is " 3 1" and okay sends "Heuristic OK 3
   * 1". A name missing from available would give 0.
   */
  private String answerSelected() {
    StringBuffer answer = new StringBuffer();
    for (int i = 0; i < selected.size(); i++) {
      String heuristic = (String)selected.elementAt(i);
      int index = available.indexOf(heuristic);
      answer.append(' ');
      answer.append(index + 1);
    }
    return answer.toString();
  }

  /**
   * A min or max index of -1 means nothing is selected. Remove works on any selection. Up and Down
   * require exactly one selected row with a neighbour in that direction.
   */
  private void enableButtons() {
    int maxSelectedIndex = selectedList.getMaxSelectionIndex();
    int minSelectedIndex = selectedList.getMinSelectionIndex();
    remove.setEnabled(minSelectedIndex != -1);
    up.setEnabled(minSelectedIndex > 0 &&
                  minSelectedIndex == maxSelectedIndex);
    down.setEnabled(maxSelectedIndex != -1 &&
                    maxSelectedIndex + 1 < selected.getSize() &&
                    maxSelectedIndex == minSelectedIndex);
  }

  // the heuristics that will be executed and their order

  private JComponent createSelectedGUI(DefaultListModel theSelected)
  {
    selected = theSelected;

    // list of all selected heuristics
    selectedList = new MultiLineList(selected);
    selectedList.setFont("KIV");
    selectedList.setBackground("HeuristicWindow.Arrange.BG");
    selectedList.setForeground("HeuristicWindow.Arrange.FG");
    selectedList.setSelectionBackground("HeuristicWindow.Arrange.Slct.BG");
    selectedList.setSelectionForeground("HeuristicWindow.Arrange.Slct.FG");
    selectedList.setVisibleRowCount(1000);
    // The prototype value fixes the cell size from this string rather than from the entries
    // themselves.
    selectedList.setPrototypeCellValue("after simplify java stuff");
    selectedList.addListSelectionListener(new ListSelectionListener () {
        public void valueChanged(ListSelectionEvent e) { enableButtons(); }
      });
    
    // buttons to arrange the selected heuristics order
    remove = new JKivButton("Remove");
    remove.addActionListener(new ActionListener () {
        public void actionPerformed(ActionEvent e) {
          // Remove handles every selected entry. Each one is removed from the list and its check
          // box is unticked, so the two panels stay consistent.
          Object[] heuristics = selectedList.getSelectedValues();
          for (int i = 0; i < heuristics.length; i++) {
            removeSelected((String)heuristics[i]);
            deselectAvailable((String)heuristics[i]);
          }
          enableButtons();
        }});
    up = new JKivButton("Up");
    up.addActionListener(new ActionListener () {
        public void actionPerformed(ActionEvent e) {
          raiseSelected(selectedList.getSelectedIndex());
          enableButtons();
        }});
    down = new JKivButton("Down");
    down.addActionListener(new ActionListener () {
        public void actionPerformed(ActionEvent e) {
          lowerSelected(selectedList.getSelectedIndex());
          enableButtons();
        }});
    JKivPanel buttons = new JKivPanel();
    buttons.add(remove);
    buttons.add(up);
    buttons.add(down);

    buttons.setBackground("HeuristicWindow.Arrange.Frame.BG");

    Box selectedBox = Box.createVerticalBox();
    selectedBox.add(new JKivScrollPane(selectedList));
    selectedBox.add(Box.createVerticalStrut(3));
    selectedBox.add(buttons);

    JKivPanel selectedPanel = new JKivPanel();
    selectedPanel.setLayout(new BorderLayout());
    TitledBorder stb = BorderFactory.createTitledBorder(
                             BorderFactory.createLineBorder(
                               GlobalProperties.getColor("HeuristicWindow.Arrange.Frame.FG")), "Arrange");
    stb.setTitleColor(GlobalProperties.getColor("HeuristicWindow.Arrange.Frame.FG"));
    selectedPanel.setBorder(stb);
    selectedPanel.setBackground("HeuristicWindow.BG");
    selectedPanel.add(selectedBox, BorderLayout.CENTER);

    // Sets the initial button states before any selection event has fired.
    enableButtons();
    return selectedPanel;
  }

  // ///////////////////////////////////////////
  // how to report back to KIV
  // ///////////////////////////////////////////

  protected void okay() {
    // Sends the answer and closes. apply sends the same answer but leaves the window open.
    answer("Heuristic OK" + answerSelected());
    close();
  }

  protected void apply()  {
    answer("Heuristic OK" + answerSelected());
  }

  /**
   * Sends two messages in this order before closing.
   */
  protected void cancel() {
    answer("Heuristic Cancel");
    answer("transmit heuristics state");
    close();
  }

  /**
   * Every reply from this window goes to KIV as plain text through KIVSystem.sendBack.
   */
  private void answer(String text) {
    KIVSystem.sendBack(text);
  }
}
