/*
 * Plain JUnit tests for the model and helper classes that run without Android. They cover
 * MarketItem naming, value display, date parsing, ordering and equality, as well as ObjectCodec
 * round trips and its null results on bad input. They also cover RelativeTimeFormatter wording,
 * which is built on a clock read early in a second, and ArabicShaper joining forms. Items are
 * built through SectionsTest.item, which sets the name, then the label, then the value.
 */
package com.solribex.mesghal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.URL;
import java.net.URLClassLoader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Test;

/** The rules the screens rest on, in the classes that need no Android. */
public class RulesTest {

    @Test
    public void setNameRenamesOldAndNewCoinsAndPicksTheLine() {
        // Names of old and new coin designs in the coin-market section are replaced by fixed
        // full-coin names, written here with Arabic yeh.
        assertEquals("تمام سکه طرح قدیم", SectionsTest.item("سکه بازار", "سکه قديم بهار", "1").getName());
        assertEquals("تمام سکه طرح جدید", SectionsTest.item("سکه بازار", "سکه جديد", "1").getName());
        // From a name of several lines, one line is kept and trimmed: the middle line out of
        // three, the first line out of two.
        assertEquals("دوم", SectionsTest.item("طلا", "اول\n دوم \nسوم", "1").getName());
        assertEquals("اول", SectionsTest.item("طلا", " اول \nدوم", "1").getName());
    }

    @Test
    public void setValueGroupsPricesAndKeepsRatiosAndUnparseableText() {
        // Prices are grouped by thousands, while ratios keep their four decimals as given.
        assertEquals("1,234,567", SectionsTest.item("ارز بازار", "دلار", "1234567").getDisplayValue());
        assertEquals("1.5720", SectionsTest.item("نسبت ارزها", "پوند به دلار", "1.5720").getDisplayValue());
        MarketItem euro = SectionsTest.item("ارز بازار", "یورو به دلار", "1.3012");
        // An item in the currency market section whose name is a ratio is moved under the ratio
        // label.
        assertEquals("نسبت ارزها", euro.label);
        assertEquals("1.3012", euro.getDisplayValue());
        MarketItem unknown = SectionsTest.item("ارز بازار", "دلار", " نامعلوم ");
        // Text that cannot be parsed is shown trimmed, and the item still compares equal to one
        // whose value is 0.
        assertEquals("نامعلوم", unknown.getDisplayValue());
        assertEquals(SectionsTest.item("ارز بازار", "دلار", "0"), unknown);
    }

    static MarketItem dated(String date) {
        MarketItem item = SectionsTest.item("ارز بازار", "دلار", "1");
        item.setDate(date);
        return item;
    }

    @Test
    public void setDatePadsAShortOffsetAndRejectsOtherText() {
        // A two-digit offset such as +03 is padded to +0300, so it matches +0300 and differs from
        // +0400.
        assertEquals(dated("Wed, 16 Dec 2026 10:00:00 +0300"), dated("Wed, 16 Dec 2026 10:00:00 +03"));
        assertNotEquals(dated("Wed, 16 Dec 2026 10:00:00 +0400"), dated("Wed, 16 Dec 2026 10:00:00 +03"));
        try {
            dated("دیروز");
            throw new AssertionError("no exception");
        } catch (RuntimeException expected) {
            // A date that cannot be parsed surfaces as a RuntimeException whose cause is the
            // ParseException.
            assertTrue(expected.getCause() instanceof java.text.ParseException);
        }
    }

    @Test
    public void setDateReadsTheFeedsEnglishNamesUnderAPersianLocale() throws Exception {
        Locale locale = Locale.getDefault();
        // The date format has to be built while this Persian default locale is set, and the
        // finally block restores the previous default for the other tests.
        Locale.setDefault(new Locale("fa", "IR"));
        // a class loader of its own, so MarketItem's date format is made under the Persian locale
        try (URLClassLoader loader = new URLClassLoader(
                new URL[] {MarketItem.class.getProtectionDomain().getCodeSource().getLocation()}, null)) {
            // The loader has a null parent, so this MarketItem class is loaded again and its date
            // format is created under the locale set above. Reflection is needed because this
            // class is not the MarketItem type.
            Object item = loader.loadClass(MarketItem.class.getName()).getConstructor().newInstance();
            item.getClass().getMethod("setDate", String.class).invoke(item, "Wed, 16 Dec 2026 10:00:00 +0330");
            assertTrue(item.toString().contains("16 Dec 2026"));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void itemsSortByNameDescendingAndCompareByNameDateAndValue() {
        MarketItem a = SectionsTest.item("طلا", "الف", "1");
        MarketItem b = SectionsTest.item("طلا", "ب", "1");
        // Ordering is by name, descending, so b sorts before a, and any item sorts after null.
        assertTrue(a.compareTo(b) > 0);
        assertTrue(b.compareTo(a) < 0);
        assertEquals(1, a.compareTo(null));

        MarketItem sameWithOtherLabel = SectionsTest.item("سکه بازار", "الف", "1");
        // Equality and hashCode ignore the label and look at name, value and date, so the same
        // name under another section is equal.
        assertEquals(a, sameWithOtherLabel);
        assertEquals(a.hashCode(), sameWithOtherLabel.hashCode());
        assertNotEquals(a, SectionsTest.item("طلا", "الف", "2"));
        assertNotEquals(a, b);
        // Setting a date on the copy must not touch a, and once the dates differ the items are
        // unequal.
        MarketItem later = a.copy();
        later.setDate("Wed, 16 Dec 2026 10:00:00 +0300");
        assertNotEquals(a, later);
    }

    @Test
    public void objectCodecRoundTripsListsAndDatesAndGivesNullForBadText() throws Exception {
        List<MarketItem> prices = new ArrayList<MarketItem>();
        prices.add(SectionsTest.item("ارز بازار", "دلار", "12450"));
        prices.add(SectionsTest.item("ارز بازار", "یورو به دلار", "1.3"));
        List<MarketItem> back = (List<MarketItem>) ObjectCodec.deserialize(ObjectCodec.serialize((java.io.Serializable) prices));
        // The list round-trips with equal items, and a label that setValue derived survives the
        // trip.
        assertEquals(prices, back);
        assertEquals("نسبت ارزها", back.get(1).label);
        Date now = new Date();
        assertEquals(now, ObjectCodec.deserialize(ObjectCodec.serialize(now)));
        String encoded = ObjectCodec.serialize(now);
        // The encoded text uses only the sixteen letters a to p.
        assertTrue(encoded.matches("[a-p]+"));

        // Null encodes to an empty string. Null, empty, foreign or truncated text decodes to null
        // instead of throwing.
        assertEquals("", ObjectCodec.serialize(null));
        assertNull(ObjectCodec.deserialize(null));
        assertNull(ObjectCodec.deserialize(""));
        assertNull(ObjectCodec.deserialize("abc"));
        assertNull(ObjectCodec.deserialize(encoded.substring(0, encoded.length() - 10)));
    }

    /** Waits until the clock is early in a second, so that "now" in the formatter is this second. */
    static Calendar nowEarlyInASecond() throws InterruptedException {
        while (true) {
            Calendar now = Calendar.getInstance();
            int second = now.get(Calendar.SECOND);
            // Seconds 5 to 54 keep a shift of five seconds either way inside the same minute, and
            // a millisecond below 500 leaves half a second before the formatter reads its own now.
            // The loop polls every 50 ms until both hold.
            if (second >= 5 && second <= 54 && now.get(Calendar.MILLISECOND) < 500) {
                return now;
            }
            Thread.sleep(50);
        }
    }

    @Test
    public void relativeTimeNamesTheLargestDifferingUnit() throws Exception {
        Calendar date = nowEarlyInASecond();
        // The same second reads as just now, five seconds back reads in Persian, and five seconds
        // ahead reads in English.
        assertEquals("هم اکنون", RelativeTimeFormatter.formatRelativeTime(date.getTime()));
        date.add(Calendar.SECOND, -5);
        assertEquals("5 ثانیه قبل", RelativeTimeFormatter.formatRelativeTime(date.getTime()));
        date.add(Calendar.SECOND, 10);
        assertEquals("5 seconds from now", RelativeTimeFormatter.formatRelativeTime(date.getTime()));

        int day = date.get(Calendar.DAY_OF_MONTH);
        int hour = date.get(Calendar.HOUR_OF_DAY);
        // Day and hour are both moved, so the day is the largest unit that differs. For example,
        // on day 16 the day becomes 1 and the text is 15 days ago; on day 1 it becomes 2 and the
        // text is one day from now.
        date.set(Calendar.DAY_OF_MONTH, day == 1 ? 2 : 1);
        date.set(Calendar.HOUR_OF_DAY, hour == 0 ? 1 : 0);
        assertEquals(day == 1 ? "1 day from now" : (day - 1) + " روز قبل", RelativeTimeFormatter.formatRelativeTime(date.getTime()));

        // A year back, the formatter stops naming a unit and prints the date with this pattern.
        date.add(Calendar.YEAR, -1);
        assertEquals(new SimpleDateFormat("h:mm a MMM dd, yyyy").format(date.getTime()),
                RelativeTimeFormatter.formatRelativeTime(date.getTime()));
    }

    @Test
    public void arabicShaperJoinsLettersAndKeepsLines() {
        // beh beh beh: initial, medial, final; each word is followed by a space, each line by a newline
        assertEquals("\uFE91\uFE92\uFE90 \n", ArabicShaper.shapeText("\u0628\u0628\u0628"));
        // lam alef alone and after beh
        assertEquals("\uFEFB \uFE91\uFEFC \n", ArabicShaper.shapeText("\u0644\u0627 \u0628\u0644\u0627"));
        // zero-width non-joiner dropped, tashkeel skipped between joining letters
        assertFalse(ArabicShaper.shapeText("\u0645\u06CC\u200C\u062F\u0648").contains("\u200C"));
        // The vowel mark stays in place between the initial and final forms of the two letters
        // around it.
        assertEquals("\uFE91\u064E\uFE90 \n", ArabicShaper.shapeText("\u0628\u064E\u0628"));
        // Each line is shaped on its own: a lone letter takes its isolated form, and non-Arabic
        // text passes through unchanged.
        assertEquals("\uFE8F \nx \n", ArabicShaper.shapeText("\u0628\nx"));
        // Null input gives null output.
        assertNull(ArabicShaper.shapeText(null));
        // tah medial and final, zah medial
        assertEquals("\uFE91\uFEC4\uFE90 \uFE91\uFEC2 \uFE91\uFEC8\uFE90 \n",
                ArabicShaper.shapeText("\u0628\u0637\u0628 \u0628\u0637 \u0628\u0638\u0628"));
        // hamza, alef maksura and jeh join only to the letter before them
        assertEquals("\uFE80\uFE8F \uFE91\uFEF0\uFE8F \uFB8A\uFE8F \n",
                ArabicShaper.shapeText("\u0621\u0628 \u0628\u0649\u0628 \u0698\u0628"));
        // a copy of a glyph without forms still shows its character
        assertEquals("x", new ArabicGlyph('x').copy().toString());
    }
}
