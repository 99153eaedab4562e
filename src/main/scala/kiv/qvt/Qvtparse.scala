package kiv.qvt

import kiv.basic.Sym
import kiv.util.basicfuns._
import kiv.util.primitive._
import kiv.expr._
import kiv.prog._
import kiv.printer.prettyprint._
import QvtConstrs._
import kiv.signature.defnewsig
import kiv.java._
import kiv.java.javafct._

object qvtparse {

  def defqvtvar(var_name : String, so_name : String): Xov = defnewsig.defxov(new Sym( var_name), typefuns.mksort(new Sym(so_name)), false)

  def string2qvtvariableexp(s : String, vardefs: List[Qvtvariable]) : Qvtexpression = {
    // The first variable whose symbol string equals s wins. An unknown name throws.
    val vd = orl(find((e: Qvtvariable) => {s == e.qvtlocvar.xovsym.symstring}, vardefs ), kivthrow(lformat("string2qvtvariableexp: cannot find ~A in ~A.", s, vardefs)))
    mkqvtvariableexp(vd, vd.qvttype)
  }

  def mkqvtpreprog_qvtexpr_literal[A,B](vardefs : A, pre_lit : Jexpression, context_jstatement : B): Qvtexpression = {
    val lit = preliteral2literal(pre_lit.jstring).jliteral
    
    val qvt_lit = if(lit.jboolliteralp) mkqvtbooleanliteral(lit.jboolliteral)
       else if(lit.jnumliteralp) mkqvtintegerliteral(lit.jnumliteral)
       else if(lit.jstringliteralp) mkqvtstringliteral(lit.jstringliteral)
       else if(lit.janyliteralp && "null".equals(lit.janyliteral)) mkqvtnullliteral
       else kivthrow(lformat("mkqvtpreprog-qvtexpr-literal: unexpected jliteral ~A", lit))
    
  
    // The literal's type comes from its Java type through jtype2qvttype, so it can also throw for
    // unsupported types.
    val qvt_type = lit.jtype.jtype2qvttype 
    
    mkqvtliteralexp(qvt_lit,qvt_type)
  }
    
  def mkqvtpreprog_qvtexpr_call[A](vardefs : List[Qvtvariable], e : Jexpression, context_jstatement : A):Qvtexpression = {
   //call kann eines der folgenden sein.  
   //1. m(e)
   //2. x.m(e)
   //3. map.m(e) - ist nicht aufgeloestes map oder map orig
   //4. x.map.m(e) - ist nicht aufgeloestes x.map oder x.map.orig

    val invandname = e.jexpr.jstrings

    // Decides the invoker from the dotted call path. A single name like "m" has no source. A path
    // starting with "map" also has none. Otherwise the first segment, as in "x.m" or "x.map.m",
    // must be a variable in vardefs.
    val source = (invandname match {
        case List(e) => List()
        case "map" :: _ => List() //beim name entsteht mapporig impl step ein call auf (map.)f mit orig als param
        case _ => List(invandname.head)
    }).map(s=>string2qvtvariableexp(s, vardefs))

    // Case order matters: List("map", name) must come before List(x, name), or "map.m" would take
    // "map" as its invoker. A three-part path is accepted only when its middle segment is "map".
    val name = invandname match {
      case List(name) => name
      case List("map", name) => name //beim name entsteht mapporig impl step ein call auf (map.)f mit orig als param
      case List(x,name) => name //targets werden implizit in source gesetzt
      case List(x, "map", name) => name //targets werden implitzit in source gesetzt
      case _ => kivthrow(lformat("mkqvtpreprog-qvtexpr-call: Unknown type of call. Must be of the form 1. m, 2. x.m, 3. map.m or 4. x.map.m (for x.map m), but is ~%~A", e))
    }

    // Only the first string of each argument is used, so arguments are expected to be plain names.
    // Each one must be in vardefs, or the lookup throws.
    val args = e.jexprs.map(_.jstrings.head)
    val qargs = args.map(string2qvtvariableexp(_,vardefs))

    // "map" anywhere in the path makes a mapping call, with no signatures, not strict and virtual.
    // All other calls become any-calls. Both get an undetermined type.
    val ismapp = invandname.contains("map")

    if(ismapp) {
      mkqvtmappingcallexp(source, name, qargs ,List(), false, true, QvtConstrs.mkqvtundeterminedtype)
    } else QvtConstrs.mkqvtanycallexp(source, name, qargs, QvtConstrs.mkqvtundeterminedtype)
  }
    
  def mkqvtpreprog_qvtexpr_assign_call[A](vardefs : List[Qvtvariable], e : Jexpression, context_jstatement : A) : Qvtexpression = {
    //2. x = call, x neu oder x gebunden.

    val v = e.jexpr1.jstrings.head
    val qvtvar = string2qvtvariableexp(v, vardefs)
     //TODO: unterschиtze zwischen = und += wennвs mal wirklich brauchen tun. for now: = ueberschreibt immer, += macht sonst immer schon vorhandenen typ heftiger - */
    val op = e.jasgop.jstring
    // Only "=" and ":=" reset the variable. Any other operator, such as "+=", gives false.
    val resetp = "=".equals(op) || ":=".equals(op)

    val r = mkqvtpreprog_qvtexpr_call(vardefs, e.jexpr2, context_jstatement)
     
     mkqvtassignexp(qvtvar, resetp , List(r), List(), qvtvar.qvttype)
  }
  
    def mkqvtpreprog_qvtexpr_assign_listop[A](vardefs : List[Qvtvariable], e : Jexpression, context_jstatement : A) : Qvtexpression = {
    //3. x = x.addAll(any) -> einziges beispiel: eesf
    //this is just a try to get a minimal solution to be able to parse eesf. It will for sure not work in general

    val v = e.jexpr1.jstrings.head
    val qvtvar = string2qvtvariableexp(v, vardefs)
     //TODO: unterschиtze zwischen = und += wennвs mal wirklich brauchen tun. for now: = ueberschreibt immer, += macht sonst immer schon vorhandenen typ heftiger - */
    val op = e.jasgop.jstring
    val resetp = "=".equals(op) || ":=".equals(op)

    val r = e.jexpr2
    // The collection receiving the list operation must be a simple name so it can be looked up in
    // vardefs.
    if(!r.jexpr1.jprenameexprp) kivthrow(lformat("mkqvtpreprog-qvtexpr-assign-listop: invoker ~A of list operation is not a simple name in ~A", r.jexpr1, e))
    val x = r.jexpr1.jstrings.head
    val qvtx = string2qvtvariableexp(x, vardefs)
    
    // The element type is x's etype as a single, unordered, unique value, used to type the
    // iteration variable.
    val elemty = QvtConstrs.mkqvtecoretype(qvtx.qvttype.qvtetype, false, false, true)

    val auto_str = "autoGenVar" + 0
    defqvtvar(auto_str, "eValue")
    val auto_var = QvtConstrs.mkqvtvariableexp(QvtConstrs.mkqvtlocvar(opxovconstrs.mkxov(Sym(auto_str)), elemty), elemty)
    
    /* Make the mapping part of the asstm */
    val auto_decl = QvtConstrs.mkqvtvariabledeclaration(auto_var.qvtvariable,Nil)
    val any = r.jexpr2
    val qvtany = mkqvtpreprog_qvtexpr_call(vardefs, any, context_jstatement)

    // Keeps the target's etype, multiplicity and uniqueness, but always marks the result as
    // ordered, since xcollect yields it.
    val seqty  = QvtConstrs.mkqvtecoretype(qvtvar.qvttype.qvtetype, qvtvar.qvttype.qvtmultip, true, qvtvar.qvttype.qvtuniquep)
    
    // Only a mapping call on the right side can be rewritten into an xcollect. Anything else
    // throws.
    if(qvtany.qvtmappingcallexpp) {

     // Rebuilds the mapping call with the iteration variable as its source. Name, arguments,
     // signatures and flags are kept, and the target's type is used.
     val body = QvtConstrs.mkqvtmappingcallexp(List(auto_var), qvtany.qvtname, qvtany.qvtargs, qvtany.qvtsigs, qvtany.qvtisstrictp, qvtany.qvtisvirtualp, qvtvar.qvttype)
      val qvtr = mkqvtimperativeiterateexp(List(qvtx), "xcollect", List(auto_decl), List(), List(body), List(), seqty)
      mkqvtassignexp(qvtvar, resetp, List(qvtr),List(), qvtvar.qvttype)
    }
    else kivthrow(lformat("mkqvtpreprog-qvtexpr-assign-listop: ~A not yet implemented.", qvtany))
  }
    
    /* Do I need to destinguish, if one of the branches is void type? That is: Do I need a different assexp for if-branches that omit the else part? */
    /* thinksI don't thinks. */
    def mkqvtpreprog_qvtexpr_assign_if(vardefs : List[Qvtvariable], e : Jexpression, context_jstatement : Contextjstatement) :  Qvtexpression =  {
    //4. var = cond ? x : y, var may exixt or not, cond is in vardefs
    //functioncall with var;
         //var exists
     val v = e.jexpr1.jstrings.head
     val qvtvar = string2qvtvariableexp(v, vardefs)
     //TODO: unterschиtze zwischen = und += wennвs mal wirklich brauchen tun. for now: = ueberschreibt immer, += macht sonst immer schon vorhandenen typ heftiger - */
     val op = e.jasgop.jstring
     val resetp = "=".equals(op) || ":=".equals(op)
     //TODO(minor): javarueckgabewert von psjexpr anpassen.
     val r = e.jexpr2.jexpr
     mkqvtassignexp(qvtvar, resetp, List(
      mkqvtifexp(mkqvtpreprog_qvtexpr(vardefs, r.jexpr1, context_jstatement),
                 mkqvtpreprog_qvtexpr(vardefs, r.jexpr2, context_jstatement),
                 mkqvtpreprog_qvtexpr(vardefs, r.jexpr3, context_jstatement),
                    qvtvar.qvttype)),List(),qvtvar.qvttype)
  }

  
  /**
   * The guarded Jpreassignexpr cases are tried in order. An assignment matching none of them falls
   * through to the final error.
   */
  def mkqvtpreprog_qvtexpr(vardefs : List[Qvtvariable], e : Jexpression, context_jstatement : Contextjstatement) : Qvtexpression = {
    //kann sein:
    
    val qvte = e match {
      //1. call
      case pc : Jpremethodcall => mkqvtpreprog_qvtexpr_call(vardefs, e, context_jstatement)
     
      //2. x = call
      case pa : Jpreassignexpr if e.jexpr2.jpremethodcallp => 
        mkqvtpreprog_qvtexpr_assign_call(vardefs, e, context_jstatement)
        
      //3. x = x.addall(any) -> einziges beispiel: eesf
      case pa : Jpreassignexpr if e.jexpr2.jpreassignexprp && "->".equals(e.jexpr2.jasgop.jstring) =>
        mkqvtpreprog_qvtexpr_assign_listop(vardefs, e, context_jstatement)
    
      //4. var = cond ? x : y
      case pa : Jpreassignexpr if e.jexpr2.jpreparenthesizedexprp && e.jexpr2.jexpr.jprecondexprp =>
        mkqvtpreprog_qvtexpr_assign_if(vardefs, e, context_jstatement)
        
      //5. literal
      case pl : Jpreliteralexpr => 
        mkqvtpreprog_qvtexpr_literal(vardefs, e, context_jstatement)
        
      //6. variable, for self, etc
      case pr : Jprenameexpr => {
        val v = pr.jstrings.head
        string2qvtvariableexp(v, vardefs) //was ist mit self und preself und so?
    	
      }

      //7. einfacher if-fall - auch verschachtelte in then oder else part 
      case pc : Jprecondexpr => {
        val jexpr1 = pc.jexpr1
        val jexpr2 = pc.jexpr2
        val jexpr3 = pc.jexpr3
        QvtConstrs.mkqvtifexp(mkqvtpreprog_qvtexpr(vardefs, jexpr1, context_jstatement),
          mkqvtpreprog_qvtexpr(vardefs, jexpr2, context_jstatement),
          mkqvtpreprog_qvtexpr(vardefs, jexpr3, context_jstatement), QvtConstrs.mkqvtundeterminedtype)
      }
      case _ => kivthrow(lformat("mkqvtpreprog-qvtexpr: unexpected expression~%~A~% in~% ~A", e, context_jstatement))
    }
  
    qvte
  }

  /**
   * Returns the model variables, the context variable and the transformation name. For example,
   * "ctx.t(m1, m2)" gives ([m1, m2], ctx, "t").
   */
  def mkqvtpreprog_createtrafo(trafostm : Jstatement, context_jstatement : Contextjstatement): (List[Xov], Xov, String) = {
    if(!trafostm.jexprstatementp) kivthrow(lformat("mkqvtpreprog: trafo is not an exprstm in ~A", context_jstatement))
    val trafo = trafostm.jexpr
    
    if(!trafo.jpremethodcallp) kivthrow(lformat("mkqvtpreprog: trafo is not a premethodcall in ~A", context_jstatement))
    

    val mos = trafo.jexprs
    if(!trafo.jexpr.jprenameexprp) kivthrow(lformat("mkqvtpreprog: trafo contains no preNameExpr as invoker in ~A", context_jstatement))
    val trtra = trafo.jexpr.jstrings

    

    // Every model argument must be a one-part name. The first one that is not throws before the
    // invoker's length is checked.
    val mostrs = mos.map(e => if(e.jprenameexprp && 1 == e.jstrings.length) e.jstrings.head else kivthrow(lformat("mkqvtpreprog: model parameter is not a name in ~A", context_jstatement)))
    if(2 != trtra.length) kivthrow(lformat("mkqvtpreprog: trafo is not of the form trace.trafo in ~A", context_jstatement))
    val trstr = trtra.head
    
    val trvar = opxovconstrs.mkxov(Sym(trstr))

    // The invoker's first part must have sort qvtcontext, and every model argument must have sort
    // qvtmodel.
    if(!"qvtcontext".equals(trvar.sort.sortsym.symstring)) kivthrow(lformat("mkqvtpreprog: context must be of sort qvtcontext, but ~A has sort ~A.", trvar, trvar.sort))

    val movars = mostrs.map(s => opxovconstrs.mkxov(Sym(s)))
    
    if(!movars.forall(x => "qvtmodel".equals(x.sort.sortsym.symstring))) kivthrow(lformat("mkqvtpreprog: model variables must be of sort qvtmodel, but ~A have sorts ~A.", movars, movars.map(_.sort)))

    val trafostring = trtra(1)
    
    (movars, trvar, trafostring)
  }
  
  def mkqvtpreprog_trafoonly(trafostm : Jstatement, context_jstatement : Contextjstatement): Prog = {
    val tri = mkqvtpreprog_createtrafo(trafostm, context_jstatement)
    // With no body statement, the unit gets an empty block of void type.
    val e = QvtConstrs.mkqvtblockexp(Nil, QvtConstrs.mkqvtvoidtype)
    progconstrs.mkqvtunit(tri._1, tri._2, tri._3, e)      
  }
  
  def mkqvtpreprog_block(vardefs : List[Qvtvariable], stm : Jstatement, context_jstatement : Contextjstatement) : Prog= {
    //stm is of form [ trafo.trafo(modelparams); funcall-or-asstm ]
    //or stm is of form [{var typ --> init , *}* trafo.trafo(modelparams); callorasstm ]

    if(!stm.jblockp) kivthrow(lformat("mkqvtpreprog: not a block in ~A", context_jstatement))
    val stms = stm.jstms
    // Exactly two statements are needed: the transformation call first, then one expression
    // statement.
    if(2 != stms.length) kivthrow(lformat("mkqvtpreprog: not two stms in ~A", context_jstatement))
    
    val trafostm = stms.head

    val tri = mkqvtpreprog_createtrafo(trafostm, context_jstatement)

    val e =  stms(1).jexpr
    val qe = mkqvtpreprog_qvtexpr(vardefs, e, context_jstatement)

    progconstrs.mkqvtunit(tri._1, tri._2, tri._3, qe)      
  }
  
  
  def mkqvtpreprog(context_jstatement : Contextjstatement):Prog = {
    //currently a context must be of the following form [var qvtcontext context, var qvtmodel m1, ..., var qvtmodel m2; ]
    //or of [ var qvtcontext context, var qvtmodel m1, ..., var qvtmodel m2; programbody ]

    val pars = if(context_jstatement.fullcontextjstatementp) {
      context_jstatement.jcontextparams.map(p => p.jparam2qvtlocvar)
      } else Nil

    val stm = context_jstatement.jcontextstm
    
    if(stm.jblockp) mkqvtpreprog_block(pars, stm, context_jstatement) //conatins local vars
    else if(stm.jexprstatementp) {
        mkqvtpreprog_trafoonly(stm, context_jstatement)
    } else kivthrow(lformat("mkqvtpreprog: unexpected stm in ~A", context_jstatement))
  }
  
}

trait QvtparseJtype {
  this: Jtype =>
  def jtype2qvttype :Qvttype = {
    if(jclasstypep) {
      val id = this.jtypename.jids.head.jstring
      val ids = kiv.util.string.split_string_omit(id, ".")
      
      // Collection kind comes from the first dotted segment. "Sequence.Foo" gives collection,
      // ordered, not unique, element Foo. "Set.String" gives collection, unordered, unique,
      // element EString. A plain class is single, unordered and unique.
      val colp = List("Sequence", "Set", "Bag", "OrderedSet").contains(ids.head)
      val ordp = List("Sequence", "OrderedSet").contains(ids.head)
      val unip = !colp || List("Set", "OrderedSet").contains(ids.head)
      val rids = if(colp) ids.tail else ids
      
      val ety = rids match {
        case List("java", "lang", "String") | List("String") => mkeprimtype("EString")
        // Remaining segments are joined with "::", so "a.b.C" becomes class type "a::b::C".
        case id => mkeclasstype(lformat("~{~A~^::~}", id)) /* I will not get different packages ever, will I? */
      }
      mkqvtecoretype(ety, colp, ordp, unip)
    } else if(jbooleantypep) QvtConstrs.mkqvtecoretype(QvtConstrs.mkeprimtype("EBoolean"), false, false, true)
    else if(jinttypep) QvtConstrs.mkqvtecoretype(QvtConstrs.mkeprimtype("EInt"), false, false, true)
    else if(jvoidtypep) mkqvtvoidtype
    else kivthrow(lformat("jtype2qvttype: unexpected jtype ~A.", this))
  }
}

trait QvtparseJparameter {
  this: Jparameter =>
def jparam2qvtlocvar :Qvtvariable = {
  val ty = jtype
  val qty = ty.jtype2qvttype
  val n = jstring
  mkqvtlocvar(opxovconstrs.mkxov(Sym(n)), qty)
  
}
}
