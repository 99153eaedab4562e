package kiv.communication;

/**
 * The state of the background work on changed files (FutureSystemStateEvent).
 */
public enum FutureSystemState {

	Idle,

	Busy;

}
