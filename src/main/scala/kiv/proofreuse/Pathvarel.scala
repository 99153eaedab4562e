/*
 * Defines a sealed family of path elements, each carrying an int, a string, an expression or a
 * lemma's three strings. Callers test the kind with the boolean predicates, each of which only its
 * matching case overrides to true, then read its data through the matching accessor.
 */
package kiv.proofreuse

import kiv.basic.Typeerror
import kiv.expr.Expr
import kiv.util.KivType

/**
 * pathvarelp is true for every element, since no case overrides it.
 */
abstract sealed class Pathvarel extends KivType {
  def pathvarelp = true
  def pathvarp = false
  def pathpremp = false
  def pathintp = false
  def pathstringp = false
  def pathexprp = false
  def pathlemp = false
  //general
  def thepathint : Int = throw new Typeerror(List("" + simpleClassName + ".thepathint undefined"))
  def thepathstring : String = throw new Typeerror(List("" + simpleClassName + ".thepathstring undefined"))
  def thepathexpr : Expr = throw new Typeerror(List("" + simpleClassName + ".thepathexpr undefined"))
  //pathlemp
  def thepathlem_spec : String = throw new Typeerror(List("" + simpleClassName + ".thepathlem_spec undefined"))
  def thepathleminst : String = throw new Typeerror(List("" + simpleClassName + ".thepathleminst undefined"))
  def thepathlemname : String = throw new Typeerror(List("" + simpleClassName + ".thepathlemname undefined"))
}


case class Pathvar(override val thepathint : Int) extends Pathvarel {override def pathvarp = true}
case class Pathprem(override val thepathint : Int) extends Pathvarel {override def pathpremp = true}
case class Pathint(override val thepathint : Int) extends Pathvarel {override def pathintp = true}
case class Pathstring(override val thepathstring : String) extends Pathvarel {override def pathstringp = true}
case class Pathexpr(override val thepathexpr : Expr) extends Pathvarel {override def pathexprp = true}
/**
 * Each of the three strings overrides one lemma accessor.
 */
case class Pathlem(override val thepathlem_spec : String, override val thepathleminst : String, override val thepathlemname : String) extends Pathvarel {override def pathlemp = true}

/*
>>
Pathvarel ::=
  Pathvar(thepathint : int())
| Pathprem(thepathint : int())
| Pathint(thepathint : int())
| Pathstring(thepathstring : string())
| Pathexpr(thepathexpr : expr())
| Pathlem(thepathlem_spec : string(), thepathleminst : string(), thepathlemname : string())
<<
*/
