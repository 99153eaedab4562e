/*
 * Builds a generic type term from a base type and a list of type arguments. The source is a
 * parameterized type tree, a class name with its declared type parameters, or a class name with
 * types already converted.
 */
package jkiv.java;

import com.sun.source.tree.ParameterizedTypeTree;
import com.sun.source.tree.TypeParameterTree;

import java.util.List;

public class KIVjParameterizedType extends KIVjType {
  private KIVjType the_type;
  private KIVList<KIVjType> typeparams;

  public KIVjParameterizedType(ParameterizedTypeTree t, JavaKIVConverter jkc) {
    the_type = jkc.convert2type(t.getType());
    typeparams = jkc.convert2types(t.getTypeArguments());
  }

  /**
   * The declared type parameters become the arguments, so class name Box with parameter T gives
   * Box applied to the converted T.
   */
  public KIVjParameterizedType(String classname, List<? extends TypeParameterTree> tps, JavaKIVConverter jkc) {
    the_type = new KIVjClassType(classname);
    typeparams = jkc.convert2types(tps);
  }

  /**
   * The given list is stored directly, without conversion.
   */
  public KIVjParameterizedType(String classname, KIVList<KIVjType> paramtys) {
    the_type = new KIVjClassType(classname);
    typeparams = paramtys;
  }

  public String toString() {
    return "(mkjParameterizedType " + the_type + " " + typeparams + ")";
  }
}
