/*
 * The void type, which holds no data and prints (mkjvoidtype).
 */
package jkiv.java;

public class KIVjVoidType extends KIVjType
{
    public String toString()
    {
        return "(mkjvoidtype)";
    }
}
