/*
 * Click handler that, when both credential layouts are hidden, shows them and checks the radio
 * button; otherwise it hides both and unchecks the button.
 */
package com.valvolio.downloader;

import android.view.View;

import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.RadioButton;

class ToggleVisibilityListener implements View.OnClickListener {

	private final LinearLayout userNameLayout;
	private final LinearLayout passwordLayout;
	private final RadioButton radio;

	ToggleVisibilityListener(LinearLayout userNameLayout, LinearLayout passwordLayout, RadioButton radio) {
		this.userNameLayout = userNameLayout;
		this.passwordLayout = passwordLayout;
		this.radio = radio;
	}

	@Override
	public void onClick(View arg) {
		// Only the case where both are hidden counts as hidden; if just one is visible, a click
		// hides both.
		if (userNameLayout.getVisibility() == View.GONE && passwordLayout.getVisibility() == View.GONE) {
			radio.setChecked(true);
			userNameLayout.setVisibility(View.VISIBLE);
			passwordLayout.setVisibility(View.VISIBLE);
		} else {
			radio.setChecked(false);
			userNameLayout.setVisibility(View.GONE);
			passwordLayout.setVisibility(View.GONE);
		}
	}

}
