// Stand-in for the ads SDK's ad request, which cannot be had here: only the members the app calls.
package com.google.android.gms.ads;

import android.os.Bundle;

/** An ad request, built with {@link a}. */
public class c_2 {

	/** Builder of a request. */
	public static class a {

		public a a(Class<?> adapter, Bundle extras) {
			return this;
		}

		public a a(boolean flag) {
			return this;
		}

		public c_2 a() {
			return new c_2();
		}
	}
}
