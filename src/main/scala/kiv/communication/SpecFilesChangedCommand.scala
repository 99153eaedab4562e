package kiv.communication

import kiv.project.Unitname

/**
* This command signals to KIV that the spec files of the specified units have
* changed.
*/
case class SpecFilesChangedCommand(units : List[Unitname])
  extends Command with CosiCommand {
    /**
     * Forwards the whole list unchanged, even when it is empty.
     */
    def apply(kiv : KIVInterface) =
      kiv.SpecFilesChanged (units)
}
