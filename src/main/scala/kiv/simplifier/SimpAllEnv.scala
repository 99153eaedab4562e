package kiv.simplifier

import kiv.printer.prettyprint.lformat
import kiv.expr.{Expr, exprfuns}
import kiv.proof.Fmainfo
import kiv.util.primitive.{make_list, smapcar}

case class SimpAllEnv(var todo_strseq : Structseq,
                      var todo_antinfos : List[Fmainfo],
                      var todo_sucinfos : List[Fmainfo],
                      var done_strseq : Structseq,
                      var done_antinfos: List[Fmainfo],
                      var done_sucinfos : List[Fmainfo],
                      indhypp : Boolean,
                      level : Int,
                      var usedenv : SimpUsedEnv) {

  /**
   * Runs the whole simplification and keeps only the resulting sequent or Closed, dropping the
   * Fmainfo lists.
   */
  def simplify_all_fmas_rec() : Okstructseq = simplify_all_fmas()._1

  def add_newstrseq(new_strseq : Structseq, fmainfo : Fmainfo){
    // One copy of the given fmainfo is made per new dl, so the info lists stay aligned with the dl
    // lists; for example, two new antdls give List(fmainfo, fmainfo).
    val new_antinfos = make_list(new_strseq.antdls.length, fmainfo)
    val new_sucinfos = make_list(new_strseq.sucdls.length, fmainfo)
    val againp = (!new_strseq.anteqs.isEmpty || !new_strseq.antpreds.isEmpty ||
      !new_strseq.suceqs.isEmpty || !new_strseq.sucpreds.isEmpty)
    if (againp){
      todo_strseq = todo_strseq.apprevapp_strseq(done_strseq, new_strseq)
      if (indhypp) todo_strseq.antdls = todo_strseq.antdls.init
      todo_antinfos = todo_antinfos ::: done_antinfos.reverse ::: new_antinfos
      todo_sucinfos = todo_sucinfos ::: done_sucinfos.reverse ::: new_sucinfos
      done_strseq = Structseq(Nil, Nil, Nil, if (indhypp) List(done_strseq.antdls.last) else Nil, Nil, Nil, Nil, Nil)
      done_antinfos = Nil
      done_sucinfos = Nil
    }
    else{
      todo_strseq = Structseq(todo_strseq.anteqs,
        todo_strseq.antpreds,
        todo_strseq.antothers ::: new_strseq.antothers,
        todo_strseq.antdls ::: new_strseq.antdls,
        todo_strseq.suceqs,
        todo_strseq.sucpreds,
        todo_strseq.sucothers ::: new_strseq.sucothers,
        todo_strseq.sucdls ::: new_strseq.sucdls)
      todo_antinfos = todo_antinfos ::: new_antinfos
      todo_sucinfos = todo_sucinfos ::: new_sucinfos
    }
  }

  /**
   * A fresh expression environment is built for each formula from the current side formulas. antp
   * tells it whether the formula is in the antecedent, and the shared usedenv gathers results
   * across calls.
   */
  def new_expenv (sidefmas : Structseq, antp : Boolean) : SimpExpEnv = new SimpExpEnv(sidefmas, antp, true, true, true, level, usedenv)

  def get_sidefmas : Structseq = todo_strseq.append_strseq(done_strseq) //append done_strseq last

  def simplify_all_fmas () : (Okstructseq, (List[Fmainfo], List[Fmainfo]))= {
    if (indhypp){
      //indhyp is always the last fma in the last datastructure

      val save_simpp = usedenv.simplified
      // The flag is cleared so that afterwards it shows whether the hypothesis itself changed; the
      // saved value is ORed back in at the end.
      usedenv.simplified = false
      val ih = todo_strseq.antdls.last
      todo_strseq.antdls = todo_strseq.antdls.init
      val ihs = ih.split_conjunction
      val simpihs = smapcar (((one_ih : Expr) =>
        if (one_ih.app && one_ih.fct.xovp) {
          val phi1 = get_sidefmas.simplify_expr0_toplevel(one_ih,Nil)
          if (phi1 == null) one_ih
          else {usedenv.simplified_success; phi1}
        } else one_ih), ihs)
      done_strseq.antdls = List(if (usedenv.simplified) exprfuns.mkrawconjunction(simpihs) else ih)
      usedenv.simplified = (save_simpp || usedenv.simplified)
    }
    // simplifies the remaining todo formulas one at a time until none is left or the sequent is closed
    def simplify_todo () : (Okstructseq, (List[Fmainfo], List[Fmainfo])) = {
      if (globalsimpopts.simp_debug) println(lformat("SCALARewriting [level ~A]~%[todo] ~A~%[done] ~A~%~%", level,
          todo_strseq.zpp, done_strseq.zpp))
      // Priority order is ant eqs, suc eqs, ant preds and suc preds, then, at level 1 only, ant
      // others, suc others, antdls and sucdls. Each branch handles one formula and recurses, so
      // every call starts again from the highest non-empty list.
      if (todo_strseq.anteqs.isEmpty){
        if (todo_strseq.suceqs.isEmpty){
          if (todo_strseq.antpreds.isEmpty){
            if (todo_strseq.sucpreds.isEmpty){
              if (level == 1){
                if (todo_strseq.antothers.isEmpty){
                  if (todo_strseq.sucothers.isEmpty){
                    if (todo_strseq.antdls.isEmpty){
                      if (todo_strseq.sucdls.isEmpty){
                        (done_strseq, (done_antinfos, done_sucinfos))
                      }
                      else{
                        val phi = todo_strseq.dpop_sucdl
                        // An empty info list is only reported here; the head call on the next line
                        // then throws.
                        if (todo_sucinfos.isEmpty) System.err.println("Empty sucfmainfos??")
                        val fmainfo = todo_sucinfos.head; todo_sucinfos = todo_sucinfos.tail
                        val sidefmas = get_sidefmas
                        // simplify_expr0_toplevel returns null when the formula is unchanged; in
                        // that case the formula and its info move to done.
                        val phi1 = new_expenv(sidefmas,false).simplify_expr0_toplevel(phi, Nil)
                        phi1 match{
                          case null => {done_strseq.dpush_sucdl(phi); done_sucinfos ::= fmainfo;simplify_todo()}
                          case _ => {
                            // The simplified formula is split into a structured sequent from the
                            // succedent side, using the free variables of the side formulas. The
                            // dl branches pass true as the last argument, and every other branch
                            // passes false.
                            val new_strseq = usedenv.simplify_predlogic(Nil, List(phi1), sidefmas.freevars_strseq ,true)
                            if (globalsimpopts.simp_debug) println(lformat("SCALA:simplify-all-fmas: case suc-dls: simplified ~A to ~A~%", phi, phi1))
                            usedenv.setSimplified
                            new_strseq match{
                              // A closed sequent ends the whole run at once, with empty info
                              // lists.
                              case Closed => (new_strseq, (Nil,Nil))
                              case (new_strseq : Structseq) => {
                                // The dls produced here inherit the info of the formula they came
                                // from.
                                add_newstrseq(new_strseq, fmainfo)
                                simplify_todo()
                              }
                            }
                          }
                        }
                      }
                    }
                    else{
                      val phi = todo_strseq.dpop_antdl
                      if (todo_antinfos.isEmpty) System.err.println("Empty antfmainfos??")
                      val fmainfo = todo_antinfos.head; todo_antinfos = todo_antinfos.tail
                      val sidefmas = get_sidefmas
                      // This mirrors the sucdl branch for the antecedent: antp is true, and the
                      // result is passed as the antecedent list of simplify_predlogic.
                      val phi1 = new_expenv(sidefmas, true).simplify_expr0_toplevel(phi, Nil)
                      phi1 match{
                        case null => {done_strseq.dpush_antdl(phi); done_antinfos ::= fmainfo; simplify_todo()}
                        case _ => {
                          val new_strseq = usedenv.simplify_predlogic(List(phi1), Nil, sidefmas.freevars_strseq, true)
                          if (globalsimpopts.simp_debug) println(lformat("SCALA:simplify-all-fmas: case ant-dls: simplified ~A to ~A~%", phi, phi1))
                          usedenv.setSimplified
                          new_strseq match{
                            case Closed => (new_strseq, (Nil,Nil))
                            case (new_strseq : Structseq) => {
                              add_newstrseq(new_strseq, fmainfo)
                              simplify_todo()
                            }
                          }
                        }
                      }
                    }
                  }
                  else {
                    val phi = todo_strseq.dpop_sucother
                    val sidefmas = get_sidefmas
                    val phi1 = new_expenv(sidefmas,false).simplify_expr0_toplevel(phi, Nil)
                    phi1 match{
                      case null => {done_strseq.dpush_sucother(phi); simplify_todo()}
                      case _ => {
                        val new_strseq = usedenv.simplify_predlogic(Nil, List(phi1), sidefmas.freevars_strseq, false)
                        if (globalsimpopts.simp_debug) println(lformat("SCALA:simplify-all-fmas: case suc-others: simplified ~A to ~A~%", phi, phi1))
                        usedenv.setSimplified
                        new_strseq match{
                          case Closed => (new_strseq, (Nil,Nil))
                          case (new_strseq : Structseq) => {
                            // Others have no info of their own, so any dls they produce get the
                            // default Fmainfo.
                            add_newstrseq(new_strseq, Fmainfo.default_fmainfo)
                            simplify_todo()
                          }
                        }
                      }
                    }
                  }
                }
                else {
                  val phi = todo_strseq.dpop_antother
                  val sidefmas = get_sidefmas
                  val phi1 = new_expenv(sidefmas,true).simplify_expr0_toplevel(phi, Nil)
                  phi1 match{
                    case null => {done_strseq.dpush_antother(phi); simplify_todo()}
                    case _ => {
                      val new_strseq = usedenv.simplify_predlogic(List(phi1), Nil, sidefmas.freevars_strseq, false)
                      if (globalsimpopts.simp_debug) println(lformat("SCALA:simplify-all-fmas: case ant-others: simplified ~A to ~A~%", phi, phi1))
                      usedenv.setSimplified
                      new_strseq match{
                        case Closed => (new_strseq, (Nil,Nil))
                        case (new_strseq : Structseq) => {
                          add_newstrseq(new_strseq, Fmainfo.default_fmainfo)
                          simplify_todo()
                        }
                      }
                    }
                  }
                }
              }
              else (done_strseq, (done_antinfos, done_sucinfos))
            }
            else {
              val phi = todo_strseq.dpop_sucpred
              val sidefmas = get_sidefmas
              val phi1 = new_expenv(sidefmas,false).simplify_expr0_toplevel(phi, Nil)
              phi1 match{
                case null => {done_strseq.dpush_sucpred(phi); simplify_todo()}
                case _ => {
                  val new_strseq = usedenv.simplify_predlogic(Nil, List(phi1), sidefmas.freevars_strseq, false)
                  if (globalsimpopts.simp_debug) println(lformat("SCALA:simplify-all-fmas: case suc-preds: simplified ~A to ~A~%", phi, phi1))
                  usedenv.setSimplified
                  new_strseq match{
                    case Closed => (new_strseq, (Nil,Nil))
                    case (new_strseq : Structseq) => {
                      add_newstrseq(new_strseq, Fmainfo.default_fmainfo)
                      simplify_todo()
                    }
                  }
                }
              }
            }
          }
          else {
            val phi = todo_strseq.dpop_antpred
            val sidefmas = get_sidefmas
            val phi1 = new_expenv(sidefmas,true).simplify_expr0_toplevel(phi, Nil)
            phi1 match{
              case null => {done_strseq.dpush_antpred(phi); simplify_todo()}
              case _ => {
                val new_strseq = usedenv.simplify_predlogic(List(phi1), Nil, sidefmas.freevars_strseq, false)
                if (globalsimpopts.simp_debug) println(lformat("SCALA:simplify-all-fmas: case ant-preds: simplified ~A to ~A~%", phi, phi1))
                usedenv.setSimplified
                new_strseq match{
                  case Closed => (new_strseq, (Nil,Nil))
                  case (new_strseq : Structseq) => {
                    add_newstrseq(new_strseq, Fmainfo.default_fmainfo)
                    simplify_todo()
                  }
                }
              }
            }
          }
        }
        else {
          val phi = todo_strseq.dpop_suceq
          val sidefmas = get_sidefmas
          val phi1 = new_expenv(sidefmas,false).simplify_expr0_toplevel(phi, Nil)
          phi1 match{
            case null => {done_strseq.dpush_suceq(phi); simplify_todo()}
            case _ => {
              val new_strseq = usedenv.simplify_predlogic(Nil, List(phi1), sidefmas.freevars_strseq, false)
              if (globalsimpopts.simp_debug) println(lformat("SCALA:simplify-all-fmas: case suc-eqs: simplified ~A to ~A~%", phi, phi1))
              usedenv.setSimplified
              new_strseq match{
                case Closed => (new_strseq, (Nil,Nil))
                case (new_strseq : Structseq) => {
                  add_newstrseq(new_strseq, Fmainfo.default_fmainfo)
                  simplify_todo()
                }
              }
            }
          }
        }
      }
      else {
        // Antecedent equations come first and follow the same pattern as the other branches: pop,
        // simplify, then move to done or split.
        val phi = todo_strseq.dpop_anteq
        val sidefmas = get_sidefmas
        val phi1 = new_expenv(sidefmas,true).simplify_expr0_toplevel(phi, Nil)
        phi1 match{
          case null => {done_strseq.dpush_anteq(phi); simplify_todo()}
          case _ => {
            val new_strseq = usedenv.simplify_predlogic(List(phi1), Nil, sidefmas.freevars_strseq, false)
            if (globalsimpopts.simp_debug) println(lformat("SCALA:simplify-all-fmas: case ant-eqs: simplified ~A to ~A~%", phi, phi1))
            usedenv.setSimplified
            new_strseq match{
              case Closed => (new_strseq, (Nil,Nil))
              case (new_strseq : Structseq) => {
                add_newstrseq(new_strseq, Fmainfo.default_fmainfo)
                simplify_todo()
              }
            }
          }

        }
      }
    }
    // The hypothesis step above must run first, so that the hypothesis is already in done and
    // serves as a side formula.
    simplify_todo()
  }

}

object SimpAllEnv {

  def init_simpallenv(todo_strseq : Structseq, todo_antinfos : List[Fmainfo], todo_sucinfos : List[Fmainfo],
                      used : SimpUsedEnv, first_round : Boolean, indhypp : Boolean) : SimpAllEnv =
    // Copies are passed because the run assigns to the sequents' fields, such as antdls, and
    // pushes and pops formulas on them.
    SimpAllEnv(todo_strseq.copy(), todo_antinfos, todo_sucinfos, Structseq.empty_strseq.copy(), Nil, Nil, indhypp, 1, used)

  def rec_simpallenv(todo_strseq : Structseq, used : SimpUsedEnv) : SimpAllEnv =
    // Nested runs use level 2, so only eqs and preds are simplified, with no info lists and no
    // induction hypothesis.
    SimpAllEnv(todo_strseq.copy(), Nil, Nil, Structseq.empty_strseq.copy(), Nil, Nil, false, 2, used)

}
