/*
 * A JComboBox whose editable text field is a JKivTextField and whose font and colors, when set by
 * name, are resolved through GlobalProperties again on each kivrc change and reported as kivrc
 * keys to the editor's picker.
 */
package jkiv.gui.util;

import java.util.Set;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.plaf.basic.BasicComboBoxEditor;

import jkiv.GlobalProperties;
import jkiv.util.KivrcListener;

/**
 * Combo box whose editor is a JKivTextField, with colors and font kept as property names.
 */
public class JKivComboBox<E> extends JComboBox<E> implements KivrcListener {

	private String fontName = null;

	private String bgName = null;

	private String fgName = null;

	public void setFont(String fontName) {
		this.fontName = fontName;
		super.setFont(GlobalProperties.getFont(fontName));
	}

	public void setBackground(String bgName) {
		this.bgName = bgName;
		super.setBackground(GlobalProperties.getColor(bgName));
	}

	public void setForeground(String fgName) {
		this.fgName = fgName;
		super.setForeground(GlobalProperties.getColor(fgName));
	}

	/**
	 * Unlike JKivButton, no names are set at construction, so until a setter is called this does
	 * nothing.
	 */
	public void kivrcChanged() {
		if (fgName != null)
			setForeground(fgName);
		if (bgName != null)
			setBackground(bgName);
		if (fontName != null)
			setFont(fontName);
	}

	/**
	 * Adds nothing while no name is set, so a pick falls back to an enclosing container that uses
	 * properties.
	 */
	public void getUsedKivProps(Set<String> s) {
		if (bgName != null)
			s.add("color." + bgName);
		if (fgName != null)
			s.add("color." + fgName);
		if (fontName != null)
			s.add("font." + fontName);
	}

	public JKivComboBox(E[] items) {
		super(items);
		init();
	}

	public JKivComboBox(Vector<E> items) {
		super(items);
		init();
	}

	public JKivComboBox(ComboBoxModel<E> model) {
		super(model);
		init();
	}

	private void init() {
		setEditor(new BasicComboBoxEditor() {
			protected JTextField createEditorComponent() {
				// Nine columns set the field's preferred width.
				JKivTextField tf = new JKivTextField("", 9);
				tf.setBorder(null);
				return tf;
			}
		});
	}
}
