package gr.valvorix.msa.goalmainapp.agent.execution;

/**
 * Enum encoding the state of a dialogue.
 */
public enum DialogueState {
	INACTIVE,	// Not in dialogue mode.
	ACTIVE,		// Currently in dialogue mode.
	FINISHED	// A dialogue recently finished.
}
