/*
 * Hands out one shared GUICommunication, created when the class loads, as the GUIinterface.
 */
package jkiv.scalacommunication;

import kiv.communication.GUIinterface;

public class GUIInterfaceInstance{
  private static GUIinterface instance = new GUICommunication();

  public static GUIinterface getInstance(){
    return instance;
  }
}
