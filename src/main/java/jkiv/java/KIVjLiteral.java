package jkiv.java;

//
//  Model of a literal
//

public abstract class KIVjLiteral extends KIVExpression {

    /**
     * Public and set by subclasses or callers; this class never assigns it.
     */
    public KIVjType type;

}
