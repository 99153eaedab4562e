package kiv.kodkod.old

import kiv.expr.{Op, Sort, Numint}
import kiv.fileio.file
import java.io.{File, PrintWriter, FileNotFoundException, IOException}
import kiv.kodkod.SpecSig2kodkod
import kodkod.ast.Relation
import kodkod.instance.{Instance, Universe, Bounds}
import scala.collection.JavaConversions._

/** Provides methods to save and load relational models found with Kodkod to files.
  *
  */
object Model {

  /** Saves a Kodkod-instance (= model) to a file.
    *
    * 1st line: List of all atoms contained in the Universe
    * 1 line per relation: Relation-type (sort,op,num), relation-name, list of tuples related by relation
    *
    */
  def saveModel(instance: Instance, specName:String, path:String, specSig:SpecSig2kodkod):Boolean = {
    //Get relations and tuples
    val tupleMap = instance.relationTuples().toMap
    val universe = instance.universe()

    //Reverse old SpecSig for String-reconstruction of old relations
    val (revSortMap,revOpMap,revNumMap) = reverseSpecSig(specSig)

    val dir = file.resolveKIVPath(path + "/doc/kodkod-models/" + specName)
    
    //if directory for model doesn't exist, create it
    if (!dir.exists())
      // The result of mkdirs is not checked. A failure surfaces as a FileNotFoundException below,
      // and false is returned.
      dir.mkdirs()

    try {
      val writer = new PrintWriter(new File(dir,"/model.txt"))
      //Save Universe-atoms
      writer.print("atoms" + "%%")
      for (atom <- universe) {
        writer.print(atom.toString + ";")
      }
      writer.println()
      //Save all created relations
      for ((rel, tupleSet) <- tupleMap) {
        //Save sorts
        if (revSortMap.contains(rel)) {
          // Loading splits fields on "%%" and tuples on ";", so names and atoms must not contain
          // either.
          writer.print("sort" + "%%" + revSortMap(rel).sortstring + "%%")
          for (t <- tupleSet) {
            writer.print(t + ";")
          }
          writer.println()
        //Save operations
        } else if (revOpMap.contains(rel)) {
          writer.print("op" + "%%" + revOpMap(rel)  + "%%")
          for (t <- tupleSet)
            writer.print(t + ";")
          writer.println()
        //Save numbers
        } else if (revNumMap.contains(rel)){
          //Numbers are saved as Strings -> reconstruction of numbers as strings
          writer.print("num" + "%%" + revNumMap(rel) + "%%")
          for (t <- tupleSet)
            writer.print(t + ";")
          writer.println()
        }
      }
      writer.close()
      return true
    } catch {
      case f:FileNotFoundException => {
        println("File with Kodkod-model was not found and could not be created.")
        return false
      }
      case e:Exception => {
        println("An Exception occured while writing model into file.")
        return false
      }
    }
  }

  /** Loads a Kodkod-instance (= model) from a file. Returns (null, null) on failure.
    *
    */
  def loadModel(specName:String, path:String, specSig:SpecSig2kodkod): (Universe,Bounds) = {

    val sigMaps = specSig.getSigMaps
    val sortMap = sigMaps._1
    val opMap = sigMaps._2
    val numMap = sigMaps._5
    val realConstrMap = sigMaps._7
    // This is the same union as in reverseSpecSig, so constructors saved as "op" are found again.
    val opMapNew = opMap ++ realConstrMap

    val dir = file.resolveKIVPath(path+"/doc/kodkod-models/"+specName+"/model.txt")

    try {
      println("\nLoading model from file:\n------------------------")
      val source = scala.io.Source.fromFile(dir)
      val lines = try source.getLines().toList.iterator finally source.close()
      //Read in universe-atoms
      val atomLine = lines.next()
      val atomLineSplit = atomLine.split("%%")
      val atoms =
        if (atomLineSplit(0).equals("atoms"))
          atomLineSplit(1).split(";").toSeq
        else Seq.empty[String]
      println("atoms -> " + atoms.toList)
      val universe = new Universe(atoms:_*)

      val factory = universe.factory()
      val bounds = new Bounds(universe)

      //Read in relations and corresponding tuples
      for(line <- lines) {
        val lineSplit = line.split("%%", -1)
        val typ = lineSplit(0)
        val name = lineSplit(1)
        // A relation saved with no tuples has nothing after its last "%%". The empty field is kept
        // by split, and yields no tuples.
        val tuples = lineSplit(2).split(";").filter(_.nonEmpty)

        //Removes all spaces and all "[" and "]" (special characters)
        val tuplesClean = tuples.map(_.replace(" ","").replace("[","").replace("]",""))
        // Turns one saved tuple such as "[a, b]" into "a,b", makes a unary tuple per atom and
        // joins them with product, giving the arity-2 tuple (a, b). Every atom must already be in
        // the universe.
        val kodkodTuples = tuplesClean.map(t => t.split(",").map(x => factory.tuple(x)).reduceLeft((a,b) => a product b))
        val kodkodTupleSet = if (kodkodTuples.isEmpty) null else factory.setOf(asJavaCollection(kodkodTuples))

        //1st: lookup name in SpecSig
        //2nd: get relation and bound it to TupleSet
        val relation = typ match {
          case "sort" => {
            // head throws when no sort has this name, and the generic handler then turns the whole
            // load into (null, null).
            val rel = sortMap.values.filter(s => s.name.equals(name)).head
            println(name + " -> " + rel + " -> " + kodkodTupleSet)
            rel
          }
          case "op" => {
            //TODO How store relations for operations with same name and same arity but different types?
            val rel = opMapNew.filterKeys(_.toString.equals(name)).values.head
            println(name + " -> " + rel + " -> " + kodkodTupleSet)
            rel
          }
          case "num" => {
            //TODO Case that no List is used -> use BigInt instead of String
            val rel = numMap.filterKeys(_.toString.equals(name)).values.head
            println(name + " -> " + rel + " -> " + kodkodTupleSet)
            rel
          }
          // Lines with an unknown type are skipped instead of aborting the load.
          case _ => {
            println("No relation found for " + name)
            null
          }
        }
        if (relation != null)
          // boundExactly fixes the relation to exactly these tuples, so their arity must equal the
          // relation's arity.
          bounds.boundExactly(relation, if (kodkodTupleSet == null) factory.noneOf(relation.arity) else kodkodTupleSet)
      }
      println("\nFinished loading model from file.\n")
      return (universe,bounds)
    } catch {
      case f:FileNotFoundException => {
        println("File with Kodkod-model was not found.")
        return (null, null)
      }
      case i:IOException =>
        println("An IO-Exception occured while reading in model-file.")
        i.printStackTrace()
        return (null,null)
      case s:Exception => {
        println("An Exception occured while loading model from file.")
        s.printStackTrace()
        return (null,null)
      }
    }
  }

  /** Helper method to reverse functionality of SpecSig (to reconstruct objects from Strings)
    *
    * Ambiguity in polymorphic operations is ignored.
    *
    */
  def reverseSpecSig(specSig: SpecSig2kodkod): (Map[Relation, Sort], Map[Relation, Op], Map[Relation,Numint]) = {
    val sigMaps = specSig.getSigMaps
    val sortMap = sigMaps._1
    val opMap = sigMaps._2
    val numMap = sigMaps._5
    val realConstrMap = sigMaps._7

    // If two keys map to the same relation, only the last one in iteration order survives the
    // swap.
    val reverseSortMap = sortMap.map(_.swap)
    val reverseOpMap = (opMap ++ realConstrMap).map(_.swap)
    val reverseNumMap = numMap.map(_.swap)

    (reverseSortMap,reverseOpMap,reverseNumMap)
  }

}
