/*
 * Describes a date relative to now for display. Future spans read in English and past spans in
 * Persian. Dates outside the current year and month fall back to an absolute time and date.
 */
package com.solribex.mesghal;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public final class RelativeTimeFormatter {

    /**
     * Shared pattern in the device's default locale, used only for the absolute fallback.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("h:mm a MMM dd, yyyy");

    /**
     * Format relative time.
     *
     * @param date the date to format.
     * @return the formatted date.
     */
    public static String formatRelativeTime(Date date) {
        Calendar then = GregorianCalendar.getInstance();
        then.setTime(date);

        Calendar now = GregorianCalendar.getInstance();
        // Each span is the difference of one calendar field, not of elapsed time. Then 10:50
        // against now 11:05 on the same day gives hourSpan -1 and "1 ساعت قبل", though only 15
        // minutes have passed.
        int yearSpan = then.get(Calendar.YEAR) - now.get(Calendar.YEAR);
        int monthSpan = then.get(Calendar.MONTH) - now.get(Calendar.MONTH);
        int daySpan = then.get(Calendar.DAY_OF_MONTH) - now.get(Calendar.DAY_OF_MONTH);
        int hourSpan = then.get(Calendar.HOUR_OF_DAY) - now.get(Calendar.HOUR_OF_DAY);
        int minuteSpan = then.get(Calendar.MINUTE) - now.get(Calendar.MINUTE);
        int secondSpan = then.get(Calendar.SECOND) - now.get(Calendar.SECOND);

        // outside the current month the absolute date is shown
        String result = dateFormat.format(then.getTime());
        // Within the same year and month, the first non-zero span from day down to second decides
        // the text, so a one-day field difference wins over any hour difference. All spans zero
        // give the "now" text.
        if (yearSpan == 0 && monthSpan == 0) {
            if (daySpan == 1) {
                result = "1 day from now";
            } else if (daySpan == -1) {
                result = "1 روز قبل";
            } else if (daySpan > 0) {
                result = daySpan + " days from now";
            } else if (daySpan < 0) {
                // Math.abs turns the negative past span into a positive count: daySpan -3 gives "3
                // روز قبل".
                result = Math.abs(daySpan) + " روز قبل";
            } else if (hourSpan == 1) {
                result = "1 hour from now";
            } else if (hourSpan == -1) {
                result = "1 ساعت قبل";
            } else if (hourSpan > 0) {
                result = hourSpan + " hours from now";
            } else if (hourSpan < 0) {
                result = Math.abs(hourSpan) + " ساعت قبل";
            } else if (minuteSpan == 1) {
                result = "1 minute from now";
            } else if (minuteSpan == -1) {
                result = "1 دقیقه قبل";
            } else if (minuteSpan > 0) {
                result = minuteSpan + " minutes from now";
            } else if (minuteSpan < 0) {
                result = Math.abs(minuteSpan) + " دقیقه قبل";
            } else if (secondSpan == 1) {
                result = "1 second from now";
            } else if (secondSpan == -1) {
                result = "1 ثانیه قبل";
            } else if (secondSpan > 0) {
                result = secondSpan + " seconds from now";
            } else if (secondSpan < 0) {
                result = Math.abs(secondSpan) + " ثانیه قبل";
            } else {
                result = "هم اکنون";
            }
        }

        return result;
    }
}
