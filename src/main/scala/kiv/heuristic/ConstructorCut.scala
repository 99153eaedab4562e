/*
 * Provides the constructor-cut and tuple-expansion heuristics and the functions that initialise
 * them. Each init function builds a sysinfo entry from the generators of the specification lemma
 * bases and the base. For constructor cut this entry holds sort and operation orderings, cut
 * positions, single-constructor sorts, the start sequent and operation pairs found in lemmas, plus
 * a per-goal list of candidate variables. Each heuristic reads its entry back, picks a free
 * variable of a generated sort and passes it to heu_switch as the argument of the constructor cut
 * rule. The init must run first, because each heuristic casts the stored info to its own class.
 */
package kiv.heuristic

import kiv.rule.ConstructorCutFct._
import kiv.signature.globalsig
import kiv.expr.{Expr, Op, NumOp, Type, Xov}
import kiv.expr.ExprConstrs.mkap
import kiv.kivstate.Devinfo
import kiv.lemmabase.{SpeclemmabaseList, Lemmainfo0}
import kiv.proof.{Goalinfo, Seq}
import kiv.rule.{Oktestres,Vararg}
import kiv.spec.{Gen, Spec}
import kiv.util.basicfuns._
import kiv.util.primitive._
import kiv.util.listfct._
import kiv.util.provers.gen_ordering_new
import kiv.heuristic.HeuristicSwitch.heu_switch

object ConstructorCut {

  def h_constructor_cut(seq:Seq,goalinfo:Goalinfo,devinfo:Devinfo):Devinfo = {
    val freevs = seq.free
    val sysinfo = devinfo.devinfosysinfo
    val base = devinfo.devinfobase
    val top_spec = sysinfo.sysdatas.dataspec
    // The cast holds only after init_h_constructor_cut has stored a Cntexheuinfo under this name.
    val theinfo = sysinfo.get_heuristic_info("constructor cut").asInstanceOf[Cntexheuinfo]

    // orl falls back to an empty per-goal info when the goal has none, so cutvarli is then empty.
    val thelinfo=orl(goalinfo.get_goal_heuristic_info("constructor cut"),mk_empty_lcntexheuinfo)
    val freegens = theinfo.free_gens;
    val notfreegens = theinfo.notfree_gens
    // Uses the type constructors of the sorts of both free and non-free generators, because a
    // variable qualifies by its type constructor and not by its full type.
    val gensorts = FlatMap((g:Gen) => g.gensortlist.map((t:Type) => t.tyco),freegens:::fsts(notfreegens))
    val hierarchy = theinfo.specopshierarchy
    val sort_hier = theinfo.sortshierarchy
    val rec_poss = theinfo.recursive_positions
    val oneconstrsorts = theinfo.oneconstructor_sorts
    val cutvarli=thelinfo.cutvarlist
    // The start goal of the search with its variables renamed (cuts and simplification led back to
    // it) is not cut again: the same cuts would follow without end.
    if (seq != theinfo.cntexseq && seq.equal_mod_renaming(theinfo.cntexseq)) fail
    // Only variables with a type application whose constructor is generated are candidates. A
    // variable of a function type or of a plain type variable is not a candidate.
    val genvars = freevs.filter((avar:Xov) => avar.typ.tyapp &&
      gensorts.contains(avar.typ.tyco))
    val cut_var = best_cut_var(seq,genvars,cutvarli,sort_hier,hierarchy,rec_poss,
                               oneconstrsorts)
    heu_switch("constructor cut", Some(Vararg(cut_var)), Some(Oktestres),
               "constructor cut",seq,goalinfo,devinfo)
  }

  def init_h_expand_tuples(devinfo : Devinfo) : Devinfo = {
    val sysinfo = devinfo.devinfosysinfo
    val base = devinfo.devinfobase
    val specname = devinfo.get_unitinfo.unitinfoname.name
    val spbases= sysinfo.sysdatas.speclemmabases
    val genli = (SpeclemmabaseList toSpeclemmabaseList spbases).get_all_gens_from_specbases:::base.get_all_gens_from_base

    val newsysinfo = sysinfo.set_heuristic_info("expand tuples",new ExpandTuplesHeuinfo(genli.filter(
      (x:Gen) =>
        x.freep &&
        x.genconstlist.isEmpty &&
        (x.genfctlist match
         {case List(constr) => val constrtyp = constr.typ
           // The single constructor must have a function type whose result sorts share none with
           // its argument sorts, so it is not recursive.
           constrtyp.funtypep &&
           disjoint_eq(constrtyp.typ.sorts_of_type,
                       detunionmap((t:Type) => t.sorts_of_type,
                                   constrtyp.typelist))
         case _ => false
        })
        //this last test makes sure the sorts on the left and on the right have an empty intersection.
        )))
    devinfo.set_devinfosysinfo(newsysinfo)
  }

  def init_h_constructor_cut(devinfo : Devinfo) : Devinfo = {
    val sysinfo = devinfo.devinfosysinfo
    val base = devinfo.devinfobase
    val seq = devinfo.devinfoseq
    val specname = devinfo.get_unitinfo.unitinfoname.name
    val top_spec = sysinfo.sysdatas.dataspec
    val spbases= sysinfo.sysdatas.speclemmabases
    val genli = (SpeclemmabaseList toSpeclemmabaseList spbases).get_all_gens_from_specbases:::base.get_all_gens_from_base
    val dvg = devinfo.devinfodvg

    val datas = sysinfo.sysdatas
    // In a module setting the null spec is passed, so the orderings come from the bases alone.
    val sp = if(sysinfo.is_modulept) Spec.null_spec else datas.dataspec
    val spsorts = datas.dataspec.specsorts
    val (specop_hier,sort_hier) = gen_ordering_new(sp,base,spbases,spsorts)
    val (freegens,notfreegens) = genli.partition((x:Gen) => x.freep)
    // Pairs each non-free generator with true_op, giving it the same shape as the notfree_gens
    // list that h_constructor_cut reads through fsts.
    val notfreegens11 = notfreegens.map((x:Gen) => (x,globalsig.true_op))
    val (spop,poss) = all_ops_with_cut_positions(specname,base,sort_hier,spbases,top_spec)

    val oneconstrsorts =
      FlatMap((agen:Gen) => {
        val fctsorts = agen.genfctlist.map((x:Expr) => x.targettype)
        val constsorts = agen.genconstlist.map((x:Expr) => x.typ)
        val cstrsorts = constsorts ::: fctsorts
        // Keeps the sorts that occur exactly once among a generator's constructor result sorts.
        // For nil:list and cons:elem×list→list this gives [list,list], which has a duplicate, so
        // nothing is kept. A lone mkpair:a×b→pair keeps pair.
        detdifference_eq(cstrsorts,get_duplicates_eq(cstrsorts))
      },genli)
    val allseqlems = (base.theseqlemmas:::(SpeclemmabaseList toSpeclemmabaseList spbases).get_all_seqlinfos_from_specbases).map((x:Lemmainfo0) => x.thelemma)

    val notfreegenops = get_notfreegenops(notfreegens)
    val ignoredpairs = find_ignoredgenoppairs(allseqlems,notfreegenops)

    val newsysinfo = sysinfo.set_heuristic_info("constructor cut",
     new Cntexheuinfo(specop_hier,sort_hier,spop,poss,freegens,notfreegens11,oneconstrsorts,seq,ignoredpairs))

    val goalinfo = devinfo.devinfogoalinfo
    val newginfo =
      // If the goal already has constructor-cut info, the goalinfo stays unchanged. Otherwise each
      // free variable whose type is a generated sort is recorded, paired with an empty list.
      orl({goalinfo.get_goal_heuristic_info("constructor cut"); goalinfo},
      {val gensorts = FlatMap((g:Gen) => g.gensortlist,genli)
       val fvars = seq.free
       val cut_vars = mapremove((avar:Xov) => if(gensorts.contains(avar.typ)) (avar,Nil) else fail,fvars)
       goalinfo.set_goal_heuristic_info("constructor cut",new Lcntexinfo(cut_vars))
       })
    devinfo.set_devinfosysinfo(newsysinfo).adjust_goalinfo(newginfo)
  }

  def get_notfreegenops(notfreegens : List[Gen]) : List[(Op,Int)] =
    FlatMap((nfg:Gen) =>
  orl({val ops = nfg.genfctlist.collect{case op: Op => op}
  if (!ops.isEmpty && nfg.gensortlist.length <= 1) {
    val so = nfg.gensortlist.head
    mapremove((anop:Op) => {
    // An operation is kept only if the generated sort occurs at exactly one argument position.
    // Lookups in find_ignoredgenoppair_fma later use that position as 1-based. If the whole block
    // fails, orl yields Nil for that generator.
    val posses = positions(so, anop.argtypes)
    if (1 == posses.length) (anop,posses.head)
    else fail
  },ops)}
  else fail},Nil),
      notfreegens)

  def find_ignoredgenoppairs(seqs : List[Seq],notfreegenops : List[(Op,Int)]) : List[(Op,Op)] =
    mapremove((seq:Seq) =>
      find_ignoredgenoppair_seq(seq,notfreegenops),seqs).distinct

  def find_ignoredgenoppair_seq(seq:Seq,notfreegenops : List[(Op,Int)]) : (Op,Op) =
    // Only lemmas that are a single equation with an empty antecedent are inspected.
    if(seq.ant.isEmpty && seq.suc.length == 1)
      find_ignoredgenoppair_fma(seq.suc.head,notfreegenops)
    else fail

  def find_ignoredgenoppair_fma(phi : Expr,notfreegenops : List[(Op,Int)]) : (Op,Op) = {
    if(!phi.eqp) fail
    else {
      val t1 = phi.term1
      val t2 = phi.term2
      if(t1.app && t1.fct.instopp) {
        val pos1 = assocsnd(t1.fct.rawop,notfreegenops)
        val t1args = t1.termlist
        // Takes the argument at the outer operation's recursive position. The remaining arguments
        // must all be variables.
        val t11 = t1args(pos1 - 1)
        val restargs = remove_equal_once(t11,t1args)
        if(t11.app && t11.fct.instopp && restargs.forall((x:Expr) => x.xovp)) {
          val pos2 = assocsnd(t11.fct.rawop,notfreegenops)
          val t11args = t11.termlist
          val t111 = t11args(pos2 - 1)
          // For ins with position 2, t1 = ins(a,ins(b,s)) gives t11 = ins(b,s) and t111 = s. The
          // swapped term is ins(b,ins(a,s)). An equation whose right side is that swapped term, or
          // just s, yields (ins,ins).
          if(t11args.forall((x:Expr) => x.xovp) &&
              !has_duplicates(restargs ::: t11args) &&
            (t2 == t111 ||
              {val expr1 = mkap(t11.fct,set(pos2,mkap(t1.fct,set(pos1,t11args(pos2 - 1),t1args)),t11args))
          t2 == expr1}))
            (t11.fct.rawop.asInstanceOf[Op],t1.fct.rawop.asInstanceOf[Op])
          else fail
        } else fail
      } else fail
    }
  }

  def h_expand_tuples(seq:Seq,goalinfo:Goalinfo,devinfo:Devinfo):Devinfo = {
    // The heuristic applies only when every antecedent and succedent formula passes plfmap.
    if(!(seq.ant.forall((x:Expr) => x.plfmap) && seq.suc.forall((x:Expr) => x.plfmap)))
      fail
    else {
      val freevs = seq.free.filter((x:Xov) => {x.typ.tyapp && !x.typ.funtypep})
      // A tuple-typed free variable is preferred. Otherwise the variable's type constructor must
      // be the first sort of a generator selected by init_h_expand_tuples.
      val constrcutvar = freevs.find((x:Xov) => x.typ.tupletypep).getOrElse({
        val sysinfo = devinfo.devinfosysinfo
        val theinfo = sysinfo.get_heuristic_info("expand tuples").asInstanceOf[ExpandTuplesHeuinfo]
        val gensorts = theinfo.free_gens.map((g:Gen) => g.gensortlist.head.tyco)
        freevs.find((avar:Xov) => gensorts.contains(avar.typ.tyco)).getOrElse(fail)})
      // Applies the constructor cut rule, but under the heuristic name "expand tuples".
      heu_switch("constructor cut",Some(Vararg(constrcutvar)),Some(Oktestres),
        "expand tuples",seq,goalinfo,devinfo)
    }
  }

}
