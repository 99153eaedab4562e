/*
 * Provides the dialogs and file layout behind creating specifications and modules. Each get_used_
 * function asks the user, through selection dialogs, which existing specifications a new
 * specification of one kind builds on. Some of them also report how many of the chosen names at
 * the front are parameter specifications. possible_spec_types links each kind's name to its
 * chooser and to a skeleton builder, and get_used_specs runs the chosen pair. create_spec_files
 * and install_new_module_skel then create the unit's directory tree and write its skeleton files.
 */
package kiv.project

import kiv.fileio.Directory
import kiv.fileio.file.file_existsp
import kiv.fileio.globalfiledirnames._
import kiv.gui.dialog_fct.write_status
import kiv.gui.file.{create_dir_til_ok, overwrite_til_ok}
import kiv.gui.outputfunctions.{get_selections, get_one_selection, print_buttonlist, write_projectdir}
import kiv.printer.prettyprint.lformat
import kiv.spec.installskels._
import kiv.util.basicfuns.{fail, print_confirm, print_warning_anyfail, print_warning_fail}


object createunit
{

	
//-------------------------------------------------------------------------------
// 				specifications
//-------------------------------------------------------------------------------

def get_used_basicspec[A](all_specs:A): List[Nothing] = Nil



/**
 * Loops until the user selects at least one specification. Declining the retry prompt ends in
 * fail, and an empty name list aborts with a warning before any dialog is shown.
 */
def get_used_enrichedspec(names:List[String]): List[String]=
   {var again = true;
    while (again)
  {if (names==List()) throw print_warning_anyfail("You need at least one specification to enrich."); 
   val res = get_selections("Select used specifications",names);
   if (!res.isEmpty) return res
   else again=print_confirm(lformat("You must select at least one specification ~\n                                         for an enrichment.~2%Try again?"))};
fail};



/**
 * Any selection is accepted, including an empty one.
 */
def get_used_basicdataspec(names:List[String]): List[String] =
   get_selections("Select used specifications",names)


/**
 * The single parameter specification is placed first, followed by the used specifications. An
 * empty name list aborts with a warning.
 */
def get_used_gendataspec(names:List[String]): List[String] = 
  {if (names==List()) print_warning_fail("You don't have any specifications to use as the parameter.");
   val param_spec=get_one_selection("Select the parameter specification",names);
   val used_specs = get_selections("Select used specifications",names);
   List(param_spec) ::: used_specs}


/**
 * With no existing specifications it returns (Nil, 0) without asking. Otherwise, picking
 * parameters [A, B] and used [C] yields ([A, B, C], 2).
 */
def get_used_complexspec(names:List[String]):(List[String],Int) = 
  {if (names==List()) (List(),0)
   else
     {val param_specs = get_selections("Select the parameter specifications",names);
      val used_specs = get_selections("Select used specifications",names);
      (param_specs ::: used_specs, param_specs.length)}}

/**
 * Loops until at least two specifications are selected. Fewer than two available names raises the
 * warning failure on each pass, and declining the retry ends in fail.
 */
def get_used_unionspec(names:List[String]): List[String]=
  {var again = true;
   while (again)
   {if (names.length <2) print_warning_fail("You need at least two specifications for a union."); 
    val res = get_selections("Select at least two specifications for the union.",names);
    if (res.length >=2) return res
    else again=print_confirm(lformat("You must select at least two specifications for a union.~2%~\n                                       Try again?"))};
   fail}


def get_used_actualizedspec(names:List[String]): List[String]=
  {if (names.length <1) print_warning_fail("You need at least one specifications for an actualization.");
   val res1=get_one_selection("Select the specification to actualize",names);
   val res2=get_selections("Select the actual specifications",names);
   List(res1):::res2
  }

def get_used_renamedspec(names:List[String]): List[String]=
  {if (names==List()) print_warning_fail("You don't have any specifications to rename.");
   val res = get_one_selection("Select the specification for renaming",names);
   List(res);
  }

/**
 * The result puts the parameters first, then the instantiated specification, then the actual
 * specifications, and counts the parameters. Instantiating A with parameters [B] and actuals [C]
 * gives ([B, A, C], 1).
 */
def get_used_instantiatedspec(names:List[String]): (List[String],Int)=
  {if (names.length <1) print_warning_fail("You need at least one specification for an instantiation.");
   val res1=get_one_selection("Select the specification to instantiate",names);
   val res2a=get_selections("Select the parameter specifications (if any)",names);
   // If the only parameter chosen is the instantiated specification itself, the choice is treated
   // as no parameters.
   val res2 =  if (res2a equals List(res1)) List() else res2a; 
   val res3=get_selections("Select the actual specifications",names);
   (res2:::List(res1):::res3,res2.length)}

//used_specs is the list of used specs, splitno the number of parameter specs
//in that list.
def get_used_anyspec(names:List[String]): List[String] =
   if (names==List()) List()
   else get_selections("Select the specifications you will use",names) 

// Entry format: List of spec_type_name, get_used_"spec_type"spec_fct as above, and a skeleton
// function which given used_specs (and splitno) returns the skeleton.

val possible_spec_types:List[(String,(List[String]=>(List[String],Int)),
		    (List[String],Int)=>String)] =
// Every entry except "instantiated specification" and "complex specification" reports 0
// parameter specs, so its skeleton function ignores n.
List(("enriched specification",(spn:List[String]) => (get_used_enrichedspec(spn),0),(usps:List[String],n:Int) => get_skel_enrichedspec(usps)),
     ("data specification",(spn:List[String]) => (get_used_basicdataspec(spn),0),(usps:List[String],n:Int) => get_skel_basicdataspec(usps)),
     ("generic data specification",(spn:List[String]) => (get_used_gendataspec(spn),0),(usps:List[String],n:Int) => get_skel_gendataspec(usps)),
     ("complex specification",get_used_complexspec(_),get_skel_complexspec(_,_)),
     ("basic specification",(spn:List[String]) => (get_used_basicspec(spn),0),(usps:List[String],n:Int) => get_skel_basicspec),
     ("generic specification",(spn:List[String]) => (get_used_gendataspec(spn),0),(usps:List[String],n:Int) => get_skel_genspec(usps)),
     ("union specification",(spn:List[String]) => (get_used_unionspec(spn),0),(usps:List[String],n:Int) => get_skel_unionspec(usps)),
     ("actualized specification",(spn:List[String]) => (get_used_actualizedspec(spn),0),(usps:List[String],n:Int) => get_skel_actualizedspec(usps)),
     ("renamed specification",(spn:List[String]) => (get_used_renamedspec(spn),0),(usps:List[String],n:Int) => get_skel_renamedspec(usps)),
     ("instantiated specification",get_used_instantiatedspec(_),get_skel_instantiatedspec(_,_)),
     ("asm specification",(spn:List[String]) => (get_used_basicdataspec(spn),0),(usps:List[String],n:Int) => get_skel_asmspec(usps)))

/**
 * The button result's first component is used as a 1-based index into possible_spec_types. The
 * third button, for example, selects index 2, the generic data specification. That entry's chooser
 * runs on ex_specs, and its count of parameter specifications goes to its skeleton builder.
 */
def get_used_specs(ex_specs:List[String]):(List[String],String) =
  {val pos_types = possible_spec_types;
   val names = for (i<-pos_types) yield i._1;
   val res = print_buttonlist("Create what type of specification?",names)._1;
   val sel_typ = pos_types(res-1);
   val spec_names = ex_specs;
   val used_specs_and_splitno = sel_typ._2(spec_names);
   val used_specs = used_specs_and_splitno._1;
   val the_skel = sel_typ._3(used_specs,used_specs_and_splitno._2);
   (used_specs,the_skel);
  }


/**
 * Directories are created before any file is written into them, starting with the common
 * specifications directory if it does not exist yet.
 */
def create_spec_files[A](spec_name:A, spec_skel:String, dirdir:Directory)
 {val dir = dirdir.truename();
  val spec_file = lformat("~A~A",dir,specification_file_name);
  val sequents_file=lformat("~A~A",dir,sequents_file_name);
  write_status("Creating the specification ...");
  //check if it is the first spec to be input
  if (!file_existsp(default_specs_directory))
    create_dir_til_ok(new Directory(default_specs_directory));
  //create dir
  create_dir_til_ok(dirdir);
  create_dir_til_ok(new Directory(lformat("~A~A",dir,proofs_subdirectory)));
  create_dir_til_ok(new Directory(lformat("~A~A",dir,lemma_subdirectory)));
  create_dir_til_ok(new Directory(lformat("~A~A",dir,export_subdirectory)));
  //write_skeleton
  if (!file_existsp(spec_file)) overwrite_til_ok(spec_skel,spec_file);
  overwrite_til_ok(spec_sequents_skel(spec_name,dir),sequents_file);
  //install module_specific
  overwrite_til_ok(module_specific_skel(dir),lformat("~A~A",dir,module_specific_file_name));
  //write mas-, des-file
  overwrite_til_ok(fmas_skel,lformat("~A~A",dir,fmas_file_name)); 
  overwrite_til_ok(decls_skel,lformat("~A~A",dir,decls_file_name));
  overwrite_til_ok(config_unit_skel,lformat("~A~A",dir,config_file_name));
 }


/**
 * Builds the module directory with its proofs, export and lemma subdirectories, then writes the
 * module skeleton and its companion files, and finally rewrites the project directory.
 */
def install_new_module_skel[A,B,C,D](pty:A,mod_name:B,imp_name:String,imp_dir:C,exp_name:String,
				     exp_dir:D,dirdir:Directory)
  {val dir = dirdir.truename();
   create_dir_til_ok(dirdir);
   create_dir_til_ok(new Directory(lformat("~A~A",dir,proofs_subdirectory)));
   create_dir_til_ok(new Directory(lformat("~A~A",dir,export_subdirectory)));
   create_dir_til_ok(new Directory(lformat("~A~A",dir,lemma_subdirectory)));
   // The module skeleton receives the export name first and then the import name.
   overwrite_til_ok(module_skel(List(exp_name,imp_name)),lformat("~A~A",dir,module_file_name));
   //install module_specific
   overwrite_til_ok(module_specific_skel(dirdir),lformat("~A~A",dir,module_specific_file_name));
   //write skeleton-sequents-file
   overwrite_til_ok(mod_sequents_skel(mod_name,dirdir),lformat("~A~A",dir,sequents_file_name));
   //write mas-, des-file
   overwrite_til_ok(fmas_skel,lformat("~A~A",dir,fmas_file_name)); 
   overwrite_til_ok(decls_skel,lformat("~A~A",dir,decls_file_name));
   write_projectdir;
  }



}
