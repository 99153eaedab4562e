/*
 * Models a wildcard with an extends bound as an mkjExtendsWildcard term around the bound type,
 * built either from a wildcard tree or from an already converted type.
 */
package jkiv.java;

import com.sun.source.tree.WildcardTree;

//
//  Wildcard type with an extends bound
//
public class KIVjExtendsWildcard extends KIVjType {

    KIVjType boundtype;


    public KIVjExtendsWildcard(WildcardTree t, JavaKIVConverter jkc) {
        this.boundtype = jkc.convert2type(t.getBound());
    }
    public KIVjExtendsWildcard(KIVjType bu) {
        this.boundtype = bu;
    }
    public String toString() {
        return "(mkjExtendsWildcard " + this.boundtype + ")";
    }
}
