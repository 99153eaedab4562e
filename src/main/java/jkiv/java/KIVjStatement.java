/*
 * Abstract base shared by statement terms, so they can be held in typed lists.
 */
package jkiv.java;

public abstract class KIVjStatement extends KIVExpression {}
