/*
 * Keeps per-user field rows in FIELD_TABLE. deleteAll clears one uid's rows, inserData appends a
 * list of CareField under a uid, and getData reads them back filtered by type and uid. Each of the
 * three methods locks on the shared DataBaseDDL helper, so writes and reads through this class do
 * not interleave with each other.
 */
package com.cydafen.dingxin.dao;

import android.database.Cursor;
import android.text.TextUtils;

import com.cydafen.dingxin.DingXinApplication;
import com.cydafen.dingxin.database.DataBaseDDL;
import com.cydafen.dingxin.entity.CareField;

import java.util.ArrayList;
import java.util.List;

public class FieldDao {
    private DataBaseDDL db_help;
    static FieldDao instance;

    /**
     * Lazily creates one shared instance under the class lock. The constructor stays public, so
     * other code may still build its own instance.
     */
    public static synchronized FieldDao getInstance() {
        if (instance == null) {
            instance = new FieldDao();
        }
        return instance;
    }

    public FieldDao() {
        db_help = DataBaseDDL.getInstance(DingXinApplication.context);
    }

    public void deleteAll(String uid) {
        synchronized (db_help) {
            String sql = "delete from FIELD_TABLE where uid= ?";
            db_help.getSqLiteDatabase().execSQL(sql, new Object[]{uid});
        }

    }

    //保存数据库
    public void inserData(List<CareField> list, String uid) {
        // 循环插入数据
        synchronized (db_help) {
            // Each CareField becomes one row. An empty or null imei leaves its bind slot null,
            // while numeric fields are stored as their decimal text; for example, sort 3 becomes
            // "3".
            for (int i = 0; i < list.size(); i++) {

                CareField cf = list.get(i);
                String sql;
                String[] strs = new String[8];
                if (!TextUtils.isEmpty(cf.getImei())) {
                    strs[0] = cf.getImei();
                }
                strs[1] = cf.getName();
                strs[2] = cf.getfId() + "";
                strs[3] = cf.getSort() + "";
                strs[4] = cf.getState() + "";
                strs[5] = cf.getUfId() + "";
                // The uid argument, not a value from the entity, tags every inserted row, and that
                // is the column deleteAll and getData filter on.
                strs[6] = uid;
                strs[7] = cf.getType();
                sql = "insert into FIELD_TABLE (imei,name,fid,sort,state,ufid,uid,type) values (?,?,?,?,?,?,?,?) ";
                db_help.insertBySQL(sql, strs);
            }
        }

    }

    public List<CareField> getData(String type, String uid) {
        synchronized (db_help) {
            String sql = "select * from FIELD_TABLE where type = ? and uid = ?";
            Cursor cursor = null;
            cursor = db_help.queryBySQL(sql, new String[]{type, uid});
            List<CareField> list = new ArrayList<CareField>();
            while (cursor.moveToNext()) {
                CareField cf = new CareField();
                // Numeric columns are read as text and parsed, so a null or non-numeric value here
                // throws NumberFormatException before the cursor is closed.
                cf.setfId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("fid"))));
                cf.setSort(Integer.parseInt(cursor.getString(cursor.getColumnIndex("sort"))));
                cf.setState(Integer.parseInt(cursor.getString(cursor.getColumnIndex("state"))));
                cf.setUfId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("ufid"))));
                cf.setuId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("uid"))));
                cf.setImei(cursor.getString(cursor.getColumnIndex("imei")));
                cf.setName(cursor.getString(cursor.getColumnIndex("name")));
                cf.setType(cursor.getString(cursor.getColumnIndex("type")));
                list.add(cf);
            }
            cursor.close();

            return list;
        }

    }

}
