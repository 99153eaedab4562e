/*
 * Turns expressions, types, symbols and proof trees into LaTeX source. Expressions are rendered by
 * latex_term, which recurses over the term and uses the enclosing operator's priority to decide
 * where parentheses go; symbol names are escaped character by character through rep and the
 * _replist_ table. A proof tree is first laid out with the painting code, using the PTParams from
 * init_params and the scaling in get_init_size. latex_treedata then writes the layout as a picture
 * environment of node circles and lines. Lines with awkward slopes are split by compute_line_vals
 * into pieces with slopes from legal_list. The shared flag _show_local_simprules_ is forced on
 * while painting and restored afterwards.
 */
package kiv.latex

import kiv.expr._
import kiv.module.{Exprorproc, Isexpr, Isproc}
import kiv.prog.Proc
import kiv.communication.LineData
import kiv.communication.NodeData
import kiv.communication.TreeData
import kiv.gui.PTSupport._
import kiv.gui.PaintTree._
import kiv.gui.PTParams
import kiv.printer.Prettyprint._
import kiv.proof.{Tree, Goalinfo}
import kiv.signature.globalsig
import kiv.util.stringfuns
import kiv.basic.Typeerror

import scala.annotation.tailrec
import scala.collection.JavaConverters._

import kiv.util.primitive.assocsndbag

import kiv.util.listfct.assocsnd

import kiv.util.basicfuns.orl

import kiv.expr.FormulaPattern.{Equiv, Dis, Imp, Con, Neg, FunctionModification}

object LatexSym {

  /**
   * Renders a proof tree whose node labels carry only their numbers.
   */
  def latex(tree : Tree, ginfos : List[Goalinfo]) : String =
    latex_printtree(tree, ginfos, Nil)

  /**
   * Each pair in nodes maps a node number to extra text that is printed right after that number in
   * the node's label.
   */
  def latex(tree : Tree, ginfos : List[Goalinfo], nodes : List[(Int,String)]) : String =
    latex_printtree(tree, ginfos, nodes)

  /**
   * Starts at outer priority 0 and not as an operand of a prefix or postfix operator, so the
   * outermost term gets no parentheses of its own.
   */
  def latex(x : Expr) : String = latex_term(x, 0, false)

  def latex(x : NumOp) : String = x match {
    // Operators are rendered in function-symbol mode (parameter 2) of latex_symbol.
    case x : Op => latex_symbol(x.opsym, 2)
//only latex when in math env
    case x : Numstring =>
      // Strings are wrapped in TeX double quotes and chars in single quotes; any other literal is
      // only escaped.
      if (x.typ == globalsig.string_type)
        "``" + rep(x.numstring) + "''"
      else if (x.typ == globalsig.char_type)
        "`" + rep(x.numstring) + "'"
      else rep(x.numstring)
    // Integers are emitted as plain decimal digits, which need no escaping.
    case x : Numint => x.numint.toString
    // Any other NumOp falls back to its pretty-printed form, escaped.
    case _ => rep(xpp(x))
  }

  /**
   * Parameter 0 means the name is only escaped.
   */
  def latex(x : Symbol) : String = latex_symbol(x, 0)
  def latex(x : Symbol, y : Int) : String = latex_symbol(x, y)
  /**
   * The string is wrapped as a Symbol and escaped like any plain symbol name.
   */
  def latex(x : String) : String = latex_symbol(Symbol(x), 0)

  /**
   * Sorts print as their escaped name. A function type with argument types nat, nat and result
   * bool becomes "(nat, nat \Imp bool)", with the argument list joined by ", ".
   */
  def latex(x : Type) : String = x match {
    case so : Sort => latex_symbol(so.sortsym, 0)
    case Funtype(typelist, resty) =>
      "(" + xformat("~{~A~^, ~}", typelist.map(latex)) +
      " \\Imp " + latex(resty) + ")"
    // Other types use their escaped pretty-printed form.
    case _ => rep(xpp(x))
  }

  def latex(x : Proc) : String = latex_symbol(x.procsym, 0)

  /**
   * Dispatches to the expression or procedure rendering, depending on which case the value holds.
   */
  def latex(x : Exprorproc) : String = x match {
    case Isexpr(e) => latex(e)
    case Isproc(p) => latex(p)
  }

  //latex constants

  val _replist_ = List (('%', "\\%"),('#',"\\#"),('_',"\\_"),('$',"\\$"),('&',"\\&"),('{',"\\{"),('}',"\\}"),('\\',"$\\backslash$"),
                         ('<',"$<$"),  ('*',"$*$"),  ('>',"$>$"), ('|',"$|$"),
                         ('~',"$\\tildesym$"),  ('^',"$\\hatsym$"), ('\u25cb', "$\\circ$"), ('\u25a1', "$\\Boxe$"),  ('\u25c7',"$\\Diamond$"),
                         ('\u22a7', "$\\models$"), ('\u22a6',"$\\vdash$"),
                         ('\u27e6',"$\\Lsem$"), ('\u27e7',"$\\Rsem$"),
                         ('\u2264', "$\\le$"), ('\u2265', "$\\ge$"), ('\u2286', "$\\subseteq$"), ('\u2287', "$\\supseteq$"), ('\u2282', "$\\subset$"), ('\u2283', "$\\supset$"),
                         ('\u2190', "$\\leftarrow$"), ('\u2192', "$\\to$"), ('\u2191', "$\\uparrow$"),('\u2193', "$\\downarrow$"), ('\u2194', "$\\leftrightarrow$"),
                         ('\u220b', "$\\ni$"),
                         ('\u2200', "$\\forall$"), ('\u2203', "$\\exists$"), ('\u00ac', "$\\neg$"),
                         ('\u222a', "$\\cup$"), ('\u2229', "$\\cap$"), ('\u2227', "$\\wedge$"), ('\u2228', "$\\vee$"),
                         ('\u22a4', "$\\top$"), ('\u22a5', "$\\bot$"),
                         ('\u21d0', "$\\Leftarrow$"), ('\u21d2', "$\\Rightarrow$"),
                         ('\u222b',"$\\int$"),   ('\u221e', "$\\infty$"), ('\u2208', "$\\in$"),
                         ('\u2308', "$\\lceil$"), ('\u2309', "$\\rceil$"),  ('\u0394', "$\\Delta$"),
                         ('\u2261', "$\\equiv$"),
                         ('\u03a6', "$\\Phi$"),
                         ('\u0393', "$\\Gamma$"),
                         ('\u230a', "$\\lfloor$"),
                         ('\u230b', "$\\rfloor$"),
                         ('\u226a', "$\\ll$"), ('\u226b', "$\\gg$"), ('\u039b', "$\\Lambda$"),
                         ('\u2293', "$\\sqcap$"),( '\u2294',"$\\sqcup$"),
                         ('\u03a9',"$\\Omega$"), ('\u03a0',"$\\Pi$"),('\u2225', "$\\parallel$"),  ('\u25b3', "$\\Delta$"),  ('\u03a3', "$\\Sigma$"),
                         ('\u00d7', "$\\times$"), ('\u2989', "$\\langle\\!\\mid$"), ('\u2291', "$\\sqsubseteq$"), ('\u2292', "$\\sqsupseteq$"), ('\u039e',"$\\Xi$"),  ('\u03a8',"$\\Psi$"),
                         ('\u21d4', "$\\Leftrightarrow$"),('\u3008',"$\\langle$"),
                         ('\u2260', "$\\neq$"),
                         ('\u3009',"$\\rangle$"),
                         ('\u228f', "$\\sqsubset$"), ('\u2290', "$\\sqsupset$"),
                         ('\u2205', "$\\emptyset$"),
                         ('\u03b1',"$\\alpha$"), ('\u03b2',"$\\beta$"), ('\u03c7',"$\\chi$"),
                         ('\u03b4',"$\\delta$"),('\u03b5',"$\\varepsilon$"),('\u03c6',"$\\varphi$"),('\u03b3',"$\\gamma$"),
                         ('\u03b7',"$\\eta$"),('\u03b9',"$\\iota$"),
                         ('\u25cf', "$\\bullet$"),
                         ('\u03ba',"$\\kappa$"),('\u03bb',"$\\lambda$"),('\u03bc',"$\\mu$"),('\u03bd',"$\\nu$"),('\u03c9',"$\\omega$"),('\u03c0',"$\\pi$"),('\u03b8',"$\\theta$"), ('\u03c1',"$\\rho$"),
                         ('\u03c3',"$\\sigma$"), ('\u03c4',"$\\tau$"), ('\u298a', "$\\rangle\\!\\mid$"), ('\u231c', "$\\ulcorner$"), ('\u231d', "$\\urcorner$"),
                         ('\u03be',"$\\xi$"), ('\u03c8',"$\\psi$"), ('\u03b6',"$\\zeta$"),
                         ('\u27e8', "$\\langle$"), ('\u27e9', "$\\rangle$"), ('\u27ea', "$\\langle\\!\\langle$"), ('\u27eb', "$\\rangle\\!\\rangle$"),
                         ('\u2026', "\\ldots{}"), ('\u21a6', "$\\mapsto$"),
                         ('\u2295',"$\\oplus$"),('\u2296',"$\\ominus$"), ('\u2297',"$\\otimes$"), ('\u2298',"$\\odiv$"),('\u2299',"$\\odot$"))

//replaces special characters by their latex syntax
  def rep(str : String) : String = {
    // Output pieces are pushed onto the front of the list and reversed at the end; offset marks
    // where the pending run of unreplaced characters begins.
    var result : List[String] = Nil
    var offset = 0
    val len = str.length
    for(i <- 0 until len) {
      // A character missing from _replist_ gives an empty lookup and stays in the pending run.
      val stribag = assocsndbag(str(i),_replist_)
      if(stribag.isDefined) {
        //there is a substitute
        if(offset<i) {result = stribag.get :: str.substring(offset,i) :: result; offset= i+1}
        else {result = stribag.get :: result; offset = i+1}
      }
    }
    // Copies the trailing run after the last replaced character; a string without special
    // characters is returned whole this way.
    if(offset<len) result = str.substring(offset) :: result
    stringfuns.concat(result.reverse)
  }

  /**
   * Whole-name overrides are looked up before any mode-specific rendering. With the list empty,
   * latex_symbol always uses its fallback.
   */
  val _symreplist_ : List[(String,String)] = {
      Nil
  }

  // param 1: variable, param 2: function symbol, otherwise plain replacement
  def latex_symbol(sym : Symbol,param : Int) : String = {
    val str = sym.name
    // When the lookup finds no entry, orl yields the second argument, so the mode parameter
    // decides the output.
    orl(assocsnd(str,_symreplist_), {
      // Any parameter outside 1 to 2, including 0 and negative values, means plain escaping.
      if(param<1 || param >2) rep(str)
      else if(param == 1) latex_var(sym)
      else latex_fct(sym)
    })
  }

  def latex_fct(sym : Symbol) : String = {
    val str = sym.name
    // Trailing apostrophes are split off and appended unescaped after the escaped base, so "f''"
    // becomes rep("f") followed by "''".
    val str_no_quotes = stringfuns.string_right_trim("\'",str)
    val str_quotes_rest = str.substring(str_no_quotes.length)
    val  (s1,s2) = (str_no_quotes, "")

    if(s2.isEmpty) rep(s1) + str_quotes_rest
    else if (s1.isEmpty) ("\\_" + rep(s2) + str_quotes_rest)
 else
    "$\\mbox{" + rep(s1) + "}_{" + s2 + "}" + str_quotes_rest + "$"

  }

  /**
   * Escapes first, then splits the name into the part trim_final_digits leaves and the removed
   * suffix. If "x12" is cut to "x", the result is \Var{x}{12}. If either part is empty, the
   * escaped name is returned unchanged.
   */
  def latex_var(sym : Symbol) : String = {
    val str = rep(sym.name)
    val left_string = stringfuns.trim_final_digits(str)
    val right_string = str.substring(left_string.length)
    if(right_string != "" && left_string != "")
      "\\Var{"+left_string + "}{" + right_string + "}"
    else str
  }

  /**
   * Splits the name like latex_var but returns the pair, and only when one_a_z holds for the left
   * part, i.e. when it contains a character outside a to z. "X1" gives ("X","1"), whereas "x12"
   * gives ("x12","").
   */
  def latex_var1(sym : Symbol) : (String,String) = {
    val str = rep(sym.name)
    val left_string = stringfuns.trim_final_digits(str)
    val right_string = str.substring(left_string.length)
    if(right_string != "" && left_string != "" && one_a_z(left_string)) (left_string,right_string)
    else (str,"")
  }

  /**
   * The first character of the name, a closing bracket, selects the bracket pair, so the name must
   * be non-empty. The rest of the name becomes a subscript, or a prime when it is exactly "'".
   * Unknown brackets return None so latex_term can try the other layouts.
   */
  def latex_outfixes(sym : Symbol, sub_trms : List[Expr], intprio : Int) : Option[String] = {
    val fst_sym = sym.name.substring(0,1)
    val rest_sym = sym.name.substring(1)
    val hasrest = rest_sym != ""
    val reststring = if (hasrest) (if (rest_sym == "\'") "\'" else ("_{" + rest_sym + "}")) else ""
    val (openbrlatex1,closebrlatex1) =
    fst_sym match {
      case "\u230b" => ("$\\lfloor$","$\\rfloor"+reststring+"$")
      case "\u2309" => ("$\\lceil$","$\\rceil"+reststring+"$")
      case "\u27e7"  => ("{\\Lsem}",if (hasrest) "$\\Rsem"+reststring+"$" else "{\\Rsem}")
      case "\u231d" => ("$\\ulcorner$","$\\urcorner"+reststring+"$")
      case "}"  => ("\\{",if (hasrest) "$\\mbox{\\}}"+reststring+"$" else "\\}")
      case "]"  => ("[",if (hasrest) "$]"+reststring+"$" else "]")
      case "\u27e9" => ("$\\langle$","$\\rangle"+reststring+"$")
      case "\u298a" => ("$\\langle\\!\\mid$","$\\mid\\!\\rangle"+reststring+"$")
      case _ => return None
    }
    val subltrms = sub_trms.map(trm => latex_term(trm, intprio, false))
    // With one argument it is enclosed in the brackets. With priority 1, two arguments go inside,
    // separated by a comma. With -1, the first argument goes inside and the second follows.
    if (sub_trms.length == 1)  Some(openbrlatex1 + subltrms.head +  closebrlatex1)
    else
    if (intprio == 1) Some(openbrlatex1 + subltrms(0) + ", " + subltrms(1) + closebrlatex1)
    else
      if (intprio == -1) Some(openbrlatex1 + subltrms(0) + closebrlatex1 + subltrms(1))
      else Some(subltrms(0) + openbrlatex1 + xformat("~{~A~^, ~}", subltrms.tail) + closebrlatex1)
  }

  /**
   * Walks back from the end over ASCII letters and stops at index 0 at the latest. The substring
   * also drops the character where the walk stopped: "ab1cd" gives "ab" and "ab" gives "".
   */
  def prune_right_a_z(str : String) : String =
  {
    var ix = str.length -1
    while(ix>0 && (('a' <= str(ix) && str(ix) <= 'z' ) || ('A' <= str(ix)
      && str(ix) <= 'Z' )))
      ix=ix-1
    str.substring(0,ix)
  }

  /**
   * Walks back from the end over characters that are not ASCII letters or digits, cutting like
   * prune_right_a_z: "ab+-" stops at 'b' and gives "a".
   */
  def prune_right_special(str : String) : String =
  {
    var ix = str.length -1
    while(ix>0 && (('a' > str(ix) || str(ix) > 'z' ) && ('A' > str(ix) || str(ix) > 'Z' )&& ('0' > str(ix) || str(ix) > '9' )))
      ix=ix-1
    str.substring(0,ix)
  }

  /**
   * True as soon as one character is not a lowercase ASCII letter.
   */
  def one_a_z(str : String) : Boolean = str.exists(c => 'a' > c || c > 'z')

  /**
   * True when no character is a lowercase ASCII letter; this includes the empty string.
   */
  def only_a_z(str : String) : Boolean = str.forall(c => 'a' > c || c > 'z')

  def only_special(str : String) : Boolean = str.forall(c => c < 'a' || 'z' < c)

  /**
   * Matches exactly two characters whose second one is an underscore.
   */
  def char_as_special(str : String) = str.length == 2 && str(1) == '_'

  /**
   * Used to drop the space between a prefix operator and an operand that starts with "(" or ".".
   */
  def delimiter_start(str : String) = str != "" && List('(','.').contains(str(0))

  def delimiter_end(str : String) = str != "" && str(str.length-1) == ')'

  /**
   * An operator's fixity comes from its priority and arity: priority -1 with one argument is
   * prefix, 1 with one argument is postfix, and any nonzero priority with two arguments is infix.
   */
  def prefixp(subtrms : List[Expr], prioint : Int) = subtrms.length == 1 &&
    prioint == -1
  def postfixp(subtrms : List[Expr], prioint : Int) = subtrms.length == 1 &&
    prioint == 1
  def infixp(subtrms : List[Expr], prioint : Int) = subtrms.length == 2 &&
    prioint != 0

  /**
   * outer_prio is the priority of the enclosing operator; it is negated for the left operand of an
   * infix operator. pre_post_fix is true when the term is the operand of a prefix or postfix
   * operator. Both only decide where parentheses go.
   */
  def latex_term(term : Expr, outer_prio : Int, pre_post_fix : Boolean) : String = term match {
    case Xov(xsym,_,_) =>
      latex_symbol(xsym,1)
    case InstOp(op, _) => latex(op)
    case op : NumOp => latex(op)
    case Lambda(vl,e) =>
      // A lambda is bracketed whenever it is not at the top level, because its body extends as far
      // right as possible.
      val needbs = pre_post_fix|| outer_prio != 0
      xformat(if (needbs) "($\\lambda$ ~{~A~^, ~}. ~A)" else "$\\lambda$ ~{~A~^, ~}. ~A" ,
        vl.map(v=>latex_symbol(v.xovsym,1)),
        latex_term(e,0,false))
    case Numexpr(e) =>
      "(* " + latex_term(e,0,false) + ")"
    case Prime(v) => latex_term(v,0,false) + "'"
        case Dprime(v) => latex_term(v,0,false) + "''"
        case Laststep | _ : LastExc => "{\\bf\\ last}"
    // Quantifier bodies start again at priority 0, so the quantifier itself is never bracketed.
    case All(vl,e) => "\\All " + xformat("~{~A~^, ~}",vl) + ". " +
      latex_term(e,0,false)
    case Ex(vl,e) => "\\Ex " + xformat("~{~A~^, ~}",vl) +
      ". " + latex_term(e,0,false)
    // The operand is rendered as a prefix operand, so a binary connective under the negation is
    // always bracketed.
    case Neg(e) => "\\Not " + latex_term(e,-1,true)
    case Con(e1,e2) =>
      val fprio = 4
      // Brackets appear under a prefix or postfix operator, under a tighter-binding operator, or
      // for a left operand at the same priority. For Con(Dis(a,b),c), the Dis is called with 4 > 3
      // and is bracketed, while nested conjunctions print unbracketed.
      val needbs = pre_post_fix || fprio < outer_prio.abs || -fprio == outer_prio
      val res = latex_term(e1,fprio,false) + " \\And " + latex_term(e2, fprio, false)
      if (needbs) "(" + res + ")" else res
    case Dis(e1,e2) =>
      val fprio = 3
      val needbs = pre_post_fix || fprio < outer_prio.abs || -fprio == outer_prio
      val res = latex_term(e1,fprio,false) + " \\Or " + latex_term(e2, fprio, false)
      if (needbs) "(" + res + ")" else res
    case Imp(e1,e2) =>
      val fprio = 2
      // Implication is also bracketed directly under another priority-2 connective or under
      // priority 1, so Imp(a, Imp(b,c)) prints as "a \Imp (b \Imp c)".
      val needbs = pre_post_fix || fprio < outer_prio.abs || -fprio == outer_prio ||
        outer_prio == 1 || fprio == outer_prio
      val res = latex_term(e1,fprio,false) + " \\Imp " + latex_term(e2, fprio, false)
      if (needbs) "(" + res + ")" else res
    case Equiv(e1,e2) =>
      val fprio = 2
      val needbs = pre_post_fix || fprio < outer_prio.abs || -fprio == outer_prio ||
        fprio == outer_prio
      val res = latex_term(e1,fprio,false) + " \\Equiv " + latex_term(e2, fprio, false)
      if (needbs) "(" + res + ")" else res
    case FunctionModification(fc, args, value) =>
      // Prints as "f(a, b; v)": the function, the changed arguments and the new value.
      xformat("~A(~{~A~^, ~}; ~A)", latex_term(fc, 0, false),
        args.map(a => latex_term(a, 0, false)), latex_term(value, 0, false))
    case Ap(fct,termlist) =>
      // A function that is neither an operator nor a variable, such as a lambda, is bracketed
      // before its argument list.
      if (!fct.opp && !fct.xovp)
        "(" + latex_term(fct,0,false) + ")" + xformat("(~{~A~^, ~})",
          termlist.map(t=>latex_term(t,0,false)))
        else {
        val fctsym = if (fct.xovp) fct.xovsym else fct.opsym
        // Variables get priority 0, so they always take the plain application form below.
        val fprio = if (fct.opp) fct.prioint else 0
          orl ({
            // A format template keyed by the symbol name is tried first; when none is found, orl
            // falls back to the layouts below.
            val formatstr = assocsnd(fctsym.name,_termreplist_)
            xformat(formatstr, termlist.map(t=>latex_term(t, fprio, false)))
          }, {
            val lfct = latex_symbol(fctsym,2)
          // A three-argument conditional prints as "c $\supset$ t; e", bracketed whenever it is
          // nested.
          if (fct.iteopp) {
          val needbs = pre_post_fix || outer_prio != 0
          val res = latex_term(termlist(0),fprio,false) + " $\\supset$ " + latex_term(termlist(1), fprio, false) + "; " + latex_term(termlist(2), fprio, false)
            if (needbs) "(" + res + ")" else res
          }
          else {
            // Outfix brackets take precedence over the prefix, postfix and infix layouts.
            val optoutfixprint = latex_outfixes(fctsym, termlist, fprio)
            if (optoutfixprint.isDefined) optoutfixprint.get  else
            if (prefixp(termlist, fprio)) {
              val sultrm = latex_term(termlist.head, fprio, true)
              // A prefix application is bracketed only when it is the operand of a postfix
              // operator, which passes outer priority 1.
              val needbs = pre_post_fix && outer_prio == 1
              val space = if(delimiter_start(sultrm)) ""  else " "
            val res = lfct + space + sultrm
            if (needbs) "(" + res + ")" else res
            }
            else if (postfixp(termlist, fprio)) {
              val sultrm = latex_term(termlist.head, fprio, true)
              // The space is dropped when the operand ends with ")" or the symbol starts with "("
              // or ".".
              val space = if(delimiter_end(sultrm) || delimiter_start(lfct))  "" else " "
              sultrm + space + lfct
            }
            else if (infixp(termlist, fprio)) {
              // The left operand gets the negated priority, so a left-nested operator of the same
              // positive priority is bracketed and a right-nested one is not.
              // Ap(op,[Ap(op,[a,b]),c]) gives "(a op b) op c", but Ap(op,[a,Ap(op,[b,c])]) gives
              // "a op b op c".
              val sultrm1 = latex_term(termlist(0),-fprio.abs,false)
              val sultrm2 = latex_term(termlist(1),fprio.abs,false)
              val needbs = pre_post_fix || fprio.abs < outer_prio.abs || -fprio ==
                outer_prio
            val res = sultrm1 + " " + lfct + " " + sultrm2
            if (needbs) "(" + res + ")" else res
            }
            else lfct + "(" +
              xformat("~{~A~^, ~}", termlist.map(t=>latex_term(t,fprio,false))) + ")"
          } })
      }
    // Terms of other shapes fall back to their escaped pretty-printed form.
    case _ => rep(xpp(term))
  }

  val _termreplist_ : List[(String,String)] = {
    Nil
  }

  /**
   * The width covers x columns of a node plus gap, and a final gap: 3 columns with node 10 and gap
   * 20 give 3*30+20 = 110.
   */
  def compute_winwidth(x : Int, nodewidth : Int, distwidth : Int) : Int =
  x*(nodewidth+distwidth)+distwidth

  def compute_winheight(y : Int, nodeheight : Int, distheight : Int) : Int =
    y*(nodeheight + distheight) + distheight

  /**
   * Returns a fresh parameter set each time; get_init_size may later shrink its node sizes and
   * line width.
   */
  def init_params() : PTParams =
  {
    val params = new PTParams(false,false,true,true)
    params.nodewidth = 10
    params.nodeheight = 10
    params.distwidth = 20
    params.distheight = 15
    params.maxwinwidth = 500
    params.maxwinheight = 800
    params.windowwidth = 435
    params.windowheight = 645
    params.linewidth = 5
    params
  }

  /**
   * Reads relx and rely, so latex_printtree calls it after paint_the_tree. When scaling is needed,
   * it mutates params, and later steps read those values.
   */
  def get_init_size(params : PTParams) : (Int, Int) = {
    val wi = compute_winwidth(params.relx, params.nodewidth, params.distwidth)
    val he = compute_winheight(params.rely, params.nodeheight, params.distheight)
    val maxwi= params.maxwinwidth
    val maxhe = params.maxwinheight
    val minscale = 0.7
    if(wi <= maxwi && he <= maxhe) (wi,he)
    else {
      val wifac = if (maxwi < wi) (maxwi / wi.toDouble) else 1.0
      val hefac = if (maxhe < he) (maxhe / he.toDouble) else 1.0
      // The smaller factor fixes the scale. With relx 20 the width is 620 > 500, so fac is about
      // 0.806: nodes shrink to 8 and line width to 4, the gaps stay at 20, and the width becomes
      // 580.
      val fac = wifac.min(hefac)
      if (fac>= minscale)
        {
          params.nodewidth = (fac*params.nodewidth).toInt
          params.nodeheight = (fac*params.nodeheight).toInt
          params.linewidth = (fac*params.linewidth).toInt
          (compute_winwidth(params.relx, params.nodewidth, params.distwidth), compute_winheight(params.rely, params.nodeheight,
          params.distheight) )
        }
      else {params.saveable = false; (wi, he)}
    }
  }

  def latex_printtree(tree : Tree, ginfos : List[Goalinfo], nodes : List[(Int,String)]) : String =
  {
    val params = init_params()
    // The flag is saved and forced on only for the painting calls, then restored before the LaTeX
    // is written.
    val sls = _show_local_simprules_
    _show_local_simprules_ = true
    val tree_nodes = paint_the_tree(tree,params,ginfos,null,null,false,0,true)
    val (wi,hei) = get_init_size(params)
    val treedata = paint_maptree(tree_nodes, 0, (wi,hei,0,0),
                                 params, default_support, "", true, 1, false, false, tree, Nil, 0)
    _show_local_simprules_ = sls
    // The same params that were sized above decide line thickness and label font size in the
    // output.
    latex_treedata(treedata, nodes, params)
  }

  def latex_treedata(treedata : TreeData, nodes : List[(Int,String)], params : PTParams) : String =
  {
    val lw = params.linewidth
    val lw2 = lw/2
    val nw = params.nodewidth
    val nw2 = nw/2
    val nw4 = nw/4
    val buf = new StringBuilder("\\begin{picture}(")
    buf.append(treedata.width)
    buf.append(",")
    buf.append(treedata.height)
    buf.append(")\n")
    // Line widths below 5, which arise from shrinking in get_init_size, select thin lines.
    buf.append(if (treedata.linewidth<5) "\\thinlines\n\n" else "\\thicklines\n\n")
    // Nodes are written before lines; each node gets a circle and a numbered label.
    treedata.nodelist.asScala.foreach(latex_node(_, buf, nodes, nw, nw2))
    treedata.linelist.asScala.foreach(latex_line(_, buf))
    buf.append("\\end{picture}\n")
    buf.toString
  }

  /**
   * compute_line_vals returns one segment or two, and each is written as its own \put.
   */
  def latex_line(ld : LineData, buf : StringBuilder) : Unit = {
    val li = compute_line_vals(ld.src_x,ld.src_y,ld.trg_x,ld.trg_y)
    val (from_x,from_y,to_x,to_y,dist) = li.head
    latex_line_h(from_x,from_y,to_x,to_y,dist,buf)
    if(li.length == 2) {
    val (from_x,from_y,to_x,to_y,dist) = li.tail.head
    latex_line_h(from_x,from_y,to_x,to_y,dist,buf)
    }
  }

  /**
   * Writes \put(x,y){\line(dx,dy){len}}; in LaTeX's picture environment len is the horizontal
   * extent, or the vertical one when dx is 0.
   */
  def latex_line_h(from_x : Int,from_y : Int,to_x : Int ,to_y : Int ,dist : Int,buf : StringBuilder) : Unit =
  {
    buf.append("\\put(")
    buf.append(from_x)
    buf.append(",")
    buf.append(from_y)
    buf.append("){\\line(")
    buf.append(to_x)
    buf.append(",")
    buf.append(to_y)
    buf.append("){")
    buf.append(dist)
    buf.append("}}\n")
  }


  // splits a line into segments whose slopes latex can draw
  def compute_line_vals(from_x : Int,from_y : Int, to_x : Int, to_y : Int) : List[(Int,Int,Int,Int,Int)] =
  {
    // Vertical and horizontal lines need no slope search and become a single segment.
    if(from_x == to_x) return List((from_x,from_y,0,1,(to_y-from_y).abs))
    if(from_y == to_y) return List((from_x, from_y,1,0,(to_x-from_x).abs))
    val xdir = if (from_x<to_x) 1 else -1
    val ydir = if(from_y<to_y) 1 else -1
    val x = (to_x-from_x).abs
    val y = (to_y-from_y).abs
    val diff : Double = (y.toDouble/x.toDouble)
    // legal_list is sorted by descending slope, so this finds the steepest drawable slope not
    // steeper than the real one. The entry (1,0,0.0) always matches, so get cannot fail.
    val (xxdir,yydir,zzdir) = legal_list.find(tr => tr._3<=diff).get
    // dist is the leftover vertical distance plus one. From (0,0) to (10,28), slope 2.8 picks
    // (2,5,2.5), and dist is |28-25|+1 = 4.
    val dist : Int = ((y-(x*zzdir)).abs +1).round.toInt
    // A leftover of at most one unit is ignored. Otherwise a vertical segment is added at to_x;
    // the example gives (0,0,2,5,10) and then (10,26,0,1,4).
    if(dist <= 1) return List((from_x,from_y,xdir*xxdir, ydir*yydir,x))
    else return List((from_x,from_y,xdir*xxdir, ydir*yydir,x), (to_x,(zzdir*ydir*x +
    from_y+1).round.toInt,0,ydir, dist)) //first number is x
  }

  @tailrec
  def gcd(a: Int, b:Int): Int = if (b==0) a.abs else gcd(b, a%b)

  def create_legal_list(x : Int, y : Int) : List[(Int,Int,Double)] =
  {
    var li : List[(Int,Int,Double)] = Nil
    // Keeping only pairs with gcd at most 1 leaves each slope once, in lowest terms; from (i,0)
    // only (1,0) survives.
    for(i <- 1 to x; j <- 0 to y) if(gcd(i,j) <= 1) li= (i,j, (j.toDouble/i))::li
    li.sortWith( (a,b) => a._3 > b._3)
  }

  /**
   * Covers the direction pairs with both components up to 6, the range LaTeX's \line accepts.
   */
  val legal_list = create_legal_list(6,6)

  def latex_node(nd : NodeData, buf : StringBuilder, nodes :
  List[(Int,String)], nw : Int, nw2 : Int) : Unit =
  {
    val no = nd.nodeno
    // Nodes whose type is not 'c' are drawn as filled circles (\circle*); 'c' nodes are hollow.
    val closed = nd.typ != 'c'
    val (x1,y1,w1) = (nd.x, nd.y, nd.w)
    buf.append("\\put(")
    buf.append(x1)
    buf.append(",")
    buf.append(y1)
    buf.append("){\\circle")
    if (closed) buf.append("*")
    buf.append("{")
    buf.append(w1)
    buf.append("}}\n")

   // The label is the node number followed by its text from nodes, or by nothing when the number
   // has no entry.
   val text = no.toString + orl(assocsnd(no,nodes),"")
  buf.append("\\put(")
  // The label is placed to the right of the node and lowered by half the node width.
  buf.append(x1+1+nw2)
  buf.append(",")
  buf.append(y1-nw2)
  buf.append("){")
    buf.append(textsize(no, nw))
    buf.append(text)
    buf.append("}\n")
  }

  /**
   * Narrower nodes, and node numbers above 99, get smaller fonts. Width 8 gives \tiny for node 120
   * and \footnotesize for node 5; widths from 10 to 12 shrink only three-digit numbers, and from
   * 13 on the default size is kept.
   */
  def textsize(no : Int, nodewidth : Int) : String =
  {
    if (nodewidth<7) "\\tiny "
    else if (nodewidth == 7)
      if (no > 99) "\\tiny "
      else "\\scriptsize "
    else if (nodewidth == 8)
      if (no > 99) "\\tiny "
      else "\\footnotesize "
    else if (nodewidth == 9)
      if (no > 99) "\\scriptsize "
      else "\\small "
    else if (nodewidth<13)
      if (no > 99) "\\footnotesize "
      else ""
    else ""
  }

}
