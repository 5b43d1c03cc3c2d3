/*
 * Searches for stadiums by name near the current location and returns the one the user picks to
 * the screen that opened this one. Pressing the keyboard's search action hides the keyboard, shows
 * a loading dialog and posts the trimmed text to /nearby/all_stadiums, together with the longitude
 * and latitude from CityLocation. This activity is the request callback. A successful response
 * replaces the contents of StadiumsData, the list the adapter reads. Tapping a row opens
 * ChoseStadiumsHomeActivity for that stadium's id, and when it returns OK with an id and name,
 * they are copied into this activity's own result before it finishes.
 */
package com.dalvatec.elantrapie.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvatec.elantrapie.CityLocation;
import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.adapter.StadiumListAdapter;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.dalvatec.elantrapie.bean.StadiunsListBean;
import com.dalvatec.elantrapie.http.ParamsBaseRequest;
import com.dalvatec.elantrapie.util.JsonUtils;
import com.dalvatec.elantrapie.util.LoadingDialogManager;
import com.dalvatec.elantrapie.util.PreferenceUtils;
import com.dalvatec.elantrapie.util.SingleToast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 场地列表搜索结果页
 */
public class SearchStadiumsActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener,TextView.OnEditorActionListener,EnigmaHttpCallback{
    private EditText searchView_search;
    private ListView search_data_lv;
    /**
     * The backing list handed to StadiumListAdapter in initView. It is changed in place and
     * followed by notifyDataSetChanged rather than replaced, so the adapter keeps reading this
     * same list object.
     */
    private List<StadiunsListBean.Stadiums> StadiumsData = new ArrayList<StadiunsListBean.Stadiums>();
    private StadiumListAdapter StadiumsAdapter;// 场地列表适配器
    /**
     * Created only in onEditorAction, just before the request whose onSuccess or onFailure uses
     * it; each search creates a new manager.
     */
    private LoadingDialogManager stateUtils;
    private String search_name;//输入的搜索条目名字

    @Override
    protected void onCreate( Bundle savedInstanceState ){
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_search_stadium_list );
        initView();
    }

    private void initView(){
        ((TextView)findViewById( R.id.location_city )).setText( PreferenceUtils.readString( "city","" ) );
        ((ImageView)findViewById( R.id.search_arrow_left )).setOnClickListener( this );
        searchView_search = (EditText)findViewById( R.id.searchView_search );
        searchView_search.setOnEditorActionListener( this );
        search_data_lv = (ListView)findViewById( R.id.search_data_lv );
        StadiumsAdapter = new StadiumListAdapter( this,StadiumsData );
        search_data_lv.setAdapter( StadiumsAdapter );
        search_data_lv.setOnItemClickListener( this );
    }

    @Override
    public void onClick( View v ){
        switch( v.getId() ){
            case R.id.search_arrow_left:
                this.finish();
                break;
        }
    }


    @Override
    public boolean onEditorAction( TextView textView,int i,KeyEvent keyEvent ){
        // Only the search IME action starts a query; returning false for any other action leaves
        // that action to the editor's default handling.
        if( i == EditorInfo.IME_ACTION_SEARCH ){ //搜索框的搜索
            InputMethodManager imm = (InputMethodManager)searchView_search.getContext().getSystemService( this.INPUT_METHOD_SERVICE );
            // HIDE_NOT_ALWAYS hides the keyboard unless the user explicitly opened it.
            imm.hideSoftInputFromWindow( SearchStadiumsActivity.this.getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS );
            stateUtils = new LoadingDialogManager();
            stateUtils.show( LoadingDialogManager.LoadingState.STATE_LOADING,SearchStadiumsActivity.this,"正在加载…" );
            // Stored in a field that requestStadiumsData sends as the search_name parameter; an
            // empty box is sent as an empty string.
            search_name = searchView_search.getText().toString().trim();
            requestStadiumsData();
            return true;
        }
        return false;
    }

    private void requestStadiumsData(){
        ParamsBaseRequest paramsRequest = new ParamsBaseRequest(
                "/nearby/all_stadiums");
        String longitude = ""
                + CityLocation.getInstance().getLongitude();
        String latitude = ""
                + CityLocation.getInstance().getLatitude();
        // The request is sent only when both coordinate strings are non-empty; otherwise a toast
        // reports the location failure and nothing is sent.
        if (!TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude)) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("longitude", "" + longitude));
            params.add(new BasicNameValuePair("latitude", "" + latitude));
            params.add(new BasicNameValuePair("search_name", search_name));
            // Because this activity is passed as the callback, the reply arrives in onSuccess or
            // onFailure.
            paramsRequest.executeWithParams(params, SearchStadiumsActivity.this);

        } else {
            SingleToast.showToast("定位经纬度失败");
        }
    }

    @Override
    public void onFailure( String msg ){
        stateUtils.show( LoadingDialogManager.LoadingState.STATE_ERROR,SearchStadiumsActivity.this,"加载失败" );
    }

    @Override
    public void onSuccess( String response ){
        StadiunsListBean stadiunsListBean = JsonUtils.fromJson( response,
                StadiunsListBean.class);
        // Code 0 dismisses the dialog and replaces the list contents. Any other code leaves the
        // previous results on screen and switches the dialog to an error.
        if (stadiunsListBean.code == 0) {
            stateUtils.dismiss();// 将加载状态关闭
            //如果请求响应成功，那么把原来数据清空，并把新数据加进去
            StadiumsData.clear();
            // Copies stadiums_list from the response body. For example, a reply with three
            // stadiums leaves exactly three entries in the list, however many there were before.
            StadiumsData.addAll( stadiunsListBean.body.stadiums_list );
            StadiumsAdapter.notifyDataSetChanged();
        } else {
            stateUtils.show( LoadingDialogManager.LoadingState.STATE_ERROR,SearchStadiumsActivity.this,"加载失败" );
        }
    }


    /**
     * 跳转到所选场地的主页，等待其返回选择结果
     */
    @Override
    public void onItemClick( AdapterView<?> adapterView,View view,int position,long l ){
        // position is used directly as an index into StadiumsData, which is the list the adapter
        // was built on.
        Intent homeIntent = new Intent(SearchStadiumsActivity.this,ChoseStadiumsHomeActivity.class);
        homeIntent.putExtra("id", StadiumsData.get(position).id );
        // onActivityResult matches this request code to recognise the reply from this launch.
        startActivityForResult(homeIntent, 23236565);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as the user backing out, is ignored, and this
        // screen stays open.
        if(resultCode == RESULT_OK){
            switch (requestCode) {
                case 23236565://将ChoseStadiumsHomeActivity返回的id、name传回调用本界面的页面
                    int id = data.getExtras().getInt("id");
                    String name = data.getExtras().getString("name");
                    Intent intent=new Intent();
                    intent.putExtra("id",id);
                    intent.putExtra("name", name);
                    // Passes the id and name on under the same keys, so the screen that opened
                    // this one reads them exactly as ChoseStadiumsHomeActivity wrote them.
                    this.setResult(RESULT_OK, intent);
                    this.finish();
                    break;
                default:
                    break;
            }
        }
    };
}
