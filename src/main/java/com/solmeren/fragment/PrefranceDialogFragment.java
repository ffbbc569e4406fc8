/*
 * Two seek bars hold ages as offsets from MIN_AGE, so progress 0 to 42 stands for ages 18 to 60.
 * onCreateDialog loads the stored range into the bars. The one change listener shared by both bars
 * keeps them ordered and refreshes both labels. The positive button writes both ages back before
 * calling the callback.
 */
package com.solmeren.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solmeren.callback.DialogCallback;
import com.solmeren.chattingapp.AppConstants;
import com.solmeren.utils.ComplexPreferences;
import com.shongi.chat.R;

/**
 * Lets the user choose the age range of the search. The range is kept in the user info
 * preferences under normalizedMinKey and normalizedMaxKey as whole ages, and Save reports
 * (dialog, true, false) to the callback. Cancel changes nothing.
 */
public class PrefranceDialogFragment extends DialogFragment implements
		DialogInterface.OnClickListener, SeekBar.OnSeekBarChangeListener {

	private static final int MIN_AGE = 18;
	private static final int MAX_AGE = 60;

	/**
	 * Optional; when it is unset, Save still stores the range but tells no one.
	 */
	private DialogCallback callback;
	private SeekBar minAgeBar, maxAgeBar;
	private TextView minAgeText, maxAgeText;

	public void setCallback(DialogCallback callback) {
		this.callback = callback;
	}

	private ComplexPreferences getPreferences() {
		return ComplexPreferences.getComplexPreferences(getActivity(),
				AppConstants.userInfoPreferenceName, Context.MODE_PRIVATE);
	}

	private void showAges() {
		// Labels add MIN_AGE back to the progress, e.g. progress 7 shows 25.
		minAgeText.setText(getString(R.string.preference_min_age,
				MIN_AGE + minAgeBar.getProgress()));
		maxAgeText.setText(getString(R.string.preference_max_age,
				MIN_AGE + maxAgeBar.getProgress()));
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_prefrance_dialog, null);
		minAgeText = (TextView) view.findViewById(R.id.preference_min_age_tv);
		maxAgeText = (TextView) view.findViewById(R.id.preference_max_age_tv);
		minAgeBar = (SeekBar) view.findViewById(R.id.preference_min_age_sb);
		maxAgeBar = (SeekBar) view.findViewById(R.id.preference_max_age_sb);
		// Both bars run from 0 to 42, and progress is always age minus MIN_AGE.
		minAgeBar.setMax(MAX_AGE - MIN_AGE);
		maxAgeBar.setMax(MAX_AGE - MIN_AGE);

		// With nothing stored the whole range is shown.
		ComplexPreferences preferences = getPreferences();
		Integer minAge = preferences.getObject(AppConstants.normalizedMinKey,
				Integer.class);
		Integer maxAge = preferences.getObject(AppConstants.normalizedMaxKey,
				Integer.class);
		// A stored 25 becomes progress 7; with nothing stored the bars sit at 0 and 42, meaning
		// ages 18 and 60.
		minAgeBar.setProgress((minAge == null ? MIN_AGE : minAge) - MIN_AGE);
		maxAgeBar.setProgress((maxAge == null ? MAX_AGE : maxAge) - MIN_AGE);
		// Attached only after the stored values are loaded, so loading them does not run the
		// ordering adjustment; showAges then draws the labels once.
		minAgeBar.setOnSeekBarChangeListener(this);
		maxAgeBar.setOnSeekBarChangeListener(this);
		showAges();

		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.preference_title).setView(view)
				.setPositiveButton(R.string.preference_save, this)
				.setNegativeButton(R.string.preference_cancel, null).create();
	}

	/**
	 * Keeps the youngest age at or below the oldest by moving the other bar along.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Moving the other bar re-enters this method for that bar, where the test is now false, so
		// it stops after one step. E.g. dragging min to progress 12 (age 30) while max is at 7
		// pushes max to 12.
		if (seekBar == minAgeBar && progress > maxAgeBar.getProgress()) {
			maxAgeBar.setProgress(progress);
		} else if (seekBar == maxAgeBar && progress < minAgeBar.getProgress()) {
			minAgeBar.setProgress(progress);
		}
		showAges();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ComplexPreferences preferences = getPreferences();
		preferences.putObject(AppConstants.normalizedMinKey,
				MIN_AGE + minAgeBar.getProgress());
		preferences.putObject(AppConstants.normalizedMaxKey,
				MIN_AGE + maxAgeBar.getProgress());
		// Both ages are written before the callback runs, so the callback can read the new range.
		preferences.commit();
		if (callback != null) {
			callback.onDialogAction(dialog, true, false);
		}
	}
}
