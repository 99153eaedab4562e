/*
 * Defines the popup menu for lemma-graph nodes as an ordered table of label, applicability test,
 * parameter builder and action. handle_davinci_lemmagraph_devcommand keeps the rows whose test
 * accepts the lemma and system state, in this order, so reordering rows reorders the buttons.
 */
package kiv.command

import CommandparamConstrs._

object davinci{
import kiv.kivstate.{Systeminfo, Noproofstate, Devinfo}
import kiv.lemmabase.Lemmainfo

/**
 * Each test receives the Lemmainfo and Systeminfo; each action receives the built parameter and
 * the Devinfo and returns the new Devinfo.
 */
val devdavinci_lemmagraph_popup : List[( String, (Lemmainfo,Systeminfo)=>Boolean,String=>Commandparams,(Commandparams,Devinfo)=>Devinfo)] =
  List(
      ("Show",
        {(x,y) => true},
        {(x)=> mknamecmdparam(x)},
        {(x,y) => y.devinput_show_lemma_arg(x)}),
      ("View proof",
        {(x,y) => x.proofexistsp || x.proofstoredp},
        {(x)=> mknamecmdparam(x)},
        {(x,y) => y.devinput_show_any_tree_arg(x)}),
      ("Begin proof",
        {(x,y) =>
                 // We can begin a proof of undefined lemmas and lemmas whose proofs have been stripped
          ! y.provedstatep &&
         ! x.is_siginvalid &&
         ! (x.validp && (x.is_axiom || x.proofexistsp || x.proofstoredp))},
        {(x)=> mkbeginproofcmdparam(x,false,false,true)},
        {(x,y) => y.devinput_begin_proof_arg(x)}),
      ("Continue proof",
        {(x,y) => ! y.provedstatep && ! x.provedp && x.validp && (x.proofexistsp || x.proofstoredp)},
        {(x)=> mkbeginproofcmdparam(x,true,false,true)},
        {(x,y) => y.devinput_begin_proof_arg(x)}),
      ("Load proof",
        {(x,y) => ! y.provedstatep && ! x.is_axiom && x.provedp && x.validp},
        {(x)=> mkbeginproofcmdparam(x,true,false,true)},
        {(x,y) => y.devinput_begin_proof_arg(x)}),
      ("Reprove",
        {(x,y) => ! y.provedstatep && ! x.is_axiom && ! x.is_siginvalid},
        {(x)=> mkbeginproofcmdparam(x,false,false,true)},
        {(x,y) => y.devinput_begin_proof_arg(x)}),
      ("Change",
        {(x,y) => !y.provedstatep && y.sysstate.isInstanceOf[Noproofstate] &&
         ! x.mustbeprovedp && !x.is_axiom},
        {(x)=> mknamecmdparam("load")},
        {(x,y) => y.devinput_change_lemma_h(x)}),
      ("Delete",
        {(x,y) => !y.provedstatep && y.sysstate.isInstanceOf[Noproofstate] && ! x.mustbeprovedp && !x.is_axiom},
        {(x)=> mknamecmdparam(x)},
        {(x,y) => y.devinput_delete_lemmas_arg(x)})
   )

}
