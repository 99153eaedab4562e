/*
 * Helpers over mutable HashMaps, mostly tables that map a key to a list of values; most of them
 * change the table in place and return it, so calls can be chained or threaded through folds.
 * Lookups of absent keys fall back to basicfuns.fail. The graph part computes, for each named
 * node, the transitive set of nodes it uses and is used by. Its working state lives in the
 * object-level arrays usesar, usedbyar and namear: graph_hierarchy sizes and resets them, then
 * drives addedge, which indexes into them directly.
 */
package kiv.util
import kiv.printer.prettyprint._

object hashfuns {
  def hashtablelookup[A,B](ht : scala.collection.mutable.HashMap[A,B], key : A) : B =
    // getOrElse evaluates basicfuns.fail only when the key is absent.
    ht.getOrElse(key, basicfuns.fail)
  def hashtabledput[A,B](key : A, value : B, ht : scala.collection.mutable.HashMap[A,B]) : scala.collection.mutable.HashMap[A,B] =
    {ht += ((key, value)); ht }
  def hashtableremove[A,B](ht : scala.collection.mutable.HashMap[A,B], key : A) : scala.collection.mutable.HashMap[A,B] =
   { ht -= (key); ht }
  /**
   * The new value is prepended, so consing 1 then 2 under k leaves List(2, 1).
   */
  def hashtablecons[A,B](key : A, value : B, htable : scala.collection.mutable.HashMap[A,List[B]]) : scala.collection.mutable.HashMap[A,List[B]] = {
    val entries = htable.getOrElse(key, Nil)
    hashtabledput(key, value::entries, htable)
  }

  //htable is modified in place and returned
  def hashtableconss[A,B](keys : List[A], value : B, htable : scala.collection.mutable.HashMap[A,List[B]]) : scala.collection.mutable.HashMap[A,List[B]] =
    listfct.mapwork(((key : A, ht : scala.collection.mutable.HashMap[A,List[B]]) => hashtablecons(key, value, ht)), keys, htable)

                                                                                                                                                   //later entries are at back of list
  def hashtableattach[A,B](key : A, value : B, htable : scala.collection.mutable.HashMap[A,List[B]]) : scala.collection.mutable.HashMap[A,List[B]] = {
    val entries = htable.getOrElse(key, Nil)
    // Appending keeps insertion order: attaching 1 then 2 leaves List(1, 2), at linear cost per
    // call.
    hashtabledput(key, entries :+ value, htable)
  }

  //the values are joined to the entries of key (each once); htable is modified in place and returned
  def hashtableunion[A,B](key : A, values : List[B], htable : scala.collection.mutable.HashMap[A,List[B]]) : scala.collection.mutable.HashMap[A,List[B]] =
    hashtabledput(key, primitive.detunion(htable.getOrElse(key, Nil), values), htable)

  //htable is modified in place and returned
  def hashtableremove_equal[A,B](key : A, value : B, htable : scala.collection.mutable.HashMap[A,List[B]]) : scala.collection.mutable.HashMap[A,List[B]] = { 
    val entries = htable.getOrElse(key, Nil) 
    // The result is stored even when the key was absent before, so the key is present afterwards.
    hashtabledput(key, primitive.remove(value, entries), htable)
  }
  def hashtableremove_equals[A,B](keys : List[A], value : B, htable : scala.collection.mutable.HashMap[A,List[B]]) : scala.collection.mutable.HashMap[A,List[B]] =
    listfct.mapwork(((key : A, ht : scala.collection.mutable.HashMap[A,List[B]]) => hashtableremove_equal(key, value, ht)), keys, htable)

  //each entry ends with a newline because of format~%
  def hashtable_show_h[A,B](keys : List[A], htable : scala.collection.mutable.HashMap[A,B]) : String =
    // Each entry is built recursively; a key missing from htable reaches basicfuns.fail.
    if(keys.isEmpty) ""
    else lformat("~A: ~A~%~A", keys.head, htable.getOrElse(keys.head,basicfuns.fail), hashtable_show_h(keys.tail, htable))

  def hashtable_show[A,B](htable : scala.collection.mutable.HashMap[A,B]) : String = {
    // Entries come out in hashtablekeys order, which is unspecified.
    val keys = hashtablekeys(htable)
    hashtable_show_h(keys, htable)
  }

  def hashtablemap_fail[A,B](fun : (A,B) => B, htable : scala.collection.mutable.HashMap[A,B]) : scala.collection.mutable.HashMap[A,B] = {
    // Keys are collected before the fold, so the table is not iterated while entries are replaced
    // or removed; per key, basicfuns.orl gets the update and the removal of that key as its two
    // alternatives.
    val keys = hashtablekeys(htable)
    (keys.foldLeft(htable))((ht, key) => basicfuns.orl(()=>hashtabledput(key, fun(key, ht.getOrElse(key, basicfuns.fail)), ht), ()=>hashtableremove(ht, key)))
  }

  def hashtablemap[A,B,C](fun : (A,B) => C, ht : scala.collection.mutable.HashMap[A,B]) : scala.collection.mutable.HashMap[A,C] = {
    // A fresh table is built and ht itself is left unchanged.
    var resht : scala.collection.mutable.HashMap[A,C] = new scala.collection.mutable.HashMap()
    for((a,b) <- ht) resht += (a -> fun(a,b))
    resht
  }

  //order of the keys is random
  def hashtablekeys[A,B](ht : scala.collection.mutable.HashMap[A,B]) : List[A] =
  {
    var resli : List[A] = Nil
    // Prepending yields the reverse of the map's iteration order.
    for((a,b) <- ht) resli ::= a
    resli
  }

  def listtohashtable[A,B](li: List[(A,B)]) : scala.collection.mutable.HashMap[A,B] =
   {
    val resht : scala.collection.mutable.HashMap[A,B] = new scala.collection.mutable.HashMap()
    var list = li
    // Later pairs overwrite earlier ones with the same key: List((a,1),(a,2)) gives a -> 2.
    while(list != Nil) {
      resht += (list.head._1 -> list.head._2)
      list = list.tail
    }
    resht }


  /**
   * Indexed by node number: usesar(i) holds every node i reaches, usedbyar(i) every node reaching
   * i, and namear(i) the node's name.
   */
  var usesar : Array[List[Int]] = new Array(0)
  var usedbyar : Array[List[Int]] = new Array(0)
  var namear : Array[String] = new Array(0)

  def addedge(from: Int, to: Int) : Unit = {
    val touses = usesar(to)
    val fromusedby = usedbyar(from)
    // Keeps both relations transitively closed. Example: with edge 0->1 present, adding 1->2 sets
    // usesar(1) to List(2), usesar(0) to List(2, 1) via usedbyar(1) = List(0), and usedbyar(2) to
    // List(1, 0).
    val toandtouses = if(touses.contains(to)) touses else to :: touses
    val fromandfromusedby = if(fromusedby.contains(from)) fromusedby else from :: fromusedby
    usesar(from) = toandtouses union usesar(from)
    for(x<-fromusedby) usesar(x) = toandtouses union usesar(x)
    usedbyar(to) = fromandfromusedby union usedbyar(to)
    for(x<-touses) usedbyar(x) = fromandfromusedby union usedbyar(x)
  }

  def graph_hierarchy (graph : List[(String,List[String])]) : (scala.collection.mutable.HashMap[String,List[String]],scala.collection.mutable.HashMap[String,List[String]]) = 
  {  val len = graph.length
     val graphht : scala.collection.mutable.HashMap[String,Int] = new scala.collection.mutable.HashMap
     // The arrays are reallocated on each call, discarding earlier results; if a name appears
     // twice, graphht keeps its last index.
     namear = new Array(len)
     usesar = new Array(len)
     usedbyar = new Array(len)
     for(((str,uses),i)<-graph.zipWithIndex) {
       usesar(i) = Nil
       usedbyar(i) = Nil
       namear(i) = str
       hashtabledput(str,i,graphht)
     }
     // Translates used names to indices and drops names absent from the graph after printing a
     // warning.
     def maprem (x:String, li:List[String]) : List[Int] = 
        if(li.isEmpty) Nil
        else if(graphht.isDefinedAt(li.head)) graphht(li.head) :: (maprem(x,li.tail))
        else { println() ; println("************************************************") ; println("Warning: " + x + " uses undefined " + li.head + " in graph-hierarchy") ;
        println("************************************************") ; println()  ; maprem(x,li.tail)}
     for(((name,list),i)<-graph.zipWithIndex) {
       val uses = maprem(name, list)
       val olduses = usesar(i)
       // An edge already implied by the closure built so far is skipped.
       for(x<-uses) if(!olduses.contains(x)) addedge(i,x) 
     }
     var usesht : scala.collection.mutable.HashMap[String,List[String]] = new scala.collection.mutable.HashMap
     var usedbyht : scala.collection.mutable.HashMap[String,List[String]] = new scala.collection.mutable.HashMap
     // Converts the index lists back to names, keyed by node name.
     for(i <- 0.until(len)) {
       val intuses = usesar(i)
       val intusedby = usedbyar(i)
       val name = namear(i)
       val nameuses = for(x<-intuses) yield namear(x)
       val nameusedby = for(x<-intusedby) yield namear(x)
       hashtabledput(name,nameuses,usesht)
       hashtabledput(name,nameusedby,usedbyht) }
     (usesht,usedbyht)
  }

  /** Adds value to the entries of key unless it is there already; htable is modified and returned. */
  def hashtableadjoin[A,B](key : A, value : B, htable : scala.collection.mutable.HashMap[A,List[B]]) : scala.collection.mutable.HashMap[A,List[B]] = {
    val entries = htable.getOrElse(key, Nil)
    // Membership is tested with equality, and a new value goes to the back.
    if (entries.contains(value)) htable else hashtabledput(key, entries :+ value, htable)
  }
  /**
   * Curried form for partial application; after erasure both overloads would take the same three
   * parameters, so the DummyImplicit parameter keeps their signatures distinct.
   */
  def hashtableadjoin[A,B](key : A, value : B)(htable : scala.collection.mutable.HashMap[A,List[B]])(implicit d : DummyImplicit) : scala.collection.mutable.HashMap[A,List[B]] =
    hashtableadjoin(key, value, htable)
}
