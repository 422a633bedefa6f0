/*
 * Feeds a level-select list with 78 fixed rows computed from position alone: rows below
 * LevelUtils.MAX_LEVEL show a numbered level label and up to three stars, and the rest inflate the
 * plain levels_item2 layout. Star counts come from the "level"+position preference, which the main
 * screen also sums and resets. Declaring two view types means the list hands back only a view of
 * the matching layout, so the holder cached in each level row's tag always has its text and star
 * views set.
 */
package com.torroro.filler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.beltetor.R;
import com.torroro.filler.util.LevelUtils;
import com.torroro.filler.util.PrefManager;

public class LevelAdapter extends SimpleAdapter {
	private Context context = null;
	private LayoutInflater inflater = null;
	private static final int TYPE_1 = 0;
	private static final int TYPE_2 = 1;

	public LevelAdapter(Context _context) {
		super(_context, null, 0, null, null);
		context = _context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return 78;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Positions from MAX_LEVEL up to 77 become type 1 padding rows.
		return position < LevelUtils.MAX_LEVEL ? TYPE_1 : TYPE_2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();

			if (getItemViewType(position) == TYPE_1) {
				convertView = inflater.inflate(R.layout.levels_item, null);
				holder.level_item_text = (TextView) convertView
						.findViewById(R.id.level_item_text);
				holder.level_item_star1 = (ImageView) convertView
						.findViewById(R.id.level_item_star1);
				holder.level_item_star2 = (ImageView) convertView
						.findViewById(R.id.level_item_star2);
				holder.level_item_star3 = (ImageView) convertView
						.findViewById(R.id.level_item_star3);
			} else {
				// Padding rows get an empty holder; nothing reads it, since binding checks the row
				// type again.
				convertView = inflater.inflate(R.layout.levels_item2, null);
			}

			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		if (getItemViewType(position) == TYPE_1) {
			holder.level_item_text.setText(context.getString(R.string.level)
					+ " " + (position + 1));

			int stars = 0;

			// -1 comes back when the level has no stored result, and like 0 it leaves all three
			// stars off.
			stars = PrefManager.getInstance(context).getInt(
					"level" + position, -1);

			// All three stars are cleared before lighting so a recycled row never shows stars from
			// the level it last displayed.
			holder.level_item_star1.setImageResource(R.drawable.star_off);
			holder.level_item_star2.setImageResource(R.drawable.star_off);
			holder.level_item_star3.setImageResource(R.drawable.star_off);

			// Stars light cumulatively: a stored 2 turns on the first and second star and leaves
			// the third off, and any value above 3 still lights just three.
			if (stars > 0)
				holder.level_item_star1.setImageResource(R.drawable.star_on);
			if (stars > 1)
				holder.level_item_star2.setImageResource(R.drawable.star_on);
			if (stars > 2)
				holder.level_item_star3.setImageResource(R.drawable.star_on);
		}

		return convertView;
	}

	static class ViewHolder {
		TextView level_item_text;
		ImageView level_item_star1;
		ImageView level_item_star2;
		ImageView level_item_star3;
	}
}
