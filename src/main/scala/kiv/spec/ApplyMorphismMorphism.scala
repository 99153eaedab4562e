/*
 * Empty trait whose self-type lets it be mixed only into Morphism.
 */
package kiv.spec

trait ApplyMorphismMorphism {
  this: Morphism =>

}
