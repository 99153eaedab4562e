/*
 * Builds and edits a Simpllist, the rule store with eight fields: rewrites, assoc and comm
 * entries, equation and predicate tables for antecedent and succedent, and rewrites headed by the
 * [ operation. Each insert or delete returns a new Dlsimpllist that copies every field except the
 * one rebuilt through an mtermfct function, so calls chain. A rule sequent takes the old-style
 * path (simp/localsimp) or the feature-driven path. Both paths split the premise into signed
 * equations and predicates and dispatch on the conclusion's shape. The destr_ methods mirror the
 * plain ones, and the _h helpers apply whole lists.
 */
package kiv.simplifier

import kiv.basic.Sym
import kiv.expr.{Expr, Xov, vars}
import kiv.expr.FormulaPattern.{Eq, Equiv, Neg, Pred}
import kiv.expr.exprfuns.mkeq
import kiv.expr.opxovconstrs.mkop
import kiv.printer.prettyprint.{lformat, xpp}
import kiv.proof.Seq
import kiv.signature.globalsig
import kiv.util.basicfuns.{fail, mkusererror, orl}
import kiv.util.primitive.{detdifference, detintersection, detunion, fsts, mapremove, remove_equal_once, snds, subsetp}

trait MtermFctSimpllist {
  self: Simpllist  =>

  /**
   * The simp or localsimp feature alone selects old-style handling. Every other feature set goes
   * to the feature-driven path, which receives the sequent twice: once as the rule source and once
   * as the sequent the rule is recorded with.
   */
  def insert_simplifierrule(seqf : SeqWithFeatures) : Simpllist = {   
    if (seqf.features.contains("simp") || seqf.features.contains("localsimp")) self.insert_oldsimplifierrule(seqf.seq)
    else self.insert_newsimplifierrule(seqf,seqf.seq)
  }
  
  

  /**
   * Files psi1 <-> psi2 into the tables named by the features: as/las into the antecedent tables,
   * ss/lss into the succedent tables, and ws/lws into the split conjunction/disjunction forms. The
   * three groups are checked independently, so one rule can land in several tables. With none of
   * them present, the list comes back unchanged.
   */
  def insert_theequivrule(seqf : SeqWithFeatures, psi1 : Expr,psi2 : Expr, eqli : List[Expr], predli : List[Expr],
                   negeqli : List[Expr], negpredli : List[Expr], condli : List[Expr], cseq : Csimprule,
                    afcts : List[Expr]) : Simpllist = {
    // These are the variables free in psi2 but not in psi1, which a match of psi1 cannot bind;
    // they are stored with each rule.
    val extravars0 = detdifference(psi2.free,psi1.free);
    var thesimplli = self; 
    //rules used on both sides are not restricted to the top level
    val bothsides = (seqf.features.contains("ss") && seqf.features.contains("as")) ||
    		        (seqf.features.contains("lss")&& seqf.features.contains("las"))
    // The toponlyp flag passed below is true only when psi2 is neither true nor false and the rule
    // is not filed on both sides. For example, p(x) <-> q(x) with only as gives true, the same
    // rule with as and ss gives false, and p(x) <-> true gives false whatever the features.
    if (seqf.features.contains("as")||seqf.features.contains("las"))
      if (psi1.eqp) {
        thesimplli =  thesimplli.insert_eqant(psi1,psi2,eqli,predli,negeqli,
             negpredli,condli,cseq,afcts,false,
             !List(globalsig.bool_true,globalsig.bool_false).contains(psi2) && !bothsides, extravars0)
      }
      else if (psi1.predp) {

        thesimplli=  thesimplli.insert_predant(psi1,psi2,eqli,predli,negeqli,
                            negpredli,condli,cseq,afcts,false,!List(globalsig.bool_true,globalsig.bool_false).contains(psi2)&& !bothsides, extravars0)
      }
      else fail;
    // Each else fail binds to the inner if, so a rule lacking these features skips the step even
    // when psi1 is neither an equation nor a predicate. A rule that has them must have one of the
    // two shapes.
    if (seqf.features.contains("ss") || seqf.features.contains("lss"))
       
      if(psi1.eqp) 
        thesimplli  = thesimplli.insert_eqsuc(psi1,psi2,eqli,predli,negeqli,
                                         negpredli, condli,cseq,afcts,false,!List(globalsig.bool_true,globalsig.bool_false).contains(psi2) && !bothsides, extravars0)
      else if (psi1.predp)
          thesimplli = thesimplli.insert_predsuc(psi1,psi2,eqli,predli,negeqli,
                                           negpredli,condli,cseq,afcts,false, !List(globalsig.bool_true,globalsig.bool_false).contains(psi2)&& !bothsides, extravars0)
      else fail; 

    
    //now ws, lws
    if (seqf.features.contains("ws") || seqf.features.contains("lws"))
      // Only four shapes pass: a predicate or equation on the left, and a conjunction or
      // disjunction on the right. Anything else fails the whole call even if the as or ss step
      // already succeeded, because thesimplli is only returned at the end.
      if (psi1.predp && psi2.conp) 
        thesimplli = thesimplli.insert_con_pred(
                                     psi1,psi2,eqli,predli,negeqli,negpredli,
                                     condli,cseq,afcts,extravars0,vars)
      else if (psi1.eqp && psi2.conp) 
        thesimplli = thesimplli.insert_con_eq(
                                     psi1,psi2,eqli,predli,negeqli,negpredli,
                                     condli,cseq,afcts,extravars0,vars)
      else if (psi1.predp && psi2.disp) 
        thesimplli = thesimplli.insert_dis_pred(
                                     psi1,psi2,eqli,predli,negeqli,negpredli,
                                     condli,cseq,afcts,extravars0,vars)
      else if (psi1.eqp && psi2.disp) 
        thesimplli = thesimplli.insert_dis_eq(
                                     psi1,psi2,eqli,predli,negeqli,negpredli,
                                     condli,cseq,afcts,extravars0,vars)
      else fail
    thesimplli
  }

  // inserts a simplifier rule according to its features

  def insert_newsimplifierrule(seqf : SeqWithFeatures, oldseq : Seq) : Simpllist = {
    // Prints the rule, its features and the recorded sequent on standard output at every call.
    println("Adding the newsimplifier rule "+xpp(seqf.seq)+" with features "+ seqf.features+ "(oldseq = "+xpp(oldseq))
    val simplli = self 
    val vars=seqf.seq.free
    // An implication phi = A -> psi contributes A's conjuncts as extra conditions, sorted by sign
    // and kind. For example, A = (x = 0 and not p(x) and q(x)) gives nonnegli [x = 0, q(x)] and
    // negli [p(x)] with the negation stripped. It also gives predli [q(x)], negpredli [p(x)], eqli
    // [x = 0] and an empty negeqli. condli keeps the sequent's antecedent as is. Without a premise
    // all four condition lists are empty.
    val condli = seqf.seq.ant.fmalist1
    // Only the first succedent formula is read, so the sequent needs at least one.
    val phi = seqf.seq.suc.fmalist1.head
    val phis = if (phi.impp) phi.fma1.split_conjunction else Nil
    val nonnegli =  phis.filterNot(_.negp);
    val negli = detdifference(phis,nonnegli).map(_.fma)
    val predli = nonnegli.filterNot(_.equp)
    val negpredli = negli.filterNot(_.equp)
    val eqli = detdifference(nonnegli,predli)
    val negeqli = detdifference(negli,negpredli)
    val psi = if (phi.impp) phi.fma2 else phi
    // afcts are the first components of the stored assoc entries; every mtermfct insert receives
    // them.
    val afcts = fsts(simplli.assocfcts)
    // Every rule built here carries this wrapper of oldseq. Deletion later builds its own Csimpseq
    // from the sequent and passes it as the rule to remove.
    val cseq = new Csimpseq(oldseq)
    var thesimplli = simplli

    
    //Check that all non-equations among the preconditions are predicates
    if (!predli.forall(_.predp) || !negpredli.forall(_.predp)) fail

    //rules with feature simp or localsimp are inserted as old-style rules
    if (seqf.features.contains("simp") || seqf.features.contains("localsimp"))
     thesimplli = thesimplli.insert_oldsimplifierrule(seqf.seq)
    else psi match {
      case Equiv (psi1, psi2) =>
          thesimplli = thesimplli.insert_theequivrule(seqf,psi1,psi2,eqli,predli,negeqli,negpredli,condli,cseq,afcts)
      // A plain equation becomes a conditional rewrite of t1 only under s or ls; without them the
      // list is returned unchanged, without failing. Variables of t2 that are absent from t1 are
      // stored with the rewrite.
      case Eq(t1,t2) =>
        if (seqf.features.contains("s") || seqf.features.contains("ls")) {
          thesimplli = 
        thesimplli.insert_rewrite(t1,
                                new Predsimpl(eqli,predli,negeqli,negpredli,condli,t1,
                                         t2,false,false,Nil,cseq,
                                         detdifference(t2.free,t1.free)),
                                afcts)}
      
      // Negated equations and plain or negated predicates are recast as equivalences with false or
      // true and reuse the feature-driven filing. For example, not (s = t) becomes (s = t) <->
      // false and p(x) becomes p(x) <-> true.
      case Neg(psi1 @ Eq(_,_)) =>
          thesimplli =
             thesimplli.insert_theequivrule(seqf,psi1,globalsig.bool_false,eqli,predli,negeqli,negpredli,condli,cseq,afcts)
      case Pred(_) =>
        thesimplli =  thesimplli.insert_theequivrule(seqf,psi,globalsig.bool_true,eqli,predli,negeqli,negpredli,condli,cseq,afcts)
    case Neg(psi1 @ Pred(_)) =>
        thesimplli =  thesimplli.insert_theequivrule(seqf,psi1,globalsig.bool_false,eqli,predli,negeqli,negpredli,condli,cseq,afcts)
    // Any other conclusion, such as a disjunction, fails.
    case _ => fail 
    }
    return thesimplli
  }

  /**
   * Accepts only concrete sequents whose antecedent formulas all pass bxpp and whose succedent is
   * a single formula passing plfmap. The tables are chosen from the conclusion's shape alone,
   * without features, and each branch returns its Simpllist directly.
   */
  def insert_oldsimplifierrule(seq : Seq) = {
    if (!seq.concrete_seqp || !seq.ant.fmalist1.forall(_.bxpp) ||
        1 != seq.suc.fmalist1.length || !seq.suc.fmalist1.head.plfmap) fail
    val simplli = self
    val vars = seq.free
    val condli = seq.ant.fmalist1
    val phi = seq.suc.fmalist1.head
    val phis = if (phi.impp) phi.fma1.split_conjunction else Nil
    val nonnegli = phis.filterNot(_.negp);
    val negli = detdifference(phis,nonnegli).map(_.fma)
    val predli = nonnegli.filterNot(_.equp)
    val negpredli = negli.filterNot(_.equp)
    val eqli = detdifference(nonnegli,predli)
    val negeqli = detdifference(negli,negpredli)
    val psi = if (phi.impp) phi.fma2 else phi
    val afcts = fsts(simplli.assocfcts)
    val cseq = new Csimpseq(seq)

    //Check that all non-equations among the preconditions are predicates
    if (!predli.forall(_.predp) || !negpredli.forall(_.predp)) fail

    if (psi.equivp) {
        val psi1 = psi.fma1
        val psi2 = psi.fma2
        val extravars0 = detdifference(psi2.free,psi1.free);
        // Every free variable of the sequent must occur in psi1 or in the premise. For example,
        // f(x) = y <-> p(z) with no premise and an empty antecedent fails, because z occurs only
        // on the right.
        if (!subsetp(vars,detunion(psi.fma1.free, if (phi.impp) phi.fma1.free else Nil))) fail
        // An equation or predicate on the left goes to the dis form when the right side is a
        // disjunction and to the con form otherwise. The con form files the whole equivalence on
        // the antecedent side and each conjunct on the succedent side.
        if (psi1.eqp) { 
          if (psi2.disp)
            simplli.insert_dis_eq(psi1,psi2,eqli,predli,negeqli,
             negpredli,condli,cseq,afcts,extravars0,vars)
          else //including psi2= true, psi2= false
            simplli.insert_con_eq(psi1,psi2,eqli,predli,negeqli,
             negpredli,condli,cseq,afcts,extravars0,vars)
        }
        else if (psi1.predp) { 
          if (psi2.disp)
            simplli.insert_dis_pred(psi1,psi2,eqli,predli,negeqli,
                             negpredli,condli,cseq,afcts,extravars0,vars)
          else 
            simplli.insert_con_pred(psi1,psi2,eqli,predli,negeqli,
                          negpredli,condli,cseq,afcts,extravars0,vars)
        }
        else if(psi1.negp){ 
          // A negated left side is filed under the formula it negates. not e <-> psi2 goes to the
          // succedent table as e <-> mk_t_f_negation(psi2), and not not e <-> psi2 goes to the
          // antecedent table as e <-> psi2. Deeper negations and other shapes fail.
          if(psi1.fma.eqp)
            simplli.insert_eqsuc(psi1.fma,psi2.mk_t_f_negation,eqli,predli,negeqli,
                             negpredli, condli,cseq,afcts,false,!List(globalsig.bool_true,globalsig.bool_false).contains(psi2),extravars0)
          else if (psi1.fma.predp)
            simplli.insert_predsuc(psi1.fma,psi2.mk_t_f_negation,eqli,predli,negeqli,
                             negpredli,condli,cseq,afcts,false, !List(globalsig.bool_true,globalsig.bool_false).contains(psi2), extravars0)
          else if (psi1.fma.negp)
            if(psi1.fma.fma.eqp)
              simplli.insert_eqant(psi1.fma.fma,psi2,eqli,predli,negeqli,
                             negpredli,condli,cseq,afcts,false,!List(globalsig.bool_true,globalsig.bool_false).contains(psi2), extravars0)
            else if (psi1.fma.fma.predp)
              simplli.insert_predant(psi1.fma.fma,psi2,eqli,predli,negeqli,
                             negpredli,condli,cseq,afcts,false,!List(globalsig.bool_true,globalsig.bool_false).contains(psi2), extravars0)
            else fail 
          else fail 
        }
        else fail 
    }
    else if (psi.eqp) {
        // A rewrite needs every sequent variable in its left term or premise. The left term must
        // be fcttermp, or else anyopp with neither antecedent conditions nor premise; anything
        // else fails.
        if(!subsetp(vars,detunion(psi.term1.free,if(phi.impp) phi.fma1.free else Nil))||
           (!psi.term1.fcttermp && (!psi.term1.anyopp || !condli.isEmpty || !phis.isEmpty))) fail 
        simplli.insert_rewrite(psi.term1,
                     new Predsimpl(eqli,predli,negeqli,
                           negpredli,condli,psi.term1,
                           psi.term2,false,false,Nil,cseq,
                           detdifference(psi.term2.free,psi.term1.free)),
                     afcts)
    }
    else if (psi.predp)
        // A bare predicate is filed as p <-> true in both tables, succedent first, with notinvp
        // and toponlyp false and no extra variables. The two branches below do the same with false
        // for a negated predicate and a negated equation.
        simplli.insert_predsuc(psi,globalsig.bool_true, eqli,predli,negeqli,
                             negpredli,condli,cseq,afcts,false,false,Nil).
        insert_predant(psi,globalsig.bool_true,eqli,predli,negeqli,
                             negpredli,condli,cseq,afcts,false,false,Nil)
    else if (psi.negp && psi.fma.predp)
            simplli.insert_predsuc(psi.fma,globalsig.bool_false, eqli,predli,negeqli,
                             negpredli,condli,cseq,afcts,false,false,Nil).
            insert_predant(psi.fma,globalsig.bool_false,eqli,predli,negeqli,
                             negpredli,condli,cseq,afcts,false,false,Nil)
    else if (psi.negp && psi.fma.eqp)
            simplli.insert_eqsuc(psi.fma,globalsig.bool_false,eqli,predli,negeqli,
                             negpredli, condli,cseq,afcts,false,false,Nil).
            insert_eqant(psi.fma,globalsig.bool_false,eqli,predli,negeqli,
                             negpredli,condli,cseq,afcts,false,false,Nil)
    else fail 
  }

  /**
   * Same dispatch as insert_simplifierrule, with each case sent to its destr_ variant.
   */
  def destr_insert_simplifierrule(seqf : SeqWithFeatures) : Simpllist = {
    if (seqf.features.contains("simp") || seqf.features.contains("localsimp")) self.destr_insert_oldsimplifierrule(seqf.seq)
    else self.destr_insert_newsimplifierrule(seqf,seqf.seq)
  }
 
  /**
   * Applies the same feature groups and toponlyp rule as insert_theequivrule, with each table
   * updated through the destr_ inserts. A failing shape likewise discards the whole call.
   */
  def destr_insert_newequivrule(seqf : SeqWithFeatures, psi1 : Expr, psi2 : Expr, eqli : List[Expr], predli : List[Expr], negeqli : List[Expr],  negpredli : List[Expr], condli : List[Expr], cseq : Csimprule, afcts : List[Expr]) : Simpllist = {
    val extravars0 = detdifference(psi2.free,psi1.free);
    var newsimplli = self;
    val bothsides = (seqf.features.contains("ss") && seqf.features.contains("as"))|| 
                      (seqf.features.contains("lss")&& seqf.features.contains("las"))
    if (seqf.features.contains("as")||seqf.features.contains("las")) { 
      if (psi1.eqp) 
        newsimplli =  newsimplli.destr_insert_eqant(psi1,psi2,eqli,predli,negeqli,
                    negpredli,condli,cseq,afcts,false,!List(globalsig.bool_true,globalsig.bool_false).contains(psi2) && 
                    !bothsides, extravars0) 
      else if (psi1.predp) 
        newsimplli =  newsimplli.destr_insert_predant(psi1,psi2,eqli,predli,negeqli,
                           negpredli,condli,cseq,afcts,false,!List(globalsig.bool_true,globalsig.bool_false).contains(psi2) && !bothsides, extravars0) 
      else fail }
    if (seqf.features.contains("ss") || seqf.features.contains("lss")) 
      if(psi1.eqp) 
        newsimplli  = newsimplli.destr_insert_eqsuc(psi1,psi2,eqli,predli,negeqli,
                                         negpredli, condli,cseq,afcts,false,!List(globalsig.bool_true,globalsig.bool_false).contains(psi2) && !bothsides, extravars0) 
      else if (psi1.predp) 
          newsimplli = newsimplli.destr_insert_predsuc(psi1,psi2,eqli,predli,negeqli,
                                           negpredli,condli,cseq,afcts,false, !List(globalsig.bool_true,globalsig.bool_false).contains(psi2) && !bothsides, extravars0) 
      else fail 
    
    //now ws, lws
    if (seqf.features.contains("ws") || seqf.features.contains("lws"))
      if (psi1.predp && psi2.conp) 
        newsimplli= newsimplli.destr_insert_con_pred(psi1,psi2,eqli,predli,negeqli,negpredli,condli,
                                cseq,afcts,extravars0,vars)
      else if (psi1.eqp && psi2.conp) 
        newsimplli= newsimplli.destr_insert_con_eq(psi1,psi2,eqli,predli,negeqli,negpredli,condli,
                             cseq,afcts,extravars0,vars)
      else if (psi1.predp && psi2.disp) 
        newsimplli= newsimplli.destr_insert_dis_pred(psi1,psi2,eqli,
                               predli,negeqli,negpredli,
                               condli,cseq,afcts,extravars0,vars)
      else if (psi1.eqp && psi2.disp) 
        newsimplli= newsimplli.destr_insert_dis_eq(psi1,psi2,eqli,
                             predli,negeqli,negpredli,
                             condli,cseq,afcts,extravars0,vars)
      else fail
    newsimplli
  }
  // destructive variant of insert_newsimplifierrule
  def destr_insert_newsimplifierrule(seqf 
                                     : SeqWithFeatures, oldseq : Seq) : Simpllist = {

    // Splits the sequent exactly as insert_newsimplifierrule does, but prints nothing on entry.
    val simplli = self 
    val vars=seqf.seq.free
    val phi = seqf.seq.suc.fmalist1.head
    val condli = seqf.seq.ant.fmalist1
    val phis = if (phi.impp) phi.fma1.split_conjunction else Nil
    val nonnegli =  phis.filterNot(_.negp);
    val negli = detdifference(phis,nonnegli).map(_.fma)
    val predli = nonnegli.filterNot(_.equp)
    val negpredli = negli.filterNot(_.equp)
    val eqli = detdifference(nonnegli,predli)
    val negeqli = detdifference(negli,negpredli)
    val psi = if (phi.impp) phi.fma2 else phi
    val afcts = fsts(simplli.assocfcts)
    val cseq = new Csimpseq(oldseq)
    var newsimplli = simplli

    //rules with feature simp or localsimp are inserted as old-style rules
    //Check that all non-equations among the preconditions are predicates
    if (!predli.forall(_.predp) || !negpredli.forall(_.predp)) fail
    // The predicate check above runs before this test, so an ill-formed premise fails even on the
    // old-style path.
    if (seqf.features.contains("simp") || seqf.features.contains("localsimp"))
     newsimplli = newsimplli.destr_insert_oldsimplifierrule(seqf.seq) 
    else psi match {
      case Equiv (psi1, psi2) =>
        newsimplli = newsimplli.destr_insert_newequivrule(seqf,psi1,psi2,eqli,predli,negeqli,negpredli,condli,cseq,afcts)
      case Eq(t1,t2) =>
        if (seqf.features.contains("s") || seqf.features.contains("ls")) {
          newsimplli = 
        newsimplli.destr_insert_rewrite(t1,
                                new Predsimpl(eqli,predli,negeqli,negpredli,condli,t1,
                                         t2,false,false,Nil,cseq,
                                         detdifference(psi.term2.free,psi.term1.free)),
                                afcts)
          // Prints a fixed message each time an s/ls rewrite is inserted.
          println("features s and ls")}
      case Neg(psi1 @ Eq(_,_)) =>
          newsimplli =
             newsimplli.destr_insert_newequivrule(seqf,psi1,globalsig.bool_false,eqli,predli,negeqli,negpredli,condli,cseq,afcts) 

      case Pred(_) =>
        newsimplli =
          newsimplli.destr_insert_newequivrule(seqf,psi,globalsig.bool_true,eqli,predli,negeqli,negpredli,condli,cseq,afcts) 
      case Neg(psi1 @ Pred(_)) =>
        newsimplli =
          newsimplli.destr_insert_newequivrule(seqf,psi1,globalsig.bool_false,eqli,predli,negeqli,negpredli,condli,cseq,afcts)
      case _ => fail 
    }
    return newsimplli
  }

  /**
   * Uses the same acceptance checks and conclusion-driven dispatch as insert_oldsimplifierrule,
   * with every table updated through the destr_ inserts.
   */
  def destr_insert_oldsimplifierrule(seq : Seq) : Simpllist = {
    if (!seq.concrete_seqp || !seq.ant.fmalist1.forall(_.bxpp) ||
        1 != seq.suc.fmalist1.length || !seq.suc.fmalist1.head.plfmap) fail
    val simplli = self
    val vars = seq.free
    val condli = seq.ant.fmalist1
    val phi = seq.suc.fmalist1.head
    val phis = if (phi.impp) phi.fma1.split_conjunction else Nil
    val nonnegli =  phis.filterNot(_.negp);
    val negli = detdifference(phis,nonnegli).map(_.fma)
    val predli = nonnegli.filterNot(_.equp)
    val negpredli = negli.filterNot(_.equp)
    val eqli = detdifference(nonnegli,predli)
    val negeqli = detdifference(negli,negpredli)
    val psi = if (phi.impp) phi.fma2 else phi
    val afcts = fsts(simplli.assocfcts)
    val cseq = new Csimpseq(seq)

    //Check that all non-equations among the preconditions are predicates
    if (!predli.forall(_.predp) || !negpredli.forall(_.predp)) fail
    if (psi.equivp) {
        val psi1 = psi.fma1
        val psi2 = psi.fma2
        val extravars0 = detdifference(psi2.free,psi1.free);
        if (!subsetp(vars,detunion(psi.fma1.free,if (phi.impp) phi.fma1.free else Nil))) fail
        if (psi1.eqp) { 
          if (psi2.disp)
            simplli.destr_insert_dis_eq(psi1,psi2,eqli,predli,negeqli,
             negpredli,condli,cseq,afcts,extravars0,vars)
          else 
            simplli.destr_insert_con_eq(psi1,psi2,eqli,predli,negeqli,
             negpredli,condli,cseq,afcts,extravars0,vars)
        }
        else if (psi1.predp) {
          if (psi2.disp)
            simplli.destr_insert_dis_pred(psi1,psi2,eqli,predli,negeqli,
                             negpredli,condli,cseq,afcts,extravars0,vars)
          else 
            simplli.destr_insert_con_pred(psi1,psi2,eqli,predli,negeqli,
                          negpredli,condli,cseq,afcts,extravars0,vars)
        }
        else if(psi1.negp)
          if(psi1.fma.eqp)
            simplli.destr_insert_eqsuc(psi1.fma,psi2.mk_t_f_negation,eqli,predli,negeqli,
                             negpredli, condli,cseq,afcts,false,!List(globalsig.bool_true,globalsig.bool_false).contains(psi2),extravars0)
          else if (psi1.fma.predp)
            simplli.destr_insert_predsuc(psi1.fma,psi2.mk_t_f_negation,eqli,predli,negeqli,
                             negpredli,condli,cseq,afcts,false, !List(globalsig.bool_true,globalsig.bool_false).contains(psi2), extravars0)
          else if (psi1.fma.negp)
            if(psi1.fma.fma.eqp)
              simplli.destr_insert_eqant(psi1.fma.fma,psi2,eqli,predli,negeqli,
                             negpredli,condli,cseq,afcts,false,!List(globalsig.bool_true,globalsig.bool_false).contains(psi2), extravars0)
            else if (psi1.fma.fma.predp)
              simplli.destr_insert_predant(psi1.fma.fma,psi2,eqli,predli,negeqli,
                             negpredli,condli,cseq,afcts,false,!List(globalsig.bool_true,globalsig.bool_false).contains(psi2), extravars0)
            else fail
          else fail
        else fail
    }
    else if (psi.eqp) {
        if(!subsetp(vars,detunion(psi.term1.free,if(phi.impp) phi.fma1.free else Nil))||
           (!psi.term1.fcttermp && (!psi.term1.anyopp || !condli.isEmpty || !phis.isEmpty))) fail
        simplli.destr_insert_rewrite(
           psi.term1,
           new Predsimpl(eqli,predli,negeqli,negpredli,condli,psi.term1,
                         psi.term2,false,false,Nil,cseq,
                         detdifference(psi.term2.free,psi.term1.free)),
           afcts)
    }
    else if (psi.predp)
        simplli.destr_insert_predsuc(psi,globalsig.bool_true,eqli,predli,negeqli,
                           negpredli,condli,cseq,afcts,false,false,Nil).
        destr_insert_predant(psi,globalsig.bool_true,eqli,predli,negeqli,
                           negpredli,condli,cseq,afcts,false,false,Nil)
    else if (psi.negp && psi.fma.predp)
            simplli.destr_insert_predsuc(psi.fma,globalsig.bool_false,eqli,predli,negeqli,
                             negpredli,condli,cseq,afcts,false,false,Nil).
            destr_insert_predant(psi.fma,globalsig.bool_false,eqli,predli,negeqli,
                             negpredli,condli,cseq,afcts,false,false,Nil)
    else if (psi.negp && psi.fma.eqp)
            simplli.destr_insert_eqsuc(psi.fma,globalsig.bool_false,eqli,predli,negeqli,
                             negpredli, condli,cseq,afcts,false,false,Nil).
            destr_insert_eqant(psi.fma,globalsig.bool_false,eqli,predli,negeqli,
                             negpredli,condli,cseq,afcts,false,false,Nil)
    else fail
  }

  /**
   * Files one equation rule twice in the antecedent equation table: once by (term1, term2) with
   * psi1, and once by (term2, term1) with the flipped equation. This lets the rule match s = t
   * written either way. For example, f(x) = 0 <-> psi2 is filed under (f(x), 0), and 0 = f(x) <->
   * psi2 under (0, f(x)). The flipped entry is inserted first, and the original goes into that
   * result; the other seven fields are copied.
   */
  def insert_eqant(
   psi1 : Expr, psi2 : Expr, eqli : List[Expr], predli : List[Expr],
   negeqli : List[Expr], negpredli : List[Expr],
   condli : List[Expr], cseq : Csimprule, afcts : List[Expr], notinvp : Boolean,
   toponlyp : Boolean, extravars : List[Xov]) : Simpllist =
    new Dlsimpllist(self.rewrite, self.assocfcts,self.commfcts,
             mtermfct.insertrweq(
                psi1.term1,psi1.term2,
                new Predsimpl(eqli,predli,negeqli,negpredli,condli,psi1,psi2,notinvp,
                              toponlyp,Nil,cseq,extravars),
                mtermfct.insertrweq(
                   psi1.term2,psi1.term1,
                   new Predsimpl(eqli,predli,negeqli,negpredli,condli,mkeq(psi1.term2,psi1.term1),psi2,notinvp,
                                 toponlyp,Nil,cseq,extravars),
                   self.eqant,afcts),afcts),
             self.predant,self.eqsuc,self.predsuc,self.modfunrewrite)

  /**
   * Same two-orientation filing as insert_eqant, through destr_insertrweq.
   */
  def destr_insert_eqant(
   psi1 : Expr, psi2 : Expr, eqli : List[Expr], predli : List[Expr], 
   negeqli : List[Expr], negpredli : List[Expr],
   condli : List[Expr], cseq : Csimprule, afcts : List[Expr], notinvp : Boolean,
   toponlyp : Boolean, extravars : List[Xov]) : Simpllist =
    new Dlsimpllist(self.rewrite, self.assocfcts,self.commfcts,
             mtermfct.destr_insertrweq(
                psi1.term1,psi1.term2,
                new Predsimpl(eqli,predli,negeqli,negpredli,condli,psi1,psi2,notinvp,toponlyp,Nil,cseq,extravars),
                mtermfct.destr_insertrweq(
                   psi1.term2,psi1.term1,
                   new Predsimpl(eqli,predli,negeqli,negpredli,condli,mkeq(psi1.term2,psi1.term1),psi2,notinvp,
                                 toponlyp,Nil,cseq,extravars),
                   self.eqant,afcts),afcts),
             self.predant,self.eqsuc,self.predsuc,self.modfunrewrite)
  
  /**
   * Succedent counterpart of insert_eqant: both orientations go into eqsuc, and the other fields
   * are copied.
   */
  def insert_eqsuc(
   psi1 : Expr, psi2 : Expr, eqli : List[Expr], predli : List[Expr],
   negeqli : List[Expr], negpredli : List[Expr],
   condli : List[Expr], cseq : Csimprule, afcts : List[Expr], notinvp : Boolean,
   toponlyp : Boolean, extravars : List[Xov]) : Simpllist =
    new Dlsimpllist(self.rewrite, self.assocfcts,self.commfcts,
             self.eqant, self.predant,
             mtermfct.insertrweq(
                psi1.term1,psi1.term2,
                new Predsimpl(eqli,predli,negeqli,negpredli,condli,psi1,psi2,notinvp,toponlyp,Nil,cseq,extravars),
                mtermfct.insertrweq(
                   psi1.term2,psi1.term1,
                   new Predsimpl(eqli,predli,negeqli,negpredli,condli,mkeq(psi1.term2,psi1.term1),psi2,notinvp,
                                 toponlyp,Nil,cseq,extravars),
                   self.eqsuc,afcts),afcts),
             self.predsuc,self.modfunrewrite)

  /**
   * Same as insert_eqsuc, through destr_insertrweq.
   */
  def destr_insert_eqsuc(
   psi1 : Expr, psi2 : Expr, eqli : List[Expr], predli : List[Expr],
   negeqli : List[Expr], negpredli : List[Expr],
   condli : List[Expr], cseq : Csimprule, afcts : List[Expr], notinvp : Boolean,
   toponlyp : Boolean, extravars : List[Xov]) : Simpllist =
    new Dlsimpllist(
       self.rewrite, self.assocfcts,self.commfcts,
         self.eqant,self.predant,
       mtermfct.destr_insertrweq(
          psi1.term1,psi1.term2,
          new Predsimpl(eqli,predli,negeqli,negpredli,condli,psi1,psi2,notinvp,toponlyp,Nil,cseq,extravars),
          mtermfct.destr_insertrweq(
             psi1.term2,psi1.term1,
             new Predsimpl(eqli,predli,negeqli,negpredli,condli,mkeq(psi1.term2,psi1.term1),psi2,notinvp,
                           toponlyp,Nil,cseq,extravars),
             self.eqsuc,afcts),
          afcts),
       self.predsuc,self.modfunrewrite)

  /**
   * Adds psi1 <-> psi2 to the antecedent predicate table through insertpred, indexed by psi1
   * itself; unlike equations, no second orientation is filed.
   */
  def insert_predant(
   psi1 : Expr, psi2 : Expr, eqli : List[Expr], predli : List[Expr],
   negeqli : List[Expr], negpredli : List[Expr],
   condli : List[Expr], cseq : Csimprule, afcts : List[Expr], notinvp : Boolean,
   toponlyp : Boolean, extravars : List[Xov]) : Simpllist = 
    new Dlsimpllist(
       self.rewrite, self.assocfcts,self.commfcts,
             self.eqant,
             mtermfct.insertpred(
                psi1,
                new Predsimpl(eqli,predli,negeqli,negpredli,condli,psi1,psi2,notinvp,toponlyp,Nil,cseq,extravars),
                self.predant,afcts),self.eqsuc,self.predsuc,self.modfunrewrite)

  /**
   * Same as insert_predant, through destr_insertpred.
   */
  def destr_insert_predant(
   psi1 : Expr, psi2 : Expr, eqli : List[Expr], predli : List[Expr],
   negeqli : List[Expr], negpredli : List[Expr],
   condli : List[Expr], cseq : Csimprule, afcts : List[Expr], notinvp : Boolean,
   toponlyp : Boolean, extravars : List[Xov]) : Simpllist = 
    new Dlsimpllist(
       self.rewrite, self.assocfcts,self.commfcts,
             self.eqant,
             mtermfct.destr_insertpred(
                psi1,
                new Predsimpl(eqli,predli,negeqli,negpredli,condli,psi1,psi2,notinvp,
                              toponlyp,Nil,cseq,extravars),
                self.predant,afcts),self.eqsuc,self.predsuc,self.modfunrewrite)

  /**
   * Succedent counterpart of insert_predant, updating predsuc only.
   */
  def insert_predsuc(
   psi1 : Expr, psi2 : Expr, eqli : List[Expr], predli : List[Expr],
   negeqli : List[Expr], negpredli : List[Expr],
   condli : List[Expr], cseq : Csimprule, afcts : List[Expr], notinvp : Boolean,
   toponlyp : Boolean, extravars : List[Xov]) : Simpllist =
    new Dlsimpllist(
       self.rewrite, self.assocfcts,self.commfcts,
       self.eqant,self.predant,self.eqsuc,
       mtermfct.insertpred(
          psi1,
          new Predsimpl(eqli,predli,negeqli,negpredli,condli,psi1,psi2,notinvp,
                        toponlyp,Nil,cseq,extravars),
          self.predsuc,afcts),self.modfunrewrite)

  /**
   * Same as insert_predsuc, through destr_insertpred.
   */
  def destr_insert_predsuc(
   psi1 : Expr, psi2 : Expr, eqli : List[Expr], predli : List[Expr],
   negeqli : List[Expr], negpredli : List[Expr],
   condli : List[Expr], cseq : Csimprule, afcts : List[Expr], notinvp : Boolean,
   toponlyp : Boolean, extravars : List[Xov]) : Simpllist =
    new Dlsimpllist(
       self.rewrite, self.assocfcts,self.commfcts,self.eqant,self.predant,self.eqsuc,
       mtermfct.destr_insertpred(
          psi1,
          new Predsimpl(eqli,predli,negeqli,negpredli,condli,psi1,psi2,notinvp,
                        toponlyp,Nil,cseq,extravars),
          self.predsuc,afcts),self.modfunrewrite)

  /**
   * split_ap peels applications off the term: f(a) gives (f, [a], 2) and f(a)(b) gives (f, [a, b],
   * 3), so n is one more than the number of application levels. A term headed by the [ operation
   * must have exactly one level and goes to modfunrewrite. Every other term is filed in rewrite
   * under its head, its arguments and n.
   */
  def insert_rewrite(complexter : Expr, rewsim : Anysimpl, afcts : List[Expr]) : Simpllist = {
    // a variable is no term to rewrite (it has no operation to file the rule under)
    if (complexter.xovp) fail
    val (prd,termli,n) = complexter.split_ap;
    if (prd == mkop(new Sym("["))){
      if (n != 2) fail;
      new Dlsimpllist(
         self.rewrite, self.assocfcts,self.commfcts,self.eqant,self.predant,self.eqsuc,self.predsuc,
	 mtermfct.insertmodfunrew(
            termli,n,rewsim,self.modfunrewrite,afcts))
    }
    else new Dlsimpllist(
       mtermfct.insertrew(
         prd,termli,n,rewsim,self.rewrite,afcts), 
         self.assocfcts,self.commfcts,self.eqant,self.predant,self.eqsuc,self.predsuc,self.modfunrewrite)
  }

  /**
   * Routes by head operation as insert_rewrite does, through destr_insertmodfunrew or
   * destr_insertrew.
   */
  def destr_insert_rewrite(complexter : Expr, rewsim : Anysimpl, afcts : List[Expr]) : Simpllist = {
    val (prd,termli,n) = complexter.split_ap
    if (prd == mkop(new Sym("["))){
      if (n != 2) fail
      new Dlsimpllist(
         self.rewrite, self.assocfcts,self.commfcts,self.eqant,self.predant,self.eqsuc,self.predsuc,
	 mtermfct.destr_insertmodfunrew(
            termli,n,rewsim,self.modfunrewrite,afcts))
    }
    else new Dlsimpllist(
       mtermfct.destr_insertrew(
         prd,termli,n,rewsim,self.rewrite,afcts), 
         self.assocfcts,self.commfcts,self.eqant,self.predant,self.eqsuc,self.predsuc,
	 self.modfunrewrite)
  }

  /**
   * Files e <-> A1 and ... and An in two ways. The whole equivalence goes into eqant, with
   * toponlyp set when psi2 is a conjunction. Then, for each conjunct Ai, e <-> Ai goes into eqsuc
   * under the extra conditions that the sibling conjuncts hold. For example, with A = a and not b,
   * the conjunct a is filed with b added to negpredli, and not b with a added to predli. A
   * conjunct whose siblings include a non-predicate non-equation is skipped, and the extra
   * variables are cut to those free in Ai.
   */
  def insert_con_eq[A](psi1 : Expr, psi2 : Expr, eqli : List[Expr], predli : List[Expr], 
                       negeqli : List[Expr], negpredli : List[Expr],
                       condli : List[Expr], cseq : Csimprule, afcts : List[Expr],
                       extravars0 : List[Xov], freeseqvars : A) : Simpllist = {
    val psi2s = psi2.split_conjunction
    psi2s.foldLeft(insert_eqant(
       psi1,psi2,eqli,predli,negeqli,negpredli,condli,cseq,afcts,false,psi2.conp,extravars0))
    { (simplli,apsi2) =>
     val restpsi2s = remove_equal_once(apsi2,psi2s);
      val nonnegli1 =  restpsi2s.filterNot(_.negp);
      val negli1 = detdifference(restpsi2s,nonnegli1).map(_.fma)
      val predli1 = nonnegli1.filterNot(_.equp)
      val negpredli1 = negli1.filterNot(_.equp)
      val eqli1 = detdifference(nonnegli1,predli1)
      val negeqli1 = detdifference(negli1,negpredli1)
      if (!predli1.forall(_.predp) || !negpredli1.forall(_.predp))
        simplli
      else 
        simplli.insert_eqsuc(
                psi1,apsi2,eqli:::eqli1,predli:::predli1,negeqli:::negeqli1,negpredli:::negpredli1,
                condli,cseq,afcts,false,false,
                detintersection(extravars0,apsi2.free))}
    }

  /**
   * Same as insert_con_eq, through the destr_ equation inserts.
   */
  def destr_insert_con_eq[A](psi1 : Expr, psi2 : Expr, 
                             eqli : List[Expr], predli : List[Expr], 
                             negeqli : List[Expr], negpredli : List[Expr],
                             condli : List[Expr], cseq : Csimprule, afcts : List[Expr],
                             extravars0 : List[Xov], freeseqvars : A) : Simpllist = {
    val psi2s = psi2.split_conjunction
    psi2s.foldLeft(destr_insert_eqant(
       psi1,psi2,eqli,predli,negeqli,negpredli,condli,cseq,afcts,false,psi2.conp,extravars0))
    { (simplli,apsi2) =>
      val restpsi2s = remove_equal_once(apsi2,psi2s)
      val nonnegli1 =  restpsi2s.filterNot(_.negp);
      val negli1 = detdifference(restpsi2s,nonnegli1).map(_.fma)
      val predli1 = nonnegli1.filterNot(_.equp)
      val negpredli1 = negli1.filterNot(_.equp)
      val eqli1 = detdifference(nonnegli1,predli1)
      val negeqli1 = detdifference(negli1,negpredli1)
      if (!predli1.forall(_.predp) || !negpredli1.forall(_.predp))
        simplli
      else 
        simplli.destr_insert_eqsuc(
                psi1,apsi2,eqli:::eqli1,predli:::predli1,negeqli:::negeqli1,negpredli:::negpredli1,
                condli,cseq,afcts,false,false,
                detintersection(extravars0,apsi2.free))}
    }

  /**
   * Files p <-> A1 or ... or An in two ways. The whole rule goes into predsuc, with toponlyp set
   * when psi2 is a disjunction. Each disjunct Ai goes into predant under the condition that every
   * sibling disjunct is false, so the siblings switch sign. For example, with p <-> a or not b,
   * the disjunct a is filed with b added to predli, and not b with a added to negpredli.
   * remove_equal_once drops only one copy, so a duplicated disjunct stays among its own
   * conditions.
   */
  def insert_dis_pred[A](psi1 : Expr, psi2 : Expr, 
                         eqli : List[Expr], predli : List[Expr], 
                         negeqli : List[Expr], negpredli : List[Expr],
                         condli : List[Expr], cseq : Csimprule, afcts : List[Expr],
                         extravars0 : List[Xov], freeseqvars : A) : Simpllist = {
    val psi2s = psi2.split_disjunction
    psi2s.foldLeft(insert_predsuc(
       psi1,psi2,eqli,predli,negeqli,negpredli,condli,cseq,afcts,false,psi2.disp,extravars0))
    { (simplli,apsi2) =>
      val restpsi2s = remove_equal_once(apsi2,psi2s);
      val nonnegli1 =  restpsi2s.filterNot(_.negp);
      val negli1 = detdifference(restpsi2s,nonnegli1).map(_.fma)
      val predli1 = nonnegli1.filterNot(_.equp)
      val negpredli1 = negli1.filterNot(_.equp)
      val eqli1 = detdifference(nonnegli1,predli1)
      val negeqli1 = detdifference(negli1,negpredli1)
      if (!predli1.forall(_.predp) || !negpredli1.forall(_.predp))
        simplli
      else 
        simplli.insert_predant(
                psi1,apsi2,eqli:::negeqli1,
                predli:::negpredli1,negeqli:::eqli1,negpredli:::predli1,
                condli,cseq,afcts,false,false,detintersection(extravars0,apsi2.free))}
    }

  /**
   * Same as insert_dis_pred, through the destr_ predicate inserts.
   */
  def destr_insert_dis_pred[A](psi1 : Expr, psi2 : Expr, 
                               eqli : List[Expr], predli : List[Expr], 
                               negeqli : List[Expr], negpredli : List[Expr],
                               condli : List[Expr], cseq : Csimprule, afcts : List[Expr],
                               extravars0 : List[Xov], freeseqvars : A) : Simpllist = {
    val psi2s = psi2.split_disjunction
    psi2s.foldLeft(
      destr_insert_predsuc(psi1,psi2,eqli,predli,negeqli,negpredli,condli,cseq,afcts,false,psi2.disp,extravars0))
    { (simplli,apsi2) =>
      val restpsi2s = remove_equal_once(apsi2,psi2s);
      val nonnegli1 =  restpsi2s.filterNot(_.negp);
      val negli1 = detdifference(restpsi2s,nonnegli1).map(_.fma)
      val predli1 = nonnegli1.filterNot(_.equp)
      val negpredli1 = negli1.filterNot(_.equp)
      val eqli1 = detdifference(nonnegli1,predli1)
      val negeqli1 = detdifference(negli1,negpredli1)
      if (!predli1.forall(_.predp) || !negpredli1.forall(_.predp))
        simplli
      else 
        simplli.destr_insert_predant(
                  psi1,apsi2,eqli:::negeqli1,
                  predli:::negpredli1,negeqli:::eqli1,negpredli:::predli1,
                  condli,cseq,afcts,false,false,detintersection(extravars0,apsi2.free))}
    }

  /**
   * Equation form of insert_dis_pred: the whole rule goes into eqsuc, and each disjunct goes into
   * eqant with its siblings' signs switched in the same way.
   */
  def insert_dis_eq[A](psi1 : Expr, psi2 : Expr, eqli : List[Expr], 
                       predli : List[Expr], negeqli : List[Expr], negpredli : List[Expr],
                       condli : List[Expr], cseq : Csimprule, afcts : List[Expr],
                       extravars0 : List[Xov], freeseqvars : A) : Simpllist = {
    val psi2s = psi2.split_disjunction
    psi2s.foldLeft(
      insert_eqsuc(psi1,psi2,eqli,predli,negeqli,negpredli,condli,cseq,afcts,false,psi2.disp,extravars0))
    { (simplli, apsi2) =>
      val restpsi2s = remove_equal_once(apsi2,psi2s);
      val nonnegli1 =  restpsi2s.filterNot(_.negp);
      val negli1 = detdifference(restpsi2s,nonnegli1).map(_.fma)
      val predli1 = nonnegli1.filterNot(_.equp)
      val negpredli1 = negli1.filterNot(_.equp)
      val eqli1 = detdifference(nonnegli1,predli1)
      val negeqli1 = detdifference(negli1,negpredli1)
      if (!predli1.forall(_.predp) || !negpredli1.forall(_.predp))
        simplli
      else 
        simplli.insert_eqant(
                psi1,apsi2,eqli:::negeqli1,
                predli:::negpredli1,negeqli:::eqli1,negpredli:::predli1,
                condli,cseq,afcts,false,false,detintersection(extravars0,apsi2.free))}
    }

  /**
   * Same as insert_dis_eq, through the destr_ equation inserts.
   */
  def destr_insert_dis_eq[A](psi1 : Expr, psi2 : Expr, eqli : List[Expr], 
                             predli : List[Expr], negeqli : List[Expr], negpredli : List[Expr],
                             condli : List[Expr], cseq : Csimprule, 
                             afcts : List[Expr], extravars0 : List[Xov], freeseqvars : A) : Simpllist = {
    val psi2s = psi2.split_disjunction
    psi2s.foldLeft(destr_insert_eqsuc(psi1,psi2,eqli,predli,negeqli,negpredli,condli,cseq,afcts,false,psi2.disp,extravars0))
    { (simplli, apsi2) =>
      val restpsi2s = remove_equal_once(apsi2,psi2s);
      val nonnegli1 =  restpsi2s.filterNot(_.negp);
      val negli1 = detdifference(restpsi2s,nonnegli1).map(_.fma)
      val predli1 = nonnegli1.filterNot(_.equp)
      val negpredli1 = negli1.filterNot(_.equp)
      val eqli1 = detdifference(nonnegli1,predli1)
      val negeqli1 = detdifference(negli1,negpredli1)
      if (!predli1.forall(_.predp) || !negpredli1.forall(_.predp))
        simplli
      else
        simplli.destr_insert_eqant(
                  psi1,apsi2,eqli:::negeqli1,
                  predli:::negpredli1,negeqli:::eqli1,negpredli:::predli1,
                  condli,cseq,afcts,false,false,detintersection(extravars0,apsi2.free))}
    }

  /**
   * Predicate form of insert_con_eq: the whole rule goes into predant, and each conjunct goes into
   * predsuc with its siblings as conditions keeping their own signs.
   */
  def insert_con_pred[A](psi1 : Expr, psi2 : Expr, 
                         eqli : List[Expr], predli : List[Expr], 
                         negeqli : List[Expr], negpredli : List[Expr],
                         condli : List[Expr], cseq : Csimprule, afcts : List[Expr],
                         extravars0 : List[Xov], freeseqvars : A) : Simpllist = {
    val psi2s = psi2.split_conjunction
    psi2s.foldLeft(
      insert_predant(psi1,psi2,eqli,predli,negeqli,negpredli,condli,cseq,afcts,false,psi2.conp,extravars0))
    { (simplli,apsi2) =>
     val restpsi2s = remove_equal_once(apsi2,psi2s);
      val nonnegli1 =  restpsi2s.filterNot(_.negp);
      val negli1 = detdifference(restpsi2s,nonnegli1).map(_.fma)
      val predli1 = nonnegli1.filterNot(_.equp)
      val negpredli1 = negli1.filterNot(_.equp)
      val eqli1 = detdifference(nonnegli1,predli1)
      val negeqli1 = detdifference(negli1,negpredli1)
      if (!predli1.forall(_.predp) || !negpredli1.forall(_.predp))
        simplli
      else 
        simplli.insert_predsuc(
                psi1,apsi2,eqli:::eqli1,predli:::predli1,negeqli:::negeqli1,negpredli:::negpredli1,
                condli,cseq,afcts,false,false,detintersection(extravars0,apsi2.free))}
    }

  /**
   * Same as insert_con_pred, through the destr_ predicate inserts.
   */
  def destr_insert_con_pred[A](psi1 : Expr, psi2 : Expr, 
                               eqli : List[Expr], predli : List[Expr], 
                               negeqli : List[Expr], negpredli : List[Expr],
                               condli : List[Expr], cseq : Csimprule, afcts : List[Expr],
                               extravars0 : List[Xov], freeseqvars : A) : Simpllist = {
    val psi2s = psi2.split_conjunction 
    psi2s.foldLeft(destr_insert_predant(
       psi1,psi2,eqli,predli,negeqli,negpredli,condli,cseq,afcts,false,psi2.conp,extravars0))
    { (simplli, apsi2) =>
      val restpsi2s = remove_equal_once(apsi2,psi2s)
      val nonnegli1 =  restpsi2s.filterNot(_.negp)
      val negli1 = detdifference(restpsi2s,nonnegli1).map(_.fma)
      val predli1 = nonnegli1.filterNot(_.equp)
      val negpredli1 = negli1.filterNot(_.equp)
      val eqli1 = detdifference(nonnegli1,predli1)
      val negeqli1 = detdifference(negli1,negpredli1)
      if (!predli1.forall(_.predp) || !negpredli1.forall(_.predp))
        simplli
      else 
        simplli.destr_insert_predsuc(
         psi1,apsi2,eqli:::eqli1,predli:::predli1,
         negeqli:::negeqli1,negpredli:::negpredli1,condli,cseq,afcts,false,false,
         detintersection(extravars0,apsi2.free))}
    }

  /**
   * Removes csimpru from both orientations of an antecedent equation, matching the two entries
   * insert_eqant creates; the inner call handles (term2, term1). Both calls receive the same
   * simplep.
   */
  def delete_eqant_new(eqfma : Expr, csimpru : Csimprule, afcts : List[Expr], simplep : Boolean) : Simpllist = 
    new Dlsimpllist(self.rewrite,self.assocfcts,self.commfcts,
             mtermfct.deleterweq_new(eqfma.term1,eqfma.term2,csimpru,
                                     mtermfct.deleterweq_new(
                                        eqfma.term2,eqfma.term1,csimpru,
                                        self.eqant,afcts,simplep),
                                     afcts,simplep),
             self.predant,self.eqsuc,self.predsuc,self.modfunrewrite)

  /**
   * Succedent counterpart of delete_eqant_new, working on eqsuc.
   */
  def delete_eqsuc_new(eqfma : Expr, csimpru : Csimprule, afcts : List[Expr], simplep : Boolean) : Simpllist = 
    new Dlsimpllist(self.rewrite,self.assocfcts,self.commfcts,self.eqant,self.predant,
             mtermfct.deleterweq_new(eqfma.term1,eqfma.term2,csimpru,
                                     mtermfct.deleterweq_new(
                                        eqfma.term2,eqfma.term1,csimpru,self.eqsuc,afcts,simplep),
                                     afcts,simplep),
             self.predsuc,self.modfunrewrite)

  /**
   * Removes csimpru from the antecedent predicate table under predfma.
   */
  def delete_predant_new(predfma : Expr, csimpru : Csimprule, afcts : List[Expr]) : Simpllist = 
    new Dlsimpllist(self.rewrite,self.assocfcts,self.commfcts,self.eqant,
             mtermfct.deletepred_new(predfma,csimpru,self.predant,afcts),
             self.eqsuc,self.predsuc,self.modfunrewrite)

  /**
   * Succedent counterpart of delete_predant_new, working on predsuc.
   */
  def delete_predsuc_new(predfma : Expr, csimpru : Csimprule, afcts : List[Expr]) : Simpllist = 
    new Dlsimpllist(self.rewrite,self.assocfcts,self.commfcts,self.eqant,self.predant,self.eqsuc,
             mtermfct.deletepred_new(predfma,csimpru,self.predsuc,afcts),
             self.modfunrewrite)

  /**
   * A [-headed term is accepted only when its function part is the [ operation itself, that is,
   * when it has one application level, as insert_rewrite requires. Otherwise a user error built by
   * mkusererror is thrown. The arguments then locate the entry in modfunrewrite; all other terms
   * are removed from rewrite.
   */
  def delete_rewrite_new(complexter : Expr, csimpru : Csimprule, afcts : List[Expr]) : Simpllist = {
    val prd = complexter.split_ap._1;
    if (prd == mkop(new Sym("["))){
      if(prd != complexter.fct)
        throw mkusererror(List(lformat("Trying to delete illegal modfun-rewrite-rule ~A",csimpru)));
      new Dlsimpllist(self.rewrite, self.assocfcts,self.commfcts,self.eqant,
               self.predant,self.eqsuc,self.predsuc,
               mtermfct.deletemodfunrew_new(
                  complexter.termlist,csimpru,self.modfunrewrite,afcts))
    }
    else new Dlsimpllist(mtermfct.deleterew_new(complexter,csimpru,self.rewrite,afcts),
		  self.assocfcts,self.commfcts,self.eqant,self.predant,self.eqsuc,self.predsuc,self.modfunrewrite)
  }

  //toplevel function for calling the del-functions
  def delete_simplifierrule(seqf : SeqWithFeatures) : Simpllist = {
    // Features play no part here: every deletion goes through the old-style decomposition of the
    // sequent.
    self.delete_old_simplifierrule(seqf.seq)
  }

  /**
   * Accepts the same sequent shapes as insert_oldsimplifierrule and removes the rule from the
   * tables that its conclusion's shape selects. The rule to remove is a fresh Csimpseq of the
   * sequent.
   */
  def delete_old_simplifierrule(seq : Seq) : Simpllist = {
    if (!seq.concrete_seqp || seq.suc.fmalist1.length != 1 ||  !seq.ant.fmalist1.forall(_.bxpp) ||
        !seq.suc.fmalist1.head.plfmap) fail
    val csimpru = new Csimpseq(seq)
    val phi = seq.suc.fmalist1.head
    val psi = if (phi.impp) phi.fma2 else phi
    // simple0p holds for an empty antecedent, and simplep additionally requires a conclusion
    // without a premise. Equation deletions combine them with simpleeqp and with the value of the
    // right side.
    val simple0p = seq.ant.fmalist1.isEmpty
    val simplep = simple0p && !phi.impp;
    val assocfcs = self.assocfcts
    val afcts = fsts(assocfcs)

    if (psi.equivp) {
        val psi1 = psi.fma1
        val psi2 = psi.fma2
        if (psi1.predp)
          self.delete_predant_new(psi1,csimpru,afcts).
            delete_predsuc_new(psi1,csimpru,afcts)
        else if (psi1.eqp) {
          // For example, f(x) = g(y) <-> false with an empty antecedent and no premise gives
          // simplp true when the top operations differ. The same equation with true on the right,
          // or under a premise, gives false.
          val simplp = simplep && psi2 == globalsig.bool_false && psi1.simpleeqp
          self.delete_eqant_new(psi1,csimpru,afcts,simplp).
            delete_eqsuc_new(psi1,csimpru,afcts,simplp)
        }
        else if (psi1.negp) {
          if (psi1.fma.predp)
            self.delete_predant_new(psi1.fma,csimpru,afcts).
              delete_predsuc_new(psi1.fma,csimpru,afcts)
          else if (psi1.fma.eqp){
            // Under one negation the expected right side flips to true, and under two it flips
            // back to false.
            val simplp = simplep && psi2 == globalsig.bool_true && psi1.fma.simpleeqp
            self.delete_eqant_new(psi1.fma,csimpru,afcts,simplp).
              delete_eqsuc_new(psi1.fma,csimpru,afcts,simplp)}
          else if (psi1.fma.negp){
            if (psi1.fma.fma.predp)
              self.delete_predant_new(psi1.fma.fma,csimpru,afcts).
                delete_predsuc_new(psi1.fma.fma,csimpru,afcts)
            else if (psi1.fma.fma.eqp) {
              val simplp = simplep && psi2 == globalsig.bool_false && psi1.fma.fma.simpleeqp
              self.delete_eqant_new(psi1.fma.fma,csimpru,afcts,simplp).
                delete_eqsuc_new(psi1.fma.fma,csimpru,afcts,simplp) }
            else fail
          }
          else fail
        }
        else fail
    }
    else if (psi.eqp)
        // A rewrite rule is located by its left term alone.
        self.delete_rewrite_new(psi.term1,csimpru,afcts)
    else if (psi.predp)
        self.delete_predant_new(psi,csimpru,afcts).
          delete_predsuc_new(psi,csimpru,afcts)
    else if (psi.negp) {
      if (psi.fma.eqp) {
        val simplp = simplep && psi.fma.simpleeqp
        self.delete_eqant_new(psi.fma,csimpru,afcts,simplp).
          delete_eqsuc_new(psi.fma,csimpru,afcts,simplp)
      }
      else if (psi.fma.predp)
        self.delete_predant_new(psi.fma,csimpru,afcts).
          delete_predsuc_new(psi.fma,csimpru,afcts)
      else fail
    }
    else if (psi.impp) {
        // Reached only when the conclusion after the premise is itself an implication, X -> (A ->
        // B), and exactly one table is touched. A plain A uses the antecedent side and not A the
        // succedent side. Equations pass the simple flag only with an empty antecedent, a simple
        // equation and X literally true, plus B false for A or B true for not A.
        if (psi.fma1.predp) self.delete_predant_new(psi.fma1,csimpru,afcts)
        else if (psi.fma1.eqp)
          self.delete_eqant_new(psi.fma1,csimpru,afcts,
                                 (simple0p && psi.fma1.simpleeqp && 
                                  phi.fma1 == globalsig.bool_true && psi.fma2 == globalsig.bool_false))
        else if (psi.fma1.negp){
          if (psi.fma1.fma.predp) self.delete_predsuc_new(psi.fma1.fma,csimpru,afcts)
          else if (psi.fma1.fma.eqp)
            self.delete_eqsuc_new(psi.fma1.fma,csimpru,afcts,
                                   (simple0p && psi.fma1.fma.simpleeqp && 
                                    phi.fma1 == globalsig.bool_true && psi.fma2 == globalsig.bool_true))
          else fail
        }
        else fail
    }
    else fail
  }

  /**
   * Recurses to the end first, so sequents are handled from last to first. Each one is tried as an
   * assoc sequent, then as a comm sequent, and if both fail it is kept in the second component,
   * which follows the input order. Recursion depth equals the list length.
   */
  def insert_assoc_and_comm(seqflist : List[SeqWithFeatures]) : (Simpllist,List[SeqWithFeatures]) = {
    if(seqflist.isEmpty) (self,Nil)
    else {
      val seqf = seqflist.head
      val pa = insert_assoc_and_comm(seqflist.tail) 
      orl(
       (mtermfct.insert_assocfcts(seqf.seq.get_or_fail_assocseq,pa._1),pa._2),
       (mtermfct.insert_commfcts(seqf.seq.get_or_fail_commseq,pa._1),pa._2),
       (pa._1,seqf :: pa._2))
    }
  }

  /**
   * Inserts the sequents from last to first on top of this list. A sequent whose insertion fails
   * leaves the list as the previous step built it and is returned instead. For example, [a, b, c]
   * with b failing yields a list holding the rules of c and a, plus the leftover list [b].
   */
  def generate_simplifierrules_h(seqf : List[SeqWithFeatures]) 
                                                : (Simpllist,List[SeqWithFeatures]) = 
    if (seqf.isEmpty) (self,Nil)
    else {
      val pa = generate_simplifierrules_h(seqf.tail) 
      orl(
       (pa._1.insert_simplifierrule(seqf.head),pa._2),
       (pa._1,seqf.head :: pa._2))
    }

  /**
   * Destructive counterpart of generate_simplifierrules_h, with the same order and failure
   * handling.
   */
  def destr_generate_simplifierrules_h(seqf : List[SeqWithFeatures]) 
                                           : (Simpllist,List[SeqWithFeatures]) = 
    if (seqf.isEmpty) (self,Nil)
    else {
      val pa = destr_generate_simplifierrules_h(seqf.tail) 
      orl(
       (pa._1.destr_insert_simplifierrule(seqf.head),pa._2),
       (pa._1, seqf.head :: pa._2))
    }

  /**
   * Deletion counterpart: removes each sequent's rules from last to first and returns the sequents
   * whose deletion fails.
   */
  def degenerate_simplifierrules_h(seqf : List[SeqWithFeatures]) : (Simpllist,List[SeqWithFeatures]) =
    if (seqf.isEmpty) (self,Nil)
    else {
      val pa = degenerate_simplifierrules_h(seqf.tail) 
      orl(
       (pa._1.delete_simplifierrule(seqf.head),pa._2),
       (pa._1,seqf.head :: pa._2))
    }

  /**
   * Returns this list unchanged when both lists are empty. Otherwise the comm entries become the
   * added ones followed by the old ones not in del_c_rules, with whole pairs compared.
   */
  def regen_c_rules(
   add_c_rules : List[(Expr,Csimprule)],del_c_rules : List[(Expr,Csimprule)]) =
    if (add_c_rules.isEmpty && del_c_rules.isEmpty) self 
    else new Dlsimpllist(self.rewrite,self.assocfcts,
                  add_c_rules:::detdifference(self.commfcts,del_c_rules),
                  self.eqant,self.predant,self.eqsuc, self.predsuc, self.modfunrewrite)

  /**
   * Updates the store for added and removed sequents. Any assoc sequent in either list forces a
   * full rebuild from newsimpseqf through mtermfct.generate_simplifierrules, with no failed
   * deletions reported. Otherwise comm entries are patched directly, and the other sequents are
   * deleted and then inserted incrementally. The result holds the new list, the sequents that
   * failed to insert and those that failed to delete.
   */
  def regenerate_simplifierrules(
   toaddseqf : List[SeqWithFeatures], todelseqf : List[SeqWithFeatures], newsimpseqf : List[SeqWithFeatures]) : 
  (Simpllist, List[SeqWithFeatures], List[SeqWithFeatures]) =  {
    val toaddas = mapremove((_:SeqWithFeatures).seq.get_or_fail_assocseq,toaddseqf)
    val todelas = mapremove((_:SeqWithFeatures).seq.get_or_fail_assocseq,todelseqf)
    val toaddcs = mapremove((_:SeqWithFeatures).seq.get_or_fail_commseq,toaddseqf)
    val todelcs = mapremove((_:SeqWithFeatures).seq.get_or_fail_commseq,todelseqf)
    
    if (toaddas.isEmpty && todelas.isEmpty) {
      // Sequents that produced comm entries are recognised by their recorded sequent and kept out
      // of rule insertion and deletion, because regen_c_rules already accounts for them.
      val toaddacs = snds(toaddcs).map(_.thecsimpseq)
      val todelacs = snds(todelcs).map(_.thecsimpseq)
      val toaddnoacs = toaddseqf.filterNot(toaddacs contains _.seq)
      val todelnoacs = todelseqf.filterNot(todelacs contains _.seq)
      val comm_corrected_simplli = regen_c_rules(toaddcs,todelcs)
      // Deletion runs before insertion, so a sequent listed in both ends up with its rules
      // inserted again rather than removed.
      val simplli_bogusdel = comm_corrected_simplli.degenerate_simplifierrules_h(todelnoacs)
      val simplli_bogusadd = simplli_bogusdel._1.generate_simplifierrules_h(toaddnoacs)
      (simplli_bogusadd._1,simplli_bogusadd._2,simplli_bogusdel._2)}
    else { val simpll_bogus = mtermfct.generate_simplifierrules(newsimpseqf)
	   (simpll_bogus._1,simpll_bogus._2,Nil)}
  }
}
