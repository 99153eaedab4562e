/*
 * A category with no fields whose term is always (mkjtypecategory).
 */
package jkiv.java;

public class KIVjTypeCategory extends KIVjCategory
{
    public String toString()
    {
        return "(mkjtypecategory)";
    }
}
