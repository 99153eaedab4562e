/*
 * Installs definitions into the current global signature. install_presigdefs installs sorts first,
 * then checks every sort the other definitions mention and, only if all are declared, installs
 * constants, functions, predicates, procedures and variables, returning error messages rather than
 * throwing; install_share_presigdefs does the same without the sort check. The two premorphism
 * installers derive from a renaming the sort, constant, function, predicate, procedure and
 * variable definitions it introduces, check arities and priorities, and install them through
 * install_share_presigdefs, throwing on any error. Partial operations go through installPOpDefs,
 * which first checks each domain type against mk_popdomain.
 */
package kiv.signature
import kiv.basic._
import kiv.parser._
import kiv.spec.{Morphism, Symmap, checkinstspec}
import kiv.expr._
import kiv.printer.prettyprint._
import kiv.spec.mappingconstrs.mksortmap
import kiv.util._
import kiv.util.primitive.{mapcan, mapcan2, mapcar2, mk_append}
import kiv.util.basicfuns.{orl, mkusererror, mksignatureerror}
import kiv.spec.morphismconstrs._
import sigdefconstrs._

import scala.language.postfixOps

object installsig {

  import defnewsig._
  import globalsig._

  /**
   * Returns Nil on success. Sort definitions are installed on their own first so that the sortsymp
   * checks below see sorts declared in this same call; if that step fails, its messages are
   * returned and nothing else is checked or installed.
   */
  def install_presigdefs(sort_defs : List[Sortdef],
                         const_defs : List[Constdef],
                         fct_defs : List[Fctdef],
                         prd_defs : List[Prddef],
                         proc_defs : List[Procdef],
                         var_defs : List[Vardef]) : List[String] =
  {
      val sort_entries = sort_defs map { _ create_sort_entry }
      val res1 = install_entries(sort_entries, true)
      if(!res1.isEmpty) res1
      else {
        // One message per undeclared sort occurrence: constants check their sort, functions their
        // result and argument pretypes, predicates their arguments, procedures every sort in the
        // premode, variables their pretype. For example, a function f with arguments nat and foo,
        // where foo is undeclared, adds one message naming foo and f.
        val errmsgs =
          mk_append(List(mapcan((x: Constdef) => if(sortsymp(x sortsym)) Nil else
                       List(lformat("undeclared sort ~A in definition of constant ~A~%", x sortsym, x constdefsym)),
                       const_defs),
                   mapcan((x: Fctdef) => mapcan((prety: Pretype) => mapcan((sosy: Sym) => if(sortsymp(sosy)) Nil else
                                               List(lformat("undeclared sort ~A in definition of function ~A~%",  sosy, x fctdefsym)),
                                              prety sortsymsofpretype),
                                 x.pretype::x.pretypelist),
                     fct_defs),
                   mapcan((x: Prddef) => mapcan((prety: Pretype) => mapcan((sosy: Sym) => if(sortsymp(sosy)) Nil else
                                               List(lformat("undeclared sort ~A in definition of predicate ~A~%",  sosy, x prddefsym)),
                                              prety sortsymsofpretype),
                                x.pretypelist),
                     prd_defs),
                   mapcan((x: Procdef) => mapcan((sosy: Sym) => if(sortsymp(sosy)) Nil else
                                  List(lformat("undeclared sort ~A in definition of procedure ~A~%",  sosy, x procdefsym)),
                                 x.premode.sortsymsofpremode),
                     proc_defs),
                   mapcan((vd: Vardef) => mapcan((sosy: Sym) => if(sortsymp(sosy)) Nil else
                                   List(lformat("undeclared sort ~A in definition of variable ~A~%",  sosy, vd vardefsym)),
                                  vd.pretype sortsymsofpretype),
                     var_defs)))
        // Any undeclared sort stops here, before a single non-sort entry is created.
        if(!errmsgs.isEmpty) errmsgs
        else {
          // All entries are created before any is installed; creation can throw, for example for a
          // predicate without arguments or a premode with procedure parameters, and such
          // exceptions escape instead of becoming messages.
          val const_entries = const_defs map { _ create_const_entry}
          val fct_entries = fct_defs map { _ create_fct_entry }
          val prd_entries = prd_defs map { _ create_prd_entry }
          val proc_entries = proc_defs map {_ create_proc_entry}
          val var_entries = mapcan((x: Vardef) => x create_var_entries, var_defs)
          // Every install call runs even when an earlier one reports errors; the messages are
          // concatenated in the order constants, functions, predicates, procedures, variables.
          mk_append(List(install_entries(const_entries, true),
                    install_entries(fct_entries, true),
                    install_entries(prd_entries, true),
                    install_entries(proc_entries, true),
                    install_entries(var_entries, true)))
        }
      }
  }

  /**
   * Same steps as install_presigdefs without the undeclared-sort check; the premorphism installers
   * call it with sort definitions they derive themselves.
   */
  def install_share_presigdefs(sort_defs : List[Sortdef],
                               const_defs : List[Constdef],
                               fct_defs : List[Fctdef],
                               prd_defs : List[Prddef],
                               proc_defs : List[Procdef],
                               var_defs : List[Vardef]) : List[String] =
  {
      val sort_entries = sort_defs map { _ create_sort_entry }
      val res1 = install_entries(sort_entries, true)
      if(!res1.isEmpty) res1
      else {
          val const_entries = const_defs map { _ create_const_entry}
          val fct_entries = fct_defs map { _ create_fct_entry }
          val prd_entries = prd_defs map { _ create_prd_entry }
          val proc_entries = proc_defs map {_ create_proc_entry}
          val var_entries = mapcan((x: Vardef) => x create_var_entries, var_defs)
          mk_append(List(install_entries(const_entries, true),
                  install_entries(fct_entries, true),
                  install_entries(prd_entries, true),
                  install_entries(proc_entries, true),
                  install_entries(var_entries, true)))
      }
  }

  /**
   * Works in three phases: install every sort the targets need, check arities and priorities of
   * all renamed operations, then build and install the renamed definitions; each phase throws on
   * error, and nothing installed in an earlier phase is undone.
   */
  def install_extpremorphism(sortmaplist: List[Symmap],
                             premorphism: Premorphism,
                             all_gsorts: List[Type]) {
    val sort_rens = premorphism presortrenlist;
    // Every sort symbol occurring in the target types of a sort mapping needs a definition;
    // mapping elem to nat and list, for example, yields definitions for nat and list.
    val sort_defs1 =
      mapcan((sortmap: Symmap) => mapcan((mappedty: Type) => typetopretype(mappedty).sortsymsofpretype map 
                           (sosy => mksortdef(sosy, "")),
                         sortmap.maptypelist),
             sortmaplist)
    val sort_defs2 =
      mapcan((sortren: Presymren) => (sortren rensortsym).sortsymsofpretype map
                                              (sosy => mksortdef(sosy, "")),
                        sort_rens)
    // Sorts in all_gsorts that are neither renamed nor mapped keep their own name and are defined
    // unchanged.
    val sort_defs3 = (primitive.detdifference(all_gsorts,
                                    sort_rens.map{case x => x sort} ::: 
                                    sortmaplist.map(sortmap => sortmap match {
                                              case x => x.sort}))
                       .map{case so => mksortdef(so sortsym, "")});
    val sortserrp = install_share_presigdefs(sort_defs1:::sort_defs2:::sort_defs3,
                                          Nil, Nil, Nil, Nil, Nil)
    if(!sortserrp.isEmpty)
       throw mksignatureerror(sortserrp:::List("error in install-premorphism"))
    else {
      // Sort renamings are folded into the mappings as one-type maps, so the code below maps types
      // through a single list.
      val extsortmaplist = sortmaplist :::
                      sort_rens.map{case presr => mksortmap(presr sort, 
                                                     List(presr.rensortsym pretypetotype),
                                                     bool_true, 
                                                     bool_true, "")}
      // translate preXXXrens into preextXXXrens
      val extconst_rens  = ((premorphism preconstrenlist).map{case x => 
                            // A plain renaming becomes an ext renaming with a one-element list of
                            // (target symbol, priority), letting the list-based checks and
                            // builders below handle both kinds alike.
                            mkpreextopren(x op, List((x renopsym, 
                                                     x prioint)), 
                                         x rencomment)}) :::
                              (premorphism preextconstrenlist);
      val extfct_rens = ((premorphism prefctrenlist) map {case x => 
                          mkpreextopren(x op, List((x renopsym, 
                                                     x prioint)), 
                                        x rencomment)}) :::
                            (premorphism preextfctrenlist);
      val extprd_rens = ((premorphism preprdrenlist) map {case x => 
                          mkpreextopren(x op, List((x renopsym, 
                                                    x prioint)), 
                                        x rencomment)}) :::
                          (premorphism preextprdrenlist);
      val proc_rens = premorphism preprocrenlist;
      // Variable renamings are lifted the same way, with a one-element target list.
      val extvar_rens = ((premorphism prevarrenlist).map{case varren =>
                          Preextvarren(varren vari, 
                                       List(varren renvarsym), 
                                       varren rencomment)}) :::
                          (premorphism preextvarrenlist);
      // A constant's sort can map to several types, one per target symbol, and the counts must
      // match or a user error is thrown. A target whose type stays a sort must have priority 0;
      // one whose type became a function type is checked by check_infix with its arity. Example:
      // elem mapped to nat and to a binary function type needs two targets, the first with
      // priority 0.
      val cofcsokp = 
        mapcan((extconstren: Presymren) => {
                val newtypelist = extconstren.op.sort ap_mapping_sort extsortmaplist
                if(newtypelist.length != extconstren.renopsympriolist.length)
                  throw mkusererror(List("cofc-defs: Listlengths do not match"))
                else mapcan2((renopsymprio: (Symorstringorint, Int), newpretype: Pretype) =>
                             newpretype match {case Presort(so) => 
                                                if(!(renopsymprio._2 == 0))
                                                  List(lformat("Renamed constant ~A " +
                                                               "has illegal priority ~A in mapping",
                                                              renopsymprio._1 thesym,
                                                              renopsymprio._2))
                                                else Nil
                                              case pretyp : Prefuntype =>
                                                kiv.spec.checkinstspec
                                                       .check_infix(renopsymprio._1 thesym,
                                                                    pretyp.pretypelist length,
                                                                    renopsymprio._2)},
                              extconstren.renopsympriolist,
                              newtypelist map typetopretype)},
               extconst_rens)
      // Each mapped function type must pair with one target symbol; the cast to Prefuntype
      // supplies the arity for check_infix.
      val fctsokp = 
	mapcan((extfctren: Presymren) => {
               val newtypelist = extfctren.op.typ ap_mapping extsortmaplist
               if(newtypelist.length != extfctren.renopsympriolist.length)
                 throw mkusererror(List("fct-defs: Listlengths do not match"))
               else mapcan2((renopsymprio: (Symorstringorint, Int), newpretype: Pretype) =>
                            kiv.spec.checkinstspec.check_infix(renopsymprio._1 thesym,
                                    newpretype.asInstanceOf[Prefuntype].pretypelist.length,
                                    renopsymprio._2),
                  extfctren.renopsympriolist,
                  newtypelist map typetopretype)},
              extfct_rens)
      // Besides matching counts, every mapped type's typ must equal bool_sort; either failure
      // throws the same message.
      val prdsokp = 
	mapcan((extprdren: Presymren) => {
               val newtypelist = extprdren.op.typ ap_mapping extsortmaplist
               if(newtypelist.length != extprdren.renopsympriolist.length ||
                  !newtypelist.forall{case typ => typ.typ == bool_sort})
                 throw mkusererror(List("prd-defs: Listlengths do not match"))
               else mapcan2((renopsymprio: (Symorstringorint, Int), newpretype: Pretype) =>
                            kiv.spec.checkinstspec.check_infix(renopsymprio._1 thesym,
                                                           newpretype.asInstanceOf[Prefuntype].pretypelist.length,
                                                           renopsymprio._2),
                  extprdren.renopsympriolist,
                  newtypelist map typetopretype)},
              extprd_rens)
      val all_okp = cofcsokp:::fctsokp:::prdsokp;
      // Messages from all three checks are collected first, so one run reports every bad renaming;
      // any message aborts before definitions are built.
      if(!all_okp.isEmpty) {
          throw mkusererror(all_okp:::List("error in install-extpremorphism"))
      } else {
        // Targets whose mapped type is a sort become constants; the rest become functions below.
        val const_defs = 
          mapcan((extconstren: Presymren) => {
                 val newtypelist = extconstren.op.sort ap_mapping_sort extsortmaplist;
                 mapcan2((renopsymprio: (Symorstringorint, Int), newpretype: Pretype) =>
                         newpretype match {
                           case Presort(so) => 
                             List(mkconstdef(renopsymprio._1 thesym, so, ""))
                           case _ => Nil},
                         extconstren.renopsympriolist,
                         newtypelist map typetopretype)},
                 extconst_rens);
        // A constant whose sort was mapped to a function type becomes a function with the
        // renaming's priority; counts were already checked above, so mapcan2 pairs lists of equal
        // length.
        val fct_defs = 
          mapcan((extconstren: Presymren) => {
                 val newtypelist = extconstren.op.sort ap_mapping_sort extsortmaplist;
                 mapcan2((renopsymprio: (Symorstringorint, Int), newpretype: Pretype) =>
                         newpretype match {
                           case Prefuntype(typelist, so) => 
                             List(mkfctdef(renopsymprio._1 thesym, typelist, so, renopsymprio._2, ""))
                           case _ => Nil},
                         extconstren.renopsympriolist,
                         newtypelist map typetopretype)},
                 extconst_rens) :::
          mapcan((extfctren: Presymren) => {
                 val newtypelist = extfctren.op.typ ap_mapping extsortmaplist;
                 // Function renamings map one to one: each target gets the arguments and result of
                 // its mapped function type.
                 mapcar2((renopsymprio: (Symorstringorint, Int), newpretype: Pretype) =>
                     mkfctdef(renopsymprio._1 thesym,
                     newpretype.asInstanceOf[Prefuntype].pretypelist,
                     newpretype.asInstanceOf[Prefuntype].pretype,
                     renopsymprio._2, ""),
                   extfctren.renopsympriolist,
                   newtypelist map typetopretype)},
                 extfct_rens);
        val prd_defs = 
          mapcan((extprdren: Presymren) => {
                 val newtypelist = extprdren.op.typ ap_mapping extsortmaplist;
                 // Predicates keep only the argument list; the boolean result is added when the
                 // entry is created.
                 mapcar2((renopsymprio: (Symorstringorint, Int), newpretype: Pretype) =>
                         mkprddef(renopsymprio._1 thesym,
                                  newpretype.asInstanceOf[Prefuntype].pretypelist,
                                  renopsymprio._2, ""),
                         extprdren.renopsympriolist,
                         newtypelist map typetopretype)},
                 extprd_rens);
        // Each renamed procedure gets its mode mapped through the extended sort maps, which can
        // multiply parameters, and keeps its functp and determp flags.
        val proc_defs = (proc_rens map {case x => 
                          mkprocdef(x.renprocsym, 
                                    x.proc.mode.ap_mapping_mode_premode(extsortmaplist),
                                    x.proc.functp,
                                    x.proc.determp,
                                    "")});
        val var_defs = 
          mapcan((extvarren: Presymren) => {
                 val newtypelist = extvarren.vari.typ ap_mapping extsortmaplist;
                 // A variable needs one target name per mapped type, and each new variable keeps
                 // the original's flexibility.
                 if((extvarren.renvarsymlist length) != (newtypelist length))
                   throw mkusererror(List("var-defs: Listlengths do not match"))
                 else
                   mapcar2((renvarsym: Sym, newpretype: Pretype) =>
                           mkvardef(renvarsym,
                                    newpretype,
                                    extvarren.vari.flexiblep,
                                    ""),
                           extvarren.renvarsymlist,
                           newtypelist map typetopretype)},
                 extvar_rens);
        // Sorts were installed in the first phase, so only non-sort definitions are passed here.
        val errmsgs = install_share_presigdefs(Nil, const_defs, fct_defs, prd_defs, proc_defs, var_defs)
        if(!errmsgs.isEmpty) throw mksignatureerror(errmsgs)
      }
    }
  }

  // Renames a single sort symbol to the target of a Presortren for it, or to the unchanged sort;
  // it matches by class, where apply_premorphism_pretype uses presortrenp.
  def apply_premorphism_sortsym(obj: Premorphism, sosym: Sym) : Pretype = 
    orl(primitive.find((x: Presymren) => x match {case _: Presortren => x.sort.sortsym == sosym
                                                  case _ => false}, obj.presymrenlist).rensortsym,
        Presort(sosym))

  // Installs the definitions a premorphism introduces when each renaming has exactly one target.
  // Sort definitions come only from the targets of sort renamings, and operation types are renamed
  // with apply_premorphism_pretype. All checks run before anything is installed, and every failure
  // throws.
  def install_premorphism(premorphism : Premorphism) : Unit = {
    val sort_rens = premorphism.presortrenlist
    val const_rens = premorphism.preconstrenlist
    val fct_rens = premorphism.prefctrenlist
    val prd_rens = premorphism.preprdrenlist
    val proc_rens = premorphism.preprocrenlist
    val var_rens = premorphism.prevarrenlist
    val num_rens = premorphism.prenumrenlist
    val sort_defs = mapcan((sortren: Presymren) => 
                    (sortren rensortsym).sortsymsofpretype map{case sosy => mksortdef(sosy, "")},
                  sort_rens)
    // The sort symbols being defined; a renamed numeral must land in one of them.
    val sortsyms = sort_defs map {_.sortsym}
    val fctsokp = 
      mapcan((fctren: Presymren) => {
        // Renaming keeps the argument count, so check_infix sees the original arity.
        val typelist = fctren.op.sortlist map {case typ => typetopretype(typ) apply_premorphism_pretype(premorphism)}
        checkinstspec.check_infix(fctren.renopsym thesym, typelist length, fctren.prioint)},
             fct_rens)
    val prdsokp = 
      mapcan((prdren: Presymren) => {
        val typelist = prdren.op.sortlist map {case typ => typetopretype(typ) apply_premorphism_pretype(premorphism)}
        checkinstspec.check_infix(prdren.renopsym thesym, typelist length, prdren.prioint)},
             prd_rens)
    // A renamed numeral's type, after renaming, must be a sort defined by this morphism: nat or
    // int for an integer target, string or char for a string target. Example: a numeral renamed to
    // 5 whose sort elem is renamed to nat passes; if elem is not renamed, its type stays elem,
    // which is not in sortsyms, and a message is produced.
    val numsokp = 
      mapcan((numren: Presymren) => {
        val typ = numren.op.typ
        val mapty = typetopretype(typ) apply_premorphism_pretype(premorphism)
        val ok = mapty match {
                   case Presort(sortsym) => 
                     (if(!(sortsyms.contains(sortsym)))
                      false
                    else (numren.renopsym.anintp &&
                          List(nat_sort.sortsym, int_sort.sortsym).contains(sortsym)) ||
                    (numren.renopsym.astringp &&
                     List(string_sort.sortsym, char_sort.sortsym).contains(sortsym)))
                   case _ => false
                 }
        (if(ok) Nil
         else List(lformat("Numeral ~A cannot get type ~A in morphism", numren.renopsym, mapty)))
      },
             num_rens)
    // Numeral renamings are only checked; no definitions are built from them.
    val all_okp = fctsokp:::prdsokp:::numsokp
    if(!all_okp.isEmpty) {
        throw mksignatureerror(all_okp:::List("error in install-premorphism"))
    } else {
      // A constant whose sort is renamed to a sort stays a constant; one renamed to a function
      // type becomes a priority-0 function below.
      val const_defs = 
        mapcan((constren: Presymren) => {
                  val newpretype = apply_premorphism_sortsym(premorphism, constren.op.sort.sortsym)
                  newpretype match {
                    case Presort(so) => 
                      List[Constdef](mkconstdef(constren.renopsym thesym, so, ""))
                    case _ => Nil
                  }},
               const_rens)
      val fct_defs = 
        mapcan((constren: Presymren) => {
                  val newpretype = apply_premorphism_sortsym(premorphism, constren.op.sort.sortsym)
                  newpretype match {
                    case Prefuntype(typelist, so) => 
                      List[Fctdef](mkfctdef(constren.renopsym thesym, typelist, so, 0, ""))
                    case _ => Nil
                  }},
               const_rens) :::
             (fct_rens map {case fctren => 
                               // Function renamings rename argument and result types and keep the
                               // renaming's priority.
                               mkfctdef(fctren.renopsym thesym,
                                        fctren.op.sortlist map
                                        {case typ => typetopretype(typ) apply_premorphism_pretype(premorphism)},
                                        typetopretype(fctren.op.sort) apply_premorphism_pretype(premorphism),
                                        fctren.prioint, "")})
      val prd_defs = (prd_rens map {case prdren =>
                                       mkprddef(prdren.renopsym thesym,
                                                prdren.op.sortlist map 
                                                {case typ => typetopretype(typ) apply_premorphism_pretype(premorphism)},
                                                prdren.prioint, "")})
      // Procedures get their mode renamed parameter by parameter, so counts stay the same, unlike
      // the ext version.
      val proc_defs = (proc_rens map {case procren => 
                                        mkprocdef(procren renprocsym,
                                                  procren.proc.mode.apply_premorph_mode_premode(premorphism),
                                                  procren.proc.functp, 
                                                  procren.proc.determp, "")})
      val var_defs = (var_rens map {case varren => 
                                      mkvardef(varren renvarsym,
                                               typetopretype(varren.vari.sort) apply_premorphism_pretype(premorphism),
                                               varren.vari.flexiblep, "")})
      // Sorts go in the same call as the other definitions, and install_share_presigdefs installs
      // them first.
      val errmsgs = install_share_presigdefs(sort_defs, const_defs, 
                                             fct_defs, 
                                             prd_defs, 
                                             proc_defs, var_defs)
      if(!errmsgs.isEmpty) throw mksignatureerror(errmsgs:::List("error in install-premorphism"))
    }
  }
  
    // Each target symbol is checked with check_infix at the old type's argument count, then a
    // partial operation definition is built with type and domain mapped through morphism and
    // installed; each failing step throws.
    def addRenamedPOpsToSignature(popRens:List[Preopren], morphism:Morphism):Unit = {
      // check infix property
      val infixErrors = primitive.mapcan((popRen: Presymren)
	     => checkinstspec.check_infix(popRen.renopsym.thesym, popRen.op.typ.typelist.length, popRen.prioint), popRens)
      if(!infixErrors.isEmpty) throw mksignatureerror(infixErrors:::List("error in addRenamedPOpsToSignature"))
      val renamedPOps = popRens map {case pOpRen => 
		// The cast assumes the mapped type is still a function type.
		mkpopdef(pOpRen.renopsym.thesym, pOpRen.op.typ.ap_morphism(morphism).asInstanceOf[Funtype], pOpRen.prioint, pOpRen.op.domain.apply_morphism(morphism), "")}
      val errmsgs = installPOpDefs(renamedPOps)
      if(!errmsgs.isEmpty) throw mksignatureerror(errmsgs:::List("error in addRenamedPOpsToSignature"))
    }
  
  /** Add presignature to current signature.
   *  Changes the current signature. Returns presig if everything went 
   *  alright, otherwise throws an exception.
   */
  def addpresig(presig : Anypresignature) : Anypresignature = {
    val errmsgs = install_presignature(presig)
    if(errmsgs.isEmpty) presig
    else throw mksignatureerror(errmsgs)
  }

  /** Add the partial operations of the presignature to current signature.
   *  Changes the current signature. Returns presig if everything went 
   *  alright, otherwise throws an exception.
   */
  def addppresig(presig : Anypresignature) : Anypresignature = {
    val errmsgs = install_ppresignature(presig)
    if(errmsgs.isEmpty) presig
    else throw mksignatureerror(errmsgs)    
  }
  
  /** Returns the given signature together with the partial operation
   *  definitions as presignature. Does not change the current signature.
   */
  def mkppresignature(anyc:Anycsignature, popdefs:List[POpdef]):Anypresignature = {
    val sorts = anyc.sortcommentlist
    val procs = anyc.proccommentlist
    // Copies the signature's lists unchanged except operations: functions, predicates and
    // constants are cast to Op and joined in that order, then the partial operation definitions
    // are attached.
    val prds1 = anyc.prdcommentlist map {case x => (x._1.asInstanceOf[Op], x._2)}
    val fcts1 = anyc.fctcommentlist map {case x => (x._1.asInstanceOf[Op], x._2)}
    val consts1 = anyc.constcommentlist map {case x => (x._1.asInstanceOf[Op], x._2)}
    val vars = anyc.varcommentlist
    val ops = fcts1 ::: prds1 ::: consts1
    Ppresignature(sorts, ops, procs, vars, popdefs)
  }

  /** Set signature according to the given presignature
   *  Changes the current signature. Returns presig if everything went 
   *  alright, otherwise throws an exception.
   */
 def setpresig(presig : Anypresignature) : Anypresignature = {
   // The signature is reset before adding, so if addpresig throws, whatever was installed before
   // the error stays and the old signature is gone.
   defnewsig.reset_signature()
   addpresig(presig)
 }
  
  // Delegates to install_presigdefs and returns its messages, Nil meaning success.
  def install_presignature(presignature: Anypresignature) : List[String] =
    install_presigdefs(presignature.sortdeflist, 
                       presignature.constdeflist, 
                       presignature.fctdeflist, 
                       presignature.prddeflist, 
                       presignature.procdeflist, 
                       presignature.vardeflist)

  /** Installs the given partial operation definitions.
   *  Changes the signature.
   */
  def installPOpDefs(pOpDefs : List[POpdef]) : List[String] = {
    // Each definition's domain type must equal mk_popdomain of its type, for example nat × nat →
    // nat needs domain nat × nat → bool; each mismatch gives one message.
    val errmsgs = mapcan((x: POpdef) => {
			if(mk_popdomain(x.typ) != x.domain.typ.asInstanceOf[Funtype]) {
				List(lformat("Error in domain definition of partial operation ~A~%", x.popdefsym))
			} else List()
		}, pOpDefs)
	
    // Any mismatch returns before a single entry is created or installed.
    if(!errmsgs.isEmpty) return errmsgs;
	
    val pop_entries = pOpDefs map { _ create_pop_entry }
	
    install_entries(pop_entries, true)
  }
  
  // Only the partial operations are installed; the rest of the presignature is ignored here.
  def install_ppresignature(presignature: Anypresignature) : List[String] =
    installPOpDefs(presignature.popdeflist)
  
  
  
  /** Make type of domain predicate of partial operation.
   *  Does not change the signature. Returns the funtype type.
   */
  def mk_popdomain(x : Funtype) : Funtype = x match {
    // Curried types recurse into the result, so nat → (nat → nat) gives nat → (nat → bool); the
    // innermost non-function result becomes bool_sort.
    case Funtype(argstype, Funtype(_,_) ) => mkfuntype(argstype, mk_popdomain(x.typ.asInstanceOf[Funtype])).asInstanceOf[Funtype];
    case Funtype(argstype, _) => mkfuntype(argstype, bool_sort).asInstanceOf[Funtype];
  }
}
