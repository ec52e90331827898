/*
 * Base activity that picks its content layout from the static CURRENT_PAGE and shows a custom
 * window title. Only the main and settings pages map to a layout here; any other value leaves the
 * content unset.
 */
package com.lanrinex.autoscanner;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

public class CustomActivity extends FragmentActivity {
   
    public static int CURRENT_PAGE = 0;
    public static int TREND_CURRENT_PAGE = 0;
    public static int DASHBOARD_CURRENT_PAGE = 0;
   
    //текущие активити
    public static final int MAIN_PAGE = 0;
    public static final int DASHBOARD_PAGE = 1;
    public static final int TREND_PAGE = 2;
    public static final int ERRORS_PAGE = 3;
    public static final int SETTINGS_PAGE = 4;
    public static final int ABOUT_PAGE = 5;
    
  @Override
    public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Requesting the custom-title feature has to come before setContentView, and the title layout
    // is set after it.
    requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
   
    switch (CURRENT_PAGE){
    case MAIN_PAGE: 
      setContentView(R.layout.activity_main);       
      break; 
     
    case SETTINGS_PAGE:
      setContentView(R.layout.activity_settings);
      break;
       
    default:break;
    }
   
    getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title);    
  }
}
