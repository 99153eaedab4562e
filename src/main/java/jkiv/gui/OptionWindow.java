package jkiv.gui;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

import jkiv.KIVSystem;
import jkiv.gui.util.JKivBox;
import jkiv.gui.util.JKivCheckBox;
import jkiv.gui.util.JKivScrollPane;
import jkiv.util.StringUtilities;

/**
 * Lets the user switch the prover's options on and off, one check box per option. Okay sends the
 * names of the ticked options back ("Names "options" ..."); the prover switches every other option
 * it showed off. Cancel changes nothing.
 */
public class OptionWindow extends KivDialog {

  private final List<JKivCheckBox> checkList;

  public OptionWindow(String options, List<JKivCheckBox> checkList) {
    super(options);
    this.checkList = checkList;

    JKivBox box = JKivBox.createVerticalJKivBox();
    for (JKivCheckBox checkBox : checkList)
      box.add(checkBox);
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(new JKivScrollPane(box), BorderLayout.CENTER);

    addOkayCancel();
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    addWindowListener(new WindowAdapter() {
        public void windowClosing(WindowEvent e) { cancel(); } });

    pack();
    setCenteredLocation();
    setVisible(true);
  }

  protected void okay() {
    StringBuilder line = new StringBuilder("Names \"options\"");
    for (JKivCheckBox checkBox : checkList)
      if (checkBox.isSelected())
        line.append(" \"").append(StringUtilities.formatStringForLisp(checkBox.getText(), false)).append('"');
    KIVSystem.sendBack(line.toString());
    close();
  }

  protected void cancel() {
    close();
  }
}
