/*
 * Turns reuse info arguments that hold tree paths into their node forms by converting each path
 * through the old tree, and keeps the mode when one is present.
 */
package kiv.proofreuse

import kiv.proof.Tree

trait ReuseFctReuseinfoargs { this : Reuseinfoargs =>

def convert_reuseinfoarg[A,B](re_type : A,oldtree : Tree ,newtree : B) : Reuseinfoargs=
  this match { case Reuseinfotreepaths(x) => 
                Reuseinfonodes(x.map(oldtree.convert_treepath(_))) 
              case Reuseinfomodetreepaths(mode,x) => 
                Reuseinfomodenodes(mode,x.map(oldtree.convert_treepath(_)))
              case y => y}}
