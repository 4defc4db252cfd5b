/*
 * Holds one public static flag, enabled, which starts true and can be reassigned anywhere.
 */
package talnolor;

public class AppFlags {

   public static boolean enabled = true;

}
