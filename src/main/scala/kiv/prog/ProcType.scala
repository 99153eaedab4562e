/*
 * Holds a procedure profile as lists of value, var and out parameter types plus a result type, and
 * provides operations over that profile. It can be converted to the parser's pre-form, searched
 * for its type constructors and type variables, matched against another profile, and have a
 * type-variable substitution applied to it. Matching and substitution walk the parameter lists in
 * the order value, var, out, followed by the result. The sort and variable collections skip the
 * result when it is the very object globalsig.unit_type.
 */
package kiv.prog

import kiv.latex.LatexSpecificationProcType
import kiv.parser.PreProcType
import kiv.printer.{Prepenv, Prepobj}
import kiv.signature.{CurrentsigProcType, InstallsigProcType, globalsig}
import kiv.spec.{ApplyMappingProcType, ApplyMorphismProcType}
import kiv.util.{KivType, primitive}
import kiv.expr._


//Dieser Datentyp repraesentiert ein fertiges Prozedurprofil.
case class ProcType(mvalueparams : List[Type], mvarparams : List[Type],
		    moutparams : List[Type], resulttype : Type)
	extends KivType
		with LatexSpecificationProcType 
		with InstallsigProcType 
		with ApplyMappingProcType
		with ApplyMorphismProcType 
		with CurrentsigProcType {

            override def prep(container : Any, pos : Int, pe : Prepenv) : Prepobj = 
		pe.prep_proctype(container, pos, this)

            def proctypeToPreProctype : PreProcType = 
		new PreProcType(mvalueparams.map((x : Type) => x.typetopretype), 
				mvarparams.map((x : Type) => x.typetopretype), 
				moutparams.map((x : Type) => x.typetopretype), 
				resulttype.typetopretype)

            def sorts_of_proctype : List[TyCo] = {
	      val argsorts = primitive.FlatMap((x : Type) => x.sorts_of_type.map(_.tyco), mvalueparams) ::: 
	                     primitive.FlatMap((x : Type) => x.sorts_of_type.map(_.tyco), mvarparams) ::: 
			     primitive.FlatMap((x : Type) => x.sorts_of_type.map(_.tyco), moutparams)
	      // Reference equality: a unit result adds nothing, while any other result's constructors
	      // go after the parameter sorts, with duplicates kept.
	      if (resulttype eq globalsig.unit_type) argsorts
	      else argsorts ::: resulttype.sorts_of_type.map(_.tyco)
	    }

	    // Computed once per instance; duplicates are removed across all parameters and the result.
	    lazy val vars_of_proctype : List[TyOv]= {
	      val argsorts = (mvalueparams.flatMap(_.vars_of_type) ::: 
			     mvarparams.flatMap(_.vars_of_type) ::: 
			     moutparams.flatMap(_.vars_of_type)).distinct
	      val restyp = if (resulttype eq globalsig.unit_type) List() else resulttype.vars_of_type
	      (argsorts ::: restyp).distinct
	    }

            // Both profiles are flattened in the same order so that positions line up, and the
            // result type comes last.
            def typematch(other : ProcType): Option[(List[TyOv], List[Type])] =
	      kiv.expr.typesubst.typematch_list(mvalueparams:::mvarparams:::moutparams:::List(resulttype), 
			 other.mvalueparams:::other.mvarparams:::other.moutparams:::List(other.resulttype))

            def typesubst(mapping : Map[TyOv,Type]) : ProcType =
	      // Each list keeps its length and position, so only the types change and the profile
	      // shape stays the same.
	      new ProcType(kiv.expr.typesubst.tysubst_typelist(mvalueparams, mapping), 
			   kiv.expr.typesubst.tysubst_typelist(mvarparams, mapping), 
			   kiv.expr.typesubst.tysubst_typelist(moutparams, mapping), 
			   resulttype.typesubst(mapping))
      
            // True when domain and this profile's sorts, argument and non-unit result sorts alike,
            // are not disjoint under disjoint_eq.
            def proctype_any_member(domain:List[TyCo]) =
	      !primitive.disjoint_eq(domain,sorts_of_proctype)

	    }
