package kiv.loadsave.test

import kiv.loadsave.Atom

//Typen müssen zu diesem Objekt hinzugefügt werden und für verschiedene
//Versionen gibt es verschiedene Objekte.
abstract class LoadTypes extends ((String) => Atom) {
  var classes : collection.mutable.HashMap[String, ConstructorSymbol[_]]
  
  val chain: LoadTypes

  def add(ht: collection.mutable.HashMap[String, ConstructorSymbol[_]],
          key: String,
          value: ConstructorSymbol[_]) : collection.mutable.HashMap[String, ConstructorSymbol[_]] = {

    var i: LoadTypes = V1.LoadTypesV1
    var class_ : ConstructorSymbol[_] = null
    // Scans versions from V1 up to, but excluding, this one; the latest earlier entry for key
    // wins.
    while (i != null && i != this){
      if(i.classes contains key){
        class_ = i.classes(key)
      }
      i = i.chain
    }

    // Redefining an earlier key only warns; the insertion still happens.
    if(class_ != null){
      println("convert-Methode in " + class_.constr + " muss angepasst erden.")
    }
    
    //Füge den neuen Konstruktor in die Tabelle ein.
    ht += (key -> value)
  }
}
