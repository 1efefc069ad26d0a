/*
 * Writes force-measurement data into .xls workbooks with JExcelAPI and hands the files to other
 * apps. Most exports copy a template workbook into a new file named from bean fields plus a
 * timestamp, then scan every cell of its first sheet. Cells holding "{key}" are filled from bean
 * getters found by reflection through the bean's dic map, cells starting with "{记录列表" are filled
 * per record from dic_list, and list placeholders left over are blanked. Each export returns the
 * written file's absolute path, or an empty string if any step throws, and openFile and shareFile
 * take that path.
 */
package com.aj.torqueapp.tools;

import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.aj.torqueapp.model.AllReportData;
import com.aj.torqueapp.model.BaseReportDataBean;
import com.aj.torqueapp.model.BaseSensorBean;
import com.aj.torqueapp.model.BiaoBean;
import com.aj.torqueapp.model.ForceSensorBean;
import com.aj.torqueapp.model.ReportExcelBean;
import com.aj.torqueapp.model.StatisticsBean;

import java.io.File;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

public class ExportExcel {

    /**
     * Template name shared by all callers; GetNewTorFile copies it only if a file of this name
     * exists in the project directory, otherwise it uses tmp_tor.xls.
     */
    static String mJianTemplate = "Uninitial";
    public static void setJianTemplate(String jianType)
    {
        mJianTemplate = jianType;
    }

    //报表模式
    public static String ExportReportExcelData(ForceSensorBean chooseSensorBean, List<ReportExcelBean> mReportExcelBeanList, String val) {
        try
        {
            //把测试结果保存到Excel中
            String filename ="";
            // Second-resolution timestamp, so two exports for the same sensor within one second
            // get the same name and the later one overwrites the earlier.
            SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMddHHmmss");
            long time=System.currentTimeMillis();
            Date now=new Date(time);
            String intime=sdf.format(now);
            // Name is model-number, serial-number and the 14-digit timestamp, joined by hyphens.
            filename = chooseSensorBean.getXH()+"-"+chooseSensorBean.getBH()+"-"+intime;
            // GetNewReportFile adds no extension, so ".xls" is appended here, unlike the template
            // exports, where SDUtil.copyFile adds it.
            File result = GetNewReportFile(filename+".xls");
            // The unit passed in as val is shown in the force column header, for example "力值(N)"
            // when val is "N".
            String[] title = {"序号","力值("+val+")","时间"};
            WritableWorkbook book = null;
            book = Workbook.createWorkbook(result);
            // 创建新的一页
            WritableSheet sheet = null;
            sheet = book.createSheet("记录表", 0);
            Label label = null;
            // Row 0 holds the three column headers; the data rows start at row 1.
            for (int i = 0; i < title.length; i++) {
                // Label(x,y,z) z代表单元格的内容
                label = new Label(i, 0, title[i]);
                sheet.addCell(label);
            }
            // Each record i goes to row i+1, with that row number as its sequence number, so three
            // records fill rows 1 to 3 numbered "1", "2", "3"; an empty list leaves only the
            // header row.
            for (int i = 0; i < mReportExcelBeanList.size(); i++)
            {
                //x代表单元格的横坐标
                int eRow=i+1;
                label = new Label(0,eRow,""+eRow);
                sheet.addCell(label);
                label = new Label(1,eRow,""+mReportExcelBeanList.get(i).getVal());
                sheet.addCell(label);
                label = new Label(2,eRow,""+mReportExcelBeanList.get(i).getIntime());
                sheet.addCell(label);
            }
            // Nothing reaches disk until write(); close() must follow it to finish and release the
            // file.
            book.write();
            book.close();
            return  result.getAbsolutePath();
        }
        catch (Exception ee)
        {

        }

        // Reached only when the try block threw; the exception is discarded and callers must treat
        // "" as failure.
        return "";
    }

    //校正模式
    public static String ExportTorBiaoData(ForceSensorBean mForceSensorBean, List<BiaoBean>[] list)
    {
        try
        {
            // initDic fills dic and dic_list, which map template keys to getter field names; the
            // loops below read both maps.
            mForceSensorBean.initDic();
            Class mForceSensorBeanClass = mForceSensorBean.getClass();
            // The record class is taken from the first element of the first list, so an empty
            // list[0] throws here and the method returns "".
            Class mBiaoBeanClass = list[0].get(0).getClass();
            //把测试结果保存到Excel中
            String filename ="";
            SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMddHHmmss");
            long time=System.currentTimeMillis();
            Date now=new Date(time);
            String intime=sdf.format(now);
            filename = mForceSensorBean.getXH()+"-"+mForceSensorBean.getBH()+"-"+intime;
            // Copies biao_tor_tmp.xls into BiaoFile as "<filename>.xls"; if the copy fails the
            // path is "" and getWorkbook below throws.
            File file =  GetNewTorBiaoFile(filename);

            // The template copy is read, then a writable copy of it is created that targets the
            // same file, so the edits replace the template contents in the new file.
            jxl.Workbook wb = jxl.Workbook.getWorkbook(file);
            jxl.write.WritableWorkbook wwb = Workbook.createWorkbook(file, wb);
            WritableSheet ws = wwb.getSheet(0);// 获得一个工作表
            jxl.write.WritableCell wc = null;
            // First pass: every cell containing both braces has each "{key}" from dic replaced by
            // the getter value for its field name; a key whose getter fails or returns null
            // becomes "".
            for (int i = 0; i < ws.getColumns(); i++)//列
            {
                for (int j = 0; j < ws.getRows(); j++)//行
                {
                    wc = ws.getWritableCell(i, j);
                    String s = wc.getContents();
                    if (s.contains("{") && s.contains("}"))
                    {
                        // The cast assumes each placeholder cell is a text cell, so a number or
                        // formula cell containing braces throws and aborts the export.
                        Label label = (Label) wc;
                        //第一步：查找组唯一值字段，并赋值
                        for (Map.Entry<String, String> entry : mForceSensorBean.dic.entrySet()) {
                            if (s.indexOf("{" +entry.getKey() + "}") != -1)
                            {
                                s = s.replace("{" +entry.getKey() + "}",
                                        GetChooseSensorBeanModelValue(entry.getValue(),
                                                mForceSensorBean,mForceSensorBeanClass));
                            }
                        }
                        label.setString(s);
                    }
                }
            }

            // Second pass fills two record groups. Example: "{记录列表1-3-Val}" splits on "-" into
            // "{记录列表1", "3" and "Val}", giving idx 3 and group 1, and each "{记录列表1-3-<key>}" in it
            // is replaced from list[1].get(2).
            for (int i = 0; i < ws.getColumns(); i++)//列
            {
                for (int j = 0; j < ws.getRows(); j++)//行
                {
                    wc = ws.getWritableCell(i, j);
                    String s = wc.getContents();
                    if (s.startsWith("{记录列表"))
                    {
                        String[] ss = s.split("-");
                        int idx = ObjectHelper.toInt(ss[1]);
                        String  sh = ss[0].replace("{记录列表","");
                        int group = ObjectHelper.toInt(sh);
                        // Only groups 0 and 1 are handled; cells naming any other group keep their
                        // text until the third pass blanks them.
                        if(group <= 1)
                        {
                            Label label = (Label) wc;
                            // idx is 1-based; a row beyond the end of the group's list keeps its
                            // placeholder and is blanked in the third pass.
                            if (idx > 0 && idx <= list[group].size())
                            {
                                BiaoBean temp = list[group].get(idx - 1);
                                for (Map.Entry<String, String> entry : mForceSensorBean.dic_list.entrySet()) {
                                    if (s.indexOf("{记录列表" + sh +"-" + idx+"-" + entry.getKey() + "}") != -1)
                                    {
                                        s = s.replace("{记录列表" + sh +"-"+ idx +"-" + entry.getKey() + "}",
                                                GetBiaoBeanModelValue(entry.getValue(),temp,mBiaoBeanClass));
                                    }
                                }
                            }
                            label.setString(s);
                        }
                    }
                }
            }

            // Third pass blanks every cell still starting with "{记录列表", covering template rows
            // with no record and groups not handled above.
            for (int i = 0; i < ws.getColumns(); i++)//列
            {
                for (int j = 0; j < ws.getRows(); j++)//行
                {
                    wc = ws.getWritableCell(i, j);
                    String s = wc.getContents();
                    if (s.startsWith("{记录列表"))
                    {
                        Label label = (Label) wc;
                        label.setString("");
                    }
                }
            }

            // The writable workbook is written and closed before the read workbook is closed.
            wwb.write();
            wwb.close();
            wb.close();
            return file.getAbsolutePath();
        }
        catch (Exception ee)
        {

        }


        return "";
    }

    //校正模式
    public static String ExportBiaoData(ForceSensorBean mForceSensorBean, List<BiaoBean> list)
    {
       try
       {

           mForceSensorBean.initDic();
           Class mForceSensorBeanClass = mForceSensorBean.getClass();
           // Same flow as ExportTorBiaoData with one record list and no group number; an empty
           // list throws here and the method returns "".
           Class mBiaoBeanClass = list.get(0).getClass();

           //把测试结果保存到Excel中
           String filename ="";
           SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMddHHmmss");
           long time=System.currentTimeMillis();
           Date now=new Date(time);
           String intime=sdf.format(now);
           filename = mForceSensorBean.getXH()+"-"+mForceSensorBean.getBH()+"-"+intime;
           // Copies biao_tmp.xls into BiaoFile as "<filename>.xls".
           File file =  GetNewBiaoFile(filename);

           jxl.Workbook wb = jxl.Workbook.getWorkbook(file);
           jxl.write.WritableWorkbook wwb = Workbook.createWorkbook(file, wb);
           WritableSheet ws = wwb.getSheet(0);// 获得一个工作表
           jxl.write.WritableCell wc = null;
           for (int i = 0; i < ws.getColumns(); i++)//列
           {
               for (int j = 0; j < ws.getRows(); j++)//行
               {
                   wc = ws.getWritableCell(i, j);
                   String s = wc.getContents();
                   if (s.contains("{") && s.contains("}"))
                   {
                       Label label = (Label) wc;
                       //第一步：查找组唯一值字段，并赋值
                       for (Map.Entry<String, String> entry : mForceSensorBean.dic.entrySet()) {
                           if (s.indexOf("{" +entry.getKey() + "}") != -1)
                           {
                               s = s.replace("{" +entry.getKey() + "}",
                                       GetChooseSensorBeanModelValue(entry.getValue(),
                                               mForceSensorBean,mForceSensorBeanClass));
                           }
                       }
                       label.setString(s);
                   }
               }
           }

           for (int i = 0; i < ws.getColumns(); i++)//列
           {
               for (int j = 0; j < ws.getRows(); j++)//行
               {
                   wc = ws.getWritableCell(i, j);
                   String s = wc.getContents();
                   if (s.startsWith("{记录列表"))
                   {
                       Label label = (Label) wc;
                       // Placeholders here have no group digit: "{记录列表-2-Val}" splits into
                       // "{记录列表", "2" and "Val}", so ss[1] is the 1-based record index 2 and
                       // list.get(1) supplies the values.
                       String[] ss = s.split("-");
                       int idx = ObjectHelper.toInt(ss[1]);
                       if (idx > 0 && idx <= list.size())
                       {
                           BiaoBean temp = list.get(idx - 1);
                           for (Map.Entry<String, String> entry : mForceSensorBean.dic_list.entrySet()) {
                               if (s.indexOf("{记录列表-" + idx + "-" + entry.getKey() + "}") != -1)
                               {
                                   s = s.replace("{记录列表-" + idx + "-" + entry.getKey() + "}",
                                           GetBiaoBeanModelValue(entry.getValue(),temp,mBiaoBeanClass));
                               }
                           }
                       }
                       label.setString(s);
                   }
               }
           }

           for (int i = 0; i < ws.getColumns(); i++)//列
           {
               for (int j = 0; j < ws.getRows(); j++)//行
               {
                   wc = ws.getWritableCell(i, j);
                   String s = wc.getContents();
                   // Only cells with the "{记录列表-" prefix are blanked in this mode, matching the
                   // placeholder form filled above.
                   if (s.startsWith("{记录列表-"))
                   {
                       Label label = (Label) wc;
                       label.setString("");
                   }
               }
           }

           wwb.write();
           wwb.close();
           wb.close();
           return file.getAbsolutePath();
       }
       catch (Exception ee)
       {

       }


       return "";
    }

    //报表和旧校正模表通用
    private static  <T> void fillExcelDataHead(WritableSheet ws, BaseReportDataBean mBaseReportDataBean,Class<T> mTClass)
    {
        // Replaces each "{key}" from the bean's dic across the whole first sheet; it is run once
        // per bean, so several beans can fill the same template.
        jxl.write.WritableCell wc = null;
        for (int i = 0; i < ws.getColumns(); i++)//列
        {
            for (int j = 0; j < ws.getRows(); j++)//行
            {
                wc = ws.getWritableCell(i, j);
                String s = wc.getContents();

                if (s.contains("{") && s.contains("}"))
                {
                    Label label = (Label) wc;
                    //第一步：查找组唯一值字段，并赋值
                    for (Map.Entry<String, String> entry : mBaseReportDataBean.dic.entrySet()) {
                        if (s.indexOf("{" +entry.getKey() + "}") != -1)
                        {
                            s = s.replace("{" +entry.getKey() + "}",GetReportDataBeanModelValue(entry.getValue(),mBaseReportDataBean,mTClass));
                        }
                    }
                    label.setString(s);
                }
            }
        }
    }
    /**
     * Fills the list rows whose placeholders start with "{" + NameTitle, for example
     * "{记录列表1-2-Avg}" for the second StatisticsBean, with field names taken from the dic_list of
     * the bean passed in.
     */
    private static  <T> void fillExcelData(String NameTitle,WritableSheet ws,List<StatisticsBean> mDataBeans, BaseReportDataBean mBaseReportDataBean,Class<StatisticsBean> mTClass)
    {
        jxl.write.WritableCell wc = null;
        for (int i = 0; i < ws.getColumns(); i++)//列
        {
            for (int j = 0; j < ws.getRows(); j++)//行
            {
                wc = ws.getWritableCell(i, j);
                String s = wc.getContents();

                if (s.startsWith("{"+NameTitle))
                {
                    //第一步：查找组唯一值字段，并赋值
                    String[] ss = s.split("-");

                    // The split on "-" assumes NameTitle itself has no hyphen, so ss[1] is the
                    // 1-based row index.
                    int idx = ObjectHelper.toInt(ss[1]);
                    if (idx > 0 && idx <= mDataBeans.size())
                    {
                        StatisticsBean temp = mDataBeans.get(idx - 1);
                        for (Map.Entry<String, String> entry : mBaseReportDataBean.dic_list.entrySet()) {
                            if (s.indexOf("{"+NameTitle+"-" + idx + "-" + entry.getKey() + "}") != -1)
                            {
                                s = s.replace("{"+NameTitle+"-" + idx + "-" + entry.getKey() + "}",GetStatisticsBeanModelValue(entry.getValue(),temp,mTClass));
                            }
                        }
                    }

                    // A fully numeric result is written as a Number cell at the same position with
                    // the old cell's format, so the sheet holds a number, not text; anything else
                    // is set as text.
                    if(ObjectHelper.isNumeric(s))
                    {
                        // Adding a cell at an occupied position replaces the label that was there.
                        jxl.write.Number labelNF = new jxl.write.Number(i, j, Double.parseDouble(s), wc.getCellFormat());
                        try {
                            ws.addCell(labelNF);
                        } catch (RowsExceededException e) {
                            e.printStackTrace();
                        } catch (WriteException e) {
                            e.printStackTrace();
                        }
                        labelNF.setValue(Double.parseDouble(s));
                    }
                    else
                    {
                        Label label = (Label) wc;
                        label.setString(s);
                    }
                }
            }
        }
    }

    //校正模式
    public static String ExportTorJianData(AllReportData mAllReportData)
    {
        try
        {
            String filename ="";
            SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMdd");
            long time=System.currentTimeMillis();
            Date now=new Date(time);
            String intime=sdf.format(now);
            // Daily timestamp: exports with the same customer, instrument and model on the same
            // day share a name and the later file overwrites the earlier.
            filename = mAllReportData.factoryInfo.getKHMC()+"-"+mAllReportData.factoryInfo.getYQMC()+"-"+mAllReportData.factoryInfo.getXH()+"-"+intime;
            // Copies the template chosen through mJianTemplate into JianFile as "<filename>.xls".
            File result = GetNewTorFile(filename);

            jxl.Workbook wb = jxl.Workbook.getWorkbook(result);
            jxl.write.WritableWorkbook wwb = Workbook.createWorkbook(result, wb);
            WritableSheet ws = wwb.getSheet(0);

            //第一步：填充模板上的基础数据（第一次循环获取组唯一值字段）
            if(mAllReportData.factoryInfo!=null)
            {
                // Header fields from factoryInfo are filled first, then those from forceInfo, each
                // through its own dic.
                mAllReportData.factoryInfo.initDic();
                Class mTClass = mAllReportData.factoryInfo.getClass();
                fillExcelDataHead(ws,mAllReportData.factoryInfo,mTClass);
            }
            //第二步：填充模板上的测试结果数据（第二次循环获取动态表格填充）
            if(mAllReportData.forceDatas!=null)
            {
                mAllReportData.forceInfo.initDic();
                Class mTClass = mAllReportData.forceInfo.getClass();
                fillExcelDataHead(ws,mAllReportData.forceInfo,mTClass);
                //获取处理过的数据，为动态表格填充做准备
                List<StatisticsBean> mDataBeans = DataHelper.genStatisticsData(mAllReportData.forceSensor,mAllReportData.forceDatas[0]);
                // forceDatas[0] feeds the "记录列表1" rows and forceDatas[1] the "记录列表2" rows; a group
                // that yields no statistics is skipped and its placeholders are blanked below.
                if(mDataBeans.size()>0)
                {
                    Class mClass = mDataBeans.get(0).getClass();
                    fillExcelData("记录列表1",ws,mDataBeans,mAllReportData.forceInfo,mClass);
                }

                List<StatisticsBean> mDataBeans2 = DataHelper.genStatisticsData(mAllReportData.forceSensor,mAllReportData.forceDatas[1]);
                if(mDataBeans2.size()>0)
                {
                    Class mClass2 = mDataBeans2.get(0).getClass();
                    fillExcelData("记录列表2",ws,mDataBeans2,mAllReportData.forceInfo,mClass2);
                }
            }

            //最后清空所有未填充的记录列表单元格
            jxl.write.WritableCell wc = null;
            // Blanks every list placeholder left after both groups, such as template rows beyond
            // the number of records.
            for (int i = 0; i < ws.getColumns(); i++)//列
            {
                for (int j = 0; j < ws.getRows(); j++)//行
                {
                    wc = ws.getWritableCell(i, j);
                    String s = wc.getContents();
                    if (s.startsWith("{记录列表"))
                    {
                        Label label = (Label) wc;
                        label.setString("");
                    }
                }
            }

            wwb.write();
            wwb.close();
            wb.close();
            return result.getAbsolutePath();
        }
        catch (Exception ee)
        {
            // Unlike the other exports, the failure is printed before "" is returned.
            ee.printStackTrace();
        }

        return "";
    }


    /**
     * Builds the getter name as "get" + fieldName, so field "XH" calls getXH(). A missing getter,
     * a non-String result or an exception inside the getter all end in the catch and give "", as
     * does a null return.
     */
    public static <T> String GetChooseSensorBeanModelValue(String fieldName, BaseSensorBean tempModelBean,Class<T> mTClass) {
        String sRet = "";
        try
        {
            Method method = mTClass.getMethod("get"+fieldName);
            method.setAccessible(true);
            String ret = (String) method.invoke(tempModelBean);
            if (ret != null) {
                sRet = ret;
            }
        }
        catch (Exception ee)
        {

        }
        return sRet;
    }
    /**
     * Same lookup as GetChooseSensorBeanModelValue, run on report header beans.
     */
    public static <T> String GetReportDataBeanModelValue(String fieldName, BaseReportDataBean tempModelBean,Class<T> mTClass) {
        String sRet = "";
        try
        {
            Method method = mTClass.getMethod("get"+fieldName);
            method.setAccessible(true);
            String ret = (String) method.invoke(tempModelBean);
            if (ret != null) {
                sRet = ret;
            }
        }
        catch (Exception ee)
        {

        }
        return sRet;
    }
    /**
     * Accepts getters of any return type and converts the result with toString(), so a double 12.5
     * becomes "12.5". A NaN result gives "", and a null result fails on toString() and also gives
     * "".
     */
    public static String GetStatisticsBeanModelValue(String fieldName, StatisticsBean tempModelBean,Class<StatisticsBean> mTClass) {
        String sRet = "";
        try
        {
            Method method = mTClass.getMethod("get"+fieldName);
            method.setAccessible(true);
            String ret = method.invoke(tempModelBean).toString();
            if (ret != null && !"NaN".equals(ret)) {
                sRet = ret;
            }
        }
        catch (Exception ee)
        {

        }
        return sRet;
    }

    /**
     * Same conversion as GetStatisticsBeanModelValue, for BiaoBean records.
     */
    public static String GetBiaoBeanModelValue(String fieldName, BiaoBean tempModelBean,Class<BiaoBean> mTClass) {
        String sRet = "";
        try
        {
            Method method = mTClass.getMethod("get"+fieldName);
            method.setAccessible(true);
            // A getter returning null throws on toString() and falls to the catch, so the result
            // is "".
            String ret = method.invoke(tempModelBean).toString();
            if (ret != null && !"NaN".equals(ret)) {
                sRet = ret;
            }
        }
        catch (Exception ee)
        {

        }
        return sRet;
    }

    /**
     * Template copies live under "<project dir>/JianFile/<filename>.xls"; these two use empty.xls
     * and tmp.xls.
     */
    public static File GetNewEmptyFile(String filename) {
        return new File(SDUtil.copyFile("empty.xls", filename,"JianFile"));
    }
    public static File GetNewFile(String filename) {
        return new File(SDUtil.copyFile("tmp.xls", filename,"JianFile"));
    }

    public static File GetNewBiaoFile(String filename) {
        return new File(SDUtil.copyFile("biao_tmp.xls", filename,"BiaoFile"));
    }

    public static File GetNewTorFile(String filename) {

        String path;
        // The template name is resolved relative to the project directory, the same base
        // SDUtil.copyFile reads from.
        if(SDUtil.isFileExistInDir(mJianTemplate))
        {
            path = SDUtil.copyFile(mJianTemplate, filename,"JianFile");
        }
        else
        {
            path = SDUtil.copyFile("tmp_tor.xls", filename,"JianFile");
        }
        return new File(path);
    }
    public static File GetNewTorBiaoFile(String filename) {
        return new File(SDUtil.copyFile("biao_tor_tmp.xls", filename,"BiaoFile"));
    }

    /**
     * Creates ReportFile under the project directory when missing and returns a path inside it;
     * the file itself is created later by Workbook.createWorkbook.
     */
    public static File GetNewReportFile(String filename) {
        File outDir = new File(SDUtil.getProjectDir()+"/ReportFile/");
        if(!outDir.exists()){
            outDir.mkdirs();
        }
        return new File(SDUtil.getProjectDir()+"/ReportFile/"+filename);
    }

    public static void openFile(Context context, String strPath ){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        // From API 23 on, the path is turned into a content Uri through the FileProvider
        // authority, which must be declared in the manifest with a path covering the file; older
        // versions pass a plain file Uri.
        if (Build.VERSION.SDK_INT >= 23) {
            uri = FileProvider.getUriForFile(context, "com.aj.torqueapp.fileProvider",
                    new File(strPath));
        }
        else
        {
            uri =  Uri.fromFile(new File(strPath));
        }
        String type = "application/vnd.ms-excel";
        // Lets the receiving app read the content Uri; without it the viewer cannot open the file.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri,type);
        try {
            // A failure to start the viewer, such as no app handling the MIME type, is printed and
            // ignored.
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Sends the file through a system chooser; unlike openFile, an exception from startActivity
     * reaches the caller.
     */
    public static void shareFile(Context context, String strPath){
        Intent share = new Intent(Intent.ACTION_SEND);
        Uri uri;
        if (Build.VERSION.SDK_INT >= 23) {
            uri = FileProvider.getUriForFile(context, "com.aj.torqueapp.fileProvider",
                    new File(strPath));
        }
        else
        {
            uri =  Uri.fromFile(new File(strPath));
        }
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.setType(getMimeType(new File(strPath).getAbsolutePath()));//此处可发送多种文件
        share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(share, "分享文件"));
    }

    private static String getMimeType(String filePath) {
        String mime = "*/*";
        if (filePath == null) {
            return mime;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
            mime = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
        } catch (RuntimeException e) {
        } finally {
            try {
                // release() runs in every case and its own failure is ignored, so the method never
                // throws from cleanup.
                retriever.release();
            } catch (Exception e) {
            }
        }
        return mime;
    }
}
