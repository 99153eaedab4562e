package kiv.lemmabase

import kiv.basic.Parsererror
import kiv.command.CommandparamConstrs.{mknullcmdparam, mkunitnamecmdparam}
import kiv.fileio.Directory
import kiv.command.Beginproofcmdparam
import kiv.communication.{EditTheoremEvent, EditthmEnableFlagsEvent, MakeLemmaCommand, OldCommand, OnechoiceDialogCommand, TheCommandQueue}
import kiv.kivstate.{ExampleProject, RecordingDialog, TypingDialog}
import kiv.kivstate.RecordingDialog.{line, run}
import kiv.project.Specname
import org.junit.Assert._
import org.junit.Test

/* The theorem base of nat-add as the unit window changes it: the sequents file's theorems are
 * loaded, a theorem typed into the theorem window is added (a malformed one is refused with the
 * parser's message), renamed and changed in its edit window (which shows its flags; Check Flags enables those its
 * sequent allows), and the saved base holds the result. */
class TheoremBaseTest {
  @Test def theoremsAreLoadedAddedEditedAndSaved(): Unit = {
    val dir = ExampleProject.open()
    val dia = RecordingDialog.install()
    run(("install unit", mkunitnamecmdparam(Specname("nat"))), ("install unit", mkunitnamecmdparam(Specname("nat-add"))),
        ("work on unit", mkunitnamecmdparam(Specname("nat-add"))), ("Theorems Load New", mknullcmdparam))
    try { line("Create Theorem \"<name>\" \"bad\" \"⊦ n + = n\" \"\" \"\""); fail() }
    catch { case e: Parsererror => assertTrue(e.getMessage, e.getMessage.contains("line 1, column 7: unexpected =")) }
    val d = run(("work on unit", mkunitnamecmdparam(Specname("nat-add"))),
                line("Create Theorem \"<name>\" \"zero-add2\" \"⊦ 0 + n = n\" \"\" \"simp\""),
                line("Edit Theorem \"zero-add2\""), line("transmit simpflags \"zero-add2\" \"⊦ 0 + n = n\""),
                line("Edit Theorem \"zero-add2\" \"zero-left\" \"t\" \"⊦ 0 + m = m\" \"edited\" \"\""),
                ("File Save", mknullcmdparam))
    var shown: List[Any] = Nil
    val gui = java.lang.reflect.Proxy.newProxyInstance(getClass.getClassLoader, Array(classOf[kiv.communication.GUIinterface]),
      (_, m, args) => { if (m.getName.startsWith("editT")) shown :+= args(8) else if (m.getName.startsWith("editth")) shown :+= args(1); null }).asInstanceOf[kiv.communication.GUIinterface]
    dia.events.foreach { case e: EditTheoremEvent => e(gui) case e: EditthmEnableFlagsEvent => e(gui) case _ => }
    assertEquals("([true, false, false, false, false, false, false], [true, true, false, false, true, true, false])", shown.toString.stripPrefix("List"))
    val names = d.devinfobase.thelemmas.map(_.lemmaname)
    assertEquals(List("add-zero", "add-succ", "zero-add", "zero-left"), names.filter(Set("add-zero", "add-succ", "zero-add", "zero-add2", "zero-left")))
    val saved = basicfuns.load_lemmabase_til_ok(false, new Directory(dir.resolve("specs/nat-add/proofs").toString + "/"))
    assertEquals(names, saved.thelemmas.map(_.lemmaname))
    assertEquals("⊦ 0 + m = m", kiv.printer.prettyprint.xpp(saved.thelemmas.last.thelemma))
    assertEquals("edited", saved.thelemmas.last.lemmacomment)
  }

  /* A sequent typed without ⊦ is refused with a message; the window's Okay after it is put right adds the theorem. */
  @Test def theoremTypedAgainAfterTheMessageIsAdded(): Unit = {
    RecordingDialog.install()
    val d0 = ExampleProject.natAddTheorems()
    TheCommandQueue.send(OldCommand("Create Theorem \"<name>\" \"t1\" \"n + 0 = n\" \"\" \"\""))
    TheCommandQueue.send(OldCommand("Create Theorem \"<name>\" \"t1\" \"⊦ n + 0 = n\" \"\" \"\""))
    val d1 = d0.read_and_apply_command
    assertTrue("the second Okay was dropped", TheCommandQueue.pending)
    assertTrue(d1.read_and_apply_command.devinfobase.thelemmas.exists(_.lemmaname == "t1"))
  }

  /* Theorems Copy and the tree window's Make Lemma ask for the new theorem's name, typed as in the GUI: a taken
   * name is refused with its message, a new one names the copy of zero-add and the theorem made of the goal. */
  @Test def copyAndMakeLemmaTakeANewName(): Unit = {
    val dia = new TypingDialog(List("zero-add", "zero-add2", "pred-succ2"))
    dia.answers = List(OnechoiceDialogCommand(Some((("zero-add", 2), "OK"))))
    kiv.gui.DialogFactory.setDialog(dia)
    val d0 = ExampleProject.natAddTheorems()
    TheCommandQueue.send(OldCommand("copy lemmas"))
    val d1 = d0.read_and_apply_command.devinput_begin_proof_arg(Beginproofcmdparam("pred-succ", false, false, false))
    TheCommandQueue.send(MakeLemmaCommand(d1.devinfosysinfo.treewindow))
    val lemmas = d1.read_and_apply_command.devinfobase.thelemmas
    assertEquals(List("The name zero-add already exists."), dia.refused)
    def seq(n: String) = kiv.printer.prettyprint.xpp(lemmas.find(_.lemmaname == n).get.thelemma)
    assertEquals((seq("zero-add"), seq("pred-succ")), (seq("zero-add2"), seq("pred-succ2")))
  }

  /* A theorem deleted by its popup's Delete Proof is gone from the base File Save writes, also when nothing else changed. */
  @Test def deletedTheoremIsSaved(): Unit = {
    val dir = ExampleProject.open()
    RecordingDialog.install()
    val workon = ("work on unit", mkunitnamecmdparam(Specname("nat-add")))
    run(("install unit", mkunitnamecmdparam(Specname("nat"))), ("install unit", mkunitnamecmdparam(Specname("nat-add"))),
        workon, ("Theorems Load New", mknullcmdparam), ("File Save", mknullcmdparam))
    def saved = basicfuns.load_lemmabase_til_ok(false, new Directory(dir.resolve("specs/nat-add/proofs").toString + "/")).thelemmas.map(_.lemmaname)
    val before = saved
    assertTrue(before.contains("zero-add"))
    run(workon, line("Name \"zero-add\" Proof Delete Some"), ("File Save", mknullcmdparam))
    assertEquals(before.filterNot(_ == "zero-add"), saved)
  }
}
