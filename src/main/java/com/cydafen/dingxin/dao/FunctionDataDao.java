/*
 * Stores measurement rows in FUNCTION_DATA_TABLE and reads them back for one fid and uid.
 * insertData runs insertFunData inside one transaction, where the fid picks which columns are
 * written: 1, 5 and 8 store a single value, 2 adds a type, and 10 stores a bph and bpl pair.
 * getAll, getNewest and getUpdateTime read with the same fid split and order by the time column,
 * which holds the stamp produced from each entity's register time. Only insertData and getAll are
 * synchronized on the instance; the delete and other query methods take no lock.
 */
package com.cydafen.dingxin.dao;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.cydafen.dingxin.DingXinApplication;
import com.cydafen.dingxin.database.DataBaseDDL;
import com.cydafen.dingxin.entity.FunctionDataEntity;
import com.cydafen.dingxin.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class FunctionDataDao {
    private DataBaseDDL db_help;
    static FunctionDataDao instance;

    /**
     * Lazily creates the shared instance under the class lock. The public constructor still lets
     * callers make separate instances, and those use the same DataBaseDDL helper.
     */
    public static synchronized FunctionDataDao getInstance() {
        if (instance == null) {
            instance = new FunctionDataDao();
        }
        return instance;
    }

    public FunctionDataDao() {
        db_help = DataBaseDDL.getInstance(DingXinApplication.context);
    }

    /**
     * Removes only rows that match all three of uid, fid and time; rows that differ in any one of
     * them stay.
     */
    public void deleteDouble(String uid, String fid, String time) {
        String sql = "DELETE FROM FUNCTION_DATA_TABLE WHERE uid = ? and fid = ? and time = ?";
        db_help.getSqLiteDatabase().execSQL(sql, new Object[]{uid, fid, time});
    }

    public void deleteAll(String uid) {
        String sql = "DELETE FROM FUNCTION_DATA_TABLE WHERE uid = ?";
        db_help.getSqLiteDatabase().execSQL(sql, new Object[]{uid});
    }

    /**
     * Returns true when the given SQL yields at least one row, because moveToFirst on an empty
     * cursor leaves it after the last row. A null cursor or an IllegalStateException both give
     * false.
     */
    private boolean checkIsExist(String checkShareSql) {
        boolean ret = false;
        try {
            Cursor tmpCursor = db_help.queryBySQL(checkShareSql, null);
            if (null == tmpCursor) {
                ret = false;
            } else {
                tmpCursor.moveToFirst();
                ret = !tmpCursor.isAfterLast();
                tmpCursor.close();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }

    /**
     * True when the table holds any row at all, regardless of uid or fid.
     */
    public boolean isCache() {
        boolean flag = false;
        String sql = "select count(*) from FUNCTION_DATA_TABLE";
        long count = db_help.getRowCount(sql);
        if (count > 0) {
            flag = true;
        }
        return flag;
    }

    /**
     * Takes the row with the smallest time, parses that column as a long and formats it with
     * StringUtils.getTime. With an empty table the loop never runs and null is returned. A
     * non-numeric time throws NumberFormatException.
     */
    public String getFirst() {
        String time = null;
        String sql = "select * from FUNCTION_DATA_TABLE order by time limit 0,1 ";
        Cursor cursor = db_help.queryBySQL(sql, null);

        while (cursor.moveToNext()) {
            long l = 0l;
            String str = cursor.getString(cursor.getColumnIndex("time"));
            l = Long.parseLong(str);
            time = StringUtils.getTime(l);
        }
        cursor.close();
        return time;
    }

    /**
     * Wraps the batch in one transaction. If any insert throws, the error is only logged,
     * setTransactionSuccessful is skipped and endTransaction rolls back every row of this batch,
     * so a list is stored whole or not at all.
     */
    public synchronized void insertData(List<FunctionDataEntity> list) {

        db_help.getSqLiteDatabase().beginTransaction();

        try {
            insertFunData(list);
            db_help.getSqLiteDatabase().setTransactionSuccessful();

        } catch (Exception e) {
            Log.e("insertData", "insertData-奔溃" + e.getMessage());

        } finally {

            db_help.getSqLiteDatabase().endTransaction();
        }
    }

    /**
     * Adds no transaction of its own. Fids other than 1, 2, 5, 8 and 10 write nothing, and empty
     * or null strings leave their bind slot null.
     */
    public void insertFunData(List<FunctionDataEntity> list) {

        // 循环插入数据
        for (int i = 0; i < list.size(); i++) {
            FunctionDataEntity fd = list.get(i);

            String sqlCommand;
            // fid 1, 5 and 8 share one six-column layout with a single value column.
            if (fd.getfId() == 1 || fd.getfId() == 5 || fd.getfId() == 8) {
                String[] bindArgs = new String[6];
                bindArgs[0] = fd.getfId() + "";
                bindArgs[1] = fd.getuId() + "";
                if (!TextUtils.isEmpty(fd.getUserName())) {
                    bindArgs[2] = fd.getUserName();
                }

                if (!TextUtils.isEmpty(fd.getfValue())) {
                    bindArgs[3] = fd.getfValue();
                }
                // The time column gets the long returned by StringUtils.getTimeChuo for the
                // register time, written as decimal text. The queries sort and range-filter on
                // this value.
                if (!TextUtils.isEmpty(fd.getRegisterTime())) {
                    long l = StringUtils.getTimeChuo(fd.getRegisterTime());
                    bindArgs[4] = String.valueOf(l);
                }
                if (!TextUtils.isEmpty(fd.getUpdateTime())) {
                    bindArgs[5] = fd.getUpdateTime();
                }

                sqlCommand = "INSERT INTO FUNCTION_DATA_TABLE(fid,uid,uname,value,time,updatetime) VALUES(?,?,?,?,?,?)";
                db_help.insertBySQL(sqlCommand, bindArgs);

            } else if (fd.getfId() == 2) {
                // fid 2 uses a seven-slot array: the entity's type goes in slot 2, and every later
                // field shifts by one.
                String[] bindArgs = new String[7];
                bindArgs[0] = fd.getfId() + "";
                bindArgs[1] = fd.getuId() + "";
                bindArgs[2] = fd.getType() + "";
                if (!TextUtils.isEmpty(fd.getUserName())) {
                    bindArgs[3] = fd.getUserName();
                }
                if (!TextUtils.isEmpty(fd.getfValue())) {
                    bindArgs[4] = fd.getfValue();
                }
                if (!TextUtils.isEmpty(fd.getRegisterTime())) {
                    long l = StringUtils.getTimeChuo(fd.getRegisterTime());
                    bindArgs[5] = String.valueOf(l);
                }
                if (!TextUtils.isEmpty(fd.getUpdateTime())) {
                    bindArgs[6] = fd.getUpdateTime();
                }

                sqlCommand = "INSERT INTO FUNCTION_DATA_TABLE(fid,uid,type,uname,value,time,updatetime) VALUES(?,?,?,?,?,?,?)";
                db_help.insertBySQL(sqlCommand, bindArgs);

            } else if (fd.getfId() == 10) {
                // fid 10 stores bph and bpl in their own columns, and the value column is not
                // written.
                String[] bindArgs = new String[7];
                bindArgs[0] = fd.getfId() + "";
                bindArgs[1] = fd.getuId() + "";

                if (!TextUtils.isEmpty(fd.getUserName())) {
                    bindArgs[2] = fd.getUserName();
                }

                if (!TextUtils.isEmpty(fd.getBph())) {
                    bindArgs[3] = fd.getBph();
                }
                if (!TextUtils.isEmpty(fd.getBpl())) {
                    bindArgs[4] = fd.getBpl();
                }
                if (!TextUtils.isEmpty(fd.getRegisterTime())) {
                    long l = StringUtils.getTimeChuo(fd.getRegisterTime());
                    bindArgs[5] = String.valueOf(l);
                }
                if (!TextUtils.isEmpty(fd.getUpdateTime())) {
                    bindArgs[6] = fd.getUpdateTime();
                }

                sqlCommand = "INSERT INTO FUNCTION_DATA_TABLE(fid,uid,uname,bph,bpl,time,updatetime) VALUES(?,?,?,?,?,?,?)";
                db_help.insertBySQL(sqlCommand, bindArgs);
            }
        }

    }

    /**
     * The fid argument, not each row's fid, picks which columns are copied, so any other fid
     * yields one entity with no fields set per matching row. Rows come newest first. start and end
     * are parsed as longs only to log them, so a non-numeric bound throws NumberFormatException
     * before the query runs.
     */
    public synchronized List<FunctionDataEntity> getAll(String fid, String end, String start, String uid, String type) {
        String sqlCommand = "select * from FUNCTION_DATA_TABLE where fid = ? and uid = ? and time between ? and ? order by time desc ";
        String s = StringUtils.getTime(Long.parseLong(start));
        String e = StringUtils.getTime(Long.parseLong(end));
        Log.i("time", "start=" + s + "  end=" + e);
        // Binds start as the lower bound and end as the upper bound of the between clause, while
        // the method itself takes them in the reverse order, end then start.
        Cursor tmpCursor = db_help.queryBySQL(sqlCommand, new String[]{fid, uid, start, end});
        List<FunctionDataEntity> list = new ArrayList<FunctionDataEntity>();
        while (tmpCursor.moveToNext()) {
            FunctionDataEntity fd = new FunctionDataEntity();
            // Parsed again for each row from the argument, so a non-numeric fid throws
            // NumberFormatException only when at least one row matched.
            int f = Integer.parseInt(fid);
            if (f == 1 || f == 5 || f == 8) {
                fd.setfId(tmpCursor.getInt(tmpCursor.getColumnIndex("fid")));
                fd.setuId(tmpCursor.getInt(tmpCursor.getColumnIndex("uid")));
                fd.setfValue(tmpCursor.getString(tmpCursor.getColumnIndex("value")));
                fd.setRegisterTime(tmpCursor.getString(tmpCursor.getColumnIndex("time")));
                fd.setUserName(tmpCursor.getString(tmpCursor.getColumnIndex("uname")));
                fd.setUpdateTime(tmpCursor.getString(tmpCursor.getColumnIndex("updatetime")));

            } else if (f == 2) {

                fd.setfId(tmpCursor.getInt(tmpCursor.getColumnIndex("fid")));
                fd.setuId(tmpCursor.getInt(tmpCursor.getColumnIndex("uid")));
                fd.setfValue(tmpCursor.getString(tmpCursor.getColumnIndex("value")));
                fd.setRegisterTime(tmpCursor.getString(tmpCursor.getColumnIndex("time")));
                fd.setUserName(tmpCursor.getString(tmpCursor.getColumnIndex("uname")));
                fd.setUpdateTime(tmpCursor.getString(tmpCursor.getColumnIndex("updatetime")));
                fd.setType(tmpCursor.getInt(tmpCursor.getColumnIndex("type")));
            } else if (f == 10) {

                fd.setfId(tmpCursor.getInt(tmpCursor.getColumnIndex("fid")));
                fd.setuId(tmpCursor.getInt(tmpCursor.getColumnIndex("uid")));
                fd.setRegisterTime(tmpCursor.getString(tmpCursor.getColumnIndex("time")));
                fd.setUserName(tmpCursor.getString(tmpCursor.getColumnIndex("uname")));
                fd.setBph(tmpCursor.getString(tmpCursor.getColumnIndex("bph")));
                fd.setBpl(tmpCursor.getString(tmpCursor.getColumnIndex("bpl")));
                fd.setUpdateTime(tmpCursor.getString(tmpCursor.getColumnIndex("updatetime")));
            }

            list.add(fd);
        }
        tmpCursor.close();
        return list;
    }

    /**
     * Returns the row with the largest time for this fid and uid, mapped with the same fid split
     * as getAll, or null when no row exists.
     */
    public FunctionDataEntity getNewest(String fid, String uid, String startTime, String endTime) {
        String sqlCommand = "select * from FUNCTION_DATA_TABLE where fid = ? and uid = ? order by time desc";
        Cursor tmpCursor = db_help.queryBySQL(sqlCommand, new String[]{fid, uid});
        List<FunctionDataEntity> list = new ArrayList<FunctionDataEntity>();
        // With no matching row the cursor is closed and null is returned.
        if (!tmpCursor.moveToFirst()) {
            tmpCursor.close();
            return null;
        }
        {
            FunctionDataEntity fd = new FunctionDataEntity();
            int f = Integer.parseInt(fid);
            if (f == 1 || f == 5 || f == 8) {
                fd.setfId(tmpCursor.getInt(tmpCursor.getColumnIndex("fid")));
                fd.setuId(tmpCursor.getInt(tmpCursor.getColumnIndex("uid")));
                fd.setfValue(tmpCursor.getString(tmpCursor.getColumnIndex("value")));
                fd.setRegisterTime(tmpCursor.getString(tmpCursor.getColumnIndex("time")));
                fd.setUserName(tmpCursor.getString(tmpCursor.getColumnIndex("uname")));
                fd.setUpdateTime(tmpCursor.getString(tmpCursor.getColumnIndex("updatetime")));

            } else if (f == 2) {
                fd.setfId(tmpCursor.getInt(tmpCursor.getColumnIndex("fid")));
                fd.setuId(tmpCursor.getInt(tmpCursor.getColumnIndex("uid")));
                fd.setfValue(tmpCursor.getString(tmpCursor.getColumnIndex("value")));
                fd.setRegisterTime(tmpCursor.getString(tmpCursor.getColumnIndex("time")));
                fd.setUserName(tmpCursor.getString(tmpCursor.getColumnIndex("uname")));
                fd.setUpdateTime(tmpCursor.getString(tmpCursor.getColumnIndex("updatetime")));
                fd.setType(tmpCursor.getInt(tmpCursor.getColumnIndex("type")));
            } else if (f == 10) {
                fd.setfId(tmpCursor.getInt(tmpCursor.getColumnIndex("fid")));
                fd.setuId(tmpCursor.getInt(tmpCursor.getColumnIndex("uid")));
                fd.setRegisterTime(tmpCursor.getString(tmpCursor.getColumnIndex("time")));
                fd.setUserName(tmpCursor.getString(tmpCursor.getColumnIndex("uname")));
                fd.setBph(tmpCursor.getString(tmpCursor.getColumnIndex("bph")));
                fd.setBpl(tmpCursor.getString(tmpCursor.getColumnIndex("bpl")));
                fd.setUpdateTime(tmpCursor.getString(tmpCursor.getColumnIndex("updatetime")));
            }

            list.add(fd);
            tmpCursor.close();
            return fd;
        }
    }
    /**
     * Gives the updatetime of the row with the largest time for this fid and uid. It returns null
     * when no row matches or when that column is null.
     */
    public String getUpdateTime(String fid, String uid) {
        String sqlCommand = "select * from FUNCTION_DATA_TABLE where fid = ? and uid = ? order by time desc";
        Cursor tmpCursor = db_help.queryBySQL(sqlCommand, new String[]{fid, uid});
        List<FunctionDataEntity> list = new ArrayList<FunctionDataEntity>();
        String time=null;
        if(tmpCursor.moveToFirst()){
            time=tmpCursor.getString(tmpCursor.getColumnIndex("updatetime"));

        }
        tmpCursor.close();

        return time;
    }

}
