/*
 * Shows the result of a design request passed in through the "FreeUiBundle" extra and closes when
 * the back icon is clicked. The bundle's status value picks the texts and whether the success icon
 * shows.
 */
package togo.zpj.MiddleUi;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import togo.zpj.Engine.BaseActivity;
import togo.zpj.R;

public class DesignUi extends BaseActivity{
	private ImageView iv_back;
	private TextView gray_message,tv_message;
	private ImageView iv_success,gifView;
	private int status;

	@Override
	public int getLayoutId() {
		return R.layout.design_fragment;
	}



	@Override
	public void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_message = (TextView) findViewById(R.id.tv_message);
		iv_success = (ImageView) findViewById(R.id.iv_success);
		gray_message = (TextView) findViewById(R.id.gray_message);
		gifView = (ImageView) findViewById(R.id.gifView);
	}

	@Override
	public void loadData() {

	}

	@Override
	public void initData() {
		// getBundleExtra returns null when the extra is absent, so the caller must always send
		// FreeUiBundle; a missing "succes" key reads as 0.
		Bundle freeUiBundle = getIntent().getBundleExtra("FreeUiBundle");
		status = freeUiBundle.getInt("succes");
		// 1 shows the success icon and texts, 2 hides the icon and shows the repeat message, and
		// any other value leaves the layout's own texts and visibility.
		switch(status){
			case 1:
				iv_success.setVisibility(View.VISIBLE);
				tv_message.setText(R.string.success_message);
				gray_message.setText("作品君正在为你打包方案，继续逛逛，不着急...");
				break;
			case 2:
				iv_success.setVisibility(View.GONE);
				tv_message.setText(R.string.repeat_message);
				gray_message.setText("作品君正在赶来的路上......");
				break;
		}
	}

	@Override
	public void initListener() {
		iv_back.setOnClickListener(this);
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		super.onClick(v);
		// Any click routed here closes the activity, after the base class has handled it.
		finish();
	}

}
