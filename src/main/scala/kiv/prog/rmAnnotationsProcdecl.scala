/*
 * Copies a procedure declaration, keeping procedure and parameters, with annotations removed from
 * its body.
 */
package kiv.prog

trait rmAnnotationsProcdecl { this: Procdecl =>
  def rmAnnotations : Procdecl =
        Procdecl(proc, fpl, prog.rmAnnotations)

}
