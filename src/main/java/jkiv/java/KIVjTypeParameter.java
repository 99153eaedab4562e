package jkiv.java;

import com.sun.source.tree.Tree;
import com.sun.source.tree.TypeParameterTree;
import com.sun.tools.javac.code.Symbol;
import com.sun.tools.javac.code.Type;

import java.util.List;

public class KIVjTypeParameter extends KIVjType
{
    KIVString name;
    KIVjType extendstype;
    KIVList<KIVjType> xtrabounds;

    public KIVjTypeParameter(TypeParameterTree t, JavaKIVConverter jkc)
    {
        name = new KIVString(t.getName().toString());
        List<? extends Tree> tys = t.getBounds();
        // With no bounds, first() and rest() must cope with an empty list; extra bounds keep their
        // source order.
        KIVList<KIVjType> res = jkc.convert2types(tys); // first type in list used if any
        extendstype = res.first();
        xtrabounds = res.rest();
    }

    /* Even if our result is a TypeVar, supertypes may include more than one class.
       We get that from the symbol bounds. */
    public KIVjTypeParameter(Type.TypeVar ty, JavaKIVConverter jkc)
    {
        name = new KIVString(ty.tsym.getSimpleName().toString());
        // Captured types are only reported; they still convert like any other type variable.
        if (ty instanceof Type.CapturedType)
            jkc.out.println("KIVjTypeParameter: captured type, wildcard = "
                            +((Type.CapturedType)ty).wildcard);
        // Bounds are read from the symbol rather than from ty, so every bound appears, not just
        // one class.
        List<Type> tys = ((Symbol.TypeVariableSymbol) ty.tsym).getBounds();
        KIVList<KIVjType> res = jkc.codetypes2types(tys);
        extendstype = res.first();
        xtrabounds = res.rest();
    }

    public String toString()
    {
        return "(mkjTypeParameter "+name+" "+extendstype+" "+xtrabounds+")";
    }
}
