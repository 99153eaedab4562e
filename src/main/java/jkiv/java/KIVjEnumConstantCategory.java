package jkiv.java;

//
//  category of an enum constant
//
public class KIVjEnumConstantCategory extends KIVjCategory {


    /**
     * Carries no data; every enum constant shares the same printed category.
     */
    public KIVjEnumConstantCategory () {
    }
    public String toString() {
        return "(mkjenumconstantcategory)";
    }
}
