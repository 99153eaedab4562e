/*
 * Supplies dynamic-logic proof rules for the tl prover: lemma strategies that carry another rule
 * under a box, strong-diamond or diamond modality, rewrites for composition, skip, if and parallel
 * assignment, splits that rename a program's assigned variables, and lists grouping these rules.
 * Each rule is built from a lemma formula whose $-metavariables are filled either by matching or
 * by a test function that computes the right-hand side. The test runs first and calls fail when
 * the rule does not apply; only then does the application step build the new goal. Most rules come
 * in three forms: a primitive value ending in 0, a *_fun that tests and applies at once, and a
 * Tlrule that tests eagerly but applies inside a thunk.
 */
package kiv.tl

import kiv.expr._
import kiv.prog.{Assign, Prog}
import kiv.util._
import kiv.util.basicfuns.fail
import kiv.tl.strategyfct.{primsublem, s_path_prefix, prims_path_prefix}
import kiv.tl.operatorfct.{primr_mlem, primr_pmlem, r_or2}
import kiv.tl.genrule.{r_make, primr_dnfp, primr_cnfp, r_set_name, r_to_nhr}
import kiv.tl.param.{mksparam, mksparam_state, mksparam_app}

object dl {

   /**
    * Monotonicity lemma for box: if Phi1 implies Phi2 everywhere, then Env -> [alpha] Phi1 implies
    * Env -> [alpha] Phi2. prims_downfun moves the proof onto the inner goal and prims_upfun lifts
    * the result back.
    */
   val dl_box_lem0 = primsublem ("dl box lem", " \\A \\G ((true -> $Phi1) -> (true -> $Phi2))\n              -> (($Env -> [ $alpha ] $Phi1) -> ($Env -> [ $alpha ] $Phi2))".parse_expr.asInstanceOf[Expr])
   /**
    * The state from before descending must be kept, because prims_upfun needs it together with
    * ruf's result to rebuild the outer goal.
    */
   def dl_box_lem_fun(ruf : Tlstate[Tlseq] => Tlstate[Tlseq]) : Tlstate[Tlseq] => Tlstate[Tlseq] =
   {state =>
      val downstate = dl_box_lem0.prims_downfun(state)
      val rulestate = ruf(downstate)
      dl_box_lem0.prims_upfun(state, rulestate)
   }

   /**
    * Runs the wrapped rule on the descended state and fails when it offers no options. Each option
    * keeps its name, but its thunk applies the inner rule and lifts the result only when forced,
    * so options that are never chosen are never lifted.
    */
   val dl_box_lem = new Strategy[Tlseq,Tlseq] (Hashval.hashval_box, {rule =>  r_make ("", {state =>
      val opts = rule.r_func(dl_box_lem0.prims_downfun(state))
      if (opts.isEmpty) fail
      else
         opts.map (opt => (opt._1, {() =>
         val rulestate = opt._2()
         dl_box_lem0.prims_upfun(state, rulestate)
         }))
   }, Hashval.hashval_box)} )

   /**
    * Same monotonicity lemma, with the strong diamond in place of box.
    */
   val dl_sdia_lem0 = primsublem ("dl sdia lem", " \\A \\G ((true -> $Phi1) -> (true -> $Phi2))\n              -> (($Env -> \\<| $alpha \\|> $Phi1) -> ($Env -> \\<| $alpha \\|> $Phi2))".parse_expr.asInstanceOf[Expr])
   def dl_sdia_lem_fun(ruf : Tlstate[Tlseq] => Tlstate[Tlseq]) : Tlstate[Tlseq] => Tlstate[Tlseq] =
   {state =>
      val downstate = dl_sdia_lem0.prims_downfun(state)
      val rulestate = ruf(downstate)
      dl_sdia_lem0.prims_upfun(state, rulestate)
   }

   /**
    * Same wrapping as dl_box_lem, keyed by the strong-diamond hash.
    */
   val dl_sdia_lem = new Strategy[Tlseq,Tlseq] (Hashval.hashval_sdia, {rule =>  r_make ("", {state =>
      val opts = rule.r_func(dl_sdia_lem0.prims_downfun(state))
      if (opts.isEmpty) fail
      else
         opts.map (opt => (opt._1, {() =>
         val rulestate = opt._2()
         dl_sdia_lem0.prims_upfun(state, rulestate)
         }))
   }, Hashval.hashval_sdia)} )

   /**
    * Same monotonicity lemma for the diamond; only this diamond form is placed in the lemma lists
    * at the end.
    */
   val dl_dia_lem0 = primsublem ("dl dia lem", "   \\A \\G ((true -> $Phi1) -> (true -> $Phi2))\n              -> (($Env -> \\< $alpha \\> $Phi1) -> ($Env -> \\< $alpha \\> $Phi2))".parse_expr.asInstanceOf[Expr])
   def dl_dia_lem_fun(ruf : Tlstate[Tlseq] => Tlstate[Tlseq]) : Tlstate[Tlseq] => Tlstate[Tlseq] =
   {state =>
      val downstate = dl_dia_lem0.prims_downfun(state)
      val rulestate = ruf(downstate)
      dl_dia_lem0.prims_upfun(state, rulestate)
   }

   /**
    * Same wrapping as dl_box_lem, keyed by the diamond hash.
    */
   val dl_dia_lem = new Strategy[Tlseq,Tlseq] (Hashval.hashval_dia, {rule =>  r_make ("", {state =>
      val opts = rule.r_func(dl_dia_lem0.prims_downfun(state))
      if (opts.isEmpty) fail
      else
         opts.map (opt => (opt._1, {() =>
         val rulestate = opt._2()
         dl_dia_lem0.prims_upfun(state, rulestate)
         }))
   }, Hashval.hashval_dia)} )

   /**
    * Context variants: the diamond lemma applied at path prefix List(1) rather than at the top of
    * the goal.
    */
   val dl_dia_ctxtlem = s_path_prefix (List(1), dl_dia_lem)
   val dl_dia_ctxtprimlem = prims_path_prefix (List(1), dl_dia_lem0)
   def dl_dia_ctxtlem_fun(ruf : Tlstate[Tlseq] => Tlstate[Tlseq]) : Tlstate[Tlseq] => Tlstate[Tlseq] = {
      // The prefixed strategy is built once per ruf and is then shared by every state the returned
      // function is given.
      val pstrat = prims_path_prefix (List(1), dl_dia_lem0)

      {state =>
         val downstate = pstrat.prims_downfun(state)
         val rulestate = ruf(downstate)
         pstrat.prims_upfun(state, rulestate)
      }
   }

   /**
    * Matched rewrite that splits a composed program into nested diamonds.
    */
   val dl_dia_comp0 = primr_mlem ("dl dia comp", "\\< $alpha; $beta \\> $phi <-> \\< $alpha \\> \\< $beta \\> $phi".parse_expr.asInstanceOf[Expr])
   def dl_dia_comp_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
      // The test's result is the argument appfunc needs; if the rule does not match, the failure
      // comes from this call.
      val rulearg = dl_dia_comp0.primr_testfunc(state)
      dl_dia_comp0.primr_appfunc(state, rulearg)
   }
   /**
    * The test runs as soon as the rule is asked for options, so an inapplicable rule fails there;
    * the single option only defers the rewrite.
    */
   val dl_dia_comp = new Tlrule[Tlseq,Tlseq] (dl_dia_comp0.primr_hash, dl_dia_comp0.primr_name, {state =>
      val rulearg = dl_dia_comp0.primr_testfunc(state)
      List((dl_dia_comp0.primr_name, {() =>
         dl_dia_comp0.primr_appfunc(state, rulearg)
         }))
   })

   /*
   Replaces the variables assigned by alpha in phi by fresh static variables (psi equates
   them with the assigned variables). Assigned future variables of phi get fresh copies,
   linked to the originals and to the static variables in chi.
   */
   def dl_split_app[A] (fut : List[Xov], alpha : Prog, phi : Expr, state : Tlstate[A]) =
   {
      val devinfo = state.st_devinfo
      val asgvs = alpha.asgvars
      // Fresh names must avoid both the assigned variables and every variable of phi.
      val forbs = asgvs:::phi.variables_expr
      val newstats = variables.get_new_static_vars_if_needed(asgvs,forbs,devinfo)
      val crit = primitive.detintersection(fut,asgvs)
      // crit holds the assigned variables that phi also uses as future variables. Their fresh
      // copies must also avoid newstats so the two fresh sets cannot clash.
      val newcrit = variables.get_new_vars_if_needed(crit,forbs:::newstats)
      // For an assigned variable found in crit, the newcrit entry at the same position is taken;
      // when that lookup fails, orl falls back to the variable's new static copy.
      val newvs = primitive.mapcar2(((asgv: Xov,newstat: Xov) => basicfuns.orl (primitive.posfail(asgv,crit) match {case pos => newcrit(pos-1)},newstat)), asgvs,newstats)
      val psi = formulafct.mk_conjunction(primitive.mapcar2(((asgv,newstat) => exprfuns.mkeq(asgv,newstat)),asgvs,newstats))
      val chi0 = phi.replace(asgvs,newvs,true);
      val futeqs = primitive.mapcar2(((newv,v) => exprfuns.mkeq(newv,v)),newcrit, crit)
      val criteqs = primitive.mapcar2(((cr: Xov,ncr: Xov) => exprfuns.mkeq(ncr,newstats(asgvs.indexOf(cr)))),crit,newcrit)
      val futpeqs = primitive.mapcar2(((x: Xov,y: Xov)  => exprfuns.mkeq(exprconstrs.mkprime(x),exprconstrs.mkprime(y))),newcrit,crit)
      // Example: alpha assigns x and y, and phi has future variable x. With fresh statics x0, y0
      // and fresh x1: psi is x = x0 and y = y0, chi0 is phi with x1 for x and y0 for y, and chi is
      // ex x1. x1 = x0 and x1' = x' and wnx alw (x1 = x and x1' = x') and chi0.
      val chi = if (newcrit.isEmpty) chi0 else exprconstrs.mkex(vlconstrs.mkvl1(newcrit),formulafct.mk_conjunction(criteqs:::futpeqs:::List(exprconstrs.mkwnx(exprconstrs.mkalw(formulafct.mk_conjunction(futeqs:::futpeqs))),chi0)))
      // The object's shape ((static list, psi), chi) is the one the split lemmas' mksparam_state
      // pattern expects for $vl1, $psi and $chi.
      state.setSt_obj(((vlconstrs.mkvl1(newstats),psi),chi))
   };

   /**
    * Shared test of all three split rules: they apply only when phi has future variables. The
    * renaming is deferred into a thunk that runs only when the rule is applied.
    */
   def dl_split_tst (state : Tlstate[Tuple2[Prog,Expr]]) =
   {
      val in = state.st_obj
      val alpha = in._1
      val phi = in._2
      val fut = phi.futurevars
      if (fut.isEmpty) fail
      else
         ( () => dl_split_app(fut,alpha,phi,state))
   }

   /**
    * Diamond form of the split: the new statics are existentially bound, with psi under the
    * diamond and chi beside it.
    */
   val dl_dia_split0 = primr_pmlem ("dl dia split","\\< $alpha \\> $phi <-> ex $vl1. \\< $alpha \\> $psi and $chi".parse_expr.asInstanceOf[Expr],
    mksparam_state(("$alpha".parse_prog,"$phi".parse_expr),(("$vl1".parse_vl,"$psi".parse_expr),"$chi".parse_expr),dl_split_tst))
     def dl_dia_split_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
     val rulearg = dl_dia_split0.primr_testfunc(state)
     dl_dia_split0.primr_appfunc(state,rulearg)
  }
   val dl_dia_split = new Tlrule[Tlseq,Tlseq] (dl_dia_split0.primr_hash,dl_dia_split0.primr_name, {state =>
      val rulearg = dl_dia_split0.primr_testfunc(state)
      List((dl_dia_split0.primr_name, {() =>
         dl_dia_split0.primr_appfunc(state,rulearg)
         }))
   })

      // Strong-diamond form: it also requires alpha to reach a final state, and it puts the
      // renamed part under all as an implication.
      val dl_sdia_split0 = primr_pmlem ("dl sdia asg","\\<| $alpha \\|> $phi <-> \\<| $alpha \\|> true and all $vl1. \\<| $alpha \\|> $psi -> $chi".parse_expr.asInstanceOf[Expr],
       mksparam_state(("$alpha".parse_prog,"$phi".parse_expr),(("$vl1".parse_vl,"$psi".parse_expr),"$chi".parse_expr),dl_split_tst))

     def dl_sdia_split_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
     val rulearg = dl_sdia_split0.primr_testfunc(state)
     dl_sdia_split0.primr_appfunc(state,rulearg)
  }
   val dl_sdia_split = new Tlrule[Tlseq,Tlseq] (dl_sdia_split0.primr_hash,dl_sdia_split0.primr_name, {state =>
      val rulearg = dl_sdia_split0.primr_testfunc(state)
      List((dl_sdia_split0.primr_name, {() =>
         dl_sdia_split0.primr_appfunc(state,rulearg)
         }))
   })

   /**
    * Box form of the split: the new statics are universally bound, with psi under the box implying
    * chi.
    */
   val dl_box_split0 = primr_pmlem ("dl box asg","[ $alpha ] $phi <-> all $vl1. [ $alpha ] $psi -> $chi".parse_expr.asInstanceOf[Expr],
       mksparam_state(("$alpha".parse_prog,"$phi".parse_expr),(("$vl1".parse_vl,"$psi".parse_expr),"$chi".parse_expr),dl_split_tst))

   def dl_box_split_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
     val rulearg = dl_box_split0.primr_testfunc(state)
     dl_box_split0.primr_appfunc(state,rulearg)
  }
   val dl_box_split = new Tlrule[Tlseq,Tlseq] (dl_box_split0.primr_hash,dl_box_split0.primr_name, {state =>
      val rulearg = dl_box_split0.primr_testfunc(state)
      List((dl_box_split0.primr_name, {() =>
         dl_box_split0.primr_appfunc(state,rulearg)
         }))
   })

   /**
    * Removes a parallel assignment by substituting its terms into phi; dl_dia_asg_tst decides
    * whether the rule applies.
    */
   val dl_dia_asg0 = primr_pmlem ("dl dia asg", "\\< $parasg \\> $phi <-> $phi0".parse_expr.asInstanceOf[Expr],
    mksparam(("$parasg".parse_prog,"$phi".parse_expr),"$phi0".parse_expr,dl_dia_asg_tst))
    def dl_dia_asg_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
     val rulearg = dl_dia_asg0.primr_testfunc(state)
     dl_dia_asg0.primr_appfunc(state,rulearg)
  }

   val dl_dia_asg = new Tlrule[Tlseq,Tlseq] (dl_dia_asg0.primr_hash,dl_dia_asg0.primr_name, {state =>
      val rulearg = dl_dia_asg0.primr_testfunc(state)
      List((dl_dia_asg0.primr_name, {() =>
         dl_dia_asg0.primr_appfunc(state,rulearg)
         }))
   })

   def dl_dia_asg_app(asgs : List[Assign],phi : Expr) =
   {
      // Example: <x := y + 1> x > 0 becomes y + 1 > 0.
      phi.subst(asgs.map(asg => asg.vari), asgs.map(asg => asg.term.toExpr), false, false)
   }

   /**
    * Accepts only formulas built from operators, variables, primed and double-primed variables,
    * applications whose arguments all pass, quantifiers and lambdas whose bodies pass, and numeric
    * or string literals. Anything else returns false, including nested programs and temporal
    * operators.
    */
   def primeddlfmap(obj : Expr) : Boolean =
     obj.opp || (obj.xovp || (obj.primep || (obj.dprimep ||
                                          (obj.app  && obj.apexprs.forall(primeddlfmap _) ||
                                          (obj.allp  || obj.exp) && primeddlfmap(obj.fma) ||
                                          (obj.lambdap && primeddlfmap(obj.lambdaexpr) ||
                                           (obj.numexprp || (obj.numintp || obj.numstringp)))))))

   def dl_dia_asg_tst(in : Tuple2[Prog, Expr]) =
   {
       val asgs = in._1.assignlist1
       val phi = in._2
       // Fails on a formula with other constructs or on any assignment that satisfies rasgp, since
       // those have no term to substitute.
       if (!primeddlfmap(phi)) fail
       else if (asgs.exists(asg => asg.rasgp)) fail
       else ( () => dl_dia_asg_app(asgs,phi))
   }

   def dl_elim_dia_asg_app(vs : List[Xov],tvs: List[Xov], taus : List[Expr]) =
      (vlconstrs.mkvl1(vs),formulafct.mk_conjunction(primitive.mapcar2(((x,y) => exprfuns.mkeq(x,y)),tvs,taus)))

   def dl_elim_dia_asg_tst[A] (in : Tuple2[Prog,A]) =
   {
      var asgs = in._1.assignlist1
      val phi = in._2
      // rasgs collects the rasgp assignments and asgs keeps the rest; the rasgp variables are
      // bound but get no equation.
      val res = primitive.divide((x: Assign) => x.rasgp, asgs)
            val rasgs = res._1
            asgs  = res._2

                  val rvs = rasgs.map(asg => asg.vari)
                        val tvs = asgs.map(asg => asg.vari)
                        val taus = asgs.map(asg => asg.term.toExpr)
                  val vs = tvs:::rvs
      // Because phi is left unchanged under the new binder, no assigned variable may occur free in
      // any term. Example: x := y + 1 passes with tau x = y + 1, while x := x + 1 fails.
      if (!primitive.detintersection(vs, primitive.mapcan((e: PExpr) => e.free,taus)).isEmpty) fail
      else
         ( () => dl_elim_dia_asg_app(vs,tvs,taus))
   }

   /**
    * DNF form: the assignment becomes an existential over the assigned variables.
    */
   val dl_elim_dia_asg_dnf0 = primr_dnfp (primr_pmlem ("elim dia asg dnf","\\< $parasg \\> $phi <-> ex $vl. $tau and $phi".parse_expr.asInstanceOf[Expr], mksparam(("$parasg".parse_prog,"$phi".parse_expr),("$vl".parse_vl,"$tau".parse_expr),dl_elim_dia_asg_tst)))
   def dl_elim_dia_asg_dnf_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
     val rulearg = dl_elim_dia_asg_dnf0.primr_testfunc(state)
     dl_elim_dia_asg_dnf0.primr_appfunc(state,rulearg)
  }

   val dl_elim_dia_asg_dnf = new Tlrule[Tlseq,Tlseq] (dl_elim_dia_asg_dnf0.primr_hash,dl_elim_dia_asg_dnf0.primr_name, {state =>
      val rulearg = dl_elim_dia_asg_dnf0.primr_testfunc(state)
      List((dl_elim_dia_asg_dnf0.primr_name, {() =>
         dl_elim_dia_asg_dnf0.primr_appfunc(state,rulearg)
         }))
   })

   /**
    * CNF form of the same elimination: the assignment becomes a universal with tau as premise.
    */
   val dl_elim_dia_asg_cnf0 = primr_cnfp (primr_pmlem ("elim dia asg cnf","\\< $parasg \\> $phi <-> all $vl. $tau -> $phi".parse_expr.asInstanceOf[Expr], mksparam(("$parasg".parse_prog,"$phi".parse_expr),("$vl".parse_vl,"$tau".parse_expr),dl_elim_dia_asg_tst)))
   def dl_elim_dia_asg_cnf_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
     val rulearg = dl_elim_dia_asg_cnf0.primr_testfunc(state)
     dl_elim_dia_asg_cnf0.primr_appfunc(state,rulearg)
  }

   val dl_elim_dia_asg_cnf = new Tlrule[Tlseq,Tlseq] (dl_elim_dia_asg_cnf0.primr_hash,dl_elim_dia_asg_cnf0.primr_name, {state =>
      val rulearg = dl_elim_dia_asg_cnf0.primr_testfunc(state)
      List((dl_elim_dia_asg_cnf0.primr_name, {() =>
         dl_elim_dia_asg_cnf0.primr_appfunc(state,rulearg)
         }))
   })

   /**
    * Joins the DNF and CNF forms under the single name elim dia asg.
    */
   val dl_elim_dia_asg = r_set_name ("elim dia asg", r_or2 (dl_elim_dia_asg_dnf, dl_elim_dia_asg_cnf))

   def dl_dia_asg_tl_app(in : Tuple2[Prog, Expr]) =
   {
      val parasg = in._1
      val phi = in._2

      val asgs = parasg.assignlist1
      val vs = asgs.map(asg => asg.vari)
      val tasgs = asgs.filterNot(asg => asg.rasgp)
      val trms = tasgs.map(asg => asg.term)
      // The fresh names must avoid phi's unassigned variables and all variables of the terms, so
      // the new binder captures neither the formula's other variables nor the old values the terms
      // read.
      val forbs = primitive.detunion(primitive.detdifference(phi.variables_expr,vs), primitive.mk_union(trms.map(t => t.toExpr.variables_expr)))
      val vs0 = variables.get_new_vars_if_needed(vs,forbs)
      val vl = vlconstrs.mkvl1(vs0)
      // Each term-assigned variable's new name is equated with its term; orl falls back to the
      // original variable if the position lookup fails. Example: x := x + 1 on x > 0 gives ex x0.
      // x0 = x + 1 and x0 > 0.
      val taus = tasgs.map(asg => exprfuns.mkeq(basicfuns.orl(vs0(primitive.posfail(asg.vari,vs)-1),asg.vari),asg.term))
      val tau = formulafct.mk_conjunction(taus)
      // Both term-assigned and rasgp variables are renamed in phi, so rasgp variables are bound by
      // vl without an equation.
      val phi0 = phi.replace(vs,vs0,true)
               (vl,(tau,phi0))
   }

   /**
    * No test function is involved, so this form applies to any parallel assignment, including ones
    * with rasgp assignments or assigned variables inside the terms.
    */
   val dl_dia_asg_tl_dnf0 = primr_dnfp (primr_pmlem ("dl dia asg tl dnf","\\< $parasg \\> $phi <-> ex $vl. $tau and $phi0".parse_expr.asInstanceOf[Expr],
    mksparam_app(("$parasg".parse_prog,"$phi".parse_expr),("$vl".parse_vl,("$tau".parse_expr, "$phi0".parse_expr)),dl_dia_asg_tl_app)))
   def dl_dia_asg_tl_dnf_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
               val rulearg = dl_dia_asg_tl_dnf0.primr_testfunc(state)
               dl_dia_asg_tl_dnf0.primr_appfunc(state,rulearg)
  }

   val dl_dia_asg_tl_dnf = new Tlrule[Tlseq,Tlseq] (dl_dia_asg_tl_dnf0.primr_hash,dl_dia_asg_tl_dnf0.primr_name, {state =>
      val rulearg = dl_dia_asg_tl_dnf0.primr_testfunc(state)
      List((dl_dia_asg_tl_dnf0.primr_name, {() =>
         dl_dia_asg_tl_dnf0.primr_appfunc(state,rulearg)
         }))
   })


   /**
    * Splits a conditional into two guarded cases joined by or.
    */
   val dl_dia_if0 = primr_mlem ("dl dia if","""    \< if $phi then $alpha else $beta \> $psi
            <-> $phi and \< $alpha \> $psi or not $phi and \< $beta \> $psi""".parse_expr.asInstanceOf[Expr] )
   def dl_dia_if_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
     val rulearg = dl_dia_if0.primr_testfunc(state)
     dl_dia_if0.primr_appfunc(state,rulearg)
  }

   val dl_dia_if = new Tlrule[Tlseq,Tlseq] (dl_dia_if0.primr_hash,dl_dia_if0.primr_name, {state =>
      val rulearg = dl_dia_if0.primr_testfunc(state)
      List((dl_dia_if0.primr_name, {() =>
         dl_dia_if0.primr_appfunc(state,rulearg)
         }))
   })

   /**
    * Drops skip from a diamond.
    */
   val dl_dia_skp0 = primr_mlem ("dl dia skp","""\< skip \> $phi <-> $phi""".parse_expr.asInstanceOf[Expr] )
   def dl_dia_skp_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
     val rulearg = dl_dia_skp0.primr_testfunc(state)
     dl_dia_skp0.primr_appfunc(state,rulearg)
  }

   val dl_dia_skp = new Tlrule[Tlseq,Tlseq] (dl_dia_skp0.primr_hash,dl_dia_skp0.primr_name, {state =>
      val rulearg = dl_dia_skp0.primr_testfunc(state)
      List((dl_dia_skp0.primr_name, {() =>
         dl_dia_skp0.primr_appfunc(state,rulearg)
         }))
   })


   /**
    * dl_dia_asg and dl_dia_asg_tl_dnf both apply to parallel assignments, and dl_elim_dia_asg adds
    * the DNF and CNF eliminations.
    */
   val dl_complex = List(dl_dia_asg,dl_dia_asg_tl_dnf,dl_elim_dia_asg)
   val dl_complex_case : List[Nothing] = Nil
   val dl_lems = List(dl_dia_lem)
   val dl_primlems = List(dl_dia_lem0)
   /**
    * Each function is paired with the diamond hash, matching dl_lems.
    */
   val dl_lem_funs = List((Hashval.hashval_dia, dl_dia_lem_fun _))
   val dl_first_lems = dl_lems
   val dl_first_lem_funs = dl_lem_funs

   val dl_ctxtlems = List(dl_dia_ctxtlem)
   val dl_ctxtprimlems = List(dl_dia_ctxtprimlem)
   val dl_ctxtlem_funs = List((Hashval.hashval_dia, dl_dia_ctxtlem_fun _))
   val dl_first_ctxtlems = List(dl_dia_ctxtlem)

   /**
    * Every simplifier is keyed by the diamond hash; the order is comp, skip, asg, asg tl dnf, if.
    */
   val dl_simps = List(r_to_nhr(Hashval.hashval_dia, "dl dia comp", dl_dia_comp),r_to_nhr(Hashval.hashval_dia, "dl dia skp", dl_dia_skp),r_to_nhr(Hashval.hashval_dia, "dl dia asg", dl_dia_asg),r_to_nhr(Hashval.hashval_dia, "dl dia asg tl dnf", dl_dia_asg_tl_dnf),r_to_nhr(Hashval.hashval_dia, "dl dia if", dl_dia_if))
    val dl_simp_funs0 = List( dl_dia_comp_fun _, dl_dia_skp_fun _, dl_dia_asg_fun _, dl_dia_asg_tl_dnf_fun _, dl_dia_if_fun _)
   /**
    * Same five functions in the same order as dl_simps and dl_simp_funs0, each paired with the
    * diamond hash.
    */
   val dl_simp_funs = List((Hashval.hashval_dia, dl_dia_comp_fun _), (Hashval.hashval_dia, dl_dia_skp_fun _), (Hashval.hashval_dia, dl_dia_asg_fun _), (Hashval.hashval_dia, dl_dia_asg_tl_dnf_fun _), (Hashval.hashval_dia, dl_dia_if_fun _))

   val dl_execs : List[Nothing] = Nil
}
