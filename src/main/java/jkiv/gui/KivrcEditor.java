/*
 * A Swing dialog for editing KIV properties against a private working copy (props) that is cloned
 * from GlobalProperties, so changes stay local until Apply. Every KivProp from
 * GlobalProperties.getKivProperties reports its edits to kivPropChanged, which mirrors them into
 * props and sets the Save and Apply dirty flags. Five tabs (colors, fonts, general, menus, picker)
 * each show a JKivPropTable over a KivPropFilter on the same shared property list; the tabs differ
 * only in filterRow. Apply hands props to GlobalProperties and then notifies open frames, the
 * weakly held static listeners and every menu entry. The dialog is a singleton: later theEditor()
 * calls re-clone the global properties.
 */
package jkiv.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.CellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import jkiv.GlobalProperties;
import jkiv.JKIVHelp;
import jkiv.gui.kivrc.BoolProp;
import jkiv.gui.kivrc.ColProp;
import jkiv.gui.kivrc.ColorLabel;
import jkiv.gui.kivrc.EditableFontLabel;
import jkiv.gui.kivrc.FloatProp;
import jkiv.gui.kivrc.FontProp;
import jkiv.gui.kivrc.GeometryProp;
import jkiv.gui.kivrc.IntProp;
import jkiv.gui.kivrc.InteractiveEdit;
import jkiv.gui.kivrc.KeyProp;
import jkiv.gui.kivrc.KivProp;
import jkiv.gui.kivrc.KivPropChangeListener;
import jkiv.gui.kivrc.KivrcChangedTraverser;
import jkiv.gui.kivrc.MenuEntryProp;
import jkiv.gui.kivrc.StringProp;
import jkiv.gui.kivrc.TreeCommandProp;
import jkiv.gui.util.AbstractTableFilter;
import jkiv.gui.util.ExtTableModel;
import jkiv.gui.util.JKivButton;
import jkiv.gui.util.JKivCheckBox;
import jkiv.gui.util.JKivComboBox;
import jkiv.gui.util.JKivFrame;
import jkiv.gui.util.JKivMenuItem;
import jkiv.gui.util.JKivPanel;
import jkiv.gui.util.JKivScrollPane;
import jkiv.gui.util.JKivTabbedPane;
import jkiv.gui.util.JKivTable;
import jkiv.gui.util.JKivTableCellRenderer;
import jkiv.gui.util.JKivTextField;
import jkiv.gui.util.MultiLineLabel;
import jkiv.util.ExtProperties;
import jkiv.util.KivrcListener;

/**
 * This class is the GUI for manipulating KIV properties.
 * It is a KivDialog.
 * 
 */
public class KivrcEditor extends KivDialog implements KivPropChangeListener, ActionListener {

    /**
     * Lazily created single instance; only theEditor() assigns it.
     */
    private static KivrcEditor theEditor = null;

    /**
     * Listeners are held through weak references, so registering here does not keep a listener
     * alive; cleared references are pruned whenever removeChangeListener or notifyChangeListeners
     * walks the list.
     */
    private static ArrayList<WeakReference<KivrcListener>> changeListeners = 
            new ArrayList<WeakReference<KivrcListener>>(5);
    
    /**
     * No duplicate check is made: a listener added twice is notified twice and must be removed
     * twice.
     */
    public static void addListener(KivrcListener l) {
        changeListeners.add(new WeakReference<KivrcListener>(l));
    }
    
    /**
     * Compares by identity and removes only the first matching entry, then stops; cleared
     * references met before the match are dropped on the way.
     */
    public void removeChangeListener(KivPropChangeListener l) {
        Iterator<WeakReference<KivrcListener>> it = changeListeners.iterator();
        while (it.hasNext()) {
            WeakReference<?> wr = it.next();
            Object p = wr.get();
            if (p == null) {
                it.remove();
                continue;
            }
            if (l == p) {
                it.remove();
                return;
            }
        }
    }

    /**
     * Calls kivrcChanged on each live listener in registration order, using the iterator's remove
     * so cleared references can be dropped during the same pass.
     */
    private void notifyChangeListeners() {
        Iterator<WeakReference<KivrcListener>> it = changeListeners.iterator();
        while (it.hasNext()) {
            WeakReference<?> wr = it.next();
            KivrcListener l = (KivrcListener) wr.get();
            if (l == null) {
                it.remove();
                continue;
            }
            l.kivrcChanged();
        }

    }

    /**
     * Maintains the loaded properties.
     */
    private ExtProperties props = null;

    /**
     * The shared list of all KivProp objects; every table model wraps this same list, so a
     * base-model row index is a position in it.
     */
    private List<?> kivProps = null;

    /**
     * Tab tables; each one filters kivProps with its own KivPropFilter.
     */
    final JKivPropTable colorTable;
    
    final JKivPropTable fontTable;

    final JKivPropTable generalTable;

    final JKivPropTable menuTable;

    /**
     * Shows only the properties whose marked flag was set by selectPropertySet.
     */
    final JKivPropTable pickedTable;

    /**
     * Enabled exactly while dirtySave is true (see setDirtySave).
     */
    private JButton saveButton;

    /**
     * Disabled while a pick is pending and re-enabled in actionPerformed.
     */
    private JButton select;

    /**
     * Help text shown in the picker tab until the first pick; set to null once pickedJsp has
     * replaced it, so null means the picked table is showing.
     */
    private MultiLineLabel howto;

    private JKivPanel pickerPanel;

    private JKivScrollPane pickedJsp;

    /**
     * Name-column fonts: properties at their default use the plain 14-point font, changed ones the
     * bold 12-point font.
     */
    private static Font defaultFont = new Font("Dialog", Font.PLAIN, 14);

    private static Font changedFont = new Font("Dialog", Font.BOLD, 12);

    /**
     * Just applies the new background color.
     */
    @Override
    public void kivrcChanged() {
        // The superclass update runs first, then the content pane takes the new "Kivrc.BG" color.
        super.kivrcChanged();
        getContentPane().setBackground(GlobalProperties.getColor("Kivrc.BG"));
    }

    /**
     * Adds no property names beyond those the superclass collects.
     */
    @Override
    public void getUsedKivProps(Set<String> s) {
        super.getUsedKivProps(s);
    }

    private KivrcChangedTraverser kivrcTraverser = new KivrcChangedTraverser();
    
    /**
     * Besides updating the flag and the Apply button, this runs the KivrcChangedTraverser over the
     * whole dialog on every call, whether the flag becomes true or false.
     */
    private void setDirtyApply(boolean dirty) {
        dirtyApply = dirty;
        applyButton.setEnabled(dirtyApply);
        
        kivrcTraverser.traverse(this);
        
    }
    
    /**
     * Only the flag and the Save button change here; no traversal is done.
     */
    private void setDirtySave(boolean dirty) {
        dirtySave = dirty;
        saveButton.setEnabled(dirtySave);
    }

    /**
     * Loads every KivProp from props through the alias lookup. Properties that end up at their
     * default are removed from props, which keeps props sparse: it holds only values that differ
     * from the defaults, and this is what Save writes out.
     */
    private void updateKivPropsFromProps() {
        Iterator<?> it = kivProps.iterator();
        while (it.hasNext()) {
            KivProp kp = (KivProp) it.next();
            /*
             * The value is looked up through the alias mechanism.
             */
            kp.setFromString(props.getAliasedProperty(kp.getName()));
            if (kp.isDefault()) {
                props.remove(kp.getName());
            }
        }
    }

    /**
     * Here we always set from KivProp to the local KIVRC-property copy, and not
     * vice versa.
     */
    public void kivPropChanged(KivProp kp) {
        // Any edit makes both Apply and Save pending. props is then kept sparse: a property that
        // is back at its default (for example an IntProp typed back to its default number) is
        // removed instead of stored.
        setDirtyApply(true);
        setDirtySave(true);

        if (kp.isDefault()) {
            props.remove(kp.getName());
        }
        else {
            props.setProperty(kp.getName(), kp.valueAsString());
        }
    }

    /**
     * The editor passes itself to JKivFrame.enableClickInterceptor, and this is its ActionListener
     * callback. It re-enables the pick button and marks the properties that
     * JKivFrame.getSelectedProperties reports, which refreshes the picked table.
     */
    public void actionPerformed(ActionEvent e) {
        select.setEnabled(true);
        selectPropertySet(JKivFrame.getSelectedProperties());

        // Runs only on the first pick, because howto is then set to null. pickedJsp is added
        // without a constraint, which BorderLayout places in CENTER, the spot the help label held.
        // revalidate is needed for the new layout to be computed.
        if (howto != null) {
            pickerPanel.remove(howto);
            howto = null;
            pickerPanel.add(pickedJsp);
            pickerPanel.revalidate();
        }

    }

    /**
     * true when save would do something
     */
    private boolean dirtySave;
    
    
    /**
     * true when apply would do something
     */
    private boolean dirtyApply;
    
    /**
     * Edits apply to the clone, and GlobalProperties only sees them when apply() runs. The flags
     * are cleared after the values are loaded, so any kivPropChanged calls made while loading do
     * not leave Save or Apply enabled.
     */
    private void initFromProps() {
        props = (ExtProperties) GlobalProperties.getProperties().clone();
        updateKivPropsFromProps();
        setDirtyApply(false);
        setDirtySave(false);
        
    }

    /**
     * The Defaults and Load buttons come from the yes and no button factories, which matches the
     * yes() and no() overrides below; Save and Apply map to okay() and apply().
     */
    private KivrcEditor() {
        super("Kivrc editor");
        JKIVHelp.enableHelpOnWindow(getRootPane(), "customizing");
        JKivPanel buttonPanel = createButtonPanel();
        buttonPanel.setBackground("Kivrc.BG");
        buttonPanel.add(saveButton = createOkayButton("Save"));
        saveButton.setToolTipText("Saves properties different from\n"
                + "their defaults to a file.\n" + "Does not apply the properties!");
        buttonPanel.add(applyButton = createApplyButton("Apply"));
        applyButton.setToolTipText("Instantaneously apply\n" + "property values to\n"
                + "all KIV windows!");
        buttonPanel.add(createCancelButton("Cancel"));
        JButton button;
        buttonPanel.add(button = createYesButton("Defaults"));
        button.setToolTipText("Revert ALL properties\n" + "to their defaults.");
        buttonPanel.add(button = createNoButton("Load"));
        button.setToolTipText("Load new property values\n" + "from a kivrc-file.\n"
                + "Does not apply the new values.");

        // kivProps must be set before initFromProps, whose updateKivPropsFromProps iterates it.
        // saveButton and applyButton must also exist first, because the dirty setters call
        // setEnabled on them.
        kivProps = GlobalProperties.getKivProperties();
        initFromProps();

        // Registering on every property routes edits from all tables, popup actions and
        // interactive editors into kivPropChanged.
        Iterator<?> it = kivProps.iterator();
        while (it.hasNext()) {
            KivProp kp = (KivProp) it.next();
            kp.addChangeListener(this);        
        }

        /*
         * COLOR label
         * ===========
         */
        KivPropFilter kivColFilter = new KivPropFilter(kivProps) {
            // The color tab shows only ColProp entries whose name starts with "color.".
            @Override
            public boolean filterRow(ExtTableModel model, int row) {
                List<?> properties = (List<?>) model.getDataBase();
                KivProp kp = (KivProp) properties.get(row);
                if (kp instanceof ColProp && kp.getName().startsWith("color.")) {
                    return true;
                }
                return false;
            }
        };
        colorTable = new JKivPropTable(kivColFilter);
        // A sample ColorLabel is created only to measure a row height. The general and picked
        // tables reuse the same height.
        ColorLabel cl = new ColorLabel(new ColProp("test", Color.black), null, false);
        colorTable.setRowHeight(cl.getPreferredSize().height);

        JScrollPane colorJsp = new JKivScrollPane(colorTable);
        colorJsp.setPreferredSize(new Dimension(400, 300));

        /*
         * FONTS label
         * ===========
         */
        int maxSizedFont = 0;
        // Finds the kivProps index of the FontProp with the largest point size. For example, sizes
        // 12 at index 3 and 16 at index 7 give maxSizedFont 7. The comparison is strict, so the
        // first of several equal maximum sizes wins. idx counts every property, not just fonts, so
        // it indexes kivProps directly.
        int maxSize = 0;
        int idx = 0;
        Iterator<?> it1 = kivProps.iterator();
        while (it1.hasNext()) {
            KivProp kp = (KivProp) it1.next();
            if (kp instanceof FontProp) {
                FontProp fp = (FontProp) kp;
                if (fp.getFont().getSize() > maxSize) {
                    maxSizedFont = idx;
                    maxSize = fp.getFont().getSize();
                }
            }
            idx++;
        }
        KivPropFilter kivFontFilter = new KivPropFilter(kivProps) {
            @Override
            public boolean filterRow(ExtTableModel model, int row) {
                List<?> properties = (List<?>) model.getDataBase();
                return (properties.get(row) instanceof FontProp);
            }
        };
        fontTable = new JKivPropTable(kivFontFilter);
        // A label in the largest font sets the font-table row height, so every font sample fits.
        // The menu table reuses this height.
        EditableFontLabel fl = new EditableFontLabel((FontProp) kivProps.get(maxSizedFont));
        fontTable.setRowHeight(fl.getPreferredSize().height);

        JKivScrollPane fontsJsp = new JKivScrollPane(fontTable);

        /*
         * GENERAL
         * ============
         */
        KivPropFilter kivGenFilter = new KivPropFilter(kivProps);
        // Uses the base filterRow, which selects rows by the show flags. Those flags are already
        // initialized here because field initializers run before the constructor body.
        generalTable = new JKivPropTable(kivGenFilter);

        generalTable.setRowHeight(cl.getPreferredSize().height);

        JKivScrollPane generalJsp = new JKivScrollPane(generalTable);

        JKivPanel selectionCheckBoxes = new JKivPanel();
        selectionCheckBoxes.setBackground("Kivrc.Panel.BG");
        // Six check boxes fill the 2×3 grid row by row, in the order they are added below.
        selectionCheckBoxes.setLayout(new GridLayout(2,3));
        
        // Each check box toggles one show flag and refilters only the general table. The other
        // tabs override filterRow and ignore these flags.
        JKivCheckBox cmdCheckbox = new JKivCheckBox("Commands", showTreeCommands);
        cmdCheckbox.setBackground("Kivrc.Panel.BG");
        cmdCheckbox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showTreeCommands  = cmdCheckbox.isSelected();
                generalTable.updateFilters();
            }
        });
        JKivCheckBox keyCheckbox = new JKivCheckBox("Keys", showKeys);
        keyCheckbox.setBackground("Kivrc.Panel.BG");
        keyCheckbox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showKeys  = keyCheckbox.isSelected();
                generalTable.updateFilters();
            }
        });
        JKivCheckBox boolCheckbox = new JKivCheckBox("Bools", showBools);
        boolCheckbox.setBackground("Kivrc.Panel.BG");
        boolCheckbox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showBools  = boolCheckbox.isSelected();
                generalTable.updateFilters();
            }
        });
        JKivCheckBox numbersCheckbox = new JKivCheckBox("Numbers", showNumbers);
        numbersCheckbox.setBackground("Kivrc.Panel.BG");
        numbersCheckbox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showNumbers  = numbersCheckbox.isSelected();
                generalTable.updateFilters();
            }
        });
        JKivCheckBox stringCheckbox = new JKivCheckBox("Strings", showStrings);
        stringCheckbox.setBackground("Kivrc.Panel.BG");
        stringCheckbox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showStrings  = stringCheckbox.isSelected();
                generalTable.updateFilters();
            }
        });
        JKivCheckBox geometryCheckbox = new JKivCheckBox("Geometries", showGeometries);
        geometryCheckbox.setBackground("Kivrc.Panel.BG");
        geometryCheckbox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showGeometries  = geometryCheckbox.isSelected();
                generalTable.updateFilters();
            }
        });
        
        selectionCheckBoxes.add(stringCheckbox);
        selectionCheckBoxes.add(cmdCheckbox);
        selectionCheckBoxes.add(numbersCheckbox);
        selectionCheckBoxes.add(boolCheckbox);
        selectionCheckBoxes.add(keyCheckbox);
        selectionCheckBoxes.add(geometryCheckbox);

        JKivPanel generalPanel = new JKivPanel();
        generalPanel.setBackground("Kivrc.Panel.BG");
        generalPanel.setLayout(new BorderLayout());
        generalPanel.add(selectionCheckBoxes, BorderLayout.NORTH);
        generalPanel.add(generalJsp, BorderLayout.CENTER);

        /*
         * MENUS
         * ============
         */
        KivPropFilter kivMenuFilter = new KivPropFilter(kivProps) {
            // Uses instanceof, so subclasses of MenuEntryProp appear as well, unlike the
            // exact-class tests in the base filter.
            @Override
            public boolean filterRow(ExtTableModel model, int row) {
                List<?> properties = (List<?>) model.getDataBase();
                return (properties.get(row) instanceof MenuEntryProp);
            }
        };
        menuTable = new JKivPropTable(kivMenuFilter);
        menuTable.setRowHeight(fl.getPreferredSize().height);

        JKivScrollPane menuJsp = new JKivScrollPane(menuTable);

        /*
         * PICKER
         * ============
         */
        KivPropFilter kivPickedFilter = new KivPropFilter(kivProps) {
            // Shows exactly the properties marked by the latest selectPropertySet call.
            @Override
            public boolean filterRow(ExtTableModel model, int row) {
                List<?> properties = (List<?>) model.getDataBase();
                KivProp kp = (KivProp)properties.get(row);
                return kp.isMarked();
            }
        };

        pickedTable = new JKivPropTable(kivPickedFilter);
        pickedTable.setRowHeight(cl.getPreferredSize().height);

        pickedJsp = new JKivScrollPane(pickedTable);

        howto = new MultiLineLabel("<HTML>" + "<B>How to use the property picker</B><BR><BR>"
                + "Click the button below and <I>then</I> (the cursor should change to<BR>"
                + "cross hairs) click the window (or part of a window) whose properties<BR>"
                + "you would like to see or modify.<BR>"
                + "All properties used in the window will be listed here.<BR><BR>"
                + "Check <I>Pick whole window</I> if you want to see <I>all</I> the"
                + "properties<BR>of a window and not just the properties of the component<BR>"
                + "you happened to click at.<BR><BR>\n" + "</HTML>");

        // Read when the pick button is pressed, so toggling it during a pending pick has no effect
        // on that pick.
        final JKivCheckBox wholeWindow = new JKivCheckBox("Pick whole window");
        wholeWindow.setSelected(false);
        wholeWindow.setBackground("Kivrc.Panel.BG");
        wholeWindow.setToolTipText("If enabled all properties used in the whole window\n"
                + "you pick will be listed. If disabled, only the properties\n"
                + "of the clicked component in that window will be listet.");

        select = new JKivButton("Pick from KIV window");
        select.setToolTipText("Click this button, and after that any KIV window...");

        pickerPanel = new JKivPanel();
        final KivrcEditor self = this;
        // Starts the pick through JKivFrame; the button stays disabled until actionPerformed runs.
        select.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JKivFrame.enableClickInterceptor(self, wholeWindow.isSelected());
                select.setEnabled(false);
            }
        });

        JKivPanel buttons = new JKivPanel();
        buttons.setBackground("Kivrc.Panel.BG");

        buttons.add(wholeWindow);
        buttons.add(select);

        pickerPanel.setBackground("Kivrc.Panel.BG");
        pickerPanel.setLayout(new BorderLayout());
        // The help label holds CENTER until actionPerformed puts pickedJsp there.
        pickerPanel.add(howto, BorderLayout.CENTER);
        pickerPanel.add(buttons, BorderLayout.SOUTH);

        /*
         * MAIN PANEL
         * ============
         */
        JKivTabbedPane jktp = new JKivTabbedPane();
        // The tab order here is the order the user sees.
        jktp.setBackground("Kivrc.Panel.BG");
        jktp.add("Colors", colorJsp);
        jktp.add("Fonts", fontsJsp);
        jktp.add("General", generalPanel);
        jktp.add("Menus", menuJsp);
        jktp.add("Picker", pickerPanel);

        getContentPane().setBackground(GlobalProperties.getColor("Kivrc.BG"));
        getContentPane().add(jktp);
        // Sizes the dialog from the preferred sizes, including the 400×300 color scroll pane.
        pack();
    }

    /**
     * This class provides a method for using this dialog as singleton.
     * 
     * @return the JKIVKivrcEditor
     */
    public static KivrcEditor theEditor() {
        // The first call builds the dialog, and the constructor already loads from the global
        // properties. Every later call re-clones them, which discards unapplied edits held in
        // props and clears both dirty flags.
        if (theEditor == null) {
            theEditor = new KivrcEditor();
        }
        else {
            theEditor.initFromProps();
        }
        return theEditor;
    }

    @Override
    protected void yes() {
        // Reverts everything to the defaults in the working copy only; Apply is still needed to
        // make it take effect.
        resetAllProperties();
    }

    @Override
    protected void no() {
        loadProperties();
    }

    @Override
    protected void okay() {
        // A save is attempted only when something changed since the last load, save or init. When
        // saveInteractively returns false, the flag and the Save button stay set.
        if (!dirtySave) {  // nothing to save because nothing changed ignore
            return;
        }
        if (props.saveInteractively()) {
            setDirtySave(false);
        }
    }

    @Override
    protected void apply() {
        // The order is: install the working copy, clear the Apply flag, notify frames, notify the
        // static listeners, then apply the menu entries. dirtySave is left unchanged, because
        // applying does not write a file.
        GlobalProperties.setProperties(props);
        setDirtyApply(false);
        JKivFrame.notifyAllFramesOnKivrcChanged();
        notifyChangeListeners();
        Iterator<?> it = kivProps.iterator();
        while (it.hasNext()) {
            Object kp = it.next();
            if (kp instanceof MenuEntryProp) {
                ((MenuEntryProp)kp).apply();
            }
        }
    }

    @Override
    protected void cancel() {
        // Open edits in the general, menu and picked tables are dropped before hiding. props is
        // not reverted: unapplied changes stay until the next theEditor() call re-clones the
        // global properties.
        generalTable.editingCanceled(new ChangeEvent(this));
        menuTable.editingCanceled(new ChangeEvent(this));
        pickedTable.editingCanceled(new ChangeEvent(this));
        setVisible(false);
    }

    // /////////////////////////////////////////////////////////////
    // helper methods

    private void resetAllProperties() {
        // props is emptied first, which matches the sparse rule that defaults are not stored. The
        // dirty flags change only through the kivPropChanged notifications that the resets cause.
        props.clear();
        Iterator<?> it = kivProps.iterator();
        while (it.hasNext()) {
            KivProp kp = (KivProp) it.next();
            kp.resetToDefault();
        }
    }

    private void loadProperties() {
        // Only a successful load updates state. The properties now match the file but not the
        // running system, so Apply becomes pending while Save is cleared.
        if (props.loadFromFileInteractively()) {
            updateKivPropsFromProps();
            setDirtyApply(true);
            setDirtySave(false);
            JKivFrame.notifyAllFramesOnKivrcChanged();
        }
    }

    // /////////////////////////////////////////////////////////////
    // Accessors

    /**
     * Selects some properties to be shown.
     * 
     * @param s a set of KIVRC property names
     */
    public void selectPropertySet(Set<?> s) {
        // Every property is marked or unmarked, so a new pick replaces the previous selection
        // instead of adding to it.
        Iterator<?> it = kivProps.iterator();
        while (it.hasNext()) {
            KivProp kp = (KivProp) it.next();
            kp.setMarked(s.contains(kp.getName()));
        }
        pickedTable.updateFilters();
    }

    // /////////////////////////////////////////////////////////////
    // Inner classes

    private static class PropertyTableModel extends AbstractTableModel implements ExtTableModel {

        /**
         * This is the "database".
         */
        protected final List<?> properties;

        /**
         * Wraps the list without filtering. A model row is a list index, so
         * convertRowIndexToBaseModel is the identity.
         */
        PropertyTableModel(List<?> properties) {
            this.properties = properties;
        }
        
        private ArrayList<TableModelListener> listeners = new ArrayList<TableModelListener>(); 

        /**
         * Listeners are kept in a plain list; removal drops the first equal entry.
         */
        public void addTableModelListener(TableModelListener tml) {
            listeners.add(tml);
        }
        
        public void removeTableModelListener(TableModelListener tml) {
            listeners.remove(tml);
        }
        
        public int convertRowIndexToBaseModel(int rowIndex) {
            return rowIndex;
        }

        public Object getDataBase() {
            return properties;
        }
        
        // /////////////////////////////////////////////////////////////
        // TableModel methods

        public int getColumnCount() {
            // Column 0 is the display name and column 1 the value; only column 1 is editable.
            return 2;
        }

        public int getRowCount() {
            return properties.size();
        }

        public boolean isCellEditable(int rowIndex, int columnIndex) {
            if (columnIndex==1) {
                return true;
            }
            else {
                return false;
            }
        }

        public String getColumnName(int columnIndex) {
            if (columnIndex == 0) {
                return "Property Name";
            }
            else {
                return "Property Value";
            }
        }

        public Class<? extends Object> getColumnClass(int columnIndex) {
            if (columnIndex == 0) {
                return String.class;
            }
            else {
                return TreeCommandProp.class;
            }
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            KivProp kp = (KivProp) properties.get(rowIndex);
            if (columnIndex == 0) {
                return kp.getDisplayName();
            }
            else { // == 1
                // Menu entries return their string form so the shared text-field editor edits
                // text; the other kinds return the raw value for their renderers and editors.
                return (kp instanceof MenuEntryProp) ? (Object)kp.valueAsString() : kp.getValue(); // shows editable property in Menu-Tab
            }
        }

        /*
         * This implementation is incomplete, it doesn't allow the type of properties to change.
         * It is done only to implement String editing on the table model values
         * for other classes than String...
         * 
         * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
         */
        public void setValueAt(Object value, int rowIndex, int columnIndex) {
            KivProp kp = (KivProp) properties.get(rowIndex);
            // The BoolProp check-box editor delivers a Boolean, which is turned into "true" or
            // "false" for setFromString. Any other non-String value fails the cast inside the try
            // block, and like a syntax error it only shows the error dialog.
            if (value instanceof Boolean) {
                value = value.toString();
            }
            try {
                kp.setFromString((String) value);
            }
            catch (Exception e) {
                JOptionPane.showMessageDialog(null,
                        "Could not set the property to its new value.\n"
                                + "Probably it is syntactically not correct!", "Error",
                        JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * This table shows the KivProp name in a bold font
     * if the current value is different from the default value.
     */
    private class JKivPropTable extends JKivTable {
        /**
         * Cell editors per KivProp class.
         */
        private HashMap<Class<? extends KivProp>, CellEditor> kivPropEditors;

        /**
         * Expects a base-model row, so callers convert view rows with convertRowIndexToBaseModel
         * first. The rows come from the filter's database, which is the shared kivProps list.
         */
        private KivProp getKivProp(int row) {
            KivPropFilter filter = (KivPropFilter) getSortedModel();
            List<?> properties = (List<?>) filter.getDataBase();
            return (KivProp) properties.get(row);
        }

        /**
         * The edit is cancelled first, so no open editor is left on a row the new filter may hide
         * or move.
         */
        public void updateFilters() {
            editingCanceled(new ChangeEvent(this));
            KivPropFilter filter = (KivPropFilter) getSortedModel();
            filter.filterPredicateChanged();
        }

        public JKivPropTable(KivPropFilter kivPropFilter) {
            super(kivPropFilter);
            setAutoResizeMode(AUTO_RESIZE_NEXT_COLUMN);
            // The value cell is drawn by the component the property itself supplies. The two
            // 2/5-pixel matte borders are created lazily once per renderer, in the selection or
            // table background color, so the component blends into the row.
            getColumn(getColumnName(1)).setCellRenderer(new TableCellRenderer() {

                private Border selectedBorder;

                private Border unselectedBorder;

                public Component getTableCellRendererComponent(JTable table, Object value,
                        boolean isSelected, boolean hasFocus, int row, int column) {
                    // row is a view index; the property is looked up by base-model index.
                    int txRow = convertRowIndexToBaseModel(row);
                    KivProp kp = getKivProp(txRow);
                    JComponent c = (JComponent) kp.getComponentForDisplayInTable();
                    if (isSelected) {
                        if (selectedBorder == null) {
                            selectedBorder = BorderFactory.createMatteBorder(2, 5, 2, 5,
                                    table.getSelectionBackground());
                        }
                        c.setBorder(selectedBorder);
                        c.setBackground(table.getSelectionBackground());
                    }
                    else {
                        if (unselectedBorder == null) {
                            unselectedBorder = BorderFactory.createMatteBorder(2, 5, 2, 5,
                                    table.getBackground());
                        }
                        c.setBorder(unselectedBorder);
                        c.setBackground(table.getBackground());
                    }
                    return c;
                }
            });
            // The name column uses the bold, smaller font for properties that differ from their
            // default. It is opaque only when selected, so unselected rows show the table
            // background. The tooltip shows the property's comment.
            getColumn("Property Name").setCellRenderer(new JKivTableCellRenderer() {
                public Component getTableCellRendererComponent(JTable table, Object value,
                        boolean isSelected, boolean hasFocus, int row, int column) {
                    JComponent r = (JComponent) super.getTableCellRendererComponent(table, value,
                            isSelected, hasFocus, row, column);
                    int txRow = convertRowIndexToBaseModel(row);
                    KivProp kp = getKivProp(txRow);
                    if (kp.isDefault()) {
                        r.setFont(defaultFont);
                    }
                    else {
                        r.setFont(changedFont);
                    }
                    if (isSelected) {
                        r.setBackground(table.getSelectionBackground());
                    }
                    else {
                        r.setBackground(table.getBackground());
                    }
                    r.setOpaque(isSelected);
                    r.setToolTipText(kp.getComment());
                    return r;
                }
            });

            // The fixed choices offered when editing a TreeCommandProp value.
            String[] treeCmds = { "noop", "mark node", "main sequent", "extra sequent",
                    "prune tree", "(un)collapse" };
            JKivComboBox treeCommandsCB = new JKivComboBox(treeCmds);
            treeCommandsCB.setFont(getFont());
            DefaultCellEditor treeCommandsEditor = new DefaultCellEditor(treeCommandsCB);

            /*
             * Keys combo box.
             */
            String[] validKeys = { "F2", "F3", "F4", "F5", "F6", "F7", "F8", "F9", "F10", "F11",
                    "F12" };
            // Key properties can only be set to function keys F2 through F12.
            JKivComboBox keysCB = new JKivComboBox(validKeys);
            keysCB.setFont(getFont());
            DefaultCellEditor keyEditor = new DefaultCellEditor(keysCB);

            // Editors are looked up by exact runtime class in getCellEditor, so a subclass of a
            // listed class falls back to the table's default editor. The five text-like kinds
            // share one text-field editor.
            kivPropEditors = new HashMap<Class<? extends KivProp>, CellEditor>(8);
            kivPropEditors.put(TreeCommandProp.class, treeCommandsEditor);
            kivPropEditors.put(KeyProp.class, keyEditor);
            DefaultCellEditor basicCellEditor = new DefaultCellEditor(new JKivTextField());
            kivPropEditors.put(StringProp.class, basicCellEditor);
            kivPropEditors.put(IntProp.class, basicCellEditor);
            kivPropEditors.put(FloatProp.class, basicCellEditor);
            kivPropEditors.put(GeometryProp.class, basicCellEditor);
            kivPropEditors.put(MenuEntryProp.class, basicCellEditor);
            // The check-box editor returns a Boolean, which setValueAt converts to a string.
            kivPropEditors.put(BoolProp.class, new DefaultCellEditor(
                    new JKivCheckBox("")));

            final JKivPropTable self = this;
            // Any left click on the value column starts editing: InteractiveEdit properties open
            // their own editor, and others get in-place cell editing. A single right click
            // anywhere opens the context menu for that row.
            addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    int row = rowAtPoint(e.getPoint());
                    int col = columnAtPoint(e.getPoint());
                    if (col == 1 && e.getClickCount() >= 1 && e.getButton() == MouseEvent.BUTTON1) {
                        KivProp kp = getKivProp(convertRowIndexToBaseModel(row));
                        if (kp instanceof InteractiveEdit) {
                            ((InteractiveEdit) kp).interactiveEdit();
                        }
                        else {
                            self.editCellAt(row, 1);
                        }
                    }
                    else if (e.getClickCount() == 1 && e.getButton() == MouseEvent.BUTTON3) {
                        showPopUp(e, convertRowIndexToBaseModel(row));
                    }
                }
            });
        }
        
        /**
         * Holds the copied property object, not a snapshot of its value: Paste reads
         * copiedProp.getValue() when it runs, so it picks up any later change to the copied
         * property.
         */
        private KivProp copiedProp = null;

        private JPopupMenu kivPopup = null;

        private JMenuItem menu_copy;

        private JMenuItem menu_paste;

        private JMenuItem menu_edit;

        private JMenuItem menu_reset;

        private JMenuItem menu_revert;

        /**
         * currentProp and row are set by showPopUp and read later by the menu actions; row is a
         * view index.
         */
        private KivProp currentProp;

        private int row;

        /*
         * helper method
         */
        private void showPopUp(MouseEvent e, int realPopUpRow) {
            currentProp = getKivProp(realPopUpRow);
            row = rowAtPoint(e.getPoint());
            boolean singleSelection;
    
            // Right-clicking an unselected row replaces the selection with that row;
            // right-clicking inside a selection keeps it for multi-row actions.
            if (!isRowSelected(row)) {
                /*
                 * Reset selection to the row that triggers the popup.
                 */
                setRowSelectionInterval(row, row);
                singleSelection = true;
            }
            else {
                singleSelection = (getSelectedRowCount() == 1);
            }
            // The menu is built once per table. Its actions read currentProp, row and copiedProp
            // when they run, so they always act on the latest popup.
            if (kivPopup == null) {
                kivPopup = new JPopupMenu();
    
                menu_copy = new JKivMenuItem("Copy");
                menu_copy.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // The edit is cancelled first, so a half-typed value is not committed
                        // after the copy.
                        JKivPropTable.this.editingCanceled(new ChangeEvent(this));
                        
                        copiedProp = currentProp;
                    }
                });
                menu_paste = new JKivMenuItem("Paste");
                menu_paste.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        JKivPropTable.this.editingCanceled(new ChangeEvent(this));

                        // Pastes into every selected row, then into currentProp as well; that row
                        // is normally already in the selection, so it is set twice.
                        int selectedRows[] = JKivPropTable.this.getSelectedRows();
                        for (int i = 0; i < selectedRows.length; i++) {
                            int realRow = JKivPropTable.this.convertRowIndexToBaseModel(selectedRows[i]);
                            getKivProp(realRow).setProperty(copiedProp.getValue());
                        }
                        currentProp.setProperty(copiedProp.getValue());
    
                    }
                });
                menu_edit = new JKivMenuItem("Edit");
                menu_edit.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent ae) {
                        if (currentProp instanceof InteractiveEdit) {
                            ((InteractiveEdit) currentProp).interactiveEdit();
                        }
                        else {
                            // row is a view index, which is what editCellAt expects.
                            editCellAt(row, 1);
                        }
                    }
                });
                menu_reset = new JKivMenuItem("To Default");
                menu_reset.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // Resets every selected row and then the row the popup was opened on.
                        JKivPropTable.this.editingCanceled(new ChangeEvent(this));

                        int selectedRows[] = JKivPropTable.this.getSelectedRows();
                        for (int i = 0; i < selectedRows.length; i++) {
                            int realRow = JKivPropTable.this.convertRowIndexToBaseModel(selectedRows[i]);
                            getKivProp(realRow).resetToDefault();
                        }
                        currentProp.resetToDefault();
                    }
                });
                menu_revert = new JKivMenuItem("Revert");
                menu_revert.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // Reloads each selected property from GlobalProperties, the last applied
                        // values. Unapplied edits are discarded, but saved-to-file state is not
                        // consulted.
                        JKivPropTable.this.editingCanceled(new ChangeEvent(this));
                        
                        int selectedRows[] = JKivPropTable.this.getSelectedRows();
                        for (int i = 0; i < selectedRows.length; i++) {
                            int realRow = JKivPropTable.this.convertRowIndexToBaseModel(selectedRows[i]);
                            KivProp kp = getKivProp(realRow);
                            kp.setFromString(GlobalProperties.getProperties().getAliasedProperty(kp.getName())); 
                        }
                        currentProp.setFromString(GlobalProperties.getProperties().getAliasedProperty(currentProp.getName())); 
                    }
                });
                kivPopup.add(menu_copy);
                kivPopup.add(menu_paste);
                kivPopup.add(menu_edit);
                kivPopup.add(menu_reset);
                kivPopup.add(menu_revert);
            }
    
            /*
             * Selectively only enable some of them
             */
            menu_copy.setEnabled(singleSelection);
            // Copy and Edit act on a single property, so they are enabled only for a one-row
            // selection.
            menu_edit.setEnabled(singleSelection);
    
            // Paste requires a copied property whose exact class equals that of every selected
            // row. For example, a copied IntProp with an IntProp and a FloatProp selected disables
            // Paste.
            boolean copyCompatibleWithSelection = (copiedProp != null);
            boolean anyNotDefault;
            boolean anyChanged;
            if (!singleSelection) {
                int selectedRows[] = getSelectedRows();
                if (copyCompatibleWithSelection) {
                    Class<? extends KivProp> copiedClass = (Class<? extends KivProp>) copiedProp.getClass(); 
                    for (int i = 0; i < selectedRows.length; i++) {
                        int realRow = convertRowIndexToBaseModel(selectedRows[i]);
                        if (!copiedClass.equals(getKivProp(realRow).getClass())) {
                            copyCompatibleWithSelection = false;
                            break;
                        }
                    }
                }
                // To Default is enabled if at least one selected property differs from its
                // default.
                anyNotDefault = false;
                for (int i = 0; i < selectedRows.length; i++) {
                    int realRow = convertRowIndexToBaseModel(selectedRows[i]);
                    if (!getKivProp(realRow).isDefault()) {
                        anyNotDefault = true;
                        break;
                    }
                }
                // Revert is enabled if at least one selected property's working value in props
                // differs from its value in GlobalProperties.
                anyChanged = false;
                for (int i = 0; i < selectedRows.length; i++) {
                    int realRow = convertRowIndexToBaseModel(selectedRows[i]);
                    KivProp kp = getKivProp(realRow);
                    final String propsValue = props.getAliasedProperty(kp.getName());
                    final String KIVvalue = GlobalProperties.getProperties().getAliasedProperty(kp.getName());
                    if (!propsValue.equals(KIVvalue)) {
                        anyChanged = true;
                        break;
                    }
                }
            }
            else {
                // The single-row case runs the same three tests against currentProp only.
                anyNotDefault = !currentProp.isDefault();
                anyChanged = !props.getAliasedProperty(currentProp.getName()).equals(GlobalProperties.getProperties().getAliasedProperty(currentProp.getName()));
                copyCompatibleWithSelection = copyCompatibleWithSelection
                        && copiedProp.getClass().equals(currentProp.getClass());
            }
            menu_paste.setEnabled(copyCompatibleWithSelection);
            menu_reset.setEnabled(anyNotDefault);
            menu_revert.setEnabled(anyChanged);
    
            // The menu opens at the click position.
            kivPopup.show(this, e.getX(), e.getY());
        }



        /**
         * Chooses the editor from the property's exact class. For example, a BoolProp row gets the
         * check-box editor, while a class absent from the map, such as ColProp, gets JTable's
         * default editor for the column.
         */
        public TableCellEditor getCellEditor(int row, int column) {
            int realRow = convertRowIndexToBaseModel(row);
            KivProp kp = getKivProp(realRow);
            
            TableCellEditor tce = (TableCellEditor) kivPropEditors.get(kp.getClass());
            if (tce != null) {
                return tce;
            }
            else {
                return super.getCellEditor(row, column);
            }
        }
    }

    // /////////////////////////////////////////////////////////////
    // Member variable

    /**
     * Which kinds of properties the general table shows.
     */
    private boolean showTreeCommands=true;
    private boolean showGeometries=true;
    private boolean showStrings=true;
    private boolean showKeys=true;
    /**
     * Colors and fonts have their own tabs, and no check box sets these two flags, so the general
     * tab never lists them.
     */
    private boolean showColors=false;
    private boolean showFonts=false;
    private boolean showNumbers=true;
    private boolean showBools=true;
    
    /**
     * Filters the properties by their class according to the show flags.
     */
    private class KivPropFilter extends AbstractTableFilter {
        /**
         * Each filter builds its own PropertyTableModel, but all of them wrap the same shared
         * list.
         */
        public KivPropFilter(List<?> properties) {
            super(new PropertyTableModel(properties));
        }
        @Override
        public boolean filterRow(ExtTableModel model, int row) {
            List<?> properties = (List<?>) model.getDataBase();
            KivProp kp = (KivProp) properties.get(row);
            // Uses exact class comparison, so subclasses never match. MenuEntryProp is not listed,
            // so menu entries never appear in the general tab. For example, an IntProp row passes
            // only while showNumbers is true.
            if ((showTreeCommands && kp.getClass() == TreeCommandProp.class)
                    || (showGeometries && kp.getClass() == GeometryProp.class)
                    || (showColors && kp.getClass() == ColProp.class)
                    || (showFonts && kp.getClass() == FontProp.class)
                    || (showNumbers && (kp.getClass() == IntProp.class || kp.getClass() == FloatProp.class))
                    || (showBools && kp.getClass() == BoolProp.class)
                    || (showKeys && kp.getClass() == KeyProp.class)
                    || (showStrings && kp.getClass() == StringProp.class)) {
                return true;
            }
            else {
                return false;
            }
        }
    }
}
