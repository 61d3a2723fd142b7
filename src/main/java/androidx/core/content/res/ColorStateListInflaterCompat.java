/*
 * Builds a ColorStateList from an XML selector resource. createFromXml skips ahead to the first
 * start tag, createFromXmlInner requires that tag to be a selector, and parseSelector walks the
 * selector's direct item children. Each item gives one color, scaled by its alpha, and one state
 * spec. The item attributes are resolved through the theme when one is passed, and read without it
 * otherwise.
 */
package androidx.core.content.res;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.StateSet;
import android.util.Xml;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import res.ColorItemAttr;
import res.ColorItemStyleable;

public final class ColorStateListInflaterCompat {
	public static ColorStateList createFromXml(Resources r, XmlPullParser parser, Resources.Theme theme)
			throws IOException, XmlPullParserException {
		final AttributeSet attrs = Xml.asAttributeSet(parser);
		int type = 0;
		// Skips text, comments and other events so that the parser rests on the root element. An
		// input with no element at all ends at END_DOCUMENT instead.
		while ((type=parser.next()) != XmlPullParser.START_TAG
				&& type != XmlPullParser.END_DOCUMENT) { /* Loop */ }

		if (type != XmlPullParser.START_TAG)
			throw new XmlPullParserException(""
					+ "No start tag found");
		return ColorStateListInflaterCompat.createFromXmlInner(r, parser, attrs, theme);
	}
	
	public static ColorStateList createFromXmlInner(Resources r,
												  XmlPullParser parser, AttributeSet attrs, Resources.Theme theme)
			throws IOException, XmlPullParserException {
		final String name = parser.getName();
		// Only a selector root is accepted. Any other root tag fails here, and its parser position
		// is included in the message.
		if (!name.equals("selector")) {
			throw new XmlPullParserException(parser.getPositionDescription() + ": invalid color state list"+" tag " + name);
		}
		return ColorStateListInflaterCompat.parseSelector(r, parser, attrs, theme);
	}
	
	private static ColorStateList parseSelector(Resources r,
												XmlPullParser parser, AttributeSet attrs, Resources.Theme theme)
			throws IOException, XmlPullParserException {
		// Items are recognised only one level below the selector. Start tags nested deeper (depth
		// > innerDepth) are skipped.
		final int innerDepth = parser.getDepth()+1;
		int depth;
		int type;
		int[][] stateSpecList = new int[20][];
		int[] colorList = new int[20];
		int listSize = 0;
		// Stops at the end of the document, or at the first END_TAG shallower than the items,
		// which is the selector's own closing tag.
		while ((type=parser.next()) != XmlPullParser.END_DOCUMENT
				&& ((depth=parser.getDepth()) >= innerDepth
				|| type != XmlPullParser.END_TAG)) {
			if (type != XmlPullParser.START_TAG) {
				continue;
			}
			if (depth > innerDepth || !parser.getName().equals("item")) {
				continue;
			}
			// The default color applies when an item has no color attribute. Alpha defaults to 1,
			// which leaves the color's alpha unchanged.
			int color = 0xffff00ff;
			float alpha = 1.0f;
			TypedArray a = obtainAttributes(r, theme, attrs,
					ColorItemStyleable.ATTRS);
			color = a.getColor(ColorItemStyleable.COLOR,
					color);
			// The ALPHA attribute wins over ALPHA_FALLBACK when both are present.
			if (a.hasValue(ColorItemStyleable.ALPHA)) {
				alpha = a.getFloat(ColorItemStyleable.ALPHA,
						alpha);
			} else if (a.hasValue(ColorItemStyleable.ALPHA_FALLBACK)) {
				alpha = a.getFloat(ColorItemStyleable.ALPHA_FALLBACK, alpha);
			}
			a.recycle();
			final int numAttrs = attrs.getAttributeCount();
			final int[] stateSpec = new int[numAttrs];
			int j = 0;
			for (int i = 0; i < numAttrs; i++) {
				final int stateResId = attrs.getAttributeNameResource(i);
				// Color and alpha attributes are not states
				if (stateResId != android.R.attr.color && stateResId != android.R.attr.alpha
						&& stateResId != ColorItemAttr.ALPHA) {
					stateSpec[j++] = attrs.getAttributeBooleanValue(i, false)
							? stateResId : -stateResId;
				}
			}
			// Only the first j slots were filled, because skipped attributes leave trailing space.
			final int[] trimmedSpec = StateSet.trimStateSet(stateSpec, j);
			// Apply alpha modulation.
			colorList = GrowingArrayUtils.append(colorList, listSize, modulateColor(color, alpha));
			stateSpecList = GrowingArrayUtils.append(stateSpecList, listSize, trimmedSpec);
			listSize++;
		}
		// The working arrays start with 20 slots. They are copied down to exactly listSize
		// entries, because ColorStateList takes the arrays as given.
		int[] colors = new int[listSize];
		int[][] stateSpecs = new int[listSize][];
		System.arraycopy(colorList, 0, colors, 0, listSize);
		System.arraycopy(stateSpecList, 0, stateSpecs, 0, listSize);
		return new ColorStateList(stateSpecs, colors);
	}
	
	private static int modulateColor(int color, float alphaMod) {
		int srcAlpha = Color.alpha(color);
		// For example, source alpha 255 with alphaMod 0.5 gives Math.round(127.5f) = 128. That
		// value replaces the top byte, and the RGB bits are kept.
		int dstAlpha = Math.round(srcAlpha * alphaMod);
		return (color & 0xFFFFFF) | (dstAlpha << 24);
	}

	private static TypedArray obtainAttributes(Resources res, Resources.Theme theme, AttributeSet set, int[] attrs) {
		// Without a theme, the Resources overload is used, and theme attribute references in the
		// items are not resolved through a theme.
		if (theme == null)
			return res.obtainAttributes(set, attrs);
		return theme.obtainStyledAttributes(set, attrs, 0, 0);
	}
}
