package kiv.parser

import scala.collection.immutable.List
import kiv.basic._
import kiv.expr._
import kiv.spec._
import kiv.instantiation._
import kiv.module._
import kiv.rule._
import kiv.heuristic._

import kiv.prog._
import kiv.proof._
import kiv.signature._
import kiv.util._
import kiv.mvmatch._
import kiv.expr.opxovconstrs.{mkxov, mkxmv}
import kiv.expr.exprconstrs.{mktermmv, mkexprmv, mkdprime, mknumexpr, mknumint, mknumstring, mkprime, mkvarprogexpr, mkprogexpr, mkdia, mksdia, mkbox, mkrgbox, mkrgdia, mkunless, mkuntil, mksustains, mkalw, mkev, mkstar, mksnx, mkwnx, mktlprefix, mkpall, mkpex, mkall, mkex, mklambda}
import kiv.expr.exprfuns.mkneg
import kiv.expr.typefuns.{mkprefuntype, mksort}
import kiv.expr.vlconstrs.{mkvl1, mkvl3, mkvlmv}
import kiv.signature.globalsig.mkfuntype
import kiv.module.moduleconstrs.{addpreimplsig, addprerefinementsig, mkimplementation, mkpreidrep, mkpreoprep, mkprerestr, mkpresortrep, mkpreunirestr}
import kiv.module.checkmodule.{mkdlmodule, preimplspectoimplspec}
import kiv.signature.installsig.{addpresig, addppresig, mkppresignature}
import kiv.signature.defnewsig.{defop, defproc, defsort, defxov, save_spec, load_spec}
import kiv.signature.sigdefconstrs.{mkconstdef, mkfctdef, mkpfctdef, mkprddef, mkpprddef, mkprocdef, mksortdef, mkvardef}
import kiv.spec.makespec.{makeactualizedspec, makegenspec, makecomplexspec, makeinstantiatedspec, makerenamedspec, makepregendataspec, setcurrentspecsig}
import kiv.spec.generate_rulespec.makerulespec
import kiv.spec.morphismconstrs.{makepreextfctren, makeprefctren, mkprefctren, mkpresortren}
import kiv.spec.checkenrgendataspec.{mkdeclaration, mkextdeclaration, mkreddeclaration, mkpregen}
import kiv.spec.generatebasicspec.mkbasicspec
import kiv.spec.generate.{mkenrichedspec, mkunionspec, setgenspecsig, setcomplexspecsig, setcurrentspeclistsig, setactualizedspecsig}
import kiv.spec.dataspecfuns.mkpreselector
import kiv.spec.asm.{newpreasmspectoasmspec, mknewpreasmspec}
import kiv.spec.contractconstrs.{mkpartialcontract, mktotalcontract, mktotalstructcontract, mktotalwfcontract, mktotalrgicontract, mkpartialrgicontract}
import kiv.prog.abstractionconstr.mkabstractionc
import kiv.prog.progconstrs.{mkapar, mkatom, mkawait, mkbreak, mkchoose, mkcomp, mkfullchoose, mkif, mkipar, mkiparl, mkiparlb, mkiparr, mkiparrb, mkitlif, mkitlwhile, mklabelled, mkloop, mknfipar, mknfiparl, mknfiparlb, mknfiparr, mknfiparrb, mkparasg1, mkparasg3, mkparasgmv, mkpmarker, mkpor, mkprogmv, mkpstar, mkrpar, mkspar, mkvblock, mkwhile, mkexprprog, mkannotation, mkinvassert, mkwfinvassert, mkstructinvassert}
import kiv.prog.procpdlconstrs.{mkfpl, mkmode, mkpdl1, mkpdl3, mkpdlmv, mkpremode, mkproc, mkprocdeclc, mkprocdeclmv}
import kiv.prog.asgconstrs.mkrasg
import kiv.prog.vdlconstrs.{mkrvardecl, mkvardecl, mkvdl1, mkvdl3, mkvdlmv}
import kiv.proof.treeconstrs.{mkfl1, mkfl3, mkflmv, mkseq}
import kiv.rule.RuleargConstrs.{mktermlistarg, mkfmaarg, mkfmaposarg, mkfmaposlistarg, mknames3substarg, mknamessubstarg, mknewinserteqarg, mklemmaarg, mkcrewritearg, mkexnames3substarg, mkexnamessubstarg, mkcasedarg, mkexrarg}
import kiv.mvmatch.patconstrs.{mkpatapar, mkpatatom, mkpatawait, mkpatbreak, mkpatchoose, mkpatcomp, mkpatdprime, mkpatfullchoose, mkpatif, mkpatipar, mkpatiparl, mkpatiparlb, mkpatiparr, mkpatiparrb, mkpatitlif, mkpatitlwhile, mkpatlabelled, mkpatloop, mkpatnfipar, mkpatnfiparl, mkpatnfiparlb, mkpatnfiparr, mkpatnfiparrb, mkpatnumexpr, mkpatparasg1, mkpatparasg3, mkpatpmarker, mkpatpor, mkpatprime, mkpatpstar, mkpatrasg, mkpatrpar, mkpatspar, mkpatvardecl, mkpatvblock, mkpatvdl1, mkpatvdl3, mkpatvl1, mkpatvl3, mkpatwhile, mkpattermlistarg, mkpatfmaarg, mkpatnames3substarg, mkpatnamessubstarg, mkpatlemmaarg, mkpatcrewritearg, mkpatexnames3substarg, mkpatexnamessubstarg, mkpatexrarg, mkpatexprprog, mkpatvarprogexpr, mkpatprogexpr, mkpatdia, mkpatsdia, mkpatbox, mkpatrgbox, mkpatrgdia, mkpatneg, mkpatunless, mkpatuntil, mkpatsustains, mkpatalw, mkpatev, mkpatstar, mkpatsnx, mkpatwnx, mkpattlprefix, mkpatpall, mkpatpex, mkpatall, mkpatex, mkpatlambda}

// Constructor functions the parser applies to the list of already parsed arguments.
object parsemodes
{



      /**
       * Every class here reads its arguments by position, so index 0 is the first value collected
       * for the rule. Reordering the values the grammar collects means changing these indices as
       * well. Extra trailing values are ignored. An empty list makes x.head throw
       * NoSuchElementException, and a list shorter than the highest index read makes x(n) throw
       * IndexOutOfBoundsException. None of these classes has fields, so one instance can serve
       * every application.
       */
      final class MkOpXov extends scala.Function1[List[Any], Xov]{ 
def apply(x:List[Any]) = mkxov(x.head.asInstanceOf[Sym]) 
} 
      final class MkOpXmv extends scala.Function1[List[Any], Expr]{ 
def apply(x:List[Any]) = mkxmv(x.head.asInstanceOf[Sym]) 
} 
      final class MkTermmv extends scala.Function1[List[Any], Expr]{ 
def apply(x:List[Any]) = mktermmv(x.head.asInstanceOf[Sym]) 
} 
      final class MkExprmv extends scala.Function1[List[Any], Expr]{ 
def apply(x:List[Any]) = mkexprmv(x.head.asInstanceOf[Sym]) 
} 
      final class MkFuntype extends scala.Function1[List[Any], Type]{ 
/**
 * The cast to List[Type] checks only that the value is a List, because type arguments are erased
 * at runtime. A non-Type element is caught only when mkfuntype or a later consumer reads it, and
 * it then fails as a ClassCastException far from this line.
 */
def apply(x:List[Any]) = mkfuntype(x.head.asInstanceOf[List[Type]],x(1).asInstanceOf[Type]) 
} 
      final class MkPrefuntype extends scala.Function1[List[Any], Pretype]{ 
def apply(x:List[Any]) = mkprefuntype(x.head.asInstanceOf[List[Pretype]],x(1).asInstanceOf[Pretype]) 
} 
      final class PresortOf extends scala.Function1[List[Any], Presort]{ 
def apply(x:List[Any]) = Presort(x.head.asInstanceOf[Sym]) 
} 
      final class AddPreimplsig extends scala.Function1[List[Any], Preimplspec]{ 
def apply(x:List[Any]) = addpreimplsig(x.head.asInstanceOf[Preimplspec]) 
} 
      final class AddPrerefinementsig extends scala.Function1[List[Any], Refinement]{ 
def apply(x:List[Any]) = addprerefinementsig(x.head.asInstanceOf[Prerefinement]) 
} 
      final class AddPresig extends scala.Function1[List[Any], Anypresignature]{ 
def apply(x:List[Any]) = addpresig(x.head.asInstanceOf[Anypresignature]) 
} 
      final class AddPpresig extends scala.Function1[List[Any], Anypresignature]{ 
def apply(x:List[Any]) = addppresig(x.head.asInstanceOf[Ppresignature]) 
} 
      final class DefOp extends scala.Function1[List[Any], Expr]{ 
/**
 * x(2) is cast to Int, which unboxes a java.lang.Integer. A null in that slot becomes 0 instead of
 * failing, and a boxed Long or other number type throws ClassCastException.
 */
def apply(x:List[Any]) = defop(x.head.asInstanceOf[Sym],x(1).asInstanceOf[Type],x(2).asInstanceOf[Int]) 
} 
      final class DefProc extends scala.Function1[List[Any], Proc]{ 
/**
 * Both flags at indices 2 and 3 are Boolean, so swapping them passes every cast and changes the
 * result without any error. A null in either slot reads as false.
 */
def apply(x:List[Any]) = defproc(x.head.asInstanceOf[Sym],x(1).asInstanceOf[Mode],x(2).asInstanceOf[Boolean],x(3).asInstanceOf[Boolean]) 
} 
      final class DefSort extends scala.Function1[List[Any], Type]{ 
def apply(x:List[Any]) = defsort(x.head.asInstanceOf[Sym]) 
} 
      final class DefXov extends scala.Function1[List[Any], Xov]{ 
def apply(x:List[Any]) = defxov(x.head.asInstanceOf[Sym],x(1).asInstanceOf[Type],x(2).asInstanceOf[Boolean]) 
} 
      final class MakeActualizedSpec extends scala.Function1[List[Any], Spec]{ 
def apply(x:List[Any]) = makeactualizedspec(x.head.asInstanceOf[Prespec],x(1).asInstanceOf[Premorphism],x(2).asInstanceOf[String]) 
} 
      final class MakeGenSpec extends scala.Function1[List[Any], Spec]{ 
/**
 * Indices 2, 3 and 4 are all List[Symbol], so their order is fixed only by the grammar. The String
 * comes last, at index 5.
 */
def apply(x:List[Any]) = makegenspec(x.head.asInstanceOf[Prespec],x(1).asInstanceOf[Anycsignature],x(2).asInstanceOf[List[Symbol]],x(3).asInstanceOf[List[Symbol]],x(4).asInstanceOf[List[Symbol]],x(5).asInstanceOf[String]) 
} 
      final class MakeComplexSpec extends scala.Function1[List[Any], Spec]{ 
/**
 * x(0) reads the same element that the other classes read through x.head.
 */
def apply(x:List[Any]) = makecomplexspec(x(0).asInstanceOf[Enrichedspec]) 
} 
      final class MakeRulespec extends scala.Function1[List[Any], Spec]{ 
def apply(x:List[Any]) = makerulespec(x.head.asInstanceOf[List[Symbol]],x(1).asInstanceOf[Anycsignature],x(2).asInstanceOf[List[Symbol]],x(3).asInstanceOf[String]) 
} 
      final class MakeInstantiatedSpec extends scala.Function1[List[Any], Spec]{ 
/**
 * Index 2 is a nested List[List[Expr]]. Neither level's element type is checked by this cast.
 */
def apply(x:List[Any]) = makeinstantiatedspec(x.head.asInstanceOf[Spec],x(1).asInstanceOf[List[Symbol]],x(2).asInstanceOf[List[List[Expr]]],x(3).asInstanceOf[Premapping],x(4).asInstanceOf[String]) 
} 
      final class MakePreextfctren extends scala.Function1[List[Any], Presymren]{ 
def apply(x:List[Any]) = makepreextfctren(x.head.asInstanceOf[Expr],x(1).asInstanceOf[List[Symbol]],x(2).asInstanceOf[String]) 
} 
      final class MakePrefctren extends scala.Function1[List[Any], Presymren]{ 
/**
 * Index 1 is a Symorstringorint, not a Sym, so the same slot can carry any of the kinds that type
 * admits.
 */
def apply(x:List[Any]) = makeprefctren(x.head.asInstanceOf[Expr],x(1).asInstanceOf[Symorstringorint],x(2).asInstanceOf[String]) 
} 
      final class MakeRenamedSpec extends scala.Function1[List[Any], Spec]{ 
def apply(x:List[Any]) = makerenamedspec(x.head.asInstanceOf[Spec],x(1).asInstanceOf[Premorphism],x(2).asInstanceOf[String]) 
} 
      final class MkAbstractionc extends scala.Function1[List[Any], Abstraction]{ 
def apply(x:List[Any]) = mkabstractionc(x.head.asInstanceOf[Fpl],x(1).asInstanceOf[Prog]) 
} 
      final class AnintOf extends scala.Function1[List[Any], Anint]{ 
/**
 * A null head unboxes to 0 rather than failing. A boxed value that is not an Integer throws
 * ClassCastException.
 */
def apply(x:List[Any]) = Anint(x.head.asInstanceOf[Int]) 
} 
      final class MkApar extends scala.Function1[List[Any], Apar]{ 
def apply(x:List[Any]) = mkapar(x.head.asInstanceOf[Prog],x(1).asInstanceOf[Prog]) 
} 
      final class MkPatApar extends scala.Function1[List[Any], PatApar]{ 
/**
 * The pattern constructors reach later arguments through chains of tail and head. x.tail.head is
 * the same element as x(1), but on a short list it throws NoSuchElementException rather than
 * IndexOutOfBoundsException.
 */
def apply(x:List[Any]) = mkpatapar(x.head.asInstanceOf[PatProg],x.tail.head.asInstanceOf[PatProg]) 
} 
      final class AstringOf extends scala.Function1[List[Any], Astring]{ 
def apply(x:List[Any]) = Astring(x.head.asInstanceOf[String]) 
} 
      final class AsymOf extends scala.Function1[List[Any], Asym]{ 
def apply(x:List[Any]) = Asym(x.head.asInstanceOf[Sym]) 
} 
      final class MkAtom extends scala.Function1[List[Any], Atom]{ 
def apply(x:List[Any]) = mkatom(x.head.asInstanceOf[Prog]) 
} 
      final class MkPatAtom extends scala.Function1[List[Any], PatAtom]{ 
def apply(x:List[Any]) = mkpatatom(x.head.asInstanceOf[PatProg]) 
} 
      final class MkAwait extends scala.Function1[List[Any], Await]{ 
def apply(x:List[Any]) = mkawait(x.head.asInstanceOf[Expr]) 
} 
      final class MkPatAwait extends scala.Function1[List[Any], PatAwait]{ 
def apply(x:List[Any]) = mkpatawait(x.head.asInstanceOf[PatExpr]) 
} 
      final class MkBasicspec extends scala.Function1[List[Any], Spec]{ 
/**
 * The two nested List[List[Pseudofma]] slots at indices 1 and 2 have the same type and could be
 * exchanged without any error.
 */
def apply(x:List[Any]) = mkbasicspec(x.head.asInstanceOf[Anycsignature],x(1).asInstanceOf[List[List[Pseudofma]]],x(2).asInstanceOf[List[List[Pseudofma]]],x(3).asInstanceOf[List[Symbol]],x(4).asInstanceOf[String]) 
} 
      final class MkBreak extends scala.Function1[List[Any], Break]{ 
/**
 * The Prog comes first and the Expr second, the reverse of MkWhile.
 */
def apply(x:List[Any]) = mkbreak(x.head.asInstanceOf[Prog],x(1).asInstanceOf[Expr]) 
} 
      final class MkPatBreak extends scala.Function1[List[Any], PatBreak]{ 
def apply(x:List[Any]) = mkpatbreak(x.head.asInstanceOf[PatProg],x.tail.head.asInstanceOf[PatExpr]) 
} 
      final class CgenOf extends scala.Function1[List[Any], Cgen]{ 
/**
 * Both Strings, at indices 0 and 2, surround the Gen and are interchangeable as far as the casts
 * go.
 */
def apply(x:List[Any]) = Cgen(x.head.asInstanceOf[String],x(1).asInstanceOf[Gen],x(2).asInstanceOf[String]) 
} 
      final class MkChoose extends scala.Function1[List[Any], Choose]{ 
def apply(x:List[Any]) = mkchoose(x.head.asInstanceOf[Vl],x(1).asInstanceOf[Expr],x(2).asInstanceOf[Prog]) 
} 
      final class MkPatChoose extends scala.Function1[List[Any], PatChoose]{ 
def apply(x:List[Any]) = mkpatchoose(x.head.asInstanceOf[PatVl],x.tail.head.asInstanceOf[PatExpr],x.tail.tail.head.asInstanceOf[PatProg]) 
} 
      final class MkComp extends scala.Function1[List[Any], Comp]{ 
def apply(x:List[Any]) = mkcomp(x.head.asInstanceOf[Prog],x(1).asInstanceOf[Prog]) 
} 
      final class MkPatComp extends scala.Function1[List[Any], PatComp]{ 
def apply(x:List[Any]) = mkpatcomp(x.head.asInstanceOf[PatProg],x.tail.head.asInstanceOf[PatProg]) 
} 
      final class MkConstdef extends scala.Function1[List[Any], Constdef]{ 
/**
 * The two Syms at indices 0 and 1 are interchangeable as far as the casts go, and the String
 * follows at index 2.
 */
def apply(x:List[Any]) = mkconstdef(x.head.asInstanceOf[Sym],x(1).asInstanceOf[Sym],x(2).asInstanceOf[String]) 
} 
      final class MkDeclaration extends scala.Function1[List[Any], Anydeclaration]{ 
def apply(x:List[Any]) = mkdeclaration(x.head.asInstanceOf[String],x(1).asInstanceOf[Procdecl],x(2).asInstanceOf[String]) 
} 
      final class MkExtdeclaration extends scala.Function1[List[Any], Anydeclaration]{ 
def apply(x:List[Any]) = mkextdeclaration(x.head.asInstanceOf[String],x(1).asInstanceOf[Procdecl],x(2).asInstanceOf[List[Pseudofma]],x(3).asInstanceOf[String]) 
} 
      final class MkReddeclaration extends scala.Function1[List[Any], Reddeclaration]{ 
def apply(x:List[Any]) = mkreddeclaration(x.head.asInstanceOf[String],x(1).asInstanceOf[Proc],x(2).asInstanceOf[Proc],x(3).asInstanceOf[List[Pseudofma]],x(4).asInstanceOf[List[Pseudofma]],x(5).asInstanceOf[String]) 
} 
      final class MkDlmodule extends scala.Function1[List[Any], Module]{ 
/**
 * Three values in the order Spec, Refinement and Implementation, each checked by its class at the
 * cast.
 */
def apply(x:List[Any]) = mkdlmodule(x.head.asInstanceOf[Spec],x(1).asInstanceOf[Refinement],x(2).asInstanceOf[Implementation]) 
} 
      final class MkDprime extends scala.Function1[List[Any], Expr]{ 
def apply(x:List[Any]) = mkdprime(x.head.asInstanceOf[Expr]) 
} 
      final class MkPatDprime extends scala.Function1[List[Any], PatExpr]{ 
def apply(x:List[Any]) = mkpatdprime(x.head.asInstanceOf[PatExpr]) 
} 
      final class MkEnrichedspec extends scala.Function1[List[Any], Spec]{ 
/**
 * This has the same shape as MakeGenSpec shifted by one slot: a symbol list first, then the
 * signature, and two nested Pseudofma lists before the trailing symbol list and String.
 */
def apply(x:List[Any]) = mkenrichedspec(x.head.asInstanceOf[List[Symbol]],x(1).asInstanceOf[Anycsignature],x(2).asInstanceOf[List[List[Pseudofma]]],x(3).asInstanceOf[List[List[Pseudofma]]],x(4).asInstanceOf[List[Symbol]],x(5).asInstanceOf[String]) 
} 
      final class MkFctdef extends scala.Function1[List[Any], Fctdef]{ 
/**
 * The types here are Pretype values. MkPfctdef instead takes Type values and an extra Expr at
 * index 4, which shifts its String to index 5.
 */
def apply(x:List[Any]) = mkfctdef(x.head.asInstanceOf[Sym],x(1).asInstanceOf[List[Pretype]],x(2).asInstanceOf[Pretype],x(3).asInstanceOf[Int],x(4).asInstanceOf[String]) 
} 
      final class MkPfctdef extends scala.Function1[List[Any], POpdef]{ 
/**
 * This layout is one longer than MkFctdef's: a Sym, a List[Type], a Type, an Int, an Expr and a
 * String.
 */
def apply(x:List[Any]) = mkpfctdef(x.head.asInstanceOf[Sym],x(1).asInstanceOf[List[Type]],x(2).asInstanceOf[Type],x(3).asInstanceOf[Int],x(4).asInstanceOf[Expr],x(5).asInstanceOf[String]) 
} 
      final class MkFl1 extends scala.Function1[List[Any], Fl]{ 
def apply(x:List[Any]) = mkfl1(x.head.asInstanceOf[List[Expr]]) 
} 
      final class MkFl3 extends scala.Function1[List[Any], Fl]{ 
/**
 * The middle value is checked as an Flmv at the cast. The lists on either side are checked only as
 * List, and their Expr elements are not checked here.
 */
def apply(x:List[Any]) = mkfl3(x.head.asInstanceOf[List[Expr]],x(1).asInstanceOf[Flmv],x(2).asInstanceOf[List[Expr]]) 
} 
      final class MkFlmv extends scala.Function1[List[Any], Fl]{ 
def apply(x:List[Any]) = mkflmv(x.head.asInstanceOf[Sym]) 
} 
      final class MkFpl extends scala.Function1[List[Any], Fpl]{ 
/**
 * The first two slots are both List[Vdecl] and can be exchanged without any cast failing. The
 * third is a List[Mode].
 */
def apply(x:List[Any]) = mkfpl(x.head.asInstanceOf[List[Vdecl]],x(1).asInstanceOf[List[Vdecl]],x(2).asInstanceOf[List[Mode]]) 
} 
      final class MkFullchoose extends scala.Function1[List[Any], Fullchoose]{ 
def apply(x:List[Any]) = mkfullchoose(x.head.asInstanceOf[Vl],x(1).asInstanceOf[Expr],x(2).asInstanceOf[Prog],x(3).asInstanceOf[Prog]) 
} 
      final class MkPatFullchoose extends scala.Function1[List[Any], PatFullchoose]{ 
def apply(x:List[Any]) = mkpatfullchoose(x.head.asInstanceOf[PatVl],x.tail.head.asInstanceOf[PatExpr],x.tail.tail.head.asInstanceOf[PatProg],x.tail.tail.tail.head.asInstanceOf[PatProg]) 
} 
      final class HolmoduleOf extends scala.Function1[List[Any], Holmodule]{ 
def apply(x:List[Any]) = Holmodule(x.head.asInstanceOf[Instantiatedspec]) 
} 
      final class MkIf extends scala.Function1[List[Any], Prog]{ 
def apply(x:List[Any]) = mkif(x.head.asInstanceOf[Expr],x(1).asInstanceOf[Prog],x(2).asInstanceOf[Prog]) 
} 
      final class MkPatIf extends scala.Function1[List[Any], PatProg]{ 
def apply(x:List[Any]) = mkpatif(x.head.asInstanceOf[PatExpr],x.tail.head.asInstanceOf[PatProg],x.tail.tail.head.asInstanceOf[PatProg]) 
} 
      final class MkImplementation extends scala.Function1[List[Any], Implementation]{ 
def apply(x:List[Any]) = mkimplementation(x.head.asInstanceOf[Implspec],x(1).asInstanceOf[List[Anydeclaration]]) 
} 
      final class MkIpar extends scala.Function1[List[Any], Prog]{ 
def apply(x:List[Any]) = mkipar(x.head.asInstanceOf[Expr],x(1).asInstanceOf[Prog],x(2).asInstanceOf[Expr],x(3).asInstanceOf[Prog]) 
} 
      final class MkPatIpar extends scala.Function1[List[Any], PatProg]{ 
def apply(x:List[Any]) = mkpatipar(x.head.asInstanceOf[PatExpr],x.tail.head.asInstanceOf[PatProg],x.tail.tail.head.asInstanceOf[PatExpr],x.tail.tail.tail.head.asInstanceOf[PatProg]) 
} 
      final class MkIparl extends scala.Function1[List[Any], Prog]{ 
def apply(x:List[Any]) = mkiparl(x.head.asInstanceOf[Expr],x(1).asInstanceOf[Prog],x(2).asInstanceOf[Expr],x(3).asInstanceOf[Prog]) 
} 
      final class MkPatIparl extends scala.Function1[List[Any], PatProg]{ 
def apply(x:List[Any]) = mkpatiparl(x.head.asInstanceOf[PatExpr],x.tail.head.asInstanceOf[PatProg],x.tail.tail.head.asInstanceOf[PatExpr],x.tail.tail.tail.head.asInstanceOf[PatProg]) 
} 
      final class MkIparlb extends scala.Function1[List[Any], Prog]{ 
def apply(x:List[Any]) = mkiparlb(x.head.asInstanceOf[Expr],x(1).asInstanceOf[Prog],x(2).asInstanceOf[Expr],x(3).asInstanceOf[Prog]) 
} 
      final class MkPatIparlb extends scala.Function1[List[Any], PatProg]{ 
def apply(x:List[Any]) = mkpatiparlb(x.head.asInstanceOf[PatExpr],x.tail.head.asInstanceOf[PatProg],x.tail.tail.head.asInstanceOf[PatExpr],x.tail.tail.tail.head.asInstanceOf[PatProg]) 
} 
      final class MkIparr extends scala.Function1[List[Any], Prog]{ 
def apply(x:List[Any]) = mkiparr(x.head.asInstanceOf[Expr],x(1).asInstanceOf[Prog],x(2).asInstanceOf[Expr],x(3).asInstanceOf[Prog]) 
} 
      final class MkPatIparr extends scala.Function1[List[Any], PatProg]{ 
def apply(x:List[Any]) = mkpatiparr(x.head.asInstanceOf[PatExpr],x.tail.head.asInstanceOf[PatProg],x.tail.tail.head.asInstanceOf[PatExpr],x.tail.tail.tail.head.asInstanceOf[PatProg]) 
} 
      final class MkIparrb extends scala.Function1[List[Any], Prog]{ 
def apply(x:List[Any]) = mkiparrb(x.head.asInstanceOf[Expr],x(1).asInstanceOf[Prog],x(2).asInstanceOf[Expr],x(3).asInstanceOf[Prog]) 
} 
      final class MkPatIparrb extends scala.Function1[List[Any], PatProg]{ 
def apply(x:List[Any]) = mkpatiparrb(x.head.asInstanceOf[PatExpr],x.tail.head.asInstanceOf[PatProg],x.tail.tail.head.asInstanceOf[PatExpr],x.tail.tail.tail.head.asInstanceOf[PatProg]) 
} 
      final class IsexprOf extends scala.Function1[List[Any], Isexpr]{ 
def apply(x:List[Any]) = Isexpr(x.head.asInstanceOf[Expr]) 
} 
      final class IsprocOf extends scala.Function1[List[Any], Isproc]{ 
def apply(x:List[Any]) = Isproc(x.head.asInstanceOf[Proc]) 
} 
      final class MkItlif extends scala.Function1[List[Any], Prog]{ 
def apply(x:List[Any]) = mkitlif(x.head.asInstanceOf[Expr],x(1).asInstanceOf[Prog],x(2).asInstanceOf[Prog]) 
} 
      final class MkPatItlif extends scala.Function1[List[Any], PatProg]{ 
def apply(x:List[Any]) = mkpatitlif(x.head.asInstanceOf[PatExpr],x.tail.head.asInstanceOf[PatProg],x.tail.tail.head.asInstanceOf[PatProg]) 
} 
      final class MkItlwhile extends scala.Function1[List[Any], Prog]{ 
def apply(x:List[Any]) = mkitlwhile(x.head.asInstanceOf[Expr],x(1).asInstanceOf[Prog]) 
} 
      final class MkPatItlwhile extends scala.Function1[List[Any], PatProg]{ 
def apply(x:List[Any]) = mkpatitlwhile(x.head.asInstanceOf[PatExpr],x.tail.head.asInstanceOf[PatProg]) 
} 
      final class MkLabelled extends scala.Function1[List[Any], Prog]{ 
def apply(x:List[Any]) = mklabelled(x.head.asInstanceOf[Expr],x(1).asInstanceOf[Prog]) 
} 
      final class MkPatLabelled extends scala.Function1[List[Any], PatProg]{ 
def apply(x:List[Any]) = mkpatlabelled(x.head.asInstanceOf[PatExpr],x.tail.head.asInstanceOf[PatProg]) 
} 
      final class MkLoop extends scala.Function1[List[Any], Prog]{ 
/**
 * The Prog comes first and the Expr second, as in MkBreak and the reverse of MkWhile.
 */
def apply(x:List[Any]) = mkloop(x.head.asInstanceOf[Prog],x(1).asInstanceOf[Expr]) 
} 
      final class MkPatLoop extends scala.Function1[List[Any], PatProg]{ 
def apply(x:List[Any]) = mkpatloop(x.head.asInstanceOf[PatProg],x.tail.head.asInstanceOf[PatExpr]) 
} 
      final class MkMode extends scala.Function1[List[Any], Mode]{ 
/**
 * All three slots are List[Vdecl]. Because of erasure, even a list of another element type passes
 * here, so only their order tells them apart.
 */
def apply(x:List[Any]) = mkmode(x.head.asInstanceOf[List[Vdecl]],x(1).asInstanceOf[List[Vdecl]],x(2).asInstanceOf[List[Vdecl]]) 
} 
      final class MkNfipar extends scala.Function1[List[Any], Prog]{ 
def apply(x:List[Any]) = mknfipar(x.head.asInstanceOf[Expr],x(1).asInstanceOf[Prog],x(2).asInstanceOf[Expr],x(3).asInstanceOf[Prog]) 
} 
      final class MkPatNfipar extends scala.Function1[List[Any], PatProg]{ 
def apply(x:List[Any]) = mkpatnfipar(x.head.asInstanceOf[PatExpr],x.tail.head.asInstanceOf[PatProg],x.tail.tail.head.asInstanceOf[PatExpr],x.tail.tail.tail.head.asInstanceOf[PatProg]) 
} 
      final class MkNfiparl extends scala.Function1[List[Any], Prog]{ 
def apply(x:List[Any]) = mknfiparl(x.head.asInstanceOf[Expr],x(1).asInstanceOf[Prog],x(2).asInstanceOf[Expr],x(3).asInstanceOf[Prog]) 
} 
      final class MkPatNfiparl extends scala.Function1[List[Any], PatProg]{ 
def apply(x:List[Any]) = mkpatnfiparl(x.head.asInstanceOf[PatExpr],x.tail.head.asInstanceOf[PatProg],x.tail.tail.head.asInstanceOf[PatExpr],x.tail.tail.tail.head.asInstanceOf[PatProg]) 
} 
      final class MkNfiparlb extends scala.Function1[List[Any], Prog]{ 
def apply(x:List[Any]) = mknfiparlb(x.head.asInstanceOf[Expr],x(1).asInstanceOf[Prog],x(2).asInstanceOf[Expr],x(3).asInstanceOf[Prog]) 
} 
      final class MkPatNfiparlb extends scala.Function1[List[Any], PatProg]{ 
def apply(x:List[Any]) = mkpatnfiparlb(x.head.asInstanceOf[PatExpr],x.tail.head.asInstanceOf[PatProg],x.tail.tail.head.asInstanceOf[PatExpr],x.tail.tail.tail.head.asInstanceOf[PatProg]) 
} 
      final class MkNfiparr extends scala.Function1[List[Any], Prog]{ 
def apply(x:List[Any]) = mknfiparr(x.head.asInstanceOf[Expr],x(1).asInstanceOf[Prog],x(2).asInstanceOf[Expr],x(3).asInstanceOf[Prog]) 
} 
      final class MkPatNfiparr extends scala.Function1[List[Any], PatProg]{ 
def apply(x:List[Any]) = mkpatnfiparr(x.head.asInstanceOf[PatExpr],x.tail.head.asInstanceOf[PatProg],x.tail.tail.head.asInstanceOf[PatExpr],x.tail.tail.tail.head.asInstanceOf[PatProg]) 
} 
      final class MkNfiparrb extends scala.Function1[List[Any], Prog]{ 
def apply(x:List[Any]) = mknfiparrb(x.head.asInstanceOf[Expr],x(1).asInstanceOf[Prog],x(2).asInstanceOf[Expr],x(3).asInstanceOf[Prog]) 
} 
      final class MkPatNfiparrb extends scala.Function1[List[Any], PatProg]{ 
def apply(x:List[Any]) = mkpatnfiparrb(x.head.asInstanceOf[PatExpr],x.tail.head.asInstanceOf[PatProg],x.tail.tail.head.asInstanceOf[PatExpr],x.tail.tail.tail.head.asInstanceOf[PatProg]) 
} 
      final class MkNumexpr extends scala.Function1[List[Any], Numexpr]{ 
def apply(x:List[Any]) = mknumexpr(x.head.asInstanceOf[Expr]) 
} 
      final class MkPatNumexpr extends scala.Function1[List[Any], PatNumexpr]{ 
def apply(x:List[Any]) = mkpatnumexpr(x.head.asInstanceOf[PatExpr]) 
} 
      final class MkNumint extends scala.Function1[List[Any], Numint]{ 
/**
 * The Int at index 0 unboxes, so a null there yields 0. The Type follows at index 1.
 */
def apply(x:List[Any]) = mknumint(x.head.asInstanceOf[Int],x(1).asInstanceOf[Type]) 
} 
      final class MkNumstring extends scala.Function1[List[Any], Numstring]{ 
def apply(x:List[Any]) = mknumstring(x.head.asInstanceOf[String],x(1).asInstanceOf[Type]) 
} 
      // This is the only pair constructor with no casts at all. Both elements stay typed as Any,
      // so a wrong value shows up only where the pair is taken apart.
      final class PairOf extends scala.Function1[List[Any], Tuple2[Any,Any]]{ 
def apply(x:List[Any]) = Tuple2(x.head,x(1)) 
} 
      final class MkParasg1 extends scala.Function1[List[Any], Prog]{ 
def apply(x:List[Any]) = mkparasg1(x.head.asInstanceOf[List[Assign]]) 
} 
      final class MkPatParasg1 extends scala.Function1[List[Any], PatProg]{ 
def apply(x:List[Any]) = mkpatparasg1(x.head.asInstanceOf[List[PatAssign]]) 
} 
      final class MkParasg3 extends scala.Function1[List[Any], Prog]{ 
def apply(x:List[Any]) = mkparasg3(x.head.asInstanceOf[List[Assign]],x(1).asInstanceOf[Parasgmv],x(2).asInstanceOf[List[Assign]]) 
} 
      final class MkPatParasg3 extends scala.Function1[List[Any], PatProg]{ 
/**
 * The middle value is cast to the plain Parasgmv type even in the pattern form, while the lists on
 * either side hold PatAssign. Pattern and non-pattern parallel assignments therefore share one
 * metavariable type.
 */
def apply(x:List[Any]) = mkpatparasg3(x.head.asInstanceOf[List[PatAssign]],x(1).asInstanceOf[Parasgmv],x(2).asInstanceOf[List[PatAssign]]) 
} 
      final class MkParasgmv extends scala.Function1[List[Any], Prog]{ 
def apply(x:List[Any]) = mkparasgmv(x.head.asInstanceOf[Sym]) 
} 
      final class MkPdl1 extends scala.Function1[List[Any], Pdl]{ 
def apply(x:List[Any]) = mkpdl1(x.head.asInstanceOf[List[Procdecl]]) 
} 
      final class MkPdl3 extends scala.Function1[List[Any], Pdl3]{ 
/**
 * Unlike MkPdl1 and MkPdlmv, which are typed to return Pdl, this one is typed to return Pdl3. Code
 * that needs a Pdl from it relies on whatever relation Pdl3 has to Pdl.
 */
def apply(x:List[Any]) = mkpdl3(x.head.asInstanceOf[List[Procdecl]],x(1).asInstanceOf[Pdlmv],x(2).asInstanceOf[List[Procdecl]]) 
} 
      final class MkPdlmv extends scala.Function1[List[Any], Pdl]{ 
def apply(x:List[Any]) = mkpdlmv(x.head.asInstanceOf[Sym]) 
} 
      final class MkPmarker extends scala.Function1[List[Any], Pmarker]{ 
def apply(x:List[Any]) = mkpmarker(x.head.asInstanceOf[Prog]) 
} 
      final class MkPatPmarker extends scala.Function1[List[Any], PatPmarker]{ 
def apply(x:List[Any]) = mkpatpmarker(x.head.asInstanceOf[PatProg]) 
} 
      final class MkPor extends scala.Function1[List[Any], Por]{ 
def apply(x:List[Any]) = mkpor(x.head.asInstanceOf[Prog],x(1).asInstanceOf[Prog]) 
} 
      final class MkPatPor extends scala.Function1[List[Any], PatPor]{ 
def apply(x:List[Any]) = mkpatpor(x.head.asInstanceOf[PatProg],x.tail.head.asInstanceOf[PatProg]) 
} 
      final class MkPrddef extends scala.Function1[List[Any], Prddef]{ 
/**
 * The argument types are a List[Pretype]. MkPprddef takes a List[Type] and inserts an Expr at
 * index 3, which moves the String to index 4.
 */
def apply(x:List[Any]) = mkprddef(x.head.asInstanceOf[Sym],x(1).asInstanceOf[List[Pretype]],x(2).asInstanceOf[Int],x(3).asInstanceOf[String]) 
} 
      final class MkPprddef extends scala.Function1[List[Any], POpdef]{ 
def apply(x:List[Any]) = mkpprddef(x.head.asInstanceOf[Sym],x(1).asInstanceOf[List[Type]],x(2).asInstanceOf[Int],x(3).asInstanceOf[Expr],x(4).asInstanceOf[String]) 
} 
      final class PrebasicdataspecOf extends scala.Function1[List[Any], Prebasicdataspec]{ 
/**
 * Six values: a String name and then five lists. The inner element types are erased, so a list in
 * the wrong slot passes here.
 */
def apply(x:List[Any]) = Prebasicdataspec(x.head.asInstanceOf[String],x(1).asInstanceOf[List[Preconstrintdef]],x(2).asInstanceOf[List[Preconstrprddef]],x(3).asInstanceOf[List[Preselector]],x(4).asInstanceOf[List[Preextfctren]],x(5).asInstanceOf[List[Prepredicatesubstitution]]) 
} 
      final class OldprebasicdataspecOf extends scala.Function1[List[Any], Oldprebasicdataspec]{ 
/**
 * This has the same six-slot layout as PrebasicdataspecOf, except that indices 1 and 2 hold the
 * String-based Preconstrstringdef and Preconstrstringprddef lists.
 */
def apply(x:List[Any]) = Oldprebasicdataspec(x.head.asInstanceOf[String],x(1).asInstanceOf[List[Preconstrstringdef]],x(2).asInstanceOf[List[Preconstrstringprddef]],x(3).asInstanceOf[List[Preselector]],x(4).asInstanceOf[List[Preextfctren]],x(5).asInstanceOf[List[Prepredicatesubstitution]]) 
} 
      final class PrecallOf extends scala.Function1[List[Any], Precall]{ 
def apply(x:List[Any]) = Precall(x.head.asInstanceOf[Sym]) 
} 
      final class PreconstrdefOf extends scala.Function1[List[Any], Preconstrdef]{ 
def apply(x:List[Any]) = Preconstrdef(x.head.asInstanceOf[Sym],x(1).asInstanceOf[List[Pretype]],x(2).asInstanceOf[Int],x(3).asInstanceOf[String]) 
} 
      final class PreconstrintdefOf extends scala.Function1[List[Any], Preconstrintdef]{ 
/**
 * The Int at index 0 unboxes, so a null there reads as 0.
 */
def apply(x:List[Any]) = Preconstrintdef(x.head.asInstanceOf[Int],x(1).asInstanceOf[String]) 
} 
      final class PreconstrintprddefOf extends scala.Function1[List[Any], Preconstrintprddef]{ 
/**
 * Two Int slots (0 and 3) and two String slots (1 and 4) alternate with a Sym at index 2, so an
 * off-by-one shift can still partly pass the casts.
 */
def apply(x:List[Any]) = Preconstrintprddef(x.head.asInstanceOf[Int],x(1).asInstanceOf[String],x(2).asInstanceOf[Sym],x(3).asInstanceOf[Int],x(4).asInstanceOf[String]) 
} 
      final class PreconstrprddefOf extends scala.Function1[List[Any], Preconstrprddef]{ 
/**
 * Seven values: the first four match PreconstrdefOf, and a Sym, an Int and a String follow.
 */
def apply(x:List[Any]) = Preconstrprddef(x.head.asInstanceOf[Sym],x(1).asInstanceOf[List[Pretype]],x(2).asInstanceOf[Int],x(3).asInstanceOf[String],x(4).asInstanceOf[Sym],x(5).asInstanceOf[Int],x(6).asInstanceOf[String]) 
} 
      final class PreconstrstringdefOf extends scala.Function1[List[Any], Preconstrstringdef]{ 
def apply(x:List[Any]) = Preconstrstringdef(x.head.asInstanceOf[String],x(1).asInstanceOf[String]) 
} 
      final class PreconstrstringprddefOf extends scala.Function1[List[Any], Preconstrstringprddef]{ 
def apply(x:List[Any]) = Preconstrstringprddef(x.head.asInstanceOf[String],x(1).asInstanceOf[String],x(2).asInstanceOf[Sym],x(3).asInstanceOf[Int],x(4).asInstanceOf[String]) 
} 
      final class PredatasortdefOf extends scala.Function1[List[Any], Predatasortdef]{ 
def apply(x:List[Any]) = Predatasortdef(x.head.asInstanceOf[Sym],x(1).asInstanceOf[List[Pseudofma]],x(2).asInstanceOf[String]) 
} 
      final class PredatasortsetdefOf extends scala.Function1[List[Any], Predatasortsetdef]{ 
def apply(x:List[Any]) = Predatasortsetdef(x.head.asInstanceOf[Sym],x(1).asInstanceOf[List[Expr]],x(2).asInstanceOf[String]) 
} 
      final class PartialpredatasortdefOf extends scala.Function1[List[Any], Partialpredatasortdef]{ 
def apply(x:List[Any]) = Partialpredatasortdef(x.head.asInstanceOf[Sym],x(1).asInstanceOf[List[Pseudofma]],x(2).asInstanceOf[String]) 
} 
      final class PartialpredatasortsetdefOf extends scala.Function1[List[Any], Partialpredatasortsetdef]{ 
def apply(x:List[Any]) = Partialpredatasortsetdef(x.head.asInstanceOf[Sym],x(1).asInstanceOf[List[Expr]],x(2).asInstanceOf[String]) 
} 
      final class PreextvarrenOf extends scala.Function1[List[Any], Preextvarren]{ 
def apply(x:List[Any]) = Preextvarren(x.head.asInstanceOf[Xov],x(1).asInstanceOf[List[Expr]],x(2).asInstanceOf[String]) 
} 
      final class MkPrefctren extends scala.Function1[List[Any], Presymren]{ 
/**
 * This takes four values with an Int at index 2 and the String at index 3. MakePrefctren produces
 * the same Presymren from three values with the String at index 2, so wiring a rule to the wrong
 * one reads a String where an Int is expected.
 */
def apply(x:List[Any]) = mkprefctren(x.head.asInstanceOf[Expr],x(1).asInstanceOf[Symorstringorint],x(2).asInstanceOf[Int],x(3).asInstanceOf[String]) 
} 
      final class MkPregen extends scala.Function1[List[Any], Pregen]{ 
/**
 * The List[Sym] and the nested Expr lists are checked only as List. The Boolean at index 2 reads
 * as false on null.
 */
def apply(x:List[Any]) = mkpregen(x.head.asInstanceOf[List[Sym]],x(1).asInstanceOf[List[List[Expr]]],x(2).asInstanceOf[Boolean]) 
} 
      final class OldpregendataspecOf extends scala.Function1[List[Any], Oldpregendataspec]{ 
/**
 * This has the same seven-slot layout as PregendataspecOf, except that index 3 holds
 * Preconstrstringprddef lists instead of Preconstrintprddef.
 */
def apply(x:List[Any]) = Oldpregendataspec(x.head.asInstanceOf[String],x(1).asInstanceOf[Spec],x(2).asInstanceOf[List[Pregen]],x(3).asInstanceOf[List[List[Preconstrstringprddef]]],x(4).asInstanceOf[List[List[Preselector]]],x(5).asInstanceOf[List[Prepredicatesubstitution]],x(6).asInstanceOf[List[Preextfctren]]) 
} 
      final class PregendataspecOf extends scala.Function1[List[Any], Pregendataspec]{ 
/**
 * Seven values, with a Spec at index 1 and a List[List[Preconstrintprddef]] at index 3.
 * MakePregendataspec takes six values instead, with a Prespec at index 1 and a List[Presel] at
 * index 3.
 */
def apply(x:List[Any]) = Pregendataspec(x.head.asInstanceOf[String],x(1).asInstanceOf[Spec],x(2).asInstanceOf[List[Pregen]],x(3).asInstanceOf[List[List[Preconstrintprddef]]],x(4).asInstanceOf[List[List[Preselector]]],x(5).asInstanceOf[List[Prepredicatesubstitution]],x(6).asInstanceOf[List[Preextfctren]]) 
} 
      final class MakePregendataspec extends scala.Function1[List[Any], Pregendataspec]{ 
/**
 * Six values. Unlike PregendataspecOf, there is no nested constructor list here, and the last two
 * slots hold the predicate substitutions and then the extended renamings.
 */
def apply(x:List[Any]) = makepregendataspec(x.head.asInstanceOf[String],x(1).asInstanceOf[Prespec],x(2).asInstanceOf[List[Pregen]],x(3).asInstanceOf[List[Presel]],x(4).asInstanceOf[List[Prepredicatesubstitution]],x(5).asInstanceOf[List[Preextfctren]]) 
} 
      final class MkPreidrep extends scala.Function1[List[Any], Preidrep]{ 
def apply(x:List[Any]) = mkpreidrep(x.head.asInstanceOf[Sym],x(1).asInstanceOf[Type],x(2).asInstanceOf[Boolean]) 
} 
      final class PreimplspecOf extends scala.Function1[List[Any], Preimplspec]{ 
def apply(x:List[Any]) = Preimplspec(x.head.asInstanceOf[Spec],x(1).asInstanceOf[List[Procdef]],x(2).asInstanceOf[List[Vardef]]) 
} 
      final class PremappingOf extends scala.Function1[List[Any], Premapping]{ 
def apply(x:List[Any]) = Premapping(x.head.asInstanceOf[List[Presymren]],x(1).asInstanceOf[List[Preextvarren]]) 
} 
      final class MkPremode extends scala.Function1[List[Any], Premode]{ 
/**
 * Three List[Pseudofma] slots of the same type, distinguished only by their position.
 */
def apply(x:List[Any]) = mkpremode(x.head.asInstanceOf[List[Pseudofma]],x(1).asInstanceOf[List[Pseudofma]],x(2).asInstanceOf[List[Pseudofma]]) 
} 
      final class PremorphismOf extends scala.Function1[List[Any], Premorphism]{ 
def apply(x:List[Any]) = Premorphism(x.head.asInstanceOf[List[Symorstringorint]]) 
} 
      final class MkPreoprep extends scala.Function1[List[Any], Preoperationrep]{ 
def apply(x:List[Any]) = mkpreoprep(x.head.asInstanceOf[Sym],x(1).asInstanceOf[Expr],x(2).asInstanceOf[Boolean]) 
} 
      final class PreopvarprocmapOf extends scala.Function1[List[Any], Preopvarprocmap]{ 
def apply(x:List[Any]) = Preopvarprocmap(x.head.asInstanceOf[Symorstringorint],x(1).asInstanceOf[Pretype],x(2).asInstanceOf[List[Symorstringorint]],x(3).asInstanceOf[String]) 
} 
      final class PreprocdeclcOf extends scala.Function1[List[Any], Preprocdeclc]{ 
def apply(x:List[Any]) = Preprocdeclc(x.head.asInstanceOf[Sym],x(1).asInstanceOf[Prog]) 
} 
      final class PreprocrenOf extends scala.Function1[List[Any], Preprocren]{ 
def apply(x:List[Any]) = Preprocren(x.head.asInstanceOf[Proc],x(1).asInstanceOf[Sym],x(2).asInstanceOf[String]) 
} 
      final class PreprocrepOf extends scala.Function1[List[Any], Preprocrep]{ 
def apply(x:List[Any]) = Preprocrep(x.head.asInstanceOf[Sym],x(1).asInstanceOf[Proc],x(2).asInstanceOf[Boolean],x(3).asInstanceOf[Boolean]) 
} 
      final class PrerefinementOf extends scala.Function1[List[Any], Prerefinement]{ 
/**
 * Five lists, checked only as List, in the order sort, operation, id, restriction and
 * unirestriction representations.
 */
def apply(x:List[Any]) = Prerefinement(x.head.asInstanceOf[List[Presortrep]],x(1).asInstanceOf[List[Preoperationrep]],x(2).asInstanceOf[List[Preidrep]],x(3).asInstanceOf[List[Prerestr]],x(4).asInstanceOf[List[Preunirestr]]) 
} 
      final class MkPrerestr extends scala.Function1[List[Any], Prerestr]{ 
def apply(x:List[Any]) = mkprerestr(x.head.asInstanceOf[Sym],x(1).asInstanceOf[Boolean],x(2).asInstanceOf[Type]) 
} 
      final class MkPreselector extends scala.Function1[List[Any], Preselector]{ 
def apply(x:List[Any]) = mkpreselector(x.head.asInstanceOf[Sym],x(1).asInstanceOf[Pretype],x(2).asInstanceOf[Int],x(3).asInstanceOf[String]) 
} 
      final class PresignatureOf extends scala.Function1[List[Any], Presignature]{ 
/**
 * Six lists, each checked only as List. A list placed in the wrong slot passes here and fails
 * where its elements are first used.
 */
def apply(x:List[Any]) = Presignature(x.head.asInstanceOf[List[Presort]],x(1).asInstanceOf[List[Presortmap]],x(2).asInstanceOf[List[Preconstrdef]],x(3).asInstanceOf[List[Preconstrprddef]],x(4).asInstanceOf[List[Prefctdef]],x(5).asInstanceOf[List[Prepfctdef]]) 
} 
      final class MkPpresignature extends scala.Function1[List[Any], Anypresignature]{ 
def apply(x:List[Any]) = mkppresignature(x.head.asInstanceOf[Anycsignature],x(1).asInstanceOf[List[POpdef]]) 
} 
      final class PresortmapOf extends scala.Function1[List[Any], Presortmap]{ 
/**
 * Two Exprs sit at indices 2 and 3 and can be exchanged without any cast failing.
 */
def apply(x:List[Any]) = Presortmap(x.head.asInstanceOf[Sym],x(1).asInstanceOf[List[Pseudofma]],x(2).asInstanceOf[Expr],x(3).asInstanceOf[Expr],x(4).asInstanceOf[String]) 
} 
      final class MkPresortren extends scala.Function1[List[Any], Presymren]{ 
def apply(x:List[Any]) = mkpresortren(x.head.asInstanceOf[Sort],x(1).asInstanceOf[Pretype],x(2).asInstanceOf[String]) 
} 
      final class MkPresortrep extends scala.Function1[List[Any], Presortrep]{ 
def apply(x:List[Any]) = mkpresortrep(x.head.asInstanceOf[Sym],x(1).asInstanceOf[Sort]) 
} 
      final class MkPreunirestr extends scala.Function1[List[Any], Preunirestr]{ 
def apply(x:List[Any]) = mkpreunirestr(x.head.asInstanceOf[Sym],x(1).asInstanceOf[Type]) 
} 
      final class PrevarrenOf extends scala.Function1[List[Any], Prevarren]{ 
def apply(x:List[Any]) = Prevarren(x.head.asInstanceOf[Xov],x(1).asInstanceOf[Sym],x(2).asInstanceOf[String]) 
} 
      final class MkPrime extends scala.Function1[List[Any], Expr]{ 
def apply(x:List[Any]) = mkprime(x.head.asInstanceOf[Expr]) 
} 
      final class MkPatPrime extends scala.Function1[List[Any], PatExpr]{ 
def apply(x:List[Any]) = mkpatprime(x.head.asInstanceOf[PatExpr]) 
} 
      final class MkProc extends scala.Function1[List[Any], Proc]{ 
def apply(x:List[Any]) = mkproc(x.head.asInstanceOf[Sym]) 
} 
      final class MkProcdeclc extends scala.Function1[List[Any], Procdecl]{ 
def apply(x:List[Any]) = mkprocdeclc(x.head.asInstanceOf[Proc],x(1).asInstanceOf[Abstraction]) 
} 
      final class MkProcdeclmv extends scala.Function1[List[Any], Procdecl]{ 
def apply(x:List[Any]) = mkprocdeclmv(x.head.asInstanceOf[Sym]) 
} 
      final class MkProcdef extends scala.Function1[List[Any], Procdef]{ 
def apply(x:List[Any]) = mkprocdef(x.head.asInstanceOf[Sym],x(1).asInstanceOf[Premode],x(2).asInstanceOf[Boolean],x(3).asInstanceOf[Boolean],x(4).asInstanceOf[String]) 
} 
      final class MkProgmv extends scala.Function1[List[Any], Prog]{ 
def apply(x:List[Any]) = mkprogmv(x.head.asInstanceOf[Sym]) 
} 
      final class MkPstar extends scala.Function1[List[Any], Pstar]{ 
def apply(x:List[Any]) = mkpstar(x.head.asInstanceOf[Prog]) 
} 
      final class MkPatPstar extends scala.Function1[List[Any], PatPstar]{ 
def apply(x:List[Any]) = mkpatpstar(x.head.asInstanceOf[PatProg]) 
} 
      final class WhenOf extends scala.Function1[List[Any], When]{ 
def apply(x:List[Any]) = When(x.head.asInstanceOf[Prog]) 
} 
      final class PatWhenOf extends scala.Function1[List[Any], PatWhen]{ 
def apply(x:List[Any]) = PatWhen(x.head.asInstanceOf[PatProg]) 
} 
      final class MkRasg extends scala.Function1[List[Any], Assign]{ 
def apply(x:List[Any]) = mkrasg(x.head.asInstanceOf[Expr]) 
} 
      final class MkPatRasg extends scala.Function1[List[Any], PatAssign]{ 
def apply(x:List[Any]) = mkpatrasg(x.head.asInstanceOf[PatExpr]) 
} 
      final class MkRpar extends scala.Function1[List[Any], Rpar]{ 
def apply(x:List[Any]) = mkrpar(x.head.asInstanceOf[Prog],x(1).asInstanceOf[Prog]) 
} 
      final class MkPatRpar extends scala.Function1[List[Any], PatRpar]{ 
def apply(x:List[Any]) = mkpatrpar(x.head.asInstanceOf[PatProg],x.tail.head.asInstanceOf[PatProg]) 
} 
      final class MkRvardecl extends scala.Function1[List[Any], Vdecl]{ 
def apply(x:List[Any]) = mkrvardecl(x.head.asInstanceOf[Expr]) 
} 
      final class MkSeq extends scala.Function1[List[Any], Seq]{ 
def apply(x:List[Any]) = mkseq(x.head.asInstanceOf[Fl],x(1).asInstanceOf[Fl]) 
} 
      final class MkSort extends scala.Function1[List[Any], Sort]{ 
def apply(x:List[Any]) = mksort(x.head.asInstanceOf[Sym]) 
} 
      final class MkSortdef extends scala.Function1[List[Any], Sortdef]{ 
def apply(x:List[Any]) = mksortdef(x.head.asInstanceOf[Sym],x(1).asInstanceOf[String]) 
} 
      final class MkSpar extends scala.Function1[List[Any], Spar]{ 
def apply(x:List[Any]) = mkspar(x.head.asInstanceOf[Prog],x(1).asInstanceOf[Prog]) 
} 
      final class MkPatSpar extends scala.Function1[List[Any], PatSpar]{ 
def apply(x:List[Any]) = mkpatspar(x.head.asInstanceOf[PatProg],x.tail.head.asInstanceOf[PatProg]) 
} 
      final class SubstlistOf extends scala.Function1[List[Any], Substlist]{ 
/**
 * Both slots are List[Expr], so swapping the two lists passes every cast.
 */
def apply(x:List[Any]) = Substlist(x.head.asInstanceOf[List[Expr]],x(1).asInstanceOf[List[Expr]]) 
} 
      final class PatSubstlistOf extends scala.Function1[List[Any], PatSubstlist]{ 
/**
 * Both slots are List[PatExpr], with the same order as SubstlistOf.
 */
def apply(x:List[Any]) = PatSubstlist(x.head.asInstanceOf[List[PatExpr]],x(1).asInstanceOf[List[PatExpr]]) 
} 
      final class TheoremOf extends scala.Function1[List[Any], Theorem]{ 
def apply(x:List[Any]) = Theorem(x.head.asInstanceOf[String],x(1).asInstanceOf[Seq],x(2).asInstanceOf[List[Symbol]],x(3).asInstanceOf[String]) 
} 
      final class MkUnionspec extends scala.Function1[List[Any], Spec]{ 
def apply(x:List[Any]) = mkunionspec(x.head.asInstanceOf[List[Symbol]],x(1).asInstanceOf[String]) 
} 
      final class MkVardecl extends scala.Function1[List[Any], Vdecl]{ 
def apply(x:List[Any]) = mkvardecl(x.head.asInstanceOf[Expr],x(1).asInstanceOf[Expr]) 
} 
      final class MkPatVardecl extends scala.Function1[List[Any], PatVdecl]{ 
def apply(x:List[Any]) = mkpatvardecl(x.head.asInstanceOf[PatExpr],x.tail.head.asInstanceOf[PatExpr]) 
} 
      final class MkVardef extends scala.Function1[List[Any], Vardef]{ 
def apply(x:List[Any]) = mkvardef(x.head.asInstanceOf[Sym],x(1).asInstanceOf[Pretype],x(2).asInstanceOf[Boolean],x(3).asInstanceOf[String]) 
} 
      final class MkVblock extends scala.Function1[List[Any], Vblock]{ 
def apply(x:List[Any]) = mkvblock(x.head.asInstanceOf[Vdl],x(1).asInstanceOf[Prog]) 
} 
      final class MkPatVblock extends scala.Function1[List[Any], PatVblock]{ 
def apply(x:List[Any]) = mkpatvblock(x.head.asInstanceOf[PatVdl],x.tail.head.asInstanceOf[PatProg]) 
} 
      final class MkVdl1 extends scala.Function1[List[Any], Vdl]{ 
def apply(x:List[Any]) = mkvdl1(x.head.asInstanceOf[List[Vdecl]]) 
} 
      final class MkPatVdl1 extends scala.Function1[List[Any], PatVdl]{ 
def apply(x:List[Any]) = mkpatvdl1(x.head.asInstanceOf[List[PatVdecl]]) 
} 
      final class MkVdl3 extends scala.Function1[List[Any], Vdl]{ 
def apply(x:List[Any]) = mkvdl3(x.head.asInstanceOf[List[Vdecl]],x(1).asInstanceOf[Vdlmv],x(2).asInstanceOf[List[Vdecl]]) 
} 
      final class MkPatVdl3 extends scala.Function1[List[Any], PatVdl]{ 
/**
 * As in MkPatParasg3, the middle slot is the plain Vdlmv, while the surrounding lists carry
 * PatVdecl elements.
 */
def apply(x:List[Any]) = mkpatvdl3(x.head.asInstanceOf[List[PatVdecl]],x(1).asInstanceOf[Vdlmv],x(2).asInstanceOf[List[PatVdecl]]) 
} 
      final class MkVdlmv extends scala.Function1[List[Any], Vdl]{ 
def apply(x:List[Any]) = mkvdlmv(x.head.asInstanceOf[Sym]) 
} 
      final class MkVl1 extends scala.Function1[List[Any], Vl]{ 
def apply(x:List[Any]) = mkvl1(x.head.asInstanceOf[List[Xov]]) 
} 
      final class MkVl3 extends scala.Function1[List[Any], Vl]{ 
def apply(x:List[Any]) = mkvl3(x.head.asInstanceOf[List[Xov]],x(1).asInstanceOf[Vlmv],x(2).asInstanceOf[List[Xov]]) 
} 
      final class MkPatVl1 extends scala.Function1[List[Any], PatVl]{ 
/**
 * Unlike MkVl1, whose list holds Xov, this pattern form takes a list of PatExpr.
 */
def apply(x:List[Any]) = mkpatvl1(x.head.asInstanceOf[List[PatExpr]]) 
} 
      final class MkPatVl3 extends scala.Function1[List[Any], PatVl]{ 
/**
 * The middle slot is the plain Vlmv, as in MkVl3, but the side lists hold PatExpr rather than Xov.
 */
def apply(x:List[Any]) = mkpatvl3(x.head.asInstanceOf[List[PatExpr]],x(1).asInstanceOf[Vlmv],x(2).asInstanceOf[List[PatExpr]]) 
} 
      final class MkVlmv extends scala.Function1[List[Any], Vl]{ 
def apply(x:List[Any]) = mkvlmv(x.head.asInstanceOf[Sym]) 
} 
      final class MkWhile extends scala.Function1[List[Any], Prog]{ 
/**
 * The Expr comes first and the Prog second, the reverse of MkLoop and MkBreak.
 */
def apply(x:List[Any]) = mkwhile(x.head.asInstanceOf[Expr],x(1).asInstanceOf[Prog]) 
} 
      final class MkPatWhile extends scala.Function1[List[Any], PatProg]{ 
def apply(x:List[Any]) = mkpatwhile(x.head.asInstanceOf[PatExpr],x.tail.head.asInstanceOf[PatProg]) 
} 
      // This builds the same value as MkOpXmv, since both pass the head as a Sym to mkxmv.
      final class MkOpXmvCopy extends scala.Function1[List[Any], Expr]{ 
def apply(x:List[Any]) = mkxmv(x.head.asInstanceOf[Sym]) 
} 
      // This builds the same value as MkOpXov, since both pass the head as a Sym to mkxov.
      final class MkOpXovCopy extends scala.Function1[List[Any], Xov]{ 
def apply(x:List[Any]) = mkxov(x.head.asInstanceOf[Sym]) 
} 
      final class SetGenspecsig extends scala.Function1[List[Any], Prespec]{ 
/**
 * This returns a Prespec built from a Spec, not a Spec. The List[Procinfo] at index 1 is checked
 * only as a List.
 */
def apply(x:List[Any]) = setgenspecsig(x.head.asInstanceOf[Spec],x(1).asInstanceOf[List[Procinfo]]) 
} 
      final class SetComplexspecsig extends scala.Function1[List[Any], Prespec]{ 
/**
 * The head is a list of Prespec values, checked only as a List, and the procedure info list
 * follows at index 1.
 */
def apply(x:List[Any]) = setcomplexspecsig(x.head.asInstanceOf[List[Prespec]],x(1).asInstanceOf[List[Procinfo]]) 
} 
      final class NewpreasmspecToAsmspec extends scala.Function1[List[Any], Spec]{ 
def apply(x:List[Any]) = newpreasmspectoasmspec(x.head.asInstanceOf[Newpreasmspec]) 
} 
      final class PrebasicdataspecToBasicdataspec extends scala.Function1[List[Any], Spec]{ 
/**
 * These conversions call a method on the head value itself. A null head gets through asInstanceOf,
 * because the cast lets null through for reference types, and then throws NullPointerException at
 * the method call.
 */
def apply(x:List[Any]) = x.head.asInstanceOf[Prebasicdataspec].prebasicdataspectobasicdataspec 
} 
      final class PregendataspecToGendataspec extends scala.Function1[List[Any], Spec]{ 
def apply(x:List[Any]) = x.head.asInstanceOf[Pregendataspec].pregendataspectogendataspec 
} 
      final class OldprebasicdataspecToBasicdataspec extends scala.Function1[List[Any], Spec]{ 
def apply(x:List[Any]) = x.head.asInstanceOf[Oldprebasicdataspec].oldprebasicdataspectobasicdataspec 
} 
      final class OldpregendataspecToGendataspec extends scala.Function1[List[Any], Spec]{ 
def apply(x:List[Any]) = x.head.asInstanceOf[Oldpregendataspec].oldpregendataspectogendataspec 
} 
      final class PregenToGen extends scala.Function1[List[Any], Gen]{ 
def apply(x:List[Any]) = x.head.asInstanceOf[Pregen].pregentogen 
} 
      final class PremorphismToMorphism extends scala.Function1[List[Any], Morphism]{ 
def apply(x:List[Any]) = x.head.asInstanceOf[Premorphism].premorphismtomorphism 
} 
      final class PresignatureToCsignature extends scala.Function1[List[Any], Anycsignature]{ 
def apply(x:List[Any]) = x.head.asInstanceOf[Presignature].presignaturetocsignature 
} 
      final class PpresignatureToPcsignature extends scala.Function1[List[Any], Anycsignature]{ 
def apply(x:List[Any]) = x.head.asInstanceOf[Ppresignature].ppresignaturetopcsignature 
} 
      // The head is passed on with no cast, and the declared result is Any. Callers therefore get
      // no static type for what save_spec returns.
      final class SaveSpec extends scala.Function1[List[Any], Any]{ 
def apply(x:List[Any]) = save_spec(x.head) 
} 
      // The head is passed on with no cast, and the declared result is Any, just as in SaveSpec.
      final class LoadSpec extends scala.Function1[List[Any], Any]{ 
def apply(x:List[Any]) = load_spec(x.head) 
} 
      final class SetCurrentspecsig extends scala.Function1[List[Any], Spec]{ 
def apply(x:List[Any]) = setcurrentspecsig(x.head.asInstanceOf[Spec]) 
} 
      final class SetCurrentspeclistsig extends scala.Function1[List[Any], List[Spec]]{ 
/**
 * This takes a List[String] and returns a List[Spec], so its elements are unchecked in both
 * directions.
 */
def apply(x:List[Any]) = setcurrentspeclistsig(x.head.asInstanceOf[List[String]]) 
} 
      final class PreimplspecToImplspec extends scala.Function1[List[Any], Implspec]{ 
def apply(x:List[Any]) = preimplspectoimplspec(x.head.asInstanceOf[Preimplspec]) 
} 
      final class SetActualizedspecsig extends scala.Function1[List[Any], Prespec]{ 
/**
 * The second value must be a List whose elements are boxed Integers. Erasure leaves them unchecked
 * here, so a non-Integer element fails only when it is unboxed later.
 */
def apply(x:List[Any]) = setactualizedspecsig(x.head.asInstanceOf[Spec],x(1).asInstanceOf[List[Int]]) 
} 
      final class ModspecinternOf extends scala.Function1[List[Any], Modspecintern]{ 
/**
 * Eight values. Indices 0 and 3 are both List[Proc], so a swap between them passes every cast.
 */
def apply(x:List[Any]) = Modspecintern(x.head.asInstanceOf[List[Proc]],x(1).asInstanceOf[List[Symbol]],x(2).asInstanceOf[List[Mnt]],x(3).asInstanceOf[List[Proc]],x(4).asInstanceOf[String],x(5).asInstanceOf[Ruleargs],x(6).asInstanceOf[Boolean],x(7).asInstanceOf[Boolean]) 
} 
      final class SpecificOf extends scala.Function1[List[Any], Specific]{ 
/**
 * This has the same eight-slot layout as ModspecinternOf. Only index 5 differs, holding
 * PatRuleargs here and Ruleargs there. The Booleans at 6 and 7 can be swapped with no error.
 */
def apply(x:List[Any]) = Specific(x.head.asInstanceOf[List[Proc]],x(1).asInstanceOf[List[Symbol]],x(2).asInstanceOf[List[Mnt]],x(3).asInstanceOf[List[Proc]],x(4).asInstanceOf[String],x(5).asInstanceOf[PatRuleargs],x(6).asInstanceOf[Boolean],x(7).asInstanceOf[Boolean]) 
} 
      final class MkTermlistarg extends scala.Function1[List[Any], Termlistarg]{ 
def apply(x:List[Any]) = mktermlistarg(x.head.asInstanceOf[List[Expr]]) 
} 
      final class MkPatTermlistarg extends scala.Function1[List[Any], PatTermlistarg]{ 
def apply(x:List[Any]) = mkpattermlistarg(x.head.asInstanceOf[List[PatExpr]]) 
} 
      final class MkFmaarg extends scala.Function1[List[Any], Fmaarg]{ 
def apply(x:List[Any]) = mkfmaarg(x.head.asInstanceOf[Expr]) 
} 
      final class MkPatFmaarg extends scala.Function1[List[Any], PatFmaarg]{ 
def apply(x:List[Any]) = mkpatfmaarg(x.head.asInstanceOf[PatExpr]) 
} 
      final class FmaposOf extends scala.Function1[List[Any], Fmapos]{ 
/**
 * A null at index 1 unboxes to 0 rather than failing.
 */
def apply(x:List[Any]) = Fmapos(x.head.asInstanceOf[Fmaloc],x(1).asInstanceOf[Int]) 
} 
      final class MkFmaposarg extends scala.Function1[List[Any], Fmaposarg]{ 
def apply(x:List[Any]) = mkfmaposarg(x.head.asInstanceOf[Fmapos]) 
} 
      final class MkFmaposlistarg extends scala.Function1[List[Any], Fmaposlistarg]{ 
def apply(x:List[Any]) = mkfmaposlistarg(x.head.asInstanceOf[List[Fmapos]]) 
} 
      final class ModulespecificOf extends scala.Function1[List[Any], Modulespecific]{ 
def apply(x:List[Any]) = Modulespecific(x.head.asInstanceOf[List[Proc]]) 
} 
      final class MkNames3substarg extends scala.Function1[List[Any], Names3substarg]{ 
/**
 * Three Strings, then the Substlist. MkNamessubstarg has the same shape with one String fewer.
 */
def apply(x:List[Any]) = mknames3substarg(x.head.asInstanceOf[String],x(1).asInstanceOf[String],x(2).asInstanceOf[String],x(3).asInstanceOf[Substlist]) 
} 
      final class MkPatNames3substarg extends scala.Function1[List[Any], PatNames3substarg]{ 
def apply(x:List[Any]) = mkpatnames3substarg(x.head.asInstanceOf[String],x(1).asInstanceOf[String],x(2).asInstanceOf[String],x(3).asInstanceOf[PatSubstlist]) 
} 
      final class MkNamessubstarg extends scala.Function1[List[Any], Namessubstarg]{ 
def apply(x:List[Any]) = mknamessubstarg(x.head.asInstanceOf[String],x(1).asInstanceOf[String],x(2).asInstanceOf[Substlist]) 
} 
      final class MkPatNamessubstarg extends scala.Function1[List[Any], PatNamessubstarg]{ 
def apply(x:List[Any]) = mkpatnamessubstarg(x.head.asInstanceOf[String],x(1).asInstanceOf[String],x(2).asInstanceOf[PatSubstlist]) 
} 
      final class MkNewinserteqarg extends scala.Function1[List[Any], Newinserteqarg]{ 
/**
 * The two Booleans at indices 1 and 2 can be swapped without error. The nested Int lists at index
 * 3 are checked only as a List.
 */
def apply(x:List[Any]) = mknewinserteqarg(x.head.asInstanceOf[Fmapos],x(1).asInstanceOf[Boolean],x(2).asInstanceOf[Boolean],x(3).asInstanceOf[List[List[Int]]]) 
} 
      final class MkNewpreasmspec extends scala.Function1[List[Any], Newpreasmspec]{ 
/**
 * Ten positional values. Indices 3 and 4 are both List[Xov], and indices 5 and 6 are both Expr, so
 * a swap within either pair passes every cast. The String comes last, at index 9.
 */
def apply(x:List[Any]) = mknewpreasmspec(x.head.asInstanceOf[Sym],x(1).asInstanceOf[List[Spec]],x(2).asInstanceOf[Anycsignature],x(3).asInstanceOf[List[Xov]],x(4).asInstanceOf[List[Xov]],x(5).asInstanceOf[Expr],x(6).asInstanceOf[Expr],x(7).asInstanceOf[Sym],x(8).asInstanceOf[List[Anydeclaration]],x(9).asInstanceOf[String]) 
} 
      final class MkLemmaarg extends scala.Function1[List[Any], Lemmaarg]{ 
def apply(x:List[Any]) = mklemmaarg(x.head.asInstanceOf[String],x(1).asInstanceOf[Substlist]) 
} 
      final class MkPatLemmaarg extends scala.Function1[List[Any], PatLemmaarg]{ 
def apply(x:List[Any]) = mkpatlemmaarg(x.head.asInstanceOf[String],x(1).asInstanceOf[PatSubstlist]) 
} 
      final class MkCrewritearg extends scala.Function1[List[Any], Crewritearg]{ 
def apply(x:List[Any]) = mkcrewritearg(x.head.asInstanceOf[String],x(1).asInstanceOf[Boolean],x(2).asInstanceOf[Substlist]) 
} 
      final class MkPatCrewritearg extends scala.Function1[List[Any], PatCrewritearg]{ 
def apply(x:List[Any]) = mkpatcrewritearg(x.head.asInstanceOf[String],x(1).asInstanceOf[Boolean],x(2).asInstanceOf[PatSubstlist]) 
} 
      final class MkExnames3substarg extends scala.Function1[List[Any], Exnames3substarg]{ 
/**
 * Three Strings, then a Boolean, then the Substlist. The Strings are told apart only by position.
 */
def apply(x:List[Any]) = mkexnames3substarg(x.head.asInstanceOf[String],x(1).asInstanceOf[String],x(2).asInstanceOf[String],x(3).asInstanceOf[Boolean],x(4).asInstanceOf[Substlist]) 
} 
      final class MkPatExnames3substarg extends scala.Function1[List[Any], PatExnames3substarg]{ 
def apply(x:List[Any]) = mkpatexnames3substarg(x.head.asInstanceOf[String],x(1).asInstanceOf[String],x(2).asInstanceOf[String],x(3).asInstanceOf[Boolean],x(4).asInstanceOf[PatSubstlist]) 
} 
      final class MkExnamessubstarg extends scala.Function1[List[Any], Exnamessubstarg]{ 
def apply(x:List[Any]) = mkexnamessubstarg(x.head.asInstanceOf[String],x(1).asInstanceOf[String],x(2).asInstanceOf[Boolean],x(3).asInstanceOf[Substlist]) 
} 
      final class MkPatExnamessubstarg extends scala.Function1[List[Any], PatExnamessubstarg]{ 
def apply(x:List[Any]) = mkpatexnamessubstarg(x.head.asInstanceOf[String],x(1).asInstanceOf[String],x(2).asInstanceOf[Boolean],x(3).asInstanceOf[PatSubstlist]) 
} 
      final class MkCasedarg extends scala.Function1[List[Any], Casedarg]{ 
/**
 * The Fmapos at index 0 comes first, followed by the Expr list, which is checked only as a List.
 */
def apply(x:List[Any]) = mkcasedarg(x.head.asInstanceOf[Fmapos],x(1).asInstanceOf[List[Expr]]) 
} 
      final class MkExrarg extends scala.Function1[List[Any], Exrarg]{ 
def apply(x:List[Any]) = mkexrarg(x.head.asInstanceOf[Fmapos],x(1).asInstanceOf[Quantinput]) 
} 
      final class MkPatExrarg extends scala.Function1[List[Any], PatExrarg]{ 
/**
 * The Fmapos at index 0 is the same type as in MkExrarg. Only the second slot switches to
 * PatQuantinput.
 */
def apply(x:List[Any]) = mkpatexrarg(x.head.asInstanceOf[Fmapos],x(1).asInstanceOf[PatQuantinput]) 
} 
      final class ExtquanttermlistOf extends scala.Function1[List[Any], Extquanttermlist]{ 
/**
 * Three Boolean flags follow the term list. A null in any of them reads as false.
 */
def apply(x:List[Any]) = Extquanttermlist(x.head.asInstanceOf[List[Expr]],x(1).asInstanceOf[Boolean],x(2).asInstanceOf[Boolean],x(3).asInstanceOf[Boolean]) 
} 
      final class PatExtquanttermlistOf extends scala.Function1[List[Any], PatExtquanttermlist]{ 
def apply(x:List[Any]) = PatExtquanttermlist(x.head.asInstanceOf[List[PatExpr]],x(1).asInstanceOf[Boolean],x(2).asInstanceOf[Boolean],x(3).asInstanceOf[Boolean]) 
} 
      final class MkExprprog extends scala.Function1[List[Any], Prog]{ 
def apply(x:List[Any]) = mkexprprog(x.head.asInstanceOf[Expr]) 
} 
      final class MkPatExprprog extends scala.Function1[List[Any], PatProg]{ 
def apply(x:List[Any]) = mkpatexprprog(x.head.asInstanceOf[PatExpr]) 
} 
      final class MkVarprogexpr extends scala.Function1[List[Any], Expr]{ 
def apply(x:List[Any]) = mkvarprogexpr(x.head.asInstanceOf[Vl],x(1).asInstanceOf[Prog]) 
} 
      final class MkPatVarprogexpr extends scala.Function1[List[Any], PatExpr]{ 
def apply(x:List[Any]) = mkpatvarprogexpr(x.head.asInstanceOf[PatVl],x.tail.head.asInstanceOf[PatProg]) 
} 
      final class MkProgexpr extends scala.Function1[List[Any], Expr]{ 
def apply(x:List[Any]) = mkprogexpr(x.head.asInstanceOf[Prog]) 
} 
      final class MkPatProgexpr extends scala.Function1[List[Any], PatExpr]{ 
def apply(x:List[Any]) = mkpatprogexpr(x.head.asInstanceOf[PatProg]) 
} 
      final class MkDia extends scala.Function1[List[Any], Expr]{ 
/**
 * The Prog comes first and the formula second. MkBox and MkSdia use the same order.
 */
def apply(x:List[Any]) = mkdia(x.head.asInstanceOf[Prog],x(1).asInstanceOf[Expr]) 
} 
      final class MkPatDia extends scala.Function1[List[Any], PatExpr]{ 
def apply(x:List[Any]) = mkpatdia(x.head.asInstanceOf[PatProg],x.tail.head.asInstanceOf[PatExpr]) 
} 
      final class MkSdia extends scala.Function1[List[Any], Expr]{ 
def apply(x:List[Any]) = mksdia(x.head.asInstanceOf[Prog],x(1).asInstanceOf[Expr]) 
} 
      final class MkPatSdia extends scala.Function1[List[Any], PatExpr]{ 
def apply(x:List[Any]) = mkpatsdia(x.head.asInstanceOf[PatProg],x.tail.head.asInstanceOf[PatExpr]) 
} 
      final class MkBox extends scala.Function1[List[Any], Expr]{ 
def apply(x:List[Any]) = mkbox(x.head.asInstanceOf[Prog],x(1).asInstanceOf[Expr]) 
} 
      final class MkPatBox extends scala.Function1[List[Any], PatExpr]{ 
def apply(x:List[Any]) = mkpatbox(x.head.asInstanceOf[PatProg],x.tail.head.asInstanceOf[PatExpr]) 
} 
      final class MkRgbox extends scala.Function1[List[Any], Expr]{ 
/**
 * Six values: a Vl, three Exprs at indices 1 to 3, the Prog at index 4, and a final Expr. The
 * three middle Exprs are interchangeable as far as the casts go.
 */
def apply(x:List[Any]) = mkrgbox(x.head.asInstanceOf[Vl],x(1).asInstanceOf[Expr],x(2).asInstanceOf[Expr],x(3).asInstanceOf[Expr],x(4).asInstanceOf[Prog],x(5).asInstanceOf[Expr]) 
} 
      final class MkPatRgbox extends scala.Function1[List[Any], PatExpr]{ 
/**
 * The five-deep tail chain reads the same element as x(5). A list of fewer than six values throws
 * NoSuchElementException.
 */
def apply(x:List[Any]) = mkpatrgbox(x.head.asInstanceOf[PatVl],x.tail.head.asInstanceOf[PatExpr],x.tail.tail.head.asInstanceOf[PatExpr],x.tail.tail.tail.head.asInstanceOf[PatExpr],x.tail.tail.tail.tail.head.asInstanceOf[PatProg],x.tail.tail.tail.tail.tail.head.asInstanceOf[PatExpr]) 
} 
      final class MkRgdia extends scala.Function1[List[Any], Expr]{ 
/**
 * This has the same six-slot layout as MkRgbox and must stay in step with it and with MkPatRgdia.
 */
def apply(x:List[Any]) = mkrgdia(x.head.asInstanceOf[Vl],x(1).asInstanceOf[Expr],x(2).asInstanceOf[Expr],x(3).asInstanceOf[Expr],x(4).asInstanceOf[Prog],x(5).asInstanceOf[Expr]) 
} 
      final class MkPatRgdia extends scala.Function1[List[Any], PatExpr]{ 
def apply(x:List[Any]) = mkpatrgdia(x.head.asInstanceOf[PatVl],x.tail.head.asInstanceOf[PatExpr],x.tail.tail.head.asInstanceOf[PatExpr],x.tail.tail.tail.head.asInstanceOf[PatExpr],x.tail.tail.tail.tail.head.asInstanceOf[PatProg],x.tail.tail.tail.tail.tail.head.asInstanceOf[PatExpr]) 
} 
      final class MkNeg extends scala.Function1[List[Any], Expr]{ 
def apply(x:List[Any]) = mkneg(x.head.asInstanceOf[Expr]) 
} 
      final class MkPatNeg extends scala.Function1[List[Any], PatExpr]{ 
def apply(x:List[Any]) = mkpatneg(x.head.asInstanceOf[PatExpr]) 
} 
      final class MkUnless extends scala.Function1[List[Any], Expr]{ 
def apply(x:List[Any]) = mkunless(x.head.asInstanceOf[Expr],x(1).asInstanceOf[Expr]) 
} 
      final class MkPatUnless extends scala.Function1[List[Any], PatExpr]{ 
def apply(x:List[Any]) = mkpatunless(x.head.asInstanceOf[PatExpr],x.tail.head.asInstanceOf[PatExpr]) 
} 
      final class MkUntil extends scala.Function1[List[Any], Expr]{ 
def apply(x:List[Any]) = mkuntil(x.head.asInstanceOf[Expr],x(1).asInstanceOf[Expr]) 
} 
      final class MkPatUntil extends scala.Function1[List[Any], PatExpr]{ 
def apply(x:List[Any]) = mkpatuntil(x.head.asInstanceOf[PatExpr],x.tail.head.asInstanceOf[PatExpr]) 
} 
      final class MkSustains extends scala.Function1[List[Any], Expr]{ 
def apply(x:List[Any]) = mksustains(x.head.asInstanceOf[Expr],x(1).asInstanceOf[Expr]) 
} 
      final class MkPatSustains extends scala.Function1[List[Any], PatExpr]{ 
def apply(x:List[Any]) = mkpatsustains(x.head.asInstanceOf[PatExpr],x.tail.head.asInstanceOf[PatExpr]) 
} 
      final class MkAlw extends scala.Function1[List[Any], Expr]{ 
def apply(x:List[Any]) = mkalw(x.head.asInstanceOf[Expr]) 
} 
      final class MkPatAlw extends scala.Function1[List[Any], PatExpr]{ 
def apply(x:List[Any]) = mkpatalw(x.head.asInstanceOf[PatExpr]) 
} 
      final class MkEv extends scala.Function1[List[Any], Expr]{ 
def apply(x:List[Any]) = mkev(x.head.asInstanceOf[Expr]) 
} 
      final class MkPatEv extends scala.Function1[List[Any], PatExpr]{ 
def apply(x:List[Any]) = mkpatev(x.head.asInstanceOf[PatExpr]) 
} 
      final class MkStar extends scala.Function1[List[Any], Expr]{ 
def apply(x:List[Any]) = mkstar(x.head.asInstanceOf[Expr]) 
} 
      final class MkPatStar extends scala.Function1[List[Any], PatExpr]{ 
def apply(x:List[Any]) = mkpatstar(x.head.asInstanceOf[PatExpr]) 
} 
      final class MkSnx extends scala.Function1[List[Any], Expr]{ 
def apply(x:List[Any]) = mksnx(x.head.asInstanceOf[Expr]) 
} 
      final class MkPatSnx extends scala.Function1[List[Any], PatExpr]{ 
def apply(x:List[Any]) = mkpatsnx(x.head.asInstanceOf[PatExpr]) 
} 
      final class MkWnx extends scala.Function1[List[Any], Expr]{ 
def apply(x:List[Any]) = mkwnx(x.head.asInstanceOf[Expr]) 
} 
      final class MkPatWnx extends scala.Function1[List[Any], PatExpr]{ 
def apply(x:List[Any]) = mkpatwnx(x.head.asInstanceOf[PatExpr]) 
} 
      final class MkTlprefix extends scala.Function1[List[Any], Expr]{ 
def apply(x:List[Any]) = mktlprefix(x.head.asInstanceOf[Expr],x(1).asInstanceOf[Expr]) 
} 
      final class MkPatTlprefix extends scala.Function1[List[Any], PatExpr]{ 
def apply(x:List[Any]) = mkpattlprefix(x.head.asInstanceOf[PatExpr],x.tail.head.asInstanceOf[PatExpr]) 
} 
      final class MkPall extends scala.Function1[List[Any], Expr]{ 
def apply(x:List[Any]) = mkpall(x.head.asInstanceOf[Expr]) 
} 
      final class MkPatPall extends scala.Function1[List[Any], PatExpr]{ 
def apply(x:List[Any]) = mkpatpall(x.head.asInstanceOf[PatExpr]) 
} 
      final class MkPex extends scala.Function1[List[Any], Expr]{ 
def apply(x:List[Any]) = mkpex(x.head.asInstanceOf[Expr]) 
} 
      final class MkPatPex extends scala.Function1[List[Any], PatExpr]{ 
def apply(x:List[Any]) = mkpatpex(x.head.asInstanceOf[PatExpr]) 
} 
      final class MkAll extends scala.Function1[List[Any], Expr]{ 
def apply(x:List[Any]) = mkall(x.head.asInstanceOf[Vl],x(1).asInstanceOf[Expr]) 
} 
      final class MkPatAll extends scala.Function1[List[Any], PatExpr]{ 
def apply(x:List[Any]) = mkpatall(x.head.asInstanceOf[PatVl],x.tail.head.asInstanceOf[PatExpr]) 
} 
      final class MkEx extends scala.Function1[List[Any], Expr]{ 
def apply(x:List[Any]) = mkex(x.head.asInstanceOf[Vl],x(1).asInstanceOf[Expr]) 
} 
      final class MkPatEx extends scala.Function1[List[Any], PatExpr]{ 
def apply(x:List[Any]) = mkpatex(x.head.asInstanceOf[PatVl],x.tail.head.asInstanceOf[PatExpr]) 
} 
      final class MkLambda extends scala.Function1[List[Any], Expr]{ 
def apply(x:List[Any]) = mklambda(x.head.asInstanceOf[Vl],x(1).asInstanceOf[Expr]) 
} 
      final class MkPatLambda extends scala.Function1[List[Any], PatExpr]{ 
def apply(x:List[Any]) = mkpatlambda(x.head.asInstanceOf[PatVl],x.tail.head.asInstanceOf[PatExpr]) 
} 
      final class MkAnnotation extends scala.Function1[List[Any], Annotation]{ 
def apply(x:List[Any]) = mkannotation(x.head.asInstanceOf[List[Assertion]]) 
} 
      final class MkInvassert extends scala.Function1[List[Any], Assertion]{ 
def apply(x:List[Any]) = mkinvassert(x.head.asInstanceOf[String],x(1).asInstanceOf[Expr]) 
} 
      final class MkWfinvassert extends scala.Function1[List[Any], Assertion]{ 
def apply(x:List[Any]) = mkwfinvassert(x.head.asInstanceOf[String],x(1).asInstanceOf[Expr],x(2).asInstanceOf[Expr]) 
} 
      final class MkStructinvassert extends scala.Function1[List[Any], Assertion]{ 
def apply(x:List[Any]) = mkstructinvassert(x.head.asInstanceOf[String],x(1).asInstanceOf[Expr],x(2).asInstanceOf[Expr]) 
} 
      final class MkPartialcontract extends scala.Function1[List[Any], Partialcontract]{ 
/**
 * This has the same String-and-two-Expr shape as MkTotalcontract, so the rule's choice of class
 * alone decides the kind of contract.
 */
def apply(x:List[Any]) = mkpartialcontract(x.head.asInstanceOf[String],x(1).asInstanceOf[Expr],x(2).asInstanceOf[Expr]) 
} 
      final class MkTotalcontract extends scala.Function1[List[Any], Totalcontract]{ 
def apply(x:List[Any]) = mktotalcontract(x.head.asInstanceOf[String],x(1).asInstanceOf[Expr],x(2).asInstanceOf[Expr]) 
} 
      final class MkTotalstructcontract extends scala.Function1[List[Any], Totalstructcontract]{ 
/**
 * A String and then three Exprs. MkTotalwfcontract has the identical shape, so the two are told
 * apart only by which class the rule uses.
 */
def apply(x:List[Any]) = mktotalstructcontract(x.head.asInstanceOf[String],x(1).asInstanceOf[Expr],x(2).asInstanceOf[Expr],x(3).asInstanceOf[Expr]) 
} 
      final class MkTotalwfcontract extends scala.Function1[List[Any], Totalwfcontract]{ 
def apply(x:List[Any]) = mktotalwfcontract(x.head.asInstanceOf[String],x(1).asInstanceOf[Expr],x(2).asInstanceOf[Expr],x(3).asInstanceOf[Expr]) 
} 
      final class MkTotalrgicontract extends scala.Function1[List[Any], Totalrgicontract]{ 
/**
 * A String and then five Exprs at indices 1 to 5. Nothing here tells them apart, so their order is
 * fixed only by the order in which the grammar collects them.
 */
def apply(x:List[Any]) = mktotalrgicontract(x.head.asInstanceOf[String],x(1).asInstanceOf[Expr],x(2).asInstanceOf[Expr],x(3).asInstanceOf[Expr],x(4).asInstanceOf[Expr],x(5).asInstanceOf[Expr]) 
} 
      final class MkPartialrgicontract extends scala.Function1[List[Any], Partialrgicontract]{ 
/**
 * This has the same String-plus-five-Expr layout as MkTotalrgicontract.
 */
def apply(x:List[Any]) = mkpartialrgicontract(x.head.asInstanceOf[String],x(1).asInstanceOf[Expr],x(2).asInstanceOf[Expr],x(3).asInstanceOf[Expr],x(4).asInstanceOf[Expr],x(5).asInstanceOf[Expr]) 
} 

}
