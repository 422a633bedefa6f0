/*
 * Supplies a fixed list of 68 rows for a challenge picker, built from the row position and saved
 * preferences rather than from a data list. Rows below LevelUtils.MAX_CHALLENGE show a numbered
 * label and one star read from the "challenge"+position preference, and the rest use the plain
 * levels_item2 layout. Declaring two view types means a recycled view always matches its row's
 * layout, so only challenge rows need a filled ViewHolder.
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

public class ChallengeAdapter extends SimpleAdapter{
	private Context context=null;
	private LayoutInflater inflater = null;
	private static final int TYPE_1 = 0;
	private static final int TYPE_2 = 1;
	
	public ChallengeAdapter(Context _context) {
		super(_context, null, 0, null, null);
		context = _context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return 68;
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
		// Type 0 rows are real challenges; any position from MAX_CHALLENGE up to 67 is a filler
		// row with no bound fields.
		return position<LevelUtils.MAX_CHALLENGE?TYPE_1:TYPE_2;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		if(convertView == null){
			holder = new ViewHolder();
			
			if(getItemViewType(position)==TYPE_1){
				convertView = inflater.inflate(R.layout.challenge_item, null);
				holder.challenge_item_text = (TextView)convertView.findViewById(R.id.challenge_item_text);
				holder.challenge_item_star1 = (ImageView)convertView.findViewById(R.id.challenge_item_star1);
			}else{
				// The holder stays empty here; its null fields are never read, because the binding
				// step below checks the row type again.
				convertView = inflater.inflate(R.layout.levels_item2, null);
			}
			
			convertView.setTag(holder);
		} else
			holder = (ViewHolder)convertView.getTag();

		if(getItemViewType(position)==TYPE_1){
			holder.challenge_item_text.setText(context.getString(R.string.challenge)+" "+(position+1));
			
			int result = 0;
			
			// Position 4 reads key "challenge4" and is labelled with number 5; a missing key
			// yields -1.
			result = PrefManager.getInstance(context).getInt("challenge"+position, -1);
			
			// The star is reset first so a recycled view does not keep another row's green star;
			// only a stored result above 0 turns it green.
			holder.challenge_item_star1.setImageResource(R.drawable.star_off);
			
			if(result>0){
				holder.challenge_item_star1.setImageResource(R.drawable.star_green);
			}
		}
		
		return convertView;
	}
	
	static class ViewHolder{
		TextView challenge_item_text;
		ImageView challenge_item_star1;
	}
}
