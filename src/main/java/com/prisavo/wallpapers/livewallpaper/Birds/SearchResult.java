/*
 * Builds a list of ten items that point at numbered images on a fixed host and shows them through
 * CustomSearchAdapter. Pressing back closes the screen. On destroy, it unregisters the adapter's
 * download receiver if the receiver has not already removed itself.
 */
package com.prisavo.wallpapers.livewallpaper.Birds;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.KeyEvent;

import java.util.ArrayList;

public class SearchResult extends ListActivity {

	private CustomSearchAdapter m_adapter;
	private ArrayList<SearchItem> m_items = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_result);
		m_items = new ArrayList<SearchItem>();
		
		// For i = 3 the full image is ".../images/3.jpg" and the thumbnail ".../images/3t.jpg".
		for(int i=1;i<=10;i++)
		{
			SearchItem item = new SearchItem();
			item.setFullImageUrl("http://wallpapers.example/home/joomla/images/"+i+".jpg");
			item.setPrimaryImageUrl("http://wallpapers.example/home/joomla/images/"+i+"t.jpg");
			m_items.add(item);
		}
		// An OutOfMemoryError is swallowed and leaves the list with no adapter; other exceptions
		// are only printed.
		try {
			m_adapter = new CustomSearchAdapter(this,
					R.layout.search_results_row, m_items);
			setListAdapter(m_adapter);
		} catch (OutOfMemoryError e) {

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 // A repeat count of 0 means only the first press of a held key finishes the activity;
		 // super still handles the key.
		 if ((keyCode == KeyEvent.KEYCODE_BACK)&& event.getRepeatCount() == 0) {
	      finish();
	    }
	    return super.onKeyDown(keyCode, event);

	}

	@Override
	protected void onDestroy() {
		// The adapter's receiver unregisters itself only after a saved download.
		if (m_adapter != null && m_adapter.receiver != null) {
			// The adapter registered this receiver on this activity's context, so it is removed
			// here before the activity goes away.
			unregisterReceiver(m_adapter.receiver);
		}
		super.onDestroy();
	}
}
