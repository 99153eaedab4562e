/*
 * Converts a javac class tree into a KIV class, enum or interface declaration; a type element is
 * first looked up in the converter's environment. The constructor records the name (parameterized
 * when the class has type parameters), modifiers, superclass, implemented types, converted members
 * and source path. It sets the converter's current class before converting members. toString and
 * sendBack emit the same term layout, and the interface form omits the superclass list.
 */
package jkiv.java;

import com.sun.source.tree.ClassTree;
import com.sun.source.tree.ModifiersTree;
import com.sun.source.tree.Tree;
import com.sun.source.tree.TypeParameterTree;
import com.sun.tools.javac.code.Symbol;
import com.sun.tools.javac.tree.JCTree;

import java.io.PrintWriter;
import java.util.List;

import javax.lang.model.element.ElementKind;
import javax.lang.model.element.TypeElement;

/**
 * 类对象注册<br>
 * 类中的方法, 域, 内部类等都需要通过该对象注册<br>
 * 可注册的有类(class), 接口(interface), 枚举(enum)
 * @jc ClassTree,ClassSymbol
 */
public class KIVjClassDeclaration extends KIVExpression {
	private boolean is_class,is_enum;
	private KIVList<KIVjModifier> mos;
	private KIVjType name;
	private KIVList<KIVjType> sus,impls;
	private KIVList<KIVExpression> body;
	private KIVString sourcefile;

	public KIVjClassDeclaration(TypeElement clsym,JavaKIVConverter jkc) { this(jkc.getEnv().getTree(clsym),jkc); }
	public KIVjClassDeclaration(ClassTree ct,JavaKIVConverter jkc) {
		// The javac flat name is used, so a nested class is named like Outer$Inner.
		String n  = ((JCTree.JCClassDecl)ct).sym.flatName().toString();
		List<? extends TypeParameterTree> tps = ct.getTypeParameters();
		if (tps.isEmpty())
			name = new KIVjClassType(n);
		else
			name = new KIVjParameterizedType(n, tps, jkc);

		Tree et = ct.getExtendsClause();
		JCTree.JCClassDecl ct2 = (JCTree.JCClassDecl)ct;
		Symbol.ClassSymbol sym = ct2.sym;
		
		// Assigned before convert2Members runs, so the converter holds this class while its
		// members are converted.
		jkc.currentClass = sym;

		// Any kind other than CLASS or ENUM, such as INTERFACE, is printed in the interface form.
		is_class = (sym.getKind() == ElementKind.CLASS);
		is_enum = (sym.getKind() == ElementKind.ENUM);

		ModifiersTree modifiers = ct.getModifiers();
		mos = jkc.modifiers2KIV(modifiers);
		
		modifiers.getAnnotations();
		
		// sus holds at most one entry: the extends clause, or nothing when there is none.
		sus = new KIVList<>();
		if (et != null) sus.attach(jkc.convert2type(et));
		impls = jkc.convert2types(ct.getImplementsClause());
		
		body = new KIVList<>(jkc.convert2Members(ct.getMembers()));
		// Stores the raw path component of the source file's URI.
		sourcefile = new KIVString(sym.sourcefile.toUri().getRawPath());
	}
	
	public String toString() {
		if (is_class) return "(mkjClassDeclaration " + mos + " " + name + " " + sus + " " + impls + " " + body + " " + sourcefile + ")";
		else if (is_enum) return "(mkjEnumDeclaration " + mos + " " + name + " " + sus + " " + impls + " " + body + " " + sourcefile + ")";
		else return "(mkjInterfaceDeclaration " + mos + " " + name + " " + impls + " " + body + " " + sourcefile + ")";
	}
	
	public void sendBack(PrintWriter out) {
		// Writes the same layout as toString, but streams each part through its own sendBack
		// instead of building one string.
		if ((!is_class) && (!is_enum)) {
			out.print("(mkjInterfaceDeclaration ");
			mos.sendBack(out);
			out.print(" ");
			name.sendBack(out);
			out.print(" ");
			impls.sendBack(out);
			out.print(" ");
			body.sendBack(out);
			out.print(" ");
			sourcefile.sendBack(out);
			out.print(")");
		} else {
			if (is_class) out.print("(mkjClassDeclaration ");
			else out.print("(mkjEnumDeclaration ");
			mos.sendBack(out);
			out.print(" ");
			name.sendBack(out);
			out.print(" ");
			sus.sendBack(out);
			out.print(" ");
			impls.sendBack(out);
			out.print(" ");
			body.sendBack(out);
			out.print(" ");
			sourcefile.sendBack(out);
			out.print(")");
		}
	}
}
