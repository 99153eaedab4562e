/*
 * Rewrites a project's saved proof files so that each operation read from them is replaced by the
 * operation with the same symbol, type and priority in the current specification, and reports
 * every change of domain. convertProject loads the development graph, installs convertLoadOp as
 * the loader's handler for Op objects, and passes each non-library unit to convertSpec. For each
 * installed specification, initSpec resets the two shared maps and indexes its operations; only
 * then are its files loaded and saved again by convert, so every conversion looks up that
 * specification's operations.
 */
package kiv.fileio

import kiv.expr.{Expr, Op, POp}
import kiv.basic.Sym
import kiv.printer.prettyprint
import kiv.spec.Spec
import kiv.util.{stringfuns, hashfuns}
import scala.collection.mutable.HashMap
import java.io.File

object adjustdomain {
/**
 * Maps each operation as loaded to its result, so each distinct operation is looked up and
 * reported once per specification.
 */
var seenConversions = new HashMap[Expr, Expr];
var convOps = new HashMap[Sym, List[Expr]];

def initSpec(sp : Spec)
{
 seenConversions = new HashMap[Expr, Expr];
 convOps = new HashMap[Sym, List[Expr]];
 // Total and partial operations go under their symbol, so one symbol can have several candidates,
 // told apart later by type and priority.
 sp.specops.foreach(op => hashfuns.hashtableadjoin(op.opsym, op)(convOps))
 sp.specpops.foreach(op => hashfuns.hashtableadjoin(op.opsym, op: Expr)(convOps))
}

def initConvert()
{
 Load.convertpop = true
 // Every Op read from a file from now on is built by convertLoadOp instead of the usual
 // constructor.
 Load.constrtable -= "kiv.expr.Op"
 Load.convtable += ("kiv.expr.Op" -> convertLoadOp())
}

// Replaces a loaded operation by the operation of the current specification
// with the same name, type and priority, reporting any change of its domain.
def convertLoadOp() : (Int, Array[AnyRef] => AnyRef) =
  (4,  (fields : Array[AnyRef]) => {
  val sym = fields(0).asInstanceOf[Sym]
  val ty = fields(1).asInstanceOf[kiv.expr.Type]
  val prio = fields(2).asInstanceOf[Int]
  val dom = fields(3).asInstanceOf[Option[Expr]]

  // Rebuilds the operation as stored: a total Op without domain, otherwise a partial POp; this
  // value is the cache key.
  val origop : Expr = if (dom.isEmpty) new Op(sym, ty, prio, dom) else POp(sym, ty, prio, kiv.signature.globalsig.mkrwsyms(sym, ty), dom.get)
  seenConversions.get(origop) match {
  case Some(seenop) => seenop;
  case None =>
   val newops =
    // Predefined operations stay as they are; any other must match symbol, type and priority
    // exactly.
    if (kiv.signature.globalsig.is_predef_op(origop))
     origop :: Nil
    else {
     convOps.getOrElse(sym, List[Expr]()).
     filter(op => op.typ == ty && op.prioint == prio)
    }

   val op =
   if (newops.isEmpty) {
    System.err.println("Operation " + sym.name + " : " + prettyprint.xpp(ty) + " is not over specification. Not converting");
    origop
   } else if (newops.length > 1) {
    System.err.println("What's that: operation " + sym.name + " : " + prettyprint.xpp(ty) + " has several entries in specification. Not converting");
    origop
   } else {
    newops.head;
   }

   val newop = op
   // Cached even when unchanged, so repeats skip the lookup and the warnings.
   seenConversions += Tuple2(origop, newop);
   // Example: loaded without domain, new operation with domain d prints "from  (total) to d".
   if (newop.optdomain != dom) {
    System.out.println("Converting domain of " + sym.name +
    " : " + prettyprint.xpp(ty) + " from " +
    (if (dom.isEmpty) " (total)"
     else prettyprint.xpp(dom.get)) + " to " +
    (if (newop.optdomain.isEmpty) " (total)"
     else prettyprint.xpp(newop.optdomain.get)));
   }
   newop;
  }
 })

def convertProject(projectPath : String)
{
 file.cd(projectPath)

 var devgraph = kiv.project.devgraphfct.load_devgraph_til_ok

 initConvert()

 for (du <- devgraph.devspeclist)
 {
  if (!du.libp)
   convertSpec(du,projectPath)
 }
 println("Done converting project: " + projectPath)
}

def convertSpec(du : kiv.project.Devunit, projectPath : String)
{
 val (optsp, specname) = (du.specspec, du.specname)

 optsp match {
 case None => System.out.println("Not converting " + specname + "(not installed)")
 case Some(sp) => {
  initSpec(sp)
  System.out.println("Converting " + specname);
  val specProofdir = projectPath + "/specs/" + specname + "/proofs/"
  val fileList = file.list_directory(specProofdir)

  for (filename <- fileList) {
   // Base and files whose name without trailing digits ends in -proof or -proof-info are
   // converted, so "x-proof3" counts as "x-proof".
   val filename0 = stringfuns.trim_final_digits(filename)
   if(filename == "Base" ||
      filename0.endsWith("-proof") || filename0.endsWith("-proof-info"))
     convert(specProofdir+filename)
  }
 }
 }
}

def convert(filename : String) : Boolean =
{
 System.out.println("Converting " + filename);
 val trueFilename = file.true_filename(filename)
 val filecontent = file.load_obj(None, trueFilename)
 val tmpname = trueFilename ++ ".tmp"
 val tmpfile = new File(tmpname)
 // A leftover .tmp file stops the run before anything is written.
 if(tmpfile.exists())
  throw new kiv.basic.Fileerror(
   List("(I'm trying to save the file " ++ filename ++ " by creating the temporary file " ++ tmpname ++ ".\n" ++
    "However, a file with this name already exists, perhaps from a " ++
    "previous, and failed, save attempt.\nPlease check the status of the file, remove " ++ tmpname ++
    " manually (not " ++ filename ++ "), and try again.\n"))
// The value is the result of renameTo, so the method returns whether the new file replaced the old
// one; any exception is rethrown as Fileerror.
try {
 file.save_obj(filecontent, tmpname)
 val file1 = new File(trueFilename)
 if(file1.exists()) file1.delete()
 tmpfile.renameTo(file1)
} catch{
 case x : Throwable => throw new kiv.basic.Fileerror(List(x.toString));
}
}

def main(args : Array[String]) {
 convertProject("?/lib/localsig-basic")
}
}
