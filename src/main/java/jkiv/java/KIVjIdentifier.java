/*
 * Models a resolved javac symbol as an mkjidentifier term of name, category and Java type. The
 * constructor switches on the symbol kind to choose a name form and a category object. Types use
 * the flat name, while the other handled kinds use the simple name. The single flag is passed on
 * only to field and method categories.
 */
package jkiv.java;

import com.sun.tools.javac.code.Symbol;

//
//  An identifier node
//
public class KIVjIdentifier extends KIVExpression{
    private KIVString name;
    private KIVjCategory cat;
    private KIVjType jtype;

    public KIVjIdentifier(Symbol sy, boolean single, JavaKIVConverter jkc) {
         switch (sy.getKind()) {
             case PACKAGE:
                 this.name = new KIVString(sy.name.toString());
                 this.cat = new KIVjPackageCategory((Symbol.PackageSymbol) sy, jkc);
                 break;
             case ENUM:
             case CLASS:
             case INTERFACE:
                 // The flat name includes enclosing classes, so a member class Inner of Outer is
                 // named Outer$Inner rather than Inner.
                 this.name = new KIVString(((Symbol.ClassSymbol) sy).flatName().toString());
                 this.cat = new KIVjTypeCategory();
                 break;
             case ENUM_CONSTANT:
                 this.name = new KIVString(sy.name.toString());
                 this.cat = new KIVjEnumConstantCategory();
                 break;
             case FIELD:
                 this.name = new KIVString(sy.name.toString());
                 this.cat = new KIVjSimpleFieldCategory(sy, single, jkc);
                 break;
             case PARAMETER:
             case LOCAL_VARIABLE:
                 this.name = new KIVString(sy.name.toString());
                 this.cat = new KIVjLocalCategory(sy.name.toString());
                 break;
             case METHOD:
                 this.name = new KIVString(sy.name.toString());
                 this.cat = new KIVjMethodCategory((Symbol.MethodSymbol) sy, single, jkc);
                 break;
             case CONSTRUCTOR:
                 this.cat = new KIVjConstructorCategory((Symbol.MethodSymbol) sy, jkc);
                 this.name = new KIVString(sy.name.toString());
                 break;

             // Other kinds only log a message and leave name and category null, so string
             // concatenation prints them as null in the term.
             default:
                 jkc.out.println("KIVJIdentifier: kind " + sy.getKind()
                 + " for symbol " + sy + " not yet implemented.");
         }

        // The type is converted for every kind, including the ones handled only by the default
        // branch.
        this.jtype = jkc.codetype2type(sy.type);
    }
    public String toString() {
        return "(mkjidentifier "
                + this.name + " "
                + this.cat
                + " " + this.jtype
                + ")";
    }
}
