package kiv.project

import kiv.expr.Expr
import kiv.java.{Jktypedeclaration, JktypedeclarationList, javafct, jk}
import kiv.proof.Proofextra
import kiv.util.primitive.remove_duplicates

trait DevprovedJktypedeclarationList {
self: JktypedeclarationList =>

   /**
    * The type declarations of this list that the Java proof extra pe relies on: the declaration of
    * the class it names (for a static field the class of the field, for an instance method call
    * also the class whose method was found). Predefined classes have no declaration here. Fails
    * if a named class is neither predefined nor declared in the list (eps_work_find_java_info
    * reports that).
    */
   def get_jktds_for_proofextra(pe : Proofextra) : List[Jktypedeclaration] = {
      val classes : List[Expr] =
         if (pe.extrajkstatfieldp) List(javafct.jkfieldspec_class(pe.extrajkfieldspec))
         else if (pe.extrajkimethodp) List(pe.extrajkclass, pe.extrajkresultclass)
         else if (pe.is_java_proofextra) List(pe.extrajkclass)
         else Nil
      remove_duplicates(classes.filterNot(jk.is_predefined_jkclass(_))
                               .map(c => jk.get_jkclass_fail(c, jktypedeclarationlist)))
   }
}
