/*
 * Sets up global properties, starts the KIV system on its own thread, changes directory, runs
 * startdcosi, then exits the JVM.
 */
import jkiv.KIVSystem
import kiv.fileio.file
import kiv.kivstate.startkiv

object MyMain{
  def main(args: Array[String]){
    val expert = false
    val developer = false
    jkiv.GlobalProperties.initStatic(expert,developer)
    new Thread(new KIVSystem(Thread.currentThread)).start()

    file.cd("?/HOLTDL")
    startkiv.startdcosi();
System.exit(0)
  }
}
