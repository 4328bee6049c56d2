/*
 * Base activity that lets its subclasses talk to NFC tags. While it is resumed it takes foreground
 * dispatch of every tag, and each scan comes back through onNewIntent; a subclass then passes that
 * intent to the protected helpers. The simple helpers read NDEF messages, write one text record,
 * or send a raw IsoDep command. The ESL helpers first write a text record over Ndef, then over
 * IsoDep ask for the eslid, fetch a random value, encrypt it with the stored key and send it back.
 * After that one helper sends a data packet and shows a result dialog, and another reads a
 * length-prefixed block in 16-byte chunks into a ShopwebPrivateBean. The key is loaded once in
 * onCreate and shared by the CipherFrameCodec and XModem instances.
 */
package com.mobile.base;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.MifareUltralight;
import android.nfc.tech.Ndef;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.mobile.R;
import com.mobile.bean.ShopwebPrivateBean;
import com.mobile.model.xmodem.XModem;
import com.mobile.util.CipherFrameCodec;
import com.mobile.util.PreferenceUtils;
import com.mobile.util.StringUtils;
import com.mobile.util.ToastUtil;
import com.mobile.util.Utils;
import com.mobile.view.sweetAlert.SweetAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Locale;

import okio.Buffer;

/**
 * Subclasses must call through to onCreate before using any helper, because key, codec and xModem
 * are set only there. The onResume/onPause pair turns foreground dispatch on and off, so tags are
 * routed here only while the activity is in front.
 */
public class BaseNfcManagerActy extends BaseMyActivity {

    private String TAG = BaseNfcManagerActy.class.getSimpleName();
    /**
     * Overwritten by each helper from the current intent's EXTRA_TAG, so it only ever holds the
     * tag handled last.
     */
    private Tag tag;
    private PendingIntent mPendingIntent;
    private AlertDialog.Builder mDialog;
    private NfcAdapter mAdapter;
    /**
     * Shared by the warning dialog built in onCreate and the three result dialogs. onPause
     * dismisses it and sets it to null, which is why the delayed dismiss runnables check for null.
     */
    SweetAlertDialog dialog;

    /**
     * Recreated at the start of every sendPrivateEsl call. dataOutputStream writes into this
     * Buffer, and its size() becomes the length stored in the bean.
     */
    Buffer buffer;
    DataOutputStream dataOutputStream;
    /**
     * Built once from key in onCreate. sendPrivateEsl and the decrypt step of sendEslIdCmd use
     * this instance, while each encrypt step builds its own codec from the same key.
     */
    private CipherFrameCodec codec;

    /**
     * Two-byte replies are matched with Arrays.equals, so a reply matches only when it is exactly
     * these two bytes and nothing longer. sendEslIdCmd also compares noData and noData2 against
     * the first two decrypted bytes.
     */
    private byte[] success = new byte[]{(byte) 0x90, 0x00};
    private byte[] nopage = new byte[]{(byte) 0x6a, (byte) 0x83};
    private byte[] dataErr = new byte[]{(byte) 0x6a, (byte) 0x82};
    private byte[] noData = new byte[]{(byte) 0, 0};
    private byte[] noData2 = new byte[]{(byte) 0, 4};

    /**
     * Raw key bytes decoded from the Base64 preference. Their length is only logged, never
     * checked.
     */
    private byte[] key;

    /**
     * Holds the last raw chunk reply in sendPrivateEsl. sendEslIdCmd declares a local res that
     * hides this field.
     */
    byte[] res = null;

    public XModem xModem;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDialog = new AlertDialog.Builder(this);
        IntentFilter ifilters = new IntentFilter();
        ifilters.addAction(NfcAdapter.ACTION_NDEF_DISCOVERED);
        ifilters.addAction(NfcAdapter.ACTION_TAG_DISCOVERED);
        ifilters.addAction(NfcAdapter.ACTION_TECH_DISCOVERED);
        // Null on a device without NFC hardware. onResume and onPause skip the adapter calls in
        // that case, so no tag intents reach this activity.
        mAdapter = NfcAdapter.getDefaultAdapter(this);
        dialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);

        // SINGLE_TOP sends a dispatched tag back to this running instance through onNewIntent,
        // instead of starting a new copy of the activity.
        Intent intent = new Intent(BaseNfcManagerActy.this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mPendingIntent = PendingIntent.getActivity(BaseNfcManagerActy.this, 0,
                intent, 0);

        // The key is stored as Base64 text under the preference name "key". When none is saved,
        // the built-in default string is decoded instead.
        String k=PreferenceUtils.getPrefString(this,"key","/////////////////////w==");
        key= Base64.decode(k,Base64.DEFAULT);

        Log.i(TAG, "====Shopweb key length==" + key.length);
        // codec and xModem are both built from the same key bytes. A changed preference therefore
        // only takes effect on the next onCreate.
        codec = new CipherFrameCodec(key);

        xModem = new XModem(key);
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onResume() {
        super.onResume();
        // Passing null filters and null tech lists makes the system deliver every tag to this
        // activity as ACTION_TAG_DISCOVERED. Android requires this call from onResume, paired with
        // the disable in onPause.
        if (mAdapter != null)
            mAdapter.enableForegroundDispatch(this, mPendingIntent, null, null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the tag intent from now on. Without it, a subclass
        // calling getIntent would still see the launch intent.
        setIntent(intent);
    }

    protected void onPause() {
        super.onPause();
        // Nulling the field after the dismiss is what the pending one-second dismiss runnables
        // test for.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        if (mAdapter != null) {
            // Foreground dispatch has to be released here, before the activity leaves the
            // foreground.
            mAdapter.disableForegroundDispatch(this);
            mAdapter.disableForegroundNdefPush(this);
        }
    }

    /**
     * 读取NFC标签中的数据
     *
     * @param intent
     * @return
     */
    protected NdefMessage[] readNFC(Intent intent) {
        // Returns null when the action is not one of the three NFC actions, and also when the
        // intent carries no NDEF messages.
        NdefMessage[] msgs = null;
        String action = intent.getAction();
        Log.i(TAG, "nfc type===" + action);
        if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)
                || NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)
                || NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {
            // The extra arrives as a Parcelable array, so each element is cast to NdefMessage one
            // at a time.
            Parcelable[] rawMsgs = intent
                    .getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
            if (rawMsgs != null) {
                Log.i(TAG, "tag type");
                msgs = new NdefMessage[rawMsgs.length];
                for (int i = 0; i < rawMsgs.length; i++) {
                    msgs[i] = (NdefMessage) rawMsgs[i];
                }
            }
        }
        return msgs;
    }

    /**
     * 写数据到 TAG 中
     *
     * @param intent
     * @param text
     */
    protected boolean writeTAG(Intent intent, String text) {
        String action = intent.getAction();
        Log.i(TAG, "nfc type===" + action);
        if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)
                || NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)
                || NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {
            tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            // Ndef.get returns null for a tag without NDEF support. connect then throws, and the
            // catch below turns that into the failure toast and a false result.
            Ndef ndef = Ndef.get(tag);
            try {
                ndef.connect();
                NdefMessage ndefMessage = new NdefMessage(
                        createTextRecord(text));
                // Writing replaces the tag's whole current NDEF message with this single text
                // record.
                ndef.writeNdefMessage(ndefMessage);
                Toast.makeText(getApplicationContext(), "数据写入成功!",
                        Toast.LENGTH_SHORT).show();

                StringUtils.printHex(ndefMessage.toByteArray(), "TTTTTTTTTTT", TAG);
                return true;
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "写入失败!",
                        Toast.LENGTH_SHORT).show();
                Log.i(TAG, "写入失败");
                e.printStackTrace();
                return false;
            } finally {
                // The finally runs after both returns, so the connection is closed on success and
                // on failure. The null check covers tags without NDEF support.
                try {
                    if (ndef != null) ndef.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Any other action returns false without touching the tag.
        return false;
    }

    /**
     * Creates an NDEF text record
     *
     * @param text
     */
    private NdefRecord createTextRecord(String text) {
        try {
            // get locale language
            byte[] langBytes = Locale.CHINA.getLanguage().getBytes("UTF-8");
            byte[] textBytes = text.getBytes("UTF-8");
            // create the data len
            int langLength = langBytes.length;
            int textLength = textBytes.length;
            // Capacity is one status byte plus the language bytes plus the text bytes.
            ByteArrayOutputStream payload = new ByteArrayOutputStream(1 + langLength + textLength);
            // payload is the data which will be written to nfcTag
            payload.write((byte) (langLength & 0x1F));
            payload.write(langBytes, 0, langLength);
            payload.write(textBytes, 0, textLength);
            // TNF_WELL_KNOWN with RTD_TEXT tells readers to parse the payload as a text record.
            // The record ID is empty.
            return new NdefRecord(NdefRecord.TNF_WELL_KNOWN,
                    NdefRecord.RTD_TEXT, new byte[0], payload.toByteArray());
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so the null return below is not
            // reached in practice. Callers pass the record straight into NdefMessage.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 发送指令
     *
     * @param intent
     * @param datas  发送的指令
     * @return 返回的数据
     */
    protected byte[] sendNfcMessage(Intent intent, byte[] datas) {

        String action = intent.getAction();
        byte[] buffers = null;
        if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)
                || NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)
                || NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {


            tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            try {

                // IsoDep.get returns null for a tag without ISO-DEP support. The exception that
                // follows is caught below and the method returns null, exactly as it does when
                // transceive fails.
                IsoDep isoDep = IsoDep.get(tag);
                isoDep.connect();

                String data = StringUtils.byteArrayToHexString(datas, 0, datas.length, ',', "");
                Log.i("TAG", "发送的数据===" + data);
                // Sends one command and blocks until the tag answers or the connection times out.
                buffers = isoDep.transceive(datas);
                String receiveData = StringUtils.byteArrayToHexString(buffers, 0, buffers.length, ',', "");
                Log.i("TAG", "接收返回的数据===" + receiveData);
                isoDep.close();



            } catch (Exception e) {
                Log.i(TAG, "写入失败");
                e.printStackTrace();
                return null;
            }
        }
        // Also null when the action is not an NFC one.
        return buffers;
    }


    /***
     * 获取标签ID并完成随机数认证
     * @param activity
     * @param intent
     */
    protected void sendEslIdNfcMessage(Activity activity, Intent intent) {

        // Runs the eslid request and random-value authentication, then discards the results.
        // Nothing is returned, and every failure only shows a toast.
        String action = intent.getAction();

        if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)
                || NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)
                || NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {

            tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);

            IsoDep isoDep = IsoDep.get(tag);
            final Ndef ndef = Ndef.get(tag);
            // Both technology objects are taken up front but used one after the other. A tag
            // without NDEF support is rejected here, even though the later exchange runs over
            // IsoDep.
            if (ndef == null) {
                Log.i(TAG, "ndef1111111111==null");
                ToastUtil.makeShortText(activity, activity.getResources().getString(R.string.nfc_connect_timeout));
                return;
            }
            try {
                // The Ndef connection is written and closed before IsoDep connects, because
                // Android lets only one technology be connected to a tag at a time.
                ndef.connect();

                NdefMessage ndefMessage = new NdefMessage(
                        createTextRecord("示例公司E31"));
                ndef.writeNdefMessage(ndefMessage);
                ndef.close();
            } catch (Exception e) {

                Log.i(TAG, "写入TAG失败");
                e.printStackTrace();
                ToastUtil.makeShortText(activity, activity.getResources().getString(R.string.nfc_connect_timeout));
                return;
            }

            if (isoDep == null) {
                Log.i(TAG, "isoDep==null");
                ToastUtil.makeShortText(activity, activity.getResources().getString(R.string.nfc_connect_timeout));
                return;
            }

            try {
                isoDep.connect();

            } catch (Exception e) {

                Log.i(TAG, "连接失败");
                ToastUtil.makeShortText(activity, activity.getResources().getString(R.string.nfc_connect_timeout));
                e.printStackTrace();
                return;
            }


            try {

                // Order matters: eslid request, then random request, then the encrypted random.
                // Each step is one transceive on the same open connection.
                byte[] cmd = xModem.sendEslId();


                byte[] buffer = isoDep.transceive(cmd);

                // This method does not keep the parsed eslid.
                xModem.getEslid(buffer);

                StringUtils.printHex(cmd, "价签ID指令", TAG);

                byte[] buffers = isoDep.transceive(xModem.getRandom());//获取随机数指令返回值
                StringUtils.printHex(buffers, "====随机数指令返回", null);

                // Only an exact dataErr reply stops the sequence. The return still runs the
                // finally block below, which closes isoDep.
                if (Arrays.equals(buffers, dataErr)) {
                    ToastUtil.makeShortText(activity, activity.getResources().getString(R.string.error_code_1));
                    return;
                }

                byte[] rand = buffers;
                // en holds the 16-byte encrypted random. A fresh codec built from the same key
                // does the encryption.
                byte[] en = new byte[16];

                CipherFrameCodec codec = new CipherFrameCodec(key);//使用16位key
                codec.encrypt(rand, en);
                StringUtils.printHex(en, "====16位随机数加密", null);

                // The reply to the encrypted random is only logged. This overload does not check
                // it.
                byte[] ackKey = isoDep.transceive(xModem.getSendRandom(en));
                StringUtils.printHex(ackKey, "====发送16位加密的随机数返回值", null);


            } catch (Exception e) {
                e.printStackTrace();
                Log.i(TAG, "写入失败");
                ToastUtil.makeShortText(activity, activity.getResources().getString(R.string.nfc_connect_timeout));
                e.printStackTrace();
            } finally {
                try {
                    // Reached on every path after a successful connect, including the early
                    // dataErr return.
                    isoDep.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 将价签的ID获取出来
     *
     * @param intent
     * @param activity
     * @return ESLID
     */
    protected byte[] getEslid(Activity activity, Intent intent) {

        String action = intent.getAction();
        // Stays null on every failure path. Together with the toast, null is the caller's only
        // sign of failure.
        byte[] eslid = null;
        if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)
                || NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)
                || NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {

            tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);

            IsoDep isoDep = IsoDep.get(tag);
            final Ndef ndef = Ndef.get(tag);
            if (ndef == null) {
                Log.i(TAG, "ndef==null");
                ToastUtil.makeShortText(activity, activity.getResources().getString(R.string.nfc_connect_timeout));
                return eslid;
            }
            try {
                // Same fixed text record as in the other ESL helpers, written and closed before
                // IsoDep connects.
                ndef.connect();

                NdefMessage ndefMessage = new NdefMessage(
                        createTextRecord("示例公司E31"));
                ndef.writeNdefMessage(ndefMessage);
                ndef.close();
            } catch (Exception e) {

                Log.i(TAG, "写入TAG失败");
                e.printStackTrace();
                ToastUtil.makeShortText(activity, activity.getResources().getString(R.string.nfc_connect_timeout));
                return eslid;
            }

            if (isoDep == null) {
                Log.i(TAG, "isoDep==null");
                ToastUtil.makeShortText(activity, activity.getResources().getString(R.string.nfc_connect_timeout));
                return eslid;
            }

            try {
                isoDep.connect();

            } catch (Exception e) {

                Log.i(TAG, "连接失败");
                ToastUtil.makeShortText(activity, activity.getResources().getString(R.string.nfc_connect_timeout));
                e.printStackTrace();
                return eslid;
            }

            try {

                // No random exchange is done here. The session ends after the eslid reply is
                // parsed.
                byte[] cmd = xModem.sendEslId();

                byte[] buffer = isoDep.transceive(cmd);

                // The parsed eslid is the method's result. It is returned after the finally block
                // closes the connection.
                eslid = xModem.getEslid(buffer);
                StringUtils.printHex(cmd, "价签ID指令", TAG);

            } catch (Exception e) {
                Log.i(TAG, "写入失败");
                ToastUtil.makeShortText(activity, activity.getResources().getString(R.string.nfc_connect_timeout));
                e.printStackTrace();
                return null;
            } finally {
                try {
                    isoDep.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return eslid;
    }


    /***
     * 获取标签ID, 认证后发送数据包
     * @param activity
     * @param intent
     * @param datas
     * @return
     */
    protected String sendEslIdNfcMessage(Activity activity, Intent intent, byte[] datas) {

        // Full session: eslid request, authentication, then the caller's data packet. The outcome
        // is returned as a status string and also shown in a dialog.
        String action = intent.getAction();
        byte[] eslid = null;

        if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)
                || NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)
                || NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {

            tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);

            IsoDep isoDep = IsoDep.get(tag);
            final Ndef ndef = Ndef.get(tag);
            if (ndef == null) {
                Log.i(TAG, "ndef==null");
                ToastUtil.makeShortText(activity, activity.getResources().getString(R.string.nfc_connect_timeout));
                return null;
            }
            try {
                ndef.connect();

                NdefMessage ndefMessage = new NdefMessage(
                        createTextRecord("示例公司E31"));
                ndef.writeNdefMessage(ndefMessage);
                ndef.close();
            } catch (Exception e) {

                Log.i(TAG, "写入TAG失败");
                e.printStackTrace();
                ToastUtil.makeShortText(activity, activity.getResources().getString(R.string.nfc_connect_timeout));
                return null;
            }

            if (isoDep == null) {
                Log.i(TAG, "isoDep==null");
                ToastUtil.makeShortText(activity, activity.getResources().getString(R.string.nfc_connect_timeout));
                return null;
            }

            try {
                isoDep.connect();

            } catch (Exception e) {

                Log.i(TAG, "连接失败");
                ToastUtil.makeShortText(activity, activity.getResources().getString(R.string.nfc_connect_timeout));
                e.printStackTrace();
                return null;
            }


            try {

                byte[] cmd = xModem.sendEslId();

                byte[] idBuffer = isoDep.transceive(cmd);


                eslid = xModem.getEslid(idBuffer);
                StringUtils.printHex(cmd, "价签ID指令", TAG);

                // The inner try returns null as soon as the random exchange fails. The outer
                // finally still closes isoDep.
                try {

                    byte[] buffer = isoDep.transceive(xModem.getRandom());
                    StringUtils.printHex(buffer, "====随机数指令返回", null);

                    if (Arrays.equals(buffer, dataErr)) {
                        ToastUtil.makeShortText(activity, activity.getResources().getString(R.string.error_code_1));
                        return null;
                    }

                    byte[] rand = buffer;
                    byte[] en = new byte[16];

                    CipherFrameCodec codec = new CipherFrameCodec(key);//使用16位key
                    codec.encrypt(rand, en);
                    StringUtils.printHex(en, "====16位随机数加密", null);

                    byte[] ackKey = isoDep.transceive(xModem.getSendRandom(en));
                    StringUtils.printHex(ackKey, "====发送16位加密的随机数返回值", null);


                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.makeShortText(activity, activity.getResources().getString(R.string.nfc_connect_timeout));
                    return null;
                }

                // The packet combines the caller's data with the eslid read at the start of this
                // session. It goes out on the same connection right after authentication.
                byte[] packet = xModem.newPacket(datas, eslid);

                StringUtils.printHex(packet, "====发送组成的新包数据", null);
                byte[] result = isoDep.transceive(packet);
                Log.i(TAG, "result===" + result.length);

                StringUtils.printHex(result, "====新包数据返回", TAG);

                // An exact success reply shows the success dialog and returns "9000". An exact
                // nopage reply shows the no-page dialog. Any other reply shows the error dialog.
                // Each dialog closes itself after one second.
                if (Arrays.equals(result, success)) {
                    showSuccessDialog();
                    return "9000";
                } else if (Arrays.equals(result, nopage)) {
                    showNoPageDialog();
                    return "6a83";
                } else {
                    showErrDialog();
                    return "6a83";
                }

            } catch (Exception e) {
                Log.i(TAG, "写入失败");
                ToastUtil.makeShortText(activity, activity.getResources().getString(R.string.nfc_connect_timeout));
                e.printStackTrace();
            } finally {
                try {
                    isoDep.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached when the action is not an NFC one, or after the outer catch.
        return null;
    }


    /***
     * 获取标签ID, 认证后读取价签隐私数据
     * @param activity
     * @param intent
     * @param datas
     * @return
     */
    protected ShopwebPrivateBean sendEslIdCmd(Activity activity, Intent intent, byte[] datas) {
        // Authenticates like the other ESL helpers, sends the caller's request packet, decrypts a
        // two-byte length header from the reply, and hands that length to sendPrivateEsl to fetch
        // the data itself.
        String action = intent.getAction();
        byte[] eslid = null;

        if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)
                || NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)
                || NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {

            tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);

            IsoDep isoDep = IsoDep.get(tag);
            final Ndef ndef = Ndef.get(tag);
            if (ndef == null) {
                Log.i(TAG, "ndef==null");
                ToastUtil.makeShortText(activity, activity.getResources().getString(R.string.nfc_connect_timeout));
                return null;
            }
            try {
                ndef.connect();

                NdefMessage ndefMessage = new NdefMessage(
                        createTextRecord("示例公司E31"));
                ndef.writeNdefMessage(ndefMessage);

                StringUtils.printHex(ndefMessage.toByteArray(), "TTTTTTTTTTT", TAG);
                ndef.close();
            } catch (Exception e) {

                Log.i(TAG, "写入TAG失败");
                e.printStackTrace();
                ToastUtil.makeShortText(activity, activity.getResources().getString(R.string.nfc_connect_timeout));
                return null;
            }

            if (isoDep == null) {
                Log.i(TAG, "isoDep==null");
                ToastUtil.makeShortText(activity, activity.getResources().getString(R.string.nfc_connect_timeout));
                return null;
            }

            try {
                isoDep.connect();

            } catch (Exception e) {

                Log.i(TAG, "连接失败");
                ToastUtil.makeShortText(activity, activity.getResources().getString(R.string.nfc_connect_timeout));
                e.printStackTrace();
                return null;
            }


            try {

                byte[] cmd = xModem.sendEslId();
                StringUtils.printHex(cmd, "价签ID指令", TAG);
                byte[] idBuffer = isoDep.transceive(cmd);

                eslid = xModem.getEslid(idBuffer);


                byte[] randBuffer = isoDep.transceive(xModem.getRandom());


                StringUtils.printHex(randBuffer, "====随机数指令返回", null);

                if (Arrays.equals(randBuffer, dataErr)) {
                    ToastUtil.makeShortText(activity, activity.getResources().getString(R.string.error_code_1));
                    return null;
                }

                byte[] rand = randBuffer;
                byte[] en = new byte[16];

                CipherFrameCodec codec = new CipherFrameCodec(key);//使用16位key
                codec.encrypt(rand, en);
                StringUtils.printHex(en, "====16位随机数加密", null);

                byte[] ackKey = isoDep.transceive(xModem.getSendRandom(en));
                StringUtils.printHex(ackKey, "====发送16位加密的随机数返回值", null);
                // Unlike the other overloads, this one also stops when the reply to the encrypted
                // random is null or equals dataErr.
                if (ackKey == null || Arrays.equals(ackKey, dataErr)) {
                    ToastUtil.makeShortText(activity, activity.getResources().getString(R.string.error_code_1));
                    return null;
                }


            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.makeShortText(activity, activity.getResources().getString(R.string.nfc_connect_timeout));
                return null;
            }


            // This block has no finally, so each normal return in it closes isoDep itself before
            // leaving.
            try {
                byte[] packet = xModem.newPacket(datas, eslid);

                StringUtils.printHex(packet, "====发送组成的新包数据", null);
                byte[] result = isoDep.transceive(packet);

                // A raw reply equal to noData shows the nodata message. This check runs before any
                // decryption.
                if (Arrays.equals(result, noData)) {
                    ToastUtil.makeShortText(activity, activity.getResources().getString(R.string.nodata));
                    isoDep.close();
                    return null;
                }


                StringUtils.printHex(result, "====新包数据返回", TAG);

                // de is 16 bytes and is decrypted with the codec field. Only its first two bytes
                // are used, as the length header.
                byte[] res = new byte[2];
                byte[] de = new byte[16];
                codec.decrypt(result, de);

                // The okio Buffer here only serves to copy the first two bytes of de into res.
                Buffer bu = new Buffer();
                bu.write(de);
                bu.read(res, 0, 2);

                StringUtils.printHex(res, "====res解密", TAG);

                // A header of 0,0 or of 0,4 shows the nodata message and ends the read.
                if (Arrays.equals(res, noData)) {
                    ToastUtil.makeShortText(activity, activity.getResources().getString(R.string.nodata));
                    isoDep.close();
                    return null;
                }

                if (Arrays.equals(res, noData2)) {
                    ToastUtil.makeShortText(activity, activity.getResources().getString(R.string.nodata));
                    isoDep.close();
                    return null;
                }

                // res is passed on as the two-byte total length for the chunked read on the
                // still-open connection.
                ShopwebPrivateBean bean = sendPrivateEsl(res, isoDep);

                isoDep.close();

                return bean;
            } catch (Exception e) {
                Log.i(TAG, "写入失败");
                ToastUtil.makeShortText(activity, activity.getResources().getString(R.string.nfc_connect_timeout));
                e.printStackTrace();
            }
            return null;
        }
        return null;
    }

    /**
     * 发送获取价签隐私数据
     *
     * @param result
     * @param isoDep
     */
    private ShopwebPrivateBean sendPrivateEsl(byte[] result, IsoDep isoDep) {

        // Chunk requests start at offset 2 and ask for 16 bytes each, unless fewer remain.
        short offset = 2;
        byte length = 16;

        buffer = new Buffer();
        dataOutputStream = new DataOutputStream(buffer.outputStream());


        byte flag = 0;

        try {
            // total is the byte count decoded from the two header bytes by Utils.byte2Short. num
            // and remainder split it into 16-byte chunks.
            int total = Utils.byte2Short(result);

            int num = total / 16;
            int remainder = total % 16;

            Log.i(TAG, "total==" + total);
            Log.i(TAG, "num==" + num);
            Log.i(TAG, "remaining==" + remainder);

            // For fewer than 16 bytes, one request for exactly total bytes at offset 2 with flag 1
            // is sent, and the bean is returned at once. For total 5, that is a single command
            // with offset 2, length 5, flag 1.
            if (num == 0) {
                flag = 1;
                length = (byte) total;

                byte[] cmd = xModem.getPrivateCmd2(offset, length, flag);

                res = isoDep.transceive(cmd);

                // Each reply is decrypted into an array of its own length and appended. The bean
                // length is therefore the sum of the decrypted reply sizes, which need not equal
                // total.
                byte[] de = new byte[res.length];

                codec.decrypt(res, de);
                dataOutputStream.write(de);

                StringUtils.printHex(cmd, "====一个包===", TAG);
                StringUtils.printHex(res, "====一个包的返回===", TAG);
                StringUtils.printHex(de, "====解密===", TAG);

                Log.i(TAG, "size==" + dataOutputStream.size());

                ShopwebPrivateBean bean = new ShopwebPrivateBean();
                bean.setLen(dataOutputStream.size());
                bean.setBuffer(buffer);


                return bean;

            }

            // A partial last chunk costs one more request. For total 40: num is 2 and remainder 8,
            // so num becomes 3.
            if (remainder != 0) {
                num++;
            }


            // For total 40 the loop sends (offset 2, length 16, flag 0), then (18, 16, 0), then
            // (34, 8, 1). For total 32 it sends (2, 16, 0), then (18, 16, 1).
            for (int i = 0; i < num; i++) {

                Log.i(TAG, "================第" + (i + 1) + "个包================");
                // Only the first request uses the starting offset of 2, and it goes out with flag
                // 0, or 1 when it is also the last.
                if (i == 0) {
                    flag = (byte) (num == 1 ? 1 : 0);
                    byte[] cmd = xModem.getPrivateCmd2(offset, length, flag);
                    res = isoDep.transceive(cmd);
                    byte[] de = new byte[res.length];
                    codec.decrypt(res, de);
                    dataOutputStream.write(de);
                    StringUtils.printHex(cmd, "====1组包0===", TAG);
                    StringUtils.printHex(res, "====1组包0的返回===", TAG);
                    StringUtils.printHex(de, "====1解密===", TAG);

                } else if (i != 0 && i + 1 == num) {
                    flag = 1;

                    offset += length;

                    if (remainder == 0) {
                        length = 16;
                    } else {
                        length = (byte) remainder;
                    }

                    byte[] cmd = xModem.getPrivateCmd2(offset, length, flag);
                    res = isoDep.transceive(cmd);
                    byte[] de = new byte[res.length];
                    codec.decrypt(res, de);
                    dataOutputStream.write(de);

                    StringUtils.printHex(cmd, "====2组包===", TAG);
                    StringUtils.printHex(res, "====2组包的返回===", TAG);
                    StringUtils.printHex(de, "====2解密===", TAG);

                } else {
                    // Middle requests keep length 16 and reuse the flag 0 set by the first
                    // request.
                    offset += length;

                    byte[] cmd = xModem.getPrivateCmd2(offset, length, flag);
                    res = isoDep.transceive(cmd);

                    byte[] de = new byte[res.length];

                    codec.decrypt(res, de);

                    dataOutputStream.write(de);

                    StringUtils.printHex(cmd, "====3组包===", TAG);
                    StringUtils.printHex(res, "====3组包的返回===", TAG);
                    StringUtils.printHex(de, "====3解密===", TAG);
                }

            }

        } catch (Exception e) {

            // Any failure ends the read, and no bean is returned for the part already read.
            e.printStackTrace();
            return null;
        }

        // Reached only after every chunk succeeded. The bean gets the bytes written so far
        // together with the shared buffer.
        ShopwebPrivateBean bean = new ShopwebPrivateBean();
        bean.setLen(dataOutputStream.size());
        bean.setBuffer(buffer);

        return bean;
    }


    /**
     * Replaces the shared dialog field with a success dialog whose confirm text is empty, then
     * schedules a dismiss one second later. new Handler() binds to the calling thread's Looper, so
     * this must run on the UI thread.
     */
    private void showSuccessDialog() {

        dialog = new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE);
        dialog.setTitleText(getResources().getString(R.string.prompt_title))
                .setContentText(getResources().getString(R.string.send_success))
                .setConfirmText("", false)
                .setConfirmClickListener(null)
                .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
        dialog.show();

        final Handler handler = new Handler();
        // The runnable reads the field when it fires, so it dismisses whatever dialog is stored
        // there at that moment.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // onPause may already have cleared the dialog
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }, 1000);
    }

    /**
     * Same pattern as showSuccessDialog, but with the error type and the send-failed text.
     */
    private void showErrDialog() {

        dialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
        dialog.setTitleText(getResources().getString(R.string.prompt_title))
                .setContentText(getResources().getString(R.string.send_faile))
                .setConfirmText("", false)
                .setConfirmClickListener(null)
                .changeAlertType(SweetAlertDialog.ERROR_TYPE);
        dialog.show();

        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }, 1000);
    }

    /**
     * Same pattern again, with the error type and the no-such-page text.
     */
    private void showNoPageDialog() {

        dialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
        dialog.setTitleText(getResources().getString(R.string.prompt_title))
                .setContentText(getResources().getString(R.string.no_such_page))
                .setConfirmText("", false)
                .setConfirmClickListener(null)
                .changeAlertType(SweetAlertDialog.ERROR_TYPE);
        dialog.show();

        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }, 1000);
    }


    /**
     * 合并two byte array into one byte array
     *
     * @param bt1
     * @param bt2
     * @return
     */
    public static byte[] byteMerger(byte[] bt1, byte[] bt2) {
        // The result is bt1 followed by bt2. For example, {1,2} and {3} give {1,2,3}. An empty
        // array on either side just copies the other, and a null argument throws.
        byte[] bt3 = new byte[bt1.length + bt2.length];
        System.arraycopy(bt1, 0, bt3, 0, bt1.length);
        System.arraycopy(bt2, 0, bt3, bt1.length, bt2.length);
        return bt3;
    }

    /**
     * The data string will contain all the extracted information, formatted for
     * easy viewing.
     */
    private String dumpTagData(Tag tag) {
        StringBuilder sb = new StringBuilder();
        byte[] id = tag.getId();
        sb.append("Tag ID (hex): ").append(StringUtils.getHex(id)).append("\n");
        sb.append("Tag ID (dec): ").append(StringUtils.getDec(id)).append("\n");
        sb.append("ID (reversed): ").append(StringUtils.getReversed(id)).append("\n");

        // Each technology name is cut by the prefix length, which relies on it starting with
        // android.nfc.tech.; the names are joined with ", ". The delete then removes the final
        // separator.
        String prefix = "android.nfc.tech.";
        sb.append("Technologies: ");
        for (String tech : tag.getTechList()) {
            sb.append(tech.substring(prefix.length()));
            sb.append(", ");
        }
        sb.delete(sb.length() - 2, sb.length());

        // A second pass adds size details only for Mifare Classic and Mifare Ultralight entries.
        // Other technologies add nothing.
        for (String tech : tag.getTechList()) {
            if (tech.equals(MifareClassic.class.getName())) {
                sb.append('\n');
                MifareClassic mifareTag = MifareClassic.get(tag);
                String type = "Unknown";
                // Any type code not listed here leaves the label as "Unknown".
                switch (mifareTag.getType()) {
                    case MifareClassic.TYPE_CLASSIC:
                        type = "Classic";
                        break;
                    case MifareClassic.TYPE_PLUS:
                        type = "Plus";
                        break;
                    case MifareClassic.TYPE_PRO:
                        type = "Pro";
                        break;
                }
                sb.append("Mifare Classic type: ");
                sb.append(type);
                sb.append('\n');

                sb.append("Mifare size: ");
                sb.append(mifareTag.getSize() + " bytes");
                sb.append('\n');

                sb.append("Mifare sectors: ");
                sb.append(mifareTag.getSectorCount());
                sb.append('\n');

                sb.append("Mifare blocks: ");
                sb.append(mifareTag.getBlockCount());
            }

            if (tech.equals(MifareUltralight.class.getName())) {
                sb.append('\n');
                MifareUltralight mifareUlTag = MifareUltralight.get(tag);
                String type = "Unknown";
                switch (mifareUlTag.getType()) {
                    case MifareUltralight.TYPE_ULTRALIGHT:
                        type = "Ultralight";
                        break;
                    case MifareUltralight.TYPE_ULTRALIGHT_C:
                        type = "Ultralight C";
                        break;
                }
                sb.append("Mifare Ultralight type: ");
                sb.append(type);
            }
        }

        return sb.toString();
    }


    byte[] FF = new byte[]{(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF,};

    private byte[] okAck = new byte[]{(byte) 0x90, 0};
    private byte[] endAck = new byte[]{(byte) 0x65, 5};


    /**
     * 获取esl id
     *
     * @param activity
     */
    protected String getEslidStr(Activity activity, Intent intent) {
        // Delegates to getEslid, so it performs the full Ndef write and eslid request. It returns
        // null whenever getEslid does.
        byte[] data = getEslid(activity, intent);

        if (data == null) {
            return null;
        }

        // The bytes are hex-formatted with '-' passed as the separator, then upper-cased.
        return StringUtils.byteArrayToHexString(data, 0, data.length, '-', "").toUpperCase();

    }


}
