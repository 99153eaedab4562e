/*
 * Rewrites a name so that each Unicode math symbol or Greek letter listed in a fixed table becomes
 * an ASCII token starting with "@". The table is a private immutable map, and translate applies
 * one whole-string replacement per table entry to produce the result.
 */
package kiv.kodkod.revised

object NameMap {
  /**
   * Every key is a single non-ASCII character and every value is "@" followed by ASCII letters, so
   * no value contains any key.
   */
  private val map: Map[String,String] = Map(
    ("\u2208","@in"),
    ("\u25cb","@circle"),
    ("\u25a1","@box"),
    ("\u25c7","@diamond"),
    ("\u22a7","@followssem"),
    ("\u22a6","@follows"),
    ("\u2264","@le"),
    ("\u2265","@ge"),
    ("\u2282","@subset"),
    ("\u2283","@superset"),
    ("\u2190","@revimplies"),
    ("\u2192","@imp"),
    ("\u2191","@uparrow"),
    ("\u2193","@downarrow"),
    ("\u2194","@equiv"),
    ("\u220b","@revin"),
    ("\u2200","@forall"),
    ("\u2203","@exists"),
    ("\u00ac","@not"),
    ("\u222a","@union"),
    ("\u2229","@intersect"),
    ("\u2227","@and"),
    ("\u2228","@or"),
    ("\u22a4","@top"),
    ("\u22a5","@bottom"),
    ("\u21d0","@doubleleftarrow"),
    ("\u21d2","@doublerightarrow"),
    ("\u222b","@integral"),
    ("\u221e","@infinity"),
    ("\u2308","@lceil"),
    ("\u2309","@rceil"),
    ("\u2286","@subseteq"),
    ("\u2287","@supseteq"),
    ("\u0394","@Delta"),
    ("\u2261","@congruent"),
    ("\u03a6","@Phi"),
    ("\u0393","@Gamma"),
    ("\u230a","@lfloor"),
    ("\u230b","@rfloor"),
    ("\u226a","@muchless"),
    ("\u226b","@muchgreater"),
    ("\u039b","@Lambda"),
    ("\u2293","@lub"),
    ("\u2294","@glb"),
    ("\u03a9","@Omega"),
    ("\u03a0","@Pi"),
    ("\u2225","@parallel"),
    ("\u25b3","@triangle"),
    ("\u03a3","@Sigma"),
    ("\u00d7","@times"),
    ("\u2989","@strongdiamondopen"),
    ("\u2291","@sqlseq"),
    ("\u2292","@sqgreq"),
    ("\u039e","@Xi"),
    ("\u03a8","@Psi"),
    ("\u21d4","@semequiv"),
    ("\u3008","@diamondopen"),
    ("\u2260","@neq"),
    ("\u3009","@diamondclose"),
    ("\u228f","@sqless"),
    ("\u2290","@sqgreater"),
    ("\u2205","@emptyset"),

    ("\u03b1","@alpha"),
    ("\u03b2","@beta"),
    ("\u03c7","@chi"),
    ("\u03b4","@delta"),
    ("\u03b5","@epsilon"),
    ("\u03d5","@phi"),
    ("\u03b3","@gamma"),
    ("\u03b7","@eta"),
    ("\u03b9","@iota"),
    ("\u2219","@bullet"),
    ("\u03ba","@kappa"),
    ("\u03bb","@lambda"),
    ("\u03bc","@mu"),
    ("\u03bd","@nu"),
    ("\u03c9","@omega"),
    ("\u03c0","@pi"),
    ("\u03b8","@vartheta"),
    ("\u03c1","@rho"),
    ("\u03c3","@sigma"),
    ("\u03c4","@tau"),
    ("\u298a","@strongdiamondclose"),
    ("\u231c","@lquine"),
    ("\u231d","@rquine"),
    ("\u03be","@xi"),
    ("\u03c8","@psi"),
    ("\u03b6","@zeta"),
    ("\u2295","@oplus"),
    ("\u2296","@ominus"),
    ("\u2297","@otimes"),
    ("\u2298","@odiv"),
    ("\u2299","@odot")
  )
  // replaces every known symbol in the name by its textual @-name
  def translate(name :String):String={
    // Starts from the input; a name with no table character, including the empty string, comes
    // back unchanged.
    var ret=name
    // The map's key order is unspecified, but that is harmless: inserted tokens never contain a
    // key, so one replacement can't feed another.
    for(c<-map.keySet) {
      // replaceAll takes a regex, and here each key matches only itself. Tokens get no separator,
      // so "x∈A" becomes "x@inA".
      ret = ret.replaceAll(c, this.map(c));
    }
    ret
  }
}
