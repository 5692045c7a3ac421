/*
 * Converts BBCode to HTML by escaping the text first and then running a fixed list of regex
 * substitutions. Html.fromHtml then builds the spans.
 */
package com.ixvetec.util.bbcode;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;

/**
 * Turns a post's BBCode into styled text for a TextView.
 */
public class HtmlHelper {

	/**
	 * Pairs of a case-insensitive pattern and its HTML, applied in order to the escaped text.
	 * Html.fromHtml knows no font sizes, so large sizes become big text and small ones small text.
	 */
	private static final String[][] BBCODE_TO_HTML = {
		{ "\\[(/?)([biu])\\]", "<$1$2>" },
		{ "\\[url\\]([^\\[]*)\\[/url\\]", "<a href=\"$1\">$1</a>" },
		{ "\\[url=([^\\]]*)\\]", "<a href=\"$1\">" },
		{ "\\[/url\\]", "</a>" },
		{ "\\[quote(=[^\\]]*)?\\]", "<blockquote>" },
		{ "\\[/quote\\]", "</blockquote>" },
		{ "\\[size=\\+?([4-7])\\](.*?)\\[/size\\]", "<big>$2</big>" },
		{ "\\[size=([1-2])\\](.*?)\\[/size\\]", "<small>$2</small>" },
		{ "\\[/?size[^\\]]*\\]", "" },
		{ "\\[color=([^\\]]*)\\]", "<font color=\"$1\">" },
		{ "\\[/color\\]", "</font>" },
		{ "\\[img\\]([^\\[]*)\\[/img\\]", "<img src=\"$1\">" },
		{ "\n", "<br>" },
	};

	/**
	 * [b], [i], [u], [url], [quote], [size], [color] and [img] become spans; other text is shown as
	 * written. Null gives an empty text.
	 */
	public static CharSequence bbCodeToSpanned(Context context, String bbcode) {
		if (bbcode == null) {
			return "";
		}
		// Escaping first makes any HTML the member typed show as plain text. Square brackets pass
		// through escaping unchanged, so the BBCode rules still match.
		String html = TextUtils.htmlEncode(bbcode);
		for (String[] rule : BBCODE_TO_HTML) {
			// (?is) makes each match ignore case and lets "." match line breaks, so a [size] span
			// over several lines still matches. Newlines become <br> only in the last rule.
			html = html.replaceAll("(?is)" + rule[0], rule[1]);
		}
		return Html.fromHtml(html);
	}
}
