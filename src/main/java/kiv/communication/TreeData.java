/*
 * Collects what is needed to draw or redraw one proof tree: window size and position, the
 * IPTTreeInfo callback, and the lists of nodes, lines and node texts filled by the add methods.
 * The first constructor sets the colour list and dont_open_window; the second instead records
 * updateFromNode, updateToNode and nodeShift. rectangle, wait and the focus coordinates are set by
 * no constructor and keep their defaults until assigned. Each add method returns this, so calls
 * can be chained, for example data.addNode(...).addLine(...).addTextAboveNode(...).
 */
package kiv.communication;

import java.util.ArrayList;
import java.util.List;

public class TreeData {
	public boolean current;
	public boolean closed;
	public int treeid;
	public int width;
	public int height;
	public int maxy;
	public int curX;
	public int curY;
	public int linewidth;
	public String name;
	public IPTTreeInfo treeinfo;
	public boolean dont_open_window;
	public List<String> allcolors;
	public int updateFromNode;
	public int updateToNode;
	public int nodeShift;
	
	/* first constructor */
	public TreeData(boolean current, boolean closed, int treeid, int width,
			int height, int maxy, int curX, int curY, int linewidth,
			boolean dont_open_window, String name, List<String> allcolors, IPTTreeInfo treeinfo) {
		this.current = current;
		this.closed = closed;
		this.treeid = treeid;
		this.width = width;
		this.height = height;
		this.maxy = maxy;
		this.curX = curX;
		this.curY = curY;
		this.linewidth = linewidth;
		this.dont_open_window = dont_open_window;
		this.name = name;
		this.allcolors = allcolors;
		this.treeinfo = treeinfo;
	}

	/* second constructor */
	public TreeData(boolean current, boolean closed, int treeid, int width,
			int height, int maxy, int curX, int curY, int updateFromNode,
			int updateToNode, int nodeShift, int linewidth, String name, IPTTreeInfo treeinfo) {
		// This constructor leaves allcolors null and dont_open_window false, while the first
		// leaves updateFromNode, updateToNode and nodeShift at 0.
		this.current = current;
		this.closed = closed;
		this.treeid = treeid;
		this.width = width;
		this.height = height;
		this.maxy = maxy;
		this.curX = curX;
		this.curY = curY;
		this.linewidth = linewidth;
		this.name = name;
		this.updateFromNode = updateFromNode;
		this.updateToNode = updateToNode;
		this.nodeShift = nodeShift;
		this.treeinfo = treeinfo;
	}

	/**
	 * Created by its field initialiser for either constructor; entries with above true come from
	 * addTextAboveNode and those with above false from addTextNextToNode.
	 */
	public List<NodeTextData> abovenextlist = new ArrayList<NodeTextData>();
	
	public TreeData addTextAboveNode(int nodeno, int x, int y, String text){
		abovenextlist.add(new NodeTextData(nodeno, x, y, text, true));
		return this;
	}

	public TreeData addTextNextToNode(int nodeno, int x, int y, String text){
		abovenextlist.add(new NodeTextData(nodeno, x, y, text, false));
		return this;
	}

	
	/**
	 * Stays null unless a caller assigns a RectangleData after construction.
	 */
	public RectangleData rectangle = null;

	public boolean wait = false;

	/**
	 * No constructor sets the focus, so both coordinates stay 0 until assigned.
	 */
	public int focus_x;
	public int focus_y;
	
	public List<LineData> linelist = new ArrayList<LineData>();

	public TreeData addLine(int src_no, int trg_no, boolean arrowp, int src_x, int src_y,
			int trg_x, int trg_y, int color) {
		linelist.add(new LineData(src_no, trg_no, arrowp, src_x, src_y, trg_x, trg_y, color));
		return this;
	}
	
	public List<NodeData> nodelist = new ArrayList<NodeData>();
	
	public TreeData addNode(int nodeno, int x, int y, int w, int h,
			int color, String comment, char typ) {
		nodelist.add(new NodeData(nodeno, x, y, w, h, color, comment, typ));
		return this;
	}

}
