/*
 * Loads one locale-specific property bundle into a static field that instances and the other
 * classes here read directly for messages, so a JavaString must be constructed first; later
 * constructions keep the first bundle whatever name they pass.
 */
package lotus.notes;

import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

public class JavaString {

    public static PropertyResourceBundle resource = null;

	public JavaString(String BundleName) {
		if (resource == null) {
			initJavaString(BundleName);
		}
	}

	public String getString(String key) {
		return resource.getString(key);
	}

    void initJavaString(String BundleName) {
        ResourceBundle bundle = null;
        Locale locale = null;
       
        // A missing user.language makes the Locale constructor throw, landing in the en_US
        // fallback; a missing user.region gives a language-only locale.
        try {
            if(System.getProperty("user.region") == null)
                locale = new Locale(System.getProperty("user.language"), "");
            else
                locale = new Locale(System.getProperty("user.language"), System.getProperty("user.region"));
        } catch (Exception e) {
            System.err.println( "JVM unable to obtain system locale. Defaulting to English." );
		    locale = new Locale("en", "US");
        }
        bundle = ResourceBundle.getBundle(BundleName, locale);
        resource = (PropertyResourceBundle)bundle;
    }

}
