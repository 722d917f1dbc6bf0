/*
 * Declares an empty class with no members.
 */
package VdW.Maxim.Calendar;

public class log {
}
