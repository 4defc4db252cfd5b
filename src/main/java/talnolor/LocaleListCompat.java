/*
 * Wraps a locale list implementation chosen by platform level: create uses the platform LocaleList
 * on API 24 and above and a legacy list otherwise. equals, hashCode and toString delegate to the
 * wrapped implementation, so two wrappers are equal when their implementations are.
 * parseLanguageTag separately turns a tag into a Locale.
 */
package talnolor;

import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

public final class LocaleListCompat {

    public LocaleListImpl impl;

    public LocaleListCompat(LocaleListImpl impl) {
        this.impl = impl;
    }

    public static LocaleListCompat create(Locale... localesList) {
        // LocaleList exists only from API 24, so older devices get the legacy implementation.
        if (Build.VERSION.SDK_INT >= 24) {
            LocaleList localeList = new LocaleList(localesList);
            return new LocaleListCompat(new ModernLocaleList(localeList));
        } else {
            return new LocaleListCompat(new LegacyLocaleList(localesList));
        }
    }

    /**
     * A null tag throws NullPointerException at the first contains call.
     */
    public static Locale parseLanguageTag(String languageTag) {
        final Locale resultLocale;
        // Hyphen is checked first, so a tag containing both separators is split on hyphens only.
        if (languageTag.contains("-")) {
            // Limit -1 keeps empty trailing parts, so de- yields language de with an empty
            // country; parts after the third are ignored.
            final String[] localeParts = languageTag.split("-", -1);
            if (localeParts.length > 2) {
                // Parts are taken by position: zh-Hant-TW gives language zh, country Hant and
                // variant TW.
                resultLocale = new Locale(localeParts[0], localeParts[1], localeParts[2]);
            } else if (localeParts.length > 1) {
                resultLocale = new Locale(localeParts[0], localeParts[1]);
            } else if (localeParts.length == 1) {
                resultLocale = new Locale(localeParts[0]);
            } else {
                throw new IllegalArgumentException("Can not parse language tag: [" + languageTag + "]");
            }
        } else if (languageTag.contains("_")) {
            final String[] localeParts = languageTag.split("_", -1);
            if (localeParts.length > 2) {
                resultLocale = new Locale(localeParts[0], localeParts[1], localeParts[2]);
            } else if (localeParts.length > 1) {
                resultLocale = new Locale(localeParts[0], localeParts[1]);
            } else if (localeParts.length == 1) {
                resultLocale = new Locale(localeParts[0]);
            } else {
                throw new IllegalArgumentException("Can not parse language tag: [" + languageTag + "]");
            }
        } else {
            // With no separator the whole tag becomes the language, e.g. fr.
            resultLocale = new Locale(languageTag);
        }
        return resultLocale;
    }

    static {
        create();
    }

    @Override
    public boolean equals(Object localeList) {
        return localeList instanceof LocaleListCompat
                && impl.equals(((LocaleListCompat) localeList).impl);
    }

    @Override
    public int hashCode() {
        return impl.hashCode();
    }

    @Override
    public String toString() {
        return impl.toString();
    }
}
