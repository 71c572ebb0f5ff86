/*
 * Builds a horizontally centered row of page markers, one DualImage per page inside an inner
 * group, and switches on the marker for the current page.
 */
package com.belrofen.OfficeJerk.shelf;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.belrofen.OfficeJerk.uicomponent.DualImage;

public class ShelfPager extends Group {
	
	private DualImage[] _markers;
	private Group _innerGroup;
	
	public ShelfPager(TextureRegion off, TextureRegion on, int pages, float screenWidth) {

		
		_markers = new DualImage[pages];
		
		_innerGroup = new Group();
		
		// Spacing is the on-region width plus half of it: with w 20 and three pages the markers
		// sit at 0, 30 and 60, the group is 80 wide and is placed at screenWidth/2 - 40.
		float w = on.getRegionWidth();
		float pad = w * 0.5f;
		
		float lastX = 0f;
		for (int i = 0; i < _markers.length; ++i) {
		
			DualImage marker = new DualImage(off, on);
			
			_markers[i] = marker;
		
			_innerGroup.addActor(marker);
			marker.setX((w + pad) * i);
		
			lastX = _markers[i].getX();
		}
	
		addActor(_innerGroup);
		
		_innerGroup.setWidth(lastX + w);
		
		_innerGroup.setX(screenWidth/2f - _innerGroup.getWidth()/2f);
	
	}
	
	/**
	 * After clamping, setState gets true only for that marker; with zero pages the page becomes -1
	 * and the loop does nothing.
	 */
	public void setCurrentPage(int page) {
		if (page < 0) {
			page = 0;
		}
		
		if (page >= _markers.length) {
			page = _markers.length - 1;
		}
		
		for (int i = 0; i < _markers.length; ++i) {
			_markers[i].setState(i == page);
		}
	}

}
