/*
 * Collects the app's fixed values in one place: relative endpoint paths for the HTTP API, two base
 * addresses, several complete request addresses, numeric result codes, two bare string keys and a
 * local storage directory. Every field is static and final, so the class holds no changing state,
 * and the only value worked out at run time is the directory at the end, built once when the class
 * is first loaded. Relative paths begin with a slash while the base addresses end without one, so
 * joining a base and a path gives one separator, for example REQUEST_URL followed by LOGIN.
 */
package com.cydafen.dingxin;

import android.os.Environment;

import java.io.File;

public class Const {
	public static final String BAIDUPUSH = "/users/updateUsersChannel.do";//百度推送
	/**
	 * The two base addresses differ in port, and the second ends in a version segment that the
	 * complete addresses further down also begin with.
	 */
	public static final String REQUEST_URL = "http://api.health-service.example:8080/comlentApi";
	public static final String REQUEST_URL_NEW = "http://api.health-service.example:8081/v2";
	public static final String API_TOKEN_USERNAME = "";
	public static final String API_TOKEN_PASSWORD = "";
	public static final String VERSION = "/version/version.do";//版本升级
	/**
	 * The success and failure codes are 1 and 0; comparing against these names rather than the
	 * bare numbers keeps every caller on the same pair of values.
	 */
	public static final int REQUEST_SUC = 1;
	public static final int REQUEST_FAIL = 0;
	/**
	 * A complete address that already carries its query string, so any further parameter must be
	 * joined with an ampersand, not a question mark.
	 */
	public static final String APP_VERSIONS = "http://api.health-service.example:8081/v2/users/chkver?client_type=android";
	/**
	 * A complete address for downloading an installable package; unlike the relative paths it
	 * takes no base prefix.
	 */
	public static final String APP_DOWN_URL = "http://api.health-service.example:8081/dingxin06102.apk";
	public static final String DEL_DEVICE_TEL = "/sosPhone/del.do";//删除SOS短信接受设备手机号码
	public static final String UPDATE_DEVICE_TEL = "/sosPhone/edit.do";//编辑SOS短信接受设备手机号码
	public static final String ADD_DEVICE_TEL = "/sosPhone/add.do";//添加SOS短信接受设备手机号码
	public static final String SEARCH_DEVICE = "/sosPhone/sosPhoneList.do";//到SOS短信接受设备手机号码列表
	public static final String SYS_PUSH = "/sysPush/querySysPush.do";//系统消息推送
	public static final String SOS_GPS = "/gps/queryGpsId.do";//查询SOS关爱详情列表
	public static final String GPS = "/gps/queryGpsImei.do";//查询SOS关爱详情
	/**
	 * Unlike the relative paths around them, this entry and the next are complete addresses, so
	 * prefixing them with a base address would double the scheme and host.
	 */
	public static final String ONK_KEY = "http://api.health-service.example:8081/v2/device/modify_hwatch";//一键求助
	public static final String SOS_FIND = "http://api.health-service.example:8081/v2/gps/resume";//解除求助
	public static final String SEARCH_SOS = "/gps/queryGpsUid.do";//查询SOS
	/**
	 * Ends with the equals sign of its query parameter, so the phone number is appended directly,
	 * for example GETIMEI_URL followed by the number string.
	 */
	public static final String GETIMEI_URL = "http://api.health-service.example:8081/v2/users/find_users?phone=";
	/*
	 * 功能开关
	 */
	//iWatch首页
	public static final String SEARCH_IWATCH = "/deviceSwitch/querySwitch.do";//查询iwatch 功能开关
	/**
	 * The device switch paths sit under a different segment from the general function switch path
	 * below, so the two kinds of switch reach separate endpoints.
	 */
	public static final String UPDATE_IWATCH = "/deviceSwitch/addOrEditdeviceSwitch.do";//修改或新增iwatch 功能开关


	public static final String UPDATE_SWITCH = "/functionSwitch/addOrEditFunctionSwitch.do";//修改或新增 功能开关

	//设置
	public static final String ALL_NOTIFY = "/userFunction/userFunctionValue.do";//查询用户所有提醒
	/**
	 * The setting paths all share one segment; each reminder type has its own add and edit path,
	 * while deletion and listing use a single path for all types.
	 */
	public static final String DEL_NOTIFY = "/userFunction/delRemind.do";//删除提醒
	public static final String ADD_SEDENTARY = "/userFunction/addSedentary.do";//添加久坐提醒
	public static final String ADD_BIRTHDAY = "/userFunction/addBirthday.do";//添加生日提醒
	public static final String ADD_HOLIDAY = "/userFunction/addHoliday.do";//添加节日提醒
	public static final String ADD_MEDICINE = "/userFunction/addMedicine.do";//添加用药提醒
	public static final String UPDATE_SEDENTARY = "/userFunction/editSedentary.do";//编辑久坐提醒
	public static final String UPDATE_BIRTHDAY = "/userFunction/editBirthday.do";//编辑生日提醒
	public static final String UPDATE_HOLIDAY = "/userFunction/editHoliday.do";//编辑节日提醒
	public static final String UPDATE_MEDICINE = "/userFunction/editMedicine.do";//编辑用药提醒
	public static final String CHANGE_SORT = "/users/userFunctionBatchSort.do";//批量修改用户设置
	/**
	 * This path and the next two match ADD_PEDOMETER_SET, UPDATE_PEDOMETER_SET and
	 * SEARCH_PEDOMETER_SET below string for string, so either name reaches the same endpoint.
	 */
	public static final String ADD_RECORD_STEP_SET = "/functionSet/addPedometer.do";//添加计步记录设置
	public static final String UPDATE_RECORD_STEP_SET= "/functionSet/editPedometer.do";//编辑计步信息设置
	public static final String RECORD_STEP_SET = "/functionSet/queryPedometer.do";//到计步记录设置

	//测试
	public static final String ADD_BLOOD_PRESSURE_SET  ="/functionSet/addPressure.do";//添加血压设置
	public static final String BLOOD_PRESSURE_SET = "/functionSet/queryPressure.do";//到血压设置
	public static final String UPDATE_BLOOD_PRESSURE_SET = "/functionSet/editPressure.do";//编辑血压设置

	public static final String ADD_HEARTREATE_SET = "/functionSet/addHrSet.do";//添加心率设置
	public static final String SEARCH_HEARTREATE_SET = "/functionSet/queryHrSet.do";//到心率设置
	public static final String UPDATE_HEARTREATE_SET = "/functionSet/editHrSet.do";//编辑心率设置
	public static final String ADD_SUGAR_SET = "/functionSet/addSugar.do";//添加血糖设置
	public static final String SEARCH_SUGAR_SET = "/functionSet/querySugar.do";//到血糖设置
	public static final String UPDATE_SUGAR_SET = "/functionSet/editSugar.do";//编辑血糖设置
	public static final String ADD_WEIGHT_SET = "/functionSet/addWeightSet.do";//添加体重设置
	public static final String SEARCH_WEIGHT_SET = "/functionSet/queryWeightSet.do";//到体重设置
	public static final String UPDATE_WEIGHT_SET = "/functionSet/editWeightSet.do";//编辑体重设置
	public static final String ADD_PEDOMETER_SET = "/functionSet/addPedometer.do";//添加计步设置
	public static final String SEARCH_PEDOMETER_SET = "/functionSet/queryPedometer.do";//到计步设置
	public static final String UPDATE_PEDOMETER_SET = "/functionSet/editPedometer.do";//编辑计步设置

	/**
	 * Paths from here to the end of the list have no group heading; they cover device binding,
	 * account actions, statistics, the care relations, file upload, collected knowledge and
	 * feedback.
	 */
	public static final String TEST_DEVICE = "/device/checkDevice.do";//验证设备是否被绑定
	public static final String LOGIN = "/users/login.do";//用户登录
	public static final String ADD_DEVICE = "/device/userAdd.do";//设备绑定
	public static final String MSG_YANZHENG = "/users/phoneActivationPwd.do";//短信验证
	public static final String REGISTER = "/users/register.do";//注册
	public static final String FIND_PWD = "/users/findPassword.do";//忘记密码
	public static final String CHANGE_NEW_PWD ="/users/phoneUpdatePassword.do";//短信验证修改密码
	public static final String UPDATE_REDCODE = "/device/updateRedCode.do";//更新iWatch生物码
	public static final String FIELD_DATA = "/registerStatistics/userFunction.do";//获取字段用户数据量统计
	public static final String ADD_FIELD = "/users/addFunction.do";//增加字段功能统计
	public static final String DEL_FIELD = "/users/delFunction.do";//删除字段功能统计
	public static final String SEARCH_FIELD_LIST= "/users/userFunction.do";//查询用户
	public static final String ABOUT_US = "/about/about.do";//关于我们
	public static final String ADD_KNOWLEDGE_COLLECT = "/collect/addCollect.do";//添加知识收藏
	public static final String ADD_CARE = "/relationship/addRelationship.do";//添加亲情关爱
	public static final String USERINFO_EDIT = "/users/edit.do";//编辑个人信息
	public static final String DEL_CARE = "/relationship/delete.do";//删除亲情关爱
	public static final String SEARCH_CARE_LIST = "/relationship/relationshipList.do";//查询关爱我的
	public static final String SEARCH_CARE_ME = "/relationship/relationshipListCareMy.do";//查询我关爱的
	public static final String CAREINFO_EDIT = "/relationship/edit.do";//亲情关爱设置
	public static final String FILE_UPLOAD = "/upload/fileUpload.do";//上传文件
	public static final String USER_BASE_INFO = "/users/detail.do";//查询基本信息
	public static final String SEARCH_KNOWLEDG_COLLECT = "/collect/queryCollect.do";//查询知识收藏
	public static final String SEARCH_HEALTH = "/healthyWarn/queryPageHealthyWarn.do";//智能预警
	public static final String SEARCH_KNOWLEDGEBASE = "/collect/queryRepository.do";//查询知识库
	public static final String DEL_KNOWLEDGE_COLLECT = "/collect/delCollect.do";//删除知识收藏
	public static final String DEL_KNOWLEDGE_BASE = "/collect/delRepository.do";//删除知识库
	public static final String FEEDBACK = "/feedback/add.do";//用户反馈
	public static final String CHANGE_PWD = "/users/updatePassword.do";//修改密码
	public static final String FUNCTION_DATA = "/registerStatistics/functionDate.do";//查询用户设备连接时间信息接口
	/**
	 * Bare keys rather than paths: they have no leading slash and are not joined to a base address
	 * in this class.
	 */
	public final static String CARE_ACTION = "care_action";
	public final static String CARE_MENU_DATA_UPDATE = "care_menu_data_update";
	/**
	 * Read from the external storage root once, when the class is initialised, giving that root
	 * followed by the DX, im and voice folders; the trailing separator lets a file name be
	 * appended directly.
	 */
	public static final String IM_IMAGE_DIR =Environment.getExternalStorageDirectory()+File.separator+"DX"+File.separator+"im"+File.separator+"voice"+File.separator;
	
}
