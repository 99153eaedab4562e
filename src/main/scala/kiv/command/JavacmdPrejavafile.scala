/*
 * Turns a QVT transformation entry into a lemma. It loads the ecore model from the entry's file
 * and resolves external references against the combined metamodel. It then converts the result
 * into a QVT file goal using the given metamodels.
 */
package kiv.command

import kiv.parser.Prejavafile
import kiv.lemmabase.Lemmainfo
import kiv.lemmabase.Qvtfilegoal
import kiv.qvt.ecorehelp

trait JavacmdPrejavafile {this: Prejavafile => 

import javacmd._ 

def preqvttrafo2linfo(mms: List[kiv.qvt.Epackage], full_mm : kiv.qvt.Epackage): Lemmainfo = 
 {
    val qvt_trafo = ecorehelp.load_ecore_model(this.prejavafilefile);
    val res_trafo = full_mm.resolve_external_qvt_references(qvt_trafo);
    val qvt_file = new Qvtfilegoal(res_trafo.qvtmodel2qvtfile(mms));
    val qvt_q = (this.prejavafiletag, this.prejavafilename, this.prejavafilefile ,qvt_file);
    qvtfile2lemmagoal(qvt_q)}
}
