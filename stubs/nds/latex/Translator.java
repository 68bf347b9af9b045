/*
 * Small stand-in for the ENSDF library, written from its callers in this program: they only
 * initialise the translator, and nothing of it is used afterwards.
 */
package nds.latex;

public class Translator{
	public static void init(){}
}
