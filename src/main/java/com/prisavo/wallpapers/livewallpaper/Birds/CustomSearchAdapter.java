/*
 * Backs a list of search items in which each row shows a thumbnail through ImageLoader and a
 * download button. A click enqueues the item's full image URL with the system DownloadManager and
 * shows an indeterminate progress dialog while a background task sleeps nine seconds. A completion
 * receiver, registered once in the constructor, looks up the finished download by id and rewrites
 * it as a JPEG in the public Pictures folder. It then unregisters itself, dismisses the dialog and
 * launches an activity of another package. All rows share the one dialog, download manager and
 * receiver.
 */
package com.prisavo.wallpapers.livewallpaper.Birds;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class CustomSearchAdapter extends ArrayAdapter<SearchItem> {

	Bitmap mBitmap = null;
	private ArrayList<SearchItem> items;
	private Context context;
	public ImageLoader imageLoader;
	private DownloadManager dm;
	/**
	 * Holds the id of the most recent request, overwritten on every click; the receiver matches
	 * completions by the broadcast's id instead.
	 */
	private long enqueue;
	/**
	 * One dialog for every row: a click's task shows it, and the receiver dismisses it after a
	 * successful download.
	 */
	private ProgressDialog pd;

	public CustomSearchAdapter(Context context, int textViewResourceId,
			ArrayList<SearchItem> items) {
		super(context, textViewResourceId, items);
		this.items = items;
		this.context = context;
		imageLoader = new ImageLoader(context);
		dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		pd = new ProgressDialog(context);
		//register receiver
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
					// Falls back to 0 when the extra is missing, which matches no enqueued
					// request.
					long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
					DownloadManager.Query query = new DownloadManager.Query();
					// The query filters by the id carried in the broadcast, so each completion is
					// checked against its own request.
					query.setFilterById(id);
					Cursor c = dm.query(query);
					// False when no row has this id; then nothing is saved, but the cursor is
					// still closed.
					if (c.moveToFirst()) {
						int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
						if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex)) {
							String uriString = c.getString(c.getColumnIndex(
									DownloadManager.COLUMN_LOCAL_URI));
							Uri uri = Uri.parse(uriString);
							// copy the downloaded image into the public Pictures folder as a JPEG
							try {
								File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
								// Math.random() gives a double in [0, 1), so a name like
								// "wallpaper0.4213...jpg" makes repeated downloads unlikely to
								// overwrite each other.
								File wallpaper = new File(pictures, "wallpaper"+Math.random()+".jpg");
								// The whole image is decoded into memory and re-compressed at JPEG
								// quality 100, so the saved file is a re-encoded copy, not the
								// downloaded bytes.
								Bitmap nbitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
								ByteArrayOutputStream bos = new ByteArrayOutputStream();
								nbitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
								byte[] bitmapdata = bos.toByteArray();
								FileOutputStream fos = new FileOutputStream(wallpaper);
								fos.write(bitmapdata);
								fos.close();
							} catch (FileNotFoundException e) {
								Log.i("Exception e",e.getMessage());
								pd.dismiss();
							} catch (IOException e) {
								Log.i("Exception e",e.getMessage());
								pd.dismiss();
							}
							// After this, later downloads still run, but this adapter handles none
							// of their completions, and SearchResult.onDestroy sees null and skips
							// unregistering.
							context.unregisterReceiver(receiver);
							receiver = null;
							pd.dismiss();
							 // Starts the SearchResult activity of another package by explicit
							 // class name, with an empty extras bundle; nothing starts when that
							 // package is not installed.
							 Intent i = new Intent();
						     i.setClassName("com.vasjav.lwp.builder",
						           "com.vasjav.lwp.builder.SearchResult");
						     Bundle b = new Bundle();
						     i.putExtras(b);
						     try {
						    	 context.startActivity(i);
						     } catch (ActivityNotFoundException e) {
						    	 Log.i("Exception e",e.getMessage());
						     }
						}
					}
					c.close();
				}
			}};

		// register for download broadcasts
		context.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));}
	

	/**
	 * Package-private so SearchResult can unregister it when the activity is destroyed.
	 */
	BroadcastReceiver receiver;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused as they are, so every child view is reset below for the current
		// item.
		View v = convertView;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.search_results_row, null);
		}
		// A null item leaves the recycled row showing whatever it held before.
		final SearchItem item = items.get(position);
		if (item != null) {
			ImageView image = (ImageView) v.findViewById(R.id.item_icon);
			ImageView downloadimage = (ImageView) v.findViewById(R.id.download);
			downloadimage.setBackgroundResource(R.drawable.download);
			downloadimage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
					DownloadManager.Request request = new DownloadManager.Request(Uri.parse(item.getFullImageUrl()));
					enqueue = dm.enqueue(request);
					// The dialog is shown on the UI thread before a 9000 ms background sleep;
					// onPostExecute does nothing, so the dialog stays until the receiver dismisses
					// it or the user cancels it.
					AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
				           @Override
				           protected void onPreExecute() {
				          	pd.setTitle("Downloading...");
							pd.setMessage("Please wait.");
							pd.setCancelable(true);
							pd.setIndeterminate(true);
							pd.show();
				            }

				        @Override
				            protected Void doInBackground(Void... arg0) {
				            	try {
				    				 Thread.sleep(9000);
				    				} catch (InterruptedException e) {
				    					e.printStackTrace();
				    				}
				            	return null;
				            }

				            @Override
				            protected void onPostExecute(Void result) {
				            }
				        };
			        task.execute((Void[])null);
					
				}
			});
			ProgressBar mSpinner = (ProgressBar) v
					.findViewById(R.id.item_icon_prog);
			// Passes the thumbnail URL, the row's image view and its spinner to ImageLoader.
			imageLoader.DisplayImage(item.getPrimaryImageUrl(), context, image,
					mSpinner);

		}
		return v;
	}
}
