/*
 * One proof tree node drawn as a box at x,y of width w and height h, with an int colour, a comment
 * text and a one-character type; TreeData.addNode collects these into nodelist.
 */
package kiv.communication;

public class NodeData {

	public int nodeno;
	public int x;				/* Node-coordinates 		   */
	public int y;				/*		*		   */
	public int w;				/* Node Width 			   */
	public int h;				/*	  "	Height 		   */
	public int color;
	public String comment;
	public char typ;
	
	public NodeData(int nodeno, int x, int y, int w, int h, int color, String comment, char typ){
		this.nodeno = nodeno;
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
		this.color = color;
		this.comment = comment;
		this.typ = typ;
	}

}
