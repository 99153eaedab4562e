package kiv.rewrite

import kiv.expr._
import kiv.util.primitive._

 object codeconstrs {
/*
Returns a term selecting the element at position i+1 of argvar.
*/

         def code_nth (i: Int, argvar : C[List[Expr]])  : C[Expr] =
         cget(c(i+1),argvar)



    def code_orl[T](forms:List[C[T]]): C[T] =
     if (forms==Nil) cnull() else
      // Null and cnull entries are skipped, and an empty or all-skipped list yields cnull.
      if (forms.head == null || forms.head==cnull()) code_orl(forms.tail)
      else
       // A ctrue entry ends the disjunction, so later forms are dropped.
       if (forms.head==ctrue() || forms.tail==Nil) forms.head
       else
   corl(forms.head, code_orl(forms.tail))

     def code_cases[S ,T](key:C[S], cases:List[(C[S],C[T])]): C[T] =
     if (cases==Nil) cnull() else
     // A single case becomes a conditional with cnull as its else branch.
     if (cases.tail==Nil) cif(key.ceq(cases.head._1),cases.head._2,cnull())
     else
     ccases(key,cases)

     def code_equalcases[T](key:C[Any], cases:List[(C[Any],C[T])]): C[T] =
     if (cases==Nil) cnull() else
     if (cases.tail==Nil) cif(key.===(cases.head._1),cases.head._2,cnull())
     else
     ccases(key,cases)

/*
Returns a list of variables named stri followed by the numbers 1 to n.
*/
  def extvars(stri:String, n:Int) : List[vr[Expr]] = extvars_h(stri, 1, n)

/*
Returns a list of variables named stri followed by the numbers m to n, in ascending order.
*/
  def extvars_h(stri:String,m:Int, n:Int) : List[vr[Expr]] =
    // Yields Nil when n < m, so a count of 0 gives no variables.
    if (n < m) Nil else v(stri+m)::extvars_h(stri,m+1,n)

  /*
Compute a list of lists of variables according to the given type.
The integer appended to stri, i, is always incremented to have distinct variables.
*/
def extvars_for_type_h(stri:String, ty:Type, i:Int) : List[List[vr[Expr]]]=
  if (ty.sortp) List(Nil) else
  {
   val newi = i + ty.typelist.length
   val firstvars = extvars_h(stri,i,newi-1)
   val restvarli = extvars_for_type_h(stri,ty.typ,newi)
   // Each entry extends the previous by one argument list's variables, starting empty; for a type
   // whose argument lists have lengths 2 then 1, with stri x, the result is [[], [x1,x2],
   // [x1,x2,x3]].
   Nil::restvarli.map(x=>append(firstvars,x))
  }

/*
Automatically computes a list of all variable lists according to the given type.
*/

def extvars_for_type(stri:String, ty:Type) : List[List[vr[Expr]]] = extvars_for_type_h(stri, ty, 1)

/* 
Given a term, fun, and a list of list of terms, tls, generates the iterated ap term.
fun = f, tls = [[x,y],[z]] generates ap (ap f [x,y]) [z].
That is to say, each element in tls is taken as an own ap term application and iterated from left to right.
*/

      def gen_nap(fun:C[Expr], tls:List[List[C[Expr]]]) : C[Expr] =
        if (tls==Nil) fun else gen_nap(cmkap(fun,tls.head),tls.tail)

}
