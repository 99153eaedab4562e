/*
 * Collects all variables and free variables of top-level and nested Java type declarations. allvrs
 * threads a caller's accumulator through the body members via Jkmemberdeclaration.allvrs, then any
 * captured locals of local and anonymous declarations, then implemented or extended interfaces,
 * super types and the name. free_jktypedeclaration starts empty and takes every variable of the
 * name and header lists as free. It merges the body members' free variables with detunionmap, so
 * the binding rules live in free_jkmemberdeclaration. Doc comments, packages and imports yield
 * nothing in both methods.
 */
package kiv.expr

import kiv.java._
import kiv.util.primitive.{adjoinmap, detunionmap}

/*NEW: JAVA ***********************************************************************************************************************
*          		         VARIABLE STUFF                                       **
**********************************************************************************************************************************/

trait AllvarsJktypedeclaration { this: Jktypedeclaration =>
	/**
	 * Body members are folded first onto the incoming list, then implements, supers and finally
	 * the name; class modifiers are never searched.
	 */
	def allvrs(vars: List[Xov]): List[Xov] = this match {
	  /*NEW: JAVA ********************************************************************************************************************************************/
	  case Jkclassdeclaration(jkclassname,jkclassmodifiers,jkclasssupers,jkclassimplements,jkclassbody) =>
	    jkclassname.allvrs(adjoinmap[Expr, List[Xov]](_.allvrs(_),jkclasssupers,adjoinmap[Expr, List[Xov]](_.allvrs(_),jkclassimplements,adjoinmap[Jkmemberdeclaration, List[Xov]](_.allvrs(_),jkclassbody,vars))))
	  case Jkinnerclassdeclaration(jkclassname,jkclassmodifiers,jkclasssupers,jkclassimplements,jkclassbody) =>
	    jkclassname.allvrs(adjoinmap[Expr, List[Xov]](_.allvrs(_),jkclasssupers,adjoinmap[Expr, List[Xov]](_.allvrs(_),jkclassimplements,adjoinmap[Jkmemberdeclaration, List[Xov]](_.allvrs(_),jkclassbody,vars))))
	  // Local classes also fold in jkclasslocals between the body and the interfaces. Each local
	  // is a Jkxparameter adding its class name, own variable and type.
	  case Jklocalclassdeclaration(jkclassname,jkclassmodifiers,jkclasssupers,jkclassimplements,jkclasslocals,jkclassbody) =>
	    jkclassname.allvrs(adjoinmap[Expr, List[Xov]](_.allvrs(_),jkclasssupers,adjoinmap[Expr, List[Xov]](_.allvrs(_),jkclassimplements,
	          							adjoinmap[Jkxparameter, List[Xov]](_.allvrs(_),jkclasslocals,adjoinmap[Jkmemberdeclaration, List[Xov]](_.allvrs(_),jkclassbody,vars)))))
	  // Anonymous classes are handled like local ones, but have no modifiers field.
	  case Jkanonclassdeclaration(jkclassname,jkclasssupers,jkclassimplements,jkclasslocals,jkclassbody) =>
	    jkclassname.allvrs(adjoinmap[Expr, List[Xov]](_.allvrs(_),jkclasssupers,adjoinmap[Expr, List[Xov]](_.allvrs(_),jkclassimplements,
	          							adjoinmap[Jkxparameter, List[Xov]](_.allvrs(_),jkclasslocals,adjoinmap[Jkmemberdeclaration, List[Xov]](_.allvrs(_),jkclassbody,vars)))))
	  // Interfaces have only the extended interfaces as a header list, and the second field is
	  // skipped.
	  case Jkinterfacedeclaration(jkinterfacename,_,jkextendsinterfaces,jkinterfacebody) =>
	    jkinterfacename.allvrs(adjoinmap[Expr, List[Xov]](_.allvrs(_),jkextendsinterfaces,adjoinmap[Jkmemberdeclaration, List[Xov]](_.allvrs(_),jkinterfacebody,vars)))
	  case Jkinnerinterfacedeclaration(jkinterfacename,jkinterfacemodifiers,jkextendsinterfaces,jkinterfacebody) =>
	    jkinterfacename.allvrs(adjoinmap[Expr, List[Xov]](_.allvrs(_),jkextendsinterfaces,adjoinmap[Jkmemberdeclaration, List[Xov]](_.allvrs(_),jkinterfacebody,vars)))
	  // Local interfaces also fold in their jkinterfacelocals beneath the body members.
	  case Jklocalinterfacedeclaration(jkinterfacename,jkextendsinterfaces,jkinterfacelocals,jkinterfacebody) =>
	    jkinterfacename.allvrs(adjoinmap[Expr, List[Xov]](_.allvrs(_),jkextendsinterfaces,adjoinmap[Jkxparameter, List[Xov]](_.allvrs(_),jkinterfacelocals,adjoinmap[Jkmemberdeclaration, List[Xov]](_.allvrs(_),jkinterfacebody,vars))))
	  /*comments do not bind variables*/
	  case Jkclassdoccomment(s) => vars
	  // Package declarations and imports, like doc comments, return vars unchanged.
	  case Jkpackagedeclaration(jkpackagename) => vars
	  case Jksingleimport(jktyname) => vars
	  case Jkimportondemand(jktyname) => vars
	  /*END **************************************************************************************************************************************************/
	}

	/**
	 * No accumulator is passed here. The header lists are folded onto the members' merged free
	 * variables rather than onto Nil.
	 */
	def free_jktypedeclaration: List[Xov] = this match {
	  /*NEW: JAVA ********************************************************************************************************************************************/
	  case Jkclassdeclaration(jkclassname,jkclassmodifiers,jkclasssupers,jkclassimplements,jkclassbody) =>
	    // Each member's free variables are computed on their own and merged. A variable bound
	    // inside one method is still free if another member uses it unbound.
	    jkclassname.allvrs(adjoinmap[Expr, List[Xov]](_.allvrs(_),jkclasssupers,adjoinmap[Expr, List[Xov]](_.allvrs(_),jkclassimplements,detunionmap[Jkmemberdeclaration, Xov](_.free_jkmemberdeclaration,jkclassbody))))
	  case Jkinnerclassdeclaration(jkclassname,jkclassmodifiers,jkclasssupers,jkclassimplements,jkclassbody) =>
	    jkclassname.allvrs(adjoinmap[Expr, List[Xov]](_.allvrs(_),jkclasssupers,adjoinmap[Expr, List[Xov]](_.allvrs(_),jkclassimplements,detunionmap[Jkmemberdeclaration, Xov](_.free_jkmemberdeclaration,jkclassbody))))
	  // jkclasslocals are not visited here, so captured locals add free variables only where
	  // members use them unbound.
	  case Jklocalclassdeclaration(jkclassname,jkclassmodifiers,jkclasssupers,jkclassimplements,jkclasslocals,jkclassbody) =>
	    jkclassname.allvrs(adjoinmap[Expr, List[Xov]](_.allvrs(_),jkclasssupers,adjoinmap[Expr, List[Xov]](_.allvrs(_),jkclassimplements,detunionmap[Jkmemberdeclaration, Xov](_.free_jkmemberdeclaration,jkclassbody))))
	  case Jkanonclassdeclaration(jkclassname,jkclasssupers,jkclassimplements,jkclasslocals,jkclassbody) =>
	    jkclassname.allvrs(adjoinmap[Expr, List[Xov]](_.allvrs(_),jkclasssupers,adjoinmap[Expr, List[Xov]](_.allvrs(_),jkclassimplements,detunionmap[Jkmemberdeclaration, Xov](_.free_jkmemberdeclaration,jkclassbody))))
	  case Jkinterfacedeclaration(jkinterfacename,_,jkextendsinterfaces,jkinterfacebody) =>
	    jkinterfacename.allvrs(adjoinmap[Expr, List[Xov]](_.allvrs(_),jkextendsinterfaces,detunionmap[Jkmemberdeclaration, Xov](_.free_jkmemberdeclaration,jkinterfacebody)))
	  case Jkinnerinterfacedeclaration(jkinterfacename,jkinterfacemodifiers,jkextendsinterfaces,jkinterfacebody) =>
	    jkinterfacename.allvrs(adjoinmap[Expr, List[Xov]](_.allvrs(_),jkextendsinterfaces,detunionmap[Jkmemberdeclaration, Xov](_.free_jkmemberdeclaration,jkinterfacebody)))
	  case Jklocalinterfacedeclaration(jkinterfacename,jkextendsinterfaces,jkinterfacelocals,jkinterfacebody) =>
	    jkinterfacename.allvrs(adjoinmap[Expr, List[Xov]](_.allvrs(_),jkextendsinterfaces,detunionmap[Jkmemberdeclaration, Xov](_.free_jkmemberdeclaration,jkinterfacebody)))
	  /*comments do not bind variables*/
	  case Jkclassdoccomment(s) => Nil
	  // Packages and imports, like doc comments, have no free variables.
	  case Jkpackagedeclaration(jkpackagename) => Nil
	  case Jksingleimport(jktyname) => Nil
	  case Jkimportondemand(jktyname) => Nil
	  /*END **************************************************************************************************************************************************/
	}

}
