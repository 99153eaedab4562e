/*
 * Caches units by type and name, creating each on first request, and holds the current unit in an
 * observable holder. The observer registered at construction reacts to each change by reading the
 * current unit back through KIVSystem.database and, if that unit is instantiated, switching the
 * strategy panel and the unit window to it.
 */
package jkiv.database

import java.util.{Hashtable, Observer, Observable}
import jkiv.KIVSystem

class KivDatabase() {

	private val units = new Hashtable[String, Unit]

	private val currentUnit = new ObservableObject[Unit](KivDatabase.dummyUnit)
	def addObserverCurrentUnit(o : Observer) = currentUnit.addObserver(o)
	def deleteObserverCurrentUnit(o : Observer) = currentUnit.deleteObserver(o)
	def getCurrentUnit() = currentUnit.get()
	def setCurrentUnit(u : Unit) {currentUnit.set(u)}
	val currentUnitObserver = new Observer { def update(o : Observable, arg : AnyRef) {
		val u = KIVSystem.database.getCurrentUnit()
		if (u.isInstantiated) {
			jkiv.gui.strategywindow.StrategyPanel.getCurrentPanel().switchUnit(u)
			jkiv.gui.unitwindow.UnitWindow.currentUnitWindow.switchUnit(u)
		}
	}}

	addObserverCurrentUnit(currentUnitObserver)

	/**
	 * Plain concatenation around a separator, e.g. type "spec" and name "list" give "spec%#!list".
	 */
	private def createUnitKey(unittype: String, unitname: String): String = {
		return unittype + "%#!" + unitname
	}

	/**
	 * On a miss, builds a new Unit and stores it, so later calls with the same pair return that
	 * same object.
	 */
	def getUnit(unittype: String, unitname: String): Unit = {
		val key = createUnitKey(unittype, unitname)
		var unit = units.get(key)
		if (unit == null) {
			unit = new Unit(unittype, unitname)
			units.put(key, unit)
		}
		unit
	}
	
	/**
	 * The unit whose name equals unitName exactly gets the one-argument removal, and every other
	 * unit gets the two-argument form carrying unitName.
	 */
	def removeHotRecentLemma(thmName : String, unitName : String) {
		import collection.JavaConversions._
		
		for (un <- units.values()) {
			un.getName() match {
				case `unitName` => un.removeHotRecentLemma(thmName)
				case _			=> un.removeHotRecentLemma(thmName, unitName)
			}
		}
	}
}

object KivDatabase {
	val dummyUnit = new Unit
}
