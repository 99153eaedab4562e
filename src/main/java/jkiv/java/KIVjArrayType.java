package jkiv.java;

// The dimension is always written as 1 here.

public class KIVjArrayType extends KIVjType
{
    private KIVjType elemType;

    KIVjArrayType(KIVjType et)
    {
	elemType = et;
    }

    public String toString()
    {
	// Since the dimension is fixed at 1, multi-dimensional arrays need an array type as elemType.
	return "(mkjarraytype " + elemType + " 1)";
    }

}
