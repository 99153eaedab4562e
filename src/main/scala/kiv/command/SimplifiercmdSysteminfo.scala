/*
 * Dialogs that let the user pick new heuristic entries from the top-level signature of the current
 * specification. Each helper leaves out what the lemma base already has and warns when no
 * candidate remains. It then offers the candidates as "name : type" entries and maps the picked
 * positions back with listfct.gets. Each returns a Specheuinfo with only its own slot filled.
 */
package kiv.command

import kiv.lemmabase._
import kiv.printer.prettyprint
import kiv.gui._
import kiv.kivstate._
import kiv.signature._
import kiv.util.{basicfuns, listfct, primitive}

trait SimplifiercmdSysteminfo { this: Systeminfo =>

  /**
   * A less predicate is offered only if its axioms check out against the base and against all
   * predicates of the base and the specification bases.
   */
  def input_add_lessprd_h(base: Lemmabase, spbases: List[Speclemmabases]): Extralemmabase = {
    val data = sysdatas;
    val the_spec = data.dataspec;
    val all_prds=the_spec.top_prds;
    val c_prds= base.get_prds;
    val all_wf_prds = primitive.detunion(c_prds,spbases.prds_of_specs);
    val goo_prds = primitive.detdifference(all_prds,c_prds).filter { the_prd =>
					  the_prd.is_less_pred && the_spec.check_less_pred_axioms(the_prd,base,all_wf_prds);};
    if(goo_prds.isEmpty) basicfuns.print_warning_fail("No more less predicates to add.");
    val pp_prds = goo_prds.map(x => prettyprint.xformat("~A : ~A",x,x.typ));
    val the_prds= listfct.gets(outputfunctions.print_multichoice_list("Select the less predicates.",pp_prds)._1,goo_prds);
    val intdummy=0;
    Specheuinfo(the_prds,List(),List(),intdummy);   
  }

  def input_add_sizefct_h[A](base: Lemmabase, spbases: A): Extralemmabase = {
    val data = sysdatas;
    val the_spec = data.dataspec;
    val c_fcts= base.get_sizefcts;
    val all_fcts = the_spec.top_fcts;
    // Size functions are those with exactly one argument sort and result sort nat.
    val goo_fcts = primitive.detdifference(all_fcts.filter(the_fct => 1==the_fct.sortlist.length &&globalsig.nat_sort==the_fct.sort),c_fcts);
    if(goo_fcts.isEmpty) basicfuns.print_warning_fail("No more size functions to add.");
    val pp_fcts = goo_fcts.map(x => prettyprint.xformat("~A : ~A",x,x.typ));
    val the_fcts= listfct.gets(outputfunctions.print_multichoice_list("Select the size functions.",pp_fcts)._1,goo_fcts);
    val intdummy=0;
    Specheuinfo(List(),the_fcts,List(),intdummy);
  }

  def input_add_constrfct_h[A](base: Lemmabase, spbases: A): Extralemmabase = {
    val data = sysdatas;
    val the_spec = data.dataspec;
    val c_fcts= base.get_constrfcts;
    val all_fcts = the_spec.top_fcts;
    // Every top-level function that is not yet a constructor function is offered, with no further
    // check.
    val goo_fcts = primitive.detdifference(all_fcts,c_fcts)
    if(goo_fcts.isEmpty) basicfuns.print_warning_fail("I can't find any constructor functions.");
    val pp_fcts = goo_fcts.map(x => prettyprint.xformat("~A : ~A",x,x.typ));
    val the_fcts= listfct.gets(outputfunctions.print_multichoice_list("Select the constructor functions.",pp_fcts)._1,goo_fcts);
    val dumval=0;
    Specheuinfo(List(),List(),the_fcts,dumval);
  }

}
