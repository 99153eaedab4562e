/*
 * Builds the starting text for newly created specification, module, lemma, pattern and
 * configuration files, one skeleton method per kind of file. Most methods take the spec names the
 * user chose and splice them into fixed text through lformat, whose Common Lisp format directives
 * are used throughout: ~A inserts a value, ~{~A~^, ~} joins a list with commas, and ~% or ~n%
 * emits newlines. Many share one layout: the first one or two names fill fixed slots such as
 * parameter, export, import or the actualized spec, and the rest form an optional using clause
 * that is dropped when empty. The methods keep no state and can be called in any order, but each
 * one needs at least as many names as the slots it reads with head, tail.head or an index, or
 * Scala's list access throws. The configuration skeleton instead reads heuristic, option and
 * configuration names from other kiv modules each time it is called.
 */
package kiv.spec

import kiv.util.primitive.fsts
import kiv.printer.prettyprint.lformat
import kiv.command.heuristicsets._
import kiv.kivstate.ConfigFct._

object InstallSkels {
   /**
    * Project and unit configuration files start from the same text, so both delegate to
    * config_skel.
    */
   def config_project_skel(): String = config_skel()
   def config_unit_skel(): String = config_skel()

   /**
    * Fills six ~{;; ~A~^~%~} blocks in order: the result of fsts on all_heuristic_sets, then the
    * PL, DL, TL and basicrules heuristic lists, then option names, then legal_configs. Each block
    * puts every element on its own ";; " line, so the listed names appear commented out in the
    * generated file. Each default option contributes its boolean name if booloptionp holds, else
    * its tap name if tapoptionp holds, else its int name.
    */
   def config_skel() : String =
      lformat (";;; this is a comment\n\n;; heuristics:\n\n;; ### heuristic sets ###\n~{;; ~A~^~%~}\n\n" +
	 ";; ### heuristics for PL\n~{;; ~A~^~%~}\n\n;; ### heuristics for DL\n~{;; ~A~^~%~}\n\n" +
	 ";;   ###  heuristics for TL ###\n~{;; ~A~^~%~}\n\n" +
	 ";;   ### heuristics for basicrules (usebasicrules? options) = T ###\n~{;; ~A~^~%~}\n\n" +
	 ";; options:\n\n~{;; ~A~^~%~}\n\n;; simplifier:\n\n" +
	 ";;       simp add <feature>\n;;       simp delete <feature>\n" +
	 ";;       forward add <feature>\n;;       forward delete <feature>\n\nconfigs:\n\n~{;; ~A~^~%~}\n\n", 
	 fsts(all_heuristic_sets),
	 plgoals_heuristics,
	 dlgoals_heuristics,
         tlgoals_heuristics,
	 basicrules_heuristics,
	 kiv.kivstate.Options.default_options.theoptions map (opt => if (opt.booloptionp) opt.booloptionname
	                                                          else if (opt.tapoptionp) opt.tapoptionname
	                                                          else opt.intoptionname),
	 legal_configs)

   /**
    * The head of the list is the single parameter spec and the tail is the used specs, so an empty
    * list makes head throw.
    */
   def get_skel_gendataspec(param_used_specs : List[String]): String = {
      val (param_spec, used_specs) = (param_used_specs.head, param_used_specs.tail)
      // An empty used list gives the empty string, so no using clause appears; List("nat", "list")
      // gives a newline, "       using nat, list" and another newline.
      val using_string =
	 if(used_specs.isEmpty) ""
         else lformat("~%       using ~{~A~^, ~}~%", used_specs)
      // The using text goes on its own indented line below the parameter, so with no used specs
      // that line holds only spaces.
      lformat("generic data specification\n\n       parameter ~A\n" + 
	 "       ~A\n\n;; <sort defs>\n\n;; variables ;\n\n;; size functions ;\n\n" +
	 ";; order predicates ;\n\nend generic data specification~%", param_spec, using_string) 
   }

   // No parameter slot here: every given name goes into the using clause, and an empty list is
   // allowed.
   def get_skel_dataasmspec(used_specs : List[String]) : String = {
      val using_string =
	 if(used_specs.isEmpty) ""
         else lformat("~%       using ~{~A~^, ~}~%", used_specs)
      // The template includes a real init procedure with a skip body, while the recovery procedure
      // is entirely commented out.
      lformat("data asm specification\n\n       ;; name\n\n       ~A\n\n" +
	 ";; sorts ;\n\n;; constants ;\n\n;; functions ;\n\n;; predicates ;\n\n" + 
	 ";; procedures\n\n;; variables\n\n;; partial functions ;\n\n" + 
	 ";; partial predicates ;\n\n\n\n;; options ;\n\nstate variables ;\n\n" +
	 ";; ghost state variables ;\n\n;; thread id ;\n\n" + 
	 ";; sequential/concurrent\n;;   invariants ;\n;;   guarantee\n" +
	 ";;   idle predicate\n;;   ownership fields ;\n;;   ownership hierarchy ;\n" +
	 ";;   invariant expressions ;\n\n;; crash predicate ;\n\n" + 
	 ";; synchronized predicate ;\n\n\n\ndeclarations\n\n" +
	 "init:\ninit#()\n  initialization\n{\n  skip\n};\n\n" + 
	 ";; recovery:\n;; recovery#()\n;;   recovery\n;; {\n;;   skip\n;; };\n" +
         "\nend data asm specification~%", using_string) 
  }

   // The first name becomes the export, the second the import and the rest the using clause, so at
   // least two names are needed or tail.head throws.
   def get_skel_asmrefinementspec(export_import_used_specs : List[String]) : String = {
      val (export_spec, import_spec, used_specs) = 
	 (export_import_used_specs.head, export_import_used_specs.tail.head, export_import_used_specs.tail.tail)
      val using_string =
	 if(used_specs.isEmpty) ""
         else lformat("~%       using ~{~A~^, ~}~%", used_specs)
      lformat("asm refinement\n\nexport ~A\nimport ~A\n~A\n\n" +
	 ";; variables\n\n;; by mapping\n\nabstraction relation\n\nend asm refinement~%",
	 export_spec, import_spec, using_string)
   }

   // There is no empty check here, so the names are always wrapped in newlines; an empty list
   // produces a newline, two spaces and a newline.
   def get_skel_asmreductionspec(dataasm_specs: List[String]) : String = {
      val dataasm_specs_str =  lformat("~%  ~{~A~^, ~}~%", dataasm_specs)
      lformat("asm reduction\n" +
	 "~A\n\n;; variables\n\n" +
	 ";; inline calls\n;;   proc0#\n\n" +
	 ";; right mover proc1# ;\n;; left mover proc2# ;\n;; both mover proc3# ;\n\n" +
	 ";; right mover atomic { $alpha } ;\n;; left mover atomic { $beta } ;\n;; both mover atomic { $gamma } ;\n\n" +
	 "end asm reduction~%", dataasm_specs_str)
   }

   // Same wrapping as the reduction skeleton, with the reduction spec names placed under the
   // header.
   def get_skel_reducedasmspec(reduction_specs : List[String]) : String = {
      val reduction_specs_str = lformat("~%  ~{~A~^, ~}~%", reduction_specs)
      lformat("reduced data asm specification\n;;  name\n" +
	 "~A\n\n;;  final\n;;  sequential/concurrent\n;;    invariants ;\n;;    guarantee\n" +
	 ";;    idle predicate\n;;    ownership fields ;\n;;    ownership hierarchy ;\n" +
	 ";;    invariant expressions ;\n\nend reduced data asm specification~%", reduction_specs_str)
   }

   // The data ASM names are joined directly after the header on the same line, followed by a
   // commented example of the morphism syntax.
   def get_skel_asmrenamingspec(dataasm_specs: List[String]) : String = {
      lformat("rename data asm specification ~%  ~{~A~^, ~}~%" +
	 "by morphism\n\n" + 
	 ";; $oldAsmName [$oldState1, $oldState2, ...] → $newAsmName [$newState1, $newState2, ...];\n\n" + 
	 "end rename data asm specification~%", dataasm_specs)
   }

   // The first n names become parameters and the rest become used specs; with List("a", "b", "c")
   // and n = 1 the result has "parameter a" and "using b, c". If n is zero or not below the list
   // length, the matching clause is empty.
   def get_skel_complexspec(param_used_specs: List[String], n: Int) : String= {
      val (param_specs, used_specs) = (param_used_specs.take(n), param_used_specs.drop(n))
      val param_string = 
	 if(param_specs.isEmpty) ""
         else lformat("~%       parameter ~{~A~^, ~}~%", param_specs)
      val using_string = 
	 if(used_specs.isEmpty) ""
         else lformat("~%       using ~{~A~^, ~}~%", used_specs)
      lformat("specification\n\n       ~A\n" + 
	 "       ~A\n\n;; data types\n\n;; variables ;\n\n;; size functions ;\n\n" + 
	 ";; order predicates ;\n\n;; sorts ;\n\n;; constants ;\n\n;; functions ;\n\n" + 
	 ";; predicates ;\n\n;; procedures\n\n;; variables\n\n;; partial functions ;\n\n" + 
	 ";; partial predicates ;\n\n;; induction ;\n\n;; axioms\n\n;; declarations\n\n" + 
	 "end specification~%", param_string, using_string)
   }

   // Same optional using clause as the generic data spec, but with no parameter line.
   def get_skel_basicdataspec(used_specs: List[String]) : String = {
      val using_string = 
	 if(used_specs.isEmpty) ""
         else lformat("~%       using ~{~A~^, ~}~%", used_specs)
      lformat("data specification\n\n       ~A\n\n" + 
	 ";; <sort defs>\n\n;; variables ;\n\n;; size functions ;\n\n" + 
	 ";; order predicates ;\n\nend data specification~%", using_string)
   }
  
   // Contains no directives and takes no arguments, so the literal is returned directly without
   // lformat.
   def get_skel_basicspec() : String = {
      "specification\n\n;; sorts ;\n\n;; constants ;\n\n;; functions ;\n\n" + 
      ";; predicates ;\n\n;; procedures ;\n\n;; variables ;\n\n" + 
      ";; partial functions ;\n\n;; partial predicates ;\n\n\n;; induction ;\n\n" + 
      ";; axioms\n\nend specification\n"
   }

   // Same head and tail split as get_skel_gendataspec, so the list must not be empty; this
   // template adds a target line below the using clause.
   def get_skel_genspec(param_used_specs : List[String]) : String = {
      val (param_spec, used_specs) = (param_used_specs.head, param_used_specs.tail)
      val using_string =
	 if(used_specs.isEmpty) ""
         else lformat("~%       using ~{~A~^, ~}~%", used_specs)
      lformat("generic specification\n\n       parameter ~A\n" + 
	 "       ~A\n       target\n\n;; sorts ;\n\n;; constants ;\n\n" + 
	 ";; functions ;\n\n;; predicates ;\n\n;; procedures ;\n\n" + 
	 ";; variables ;\n\n;; partial functions ;\n\n;; partial predicates ;\n\n" + 
	 ";; induction ;\n\n;; axioms\n\n;; declarations\n\nend generic specification\n",
	 param_spec, using_string)
   }

   // All given names are joined after "enrich"; an empty list leaves nothing between "enrich" and
   // "with".
   def get_skel_enrichedspec(used_specs : List[String]) : String = {
      lformat("enrich ~{~A~^, ~} with\n\n;; sorts ;\n\n;; constants ;\n\n" + 
	 ";; functions ;\n\n;; predicates ;\n\n;; procedures ;\n\n;; variables ;\n\n" + 
	 ";; partial functions ;\n\n;; partial predicates ;\n\n;; induction ;\n\n" + 
	 ";; axioms\n\n;; declarations\n\nend enrich~%", used_specs) 
   }
  
   // A union is the enrichment of its specifications by nothing (generate.mk_unionspec builds an
   // Enrichedspec with empty own parts), so its skeleton is an enrich with an empty body.
   def get_skel_unionspec(used_specs : List[String]) : String =
      // ~2% emits two newlines, leaving one blank line between the header and "end enrich".
      lformat("enrich ~{~A~^, ~} with~2%end enrich~%", used_specs)

   def get_skel_asmspec(used_specs : List[String]) : String = {
      val using_string =
	 if(used_specs.isEmpty) ""
         else lformat("~%       using ~{~A~^, ~}~%", used_specs)
      lformat("asm specification (: ASM# :)\n" + 
	 "   ~A\n\n   (: signature :)\n\n\n   input variables ;\n" + 
	 "   state variables ;\n\n   initial state ;\n\n" + 
	 "   asm rule (: RULE# :)\n\n   declarations\n\n\n\n" + 
	 "end asm specification\n", using_string)
   }

   // The element type is generic because ~A prints any value; the head is the spec being
   // actualized and the tail is joined after "with", so the list must not be empty.
   def get_skel_actualizedspec[A](used_specs : List[A]) : String = {
      lformat("actualize ~A with ~{~A~^, ~} by morphism~6%" + 
	 "end actualize~%", used_specs.head, used_specs.tail)
   }
    
   // The element at index n is the spec being instantiated, the n names before it are parameters
   // and the names after it follow "with"; for List("p1", "p2", "a", "u1") and n = 2 the header
   // reads "instantiate parameter p1, p2 < a with u1".
   def get_skel_instantiatedspec(used_specs : List[String], n : Int) : String= {
      val spec_names = used_specs
      val use_string = lformat("~{~A~^, ~}", spec_names.drop(n + 1))
      // With n = 0 there are no parameters, so the spec name alone is printed instead of a
      // "parameter ... <" form.
      lformat("instantiate ~A with ~A by mapping~6%end instantiate~%",
	 if(n == 0) spec_names(n + 1 - 1) 
	    else lformat("parameter ~{~A~^, ~} < ~A", spec_names.take(n), spec_names(n + 1 - 1)),
	 use_string)
   }

   // The arguments are passed in the reverse of parameter order, so the refinement spec fills the
   // substitute slot and the context spec fills the in slot.
   def get_skel_substituteddataasmspec(contextspec: String, substitutionrefinementspec: String) : String = {
      lformat("substituted data asm specification\n" + 
	 "       ;; name\n\n       substitute ~A in ~A\n\n" + 
	 "end substituted data asm specification~%", 
	 substitutionrefinementspec, contextspec) 
   }

   // Only the first name is used; further names are ignored, and an empty list throws.
   def get_skel_renamedspec(used_specs : List[String]) : String = {
      lformat("rename ~A by morphism~6%end rename~%", used_specs.head) 
   }

   // Automaton specs take no parameter, so every name goes into the optional using clause.
   def get_skel_automatonspec(used_specs : List[String]) : String = {
      val using_string =
	 if(used_specs.isEmpty) ""
         else lformat("~%       using ~{~A~^, ~}~%", used_specs)
      lformat("automaton specification\n     ~A\n\n;; sorts ;\n\n;; constants ;\n\n" + 
	 ";; functions ;\n\n;; predicates ;\n\n;; procedures ;\n\n;; variables ;\n\n" + 
	 ";; partial functions ;\n\n;; partial predicates ;\n\n;; induction ;\n\n" +
	 ";; axioms\n\nstate variables;\n\n" +  
	 "initial state ;\n\ndeclarations\n\nend automaton specification~%", using_string)
   }
 
   // The first two names are export and import; names from the third onward form the using clause,
   // which the size check drops when there are fewer than three.
   def get_skel_automatonrefinement(used_specs : List[String]) : String = {
      val using_string =
	 if(used_specs.size < 3) ""
         else lformat("~%       using ~{~A~^, ~}~%", used_specs.tail.tail)
      lformat("automaton refinement\n\n" + 
	 "  export ~A\n\n  import ~A\n\n  ~A\n\n" + 
	 "  ;; functions\n\n  ;; predicates\n\n  ;; axioms\n\n" + 
	 "  ;; Formula in gs, lsf, and pcf of both automatons\n" + 
	 "  ;; abstraction relation\n\n" + 
	 "  ;; Formula using global and local state variables and pc of both automatons along with the threadid\n" +
	 "  local abstraction relation\n\n" + 
	 "  action mapping\n\n" + 
	 "  ;; importAction(paramvars); -> exportAction1(paramvars, global state vars)," + 
	 " exportAction2(paramvars, global state vars)\n\n" + 
	 "end automaton refinement\n", used_specs.head, used_specs.tail.head, using_string)
   }

   // The first name is the export and the second the import, read by index 1, so at least two
   // names are required; any further names are ignored.
   def module_skel(used_specs : List[String]) : String = {
      lformat("module\n\n" + 
	 "  export ~A\n\n  import ~A\n\n" + 
	 "  ;; sorts\n\n  ;; constants\n\n" +
	 "  ;; functions\n\n  ;; predicates\n\n  ;; procedures\n\n" + 
	 "  ;; partial functions\n\n  ;; partial predicates\n\n" + 
	 "  ;;  declarations\n\n" + 
	 "   by mapping\n" + 
	 "       (: mappings of one of the forms\n" + 
	 "       : sort → sort1, ... sortn;\n" + 
	 "       op → exprorproc1, ... exororprocn;\n" + 
	 "       var → var1, ... , varn;\n" + 
	 "       :)\n\n\nend module\n", 
	 used_specs.head, used_specs(1))
   }

   // Produces a fixed header that documents the entry syntax of the use patterns heuristic
   // (pattern, optional forbidden, rule, optional apply rule), followed by an empty patterns
   // section with commented placeholders.
   def patterns_skel[A](dir: A) : String =
      lformat("\n;;;****************************************************************************************\n" + 
	 ";;;\n;;; This file contains rules for the 'use patterns' heuristic\n;;;\n" + 
	 ";;; An entry to this list has the following form:\n;;;\n;;; pattern: <sequent> ;\n" + 
	 ";;; [forbidden: <sequent> ;]\n;;; rule: <name> [rulearg];\n" + 
	 ";;; [apply rule: (1 | 11 | once | unique | always);]\n;;;\n" + 
	 ";;; rulearg can be e.g.:\n;;;\n" + 
	 ";;; for apply lemma: <lemmaname> with [<variables>] -> [substitution];\n" + 
	 ";;;                  <lemmaname> from specification <specname> with [<variables>] -> [substitution];\n" + 
	 ";;;                  <lemmaname> from specification <specname> [<instname>] with [<variables>] -> [substitution];\n" + 	 
	 ";;;\n;;;****************************************************************************************\n\n" + 
	 "patterns\n\n;; pattern:\n;; rule:\n\n")

   /** the module specific file holds the patterns of the 'use patterns' heuristic */
   def module_specific_skel[A](dir: A) : String = patterns_skel(dir)

   // The empty lemmas section comes before ";;; END", so entries added there are read, while the
   // explanatory text after it, including the allowed used-for flags, is not.
   def spec_sequents_skel[A, B](spec_name: A, dir: B) : String =
      lformat("\nlemmas\n\n;; <name> : <sequent> ;\n;; used for : <some_flags> ; comment : <some_comment> ;\n\n" +
	 ";;; END\n\n;;;****************************************************************************************\n" + 
	 ";;; This file is used to add additional theorems.\n;;; 1. Two semicolons start a line comment\n" + 
	 ";;; 2. (: ... :) delimit a comment. They can be nested!\n;;; 3. Reading stops after ;;; END\n" + 
	 ";;; 4. Theorems have the form\n\n<name> : <sequent> ; used for : <some_flags> ; comment : <some_comment> ;\n\n" +
	 "     'used for' and 'comment' are optional.\n     <some_comment> may be any text not containing a ;\n" + 
	 "     <some_flags> is a comma separated list with information that the lemma should\n" + 
	 "     be used as a simplifier rule or something like that. Since you can add or delete\n" + 
	 "     simplifier rules etc. by menu commands, you can always omit 'used for' if you want.\n" + 
	 "     Note: changing the flags or the comment only works if the sequent is changed too!!!\n" +
         "     possible flags are:\n" +
	 "\n     s (simplifier rule), ls (local simplifier rule), f (forward), lf (local forward),\n" +
	 "     e (elimination), c (cut), lc (local cut)\n\n")

   // Same layout as the spec lemma file, but the entry form has no used-for flags, only an
   // optional comment.
   def mod_sequents_skel[A, B](mod_name: A, dir: B) : String =
      lformat("\nlemmas\n\n;; <name> : <sequent> ;\n;; comment : <some_comment> ;\n\n" +
	 ";;; END\n\n;;;****************************************************************************************\n" + 
	 ";;; This file is used to add additional theorems.\n;;; 1. Two semicolons start a line comment\n" + 
	 ";;; 2. (: ... :) delimit a comment. They can be nested!\n;;; 3. Reading stops after ;;; END\n" + 
	 ";;; 4. Theorems have the form\n\n<name> : <sequent> ; comment : <some_comment> ;\n\n" +
	 "     'comment' is optional. <some_comment> may be any text not containing a ;\n" + 
	 "     Note: changing the comment only works if the sequent is changed too!!!\n")
  

   // The template ends with ";;; END" followed by two newlines, so formulas must be added above
   // that marker.
   def fmas_skel() : String =
      lformat(";; This file is used to add additional formulas (e.g. invariants, cut formulas, etc.)\n;; " + 
	 "Two semicolons start a line comment\n" +   
	 ";; (: ... :) delimit a comment. They can be nested!\n\n\n" + 
	 ";;; END <- reading stops here~2%")

   // ~4% adds four newlines after the single comment line, leaving empty space for the
   // declarations.
   def decls_skel() : String = lformat(";; This file is used to add declarations~4%")

}
