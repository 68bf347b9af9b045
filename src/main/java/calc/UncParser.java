/*
 * Turns a value string and its uncertainty string into an XDX.
 */
package calc;

interface UncParser{
	XDX get(String s, String ds);
}
