package kiv.expr

trait VlorPatVl extends KivType {
/**
 * Defaults to false, so any subtype needing true must override it.
 */
def vl1p : Boolean = false

}
