/*
 * Computes, for a program term, a consistency formula plus two maps keyed by assigned variables,
 * by recursing over the program constructors. conspred returns a triple. updmap gives, for each
 * assigned variable, a formula over its fresh argument variables saying which positions are
 * updated. depmap gives the variables its new value reads. The formula must hold for parallel
 * branches never to update the same position. Callers must first build the argmap with fresh
 * argument variables for every assigned variable, as testcons does, and unsupported constructs
 * throw.
 */
package kiv.prog

import kiv.expr.{All, Expr, Xov}
import kiv.fileio.file
import kiv.parser.Parse
import kiv.printer.prettyprint
import kiv.project.workonunit
import kiv.signature.globalsig
import kiv.util.{basicfuns, primitive}
import kiv.basic.Typeerror
import scala.collection.mutable.{HashMap, HashSet}

object testcons {
  def main(args: Array[String]): Unit = {
    // The unit opened next is looked up relative to the directory set here.
    file.cd("?/lib/basic")
    val devinfo = workonunit.workonunit("list-dup")
    val sp = devinfo.rdvg.get_spec_dvg("list-dup")
    val funvs = Parse.parse_any("variables f,g,h : list -> list;", globalsig.readcurrentsig).asInstanceOf[List[Xov]]
    val prog1 = Parse.parse_prog("f(y) := a + x", globalsig.readcurrentsig)
    val prog2 = Parse.parse_prog("f(y) := a + x \\||s h(z) := a + x", globalsig.readcurrentsig)
    val prog3 = Parse.parse_prog("f(y) := a + x \\||s f(z) := x", globalsig.readcurrentsig)
    val prog4 = Parse.parse_prog("f(y) := a + x; g(z) := y \\||s g(z) := a + x", globalsig.readcurrentsig)
    val prog5 = Parse.parse_prog("choose y with true in f(y) := a + x", globalsig.readcurrentsig)
    val prog5a = Parse.parse_prog("forall y with true do f(y) := a + x", globalsig.readcurrentsig)
    val prog6 = Parse.parse_prog("if x = y then x := y else {f(x) := a + x \\||s f(y) := x}", globalsig.readcurrentsig)
    val prog6a = Parse.parse_prog("{if x = y then x := y else f(x) := a + x} \\||s f(y) := x", globalsig.readcurrentsig)
    val prog7 = Parse.parse_prog("if x = y then x := y else f(x) := a + x", globalsig.readcurrentsig)
    // prog6 and prog6a put the same conflicting parallel update of f inside and outside a
    // conditional, so their printed results can be compared.
    val progs = List(prog6, prog6a)
    for (prog <- progs) {
      println("Program = " + prettyprint.pp(prog))
      val asgv = prog.asgv
      println("asgvs = " + prettyprint.pp(asgv))
      var argmap = new HashMap[Xov, List[Xov]]()
      // forbs grows with each batch, so every argument variable is distinct from the assigned
      // variables and from earlier batches.
      var forbs = asgv
      // fresh argument variables for every assigned (function) variable
      for (v <- asgv) {
        // A variable of non-function type gets an empty argument list, so its update condition has
        // no positions to constrain.
        val tys = if (v.typ.funtypep) v.typ.typelist else Nil
        val argvs = kiv.expr.variables.get_new_vars_for_sorts(tys, tys.map(_ => false), forbs, sp.specvars ::: funvs)
        argmap += ((v, argvs))
        forbs = argvs ::: forbs
      }
      println("argmap = " + argmap.toList)
      basicfuns.orl({
        val (updmap, consp, depmap) = prog.conspred(argmap)
        println("consp = " + prettyprint.pp(consp))
        println("updmap = " + updmap.toList)
        println("depmap = " + depmap.toList.map(x => (x._1, x._2.toList)))
        println()
        println()
        println()
      }, System.err.println("Illegal program"))
    }
  }
}

object consistentrule {
  
/**
 * Unfolds a function-modification right side into an applied left side: lhs f with rhs modfun(f,
 * y, a + x) becomes (f(y), a + x), and the recursion repeats while the new right side again
 * modifies the new left side.
 */
def shift_fun_back(lhs : Expr, rhs : Expr) : (Expr, Expr) = if (rhs.app && rhs.termlist.length>1 && rhs.termlist.head == lhs && (rhs.fct eq globalsig.modfun_op))
	shift_fun_back(new kiv.expr.Ap(lhs, rhs.termlist.init.tail), rhs.termlist.last) else (lhs, rhs)
}

/**
 * Mixed into Prog, so conspred can match on this and recurse into subprograms.
 */
trait ConsistentRuleProg { this : Prog =>
import consistentrule._
type ArgMap = HashMap[Xov, List[Xov]]
type DepMap = HashMap[Xov, HashSet[Xov]]
type UpdMap = HashMap[Xov, Expr]

/**
 * Precondition: argmap has an entry for every variable the program assigns, since argmap(v) on a
 * missing key throws. Each call builds fresh maps and merges its children's maps into them.
 */
def conspred(argmap : ArgMap) : (UpdMap, Expr , DepMap) = {
  var updmap : UpdMap = new UpdMap()
  var depmap : DepMap = new DepMap()

  val isconsistent : Expr = this match {
    /* X = Y */
    case Parasg1(asl) =>
      for(asg <- asl) {
        // A plain variable assignment updates the whole variable, so it has no argument positions.
        val (asgv : Xov, asgargs : List[Expr]) = if(asg.rasgp) (asg.vari, List()) else {
          val (lhs, _) = shift_fun_back(asg.vari, asg.term)
          // If unfolding still yields a bare variable, the assignment is treated like a
          // whole-variable one.
          if(lhs.xovp) (asg.vari, List()) else {
            // Anything other than a function variable applied to arguments is rejected with a
            // Typeerror.
            if(!lhs.app || !lhs.fct.xovp) throw new Typeerror(List("Illegal assignment to " + prettyprint.pp(lhs)))
          (lhs.fct.asInstanceOf[Xov], lhs.termlist)
          }
        }
        // Pairs the fresh argument variables with the assigned positions. With argmap f -> [u],
        // f(y) := a + x yields an equation between u and y.
        updmap += ((asgv, kiv.expr.exprfuns.mk_con_equation(argmap(asgv), asgargs)))
        // The new value depends on every free variable of the right side, including the unfolded
        // modfun term.
        depmap += ((asgv, new HashSet[Xov]() ++= asg.term.free))
      }
      // One parallel assignment adds no consistency constraint of its own.
      globalsig.bool_true //isconsistent
    /* p1; p2 */
    case c@Comp(p1, p2) =>
      val (updmap1, consp1, depmap1) = p1.toProg.conspred(argmap)
      val (updmap2, consp2, depmap2) = p2.toProg.conspred(argmap)
      val p1asg = p1.asgv
      updmap = updmap1.clone()
      // updmap is a copy of updmap1, so entries added in this loop are not visible to later
      // checks.
      for ((x : Xov, updx2 : Expr) <- updmap2) {
        // A variable p1 does not update gets false, so the disjunction below reduces to p2's
        // condition.
        val updx1 = updmap1.getOrElse(x, globalsig.bool_false)
        val depsx = depmap2.getOrElse(x, new HashSet[Xov]())
        // The merge is allowed only if p1 updates none of the variables that p2's value for x
        // reads. Otherwise x's condition becomes true, meaning every position counts as updated.
        val noasgtoxinprog1 = depsx.forall({depv =>
          updmap1.getOrElse(depv, globalsig.bool_false) == globalsig.bool_false
        })
        if(noasgtoxinprog1) {
          updmap += ((x, kiv.expr.formulafct.mk_t_f_dis(updx1, updx2)))
        }
        else updmap += ((x, globalsig.bool_true))
      }

      // Dependencies compose. Each variable v that p2 reads for x is replaced by p1's dependencies
      // for v, or by v itself if p1 leaves v alone. With p1 giving g -> {y} and p2 giving x ->
      // {g}, x ends up with {y} plus p1's own entry for x.
      depmap = depmap1.clone()
      for ((x,vset) <- depmap2) {
        for(v <- vset)
          depmap += ((x, depmap.getOrElse(x, new HashSet[Xov]()) union depmap1.getOrElse(v, new HashSet[Xov]() += v)))
      }

      // The consistency of a sequence is the conjunction of both parts, with no check across them.
      kiv.expr.formulafct.mk_t_f_con(consp1, consp2)

    /* if bxp then p1 else p2 fi */
    case If(bxp, p1, p2) =>
      val (updmap1, consp1, depmap1) = p1.toProg.conspred(argmap)
      val (updmap2, consp2, depmap2) = p2.toProg.conspred(argmap)
      // Each assigned variable's condition follows bxp. A branch that does not assign it
      // contributes false, and its dependency sets from both branches are joined.
      for(v <- this.asgv) {
        updmap += ((v, kiv.expr.formulafct.mk_t_f_ite(bxp, updmap1.getOrElse(v, globalsig.bool_false), updmap2.getOrElse(v, globalsig.bool_false))))
        depmap += ((v, depmap1.getOrElse(v, new HashSet[Xov]()) union depmap2.getOrElse(v, new HashSet[Xov]())))
      }
      kiv.expr.formulafct.mk_t_f_ite(bxp, consp1, consp2)

    /* while bxp do p1 end */
    case _ : While => ???

    /* call proc apl */
    case Call(proc, apl) =>
      // Every free variable of the value parameters counts as a dependency of each var parameter.
      val depvars1 : HashSet[Xov] = new HashSet[Xov]() ++= kiv.expr.free.free_exprlist(apl.avalueparams)
      val asgvs_asgargs = apl.avarparams.map( e => if(e.xovp) (e.asInstanceOf[Xov], List()) else {
        if(!e.app || !e.fct.xovp) throw new Typeerror(List("Illegal accessform " + prettyprint.pp(e)))
        (e.fct.asInstanceOf[Xov], e.termlist)
      })
      val asgvs = primitive.fsts(asgvs_asgargs)
      val asgargs = primitive.snds(asgvs_asgargs)
      // For a non-functional procedure, the index arguments of accessed var parameters are added
      // to the dependencies too.
      val depvars = if(proc.functp) depvars1 else
        depvars1 union (kiv.expr.free.free_exprlist(asgargs.flatten).toSet)
      // Each var parameter is recorded like an assignment to the positions given by its arguments.
      primitive.Map2( (v : Xov, args : List[Expr]) => {
        depmap += ((v, depvars))
        updmap += ((v, kiv.expr.exprfuns.mk_con_equation(argmap(v), args)))
      }, asgvs, asgargs)
      globalsig.bool_true

    /* var vdl : p */
    case Vblock(vdl, prog_) =>
      // critvars are locals that also occur free in initializer terms. They are renamed to newvars
      // so that the equations vd.vari = term refer to the outer values.
      val vdlvars = vdl.map(_.vari)
      val vdlterms = vdl flatMap (vd => if(vd.rvardeclp) None else Some(vd.term))
      val vdltermvars = kiv.expr.free.free_exprlist(vdlterms)
      val critvars = primitive.detintersection(vdlvars, vdltermvars)
      val newvars = kiv.expr.variables.get_new_vars_if_needed(critvars, vdlvars ::: vars_prog)
      val (updmap1, consp1, depmap1) = prog_.toProg.conspred(argmap)
      val coneq = kiv.expr.formulafct.mk_conjunction(vdl flatMap (vd =>
        if(vd.rvardeclp) None else Some(kiv.expr.FormulaPattern.Eq(vd.vari, vd.term.toExpr.replace(critvars, newvars, false)))))
      // Locals are removed from the result. Outer updates become existentially quantified over the
      // locals, conjoined with the initializing equations.
      for((xov : Xov, upd : Expr) <- updmap1) {
        if(!vdlvars.contains(xov))
          updmap += ((xov, kiv.expr.formulafct.mk_t_f_ex_simp(vdlvars, kiv.expr.formulafct.mk_t_f_con(coneq, upd.replace(critvars, newvars, false)))))
      }
      for((x : Xov, deps : HashSet[Xov]) <- depmap1) {
        if(!vdlvars.contains(x))
          // Local variables are filtered out of dependency sets, and the remaining ones are
          // renamed the same way.
          depmap += ((x, deps flatMap (dv => if(vdlvars.contains(dv)) None else Some(dv.repl_xov(critvars, newvars)))))
      }
      kiv.expr.formulafct.mk_t_f_ex_simp(vdlvars, kiv.expr.formulafct.mk_t_f_con(coneq, consp1.replace(critvars, newvars, false)))

    /* skip */
    case Skip => globalsig.bool_true

    /* abort */
    case Abort => globalsig.bool_true

    /* choose vl with bxp in p1 */
    case Choose(choosevl, bxp, prog1, p2) =>
      // The body's updates are existentially quantified over the choose variables under bxp. The
      // else program's updates and dependencies are then disjoined or joined on top.
      val (updmap1, consp1, depmap1) = prog1.toProg.conspred(argmap)
      val (updmap2, consp2, depmap2) = p2.toProg.conspred(argmap)
      for((v : Xov, upd : Expr) <- updmap1) {
        if(!choosevl.contains(v))
          updmap += ((v, kiv.expr.formulafct.mk_t_f_ex_simp(choosevl, kiv.expr.formulafct.mk_t_f_con(bxp, upd))))
      }
      for((v : Xov, deps : HashSet[Xov]) <- depmap1) {
        if(!choosevl.contains(v))
          depmap += ((v, deps flatMap (dv => if(choosevl.contains(dv)) None else Some(dv))))
      }
      for ((v : Xov, upd : Expr) <- updmap2) {
        updmap += ((v, kiv.expr.formulafct.mk_t_f_dis(updmap.getOrElse(v, globalsig.bool_false), upd)))
      }
      for ((v : Xov, dep : HashSet[Xov]) <- depmap2) {
        depmap += ((v, depmap.getOrElse(v, new HashSet[Xov]()) union dep))
      }
      // consp1 must hold for every binding satisfying bxp. consp2 is required only when no binding
      // satisfies bxp.
      val consp1a = kiv.expr.formulafct.mk_t_f_all_simp(choosevl, kiv.expr.formulafct.mk_t_f_imp(bxp,consp1))
      val consp2new = kiv.expr.formulafct.mk_t_f_imp(new All(choosevl, kiv.expr.formulafct.mk_t_f_neg(bxp)), consp2)
      kiv.expr.formulafct.mk_t_f_con(consp1a, consp2new)

    /* forall vl with bxp do p1 */
    case Forall(forallvl, bxp, prog_, _) =>
      // Like choose without an else part: the body's updates and dependencies lose the bound
      // variables, and its consistency must hold for every binding satisfying bxp.
      val (updmap1, consp1, depmap1) = prog_.toProg.conspred(argmap)
      for((v : Xov, upd : Expr) <- updmap1) {
        if (!forallvl.contains(v))
          updmap += ((v, kiv.expr.formulafct.mk_t_f_ex_simp(forallvl, kiv.expr.formulafct.mk_t_f_con(bxp, upd))))
      }
      for((v : Xov, deps : HashSet[Xov]) <- depmap1) {
        if (!forallvl.contains(v))
          depmap += ((v, deps flatMap (dv => if (forallvl.contains(dv)) None else Some(dv))))
      }
      kiv.expr.formulafct.mk_t_f_all_simp(forallvl, kiv.expr.formulafct.mk_t_f_imp(bxp, consp1))

    /* p1 || p2 */
    case sp@Spar(prog1, prog2) =>
      val (updmap1, consp1, depmap1) = prog1.toProg.conspred(argmap)
      val (updmap2, consp2, depmap2) = prog2.toProg.conspred(argmap)
      var compats : List[Expr] = List()
      // For each assigned variable, no argument tuple may be updated by both branches. For prog3
      // with argmap f -> [u], this yields forall u. not(u = y) or not(u = z), which fails when y =
      // z.
      for(v <- this.asgv) {
        val upd1 = updmap1.getOrElse(v, globalsig.bool_false)
        val upd2 = updmap2.getOrElse(v, globalsig.bool_false)
        compats = kiv.expr.formulafct.mk_t_f_all_simp(argmap(v),
          kiv.expr.formulafct.mk_t_f_dis(
            kiv.expr.formulafct.mk_t_f_neg(upd1),
            kiv.expr.formulafct.mk_t_f_neg(upd2))) :: compats
        updmap += ((v, kiv.expr.formulafct.mk_t_f_dis(upd1, upd2)))
        val deps1 = depmap1.getOrElse(v, new HashSet[Xov]())
        val deps2 = depmap2.getOrElse(v, new HashSet[Xov]())
        depmap += ((v, deps1 union deps2))
      }
      val compatible = kiv.expr.formulafct.mk_t_f_conjunction(compats)
      kiv.expr.formulafct.mk_t_f_con(kiv.expr.formulafct.mk_t_f_con(consp1, consp2), compatible)

    /* p1 | p2 */
    case Por(prog1, prog2) =>
      // Nondeterministic choice runs only one branch, so both updates are disjoined and no
      // compatibility formula is added.
      val (updmap1, consp1, depmap1) = prog1.toProg.conspred(argmap)
      val (updmap2, consp2, depmap2) = prog2.toProg.conspred(argmap)
      for(v <- this.asgv) {
        val upd1 = updmap1.getOrElse(v, globalsig.bool_false)
        val upd2 = updmap2.getOrElse(v, globalsig.bool_false)
        updmap += ((v, kiv.expr.formulafct.mk_t_f_dis(upd1, upd2)))
        val deps1 = depmap1.getOrElse(v, new HashSet[Xov]())
        val deps2 = depmap2.getOrElse(v, new HashSet[Xov]())
        depmap += ((v, deps1 union deps2))
      }
      kiv.expr.formulafct.mk_t_f_con(consp1, consp2)

    /* rd :: p */
    case _ : When => ???

    // Constructs with no consistency rule abort through basicfuns.fail.
    case _ : Itlif | _ : Itlwhile | _ : Pstar | _ : Bcall | _ : Loop => throw basicfuns.fail

    // Annotations assign nothing, so the maps stay empty and the formula is true.
    case _ : Annotation => globalsig.bool_true

    // These atomic, blocked and interleaving constructs are also rejected with basicfuns.fail.
    case _ : Atom | _ : Exprprog | Pblocked => throw basicfuns.fail
    case _ : Ipar | _ : Iparl | _ : Iparr | _ : Iparlb | _ : Iparrb => throw basicfuns.fail
    case _ : Nfipar | _ : Nfiparl | _ : Nfiparr | _ : Nfiparlb | _ : Nfiparrb => throw basicfuns.fail
    case _ : Rpar | _ : Apar | _ : Await | _ : Break => throw basicfuns.fail
    case _ : Javaunit | _ : Precall => throw basicfuns.fail
  }
  
  (updmap, isconsistent, depmap)
  }
}

/**
 * Self-typed to Apl, declaring no members.
 */
trait ConsistentRuleApl { this: Apl => 
}

trait ConsistentRuleAssign { this: Assign => 
}

trait ConsistentRuleVdecl { this: Vdecl =>
}
