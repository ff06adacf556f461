// Stand-in for the host application's Language class: texts come from a plug-in's language file.
package com.belteza.api;

import java.util.Locale;
import java.util.ResourceBundle;

public class Language {

    /** Looks the key up in the properties resource named after the language file. */
    public static String getTranslatedText(String file, String key) {
        return getTranslatedText(file, key, Locale.getDefault());
    }

    public static String getTranslatedText(String file, String key, Locale locale) {
        return ResourceBundle.getBundle(file, locale).getString(key);
    }
}
