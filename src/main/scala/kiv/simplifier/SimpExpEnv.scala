package kiv.simplifier

import kiv.basic.{Brancherror, Typeerror}
import kiv.expr.{All, Alw, Ap, Box, Dia, Dprime, Ev, Ex, Expr, Lambda, Laststep, Numint, Numstring, Op, Pall, Pex, Prime, Progexpr, Rgbox, Rgdia, Sdia, Snx, Sustains, Tlprefix, Unless, Until, Varprogexpr, Vl, Vl1, Wnx, Xov, exprfuns}
import kiv.expr.FormulaPattern.{Con, Dis, Eq, Equiv, Imp, Ite, Neg}
import kiv.expr.opxovconstrs.bool_ops
import kiv.java.{JavaConstrs, Jkconstrcall, Jkexpression, Jkliteralexpr, Jklocvarassign, Jkmethodcall, Jkparenthesizedexpr, Jkstatement}
import kiv.newrewrite.rewriting.{apply_modfun, apply_n, call_eqfun}
import kiv.printer.prettyprint
import kiv.prog.{Abort, Annotation, Apl, Asg, Assign, Bcall, Call, Choose, Comp, Fullchoose, If, Itlwhile, Javaunit, Loop, Parasg1, Por, Prog, Pstar, Qvtunit, Skip, Vardecl, Vblock, Vdecl, Vdl1, When, While}
import kiv.signature.defnewsig
import kiv.signature.globalsig.{bool_and, bool_equiv, bool_false, bool_imp, bool_not, bool_or, bool_sort, bool_true, eq_op, ite_op, modfun_op}
import kiv.util.{basicfuns, destrfuns, primitive}
import kiv.simplifier.simplifyaux._

/**
 * Context for one simplification step. env_strseq is the sequent the subject is checked and
 * simplified against. env_antp decides which side the subject counts as being on. env_topp,
 * env_discp and env_qsimp switch behaviour that the methods below test, and env_level is compared
 * with 1 to choose between full sequent closing and a plain axiom test. All fields except env_used
 * are vals, so every change builds a new instance. env_used is passed on by reference, so anything
 * written to it through a copy is seen by this environment too.
 */
case class SimpExpEnv(env_strseq:Structseq,
                      env_antp:Boolean,
                      env_discp:Boolean,
                      env_topp:Boolean,
                      env_qsimp:Boolean,
                      env_level:Int,
                      var env_used:SimpUsedEnv) {
 
  /**
   * Replaces only the sequent and keeps every flag. Methods use it to simplify a part against a
   * restricted or extended sequent without altering this environment.
   */
  def setStrseq(strseq:Structseq) =
       SimpExpEnv(strseq,env_antp,env_discp,env_topp,env_qsimp,env_level,env_used)
  /**
   * Same as setStrseq but also clears env_topp. The plain constructor is used, so a new instance
   * is built even when env_topp is already false.
   */
  def setnoTopStrseq(strseq:Structseq) =
    SimpExpEnv(strseq,env_antp,env_discp,false,env_qsimp,env_level,env_used)
  /**
   * The conditional setters return this when the flag already has the wanted value, so repeated
   * calls allocate nothing. env_used is handed over unchanged in every branch.
   */
  def setTop = if(env_topp) this else
               SimpExpEnv(env_strseq,env_antp,env_discp,true,env_qsimp,env_level,env_used)
  def setnoTop = if(env_topp) SimpExpEnv(env_strseq,env_antp,env_discp,false,env_qsimp,env_level,env_used) else
                 this
  /**
   * Clears env_topp and env_discp together. It copies only when at least one of them is set: with
   * both false it returns this, while env_topp=true and env_discp=false yields a copy with both
   * false.
   */
  def setnoTopDisc = if(!env_topp && !env_discp) this
                     else SimpExpEnv(env_strseq,env_antp,false,false,env_qsimp,env_level,env_used)
  /**
   * Clears env_discp and env_qsimp and keeps env_topp. It allocates only if one of the two is set.
   */
  def setnoDiscQsimp = if(!env_discp && !env_qsimp) this
                       else SimpExpEnv(env_strseq,env_antp,false,env_topp,false,env_level,env_used)
  /**
   * Clears all three flags top, disc and qsimp. simplify_tl_subexpr uses it so that subformulas of
   * temporal and program constructs are simplified without these modes.
   */
  def setnoTopDiscQsimp = if(!env_topp && !env_discp && !env_qsimp) this
                     else SimpExpEnv(env_strseq,env_antp,false,false,false,env_level,env_used)
  /**
   * Always builds a new instance with env_antp negated. The negation, implication and equivalence
   * simplifiers use it when a subformula counts for the opposite side.
   */
  def flipAntp = SimpExpEnv(env_strseq,env_antp.unary_!,env_discp,env_topp,env_qsimp,env_level,env_used)
  /**
   * Combines flipAntp with clearing env_topp in one allocation. simplify_neg uses it for the body
   * of a negation, and simplify_imp_h1 for the premise.
   */
  def setnoTopflipAntp = SimpExpEnv(env_strseq,env_antp.unary_!,env_discp,false,env_qsimp,env_level,env_used)
  /**
   * Forces env_antp to true; it is identical in effect to setAnt below. The loop cases of
   * simplify_prog use it for loop conditions.
   */
  def setAntp = if(env_antp) this else 
                SimpExpEnv(env_strseq,true,env_discp,env_topp,env_qsimp,env_level,env_used)
  /**
   * Forces env_antp to false and keeps every other field.
   */
  def setSucp = if(env_antp) SimpExpEnv(env_strseq,false,env_discp,env_topp,env_qsimp,env_level,env_used)
                else this
  /**
   * Clears only env_discp. simplify_until uses it for the left operand, and the rely/guarantee
   * simplifier uses it before simplifying the program.
   */
  def setnoDisc = if(env_discp) SimpExpEnv(env_strseq,env_antp,false,env_topp,env_qsimp,env_level,env_used)
                  else this

  def setAnt = if(env_antp) this else
               SimpExpEnv(env_strseq,true,env_discp,env_topp,env_qsimp,env_level,env_used)
  /**
   * Forces env_antp and env_discp to false in one copy, and returns this when both are already
   * false.
   */
  def setSucInvnoDisc = if(env_antp || env_discp) SimpExpEnv(env_strseq,false,false,env_topp,env_qsimp,env_level,env_used)
                        else this
  /**
   * Prints the level, top/disc markers, the formula, the side from env_antp and the zpp rendering
   * of the sequent. simplify_expr0/1/2/n call it on entry when simp_debugging is set and phi is
   * not a variable.
   */
  def debug_invoke(phi:Expr):Unit = {
    println(prettyprint.lformat("SCALA:~Atrying to simplify [~A]~A ~A in ~A with ~A~%~%",env_level, if(env_topp) "top" else "",
                      if(env_discp) "[disc]" else "", phi, if(env_antp) "ant" else "suc",env_strseq.zpp))
  }
  /**
   * A null result means no simplification happened. That case is printed only under
   * simp_debugging, while a real result is printed on every call. Callers invoke this method when
   * either simp_debugging or simp_debuggin is set.
   */
  def debug_return(phi:Expr,res:Expr):Unit = {
    if(res==null) {
      if(globalsimpopts.simp_debugging) 
        println(prettyprint.lformat("SCALA:~Acould not simplify [~A] ~A ~A in ~A with ~A~%~%",
          env_level, if(env_topp) "top" else "", if(env_discp) "[disc]" else "", phi, 
          if(env_antp) "ant" else "suc", env_strseq.zpp))
    }
    else       println(prettyprint.lformat("SCALA:~Asimplified [~A] ~A ~A in ~A under ~A to ~A~%~%",
                                 env_level, if(env_topp) "top" else "", if(env_discp) "[disc]" else "",
                                 phi, if(env_antp) "ant" else "suc", env_strseq.zpp,res))
  }

  //this is basically Antp vs. Sucp (needed quite often)
  def axiom_test_fma(phi:Expr) : Expr =
    // Decides phi from the sequent alone, without rewriting, and answers bool_true, bool_false or
    // null. The order of the two membership tests depends on env_antp. On the ant side a match in
    // the suc part is tested first and gives bool_false; on the suc side a match in the ant part
    // is tested first and gives bool_true. An equation whose two sides pass
    // env_used.equal_mod_ac_test gives bool_true on either side.
    if(env_antp) {
      if(env_strseq.member_suc_pl(phi)) bool_false 
      else
        if(env_strseq.member_ant_pl(phi)) bool_true
        else {
          if(phi.equp) {
            if(env_used.equal_mod_ac_test(phi.term1,phi.term2)) bool_true
            else null
          } else null
        }
    }
    else {
      if(env_strseq.member_ant_pl(phi)) bool_true
      else
        if(env_strseq.member_suc_pl(phi)) bool_false
        else {
          if(phi.equp)  {
            if(env_used.equal_mod_ac_test(phi.term1,phi.term2)) bool_true
            else null
          } else null
        }
    }

  /**
   * Post-processes a simplification result. If env_topp is set or phi is not of bool_sort, simpphi
   * passes through untouched. Otherwise the sequent-closing test runs on simpphi, or on phi when
   * simpphi is null, using the strong or weak closer according to strongp. A closing answer
   * (bool_true or bool_false) replaces simpphi. A failed attempt returns simpphi, so a null result
   * stays null.
   */
  def try_to_close_fma(phi:Expr,simpphi:Expr,strongp:Boolean):Expr =
    if(env_topp || !phi.typ.eq(bool_sort)) simpphi
    else {
      val closephi = if(simpphi==null) phi else simpphi
      val closeres = if(strongp) try_to_close_fma(closephi) else try_to_close_fma_weak(closephi) 
      if(closeres==null) simpphi else closeres
  }
  //try to close the sequent with phi in antecedent and succedent on level 1; otherwise only the axiom test
  def try_to_close_fma(phi:Expr):Expr =
    // The constants true and false are left alone (null). At level 1, applications of a function
    // in bool_ops get only the axiom test. Every other application is added to the sequent: first
    // on the side env_antp names, then on the other. Closing with it in the ant part gives
    // bool_false, and closing with it in the suc part gives bool_true. Non-applications, and any
    // level other than 1, get only the axiom test.
    if(phi.eq(bool_false) || phi.eq(bool_true)) null
    else if(phi.app && env_level==1) 
      if(bool_ops.contains(phi.fct)) axiom_test_fma(phi)
      else 
    if(env_antp) {
      if(try_to_close_fma_ant(phi)) bool_false
      else 
        if(try_to_close_fma_suc(phi)) bool_true
        else null
    } else {
      if(try_to_close_fma_suc(phi)) bool_true
      else 
        if(try_to_close_fma_ant(phi)) bool_false
        else null
    }
    else axiom_test_fma(phi)
  
  /**
   * Same decision tree as try_to_close_fma, but both closing attempts go through the *_weak
   * helpers, which call env_used.try_to_close_strseq_weak instead of the full try_to_close_strseq.
   */
  def try_to_close_fma_weak(phi:Expr):Expr =
    if(phi.eq(bool_false) || phi.eq(bool_true)) null
    else if(phi.app && env_level==1)
      if(bool_ops.contains(phi.fct)) axiom_test_fma(phi)
      else 
    if(env_antp) {
      if(try_to_close_fma_ant_weak(phi)) bool_false
      else 
        if(try_to_close_fma_suc_weak(phi)) bool_true
        else null
    } else {
      if(try_to_close_fma_suc_weak(phi)) bool_true
      else 
        if(try_to_close_fma_ant_weak(phi)) bool_false
        else null
    }
    else axiom_test_fma(phi)

  def try_to_close_fma_ant_weak(phi:Expr):Boolean = 
    // For an equation, select_var_term_easy picks a side to eliminate. Code 0 means none, so the
    // equation is simply pushed as an ant equation. Codes 1 and 2 take term1 or term2 as the
    // variable, with the other term as its value. Codes 3 and 4 take the variable from term1.fma
    // or term2.fma and bind it to Neg of the other term. Any other code throws Brancherror, as
    // does a non-Xov in the cast below.
    if(phi.equp)
      phi.select_var_term_easy(env_strseq) match {
      case 0 => env_used.try_to_close_strseq_weak(env_strseq.push_anteq(phi))
      case n => {
        val subst_xov = 
          n match {
            case 1 => phi.term1
            case 2 => phi.term2
            case 3 => phi.term1.fma
            case 4 => phi.term2.fma
            case _ => throw Brancherror
          }
        val subst_xov1 = subst_xov.asInstanceOf[Xov]
        val (subst_xov2,subst) = 
          n match {
            case 1 => (subst_xov1,phi.term2)
            case 2 => (subst_xov1,phi.term1)
            case 3 => (subst_xov1,Neg(phi.term2))
            case 4 => (subst_xov1,Neg(phi.term1))
            case _ => throw Brancherror
          }
        // insert_one_equation_var substitutes the variable throughout the sequent. A Closed result
        // means closing succeeded. Otherwise a true second component makes the new sequent be
        // tested as it is; a false one first pushes phi back as an ant equation.
        val strseq_drop = env_strseq.insert_one_equation_var(subst_xov2,subst)
        strseq_drop._1 match {
          case Closed => true
          case Structseq(_,_,_,_,_,_,_,_) => 
            if(strseq_drop._2) env_used.try_to_close_strseq_weak(strseq_drop._1.asInstanceOf[Structseq])
            else env_used.try_to_close_strseq_weak(strseq_drop._1.asInstanceOf[Structseq].push_anteq(phi))
        }
      }
      }
    else env_used.try_to_close_strseq_weak(env_strseq.push_antpred(phi))

  /**
   * On the suc side no variable is eliminated: an equation is pushed as a suc equation and
   * anything else as a suc predicate before the weak closing test.
   */
  def try_to_close_fma_suc_weak(phi:Expr):Boolean = 
    if(phi.equp) env_used.try_to_close_strseq_weak(env_strseq.push_suceq(phi))
    else env_used.try_to_close_strseq_weak(env_strseq.push_sucpred(phi))
  
  /**
   * Like try_to_close_fma_weak but without the constant and bool_ops filters. simplify_eq calls it
   * only for equations, and only when fullp is set.
   */
  def try_to_close_eqpred_weak(phi:Expr):Expr =
    if(env_level==1) {
      if(env_antp) {
        if(try_to_close_fma_ant_weak(phi)) bool_false
        else 
          if(try_to_close_fma_suc_weak(phi)) bool_true
          else null
      }
      else {
        if(try_to_close_fma_suc_weak(phi)) bool_true
        else 
          if(try_to_close_fma_ant_weak(phi)) bool_false
          else null
      }
    }
    else axiom_test_fma(phi)

  /**
   * True and false are not simplified further. A Closed sequent decides the result from the side
   * alone: bool_false when env_antp is set, bool_true otherwise. An open sequent becomes the
   * environment's sequent for simplify_expr0_inseq.
   */
  def simplify_expr0_okinseq(okstrseq:Okstructseq, phi:Expr, ins_eqs:List[Expr], stronginseq:Boolean=false) : Expr =
    if(phi.truep) null else if(phi.falsep) null
    else 
    okstrseq match {
      case Closed => if(env_antp) bool_false else bool_true
      case Structseq(_,_,_,_,_,_,_,_) => setStrseq(okstrseq.asInstanceOf[Structseq]).simplify_expr0_inseq(phi,ins_eqs,stronginseq)
    }
  def simplify_expr0_inseq(phi:Expr, ins_eqs:List[Expr], stronginseq:Boolean=false) : Expr = 
    if(phi.truep) null else if(phi.falsep) null else {
      // With no equations to insert this is just simplify_expr0 on the current sequent.
      if(ins_eqs.isEmpty) this.simplify_expr0(phi)
      else {
        // The equations go into the sequent, and into phi itself as well. stronginseq selects
        // insert_eq_fma over the default insert_eq_var_fma for phi. new_phi is null when insertion
        // changed nothing.
        val oki_strseq = env_strseq.insert_eq_var(ins_eqs,true)
        val new_phi = if(stronginseq) phi.insert_eq_fma(ins_eqs) else phi.insert_eq_var_fma(ins_eqs)
        oki_strseq match {
          // If inserting the equations closes the sequent, a boolean phi is decided by the side
          // alone (bool_false on the ant side, bool_true on the suc side). A non-boolean phi gets
          // null.
          case Closed => if(phi.typ.eq(bool_sort)) if(env_antp) bool_false else bool_true else null
          case Structseq(_,_,_,_,_,_,_,_) => 
            if(new_phi==null) setStrseq(oki_strseq.asInstanceOf[Structseq]).simplify_expr0(phi)
            else {
              val res = setStrseq(oki_strseq.asInstanceOf[Structseq]).simplify_expr0(new_phi)
              // When insertion changed phi but further simplification did not, the inserted form
              // is still the result, so the caller sees the change.
              if(res==null) new_phi else res
            }
        }
      }
    }
  /**
   * Simplifies a subformula of a temporal or program construct. The add_infos equations of the
   * current sequent are inserted, with top, disc and qsimp switched off. A null result is passed
   * through orl together with an error report naming phi and the equations.
   */
  def simplify_tl_subexpr(phi:Expr) =
    {
      val new_eqs = env_strseq.add_infos
      val new_phi = basicfuns.orl(setnoTopDiscQsimp.simplify_expr0_inseq(phi,new_eqs),
                                  {basicfuns.print_error_anyfail(prettyprint.lformat("Unexpected failure in simplify-tl-subexpr with ~A and new-eqs = ~A",phi,new_eqs))})
      new_phi
    }
  /**
   * Null-free variant: the unchanged phi comes back when simplify_tl_subexpr finds nothing.
   */
  def simplify_tl_subexpr_nofail(phi:Expr) = 
  {val res = simplify_tl_subexpr(phi)
  if(res==null) phi else res
}
  /**
   * Simplifies an argument with top and disc cleared and returns phi itself on null. Callers rely
   * on getting the same object back, and test with eq whether anything changed.
   */
  def simplify_expr0_nofail(phi:Expr) = 
  {val res = setnoTopDisc.simplify_expr0(phi) 
  if(res==null) phi else res
}

  //convention: toplevel function: uses and changes env_used appropriately!
  // rules: do rewriting on args, if still applicable, do only toplevel rewriting
  //on the fly flatten and simplify assoc operators.
  def simplify_expr0(phi:Expr,strongp:Boolean=false) : Expr = 
  {if(globalsimpopts.simp_debugging && !phi.xovp) this.debug_invoke(phi)
    // res is null when no rule applied. Variables, numerals and the bare eq, ite and modfun
    // operators are never simplified here. Applications of an operator are dispatched on the
    // operator. Other applications go through simplify_expr1. Program, quantifier, lambda and
    // temporal forms go to their own methods.
    val res =
      phi match {
        case _: Xov => null
        case Ap(fc,tl) => 
          // Equality, the boolean connectives, ite and modfun get dedicated simplifiers. Every
          // other operator goes through the rewriting entry apply_n with the arguments simplified
          // first.
          if(fc.anyopp)
            if(fc.eqopp) this.simplify_eq(phi, true)             
            else
            if(bool_not == fc) this.simplify_neg(phi)
            else
            if(bool_and == fc) this.simplify_con(phi)
            else
            if(bool_or == fc) this.simplify_dis(phi)
            else
            if(bool_imp == fc) this.simplify_imp(phi)
            else
            if(bool_equiv == fc) this.simplify_equiv(phi)
            else
            if(ite_op == fc) this.simplify_ite(phi)
            else
            if(modfun_op == fc) this.simplify_modfun(phi)
            else {
              // For an associative operator the nested arguments are flattened. For example, with
              // f associative, f(a, f(b, c)) gives [a, b, c]. Each element is simplified, and the
              // list is flattened again only if an element changed, because a simplified element
              // may itself be an f-application.
              val assbag = globalsimpopts.is_assocp(fc.rwsym)
              val assp = !assbag.isEmpty
              if(assp) {
                val tl2 = fc.flatten_a_op(tl)
                val tl1 = primitive.smapcar({(x:Expr) => this.simplify_expr0_nofail(x)},tl2)
                val argli = if(tl1.eq(tl2)) tl2 else fc.flatten_a_op(tl1)
                // Rewriting sees the assoc term as binary: the first argument, plus mkassocterm of
                // the rest. For [a, b, c] this is f(a, f(b, c)) in the shape mkassocterm builds.
                val res_phi0 = apply_n(fc,1,List(argli.head, fc.mkassocterm(argli.tail)),this)
                // When no rule applies but some argument changed, the rebuilt assoc term is the
                // result. The eq test on the lists detects the change.
                val res_phi = if(res_phi0==null) 
                              if(tl1.eq(tl2)) null 
                              else fc.mkassocterm(tl1) else res_phi0
                // With more than two flattened arguments, a non-null result is kept only if
                // env_used.pushur accepts the assoc entry of fc. Otherwise the method returns null
                // at once.
                if(argli.length > 2 && res_phi!=null &&
                   !this.env_used.pushur(assbag.get))
                  return null
                else try_to_close_fma(phi,res_phi,strongp)
              }
              else {
                // A non-associative operator: the arguments are simplified one by one, rewriting
                // is tried at arity 1, and if no rule applies but an argument changed, the rebuilt
                // application is returned.
                val tl1 = primitive.smapcar({(x:Expr) => this.simplify_expr0_nofail(x)},tl)
                val res_phi0 = apply_n(fc,1,tl1,this); 
                val res_phi =
                  if(res_phi0!=null) res_phi0
                  else if(tl1.eq(tl)) null else Ap(fc,tl1) 
                try_to_close_fma(phi,res_phi,strongp)
              }
            }
          else {
            // The function part is not an operator, for example a variable, a lambda or another
            // application. Arguments are simplified here, and simplify_expr1 handles the function
            // applied to them.
            val tl1 = primitive.smapcar({(x:Expr) => this.simplify_expr0_nofail(x)},tl)
            val res_phi0 = this.simplify_expr1(fc,tl1)
            val res_phi = if(res_phi0!=null) res_phi0 else if(tl.eq(tl1)) null else Ap(fc,tl1)
            try_to_close_fma(phi,res_phi,strongp)
          }
        case _: Numint => null          
        case _: Numstring => null
        case _: Op =>
          // The bare operators eq, ite and modfun have no meaning without arguments and are
          // skipped. Any other constant gets top-level rewriting with no arguments.
          if(phi.eq(eq_op) || phi.eq(ite_op) || phi.eq(modfun_op)) null
          else {
          val res_phi = apply_n(phi,0,Nil,this)          //apply toplevel rewriting
          try_to_close_fma(phi,res_phi,strongp)
          }
        // The integer picks the modality in simplify_boxdia: 1 for Dia, 0 for Sdia, 2 for Box.
        // Only 2 is treated as a box there.
        case Dia(prog,fma) =>    simplify_boxdia(phi,1)
        case Sdia(prog,fma) =>    simplify_boxdia(phi,0)
        case Box(prog,fma) =>    simplify_boxdia(phi,2)
        case All(vl,fma) =>     simplify_quant(phi,false)
        case Ex(vl,fma) =>      simplify_quant(phi,true)
        case Lambda(vl,lambdaexpr) => simplify_lambda(phi)
        // The constructor is passed as a function, so the one method simplify_rgboxdia can rebuild
        // either Rgbox or Rgdia.
        case Rgbox(vl,rely,guar,inv,prg,fma) =>
          simplify_rgboxdia(phi,Rgbox(_,_,_,_,_,_))
        case Rgdia(vl,rely,guar,inv,prg,fma) =>
          simplify_rgboxdia(phi,Rgdia(_,_,_,_,_,_))
          
        case Alw(fma) =>        simplify_alw(phi)
        case Ev(fma) =>         simplify_ev(phi)
        case Unless(fma1,fma2) =>   simplify_unless(phi)
        case Sustains(fma1,fma2) => simplify_sustains(phi)
        case Until(fma1,fma2) =>    simplify_until(phi)
        case Tlprefix(fma1,fma2) =>     simplify_prefix(phi)
        case Wnx(fma) =>        simplify_wnx(phi)
        case Snx(fma) =>        simplify_snx(phi)
        case Prime(fma) =>      this.simplify_prime(phi)
        case Dprime(fma) =>     this.simplify_dprime(phi)
        case Pall(fma) =>       this.simplify_pall(phi)
        case Pex(fma) =>        this.simplify_pex(phi)
        case Laststep =>        this.simplify_laststep(phi)
        case Progexpr(prog) =>  this.simplify_progexpr(phi)
        case Varprogexpr(vl,prog) => this.simplify_varprogexpr(phi)
        // Any expression kind not matched above throws Brancherror.
        case _ => throw Brancherror
      }
    if((globalsimpopts.simp_debugging || globalsimpopts.simp_debuggin) && !phi.xovp) {
      this.debug_return(phi,res)
     }
    res
  }

  /**
   * Null-free form of simplify_expr1 with top and disc cleared; it returns phi, not the
   * application, on null.
   */
  def simplify_expr1_nofail(phi:Expr, args:List[Expr]) = 
  {val res = setnoTopDisc.simplify_expr1(phi,args)
  if(res==null) phi else res
}
  //phi applied to args
  def simplify_expr1(phi:Expr, args:List[Expr]) : Expr =
  {if(globalsimpopts.simp_debugging && !phi.xovp) this.debug_invoke(phi)
    // Handles phi applied to args, where args are already simplified. phi may be a curried
    // application, an operator or a lambda, and each case pushes the argument lists inward until
    // an operator can be rewritten with all of them.
    val res =
      if(phi.xovp) null
      else if(phi.app) {
        val fc = phi.fct
        // Associative flattening here needs env_topp, unlike in simplify_exprn. Rewriting uses
        // arity 2: the flattened head, the assoc term of the rest, then args.
        if(env_topp && fc.anyopp && !globalsimpopts.is_assocp(fc.rwsym).isEmpty) {
          val tl2 = fc.flatten_a_op(phi.termlist)
          val tl1 = primitive.smapcar({(x:Expr) => this.simplify_expr0_nofail(x)},tl2)
          val argli = if(tl1.eq(tl2)) tl2 else fc.flatten_a_op(tl1)
          val res0 = apply_n(fc,2,argli.head :: fc.mkassocterm(argli.tail) :: args,this)
          if(res0==null) { if(tl1.eq(tl2)) null else Ap(fc.mkassocterm(tl1),args) } else res0
        }
        else if(fc.eq(ite_op)) {
          val simpphi = this.simplify_ite(phi)
          if(simpphi==null) null else simpphi.mkredap(args)
        }
        else if(fc.eq(modfun_op)) {
          val simpphi0 = this.simplify_modfun(phi)
          val simpphi = if(simpphi0==null) phi else simpphi0
          this.mkbetaap(simpphi,args)
        }
        else {
          // Curried case: phi is fc(tl) applied to args. The inner arguments are simplified and
          // both lists go to simplify_expr2.
          val tl = phi.termlist
          val tl1 = primitive.smapcar({(x:Expr) => this.simplify_expr0_nofail(x)},tl)
          val res0 = this.simplify_expr2(fc,tl1,args)
          if(res0==null) { if(tl.eq(tl1)) null else Ap(Ap(fc,tl1),args) } else res0
        }
      }
      else if(phi.anyopp) {
        // A bare ite or eq operator applied to arguments is reported through basicfuns.break. A
        // bare modfun prints a warning and is simplified as one application.
        if(phi.eq(ite_op) || phi.eq(eq_op))
          basicfuns.break(prettyprint.lformat("SCALA:unexpected op ~A in simplify-expr1-new",phi))
        if(phi.eq(modfun_op)) {
          println(prettyprint.lformat("SCALAwarning: pure modfun-op in simplify-expr1-new.~%"))
          this.simplify_modfun(Ap(phi,args))
        }
        else apply_n(phi,1,args,this)
      }
      else if(phi.lambdap) {
        val simpphi0 = this.simplify_lambda(phi)
        val simpphi = if(simpphi0==null) phi else simpphi0
        this.simplify_expr0_nofail(simpphi.mkredap(args))
      }
      else null
    if((globalsimpopts.simp_debugging || globalsimpopts.simp_debuggin) && !phi.xovp) {
      this.debug_return(phi,res)
     }
    res
  }

  def simplify_expr2_nofail(phi:Expr, args1:List[Expr], args2:List[Expr]) = 
  {val res = setnoTopDisc.simplify_expr2(phi,args1,args2)
  if(res==null) phi else res
}
  //phi applied to args1, then to args2
  def simplify_expr2(phi:Expr, args1:List[Expr], args2:List[Expr]) : Expr =
  {if(globalsimpopts.simp_debugging && !phi.xovp) this.debug_invoke(phi)
    // phi applied first to args1 and then to args2. It follows simplify_expr1 one level deeper,
    // and has no associative branch of its own.
    val res =
      if(phi.xovp) null
      else if(phi.app) {
        val fc = phi.fct
        if(fc.eq(ite_op)) {
          val simpphi = this.simplify_ite(phi)
          if(simpphi==null) null else this.mknbetaap(simpphi,2,List(args1,args2))
        }
        else if(fc.eq(modfun_op)) {
          val smodfun = this.simplify_modfun(phi)
          this.mknbetaap(if(smodfun==null) phi else smodfun,2,List(args1,args2))
        }
        else {
          val fc1 = phi.fct
          val tl = phi.termlist
          val tl1 = primitive.smapcar({(x:Expr) => this.simplify_expr0_nofail(x)},tl)
          // The inner function fc1 is now applied to three lists. For example, g(a)(b)(c) reaches
          // simplify_exprn(g, 3, [[a],[b],[c]]), which calls apply_n(g, 3, [a, b, c]).
          val res0 = this.simplify_exprn(fc1,3,List(tl1,args1,args2))
          if(res0==null) { if(tl.eq(tl1)) null else Ap(Ap(Ap(fc1,tl1),args1),args2) } else res0
        }
      }
      else if(phi.anyopp) {
        if(phi.eq(ite_op) || phi.eq(eq_op))
          basicfuns.break(prettyprint.lformat("SCALA:unexpected op ~A in simplify-expr1",phi))
        if(phi.eq(modfun_op)) {
          // A bare modfun with two lists consumes args1 as its own operands and then beta-applies
          // the result to args2.
          val sphi = this.simplify_modfun(Ap(phi,args1))
          println(prettyprint.lformat("SCALAwarning: pure modfun-op in simplify-expr2. should be handled by simplify-expr1~%"))
          this.mkbetaap(if(sphi==null) phi else sphi,args2)
        }
        else apply_n(phi,2,args1 ::: args2,this)
      }
      else if(phi.lambdap) {
        val simpphi0 = this.simplify_lambda(phi)
        this.mknbetaap(if(simpphi0==null) phi else simpphi0,2,List(args1,args2))
      }
      else null
    if((globalsimpopts.simp_debugging || globalsimpopts.simp_debuggin) && !phi.xovp) {
      this.debug_return(phi,res)
     }
    res
  }

  def simplify_exprn_nofail(phi:Expr, n:Int, arglis:List[List[Expr]]) = 
  {val res = setnoTopDisc.simplify_exprn(phi,n,arglis)
  if(res==null) phi else res
}
  //phi applied successively to the n argument lists in arglis
  def simplify_exprn(phi:Expr, n:Int, arglis:List[List[Expr]]) : Expr =
  {if(globalsimpopts.simp_debugging && !phi.xovp) this.debug_invoke(phi)
    // General form with n argument lists in arglis. Each step unwraps one application level,
    // adding its argument list to the front and raising n by one, until an operator or lambda is
    // reached.
    val res =
      if(phi.xovp) null
      else if(phi.app) {
        val fc = phi.fct
        if(fc.anyopp && !globalsimpopts.is_assocp(fc.rwsym).isEmpty) {
          val tl2 = fc.flatten_a_op(phi.termlist)
          val tl1 = primitive.smapcar({(x:Expr) => this.simplify_expr0_nofail(x)},tl2)
          val argli = if(tl1.eq(tl2)) tl2 else fc.flatten_a_op(tl1)
          // mk_append joins the argument lists into one, so apply_n sees a flat argument list of
          // arity n+1. Here the head and the assoc term of the flattened inner arguments are
          // placed in front.
          val res0 = apply_n(fc,n+1,argli.head :: fc.mkassocterm(argli.tail) :: primitive.mk_append(arglis),this)
          if(res0==null) { if(tl1.eq(tl2)) null else mknap(fc.mkassocterm(tl1),arglis) } else res0
        }
        else if(fc.eq(ite_op)) {
          val simpphi = this.simplify_ite(phi)
          if(simpphi==null) null else this.mknbetaap(simpphi,n,arglis)
        }
        else if(fc.eq(modfun_op)) {
          val simpphi = this.simplify_modfun(phi)
          this.mknbetaap(if(simpphi==null) phi else simpphi,n,arglis)
        }
        else {
          val tl = phi.termlist
          val tl1 = primitive.smapcar({(x:Expr) => this.simplify_expr0_nofail(x)},tl)
          // Going one level down: fc(tl1) applied to n lists becomes fc applied to n+1 lists. The
          // first of these is tl1.
          val res0 = this.simplify_exprn(fc,n+1,tl1 :: arglis)
          if(res0==null) { if(tl.eq(tl1)) null else mknap(fc,tl1 :: arglis) } else res0
        }
      }
      else if(phi.anyopp) {
        if(phi.eq(ite_op) || phi.eq(eq_op))
          basicfuns.break(prettyprint.lformat("SCALA:unexpected op ~A in simplify-exprn-top",phi))
        if(phi.eq(modfun_op)) {
          // A bare modfun takes arglis.head as its operands. The remaining n-1 lists are
          // beta-applied to the simplified result.
          val modfun = Ap(phi,arglis.head)
          val smodfun0 = this.simplify_modfun(modfun)
          val smodfun = if(smodfun0==null) modfun else smodfun0
          println(prettyprint.lformat("SCALAwarning: pure modfun-op in simplify-exprn-top.~%"))
          this.mknbetaap(smodfun,n-1,arglis.tail)
        }
        else apply_n(phi,n,primitive.mk_append(arglis),this)
      }
      else if(phi.lambdap) {
        val simpphi = this.simplify_lambda(phi)
        this.mknbetaap(if(simpphi==null) phi else simpphi,n,arglis)
      }
      else null
    if((globalsimpopts.simp_debugging || globalsimpopts.simp_debuggin) && !phi.xovp) {
      this.debug_return(phi,res)
     }
    res
  }

  //applies fun to tl, beta-reducing lambdas and function modifications
  def mkbetaap(fun:Expr, tl:List[Expr]) : Expr =
    // Applies fun to tl and reduces where possible, always returning an expression, never null. An
    // operator is rewritten at arity 1, ite is simplified in place, and modfun is left as a plain
    // application. A lambda has its variables replaced by tl and the body is simplified. Numerals
    // in function position stop with breakany.
    fun match {
      case _: Op =>
        if(fun.eq(modfun_op)) Ap(fun,tl)
        else if(fun.eq(ite_op)) {
          val ite = Ap(fun,tl)
          val res0 = this.simplify_ite(ite)
          if(res0==null) ite else res0
        }
        else {
          val res0 = apply_n(fun,1,tl,this)
          if(res0==null) Ap(fun,tl) else res0
        }
      case _: Numint => basicfuns.breakany("numeral found in mkbetaap")
      case _: Numstring => basicfuns.breakany("numeral found in mkbetaap")
      case Lambda(vl,lambdaexpr) =>
        this.simplify_expr0_nofail(lambdaexpr.subst_expr_reduce(vl.varlist1,tl,Nil,true,false))
      case Ap(fct,termlist) =>
        if(fct.eq(ite_op)) Ap(fun,tl)
        else if(fct.eq(modfun_op)) {
          val args = termlist
          // A modfun application Ap(modfun_op, [f, a1..an, v]) applied to tl becomes Ite(a1..an
          // equal tl, v, f(tl)). The equations come from args.tail.init, which drops f and v. For
          // [f, a, v] and tl = [x], this is Ite(a = x, v, f(x)).
          val ite = Ite(exprfuns.mk_raw_con_equation(args.tail.init,tl),args.last,args.head.mkredap(tl))
          val res0 = this.simplify_ite(ite)
          if(res0==null) ite else res0
        }
        else this.mknbetaap(fct,2,List(termlist,tl))
      case _: Xov => Ap(fun,tl)
      case _ => basicfuns.breakany("mkbetaap")
    }

  //applies fun successively to the n argument lists in tls
  def mknbetaap(fun:Expr, n:Int, tls:List[List[Expr]]) : Expr =
    // Applies fun successively to the n lists in tls and reduces as far as possible. The result is
    // never null; when nothing reduces, mknap builds the plain nested application.
    fun match {
      case _: Op =>
        if(fun.eq(modfun_op)) {
          if(n < 2) mknap(fun,tls)
          else {
            val args1 = tls.head
            val args2 = tls(1)
            // For modfun_op the first list holds f, the positions and the new value, and the
            // second list holds the call arguments. These two lists are turned into an Ite as in
            // mkbetaap. The remaining n-2 lists are then applied to the simplified Ite.
            val ite = Ite(exprfuns.mk_raw_con_equation(args1.tail.init,args2),args1.last,args1.head.mkredap(args2))
            val simpite0 = this.simplify_ite(ite)
            val simpite = if(simpite0==null) ite else simpite0
            this.mknbetaap(simpite,n-2,tls.drop(2))
          }
        }
        else if(fun.eq(ite_op)) mknap(fun,tls)
        else {
          val res = apply_n(fun,n,primitive.mk_append(tls),this)
          if(res==null) mknap(fun,tls) else res
        }
      case _: Numint =>
        // A numeral is accepted only with no arguments left, and is then returned as it is.
        if(!tls.isEmpty) basicfuns.breakany("numeral found in mknbetaap (nonempty tls)")
        else fun
      case _: Numstring =>
        if(!tls.isEmpty) basicfuns.breakany("numeral found in mknbetaap (nonempty tls)")
        else fun
      case _: Xov => mknap(fun,tls)
      case Ap(fct,termlist) =>
        if(fct.eq(ite_op)) mknap(fun,tls)
        else if(fct.eq(modfun_op)) {
          if(n==0) fun
          else {
            val args = termlist
            // An existing modfun application consumes just one list, tls.head, as its call
            // arguments. It is rewritten to the Ite form and applied to the remaining n-1 lists.
            // With n = 0 it stays as it is.
            val ite = Ite(exprfuns.mk_raw_con_equation(args.tail.init,tls.head),args.last,args.head.mkredap(tls.head))
            val simpite0 = this.simplify_ite(ite)
            val simpite = if(simpite0==null) ite else simpite0
            this.mknbetaap(simpite,n-1,tls.tail)
          }
        }
        else this.mknbetaap(fct,n+1,termlist :: tls)
      case Lambda(vl,lambdaexpr) =>
        // The lambda consumes the first list by substitution. The remaining n-1 lists then pick
        // the matching simplify_expr*_nofail, so the reduct is simplified with its arguments.
        val substfun = lambdaexpr.subst_expr_reduce(vl.varlist1,tls.head,Nil,true,false)
        if(n==1) this.simplify_expr0_nofail(substfun)
        else if(n==2) this.simplify_expr1_nofail(substfun,tls(1))
        else if(n==3) this.simplify_expr2_nofail(substfun,tls(1),tls(2))
        else this.simplify_exprn_nofail(substfun,n-1,tls.tail)
      case _ => basicfuns.breakany("mknbetaap")
    }

  /**
   * Simplifies with ins_eqs inserted, then tries try_to_reduce_complex on the result, or on phi if
   * nothing changed. A reduction wins over the simplified form.
   */
  def simplify_expr0_toplevel(phi:Expr, ins_eqs:List[Expr]) = {
    val new_phi = this.simplify_expr0_inseq(phi,ins_eqs)
    if(new_phi==null) this.try_to_reduce_complex(phi) else {
      val res = this.try_to_reduce_complex(new_phi)
      if(res==null) new_phi else res
    }
  }
  /**
   * Same as simplify_expr0_toplevel, but the equations are inserted into phi with the stronger
   * insert_eq_fma.
   */
  def simplify_expr0_toplevel_stronginseq(phi:Expr, ins_eqs:List[Expr]) = {
    val new_phi = this.simplify_expr0_inseq(phi,ins_eqs,true)
    if(new_phi==null) this.try_to_reduce_complex(phi) else {
      val res = this.try_to_reduce_complex(new_phi)
      if(res==null) new_phi else res
    }
  }
  /**
   * Runs the strong top-level simplification with env_topp set, then tries to decide the result,
   * or phi, as a literal through try_to_close_lit.
   */
  def simplify_expr0_check(phi:Expr, ins_eqs:List[Expr]) = {
    val new_phi = this.setTop.simplify_expr0_toplevel_stronginseq(phi,ins_eqs)
    if(new_phi==null) this.try_to_close_lit(phi) else {
      val res = this.try_to_close_lit(new_phi)
      if(res==null) new_phi else res
    }
  }
  def try_to_close_strseq : Boolean = {
    // A cheap axiom test on the sequent comes first. Beyond level 1 a full attempt is refused with
    // a Typeerror. Otherwise env_used is copied, the sequent is simplified once, forwarded, and
    // simplified again before a final axiom test. After the run, alreadyforwarded is always
    // restored from the copy. On success only simplified is restored; on failure the whole saved
    // state is written back.
    if(env_used.axiom_test_strseq(env_strseq)) true
    else {
      if(env_level>1)
        throw new Typeerror(List("Calling try_to_close_strseq in recursive call??"))
      else {
        val save_usedenv = env_used.copy()
        val okstrseq0 = SimpAllEnv.rec_simpallenv(env_strseq,env_used).simplify_all_fmas_rec
        val okstrseq1bag:Option[Okstructseq] = 
          okstrseq0 match {
            case Closed => Some(Closed)
            case Structseq(_,_,_,_,_,_,_,_) => env_used.forward(okstrseq0.asInstanceOf[Structseq])
          }
        env_used.alreadyforwarded = save_usedenv.alreadyforwarded
        okstrseq1bag match {
          case None => 
            env_used.writeback(save_usedenv)
            false
          case Some(Closed) => 
            env_used.simplified = save_usedenv.simplified
            true
          case Some(Structseq(_,_,_,_,_,_,_,_)) =>
            val okstrseq2 = SimpAllEnv.rec_simpallenv(okstrseq1bag.get.asInstanceOf[Structseq],env_used).simplify_all_fmas_rec
            val res = okstrseq2 match {
              case Closed => true
              case Structseq(_,_,_,_,_,_,_,_) => env_used.axiom_test_strseq(okstrseq2.asInstanceOf[Structseq])
            }
            if(res) env_used.simplified = save_usedenv.simplified
            else env_used.writeback(save_usedenv)
            res
        }
      }
    }
  }
  def try_to_close_fma_ant(phi:Expr) : Boolean = {
    // Mirrors try_to_close_fma_ant_weak, but with the full closing test. When the variable
    // equation is not dropped, it is kept with set_anteq rather than push_anteq.
    val okn_strseq : Okstructseq =
      if(phi.equp)
        phi.select_var_term_easy(env_strseq) match {
        case 0 => env_strseq.push_anteq(phi)
        case n => {
          val subst_xov = 
            n match {
              case 1 => phi.term1
              case 2 => phi.term2
              case 3 => phi.term1.fma
              case 4 => phi.term2.fma
              case _ => throw Brancherror
            }
          val subst_xov1 = subst_xov.asInstanceOf[Xov]
          val (subst_xov2,subst) = 
            n match {
              case 1 => (subst_xov1,phi.term2)
              case 2 => (subst_xov1,phi.term1)
              case 3 => (subst_xov1,Neg(phi.term2))
              case 4 => (subst_xov1,Neg(phi.term1))
              case _ => throw Brancherror
            }
          val strseq_drop = env_strseq.insert_one_equation_var(subst_xov2,subst)
          if(strseq_drop._2) strseq_drop._1
          else
            strseq_drop._1 match {
              case Closed => strseq_drop._1
              case Structseq(_,_,_,_,_,_,_,_) => strseq_drop._1.asInstanceOf[Structseq].set_anteq(phi)
            }
        }
        }
      else env_strseq.push_antpred(phi)
    okn_strseq match {
      case Closed => true
      case Structseq(_,_,_,_,_,_,_,_) => this.setStrseq(okn_strseq.asInstanceOf[Structseq]).try_to_close_strseq
    }
  }
  /**
   * Puts phi into the suc part, as an equation or through set_sucpred, and runs the full closing
   * test on that sequent.
   */
  def try_to_close_fma_suc(phi:Expr) : Boolean =     
    if(phi.equp)
      this.setStrseq(env_strseq.push_suceq(phi)).try_to_close_strseq
    else
      this.setStrseq(env_strseq.set_sucpred(phi)).try_to_close_strseq

  /**
   * Strong counterpart of try_to_close_eqpred_weak. At level 1 the side given by env_antp is tried
   * first, with bool_false for closing from the ant side and bool_true for closing from the suc
   * side. Other levels get only the axiom test.
   */
  def try_to_close_eqpred(phi:Expr):Expr =
    if(env_level==1) {
      if(env_antp) {
        if(try_to_close_fma_ant(phi)) bool_false
        else
          if(try_to_close_fma_suc(phi)) bool_true
          else null
      }
      else {
        if(try_to_close_fma_suc(phi)) bool_true
        else 
          if(try_to_close_fma_ant(phi)) bool_false
          else null
      }
    }
    else axiom_test_fma(phi)

  /**
   * Decides a literal. An equation or predicate goes through try_to_close_eqpred. A negated
   * equation or predicate is decided on its body, and the answer is inverted. Any other formula
   * gives null.
   */
  def try_to_close_lit(phi:Expr) : Expr =
    if(phi.negp)
      {
      val phi1 = phi.fma
      if(phi1.equp || phi1.predp)
      try_to_close_eqpred(phi1) match{
        case null => null
        case phi2 => if(phi2.truep) bool_false else bool_true
      }
      else null
      }
    else if(phi.equp || phi.predp) try_to_close_eqpred(phi) 
    else null

  def simplify_condis_loop_recsimp(numbered_todos:List[(Int,Expr)], simpp:Boolean, done:List[(Int,Expr)], isconp:Boolean):Option[List[Expr]] =
    if(numbered_todos.isEmpty) if(simpp) Some(simplifyaux.extract_ordered_cdrs(done)) else None
    else if (numbered_todos.head._2.truep) if(isconp) this.simplify_condis_loop_recsimp(numbered_todos.tail,true,done,isconp) else Some(List(numbered_todos.head._2))
    else if (numbered_todos.head._2.falsep) if(isconp) Some(List(numbered_todos.head._2)) else this.simplify_condis_loop_recsimp(numbered_todos.tail,true,done,isconp)
    else { 
      val numbered_todos_head_car = numbered_todos.head._1
      val numbered_todos_head_cdr = numbered_todos.head._2
      val idxphi = numbered_todos.head
      val new_strseq = 
        if(isconp) env_used.convert_fmalist_strseq(destrfuns.nconc(primitive.snds(numbered_todos.tail),primitive.snds(done)),List())
        else env_used.convert_fmalist_strseq(List(),destrfuns.nconc(primitive.snds(numbered_todos.tail),primitive.snds(done)))
      // Derived equations from the context are inserted only while env_used.first_round holds.
      val new_eqs = if(env_used.first_round) new_strseq.add_infos else List()
      val oknew_strseq = new_strseq.union_okstrseq(env_strseq)
      val new_phi =
        basicfuns.orl(this.setnoTop.simplify_expr0_okinseq(oknew_strseq,numbered_todos_head_cdr,new_eqs),
                      {basicfuns.print_error_anyfail(prettyprint.lformat("Unexpected failure in simplify-expr0-inseq for ~A with new-eqs = ",numbered_todos_head_cdr,new_eqs))})
      // An unchanged member moves to done, and a changed one that is_complex_fma_ant moves to done
      // as well. Any other change restarts the pass with every member, because the new form may
      // simplify the rest.
      if(new_phi==null) this.simplify_condis_loop_recsimp(numbered_todos.tail,simpp,idxphi::done,isconp)
      else
      if(new_phi.is_complex_fma_ant)
        this.simplify_condis_loop_recsimp(numbered_todos.tail,true,(numbered_todos_head_car,new_phi)::done,isconp)
      else
      //a simplified formula may simplify the others: start over with all formulas
      this.simplify_condis_loop_recsimp(destrfuns.nconc(numbered_todos.tail,
                                              (numbered_todos_head_car,new_phi)::destrfuns.nreverse(done)),
                                        true,List(),isconp)
    }
  /**
   * Cheaper loop for long lists. Each member is simplified once against the others and is never
   * revisited. The result is in the original order, and is None if nothing changed.
   */
  def simplify_condis_loop_norecsimp(todos:List[Expr], simpp:Boolean, done:List[Expr], isconp:Boolean):Option[List[Expr]] =
    if(todos.isEmpty) if(simpp) Some(destrfuns.nreverse(done)) else None
    else if (todos.head.truep) if(isconp) this.simplify_condis_loop_norecsimp(todos.tail,true,done,isconp) else Some(List(todos.head))
    else if (todos.head.falsep) if(isconp) Some(List(todos.head)) else this.simplify_condis_loop_norecsimp(todos.tail,true,done,isconp)
    else { 
      val new_strseq = 
        if(isconp) env_used.convert_fmalist_strseq(todos.tail ::: done,List())
        else env_used.convert_fmalist_strseq(List(),todos.tail ::: done)
      val new_eqs = if(env_used.first_round) new_strseq.add_infos else List()
      val oknew_strseq = new_strseq.union_okstrseq(env_strseq)
      val new_phi = this.setnoTop.simplify_expr0_okinseq(oknew_strseq,todos.head,new_eqs)
      if(new_phi==null)
        this.simplify_condis_loop_norecsimp(todos.tail,simpp,todos.head::done,isconp)
      else
        this.simplify_condis_loop_norecsimp(todos.tail, true, new_phi::done,isconp)
    }

  /**
   * Size limits: with six or more members after the first round nothing is tried. Without
   * env_discp, four or more members use the single-pass loop. For example, five conjuncts in the
   * first round without disc go to norecsimp, while three go to the restarting loop.
   */
  def simplify_condis_loop(todoandsimpp:(Boolean, List[Expr]), isconp:Boolean):Option[List[Expr]] = 
    {
      val simpp = todoandsimpp._1
      val todo = todoandsimpp._2
      if(todo.length >= 6 && !env_used.first_round) None else
      if(!env_discp && todo.length >= 4) 
        this.simplify_condis_loop_norecsimp(todo,simpp,List(),isconp)
      else
        this.simplify_condis_loop_recsimp(primitive.enumerate(todo),simpp,List(),isconp)
    }

  /**
   * The axiom test comes first. Otherwise the conjunction is split into its members, simplified by
   * the loop, and rebuilt by mk_t_f_conjunction_b. None from the loop means null.
   */
  def simplify_con(phi:Expr) : Expr = {
    val res = this.axiom_test_fma(phi)
    if(res==null) {
      val todoandsimpp = phi.split_conjunction_simp
      val reslibag = this.simplify_condis_loop(todoandsimpp,true)
      if(reslibag.isEmpty) null else mk_t_f_conjunction_b(reslibag.get)
    }
    else res
  }
  //with laststep in the antecedent the primed formula equals the unprimed one
  def simplify_prime(obj:Expr):Expr = 
    // Without Laststep in antdls nothing is simplified, so null is returned.
    if(env_strseq.antdls.contains(Laststep)) obj.fma
    else null
  def simplify_dprime(obj:Expr):Expr = if(env_strseq.antdls.contains(Laststep)) obj.fma
       else null
  /**
   * The axiom test comes first. If some formula in antdls or antothers has fma_has_step, Laststep
   * becomes bool_false; otherwise it is unchanged.
   */
  def simplify_laststep(obj:Expr):Expr = {
    val res = this.axiom_test_fma(obj)
    if(res==null) {
      if(!env_strseq.antdls.exists((x:Expr) => x.fma_has_step) &&
         !env_strseq.antothers.exists((x:Expr) => x.fma_has_step)) null
      else bool_false
    }
    else res
  }
  /**
   * Dual of simplify_con. The members come from split_disjunction_simp and are processed with
   * isconp false, so a true member decides the result.
   */
  def simplify_dis(phi:Expr) : Expr = {
    val res = this.axiom_test_fma(phi)
    if(res==null) {
      val todoandsimpp = simplifyaux.split_disjunction_simp(phi)
      val reslibag = this.simplify_condis_loop(todoandsimpp,false)
      if(reslibag.isEmpty) null else mk_t_f_disjunction_b(reslibag.get)
    }
    else res
  }
  /**
   * Simplifies with top and disc cleared, and returns phi itself when unchanged, so callers can
   * test the result with eq.
   */
  def simplify_subexpr(phi:Expr) : Expr = {
    val prog1res = this.setnoTopDisc.simplify_expr0(phi)
    if(prog1res==null) phi else prog1res
  }
  def simplify_parprog_nofail(obj:Prog, vlb:Vl) : Prog = {
    val res = this.simplify_parprog(obj,vlb)
    if(res==null) obj else res
  }
  /**
   * The axiom test comes first. A negated disjunction or conjunction is pushed inward, for example
   * ¬(A ∨ B) to ¬A ∧ ¬B, and the result is simplified without top. Any other body is simplified on
   * the flipped side and negated again. Without a change, the rebuilt negation is returned only if
   * it differs from phi.
   */
  def simplify_neg(phi:Expr) : Expr = 
  {val res = this.axiom_test_fma(phi)
  if(res!=null) res else {
      val phi1 = phi.fma
      val phi2 = if(phi1.disp) {
       mk_t_f_conjunction_b(phi1.split_disjunction.map({(x:Expr) => mk_t_f_negation_allex(x)}))
      }
      else 
      if(phi1.conp) {
       mk_t_f_disjunction_b(phi1.split_conjunction.map({(x:Expr) => mk_t_f_negation_allex(x)}))
      }
      else null
      if(phi2==null)
        {
          val res_phi1 = this.setnoTopflipAntp.simplify_expr0(phi1)
          if(res_phi1==null) {
            val res_phi = mk_t_f_negation_allex(phi1)
            if(res_phi.equals(phi)) null else res_phi
          }
       else {
          mk_t_f_negation_allex(res_phi1)
        }
        }
      else
        {
        val sres = this.setnoTop.simplify_expr0(phi2)
        if(sres==null) phi2 else sres
        }
    }
  }
  /**
   * The program is simplified under the current sequent, with disc off. Rely, guarantee, invariant
   * and postcondition are each simplified as temporal subformulas under restrict_strseq_postfix. A
   * Closed restriction decides the formula by side. If every part is reference-equal to the
   * original, the result is null.
   */
  def simplify_rgboxdia(obj:Expr, constructor:(Vl,Expr,Expr,Expr,Prog,Expr) => Expr):Expr = {
    val res = this.axiom_test_fma(obj)
    if(res==null) {
      val prg = obj.prog
      val vl = obj.vl
      val rel = obj.rely
      val gua = obj.guar
      val iv = obj.inv
      val post = obj.fma
      val okrestr_strseq = env_strseq.restrict_strseq_postfix
      okrestr_strseq match {
        case Closed => if(env_antp) bool_false else bool_true
        case Structseq(_,_,_,_,_,_,_,_) =>
          val restr_strseq = okrestr_strseq.asInstanceOf[Structseq]
          val new_prg = this.setnoDisc.simplify_parprog_nofail(prg,vl)
          val new_rely = this.setStrseq(restr_strseq).simplify_tl_subexpr_nofail(rel)
          val new_guar = this.setStrseq(restr_strseq).simplify_tl_subexpr_nofail(gua)
          val new_inv = this.setStrseq(restr_strseq).simplify_tl_subexpr_nofail(iv)
          val new_post = this.setStrseq(restr_strseq).simplify_tl_subexpr_nofail(post)
          if(new_rely.eq(rel) && new_guar.eq(gua) && new_inv.eq(iv) && new_post.eq(post) && new_prg.eq(prg)) null
          else constructor(vl,new_rely,new_guar,new_inv,new_prg,new_post)
      }
    }
    else res
  }
  /**
   * Simplifies the program and rebuilds the expression with mk_t_f_varprogexpr_b. null means the
   * rebuild is still a varprogexpr with the same vl and program.
   */
  def simplify_varprogexpr(obj:Expr):Expr = {
    val (prg,vlb)=(obj.prog,obj.vl)
    val new_prg = this.simplify_parprog_nofail(prg,vlb)
    val new_obj = mk_t_f_varprogexpr_b(vlb,new_prg)
    if(new_obj.varprogexprp && new_obj.vl.eq(vlb) && new_obj.prog.eq(prg))
        null
    else
        new_obj
  }
  /**
   * The parallel-program simplifiers below share one pattern. The sequent is restricted in a way
   * fixed per form, both components are simplified, and the form is rebuilt with its mk_t_f_
   * constructor. If the rebuild has the same kind and the same parts, the result is null. Here
   * both sides use restrict_strseq_cond(Nil).
   */
  def simplify_spar(obj:Prog, vlb:Vl):Prog = {
    val restr_strseq = env_strseq.restrict_strseq_cond(Nil)
    val alpha = obj.prog1
    val beta = obj.prog2
    val new_alpha = this.setStrseq(restr_strseq).simplify_parprog_nofail(alpha,vlb)
    val new_beta = this.setStrseq(restr_strseq).simplify_parprog_nofail(beta,vlb)
    val new_obj = mk_t_f_spar(new_alpha,new_beta)
    if(new_obj.sparp && new_obj.prog1.eq(alpha) && new_obj.prog2.eq(beta)) null else new_obj
  }
  /**
   * Only the body of the marked right component is simplified, under restrict_strseq_static; alpha
   * is kept as it is. The unchanged test compares with ==.
   */
  def simplify_rparr(obj:Prog, vlb:Vl):Prog = {
    val alpha = obj.prog1
    val beta = obj.prog2.prog
    val restr_strseq = env_strseq.restrict_strseq_static
    val new_beta = this.setStrseq(restr_strseq).simplify_parprog_nofail(beta,vlb)
    val new_obj = mk_t_f_rparr(alpha,new_beta)
    if(new_obj.rparp && new_obj.prog2.pmarkerp && new_obj.prog1 == alpha && new_obj.prog2.prog == beta) null else new_obj
  }
  /**
   * A Closed subtrace restriction returns obj itself, not null, so callers see it as unchanged and
   * not as a failure.
   */
  def simplify_rpar(obj:Prog, vlb:Vl):Prog = {
    val okrestr_strseq = env_strseq.restrict_strseq_subtrace
    okrestr_strseq match {
      case Closed => obj
      case Structseq(_,_,_,_,_,_,_,_) =>
        val restr_strseq = okrestr_strseq.asInstanceOf[Structseq]
        val alpha = obj.prog1
        val beta = obj.prog2
        val new_alpha = this.setStrseq(restr_strseq).simplify_parprog_nofail(alpha,vlb)
        val new_beta = this.setStrseq(restr_strseq).simplify_parprog_nofail(beta,vlb)
        val new_obj = mk_t_f_rpar(new_alpha,new_beta)
        if(new_obj.rparp && new_obj.prog1.eq(alpha) && new_obj.prog2.eq(beta)) null else new_obj
    }
  }
  /**
   * Besides both programs, the labels are normalised by splitting into disjuncts and rebuilding. A
   * changed label alone makes the result non-null.
   */
  def simplify_iparr(obj:Prog, vlb:Vl):Prog = {
    val okrestr_strseq = env_strseq.restrict_strseq_subtrace
    okrestr_strseq match {
      case Closed => obj
      case Structseq(_,_,_,_,_,_,_,_) =>
        val restr_strseq = okrestr_strseq.asInstanceOf[Structseq]
        val lbl1 = obj.lbl1
        val alpha = obj.prog1
        val lbl2 = obj.lbl2
        val beta = obj.prog2
        val new_alpha = this.setStrseq(restr_strseq).simplify_parprog_nofail(alpha,vlb)
        val new_beta = this.setStrseq(restr_strseq).simplify_parprog_nofail(beta,vlb)
        val slbl1 = mk_t_f_disjunction_b(lbl1.split_disjunction)
        val slbl2 = mk_t_f_disjunction_b(lbl2.split_disjunction)
        val new_obj = mk_t_f_iparr(slbl1,new_alpha,slbl2,new_beta,vlb)
        if(new_obj.iparrp && lbl1 == slbl1 && lbl2 == slbl2 && new_obj.prog1.eq(alpha) && new_obj.prog2.eq(beta)) null
        else new_obj
    }
  }
  def simplify_iparl(obj:Prog, vlb:Vl):Prog = {
    val okrestr_strseq = env_strseq.restrict_strseq_subtrace
    okrestr_strseq match {
      case Closed => obj
      case Structseq(_,_,_,_,_,_,_,_) =>
        val restr_strseq = okrestr_strseq.asInstanceOf[Structseq]
        val lbl1 = obj.lbl1
        val alpha = obj.prog1
        val lbl2 = obj.lbl2
        val beta = obj.prog2
        val new_alpha = this.setStrseq(restr_strseq).simplify_parprog_nofail(alpha,vlb)
        val new_beta = this.setStrseq(restr_strseq).simplify_parprog_nofail(beta,vlb)
        val slbl1 = mk_t_f_disjunction_b(lbl1.split_disjunction)
        val slbl2 = mk_t_f_disjunction_b(lbl2.split_disjunction)
        val new_obj = mk_t_f_iparl(slbl1,new_alpha,slbl2,new_beta,vlb)
        if(new_obj.iparlp && lbl1 == slbl1 && lbl2 == slbl2 && new_obj.prog1.eq(alpha) && new_obj.prog2.eq(beta)) null
        else new_obj
    }
  }
  def simplify_ipar(obj:Prog, vlb:Vl):Prog = {
    val okrestr_strseq = env_strseq.restrict_strseq_subtrace
    okrestr_strseq match {
      case Closed => obj
      case Structseq(_,_,_,_,_,_,_,_) =>
        val restr_strseq = okrestr_strseq.asInstanceOf[Structseq]
        val lbl1 = obj.lbl1
        val alpha = obj.prog1
        val lbl2 = obj.lbl2
        val beta = obj.prog2
        val new_alpha = this.setStrseq(restr_strseq).simplify_parprog_nofail(alpha,vlb)
        val new_beta = this.setStrseq(restr_strseq).simplify_parprog_nofail(beta,vlb)
        val slbl1 = mk_t_f_disjunction_b(lbl1.split_disjunction)
        val slbl2 = mk_t_f_disjunction_b(lbl2.split_disjunction)
        val new_obj = mk_t_f_ipar_b(slbl1,new_alpha,slbl2,new_beta,vlb)
        if(new_obj.iparp && lbl1 == slbl1 && lbl2 == slbl2 && new_obj.prog1.eq(alpha) && new_obj.prog2.eq(beta)) null
        else new_obj
    }
  }
  /**
   * The nfipar forms use restrict_strseq_static, which cannot be Closed. Otherwise they follow the
   * labelled ipar pattern.
   */
  def simplify_nfipar(obj:Prog, vlb:Vl):Prog = {
    val restr_strseq = env_strseq.restrict_strseq_static
    val lbl1 = obj.lbl1
    val alpha = obj.prog1
    val lbl2 = obj.lbl2
    val beta = obj.prog2
    val new_alpha = this.setStrseq(restr_strseq).simplify_parprog_nofail(alpha,vlb)
    val new_beta = this.setStrseq(restr_strseq).simplify_parprog_nofail(beta,vlb)
    val slbl1 = mk_t_f_disjunction_b(lbl1.split_disjunction)
    val slbl2 = mk_t_f_disjunction_b(lbl2.split_disjunction)
    val new_obj = mk_t_f_nfipar_b(slbl1,new_alpha,slbl2,new_beta,vlb)
    if(new_obj.nfiparp && lbl1 == slbl1 && lbl2 == slbl2 && new_obj.prog1.eq(alpha) && new_obj.prog2.eq(beta)) null
    else new_obj
  }
  def simplify_nfiparr(obj:Prog, vlb:Vl):Prog = {
    val restr_strseq = env_strseq.restrict_strseq_static
    val lbl1 = obj.lbl1
    val alpha = obj.prog1
    val lbl2 = obj.lbl2
    val beta = obj.prog2
    val new_alpha = this.setStrseq(restr_strseq).simplify_parprog_nofail(alpha,vlb)
    val new_beta = this.setStrseq(restr_strseq).simplify_parprog_nofail(beta,vlb)
    val slbl1 = mk_t_f_disjunction_b(lbl1.split_disjunction)
    val slbl2 = mk_t_f_disjunction_b(lbl2.split_disjunction)
    val new_obj = mk_t_f_nfiparr(slbl1,new_alpha,slbl2,new_beta,vlb)
    if(new_obj.nfiparrp && lbl1 == slbl1 && lbl2 == slbl2 && new_obj.prog1.eq(alpha) && new_obj.prog2.eq(beta)) null
    else new_obj
  }
  def simplify_nfiparl(obj:Prog, vlb:Vl):Prog = {
    val restr_strseq = env_strseq.restrict_strseq_static
    val lbl1 = obj.lbl1
    val alpha = obj.prog1
    val lbl2 = obj.lbl2
    val beta = obj.prog2
    val new_alpha = this.setStrseq(restr_strseq).simplify_parprog_nofail(alpha,vlb)
    val new_beta = this.setStrseq(restr_strseq).simplify_parprog_nofail(beta,vlb)
    val slbl1 = mk_t_f_disjunction_b(lbl1.split_disjunction)
    val slbl2 = mk_t_f_disjunction_b(lbl2.split_disjunction)
    val new_obj = mk_t_f_nfiparl(slbl1,new_alpha,slbl2,new_beta,vlb)
    if(new_obj.nfiparlp && lbl1 == slbl1 && lbl2 == slbl2 && new_obj.prog1.eq(alpha) && new_obj.prog2.eq(beta)) null
    else new_obj
  }
  /**
   * Value parameters are simplified under the full sequent. Variable parameters are simplified
   * under restrict_strseq_static. Output parameters are kept.
   */
  def simplify_call(obj:Prog, vlb:Vl):Prog = {
    val vals = obj.apl.avalueparamsAsExprs
    val new_vals = vals.map((vali:Expr) => this.simplify_tl_subexpr_nofail(vali))
    val vars = obj.apl.avarparams
    val restr_strseq = env_strseq.restrict_strseq_static
    val new_vars = vars.map((vari:Expr) => this.setStrseq(restr_strseq).simplify_tl_subexpr_nofail(vari))
    if(primitive.every2((x:Expr, y:Expr) => x.eq(y), vals, new_vals)) null
    else new Call(obj.proc, new Apl(new_vals, new_vars, obj.apl.aoutparams))
  }
  /**
   * Declarations of the rvardeclp kind are left untouched. Others have their initialising term
   * simplified as a temporal subformula.
   */
  def simplify_vardecl_nofail(obj:Vdecl):Vdecl =
    if(obj.rvardeclp) obj
    else {
      val tau = obj.term
      val new_tau = this.simplify_tl_subexpr_nofail(tau)
      if(tau.eq(new_tau)) obj else new Vardecl(obj.vari, new_tau)
    }
  /**
   * The body is simplified against an empty sequent. Its variable list is extended with the
   * block's own declared variables in front of vlb.
   */
  def simplify_vblock(obj:Prog, vlb:Vl):Prog = {
    val restr_strseq = Structseq.empty_strseq
    val vds = obj.vdl
    val alpha = obj.prog
    val new_vds = primitive.smapcar((vd:Vdecl) => this.simplify_vardecl_nofail(vd), vds)
    val new_alpha = this.setStrseq(restr_strseq).simplify_parprog_nofail(alpha, Vl1(vds.map((vd:Vdecl) => vd.vari) ::: vlb.varlist1))
    val new_obj = mk_t_f_vblock(new_vds,new_alpha)
    if(new_obj.vblockp && primitive.every2((x:Vdecl, y:Vdecl) => x.eq(y), new_obj.vdl, vds) && new_obj.prog == alpha) null
    else new_obj
  }
  /**
   * A marker around a break: the inner program and its condition are both simplified under
   * restrict_strseq_prefix. A Closed restriction returns obj.
   */
  def simplify_mbreak(obj:Prog, vlb:Vl):Prog = {
    val okrestr_strseq = env_strseq.restrict_strseq_prefix
    okrestr_strseq match {
      case Closed => obj
      case Structseq(_,_,_,_,_,_,_,_) =>
        val alpha = obj.prog.prog
        val phi = obj.prog.bxp
        val restr_env = this.setStrseq(okrestr_strseq.asInstanceOf[Structseq])
        val new_alpha = restr_env.simplify_parprog_nofail(alpha,vlb)
        val new_phi = restr_env.simplify_tl_subexpr_nofail(phi)
        val new_obj = mk_t_f_mbreak(new_alpha,new_phi)
        if(new_obj.pmarkerp && new_obj.prog.breakp && new_obj.prog.prog.eq(alpha) && new_obj.prog.bxp.eq(phi)) null
        else new_obj
    }
  }
  def simplify_break(obj:Prog, vlb:Vl):Prog = {
    val okrestr_strseq = env_strseq.restrict_strseq_prefix
    okrestr_strseq match {
      case Closed => obj
      case Structseq(_,_,_,_,_,_,_,_) =>
        val restr_strseq = okrestr_strseq.asInstanceOf[Structseq]
        val alpha = obj.prog
        val phi = obj.bxp
        val new_alpha = this.setStrseq(restr_strseq).simplify_parprog_nofail(alpha,vlb)
        val new_phi = this.setStrseq(restr_strseq).simplify_tl_subexpr_nofail(phi)
        val new_obj = mk_t_f_break(new_alpha,new_phi)
        if(new_obj.breakp && new_obj.prog.eq(alpha) && new_obj.bxp.eq(phi)) null else new_obj
    }
  }
  /**
   * The first program is simplified under restrict_strseq_prefix and the second under
   * restrict_strseq_postfix. If either restriction is Closed, obj is returned unchanged.
   */
  def simplify_comp(obj:Prog, vlb:Vl):Prog = {
    val okprefix_strseq = env_strseq.restrict_strseq_prefix
    val okpostfix_strseq = env_strseq.restrict_strseq_postfix
    okprefix_strseq match {
      case Closed => obj
      case Structseq(_,_,_,_,_,_,_,_) =>
        okpostfix_strseq match {
          case Closed => obj
          case Structseq(_,_,_,_,_,_,_,_) =>
            val alpha = obj.prog1
            val beta = obj.prog2
            val new_alpha = this.setStrseq(okprefix_strseq.asInstanceOf[Structseq]).simplify_parprog_nofail(alpha,vlb)
            val new_beta = this.setStrseq(okpostfix_strseq.asInstanceOf[Structseq]).simplify_parprog_nofail(beta,vlb)
            val new_obj = mk_t_f_comp_b(new_alpha,new_beta,vlb)
            if(new_obj.compp && new_obj.prog1.eq(alpha) && new_obj.prog2.eq(beta)) null else new_obj
        }
    }
  }
  def simplify_exprprog(obj:Prog, vlb:Vl):Prog = {
    val phi = obj.fma
    val new_phi = this.simplify_tl_subexpr_nofail(phi)
    val new_obj = mk_t_f_exprprog_b(vlb,new_phi)
    if(new_obj.exprprogp && new_obj.fma.eq(phi)) null else new_obj
  }
  /**
   * The order matters: rparp with a pmarker second component is checked before plain rparp, so the
   * marked form reaches simplify_rparr. Forms not listed give null.
   */
  def simplify_parprog(obj:Prog, vlb:Vl):Prog =
    if(obj.exprprogp) this.simplify_exprprog(obj,vlb)
    else if(obj.iparp) this.simplify_ipar(obj,vlb)
    else if(obj.iparlp) this.simplify_iparl(obj,vlb)
    else if(obj.iparrp) this.simplify_iparr(obj,vlb)
    else if(obj.nfiparp) this.simplify_nfipar(obj,vlb)
    else if(obj.nfiparlp) this.simplify_nfiparl(obj,vlb)
    else if(obj.nfiparrp) this.simplify_nfiparr(obj,vlb)
    else if(obj.rparp && obj.prog2.pmarkerp) this.simplify_rparr(obj,vlb)
    else if(obj.rparp) this.simplify_rpar(obj,vlb)
    else if(obj.sparp) this.simplify_spar(obj,vlb)
    else if(obj.compp) this.simplify_comp(obj,vlb)
    else if(obj.breakp) this.simplify_break(obj,vlb)
    else if(obj.pmarkerp && obj.prog.breakp) this.simplify_mbreak(obj,vlb)
    else if(obj.vblockp) this.simplify_vblock(obj,vlb)
    else if(obj.callp) this.simplify_call(obj,vlb)
    else null
  /**
   * Program expressions get only the axiom test.
   */
  def simplify_progexpr(obj:Expr):Expr = this.axiom_test_fma(obj)
  /**
   * The body is simplified under restrict_strseq_init. A body with is_prog_with_run becomes
   * bool_true before mk_t_f_pex rebuilds. A Closed restriction decides by side.
   */
  def simplify_pex(obj:Expr):Expr = {
    val res1 = this.axiom_test_fma(obj)
    if(res1!=null) res1 else {
      val okrestr_strseq = env_strseq.restrict_strseq_init
      okrestr_strseq match {
        case Closed => if(env_antp) bool_false else bool_true
        case Structseq(_,_,_,_,_,_,_,_) =>
      val phi = obj.fma
      val new_phi = if(phi.is_prog_with_run) bool_true
                    else this.setStrseq(okrestr_strseq.asInstanceOf[Structseq]).simplify_tl_subexpr_nofail(phi)
      val new_obj = mk_t_f_pex(new_phi)
      if(new_obj.pexp && new_obj.fma.eq(phi)) null else new_obj
      }
    }
  }
  /**
   * Same as simplify_pex without the run shortcut.
   */
  def simplify_pall(obj:Expr):Expr = {
    val res1 = this.axiom_test_fma(obj)
    if(res1!=null) res1 else {
      val okrestr_strseq = env_strseq.restrict_strseq_init
      okrestr_strseq match {
        case Closed => if(env_antp) bool_false else bool_true
        case Structseq(_,_,_,_,_,_,_,_) =>
      val phi = obj.fma
      val new_phi = this.setStrseq(okrestr_strseq.asInstanceOf[Structseq]).simplify_tl_subexpr_nofail(phi)
      val new_obj = mk_t_f_pall(new_phi)
      if(new_obj.pallp && new_obj.fma.eq(phi)) null else new_obj
      }
    }
  }
  def simplify_until(obj:Expr):Expr = 
  {
    val res1 = this.axiom_test_fma(obj)
    if(res1!=null) res1 else 
    {
    // With Laststep in antdls the until formula is replaced by its simplified second operand.
    val res2 = if(env_strseq.antdls.contains(Laststep)) simplify_expr0_nofail(obj.fma2)
               else null
    if(res2!=null) res2 else {
    val okrestr_strseq = env_strseq.restrict_strseq_postfix
    okrestr_strseq match {
          case Closed => if(env_antp) bool_false else bool_true
          case Structseq(_,_,_,_,_,_,_,_) =>
            val phi1 = obj.fma1
            val phi2 = obj.fma2
            // Both operands use restrict_strseq_postfix; only the first has disc cleared.
            val new_phi1 = this.setnoDisc.setStrseq(okrestr_strseq.asInstanceOf[Structseq]).simplify_tl_subexpr_nofail(phi1)
            val new_phi2 = this.setStrseq(okrestr_strseq.asInstanceOf[Structseq]).simplify_tl_subexpr_nofail(phi2)
            val new_obj = mk_t_f_until(new_phi1,new_phi2)
            if(new_obj.untilp && new_obj.fma1.eq(phi1) && new_obj.fma2.eq(phi2)) null else new_obj
          
        }
    }
    }
  }
  def simplify_prefix(obj:Expr):Expr = 
  {
    val res1 = this.axiom_test_fma(obj)
    if(res1!=null) res1 else 
    {
    // With Laststep in antdls the prefix formula is replaced by its simplified first operand.
    // Otherwise fma1 uses the init restriction and fma2 the postfix one, and either being Closed
    // decides by side.
    val res2 = if(env_strseq.antdls.contains(Laststep)) simplify_expr0_nofail(obj.fma1)
               else null
    if(res2!=null) res2 else {
    val okinit_strseq = env_strseq.restrict_strseq_init
    val okpostfix_strseq = env_strseq.restrict_strseq_postfix
    okinit_strseq match {
        case Closed => if(env_antp) bool_false else bool_true
        case Structseq(_,_,_,_,_,_,_,_) =>
          okpostfix_strseq match {
        case Closed => if(env_antp) bool_false else bool_true
        case Structseq(_,_,_,_,_,_,_,_) =>
            val phi1 = obj.fma1
            val phi2 = obj.fma2
            val new_phi1 = this.setStrseq(okinit_strseq.asInstanceOf[Structseq]).simplify_tl_subexpr_nofail(phi1)
            val new_phi2 = this.setStrseq(okpostfix_strseq.asInstanceOf[Structseq]).simplify_tl_subexpr_nofail(phi2)
            val new_obj = mk_t_f_prefix(new_phi1,new_phi2)
            if(new_obj.tlprefixp && new_obj.fma1.eq(phi1) && new_obj.fma2.eq(phi2)) null else new_obj
        }
    }
    }
    }
  }
  def simplify_unless(obj:Expr):Expr = 
  {
    val res1 = this.axiom_test_fma(obj)
    if(res1!=null) res1 else 
    {
      // The first attempt returns a non-null result at once.
      val res2 = if(env_strseq.antdls.contains(Laststep)) simplify_expr0_nofail(Dis(obj.fma1,obj.fma2))    //special case laststep in antecedent
                 else null
      if(res2!=null) res2 else {
        // If fma2 in the suc part, joined with the current sequent, closes or passes the axiom
        // test, the unless formula becomes bool_true. This happens regardless of env_antp.
        val okprecond = env_used.convert_fmalist_strseq(List(),List(obj.fma2)).union_okstrseq(env_strseq)
        val res3 = okprecond match {
          case Closed => bool_true
          case Structseq(_,_,_,_,_,_,_,_) => if(env_used.axiom_test_strseq(okprecond.asInstanceOf[Structseq])) bool_true else null
          }
        if(res3!=null) res3 else {
        val okrestr_strseq = env_strseq.restrict_strseq_postfix
        okrestr_strseq match {
          case Closed => if(env_antp) bool_false else bool_true
          case Structseq(_,_,_,_,_,_,_,_) =>
            val phi1 = obj.fma1
            val phi2 = obj.fma2
            val new_phi1 = this.setStrseq(okrestr_strseq.asInstanceOf[Structseq]).simplify_tl_subexpr_nofail(phi1)
            val new_phi2 = this.setStrseq(okrestr_strseq.asInstanceOf[Structseq]).simplify_tl_subexpr_nofail(phi2)
            val new_obj = mk_t_f_unless(new_phi1,new_phi2)
            if(new_obj.unlessp && new_obj.fma1.eq(phi1) && new_obj.fma2.eq(phi2)) null else new_obj
          
        }
        }
    }
    }
  }
  def simplify_sustains(obj:Expr):Expr = 
  {
    val res1 = this.axiom_test_fma(obj)
    if(res1!=null) res1 else 
    {
    // With Laststep in antdls, sustains reduces to its simplified second operand. Otherwise both
    // operands are simplified under the postfix restriction.
    if(env_strseq.antdls.contains(Laststep)) return this.simplify_expr0_nofail(obj.fma2)
    val okrestr_strseq = env_strseq.restrict_strseq_postfix
    okrestr_strseq match {
          case Closed => if(env_antp) bool_false else bool_true
          case Structseq(_,_,_,_,_,_,_,_) =>
            val phi1 = obj.fma1
            val phi2 = obj.fma2
            val new_phi1 = this.setStrseq(okrestr_strseq.asInstanceOf[Structseq]).simplify_tl_subexpr_nofail(phi1)
            val new_phi2 = this.setStrseq(okrestr_strseq.asInstanceOf[Structseq]).simplify_tl_subexpr_nofail(phi2)
            val new_obj = mk_t_f_sustains(new_phi1,new_phi2)
            if(new_obj.sustainsp && new_obj.fma1.eq(phi1) && new_obj.fma2.eq(phi2)) null else new_obj
          
        }
    }
  }
  def simplify_wnx(obj:Expr):Expr = 
  {
    val res1 = this.axiom_test_fma(obj)
    if(res1!=null) res1 else 
    {
        // On the suc side with Laststep in the suc part, Wnx is traded for Snx and simplified
        // again. Otherwise the body is simplified under restrict_strseq_next.
        if(env_strseq.antdls.contains(Laststep)) return bool_true  //special case laststep in antecedent
        if(!env_antp && env_strseq.sucdls.contains(Laststep))
          return this.simplify_expr0_nofail(Snx(obj.fma))
        val okrestr_strseq = env_strseq.restrict_strseq_next
        okrestr_strseq match {
          case Closed => if(env_antp) bool_false else bool_true
          case Structseq(_,_,_,_,_,_,_,_) =>
            val phi = obj.fma               
            val new_phi = this.setStrseq(okrestr_strseq.asInstanceOf[Structseq]).simplify_tl_subexpr_nofail(phi)
            val new_obj = mk_t_f_wnx(new_phi)
            if(new_obj.wnxp && new_obj.fma.eq(phi)) null else new_obj
            }
        }
  }
  def simplify_snx(obj:Expr):Expr = 
  {
    val res1 = this.axiom_test_fma(obj)
    if(res1!=null) res1 else 
    {
        // Mirror of simplify_wnx. On the ant side with Laststep in the suc part, Snx is traded for
        // Wnx.
        if(env_strseq.antdls.contains(Laststep)) return bool_false  //special case laststep in antecedent
        if(env_antp && env_strseq.sucdls.contains(Laststep))
          return this.simplify_expr0_nofail(Wnx(obj.fma))
        val okrestr_strseq = env_strseq.restrict_strseq_next
        okrestr_strseq match {
          case Closed => if(env_antp) bool_false else bool_true
          case Structseq(_,_,_,_,_,_,_,_) =>
            val phi = obj.fma               
            val new_phi = this.setStrseq(okrestr_strseq.asInstanceOf[Structseq]).simplify_tl_subexpr_nofail(phi)
            val new_obj = mk_t_f_snx(new_phi)
            if(new_obj.snxp && new_obj.fma.eq(phi)) null else new_obj
            }
        }
  }
  def simplify_ev(obj:Expr):Expr = 
  {
    val res1 = this.axiom_test_fma(obj)
    if(res1!=null) res1 else 
    {
        if(env_strseq.antdls.contains(Laststep)) return this.simplify_expr0_nofail(obj.fma)  //special case laststep in antecedent
        // If the body already simplifies to true under the unrestricted sequent, Ev is bool_true,
        // and the postfix restriction is never computed.
        if(bool_true.eq(this.simplify_tl_subexpr_nofail(obj.fma))) return bool_true
        val okrestr_strseq = env_strseq.restrict_strseq_postfix
        okrestr_strseq match {
          case Closed => if(env_antp) bool_false else bool_true
          case Structseq(_,_,_,_,_,_,_,_) =>
            val phi = obj.fma
            val new_phi = this.setStrseq(okrestr_strseq.asInstanceOf[Structseq]).simplify_tl_subexpr_nofail(phi)
            val new_obj = mk_t_f_ev(new_phi)
            if(new_obj.evp && new_obj.fma.equals(phi)) null else new_obj
          }
    }
  }
  def simplify_alw(obj:Expr):Expr = 
  {
    val res1 = this.axiom_test_fma(obj)
    if(res1!=null) res1 else 
    {
        // With Laststep in antdls, Alw reduces to its simplified body. Otherwise the body is
        // simplified under the postfix restriction.
        if(env_strseq.antdls.contains(Laststep)) return this.simplify_expr0_nofail(obj.fma) //special case laststep in antecedent
        val  okrestr_strseq = env_strseq.restrict_strseq_postfix
        okrestr_strseq match {
          case Closed => if(env_antp) bool_false else bool_true
          case Structseq(_,_,_,_,_,_,_,_) =>
            val phi = obj.fma
            val new_phi = this.setStrseq(okrestr_strseq.asInstanceOf[Structseq]).simplify_tl_subexpr_nofail(phi)
            val new_obj = mk_t_f_alw(new_phi)
            if(new_obj.alwp && new_obj.fma.eq(phi)) null else new_obj
            }
    }
  }
  /**
   * Only vardeclp declarations are touched. The term is simplified with simplify_subexpr, and the
   * declaration is rebuilt only when the term object changed.
   */
  def simplify_vdecl(obj:Vdecl):Vdecl =
    if(obj.vardeclp) {
      val term = obj.term
      val sterm = this.simplify_subexpr(term)
      if(term.eq(sterm)) obj else new Vardecl(obj.vari, sterm)
    }
    else obj
  def simplify_assign(obj:Assign):Assign =
    if(obj.asgp) {
      val term = obj.term
      val sterm = this.simplify_subexpr(term)
      if(term.eq(sterm)) obj else new Asg(obj.vari, sterm)
    }
    else obj
  /**
   * Simplifies with the sequent's own ant equations inserted, with top and disc cleared; phi comes
   * back when unchanged.
   */
  def simplify_subexpr_inseq(phi:Expr) : Expr = 
  {val res = this.setnoTopDisc.simplify_expr0_inseq(phi,env_strseq.anteqs)
  if(res==null) phi else res
}
  def simplify_jkexpression(e:Jkexpression):Jkexpression =
    e match {
      case Jklocvarassign(_,jkexpr,jktype) =>
        val v = e.jkxov
        //facts about the assigned variable no longer hold
        val new_strseq = new Structseq(env_strseq.anteqs.filterNot((phi:Expr) => phi.vars_expr.contains(v)),
                                       env_strseq.antpreds.filterNot((phi:Expr) => phi.vars_expr.contains(v)),
                                       Nil, Nil,
                                       env_strseq.suceqs.filterNot((phi:Expr) => phi.vars_expr.contains(v)),
                                       env_strseq.sucpreds.filterNot((phi:Expr) => phi.vars_expr.contains(v)),
                                       Nil, Nil)
        val sub_e = jkexpr
        val new_sub = this.setStrseq(new_strseq).simplify_jkexpression(sub_e)
        if(sub_e.eq(new_sub)) e else JavaConstrs.mkjklocvarassign(v,new_sub,jktype)
      case Jkliteralexpr(expr,jktype) =>
        val sub_e = expr
        val new_sub = this.simplify_subexpr(sub_e)
        if(sub_e.eq(new_sub)) e else JavaConstrs.mkjkliteralexpr(new_sub,jktype)
      case Jkparenthesizedexpr(jkexpr,jktype) =>
        // Parenthesised expressions are always rebuilt and compared with ==. Method and
        // constructor calls are recursed into only when simplifyable_jkexprp holds.
        val new_e = JavaConstrs.mkjkparenthesizedexpr(this.simplify_jkexpression(jkexpr),jktype)
        if(new_e == e) e else new_e
      case _ =>
        if(e.simplifyable_jkexprp)
          e match {
            case Jkmethodcall(invo,jkstring,jkimode,args,jktypes,jktype) =>
              val new_invo = this.simplify_jkexpression(invo)
              val new_args = args.map((se:Jkexpression) => this.simplify_jkexpression(se))
              val new_call = JavaConstrs.mkjkmethodcall(new_invo,jkstring,jkimode,new_args,jktypes,jktype)
              if(new_call == e) e else new_call
            case Jkconstrcall(invo,jkclassname,args,jktypes,jktype) =>
              val new_invo = this.simplify_jkexpression(invo)
              val new_args = args.map((se:Jkexpression) => this.simplify_jkexpression(se))
              val new_call = JavaConstrs.mkjkconstrcall(new_invo,jkclassname,new_args,jktypes,jktype)
              if(new_call == e) e else new_call
            case _ => e
          }
        else e
    }
  /**
   * Only expression statements are simplified; any other statement is returned as it is.
   */
  def simplify_jkstm(stm:Jkstatement):Jkstatement =
    if(stm.jkexprstatementp) {
      val e = stm.jkexpr
      val new_e = this.simplify_jkexpression(e)
      if(e.eq(new_e)) stm else JavaConstrs.mkjkexprstatement(new_e)
    }
    else stm
  def simplify_javaunit(obj:Prog):Prog = {
    val s = obj.jkxov
    val tds = obj.jktypedeclarations
    val stm = obj.jkstatement
    //facts about the store variable no longer hold
    val new_strseq = new Structseq(env_strseq.anteqs.filterNot((phi:Expr) => phi.vars_expr.contains(s)),
                                   env_strseq.antpreds.filterNot((phi:Expr) => phi.vars_expr.contains(s)),
                                   Nil, Nil,
                                   env_strseq.suceqs.filterNot((phi:Expr) => phi.vars_expr.contains(s)),
                                   env_strseq.sucpreds.filterNot((phi:Expr) => phi.vars_expr.contains(s)),
                                   Nil, Nil)
    val new_stm = this.setStrseq(new_strseq).simplify_jkstm(stm)
    if(new_stm.eq(stm)) obj else new Javaunit(s,tds,new_stm)
  }
  def simplify_qvtunit(obj:Prog):Prog = obj
  /**
   * Unlike simplify_parprog, this returns obj, not null, when nothing changed, and its callers
   * compare with eq. The second program of a sequence, loop bodies and block bodies are simplified
   * against an empty sequent. Choose, Fullchoose, Por, Annotation and When are kept as they are.
   * Unknown programs stop with breakany.
   */
  def simplify_prog(obj:Prog):Prog =
    obj match {
      case Skip => obj
      case Abort => obj
      case Parasg1(assignlist1) =>
        val sassignlist = assignlist1.map((x:Assign) => this.simplify_assign(x))
        if(primitive.every2((x:Assign, y:Assign) => x.eq(y), assignlist1, sassignlist)) obj
        else new Parasg1(sassignlist)
      case Comp(prog11,prog2) =>
        val res1 = this.simplify_prog(prog11)
        val res2 = this.setStrseq(Structseq.empty_strseq).simplify_prog(prog2)
        if(prog11.eq(res1) && prog2.eq(res2)) obj else new Comp(res1,res2)
      case If(bxp,prog11,prog2) =>
        val res1 = this.simplify_prog(prog11)
        val res2 = this.simplify_prog(prog2)
        // The test is simplified on the ant side with the ant equations inserted. When it becomes
        // true or false, the whole if is replaced by the matching simplified branch.
        val res3 = this.setAnt.simplify_subexpr_inseq(bxp)
        if(prog11.eq(res1) && prog2.eq(res2) && bxp.eq(res3)) obj
        else if(res3.truep) res1
        else if(res3.falsep) res2
        else If(res3,res1,res2)
      case Call(proc,apl) =>
        val rres1 = apl.avalueparamsAsExprs
        val res1 = rres1.map((trm:Expr) => this.simplify_subexpr_inseq(trm))
        if(rres1 == res1) obj else new Call(proc, new Apl(res1, apl.avarparams, apl.aoutparams))
      case Bcall(proc,apl,cxp) =>
        val rres1 = cxp :: apl.avalueparamsAsExprs
        val res1 = rres1.map((trm:Expr) => this.simplify_subexpr_inseq(trm))
        if(rres1 == res1) obj else new Bcall(proc, new Apl(res1.tail, apl.avarparams, apl.aoutparams), res1.head)
      case Vblock(vdl,prog2) =>
        val vlist = vdl
        val svlist = vlist.map((x:Vdecl) => this.simplify_vdecl(x))
        val sprog = this.setStrseq(Structseq.empty_strseq).simplify_prog(prog2)
        if(primitive.every2((x:Vdecl, y:Vdecl) => x.eq(y), vlist, svlist) && prog2.eq(sprog)) obj
        else new Vblock(svlist, sprog)
      case Loop(prog2,cxp) =>
        val res1 = this.setStrseq(Structseq.empty_strseq).simplify_prog(prog2)
        // Loop and while conditions are simplified against an empty sequent with env_antp forced
        // on.
        val res2 = this.setStrseq(Structseq.empty_strseq).setAntp.simplify_subexpr(cxp)
        if(prog2.eq(res1) && cxp.eq(res2)) obj else new Loop(res1,res2)
      case While(bxp,prog2) =>
        val res2 = this.setStrseq(Structseq.empty_strseq).simplify_prog(prog2)
        val res1 = this.setStrseq(Structseq.empty_strseq).setAntp.simplify_subexpr(bxp)
        if(bxp.eq(res1) && prog2.eq(res2)) obj else new While(res1,res2)
      case Itlwhile(bxp,prog2) =>
        val res2 = this.setStrseq(Structseq.empty_strseq).simplify_prog(prog2)
        val res1 = this.setStrseq(Structseq.empty_strseq).setAntp.simplify_subexpr(bxp)
        if(bxp.eq(res1) && prog2.eq(res2)) obj else new Itlwhile(res1,res2)
      case Pstar(prog2) =>
        val res = this.setStrseq(Structseq.empty_strseq).simplify_prog(prog2)
        if(prog2.eq(res)) obj else new Pstar(res)
      case _: Choose => obj
      case _: Fullchoose => obj
      case _: Por => obj
      case _: Javaunit => this.simplify_javaunit(obj)
      case _: Qvtunit => this.simplify_qvtunit(obj)
      case _: Annotation => obj
      case _: When => obj
      case _ => basicfuns.breakany("unknown program in simplify-prog")
    }
  /**
   * is_boxp 2 means Box; 0 and 1 are the diamond forms. A box with a true postcondition is
   * bool_true, and a diamond with a false one is bool_false; both call
   * env_used.simplified_success. Otherwise the program is simplified, and the postcondition is
   * simplified under restrict_nonasgv of the program's asgv. The formula is rebuilt with mkdiabox.
   */
  def simplify_boxdia(obj:Expr,is_boxp:Int):Expr = {
    val res1 = this.axiom_test_fma(obj)
    if(res1!=null) res1 else 
    {
        if(is_boxp==2 && obj.fma.eq(bool_true)) 
          {env_used.simplified_success; bool_true}
        else
          if(is_boxp!=2 && obj.fma.eq(bool_false))
            {env_used.simplified_success; bool_false}
        else 
        {
        val (sprog,sfma) = {val sprog = this.simplify_prog(obj.prog) ; val sfma = this.setStrseq(env_strseq.restrict_nonasgv(sprog.asgv)).simplify_subexpr(obj.fma) ; (sprog,sfma)}
        if(obj.prog.eq(sprog) && obj.fma.eq(sfma)) null else sprog.mkdiabox(is_boxp,sfma)
        }
    }
  }
  def simplify_quant(phi:Expr, is_exp:Boolean):Expr =
    // After the first round, quantifiers over four or more variables are skipped.
    if(phi.vl.varlist1.length >= 4 && !env_used.first_round) null
    else {
      val res1 = this.axiom_test_fma(phi)
      if(res1!=null) res1 else {
        //the quantifier can be eliminated (skolemized) at this position
        val elimp = env_antp == is_exp
        val ownvars = phi.vl.varlist1
        // The bound variables are renamed away from the free variables of the body, excluding the
        // bound ones themselves, and from those free in the sequent. The body can then be
        // simplified in the outer sequent without capture.
        val bad_vars = primitive.detunion(primitive.detdifference(phi.fma.cvars_expr,ownvars),env_strseq.freevars_strseq)
        val newvars = defnewsig.new_xov_list(ownvars,bad_vars)
        val ren_phi = phi.fma.replace(ownvars,newvars,true)
        val newenv = if(elimp) this.setnoTop else this.setnoTopDisc
        val new_phi = newenv.simplify_expr0(ren_phi)
        // In disc mode the renamed body is returned even when unchanged. With env_qsimp the
        // reduce_all_main or reduce_ex_main elimination is tried. A true or false body removes the
        // quantifier. Otherwise it is requantified over the new variables.
        if(new_phi==null) {
          if(newenv.env_discp) ren_phi
          else if(env_qsimp) {
            if(phi.allp) reduce_all_main(ownvars,phi.fma) else reduce_ex_main(ownvars,phi.fma)
          }
          else null
        }
        else if(new_phi.truep || new_phi.falsep || newenv.env_discp) new_phi
        else if(is_exp) {
          val res2 = if(env_qsimp) reduce_ex_main(newvars,new_phi) else null
          if(res2==null) Ex(Vl1(newvars),new_phi) else res2
        }
        else {
          val res2 = if(env_qsimp) reduce_all_main(newvars,new_phi) else null
          if(res2==null) All(Vl1(newvars),new_phi) else res2
        }
      }
    }
  /**
   * Equations over bool_sort are rewritten to Equiv. The Equiv is returned even if it simplifies
   * no further, so the result is never null in that case.
   */
  def simplify_eq(equ:Expr,fullp:Boolean) : Expr =      //boolean equations are handled as equivalences
    if(equ.term1.typ.eq(bool_sort))
      {
      val equi = Equiv(equ.term1,equ.term2)
      val res1 = this.simplify_equiv(equi)
      if(res1==null) equi else res1
      }
    else {
      val res1 = this.axiom_test_fma(equ)
      if(res1==null) {
        val tl=equ.termlist
        val stl = primitive.smapcar({(x:Expr) => this.simplify_subexpr(x)},tl)
        val simp_t1 = stl.head
        val simp_t2 = stl(1)
        val ty= simp_t1.typ
        // call_eqfun picks the equality simplification registered for the type of the simplified
        // left side. Any result it gives is final.
        val res = call_eqfun(ty,this,simp_t1,simp_t2)
        if(res!=null) res
        else
        // Extensionality is used only on the suc side in disc mode, for a function type where one
        // side is a lambda. The lambda's variables are renamed fresh and both sides are applied to
        // them. The method then recurses with fullp false, so no closing is tried.
        if (!ty.sortp &&
            !env_antp && env_discp &&
            (simp_t1.lambdap || simp_t2.lambdap)) {
          val ownvars =
            if(simp_t1.lambdap) simp_t1.vl.varlist1
            else simp_t2.vl.varlist1
          val bad_vars = primitive.detunion(primitive.detunion(simp_t1.vars_expr,simp_t2.vars_expr),env_strseq.freevars_strseq)
          val newvars = defnewsig.new_xov_list(ownvars,
                                               bad_vars)
          //extensionality: compare both sides applied to fresh variables
          val redeq = Eq(simp_t1.mkredap(newvars),simp_t2.mkredap(newvars))
          env_used.simplified_success
          val res11 = this.simplify_eq(redeq,false)
          if(res11==null) redeq else res11
        }
        else
          // Whether or not the arguments changed, reduce_ite_in_eq is tried first. When fullp
          // holds, the weak closing test follows.
          if (tl.eq(stl)) {
            val (arg1,arg2) = (tl.head,tl(1))
            val res2 = this.reduce_ite_in_eq(arg1,arg2)
            if(res2==null) {if(fullp) this.try_to_close_eqpred_weak(equ) else null}
            else res2
          }
          else {
            val (arg1,arg2) = (simp_t1,simp_t2)
            val res2 = this.reduce_ite_in_eq(arg1,arg2)
            if(res2==null) {
              var res_equ = Ap(eq_op,stl)
              val res3 = if(fullp) this.try_to_close_eqpred_weak(res_equ) else null
              if(res3==null) res_equ else res3
            }
            else res2
          }
      }
      else res1
    }
  //t1 and t2 are already simplified
  def reduce_ite_in_eq(t1:Expr,t2:Expr) : Expr = 
    // Handles t1 = ite(b, d, e) where t1 is a numopp term. If t1 = d simplifies to true, the
    // result is ¬b → t1 = e. If it simplifies to false, the result is ¬b ∧ t1 = e. Otherwise the
    // else branch e is tried in the same way with b itself. The mirrored order ite = t1 is swapped
    // first. null means no case applied.
    if(t1.numopp && t2.itep) {
      val res1 = if(t2.fma2.numopp) {
        val res = simplify_subexpr(Eq(t1,t2.fma2))
        if (res eq bool_true) {
          val impl = Imp(t2.fma1.negate_b,Eq(t1,t2.fma3))
          val simpimpl = simplify_subexpr(impl)
          if(simpimpl==null) impl else simpimpl
        }
        else
          if (res eq bool_false) {
            val conj = Con(t2.fma1.negate_b,Eq(t1,t2.fma3))
            val sc = simplify_subexpr(conj)
            if(sc==null) conj else sc
          }
          else null
      }
      else null
      if(res1!=null) res1
      else {
        if (t2.fma3.numopp) {
          val res = simplify_subexpr(Eq(t1,t2.fma3))
          if (res eq bool_true) {
            val impl = Imp(t2.fma1,Eq(t1,t2.fma2))
            val res3 = simplify_subexpr(impl)
            if(res3==null) impl else res3
          }
          else
            if (res eq bool_false) {
              val conj = Con(t2.fma1,Eq(t1,t2.fma2))
              val res3 = simplify_subexpr(conj)
              if(res3==null) conj else res3
            }
            else null
        }
        else null
      }
    }
    else if (t1.itep && t2.numopp) this.reduce_ite_in_eq(t2,t1)
    else null
  def simplify_ite(phi:Expr) : Expr = {
    val res1 = axiom_test_fma(phi)
    if(res1!=null) res1 else {
    val (test,phi2,phi3) = (phi.fma1,phi.fma2,phi.fma3)
    // The test is simplified strongly, without top or disc. A test that turns true or false
    // selects and simplifies just one branch.
    val simp_test = this.setnoTopDisc.simplify_expr0(test,true)
    val new_test = if(simp_test==null) test else simp_test
    if(new_test.truep) {val res11 = this.setnoTop.simplify_expr0(phi2) ; if(res11==null) phi2 else res11}
    else if(new_test.falsep) {val res11 = this.setnoTop.simplify_expr0(phi3) ; if(res11==null) phi3 else res11}
    else {
      // The then-branch is simplified with the test added to the ant side, and the else-branch
      // with the test added to the suc side, each with its derived equations.
      val add_strseq2 = env_used.convert_fmalist_strseq(List(new_test),List())
      val new_eqs2 = add_strseq2.add_infos
      val oknew_strseq2 = add_strseq2.union_okstrseq(env_strseq)
      val simp_phi2 = this.setnoTop.simplify_expr0_okinseq(oknew_strseq2,phi2,new_eqs2)
      val new_phi2 = if(simp_phi2==null) phi2 else simp_phi2
      val add_strseq3 = env_used.convert_fmalist_strseq(List(),List(new_test))
      val new_eqs3 = add_strseq3.add_infos
      val oknew_strseq3 = add_strseq3.union_okstrseq(env_strseq)
      val simp_phi3 = this.setnoTop.simplify_expr0_okinseq(oknew_strseq3,phi3,new_eqs3)
      val new_phi3 = if(simp_phi3==null) phi3 else simp_phi3
      val anysimplifiedp = simp_test!=null || simp_phi2!=null || simp_phi3!=null
      // Branches equal modulo AC collapse to one branch. true/false branches turn into the test or
      // its negation. A single false or true branch becomes a conjunction or an implication, for
      // example ite(t, false, b) to ¬t ∧ b. Failing all that, the Ite is rebuilt only if some part
      // changed.
      if(env_used.equal_mod_ac_test(new_phi2,new_phi3)) new_phi2
      else {
        if(new_phi2.truep && new_phi3.falsep) new_test
        else
        if(new_phi3.truep && new_phi2.falsep) new_test.negate_b
        else {
          val res2 = 
            if(new_phi2.falsep) {
              val conj = Con(new_test.negate_b,new_phi3)
              val res3 = simplify_con(conj)
              if(res3==null) conj else res3
            }
            else
              if(new_phi3.falsep) {
                val conj = Con(new_test,new_phi2)
                val res3 = simplify_con(conj)
                if(res3==null) conj else res3
              }
              else
                if(new_phi2.truep) {
                  val impl = Imp(new_test.negate_b,new_phi3)
                  val res3 = simplify_imp(impl)
                  if(res3==null) impl else res3
                }
                else
                  if(new_phi3.truep) {
                    val impl = Imp(new_test,new_phi2)
                    val res3 = simplify_imp(impl)
                    if(res3==null) impl else res3
                  }
                  else null
          if (res2==null)
            if(anysimplifiedp) Ite(new_test,new_phi2,new_phi3) else null
          else res2
        }
      }
    }
    }
  }
  //intended interpretation: t,t1,...,tn,t0 for univ-modfun tl=[t1,...,tn,t0]
  def simplify_modfun(phi:Expr) : Expr = 
  {
    // For univ-modfun [f, a1..an, v], apply_modfun is tried on the simplified terms first. If f is
    // a lambda λx.b, it becomes λy.ite(y = a, v, b[y/x]) over fresh variables y. The number of
    // positions must match the number of variables, or a Typeerror is thrown.
    val fc = phi.fct
    val tl = phi.termlist
    val tl1 = primitive.smapcar({(x:Expr) => this.simplify_expr0_nofail(x)},tl)
    val modfunres = apply_modfun(tl.head.typ,tl1,this)
      if(modfunres!=null) modfunres
    else {
      if(tl1.head.lambdap) {
        val (ownvars,body) = (tl1.head.vl.varlist1,tl1.head.lambdaexpr)
        val (args,newval) = (tl1.tail.init,tl1.last)
        val bad_vars = 
          primitive.detunion(body.vars_expr,primitive.detunionmap((x : Expr) => x.vars_expr,tl1.tail))
        val newvars = defnewsig.new_xov_list(ownvars, bad_vars)
        if(args.length != newvars.length)
          throw new Typeerror(List("internal error: ill-typed function  modification"))
        else
          Lambda(Vl1(newvars),
               Ite(exprfuns.mk_raw_con_equation(newvars,args),newval,
                   body.subst_expr_reduce(ownvars,newvars,List(),true,false)))
      }
      else
        if(tl1.eq(tl)) null
      else
          Ap(fc,tl1)
    }
  }
  /**
   * The bound variables are renamed fresh, exactly as in simplify_quant, and the body is
   * simplified with top and disc cleared. Eta reduction applies only when the body is an
   * application to exactly the new variables. If free_expr_bag gives None, no eta reduction is
   * done.
   */
  def simplify_lambda(phi:Expr) : Expr = {
    val ownvars = phi.vl.varlist1
    val bad_vars = primitive.detunion(primitive.detdifference(phi.lambdaexpr.cvars_expr,ownvars),env_strseq.freevars_strseq)
    val newvars = defnewsig.new_xov_list(ownvars,bad_vars)
    val ren_phi = phi.lambdaexpr.replace(ownvars,newvars,true)
    val new_phi = this.setnoTopDisc.simplify_expr0(ren_phi)
    //eta reduction: lambda x. f(x) is f, if x is not free in f
    if(new_phi==null) {
      if(ren_phi.app && ren_phi.termlist == newvars) {
        val fvs = ren_phi.fct.free_expr_bag
        if(fvs != None && primitive.detintersection(newvars,fvs.get).isEmpty) ren_phi.fct
        else null
      }
      else null
    }
    else {
      if(new_phi.app && new_phi.termlist == newvars) {
        val fvs = new_phi.fct.free_expr_bag
        if(fvs != None && primitive.detintersection(newvars,fvs.get).isEmpty) new_phi.fct
        else Lambda(Vl1(newvars),new_phi)
      }
      else Lambda(Vl1(newvars),new_phi)
    }
  }
  /**
   * The premise is simplified on the flipped side, with the conclusion in the suc part. A changed
   * premise is handed to simplify_imp_h2 unless it is complex and phi2donep is set. That flag
   * stops the two helpers from bouncing back and forth forever.
   */
  def simplify_imp_h1(phi1 : Expr, phi2 : Expr, phi2donep:Boolean) : Expr =  
  {
    val new_strseq = env_used.convert_fmalist_strseq(List(),List(phi2))
    val new_eqs = new_strseq.add_infos
    val oknew_strseq = new_strseq.union_okstrseq(env_strseq)
    val new_phi1 = this.setnoTopflipAntp.simplify_expr0_okinseq(oknew_strseq,phi1,new_eqs)
    if(new_phi1==null) null else
    if(phi2donep && new_phi1.is_complex_fma_ant)
      mk_t_f_implication_b(new_phi1,phi2)
    else {
    val res2 = this.simplify_imp_h2(new_phi1,phi2)
    if(res2==null) mk_t_f_implication_b(new_phi1,phi2) else res2
    }
  }
  /**
   * The conclusion is simplified with the premise in the ant part. A complex result stops.
   * Otherwise the premise is revisited with phi2donep set.
   */
  def simplify_imp_h2(phi1 : Expr, phi2 : Expr) : Expr =
  {
    val new_strseq = env_used.convert_fmalist_strseq(List(phi1),List())
    val new_eqs = new_strseq.add_infos
    val oknew_strseq = new_strseq.union_okstrseq(env_strseq)
    val new_phi2 = this.setnoTop.simplify_expr0_okinseq(oknew_strseq,phi2,new_eqs)
    if(new_phi2==null) null else
    if(new_phi2.is_complex_fma_suc)
      mk_t_f_implication_b(phi1,new_phi2)
    else {
      val res2 = this.simplify_imp_h1(phi1,new_phi2,true)
      if(res2==null) mk_t_f_implication_b(phi1,new_phi2) else res2
    }
  }
  /**
   * First premise-then-conclusion, then conclusion-then-premise. If neither changes anything, the
   * rebuilt implication is returned only when it differs from phi.
   */
  def simplify_imp(phi:Expr) : Expr = 
  {
    val res = this.axiom_test_fma(phi)
    if(res!=null) res else {
    val (phi1,phi2)=(phi.fma1,phi.fma2)
    val res2 = this.simplify_imp_h1(phi1,phi2,false)
    if(res2==null) 
    {
    val res3 = this.simplify_imp_h2(phi1,phi2)
    if(res3==null) {
     val res_phi = mk_t_f_implication_b(phi1,phi2)
     if(res_phi.equals(phi)) null else res_phi
    }
    else res3
    }
    else res2
  }
  }
  def simplify_equiv_try_imp(phi1:Expr,phi2:Expr): Expr = 
  {
    // env_used is saved because both directions are simplified speculatively. It is restored only
    // when no answer is found.
    val save_usedenv = env_used.copy()
    val new_phi01 = this.simplify_imp(Imp(phi1,phi2))
    val new_phi = if(new_phi01==null) Imp(phi1,phi2) else new_phi01 
    // If phi1 → phi2 is true, the equivalence reduces to phi2 → phi1. If phi1 → phi2 is false, the
    // equivalence is false too.
    if(new_phi.truep) {
      val res1 = this.simplify_imp(Imp(phi2,phi1))
      if(res1==null) Imp(phi2,phi1) else res1
    }
    else
      if(new_phi.falsep) new_phi
      else {
        val new_psi =
          if (new_phi.is_complex_fma_ant)
            this.simplify_imp(Imp(phi2,phi1))
          else
          {
            val new_strseq = env_used.convert_fmalist_strseq(List(new_phi),List())
            val new_eqs = new_strseq.add_infos
            val oknew_strseq = new_strseq.union_okstrseq(env_strseq)
            this.setnoTop.simplify_expr0_okinseq(oknew_strseq,Imp(phi2,phi1),new_eqs)
          }
        // If the reverse implication holds under the forward one as a fact, the forward result is
        // the answer. If the reverse is false, the answer is false. Anything else writes back the
        // saved state and gives null.
        if(new_psi!=null && new_psi.truep) new_phi
        else if(new_psi!=null && new_psi.falsep) new_psi
        else
        {env_used.writeback(save_usedenv) ; null} 
      }
  }
  def simplify_equiv_h1(phi1:Expr,phi2:Expr,phi2donep:Boolean):Expr = 
  {
    // Each side is simplified knowing the other side. A false partner flips the side. A constant
    // partner clears only top, and any other partner also clears disc.
    val newenv = {val newenv0 = if(phi2.falsep) this.flipAntp else this ; if(phi2.truep || phi2.falsep) newenv0.setnoTop else newenv0.setnoTopDisc}
    val new_phi1 = newenv.simplify_expr0(phi1)
    if(new_phi1==null) null else
    if(phi2donep && new_phi1.is_complex_fma_ant)
      mk_t_f_equiv_allex(new_phi1,phi2)
    else
    {
      val res1 = this.simplify_equiv_h2(new_phi1,phi2)
      if(res1==null) mk_t_f_equiv_allex(new_phi1,phi2) else res1
    }
  }
  def simplify_equiv_h2(phi1:Expr,phi2:Expr):Expr = {
    val newenv = {val newenv0 = if(phi1.falsep) this.flipAntp else this ; if(phi1.truep || phi1.falsep) newenv0.setnoTop else newenv0.setnoTopDisc}
    val new_phi2 = newenv.simplify_expr0(phi2)
    if(new_phi2==null) null else
    if(new_phi2.is_complex_fma_suc)
      mk_t_f_equiv_allex(phi1,new_phi2)
    else {
      val res1 = this.simplify_equiv_h1(phi1,new_phi2,true)
      if(res1==null) mk_t_f_equiv_allex(phi1,new_phi2) else res1
    }
  }
  def simplify_equiv_try_extract_dis(phi1:Expr,phi2:Expr):Expr = 
  {
    val left_side = phi1.split_disjunction
    val right_side = phi2.split_disjunction
    // Shared disjuncts are factored out: (A ∨ C) ↔ (B ∨ C) becomes ¬C → (A ↔ B), and is then
    // simplified.
    val common = primitive.detintersection(left_side, right_side)
    if(common.isEmpty) null
    else
      this.simplify_expr0_nofail(Imp(exprfuns.mkrawconjunction(common.map((x:Expr) => x.negate_b)),
                                     Equiv(simplifyaux.mk_disjunction_b(primitive.detdifference(left_side, common)), 
                                           simplifyaux.mk_disjunction_b(primitive.detdifference(right_side, common)))))
  }
  def simplify_equiv_try_extract_con(phi1:Expr,phi2:Expr):Expr = 
  {
    val left_side = phi1.split_conjunction
    val right_side = phi2.split_conjunction
    // Shared conjuncts are factored out: (A ∧ C) ↔ (B ∧ C) becomes C → (A ↔ B), and is then
    // simplified.
    val common = primitive.detintersection(left_side, right_side)
    if(common.isEmpty) null
    else
      this.simplify_expr0_nofail(Imp(exprfuns.mkrawconjunction(common),
          Equiv(exprfuns.mkrawconjunction(primitive.detdifference(left_side, common)),
          exprfuns.mkrawconjunction(primitive.detdifference(right_side, common)))))
  }
  def simplify_equiv(phi : Expr) : Expr =
  {
    val res = this.axiom_test_fma(phi)
    if(res!=null) res else {
      val (phi1,phi2)=(phi.fma1,phi.fma2)
      // An equivalence between a formula and its own primed form is left as it is. The strategies
      // are then tried in order until one gives a result: factoring conjuncts, factoring
      // disjuncts, mutual implication, the two side-by-side helpers, and finally the rebuild.
      if((phi1.primep && phi2.equals(phi1.fma)) ||
         (phi2.primep && phi1.equals(phi2.fma))) null 
      else
        {
      val res2 = this.simplify_equiv_try_extract_con(phi1,phi2);
      if(res2==null) {
      val res3 = this.simplify_equiv_try_extract_dis(phi1,phi2);
      if(res3==null) {
      val res4 = this.simplify_equiv_try_imp(phi1,phi2)
      if(res4==null) {
      val res5 = this.simplify_equiv_h1(phi1,phi2,false)
      if(res5==null) {
        val res6 = this.simplify_equiv_h2(phi1,phi2);
      if(res6==null) {
         val res_phi = mk_t_f_equiv_allex(phi1,phi2)
         if(res_phi.equals(phi)) null else res_phi
      } else
        res6 } else
          res5 } else
            res4 }
      else
        res3 }
      else res2 }
    }
  }

  def try_to_reduce_complex(phi:Expr):Expr =
    // Only connectives that split into cases on the current side are reduced: disjunction,
    // implication, equivalence and ite on the ant side, and conjunction, equivalence and ite on
    // the suc side. Their literals are decided with try_to_close_lit.
    if(env_antp)
      phi match {
        case Dis(_,_) => this.try_to_reduce_dis_ant(phi)
        case Imp(_,_) => this.try_to_reduce_imp_ant(phi)
        case Equiv(_,_) => this.try_to_reduce_equiv_ant(phi)
        case Ite(_,_,_) => this.try_to_reduce_ite_ant(phi)
        case _ => null
      }
    else
      phi match {
        case Con(_,_) => this.try_to_reduce_con_suc(phi)
        case Equiv(_,_) => this.try_to_reduce_equiv_suc(phi)
        case Ite(_,_,_) => this.try_to_reduce_ite_suc(phi)
        case _ => null
      }
  /**
   * Each disjunct is decided as a literal. A false disjunct is dropped and its negation is kept as
   * proved. A true disjunct ends the walk with it conjoined to the proved facts. For example, A ∨
   * B with A false gives B ∧ ¬A. done and proved are built in reverse order.
   */
  def try_to_reduce_dis_ant_aux(todo:List[Expr], done:List[Expr], proved:List[Expr], simpp:Boolean):Expr =
    if(todo.isEmpty) {
      if(simpp) mk_t_f_conjunction_b(mk_t_f_disjunction_b(done) :: proved) else null
    }
    else {
      val phi = todo.head
      val new_phi = this.try_to_close_lit(phi)
      if(new_phi==null) this.try_to_reduce_dis_ant_aux(todo.tail,phi :: done,proved,simpp)
      else if(new_phi.falsep) this.try_to_reduce_dis_ant_aux(todo.tail,done,phi.negate_b :: proved,true)
      else if(new_phi.truep) mk_t_f_conjunction_b(phi :: proved)
      else basicfuns.print_error_anyfail("try-to-reduce-dis-ant-aux")
    }
  def try_to_reduce_dis_ant(phi:Expr):Expr =
    this.try_to_reduce_dis_ant_aux(phi.split_disjunction,Nil,Nil,false)
  /**
   * Dual for conjunctions on the suc side. A true conjunct is dropped with its negation kept, and
   * a false one ends the walk as a disjunction with the proved facts.
   */
  def try_to_reduce_con_suc_aux(todo:List[Expr], done:List[Expr], proved:List[Expr], simpp:Boolean):Expr =
    if(todo.isEmpty) {
      if(simpp) mk_t_f_disjunction_b(mk_t_f_conjunction_b(done) :: proved) else null
    }
    else {
      val phi = todo.head
      val new_phi = this.try_to_close_lit(phi)
      if(new_phi==null) this.try_to_reduce_con_suc_aux(todo.tail,phi :: done,proved,simpp)
      else if(new_phi.truep) this.try_to_reduce_con_suc_aux(todo.tail,done,phi.negate_b :: proved,true)
      else if(new_phi.falsep) mk_t_f_disjunction_b(phi :: proved)
      else basicfuns.print_error_anyfail("try-to-reduce-con-suc-aux")
    }
  def try_to_reduce_con_suc(phi:Expr):Expr =
    this.try_to_reduce_con_suc_aux(phi.split_conjunction,Nil,Nil,false)
  /**
   * A literal side decided false or true turns the equivalence into the one implication that still
   * matters. Both sides decided the same way give bool_true.
   */
  def try_to_reduce_equiv_suc(phi:Expr):Expr = {
    val phi1 = phi.fma1
    val phi2 = phi.fma2
    val new_phi1 = this.try_to_close_lit(phi1)
    val new_phi2 = this.try_to_close_lit(phi2)
    if(new_phi1!=null && new_phi1.falsep) {
      if(new_phi2!=null && new_phi2.falsep) bool_true else Imp(phi2,phi1)
    }
    else if(new_phi1!=null && new_phi1.truep) {
      if(new_phi2!=null && new_phi2.truep) bool_true else Imp(phi1,phi2)
    }
    else if(new_phi2!=null && new_phi2.falsep) Imp(phi1,phi2)
    else if(new_phi2!=null && new_phi2.truep) Imp(phi2,phi1)
    else null
  }
  /**
   * On the ant side an equivalence with a decided side becomes a conjunction. Both negated if the
   * side is false, both positive if true. Opposite decisions give bool_false.
   */
  def try_to_reduce_equiv_ant(phi:Expr):Expr = {
    val phi1 = phi.fma1
    val phi2 = phi.fma2
    val new_phi1 = this.try_to_close_lit(phi1)
    val new_phi2 = this.try_to_close_lit(phi2)
    if(new_phi1!=null && new_phi1.falsep) {
      if(new_phi2!=null && new_phi2.truep) bool_false else Con(phi1.negate_b,phi2.negate_b)
    }
    else if(new_phi1!=null && new_phi1.truep) {
      if(new_phi2!=null && new_phi2.falsep) bool_false else Con(phi1,phi2)
    }
    else if(new_phi2!=null && new_phi2.falsep) Con(phi1.negate_b,phi2.negate_b)
    else if(new_phi2!=null && new_phi2.truep) Con(phi1,phi2)
    else null
  }
  /**
   * A false premise makes the implication its negation, and a true premise gives the premise and
   * the conclusion. A true conclusion gives just the conclusion, and a false one gives both
   * negated.
   */
  def try_to_reduce_imp_ant(phi:Expr):Expr = {
    val phi1 = phi.fma1
    val phi2 = phi.fma2
    val new_phi1 = this.try_to_close_lit(phi1)
    if(new_phi1!=null && new_phi1.falsep) phi1.negate_b
    else if(new_phi1!=null && new_phi1.truep) Con(phi1,phi2)
    else {
      val new_phi2 = this.try_to_close_lit(phi2)
      if(new_phi2==null) null
      else if(new_phi2.truep) phi2
      else if(new_phi2.falsep) Con(phi1.negate_b,phi2.negate_b)
      else null
    }
  }
  /**
   * For ite(c, a, b) on the suc side, a decided test picks the guarded branch. A decided branch
   * becomes an implication. For example, a false gives ¬a → (¬c ∧ b), and b true gives (c ∧ b) →
   * a.
   */
  def try_to_reduce_ite_suc(phi:Expr):Expr = {
    val phi1 = phi.fma1
    val phi2 = phi.fma2
    val phi3 = phi.fma3
    val new_phi1 = this.try_to_close_lit(phi1)
    if(new_phi1!=null && new_phi1.truep) Imp(phi1,phi2)
    else if(new_phi1!=null && new_phi1.falsep) Imp(phi1.negate_b,phi3)
    else {
      val new_phi2 = this.try_to_close_lit(phi2)
      if(new_phi2!=null && new_phi2.falsep) Imp(phi2.negate_b,Con(phi1.negate_b,phi3))
      else if(new_phi2!=null && new_phi2.truep) Imp(Con(phi1.negate_b,phi2),phi3)
      else {
        val new_phi3 = this.try_to_close_lit(phi3)
        if(new_phi3==null) null
        else if(new_phi3.falsep) Imp(phi3.negate_b,Con(phi1,phi2))
        else if(new_phi3.truep) Imp(Con(phi1,phi3),phi2)
        else null
      }
    }
  }
  /**
   * Ant-side dual: a decided test or branch becomes a conjunction. For example, a true gives a ∧
   * (c ∨ b), and b false gives ¬b ∧ (c ∧ a).
   */
  def try_to_reduce_ite_ant(phi:Expr):Expr = {
    val phi1 = phi.fma1
    val phi2 = phi.fma2
    val phi3 = phi.fma3
    val new_phi1 = this.try_to_close_lit(phi1)
    if(new_phi1!=null && new_phi1.truep) Con(phi1,phi2)
    else if(new_phi1!=null && new_phi1.falsep) Con(phi1.negate_b,phi3)
    else {
      val new_phi2 = this.try_to_close_lit(phi2)
      if(new_phi2!=null && new_phi2.falsep) Con(phi2.negate_b,Con(phi1.negate_b,phi3))
      else if(new_phi2!=null && new_phi2.truep) Con(phi2,Dis(phi1,phi3))
      else {
        val new_phi3 = this.try_to_close_lit(phi3)
        if(new_phi3==null) null
        else if(new_phi3.falsep) Con(phi3.negate_b,Con(phi1,phi2))
        else if(new_phi3.truep) Con(phi3,Dis(phi1.negate_b,phi2))
        else null
      }
    }
  }
}
