package com.mobile.infterfaces;

import android.app.Activity;
import android.os.Handler;

import com.mobile.bean.RootBean;

/**
 * @ClassName: Resquest_APIS
 * @Description: 网络请求接口，请求要添加在这边
 * */
public interface Resquest_APIS {

  //登录
  void Login(Activity loginContext, RootBean retBean, final String user_name ,
      final String user_pwd, final Handler handler);

  // 退出
  void ExitSystem(Activity c, RootBean retBean, Handler mHandler);

  // 修改密码
  void UpdatePwd(Activity context, RootBean rootBean, String username, String oldpwd,
      String newpwd, Handler handler);

  // 查询商品
  void Goods_Query(Activity context, RootBean retBean, String goodsId, Handler handler);

  // 查询失败电子标签列表
  void Price_Tag_Query(Activity context, RootBean retBean, String url, Handler handler);

  // 绑定
  void Bind(Activity context, RootBean rootBean, String body, Handler handler);
  // 解绑ESL
  void Unbind(Activity context, RootBean rootBean, String body, Handler handler);
}
