/*
 * Flattens a switch case into one statement list: a switch label for the converted case
 * expression, then the case's converted statements.
 */
package jkiv.java;

import com.sun.source.tree.CaseTree;

/**
 * case语句对象
 * @jc CaseTree
 */
public class KIVjCase extends KIVjStatement {
	public KIVList<KIVjStatement> jstms = new KIVList<>();
	
	public KIVjCase(CaseTree t,JavaKIVConverter jkc) {
		KIVjExpression jexpr = jkc.convert2expr(t.getExpression());
		jstms.attach(new KIVjSwitchLabel(jexpr));
		KIVList<KIVjStatement> jstms2 = jkc.convert2stms(t.getStatements());
		if (! jstms2.isEmpty()) {
			KIVjStatement jstm = jstms2.first();
			// A leading nested case has its list spliced in, so stacked labels share one flat
			// list.
			if (jstm instanceof KIVjCase) {
				jstms.append(((KIVjCase)jstm).jstms);
				jstms.append(jstms2.rest());
			} else
				jstms.append(jstms2);
		}
	}
}
