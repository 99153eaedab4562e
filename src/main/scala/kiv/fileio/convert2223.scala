/*
 * Loads a project's devgraph, its projectinfo.ppl and the proof files of every non-library
 * specification, handing each loaded object and its path to trySave. main runs checkProject on one
 * fixed path. checkProject changes into that directory, loads the devgraph for its specification
 * list and calls checkSpec per unit, which filters the proof directory listing and calls check on
 * each match.
 */
package kiv.fileio

import kiv.project.{Devgraph, Devunit}

object convert2223 {
  def main(args: Array[String]) : Unit = {
    val paths = List(
      "?/tl//RELY-GUARANTEE/RG-totalcorrect",
      "?/tl/STARVATIONFREEDOM-THEORY/Starvation-Free",
      "?/STM/PessimisticSTM",
      "?/tl/CASESTUDIES/FilterLock",
      "?/lib/basic",
      "?/STM/PessimisticSTM",
      "?/praktikum/test/Exercise4-solutions",
      "?/praktikum/test/Exercise7-solutions",
      "?/lib/separation",
      "?/flashix/afs",
      "?/flashix/aubifs",
      "?/flashix/binheap",
      "?/flashix/btree",
      "?/flashix/casm",
      "?/flashix/common",
      "?/flashix/ebm-vol",
      "?/flashix/gjournal",
      "?/flashix/logfs",
      "?/flashix/mtd",
      "?/flashix/ownership",
      "?/flashix/persistence",
      "?/flashix/persistence-io",
      "?/flashix/posix",
      "?/flashix/ubi",
      "?/flashix/ubi-io",
      "?/flashix/vfs",
      "?/flashix/wbuf",
      "?/Test/partial-tests"
    )
    val projectPath = "?/tl/CASESTUDIES/FilterLock"
    checkProject(projectPath)
    System.out.println("done")
  }

  def checkProject(projectPath:String): Unit = {
    file.cd(projectPath)

    System.out.println("Loading devgraph")
    // The loaded object is cast to Devgraph, so any other object type throws a ClassCastException
    // here.
    val devgraph : Devgraph = check(projectPath + "/devgraph").asInstanceOf[Devgraph]
    val projectInfo = check(projectPath + "/projectinfo.ppl")
    val speclist : List[Devunit] = devgraph.devspeclist

    for (du <- speclist) {
      // Units with libp set are skipped, so their proofs are never loaded.
      if(!du.libp){
        checkSpec(du, projectPath)
      }
    }
    println("Done checking project: " + projectPath)
  }

  def checkSpec(du : Devunit, projectPath : String) : Unit = {
    val specname = du.specname
    System.out.println("Checking " + specname)
    val specProofdir = projectPath + "/specs/" + specname + "/proofs/"
    val fileList = file.list_directory(specProofdir)
    for (filename <- fileList) {
      // Keeps "Base" and names ending in "-proof", "-proof-info" or ".ppl"; for example
      // "lemma-proof" is loaded but "lemma-proof.bak" is not.
      if(filename == "Base" || filename.endsWith("-proof") ||filename.endsWith("-proof-info")||filename.endsWith(".ppl")){
        check(specProofdir + filename)
      }
    }
  }

  def check(filename: String): Any = {
    System.out.println("Checking " + filename)
    // The load uses the resolved name, while the log line and trySave get the name as passed in.
    val trueFilename = file.true_filename(filename)
    val filecontent = file.load_obj(None, trueFilename)
    trySave(filename, filecontent)
    filecontent
  }

  // Does nothing.
  def trySave(filename :String, filecontent:Any) : Unit = {
  }
}
