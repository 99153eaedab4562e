object FixFlashix
  {

  def main(args: Array[String]): Unit = {
  import kiv.util.globaloptions;
  import kiv.util.KIVDynamicVariable;
  import kiv.kivstate.Devinfo;
  import jkiv.GlobalProperties;

  KIVDynamicVariable.setMainThread();
  
  globaloptions.expert = true;
  
  
  // globaloptions.expert is set first because its value is read here and passed to initStatic.
  GlobalProperties.initStatic(globaloptions.expert);
  (new Thread(new jkiv.KIVSystem(Thread.currentThread()))).start();
  
  
  val flprojects = List("concurrency/mutex","concurrency/condition","common","mtd","ubi-io","ubi","rbtree","ebm-vol","persistence-io","wbuf","binheap","persistence", "btree", "gjournal","afs","aubifs","cache","locking")
  /**
   * Each entry becomes "?/flashix/<name>", for example "?/flashix/ubi".
   */
  val flashixprojects=flprojects.map(x => "?/flashix/"+x)
  val flashixnewprojects=flprojects.map(x => "?/flashix-new/"+x)
  val codegenflashixprojects=flprojects.drop(4).map(x => "?/codegen-flashix/"+x)
	  
  Devinfo.FixProjects(flashixprojects)

  

  
  //This is to get rid of pending Threads
  System.exit(0);
  }

}
