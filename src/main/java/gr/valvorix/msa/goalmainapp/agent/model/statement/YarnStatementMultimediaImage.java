/*
 * Names the image resource to show. The text passed to the parent rebuilds the command, so
 * toString gives back the <<image name>> form.
 */
package gr.valvorix.msa.goalmainapp.agent.model.statement;

/**
 * The command {@code <<image resourceName>>}.
 */
public class YarnStatementMultimediaImage extends YarnStatementMultimedia {

	private String resourceName;

	public YarnStatementMultimediaImage(String resourceName) {
		super("<<image " + resourceName + ">>");
		this.resourceName = resourceName;
	}

	public String getResourceName() {
		return resourceName;
	}
}
