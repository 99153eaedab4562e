package kiv.communication;

/**
 * These are the states that GUIinterface.setSystemState reports.
 */
public enum SystemState {
	
	/**
	 * KIV idle.
	 */
	Idle,
	
	/**
	 * KIV busy.
	 */
	Busy,
	
	/**
	 * KIV waits for user input.
	 */
	Input;
	
}
