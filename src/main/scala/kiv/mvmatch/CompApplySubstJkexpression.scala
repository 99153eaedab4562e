/*
 * Applies a list of Mvmatch substitutions to a Java expression tree in two phases. Asking an
 * expression for comp_apply_mvsubst matches its constructor and gets a precompiled function from
 * each child. Expression, type, field spec and class name children use their own
 * comp_apply_mvsubst, variables use comp_apply_mvsubst_var, and lists go through
 * compapplysubst.comp_apply_mvsubst_list with a per-element function. The returned closure passes
 * the same substitution list to every child function and compares each result with the original
 * child by reference. It then rebuilds the node with the matching mk constructor from JavaConstrs,
 * or returns the unchanged node. Operator strings, jklocvars, jdims and jkconstrtype are passed
 * through into rebuilt nodes without substitution.
 */
package kiv.mvmatch

import kiv.expr._
import kiv.java._
import kiv.java.JavaConstrs._
import scala.collection.immutable.List

/**
 * The self type means this trait can only be mixed into Jkexpression, so this inside
 * comp_apply_mvsubst is the expression node that the match inspects and that an unchanged
 * application hands back.
 */
trait CompApplySubstJkexpression {this: Jkexpression =>
  // Substitution functions for the parts are built once; the resulting function
  // rebuilds the expression only if some part changed, otherwise it returns this.
  def comp_apply_mvsubst: List[Mvmatch] => Jkexpression =
    // comp_apply_mvsubst is a def, so every access runs this match again and builds a fresh set of
    // child functions. Keeping the returned function and applying it to several substitution lists
    // avoids repeating that work.
    this match {
      case Jkparenthesizedexpr(jkexpr, jktype) => 
        // The child functions are built outside the lambda, so the recursive descent into jkexpr
        // and jktype happens once per compiled function rather than once per substitution list
        // applied.
        val subst_f_jkexpr = jkexpr.comp_apply_mvsubst
        val subst_f_jktype = jktype.comp_apply_mvsubst
        (subst0: List[Mvmatch])=>{
          // Every child function gets the same subst0, so all parts of the node are rewritten
          // under one consistent substitution.
          val new_jkexpr = subst_f_jkexpr(subst0)
          val new_jktype = subst_f_jktype(subst0)
          // eq tests reference identity, not structural equality. For example, if the substitution
          // rewrites only the type, new_jktype is a different object and the test is true.
          // mkjkparenthesizedexpr then receives the original jkexpr together with the new type. A
          // child that returns an equal but distinct object also causes a rebuild.
          if(!((jkexpr.eq)(new_jkexpr)) || !((jktype.eq)(new_jktype)))
                          mkjkparenthesizedexpr(new_jkexpr, new_jktype)
          else 
            // Returning this instead of an equal copy keeps unchanged subtrees shared. The eq
            // tests in enclosing nodes then also see no change and skip their own rebuild.
            this
         }
      // The literal value is a general Expr, not a Jkexpression, so it is substituted through
      // Expr's own comp_apply_mvsubst. The Java type next to it is handled as in every other case.
      case Jkliteralexpr(expr, jktype) => 
        val subst_f_expr = expr.comp_apply_mvsubst
        val subst_f_jktype = jktype.comp_apply_mvsubst
        (subst0: List[Mvmatch])=>{
          val new_expr = subst_f_expr(subst0)
          val new_jktype = subst_f_jktype(subst0)
          if(!((expr.eq)(new_expr)) || !((jktype.eq)(new_jktype)))
                          mkjkliteralexpr(new_expr, new_jktype)
          else 
            this
         }
      // The operator string jkstring gets no substitution function. It is taken from the match and
      // passed unchanged to mkjkunaryexpr, so only the operand and the type can differ in the
      // result.
      case Jkunaryexpr(jkstring, jkexpr, jktype) => 
        val subst_f_jkexpr = jkexpr.comp_apply_mvsubst
        val subst_f_jktype = jktype.comp_apply_mvsubst
        (subst0: List[Mvmatch])=>{
          val new_jkexpr = subst_f_jkexpr(subst0)
          val new_jktype = subst_f_jktype(subst0)
          if(!((jkexpr.eq)(new_jkexpr)) || !((jktype.eq)(new_jktype)))
                          mkjkunaryexpr(jkstring, new_jkexpr, new_jktype)
          else 
            this
         }
      // Jkincdecexpr has the same shape as Jkunaryexpr: jkstring is passed through as matched, and
      // only jkexpr and jktype are substituted and compared.
      case Jkincdecexpr(jkstring, jkexpr, jktype) => 
        val subst_f_jkexpr = jkexpr.comp_apply_mvsubst
        val subst_f_jktype = jktype.comp_apply_mvsubst
        (subst0: List[Mvmatch])=>{
          val new_jkexpr = subst_f_jkexpr(subst0)
          val new_jktype = subst_f_jktype(subst0)
          if(!((jkexpr.eq)(new_jkexpr)) || !((jktype.eq)(new_jktype)))
                          mkjkincdecexpr(jkstring, new_jkexpr, new_jktype)
          else 
            this
         }
      // Jkprimcast has three substitutable parts, jkcasttype, jkexpr and jktype, each with its own
      // compiled function. A change in any one of them forces a new node built from all three new
      // values.
      case Jkprimcast(jkcasttype, jkexpr, jktype) => 
        val subst_f_jkcasttype = jkcasttype.comp_apply_mvsubst
        val subst_f_jkexpr = jkexpr.comp_apply_mvsubst
        val subst_f_jktype = jktype.comp_apply_mvsubst
        (subst0: List[Mvmatch])=>{
          val new_jkcasttype = subst_f_jkcasttype(subst0)
          val new_jkexpr = subst_f_jkexpr(subst0)
          val new_jktype = subst_f_jktype(subst0)
          // All three results are computed before this test. Every child function therefore runs
          // on each application, even when the first comparison already shows a change; the ||
          // chain only decides whether to rebuild.
          if(!((jkcasttype.eq)(new_jkcasttype)) || !((jkexpr.eq)(new_jkexpr)) || 
              !((jktype.eq)(new_jktype)))
                          mkjkprimcast(new_jkcasttype, new_jkexpr, new_jktype)
          else 
            this
         }
      // Jkrefcast follows exactly the same three-part pattern as Jkprimcast and differs only in
      // using mkjkrefcast to rebuild the node.
      case Jkrefcast(jkcasttype, jkexpr, jktype) => 
        val subst_f_jkcasttype = jkcasttype.comp_apply_mvsubst
        val subst_f_jkexpr = jkexpr.comp_apply_mvsubst
        val subst_f_jktype = jktype.comp_apply_mvsubst
        (subst0: List[Mvmatch])=>{
          val new_jkcasttype = subst_f_jkcasttype(subst0)
          val new_jkexpr = subst_f_jkexpr(subst0)
          val new_jktype = subst_f_jktype(subst0)
          if(!((jkcasttype.eq)(new_jkcasttype)) || !((jkexpr.eq)(new_jkexpr)) || 
              !((jktype.eq)(new_jktype)))
                          mkjkrefcast(new_jkcasttype, new_jkexpr, new_jktype)
          else 
            this
         }
      // Jkinstanceexpr substitutes jkexpr, jkclasstype and jktype independently. Each new value
      // goes back into the same position in mkjkinstanceexpr.
      case Jkinstanceexpr(jkexpr, jkclasstype, jktype) => 
        val subst_f_jkexpr = jkexpr.comp_apply_mvsubst
        val subst_f_jkclasstype = jkclasstype.comp_apply_mvsubst
        val subst_f_jktype = jktype.comp_apply_mvsubst
        (subst0: List[Mvmatch])=>{
          val new_jkexpr = subst_f_jkexpr(subst0)
          val new_jkclasstype = subst_f_jkclasstype(subst0)
          val new_jktype = subst_f_jktype(subst0)
          if(!((jkexpr.eq)(new_jkexpr)) || !((jkclasstype.eq)(new_jkclasstype)) || 
              !((jktype.eq)(new_jktype)))
                          mkjkinstanceexpr(new_jkexpr, new_jkclasstype, new_jktype)
          else 
            this
         }
      // Four children are compiled here. mkjkcondexpr takes its arguments in the order of the
      // pattern, so after substitution each of the three expressions stays in its original
      // position.
      case Jkcondexpr(jkexpr1, jkexpr2, jkexpr3, jktype) => 
        val subst_f_jkexpr1 = jkexpr1.comp_apply_mvsubst
        val subst_f_jkexpr2 = jkexpr2.comp_apply_mvsubst
        val subst_f_jkexpr3 = jkexpr3.comp_apply_mvsubst
        val subst_f_jktype = jktype.comp_apply_mvsubst
        (subst0: List[Mvmatch])=>{
          val new_jkexpr1 = subst_f_jkexpr1(subst0)
          val new_jkexpr2 = subst_f_jkexpr2(subst0)
          val new_jkexpr3 = subst_f_jkexpr3(subst0)
          val new_jktype = subst_f_jktype(subst0)
          // Worked case: if only jkexpr3 is rewritten, the first two tests are false and the third
          // is true. The result holds the original jkexpr1, jkexpr2 and jktype objects next to the
          // new third expression.
          if(!((jkexpr1.eq)(new_jkexpr1)) || !((jkexpr2.eq)(new_jkexpr2)) || 
              !((jkexpr3.eq)(new_jkexpr3)) || 
              !((jktype.eq)(new_jktype)))
                          mkjkcondexpr(new_jkexpr1, 
                        new_jkexpr2, 
                        new_jkexpr3, 
                        new_jktype)
          else 
            this
         }
      // Jkcondbinexpr, Jkbinaryexpr and Jkexbinexpr share one shape: two operand expressions with
      // the operator string jkstring between them, and that string stays fixed.
      case Jkcondbinexpr(jkexpr1, jkstring, jkexpr2, jktype) => 
        val subst_f_jkexpr1 = jkexpr1.comp_apply_mvsubst
        val subst_f_jkexpr2 = jkexpr2.comp_apply_mvsubst
        val subst_f_jktype = jktype.comp_apply_mvsubst
        (subst0: List[Mvmatch])=>{
          val new_jkexpr1 = subst_f_jkexpr1(subst0)
          val new_jkexpr2 = subst_f_jkexpr2(subst0)
          val new_jktype = subst_f_jktype(subst0)
          if(!((jkexpr1.eq)(new_jkexpr1)) || !((jkexpr2.eq)(new_jkexpr2)) || 
              !((jktype.eq)(new_jktype)))
                          mkjkcondbinexpr(new_jkexpr1, jkstring, new_jkexpr2, new_jktype)
          else 
            this
         }
      // Example: for Jkbinaryexpr(a, "+", b, t), with a substitution that rewrites only b into b1,
      // new_jkexpr1 is a and new_jkexpr2 is b1. The second test is true, so the result is
      // mkjkbinaryexpr(a, "+", b1, t), which shares a and t with the input.
      case Jkbinaryexpr(jkexpr1, jkstring, jkexpr2, jktype) => 
        val subst_f_jkexpr1 = jkexpr1.comp_apply_mvsubst
        val subst_f_jkexpr2 = jkexpr2.comp_apply_mvsubst
        val subst_f_jktype = jktype.comp_apply_mvsubst
        (subst0: List[Mvmatch])=>{
          val new_jkexpr1 = subst_f_jkexpr1(subst0)
          val new_jkexpr2 = subst_f_jkexpr2(subst0)
          val new_jktype = subst_f_jktype(subst0)
          if(!((jkexpr1.eq)(new_jkexpr1)) || !((jkexpr2.eq)(new_jkexpr2)) || 
              !((jktype.eq)(new_jktype)))
                          mkjkbinaryexpr(new_jkexpr1, jkstring, new_jkexpr2, new_jktype)
          else 
            this
         }
      // Same pattern as the two binary cases above; only the constructor, mkjkexbinexpr, differs.
      case Jkexbinexpr(jkexpr1, jkstring, jkexpr2, jktype) => 
        val subst_f_jkexpr1 = jkexpr1.comp_apply_mvsubst
        val subst_f_jkexpr2 = jkexpr2.comp_apply_mvsubst
        val subst_f_jktype = jktype.comp_apply_mvsubst
        (subst0: List[Mvmatch])=>{
          val new_jkexpr1 = subst_f_jkexpr1(subst0)
          val new_jkexpr2 = subst_f_jkexpr2(subst0)
          val new_jktype = subst_f_jktype(subst0)
          if(!((jkexpr1.eq)(new_jkexpr1)) || !((jkexpr2.eq)(new_jkexpr2)) || 
              !((jktype.eq)(new_jktype)))
                          mkjkexbinexpr(new_jkexpr1, jkstring, new_jkexpr2, new_jktype)
          else 
            this
         }
      // The variable xjkxov is compiled with comp_apply_mvsubst_var, as is every xjkxov in this
      // match, not with comp_apply_mvsubst. Its result goes straight into the rebuilt access node
      // as the new variable.
      case Jklocvaraccess(xjkxov, jktype) => 
        val subst_f_jkxov = xjkxov.comp_apply_mvsubst_var
        val subst_f_jktype = jktype.comp_apply_mvsubst
        (subst0: List[Mvmatch])=>{
          val new_jkxov = subst_f_jkxov(subst0)
          val new_jktype = subst_f_jktype(subst0)
          if(!((xjkxov.eq)(new_jkxov)) || !((jktype.eq)(new_jktype)))
                          mkjklocvaraccess(new_jkxov, new_jktype)
          else 
            this
         }
      // Jksfieldaccess has no expression child, only a field spec and a type. These are the only
      // parts whose identity decides between rebuilding and returning this.
      case Jksfieldaccess(jkfieldspec, jktype) => 
        val subst_f_jkfieldspec = jkfieldspec.comp_apply_mvsubst
        val subst_f_jktype = jktype.comp_apply_mvsubst
        (subst0: List[Mvmatch])=>{
          val new_jkfieldspec = subst_f_jkfieldspec(subst0)
          val new_jktype = subst_f_jktype(subst0)
          if(!((jkfieldspec.eq)(new_jkfieldspec)) || !((jktype.eq)(new_jktype)))
                          mkjksfieldaccess(new_jkfieldspec, new_jktype)
          else 
            this
         }
      // Jksifieldaccess and Jkfieldaccess each substitute an expression, a field spec and a type.
      // They differ only in which constructor builds the new node.
      case Jksifieldaccess(jkexpr, jkfieldspec, jktype) => 
        val subst_f_jkexpr = jkexpr.comp_apply_mvsubst
        val subst_f_jkfieldspec = jkfieldspec.comp_apply_mvsubst
        val subst_f_jktype = jktype.comp_apply_mvsubst
        (subst0: List[Mvmatch])=>{
          val new_jkexpr = subst_f_jkexpr(subst0)
          val new_jkfieldspec = subst_f_jkfieldspec(subst0)
          val new_jktype = subst_f_jktype(subst0)
          if(!((jkexpr.eq)(new_jkexpr)) || !((jkfieldspec.eq)(new_jkfieldspec)) || 
              !((jktype.eq)(new_jktype)))
                          mkjksifieldaccess(new_jkexpr, new_jkfieldspec, new_jktype)
          else 
            this
         }
      case Jkqualifiedthis(jkthisqualifiers, xjkxov, jktype) => 
        // The qualifier list is compiled by compapplysubst.comp_apply_mvsubst_list with a function
        // that compiles each Expr element. The eq test on the list further down sees no change
        // only if that helper returns the original list object; a freshly built but equal list
        // causes a rebuild.
        val subst_f_jkthisqualifiers = compapplysubst.comp_apply_mvsubst_list(jkthisqualifiers, (x0: Expr)=>x0.comp_apply_mvsubst)
        // As in Jklocvaraccess, the variable part uses comp_apply_mvsubst_var. Its result is
        // compared by reference with xjkxov like any other child.
        val subst_f_jkxov = xjkxov.comp_apply_mvsubst_var
        val subst_f_jktype = jktype.comp_apply_mvsubst
        (subst0: List[Mvmatch])=>{
          val new_jkthisqualifiers = subst_f_jkthisqualifiers(subst0)
          val new_jkxov = subst_f_jkxov(subst0)
          val new_jktype = subst_f_jktype(subst0)
          if(!((jkthisqualifiers.eq)(new_jkthisqualifiers)) || 
              !((xjkxov.eq)(new_jkxov)) || 
              !((jktype.eq)(new_jktype)))
                          mkjkqualifiedthis(new_jkthisqualifiers, 
                        new_jkxov, 
                        new_jktype)
          else 
            this
         }
      // Same three-part scheme as Jksifieldaccess, rebuilt through mkjkfieldaccess.
      case Jkfieldaccess(jkexpr, jkfieldspec, jktype) => 
        val subst_f_jkexpr = jkexpr.comp_apply_mvsubst
        val subst_f_jkfieldspec = jkfieldspec.comp_apply_mvsubst
        val subst_f_jktype = jktype.comp_apply_mvsubst
        (subst0: List[Mvmatch])=>{
          val new_jkexpr = subst_f_jkexpr(subst0)
          val new_jkfieldspec = subst_f_jkfieldspec(subst0)
          val new_jktype = subst_f_jktype(subst0)
          if(!((jkexpr.eq)(new_jkexpr)) || !((jkfieldspec.eq)(new_jkfieldspec)) || 
              !((jktype.eq)(new_jktype)))
                          mkjkfieldaccess(new_jkexpr, new_jkfieldspec, new_jktype)
          else 
            this
         }
      // Jkarrayaccess has two expression children and a type. All three are substituted, and they
      // keep their order in mkjkarrayaccess.
      case Jkarrayaccess(jkexpr1, jkexpr2, jktype) => 
        val subst_f_jkexpr1 = jkexpr1.comp_apply_mvsubst
        val subst_f_jkexpr2 = jkexpr2.comp_apply_mvsubst
        val subst_f_jktype = jktype.comp_apply_mvsubst
        (subst0: List[Mvmatch])=>{
          val new_jkexpr1 = subst_f_jkexpr1(subst0)
          val new_jkexpr2 = subst_f_jkexpr2(subst0)
          val new_jktype = subst_f_jktype(subst0)
          if(!((jkexpr1.eq)(new_jkexpr1)) || !((jkexpr2.eq)(new_jkexpr2)) || 
              !((jktype.eq)(new_jktype)))
                          mkjkarrayaccess(new_jkexpr1, new_jkexpr2, new_jktype)
          else 
            this
         }
      // The assigned variable goes through comp_apply_mvsubst_var and the assigned expression
      // through comp_apply_mvsubst. A change in either, or in the type, leads to mkjklocvarassign.
      case Jklocvarassign(xjkxov, jkexpr, jktype) => 
        val subst_f_jkxov = xjkxov.comp_apply_mvsubst_var
        val subst_f_jkexpr = jkexpr.comp_apply_mvsubst
        val subst_f_jktype = jktype.comp_apply_mvsubst
        (subst0: List[Mvmatch])=>{
          val new_jkxov = subst_f_jkxov(subst0)
          val new_jkexpr = subst_f_jkexpr(subst0)
          val new_jktype = subst_f_jktype(subst0)
          if(!((xjkxov.eq)(new_jkxov)) || !((jkexpr.eq)(new_jkexpr)) || !((jktype.eq)(new_jktype)))
                          mkjklocvarassign(new_jkxov, new_jkexpr, new_jktype)
          else 
            this
         }
      // Jksfieldassign substitutes a field spec and an expression but has no expression before the
      // field spec, unlike the two field assignment cases that follow.
      case Jksfieldassign(jkfieldspec, jkexpr, jktype) => 
        val subst_f_jkfieldspec = jkfieldspec.comp_apply_mvsubst
        val subst_f_jkexpr = jkexpr.comp_apply_mvsubst
        val subst_f_jktype = jktype.comp_apply_mvsubst
        (subst0: List[Mvmatch])=>{
          val new_jkfieldspec = subst_f_jkfieldspec(subst0)
          val new_jkexpr = subst_f_jkexpr(subst0)
          val new_jktype = subst_f_jktype(subst0)
          if(!((jkfieldspec.eq)(new_jkfieldspec)) || !((jkexpr.eq)(new_jkexpr)) || 
              !((jktype.eq)(new_jktype)))
                          mkjksfieldassign(new_jkfieldspec, new_jkexpr, new_jktype)
          else 
            this
         }
      // Jksifieldassign and Jkfieldassign place a field spec between two expressions. All four
      // children, including the type, are compiled and compared separately.
      case Jksifieldassign(jkexpr1, jkfieldspec, jkexpr2, jktype) => 
        val subst_f_jkexpr1 = jkexpr1.comp_apply_mvsubst
        val subst_f_jkfieldspec = jkfieldspec.comp_apply_mvsubst
        val subst_f_jkexpr2 = jkexpr2.comp_apply_mvsubst
        val subst_f_jktype = jktype.comp_apply_mvsubst
        (subst0: List[Mvmatch])=>{
          val new_jkexpr1 = subst_f_jkexpr1(subst0)
          val new_jkfieldspec = subst_f_jkfieldspec(subst0)
          val new_jkexpr2 = subst_f_jkexpr2(subst0)
          val new_jktype = subst_f_jktype(subst0)
          if(!((jkexpr1.eq)(new_jkexpr1)) || !((jkfieldspec.eq)(new_jkfieldspec)) || 
              !((jkexpr2.eq)(new_jkexpr2)) || 
              !((jktype.eq)(new_jktype)))
                          mkjksifieldassign(new_jkexpr1, 
                        new_jkfieldspec, 
                        new_jkexpr2, 
                        new_jktype)
          else 
            this
         }
      case Jkfieldassign(jkexpr1, jkfieldspec, jkexpr2, jktype) => 
        val subst_f_jkexpr1 = jkexpr1.comp_apply_mvsubst
        val subst_f_jkfieldspec = jkfieldspec.comp_apply_mvsubst
        val subst_f_jkexpr2 = jkexpr2.comp_apply_mvsubst
        val subst_f_jktype = jktype.comp_apply_mvsubst
        (subst0: List[Mvmatch])=>{
          val new_jkexpr1 = subst_f_jkexpr1(subst0)
          val new_jkfieldspec = subst_f_jkfieldspec(subst0)
          val new_jkexpr2 = subst_f_jkexpr2(subst0)
          val new_jktype = subst_f_jktype(subst0)
          if(!((jkexpr1.eq)(new_jkexpr1)) || !((jkfieldspec.eq)(new_jkfieldspec)) || 
              !((jkexpr2.eq)(new_jkexpr2)) || 
              !((jktype.eq)(new_jktype)))
                          mkjkfieldassign(new_jkexpr1, 
                        new_jkfieldspec, 
                        new_jkexpr2, 
                        new_jktype)
          else 
            this
         }
      // Jkarrayassign has three expression children plus a type. Any one of the four results
      // failing its eq test rebuilds the node with all four new values.
      case Jkarrayassign(jkexpr1, jkexpr2, jkexpr3, jktype) => 
        val subst_f_jkexpr1 = jkexpr1.comp_apply_mvsubst
        val subst_f_jkexpr2 = jkexpr2.comp_apply_mvsubst
        val subst_f_jkexpr3 = jkexpr3.comp_apply_mvsubst
        val subst_f_jktype = jktype.comp_apply_mvsubst
        (subst0: List[Mvmatch])=>{
          val new_jkexpr1 = subst_f_jkexpr1(subst0)
          val new_jkexpr2 = subst_f_jkexpr2(subst0)
          val new_jkexpr3 = subst_f_jkexpr3(subst0)
          val new_jktype = subst_f_jktype(subst0)
          if(!((jkexpr1.eq)(new_jkexpr1)) || !((jkexpr2.eq)(new_jkexpr2)) || 
              !((jkexpr3.eq)(new_jkexpr3)) || 
              !((jktype.eq)(new_jktype)))
                          mkjkarrayassign(new_jkexpr1, 
                        new_jkexpr2, 
                        new_jkexpr3, 
                        new_jktype)
          else 
            this
         }
      // Jkcompassign keeps its operator string fixed, like the binary expressions, and substitutes
      // only the two operands and the type.
      case Jkcompassign(jkexpr1, jkstring, jkexpr2, jktype) => 
        val subst_f_jkexpr1 = jkexpr1.comp_apply_mvsubst
        val subst_f_jkexpr2 = jkexpr2.comp_apply_mvsubst
        val subst_f_jktype = jktype.comp_apply_mvsubst
        (subst0: List[Mvmatch])=>{
          val new_jkexpr1 = subst_f_jkexpr1(subst0)
          val new_jkexpr2 = subst_f_jkexpr2(subst0)
          val new_jktype = subst_f_jktype(subst0)
          if(!((jkexpr1.eq)(new_jkexpr1)) || !((jkexpr2.eq)(new_jkexpr2)) || 
              !((jktype.eq)(new_jktype)))
                          mkjkcompassign(new_jkexpr1, jkstring, new_jkexpr2, new_jktype)
          else 
            this
         }
      // New-object expressions mix single children with lists. jkexprs and jktypes are each
      // compiled through comp_apply_mvsubst_list, with an element function for Jkexpression or for
      // Jktype respectively. The class name uses its own comp_apply_mvsubst.
      case Jknewexpr(jkclassname, jkexprs, jktypes, jktype) => 
        val subst_f_jkclassname = jkclassname.comp_apply_mvsubst
        val subst_f_jkexprs =  compapplysubst.comp_apply_mvsubst_list(jkexprs, (x0: Jkexpression)=>x0.comp_apply_mvsubst)
        val subst_f_jktypes = compapplysubst.comp_apply_mvsubst_list(jktypes, (x0: Jktype)=>x0.comp_apply_mvsubst)
        val subst_f_jktype = jktype.comp_apply_mvsubst
        (subst0: List[Mvmatch])=>{
          val new_jkclassname = subst_f_jkclassname(subst0)
          val new_jkexprs = subst_f_jkexprs(subst0)
          val new_jktypes = subst_f_jktypes(subst0)
          val new_jktype = subst_f_jktype(subst0)
          // The node is returned as is only when the class name, both lists and the type all come
          // back as the identical objects.
          if(!((jkclassname.eq)(new_jkclassname)) || !((jkexprs.eq)(new_jkexprs)) || 
              !((jktypes.eq)(new_jktypes)) || 
              !((jktype.eq)(new_jktype)))
                          mkjknewexpr(new_jkclassname, new_jkexprs, new_jktypes, new_jktype)
          else 
            this
         }
      // jklocvars gets no substitution function and goes into mkjklocalnewexpr exactly as matched.
      // jkfieldspecs is compiled as a list, but with an Expr element function rather than a
      // Jkexpression one.
      case Jklocalnewexpr(jkclassname, jkexprs, jktypes, jklocvars, jkfieldspecs, jktype) => 
        val subst_f_jkclassname = jkclassname.comp_apply_mvsubst
        val subst_f_jkexprs = compapplysubst.comp_apply_mvsubst_list(jkexprs, (x0: Jkexpression)=>x0.comp_apply_mvsubst)
        val subst_f_jktypes = compapplysubst.comp_apply_mvsubst_list(jktypes, (x0: Jktype)=>x0.comp_apply_mvsubst)
        val subst_f_jkfieldspecs =  compapplysubst.comp_apply_mvsubst_list(jkfieldspecs, (x0: Expr)=>x0.comp_apply_mvsubst)
        val subst_f_jktype = jktype.comp_apply_mvsubst
        (subst0: List[Mvmatch])=>{
          val new_jkclassname = subst_f_jkclassname(subst0)
          val new_jkexprs = subst_f_jkexprs(subst0)
          val new_jktypes = subst_f_jktypes(subst0)
          val new_jkfieldspecs = subst_f_jkfieldspecs(subst0)
          val new_jktype = subst_f_jktype(subst0)
          if(!((jkclassname.eq)(new_jkclassname)) || !((jkexprs.eq)(new_jkexprs)) || 
              !((jktypes.eq)(new_jktypes)) || 
              !((jkfieldspecs.eq)(new_jkfieldspecs)) || 
              !((jktype.eq)(new_jktype)))
                          // The argument order here must follow the pattern, because the
                          // unsubstituted jklocvars sits between the substituted type list and
                          // field spec list.
                          mkjklocalnewexpr(new_jkclassname, 
                        new_jkexprs, 
                        new_jktypes, 
                        jklocvars, 
                        new_jkfieldspecs, 
                        new_jktype)
          else 
            this
         }
      // Jkanonnewexpr has the same six fields and handling as Jklocalnewexpr: jklocvars is passed
      // through, and the other five parts are substituted.
      case Jkanonnewexpr(jkclassname, jkexprs, jktypes, jklocvars, jkfieldspecs, jktype) => 
        val subst_f_jkclassname = jkclassname.comp_apply_mvsubst
        val subst_f_jkexprs =  compapplysubst.comp_apply_mvsubst_list(jkexprs, (x0: Jkexpression)=>x0.comp_apply_mvsubst)
        val subst_f_jktypes =  compapplysubst.comp_apply_mvsubst_list(jktypes, (x0: Jktype)=>x0.comp_apply_mvsubst)
        val subst_f_jkfieldspecs =  compapplysubst.comp_apply_mvsubst_list(jkfieldspecs, (x0: Expr)=>x0.comp_apply_mvsubst)
        val subst_f_jktype = jktype.comp_apply_mvsubst
        (subst0: List[Mvmatch])=>{
          val new_jkclassname = subst_f_jkclassname(subst0)
          val new_jkexprs = subst_f_jkexprs(subst0)
          val new_jktypes = subst_f_jktypes(subst0)
          val new_jkfieldspecs = subst_f_jkfieldspecs(subst0)
          val new_jktype = subst_f_jktype(subst0)
          if(!((jkclassname.eq)(new_jkclassname)) || !((jkexprs.eq)(new_jkexprs)) || 
              !((jktypes.eq)(new_jktypes)) || 
              !((jkfieldspecs.eq)(new_jkfieldspecs)) || 
              !((jktype.eq)(new_jktype)))
                          mkjkanonnewexpr(new_jkclassname, 
                        new_jkexprs, 
                        new_jktypes, 
                        jklocvars, 
                        new_jkfieldspecs, 
                        new_jktype)
          else 
            this
         }
      // Jkqualifiednewexpr adds a leading expression, jkexpr, to the Jknewexpr layout. That
      // expression is substituted and compared like the others.
      case Jkqualifiednewexpr(jkexpr, jkclassname, jkexprs, jktypes, jktype) => 
        val subst_f_jkexpr = jkexpr.comp_apply_mvsubst
        val subst_f_jkclassname = jkclassname.comp_apply_mvsubst
        val subst_f_jkexprs =  compapplysubst.comp_apply_mvsubst_list(jkexprs, (x0: Jkexpression)=>x0.comp_apply_mvsubst)
        val subst_f_jktypes =  compapplysubst.comp_apply_mvsubst_list(jktypes, (x0: Jktype)=>x0.comp_apply_mvsubst)
        val subst_f_jktype = jktype.comp_apply_mvsubst
        (subst0: List[Mvmatch])=>{
          val new_jkexpr = subst_f_jkexpr(subst0)
          val new_jkclassname = subst_f_jkclassname(subst0)
          val new_jkexprs = subst_f_jkexprs(subst0)
          val new_jktypes = subst_f_jktypes(subst0)
          val new_jktype = subst_f_jktype(subst0)
          if(!((jkexpr.eq)(new_jkexpr)) || !((jkclassname.eq)(new_jkclassname)) || 
              !((jkexprs.eq)(new_jkexprs)) || 
              !((jktypes.eq)(new_jktypes)) || 
              !((jktype.eq)(new_jktype)))
                          mkjkqualifiednewexpr(new_jkexpr, 
                        new_jkclassname, 
                        new_jkexprs, 
                        new_jktypes, 
                        new_jktype)
          else 
            this
         }
      // The qualified local form combines both patterns. It has a leading jkexpr like
      // Jkqualifiednewexpr and passes jklocvars through unchanged like Jklocalnewexpr, so six of
      // its seven fields are substituted.
      case Jkqualifiedlocalnewexpr(jkexpr, jkclassname, jkexprs, jktypes, jklocvars, jkfieldspecs, jktype) => 
        val subst_f_jkexpr = jkexpr.comp_apply_mvsubst
        val subst_f_jkclassname = jkclassname.comp_apply_mvsubst
        val subst_f_jkexprs =  compapplysubst.comp_apply_mvsubst_list(jkexprs, (x0: Jkexpression)=>x0.comp_apply_mvsubst)
        val subst_f_jktypes =  compapplysubst.comp_apply_mvsubst_list(jktypes, (x0: Jktype)=>x0.comp_apply_mvsubst)
        val subst_f_jkfieldspecs =  compapplysubst.comp_apply_mvsubst_list(jkfieldspecs, (x0: Expr)=>x0.comp_apply_mvsubst)
        val subst_f_jktype = jktype.comp_apply_mvsubst
        (subst0: List[Mvmatch])=>{
          val new_jkexpr = subst_f_jkexpr(subst0)
          val new_jkclassname = subst_f_jkclassname(subst0)
          val new_jkexprs = subst_f_jkexprs(subst0)
          val new_jktypes = subst_f_jktypes(subst0)
          val new_jkfieldspecs = subst_f_jkfieldspecs(subst0)
          val new_jktype = subst_f_jktype(subst0)
          if(!((jkexpr.eq)(new_jkexpr)) || !((jkclassname.eq)(new_jkclassname)) || 
              !((jkexprs.eq)(new_jkexprs)) || 
              !((jktypes.eq)(new_jktypes)) || 
              !((jkfieldspecs.eq)(new_jkfieldspecs)) || 
              !((jktype.eq)(new_jktype)))
                          mkjkqualifiedlocalnewexpr(new_jkexpr, 
                        new_jkclassname, 
                        new_jkexprs, 
                        new_jktypes, 
                        jklocvars, 
                        new_jkfieldspecs, 
                        new_jktype)
          else 
            this
         }
      // Jkqualifiedanonnewexpr is handled exactly like Jkqualifiedlocalnewexpr and differs only in
      // its constructor.
      case Jkqualifiedanonnewexpr(jkexpr, jkclassname, jkexprs, jktypes, jklocvars, jkfieldspecs, jktype) => 
        val subst_f_jkexpr = jkexpr.comp_apply_mvsubst
        val subst_f_jkclassname = jkclassname.comp_apply_mvsubst
        val subst_f_jkexprs =  compapplysubst.comp_apply_mvsubst_list(jkexprs, (x0: Jkexpression)=>x0.comp_apply_mvsubst)
        val subst_f_jktypes =  compapplysubst.comp_apply_mvsubst_list(jktypes, (x0: Jktype)=>x0.comp_apply_mvsubst)
        val subst_f_jkfieldspecs =  compapplysubst.comp_apply_mvsubst_list(jkfieldspecs, (x0: Expr)=>x0.comp_apply_mvsubst)
        val subst_f_jktype = jktype.comp_apply_mvsubst
        (subst0: List[Mvmatch])=>{
          val new_jkexpr = subst_f_jkexpr(subst0)
          val new_jkclassname = subst_f_jkclassname(subst0)
          val new_jkexprs = subst_f_jkexprs(subst0)
          val new_jktypes = subst_f_jktypes(subst0)
          val new_jkfieldspecs = subst_f_jkfieldspecs(subst0)
          val new_jktype = subst_f_jktype(subst0)
          if(!((jkexpr.eq)(new_jkexpr)) || !((jkclassname.eq)(new_jkclassname)) || 
              !((jkexprs.eq)(new_jkexprs)) || 
              !((jktypes.eq)(new_jktypes)) || 
              !((jkfieldspecs.eq)(new_jkfieldspecs)) || 
              !((jktype.eq)(new_jktype)))
                          mkjkqualifiedanonnewexpr(new_jkexpr, 
                        new_jkclassname, 
                        new_jkexprs, 
                        new_jktypes, 
                        jklocvars, 
                        new_jkfieldspecs, 
                        new_jktype)
          else 
            this
         }
      // jdims is passed to mkjknewarrayexpr unchanged. Only jkclasstype, the expression list and
      // the type are substituted, so these are the only parts compared.
      case Jknewarrayexpr(jkclasstype, jkexprs, jdims, jktype) => 
        val subst_f_jkclasstype = jkclasstype.comp_apply_mvsubst
        val subst_f_jkexprs =  compapplysubst.comp_apply_mvsubst_list(jkexprs, (x0: Jkexpression)=>x0.comp_apply_mvsubst)
        val subst_f_jktype = jktype.comp_apply_mvsubst
        (subst0: List[Mvmatch])=>{
          val new_jkclasstype = subst_f_jkclasstype(subst0)
          val new_jkexprs = subst_f_jkexprs(subst0)
          val new_jktype = subst_f_jktype(subst0)
          if(!((jkclasstype.eq)(new_jkclasstype)) || !((jkexprs.eq)(new_jkexprs)) || 
              !((jktype.eq)(new_jktype)))
                          mkjknewarrayexpr(new_jkclasstype, new_jkexprs, jdims, new_jktype)
          else 
            this
         }
      // Jkvarinitarray has just a list of element expressions and a type. The list is compiled
      // through comp_apply_mvsubst_list, so its eq test depends on that helper returning the
      // original list when nothing changed.
      case Jkvarinitarray(jkexprs, jktype) => 
        val subst_f_jkexprs =  compapplysubst.comp_apply_mvsubst_list(jkexprs, (x0: Jkexpression)=>x0.comp_apply_mvsubst)
        val subst_f_jktype = jktype.comp_apply_mvsubst
        (subst0: List[Mvmatch])=>{
          val new_jkexprs = subst_f_jkexprs(subst0)
          val new_jktype = subst_f_jktype(subst0)
          if(!((jkexprs.eq)(new_jkexprs)) || !((jktype.eq)(new_jktype)))
                          mkjkvarinitarray(new_jkexprs, new_jktype)
          else 
            this
         }
      // Jkconstrcall compiles the same five parts as Jkqualifiednewexpr: an expression, a class
      // name, argument and type lists, and the result type. It rebuilds with mkjkconstrcall.
      case Jkconstrcall(jkexpr, jkclassname, jkexprs, jktypes, jktype) => 
        val subst_f_jkexpr = jkexpr.comp_apply_mvsubst
        val subst_f_jkclassname = jkclassname.comp_apply_mvsubst
        val subst_f_jkexprs =  compapplysubst.comp_apply_mvsubst_list(jkexprs, (x0: Jkexpression)=>x0.comp_apply_mvsubst)
        val subst_f_jktypes =  compapplysubst.comp_apply_mvsubst_list(jktypes, (x0: Jktype)=>x0.comp_apply_mvsubst)
        val subst_f_jktype = jktype.comp_apply_mvsubst
        (subst0: List[Mvmatch])=>{
          val new_jkexpr = subst_f_jkexpr(subst0)
          val new_jkclassname = subst_f_jkclassname(subst0)
          val new_jkexprs = subst_f_jkexprs(subst0)
          val new_jktypes = subst_f_jktypes(subst0)
          val new_jktype = subst_f_jktype(subst0)
          if(!((jkexpr.eq)(new_jkexpr)) || !((jkclassname.eq)(new_jkclassname)) || 
              !((jkexprs.eq)(new_jkexprs)) || 
              !((jktypes.eq)(new_jktypes)) || 
              !((jktype.eq)(new_jktype)))
                          mkjkconstrcall(new_jkexpr, 
                        new_jkclassname, 
                        new_jkexprs, 
                        new_jktypes, 
                        new_jktype)
          else 
            this
         }
      // This is the largest case, with nine fields. jkconstrtype and jklocvars pass through
      // without substitution, and the other seven each get a compiled function.
      case Jkqualifiedconstrcall(jkqualexpr, jkexpr, jkclassname, jkconstrtype, jkexprs, jktypes, 
              jklocvars, jkfieldspecs, jktype) => 
        val subst_f_jkqualexpr = jkqualexpr.comp_apply_mvsubst
        val subst_f_jkexpr = jkexpr.comp_apply_mvsubst
        val subst_f_jkclassname = jkclassname.comp_apply_mvsubst
        val subst_f_jkexprs =  compapplysubst.comp_apply_mvsubst_list(jkexprs, (x0: Jkexpression)=>x0.comp_apply_mvsubst)
        val subst_f_jktypes =  compapplysubst.comp_apply_mvsubst_list(jktypes, (x0: Jktype)=>x0.comp_apply_mvsubst)
        val subst_f_jkfieldspecs =  compapplysubst.comp_apply_mvsubst_list(jkfieldspecs, (x0: Expr)=>x0.comp_apply_mvsubst)
        val subst_f_jktype = jktype.comp_apply_mvsubst
        (subst0: List[Mvmatch])=>{
          val new_jkqualexpr = subst_f_jkqualexpr(subst0)
          val new_jkexpr = subst_f_jkexpr(subst0)
          val new_jkclassname = subst_f_jkclassname(subst0)
          val new_jkexprs = subst_f_jkexprs(subst0)
          val new_jktypes = subst_f_jktypes(subst0)
          val new_jkfieldspecs = subst_f_jkfieldspecs(subst0)
          val new_jktype = subst_f_jktype(subst0)
          // Seven identity tests guard the rebuild. Only when every substituted part comes back as
          // the same object is the original node returned.
          if(!((jkqualexpr.eq)(new_jkqualexpr)) || !((jkexpr.eq)(new_jkexpr)) || 
              !((jkclassname.eq)(new_jkclassname)) || 
              !((jkexprs.eq)(new_jkexprs)) || 
              !((jktypes.eq)(new_jktypes)) || 
              !((jkfieldspecs.eq)(new_jkfieldspecs)) || 
              !((jktype.eq)(new_jktype)))
                          // jkconstrtype and jklocvars are inserted at their original positions
                          // among the new values, so the constructor's argument order matches the
                          // pattern above.
                          mkjkqualifiedconstrcall(new_jkqualexpr, 
                        new_jkexpr, 
                        new_jkclassname, 
                        jkconstrtype, 
                        new_jkexprs, 
                        new_jktypes, 
                        jklocvars, 
                        new_jkfieldspecs, 
                        new_jktype)
          else 
            this
         }
      // The method name jkstring stays fixed. jkimode, however, is compiled with its own
      // comp_apply_mvsubst and compared like any other child, so substituting it alone is enough
      // to produce a new call node.
      case Jkmethodcall(jkexpr, jkstring, jkimode, jkexprs, jktypes, jktype) => 
        val subst_f_jkexpr = jkexpr.comp_apply_mvsubst
        val subst_f_jkimode = jkimode.comp_apply_mvsubst
        val subst_f_jkexprs =  compapplysubst.comp_apply_mvsubst_list(jkexprs, (x0: Jkexpression)=>x0.comp_apply_mvsubst)
        val subst_f_jktypes =  compapplysubst.comp_apply_mvsubst_list(jktypes, (x0: Jktype)=>x0.comp_apply_mvsubst)
        val subst_f_jktype = jktype.comp_apply_mvsubst
        (subst0: List[Mvmatch])=>{
          val new_jkexpr = subst_f_jkexpr(subst0)
          val new_jkimode = subst_f_jkimode(subst0)
          val new_jkexprs = subst_f_jkexprs(subst0)
          val new_jktypes = subst_f_jktypes(subst0)
          val new_jktype = subst_f_jktype(subst0)
          if(!((jkexpr.eq)(new_jkexpr)) || !((jkimode.eq)(new_jkimode)) || 
              !((jkexprs.eq)(new_jkexprs)) || 
              !((jktypes.eq)(new_jktypes)) || 
              !((jktype.eq)(new_jktype)))
                          // The rebuilt call keeps the pattern's argument order: jkstring stays in
                          // second position, and new_jkimode comes before the argument and type
                          // lists.
                          mkjkmethodcall(new_jkexpr, 
                        jkstring, 
                        new_jkimode, 
                        new_jkexprs, 
                        new_jktypes, 
                        new_jktype)
          else 
            this
         }
    }
}
