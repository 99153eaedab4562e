package jkiv.java;

/* Predefined to correspond to type = java.lang.Class, and littype = the
 * type we're talking about, e.g. int.class => new KIVjTypeLiteral(new KIVjIntType()).*/

public class KIVjTypeLiteral extends KIVjLiteral
{
    KIVjType littype;

    public KIVjTypeLiteral(KIVjType ty)
    {
        littype = ty;
        // Every type literal has static type java.lang.Class, whatever littype is.
        type = new KIVjClassType("java.lang.Class");
    }

    public String toString()
    {
        return "(mkjTypeLiteral "+type+" "+littype+")";
    }
}
