package kiv.signature

object cursigfuns{

}
//end of module cursigfuns
