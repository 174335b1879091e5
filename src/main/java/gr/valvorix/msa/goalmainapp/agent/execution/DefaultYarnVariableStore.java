/*
 * Keeps variables as strings in a HashMap keyed by name; every write is stored, but only writes
 * from CORE trigger a change notification.
 */
package gr.valvorix.msa.goalmainapp.agent.execution;

import gr.valvorix.msa.goalmainapp.agent.exception.YarnUnknownVariableException;

import java.util.HashMap;
import java.util.Map;

/**
 * Simple implementation of a {@code YarnVariableStore} using a map.
 */
public class DefaultYarnVariableStore extends YarnVariableStore {

	private Map<String, String> variableMap;

	public DefaultYarnVariableStore() {
		variableMap = new HashMap<String, String>();
	}

	@Override
	public void setValue(String name, String value, VariableSource source) {
		// A later write with the same name replaces the previous value.
		variableMap.put(name, value);
		System.out.println("Variable added: "+name+" value: "+value);
		// source must not be null, since equals is called on it.
		if (source.equals(VariableSource.CORE)) {
			setChanged();
			notifyObservers(new StringVariable(name, value));
		}
	}

	@Override
	public String getValue(String name) throws YarnUnknownVariableException {
		// A name stored with a null value returns null instead of throwing the exception.
		if (variableMap.keySet().contains(name)) {
			return variableMap.get(name);
		} else {
			throw new YarnUnknownVariableException("No value known for variable '" + name + "'.");
		}
	}

}
