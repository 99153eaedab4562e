/*
 * A rectangle in the tree treeid, given by position and size; constructor arguments map to fields
 * in the same order.
 */
package kiv.communication;

public class RectangleData {

	public int treeid;
	public int xcoord;
	public int ycoord;
	public int width;
	public int height;

	public RectangleData(int nr, int x, int y, int w, int h) {
		treeid = nr;
		xcoord = x;
		ycoord = y;
		width = w;
		height = h;
	}

}
