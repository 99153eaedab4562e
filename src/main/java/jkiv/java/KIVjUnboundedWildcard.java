/*
 * An unbounded wildcard ? carries no data, so both constructors build the same term,
 * (mkjUnboundedWildcard).
 */
package jkiv.java;

import com.sun.source.tree.WildcardTree;

public class KIVjUnboundedWildcard extends KIVjType
{
    public KIVjUnboundedWildcard(WildcardTree t, JavaKIVConverter jkc){}

    public KIVjUnboundedWildcard(){}

    public String toString()
    {
        return "(mkjUnboundedWildcard)";
    }
}
