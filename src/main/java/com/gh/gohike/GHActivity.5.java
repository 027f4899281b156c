package com.gh.gohike;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.gh.domain.Coordinate;
import com.gh.domain.poiCoordinate;
import com.gh.domain.wptCoordinate;
import com.gh.service.SAXCoordinateService;
import com.gh.service.poiSAXCoordinateService;
import com.gh.service.wptSAXCoordinateService;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.google.android.maps.Projection;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GHActivity extends MapActivity implements LocationListener{
	
	public static int openFileId = 0;					//開啟檔案dialog的id
	
	public static Context context;				//畫面context
	public MapView map;							//map view
	public View popView;							//popup
	private Cursor cursor;						//database cursor
	private int coordSize = 0;					//讀到的gpx檔座標總數
	private double[] srcLogs = new double[0];			//讀入的gpx檔座標所組成的始路徑陣列
	private double[] logs = new double[0];			//神似路徑但轉成可繪圖型態的陣列
	private InputStream inStream = null;			//SAX用
	public String filePath = null;					//開啟檔案位於手機完整路徑
	public String fileName = null;				//開啟檔名
	public int gfDBId = 0;						//資料庫ID
	public int gpxFileFounded = 0;				//sdcard上有無此檔的旗標
	private File sdCard = Environment.getExternalStorageDirectory();	//外部儲存路徑
	private FileChannel in = null;				//FileChannel
	private FileChannel out = null;				//FileChannel
	private FileInputStream fileInStream = null;		//FileInputStream
	private FileOutputStream fileOutStream = null;	//FileOutputStream
	private int wptCoordSizes = 0;				//wpt座標總數
	private int wptCoordSize = 0;				//wpt座標個數
	private int wptExist = 0;					//是否有wpt
	private double[] wptLogs = new double[0];		//所有wpt.讀到的wpt檔座標所組成的始路徑陣列
	private String[] wptName = new String[0];		// wpt名稱
	private String[] wptDesc = new String[0];		// wpt描述
	private int poiCoordSizes = 0;				//poi座標總數
	private int poiCoordSize = 0;				//poi座標個數
	private int poiExist = 0;					//是否有poi
	private double[] poiLogs = new double[0];		//所有poi.讀到的poi檔座標所組成的始路徑陣列
	private String[] poiName = new String[0];		//poi名稱
	private String[] poiDesc = new String[0];		//poi描述
	
	/*跳轉至GHPreference*/
	public void actionClickMenuItem11(){
		Intent i = new Intent();
		i.setClass(context, GHPreference.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
	}

	/*結束程式包含service*/
	public void actionClickMenuItem12(){
		GHCloseApplication.getInstance().exit();
		stopService(new Intent(GHActivity.this, GHService.class));
	}
	
	/*角度濾波*/
	private ArrayList<Double> rebuildGSPLogsByAngleCheck(ArrayList<Double> al, int start){
    	int i = start;
    	// The list holds alternating lat,lng values. Starting at 2 means the first point is never
    	// tested as M and is always kept.
    	if(i<2) i=2;
    	while(true){
    		// A needs six values for A, M and B, plus at least one value after B. The last point
    		// is therefore never removed.
    		if(al.size()<=i+6)return al;	// 至少需要三個點(lat,lng)*3之後還有資料才判斷
        	else if(i<0) return al;
        	else {
        		// A: 前一點, M: 中間點, B: 後一點
        		double Ax = al.get(i).floatValue();
        		double Ay = al.get(i+1).floatValue();
        		double Mx = al.get(i+2).floatValue();
        		double My = al.get(i+3).floatValue();
        		double Bx = al.get(i+4).floatValue();
        		double By = al.get(i+5).floatValue();
        		double A2Mx = Ax - Mx;
        		double B2Mx = Bx - Mx;
        		double A2My = Ay - My;
        		double B2My = By - My;
        		double A2M = Math.sqrt(A2Mx*A2Mx+A2My*A2My);
        		double B2M = Math.sqrt(B2Mx*B2Mx+B2My*B2My);
        		if( A2M == 0 ){
        			// Each point takes two slots, so removing index i+2 twice drops both the lat
        			// and the lng of M. After the first removal the lng shifts into the same
        			// index.
        			al.remove(i+2);
        			al.remove(i+2);
        			continue;//移除與A重覆的中間點
        		} // 這兩步是跳過重覆點
    			else if( B2M == 0){
        			al.remove(i+4);
        			al.remove(i+4);
        			continue;//移除與M重覆的B點
    			} // 這兩步是跳過重覆點
        		// ORZ is the cosine of the angle A-M-B. A cosine at or below -0.986025 means the
        		// three points lie almost on a line, so M adds nothing to the shape. For example,
        		// A=(0,0), M=(1,0), B=(2,0) gives -1, so M is removed.
        		double ORZ = ( A2Mx*B2Mx + A2My*B2My )/ A2M / B2M;
        		if (ORZ > -0.986025 )
        		{// 夾角小於約170度時保留中間點,往下一點檢查
        			// i only advances when M is kept. After a removal, the same A is tested again
        			// against the next point.
        			i+=2;
        			continue;
        		} else {
        			// 近乎直線,移除中間點
        			al.remove(i+2);
        			al.remove(i+2);
        			continue;
        		}
        	}
    	}
    } // Angle Filter Function

	/*定義開啟檔案dialog內容*/
	protected Dialog onCreateDialog(int id){
		Dialog dialog = null;
		if(id == openFileId){
			Map<String, Integer> images = new HashMap<String, Integer>();
			// 目錄圖標
			images.put("/", R.drawable.filedialog_root);			// 根目錄圖標
			images.put("返回上一層 ...", R.drawable.filedialog_folder_up);	// 返回上一層的圖示
			images.put(".", R.drawable.filedialog_folder);		// 目錄圖標
			images.put("", R.drawable.filedialog_path);		// 選單置換為空白檔案時圖示
			images.put("gpx", R.drawable.filedialog_file);				// 檔名後綴（可選）			
			
			dialog = GHOpenFile.createDialog(id, this, "請選擇GPX檔", new CallbackBundle(){
				@Override
				public void callback(Bundle bundle){
					filePath = bundle.getString("path");	//指定開啟檔案名稱
					fileName = bundle.getString("name");
					
					try{
						File gpxF[] = new File(sdCard.getPath()+"/goHIKE").listFiles();	//開啟SDCARD上的goHIKE資料夾
						for(File files:gpxF){
							try{
								// This is a substring match, so any file whose name contains
								// fileName counts as already copied.
								if (files.getName().indexOf(fileName) > -1){
									gpxFileFounded = 1;
									break;
								}else gpxFileFounded = 0;
							}catch(Exception e){
								Toast toast = Toast.makeText(context, "讀取路徑錯誤", Toast.LENGTH_LONG);
					    		toast.show();
							}
						}
					} catch (Exception e){
						e.printStackTrace();
					}
						
					if(gpxFileFounded == 0){
						try{
							fileInStream = new FileInputStream(filePath);
							fileOutStream = new FileOutputStream(sdCard.getPath()+"/goHIKE/"+fileName);
							in = fileInStream.getChannel();
							out = fileOutStream.getChannel();
							
							/** 複製選取的檔案到goHIKE資料夾 */
							in.transferTo(0, in.size(), out);
				        	
				        	//檔名記錄至database戒更新至目前開啟檔案
				        	GHSQLiteDatabase db = new GHSQLiteDatabase(GHActivity.this);
				        	db.gfopen();	//打開資料庫
				        	cursor = db.gfgetAll();
				        	if(cursor.getCount() != 0){
				        		cursor.moveToFirst();
				        		for(int i=0; i<cursor.getCount(); i++){
				        			// The loop leaves gfDBId holding the id of the last row. Only
				        			// that row is rewritten with the new file name.
				        			gfDBId = cursor.getInt(0);
				        			cursor.moveToNext();
				        		}
				        		cursor.close();
				        		db.gfupdate(gfDBId, fileName);
				        		db.gfclose();
				        	}else{
				        		// An empty table gets its first row here. Later picks update it
				        		// instead of adding more rows.
				        		db.gfappend(fileName);
				        		cursor.close();
				        		db.gfclose();
				        	}
				        	
				        	// The streams are closed only when no exception was thrown before this
				        	// point.
				        	fileInStream.close();
							in.close();
							fileOutStream.close();
							out.close();
							GHGlobleVariable gv = (GHGlobleVariable)getApplicationContext();
							gv.filePath = sdCard.getPath()+"/goHIKE/"+fileName;
						}catch(IOException e){
							e.printStackTrace();
						}
						
					}else{
						/** 檔名記錄至database戒更新至目前開啟檔案 */
			        	GHSQLiteDatabase db = new GHSQLiteDatabase(GHActivity.this);
			        	db.gfopen();	//打開資料庫
			        	cursor = db.gfgetAll();
			        	if(cursor.getCount() != 0){
			        		cursor.moveToFirst();
			        		for(int i=0; i<cursor.getCount(); i++){
			        			gfDBId = cursor.getInt(0);
			        			cursor.moveToNext();
			        		}
			        		cursor.close();
			        		db.gfupdate(gfDBId, fileName);
			        		db.gfclose();
			        	}else{
			        		db.gfappend(fileName);
			        		cursor.close();
			        		db.gfclose();
			        	}
			        	GHGlobleVariable gv = (GHGlobleVariable)getApplicationContext();
						gv.filePath = sdCard.getPath()+"/goHIKE/"+fileName;
					} // !end of dicision of saving gpx if exist
						
					try{
						// Parsing reads the picked source file at filePath, not the copy in
						// goHIKE.
						inStream = new FileInputStream(filePath);
						try{
							GHGlobleVariable srcLogGV = (GHGlobleVariable)getApplicationContext();
							int rcount=0;
							int lcount=0;
							List<Coordinate> coordinates = SAXCoordinateService.readXml(inStream);
							// Lat and lng are stored interleaved, two slots per point. With 3
							// points the array has 6 entries: lat0, lon0, lat1, lon1, lat2, lon2.
							coordSize = coordinates.size() + coordinates.size();
							srcLogGV.rcoordSize = coordinates.size();
							srcLogGV.srcLogs = new double[coordSize];
							srcLogs = new double[coordSize];
							for(int i=0; i<coordSize; i++){
								if(i%2 == 0){
									// rcount and lcount each advance once per pair, so both always
									// index the same point.
									srcLogs[i] = (coordinates.get(rcount).getLat());
									srcLogGV.srcLogs[i] = (coordinates.get(rcount).getLat());
									rcount++;
								}else if(i%2 != 0){
									srcLogs[i] = (coordinates.get(lcount).getLon());
									srcLogGV.srcLogs[i] = (coordinates.get(lcount).getLon());
									lcount++;
								}
							}
							
							Toast toast = Toast.makeText(context, "GPX解析成功!", Toast.LENGTH_LONG);
				    		toast.show();
						}catch(Exception e){
							Toast toast = Toast.makeText(context, "GPX解析失敗!", Toast.LENGTH_LONG);
				    		toast.show();
						}
					}catch(FileNotFoundException e){
						Toast toast = Toast.makeText(context, "找不到GPX檔!", Toast.LENGTH_LONG);
			    		toast.show();
					}
					/** wpt存在判別法(有無開啟此檔) */
					try{
						// The old overlays are cleared before the new file's layers are added.
						map.getOverlays().clear();
						// Each parser gets a fresh stream because the previous parse has already
						// read the file to its end.
						inStream = new FileInputStream(filePath);
						try{
							int rcount=0;//item 1
							int lcount=0;//item 2

							List<wptCoordinate> coordinates = wptSAXCoordinateService.readXml(inStream);
							wptCoordSizes = coordinates.size() + coordinates.size();
							wptCoordSize = coordinates.size();
							wptLogs = new double[wptCoordSizes];
							wptName = new String[coordinates.size()];
							wptDesc = new String[coordinates.size()];
							
							for(int i=0; i<wptCoordSizes; i++){
								if(i%2 == 0){
									wptLogs[i] = (coordinates.get(rcount).getLat());
									rcount++;
								}else if(i%2 != 0){
									wptLogs[i] = (coordinates.get(lcount).getLon());
									lcount++;
								}
							}
							
							for(int i=0; i< wptCoordSize; i++){
								
								wptName[i] = coordinates.get(i).getName();
								wptDesc[i] = coordinates.get(i).getDesc();
							}
							wptExist = 1;
							
						}catch(Exception e){
							wptExist = 0;
						}
					}catch(FileNotFoundException e){
						e.printStackTrace();
					}
					
					/** poi存在判別法(有無開啟此檔) */
					try{
						inStream = new FileInputStream(filePath);
						try{
							int rcount=0;//item 1
							int lcount=0;//item 2

							List<poiCoordinate> coordinates = poiSAXCoordinateService.readXml(inStream);
							poiCoordSizes = coordinates.size() + coordinates.size();
							poiCoordSize = coordinates.size();
							poiLogs = new double[poiCoordSizes];
							poiName = new String[coordinates.size()];
							poiDesc = new String[coordinates.size()];
							
							for(int i=0; i<poiCoordSizes; i++){
								if(i%2 == 0){
									poiLogs[i] = (coordinates.get(rcount).getLat());
									rcount++;
								}else if(i%2 != 0){
									poiLogs[i] = (coordinates.get(lcount).getLon());
									lcount++;
								}
							}
							
							for(int i=0; i< poiCoordSize; i++){
								
								poiName[i] = coordinates.get(i).getName();
								poiDesc[i] = coordinates.get(i).getDesc();
							}
							poiExist = 1;
							// Menu item 3 runs whether or not the poi parse succeeds. poiExist
							// tells it if poi data is available.
							actionClickMenuItem3();
							
						}catch(Exception e){
							poiExist = 0;
							actionClickMenuItem3();
						}
					}catch(FileNotFoundException e){
						e.printStackTrace();
					}					
				}
			},".gpx;",images);
		}
		return dialog;
	}
	
	/*建立popup view並加入地圖(預設隱藏)*/
	private void setView(){
		if(popView == null){
			// The popup is inflated and added only once. Later calls find popView already set.
			popView = super.getLayoutInflater().inflate(R.layout.pop, null);
			map.addView(popView, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, null, MapView.LayoutParams.BOTTOM_CENTER));
			// The view starts hidden until something shows it.
			popView.setVisibility(View.GONE);
		}
	}
	
	private class MyPathOverlay extends Overlay{
		
		public Point getPixelXYFromGeoValue(Projection pj, double lat, double lon){
			// GeoPoint takes microdegrees, so 25.033 becomes 25033000. The cast drops any fraction
			// beyond six decimals.
			GeoPoint gPoint = new GeoPoint((int)(lat * 1E6), (int)(lon * 1E6));
			Point rst = new Point();
			pj.toPixels(gPoint, rst);
			return rst;
		}
		
		public boolean draw(Canvas canvas, MapView mapv, boolean shadow, long when){
			super.draw(canvas, mapv, shadow);
			
	        Projection pj = mapv.getProjection();
	        Path myPath = new Path();
	        int walkLogsLength = logs.length;
	        boolean moveStart = true;
	        // Points up to 100 pixels outside the view are still drawn, so segments entering or
	        // leaving the edge are not cut short.
	        int protectInt = 100;
	        for (int i = 0; i < walkLogsLength; i+=2){
	            	// This reads logs[i+1], so logs must have an even length.
	            	Point point = getPixelXYFromGeoValue(pj, logs[i], logs[i+1]);
		            if( (point.x + protectInt < 0 )
		              ||(point.y + protectInt < 0 )
		              ||(point.x > mapv.getWidth() + protectInt)
		              ||(point.y > mapv.getHeight() + protectInt)){
		            	// 超出畫面範圍,下一個畫面內的點重新moveTo
		            	moveStart = true;
		            }else if(moveStart){
		        		myPath.moveTo(point.x, point.y);
		        		moveStart = false;
		        	}else if(i + 2 != walkLogsLength){
		        		myPath.lineTo(point.x, point.y);
		        	}else{
		        		myPath.setLastPoint(point.x, point.y);
		        	}
		    } // 這個Loop一次只畫一個點所以要記得讓它串接上路線
	        Paint myPaint = new Paint();
	        myPaint.setColor(Color.rgb(160, 32, 240));
	        myPaint.setStyle(Paint.Style.STROKE);
	        myPaint.setAntiAlias(true);
	        myPaint.setStrokeWidth(6f);
	        // The alpha is set after the color because setColor also sets alpha. Reversing the
	        // order would lose the transparency.
	        myPaint.setAlpha(100);
	        canvas.drawPath(myPath, myPaint);
	        return true;
	        }
		}
	
	public class routeOverlay extends ItemizedOverlay<OverlayItem>{
		
		private ArrayList<OverlayItem> mapOverlays = new ArrayList<OverlayItem>();
		
		public routeOverlay(Drawable arg0){
			super(arg0);
		}
		
		public routeOverlay(Drawable defaultMarker, Context context){
			// The marker is anchored at its bottom centre, so its tip sits on the point.
			this(boundCenterBottom(defaultMarker));
		}
		
		protected OverlayItem createItem(int arg0){
			return(mapOverlays.get(arg0));
		}
		
		public int size(){
			return(mapOverlays.size());
		}
		
		@Override
		protected boolean onTap(int i){
			
			OverlayItem item = mapOverlays.get(i);
			// Concatenating with an empty string shows "null" rather than failing when an item has
			// no title.
			Toast.makeText(GHActivity.context, ""+item.getTitle(), Toast.LENGTH_LONG).show();
			
			return true;
		}
		
		public void addOverlay(OverlayItem overlay){
        	mapOverlays.add(overlay);
        	// populate must run after every add so the overlay reads the new size and items
        	// through size and createItem.
        	populate();
        } 	
	}
}
