/*
 * Pairs a node header with a body, and either one may be null, since the no-argument and
 * header-only constructors leave them unset.
 */
package gr.valvorix.msa.goalmainapp.agent.model;

public class YarnNode {

	private YarnNodeHeader header;
	private YarnNodeBody body;
	
	public YarnNode() {}
	
	public YarnNode(YarnNodeHeader header) {
		this.header = header;
	}
	
	public YarnNode(YarnNodeHeader header, YarnNodeBody body) {
		this.header = header;
		this.body = body;
	}
	
	public YarnNodeHeader getHeader() {
		return header;
	}

	public YarnNodeBody getBody() {
		return body;
	}

	public void setHeader(YarnNodeHeader header) {
		this.header = header;
	}

	public void setBody(YarnNodeBody body) {
		this.body = body;
	}
	
	/**
	 * Returns null when no header is set instead of throwing, and the header's own title may also
	 * be null.
	 */
	public String getTitle() {
		return (this.header != null) ? (this.header.getTitle()) : null;
	}
	
}
