// Stand-in for the Baidu map SDK: the user's location as the map shows it.
package com.baidu.mapapi.map;

public class MyLocationData {

	public final float direction;
	public final double latitude;
	public final double longitude;

	MyLocationData(Builder builder) {
		direction = builder.direction;
		latitude = builder.latitude;
		longitude = builder.longitude;
	}

	public static class Builder {

		private float direction;
		private double latitude;
		private double longitude;

		public Builder direction(float direction) {
			this.direction = direction;
			return this;
		}

		public Builder latitude(double latitude) {
			this.latitude = latitude;
			return this;
		}

		public Builder longitude(double longitude) {
			this.longitude = longitude;
			return this;
		}

		public MyLocationData build() {
			return new MyLocationData(this);
		}
	}
}
