package com.syrelio.everywhere;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
