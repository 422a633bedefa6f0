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
 * Lists the challenges, a green star for each done; a click on one starts it.
 */
public class ChallengeList extends Activity {

	private ChallengeAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.challenges);

		adapter = new ChallengeAdapter(this);
		ListView challenge_list = (ListView) findViewById(R.id.challenge_list);
		challenge_list.setAdapter(adapter);
		challenge_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The blank rows after the last challenge start nothing.
				if (position < LevelUtils.MAX_CHALLENGE) {
					Intent intent = new Intent(ChallengeList.this, Challenge.class);
					intent.putExtra("challenge", position);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A challenge may have been done since.
		adapter.notifyDataSetChanged();
	}
}
