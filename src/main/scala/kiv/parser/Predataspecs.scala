package kiv.parser

import kiv.basic.{Sym, Typeerror}
import kiv.expr._
import kiv.printer.prettyprint.lformat
import kiv.signature.globalsig
import kiv.spec.{Constructordef, Datasortdef, Gen, Spec, dataspecfuns, generate}
import kiv.util.KivType

/** a data definition of a sort whose constructor terms need not all be defined (partial constructors) */
case class Partialpredatasortdef(datasortsym: Sym, constrexprs: List[Expr], datasortcomment: String) extends KivType
/** as Partialpredatasortdef, with update functions for the selectors */
case class Partialpredatasortsetdef(datasortsym: Sym, constrexprs: List[Expr], datasortcomment: String) extends KivType

/**
 * The sorts of a generation principle with their constructors, one list for each sort, as
 * parsed; pregentogen gives the generation principle (checkenrgendataspec.mkpregen checks it).
 */
case class Pregen(gensortsyms: List[Sym], genconstrlists: List[List[Expr]], freep: Boolean) extends KivType {
  def gensorts: List[Type] = gensortsyms.map(typefuns.mksort)
  /** all constructors in the order of the sorts */
  def genconstrs: List[Expr] = genconstrlists.flatten
  def pregentogen: Gen = Gen(gensorts, genconstrs.filter(_.typ.sortp), genconstrs.filter(_.typ.funtypep), freep)
}

/**
 * The selectors of a constructor of a generation principle, and its test predicate (with
 * priority and comment) if it has one.
 */
case class Presel(constrop: Expr, preselectorlist: List[Preselector], prdsym: Option[Sym], prdprio: Int, prdcomment: String)
  extends KivType

/**
 * An order predicate of a data specification: the predicate (with a comment) that stands for the
 * well-founded subterm order of the data sorts ("less").
 */
case class Prepredicatesubstitution(prdop: Expr, prdcomment: String) extends KivType {
  def prdopcomment: (Op, String) = prdop match {
    case op: Op if op.typ.funtypep && op.typ.typ == globalsig.bool_sort => (op, prdcomment)
    case _ => throw Typeerror(List(lformat("~A is no order predicate", prdop)))
  }
}

/** the pieces of the data specifications the parser builds */
object predataspecs {

  /**
   * A size function of a data specification: the operation (into nat) with a comment, read as an
   * operation without new names.
   */
  def sizefctcomment(extopren: Preextopren): (Op, String) = extopren.op match {
    case op: Op if extopren.renopsympriolist.isEmpty && op.typ.funtypep && op.typ.typ == globalsig.nat_sort =>
      (op, extopren.rencomment)
    case op => throw Typeerror(List(lformat("~A is no size function", op)))
  }

  /** the test predicate prdsym of a constructor of sort so */
  def testprd(prdsym: Sym, so: Type): Op = opxovconstrs.makeop(prdsym, globalsig.mkfuntype(List(so), globalsig.bool_sort))

  /**
   * The data definitions of a generation principle: the constructors of the sorts (numbered from
   * 1 in the order of the sorts) take their argument selectors in order from preselectors, the
   * test predicates (with the comment of the constructor) are given by the numbers of their
   * constructors.
   */
  def pregen_datasortdefs(pregen: Pregen, prddefs: List[(Int, Sym, String)], preselectors: List[Preselector]): List[Datasortdef] = {
    val numbered = pregen.gensorts.zip(pregen.genconstrlists).foldLeft((1, List[(Type, List[(Expr, Int)])]())) {
      case ((n, res), (so, constrs)) => (n + constrs.length, res :+ ((so, constrs.zip(Stream.from(n)))))
    }._2
    val nargs = pregen.genconstrs.map(c => if (c.typ.funtypep) c.typ.typelist.length else 0).sum
    if (nargs != preselectors.length)
      throw Typeerror(List(lformat("~A selectors given for constructors with ~A arguments", preselectors.length, nargs)))
    val badnums = prddefs.map(_._1).filterNot(i => 0 < i && i <= pregen.genconstrs.length)
    if (badnums.nonEmpty)
      throw Typeerror(List(lformat("no constructors numbered ~{~A~^, ~}", badnums)))
    numbered.foldLeft((preselectors, List[Datasortdef]())) { case ((sels, ddefs), (so, constrs)) =>
      val (rest, cdefs) = constrs.foldLeft((sels, List[Constructordef]())) { case ((sels1, cdefs1), (c, i)) =>
        val argtys = if (c.typ.funtypep) c.typ.typelist else Nil
        val (csels, rest1) = sels1.splitAt(argtys.length)
        val selectors = csels.zip(argtys).map { case (sel, ty) =>
          if (sel.pretype.pretypetotype != ty)
            throw Typeerror(List(lformat("Selector ~A of ~A has type ~A instead of ~A", sel.selectorsym, c, sel.pretype, ty)))
          dataspecfuns.mkselector(opxovconstrs.makeop(sel.selectorsym, globalsig.mkfuntype(List(so), ty)), sel.selectorcomment)
        }
        val prd = prddefs.find(_._1 == i)
        (rest1, cdefs1 :+ dataspecfuns.mkconstructordef(c, selectors, prd.map(_._3).getOrElse(""), prd.map(p => testprd(p._2, so))))
      }
      (rest, ddefs :+ dataspecfuns.mkdatasortdef(so, cdefs, ""))
    }._2
  }
}

/**
 * A data specification of one sort (named datasortname) whose constants are numbers (some of
 * them with test predicates), together with the selectors all its constructors with arguments
 * share (they come first), its size functions and its order predicates.
 */
case class Prebasicdataspec(datasortname: String, constrintdefs: List[Preconstrintdef], constrprddefs: List[Preconstructordef],
                            preselectors: List[Preselector], sizefcts: List[Preextopren],
                            lessprds: List[Prepredicatesubstitution]) extends KivType {
  private def sharedselectors(pcdef: Preconstructordef): Preconstructordef = pcdef match {
    case Preconstrdef(sym, sels, prio, com) if sels.nonEmpty => Preconstrdef(sym, preselectors ::: sels, prio, com)
    case Preconstrprddef(sym, sels, prio, com, p, pprio, pcom) if sels.nonEmpty =>
      Preconstrprddef(sym, preselectors ::: sels, prio, com, p, pprio, pcom)
    case _ => pcdef
  }
  def prebasicdataspectobasicdataspec: Spec = {
    val so = typefuns.mksort(Sym(datasortname))
    val ddef = dataspecfuns.mkdatasortdef(so, (constrintdefs ::: constrprddefs.map(sharedselectors))
      .map(_.preconstructordeftoconstructordef(so)), "")
    generate.mkbasicdataspec("", Nil, List(ddef), Nil, sizefcts.map(predataspecs.sizefctcomment), lessprds.map(_.prdopcomment), "")
  }
}

/** as Prebasicdataspec, with string (or character) literals as constants */
case class Oldprebasicdataspec(datasortname: String, constrstringdefs: List[Preconstrstringdef],
                               constrstringprddefs: List[Preconstrstringprddef], preselectors: List[Preselector],
                               sizefcts: List[Preextopren], lessprds: List[Prepredicatesubstitution]) extends KivType {
  def oldprebasicdataspectobasicdataspec: Spec =
    Prebasicdataspec(datasortname, Nil, constrstringdefs ::: constrstringprddefs, preselectors, sizefcts, lessprds)
      .prebasicdataspectobasicdataspec
}

/**
 * A generic data specification (with comment) over the parameter specification and the used
 * ones, whose data sorts are those of generation principles: for each principle the test
 * predicates by number of constructor and the selectors of the constructors in order.
 */
case class Pregendataspec(speccomment: String, parameterspec: Spec, pregens: List[Pregen],
                          constrprddefs: List[List[Preconstrintprddef]], preselectors: List[List[Preselector]],
                          lessprds: List[Prepredicatesubstitution], sizefcts: List[Preextopren],
                          usedspeclist: List[Spec] = Nil) extends KivType {
  def pregendataspectogendataspec: Spec = {
    if (constrprddefs.length != pregens.length || preselectors.length != pregens.length)
      throw Typeerror(List("test predicates and selectors are not given for each generation principle"))
    val ddefs = pregens.zip(constrprddefs).zip(preselectors).flatMap { case ((pregen, prds), sels) =>
      predataspecs.pregen_datasortdefs(pregen, prds.map(p => (p.theint, p.theprdsym, p.constrcomment)), sels)
    }
    generate.mkgendataspec("", parameterspec, usedspeclist, ddefs, Nil, sizefcts.map(predataspecs.sizefctcomment),
      lessprds.map(_.prdopcomment), speccomment)
  }
}

/** as Pregendataspec, with the constructors of the test predicates given by name */
case class Oldpregendataspec(speccomment: String, parameterspec: Spec, pregens: List[Pregen],
                             constrprddefs: List[List[Preconstrstringprddef]], preselectors: List[List[Preselector]],
                             lessprds: List[Prepredicatesubstitution], sizefcts: List[Preextopren]) extends KivType {
  def oldpregendataspectogendataspec: Spec = {
    val prdintdefs = pregens.zip(constrprddefs).map { case (pregen, prds) =>
      prds.map(p => pregen.genconstrs.indexWhere(c => c.opp && c.opsym.symstring == p.thestring) match {
        case -1 => throw Typeerror(List(lformat("~A is no constructor of ~{~A~^, ~}", p.thestring, pregen.gensortsyms)))
        case i => Preconstrintprddef(i + 1, p.constrcomment, p.theprdsym, p.prdprio, p.prdcomment)
      })
    }
    Pregendataspec(speccomment, parameterspec, pregens, prdintdefs, preselectors, lessprds, sizefcts)
      .pregendataspectogendataspec
  }
}
