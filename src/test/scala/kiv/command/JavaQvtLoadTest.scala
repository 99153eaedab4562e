package kiv.command

import java.nio.file.{Files, Path, Paths}

import kiv.command.CommandparamConstrs.mknullcmdparam
import kiv.java._
import kiv.communication.{ConfirmNoCommand, ReadConfirmEvent, WriteErrorEvent}
import kiv.kivstate.{ExampleProject, Options, RecordingDialog, startkiv}
import kiv.project.{Specname, create}
import kiv.qvt._
import kiv.spec.InstallSkels
import org.junit.Assert._
import org.junit.Test

/* The unit window's Java menu, Load Java File, on a unit of the example project based on a spec
   javacontext (a Java unit needs one): its list javafiles names a Java class, or its list qvt.utf8 an
   Ecore metamodel. */
class JavaQvtLoadTest {
  private val counter = "public class Counter {\n  int n;\n  int inc(int d) { n = n + d; return n; }\n" +
                        "  boolean isZero() { return n == 0; }\n}\n"

  /* A copy of the example project with the unit, its files written, Load Java File run on it. */
  private def loadInUnit(files: (String, Path => Unit)*): (Path, List[String]) = {
    val dir = ExampleProject.open()
    var d = create.create_devinfo_load
    d = d.devinput_create_spec_arg_nonint("javacontext", (List("nat"), InstallSkels.get_skel_enrichedspec(List("nat"))))
    d = d.devinput_create_spec_arg_nonint("counter", (List("javacontext"), InstallSkels.get_skel_enrichedspec(List("javacontext"))))
    d.devinput_save_projectgraph
    for ((spec, base) <- List(("javacontext", "nat"), ("counter", "javacontext")))
      Files.write(dir.resolve("specs/" + spec + "/specification.utf8"),
                  ("enrich " + base + " with\n\nconstants\n\n    c-" + spec + " : nat ;\n\nend enrich\n").getBytes("UTF-8"))
    files.foreach { case (n, write) => write(dir.resolve("specs/counter/" + n)) }
    val dialog = RecordingDialog.install()
    dialog.answers = List(ConfirmNoCommand())   // "Try again?" after an error: No
    def unit(n: String) = Unitnamecmdparam(Specname(n))
    startkiv.start_ncosi(List(("install unit", unit("nat")), ("install unit", unit("javacontext")), ("install unit", unit("counter")),
      ("work on unit", unit("counter")), ("Load Java File", mknullcmdparam), ("Exit KIV", mknullcmdparam)),
      Options.default_options, true, true, true)
    (dir, dialog.events.collect { case WriteErrorEvent(t) => t; case ReadConfirmEvent(t, _) => t })
  }

  private def text(s: String): Path => Unit = p => Files.write(p, s.getBytes("UTF-8"))

  /* The JDK compiler reads the class and its answer becomes the Java model (a class with the field and
     both methods); the translation into the unit's theorems then says that it is not part of this build. */
  @Test def javaClassIsReadIntoTheJavaModel(): Unit = {
    val (dir, shown) = loadInUnit("javafiles" -> text("java options: -g\njava file: Counter = specs/counter/Counter.java\n"),
                                  "Counter.java" -> text(counter))
    assertTrue(shown.mkString("\n"), shown.exists(_.contains("java2kiv.jculist2kiv is not part of this build")))
    val entry = kiv.parser.scalaparser.parse("java file: Counter = " + dir.resolve("specs/counter/Counter.java") + "\n", List())
    val tds = javacmd.javac_load(entry.asInstanceOf[List[kiv.parser.Prejavafile]], List("-g")).head.prejavafiletypedecls.head._2
    tds match {
      case List(Jclassdeclaration(List(Jpublic), Jclasstype(Jname(List(Jidentifier("Counter", _, _)))), Nil, Nil, body, _)) =>
        assertEquals(List("n"), body.collect { case f: Jfielddeclaration => f.jfd_name })
        assertEquals(List("inc", "isZero"), body.collect { case m: Jmethoddeclaration => m.jmd_name })
      case _ => fail(tds.toString)
    }
  }

  /* The metamodel file is read; a file the reader cannot take is reported and nothing is added. */
  @Test def ecoreMetamodelIsRead(): Unit = {
    kiv.util.globaloptions.set_kiv_projects_directory(Paths.get("examples/projects").toAbsolutePath.toString)
    val mm = Epackage(1, "shop", Nil, List(Eclassid(2, "Item", false, Nil, Nil, Nil)))
    val (dir, _) = loadInUnit("shop.ecore.ppl" -> (p => kiv.fileio.file.save_obj(mm, p.toString)),
                              "qvt.utf8" -> text("QVT metamodel: shop = specs/counter/shop.ecore.ppl\n"))
    val (_, List(lemma)) = javacmd.load_qvtfiles_til_ok(dir.resolve("specs/counter/qvt.utf8").toString, Nil, kiv.kivstate.Systeminfo.default_sysinfo)
    assertEquals(mm, lemma.lemmagoal.goalmetamodel)
    val (_, shown) = loadInUnit("shop.ecore.ppl" -> text("<ecore:EPackage name=\"shop\"/>"),
                                "qvt.utf8" -> text("QVT metamodel: shop = specs/counter/shop.ecore.ppl\n"))
    assertTrue(shown.mkString("\n"), shown.exists(_.contains("I can't load the QVT files")))
  }
}
