/*
 * Represents a type variable only by its simple name, taken from a javac TypeVar, from a source
 * type parameter, or from a plain string; no bounds are kept.
 */
package jkiv.java;

import com.sun.source.tree.TypeParameterTree;
import com.sun.tools.javac.code.Type;

public class KIVjTypeVar extends KIVjType
{
    private KIVString name;

    public KIVjTypeVar(Type.TypeVar ty,JavaKIVConverter jkc)
    {
        name = new KIVString(ty.tsym.getSimpleName().toString());
    }

    public KIVjTypeVar(TypeParameterTree t, JavaKIVConverter jkc)
    {
        name = new KIVString(t.getName().toString());
    }
    
    public KIVjTypeVar(String s)
    {
        name = new KIVString(s);
    }

    public String toString()
    {
        return "(mkjTypeVar "+name+")";
    }
}
