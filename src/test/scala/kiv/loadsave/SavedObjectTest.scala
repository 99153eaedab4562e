/*
 * Saves a development graph, a project info and a theorem base to a temporary file with
 * kiv.fileio.Save under a named type, loads each back with Load and checks it equals the original.
 * Each test builds its value, passes it through roundtrip and compares.
 */
package kiv.loadsave

import java.io.File

import kiv.fileio.{Directory, Load, Save, ScalaType}
import kiv.lemmabase._
import kiv.project.{Devgraph, Devspec, Projectinfo, Unitcreated, Unitinstalled}
import org.junit.Assert._
import org.junit.Test

/* What the prover saves loads back equal (kiv.fileio.Save / Load, format of SavedObject). */
class SavedObjectTest {

  /**
   * The temporary file is deleted in the finally block, so it goes even when Save or Load throws;
   * the result is Load's untyped value, which callers cast.
   */
  private def roundtrip(obj: Any, ty: ScalaType): Any = {
    val f = File.createTempFile("saved", ".ppl")
    try { Save(obj, Some(ty), f.getPath); Load(f.getPath, false) } finally f.delete()
  }

  @Test def devgraphLoadsBackEqual(): Unit = {
    // The second name holds a quote, a backslash, a bar and a non-ASCII character, so the round
    // trip must write and read them back unchanged.
    val specs = List(Devspec("nat", "specs/nat/", Nil, false, "", "", Unitcreated, None),
                     Devspec("list \"|\\ ∀", "specs/list/", List("nat"), true, "lib", "", Unitinstalled, None))
    val dvg = Devgraph(specs, Nil, "Test", "?/Test/partial-tests", true, 1234567890123L)
    val back = roundtrip(dvg, ScalaType.Ty("Devgraphordummy"))
    assertEquals(dvg, back)
    // assertSame requires the status to come back as the same object, not just an equal one.
    assertSame(Unitcreated, back.asInstanceOf[Devgraph].devspeclist.head.specstatus)
  }

  @Test def projectinfoLoadsBackEqual(): Unit = {
    val info = Projectinfo("Test", "user", "~", "1.2.2025", "a comment\nwith two lines", List("A"), Nil)
    assertEquals(info, roundtrip(info, ScalaType.Ty("Projectinfo")))
  }

  @Test def lemmabaseLoadsBackEqual(): Unit = {
    val lemma = Lemmainfo("lem", Nogoalseq, Userlemma, "comment", Extralinfolist(List("simp")),
      List(Seqchanged, Usedchanged(List("other"))), List("other"), List(1, 2), 3, 17, false, true,
      "lem-proof", None, false, "lem-proof-info", None, false, "")
    val base = Lemmabase.default_lemmabase.setThelemmas(List(lemma)).setLemmadir(Directory("specs/nat/proofs/"))
    val back = roundtrip(base, ScalaType.Ty("Lemmabase")).asInstanceOf[Lemmabase]
    assertEquals(base, back)
    assertEquals(3, back.thelemmas.head.maingoals.sum)
  }
}
