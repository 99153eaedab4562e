package kiv.prog

object NewProc {
  def convertLoad() : (Int,Array[Any] => Any) =
    (5,fields => {
      val mode = fields(1).asInstanceOf[Mode]
      val functional = fields(2).asInstanceOf[Boolean]
      // a functional procedure without out parameters returns its var parameters as out parameters
      val newmode = if(functional && mode.moutparams == List())
                      // Var parameters are cleared, so var (x,y) out () becomes var () out (x,y),
                      // never listing both.
                      mode.copy(mvarparams = Nil,
                                moutparams = mode.mvarparams)
                    else
                      mode;
      // Field 0 is the symbol, field 3 the boolean flag.
      Proc(fields(0).asInstanceOf[Symbol], newmode,
           fields(3).asInstanceOf[Boolean])})
}
