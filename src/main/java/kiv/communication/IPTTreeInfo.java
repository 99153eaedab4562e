/*
 * Callback object that the front end receives with each proof tree, through beginProofTree and
 * updateProofTree or the treeinfo field of TreeData, and calls back on to print a node's sequent,
 * request a popup, quit the tree or show its history or goal info.
 */
package kiv.communication;

public interface IPTTreeInfo {

	public abstract boolean painted();

	public abstract int id();

	public abstract void print_sequent(int rectanglenumber, int nodeno);

    public abstract void print_nosequent(int rectanglenumber, int nodeno);

	public abstract void print_newsequent(int rectanglenumber, int nodeno);

	public abstract void request_popup();

	public abstract void tree_quit();

	public abstract void tree_show_history();

	public abstract void tree_show_goalinfo();

	public abstract void tree_view_sequent(String name);

    public abstract void move_rect(String name, boolean beginend);

    public abstract void set_hidden(boolean beginend);

}
