/*
 * Shared helpers that turn model checks and metamodel comparisons into lists of message strings,
 * plus two entry points that load fixed files and run the checks. The list walkers recurse
 * head-first, so messages keep the order of the contents or values. The attribute and
 * external-reference checks return no messages, so such contents can only fail on the kind test in
 * Econtent.
 */
package kiv.qvt
import kiv.printer.prettyprint._
import ecorehelp._

object ecorechecks  {

  def check_ecore_model_contents(ecs:List[Econtent],e_class:Eclassifier,mo:Evalue,mm:Epackage,all_ids:List[String],used_ids:List[String]):List[String]={
 if (ecs.isEmpty) List() 
  else {      
  // Messages for earlier contents come before those for later ones.
  val res1 = ecs.head.check_ecore_model_content(e_class,mo,mm,all_ids, used_ids)
  val res2 = check_ecore_model_contents(ecs.tail,e_class,mo,mm,all_ids, used_ids)
    res1++res2 }
}

   def check_ecore_model_attribute[A,B,C,D,E,F,G](e_c:A,sf_def:B, e_class:C,mo:D,mm:E,all_ids:F,used_ids:G)= List()
   
   def check_ecore_model_external_ref[A,B,C,D,E,F,G](e_c:A,sf_def:B, e_class:C,mo:D,mm:E,all_ids:F,used_ids:G)= List()
                                                                                        
  def check_ecore_model_list(os:List[Evalue],mo:Evalue,mm:Epackage,all_ids:List[String],used_ids:List[String]):List[String]=
    if (os.isEmpty) List() else {
    val res1 = os.head.check_ecore_model_evalue(mo,mm,all_ids, used_ids)
    val res2 = check_ecore_model_list(os.tail, mo,mm,all_ids, used_ids)
    res1++res2 }

  def ecore_run_qvt_checks: List[String]= 
  { val metamodel = load_qvt_mm;                                                                                                         
  val model = load_ecore_model("?/secureMDD/models/qvt/Encoding.qvtoperational.ppl");
  val res = model.check_ecore_model(metamodel);
  res }                    

  def ecore_run_jast_checks: Boolean= 
  { val metamodel = load_ecore_metamodel("?/secureMDD/models/jast/JAST.ecore.ppl");
  val model = load_ecore_model("?/secureMDD/models/jast/Encoding4Simple.jast.ppl");
  val res1=metamodel.check_jast_meta_model;
  val res2 = model.check_ecore_model(metamodel);
  // JAST checks pass only when the metamodel check holds and the model produced no messages.
  val okp = res1 &&  res2.isEmpty
  okp }                               

  // Pairs of the same kind go to the matching comparison, while a mixed pair produces a message.
  def ecore_compare_estructuralfeature[D](name:D,x:Estructuralfeature,a2:Estructuralfeature):List[String]=
    if(x.eattributep && a2.eattributep)  
      ecore_compare_eattributes(name,x,a2)
    else if ( x.ereferencep && a2.ereferencep)
      ecore_compare_ereference(name,x,a2)
    else     
      List(lformat("ecore-compare-eStructuralFeature: unexpected/not yet implemented: ~A and ~A.",
                   x, a2))

  // Each call yields exactly one fixed message, so every compared attribute pair adds one line.
  def ecore_compare_eattributes[A,B,C](name:A,a1:B,a2:C): List[String]= 
    List("ecore-compare-eAttributes: not yet implemented.") 

  def ecore_compare_ereference[A,B,C](name:A,r1:B,r2:C): List[String]= 
    List("ecore-compare-eReference: not yet implemented.") 

}
