/*
 * Main screen and controller of an Android app that talks to a car diagnostic adapter over
 * Bluetooth. It swaps layouts on one activity for the main, settings, dashboard, trend, errors and
 * about pages. cBT messages go to the Handler built from callback, and cELM messages go to
 * err_handler. Each reply is logged through fileUtil and answered with the next request, so the
 * adapter is polled in a loop until disconnect. Runnables on grapf_handler refresh gauges or
 * charts from celm's arrays, and saveData uploads the log and an XML summary every minute.
 * Settings are read in mainInit and written back in onPause.
 */
package com.lanrinex.autoscanner;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Set;

import org.achartengine.GraphicalView;

public class MainActivity extends CustomActivity implements View.OnClickListener, View.OnTouchListener{
	/**
	 * The key names here are shared by the read in mainInit and the write in onPause, so renaming
	 * one of them drops that stored setting on the next start.
	 */
	public static final String APP_PREFERENCES = "mysettings";
	public static final String APP_PREFERENCES_BT_NAME = "btName";
	public static final String APP_PREFERENCES_BT_ADDR = "btAddr";
	public static final String APP_PREFERENCES_BT_HardProt = "btHardProt";
	public static final String APP_PREFERENCES_BT_LogicProt = "btLogicProt";
	public static final String APP_PREFERENCES_BT_EnaOnStart = "btEnaOnStart";
	public static final String APP_PREFERENCES_BT_DisOnExit = "btDisOnExit"; 
	/**
	 * This is the number of trend pages. The prev and next buttons keep TREND_CURRENT_PAGE within
	 * 0..8, matching the cases in setChartParam and showGraph.
	 */
	static final int PAGE_COUNT = 9;
	static final int PRESS_BT_DEVICE = 100;
	private String Brand;
	TextView btn_Connect, btn_Settings;
	ImageView img_Logo;
	LinearLayout ll_MainLine;
	/**
	 * This is filled at the end of mainInit from the default display. It is static, so it is
	 * shared by every instance of this activity.
	 */
	public static DisplayMetrics metric = null;
	String Name = "";
	/**
	 * Chart title and Y range for the current trend page, set by setChartParam and passed to
	 * mChart.execute.
	 */
	int YMin = 0;
	int YMax = 0;
	private Handler grapf_handler = null;
	private Handler saveData_hndl = null;
	private Handler handler = null;
	private cBT cbt =null;
	private cELM celm = null;
	/**
	 * This holds the next command for the adapter. The errors page buttons queue a one-shot
	 * request here, and the MESSAGE_READ case sends it in place of the polling request, then
	 * resets the field to empty.
	 */
	private String dataWrite= "";
//MainPage
	TextView tv_Dashboard_SubMenu, tv_Trends_SubMenu, tv_Errors_SubMenu, tv_About_SubMenu, tv_AboutMe;
	TextView  tvPrevButton, tvNextButton;
	RelativeLayout rl_MainSubMenu;
	ImageView iv_FonSubMenu, iv_RamkaFonSubMenu;
// Error
	ListView errList;
	ArrayAdapter<String> aaErrors;
	cFileUtil fileUtil; 
	cFileUtil fileXML;
	ArrayList<String> alErr_mass;
	private Handler err_handler=null;
	private String mainMass="";
//About
	private String Serial = "N_A";
//Trends
	IChart mChart;
	/**
	 * These hold the working copies of the stored settings. Dialogs and checkbox rows change them,
	 * and onPause persists them. The two protocol indexes are also used as indexes into the
	 * protocol and interface string arrays.
	 */
	private String asBTName = "";
	private String asBTAddr = "";
	private int asHardwearProtocol = 0;
	private int asLogicProtocol = 0;
	private int asEnaOnStart = 0;
	private int asDisOnExit = 0;
	protected static final int ENABLE_BLUETOOTH = 101;
	SharedPreferences mSettings;
	GraphicalView mGraph;
	/**
	 * This is scratch state shared by selectInter and selectProt. It is seeded with the current
	 * value, so pressing OK without tapping a row keeps that value.
	 */
	private int tempInt; 
	/**
	 * This holds the last tapped "name\naddress" row from selectDev. It is not reset between
	 * dialogs, so OK without a tap reuses an earlier choice.
	 */
	private String tempStr;
	/**
	 * Holds a View visibility value.
	 */
	int subMenuStatus = View.INVISIBLE;
	int sendVINStatus = View.INVISIBLE;
	TextView tvGraphPause;
	private Calendar calendar;
	/**
	 * This is cleared and set by the pause label on the trend page. graphRun checks it before
	 * redrawing.
	 */
	boolean graphRunning = true;
	/**
	 * This becomes true after each logged exchange. Every upload path checks it, so no upload
	 * happens for a session in which nothing was written.
	 */
	boolean writeIs = false;

	/**
	 * mainInit runs first because it creates cbt and loads asEnaOnStart. If Bluetooth is off, a
	 * setting of 0 opens the system enable request, and any other value turns the adapter on
	 * directly.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CURRENT_PAGE = MAIN_PAGE;
		mainInit();
		
		if (cbt.isEnabled() == false){
			if (asEnaOnStart == 0){
				Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);  
				startActivity(enableBtIntent); 
			}
			else{
				cbt.enable();
			}
		}
	}
	/**
	 * btReceiver is registered in mainInit and unregistered in onDestroy.
	 */
	BroadcastReceiver btReceiver;
	Handler.Callback callback;
	protected void mainInit () {
		setMainPage();
		
// Check for the old files and send it to web
		saveOldFileToWeb();
// Add BT receiver to detect on/off BluetoothAdapter
		btReceiver = new BroadcastReceiver(){
		    // This keeps the Bluetooth icon and the Connect button in step with adapter state
		    // changes that happen while the activity runs. States other than ON and OFF are
		    // ignored.
		    public void onReceive(Context context, Intent intent) {
		        String action = intent.getAction();
		        if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)){
		            final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,0);
		            if (state == BluetoothAdapter.STATE_ON){
		            	((ImageView)findViewById(R.id.iv_BTStat)).setImageResource(R.drawable.bt_on);
		            	btn_Connect.setEnabled(true);
		            }
		            if (state == BluetoothAdapter.STATE_OFF){
		            	((ImageView)findViewById(R.id.iv_BTStat)).setImageResource(R.drawable.bt_off);
		            	btn_Connect.setEnabled(false);
		            }
		        }
		    }
		};
		// Registration happens once per mainInit, which pairs with the single unregisterReceiver
		// in onDestroy.
		registerReceiver(btReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
// Start Animation from the first start
		AnimatorSet animSet1 =(AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.main_anim);
		AnimatorSet animSet2 =(AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.main_anim);
		AnimatorSet animSet3 =(AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.main_line_anim);
		AnimatorSet animSet4 =(AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.main_line_anim);
		
		animSet1.setTarget(btn_Connect);
		animSet1.start();
		animSet2.setTarget(btn_Settings);
		animSet2.start();
		animSet3.setTarget(img_Logo);
		animSet3.start();
		animSet4.setTarget(ll_MainLine);
		animSet4.start();
//Settings
		mSettings = getSharedPreferences(APP_PREFERENCES, MODE_PRIVATE);
		if (mSettings.contains(APP_PREFERENCES_BT_ADDR)) {
			asBTAddr=mSettings.getString(APP_PREFERENCES_BT_ADDR, "");
		}
		if (mSettings.contains(APP_PREFERENCES_BT_NAME)) {
			asBTName=mSettings.getString(APP_PREFERENCES_BT_NAME, "");
		}
		if (mSettings.contains(APP_PREFERENCES_BT_HardProt)) {
			asHardwearProtocol=mSettings.getInt(APP_PREFERENCES_BT_HardProt, 0);
		}
		if (mSettings.contains(APP_PREFERENCES_BT_LogicProt)) {
			asLogicProtocol=mSettings.getInt(APP_PREFERENCES_BT_LogicProt, 0);
		}
		if (mSettings.contains(APP_PREFERENCES_BT_EnaOnStart)) {
			asEnaOnStart=mSettings.getInt(APP_PREFERENCES_BT_EnaOnStart, 0);
		}
		if (mSettings.contains(APP_PREFERENCES_BT_DisOnExit)) {
			asDisOnExit=mSettings.getInt(APP_PREFERENCES_BT_DisOnExit, 0);
		}
//BT
		cbt = new cBT(); 
		cbt.setAddress(asBTAddr);
		
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Device does not support Bluetooth
        if (mBluetoothAdapter == null) {
            Toast.makeText(this, "Device does not support Bluetooth ", Toast.LENGTH_LONG).show();
        }
        if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled() == true){
        	((ImageView)findViewById(R.id.iv_BTStat)).setImageResource(R.drawable.bt_on);
        	btn_Connect.setEnabled(true);
        }
        else{
        	((ImageView)findViewById(R.id.iv_BTStat)).setImageResource(R.drawable.bt_off);
        	btn_Connect.setEnabled(false);
        }

// Handlers
		
		callback = new Handler.Callback(){
			
			// The handler wrapping this callback is created lazily on the first connect click and
			// passed to cbt. All three cases therefore run only after a connection attempt.
			public boolean handleMessage(Message msg){         // 1 - данные от адаптера, 2 - отключение, 3 - подключение
				ImageView ivELM = (ImageView)findViewById(R.id.iv_ElmStat);
				TextView btnConnect = (TextView)findViewById(R.id.tv_MainConnect);
				ProgressBar pbConnecting = (ProgressBar)findViewById(R.id.pb_Connecting);
				String req, ansString, time;
				int hour, minut, sec, milis;
				switch(msg.what){
				// This is the polling loop. Each reply goes to celm.takeMess, which gives back the
				// next request, and that request is written back at once. The adapter is therefore
				// queried again as soon as it answers.
				case cBT.MESSAGE_READ:
					mainMass = (String) msg.obj;	
					req = celm.takeMess(mainMass);
					if (req != ""){
						// A request still queued from the errors page or a VIN request wins over
						// the polled one. It then goes out on this turn, and dataWrite is emptied
						// below.
						if (dataWrite.equals(cELM.req_Err_SAMAND) || dataWrite.equals(cELM.req_VIN_OBD) || dataWrite.equals(cELM.req_VIN_SAMAND)
								|| dataWrite.equals(cELM.req_ClearErr_SAMAND) || dataWrite.equals(cELM.req_Err_OBD) || dataWrite.equals(cELM.req_ClearErr_OBD)){
							
						}
						else
							dataWrite = req;
						
						ansString = celm.recMas;
					
						// The fields are not zero padded, so 9 h 5 min 3 s 7 ms becomes "9:5:3:7".
						// The log line has the form "9:5:3:7 <reply>".
						calendar = Calendar.getInstance();
						hour = calendar.get(Calendar.HOUR_OF_DAY);
						minut = calendar.get(Calendar.MINUTE);
						sec = calendar.get(Calendar.SECOND);
						milis = calendar.get(Calendar.MILLISECOND);
						time = String.valueOf(hour)+':'+String.valueOf(minut)+':'+String.valueOf(sec)+':'+String.valueOf(milis);
						fileUtil.write(time+" "+ansString+"\n");
						
						// The write goes through handler, so its reply arrives here again as the
						// next MESSAGE_READ.
						cbt.mainWrite(dataWrite, handler, 0);
						writeIs = true;
						dataWrite="";
						
					}
				break;
				case cBT.CONNECT_FAILED:
					
					// A disconnect: on any page the session log is closed, the
					// periodic upload stops, and a final upload with withDel runs only if
					// something was written. Then fileUtil is cleared so the next connect opens a
					// new file.
					ivELM.setImageResource(R.drawable.elm_off);
					subMenuStatus = View.INVISIBLE;
					if(CURRENT_PAGE==MAIN_PAGE){
						btnConnect.setText(R.string.btn_connect);
						pbConnecting.setVisibility(View.INVISIBLE);
					}
					// This creates a log just to record the session end when no connect had opened
					// one.
					if(fileUtil == null)
						fileUtil = new cFileUtil(getApplicationContext(), ".txt", "");
					fileUtil.write(" --- Session over ---");
					fileUtil.close();
					// This stops the minute upload loop so that it cannot run on the closed file.
					saveData_hndl.removeCallbacks(saveData);
					
					if (writeIs){
						saveDataToWeb(true);
						writeIs = false;
					}
					// Clearing this makes the next CONNECT_ON open a new log file.
					fileUtil = null;
					((ImageView)findViewById(R.id.iv_CarStat)).setImageResource(R.drawable.car_off);
					sendVINStatus = View.INVISIBLE;
				break;
				// This opens the session log if needed and sends "atz" as the first command.
				// celm's index is reset so parsing starts fresh. Reading is started before the
				// write so that the reply reaches handler.
				case cBT.CONNECT_ON:
					ivELM.setImageResource(R.drawable.elm_on);
					if(fileUtil == null)
						fileUtil = new cFileUtil(getApplicationContext(), ".txt", "");
					if(CURRENT_PAGE==MAIN_PAGE){
						btnConnect.setText(R.string.btn_Disconnect);
						pbConnecting.setVisibility(View.INVISIBLE);
						// The minute upload loop is started only when the connection completes on
						// the main page. Connections that complete while another page is shown get
						// no periodic upload.
						saveData_hndl.postDelayed(saveData, 60000L);
					}
					dataWrite="atz";
					celm.clearIndex();
					cbt.mainRead(handler);
					cbt.mainWrite(dataWrite, handler, 0);
				break;
				}
				return false;
			}
		};
		
		// This receives results that celm produces from the adapter's replies: error code lists, a
		// clear confirmation, and vehicle on or off. It only updates the errors list and the car
		// icon.
		err_handler = new Handler(new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg) {
				ImageView ivCarStat = (ImageView)findViewById(R.id.iv_CarStat);
				String all_err, str1, str2, Error;
				String str="";
				byte byte_1;
				short byteA, byteB;
				int strIndex=0;
				switch(msg.what){
				case cELM.RECEIVE_ERR:
					alErr_mass = new ArrayList<String>();
					errList = (ListView)findViewById(R.id.lvErrors);
					aaErrors = new ArrayAdapter<String>(MainActivity.this,
							android.R.layout.simple_list_item_1,
							alErr_mass);
					// msg.arg1 is the number of codes and msg.arg2, the interface, selects the text
					// format (0 or 1). Any other arg2 leaves the new list empty. A new list and
					// adapter replace the previous ones on every call.
					all_err = msg.obj.toString();
					switch (msg.arg2) {
					case cELM.OBD: 
						for (int i=0;i<msg.arg1;i++){
							// This is for the OBD case. Each code takes 6 characters, with two hex
							// digits at offsets 0-1 and 3-4. For example, "01 33 " gives byteA
							// 0x01 and byteB 0x33.
							str1 = all_err.substring(strIndex*6, strIndex*6+2);
							str2 = all_err.substring(strIndex*6+3, strIndex*6+5);
							byteA = Short.decode("0x"+str1);
							byteB = Short.decode("0x"+str2);
							Error ="";
							// The top two bits of byteA choose the letter. After the byte cast,
							// 0x00, 0x40, 0x80 and 0xC0 become 0, 64, -128 and -64, so the four
							// cases cover every value.
							byte_1 = (byte) (byteA & 0xC0);
							switch (byte_1) {
							case 0:
								Error += "P";
								break;
							case 64:
								Error += "C";
								break;
							case -128:
								Error += "B";
								break;
							case -64:
								Error += "U";
								break;
							default:
								break;
							}
							// The low six bits, then byteB, are each padded to two hex digits. "01
							// 33" gives "P0133", and "C3 00" gives "U0300". toHexString gives
							// lowercase, so 0xAB shows as "ab".
							byte_1 = (byte) (byteA & 0x3F);
							if (byte_1<0X10)
								Error+="0";
							Error+=Integer.toHexString(byte_1)+(byteB<0X10 ? "0" : "")+Integer.toHexString(byteB);		
							aaErrors.add(Error);
							aaErrors.notifyDataSetChanged();
							strIndex++;
						}
						break;
					case cELM.SAMAND_CNG: 
						for (int i=0;i<msg.arg1;i++){
							// Samand codes take 9 characters each. The two digit pairs at offsets
							// 0-1 and 3-4 are copied as they are after a "P", so "01 23 ..." gives
							// "P0123".
							str = "P"+all_err.substring(strIndex*9, strIndex*9+2)+all_err.substring(strIndex*9+3, strIndex*9+5);		
							aaErrors.add(str);
							aaErrors.notifyDataSetChanged();
							strIndex++;
						}
						break;
					default:
						break;
					}
				// The adapter is attached after the loop. The lvErrors list must be in the current
				// layout, or findViewById returns null here.
				errList.setAdapter(aaErrors);
				break;
				// The list is emptied only if a read has created it. saveDataToWeb then reports no
				// codes.
				case cELM.RECEIVE_CLEAR_ERR:
					if (aaErrors != null) {
						aaErrors.clear();
						aaErrors.notifyDataSetChanged();
					}
				break;
				case cELM.RECEIVE_CAR_ON:
					ivCarStat.setImageResource(R.drawable.car_on);
				break;
				case cELM.RECEIVE_CAR_OFF:
					ivCarStat.setImageResource(R.drawable.car_off);
				break;
				}
				return false;
			}
		});
		
		grapf_handler = new Handler();
		saveData_hndl = new Handler();
		    
		// When the dashboard is swiped, celm is told which dashboard page is visible, and the
		// needles of the new page are reset to zero.
		changeListener =  new ViewPager.OnPageChangeListener() {       // Слушатель изменения страниц в DashBoard
			@Override
			public void onPageSelected(int position) {
				DASHBOARD_CURRENT_PAGE = position;
				celm.setPage(1, DASHBOARD_CURRENT_PAGE);
				AnimStartPos(DASHBOARD_CURRENT_PAGE);
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		};
		
    	// This gives settings rows an orange highlight on touch and returns false so the click
    	// still fires. Each row's click handler clears the background again.
    	touchListener = new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.setBackgroundColor(getResources().getColor(android.R.color.holo_orange_dark));
				return false;
			}
		};
		
    	// celm is created last, after err_handler exists, because it is handed that handler. The
    	// connect callback uses celm, and it runs only after a later click.
    	celm = new cELM(asHardwearProtocol,asLogicProtocol, this, err_handler); // Cоздание класса ELM
    	metric = new DisplayMetrics();
 		getWindowManager().getDefaultDisplay().getMetrics(metric);   // Определяем разрешение
}
	
	
	/**
	 * This runs at every mainInit. It creates the AutoScanner folder on external storage, or, if
	 * the folder exists, starts an upload tagged "old" for each .txt file already in it.
	 */
	private void saveOldFileToWeb(){
		File rootPath = new File(Environment.getExternalStorageDirectory(), "AutoScanner");
		if (!rootPath.exists()) {                          // Если папки с файлами нет
			rootPath.mkdir();                                // Создаем папку для файлов
		}
		else{
			File[] fileArr;
			fileArr = rootPath.listFiles();                  // Получаем список файлов из корневой папки
			cInternet inet;
			for (int i=0;i<fileArr.length;i++){              // Перебираем имена файлов из списка
				if (fileArr[i].getName().endsWith(".txt")){    // Если имя файла имеет окончание .txt
					inet = new cInternet();
					// Each file gets its own cInternet task with the service name and credentials
					// as its arguments.
					inet.execute("upload.example", "<username>", "<password>", fileArr[i].getName(), "old", "");
				}
			}
		}
	}
	
	/**
	 * This slides the sub menu in and records it as visible, so setMainPage keeps it shown after
	 * the layout is rebuilt.
	 */
	protected void mainAnim(){
		AnimatorSet animSet5 =(AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.main_logo_anim);
		animSet5.setTarget(rl_MainSubMenu);
		subMenuStatus = View.VISIBLE;
		rl_MainSubMenu.setVisibility(subMenuStatus);
		animSet5.start();
	}
	/**
	 * This plays the reverse animation on a visible menu. The disconnect branch of onClick then
	 * sets subMenuStatus to INVISIBLE, so the next setMainPage hides it.
	 */
	protected void mainAnimBack(){
		AnimatorSet animSet5 =(AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.mainback_anim);
		animSet5.setTarget(rl_MainSubMenu);
		subMenuStatus = View.VISIBLE;
		rl_MainSubMenu.setVisibility(subMenuStatus);
		animSet5.start();
	}
	
	/**
	 * This is the single dispatcher for every clickable view across the swapped layouts.
	 * Page-specific buttons fall to default and are handled only when CURRENT_PAGE matches.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_MainConnect: 	
			btn_Connect.setBackgroundResource(R.drawable.btn_main);
			// The button's label is used as the connection state. The Connect text starts a
			// connection, and any other text cancels it.
			if (btn_Connect.getText() == getText(R.string.btn_connect)){		// Если кнопка соответствует состоянию "Connect"
				if(cbt.isEnabled()){                                                // то проверяем, включен ли блютуз
					if (!cbt.getAddress().equals("")) {                             // Если блютуз включен, смотрим, выбран ли адрес устройства
						// One Handler is built and reused on later connects, so cBT always reports
						// to the same callback.
						if (handler == null)                                          // Если есть адрес, то проверяем, существует ли обработчик сообщений
							handler = new Handler(callback);
						cbt.mainInit(handler);                                        // Запускаем подключение
						ProgressBar pbConnecting = (ProgressBar)findViewById(R.id.pb_Connecting);      // Указываем кружок "One moment"
						pbConnecting.setVisibility(View.VISIBLE);
						mainAnim();
					}
					else
						Toast.makeText(this, R.string.str_MustSelDev, Toast.LENGTH_LONG).show();
				}

				else
					Toast.makeText(this, "Turn on Bluetooth!", Toast.LENGTH_LONG).show();
			}
			else{																// Если кнопка соответствует состоянию "Disconnect"
				// Only mainCancel is called here. The log close and the final upload happen when
				// cBT reports CONNECT_FAILED.
				cbt.mainCancel();												// Запускаем прерывание соединения
				mainAnimBack();
				subMenuStatus = View.INVISIBLE;
			}
		break;
		case R.id.tv_MainSettings:
			btn_Settings.setBackgroundResource(R.drawable.btn_main);
			// Replacing the content view invalidates the main page view fields until setMainPage
			// runs again on back or resume.
			setContentView(R.layout.settings_main);
			CURRENT_PAGE = SETTINGS_PAGE;
			if (asBTName != ""){
				TextView tvBTDev = (TextView)findViewById(R.id.tv_CurrentDev);
				tvBTDev.setText(asBTName);
			}
			String[] arrProtocol = getResources().getStringArray(R.array.ar_Protocols);
			TextView tvProtocol = (TextView)findViewById(R.id.tv_CurrentProt);
			// The stored indexes select entries from the resource arrays. A stored value beyond
			// the array length would fail here.
			tvProtocol.setText(arrProtocol[asHardwearProtocol]);
			String[] arrInterface = getResources().getStringArray(R.array.ar_Inteface);
			TextView tvInterface = (TextView)findViewById(R.id.tv_CurrentInterface);
			tvInterface.setText(arrInterface[asLogicProtocol]);
			CheckBox cbEnaOnStart = (CheckBox)findViewById(R.id.cb_EnaOnStart);
			if (asEnaOnStart == 1)
				cbEnaOnStart.setChecked(true);
			else cbEnaOnStart.setChecked(false);
			CheckBox cbDisOnExit = (CheckBox)findViewById(R.id.cb_DisOnExit);
			if (asDisOnExit == 1)
				cbDisOnExit.setChecked(true);
			else cbDisOnExit.setChecked(false);
			LinearLayout llBTParDev = (LinearLayout)findViewById(R.id.ll_BTParDev);
			llBTParDev.setOnTouchListener(touchListener);
			// Row clicks open dialogs that write back to the TextViews on this settings layout.
			// They must therefore run while the layout is still shown.
			llBTParDev.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					v.setBackgroundResource(0);
					selectDev();
				}
			});
			LinearLayout llProtocol = (LinearLayout)findViewById(R.id.ll_CarProtocol);
			llProtocol.setOnTouchListener(touchListener);
			llProtocol.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					v.setBackgroundResource(0);
					selectProt();
				}
			});
			LinearLayout llInterface = (LinearLayout)findViewById(R.id.ll_CarInterface);
			llInterface.setOnTouchListener(touchListener);
			llInterface.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					v.setBackgroundResource(0);
					selectInter();
				}
			});
			LinearLayout llEnaOnStart = (LinearLayout)findViewById(R.id.ll_EnaOnStart);
			llEnaOnStart.setOnTouchListener(touchListener);
			llEnaOnStart.setOnClickListener(new View.OnClickListener() {
				// The CheckBox is looked up when this listener is created, after setContentView,
				// so it refers to the settings layout. The int flag is flipped together with the
				// box and saved in onPause.
				CheckBox cbEnaOnStart = (CheckBox)findViewById(R.id.cb_EnaOnStart);
				@Override
				public void onClick(View v) {
					v.setBackgroundResource(0);
					if (cbEnaOnStart.isChecked()){
						cbEnaOnStart.setChecked(false);
						asEnaOnStart = 0;
					}
					else {
						cbEnaOnStart.setChecked(true);
						asEnaOnStart = 1;
					}
				}
			});
			LinearLayout llDisOnExit = (LinearLayout)findViewById(R.id.ll_DisOnExit);
			llDisOnExit.setOnTouchListener(touchListener);
			llDisOnExit.setOnClickListener(new View.OnClickListener() {
				CheckBox cbDisOnExit = (CheckBox)findViewById(R.id.cb_DisOnExit);
				@Override
				public void onClick(View v) {
					v.setBackgroundResource(0);
					if (cbDisOnExit.isChecked()){
						cbDisOnExit.setChecked(false);
						asDisOnExit = 0;
					}
					else {
						cbDisOnExit.setChecked(true);
						asDisOnExit = 1;
					}
				}
			});
		break;
		case R.id.tv_Dashboard_SubMenu:
			tv_Dashboard_SubMenu.setBackgroundResource(R.drawable.btn_main);
			// The dashboard lives in this layout. Page 0 is announced to celm before the pager is
			// built, and the first needle refresh is posted after 300 ms.
			setContentView(R.layout.activity_settings);
			CURRENT_PAGE = DASHBOARD_PAGE;
			DASHBOARD_CURRENT_PAGE = 0;
			celm.setPage(1, DASHBOARD_CURRENT_PAGE);
			
			pager = (ViewPager) findViewById(R.id.pager);
			pagerAdapter = new DashFragmentPagerAdapter(getSupportFragmentManager());
			pager.setAdapter(pagerAdapter);
			pager.setOnPageChangeListener(changeListener);
			grapf_handler.postDelayed(dashRun, 300L);
			
		break;
		case R.id.tv_Graph_SubMenu:
			setContentView(R.layout.trend);
			CURRENT_PAGE = TREND_PAGE;
			tvGraphPause = (TextView)findViewById(R.id.tvGraphPause);
			tvPrevButton = (TextView)findViewById(R.id.tvPrevButton);
			tvNextButton = (TextView)findViewById(R.id.tvNextButton);
			LinearLayout llGraph = (LinearLayout)findViewById(R.id.llGraphics);
			
			// A new chart is made on each visit. TREND_CURRENT_PAGE is not reset, so the trend
			// page opens on the last page viewed.
			mChart = new AllGraphic();
			celm.setPage(2, TREND_CURRENT_PAGE);
			setChartParam();
			// The first draw uses an empty series. graphRun replaces it with celm data 300 ms
			// later.
			float[] mass = new float[0];

			mGraph = mChart.execute(this, Name, YMin, YMax, mass);		// Инициализация графика
													// Добавляем его в представление
			llGraph.addView(mGraph);
			grapf_handler.postDelayed(graphRun, 300L); 
		break;
		case R.id.tv_Errors_SubMenu:
			setContentView(R.layout.errors);
			CURRENT_PAGE = ERRORS_PAGE;
		break;
		case R.id.tv_About_SubMenu:
			setContentView(R.layout.about);
			CURRENT_PAGE = ABOUT_PAGE;
			TextView tv_VIN_About = (TextView)findViewById(R.id.tv_VIN_About);
			TextView tv_Serial_About = (TextView)findViewById(R.id.tv_Serial_About);
			// This shows whatever VIN celm holds at the moment. It can be empty before any VIN
			// reply.
			tv_VIN_About.setText(celm.VIN);
			tv_VIN_About.setVisibility(View.VISIBLE);
			tv_Serial_About.setText("Serial number: "+ Serial);
		break;
		case R.id.tv_AboutMe:
			AlertDialog.Builder rightsDialog = new AlertDialog.Builder(this);
			rightsDialog.setTitle("All rights reserved.")
			.setMessage("All rights for the program belong Ivan Petrov. "
					+ "The use and distribution of this program is prohibited without permission of its owner! 2014")
			.setCancelable(false) 
			.setNegativeButton("OK", 
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int i){
					dialog.cancel();
				}}
					);
			AlertDialog alertDialog = rightsDialog.create();
			alertDialog.show();
			
		break;
		// These buttons exist only in the trend or errors layouts, so their IDs are checked only
		// when that page is current.
		default:
			if (CURRENT_PAGE == TREND_PAGE){
				switch (v.getId()) {
				case R.id.tvZoomIn:
					mChart.zoomIn();
					mGraph.repaint();
				break;
				case R.id.tvZoomOut:
					mChart.zoomOut();
					mGraph.repaint();
				break;
				case R.id.tvZoom1_1:
					mChart.zoomNormal();
					mGraph.repaint();
				break;
				case R.id.tvPrevButton:
					// Stepping changes celm's trend page, updates the title and range, and redraws
					// at once instead of waiting for graphRun.
					if (TREND_CURRENT_PAGE>0){
						TREND_CURRENT_PAGE--;
						celm.setPage(2, TREND_CURRENT_PAGE);
						setChartParam();
						showGraph();
					}
				break;
				case R.id.tvNextButton:
					if (TREND_CURRENT_PAGE<PAGE_COUNT-1){
						TREND_CURRENT_PAGE++;
						celm.setPage(2, TREND_CURRENT_PAGE);
						setChartParam();
						showGraph();
					}
				break;
				case R.id.tvGraphPause:
					// The pause state is read from the label text, which has to match the
					// strGraphPause resource exactly.
					if (tvGraphPause.getText().equals(getResources().getString(R.string.strGraphPause))){
						tvGraphPause.setText(R.string.strGraphStart);
						graphRunning = false;
					}
					else{
						tvGraphPause.setText(R.string.strGraphPause);
						graphRunning = true;
					}
					
				break;
				}
			}
			if (CURRENT_PAGE == ERRORS_PAGE){
				switch (v.getId()) {
				// Read and clear only queue a request in dataWrite. It goes out on the next
				// MESSAGE_READ, so nothing happens until a connection is polling. Interfaces other
				// than OBD and SAMAND_CNG queue nothing.
				case R.id.tv_ClearError:
					switch (asLogicProtocol){
					case cELM.OBD:
						dataWrite = cELM.req_ClearErr_OBD;
					break;
					case cELM.SAMAND_CNG:
						dataWrite = cELM.req_ClearErr_SAMAND;
					break;
					}
				break;
				case R.id.tv_ReadError:
					switch (asLogicProtocol){
					case cELM.OBD:
						dataWrite = cELM.req_Err_OBD;
					break;
					case cELM.SAMAND_CNG:
						dataWrite = cELM.req_Err_SAMAND;
					break;
					}
				break;
				}
			}
			
		}
	}
	/**
	 * This reuses the bonded_device dialog layout to pick an interface index. On OK, the index is
	 * stored, the settings label is updated, and celm is switched through setInterface.
	 */
	protected void selectInter(){
		tempInt = asLogicProtocol;
		View vBondDev = getLayoutInflater().inflate(R.layout.bonded_device, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		ListView lvBondDev = (ListView)vBondDev.findViewById(R.id.lv_BondedDev);
		lvBondDev.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// tempInt starts at the current interface, so OK without a tap keeps it.
				tempInt = position;
			}
		});     // присвоение слушателя списку
	        			
		String[] strings = getResources().getStringArray(R.array.ar_Inteface);             // метод для загрузки массиво из ресурсов
		ArrayAdapter<String> aaInterface = new ArrayAdapter<String>(this,
				R.layout.my_listview,
				strings); 
		lvBondDev.setAdapter(aaInterface);	// загрузка списка
			        			
		builder.setTitle(R.string.str_Interface)
		.setPositiveButton(R.string.str_OK, 
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int i){
				// The settings TextView is looked up when OK is pressed. This works because the
				// dialog is opened only from the settings page.
				asLogicProtocol = tempInt;
				String[] arrInterface = getResources().getStringArray(R.array.ar_Inteface);
				TextView tvInterface = (TextView)findViewById(R.id.tv_CurrentInterface);
				tvInterface.setText(arrInterface[asLogicProtocol]);
				celm.setInterface(asLogicProtocol);
				dialog.cancel();
			}})
			.setNegativeButton(R.string.str_NO,
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int i){
					dialog.cancel();
				}
			})
			.setView(vBondDev);	        			
		AlertDialog dialog = builder.create();
		dialog.show();	
	}
	
	/**
	 * This is the protocol counterpart of selectInter. It stores the chosen list position in
	 * asHardwearProtocol and passes it to celm.setProtocol.
	 */
	protected void selectProt(){
		tempInt = asHardwearProtocol;
		View vBondDev = getLayoutInflater().inflate(R.layout.bonded_device, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		ListView lvBondDev = (ListView)vBondDev.findViewById(R.id.lv_BondedDev);
		lvBondDev.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				tempInt = position;
			}
		});     // присвоение слушателя списку
	        			
		String[] strings = getResources().getStringArray(R.array.ar_Protocols);             // метод для загрузки массиво из ресурсов
		ArrayAdapter<String> aaProtocol = new ArrayAdapter<String>(this,
				R.layout.my_listview,
				strings); 
		lvBondDev.setAdapter(aaProtocol);	// загрузка списка
			        			
		builder.setTitle(R.string.str_Protocols)
		.setPositiveButton(R.string.str_OK, 
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int i){
				asHardwearProtocol = tempInt;
				String[] arrProtocol = getResources().getStringArray(R.array.ar_Protocols);
				TextView tvProtocol = (TextView)findViewById(R.id.tv_CurrentProt);
				tvProtocol.setText(arrProtocol[asHardwearProtocol]);
				celm.setProtocol(asHardwearProtocol);
				dialog.cancel();
			}})
			.setNegativeButton(R.string.str_NO,
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int i){
					dialog.cancel();
				}
			})
			.setView(vBondDev);	        			
		AlertDialog dialog = builder.create();
		dialog.show();	
	}
	
	/**
	 * This lists paired devices as "name\naddress" rows. On OK, the chosen row is split and the
	 * address is given to cbt. If Bluetooth is off, the system enable request is shown instead.
	 */
	protected void selectDev(){
		if (cbt.isEnabled()){
			
			View vBondDev = getLayoutInflater().inflate(R.layout.bonded_device, null);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			ListView lvBondDev = (ListView)vBondDev.findViewById(R.id.lv_BondedDev);
			// This is final because the click listener below reads it to map a tapped position
			// back to its row text.
			final ArrayList<String> alBondDev = new ArrayList<String>();
			lvBondDev.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					tempStr = alBondDev.get(position);
				}
			});     // присвоение слушателя списку
		        			
			ArrayAdapter<String> aaBondDev = new ArrayAdapter<String>(this,
					R.layout.my_listview,
					alBondDev); 
			lvBondDev.setAdapter(aaBondDev);	// загрузка списка
			        			
			if (cbt.isEnabled()){
				Set<BluetoothDevice> btBondDevSet = cbt.getBondedDevice();		// получаем список спаренных устройств
				if (btBondDevSet.size() > 0) {														// если он не пустой
					for (BluetoothDevice bluetoothDevice : btBondDevSet) {			// то просматриваем весь этот список
						aaBondDev.add(bluetoothDevice.getName()+"\n"+bluetoothDevice.getAddress());			//и добавляем в массив
					}
					aaBondDev.setNotifyOnChange(true);				// указываем, что данные в списке изменятся
				}
			}
			builder.setTitle(R.string.str_BluetoothDevice)
				.setPositiveButton(R.string.str_OK, 
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int i){
						if (tempStr != null){		// устройство из списка ещё не выбрано
							// The text is split at the first newline. "Dev\nAA:BB" gives the name
							// "Dev" and the address "AA:BB".
							asBTName = tempStr.substring(0, tempStr.indexOf("\n"));
							asBTAddr = tempStr.substring(tempStr.indexOf("\n")+1);
							cbt.setAddress(asBTAddr);
							
							if (asBTName != ""){
								TextView tvBTDev = (TextView)findViewById(R.id.tv_CurrentDev);
								tvBTDev.setText(asBTName);
							}
						}
						dialog.cancel();
					}})
							.setNegativeButton(R.string.str_NO,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int i){
											dialog.cancel();
										}
									})
									.setView(vBondDev);	        			
								AlertDialog dialog = builder.create();
								dialog.show();	
		}
		else
			startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
	}

	/**
	 * The address is taken from cbt rather than asBTAddr. Both are set together by selectDev and
	 * mainInit.
	 */
	protected void onPause(){
		super.onPause();
		SharedPreferences.Editor editor = mSettings.edit();
		editor.putString(APP_PREFERENCES_BT_ADDR, cbt.getAddress());
		editor.putString(APP_PREFERENCES_BT_NAME, asBTName);
		editor.putInt(APP_PREFERENCES_BT_HardProt, asHardwearProtocol);
		editor.putInt(APP_PREFERENCES_BT_LogicProt, asLogicProtocol);
		editor.putInt(APP_PREFERENCES_BT_EnaOnStart, asEnaOnStart);
		editor.putInt(APP_PREFERENCES_BT_DisOnExit, asDisOnExit);
		editor.apply();
	}

	/**
	 * This is paired with the registerReceiver call in mainInit.
	 */
	protected void onDestroy(){
		super.onDestroy();
		unregisterReceiver(btReceiver);
	}

	/**
	 * Any resume stops both refresh loops and rebuilds the main page, so returning to the app
	 * always lands on the main screen.
	 */
	protected void onResume(){
		super.onResume();
		grapf_handler.removeCallbacks(dashRun);
		grapf_handler.removeCallbacks(graphRun);
		setMainPage();
	}
	
	/**
	 * On the main page, back asks whether to quit. On other pages, it stops that page's refresh
	 * loop and returns to the main page.
	 */
	@Override
	public void onBackPressed() {
		
	switch (CURRENT_PAGE) {
	case MAIN_PAGE:
		AlertDialog.Builder quitDioalog = new AlertDialog.Builder(this);
		quitDioalog.setTitle(R.string.str_OnExit);
		quitDioalog.setPositiveButton(R.string.str_OK, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The quit path does the same cleanup as a disconnect: it closes the log, stops
				// the minute loop and makes a final upload if anything was written. It may also
				// turn Bluetooth off, depending on the setting.
				cbt.mainCancel();
				if (fileUtil != null)
					fileUtil.close();
				saveData_hndl.removeCallbacks(saveData);
				if (writeIs){
					saveDataToWeb(true);
					writeIs = false;
				}
				if (asDisOnExit == 1)
					cbt.disable();
				finish();
			}});

		quitDioalog.setNegativeButton(R.string.str_NO, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			
			}});
	
		quitDioalog.show();
		break;
	case DASHBOARD_PAGE:
		grapf_handler.removeCallbacks(dashRun);
		setMainPage();
		break;
	case TREND_PAGE:
		grapf_handler.removeCallbacks(graphRun);
		setMainPage();
		break;
	default:
		setMainPage();
		break;
	}
	}
	
	/**
	 * Main buttons show the pressed drawable on ACTION_DOWN. Returning false lets the click
	 * through, and onClick restores btn_main.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) 
			v.setBackgroundResource(R.drawable.btn_main_press);
		return false;
	}
	
	/**
	 * setContentView creates new views, so every main page field is looked up again here, and the
	 * touch listeners are attached again.
	 */
	protected void setMainPage(){
		setContentView(R.layout.activity_main);
		CURRENT_PAGE = MAIN_PAGE;
		btn_Connect = (TextView)findViewById(R.id.tv_MainConnect);		// Находим BtnConnect по ID
		btn_Settings = (TextView)findViewById(R.id.tv_MainSettings);		// Находим BtnSettings по ID
		img_Logo = (ImageView)findViewById(R.id.imageView1);
		ll_MainLine = (LinearLayout) findViewById(R.id.linearLayout1);
//MainPage
		rl_MainSubMenu = (RelativeLayout)findViewById(R.id.rl_MainSubMenu);
		tv_Dashboard_SubMenu = (TextView)findViewById(R.id.tv_Dashboard_SubMenu);
		tv_Trends_SubMenu = (TextView)findViewById(R.id.tv_Graph_SubMenu);
		tv_Errors_SubMenu = (TextView)findViewById(R.id.tv_Errors_SubMenu);
		tv_About_SubMenu = (TextView)findViewById(R.id.tv_About_SubMenu);
		tv_AboutMe = (TextView)findViewById(R.id.tv_AboutMe);
		btn_Connect.setOnTouchListener(this);
		btn_Settings.setOnTouchListener(this);
		
		tv_Dashboard_SubMenu.setOnTouchListener(this);
		tv_Trends_SubMenu.setOnTouchListener(this);
		tv_Errors_SubMenu.setOnTouchListener(this);
		tv_About_SubMenu.setOnTouchListener(this);
		
		// subMenuStatus starts INVISIBLE, so the sub menu stays hidden until a connect click shows it.
		rl_MainSubMenu.setVisibility(subMenuStatus);
		
		// cbt is still null on the first call from mainInit, so the label is left as the layout
		// defines it.
		if(cbt!=null){
			if (cbt.isConnected() == true ){
				btn_Connect.setText(R.string.btn_Disconnect);
			}
			else
				btn_Connect.setText(R.string.btn_connect);
		}
	}
	
// Работа с графиками
	protected void setChartParam() {
		// Pages 0-8 map to a title and a Y range. Page 5 depends on the interface, and with any
		// other interface it keeps the previous title and range.
		switch (TREND_CURRENT_PAGE) {
		case 0:
			Name = getResources().getString(R.string.strOnBoardSpeed);
			YMin = 0;
			YMax = 240;
			break;
		case 1:
			Name = getResources().getString(R.string.strOnBoardRPM);
			YMin = 0;
			YMax = 8000;
			break;
		case 2:
			Name = getResources().getString(R.string.strOnBoardVoltage);
			YMin = 0;
			YMax = 16;
			break;
		case 3:
			Name = getResources().getString(R.string.strOnBoardCoolentTemp);
			YMin = 0;
			YMax = 120;
			break;
		case 4:
			Name = getResources().getString(R.string.strOnBoardAirTemp);
			YMin = 0;
			YMax = 130;
			break;
		case 5:
			switch (asLogicProtocol){
			case cELM.OBD:
				Name = getResources().getString(R.string.strOnBoardEngineLoad);
				YMin = 0;
				YMax = 100;
			break;
			case cELM.SAMAND_CNG:
				Name = getResources().getString(R.string.strOnBoardPulseW);
				YMin = 0;
				YMax = 20;
			break;
			}
			break;
		case 6:
			Name = getResources().getString(R.string.strOnBoardMAF);
			YMin = 0;
			YMax = 100;
			break;
		case 7:
			Name = getResources().getString(R.string.strOnBoardTP);
			YMin = 0;
			YMax = 100;
			break;
		case 8:
			Name = getResources().getString(R.string.strOnBoardOxygen);
			YMin = 0;
			YMax = 1;
			break;
		}
	}
	/**
	 * The chart view is rebuilt on each call from celm's buffer for the current page. The old view
	 * is removed first, so the layout holds only one chart.
	 */
	protected void showGraph(){
		LinearLayout llGraph = (LinearLayout)findViewById(R.id.llGraphics);
		llGraph.removeView(mGraph);
		switch (TREND_CURRENT_PAGE) {
		case 0:
			mGraph = mChart.execute(this, Name, YMin, YMax, celm.getMass(cELM.MASS_SPEED));
			break;
		case 1:
			mGraph = mChart.execute(this, Name, YMin, YMax, celm.getMass(cELM.MASS_RPM));
			break;
		case 2:
			mGraph = mChart.execute(this, Name, YMin, YMax, celm.getMass(cELM.MASS_VOLTAGE));
			break;
		case 3:
			mGraph = mChart.execute(this, Name, YMin, YMax, celm.getMass(cELM.MASS_COOLENT_TEMP));
			break;
		case 4:
			mGraph = mChart.execute(this, Name, YMin, YMax, celm.getMass(cELM.MASS_AIR_TEMP));
			break;
		case 5:
			// Page 5 draws engine load on OBD and pulse width on SAMAND CNG, as
			// setChartParam names it.
			mGraph = mChart.execute(this, Name, YMin, YMax, celm.getMass(asLogicProtocol == cELM.SAMAND_CNG ? cELM.MASS_INJPULSWIDTH : cELM.MASS_ENGINE_LOAD));
		break;
		case 6:
			mGraph = mChart.execute(this, Name, YMin, YMax, celm.getMass(cELM.MASS_MAF));
			break;
		case 7:
			mGraph = mChart.execute(this, Name, YMin, YMax, celm.getMass(cELM.MASS_TP));
			break;
		case 8:
			mGraph = mChart.execute(this, Name, YMin, YMax, celm.getMass(cELM.MASS_OXYGEN));
			break;
		}
		// For a page outside 0-8, mGraph is unchanged and the old view is added back.
		llGraph.addView(mGraph);
	}
	
	
// Работа с пэйджером
	private class DashFragmentPagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * This serves the four dashboard fragments. Their indexes 0-3 match the cases in
		 * AnimStartPos and AnimCurState.
		 */
		public DashFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int position) {
			return DashFragment.newInstance(position);
		}
		@Override
		public int getCount() {
			return 4;
		}
		@Override
		public CharSequence getPageTitle(int position) {
			// Positions outside 0-3 get an empty title.
			CharSequence title = "", dash1, dash2, dash3, dash4;
			dash1 = getResources().getText(R.string.title_dash1);
			dash2 = getResources().getText(R.string.title_dash2);
			dash3 = getResources().getText(R.string.title_dash3);
			dash4 = getResources().getText(R.string.title_dash4);
			switch (position) {
			case 0:
				title = dash1;
				break;
			case 1:
				title = dash2;
				break;
			case 2:
				title = dash3;
				break;
			case 3:
				title = dash4;
				break;
			}
			return title;
		}
	}
		// Для отображения графика
	private Runnable graphRun = new Runnable() {
		public void run() {
			// The redraw happens only when not paused. The check sits here so that the loop itself
			// keeps running.
			if (graphRunning)
			showGraph();
			// It re-posts itself every 500 ms even while paused. While paused, graphRunning is false
			// and only the redraw is skipped. onBackPressed removes it when leaving the trend
			// page, and onResume when it shows the main page.
			grapf_handler.postDelayed(graphRun, 500L);
		}
	};	
		// Для отображения спидометров в dashboard
	private Runnable dashRun = new Runnable() {
		public void run() {
			AnimCurState(DASHBOARD_CURRENT_PAGE);
				// Every 500 ms the needles for the visible dashboard page are refreshed. The loop
				// stops when onBackPressed leaves page 1 or onResume shows the main page.
				grapf_handler.postDelayed(dashRun, 500L);
		}
	
	};		
		// Для хранения информации 
	private Runnable saveData = new Runnable() {
		// Every 60 s, the log is uploaded without the old_data type if anything was written. The
		// task reposts itself until the connect-failed and quit paths remove it.
		public void run() {
			if (writeIs){
				saveDataToWeb(false);
			}
			saveData_hndl.postDelayed(saveData, 60000L);
		}
	};
ViewPager pager;
PagerAdapter pagerAdapter;
ViewPager.OnPageChangeListener changeListener;
View.OnTouchListener touchListener;

	/**
	 * Index 2 of each array holds the angle last animated and index 1 the target. Zeroing both
	 * makes the next AnimCurState animate from zero.
	 */
	protected void AnimStartPos(int page){   // переводит стрелки показометров на начальную позицию по окончанию перелистывания страниц
		switch (page){
		case 0:
			DashFragment.Anim((ImageView)findViewById(R.id.iv_Strelka_Speed)); // Сбрасывает стрелку iv_Strelka_Speed
			DashFragment.Anim((ImageView)findViewById(R.id.iv_Strelka_RPM));   // Сбрасывает стрелку iv_Strelka_RPM
			celm.fSpeed[1] = 0;
			celm.fSpeed[2] = 0;
			celm.fRPM[1] = 0;
			celm.fRPM[2] = 0;
			((TextView)findViewById(R.id.tv_SpeedZnach)).setText("0");
			((TextView)findViewById(R.id.tv_RPMZnach)).setText("0");
		break;
		case 1:
			DashFragment.Anim((ImageView)findViewById(R.id.iv_Strelka_AirTemp));
			DashFragment.Anim((ImageView)findViewById(R.id.iv_Strelka_CTemp));
			celm.fAirTemp[1] = 0;
			celm.fAirTemp[2] = 0;
			celm.fCoolentTemp[1] = 0;
			celm.fCoolentTemp[2] = 0;
			((TextView)findViewById(R.id.tv_CTempZnach)).setText("0");
			((TextView)findViewById(R.id.tv_AirTempZnach)).setText("0");
		break;
		case 2:
			DashFragment.Anim((ImageView)findViewById(R.id.iv_Strelka_Volt));
			DashFragment.Anim((ImageView)findViewById(R.id.iv_Strelka_TPos));
			celm.fVoltage[1] = 0;
			celm.fVoltage[2] = 0;
			celm.fThrottlePos[1] = 0;
			celm.fThrottlePos[2] = 0;
			((TextView)findViewById(R.id.tv_VoltZnach)).setText("0");
			((TextView)findViewById(R.id.tv_TPosZnach)).setText("0");
		break;
		case 3:
			DashFragment.Anim((ImageView)findViewById(R.id.iv_Strelka_MAF));
			celm.fMAF[1] = 0;celm.fMAF[2] = 0;
			((TextView)findViewById(R.id.tv_MAFZnach)).setText("0");
		break;
		}
	}
	
	/**
	 * Index 0 is the reading from celm. Index 1 is that reading scaled to a needle angle and
	 * clamped, and index 2 is the last angle drawn. A needle is animated only when the angle
	 * changes.
	 */
	protected void AnimCurState(int page){
		switch (page){
		case 0:
			TextView tvRPM = (TextView)findViewById(R.id.tv_RPMZnach);
			tvRPM.setText(String.format("%.0f", celm.fRPM[0]));
			// For example, 3000 rpm gives 3000*30/1000 = 90, and 9000 rpm gives 270, which is
			// clamped to 240.
			celm.fRPM[1] = celm.fRPM[0] * 30f / 1000;
			if (celm.fRPM[1]>240) 
				celm.fRPM[1]=240f;
			if (celm.fRPM[1]<0)
				celm.fRPM[1]=0f;
			ImageView strelka_RPM = (ImageView) findViewById(R.id.iv_Strelka_RPM);
			if (celm.fRPM[1] != celm.fRPM[2]){
				DashFragment.Anim(celm.fRPM[2], celm.fRPM[1], strelka_RPM);
				celm.fRPM[2] = celm.fRPM[1];
			}
			
			TextView tvSpeed = (TextView)findViewById(R.id.tv_SpeedZnach);
			tvSpeed.setText(String.format("%.0f", celm.fSpeed[0]));
			// For example, 100 gives 100*22.5/20 = 112.5. The upper clamp is 270.
			celm.fSpeed[1] = (float) (celm.fSpeed[0] * 22.5 / 20);
			if (celm.fSpeed[1]>270) 
				celm.fSpeed[1]=270f;
			if (celm.fSpeed[1]<0)
				celm.fSpeed[1]=0f;
			ImageView strelka_Speed = (ImageView) findViewById(R.id.iv_Strelka_Speed);
			if (celm.fSpeed[1] != celm.fSpeed[2]){
				DashFragment.Anim(celm.fSpeed[2], celm.fSpeed[1], strelka_Speed);
				celm.fSpeed[2] = celm.fSpeed[1];
			}
		break;
		case 1:
			TextView tvCTemp = (TextView)findViewById(R.id.tv_CTempZnach);
			tvCTemp.setText(String.format("%.1f", celm.fCoolentTemp[0]));
			// For example, a reading of 90 gives an angle of 101.25, and the result is clamped to
			// 0..180.
			celm.fCoolentTemp[1] = (float) (celm.fCoolentTemp[0] * 1.125);
			if (celm.fCoolentTemp[1]>180) 
				celm.fCoolentTemp[1]=180f;
			if (celm.fCoolentTemp[1]<0)
				celm.fCoolentTemp[1]=0f;
			ImageView strelka_CTemp = (ImageView) findViewById(R.id.iv_Strelka_CTemp);
			if (celm.fCoolentTemp[1] != celm.fCoolentTemp[2]){
				DashFragment.Anim(celm.fCoolentTemp[2], celm.fCoolentTemp[1], strelka_CTemp);
				celm.fCoolentTemp[2] = celm.fCoolentTemp[1];
			}
			
			TextView tvAirTemp = (TextView)findViewById(R.id.tv_AirTempZnach);
			tvAirTemp.setText(String.format("%.1f", celm.fAirTemp[0]));
			celm.fAirTemp[1] = (float) (celm.fAirTemp[0] * 1.125);
			if (celm.fAirTemp[1]>180) 
				celm.fAirTemp[1]=180f;
			if (celm.fAirTemp[1]<0)
				celm.fAirTemp[1]=0f;
			ImageView strelka_ATemp = (ImageView) findViewById(R.id.iv_Strelka_AirTemp);
			if (celm.fAirTemp[1] != celm.fAirTemp[2]){
				DashFragment.Anim(celm.fAirTemp[2], celm.fAirTemp[1], strelka_ATemp);
				celm.fAirTemp[2] = celm.fAirTemp[1];
			}
		break;
		case 2:
			TextView tvVoltage = (TextView)findViewById(R.id.tv_VoltZnach);
			tvVoltage.setText(String.format("%.1f", celm.fVoltage[0])); // 16V - 180О
			// For example, 14 gives 157.5.
			celm.fVoltage[1] = (float) (celm.fVoltage[0] * 11.25);
			if (celm.fVoltage[1]>180) 
				celm.fVoltage[1]=180f;
			if (celm.fVoltage[1]<0)
				celm.fVoltage[1]=0f;
			ImageView strelka_12V = (ImageView) findViewById(R.id.iv_Strelka_Volt);
			if (celm.fVoltage[1] != celm.fVoltage[2]){
				DashFragment.Anim(celm.fVoltage[2], celm.fVoltage[1], strelka_12V);
				celm.fVoltage[2] = celm.fVoltage[1];
			}
			
			TextView tvTPos = (TextView)findViewById(R.id.tv_TPosZnach);
			tvTPos.setText(String.format("%.1f", celm.fThrottlePos[0])); // 100% - 180О
			// For example, 50 gives 90.
			celm.fThrottlePos[1] = (float) (celm.fThrottlePos[0] * 1.8);
			if (celm.fThrottlePos[1]>180) 
				celm.fThrottlePos[1]=180f;
			if (celm.fThrottlePos[1]<0)
				celm.fThrottlePos[1]=0f;
			ImageView strelka_TPos = (ImageView) findViewById(R.id.iv_Strelka_TPos);
			if (celm.fThrottlePos[1] != celm.fThrottlePos[2]){
				DashFragment.Anim(celm.fThrottlePos[2], celm.fThrottlePos[1], strelka_TPos);
				celm.fThrottlePos[2] = celm.fThrottlePos[1];
			}
		break;
		case 3:
			TextView tvMAF = (TextView)findViewById(R.id.tv_MAFZnach);
			tvMAF.setText(String.format("%.1f", celm.fMAF[0])); // 100 - 180О
			// For example, a reading of 20 gives 36.
			celm.fMAF[1] = (float) (celm.fMAF[0] * 1.8);
			if (celm.fMAF[1]>180) 
				celm.fMAF[1]=180f;
			if (celm.fMAF[1]<0)
				celm.fMAF[1]=0f;
			ImageView strelka_MAF = (ImageView) findViewById(R.id.iv_Strelka_MAF);
			if (celm.fMAF[1] != celm.fMAF[2]){
				DashFragment.Anim(celm.fMAF[2], celm.fMAF[1], strelka_MAF);
				celm.fMAF[2] = celm.fMAF[1];
			}
			
			TextView tvFuel_h = (TextView)findViewById(R.id.tv_Fuel_l_h_Znach);
			TextView tvFuel_100 = (TextView)findViewById(R.id.tv_Fuel_l_100_Znach);
			TextView tvCO2 = (TextView)findViewById(R.id.tv_CO2_Znach);
			float fuel, co2;
			// For example, a MAF of 10 gives 10*3.6/14.7/0.75 ≈ 3.27, which is shown as "3.3".
			fuel = (float) ((celm.fMAF[0]*3.6)/14.7/0.75);
			tvFuel_h.setText(String.format("%.1f", fuel)); // 2320 гр СО2
			// With that fuel value, the CO2 figure is 2320*3.265 ≈ 7575.5.
			if (fuel == 0)
				co2 = 0;
			else
				co2 = (2320f * fuel);
			tvCO2.setText(String.format("%.1f", co2));
			// This divides by the current speed reading and is guarded against zero. At a speed of
			// 50, 3.265 becomes 100/50*3.265 ≈ 6.53, shown as "6.5".
			if (celm.fSpeed[0] == 0)
				fuel = 0;
			else
				fuel = (100f / celm.fSpeed[0])*fuel;
			tvFuel_100.setText(String.format("%.1f", fuel));
		break;
		}
	}
	
	/**
	 * This builds an XML summary with server info, the Serial device ID, the VIN and the codes now
	 * in the errors list. Files go to the upload service only when celm has a VIN. withDel only
	 * changes the type tag sent with the log.
	 */
	private void saveDataToWeb (boolean withDel){
		String currentData = (String)DateFormat.format("yyyy-MM-dd", new Date());
		SimpleXML xml;
		SimpleXML server_Name;
		SimpleXML server_Published;
		SimpleXML server_Version;
		SimpleXML user;
		SimpleXML request;
		SimpleXML vehicle;
		SimpleXML errCode;
		
		String xmlOut;
		cInternet inet;
		// Each node below is fetched by a backslash-separated path under the Result root.
		xml = new SimpleXML("Result");
		
		server_Name = xml.getNodeByPath("Server\\Name", true);
		server_Name.setAttr("type", "String");
		server_Name.setText("<Service Technik Online OBD2 Interface>");
		
		server_Published = xml.getNodeByPath("Server\\Published", true);
		server_Published.setAttr("type", "Timestamp");
		server_Published.setText("<"+currentData+">");
		
		server_Version = xml.getNodeByPath("Server\\Version", true);
		server_Version.setAttr("type", "Number");
		server_Version.setText("1.0.0");
		
		user = xml.getNodeByPath("User\\DeviceId", true);
		user.setAttr("type", "String");
		user.setText(Serial);
		
		request  = xml.getNodeByPath("Request\\Controller", true); 
		request.setText("<obd2>");
					
		vehicle = xml.getNodeByPath("Vehicle\\VehicleId", true);
		vehicle.setAttr("type", "String");
		vehicle.setText("<"+celm.VIN+">");
		
		String err;
		// The codes are numbered Error1, Error2 and so on, in list order.
		if (aaErrors != null){
			for (int i = 0; i<aaErrors.getCount();i++){
				err = aaErrors.getItem(i);
				errCode = xml.getNodeByPath("Symptoms\\Error"+(i+1), true);
				errCode.setAttr("type", "String");
				errCode.setText(err);
			}
		}
		xmlOut = SimpleXML.saveXml(xml);
		String fileType="";
		if (withDel)
			fileType = "old_data";
		if (!celm.VIN.equals("")){
			// The XML, saved under the VIN's name, is written and sent only when the VIN is not
			// the string of X characters. The session log goes in either case.
			if (!celm.VIN.equals("XXXXXXXXXXXXXXXXX")){
				fileXML = new cFileUtil(this, ".xml", celm.VIN);
				fileXML.write(xmlOut);
				fileXML.close();
				inet = new cInternet();
				inet.execute("upload.example", "<username>", "<password>", celm.VIN+".xml", "", "");
			}
			// The log goes under its own file name, with fileType and the VIN.
			inet = new cInternet();
			inet.execute("upload.example", "<username>", "<password>", fileUtil.getFileName(), fileType, celm.VIN);
		}
	}
}
