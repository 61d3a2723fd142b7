/*
 * Static helpers shared across the app: pt-BR number and dd/MM/yyyy date formatting, parsing of
 * text into numbers that falls back to zero, CPF/CNPJ check-digit and e-mail validation,
 * Enumeration adapters that map, filter and wrap iterables, date arithmetic, and Android dialogs
 * that report errors and can mark an EditText. The date formatters and fixed-decimal formats are
 * built once in the shared Formats holder and reused by every call that reads them, while
 * formatMoney and formatDecimalPlaces build a fresh DecimalFormat each time. The enumerations
 * returned by mapEnumeration and filterEnumeration fetch their next element inside
 * hasMoreElements, so callers must call it exactly once before each nextElement.
 */
package app.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.ralvazo.s9_mobile.R;
import com.ralvazo.s9_mobile.bean.Branches;
import com.ralvazo.s9_mobile.bean.Colors;
import com.ralvazo.s9_mobile.bean.Company;
import com.ralvazo.s9_mobile.bean.Products;
import com.ralvazo.s9_mobile.bean.Sizes;
import com.microsoft.appcenter.analytics.Analytics;

import app.ui.ViewTreeWalker;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Normalizer;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public final class FormatUtils {

	private static Formats formats = new Formats();
	private static final Pattern EMAIL_PATTERN = Pattern
			.compile("^[a-zA-Z0-9][\\w\\._-]*[a-zA-Z0-9._]@[a-zA-Z0-9][\\w\\._-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$");
	/**
	 * Checked after EMAIL_PATTERN so that an address containing any of these accented letters is
	 * rejected.
	 */
	private static final Pattern ACCENTED_PATTERN = Pattern
			.compile("[éúíóáÉÚÍÓÁèùìòàÈÙÌÒÀõãñÕÃÑêûîôâÊÛÎÔÂëÿüïöäËYÜÏÖÄçÇ]");

	public static String formatDate(Date date) {
		return formats.dateFormat.format(date);
	}

	public static String formatDateTime(Date date) {
		return formats.dateTimeFormat.format(date);
	}

	/**
	 * pt-BR symbols make the period the thousands separator and the comma the decimal mark, so
	 * 1234.5 gives "1.234,50"; DecimalFormat's default half-even rounding decides the third
	 * decimal.
	 */
	public static String formatMoney(double value) {
		DecimalFormatSymbols symb = new DecimalFormatSymbols(new Locale("pt", "BR"));
		DecimalFormat df = new DecimalFormat("#,###,###,##0.00");
		df.setDecimalFormatSymbols(symb);
		return df.format(value);
	}

	/**
	 * Indexes the five prebuilt formats, so decimals must be 0 to 4 or the array access throws;
	 * these formats do not group thousands, e.g. (1234.567, 2) gives "1234,57".
	 */
	public static String formatDecimals(double value, int decimals) {
		return formats.decimalFormats[decimals].format(value);
	}

	/**
	 * Builds the pattern on each call, so any non-negative decimals count works and thousands are
	 * grouped: (1234.5, 3) uses "#,###,###,##0.000" and gives "1.234,500", and 0 decimals drops
	 * the decimal part.
	 */
	public static String formatDecimalPlaces(double value, int decimals) {
		DecimalFormatSymbols symb = new DecimalFormatSymbols(new Locale("pt", "BR"));
		DecimalFormat df = new DecimalFormat("#,###,###,##0" + (decimals == 0 ? "" : "." + zeroPadding(decimals)));
		df.setDecimalFormatSymbols(symb);
		return df.format(value);
	}

	/**
	 * The " - size / color" suffix is added only when both are given; if either is null only the
	 * product name comes back, e.g. "Shirt - M / Blue" versus "Shirt".
	 */
	public static String describeProduct(Products prod, Colors cor, Sizes tam) {
		StringBuilder bb = new StringBuilder();
		bb.append(prod.getName());
		if (cor != null && tam != null)
			bb.append(" - ").append(tam.getName()).append(" / ").append(cor.getName());

		return bb.toString();
	}

	public static String formatTwoDecimals(double value) {
		return formatDecimals(value, 2);
	}

	/**
	 * Builds the fraction part of decimal patterns, e.g. 3 gives "000".
	 */
	private static String zeroPadding(int length) {
		StringBuilder bb = new StringBuilder(length);
		for (int i = 1; i <= length; i++) {
			bb.append('0');
		}
		return bb.toString();
	}

	/**
	 * Formatters created once and shared by all static calls through the formats field.
	 */
	private static class Formats {
		/**
		 * Index i holds a pattern with exactly i decimals, from "0" up to "0.0000", each with
		 * pt-BR symbols.
		 */
		private DecimalFormat[] decimalFormats = new DecimalFormat[5];
		/**
		 * Default-locale format used by parseInt, so the separators it accepts follow the device
		 * locale.
		 */
		private NumberFormat numberFormat = NumberFormat.getInstance();
		@SuppressLint("SimpleDateFormat")
		private SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
		@SuppressLint("SimpleDateFormat")
		private SimpleDateFormat dateTimeFormat = new SimpleDateFormat(
				"dd/MM/yyyy HH:mm");

		public Formats() {
			DecimalFormatSymbols symb =
					new DecimalFormatSymbols(new Locale("pt", "BR"));

			for (int i = 0; i < decimalFormats.length; i++) {
				if (i == 0) {
					decimalFormats[i] = new DecimalFormat("0");

				} else {
					decimalFormats[i] = new DecimalFormat("0." + zeroPadding(i));

				}

				decimalFormats[i].setDecimalFormatSymbols(symb);
			}

		}
	}

	public static interface Mapper<T, P> {
		P map(T obj);
	}

	public static interface Predicate<T> {
		boolean test(T t);
	}

	public static void clearErrors(Activity activity) {
		clearErrorsInView(activity.getWindow().getDecorView());
	}

	/**
	 * Sets the error to null on each EditText the ViewTreeWalker visits under v, removing messages
	 * left by showFieldError.
	 */
	public static void clearErrorsInView(View v) {
		new ViewTreeWalker() {
			@Override
			protected void visitEditText(EditText editText) {
				editText.setError(null);
			}
		}.visit(v);
	}

	public static Date now() {
		return Calendar.getInstance(Locale.getDefault()).getTime();
	}

	/**
	 * Keeps the list's order; a shorter remainder forms the last group, e.g. five items with size
	 * 2 give [[a,b],[c,d],[e]]. An empty list gives no groups, and a size of 0 never closes a
	 * group, so every item lands in one.
	 */
	public static <T> List<List<T>> partition(List<T> list, int groupSize) {
		List<List<T>> groups = new ArrayList<List<T>>();

		List<T> group = null;
		Iterator<T> itt = list.iterator();
		while (itt.hasNext()) {
			T next = itt.next();
			if (group == null) {
				group = new ArrayList<T>(groupSize);
			}
			group.add(next);
			if (group.size() == groupSize) {
				groups.add(group);
				group = null;
			}
		}
		if (group != null)
			groups.add(group);

		return groups;
	}

	@SuppressWarnings("all")
	public static String removeAccents(String accented) {
		return Normalizer.normalize(accented, Normalizer.Form.NFD)
				.replaceAll("[^\\p{ASCII}]", "");
	}

	/**
	 * Trims whitespace first, then drops leading '0' characters: " 00120 " gives "120", "000"
	 * gives an empty string, and null stays null.
	 */
	public static String stripLeadingZeros(String value) {
		if (value == null) {
			return null;
		}
		value = value.trim();
		int len = value.length();
		int i = 0;
		for (; i < len; i++) {
			if (value.charAt(i) != '0') {
				break;
			}
		}
		if (i == len) {
			return "";
		} else {

			StringBuilder bb = new StringBuilder();
			for (; i < len; i++) {
				bb.append(value.charAt(i));
			}
			return bb.toString();
		}

	}

	/**
	 * hasMoreElements pulls and maps the next source element and nextElement only returns that
	 * cached value, so calling hasMoreElements twice skips an element and calling nextElement
	 * alone repeats the last value or gives null.
	 */
	public static <T, P> Enumeration<P> mapEnumeration(final Enumeration<T> enumeration,
	                                                   final Mapper<T, P> mapper) {
		return new Enumeration<P>() {

			private P mapped;

			@Override
			public boolean hasMoreElements() {
				if (enumeration.hasMoreElements()) {
					T next = enumeration.nextElement();
					mapped = mapper.map(next);
					return true;
				} else {
					return false;
				}
			}

			@Override
			public P nextElement() {
				return mapped;
			}

		};
	}

	/**
	 * Drains e, mapping each element to a key and a value; when two elements give the same key the
	 * later value replaces the earlier one.
	 */
	public static <T, K, V> HashMap<K, V> toHashMap(Enumeration<T> e,
	                                                Mapper<T, K> keyMapper, Mapper<T, V> valueMapper) {
		HashMap<K, V> result = new HashMap<K, V>();
		while (e.hasMoreElements()) {
			T next = e.nextElement();
			result.put(keyMapper.map(next), valueMapper.map(next));
		}
		return result;
	}

	/**
	 * computeCheckDigit right-aligns these against the digits: the 12-digit root uses the last
	 * twelve (5 to 2, then 9 to 2), and the root plus first check digit uses all thirteen.
	 */
	private static final int[] CNPJ_WEIGHTS = new int[]{6, 5, 4, 3, 2, 9, 8, 7, 6, 5, 4, 3, 2,};
	/**
	 * The 9-digit root uses weights 10 down to 2, and the root plus first check digit uses 11 down
	 * to 2.
	 */
	private static final int[] CPF_WEIGHTS = new int[]{11, 10, 9, 8, 7, 6, 5, 4, 3, 2};

	/**
	 * value must be exactly 14 digits with no punctuation; both check digits are computed from the
	 * first twelve and the rebuilt string is compared to value, and a non-digit in the root throws
	 * NumberFormatException from Integer.parseInt.
	 */
	public static boolean isValidCnpj(String value) {
		if (value == null || value.length() != 14)
			return false;

		String root = value.substring(0, 12);
		Integer n1 = computeCheckDigit(root, CNPJ_WEIGHTS);

		String rootDigit = root + n1;

		Integer n2 = computeCheckDigit(rootDigit, CNPJ_WEIGHTS);
		return value.equals(value.substring(0, 12) + n1.toString() + n2.toString());
	}

	/**
	 * Same scheme as isValidCnpj over 11 digits: nine root digits followed by two check digits.
	 */
	public static boolean isValidCpf(String value) {
		if (value == null || value.length() != 11)
			return false;

		String root = value.substring(0, 9);
		Integer n1 = computeCheckDigit(root, CPF_WEIGHTS);

		String rootDigit = root + n1;

		Integer n2 = computeCheckDigit(rootDigit, CPF_WEIGHTS);
		return value.equals(value.substring(0, 9) + n1.toString() + n2.toString());
	}

	/**
	 * Multiplies each digit by the weight at the same distance from the right end, then takes 11
	 * minus the sum modulo 11, turning 10 and 11 (remainders 1 and 0) into 0; a sum of 162 leaves
	 * remainder 8 and gives 3. root must be all digits and no longer than weights.
	 */
	private static int computeCheckDigit(String root, int[] weights) {
		int i = root.length() - 1;
		int digitsSum = 0;
		while (i >= 0) {
			int digit = Integer.parseInt(root.substring(i, i + 1));
			int weight = weights[weights.length - root.length() + i];
			digitsSum += digit * weight;
			i--;
		}
		int n1 = 11 - (digitsSum % 11);
		if (n1 > 9) {
			n1 = 0;
		}
		return n1;
	}

	/**
	 * Null or empty text fails first; then the text must match EMAIL_PATTERN and contain none of
	 * the accented letters.
	 */
	public static boolean isValidEmail(String value) {
		if (TextUtils.isEmpty(value))
			return false;

		boolean valid = EMAIL_PATTERN.matcher(value).find();
		if (!valid)
			return false;

		return !ACCENTED_PATTERN.matcher(value).find();
	}

	/**
	 * Same call order as mapEnumeration: hasMoreElements skips source elements until one passes
	 * predicate and caches it for nextElement.
	 */
	public static <T> Enumeration<T> filterEnumeration(final Enumeration<T> enumeration, final Predicate<T> predicate) {
		return new Enumeration<T>() {

			private T next;

			@Override
			public boolean hasMoreElements() {
				while (enumeration.hasMoreElements()) {
					T t = enumeration.nextElement();
					if (predicate.test(t)) {
						next = t;
						return true;
					}
				}
				return false;
			}

			@Override
			public T nextElement() {
				return next;
			}

		};
	}

	/**
	 * Sends an App Center Analytics event named trackEventName carrying the company's serial
	 * number under the property "Série".
	 */
	public static void trackSerialNumber(Company empresa, String trackEventName) {
		HashMap<String, String> m = new HashMap<>();
		m.put("Série", empresa.getSerialNumber());
		Analytics.trackEvent(trackEventName, m);
	}

	/**
	 * Calendar.add rolls into the next month or year as needed, so day 30 of a 31-day month plus 3
	 * days lands on day 2 of the next month; negative days move back.
	 */
	public static Date addDays(Date date, int days) {
		Calendar c = Calendar.getInstance(Locale.getDefault());
		c.setTime(date);
		c.add(Calendar.DAY_OF_YEAR, days);
		return c.getTime();
	}

	/**
	 * Calendar.add clamps the day to the target month's length, so the 31st plus one month becomes
	 * the last day of a shorter month.
	 */
	public static Date addMonths(Date date, int months) {
		Calendar c = Calendar.getInstance(Locale.getDefault());
		c.setTime(date);
		c.add(Calendar.MONTH, months);
		return c.getTime();
	}

	/**
	 * True when the iterable yields at least one element; only the first is looked at.
	 */
	public static <T> boolean hasElements(Iterable<T> iterable) {
		return enumerationHasElements(iterableEnumeration(iterable));
	}

	public static <T> boolean enumerationHasElements(Enumeration<T> enumeration) {
		if (enumeration.hasMoreElements()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Scales by 10^places, then rounds half up when the branch's rounding type is "A" and floors
	 * otherwise: 1.25 at one place gives 1.3 or 1.2, and flooring moves negatives away from zero,
	 * so -1.25 gives -1.3. Zero returns before the branch is read.
	 */
	public static double roundByBranch(Branches branch, double value, int places) {
		if (value == 0D) {
			return 0D;
		}
		boolean roundUp = branch.getTipoArredondamento().equals("A");

		double pw = Math.pow(10D, places);
		double parcial = value * pw;
		return (roundUp ? Math.round(parcial) : Math.floor(parcial)) / pw;
	}

	/**
	 * Adapts an Iterator to Enumeration; nextElement past the end throws the iterator's
	 * NoSuchElementException.
	 */
	private static class IteratorEnumeration<T> implements Enumeration<T> {

		private final Iterator<T> iterator;

		public IteratorEnumeration(Iterable<T> iterable) {
			this.iterator = iterable.iterator();
		}

		@Override
		public boolean hasMoreElements() {
			return iterator.hasNext();
		}

		@Override
		public T nextElement() {
			return iterator.next();
		}
	}

	public static <T> Enumeration<T> iterableEnumeration(Iterable<T> iterable) {
		return new IteratorEnumeration<T>(iterable);
	}

	/**
	 * Wraps list with a mapper that only casts each element to P, so no conversion happens and the
	 * mapEnumeration call order applies.
	 */
	public static <T, P> Enumeration<P> listEnumeration(List<T> list) {
		return mapEnumeration(iterableEnumeration(list),
						new Mapper<T, P>() {

							@SuppressWarnings("unchecked")
							@Override
							public P map(T obj) {
								return (P) obj;
							}
						});
	}

	public static int daysBetween(Date date1, Date date2) {
		long msDiff1 = 86400000; // 24 * 60 * 60 * 1000
		long days1 = date1.getTime() / msDiff1;
		long days2 = date2.getTime() / msDiff1;
		return Long.valueOf(days1).compareTo(days2);
	}

	/**
	 * Only the exact lowercase text "true" gives true; a null str throws inside the try and yields
	 * false.
	 */
	public static boolean parseBoolean(String str) {
		try {
			return str.equals("true");
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Parses with the four-decimal pt-BR format, where a comma marks decimals, e.g. "12,5" gives
	 * 12.5; unparsable text gives 0.0.
	 */
	public static Double parseDouble(String str) {
		try {
			return formats.decimalFormats[4].parse(str).doubleValue();
		} catch (ParseException e) {
			return 0.0;
		}
	}

	/**
	 * Parses sync text with English symbols, as Table.parseDecimal: "12.5" gives 12.5, blank or
	 * unparsable text gives 0.
	 */
	public static double toDouble(String str) {
		try {
			return new DecimalFormat("0.####", DecimalFormatSymbols.getInstance(Locale.ENGLISH)).parse(str).doubleValue();
		} catch (ParseException e) {
			return 0.0;
		}
	}

	/**
	 * The cast truncates toward zero: "12.9" gives 12 and "-3.7" gives -3.
	 */
	public static int toInt(String str) {
		return (int) toDouble(str);
	}

	/**
	 * Parses with the default-locale NumberFormat and drops any fraction; unparsable text gives 0.
	 */
	public static int parseInt(String str) {
		try {
			return formats.numberFormat.parse(str).intValue();
		} catch (ParseException e) {
			return 0;
		}
	}

	public static Date startOfToday() {

		Calendar c = Calendar.getInstance(Locale.getDefault());
		c.set(Calendar.HOUR, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		Date hoje = c.getTime();
		hoje.setHours(0);
		hoje.setMinutes(0);
		hoje.setSeconds(0);
		return hoje;
	}

	public static void showErrorRes(Context context, int message) {
		showError(context, context.getString(message));
	}

	/**
	 * One-button dialog whose OK only dismisses it.
	 */
	public static void showError(Context context, String message) {
		showDialog(context, message, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * If the context's window is no longer valid, show throws BadTokenException; it is caught, so
	 * the dialog is not shown and nothing else happens.
	 */
	public static void showDialog(Context context, String message, DialogInterface.OnClickListener listener) {
		AlertDialog.Builder b = new AlertDialog.Builder(context);
		b.setMessage(message)
				.setTitle(R.string.titulo_dialog_atencao);
		b.setPositiveButton(R.string.ok, listener);
		AlertDialog d = b.create();
		try {
			d.show();
		} catch (WindowManager.BadTokenException e) {
		}
	}

	/**
	 * Yes runs listener; No only dismisses the dialog.
	 */
	public static void showConfirmDialog(Context context, String message, DialogInterface.OnClickListener listener) {
		AlertDialog.Builder b = new AlertDialog.Builder(context);
		b.setMessage(message)
				.setTitle(R.string.titulo_dialog_atencao);
		b.setPositiveButton(R.string.sim, listener);
		b.setNegativeButton(R.string.nao, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog d = b.create();
		try {
			d.show();
		} catch (WindowManager.BadTokenException e) {
		}
	}

	public static void showFieldErrorRes(final EditText editText, int message) {
		showFieldErrorListener(editText, editText.getContext().getString(message), null);
	}

	public static void showFieldErrorResListener(final EditText editText, int message, android.content.DialogInterface.OnClickListener listener) {
		showFieldErrorListener(editText, editText.getContext().getString(message), listener);
	}

	public static void showFieldError(final EditText editText, final String message) {
		showFieldErrorListener(editText, message, null);
	}

	/**
	 * When OK is pressed, the field takes focus, shows message as its error and selects its text,
	 * and then listener runs if one was given.
	 */
	public static void showFieldErrorListener(final EditText editText, final String message,
	                                          final DialogInterface.OnClickListener listener) {
		showDialog(editText.getContext(), message, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				editText.requestFocus();
				editText.setError(message);
				editText.selectAll();
				if (listener != null) {
					listener.onClick(dialog, which);
				}
			}
		});
	}

	/**
	 * Gives null both when the enumeration is exhausted and when the next element is itself null.
	 */
	public static <T> T nextElementOrNull(Enumeration<T> enumeration) {
		if (enumeration.hasMoreElements()) {
			return enumeration.nextElement();
		}
		return null;
	}

	/**
	 * Appends the size code and then the color code, each padded to three characters, after the
	 * product code: product "A10", size "2" and color "15" give "A10002015".
	 */
	public static String buildProductCode(Products product, Colors color, Sizes size) {
		StringBuilder bb = new StringBuilder();
		bb.append(product.getCode());
		if (size != null) {
			bb.append(padLeftZeros(size.getSizesCode()));
		}
		if (color != null) {
			bb.append(padLeftZeros(color.getColorsCode()));
		}
		return bb.toString();
	}

	/**
	 * Prepends three zeros and keeps the last three characters: "7" gives "007", "12" gives "012",
	 * and a longer code such as "1234" keeps only "234".
	 */
	public static String padLeftZeros(String code) {
		return ("000" + code).substring(code.length());
	}

}
