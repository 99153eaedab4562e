/*
 * A text placed at x,y for a proof tree node; above is true when TreeData.addTextAboveNode adds it
 * and false when addTextNextToNode does.
 */
package kiv.communication;

public class NodeTextData {
	public int nodeno;
	public int x;				/* Node-coordinates 		   */
	public int y;				/*		*		   */
	public String text;
	public boolean above;

	public NodeTextData(int nodeno, int x, int y, String text, boolean above){
		this.nodeno = nodeno;
		this.x = x;
		this.y = y;
		this.text = text;
		this.above = above;
	}
}
