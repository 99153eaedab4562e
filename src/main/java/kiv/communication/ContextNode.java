package kiv.communication;

import java.util.ArrayList;
import java.util.Iterator;

/* This class represents a context in a sequent,
 * where the starting and ending Integer represents the 
 * starting and ending position in the println-
 * representation of this sequent. This class is used 
 * in the sequent communication for building up a 
 * Context Tree.
 * */
public class ContextNode {

	/** Static factory methods */
	public static ContextNode newContextNode(int startpos, int endpos) {
		// The link stays a fresh empty list, parent is null and sign is '\0'.
		ContextNode res = new ContextNode();
		res.start = startpos;
		res.end = endpos;
		return res;
	}

	/**
	 * The given list is stored, not copied, so later changes by the caller show in getLink, and
	 * clearNode empties the caller's list.
	 */
	public static ContextNode newContextNode(int startpos, int endpos,
			ArrayList<Integer> lnk) {
		ContextNode res = new ContextNode();
		res.start = startpos;
		res.end = endpos;
		res.link = lnk;
		return res;
	}

	public boolean contains(int index) {
		// The range is half-open, [start, end), while getLength counts end inclusively.
		if(start <= index && index < end)
			return true;
		return false;
	}

	/**
	 * Since end is exclusive, a node whose end equals this end fails this test.
	 * Contains(ContextNode) therefore holds only for strictly smaller ends.
	 */
	public boolean contains(int index1, int index2) {
		if(contains(index1) && contains(index2))
			return true;
		return false;
	}

	public boolean contains(ContextNode ctx) {
		return contains(ctx.start,ctx.end);
	}

	/* Some simple methods for getting and setting informations */
	public int getStart() {
		return start;
	}

	public int getEnd() {
		return end;
	}

	public char getSign() {
		return sign;
	}

	public int getLength() {
		return end - start + 1;
	}

	public ContextNode getParent() {
		return parent;
	}

	public void setEnd(int endpos) {
		end = endpos;
	}

	public void setSign(char sgn) {
		sign = sgn;
	}

	public void setParent(ContextNode par) {
		parent = par;
	}

	public void addChild(ContextNode child) {
		children.add(child);
	}

	public ArrayList<ContextNode> getChildren() {
		return children;
	}

	@Override
	public String toString() {
		return new StringBuilder("[start: ").append(start).toString()
				+ ", end: " + end + ", sign: " + sign + "]";
	}

	/** private fields */
	private int start;
	private int end;
	private char sign;

	private ContextNode parent = null;
	private ArrayList<ContextNode> children = new ArrayList<ContextNode>();

	/**
	 * A depth-first search returns the first child, in insertion order, that holds index, else
	 * this node. It returns null when index lies outside this node.
	 */
	public ContextNode getContext(int index) {
		if(!contains(index))
			return null;
		ContextNode context;
		Iterator<ContextNode> i = children.iterator();
		while(i.hasNext())
			if((context = i.next().getContext(index)) != null)
				return context;
		return this;
	}
	
	/**
	 * Only link, start, end and sign are reset. Parent and children stay as they were.
	 */
	public void clearNode(){
		link.clear();
		start = 0;
		end = 0;
		sign = 'U';
	}

	/*
	 * link holds this node's part of the path from the root node;
	 * getLink prepends the parts of all parent nodes
	 */
	private ArrayList<Integer> link = new ArrayList<Integer>();

	public String printLink() {
		StringBuffer str = new StringBuffer();
		Iterator<Integer> i = link.iterator();
		while(i.hasNext()) {
			str.append(i.next());
			if(i.hasNext()) str.append(' ');
		}
		return str.toString();
	}

	public ArrayList<Integer> getRawLink() {
		return link;
	}

	/**
	 * Recursion walks up to the root. Empty parent links are skipped, so no leading space is
	 * added.
	 */
	public String getLink() {
		if (parent == null) {
			return printLink();
		} else {
			String parentLink = parent.getLink();
			return parentLink.equals("")? printLink() : new StringBuilder(parentLink).append(' ').append(printLink()).toString();
		}
	}

	public String printCtree() {
		String sgn;
		// '\0' is the default for a node never given a sign, and it prints as "X".
		if (sign == '\0') {
			sgn = "X";
		} else if (sign == ' ') {
			sgn = "E";
		} else {
			sgn = new StringBuilder(String.valueOf(sign)).toString();
		}
		return new StringBuilder("[").append(start).append(" ").append(" ")
				.append(end).append(" ").append(sgn).append("<")
				.append(printLink()).append(">").append("{")
				.append(printChildren(children)).append("}]").toString();
	}

	public static String printChildren(ArrayList<ContextNode> childs) {
		ContextNode n;
		String res = "";
		// Each child's printCtree result is added in the loop update, after n is set in the body.
		for (Iterator<ContextNode> i = childs.iterator(); i.hasNext(); res = new StringBuilder(
				String.valueOf(res)).append(n.printCtree()).toString())
			n = i.next();

		return res;
	}

}
