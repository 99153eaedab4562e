package kiv.simplifier

import kiv.basic.{Stoperror, Typeerror, Usererror}
import kiv.expr.{Expr, FormulaPattern, formulafct}
import kiv.kivstate.Options
import kiv.util.FutureQueue
import kiv.printer.prettyprint._
import kiv.proof.Fmainfo
import kiv.proof.Tree
import kiv.proof.Goalinfo
import kiv.proof.{Maingoaltype, Sidegoaltype}
import kiv.util.basicfuns._
import kiv.util.primitive._

case class SimpAllEnvParallel(todo_strseq: Structseq,
                            todo_antinfos : List[Fmainfo], todo_sucinfos: List[Fmainfo],
                            done_strseq: Structseq,
                            done_antinfos : List[Fmainfo], done_sucinfos: List[Fmainfo],
                            indhypp: Boolean, level: Int,
                            usedenv: SimpUsedEnv,
                            futureQueue : FutureQueue[SimplificationResult] = FutureQueue[SimplificationResult](globalsimpopts.QueueSize)
                            ) {
  def get_sidefmas: Structseq = todo_strseq.append_strseq(done_strseq)

  def print() {
    println("SimpAllEnvNewCancellable(")
    println("  Todo(")
    if(todo_strseq.anteqs.nonEmpty)
      println("    AntEq  : " + todo_strseq.anteqs.mkString(", "))
    if(todo_strseq.suceqs.nonEmpty)
      println("    SucEq  : " + todo_strseq.suceqs.mkString(", "))
    if(todo_strseq.antpreds.nonEmpty)
      println("    AntPred: " + todo_strseq.antpreds.mkString(", "))
    if(todo_strseq.sucpreds.nonEmpty)
      println("    SucPred  : " + todo_strseq.sucpreds.mkString(", "))
    println("  )")

    println("  Done(")
    if(done_strseq.anteqs.nonEmpty)
      println("    AntEq  : " + done_strseq.anteqs.mkString(", "))
    if(done_strseq.suceqs.nonEmpty)
      println("    SucEq  : " + done_strseq.suceqs.mkString(", "))
    if(done_strseq.antpreds.nonEmpty)
      println("    AntPred: " + done_strseq.antpreds.mkString(", "))
    if(done_strseq.sucpreds.nonEmpty)
      println("    SucPred  : " + done_strseq.sucpreds.mkString(", "))
    println("  )")
    println(")")
  }

  /**
   * The pop methods return the formula, its Fmainfo and the shortened state. Non-dl categories
   * carry no per-formula info and use the default.
   */
  def poptodoAnteq = {
    val (phi, new_todostrseq) = todo_strseq.pop_anteq()
    (phi, Fmainfo.default_fmainfo, copy(todo_strseq = new_todostrseq))
  }

  def poptodoSuceq = {
    val (phi, new_todostrseq) = todo_strseq.pop_suceq()
    (phi, Fmainfo.default_fmainfo, copy(todo_strseq = new_todostrseq))}

  def poptodoAntpred = {
    val (phi, new_todostrseq) = todo_strseq.pop_antpred()
    (phi, Fmainfo.default_fmainfo, copy(todo_strseq = new_todostrseq))}

  def poptodoSucpred = {
    val (phi, new_todostrseq) = todo_strseq.pop_sucpred()
    (phi, Fmainfo.default_fmainfo, copy(todo_strseq = new_todostrseq))}

  def poptodoAntother = {
    val (phi, new_todostrseq) = todo_strseq.pop_antother()
    (phi, Fmainfo.default_fmainfo, copy(todo_strseq = new_todostrseq))}

  def poptodoSucother = {
    val (phi, new_todostrseq) = todo_strseq.pop_sucother()
    (phi, Fmainfo.default_fmainfo, copy(todo_strseq = new_todostrseq))}

  /**
   * dl formulas take their info from the head of the matching info list, so that list must be
   * exactly as long as antdls, in the same order.
   */
  def poptodoAntdl = {
    val (phi, new_todostrseq) = todo_strseq.pop_antdl()
    (phi, todo_antinfos.head, copy(todo_strseq = new_todostrseq, todo_antinfos = todo_antinfos.tail))}

  def poptodoSucdl = {
    val (phi, new_todostrseq) = todo_strseq.pop_sucdl()
    (phi, todo_sucinfos.head, copy(todo_strseq = new_todostrseq, todo_sucinfos = todo_sucinfos.tail))}

  def pushdoneAnteq(phi: Expr, todoInfo: Fmainfo) =
    copy(done_strseq = done_strseq.push_anteq(phi))
  def pushdoneSuceq(phi: Expr, todoInfo: Fmainfo) =
    copy(done_strseq = done_strseq.push_suceq(phi))
  def pushdoneAntpred(phi: Expr, todoInfo: Fmainfo) =
    copy(done_strseq = done_strseq.push_antpred(phi))
  def pushdoneSucpred(phi: Expr, todoInfo: Fmainfo) =
    copy(done_strseq = done_strseq.push_sucpred(phi))
  def pushdoneAntother(phi: Expr, todoInfo: Fmainfo) =
    copy(done_strseq = done_strseq.push_antother(phi))
  def pushdoneSucother(phi: Expr, todoInfo: Fmainfo) =
    copy(done_strseq = done_strseq.push_sucother(phi))
  def pushdoneAntdl(phi: Expr, todoInfo: Fmainfo) =
    copy(done_strseq = done_strseq.push_antdl(phi) , done_antinfos = todoInfo :: done_antinfos)
  def pushdoneSucdl(phi: Expr, todoInfo: Fmainfo) =
    copy(done_strseq = done_strseq.push_sucdl(phi) , done_sucinfos = todoInfo :: done_sucinfos)

  def new_expenv(sidefmas: Structseq, antp: Boolean, idq : Option[(Long, FutureQueue[SimplificationResult])]) =
    new SimpExpEnv(sidefmas, antp, true, true, true, level, usedenv)

  /**
   * Returns the simplified sequent, or Closed, together with the info lists of the remaining
   * antecedent and succedent dl formulas. Only level 1 uses futures.
   */
  def simplify_all_fmas: (Okstructseq, (List[Fmainfo], List[Fmainfo])) = {
    if(level != 1)
      return simplifyAllFmasSequential
    var currentState = this
    //handle induction hypothesis
    if (indhypp) {
      // The induction hypothesis is handled first and separately. The shared simplified flag is
      // cleared so that afterwards it shows whether any conjunct of the hypothesis itself changed.
      val save_simpp = usedenv.simplified; usedenv.simplified=false
      val ih = todo_strseq.antdls.last
      val newtodo_strseq = currentState.todo_strseq.setAntdls(currentState.todo_strseq.antdls.init)
      currentState = currentState.copy(todo_strseq =  newtodo_strseq)
      val ihs = ih.split_conjunction
      // Only conjuncts that are applications of an xov function are simplified. For example, with
      // conjuncts a and b where only b qualifies, a passes through as is and b is replaced if
      // simplification returns non-null.
      val simpihs = smapcar((one_ih : Expr) =>
        if(one_ih.app && one_ih.fct.xovp){
          val phi1 = new_expenv(currentState.get_sidefmas, true, None).simplify_expr0_toplevel(one_ih, Nil)
          if(phi1 == null){
           one_ih
          }else{
            usedenv.simplified_success(None)
            phi1
          }
        }
        else
          one_ih,
        ihs)
      // The hypothesis goes into done, either rebuilt from the simplified conjuncts or unchanged,
      // so it stays available as a side formula but is not popped again.
      val newdone_strseq = currentState.done_strseq.setAntdls(
        List (if (currentState.usedenv.simplified) formulafct.mkrawconjunction(simpihs) else ih))
      currentState = currentState.copy(done_strseq =  newdone_strseq)
      // Restores the caller's flag, OR-ed with whatever the hypothesis step set.
      currentState.usedenv.simplified = save_simpp || usedenv.simplified
    }

    // Kept so that every exit of the loop writes the final used environment back into the object
    // the caller passed in.
    val original_usedEnv = currentState.usedenv
    // currentState is the last accepted result; lastState is where createFutures stopped
    // enqueueing, so topping up continues from there.
    def loop(currentState: SimpAllEnvParallel, lastState : SimpAllEnvParallel) : (Okstructseq, (List[Fmainfo], List[Fmainfo])) = {
      if(globalsimpopts.simp_debug){
        println(lformat("PARRewriting [level ~A,~A]~%[todo] ~A~%[done] ~A~%~%",
          currentState.level, currentState.usedenv.first_round,
          currentState.todo_strseq.zpp, currentState.done_strseq.zpp))
      }
      //no more futures: the current state is the result
      if(futureQueue.isEmpty){
        if(currentState != lastState){
          System.err.println("currentState is not lastState")
        }
        original_usedEnv.writeback(currentState.usedenv, original_usedEnv.simplified)
        (currentState.done_strseq, (currentState.done_antinfos, currentState.done_sucinfos))
      }else{
        // Futures are consumed strictly in enqueue order, which matches the order in which
        // simplifyNextFma would visit the formulas sequentially.
        val (id, future) = futureQueue.head
        if(future.isCancelled){
          System.err.println("Found cancelled future " + id)
          throw new Typeerror(List("Found cancelled future " + id))
        }
        val simpResult = future.waitforresult
        // The head is removed only after its result is available.
        futureQueue.deq
        simpResult match {
          // The whole sequent is finished or closed, so every pending future is discarded.
          case SuccessfulFinishedSimplification(res, usedenv) => {
            if(globalsimpopts.cancelFutures)
              futureQueue.cancelAll
            else
              futureQueue.clear
            original_usedEnv.writeback(usedenv, original_usedEnv.simplified)
            res
          }
          // The formula changed. Later futures were built on the old formula, so they are dropped,
          // and a fresh batch is built from the new state with the simplified flag cleared.
          case SuccessfulUnfinishedSimplification(nextState) => {
            if(globalsimpopts.cancelFutures)
              futureQueue.cancelAll
            else
              futureQueue.clear
            original_usedEnv.writeback(nextState.usedenv, original_usedEnv.simplified)
            val newUsedEnv = nextState.usedenv.copy(simplified = false)
            val newCurrent = nextState.copy(usedenv = newUsedEnv)
            loop(newCurrent, newCurrent.createFutures)
          }
          // Failure leaves the sequent as the future assumed (the formula pushed unchanged to
          // done), so currentState stays and more work is enqueued after lastState.
          case UnsuccessfulSimplification(nextState) => loop(currentState, lastState.createFutures)
        }
      }
    }
    loop(currentState, currentState.createFutures)
  }

  /**
   * Sequential entry that discards the info lists and keeps only the sequent.
   */
  def simplify_all_fmas_rec: Okstructseq = simplifyAllFmasSequential._1

  /**
   * Runs one step at a time with no future id, so simplifyExpr never tries to cancel anything, and
   * recurses until a finished result appears.
   */
  def simplifyAllFmasSequential: (Okstructseq, (List[Fmainfo], List[Fmainfo])) = {
    val simpRes = simplifyNextFma(None)
    simpRes match {
      case SuccessfulFinishedSimplification(res, _) => res
      case SuccessfulUnfinishedSimplification(nextState) => nextState.simplifyAllFmasSequential
      case UnsuccessfulSimplification(nextState) => nextState.simplifyAllFmasSequential
    }
  }

    // Fills the queue with one future per upcoming formula. When the queue has room, at least one
    // future is enqueued, and the returned state is where the next top-up must start.
    def createFutures: SimpAllEnvParallel = {
      //Queue is full: no further work can be started now
      if(futureQueue.isFull)
        return this

      //Create a future for the next formula in the queue
      val stateCopy = copy(usedenv = usedenv.copy(simplified = false))
      futureQueue.enqwork(stateCopy.simplifyNextFma)

      //Skip the formula just enqueued and continue with the remaining ones
      val nextState = skiptoNext
      if (nextState.isEmpty)
        this
      else
        nextState.get.createFutures
    }

    // The id identifies this call's future in the queue; None means a sequential run.
    def simplifyNextFma(id: Option[Long]) : SimplificationResult = {
      // Lets cancelled or interrupted futures stop before doing any work.
      if (Thread.interrupted)
        throw Stoperror
      val todostrseq = todo_strseq
      // Fixed order: antecedent equations, succedent equations, antecedent predicates, succedent
      // predicates, then (level 1 only) others and dl formulas. skiptoNext must keep the same
      // order and the same level cut-off.
      if (!todostrseq.anteqs.isEmpty) {
        val (phi, todoInfo, newSimpEnv) = poptodoAnteq
        newSimpEnv.simplifyExpr(id, phi, todoInfo, "eq", true, false, (s,e,f) => s.pushdoneAnteq(e,f))
      }
      else if (!todostrseq.suceqs.isEmpty){
        val (phi, todoInfo, newSimpEnv) = poptodoSuceq
        newSimpEnv.simplifyExpr(id, phi, Fmainfo.default_fmainfo, "eq", false, false, (s,e,f) => s.pushdoneSuceq(e,f))
      } else if (!todostrseq.antpreds.isEmpty){
        val (phi, todoInfo, newSimpEnv) = poptodoAntpred
        newSimpEnv.simplifyExpr(id, phi, todoInfo, "pred", true, false, (s,e,f) => s.pushdoneAntpred(e,f))
      } else if (!todostrseq.sucpreds.isEmpty){
        val (phi, todoInfo, newSimpEnv) = poptodoSucpred
        newSimpEnv.simplifyExpr(id, phi, todoInfo, "pred", false, false, (s,e,f) => s.pushdoneSucpred(e,f))
      } else if (level != 1) {
        SuccessfulFinishedSimplification((done_strseq, (done_antinfos, done_sucinfos)), usedenv)
      } else if (!todostrseq.antothers.isEmpty){
        val (phi, todoInfo, newSimpEnv) = poptodoAntother
        newSimpEnv.simplifyExpr(id, phi, todoInfo, "other", true, false, (s,e,f) => s.pushdoneAntother(e,f))
      } else if (!todostrseq.sucothers.isEmpty){
        val (phi, todoInfo, newSimpEnv) = poptodoSucother
        newSimpEnv.simplifyExpr(id, phi, todoInfo, "other", false, false, (s,e,f) => s.pushdoneSucother(e,f))
      } else if (!todostrseq.antdls.isEmpty){
        val (phi, todoInfo, newSimpEnv) = poptodoAntdl
        // The last two flags (antecedent side, dl formula) are passed on to simplifyPredicateLogic
        // as antp and dlp.
        newSimpEnv.simplifyExpr(id, phi, todoInfo, "dl", true, true, (s,e,f) => s.pushdoneAntdl(e,f))
      }else if (!todostrseq.sucdls.isEmpty){
        val (phi, todoInfo, newSimpEnv) = poptodoSucdl
        newSimpEnv.simplifyExpr(id, phi, todoInfo, "dl", false, true, (s,e,f) => s.pushdoneSucdl(e,f))
      }else
        SuccessfulFinishedSimplification((done_strseq, (done_antinfos, done_sucinfos)), usedenv)
    }

   // Called on the state after the pop, so get_sidefmas excludes phi itself. pushdoneFunc files
   // phi back under its own category when it cannot be simplified.
   private def simplifyExpr(id: Option[Long], phi: Expr, todoInfo: Fmainfo, typ : String, antp : Boolean, dlp: Boolean,
                    pushdoneFunc: (SimpAllEnvParallel, Expr, Fmainfo) => SimpAllEnvParallel): SimplificationResult ={
     val sidefmas = get_sidefmas
     val idq = if(id.isEmpty) None else Some(id.get, futureQueue)
     val simpExpEnv = new_expenv(sidefmas, antp, idq)
     val phi1 = simpExpEnv.simplify_expr0_toplevel(phi, Nil)
     if (phi1 == null && globalsimpopts.simp_debug)
       println(lformat("SCALA:simplify-all-fmas-par: case ~A-~A: could not simplify ~A~%",
         if(antp) "ant" else "suc", typ, phi))

     // simplify_expr0_toplevel signals failure by returning null.
     if(phi1 == null)
       //the formula could not be simplified, so just try with the next one
       UnsuccessfulSimplification(pushdoneFunc(this, phi, todoInfo))
     else {
       //the formula was simplified: cancel the later futures and continue with the simplified result
       if(globalsimpopts.cancelFutures && idq != None)
         // Futures enqueued after this one assumed phi stays unchanged, so their results no longer
         // fit the new sequent.
         futureQueue.cancelFuturesBeyond(idq.get._1)

       simplifyPredicateLogic(phi, typ, antp, dlp, sidefmas, phi1, todoInfo)
     }
   }

  def skiptoNext: Option[SimpAllEnvParallel] ={
    val todostrseq = todo_strseq
    if(!todostrseq.anteqs.isEmpty){
      val (phi, new_todostrseq) = todostrseq.pop_anteq()
      Some(copy(todo_strseq = new_todostrseq, done_strseq = done_strseq.push_anteq(phi)))
    }else if (!todostrseq.suceqs.isEmpty){
      val (phi, new_todostrseq) = todostrseq.pop_suceq()
      Some(copy(todo_strseq = new_todostrseq, done_strseq = done_strseq.push_suceq(phi)))
    } else if (!todostrseq.antpreds.isEmpty){
      val (phi, new_todostrseq) = todostrseq.pop_antpred()
      Some(copy(todo_strseq = new_todostrseq, done_strseq = done_strseq.push_antpred(phi)))
    } else if (!todostrseq.sucpreds.isEmpty){
      val (phi, new_todostrseq) = todostrseq.pop_sucpred()
      Some(copy(todo_strseq = new_todostrseq, done_strseq = done_strseq.push_sucpred(phi)))
    } else if (level != 1) {
      None
    } else if (!todostrseq.antothers.isEmpty){
      val (phi, new_todostrseq) = todostrseq.pop_antother()
      Some(copy(todo_strseq = new_todostrseq, done_strseq = done_strseq.push_antother(phi)))
    } else if (!todostrseq.sucothers.isEmpty){
      val (phi, new_todostrseq) = todostrseq.pop_sucother()
      Some(copy(todo_strseq = new_todostrseq, done_strseq = done_strseq.push_sucother(phi)))
    } else if (!todostrseq.antdls.isEmpty){
      val (phi, new_todostrseq) = todostrseq.pop_antdl()
      val fmainfo = todo_antinfos.head
      Some(copy(todo_strseq = new_todostrseq,
        todo_antinfos = todo_antinfos.tail,
        done_strseq = done_strseq.push_antdl(phi),
        done_antinfos = fmainfo :: done_antinfos))
    }else if (!todostrseq.sucdls.isEmpty){
      val (phi, new_todostrseq) = todostrseq.pop_sucdl()
      val fmainfo = todo_sucinfos.head
      Some(copy(todo_strseq = new_todostrseq,
        todo_sucinfos = todo_sucinfos.tail,
        done_strseq = done_strseq.push_sucdl(phi),
        done_sucinfos = fmainfo :: done_sucinfos))
    }else
      None
  }

  def simplifyPredicateLogic(phi: Expr, typ: String, antp: Boolean, dlp: Boolean,  sidefmas: Structseq,
                             phi1 : Expr, todoInfo: Fmainfo): SimplificationResult = {
    val fmaList = if(antp) (List(phi1), Nil) else (Nil, List(phi1))
    val new_strseq = usedenv.simplify_predlogic(fmaList._1, fmaList._2, sidefmas.freevars_strseq, dlp)
    if (globalsimpopts.simp_debug)
      println(lformat("SCALA:simplify-all-fmas-par: case ~A-~A: simplified ~A to ~A~%",
        if(antp) "ant" else "suc", typ, phi, phi1))

    //next formula was simplified so reset usedenv.simplified
    usedenv.setSimplified(None)
    new_strseq match {
      // A closed sequent ends the whole run; no dl info lists remain.
      case Closed => SuccessfulFinishedSimplification((new_strseq, (Nil, Nil)), usedenv)
      case new_strseq : Structseq =>
        SuccessfulUnfinishedSimplification(add_newstrseq_nonDest(new_strseq, todoInfo))
    }
  }

  /**
   * Adds the formulas produced from one simplified formula. Every new dl formula inherits that
   * formula's Fmainfo; for example, two new antecedent dl formulas give new_antinfos containing
   * that info twice.
   */
  def add_newstrseq_nonDest(new_strseq: Structseq, fmainfo: Fmainfo) : SimpAllEnvParallel = {
    val new_antinfos = make_list(new_strseq.antdls.length, fmainfo)
    val new_sucinfos = make_list(new_strseq.sucdls.length, fmainfo)
    val againp = !new_strseq.anteqs.isEmpty || !new_strseq.antpreds.isEmpty || !new_strseq.suceqs.isEmpty ||
      !new_strseq.sucpreds.isEmpty
    if (againp)
      // done infos are reversed back into sequent order before being appended. done is emptied,
      // except that with indhypp its last antecedent dl formula (the hypothesis) is kept there.
      copy(
        todo_strseq = todo_strseq.apprevapp_strseq(done_strseq, new_strseq, indhypp),
        todo_antinfos =  todo_antinfos ::: done_antinfos.reverse ::: new_antinfos ,
        todo_sucinfos =  todo_sucinfos ::: done_sucinfos.reverse ::: new_sucinfos ,
        done_strseq = new Structseq(Nil, Nil, Nil, (if (indhypp) List(done_strseq.antdls.last) else Nil), Nil, Nil, Nil, Nil),
        done_antinfos = Nil, done_sucinfos = Nil)
    else
      copy(
        todo_strseq=Structseq(antothers = todo_strseq.antothers ::: new_strseq.antothers,
                              antdls = todo_strseq.antdls ::: new_strseq.antdls,
                              sucothers = todo_strseq.sucothers ::: new_strseq.sucothers,
                              sucdls = todo_strseq.sucdls ::: new_strseq.sucdls,
                              anteqs=todo_strseq.anteqs, suceqs=todo_strseq.suceqs,
                              antpreds=todo_strseq.antpreds, sucpreds=todo_strseq.sucpreds),
        todo_antinfos = todo_antinfos ::: new_antinfos,
        todo_sucinfos = todo_sucinfos ::: new_sucinfos)
  }

}

object SimpAllEnvParallel{

  /**
   * Self-type mixin for proof sequents: it converts them into structured sequents and simplifies a
   * whole goal.
   */
  trait SimpAllEnvParallelSeq {
    this: kiv.proof.Seq =>
    def seqtostructseq : Okstructseq =
      SimpUsedEnv.empty_simpusedenv(Nil, true, Selvarterm(Nil, Nil)).seqtostructseq(this)

    /**
     * Rewrite and forward functions are installed before simplifying. A Usererror or a None result
     * becomes fail; any other failure of simplify_seq is reported through print_error_anyfail.
     */
    def simplify_seq_ext(goalinfo: Goalinfo, simpstuff: Datasimpstuff, forwardinfo: Forwardsimpinfo, options: Options)
    : (Boolean, Okstructseq, List[Csimprule], Goalinfo, List[Expr],
      List[Expr]) =
    {
      val simpusedenv = SimpUsedEnv.empty_simpusedenv(forwardinfo.alreadyforwardedfmas, true, simpstuff.selvt)
      val hosimplistlist = simpstuff.dsimplist
      hosimplistlist.maybe_install_rewrite_functions
      forwardinfo.theforwardrules.maybe_install_forward_functions
      val res =
        try {orl(simplify_seq(simpusedenv, goalinfo),
          {print_error_anyfail(lformat("Unexpected failure in simplify-seq with ~A", this))})}
        catch {case _:Usererror => fail}
      if (res.isDefined)
        res.get
      else
        fail
    }

    /**
     * Splits the sequent according to the goal type, simplifies it, and recomputes the goal's
     * formula counts and infos from the result.
     */
    def simplify_seq(simpusedenv: SimpUsedEnv, goalinfo: Goalinfo)
    : Option[(Boolean, Okstructseq, List[Csimprule], Goalinfo, List[Expr], List[Expr])] = {
      val goaltype = goalinfo.goaltype
      val antmainfmano = goalinfo.antmainfmano
      val maingoaltypep = goaltype == Maingoaltype
      val antfmas = this.ant
      val sucfmas = this.suc
      val ind_hypp = ! goalinfo.indhypinfos.isEmpty
      // Main goal: the hypothesis sits right after the first antmainfmano antecedent formulas.
      // Side goal: it is the last antecedent formula.
      val indhyp_li = if (ind_hypp) if (maingoaltypep) List(antfmas(antmainfmano)) else List(antfmas.last) else Nil
      val free = this.free
      val res =
        if (maingoaltypep) {
          // For example, with antmainfmano 2, a hypothesis, and ant [d1, d2, ih, p, q], antdls is
          // [d1, d2, ih] and allpls is [q, p].
          val antdls = antfmas.take(antmainfmano) ::: indhyp_li
          val allpls = antfmas.drop(if (ind_hypp) antmainfmano + 1 else antmainfmano).reverse
          val antpls = allpls.filterNot(_.negp)
          // Negated predicate-logic formulas go to the succedent without their negation.
          val sucpls = allpls.filter(_.negp)
          val okpl_strseq = simpusedenv.convert_topfmalist_strseq(antpls, sucpls.map(_.fma), free)
          val res =
            okpl_strseq match {
              case Closed =>
                Some(simpusedenv.rulesprinted, Closed, (Nil, Nil),
                  simpusedenv.usedrules, simpusedenv.alreadyforwarded, simpusedenv.dropeqs)
              case (strseq:Structseq) =>
                // Main goal: every succedent formula counts as a dl formula.
                val new_strseq = strseq.setSucdls(sucfmas).setAntdls(antdls)
                simpusedenv.simplify_strseq(new_strseq, goalinfo.antfmainfos, goalinfo.sucfmainfos, ind_hypp, simpusedenv.simplified)
            }
          res
        } else {
          // Side goal: all formulas except the hypothesis are treated as predicate-logic formulas,
          // and antdls holds only the hypothesis.
          val xant: List[Expr] = if (ind_hypp) antfmas.init else antfmas
          val okxstrseq = simpusedenv.convert_topfmalist_strseq(xant.reverse, sucfmas.reverse, free)
          val res =
            okxstrseq match {
              case Closed =>
                Some(simpusedenv.rulesprinted, Closed, (Nil, Nil),
                  simpusedenv.usedrules, simpusedenv.alreadyforwarded, simpusedenv.dropeqs)
              case (strseq:Structseq) =>
                val new_strseq = strseq.setAntdls(indhyp_li)
                simpusedenv.simplify_strseq(new_strseq, Nil, Nil, ind_hypp, simpusedenv.simplified)
            }
          res
        }
      res match {
        case Some((rulesprinted, okres_strseq, (res_antinfos, res_sucinfos), res_usedrules, res_alreadyforwarded, res_dropeqs)) =>
          okres_strseq match {
            case Closed => Some(rulesprinted, okres_strseq, remove_duplicates(res_usedrules),
              goalinfo, res_alreadyforwarded, res_dropeqs)
            case (structseq:Structseq) =>
              val res_antdls = structseq.antdls
              val res_sucdls = structseq.sucdls
              // No dl formulas left turns the goal into a side goal. For a side goal with a
              // hypothesis, a single remaining antecedent dl formula (the hypothesis itself) also
              // counts as none left.
              if (!(!maingoaltypep && ind_hypp) && res_antdls.isEmpty && res_sucdls.isEmpty ||
                (!maingoaltypep && ind_hypp) && res_sucdls.isEmpty && res_antdls.length <= 1)
                Some(rulesprinted, structseq, remove_duplicates(res_usedrules),
                  goalinfo.setGoaltype(Sidegoaltype),
                  res_alreadyforwarded, res_dropeqs)
              else {
                // Built only for its length, which becomes the side formula count.
                val antplfmas =
                  remove_duplicates(structseq.anteqs) ::: remove_duplicates(structseq.suceqs).map(FormulaPattern.Neg(_)) ::: remove_duplicates(structseq.antpreds) ::: remove_duplicates(structseq.sucpreds).map(FormulaPattern.Neg(_)) ::: remove_duplicates(structseq.antothers ::: remove_duplicates(structseq.sucothers).map(FormulaPattern.Neg(_)))
                Some(rulesprinted, structseq, remove_duplicates(res_usedrules),
                  goalinfo.setSucfmainfos(res_sucinfos).setAntfmainfos(res_antinfos)
                    .setSucmainfmano(res_sucdls.length).setAntmainfmano(res_antdls.length - indhyp_li.length)
                    .setSidefmano(antplfmas.length),
                  res_alreadyforwarded, res_dropeqs)
              }
          }
        case None => None
      }
    }

  }

  /**
   * Level-1 start state with nothing done yet.
   */
  def init_simpallenv(todo_strseq: Structseq,
                 todo_antinfos : List[Fmainfo], todo_sucinfos: List[Fmainfo],
                 used: SimpUsedEnv, first_round: Boolean, indhypp: Boolean) : SimpAllEnvParallel =
    new SimpAllEnvParallel(todo_strseq,
                   todo_antinfos, todo_sucinfos,
                   Structseq.empty_strseq(),
                   Nil, Nil,
                   indhypp, 1, used)

  /**
   * Level-2 state: only equations and predicates are simplified, with no dl infos and no
   * hypothesis.
   */
  def rec_simpallenv(todo_strseq: Structseq, used: SimpUsedEnv): SimpAllEnvParallel = {
    SimpAllEnvParallel(todo_strseq,
      todo_antinfos = Nil, todo_sucinfos = Nil,
      done_strseq = Structseq.empty_strseq(),
      done_antinfos = Nil, done_sucinfos = Nil,
      indhypp = false, 2, used)
  }

  trait SimpAllEnvParallelStructseq {
    this: Structseq =>
    /**
     * Simplifies one expression with this structured sequent as side formulas, on a level-1
     * expression environment. Any result that is not an Expr becomes fail, and the tree list is
     * always empty.
     */
    def simplify_expr_ext(phi : Expr,
                      inseqs : List[Expr],
                      antep: Boolean,
                      discardp : Boolean,
                      dlprogp : Boolean,
                      simpstuff : Datasimpstuff,
                      forwardinfo : Forwardsimpinfo,
                      opts : Options)
    : (Boolean, (((Expr, List[Csimprule]), List[Expr]), List[Tree])) = {
      val simpusedenv = SimpUsedEnv.empty_simpusedenv(forwardinfo.alreadyforwardedfmas, false, simpstuff.selvt)
      val simpexpenv = new SimpExpEnv(this, antep, discardp, false, true, 1, simpusedenv)
      simpstuff.dsimplist.maybe_install_rewrite_functions
      forwardinfo.theforwardrules.maybe_install_forward_functions
      val res =
        try {orl(simpexpenv.simplify_expr0_check(phi, inseqs),
          {print_error_anyfail(lformat("Unexpected failure in simplify-expr0-check for ~A with inseqs = ~A",
            phi, inseqs))})
        }
        catch {case _:Usererror => fail}
      res match {
        case itm: Expr => (simpusedenv.rulesprinted, (((itm,
          remove_duplicates(simpusedenv.usedrules)), simpusedenv.alreadyforwarded), Nil))
        case _ => fail
      }
    }

  }
}
