package kiv.kivstate

import kiv.lemmabase.Lemmabase
import kiv.lemmabase.SpeclemmabasesList.toSpeclemmabasesList
import kiv.util.hashfuns

/**
 * Completes the data that create_devdatas_unit leaves incomplete, when the unit becomes current:
 * a module's module and procedure declarations, the goal table and declarations of the used
 * theorem bases, the simplifier, forward, cut and elim rules, the rewrite table and the lemma
 * hierarchy.
 */
trait DatasFctDatas {
  self: Datas =>

  def make_devdatas_complete(base: Lemmabase, devinfo: Devinfo): (Datas, Lemmabase, Devinfo) = {
    val unit_info = devinfo.get_unitinfo
    val dvg = devinfo.devinfodvg
    val data0 = if (unit_info.unitinfoname.moduleunitp) {
      val dev_mod = dvg.devget_mod(unit_info.unitinfoname.theuname)
      setDatadata(Datamodule(dev_mod.modmodule.get, dev_mod.moduniforms))
    } else this
    val data1 = data0.setSpeclemmabaseshashtable(hashfuns.listtohashtable(speclemmabases.get_eps_lemmagoals_from_specbases))
      .setSpeclemmabasesdecls(speclemmabases.get_all_decllinfos_from_specbases)
    val sysinfo = unit_info.unitinfosysinfo.setSysdatas(data1)
      .adjust_sysinfo_simpstuff(base, dvg)
      .compute_context_rewrite_sysinfo(base)
      .compute_lemma_hierarchy_sysinfo(base)
    (sysinfo.sysdatas.setDatasincompletep(false), base, devinfo)
  }
}
