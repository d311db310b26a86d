/*
 * An empty class with no fields or methods.
 */
package great.easychat.help.bean;

public class FindBean {
}
