/*
 * Queries and conversions on QVT types. They classify Ecore types as primitive or collection, name
 * the OCL collection kind from the ordered and unique flags, take the element type, and encode a
 * type as a logic eType term. They also find the library or metamodel a type belongs to, and give
 * a display form. The Ecore-only operations raise kivthrow on other kinds of type; get_qvtelemtype
 * instead returns a void type unchanged.
 */
package kiv.qvt

import kiv.printer.prettyprint._
import kiv.qvt.QvtConstrs._
import kiv.expr.Expr
import kiv.expr.exprconstrs.mkfctterm
import kiv.expr.free.jop
import kiv.java.jk
import kiv.util.{basicfuns, morestringfuns}


trait QvtQvttype { this: Qvttype =>

        def is_qvt_primitive_type: Boolean = {
                qvtecoretypep && qvtetype.eprimtypep
        }

        def is_qvt_collection_type: Boolean = {
          qvtecoretypep && qvtmultip
        }

        /**
	 * \brief Returns the Ecore collection name for this Ecore type.
	 *
	 * This method is a query and does not construct any new term.
	 */
        def qvtcollectionname4type: String =
                // The ordered and unique flags pick the kind: both set gives OrderedSet, ordered
                // alone gives Sequence, unique alone gives Set, and neither gives Bag. For
                // example, ordered false and unique true gives Set.
                if (qvtecoretypep && qvtmultip) {
                  val ordp = qvtorderedp
                  val unip = qvtuniquep
                  if (ordp && unip) "OrderedSet"
                  else if (ordp && !unip) "Sequence"
                  else if (!ordp && unip) "Set"
                  else "Bag"
                }
                else basicfuns.kivthrow(lformat("qvtCollectionName4type: ~A is not an collection ecore type.", this))

        def get_qvtelemtype: Qvttype =
                if (qvtvoidtypep) this
                else {
                  if (!qvtecoretypep) basicfuns.kivthrow(lformat("get-qvtelemtype: ~A is not an ecore type.", this))
                  val ety = qvtetype
                  // Keeps the Ecore type, with multi false, ordered false and unique true, so a
                  // Sequence of X yields a single X.
                  mkqvtecoretype(ety, false, false, true)
                }

        def qvttype2logic:Expr =
                if (qvtecoretypep) {
                        val ety = qvtetype
                        val multip = qvtmultip
                        val basety = ety.etype2logic
                        // A collection wraps the base eType in eListType together with its multi,
                        // ordered and unique flags. The multi flag is true in this branch, so its
                        // encoded value is always true; a single-valued type is just the base
                        // eType.
                        if (multip) {
                                mkfctterm(jop("eListType",List("eType","bool","bool","bool","eType")),
                                          List(basety,jk.boolean2jk(multip),jk.boolean2jk(qvtorderedp),jk.boolean2jk(qvtuniquep)))}
                        else { basety }
                }
                else basicfuns.kivthrow(lformat("qvttype2logic: ~A is not an ecore type.", this))

        /**
         * Determine a library for this QVT type.
         */
        def qvtlibrary4type:String = this match {
                case Qvtecoretype(ety,_,_,_) => {
                	if (!ety.eclasstypep) basicfuns.kivthrow(lformat("qvtlibrary4type: not an eClassType, but a ~A in ~A.",
                				                         (if (ety.eprimtypep) "ePrimType" else if (ety.eenumtypep) "eEnumType" else "eVoidType"), this))
                        val n = ety.ename
                        // The class name is split at ':' and must give exactly three parts, the
                        // first of which is the library. For example, parts A, B and C give A,
                        // while two parts raise an error.
                        val ss = morestringfuns.split_string_omit_at(n,":")
                        if (3!=ss.length) basicfuns.kivthrow(lformat("qvtlibrary4type: Cannot determine library in ~A.", this))
                        else ss.head
                }
                // A model type answers with its metamodel name.
                case t@Qvtmodeltype(_,_) => t.qvtmetamodelname
                case t  => basicfuns.kivthrow(lformat("qvtlibrary4type: Cannot determine library in ~A (not an EcoreType).", this))
        }

        /**
         * Covers the model, Ecore, void and undetermined types only; there is no catch-all case.
         */
        def pp_qvttype:String = {
                this match {
                        case Qvtmodeltype(n,mn) => {
                                lformat("ModelType:~A from mm ~A",n,mn)
                        }
                        case Qvtecoretype(ety,ml,op,up) => {
                                 lformat("EcoreType: ~A (multi=~A,ordered=~A,unique=~A)",ety.pp_etype,ml,op,up)
                        }
                        case Qvtvoidtype => "VoidType"
                        case Qvtundeterminedtype => "UndeterminedType"
                }
        }                        
}
