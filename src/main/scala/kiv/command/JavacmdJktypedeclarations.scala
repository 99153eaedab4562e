/*
 * Builds a name from the first type declaration, either the class name or the interface name,
 * followed by "-class"; for Foo, that is "Foo-class". An empty list fails with a warning.
 */
package kiv.command

import kiv.java.Jktypedeclarations
import kiv.java.javafct
import kiv.printer.prettyprint
import kiv.util.basicfuns

trait JavacmdJktypedeclarations {this : Jktypedeclarations =>
def get_tds_name : String = 
  {val type_decls = this.jktypedecls
   if (type_decls.isEmpty) 
       basicfuns.print_warning_fail("get-tds-name: Typedecls can't be empty.")
   val td = type_decls.head;
   val e = if (td.jkclassdeclarationp) td.jkclassname else td.jkinterfacename;
   val n = javafct.jkclassname_name(e);
   prettyprint.lformat("~A-class", n)} 
}
