/*
 * Picks an induction step for a proof goal as a heuristic. When the goal's "induction" flag is
 * set, it looks in a main goal for a procedure call whose value arguments mention the single free
 * variable of the induction hypothesis, and applies a call rule to it. Otherwise it collects less
 * predicates and size functions from the specification bases and starts standard induction on the
 * first candidate variable. Both paths end in HeuristicSwitch.heu_switch, and fail marks the
 * heuristic as not applicable.
 */
package kiv.heuristic

import kiv.expr._
import kiv.instantiation.Substlist
import kiv.kivstate.Devinfo
import kiv.lemmabase.SpeclemmabaseList.toSpeclemmabaseList
import kiv.proof._
import kiv.proofreuse.Callinfo
import kiv.rule._
import kiv.signature.globalsig
import kiv.util.basicfuns.{fail, orl}
import kiv.util.primitive.mapremove
import kiv.util.primitive.{enumerate, Map2}

object Induction {

  def get_induction_variables_pl(seq : Seq, size_fcts : List[Expr], less_preds : List[Expr]) : List[Expr] = {
    // Takes the type of each less predicate's first argument, giving the sorts for which an
    // ordering is known.
    val prdsos = less_preds.map(pr=>pr.argtypes.head)
    val fvs = seq.free
    FormulaFct.get_good_indterms(fvs, prdsos, size_fcts)
  }

  def h_induction(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Devinfo = {
    // A missing flag counts as false.
    val indp = orl(goalinfo.get_goal_heuristic_info("induction").theflag, false)

    if (indp) {
      if (goalinfo.goaltype != Maingoaltype ||
      goalinfo.antfmainfos.exists(finfo=>finfo.callinfos.exists(cinfo=>cinfo.callname.proctype.mvarparams.nonEmpty)) ||
      goalinfo.sucfmainfos.exists(finfo=>finfo.callinfos.exists(cinfo=>cinfo.callname.proctype.mvarparams.nonEmpty)))
      //only in main seqs and no mvars in calls and indhyp
        fail
    else
      {
        if (!goalinfo.indhypp) fail else
        {
          val ind_hyp = seq.get_indhyp(goalinfo)
          // there needs to be an indhyp and it must contain the induction variables in call for that goal
          val ind_vars = ind_hyp.free
          // The hypothesis must have exactly one free variable, so zero or two variables make the
          // heuristic fail.
          if(1 != ind_vars.length) fail
          else {
            val ind_var = ind_vars.head.asInstanceOf[Xov]
            // Pairs each formula with its Fmainfo by position. Succedent entries come first, so a
            // call on the right side is found before any call on the left.
            val fmas = Map2[(Int, Expr), Fmainfo, (Expr, Fmapos, List[Callinfo], Boolean)]((x, finfo) => (x._2, Fmapos(Rightloc, x._1), finfo.callinfos, finfo.dontconsider),
            enumerate(seq.suc), goalinfo.sucfmainfos) ::: Map2[(Int, Expr), Fmainfo, (Expr, Fmapos, List[Callinfo], Boolean)]((x, finfo) => (x._2, Fmapos(Leftloc, x._1), finfo.callinfos, finfo.dontconsider),
            enumerate(seq.ant), goalinfo.antfmainfos)
            // Keeps the leading call and position of each formula that passes the test below;
            // formulas that fail the test are dropped.
            val calls = mapremove((x: (Expr, Fmapos, List[Callinfo], Boolean)) =>
              if (x._1.is_call && !x._4) {
                val c = x._1.prog.leading_stm
                // A formula that already has callinfos is skipped.
                if (x._3.isEmpty && Allvars.allvars_exprlist(c.apl.avalueparamsAsExprs).contains(ind_var))
                  (c, x._2)
                  //the induction variable must appear in the proc call somewhere
                else
                  fail
              } else
                fail
            , fmas)
            if(calls.isEmpty) fail
            val (rulena, rulearg) =
              // The first call decides the side. If it is on the right, that call is used.
              if (calls.head._2.theloc.rightlocp) ("call right", Fmaposarg(calls.head._2))
              else {
                // Drops calls with no var parameters or a boolean first var parameter. If none are
                // left, the first call is used anyway.
                val calls1 = calls.filterNot(x=>x._1.apl.avarparams.isEmpty || (x._1.apl.avarparams.head.typ eq globalsig.bool_type))
                //now check for var params of non boolean type, because we cannot assume as precondition there
                if (calls1.isEmpty) ("call left", Fmaposarg(calls.head._2))
                else ("call left", Fmaposarg(calls1.head._2))
              } //then induction on first call when left
            HeuristicSwitch.heu_switch(rulena, Some(rulearg), Some(Oktestres), "induction", seq, goalinfo, devinfo)
          }
        }
      }
    } else {
        val sysinfo = devinfo.devinfosysinfo
        val data = sysinfo.sysdatas
        val spbases = data.speclemmabases
        val base = devinfo.devinfobase
        // Less predicates come from the specification bases and from the current base.
        val less_preds = spbases.lprds_of_specbases ::: base.get_lprds_from_base
        val size_fcts = spbases.sizefcts_of_specs
        // Sequents that are not pl sequents also take the procedure declarations of the unit into
        // account.
        val ind_vars = if(!seq.is_pl_seq) {
          val all_procdecls = devinfo.devinfounit.specdecls.map(_.declprocdecl)
          FormulaFct.get_induction_variables(seq.ant:::seq.suc, less_preds, size_fcts, all_procdecls)
        } else {
          get_induction_variables_pl(seq, size_fcts, less_preds)
        }
        if(ind_vars.isEmpty) fail
        else {
          // Induction runs on the first variable, with an empty substitution and the less
          // predicate found for that variable.
          val arg = Indhyparg(Standardinductiontype, globalsig.true_op, globalsig.false_op,
            ind_vars.head, Substlist(List(), List()),
            Variables.get_less_pred(ind_vars.head, less_preds))
          HeuristicSwitch.heu_switch("induction", Some(arg), Some(Oktestres), "induction", seq, goalinfo, devinfo)
        }
      }
  }
}
