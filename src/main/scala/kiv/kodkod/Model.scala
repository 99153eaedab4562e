package kiv.kodkod

import kiv.fileio.file
import kiv.expr.{Numint, Op, Sort}
import kodkod.ast.Relation
import kodkod.instance._
import collection.JavaConversions._
import java.io.{FileNotFoundException, PrintWriter, File, IOException}

object Model {

  /**
   * Saves a model found by Kodkod in a txt-file below the <path>/doc folder.
   * The first line contains the atoms that were used and all other lines contain the interpretations for sorts, constructors, non-constructors.
   * All values are written in the format: <type>%%<name/expression>%%<value(s)>
   * <p>
   * In case of the tuples each atom inside tuples is separated by ",".<br>
   * E.g.: [A, B] denotes the tuple containing atom A and atom B. [A, B];[C, D] denotes the tuple-set of the tuple [A, B] and tuple [C, D].
   *
   * @param instance The instance that contains a model and its relations.
   * @param specName The name of the specification that is used.
   * @param path The directory, where the folder "/doc" lies.
   * @param specSig The Specsignature: SpecSig2kodkod
   * @return True if the model was successfully written to file.
   */
  def saveModel(instance : Instance, specName : String, path : String, specSig : SpecSig2kodkod): Boolean = {
    val tupleMap = instance.relationTuples().toMap
    val universe = instance.universe()

    val (revSortMap, revOpMap, revNumMap) = reverseSpecSig(specSig)

    val dir = file.resolveKIVPath(path + "/doc/kodkod-models/" + specName)
    // A failed mkdirs only surfaces later as the FileNotFoundException when the writer is opened.
    if(!dir.exists()) dir.mkdirs()

    try {
      val writer = new PrintWriter(new File(dir, "/model.txt"))

      //write atoms
      writer.print("atoms%%")
      // Every atom is followed by ";". String.split drops trailing empty strings, so loading
      // "A;B;" yields just A and B.
      for(atom <- universe) writer.print(atom.toString + ";")
      writer.println()

      //write tuples/interpretation for each used relation
      for((rel, tupleSet) <- tupleMap) {
        // Relations found in none of the reverse maps are skipped silently. The sort map is
        // checked first.
        if (revSortMap.contains(rel)) {
          writer.print("sort%%" + revSortMap(rel).sortstring + "%%")
          for(t <- tupleSet) writer.print(t + ";")
          writer.println()
        }
        else if(revOpMap.contains(rel)) {
          writer.print("op%%" + revOpMap(rel) + "%%")
          for(t <- tupleSet) writer.print(t + ";")
          writer.println()
        }
        else if(revNumMap.contains(rel)) {
          writer.print("num%%" + revNumMap(rel) + "%%")
          for(t <- tupleSet) writer.print(t + ";")
          writer.println()
        }
      }

      writer.close()
      true
    }
    catch {
      case e : FileNotFoundException => println("File with Kodkod-model was not found and could not be created."); false;
      case e : Exception => println("An Exception occured while writing model into file."); false;
    }
  }

  /**
   * Loads a model that was written to txt-file.
   *
   * @param specName The name of the specification that is used.
   * @param path The path where the folder "/doc" is situated in.
   * @param specSig The Specsignature: SpecSig2kodkod
   * @return The loaded model as Kodkod-Bounds and Universe.
   */
  def loadModel(specName : String, path : String, specSig : SpecSig2kodkod): (Universe, Bounds) = {
    val (sortMap, opMap, _, _, numMap, _, realConstrMap) = specSig.getSigMaps
    val opMapNew = opMap ++ realConstrMap

    val dir = file.resolveKIVPath(path + "/doc/kodkod-models/" + specName + "/model.txt")

    try {
      println("\nLoading model from file:\n------------------------")

      val source = scala.io.Source.fromFile(dir)
      val lines = try source.getLines().toList.iterator finally source.close()

      //read in atoms and reconstruct them from read-in string, then build universe from atoms
      val atomLine = lines.next()
      val atomLineSplit = atomLine.split("%%")
      // A first line not tagged "atoms" gives an empty atom list instead of failing here.
      val atoms : Seq[String] = if(atomLineSplit(0).equals("atoms")) atomLineSplit(1).split(";").toSeq else Seq.empty[String]
      println("atoms -> " + atoms.toList)
      // Atoms keep their file order, and the universe indexes them in that order.
      val universe = new Universe(atoms.toArray: _*)
      val factory = universe.factory()
      val bounds = new Bounds(universe)

      //read in and process tuple-sets for each used relation (sorts, operators, numerals)
      for(line <- lines) {
        val lineSplit = line.split("%%", -1)
        val typ = lineSplit(0)
        val name = lineSplit(1)

        //split tuple-set string into tuples
        val tuples = lineSplit(2).split(";").filter(_.nonEmpty)

        //reconstruct atoms of tuple and build tuple with kodkod-factory. Then create tuple-set from read-in tuples
        //first replace all whitespaces and braces/brackets ("[]") from tuple-string. Then split by "," that separates atoms to reconstruct tuples to tuples with one or more atoms.
        val tuplesClean = tuples.map(_.replace(" ", "").replace("[", "").replace("]", ""))
        // Each atom name becomes a one-atom tuple and the product joins them in order, so "[A, B]"
        // cleaned to "A,B" gives tuple(A) product tuple(B) = [A, B]. An unknown atom makes
        // factory.tuple throw, which lands in the generic handler.
        val kodkodTuples = tuplesClean.map(_.split(",").map(factory.tuple(_)).reduceLeft(_ product _))
        val kodkodTupleSet = if (kodkodTuples.isEmpty) null else factory.setOf(asJavaCollection(kodkodTuples: Seq[Tuple]))
        var relation : kodkod.ast.Relation = null

        if(typ.equals("sort")) {
          relation = sortMap.values.filter(_.name.equals(name)).head
          println(name + " -> " + relation + " -> " + kodkodTupleSet)
        }
        else if(typ.equals("op")) {
          // Names are compared by toString, which saveModel wrote via string concatenation. head
          // throws if nothing matches, and the whole load then returns (null, null).
          relation = opMapNew.filterKeys(_.toString.equals(name)).values.head
          println(name + " -> " + relation + " -> " + kodkodTupleSet)
        }
        else if(typ.equals("num")) {
          relation = numMap.filterKeys(_.toString.equals(name)).values.head
          println(name + " -> " + relation + " -> " + kodkodTupleSet)
        }
        else println("No relation found for " + name)
        //bound new relation with read in tuple-set
        if(relation != null) bounds.boundExactly(relation, if (kodkodTupleSet == null) factory.noneOf(relation.arity) else kodkodTupleSet)
      }
      println("\nFinished loading model from file.\n")
      (universe, bounds)
    }
    catch {
      // Every failure yields (null, null), so callers must check for it.
      case e : FileNotFoundException => println("File with Kodkod-model was not found."); (null, null);
      case e : IOException => println("An IO-Exception occured while reading in model-file."); e.printStackTrace(); (null, null);
      case e : Exception => println("An Exception occured while loading model from file."); e.printStackTrace(); (null, null);
    }
  }

  /**
   * Reverses the sort, operator (including real constructors) and numeral maps of the signature,
   * so that the KIV element can be looked up by its Kodkod relation.
   */
  def reverseSpecSig(specSig : SpecSig2kodkod): (Map[Relation, Sort], Map[Relation, Op], Map[Relation, Numint]) = {
    val (sortMap, opMap, _, _, numMap, _, realConstrMap) = specSig.getSigMaps
    val reverseSortMap = sortMap.map(_.swap)
    // Swapping keeps one element per relation, so if two elements share a relation only one
    // survives. On a key clash, realConstrMap overrides opMap.
    val reverseOpMap = (opMap ++ realConstrMap).map(_.swap)
    val reverseNumMap = numMap.map(_.swap)
    (reverseSortMap, reverseOpMap, reverseNumMap)
  }
}
