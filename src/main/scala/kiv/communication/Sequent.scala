package kiv.communication

/**
 * A marked span of a sequent's text as the GUI shows it.
 */
case class Marking(startIndex: Int, length: Int, typ: MarkingType)

/**
 * A sequent as the GUI shows it: its text, the marked spans and the tree of its contexts.
 */
case class Sequent(id: Int, text: String, markings: java.util.List[Marking], contextTree: ContextNode)
