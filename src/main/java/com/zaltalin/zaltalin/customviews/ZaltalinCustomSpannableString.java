/*
 * Builds the styled text of a comment, in which the leading user name and each valid @mention or
 * #hashtag become clickable colored spans. getSpannableString wraps the text and spans the name
 * range. findIndexsForAtAndHash then scans for candidate words, insertLinkObj checks each against
 * a regex and records its range in indexList, and setSpan applies a ClickableText and a color span
 * to each range. spannableText, spannableContent and indexList are overwritten on every call, so
 * one instance serves one call at a time.
 */
package com.zaltalin.zaltalin.customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.zaltalin.R;
import com.zaltalin.zaltalin.utils.Debug;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * To get the SpannableString for {@link ZaltalinCustomSpannableTextView}.
 */
/**
* Utility class creates SpannableString for the given text
*/
public class ZaltalinCustomSpannableString {
	private String spannableText;
	private Context mContext;
	private SpannableString spannableContent;
	private ArrayList<Index> indexList;

	public ZaltalinCustomSpannableString(Context context) {
		mContext = context;
		if (indexList == null)
			indexList = new ArrayList<Index>();
	}

	/**
	 * 
	 * Set the input text to the Spannable view
	 */
	public SpannableString getSpannableString(String commentUserId, String commentUserName, String text) {
			spannableText = text;
			Debug.v("", "CustomSpannableTextView setSpannableText():::::::::::::::::::" + commentUserId + " *** " + commentUserName + " *** " + text);
			if (indexList != null) {
				indexList.clear();
			}
			spannableContent = new SpannableString(text);
			// The name is taken to sit at the start of text, spanning 0 to the name's length,
			// which must not exceed the text length or substring throws. A null search type marks
			// this span, so a click reports the full name.
			if (commentUserName != null) {

				int startIndex = 0;
				int endIndex = commentUserName.length();
				Debug.v("", "CustomSpannableTextView startIndex:::::endIndex:::::" + startIndex + " " + endIndex);
				setSpan(startIndex, endIndex, null);

                Typeface typeface = Typeface.createFromAsset(mContext.getApplicationContext().getAssets(),"fonts/RobotoMedium.ttf");

                // SPAN_EXCLUSIVE_INCLUSIVE lets text inserted right after the name take the same
                // font.
                spannableContent.setSpan(new CustomTypefaceSpan("", typeface),startIndex, endIndex,Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			}

			if (!TextUtils.isEmpty(text)) {
				// Skips the scan when neither marker occurs.
				if (text.contains(KEYWORD_AT) || text.contains(KEYWORD_HASH)) {
					if (indexList != null) {
						indexList.clear();
					}
					findIndexsForAtAndHash(text);
					Debug.v("", "CustomSpannableTextView ********* for()::::::::::indexList:::::::::" + indexList);
					if (indexList != null) {
						if (indexList.size() == 0) {
							return spannableContent;
						}
						for (int indexCnt = 0; indexCnt < indexList.size(); indexCnt++) {
							Debug.v("", "CustomSpannableTextView 1111 for():::::::::::::::::::" + indexCnt);
							Index indexObj = indexList.get(indexCnt);
							int startIndex = indexObj.getStartIndex();
							int endIndex = indexObj.getEndIndex();
							String searchTypeStr = indexObj.getSearchType();
							if ((startIndex != -1) && (endIndex != -1)) {
								setSpan(startIndex, endIndex, searchTypeStr);
							}
						}
					}

				}
			}
		return spannableContent;
	}

	/**
	 * Set the Span to the spannableString
	 * 
	 * @param startIndex
	 * @param endIndex
	 * @param searchTypeStr
	 */
	private void setSpan(int startIndex, int endIndex, String searchTypeStr) {
		if (spannableText != null) {
			// Both spans cover the same range; the clickable one carries the matched text with its
			// marker.
			spannableContent.setSpan(new ClickableText(searchTypeStr, spannableText.substring(startIndex, endIndex)),
					startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableContent.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_blue)), startIndex, endIndex,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	/**
	 * To make sure the @somebody or #something text is clickable, we will need
	 * to set Clickable span to it.So here we are trying to find the indexes of
	 * those @somebody or #something text which comes under CharSequence. And
	 * will use those indexes to set Clickable span to
	 */
	final String KEYWORD_AT = "@";
	final String KEYWORD_HASH = "#";
	int position = -1;

	void findIndexsForAtAndHash(String text) {
		if (null != text) {
			StringBuilder linkWord = null;

			int startOffset = -1;
			for (int i = 0; i < text.length(); i++) {
				char currentChar = text.charAt(i);
				char previousChar = ' ';
				if (i == 0) {
					previousChar = text.charAt(0);
				} else {
					previousChar = text.charAt(i - 1);
				}
				if (linkWord == null) {

					if (currentChar == '@' || currentChar == '#') {
						startOffset = i;
						linkWord = new StringBuilder();
						linkWord.append(currentChar);


					}
				} else {


					if (currentChar == '_'
							|| (Character.isSpaceChar(currentChar) == false
							&& Character.isLetterOrDigit(currentChar) == true
							))

					 {
						linkWord.append(currentChar);
					} else {
						String link = linkWord.toString();
						insertLinkObj(link, startOffset);
						linkWord = null;
						startOffset = -1;
						if (currentChar == '@' || currentChar == '#') {
							startOffset = i;
							linkWord = new StringBuilder();
							linkWord.append(currentChar);
						}
					}

				}
			}
			// Flushes a word that runs to the end of the text.
			if (linkWord != null && startOffset != -1) {
				String link = linkWord.toString();
				insertLinkObj(link, startOffset);
			}
		}
	}

	String regexHash = "^#[[a-z][A-Z][0-9]]*";
	String regexAt = "^@[[a-z][A-Z][0-9]][[a-z][A-Z][0-9]/_]*[[a-z][A-Z][0-9]]";

	void insertLinkObj(String linkWork, int offset) {
		String regEx = null;
		if (linkWork.charAt(0) == '@') {
			regEx = regexAt;
		} else {
			regEx = regexHash;
		}
		final Pattern pattern = Pattern.compile(regEx);
		final Matcher matcher = pattern.matcher(linkWork);
		// With ^ the pattern can only match at the word's start, so at most one range is recorded
		// per word.
		while (matcher.find()) {
			int startMatch = matcher.start();
			int endMatch = matcher.end();
			// The start is always 0, so this skips matches that end at 1, such as a lone "#".
			if ((startMatch + endMatch) > 1) {

			} else {
				continue;
			}
			Index indexObj = new Index();
			indexObj.setSearchType(String.valueOf(linkWork.charAt(0)));
			indexObj.setStartIndex(offset);
			// Ranges are offsets into the full text with an exclusive end, as setSpan and
			// substring expect.
			indexObj.setEndIndex(offset + endMatch);
			Debug.v("RESULT Start index: " + offset);
			Debug.v("RESULT End index: " + (offset + endMatch));
			Debug.v(":::::::::::::::");
			indexList.add(indexObj);
		}
	}

	/**
	 * PoJo class to store startIndex and End index for {
	 * {@link SpannableString}}
	 */
	class Index {
		int startIndex;
		int endIndex;
		String searchType;

		public int getStartIndex() {
			return startIndex;
		}

		public void setStartIndex(int startIndex) {
			this.startIndex = startIndex;
		}

		public int getEndIndex() {
			return endIndex;
		}

		public void setEndIndex(int endIndex) {
			this.endIndex = endIndex;
		}

		public String getSearchType() {
			return searchType;
		}

		public void setSearchType(String searchType) {
			this.searchType = searchType;
		}
	}

	/**
	 * Class to assign the {@link ClickableSpan} to mentions and Hashes. Gets the
	 * post mentioned text on click
	 * */
	class ClickableText extends ClickableSpan {
		final String mSearchType;
		String mClickedStr;

		public ClickableText(String searchType, String clickedStr) {
			mSearchType = searchType;
			mClickedStr = clickedStr;
		}

		@Override
		public void onClick(View tv) {
			// The cast assumes the span is shown in a ZaltalinCustomSpannableTextView.
			Debug.v("comment text", "clicked");
			((ZaltalinCustomSpannableTextView) tv).textCallBackListener(mSearchType, mClickedStr);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setUnderlineText(false);
			ds.setColor(mContext.getResources().getColor(R.color.new_color_black_opacity30));
		}
	}
}
