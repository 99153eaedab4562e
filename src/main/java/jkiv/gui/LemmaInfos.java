package jkiv.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.border.TitledBorder;

import jkiv.GlobalProperties;
import jkiv.KIVSystem;
import jkiv.gui.util.JKivCheckBox;
import jkiv.gui.util.JKivLabel;
import jkiv.gui.util.JKivPanel;
import jkiv.gui.util.JKivScrollPane;
import jkiv.gui.util.JKivTextField;
import jkiv.gui.util.MultiLineLabel;
import jkiv.util.StringUtilities;

/**
 * The window that edits a theorem of the unit window (or a new one): its name, sequent, comment
 * and the rule flags (simp, local simp, forward, local forward, cut, local cut, elim). Okay sends
 * the theorem to the prover, which answers with theoremAccepted or an input error; "Check Flags"
 * asks the prover which flags the sequent allows. There is one window per theorem name.
 */
public class LemmaInfos extends KivDialog {

    /** How many windows for new theorems have been opened; names the next new theorem. */
    public static int newTheoremDlgCount = 0;

    private static final List<LemmaInfos> windows = new ArrayList<LemmaInfos>();

    /** The features of the seven flags, in the order the prover sends the flags. */
    private static final String[] FLAG_FEATURES =
        {"simp", "localsimp", "forward", "localforward", "cut", "localcut", "elim"};
    private static final String[] FLAG_LABELS =
        {"simplifier", "local simplifier", "forward", "local forward", "cut", "local cut", "elimination"};

    /**
     * Shows the window of the theorem, opening it if there is none yet. Each new theorem gets a
     * window of its own.
     */
    public static LemmaInfos getWindow(boolean isNew, String name, String sequent, boolean editableSeq,
                                       String comment, String status, boolean inProvedState, String type,
                                       boolean simpflagsEnabled, boolean[] flags, String xtra) {
        LemmaInfos li = isNew ? null : getWindow(name);
        if (li == null) {
            li = new LemmaInfos(isNew, name, sequent, editableSeq, comment, status, inProvedState, type,
                                simpflagsEnabled, flags, xtra);
            if (isNew) newTheoremDlgCount++;
        } else
            li.toFront();
        return li;
    }

    /** The window of the theorem with that name, as opened or as typed in it; null if none. */
    public static LemmaInfos getWindow(String name) {
        for (LemmaInfos li : windows)
            if (li.oldName.equals(name)) return li;
        for (LemmaInfos li : windows)
            if (li.nameField.getText().trim().equals(name)) return li;
        return null;
    }

    private final boolean isNew;
    private final String oldName;
    private final boolean editableSeq;
    private final boolean simpflagsEnabled;
    private final JKivTextField nameField;
    private final MultiLineLabel sequentArea;
    private final MultiLineLabel commentArea;
    private final JKivTextField featuresField;
    private final JKivCheckBox[] flagBoxes = new JKivCheckBox[FLAG_FEATURES.length];

    private LemmaInfos(boolean isNew, String name, String sequent, boolean editableSeq, String comment,
                       String status, boolean inProvedState, String type, boolean simpflagsEnabled,
                       boolean[] flags, String xtra) {
        super(isNew ? "New Theorem" : "Theorem " + name);
        this.isNew = isNew;
        this.oldName = name;
        this.editableSeq = editableSeq;
        this.simpflagsEnabled = simpflagsEnabled;

        // Name and type
        nameField = new JKivTextField(name, 30);
        nameField.setBackground("LemmaInfos.Name.BG");
        nameField.setForeground("LemmaInfos.Name.FG");
        // In the proved state a theorem keeps its name.
        nameField.setEditable(isNew || !inProvedState);
        final JKivTextField typeField = new JKivTextField(type + " (" + status + ")", 30);
        typeField.setEditable(false);
        typeField.setBackground("LemmaInfos.Type.BG");
        typeField.setForeground("LemmaInfos.Type.FG");
        final JKivPanel header = new JKivPanel(new GridLayout(2, 2, 3, 3));
        header.setBackground("LemmaInfos.BG");
        header.add(label("Name:"));
        header.add(nameField);
        header.add(label("Type:"));
        header.add(typeField);

        // Sequent and comment
        sequentArea = new MultiLineLabel(sequent);
        sequentArea.setEditable(editableSeq);
        sequentArea.setBackground("LemmaInfos.Sequent.BG");
        sequentArea.setForeground("LemmaInfos.Sequent.FG");
        commentArea = new MultiLineLabel(comment);
        commentArea.setEditable(true);
        commentArea.setBackground("LemmaInfos.Comment.BG");
        commentArea.setForeground("LemmaInfos.Comment.FG");

        // Flags, and the theorem's other features
        final JKivPanel flagBox = new JKivPanel(new GridLayout(0, 2));
        flagBox.setBackground("LemmaInfos.Flags.BG");
        for (int i = 0; i < flagBoxes.length; i++) {
            flagBoxes[i] = new JKivCheckBox(FLAG_LABELS[i], flags != null && i < flags.length && flags[i]);
            flagBoxes[i].setBackground("LemmaInfos.Flags.BG");
            flagBoxes[i].setForeground("LemmaInfos.Flags.FG");
            flagBoxes[i].setEnabled(simpflagsEnabled);
            flagBox.add(flagBoxes[i]);
        }
        featuresField = new JKivTextField(xtra == null ? "" : xtra, 30);
        featuresField.setBackground("LemmaInfos.Flags.Field.BG");
        featuresField.setForeground("LemmaInfos.Flags.Field.FG");
        final JKivPanel flagPanel = new JKivPanel(new BorderLayout(3, 3));
        flagPanel.add(flagBox, BorderLayout.CENTER);
        final JKivPanel featuresPanel = new JKivPanel(new BorderLayout(3, 3));
        featuresPanel.setBackground("LemmaInfos.Flags.BG");
        featuresPanel.add(label("Other features:"), BorderLayout.WEST);
        featuresPanel.add(featuresField, BorderLayout.CENTER);
        flagPanel.add(featuresPanel, BorderLayout.SOUTH);

        final JKivPanel main = new JKivPanel();
        main.setLayout(new BoxLayout(main, BoxLayout.Y_AXIS));
        main.setBackground("LemmaInfos.BG");
        main.add(header);
        main.add(framed(new JKivScrollPane(sequentArea), "Sequent", "Sequent"));
        main.add(framed(new JKivScrollPane(commentArea), "Comment", "Comment"));
        main.add(framed(flagPanel, "Flags", "Flags"));
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(main, BorderLayout.CENTER);

        addOkayApplyCancel("Okay", "Check Flags", "Cancel", "LemmaInfos.Button.Frame");
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) { cancel(); } });

        windows.add(this);
        pack();
        setCenteredLocation();
        setVisible(true);
        nameField.requestFocus();
    }

    private static JKivLabel label(String text) {
        final JKivLabel label = new JKivLabel(text);
        label.setForeground("LemmaInfos.FG");
        return label;
    }

    /** The component in a titled frame coloured by LemmaInfos.<key>.Frame.FG and .BG. */
    private static JComponent framed(JComponent c, String title, String key) {
        final JKivPanel panel = new JKivPanel(new BorderLayout());
        final Color fg = GlobalProperties.getColor("LemmaInfos." + key + ".Frame.FG");
        final TitledBorder border = BorderFactory.createTitledBorder(BorderFactory.createLineBorder(fg), title);
        border.setTitleColor(fg);
        panel.setBorder(border);
        panel.setBackground("LemmaInfos." + key + ".Frame.BG");
        panel.add(c, BorderLayout.CENTER);
        return panel;
    }

    /** Enables the flags the prover allows for the sequent (in the order of FLAG_FEATURES). */
    public void setEnabledSimpFlags(boolean[] flags) {
        for (int i = 0; i < flagBoxes.length; i++)
            flagBoxes[i].setEnabled(simpflagsEnabled && i < flags.length && flags[i]);
    }

    /** The prover took the theorem: the window closes. */
    public void theoremAccepted() {
        close();
    }

    public void close() {
        windows.remove(this);
        super.close();
    }

    private static String quote(String s) {
        return " \"" + StringUtilities.formatStringForLisp(s, false) + '"';
    }

    /** The ticked flags and the other features, separated by commas. */
    private String features() {
        final StringBuilder res = new StringBuilder();
        for (int i = 0; i < flagBoxes.length; i++)
            if (flagBoxes[i].isSelected()) res.append(FLAG_FEATURES[i]).append(',');
        res.append(featuresField.getText().trim());
        return res.toString();
    }

    /**
     * A new theorem goes as "Create Theorem" oldname name sequent comment features, a changed one
     * as "Edit Theorem" oldname name t sequent comment features, or with nil and no sequent when
     * the sequent cannot be edited. The window stays open until the prover accepts the theorem.
     */
    protected void okay() {
        final String name = nameField.getText().trim();
        final String line;
        if (isNew)
            line = "Create Theorem" + quote(oldName) + quote(name) + quote(sequentArea.getText())
                + quote(commentArea.getText()) + quote(features());
        else
            line = "Edit Theorem" + quote(oldName) + quote(name)
                + (editableSeq ? quote("t") + quote(sequentArea.getText()) : quote("nil"))
                + quote(commentArea.getText()) + quote(features());
        KIVSystem.sendBack(line);
    }

    /** Asks the prover which flags the sequent allows; it answers with editthmEnableFlags. */
    protected void apply() {
        KIVSystem.sendBack("transmit simpflags" + quote(oldName) + quote(sequentArea.getText()));
    }

    protected void cancel() {
        close();
    }
}
