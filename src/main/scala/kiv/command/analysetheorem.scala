/**Auxiliary Data, Functions for the Command Level*/

package kiv.command

import kiv.kivstate.Devinfo


/**
 * Lookup table for the analyse-theorem command, keyed by label.
 */
object analysetheorem {
/**
 * Each triple holds a button label, a handler that runs on the chosen lemma names and the current
 * Devinfo, and a flag. devinput_analyse_theorem offers the labels as buttons in list order and
 * matches the chosen label exactly against the first element. When every flag is true, it stops
 * with a warning if the unit has no Java type-declaration axioms.
 */
val analyse_theorem_list : 
List[ (String, (List[String], Devinfo) => Devinfo, Boolean) ] =
 List[ (String, (List[String], Devinfo) => Devinfo, Boolean) ](
("Java: Local variables",
 (lem_names:List[String], devinfo:Devinfo) => devinfo.analyse_theorem_java_locvars(lem_names), true), 
("Java: Run Static Checks",
 (lem_names:List[String], devinfo:Devinfo) => devinfo.analyse_theorem_run_static_checks(lem_names), true), 
("Java: Compute Visits",
 (lem_names:List[String], devinfo:Devinfo) => devinfo.analyse_theorem_java_visits(lem_names), true), 
("Java: Statistics",
 (lem_names:List[String], devinfo:Devinfo) => devinfo.analyse_theorem_java_statistics(lem_names), true), 
("JavaCard: Memory allocation",
 (lem_names:List[String], devinfo:Devinfo) => devinfo.analyse_theorem_javacard_memory(lem_names), true), 
("JavaCard: Full short arithmetic",
 (lem_names:List[String], devinfo:Devinfo) => devinfo.analyse_theorem_javacard_short_arith_full(lem_names), true), 
("JavaCard: Converter short arithmetic",
 (lem_names:List[String], devinfo:Devinfo) => devinfo.analyse_theorem_javacard_short_arith_cap(lem_names), true), 
("JavaCard: Best short arithmetic",
 (lem_names:List[String], devinfo:Devinfo) => devinfo.analyse_theorem_javacard_short_arith_best(lem_names), true))
}
