package kiv.command

import kiv.lemmabase._
import kiv.spec._
import kiv.kivstate._

object simplifiercmd { 

  /**
   * Only basic or generated data specs get initial info: their less predicates and size functions,
   * with no constructors. This replaces any info already in the base.
   */
  def add_initial_simplifierrules(the_spec: Spec, base: Lemmabase): Lemmabase = 
    if (! the_spec.basicdataspecp && ! the_spec.gendataspecp) base

    else{
    val less_preds = the_spec.lessprdlist;
    val size_fcts  = the_spec.sizefctlist;
    val intdummy=0;
    val specinf    = Specheuinfo(less_preds,size_fcts,List(),intdummy);
    base.set_specheuinfo_base(specinf);
  }
  
  /**
   * Index 0 is size functions and index 1 is constructor functions, matching the button order in
   * devinput_add_specheuinfo.
   */
  val input_add_specheuinfo_options = List((_: Systeminfo).input_add_sizefct_h(_: Lemmabase, _: List[Speclemmabases]),
					   (_: Systeminfo).input_add_constrfct_h(_: Lemmabase, _: List[Speclemmabases]));


}
