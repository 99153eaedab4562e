/*
 * Reports, and on request deletes, files in each installed specification's proofs directory that
 * its lemma base does not expect. checkSpec reads Base and splits the proof and info file names of
 * its lemmas into those of axioms and those of other lemmas. Unexpected entries are sorted into
 * axiom proofs, old numbered copies and other files. Three flags control how much is deleted.
 */
package kiv.fileio

import kiv.util.{primitive,stringfuns}

object checkobsoleteproofs { 
/**
 * Deletion only happens when this is set; each further flag widens it only if the earlier ones are
 * set too.
 */
var remove = false
var removeoldproofs = false
var removeaxiomproofs = false

def checkProject(projectPath : String)
{
 file.cd(projectPath)

 var devgraph = kiv.project.devgraphfct.load_devgraph_til_ok

 println("Checking project: " + projectPath)
 for (d <- devgraph.devspeclist)
 {
  if (!d.libp)
   checkSpec(d,projectPath)
 }
 println("Done checking project: " + projectPath)
}

def checkSpec(du : kiv.project.Devunit, projectPath : String)
{
 val (optsp, specname) = (du.specspec, du.specname)

 optsp match {
 case None => System.out.println("Not checking " + specname + "(not installed)")
 case Some(_) => {
  System.out.println("Checking " + specname);
  val specProofdir = projectPath + "/specs/" + specname + "/proofs/"
  val lem_file = specProofdir + "Base"
  val base = file.load_obj(None,lem_file).asInstanceOf[kiv.lemmabase.Lemmabase]
  val axproofnames = base.thelemmas flatMap {
	                x => if(x.is_axiom)
				List(x.prooffilename,
				     x.infofilename) else List()}
  val okproofnames = base.thelemmas flatMap {
	                x => if(x.is_axiom)
				List() else 
				List(x.prooffilename,
				     x.infofilename)}
  // Locks, lemma base and the two state files are always expected.
  val oknames = "lock" :: globalfiledirnames.lemma_lock :: "Base" ::
		"Provedstatelocks.ppl" ::
		"Provedstateinfo.ppl" ::
		okproofnames
  val filelist = file.list_directory(specProofdir)
  // Every entry not among the expected names is a candidate for reporting.
  val nonokfilelist = primitive.detdifference(filelist, oknames)
  val (axproofs, nonok) = nonokfilelist.partition(axproofnames.contains(_))
  // An old proof is one whose name, without trailing digits, is expected, e.g. "lem-proof2" for
  // "lem-proof".
  val (oldproofs,murks) = nonok.partition( filename =>
   okproofnames.contains(stringfuns.trim_final_digits(filename))||
   axproofnames.contains(stringfuns.trim_final_digits(filename)))
  if (!murks.isEmpty)
   System.err.println("Specification " + specname + " contains obsolete files:\n" + murks + "\n");
  if (!axproofs.isEmpty)
   System.err.println("Specification " + specname + " contains proofs for axioms:\n" + axproofs + "\n");
  if (!oldproofs.isEmpty)
   System.err.println("Specification " + specname + " contains old proofs:\n" + oldproofs + "\n");
  if (remove) {
   murks.foreach(x=> file.delete_file(specProofdir + x))
   // Returning here skips the remaining kinds of files, so old proofs and axiom proofs are kept
   // unless their flags are set.
   if(!removeoldproofs) return;
   oldproofs.foreach(x=> file.delete_file(specProofdir + x))
   if(!removeaxiomproofs) return;
   axproofs.foreach(x=> file.delete_file(specProofdir + x))
  }
 }
 }
}
def main(args : Array[String])
{ checkProject("?/lib/localsig-basic")
}
}
