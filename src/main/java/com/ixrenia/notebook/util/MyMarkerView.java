/*
 * Shows a chart tooltip with the highlighted value as a whole number followed by "字", placed
 * centred above the touched point. The layout passed in must contain a TextView with id tvContent.
 */
package com.ixrenia.notebook.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;
import com.ixrenia.notebook.R;

@SuppressLint("ViewConstructor")
public class MyMarkerView extends MarkerView {

	private final TextView contentView;

	public MyMarkerView(Context context, int layoutResource) {
		super(context, layoutResource);

		contentView = findViewById(R.id.tvContent);
	}

	// callbacks everytime the MarkerView is redrawn, can be used to update the
	// content (user-interface)
	@Override
	public void refreshContent(Entry entry, Highlight h) {
		// Candle entries show their high value and other entries show their y value, both with no
		// decimals and with thousands separators.
		if (entry instanceof CandleEntry) {
			CandleEntry ce = (CandleEntry) entry;
			contentView.setText(Utils.formatNumber(ce.getHigh(), 0, true)+"字");
		} else {
			contentView.setText(Utils.formatNumber(entry.getY(), 0, true)+"字");
		}
		super.refreshContent(entry, h);
	}

	@Override
	public MPPointF getOffset() {
		// A negative half width centres the marker horizontally on the point, and a negative full
		// height puts it just above the point.
		return new MPPointF(-(getWidth() / 2), -getHeight());
	}
}
