/*
 * Makes UnitStatus another name for the type Unitstatus throughout kiv.project.
 */
package kiv

package object project {
  type UnitStatus = Unitstatus
}
