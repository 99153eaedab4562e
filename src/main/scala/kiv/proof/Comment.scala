/*
 * Models proof comments as four case classes under a sealed base. The base gives each predicate a
 * false default and each field accessor a throwing default. Each subclass overrides its own
 * predicate to true and exposes its constructor fields as those accessors, so callers test a
 * predicate before reading a field. set_comtext rebuilds any comment with new text.
 */
package kiv.proof

import kiv.simplifier._


sealed abstract class Comment {
   def textp : Boolean = false
   def cosicommentp : Boolean = false
   def simpcommentp : Boolean = false
   def plsimpcommentp : Boolean = false
   // Field accessors; only the matching subclass defines each of them.
   def string : String = sys.error("string undefined for " + this)
   def comtext : String = sys.error("comtext undefined for " + this)
   def comhist : History = sys.error("comhist undefined for " + this)
   def cominfo : Goalinfo = sys.error("cominfo undefined for " + this)
   def comtreesp : Boolean = sys.error("comtreesp undefined for " + this)
   def comtrees : List[Tree] = sys.error("comtrees undefined for " + this)
   def comsimprulelists : List[List[Csimprule]] = sys.error("comsimprulelists undefined for " + this)
   def comstrsimpres : Structsimplifierresult = sys.error("comstrsimpres undefined for " + this)

   /** the comment with a new text (of a Text, its string); the other fields are kept */
   def set_comtext(newtext : String) : Comment = this match {
     case Text(_) => Text(newtext)
     // copy keeps every other field; because Comment is sealed, these four cases cover every
     // subclass.
     case c: Cosicomment => c.copy(comtext = newtext)
     case c: Simpcomment => c.copy(comtext = newtext)
     case c: Plsimpcomment => c.copy(comtext = newtext)
   }
}

case class Text(override val string: String) extends Comment {
   override def textp : Boolean = true
}
case class Cosicomment(override val comtext: String, override val comhist: History, override val cominfo: Goalinfo, override val comtreesp: Boolean, override val comtrees: List[Tree]) extends Comment {
   override def cosicommentp : Boolean = true
}
case class Simpcomment(override val comtext: String, override val comtrees: List[Tree], override val comsimprulelists: List[List[Csimprule]]) extends Comment {
   override def simpcommentp : Boolean = true
}
case class Plsimpcomment(override val comtext: String, override val comstrsimpres: Structsimplifierresult) extends Comment {
   override def plsimpcommentp : Boolean = true
}
