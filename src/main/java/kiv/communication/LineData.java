/*
 * Holds one line of a drawn proof tree: the numbers of the source and target it joins, the
 * coordinates of both ends, whether it ends in an arrow, and an int colour; TreeData.addLine
 * builds these in parameter order for its linelist.
 */
package kiv.communication;

public class LineData {

	public int src_no;		/* Number of source Rect./Line */
	public int trg_no;		/*	            target	  "		   */
	public boolean arrowp;	/* no arrow otherwise		   */
	public int src_x;		/* Source-coordinates		   */
	public int src_y;		/*		*		   */
	public int trg_x;		/* Target-coordinates		   */
	public int trg_y;		/*		*		   */
	public int color;

	public LineData(int src_no, int trg_no, boolean arrowp, int src_x, int src_y, int trg_x, int trg_y, int color){
		this.src_no = src_no;
		this.trg_no = trg_no;
		this.arrowp = arrowp;
		this.src_x = src_x;
		this.src_y = src_y;
		this.trg_x = trg_x;
		this.trg_y = trg_y;
		this.color = color;
	}

}
