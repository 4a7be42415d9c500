/*
 * Caches user profiles in USER_INFO_TABLE keyed by userid. The insert methods bind ten profile
 * fields per user, getData1 lists the stored users other than a given uid with duplicates
 * collapsed, and getSingleData reads one user. deleteAll keeps only the rows of
 * DingXinApplication.userId, while deleteSingle drops one userid. None of these methods take a
 * lock, unlike FieldDao.
 */
package com.cydafen.dingxin.dao;

import android.database.Cursor;
import android.util.Log;

import com.cydafen.dingxin.DingXinApplication;
import com.cydafen.dingxin.database.DataBaseDDL;
import com.cydafen.dingxin.entity.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class UserInfoDao {
    private DataBaseDDL db_help;
    static UserInfoDao instance;

    /**
     * Lazily creates the shared instance. The constructor is public, so separate instances may
     * also exist.
     */
    public static synchronized UserInfoDao getInstance() {
        if (instance == null) {
            instance = new UserInfoDao();
        }
        return instance;
    }

    public UserInfoDao() {
        db_help = DataBaseDDL.getInstance(DingXinApplication.context);
    }

    /**
     * Removes every row whose userid differs from DingXinApplication.userId; that value is written
     * straight into the SQL text rather than bound as a parameter.
     */
    public void deleteAll() {
        String sql = "delete from USER_INFO_TABLE where userid !=" + DingXinApplication.userId;
        db_help.deleteBySQL(sql);
    }

    public void deleteSingle(String uid) {
        String sql = "delete from USER_INFO_TABLE where userid = ?";
        db_help.getSqLiteDatabase().execSQL(sql, new Object[]{uid});
    }

    /**
     * Appends one row per UserInfo. No existing row is checked or replaced here, and getData1
     * collapses repeated userids when reading. sex and userId are stored as decimal text.
     */
    public void insertData(List<UserInfo> list) {
        // 循环插入数据
        for (int i = 0; i < list.size(); i++) {
            String[] strs = new String[10];
            UserInfo ui = list.get(i);
            strs[0] = ui.getAddress();
            strs[1] = ui.getAge();
            strs[2] = ui.getBirthday();
            strs[3] = ui.getHeaderUrl();
            strs[4] = ui.getNickname();
            strs[5] = ui.getPhone();
            strs[6] = ui.getRelationship();
            strs[7] = ui.getUserName();
            strs[8] = ui.getSex() + "";
            strs[9] = ui.getUserId() + "";
            String sql = "insert into USER_INFO_TABLE ( address,age,birthday,headerurl,nickname,phone,relationship,username,sex,userid ) values(?,?,?,?,?,?,?,?,?,?)";
            db_help.insertBySQL(sql, strs);
        }

    }

    /**
     * Uses the same ten-column layout as insertData, for one UserInfo.
     */
    public void insertSingleData(UserInfo ui) {

        String[] strs = new String[10];
        strs[0] = ui.getAddress();
        strs[1] = ui.getAge();
        strs[2] = ui.getBirthday();
        strs[3] = ui.getHeaderUrl();
        strs[4] = ui.getNickname();
        strs[5] = ui.getPhone();
        strs[6] = ui.getRelationship();
        strs[7] = ui.getUserName();
        strs[8] = ui.getSex() + "";
        strs[9] = ui.getUserId() + "";
        String sql = "insert into USER_INFO_TABLE ( address,age,birthday,headerurl,nickname,phone,relationship,username,sex,userid ) values(?,?,?,?,?,?,?,?,?,?)";
        db_help.insertBySQL(sql, strs);

    }

    /**
     * Reads every row whose userid is not uid and skips rows with userid 0. sex and userid are
     * parsed as ints, so null or non-numeric text throws NumberFormatException.
     */
    public List<UserInfo> getData1(String uid) {
        String sql = "select * from USER_INFO_TABLE where userid not in(?)";
        Cursor cursor = null;
        cursor = db_help.queryBySQL(sql, new String[]{uid});
        List<UserInfo> list = new ArrayList<UserInfo>();
        Log.i("这是从数据库中去除的数据大小", cursor.getCount() + "Uid" + uid);
        System.out.println("这是从数据库中去除的数据大小" + cursor.getCount());
        while (cursor.moveToNext()) {

            UserInfo ui = new UserInfo();
            ui.setAddress(cursor.getString(cursor.getColumnIndex("address")));
            ui.setAge(cursor.getString(cursor.getColumnIndex("age")));
            ui.setBirthday(cursor.getString(cursor.getColumnIndex("birthday")));
            ui.setHeaderUrl(cursor.getString(cursor.getColumnIndex("headerurl")));
            ui.setNickname(cursor.getString(cursor.getColumnIndex("nickname")));
            ui.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
            ui.setRelationship(cursor.getString(cursor.getColumnIndex("relationship")));
            ui.setSex(Integer.parseInt(cursor.getString(cursor.getColumnIndex("sex"))));
            ui.setUserId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("userid"))));
            ui.setUserName(cursor.getString(cursor.getColumnIndex("username")));
            if (Integer.parseInt(cursor.getString(cursor.getColumnIndex("userid"))) != 0) {
                list.add(ui);
            }
        }
        cursor.close();
        // For each kept entry, removes every later entry with the same userid, and removes all
        // later entries if the entry itself has userid uid. Example with uid 9 and userids
        // [3,5,3,3]: i=0 drops indexes 3 and 2, leaving [3,5], and i=1 has nothing after it. The
        // order of first appearance is kept.
        for (int i = 0; i < list.size(); i++) {// 要从末端开始循环，
            for (int j = list.size() - 1; j > i; j--) {
                if (list.get(i).getUserId() == list.get(j).getUserId() || list.get(i).getUserId() == Integer.parseInt(uid)) {
                    list.remove(j);
                }
            }
        }
        return list;
    }

    /**
     * Returns a fresh UserInfo even when no row matches, so callers get an object with unset
     * fields rather than null. With several matching rows, each one overwrites the last, leaving
     * the final row's values.
     */
    public UserInfo getSingleData(String uid) {
        String sql = "select * from USER_INFO_TABLE where userid = ?";
        Cursor cursor = null;
        cursor = db_help.queryBySQL(sql, new String[]{uid});
        Log.i("这是从", cursor.getCount() + "");
        System.out.println("这是" + cursor.getCount() + "Uid" + uid);
        UserInfo ui = new UserInfo();
        while (cursor.moveToNext()) {
            ui.setAddress(cursor.getString(cursor.getColumnIndex("address")));
            ui.setAge(cursor.getString(cursor.getColumnIndex("age")));
            ui.setBirthday(cursor.getString(cursor.getColumnIndex("birthday")));
            ui.setHeaderUrl(cursor.getString(cursor.getColumnIndex("headerurl")));
            ui.setNickname(cursor.getString(cursor.getColumnIndex("nickname")));
            ui.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
            ui.setRelationship(cursor.getString(cursor.getColumnIndex("relationship")));
            ui.setSex(Integer.parseInt(cursor.getString(cursor.getColumnIndex("sex"))));
            ui.setUserId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("userid"))));
            ui.setUserName(cursor.getString(cursor.getColumnIndex("username")));
        }
        cursor.close();
        return ui;
    }
}
