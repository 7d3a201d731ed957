/*
 * A plain holder pairing an operation type code with a points value, read and written only through
 * its accessors.
 */
package com.ixdenix.android.yuanqing.models;

public class Rule {
	private int operation_type;
	private int points;

	public int getOperationType() {
		return operation_type;
	}

	public void setOperationType(int operation_type) {
		this.operation_type = operation_type;
	}

	public int getPoints() {
		return points;
	}

	public void setPoints(int points) {
		this.points = points;
	}

}
