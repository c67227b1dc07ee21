/*
 * Holds one price row built from feed text: its name, numeric value and display text, date and
 * label, with equality and ordering on its own fields. The setters normalise raw strings as they
 * arrive. setValue reads name and label, so both must be set before it, or the catch branch keeps
 * 0 and the trimmed text. copy makes a separate instance, so one item can be refilled and
 * snapshotted again and again.
 */
package com.solribex.mesghal;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class MarketItem implements Serializable, Comparable {

    /**
     * Shared by all instances. Z expects an offset such as "+0300". Day and month names are
     * English, as in the feed, whatever the device's locale.
     */
    static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);

    private Date date;
    private String name;
    private Double value;
    private String displayValue;
    public String label;

    /**
     * Get the display value.
     */
    public final String getDisplayValue() {
        return displayValue;
    }

    /**
     * Set value
     */
    public final void setValue(final String valueStr) {
        // A null name or label throws inside the try, so it lands in the catch branch just like a
        // number that fails to parse.
        try {
            // the euro/dollar item is labelled as a currency ratio
            if (name.contains("یورو به دلار")) {
                label = "نسبت ارزها";
            }
            this.value = Double.parseDouble(valueStr);

            // Ratio labels keep the feed text as is, decimals included. Other values are grouped
            // with no fraction digits: in a locale using commas, 1234567.8 becomes "1,234,568".
            if (label.contains("نسبت")) {
                displayValue = valueStr;
            } else {
                DecimalFormat df = new DecimalFormat("###,###");
                this.displayValue = df.format(value);
            }
        } catch (Exception ex) {
            this.value = Double.valueOf(0.0);
            this.displayValue = valueStr.trim();
        }
    }

    /**
     * Get name
     */
    public final String getName() {
        return name;
    }

    /**
     * Set name.
     */
    public final void setName(final String n) {
        String t = n;

        if (n.contains("قديم")) {
            t = "تمام سکه طرح قدیم";
        } else if (n.contains("جديد")) {
            t = "تمام سکه طرح جدید";
        }
        final String[] split = t.split("\n");

        // With more than two lines the second is taken, else the first: "x\ny\nz" gives "y", and
        // "x\ny" gives "x".
        this.name = split.length > 2 ? split[1].trim() : split[0].trim();
    }

    /**
     * Create a copy of MarketItem.
     */
    public final MarketItem copy() {
        // Fields are copied by reference, so the copy shares the same Date object.
        MarketItem newItem = new MarketItem();
        newItem.name = name;
        newItem.label = label;
        newItem.date = date;
        newItem.value = value;
        newItem.displayValue = displayValue;

        return newItem;
    }

    /**
     * Parse and set the date, padding the string with zeros until it ends in "00".
     */
    public final void setDate(final String dateStr) {
        String s = dateStr;
        // Pads until the text ends in "00": an offset "+03" becomes "+030" and then "+0300". Text
        // that already ends in "00" is unchanged.
        while (!s.endsWith("00")) {
            s += "0";
        }
        try {
            this.date = DATE_FORMAT.parse(s.trim());
        } catch (ParseException e) {
            // Text that still fails to parse is rethrown as an unchecked exception.
            throw new RuntimeException(e);
        }
    }

    /**
     * Compares by name in reverse order.
     */
    public final int compareTo(Object o) {
        MarketItem another = (MarketItem) o;
        // Compares the other name to this one, so a sorted list runs in descending name order. A
        // null argument sorts this item after it.
        return another == null ? 1 : another.name.compareTo(name);
    }

    /**
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        MarketItem other = (MarketItem) obj;
        // label and displayValue take no part in equality, which matches hashCode.
        if (date == null) {
            if (other.date != null)
                return false;
        } else if (!date.equals(other.date))
            return false;
        if (value == null) {
            if (other.value != null)
                return false;
        } else if (!value.equals(other.value))
            return false;
        if (name == null) {
            return other.name == null;
        } else return name.equals(other.name);
    }

    /**
     * @see java.lang.Object#hashCode()
     */
    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((date == null) ? 0 : date.hashCode());
        result = prime * result + ((value == null) ? 0 : value.hashCode());
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        return result;
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public final String toString() {
        return "Title: " + name + "\nDate: " + (date == null ? null : DATE_FORMAT.format(date))
                + "\nLink: \nDescription: " + value;
    }
}
