package kiv.kivstate

import java.nio.file.{Files, Path, Paths}

/* A copy of the example project examples/projects/Test/partial-tests in a fresh temporary directory,
 * made the prover's current directory as StartKIV's file.cd does. */
object ExampleProject {
  val source: Path = Paths.get("examples/projects/Test/partial-tests").toAbsolutePath

  def open(): Path = {
    val dir = Files.createTempDirectory("partial-tests")
    Files.walk(source).forEach { p =>
      val q = dir.resolve(source.relativize(p).toString)
      if (Files.isDirectory(p)) Files.createDirectories(q) else Files.copy(p, q)
    }
    kiv.fileio.file.cd(dir.toString + "/")
    dir
  }
}
