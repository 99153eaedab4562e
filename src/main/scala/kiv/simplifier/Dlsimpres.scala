/*
 * Bundles a simplification result: the tree, goal infos, Asi list and used rules.
 */
package kiv.simplifier

import kiv.proof.Goalinfo
import kiv.proof.Tree
import kiv.util.KivType

case class Dlsimpres(dlsimptree:Tree, dlsimpginfos:List[Goalinfo], asilist:List[Asi], dlsimpused:List[Csimprule])
  extends KivType
{
  def dlsimpresp = true
}
