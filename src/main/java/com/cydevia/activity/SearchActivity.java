/*
 * Keeps a search history in the search_records table of the database that initDataBase opens, and
 * lists it under the search box. initData reloads searchRecordsList from the table, then shows
 * either the empty view or the list, whose adapter reads that list directly. A search from the
 * button or a tapped history row is refused when empty; otherwise it is stored once and sent to
 * SearchDetailsActivity under request code 0, and returning reloads the history.
 */
package com.cydevia.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydevia.R;
import com.cydevia.base.BaseActivity;
import com.cydevia.widget.CustomEditText;
import com.cydevia.widget.EditTextInputFilter;

import java.util.ArrayList;

public class SearchActivity extends BaseActivity implements View.OnClickListener{
	private CustomEditText edit;
	private ImageView top_left_img;
	private TextView searchBtn;
	private String SEARCH_RECORDS = "search_records";
	private ListView searchRecordsListView;
	public SearchRecordsAdapter sRecordsAdapter;
	public ArrayList<String> searchRecordsList = new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}
	
	private void initView(){
		setContentView(R.layout.activity_search);
		top_left_img = (ImageView) findViewById(R.id.top_left_img);
		searchBtn = (TextView) findViewById(R.id.searchBtn);
		edit = (CustomEditText) findViewById(R.id.title_text);
		edit.setFilters(EditTextInputFilter.emojiFilters);
		initClick();
		initData();
	}
	
	@Override
	protected void initData() {
		// hasSearchRecords appends to the list, so clearing it first keeps each reload from
		// duplicating entries.
		searchRecordsList.clear();
		if (!hasSearchRecords()) {
            findViewById(R.id.searchNoData).setVisibility(View.VISIBLE);
            findViewById(R.id.searchNormal).setVisibility(View.INVISIBLE);
            // This is still called when the table is empty, so an existing adapter is notified and
            // the list drops stale rows.
            initSearchRecordsView();
        } else {
            findViewById(R.id.searchNoData).setVisibility(View.INVISIBLE);
            findViewById(R.id.searchNormal).setVisibility(View.VISIBLE);
            initSearchRecordsView();
            findViewById(R.id.clearHistory).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rows are deleted by value, one statement per listed string, and the reload
                    // that follows then takes the empty branch.
                    for (int i=0;i<searchRecordsList.size();i++){
                        db.delete(SEARCH_RECORDS,"search_str = ?",new String[]{searchRecordsList.get(i)});
                    }
                    initData();
                }
            });
        }

	}
	
	private boolean hasSearchRecords(){
		// db is opened here, and insertSearchRecords and the clear button use it later, so
		// initData must run first, as onCreate does through initView.
		initDataBase();
		Cursor cursor = db.query(SEARCH_RECORDS, null, null, null, null, null, null);
		while (cursor.moveToNext()){
			// This reads column index 1, so the table's second column must hold the search string.
			searchRecordsList.add(cursor.getString(1));
		}
		cursor.close();
		if (searchRecordsList.size()==0){
			return false;
		} else {
			return true;
		}
	}
	
	private void initSearchRecordsView(){
		searchRecordsListView = (ListView)findViewById(R.id.listView);
		searchRecordsListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		searchRecordsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				search(searchRecordsList.get(position));
			}
		});
		// The adapter is created and bound once, and later reloads only notify it because it reads
		// searchRecordsList live.
		if (sRecordsAdapter != null){
			sRecordsAdapter.notifyDataSetChanged();	
		} else {
			sRecordsAdapter = new SearchRecordsAdapter();
			searchRecordsListView.setAdapter(sRecordsAdapter);
		}
	}

	private void initClick(){
		top_left_img.setOnClickListener(this);
		searchBtn.setOnClickListener(this);
	}
	@Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_left_img:
                this.finish();
                break;
            case R.id.searchBtn:
                search(edit.getText().toString());
                break;
        }
    }
	
	private void search(String searchKey){
		// Null or zero-length input only shows a centred toast, while a string of spaces passes
		// and is stored.
		if (TextUtils.isEmpty(searchKey)){
			Toast toast = Toast.makeText(this, "搜索内容不能为空", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}else {
			insertSearchRecords(searchKey);
			Intent intent = new Intent(this,SearchDetailsActivity.class);
			intent.putExtra("searchKey",searchKey);
			startActivityForResult(intent,0);
		}
	}
	
	private void insertSearchRecords(String searchKey){
		boolean isExist = false;
	    // Every row is scanned instead of querying by value, and any match sets isExist, so
	    // searching "shoes" twice stores one row.
	    Cursor cursor = db.query(SEARCH_RECORDS, null, null, null, null, null, null);
		while (cursor.moveToNext()){
			String str = cursor.getString(cursor.getColumnIndexOrThrow("search_str"));
			if (searchKey.equals(str)){
				isExist = true;
			}
		}
		cursor.close();
		if (!isExist){
			ContentValues contentValues = new ContentValues();
	    	contentValues.put("search_str",searchKey);
	    	db.insert(SEARCH_RECORDS,null,contentValues);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 is the one search uses, so history reloads on every return from the
		// details screen, whatever the result code.
		if (requestCode == 0){
			initData();
		}
	}
	class SearchRecordsAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return searchRecordsList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on each call and convertView is ignored; the item click
			// handler indexes searchRecordsList directly rather than using getItem or getItemId.
			View v = View.inflate(SearchActivity.this, R.layout.item_searchrecords, null);
			TextView text = (TextView) v.findViewById(R.id.text);
			text.setText(searchRecordsList.get(position));
			return v;
		}
		
	}
}
