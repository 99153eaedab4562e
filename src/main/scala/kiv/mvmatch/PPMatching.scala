/*
 * Matches one pattern structure (the receiver) against another pattern structure, cobj, and
 * returns the list of PPMatch bindings for the receiver's metavariables. Expressions, programs,
 * parameter lists, variable lists, assignments, declarations, formula lists and sequents each get
 * a ppmatch method in a self-typed trait. Each method checks that cobj has the same constructor
 * and then recurses into corresponding children. The matcher returned by one child is passed into
 * the next, so bindings accumulate in a fixed order. Lists with a middle list metavariable are
 * split by the helpers in the ppmatching object, and a mismatch calls fail.
 */
package kiv.mvmatch

import kiv.basic.Brancherror
import kiv.expr._
import kiv.mvmatch.ppmatching._
import kiv.mvmatch.mv._
import kiv.prog._
import kiv.util.basicfuns._
import kiv.util.primitive

/**
 * Mixed into PatExpr, so this is the pattern and cobj the expression it must match.
 */
trait PPMatchingPatExpr {
  this: PatExpr =>

  /**
   * Matching for positions that hold a variable, such as assignment targets, declared variables
   * and PatVl1 entries. A concrete variable Xov matches only an equal cobj. An expression
   * metavariable Xmv is bound to cobj when the checks below pass, and anything else raises
   * Brancherror.
   */
  def ppmatch_var(cobj : PatExpr, matcher : List[PPMatch]) : List[PPMatch] = this match {
    case xov : Xov =>
      if(this == cobj) matcher else fail
    case xmv : Xmv =>
      // Passes only when the types are equal and one of two cases holds. Either cobj is an Xov and
      // the metavariable can match its kind (flexible or rigid), or cobj is an Xmv and both
      // metavariables can match flexible and both can match rigid. Example: a flexible cobj Xov
      // against an Xmv with matchflexiblep true is bound.
      if((!cobj.xovp||(if(cobj.flexiblep) !xmv.matchflexiblep else !xmv.matchrigidp))
        &&(!cobj.xmvp||
        !(cobj.asInstanceOf[Xmv].matchflexiblep && xmv.matchflexiblep)||
        !(cobj.asInstanceOf[Xmv].matchrigidp&&xmv.matchrigidp))||
        cobj.typ != this.typ)
        fail
      else add_exprmatch_to_ppmatch(matcher, this, cobj)
    case _ => throw new Brancherror
  }

  /**
   * Structural case: the receiver's constructor must appear on cobj, checked by the matching
   * predicate (patapp, patallp, ...), and the children are matched pairwise. The inner call in
   * each nested expression runs first, so its bindings are already in the matcher the outer call
   * receives.
   */
  def ppmatch(cobj : PatExpr, matcher : List[PPMatch]) : List[PPMatch] = this match {
    case op : Op =>
      if(this == cobj) matcher else fail
    case pop : POp =>
      if(this == cobj) matcher else fail
    case xov : Xov =>
      if(this == cobj) matcher else fail
    // Function and arguments are matched as one list, fct::termlist against cobj's, so
    // ppmatch_exprlist also enforces equal argument counts.
    case PatAp(fct, termlist) =>
      if(!cobj.patapp) fail
      else ppmatch_exprlist(fct::termlist, cobj.patfct::cobj.pattermlist, matcher)
    // Bound variables are matched before the body, so the body is matched with the variable
    // bindings already recorded.
    case PatAll(vl, fma) =>
      if(!cobj.patallp) fail
      else fma.ppmatch(cobj.patfma, vl.ppmatch(cobj.patvl, matcher))
    case PatEx(vl, fma) =>
      if(!cobj.patexp) fail
      else fma.ppmatch(cobj.patfma, vl.ppmatch(cobj.patvl, matcher))
    case PatLambda(vl, lambdaexpr) =>
      if(!cobj.patlambdap) fail
      else lambdaexpr.ppmatch(cobj.patlambdaexpr, vl.ppmatch(cobj.patvl, matcher))
    case PatBox(prog, fma) =>
      if(!cobj.patboxp) fail
      else fma.ppmatch(cobj.patfma, prog.ppmatch(cobj.patprog, matcher))
    case PatDia(prog, fma) =>
      if(!cobj.patdiap) fail
      else fma.ppmatch(cobj.patfma, prog.ppmatch(cobj.patprog, matcher))
    case PatSdia(prog, fma) =>
      if(!cobj.patsdiap) fail
      else fma.ppmatch(cobj.patfma, prog.ppmatch(cobj.patprog, matcher))
    // Expression metavariable: bound to cobj whenever both have the same type object, compared
    // with eq (reference identity), not with ==.
    case ex: Exprmv =>
      if(ex.typ eq cobj.typ) add_exprmatch_to_ppmatch(matcher, this, cobj) else fail
    // A term metavariable first needs cobj to be a term of the identical type. If it can match
    // flexible, it also accepts when it can match rigid, when cobj is a dynamic variable, or when
    // cobj is a flexible-only Xmv. If it cannot match flexible, cobj is read as an Xmv and must
    // satisfy rigidplfmap.
    case t : Termmv =>
      if(!(cobj.pattermp&&(this.typ eq cobj.typ)&&
        (if(t.matchflexiblep)
          t.matchrigidp||cobj.dynxovp||cobj.xmvp&&cobj.asInstanceOf[Xmv].matchflexiblep&&
            !cobj.asInstanceOf[Xmv].matchrigidp
        else cobj.asInstanceOf[Xmv].rigidplfmap))
      )
        fail
      else add_exprmatch_to_ppmatch(matcher, this, cobj)
    // Same acceptance rule as the Xmv case of ppmatch_var, except that the types are compared by
    // reference with ne. Because cases are tried in order, values caught by the Exprmv or Termmv
    // cases above never reach this one.
    case x: Xmv =>
      if((!cobj.xovp||(if(cobj.flexiblep) !x.matchflexiblep else !x.matchrigidp))
        &&(!cobj.xmvp||
        !(cobj.asInstanceOf[Xmv].matchflexiblep && x.matchflexiblep)||
        !(cobj.asInstanceOf[Xmv].matchrigidp&&x.matchrigidp))||
        (cobj.typ ne x.typ))
        fail
      else add_exprmatch_to_ppmatch(matcher, this, cobj)

    // Six children are matched innermost-first: variable list, rely, guarantee, invariant,
    // program, then formula.
    case ar: PatRgbox =>
      if(!cobj.patrgboxp) fail
      else ar.patfma.ppmatch(cobj.patfma, ar.patprog.ppmatch(cobj.patprog, ar.patinv.ppmatch(cobj.patinv,
        ar.patguar.ppmatch(cobj.patguar, ar.patrely.ppmatch(cobj.patrely, ar.patvl.ppmatch(cobj.patvl, matcher))))))
    case ar: PatRgdia =>
      if(!cobj.patrgdiap) fail
      else ar.patfma.ppmatch(cobj.patfma, ar.patprog.ppmatch(cobj.patprog, ar.patinv.ppmatch(cobj.patinv,
        ar.patguar.ppmatch(cobj.patguar, ar.patrely.ppmatch(cobj.patrely, ar.patvl.ppmatch(cobj.patvl, matcher))))))

    //tl
    case Laststep =>
      if(!cobj.laststepp) fail
      else matcher
    case ar : PatPrime =>
      if(!cobj.patprimep) fail
      else ar.patfma.ppmatch(cobj.patfma, matcher)
    case ar : PatDprime =>
      if(!cobj.patdprimep) fail
      else ar.patfma.ppmatch(cobj.patfma, matcher)
    case ar : PatAlw =>
      if(!cobj.patalwp) fail
      else ar.patfma.ppmatch(cobj.patfma, matcher)
    case ar : PatStar =>
      if(!cobj.patstarp) fail
      else ar.patfma.ppmatch(cobj.patfma, matcher)
    case ar : PatEv =>
      if(!cobj.patevp) fail
      else ar.patfma.ppmatch(cobj.patfma, matcher)
    case ar : PatUntil =>
      if(!cobj.patuntilp) fail
      else ar.patfma2.ppmatch(cobj.patfma2, ar.patfma1.ppmatch(cobj.patfma1, matcher))
    case ar : PatUnless =>
      if(!cobj.patunlessp) fail
      else ar.patfma2.ppmatch(cobj.patfma2, ar.patfma1.ppmatch(cobj.patfma1, matcher))
    case ar : PatSustains =>
      if(!cobj.patsustainsp) fail
      else ar.patfma2.ppmatch(cobj.patfma2, ar.patfma1.ppmatch(cobj.patfma1, matcher))
    case ar : PatSnx =>
      if(!cobj.patsnxp) fail
      else ar.patfma.ppmatch(cobj.patfma, matcher)
    case ar : PatWnx =>
      if(!cobj.patwnxp) fail
      else ar.patfma.ppmatch(cobj.patfma, matcher)
    case ar : PatTlprefix =>
      if(!cobj.pattlprefixp) fail
      else ar.patfma2.ppmatch(cobj.patfma2, ar.patfma1.ppmatch(cobj.patfma1, matcher))
    case ar : PatPall =>
      if(!cobj.patpallp) fail
      else ar.patfma.ppmatch(cobj.patfma, matcher)
    case ar : PatPex =>
      if(!cobj.patpexp) fail
      else ar.patfma.ppmatch(cobj.patfma, matcher)

    // Numerals and numeric strings carry no metavariables and match only an equal cobj.
    case i: Numint =>
      if(this == cobj) matcher else fail
    case n: Numstring =>
      if(this == cobj) matcher else fail
    case ar : PatNumexpr =>
      if(!cobj.patnumexprp) fail
      else ar.patnumexpr.ppmatch(cobj.patnumexpr, matcher)

    case ar : PatProgexpr =>
      if(!cobj.patprogexprp) fail
      else ar.patprog.ppmatch(cobj.patprog, matcher)

    case ar : PatVarprogexpr =>
      if(!cobj.patvarprogexprp) fail
      else ar.patprog.ppmatch(cobj.patprog, ar.patvl.ppmatch(cobj.patvl, matcher))
  }
}

/**
 * Mixed into PatProg; the same constructor-then-children scheme as for expressions, applied to
 * programs.
 */
trait PPMatchingPatProg {
  this: PatProg =>

  def ppmatch(cobj : PatProg, matcher : List[PPMatch]) : List[PPMatch] = this match{
      // A plain parallel assignment list matches only a plain list of the same length, element by
      // element in order.
      case PatParasg1(assignlist1) =>
        if (!cobj.patparasg1p || assignlist1.length != cobj.patassignlist1.length) fail
        else ppmatch_list(assignlist1, cobj.patassignlist1, matcher, (a : PatAssign, b : PatAssign, x : List[PPMatch])  => a.ppmatch(b, x))
      // A pattern list with a metavariable between two fixed lists. Against another triple, the
      // fixed parts are compared and the metavariable takes the leftover around cobj's
      // metavariable. Against a bare Parasgmv, both fixed lists must be empty. Against a plain
      // list, the metavariable takes the elements between the matched prefix and suffix.
      case PatParasg3(assignlist1 : List[PatAssign], pp : Parasgmv, assignlist2: List[PatAssign]) =>
        cobj match {
          case PatParasg3(assignlist1a, p, assignlist2a) =>
            def reconstruct(l1 : List[PatAssign], p : Parasgmv, l2: List[PatAssign]) = new PatParasg3(l1, p, l2)
            ppmatch_complexlist(this, cobj, matcher, (a : PatAssign, b : PatAssign, x : List[PPMatch]) => a.ppmatch(b, x), (t : PatProg)=>t.patassignlist1,
              (t : PatProg)=>t.patparasgmv, (t : PatProg)=>t.patassignlist2,reconstruct, add_progmatch_to_ppmatch)
          case pp2 : Parasgmv =>
            if(!assignlist1.isEmpty||(!assignlist2.isEmpty)) fail
            else add_progmatch_to_ppmatch(matcher, pp, pp2)
          case PatParasg1(assignlist1a) =>
            def reconstruct(l1 : List[PatAssign]) = PatParasg1(l1)
            ppmatch_simplelist(this, cobj, matcher, (a : PatAssign, b : PatAssign, x : List[PPMatch]) => a.ppmatch(b, x), (t : PatProg)=>t.patassignlist1,
              (t : PatProg)=>t.patparasgmv, (t : PatProg)=>t.patassignlist2,reconstruct, add_progmatch_to_ppmatch)
          case _ => fail
        }
      // A bare assignment metavariable accepts any parallel assignment. A cobj triple with two
      // empty fixed lists is reduced to its inner metavariable, so that the binding is to the
      // metavariable itself.
      case pp : Parasgmv =>
        if(!cobj.patparasgp)
          fail
        else
        if(cobj.patparasg3p && cobj.patassignlist1.isEmpty && cobj.patassignlist2.isEmpty)
          add_progmatch_to_ppmatch(matcher, this, cobj.patparasgmv)
        else add_progmatch_to_ppmatch(matcher, this, cobj)
      case PatComp(prog1,prog2) =>
        if(!cobj.patcompp) fail
        else prog2.ppmatch(cobj.patprog2, prog1.ppmatch(cobj.patprog1, matcher))
      case PatIf(bxp,prog1,prog2) =>
        if(!cobj.patifp) fail
        else prog2.ppmatch(cobj.patprog2, prog1.ppmatch(cobj.patprog1, bxp.ppmatch(cobj.patbxp, matcher)))
      case PatItlif(bxp,prog1,prog2) =>
        if(!cobj.patitlifp) fail
        else prog2.ppmatch(cobj.patprog2, prog1.ppmatch(cobj.patprog1, bxp.ppmatch(cobj.patbxp, matcher)))
      case PatWhile(bxp,prog1) =>
        if(!cobj.patwhilep) fail
        else prog1.ppmatch(cobj.patprog, bxp.ppmatch(cobj.patbxp, matcher))
      case PatItlwhile(bxp,prog1) =>
        if(!cobj.patitlwhilep) fail
        else prog1.ppmatch(cobj.patprog, bxp.ppmatch(cobj.patbxp, matcher))
      case PatLoop(prog1,cxp) =>
        if(!cobj.patloopp) fail
        else cxp.ppmatch(cobj.patcxp, prog1.ppmatch(cobj.patprog, matcher))
      // Procedure calls must name the same procedure, compared with !=, before the actual
      // parameters are matched.
      case PatCall(proc,apl) =>
        if(!cobj.patcallp || proc != cobj.proc) fail
        else apl.ppmatch(cobj.patapl, matcher)
      case PatBcall(proc,apl,cxp) =>
        if(!cobj.patbcallp || proc != cobj.proc) fail
        else cxp.ppmatch(cobj.patcxp, apl.ppmatch(cobj.patapl, matcher))
      case PatVblock(vdl,prog1) =>
        if(!cobj.patvblockp) fail
        else prog1.ppmatch(cobj.patprog, vdl.ppmatch(cobj.patvdl, matcher))
      // A program metavariable is bound to cobj with no shape check.
      case m : Progmv =>
        add_progmatch_to_ppmatch(matcher, this, cobj)
      case Skip =>
        if(!cobj.skipp) fail
        else matcher
      case Abort =>
        if(!cobj.abortp) fail
        else matcher
      case PatChoose(choosevl,bxp,prog1) =>
        if(!cobj.patchoosep) fail
        else prog1.ppmatch(cobj.patprog, bxp.ppmatch(cobj.patbxp, choosevl.ppmatch(cobj.patchoosevl, matcher)))
      case PatFullchoose(choosevl,bxp,prog1, prog2) =>
        if(!cobj.patfullchoosep) fail
        else prog2.ppmatch(cobj.patprog2, prog1.ppmatch(cobj.patprog, bxp.ppmatch(cobj.patbxp, choosevl.ppmatch(cobj.patchoosevl, matcher))))
      case Pblocked =>
        if(!cobj.pblockedp) fail
        else matcher
      case PatPmarker(prog1) =>
        if(!cobj.patpmarkerp) fail
        else prog1.ppmatch(cobj.patprog, matcher)
      case PatPstar(prog1) =>
        if(!cobj.patpstarp) fail
        else prog1.ppmatch(cobj.patprog, matcher)
      case PatIpar(lbl1,prog1, lbl2,prog2) =>
        if(!cobj.patiparp) fail
        else prog2.ppmatch(cobj.patprog2, lbl2.ppmatch(cobj.patlbl2, prog1.ppmatch(cobj.patprog1, lbl1.ppmatch(cobj.patlbl1, matcher))))
      case PatIparl(lbl1,prog1, lbl2,prog2) =>
        if(!cobj.patiparlp) fail
        else prog2.ppmatch(cobj.patprog2, lbl2.ppmatch(cobj.patlbl2, prog1.ppmatch(cobj.patprog1, lbl1.ppmatch(cobj.patlbl1, matcher))))
      case PatIparr(lbl1,prog1, lbl2,prog2) =>
        if(!cobj.patiparrp) fail
        else prog2.ppmatch(cobj.patprog2, lbl2.ppmatch(cobj.patlbl2, prog1.ppmatch(cobj.patprog1, lbl1.ppmatch(cobj.patlbl1, matcher))))
      case PatIparlb(lbl1,prog1, lbl2,prog2) =>
        if(!cobj.patiparlbp) fail
        else prog2.ppmatch(cobj.patprog2, lbl2.ppmatch(cobj.patlbl2, prog1.ppmatch(cobj.patprog1, lbl1.ppmatch(cobj.patlbl1, matcher))))
      case PatIparrb(lbl1,prog1, lbl2,prog2) =>
        if(!cobj.patiparrbp) fail
        else prog2.ppmatch(cobj.patprog2, lbl2.ppmatch(cobj.patlbl2, prog1.ppmatch(cobj.patprog1, lbl1.ppmatch(cobj.patlbl1, matcher))))
      case PatNfipar(lbl1,prog1, lbl2,prog2) =>
        if(!cobj.patnfiparp) fail
        else prog2.ppmatch(cobj.patprog2, lbl2.ppmatch(cobj.patlbl2, prog1.ppmatch(cobj.patprog1, lbl1.ppmatch(cobj.patlbl1, matcher))))
      case PatNfiparl(lbl1,prog1, lbl2,prog2) =>
        if(!cobj.patnfiparlp) fail
        else prog2.ppmatch(cobj.patprog2, lbl2.ppmatch(cobj.patlbl2, prog1.ppmatch(cobj.patprog1, lbl1.ppmatch(cobj.patlbl1, matcher))))
      case PatNfiparr(lbl1,prog1, lbl2,prog2) =>
        if(!cobj.patnfiparrp) fail
        else prog2.ppmatch(cobj.patprog2, lbl2.ppmatch(cobj.patlbl2, prog1.ppmatch(cobj.patprog1, lbl1.ppmatch(cobj.patlbl1, matcher))))
      case PatNfiparlb(lbl1,prog1, lbl2,prog2) =>
        if(!cobj.patnfiparlbp) fail
        else prog2.ppmatch(cobj.patprog2, lbl2.ppmatch(cobj.patlbl2, prog1.ppmatch(cobj.patprog1, lbl1.ppmatch(cobj.patlbl1, matcher))))
      case PatNfiparrb(lbl1,prog1, lbl2,prog2) =>
        if(!cobj.patnfiparrbp) fail
        else prog2.ppmatch(cobj.patprog2, lbl2.ppmatch(cobj.patlbl2, prog1.ppmatch(cobj.patprog1, lbl1.ppmatch(cobj.patlbl1, matcher))))
      case PatRpar(prog1, prog2) =>
        if(!cobj.patrparp) fail
        else prog2.ppmatch(cobj.patprog2, prog1.ppmatch(cobj.patprog1, matcher))
      case PatSpar(prog1, prog2) =>
        if(!cobj.patsparp) fail
        else prog2.ppmatch(cobj.patprog2, prog1.ppmatch(cobj.patprog1, matcher))
      case PatApar(prog1, prog2) =>
        if(!cobj.pataparp) fail
        else prog2.ppmatch(cobj.patprog2, prog1.ppmatch(cobj.patprog1, matcher))
      case PatAwait(bxp) =>
        if(!cobj.patawaitp) fail
        else bxp.ppmatch(cobj.patbxp, matcher)
      case PatBreak(prog1, bxp) =>
        if(!cobj.patbreakp) fail
        else prog1.ppmatch(cobj.patprog, bxp.ppmatch(cobj.patbxp, matcher))
      case PatPor(prog1, prog2) =>
        if(!cobj.patporp) fail
        else prog2.ppmatch(cobj.patprog2, prog1.ppmatch(cobj.patprog1, matcher))
      case PatAtom(prog) =>
        if(!cobj.patatomp) fail
        else prog.ppmatch(cobj.patprog, matcher)
      case PatLabelled(label, prog) =>
        if(!cobj.patlabelledp) fail
        else prog.ppmatch(cobj.patprog, label.ppmatch(cobj.patlabel, matcher))
      case PatExprprog(fma) =>
        if(!cobj.patexprprogp) fail
        else fma.ppmatch(cobj.patfma, matcher)
      // Java units, annotations and QVT units are matched by equality only.
      case j: Javaunit =>
        if(this == cobj) matcher else fail
      case a: Annotation =>
        if(this == cobj) matcher else fail
      case q: Qvtunit =>
        if(this == cobj) matcher else fail
      // Program kinds not listed above raise Brancherror instead of failing the match.
      case _ => throw new Brancherror
    }
}

trait PPMatchingPatApl {
  this: PatApl =>

  /**
   * Actual parameter lists are matched in three passes folded by ppmatch_map: value parameters,
   * then var parameters, then out parameters. Each pass goes through ppmatch_exprlist, so each
   * group needs equal lengths on both sides.
   */
  def ppmatch(cobj : PatApl, matcher : List[PPMatch]) : List[PPMatch] = ppmatching.ppmatch_map(List(ppmatchf_avalueparams _, ppmatchf_avarparams _, ppmatchf_aoutparams _), this, cobj, matcher)
}

trait PPMatchingPatVl {
  this: PatVl =>

  /**
   * Variable lists: a list metavariable, a fixed list PatVl1, or a triple PatVl3 of prefix,
   * metavariable and suffix.
   */
  def ppmatch(cobj : PatVl, matcher : List[PPMatch]) : List[PPMatch] = this match {
    case m : Vlmv =>
      // A triple cobj with empty prefix and suffix stands for its metavariable alone, so the
      // binding goes to that metavariable; any other cobj is bound whole.
      if(cobj.patvl3p && cobj.patvarlist1.isEmpty&&cobj.patvarlist2.isEmpty)
        add_vlmatch_to_ppmatch(matcher, m, cobj.patvlmv)
      else add_vlmatch_to_ppmatch(matcher, m, cobj)
    // Fixed variable lists are compared with ppmatch_var, the variable-position rule, not with
    // ppmatch.
    case PatVl1(varlist1) =>
      if(!cobj.patvl1p || varlist1.length != cobj.patvarlist1.length) fail
      else ppmatch_list(varlist1, cobj.patvarlist1, matcher, (a : PatExpr, b : PatExpr, x : List[PPMatch])  => a.ppmatch_var(b, x))
    case PatVl3(varlist1 : List[PatExpr], m : Vlmv, varlist2 : List[PatExpr]) =>
      cobj match {
        case PatVl3(varlist1a, m1, varlist2a) =>
          def reconstruct(l1 : List[PatExpr], p : Vlmv, l2: List[PatExpr]) = new PatVl3(l1, p, l2)
          ppmatch_complexlist(this, cobj, matcher, (a : PatExpr, b : PatExpr, x : List[PPMatch]) => a.ppmatch(b, x), (t : PatVl)=>t.patvarlist1,
            (t : PatVl)=>t.patvlmv, (t : PatVl)=>t.patvarlist2,reconstruct, add_vlmatch_to_ppmatch)
        case _: Vlmv =>
          if(!varlist1.isEmpty||(!varlist2.isEmpty)) fail
          else add_vlmatch_to_ppmatch(matcher, m, cobj)
        // Any cobj that is neither a triple nor a bare metavariable is treated as a flat list. The
        // middle part is rebuilt as a PatVl1 and bound to the metavariable.
        case _ =>
          def reconstruct(l1 : List[PatExpr]) = new PatVl1(l1)
          ppmatch_simplelist(this, cobj, matcher, (a : PatExpr, b : PatExpr, x : List[PPMatch]) => a.ppmatch(b, x), (t : PatVl)=>t.patvarlist1,
            (t : PatVl)=>t.patvlmv, (t : PatVl)=>t.patvarlist2,reconstruct, add_vlmatch_to_ppmatch)
      }
  }
}

trait PPMatchingPatAssign {
  this: PatAssign =>

  /**
   * An assignment pattern matches only the same assignment kind. The target variable is matched
   * first, then the assigned term for PatAsg.
   */
  def ppmatch(cobj : PatAssign, matcher : List[PPMatch]) : List[PPMatch] = this match {
    case PatAsg(ppvar,pterm) =>
      if(!cobj.patasgp) fail
      else pterm.ppmatch(cobj.patterm, ppvar.ppmatch_var(cobj.patvar, matcher))
    case PatRasg(ppvar) =>
      if(!cobj.patrasgp) fail
      else ppvar.ppmatch_var(cobj.patvar, matcher)
  }
}

trait PPMatchingPatVdecl {
  this: PatVdecl =>

  /**
   * Declarations follow the assignment scheme: the declared variable is matched with ppmatch_var
   * before the initial term.
   */
  def ppmatch(cobj : PatVdecl, matcher : List[PPMatch]) : List[PPMatch] = this match {
    case PatVardecl(opvar, pterm) =>
      if(!cobj.patvardeclp) fail
      else pterm.ppmatch(cobj.patterm, opvar.ppmatch_var(cobj.patvar, matcher))
    case PatRvardecl(opvar) =>
      if(!cobj.patrvardeclp) fail
      else opvar.ppmatch_var(cobj.patvar, matcher)
  }
}

trait PPMatchingPatVdl {
  this: PatVdl =>

  /**
   * Declaration lists mirror variable lists, with Vdlmv as the list metavariable and PatVdl1 as
   * the rebuilt middle.
   */
  def ppmatch(cobj : PatVdl, matcher : List[PPMatch]) : List[PPMatch] = this match {
    case m : Vdlmv =>
      if(cobj.patvdl3p && cobj.patvdecllist1.isEmpty&&cobj.patvdecllist2.isEmpty)
        add_vdlmatch_to_ppmatch(matcher, m, cobj.patvdlmv)
      else add_vdlmatch_to_ppmatch(matcher, m, cobj)
    case PatVdl1(vdecllist1) =>
      if(!cobj.patvdl1p || vdecllist1.length != cobj.patvdecllist1.length) fail
      else ppmatch_list(vdecllist1, cobj.patvdecllist1, matcher, (a : PatVdecl, b : PatVdecl, x : List[PPMatch])  => a.ppmatch(b, x))
    case PatVdl3(vdecllist1 : List[PatVdecl], m : Vdlmv, vdecllist2 : List[PatVdecl]) =>
      cobj match {
        case PatVdl3(vdecllist1a, m1, vdecllist2a) =>
          def reconstruct(l1 : List[PatVdecl], p : Vdlmv, l2: List[PatVdecl]) = new PatVdl3(l1, p, l2)
          ppmatch_complexlist(this, cobj, matcher, (a : PatVdecl, b : PatVdecl, x : List[PPMatch]) => a.ppmatch(b, x), (t : PatVdl)=>t.patvdecllist1,
            (t : PatVdl)=>t.patvdlmv, (t : PatVdl)=>t.patvdecllist2,reconstruct, add_vdlmatch_to_ppmatch)
        case _: Vdlmv =>
          if(!vdecllist1.isEmpty||(!vdecllist2.isEmpty)) fail
          else add_vdlmatch_to_ppmatch(matcher, m, cobj)
        case _ =>
          def reconstruct(l1 : List[PatVdecl]) = new PatVdl1(l1)
          ppmatch_simplelist(this, cobj, matcher, (a : PatVdecl, b : PatVdecl, x : List[PPMatch]) => a.ppmatch(b, x), (t : PatVdl)=>t.patvdecllist1,
            (t : PatVdl)=>t.patvdlmv, (t : PatVdl)=>t.patvdecllist2,reconstruct, add_vdlmatch_to_ppmatch)
      }
  }
}

trait PPMatchingPatFl {
  this: PatFl =>

  /**
   * Formula lists mirror variable lists but reach the metavariable through a cast to PatFl3 and
   * its flmv field. The lambdas handed to the list helpers use the same cast.
   */
  def ppmatch(cobj : PatFl, matcher : List[PPMatch]) : List[PPMatch] = this match {
    case m : Flmv =>
      if(cobj.patfl3p && cobj.patfmalist1.isEmpty&&cobj.patfmalist2.isEmpty)
        add_flmatch_to_ppmatch(matcher, m, cobj.asInstanceOf[PatFl3].flmv)
      else add_flmatch_to_ppmatch(matcher, m, cobj)
    case PatFl1(fmalist1) =>
      if(!cobj.patfl1p || fmalist1.length != cobj.patfmalist1.length) fail
      else ppmatch_list(fmalist1, cobj.patfmalist1, matcher, (a : PatExpr, b : PatExpr, x : List[PPMatch])  => a.ppmatch(b, x))
    case PatFl3(fmalist1 : List[PatExpr], m : Flmv, fmalist2 : List[PatExpr]) =>
      cobj match {
        case PatFl3(fmalist1a, m1, fmalist2a) =>
          def reconstruct(l1 : List[PatExpr], f : Flmv, l2: List[PatExpr]) = new PatFl3(l1, f, l2)
          ppmatch_complexlist(this, cobj, matcher, (a : PatExpr, b : PatExpr, x : List[PPMatch]) => a.ppmatch(b, x), (t : PatFl)=>t.patfmalist1,
            (t : PatFl)=>t.asInstanceOf[PatFl3].flmv, (t : PatFl)=>t.patfmalist2,reconstruct, add_flmatch_to_ppmatch)
        case _: Flmv =>
          if(!fmalist1.isEmpty||(!fmalist2.isEmpty)) fail
          else add_flmatch_to_ppmatch(matcher, m, cobj)
        case _ =>
          def reconstruct(l1 : List[PatExpr]) = new PatFl1(l1)
          ppmatch_simplelist(this, cobj, matcher, (a : PatExpr, b : PatExpr, x : List[PPMatch]) => a.ppmatch(b, x), (t : PatFl)=>t.patfmalist1,
            (t : PatFl)=>t.asInstanceOf[PatFl3].flmv, (t : PatFl)=>t.patfmalist2,reconstruct, add_flmatch_to_ppmatch)
      }
  }
}

trait PPMatchingPatSeq {
  this: PatSeq =>

  /**
   * Antecedent is matched before succedent, so bindings from the left side are present when the
   * right side is matched.
   */
  def ppmatch(cobj : PatSeq, matcher : List[PPMatch]) : List[PPMatch] =
    patsuc.ppmatch(cobj.patsuc, patant.ppmatch(cobj.patant, matcher))
}

object ppmatching {
  /**
   * Equal lengths are required. reduce2 starts from matcher and, for each aligned pair, calls
   * matchfun with the current matcher, passing the result on to the next pair.
   */
  def ppmatch_list[A, B](objs : List[A], cobjs : List[B],
                         matcher : List[PPMatch], matchfun : ((A, B, List[PPMatch]) => List[PPMatch])) : List[PPMatch] =
    if(objs.length != cobjs.length) fail else
      primitive.reduce2[List[PPMatch], A, B](
        (mt : List[PPMatch], pat : A, cobj : B) => matchfun(pat, cobj, mt),
        matcher, objs, cobjs)

  /**
   * Lifts a matcher for parts into one for wholes by applying the same selector to both pattern
   * and cobj. The three PatApl parameter matchers are built this way.
   */
  def gen_ppmatchfun[A, B, C](selfun : (A => B), matchfun : ((B, B, List[PPMatch]) => C)) : ((A, A, List[PPMatch]) => C) =
    (pat : A, cobj : A, matcher : List[PPMatch]) => matchfun(selfun(pat), selfun(cobj), matcher)

  /**
   * Applies each match function to the same pattern and cobj in list order, each starting from the
   * previous result. An empty list returns matcher unchanged.
   */
  def ppmatch_map[A, B](matchfuns : List[((A, B, List[PPMatch]) => List[PPMatch])], pat : A,
                        cobj : B, matcher : List[PPMatch]) : List[PPMatch] =
    matchfuns.foldLeft(matcher)((mt : List[PPMatch], matchfun : ((A, B, List[PPMatch]) => List[PPMatch])) => matchfun(pat, cobj, mt))

  def ppmatchf_avalueparams(x0 : PatApl, x1 : PatApl, x2 : List[PPMatch]) : List[PPMatch] =
      gen_ppmatchfun(  (_: PatApl).patavalueparams, ppmatch_exprlist)(x0, x1, x2)

  def ppmatchf_avarparams(x0 : PatApl, x1 : PatApl, x2 : List[PPMatch]) : List[PPMatch] =
    gen_ppmatchfun(  (_: PatApl).patavarparams, ppmatch_exprlist)(x0, x1, x2)

  def ppmatchf_aoutparams(x0 : PatApl, x1 : PatApl, x2 : List[PPMatch]) : List[PPMatch] =
    gen_ppmatchfun(  (_: PatApl).pataoutparams, ppmatch_exprlist)(x0, x1, x2)

  /**
   * Integers match only when equal; no binding is made.
   */
  def ppmatch(pat : Int, cobj : Int, matcher : List[PPMatch]) : List[PPMatch] =
    if(pat == cobj) matcher else fail

  /**
   * Returns the last list_length elements, e.g. 2 of List(a,b,c,d) gives List(c,d). A count larger
   * than the list keeps it all, and a negative count yields Nil.
   */
  def get_last_list[A](list_length : Int, li : List[A]) : List[A] = {
    val first_deleted =  li.length-list_length
    li.drop(first_deleted)
  }

  /**
   * Matches a triple pattern (prefix, metavariable, suffix) against a flat list in cobj, read with
   * l1_fun. The prefix is matched to the head of the list, the suffix to its tail, and the
   * metavariable is bound to the elements left between them, wrapped by constr1. mv_fun and l2_fun
   * are read only from pat.
   */
  def ppmatch_simplelist[A, B, C, D, E](pat : A, cobj : A, matcher : List[PPMatch],
                                       ppmatch : (B, B, List[PPMatch]) => List[PPMatch],
                                             l1_fun : (A => List[B]), mv_fun : (A => C), l2_fun : (A => List[B]),
                                       constr1 : (List[B] => D), add_to_ppmatch : ((List[PPMatch], C, D) =>E)) : E = {
    val fixed_length = l1_fun(cobj).length
    val subst_length_l1 = l1_fun(pat).length
    val subst_length_l2 = l2_fun(pat).length
    // The flat list must be at least as long as prefix plus suffix. The slicing below assumes this
    // holds.
    if(fixed_length < subst_length_l1+subst_length_l2) fail
    // Example: prefix [p], suffix [q,r] and cobj [a,b,c,d,e] give s1=1 and s2=2. get_last_list(4)
    // yields [b,c,d,e], and take(2) gives the middle [b,c]. Then p matches a and [q,r] matches
    // [d,e].
    val middle = constr1(get_last_list(l1_fun(cobj).length-subst_length_l1,l1_fun(cobj)).take(l1_fun(cobj).length-(subst_length_l1+subst_length_l2)))
    val matcher1a = ppmatch_list(l1_fun(pat), l1_fun(cobj).take(subst_length_l1), matcher, ppmatch)
    val matcher1 = ppmatch_list(l2_fun(pat), get_last_list(subst_length_l2,l1_fun(cobj)), matcher1a, ppmatch)
    add_to_ppmatch(matcher1, mv_fun(pat), middle)
  }

  /**
   * Matches a triple pattern against a triple cobj. The pattern prefix is matched against the
   * start of cobj's prefix, and the pattern suffix against the end of cobj's suffix. The pattern
   * metavariable is bound to what remains, with cobj's own metavariable kept in the middle.
   */
  def ppmatch_complexlist[A, B, C <: A, D](obj : A, cobj : A, matcher : List[PPMatch],
                                       match_fun : (B, B, List[PPMatch]) => List[PPMatch],
                                           l1_fun : (A => List[B]), mv_fun : (A => C), l2_fun : (A => List[B]),
                                       constr3 : ((List[B], C, List[B]) => A), add_to_ppmatch : ((List[PPMatch], C, A) =>D)) : D = {
    val fixed_length_l1 = l1_fun(cobj).length
    val fixed_length_l2 = l2_fun(cobj).length
    val subst_length_l1 = l1_fun(obj).length
    val subst_length_l2 = l2_fun(obj).length
    // Each cobj side must be at least as long as the pattern side it is compared with.
    if(fixed_length_l1 < subst_length_l1 || fixed_length_l2 < subst_length_l2) fail
    // middle1 is cobj's prefix without its first s1 elements, and middle2 is cobj's suffix without
    // its last s2. Example: pattern [x] M [y] against [a,b] N [c,d] gives middle ([b], N, [c]),
    // with x matched to a and y to d.
    val middle1 = get_last_list(l1_fun(cobj).length-subst_length_l1,l1_fun(cobj))
    val middle2 = l2_fun(cobj).take(l2_fun(cobj).length-subst_length_l2)
    // When both leftovers are empty, the bare concrete metavariable is bound instead of a triple
    // with two empty lists.
    val middle = if(!middle1.isEmpty || !middle2.isEmpty) constr3(middle1, mv_fun(cobj), middle2) else mv_fun(cobj)
    val matcher1a = ppmatch_list(l1_fun(obj), l1_fun(cobj).take(subst_length_l1), matcher, match_fun)
    val matcher1 = ppmatch_list(l2_fun(obj), get_last_list(subst_length_l2,l2_fun(cobj)), matcher1a, match_fun)
    add_to_ppmatch(matcher1, mv_fun(obj), middle)
  }
  /**
   * Elementwise expression matching after an equal-length check, used for applications and
   * parameter lists.
   */
  def ppmatch_exprlist(pats : List[PatExpr], cobjs : List[PatExpr], matcher : List[PPMatch]) : List[PPMatch] =
    ppmatch_list(pats, cobjs, matcher, (a : PatExpr, b : PatExpr, x : List[PPMatch])  => a.ppmatch(b, x))

}
