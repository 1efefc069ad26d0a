/*
 * Lists files from one of three subfolders of the project directory and lets the user open, pick
 * or delete them. The STYLE extra selects the mode. In SELECT_BIAO_FILES mode, tapping a row
 * returns that file's path as the result and the folder chooser is hidden. In any other mode, a
 * tap opens the file through ExportExcel. A long press enters multi-select, where cancel,
 * select-all and delete act on each bean's check status. The static bean list is shared by the
 * adapter and every handler, and freshFile refills it in place.
 */
package com.aj.torqueapp;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aj.torqueapp.adapter.ChooseFileAdapter;
import com.aj.torqueapp.model.ChooseFileBean;
import com.aj.torqueapp.tools.ExportExcel;
import com.aj.torqueapp.tools.SDUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ExcelListActivity extends AppCompatActivity {
    public final static String STYLE = "style";
    public final static int SELECT_BIAO_FILES = 1;
    RecyclerView mFileListView;
    RadioGroup mSelFileGroup;
    TextView mListText;
    Button mAllBtn;
    Button mDelBtn;
    Button mCancelBtn;
    View mBtnGroup;
    /**
     * Static, so its contents outlive one activity instance; it must be mutated, never reassigned,
     * because the adapter holds this exact list.
     */
    public static List<ChooseFileBean> mChooseFileBeans = new ArrayList<>();
    private ChooseFileAdapter mAdapter;
    boolean mIsInSelect = false;
    int mStyle = -1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_excel_activity);
        // A missing extra gives 0, which means browse mode.
        mStyle = getIntent().getIntExtra(STYLE, 0);
        mFileListView = findViewById(R.id.file_list);
        mSelFileGroup = findViewById(R.id.file_btn_group);
        mListText = findViewById(R.id.list_text);
        mAllBtn = findViewById(R.id.btn_all);
        mDelBtn = findViewById(R.id.btn_del);
        mCancelBtn = findViewById(R.id.btn_cancel);
        mBtnGroup = findViewById(R.id.btn_group);
        mSelFileGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                freshFile(checkedId);
            }
        });
        mAdapter = new ChooseFileAdapter(R.layout.adapter_choose_file_item,mChooseFileBeans);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mFileListView.setLayoutManager(linearLayoutManager);
        mFileListView.setAdapter(mAdapter);
        // Must run after the adapter is created: checking fires the listener, whose freshFile
        // calls notifyDataSetChanged on mAdapter, and this initial load shows the BiaoFile folder.
        mSelFileGroup.check(R.id.rb_biao);
        // check status: 0 = selection mode off, 1 = not selected, 2 = selected
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The picker answers with result code 2 and the chosen path under the "file"
                // extra.
                if (mStyle == SELECT_BIAO_FILES){
                    Intent intent = new Intent();
                    intent.putExtra("file",mChooseFileBeans.get(position).getFullPath());
                    setResult(2,intent);
                    finish();
                }else {
                    // In select mode a tap toggles between 2 and 1; any other status, including 0,
                    // becomes 2.
                    if (mIsInSelect){
                        if (mChooseFileBeans.get(position).getCheckStatus() == 2){
                            mChooseFileBeans.get(position).setCheckStatus(1);;
                        }else {
                            mChooseFileBeans.get(position).setCheckStatus(2);
                        }
                        mAdapter.notifyDataSetChanged();
                    }else {
                        ExportExcel.openFile(ExcelListActivity.this,mChooseFileBeans.get(position).getFullPath());
                    }
                }

            }
        });
        mAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // Long press enters select mode with only the pressed row selected. For example,
                // with three files and position 1, the statuses become 1, 2, 1.
                if (mStyle != SELECT_BIAO_FILES) {
                    for(int i = 0;i < mChooseFileBeans.size();i++){
                        if (i == position){
                            mChooseFileBeans.get(i).setCheckStatus(2);
                        }else {
                            mChooseFileBeans.get(i).setCheckStatus(1);;
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    mIsInSelect = true;
                    mBtnGroup.setVisibility(View.VISIBLE);
                }
                return true;
            }
        });
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Status 0 hides the selection state on every row, leaving select mode.
                for(int i = 0;i < mChooseFileBeans.size();i++){
                    mChooseFileBeans.get(i).setCheckStatus(0);;
                }
                mAdapter.notifyDataSetChanged();
                mIsInSelect = false;
                mBtnGroup.setVisibility(View.GONE);
            }
        });
        mDelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removing through the iterator avoids a ConcurrentModificationException that
                // list.remove inside the loop would cause; select mode and the button group stay
                // active afterwards.
                Iterator<ChooseFileBean> iterator = mChooseFileBeans.iterator();
                while (iterator.hasNext()){
                    ChooseFileBean bean = iterator.next();
                    if(bean.getCheckStatus() == 2){
                        SDUtil.deleteFile(bean.getFullPath());
                        iterator.remove();
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        });
        mAllBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks every row selected but does not set mIsInSelect; the button is only
                // visible once a long press has entered select mode.
                for (int i = 0;i < mChooseFileBeans.size();i++){
                    mChooseFileBeans.get(i).setCheckStatus(2);
                }
                mAdapter.notifyDataSetChanged();
            }
        });
        if (mStyle == SELECT_BIAO_FILES) {
            mSelFileGroup.setVisibility(View.GONE);
        }else {
            mSelFileGroup.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Rebuilds the shared list for the folder that matches the checked radio id; an id outside the
     * three cases leaves path as the bare project directory.
     */
    private void freshFile(int id){
        String path = SDUtil.getProjectDir();
        // Cleared first, so a missing folder yields an empty list rather than the previous
        // folder's files.
        mChooseFileBeans.clear();
        switch (id){
            case R.id.rb_biao:
                path += "/BiaoFile";
            break;
            case R.id.rb_data:
                path += "/ReportFile";
            break;
            case R.id.rb_jian:
                path += "/JianFile";
            break;
        }
        File file = new File(path);
        File[] files = file.listFiles();
        // listFiles returns null when the path is not a readable directory; an existing but empty
        // folder gives an empty array, so the empty-list text stays hidden in that case.
        if(files==null){
            Log.e("error","空目录");
            mListText.setVisibility(View.VISIBLE);
        }else{
            mListText.setVisibility(View.INVISIBLE);
            for(int i=0;i<files.length;i++){
                // Subdirectories are skipped; only plain files become rows.
                if (files[i].isFile())
                    mChooseFileBeans.add(new ChooseFileBean(files[i].getName(),files[i].getPath()));
            }
        }
        mAdapter.notifyDataSetChanged();
    }
}
