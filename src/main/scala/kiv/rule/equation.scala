/*
 * Implements the insert-equation and flip-equation proof rules. Insert equation takes one of
 * several formulas as the equation: an equation, an equivalence, a predicate (read as p = true in
 * the antecedent or p = false in the succedent), or a temporal equation. It then replaces one side
 * by the other. The replacement happens either everywhere (empty path list) or only at paths
 * [side, position, inner path], with side 1 for the antecedent and 2 for the succedent.
 * Interactive functions ask the user and build Ruleargs for the _arg functions, which rewrite the
 * sequent and build the proof tree. The _test functions decide when the rule is offered.
 */
package kiv.rule

import kiv.expr._
import kiv.expr.exprconstrs._
import kiv.expr.exprfuns._
import kiv.expr.formulafct._
import kiv.util._
import kiv.util.basicfuns._
import kiv.util.listfct._
import kiv.util.primitive._
import kiv.proof._
import kiv.proof.treeconstrs._
import kiv.command._
import kiv.command.contextfct._
import kiv.simplifier._
import kiv.kivstate._
import kiv.gui.outputfunctions._
import kiv.printer.prettyprint._
import kiv.instantiation.substitutionfct.{subst_term, _}
import kiv.signature.{defnewsig, globalsig}
import kiv.proofreuse.analogyfct

//TODO: Make the update functions sensitive wrt casesplits.

object equation {

    /**
     * True for predicates, equations and equivalences, the formula kinds that can be read as an
     * equation.
     */
    def inseqp(phi:Expr):Boolean =
    phi.predp || phi.eqp || phi.equivp


  /* ----------------- temporal logic ------------------ */

  /**
   * Is this a static equation of the form
   * <static var>=<static var>, <static var>=<constant> or <constant>=<static var>
   * @return true, iff its static equation.
   */
  def is_static_eq(phi: Expr): Boolean =
    phi.eqp && ( (phi.term1.statxovp && phi.term2.statxovp ) ||
      (phi.term1.statxovp && phi.term2.constp ) ||
      (phi.term1.constp && phi.term2.statxovp ) )


  /**
   * For an always formula over a conjunction: the unprimed variable equations of the
   * conjunction whose primed version is also one of the conjuncts.
   * For a static equation: the equation itself. Otherwise the empty list.
   */
  def tlinseqs(phi: Expr): List[Expr] =
    // Only equations between two different dynamic variables, or between two primed terms, are
    // kept.
    if(phi.alwp && phi.fma.conp) {
      val psis = phi.fma.split_conjunction
      val vareqs = psis.filter(psi => psi.eqp && !psi.term1.equals(psi.term2) &&
        ((psi.term1.dynxovp && psi.term2.dynxovp) || (psi.term1.primep && psi.term2.primep) ) )
      val (primeeqs,unprimeeqs) = divide((psi:Expr) => psi.term1.primep, vareqs)
      // An unprimed equation x = y is kept only if x' = y' or y' = x' is also a conjunct. For
      // example, always (x = y and x' = y' and z = w) yields [x = y]. Both sides of a kept
      // equation are dynamic variables, so the casts to Xov hold.
      unprimeeqs.filterNot(unprimeeq => {
        val pt1 = mkprime(unprimeeq.term1.asInstanceOf[Xov]); val pt2 = mkprime(unprimeeq.term2.asInstanceOf[Xov])
        !primeeqs.contains(mkeq(pt1,pt2)) && !primeeqs.contains(mkeq(pt2,pt1))
      } )
    }
    else if (is_static_eq(phi))
      List(phi)
    else
      List()


  def tlinseqp(phi:Expr):Boolean = !tlinseqs(phi).isEmpty



  /** The equations a formula offers for insertion, each with its position and whether it is flipped. */
  def mk_goofy(pa:(Expr,Fmapos)):List[(Expr,(Fmapos,Boolean))] = {
    // Positions are 1-based, and the Boolean marks a flipped orientation.
    val (e,fma_pos) = pa
    val loc=fma_pos.theloc
    // A predicate yields a single unflipped entry: p = true from the antecedent, p = false from
    // the succedent.
    if(e.predp) List((mkeq(e,if(Leftloc == loc) globalsig.bool_true else globalsig.bool_false),(fma_pos,false)))
    else if(e.eqp || e.equivp)
      (e,(fma_pos,false))::(mkeq(e.term2,e.term1),(fma_pos,true))::Nil
    else if (loc.leftlocp && tlinseqp(e))
      // Temporal equations are offered only from the antecedent and only as written.
      List((e,(fma_pos,false)))
    else List()
  }


  /**
   * Turns the formula at the 1-based fma_pos into the equation to use. In the antecedent,
   * equations, equivalences and temporal equations are returned unchanged, and predicates become p
   * = true. In the succedent only predicates qualify, as p = false. Any other formula fails.
   */
  def insert_equation_get_eq(seq:Seq,fma_pos:Fmapos):Expr ={
    val ante=seq.ant.fmalist1
    val succ=seq.suc.fmalist1
    val loc=fma_pos.theloc; val pos=fma_pos.thepos
    if(Leftloc == loc){
      val expre=ante(pos-1)
      if(expre.eqp || expre.equivp || tlinseqp(expre))
        expre
      else if (expre.predp)
        mkeq(expre,globalsig.bool_true)
      else fail
    }
    else { //rightloc
      val expre=succ(pos-1)
      if(expre.predp) mkeq(expre,globalsig.bool_false)
      else fail
    }
  }

  def val_insert_equation_rule[A,B](con:A,hyps:B) = fail

  /**
   * Offers the rule when the goal without its induction hypothesis has an antecedent formula
   * usable as an equation, or a succedent predicate.
   */
  def insert_equation_rule_test[A](seq0:Seq, goalinfo:Goalinfo,devinfo:A):Testresult = {
    val seq=seq0.maingoal_get_seq_without_indhyp(goalinfo)
    if((seq.ant.fmalist1 exists
      (phi => phi.eqp || phi.equivp || phi.predp || tlinseqp(phi)))
    || (seq.suc.fmalist1 exists (phi =>
      phi.predp)))
      Oktestres
    else Notestres
  }



  /**
   * For each position in turn, collects the paths to sterm in that formula and puts [1, pos] or
   * [2, pos] in front. The result keeps the order of fmaposlist. ntermvars is passed on to
   * find_expr_paths; insert_equation_rule passes the free variables of the new term here.
   */
  def find_seq_paths(sterm:Expr,fmaposlist:List[Fmapos],ntermvars:List[Xov],ante:List[Expr],succ:List[Expr],afcts:List[(Expr,Csimprule)],cfcts:List[(Expr,Csimprule)]):List[Path] =
  if (fmaposlist.isEmpty) List()
  else {
    val side = fmaposlist.head.theloc
    val startpath = if (side == Leftloc) List(1,fmaposlist.head.thepos) else List(2,fmaposlist.head.thepos)
    val phi = if (side == Leftloc) ante(fmaposlist.head.thepos-1) else succ(fmaposlist.head.thepos-1)
    val pths = phi.find_expr_paths(sterm,List(),ntermvars,afcts,cfcts)
    val t1=pths.map(startpath ::: _)
    t1:::find_seq_paths(sterm,fmaposlist.tail,ntermvars,ante,succ,afcts,cfcts)
  }


  /**
   * Applies the paths one after another, passing the updated antecedent and succedent on. A later
   * path therefore sees the formula already rewritten by earlier paths. The simplifier rules
   * reported by each replacement are merged into used_rules.
   */
  def replace_term_in_seq(ante1:List[Expr],succ1:List[Expr],path_list:List[Path],newterm:Expr,oldterm:Expr,afcts:List[(Expr,Csimprule)],cfcts:List[(Expr,Csimprule)],used_rules:List[Csimprule]):((List[Expr],List[Expr]),List[Csimprule]) =
  if (path_list.isEmpty) ((ante1,succ1),used_rules)
  else {
  val cpath=path_list.head
    // A path needs at least a side and a position.
    if(cpath.isEmpty || cpath.tail.isEmpty) fail
    else{
      // Side 1 is the antecedent and side 2 the succedent; any other value fails.
      val side=if(1==cpath.head) Leftloc else if (2==cpath.head) Rightloc else fail
      val pos=cpath.tail.head; val path=cpath.tail.tail
      if (side==Leftloc){
        // Positions are 1-based, so 0 or a position past the end fails.
        if(pos==0 || ante1.length < pos) fail
        else{
          val nfmaandslist=ante1(pos-1).replace_term_expr(newterm,path,oldterm,afcts,cfcts)
          val newfma=nfmaandslist._1; val simplist=nfmaandslist._2
          val new_used_rules=detunion(used_rules,simplist)
          // Removing and then inserting at the same pos puts the rewritten formula back in its
          // original place.
          val ante2=remove_element(pos,ante1)
          val ante3=insert_element(pos,newfma,ante2)
          replace_term_in_seq(ante3,succ1,path_list.tail,newterm,oldterm,afcts,cfcts,new_used_rules)
        }
      }
      else{
        if(pos==0 || succ1.length < pos) fail
        else{
          val nfmaandslist=succ1(pos-1).replace_term_expr(newterm,path,oldterm,afcts,cfcts)
          val newfma=nfmaandslist._1; val simplist=nfmaandslist._2
          val new_used_rules=detunion(used_rules,simplist)
          val succ2=remove_element(pos,succ1)
          val succ3=insert_element(pos,newfma,succ2)
          replace_term_in_seq(ante1,succ3,path_list.tail,newterm,oldterm,afcts,cfcts,new_used_rules)
        }
      }
    }
  }

  /**
   * Empty replacelist: every occurrence of oldterm outside the equation is replaced via
   * subst_term. The equation is put back at its position only when keepp. Non-empty replacelist:
   * only those paths are rewritten, and an illegal path is reported as an error. The equation is
   * then removed unless keepp. The simplifier rules used on both sides come back with the new
   * sequent.
   */
  def replace_term_in_antsuc(fmapos:Fmapos, keepp:Boolean, ante0:List[Expr], succ0:List[Expr], replacelist:List[Path], oldterm:Expr, newterm:Expr, afcts:List[(Expr,Csimprule)], cfcts:List[(Expr,Csimprule)]):(Seq,List[Csimprule]) = {
    val leftp=fmapos.theloc.leftlocp; val pos=fmapos.thepos
    if(replacelist.isEmpty){
      val origphi = if(leftp) ante0(pos-1) else succ0(pos-1)
      // The equation is taken out first, so subst_term doesn't rewrite the equation itself.
      var ante = if(leftp) remove_element(pos,ante0) else ante0; var succ = if(leftp) succ0 else remove_element(pos,succ0)
      val ante_ur = subst_term(ante,oldterm,newterm,afcts,cfcts)
      val succ_ur = subst_term(succ,oldterm,newterm,afcts,cfcts)
      ante = ante_ur._1;
      succ = succ_ur._1
      val usedrules = detunion(ante_ur._2,succ_ur._2)
      ante = if(keepp && leftp) insert_element(pos,origphi,ante) else ante;
      succ = if(keepp && !leftp) insert_element(pos,origphi,succ) else succ;
      (mkseq(mkfl1(ante),mkfl1(succ)),usedrules)
    }
    else {
      val antsuc_ur = orl(()=>replace_term_in_seq(ante0,succ0,replacelist,newterm,oldterm,afcts,cfcts,List()),()=>print_error_anyfail("insert-equation-rule-arg: illegal path"))
      var ante = antsuc_ur._1._1;
      var succ = antsuc_ur._1._2
      val usedrules = antsuc_ur._2
      // Only the side that holds the equation loses it.
      ante = if(!keepp && leftp) remove_element(pos,ante) else ante;
      succ = if(!keepp && !leftp) remove_element(pos,succ) else succ
      (mkseq(mkfl1(ante),mkfl1(succ)),usedrules)
    }
  }


  /**
   * Works like replace_term_in_seq, but each path gets its own fresh metavariable, named from the
   * term's type. This makes the occurrences distinguishable when shown to the user. oldmvs
   * collects the metavariables in path order, so the i-th metavariable stands for the i-th path.
   * The list is also passed to newtermmv when the next one is made.
   */
  def replace_term_by_mv(ante1:List[Expr],succ1:List[Expr],path_list:List[Path],oldterm:Expr,oldmvs:List[Expr],afcts:List[(Expr,Csimprule)],cfcts:List[(Expr,Csimprule)]):((List[Expr],List[Expr]),List[Expr]) =
  if (path_list.isEmpty) ((ante1,succ1),oldmvs)
  else {
    val cpath=path_list.head
    if(cpath.isEmpty || cpath.tail.isEmpty) fail
    else{
      val side=if(1==cpath.head) Leftloc else if (2==cpath.head) Rightloc else fail
      val pos=cpath.tail.head; val path=cpath.tail.tail
      val mvname=lformat("##~A",oldterm.typ)
      val newterm=defnewsig.newtermmv(mvname,oldterm.typ,true,true,oldmvs)
      val oldmvs2=oldmvs:::List(newterm)
      if (side==Leftloc){
        if(pos==0 || ante1.length < pos) fail
        else{
          val nfmaandslist=ante1(pos-1).replace_term_expr(newterm,path,oldterm,afcts,cfcts)
          val newfma=nfmaandslist._1
          val ante2=remove_element(pos,ante1)
          val ante3=insert_element(pos,newfma,ante2)
          replace_term_by_mv(ante3,succ1,path_list.tail,oldterm,oldmvs2,afcts,cfcts)
        }
      }
      else{
        if(pos==0 || succ1.length < pos) fail
        else{
          val nfmaandslist=succ1(pos-1).replace_term_expr(newterm,path,oldterm,afcts,cfcts)
          val newfma=nfmaandslist._1;
          val succ2=remove_element(pos,succ1)
          val succ3=insert_element(pos,newfma,succ2)
          replace_term_by_mv(ante1,succ3,path_list.tail,oldterm,oldmvs2,afcts,cfcts)
        }
      }
    }
  }


  /**
   * Checks a supplied argument. Every failure inside, including an illegal path, turns into
   * Notestres.
   */
  def insert_equation_rule_arg_test(seq:Seq,goalinfo:Goalinfo,devinfo:Devinfo,arg:Ruleargs):Testresult = {
    orl(
    ()=>{
      if (!arg.newinserteqargp) fail
      val rotatep=arg.inserteqrotatep
      val keepp= !arg.inserteqdropp
      val fmapos = arg.inserteqfmapos
      val leftp=fmapos.theloc.leftlocp
      val pos=fmapos.thepos
      val replacelist=arg.inserteqpaths
      val antfmas=seq.ant.fmalist1; val sucfmas=seq.suc.fmalist1
      val relfmas=if (leftp) antfmas else sucfmas
      if(pos==0 || pos > relfmas.length) fail
      // The induction hypothesis can't be the equation. In a main goal it directly follows the
      // main antecedent formulas; otherwise it is the last antecedent formula.
      if (leftp && (if (goalinfo.goaltype == Maingoaltype) goalinfo.indhypp && pos==1+goalinfo.antmainfmano
                    else goalinfo.indhypp && pos==relfmas.length))
        fail
      // Antecedent equations, equivalences and temporal equations qualify, and predicates on
      // either side.
      if (!(leftp && (relfmas(pos-1).eqp || relfmas(pos-1).equivp || tlinseqp(relfmas(pos-1)))
      || relfmas(pos-1).predp))
        fail
      else
      if(replacelist==List()) Oktestres
      else {
        val phi=insert_equation_get_eq(seq,arg.inserteqfmapos)
        // For temporal equations the paths aren't checked; only whether tlinseqs finds equations
        // matters.
        val tlp=phi.alwp || is_static_eq(phi)
        if(tlp) {
          if (tlinseqp(phi)) {
            Oktestres
          }
          else {
            Notestres
          }
        } else {
          val newterm=if(rotatep) phi.term1 else phi.term2
          val oldterm=if(rotatep) phi.term2 else phi.term1
          val sysinfo=devinfo.devinfosysinfo
          val simpstuff=sysinfo.sysdatas.datasimp
          val afcts=simpstuff.dsimplist.assocfcts
          val cfcts=simpstuff.dsimplist.commfcts
          // fails if a path of the replace list is illegal
          val helppair=replace_term_in_seq(antfmas,sucfmas,replacelist,newterm,oldterm,afcts,cfcts,List())
          Oktestres
        }
      }
    },
    ()=>Notestres)
  }

  /**
   * Replace the formulas in seq by replacing their lhs by the newterms (the rhs).
   * @param inseqs List of equations. Either all sides must be dynamic variables
   *    or all equations must be static equations (see is_static_eq).
   * @param seq  The sequent.
   * @return (the new seq, no used rules)
   */
  def replace_tleqs_in_seq[A, B](inseqs:List[Expr], fmapos: A, keepp: B, seq:Seq): (Seq, List[Nothing]) =  {
    // Every left-hand side is substituted by its right-hand side in one subst_seq call over the
    // whole sequent, including the equation itself.
    val lhs = inseqs.map(_.term1); val rhs = inseqs.map(_.term2)
    if(!((lhs.forall(_.dynxovp) && rhs.forall(_.dynxovp)) || inseqs.forall(phi => is_static_eq(phi))))
      print_error_fail("Internal error in replace-tleqs-in-seq")
    (seq.subst_seq(el2xl(lhs),rhs,true,false),List())
  }


  /**
   * Temporal equations go through tlinseqs and replace_tleqs_in_seq. All others go through
   * replace_term_in_antsuc. The single-premise tree is then passed through mk_lemma_tree_plus
   * together with the used simplifier rules. This yields the final tree and the lemmas recorded in
   * the rest argument.
   */
  def insert_equation_rule_arg[A,B](seq:Seq,goalinfo:A,testres:B,devinfo:Devinfo,arg:Ruleargs):Ruleresult = {
    val rotatep=arg.inserteqrotatep
    val keepp= !arg.inserteqdropp
    // the fmapos points to the line with the equation
    val fmapos = arg.inserteqfmapos
    val leftp=fmapos.theloc.leftlocp
    val pos=fmapos.thepos
    val replacelist=arg.inserteqpaths

    val antfmas=seq.ant.fmalist1; val sucfmas=seq.suc.fmalist1
    val origphi=if (leftp) antfmas(pos-1) else sucfmas(pos-1)
    val phi=insert_equation_get_eq(seq,fmapos)
    val tlp=phi.alwp || is_static_eq(phi)
    val sysinfo=devinfo.devinfosysinfo
    val base = devinfo.devinfobase
    val (new_seq,usedrules) =
      if(tlp) {
        val inseqs = tlinseqs(phi)
        if(inseqs.isEmpty) print_error_fail("Internal error in tl-case of insert-equation-rule-arg")
        replace_tleqs_in_seq(inseqs,fmapos.thepos,keepp,seq)
      }
      else {
        // By default term1 is replaced by term2; rotatep reverses this.
        val oldterm=if(rotatep) phi.term2 else phi.term1
        val newterm=if(rotatep) phi.term1 else phi.term2
        val simpstuff=sysinfo.sysdatas.datasimp
        val afcts=simpstuff.dsimplist.assocfcts
        val cfcts=simpstuff.dsimplist.commfcts
        replace_term_in_antsuc(fmapos, keepp, antfmas, sucfmas, replacelist, oldterm, newterm, afcts, cfcts)
      }
    val res_tree = mkvtree(seq,List(new_seq),new Text("insert equation"))
    val (lem_tree,used_lems,the_res) = res_tree.mk_lemma_tree_plus(usedrules,"insert equation",base,sysinfo)
    val angy=analogyfct.angy_default
    // the position is kept only if the equation is dropped and it is not an always equation
    Ruleresult("insert equation",lem_tree,Refineredtype,arg,RulerestargConstrs.mkginfosfmaposanarestarg(used_lems,Fmapos(fmapos.theloc, if(keepp || (tlp && phi.alwp)) 0 else fmapos.thepos),angy),the_res,List())
  }

  private val drop_button = "OK and drop equation"

  /* One of names (position from 1 and name) and whether the user also asked to drop the
     equation; cancel fails. */
  private def print_buttonlist_opt(header:String,names:List[String]) : (Int,(String,Boolean)) = {
    val (index, name, button) = kiv.gui.outputfunctions.select_with_buttons("", header, names, List("OK", drop_button))
    (index, (name, button == drop_button))
  }

  /**
   * Interactive variant. It first asks for the equation, offering both orientations of each. For a
   * non-temporal equation it finds every occurrence of the old term outside the equation and lets
   * the user choose where to replace it. The chosen paths become the path list of the Ruleargs
   * given to insert_equation_rule_arg. A temporal equation goes straight to
   * insert_equation_rule_arg with an empty list.
   */
  def insert_equation_rule[A](seq:Seq,goalinfo:Goalinfo,testres:A,devinfo:Devinfo) = {
    // position of the induction hypothesis in the antecedent (-1 if there is none);
    // it is not offered for insertion
    val indhyppos: Int =
      if (goalinfo.indhypp) (if(goalinfo.goaltype == Maingoaltype) 1+goalinfo.antmainfmano else seq.ant.fmalist1.length) else -1
    // mapremove2 drops the entry whose function fails. This removes only the induction hypothesis,
    // and the other formulas keep their real positions.
    val fma_pos_ant=mapremove2((x:Expr,y:Int) => if (y==indhyppos) fail else (x,Fmapos(Leftloc,y)),seq.ant.fmalist1,List.range(1,seq.ant.fmalist1.length+1))
    val fma_pos_suc=mapcar2((x:Expr,y:Int) => (x,Fmapos(Rightloc,y)),seq.suc.fmalist1,List.range(1,seq.suc.fmalist1.length+1))
    val fma_pos=fma_pos_ant:::fma_pos_suc
    val allgoofies=mapcan(mk_goofy,fma_pos)
    val names=format_fmas(fsts(allgoofies))
    val res0=print_buttonlist_opt("Choose the equation to insert.",names)
    // The selection index is 1-based. The chosen entry holds the formula position and whether the
    // orientation is flipped.
    val res=allgoofies(res0._1-1)._2; val dropp=res0._2._2
    val pos=res._1; val rotatep=res._2
    val antfmas=seq.ant.fmalist1; val sucfmas=seq.suc.fmalist1
    val fmla=insert_equation_get_eq(seq,pos)
    val tlp=fmla.alwp || is_static_eq(fmla)
    if(tlp)
      insert_equation_rule_arg(seq,goalinfo,testres,devinfo,RuleargConstrs.mknewinserteqarg(pos,rotatep,dropp,List()))
    else {
      val oldterm=if(rotatep) fmla.term2 else fmla.term1
      val newterm=if(rotatep) fmla.term1 else fmla.term2
      val sysinfo=devinfo.devinfosysinfo
      val simpstuff=sysinfo.sysdatas.datasimp
      val afcts=simpstuff.dsimplist.assocfcts
      val cfcts=simpstuff.dsimplist.commfcts
      // Every position except the equation's own is searched for the old term.
      val sucposlist1 = List.range(1,sucfmas.length+1).map(Fmapos(Rightloc, _))
      val sucposlist2 = if(Rightloc == pos.theloc) remove_element(pos.thepos,sucposlist1) else sucposlist1
      val antposlist1 = List.range(1,antfmas.length+1).map(Fmapos(Leftloc, _))
      val antposlist2 = if(Leftloc == pos.theloc) remove_element(pos.thepos,antposlist1) else antposlist1
      val seqposlist = antposlist2:::sucposlist2
      val paths =  find_seq_paths(oldterm,seqposlist,newterm.free,antfmas,sucfmas,afcts,cfcts)
      val repl =
        if(paths.isEmpty) List()
        else {
          val p_seqandmvs =
            // Each occurrence is replaced by its own metavariable, so the user can tell the
            // occurrences apart in the display.
            orl(()=>replace_term_by_mv(antfmas,sucfmas,paths,oldterm,List(),afcts,cfcts),
              ()=>print_error_anyfail(lformat("Internal error: Illegal paths ~A in replace-term-by-mv.",paths)))

          // Only formulas that contain an occurrence are shown, each once, in order of first
          // occurrence. For example, paths [1,2,...], [1,2,...], [2,1,...] show antecedent formula
          // 2 and succedent formula 1.
          val antpaths1 = paths.filter(_.head == 1); val antpaths2 = mapremove((x:List[Int]) => if (x.length < 2) fail else x(1),antpaths1)
          val antpaths3 = antpaths2.foldLeft(List[Int]())((res,x) => if(!(res contains x)) res:+x else res)
          val printant1 = p_seqandmvs._1._1
          val printant2 = antpaths3.map(x => printant1(x-1))

          val succpaths1 = paths.filter(_.head == 2); val succpaths2 = mapremove((x:List[Int]) => if (x.length < 2) fail else x(1),succpaths1)
          val succpaths3 = succpaths2.foldLeft(List[Int]())((res,x) => if(!(res contains x)) res:+x else res)
          val printsucc1 = p_seqandmvs._1._2
          val printsucc2 = succpaths3.map(x => printsucc1(x-1))

          val printseq = mkseq(mkfl1(printant2),mkfl1(printsucc2))

          val printmvs1 = p_seqandmvs._2.map(x => lformat("~A",x))
          // Choice 1 is Everywhere.
          val printmvs = "Everywhere"::printmvs1

          val printheader = xformat("Where do you want to replace ~A by ~A in~2%~A",xpp_truncated(oldterm, 0, 20, false),xpp_truncated(newterm, 0, 20, false),printseq)
          val selected = print_multichoice_list(printheader,printmvs)._1
          // Picking Everywhere gives the empty path list, which replace_term_in_antsuc reads as
          // replace everywhere.
          if(selected.contains(1)) List()
          else {
            // Choice k > 1 stands for metavariable k-1 and so for the (k-1)-th path; subtracting 1
            // twice gives its 0-based index.
            val selected2 = selected.map(_-1)
            selected2.map(x => paths(x-1))
          }
        }
      insert_equation_rule_arg(seq,goalinfo,testres,devinfo,RuleargConstrs.mknewinserteqarg(pos,rotatep,dropp,repl))
    }
  }


  /* ---------------------------------------------------------------------------------------------------------------------- */

  /* test function for the context menu entries of insert equation */

  def ctxt_equation_test_f(fpos : Fmapos, phi : Expr, path : Path) =
    // An antecedent equation or equivalence qualifies only if the clicked path is longer than 3
    // and its element at index 3 is 1. The element at index 4 then sets the orientation in
    // insert_equation_rule_test_context. Antecedent temporal equations always qualify, and so do
    // predicates on either side.
    fpos.theloc.leftlocp && (phi.eqp || phi.equivp) && (path.length > 3) && path(3) == 1 ||
  fpos.theloc.leftlocp && tlinseqp(phi) || phi.predp


  /* context menu entries for insert equation; the induction hypothesis is not offered */

  def insert_equation_rule_test_context(goalstate : Ctxgoalstate, arg : Ctxtarg) = {
    val fpos = carg_fpos(arg)

    // No context entry is offered for the induction hypothesis; its position follows the same rule
    // as in insert_equation_rule_arg_test.
    if ( goalstate.gs_goalinfo.indhypp && fpos.theloc.leftlocp &&
   (if (goalstate.gs_goalinfo.goaltype == Maingoaltype) fpos.thepos == 1+goalstate.gs_goalinfo.antmainfmano
    else fpos.thepos == goalstate.gs_seq.ant.fmalist1.length))
      fail

    val topfma = carg_topfma(goalstate.gs_seq,arg)
    val path = carg_path(arg)
    goalstate.gs_sysinfo

    if (ctxt_equation_test_f(fpos,topfma,path)) {
      val tlp=topfma.alwp || is_static_eq(topfma)
      val rotatep= !tlp && (topfma.eqp || topfma.equivp) && 1==path(4)

      // The third argument is the drop flag. arg_dis discards the equation and arg_keep keeps it.
      // Both pass an empty path list, so replacement happens everywhere.
      val arg_dis = RuleargConstrs.mknewinserteqarg(fpos,rotatep,true,List())
      val arg_keep=RuleargConstrs.mknewinserteqarg(fpos,rotatep,false,List())

      // Temporal equations get only the discarding entry.
      if(tlp)
        List(mkcontextentry("insert tl equation",
          () => ckivrule_app(goalstate.gs_devinfo,"insert equation",arg_dis,Oktestres))
        )
      else
        List(mkcontextentry(if(!rotatep) "insert equation+discard (left to right)" else "insert equation+discard (right to left)",
          () => ckivrule_app(goalstate.gs_devinfo,"insert equation",arg_dis,Oktestres)),
          mkcontextentry(if(!rotatep) "insert equation+keep (left to right)" else "insert equation+keep (right to left)",
          () => ckivrule_app(goalstate.gs_devinfo,"insert equation",arg_keep,Oktestres)))
    }
    else fail
  }




  /* -------------------------------- */
  /* flip equation formulas */
  /* -------------------------------- */

  /* -------------------------------- */
  /* v_tree of flip-equation-rule */

  def is_flip_equation_fma [A] (phi : Expr, unit_info : A) : Boolean =
  phi.eqp

  /**
   * Offers flip equation only when both the top formula and the clicked expression are equations.
   * The rule argument names the position of the top formula, and that is the formula flipped.
   */
  def flip_equation_rule_test_context(goalstate : Ctxgoalstate, arg : Ctxtarg) =  {
//            get fmapos from arg:
    val fpos = carg_fpos(arg)
    val seq = goalstate.gs_seq
//            get top-fma from arg:
    val topfma = carg_topfma(seq,arg)
    if (! topfma.eqp) fail
    else {
      val phi = carg_xpr(seq,arg)._1
//              ... and apply the test function:
      if (phi.eqp)
        List(mkcontextentry("flip equation",()=>ckivrule_app(goalstate.gs_devinfo,"flip equation",RuleargConstrs.mkfmaposarg(fpos),Oktestres)))
      else fail
    }
  }

  def flip_equation_rule_arg [A,B] (seq : Seq,goalinfo : A,testres : Testresult,devinfo : B,arg:Ruleargs) : Ruleresult =  {
//          get fmapos from arg:
    val fmapos = arg.thefmapos
//          get fma (= equation) from seq-fmas:
    val phi = seq.get_fma_from_fmapos(fmapos)
    // a = b becomes b = a and is put back at the same position.
    val new_phi = mkeq(phi.term2,phi.term1)
    val new_seq = seq.set_fpos(fmapos,new_phi)
//          compute ruleresult
    Ruleresult("flip equation",mkvtree(seq,List(new_seq),new Text("flip equation")),Refineredtype,arg,RulerestargConstrs.mkfmaposrestarg(fmapos),testres,List())
  }

  /**
   * Lists all formulas of both sides with their positions and flips the one the user picks; the
   * returned index is 1-based.
   */
  def flip_equation_rule [A,B] (seq:Seq,goalinfo : A, testres : Testresult, devinfo : B) : Ruleresult =  {
    val fma_pos_ant=mapcar2((x:Expr,y:Int) => (x,Fmapos(Leftloc,y)),seq.ant.fmalist1,List.range(1,seq.ant.fmalist1.length+1))
    val fma_pos_suc=mapcar2((x:Expr,y:Int) => (x,Fmapos(Rightloc,y)),seq.suc.fmalist1,List.range(1,seq.suc.fmalist1.length+1))
    val fma_posses=fma_pos_ant:::fma_pos_suc
    val names=format_fmas(fsts(fma_posses))
    val res=print_buttonlist("Flip which equation?",names)
    val pos=fma_posses(res._1-1)._2
    flip_equation_rule_arg(seq,goalinfo,testres,devinfo,RuleargConstrs.mkfmaposarg(pos))
  }

  def update_flip_equation(tree : Tree,goalinfo : Goalinfo,rulerestargs : Rulerestargs) : List[Goalinfo] =
    goalinfo.update_any_generic(tree,rulerestargs)

  /* --------------------------- */
  /* new recommended functions */


  def flip_equation_rule_arg_test [A] (seq: Seq, goalinfo: A, devinfo: Devinfo, ruleargs: Ruleargs) : Testresult =
    // Both tests use the generic helpers with is_flip_equation_fma as the formula predicate.
    generic_test_arg[A](is_flip_equation_fma)(seq,goalinfo,devinfo,ruleargs)
  def flip_equation_rule_test (seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo) : Testresult =
    generic_test(is_flip_equation_fma)(seq,goalinfo,devinfo)



}
