/*
 * Converts a QVT model, held as generic Ecore values, into the typed Qvt syntax tree. Two stages
 * work on it. resolve_external_qvt_references, called on a package, walks the value tree and
 * replaces non-local references with library values: primitive types, standard-library entries
 * found by numeric id, and metamodel types and features found by index path. qvtmodel2qvtfile,
 * called on the top-level value list, separates model types from the one transformation. The qvt*2
 * converters then descend through operations and expressions, with qvtexp2 and qvttype2 choosing a
 * converter from each object's class name.
 */
package kiv.qvt

import kiv.printer.prettyprint.lformat
import kiv.util.basicfuns._
import kiv.util.listfct._
import kiv.util.morestringfuns._
import kiv.util.primitive._
import kiv.util.stringfuns._

import kiv.qvt.ecorehelp.ecore_get1
import kiv.qvt.QvtConstrs._
import kiv.qvt.ecoreqvt._


/**
 * Package-side lookups: subpackages by name, metamodel entries by numeric id or by index path. The
 * reqr_* methods form one recursive walk over objects, lists and contents that rebuilds the tree
 * with resolved references.
 */
trait EcoreqvtEpackage { this : Epackage =>
		      /**
		       * Searches only the direct subpackages, comparing ename with n. With no match it
		       * throws and lists every direct subpackage name, e.g. asking for "OclLib" in a
		       * package holding only "jast" and "QvtLib" reports those two names.
		       */
		      def find_ecore_subpackage(n : String ) : Epackage = {
              val sus = this.esubpackages;
              orl(find((x:Epackage) => n == x.ename, sus),
                  kivthrow(lformat("find-ecore-subpackage: Didn't find ~A in ~A", n, sus.map(_.ename))))}

		      /**
		       * Depth-first id search: subpackages in order first, then this package's
		       * classifiers. A hit on the package's own id throws instead of returning a value.
		       * Nested lookups signal a miss with fail, which lets findfirst move to the next
		       * candidate and orl fall back from subpackages to classifiers.
		       */
		      def find_ecore_metamodel_id_package(num : Int) : Evalue = {
                    if(num == eid){
                      kivthrow(lformat("Id ~A is a package - not yet supported.", num))
                    }else{
                    orl(findfirst((x:Epackage) => x.find_ecore_metamodel_id_package(num), esubpackages),
                        findfirst((x:Eclassifier) => x.find_ecore_metamodel_id_class(num), eclassifiers))
        }
    }

		      /**
		       * Ids are searched only at and below the package this is called on, so callers
		       * select the library subpackage first.
		       */
		      def find_ecore_metamodel_id(num : Int) : Evalue = {find_ecore_metamodel_id_package(num)}

		      def ecore_resolve_emof_path[A](xpath : String, mm_name : A) : Evalue  = {
                        val pathstr = xpath
                        val path = split_string_omit_at(pathstr, "/")
                        val str1 = path.head

                        // we only support main package right now:
                        if(!string_begins_with(str1, "@ownedType.")){
                          // Only owned-type indices of this package are accepted as the first
                          // segment.
                          kivthrow(lformat("ecore-resolve-emof-path: unexpected path ~A.", xpath))
                        }else{

                        // first part should include the type of the item in the target mm:
                        val num1 = string_to_int(string_postfix(str1, "@ownedType."))
                        val tys = eclassifiers

                        // Zero-based List index. An index past the end of eclassifiers fails
                        // inside List.apply, not with a kivthrow message.
                        val ty = tys(num1+1-1)
                        if(path.length == 2 && ! ty.eclassidp){
                          kivthrow(lformat("ecore-resolve-emof-path: unexpected path ~A for type ~A in mm ~A.", xpath, ty, mm_name))
                        };

                        // One segment yields the classifier as a type value. Eclass and Eclassid
                        // become a class type named after ename, Edatatype and Edatatypeid give
                        // their stored etype, Eenum gives an enum type, and any other classifier
                        // throws.
                        if(path.length == 1){
                          if(ty.eclassp || ty.eclassidp) mketypevalue(mkeclasstype(ty.ename))
                          else if(ty.edatatypep || ty.edatatypeidp) mketypevalue(ty.etype)
                               else if(ty.eenump){
                                 mketypevalue(mkeenumtype(ty.ename))
                               }else kivthrow(lformat("ecore-resolve-emof-path: unknown classifier ~A", ty))
                        }else if(path.length == 2){

                                 // second part is the proper feature
                                 val str2 = path(1)
                                 // attp chooses between the attribute list and the operation list.
                                 // A segment with neither prefix throws before any list is read.
                                 val attp = string_begins_with(str2, "@ownedAttribute.")
                                 val num2 = {
                                  if(attp) string_to_int(string_postfix(str2, "@ownedAttribute."))
                                  else if(string_begins_with(str2, "@ownedOperation."))
                                              string_to_int(string_postfix(str2, "@ownedOperation."))
                                  else kivthrow(lformat("ecore-resolve-emof-path: unexpected path ~A.", xpath))
                                 }
                                 val sfs = if(attp) ty.eattributes else ty.eoperations;
                                 // Index num2 is valid when num2 + 1 <= length, so index 2 needs
                                 // at least 3 features. The error reports the type, the index and
                                 // the whole feature list, which shows that the metamodel and the
                                 // program do not match.
                                 val okp = (num2 + 1)<= sfs.length;
                                 if(!okp){
                                   kivthrow(lformat("ecore-resolve-emof-path: ~%xpath ~S is invalid.~%~\n"+
                                            "                                               lookup for the type in meta model ~A returned ~A,~%~\n"+
                                            "                                               but the index ~A is too large for the ~A:~2%~A~2%~\n"+
                                            "                                            Meta model and program to not match - one is modified?!",
                                            xpath, mm_name, ty.ename, num2, if(attp) "attributes" else "operations", sfs))
                                 }; val sf = sfs(num2+1-1);
                                 mkeattributevalue(ename, ty.ename, sf)
                                }else kivthrow(lformat("ecore-resolve-emof-path: not yet implemented ~A", xpath))
        }}


		      /**
		       * Maps one non-local reference string to a value, chosen by prefix. External
		       * metamodel references become the metamodel name as a string. Primitive-type
		       * references become fixed primitive types. Standard-library references are looked up
		       * by numeric id, and model-library references are resolved as index paths in the
		       * named library subpackage. A string that matches no branch throws.
		       */
		      def resolve_one_qvt_ref(r: Ecorereference): Evalue = {
                        val n = r.estring

                        // right now we map all eobjects  by hand and no external references in the input text!
                        if(string_begins_with(n, "extr"))
                        // The text between the library prefix and the ".emof_0" suffix is the
                        // metamodel name. It is accepted only from a fixed list of six names,
                        // which contains both capitalisations of JAST, and is returned unchanged
                        // as an estring.
                        if(string_begins_with(n, "extr:platform:/resource/smartQVT.modelLibrary/") && string_ends_with(n, ".emof_0")){
                           val name = string_prefix(string_postfix(n, "extr:platform:/resource/smartQVT.modelLibrary/"), ".emof_0")
                           if(List("JAST", "jast", "SecureMDD", "mel", "formal", "uml").contains(name)) mkestring(name)
                           else kivthrow(lformat("resolve-one-qvt-ref: unexpected name ~A in ~A.", name, n))
                        }else kivthrow(lformat("resolve-one-qvt-ref: Unknown external reference ~A", n))
                        else if(string_begins_with(n, "null:pathmap://models/emof/primitivetypes.emof"))
                        // Each known reference string maps to a primitive type name. This table
                        // yields "Int" where the next one yields "EInt"; qvttype2 normalises both
                        // to "EInt" through make_eprimtype.
                        mketypevalue(mkeprimtype(
                           n match {
                             case "null:pathmap://models/emof/primitivetypes.emof#o1"  => "EBoolean"
                             case "null:pathmap://models/emof/primitivetypes.emof#o2"  => "Int"
                             case "null:pathmap://models/emof/primitivetypes.emof#o3"  => "EString"
                             case _                                                    => kivthrow(lformat("resolve-one-qvt-ref: Unknown external reference ~A", n))}))
                        else if(string_begins_with(n, "null:platform:/plugin/fr.tm.elibel.smartqvt.external/ecore/ecore.emof"))
                                   mketypevalue(mkeprimtype(
                                   n match {
                                   case "null:platform:/plugin/fr.tm.elibel.smartqvt.external/ecore/ecore.emof#/0/@ownedType.22" => "EBoolean"
                                   case "null:platform:/plugin/fr.tm.elibel.smartqvt.external/ecore/ecore.emof#/0/@ownedType.39" => "EInt"
                                   case "null:platform:/plugin/fr.tm.elibel.smartqvt.external/ecore/ecore.emof#/0/@ownedType.50" => "EString"
                                   case _                                                => kivthrow(lformat("Unknown external reference ~A", n))
                                }))
                        else if(string_begins_with(n, "null:pathmap://models/qvtoperational/qvtstdlib.qvtoperational#o")){
                            val numstr = string_postfix(n, "null:pathmap://models/qvtoperational/qvtstdlib.qvtoperational#o")
                            val num = string_to_int(numstr)
                            val lib = find_ecore_subpackage("QvtLib")
                            val entry = lib.find_ecore_metamodel_id(num)
                            if(entry.etypevaluep) entry
                            else mkeoperationvalue("QvtLib", entry.eoperation)
                        }
                        else if(string_begins_with(n, "null:pathmap://models/essentialocl/oclstdlib.essentialocl#o")){
                            val numstr = string_postfix(n, "null:pathmap://models/essentialocl/oclstdlib.essentialocl#o")
                            val num = string_to_int(numstr)
                            val lib = find_ecore_subpackage("OclLib")
                            val entry = lib.find_ecore_metamodel_id(num)
                            if(entry.etypevaluep) entry
                            else mkeoperationvalue("QvtLib", entry.eoperation)
                        }
                        else{
                          // The prefix picks the library subpackage name and the remainder is the
                          // index path. For example, a JAST.emof reference with rest
                          // "@ownedType.5" resolves classifier 5 of subpackage "jast", and both
                          // capitalisations of the JAST file map to "jast". For uml the stripped
                          // prefix also contains the "/0/" step, so each rest should begin with
                          // the owned-type segment that ecore_resolve_emof_path requires.
                          val lib_rest =
                        if(string_begins_with(n, "null:platform:/resource/smartQVT.modelLibrary/JAST.emof#//"))
                                   ("jast", string_postfix(n, "null:platform:/resource/smartQVT.modelLibrary/JAST.emof#//"))
                        else if(string_begins_with(n, "null:platform:/resource/smartQVT.modelLibrary/jast.emof#//"))
                                   ("jast", string_postfix(n, "null:platform:/resource/smartQVT.modelLibrary/jast.emof#//"))
                        else if(string_begins_with(n, "null:platform:/resource/smartQVT.modelLibrary/mel.emof#//"))
                                   ("mel", string_postfix(n, "null:platform:/resource/smartQVT.modelLibrary/mel.emof#//"))
                        else if(string_begins_with(n, "null:platform:/resource/smartQVT.modelLibrary/formal.emof#//"))
                                   ("formal", string_postfix(n, "null:platform:/resource/smartQVT.modelLibrary/formal.emof#//"))
                        else if(string_begins_with(n, "null:platform:/resource/smartQVT.modelLibrary/uml.emof#/0/"))
                                   ("uml", string_postfix(n, "null:platform:/resource/smartQVT.modelLibrary/uml.emof#/0/"))
                        else kivthrow(lformat("Unknown prefix ~A", n));
                        val lib = lib_rest._1
                        val libmm= find_ecore_subpackage(lib);
                        val rest = lib_rest._2
                        libmm.ecore_resolve_emof_path(rest, lib)
    }}

		      /**
		       * An all-local reference list, including an empty one, leaves the content unchanged.
		       * A mix of local and external references throws. All-external references are each
		       * resolved and stored as a resolved-ref content: as a list value when the content is
		       * a list, otherwise as the first resolved value alone.
		       */
		      def reqr_external_ref(e_c: Econtent) : Econtent = {
                        val refs = e_c.erefs
                        if(refs.forall(_.localrefp)) e_c
                        else if(refs.exists(_.localrefp)) kivthrow(lformat("Cannot handle mixed local/extern refs: ~A", e_c))
                             else{
                                  val new_objs= refs.map(resolve_one_qvt_ref)
                                  val res= if(e_c.eislist) mkelist(new_objs) else new_objs.head
                                  mkecresolvedref(e_c.ename, res)
        }}

		      /**
		       * Contained values belong to this content, so they are rewritten recursively. A
		       * single value is wrapped in a one-element list for the walk and unwrapped
		       * afterwards, which keeps the content's list or single shape.
		       */
		      def reqr_contained_ref(e_c: Econtent) : Econtent = {
                        val vali = e_c.evalue
                        val vals = if(vali.elistp) vali.evalues else List(vali)
                        val new_os = reqr_objects(vals)
                        val new_val = if(vali.elistp) mkelist(new_os) else new_os.head
                        mkeccontainedref(e_c.ename, new_val)
		      }

		      /**
		       * Attributes hold plain data and are kept. Contained references recurse into their
		       * objects, and every other content is treated as a cross reference.
		       */
		      def reqr_content(e_c: Econtent) : Econtent = {
                        if(e_c.ecattributep) e_c
                        else if(e_c.eccontainedrefp) reqr_contained_ref(e_c)
                             else reqr_external_ref(e_c)
        }

		      def reqr_contents(ecs: List[Econtent]) : List[Econtent] = ecs.map(reqr_content _)

		      def reqr_objects(os: List[Evalue]) : List[Evalue] = os.map(reqr_object _)
		      /**
		       * Rebuilds the object with the same id and class name, with its contents rewritten.
		       */
		      def reqr_object(eo: Evalue) : Evalue = {
       val id = eo.eid
       val e_str = eo.eclassname;
       val ecs = reqr_contents(eo.econtents)
       mkeobject (id,e_str,ecs)
        }

		      def reqr_elist(el: Evalue) : Evalue = {
       mkelist(el.evalues.map(x=>reqr_evalue(x)))
        }

		      // Only objects and lists are walked; other values, such as strings or type values,
		      // come back as they are.
		      def reqr_evalue(ev: Evalue) : Evalue = {
                        if(ev.eobjectp) reqr_object(ev)
                        else if(ev.elistp) reqr_elist(ev)
                             else ev
        }

		      // The receiver package supplies the QvtLib, OclLib and model-library subpackages
		      // that references are resolved against.
		      def resolve_external_qvt_references(qvt_model : Evalue) : Evalue = reqr_evalue(qvt_model)
    }

trait EcoreqvtEstructuralfeature { this : Estructuralfeature =>
		        /**
		         * Only operations can be found by id. Attributes and references always fail. An
		         * operation matches when its eid equals num and is returned as an operation value
		         * with an empty library name, and any other feature kind throws.
		         */
		        def find_ecore_metamodel_id_sf(num : Int) : Evalue =
      this match {
        case _: Eattribute => fail
        case _: Ereference => fail
        case Eoperation(eid, _, _, _) =>
          if(num == eid) mkeoperationvalue("", this)
          else fail
        case _ => kivthrow(lformat("unexpected structural feature ~A", this))}
    }

trait EcoreqvtEclassifier { this : Eclassifier =>
		        /**
		         * A plain Eclass searches only the feature list it binds as eattributes. Edatatype
		         * and Eenum never match. An Eclassid matches its own id as a class type; otherwise
		         * it searches its attributes, then its operations.
		         */
		        def find_ecore_metamodel_id_class(num : Int) : Evalue = {
      this match {
        case Eclass(_, _, _, eattributes) => findfirst((x:Estructuralfeature) => x.find_ecore_metamodel_id_sf(num), eattributes)
        case Edatatype(_) => fail
        case Eenum(_, _) => fail
        case Edatatypeid(eid, etype) => { if(num != eid) fail; mketypevalue(etype)}
        case Eclassid(eid, ename, _, _, eattributes, eoperations) =>
          { if(num == eid) mketypevalue(mkeclasstype(ename))
            else orl(findfirst((x:Estructuralfeature) => x.find_ecore_metamodel_id_sf(num), eattributes),
                     findfirst((x:Estructuralfeature) => x.find_ecore_metamodel_id_sf(num), eoperations)) }
      }
    }
    }

/**
 * Converts the resolved model into Qvt terms. The receiver is passed as the second argument to
 * every ecore_get call, and recursive expression conversion also runs on it.
 */
trait EcoreqvtEvalue { this : Evalue =>
		/**
		 * Builds a model type from the object's name and the first element of its metamodel list,
		 * read as a string. This is the form resolve_one_qvt_ref gives to external metamodel
		 * references. An empty metamodel list fails at head.
		 */
		def qvtmodeltype2(mt: Evalue): Qvttype = {
                        val mm = mt.ecore_get("metamodel", this)
                        val x = mm.evalues.head
                        mkqvtmodeltype(mt.ecore_getstring("name", this), x.estring)
		}
		def qvtmodeltypes2(mts: List[Evalue]): List[Qvttype]  = mts.map(qvtmodeltype2 _)

                // similar functions up to qvt operation below take an additionally argument: a parameter less
                // version of the mutually recursive expression conversion function qvtExps
		def qvttype2(ty: Evalue) : Qvttype = {
                        // Objects are dispatched by class name: model types, and the four OCL
                        // collection types, whose element type is converted first. Non-object
                        // values must be type values. OclVoid becomes the void type, primitive
                        // names are normalised (e.g. "Int" to "EInt") as single unique types,
                        // names starting with "Set(" are parsed as collection strings, and class
                        // types become single unique types. Everything else throws.
                        if(ty.eobjectp){
                           val nam = ty.eclassname;
                           nam match {
                            case "qvtoperational::ModelType" =>
                               qvtmodeltype2(ty)
                            case "essentialocl::SequenceType" | "essentialocl::OrderedSetType" | "essentialocl::SetType" | "essentialocl::BagType" =>
                              val elemty = qvttype2(ty.ecore_get("elementType", this))

                              // Element types must be single Ecore types or void; a void element
                              // becomes an Ecore void type inside the collection.
                              val ety = if(elemty.qvtecoretypep) elemty.qvtetype
                                        else if(elemty.qvtvoidtypep) mkevoidtype
                                        else kivthrow(lformat("qvttype2: element type should be a qvtEcoreType but is ~A in ~A.", elemty, ty))
                              // Flags are (multiple, ordered, unique). Sequence is ordered and
                              // allows duplicates, OrderedSet is ordered and unique, Set is unique
                              // only, and Bag is neither.
                              nam match {
                                  case "essentialocl::SequenceType" => mkqvtecoretype(ety,true,true,false)
                                  case "essentialocl::OrderedSetType" => mkqvtecoretype(ety,true,true,true)
                                  case "essentialocl::SetType" => mkqvtecoretype(ety,true,false,true)
                                  case "essentialocl::BagType" => mkqvtecoretype(ety,true,false,false)
                                  case _ => kivthrow(lformat("qvttype2: not yet implemented: ~A", ty))
                             }
                            case _ => kivthrow(lformat("qvttype2: not yet implemented: ~A", ty))
        }
        }else if(!ty.etypevaluep) kivthrow(lformat("qvttype2: not yet implemented: ~A~2%~A", ty, printstacktrace())) 
        else {
         val ety= ty.etype
         if(ety.eprimtypep && "OclVoid" == ety.ename) mkqvtvoidtype
         else if(ety.eprimtypep && is_primitive_qvt_type(ety.ename)) mkqvtecoretype(make_eprimtype(ety.ename), false, false, true) 
         else if(ety.eprimtypep && string_begins_with(ety.ename, "Set(")) collectionstring2qvttype(ety.ename)
         else if(ety.eclasstypep) mkqvtecoretype(ety, false, false, true)
         else  kivthrow(lformat("qvttype2: not yet implemented: ~A~2%~A", ty, printstacktrace())) 
					
                }}

		def qvttypes2(tys: List[Evalue]) : List[Qvttype] = tys.map(qvttype2 _)

		/**
		 * Reads a parameter's type, multiplicity and kind. Any upper bound other than 1 makes it
		 * multiple, e.g. upper -1 or 5. Only Ecore types receive the multiple, ordered and unique
		 * flags; void and model types are kept as converted. The kind is taken as a string.
		 */
		def qvtparam2(mp: Evalue) : Qvtparameter = {
 	def getbool(s: String)     = mp.ecore_getboolean(s, this)
 	def getint(s: String)     = mp.ecore_getint(s, this)
 	def getstring(s: String) = mp.ecore_getstring(s, this)
 	val ty = qvttype2(mp.ecore_get("type", this))
 	val multip = 1 != getint("upper")
 	val orderedp = getbool("isOrdered")
 	val uniquep = getbool("isUnique")
 	// a parameter without multiplicity is always treated as unique

 	val uniquepExt = if(!multip) true else uniquep
 	val tyExt =
 		if(ty.qvtecoretypep) mkqvtecoretype(ty.qvtetype, multip, orderedp, uniquepExt)
 		else ty

 	mkqvtparameter(mkqvtvar(getstring("name"), tyExt), mp.ecore_get("kind", this).estring)
        }
		def qvtparams2(mps: List[Evalue]) : List[Qvtparameter] = mps.map(qvtparam2 _)

                // create signature out of instance of refered operation
		def qvtreferredop2sig(ref_op: Evalue) : Qvtsignature = 
        // Handles three shapes of referred operation. An operation object from the model gives an
        // empty library name, its context parameter's class name (empty without a context), its
        // parameter types, and its first result type or void. A library operation value gives the
        // library name and no class. An attribute value whose feature is an operation gives the
        // library and class name. Anything else throws with a stack trace.
        ref_op match {
                case _: Eobject =>
			def getlist(s: String) = ref_op.ecore_getlist(s, this);
			def getstring(s: String) = ref_op.ecore_getstring(s, this);
		 	val n = getstring("name");
		 	val contxt = getlist("context");
		 	val ctxty : List[Qvttype]= qvtparams2(contxt).map(x=>x.qvtvariable.qvttype);
		 	// The context parameter's type is read as an Ecore type to get its class name.
		 	val concla = if(ctxty.isEmpty) "" else ctxty.head.qvtetype.ename;

		 	val params = getlist("ownedParameter")
		 	val tys = qvtparams2(params).map(p => p.qvtvariable.qvttype)

		 	val res = ref_op.ecore_getlist("result", this)
		 	val resty : Qvttype =
		 		if(res.isEmpty) {
		 			mkqvtvoidtype
		 		} else qvtparams2(res).head.qvtvariable.qvttype

		 	mkqvtsignature("", concla, n, tys, resty)
		 	case Eoperationvalue(elibname, op) => 
                            // Library operations carry Ecore types, which etype2qvttype converts;
                            // it accepts only void, primitive and class types.
                            mkqvtsignature(elibname, "", op.ename, op.eparameters.map(p => p.etype.etype2qvttype), op.etype.etype2qvttype)
		 	case Eattributevalue(elibname, eclassname, op) if ref_op.eattribute.eoperationp =>
		 			mkqvtsignature(elibname, eclassname, op.ename, op.eparameters.map(p => p.etype.etype2qvttype), op.etype.etype2qvttype)
		 	case _ => kivthrow(lformat("qvtReferredOp2sig: ~A unexpected~%~A", ref_op, printstacktrace()))
        }

		def qvtreferredops2sigs(ref_ops: List[Evalue]) : List[Qvtsignature] = ref_ops.map(qvtreferredop2sig _)

                // Converts a type expression into the referred type together with the expression's
                // own type.
                def qvttypeexp2[A](e: Evalue, qvtexps2: A) : Qvtexpression = {
                val refty = ecore_get1(e, "referredType",this)
    		mkqvttypeexp(qvttype2(refty),
 		        qvttype2(ecore_get1(e, "type",this)))
                }

		/**
		 * Takes the item of each part, in order, and converts them as one list. kind is read as a
		 * list and kept as strings.
		 */
		def qvtcollectionliteralexp2(e: Evalue, qvtexps2: (List[Evalue], Evalue)=>List[Qvtexpression]) : Qvtexpression = {
    		val parts = e.ecore_getlist("part",this)
    		val items : List[Evalue] = parts.map(x => ecore_get1(x, "item",this))
                mkqvtcollectionliteralexp(e.ecore_getlist("kind",this).map(x=>x.estring), qvtexps2(items, this),
                      qvttype2(ecore_get1(e, "type",this)))
        }

		/**
		 * Var and mapping parameters go through qvtparam2 so their multiplicity flags are applied.
		 * Other variables keep just their name and converted type.
		 */
		def qvtvariable2(e: Evalue) : Qvtvariable = {
                    val nam = e.ecore_getstring("name",this)
                    val cla = e.eclassname
                    val paramp = (cla == "qvtoperational::VarParameter"
                                  || cla == "qvtoperational::MappingParameter")
                    if(paramp) qvtparam2(e).qvtvariable
                    else mkqvtvar(nam, qvttype2(ecore_get1(e, "type",this)))
        }

		def qvtvariables2(es: List[Evalue]) : List[Qvtvariable] = es.map(qvtvariable2 _)
                
		/**
		 * Pairs the converted variable with its converted initExpression list.
		 */
		def qvtvariable2variabledecl(e: Evalue, qvtexps2: (List[Evalue], Evalue)=>List[Qvtexpression]) : Qvtvariabledeclaration = {
                    val inits = qvtexps2(e.ecore_getlist("initExpression",this),this)
                    mkqvtvariabledeclaration(qvtvariable2(e), inits)
                }

		def qvtvariables2variabledecls(vs: List[Evalue], qvtexps2: (List[Evalue], Evalue) => List[Qvtexpression]) : List[Qvtvariabledeclaration] =
		  vs.map(v=>qvtvariable2variabledecl(v, qvtexps2))

		/**
		 * Rebuilds the referred variable and uses its type as the expression type, so the variable
		 * object's own type decides the result.
		 */
		def qvtvariableexp2[A](e: Evalue, qvtexps2: A) : Qvtexpression =
		{
                    def getobj(s: String)    = ecore_get1(e, s, this)
       		    val thevar = getobj("referredVariable")
                    val qvtvar = qvtvariable2(thevar)
                    mkqvtvariableexp(qvtvar, qvtvar.qvttype)
                }

		/**
		 * Turns the referred variable into a full declaration, initialisers included. The
		 * withResult flag and the declaration's type are copied into the expression.
		 */
		def qvtvariableinitexp2(e: Evalue, qvtexps2: (List[Evalue], Evalue)=>List[Qvtexpression]) : Qvtexpression =
		{
                    def getobj(s: String)    = ecore_get1(e, s, this)
		    def getbool(s: String)     = e.ecore_getboolean(s, this)
       		    val thevar = getobj("referredVariable")
                    val vd = qvtvariable2variabledecl(thevar, qvtexps2)
                    mkqvtvariableinitexp(vd, getbool("withResult"), vd.qvtvariable.qvttype);
                }

  		// The left side is one object, converted through the list converter and taken out again
  		// with head. value and defaultValue stay lists.
  		def qvtassignexp2(e: Evalue, qvtexps2: (List[Evalue], Evalue)=>List[Qvtexpression]) : Qvtexpression = {
                   def getobj(s: String)    = ecore_get1(e, s, this)
		    def getlist(s: String)     = e.ecore_getlist(s, this)
		    def getbool(s: String)     = e.ecore_getboolean(s, this)
                   mkqvtassignexp(qvtexps2(List(getobj("left")),this).head, getbool("isReset"),
                    qvtexps2(getlist("value"),this), qvtexps2(getlist("defaultValue"),this), qvttype2(getobj("type")));
        }

		/**
		 * Signatures for all referred operations are built first, and an empty name falls back to
		 * the name in the first signature. Source and arguments are converted as lists.
		 */
		def qvtoperationcallexp2(e: Evalue, qvtexps2:  (List[Evalue], Evalue)=>List[Qvtexpression]) : Qvtexpression =
		{
                    def getobj(s: String)    = ecore_get1(e, s, this)
		    def getlist(s: String)     = e.ecore_getlist(s, this)
		    def getstring(s: String) = e.ecore_getstring(s, this)
 		    val ref_ops= getlist("referredOperation")
		    val sigs = qvtreferredops2sigs(ref_ops)
                    var nam = getstring("name")
		    nam = if(nam=="") (sigs.head.qvtname) else nam 
                   mkqvtoperationcallexp(qvtexps2(getlist("source"),this),nam, qvtexps2(getlist("argument"),this), 
				     sigs,
                    qvttype2(getobj("type")))
                 }

		/**
		 * Works like qvtoperationcallexp2 and also reads isStrict and isVirtual. A call without
		 * signatures is reported on standard output.
		 */
		def qvtmappingcallexp2(e: Evalue, qvtexps2: (List[Evalue], Evalue)=>List[Qvtexpression]) : Qvtexpression = {
                    def getobj(s: String)    = ecore_get1(e, s, this)
		    def getlist(s: String)     = e.ecore_getlist(s, this)
		    def getstring(s: String) = e.ecore_getstring(s, this)
		    def getbool(s: String)     = e.ecore_getboolean(s, this)
 		    val ref_ops  = getlist("referredOperation")
		    val sigs = qvtreferredops2sigs(ref_ops)
                    var nam = getstring("name")
 		    nam = if(nam=="") (sigs.head.qvtname) else nam;
		    if(sigs.isEmpty) println(lformat("qvtMappingCallExp2: no signatures for ~A", nam))
		    mkqvtmappingcallexp(qvtexps2(getlist("source"),this), nam, qvtexps2(getlist("argument"),this),sigs,
                                        getbool("isStrict"),getbool("isVirtual"),
                           qvttype2(getobj("type")))
                }
      	// Referred properties are passed on as raw values; only the source and the type are
      	// converted.
      	def qvtpropertycallexp2(e: Evalue, qvtexps2: (List[Evalue], Evalue)=>List[Qvtexpression]) : Qvtexpression =     	
        	{
                    def getobj(s: String)    = ecore_get1(e, s, this)
		    def getlist(s: String)     = e.ecore_getlist(s, this)
		    def getstring(s: String) = e.ecore_getstring(s, this)
               	   val ref_props = getlist("referredProperty")
                    mkqvtpropertycallexp(qvtexps2(getlist("source"),this), getstring("name"),
                     ref_props, qvttype2(getobj("type")))
        	}
                
 		// Converts the source, the one/isInverse/isDeferred flags, the target variable, the
 		// conditions and the type, and passes them straight to the constructor.
 		def qvtresolveexp2(e: Evalue, qvtexps2: (List[Evalue], Evalue)=>List[Qvtexpression]) : Qvtexpression =
                {
                    def getobj(s: String)    = ecore_get1(e, s, this)
		    def getlist(s: String)     = e.ecore_getlist(s, this)
		    def getbool(s: String)     = e.ecore_getboolean(s, this)
 	            val s=  qvtexps2(getlist("source"),this)
		    val onep = getbool("one")
		    val invp =  getbool("isInverse")
		    val defp =  getbool("isDeferred")
	            val targ =  qvtvariable2(getobj("target")) 
		    val conds =  qvtexps2(getlist("condition"),this)
                    val ty =  qvttype2(getobj("type"))

             	   mkqvtresolveexp(s, onep, invp, defp, targ, conds, ty) 
 		 }

		/**
		 * Needs the metamodels to check whether the first instantiated class is abstract. A
		 * referred variable named "autoGenVar" sets the new-object flag. For an abstract class a
		 * message is printed and a void block comes back. Otherwise the expression holds the
		 * variable, the instantiated types, the converted arguments, the body contents and the
		 * extended variables.
		 */
		def qvtobjectexp2(e: Evalue, mms: List[Epackage], qvtexps2: (List[Evalue], Evalue)=>List[Qvtexpression]) : Qvtexpression = 
                {
                    def getobj(s: String)    = ecore_get1(e, s, this) 
		    def getlist(s: String)     = e.ecore_getlist(s, this)
 		    val cbo = getobj("body")
                    val bo =  qvtexps2(cbo.ecore_getlist("content",this), this) 
		    val v = qvtvariable2(getobj("referredObject"))
                    val newp = v.qvtname == "autoGenVar"; 
		    val insttys = qvttypes2(getlist("instantiatedClass"))
		    val badp = !insttys.isEmpty && ecore.get_qvtclass(ecore.qvttype_class(insttys.head), mms).eabstractp
	            val resty = qvttype2(getobj("type"))
		    if(badp)  println(lformat("qvtObjectExp2: instantiated class ~A is abstract! Converting to [if (null) raise] (not yet implemented).", insttys.head))

		      if(badp){
                        val ty = mkqvtvoidtype;
        			val the_test = mkqvtblockexp(Nil, ty);
        			val the_raise = mkqvtraiseexp(mkqvtecoretype(mkeclasstype("Exception"),false,false,true), Nil, ty);
        			val the_else  =  mkqvtblockexp(Nil, ty);
        			mkqvtifexp(the_test, the_raise, the_else, ty)
                     // the conversion is not implemented yet: an empty block is returned
                     mkqvtblockexp(Nil, ty)
			}
       else mkqvtobjectexp(v, newp,  insttys, qvtexps2(getlist("argument"),this), bo, 
                                qvtvariables2(getlist("extend")), resty)
     }

                // Arguments and conditions are both converted as lists; the type comes from the
                // expression's type feature.
                def qvtlogexp2(e: Evalue, qvtexps2: (List[Evalue], Evalue)=>List[Qvtexpression]) : Qvtexpression =
                { 
  		    def getobj(s: String)    = ecore_get1(e, s, this)
		    def getlist(s: String)     = e.ecore_getlist(s, this)
 		    val args = qvtexps2(getlist("argument"),this)
		    val ty = qvttype2(getobj("type"))
                     mkqvtlogexp(args, qvtexps2(getlist("condition"),this), ty)
                }
                 
		/**
		 * The source is one object wrapped in a list. Iterators become variable declarations with
		 * their initialisers, using the same converter.
		 */
		def qvtiteratorexp2(e: Evalue, qvtexps2: (List[Evalue], Evalue)=>List[Qvtexpression]) : Qvtexpression = {
	 	 	def getobj(s: String)    = ecore_get1(e, s, this)
		 	def getlist(s: String)     = e.ecore_getlist(s, this)
		 	def getstring(s: String) = e.ecore_getstring(s, this)
                         mkqvtiteratorexp(qvtexps2(List(getobj("source")), this), getstring("name"), 
				qvtvariables2variabledecls(getlist("iterator"), qvtexps2), 
				qvtexps2(getlist("body"),this), qvttype2(getobj("type")))
		}
                
		/**
		 * Works like qvtiteratorexp2, and also turns target variables into declarations and adds a
		 * condition list.
		 */
		def qvtimperativeiterateexp2(e: Evalue, qvtexps2: (List[Evalue], Evalue)=>List[Qvtexpression]) : Qvtexpression =
		 {
 	 	 	def getobj(s: String)    = ecore_get1(e, s, this)
		 	def getlist(s: String)     = e.ecore_getlist(s, this)
		 	def getstring(s: String) = e.ecore_getstring(s, this)
                   mkqvtimperativeiterateexp(qvtexps2(List(getobj("source")), this), getstring("name"), 
				qvtvariables2variabledecls(getlist("iterator"), qvtexps2), 
				qvtvariables2variabledecls(getlist("target"), qvtexps2), 
				qvtexps2(getlist("body"),this),
				qvtexps2(getlist("condition"),this),
				qvttype2(getobj("type")))


}

		/**
		 * Works like qvtiteratorexp2, and also takes a condition list, which mkqvtforexp receives
		 * ahead of the iterators.
		 */
		def qvtforexp2(e: Evalue, qvtexps2: (List[Evalue], Evalue)=>List[Qvtexpression]) : Qvtexpression =
		 {
 	 	 	def getobj(s: String)    = ecore_get1(e, s, this)
		 	def getlist(s: String)     = e.ecore_getlist(s, this)
		 	def getstring(s: String) = e.ecore_getstring(s, this)
                         mkqvtforexp(qvtexps2(List(getobj("source")), this), getstring("name"), 
				qvtexps2(getlist("condition"), this),
				qvtvariables2variabledecls(getlist("iterator"), qvtexps2), 
				qvtexps2(getlist("body"),this), qvttype2(getobj("type")))
}

		/**
		 * Condition, then and else are single objects. Each is converted through the list
		 * converter and unwrapped with head.
		 */
		def qvtifexp2(e: Evalue, qvtexps2: (List[Evalue], Evalue)=>List[Qvtexpression]) : Qvtexpression =
		 {
 	 	 	def getobj(s: String)    = ecore_get1(e, s, this)
                         mkqvtifexp(qvtexps2(List(getobj("condition")), this).head, qvtexps2(List(getobj("thenExpression")), this).head, 
				    qvtexps2(List(getobj("elseExpression")), this).head,
				    qvttype2(getobj("type")))
		 }
                   

                // Body expressions are converted in order.
                def qvtblockexp2(e: Evalue, qvtexps2: (List[Evalue], Evalue)=>List[Qvtexpression]) : Qvtexpression = 
                {
		 	def getobj(s: String)    = ecore_get1(e, s, this)
 		 	def getlist(s: String)   = e.ecore_getlist(s, this)
		 		
		 	mkqvtblockexp(qvtexps2(getlist("body"), this), qvttype2(getobj("type")))
		 }
                
		/**
		 * A return without a type entry gets the void type; otherwise its first type entry is
		 * converted.
		 */
		def qvtreturnexp2(e: Evalue, qvtexps2: (List[Evalue], Evalue)=>List[Qvtexpression]) : Qvtexpression = 
		 {
 	 	 	def getlist(s: String)     = e.ecore_getlist(s, this)
	 	 	val vali = qvtexps2(getlist("value"), this)
		 	val tys = getlist("type")
		 	if(tys.isEmpty)
		 		mkqvtreturnexp(vali, mkqvtvoidtype)
		 	else mkqvtreturnexp(vali, qvttype2(tys.head))
        }

		/**
		 * The returned element becomes a variable, followed by the body expressions in order.
		 */
		def qvtcomputeexp2(e: Evalue, qvtexps2: (List[Evalue], Evalue)=>List[Qvtexpression]) : Qvtexpression =
		 {
 	 	 	def getobj(s: String)    = ecore_get1(e, s, this)
 	 	 	def getlist(s: String)     = e.ecore_getlist(s, this)
		 	mkqvtcomputeexp(qvtvariable2(getobj("returnedElement")), qvtexps2(getlist("body"), this), qvttype2(getobj("type")))
		}
                
		 // Only the first condition expression is kept.
		 def qvtwhileexp2(e: Evalue, qvtexps2: (List[Evalue], Evalue)=>List[Qvtexpression]) : Qvtexpression =
		 {
 	 	 	def getobj(s: String)    = ecore_get1(e, s, this)
 	 	 	def getlist(s: String)     = e.ecore_getlist(s, this)
                	 mkqvtwhileexp( qvtexps2(getlist("condition"),this).head, qvtexps2(getlist("body"),this), qvttype2(getobj("type")))

}

		/**
		 * Converts in list order. The receiver is the object these methods run on, which helpers
		 * hand back through the converter.
		 */
		def qvtexps2(ocs: List[Evalue], mms: List[Epackage]) : List[Qvtexpression] = ocs.map(qvtexp2(_, mms))

		/**
		 * Central dispatch on the class name of e. Supported kinds go to their converter, and
		 * literals are built in place. Listed kinds without a converter throw "not yet
		 * implemented", and a name outside the list throws as unexpected. mms is captured in
		 * qvtexps2fun so helpers can recurse with only the expressions and a receiver; only
		 * qvtobjectexp2 also gets mms directly.
		 */
		def qvtexp2(e: Evalue, mms: List[Epackage]) : Qvtexpression =
		{

 	 	def getobj(s: String)    = ecore_get1(e, s, this)
 	 	def getbool(s: String)     = e.ecore_getboolean(s, this)
 	 	
 	 	def getint(s: String)     = e.ecore_getint(s, this)
		def getstring(s: String)   = e.ecore_getstring(s, this)		
	 	val n=e.eclassname;
		/**
		 * Recursion calls y.qvtexps2, so the receiver comes from the caller; every helper passes
		 * this.
		 */
		val qvtexps2fun = (x: List[Evalue], y : Evalue) => y.qvtexps2(x, mms)
	 	n match {
			case "qvtoperational::ImperativeCallExp" => kivthrow(lformat("qvtExpr2: ~A not yet implemented.", n))

			case "qvtoperational::MappingCallExp"  => qvtmappingcallexp2(e, qvtexps2fun)
              		case "qvtoperational::ResolveExp"    => qvtresolveexp2(e, qvtexps2fun)
    			case "qvtoperational::ResolveInExp"  => kivthrow(lformat("qvtExpr2: ~A not yet implemented.", n))
      	  		case "qvtoperational::ObjectExp"     => qvtobjectexp2(e,mms, qvtexps2fun) 
			 case "imperativeocl::BlockExp"               => qvtblockexp2(e, qvtexps2fun) 
			 case "imperativeocl::ComputeExp"           => qvtcomputeexp2(e, qvtexps2fun)
			case "imperativeocl::WhileExp"             => qvtwhileexp2(e, qvtexps2fun)
			case "imperativeocl::ImperativeLoopExp"    => kivthrow(lformat("qvtExpr2: ~A not yet implemented.", n))
			case "imperativeocl::ForExp"             => qvtforexp2(e, qvtexps2fun)
			case "imperativeocl::ImperativeIterateExp"=> qvtimperativeiterateexp2(e, qvtexps2fun)
    			case "imperativeocl::SwitchExp"            => kivthrow(lformat("qvtExpr2: ~A not yet implemented.", n))
    			case "imperativeocl::AltExp"            => kivthrow(lformat("qvtExpr2: ~A not yet implemented.", n))
    			case "imperativeocl::UnlinkExp"            => kivthrow(lformat("qvtExpr2: ~A not yet implemented.", n))
		    	case "imperativeocl::VariableInitExp"   => qvtvariableinitexp2(e, qvtexps2fun)
    			case "imperativeocl::TryExp"               => kivthrow(lformat("qvtExpr2: ~A not yet implemented.", n))
    			case "imperativeocl::CatchExp"             => kivthrow(lformat("qvtExpr2: ~A not yet implemented.", n))
		   	 case "imperativeocl::AssignExp"         => qvtassignexp2(e, qvtexps2fun)
			 case "imperativeocl::ReturnExp"         => qvtreturnexp2(e, qvtexps2fun)
			 case "imperativeocl::RaiseExp"            => kivthrow(lformat("qvtExpr2: ~A not yet implemented.", n))
    			case "imperativeocl::BreakExp"            => kivthrow(lformat("qvtExpr2: ~A not yet implemented.", n))
    			case "imperativeocl::ContinueExp"       => kivthrow(lformat("qvtExpr2: ~A not yet implemented.", n))
    			case "imperativeocl::AssertExp"           => kivthrow(lformat("qvtExpr2: ~A not yet implemented.", n))
			 case "imperativeocl::LogExp"                 => qvtlogexp2(e, qvtexps2fun) 
    			case "imperativeocl::UnpackExp"           => kivthrow(lformat("qvtExpr2: ~A not yet implemented.", n))
  			case "imperativeocl::InstantiationExp"=> kivthrow(lformat("qvtExpr2: ~A not yet implemented.", n))

    			case "essentialocl::PropertyCallExp"           => qvtpropertycallexp2(e, qvtexps2fun)
        		case "essentialocl::OperationCallExp"      => qvtoperationcallexp2(e, qvtexps2fun)
    			case "essentialocl::NavigationCallExp"   => kivthrow(lformat("qvtExpr2: ~A not yet implemented.", n))
    			case "essentialocl::IfExp"                     => qvtifexp2(e, qvtexps2fun)
    			case "essentialocl::LetExp"                    => kivthrow(lformat("qvtExpr2: ~A not yet implemented.", n))
    			case "essentialocl::IteratorExp"          => qvtiteratorexp2(e, qvtexps2fun)
    			case "essentialocl::IterateExp"          => kivthrow(lformat("qvtExpr2: ~A not yet implemented.", n))
    			case "essentialocl::LoopExp"               => kivthrow(lformat("qvtExpr2: ~A not yet implemented.", n))
				case "essentialocl::TypeExp"               => qvttypeexp2(e, qvtexps2fun)
    			case "essentialocl::VariableExp"        => qvtvariableexp2(e, qvtexps2fun)
				case "essentialocl::EnumLiteralExp"  => kivthrow(lformat("qvtExpr2: ~A not yet implemented.", n))
    			case "essentialocl::InvalidLiteralExp"   => kivthrow(lformat("qvtExpr2: ~A not yet implemented.", n))

    			// Literals read their symbol feature (booleanSymbol, integerSymbol or
    			// stringSymbol) and convert their type; the null literal has no symbol.
    			case "essentialocl::BooleanLiteralExp"   => mkqvtliteralexp(mkqvtbooleanliteral(getbool("booleanSymbol")), qvttype2(getobj("type"))) 
			 case "essentialocl::CollectionLiteralExp"=> qvtcollectionliteralexp2(e,qvtexps2fun) 
    			case "essentialocl::IntegerLiteralExp"   => mkqvtliteralexp(mkqvtintegerliteral(getint("integerSymbol")), qvttype2(getobj("type"))) 
 			case "essentialocl::NullLiteralExp"      => mkqvtliteralexp(mkqvtnullliteral, qvttype2(getobj("type"))) 
    			case "essentialocl::RealLiteralExp"      => kivthrow(lformat("qvtExpr2: ~A not yet implemented.", n))
                        case "essentialocl::StringLiteralExp"    => mkqvtliteralexp(mkqvtstringliteral(getstring("stringSymbol")), qvttype2(getobj("type"))) 
    			case "essentialocl::TupleLiteralExp"     => kivthrow(lformat("qvtExpr2: ~A not yet implemented.", n))

			case _ => kivthrow(lformat("qvtExpr2: unexpected expression ~A.", n)) 
        }}

		/**
		 * An entry operation keeps only its name and converted body contents; no parameters are
		 * read.
		 */
		def qvtentryoperation2(op: Evalue, mms: List[Epackage]) : Qvtoperation = {
			def getobj(s: String)    = op.ecore_get(s, this)
			def getstring(s: String) = op.ecore_getstring(s, this)
			  
                        val nam = getstring("name");
                        val bo = getobj("body")
                        val es = bo.ecore_getlist("content",this)
                        val bos = qvtexps2(es,mms);
         		mkqvtentryoperation(nam, bos)
       }

		/**
		 * Context, parameters and results are each converted as parameter lists, and the body
		 * contents in order.
		 */
		def qvthelper2(op: Evalue, mms: List[Epackage]) : Qvtoperation = {
			def getobj(s: String)    = op.ecore_get(s, this)
			def getlist(s: String)   = op.ecore_getlist(s, this)
			def getstring(s: String) = op.ecore_getstring(s, this)
                        val bo = getobj("body")
                        val es = bo.ecore_getlist("content",this)
                        val bos = qvtexps2(es,mms);
         		mkqvthelper(qvtparams2(getlist("context")), getstring("name"), 
                                    qvtparams2(getlist("ownedParameter")), qvtparams2(getlist("result")),
                                    bos)
           }
		/**
		 * The body is split into init, content and end sections, each converted separately. The
		 * when and where clauses are read from the operation itself, not from its body.
		 */
		def qvtmappingoperation2(op: Evalue, mms: List[Epackage]) : Qvtoperation = {
			def getobj(s: String)    = op.ecore_get(s, this)
			def getlist(s: String)   = op.ecore_getlist(s, this)
			def getstring(s: String) = op.ecore_getstring(s, this)
			  val bo = getobj("body")
                          val init = qvtexps2(bo.ecore_getlist("initSection",this),mms)
                          val bos = qvtexps2(bo.ecore_getlist("content",this),mms)
			  val end = qvtexps2(bo.ecore_getlist("endSection",this),mms)
                            mkqvtmappingoperation(qvtparams2(getlist("context")), getstring("name"), 
                                    qvtparams2(getlist("ownedParameter")), qvtparams2(getlist("result")),
                                    init, bos, end,
                                    qvtexps2(getlist("when"),mms), qvtexps2(getlist("where"),mms))
       }

		/**
		 * Dispatch on the operation kind; any other kind throws.
		 */
		def qvtoperation2(op: Evalue, mms: List[Epackage]) : Qvtoperation =
		 {
			 val nam =op.eclassname;
			 nam match {
			 	case "qvtoperational::EntryOperation"   => qvtentryoperation2(op, mms)
			 	case "qvtoperational::Helper"           => qvthelper2(op, mms)
                                case "qvtoperational::MappingOperation"         => qvtmappingoperation2(op, mms)
                                case _ => kivthrow(lformat("qvtOperation2: unsupported EObject ~A", nam))
          	}
                }

		def qvtoperations2(ops: List[Evalue], mms: List[Epackage]) : List[Qvtoperation] = ops.map(qvtoperation2(_,mms)) 

		/**
		 * A transformation holds its name, its model parameters and its owned operations.
		 */
		def qvttrafo2(tr: Evalue, mms: List[Epackage]) : Qvttransformation = {
			def getlist(s: String)   = tr.ecore_getlist(s, this)
			def getstring(s: String) = tr.ecore_getstring(s, this)
             mkqvtoperationaltransformation(getstring("name"), qvtparams2(getlist("modelParameter")), qvtoperations2(getlist("ownedOperation"),mms))
        }

		/**
		 * Called on the list of top-level values. Model types are split off first, then
		 * transformations. Exactly one transformation and nothing else may remain; for example,
		 * one ModelType, one OperationalTransformation and one other object throws and names that
		 * object's class.
		 */
		def qvtmodel2qvtfile(mms: List[Epackage]) : Qvtfile = {
 	 	var elems = this.evalues;

 	 	val mt_es = 
 	 	    // Matching values go to _1 and the rest to _2, which becomes the input to the next
 	 	    // split.
 	 	    divide((mt:Evalue) => mt.eobjectp && "qvtoperational::ModelType" == mt.eclassname, elems)
 	 	val mts = mt_es._1
		
		elems=mt_es._2
 	   	val tr_es = 
 		   	divide((mt:Evalue) => mt.eobjectp  && "qvtoperational::OperationalTransformation" == mt.eclassname, elems)
 	   	val trs = tr_es._1
 	   	val rest3 = tr_es._2

                if(trs.isEmpty) kivthrow(lformat("qvtmodel2qvtfile: No transformation found."))
                else if(trs.length > 1) kivthrow(lformat("qvtmodel2qvtfile: More than one transformation in one file not yet supported."))
                     else if(rest3.isEmpty)
                               	mkqvtfile(qvtmodeltypes2(mts), qvttrafo2(trs.head,mms))
                          else kivthrow(lformat("qvtmodel2qvtfile: Unsupported model elements found: ~A",
                                        rest3.map(x => x.eclassname)))
		
    }
}

/**
 * Shared helpers for primitive type names and collection type strings.
 */
object ecoreqvt {
  /**
   * The seven names here are exactly those make_eprimtype accepts, Ecore and plain spellings
   * alike.
   */
  def is_primitive_qvt_type(s: String): Boolean =
    List("EInt", "Integer", "Int", "String", "EString", "EBoolean", "Boolean").contains(s)

  /**
   * A single, unordered, unique EString type.
   */
  def mkqvtstringtype(): Qvttype = mkqvtecoretype(mkeprimtype("EString"), false, false, true)

  /**
   * Normalises to Ecore names: "String" to "EString", "Boolean" to "EBoolean", and "Integer" and
   * "Int" to "EInt". Ecore names pass through, and any other name throws.
   */
  def make_eprimtype(str: String): Etype = {
    val n = str match {
      case "String"  => "EString"
      case "Boolean" => "EBoolean"
      case "Integer" => "EInt"
      case "Int"     => "EInt"
      case "EString" | "EInt" | "EBoolean" => str
      case o => kivthrow(lformat("make-ePrimtype: unexpected primitive type ~A~2%~A", o, printstacktrace()))
    }
    mkeprimtype(n)
  }

  /**
   * Parses a string such as "Sequence(EInt)". Text up to the closing parenthesis is kept, and the
   * keyword prefix picks the flags. The element becomes a primitive type if its name is primitive,
   * otherwise a class type of that name; e.g. "Bag(Node)" gives a multiple, unordered, non-unique
   * class type Node. Any other keyword throws.
   */
  def collectionstring2qvttype(s: String): Qvttype = {
    val s1 = string_prefix(s, ")")
    if(string_begins_with(s1, "Sequence(")){
      val elem = string_postfix(s1, "Sequence(")
      val ety = if(is_primitive_qvt_type(elem)) make_eprimtype(elem) else mkeclasstype(elem)
      mkqvtecoretype(ety, true, true, false)
    } else if(string_begins_with(s1, "Set(")){
      val elem = string_postfix(s1, "Set(")
      val ety = if(is_primitive_qvt_type(elem)) make_eprimtype(elem) else mkeclasstype(elem)
      mkqvtecoretype(ety, true, false, true)
    } else if(string_begins_with(s1, "OrderedSet(")){
      val elem = string_postfix(s1, "OrderedSet(")
      val ety = if(is_primitive_qvt_type(elem)) make_eprimtype(elem) else mkeclasstype(elem)
      mkqvtecoretype(ety, true, true, true)
    } else if(string_begins_with(s1, "Bag(")){
      val elem = string_postfix(s1, "Bag(")
      val ety = if(is_primitive_qvt_type(elem)) make_eprimtype(elem) else mkeclasstype(elem)
      mkqvtecoretype(ety, true, false, false)
    } else kivthrow(lformat("collectionString2qvttype: ~A not yet implemented.", s))
  }
}

/**
 * Uses the rules of the type-value branch of qvttype2, without the "Set(" strings. OclVoid becomes
 * void, primitive names are normalised as single unique types, class types are kept as single
 * unique types, and anything else throws.
 */
trait EcoreqvtEtype { this : Etype =>
   def etype2qvttype : Qvttype =
      if(eprimtypep && "OclVoid" == ename) mkqvtvoidtype
      else if(eprimtypep && is_primitive_qvt_type(ename)) 
      	mkqvtecoretype(make_eprimtype(ename), false, false, true) 
      else  if(eclasstypep) mkqvtecoretype(this, false, false, true)
      else kivthrow(lformat("eType2qvtType: not yet implemented: ~A~2%~A", this, printstacktrace())) 
}
