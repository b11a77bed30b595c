/*
 * Reformats number strings for display: each call parses the text, counts its decimals and
 * rebuilds it with a DecimalFormat for the current locale, which setNumberFormatterLocale
 * replaces, falling back to the default locale for null.
 */
package com.raldaro.jclass.swt.chart;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Turns the plain number text the chart makes ("1234.5") into the form of the region's locale
 * (decimal separator, and grouping when the region uses it).
 */
public class JCChartNumberFormat implements Serializable {
	protected ChartInteriorRegion region;
	protected Locale locale = Locale.getDefault();

	public JCChartNumberFormat(ChartInteriorRegion region) {
		this.region = region;
	}

	public void setNumberFormatterLocale(Locale locale) {
		this.locale = locale == null ? Locale.getDefault() : locale;
	}

	public String localize(String text) {
		if (text == null || (region != null && !region.getNumberLocalization()))
			return text;
		BigDecimal value;
		try {
			value = new BigDecimal(text.trim());
		} catch (NumberFormatException e) {
			return text;
		}
		// Exponent forms parse as numbers but are returned as they are.
		int e = text.indexOf('E') >= 0 ? text.indexOf('E') : text.indexOf('e');
		if (e >= 0)
			return text;
		int dot = text.indexOf('.');
		// Decimals are counted from the text, so "1234.50" keeps two; with German symbols it
		// becomes "1234,50", or "1.234,50" with grouping on.
		int digits = dot < 0 ? 0 : text.trim().length() - text.trim().indexOf('.') - 1;
		DecimalFormat f = new DecimalFormat("0", DecimalFormatSymbols.getInstance(locale));
		f.setMinimumFractionDigits(digits);
		f.setMaximumFractionDigits(digits);
		if (region != null && region.getGroupingUsed()) {
			f.setGroupingUsed(true);
			f.setGroupingSize(3);
		}
		return f.format(value);
	}

	public String localize(String text, int precision) {
		// The precision is not used; decimals come from the text alone.
		return localize(text);
	}
}
