package com.torroro.filler;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.beltetor.R;
import com.torroro.filler.util.LevelUtils;

/**
 * Lists the levels with their stars; a click on a level starts it.
 */
public class LevelsList extends Activity {

	private LevelAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.levels);

		adapter = new LevelAdapter(this);
		ListView level_list = (ListView) findViewById(R.id.level_list);
		level_list.setAdapter(adapter);
		level_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The blank rows after the last level start nothing.
				if (position < LevelUtils.MAX_LEVEL) {
					Intent intent = new Intent(LevelsList.this, Level.class);
					intent.putExtra("level", position);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Stars may have changed in a game.
		adapter.notifyDataSetChanged();
	}
}
