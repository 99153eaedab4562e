/*
 * Saves a proof of zero-add after one induction step. It then runs three stored-file passes over
 * the project with standard output and error captured in one buffer. The test checks that the log
 * names zero-add's proof files and reports nothing obsolete or unconverted.
 */
package kiv.fileio

import java.io.{ByteArrayOutputStream, PrintStream}
import kiv.command.Beginproofcmdparam
import kiv.kivstate.ExampleProject
import kiv.lemmabase.Sessions._
import org.junit.Assert._
import org.junit.Test

/* The checks and conversions of stored files, run on the example project after a proof was saved. */
class StoredFilesTest {
  @Test def checksReadEverySavedFile(): Unit = {
    val dir = ExampleProject.open().toString
    run(install ::: List(workon, loadnew, ("begin proof", Beginproofcmdparam("zero-add", false, false, true)), rule("induction")) ::: save: _*)
    val buf = new ByteArrayOutputStream; val (out, err) = (System.out, System.err)
    // Kept so that the finally block can put Op's constructor entry back after the passes.
    val opcons = Load.constrtable.get("kiv.expr.Op")
    System.setOut(new PrintStream(buf, true)); System.setErr(new PrintStream(buf, true))
    try {
      convert2223.checkProject(dir); checkobsoleteproofs.checkProject(dir); adjustdomain.convertProject(dir)
    } finally {
      System.setOut(out); System.setErr(err)
      // Runs even if a pass throws, so later tests see the usual streams and Load tables.
      Load.convertpop = false; Load.convtable -= "kiv.expr.Op"; opcons.foreach(Load.constrtable.put("kiv.expr.Op", _))
    }
    val log = buf.toString
    assertTrue(log, log.contains("Checking " + dir + "/specs/nat-add/proofs/zero-add-proof-info"))
    assertTrue(log, log.contains("Converting " + dir + "/specs/nat-add/proofs/zero-add-proof"))
    assertFalse(log, log.contains("obsolete") || log.contains("Not converting"))
  }
}
