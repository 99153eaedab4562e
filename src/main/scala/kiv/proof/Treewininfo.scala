package kiv.proof

import kiv.util.KivType

/**
 * An open proof tree window: its id, whether it is kept, the tree shown with its proof info, the
 * lemma name, and whether (and which) older version of the proof it shows.
 */
case class Treewininfo(treewinid: Int, treewinkeepp: Boolean, treewintree: Tree, treewininfo: Proofinfo,
                       treewinname: String, treewinversionp: Boolean, treewinversion: String) extends KivType
