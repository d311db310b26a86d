/*
 * Declares an empty class with no fields or methods.
 */
package great.easychat.help;

public class SearchPresent {
}
