package kiv.qvt

import kiv.printer.prettyprint._
import kiv.prog.Prog
import kiv.kivstate.Unitinfo
import kiv.lemmabase.Lemmainfo
import kiv.util.{basicfuns, primitive}
import kiv.util.basicfuns.{kivthrow, orl}


trait QvtUnitinfo extends  {  this: Unitinfo =>
   /**
	* Return all ecoreMetamodels currently present in the sysinfo.
	*/
   def all_ecore_metamodels = unitinfosysinfo.sysdatas.dataecoremetamodels
   /**
    * Find the qvt transformation with given name in the lemma base or raise an error.
    */
   def get_qvt_trafo(qvt_unit:Prog) = {
        val tn = qvt_unit.qvtstring
        val base = unitinfobase
        // Collects the transformations of all QVT file lemmas; other lemmas are skipped through
        // fail.
        val qvt_files = primitive.mapremove((l:Lemmainfo) => if (l.lemmagoal.qvtfilegoalp) l.lemmagoal.goalqvt else basicfuns.fail, base.thelemmas)
        // The first transformation whose name equals the unit's string wins; no match raises.
        val trafo = orl(primitive.find((x:Qvtfile) => tn == x.qvttransformation.qvtname, qvt_files).qvttransformation,
                        kivthrow(lformat("QVT transformation ~A not found.", tn)))
        // The unit needs exactly one model per model parameter, since model lookups pair them by
        // position.
        if (qvt_unit.qvtmodels.length == trafo.qvtmodelparameters.length) trafo
        else kivthrow(lformat("QVT transformation ~A needs ~A model parameters.", tn, trafo.qvtmodelparameters.length))
    }

   /**
    * Given an Ecore metamodel name, find the corresponding model variable in the transformation signature of the current
    * qvt unit. 
    */
   def get_qvt_model4name(lib:String, u:Prog) = {
	   val trafo = get_qvt_trafo(u)
	   val mopars = trafo.qvtmodelparameters
	   val momms = mopars.map((p:Qvtparameter) => p.qvtvariable.qvttype.qvtmetamodelname)
	   // indexOf gives -1 when the name is missing, so the 1-based pos is 0 then; the first
	   // matching parameter wins.
	   val pos = momms.indexOf(lib)+1
	   if (0==pos) kivthrow(lformat("get-qvt-model4name: Did not find library ~A in model parameters ~A.",lib,momms))
	   // The model variable at the same position as the matching parameter is returned.
	   u.qvtmodels(pos-1)
	}

	/**
	* Find model variable for given model type.
	*/
	def get_qvt_model4type(qty:Qvttype, u:Prog) = {
		val lib = qty.qvtlibrary4type
		get_qvt_model4name(lib, u)
	}



   def jinfo_qvt_unit(u:Prog):String = {
      val xe = u.qvtexpr
      val str1 = xe.jinfo_qvt
      val trafo = get_qvt_trafo(u)
      val str0 = 
         lformat("unit: ~A ~A~%"+
                 "trace = ~A, models = ~A~2%"+
                 "~A",
                 trafo.qvtname,trafo.qvtmodelparameters,u.qvtcontext,u.qvtmodels,str1) 
      str0
   }
   
}
