/*
 * Stores one language code per thread, so each thread reads back only what it set; getLangLocale
 * parses that code as a language tag.
 */
package com.pelvelix.core;

import java.util.Locale;

/**
 * 线程安全语言持有者类
 */
public class LangHolder {
    private static final ThreadLocal<String> langHolder = new ThreadLocal<>();

    public static void setLang(String lang) {
        langHolder.set(lang);
    }

    public static String getLang() {
        return langHolder.get();
    }

    public static Locale getLangLocale() {
        return Locale.forLanguageTag(langHolder.get());
    }
}
