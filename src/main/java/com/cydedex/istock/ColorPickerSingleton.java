/*
 * Keeps one shared counter that steps through seven color resource ids, so successive callers get
 * different colors.
 */
package com.cydedex.istock;

import android.annotation.SuppressLint;

import java.util.HashMap;

@SuppressLint("UseSparseArrays")
/**
 * Singleton that hands out colors from a fixed set in rotation
 * 
 */
public class ColorPickerSingleton {

	private static ColorPickerSingleton instance = null;

	private static int colorCount = 7;
	/**
	 * Starts at 1, so the first call returns index 1 (orange), and index 0 (red) first comes on
	 * the seventh call.
	 */
	private int colorCounter = 1;

	private HashMap<Integer, Integer> mColors;

	protected ColorPickerSingleton() {
		mColors = new HashMap<>();
		mColors.put(0, R.color.material_red);
		mColors.put(1, R.color.material_orange);
		mColors.put(2, R.color.material_yellow);
        mColors.put(3, R.color.material_green);
		mColors.put(4, R.color.material_blue);
		mColors.put(5, R.color.material_indigo);
		mColors.put(6, R.color.material_violet);
	}

	public static ColorPickerSingleton getInstance() {
		if (instance == null) {
			instance = new ColorPickerSingleton();
		}
		return instance;
	}

	public int getColor() {
        // colorCount must equal the number of map entries, or a lookup returns null and unboxing
        // it to int fails.
        int ret = mColors.get(colorCounter % colorCount);
        ++colorCounter;
        return ret;
	}
}
