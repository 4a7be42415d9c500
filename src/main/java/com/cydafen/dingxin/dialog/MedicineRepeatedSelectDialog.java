/*
 * Shows a bottom dialog of seven weekday checkboxes and an "every day" box, and returns the choice
 * through CallBackM as comma-separated numbers, Monday 1 through Sunday 7. With a type other than
 * 1, the boxes are first checked from medicine.getRepeaated(), where "0" stands for every day.
 * Checking the every-day box checks all seven days, and unchecking any single day clears it. Save
 * builds the string in order from 1 to 7, passes null when nothing is checked, then dismisses.
 * dialog(type) is the entry point: it must build repeatDialog before init() and select() touch the
 * boxes.
 */
package com.cydafen.dingxin.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;

import com.cydafen.dingxin.R;
import com.cydafen.dingxin.entity.NotifyEntity;

public class MedicineRepeatedSelectDialog {

	private Context context;
	private Dialog repeatDialog;
	private CheckBox mondayBox;
	private CheckBox tuesdayBox;
	private CheckBox wednesdayBox;
	private CheckBox thursdayBox;
	private CheckBox fridayBox;
	private CheckBox saturdayBox;
	private CheckBox sundayBox;
	private CheckBox everydayBox;
	private ImageButton cancel;
	private ImageButton save;
	private CallBackM callBack;
	private int type;
	 /**
	  * Read only in dialog() when type is not 1, to prefill the boxes.
	  */
	 private NotifyEntity medicine;


	public MedicineRepeatedSelectDialog(Context context,NotifyEntity medicine, CallBackM callBack) {
		this.context = context;
		this.callBack = callBack;
		this.medicine=medicine;
	}

	public interface CallBackM {
		void getRepeated(String repeated);
	}

	public void init() {
		mondayBox = (CheckBox) repeatDialog.findViewById(R.id.monday);
		tuesdayBox = (CheckBox) repeatDialog.findViewById(R.id.tuesday);
		wednesdayBox = (CheckBox) repeatDialog.findViewById(R.id.wednesday);
		thursdayBox = (CheckBox) repeatDialog.findViewById(R.id.thursday);
		fridayBox = (CheckBox) repeatDialog.findViewById(R.id.friday);
		saturdayBox = (CheckBox) repeatDialog.findViewById(R.id.saturday);
		sundayBox = (CheckBox) repeatDialog.findViewById(R.id.sunday);
		everydayBox = (CheckBox) repeatDialog.findViewById(R.id.everyday);
		cancel = (ImageButton) repeatDialog.findViewById(R.id.cancel);
		save = (ImageButton) repeatDialog.findViewById(R.id.save);
		// The every-day box gets its own listener here, which is why the shared listener in
		// dialog() is not attached to it. It sets all seven days to its new state.
		everydayBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (everydayBox.isChecked()) {
					mondayBox.setChecked(true);
					tuesdayBox.setChecked(true);
					wednesdayBox.setChecked(true);
					thursdayBox.setChecked(true);
					fridayBox.setChecked(true);
					saturdayBox.setChecked(true);
					sundayBox.setChecked(true);
				} else {
					mondayBox.setChecked(false);
					tuesdayBox.setChecked(false);
					wednesdayBox.setChecked(false);
					thursdayBox.setChecked(false);
					fridayBox.setChecked(false);
					saturdayBox.setChecked(false);
					sundayBox.setChecked(false);
				}
			}
		});
	}

	public void dialog(int type) {
		this.type=type;
		repeatDialog = new Dialog(context, R.style.loading_dialog);
		repeatDialog.setContentView(R.layout.medicinerepeatedselect);
		MyDialog dialog = new MyDialog();
		// The cast needs context to be an Activity.
		dialog.setDialogAttribute((Activity) context, repeatDialog, 1, (float) 0.35, Gravity.BOTTOM);

		init();
		if(type!=1){
			String repeat = medicine.getRepeaated();
			if (!repeat.equals("")) {
				// A single-character value goes to select() directly; for example "0" checks
				// everything and "3" checks Wednesday. Longer values are split, so "1,5" checks
				// Monday and Friday. Integer.parseInt throws NumberFormatException on any
				// non-numeric entry, and an empty string leaves every box unchecked.
				if (repeat.length() == 1) {
					select(Integer.parseInt(repeat));
				} else {
					String[] strs = repeat.split(",");
					for (int i = 0; i < strs.length; i++) {
						select(Integer.parseInt(strs[i]));
					}
				}
			}
		}
		

		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				switch (v.getId()) {
				case R.id.cancel:
					repeatDialog.dismiss();
					break;
				// Unchecking a day clears the every-day box. Checking all seven days by hand does
				// not check it again, but Save still gives "1,2,3,4,5,6,7" from the separate days.
				case R.id.monday:
					if (!mondayBox.isChecked()) {
						everydayBox.setChecked(false);
					}
					break;
				case R.id.tuesday:
					if (!tuesdayBox.isChecked()) {
						everydayBox.setChecked(false);
					}
					break;
				case R.id.wednesday:
					if (!wednesdayBox.isChecked()) {
						everydayBox.setChecked(false);
					}
					break;
				case R.id.thursday:
					if (!thursdayBox.isChecked()) {
						everydayBox.setChecked(false);
					}
					break;
				case R.id.friday:
					if (!fridayBox.isChecked()) {
						everydayBox.setChecked(false);
					}
					break;
				case R.id.saturday:
					if (!saturdayBox.isChecked()) {
						everydayBox.setChecked(false);
					}
					break;
				case R.id.sunday:
					if (!sundayBox.isChecked()) {
						everydayBox.setChecked(false);
					}
					break;
				case R.id.save:
					StringBuffer sb = new StringBuffer();
					String repeat;
					// When the every-day box is checked, the full list is returned whatever the
					// single-day boxes show.
					if (everydayBox.isChecked()) {
						repeat = "1,2,3,4,5,6,7";
					} else {
						if (mondayBox.isChecked()) {
							sb.append(",1");
						}
						if (tuesdayBox.isChecked()) {
							sb.append(",2");
						}
						if (wednesdayBox.isChecked()) {
							sb.append(",3");
						}
						if (thursdayBox.isChecked()) {
							sb.append(",4");
						}
						if (fridayBox.isChecked()) {
							sb.append(",5");
						}
						if (saturdayBox.isChecked()) {
							sb.append(",6");
						}
						if (sundayBox.isChecked()) {
							sb.append(",7");
						}
						// Each checked day adds a leading comma, so only the first comma is
						// dropped; for example ",1,3" becomes "1,3".
						repeat = sb.toString().replaceFirst(",", "");
					}
					// With nothing checked, sb is empty and repeat would be "", so it is replaced
					// by null; the caller takes null as no selection.
					if (!everydayBox.isChecked() && !mondayBox.isChecked() && !tuesdayBox.isChecked() && !wednesdayBox.isChecked() && !thursdayBox.isChecked() && !fridayBox.isChecked() && !saturdayBox.isChecked()
					        && !sundayBox.isChecked()) {
						repeat = null;
					}
					callBack.getRepeated(repeat);
					repeatDialog.dismiss();
					break;
				default:
					break;
				}
			}
		};
		repeatDialog.show();
		repeatDialog.setCanceledOnTouchOutside(true);
		cancel.setOnClickListener(listener);
		save.setOnClickListener(listener);
		mondayBox.setOnClickListener(listener);
		tuesdayBox.setOnClickListener(listener);
		wednesdayBox.setOnClickListener(listener);
		thursdayBox.setOnClickListener(listener);
		fridayBox.setOnClickListener(listener);
		saturdayBox.setOnClickListener(listener);
		sundayBox.setOnClickListener(listener);
	}

	/**
	 * Only checks boxes and never unchecks them, so several calls add up. 0 checks all eight
	 * boxes, 1 to 7 check one weekday, and any other number is ignored.
	 */
	public void select(int i){
		switch (i) {
		case 0:
			everydayBox.setChecked(true);
			mondayBox.setChecked(true);
			tuesdayBox.setChecked(true);
			wednesdayBox.setChecked(true);
			thursdayBox.setChecked(true);
			fridayBox.setChecked(true);
			saturdayBox.setChecked(true);
			sundayBox.setChecked(true);
			break;
		case 1:
			mondayBox.setChecked(true);
			break;
		case 2:
			tuesdayBox.setChecked(true);
			break;
		case 3:
			wednesdayBox.setChecked(true);
			break;
		case 4:
			thursdayBox.setChecked(true);
			break;
		case 5:
			fridayBox.setChecked(true);
			break;
		case 6:
			saturdayBox.setChecked(true);
			break;
		case 7:
			sundayBox.setChecked(true);
			break;
		}
	}
}
