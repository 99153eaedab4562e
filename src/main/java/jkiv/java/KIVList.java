package jkiv.java;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

// This class is for lists of KIVExpressions; used for Java classes
// for lists of fields, lists of types, and so on.

public class KIVList<E extends KIVExpression> extends KIVExpression
{
    private List<E> listElements = new ArrayList<E>();

    public KIVList() { }

    public KIVList(List<E> li)
    {
        // A null source list gives an empty list.
        if (li == null)
            return;
        for (E ke : li)
	    attach(ke);
    }

    public List<E> getList() { return listElements; }

    public boolean isEmpty() { return listElements.isEmpty(); }

    public void attach(E ke)
    {
        // Null elements are dropped, so the list can be shorter than its source.
        if (ke == null)
	    return;
        listElements.add(ke);
    }

    // append KIVList li to this list

    public void append(KIVList<E> li)
    {
        for (E e : li.getList())
            attach(e);
    }

    /**
     * Throws IndexOutOfBoundsException on an empty list.
     */
    public E first() { return listElements.get(0); }

    /**
     * Removes from this list itself and returns it, not a copy; an empty list throws.
     */
    public KIVList<E> rest() { listElements.remove(0); return this; }

    public String toString()
    {
	// Example: elements a and b give "(list a b )", with a trailing space.
	StringBuffer res = new StringBuffer("(list ");
	for (KIVExpression ke : listElements) {
	    res.append(ke.toString()); res.append(" ");
	}
	res.append(")");
	return res.toString();
    }

    public void sendBack(PrintWriter out)
    {
	out.print("(list ");

	for (KIVExpression ke : listElements) {
	    ke.sendBack(out);
	    out.print(" ");
	}
	out.print(")");
    }
}
