/*
 * Manages the app's folder, AJTorque, on external storage: it seeds template workbooks from the
 * APK assets, copies them to new export files, checks for files and deletes them, and requests
 * storage permission. getProjectDir builds the folder path that ExportExcel and the copy helpers
 * share, while createDir also creates the folder and returns null when no storage is mounted.
 */
package com.aj.torqueapp.tools;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Environment;

import androidx.core.app.ActivityCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class SDUtil {

    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE };

    public static String _dirName="AJTorque";

    /**
     * Copies one asset to the project directory under the same name, overwriting an existing file;
     * errors are shown as a toast and not thrown.
     */
    private static void copyAssetsFile(Activity mActivity,String Name)
    {
        // Both streams close when the try ends, also on a failure.
        try (InputStream inputStream = mActivity.getAssets().open(Name);
             FileOutputStream fileOutputStream = new FileOutputStream(createFileOnSD(Name))) {
            byte[] buffer = new byte[1024];
            int len = -1;
            while ((len = inputStream.read(buffer)) != -1)
            {
                fileOutputStream.write(buffer, 0, len);
            }
            fileOutputStream.flush();
        }catch (Exception e){
            DialogHelper.showToast(mActivity,e.getMessage());
        }

    }

    /**
     * Seeds the five template workbooks that ExportExcel later copies for each export; this must
     * run before any export, or copyFile finds no source.
     */
    public static void copyTmpFile(Activity mActivity)
    {
        copyAssetsFile(mActivity,"tmp.xls");
        copyAssetsFile(mActivity,"tmp_tor.xls");
        copyAssetsFile(mActivity,"biao_tmp.xls");
        copyAssetsFile(mActivity,"biao_tor_tmp.xls");
        copyAssetsFile(mActivity,"empty.xls");
    }
    public static boolean isFileExistInDir(String filename)
    {
        boolean isExist = false;
        File f = new File(getProjectDir()+"/"+filename);
        if(f.exists())
        {
            isExist = true;
        }
        return  isExist;
    }
    /**
     * Copies "<project dir>/<oldFile>" to "<project dir>/<dirname>/<newFileName>.xls" and returns
     * that path. For example, ("tmp.xls", "A-B", "JianFile") gives
     * ".../AJTorque/JianFile/A-B.xls". A missing source or any I/O error returns "", and a target
     * that already exists is overwritten.
     */
    public static String copyFile(String oldFile, String newFileName, String dirname)
    {
        // Both streams close when their try ends, also on a failure.
        try (InputStream inputStream = new FileInputStream(new File(getProjectDir()+"/"+oldFile))) {
            File f = new File(getProjectDir()+"/"+dirname);
            if(!f.exists())
            {
                f.mkdirs();
            }
            String filename = dirname+"/"+newFileName+".xls";
            File file = new File(getProjectDir()+"/"+filename);
            try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                byte[] buffer = new byte[1024];
                int len = -1;
                while ((len = inputStream.read(buffer)) != -1)
                {
                    fileOutputStream.write(buffer, 0, len);
                }
                fileOutputStream.flush();
            }
            return getProjectDir()+"/"+filename;
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }



    /**
     * Only the write permission is checked, but both are requested; the answer arrives in the
     * activity's permission callback with request code 1.
     */
    public static void verifyStoragePermissions(Activity activity) {
        int permission = ActivityCompat.checkSelfPermission(activity,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // 没有写的权限，去申请写的权限，会弹出对话框
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE,REQUEST_EXTERNAL_STORAGE);
        }
    }

    /***
     * 创建根缓存目录
     mkdirs()，比较倾向于创建文件夹，如果文件存在则返回true，
     createNewFile()，比较倾向于创建指定的文件。当且仅当具有该名称的文件尚不存在时，
     则返回true；如果指定的文件已经存在，则返回false。
     */
    private static File createDir() {
        // 存放目录
        File dir = null;
        try {
            if (isExistSD()) {// 判断SD卡是否存在
                // projectDir 要保存的文件目录
                String projectDir = Environment.getExternalStorageDirectory().getPath()
                        + "/"+_dirName;
                // 定义并创建bitmap目录
                dir = new File(projectDir);
                // 如果 projectDir(文件加)存在的话则返回true，如果此时调用mkdir方法，则不会重新创建
                // 如果 projectDir(文件加)不存在的话则返回false，如果此时调用mkdir方法，则会自动创建
                if (!dir.exists()) {
                    dir.mkdirs();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dir;
    }

    /**
     * Builds the path only, without creating the folder; returns "" if the platform call throws.
     */
    public static String getProjectDir() {
        String dir = "";
        try {
            dir = Environment.getExternalStorageDirectory().getPath()
                    + "/"+_dirName;
        } catch (Exception e) {
        }
        return dir;
    }

    /***
     * 得到bitmapPath
     */
    public static String bitmapPath() {
        File dir = createDir();
        return dir.toString();
    }

    /**
     * Description: 创建bitmap文件，null为创建失败
     */
    public static File createFileOnSD(String fileName) {
        // 目标文件所在目录是否存在
        File file = null;
        try {
            // createDir returns null when storage is not mounted, and new File(null, fileName)
            // then yields a path relative to the working directory.
            File dir = createDir();
            // 在指定的文件夹中创建文件对象
            file = new File(dir, fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return file;
    }

    /***
     * 验证SD卡是否存在
     *
     * @return 是否存在
     */
    public static boolean isExistSD() {
        // 是否存在SD卡
        boolean status = false;

        try {
            status = android.os.Environment.MEDIA_MOUNTED.equals(
                    android.os.Environment.getExternalStorageState());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    /***
     * 删除指定文件
     */
    public static boolean deleteFile(String path) {
        boolean flag = false;
        File file = new File(path);
        // 路径为文件且存在则进行删除
        if (file.isFile() && file.exists()) {
            flag = file.delete();
        }
        return flag;
    }
}
