/*
 * Provides the base dialog for KIV windows: an optional scrolled label on top, the subclass's
 * content, and a bottom panel holding one of several standard button sets. Each button calls an
 * overridable hook (okay, apply, cancel, yes, no or clicked), and all of these hooks do nothing
 * here. addLabel and createButtonPanel wrap the current content pane in new panels, while
 * getContentPane keeps returning the original pane, so subclasses can add components after either
 * wrapping. Every button except Cancel goes through KivButtonActionListener, which runs the input
 * verifier of a focused editable text field before the hook and reports a failure through error().
 */
package jkiv.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

import jkiv.GlobalProperties;
import jkiv.JKIVHelp;
import jkiv.gui.util.JKivButton;
import jkiv.gui.util.JKivPanel;
import jkiv.gui.util.JKivScrollPane;
import jkiv.gui.util.KivLabel;
import jkiv.gui.util.StickingDialog;

public class KivDialog extends StickingDialog {

  /**
   * Only stored and returned; the dialog itself is built with just a title.
   */
  private JFrame owner = null;
  public JFrame getKivOwner() { return owner; }

  public KivDialog(String title) {
    super(title);
    init();
  }

  public KivDialog(String title, String label) {
    super(title);
    init();
    addLabel(label);
  }

  /**
   * Must be set before addLabel runs, which is why the constructor assigns it first.
   */
  private String labelPanelBGName = null;
  public KivDialog(String title, String label, String bgColorName) {
    super(title);
    init();
    labelPanelBGName = bgColorName;
    addLabel(label);
  }

  public KivDialog(JFrame owner, String title, String label, String bgColorName) {
    this(title, label, bgColorName);
    this.owner = owner;
  }

  public KivDialog(JFrame owner, String title, String label) {
    this(title, label);
    this.owner = owner;
  }

  public KivDialog(JFrame owner, String title) {
    this(title);
    this.owner = owner;
  }


  private void init() {
    setIconImage(GlobalProperties.getIconImg());
    JKIVHelp.enableHelpOnWindow(getRootPane(), "index");
  }

  public void close() {
    dispose();
  }

  /**
   * The field initializer runs right after super(title), so this captures the initial content pane
   * before addLabel or createButtonPanel replace it.
   */
  private Container origContentPane = super.getContentPane();
  public Container getContentPane() {
    return origContentPane;
  }

  protected KivLabel labelArea = null;

  /**
   * Runs at most once. It stacks the label above the pane that is current at call time, so calling
   * it after createButtonPanel would put the label above the buttons as well. Labels of up to two
   * lines get a minimum height of their preferred height plus 4 so the scroll pane does not
   * collapse.
   */
  protected void addLabel(String label) {
    if (labelArea != null) return;
    labelArea = new KivLabel(label);
    JKivScrollPane labelScroll = new JKivScrollPane(labelArea);
    if (labelArea.getLineCount() <= 2)
      labelScroll.setMinimumSize(new Dimension(0,labelArea.getPreferredSize().height+4));
    JPanel labelPanel = new JKivPanel();
    labelPanel.setLayout(new BorderLayout());
    String bgName =
      labelPanelBGName == null ? "InputWindow.Descrpt.Frame" : labelPanelBGName;
    Color bg = GlobalProperties.getColor(bgName);
    labelPanel.setBorder(BorderFactory.createMatteBorder(3,3,3,3,bg));
    labelPanel.add(labelScroll, BorderLayout.CENTER);
    JKivPanel contentBox = new JKivPanel();
    contentBox.setLayout(new BoxLayout(contentBox, BoxLayout.Y_AXIS));
    contentBox.setBackground(bgName);
    contentBox.add(labelPanel);
    contentBox.add(super.getContentPane());
    setContentPane(contentBox);
  }

  protected JKivPanel buttonPanel = null;
  /**
   * The first call wraps the current pane with the button panel at SOUTH; later calls only empty
   * that panel, so changing the button set does not nest panes again.
   */
  protected JKivPanel createButtonPanel() {
    if (buttonPanel != null)
        buttonPanel.removeAll();
    else {
        buttonPanel = new JKivPanel();
        JPanel newContentPane = new JKivPanel();
        newContentPane.setLayout(new BorderLayout());
        newContentPane.add(super.getContentPane(), BorderLayout.CENTER);
        newContentPane.add(buttonPanel, BorderLayout.SOUTH);
        setContentPane(newContentPane);
    }
    return buttonPanel;
  }

  protected JKivButton okayButton = null;
  protected JKivButton applyButton = null;
  protected JKivButton cancelButton = null;

  protected void addOkay(String okay) {
    createButtonPanel();
    okayButton = createOkayButton(okay);
    buttonPanel.add(okayButton);
    // As the default button, Okay is triggered by Enter.
    getRootPane().setDefaultButton(okayButton);
  }

  protected void addOkay(String okay, Color color) {
    addOkay(okay);
    buttonPanel.setBackground(color);
  }

  protected void addOkay() {
    addOkay("Okay");
  }

  protected void addOkay(Color color) {
    addOkay("Okay", color);
  }

  protected void addOkayCancel(String okay, String cancel) {
    createButtonPanel();
    buttonPanel.add(okayButton = createOkayButton(okay));
    buttonPanel.add(cancelButton = createCancelButton(cancel));
    getRootPane().setDefaultButton(okayButton);
  }

  protected void addOkayCancel(String okay, String cancel, String colorName) {
    addOkayCancel(okay, cancel);
    buttonPanel.setBackground(colorName);
  }

  protected void addOkayCancel() {
    addOkayCancel("Okay", "Cancel");
  }

  protected void addOkayCancel(String colorName) {
    addOkayCancel("Okay", "Cancel", colorName);
  }

  protected void addOkayApplyCancel(String okay, String apply, String cancel) {
    createButtonPanel();
    buttonPanel.add(okayButton = createOkayButton(okay));
    buttonPanel.add(applyButton = createApplyButton(apply));
    buttonPanel.add(cancelButton = createCancelButton(cancel));
    getRootPane().setDefaultButton(okayButton);
  }

  protected void addOkayApplyCancel(String okay, String apply, String cancel,
                  String colorName) {
    addOkayApplyCancel(okay, apply, cancel);
    buttonPanel.setBackground(colorName);
  }

  protected void addOkayApplyCancel() {
    addOkayApplyCancel("Okay", "Apply", "Cancel");
  }

  protected void addOkayApplyCancel(String colorName) {
    addOkayApplyCancel("Okay", "Apply", "Cancel", colorName);
  }

  /**
   * Hook for showing verifier failures; does nothing unless a subclass overrides it.
   */
  protected void error(String errmsg) {}

  // This wrapper checks whether we should just do something when pressing
  // an Okay-like button or if we should first trigger the verifier of the
  // focused editable text component.
  protected abstract class KivButtonActionListener implements ActionListener {
    protected abstract void doSomething();

    public void actionPerformed(ActionEvent e) {
      // When the button itself holds focus, no text field is focused, so the hook runs directly.
      // When it is triggered as the default button by Enter, focus is still in the text field and
      // the verifier is run below.
      if (((JButton)e.getSource()).hasFocus()) doSomething();
      else {
         Component c = getFocusOwner();
         JTextComponent jtc = null;
         if (c != null && c instanceof JTextComponent) jtc = (JTextComponent)c;
         if (jtc == null || !jtc.isEditable()) doSomething();
	 else {
	     InputVerifier in = jtc.getInputVerifier();
	     if(in != null && !in.verify(jtc))
		 error("Your input contains invalid characters (like \", ...).\n" +
		       "Please correct it.");
	     else
		 doSomething();
         }
      }
    }
  }

  protected JKivButton createOkayButton(String okay) {
    JKivButton okayButton = new JKivButton(okay);
    okayButton.setDefaultCapable(true);
    // Requesting focus for this button makes Swing verify the field that is losing focus.
    okayButton.setVerifyInputWhenFocusTarget(true);
    okayButton.addActionListener(new KivButtonActionListener() {
  		protected void doSomething() { okay(); }
    });
    return okayButton;
  }

  protected void okay() {}

  protected JKivButton createApplyButton(String apply) {
    JKivButton applyButton = new JKivButton(apply);
    applyButton.setVerifyInputWhenFocusTarget(true);
    applyButton.addActionListener(new KivButtonActionListener() {
  		protected void doSomething() { apply(); }
    });
    return applyButton;
  }

  protected void apply() {}

  JKivButton createCancelButton(String cancel) {
    JKivButton cancelButton = new JKivButton(cancel);
    // Cancel skips verification, so it works even when the field holds invalid input.
    cancelButton.setVerifyInputWhenFocusTarget(false);
    cancelButton.addActionListener(new ActionListener () {
      public void actionPerformed(ActionEvent e) { cancel(); }
    });
    return cancelButton;
  }

  protected void cancel() {}

  /**
   * One button per name, in their order, on a button panel of the color colorName: "Cancel"
   * cancels, every other button calls clicked with its name. The first one is the default button.
   */
  protected void addGenericButtons(scala.collection.immutable.List<String> names, String colorName) {
    createButtonPanel();
    JButton first = null;
    // Iterates over a Java view of the Scala list, keeping its order.
    for (final String name : scala.collection.JavaConverters.seqAsJavaList(names)) {
      JKivButton button;
      // A "Cancel" entry also becomes the cancelButton field and calls cancel() without any
      // verification.
      if (name.equals("Cancel")) button = cancelButton = createCancelButton(name);
      else {
        button = new JKivButton(name);
        button.setVerifyInputWhenFocusTarget(true);
        button.addActionListener(new KivButtonActionListener() {
          protected void doSomething() { clicked(name); }
        });
      }
      if (first == null) first = button;
      buttonPanel.add(button);
    }
    // An empty name list leaves no default button, but the panel is still created and colored.
    if (first != null) getRootPane().setDefaultButton(first);
    buttonPanel.setBackground(colorName);
  }

  /** The button named buttonname of addGenericButtons was pressed; subclasses answer it. */
  protected void clicked(String buttonname) {}

  /**
   * Yes is the default button; both Yes and No verify a focused text field before their hook.
   */
  protected void addYesNo(String yes, String no) {
    createButtonPanel();
    JButton yesButton = createYesButton(yes);
    buttonPanel.add(yesButton);
    buttonPanel.add(createNoButton(no));
    getRootPane().setDefaultButton(yesButton);
  }

  protected void addYesNo() {
    addYesNo("Yes", "No");
  }

  protected void addYesNo(String colorName) {
    addYesNo();
    buttonPanel.setBackground(colorName);
  }

  protected void addYesNoCancel(String yes, String no, String cancel) {
    createButtonPanel();
    JButton yesButton = createYesButton(yes);
    buttonPanel.add(yesButton);
    buttonPanel.add(createNoButton(no));
    // This Cancel button is not stored in the cancelButton field.
    buttonPanel.add(createCancelButton(cancel));
    getRootPane().setDefaultButton(yesButton);
  }

  protected void addYesNoCancel() {
    addYesNoCancel("Yes", "No", "Cancel");
  }

  protected void addYesNoCancel(String color) {
    addYesNoCancel();
    buttonPanel.setBackground(color);
  }

  protected JButton createYesButton(String yes) {
    JButton yesButton = new JKivButton(yes);
    yesButton.setVerifyInputWhenFocusTarget(true);
    yesButton.addActionListener(new KivButtonActionListener() {
  		protected void doSomething() { yes(); }
    });
    return yesButton;
  }

  protected void yes() {}

  protected JButton createNoButton(String no) {
    JButton noButton = new JKivButton(no);
    noButton.setVerifyInputWhenFocusTarget(true);
    noButton.addActionListener(new KivButtonActionListener() {
  		protected void doSomething() { no(); }
    });
    return noButton;
  }

  protected void no() {}

}
