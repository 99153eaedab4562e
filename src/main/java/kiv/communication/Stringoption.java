/*
 * One line of GUIinterface.selectOptions: a text together with its boolean flag.
 */
package kiv.communication;

public class Stringoption {

	public String text;
	public boolean flag;

	public Stringoption(String txt, boolean flg) {
		text = txt;
		flag = flg;
	}

}
