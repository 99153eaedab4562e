/*
 * Generates code for the simplifier's rewrite and forward operations and stores it in the mutable
 * code field of each Rwop, so the shared signature objects carry the installed code. The two
 * maybe_install entry points compare the given rule list with the last one installed and rebuild
 * only when it changed or a signature-changed flag is set. A rebuild first resets every operation
 * that will not be regenerated to its default code. It then generates code in a fixed order:
 * operator rewrites, predicates, equalities, modified functions (forward rules: predicates, then
 * equalities).
 */
package kiv.rewrite

import kiv.basic._
import kiv.expr._
import kiv.signature.globalsig
import kiv.simplifier._
import kiv.util.primitive._

import scala.collection.immutable.List

/**
 * Installs the compiled rewrite and forward code of the structure sequent simplifier: the code of
 * each rewrite operation is stored in Rwop.code.
 */
object installcode {

  import codeconstrs.{extvars, extvars_for_type}
  import gencode._
  import auxfuns._
  import kiv.simplifier.numeralfuns._

  /**
   * When true, each install prints the generated code and progress messages, and install_function
   * throws a Typeerror if it is given an rwop of equality, ite or modfun.
   */
  var debug_installcode = false

  /**
   * The lists installed by the last rebuild, kept to skip needless rebuilds; both are null until
   * the first one.
   */
  var lastsimplli : Simpllist = null
  var lastforwardli : Forwardrules = null
  /**
   * A true flag forces the next maybe_install call of its kind to rebuild even for an unchanged
   * list; that call clears it.
   */
  var rw_currsig_changed, fw_currsig_changed = false

  /**
   * The ac tables are installed before the early returns, so they are set on every call.
   */
  def maybe_install_rewrite_functions(simplli : Simpllist) {

    /* The ac settings are installed even if the simplifier rules did not change. */

    globalsimpopts.maybe_install_ac(simplli.assocfcts, simplli.commfcts)
    // The reference test is cheap and catches the common repeat call before the structural
    // comparison on the next line.
    if (!rw_currsig_changed && (simplli eq lastsimplli)) return;
    if (!rw_currsig_changed && simplli == lastsimplli) return;
    // The flag is cleared before the rebuild. lastsimplli is set only after
    // install_rewrite_functions returns, so a rebuild that throws leaves the old list recorded and
    // the next call with this list rebuilds again.
    rw_currsig_changed = false
    install_rewrite_functions(simplli)
    lastsimplli = simplli
  }

  /** makes the associative and commutative operations of acilist the current ones of the matcher */
  def maybe_install_ac(acilist : ACIList) : Boolean =
    // Passes only the associative and commutative tables; ifcts plays no part here.
    globalsimpopts.maybe_install_ac(acilist.afcts, acilist.cfcts)

  /**
   * The forward counterpart of maybe_install_rewrite_functions, with the same caching through
   * lastforwardli and fw_currsig_changed.
   */
  def maybe_install_forward_functions(forwardli : Forwardrules) {
    if (!fw_currsig_changed && (forwardli eq lastforwardli)) return;
    if (!fw_currsig_changed && forwardli == lastforwardli) return;
    fw_currsig_changed = false
    install_forward_functions(forwardli)
    lastforwardli = forwardli
  }

  def install_function (rwop : Rwop, lambdacode : slambda[Expr]) {
    if (debug_installcode) {
      println ("generated code for <"+rwop.sym.symstring+">")
      dump.dump (lambdacode)
      // The guard runs only in debug mode; otherwise any rwop gets its code overwritten unchecked.
      if ((globalsig.eq_op.rwops contains rwop) ||
          (globalsig.ite_op.rwops contains rwop) ||
          (globalsig.modfun_op.rwops contains rwop))
        throw new Typeerror (List("Trying to install an rwop for equality, modfun or ite???"))
    }
    rwop.code = lambdacode
  }

  /* Like install_function, but the debug check is done against the fw operators of equality, ite and modfun */
  def install_function0 (rwop : Rwop, lambdacode : slambda[Expr]) {
    if (debug_installcode) {
      if (rwop == globalsig.eq_op.fwop || rwop == globalsig.ite_op.fwop || rwop == globalsig.modfun_op.fwop) 
        throw new Typeerror (List("Trying to install rwop for equality, modfun or ite???"))
    }
    rwop.code = lambdacode
  }

  /* Installs the default code for all rewrite functions whose rwops are neither in rwsyms
   * nor in syms (the rwops of the equality types).
   */

  def reset_rw_functions_but (rwsyms : List[Rwop], syms : List[Rwop]) {
    // Every type's equality rwop gets default code unless it is in syms; unlike the forward reset
    // below, types are not restricted to sorts.
    globalsig.maptypes(ty =>
      if (!(syms contains ty.eqop)) install_function0 (ty.eqop,gen_type_default(ty.eqop.sym)))
    // For every operation except equality, ite and modfun, each of its rwops not listed in rwsyms
    // gets default code from gen_rwop_default.
    globalsig.mapops(op =>
      if(op != globalsig.eq_op &&
      op != globalsig.ite_op &&
      op != globalsig.modfun_op)
    op.rwops.map(rwop =>
      if(!(rwsyms contains rwop))
        install_function0(rwop, gen_rwop_default(rwop.sym, op))))
  }

  /**
   * Resets the fwop of each sort whose fwop is not in syms, and the fwop of each operation not in
   * rwsyms except equality, ite and modfun.
   */
  def reset_fw_functions_but (rwsyms : List[Rwop], syms : List[Rwop]) {
    globalsig.maptypes(ty => if (ty.sortp && !(syms contains ty.fwop))
      install_function0 (ty.fwop,gen_fwtype_default(ty.fwop.sym)))
    globalsig.mapops(op =>
      if(!(rwsyms contains op.fwop) &&
      op != globalsig.eq_op &&
      op != globalsig.ite_op &&
      op != globalsig.modfun_op)
        install_function0(op.fwop, gen_fwop_default(op.fwop.sym, op)))
  }

  /**
   * Installs one function per rwop of the operation. If its last rwop is a predicate rwop,
   * install_prd_function owns that one, so it is dropped together with its argument entry and
   * continuation.
   */
  def install_rw_functions (fct_conts : (Expr,List[Cont]), rwprdsyms : List[Rwop]) {
    val fct = fct_conts._1.asInstanceOf[Op]
    val conts0 = fct_conts._2
    val arglis0 = extvars_for_type ("X",fct.typ)
    val fctsyms0 = fct.rwops
    val hasprd = rwprdsyms contains fctsyms0.last
    var fctsyms = if (hasprd) fctsyms0.init else fctsyms0
    val arglis = if (hasprd) arglis0.init else arglis0
    // get_numeralfun may give null, the same test used at numfun == null below.
    val numfuns = fctsyms.map (fctsym => get_numeralfun(fctsym.sym))
    val conts = if (hasprd) {
      // The dropped continuation must be empty, since the predicate code is generated from predant
      // and predsuc; otherwise this throws a Usererror.
      if (cont_emptyp(conts0.last)) conts0.init
      else throw new Usererror (List("Found rwcont for predicate "+fct.opsym.symstring))
    }
    else conts0

    var lambdacodes = gen_cont_rw_functions (fct,fctsyms,conts,arglis,numfuns,null,Nil)
    // Pairs rwops with generated codes in order, one code per remaining rwop.
    while (!fctsyms.isEmpty) {
      val fctsym = fctsyms.head
      fctsyms = fctsyms.tail
      val lambdacode = lambdacodes.head
      lambdacodes = lambdacodes.tail
      install_function (fctsym,lambdacode)
    }
  }

  /**
   * Builds a function over X1..Xn whose parts are joined with | in this order: numeral evaluation
   * when all arguments are numerals, a call of the previous rwop, then the antecedent or succedent
   * body chosen by cgantp. Entries are found by reference equality with prd.
   */
  def install_prd_function (prd : Expr,
    fcts : List[Expr],
    predant_pl : List[(Expr,Cont)],
    predsuc_pl : List[(Expr,Cont)]) {
    val prd_ant = predant_pl.find(x => x._1 eq prd)
    val prd_suc = predsuc_pl.find(x => x._1 eq prd)
    val an = argno (prd.typ)
    val pargli = extvars ("X",an)           /* (list cx1 ... cxn) */
    val prdsym = prd.rwops.last

    /* If the predicate is also rewritten as a function, the generated code first
     * calls the previous rwop of the predicate on the leading arguments.
     */

    val numfun = get_numeralfun (prdsym.sym)
    // The previous rwop is the second-to-last one. It exists only when the predicate is also
    // rewritten as a function.
    val prevrwop = if (fcts contains prd) prd.rwops.init.last else null
    val prevargli = if (prevrwop == null) Nil
    else {
      // A k of -1 means position reported the rwop as missing.
      val k = (position(prevrwop, prd.rwops) - 1)
      if (k == -1) throw new Usererror(List("Cannot find " + prevrwop.sym.symstring + " in " + prd.rwsyms))
      val len = nth_argno(prd.typ, k)
      extvars("X", len)
    }
    // E.g. with three arguments and len 2, the previous rwop gets X1 and X2, and X3 is passed on
    // as restargli.
    val restargli = pargli.drop(prevargli.length)
    val numcode = if (numfun == null) cnull
    else cwhen (cevery_numeralp (clist(pargli)),                         /* num functions only */
      ccall_numeralfun (c(numfun),clist(pargli)))                        /* generates a call to it */

    val ant_body = if (prd_ant.isEmpty) cnull
    else gen_cont_rw_function (pargli,prd, prd_ant.get._2).body
    val suc_body = if (prd_suc.isEmpty) cnull
    else gen_cont_rw_function (pargli,prd, prd_suc.get._2).body

    val bodynoprev = cif (cgantp,ant_body,suc_body)

    val prevcode = if (prevrwop == null) cnull else
      cmkxbetaap(new RW(prevrwop)@@prevargli, cstrseq, clist(restargli))

    val innercode =
      new slambda(pargli,numcode|prevcode|bodynoprev)
    install_function(prdsym,innercode)
  }

  def install_eq_function (eqtype : Type,
    eqant_pl : List[(Type,(Mterm,List[(Expr,List[(Expr,Csimprule)])]))],
    eqsuc_pl : List[(Type,(Mterm,List[(Expr,List[(Expr,Csimprule)])]))]) {
    // Entries pair a type with its generated Mterm and its table of triv entries for pairs of
    // operations.
    val eq_ant = eqant_pl.find(_._1 eq eqtype)
    val eq_suc = eqsuc_pl.find(_._1 eq eqtype)

    /* user defined triv code */
    val teq_ant = if (eq_ant.isEmpty) Nil else eq_ant.get._2._2
    val teq_suc = if (eq_suc.isEmpty) Nil else eq_suc.get._2._2
    val ceq_ant = if (eq_ant.isEmpty) null else eq_ant.get._2._1
    val ceq_suc = if (eq_suc.isEmpty) null else eq_suc.get._2._1

    val eargli = List(cX1,cX2)
    val tsym = eqtype.eqop
    val numfun = get_numeralfun (tsym.sym)

    // If X1 and X2 yield an operation pair and the table has an entry for op1 and op2, that rule
    // is pushed and the result is the constant false.
    val trivcode_ant = if (teq_ant.isEmpty) cnull
    else (cop1op2 <-: coppairornull (cX1,cX2)) :+:
      cwhen (cnotnull (cop1op2),
        (cop1 <-: cfst (cop1op2)) :+:
        (cop2 <-: csnd (cop1op2)) :+:
        (cur  <-: cdassoc (cop1,cop2,c(teq_ant))) :+:
        cwhen (cnotnull (cur) &&&
          cpushur(cur),
          c(globalsig.bool_false)))
    val trivcode_suc = if (teq_suc.isEmpty) cnull
    else (cop1op2 <-: coppairornull (cX1,cX2)) :+:
      cwhen (cnotnull(cop1op2),
        (cop1 <-: cfst (cop1op2)) :+:
        (cop2 <-: csnd (cop1op2)) :+:
        (cur  <-: cdassoc (cop1,cop2,c(teq_suc))) :+:
        cwhen (cnotnull (cur) &&&
          cpushur(cur),
          c(globalsig.bool_false)))
    // Both arguments numerals: the numeral function's result is used unless it is null.
    val numcode = if (numfun == null) cnull
    else cwhen (cnumeralp(cX1) &&& cnumeralp(cX2),
      (cres <-: ccall_numeralfun(c(numfun),clist(eargli))) :+:
      cwhen (cnotnull(cres),cres))

    val argli = extvars("X", 2)
    val ant_body = if (ceq_ant == null) cnull
    else gen_rw_function(argli,eqtype,ceq_ant).body
    val suc_body = if (ceq_suc == null) cnull
    else gen_rw_function(argli,eqtype,ceq_suc).body

    // S_=>: makes the lambda over X1 and X2. Numeral evaluation comes first, then the side's triv
    // code, then its generated body.
    val innercode =
      (numcode|cif (cgantp,trivcode_ant|ant_body,
        trivcode_suc|suc_body)).S_=>:(eargli)
    install_function(tsym,innercode)
  }

  def install_modfunrw_function (ty_mter : (Type,Mterm), modfunrwsym : Rwop) {
    val ty = ty_mter._1
    val mter = ty_mter._2
    // One variable per entry of the type's typelist plus two more; e.g. a typelist of length 3
    // gives X1..X5.
    val margli = extvars("X",ty.typelist.length+2)
    val innercode = gen_modfunrw_function(margli,mter)
    install_function(modfunrwsym, innercode)
  }

  def install_rewrite_functions(simplli : Simpllist) {
    var rewrite_pl = simplli.rewrite
    val predant_pl = simplli.predant
    val predsuc_pl = simplli.predsuc
    val eqant_pl = simplli.eqant
    val eqsuc_pl = simplli.eqsuc
    var modfunrewrites = simplli.modfunrewrite
    // detunion joins antecedent and succedent keys, so a predicate or type with rules on both
    // sides is generated once.
    val fcts = fsts(rewrite_pl) 						 /* symbols to be rewritten */
    var prds = detunion(fsts(predant_pl),fsts(predsuc_pl))
    val rwprdsyms = prds.map(_.rwops.last)
    var eqtypes = detunion(fsts(eqant_pl),fsts(eqsuc_pl))
    // Kept parallel to modfunrewrites; step 4 walks both lists in lockstep.
    var modfunrwsyms = modfunrewrites.map(_._1.modfunop)
    /* step 0: reset all functions not to be regenerated */
    reset_rw_functions_but (append(mapcan((f : Expr) => f.rwops,fcts),append(rwprdsyms,modfunrwsyms)),
      eqtypes.map (_.eqop))
    /* step 1: generate all operator rw functions */
    while (!rewrite_pl.isEmpty) {
      if (debug_installcode)
        println ("Generating rw for "+
        rewrite_pl.head._1.opsym.symstring+":"+
        globalsig.pp_type(rewrite_pl.head._1.typ))
      install_rw_functions(rewrite_pl.head,rwprdsyms)
      rewrite_pl = rewrite_pl.tail
    }
    /* step 2: generate all predicates RW functions */
    while (!prds.isEmpty) {
      if (debug_installcode)
        println("Generating prd for "+prds.head.opsym.symstring)
      install_prd_function(prds.head, fcts,
        predant_pl, predsuc_pl)
      prds = prds.tail
    }
    /* step 3: generate all equality RW functions */
    while (!eqtypes.isEmpty) {
      if (debug_installcode)
        println("Generating eq for "+globalsig.pp_type(eqtypes.head))
      install_eq_function(eqtypes.head, eqant_pl, eqsuc_pl)
      eqtypes = eqtypes.tail
    }
    /* step 4: generate all modfunrw functions */
    while (!modfunrewrites.isEmpty) {
      if (debug_installcode)
        println("Generating modfunrw for "+modfunrwsyms.head.sym.symstring)
      install_modfunrw_function (modfunrewrites.head, modfunrwsyms.head)
      modfunrewrites = modfunrewrites.tail
      modfunrwsyms = modfunrwsyms.tail
    }
  }

  /**
   * Same reset-then-generate order as install_rewrite_functions, with only predicates and equality
   * types.
   */
  def install_forward_functions (forwardli : Forwardrules) {
    val predant_pl = forwardli.fpredant
    val predsuc_pl = forwardli.fpredsuc
    val eqant_pl = forwardli.feqant
    val eqsuc_pl = forwardli.feqsuc
    var prds = detunion(fsts(predant_pl),fsts(predsuc_pl))
    var eqtypes = detunion(fsts(eqant_pl),fsts(eqsuc_pl))
    /* step 0: reset all functions not to be regenerated */
    reset_fw_functions_but(prds.map(_.rwop),eqtypes.map(_.eqop))
    /* step 1: generate all predicates fw functions */
    while (!prds.isEmpty) {
      if (debug_installcode)
        println("Generating fw code for "+prds.head.opsym.symstring)
      install_fwprd_function (prds.head,predant_pl,predsuc_pl)
      prds = prds.tail
    }
    /* step 2: generate all equality fw functions */
    while (!eqtypes.isEmpty) {
      if (debug_installcode)
        println("Generating fw code for "+globalsig.pp_type(eqtypes.head))
      install_fweq_function(eqtypes.head, eqant_pl, eqsuc_pl)
      eqtypes = eqtypes.tail
    }
  }

  /**
   * Builds a function over X1..Xn that runs the antecedent or succedent forward body depending on
   * cgantp; a side without rules contributes cnull.
   */
  def install_fwprd_function(prd : Expr,
    predant_pl : List[(Expr,Cont)],
    predsuc_pl : List[(Expr,Cont)]) {
    val prd_ant = predant_pl.find (_._1 eq prd)
    val prd_suc = predsuc_pl.find (_._1 eq prd)
    val an = argno(prd.typ)
    val fpargli = extvars("X",an) /* (list cx1 ... cxn) */
    val prdsym = prd.fwop
    val numfun = get_numeralfun (prdsym.sym)

    val ant_body = if (prd_ant.isEmpty) cnull
    else gen_prd_fw_function(prd,fpargli,prd_ant.get._2).body
    val suc_body = if (prd_suc.isEmpty) cnull
    else gen_prd_fw_function(prd,fpargli,prd_suc.get._2).body

    val innercode =
      new slambda(fpargli,cif (cgantp,ant_body,suc_body))
    install_function(prdsym,innercode)
  }

  /**
   * The forward equality function of a type over X1 and X2, choosing the side's body by cgantp.
   */
  def install_fweq_function (eqtype : Type,
    eqant_pl : List[(Type,Mterm)],
    eqsuc_pl : List[(Type,Mterm)]) {
    val eq_ant = eqant_pl.find(_._1 eq eqtype)
    val eq_suc = eqsuc_pl.find(_._1 eq eqtype)
    val feargli = List(cX1, cX2)
    val tsym = eqtype.fwop

    val ant_body = if (eq_ant.isEmpty) cnull
    else gen_fw_function(eqtype,feargli,eq_ant.get._2).body
    val suc_body = if (eq_suc.isEmpty) cnull
    else gen_fw_function(eqtype,feargli,eq_suc.get._2).body
    val innercode =
      new slambda(feargli,cif (cgantp,ant_body,suc_body))
    install_function(tsym,innercode)
  }
}
