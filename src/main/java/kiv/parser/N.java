package kiv.parser;

import beaver.Symbol;

/**
 * This is a dummy class that we use for nil and to coerce
 * the various forms of nil into a single method call.
 */
class N extends Symbol {
    /** a unique instance of N */
    public static N theN = new N();
}
