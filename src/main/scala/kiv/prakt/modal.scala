package kiv.prakt

object modal {

  def main(args: Array[String]) {
    // y <= x, so each unordered pair appears once.
    val allpairs = for(x <- 2 to 99; y <- 2 to x) yield (x, y)

    def sum(xy: (Int, Int)) = xy._1 + xy._2
    def prod(xy: (Int, Int)) = xy._1 * xy._2
    def sumEq(xy: (Int, Int)) = allpairs filter (x => sum(x) == sum(xy))
    def prodEq(xy: (Int, Int)) = allpairs filter (x => prod(x) == prod(xy))

    // pairs whose product alone does not determine them
    val step1 = allpairs.filter(anyp => prodEq(anyp).size > 1)
    // pairs whose sum partners all have an ambiguous product
    val step2 = allpairs.filter(pair => sumEq(pair) forall (other => prodEq(other).size !=1 ))
    // Keep pairs whose product matches exactly one step2 pair, namely the pair itself.
    val step3 = step2.filter(pair => prodEq(pair).intersect(step2).size == 1)
    // Same uniqueness test by sum, against step3.
    val step4 = step3.filter(pair => sumEq(pair).intersect(step3).size == 1)
    println(step4)
  }

}
