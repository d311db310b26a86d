/*
 * Declares an empty class with no fields or methods.
 */
package great.easychat.help.jpush;

public class MyHWPushService
{
}
