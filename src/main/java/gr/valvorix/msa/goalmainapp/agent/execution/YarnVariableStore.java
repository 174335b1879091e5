package gr.valvorix.msa.goalmainapp.agent.execution;

import gr.valvorix.msa.goalmainapp.agent.exception.YarnUnknownVariableException;

import java.util.Observable;

/**
 * Holds the values of the Yarn variables of a dialogue, as strings. Observers are told of changes
 * with a {@link StringVariable}.
 */
public abstract class YarnVariableStore extends Observable {

	/**
	 * Where a value comes from: CORE for values the dialogue itself sets, EXTERNAL for values the
	 * application puts in before or during a dialogue.
	 */
	public enum VariableSource {
		CORE,
		EXTERNAL
	}

	/**
	 * One variable and its value, as passed to observers.
	 */
	public static class StringVariable {

		private String variableName;
		private String variableValue;

		public StringVariable(String variableName, String variableValue) {
			this.variableName = variableName;
			this.variableValue = variableValue;
		}

		public String getVariableName() {
			return variableName;
		}

		public String getVariableValue() {
			return variableValue;
		}

		public String toString() {
			return "$" + variableName + " = " + variableValue;
		}
	}

	public abstract void setValue(String name, String value, VariableSource source);

	public abstract String getValue(String name) throws YarnUnknownVariableException;

}
