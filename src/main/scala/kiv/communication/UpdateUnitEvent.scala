/*
 * When applied to a GUI, hands the unit's spec text, signature entries, used and using units to
 * updateUnit.
 */
package kiv.communication

import kiv.project.{Devunit, Unitname}

case class UpdateUnitEvent(unit: Devunit, specText: String, sigentry: List[SigEntry], used: List[Unitname], users: List[Unitname]) extends Event {
    override def apply(GUI: GUIinterface) {
        GUI.updateUnit(unit, specText, sigentry, used, users)
    }
}
