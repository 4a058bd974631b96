/*
 * Turns integer codes into Typeface objects loaded from font files in the app's assets, and keeps
 * each result in a static SparseArray keyed by code. Callers use obtaintTypeface, which looks in
 * the cache and calls createTypeface only on a miss. Codes 1 to 16 each map to one font file. Any
 * other code gives Typeface.DEFAULT, which is cached the same way. The cache is shared by every
 * caller in the process and never cleared.
 */
package com.galsano.letchat.customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.SparseArray;

public class TypefaceManager {

	/**
	 * Initial capacity 20 is above the 16 known codes; the array grows if more distinct codes are
	 * cached.
	 */
	private static final SparseArray<Typeface> mTypefaces = new SparseArray<Typeface>(
			20);
	//Proxima Nova Fonts
	private static final int PROXIMAOVA_BOLD = 1;
	private static final int PROXIMAOVA_BOLDIT = 2;
	private static final int PROXIMAOVA_EXTRABOLD = 3;
	private static final int PROXIMAOVA_LIGHT= 4;
	private static final int PROXIMAOVA_LIGHTITALIC= 5;
	private static final int PROXIMAOVA_REGITALIC= 6;
	private static final int PROXIMAOVA_REGULAR= 7;
	private static final int PROXIMAOVA_SEMIBOLD= 8;
	private static final int PROXIMAOVA_SEMIBOLDITALIC= 9;
	
	/**
	 * Codes 10 to 15 select the condensed family files.
	 */
	private static final int PROXIMAOVACOND_LIGHT= 10;
	private static final int PROXIMAOVACOND_LIGHTIT= 11;
	private static final int PROXIMAOVACOND_REGULAR= 12;
	private static final int PROXIMAOVACOND_REGULARIT= 13;
	private static final int PROXIMAOVACOND_SEMIBOLD= 14;
	private static final int PROXIMAOVACOND_SEMIBOLDIT= 15;
	
	
	/**
	 * Code 16 belongs to the regular family, though it is numbered after the condensed codes.
	 */
	private static final int PROXIMAOVA_BLACK= 16;
	

	/**
	 * Returns the Typeface specified by 'typefaceValue'.
	 */
	public static Typeface obtaintTypeface(Context context, int typefaceValue)
			throws IllegalArgumentException {
		// A null result means this code has not been loaded yet.
		Typeface typeface = mTypefaces.get(typefaceValue);
		if (typeface == null) {
			typeface = createTypeface(context, typefaceValue);
			// Unknown codes are stored too, so for example code 0 caches Typeface.DEFAULT and the
			// switch is skipped on later calls.
			mTypefaces.put(typefaceValue, typeface);
		}

		return typeface;
	}

	/**
	 * Create the specified Typeface. Returns the default Typeface if the
	 * value is unrecognized.
	 */
	private static Typeface createTypeface(Context context, int typefaceValue)
			throws IllegalArgumentException {
		Typeface typeface;
		
		// Each case loads a new Typeface from its asset file; only the cache in obtaintTypeface
		// keeps a file from being loaded twice.
		switch (typefaceValue) {
		case PROXIMAOVA_BOLD:
			// Asset paths are relative to the app's assets folder.
			typeface = Typeface.createFromAsset(context.getAssets(), "fonts/ProximaNova-Bold.otf");
			break;
		case PROXIMAOVA_BOLDIT:
			typeface = Typeface.createFromAsset(context.getAssets(), "fonts/ProximaNova-BoldIt.otf");
			break;
		case PROXIMAOVA_EXTRABOLD:
			typeface = Typeface.createFromAsset(context.getAssets(), "fonts/ProximaNova-Extrabold.otf");
			break;
		case PROXIMAOVA_LIGHT:
			typeface = Typeface.createFromAsset(context.getAssets(), "fonts/ProximaNova-Light.otf");
			break;
		case PROXIMAOVA_LIGHTITALIC:
			typeface = Typeface.createFromAsset(context.getAssets(), "fonts/ProximaNova-LightItalic.otf");
			break;
			
		case PROXIMAOVA_REGITALIC:
			typeface = Typeface.createFromAsset(context.getAssets(), "fonts/ProximaNova-RegItalic.otf");
			break;
			
		case PROXIMAOVA_REGULAR:
			typeface = Typeface.createFromAsset(context.getAssets(), "fonts/ProximaNova-Regular.otf");
			break;
			
		case PROXIMAOVA_SEMIBOLD:
			typeface = Typeface.createFromAsset(context.getAssets(), "fonts/ProximaNova-Semibold.otf");
			break;
			
		case PROXIMAOVA_SEMIBOLDITALIC:
			typeface = Typeface.createFromAsset(context.getAssets(), "fonts/ProximaNova-SemiboldItalic.otf");
			break;

		case PROXIMAOVACOND_LIGHT:
			typeface = Typeface.createFromAsset(context.getAssets(), "fonts/ProximaNovaCond-Light.otf");
			break;
		case PROXIMAOVACOND_LIGHTIT:
			typeface = Typeface.createFromAsset(context.getAssets(), "fonts/ProximaNovaCond-LightIt.otf");
			break;
		case PROXIMAOVACOND_REGULAR:
			typeface = Typeface.createFromAsset(context.getAssets(), "fonts/ProximaNovaCond-Regular.otf");
			break;
		case PROXIMAOVACOND_REGULARIT:
			typeface = Typeface.createFromAsset(context.getAssets(), "fonts/ProximaNovaCond-RegularIt.otf");
			break;
			
		case PROXIMAOVACOND_SEMIBOLD:
			typeface = Typeface.createFromAsset(context.getAssets(), "fonts/ProximaNovaCond-Semibold.otf");
			break;
		case PROXIMAOVACOND_SEMIBOLDIT:
			typeface = Typeface.createFromAsset(context.getAssets(), "fonts/ProximaNovaCond-SemiboldIt.otf");
			break;
			
		case PROXIMAOVA_BLACK:
			typeface = Typeface.createFromAsset(context.getAssets(), "fonts/ProximaNova-Black.otf");
			break;
				
		default:
			// Reached for any code outside 1 to 16, such as 0 or 17.
			typeface = Typeface.DEFAULT;
			break;
		}

		return typeface;
	}

}
