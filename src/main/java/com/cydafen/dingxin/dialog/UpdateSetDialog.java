/*
 * Shows a modal dialog that edits one value of one health setting: type picks the family (1 heart
 * rate, 2 blood pressure, 3 blood sugar, 4 pedometer, 5 weight) and sort picks the field within
 * it. The constructor only stores these choices. dialog() builds the view, takes the family's
 * entity from obj and its activity from context, and wires cancel and save. Save checks the text
 * and, for types 1 to 3, compares it with the opposite bound. It then shows the progress bar and
 * queues an add request (keyed by uid) or an update request (keyed by id) on
 * DingXinApplication.poolProxy, passing the edited value and the entity's other stored values.
 * Each request gets handler, which hides the progress bar and either reports an error code or
 * refreshes the activity and closes the dialog.
 */
package com.cydafen.dingxin.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cydafen.dingxin.DingXinApplication;
import com.cydafen.dingxin.R;
import com.cydafen.dingxin.activity.BloodPressureSetActivity;
import com.cydafen.dingxin.activity.BloodSugarSetActivity;
import com.cydafen.dingxin.activity.HeartRateSetActivity;
import com.cydafen.dingxin.activity.PedometerSetActivity;
import com.cydafen.dingxin.activity.WeightSetActivity;
import com.cydafen.dingxin.entity.BloodPressureEntity;
import com.cydafen.dingxin.entity.HeartRateEntity;
import com.cydafen.dingxin.entity.PedometerEntity;
import com.cydafen.dingxin.entity.SugarEntity;
import com.cydafen.dingxin.entity.WeightEntity;
import com.cydafen.dingxin.http.AddBloodPressureSetHttp;
import com.cydafen.dingxin.http.AddHeartRateSetHttp;
import com.cydafen.dingxin.http.AddPedometerSetHttp;
import com.cydafen.dingxin.http.AddSugarSetHttp;
import com.cydafen.dingxin.http.AddWeightSetHttp;
import com.cydafen.dingxin.http.UpdateBloodPressureSetHttp;
import com.cydafen.dingxin.http.UpdateHeartRateSetHttp;
import com.cydafen.dingxin.http.UpdatePedometerSetHttp;
import com.cydafen.dingxin.http.UpdateSugarSetHttp;
import com.cydafen.dingxin.http.UpdateWeightSetHttp;
import com.cydafen.dingxin.utils.ProgressBar;
import com.cydafen.dingxin.utils.ToastUtils;

public class UpdateSetDialog {
	private Context context;
	private Dialog settingDialog;

	/**
	 * Family selector, 1 to 5; any other value leaves the layout's default title and unit, and
	 * save then does nothing.
	 */
	private int type;
	/**
	 * Field selector within the family: 1 or 2 for heart rate and weight, 1 to 4 for blood
	 * pressure and sugar, 1 to 3 for the pedometer.
	 */
	private int sort;
	/**
	 * Starting text for the input field; only type 1 skips setting it when null.
	 */
	private String info;
	private String uid;
	/**
	 * Record id sent, as a string, to the update requests; add requests use uid instead.
	 */
	private int id;
	/**
	 * True selects the Add*Http request keyed by uid, false the Update*Http request keyed by id.
	 */
	private boolean isAdd;
	/**
	 * Of these five entities, only the one matching type is assigned, in dialog(). It supplies the
	 * values that are not being edited, so the request still carries the whole setting.
	 */
	private HeartRateEntity heartRateEntity;
	private BloodPressureEntity bloodPressureEntity;
	private SugarEntity sugarEntity;
	private PedometerEntity pedometerEntity;
	private WeightEntity weightEntity;
	/**
	 * Cast in dialog() to the entity class for type. It must not be null for types 2 to 5, because
	 * save reads those entities directly; only type 1 falls back to defaults.
	 */
	private Object obj;
	/**
	 * Of these five activities, only the one matching type is assigned, by casting context in
	 * dialog(); handler calls its update() after a successful save.
	 */
	private HeartRateSetActivity heartRateSetActivity;
	private BloodPressureSetActivity bloodPressureSetActivity;
	private BloodSugarSetActivity bloodSugarSetActivity;
	private PedometerSetActivity pedometerSetActivity;
	private WeightSetActivity weightSetActivity;
	/**
	 * Shown just before a request is queued and cancelled on any message handler receives.
	 */
	private ProgressBar progressBar;
	/**
	 * 保留的小数位数
	 */
	private final static int DECIMAL_DIGITS = 1;
	/**
	 * Limits input to DECIMAL_DIGITS places after the point, judged from the text the field would
	 * hold once the typed characters replace the range dstart to dend of dest. For example, typing
	 * after "5.2" would give "5.23", so diff = 2 - 1 = 1 and one typed character is cut to an empty
	 * insert, which rejects it. With "5." the split drops the trailing empty part, so its length is
	 * 1 and the next digit is accepted.
	 */
	InputFilter lengthfilter = new InputFilter() {

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			// 删除等特殊字符，直接返回
			if ("".equals(source.toString())) {
				// Returning null keeps the edit exactly as typed, so deletions are never filtered.
				return null;
			}
			String dStr = dest.toString().substring(0, dstart)
					+ source.subSequence(start, end)
					+ dest.toString().substring(dend);
			// Splits on a literal dot; with text such as "5.2.3" only the second part is measured.
			String[] splitArray = dStr.split("\\.");
			if (splitArray.length > 1) {
				String dotValue = splitArray[1];
				int diff = dotValue.length() - DECIMAL_DIGITS;
				if (diff > 0) {
					// Keeps only as many typed characters as still fit. Pasting "234" after "5."
					// gives "5.234", so diff = 2 and "2" is kept. When diff exceeds the typed
					// count, the insert is dropped, e.g. typing one digit into a "5.234" set
					// before the filter existed.
					return diff <= end - start ? source.subSequence(start,
							end - diff) : "";
				}
			}
			return null;

		}
	};

	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the thread that
	 * constructs this object, and handleMessage runs there.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Cancelled before the what check, so both failure and success hide the progress
			// indicator.
			progressBar.cancel();
			switch (msg.what) {
			// what 0 is the failure path; obj, when set, must be an Integer code, which
			// ToastUtils.print turns into a message.
			case 0:
				if (msg.obj != null) {
					int code = (Integer) msg.obj;
					ToastUtils.print(code, context);
				}
				break;
			// what 1 is the success path. It relies on dialog() having run, since the activity
			// fields and settingDialog are only assigned there.
			case 1:
				switch (type) {
				case 1:
					heartRateSetActivity.update();
					break;
				case 2:
					bloodPressureSetActivity.update();
					break;
				case 3:
					bloodSugarSetActivity.update();
					break;
				case 4:
					pedometerSetActivity.update();
					break;
				case 5:
					weightSetActivity.update();
					break;
				default:
					break;
				}
				Toast.makeText(context, "设置成功", Toast.LENGTH_SHORT).show();
				settingDialog.dismiss();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Stores the arguments only; no view is built until dialog() is called. context must later be
	 * castable to Activity and to the settings activity for type.
	 */
	public UpdateSetDialog(Context context, int type, int sort, String info,
			boolean isAdd, String uid, int id, Object obj) {
		this.context = context;
		this.type = type;
		this.info = info;
		this.sort = sort;
		this.uid = uid;
		this.isAdd = isAdd;
		this.id = id;
		this.obj = obj;
		progressBar = new ProgressBar(context);

	}

	/**
	 * Builds and shows the dialog. MyDialog sets its size and placement from the Activity, and the
	 * per-type switch fills in the title, unit and starting text.
	 */
	public void dialog() {
		settingDialog = new Dialog(context, R.style.loading_dialog);
		settingDialog.setContentView(R.layout.updateset);
		MyDialog dialog = new MyDialog();
		dialog.setDialogAttribute((Activity) context, settingDialog, 0.9f,
				0.3f, Gravity.CENTER);

		TextView cancel = (TextView) settingDialog.findViewById(R.id.cancel);
		TextView save = (TextView) settingDialog.findViewById(R.id.save);
		final EditText ed1 = (EditText) settingDialog.findViewById(R.id.ed1);
		TextView title = (TextView) settingDialog.findViewById(R.id.title);
		TextView unit = (TextView) settingDialog.findViewById(R.id.unit);
		switch (type) {
		case 1:
			heartRateEntity = (HeartRateEntity) obj;
			heartRateSetActivity = (HeartRateSetActivity) context;
			unit.setText("bpm");
			if (sort == 1) {
				title.setText("设置心率最大值");
			} else {
				title.setText("设置心率最小值");
			}
			// Only this family guards against a null info before setting the text.
			if (info != null) {
				ed1.setText(info);
			}

			break;
		case 2:
			bloodPressureEntity = (BloodPressureEntity) obj;
			bloodPressureSetActivity = (BloodPressureSetActivity) context;
			switch (sort) {
			case 1:
				title.setText("设置收缩压最大值");
				break;
			case 2:
				title.setText("设置收缩压最小值");
				break;
			case 3:
				title.setText("设置舒张压最大值");
				break;
			case 4:
				title.setText("设置舒张压最小值");
				break;
			default:
				break;
			}
			unit.setText("mmHg");
			ed1.setText(info);
			// Moves the cursor to the end of the prefilled value so typing appends to it.
			ed1.setSelection(ed1.getText().toString().length());
			break;
		case 3:
			sugarEntity = (SugarEntity) obj;
			bloodSugarSetActivity = (BloodSugarSetActivity) context;
			switch (sort) {
			case 1:
				title.setText("设置饭前血糖最大值");
				break;
			case 2:
				title.setText("设置饭前血糖最小值");
				break;
			case 3:
				title.setText("设置饭后血糖最大值");
				break;
			case 4:
				title.setText("设置饭后血糖最小值");
				break;
			default:
				break;
			}
			unit.setText("mmol/L");
			ed1.setText(info);
			ed1.setSelection(ed1.getText().toString().length());
			// Installed after setText, so the prefilled info is not trimmed; only typed or pasted
			// text is limited to one decimal. Only the blood-sugar family gets this filter.
			ed1.setFilters(new InputFilter[] { lengthfilter });
			break;
		case 4:
			pedometerEntity = (PedometerEntity) obj;
			pedometerSetActivity = (PedometerSetActivity) context;
			// A sort outside 1 to 3 keeps the layout's own title and unit.
			if (sort == 1) {
				title.setText("设置步长");
				unit.setText("公分");
			} else if (sort == 2) {
				title.setText("设置目标距离");
				unit.setText("公里");
			} else if (sort == 3) {
				title.setText("设置目标步数");
				unit.setText("步");
			}
			ed1.setText(info);
			ed1.setSelection(ed1.getText().toString().length());
			break;
		case 5:
			weightEntity = (WeightEntity) obj;
			weightSetActivity = (WeightSetActivity) context;
			// Any sort other than 1 is treated as the target weight.
			if (sort == 1) {
				unit.setText("cm");
				title.setText("设置身高");
			} else {
				unit.setText("kg");
				title.setText("设置目标体重");
			}
			ed1.setText(info);
			ed1.setSelection(ed1.getText().toString().length());
			break;
		default:
			break;
		}
		// One listener serves both buttons and branches on the clicked view's id.
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				switch (arg0.getId()) {
				case R.id.cancel:
					settingDialog.dismiss();
					break;
				case R.id.save:
					switch (type) {
					case 1:
						// Rejects "" and a lone "." before parsing, since Double.parseDouble
						// throws NumberFormatException on either.
						if (TextUtils.isEmpty(ed1.getText().toString()) || ed1.getText().toString().equals(".")) {
							Toast.makeText(context, "请填写数据", Toast.LENGTH_SHORT).show();
							return;
						}
						// Without a stored entity, the bounds default to max 140 and min 90. A
						// first maximum of 80 is then rejected (80 < 90), and so is a first
						// minimum of 150 (150 > 140).
						if (heartRateEntity == null) {
							heartRateEntity = new HeartRateEntity();
							heartRateEntity.setMaxValue("140");
							heartRateEntity.setMinValue("90");
						}
						// sort 1 edits the maximum and must not fall below the minimum; any other
						// sort edits the minimum and must not exceed the maximum. Equal values
						// pass.
						if (sort == 1) {
							if (Double.parseDouble(ed1.getText().toString()) < Double
									.parseDouble(heartRateEntity.getMinValue())) {
								Toast.makeText(context, "最大值不能比最小值小", Toast.LENGTH_SHORT)
										.show();
								return;
							}
						} else {
							if (Double.parseDouble(ed1.getText().toString()) > Double
									.parseDouble(heartRateEntity.getMaxValue())) {
								Toast.makeText(context, "最小值不能比最大值大", Toast.LENGTH_SHORT)
										.show();
								return;
							}
						}
						// Shown only after all checks pass, so the early returns never leave a
						// spinner running.
						progressBar.show();
						// Requests take (key, max, min); the edited text fills its own slot and
						// the entity supplies the other.
						if (isAdd) {
							if (sort == 1) {
								DingXinApplication.poolProxy
										.execute(new AddHeartRateSetHttp(uid,
												ed1.getText().toString(),
												heartRateEntity.getMinValue(),
												handler));
							} else {
								DingXinApplication.poolProxy
										.execute(new AddHeartRateSetHttp(uid,
												heartRateEntity.getMaxValue(),
												ed1.getText().toString(),
												handler));
							}
						} else {
							if (sort == 1) {
								DingXinApplication.poolProxy
										.execute(new UpdateHeartRateSetHttp(id
												+ "", ed1.getText().toString(),
												heartRateEntity.getMinValue(),
												handler));
							} else {
								DingXinApplication.poolProxy
										.execute(new UpdateHeartRateSetHttp(id
												+ "", heartRateEntity
												.getMaxValue(), ed1.getText()
												.toString(), handler));
							}
						}
						break;
					case 2:
						if (TextUtils.isEmpty(ed1.getText().toString()) || ed1.getText().toString().equals(".")) {
							Toast.makeText(context, "请填写数据", Toast.LENGTH_SHORT).show();
							return;
						}
						// Sorts 1 and 2 check the systolic pair, 3 and 4 the diastolic pair. With
						// sbpMin 90, entering 85 as the systolic maximum is refused.
						if (sort == 1) {
							if (Double.parseDouble(ed1.getText().toString()) < bloodPressureEntity
									.getSbpMin()) {
								Toast.makeText(context, "高血压最大值不能比最小值小",
										Toast.LENGTH_SHORT).show();
								return;
							}
						} else if (sort == 2) {
							if (Double.parseDouble(ed1.getText().toString()) > bloodPressureEntity
									.getSbpMax()) {
								Toast.makeText(context, "高血压最小值不能比最大值大",
										Toast.LENGTH_SHORT).show();
								return;
							}
						} else if (sort == 3) {
							if (Double.parseDouble(ed1.getText().toString()) < bloodPressureEntity
									.getDiastolicMin()) {
								Toast.makeText(context, "低血压最大值不能比最小值小",
										Toast.LENGTH_SHORT).show();
								return;
							}
						} else if (sort == 4) {
							if (Double.parseDouble(ed1.getText().toString()) > bloodPressureEntity
									.getDiastolicMax()) {
								Toast.makeText(context, "低血压最小值不能比最大值大",
										Toast.LENGTH_SHORT).show();
								return;
							}
						}
						progressBar.show();
						// Both request types take the four values in the order sbpMax, sbpMin,
						// diastolicMax, diastolicMin; the edited text replaces the slot chosen by
						// sort, and the numeric getters are turned into strings with + "".
						if (isAdd) {
							switch (sort) {
							case 1:
								DingXinApplication.poolProxy
										.execute(new AddBloodPressureSetHttp(
												uid,
												ed1.getText().toString(),
												bloodPressureEntity.getSbpMin()
														+ "",
												bloodPressureEntity
														.getDiastolicMax()
														+ "",
												bloodPressureEntity
														.getDiastolicMin()
														+ "", handler));
								break;
							case 2:
								DingXinApplication.poolProxy
										.execute(new AddBloodPressureSetHttp(
												uid,
												bloodPressureEntity.getSbpMax()
														+ "",
												ed1.getText().toString(),
												bloodPressureEntity
														.getDiastolicMax()
														+ "",
												bloodPressureEntity
														.getDiastolicMin()
														+ "", handler));
								break;
							case 3:
								DingXinApplication.poolProxy
										.execute(new AddBloodPressureSetHttp(
												uid,
												bloodPressureEntity.getSbpMax()
														+ "",
												bloodPressureEntity.getSbpMin()
														+ "", ed1.getText()
														.toString(),
												bloodPressureEntity
														.getDiastolicMin()
														+ "", handler));
								break;
							case 4:
								DingXinApplication.poolProxy
										.execute(new AddBloodPressureSetHttp(
												uid,
												bloodPressureEntity.getSbpMax()
														+ "",
												bloodPressureEntity.getSbpMin()
														+ "",
												bloodPressureEntity
														.getDiastolicMax()
														+ "", ed1.getText()
														.toString(), handler));
								break;
							default:
								break;
							}
						} else {
							switch (sort) {
							case 1:
								DingXinApplication.poolProxy
										.execute(new UpdateBloodPressureSetHttp(
												id + "", ed1.getText()
														.toString(),
												bloodPressureEntity.getSbpMin()
														+ "",
												bloodPressureEntity
														.getDiastolicMax()
														+ "",
												bloodPressureEntity
														.getDiastolicMin()
														+ "", handler));
								break;
							case 2:
								DingXinApplication.poolProxy
										.execute(new UpdateBloodPressureSetHttp(
												id + "",
												bloodPressureEntity.getSbpMax()
														+ "", ed1.getText()
														.toString(),
												bloodPressureEntity
														.getDiastolicMax()
														+ "",
												bloodPressureEntity
														.getDiastolicMin()
														+ "", handler));
								break;
							case 3:
								DingXinApplication.poolProxy
										.execute(new UpdateBloodPressureSetHttp(
												id + "",
												bloodPressureEntity.getSbpMax()
														+ "",
												bloodPressureEntity.getSbpMin()
														+ "", ed1.getText()
														.toString(),
												bloodPressureEntity
														.getDiastolicMin()
														+ "", handler));
								break;
							case 4:
								DingXinApplication.poolProxy
										.execute(new UpdateBloodPressureSetHttp(
												id + "",
												bloodPressureEntity.getSbpMax()
														+ "",
												bloodPressureEntity.getSbpMin()
														+ "",
												bloodPressureEntity
														.getDiastolicMax()
														+ "", ed1.getText()
														.toString(), handler));
								break;
							default:
								break;
							}
						}
						break;
					case 3:
						if (TextUtils.isEmpty(ed1.getText().toString()) || ed1.getText().toString().equals(".")) {
							Toast.makeText(context, "请填写数据", Toast.LENGTH_SHORT).show();
							return;
						}
						// Sorts 1 and 2 are the before-meal pair, 3 and 4 the after-meal pair;
						// each checks the new value against its partner.
						switch (sort) {
						case 1:
							if (Double.parseDouble(ed1.getText().toString()) < sugarEntity
									.getBeforeMin()) {
								Toast.makeText(context, "饭前血糖最大值不能比最小值小",
										Toast.LENGTH_SHORT).show();
								return;
							}
							break;
						case 2:
							if (Double.parseDouble(ed1.getText().toString()) > sugarEntity
									.getBeforeMax()) {
								Toast.makeText(context, "饭前血糖最小值不能比最大值大",
										Toast.LENGTH_SHORT).show();
								return;
							}
							break;
						case 3:
							if (Double.parseDouble(ed1.getText().toString()) < sugarEntity
									.getAfterMin()) {
								Toast.makeText(context, "饭后血糖最大值不能比最小值小",
										Toast.LENGTH_SHORT).show();
								return;
							}
							break;
						case 4:
							if (Double.parseDouble(ed1.getText().toString()) > sugarEntity
									.getAfterMax()) {
								Toast.makeText(context, "饭后血糖最小值不能比最大值大",
										Toast.LENGTH_SHORT).show();
								return;
							}
							break;

						default:
							break;
						}
						progressBar.show();
						// The dinner, chineseFood and breakfast values are passed through
						// unchanged. Then come beforeMax, beforeMin, afterMax and afterMin, with
						// the edited text in the slot chosen by sort.
						if (isAdd) {
							switch (sort) {
							case 1:
								DingXinApplication.poolProxy
										.execute(new AddSugarSetHttp(uid,
												sugarEntity.getDinner(),
												sugarEntity.getChineseFood(),
												sugarEntity.getBreakfast(),
												ed1.getText().toString(),
												sugarEntity.getBeforeMin()
														+ "", sugarEntity
														.getAfterMax() + "",
												sugarEntity.getAfterMin() + "",
												handler));
								break;
							case 2:
								DingXinApplication.poolProxy
										.execute(new AddSugarSetHttp(uid,
												sugarEntity.getDinner(),
												sugarEntity.getChineseFood(),
												sugarEntity.getBreakfast(),
												sugarEntity.getBeforeMax()
														+ "", ed1.getText()
														.toString(), sugarEntity
														.getAfterMax() + "",
												sugarEntity.getAfterMin() + "",
												handler));
								break;
							case 3:
								DingXinApplication.poolProxy
										.execute(new AddSugarSetHttp(uid,
												sugarEntity.getDinner(),
												sugarEntity.getChineseFood(),
												sugarEntity.getBreakfast(),
												sugarEntity.getBeforeMax()
														+ "", sugarEntity
														.getBeforeMin() + "",
												ed1.getText().toString(),
												sugarEntity.getAfterMin() + "",
												handler));
								break;
							case 4:
								DingXinApplication.poolProxy
										.execute(new AddSugarSetHttp(uid,
												sugarEntity.getDinner(),
												sugarEntity.getChineseFood(),
												sugarEntity.getBreakfast(),
												sugarEntity.getBeforeMax()
														+ "", sugarEntity
														.getBeforeMin() + "",
												sugarEntity.getAfterMax() + "",
												ed1.getText().toString(),
												handler));
								break;
							default:
								break;
							}
						} else {
							switch (sort) {
							case 1:
								DingXinApplication.poolProxy
										.execute(new UpdateSugarSetHttp(id
												+ "", sugarEntity.getDinner(),
												sugarEntity.getChineseFood(),
												sugarEntity.getBreakfast(), ed1
														.getText().toString(),
												sugarEntity.getBeforeMin()
														+ "", sugarEntity
														.getAfterMax() + "",
												sugarEntity.getAfterMin() + "",
												handler));
								break;
							case 2:
								DingXinApplication.poolProxy
										.execute(new UpdateSugarSetHttp(id
												+ "", sugarEntity.getDinner(),
												sugarEntity.getChineseFood(),
												sugarEntity.getBreakfast(),
												sugarEntity.getBeforeMax()
														+ "", ed1.getText()
														.toString(), sugarEntity
														.getAfterMax() + "",
												sugarEntity.getAfterMin() + "",
												handler));
								break;
							case 3:
								DingXinApplication.poolProxy
										.execute(new UpdateSugarSetHttp(id
												+ "", sugarEntity.getDinner(),
												sugarEntity.getChineseFood(),
												sugarEntity.getBreakfast(),
												sugarEntity.getBeforeMax()
														+ "", sugarEntity
														.getBeforeMin() + "",
												ed1.getText().toString(),
												sugarEntity.getAfterMin() + "",
												handler));
								break;
							case 4:
								DingXinApplication.poolProxy
										.execute(new UpdateSugarSetHttp(id
												+ "", sugarEntity.getDinner(),
												sugarEntity.getChineseFood(),
												sugarEntity.getBreakfast(),
												sugarEntity.getBeforeMax()
														+ "", sugarEntity
														.getBeforeMin() + "",
												sugarEntity.getAfterMax() + "",
												ed1.getText().toString(),
												handler));
								break;
							default:
								break;
							}
						}
						break;
					case 4:
						// The pedometer only checks for empty text, with no "." check and no bound
						// comparison.
						if (TextUtils.isEmpty(ed1.getText().toString())) {
							Toast.makeText(context, "请填写数据", Toast.LENGTH_SHORT).show();
							return;
						}
						progressBar.show();
						// Requests take step, distance and target steps in that order; sort 1
						// replaces step, 2 replaces distance, and any other value replaces target
						// steps.
						if (isAdd) {
							if (sort == 1) {
								DingXinApplication.poolProxy
										.execute(new AddPedometerSetHttp(uid,
												ed1.getText().toString(),
												pedometerEntity.getDistance()
														+ "",
												pedometerEntity
														.getTargetStep() + "",
												handler));
							} else if (sort == 2) {
								DingXinApplication.poolProxy
										.execute(new AddPedometerSetHttp(uid,
												pedometerEntity.getStep() + "",
												ed1.getText().toString(),
												pedometerEntity
														.getTargetStep() + "",
												handler));
							} else {
								DingXinApplication.poolProxy
										.execute(new AddPedometerSetHttp(uid,
												pedometerEntity.getStep() + "",
												pedometerEntity.getDistance()
														+ "", ed1.getText()
														.toString(), handler));
							}
						} else {
							if (sort == 1) {
								DingXinApplication.poolProxy
										.execute(new UpdatePedometerSetHttp(id
												+ "", ed1.getText().toString(),
												pedometerEntity.getDistance()
														+ "",
												pedometerEntity
														.getTargetStep() + "",
												handler));
							} else if (sort == 2) {
								DingXinApplication.poolProxy
										.execute(new UpdatePedometerSetHttp(id
												+ "", pedometerEntity.getStep()
												+ "", ed1.getText().toString(),
												pedometerEntity
														.getTargetStep() + "",
												handler));
							} else {
								DingXinApplication.poolProxy
										.execute(new UpdatePedometerSetHttp(id
												+ "", pedometerEntity.getStep()
												+ "", pedometerEntity
												.getDistance() + "", ed1
												.getText().toString(), handler));
							}
						}
						break;
					case 5:
						if (TextUtils.isEmpty(ed1.getText().toString())) {
							Toast.makeText(context, "请填写数据", Toast.LENGTH_SHORT).show();
							return;
						}
						// Caps the text at five characters, so "175.5" passes and "175.55" is
						// refused.
						if (ed1.getText().toString().length() > 5) {
							Toast.makeText(context, "数据过长", Toast.LENGTH_SHORT).show();
							return;
						}
						progressBar.show();
						// Requests take height and then goal weight; sort 1 replaces height, and
						// any other sort replaces goal weight.
						if (isAdd) {
							if (sort == 1) {
								DingXinApplication.poolProxy
										.execute(new AddWeightSetHttp(uid,
												ed1.getText().toString(),
												weightEntity.getGoalWeight(),
												handler));
							} else {
								DingXinApplication.poolProxy
										.execute(new AddWeightSetHttp(uid,
												weightEntity.getHeight(), ed1
														.getText().toString(),
												handler));
							}
						} else {
							if (sort == 1) {
								DingXinApplication.poolProxy
										.execute(new UpdateWeightSetHttp(id
												+ "", ed1.getText().toString(),
												weightEntity.getGoalWeight(),
												handler));
							} else {
								DingXinApplication.poolProxy
										.execute(new UpdateWeightSetHttp(id
												+ "", weightEntity.getHeight(),
												ed1.getText().toString(),
												handler));
							}
						}
						break;
					default:
						break;
					}
					break;
				default:
					break;
				}
			}
		};
		cancel.setOnClickListener(listener);
		save.setOnClickListener(listener);
		settingDialog.show();
		settingDialog.setCanceledOnTouchOutside(true); // Sets whether this
														// dialog is canceled
														// when touched outside
														// the window's bounds.
														// If setting to true,
														// the dialog is set to
														// be cancelable if not
														// already set.

	}
}
