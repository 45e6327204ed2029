/*
 * Maps the language id stored under "id" in the coobill_client preferences to a Locale, a numeric
 * id, a code string and a tag string. Ids 0 to 4 are Simplified Chinese, English, Khmer, Spanish
 * and Russian. -1, the value when nothing is stored, means follow the system country, which is
 * compared without regard to case against us, cn, kh, es and ru. An unmatched country falls back
 * to English, except in setAppLocale, which keeps the system default locale.
 */
package com.sytalor.coopay;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.Locale;

public class LocaleUtils {
	/**
	 * 设置应用程序的语言环境
	 */
	public static void setAppLocale() {
		// Changes the application's resource configuration in place. Strings looked up later use
		// the new locale, while text already on screen keeps the old one.
		final int languageId = CooBillApplication.getInstance()
				.getSharedPreferences("coobill_client", Context.MODE_PRIVATE)
				.getInt("id", -1);
		DisplayMetrics dm;
		Configuration config;
		Resources resources = CooBillApplication.getInstance().getResources();
		config = resources.getConfiguration();
		dm = resources.getDisplayMetrics();
		switch (languageId) {
		case 0:
			config.locale = Locale.SIMPLIFIED_CHINESE;
			break;
		case 1:
			config.locale = Locale.ENGLISH;
			break;
		case 2:
			config.locale = new Locale("km", "KH");
			break;
		case 3:
			config.locale = new Locale("es", "ES");
			break;
		case 4:
			config.locale = new Locale("ru", "RU");
			break;
		default:
			config.locale = Locale.getDefault();
			break;
		}
		resources.updateConfiguration(config, dm);
	}

	/**
	 * 确定语言，从preferencehelper读取的语言。
	 * 
	 * @return Returns the Language ID
	 */
	public static int getLanguageId() {
		int languageId = CooBillApplication.getInstance()
				.getSharedPreferences("coobill_client", Context.MODE_PRIVATE)
				.getInt("id", -1);
		// For example, with no stored id and system country KH the id becomes 2, while country FR
		// keeps the English default of 1.
		if (-1 == languageId) {//根据系统当前国家确定
			CooBillApplication.getInstance()
					.getResources().getConfiguration();
			String country = Locale.getDefault().getCountry().trim();
			languageId = 1;//设置成英文
			if(country.equalsIgnoreCase("us"))
				languageId = 1;
			else if(country.equalsIgnoreCase("cn"))
				languageId = 0;
			else if(country.equalsIgnoreCase("kh"))
				languageId = 2;
			else if(country.equalsIgnoreCase("es"))
				languageId = 3;
			else if(country.equalsIgnoreCase("ru"))
				languageId = 4;
		}
		return languageId;
	}

	/**
	 * 确定语言，从preferencehelper阅读。
	 * 
	 * @return Returns the Language code
	 */
	public static String getLanguageCode() {
		final int languageId = CooBillApplication.getInstance()
				.getSharedPreferences("coobill_client", Context.MODE_PRIVATE)
				.getInt("id", -1);
		// Ids outside -1 to 4 keep this en_US default. Khmer is returned as the bare language code
		// km.
		String result = "en_US";
		switch (languageId) {
		case 0:
			result = "zh_CN";
			break;
		case 1:
			result = "en_US";
			break;
		case 2:
			result = "km";
			break;
		case 3:
			result = "es_ES";
			break;
		case 4:
			result = "ru_RU";
			break;
			
		// Uses the same country lookup as getLanguageId, so country CN gives zh_CN and an
		// unmatched country keeps en_US.
		case -1:
			String country = Locale.getDefault().getCountry().trim();//获得系统当前国家
			if(country.equalsIgnoreCase("us"))
				result = "en_US";
			else if(country.equalsIgnoreCase("cn"))
				result = "zh_CN";
			else if(country.equalsIgnoreCase("kh"))
				result = "km";
			else if(country.equalsIgnoreCase("ru"))
				result = "ru_RU";
			//西语不是es_NI
			else if(country.equalsIgnoreCase("es"))
				result = "es_ES";
			break;
		}
		return result;
	}

	/**
	 * 确定语言，从preferencehelper阅读。
	 * 
	 * @return Returns the Language code need to send to server
	 */
	public static String getLanguageTag() {
		final int languageId = CooBillApplication.getInstance()
				.getSharedPreferences("coobill_client", Context.MODE_PRIVATE)
				.getInt("id", -1);
		// Tags use hyphens where getLanguageCode uses underscores, so the two strings cannot
		// replace each other.
		String strTag = "en-US";
		switch (languageId) {
		case 0:
			strTag = "zh-CN";
			break;
		case 1:
			strTag = "en-US";
			break;
		case 2:
			strTag = "km-KH";
			break;
		case 3:
			strTag = "es-NI";
			break;
		case 4:
			strTag = "ru-RU";
			break;
			
		case -1:
			String country = Locale.getDefault().getCountry().trim();//获得系统当前国家
			if(country.equalsIgnoreCase("us"))
				strTag = "en-US";
			else if(country.equalsIgnoreCase("cn"))
				strTag = "zh-CN";
			else if(country.equalsIgnoreCase("kh"))
				strTag = "km-KH";
			else if(country.equalsIgnoreCase("ru"))
				strTag = "ru-RU";
			else if(country.equalsIgnoreCase("es"))
				strTag = "es-NI";
			break;
		}
		return strTag;
	}
}
