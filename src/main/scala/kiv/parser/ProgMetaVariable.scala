/*
 * PreProg leaf whose only conversion is patprog_constr, which yields a PatProg.
 */
package kiv.parser

import kiv.mvmatch.PatProg
    
trait ProgMetaVariable extends PreProg {
  def patprog_constr: PatProg
}
