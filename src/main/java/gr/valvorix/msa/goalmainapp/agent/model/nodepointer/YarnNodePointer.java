package gr.valvorix.msa.goalmainapp.agent.model.nodepointer;

/**
 * Where a reply leads: a node of the same dialogue or of another one.
 */
public abstract class YarnNodePointer {
}
