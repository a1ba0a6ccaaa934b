/*
 * Checks which values ParameterMapBuilder lets into the search map and how a later setter
 * overrides an earlier conflicting one. Dates are formatted as yyyy-MM-dd HH:mm:ss. Past dates and
 * an end before the start are not sent, prices must be above zero, and free removes both prices.
 * Category and location ids are joined with commas.
 */
package com.renvetia.alex.eventsdiscoverynz.eventfinda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Map;

import org.junit.Test;

public class ParameterMapBuilderTest {

    private static final Date APRIL_1 = new GregorianCalendar(2027, 3, 1, 10, 0).getTime();
    private static final Date APRIL_3 = new GregorianCalendar(2027, 3, 3, 10, 0).getTime();

    @Test
    public void datesInThePastOrOutOfOrderAreNotSent() {
        // A day before now is in the past, so start_date is left out.
        Date yesterday = new Date(System.currentTimeMillis() - 86_400_000L);
        assertNull(new ParameterMapBuilder().dateFrom(yesterday).dateTo(yesterday).build().get("start_date"));

        Map<String, String> range = new ParameterMapBuilder().dateFrom(APRIL_1).dateTo(APRIL_3).build();
        assertEquals("2027-04-01 10:00:00", range.get("start_date"));
        assertEquals("2027-04-03 10:00:00", range.get("end_date"));

        // Whichever setter comes last, a conflicting end date is the one dropped and the start is
        // kept: the next two cases set the same pair in both orders.
        assertNull(new ParameterMapBuilder().dateFrom(APRIL_3).dateTo(APRIL_1).build().get("end_date"));
        Map<String, String> laterStart = new ParameterMapBuilder().dateTo(APRIL_1).dateFrom(APRIL_3).build();
        assertEquals("2027-04-03 10:00:00", laterStart.get("start_date"));
        assertNull(laterStart.get("end_date"));
    }

    @Test
    public void pricesMustBePositiveAndTheEndWinsAConflict() {
        Map<String, String> prices = new ParameterMapBuilder().priceFrom("10").priceTo("50").build();
        assertEquals("10", prices.get("price_min"));
        assertEquals("50", prices.get("price_max"));

        // Zero is not a positive price and is left out.
        assertNull(new ParameterMapBuilder().priceFrom("0").build().get("price_min"));
        // A start price above an end already set is refused; set the other way round, as below,
        // the end wins and the start is removed.
        assertNull(new ParameterMapBuilder().priceTo("50").priceFrom("60").build().get("price_min"));
        Map<String, String> endLast = new ParameterMapBuilder().priceFrom("60").priceTo("50").build();
        assertNull(endLast.get("price_min"));
        assertEquals("50", endLast.get("price_max"));
    }

    @Test
    public void freeReplacesThePricesAndALaterFalseKeepsIt() {
        // isFree(true) clears both prices and sets free to "1"; the later isFree(false) neither
        // restores the prices nor removes free.
        Map<String, String> free = new ParameterMapBuilder().priceFrom("10").priceTo("50").isFree(true).isFree(false).build();
        assertEquals("1", free.get("free"));
        assertNull(free.get("price_min"));
        assertNull(free.get("price_max"));
    }

    @Test
    public void categoriesAndLocationsAreCommaListsAndAnEmptyOneKeepsTheLast() {
        // The empty category list leaves the earlier "2,3" in place; the single location and the
        // id become "8" and "1001".
        Map<String, String> places = new ParameterMapBuilder()
                .categories(Arrays.asList(2, 3)).categories(Collections.emptyList())
                .locations(Collections.singletonList(8)).id(1001L).build();
        assertEquals("2,3", places.get("category"));
        assertEquals("8", places.get("location"));
        assertEquals("1001", places.get("id"));
    }
}
