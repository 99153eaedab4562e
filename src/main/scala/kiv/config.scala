package kiv

import _root_.java.io.File

/**
 * Settings the prover takes from its environment.
 */
object config {
  /** the names of the environment variables read */
  object environment {
    /** the path of the native library of the CVC4 Java interface */
    val SMT_LIBCVC4JAVA_PATH: String = "SMT_LIBCVC4JAVA_PATH"
  }

  /** the native library of the CVC4 Java interface, if the environment names an existing file */
  def LibCVC4JavaPath: Option[File] =
    sys.env.get(environment.SMT_LIBCVC4JAVA_PATH).filter(_.nonEmpty).map(new File(_)).filter(_.isFile)
}
