package jkiv.visualization

import java.awt.{BorderLayout, Dimension}
import javax.swing.{JFrame, JScrollPane, JTabbedPane, JTable, SwingUtilities, WindowConstants}
import javax.swing.table.DefaultTableModel

import kiv.expr.{Op, Sort}
import kodkod.ast.Relation
import kodkod.engine.Solution
import kodkod.instance.{Instance, Tuple}

import scala.collection.JavaConverters._

/**
 * Shows an instance kodkod found (e.g. a counterexample) in a window: the elements of each sort
 * and the tables of the given operations. An element is named by a constructor term if the
 * constructors build it (e.g. succ(0)), else by its atom.
 *
 * @param sortMap the relations of the sorts
 * @param opMap the relations of the operations (a function with n arguments has arity n+1, a
 *              predicate arity n, a constant arity 1)
 * @param constrMap the relations of the constructors: that of the operation and the one whose tuples
 *                  (arguments, result) give the values the constructor builds
 */
class InstanceVisualization(sortMap: Map[Sort, Relation], opMap: Map[Op, Relation], constrMap: Map[Op, (Relation, Relation)]) {

  private def tuples(instance: Instance, rel: Relation): List[Tuple] =
    Option(instance.tuples(rel)).map(_.iterator.asScala.toList).getOrElse(Nil)

  private def atoms(t: Tuple): List[Any] = (0 until t.arity).map(t.atom).toList

  /**
   * The names of the atoms built by constructors: constants first, then functions applied to
   * named arguments until nothing new is named.
   */
  def constructorNames(instance: Instance): Map[Any, String] = {
    var names = Map[Any, String]()
    for ((op, (_, rel)) <- constrMap if !op.typ.funtypep; t <- tuples(instance, rel))
      names += t.atom(0) -> op.opsym.symstring
    var changed = true
    while (changed) {
      changed = false
      for ((op, (_, rel)) <- constrMap if op.typ.funtypep; t <- tuples(instance, rel)) {
        val as = atoms(t)
        val (args, res) = (as.init, as.last)
        if (!names.contains(res) && args.forall(names.contains)) {
          names += res -> (op.opsym.symstring + args.map(names).mkString("(", ", ", ")"))
          changed = true
        }
      }
    }
    names
  }

  private def table(columns: List[String], rows: List[List[String]]): JScrollPane = {
    val model = new DefaultTableModel(columns.toArray[AnyRef], 0) {
      override def isCellEditable(row: Int, column: Int): Boolean = false
    }
    rows.foreach(r => model.addRow(r.toArray[AnyRef]))
    val t = new JTable(model)
    t.setAutoCreateRowSorter(true)
    new JScrollPane(t)
  }

  /** the tabs: one for the sorts, one for each operation */
  def createTabs(sol: Solution, ops: List[Op]): JTabbedPane = {
    val instance = sol.instance()
    val names = constructorNames(instance)
    def name(atom: Any): String = names.getOrElse(atom, atom.toString)
    val tabs = new JTabbedPane()
    val sortRows = sortMap.toList.sortBy(_._1.sortsym.symstring).map { case (sort, rel) =>
      List(sort.sortsym.symstring, tuples(instance, rel).map(t => name(t.atom(0))).mkString(", "))
    }
    tabs.addTab("sorts", table(List("sort", "elements"), sortRows))
    for (op <- ops; rel <- opMap.get(op)) {
      val rows = tuples(instance, rel).map(t => atoms(t).map(name))
      val argCount = op.typ.argtypes.length
      val columns = (1 to argCount).map("arg " + _).toList ++ (if (op.prdp) Nil else List("value"))
      tabs.addTab(op.opsym.symstring, table(columns, rows.map(_.padTo(columns.length, ""))))
    }
    tabs
  }

  /** Opens a window with the instance of the solution (nothing if kodkod found none). */
  def showInstance(sol: Solution, ops: List[Op]): Unit = {
    if (sol.instance() == null) return
    SwingUtilities.invokeLater(new Runnable {
      def run(): Unit = {
        val frame = new JFrame("Instance (" + sol.outcome() + ")")
        frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE)
        frame.getContentPane.add(createTabs(sol, ops), BorderLayout.CENTER)
        frame.setPreferredSize(new Dimension(640, 480))
        frame.pack()
        frame.setVisible(true)
      }
    })
  }
}
