/*
 * Keeps a node's statements and replies in two ordered lists, finds a reply by its id, and prints
 * both lists as text. The no-argument constructor starts with empty lists. The two-list
 * constructor and the setters keep the given lists as they are, so passing null makes
 * addStatement, addReply, getReplyById or toString fail.
 */
package gr.valvorix.msa.goalmainapp.agent.model;

import gr.valvorix.msa.goalmainapp.agent.model.reply.YarnReply;
import gr.valvorix.msa.goalmainapp.agent.model.statement.YarnStatement;

import java.util.ArrayList;
import java.util.Iterator;

public class YarnNodeBody {

	private ArrayList<YarnStatement> statements;
	private ArrayList<YarnReply> replies;
	
	public YarnNodeBody() {	
		this.statements = new ArrayList<>();
		this.replies = new ArrayList<>();
	}
	
	public YarnNodeBody(ArrayList<YarnStatement> statements, ArrayList<YarnReply> replies) {
		this.statements = statements;
		this.replies = replies;
	}
	
	public ArrayList<YarnStatement> getStatements() {
		return statements;
	}
	
	public ArrayList<YarnReply> getReplies() {
		return replies;
	}
	
	/**
	 * Searches the replies one by one and returns the first whose id matches, or null if none
	 * does; when ids repeat, the later replies are never found.
	 */
	public YarnReply getReplyById(int replyId) {
		for(YarnReply reply: this.replies) {
			if(reply.getReplyId() == replyId) {
					return reply;
					}
				}
		return null;
		}
	
	public void setStatements(ArrayList<YarnStatement> statements) {
		this.statements = statements;
	}
	
	public void setReplies(ArrayList<YarnReply> replies) {
		this.replies = replies;
	}
	
	public void addStatement(YarnStatement statement) {
		this.statements.add(statement);
	}
	
	public void addReply(YarnReply reply) {
		this.replies.add(reply);
	}
	
	/**
	 * Prints the statements before the replies, each followed by a newline, and two empty lists
	 * give the empty string.
	 */
	public String toString() {		
		String result = "";
		Iterator<YarnStatement> yarnStatementsIterator = this.statements.iterator();
		while (yarnStatementsIterator.hasNext()) {
			result += yarnStatementsIterator.next().toString() +"\n";
		}
		Iterator<YarnReply> yarnRepliesIterator = this.replies.iterator();
		while (yarnRepliesIterator.hasNext()) {
			result += yarnRepliesIterator.next().toString() +"\n";
		}
		return result;
    }
}
