package jkiv.gui.tree

import java.awt._
import java.awt.event._
import javax.swing._

import jkiv.gui.tree.treeobjects._

import scala.collection.mutable._

object TreeOutlookWindow extends Serializable {
	/** Default color of background. */
	private val bg : Color = Color.WHITE
	/** Default color of viewfinder. */
	private val vf : Color = Color.RED
	/** Minimum ratio of resizing. */
	private val minRatio = 4
}

/** Window for overview. */
class TreeOutlookWindow(private val owner : TreePanPanel) 
	extends JDialog((null : Frame)) with FocusListener with ComponentListener {
	import TreeOutlookWindow._
	// Scale ratio
	private var ratio = 0
	private val nodes : ListBuffer[Node] = owner.scanvas.nodes
	private val lines : ListBuffer[Line] = owner.scanvas.lines
	private val arrows : ListBuffer[Arrow] = owner.scanvas.arrows
	// Size of the original canvas and of the preview window
	private var canvasSize : Dimension = null
	private var previewSize : Dimension = null
	// Viewfinder
	private var viewfinder : Rectangle = null

	/** Sets size of canvas. */
	def setCanvasSize(size : Dimension) {
		canvasSize = size
	}

	/**
	 * Integer division runs before the 1.2 factor, and adding 0.5 before toInt rounds. Example:
	 * canvas 3000x2000 and rect 800x600 give max(round(5*1.2), round(2*1.2)) = max(6, 2) = 6. Rect
	 * width and height must be nonzero, or the integer division throws.
	 */
	private def getPreviewRatio(rect : Rectangle) : Int = {
		val r = math.max(((canvasSize.height / rect.height * 1.2) + 0.5).toInt,
						 ((canvasSize.width / rect.width * 1.2) + 0.5).toInt)
		// Never below minRatio, so the preview is at most a quarter of the canvas on each side.
		math.max(minRatio, r)
	}

	/** Shows overview window on given point. */
	def show(p : Point, rect : Rectangle) {
		// Ratio starts at 0, so the first show computes it; later it changes only in
		// componentResized.
		if(ratio < minRatio)
			ratio = getPreviewRatio(owner.getTreePanel.getVisibleArea)
		// setCanvasSize must have been called first, since canvasSize starts null.
		previewSize = new Dimension(canvasSize.width / ratio, canvasSize.height / ratio)
		viewfinder = new Rectangle(rect.x / ratio, rect.y / ratio, rect.width / ratio, rect.height / ratio)
		// Places the window's bottom-right corner at p; the 2 extra pixels leave room for the
		// 1-pixel border on each side.
		setLocation(p.x - previewSize.width - 2, p.y - previewSize.height - 2)
		setSize(previewSize.width + 2, previewSize.height + 2)
		super.setVisible(true)
	}

	private val viewPane : JPanel = new OutlookPanel
	setUndecorated(true)
	getContentPane.add(viewPane, BorderLayout.CENTER)
	getRootPane.setBorder(BorderFactory.createLineBorder(java.awt.Color.BLACK, 1))
	// Actions for drag and draw the viewfinder
	class DragManager extends javax.swing.event.MouseInputAdapter {
		/** True, if dragging action is started. */
		var isDragStart = false
		/** True, if drawing action is started. */
		var isDrawStart = false
		var x_delta = 0
		var y_delta = 0
		var drawStartPos : Point = null

		override def mousePressed(e : MouseEvent) {
			// Start of draging or drawing depends on where you click
			val clickPos = e.getPoint
			if(viewfinder.contains(clickPos)) {
				isDragStart = true
				// Keeps the grab offset so the viewfinder does not jump to the cursor.
				x_delta = clickPos.x - viewfinder.x
				y_delta = clickPos.y - viewfinder.y
				viewPane.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR))
			} else {
				isDrawStart = true
				drawStartPos = clickPos
				// A click outside the viewfinder starts a new zero-size one there.
				viewfinder.setLocation(drawStartPos)
				viewfinder.setSize(0, 0)
				viewPane.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR))
				viewPane.repaint
			}
		}

		override def mouseDragged(e : MouseEvent) {
			val dragPos = e.getPoint
			if(isDragStart) {
				var x = dragPos.x - x_delta
				var y = dragPos.y - y_delta
				// Checking viewfinder to not be out of preview window border
				x = math.max(0, x)
				y = math.max(0, y)
				// Keeps the whole viewfinder inside the preview, 1 pixel short of the right and
				// bottom edges.
				x = if(viewfinder.width + x >= previewSize.width - 1)
						previewSize.width - viewfinder.width - 1
					else x
				y = if(viewfinder.height + y >= previewSize.height - 1)
						previewSize.height - viewfinder.height - 1
					else y
				viewfinder.setLocation(x, y)
				viewPane.repaint
			} else if(isDrawStart) {
				// Scaling viewfinder
				viewfinder.x = math.min(drawStartPos.x, dragPos.x)
				viewfinder.y = math.min(drawStartPos.y, dragPos.y)
				viewfinder.width = math.abs(drawStartPos.x - dragPos.x)
				viewfinder.height = math.abs(drawStartPos.y - dragPos.y)
				viewPane.repaint
			}
		}

		override def mouseReleased(e : MouseEvent) {
			if(isDragStart) {
				isDragStart = false
				viewPane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR))
				// Multiplying by ratio maps preview pixels back to canvas coordinates; the
				// remainder lost when scaling down is not recovered.
				owner.setViewPosition(new Point(viewfinder.x * ratio, viewfinder.y * ratio))
			}

			if(isDrawStart) {
				isDrawStart = false
				viewPane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR))
				owner.setView(new Rectangle(viewfinder.x * ratio, viewfinder.y * ratio, 
										   viewfinder.width * ratio, viewfinder.height * ratio))
			}
		}
	}
	val mgr = new DragManager
	viewPane.addMouseListener(mgr)
	viewPane.addMouseMotionListener(mgr)
	// For tracking the focus of the window
	addFocusListener(this)
	// For escaping by keys
	addKeyListener(new KeyAdapter {
		override def keyPressed(e : KeyEvent) {
			if(e.getKeyCode == KeyEvent.VK_Q || e.getKeyCode == KeyEvent.VK_ESCAPE)
				dispose
			// Every key is consumed, not only Q and Escape.
			e.consume
		}
	})

	pack

	class OutlookPanel extends JPanel {
		/* Stroke for painting. */
		private val strk : Stroke = new BasicStroke

		setBackground(bg)

		override def paintComponent(g : Graphics) {
			super.paintComponent(g)
			if(g != null) {
				val g2d = g.asInstanceOf[Graphics2D]
				g2d.setRenderingHint(java.awt.RenderingHints.KEY_ANTIALIASING,
									java.awt.RenderingHints.VALUE_ANTIALIAS_ON)
				g2d.setStroke(strk)
				// Nodes are painted after lines and arrows so they lie on top, and the viewfinder
				// is drawn last.
				lines.foreach(_.paintComponent2(g2d, ratio))
				arrows.foreach(_.paintComponent2(g2d, ratio))
				nodes.foreach(_.paintComponent2(g2d, ratio))
				g2d.setColor(vf)
				g2d.draw(viewfinder)
			}
		}
	}

	def focusGained(e : FocusEvent) { }
	// Disposing this window if it is not focused
	def focusLost(e : FocusEvent) = dispose
	// Disposing this window if it is hidden or moved
	def componentHidden(e : ComponentEvent) = dispose
	def componentMoved(e : ComponentEvent) = dispose
	def componentShown(e : ComponentEvent) { }
	// Calculates new ratio by new size, and hides the window
	def componentResized(e : ComponentEvent) {
		ratio = getPreviewRatio(owner.getTreePanel.getVisibleArea)
		setVisible(false)
	}
}
