package jkiv.util;

import java.awt.Color;
import java.util.Set;
import java.util.Stack;

import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

import jkiv.GlobalProperties;
import jkiv.gui.KivrcEditor;

/**
 * A tool to match brackets, i.e. to highlight enclosing parentheses.
 *
 * It listens for changes in the kivrc.
 *
 */
public class BracketMatcher implements KivrcListener {
    private static Color matchColorBG;
    private static Color badColorBG;
    private DefaultHighlighter.DefaultHighlightPainter badHlp;
    private DefaultHighlighter.DefaultHighlightPainter matchHlp;

    /**
     * Created lazily on first use. The check is not synchronized, so the first call is expected to
     * come from a single thread such as the Swing event thread.
     */
    private static BracketMatcher theMatcher = null;

    public static BracketMatcher theMatcher(){
        if(theMatcher == null){
            theMatcher = new BracketMatcher();
        }
        return theMatcher;
    }

    private Stack<CharOffset> stack;
    private boolean matchingEnabled;

    private BracketMatcher(){
        // The colours and painters must exist before any match runs. The matcher also registers as
        // a kivrc listener, so later config edits update the painters' colours.
        kivrcChanged();
        stack = new Stack<CharOffset>();
        KivrcEditor.addListener(this);
    }

    /* (non-Javadoc)
     * @see jkiv.util.KivrcListener#kivrcChanged()
     */
    public void kivrcChanged() {
      matchColorBG = GlobalProperties.getColor("Input.Paren.Match.BG");
      badColorBG = GlobalProperties.getColor("Input.Paren.Mismatch.BG");
      matchingEnabled = GlobalProperties.getBoolProp("Input.Paren.Matching.Enabled");
      if(badHlp == null){
          badHlp = new DefaultHighlighter.DefaultHighlightPainter(null){
              public Color getColor(){ return badColorBG; }
          };
          matchHlp = new DefaultHighlighter.DefaultHighlightPainter(null){
              public Color getColor(){ return matchColorBG; }
          };
      }
    }

    /* (non-Javadoc)
     * @see jkiv.util.KivrcListener#getUsedKivProps(java.util.Set)
     */
    public void getUsedKivProps(Set<String> keys) {
        // These keys carry a "color." prefix, while the lookups in kivrcChanged do not; the two
        // lists must be kept in step by hand.
        keys.add("color.Input.Paren.Match.BG");
        keys.add("color.Input.Paren.Mismatch.BG");
        keys.add("Input.Paren.Matching.Enabled");
    }

    /**
     * Matches the brackets surrounding the current dot position of the
     * JTextComponent, starting from the outermost ones. If the brackets match,
     * they are highlighted as matching, and otherwise as mismatching.
     *
     * @param jtc The JTextcomponent to operate on.
     * @param dot The current dot position of the JTextCompomenent.
     */
    public void match(JTextComponent jtc, int dot){
        // first step: clear current highlights. These are changes to the text
        // itself which don't belong to the undo manager history.
        Highlighter hl = jtc.getHighlighter();
        // Only highlights drawn by this matcher's two painters are removed. Highlights from other
        // sources survive.
        Highlighter.Highlight[] allHls = hl.getHighlights();
        for(int i=0;i < allHls.length; i++){
            Highlighter.Highlight h = allHls[i];
            if(h.getPainter() == badHlp || h.getPainter() == matchHlp)
                hl.removeHighlight(h);
        }

        // bracket matching enabled?
        if(!matchingEnabled || dot <= 0)
            return;

        // store text and length locally
        int len = jtc.getDocument().getLength();
        // If getText fails, text stays empty while len keeps the document length, and the charAt
        // calls below can then throw.
        String text = "";

        try{
            text = jtc.getDocument().getText(0, len);
        }catch(BadLocationException e){
            // don't match for bad locations.
            //TODO maybe report the error differently
        }

        if(dot > len){
            System.err.println("This should not happen! Dot (" +
                    dot + ") was greater" + " than length (" + len + ") in match()");
            dot = len;
        }

        // The character before the caret decides the direction. An opening brace scans right and a
        // closing brace scans left. Anything else scans right from just after the outermost
        // enclosing opening brace, so findOutermost must return a brace offset or -1.
        if(dot > 0 && isOpeningBrace(text.charAt(dot-1))){
            matchRight(hl, text, len, dot);
        }else if(dot > 0 && isClosingBrace(text.charAt(dot-1))){
            matchLeft(hl, text, len, dot);
        }else{
            // When no enclosing brace exists, the result is -1 and -1+1 = 0, which match(...)
            // rejects, so nothing is highlighted.
            matchRight(hl, text, len, findOutermostEnclosingOpening(text, dot)+1);
        }

        // clean up the stuff which is still left
        while(!stack.empty()){
            CharOffset co = stack.pop();
            highlightAsBad(hl, co.offset);
        }



    }

    /**
     * This is the <strong>orthogonal functional cornerstone</strong> of this
     * class! It does the bracket matching as described in the interface docu,
     * but can search both to the left and to the right side of a JTextComponent.
     * For more details see <code>matchLeft()</code> and <code>matchRight()</code>.
     *
     * @param hl The JTextComponent's highlighter.
     * @param text The current Text of the JTextComponent as a string.
     * @param len The length of the Text. (This is not a redundant info!)
     * @param dot The current caret position.
     * @param right The direction to operate in. If matching to the left is
     * desired, provide 'false'.
     */
    private void match(Highlighter hl, String text, int len, int dot, boolean right){
        int incr = (right)? 1 : -1;

        if(dot <= 0)
            return;
        // dot is a caret position; the brace examined is the character before it. For example,
        // with "(a)" and dot=1 the scan starts at offset 0.
        dot--;

        // The stack is shared with findInnermostEnclosing and is reused, so it must be cleared
        // first.
        stack.clear();
        stack.push(new CharOffset(text.charAt(dot), dot));

        for(int j = dot + incr; j >= 0 && j < len && !stack.empty(); j += incr){
            char ch = text.charAt(j);
            if(right? isOpeningBrace(ch) : isClosingBrace(ch)){
                stack.push(new CharOffset(ch, j));
            }
            if(right? isClosingBrace(ch) : isOpeningBrace(ch)){
                // The scan stops once the stack is empty, so a closing brace after the first brace
                // has been balanced is never reached.
                CharOffset co =  stack.empty()? null : stack.peek();
                if(co != null && matches(co.c, ch)){
                    stack.pop();
                    // If the brackets match
                    //   1) and are the outermost ones of the bracket "tree",
                    //   2)  then they are highlighted as matching.
                    // They are otherwise dismissed.
                    if(stack.empty()){
                        highlightAsMatch(hl, co.offset);
                        highlightAsMatch(hl, j);
                    }
                }else{
                    // If the brackets don't match,
                    // they are highlighted as mismatching.
                    // (the current bracket and not the popped one, because this one "did not match")
                    highlightAsBad(hl, j);
                }
            }
        }
    }

    /**
     * Starts matching to the left side, i.e. in decreasing order of
     * text offsets.
     */
    private void matchLeft(Highlighter hl, String text, int len, int dot){
        match(hl, text, len, dot, false);
    }

    /**
     * Starts matching to the right side, i.e. in increasing order of
     * text offsets.
     *
     * NOTE: The character at the location <code>dot</code> in the <code>text</code>
     * is <strong>not</strong> checked at all!
     */
    private void matchRight(Highlighter hl, String text, int len, int dot){
        match(hl, text, len, dot, true);
    }

    private void highlight(Highlighter hl, int offset, boolean bad){
        try{
            // Each highlight covers exactly one character, [offset, offset+1).
            hl.addHighlight(offset, offset+1, bad? badHlp : matchHlp);
        }catch(BadLocationException ble){
            ble.printStackTrace();
            return;
        }
    }
    private void highlightAsBad(Highlighter hl, int offset){
        highlight(hl, offset, true);
    }
    private void highlightAsMatch(Highlighter hl, int offset){
        highlight(hl, offset, false);
    }

    /**
     * Finds the innermost enclosing bracket (to left or right, depending
     * on <code>opening</code> given <code>dot</code> in Jtextcomponent.
     *
     * @param dot int - The current caret position.
     * @param text String - The text of the JTextComponent.
     * @param opening boolean - Search for an enclosing opening or closing brace?
     *
     * @return int The position of the innermost enclosing brace, or
     * -1 if <code>dot</code> is not surrounded by any braces.
     */
    private int findInnermostEnclosing(String text, int dot, boolean opening){
        // if the caret is, in fact, standing on a brace, skip it.
        if(opening){
            // Together with the decrement below, an opening search starts two characters before
            // dot, so a brace just before the caret is skipped. A closing search starts at dot
            // itself.
            dot--;
        }else{
            dot++;
        }

        stack.clear();

        // note that the char before the caret position is the char of
        // interest.
        dot--;

        for(;(opening ? (dot >= 0) : dot < text.length());dot+=(opening ? -1 : 1)){
            char ch = text.charAt(dot);
            if(opening ? isClosingBrace(ch) : isOpeningBrace(ch)){
                stack.push(new CharOffset(ch, dot));
            }else if(opening ? isOpeningBrace(ch) : isClosingBrace(ch)){
                if(stack.empty()){
                    // found enclosing brace
                    return dot + (opening ? 0 : 1);
                }else{
                    // A wrong partner ends the search at this brace, as though it were the
                    // enclosing one.
                    if(!matches(ch, stack.peek().c)){
                        // mismatched braces: clear the stack and report the
                        // current position (+1 if matching to the right).
                        stack.clear();
                        return dot + (opening ? 0 : 1);

                    }
                    stack.pop();
                }
            }
        }

        // no enclosing braces found
        return -1;
    }

    private int findInnermostEnclosingOpening(String text, int dot){
        return findInnermostEnclosing(text, dot, true);
    }

    private int findInnermostEnclosingClosing(String text, int dot){
        return findInnermostEnclosing(text, dot, false);
    }


    /**
     * Finds the outermost enclosing brace (to left /
     * right, depending on <code>opening</code>) of a dot in a Jtextcomponent
     * by repeating the innermost search.
     *
     * @param opening boolean - Search for an enclosing opening or closing brace?
     */
    private int findOutermostEnclosing(String text, int dot, boolean opening){
        // The search repeats outward from each brace it finds and stops when the result stops
        // changing or no further brace exists. On the first round a -1 is passed straight through,
        // meaning no enclosing brace.
        int innermost = -2;
        boolean firstRound = true;
        do{
            // repeat the "inner" search until
            // no improvement is achieved.
            innermost = findInnermostEnclosing(text, (firstRound || !opening) ? dot : dot + 1, opening);
            if(dot == innermost)
                return dot;
            if((!firstRound && innermost == -1))
                return dot;
            else if((firstRound && innermost == -1))
                return (dot = innermost);
            // here: innermost is not -1, and there is at least another round
            // to search for something outside of this brace's area...
            else if(innermost > -1)
                dot = innermost;
            firstRound = false;
        }while(innermost > -1);

        return dot;

    }

    private int findOutermostEnclosingOpening(String text, int dot){
        return findOutermostEnclosing(text, dot, true);
    }

    private int findOutermostEnclosingClosing(String text, int dot){
        return findOutermostEnclosing(text, dot, false);

    }

    /**
     * Finds next, possibly enclosing, brace.
     *
     * @param opening Search for the next opening or closing brace?
     *
     * @return int - The position of the found brace incremented by 1, or -1.
     */
    private int findNext(String text, int dot, boolean opening){
        do
        {
            dot++;
            if(dot >= text.length()) // end of the text reached without success?
                return -1;
        }while(opening? !isOpeningBrace(text.charAt(dot)) : !isClosingBrace(text.charAt(dot)));

        // Like findPrevious, this returns the brace offset plus 1, or -1 when there is none.
        // sexpForward subtracts 1 to get the offset back.
        return dot + 1;
    }

    private int findNextOpening(String text, int dot) {
      return findNext(text, dot, true);
    }

    private int findNextClosing(String text, int dot) {
      return findNext(text, dot, false);
    }

    private int findPrevious(String text, int dot, boolean opening){
        // skip the brace currently standing on
        dot--;

        do
        {
            dot--;
            if(dot < 0) // begin of the text reached without success?
                return -1;
        }while(opening? !isOpeningBrace(text.charAt(dot)) : !isClosingBrace(text.charAt(dot)));

        return dot + 1;

    }

    private int findPreviousOpening(String text, int dot) {
        return findPrevious(text, dot, true);
    }

    private int findPreviousClosing(String text, int dot) {
        return findPrevious(text, dot, false);
    }

    /**
     * Finds the dot to which a caret has to be moved for a sexp-forward
     * operation.
     *
     * @return int The new location of the dot.
     */
    public int sexpForward(String text, int dot){
        // At the end of the text or on a closing brace, the caret does not move.
        if(text.length() <= dot || isClosingBrace(text.charAt(dot)))
            return dot;

        int newDot = -1;
        if(!isOpeningBrace(text.charAt(dot))){
            // search for enclosing closing...

            int closing = findNextClosing(text, dot) - 1;
            // search for enclosing opening...

            int opening = findNextOpening(text, dot) -1;


            // go to nearest closing or opening brace, if existent
            newDot = (closing < 0) ? opening :
                ((opening < 0) ? closing : Math.min(closing, opening));
        }

        if(newDot > -1)
            dot = newDot;

        // if the dot is on a brace, find the next one
        if(!isClosingBrace(text.charAt(dot)))
            newDot = findInnermostEnclosingClosing(text, dot+1);
        if(newDot > -1)
            dot = newDot;

        return dot;
    }

    /**
     * Finds the dot to which a caret has to be moved for a sexp-backward
     * operation.
     *
     * @return int The new location of the dot.
     */
    public int sexpBackward(String text, int dot){
        // At the start of the text, or just after an opening brace, the caret does not move.
        if(dot == 0 || isOpeningBrace(text.charAt(dot-1)))
            return dot;

        int newDot = -1;

        if(!isClosingBrace(text.charAt(dot-1))){

            int closing = findPreviousClosing(text, dot);


            int opening = findPreviousOpening(text, dot);


            // go to nearest closing or opening brace, if existent
            newDot = (opening < 0) ? closing :
                ((closing < 0) ? opening : Math.max(closing, opening));

        }

        if(newDot > -1)
            dot = newDot;

        // if dot is on a brace, find once again the enclosing opening
        if(!isOpeningBrace(text.charAt(dot-1)))
            newDot = findInnermostEnclosingOpening(text, dot);
        if(newDot > -1)
            dot = newDot;

        return dot;
    }

    /**
     * Helping functions.
     *
     */
    private static boolean isOpeningBrace(char ch){
        if(ch != '(' && ch != '[' && ch != '{')
            return false;
        else
            return true;
    }
    private static boolean isClosingBrace(char ch){
        if(ch != ')' && ch != ']' && ch != '}')
            return false;
        else
            return true;
    }

    /**
     * This works in both directions, so either side of a pair may be passed first.
     */
    private static boolean matches(char left, char right){
        switch(left){
            case '(': if(right == ')') return true; else return false;
            case ')': if(right == '(') return true; else return false;
            case '[': if(right == ']') return true; else return false;
            case ']': if(right == '[') return true; else return false;
            case '{': if(right == '}') return true; else return false;
            case '}': if(right == '{') return true; else return false;
            default: return false;
        }
    }

    /**
     * Simple internal class for brace matching.
     * Stores the brace char and the corresponding offset in the JTextComponent.
     */
    private static class CharOffset {
        char c;
        int offset;

        /**
         * Constructs a CharOffset instance.
         */
        public CharOffset(char c, int offset) {
            super();
            this.c = c;
            this.offset = offset;
        }
    }
}
