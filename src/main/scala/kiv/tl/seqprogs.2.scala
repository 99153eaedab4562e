package kiv.tl

import kiv.expr._
import kiv.prog._

import kiv.tl.seq.{seqrulefuns, seqparts}
import seqparts._
import seqrulefuns._

object seqprogs{

def prg_var_lem_app (in : (Expr,Vdl)) : Expr = in match{
  case (guard, vdl) => Block(vdl, TlAnd(guard, TlBox(Prog(Block(vdl,Nil), List(Computation(List(Skip())))), TlFalse()))) }

/* ---------------------------- rules for if ----------------------- */

def prg_if_lem_1_fun (ruf : Tlstate[Tlseq] => Tlstate[Tlseq]) : Tlstate[Tlseq] => Tlstate[Tlseq]= {
	state =>
	val temp1 = TlVar("temp", state.head, true) ::: state.globalvars
	// temp chooses between running p and doing only Skip; the negated test keeps the two branches
	// exclusive.
	val temp2 : Prog => Prog = {p => Prog(p.vdl, List(TestAndProg(TlVar("temp", state.head, false),p), TestAndProg(TlNot(TlVar("temp", state.head, false)), Skip())))}
        ruf(state.copy(globalvars = temp1, progorfml = progmap(state.progorfml, temp2), hist = List("var-lemma1")))
}
def prg_if_lem_2_fun (ruf : Tlstate[Tlseq] => Tlstate[Tlseq]) : Tlstate[Tlseq] => Tlstate[Tlseq]= {
	state =>
        val obj = state.st_obj
        val temp : Prog = Prog(Vdl(), List(TestAndProg(state.head, Skip()), TestAndProg(TlNot(state.head), obj.prog)))
        // p is guarded by a box over the wrapped computation, which skips where head holds and
        // otherwise runs the object's program.
        val block : Prog => Prog = {p => Prog(Vdl(), List(TestAndProg(TlBox(Prog(Vdl(),List(Computation(List(temp)))), TlNot(state.head)), p)))}
        ruf(state.copy(progorfml = progmap(state.progorfml, block), hist=List("var-lemma2")))
}
def prg_if_lem_3_fun (ruf : Tlstate[Tlseq] => Tlstate[Tlseq]) : Tlstate[Tlseq] => Tlstate[Tlseq]= {
	state =>
        val obj = state.st_obj
        val temp : Prog = Prog(Vdl(), List(TestAndProg(state.head, Skip()), TestAndProg(TlNot(state.head), obj.prog)))
        val post : Prog => Prog = {p => Prog(Vdl(), List(TestAndProg(TlBox(Prog(Vdl(), List(Computation(List(temp)))), TlBox(p, state.head)),p)))}
        ruf(state.copy(progorfml = progmap(state.progorfml, post), hist=List("var-lemma3")))
}

def prg_itlif_lem_1_fun (ruf : Tlstate[Tlseq] => Tlstate[Tlseq]) : Tlstate[Tlseq] => Tlstate[Tlseq]= {
	state =>
	val temp1 = TlVar("temp", state.head, true) ::: state.globalvars
	val temp2 : Prog => Prog = {p => Prog(p.vdl, List(TestAndProg(TlNot(TlVar("temp", state.head, false)), Skip())))}
	// The branch taken on temp must also reach the successors, so temp is conjoined onto each
	// successor antecedent.
	val temp3 : Tlseq => Tlseq = {s => Tlseq(s.context, s.succedent, TlAnd(s.antecedent, TlVar("temp", state.head, false)))}
        ruf(state.copy(globalvars = temp1, progorfml = progmap(state.progorfml, temp2), hist = List("var-lemma1"),succstate = succmap(state.succstate,temp3)))
}
def prg_itlif_lem_2_fun (ruf : Tlstate[Tlseq] => Tlstate[Tlseq]) : Tlstate[Tlseq] => Tlstate[Tlseq]= {
	state =>
        val temp : Prog = Prog(Vdl(), List(TestAndProg(state.head, Skip())))
        val block : Prog => Prog = {p => Prog(Vdl(), List(TestAndProg(TlBox(Prog(Vdl(),List(Computation(List(temp)))), TlNot(state.head)), p)))}
        // The successors receive the same box assumption, built through TlNormalProg.
        val poststate : Tlseq => Tlseq = {tlseq => Tlseq(tlseq.context, tlseq.succedent, TlAnd(tlseq.antecedent, TlBox(Jacobs_Spr_Logic.TlNormalProg(Prog(Vdl(), List(Computation(List(temp))))), TlNot(state.head))))}
        ruf(state.copy(progorfml = progmap(state.progorfml, block), hist=List("var-lemma2"), succstate=succmap(state.succstate,poststate)))
}
def prg_itlif_lem_3_fun (ruf : Tlstate[Tlseq] => Tlstate[Tlseq]) : Tlstate[Tlseq] => Tlstate[Tlseq]= {
	state =>
        val temp : Prog = Prog(Vdl(), List(TestAndProg(state.head, Skip())))
        // Unlike the plain if variant, the guard here uses TlDia rather than TlBox over the
        // program and head.
        val post : Prog => Prog = {p => Prog(Vdl(), List(TestAndProg(TlBox(Prog(Vdl(), List(Computation(List(temp)))), TlDia(p, state.head)),p)))}
        ruf(state.copy(progorfml = progmap(state.progorfml, post), hist=List("var-lemma3")))
}


/* --------------------------------- rules for skip ------------------------------ */

def prg_skp_fun (state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
        val obj = state.st_obj
        // Drops only the leading step of the computation and keeps the declarations, so each skip
        // application consumes one step; this assumes the computation is not empty.
        val obj1 = obj.copy(progorfml = Prog(obj.prog.vdl, Computation(obj.prog.comp.tail)))
        val rufstate = state.copy(progorfml = obj1, hist = "skip" :: state.hist)
        rufstate}

}
