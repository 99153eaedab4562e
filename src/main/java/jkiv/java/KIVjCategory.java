/*
 * Abstract base for KIV category terms; it declares no members.
 */
package jkiv.java;

abstract public class KIVjCategory extends KIVExpression {
}
