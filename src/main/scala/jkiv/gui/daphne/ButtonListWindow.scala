package jkiv.gui.daphne

import scala.swing.Swing._
import scala.math.min
import jkiv.gui.inputer.SpeedKIVSymbolInputer
import javax.swing.ImageIcon
import jkiv.GlobalProperties
import jkiv.KIVSystem
import kiv.basic.Parsererror
import kiv.basic.Typeerror
import kiv.communication._
import kiv.util.KIVparams
import scala.reflect.ClassTag
import scala.collection.immutable.List
import scala.swing.event.SelectionChanged
import scala.swing.event.ValueChanged
import scala.swing.event.ButtonClicked
import scala.swing.event.KeyTyped
import scala.swing.event.EditDone
import scala.swing.BoxPanel
import scala.swing.Button
import scala.swing.ComboBox
import scala.swing.TextArea
import scala.swing.FlowPanel
import scala.swing.ScrollPane
import scala.swing.ListView
import scala.swing.event.CaretUpdate
import scala.swing.Orientation




/**
 * This is the general call for the dialog windows. First call
 * for button lists.
 */
object ButtonListWindow {

    def main(args: Array[String]): Unit = {
    GlobalProperties.initStatic(true, true)
  }
    
     def OneChoice(title:String,label:String,buttonstrings:List[String],okaybuts:List[String])= {
            /**
              * Cancels a one choice dialog.
              */
            def cancel () : Unit =
              KIVSystem.sendKIV (new OnechoiceDialogCommand (None))

            /**
              * Sends the reply from a one choice dialog.
              */
            def reply (ownitem: String, items: List[(String,Int)]) : Unit =
              if (items.isEmpty) cancel ()
              else KIVSystem.sendKIV (new OnechoiceDialogCommand (Some (((items.head._1, items.head._2), okaybuts.head))))

            // Each label is paired with itself, so identity functions serve as validate and
            // stringify.
            val x: List[(String,String)] = buttonstrings.map(x=> (x,x) )
            // The single selection mode matters because the reply only sends items.head. With no
            // entry selected, the dialog is cancelled instead.
            val window = new ButtonListWindow[String]((x:String) => x, (x:String) => x, (cancel _) , (reply _) , x, true: Boolean, label, title, okaybuts )
            // The text area is hidden here, so the answer comes only from the list selection.
            window.theokaytxtarea.enabled = (false)
          window.theokaytxtarea.visible = (false) } 
     	
     
     def More_Choices(title:String,label:String,buttonstrings:List[String],thethreebuts:List[String]) = {
            /**
              * Cancels a more choices dialog.
              */
            def cancel () : Unit =
              KIVSystem.sendKIV (new MoreChoicesDialogCommand (None))

            /**
              * Sends the reply from a more choices dialog.
              */
            def reply (ownitem: String, items: List[(String,Int)]) : Unit =
              KIVSystem.sendKIV (new MoreChoicesDialogCommand (Some ((items, thethreebuts.head))))

    val x: List[(String,String)] = buttonstrings.map(x=> (x,x) )
            val window = new ButtonListWindow[String]((x:String) => x,(x:String) => x, (cancel _) , (reply _), x, false:Boolean, label, title, thethreebuts ) 
             window.theokaytxtarea.enabled = (false)
          window.theokaytxtarea.visible = (false)
          }
     
	 def Ownchoice[T: ClassTag](title: String,label: String, buttonpairs: List[(String, T)], thethreebuts: List[String],validate: (String => T), stringify: (T => String) ): Unit = {
	    /**
	      * Cancels an own choice dialog.
	      */
	    def cancel () : Unit =
	      KIVSystem.sendKIV (OwnchoiceDialogCommand[T] (None) )

	    /**
	      * Sends the reply from an own choice dialog.
	      */
	    def reply (ownitem: T, items: List[(T,Int)]) : Unit =
	      // Only the typed or derived value and the okay button are sent. The selected list items are ignored in this
	      // reply.
	      KIVSystem.sendKIV (new OwnchoiceDialogCommand (Some ((ownitem, thethreebuts.head))))

	    new ButtonListWindow[T](validate, stringify, (cancel _), (reply _), buttonpairs, false, label, title, thethreebuts) 
	 	
	}; 
	
	 /**
	  * The history lives in the companion object, so every dialog window shares it, and it
	  * outlives each window.
	  */
	 private var thelist: List[String] = Nil
 
}
	
	
    import ButtonListWindow._

/**
  * This class describes the general dialog window.
  * Depending on the call the window shown is for one choice, more choices or own choice
  * @param validator, a function that give x as an output when x is viable as an input 
  * @param stringify, a function that inverse the output of validator if it is a string
  * @param cancelReply,is a function, if the button cancel is clicked
  * @param reply, this function is called, when one of the ok buttons is pressed
  * @param datalist ,the pairs contain all elements of the LemmaList
  * @param isSingle, is set to single if only one choice is allowed, and to Multiple if more choices are possible
  * @param label, what the dialog is about
  * @param thetitle, this is the window title
  * @param okaybuts, these are the buttons under the text field 
  */

    /* Some functions for this window:
     * The text of the top text field is validated on every change, errors are shown below it.
     * Selecting an entry of the list puts it into the top text field.
     * A slash opens the symbol input list.
     * Bracket matching is done on every change of the text field.
     */

      
 
      
class ButtonListWindow[T] (private val validator: (String => T), private val stringify: (T => String), private val cancelReply: (() => Unit), private val reply: ((T, List[(T,Int)]) => Unit), private val datalist: List[(String,T)] ,
    private val isSingle: Boolean, private val label: String, private val thetitle: String, okaybuts: List[String]) extends scala.swing.Frame { 
    
    title = thetitle 
    visible = (true)
    background = (GlobalProperties.getColor("InputWindow.Button.Frame"))
    
    /**
     * Bracket matching runs on the whole current text each time.
     */
    def done(): Unit = { theokaytxtarea.BracketMatching(theokaytxtarea.text) }
    def clicked():Unit = 
      {
    	  val okayText= theokaytxtarea.text
    	if (okayText  == (lemlist.selection.items) )
    	  resulttext.text = okayText
    	
    			 val bla = incrementalvalidation (okayText)
    	 println("blaa"+bla)
    			  // A Some result means validation failed. The error stays in resulttext, no reply
    			  // is sent, and the window stays open so the text can be corrected.
    			  if (  bla !=  None) {resulttext.text = bla.get }
		 else
         {    
    	
                   val listselect = lemlist.selection.indices
    		      // the selection indices are relative to the page starting at pos
    		      val items = listselect.map(i => (datalist(pos + i)._2, pos + i)).toList 
    		      reply(validator (okayText), items )
         }
		 if (bla == None) close()
       	}
    
           def stringoutput():Unit =
             { if(lemlist.selection.items.length < 1) {} 
               else { 
             // With several entries selected, only the last one is copied. Setting the text also
             // triggers revalidation through ValueChanged.
             theokaytxtarea.text = stringify(lemlist.selection.items.last._2)
              	theokaytxtarea.background=GlobalProperties.getColor("InputWindow.List.BG")	 }} 
    def thetextareaaction() :Unit = 
    	{
    	theokaytxtarea.append(histcombo.selection.item) 
    	
    	}
    def datalist_elems():Unit = 
       {
        // Example with a page size of 20 and 45 entries: at pos 40 the page holds entries 40 to
        // 44. Next is disabled because 60 > 45.
        val subll0: List[(String, T)]  = datalist.slice(pos, min(pos+KIVparams.max_items_per_window, datalist.length))
        val nonextp: Boolean  = pos+KIVparams.max_items_per_window >= datalist.length
        val noprevp: Boolean  = pos == 0
        lemlist.listData = subll0 
        previousbutton.enabled = (!noprevp) 
        nextbutton.enabled = (!nonextp)   
       }
	  
	  /**
	   * Returns None when validator accepts the text. Otherwise it returns Some holding the error
	   * message, which is also written to resulttext.
	   */
	  def incrementalvalidation (ownchoice: String) : Option[String] = {
             try {
                validator (ownchoice)
                None
              }
              catch {
                case parsererror : Parsererror => 
                  println("parsererror: "+parsererror.msg)
                  resulttext.visible =(true)
                  resulttext.text = parsererror.msg.toString
                  Some (parsererror.msg)
                case typeerror : Typeerror => 
                  println("typeerror Warning "+typeerror.msg)
                  resulttext.visible =(true)
                  resulttext.text =typeerror.msg.toString
                  Some(typeerror.msg)
                case error : Exception =>
                  println("error: " + error.getMessage)
                  resulttext.visible =(true)
                  resulttext.text = error.getMessage.toString
                  Some(error.getMessage)	
              }
            }
    	
   def updatehist() : Unit = 
   { 
    val  str = theokaytxtarea.text
 // Empty text is never added to the history.
 thelist = if(theokaytxtarea.text=="") thelist else {theokaytxtarea.text::thelist.filterNot(_ == str)}  
 println ("this is the hist"+thelist)
       if (thelist.size> 10) {thelist = thelist.take(10)} 
       else {}
       println ("BL"+"w"+thelist)
   }
    
    
    val lemlist = new ListView[(String, T)] (){ 
    enabled = true
    yLayoutAlignment = 0.0
    fixedCellHeight = 20
    background = GlobalProperties.getColor("InputWindow.List.BG")
    border = LineBorder( java.awt.Color.black )
    // Single mode is used for OneChoice. The other dialogs allow several intervals.
    selection.intervalMode = if(isSingle) ListView.IntervalMode.Single else ListView.IntervalMode.MultiInterval 
    renderer = ListView.Renderer(_._1)}
    
    // okaybuts needs at least three entries: 0 is okay, 1 is apply, 2 is cancel. Fewer entries
    // fail here while the window is being built.
    val okay = new Button { 
    text = okaybuts(0); foreground = java.awt.Color.black;  enabled = true;}
    
    // The combo is filled from the shared history as it stands when this window is built.
    val  histcombo = new ComboBox(thelist)
      {enabled=true
      visible=true
      focusable=true
      }
    
    val cancel = new Button { 
    text = okaybuts(2); foreground = java.awt.Color.black;  enabled = true;}
    
   val apply = new Button { 
    text = okaybuts(1); foreground = java.awt.Color.black;}
    
    val nextbutton=   new Button {
           contentAreaFilled = true; enabled = true; foreground = java.awt.Color.black; icon = new ImageIcon ("C:\\eclipse\\workspace\\kiv-gui"+"\\images\\go-next.png")
           icon.getIconHeight
           icon.getIconWidth
           pressedIcon
           // The paging buttons only appear when the list spans more than one page.
           visible = datalist.length > KIVparams.max_items_per_window }
    val previousbutton =  new Button {
           contentAreaFilled = true; enabled = true; foreground = java.awt.Color.black; icon = new ImageIcon ("C:\\eclipse\\workspace\\kiv-gui"+"\\images\\go-previous.png")
           icon.getIconHeight
           icon.getIconWidth
           pressedIcon
           visible = datalist.length > KIVparams.max_items_per_window }
    
    val labelArea = new TextArea (label){ 
    preferredSize = (50,50);
    foreground = java.awt.Color.black;
    lineWrap = true;
    background = GlobalProperties.getColor("InputWindow.Descrpt.BG")
    border = LineBorder(java.awt.Color.black) 
    }
    
     val resulttext = new TextArea
       {
       editable=(false);
       columns = (40);
       visible=(false);
       lineWrap=(true);      
       wordWrap=(true);
       } 
    
    val theokaytxtarea = new Bracketmatcher
       {
       editable=(true);
       columns = (30);
       lineWrap=(true);      
       wordWrap=(true);
       charWrap=(false);
       caret.position = 0
       focusable=(true)
    		   listenTo(keys)
       border = LineBorder(java.awt.Color.black) 
       }
    
    val butpanel=new FlowPanel{
    	contents += (okay,apply,cancel)
    	background = GlobalProperties.getColor("InputWindow.Button.Frame");    
    }
    
    val iconpanel=(new FlowPanel{
    	contents += ( previousbutton, nextbutton)
    	background = GlobalProperties.getColor("InputWindow.Button.Frame");   
    } 
     )
    
    val listpanel=(new BoxPanel(Orientation.Vertical){
    	contents += (new ScrollPane(lemlist),iconpanel)
       }
     )
    contents = ( new BoxPanel (Orientation.Vertical)
    	{
    		contents += (labelArea, listpanel ,new ScrollPane(theokaytxtarea), histcombo,new ScrollPane(resulttext),butpanel)
    		requestFocus
    	}
    )
    // This must come after lemlist and both paging buttons are initialised, since it writes to
    // them.
    datalist_elems 
    listenTo (okay,cancel,apply,lemlist.selection,theokaytxtarea,theokaytxtarea.keys,resulttext,previousbutton,nextbutton, histcombo.selection) 
    reactions += 
    {
      // A typed slash opens the symbol inputer on the underlying Swing text area.
      case KeyTyped(source, char, _, _)  if  (char =='/')   => { char.equals(Nil)
    	  SpeedKIVSymbolInputer.speed.openSpeedInputer(theokaytxtarea.peer)
      		} 
 
     case ButtonClicked(`cancel`) => {cancelReply ();close ();  }
     
     case ValueChanged(`theokaytxtarea`)  => { 
    	 incrementalvalidation (theokaytxtarea.text)
      done }
    case CaretUpdate(`theokaytxtarea`) => {incrementalvalidation (theokaytxtarea.text)}
	// Okay and apply take the same path. Both either reply and close the window or fail
	// validation, and record history.
	case ButtonClicked(`okay`) =>  { clicked ; updatehist  }
	
	case ButtonClicked(`apply`) =>  { clicked; updatehist  }
	
	
	// pos only moves in whole page steps from 0, and previous is disabled at 0, so pos never goes
	// below 0.
	case ButtonClicked(`previousbutton`) =>{pos = pos - KIVparams.max_items_per_window; datalist_elems}
	
	case ButtonClicked(`nextbutton`) => { pos = pos + KIVparams.max_items_per_window; datalist_elems  }
	
	case SelectionChanged(`lemlist`) => {stringoutput }
   
	// Picking a history entry replaces the text, which then gets revalidated.
	case SelectionChanged(`histcombo`) =>  {theokaytxtarea.text =histcombo.selection.item } 
	
	case EditDone(`theokaytxtarea`) => { updatehist  }
   
    }
    // datalist_elems runs above, before this initialiser, and reads the JVM default 0. A different
    // start value here would not affect the first page shown.
    var pos = 0
    preferredSize = (500, 500) 

        
    
    
}
case class clickEvent(e: Char) extends scala.swing.event.Event
