/*
 * Builds an enum declaration model either from a class tree or from a type element, whose tree is
 * first looked up in the converter's environment.
 */
package jkiv.java;

import com.sun.source.tree.ClassTree;
import com.sun.tools.javac.code.Symbol;
import com.sun.tools.javac.tree.JCTree;

import javax.lang.model.element.TypeElement;

//
//  Model of an enum declaration
//
public class KIVjEnumDeclaration extends KIVExpression {
    public KIVjEnumDeclaration(TypeElement e, JavaKIVConverter jkc) {
        this(jkc.getEnv().getTree(e), jkc);
    }
    public KIVjEnumDeclaration(ClassTree ct, JavaKIVConverter jkc) {
        Symbol.ClassSymbol sym = ((JCTree.JCClassDecl) ct).sym;

        String name = sym.flatName().toString();


    }


}
