/*
 * A JKivList whose tool tips are JMultiLineToolTips, so tip text can span several lines.
 */
package jkiv.gui.util;

import javax.swing.JToolTip;
import javax.swing.ListModel;

/**
 * The prover's list with multi-line tool tips.
 */
public class ExtJList<E> extends JKivList<E> {

	public ExtJList() {
		super();
	}

	public ExtJList(ListModel<E> model) {
		super(model);
	}

	public JToolTip createToolTip() {
		JMultiLineToolTip tip = new JMultiLineToolTip();
		// Binds the tip to this list.
		tip.setComponent(this);
		return tip;
	}
}
