package kiv.communication

import kiv.project.Unitname

/**
* This command signals that the specified unit has changed. This may mean that
* either a whole unit has been deleted, added or renamed or possibly only the
* unit's content has changed.
*/
case class SignalUnitChangeCommand(unitname : Unitname)
                  extends Command with CosiCommand {
    /**
     * Only the unit name is passed on; the kind of change isn't distinguished here.
     */
    def apply(kiv : KIVInterface) =
      kiv.ProcessUnitChange (unitname)
}
