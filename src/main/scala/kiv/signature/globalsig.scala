/*
 * Builds the fixed part of the logic's signature the first time the object is used. This covers
 * the sorts bool, nat, int, char and string plus two placeholder sorts, the function types over
 * them, and the raw operations with their priorities and rewrite symbols. It also covers a large
 * set of named metavariables and the table sig, which maps each symbol to its list of entries.
 * Function types go through real_funtype so that equal types share one registered instance in
 * global_types, and maptypes and mapops walk these two tables for callers that need every type or
 * every current operation. Further helpers print types, build and memoise tuple constructors and
 * selectors, and share equal objects through add_cached_entry. Others flag the rewrite modules
 * when a sort or operation entry changes and forward current-signature handling to defnewsig and
 * sigfuns, with withCurrentSig putting the previous signature back afterwards.
 */
package kiv.signature

import kiv.basic._
import kiv.expr._
import kiv.prog._
import kiv.rewrite.installcode.{fw_currsig_changed, rw_currsig_changed}
import kiv.util.basicfuns._
import kiv.util.hashfuns._
import kiv.util.stringfuns._

/**
 * Members of a Scala object are initialised in textual order, so every value used in the sig table
 * and in global_types must be declared above the table that uses it; both tables are built once,
 * on first access to the object.
 */
object globalsig {
//Start globalsig

  val natsym = new Sym("nat")
  /**
   * Each predefined sort wraps its own Sym, and the same Sym objects serve again as keys of sig,
   * so a sort and its table entry are found under one symbol.
   */
  val boolsym = new Sym("bool")
  val intsym = new Sym("int")
  val stringsym = new Sym("string")
  val charsym = new Sym("char")
  /**
   * The two placeholder sorts *t* and *t2* occur only inside the polymorphic signatures below
   * (equality, if-then-else, function modification); the symbols are private and the sorts are
   * reachable outside only as termclass_sort and termclass2_sort.
   */
  private val termclasssym = new Sym("*t*")
  private val termclass2sym = new Sym("*t2*")

  val nat_sort = new Sort(natsym)
  val bool_sort = new Sort(boolsym)
  val int_sort = new Sort(intsym)
  val string_sort = new Sort(stringsym)
  val char_sort = new Sort(charsym)
  val termclass_sort = new Sort(termclasssym)
  val termclass2_sort = new Sort(termclass2sym)

  /**
   * The number 0 typed at nat, kept as a ready-made constant.
   */
  val nat_zero = new Numint(0,nat_sort)
  /**
   * The private function types are the signatures of the built-in operations; each is put into
   * global_types below, so that real_funtype hands back these instances for equal types.
   */
  private val bool_Tobool_type = Funtype(List(bool_sort), bool_sort)
  private val boolxbool_Tobool_type = Funtype(List(bool_sort,bool_sort),bool_sort)
  /**
   * Equality takes two arguments of the placeholder sort, so one raw operator covers equality at
   * every type; eq_op(ty) further down instantiates it for a concrete ty.
   */
  private val eq_type = Funtype(List(termclass_sort,termclass_sort),bool_sort)
  /**
   * If-then-else: a bool condition and two branches of the same placeholder sort, yielding that
   * sort.
   */
  private val ite_type = Funtype(List(bool_sort, termclass_sort, termclass_sort), termclass_sort)
  /**
   * Three bool arguments giving bool; shared by tl_dnf_op and tl_cnf_op.
   */
  private val cdnf_type = Funtype(List(bool_sort,bool_sort,bool_sort),bool_sort)

  /**
   * modfun_funarg_type is a one-argument function from *t* to *t2*; modfun_type takes such a
   * function, a *t* argument and a *t2* value and returns a function of the same shape, which is
   * why both types are registered.
   */
  private val modfun_funarg_type = Funtype(List(termclass_sort),termclass2_sort)
  private val modfun_type = Funtype(List(modfun_funarg_type, termclass_sort, termclass2_sort),modfun_funarg_type)

  /**
   * The nat and int groups mirror each other: a binary operation type, a unary type (used for
   * successor and predecessor, and for int also for unary minus and abs) and a binary comparison
   * to bool.
   */
  private val natxnat_Tonat_type = Funtype(List(nat_sort,nat_sort), nat_sort)
  private val natsucc_type = Funtype(List(nat_sort),nat_sort)
  private val natxnat_Tobool_type = Funtype(List(nat_sort,nat_sort), bool_sort)

  private val intxint_Toint_type = Funtype(List(int_sort,int_sort), int_sort)
  private val intsucc_type =  Funtype(List(int_sort),int_sort)
  private val intxint_Tobool_type = Funtype(List(int_sort,int_sort), bool_sort)

  /**
   * The char comes first and the string second; the result is a string.
   */
  private val stringappend_type = Funtype(List(char_sort,string_sort), string_sort)

  /**
   * Registry of function types, keyed and valued by the same object, so that a lookup yields the
   * stored instance rather than the one passed in. Every private function type above is entered
   * before any operation is built from it. The map grows as real_funtype meets new types, and
   * nothing in this object removes entries.
   */
  private var global_types : scala.collection.mutable.HashMap[Type,Type] = {
    val gtypes = new scala.collection.mutable.HashMap[Type,Type]()

    hashtabledput(bool_Tobool_type,bool_Tobool_type,gtypes)
    hashtabledput(boolxbool_Tobool_type,boolxbool_Tobool_type,gtypes)
    hashtabledput(eq_type,eq_type,gtypes)
    hashtabledput(ite_type,ite_type,gtypes)
    hashtabledput(cdnf_type,cdnf_type,gtypes)
    hashtabledput(modfun_funarg_type, modfun_funarg_type,gtypes)
    hashtabledput(modfun_type, modfun_type,gtypes)
    hashtabledput(natsucc_type,natsucc_type,gtypes)
    hashtabledput(natxnat_Tonat_type,natxnat_Tonat_type,gtypes)
    hashtabledput(natxnat_Tobool_type,natxnat_Tobool_type,gtypes)
    hashtabledput(intsucc_type,intsucc_type,gtypes)
    hashtabledput(intxint_Toint_type, intxint_Toint_type,gtypes)
    hashtabledput(intxint_Tobool_type, intxint_Tobool_type,gtypes)
    hashtabledput(stringappend_type, stringappend_type,gtypes)
    gtypes
  }
  // a function type already registered is shared, otherwise the new one is registered
  def real_funtype(funty: Type) : Type =
    // Example: a separately built Funtype(List(int_sort), int_sort) that compares equal to
    // intsucc_type comes back as intsucc_type itself, so types built in different places end up as
    // one object.
    orl(hashtablelookup(global_types,funty),{hashtabledput(funty,funty,global_types);funty})

  /**
   * Only non-empty argument lists are accepted; an empty list raises Typeerror instead of building
   * a nullary function type, which also keeps pp_typelist, which reads the head of the list, away
   * from empty lists for types built here. The result is the shared instance from real_funtype.
   */
  def mkfuntype(typelist: List[Type],typ: Type) : Type =
    if(!typelist.isEmpty) real_funtype(Funtype(typelist,typ))
    else throw(new Typeerror(List("dynamic type error in operation in mkfuntype")))
  /**
   * Hands out the live registry itself, so callers see, and can change, the very map that
   * real_funtype fills.
   */
  def types_reg() : scala.collection.mutable.HashMap[Type,Type] = global_types
  /**
   * Calls fun once per registered function type, then once per sig entry that is current and holds
   * a sort; function types come only from global_types and sorts only from sig.
   */
  def maptypes(fun: Type=>Unit) : Unit = {
    // Keys and values are the same objects, so the key passed on is the registered instance.
    global_types.foreach((pa) => fun(pa._1))
    // HashMap iteration order is unspecified, so fun must not depend on the order of its calls.
    sig.foreach({case (_,xentries) =>
      xentries.foreach((xentry) =>
        if(xentry.x_current && xentry.x_entry.sortentryp) fun(xentry.x_entry.entrysort))})
  }

  /**
   * Symbols of the connectives and of equality, if-then-else and function modification; each is
   * both a key of sig and the name of the raw operation built from it.
   */
  private val equivsym = new Sym("<->")
  private val impsym = new Sym("->")
  private val orsym = new Sym("or")
  private val andsym = new Sym("and")
  private val truesym = new Sym("true")
  private val falsesym = new Sym("false")
  private val notsym = new Sym("not")
  private val eqsym = new Sym("=")
  private val itesym = new Sym(":")
  private val modfunsym = new Sym("[")
  private val tldnfsym = new Sym("tl-dnf")
  private val tlcnfsym = new Sym("tl-cnf")

  /**
   * The nat and int arithmetic symbols are separate Sym objects with the same spellings (+, -, <,
   * ...), and string append also uses +; each gets its own entry, and sig maps a symbol to a list
   * so that one key can carry several entries.
   */
  private val nataddsym = new Sym("+")
  private val natsuccsym = new Sym("+1")
  private val natpredsym = new Sym("-1")
  private val natlesssym = new Sym("<")
  private val natlesseqsym = new Sym("≤")
  private val natgreatersym = new Sym(">")
  private val natgreatereqsym = new Sym("≥")
  private val natsubsym = new Sym("-")
  private val natmultsym = new Sym("*")
  private val natdivsym = new Sym("/")
  private val natmodsym = new Sym("%")


  private val intaddsym = new Sym("+")
  private val intsuccsym = new Sym("+1")
  private val intpredsym = new Sym("-1")
  private val intlesssym = new Sym("<")
  private val intlesseqsym = new Sym("≤")
  private val intgreatersym = new Sym(">")
  private val intgreatereqsym = new Sym("≥")
  private val intsubsym = new Sym("-")
  private val intunarysubsym = new Sym("~")
  private val intmultsym = new Sym("*")
  private val intdivsym = new Sym("/")
  private val intmodsym = new Sym("%")
  private val intabssym = new Sym("abs")
  private val stringappendsym = new Sym("+")

  /**
   * Symbols of the fixed boolean variables, entered into sig as variable entries.
   */
  private val boolvarsym = new Sym("boolvar")
  private val boolvar0sym = new Sym("boolvar0")
  private val boolvar1sym = new Sym("boolvar1")
  private val flexboolvarsym = new Sym("Boolvar")


  /**
   * bool_var, bool_var0 and bool_var1 are built alike and differ only in name; flexbool_var alone
   * passes true as the last constructor argument.
   */
  val bool_var = new Xov(boolvarsym, bool_sort, false)
  val bool_var0 = new Xov(boolvar0sym, bool_sort, false)
  val bool_var1 = new Xov(boolvar1sym, bool_sort, false)
  val flexbool_var = new Xov(flexboolvarsym,bool_sort,true)

/**
 * The rewrite-symbol list is derived from the operation's own symbol and type by mkrwsyms, so
 * those names always match the type the operation was created with; prio is stored unchanged.
 */
def makerawop(sym: Sym, typ: Type, prio: Int) : Op =
    Op(sym,typ,prio,mkrwsyms(sym,typ))
  // Same as makerawop for a partial operation POp, which also carries the given domain expression.
  def makerawpop(sym: Sym, typ: Type, prio: Int, domain: Expr) : POp =
    new POp(sym,typ,prio,mkrwsyms(sym,typ),domain)
  // Makes one Sym per string from xpp_type, each of the form RW::|name:typetext|. Example: for
  // name + and a type whose argument text is A and result text is R, xpp_type gives A -> R and A
  // => R, so the result is RW::|+:A -> R| and RW::|+:A => R|; a plain sort yields a single symbol.
  def mkrwsyms(sym: Sym, ty:Type) : List[Sym] = xpp_type(ty) map
                                                {(xty:String) =>  new Sym("RW::|"+sym.symstring+":"+xty+"|")}

  // For a function type it prints the arguments once and recurses on the result type. It then
  // yields the first result text joined with both -> and =>, followed by each further result text
  // joined with ->. Each level of function nesting therefore adds one string, and a plain sort
  // gives just its toString. Worked example: arguments X and result (Y) -> Z; the inner call gives
  // [Y -> Z, Y => Z] and the outer yields [X -> Y -> Z, X => Y -> Z, X -> Y => Z].
  def xpp_type(ty: Type) : List[String] =
    if(ty.funtypep){ val tys = pp_typelist(ty.typelist)
      val xtys = xpp_type(ty.typ)
      concat(List(tys, " -> ", xtys.head)) ::
      concat(List(tys, " => ", xtys.head)) :: (xtys.tail map ((s:String) => concat(List(tys, " -> ", s))))}
    else List(ty.toString)

  // Prints a sort as its lower-cased symbol name and a function type as its argument list, an
  // arrow and the recursively printed result. Arguments go through pp_typelist, so argument sorts
  // print by toString and only sorts in result position are lower-cased here.
  def pp_type(ty : Type) : String =
    if (ty.funtypep)
       concat(List(pp_typelist(ty.typelist), " -> ", pp_type(ty.typ)))
    else string_downcase(ty.sortsym.symstring)
  // Used per argument: a function-typed argument is wrapped in parentheses so its arrow is not
  // read as part of the enclosing type, and a sort prints as its toString.
  def pp_basictype(ty : Type) : String =
    if (ty.funtypep)
       concat(List("(", pp_typelist(ty.typelist), " -> ", pp_type(ty.typ), ")"))
    else ty.toString
  // Starts from the first element and adds each further one after a comma and a space, so the list
  // must be non-empty, since head fails on an empty list. Example: two sort arguments print as
  // their two toString texts separated by ", ".
  def pp_typelist(tyli : List[Type]) : String =
    (tyli.tail foldLeft (pp_basictype(tyli.head)))((res,ty)=> concat(List(res, ", ", pp_basictype(ty))))

  // Raw operations of the built-in logic, the third argument being the priority. Here equivalence
  // has 1, implication 2, or 3, and 4 and equality 5, while the constants, if-then-else and the
  // normal-form operators have 0.
  val bool_true = makerawop(truesym,bool_sort,0)
  val bool_false = makerawop(falsesym,bool_sort,0)
  val bool_equiv = makerawop(equivsym,boolxbool_Tobool_type,1)
  val bool_imp = makerawop(impsym,boolxbool_Tobool_type,2)
  val bool_or = makerawop(orsym,boolxbool_Tobool_type,3)
  val bool_and = makerawop(andsym,boolxbool_Tobool_type,4)
  // not is the only connective with priority -1 and with a one-argument type.
  val bool_not = makerawop(notsym,bool_Tobool_type,-1)
  val eq_op = makerawop(eqsym,eq_type,5)
  val ite_op = makerawop(itesym,ite_type,0)
  // Function modification shares priority 5 with equality and the comparisons.
  val modfun_op = makerawop(modfunsym, modfun_type, 5)

  // Both normal-form operators share cdnf_type and priority 0.
  val tl_dnf_op = makerawop(tldnfsym, cdnf_type, 0)
  val tl_cnf_op = makerawop(tlcnfsym, cdnf_type, 0)

  // Nat priorities: succ and pred 1, comparisons 5, addition 9, multiplication 10, division and
  // modulo 11; subtraction is the only negative one, at -8.
  val nat_succ = makerawop(natsuccsym,natsucc_type,1)
  val nat_pred = makerawop(natpredsym,natsucc_type,1)
  val nat_add = makerawop(nataddsym,natxnat_Tonat_type,9)
  val nat_less = makerawop(natlesssym,natxnat_Tobool_type,5)
  val nat_lesseq = makerawop(natlesseqsym,natxnat_Tobool_type,5)
  val nat_greater = makerawop(natgreatersym,natxnat_Tobool_type,5)
  val nat_greatereq = makerawop(natgreatereqsym,natxnat_Tobool_type,5)
  val nat_sub = makerawop(natsubsym,natxnat_Tonat_type, -8)
  val nat_mult = makerawop(natmultsym,natxnat_Tonat_type,10)
  val nat_div  = makerawop(natdivsym,natxnat_Tonat_type,11)
  val nat_mod  = makerawop(natmodsym,natxnat_Tonat_type,11)

  // The int operations reuse the nat priorities exactly; unary minus sits at -1 like not, abs at
  // 0, and both take the one-argument int type of succ.
  val int_succ = makerawop(intsuccsym, intsucc_type, 1)
  val int_pred = makerawop(intpredsym, intsucc_type, 1)
  val int_add = makerawop(intaddsym, intxint_Toint_type, 9)
  val int_less = makerawop(intlesssym, intxint_Tobool_type, 5)
  val int_lesseq = makerawop(intlesseqsym, intxint_Tobool_type, 5)
  val int_greater = makerawop(intgreatersym, intxint_Tobool_type, 5)
  val int_greatereq = makerawop(intgreatereqsym, intxint_Tobool_type, 5)
  val int_sub = makerawop(intsubsym, intxint_Toint_type, -8)
  val int_unary_sub = makerawop(intunarysubsym, intsucc_type, -1)
  val int_mult = makerawop(intmultsym, intxint_Toint_type, 10)
  val int_div  = makerawop(intdivsym, intxint_Toint_type, 11)
  val int_mod  = makerawop(intmodsym, intxint_Toint_type, 11)
  val int_abs  = makerawop(intabssym, intsucc_type, 0)

  // String append gets priority 9 and the symbol +, the same as both additions.
  val string_append = makerawop(stringappendsym, stringappend_type, 9)

  // Inequality has its own symbol but equality's type and priority; unlike eq_op it is neither
  // entered into sig nor listed by is_predef_op.
  val noteq_op = makerawop(new Sym("≠"),eq_type,5)
  private val greekepsilonsym = new Sym("$ε")
  // Both epsilon metavariables are term metavariables of sort bool, one under a Greek name and one
  // spelled out; most metavariable families below likewise come in a Greek-named and a Latin-named
  // form.
  val greekepsilon = new Termmv(greekepsilonsym,bool_sort,true,true)
  private val epsilonsym = new Sym("$epsilon")
  val epsilon = new Termmv(epsilonsym,bool_sort,true,true)

  private val greekphisym = new Sym("$φ")
  // Formula metavariables are Exprmv of sort bool; each pairs with its private Sym, which is also
  // its key in sig.
  val greekphi = new Exprmv(greekphisym, bool_sort)
  private val greekpsisym = new Sym("$ψ")
  val greekpsi = new Exprmv(greekpsisym, bool_sort)
  private val greekchisym = new Sym("$χ")
  val greekchi = new Exprmv(greekchisym, bool_sort)

  private val greekphi0sym = new Sym("$φ0")
  val greekphi0 = new Exprmv(greekphi0sym, bool_sort)
  private val greekpsi0sym = new Sym("$ψ0")
  val greekpsi0 = new Exprmv(greekpsi0sym, bool_sort)
  private val greekchi0sym = new Sym("$χ0")
  val greekchi0 = new Exprmv(greekchi0sym, bool_sort)

  private val greekphi1sym = new Sym("$φ1")
  val greekphi1 = new Exprmv(greekphi1sym, bool_sort)
  private val greekpsi1sym = new Sym("$ψ1")
  val greekpsi1 = new Exprmv(greekpsi1sym, bool_sort)
  private val greekchi1sym = new Sym("$χ1")
  val greekchi1 = new Exprmv(greekchi1sym, bool_sort)

  private val greekphi2sym = new Sym("$φ2")
  val greekphi2 = new Exprmv(greekphi2sym, bool_sort)
  private val greekpsi2sym = new Sym("$ψ2")
  val greekpsi2 = new Exprmv(greekpsi2sym, bool_sort)
  private val greekchi2sym = new Sym("$χ2")
  val greekchi2 = new Exprmv(greekchi2sym, bool_sort)

  private val phisym = new Sym("$phi")
  // The Latin-named phi, psi and chi families are private; of them only phi is exposed, through
  // phimv near the end of the object, and the rest are reachable only through sig.
  private val phi = new Exprmv(phisym, bool_sort)
  private val psisym = new Sym("$psi")
  private val psi = new Exprmv(psisym, bool_sort)
  private val chisym = new Sym("$chi")
  private val chi = new Exprmv(chisym, bool_sort)

  private val phi0sym = new Sym("$phi0")
  private val phi0 = new Exprmv(phi0sym, bool_sort)
  private val psi0sym = new Sym("$psi0")
  private val psi0 = new Exprmv(psi0sym, bool_sort)
  private val chi0sym = new Sym("$chi0")
  private val chi0 = new Exprmv(chi0sym, bool_sort)

  private val phi1sym = new Sym("$phi1")
  private val phi1 = new Exprmv(phi1sym, bool_sort)
  private val psi1sym = new Sym("$psi1")
  private val psi1 = new Exprmv(psi1sym, bool_sort)
  private val chi1sym = new Sym("$chi1")
  private val chi1 = new Exprmv(chi1sym, bool_sort)

  private val phi2sym = new Sym("$phi2")
  private val phi2 = new Exprmv(phi2sym, bool_sort)
  private val psi2sym = new Sym("$psi2")
  private val psi2 = new Exprmv(psi2sym, bool_sort)
  private val chi2sym = new Sym("$chi2")
  private val chi2 = new Exprmv(chi2sym, bool_sort)

  private val envsym = new Sym("$Env")
  // Environment metavariables, also formula metavariables of sort bool.
  val env = new Exprmv(envsym, bool_sort)
  private val env0sym = new Sym("$Env0")
  val env0 = new Exprmv(env0sym, bool_sort)
  private val env1sym = new Sym("$Env1")
  val env1 = new Exprmv(env1sym, bool_sort)
  private val env2sym = new Sym("$Env2")
  val env2 = new Exprmv(env2sym, bool_sort)

  private val greekgammasym = new Sym("$Γ")
  // Flmv metavariables take only a symbol, no sort.
  val greekgamma = new Flmv(greekgammasym)
  private val greekdeltasym = new Sym("$Δ")
  val greekdelta = new Flmv(greekdeltasym)

  private val gammasym = new Sym("$Gamma")
  val gamma = new Flmv(gammasym)
  private val gamma0sym = new Sym("$Gamma0")
  val gamma0 = new Flmv(gamma0sym)
  private val gamma1sym = new Sym("$Gamma1")
  val gamma1 = new Flmv(gamma1sym)
  private val gamma2sym = new Sym("$Gamma2")
  val gamma2 = new Flmv(gamma2sym)
  private val deltasym = new Sym("$Delta")
  val delta = new Flmv(deltasym)
  private val delta0sym = new Sym("$Delta0")
  val delta0 = new Flmv(delta0sym)
  private val delta1sym = new Sym("$Delta1")
  val delta1 = new Flmv(delta1sym)
  private val delta2sym = new Sym("$Delta2")
  val delta2 = new Flmv(delta2sym)
  private val vlsym = new Sym("$vl")
  // Vlmv metavariables are likewise built from a symbol alone.
  val vl = new Vlmv(vlsym)
  private val vl1sym = new Sym("$vl1")
  val vl1 = new Vlmv(vl1sym)
  private val vl2sym = new Sym("$vl2")
  val vl2 = new Vlmv(vl2sym)

  private val greekalphasym = new Sym("$α")
  // Program metavariables (Progmv) and parallel-assignment metavariables (Parasgmv), each built
  // from a symbol alone.
  val greekalpha = new Progmv(greekalphasym)
  private val greekbetasym = new Sym("$β")
  val greekbeta = new Progmv(greekbetasym)
  private val alphasym = new Sym("$alpha")
  val alpha = new Progmv(alphasym)
  private val betasym = new Sym("$beta")
  val beta = new Progmv(betasym)
  private val parasgsym = new Sym("$parasg")
  val parasg = new Parasgmv(parasgsym)
  private val parasg0sym = new Sym("$parasg0")
  val parasg0 = new Parasgmv(parasg0sym)
  private val parasg1sym = new Sym("$parasg1")
  val parasg1 = new Parasgmv(parasg1sym)
  private val greekkappasym = new Sym("$κ")
  // kappa and the cxp family are term metavariables of sort nat, built with the same two true
  // flags as the epsilon ones.
  val greekkappa = new Termmv(greekkappasym,nat_sort,true,true)
  private val kappasym = new Sym("$kappa")
  val kappa = new Termmv(kappasym,nat_sort,true,true)

  private val cxpsym = new Sym("$cxp")
  val cxp = new Termmv(cxpsym, nat_sort, true,true)
  private val cxp1sym = new Sym("$cxp1")
  val cxp1 = new Termmv(cxp1sym, nat_sort, true, true)
  private val cxp2sym = new Sym("$cxp2")
  val cxp2 = new Termmv(cxp2sym, nat_sort, true, true)
  private val cxp3sym = new Sym("$cxp3")
  val cxp3 = new Termmv(cxp3sym, nat_sort, true, true)

  private val cvarsym = new Sym("$cvar")
  // cvar is an Xmv of sort nat; l and l0 further down are Xmv of sort bool.
  val cvar = new Xmv(cvarsym, nat_sort ,true, true)

  private val pdlsym = new Sym("$pdl")
  // Pdlmv, Vdlmv and Procdeclmv metavariables are built from a symbol alone, like the list and
  // program metavariables above.
  val pdl = new Pdlmv(pdlsym)
  private val pdl1sym = new Sym("$pdl1")
  val pdl1 = new Pdlmv(pdl1sym)
  private val pdl2sym = new Sym("$pdl2")
  val pdl2 = new Pdlmv(pdl2sym)

  private val vdlsym = new Sym("$vdl")
  val vdl = new Vdlmv(vdlsym)
  private val vdl1sym = new Sym("$vdl1")
  val vdl1 = new Vdlmv(vdl1sym)
  private val vdl2sym = new Sym("$vdl2")
  val vdl2 = new Vdlmv(vdl2sym)

  private val pdsym = new Sym("$pd")
  val pd = new Procdeclmv(pdsym)
  private val pd1sym = new Sym("$pd1")
  val pd1 = new Procdeclmv(pd1sym)
  private val alpha1sym = new Sym("$alpha1")
  val alpha1 = new Progmv(alpha1sym)
  private val alpha2sym = new Sym("$alpha2")
  val alpha2 = new Progmv(alpha2sym)
  private val alpha3sym = new Sym("$alpha3")
  val alpha3 = new Progmv(alpha3sym)
  private val newalphasym = new Sym("$new-alpha")
  val newalpha = new Progmv(newalphasym)
  private val beta1sym = new Sym("$beta1")
  val beta1 = new Progmv(beta1sym)
  private val beta2sym = new Sym("$beta2")
  val beta2 = new Progmv(beta2sym)
  private val beta3sym = new Sym("$beta3")
  val beta3 = new Progmv(beta3sym)
  private val procsym = new Sym("$proc")
  val proc = new Progmv(procsym)
  private val sbodysym = new Sym("$body")
  val sbody = new Progmv(sbodysym)
  private val newbodysym = new Sym("$new-body")
  val newbody = new Progmv(newbodysym)
  private val nextsym = new Sym("$next")
  val next = new Progmv(nextsym)
  private val newnextsym = new Sym("$new-next")
  val newnext = new Progmv(newnextsym)
  private val newnext1sym = new Sym("$new-next1")
  val newnext1 = new Progmv(newnext1sym)
  private val newnext2sym = new Sym("$new-next2")
  val newnext2 = new Progmv(newnext2sym)
  private val subsym = new Sym("$sub")
  val sub = new Progmv(subsym)
  private val subisym = new Sym("$sub_i")
  val subi = new Progmv(subisym)
  private val newsubsym = new Sym("$new-sub")
  val newsub = new Progmv(newsubsym)
  private val restsym = new Sym("$rest")
  val rest = new Progmv(restsym)
  private val sidefmasym = new Sym("$sidefma")
  val sidefma = new Exprmv(sidefmasym, bool_sort)
  private val newphisym = new Sym("$new-phi")
  val newphi = new Exprmv(newphisym, bool_sort)
  private val phi3sym = new Sym("$phi3")
  val phi3 = new Exprmv(phi3sym, bool_sort)
  private val phi4sym = new Sym("$phi4")
  val phi4 = new Exprmv(phi4sym, bool_sort)
  private val psi3sym = new Sym("$psi3")
  val psi3 = new Exprmv(psi3sym, bool_sort)
  private val subphisym = new Sym("$subphi")
  val subphi = new Exprmv(subphisym, bool_sort)
  private val subphiisym = new Sym("$subphi_i")
  val subphii = new Exprmv(subphiisym, bool_sort)
  private val invsym = new Sym("$INV")
  val inv = new Exprmv(invsym, bool_sort)
  private val invdsym = new Sym("$INVd")
  val invd = new Exprmv(invdsym, bool_sort)
  private val invpsym = new Sym("$INVp")
  val invp = new Exprmv(invpsym, bool_sort)
  private val indhypsym = new Sym("$IndHyp")
  val indhyp = new Exprmv(indhypsym, bool_sort)
  private val t1sym = new Sym("$t1")
  // t1 and t2 are the only Exprmv here with sort nat instead of bool.
  val t1 = new Exprmv(t1sym, nat_sort)
  private val t2sym = new Sym("$t2")
  val t2 = new Exprmv(t2sym, nat_sort)
  private val lsym = new Sym("$l")
  val l = new Xmv(lsym, bool_sort, true, true)
  private val l0sym = new Sym("$l0")
  val l0 = new Xmv(l0sym, bool_sort, true, true)
  private val newvlsym = new Sym("$new-vl")
  val newvl = new Vlmv(newvlsym)
  private val bigphisym = new Sym("$Phi")
  val bigphi = new Exprmv(bigphisym, bool_sort)
  private val bigphi0sym = new Sym("$Phi0")
  val bigphi0 = new Exprmv(bigphi0sym, bool_sort)
  private val bigphi1sym = new Sym("$Phi1")
  val bigphi1 = new Exprmv(bigphi1sym, bool_sort)
  private val bigphi2sym = new Sym("$Phi2")
  val bigphi2 = new Exprmv(bigphi2sym, bool_sort)
  private val bigpsisym = new Sym("$Psi")
  val bigpsi = new Exprmv(bigpsisym, bool_sort)
  private val bigpsi0sym = new Sym("$Psi0")
  val bigpsi0 = new Exprmv(bigpsi0sym, bool_sort)
  private val bigpsi1sym = new Sym("$Psi1")
  val bigpsi1 = new Exprmv(bigpsi1sym, bool_sort)
  private val bigpsi2sym = new Sym("$Psi2")
  val bigpsi2 = new Exprmv(bigpsi2sym, bool_sort)
  private val guarsym = new Sym("$Guar")
  val guar = new Exprmv(guarsym, bool_sort)
  private val relysym = new Sym("$Rely")
  val rely = new Exprmv(relysym, bool_sort)
  private val vl0sym = new Sym("$vl0")
  val vl0 = new Vlmv(vl0sym)
  private val tausym = new Sym("$tau")
  val tau = new Exprmv(tausym, bool_sort)
  private val tau0sym = new Sym("$tau0")
  val tau0 = new Exprmv(tau0sym, bool_sort)
  private val tau1sym = new Sym("$tau1")
  val tau1 = new Exprmv(tau1sym, bool_sort)
  private val tau2sym = new Sym("$tau2")
  val tau2 = new Exprmv(tau2sym, bool_sort)
  private val tau3sym = new Sym("$tau3")
  val tau3 = new Exprmv(tau3sym, bool_sort)
  private val tau4sym = new Sym("$tau4")
  val tau4 = new Exprmv(tau4sym, bool_sort)
  private val frmsym = new Sym("$frm")
  val frm = new Exprmv(frmsym, bool_sort)
  private val frm0sym = new Sym("$frm0")
  val frm0 = new Exprmv(frm0sym, bool_sort)
  private val frm1sym = new Sym("$frm1")
  val frm1 = new Exprmv(frm1sym, bool_sort)
  private val frm2sym = new Sym("$frm2")
  val frm2 = new Exprmv(frm2sym, bool_sort)
  private val blcksym = new Sym("$blck")
  val blck = new Exprmv(blcksym, bool_sort)
  private val blck0sym = new Sym("$blck0")
  val blck0 = new Exprmv(blck0sym, bool_sort)
  private val blck1sym = new Sym("$blck1")
  val blck1 = new Exprmv(blck1sym, bool_sort)
  private val blck2sym = new Sym("$blck2")
  val blck2 = new Exprmv(blck2sym, bool_sort)
  private val vdl0sym = new Sym("$vdl0")
  val vdl0 = new Vdlmv(vdl0sym)
  private val alpha0sym = new Sym("$alpha0")
  val alpha0 = new Progmv(alpha0sym)

  private val booltermsym = new Sym("$boolterm")
  // The boolterm family are term metavariables of sort bool.
  val boolterm = new Termmv(booltermsym,bool_sort,true,true)
  private val boolterm0sym = new Sym("$boolterm0")
  val boolterm0 = new Termmv(boolterm0sym,bool_sort,true,true)
  private val boolterm1sym = new Sym("$boolterm1")
  val boolterm1 = new Termmv(boolterm1sym,bool_sort,true,true)

  // The built-in signature table: each symbol maps to a list of Xentry, each wrapping a sort,
  // operation, variable or metavariable entry with two flags. Both flags are true for bool, nat,
  // the placeholder sorts, the logical operators, nat succ, pred, + and <, and every variable and
  // metavariable. They are false for the int, char and string sorts, the remaining nat operations,
  // all int operations and string append. mapops and maptypes therefore skip the latter group
  // while it stays in this state.
  private var sig : scala.collection.mutable.HashMap[Sym,List[Xentry]] = {
    val sig0 = new scala.collection.mutable.HashMap[Sym,List[Xentry]]()
    hashtablecons(natsym,Xentry(Sortentry(nat_sort),true,true),sig0)
    hashtablecons(boolsym,Xentry(Sortentry(bool_sort),true,true),sig0)
    hashtablecons(intsym,Xentry(Sortentry(int_sort),false,false),sig0)
    hashtablecons(charsym,Xentry(Sortentry(char_sort),false,false),sig0)
    hashtablecons(stringsym,Xentry(Sortentry(string_sort),false,false),sig0)
    hashtablecons(termclasssym,Xentry(Sortentry(termclass_sort),true,true),sig0)
    hashtablecons(termclass2sym,Xentry(Sortentry(termclass2_sort),true,true),sig0)
    hashtablecons(truesym,Xentry(Opentry(bool_true),true,true),sig0)
    hashtablecons(falsesym,Xentry(Opentry(bool_false),true,true),sig0)
    hashtablecons(equivsym,Xentry(Opentry(bool_equiv),true,true),sig0)
    hashtablecons(impsym,Xentry(Opentry(bool_imp),true,true),sig0)
    hashtablecons(orsym,Xentry(Opentry(bool_or),true,true),sig0)
    hashtablecons(andsym,Xentry(Opentry(bool_and),true,true),sig0)
    hashtablecons(notsym,Xentry(Opentry(bool_not),true,true),sig0)
    hashtablecons(eqsym,Xentry(Opentry(eq_op),true,true),sig0)
    hashtablecons(itesym,Xentry(Opentry(ite_op),true,true),sig0)
    hashtablecons(modfunsym, Xentry(Opentry(modfun_op), true, true), sig0)
    hashtablecons(tldnfsym, Xentry(Opentry(tl_dnf_op), true, true), sig0)
    hashtablecons(tlcnfsym, Xentry(Opentry(tl_cnf_op), true, true), sig0)
    hashtablecons(natsuccsym,Xentry(Opentry(nat_succ),true,true),sig0)
    hashtablecons(natpredsym,Xentry(Opentry(nat_pred),true,true),sig0)
    hashtablecons(nataddsym,Xentry(Opentry(nat_add),true,true),sig0)
    hashtablecons(natlesssym,Xentry(Opentry(nat_less),true,true),sig0)
    // From here on the nat operations are entered as not current.
    hashtablecons(natlesseqsym,Xentry(Opentry(nat_lesseq),false,false),sig0)
    hashtablecons(natgreatersym,Xentry(Opentry(nat_greater),false,false),sig0)
    hashtablecons(natgreatereqsym,Xentry(Opentry(nat_greatereq),false,false),sig0)
    hashtablecons(natsubsym,Xentry(Opentry(nat_sub),false,false),sig0)
    hashtablecons(natmultsym,Xentry(Opentry(nat_mult),false,false),sig0)
    hashtablecons(natdivsym,Xentry(Opentry(nat_div),false,false),sig0)
    hashtablecons(natmodsym,Xentry(Opentry(nat_mod),false,false),sig0)

    // Every int operation and string append start out not current, like the int, char and string
    // sorts.
    hashtablecons(intsuccsym, Xentry(Opentry(int_succ), false, false), sig0)
    hashtablecons(intpredsym, Xentry(Opentry(int_pred), false, false), sig0)
    hashtablecons(intaddsym, Xentry(Opentry(int_add), false, false), sig0)
    hashtablecons(intlesssym, Xentry(Opentry(int_less), false, false), sig0)
    hashtablecons(intlesseqsym, Xentry(Opentry(int_lesseq), false, false), sig0)
    hashtablecons(intgreatersym, Xentry(Opentry(int_greater), false, false), sig0)
    hashtablecons(intgreatereqsym, Xentry(Opentry(int_greatereq), false, false), sig0)
    hashtablecons(intsubsym, Xentry(Opentry(int_sub), false, false), sig0)
    hashtablecons(intunarysubsym, Xentry(Opentry(int_unary_sub), false, false), sig0)
    hashtablecons(intmultsym, Xentry(Opentry(int_mult), false, false), sig0)
    hashtablecons(intdivsym, Xentry(Opentry(int_div), false, false), sig0)
    hashtablecons(intmodsym, Xentry(Opentry(int_mod), false, false), sig0)
    hashtablecons(intabssym, Xentry(Opentry(int_abs), false, false), sig0)

    hashtablecons(stringappendsym, Xentry(Opentry(string_append), false, false), sig0)

    // All variables and metavariables are current from the start.
    hashtablecons(boolvarsym,Xentry(Xoventry(bool_var),true,true),sig0)
    hashtablecons(boolvar0sym,Xentry(Xoventry(bool_var0),true,true),sig0)
    hashtablecons(boolvar1sym,Xentry(Xoventry(bool_var1),true,true),sig0)
    hashtablecons(flexboolvarsym,Xentry(Xoventry(flexbool_var),true,true),sig0)
    hashtablecons(greekepsilonsym,Xentry(Termmventry(greekepsilon),true,true),sig0)
    hashtablecons(epsilonsym,Xentry(Termmventry(epsilon),true,true),sig0)
    hashtablecons(greekphisym, Xentry(Exprmventry(greekphi), true, true), sig0)
    hashtablecons(greekpsisym, Xentry(Exprmventry(greekpsi), true, true), sig0)
    hashtablecons(greekchisym, Xentry(Exprmventry(greekchi), true, true), sig0)
    hashtablecons(greekphi0sym, Xentry(Exprmventry(greekphi0), true, true), sig0)
    hashtablecons(greekpsi0sym, Xentry(Exprmventry(greekpsi0), true, true), sig0)
    hashtablecons(greekchi0sym, Xentry(Exprmventry(greekchi0), true, true), sig0)
    hashtablecons(greekphi1sym, Xentry(Exprmventry(greekphi1), true, true), sig0)
    hashtablecons(greekpsi1sym, Xentry(Exprmventry(greekpsi1), true, true), sig0)
    hashtablecons(greekchi1sym, Xentry(Exprmventry(greekchi1), true, true), sig0)
    hashtablecons(greekphi2sym, Xentry(Exprmventry(greekphi2), true, true), sig0)
    hashtablecons(greekpsi2sym, Xentry(Exprmventry(greekpsi2), true, true), sig0)
    hashtablecons(greekchi2sym, Xentry(Exprmventry(greekchi2), true, true), sig0)
    hashtablecons(phisym, Xentry(Exprmventry(phi), true, true), sig0)
    hashtablecons(psisym, Xentry(Exprmventry(psi), true, true), sig0)
    hashtablecons(chisym, Xentry(Exprmventry(chi), true, true), sig0)
    hashtablecons(phi0sym, Xentry(Exprmventry(phi0), true, true), sig0)
    hashtablecons(psi0sym, Xentry(Exprmventry(psi0), true, true), sig0)
    hashtablecons(chi0sym, Xentry(Exprmventry(chi0), true, true), sig0)
    hashtablecons(phi1sym, Xentry(Exprmventry(phi1), true, true), sig0)
    hashtablecons(psi1sym, Xentry(Exprmventry(psi1), true, true), sig0)
    hashtablecons(chi1sym, Xentry(Exprmventry(chi1), true, true), sig0)
    hashtablecons(phi2sym, Xentry(Exprmventry(phi2), true, true), sig0)
    hashtablecons(psi2sym, Xentry(Exprmventry(psi2), true, true), sig0)
    hashtablecons(chi2sym, Xentry(Exprmventry(chi2), true, true), sig0)
    hashtablecons(envsym, Xentry(Exprmventry(env), true, true), sig0)
    hashtablecons(env0sym, Xentry(Exprmventry(env0), true, true), sig0)
    hashtablecons(env1sym, Xentry(Exprmventry(env1), true, true), sig0)
    hashtablecons(env2sym, Xentry(Exprmventry(env2), true, true), sig0)
    hashtablecons(greekgammasym,Xentry(Flmventry(greekgamma),true,true),sig0)
    hashtablecons(greekdeltasym,Xentry(Flmventry(greekdelta),true,true),sig0)
    hashtablecons(gammasym,Xentry(Flmventry(gamma),true,true),sig0)
    hashtablecons(gamma0sym,Xentry(Flmventry(gamma0),true,true),sig0)
    hashtablecons(gamma1sym,Xentry(Flmventry(gamma1),true,true),sig0)
    hashtablecons(gamma2sym,Xentry(Flmventry(gamma2),true,true),sig0)
    hashtablecons(deltasym,Xentry(Flmventry(delta),true,true),sig0)
    hashtablecons(delta0sym,Xentry(Flmventry(delta0),true,true),sig0)
    hashtablecons(delta1sym,Xentry(Flmventry(delta1),true,true),sig0)
    hashtablecons(delta2sym,Xentry(Flmventry(delta2),true,true),sig0)
    hashtablecons(vlsym,Xentry(Vlmventry(vl),true,true),sig0)
    hashtablecons(vl1sym,Xentry(Vlmventry(vl1),true,true),sig0)
    hashtablecons(vl2sym,Xentry(Vlmventry(vl2),true,true),sig0)
    hashtablecons(greekalphasym,Xentry(Progmventry(greekalpha),true,true),sig0)
    hashtablecons(greekbetasym,Xentry(Progmventry(greekbeta),true,true),sig0)
    hashtablecons(alphasym,Xentry(Progmventry(alpha),true,true),sig0)
    hashtablecons(betasym,Xentry(Progmventry(beta),true,true),sig0)
    hashtablecons(parasgsym,Xentry(Parasgmventry(parasg),true,true),sig0)
    hashtablecons(parasg0sym,Xentry(Parasgmventry(parasg0),true,true),sig0)
    hashtablecons(parasg1sym,Xentry(Parasgmventry(parasg1),true,true),sig0)
    hashtablecons(greekkappasym,Xentry(Termmventry(greekkappa),true,true),sig0)
    hashtablecons(kappasym,Xentry(Termmventry(kappa),true,true),sig0)
    hashtablecons(cxpsym,Xentry(Termmventry(cxp),true,true),sig0)
    hashtablecons(cxp1sym,Xentry(Termmventry(cxp1),true,true),sig0)
    hashtablecons(cxp2sym,Xentry(Termmventry(cxp2),true,true),sig0)
    hashtablecons(cxp3sym,Xentry(Termmventry(cxp3),true,true),sig0)
    hashtablecons(cvarsym,Xentry(Xmventry(cvar),true,true),sig0)
    hashtablecons(pdlsym,Xentry(Pdlmventry(pdl),true,true),sig0)
    hashtablecons(pdl1sym,Xentry(Pdlmventry(pdl1),true,true),sig0)
    hashtablecons(pdl2sym,Xentry(Pdlmventry(pdl2),true,true),sig0)
    hashtablecons(vdlsym,Xentry(Vdlmventry(vdl),true,true),sig0)
    hashtablecons(vdl1sym,Xentry(Vdlmventry(vdl1),true,true),sig0)
    hashtablecons(vdl2sym,Xentry(Vdlmventry(vdl2),true,true),sig0)
    hashtablecons(pdsym,Xentry(Procdeclmventry(pd),true,true),sig0)
    hashtablecons(pd1sym,Xentry(Procdeclmventry(pd1),true,true),sig0)
    hashtablecons(alpha1sym,Xentry(Progmventry(alpha1),true,true),sig0)
    hashtablecons(alpha2sym,Xentry(Progmventry(alpha2),true,true),sig0)
    hashtablecons(alpha3sym,Xentry(Progmventry(alpha3),true,true),sig0)
    hashtablecons(newalphasym,Xentry(Progmventry(newalpha),true,true),sig0)
    hashtablecons(beta1sym,Xentry(Progmventry(beta1),true,true),sig0)
    hashtablecons(beta2sym,Xentry(Progmventry(beta2),true,true),sig0)
    hashtablecons(beta3sym,Xentry(Progmventry(beta3),true,true),sig0)
    hashtablecons(procsym,Xentry(Progmventry(proc),true,true),sig0)
    hashtablecons(sbodysym,Xentry(Progmventry(sbody),true,true),sig0)
    hashtablecons(newbodysym,Xentry(Progmventry(newbody),true,true),sig0)
    hashtablecons(nextsym,Xentry(Progmventry(next),true,true),sig0)
    hashtablecons(newnextsym,Xentry(Progmventry(newnext),true,true),sig0)
    hashtablecons(newnext1sym,Xentry(Progmventry(newnext1),true,true),sig0)
    hashtablecons(newnext2sym,Xentry(Progmventry(newnext2),true,true),sig0)
    hashtablecons(subsym,Xentry(Progmventry(sub),true,true),sig0)
    hashtablecons(subisym,Xentry(Progmventry(subi),true,true),sig0)
    hashtablecons(newsubsym,Xentry(Progmventry(newsub),true,true),sig0)
    hashtablecons(restsym,Xentry(Progmventry(rest),true,true),sig0)
    hashtablecons(sidefmasym, Xentry(Exprmventry(sidefma), true, true), sig0)
    hashtablecons(newphisym, Xentry(Exprmventry(newphi), true, true), sig0)
    hashtablecons(phi3sym, Xentry(Exprmventry(phi3), true, true), sig0)
    hashtablecons(phi4sym, Xentry(Exprmventry(phi4), true, true), sig0)
    hashtablecons(psi3sym, Xentry(Exprmventry(psi3), true, true), sig0)
    hashtablecons(subphisym, Xentry(Exprmventry(subphi), true, true), sig0)
    hashtablecons(subphiisym, Xentry(Exprmventry(subphii), true, true), sig0)
    hashtablecons(invsym, Xentry(Exprmventry(inv), true, true), sig0)
    hashtablecons(invdsym, Xentry(Exprmventry(invd), true, true), sig0)
    hashtablecons(invpsym, Xentry(Exprmventry(invp), true, true), sig0)
    hashtablecons(indhypsym, Xentry(Exprmventry(indhyp), true, true), sig0)
    hashtablecons(t1sym, Xentry(Exprmventry(t1), true, true), sig0)
    hashtablecons(t2sym, Xentry(Exprmventry(t2), true, true), sig0)
    hashtablecons(lsym, Xentry(Xmventry(l), true, true), sig0)
    hashtablecons(l0sym, Xentry(Xmventry(l0), true, true), sig0)
    hashtablecons(newvlsym,Xentry(Vlmventry(newvl), true, true),sig0)
    hashtablecons(bigphisym, Xentry(Exprmventry(bigphi), true, true), sig0)
    hashtablecons(bigphi0sym, Xentry(Exprmventry(bigphi0), true, true), sig0)
    hashtablecons(bigphi1sym, Xentry(Exprmventry(bigphi1), true, true), sig0)
    hashtablecons(bigphi2sym, Xentry(Exprmventry(bigphi2), true, true), sig0)
    hashtablecons(bigpsisym, Xentry(Exprmventry(bigpsi), true, true), sig0)
    hashtablecons(bigpsi0sym, Xentry(Exprmventry(bigpsi0), true, true), sig0)
    hashtablecons(bigpsi1sym, Xentry(Exprmventry(bigpsi1), true, true), sig0)
    hashtablecons(bigpsi2sym, Xentry(Exprmventry(bigpsi2), true, true), sig0)
    hashtablecons(guarsym, Xentry(Exprmventry(guar), true, true), sig0)
    hashtablecons(relysym, Xentry(Exprmventry(rely), true, true), sig0)
    hashtablecons(vl0sym, Xentry(Vlmventry(vl0),true,true),sig0)
    hashtablecons(tausym, Xentry(Exprmventry(tau), true, true), sig0)
    hashtablecons(tau0sym, Xentry(Exprmventry(tau0), true, true), sig0)
    hashtablecons(tau1sym, Xentry(Exprmventry(tau1), true, true), sig0)
    hashtablecons(tau2sym, Xentry(Exprmventry(tau2), true, true), sig0)
    hashtablecons(tau3sym, Xentry(Exprmventry(tau3), true, true), sig0)
    hashtablecons(tau4sym, Xentry(Exprmventry(tau4), true, true), sig0)
    hashtablecons(frmsym, Xentry(Exprmventry(frm), true, true), sig0)
    hashtablecons(frm0sym, Xentry(Exprmventry(frm0), true, true), sig0)
    hashtablecons(frm1sym, Xentry(Exprmventry(frm1), true, true), sig0)
    hashtablecons(frm2sym, Xentry(Exprmventry(frm2), true, true), sig0)
    hashtablecons(blcksym, Xentry(Exprmventry(blck), true, true), sig0)
    hashtablecons(blck0sym, Xentry(Exprmventry(blck0), true, true), sig0)
    hashtablecons(blck1sym, Xentry(Exprmventry(blck1), true, true), sig0)
    hashtablecons(blck2sym, Xentry(Exprmventry(blck2), true, true), sig0)
    hashtablecons(vdl0sym, Xentry(Vdlmventry(vdl0),true,true),sig0)
    hashtablecons(alpha0sym, Xentry(Progmventry(alpha0),true,true),sig0)
    hashtablecons(booltermsym,Xentry(Termmventry(boolterm),true,true),sig0)
    hashtablecons(boolterm0sym,Xentry(Termmventry(boolterm0),true,true),sig0)
    hashtablecons(boolterm1sym,Xentry(Termmventry(boolterm1),true,true),sig0)
    sig0
  }

  // Calls fun on the operation of each sig entry that is current and holds an operation. Sorts,
  // variables and metavariables are skipped, and so are the non-current int and string operations
  // of the initial table. The visiting order follows HashMap iteration and is unspecified.
  def mapops(fun: Expr=>Unit) : Unit =
    sig.foreach({case (_,xentries) =>
      xentries.foreach((xentry) =>
        if(xentry.x_current && xentry.x_entry.opentryp) fun(xentry.x_entry.entryop))})

  // Returns the live table, not a copy, so changes made through it are seen by mapops, maptypes
  // and every other user of sig.
  def sig_reg() : scala.collection.mutable.HashMap[Sym,List[Xentry]] = sig

  // Only sort and operation entries count. For them it raises rw_currsig_changed and
  // fw_currsig_changed in both installcode modules and returns true, while any other entry leaves
  // all four flags untouched and returns false. Nothing here clears the flags again.
  def set_currsig_changed(entry: Sigentry) : Boolean =
    if (entry.sortentryp || entry.opentryp) {
        rw_currsig_changed = true
        fw_currsig_changed = true
        import kiv.newrewrite
        newrewrite.installcode.rw_currsig_changed = true
        newrewrite.installcode.fw_currsig_changed = true
      true
    }
    else false

  // Holds the Currentsig stored by setcurrenttmpsig; None means nothing is stored.
  var current_tmp_sig : Option[Currentsig] = None

  // Overwrites any stored signature without looking at it.
  def setcurrenttmpsig(csig: Currentsig) { current_tmp_sig = Some(csig) }
  def resetcurrenttmpsig() { current_tmp_sig = None }
  // Reading before any setcurrenttmpsig, or after resetcurrenttmpsig, throws Signatureerror; a
  // stored value stays until it is reset or overwritten.
  def currenttmpsig : Currentsig = current_tmp_sig match {
    case Some(csig) => csig
    case None => throw new Signatureerror(List("load-spec has no old sig stored"))
  }

  /* ---------------- names of the predefined types and operations ---------------- */

  val bool_type: Type = bool_sort
  // Aliases under the static type Type of the predefined sorts; they are the same objects as the
  // sorts above.
  val nat_type: Type = nat_sort
  val int_type: Type = int_sort
  val string_type: Type = string_sort
  val char_type: Type = char_sort
  /** the type of programs without result value */
  val unit_type: Type = new Sort(new Sym("unit"))

  /** the formulas true and false */
  val true_op: Expr = bool_true
  // Operation aliases typed as Expr; each is the same object as the raw Op above, seen through a
  // wider static type.
  val false_op: Expr = bool_false
  val not_op: Expr = bool_not
  val and_op: Expr = bool_and
  val or_op: Expr = bool_or
  val imp_op: Expr = bool_imp
  val equiv_op: Expr = bool_equiv
  val nat_add_op: Expr = nat_add
  val nat_succ_op: Expr = nat_succ
  val nat_less_op: Expr = nat_less
  val nat_lesseq_op: Expr = nat_lesseq
  val int_add_op: Expr = int_add
  val int_succ_op: Expr = int_succ
  val int_less_op: Expr = int_less
  val int_lesseq_op: Expr = int_lesseq

  /** the equality at type ty: equality instantiated to ty × ty → bool */
  def eq_op(ty: Type): Expr = InstOp(eq_op, mkfuntype(List(ty, ty), bool_sort))

  /* the raw (not instantiated) operations */
  val eq_rop: Op = eq_op
  // Like eq_rop, which names the value eq_op and not the method eq_op(ty), each of these is an Op
  // built above under another name; int_pdiv_rop and int_pmod_rop are the plain int_div and
  // int_mod.
  val ite_rop: Op = ite_op
  val not_rop: Op = bool_not
  val and_rop: Op = bool_and
  val or_rop: Op = bool_or
  val int_add_rop: Op = int_add
  val int_succ_rop: Op = int_succ
  val int_pred_rop: Op = int_pred
  val int_sub_rop: Op = int_sub
  val int_unary_sub_rop: Op = int_unary_sub
  val int_mult_rop: Op = int_mult
  val int_pdiv_rop: Op = int_div
  val int_pmod_rop: Op = int_mod
  val int_abs_rop: Op = int_abs
  val int_less_rop: Op = int_less
  val int_lesseq_rop: Op = int_lesseq
  val int_greater_rop: Op = int_greater
  val int_greatereq_rop: Op = int_greatereq

  /** the function modification of a function with n arguments (the operation is the same for all n) */
  def mkmodfun_rop(n: Int): Op = modfun_op

  /** the predefined operations (connectives, equality, if-then-else, function modification) */
  def is_predef_op(op: Expr): Boolean =
    // Membership is tested with ==, and a fresh twelve-element list is built on each call.
    // Arithmetic operations, noteq_op and the tuple operations are not in it, so they give false.
    List[Expr](bool_true, bool_false, bool_equiv, bool_imp, bool_or, bool_and, bool_not, eq_op, ite_op, modfun_op,
      tl_dnf_op, tl_cnf_op).contains(op)

  /* metavariables under the names the rules use */
  def phimv: Expr = phi
  // These defs return the stored metavariables above, so each call yields the same object.
  def envmv: Expr = env
  def env0mv: Expr = env0
  def bigphi1mv: Expr = bigphi1
  def bigphi2mv: Expr = bigphi2
  def vl2mv: Vl = vl2
  def vlmv: Vl = vl
  def vl0mv: Vl = vl0
  def bigphimv: Expr = bigphi
  def bigphi0mv: Expr = bigphi0
  def taumv: Expr = tau
  def tau0mv: Expr = tau0
  def tau1mv: Expr = tau1
  def tau2mv: Expr = tau2
  def blckmv: Expr = blck
  def blck0mv: Expr = blck0
  def blck1mv: Expr = blck1
  def blck2mv: Expr = blck2

  /** the variable n of sort nat that size functions and less predicates of data specifications use */
  def nat_n_var(): Xov = add_cached_entry(Xov(new Sym("n"), nat_sort, false))

  /* ---------------- tuples ---------------- */

  private def tuple_tyovs(n: Int): List[TyOv] = (1 to n).toList.map(i => TyOv(new Sym("'a" + i)))
  // Memo tables for tuple constructors by arity and for selectors by (component, arity); they are
  // filled on first request and never cleared here.
  private val tupconstrs = new scala.collection.mutable.HashMap[Int, Op]()
  private val tupsels = new scala.collection.mutable.HashMap[(Int, Int), Op]()

  /** the (polymorphic) constructor of n-tuples: 'a1 × ... × 'an → ('a1 × ... × 'an) */
  def mktupconstr(n: Int): Op = tupconstrs.getOrElseUpdate(n, {
    // Example for n = 2: type variables 'a1 and 'a2, symbol tuple2, type ('a1, 'a2) to the tuple
    // type of both. getOrElseUpdate runs this block only while n is absent, so later calls return
    // the same Op. The function type is built with Funtype directly, not through real_funtype, so
    // it is not entered into global_types.
    val tvs = tuple_tyovs(n)
    makerawop(new Sym("tuple" + n), Funtype(tvs, Tupletype(tvs)), 0)
  })

  /** the (polymorphic) selector of the k-th component (from 1) of n-tuples */
  def mktupsel(k: Int, n: Int): Op = tupsels.getOrElseUpdate((k, n), {
    // k counts from 1: mktupsel(2, 3) gets symbol .2 and type (tuple of 'a1, 'a2, 'a3) to 'a2. A k
    // below 1 or above n makes tvs(k - 1) throw before anything is stored. The symbol does not
    // contain n, so .2 for pairs and for triples share a spelling and differ only in type.
    val tvs = tuple_tyovs(n)
    makerawop(new Sym("." + k), Funtype(List(Tupletype(tvs)), tvs(k - 1)), 0)
  })

  /* ---------------- shared objects ---------------- */

  private val cached_entries = new scala.collection.mutable.HashMap[Any, Any]()

  /** the shared instance equal to entry (operations, variables, sorts, type constructors) */
  def add_cached_entry[A](entry: A): A = synchronized {
    // Locked on the globalsig object. The first object offered is stored as both key and value,
    // and any later argument equal to it gets that first object back. The cast to A is not checked
    // here because A is erased, so a stored object of another class shows up as a
    // ClassCastException only where the caller uses the result.
    cached_entries.getOrElseUpdate(entry, entry).asInstanceOf[A]
  }

  /* ---------------- the current signature ---------------- */

  def readcurrentsig(): Currentsig = defnewsig.readcurrentsig()
  // These members only forward to defnewsig and sigfuns; current_sig_entries and all_sig_entries
  // take a symbol and return its entries as a list.
  def reset_signature(): Unit = defnewsig.reset_signature()
  /** makes csig the current signature without checking it against the signature before */
  def setcurrentsig_unchecked(csig: Currentsig): Currentsig = defnewsig.setcurrentsig(csig)
  def current_sig_entries(sym: Sym): List[Sigentry] = sigfuns.current_sig_entries(sym)
  def all_sig_entries(sym: Sym): List[Sigentry] = sigfuns.all_sig_entries(sym)

  /**
   * Makes the procedure (or other entry) current in the signature; returns the registered entry,
   * None if another current entry of the symbol forbids it.
   */
  def add_current_entry(proc: Proc): Option[Proc] =
    // Wraps the entry from typefuns.mkprocentry in an Xentry with flags false and true and
    // registers it under the procedure's symbol. The Option from add_sig_entry_error is then
    // mapped to the registered entry's procedure.
    Xentry(typefuns.mkprocentry(proc), false, true).add_sig_entry_error(proc.procsym).map(_.entryproc)

  /** evaluates fun with sig as the current signature and restores the signature before */
  def withCurrentSig[A](sig: Anysignature, fun: () => A): A = {
    // The current signature is saved before setsig installs sig. The finally clause puts the saved
    // one back with setcurrentsig even when fun throws, so nested calls unwind in order.
    val oldsig = defnewsig.readcurrentsig()
    defnewsig.setsig(sig)
    try fun()
    finally defnewsig.setcurrentsig(oldsig)
  }
  // (the implicit keeps this curried form apart from the one above after erasure)
  def withCurrentSig[A](sig: Anysignature)(body: => A)(implicit d: DummyImplicit): A = withCurrentSig(sig, () => body)

//End globalsig
}
