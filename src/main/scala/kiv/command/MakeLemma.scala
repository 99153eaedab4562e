/*
 * Asks the user for a new lemma name through a one-line selection dialog titled "Rename Lemma",
 * refusing any name listed in bad_strs.
 */
package kiv.command

import kiv.communication.StringInputValidator
import kiv.gui._
import kiv.printer._
import kiv.util.string
import kiv.basic.Parsererror

object MakeLemma {
  def input_make_lemma_tree_select_new_name_str(text: String,
                                                selectionlist:List[(String,String)],
                                                bad_strs:List[String]): String =
    DialogFct.select_elem(title = "Rename Lemma",
      lbl = text, argli = selectionlist,
      validator = new StringInputValidator {
        // An accepted name comes back paired with an empty string.
        def validate(input: String): (String, String) =
          // Rejects a name when it is in bad_strs.
          if (bad_strs.contains(input)) {
            val errstr =Prettyprint.lformat("The name ~A already exists.", input)
            // A name that is already taken raises a Parsererror with the formatted message instead
            // of returning a pair.
            throw new Parsererror(List(errstr))
          } else
            (input, "")
      }, oneline = true)
}
