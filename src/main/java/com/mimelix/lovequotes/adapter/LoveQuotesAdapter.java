/*
 * Binds a list of quote models to list rows, each a single TextView showing the quote text. Rows
 * are recycled through a holder kept in the view's tag. Every bind reapplies a font from the app
 * assets, a colour parsed from the static LoveQuotesActivity.textColor and a shrink animation, so
 * setTextColor only needs to trigger a rebind for a changed colour to reach the visible rows.
 */
package com.mimelix.lovequotes.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mimelix.lovequotes.LoveQuotesActivity;
import com.mimelix.lovequotes.R;
import com.mimelix.lovequotes.model.LoveQuotesModel;

import java.util.ArrayList;

public class LoveQuotesAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The empty list made here is replaced by the constructor, which keeps the caller's list
	 * object itself, so later changes to that list show after notifyDataSetChanged.
	 */
	private ArrayList<LoveQuotesModel> quotesList = new ArrayList<LoveQuotesModel>();
	private LayoutInflater inflater;

	public LoveQuotesAdapter(Context ctx, ArrayList<LoveQuotesModel> quotes) {

		context = ctx;

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		quotesList = quotes;
	}

	@Override
	public int getCount() {

		return quotesList.size();
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;

		if (convertView == null) {

			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.row_textgallery, null);

			holder.txtQuotername = (TextView) convertView
					.findViewById(R.id.row_textgallery_txt_name);

			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		holder.txtQuotername.setText(quotesList.get(position)
				.getStrLoveQuote());

		// Effect apply
		Animation txtAnim = AnimationUtils.loadAnimation(context,
				R.anim.shrink_to_middle);

		// The font is loaded from assets on every bind, not once per adapter.
		Typeface tfTxtSub = Typeface.createFromAsset(context.getAssets(),
				"Wurmics Bravo.ttf");

		holder.txtQuotername.setTypeface(tfTxtSub);

		// parseColor throws IllegalArgumentException if the string is not a recognized colour such
		// as "#FF0000".
		holder.txtQuotername.setTextColor(Color
				.parseColor(LoveQuotesActivity.textColor));
		holder.txtQuotername.startAnimation(txtAnim);

		return convertView;
	}

	public void setTextColor() {
		notifyDataSetChanged();

	}

	static class ViewHolder {

		TextView txtQuotername;
	}

}
