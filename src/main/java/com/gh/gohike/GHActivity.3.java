package com.gh.gohike;

import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.location.LocationListener;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MyLocationOverlay;

import java.io.File;
import java.io.IOException;

/**
 * Each actionClickMenuItemN method opens one settings or track dialog. Toasts use the static
 * context, so it must be set before any of these dialogs is used.
 */
public class GHActivity extends MapActivity implements LocationListener {
	static public Context context;
	static public int openFileId = 0;
	private MyLocationOverlay LocationOverlay;
	private String[] gpsPosition =  {"開啟GPS定位","關閉GPS定位 "},
			compass = {"開啟羅盤","關閉羅盤 "},
			navigation = {"開啟導航提示","關閉導航提示 "},
			trackLog = {"開啟軌跡紀錄","關閉軌跡紀錄 "},
			trackIO = {"匯入GPX檔","匯出GPX檔 "};
	/**
	 * Each index is the option last chosen from the matching label pair. 0 means the first,
	 * "enable" label and 1 the second, "disable" label. It also preselects that option when the
	 * dialog reopens.
	 */
	private int gpsPositionIndex = 0,
			compassIndex = 0,
			navigationIndex = 0,
			trackLogIndex = 0,
			trackIOIndex = 0;
	/**
	 * Read once, when the activity is created; used only to build the path in the export success
	 * message.
	 */
	private File sdCard = Environment.getExternalStorageDirectory();
	
	private double myNoteTakenLat = 0, myNoteTakenLon = 0, myNoteTakenEle = 0; 
	private long myNoteTakenTime = 0;
	private String myNoteTakenNoteName = "";
	private String myNoteTakenNoteContent = "";
	public void actionClickMenuItem5() {
		Builder builder = new Builder(this);
		builder.setTitle("請設定羅盤");
		builder.setIcon(R.drawable.ic_menu_warning);
		builder.setSingleChoiceItems(compass, compassIndex,new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Item clicks pass a position of 0 or more, so any other value is ignored here.
				if(which >= 0){
					compassIndex = which;
					// Any position other than 0 is stored as 1, keeping the index in the range 0
					// to 1.
					if(compassIndex == 0){
						compassIndex = 0;
						LocationOverlay.enableCompass();	
					}else{
						compassIndex = 1;
						LocationOverlay.disableCompass();	
					}
					dialog.dismiss();
				}
			}
		});
		builder.setNegativeButton("取消", null);
		builder.show();
	}
	public void actionClickMenuItem6() {
		Builder builder = new Builder(this);
		builder.setTitle("請設定GPS定位");
		builder.setIcon(R.drawable.ic_menu_warning);
		builder.setSingleChoiceItems(gpsPosition, gpsPositionIndex,new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(which >= 0){
					gpsPositionIndex = which;
					if(gpsPositionIndex == 0){
						gpsPositionIndex = 0;
						LocationOverlay.enableMyLocation();	
						Toast.makeText(context, "開始跟蹤您的位置", Toast.LENGTH_LONG).show();
					}else{
						gpsPositionIndex = 1;
						LocationOverlay.disableMyLocation();
						Toast.makeText(context, "取消跟蹤您的位置", Toast.LENGTH_LONG).show();
					}
					dialog.dismiss();
				}
			}
		});
		builder.setNegativeButton("取消", null);
		builder.show();
	}
	public void actionClickMenuItem7() {
		Builder builder = new Builder(this);
		builder.setTitle("請設定導航提示");
		builder.setIcon(R.drawable.ic_menu_warning);
		builder.setSingleChoiceItems(navigation, navigationIndex,new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(which >= 0){
					navigationIndex = which;
					// The cast only works if the application object is a GHGlobleVariable. The
					// value is copied there so code outside this activity can read the setting.
					GHGlobleVariable cbgv = (GHGlobleVariable) getApplicationContext();
					if(navigationIndex == 0){
						navigationIndex = 0;
						cbgv.navigationIndex = 0;
						Toast.makeText(context, "已開啟導航提示", Toast.LENGTH_LONG).show();
					}else{
						navigationIndex = 1;
						cbgv.navigationIndex = 1;
						Toast.makeText(context, "已關閉導航提示", Toast.LENGTH_LONG).show();
					}
					dialog.dismiss();
				}
			}
		});
		builder.setNegativeButton("取消", null);
		builder.show();
	}
	public void actionClickMenuItem8() {
		Builder builder = new Builder(this);
		builder.setTitle("請設定軌跡紀錄");
		builder.setIcon(R.drawable.ic_menu_warning);
		builder.setSingleChoiceItems(trackLog, trackLogIndex,new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(which >= 0){
					trackLogIndex = which;
					// As with navigation, the setting is mirrored into the application object for
					// code outside this activity.
					GHGlobleVariable cbgv = (GHGlobleVariable) getApplicationContext();
					if(trackLogIndex == 0){
						trackLogIndex = 0;
						cbgv.trackLogIndex = 0;
						Toast.makeText(context, "正在記錄軌跡", Toast.LENGTH_LONG).show();
					}else{
						trackLogIndex = 1;
						cbgv.trackLogIndex = 1;
						Toast.makeText(context, "停止記錄軌跡", Toast.LENGTH_LONG).show();
					}
					dialog.dismiss();
				}
			}
		});
		builder.setNegativeButton("取消", null);
		builder.show();
	}
	public void actionClickMenuItem9() {
		Builder builder = new Builder(this);
		builder.setTitle("請選擇預對軌跡所做的動作");
		builder.setIcon(R.drawable.ic_menu_warning);
		// Plain items, not single choice, so trackIOIndex only records the last action and
		// preselects nothing.
		builder.setItems(trackIO,new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(which >= 0){
					trackIOIndex = which;
					if (trackIOIndex == 0) {
						// Import runs through the managed dialog registered under openFileId.
						showDialog(openFileId);
					}else{
				    	// Export takes three steps: confirm, enter a name and description, then
				    	// write.
				    	Builder builder = new Builder(GHActivity.this);
			        	builder.setTitle("匯出GPX檔");
			        	builder.setIcon(R.drawable.ic_menu_warning);
			        	builder.setMessage("您確定是否要匯出GPX檔?");
			        	builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
			        		public void onClick(
			        				DialogInterface dialog, int which) {
			        			Builder builder = new Builder(GHActivity.this);
			     	   	   	    	LayoutInflater inflater = LayoutInflater.from(GHActivity.this);
			     	   	   	    	View layout = inflater.inflate(R.layout.export_input, null);
			     	   	   	    	final EditText exportNameText = (EditText) layout.findViewById(R.id.export_name_input);
			     	   	   	    	final EditText exportContentText = (EditText) layout.findViewById(R.id.export_content_input);
			     	   	    	    builder.setTitle("新GPX檔");
			     	   	    	    builder.setIcon(R.drawable.ic_new_gpx);
			     	   	    	    builder.setView(layout);
			     	   	    	    builder.setPositiveButton("儲存",new DialogInterface.OnClickListener() {
			     	   	    	    	@Override
			     								public void onClick(DialogInterface dialog, int which) {
			     	   	    	    		String exportName = exportNameText.getText().toString();
			     	   	    	    		String exportContent = exportContentText.getText().toString();	
			     	   	    	    		GHGlobleVariable cbgv = (GHGlobleVariable)getApplicationContext();	
			     	   	    	    		// An empty name is refused before anything is written,
			     	   	    	    		// and the recorded data is kept.
			     	   	    	    		if(exportName.length() == 0){
			     	   	    	    			Toast.makeText(GHActivity.this, "儲存失敗, 名稱不可空白", Toast.LENGTH_SHORT).show();
			     	   	    	    		}else{
			     	   	    	    			GPXFileWriter gfw = new GPXFileWriter();
			     	   	    	    			try {
			     									// The track and note lists are passed as parallel
			     									// lists: entry i of each list belongs to the same
			     									// point or note.
			     									gfw.writeGpxFile(cbgv.tracksRecordingLat, cbgv.tracksRecordingLon, cbgv.tracksRecordingEle, 
			     											cbgv.tracksRecordingTime, exportName, exportContent, cbgv.noteTakenLat, cbgv.noteTakenLon, 
			     											cbgv.noteTakenEle, cbgv.noteTakenTime, cbgv.noteTakenName, cbgv.noteTakenDesc);
			     									
			     	   	    	    				Builder builder = new Builder(GHActivity.this);
			     	   	    	    				builder.setTitle("成功");
			     	   	    	    				builder.setIcon(R.drawable.ic_menu_warning);
			     	   	    	    				// This path is only text for the user. It does not
			     	   	    	    				// control where the writer saves the file.
			     	   	    	    				builder.setMessage("已儲存至 "+sdCard.getPath()+"/goHIKE/" + exportName + ".gpx");
			     	   	    	    				builder.setPositiveButton("確定", null);
			     	   	    	    				builder.show();
			     	   	    	    		
			     	   	    	    				// reset for the next recording
			     	   	    	    				cbgv.myLocationLat = 0;
			     	   	    	    				// Clearing happens only after a successful write,
			     	   	    	    				// because it sits inside the try block.
			     	   	    	    				cbgv.myLocationLon = 0;
			     	   	    	    				cbgv.myLocationEle = 0;
			     	   	    	    				cbgv.myLocationTime = 0;
			     	   	    	    				myNoteTakenLat = 0;
			     	   	    	    				myNoteTakenLon = 0;
			     	   	    	    				myNoteTakenEle = 0;
			     	   	    	    				myNoteTakenTime = 0;
			     	   	    	    				myNoteTakenNoteName = "";
			     	   	    	    				myNoteTakenNoteContent = "";
			     	   	    	    			
			     	   	    	    				// All lists are cleared together so the parallel
			     	   	    	    				// lists stay the same length.
			     	   	    	    				cbgv.tracksRecordingLat.clear();
			     	   	    	    				cbgv.tracksRecordingLon.clear();
			     	   	    	    				cbgv.tracksRecordingEle.clear();
			     	   	    	    				cbgv.tracksRecordingTime.clear();
			     	   	    	    				cbgv.noteTakenLat.clear();
			     	   	    	    				cbgv.noteTakenLon.clear();
			     	   	    	    				cbgv.noteTakenEle.clear();
			     	   	    	    				cbgv.noteTakenTime.clear();
			     	   	    	    				cbgv.noteTakenName.clear();
			     	   	    	    				cbgv.noteTakenDesc.clear();
			     								} catch (IOException e) {
			     									// If the write fails, nothing is reset, so the same
			     									// data can be exported again. No message is shown to
			     									// the user.
			     									e.printStackTrace();
			     								}
			     	   	    	    		}
			     								}
			     	   	    	    	
			     	   	    	    });
			     	   	    	    builder.setNegativeButton("取消", null);
			     	   	    	    builder.show();	    	
			        		}
			        	});
			        	builder.setNegativeButton("否", null);
			        	builder.show();
					}
					// This closes the action list right away, while the confirmation dialog stays
					// open.
					dialog.dismiss();
				}
			}
		});
		builder.setNegativeButton("取消", null);
		builder.show();
	}
}
