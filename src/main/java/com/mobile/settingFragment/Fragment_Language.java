package com.mobile.settingFragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mobile.R;
import com.mobile.infterfaces.Fm_Callback;
import com.mobile.util.PreferenceUtils;

/**
 * Language picker with three radio buttons. The chosen language code (as Language_Acty stores it)
 * is kept in the language field, and getLanguage returns it; the host stores it under "language".
 */
public final class Fragment_Language extends Fragment {

    private RadioButton cn_Button;
    private RadioButton en_Button;
    private RadioButton de_Button;
    public String language="";
    private RadioGroup RadioGroup;
    private Button fm1_btn;
    private Fm_Callback fm1_callback;
    private Button fm1_back_btn;

    public Fragment_Language() {

    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host must implement Fm_Callback, or attaching fails with ClassCastException.
            fm1_callback = (Fm_Callback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().getClass().getName()
                    + " must implements interface MyListener");
        }
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            fm1_callback = (Fm_Callback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().getClass().getName()
                    + " must implements interface MyListener");
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View vv = inflater.inflate(R.layout.fm_fragment1, container, false);
        // 这里面设置监听事件
        TextView just_tv = vv.findViewById(R.id.just_tv);
        fm1_btn = vv.findViewById(R.id.fm1_btn);
        fm1_back_btn = vv.findViewById(R.id.fm1_back_btn);
        fm1_back_btn.setOnClickListener(listener);
        RadioGroup= vv.findViewById(R.id.RadioGroup);
        cn_Button = vv.findViewById(R.id.RadioButton1);
        en_Button = vv.findViewById(R.id.RadioButton2);
        de_Button = vv.findViewById(R.id.RadioButton3);
        // With no stored preference this defaults to "en_us". A stored value other than the three
        // codes offered here leaves every button unchecked.
        language = PreferenceUtils.getPrefString(getActivity(),"language","en_us");
        if (language.equals("cn")) {
            cn_Button.setChecked(true);
        } else if (language.equals("en_us")) {
            en_Button.setChecked(true);
        } else if (language.equals("de")) {
            de_Button.setChecked(true);
        }
        // The listener is set after the initial setChecked, so the first check does not pass
        // through it. language already holds that value from the preference.
        RadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // An unknown id leaves language unchanged.
                if (cn_Button.getId() == checkedId) {
                    language="cn";
                }else if(en_Button.getId() == checkedId){
                    language="en_us";
                }else if(de_Button.getId() == checkedId){
                    language="de";
                }
            }
        });
        fm1_btn.setOnClickListener(listener);
        return vv;
    }
    private View.OnClickListener listener=new View.OnClickListener() {
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.fm1_back_btn: //返回
                    getActivity().finish();
                    break;
                case R.id.fm1_btn:
                    // Reports code 1 to the host. The selected value is read through getLanguage.
                    fm1_callback.showMessage(1);
                    break;
            }

        }

    };

    /**
     * Returns "" until onCreateView has loaded the preference.
     */
    public String getLanguage(){

        return language;
    }


}
