/*
 * Applies and persists the app language. switchLanguage maps one of twenty short codes to a
 * Locale, sets it on the current resource Configuration and calls updateConfiguration so later
 * resource lookups use it. When isCommit is true it also saves the code through
 * commitLanguageEditor, and getLanguagePrefs reads that code back from the default shared
 * preferences.
 */
package com.telbevan.lianheater_dimplex;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import java.util.Locale;

public class SwitchLang {
	/**
	 * Key shared by the save and read methods in the default preferences file.
	 */
	private static final String LANGUAGE = "language";

	public static void commitLanguageEditor(Context context, String language) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		// commit() blocks until the write finishes; its boolean result is ignored.
		sp.edit().putString(LANGUAGE, language).commit();
	}

	public static String getLanguagePrefs(Context context, String defVal) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Returns defVal when no code has been saved yet.
		String language = sp.getString(LANGUAGE, defVal);
		return language;
	}

	public static void switchLanguage(Context context, String language,
									  boolean isCommit) {
		// Matching below is exact and case-sensitive, e.g. "zh_TW" selects
		// Locale.TRADITIONAL_CHINESE but "zh_tw" matches nothing, and a null language throws
		// NullPointerException at the first equals. The Configuration fetched here is changed in
		// place and pushed back by updateConfiguration at the end.
		Resources resources = context.getResources();
		// 获得设置对象
		Configuration config = resources.getConfiguration();
		// 获得屏幕参数：主要是分辨率，像素等。
		DisplayMetrics dm = resources.getDisplayMetrics();
		// 语言
		if (language.equals("en")) {
			config.locale = Locale.ENGLISH;
			if (isCommit) {
				// Each branch saves the code only when isCommit is true, so passing false applies
				// the locale without touching the stored choice.
				commitLanguageEditor(context, language);
			}
		} else if (language.equals("zh")) {
			config.locale = Locale.SIMPLIFIED_CHINESE;
			if (isCommit) {
				commitLanguageEditor(context, language);
			}
		} else if (language.equals("zh_TW")) {
			config.locale = Locale.TRADITIONAL_CHINESE;
			if (isCommit) {
				commitLanguageEditor(context, language);
			}
		} else if (language.equals("ja")) {
			config.locale = Locale.JAPANESE;
			if (isCommit) {
				commitLanguageEditor(context, language);
			}
		} else if (language.equals("de")) {
			config.locale = Locale.GERMAN;
			if (isCommit) {
				commitLanguageEditor(context, language);
			}
		} else if (language.equals("fr")) {
			config.locale = Locale.FRENCH;
			if (isCommit) {
				commitLanguageEditor(context, language);
			}
		} else if (language.equals("it")) {
			config.locale = Locale.ITALIAN;
			if (isCommit) {
				commitLanguageEditor(context, language);
			}
		} else if (language.equals("es")) {
			// From here on the locales carry an explicit country, e.g. "es" becomes es_ES and "iw"
			// becomes iw_IL, unlike the Locale constants used above.
			Locale spanish = new Locale("es", "ES");
			config.locale = spanish;
			if (isCommit) {
				commitLanguageEditor(context, language);
			}
		} else if (language.equals("nl")) {
			Locale holland = new Locale("nl", "NL");
			config.locale = holland;
			if (isCommit) {
				commitLanguageEditor(context, language);
			}
		} else if (language.equals("pt")) {
			Locale portugal = new Locale("pt", "PT");
			config.locale = portugal;
			if (isCommit) {
				commitLanguageEditor(context, language);
			}
		} else if (language.equals("ar")) {
			Locale arab = new Locale("ar", "AR");
			config.locale = arab;
			if (isCommit) {
				commitLanguageEditor(context, language);
			}
		} else if (language.equals("iw")) {
			Locale hebrew = new Locale("iw", "IL");
			config.locale = hebrew;
			if (isCommit) {
				commitLanguageEditor(context, language);
			}
		} else if (language.equals("tr")) {
			Locale turkey = new Locale("tr", "TR");
			config.locale = turkey;
			if (isCommit) {
				commitLanguageEditor(context, language);
			}
		} else if (language.equals("no")) {
			Locale norway = new Locale("no", "NO");
			config.locale = norway;
			if (isCommit) {
				commitLanguageEditor(context, language);
			}
		} else if (language.equals("fi")) {
			Locale finland = new Locale("fi", "FI");
			config.locale = finland;
			if (isCommit) {
				commitLanguageEditor(context, language);
			}
		} else if (language.equals("sv")) {
			Locale sweden = new Locale("sv", "SE");
			config.locale = sweden;
			if (isCommit) {
				commitLanguageEditor(context, language);
			}
		} else if (language.equals("da")) {
			Locale denmark = new Locale("da", "DK");
			config.locale = denmark;
			if (isCommit) {
				commitLanguageEditor(context, language);
			}
		} else if (language.equals("cs")) {
			Locale czech = new Locale("cs", "CZ");
			config.locale = czech;
			if (isCommit) {
				commitLanguageEditor(context, language);
			}
		} else if (language.equals("pl")) {
			Locale poland = new Locale("pl", "PL");
			config.locale = poland;
			if (isCommit) {
				commitLanguageEditor(context, language);
			}
		}else if (language.equals("ko")) {
			// Korean is tested last, which is harmless since every test is an exact match. An
			// unrecognised code still reaches updateConfiguration with the locale unchanged and is
			// never saved.
			config.locale = Locale.KOREAN;
			if (isCommit) {
				commitLanguageEditor(context, language);
			}
		}
		// 更新配置
		resources.updateConfiguration(config, dm);
	}
}
