/*
 * Action listeners for a proof-tree panel, each fixed to one panel id when it is built. When
 * clicked, an action either answers through a TreeCallback method or builds a command object for
 * that panel and hands it to KIVSystem.sendKIV. The actions share no state: a click reads only its
 * own constructor arguments.
 */
package jkiv.gui.tree

import java.awt.event.{ActionEvent, ActionListener}

import jkiv.KIVSystem
import kiv.communication._

/**
 * panelId is an abstract protected val, and each subclass supplies it by overriding it with a
 * constructor parameter.
 */
abstract class TreeCallbackAction extends ActionListener {
  protected val panelId: Int
}

/**
 * This action and the next three call a TreeCallback answer method with nothing but the panel id.
 */
class QuitAction(override val panelId: Int) extends TreeCallbackAction {
  override def actionPerformed(e: ActionEvent) {
    TreeCallback.answerQuitId(panelId)
  }
}

class ShowHistoryAction(override val panelId: Int) extends TreeCallbackAction {
  override def actionPerformed(e: ActionEvent) {
    TreeCallback.answerHistoryId(panelId)
  }
}

class ShowGoalinfoAction(override val panelId: Int) extends TreeCallbackAction {
  override def actionPerformed(e: ActionEvent) {
    TreeCallback.answerGoalinfoId(panelId)
  }
}

class CollapseAction(override val panelId: Int) extends TreeCallbackAction {
  override def actionPerformed(e: ActionEvent) {
    TreeCallback.answerCollapseId(panelId)
  }
}

/**
 * inNewWindow chooses the first argument: true sends "Extra" and false sends "Main". For example,
 * new ViewSequentAction(true, 3) answers with ("Extra", 3).
 */
class ViewSequentAction(inNewWindow: Boolean, override val panelId: Int) extends TreeCallbackAction {
  override def actionPerformed(e: ActionEvent) {
    TreeCallback.answerViewsequentExtraId(if (inNewWindow) "Extra" else "Main", panelId)
  }
}

/**
 * From here on, each action wraps the panel id in a command object and passes it to
 * KIVSystem.sendKIV, rather than calling TreeCallback.
 */
class PruneTreeAction(override val panelId: Int) extends TreeCallbackAction {
  override def actionPerformed(e: ActionEvent) {
    KIVSystem.sendKIV(new PruneTreeCommand(panelId))
  }
}

class ReplayAdjustRuleTreeAction(override val panelId: Int) extends TreeCallbackAction {
  override def actionPerformed(e: ActionEvent) {
    KIVSystem.sendKIV(new ReplayAdjustRuleTreeCommand(panelId))
  }
}

class SavePruneViewTreeAction(override val panelId: Int) extends TreeCallbackAction {
  override def actionPerformed(e: ActionEvent) {
    KIVSystem.sendKIV(new SavePruneViewTreeCommand(panelId))
  }
}

class MakeLemmaAction(override val panelId: Int) extends TreeCallbackAction {
  override def actionPerformed(e: ActionEvent) {
    KIVSystem.sendKIV(new MakeLemmaCommand(panelId))
  }
}

class ReplayAction(override val panelId: Int) extends TreeCallbackAction {
  override def actionPerformed(e: ActionEvent) {
    KIVSystem.sendKIV(new ReplayTreeCommand(panelId))
  }
}

class ApplyProofLemmaAction(override val panelId: Int) extends TreeCallbackAction {
  override def actionPerformed(e: ActionEvent) {
    KIVSystem.sendKIV(new ApplyProofLemmaCommand(panelId))
  }
}

class ApplyVDInductionAction(override val panelId: Int) extends TreeCallbackAction {
  override def actionPerformed(e: ActionEvent) {
    KIVSystem.sendKIV(new ApplyVDInductionCommand(panelId))
  }
}

class MarkRulesAction(override val panelId: Int) extends TreeCallbackAction {
  override def actionPerformed(e: ActionEvent) {
    KIVSystem.sendKIV(new MarkRulesCommand(panelId))
  }
}

class MarkSimprulesAction(override val panelId: Int) extends TreeCallbackAction {
  override def actionPerformed(e: ActionEvent) {
    KIVSystem.sendKIV(new MarkSimprulesCommand(panelId))
  }
}

/**
 * doKeep is a function rather than a Boolean, so the flag is read on each click, not when the
 * action is created.
 */
class KeepTreeAction(doKeep: () => Boolean, override val panelId: Int) extends TreeCallbackAction {
  override def actionPerformed(e: ActionEvent) {
    KIVSystem.sendKIV(new KeepTreeCommand(panelId, doKeep()))
  }
}

class SwitchGoalAction(override val panelId: Int) extends TreeCallbackAction {
  override def actionPerformed(e: ActionEvent) {
    KIVSystem.sendKIV(new SwitchGoalCommand(panelId))
  }
}
