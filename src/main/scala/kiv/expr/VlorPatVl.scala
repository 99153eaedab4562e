/*
 * Base KivType trait whose vl1p answers false unless a subtype overrides it.
 */
package kiv.expr

import kiv.util.KivType

trait VlorPatVl extends KivType {
def vl1p : Boolean = false

}
