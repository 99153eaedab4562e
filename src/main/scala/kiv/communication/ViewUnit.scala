/*
 * Command that hands its unitname to kiv.ViewUnit_2 and returns the interface it yields.
 */
package kiv.communication

case class ViewUnit(unitname: IUnitname) extends CosiCommand {
    override def apply(kiv: KIVInterface): KIVInterface =
      kiv.ViewUnit_2(unitname)
  }
