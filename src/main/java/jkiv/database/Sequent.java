/*
 * Keeps one sequent's text in a Swing styled document and paints two kinds of ranges on it:
 * permanent foreground markings (permMarkings) and user highlights drawn as a background colour
 * (contextMarkings). Every constructed instance registers itself in a static list, which serves id
 * lookup and global highlighting until dispose removes it. Selections are searched in a copy of
 * the text where each whitespace run is collapsed to one space; updateMappings builds that copy
 * lazily, together with two index arrays, and any text change invalidates it. Mark colours come
 * from static attribute sets that initFontsAndColors fills from GlobalProperties, and context
 * navigation publishes expression links through an observable value.
 */
package jkiv.database;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Observer;
import java.util.Set;

import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import jkiv.GlobalProperties;

import kiv.communication.ContextNode;
import kiv.communication.MarkingType;
import kiv.gui.ExprToPathGetter;

public class Sequent {
	/**
	 * Registry of every constructed instance; constructors add to it and only dispose removes from
	 * it.
	 */
	private static java.util.List<Sequent> allSequents = new ArrayList<Sequent>();
	private int id;  //the id of this sequent
	private java.util.List<Marking> permMarkings;
	/**
	 * Ranges highlighted by the user; null until the first highlight is added, and set back to
	 * null by removeAllHighlighting.
	 */
	private java.util.List<Marking> contextMarkings;
	/**
	 * Background of the owning column, painted over a highlight when that highlight is toggled
	 * off.
	 */
	private Color bgColor;
	private DefaultStyledDocument sequent = new DefaultStyledDocument();
	private static final char MARK_UNK = '?';
	private static final char MARK_NEG = 'N';
	private static final char MARK_POS = 'P';
	private static final char MARK_RUL = 'R';
	private static final char UNMARK   = 'x';
	private static SimpleAttributeSet defaultAttributes = new SimpleAttributeSet();
	private static SimpleAttributeSet markUnknownAttributes = new SimpleAttributeSet();
	private static SimpleAttributeSet markNegAttributes = new SimpleAttributeSet();
	private static SimpleAttributeSet markPosAttributes = new SimpleAttributeSet();
	private static SimpleAttributeSet markRulAttributes = new SimpleAttributeSet();
	private static SimpleAttributeSet highlightAttributes = new SimpleAttributeSet();
	private static Color defaultColor = GlobalProperties.getColor("Sequent.FG");
	/**
	 * Last highlight colour this instance wrote into the shared highlightAttributes.
	 */
	private Color lastColor = null;
	/**
	 * Text with each run of spaces and newlines collapsed to one space; null means the cached text
	 * and both mappings are stale.
	 */
	private String seqtext;
	/**
	 * Document offset to offset in seqtext; it has length+1 slots so that an exclusive end offset
	 * equal to the length can be looked up.
	 */
	private int mapping2normed[];
	/**
	 * Offset in seqtext back to a document offset, also with one extra slot for end offsets.
	 */
	private int mapping2seq[];


	/**
	 * used for TreePath communication
	 * observers of this field are notified
	 * when a new treepath string is set
	 */
	private ObservableObject<String> treepath = new ObservableObject<String>("unknown");


	// link of the selected context and its expression path
	private ObservableObject<String> link = new ObservableObject<String>("unknown");	
	private ContextNode contextTree = new ContextNode();

	/**
	 * Adds the keys of the colour properties this class reads, each with the "color." prefix.
	 */
	public static void getUsedKivProps(Set<String> props) {
		props.add("color.Sequent.FG");
		props.add("color.Sequent.MarkPositive");
		props.add("color.Sequent.MarkNegative");
		props.add("color.Sequent.MarkUnknown");
		props.add("color.Sequent.MarkRule");
	}
	
	/**
	 * clearSequent runs while permMarkings and contextMarkings are still null, so here it only
	 * empties the document and drops the mappings.
	 */
	public Sequent(kiv.communication.Sequent seq) {
		this.id = seq.id();
		clearSequent();
		addDefaultString(seq.text());
		java.util.List<Marking> realMarkings = new ArrayList<Marking>();
		if (seq.markings() != null) {
			for (kiv.communication.Marking markings : seq.markings()) {
				realMarkings.add(new Marking(markings));
			}
		}
		this.permMarkings = realMarkings;
		contextTree = seq.contextTree();
		contextMarkings = null;
		bgColor = null;
		this.allSequents.add(this);
	}
	
	/**
	 * Instances built without an id keep id 0, so several can share it and findSequentForID
	 * returns the first one registered.
	 */
	public Sequent() {
		this.id = 0;
		this.seqtext = null;
		permMarkings = null;
		contextMarkings = null;
		bgColor = null;
		this.allSequents.add(this);
	}
	
	public Sequent(Color columnBg) {
		this();
		this.bgColor = columnBg;
	}

	public Sequent(int id) {
		this();
		this.id = id;
	}
	
	public Sequent(int id, Color columnBg) {
		this(columnBg);
		this.id = id;
	}
	
	/**
	 * Returns the collapsed text, or null when updateMappings has not run since the last text
	 * change.
	 */
	public String getSeqText() {
		return this.seqtext;
	}
	
	public Sequent(String seq, java.util.List<Marking> markings, ContextNode tree) {
		this.id = 0;
		clearSequent(); 
		addDefaultString(seq);
		this.permMarkings = markings;
		contextMarkings = null;
		bgColor = null;
		this.contextTree = tree;
		this.allSequents.add(this);
	}
	
	public void printSequent() {
		System.err.println("Seq = " + getSequent());
		System.err.println("Mrk = " + printMarkings());
		System.err.println("Ctx = " + contextTree.printCtree());
	}
	
	/**
	 * Must be called when the sequent is dropped; otherwise the static registry keeps it
	 * reachable, and global highlights and id lookups still reach it.
	 */
	public void dispose() {
		this.allSequents.remove(this);
	}
	
	public void setBackground(Color columnBg) {
		this.bgColor = columnBg;
	}
	
	public StyledDocument getDocument() {
		return sequent;
	}

	public void setSequent(String s) {
		clearSequent();
		addDefaultString(s);
	}
	
	public String getSequent() {
		// A BadLocationException makes this return an empty string.
		try {
			return sequent.getText(0, sequent.getLength());
		} catch (BadLocationException e) {
		}
		return "";
	}

	private void clearSequent() {
		// Offsets change with the text, so the cached mappings are dropped before the content is
		// removed.
		resetMapping();
		if (permMarkings != null) permMarkings.clear();
		if (contextMarkings != null) contextMarkings.clear();
		try {
			sequent.remove(0, sequent.getLength());
		} catch (BadLocationException e) {
			;
		}
	}

	private void addString(String text, AttributeSet attributes) {
		try {
			sequent.insertString(sequent.getLength(), text, attributes);
		} catch(BadLocationException e) {	;	}
		// Any insertion makes the collapsed text stale, so the next search rebuilds it.
		seqtext = null;
	}
	
	private void addDefaultString(String text) {
		addString(text, defaultAttributes);
	}
	
	/**
	 * Until this runs, the shared attribute sets carry no colours; defaultColor itself is read
	 * only once, when the class loads.
	 */
	public static void initFontsAndColors() {
		StyleConstants.setForeground(defaultAttributes, defaultColor);
		StyleConstants.setForeground(markPosAttributes, GlobalProperties.getColor("Sequent.MarkPositive"));
		StyleConstants.setForeground(markNegAttributes, GlobalProperties.getColor("Sequent.MarkNegative"));
		StyleConstants.setForeground(markUnknownAttributes, GlobalProperties.getColor("Sequent.MarkUnknown"));
		StyleConstants.setForeground(markRulAttributes, GlobalProperties.getColor("Sequent.MarkRule"));
		StyleConstants.setBackground(highlightAttributes, Color.lightGray);
	}
	
	/**
	 * Compares by identity, so only the shared static sets produce a symbol; any other set gives
	 * "?".
	 */
	public static String printMark(SimpleAttributeSet m) {
		if (m == markNegAttributes) return "-";
		if (m == markPosAttributes) return "+";
		if (m == markRulAttributes) return "R";
		if (m == markUnknownAttributes) return "U";
		return "?";
	}
	
	public String printMarkings() {
		String res = "";
		if (permMarkings != null)
			for (Marking m : permMarkings)
				res += "<" + m.startIndex + "," + m.length + printMark(m.marking) + ">";
		return res;
	}

	public void removeAllMarks() {
		// Passing false merges only the foreground, so background highlights survive; the
		// permanent markings are then painted back on top.
		sequent.setCharacterAttributes(0, sequent.getLength(), defaultAttributes, false);
		if (permMarkings != null)
			for (Marking m : permMarkings)
				sequent.setCharacterAttributes(m.startIndex, m.length, m.marking, false);
	}

	public void removeMarks(ContextNode ctx) {
		if (ctx == null) return;
		// Without permanent markings only the context's own range is reset; with them the whole
		// document is repainted, so permanent marks under that range reappear.
		if (permMarkings == null) 
			sequent.setCharacterAttributes(ctx.getStart(), ctx.getLength(), defaultAttributes, false);
		else removeAllMarks();
	}
	
	public void updateMark(ContextNode lastCtx, ContextNode newCtx) {
		// With permanent markings present, every call repaints everything and then draws the new
		// context; the incremental path below is used only when none exist.
		if (permMarkings != null) {
			removeAllMarks();
			if (GlobalProperties.getExpertMode()) {
				setLink(newCtx);
			}
			addMark(newCtx);
			return;
		}
		if (lastCtx == null) {
			if (newCtx == null) return;  //nothing to change
			addMark(newCtx);
			if (GlobalProperties.getExpertMode()) {
				setLink(newCtx);	
			}
			return;
		}
		if (newCtx == null) {
			removeMarks(lastCtx);
			return;
		}

		// old and new are != null
		if (GlobalProperties.getExpertMode()) {
			setLink(newCtx);	
		}
		
		// Same sign, last [10,20), new [5,15): [5,10) gets the sign, [15,20) is reset, and the
		// overlap [10,15) is left as it is.
		int newStart = newCtx.getStart();
		int lastStart = lastCtx.getStart();
		int newEnd = newCtx.getEnd();
		int lastEnd = lastCtx.getEnd();
		if (newCtx.getSign() == lastCtx.getSign()) {  //same sign: only update the differing parts
			if (newEnd > lastStart) {
				if (newStart < lastStart)
					addMark(newStart, lastStart, newCtx.getSign(), false);
				else if (lastStart < newStart)
					addMark(lastStart, newStart, UNMARK, false);
			}	
			if (newStart < lastEnd) {
				if (newEnd > lastEnd)
					addMark(lastEnd, newEnd, newCtx.getSign(), false);
				else if (newEnd < lastEnd)
					addMark(newEnd, lastEnd, UNMARK, false);
			}
			// E.g. last [10,20), new [20,30): the whole old range is reset and the whole new range
			// painted.
			if (newEnd <= lastStart || newStart >= lastEnd) {  //disjoint ranges
				addMark(lastStart, lastEnd, UNMARK, false);
				addMark(newStart, newEnd, newCtx.getSign(), false);
			}
		} else {
			// A different sign changes the colour everywhere, so no overlap can be reused.
			addMark(lastStart, lastEnd, UNMARK, false);
			addMark(newStart, newEnd, newCtx.getSign(), false);
		}
	}
	
	private Marking getMarkingFor(int index1, int index2) {
		if (contextMarkings == null) return null;
		for (Marking m : contextMarkings) {
			// Only an exact match counts: a stored [3,7) does not match a request for [3,8).
			if (m.startIndex == index1 && index2 == index1 + m.length)
				 return m;
		}
		return null;
	}
	
	public void addHighlight(int index1, int index2, boolean remove, Color color) {
		// A start at or past the end, which includes every start in an empty document, is ignored.
		if (index1 >= sequent.getLength()) return;
		if (index2 > sequent.getLength())  return;

		Marking oldMarking = getMarkingFor(index1, index2);
		// Toggle rules: removing an unknown range does nothing, and adding a range that is already
		// stored only repaints it without a duplicate entry.
		if (oldMarking == null && remove) return;
		if (oldMarking != null && remove) {
			color = bgColor;  //bgColor of column
			this.contextMarkings.remove(oldMarking);
		} else if (oldMarking == null && !remove) {
			if (this.contextMarkings == null) this.contextMarkings = new ArrayList<Marking>();
			// The range is stored as start and length, so the end index is exclusive.
			this.contextMarkings.add(new Marking(index1, index2 - index1, null));
		}
		// highlightAttributes is static and shared. It is only rewritten when the colour differs
		// from the one it holds, and the same instance is applied afterwards.
		if (color != this.lastColor || (color != null && color != this.highlightAttributes.getAttribute(StyleConstants.Background))) {
			this.lastColor = color;
			StyleConstants.setBackground(this.highlightAttributes, color);
		}
		sequent.setCharacterAttributes(index1, index2 - index1, this.highlightAttributes, false);
	}
	
	public void removeAllHighlighting() {
		this.contextMarkings = null;
		// Passing true wipes every attribute, highlight backgrounds included, before the permanent
		// markings are restored.
		sequent.setCharacterAttributes(0, sequent.getLength(), defaultAttributes, true);
		if (permMarkings != null)
			for (Marking m : permMarkings)
				sequent.setCharacterAttributes(m.startIndex, m.length, m.marking, false);
	}
	
	private void addPermMarking(int startIndex,int length, SimpleAttributeSet marking) {
		if (permMarkings == null) 
			permMarkings = new ArrayList<Marking>();
		permMarkings.add(new Marking(startIndex, length, marking));	
	}



	
	public static SimpleAttributeSet MrktoSimpleAttributeSet(MarkingType type) {
		switch(type) {
		case Unknown: return markUnknownAttributes;
		case Negative: return markNegAttributes;
		case Positive: return markPosAttributes;
		case Rule: return markRulAttributes;
		}
		// Reached when the type matches none of the cases above.
		return defaultAttributes;
	}
	
	private void addMark(int index1, int index2, char style, boolean permanent) {
		// Same bounds guard as addHighlight, so out-of-range marks are silently dropped.
		if (index1 >= sequent.getLength()) return;
		if (index2 > sequent.getLength())  return;
		SimpleAttributeSet markAttr;
		switch (style) {
		case MARK_UNK: markAttr = markUnknownAttributes; break;
		case MARK_NEG: markAttr = markNegAttributes; break;
		case MARK_POS: markAttr = markPosAttributes; break;
		case MARK_RUL: markAttr = markRulAttributes; break;
		// UNMARK and any unrecognised style character both restore the default foreground.
		case UNMARK:   markAttr = defaultAttributes; break;
		default:       markAttr = defaultAttributes; break;
		}
		// Permanent marks are also recorded so removeAllMarks and removeAllHighlighting paint them
		// again.
		if (permanent) {
			addPermMarking(index1, index2 - index1, markAttr);
			sequent.setCharacterAttributes(index1, index2 - index1, markAttr, false);
		} else
			sequent.setCharacterAttributes(index1, index2 - index1, markAttr, false);
	}

	/**
	 * The public two-index form always creates a permanent positive mark.
	 */
	public void addMark(int index1, int index2) {
		this.addPosMark(index1, index2);
	}
	
	private void addPosMark(int index1, int index2) {
		this.addMark(index1, index2, MARK_POS, true);
	}
	
	private void addNegMark(int index1, int index2) {
		this.addMark(index1, index2, MARK_NEG, true);
	}
	
	private void addRuleMark(int index1, int index2) {
		this.addMark(index1, index2, MARK_RUL, true);
	}
	
	private void addUnknownMark(int index1, int index2) {
		this.addMark(index1, index2, MARK_UNK, true);
	}


	public void addMark(ContextNode context) {
		// Context marks are not recorded, so the next removeAllMarks erases them.
		if (context != null) addMark(context.getStart(), context.getEnd(), context.getSign(), false);
	}
	
	public void highlightAllSelected(JTextPane goalarea, boolean match, boolean replace, boolean global, Color color) {
		int selStart = goalarea.getSelectionStart();
		int selEnd = goalarea.getSelectionEnd();
		if (selStart == selEnd) return;
		// Collapsing the selection to its start stops the Swing selection colour from covering the
		// custom highlight.
		goalarea.setSelectionEnd(selStart);  //remove system highlighting
		addHighlightByIndex(selStart, selEnd, match, replace, global, color);
	}

	public void addHighlightByIndex(int selStart, int selEnd, boolean match, boolean replace, boolean global, Color color) {
		// Text "a  b": mapping2normed is [0,1,2,2,3] and mapping2seq is [0,1,3,4], so a selection
		// [2,4) becomes [2,3) in "a b", the substring "b".
		updateMappings();
		int normedSelStart=  mapping2normed[selStart];
		int normedSelEnd =  mapping2normed[selEnd];
		String selection = seqtext.substring(normedSelStart, normedSelEnd);
		Marking oldMarking = getMarkingFor(selStart, selEnd);
		boolean remove = (oldMarking != null);
		// In replace mode without matching, reselecting a highlighted range clears all highlights
		// and highlights it again instead of toggling it off.
		if (remove && !match && replace) {
			remove = false;
			this.contextMarkings.clear(); // getMarkingFor is only used to check whether one should remove or add
			removeAllHighlighting();
		}
		if (match && global) {
			// The remove flag is taken from this sequent's state and applied to every registered
			// sequent.
			for (Sequent s : allSequents)
				s.addHighlightForString(selection, remove, replace, color);
			return;
		}
		if (match) addHighlightForString(selection, remove, replace, color);
		else {
			if (replace && !remove) {
				removeAllHighlighting();
				if (this.contextMarkings != null) this.contextMarkings.clear();
			}
			// The round trip moves a start inside a whitespace run to the next kept character: in
			// "a  b", start 2 becomes 3.
			addHighlight(mapping2seq[normedSelStart], mapping2seq[normedSelEnd], remove, color);
		}
	}
	
	public void addHighlightForString(String selection, boolean remove, boolean replace, Color color) {
		if (replace && !remove) {
			if (this.contextMarkings != null) this.contextMarkings.clear();
			removeAllHighlighting();
		}
		int selLen = selection.length();
		// Any clearing above has already happened, even when the selection is empty.
		if (selLen <= 0) return;
		updateMappings();
		// Searching from foundPos + 1 finds overlapping matches: "aa" in "aaa" is highlighted at 0
		// and at 1.
		for (int foundPos = seqtext.indexOf(selection); foundPos >= 0; foundPos = seqtext.indexOf(selection, foundPos + 1))
			addHighlight(mapping2seq[foundPos], mapping2seq[foundPos + selLen], remove, color);
	}
		
	private void resetMapping() {
		this.seqtext = null;
		this.mapping2normed = null;
		this.mapping2seq = null;
	}
	
	// builds the whitespace-collapsed text and the index mappings between it and the document
	private void updateMappings() {
		// The cache is valid until seqtext is nulled by addString or resetMapping.
		if (this.seqtext != null) return;
		String seq = getSequent();
		int i;
		int len = seq.length();
		this.mapping2normed = new int[len + 1];
		this.mapping2seq    = new int[len + 1];
		StringBuffer normedSeq = new StringBuffer(len);
		int j = 0;
		boolean trim = false;
		for (i = 0; i < len; ++i) {
			this.mapping2normed[i] = j;
			boolean isWhiteSpace = ((seq.charAt(i) == ' ') || (seq.charAt(i) == '\n'));
			// Later whitespace in a run writes a provisional mapping2seq[j], which is overwritten
			// by the next kept character or by the final end slot.
			if (trim && isWhiteSpace) this.mapping2seq[j] = i;
			else {
				char newChar = isWhiteSpace ? ' ' : seq.charAt(i);
				normedSeq.append(newChar);
				this.mapping2seq[j++] = i;
				trim = isWhiteSpace;
			}
		}
		// The end slots map the full length in both directions, so exclusive end offsets
		// translate.
		this.mapping2normed[len] = j;
		this.mapping2seq[j] = len;
		this.seqtext = normedSeq.toString();
	}
	
	public String getSelectedIndeces() {
		StringBuffer res = new StringBuffer(16);
		if (contextMarkings != null)
			for (Marking m : contextMarkings)
				res.append(" " + m.startIndex + ' ' + (m.startIndex + m.length));
		return res.toString();
	}
	
	public boolean isIndexAmongMarked(int index) {
		if (contextMarkings != null)
			for (Marking m : contextMarkings)
				if (m.startIndex <= index && index < (m.startIndex + m.length))
					return true;
		return false;
	}
	
	/**
	 * TreePath Observable Methods
	 */
	public void addObserverTreepath(Observer o) {
		this.treepath.addObserver(o);
	}
	

	public String getTreepath() {
		return this.treepath.get();
	}
	
	public void setTreepath(String p) {
		this.treepath.set(p);
	}
	

	/**
	 * Link Observable Methods
	 */
	public void addObserverLink(Observer o) {
		this.link.addObserver(o);
	}
	
	public void setObserverLink(Observer o) {
		// Replaces all existing observers with the single one given.
		this.link.deleteObservers();
		this.link.addObserver(o);
	}
	
	public String getLink() {
		return this.link.get();
	}
	
	public void setLink(String l) {
		this.link.set(l);
	}
	public void setLink(ContextNode context) {
		// Only in expert mode; a null context publishes "NONE", otherwise "path:expr", falling
		// back to the bare path on a Usererror.
		if (GlobalProperties.getExpertMode()) {
			if (context == null) setLink("NONE");
			else {
				String path = context.getLink();
				try { setLink(path + ":" + ExprToPathGetter.ExprToPath(path)); }
				catch (kiv.basic.Usererror e) { setLink(path); }
			}
		}
	}
	


	
	/**
	 * 
	 * @param index the position where to look for the expression
	 * @return the innermost context node at that position (if any)
	 */
	public ContextNode getContext(int index) { 
		// Without a context tree no position has a context.
		if (contextTree == null) return null;
		return contextTree.getContext(index);
	}
	
	public static Sequent findSequentForID(int searchId) {
		// Returns the first registered instance with that id, or null.
		for (Sequent s : allSequents)
			if (s.id == searchId) return s;
		return null;
	}
	

}
