/*
 * Turns numeric result codes into short Chinese toast messages, and shows centered toasts from any
 * text. print switches on the code and shows one LENGTH_SHORT toast for each code it knows.
 * showCenterToast takes ready-made text and needs no Context from the caller.
 */
package com.cydafen.dingxin.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.cydafen.dingxin.DingXinApplication;

/**
 * Stateless holder of static helpers, so nothing needs to be created before calling either method;
 * showCenterToast reads DingXinApplication.context at call time instead of taking a Context
 * argument.
 */
public class ToastUtils {

	/**
	 * 错误码提示
	 * @param errorCode
	 * @param activity
	 */
	public static void print(int errorCode, Context activity) {
		// Only the listed codes show anything: the switch has no default, so a code such as 0, 101
		// or 129 returns silently with no toast. The codes fall into two bands: 100 to 132 are
		// mostly account, phone, email and verification-code checks, and 200 to 220 mix server,
		// email activation, friend, group, login and device outcomes.
		switch (errorCode) {
		case 100:
			// activity may be any Context; makeText only needs it to build and show the toast.
			Toast.makeText(activity, "客户端无权调用此接口", Toast.LENGTH_SHORT)
					.show();
			break;
		case 104:
			// The message spells out the accepted user name rule: it starts with a letter, has 6
			// to 20 letters, digits or underscores, and ignores case.
			Toast.makeText(activity, "用户名格式错,以字母开头，6-20位的字母、数字和“_”组成，忽略大小写",
					Toast.LENGTH_SHORT).show();
			break;
		case 105:
			// The password rule shown here allows 6 to 20 letters, digits, underscores or dots.
			Toast.makeText(activity, "密码格式错误,6-20位的字母、数字、\"_\"、\".\"，组成 ",
					Toast.LENGTH_SHORT).show();
			break;

		case 106:
			// Code 209 further down shows this same wrong-password text, so the user cannot tell
			// the two codes apart.
			Toast.makeText(activity, "登录密码错误", Toast.LENGTH_SHORT).show();
			break;

		case 107:
			Toast.makeText(activity, "手机号已经存在", Toast.LENGTH_SHORT).show();
			break;

		case 108:
			Toast.makeText(activity, "邮箱号已经存在", Toast.LENGTH_SHORT).show();
			break;

		case 109:
			Toast.makeText(activity, "帐号不存在", Toast.LENGTH_SHORT).show();
			break;
		case 111:
			Toast.makeText(activity, "账户已冻结", Toast.LENGTH_SHORT).show();
			break;
		case 112:
			Toast.makeText(activity, "用户名已经存在", Toast.LENGTH_SHORT).show();
			break;
		case 113:
			Toast.makeText(activity, "手机未验证", Toast.LENGTH_SHORT).show();
			break;
		case 114:
			Toast.makeText(activity, "邮箱未验证", Toast.LENGTH_SHORT).show();
			break;
		case 115:
			Toast.makeText(activity, "该关系已经存在", Toast.LENGTH_SHORT).show();
			break;
		case 116:
			Toast.makeText(activity, "手机激活码已过期需重新获取", Toast.LENGTH_SHORT).show();
			break;
		case 117:
			Toast.makeText(activity, "邮箱激活码已过期需重新获取", Toast.LENGTH_SHORT).show();
			break;
		case 118:
			Toast.makeText(activity, "邮箱激活链接发送失败", Toast.LENGTH_SHORT).show();
			break;

		case 119:
			Toast.makeText(activity, "手机激活码短信发送失败", Toast.LENGTH_SHORT).show();
			break;

		case 120:
			Toast.makeText(activity, "邮箱激活码不正确", Toast.LENGTH_SHORT).show();
			break;

		case 121:
			Toast.makeText(activity, "还未绑定邮箱", Toast.LENGTH_SHORT).show();
			break;

		case 122:
			Toast.makeText(activity, "还未绑定手机号", Toast.LENGTH_SHORT).show();
			break;

		case 123:
			Toast.makeText(activity, "旧密码输入不正确", Toast.LENGTH_SHORT).show();
			break;

		case 124:
			Toast.makeText(activity, "手机验证码格式不正确", Toast.LENGTH_SHORT).show();
			break;
		case 125:
			Toast.makeText(activity, "手机号格式不正确", Toast.LENGTH_SHORT).show();
			break;
		case 126:
			Toast.makeText(activity, "手机IMEI格式不正确", Toast.LENGTH_SHORT).show();
			break;
		case 127:
			Toast.makeText(activity, "用户已经顶过", Toast.LENGTH_SHORT).show();
			break;
		case 128:
			Toast.makeText(activity, "邮箱不存在", Toast.LENGTH_SHORT).show();
			break;
		case 130:
			Toast.makeText(activity, "数据不存在或已删除", Toast.LENGTH_SHORT).show();
			break;
		case 131:
			Toast.makeText(activity, "验证码不正确", Toast.LENGTH_SHORT).show();
			break;

		case 132:
			Toast.makeText(activity, "验证码过期", Toast.LENGTH_SHORT).show();
			break;

		case 200:
			Toast.makeText(activity, "服务器错误", Toast.LENGTH_SHORT).show();
			break;
		case 201:
			Toast.makeText(activity, "功能未实现", Toast.LENGTH_SHORT).show();
			break;
		case 202:
			Toast.makeText(activity, "系统未找到激活邮件信息，请重新绑定邮箱获取激活链接",
					Toast.LENGTH_SHORT).show();
			break;
		case 203:
			Toast.makeText(activity, "邮箱不合法", Toast.LENGTH_SHORT).show();
			break;
		case 204:
			Toast.makeText(activity, "邮箱已激活", Toast.LENGTH_SHORT).show();
			break;
		case 205:
			Toast.makeText(activity, "不能加自己为好友", Toast.LENGTH_SHORT).show();
			break;
		case 206:
			// The limit of 40 group members exists only in this message text; nothing in this
			// method checks or enforces it.
			Toast.makeText(activity, "群成员不能超过40人", Toast.LENGTH_SHORT).show();
			break;
		case 207:
			Toast.makeText(activity, "帐号已在其它设备登录", Toast.LENGTH_SHORT).show();
			break;
		case 208:
			Toast.makeText(activity, "注册无效，仅供内网测试", Toast.LENGTH_SHORT).show();
			break;
		case 209:
			Toast.makeText(activity, "登录密码错误", Toast.LENGTH_SHORT).show();
			break;
		case 210:
			Toast.makeText(activity, "两次密码不一样", Toast.LENGTH_SHORT).show();
			break;
		case 212:
			Toast.makeText(activity, "已经是您的好友，不能重复添加", Toast.LENGTH_SHORT).show();
			break;
		case 213:
			Toast.makeText(activity, "银联推送订单失败", Toast.LENGTH_SHORT).show();
			break;
		case 214:
			Toast.makeText(activity, "设备不存在", Toast.LENGTH_SHORT).show();
			break;
		case 215:
			Toast.makeText(activity, "设备已绑定", Toast.LENGTH_SHORT).show();
			break;
		case 216:
			Toast.makeText(activity, "自己不能关爱自己", Toast.LENGTH_SHORT).show();
			break;
		case 217:
			Toast.makeText(activity, "此用户没有绑定设备", Toast.LENGTH_SHORT).show();
			break;
		case 218:
			Toast.makeText(activity, "电话或红码错误", Toast.LENGTH_SHORT).show();
			break;
		case 219:
			Toast.makeText(activity, "请先添加设备才能添加此功能", Toast.LENGTH_SHORT).show();
			break;
		case 220:
			Toast.makeText(activity, "帐号或红码错误", Toast.LENGTH_SHORT).show();
			break;

		}
	}
	public static void showCenterToast(String text) {
		// Using the application's static context instead of an Activity lets callers without a
		// Context show a toast. Gravity CENTER with offsets 0,0 moves it from the default bottom
		// position to the middle of the screen.
		Toast toast=Toast.makeText(DingXinApplication.context, text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
