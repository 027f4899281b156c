package com.gh.gohike;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.telephony.SmsManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.Toast;
import com.google.android.maps.MapActivity;

/**
 * Activity that gathers a user name, four SOS phone numbers and a place name, then sends each of
 * the four numbers an SMS with that data, the last known coordinates and the answers ticked in a
 * checkbox dialog.
 */
public class GHActivity extends MapActivity implements LocationListener {

	// For checkbox
	private int ifday = 0, ifday1 = 0, ifday2 = 0, ifday3 = 0;
	/**
	 * Choice flags for the four checkbox groups. Within a group the listeners leave exactly one
	 * flag at 1 after a tick, and every flag is 0 after a send attempt resets them.
	 */
	private int ifstatus = 0, ifstatus1 = 0, ifstatus2 = 0;
	private int ifneed = 0, ifneed1 = 0, ifneed2 = 0;
	private int ifcondition = 0, ifcondition1 = 0, ifcondition2 = 0;
	/**
	 * Second set of flags, same layout as the if* set. The flows where the SOS numbers already
	 * existed use this set; the flows where they were just entered use the if* set.
	 */
	private int iday = 0, iday1 = 0, iday2 = 0, iday3 = 0;
	private int istatus = 0, istatus1 = 0, istatus2 = 0;
	private int ineed = 0, ineed1 = 0, ineed2 = 0;
	private int icondition = 0, icondition1 = 0, icondition2 = 0;
	/**
	 * Text taken from the flags when Send is pressed. Each stays null until its group has a ticked
	 * box, and the send code sets them back to null afterwards.
	 */
	private String sfday = null, sday = null;
	private String sfstatus = null, sstatus = null;
	private String sfneed = null, sneed = null;
	private String sfcondition = null, scondition = null;
	
	// For SOS phone number
	private String sosPhoneNumber[] = new String[4];// 四個簡訊收件人號碼
	/**
	 * One slot only; only index 0 goes into the message.
	 */
	private String locateName[] = new String[1];// 紀錄現在地點名字
	/**
	 * One slot only; only index 0 goes into the message.
	 */
	private String Name[] = new String[1];// 紀錄使用者名字
	
	/**
	 * Shared by every step below. Each step assigns it and closes it before the next step runs, so
	 * no two reads hold it at the same time.
	 */
	private Cursor cursor;
	
	// For Current Location
	private LocationManager locationManager;
	/**
	 * Filled on each send from LocationManager.getBestProvider with enabledOnly set to true, so it
	 * names an enabled provider or is null.
	 */
	private String bestProvider;
	
	// Menu item action: asks for any missing name, SOS numbers and place name, then sends the SOS message
	public void actionClickMenuItem10() {
		// Entry point. The flow checks three tables in a fixed order (name, SOS numbers, place
		// name) and prompts for whichever is empty before it shows the checkbox dialog.
		// AlertDialog.show() does not block, so each later step runs inside the button callback of
		// the dialog before it, and this method returns as soon as the first dialog is up.
		GHSQLiteDatabase mydbHelper = new GHSQLiteDatabase(this);
		mydbHelper.nameopen();
		cursor = mydbHelper.namegetAll();
		// An empty name table starts the longest path. The cursor and the table are closed before
		// any dialog shows, so nothing stays open while the user decides.
		if (cursor.getCount() == 0) {
			cursor.close(); 
			mydbHelper.nameclose();		
			// Yes opens the name entry dialog. No has a null listener, which only dismisses the
			// prompt and ends the flow.
			AlertDialog.Builder setMessage = new AlertDialog.Builder(GHActivity.this);
			setMessage.setTitle("新增姓名");
			setMessage.setIcon(R.drawable.ic_menu_alert_setting);
			setMessage.setMessage("您尚未輸入姓名, 是否要立即新增?");
			setMessage.setPositiveButton("是", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {				
					// The inflated view is handed to the dialog below, and nameText must be final
					// so the button callback can read it.
					AlertDialog.Builder namesettingDialog = new AlertDialog.Builder(GHActivity.this);
					View nameviewCustomize = LayoutInflater.from(GHActivity.this).inflate(R.layout.name_setting, null); 
					final EditText nameText = (EditText)nameviewCustomize.findViewById(R.id.name_name);
	
					namesettingDialog.setTitle(R.string.dialog_name_setting_title);
					namesettingDialog.setIcon(R.drawable.ic_menu_alert_setting);
					namesettingDialog.setView(nameviewCustomize);
					// A button click dismisses the AlertDialog before this handler finishes, so if
					// the input is rejected here the user has to start again from the menu item.
					namesettingDialog.setPositiveButton(R.string.button_text_yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) { 
							String name = nameText.getText().toString();
							
							// Only an empty string is rejected. A name of spaces has a length
							// above zero and is stored as entered.
							if (name.length() == 0) {
								Toast.makeText(GHActivity.this, "姓名不可空白", Toast.LENGTH_SHORT).show();
							}
							// If settings are okay
							else {
								// A fresh helper is opened and closed around the single insert, so
								// the table is not held open across the next dialog.
								GHSQLiteDatabase mydbHelper = new GHSQLiteDatabase(GHActivity.this);
								mydbHelper.nameopen();
								mydbHelper.nameappend(name);
								mydbHelper.nameclose();
								
								// Success Message
								AlertDialog.Builder setMessage = new AlertDialog.Builder(GHActivity.this);
								setMessage.setTitle("新增姓名完成");
								setMessage.setIcon(R.drawable.ic_menu_tick);
								setMessage.setMessage("您已新增完成, 即可前往下個步驟");
								// Next picks up where the outer check would have gone: it checks
								// the SOS table, and then the place name table.
								setMessage.setPositiveButton("下一步", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										// The helper is reopened here because the name step closed
										// its own. The cursor field is reused for this query.
										GHSQLiteDatabase mydbHelper = new GHSQLiteDatabase(GHActivity.this);
										mydbHelper.sosopen();
										cursor = mydbHelper.sosgetAll();
										// No numbers stored yet, so four must be collected before
										// anything can be sent.
										if (cursor.getCount() == 0) {
											cursor.close(); 
											mydbHelper.sosclose();
											
											// Same Yes/No pattern as the name prompt. No ends the
											// flow with nothing stored for the SOS table.
											AlertDialog.Builder setMessage = new AlertDialog.Builder(GHActivity.this);
											setMessage.setTitle("新增手機號碼");
											setMessage.setIcon(R.drawable.ic_menu_alert_setting);
											setMessage.setMessage("您尚未輸入手機號碼, 是否要立即新增?");
											setMessage.setPositiveButton("是", new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int which) {				
													// The layout must contain all four input ids,
													// because each is read unconditionally in the
													// handler below.
													AlertDialog.Builder sossettingDialog = new AlertDialog.Builder(GHActivity.this);
													View sosviewCustomize = LayoutInflater.from(GHActivity.this).inflate(R.layout.sos_setting, null); 
													final EditText sosText = (EditText)sosviewCustomize.findViewById(R.id.sos_phone_name_input);
													final EditText sosText1 = (EditText)sosviewCustomize.findViewById(R.id.sos_phone_name_input1);
													final EditText sosText2 = (EditText)sosviewCustomize.findViewById(R.id.sos_phone_name_input2);
													final EditText sosText3 = (EditText)sosviewCustomize.findViewById(R.id.sos_phone_name_input3);

													sossettingDialog.setTitle(R.string.dialog_sos_setting_title);
													sossettingDialog.setIcon(R.drawable.ic_menu_alert_setting);
													sossettingDialog.setView(sosviewCustomize);
													// Validation runs in two passes: the blank check
													// first, then the format check. A blank field
													// therefore gets the blank message and not the
													// format one.
													sossettingDialog.setPositiveButton(R.string.button_text_yes, new DialogInterface.OnClickListener() {
														public void onClick(DialogInterface dialog, int which) { 
															String sos = sosText.getText().toString();
															String sos1 = sosText1.getText().toString();
															String sos2 = sosText2.getText().toString();
															String sos3 = sosText3.getText().toString();
															// String.matches must match the whole input, so the
															// pattern accepts exactly ten digits that start with
															// 09. Example: "0912345678" passes; "912345678",
															// "0912-345-678" and "09123456789" fail.
															String strPattern = "09[0-9]{2}[0-9]{3}[0-9]{3}";
															// If any of the four is empty the whole entry is
															// rejected and nothing is stored.
															if (sos.length() == 0 || sos1.length() == 0 || sos2.length() == 0 || sos3.length() == 0) {
																Toast.makeText(GHActivity.this, "手機號碼不可空白", Toast.LENGTH_SHORT).show();
															}
															
															else if (sos.matches(strPattern) == true && sos1.matches(strPattern) == true &&
																	sos2.matches(strPattern) == true && sos3.matches(strPattern) == true) {
																// All four are checked before the first insert, so
																// the table gets either all four rows or none. The
																// send loop later reads four rows.
																GHSQLiteDatabase mydbHelper = new GHSQLiteDatabase(GHActivity.this);
																mydbHelper.sosopen();
																mydbHelper.sosappend(sos);
																mydbHelper.sosappend(sos1);
																mydbHelper.sosappend(sos2);
																mydbHelper.sosappend(sos3);
																mydbHelper.sosclose();
																
																// Success Message
																AlertDialog.Builder setMessage = new AlertDialog.Builder(GHActivity.this);
																setMessage.setTitle("新增手機號碼完成");
																setMessage.setIcon(R.drawable.ic_menu_tick);
																setMessage.setMessage("您已新增完成, 即可前往下個步驟");
																// Next goes on to the place name check, as the outer
																// flow does after the SOS check.
																setMessage.setPositiveButton("下一步", new DialogInterface.OnClickListener() {
																	public void onClick(DialogInterface dialog, int which) {
																		GHSQLiteDatabase mydbHelper = new GHSQLiteDatabase(GHActivity.this);
																		mydbHelper.locatenameopen();
																		cursor = mydbHelper.locatenamegetAll();
																		// With no place name the user is asked for one. No
																		// ends the flow without the checkbox dialog.
																		if (cursor.getCount() == 0) {
																			cursor.close(); 
																			mydbHelper.locatenameclose();

																			AlertDialog.Builder setMessage = new AlertDialog.Builder(GHActivity.this);
																			setMessage.setTitle("新增地名");
																			setMessage.setIcon(R.drawable.ic_menu_alert_setting);
																			setMessage.setMessage("您尚未輸入地名, 是否要立即新增?");
																			setMessage.setPositiveButton("是", new DialogInterface.OnClickListener() {
																				public void onClick(DialogInterface dialog, int which) {				
																					// The place name dialog uses the same layout, id and
																					// rules as the other place name prompts.
																					AlertDialog.Builder locatenamesettingDialog = new AlertDialog.Builder(GHActivity.this);
																					View locatenameviewCustomize = LayoutInflater.from(GHActivity.this).inflate(R.layout.locatename_setting, null); 
																					final EditText locatenameText = (EditText)locatenameviewCustomize.findViewById(R.id.locatename_name);
														
																					locatenamesettingDialog.setTitle(R.string.dialog_locatename_setting_title);
																					locatenamesettingDialog.setIcon(R.drawable.ic_menu_alert_setting);
																					locatenamesettingDialog.setView(locatenameviewCustomize);
																					// The click has already dismissed this dialog, so an
																					// empty name ends the flow after the toast.
																					locatenamesettingDialog.setPositiveButton(R.string.button_text_yes, new DialogInterface.OnClickListener() {
																						public void onClick(DialogInterface dialog, int which) { 
																							String locatename = locatenameText.getText().toString();
																							
																							// Only an empty string is rejected, so any non-empty
																							// text is stored as the place name.
																							if (locatename.length() == 0) {
																								Toast.makeText(GHActivity.this, "地名不可空白", Toast.LENGTH_SHORT).show();
																							}
																							// If settings are okay
																							else {
																								// Stored before the success dialog, so the send step
																								// below can read it back from the table.
																								GHSQLiteDatabase mydbHelper = new GHSQLiteDatabase(GHActivity.this);
																								mydbHelper.locatenameopen();
																								mydbHelper.locatenameappend(locatename);
																								mydbHelper.locatenameclose();
																								
																								// Success Message
																								AlertDialog.Builder setMessage = new AlertDialog.Builder(GHActivity.this);
																								setMessage.setTitle("新增地名完成");
																								setMessage.setIcon(R.drawable.ic_menu_tick);
																								setMessage.setMessage("您已新增完成, 即可前往下個步驟");
																								// Numbers were entered during this run, so this path
																								// and its send handler use the if* flags and sf*
																								// strings.
																								setMessage.setPositiveButton("下一步", new DialogInterface.OnClickListener() {
																									public void onClick(DialogInterface dialog, int which) {
																										// A new view is inflated each time, so every
																										// checkbox starts unticked. The flags may still hold
																										// values from an earlier dialog that was closed with
																										// the negative button.
																										View viewCustomize = LayoutInflater.from(GHActivity.this).inflate(R.layout.sos_checkbox, null); 												
																										CheckBox day = (CheckBox) viewCustomize.findViewById(R.id.day);
																										CheckBox day1 = (CheckBox) viewCustomize.findViewById(R.id.day1);
																										CheckBox day2 = (CheckBox) viewCustomize.findViewById(R.id.day2);
																										CheckBox day3 = (CheckBox) viewCustomize.findViewById(R.id.day3);
																										CheckBox status = (CheckBox) viewCustomize.findViewById(R.id.status);
																										CheckBox status1 = (CheckBox) viewCustomize.findViewById(R.id.status1);
																										CheckBox status2 = (CheckBox) viewCustomize.findViewById(R.id.status2);
																										CheckBox need = (CheckBox) viewCustomize.findViewById(R.id.need);
																										CheckBox need1 = (CheckBox) viewCustomize.findViewById(R.id.need1);
																										CheckBox need2 = (CheckBox) viewCustomize.findViewById(R.id.need2);
																										CheckBox condition = (CheckBox) viewCustomize.findViewById(R.id.condition);
																										CheckBox condition1 = (CheckBox) viewCustomize.findViewById(R.id.condition1);
																										CheckBox condition2 = (CheckBox) viewCustomize.findViewById(R.id.condition2);
																										
																										// Each box unticks the others in its group, so at
																										// most one box per group is ticked.
																										// setChecked(false) fires the sibling listeners with
																										// isChecked false, which they ignore, so the calls
																										// do not loop.
																										day.setOnCheckedChangeListener(new OnCheckedChangeListener() {
																											@Override
																											public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
																												// Only a tick changes the flags. Unticking a box
																												// leaves the flags as they were.
																												if (isChecked == true) {
																													day1.setChecked(false);
																													day2.setChecked(false);
																													day3.setChecked(false);
																													// Example: ticking day makes ifday 1 and the other
																													// three 0, and Send then writes "無" as the food
																													// line.
																													ifday = 1;ifday1 = 0;ifday2 = 0;ifday3 = 0;
																												}
																											}
																										});
																										// Ticking day1 leaves ifday1 as the only 1, and Send
																										// maps it to "1 天".
																										day1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
																											@Override
																											public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
																												if (isChecked == true) {
																													day.setChecked(false);
																													day2.setChecked(false);
																													day3.setChecked(false);
																													ifday = 0;ifday1 = 1;ifday2 = 0;ifday3 = 0;
																												}
																											}
																										});
																										day2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
																											@Override
																											public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
																												if (isChecked == true) {
																													day1.setChecked(false);
																													day.setChecked(false);
																													day3.setChecked(false);
																													ifday = 0;ifday1 = 0;ifday2 = 1;ifday3 = 0;
																												}
																											}
																										});
																										day3.setOnCheckedChangeListener(new OnCheckedChangeListener() {
																											@Override
																											public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
																												if (isChecked == true) {
																													day1.setChecked(false);
																													day2.setChecked(false);
																													day.setChecked(false);
																													ifday = 0;ifday1 = 0;ifday2 = 0;ifday3 = 1;
																												}
																											}
																										});
																										// The status group has three boxes with the same
																										// one-of-three rule as the day group.
																										status.setOnCheckedChangeListener(new OnCheckedChangeListener() {
																											@Override
																											public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
																												if (isChecked == true) {
																													status1.setChecked(false);
																													status2.setChecked(false);
																													ifstatus = 1;ifstatus1 = 0;ifstatus2 = 0;
																												}
																											}
																										});
																										status1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
																											@Override
																											public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
																												if (isChecked == true) {
																													status.setChecked(false);
																													status2.setChecked(false);
																													ifstatus = 0;ifstatus1 = 1;ifstatus2 = 0;
																												}
																											}
																										});
																										status2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
																											@Override
																											public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
																												if (isChecked == true) {
																													status1.setChecked(false);
																													status.setChecked(false);
																													ifstatus = 0;ifstatus1 = 0;ifstatus2 = 1;
																												}
																											}
																										});
																										// The need group follows the same one-of-three rule;
																										// its flags map to 無, 受傷 and 輕傷 in that order.
																										need.setOnCheckedChangeListener(new OnCheckedChangeListener() {
																											@Override
																											public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
																												if (isChecked == true) {
																													need1.setChecked(false);
																													need2.setChecked(false);
																													ifneed = 1;ifneed1 = 0;ifneed2 = 0;
																												}
																											}
																										});
																										need1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
																											@Override
																											public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
																												if (isChecked == true) {
																													need.setChecked(false);
																													need2.setChecked(false);
																													ifneed = 0;ifneed1 = 1;ifneed2 = 0;
																												}
																											}
																										});
																										need2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
																											@Override
																											public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
																												if (isChecked == true) {
																													need1.setChecked(false);
																													need.setChecked(false);
																													ifneed = 0;ifneed1 = 0;ifneed2 = 1;
																												}
																											}
																										});
																										// The condition group follows the same one-of-three
																										// rule; its flags map to 差, 尚可 and 好 in that order.
																										condition.setOnCheckedChangeListener(new OnCheckedChangeListener() {
																											@Override
																											public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
																												if (isChecked == true) {
																													condition1.setChecked(false);
																													condition2.setChecked(false);
																													ifcondition = 1;ifcondition1 = 0;ifcondition2 = 0;
																												}
																											}
																										});
																										condition1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
																											@Override
																											public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
																												if (isChecked == true) {
																													condition.setChecked(false);
																													condition2.setChecked(false);
																													ifcondition = 0;ifcondition1 = 1;ifcondition2 = 0;
																												}
																											}
																										});
																										condition2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
																											@Override
																											public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
																												if (isChecked == true) {
																													condition1.setChecked(false);
																													condition.setChecked(false);
																													ifcondition = 0;ifcondition1 = 0;ifcondition2 = 1;
																												}
																											}
																										});
																										
																										// Holds the checkbox view. The positive button
																										// builds and sends the message, and the negative
																										// button only closes the dialog and leaves the flags
																										// set.
																										AlertDialog.Builder sossettingDialog = new AlertDialog.Builder(GHActivity.this);
																										sossettingDialog.setTitle("傳送訊息");
																										sossettingDialog.setIcon(R.drawable.ic_menu_alert_setting);
																										sossettingDialog.setView(viewCustomize);
																										sossettingDialog.setPositiveButton(R.string.button_mail_text_yes, new DialogInterface.OnClickListener() {
																											public void onClick(DialogInterface dialog, int which) { 
																												// For first aid message
																												if (ifday == 1) {
																													// The chains test the flags in box order and the
																													// first flag at 1 wins. With no tick in a group the
																													// string stays null, and string concatenation writes
																													// it into the SMS as "null".
																													sfday = "無";
																												}
																												else if (ifday1 == 1) {
																													sfday = "1 天";
																												}
																												else if (ifday2 == 1) {
																													sfday = "2 天";
																												}
																												else if (ifday3 == 1) {
																													sfday = "3 天";
																												}
																												// Example: ifstatus1 == 1 gives "尚可", so the SMS
																												// line reads "身體狀態: 尚可".
																												if (ifstatus == 1) {
																													sfstatus = "差";
																												}
																												else if (ifstatus1 == 1) {
																													sfstatus = "尚可";
																												}
																												else if (ifstatus2 == 1) {
																													sfstatus = "好";
																												}
																												
																												if (ifneed == 1) {
																													sfneed = "無";
																												}
																												else if (ifneed1 == 1) {
																													sfneed = "受傷";
																												}
																												else if (ifneed2 == 1) {
																													sfneed = "輕傷";
																												}
																												
																												if (ifcondition == 1) {
																													sfcondition = "差";
																												}
																												else if (ifcondition1 == 1) {
																													sfcondition = "尚可";
																												}
																												else if (ifcondition2 == 1) {
																													sfcondition = "好";
																												}
																												
																												// Every step from here to the last send is inside
																												// one try block. An exception at any step skips the
																												// rest and goes to the failure dialog, so messages
																												// already handed to SmsManager stay sent.
																												try { 
																													// Get username
																													GHSQLiteDatabase mydbHelper = new GHSQLiteDatabase(GHActivity.this);
																													// Reads the name table again, because the value
																													// stored above is only in the database.
																													mydbHelper.nameopen();
																													cursor = mydbHelper.namegetAll();
																													// Rows are read from column index 1. The loop writes
																													// row i into slot i, so a table with more rows than
																													// the array holds throws here and ends in the catch.
																													cursor.moveToFirst();
																													for (int i = 0; i < cursor.getCount(); i++) {
																														Name[i] = cursor.getString(1);
																														cursor.moveToNext();
																													}
																													cursor.close(); 
																													mydbHelper.nameclose(); 
																													// Get SOS
																													GHSQLiteDatabase mydbHelper4 = new GHSQLiteDatabase(GHActivity.this);
																													// The four stored numbers fill sosPhoneNumber in row
																													// order. The send loop below assumes slots 0 to 3
																													// are filled.
																													mydbHelper4.sosopen();
																													cursor = mydbHelper4.sosgetAll();
																													cursor.moveToFirst();
																													for (int i = 0; i < cursor.getCount(); i++) {
																														sosPhoneNumber[i] = cursor.getString(1);
																														cursor.moveToNext();
																													}
																													cursor.close(); 
																													mydbHelper4.sosclose(); 
																													// Get location
																													GHSQLiteDatabase mydbHelper5 = new GHSQLiteDatabase(GHActivity.this);
																													// Only locateName[0] is used in the text.
																													mydbHelper5.locatenameopen();
																													cursor = mydbHelper5.locatenamegetAll();
																													cursor.moveToFirst();
																													for (int i = 0; i < cursor.getCount(); i++) {
																														locateName[i] = cursor.getString(1);
																														cursor.moveToNext();
																													}
																													cursor.close(); 
																													mydbHelper5.locatenameclose(); 
																													// Get current location
																													locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
																													// Fine accuracy, altitude and bearing are requested,
																													// and cost is allowed. Only enabled providers are
																													// considered because of the true argument below.
																													Criteria criteria = new Criteria();
																													criteria.setAccuracy(Criteria.ACCURACY_FINE);
																													criteria.setAltitudeRequired(true);  
																													criteria.setBearingRequired(true);  
																													criteria.setCostAllowed(true);  
																													// 指定最佳的資訊提供者
																													bestProvider = locationManager.getBestProvider(criteria, true);
																													// Null until one of the cached fixes below is found.
																													// No new fix is requested, so the coordinates are
																													// the last known position, which may be old.
																													Location location = null;
																													// GPS is tested first. When it has a cached fix the
																													// location is taken from bestProvider, and otherwise
																													// the network provider's cached fix is used.
																													if (locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER) != null) {
																														location = locationManager.getLastKnownLocation(bestProvider);
																													} else if (locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER) != null) {
																														location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
																													}
																													// If neither provider has a cached fix, location is
																													// still null. This call then throws, and the catch
																													// shows the failure dialog before any SMS is sent.
																													double myPlaceLat = location.getLatitude();
																													double myPlaceLon = location.getLongitude();
																													// SmsManager.getDefault() sends through the default
																													// subscription.
																													SmsManager smsManager = SmsManager.getDefault();
																													// The same broadcast PendingIntent, with an empty
																													// Intent and no flags, is passed as the sent
																													// callback for all four messages.
																													PendingIntent pi = PendingIntent.getBroadcast(
																															GHActivity.this, 0, new Intent(), 0);
																													// Sends one SMS to each of the four slots. The count
																													// is fixed at 4 to match the four numbers the entry
																													// dialog stores.
																													for (int i = 0; i < 4; i++) {
																														smsManager.sendTextMessage(sosPhoneNumber[i], null, 
																																"\""+"我是"+(String) Name[0]+", 現在位於 "+(String) locateName[0]+" 附近, 大約的經緯度為: "+myPlaceLat+", "+myPlaceLon+", 我發現自己迷路了！"
																																+"\"我現在的狀況如下:"+"\n存糧: "+sfday+"\n身體狀態: "+sfstatus+"\n醫療需求: "+sfneed
																																+"\n天氣狀況: "+sfcondition+
																																"\n請立刻幫我聯繫救難單位！", pi, null);
																													}
																													// Clear all
																													ifday = 0;ifday1 = 0;ifday2 = 0;ifday3 = 0;
																													// Resets the flags, the choice strings and the three
																													// arrays after a completed send, so the next
																													// checkbox dialog starts with no group answered.
																													ifstatus = 0;ifstatus1 = 0;ifstatus2 = 0;
																													ifneed = 0;ifneed1 = 0;ifneed2 = 0;
																													ifcondition = 0;ifcondition1 = 0;ifcondition2 = 0;
																													sfday = null;sfstatus = null;sfneed = null;sfcondition = null;
																													locateName = null;locateName = null; sosPhoneNumber = null; Name = null;
																													// Success Message
																													AlertDialog.Builder setMessage = new AlertDialog.Builder(GHActivity.this);
																													// Shown only after the loop has handed all four
																													// messages to SmsManager, so it confirms the
																													// hand-off and not delivery. The text asks the user
																													// to check their own phone.
																													setMessage.setTitle("傳送成功");
																													setMessage.setIcon(R.drawable.ic_menu_tick);
																													setMessage.setMessage("您已成功傳送, 請立即檢查自己的手機有無收到此訊息");
																													setMessage.setPositiveButton(R.string.button_text_yes, new DialogInterface.OnClickListener() {
																														public void onClick(DialogInterface dialog, int which) {
																															dialog.cancel();
																														}
																													});
																													setMessage.show();
																												} 
																												catch (Exception e) {
																													// Clear all
																													ifday = 0;ifday1 = 0;ifday2 = 0;ifday3 = 0;
																													// The catch clears the same state as the success
																													// path, so a failed attempt leaves no choices
																													// behind.
																													ifstatus = 0;ifstatus1 = 0;ifstatus2 = 0;
																													ifneed = 0;ifneed1 = 0;ifneed2 = 0;
																													ifcondition = 0;ifcondition1 = 0;ifcondition2 = 0;
																													sfday = null;sfstatus = null;sfneed = null;sfcondition = null;
																													locateName = null; sosPhoneNumber = null; Name = null;
																													// Fail Message
																													AlertDialog.Builder setMessage = new AlertDialog.Builder(GHActivity.this);
																													// Any exception from the block above lands here,
																													// from reading a table to computing the location or
																													// sending.
																													setMessage.setTitle("傳送失敗");
																													setMessage.setIcon(R.drawable.ic_menu_fail);
																													setMessage.setMessage("傳送訊息失敗, 請確認手機號碼是否正確或該地點是否有信號");
																													setMessage.setPositiveButton(R.string.button_text_yes, new DialogInterface.OnClickListener() {
																														public void onClick(DialogInterface dialog, int which) {
																															dialog.cancel();
																														}
																													});
																													setMessage.show();
																												}
																											}
																										});
																										
																										// Closing without sending keeps the flag values, but
																										// a new view is inflated next time, so the boxes on
																										// screen start unticked.
																										sossettingDialog.setNegativeButton(R.string.button_mail_text_no, new DialogInterface.OnClickListener() {
																											public void onClick(DialogInterface dialog, int which) {
																												dialog.cancel();
																											}
																										});
																										sossettingDialog.show(); 
																									}
																								});
																								// Shows the place-name success dialog. Its Next
																								// button opens the checkbox dialog built above.
																								setMessage.show();
																							}
																						}
																					});
																					// No closes the entry dialog without storing
																					// anything.
																					locatenamesettingDialog.setNegativeButton(R.string.button_text_no, new DialogInterface.OnClickListener() {
																						public void onClick(DialogInterface dialog, int which) {
																							dialog.cancel();
																						}
																					});
																					locatenamesettingDialog.show();
																				}
																			});
																			// A null listener only dismisses the prompt, which
																			// ends the flow at the place name step.
																			setMessage.setNegativeButton("否",null);
																			setMessage.show();
																		}
																		else {
																			// Place name already stored: the checkbox dialog
																			// opens at once. Numbers were entered in this run,
																			// so this path also uses the if* flags.
																			View viewCustomize = LayoutInflater.from(GHActivity.this).inflate(R.layout.sos_checkbox, null); 												
																			CheckBox day = (CheckBox) viewCustomize.findViewById(R.id.day);
																			CheckBox day1 = (CheckBox) viewCustomize.findViewById(R.id.day1);
																			CheckBox day2 = (CheckBox) viewCustomize.findViewById(R.id.day2);
																			CheckBox day3 = (CheckBox) viewCustomize.findViewById(R.id.day3);
																			CheckBox status = (CheckBox) viewCustomize.findViewById(R.id.status);
																			CheckBox status1 = (CheckBox) viewCustomize.findViewById(R.id.status1);
																			CheckBox status2 = (CheckBox) viewCustomize.findViewById(R.id.status2);
																			CheckBox need = (CheckBox) viewCustomize.findViewById(R.id.need);
																			CheckBox need1 = (CheckBox) viewCustomize.findViewById(R.id.need1);
																			CheckBox need2 = (CheckBox) viewCustomize.findViewById(R.id.need2);
																			CheckBox condition = (CheckBox) viewCustomize.findViewById(R.id.condition);
																			CheckBox condition1 = (CheckBox) viewCustomize.findViewById(R.id.condition1);
																			CheckBox condition2 = (CheckBox) viewCustomize.findViewById(R.id.condition2);
																			
																			// Same mutual exclusion as the other checkbox
																			// dialogs: a tick clears the siblings, and their
																			// false callbacks do nothing.
																			day.setOnCheckedChangeListener(new OnCheckedChangeListener() {
																				@Override
																				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
																					if (isChecked == true) {
																						day1.setChecked(false);
																						day2.setChecked(false);
																						day3.setChecked(false);
																						ifday = 1;ifday1 = 0;ifday2 = 0;ifday3 = 0;
																					}
																				}
																			});
																			day1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
																				@Override
																				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
																					if (isChecked == true) {
																						day.setChecked(false);
																						day2.setChecked(false);
																						day3.setChecked(false);
																						ifday = 0;ifday1 = 1;ifday2 = 0;ifday3 = 0;
																					}
																				}
																			});
																			day2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
																				@Override
																				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
																					if (isChecked == true) {
																						day1.setChecked(false);
																						day.setChecked(false);
																						day3.setChecked(false);
																						ifday = 0;ifday1 = 0;ifday2 = 1;ifday3 = 0;
																					}
																				}
																			});
																			day3.setOnCheckedChangeListener(new OnCheckedChangeListener() {
																				@Override
																				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
																					if (isChecked == true) {
																						day1.setChecked(false);
																						day2.setChecked(false);
																						day.setChecked(false);
																						ifday = 0;ifday1 = 0;ifday2 = 0;ifday3 = 1;
																					}
																				}
																			});
																			status.setOnCheckedChangeListener(new OnCheckedChangeListener() {
																				@Override
																				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
																					if (isChecked == true) {
																						status1.setChecked(false);
																						status2.setChecked(false);
																						ifstatus = 1;ifstatus1 = 0;ifstatus2 = 0;
																					}
																				}
																			});
																			status1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
																				@Override
																				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
																					if (isChecked == true) {
																						status.setChecked(false);
																						status2.setChecked(false);
																						ifstatus = 0;ifstatus1 = 1;ifstatus2 = 0;
																					}
																				}
																			});
																			status2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
																				@Override
																				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
																					if (isChecked == true) {
																						status1.setChecked(false);
																						status.setChecked(false);
																						ifstatus = 0;ifstatus1 = 0;ifstatus2 = 1;
																					}
																				}
																			});
																			need.setOnCheckedChangeListener(new OnCheckedChangeListener() {
																				@Override
																				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
																					if (isChecked == true) {
																						need1.setChecked(false);
																						need2.setChecked(false);
																						ifneed = 1;ifneed1 = 0;ifneed2 = 0;
																					}
																				}
																			});
																			need1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
																				@Override
																				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
																					if (isChecked == true) {
																						need.setChecked(false);
																						need2.setChecked(false);
																						ifneed = 0;ifneed1 = 1;ifneed2 = 0;
																					}
																				}
																			});
																			need2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
																				@Override
																				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
																					if (isChecked == true) {
																						need1.setChecked(false);
																						need.setChecked(false);
																						ifneed = 0;ifneed1 = 0;ifneed2 = 1;
																					}
																				}
																			});
																			condition.setOnCheckedChangeListener(new OnCheckedChangeListener() {
																				@Override
																				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
																					if (isChecked == true) {
																						condition1.setChecked(false);
																						condition2.setChecked(false);
																						ifcondition = 1;ifcondition1 = 0;ifcondition2 = 0;
																					}
																				}
																			});
																			condition1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
																				@Override
																				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
																					if (isChecked == true) {
																						condition.setChecked(false);
																						condition2.setChecked(false);
																						ifcondition = 0;ifcondition1 = 1;ifcondition2 = 0;
																					}
																				}
																			});
																			condition2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
																				@Override
																				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
																					if (isChecked == true) {
																						condition1.setChecked(false);
																						condition.setChecked(false);
																						ifcondition = 0;ifcondition1 = 0;ifcondition2 = 1;
																					}
																				}
																			});
																			
																			// Same send dialog as in the branch above. The two
																			// are kept in step by hand and share the if* state.
																			AlertDialog.Builder sossettingDialog = new AlertDialog.Builder(GHActivity.this);
																			sossettingDialog.setTitle("傳送訊息");
																			sossettingDialog.setIcon(R.drawable.ic_menu_alert_setting);
																			sossettingDialog.setView(viewCustomize);
																			sossettingDialog.setPositiveButton(R.string.button_mail_text_yes, new DialogInterface.OnClickListener() {
																				public void onClick(DialogInterface dialog, int which) { 
																					// For first aid message
																					if (ifday == 1) {
																						// Maps the day flags to text. If no day box was
																						// ticked, sfday keeps its reset value of null.
																						sfday = "無";
																					}
																					else if (ifday1 == 1) {
																						sfday = "1 天";
																					}
																					else if (ifday2 == 1) {
																						sfday = "2 天";
																					}
																					else if (ifday3 == 1) {
																						sfday = "3 天";
																					}
																					if (ifstatus == 1) {
																						sfstatus = "差";
																					}
																					else if (ifstatus1 == 1) {
																						sfstatus = "尚可";
																					}
																					else if (ifstatus2 == 1) {
																						sfstatus = "好";
																					}
																					
																					if (ifneed == 1) {
																						sfneed = "無";
																					}
																					else if (ifneed1 == 1) {
																						sfneed = "受傷";
																					}
																					else if (ifneed2 == 1) {
																						sfneed = "輕傷";
																					}
																					
																					if (ifcondition == 1) {
																						sfcondition = "差";
																					}
																					else if (ifcondition1 == 1) {
																						sfcondition = "尚可";
																					}
																					else if (ifcondition2 == 1) {
																						sfcondition = "好";
																					}
																					
																					// The read, locate and send steps mirror the other
																					// send handlers. An exception at any step goes to
																					// the failure dialog.
																					try { 
																						// Get username
																						GHSQLiteDatabase mydbHelper = new GHSQLiteDatabase(GHActivity.this);
																						mydbHelper.nameopen();
																						cursor = mydbHelper.namegetAll();
																						cursor.moveToFirst();
																						for (int i = 0; i < cursor.getCount(); i++) {
																							Name[i] = cursor.getString(1);
																							cursor.moveToNext();
																						}
																						cursor.close(); 
																						mydbHelper.nameclose(); 
																						// Get SOS
																						GHSQLiteDatabase mydbHelper4 = new GHSQLiteDatabase(GHActivity.this);
																						mydbHelper4.sosopen();
																						cursor = mydbHelper4.sosgetAll();
																						cursor.moveToFirst();
																						for (int i = 0; i < cursor.getCount(); i++) {
																							// Row order in the SOS table decides which number
																							// gets which slot. All four receive the same text.
																							sosPhoneNumber[i] = cursor.getString(1);
																							cursor.moveToNext();
																						}
																						cursor.close(); 
																						mydbHelper4.sosclose(); 
																						// Get location
																						GHSQLiteDatabase mydbHelper5 = new GHSQLiteDatabase(GHActivity.this);
																						mydbHelper5.locatenameopen();
																						cursor = mydbHelper5.locatenamegetAll();
																						cursor.moveToFirst();
																						for (int i = 0; i < cursor.getCount(); i++) {
																							locateName[i] = cursor.getString(1);
																							cursor.moveToNext();
																						}
																						cursor.close(); 
																						mydbHelper5.locatenameclose(); 
																						// Get current location
																						locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
																						Criteria criteria = new Criteria();
																						criteria.setAccuracy(Criteria.ACCURACY_FINE);
																						criteria.setAltitudeRequired(true);  
																						criteria.setBearingRequired(true);  
																						criteria.setCostAllowed(true);  
																						// 指定最佳的資訊提供者
																						bestProvider = locationManager.getBestProvider(criteria, true);
																						// No fresh fix is requested; only cached positions
																						// are read.
																						Location location = null;
																						if (locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER) != null) {
																							location = locationManager.getLastKnownLocation(bestProvider);
																						} else if (locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER) != null) {
																							location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
																						}
																						// Throws when no cached fix was found, and the catch
																						// then reports a failed send.
																						double myPlaceLat = location.getLatitude();
																						double myPlaceLon = location.getLongitude();
																						SmsManager smsManager = SmsManager.getDefault();
																						PendingIntent pi = PendingIntent.getBroadcast(
																								GHActivity.this, 0, new Intent(), 0);
																						// Four sends with one shared PendingIntent; the text
																						// is built again on each pass but comes out the same
																						// each time.
																						for (int i = 0; i < 4; i++) {
																							smsManager.sendTextMessage(sosPhoneNumber[i], null, 
																									"\""+"我是"+(String) Name[0]+", 現在位於 "+(String) locateName[0]+" 附近, 大約的經緯度為: "+myPlaceLat+", "+myPlaceLon+", 我發現自己迷路了！"
																									+"\"我現在的狀況如下:"+"\n存糧: "+sfday+"\n身體狀態: "+sfstatus+"\n醫療需求: "+sfneed
																									+"\n天氣狀況: "+sfcondition+
																									"\n請立刻幫我聯繫救難單位！", pi, null);
																						}
																						// Clear all
																						ifday = 0;ifday1 = 0;ifday2 = 0;ifday3 = 0;
																						// The if* flags are reset after the send so that a
																						// later run on the same path starts clean.
																						ifstatus = 0;ifstatus1 = 0;ifstatus2 = 0;
																						ifneed = 0;ifneed1 = 0;ifneed2 = 0;
																						ifcondition = 0;ifcondition1 = 0;ifcondition2 = 0;
																						sfday = null;sfstatus = null;sfneed = null;sfcondition = null;
																						locateName = null; sosPhoneNumber = null; Name = null;
																						// Success Message
																						AlertDialog.Builder setMessage = new AlertDialog.Builder(GHActivity.this);
																						setMessage.setTitle("傳送成功");
																						setMessage.setIcon(R.drawable.ic_menu_tick);
																						setMessage.setMessage("您已成功傳送, 請立即檢查自己的手機有無收到此訊息");
																						setMessage.setPositiveButton(R.string.button_text_yes, new DialogInterface.OnClickListener() {
																							public void onClick(DialogInterface dialog, int which) {
																								dialog.cancel();
																							}
																						});
																						setMessage.show();
																					} 
																					catch (Exception e) {
																						// Clear all
																						ifday = 0;ifday1 = 0;ifday2 = 0;ifday3 = 0;
																						// The failure path clears the same fields as the
																						// success path.
																						ifstatus = 0;ifstatus1 = 0;ifstatus2 = 0;
																						ifneed = 0;ifneed1 = 0;ifneed2 = 0;
																						ifcondition = 0;ifcondition1 = 0;ifcondition2 = 0;
																						sfday = null;sfstatus = null;sfneed = null;sfcondition = null;
																						locateName = null; sosPhoneNumber = null; Name = null;
																						// Fail Message
																						AlertDialog.Builder setMessage = new AlertDialog.Builder(GHActivity.this);
																						setMessage.setTitle("傳送失敗");
																						setMessage.setIcon(R.drawable.ic_menu_fail);
																						setMessage.setMessage("傳送訊息失敗, 請確認手機號碼是否正確或該地點是否有信號");
																						setMessage.setPositiveButton(R.string.button_text_yes, new DialogInterface.OnClickListener() {
																							public void onClick(DialogInterface dialog, int which) {
																								dialog.cancel();
																							}
																						});
																						setMessage.show();
																					}
																				}
																			});
																			
																			sossettingDialog.setNegativeButton(R.string.button_mail_text_no, new DialogInterface.OnClickListener() {
																				public void onClick(DialogInterface dialog, int which) {
																					dialog.cancel();
																				}
																			});
																			sossettingDialog.show(); 
																		}
																	}
																});
																setMessage.show();
															}
															else {
																Toast.makeText(GHActivity.this, "您輸入的手機號碼格式錯誤, 請重新輸入", Toast.LENGTH_SHORT).show();
															}
														}
													});
													sossettingDialog.setNegativeButton(R.string.button_text_no, new DialogInterface.OnClickListener() {
														public void onClick(DialogInterface dialog, int which) {
															dialog.cancel();
														}
													});
													sossettingDialog.show();
												}
											});
											// Declining the SOS prompt ends the flow before the
											// place name check.
											setMessage.setNegativeButton("否",null);
											setMessage.show();
										}
										else {
											// The name was just entered and the SOS numbers
											// already exist, so the flow goes on to the place name
											// check.
											GHSQLiteDatabase mydbHelper3 = new GHSQLiteDatabase(GHActivity.this);
											mydbHelper3.locatenameopen();
											cursor = mydbHelper3.locatenamegetAll();
											// An empty place name table leads to the place name
											// prompt. Otherwise the checkbox dialog opens
											// directly.
											if (cursor.getCount() == 0) {
												cursor.close(); 
												mydbHelper3.locatenameclose();
												
												AlertDialog.Builder setMessage = new AlertDialog.Builder(GHActivity.this);
												setMessage.setTitle("新增地名");
												setMessage.setIcon(R.drawable.ic_menu_alert_setting);
												setMessage.setMessage("您尚未輸入地名, 是否要立即新增?");
												setMessage.setPositiveButton("是", new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog, int which) {				
														// Same place name dialog as the other paths; the
														// input must be non-empty to be stored.
														AlertDialog.Builder locatenamesettingDialog = new AlertDialog.Builder(GHActivity.this);
														View locatenameviewCustomize = LayoutInflater.from(GHActivity.this).inflate(R.layout.locatename_setting, null); 
														final EditText locatenameText = (EditText)locatenameviewCustomize.findViewById(R.id.locatename_name);
											
														locatenamesettingDialog.setTitle(R.string.dialog_locatename_setting_title);
														locatenamesettingDialog.setIcon(R.drawable.ic_menu_alert_setting);
														locatenamesettingDialog.setView(locatenameviewCustomize);
														locatenamesettingDialog.setPositiveButton(R.string.button_text_yes, new DialogInterface.OnClickListener() {
															public void onClick(DialogInterface dialog, int which) { 
																String locatename = locatenameText.getText().toString();
																
																// The click has already dismissed the entry dialog,
																// so after this toast the flow ends.
																if (locatename.length() == 0) {
																	Toast.makeText(GHActivity.this, "地名不可空白", Toast.LENGTH_SHORT).show();
																}
																// If settings are okay
																else {
																	// The place name is stored before its success
																	// dialog, so the send step can read it.
																	GHSQLiteDatabase mydbHelper = new GHSQLiteDatabase(GHActivity.this);
																	mydbHelper.locatenameopen();
																	mydbHelper.locatenameappend(locatename);
																	mydbHelper.locatenameclose();
																	
																	// Success Message
																	AlertDialog.Builder setMessage = new AlertDialog.Builder(GHActivity.this);
																	setMessage.setTitle("新增地名完成");
																	setMessage.setIcon(R.drawable.ic_menu_tick);
																	setMessage.setMessage("您已新增完成, 即可前往下個步驟");
																	setMessage.setPositiveButton("下一步", new DialogInterface.OnClickListener() {
																		public void onClick(DialogInterface dialog, int which) {
																			// The SOS numbers were stored before this run, so
																			// this path uses the i* flags and the s* strings.
																			View viewCustomize = LayoutInflater.from(GHActivity.this).inflate(R.layout.sos_checkbox, null); 												
																			CheckBox day = (CheckBox) viewCustomize.findViewById(R.id.day);
																			CheckBox day1 = (CheckBox) viewCustomize.findViewById(R.id.day1);
																			CheckBox day2 = (CheckBox) viewCustomize.findViewById(R.id.day2);
																			CheckBox day3 = (CheckBox) viewCustomize.findViewById(R.id.day3);
																			CheckBox status = (CheckBox) viewCustomize.findViewById(R.id.status);
																			CheckBox status1 = (CheckBox) viewCustomize.findViewById(R.id.status1);
																			CheckBox status2 = (CheckBox) viewCustomize.findViewById(R.id.status2);
																			CheckBox need = (CheckBox) viewCustomize.findViewById(R.id.need);
																			CheckBox need1 = (CheckBox) viewCustomize.findViewById(R.id.need1);
																			CheckBox need2 = (CheckBox) viewCustomize.findViewById(R.id.need2);
																			CheckBox condition = (CheckBox) viewCustomize.findViewById(R.id.condition);
																			CheckBox condition1 = (CheckBox) viewCustomize.findViewById(R.id.condition1);
																			CheckBox condition2 = (CheckBox) viewCustomize.findViewById(R.id.condition2);
																			
																			// A tick clears the other day boxes. The
																			// setChecked(false) calls re-enter the sibling
																			// listeners with false, which they ignore.
																			day.setOnCheckedChangeListener(new OnCheckedChangeListener() {
																				@Override
																				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
																					if (isChecked == true) {
																						day1.setChecked(false);
																						day2.setChecked(false);
																						day3.setChecked(false);
																						// Example: ticking day leaves iday as the only 1,
																						// and Send writes "無".
																						iday = 1;iday1 = 0;iday2 = 0;iday3 = 0;
																					}
																				}
																			});
																			day1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
																				@Override
																				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
																					if (isChecked == true) {
																						day.setChecked(false);
																						day2.setChecked(false);
																						day3.setChecked(false);
																						iday = 0;iday1 = 1;iday2 = 0;iday3 = 0;
																					}
																				}
																			});
																			day2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
																				@Override
																				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
																					if (isChecked == true) {
																						day1.setChecked(false);
																						day.setChecked(false);
																						day3.setChecked(false);
																						iday = 0;iday1 = 0;iday2 = 1;iday3 = 0;
																					}
																				}
																			});
																			day3.setOnCheckedChangeListener(new OnCheckedChangeListener() {
																				@Override
																				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
																					if (isChecked == true) {
																						day1.setChecked(false);
																						day2.setChecked(false);
																						day.setChecked(false);
																						iday = 0;iday1 = 0;iday2 = 0;iday3 = 1;
																					}
																				}
																			});
																			status.setOnCheckedChangeListener(new OnCheckedChangeListener() {
																				@Override
																				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
																					if (isChecked == true) {
																						status1.setChecked(false);
																						status2.setChecked(false);
																						istatus = 1;istatus1 = 0;istatus2 = 0;
																					}
																				}
																			});
																			status1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
																				@Override
																				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
																					if (isChecked == true) {
																						status.setChecked(false);
																						status2.setChecked(false);
																						istatus = 0;istatus1 = 1;istatus2 = 0;
																					}
																				}
																			});
																			status2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
																				@Override
																				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
																					if (isChecked == true) {
																						status1.setChecked(false);
																						status.setChecked(false);
																						istatus = 0;istatus1 = 0;istatus2 = 1;
																					}
																				}
																			});
																			need.setOnCheckedChangeListener(new OnCheckedChangeListener() {
																				@Override
																				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
																					if (isChecked == true) {
																						need1.setChecked(false);
																						need2.setChecked(false);
																						ineed = 1;ineed1 = 0;ineed2 = 0;
																					}
																				}
																			});
																			need1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
																				@Override
																				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
																					if (isChecked == true) {
																						need.setChecked(false);
																						need2.setChecked(false);
																						ineed = 0;ineed1 = 1;ineed2 = 0;
																					}
																				}
																			});
																			need2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
																				@Override
																				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
																					if (isChecked == true) {
																						need1.setChecked(false);
																						need.setChecked(false);
																						ineed = 0;ineed1 = 0;ineed2 = 1;
																					}
																				}
																			});
																			condition.setOnCheckedChangeListener(new OnCheckedChangeListener() {
																				@Override
																				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
																					if (isChecked == true) {
																						condition1.setChecked(false);
																						condition2.setChecked(false);
																						icondition = 1;icondition1 = 0;icondition2 = 0;
																					}
																				}
																			});
																			condition1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
																				@Override
																				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
																					if (isChecked == true) {
																						condition.setChecked(false);
																						condition2.setChecked(false);
																						icondition = 0;icondition1 = 1;icondition2 = 0;
																					}
																				}
																			});
																			condition2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
																				@Override
																				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
																					if (isChecked == true) {
																						condition1.setChecked(false);
																						condition.setChecked(false);
																						icondition = 0;icondition1 = 0;icondition2 = 1;
																					}
																				}
																			});
																			
																			// The send dialog for the i* state. It mirrors the
																			// if* version except for the fields it reads and
																			// clears.
																			AlertDialog.Builder sossettingDialog = new AlertDialog.Builder(GHActivity.this);
																			sossettingDialog.setTitle("傳送訊息");
																			sossettingDialog.setIcon(R.drawable.ic_menu_alert_setting);
																			sossettingDialog.setView(viewCustomize);
																			sossettingDialog.setPositiveButton(R.string.button_mail_text_yes, new DialogInterface.OnClickListener() {
																				public void onClick(DialogInterface dialog, int which) { 
																					// For first aid message
																					if (iday == 1) {
																						// The first flag at 1 wins. With none set, sday
																						// stays null and the text shows "null".
																						sday = "無";
																					}
																					else if (iday1 == 1) {
																						sday = "1 天";
																					}
																					else if (iday2 == 1) {
																						sday = "2 天";
																					}
																					else if (iday3 == 1) {
																						sday = "3 天";
																					}
																					if (istatus == 1) {
																						sstatus = "差";
																					}
																					else if (istatus1 == 1) {
																						sstatus = "尚可";
																					}
																					else if (istatus2 == 1) {
																						sstatus = "好";
																					}
																					
																					if (ineed == 1) {
																						sneed = "無";
																					}
																					else if (ineed1 == 1) {
																						sneed = "受傷";
																					}
																					else if (ineed2 == 1) {
																						sneed = "輕傷";
																					}
																					
																					if (icondition == 1) {
																						scondition = "差";
																					}
																					else if (icondition1 == 1) {
																						scondition = "尚可";
																					}
																					else if (icondition2 == 1) {
																						scondition = "好";
																					}
																					
																					// One try block covers reading all three tables,
																					// getting the location and sending.
																					try { 
																						// Get username
																						GHSQLiteDatabase mydbHelper = new GHSQLiteDatabase(GHActivity.this);
																						mydbHelper.nameopen();
																						cursor = mydbHelper.namegetAll();
																						cursor.moveToFirst();
																						for (int i = 0; i < cursor.getCount(); i++) {
																							// Column 1 of each name row goes into the
																							// single-slot Name array.
																							Name[i] = cursor.getString(1);
																							cursor.moveToNext();
																						}
																						cursor.close(); 
																						mydbHelper.nameclose(); 
																						// Get SOS
																						GHSQLiteDatabase mydbHelper4 = new GHSQLiteDatabase(GHActivity.this);
																						mydbHelper4.sosopen();
																						cursor = mydbHelper4.sosgetAll();
																						cursor.moveToFirst();
																						for (int i = 0; i < cursor.getCount(); i++) {
																							// Four rows are expected, one per slot.
																							sosPhoneNumber[i] = cursor.getString(1);
																							cursor.moveToNext();
																						}
																						cursor.close(); 
																						mydbHelper4.sosclose(); 
																						// Get location
																						GHSQLiteDatabase mydbHelper5 = new GHSQLiteDatabase(GHActivity.this);
																						mydbHelper5.locatenameopen();
																						cursor = mydbHelper5.locatenamegetAll();
																						cursor.moveToFirst();
																						for (int i = 0; i < cursor.getCount(); i++) {
																							locateName[i] = cursor.getString(1);
																							cursor.moveToNext();
																						}
																						cursor.close(); 
																						mydbHelper5.locatenameclose(); 
																						// Get current location
																						locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
																						Criteria criteria = new Criteria();
																						criteria.setAccuracy(Criteria.ACCURACY_FINE);
																						criteria.setAltitudeRequired(true);  
																						criteria.setBearingRequired(true);  
																						criteria.setCostAllowed(true);  
																						// 指定最佳的資訊提供者
																						bestProvider = locationManager.getBestProvider(criteria, true);
																						// Stays null when neither GPS nor network has a
																						// cached fix, and the next access then fails into
																						// the catch.
																						Location location = null;
																						if (locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER) != null) {
																							location = locationManager.getLastKnownLocation(bestProvider);
																						} else if (locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER) != null) {
																							location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
																						}
																						// The coordinates go into the text as Java prints
																						// doubles, so 23.5 appears as "23.5".
																						double myPlaceLat = location.getLatitude();
																						double myPlaceLon = location.getLongitude();
																						SmsManager smsManager = SmsManager.getDefault();
																						PendingIntent pi = PendingIntent.getBroadcast(
																								GHActivity.this, 0, new Intent(), 0);
																						// One SMS per stored number, four in all.
																						for (int i = 0; i < 4; i++) {
																							smsManager.sendTextMessage(sosPhoneNumber[i], null, 
																									"\""+"我是"+(String) Name[0]+", 現在位於 "+(String) locateName[0]+" 附近, 大約的經緯度為: "+myPlaceLat+", "+myPlaceLon+", 我發現自己迷路了！"
																									+"\"我現在的狀況如下:"+"\n存糧: "+sday+"\n身體狀態: "+sstatus+"\n醫療需求: "+sneed
																									+"\n天氣狀況: "+scondition+
																									"\n請立刻幫我聯繫救難單位！", pi, null);
																						}
																						// Clear all
																						iday = 0;iday1 = 0;iday2 = 0;iday3 = 0;
																						// Resets the i* flags and s* strings. The if* set is
																						// not touched here.
																						istatus = 0;istatus1 = 0;istatus2 = 0;
																						ineed = 0;ineed1 = 0;ineed2 = 0;
																						icondition = 0;icondition1 = 0;icondition2 = 0;
																						sday = null;sstatus = null;sneed = null;scondition = null;
																						locateName = null; sosPhoneNumber = null; Name = null;
																						// Success Message
																						AlertDialog.Builder setMessage = new AlertDialog.Builder(GHActivity.this);
																						setMessage.setTitle("傳送成功");
																						setMessage.setIcon(R.drawable.ic_menu_tick);
																						setMessage.setMessage("您已成功傳送, 請立即檢查自己的手機有無收到此訊息");
																						setMessage.setPositiveButton(R.string.button_text_yes, new DialogInterface.OnClickListener() {
																							public void onClick(DialogInterface dialog, int which) {
																								dialog.cancel();
																							}
																						});
																						setMessage.show();
																					} 
																					catch (Exception e) {
																						// Clear all
																						iday = 0;iday1 = 0;iday2 = 0;iday3 = 0;
																						// The failure path clears the i* state too, so a
																						// retry starts without old answers.
																						istatus = 0;istatus1 = 0;istatus2 = 0;
																						ineed = 0;ineed1 = 0;ineed2 = 0;
																						icondition = 0;icondition1 = 0;icondition2 = 0;
																						sday = null;sstatus = null;sneed = null;scondition = null;
																						locateName = null; sosPhoneNumber = null; Name = null;
																						// Fail Message
																						AlertDialog.Builder setMessage = new AlertDialog.Builder(GHActivity.this);
																						setMessage.setTitle("傳送失敗");
																						setMessage.setIcon(R.drawable.ic_menu_fail);
																						setMessage.setMessage("傳送訊息失敗, 請確認手機號碼是否正確或該地點是否有信號");
																						setMessage.setPositiveButton(R.string.button_text_yes, new DialogInterface.OnClickListener() {
																							public void onClick(DialogInterface dialog, int which) {
																								dialog.cancel();
																							}
																						});
																						setMessage.show();
																					}
																				}
																			});
																			
																			sossettingDialog.setNegativeButton(R.string.button_mail_text_no, new DialogInterface.OnClickListener() {
																				public void onClick(DialogInterface dialog, int which) {
																					dialog.cancel();
																				}
																			});
																			sossettingDialog.show(); 
																		}
																	});
																	setMessage.show();
																}
															}
														});
														// The negative button closes the entry dialog and
														// stores nothing.
														locatenamesettingDialog.setNegativeButton(R.string.button_text_no, new DialogInterface.OnClickListener() {
															public void onClick(DialogInterface dialog, int which) {
																dialog.cancel();
															}
														});
														locatenamesettingDialog.show();
													}
												});
												// No ends the flow without a place name and without
												// sending.
												setMessage.setNegativeButton("否",null);
												setMessage.show();
											}
											else {
												// Both the SOS numbers and the place name already
												// exist, so after the name entry the checkbox dialog
												// opens directly with the i* flags.
												View viewCustomize = LayoutInflater.from(GHActivity.this).inflate(R.layout.sos_checkbox, null); 												
												CheckBox day = (CheckBox) viewCustomize.findViewById(R.id.day);
												CheckBox day1 = (CheckBox) viewCustomize.findViewById(R.id.day1);
												CheckBox day2 = (CheckBox) viewCustomize.findViewById(R.id.day2);
												CheckBox day3 = (CheckBox) viewCustomize.findViewById(R.id.day3);
												CheckBox status = (CheckBox) viewCustomize.findViewById(R.id.status);
												CheckBox status1 = (CheckBox) viewCustomize.findViewById(R.id.status1);
												CheckBox status2 = (CheckBox) viewCustomize.findViewById(R.id.status2);
												CheckBox need = (CheckBox) viewCustomize.findViewById(R.id.need);
												CheckBox need1 = (CheckBox) viewCustomize.findViewById(R.id.need1);
												CheckBox need2 = (CheckBox) viewCustomize.findViewById(R.id.need2);
												CheckBox condition = (CheckBox) viewCustomize.findViewById(R.id.condition);
												CheckBox condition1 = (CheckBox) viewCustomize.findViewById(R.id.condition1);
												CheckBox condition2 = (CheckBox) viewCustomize.findViewById(R.id.condition2);
												
												// At most one tick per group is kept by clearing the
												// siblings on each tick.
												day.setOnCheckedChangeListener(new OnCheckedChangeListener() {
													@Override
													public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
														if (isChecked == true) {
															day1.setChecked(false);
															day2.setChecked(false);
															day3.setChecked(false);
															iday = 1;iday1 = 0;iday2 = 0;iday3 = 0;
														}
													}
												});
												day1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
													@Override
													public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
														if (isChecked == true) {
															day.setChecked(false);
															day2.setChecked(false);
															day3.setChecked(false);
															iday = 0;iday1 = 1;iday2 = 0;iday3 = 0;
														}
													}
												});
												day2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
													@Override
													public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
														if (isChecked == true) {
															day1.setChecked(false);
															day.setChecked(false);
															day3.setChecked(false);
															iday = 0;iday1 = 0;iday2 = 1;iday3 = 0;
														}
													}
												});
												day3.setOnCheckedChangeListener(new OnCheckedChangeListener() {
													@Override
													public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
														if (isChecked == true) {
															day1.setChecked(false);
															day2.setChecked(false);
															day.setChecked(false);
															iday = 0;iday1 = 0;iday2 = 0;iday3 = 1;
														}
													}
												});
												status.setOnCheckedChangeListener(new OnCheckedChangeListener() {
													@Override
													public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
														if (isChecked == true) {
															status1.setChecked(false);
															status2.setChecked(false);
															istatus = 1;istatus1 = 0;istatus2 = 0;
														}
													}
												});
												status1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
													@Override
													public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
														if (isChecked == true) {
															status.setChecked(false);
															status2.setChecked(false);
															istatus = 0;istatus1 = 1;istatus2 = 0;
														}
													}
												});
												status2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
													@Override
													public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
														if (isChecked == true) {
															status1.setChecked(false);
															status.setChecked(false);
															istatus = 0;istatus1 = 0;istatus2 = 1;
														}
													}
												});
												need.setOnCheckedChangeListener(new OnCheckedChangeListener() {
													@Override
													public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
														if (isChecked == true) {
															need1.setChecked(false);
															need2.setChecked(false);
															ineed = 1;ineed1 = 0;ineed2 = 0;
														}
													}
												});
												need1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
													@Override
													public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
														if (isChecked == true) {
															need.setChecked(false);
															need2.setChecked(false);
															ineed = 0;ineed1 = 1;ineed2 = 0;
														}
													}
												});
												need2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
													@Override
													public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
														if (isChecked == true) {
															need1.setChecked(false);
															need.setChecked(false);
															ineed = 0;ineed1 = 0;ineed2 = 1;
														}
													}
												});
												condition.setOnCheckedChangeListener(new OnCheckedChangeListener() {
													@Override
													public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
														if (isChecked == true) {
															condition1.setChecked(false);
															condition2.setChecked(false);
															icondition = 1;icondition1 = 0;icondition2 = 0;
														}
													}
												});
												condition1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
													@Override
													public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
														if (isChecked == true) {
															condition.setChecked(false);
															condition2.setChecked(false);
															icondition = 0;icondition1 = 1;icondition2 = 0;
														}
													}
												});
												condition2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
													@Override
													public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
														if (isChecked == true) {
															condition1.setChecked(false);
															condition.setChecked(false);
															icondition = 0;icondition1 = 0;icondition2 = 1;
														}
													}
												});
												
												// Builds the send dialog for this path. The positive
												// button sends and the negative button only closes
												// the dialog.
												AlertDialog.Builder sossettingDialog = new AlertDialog.Builder(GHActivity.this);
												sossettingDialog.setTitle("傳送訊息");
												sossettingDialog.setIcon(R.drawable.ic_menu_alert_setting);
												sossettingDialog.setView(viewCustomize);
												sossettingDialog.setPositiveButton(R.string.button_mail_text_yes, new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog, int which) { 
														// For first aid message
														if (iday == 1) {
															// Maps the i* day flags to text in box order: 無, 1
															// 天, 2 天, 3 天.
															sday = "無";
														}
														else if (iday1 == 1) {
															sday = "1 天";
														}
														else if (iday2 == 1) {
															sday = "2 天";
														}
														else if (iday3 == 1) {
															sday = "3 天";
														}
														if (istatus == 1) {
															sstatus = "差";
														}
														else if (istatus1 == 1) {
															sstatus = "尚可";
														}
														else if (istatus2 == 1) {
															sstatus = "好";
														}
														
														if (ineed == 1) {
															sneed = "無";
														}
														else if (ineed1 == 1) {
															sneed = "受傷";
														}
														else if (ineed2 == 1) {
															sneed = "輕傷";
														}
														
														if (icondition == 1) {
															scondition = "差";
														}
														else if (icondition1 == 1) {
															scondition = "尚可";
														}
														else if (icondition2 == 1) {
															scondition = "好";
														}
														
														// A failure at any step below goes to the catch and
														// shows the failure dialog.
														try { 
															// Get username
															GHSQLiteDatabase mydbHelper = new GHSQLiteDatabase(GHActivity.this);
															mydbHelper.nameopen();
															cursor = mydbHelper.namegetAll();
															cursor.moveToFirst();
															for (int i = 0; i < cursor.getCount(); i++) {
																Name[i] = cursor.getString(1);
																cursor.moveToNext();
															}
															cursor.close(); 
															mydbHelper.nameclose(); 
															// Get SOS
															GHSQLiteDatabase mydbHelper4 = new GHSQLiteDatabase(GHActivity.this);
															mydbHelper4.sosopen();
															cursor = mydbHelper4.sosgetAll();
															cursor.moveToFirst();
															for (int i = 0; i < cursor.getCount(); i++) {
																sosPhoneNumber[i] = cursor.getString(1);
																cursor.moveToNext();
															}
															cursor.close(); 
															mydbHelper4.sosclose(); 
															// Get location
															GHSQLiteDatabase mydbHelper5 = new GHSQLiteDatabase(GHActivity.this);
															mydbHelper5.locatenameopen();
															cursor = mydbHelper5.locatenamegetAll();
															cursor.moveToFirst();
															for (int i = 0; i < cursor.getCount(); i++) {
																locateName[i] = cursor.getString(1);
																cursor.moveToNext();
															}
															cursor.close(); 
															mydbHelper5.locatenameclose(); 
															// Get current location
															locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
															Criteria criteria = new Criteria();
															criteria.setAccuracy(Criteria.ACCURACY_FINE);
															criteria.setAltitudeRequired(true);  
															criteria.setBearingRequired(true);  
															criteria.setCostAllowed(true);  
															// 指定最佳的資訊提供者
															bestProvider = locationManager.getBestProvider(criteria, true);
															// Cached position only; null when neither provider
															// has one.
															Location location = null;
															if (locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER) != null) {
																location = locationManager.getLastKnownLocation(bestProvider);
															} else if (locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER) != null) {
																location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
															}
															double myPlaceLat = location.getLatitude();
															double myPlaceLon = location.getLongitude();
															SmsManager smsManager = SmsManager.getDefault();
															PendingIntent pi = PendingIntent.getBroadcast(
																	GHActivity.this, 0, new Intent(), 0);
															// Sends the same text to slots 0 to 3.
															for (int i = 0; i < 4; i++) {
																smsManager.sendTextMessage(sosPhoneNumber[i], null, 
																		"\""+"我是"+(String) Name[0]+", 現在位於 "+(String) locateName[0]+" 附近, 大約的經緯度為: "+myPlaceLat+", "+myPlaceLon+", 我發現自己迷路了！"
																		+"\"我現在的狀況如下:"+"\n存糧: "+sday+"\n身體狀態: "+sstatus+"\n醫療需求: "+sneed
																		+"\n天氣狀況: "+scondition+
																		"\n請立刻幫我聯繫救難單位！", pi, null);
															}
															// Clear all
															iday = 0;iday1 = 0;iday2 = 0;iday3 = 0;
															// Clears the i* state after the send.
															istatus = 0;istatus1 = 0;istatus2 = 0;
															ineed = 0;ineed1 = 0;ineed2 = 0;
															icondition = 0;icondition1 = 0;icondition2 = 0;
															sday = null;sstatus = null;sneed = null;scondition = null;
															locateName = null; sosPhoneNumber = null; Name = null;
															// Success Message
															AlertDialog.Builder setMessage = new AlertDialog.Builder(GHActivity.this);
															setMessage.setTitle("傳送成功");
															setMessage.setIcon(R.drawable.ic_menu_tick);
															setMessage.setMessage("您已成功傳送, 請立即檢查自己的手機有無收到此訊息");
															setMessage.setPositiveButton(R.string.button_text_yes, new DialogInterface.OnClickListener() {
																public void onClick(DialogInterface dialog, int which) {
																	dialog.cancel();
																}
															});
															setMessage.show();
														} 
														catch (Exception e) {
															// Clear all
															iday = 0;iday1 = 0;iday2 = 0;iday3 = 0;
															// Clears the i* state after a failure as well.
															istatus = 0;istatus1 = 0;istatus2 = 0;
															ineed = 0;ineed1 = 0;ineed2 = 0;
															icondition = 0;icondition1 = 0;icondition2 = 0;
															sday = null;sstatus = null;sneed = null;scondition = null;
															locateName = null; sosPhoneNumber = null; Name = null;
															// Fail Message
															AlertDialog.Builder setMessage = new AlertDialog.Builder(GHActivity.this);
															setMessage.setTitle("傳送失敗");
															setMessage.setIcon(R.drawable.ic_menu_fail);
															setMessage.setMessage("傳送訊息失敗, 請確認手機號碼是否正確或該地點是否有信號");
															setMessage.setPositiveButton(R.string.button_text_yes, new DialogInterface.OnClickListener() {
																public void onClick(DialogInterface dialog, int which) {
																	dialog.cancel();
																}
															});
															setMessage.show();
														}
													}
												});
												
												sossettingDialog.setNegativeButton(R.string.button_mail_text_no, new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog, int which) {
														dialog.cancel();
													}
												});
												sossettingDialog.show(); 
											}
										}
									}
								});
								// Shows the name success dialog. Its Next button runs the SOS and
								// place name checks above.
								setMessage.show();									
							}
						}
					});
					// The negative button closes the name dialog and stores nothing.
					namesettingDialog.setNegativeButton(R.string.button_text_no, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
					namesettingDialog.show();
				}
			});
			// A null listener only dismisses the prompt, which ends the flow at the name step.
			setMessage.setNegativeButton("否",null);
			setMessage.show();
		}
		else {
			// The name is stored, so the flow starts at the SOS check.
			GHSQLiteDatabase mydbHelper1 = new GHSQLiteDatabase(GHActivity.this);
			mydbHelper1.sosopen();
			cursor = mydbHelper1.sosgetAll();
			// An empty SOS table needs four numbers first; the cursor is closed before the prompt
			// shows.
			if (cursor.getCount() == 0) {
				cursor.close(); 
				mydbHelper1.sosclose();
				
				AlertDialog.Builder setMessage = new AlertDialog.Builder(GHActivity.this);
				setMessage.setTitle("新增手機號碼");
				setMessage.setIcon(R.drawable.ic_menu_alert_setting);
				setMessage.setMessage("您尚未輸入手機號碼, 是否要立即新增?");
				setMessage.setPositiveButton("否", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {				
						// Same four-field entry dialog as the one reached after entering a name.
						AlertDialog.Builder sossettingDialog = new AlertDialog.Builder(GHActivity.this);
						View sosviewCustomize = LayoutInflater.from(GHActivity.this).inflate(R.layout.sos_setting, null); 
						final EditText sosText = (EditText)sosviewCustomize.findViewById(R.id.sos_phone_name_input);
						final EditText sosText1 = (EditText)sosviewCustomize.findViewById(R.id.sos_phone_name_input1);
						final EditText sosText2 = (EditText)sosviewCustomize.findViewById(R.id.sos_phone_name_input2);
						final EditText sosText3 = (EditText)sosviewCustomize.findViewById(R.id.sos_phone_name_input3);

						sossettingDialog.setTitle(R.string.dialog_sos_setting_title);
						sossettingDialog.setIcon(R.drawable.ic_menu_alert_setting);
						sossettingDialog.setView(sosviewCustomize);
						sossettingDialog.setPositiveButton(R.string.button_text_yes, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) { 
								String sos = sosText.getText().toString();
								String sos1 = sosText1.getText().toString();
								String sos2 = sosText2.getText().toString();
								String sos3 = sosText3.getText().toString();
								// Whole-string match: ten digits with a leading 09. Example:
								// "0987654321" passes, while "0987 654 321" and "+886987654321"
								// fail.
								String strPattern = "09[0-9]{2}[0-9]{3}[0-9]{3}";
								// The blank check runs before the format check so each case gets
								// its own toast.
								if (sos.length() == 0 || sos1.length() == 0 || sos2.length() == 0 || sos3.length() == 0) {
									Toast.makeText(GHActivity.this, "手機號碼不可空白", Toast.LENGTH_SHORT).show();
								}
								
								else if (sos.matches(strPattern) == true && sos1.matches(strPattern) == true &&
									sos2.matches(strPattern) == true && sos3.matches(strPattern) == true) {
									// Inserts only after all four pass, so the table never holds
									// fewer than four new rows from this dialog.
									GHSQLiteDatabase mydbHelper = new GHSQLiteDatabase(GHActivity.this);
									mydbHelper.sosopen();
									mydbHelper.sosappend(sos);
									mydbHelper.sosappend(sos1);
									mydbHelper.sosappend(sos2);
									mydbHelper.sosappend(sos3);
									mydbHelper.sosclose();
									
									// Success Message
									AlertDialog.Builder setMessage = new AlertDialog.Builder(GHActivity.this);
									setMessage.setTitle("新增手機號碼完成");
									setMessage.setIcon(R.drawable.ic_menu_tick);
									setMessage.setMessage("您已新增完成, 即可前往下個步驟");
									setMessage.setPositiveButton("下一步", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											// The helper is reopened for the place name check
											// after the SOS insert closed its own.
											GHSQLiteDatabase mydbHelper = new GHSQLiteDatabase(GHActivity.this);
											mydbHelper.locatenameopen();
											cursor = mydbHelper.locatenamegetAll();
											// Prompts for a place name when none is stored;
											// otherwise the checkbox dialog opens.
											if (cursor.getCount() == 0) {
												cursor.close(); 
												mydbHelper.locatenameclose();

												AlertDialog.Builder setMessage = new AlertDialog.Builder(GHActivity.this);
												setMessage.setTitle("新增地名");
												setMessage.setIcon(R.drawable.ic_menu_alert_setting);
												setMessage.setMessage("您尚未輸入地名, 是否要立即新增?");
												setMessage.setPositiveButton("是", new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog, int which) {				
														AlertDialog.Builder locatenamesettingDialog = new AlertDialog.Builder(GHActivity.this);
														View locatenameviewCustomize = LayoutInflater.from(GHActivity.this).inflate(R.layout.locatename_setting, null); 
														final EditText locatenameText = (EditText)locatenameviewCustomize.findViewById(R.id.locatename_name);
											
														locatenamesettingDialog.setTitle(R.string.dialog_locatename_setting_title);
														locatenamesettingDialog.setIcon(R.drawable.ic_menu_alert_setting);
														locatenamesettingDialog.setView(locatenameviewCustomize);
														// An empty place name is rejected and, because the
														// click closes the dialog, the flow stops.
														locatenamesettingDialog.setPositiveButton(R.string.button_text_yes, new DialogInterface.OnClickListener() {
															public void onClick(DialogInterface dialog, int which) { 
																String locatename = locatenameText.getText().toString();
																
																if (locatename.length() == 0) {
																	Toast.makeText(GHActivity.this, "地名不可空白", Toast.LENGTH_SHORT).show();
																}
																// If settings are okay
																else {
																	// The place name is stored before the success dialog
																	// so the send step can read it.
																	GHSQLiteDatabase mydbHelper = new GHSQLiteDatabase(GHActivity.this);
																	mydbHelper.locatenameopen();
																	mydbHelper.locatenameappend(locatename);
																	mydbHelper.locatenameclose();
																	
																	// Success Message
																	AlertDialog.Builder setMessage = new AlertDialog.Builder(GHActivity.this);
																	setMessage.setTitle("新增地名完成");
																	setMessage.setIcon(R.drawable.ic_menu_tick);
																	setMessage.setMessage("您已新增完成, 即可前往下個步驟");
																	setMessage.setPositiveButton("下一步", new DialogInterface.OnClickListener() {
																		public void onClick(DialogInterface dialog, int which) {
																			// The numbers were entered in this run, so this path
																			// uses the if* flags.
																			View viewCustomize = LayoutInflater.from(GHActivity.this).inflate(R.layout.sos_checkbox, null); 												
																			CheckBox day = (CheckBox) viewCustomize.findViewById(R.id.day);
																			CheckBox day1 = (CheckBox) viewCustomize.findViewById(R.id.day1);
																			CheckBox day2 = (CheckBox) viewCustomize.findViewById(R.id.day2);
																			CheckBox day3 = (CheckBox) viewCustomize.findViewById(R.id.day3);
																			CheckBox status = (CheckBox) viewCustomize.findViewById(R.id.status);
																			CheckBox status1 = (CheckBox) viewCustomize.findViewById(R.id.status1);
																			CheckBox status2 = (CheckBox) viewCustomize.findViewById(R.id.status2);
																			CheckBox need = (CheckBox) viewCustomize.findViewById(R.id.need);
																			CheckBox need1 = (CheckBox) viewCustomize.findViewById(R.id.need1);
																			CheckBox need2 = (CheckBox) viewCustomize.findViewById(R.id.need2);
																			CheckBox condition = (CheckBox) viewCustomize.findViewById(R.id.condition);
																			CheckBox condition1 = (CheckBox) viewCustomize.findViewById(R.id.condition1);
																			CheckBox condition2 = (CheckBox) viewCustomize.findViewById(R.id.condition2);
																			
																			// The same one-tick-per-group wiring as the other
																			// dialogs; sibling callbacks with false are no-ops.
																			day.setOnCheckedChangeListener(new OnCheckedChangeListener() {
																				@Override
																				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
																					if (isChecked == true) {
																						day1.setChecked(false);
																						day2.setChecked(false);
																						day3.setChecked(false);
																						ifday = 1;ifday1 = 0;ifday2 = 0;ifday3 = 0;
																					}
																				}
																			});
																			day1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
																				@Override
																				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
																					if (isChecked == true) {
																						day.setChecked(false);
																						day2.setChecked(false);
																						day3.setChecked(false);
																						ifday = 0;ifday1 = 1;ifday2 = 0;ifday3 = 0;
																					}
																				}
																			});
																			day2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
																				@Override
																				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
																					if (isChecked == true) {
																						day1.setChecked(false);
																						day.setChecked(false);
																						day3.setChecked(false);
																						ifday = 0;ifday1 = 0;ifday2 = 1;ifday3 = 0;
																					}
																				}
																			});
																			day3.setOnCheckedChangeListener(new OnCheckedChangeListener() {
																				@Override
																				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
																					if (isChecked == true) {
																						day1.setChecked(false);
																						day2.setChecked(false);
																						day.setChecked(false);
																						ifday = 0;ifday1 = 0;ifday2 = 0;ifday3 = 1;
																					}
																				}
																			});
																			status.setOnCheckedChangeListener(new OnCheckedChangeListener() {
																				@Override
																				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
																					if (isChecked == true) {
																						status1.setChecked(false);
																						status2.setChecked(false);
																						ifstatus = 1;ifstatus1 = 0;ifstatus2 = 0;
																					}
																				}
																			});
																			status1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
																				@Override
																				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
																					if (isChecked == true) {
																						status.setChecked(false);
																						status2.setChecked(false);
																						ifstatus = 0;ifstatus1 = 1;ifstatus2 = 0;
																					}
																				}
																			});
																			status2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
																				@Override
																				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
																					if (isChecked == true) {
																						status1.setChecked(false);
																						status.setChecked(false);
																						ifstatus = 0;ifstatus1 = 0;ifstatus2 = 1;
																					}
																				}
																			});
																			need.setOnCheckedChangeListener(new OnCheckedChangeListener() {
																				@Override
																				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
																					if (isChecked == true) {
																						need1.setChecked(false);
																						need2.setChecked(false);
																						ifneed = 1;ifneed1 = 0;ifneed2 = 0;
																					}
																				}
																			});
																			need1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
																				@Override
																				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
																					if (isChecked == true) {
																						need.setChecked(false);
																						need2.setChecked(false);
																						ifneed = 0;ifneed1 = 1;ifneed2 = 0;
																					}
																				}
																			});
																			need2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
																				@Override
																				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
																					if (isChecked == true) {
																						need1.setChecked(false);
																						need.setChecked(false);
																						ifneed = 0;ifneed1 = 0;ifneed2 = 1;
																					}
																				}
																			});
																			condition.setOnCheckedChangeListener(new OnCheckedChangeListener() {
																				@Override
																				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
																					if (isChecked == true) {
																						condition1.setChecked(false);
																						condition2.setChecked(false);
																						ifcondition = 1;ifcondition1 = 0;ifcondition2 = 0;
																					}
																				}
																			});
																			condition1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
																				@Override
																				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
																					if (isChecked == true) {
																						condition.setChecked(false);
																						condition2.setChecked(false);
																						ifcondition = 0;ifcondition1 = 1;ifcondition2 = 0;
																					}
																				}
																			});
																			condition2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
																				@Override
																				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
																					if (isChecked == true) {
																						condition1.setChecked(false);
																						condition.setChecked(false);
																						ifcondition = 0;ifcondition1 = 0;ifcondition2 = 1;
																					}
																				}
																			});
																			
																			// The send dialog for the if* state on the path
																			// where the name already existed.
																			AlertDialog.Builder sossettingDialog = new AlertDialog.Builder(GHActivity.this);
																			sossettingDialog.setTitle("傳送訊息");
																			sossettingDialog.setIcon(R.drawable.ic_menu_alert_setting);
																			sossettingDialog.setView(viewCustomize);
																			sossettingDialog.setPositiveButton(R.string.button_mail_text_yes, new DialogInterface.OnClickListener() {
																				public void onClick(DialogInterface dialog, int which) { 
																					// For first aid message
																					if (ifday == 1) {
																						// The first flag at 1 decides the day text; with
																						// none ticked, sfday stays null.
																						sfday = "無";
																					}
																					else if (ifday1 == 1) {
																						sfday = "1 天";
																					}
																					else if (ifday2 == 1) {
																						sfday = "2 天";
																					}
																					else if (ifday3 == 1) {
																						sfday = "3 天";
																					}
																					if (ifstatus == 1) {
																						sfstatus = "差";
																					}
																					else if (ifstatus1 == 1) {
																						sfstatus = "尚可";
																					}
																					else if (ifstatus2 == 1) {
																						sfstatus = "好";
																					}
																					
																					if (ifneed == 1) {
																						sfneed = "無";
																					}
																					else if (ifneed1 == 1) {
																						sfneed = "受傷";
																					}
																					else if (ifneed2 == 1) {
																						sfneed = "輕傷";
																					}
																					
																					if (ifcondition == 1) {
																						sfcondition = "差";
																					}
																					else if (ifcondition1 == 1) {
																						sfcondition = "尚可";
																					}
																					else if (ifcondition2 == 1) {
																						sfcondition = "好";
																					}
																					
																					// Reading, locating and sending are all covered by
																					// this try block.
																					try { 
																						// Get username
																						GHSQLiteDatabase mydbHelper = new GHSQLiteDatabase(GHActivity.this);
																						mydbHelper.nameopen();
																						cursor = mydbHelper.namegetAll();
																						cursor.moveToFirst();
																						for (int i = 0; i < cursor.getCount(); i++) {
																							// The name row fills the single slot at index 0.
																							Name[i] = cursor.getString(1);
																							cursor.moveToNext();
																						}
																						cursor.close(); 
																						mydbHelper.nameclose(); 
																						// Get SOS
																						GHSQLiteDatabase mydbHelper4 = new GHSQLiteDatabase(GHActivity.this);
																						mydbHelper4.sosopen();
																						cursor = mydbHelper4.sosgetAll();
																						cursor.moveToFirst();
																						for (int i = 0; i < cursor.getCount(); i++) {
																							sosPhoneNumber[i] = cursor.getString(1);
																							cursor.moveToNext();
																						}
																						cursor.close(); 
																						mydbHelper4.sosclose(); 
																						// Get location
																						GHSQLiteDatabase mydbHelper5 = new GHSQLiteDatabase(GHActivity.this);
																						mydbHelper5.locatenameopen();
																						cursor = mydbHelper5.locatenamegetAll();
																						cursor.moveToFirst();
																						for (int i = 0; i < cursor.getCount(); i++) {
																							locateName[i] = cursor.getString(1);
																							cursor.moveToNext();
																						}
																						cursor.close(); 
																						mydbHelper5.locatenameclose(); 
																						// Get current location
																						locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
																						Criteria criteria = new Criteria();
																						criteria.setAccuracy(Criteria.ACCURACY_FINE);
																						criteria.setAltitudeRequired(true);  
																						criteria.setBearingRequired(true);  
																						criteria.setCostAllowed(true);  
																						// 指定最佳的資訊提供者
																						bestProvider = locationManager.getBestProvider(criteria, true);
																						// GPS is checked before network. With no cached fix
																						// on either, the access below throws.
																						Location location = null;
																						if (locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER) != null) {
																							location = locationManager.getLastKnownLocation(bestProvider);
																						} else if (locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER) != null) {
																							location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
																						}
																						// Reached only when a cached fix exists.
																						double myPlaceLat = location.getLatitude();
																						double myPlaceLon = location.getLongitude();
																						SmsManager smsManager = SmsManager.getDefault();
																						PendingIntent pi = PendingIntent.getBroadcast(
																								GHActivity.this, 0, new Intent(), 0);
																						// Four messages with identical text, one per stored
																						// number.
																						for (int i = 0; i < 4; i++) {
																							smsManager.sendTextMessage(sosPhoneNumber[i], null, 
																									"\""+"我是"+(String) Name[0]+", 現在位於 "+(String) locateName[0]+" 附近, 大約的經緯度為: "+myPlaceLat+", "+myPlaceLon+", 我發現自己迷路了！"
																									+"\"我現在的狀況如下:"+"\n存糧: "+sfday+"\n身體狀態: "+sfstatus+"\n醫療需求: "+sfneed
																									+"\n天氣狀況: "+sfcondition+
																									"\n請立刻幫我聯繫救難單位！", pi, null);
																						}
																						// Clear all
																						ifday = 0;ifday1 = 0;ifday2 = 0;ifday3 = 0;
																						// Clears the if* state so the next dialog does not
																						// reuse these answers.
																						ifstatus = 0;ifstatus1 = 0;ifstatus2 = 0;
																						ifneed = 0;ifneed1 = 0;ifneed2 = 0;
																						ifcondition = 0;ifcondition1 = 0;ifcondition2 = 0;
																						sfday = null;sfstatus = null;sfneed = null;sfcondition = null;
																						locateName = null;locateName = null; sosPhoneNumber = null; Name = null;
																						// Success Message
																						AlertDialog.Builder setMessage = new AlertDialog.Builder(GHActivity.this);
																						setMessage.setTitle("傳送成功");
																						setMessage.setIcon(R.drawable.ic_menu_tick);
																						setMessage.setMessage("您已成功傳送, 請立即檢查自己的手機有無收到此訊息");
																						setMessage.setPositiveButton(R.string.button_text_yes, new DialogInterface.OnClickListener() {
																							public void onClick(DialogInterface dialog, int which) {
																								dialog.cancel();
																							}
																						});
																						setMessage.show();
																					} 
																					catch (Exception e) {
																						// Clear all
																						ifday = 0;ifday1 = 0;ifday2 = 0;ifday3 = 0;
																						// The failure path resets the same fields as the
																						// success path.
																						ifstatus = 0;ifstatus1 = 0;ifstatus2 = 0;
																						ifneed = 0;ifneed1 = 0;ifneed2 = 0;
																						ifcondition = 0;ifcondition1 = 0;ifcondition2 = 0;
																						sfday = null;sfstatus = null;sfneed = null;sfcondition = null;
																						locateName = null; sosPhoneNumber = null; Name = null;
																						// Fail Message
																						AlertDialog.Builder setMessage = new AlertDialog.Builder(GHActivity.this);
																						setMessage.setTitle("傳送失敗");
																						setMessage.setIcon(R.drawable.ic_menu_fail);
																						setMessage.setMessage("傳送訊息失敗, 請確認手機號碼是否正確或該地點是否有信號");
																						setMessage.setPositiveButton(R.string.button_text_yes, new DialogInterface.OnClickListener() {
																							public void onClick(DialogInterface dialog, int which) {
																								dialog.cancel();
																							}
																						});
																						setMessage.show();
																					}
																				}
																			});
																			
																			sossettingDialog.setNegativeButton(R.string.button_mail_text_no, new DialogInterface.OnClickListener() {
																				public void onClick(DialogInterface dialog, int which) {
																					dialog.cancel();
																				}
																			});
																			sossettingDialog.show(); 
																		}
																	});
																	setMessage.show();
																}
															}
														});
														locatenamesettingDialog.setNegativeButton(R.string.button_text_no, new DialogInterface.OnClickListener() {
															public void onClick(DialogInterface dialog, int which) {
																dialog.cancel();
															}
														});
														locatenamesettingDialog.show();
													}
												});
												// No ends the flow without a place name.
												setMessage.setNegativeButton("否",null);
												setMessage.show();
											}
											else {
												// The place name exists as well, so the checkbox
												// dialog opens right after the numbers are saved,
												// using the if* set.
												View viewCustomize = LayoutInflater.from(GHActivity.this).inflate(R.layout.sos_checkbox, null); 												
												CheckBox day = (CheckBox) viewCustomize.findViewById(R.id.day);
												CheckBox day1 = (CheckBox) viewCustomize.findViewById(R.id.day1);
												CheckBox day2 = (CheckBox) viewCustomize.findViewById(R.id.day2);
												CheckBox day3 = (CheckBox) viewCustomize.findViewById(R.id.day3);
												CheckBox status = (CheckBox) viewCustomize.findViewById(R.id.status);
												CheckBox status1 = (CheckBox) viewCustomize.findViewById(R.id.status1);
												CheckBox status2 = (CheckBox) viewCustomize.findViewById(R.id.status2);
												CheckBox need = (CheckBox) viewCustomize.findViewById(R.id.need);
												CheckBox need1 = (CheckBox) viewCustomize.findViewById(R.id.need1);
												CheckBox need2 = (CheckBox) viewCustomize.findViewById(R.id.need2);
												CheckBox condition = (CheckBox) viewCustomize.findViewById(R.id.condition);
												CheckBox condition1 = (CheckBox) viewCustomize.findViewById(R.id.condition1);
												CheckBox condition2 = (CheckBox) viewCustomize.findViewById(R.id.condition2);
												
												// A tick clears its siblings; the resulting false
												// callbacks change nothing.
												day.setOnCheckedChangeListener(new OnCheckedChangeListener() {
													@Override
													public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
														if (isChecked == true) {
															day1.setChecked(false);
															day2.setChecked(false);
															day3.setChecked(false);
															ifday = 1;ifday1 = 0;ifday2 = 0;ifday3 = 0;
														}
													}
												});
												day1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
													@Override
													public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
														if (isChecked == true) {
															day.setChecked(false);
															day2.setChecked(false);
															day3.setChecked(false);
															ifday = 0;ifday1 = 1;ifday2 = 0;ifday3 = 0;
														}
													}
												});
												day2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
													@Override
													public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
														if (isChecked == true) {
															day1.setChecked(false);
															day.setChecked(false);
															day3.setChecked(false);
															ifday = 0;ifday1 = 0;ifday2 = 1;ifday3 = 0;
														}
													}
												});
												day3.setOnCheckedChangeListener(new OnCheckedChangeListener() {
													@Override
													public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
														if (isChecked == true) {
															day1.setChecked(false);
															day2.setChecked(false);
															day.setChecked(false);
															ifday = 0;ifday1 = 0;ifday2 = 0;ifday3 = 1;
														}
													}
												});
												status.setOnCheckedChangeListener(new OnCheckedChangeListener() {
													@Override
													public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
														if (isChecked == true) {
															status1.setChecked(false);
															status2.setChecked(false);
															ifstatus = 1;ifstatus1 = 0;ifstatus2 = 0;
														}
													}
												});
												status1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
													@Override
													public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
														if (isChecked == true) {
															status.setChecked(false);
															status2.setChecked(false);
															ifstatus = 0;ifstatus1 = 1;ifstatus2 = 0;
														}
													}
												});
												status2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
													@Override
													public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
														if (isChecked == true) {
															status1.setChecked(false);
															status.setChecked(false);
															ifstatus = 0;ifstatus1 = 0;ifstatus2 = 1;
														}
													}
												});
												need.setOnCheckedChangeListener(new OnCheckedChangeListener() {
													@Override
													public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
														if (isChecked == true) {
															need1.setChecked(false);
															need2.setChecked(false);
															ifneed = 1;ifneed1 = 0;ifneed2 = 0;
														}
													}
												});
												need1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
													@Override
													public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
														if (isChecked == true) {
															need.setChecked(false);
															need2.setChecked(false);
															ifneed = 0;ifneed1 = 1;ifneed2 = 0;
														}
													}
												});
												need2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
													@Override
													public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
														if (isChecked == true) {
															need1.setChecked(false);
															need.setChecked(false);
															ifneed = 0;ifneed1 = 0;ifneed2 = 1;
														}
													}
												});
												condition.setOnCheckedChangeListener(new OnCheckedChangeListener() {
													@Override
													public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
														if (isChecked == true) {
															condition1.setChecked(false);
															condition2.setChecked(false);
															ifcondition = 1;ifcondition1 = 0;ifcondition2 = 0;
														}
													}
												});
												condition1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
													@Override
													public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
														if (isChecked == true) {
															condition.setChecked(false);
															condition2.setChecked(false);
															ifcondition = 0;ifcondition1 = 1;ifcondition2 = 0;
														}
													}
												});
												condition2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
													@Override
													public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
														if (isChecked == true) {
															condition1.setChecked(false);
															condition.setChecked(false);
															ifcondition = 0;ifcondition1 = 0;ifcondition2 = 1;
														}
													}
												});
												
												// The send dialog for this path; Send reads the if*
												// flags set by the listeners above.
												AlertDialog.Builder sossettingDialog = new AlertDialog.Builder(GHActivity.this);
												sossettingDialog.setTitle("傳送訊息");
												sossettingDialog.setIcon(R.drawable.ic_menu_alert_setting);
												sossettingDialog.setView(viewCustomize);
												sossettingDialog.setPositiveButton(R.string.button_mail_text_yes, new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog, int which) { 
														// For first aid message
														if (ifday == 1) {
															// Box order decides the text. If no day box is
															// ticked, sfday stays null.
															sfday = "無";
														}
														else if (ifday1 == 1) {
															sfday = "1 天";
														}
														else if (ifday2 == 1) {
															sfday = "2 天";
														}
														else if (ifday3 == 1) {
															sfday = "3 天";
														}
														if (ifstatus == 1) {
															sfstatus = "差";
														}
														else if (ifstatus1 == 1) {
															sfstatus = "尚可";
														}
														else if (ifstatus2 == 1) {
															sfstatus = "好";
														}
														
														if (ifneed == 1) {
															sfneed = "無";
														}
														else if (ifneed1 == 1) {
															sfneed = "受傷";
														}
														else if (ifneed2 == 1) {
															sfneed = "輕傷";
														}
														
														if (ifcondition == 1) {
															sfcondition = "差";
														}
														else if (ifcondition1 == 1) {
															sfcondition = "尚可";
														}
														else if (ifcondition2 == 1) {
															sfcondition = "好";
														}
														
														// Any exception below skips the remaining sends and
														// shows the failure dialog.
														try { 
															// Get username
															GHSQLiteDatabase mydbHelper = new GHSQLiteDatabase(GHActivity.this);
															mydbHelper.nameopen();
															cursor = mydbHelper.namegetAll();
															cursor.moveToFirst();
															for (int i = 0; i < cursor.getCount(); i++) {
																Name[i] = cursor.getString(1);
																cursor.moveToNext();
															}
															cursor.close(); 
															mydbHelper.nameclose(); 
															// Get SOS
															GHSQLiteDatabase mydbHelper4 = new GHSQLiteDatabase(GHActivity.this);
															mydbHelper4.sosopen();
															cursor = mydbHelper4.sosgetAll();
															cursor.moveToFirst();
															for (int i = 0; i < cursor.getCount(); i++) {
																sosPhoneNumber[i] = cursor.getString(1);
																cursor.moveToNext();
															}
															cursor.close(); 
															mydbHelper4.sosclose(); 
															// Get location
															GHSQLiteDatabase mydbHelper5 = new GHSQLiteDatabase(GHActivity.this);
															mydbHelper5.locatenameopen();
															cursor = mydbHelper5.locatenamegetAll();
															cursor.moveToFirst();
															for (int i = 0; i < cursor.getCount(); i++) {
																locateName[i] = cursor.getString(1);
																cursor.moveToNext();
															}
															cursor.close(); 
															mydbHelper5.locatenameclose(); 
															// Get current location
															locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
															Criteria criteria = new Criteria();
															criteria.setAccuracy(Criteria.ACCURACY_FINE);
															criteria.setAltitudeRequired(true);  
															criteria.setBearingRequired(true);  
															criteria.setCostAllowed(true);  
															// 指定最佳的資訊提供者
															bestProvider = locationManager.getBestProvider(criteria, true);
															// Null unless GPS or network has a cached fix.
															Location location = null;
															if (locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER) != null) {
																location = locationManager.getLastKnownLocation(bestProvider);
															} else if (locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER) != null) {
																location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
															}
															// Throws on a null location and goes to the catch.
															double myPlaceLat = location.getLatitude();
															double myPlaceLon = location.getLongitude();
															SmsManager smsManager = SmsManager.getDefault();
															PendingIntent pi = PendingIntent.getBroadcast(
																	GHActivity.this, 0, new Intent(), 0);
															// Sends the message to each of the four stored
															// numbers in row order.
															for (int i = 0; i < 4; i++) {
																smsManager.sendTextMessage(sosPhoneNumber[i], null, 
																		"\""+"我是"+(String) Name[0]+", 現在位於 "+(String) locateName[0]+" 附近, 大約的經緯度為: "+myPlaceLat+", "+myPlaceLon+", 我發現自己迷路了！"
																		+"\"我現在的狀況如下:"+"\n存糧: "+sfday+"\n身體狀態: "+sfstatus+"\n醫療需求: "+sfneed
																		+"\n天氣狀況: "+sfcondition+
																		"\n請立刻幫我聯繫救難單位！", pi, null);
															}
															// Clear all
															ifday = 0;ifday1 = 0;ifday2 = 0;ifday3 = 0;
															// Resets the if* answers after a completed send.
															ifstatus = 0;ifstatus1 = 0;ifstatus2 = 0;
															ifneed = 0;ifneed1 = 0;ifneed2 = 0;
															ifcondition = 0;ifcondition1 = 0;ifcondition2 = 0;
															sfday = null;sfstatus = null;sfneed = null;sfcondition = null;
															locateName = null; sosPhoneNumber = null; Name = null;
															// Success Message
															AlertDialog.Builder setMessage = new AlertDialog.Builder(GHActivity.this);
															setMessage.setTitle("傳送成功");
															setMessage.setIcon(R.drawable.ic_menu_tick);
															setMessage.setMessage("您已成功傳送, 請立即檢查自己的手機有無收到此訊息");
															setMessage.setPositiveButton(R.string.button_text_yes, new DialogInterface.OnClickListener() {
																public void onClick(DialogInterface dialog, int which) {
																	dialog.cancel();
																}
															});
															setMessage.show();
														} 
														catch (Exception e) {
															// Clear all
															ifday = 0;ifday1 = 0;ifday2 = 0;ifday3 = 0;
															// Resets the if* answers after a failed send.
															ifstatus = 0;ifstatus1 = 0;ifstatus2 = 0;
															ifneed = 0;ifneed1 = 0;ifneed2 = 0;
															ifcondition = 0;ifcondition1 = 0;ifcondition2 = 0;
															sfday = null;sfstatus = null;sfneed = null;sfcondition = null;
															locateName = null; sosPhoneNumber = null; Name = null;
															// Fail Message
															AlertDialog.Builder setMessage = new AlertDialog.Builder(GHActivity.this);
															setMessage.setTitle("傳送失敗");
															setMessage.setIcon(R.drawable.ic_menu_fail);
															setMessage.setMessage("傳送訊息失敗, 請確認手機號碼是否正確或該地點是否有信號");
															setMessage.setPositiveButton(R.string.button_text_yes, new DialogInterface.OnClickListener() {
																public void onClick(DialogInterface dialog, int which) {
																	dialog.cancel();
																}
															});
															setMessage.show();
														}
													}
												});
												
												sossettingDialog.setNegativeButton(R.string.button_mail_text_no, new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog, int which) {
														dialog.cancel();
													}
												});
												sossettingDialog.show(); 
											}
										}
									});
									setMessage.show();
								}
								else {
									// Shown when all four fields are filled but at least one fails
									// the pattern; nothing is stored.
									Toast.makeText(GHActivity.this, "您輸入的手機號碼格式錯誤, 請重新輸入", Toast.LENGTH_SHORT).show();
								}
							}
						});
						
						// The negative button closes the entry dialog without storing.
						sossettingDialog.setNegativeButton(R.string.button_text_no, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});
						sossettingDialog.show();
					}
				});
				
				// A null listener dismisses the prompt and ends the flow.
				setMessage.setNegativeButton("否",null);
				setMessage.show();
			}
			else {
				// The name and the SOS numbers are both stored; only the place name remains to be
				// checked.
				GHSQLiteDatabase mydbHelper2 = new GHSQLiteDatabase(GHActivity.this);
				mydbHelper2.locatenameopen();
				cursor = mydbHelper2.locatenamegetAll();
				// An empty place name table leads to the prompt. With a stored name the else
				// branch shows the checkbox dialog at once.
				if (cursor.getCount() == 0) {
					cursor.close(); 
					mydbHelper2.locatenameclose();
					
					AlertDialog.Builder setMessage = new AlertDialog.Builder(GHActivity.this);
					setMessage.setTitle("新增地名");
					setMessage.setIcon(R.drawable.ic_menu_alert_setting);
					setMessage.setMessage("您尚未輸入地名, 是否要立即新增?");
					// Yes opens the place name entry dialog, and No ends the flow.
					setMessage.setPositiveButton("是", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {				
							AlertDialog.Builder locatenamesettingDialog = new AlertDialog.Builder(GHActivity.this);
							View locatenameviewCustomize = LayoutInflater.from(GHActivity.this).inflate(R.layout.locatename_setting, null); 
							final EditText locatenameText = (EditText)locatenameviewCustomize.findViewById(R.id.locatename_name);
				
							locatenamesettingDialog.setTitle(R.string.dialog_locatename_setting_title);
							locatenamesettingDialog.setIcon(R.drawable.ic_menu_alert_setting);
							locatenamesettingDialog.setView(locatenameviewCustomize);
							// Button clicks dismiss this dialog, so a rejected entry means
							// starting again from the menu item.
							locatenamesettingDialog.setPositiveButton(R.string.button_text_yes, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) { 
									String locatename = locatenameText.getText().toString();
									
									// Only an empty string is rejected.
									if (locatename.length() == 0) {
										Toast.makeText(GHActivity.this, "地名不可空白", Toast.LENGTH_SHORT).show();
									}
									// If settings are okay
									else {
										// Saves the place name before showing its success dialog.
										GHSQLiteDatabase mydbHelper = new GHSQLiteDatabase(GHActivity.this);
										mydbHelper.locatenameopen();
										mydbHelper.locatenameappend(locatename);
										mydbHelper.locatenameclose();
										
										// Success Message
										AlertDialog.Builder setMessage = new AlertDialog.Builder(GHActivity.this);
										setMessage.setTitle("新增地名完成");
										setMessage.setIcon(R.drawable.ic_menu_tick);
										setMessage.setMessage("您已新增完成, 即可前往下個步驟");
										// Next opens the checkbox dialog. The numbers existed
										// before this run, so it uses the i* flags.
										setMessage.setPositiveButton("下一步", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												// A newly inflated view, so every box starts
												// unticked.
												View viewCustomize = LayoutInflater.from(GHActivity.this).inflate(R.layout.sos_checkbox, null); 												
												CheckBox day = (CheckBox) viewCustomize.findViewById(R.id.day);
												CheckBox day1 = (CheckBox) viewCustomize.findViewById(R.id.day1);
												CheckBox day2 = (CheckBox) viewCustomize.findViewById(R.id.day2);
												CheckBox day3 = (CheckBox) viewCustomize.findViewById(R.id.day3);
												CheckBox status = (CheckBox) viewCustomize.findViewById(R.id.status);
												CheckBox status1 = (CheckBox) viewCustomize.findViewById(R.id.status1);
												CheckBox status2 = (CheckBox) viewCustomize.findViewById(R.id.status2);
												CheckBox need = (CheckBox) viewCustomize.findViewById(R.id.need);
												CheckBox need1 = (CheckBox) viewCustomize.findViewById(R.id.need1);
												CheckBox need2 = (CheckBox) viewCustomize.findViewById(R.id.need2);
												CheckBox condition = (CheckBox) viewCustomize.findViewById(R.id.condition);
												CheckBox condition1 = (CheckBox) viewCustomize.findViewById(R.id.condition1);
												CheckBox condition2 = (CheckBox) viewCustomize.findViewById(R.id.condition2);
												
												// Mutual exclusion per group: a tick clears its
												// siblings, whose callbacks then see false and
												// return.
												day.setOnCheckedChangeListener(new OnCheckedChangeListener() {
													@Override
													public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
														if (isChecked == true) {
															day1.setChecked(false);
															day2.setChecked(false);
															day3.setChecked(false);
															iday = 1;iday1 = 0;iday2 = 0;iday3 = 0;
														}
													}
												});
												day1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
													@Override
													public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
														if (isChecked == true) {
															day.setChecked(false);
															day2.setChecked(false);
															day3.setChecked(false);
															iday = 0;iday1 = 1;iday2 = 0;iday3 = 0;
														}
													}
												});
												day2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
													@Override
													public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
														if (isChecked == true) {
															day1.setChecked(false);
															day.setChecked(false);
															day3.setChecked(false);
															iday = 0;iday1 = 0;iday2 = 1;iday3 = 0;
														}
													}
												});
												day3.setOnCheckedChangeListener(new OnCheckedChangeListener() {
													@Override
													public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
														if (isChecked == true) {
															day1.setChecked(false);
															day2.setChecked(false);
															day.setChecked(false);
															iday = 0;iday1 = 0;iday2 = 0;iday3 = 1;
														}
													}
												});
												status.setOnCheckedChangeListener(new OnCheckedChangeListener() {
													@Override
													public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
														if (isChecked == true) {
															status1.setChecked(false);
															status2.setChecked(false);
															istatus = 1;istatus1 = 0;istatus2 = 0;
														}
													}
												});
												status1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
													@Override
													public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
														if (isChecked == true) {
															status.setChecked(false);
															status2.setChecked(false);
															istatus = 0;istatus1 = 1;istatus2 = 0;
														}
													}
												});
												status2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
													@Override
													public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
														if (isChecked == true) {
															status1.setChecked(false);
															status.setChecked(false);
															istatus = 0;istatus1 = 0;istatus2 = 1;
														}
													}
												});
												need.setOnCheckedChangeListener(new OnCheckedChangeListener() {
													@Override
													public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
														if (isChecked == true) {
															need1.setChecked(false);
															need2.setChecked(false);
															ineed = 1;ineed1 = 0;ineed2 = 0;
														}
													}
												});
												need1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
													@Override
													public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
														if (isChecked == true) {
															need.setChecked(false);
															need2.setChecked(false);
															ineed = 0;ineed1 = 1;ineed2 = 0;
														}
													}
												});
												need2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
													@Override
													public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
														if (isChecked == true) {
															need1.setChecked(false);
															need.setChecked(false);
															ineed = 0;ineed1 = 0;ineed2 = 1;
														}
													}
												});
												condition.setOnCheckedChangeListener(new OnCheckedChangeListener() {
													@Override
													public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
														if (isChecked == true) {
															condition1.setChecked(false);
															condition2.setChecked(false);
															icondition = 1;icondition1 = 0;icondition2 = 0;
														}
													}
												});
												condition1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
													@Override
													public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
														if (isChecked == true) {
															condition.setChecked(false);
															condition2.setChecked(false);
															icondition = 0;icondition1 = 1;icondition2 = 0;
														}
													}
												});
												condition2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
													@Override
													public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
														if (isChecked == true) {
															condition1.setChecked(false);
															condition.setChecked(false);
															icondition = 0;icondition1 = 0;icondition2 = 1;
														}
													}
												});
												
												// The send dialog for the i* state; the negative
												// button leaves the flags unchanged.
												AlertDialog.Builder sossettingDialog = new AlertDialog.Builder(GHActivity.this);
												sossettingDialog.setTitle("傳送訊息");
												sossettingDialog.setIcon(R.drawable.ic_menu_alert_setting);
												sossettingDialog.setView(viewCustomize);
												sossettingDialog.setPositiveButton(R.string.button_mail_text_yes, new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog, int which) { 
														// For first aid message
														if (iday == 1) {
															// Maps iday flags to text; sday stays null if no day
															// box was ticked.
															sday = "無";
														}
														else if (iday1 == 1) {
															sday = "1 天";
														}
														else if (iday2 == 1) {
															sday = "2 天";
														}
														else if (iday3 == 1) {
															sday = "3 天";
														}
														if (istatus == 1) {
															sstatus = "差";
														}
														else if (istatus1 == 1) {
															sstatus = "尚可";
														}
														else if (istatus2 == 1) {
															sstatus = "好";
														}
														
														if (ineed == 1) {
															sneed = "無";
														}
														else if (ineed1 == 1) {
															sneed = "受傷";
														}
														else if (ineed2 == 1) {
															sneed = "輕傷";
														}
														
														if (icondition == 1) {
															scondition = "差";
														}
														else if (icondition1 == 1) {
															scondition = "尚可";
														}
														else if (icondition2 == 1) {
															scondition = "好";
														}
														
														// The same read, locate and send sequence as the
														// other handlers, covered by one try block.
														try { 
															// Get username
															GHSQLiteDatabase mydbHelper = new GHSQLiteDatabase(GHActivity.this);
															mydbHelper.nameopen();
															cursor = mydbHelper.namegetAll();
															cursor.moveToFirst();
															for (int i = 0; i < cursor.getCount(); i++) {
																Name[i] = cursor.getString(1);
																cursor.moveToNext();
															}
															cursor.close(); 
															mydbHelper.nameclose(); 
															// Get SOS
															GHSQLiteDatabase mydbHelper4 = new GHSQLiteDatabase(GHActivity.this);
															mydbHelper4.sosopen();
															cursor = mydbHelper4.sosgetAll();
															cursor.moveToFirst();
															for (int i = 0; i < cursor.getCount(); i++) {
																sosPhoneNumber[i] = cursor.getString(1);
																cursor.moveToNext();
															}
															cursor.close(); 
															mydbHelper4.sosclose(); 
															// Get location
															GHSQLiteDatabase mydbHelper5 = new GHSQLiteDatabase(GHActivity.this);
															mydbHelper5.locatenameopen();
															cursor = mydbHelper5.locatenamegetAll();
															cursor.moveToFirst();
															for (int i = 0; i < cursor.getCount(); i++) {
																locateName[i] = cursor.getString(1);
																cursor.moveToNext();
															}
															cursor.close(); 
															mydbHelper5.locatenameclose(); 
															// Get current location
															locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
															Criteria criteria = new Criteria();
															criteria.setAccuracy(Criteria.ACCURACY_FINE);
															criteria.setAltitudeRequired(true);  
															criteria.setBearingRequired(true);  
															criteria.setCostAllowed(true);  
															// 指定最佳的資訊提供者
															bestProvider = locationManager.getBestProvider(criteria, true);
															// The position comes from cached fixes only and is
															// null if neither provider has one.
															Location location = null;
															if (locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER) != null) {
																location = locationManager.getLastKnownLocation(bestProvider);
															} else if (locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER) != null) {
																location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
															}
															// Throws on null, so the catch reports failure
															// before any SMS goes out.
															double myPlaceLat = location.getLatitude();
															double myPlaceLon = location.getLongitude();
															SmsManager smsManager = SmsManager.getDefault();
															PendingIntent pi = PendingIntent.getBroadcast(
																	GHActivity.this, 0, new Intent(), 0);
															// Sends four SMS with the same text.
															for (int i = 0; i < 4; i++) {
																smsManager.sendTextMessage(sosPhoneNumber[i], null, 
																		"\""+"我是"+(String) Name[0]+", 現在位於 "+(String) locateName[0]+" 附近, 大約的經緯度為: "+myPlaceLat+", "+myPlaceLon+", 我發現自己迷路了！"
																		+"\"我現在的狀況如下:"+"\n存糧: "+sday+"\n身體狀態: "+sstatus+"\n醫療需求: "+sneed
																		+"\n天氣狀況: "+scondition+
																		"\n請立刻幫我聯繫救難單位！", pi, null);
															}
															// Clear all
															iday = 0;iday1 = 0;iday2 = 0;iday3 = 0;
															// Resets the i* answers after the send.
															istatus = 0;istatus1 = 0;istatus2 = 0;
															ineed = 0;ineed1 = 0;ineed2 = 0;
															icondition = 0;icondition1 = 0;icondition2 = 0;
															sday = null;sstatus = null;sneed = null;scondition = null;
															locateName = null; sosPhoneNumber = null; Name = null;
															// Success Message
															AlertDialog.Builder setMessage = new AlertDialog.Builder(GHActivity.this);
															setMessage.setTitle("傳送成功");
															setMessage.setIcon(R.drawable.ic_menu_tick);
															setMessage.setMessage("您已成功傳送, 請立即檢查自己的手機有無收到此訊息");
															setMessage.setPositiveButton(R.string.button_text_yes, new DialogInterface.OnClickListener() {
																public void onClick(DialogInterface dialog, int which) {
																	dialog.cancel();
																}
															});
															setMessage.show();
														} 
														catch (Exception e) {
															// Clear all
															iday = 0;iday1 = 0;iday2 = 0;iday3 = 0;
															// Resets the i* answers after a failure.
															istatus = 0;istatus1 = 0;istatus2 = 0;
															ineed = 0;ineed1 = 0;ineed2 = 0;
															icondition = 0;icondition1 = 0;icondition2 = 0;
															sday = null;sstatus = null;sneed = null;scondition = null;
															locateName = null; sosPhoneNumber = null; Name = null;
															// Fail Message
															AlertDialog.Builder setMessage = new AlertDialog.Builder(GHActivity.this);
															setMessage.setTitle("傳送失敗");
															setMessage.setIcon(R.drawable.ic_menu_fail);
															setMessage.setMessage("傳送訊息失敗, 請確認手機號碼是否正確或該地點是否有信號");
															setMessage.setPositiveButton(R.string.button_text_yes, new DialogInterface.OnClickListener() {
																public void onClick(DialogInterface dialog, int which) {
																	dialog.cancel();
																}
															});
															setMessage.show();
														}
													}
												});
												
												sossettingDialog.setNegativeButton(R.string.button_mail_text_no, new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog, int which) {
														dialog.cancel();
													}
												});
												sossettingDialog.show(); 
											}
										});
										setMessage.show();
									}
								}
							});
							locatenamesettingDialog.setNegativeButton(R.string.button_text_no, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
								}
							});
							locatenamesettingDialog.show();
						}
					});
					setMessage.setNegativeButton("否",null);
					setMessage.show();
				}
				else {
					// Everything is already stored, which is the shortest path: the checkbox
					// dialog opens at once, using the i* flags.
					View viewCustomize = LayoutInflater.from(GHActivity.this).inflate(R.layout.sos_checkbox, null); 												
					CheckBox day = (CheckBox) viewCustomize.findViewById(R.id.day);
					CheckBox day1 = (CheckBox) viewCustomize.findViewById(R.id.day1);
					CheckBox day2 = (CheckBox) viewCustomize.findViewById(R.id.day2);
					CheckBox day3 = (CheckBox) viewCustomize.findViewById(R.id.day3);
					CheckBox status = (CheckBox) viewCustomize.findViewById(R.id.status);
					CheckBox status1 = (CheckBox) viewCustomize.findViewById(R.id.status1);
					CheckBox status2 = (CheckBox) viewCustomize.findViewById(R.id.status2);
					CheckBox need = (CheckBox) viewCustomize.findViewById(R.id.need);
					CheckBox need1 = (CheckBox) viewCustomize.findViewById(R.id.need1);
					CheckBox need2 = (CheckBox) viewCustomize.findViewById(R.id.need2);
					CheckBox condition = (CheckBox) viewCustomize.findViewById(R.id.condition);
					CheckBox condition1 = (CheckBox) viewCustomize.findViewById(R.id.condition1);
					CheckBox condition2 = (CheckBox) viewCustomize.findViewById(R.id.condition2);
					
					// A tick clears the other boxes in its group; the false callbacks that follow
					// change nothing.
					day.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							if (isChecked == true) {
								day1.setChecked(false);
								day2.setChecked(false);
								day3.setChecked(false);
								iday = 1;iday1 = 0;iday2 = 0;iday3 = 0;
							}
						}
					});
					day1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							if (isChecked == true) {
								day.setChecked(false);
								day2.setChecked(false);
								day3.setChecked(false);
								iday = 0;iday1 = 1;iday2 = 0;iday3 = 0;
							}
						}
					});
					day2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							if (isChecked == true) {
								day1.setChecked(false);
								day.setChecked(false);
								day3.setChecked(false);
								iday = 0;iday1 = 0;iday2 = 1;iday3 = 0;
							}
						}
					});
					day3.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							if (isChecked == true) {
								day1.setChecked(false);
								day2.setChecked(false);
								day.setChecked(false);
								iday = 0;iday1 = 0;iday2 = 0;iday3 = 1;
							}
						}
					});
					status.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							if (isChecked == true) {
								status1.setChecked(false);
								status2.setChecked(false);
								istatus = 1;istatus1 = 0;istatus2 = 0;
							}
						}
					});
					status1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							if (isChecked == true) {
								status.setChecked(false);
								status2.setChecked(false);
								istatus = 0;istatus1 = 1;istatus2 = 0;
							}
						}
					});
					status2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							if (isChecked == true) {
								status1.setChecked(false);
								status.setChecked(false);
								istatus = 0;istatus1 = 0;istatus2 = 1;
							}
						}
					});
					need.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							if (isChecked == true) {
								need1.setChecked(false);
								need2.setChecked(false);
								ineed = 1;ineed1 = 0;ineed2 = 0;
							}
						}
					});
					need1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							if (isChecked == true) {
								need.setChecked(false);
								need2.setChecked(false);
								ineed = 0;ineed1 = 1;ineed2 = 0;
							}
						}
					});
					need2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							if (isChecked == true) {
								need1.setChecked(false);
								need.setChecked(false);
								ineed = 0;ineed1 = 0;ineed2 = 1;
							}
						}
					});
					condition.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							if (isChecked == true) {
								condition1.setChecked(false);
								condition2.setChecked(false);
								icondition = 1;icondition1 = 0;icondition2 = 0;
							}
						}
					});
					condition1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							if (isChecked == true) {
								condition.setChecked(false);
								condition2.setChecked(false);
								icondition = 0;icondition1 = 1;icondition2 = 0;
							}
						}
					});
					condition2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							if (isChecked == true) {
								condition1.setChecked(false);
								condition.setChecked(false);
								icondition = 0;icondition1 = 0;icondition2 = 1;
							}
						}
					});
					
					// The last step of the shortest path. Send builds the SMS from the stored data
					// and the i* answers.
					AlertDialog.Builder sossettingDialog = new AlertDialog.Builder(GHActivity.this);
					sossettingDialog.setTitle("傳送訊息");
					sossettingDialog.setIcon(R.drawable.ic_menu_alert_setting);
					sossettingDialog.setView(viewCustomize);
					sossettingDialog.setPositiveButton(R.string.button_mail_text_yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) { 
							// For first aid message
							if (iday == 1) {
								// The first flag at 1 wins. With no day box ticked, sday stays
								// null and the text reads "null".
								sday = "無";
							}
							else if (iday1 == 1) {
								sday = "1 天";
							}
							else if (iday2 == 1) {
								sday = "2 天";
							}
							else if (iday3 == 1) {
								sday = "3 天";
							}
							if (istatus == 1) {
								sstatus = "差";
							}
							else if (istatus1 == 1) {
								sstatus = "尚可";
							}
							else if (istatus2 == 1) {
								sstatus = "好";
							}

							if (ineed == 1) {
								sneed = "無";
							}
							else if (ineed1 == 1) {
								sneed = "受傷";
							}
							else if (ineed2 == 1) {
								sneed = "輕傷";
							}

							if (icondition == 1) {
								scondition = "差";
							}
							else if (icondition1 == 1) {
								scondition = "尚可";
							}
							else if (icondition2 == 1) {
								scondition = "好";
							}
							
							// Reads the name, numbers and place name again from their tables, then
							// locates and sends, all inside one try block.
							try { 
								// Get username
								GHSQLiteDatabase mydbHelper = new GHSQLiteDatabase(GHActivity.this);
								mydbHelper.nameopen();
								cursor = mydbHelper.namegetAll();
								cursor.moveToFirst();
								for (int i = 0; i < cursor.getCount(); i++) {
									// Column 1 of the name row goes into the single slot.
									Name[i] = cursor.getString(1);
									cursor.moveToNext();
								}
								cursor.close(); 
								mydbHelper.nameclose(); 
								// Get SOS
								GHSQLiteDatabase mydbHelper4 = new GHSQLiteDatabase(GHActivity.this);
								mydbHelper4.sosopen();
								cursor = mydbHelper4.sosgetAll();
								cursor.moveToFirst();
								for (int i = 0; i < cursor.getCount(); i++) {
									// Row i goes into slot i. The send loop reads slots 0 to 3.
									sosPhoneNumber[i] = cursor.getString(1);
									cursor.moveToNext();
								}
								cursor.close(); 
								mydbHelper4.sosclose(); 
								// Get location
								GHSQLiteDatabase mydbHelper5 = new GHSQLiteDatabase(GHActivity.this);
								mydbHelper5.locatenameopen();
								cursor = mydbHelper5.locatenamegetAll();
								cursor.moveToFirst();
								for (int i = 0; i < cursor.getCount(); i++) {
									locateName[i] = cursor.getString(1);
									cursor.moveToNext();
								}
								cursor.close(); 
								mydbHelper5.locatenameclose(); 
								// Get current location
								locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
								Criteria criteria = new Criteria();
								criteria.setAccuracy(Criteria.ACCURACY_FINE);
								criteria.setAltitudeRequired(true);  
								criteria.setBearingRequired(true);  
								criteria.setCostAllowed(true);  
								// 指定最佳的資訊提供者
								bestProvider = locationManager.getBestProvider(criteria, true);
								// Cached fix only, null when neither GPS nor network has one.
								Location location = null;
								if (locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER) != null) {
									location = locationManager.getLastKnownLocation(bestProvider);
								} else if (locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER) != null) {
									location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
								}
								// On a null location this throws and the catch shows the failure
								// dialog.
								double myPlaceLat = location.getLatitude();
								double myPlaceLon = location.getLongitude();
								SmsManager smsManager = SmsManager.getDefault();
								PendingIntent pi = PendingIntent.getBroadcast(
										GHActivity.this, 0, new Intent(), 0);
								// Sends the same message to each of the four numbers, with the
								// shared PendingIntent as the sent callback.
								for (int i = 0; i < 4; i++) {
									smsManager.sendTextMessage(sosPhoneNumber[i], null, 
											"\""+"我是"+(String) Name[0]+", 現在位於 "+(String) locateName[0]+" 附近, 大約的經緯度為: "+myPlaceLat+", "+myPlaceLon+", 我發現自己迷路了！"
											+"\"我現在的狀況如下:"+"\n存糧: "+sday+"\n身體狀態: "+sstatus+"\n醫療需求: "+sneed
											+"\n天氣狀況: "+scondition+
											"\n請立刻幫我聯繫救難單位！", pi, null);
								}
								// Clear all
								iday = 0;iday1 = 0;iday2 = 0;iday3 = 0;
								// Clears the i* flags and s* strings so the next run starts with
								// nothing selected.
								istatus = 0;istatus1 = 0;istatus2 = 0;
								ineed = 0;ineed1 = 0;ineed2 = 0;
								icondition = 0;icondition1 = 0;icondition2 = 0;
								sday = null;sstatus = null;sneed = null;scondition = null;
								locateName = null; sosPhoneNumber = null; Name = null;
								// Success Message
								AlertDialog.Builder setMessage = new AlertDialog.Builder(GHActivity.this);
								setMessage.setTitle("傳送成功");
								setMessage.setIcon(R.drawable.ic_menu_tick);
								setMessage.setMessage("您已成功傳送, 請立即檢查自己的手機有無收到此訊息");
								setMessage.setPositiveButton(R.string.button_text_yes, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.cancel();
									}
								});
								setMessage.show();
							} 
							catch (Exception e) {
								// Clear all
								iday = 0;iday1 = 0;iday2 = 0;iday3 = 0;
								// The catch clears the same state, so a failed send leaves no
								// stale answers behind.
								istatus = 0;istatus1 = 0;istatus2 = 0;
								ineed = 0;ineed1 = 0;ineed2 = 0;
								icondition = 0;icondition1 = 0;icondition2 = 0;
								sday = null;sstatus = null;sneed = null;scondition = null;
								locateName = null; sosPhoneNumber = null; Name = null;
								// Fail Message
								AlertDialog.Builder setMessage = new AlertDialog.Builder(GHActivity.this);
								setMessage.setTitle("傳送失敗");
								setMessage.setIcon(R.drawable.ic_menu_fail);
								setMessage.setMessage("傳送訊息失敗, 請確認手機號碼是否正確或該地點是否有信號");
								setMessage.setPositiveButton(R.string.button_text_yes, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.cancel();
									}
								});
								setMessage.show();
							}
						}
					});
					
					sossettingDialog.setNegativeButton(R.string.button_mail_text_no, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
					sossettingDialog.show(); 
				}
			}
		}
	}
}
