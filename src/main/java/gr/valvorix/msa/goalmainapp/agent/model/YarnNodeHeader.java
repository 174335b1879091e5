/*
 * Keeps a node's title and a map from optional tag name to value, and prints them as "name: value"
 * lines.
 */
package gr.valvorix.msa.goalmainapp.agent.model;

import java.util.HashMap;
import java.util.Map;

public class YarnNodeHeader {

	private String title;
	private Map<String,String> optionalTags;

	public YarnNodeHeader() {
		this.optionalTags = new HashMap<>();
	}
	
	public YarnNodeHeader(String title) {
		this.title = title;
		this.optionalTags = new HashMap<>();
	}
	
	/**
	 * Keeps the given map as it is, so a null map makes addOptionalTag and toString throw.
	 */
	public YarnNodeHeader(String title, Map<String,String> optTags) {
		this.title = title;
		this.optionalTags = optTags;
	}
	
	public String getTitle() {
		return title;
	}
	
	public Map<String,String> getOptionalTags() {
		return optionalTags;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public void setOptionalTags(Map<String,String> optionalTags) {
		this.optionalTags = optionalTags;
	}
	
	public void addOptionalTag(String tagName, String tagValue) {
		// Adding a tag name that is already there replaces its earlier value.
		this.optionalTags.put(tagName, tagValue);
	}
	
	public String toString() {		
		String result = "";
		result += "title: "+this.getTitle()+"\n";
		// The tags come after the title in the map's own iteration order, which for the default
		// HashMap is unspecified.
		for (String key : this.optionalTags.keySet()) {
		    result += key + ": " + this.optionalTags.get(key) + "\n";
		}
		return result;
    }		
}
