/*
 * Holds one shared string constant for other classes to reference.
 */
package uni.benben.io.uniplugin_aliauthloginandpush.Info;

public class Constants {
    /**
     * As a compile-time constant, this value is inlined into classes that use it.
     */
    public final static String ALI_AUTH_INFO_KEY="YOUR_ALI_AUTH_INFO_KEY";
}
