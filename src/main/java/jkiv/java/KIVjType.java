/*
 * Renders a named type as the term (mkj<name>type), so a type string of int gives (mkjinttype).
 */
package jkiv.java;

public class KIVjType extends KIVExpression
{
    private String type;

    public KIVjType(){}

    public KIVjType(String ty){type = ty;}

    public String toString()
    {
        return "(mkj"+type+"type)";
    }
}
