/*
 * Keeps a list of map markers for a Google Maps overlay. When a marker is tapped, it moves the
 * host activity's shared pop-up view onto that marker's point and fills the pop-up with the
 * marker's title and snippet. Items are added through addOverlay, and the base class then reads
 * them back through size and createItem. onTap uses the GHActivity passed to the two-argument
 * constructor, and tapping the pop-up's image hides the pop-up again.
 */
package com.gh.gohike;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

//class extence ItemizedOverlay
public class MyOverlay extends ItemizedOverlay<OverlayItem> {
	private ArrayList<OverlayItem> mapOverlays = new ArrayList<OverlayItem>();
	private GHActivity context;
	private TextView textView1;
	private TextView textView2;
	private int layout_x=0;
	private int layout_y=-30;
	 
	public MyOverlay(Drawable defaultMarker) {
		super(defaultMarker);
	}
	
	public MyOverlay(Drawable defaultMarker, Context context) {
		this(boundCenterBottom(defaultMarker));
		this.context = (GHActivity) context;
		// boundCenterBottom moves the drawable's bounds so that its bottom centre sits on the
		// point. For example, a 20 by 40 marker gets bounds (-10,-40,10,0), which gives x 0 and y
		// -40, so the pop-up is placed just above the marker.
		layout_x=defaultMarker.getBounds().centerX();
		layout_y=-defaultMarker.getBounds().height();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return mapOverlays.get(i);
	}

	@Override
	public int size() {
		return mapOverlays.size();
	}

	@Override
	protected boolean onTap(int index) {
		// change pop layout position to meet updateViewLayout function
		MapView.LayoutParams temp = (MapView.LayoutParams) context.popView.getLayoutParams();
		temp.x = layout_x;
		temp.y = layout_y;
		temp.point = mapOverlays.get(index).getPoint();
		context.map.updateViewLayout(context.popView,temp);
		
		context.popView.setVisibility(View.VISIBLE);
		//draw data on pop view
		textView1 = (TextView) context.popView.findViewById(R.id.map_bubbleTitle);
		textView2 = (TextView) context.popView.findViewById(R.id.map_bubbleText);
		textView1.setText(mapOverlays.get(index).getTitle());
		textView2.setText(mapOverlays.get(index).getSnippet());
		context.popView.setVisibility(View.VISIBLE);
		
		//click close
		ImageView imageView = (ImageView) context.popView.findViewById(R.id.map_bubbleImage);
		imageView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				context.popView.setVisibility(View.GONE);
			}
		});
		return true;
	}

	public void addOverlay(OverlayItem overlay) {
		mapOverlays.add(overlay);
		// populate has to run after every add so that the base class takes in the new item through
		// size and createItem.
		this.populate();
	}
}
