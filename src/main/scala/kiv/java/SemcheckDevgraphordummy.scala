package kiv.java

import kiv.project.Devgraphordummy

/**
 * The semantic checks of Java specifications on a development graph or its stand-in. The rules of
 * the Java specifications are read on a full graph (SemcheckDevgraph); no caller needs more here.
 */
trait SemcheckDevgraphordummy { self: Devgraphordummy => }
