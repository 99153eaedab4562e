package kiv.communication

import kiv.project.Unitname

/**
* This command signals to KIV that the sequent files of the specified units
* have changed.
*/
case class SeqFilesChangedCommand(units : List[Unitname])
                                extends Command with CosiCommand {

    /**
     * Passes the list through unchanged; an empty list is not skipped.
     */
    def apply(kiv : KIVInterface) =
      kiv.SeqFilesChanged (units)
}
