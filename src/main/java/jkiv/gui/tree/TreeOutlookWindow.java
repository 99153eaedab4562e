package jkiv.gui.tree;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.event.MouseInputAdapter;

import jkiv.gui.tree.treeobjects.Arrow;
import jkiv.gui.tree.treeobjects.Line;
import jkiv.gui.tree.treeobjects.Node;

/**
 * @brief overview panel for overly large trees
 *
 *  This class is an overview panel for big trees.
 *  It allows the user to view the entire tree and
 *  to select (via mouse) the visible portion in the
 *  tree panel.
 */

public class TreeOutlookWindow 
    extends JDialog
    implements FocusListener, ComponentListener 
{
    /**
     * colors for the viewfinder and the background
     */
    private static final Color bg = Color.WHITE;
    private static final Color vf = Color.RED;

    /**
     * minimum drawing ratio
     */
    private static final int minRatio = 4;
    private int ratio = 0;
    
    
    /**
     * parent tree panel
     */
    private TreePanPanel owner;
    // the nodes and lines to be rendered
    private List<Node> nodes;
    private List<Line> lines;
    private List<Arrow> arrows;

    /**
     * dimension of the proof tree canvas
     */
    private Dimension canvasSize = null;
    /**
     * dimension of the draftcanvas
     */
    private Dimension previewSize = null;
    
    /**
     * selected area
     */
    private Rectangle viewfinder = null;

    /**
     * the panel for displaying
     */
    private JPanel viewPane;

    /**
     * C'tor for the panel.
     * @param tp the treePanel which is viewed
     */
    public TreeOutlookWindow(TreePanPanel tp)
    {
	// An ownerless dialog: it has no parent frame.
	super((Frame)null);

	// Make it undecorated to give it that draftcanvas-look
	// Also, when the user clicks somewhere outside, the window
	// should be inactive again...
	viewPane = new OutlookPanel();
	owner = tp;
	setUndecorated(true);	

	getContentPane().add(viewPane, BorderLayout.CENTER);
	getRootPane().setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));

	// share the objects of the tree canvas
	nodes = tp.scanvas.getNodes();
	lines = tp.scanvas.getLines();
	arrows = tp.scanvas.getArrows();

	DragManager mgr = new DragManager();
	viewPane.addMouseListener(mgr);
	viewPane.addMouseMotionListener(mgr);
	addFocusListener(this);
	// Q or Escape closes the window; every key press is consumed, whether or not it is one of
	// them.
	addKeyListener(new KeyAdapter() {
		public void keyPressed(KeyEvent e) {
		    if(e.getKeyCode() == KeyEvent.VK_Q ||
		       e.getKeyCode() == KeyEvent.VK_ESCAPE)
			dispose();
		    e.consume();
		}
	    });
	pack();
    }

    public void setCanvasSize(Dimension size)
    {
	canvasSize = size;
    }

    /**
     * This function linearly maps the canvasSize onto the drawing port in order
     * that the visible area is selected by the draft outlook window
     * There's a 20% spacing between both.
     */
    private int getPreviewRatio(Rectangle rect)
    {
	// Integer division happens before the 20% margin, so remainders are dropped: a 3100x2000
	// canvas in a 600x400 view gives max((5*1.2+.5)=6, (5*1.2+.5)=6) = 6.
	int r = Math.max((int)(canvasSize.height / rect.height * 1.2 + .5),
			 (int)(canvasSize.width / rect.width * 1.2 + .5));
	// Never shrink by less than minRatio, even when the whole canvas already fits in the view.
	r = Math.max(minRatio, r);
	return r;
    }

    /**
     * show the OutlookPanel at Point p and draw the viewFinder on it
     * @param p the position
     * @param rect the visible area
     */
    public void show(Point p, Rectangle rect)
    {
	// The ratio is computed only on first show, while it is still 0, and is then reused until
	// componentResized recomputes it.
	if(ratio < minRatio)
	    ratio = getPreviewRatio(owner.getTreePanel().getVisibleArea());

	// The preview and viewfinder are canvas coordinates divided by ratio; mouseReleased multiplies
	// by ratio to map back, so the truncated remainders are lost.
	previewSize = new Dimension(canvasSize.width / ratio,
				    canvasSize.height / ratio);

	viewfinder = new Rectangle(rect.x / ratio,
				   rect.y / ratio,
				   rect.width / ratio,
				   rect.height / ratio);
	// Places the window so its bottom-right corner sits at p; the +2 and -2 leave room for the
	// 1-pixel border on each side. A 300x200 preview at (1000,800) is placed at (698,598) with
	// size 302x202.
	setLocation(p.x - previewSize.width - 2,
		    p.y - previewSize.height - 2);
	setSize(previewSize.width + 2,
		previewSize.height + 2);
	// A disposed dialog can be shown again, so the same instance is reused after focusLost or
	// componentHidden dispose it.
	super.setVisible(true);
    }

    /**
     * these routines are needed by the FocusListener
     */    
    public void focusGained(FocusEvent e) 
    {
    }
    /**
     * Clicking anywhere outside the window takes its focus away and closes it.
     */
    public void focusLost(FocusEvent e)
    {
	dispose();
    }

    /**
     * these routines are needed by the ComponentListener
     */
    public void componentHidden(ComponentEvent e)
    {
	dispose();
    }
    /**
     * These listen to the tree panel, not to this dialog: moving or hiding the panel closes the
     * preview.
     */
    public void componentMoved(ComponentEvent e)
    {
	dispose();
    }
    public void componentResized(ComponentEvent e)
    {
	// Only hides the window; the new ratio takes effect the next time it is shown.
	ratio = getPreviewRatio(owner.getTreePanel().getVisibleArea());
	setVisible(false);
    }
    public void componentShown(ComponentEvent e) 
    {
    }
    
    /**
     * paint the rectangles
     */
    class OutlookPanel extends JPanel
    {
	private Stroke strk = new BasicStroke();
		
	public OutlookPanel()
	{
	    super();
	    setBackground(bg);
	}
	
	public void paintComponent(Graphics g)
	{
	    super.paintComponent(g);
	    if(g == null)
	    {
		return;
	    }

	    Graphics2D g2d = (Graphics2D)g;
	    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, 
				 RenderingHints.VALUE_ANTIALIAS_ON);
	    
	    g2d.setStroke(strk);
	    // Lines first, then arrows, then nodes, so nodes are drawn over their connections; the
	    // viewfinder is drawn last so it always stays on top.
	    Iterator<Line> lineIt = lines.iterator();
	    while(lineIt.hasNext())
	    {
		Line li = lineIt.next();
		li.paintComponent2(g2d, ratio);
	    }
	    Iterator<Arrow> arrowIt = arrows.iterator();

		while(arrowIt.hasNext())
		    {
			Arrow ar = arrowIt.next();
			ar.paintComponent2(g2d, ratio);
		    }
	    Iterator<Node> nodeIt = nodes.iterator();
	    while(nodeIt.hasNext())
	    {
		Node no = nodeIt.next();
		no.paintComponent2(g2d, ratio);
	    }
	       
	    g2d.setColor(vf);
	    g2d.draw(viewfinder);
	}
    }
    
    /**
     * this class cares about scrolling by dragging or by clicking at some position
     */
    class DragManager extends MouseInputAdapter
    {
	boolean isDragStart = false;
	boolean isDrawStart = false;
	int x_delta;
	int y_delta;
	Point drawStartPos = null;

	/**
	 * react on mouse-presses, check if user selects or unselects
	 * the area
	 */
	public void mousePressed(MouseEvent e)
	{
	    Point clickPos = e.getPoint();
	    // A press inside the viewfinder moves it; a press anywhere else starts drawing a new one
	    // from that point.
	    if(viewfinder.contains(clickPos))
	    {
		// Pressed somewhere inside the current viewFinder
		isDragStart = true;

		// calculate distance cursur <-> viewFinder to ensure smooth draggin'
		x_delta = clickPos.x - viewfinder.x;
		// The grab offset keeps the rectangle from jumping so its corner sits under the cursor.
		y_delta = clickPos.y - viewfinder.y;

		// change Mousecursor to show that user can drag around
		viewPane.setCursor(Cursor.getPredefinedCursor(
					  Cursor.MOVE_CURSOR));
	    }
	    else // Pressed outside the viewFinder
	    {
		// Start creating a new viewFinder (dragging out another rectangle)
		isDrawStart = true;

		// store this point as start from which the rectangle should be expanded
		drawStartPos = clickPos;

		// Reset "old" viewFinder:
		viewfinder.setLocation(drawStartPos);
		// A press without a drag leaves a 0x0 viewfinder, and mouseReleased passes that on to
		// setView.
		viewfinder.setSize(0, 0);

		// show Cursur as hair cross
		viewPane.setCursor(Cursor.getPredefinedCursor(
					  Cursor.CROSSHAIR_CURSOR));
		// repaint!
		viewPane.repaint();
	    }
        }

	/**
	 * handle mouse-drag-events for marking the visible area or
	 * moving the outlook-view-finder
	 */
	public void mouseDragged(MouseEvent e)
	{
	    Point dragPos = e.getPoint();

	    if(isDragStart) // Drag the old viewFinder around
	    {
		int x = dragPos.x - x_delta,
		    y = dragPos.y - y_delta;

		// The viewfinder is clamped to the preview: its right edge stays at or below
		// previewSize.width-1. With width 300 and a viewfinder 100 wide, dragging to x=250 gives
		// x=199.
		x = Math.max(0, x);
		y = Math.max(0, y);
		
		x = x + viewfinder.width  < previewSize.width  -1 ?
		    x : previewSize.width - viewfinder.width -1;
		y = y + viewfinder.height < previewSize.height -1 ?
		    y : previewSize.height- viewfinder.height-1;
		
		viewfinder.setLocation(x, y);
		viewPane.repaint();
	    }
	    else if(isDrawStart) // Create a new viewFinder
	    {
		// Reset the coordinates of the viewFinder:
		viewfinder.x = Math.min(drawStartPos.x, dragPos.x);
		// min and abs keep width and height non-negative when dragging up or left of the start
		// point.
		viewfinder.y = Math.min(drawStartPos.y, dragPos.y);

		viewfinder.width  = Math.abs(drawStartPos.x - dragPos.x);
		viewfinder.height = Math.abs(drawStartPos.y - dragPos.y);
		// In any case, repaint the canvas:
		viewPane.repaint();
	    }
	}

	/**
	 * let the selected area be marked with the given area
	 * or the view be scrolled into the area selected
	 */
	public void mouseReleased(MouseEvent e)
	{
	    // Moving only changes the view position, keeping the panel's view size; drawing a new
	    // rectangle sets the whole view. A viewfinder x of 50 with ratio 6 becomes canvas x 300.
	    if(isDragStart)
	    {
		isDragStart = false;
		// change mouse cursor back to old style again:
		viewPane.setCursor(Cursor.getPredefinedCursor(
					  Cursor.DEFAULT_CURSOR));
		// Adjust draftcanvas appropriately:
		owner.setViewPosition(new Point(viewfinder.x * ratio,
						    viewfinder.y * ratio));
	    }
	    if(isDrawStart)
	    {
		isDrawStart = false;
		// change mouse cursor back:
		viewPane.setCursor(Cursor.getPredefinedCursor(
					  Cursor.DEFAULT_CURSOR));
		// adjust the tree panel
		owner.setView(new Rectangle(viewfinder.x * ratio,
					    viewfinder.y * ratio,
					    viewfinder.width * ratio,
					    viewfinder.height * ratio));
	    }
	}
    }
}
