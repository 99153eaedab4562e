/*
 * Draws a proof tree as a Swing panel of nodes, lines, arrows, node texts, free texts and at most
 * one rectangle. All of these are kept in unscaled tree coordinates and scaled by a single zoom
 * factor at paint time. The init methods resolve color indices against a palette of color names
 * and add objects through the add methods, which reuse objects from pooled old lists before
 * creating new ones. Between updates, removeAllObjects moves everything into the pools, while
 * setMaxy followed by prepareReuse keeps and shifts objects outside a node range and pools the
 * rest. Zoom changes go through setScale, which clamps the value, resizes the panel, restores the
 * pan panel's focus and notifies ZoomListeners; mouse handlers map screen points back to tree
 * coordinates and report actions through TreeCallback.
 */
package jkiv.gui.tree;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.InputEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import jkiv.GlobalProperties;
import jkiv.gui.tree.treeobjects.Arrow;
import jkiv.gui.tree.treeobjects.InvRect;
import jkiv.gui.tree.treeobjects.Line;
import jkiv.gui.tree.treeobjects.Node;
import jkiv.gui.tree.treeobjects.PaintObject;
import jkiv.gui.tree.treeobjects.Text;
import jkiv.gui.util.JKivPanel;

import kiv.communication.LineData;
import kiv.communication.NodeData;
import kiv.communication.NodeTextData;
import kiv.communication.RectangleData;
import kiv.communication.TreeData;

public class TreeCanvas extends JKivPanel {
  // unscaled size of the tree
  private int width, height;

  // paint objects of the tree; the old* lists hold objects kept for reuse
  private ArrayList<Node> nodes;
  /**
   * Each old list is a pool for its active list: the add methods pop from its end, and
   * removeAllObjects and prepareReuse push objects back into it.
   */
  private ArrayList<Node> oldnodes;
  private ArrayList<Line> lines;
  private ArrayList<Line> oldlines;
  private ArrayList<Arrow> arrows;
  private ArrayList<Arrow> oldarrows;
  private ArrayList<Text> texts;
  private ArrayList<Text> oldtexts;
  private ArrayList<Text> freetexts;
  private ArrayList<Text> oldfreetexts;

  /**
   * Scratch lists used only inside prepareReuse; kept objects are collected there in reverse and
   * drained from the end, which restores their original order in the active list.
   */
  private ArrayList<Line> reusableLines;
  private ArrayList<Text> reusableTexts;
  private ArrayList<Arrow> reusableArrows;
  private ArrayList<Node> reusableNodes;

  /**
   * Parallel to treeColors: the color at index i was resolved from the name at index i, and paint
   * objects store that index so kivrcChanged can re-resolve their colors after a property change.
   */
  private ArrayList<String> treeColorsNames;
  public ArrayList<Color> treeColors;

  /**
   * Built from strokeWidth with round caps and joins; paintComponent installs it before scaling
   * the graphics, so line thickness grows and shrinks with the zoom.
   */
  private Stroke strk;

  /**
   * Screen pixels per tree unit; tree coordinates are multiplied by it when painting and divided
   * by it when clicks are mapped back.
   */
  private float scale;
  /**
   * Lower bound for automatic zoom (adjustZoom, autoZoom); zoomIn, zoomOut and setZoomPercent may
   * go below it, down to hardMinScale.
   */
  private static float minScale = GlobalProperties.getFloatProp("Tree.Zoom.Min");
  private static float hardMinScale = (float)0.05;
  /** Absolute highest allowed zoom.
   * This value should not be accessed anywhere else */
  private static float maxScale = GlobalProperties.getFloatProp("Tree.Zoom.Max");

  /**
   * Repairs the configured bounds: a non-positive minimum becomes hardMinScale, and a maximum not
   * above the minimum becomes minimum plus one, e.g. min 3 with max 2 gives max 4. Runs from the
   * static initializer and again on each kivrcChanged.
   */
  private static void checkZooms() {
    if(minScale <= 0) {
      minScale = hardMinScale;
      System.err.println("Tree.Zoom.Min MUST be positive!\n" +
                         "Tree.Zoom.Min was set to " + minScale + '.');
    }
    if(minScale >= maxScale) {
      maxScale = minScale + 1;
      System.err.println("Tree.Zoom.Max MUST be greater than Tree.Zoom.Min!\n" +
                         "Tree.Zoom.Max was set to " + maxScale + '.');
    }
  }

  /**
   * The unscaled size of the tree.
   */
  public Dimension getTreeSize() {
      return new Dimension(width,height);
  }

  /**
   * Passed to each Arrow when painting; setShowCrossing repaints only when arrows exist.
   */
  private boolean showCrossing = true;

  private boolean showComments = true;
  /**
   * Whether nodes with comments are marked when painted.
   *
   */
  public void setCommentsMarked(boolean mark){
      this.showComments=mark;
  }

  private int strokeWidth;

  /**
   * The value given to the latest setMaxy and the one before it; their difference is the vertical
   * shift prepareReuse applies to kept objects.
   */
  private int oldmaxy, maxy;

  /**
   * scale is read before setPreferredSize because the override stores w and h as the unscaled size
   * and hands Swing the scaled one, e.g. w 1000 at zoom 0.5 gives a preferred width of 500. This
   * constructor leaves treePanPanel null, and setScale dereferences it, so zooming needs the
   * four-argument constructor.
   */
  public TreeCanvas(int w, int h, int sw) {
    super();
    setLayout(null);
    setBackground("TreeWindow.BG");
    width = w;
    height = h;
    scale = GlobalProperties.getFloatProp("Tree.Zoom.Initial");
    setPreferredSize(new Dimension(w,h));
    strokeWidth = sw;

    nodes = new ArrayList<Node>(500);
    oldnodes = new ArrayList<Node>(500);
    lines = new ArrayList<Line>(500);
    oldlines = new ArrayList<Line>(500);
    arrows = new ArrayList<Arrow>(75);
    oldarrows = new ArrayList<Arrow>(75);
    texts = new ArrayList<Text>(200);
    oldtexts = new ArrayList<Text>(200);
    freetexts = new ArrayList<Text>(20);
    oldfreetexts=new ArrayList<Text>(20);

    reusableArrows = new ArrayList<Arrow>(50);
    reusableTexts = new ArrayList<Text>(50);
    reusableNodes = new ArrayList<Node>(500);
    reusableLines = new ArrayList<Line>(500);

    treeColors = new ArrayList<Color>(13);
    treeColorsNames = new ArrayList<String>(13);

    setFont("Tree");
    maxy = 0;
    oldmaxy = 0;

    strk = new BasicStroke((float)strokeWidth,BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND);
  }

  /**
   * The enclosing pan panel; setScale reads and restores its focus, and handleMouseClick stores
   * the click position on it before a node popup is requested.
   */
  private TreePanPanel treePanPanel;

  public TreeCanvas(int w, int h, int sw, TreePanPanel tpp) {
    this(w, h, sw);
    treePanPanel=tpp;
  }

  public List<Node> getNodes() {
    return nodes;
  }

  public List<Line> getLines() {
    return lines;
  }

  public List<Arrow> getArrows() {
    return arrows;
  }

  /**
   * There are two different limits: the remote limit (which is minScale)
   * and the hard limit which is smaller.
   * @param scale the new zoom scale to be set
   * @param manual whether or not the zoom scale is forced (down to hardMinScale)
   */
  private void setScale(float scale, boolean manual) {
    // Manual zoom may go down to hardMinScale, automatic zoom only to minScale; both are capped at
    // maxScale.
    if (manual) {
        if (scale < hardMinScale) scale = hardMinScale;
    }
    else {
        if (scale < minScale) scale = minScale;
    }
    if (scale > maxScale) scale = maxScale;
    // An unchanged value returns before any resize, so listeners are not notified.
    if (scale == this.scale) return;
    // The focus point is taken before the scale changes and restored after the panel is resized,
    // so the view stays on the same part of the tree.
    final Point oldFocus = treePanPanel.treePanel.getFocus();
    this.scale = scale;
    // Passing the unscaled size makes the override recompute the scaled preferred size with the
    // new factor.
    setPreferredSize(new Dimension(width, height));
    treePanPanel.treePanel.adjustSizeToCanvas();
    treePanPanel.treePanel.refocus(oldFocus);
    notifyZoomListeners();
  }

  public float getZoom() {
    return scale;
  }

  public void zoomIn() {
    // Each step multiplies or divides by 1.1, so zoomIn followed by zoomOut returns to the earlier
    // value unless a clamp cut in.
    setScale(scale * (float)1.1, true);
  }

  public void zoomOut() {
    setScale(scale / (float)1.1, true);
  }

  public void setZoomPercent(int percent) {
    // Maps 0 to 100 linearly onto hardMinScale to maxScale; with maxScale 2, 50 percent gives 0.05
    // + 1.95 * 0.5 = 1.025.
    setScale(hardMinScale + (maxScale - hardMinScale) * percent / 100, true);
  }

  public boolean isMinZoom() {
    // Compares against the manual floor hardMinScale rather than minScale, the limit zoomOut can
    // reach.
    if(scale <= hardMinScale) return true;
    return false;
  }

  public boolean isMaxZoom() {
    if(scale >= maxScale) return true;
    return false;
  }

  public int getPercentZoom() {
    // Inverse of setZoomPercent with rounding: scale 1.025 with maxScale 2 gives 0.975 / 1.95 *
    // 100 + 0.5 = 50.5, truncated to 50.
    return (int)((scale - hardMinScale) / (maxScale - hardMinScale) * 100 + 0.5f);
  }

  public int scale(int x) {
    // Adding 0.5 before the cast rounds half up for non-negative values, e.g. 7 at zoom 1.5 is
    // 10.5 and becomes 11; negative results are truncated toward zero instead.
    return (int)(x * scale + 0.5f);
  }

  public Point scale(Point p) {
    return new Point(scale(p.x), scale(p.y));
  }

  public Rectangle scale(Rectangle r) {
    return new Rectangle(scale(r.x), scale(r.y), scale(r.width), scale(r.height));
  }

  public int unscale(int x) {
    // Maps screen pixels to tree units with the same rounding, e.g. 11 at zoom 1.5 gives 7.33 +
    // 0.5, truncated to 7.
    return (int)(x / scale + 0.5f);
  }

  public Rectangle unscale(Rectangle r) {
    return new Rectangle(unscale(r.x), unscale(r.y), unscale(r.width), unscale(r.height));
  }

  /**
   * Notified by setScale after a real change and by kivrcChanged every time it runs.
   */
  private ArrayList<ZoomListener> zoomListeners = new ArrayList<ZoomListener>(1);

  public void addZoomListener(ZoomListener zl) {
    zoomListeners.add(zl);
  }

  public void removeZoomListener(ZoomListener zl) {
    zoomListeners.remove(zl);
  }

  private void notifyZoomListeners() {
    for(ZoomListener zl : zoomListeners) zl.zoomChanged();
  }

  /**
   * Adjust the zoom of the tree so it fits nicely inside a viewport.
   * @param viewRect rectangle to fit the tree into
   * @param rw the width of a row
   * @param rh the height of a row
   */
  public void adjustZoom(Rectangle viewRect, int rw, int rh){
      // A zero row size yields 0 for that axis, so the minimum is 0 and setScale raises it to
      // minScale. Example: a view of 800 by 600 with rows 1600 by 400 gives 0.5 and 1.5, so zoom
      // 0.5.
      float xZoom= rw==0?0:(float)viewRect.width/rw;
      float yZoom= rh==0?0:(float)viewRect.height/rh;
      float zoom=Math.min(xZoom,yZoom);
      setScale(zoom,false);
  }

  /**
   * Screen size in pixels that autoZoom fits the tree into: at most 2000 wide and 4000 high.
   */
  private static final float maxHeight=4000f;
  private static final float maxWidth=2000f;
  /**
   * Automatically set a zoom level.
   *
   */
  public void autoZoom(){
      // Never enlarges beyond 1; a tree 5000 wide and 3000 high gives 0.4 and 1.33, so zoom 0.4. A
      // zero width gives infinity in float division, which the minimum discards.
      float zoomW= maxWidth/(float)width;
      float zoomH= maxHeight/(float)height;
      float newZoom=Math.min(Math.min((float)1.0,zoomW),zoomH);
      setScale(newZoom,false);
  }

  /** 
   * Sets the preferred size of the panel
   * @param d the preferred size
   */
  @Override
  public void setPreferredSize(Dimension d) {
    // width and height always hold the unscaled size, while the Dimension passed in is changed in
    // place to the scaled size before it reaches Swing.
    width = d.width;
    height = d.height;
    d.width = scale(d.width);
    d.height = scale(d.height);
    super.setPreferredSize(d);
  }

  @Override
  public void kivrcChanged() {
    super.kivrcChanged();
    GlobalProperties.getFloatProp("Tree.Zoom.Initial");
    // Reloads and repairs the zoom bounds and informs listeners; the current scale itself is not
    // reclamped to the new bounds here.
    minScale = GlobalProperties.getFloatProp("Tree.Zoom.Min");
    maxScale = GlobalProperties.getFloatProp("Tree.Zoom.Max");
    checkZooms();
    notifyZoomListeners();
    
    int i=0;
    // Names keep their positions, so each color index stored in a paint object still refers to the
    // same name after its color is resolved again.
    for(String s: treeColorsNames) {
      treeColors.set(i,GlobalProperties.getColor(s)); // change the colors in the lists also
      i++;
    }
    for(PaintObject po: nodes)
      po.setColor(treeColors.get(po.getColorIndex()));
    for(PaintObject po: arrows)
      po.setColor(treeColors.get(po.getColorIndex()));
    for(PaintObject po: lines)
      po.setColor(treeColors.get(po.getColorIndex()));
    for(PaintObject po: texts)
      po.setColor(treeColors.get(po.getColorIndex()));
    // Free texts can hold indices from a palette that initColors or an init method has since
    // replaced; one whose index has no entry keeps its previous color.
    for(PaintObject po: freetexts)
      try {
        po.setColor(treeColors.get(po.getColorIndex()));
      } catch(IndexOutOfBoundsException ioobe) {}
    repaint();
  }

  @Override
  public void getUsedKivProps(Set<String> s) {
    super.getUsedKivProps(s);
    // Each palette entry is reported as its color-prefixed property key, alongside the three zoom
    // keys.
    for(String colname: treeColorsNames) {
      s.add("color."+colname);
    }
    s.add("Tree.Zoom.Initial");
    s.add("Tree.Zoom.Min");
    s.add("Tree.Zoom.Max");
  }

  public void setLineWidth(int sw) {
      // Only the stroke is rebuilt; no repaint is requested here.
      this.strokeWidth=sw;
    strk = new BasicStroke((float)strokeWidth,BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND);
  }

  public int getLineWidth() {
      return strokeWidth;
  }

  public void setShowCrossing(boolean crossing) {
    showCrossing = crossing;
    if(arrows.size() > 0) repaint();
  }

  public void setMaxy(int maxy) {
    // The previous value is kept so prepareReuse can compute maxy minus oldmaxy; this must be
    // called before prepareReuse.
    oldmaxy = this.maxy;
    this.maxy = maxy;
  }

  public boolean hasValidation = false;

  public void initfromTreeData(boolean current, 
    boolean closed, 
    int treeid,
    int width, 
    int height, 
    int maxy, 
    int curX,
    int curY, 
    int linewidth, 
    String name,
    String[] allcolors, 
    List<NodeTextData> abovenextlist,
    RectangleData rectangle, 
    boolean wait,
    int focus_x, 
    int focus_y, 
    List<LineData> linelist,
    List<NodeData> nodelist) {

    // A null color list keeps the current palette, so the indices in the data must fit it; an
    // index past its end throws IndexOutOfBoundsException from treeColors.get.
    if(allcolors!=null) {
      treeColors.clear();
      treeColorsNames.clear();
      for(String colname: allcolors) { // initialize treefont and treecolor
        treeColorsNames.add(colname);
        treeColors.add(GlobalProperties.getColor(colname));
      }
    }

    // Objects are appended to the active lists without clearing them, each taken from the matching
    // pool when one is available.
    for (NodeData node : nodelist) {
        this.addNode(node.typ, 
         node.x, 
         node.y, 
         node.w,
         node.h, 
         treeColors.get(node.color),
	         node.color, 
         node.comment,
         node.nodeno);
    }
    for (LineData line : linelist) {
        // An arrow entry adds both an Arrow and a Line with the same endpoints and node numbers; a
        // plain entry adds only the Line.
        if (line.arrowp)
          this.addArrow(line.src_x, 
           line.src_y, 
           line.trg_x, 
           line.trg_y,
           treeColors.get(line.color), 
           line.color,
           line.src_no, 
           line.trg_no);

        this.addLine(line.src_x, 
         line.src_y, 
         line.trg_x, 
         line.trg_y,
         treeColors.get(line.color),
         line.color, 
         line.src_no, 
         line.trg_no);
    }
    for(NodeTextData textdata : abovenextlist) {
      // Node texts always use palette index 0; texts above a node are centered on x using the
      // unscaled component font, the others start at x.
      if (textdata.above) //above or next
        this.addTextCenter(textdata.x, textdata.y, textdata.text,
          treeColors.get(0),0,textdata.nodeno);
      else
        this.addText(textdata.x, textdata.y, textdata.text,
          treeColors.get(0),0,textdata.nodeno);
    }

    RectangleData r = rectangle;
    // A null rectangle removes the current one; otherwise an existing InvRect is reused when
    // present.
    if (r == null)
        this.rect = null;
    else if (this.rect == null)
        this.rect = new InvRect(r.xcoord,r.ycoord,r.width,r.height);
    else
        this.rect.setRect(r.xcoord,r.ycoord,r.width,r.height);

    // Requests a repaint of the whole panel within 150 milliseconds, not the padded region that
    // setRect repaints.
    this.repaint(150);
  }

  /**
   * Initialize the canvas from tree data: adds the nodes, lines, arrows
   * and texts and sets the rectangle.
   * Only the colors, lists and rectangle are used; the other values are ignored.
   */

  public void initFromTreeData(boolean current,
                               boolean closed,
                               int treeid,
                               int width,
                               int height,
                               int maxy,
                               int curX,
                               int curY,
                               int linewidth,
                               String name,
                               String[] allcolors,
                               List<NodeTextData> abovenextlist,
                               RectangleData rectangle,
                               boolean wait,
                               int focus_x,
                               int focus_y,
                               List<LineData> linelist,
                               List<NodeData> nodelist) {

    // Same sequence as the lower-case variant: palette, nodes, lines with their arrows, texts,
    // then the rectangle.
    if(allcolors!=null) {
      treeColors.clear();
      treeColorsNames.clear();
      for(String colname: allcolors) { // initialize treefont and treecolor
        treeColorsNames.add(colname);
        treeColors.add(GlobalProperties.getColor(colname));
      }
    }

    for (NodeData node : nodelist) {
      this.addNode(node.typ,
              node.x,
              node.y,
              node.w,
              node.h,
              treeColors.get(node.color),
              node.color,
              node.comment,
              node.nodeno);
    }
    for (LineData line : linelist) {
      if (line.arrowp)
        this.addArrow(line.src_x,
                line.src_y,
                line.trg_x,
                line.trg_y,
                treeColors.get(line.color),
                line.color,
                line.src_no,
                line.trg_no);

      this.addLine(line.src_x,
              line.src_y,
              line.trg_x,
              line.trg_y,
              treeColors.get(line.color),
              line.color,
              line.src_no,
              line.trg_no);
    }
    for(NodeTextData textdata : abovenextlist) {
      if (textdata.above) //above or next
        this.addTextCenter(textdata.x, textdata.y, textdata.text,
                treeColors.get(0),0,textdata.nodeno);
      else
        this.addText(textdata.x, textdata.y, textdata.text,
                treeColors.get(0),0,textdata.nodeno);
    }

    RectangleData r = rectangle;
    if (r == null)
      this.rect = null;
    else if (this.rect == null)
      this.rect = new InvRect(r.xcoord,r.ycoord,r.width,r.height);
    else
      this.rect.setRect(r.xcoord,r.ycoord,r.width,r.height);

    this.repaint(150);
  }


  /**
   * Reads the same fields from a TreeData object and builds the objects in the same order as the
   * two argument-list variants.
   */
  public void initfromTreeData(TreeData td) {
    if(td.allcolors!=null) {
      treeColors.clear();
      treeColorsNames.clear();
      for(String colname: td.allcolors) { // initialize treefont and treecolor
        treeColorsNames.add(colname);
        treeColors.add(GlobalProperties.getColor(colname));
      }
    }

    for (NodeData node : td.nodelist) {
        this.addNode(node.typ, 
         node.x, 
         node.y, 
         node.w,
         node.h, 
         treeColors.get(node.color),
         node.color, 
         node.comment,
         node.nodeno);
    }
    for (LineData line : td.linelist) {
        if (line.arrowp)
          this.addArrow(line.src_x, 
           line.src_y, 
           line.trg_x, 
           line.trg_y,
           treeColors.get(line.color), 
           line.color,
           line.src_no, 
           line.trg_no);

        this.addLine(line.src_x, 
         line.src_y, 
         line.trg_x, 
         line.trg_y,
         treeColors.get(line.color),
         line.color, 
         line.src_no, 
         line.trg_no);
    }
    for(NodeTextData textdata : td.abovenextlist) {
      if (textdata.above) //above or next
        this.addTextCenter(textdata.x, textdata.y, textdata.text,
          treeColors.get(0),0,textdata.nodeno);
      else
        this.addText(textdata.x, textdata.y, textdata.text,
          treeColors.get(0),0,textdata.nodeno);
    }

    RectangleData r = td.rectangle;
    if (r == null)
        this.rect = null;
    else if (this.rect == null)
        this.rect = new InvRect(r.xcoord,r.ycoord,r.width,r.height);
    else
        this.rect.setRect(r.xcoord,r.ycoord,r.width,r.height);

    this.repaint(150);
  }

  /**
   * Replaces the palette outright; existing paint objects keep their stored Color until
   * kivrcChanged re-resolves them by index.
   */
  public void initColors(List<String> names) {
    treeColors.clear();
    treeColorsNames.clear();
    for(String name: names) {
      treeColorsNames.add(name);
      treeColors.add(GlobalProperties.getColor(name));
    }
  }

  @Override
  public void paintComponent(Graphics g) {
    ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);

    super.paintComponent(g);

    if(g!=null) {
      // The clip is in screen pixels; it is converted to tree units so it can be compared with
      // object bounds, which are unscaled.
      Rectangle r = g.getClipBounds();

      //Unscale the rectangles to the size they were when
      //paintObject.getBounds was used
      r.x=unscale(r.x);
      r.y=unscale(r.y);
      r.width=unscale(r.width);
      r.height=unscale(r.height);

      // Above zoom 1 the font is resized before scaling: size / scale * (scale * 1.2 / scale)
      // equals size * 1.2 / scale, so at size 12 and zoom 2 the font becomes 7.2 and, after
      // g2d.scale, draws at 14.4.
      if(scale>1f) {
        Font f = g.getFont(); // NB scaled font to fit scaled tree
        g.setFont(f.deriveFont(f.getSize()/scale*(scale*1.2f/scale)));
      }

      // Metrics come from the possibly resized font and are used for the text bounds tests below.
      FontMetrics fm = g.getFontMetrics();

      Graphics2D g2d = (Graphics2D)g;

      g2d.setStroke(strk);

      // From here on all drawing uses tree coordinates, and the stroke set above is scaled with
      // them.
      g2d.scale(scale,scale);

      // Painting order decides stacking: lines, arrows and nodes first, then the rectangle, then
      // node texts and free texts on top; each object is drawn only if its bounds meet the clip.
      Iterator<Line> i = lines.iterator();
      while(i.hasNext()) {
    	Line li = i.next();
    	if(r.intersects(li.getBounds()))
    	  li.paintComponent(g2d);
      }
      Iterator<Arrow> i2 = arrows.iterator();
      while(i2.hasNext()) {
    	Arrow ar = i2.next();
    	if(r.intersects(ar.getBounds()))
    	  ar.paintComponent(g2d,showCrossing);
      }
      Iterator<Node> i3 = nodes.iterator();
      while(i3.hasNext()) {
    	Node no = i3.next();
    	if(r.intersects(no.getBounds()))
    	  no.paintComponent(g2d,showComments);
      }
      ((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_OFF);

      //TODO InvRect does not have a proper bounding box yet, thus it will
      //always be scaled, even if that's not desired.
      if(rect!=null)
        rect.paintComponent(g2d);

      // Antialiasing was switched off before the rectangle, so texts draw without smoothing; text
      // bounds need the font metrics, unlike the other objects.
      Iterator<Text> i4 = texts.iterator();
      while(i4.hasNext()) {
    	Text te = i4.next();
    	if(r.intersects(te.getBounds(fm)))
    	  te.paintComponent(g2d);
      }

      Iterator<Text> i5 = freetexts.iterator();
      while(i5.hasNext()) {
    	Text te = i5.next();
    	if(r.intersects(te.getBounds(fm)))
    	  te.paintComponent(g2d);
      }
    }
  }

  /**
   * The single rectangle, null when none is shown; changed through setRect, removeRect, remRect,
   * removeAllObjects and the init methods.
   */
  InvRect rect = null;

  static {
    // Runs after the static zoom fields above are initialized, since static initializers run in
    // textual order.
    checkZooms();
  }

  public void setRect(int x,int y, int w, int h) {
    // The repaint area is padded for the stroke: with strokeWidth 2 the box starts 2 units left
    // and above and is 5 units wider and higher. The old area is repainted before the rectangle
    // moves so its previous outline is erased, then the new area; both are scaled to screen
    // pixels.
    final int half_strokeWidth = strokeWidth / 2 + 1;
    final int strokeWidthInc = strokeWidth + 3;
    if(rect!=null) {
      Rectangle old = rect.getBounds();
      repaint(50,scale(old.x - half_strokeWidth),
        scale(old.y - half_strokeWidth),
        scale(old.width + strokeWidthInc),
        scale(old.height + strokeWidthInc));
      rect.setRect(x,y,w,h);
    } else {
      rect = new InvRect(x,y,w,h);
    }
    // Also scaling what's being repainted
    repaint(50,scale(x - half_strokeWidth),
      scale(y - half_strokeWidth),
      scale(w + strokeWidthInc),
      scale(h + strokeWidthInc));
  }

  /**
   * The id appears only in the error message when no rectangle exists; otherwise the old area is
   * repainted with the same padding as setRect before the field is cleared.
   */
  public void removeRect(int nr) {
    final int half_strokeWidth = strokeWidth / 2 + 1;
    final int strokeWidthInc = strokeWidth + 3;
    if (rect==null) {
      System.err.println("Cannot remove rectangle from tree with id = "+nr);
    } else {
      Rectangle old = rect.getBounds();

      repaint(50,scale(old.x - half_strokeWidth),
              scale(old.y - half_strokeWidth),
              scale(old.width + strokeWidthInc),
              scale(old.height + strokeWidthInc));

      rect = null;
    }
  }

  public void remRect() {
    // Clears without a repaint, unlike removeRect.
    rect = null;
  }

  public boolean hasRect() {
    if(rect!=null)
      return true;
    else
      return false;
  }

  public void addText(int  x, int  y, String s, Color color,int colorIndex,int nodeNo) {
    Text te;
    // Pops from the end of the pool, which shifts no elements, and reinitializes that object; a
    // new Text is created only when the pool is empty.
    int size = oldtexts.size();
    if(size==0) {
      te = new Text(x,y,s,color,colorIndex,nodeNo);
    } else {
      te = oldtexts.remove(size-1);
      te.initText(x,y,s,color,colorIndex,nodeNo);
    }
    texts.add(te);
  }

  public void addTextCenter(int  x, int  y, String s, Color color,int colorIndex,int nodeNo) {
    // Centers using the component font in unscaled units: x 100 and a string 40 wide start at 80.
    FontMetrics fm = getFontMetrics(getFont());
    int xpos = x-fm.stringWidth(s)/2;
    addText(xpos,y,s,color,colorIndex,nodeNo);
  }

  /**
   * Add a free text to be displayed in the client.
   * @param x x-coordinate of text position
   * @param y y-coordinate of text position
   * @param s the text
   * @param colorName name of the color for the text
   * @return text object that was created
   */
  public Text addFreeText(int x, int y, String s, String colorName) {
    // map color name to index
    int colorIndex=treeColorsNames.indexOf(colorName);
    // An unknown color name is appended to the palette, so its index is the old palette size; the
    // same name later reuses that index.
    if(colorIndex==-1) {
      colorIndex=treeColorsNames.size();
      treeColorsNames.add(colorName);
      treeColors.add(GlobalProperties.getColor(colorName));
    }

    Color color=treeColors.get(colorIndex);
    Text te;
    int size = oldfreetexts.size();
    if(size==0) {
      // Free texts carry node number 0, and prepareReuse moves every one of them back into the
      // pool.
      te = new Text(x,y,s,color,colorIndex,0);
    } else {
      te=oldfreetexts.remove(size-1);
      te.initText(x,y,s,color,colorIndex,0);
    }
    freetexts.add(te);
    repaint(20);
    // The returned object is the handle removeFreeText needs, since removal compares by identity.
    return te;
  }

  public void removeFreeText(Text toRemove) {
    boolean doRepaint=false;
    
    // Removes every entry identical to the argument, not merely equal; a removed text is not put
    // back into the pool, and a repaint follows only when something was removed.
    for(Iterator<Text> i=freetexts.iterator(); i.hasNext(); ) {
      Text te=i.next();
      if(te==toRemove) {
        i.remove();
        doRepaint=true;
      }
    }
    
    if(doRepaint)
      repaint();
  }

  public void addNode(char type, int x, int y, int w, int h, Color color,int colorIndex,String comment, int nodeNo) {
    Node no;
    // Same pooling as addText: the last pooled node is reused if any, else a new one is made; no
    // repaint is requested here or in the other add methods.
    int size = oldnodes.size();
    if(size==0) {
      no = new Node(type,x,y,w,h,color,colorIndex,comment,nodeNo);
    } else {
      no = oldnodes.remove(size-1);
      no.initNode(type,x,y,w,h,color,colorIndex,comment,nodeNo);
    }
    nodes.add(no);
  }

  public void addLine(int  x1, int  y1, 
		      int  x2, int  y2, 
		      Color color,
		      int colorIndex,
		      int srcNodeNo,
		      int trgNodeNo) {
    Line li;
    int size = oldlines.size();
    if(size==0) {
      li = new Line(x1,y1,x2,y2,color,colorIndex,srcNodeNo,trgNodeNo);
    } else {
      li = oldlines.remove(size-1);
      li.initLine(x1,y1,x2,y2,color,colorIndex,srcNodeNo,trgNodeNo);
    }
    lines.add(li);
  }

  public void addArrow(int  x1, int  y1, 
		       int  x2, int  y2, 
		       Color color,
		       int colorIndex,
		       int srcNodeNo,
		       int trgNodeNo) {
    Arrow ar;
    int size = oldarrows.size();
    if(size==0) {
      ar = new Arrow(x1,y1,x2,y2,color,colorIndex,srcNodeNo,trgNodeNo);
    } else {
      ar = oldarrows.remove(size-1);
      ar.initArrow(x1,y1,x2,y2,color,colorIndex,srcNodeNo,trgNodeNo);
    }
    arrows.add(ar);
  }

  public void removeAllObjects() {
    // Every active object is first merged into its pool, then each active and pool pair is
    // swapped, leaving the active lists empty and all objects pooled; e.g. 3 active and 2 pooled
    // nodes end as 0 active and 5 pooled. The rectangle is dropped as well.
    nodes.addAll(oldnodes);
    oldnodes.clear();
    lines.addAll(oldlines);
    oldlines.clear();
    arrows.addAll(oldarrows);
    oldarrows.clear();
    texts.addAll(oldtexts);
    oldtexts.clear();
    freetexts.addAll(oldfreetexts);
    oldfreetexts.clear();

    rect = null;

    // A raw type lets one variable swap lists of different element types.
    ArrayList h;
    h = nodes; nodes=oldnodes; oldnodes=h;
    h = lines; lines=oldlines; oldlines=h;
    h = arrows; arrows=oldarrows; oldarrows=h;
    h = texts; texts=oldtexts; oldtexts=h;
    h = freetexts; freetexts=oldfreetexts; oldfreetexts=h;
  }

  public void prepareReuse(int updateFromNode, int updateUpToNode, int nodeShift) {
    // Uses the last two setMaxy values, applied to every kept object, e.g. oldmaxy 200 and maxy
    // 260 shift each kept object by 60.
    int yshift = maxy - oldmaxy;

    // collect all Freetexts to be used in the new tree
    freetexts.addAll(oldfreetexts);
    // The merge and swap leave freetexts empty with every free text in oldfreetexts, where
    // addFreeText takes them from.
    oldfreetexts.clear();
    ArrayList<Text> h = freetexts;
    freetexts=oldfreetexts;
    oldfreetexts=h;

    // collect all (non updated) texts and free/convert all updated texts
    reusableTexts.clear();
    // Walks from the end so removal shifts nothing. A text outside updateFromNode to
    // updateUpToNode is kept, and one after the range is also renumbered by nodeShift. Example
    // with range 5 to 7 and nodeShift 2: node 3 keeps its number, node 6 goes to the pool, node 9
    // becomes 11.
    for(int s=texts.size();s>0;) {
      Text t = texts.remove(--s);
      int no = t.getNodeNo();
      if((no<updateFromNode)||(no>updateUpToNode)) {
        if(no>updateUpToNode) {
          t.shiftNodeNo(nodeShift);
        }
          // Applies to every kept text, including those before the range.
          t.shiftY(yshift);
        reusableTexts.add(t);
      } else {
        oldtexts.add(t);
      }
    }
    // Draining from the end reverses the reversed collection, so texts keep their original order.
    for(int s=reusableTexts.size();s>0;)
      texts.add(reusableTexts.remove(--s));

    // collect all (non updated) nodes and free/convert all updated nodes
    reusableNodes.clear();
    // Same rule for nodes: kept when outside the range, renumbered when after it, and every kept
    // node shifted by yshift.
    for(int s=nodes.size();s>0;) {
      Node n = nodes.remove(--s);
      int no = n.getNodeNo();
      if((no<updateFromNode)||(no>updateUpToNode)) {
        if(no>updateUpToNode)
          n.shiftNodeNo(nodeShift);
          n.shiftY(yshift);
        reusableNodes.add(n);
      } else {
        oldnodes.add(n);
      }
    }
    for(int s=reusableNodes.size();s>0;)
      nodes.add(reusableNodes.remove(--s));

    reusableLines.clear();
    // A line survives only if both endpoints lie outside the range; each endpoint after the range
    // is renumbered separately, so with nodeShift 2 a line from node 3 to node 9 becomes 3 to 11.
    // A line touching the range at either end is pooled.
    for(int s=lines.size();s>0;) {
      Line l = lines.remove(--s);
      int srcNo = l.getSrcNodeNo();
      int trgNo = l.getTrgNodeNo();
      if(  ((srcNo<updateFromNode)||(srcNo>updateUpToNode))
        &&((trgNo<updateFromNode)||(trgNo>updateUpToNode))) {
        if(srcNo>updateUpToNode)
          l.shiftSrcNodeNo(nodeShift);
        if(trgNo>updateUpToNode)
          l.shiftTrgNodeNo(nodeShift);
          l.shiftY(yshift);
        reusableLines.add(l);
      } else {
        oldlines.add(l);
      }
    }
    for(int s=reusableLines.size();s>0;)
      lines.add(reusableLines.remove(--s));

    reusableArrows.clear();
    // Arrows follow the line rule exactly, with the same renumbering and vertical shift.
    for(int s=arrows.size();s>0;) {
      Arrow ar = arrows.remove(--s);
      int srcNo = ar.getSrcNodeNo();
      int trgNo = ar.getTrgNodeNo();
      if(  ((srcNo<updateFromNode)||(srcNo>updateUpToNode))
        &&((trgNo<updateFromNode)||(trgNo>updateUpToNode))) {
        if(srcNo>updateUpToNode)
          ar.shiftSrcNodeNo(nodeShift);
        if(trgNo>updateUpToNode)
          ar.shiftTrgNodeNo(nodeShift);
          ar.shiftY(yshift);
        reusableArrows.add(ar);
      } else {
        oldarrows.add(ar);
      }
    }
    for(int s=reusableArrows.size();s>0;)
      arrows.add(reusableArrows.remove(--s));
  }

  /**
   * Puts focus on the arrow that was clicked
   * or hides/shows the arrow
   *
   * @param p the Point Object the user clicked on
   * @param refocus whether to move to the arrow's target node instead of toggling the arrow
   * @param ptpp the panel whose tree is refocused
   * @return boolean if clicked arrow is found
   */
  public boolean mouseClickAt(Point p, boolean refocus, ProofTreePanPanel ptpp) {
    // The caller's Point is changed in place to tree coordinates.
    p.setLocation(unscale(p.x), unscale(p.y));
    Iterator<Arrow> i = arrows.iterator();
    while(i.hasNext()) {
      Arrow ar = i.next();
      // The first arrow whose stub is near the point wins; later arrows are not checked.
      if(ar.closeToStub(p)) {
        if(!refocus) {
            // Without refocus the arrow's visibility is toggled and only its scaled bounds are
            // repainted.
            ar.setVisible(!ar.getVisible());
            repaint(scale(ar.getBounds()));
        } else {
          // With refocus the view moves to the arrow's end point, and that point is reported for
          // the tree of the given panel.
          int x = ar.getX2(); // Moving to a node and centering
          int y = ar.getY2();
          ptpp.treePanel.refocus(x, y);
          TreeCallback.answerNosequentIdXY(ptpp.id, x, y);
        }
        return true;
      }
    }
    return false;
  }

  /**
   * Handle a click event, using the appropriate action specified by the kivrc parameters.
   * @param id the tree id
   * @param mouseButton the mouse button that was clicked
   * @param shift whether or not the shift key was pressed at the same time
   * @param ex,ey the position in screen coordinates of the click
   */
  protected void handleMouseClick(int id,int mouseButton,boolean shift,int ex,int ey) {
    String todo="";
    if(shift) {
      if(mouseButton==InputEvent.BUTTON1_MASK) todo=GlobalProperties.getPropInString("TreeWindow.MouseLeftShift");
      else if(mouseButton==InputEvent.BUTTON2_MASK) todo=GlobalProperties.getPropInString("TreeWindow.MouseMiddleShift");
      else if(mouseButton==InputEvent.BUTTON3_MASK) todo=GlobalProperties.getPropInString("TreeWindow.MouseRightShift");
    } else {
      if(mouseButton==InputEvent.BUTTON1_MASK) todo=GlobalProperties.getPropInString("TreeWindow.MouseLeft");
      else if(mouseButton==InputEvent.BUTTON2_MASK) todo=GlobalProperties.getPropInString("TreeWindow.MouseMiddle");
      else if(mouseButton==InputEvent.BUTTON3_MASK) todo=GlobalProperties.getPropInString("TreeWindow.MouseRight");
    }
    if(todo.length()==0) return; // no mouse click has to be generated
    // Converted to tree units; unlike getNodeAtPosition, insets are not subtracted here.
    int treex=unscale(ex), treey=unscale(ey);

    // Actions that need a node report the clicked position first and send their follow-up request
    // after it.
    if(todo.equals("main sequent")) {
      TreeCallback.answerSequentIdXY(id,treex,treey);
    } else if(todo.equals("node popup")) {
      // Screen coordinates are stored on the pan panel before the popup is requested.
      treePanPanel.lx=ex; treePanPanel.ly=ey;
      TreeCallback.answerNosequentIdXY(id,treex,treey);
      TreeCallback.answerRequestpopupId(id);
    } else if(todo.equals("mark node")) {
      TreeCallback.answerNosequentIdXY(id,treex,treey);
    } else if(todo.equals("extra sequent")) {
      TreeCallback.answerNewsequentIdXY(id,treex,treey);
    } else if(todo.equals("prune tree")) {
      TreeCallback.answerNosequentIdXY(id,treex,treey);
      TreeCallback.answerPrunetreeId(id);
    } else if(todo.equals("(un)collapse")) {
      TreeCallback.answerNosequentIdXY(id,treex,treey);
      TreeCallback.answerCollapseId(id);
    } else if(todo.equals("noop")) {
      return; // do nothing
    } else {
      System.err.println("Unknown MouseClick command '"+todo+"'. The click will be ignored.");
    }
  }

  /**
   * Iterates over all nodes known and checks whether or not the
   * node bounds contain the position given in point p.
   * The point is assumed to be in screen coordinates.
   * @param p a point on screen
   * @return the node at this position or null if no such node exist
   */
  public Node getNodeAtPosition(Point p) {
    if(p==null) return null;
    // Unscaling happens before the insets are subtracted, so the insets are taken in tree units.
    Point unscaledP=new Point(unscale(p.x), unscale(p.y));
    Insets insets=getInsets();
    if(insets!=null) {
      unscaledP=new Point(unscaledP);
      unscaledP.translate(-insets.left, -insets.top);
    }
    // Returns the first node in list order whose bounds contain the point; null entries and null
    // bounds are skipped.
    Iterator<Node> iter = nodes.iterator();
    while (iter.hasNext()) {
      Node node = iter.next();
      if(node == null) continue;
      Rectangle bounds = node.getBounds();
      if(bounds != null && bounds.contains(unscaledP)) {
        return node;
      }
    }
    return null;
  }

  /**
   * Updates the comment associated to a certain node.
   * @param nodeno the number of the node thats comment is to be changed
   * @param newComment the comment the node with number nodeno is to be changed to
   */
  protected void updateComment(int nodeno,String newComment) {
    // Only the first node with that number is changed; no repaint is requested, and an unknown
    // number changes nothing.
    Iterator<Node> iter = nodes.iterator();
    while (iter.hasNext()) {
      Node node = iter.next();
      if(node.getNodeNo()==nodeno) {
        node.setComment(newComment);
        return;
      }
    }
  }
}
