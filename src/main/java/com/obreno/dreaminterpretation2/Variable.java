/*
 * Static values that the screens share: the letter menu, the current letter or section in
 * position, and the app ids behind the other-apps list. Nothing here is synchronized, and the
 * writes shown happen on the main thread.
 */
package com.obreno.dreaminterpretation2;

/**
 * State shared between the screens. position is the index into alphabets of the letter shown, or
 * one of the sections: -10 favourites, -20 other apps, -30 messages, -40 sleep times.
 */
public class Variable {
    public static int position = 0;

    /**
     * This order is the menu order: MainActivity lists these first, so menu index i below
     * alphabets.length is letter i and also becomes position.
     */
    public static final String[] alphabets = {"ا", "ب", "پ", "ت", "ث", "ج", "چ", "ح", "خ", "د", "ذ",
            "ر", "ز", "ژ", "س", "ش", "ص", "ض", "ط", "ظ", "ع", "غ", "ف", "ق", "ک", "گ", "ل", "م", "ن",
            "و", "ه", "ی"};

    // Placeholders built from the icon names: the real package names of these apps are not known.
    public static final String[] otherapppakacgename = {"placeholder.seventick", "placeholder.sms",
            "placeholder.daro", "placeholder.mahi", "placeholder.shahname", "placeholder.masnavi",
            "placeholder.kelile", "placeholder.farhangemoin", "placeholder.aval", "placeholder.dovom",
            "placeholder.mizan"};
}
