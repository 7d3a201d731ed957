/*
 * Describes one fence: its id, name, shape type, points, radius, address, a number, a deleted flag
 * and a sign-in count. refreshPoints rebuilds the points from map markers, so a shape edited on
 * the map can be written back into this model.
 */
package com.ixdenix.android.yuanqing.models;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 电子围栏。pen_type 1 圆形 (one centre point and a radius in metres), 2 多边形 (the vertexes).
 */
public class PenInfo {
	private int pen_id;
	private String pen_name;
	private int pen_type;
	/**
	 * For type 1 this holds only the centre; for type 2 it holds the polygon vertexes in order.
	 */
	private List<PointInfo> points;
	private int radius;
	private String address;
	private String rec_number;
	private int deleted;
	/**
	 * 签到次数
	 */
	private String sign_in;

	public int getPen_id() {
		return pen_id;
	}

	public void setPen_id(int pen_id) {
		this.pen_id = pen_id;
	}

	public String getPen_name() {
		return pen_name;
	}

	public void setPen_name(String pen_name) {
		this.pen_name = pen_name;
	}

	public int getPen_type() {
		return pen_type;
	}

	public void setPen_type(int pen_type) {
		this.pen_type = pen_type;
	}

	public List<PointInfo> getPoints() {
		return points;
	}

	public void setPoints(List<PointInfo> points) {
		this.points = points;
	}

	public int getRadius() {
		return radius;
	}

	public void setRadius(int radius) {
		this.radius = radius;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getRec_number() {
		return rec_number;
	}

	public void setRec_number(String rec_number) {
		this.rec_number = rec_number;
	}

	public int getDeleted() {
		return deleted;
	}

	public void setDeleted(int deleted) {
		this.deleted = deleted;
	}

	public String getSign_in() {
		return sign_in;
	}

	/**
	 * Replaces the points with the markers' positions, in the markers' order.
	 */
	public void refreshPoints(List<Marker> markers) {
		// Builds a new list and then swaps it in, so a list obtained earlier from getPoints keeps
		// the old points. For example, markers at (30.1, 120.2) and (30.3, 120.4) give two
		// PointInfo in that order. An empty marker list leaves no points; a null one throws.
		List<PointInfo> list = new ArrayList<PointInfo>();
		for (Marker marker : markers) {
			LatLng position = marker.getPosition();
			list.add(new PointInfo(position.latitude, position.longitude));
		}
		points = list;
	}
}
