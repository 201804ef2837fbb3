/*
 * Builds, on its first call, one xUtils database configuration for ytt_data4.db in a "ytt" folder
 * on external storage, and hands the same object back on later calls. The folder check runs on
 * every call.
 */
package com.bradevik.oil.utils;

import android.os.Environment;

import java.io.File;

import org.xutils.DbManager;

public class DbUtil {

    static DbManager.DaoConfig daoConfig;

    public static DbManager.DaoConfig getDaoConfigQr() {
        File dir = new File(Environment.getExternalStorageDirectory(), "ytt");//得到存放路径
        if (!dir.exists()) {
            dir.mkdirs(); //如果不存在自动创建
        }
        if (daoConfig == null) {
            daoConfig = new DbManager.DaoConfig()
                    .setDbName("ytt_data4.db") //设置数据库名+ ".db"
                    .setDbDir(dir)             //设置该数据库的存放位置到sdk中
                    .setDbVersion(1)         //设置数据库的版本好
                    .setAllowTransaction(true) //设置是否允许事务
                    .setDbUpgradeListener(new DbManager.DbUpgradeListener() { //设置数据库更新监听
                        @Override
                        public void onUpgrade(DbManager dbManager, int oldVersion, int newVersion) {

                        }
                    });
        }
        return daoConfig;
    }
}
