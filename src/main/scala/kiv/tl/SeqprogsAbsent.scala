// Placeholder: the content of these rules is not part of the tree; each is never applicable (see README).
package kiv.tl

import kiv.util.basicfuns.fail

trait SeqprogsAbsent {
  private val prgabsent_rfun: Tlstate[Tlseq] => Tlstate[Tlseq] = _ => fail()
  val prg_atomic_fun = prgabsent_rfun; val prg_fullitlchs_fun = prgabsent_rfun; val prg_itlchs_fun = prgabsent_rfun
  val prg_itllet_fun = prgabsent_rfun; val prg_itlpor_fun = prgabsent_rfun; val prg_last_fullchs_fun = prgabsent_rfun
  val prg_last_let_fun = prgabsent_rfun; val prg_last_por_fun = prgabsent_rfun; val prg_let_fun = prgabsent_rfun
  val prg_por_fun = prgabsent_rfun; val prg_rgbox_atomic_fun = prgabsent_rfun; val prg_rgdia_atomic_fun = prgabsent_rfun
}
