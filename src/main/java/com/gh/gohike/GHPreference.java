/*
 * Runs the app's settings screen: a preference list whose five entries each open a dialog, four of
 * which load values through GHSQLiteDatabase, let the user edit them and write them back. onCreate
 * inflates the preference XML and sets this activity as the click listener for each screen.
 * onPreferenceClick maps the clicked screen to a dialog id and calls showDialog, which makes the
 * framework call onCreateDialog. Each database case reads rows into the instance fields, closes
 * the cursor and helper, then builds an AlertDialog whose positive button checks the input and
 * opens a fresh helper to update or append. When a table has no rows, a prompt offers to add
 * entries instead, and a successful add finishes the activity.
 */
package com.gh.gohike;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * The activity is its own click listener for all five preference screens, and it tells them apart
 * by comparing against the stored screen references.
 */
public class GHPreference extends PreferenceActivity implements Preference.OnPreferenceClickListener {
	/**
	 * Keys are read from string resources in onCreate and must match keys in R.xml.settings;
	 * otherwise findPreference returns null and the following setOnPreferenceClickListener call
	 * throws a NullPointerException.
	 */
	private String key_offsetsetting;
	private String key_sossetting;
	private String key_namesetting;
	private String key_locatenamesetting;
	private String key_thanksto;
	
	/**
	 * Looked up once in onCreate and kept so that onPreferenceClick can match the clicked
	 * preference by reference.
	 */
	private PreferenceScreen screen_offsetsetting;
	private PreferenceScreen screen_sossetting;
	private PreferenceScreen screen_namesetting;
	private PreferenceScreen screen_locatenamesetting;
	private PreferenceScreen screen_thanksto;
	
	/**
	 * Dialog ids passed to showDialog and switched on in onCreateDialog; they must stay distinct
	 * because the framework caches each created dialog under its id.
	 */
	private final int OFFSET_SETTING = 0;
	private final int SOS_SETTING = 1;
	private final int NAME_SETTING = 2;
	private final int LOCATENAME_SETTING = 3;
	private final int DIALOG_THANKS_TO = 4;
	
	// 資料庫
	private Cursor cursor;
	// offset
	private int offsetDBId, offsetDBDistance;
	// sos
	private int[] sosDBId;
	/**
	 * Index-aligned with sosDBId, so the number in slot i is written back with
	 * sosupdate(sosDBId[i], ...).
	 */
	private String[] sosPhoneNumber;
	// name
	private int[] nameDBId;
	/**
	 * Holds only the first row of the name table; nameDBId[0] is the id later passed to
	 * nameupdate.
	 */
	private String[] nameName;
	// locatename
	private int[] locatenameDBId;
	/**
	 * Filled alongside locatenameDBId with up to four rows, but the dialog shows and updates only
	 * index 0.
	 */
	private String[] locatenameName;
	
	/**
	 * Builds the preference list and hooks up the listener once per activity instance.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Registers this activity with the shared GHCloseApplication instance before the settings
		// UI is built.
		GHCloseApplication.getInstance().addActivity(this);
		
		// The screens looked up below come from this XML, so it has to be inflated before any
		// findPreference call.
		addPreferencesFromResource(R.xml.settings);
		
		key_offsetsetting = this.getResources().getString(R.string.preference_offsetsetting_key);
		// The cast requires the keyed item to be a PreferenceScreen; the same pattern repeats for
		// each of the five keys.
		screen_offsetsetting = (PreferenceScreen) this.findPreference(key_offsetsetting);
		screen_offsetsetting.setOnPreferenceClickListener(this);
		
		key_sossetting = this.getResources().getString(R.string.preference_emergency_key);
		screen_sossetting = (PreferenceScreen) this.findPreference(key_sossetting);
		screen_sossetting.setOnPreferenceClickListener(this);
		
		key_namesetting = this.getResources().getString(R.string.preference_name_key);
		screen_namesetting = (PreferenceScreen) this.findPreference(key_namesetting);
		screen_namesetting.setOnPreferenceClickListener(this);
		
		key_locatenamesetting = this.getResources().getString(R.string.preference_locatename_key);
		screen_locatenamesetting = (PreferenceScreen) this.findPreference(key_locatenamesetting);
		screen_locatenamesetting.setOnPreferenceClickListener(this);
		
		key_thanksto = this.getResources().getString(R.string.preference_thanks_key);
		screen_thanksto = (PreferenceScreen) this.findPreference(key_thanksto);
		screen_thanksto.setOnPreferenceClickListener(this);
	}
	
	/**
	 * Returns true only for the five known screens, which marks the click as handled.
	 */
	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Stays false for any other preference, so the framework's default click handling applies
		// to it.
		boolean isClick = false;
	
		if (preference == screen_offsetsetting) {
			isClick = true;
			// showDialog calls onCreateDialog only the first time an id is shown in this activity
			// instance; later clicks show the cached dialog, so its database read is not repeated.
			showDialog(OFFSET_SETTING);
		} else if (preference == screen_sossetting) {
			isClick = true;
			showDialog(SOS_SETTING);
		} else if (preference == screen_namesetting) {
			isClick = true;
			showDialog(NAME_SETTING);
		} else if (preference == screen_locatenamesetting) {
			isClick = true;
			showDialog(LOCATENAME_SETTING);
		} else if (preference == screen_thanksto) {
			isClick = true;
			showDialog(DIALOG_THANKS_TO);
		}
	
		return isClick;
	}
	
	/**
	 * Builds the dialog for each id; the database cases read their table at creation time, so the
	 * values shown are those present when the dialog was first made.
	 */
	@Override
	public Dialog onCreateDialog(int id) {
		// Each case sits in its own braces so it can declare its own dbHelper and layout locals;
		// every path returns, so no case falls through.
		switch (id) {
		case OFFSET_SETTING:
			{
				// 資料庫讀取
				GHSQLiteDatabase dbHelper;
				dbHelper = new GHSQLiteDatabase(this);
				dbHelper.open();
				// The cursor field is shared by all cases; each case closes it and its helper
				// before building the dialog, so nothing stays open while the dialog is on screen.
				cursor = dbHelper.getAll();
				
				if (cursor.getCount() != 0) {
					// 準備讀取資料
					cursor.moveToFirst();
					
					// Each pass overwrites both fields, so after the loop they hold the last row:
					// with rows (1, 50) and (2, 80), offsetDBId is 2 and offsetDBDistance is 80.
					// With no rows the fields keep their earlier values, which are 0 on a first
					// open.
					for (int i=0 ; i < cursor.getCount() ; i++) {
						offsetDBId = cursor.getInt(0);
						offsetDBDistance = cursor.getInt(1);
						cursor.moveToNext();
					}
					cursor.close();
					
					dbHelper.close();
				} else {
					cursor.close();
					dbHelper.close();
				}
				
				AlertDialog.Builder offsetsettingDialog = new AlertDialog.Builder(GHPreference.this);
		        View layout = LayoutInflater.from(this).inflate(R.layout.offset_setting, null);
		        final EditText offSetText = (EditText)layout.findViewById(R.id.offset_name);
		        // Shows the distance read above; with an empty table this is "0".
		        offSetText.setText(Integer.toString(offsetDBDistance));
		        offsetsettingDialog.setTitle(R.string.dialog_offset_setting_title);
		        offsetsettingDialog.setIcon(R.drawable.ic_menu_alert_setting);
		        offsetsettingDialog.setView(layout);
		        offsetsettingDialog.setPositiveButton(R.string.button_text_yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Read when the button is pressed, so it reflects whatever the user typed
						// over the preset value.
						String offset = offSetText.getText().toString();
						
						// Only emptiness is checked here; Integer.parseInt below expects a decimal
						// integer string and throws NumberFormatException for anything else.
						if (offset.length() == 0) {
							Toast.makeText(GHPreference.this, "偏移量不可空白", Toast.LENGTH_SHORT).show();
						} else {
							// 資料庫更新
							GHSQLiteDatabase dbHelper;
							dbHelper = new GHSQLiteDatabase(GHPreference.this);
							dbHelper.open();
							// Writes to the row id captured at dialog creation, which is the last
							// row the loop saw.
							dbHelper.update(offsetDBId, Integer.parseInt(offset));
							dbHelper.close();
						}
					}
		        });
		        offsetsettingDialog.setNegativeButton(R.string.button_text_no, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						dialog.dismiss();
					}
		        });
		        // Returned rather than shown, so the framework displays it and caches it under
		        // OFFSET_SETTING.
		        return offsetsettingDialog.create();
			}
		case SOS_SETTING:
			{
				// 資料庫讀取
				GHSQLiteDatabase dbHelper;
				dbHelper = new GHSQLiteDatabase(this);
				dbHelper.sosopen();
				cursor = dbHelper.sosgetAll();
				
				// 判斷是否第一次進行此服務
				if (cursor.getCount() == 0) {
					// Closed before the prompt is built, because the add path opens its own helper
					// later when the user confirms.
					cursor.close();
					
					dbHelper.sosclose();
					
					// With an empty table this prompt is the dialog returned and cached for
					// SOS_SETTING; choosing yes builds the entry dialog and shows it directly,
					// outside the framework's managed dialogs.
					AlertDialog.Builder addBuilder = new AlertDialog.Builder(this);
					addBuilder.setTitle("新增手機號碼");
					addBuilder.setIcon(R.drawable.ic_menu_alert_setting);
					addBuilder.setMessage("您尚未輸入手機號碼, 是否要立即新增?");
					addBuilder.setPositiveButton("是", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Built anew each time yes is pressed, so its four fields always start
							// empty.
							AlertDialog.Builder sossettingDialog = new AlertDialog.Builder(GHPreference.this);
					        View layout = LayoutInflater.from(GHPreference.this).inflate(R.layout.sos_setting, null);
							final EditText sosText = (EditText)layout.findViewById(R.id.sos_phone_name_input);
							final EditText sosText1 = (EditText)layout.findViewById(R.id.sos_phone_name_input1);
							final EditText sosText2 = (EditText)layout.findViewById(R.id.sos_phone_name_input2);
							final EditText sosText3 = (EditText)layout.findViewById(R.id.sos_phone_name_input3);
					        sossettingDialog.setTitle(R.string.dialog_sos_setting_title);
					        sossettingDialog.setIcon(R.drawable.ic_menu_alert_setting);
					        sossettingDialog.setView(layout);
					        sossettingDialog.setPositiveButton(R.string.button_text_yes, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									String sos = sosText.getText().toString();
									String sos1 = sosText1.getText().toString();
									String sos2 = sosText2.getText().toString();
									String sos3 = sosText3.getText().toString();
									// String.matches needs the whole input to fit, so this accepts
									// exactly ten digits starting with 09: "0912345678" passes,
									// while "912345678" or "09123456789" fails.
									String pattern = "09[0-9]{2}[0-9]{3}[0-9]{3}";
									
									// All four numbers are required; a single blank field rejects
									// the whole entry and nothing is saved.
									if (sos.length() == 0 || sos1.length() == 0 || sos2.length() == 0 || sos3.length() == 0) {
										Toast.makeText(GHPreference.this, "手機號碼不可空白", Toast.LENGTH_SHORT).show();
									} else {
										// One badly formed number likewise rejects all four, so
										// the table is written only when every field passes both
										// checks.
										if (!(sos.matches(pattern) && sos1.matches(pattern) && sos2.matches(pattern) && sos3.matches(pattern))) {
											Toast.makeText(GHPreference.this, "您輸入的手機號碼格式錯誤, 請重新輸入", Toast.LENGTH_SHORT).show();
										} else {
											// 資料庫更新
											GHSQLiteDatabase dbHelper;
											dbHelper = new GHSQLiteDatabase(GHPreference.this);
											dbHelper.sosopen();
											// Appends one row per field, in field order.
											dbHelper.sosappend(sos);
											dbHelper.sosappend(sos1);
											dbHelper.sosappend(sos2);
											dbHelper.sosappend(sos3);
											dbHelper.sosclose();
											
											AlertDialog.Builder builder = new AlertDialog.Builder(GHPreference.this);
											builder.setTitle("新增手機號碼完成");
											builder.setIcon(R.drawable.ic_menu_tick);
											builder.setMessage("您已新增完成, 即將返回主畫面");
											builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int which) {
													// finish() closes the settings activity, so the next
													// visit creates a new instance and reads the table
													// again instead of reusing the cached add prompt.
													finish();
												}
											});
											builder.show();
										}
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
					// A null listener makes the no button simply dismiss the prompt.
					addBuilder.setNegativeButton("否", null);
					
					return addBuilder.create();
				} else {
					// 宣告
					sosDBId = new int[4];
					sosPhoneNumber = new String[4];
					
					// 準備讀取資料
					cursor.moveToFirst();
					
					// Stops at the row count or four, whichever is smaller; with fewer than four
					// rows the unused slots keep id 0 and a null number.
					for (int i=0 ; i < cursor.getCount() && i < sosDBId.length ; i++) {
						sosDBId[i] = cursor.getInt(0);
						sosPhoneNumber[i] = cursor.getString(1);
						cursor.moveToNext();
					}
					cursor.close();
					
					dbHelper.sosclose();
					
					AlertDialog.Builder sossettingDialog = new AlertDialog.Builder(GHPreference.this);
			        View layout = LayoutInflater.from(this).inflate(R.layout.sos_setting, null);
					final EditText sosText = (EditText)layout.findViewById(R.id.sos_phone_name_input);
					final EditText sosText1 = (EditText)layout.findViewById(R.id.sos_phone_name_input1);
					final EditText sosText2 = (EditText)layout.findViewById(R.id.sos_phone_name_input2);
					final EditText sosText3 = (EditText)layout.findViewById(R.id.sos_phone_name_input3);
					// Prefills each field from the matching slot so the user edits the stored
					// numbers in place.
					sosText.setText(sosPhoneNumber[0]);
					sosText1.setText(sosPhoneNumber[1]);
					sosText2.setText(sosPhoneNumber[2]);
					sosText3.setText(sosPhoneNumber[3]);
			        // Uses the modify title to set this edit dialog apart from the add dialog
			        // above.
			        sossettingDialog.setTitle(R.string.dialog_sos_modify_setting_title);
			        sossettingDialog.setIcon(R.drawable.ic_menu_alert_setting);
			        sossettingDialog.setView(layout);
			        sossettingDialog.setPositiveButton(R.string.button_text_yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							String sos = sosText.getText().toString();
							String sos1 = sosText1.getText().toString();
							String sos2 = sosText2.getText().toString();
							String sos3 = sosText3.getText().toString();
							String pattern = "09[0-9]{2}[0-9]{3}[0-9]{3}";
							
							// Same blank and format checks as the add path; failing either leaves
							// every stored row unchanged.
							if (sos.length() == 0 || sos1.length() == 0 || sos2.length() == 0 || sos3.length() == 0) {
								Toast.makeText(GHPreference.this, "手機號碼不可空白", Toast.LENGTH_SHORT).show();
							} else {
								if (!(sos.matches(pattern) && sos1.matches(pattern) && sos2.matches(pattern) && sos3.matches(pattern))) {
									Toast.makeText(GHPreference.this, "您輸入的手機號碼格式錯誤, 請重新輸入", Toast.LENGTH_SHORT).show();
								} else {
									// 資料庫更新
									GHSQLiteDatabase dbHelper;
									dbHelper = new GHSQLiteDatabase(GHPreference.this);
									dbHelper.sosopen();
									// Each field is written back to the id read at the same index,
									// so field order must stay aligned with sosDBId.
									dbHelper.sosupdate(sosDBId[0], sos);
									dbHelper.sosupdate(sosDBId[1], sos1);
									dbHelper.sosupdate(sosDBId[2], sos2);
									dbHelper.sosupdate(sosDBId[3], sos3);
									dbHelper.sosclose();
								}
							}
						}
			        });
			        sossettingDialog.setNegativeButton(R.string.button_text_no, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
			        });
			        // Cached by the framework, so the prefilled numbers come from the first read
			        // in this activity instance.
			        return sossettingDialog.create();
				}
			}
		case NAME_SETTING:
			{
				// 資料庫讀取
				GHSQLiteDatabase dbHelper;
				dbHelper = new GHSQLiteDatabase(this);
				dbHelper.nameopen();
				cursor = dbHelper.namegetAll();
				
				// 判斷是否第一次進行此服務
				if (cursor.getCount() == 0) {
					cursor.close();
					
					dbHelper.nameclose();
					
					// Same add-or-edit pattern as the SOS case, for a single name.
					AlertDialog.Builder addBuilder = new AlertDialog.Builder(this);
					addBuilder.setTitle("新增姓名");
					addBuilder.setIcon(R.drawable.ic_menu_alert_setting);
					addBuilder.setMessage("您尚未輸入姓名, 是否要立即新增?");
					addBuilder.setPositiveButton("是", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							AlertDialog.Builder namesettingDialog = new AlertDialog.Builder(GHPreference.this);
					        View layout = LayoutInflater.from(GHPreference.this).inflate(R.layout.name_setting, null);
							final EditText nameText = (EditText)layout.findViewById(R.id.name_name);
					        namesettingDialog.setTitle(R.string.dialog_name_setting_title);
					        namesettingDialog.setIcon(R.drawable.ic_menu_alert_setting);
					        namesettingDialog.setView(layout);
					        namesettingDialog.setPositiveButton(R.string.button_text_yes, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									String name = nameText.getText().toString();
									// Only an empty name is rejected; no format check applies.
									if (name.length() == 0) {
										Toast.makeText(GHPreference.this, "姓名不可空白", Toast.LENGTH_SHORT).show();
									} else {
										// 資料庫更新
										GHSQLiteDatabase dbHelper;
										dbHelper = new GHSQLiteDatabase(GHPreference.this);
										dbHelper.nameopen();
										// Adds a single row holding the entered name.
										dbHelper.nameappend(name);
										dbHelper.nameclose();
										
										AlertDialog.Builder builder = new AlertDialog.Builder(GHPreference.this);
										builder.setTitle("新增姓名完成");
										builder.setIcon(R.drawable.ic_menu_tick);
										builder.setMessage("您已新增完成, 即將返回主畫面");
										builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												// Ends the activity after the add, as in the SOS
												// case, so the next visit reads the new row.
												finish();
											}
										});
										builder.show();
									}
								}
					        });
					        namesettingDialog.setNegativeButton(R.string.button_text_no, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
								}
					        });
					        namesettingDialog.show();
						}
					});
					addBuilder.setNegativeButton("否", null);
					
					return addBuilder.create();
				} else {
					// 宣告
					nameDBId = new int[1];
					nameName = new String[1];
					
					// 準備讀取資料
					cursor.moveToFirst();
					
					for (int i=0 ; i < cursor.getCount() && i < nameDBId.length ; i++) {
						nameDBId[i] = cursor.getInt(0);
						nameName[i] = cursor.getString(1);
						cursor.moveToNext();
					}
					cursor.close();
					
					dbHelper.nameclose();
					
					AlertDialog.Builder namesettingDialog = new AlertDialog.Builder(GHPreference.this);
			        View layout = LayoutInflater.from(this).inflate(R.layout.name_setting, null);
					final EditText nameText = (EditText)layout.findViewById(R.id.name_name);
					// Prefills the field with the stored name.
					nameText.setText(nameName[0]);
			        namesettingDialog.setTitle(R.string.dialog_name_modify_setting_title);
			        namesettingDialog.setIcon(R.drawable.ic_menu_alert_setting);
			        namesettingDialog.setView(layout);
			        namesettingDialog.setPositiveButton(R.string.button_text_yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							String name = nameText.getText().toString();
							if (name.length() == 0) {
								Toast.makeText(GHPreference.this, "姓名不可空白", Toast.LENGTH_SHORT).show();
							} else {
								// 資料庫更新
								GHSQLiteDatabase dbHelper;
								dbHelper = new GHSQLiteDatabase(GHPreference.this);
								dbHelper.nameopen();
								// Overwrites the first row, using the id captured when the dialog
								// was created.
								dbHelper.nameupdate(nameDBId[0], name);
								dbHelper.nameclose();
							}
						}
			        });
			        namesettingDialog.setNegativeButton(R.string.button_text_no, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
			        });
			        return namesettingDialog.create();
				}
			}
		case LOCATENAME_SETTING:
			{
				// 資料庫讀取
				GHSQLiteDatabase dbHelper;
				dbHelper = new GHSQLiteDatabase(this);
				dbHelper.locatenameopen();
				cursor = dbHelper.locatenamegetAll();
				
				// 判斷是否第一次進行此服務
				if (cursor.getCount() == 0) {
					cursor.close();
					
					dbHelper.locatenameclose();
					
					// Same add prompt pattern, for the place name.
					AlertDialog.Builder addBuilder = new AlertDialog.Builder(this);
					addBuilder.setTitle("新增地名");
					addBuilder.setIcon(R.drawable.ic_menu_alert_setting);
					addBuilder.setMessage("您尚未輸入地名, 是否要立即新增?");
					addBuilder.setPositiveButton("是", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							AlertDialog.Builder locatenamesettingDialog = new AlertDialog.Builder(GHPreference.this);
					        View layout = LayoutInflater.from(GHPreference.this).inflate(R.layout.locatename_setting, null);
							final EditText locatenameText = (EditText)layout.findViewById(R.id.locatename_name);
							locatenamesettingDialog.setTitle(R.string.dialog_locatename_setting_title);
							locatenamesettingDialog.setIcon(R.drawable.ic_menu_alert_setting);
							locatenamesettingDialog.setView(layout);
							locatenamesettingDialog.setPositiveButton(R.string.button_text_yes, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									String locatename = locatenameText.getText().toString();
									// Only an empty place name is rejected.
									if (locatename.length() == 0) {
										Toast.makeText(GHPreference.this, "地名不可空白", Toast.LENGTH_SHORT).show();
									} else {
										// 資料庫更新
										GHSQLiteDatabase dbHelper;
										dbHelper = new GHSQLiteDatabase(GHPreference.this);
										dbHelper.locatenameopen();
										// Adds one row holding the entered place name.
										dbHelper.locatenameappend(locatename);
										dbHelper.locatenameclose();
										
										AlertDialog.Builder builder = new AlertDialog.Builder(GHPreference.this);
										builder.setTitle("新增地名完成");
										builder.setIcon(R.drawable.ic_menu_tick);
										builder.setMessage("您已新增完成, 即將返回主畫面");
										builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												// Ends the activity so a later visit reads the new
												// row and shows the edit dialog.
												finish();
											}
										});
										builder.show();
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
					addBuilder.setNegativeButton("否", null);
					
					return addBuilder.create();
				} else {
					// 宣告
					locatenameDBId = new int[4];
					locatenameName = new String[4];
					
					// 準備讀取資料
					cursor.moveToFirst();
					
					for (int i=0 ; i < cursor.getCount() && i < locatenameDBId.length ; i++) {
						locatenameDBId[i] = cursor.getInt(0);
						locatenameName[i] = cursor.getString(1);
						cursor.moveToNext();
					}
					cursor.close();
					
					dbHelper.locatenameclose();
					
					AlertDialog.Builder locatenamesettingDialog = new AlertDialog.Builder(GHPreference.this);
			        View layout = LayoutInflater.from(this).inflate(R.layout.locatename_setting, null);
					final EditText locatenameText = (EditText)layout.findViewById(R.id.locatename_name);
					// Shows the first place name read.
					locatenameText.setText(locatenameName[0]);
			        locatenamesettingDialog.setTitle(R.string.dialog_locatename_modify_setting_title);
			        locatenamesettingDialog.setIcon(R.drawable.ic_menu_alert_setting);
			        locatenamesettingDialog.setView(layout);
			        locatenamesettingDialog.setPositiveButton(R.string.button_text_yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							String locatename = locatenameText.getText().toString();
							if (locatename.length() == 0) {
								Toast.makeText(GHPreference.this, "地名不可空白", Toast.LENGTH_SHORT).show();
							} else {
								// 資料庫更新
								GHSQLiteDatabase dbHelper;
								dbHelper = new GHSQLiteDatabase(GHPreference.this);
								dbHelper.locatenameopen();
								// Updates only the first row's place name, by the id read into
								// slot 0.
								dbHelper.locatenameupdate(locatenameDBId[0], locatename);
								dbHelper.locatenameclose();
							}
						}
			        });
			        locatenamesettingDialog.setNegativeButton(R.string.button_text_no, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
			        });
			        return locatenamesettingDialog.create();
				}
			}
		case DIALOG_THANKS_TO:
			// Needs no database: title and message both come from string resources.
			AlertDialog.Builder thankstoDialog = new AlertDialog.Builder(GHPreference.this);
	        thankstoDialog.setTitle(R.string.dialog_thanks_to_title);
	        thankstoDialog.setIcon(R.drawable.ic_menu_alert_setting);
	        thankstoDialog.setMessage(R.string.dialog_thanks_to_message);
	        thankstoDialog.setPositiveButton(R.string.button_text_yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
					dialog.dismiss();
				}
	        });
	        return thankstoDialog.create();
		default:
			// Ids outside the five constants go to the superclass, whose default returns null.
			return super.onCreateDialog(id);
		}
	}
	
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        // 忽略設定變更時發生的例外
        try {
            // Any exception from the superclass handling is caught and dropped, so it does not
            // propagate out of this callback; the framework calls this method only for changes the
            // activity is declared to handle itself.
            super.onConfigurationChanged(newConfig);
        } catch (Exception e) {
        }
    }
}
