/*
 * Supplies grammar actions that rewrite a shared value stack, the `stack` list from the self-typed
 * Parse, whose head is the top. Each action pops its operands with spop, builds or reorders
 * values, and pushes results back with spush. Because pops run in reverse, values a rule pushed
 * left to right reach a constructor in that same left-to-right order. The construct overloads
 * apply functions of one to thirteen arguments, constructX also passes get_tokenstart as a final
 * Int, the list_c actions permute the top entries, and result takes the single finished value at
 * the end.
 */
package kiv.polyparser

import kiv.basic._

//can be used to produce functions usable as parser actions, using a stack-based approach.
//these functions take the values off the stack, construct values from it and push the new values back on
//they can also handle position contructors (of type int => res)
//bit verbose and ugly, but it works.
trait ParserStackManipulation { self : Parse =>

    /**
     * Call only once the whole input is reduced. It pops the top value and requires the stack to
     * be empty afterwards, so a grammar that leaves an extra entry fails with a Parsererror
     * instead of silently returning the top one. On an already empty stack, the head call in spop
     * throws before that check runs.
     */
    def result() =
    { val res = spop(); if (!stack.isEmpty) throw new Parsererror(List("internal error: stack is not empty, somebody screwed up the grammar")) else res; }

    /**
     * Removes and returns the top entry as Any, and callers cast it. The stack is an immutable
     * List reassigned on each pop and push. An empty stack makes head throw
     * NoSuchElementException.
     */
    def spop() = { val top = stack.head; stack = stack.tail; top }
    /**
     * epop, epopl and lpop pop like spop but cast the top to a PreExpr, a List of PreExpr or an
     * Option of Location. The List and Option casts check only the outer class, so a wrong element
     * type surfaces later, where an element is used.
     */
    protected def epop() = { val top = stack.head.asInstanceOf[PreExpr]; stack = stack.tail; top }
    protected def epopl() = { val top = stack.head.asInstanceOf[List[PreExpr]]; stack = stack.tail; top }
    protected  def lpop() = { val top = stack.head.asInstanceOf[Option[Location]]; stack = stack.tail; top }
    /**
     * Pushing prepends to the list, so the last value pushed is the next one popped.
     */
    protected def spush(x : Any) = { stack = x :: stack; }
    /**
     * Reads the top entry without removing it.
     */
    def scar() = stack.head

    /* auxiliary stuff */
    def concat_two_strings() = {val str2 = spop().asInstanceOf[String]; val str1 = spop().asInstanceOf[String]; spush(str1 + str2) }
    /**
     * Wraps the top entry in a one-element list: [.., x] becomes [.., List(x)], with the rightmost
     * entry on top.
     */
    def list_1() = { val first = spop(); spush(List(first)) }
    /**
     * Wraps the entry just below the top in a list and keeps the top entry on top: [.., a, b]
     * becomes [.., List(a), b].
     */
    def list_2() = { val first = spop(); val second = spop(); spush(List(second)); spush(first) }
    /**
     * Pairs the top two entries into one list in push order: [.., a, b] becomes [.., List(a, b)].
     */
    def list_1_2() = { val second = spop(); val first = spop(); spush(List(first, second)) }
    /**
     * Pairs the second and third entries from the top into a list and leaves the top entry above
     * it: [.., a, b, c] becomes [.., List(a, b), c].
     */
    def list_2_3() = { val third = spop(); val second = spop(); val first = spop(); spush(List(first, second)); spush(third) }
    /**
     * Expects a list on top and an element below it, and prepends the element: [.., x, List(y, z)]
     * becomes [.., List(x, y, z)]. The cast checks only that the top is a List.
     */
    def cons_1_2() = { val second = spop().asInstanceOf[List[Any]]; val first = spop(); spush(first :: second) }
    /**
     * Mirror of cons_1_2: the element is on top and the list is below it, and the element is
     * appended at the end. For example, [.., List(y), x] becomes [.., List(y, x)].
     */
    def snoc_1_2() = { val second = spop(); val first = spop().asInstanceOf[List[Any]]; spush(first ::: List(second)) }
    /**
     * Concatenates two lists, with the one pushed earlier first: [.., List(a), List(b, c)] becomes
     * [.., List(a, b, c)].
     */
    def append_1_2() = { val second = spop().asInstanceOf[List[Any]]; val first = spop().asInstanceOf[List[Any]]; spush(first ::: second) }

  /* 0 argument constructors */
  /* think of a parser with this signature:  type res0 = unit -> res */
  def construct0[R](x : R) = {spush(x)}

  /* construct with signature
     type res1 = A -> R
  */
  def construct[A, R](f : A => R) =
    { val a = spop().asInstanceOf[A]; spush(f(a)) }

  /* construct2 with signature
   type res1b = A -> R
   applies f to the second element, keeping the top of the stack on top
  */
  def construct2[A, R](f : A => R) =
    { val first = spop();
      // The top entry is set aside in first, so the value beneath it becomes f's argument. Pushing
      // first back afterwards restores it to the top: [.., a, t] becomes [.., f(a), t].
      val a = spop().asInstanceOf[A];
      spush(f(a));
      spush(first)
      }

  /* construct with signature
     type res1b = A -> B -> R
  */
  def construct[A, B, R](f : (A, B) => R) =
    { val b = spop().asInstanceOf[B];
      // Arguments are popped top first, so the value pushed first becomes f's first argument: [..,
      // a, b] gives f(a, b). Casts to type parameters are unchecked because of erasure, so a wrong
      // stack layout shows up as a ClassCastException inside f or later, not here.
      val a = spop().asInstanceOf[A];
      spush(f(a,b)) }

  /**
   * Same pattern with three arguments. Each arity n removes n entries and pushes one result, so
   * the stack shrinks by n minus one, here by two.
   */
  def construct[A, B, C, R](f : (A, B, C) => R) =
   { val c = spop().asInstanceOf[C];
     val b = spop().asInstanceOf[B];
     val a = spop().asInstanceOf[A];
     spush(f(a,b,c)) }

  /**
   * Four arguments: [.., a, b, c, d] becomes [.., f(a, b, c, d)].
   */
  def construct[A, B, C, D, R](f : (A, B, C, D) => R) =
   { val d = spop().asInstanceOf[D];
     val c = spop().asInstanceOf[C];
     val b = spop().asInstanceOf[B];
     val a = spop().asInstanceOf[A];
     spush(f(a,b,c,d)) }

  /**
   * Five arguments, popped from e, the top entry, down to a, the deepest.
   */
  def construct[A, B, C, D, E, R](f : (A, B, C, D, E) => R) =
   { val e = spop().asInstanceOf[E];
     val d = spop().asInstanceOf[D];
     val c = spop().asInstanceOf[C];
     val b = spop().asInstanceOf[B];
     val a = spop().asInstanceOf[A];
     spush(f(a,b,c,d,e))
   }

  /**
   * Six arguments, with farg holding the sixth, which is the value on top when the action starts.
   */
  def construct[A, B, C, D, E, F, R](f : (A, B, C, D, E, F) => R) =
   { val farg = spop().asInstanceOf[F];
     val e = spop().asInstanceOf[E];
     val d = spop().asInstanceOf[D];
     val c = spop().asInstanceOf[C];
     val b = spop().asInstanceOf[B];
     val a = spop().asInstanceOf[A];
     spush(f(a,b,c,d,e,farg))
   }

  /**
   * Seven arguments: g is popped first because it is on top, and a is popped last.
   */
  def construct[A, B, C, D, E, F, G, R](f : (A, B, C, D, E, F, G) => R) =
   { val g = spop().asInstanceOf[G];
     val farg = spop().asInstanceOf[F];
     val e = spop().asInstanceOf[E];
     val d = spop().asInstanceOf[D];
     val c = spop().asInstanceOf[C];
     val b = spop().asInstanceOf[B];
     val a = spop().asInstanceOf[A];
     spush(f(a,b,c,d,e,farg,g))
   }

  /**
   * Eight arguments. If fewer than eight entries remain, spop fails on the empty list before f
   * runs, and the entries popped so far are already gone from the stack.
   */
  def construct[A, B, C, D, E, F, G, H, R](f : (A, B, C, D, E, F, G, H) => R) =
   { val h = spop().asInstanceOf[H];
     val g = spop().asInstanceOf[G];
     val farg = spop().asInstanceOf[F];
     val e = spop().asInstanceOf[E];
     val d = spop().asInstanceOf[D];
     val c = spop().asInstanceOf[C];
     val b = spop().asInstanceOf[B];
     val a = spop().asInstanceOf[A];
     spush(f(a,b,c,d,e,farg,g,h))
   }

  /**
   * Nine arguments; the stack shrinks by eight.
   */
  def construct[A, B, C, D, E, F, G, H, I, R](f : (A, B, C, D, E, F, G, H, I) => R) =
   { val i = spop().asInstanceOf[I];
     val h = spop().asInstanceOf[H];
     val g = spop().asInstanceOf[G];
     val farg = spop().asInstanceOf[F];
     val e = spop().asInstanceOf[E];
     val d = spop().asInstanceOf[D];
     val c = spop().asInstanceOf[C];
     val b = spop().asInstanceOf[B];
     val a = spop().asInstanceOf[A];
     spush(f(a,b,c,d,e,farg,g,h,i))
   }

  /**
   * Ten arguments; the stack shrinks by nine.
   */
  def construct[A, B, C, D, E, F, G, H, I, J, R](f : (A, B, C, D, E, F, G, H, I, J) => R) =
   { val j = spop().asInstanceOf[J];
     val i = spop().asInstanceOf[I];
     val h = spop().asInstanceOf[H];
     val g = spop().asInstanceOf[G];
     val farg = spop().asInstanceOf[F];
     val e = spop().asInstanceOf[E];
     val d = spop().asInstanceOf[D];
     val c = spop().asInstanceOf[C];
     val b = spop().asInstanceOf[B];
     val a = spop().asInstanceOf[A];
     spush(f(a,b,c,d,e,farg,g,h,i,j))
   }

  /**
   * Eleven arguments; the stack shrinks by ten.
   */
  def construct[A, B, C, D, E, F, G, H, I, J, K, R](f : (A, B, C, D, E, F, G, H, I, J, K) => R) =
   { val k = spop().asInstanceOf[K];
     val j = spop().asInstanceOf[J];
     val i = spop().asInstanceOf[I];
     val h = spop().asInstanceOf[H];
     val g = spop().asInstanceOf[G];
     val farg = spop().asInstanceOf[F];
     val e = spop().asInstanceOf[E];
     val d = spop().asInstanceOf[D];
     val c = spop().asInstanceOf[C];
     val b = spop().asInstanceOf[B];
     val a = spop().asInstanceOf[A];
     spush(f(a,b,c,d,e,farg,g,h,i,j,k))
   }

  /**
   * Twelve arguments; the stack shrinks by eleven.
   */
  def construct[A, B, C, D, E, F, G, H, I, J, K, L, R](f : (A, B, C, D, E, F, G, H, I, J, K, L) => R) =
   { val l = spop().asInstanceOf[L];
     val k = spop().asInstanceOf[K];
     val j = spop().asInstanceOf[J];
     val i = spop().asInstanceOf[I];
     val h = spop().asInstanceOf[H];
     val g = spop().asInstanceOf[G];
     val farg = spop().asInstanceOf[F];
     val e = spop().asInstanceOf[E];
     val d = spop().asInstanceOf[D];
     val c = spop().asInstanceOf[C];
     val b = spop().asInstanceOf[B];
     val a = spop().asInstanceOf[A];
     spush(f(a,b,c,d,e,farg,g,h,i,j,k,l))
   }

  /**
   * Thirteen arguments, the largest arity offered here. Larger groups of values have to be
   * combined first, for instance into lists with list_1_2 or cons_1_2.
   */
  def construct[A, B, C, D, E, F, G, H, I, J, K, L, M, R](f : (A, B, C, D, E, F, G, H, I, J, K, L, M) => R) =
   { val m = spop().asInstanceOf[M];
     val l = spop().asInstanceOf[L];
     val k = spop().asInstanceOf[K];
     val j = spop().asInstanceOf[J];
     val i = spop().asInstanceOf[I];
     val h = spop().asInstanceOf[H];
     val g = spop().asInstanceOf[G];
     val farg = spop().asInstanceOf[F];
     val e = spop().asInstanceOf[E];
     val d = spop().asInstanceOf[D];
     val c = spop().asInstanceOf[C];
     val b = spop().asInstanceOf[B];
     val a = spop().asInstanceOf[A];
     spush(f(a,b,c,d,e,farg,g,h,i,j,k,l,m))
   }

  /**
   * Pushes false without consuming anything, so the stack grows by one entry. T below does the
   * same with true.
   */
  def F =  spush(false)
  def T =  spush(true)

  /* list_c: reorder the top elements of the stack into the order given by the name */
  def list_c_2_1() = { val second = spop(); val first = spop(); spush(second); spush(first) }
  /**
   * In each list_c name, the digits number the top entries from the deepest (1) to the top and
   * give the order in which they are pushed back, deepest first. Here [.., a, b, c] becomes [..,
   * a, c, b], which swaps the top two entries.
   */
  def list_c_1_3_2() = { val third = spop(); val second = spop(); val first = spop(); spush(first); spush(third); spush(second) }
  /**
   * [.., a, b, c] becomes [.., b, a, c], which swaps the two entries under the top.
   */
  def list_c_2_1_3() = { val third = spop(); val second = spop(); val first = spop(); spush(second); spush(first); spush(third) }
  /**
   * [.., a, b, c] becomes [.., b, c, a], which moves the deepest of three to the top.
   */
  def list_c_2_3_1() = { val third = spop(); val second = spop(); val first = spop(); spush(second); spush(third); spush(first) }
  /**
   * [.., a, b, c] becomes [.., c, a, b], which sinks the top entry two places.
   */
  def list_c_3_1_2() = { val third = spop(); val second = spop(); val first = spop(); spush(third); spush(first); spush(second) }
  /**
   * Of four entries, only the top two swap: [.., a, b, c, d] becomes [.., a, b, d, c].
   */
  def list_c_1_2_4_3() = { val fourth = spop(); val third = spop(); val second = spop(); val first = spop(); spush(first); spush(second); spush(fourth); spush(third) }
  def list_c_2_1_3_4() = { val fourth = spop(); val third = spop(); val second = spop(); val first = spop(); spush(second); spush(first); spush(third); spush(fourth) }
  def list_c_2_1_4_3() = { val fourth = spop(); val third = spop(); val second = spop(); val first = spop(); spush(second); spush(first); spush(fourth); spush(third) }
  def list_c_2_3_1_4() = { val fourth = spop(); val third = spop(); val second = spop(); val first = spop(); spush(second); spush(third); spush(first); spush(fourth) }
  /**
   * Moves the deepest of four entries to the top: [.., a, b, c, d] becomes [.., b, c, d, a].
   */
  def list_c_2_3_4_1() = { val fourth = spop(); val third = spop(); val second = spop(); val first = spop(); spush(second); spush(third); spush(fourth); spush(first)}
  def list_c_3_1_4_2() = { val fourth = spop(); val third = spop(); val second = spop(); val first = spop(); spush(third); spush(first); spush(fourth); spush(second)}
  def list_c_3_2_4_1() = { val fourth = spop(); val third = spop(); val second = spop(); val first = spop(); spush(third);  spush(second); spush(fourth); spush(first) }
  def list_c_3_1_2_4() = { val fourth = spop(); val third = spop(); val second = spop(); val first = spop(); spush(third); spush(first); spush(second); spush(fourth) }
  /**
   * Sinks the top entry below the other three: [.., a, b, c, d] becomes [.., d, a, b, c].
   */
  def list_c_4_1_2_3() = { val fourth = spop(); val third = spop(); val second = spop(); val first = spop(); spush(fourth); spush(first); spush(second); spush(third) }
  /**
   * Swaps the top two of five and leaves the three beneath in place.
   */
  def list_c_1_2_3_5_4() = { val fifth = spop(); val fourth = spop(); val third = spop(); val second = spop(); val first = spop(); spush(first); spush(second); spush(third); spush(fifth); spush(fourth) }
  def list_c_1_2_5_3_4() = { val fifth = spop(); val fourth = spop(); val third = spop(); val second = spop(); val first = spop(); spush(first); spush(second); spush(fifth); spush(third); spush(fourth) }
  def list_c_1_3_2_4_5() = { val fifth = spop(); val fourth = spop(); val third = spop(); val second = spop(); val first = spop(); spush(first); spush(third); spush(second); spush(fourth); spush(fifth) }
  def list_c_1_3_4_2_5() = { val fifth = spop(); val fourth = spop(); val third = spop(); val second = spop(); val first = spop(); spush(first); spush(third); spush(fourth);  spush(second);  spush(fifth) }
  def list_c_2_1_3_5_4() = { val fifth = spop(); val fourth = spop(); val third = spop(); val second = spop(); val first = spop(); spush(second); spush(first); spush(third); spush(fifth); spush(fourth) }
  def list_c_2_3_1_5_4() = { val fifth = spop(); val fourth = spop(); val third = spop(); val second = spop(); val first = spop(); spush(second); spush(third); spush(first); spush(fifth); spush(fourth) }
  /**
   * Rotates the deepest of five entries to the top: [.., a, b, c, d, e] becomes [.., b, c, d, e,
   * a].
   */
  def list_c_2_3_4_5_1() = { val fifth = spop(); val fourth = spop(); val third = spop(); val second = spop(); val first = spop(); spush(second); spush(third); spush(fourth);  spush(fifth);  spush(first) }
  /**
   * Moves the second of six entries to the top, and the four above it each shift down one place.
   */
  def list_c_1_3_4_5_6_2() = { val sixth = spop(); val fifth = spop(); val fourth = spop(); val third = spop(); val second = spop(); val first = spop();
                             spush(first); spush(third); spush(fourth); spush(fifth); spush(sixth); spush(second) }
  def list_c_1_3_4_5_6_7_2() = { val seventh = spop(); val sixth = spop(); val fifth = spop(); val fourth = spop(); val third = spop(); val second = spop(); val first = spop();
                             spush(first); spush(third); spush(fourth); spush(fifth); spush(sixth); spush(seventh); spush(second) }
  def list_c_1_2_3_6_4_5() = { val sixth = spop(); val fifth = spop(); val fourth = spop(); val third = spop(); val second = spop(); val first = spop();
                             spush(first); spush(second); spush(third); spush(sixth); spush(fourth); spush(fifth) }
  def list_c_2_3_4_5_6_1() = { val sixth = spop(); val fifth = spop(); val fourth = spop(); val third = spop(); val second = spop(); val first = spop();
                             spush(second); spush(third); spush(fourth); spush(fifth); spush(sixth); spush(first) }
  def list_c_2_3_4_5_6_7_1() = { val seventh = spop(); val sixth = spop(); val fifth = spop(); val fourth = spop(); val third = spop(); val second = spop(); val first = spop();
                             spush(second); spush(third); spush(fourth); spush(fifth); spush(sixth); spush(seventh); spush(first) }
  def list_c_3_4_5_1_6_2() = { val sixth = spop(); val fifth = spop(); val fourth = spop(); val third = spop(); val second = spop(); val first = spop();
                             spush(third); spush(fourth); spush(fifth); spush(first); spush(sixth); spush(second) }
  /**
   * Sinks the top entry below five others: [.., a, b, c, d, e, f] becomes [.., f, a, b, c, d, e].
   */
  def list_c_6_1_2_3_4_5() = { val sixth = spop(); val fifth = spop(); val fourth = spop(); val third = spop(); val second = spop(); val first = spop();
                             spush(sixth); spush(first); spush(second); spush(third); spush(fourth); spush(fifth) }
  def list_c_1_2_4_3_5_6_7() = { val seventh = spop(); val sixth = spop(); val fifth = spop(); val fourth = spop(); val third = spop(); val second = spop(); val first = spop();
                               spush(first); spush(second); spush(fourth); spush(third); spush(fifth); spush(sixth); spush(seventh) }
  /**
   * Lifts the third of ten entries to the top: [.., a, b, c, d, e, f, g, h, i, j] becomes [.., a,
   * b, d, e, f, g, h, i, j, c].
   */
  def list_c_1_2_4_5_6_7_8_9_10_3() = { val tenth = spop(); val ninth = spop(); val eighth = spop(); val seventh = spop(); val sixth = spop(); val fifth = spop();
                                      val fourth = spop(); val third = spop(); val second = spop(); val first = spop();
                                      spush(first); spush(second); spush(fourth); spush(fifth); spush(sixth); spush(seventh); spush(eighth); spush(ninth); spush(tenth); spush(third) }
  /**
   * Lifts the second of eight entries to the top and keeps the deepest in place.
   */
  def list_c_1_3_4_5_6_7_8_2() = { val eighth = spop(); val seventh = spop(); val sixth = spop(); val fifth = spop(); val fourth = spop(); val third = spop(); val second = spop(); val first = spop();
                                      spush(first); spush(third); spush(fourth); spush(fifth); spush(sixth); spush(seventh); spush(eighth); spush(second) }
  /**
   * Lifts the second of eleven entries to the top; the nine above it shift down one place.
   */
  def list_c_1_3_4_5_6_7_8_9_10_11_2() = { val eleventh = spop(); val tenth = spop(); val nineth = spop(); val eighth = spop(); val seventh = spop(); val sixth = spop(); val fifth = spop();
                                      val fourth = spop(); val third = spop(); val second = spop(); val first = spop();
                                      spush(first); spush(third); spush(fourth); spush(fifth); spush(sixth); spush(seventh); spush(eighth); spush(nineth); spush(tenth); spush(eleventh); spush(second) }
  /**
   * Lifts the second of twelve entries to the top; this needs at least twelve entries on the
   * stack.
   */
  def list_c_1_3_4_5_6_7_8_9_10_11_12_2() = { val twelfth = spop(); val eleventh = spop(); val tenth = spop(); val nineth = spop(); val eighth = spop(); val seventh = spop(); val sixth = spop(); val fifth = spop();
                                      val fourth = spop(); val third = spop(); val second = spop(); val first = spop();
                                      spush(first); spush(third); spush(fourth); spush(fifth); spush(sixth); spush(seventh); spush(eighth); spush(nineth); spush(tenth); spush(eleventh); spush(twelfth); spush(second) }

  /* constructX: constructors that additionally receive the token start position */
  /* 0 argument constructors */
  /* think of a parser with this signature:  type res0X = unit -> int -> res */
  def construct0X[R](f : Int => R) = {spush(f(get_tokenstart))}

  /* constructX with signature
     type res1X = A -> int -> R
  */
  def constructX[A, R](f : (A,Int) => R) =
    { val a = spop().asInstanceOf[A]; spush(f(a,get_tokenstart)) }

  /* constructX with signature
     type res1X = A -> B -> int -> R
  */
  def constructX[A, B, R](f : (A, B, Int) => R) =
    { val b = spop().asInstanceOf[B];
      // Like construct with two arguments, but f also receives, as its last argument, whatever
      // get_tokenstart yields at the moment this action runs.
      val a = spop().asInstanceOf[A];
      spush(f(a, b, get_tokenstart)) }

  /**
   * Three stack values plus the token start: [.., a, b, c] becomes [.., f(a, b, c, start)].
   */
  def constructX[A, B, C, R](f : (A, B, C, Int) => R) =
   { val c = spop().asInstanceOf[C];
     val b = spop().asInstanceOf[B];
     val a = spop().asInstanceOf[A];
     spush(f(a, b, c, get_tokenstart)) }

  /**
   * Four stack values plus the token start; the stack shrinks by three.
   */
  def constructX[A, B, C, D, R](f : (A, B, C, D, Int) => R) =
   { val d = spop().asInstanceOf[D];
     val c = spop().asInstanceOf[C];
     val b = spop().asInstanceOf[B];
     val a = spop().asInstanceOf[A];
     spush(f(a, b, c, d, get_tokenstart)) }

  /**
   * Five stack values plus the token start, the largest constructX arity here; the stack shrinks
   * by four.
   */
  def constructX[A, B, C, D, E, R](f : (A, B, C, D, E, Int) => R) =
   { val e = spop().asInstanceOf[E];
     val d = spop().asInstanceOf[D];
     val c = spop().asInstanceOf[C];
     val b = spop().asInstanceOf[B];
     val a = spop().asInstanceOf[A];
     spush(f(a, b, c, d, e, get_tokenstart))
   }


}
