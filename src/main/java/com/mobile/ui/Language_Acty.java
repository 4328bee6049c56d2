/*
 * Lists the supported language codes as radio buttons and checks the one saved under the
 * "language" preference. Any later change opens a confirmation dialog. Confirming saves the code,
 * calls setLanguages, posts Language_Event so subscribed screens such as Home_Acty finish, then
 * opens Login_Acty and closes this screen. Declining dismisses the dialog without saving.
 */
package com.mobile.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.mobile.R;
import com.mobile.base.BaseMyActivity;
import com.mobile.event.Language_Event;
import com.mobile.util.PreferenceUtils;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import org.greenrobot.eventbus.EventBus;

public class Language_Acty extends BaseMyActivity{
    private RadioButton radio_cn, radio_en, radio_fr,radio_de,radio_ch,radio_uk,radio_aus,radio_de_at;
    private RadioGroup radioGroup;
    private String TAG = this.getClass().getSimpleName();
    /**
     * Holds the code for the current selection. The initial "1" is always overwritten in setData
     * before it is used.
     */
    private String language= "1";//语言



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.ac_language);
        initView();
        setData();
    }


    private void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.mipmap.icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.setTitle(getResources().getString(R.string.language));
        toolbar.setTitleTextColor(getResources().getColor(R.color.actionbar_color));

        // The code each of these buttons stands for is set only by the switch and the listener in
        // setData, so both must stay in step with the layout.
        radioGroup = findViewById(R.id.RadioGroup);
        radio_cn = findViewById(R.id.RadioButton1);
        radio_en = findViewById(R.id.RadioButton2);
		radio_fr = findViewById(R.id.RadioButton3); 
		radio_de = findViewById(R.id.RadioButton4);
		radio_ch = findViewById(R.id.RadioButton5);
        radio_uk = findViewById(R.id.radio_uk);
        radio_aus = findViewById(R.id.radio_aus);
        radio_de_at = findViewById(R.id.radio_de_at);
    }

    private void setData() {
        // "en_uk" is assumed when nothing is saved. A code that matches no case leaves every
        // button unchecked.
        language = PreferenceUtils.getPrefString(this, "language", "en_uk");
        Log.i(TAG, "language=="+language);
        switch (language) {
            case "cn":// 中文简体
                radio_cn.setChecked(true);
                break;
            case "en_us":// 英文
                radio_en.setChecked(true); 
                break;
            case "en_uk":// 英文
                radio_uk.setChecked(true); 
                break;
            case "en_aus":// 英文
                radio_aus.setChecked(true); 
                break;
            case "fr":// 法文
                radio_fr.setChecked(true);
                break;
            case "de":// 德文
                radio_de.setChecked(true);
                break;
            // The code "de_swe" pairs with radio_de_at, and the listener below uses the same
            // pairing, so a change must be made in both places.
            case "de_swe":// 奥地利

                radio_de_at.setChecked(true);
                break;
            case "ch":
                radio_ch.setChecked(true);
                break;
            default:
                break;
        }


        // The listener is attached only after the saved choice is checked, so restoring that
        // choice does not open the dialog.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int rbid) {
                // Each button id is matched to its code. An id that matches none leaves language
                // at its previous value.
                if (radio_cn.getId() == rbid) {
                    language = "cn";
                } else if (radio_en.getId() == rbid) {
                    language = "en_us";
                } else if (radio_uk.getId() == rbid) {
                    language = "en_uk";
                } else if (radio_aus.getId() == rbid) {
                    language = "en_aus";
                } else if (radio_fr.getId() == rbid) {
                    language = "fr";
                } else if (radio_de.getId() == rbid) {
                    language = "de";
                } else if (radio_de_at.getId() == rbid) {
                    language = "de_swe";
                } else if (radio_ch.getId() == rbid) {
                    language = "ch";
                }

                // The dialog opens on every change. Choosing "no" leaves the new button checked
                // and the new code in the field, but nothing is written to preferences.
                new QMUIDialog.MessageDialogBuilder(Language_Acty.this)
                        .setMessage(getString(R.string.language_message))
                        .addAction(getString(R.string.no), new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                dialog.dismiss();
                            }
                        })
                        .addAction(0, getString(R.string.yes), QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                // Save the language, apply it and return to the login screen
                                PreferenceUtils.setPrefString(Language_Acty.this, "language", language);
                                // The code is stored before setLanguages runs, and the event is
                                // posted after it.
                                setLanguages(Language_Acty.this);
                                EventBus.getDefault().post(new Language_Event());
                                // Login_Acty is started before this activity finishes, so the user
                                // lands on the login screen rather than on the screens the event
                                // closed.
                                startActivity(new Intent(Language_Acty.this, Login_Acty.class));
                                finish();
                                dialog.dismiss();
                            }
                        })
                        .create(mCurrentDialogStyle).show();

            }
        });



    }




}
