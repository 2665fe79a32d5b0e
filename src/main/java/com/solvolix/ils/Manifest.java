package com.solvolix.ils;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
	public static final class permission {
		/**
		 * Permission name used for GCM messages; it is tied to this package name.
		 */
		public static final String C2D_MESSAGE="com.solvolix.ils.permission.C2D_MESSAGE";
	}
}
