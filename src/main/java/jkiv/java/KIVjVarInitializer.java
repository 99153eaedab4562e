/*
 * Empty abstract supertype for variable initializers such as KIVjVarInitExpr.
 */
package jkiv.java;

public abstract class KIVjVarInitializer extends KIVExpression
{
}
