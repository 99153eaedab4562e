/*
 * Gives lemma lists the helpers that a Java reload needs: replacing goals by lemma name, removing
 * given lemmas, and finding Java type-declaration lemmas absent from newly parsed names. Each
 * walks the list recursively and wraps the rest again with toLemmainfoList.
 */
package kiv.command

import kiv.lemmabase.Lemmainfo
import kiv.lemmabase.LemmainfoList
import kiv.util.basicfuns
import kiv.util.primitive

trait JavacmdLemmainfoList {this: LemmainfoList =>
// replace the goals of lemmas that are redefined by a change of the java file
def jreload_replace_linfos(red_linfos : List[Lemmainfo]) : List[Lemmainfo] = 
 {val old_lemmanames = this.lemmainfolist.map(x => x.lemmaname) 
   if (red_linfos.isEmpty) this.lemmainfolist
   else   if (old_lemmanames.contains(red_linfos.head.lemmaname))
          {val p = old_lemmanames.indexOf(red_linfos.head.lemmaname) + 1
           LemmainfoList.toLemmainfoList(basicfuns.set(p, this.lemmainfolist(p-1).setLemmagoal(red_linfos.head.lemmagoal), this.lemmainfolist)).jreload_replace_linfos(red_linfos.tail)}
          else
          LemmainfoList.toLemmainfoList(this.lemmainfolist).jreload_replace_linfos(red_linfos.tail)}

def jreload_delete_linfos(del_linfos : List[Lemmainfo]) : List[Lemmainfo] = 
  primitive.detdifference(this.lemmainfolist, del_linfos) 

// find java type declaration lemmas that are not among the parsed names
def jreload_find_lemmas_to_delete(parsed_linfonames : List[String]) : List[Lemmainfo] = 
 // The result keeps the list order and contains only lemmas of a Java type-declaration axiom type.
 if (this.lemmainfolist.isEmpty) Nil 
 else if (parsed_linfonames.contains(this.lemmainfolist.head.lemmaname))
           LemmainfoList.toLemmainfoList(this.lemmainfolist.tail).jreload_find_lemmas_to_delete(parsed_linfonames)
      else if (this.lemmainfolist.head.lemmatype.is_javatypedeclaxiomtype)
           this.lemmainfolist.head::LemmainfoList.toLemmainfoList(this.lemmainfolist.tail).jreload_find_lemmas_to_delete(parsed_linfonames)
           else 
           LemmainfoList.toLemmainfoList(this.lemmainfolist.tail).jreload_find_lemmas_to_delete(parsed_linfonames)
}
