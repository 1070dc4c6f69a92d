package common;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Applies a language to a context. The language that SelectLanguage stores lives in the
 * "LangPrefs" file under "code".
 */
public class LocaleHelper {

    public static Context setLocale(Context context, String code) {
        Locale locale = new Locale(code);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }

    public static Context wrapContext(Context context) {
        String code = context.getSharedPreferences("LangPrefs", Context.MODE_PRIVATE).getString("code", "en");
        return setLocale(context, code);
    }
}
