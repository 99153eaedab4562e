/*
 * Builds code-construction terms for generated rewrite code: disjunctions, key-based case
 * dispatch, indexed argument access, numbered variable lists and nested applications.
 * extvars_for_type numbers the arguments of a curried type consecutively, and gen_nap applies a
 * function to argument lists one after another.
 */
package kiv.newrewrite

import kiv.expr._

import kiv.util.primitive._

object codeconstrs {

  /**
   * The index passed to cget is shifted by one, so code_nth(0, a) uses index 1.
   */
  def code_nth(i: Int, argvar: C[List[Expr]]): C[Expr] = cget(c(i + 1), argvar)

  //Disjunction of the forms, skipping null and cnull entries and stopping at ctrue
  def code_orl[T](forms: List[C[T]]): C[T] =
    if (forms.isEmpty) cnull() else
      if (forms.head == null || forms.head == cnull) code_orl(forms.tail) else
      // The last remaining form is returned as is, without a trailing corl.
      if (forms.head == ctrue || forms.tail.isEmpty) forms.head
      else corl(forms.head, code_orl(forms.tail))

  def code_cases[S, T](key: C[S], cases: List[(C[S], C[T])]): C[T] =
    if (cases.isEmpty) cnull() else
      // A single case becomes a plain cif with cnull as its else branch.
      if (cases.tail.isEmpty) cif(key ceq cases.head._1, cases.head._2, cnull()) else
        ccases(key, cases)

  def code_equalcases[T](key: C[Any], cases: List[(C[Any], C[T])]): C[T] =
    if (cases.isEmpty) cnull() else
      if (cases.tail.isEmpty) cif(key === cases.head._1, cases.head._2, cnull()) else
        ccases(key, cases)

  def extvars(stri: String, n: Int): List[vr[Expr]] = extvars_h(stri, 1, n)
  def extvars_h(stri: String, m: Int, n: Int): List[vr[Expr]] = {var res: List[vr[Expr]] = List();
  {
    // Counts down from n and prepends, so the result is ascending: extvars("x", 3) gives x1, x2,
    // x3, and n < m gives an empty list.
    for (i <- (n to m by -1)) {
      res = v(stri + i)::res
    }
    res
  }
  }

  def extvars_for_type_h(stri: String, ty: Type, i: Int): List[List[vr[Expr]]] =
    if (ty.sortp) List(List()) else
    {val newi = i + ty.typelist.length; val firstvars = extvars_h(stri, i, newi - 1);
      val restvarli = extvars_for_type_h(stri, ty.typ, newi);
      // Each entry extends the previous one. For (a,b)→c→s with sort s, the result is [[],
      // [x1,x2], [x1,x2,x3]].
      List() :: (restvarli.map((x: List[vr[Expr]]) => append(firstvars, x)))
    }

  def extvars_for_type(stri: String, ty: Type): List[List[vr[Expr]]] = extvars_for_type_h(stri, ty, 1)

  //Applies fun successively to each argument list in tls
  def gen_nap(fun: C[Expr], tls: List[List[C[Expr]]]): C[Expr] =
    if (tls.isEmpty) fun else
      gen_nap(cmkap(fun, tls.head), tls.tail)

}
