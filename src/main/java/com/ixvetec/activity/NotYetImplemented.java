/*
 * Shows a fixed placeholder layout, with no behaviour beyond BaseActivity's.
 */
package com.ixvetec.activity;

import android.os.Bundle;

import com.ixvetec.build_253.R;

/**
 * Says that the part of the app just chosen is not available yet.
 */
public class NotYetImplemented extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.not_yet_implemented);
	}
}
