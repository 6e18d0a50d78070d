/*
 * A lazily created singleton caches decoded resource bitmaps by resource id, and hands out one
 * shared white, bitmap-filtering Paint and one shared Random. getBMP serves from the map and calls
 * storeBMP on a miss, which decodes the resource and caches the result.
 */
package com.prisavo.wallpapers.livewallpaper.Birds;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.HashMap;
import java.util.Random;

public class ImageManager
{
	private static ImageManager	instance	= null;

	public static ImageManager getInstance()
	{
		if (instance == null) instance = new ImageManager();
		return instance;
	}

	// Glorious Singleton construction

	private HashMap<Integer, Bitmap>	imgstore	= null;
	private Paint						paint		= null;
	private Random						randnum		= new Random();

	protected ImageManager()
	{
		imgstore = new HashMap<Integer, Bitmap>();
		paint = new Paint();
		// Smooths bitmaps that are drawn scaled.
		paint.setFilterBitmap(true);
		paint.setColor(Color.rgb(255, 255, 255));
	}

	public Bitmap getBMP(Resources res, int id)
	{
		Bitmap b = null;
		if (imgstore.containsKey(id))
		{
			b = imgstore.get(id);
		}
		// A key stored with a null bitmap, from a failed decode, is decoded again on every call.
		if (b == null)
		{
			b = storeBMP(res, id);
		}
		return b;
	}

	public Paint getPaint()
	{
		return paint;
	}

	public Random getRandom()
	{
		return randnum;
	}

	public Bitmap storeBMP(Resources res, int id)
	{
		Bitmap b = BitmapFactory.decodeResource(res, id);
		imgstore.put(id, b);
		return b;
	}

}
