package kiv.kivstate

import java.nio.file.{Files, Path, Paths}

/* A copy of the example project examples/projects/Test/partial-tests in a fresh temporary directory,
 * made the prover's current directory as StartKIV's file.cd does. */
object ExampleProject {
  val source: Path = Paths.get("examples/projects/Test/partial-tests").toAbsolutePath

  def open(): Path = {
    val dir = Files.createTempDirectory("partial-tests")
    Files.walk(source).forEach { p =>
      val q = dir.resolve(source.relativize(p).toString)
      if (Files.isDirectory(p)) Files.createDirectories(q) else Files.copy(p, q)
    }
    kiv.fileio.file.cd(dir.toString + "/")
    dir
  }

  /* The windows the core opens, answered as a user would (OK, Yes, the first choice, the instance 0); their texts are collected. */
  val shown = new java.util.concurrent.ConcurrentLinkedQueue[String]()
  lazy val answerDialogs: Unit = {
    import kiv.communication._
    val t = new Thread(() => while (true) TheEventQueue.take() match {
      case WriteErrorEvent(text) => shown.add(text); TheCommandQueue.send(ErrorOkCommand())
      case ReadConfirmEvent(text, _) => shown.add(text); TheCommandQueue.send(ConfirmYesCommand())
      case WriteDisplayEvent(title, text) => shown.add(title + "\n" + text)
      case OnechoiceEvent(names, _, _, _) => TheCommandQueue.send(OnechoiceDialogCommand(Some(((names.head, 0), "OK"))))
      case c: ChoiceDialogEvent[_] => TheCommandQueue.send(OwnchoiceDialogCommand(Some((c.validator.validate("0")._1, "OK")))) // each variable := 0
      case d: Drained => d.latch.countDown()
      case _ =>
    })
    t.setDaemon(true)
    t.start()
  }

  /* put after the events of a run: the windows before it have been answered */
  class Drained extends kiv.communication.Event {
    val latch = new java.util.concurrent.CountDownLatch(1)
    def apply(gui: kiv.communication.GUIinterface): Unit = ()
  }

  /* Runs the commands after installing both units and working on nat-add. */
  def workOnNatAdd(coms: (String, kiv.command.Commandparams)*): Devinfo = {
    answerDialogs
    def unit(n: String) = kiv.command.Unitnamecmdparam(kiv.project.Specname(n))
    val res = startkiv.start_ncosi(List(("install unit", unit("nat")), ("install unit", unit("nat-add")),
      ("work on unit", unit("nat-add"))) ++ coms ++ List(("Exit KIV", kiv.command.CommandparamConstrs.mknullcmdparam)),
      Options.default_options, true, true, true)
    val drained = new Drained
    kiv.communication.TheEventQueue.offer(drained)
    drained.latch.await()
    res
  }

  /* A fresh copy (with the theorems more added to nat-add's sequents file) with both units installed (in a run of its
   * own), then nat-add worked on and its sequents file's theorems loaded, as the unit window's Load New does. */
  def natAddTheorems(more: String = ""): Devinfo = {
    val sq = open().resolve("specs/nat-add/sequents.utf8")
    Files.write(sq, new String(Files.readAllBytes(sq), "UTF-8").replace(";;; END", more + ";;; END").getBytes("UTF-8"))
    val u = kiv.command.Unitnamecmdparam(kiv.project.Specname("nat-add"))
    val d0 = startkiv.start_ncosi(List(("install unit", kiv.command.Unitnamecmdparam(kiv.project.Specname("nat"))), ("install unit", u),
      ("Exit KIV", kiv.command.CommandparamConstrs.mknullcmdparam)), Options.default_options, true, true, true)
    d0.devinput_work_on_unit_arg(u).devinput_load_new_lemmas
  }

  /* A rule applied to the current goal as the strategy window applies it. */
  def applyRule(d: Devinfo, rule: String, arg: kiv.rule.Ruleargs = kiv.rule.Emptyarg): Devinfo =
    d.devinput_apply_rule_arg(kiv.command.CommandparamConstrs.mkapplyrulecmdparam(false, rule, arg, "Interactive", kiv.rule.Notestres))

  /* natAddTheorems, zero-add begun and induction on its variable n (order <): the proof after that step, and n. */
  def zeroAddAfterInduction(): (Devinfo, kiv.expr.Xov) = {
    val d1 = natAddTheorems().devinput_begin_proof_arg(kiv.command.Beginproofcmdparam("zero-add", false, false, false))
    val n = d1.devinfoseq.suc.fmalist1.head.free.head
    val lt = kiv.parser.scalaparser.parse("n < n").asInstanceOf[kiv.expr.Expr].fct
    (applyRule(d1, "induction", kiv.rule.Indhyparg(kiv.rule.Standardinductiontype, kiv.signature.globalsig.bool_true,
      kiv.signature.globalsig.bool_false, n, kiv.instantiation.Substlist(Nil, Nil), lt)), n)
  }
}
