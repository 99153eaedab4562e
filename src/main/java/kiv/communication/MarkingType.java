package kiv.communication;

/**
 * The Unmark constant removes a marking and is kept apart from Unknown.
 */
public enum MarkingType {
	/** Marking a formula as unknown. */
	Unknown,
	
	/** Marking a formula negatively. */
	Negative,
	
	/** Marking a formula positively. */
	Positive,
	
	/** Rule marking. */
	Rule,
	
	/** UnMarking */
	Unmark;

}
