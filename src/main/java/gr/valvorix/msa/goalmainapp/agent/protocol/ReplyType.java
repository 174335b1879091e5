/*
 * Reply kinds; the factory picks one per Yarn reply subtype and input type.
 */
package gr.valvorix.msa.goalmainapp.agent.protocol;

public enum ReplyType {
    AUTOFORWARD,
    BASIC, TEXTINPUT, NUMERICINPUT
}
