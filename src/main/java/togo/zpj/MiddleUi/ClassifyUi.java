/*
 * Shows a grid of ten style tiles and saves the one the user taps as the filter choice. A tap
 * writes "isNormal", "style" and "checkItem" into shared preferences, logs an analytics event for
 * the label, marks the tile and returns to the previous screen through MiddManager; the back
 * button only resets "isNormal" to 1. The inner adapter reads "checkItem" again while drawing, so
 * a choice saved earlier stays marked when the grid is rebuilt. initView must run before initData,
 * which uses the views it finds.
 */
package togo.zpj.MiddleUi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import togo.zpj.Engine.BaseFragment;
import togo.zpj.Engine.MyBaseAdapter;
import togo.zpj.R;
import togo.zpj.UIManager.MiddManager;
import togo.zpj.Utils.CommUtils;
import togo.zpj.Utils.DensityUtil;
import togo.zpj.Utils.SharedPreferencesUtils;

public class ClassifyUi extends BaseFragment implements AdapterView.OnItemClickListener{
	private ImageView iv_classify_back;
	private GridView gv_classify;
	private MyGvAdapter myGvAdapter;
	private List<Integer> dataList;
	private List<String> textList;
	private ImageView bg_transparent;
	private ImageView iv_item_classify;
	private boolean isFirst=true;

	@Override
	public View initView(LayoutInflater inflater) {
		View classifyView = inflater.inflate(R.layout.fragment_classify, null);
		gv_classify = (GridView) classifyView.findViewById(R.id.gv_classify);
		iv_classify_back = (ImageView) classifyView.findViewById(R.id.iv_classify_back);
		String checkItem = (String) SharedPreferencesUtils.getParam(getActivity(), "checkItem", "");
		int isNormal = (int) SharedPreferencesUtils.getParam(getActivity(), "isNormal", 1);
		return classifyView;
	}

	@Override
	public void initData() {
		initListener();
		// Images and labels are matched by index, so both lists must keep the same order and
		// length; style_9 sits before style_8 here, so changing either list means checking the
		// other's entry at the same index.
		dataList =new ArrayList<Integer>();
		dataList.add(R.mipmap.style_0);
		dataList.add(R.mipmap.style_1);
		dataList.add(R.mipmap.style_2);
		dataList.add(R.mipmap.style_3);
		dataList.add(R.mipmap.style_4);
		dataList.add(R.mipmap.style_5);
		dataList.add(R.mipmap.style_6);
		dataList.add(R.mipmap.style_7);
		dataList.add(R.mipmap.style_9);
		dataList.add(R.mipmap.style_8);

		// Index 0 is the entry that onItemClick treats as clearing the style filter.
		textList=new ArrayList<String>();
		textList.add(getString(R.string.tv_all));
		textList.add(getString(R.string.tv_jian));
		textList.add(getString(R.string.tv_zhong));
		textList.add(getString(R.string.tv_mei));
		textList.add(getString(R.string.tv_ou));
		textList.add(getString(R.string.tv_ri));
		textList.add(getString(R.string.tv_tian));
		textList.add(getString(R.string.tv_di));
		textList.add(getString(R.string.tv_dong));
		textList.add(getString(R.string.tv_hun));
		myGvAdapter = new MyGvAdapter(getActivity(),dataList,textList);
		gv_classify.setAdapter(myGvAdapter);
		gv_classify.setOnItemClickListener(this);
	}

	private void initListener(){
		iv_classify_back.setOnClickListener(this);
	}

	@Override
	@Instrumented
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		VdsAgent.onItemClick(this, parent, view, position, id);
		// Position 0 stores isNormal 1 and an empty style; any other position stores isNormal 2
		// and its label, so tapping position 3 saves style = textList.get(3). checkItem gets the
		// label in both cases and is what getView compares against.
		if(position==0){
			SharedPreferencesUtils.setParam(getActivity(),"isNormal",1);
			SharedPreferencesUtils.setParam(getActivity(), "style", "");
		}else{
			SharedPreferencesUtils.setParam(getActivity(),"isNormal",2);
			SharedPreferencesUtils.setParam(getActivity(), "style", textList.get(position));
		}
		SharedPreferencesUtils.setParam(getActivity(), "checkItem",textList.get(position));
		classifyDataMonitoring(textList.get(position));
		// clickTemp marks the tile at once in this adapter, before goBack leaves the screen.
		myGvAdapter.setClickTemp(position);
		myGvAdapter.notifyDataSetChanged();
		MiddManager.getInstance().goBack();
	}

	/**
	 * The event is chosen by the visible label text, so it only fires when the string resources
	 * resolve to exactly these words; a label with no matching case, such as the first entry's
	 * unless it equals one of them, sends nothing.
	 */
	private void classifyDataMonitoring(String classifyDataType){
		switch(classifyDataType){
			case"简约":
				MobclickAgent.onEvent(getActivity(),"classify_simple");
				break;
			case "中式":
				MobclickAgent.onEvent(getActivity(),"classify_chinese");
				break;
			case "美式":
				MobclickAgent.onEvent(getActivity(),"classify_american");
				break;
			case"欧式":
				MobclickAgent.onEvent(getActivity(),"classity_european");
				break;
			case"日式":
				MobclickAgent.onEvent(getActivity(),"classify_japan");
				break;
			case"田园":
				MobclickAgent.onEvent(getActivity(),"classify_countryside");
				break;
			case"地中海":
				MobclickAgent.onEvent(getActivity(),"classify_med");
				break;
			case"东南亚":
				MobclickAgent.onEvent(getActivity(),"classify_s_asia");
				break;
			case"混搭":
				MobclickAgent.onEvent(getActivity(),"mix");
				break;
		}
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		super.onClick(v);
		switch (v.getId()) {
			case R.id.iv_classify_back:
				// Only isNormal is reset here; style and checkItem keep their last values.
				SharedPreferencesUtils.setParam(getActivity(),"isNormal",1);
				MiddManager.getInstance().goBack();
				break;

		}
	}

	private int getItemWidth(){
		// Each cell is half of the screen width less DensityUtil.dip2px(24); if that gives 72 on a
		// 1080-pixel screen, cells are (1080 - 72) / 2 = 504 pixels square, and integer division
		// drops any odd pixel.
		int  gridWidth= CommUtils.getScreenwidth(getActivity())-DensityUtil.dip2px(getActivity(),24);
		return gridWidth/2;
	}

	class MyGvAdapter extends MyBaseAdapter<Integer,GridView>{
		/**
		 * -1 means nothing has been tapped in this adapter yet, so only the saved checkItem can
		 * mark a tile.
		 */
		private int clickTemp = -1;
		private FrameLayout fl_item;
		private CheckBox iv_item_cb;
		private List<String> textLists;
		public void setClickTemp(int clickTemp) {
			this.clickTemp = clickTemp;
		}

		/**
		 * getView reads textLists, which only the three-argument constructor sets.
		 */
		public MyGvAdapter(Context context, List<Integer> dataLists) {
			super(context, dataLists);
		}

		public MyGvAdapter(Context context,List<Integer> dataLists,List<String> textLists) {
			super(context, dataLists);
			this.textLists = textLists;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Every call inflates a new item and sizes its frame to a getItemWidth() square; the
			// outer iv_item_classify and bg_transparent fields are overwritten each time and end
			// up holding the last item drawn.
			View rootView = View.inflate(parent.getContext(), R.layout.item_classify,null);
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(getItemWidth(),getItemWidth());
			fl_item = (FrameLayout) rootView.findViewById(R.id.fl_item);
			fl_item.setLayoutParams(lp);
			iv_item_classify = (ImageView) rootView.findViewById(R.id.iv_item_classify);
			bg_transparent = (ImageView) rootView.findViewById(R.id.bg_transparent);
			iv_item_cb=(CheckBox)rootView.findViewById(R.id.iv_item_cb);
			iv_item_cb.setText("#"+textLists.get(position));
			String checkItem = (String) SharedPreferencesUtils.getParam(getActivity(), "checkItem", "");
			// A tile is marked when it was just tapped or when its label equals the saved
			// checkItem; the second test uses the outer textList, the same list that was passed in
			// as textLists.
			if(clickTemp ==position){
				iv_item_cb.setChecked(true);
				bg_transparent.setVisibility(View.VISIBLE);
			} else if(textList.get(position).equals(checkItem)){
				iv_item_cb.setChecked(true);
				bg_transparent.setVisibility(View.VISIBLE);
			}else{
				bg_transparent.setVisibility(View.GONE);
			}
			return rootView;
		}
	}

}
