/*
 * Static helpers for an Android app: they turn byte arrays into hex text or unsigned numbers, log
 * hex dumps, hold a JSON data point index and hand it out as a list of maps, turn numeric status
 * and reason codes into localized strings, and parse dates and numbers. No instance state is kept;
 * the only shared data are the hex digit table and the JSON index string. The hex dump path runs
 * printHex into byteArrayToHexString, which calls appendHex once per byte. stringToLong builds on
 * stringToDate and dateToLong, and isNumber combines isInteger and isDouble. Methods taking a
 * Context read strings from the app's resources, so they need a live Context.
 */
package com.mobile.util;

import android.content.Context;
import android.util.Log;

import com.mobile.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;

/**
 * Holds only static methods and static fields, so callers use it without creating an instance.
 */
public class StringUtils {

    //字节数组转十六进制字符串
    public static String bytesToHexString(byte[] src, boolean prefix) {
        // The builder starts with the optional 0x prefix, but the null or empty check below
        // returns null before the builder is used, so an empty input never yields just the prefix.
        StringBuilder stringBuilder = new StringBuilder();
        if (prefix) {
            stringBuilder.append("0x");
        }
        if (src == null || src.length <= 0) {
            return null;
        }
        // A two-char buffer is reused for every byte, holding the high nibble then the low nibble;
        // Character.forDigit gives a lowercase digit, which is then upper-cased, so 0xAF becomes
        // "AF".
        char[] buffer = new char[2];
        for (int i = 0; i < src.length; i++) {
            // The mask after >>> is needed because the byte is widened to a negative int first:
            // (byte)0xAF is -81, >>> 4 gives 0x0FFFFFFA, and & 0x0F leaves 10.
            buffer[0] = Character.toUpperCase(Character.forDigit(
                    (src[i] >>> 4) & 0x0F, 16));
            buffer[1] = Character.toUpperCase(Character.forDigit(src[i] & 0x0F,
                    16));
            // Each pair is also written to standard output, apart from the returned string.
            System.out.println(buffer);
            // Pairs are joined with no separator, so {0x01, 0xAB} with prefix true gives "0x01AB".
            stringBuilder.append(buffer);
        }
        return stringBuilder.toString();
    }

    // 把byte数组转化为hex
    public static String getHex(byte[] buf) {
        // Walks from the last byte down to the first, so the text shows the array in reverse
        // order: {0x01, 0xAB} gives "ab 01". An empty array gives an empty string.
        StringBuilder sb = new StringBuilder();
        for (int i = buf.length - 1; i >= 0; i--) {
            // Masking with 0xFF reads the byte as unsigned, 0 to 255, so a negative byte prints as
            // two digits and not as a sign-extended ffffff.. value.
            int v = buf[i] & 0xFF;
            // Integer.toHexString drops leading zeros and uses lowercase, so values below 16 get a
            // manual '0' to keep every byte two characters wide.
            if (v < 16) {
                sb.append('0');
            }
            sb.append(Integer.toHexString(v));
            // A space goes only between bytes; the first array element is printed last and gets no
            // trailing space.
            if (i > 0) {
                sb.append(" ");
            }

        }

        return sb.toString();
    }

    public static void printHex(byte[] buffer) {
        // Dumps the whole buffer as comma-separated uppercase pairs with no per-byte prefix,
        // logged at info level under the tag "TAG".
        String str = byteArrayToHexString(buffer, 0, buffer.length, ',', "");
        Log.i("TAG", str);

    }

    public static void printHex(byte[] buffer, String msg, String TAG) {
        // A null tag falls back to "XModem"; the message follows "====", so {0x01, 0xAB} with msg
        // "ok" logs "01,AB====ok".
        TAG = TAG == null ? "XModem" : TAG;


        String str = byteArrayToHexString(buffer, 0, buffer.length, ',', "");
        Log.i(TAG, str + "====" + msg);

    }

    //字节数组转16进制字符串
    public static String byteArrayToHexString(byte[] data, int start, int len,
                                              char sep, String prefix) {

        // A capacity of three chars per byte fits two digits and one separator; a non-empty prefix
        // only makes the builder grow. The caller must keep start + len within data or the
        // indexing throws; len 0 returns an empty string.
        StringBuilder sb = new StringBuilder(len * 3);

        for (int i = 0; i < len; i++) {
            // The prefix goes before every byte, not once at the start, so prefix "0x" and
            // separator ',' turn {0x01, 0xAB} into "0x01,0xAB".
            sb.append(prefix);
            appendHex(sb, data[start + i]);

            // append separator as needed
            if (i < len - 1) {
                // The separator is added only between bytes, so the result never ends with one.
                sb.append(sep);
            }
        }

        return sb.toString();
    }


    /**
     * Uppercase digit table indexed by a nibble value from 0 to 15; appendHex reads from it.
     */
    private static char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    public static void appendHex(StringBuilder sb, byte b) {
        // b >> 4 sign-extends a negative byte, but & 0x0f keeps only the high nibble: (byte)0xAF
        // is -81, -81 >> 4 is -6, and -6 & 0x0f is 10, giving 'A'; then -81 & 0x0f is 15, giving
        // 'F'.
        sb.append(HEX_DIGITS[(b >> 4) & 0x0f]).append(HEX_DIGITS[b & 0x0f]);
    }


    // 把byte数组转化为dec
    public static long getDec(byte[] buf) {
        // Reads the array as an unsigned little-endian number, weighting byte i by 256 to the
        // power i, so {0x34, 0x12} gives 0x34 + 0x12 * 256 = 4660, which is 0x1234.
        long sum = 0;
        long unit = 1;
        for (int i = 0; i < buf.length; i++) {

            // Masking with 0xFF stops negative bytes from subtracting from the sum: 0xFF adds 255,
            // not -1.
            long err = buf[i] & 0xFF;
            sum += err * unit;

            // The weight grows by 256 per byte and is 2^56 at index 7, so an eighth byte of 0x80
            // or more makes the result negative. Past eight bytes the weight wraps to 0 in long
            // arithmetic, and later bytes add nothing.
            unit *= 0x100;
        }
        return sum;

    }

    // 反序, 把byte数组转化为dec
    public static long getReversed(byte[] buf) {
        // Same sum as getDec but starting from the last byte, so the array is read big-endian:
        // {0x12, 0x34} gives 0x34 + 0x12 * 256 = 4660. The same eight-byte limit of a long
        // applies.
        long sum = 0;
        long unit = 1;
        for (int i = buf.length - 1; i >= 0; i--) {

            long err = buf[i] & 0xFF;
            sum += err * unit;

            unit *= 0x100;
        }
        return sum;

    }

    /**
     * ESL 数据点索引
     * **/
    public static String shopwebMap = "[{\"namefield\":\"id\",\"en\":\"Goods ID\",\"sn\":\"200\",\"zh\":\"商品标识\"},{\"namefield\":\"customer_store_code\",\"en\":\"Store Id\",\"sn\":\"201\",\"zh\":\"门店号\"},{\"namefield\":\"sku\",\"en\":\"SKU\",\"sn\":\"202\",\"zh\":\"商品编号\"},{\"namefield\":\"fresh_item_code\",\"en\":\"Fresh Item Code\",\"sn\":\"203\",\"zh\":\"生鲜商品码\"},{\"namefield\":\"item_name\",\"en\":\"Name\",\"sn\":\"204\",\"zh\":\"商品名称\"},{\"namefield\":\"item_short_name\",\"en\":\"Short name\",\"sn\":\"205\",\"zh\":\"商品简称\"},{\"namefield\":\"ean\",\"en\":\"EAN\",\"sn\":\"206\",\"zh\":\"商品条码\"},{\"namefield\":\"item_status\",\"en\":\"Status\",\"sn\":\"207\",\"zh\":\"商品状态\"},{\"namefield\":\"brand\",\"en\":\"Brand\",\"sn\":\"208\",\"zh\":\"品牌\"},{\"namefield\":\"unit\",\"en\":\"Unit\",\"sn\":\"209\",\"zh\":\"单位\"},{\"namefield\":\"sale_mode\",\"en\":\"Sale Mode\",\"sn\":\"210\",\"zh\":\"销售方式\"},{\"namefield\":\"place_of_origin\",\"en\":\"Place of Origin\",\"sn\":\"211\",\"zh\":\"产地\"},{\"namefield\":\"specification\",\"en\":\"Spec\",\"sn\":\"212\",\"zh\":\"规格\"},{\"namefield\":\"qr_code\",\"en\":\"QR Code\",\"sn\":\"213\",\"zh\":\"二维码\"},{\"namefield\":\"pack_size\",\"en\":\"Pack Size\",\"sn\":\"214\",\"zh\":\"箱规\"},{\"namefield\":\"grade\",\"en\":\"Grade\",\"sn\":\"215\",\"zh\":\"等级\"},{\"namefield\":\"description\",\"en\":\"Description\",\"sn\":\"216\",\"zh\":\"描述\"},{\"namefield\":\"level1_category_code\",\"en\":\"Level1 Category Code\",\"sn\":\"217\",\"zh\":\"一级分类编号\"},{\"namefield\":\"level1_category_name\",\"en\":\"Level1 Category Name\",\"sn\":\"218\",\"zh\":\"一级分类名称\"},{\"namefield\":\"level2_category_code\",\"en\":\"Level2 Category Code\",\"sn\":\"219\",\"zh\":\"二级分类编号\"},{\"namefield\":\"level2_category_name\",\"en\":\"Level2 Category Name\",\"sn\":\"220\",\"zh\":\"二级分类名称\"},{\"namefield\":\"level3_category_code\",\"en\":\"Level3 Category Code\",\"sn\":\"221\",\"zh\":\"三级分类编号\"},{\"namefield\":\"level3_category_name\",\"en\":\"Level3 Category Name\",\"sn\":\"222\",\"zh\":\"三级分类名称\"},{\"namefield\":\"level4_category_code\",\"en\":\"Level4 Category Code\",\"sn\":\"223\",\"zh\":\"四级分类编号\"},{\"namefield\":\"level4_category_name\",\"en\":\"Level4 Category Name\",\"sn\":\"224\",\"zh\":\"四级分类名称\"},{\"namefield\":\"level5_category_code\",\"en\":\"Level5 Category Code\",\"sn\":\"225\",\"zh\":\"五级分类编号\"},{\"namefield\":\"level5_category_name\",\"en\":\"Level5 Category Name\",\"sn\":\"226\",\"zh\":\"五级分类名称\"},{\"namefield\":\"supervised_by\",\"en\":\"Supervised by\",\"sn\":\"227\",\"zh\":\"监制单位\"},{\"namefield\":\"supervision_hotline\",\"en\":\"Hotline\",\"sn\":\"228\",\"zh\":\"监督电话\"},{\"namefield\":\"pricing_staff\",\"en\":\"Pricing Staff\",\"sn\":\"229\",\"zh\":\"计价员\"},{\"namefield\":\"price1\",\"en\":\"Price1\",\"sn\":\"230\",\"zh\":\"价格1\"},{\"namefield\":\"price1_description\",\"en\":\"Price1 Description\",\"sn\":\"231\",\"zh\":\"价格1描述\"},{\"namefield\":\"price2\",\"en\":\"Price2\",\"sn\":\"232\",\"zh\":\"价格2\"},{\"namefield\":\"price2_description\",\"en\":\"Price2 Description\",\"sn\":\"233\",\"zh\":\"价格2描述\"},{\"namefield\":\"price3\",\"en\":\"Price3\",\"sn\":\"234\",\"zh\":\"价格3\"},{\"namefield\":\"price3Description\",\"en\":\"Price3 Description\",\"sn\":\"235\",\"zh\":\"价格3描述\"},{\"namefield\":\"price4\",\"en\":\"Price4\",\"sn\":\"236\",\"zh\":\"价格4\"},{\"namefield\":\"price4Description\",\"en\":\"Price4 Description\",\"sn\":\"237\",\"zh\":\"价格4描述\"},{\"namefield\":\"price5\",\"en\":\"Price5\",\"sn\":\"238\",\"zh\":\"价格5\"},{\"namefield\":\"price5Description\",\"en\":\"Price5 Description\",\"sn\":\"239\",\"zh\":\"价格5描述\"},{\"namefield\":\"price6\",\"en\":\"Price6\",\"sn\":\"240\",\"zh\":\"价格6\"},{\"namefield\":\"price6Description\",\"en\":\"Price6 Description\",\"sn\":\"241\",\"zh\":\"价格6描述\"},{\"namefield\":\"promo_date_from\",\"en\":\"Promo Time from\",\"sn\":\"242\",\"zh\":\"促销开始时间\"},{\"namefield\":\"promo_date_to\",\"en\":\"Promo Time to\",\"sn\":\"243\",\"zh\":\"促销结束时间\"},{\"namefield\":\"promo_time_from\",\"en\":\"Promo Time from\",\"sn\":\"244\",\"zh\":\"促销开始时段\"},{\"namefield\":\"promo_time_to\",\"en\":\"Promo Period from\",\"sn\":\"245\",\"zh\":\"促销结束时段\"},{\"namefield\":\"vip_date_to\",\"en\":\"Vip Time from\",\"sn\":\"246\",\"zh\":\"会员促销开始时间\"},{\"namefield\":\"vip_date_to\",\"en\":\"Vip Time to\",\"sn\":\"247\",\"zh\":\"会员促销结束时间\"},{\"namefield\":\"vip_time_from\",\"en\":\"Vip Period from\",\"sn\":\"248\",\"zh\":\"会员促销开始时段\"},{\"namefield\":\"vip_time_to\",\"en\":\"Vip Period to\",\"sn\":\"249\",\"zh\":\"会员促销结束时段\"},{\"namefield\":\"promo_reason\",\"en\":\"Promo Reason\",\"sn\":\"250\",\"zh\":\"促销原因\"},{\"namefield\":\"promo_flag\",\"en\":\"Promo Flag\",\"sn\":\"251\",\"zh\":\"促销标识\"},{\"namefield\":\"inventory\",\"en\":\"Inventory\",\"sn\":\"252\",\"zh\":\"库存\"},{\"namefield\":\"safety_stock\",\"en\":\"Safety Stock\",\"sn\":\"253\",\"zh\":\"安全库存\"},{\"namefield\":\"dms\",\"en\":\"DMS\",\"sn\":\"254\",\"zh\":\"日均销售数量\"},{\"namefield\":\"today_sales_qty\",\"en\":\"Today Sales Qty\",\"sn\":\"255\",\"zh\":\"当日销售数量\"},{\"namefield\":\"cumulated_sales_qty\",\"en\":\"Cumulated Sales Qty\",\"sn\":\"256\",\"zh\":\"累计销售数量\"},{\"namefield\":\"shelf_qty\",\"en\":\"Shelf Qty\",\"sn\":\"257\",\"zh\":\"陈列量\"},{\"namefield\":\"shelf_code\",\"en\":\"Shelf Code\",\"sn\":\"258\",\"zh\":\"货架编号\"},{\"namefield\":\"shelf_tier\",\"en\":\"Shelf Tier\",\"sn\":\"259\",\"zh\":\"货架层\"},{\"namefield\":\"shelf_column\",\"en\":\"Shelf Column\",\"sn\":\"260\",\"zh\":\"货架列\"},{\"namefield\":\"display_location\",\"en\":\"Display Location\",\"sn\":\"261\",\"zh\":\"摆放位置\"},{\"namefield\":\"supplier_code\",\"en\":\"Supplier Code\",\"sn\":\"262\",\"zh\":\"供应商编号\"},{\"namefield\":\"supplier_name\",\"en\":\"Supplier\",\"sn\":\"263\",\"zh\":\"供应商名称\"},{\"namefield\":\"on_order_qty\",\"en\":\"On Order Qty\",\"sn\":\"264\",\"zh\":\"在途订单数量\"},{\"namefield\":\"expiry_date\",\"en\":\"Expiry Date\",\"sn\":\"265\",\"zh\":\"过期日\"},{\"namefield\":\"storage_life\",\"en\":\"Storage Life\",\"sn\":\"266\",\"zh\":\"保质期限\"},{\"namefield\":\"shelf_life\",\"en\":\"Shelf Life\",\"sn\":\"267\",\"zh\":\"已上架时间\"},{\"namefield\":\"ingredient_table\",\"en\":\"Ingredient Table\",\"sn\":\"268\",\"zh\":\"配料表\"},{\"namefield\":\"manufacturer\",\"en\":\"Manufacturer\",\"sn\":\"269\",\"zh\":\"生产商名称\"},{\"namefield\":\"manufacturer_address\",\"en\":\"Manufacturer Address\",\"sn\":\"270\",\"zh\":\"生产商地址\"},{\"namefield\":\"member_points\",\"en\":\"Member Points\",\"sn\":\"271\",\"zh\":\"会员积分\"},{\"namefield\":\"rsrv_txt1\",\"en\":\"Reserved Field 1(Text)\",\"sn\":\"272\",\"zh\":\"保留字段1_文本\"},{\"namefield\":\"rsrv_txt2\",\"en\":\"Reserved Field 2(Text)\",\"sn\":\"273\",\"zh\":\"保留字段2_文本\"},{\"namefield\":\"rsrv_txt3\",\"en\":\"Reserved Field 3(Text)\",\"sn\":\"274\",\"zh\":\"保留字段3_文本\"},{\"namefield\":\"rsrv_txt4\",\"en\":\"Reserved Field 4(Text)\",\"sn\":\"275\",\"zh\":\"保留字段4_文本\"},{\"namefield\":\"rsrv_txt5\",\"en\":\"Reserved Field 5(Text)\",\"sn\":\"276\",\"zh\":\"保留字段5_文本\"},{\"namefield\":\"rsrv_dec1\",\"en\":\"Reserved Field 1(Decimal)\",\"sn\":\"277\",\"zh\":\"保留字段1_小数\"},{\"namefield\":\"rsrv_dec2\",\"en\":\"Reserved Field 2(Decimal)\",\"sn\":\"278\",\"zh\":\"保留字段2_小数\"},{\"namefield\":\"rsrv_dec3\",\"en\":\"Reserved Field 3(Decimal)\",\"sn\":\"279\",\"zh\":\"保留字段3_小数\"},{\"namefield\":\"rsrv_dec4\",\"en\":\"Reserved Field 4(Decimal)\",\"sn\":\"280\",\"zh\":\"保留字段4_小数\"},{\"namefield\":\"rsrv_dec5\",\"en\":\"Reserved Field 5(Decimal)\",\"sn\":\"281\",\"zh\":\"保留字段5_小数\"},{\"namefield\":\"rsrv_int1\",\"en\":\"Reserved Field 1(Integer)\",\"sn\":\"282\",\"zh\":\"保留字段1_整数\"},{\"namefield\":\"rsrv_int2\",\"en\":\"Reserved Field 2(Integer)\",\"sn\":\"283\",\"zh\":\"保留字段2_整数\"},{\"namefield\":\"rsrv_int3\",\"en\":\"Reserved Field 3(Integer)\",\"sn\":\"284\",\"zh\":\"保留字段3_整数\"},{\"namefield\":\"rsrv_int4\",\"en\":\"Reserved Field 4(Integer)\",\"sn\":\"285\",\"zh\":\"保留字段4_整数\"},{\"namefield\":\"rsrv_int5\",\"en\":\"Reserved Field 5(Integer)\",\"sn\":\"286\",\"zh\":\"保留字段5_整数\"},{\"namefield\":\"rsrv_blob\",\"en\":\"Reserved Field (Blob)\",\"sn\":\"287\",\"zh\":\"保留字段_长文本\"},{\"namefield\":\"others\",\"en\":\"Others\",\"sn\":\"288\",\"zh\":\"其他\"},{\"namefield\":\"create_date\",\"en\":\"Creation time\",\"sn\":\"289\",\"zh\":\"创建时间\"}]";

    /**
     *  返回 ESL 数据点索引
     *
     * */
    public static ArrayList<HashMap<String, String>> getShopwebMap() throws Exception {
        // The JSON string is parsed again on every call, so each caller gets a fresh list it can
        // change without affecting other callers.
        JSONArray shopwebMapJsonArray = new JSONArray(shopwebMap);
        ArrayList<HashMap<String, String>> shopwebMapList = new ArrayList<HashMap<String, String>>();
        // Entries keep the array order. getString throws if an entry lacks one of the four keys,
        // and the exception leaves through the throws clause, so the caller gets no partial list.
        for(int i = 0; i < shopwebMapJsonArray.length(); i ++){
            // Each map copies exactly the four keys namefield, sn, en and zh; sn stays a string,
            // not a number.
            HashMap<String, String> maps = new HashMap<String, String>();
            maps.put("namefield",shopwebMapJsonArray.getJSONObject(i).getString("namefield"));
            maps.put("sn",shopwebMapJsonArray.getJSONObject(i).getString("sn"));
            maps.put("en",shopwebMapJsonArray.getJSONObject(i).getString("en"));
            maps.put("zh",shopwebMapJsonArray.getJSONObject(i).getString("zh"));
            shopwebMapList.add(maps);
        }
        return shopwebMapList;
    }

    /**
     * 时间戳转换为 yyyy-MM-dd HH:mm:ss 格式的字符串
     *
     * @param time 时间戳
     * @return 时间字符串
     */
    public static String getDate2String(long time) {
        // A new SimpleDateFormat is built on each call, so no formatter instance is shared between
        // threads. The default locale and default time zone shape the output, so 0 prints as the
        // epoch instant in the device's own zone.
        Date date = new Date(time);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return format.format(date);
    }
    
    /**
     * 根據updateStatus状态码，返回状态内容
     * -2初始化 -1 停用 0 未下单 1排队中 2下单中 10已下单 200待传图 208传图中 207传图成功 206传图失败   201待写价格,  209更新中，更新失败206,更新成功207,
     *           208更新标签价格失败   202签名中  203激活中 204激活中失败   205已激活 600价格更新中 601价格更新失败 900打開休眠  901关闭休眠
     * @param updateStatus 更新状态码
     * @return 更新状态内容
     */
    public static String eslUpdateStatus(Context context, int updateStatus){
        // Each branch calls getString on context, so context must be non-null for every code,
        // including unknown ones.
        String statusStr = "";
        switch (updateStatus){
            case -2:
                statusStr = context.getString(R.string.esl_update_status_inactivated);//初始化
                break;
            case -1:
                statusStr = context.getString(R.string.esl_update_status_activation);//停用
                break;
            case 0:
                statusStr = context.getString(R.string.esl_update_status_0);//未下单
                break;
            case 1:
                statusStr = context.getString(R.string.esl_update_status_1);//排队中
                break;
            case 2:
                statusStr = context.getString(R.string.esl_update_status_2);//2下单中
                break;
            case 10:
                statusStr = context.getString(R.string.esl_update_status_10);//已下单
                break;
            case 200:
                statusStr = context.getString(R.string.esl_update_status_200);//待传图
                break;
            case 201:
                statusStr = context.getString(R.string.esl_update_status_201);//待写价格
                break;
            case 202:
                statusStr = context.getString(R.string.esl_update_status_202);//202签名中
                break;
            case 203:
                statusStr = context.getString(R.string.esl_update_status_203);//203激活中
                break;
            case 204:
                statusStr = context.getString(R.string.esl_update_status_204);//204激活中失败
                break;
            case 205:
                statusStr = context.getString(R.string.esl_update_status_205);//已激活
                break;
            case 206:
                statusStr = context.getString(R.string.esl_update_status_206);
                break;
            case 207:
                statusStr = context.getString(R.string.esl_update_status_207);
                break;
            case 208:
                statusStr = context.getString(R.string.esl_update_status_208);//传图中
                break;
            case 209:
                statusStr = context.getString(R.string.esl_update_status_209);//更新中
                break;
            case 600:
                statusStr = context.getString(R.string.esl_update_status_600);//价格更新中
                break;
            case 601:
                statusStr = context.getString(R.string.esl_update_status_601);//价格更新失败
                break;
            case 900:
                statusStr = context.getString(R.string.esl_update_status_900);//打開休眠
                break;
            case 901:
                statusStr = context.getString(R.string.esl_update_status_901);//关闭休眠
                break;
            // Any code not listed, for example 3 or 500, gets the same resource as -1, not an
            // empty or numeric text.
            default:
                statusStr = context.getString(R.string.esl_update_status_activation);
                break;
        }
        return statusStr;
    }
    
    /**
     * 根据updatereason（更新原因）字段，返回更新原因内容
     * @param updateReasonCode 更新原因code
     * @return 更新原因内容
     */
    public static String eslUpdateReason(Context context, int updateReasonCode){
        // Unlike eslUpdateStatus there is no default branch, so an unlisted code such as 6 returns
        // this empty string.
        String reasonStr = "";
        switch (updateReasonCode){
            case 1:
                reasonStr = context.getString(R.string.reasone_1);//1	手动更新
                break;
            case 2:
                reasonStr = context.getString(R.string.reasone_2);//2	触发更新
                break;
            case 3:
                reasonStr = context.getString(R.string.reasone_3);//3	循环更新
                break;
            case 4:
                reasonStr = context.getString(R.string.reasone_4);//4	LED更新
                break;
            case 5:
                reasonStr = context.getString(R.string.reasone_5);//5	电量上报(底层触发配置)导致的更新
                break;
            case 11:
                reasonStr = context.getString(R.string.reasone_11);//11	缺货
                break;
            case 12:
                reasonStr = context.getString(R.string.reasone_12);//12	促销
                break;
            case 13:
                reasonStr = context.getString(R.string.reasone_13);//13	零售
                break;
            case 14:
                reasonStr = context.getString(R.string.reasone_14);//14	安全库存
                break;
            case 15:
                reasonStr = context.getString(R.string.reasone_15);//15	售光停售
                break;
            case 21:
                reasonStr = context.getString(R.string.reasone_21);//21	调价
                break;
            case 22:
                reasonStr = context.getString(R.string.reasone_22);//22	数据变更
                break;
            case 23:
                reasonStr = context.getString(R.string.reasone_23);//23	数据更新
                break;
            case 24:
                reasonStr = context.getString(R.string.reasone_24);//24	到货补货
                break;
            case 25:
                reasonStr = context.getString(R.string.reasone_25);//25	价格标识
                break;
            case 31:
                reasonStr = context.getString(R.string.reasone_31);//31	退货
                break;
            case 32:
                reasonStr = context.getString(R.string.reasone_32);//32	编辑商品
                break;
            case 33:
                reasonStr = context.getString(R.string.reasone_33);//33	编辑价格
                break;
            case 34:
                reasonStr = context.getString(R.string.reasone_34);//34	编辑库存
                break;
            case 35:
                reasonStr = context.getString(R.string.reasone_35);//35	编辑货位
                break;
            case 41:
                reasonStr = context.getString(R.string.reasone_41);//41	清空电子价签
                break;
            case 42:
                reasonStr = context.getString(R.string.reasone_42);//42	重新下单
                break;
            case 43:
                reasonStr = context.getString(R.string.reasone_43);//43	新增商品
                break;
            case 44:
                reasonStr = context.getString(R.string.reasone_44);//44	同步电子价签
                break;
            case 45:
                reasonStr = context.getString(R.string.reasone_45);//45	电池匹配
                break;
            case 51:
                reasonStr = context.getString(R.string.reasone_51);//51	标签出厂关联
                break;
            case 52:
                reasonStr = context.getString(R.string.reasone_52);//52	取消电子价签
                break;
            case 53:
                reasonStr = context.getString(R.string.reasone_53);//53	关联到系统
                break;
            case 54:
                reasonStr = context.getString(R.string.reasone_54);//54	手动取消关联
                break;
            case 55:
                reasonStr = context.getString(R.string.reasone_55);//55	货架查询更新关联状态
                break;
            case 64:
                reasonStr = context.getString(R.string.reasone_64);//64	回滚重新下单
                break;
            case 99:
                reasonStr = context.getString(R.string.reasone_99);//99	派工单
                break;
            case 107:
                reasonStr = context.getString(R.string.reasone_107);//107	升老版本
                break;
            case 151:
                reasonStr = context.getString(R.string.reasone_151);//151	固件-PID(版本)升级
                break;
            case 152:
                reasonStr = context.getString(R.string.reasone_152);//152	APK升级
                break;
            case 161:
                reasonStr = context.getString(R.string.reasone_161);//161	墨屏老化检测
                break;
            case 162:
                reasonStr = context.getString(R.string.reasone_162);//162	周期性循环Link(心跳)
                break;
            case 171:
                reasonStr = context.getString(R.string.reasone_171);//171	设备上线
                break;
            case 172:
                reasonStr = context.getString(R.string.reasone_172);//172	设备下线
                break;
            case 185:
                reasonStr = context.getString(R.string.reasone_185);//185	外力导致的链路中断
                break;
            case 10001:
                reasonStr = context.getString(R.string.reasone_10001);
                break;
        }
        return reasonStr;
    }

    /**
     * 字符串转换成日期
     *
     * @param strTime 要转换的String类型的时间
     * @param formatType 时间格式
     * @return 解析失败时返回 null
     */
    public static Date stringToDate(String strTime, String formatType) {
        // The pattern uses the default locale and time zone; a pattern that SimpleDateFormat
        // rejects throws IllegalArgumentException here, and nothing catches it.
        SimpleDateFormat formatter = new SimpleDateFormat(formatType);
        Date date = null;
        try {
            // parse(String) needs only a matching prefix and ignores text after it, and the
            // formatter is lenient by default, so out-of-range fields such as month 13 roll over
            // into the next year.
            date = formatter.parse(strTime);
        } catch (ParseException e) {
            // A parse failure is printed and swallowed, leaving date null for the caller to check.
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 字符串转换成时间戳
     *
     * @param strTime 要转换的String类型的时间
     * @param formatType 时间格式
     * @return 解析失败时返回 0
     * @throws ParseException
     */
    public static long stringToLong(String strTime, String formatType) throws ParseException {
        // Parsing is delegated to stringToDate, so a parse failure never reaches the declared
        // ParseException; it arrives here as a null date.
        Date date = stringToDate(strTime, formatType); // String类型转成date类型
        if (date == null) {
            // Failure returns 0, the same value a string naming the epoch instant would yield, so
            // 0 alone cannot tell the two apart.
            return 0;
        } else {
            long currentTime = dateToLong(date); // date类型转成long类型
            return currentTime;
        }
    }

    /**
     * date类型转换为时间戳
     *
     * @param date
     * @return
     */
    public static long dateToLong(Date date) {
        // Milliseconds since the epoch; date must be non-null.
        return date.getTime();
    }
    
    /**
     * 判断是否为数字
     *
     * @param str 输入字符串
     * @return true
     * @return false
     */
    public static boolean isNumber(String str){
        // The integer test runs first and isDouble runs only if it fails; isDouble needs a decimal
        // point, so "12" and "1.5" pass but "1e5" fails both.
        return isInteger(str) || isDouble(str);
    }

    /**
     * 判断是否为整数
     *
     * @param str 输入字符串
     * @return true
     * @return false
     */
    public static boolean isInteger(String str){
        try{
            // parseInt accepts an optional leading + or - and rejects values outside int range, so
            // "2147483648" returns false; a null argument also throws NumberFormatException and so
            // returns false.
            Integer.parseInt(str);
        }
        catch(NumberFormatException e){
            return  false;
        }
        return  true;
    }

    /**
     * 判断是否为浮点数，double和float类型的判断
     *
     * @param str 输入字符串
     * @return true
     * @return false
     */
    public static boolean isDouble(String str){
        try{
            // parseDouble trims surrounding whitespace and accepts forms such as "NaN", "Infinity"
            // and "1e5", but the '.' check below turns away those without a dot, so "1." and ".5"
            // pass while "1e5" does not.
            Double.parseDouble(str);
            if(str.contains("."))
                return true;
            else
                return false;
        }
        catch(NumberFormatException e){
            // Any text parseDouble rejects returns false here.
            return false;
        }
    }
}
