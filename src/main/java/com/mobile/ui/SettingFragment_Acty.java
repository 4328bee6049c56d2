package com.mobile.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.TextView;

import com.mobile.R;
import com.mobile.base.BaseMyActivity;
import com.mobile.infterfaces.Fm_Callback;
import com.mobile.settingFragment.Fragment_Language;
import com.mobile.settingFragment.Fragment_Url;
import com.mobile.util.PreferenceUtils;

/**
 * Hosts the language and URL settings fragments in one container. Only one of them is visible at a
 * time; switching is driven through the Fm_Callback interface.
 */
public class SettingFragment_Acty extends BaseMyActivity implements Fm_Callback {

    private TextView right_tv;
    private FragmentTransaction fmtran;
    private FragmentManager fmManager;
    private Fragment_Url fragment_url;
    private Fragment_Language fragment_language;
    private String TAG = this.getClass().getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_guide_setting);
        right_tv = findViewById(R.id.right_tv);
        fmManager = getSupportFragmentManager();
        fmtran = fmManager.beginTransaction();
        fragment_language = (Fragment_Language) fmManager.findFragmentByTag("language");
        fragment_url = (Fragment_Url) fmManager.findFragmentByTag("url");
        // Both fragments are added once, so switching only hides and shows them and each keeps its
        // views and state. A recreated screen (rotation) takes the pair the system restored.
        if (fragment_language == null) {
            fragment_language = new Fragment_Language();
            fragment_url = new Fragment_Url();
            fmtran.add(R.id.content, fragment_language, "language");
            fmtran.add(R.id.content, fragment_url, "url");
            fmtran.hide(fragment_url);
            fmtran.show(fragment_language);
        }
        fmtran.commit();
    }

    @Override
    public void showMessage(int type) {

        // Type 1 shows the URL fragment and type 2 shows the language fragment. Type 3 (the address
        // passed its checks) stores the address and the language and goes on to the login screen.
        switch (type) {

            case 1:
                switchContent(fragment_language, fragment_url);
                break;
            case 2:
                switchContent(fragment_url, fragment_language);
                break;
            case 3:
                // Completed as Config_Acty completes it: a protocol in front and a slash at the end.
                String ip = fragment_url.getWS_IP();
                ip = ip.startsWith("http://") || ip.startsWith("https://") ? ip : "http://" + ip;
                PreferenceUtils.setPrefString(this, "shopweb_python_ip", ip.endsWith("/") ? ip : ip + "/");
                PreferenceUtils.setPrefString(this, "language", fragment_language.getLanguage());
                setLanguages(this);
                startActivity(new Intent(this, Login_Acty.class));
                finish();
                break;
            default:
                break;
        }
    }

    public void switchContent(Fragment from, Fragment to) {
        fmManager = getSupportFragmentManager();
        // A committed transaction cannot be reused, so every switch begins a new one.
        fmtran = fmManager.beginTransaction();
        fmtran.hide(from).show(to).commit();
    }

}
