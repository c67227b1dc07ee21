package com.solribex.mesghal;

/**
 * One character of a word during shaping, with its presentation forms and the form currently
 * chosen.
 */
public final class ArabicGlyph implements Cloneable {
    public static int ALEF_MADDA = 0x0622; // ARABIC LETTER ALEF WITH MADDA ABOVE
    public static int ALEF_HAMZA_ABOVE = 0x0623; // ARABIC LETTER ALEF WITH HAMZA ABOVE
    public static int ALEF_HAMZA_BELOW = 0x0625; // ARABIC LETTER ALEF WITH HAMZA BELOW
    public static int ALEF = 0x0627; // ARABIC LETTER ALEF
    public static int LAM = 0x0644;

    // Whether this glyph has joining forms
    boolean hasForms = false;
    // Plain input character in (Plain-representation one)
    int codePoint;

    // Current presenting form of the Arabic glyph,
    // e.g. one of the presentation forms
    int currentForm;

    // isolated presentation form.
    int isolatedForm;

    // initial presentation form.
    int initialForm;

    // medial presentation form.
    int medialForm;

    // final presentation form.
    int finalForm;

    // type of joiner
    int joinType;


    /**
     * Non-joining glyph. It always displays as plainChar.
     */
    public ArabicGlyph(int plainChar) {
        this.codePoint = plainChar;
        this.currentForm = plainChar;
        this.hasForms = false;
    }

    /**
     * Joining glyph. currentForm stays 0 until shaping assigns a form.
     */
    public ArabicGlyph(int plainChar, int isolated, int initial, int medial, int finalForm, int joinType) {
        super();

        codePoint = plainChar;

        isolatedForm = isolated;
        initialForm = initial;
        medialForm = medial;
        this.finalForm = finalForm;

        this.joinType = joinType;
        hasForms = true;
    }

    /**
     * Convert glyph to lam-alef ligature.
     * In order to be useful, this glyph should be LAM
     * and the given char should be ALEF variant.
     */
    public final ArabicGlyph toLigature(int alefVariantChar) {
        // The ligature gets its isolated form when the lam is in initial or isolated form, and its
        // final form otherwise. Any other char returns this glyph unchanged.
        ArabicGlyph ligature = this;

        // if is left joining as it is in the case of Lam
        // it will yield ligature in 2 forms (initial/isolated)
        boolean isLeftJoin = isLeftJoining();

        // Lam + Alef
        if (alefVariantChar == ArabicGlyph.ALEF_MADDA)
            ligature = new ArabicGlyph(isLeftJoin ? 0xFEF5 : 0xFEF6);
        else if (alefVariantChar == ArabicGlyph.ALEF_HAMZA_BELOW)
            ligature = new ArabicGlyph(isLeftJoin ? 0xFEF9 : 0xFEFA);
        else if (alefVariantChar == ArabicGlyph.ALEF_HAMZA_ABOVE)
            ligature = new ArabicGlyph(isLeftJoin ? 0xFEF7 : 0xFEF8);
        else if (alefVariantChar == ArabicGlyph.ALEF)
            ligature = new ArabicGlyph(isLeftJoin ? 0xFEFB : 0xFEFC);

        return ligature;
    }

    /**
     * HEH character
     */
    public final boolean isHehForm() {
        return (codePoint == 0x0647);
    }

    /**
     * check whether this character is joined to left character.
     */
    public final boolean isLeftJoining() {
        // Initial and isolated forms both mean the glyph is not joined to the glyph before it.
        return (currentForm == initialForm || currentForm == isolatedForm);
    }

    /**
     * check if joins to right side only
     */
    public final boolean isRightJoiningOnly() {
        // Only joinType 2 counts. Other values, such as 3 and 4, return false.
        return (joinType == 2);
    }

    /**
     * clone/copy this glyph
     */
    public final Object clone() {
        // Same as copy().
        return copy();
    }

    /**
     * Advances the current form: unset to isolated,
     * isolated to initial, final to medial.
     */
    public final void advanceForm() {
        // Called on the glyph before a joining letter. Initial and medial forms are left
        // unchanged. For ALEF, isolated and initial share FE8D, so it keeps its shape.
        if (currentForm == 0) {
            // default shift
            currentForm = isolatedForm;
        } else if (currentForm == isolatedForm) {
            // set form to be initial
            currentForm = initialForm;
        } else if (currentForm == finalForm) {
            // switch between final and medial state
            currentForm = medialForm;
        }
    }

    /**
     * check whether this glyph is LAM
     */
    public final boolean isLam() {
        return codePoint == LAM;
    }

    public final boolean isAlefVariant() {
        // ALEF
        return (codePoint == ALEF_HAMZA_BELOW
                || codePoint == ALEF_HAMZA_ABOVE || codePoint == ALEF_MADDA || codePoint == ALEF);
    }

    /**
     * Used to duplicate this glyph
     */
    public final ArabicGlyph copy() {
        // The copy keeps hasForms and currentForm, so a non-joining glyph or a ligature still shows.
        ArabicGlyph copy = new ArabicGlyph(codePoint, isolatedForm, initialForm,
                medialForm, finalForm, joinType);
        copy.hasForms = hasForms;
        copy.currentForm = currentForm;
        return copy;
    }

    public final String toString() {
        // Shows char 0 for a joining glyph that was never shaped.
        return "" + (char) currentForm;
    }
}
