package com.renrania.reader;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * Application of the first account screens: the sign-up steps add themselves to activitiesList so
 * the last step can close the earlier ones.
 */
public class MyApp extends Application {
	public List<Activity> activitiesList = new ArrayList<Activity>();
}
