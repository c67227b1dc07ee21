package com.solribex.mesghal;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

/**
 * Replaces Arabic and Persian letters in each word with their Unicode presentation forms, chosen
 * by the neighbouring letters.
 */
final class ArabicShaper {
    private static final java.util.List zwnjChars = new ArrayList();

    static {
        // Stored as a boxed Integer, so contains(int) matches through autoboxing.
        zwnjChars.add(0x200C); // ZWNJ
    }

    /**
     * Tashkeel marks are skipped when looking for a letter's neighbours, so a vowel mark does not
     * break a join.
     */
    private static final java.util.List tashkeelChars = new ArrayList();

    static {
        tashkeelChars.add(0x64B); // fathatan - U+064B - ARABIC FATHATAN
        tashkeelChars.add(0x64C); // dammatan - U+064C - ARABIC DAMMATAN
        tashkeelChars.add(0x64D); // kasratan - U+064D - ARABIC KASRATAN
        tashkeelChars.add(0x64E); // fatha - U+064E - ARABIC FATHA
        tashkeelChars.add(0x64F); // damma - U+064F - ARABIC DAMMA
        tashkeelChars.add(0x650); // kasra - U+0650 - ARABIC KASRA
        tashkeelChars.add(0x651); // shadda - U+0651 - ARABIC SHADDA
        tashkeelChars.add(0x652); // sukun - U+0652 - ARABIC SUKUN
    }

    /**
     * Arguments are code point, isolated, initial, medial and final form, then joinType. joinType
     * 2 makes the following letter take its isolated form.
     */
    private static final Map shapingTable = new Hashtable();

    static {
        // letter code point -> presentation forms
        shapingTable.put(0x0621, new ArabicGlyph(0x0621, 0xFE80, 0xFE80,
                0xFE80, 0xFE80, 2)); // HAMZA
        shapingTable.put(0x0622, new ArabicGlyph(0x0622, 0xFE81, 0xFE81,
                0xFE82, 0xFE82, 2)); // ALEF_MADDA
        shapingTable.put(0x0623, new ArabicGlyph(0x0623, 0xFE83, 0xFE83,
                0xFE84, 0xFE84, 2)); // ALEF_HAMZA_ABOVE
        shapingTable.put(0x0624, new ArabicGlyph(0x0624, 0xFE85, 0xFE85,
                0xFE86, 0xFE86, 2)); // WAW_HAMZA
        shapingTable.put(0x0625, new ArabicGlyph(0x0625, 0xFE87, 0xFE87,
                0xFE88, 0xFE88, 2)); // ALEF_HAMZA_BELOW
        shapingTable.put(0x0626, new ArabicGlyph(0x0626, 0xFE89, 0xFE8B,
                0xFE8C, 0xFE8A, 4)); // YEH_HAMZA
        shapingTable.put(0x0627, new ArabicGlyph(0x0627, 0xFE8D, 0xFE8D,
                0xFE8E, 0xFE8E, 2)); // ALEF
        shapingTable.put(0x0628, new ArabicGlyph(0x0628, 0xFE8F, 0xFE91,
                0xFE92, 0xFE90, 4)); // BEH
        shapingTable.put(0x0629, new ArabicGlyph(0x0629, 0xFE93, 0xFE93,
                0xFE94, 0xFE94, 2)); // TEH_MARBUTA
        shapingTable.put(0x062A, new ArabicGlyph(0x062A, 0xFE95, 0xFE97,
                0xFE98, 0xFE96, 4)); // TEH
        shapingTable.put(0x062B, new ArabicGlyph(0x062B, 0xFE99, 0xFE9B,
                0xFE9C, 0xFE9A, 4)); // THEH
        shapingTable.put(0x062C, new ArabicGlyph(0x062C, 0xFE9D, 0xFE9F,
                0xFEA0, 0xFE9E, 4)); // JEEM
        shapingTable.put(0x062D, new ArabicGlyph(0x062D, 0xFEA1, 0xFEA3,
                0xFEA4, 0xFEA2, 4)); // HAH
        shapingTable.put(0x062E, new ArabicGlyph(0x062E, 0xFEA5, 0xFEA7,
                0xFEA8, 0xFEA6, 4)); // KHAH
        shapingTable.put(0x062F, new ArabicGlyph(0x062F, 0xFEA9, 0xFEA9,
                0xFEAA, 0xFEAA, 2)); // DAL
        shapingTable.put(0x0630, new ArabicGlyph(0x0630, 0xFEAB, 0xFEAB,
                0xFEAC, 0xFEAC, 2)); // THAL
        shapingTable.put(0x0631, new ArabicGlyph(0x0631, 0xFEAD, 0xFEAD,
                0xFEAE, 0xFEAE, 2)); // REH
        shapingTable.put(0x0632, new ArabicGlyph(0x0632, 0xFEAF, 0xFEAF,
                0xFEB0, 0xFEB0, 2)); // ZAIN
        shapingTable.put(0x0633, new ArabicGlyph(0x0633, 0xFEB1, 0xFEB3,
                0xFEB4, 0xFEB2, 4)); // SEEN
        shapingTable.put(0x0634, new ArabicGlyph(0x0634, 0xFEB5, 0xFEB7,
                0xFEB8, 0xFEB6, 4)); // SHEEN
        shapingTable.put(0x0635, new ArabicGlyph(0x0635, 0xFEB9, 0xFEBB,
                0xFEBC, 0xFEBA, 4)); // SAD
        shapingTable.put(0x0636, new ArabicGlyph(0x0636, 0xFEBD, 0xFEBF,
                0xFEC0, 0xFEBE, 4)); // DAD
        shapingTable.put(0x0637, new ArabicGlyph(0x0637, 0xFEC1, 0xFEC3,
                0xFEC4, 0xFEC2, 4)); // TAH
        shapingTable.put(0x0638, new ArabicGlyph(0x0638, 0xFEC5, 0xFEC7,
                0xFEC8, 0xFEC6, 4)); // ZAH
        shapingTable.put(0x0639, new ArabicGlyph(0x0639, 0xFEC9, 0xFECB,
                0xFECC, 0xFECA, 4)); // AIN
        shapingTable.put(0x063A, new ArabicGlyph(0x063A, 0xFECD, 0xFECF,
                0xFED0, 0xFECE, 4)); // GHAIN
        // TATWEEL maps to itself in every form, so it joins on both sides without changing shape.
        shapingTable.put(0x0640, new ArabicGlyph(0x0640, 0x0640, 0x0640,
                0x0640, 0x0640, 4)); // TATWEEL
        shapingTable.put(0x0641, new ArabicGlyph(0x0641, 0xFED1, 0xFED3,
                0xFED4, 0xFED2, 4)); // FEH
        shapingTable.put(0x0642, new ArabicGlyph(0x0642, 0xFED5, 0xFED7,
                0xFED8, 0xFED6, 4)); // QAF
        shapingTable.put(0x0643, new ArabicGlyph(0x0643, 0xFED9, 0xFEDB,
                0xFEDC, 0xFEDA, 4)); // KAF
        shapingTable.put(0x0644, new ArabicGlyph(0x0644, 0xFEDD, 0xFEDF,
                0xFEE0, 0xFEDE, 4)); // LAM
        shapingTable.put(0x0645, new ArabicGlyph(0x0645, 0xFEE1, 0xFEE3,
                0xFEE4, 0xFEE2, 4)); // MEEM
        shapingTable.put(0x0646, new ArabicGlyph(0x0646, 0xFEE5, 0xFEE7,
                0xFEE8, 0xFEE6, 4)); // NOON
        shapingTable.put(0x0647, new ArabicGlyph(0x0647, 0xFEE9, 0xFEEB,
                0xFEEC, 0xFEEA, 4)); // HEH
        shapingTable.put(0x0648, new ArabicGlyph(0x0648, 0xFEED, 0xFEED,
                0xFEEE, 0xFEEE, 2)); // WAW
        shapingTable.put(0x0649, new ArabicGlyph(0x0649, 0xFEEF, 0xFEEF,
                0xFEF0, 0xFEF0, 2)); // ALEF_MAKSURA
        shapingTable.put(0x064A, new ArabicGlyph(0x064A, 0xFEF1, 0xFEF3,
                0xFEF4, 0xFEF2, 4)); // YEH
        shapingTable.put(0x067E, new ArabicGlyph(0x067E, 0xFB56, 0xFB58,
                0xFB59, 0xFB57, 4)); // PEH
        shapingTable.put(0x0686, new ArabicGlyph(0x0686, 0xFB7A, 0xFB7C,
                0xFB7D, 0xFB7B, 4)); // TCHEH
        shapingTable.put(0x0698, new ArabicGlyph(0x0698, 0xFB8A, 0xFB8A,
                0xFB8B, 0xFB8B, 2)); // JEH
        shapingTable.put(0x06A9, new ArabicGlyph(0x06A9, 0xFB8E, 0xFB90,
                0xFB91, 0xFB8F, 3)); // KEHEH
        shapingTable.put(0x06AF, new ArabicGlyph(0x06AF, 0xFB92, 0xFB94,
                0xFB95, 0xFB93, 4)); // GAF
        shapingTable.put(0x06CC, new ArabicGlyph(0x06CC, 0xFEEF, 0xFEF3,
                0xFEF4, 0xFEF0, 4)); // FARSI_YEH
    }

    /**
     * A null text gives null. Every line, the last one included, is followed by "\n" in the
     * output, and trailing empty lines are dropped by split.
     */
    public static String shapeText(String text) {
        if (text != null) {
            // scan text line by line and shape each line
            StringBuffer buffer = new StringBuffer();
            String[] lines = text.split("\n");
            for (int i = 0; i < lines.length; i++) {
                buffer.append(shapeWords(lines[i]));
                buffer.append("\n");
            }
            return buffer.toString();
        }
        return null;
    }

    /**
     * Sets currentForm on each glyph and removes or merges glyphs in place. For three BEH letters,
     * the first becomes isolated, then is advanced to initial FE91. The second becomes final, then
     * is advanced to medial FE92. The last stays final FE90.
     */
    private static void shapeGlyphs(int index, java.util.List glyphs) {
        if (glyphs != null && glyphs.size() != 0) {
            // start shaping all the characters based on their neighbour
            while (glyphs.size() != 0) {
                // The first glyph has no neighbour before it, so it always gets its isolated form.
                // A leading ZWNJ is removed.
                if (index == 0) {
                    if (zwnjChars.contains(((ArabicGlyph) glyphs.get(index)).codePoint)) {
                        glyphs.remove(index);
                        continue;
                    } else if (((ArabicGlyph) glyphs.get(index)).hasForms) {
                        ((ArabicGlyph) glyphs.get(index)).currentForm = ((ArabicGlyph) glyphs
                                .get(index)).isolatedForm;
                        // next glyph
                        index++;
                        continue;
                    } else {
                        // next glyph
                        index++;
                        continue;
                    }
                } else if (index >= glyphs.size()) {
                    break;
                }
                // before, current and next glyph
                ArabicGlyph before, current, next;
                int beforeIndex, cur, nIndex;

                // start index for each glyph
                beforeIndex = index - 1;
                cur = index;
                nIndex = index + 1;

                // load first before/current glyph value
                before = ((ArabicGlyph) glyphs.get(beforeIndex--));
                current = ((ArabicGlyph) glyphs.get(index));

                // check boundaries if a next glyph exists
                if (index + 1 < glyphs.size()) {
                    next = ((ArabicGlyph) glyphs.get(index + 1));
                } else {
                    next = null;
                }

                // skip short forms for before match
                while (beforeIndex >= 0
                        && tashkeelChars.contains(before.codePoint)) {
                    // load next before value
                    before = ((ArabicGlyph) glyphs.get(beforeIndex--));
                }

                // skip short forms for current match
                while (cur < glyphs.size()
                        && tashkeelChars.contains(current.codePoint)) {
                    // load next current value
                    current = ((ArabicGlyph) glyphs.get(cur++));
                }

                // skip short forms for next match
                while (next != null && nIndex < glyphs.size()
                        && tashkeelChars.contains(next.codePoint)) {
                    // load next value
                    next = ((ArabicGlyph) glyphs.get(nIndex++));
                }

                // drop zero-width non-joiner
                if (zwnjChars.contains(current.codePoint)) {
                    // remove current conditional character
                    glyphs.remove(index);
                    // index is not advanced, because removal shifts the next glyph into this
                    // position.
                    continue;
                }
                // special form for lam-alef
                if (current.isAlefVariant() && before.isLam()) {
                    // insert ligature instead of before
                    glyphs.set(index - 1, before.toLigature(current.codePoint));
                    // remove current alef variant
                    glyphs.remove(current);
                    // The ligature is a one-argument glyph without forms, so the letter after it
                    // is treated as following a non-joining glyph. index stays put, so the glyph
                    // after the removed alef is handled next.
                    continue;
                } else if (next != null && before.isLam()
                        && before.isLeftJoining() && current.isLam()
                        && next.isHehForm()) {
                    // lam-lam-heh ligature instead of before
                    glyphs.set(index - 1, new ArabicGlyph(0xFDF2));
                    // remove next heh-variant
                    glyphs.remove(next);
                    // remove current lam
                    glyphs.remove(current);
                    // Three glyphs collapse into one. index is not advanced because current and
                    // next were removed after it.
                    continue;
                }

                // ignore if character does not join to any
                if (!current.hasForms) {
                    // next glyph
                    index++;
                    continue;
                }
                // previous glyph does not join,
                // so current stands isolated
                else if (!before.hasForms) {
                    // A glyph after a non-joining glyph, such as a Latin letter or a ligature,
                    // starts a new joined run.
                    current.currentForm = current.isolatedForm;
                    // next glyph
                    index++;
                    continue;
                }
                // switch between before current forms
                else {
                    // advance the previous glyph's form
                    before.advanceForm();

                    // determine current form from the previous glyph's join type
                    current.currentForm = before.isRightJoiningOnly() ? current.isolatedForm
                            : current.finalForm;
                    // next glyph
                    index++;
                }
            }
        }
    }

    /**
     * This method shapes a sentence by its word boundary.
     */
    private static Object shapeWords(String words) {
        // words presented in a sentence
        String[] arWords = (words != null) ? words.split("\\s") : new String[0];
        // used for shaped words
        StringBuffer shaped = new StringBuffer("");
        // shape each word
        for (int i = 0; i < arWords.length; i++) {
            // Words are split on single whitespace characters, so runs of whitespace give empty
            // words. Each word is followed by one space, the last one included.
            shaped.append(shapeWord(arWords[i]));
            shaped.append(" ");
        }
        return shaped.toString();
    }

    /**
     * By shaping a word, it will convert it to a Arabic-readable text.
     */
    private static String shapeWord(String word) {
        // get word characters
        char[] arChars = word.toCharArray();
        // store shaped characters
        java.util.List characters = new ArrayList();

        // scan each word
        for (char arChar : arChars) {
            // get Arabic character from shaping table
            ArabicGlyph arGlyph = ((ArabicGlyph) shapingTable.get((int) arChar));
            // check for existance
            if (arGlyph == null) {
                // Characters outside the table keep their own code point and never join.
                characters.add(new ArabicGlyph(arChar));
            } else {
                // Copies are shaped, so the shared table entries are never changed. A copy of a
                // table entry starts with currentForm 0 until shapeGlyphs sets it.
                characters.add(arGlyph.copy());
            }
        }
        // shape loaded glyphs
        shapeGlyphs(0, characters);

        // generate shaped word characters
        char[] shapedWord = new char[characters.size()];
        for (int i = 0; i < characters.size(); i++) {
            // Each glyph becomes one char, so the shaped word can be shorter than the input after
            // ligatures and ZWNJ removal.
            shapedWord[i] = (char) ((ArabicGlyph) characters.get(i)).currentForm;
        }

        // return shaped word
        return new String(shapedWord);
    }
}
