package jkiv.java;

import java.io.PrintWriter;

// This is an abstract class for all Java expressions in KIV.
// It will be extended for all these individual cases.

public abstract class KIVExpression
{
    public String toString() { return "abstract KIVExpression"; }

    /**
     * Subclasses that override only toString are sent back through this default.
     */
    public void sendBack(PrintWriter out) { out.print(toString()); }

}
