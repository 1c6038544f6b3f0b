/*
 * Keeps the chosen theme as an int under "SelectedTheme" in a private "THEMES" preferences file,
 * separate from the file PreferenceUtils opens. changeToTheme writes that value and restarts the
 * activity. SetTheme and every theme-dependent getter reread it on each call and map it to a
 * style, colours or drawables. A missing value reads as THEME_HOLO_LIGHT, and several getters also
 * fall back to the light choice for unknown values.
 */
package com.fenvanix.kvs.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;

import com.fenvanix.kidsvoicesearch.R;

public class ThemesUtils {

	/**
	 * These values are stored, so renumbering them changes which theme existing saved settings
	 * select.
	 */
	public static final int THEME_HOLO_LIGHT = 0;
	public static final int THEME_BOYS = 1;
	public static final int THEME_GIRLS = 2;
	public static final int THEME_NEUTRAL = 3;
	public static final int THEME_DARK = 4;


	/**
	 * Change to the theme as pass as a parameter
	 * @param activity
	 * @param theme
	 */

	public static void changeToTheme(Activity activity, int theme, String whatToOpen)
	{
		SharedPreferences settings=activity.getSharedPreferences("THEMES", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("SelectedTheme", theme);
		// commit writes synchronously, so the new instance started below already reads the new
		// theme.
		editor.commit();		
		activity.finish();
		// Restarts the same activity class, passing whatToOpen as a true boolean extra to the new
		// instance.
		Intent myIntent = new Intent(activity, activity.getClass());

		Bundle bundle = new Bundle();
		bundle.putBoolean(whatToOpen, true);
		myIntent.putExtras(bundle);
		activity.startActivity(myIntent);
	}
	
	/**
	 * Restarts the activity the same way as changeToTheme but stores nothing, so the new instance
	 * builds its views afresh.
	 */
	public static void changeToLocale(Activity activity, String whatToOpen){
		activity.finish();
		Intent myIntent = new Intent(activity, activity.getClass());

		Bundle bundle = new Bundle();
		bundle.putBoolean(whatToOpen, true);
		myIntent.putExtras(bundle);
		activity.startActivity(myIntent);

	}

	/**
	 * Must run before the activity inflates its views, since Android applies a theme only to views
	 * created after setTheme; stored values outside 1–4 give Theme_Light.
	 */
	public static void SetTheme(Activity activity)
	{
		SharedPreferences settings=activity.getSharedPreferences("THEMES", Context.MODE_PRIVATE);
		// Set the theme for your Activities
		int SelectedTheme = settings.getInt("SelectedTheme", THEME_HOLO_LIGHT);

		switch(SelectedTheme){
		case THEME_BOYS:
			activity.setTheme(R.style.Theme_Boys);
			break;
		case THEME_GIRLS:
			activity.setTheme(R.style.Theme_Girls);
			break;
		case THEME_NEUTRAL:
			activity.setTheme(R.style.Theme_Neutral);
			break;
		case THEME_DARK:
			activity.setTheme(R.style.Theme_Dark);
			break;
		default:
			activity.setTheme(R.style.Theme_Light);
			break;	
		}
	}

	public static void SetActionBarIcon(Activity activity){
		if(activity.getActionBar() != null)
			activity.getActionBar().setIcon(R.drawable.ic_coloured);
	}
	/**
	 * Returns two colour strings for the theme, in a new array each call, for the caller to parse.
	 */
	public static String[] getColors(Context activity){

		String colors[];

		SharedPreferences settings=activity.getSharedPreferences("THEMES", Context.MODE_PRIVATE);
		int SelectedTheme = settings.getInt("SelectedTheme", THEME_HOLO_LIGHT);

		switch(SelectedTheme){
		case THEME_BOYS:
			colors = new String[]{"#ffc104","#ff8e01"};				
			break;
		case THEME_GIRLS:
			colors = new String[]{"#cbfc7c","#a2f914"};				
			break;
		case THEME_NEUTRAL:
			colors = new String[]{"#ecf46d","#dbe700"};				
			break;
		case THEME_DARK:
			colors = new String[]{"#33b5e6","#239fc9"};				
			break;
		default:
			colors = new String[]{"#f0f0f0","#33b5e6"};				
			break;	
		}
		return colors;
	}

	/**
	 * Returns the same icon for every theme; the context is unused.
	 */
	public static int getIconResourceId(Context activity){
		return R.drawable.ic_coloured;
	}


	/**
	 * Return the colour resource id for the main activity's background layout
	 * @param mContext
	 * @return
	 */
	public static int getFillPaintColor(Context mContext){

		// Returns a colour resource id, not a colour value, so callers must resolve it through the
		// resources before painting.
		SharedPreferences settings=mContext.getSharedPreferences("THEMES", Context.MODE_PRIVATE);
		int SelectedTheme = settings.getInt("SelectedTheme", THEME_HOLO_LIGHT);

		switch(SelectedTheme){
		case THEME_BOYS:
			return R.color.boys_app_bg_color;
		case THEME_GIRLS:
			return R.color.girls_app_bg_color;
		case THEME_NEUTRAL:
			return R.color.neutral_app_bg_color;
		case THEME_DARK:
			return R.color.dark_app_bg_color;
		default:
			return R.color.holo_light_app_bg_color;
		}

	}

	/**
	 * Unlike getFillPaintColor this returns a parsed ARGB colour, ready for setTextColor.
	 */
	public static int getBottomActionBarTextColor(Context mContext){
		SharedPreferences settings=mContext.getSharedPreferences("THEMES", Context.MODE_PRIVATE);
		int SelectedTheme = settings.getInt("SelectedTheme", THEME_HOLO_LIGHT);

		switch(SelectedTheme){
		case THEME_BOYS:
			return Color.parseColor("#FFC174");
		case THEME_GIRLS:
			return Color.parseColor("#CBFC7C");
		case THEME_NEUTRAL:
			return Color.parseColor("#DBE700");
		case THEME_DARK:
			return Color.parseColor("#FFFFFF");
		default:
			return Color.parseColor("#313131");
		}

	}

	public static int getMicIconPressed(Context mContext){
		SharedPreferences settings=mContext.getSharedPreferences("THEMES", Context.MODE_PRIVATE);
		int SelectedTheme = settings.getInt("SelectedTheme", THEME_HOLO_LIGHT);

		switch(SelectedTheme){
		case THEME_BOYS:
			return R.drawable.boys_mic_pressed;
		case THEME_GIRLS:
			return R.drawable.girls_mic_pressed;
		case THEME_NEUTRAL:
			return R.drawable.neutral_mic_pressed;
		case THEME_DARK:
			return R.drawable.holo_light_mic_pressed;
		default:
			return R.drawable.holo_light_mic_pressed;
		}
	}

	/**
	 * Has no default branch: a stored value other than the five constants returns -1 instead of a
	 * drawable.
	 */
	public static int getMicIconNormal(Context mContext){
		SharedPreferences settings=mContext.getSharedPreferences("THEMES", Context.MODE_PRIVATE);
		int SelectedTheme = settings.getInt("SelectedTheme", THEME_HOLO_LIGHT);

		switch(SelectedTheme){
		case THEME_HOLO_LIGHT:
			return R.drawable.holo_light_mic_normal;
		case THEME_BOYS:
			return R.drawable.boys_mic_normal;
		case THEME_GIRLS:
			return R.drawable.girls_mic_normal;
		case THEME_NEUTRAL:
			return R.drawable.neutral_mic_normal;
		case THEME_DARK:
			return R.drawable.dark_mic_normal;
		}

		return -1;
	}

	public static int getTapToSearchTextColor(Context mContext){
		SharedPreferences settings=mContext.getSharedPreferences("THEMES", Context.MODE_PRIVATE);
		int SelectedTheme = settings.getInt("SelectedTheme", THEME_HOLO_LIGHT);
		// White for every theme except THEME_HOLO_LIGHT, which gets a dark grey.
		int returnColor = Color.parseColor("#FFFFFF");

		switch(SelectedTheme){
		case THEME_HOLO_LIGHT:
			returnColor = Color.parseColor("#313131");
			break;
		}
		return returnColor;

	}

	public static int getMainActivityTextColor(Context mContext){
		SharedPreferences settings=mContext.getSharedPreferences("THEMES", Context.MODE_PRIVATE);
		int SelectedTheme = settings.getInt("SelectedTheme", THEME_HOLO_LIGHT);
		int returnColor = Color.parseColor("#000000");

		// Boys and dark give white, all others black; the dark case falls into the empty default,
		// which keeps white.
		switch(SelectedTheme){
		case THEME_BOYS:
			returnColor = Color.parseColor("#FFFFFF");
			break;
		case THEME_DARK:
			returnColor = Color.parseColor("#FFFFFF");
		default:
		}
		return returnColor;


	}

	/**
	 * Only THEME_HOLO_LIGHT sets an image; for other themes the ImageView keeps whatever drawable
	 * it had.
	 */
	public static void setOverFlowIcon(ImageView ivOverflow, Context mContext){
		SharedPreferences settings=mContext.getSharedPreferences("THEMES", Context.MODE_PRIVATE);
		int SelectedTheme = settings.getInt("SelectedTheme", THEME_HOLO_LIGHT);
		switch(SelectedTheme){
		case THEME_HOLO_LIGHT:
			ivOverflow.setImageResource(R.drawable.grey_overflow);
			break;
		}
	}
}
