/*
 * Computes the signature of a Java type declaration, folding body members, supertypes, captured
 * locals and the name into sht. Each class form converts its member list with
 * JkmemberdeclarationList.toJkmemberdeclarationList and walks it first. It then adds the
 * implemented types, then the super types, then the class name. Local and anonymous forms insert
 * their captured Jkxparameter locals between the body and the implemented types. Interfaces follow
 * the same pattern with extended interfaces in place of both supertype lists. Doc comments,
 * package declarations and imports contribute nothing.
 */
package kiv.signature

import kiv.expr._
import kiv.java._
import kiv.signature.Currentsig._

trait CurrentsigJktypedeclaration {  this: Jktypedeclaration =>
  def cursig(sht: Currentsig): Currentsig = this match {
    // The access, final flag and doc comments are bound but never walked.
    case Jkclassdeclaration(acc:Jkaccess,jkfinal:Boolean,jkclassname:Jkclassname,jkclasssupers:List[Jkclasstype],jkclassimplements:List[Jkclasstype],jkclassbody:List[Jkmemberdeclaration],jkclassdoccomment:List[Jkclassdoccomment]) => 
      jkclassname.cursig(cursig_exprs(jkclasssupers, cursig_exprs(jkclassimplements, JkmemberdeclarationList.toJkmemberdeclarationList(jkclassbody).cursig(sht))))
   case Jkinnerclassdeclaration(jkinnermods : List[Jkinnermod],jkclassname:Jkclassname,jkclasssupers:List[Jkclasstype],jkclassimplements:List[Jkclasstype],jkclassbody:List[Jkmemberdeclaration],jkclassdoccomment:List[Jkclassdoccomment]) => 
      jkclassname.cursig(cursig_exprs(jkclasssupers,cursig_exprs(jkclassimplements,JkmemberdeclarationList.toJkmemberdeclarationList(jkclassbody).cursig(sht))))
   // For example, take a local class with body b, one local p, no implemented types and super S.
   // The members of b go in first, then p through its own cursig (class name, variable, type),
   // then S, then the class name.
   case Jklocalclassdeclaration(jkfinal:Boolean,jkclassname:Jkclassname,jkclasssupers:List[Jkclasstype],jkclassimplements:List[Jkclasstype],jkclasslocals:List[Jkxparameter],jkclassbody:List[Jkmemberdeclaration],jkclassdoccomment:List[Jkclassdoccomment]) => 
      jkclassname.cursig(cursig_exprs(jkclasssupers,cursig_exprs(jkclassimplements,cursig_jkxparameters(jkclasslocals,JkmemberdeclarationList.toJkmemberdeclarationList(jkclassbody).cursig(sht)))))
   case Jkanonclassdeclaration(jkclassname:Jkclassname,jkclasssupers:List[Jkclasstype],jkclassimplements:List[Jkclasstype],jkclasslocals:List[Jkxparameter],jkclassbody:List[Jkmemberdeclaration],jkclassdoccomment:List[Jkclassdoccomment]) =>
      jkclassname.cursig(cursig_exprs(jkclasssupers,cursig_exprs(jkclassimplements,cursig_jkxparameters(jkclasslocals,JkmemberdeclarationList.toJkmemberdeclarationList(jkclassbody).cursig(sht)))))
   // Interface members go in first, then the extended interfaces, then the interface name.
   case Jkinterfacedeclaration(acc:Jkaccess,jkinterfacename:Jkclassname,jkextendsinterfaces:List[Jkclasstype],jkinterfacebody:List[Jkmemberdeclaration],jkclassdoccomment:List[Jkclassdoccomment]) => 
      jkinterfacename.cursig(cursig_exprs(jkextendsinterfaces,JkmemberdeclarationList.toJkmemberdeclarationList(jkinterfacebody).cursig(sht)))
   case Jkinnerinterfacedeclaration(jkinnermods:List[Jkinnermod],jkinterfacename:Jkclassname,jkextendsinterfaces:List[Jkclasstype],jkinterfacebody:List[Jkmemberdeclaration],jkclassdoccomment:List[Jkclassdoccomment]) => 
      jkinterfacename.cursig(cursig_exprs(jkextendsinterfaces,JkmemberdeclarationList.toJkmemberdeclarationList(jkinterfacebody).cursig(sht)))
   // The local interface adds its captured locals between the body members and the extended
   // interfaces.
   case Jklocalinterfacedeclaration(jkinterfacename:Jkclassname,jkextendsinterfaces:List[Jkclasstype],jkinterfacelocals:List[Jkxparameter],jkinterfacebody:List[Jkmemberdeclaration],jkclassdoccomment:List[Jkclassdoccomment]) => 
      jkinterfacename.cursig(cursig_exprs(jkextendsinterfaces,cursig_jkxparameters(jkinterfacelocals,JkmemberdeclarationList.toJkmemberdeclarationList(jkinterfacebody).cursig(sht))))
   // These four non-code entries return sht as given.
   case Jkclassdoccomment(comment) => sht
   case Jkpackagedeclaration(jkpname:String) => sht
   case Jksingleimport(jkpsname:String) => sht
   case Jkimportondemand(jkpname:String) => sht
  }
}
