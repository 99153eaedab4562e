package jkiv.gui.util;

import javax.swing.AbstractListModel;

/**
 * Base of the list models over a database.
 */
public abstract class ExtAbstractListModel<E> extends AbstractListModel<E> implements ExtListModel<E> {
}
