/*
 * Shows an editable server address, prefilled from the "shopweb_python_ip" preference, inside a
 * host activity that must implement Fm_Callback. The left button reports code 2 to the host. The
 * right button checks the trimmed text and reports code 3 only when it is non-empty and passes
 * StringUtil.is_webhost. The host then reads the entered value through getWS_IP. This fragment
 * never writes the preference itself.
 */
package com.mobile.settingFragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.R;
import com.mobile.infterfaces.Fm_Callback;
import com.mobile.util.LogUtil;
import com.mobile.util.PreferenceUtils;
import com.mobile.util.StringUtil;
import com.mobile.util.ToastUtil;

public final class Fragment_Url extends Fragment {
	private Fm_Callback fm_callback;// 回调接口
	private String TAG="fm6";
	private Button fm3_leftbtn,fm3_rightbtn;
	private EditText ed3;

	public Fragment_Url() {

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host that does not implement Fm_Callback makes attaching fail with a
			// ClassCastException instead of failing later on a button click.
			fm_callback = (Fm_Callback) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(getActivity().getClass().getName()
					+ " must implements interface MyListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		//加载布局
		View vv = inflater.inflate(R.layout.fm_fragment3, container, false);
		TextView just_tv = vv.findViewById(R.id.just_tv);
		//设置显示ip ed3控件输入
		TextView left3_tv= vv.findViewById(R.id.left_tv3);
		left3_tv.setText("IP");
		ed3 = vv.findViewById(R.id.right_edi3);
        // With no stored address the field starts empty, so pressing the right button straight
        // away hits the empty-input branch.
        ed3.setText(PreferenceUtils.getPrefString(getActivity(),"shopweb_python_ip",""));
		fm3_rightbtn= vv.findViewById(R.id.fm3_rightbtn);
		fm3_leftbtn= vv.findViewById(R.id.fm3_leftbtn);
		fm3_leftbtn.setOnClickListener(listener);
		fm3_rightbtn.setOnClickListener(listener);

		return vv;
	}

	private View.OnClickListener listener=new View.OnClickListener() {
		public void onClick(View view) {
			switch (view.getId()) {
                case R.id.fm3_leftbtn:
                    fm_callback.showMessage(2);
                    break;
                case  R.id.fm3_rightbtn:
                   //判断为空
					if (StringUtil.isEmpty(ed3.getText().toString().trim())){
						ToastUtil.makeShortText(getActivity(), getResources().getString(R.string.please_input_rational_ip));
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								ed3.setText("");
								ed3.requestFocus();
								ed3.findFocus();
							}
						},200);
						return;
					}
                    //判断网址是否合法
					LogUtil.i(TAG,"mmmmmmmmmmmm"+StringUtil.is_webhost(ed3.getText().toString().trim()));
					// Here the text is non-empty but rejected by is_webhost. It is kept and
					// selected after 200 ms so the user can overwrite it in one go.
					if (!StringUtil.is_webhost(ed3.getText().toString().trim())){
						ToastUtil.makeShortText(getActivity(), getResources().getString(R.string.please_input_rational_ip));
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								ed3.requestFocus();
								ed3.findFocus();
								ed3.selectAll();
							}
						},200);
                    return;
					}
                    // This is reached only when both checks pass, so a host reacting to code 3 can
                    // rely on getWS_IP returning a non-empty address that is_webhost accepted.
                    fm_callback.showMessage(3);
                    break;
			}

		}

	};
	// 输入的ip
	public String getWS_IP(){
		// ed3 is assigned in onCreateView, so this must only be called once the view exists. It
		// returns the trimmed text, the same value that was validated.
		return  ed3.getText().toString().trim();
	}
}
